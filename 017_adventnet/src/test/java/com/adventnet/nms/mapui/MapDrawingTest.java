/*
 * Tests the map model and canvas without a server, with symbol defaults read from
 * conf/mapIcon.data through the reader held in NmsClientUtil. The first test sets up a stub
 * applet, adds two symbols and a link whose ends are resolved by name, then paints a 300 by 150
 * canvas into an image and samples pixels inside each symbol, on the link and in empty space. The
 * second checks that a batch of symbols notifies listeners only about the names the model does not
 * already hold.
 */
package com.adventnet.nms.mapui;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.WebNMSClient;
import com.adventnet.nms.util.MapIconDataReader;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence gate: a map model gets two symbols (their defaults from conf/mapIcon.data)
 * and a link between them, which finds its ends in the model; the map canvas draws the symbols
 * in their status colours and the link between them. Needs a display (xvfb-run).
 */
class MapDrawingTest
{
    /**
     * Builds a Node symbol at y 40; its status is the severity value whose colour the canvas
     * paints.
     */
    private static MapSymbolComponent symbol(String name, int x, int status)
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("type", "Node");
        p.put("x", String.valueOf(x));
        p.put("y", "40");
        p.put("status", String.valueOf(status));
        MapSymbolComponent symbol = new MapSymbolComponent();
        symbol.setProperties(p);
        return symbol;
    }

    @Test
    void theMapDrawsItsSymbolsAndTheLinkBetweenThem() throws Exception
    {
        NmsMainApplet applet = new NmsMainApplet();
        applet.setStub(new WebNMSClient(new File("html").toURI().toURL(), new String[] {"USER=root"}));
        NmsClientUtil.applet = applet;
        new AppletLoader(applet);
        // The icon data reader is set before any symbol is built, because symbols take their
        // defaults from it, such as the width checked below.
        NmsClientUtil.mapIconDataReader = new MapIconDataReader(new File("conf/mapIcon.data").toURI().toURL());

        DefaultMapModel model = new DefaultMapModel("test.netmap");
        // Without these renderers the model has nothing to draw symbols and links with.
        model.mapSymbolRenderer = new MapSymbolRendererImpl();
        model.mapLinkRenderer = new MapLinkRendererImpl();
        SeverityInfo severities = SeverityInfo.getInstance();
        int critical = severities.getValue("Critical");
        MapSymbolComponent a = symbol("a", 20, critical);
        MapSymbolComponent b = symbol("b", 200, severities.getClear());
        // A width of 40 puts a on x 20 to 60 and b on x 200 to 240, so the sampled pixels at x 22
        // and x 202 fall inside them.
        assertEquals(40, a.getWidth());
        model.addedSymbol(a);
        model.addedSymbol(b);

        MapLinkComponent link = new MapLinkComponent();
        Properties l = new Properties();
        l.put("name", "a-b");
        l.put("source", "a");
        l.put("dest", "b");
        l.put("status", String.valueOf(critical));
        l.put("thickness", "3");
        link.setProperties(l);
        // addedLink finds the source and destination by name among the model's symbols, so both
        // symbols must be added before the link.
        model.addedLink(link);
        assertSame(a, link.getSourceObj());
        assertSame(b, link.getDestObj());
        assertTrue(a.getConnectedLinks().contains(link));

        BasicMap map = new BasicMap();
        map.setSize(300, 150);
        map.setModel(model);
        BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        map.paint(image.getGraphics());
        // Each pixel 2 px in from a symbol's top-left corner must carry that symbol's severity
        // colour: critical for a and clear for b.
        assertEquals(severities.getColor(critical).getRGB(), image.getRGB(22, 42) | 0xFF000000);
        assertEquals(severities.getColor(severities.getClear()).getRGB(), image.getRGB(202, 42) | 0xFF000000);
        // x 130 lies midway between the symbol centres at 40 and 220, where the 3 px critical link
        // runs; y 120 is below every shape and must stay white.
        assertEquals(severities.getColor(critical).getRGB(), image.getRGB(130, 60) | 0xFF000000);
        assertEquals(Color.white.getRGB(), image.getRGB(130, 120));
    }

    @Test
    void symbolsAddedTogetherAnnounceOnlyTheNewOnesWhenTwoInARowAreThereAlready() throws Exception
    {
        NmsClientUtil.mapIconDataReader = new MapIconDataReader(new File("conf/mapIcon.data").toURI().toURL());
        DefaultMapModel model = new DefaultMapModel("test.netmap");
        // These two symbols are added before any listener is registered, so they are never
        // announced.
        model.addObject(symbol("a", 20, 0));
        model.addObject(symbol("b", 200, 0));
        List<String> announced = new ArrayList<>();
        model.addMapListener(e -> { for (MapSymbolComponent s : e.getObjects()) announced.add(s.getName()); });
        // a and b repeat names the model already holds, so only c is announced, and the count of 3
        // shows the repeats were not added again.
        model.addSymbols(new Vector(List.of(symbol("a", 20, 0), symbol("b", 200, 0), symbol("c", 100, 0))));
        assertEquals(List.of("c"), announced);
        assertEquals(3, model.getSymbolCount());
    }
}
