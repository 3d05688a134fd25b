package com.adventnet.nms.mapui;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.startclient.NoServerTransport;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The map screen behind the licence gate, its files and menus from the web container: Maps gets a
 * node for each of the server's maps, a map's node opens the map from the map session's reply
 * (symbols and link), a symbol (from the map's tool bar) and a link are added, and the Map menu's
 * Save (confirmed, with the map password) sends the map with them to the server.
 */
class MapAppletTest
{
    static void write(DataOutputStream out, Properties p) throws Exception
    {
        byte[] data = NmsClientUtil.serializeProperties(p);
        out.writeInt(data.length);
        out.write(data);
    }

    static Properties props(String... keyValues)
    {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
        {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    @Test
    void opensAMapAddsASymbolAndALinkAndSavesThemFromItsMenu() throws Exception
    {
        NmsMainFrame frame = NoServerTransport.startWebClient("MAP_FILE=Net1.netmap").getNmsMainFrame();
        // the server's maps (the map session's answer to 37) get their nodes under Maps
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] names = NmsClientUtil.serializeVector(new java.util.Vector(List.of("Net1.netmap")));
        out.writeInt(names.length);
        out.write(names);
        NoServerTransport.answerNextSyncRequest(bytes.toByteArray());
        MapApplet maps = (MapApplet) frame.mp.showNode(frame.mp.getXMLNode("Maps"));
        assertTrue(NoServerTransport.wrote("MAP_CLIENT"));
        for (int i = 0; i < 100 && frame.mp.getXMLNode("Net1.netmap") == null; i++)
        {
            Thread.sleep(100);
        }
        assertSame(frame.mp.getXMLNode("Maps"), frame.mp.getXMLNode("Net1.netmap").getParent());

        // its node shows the map, in a panel of the map's own, which asks the server for it (15)
        int asked = NoServerTransport.written.size();
        MapApplet map = (MapApplet) frame.mp.showNode(frame.mp.getXMLNode("Net1.netmap"));
        assertNotSame(maps, map);
        assertSame(map, frame.mp.testPanel.getComponent(0));
        assertTrue(NoServerTransport.written.subList(asked, NoServerTransport.written.size()).stream().anyMatch(w -> ((String) w).contains("\u0000\u0000\u0000\u000f\u0000\u000bNet1.netmap")));
        bytes.reset();
        out.writeInt(15);
        out.writeUTF("Net1.netmap");
        out.writeUTF("mapdata/");
        out.writeUTF("ok");
        write(out, props("name", "Net1.netmap", "label", "Net1", "layout", "none", "autoPlacement", "false"));
        out.writeInt(0);
        out.writeInt(3);
        write(out, props("name", "a", "type", "Node", "x", "20", "y", "40", "className", "com.adventnet.nms.mapdb.MapSymbol"));
        write(out, props("name", "b", "type", "Node", "x", "200", "y", "40"));
        write(out, props("name", "a-b", "source", "a", "dest", "b", "linkType", "1", "className", "com.adventnet.nms.mapdb.MapLink"));
        out.writeUTF("over");
        PureClientUtils.commonSocket.processNmsPDU(NmsPDU.serializeNmsPDU(new NmsPDU("MAP_CLIENT", "0", bytes.toByteArray())));
        for (int i = 0; i < 100 && MapClientInitializer.cacheMapTable.get("Net1.netmap") != map.model; i++)
        {
            Thread.sleep(100);
        }
        DefaultMapModel model = map.model;
        assertEquals("Net1.netmap", map.currentMapViewed);
        assertNotNull(model.getSymbolByName("a"));
        assertNotNull(model.getSymbolByName("b"));
        MapLinkComponent ab = model.getLinkByName("a-b");
        assertSame(model.getSymbolByName("a"), ab.getSourceObj());
        assertSame(model.getSymbolByName("b"), ab.getDestObj());
        assertSame(map, MapApplet.mapAppletObjects.get("Net1.netmap"));

        // nothing selected: the map's tool bar (users/root/maptoolbar.xml) adds a symbol through its form, within the map's area (as painted)
        model.virtualWidth = 640;
        model.virtualHeight = 480;
        SwingUtilities.invokeLater(() -> NoServerTransport.button(map, "Add Symbol").doClick());
        JDialog symbolForm = NoServerTransport.dialog();
        SwingUtilities.invokeAndWait(() -> {
            List<java.awt.Component> fields = NoServerTransport.find(symbolForm.getContentPane(), javax.swing.JTextField.class);
            ((javax.swing.JTextField) fields.get(0)).setText("c");
            ((javax.swing.JTextField) fields.get(5)).setText("100");
            ((javax.swing.JTextField) fields.get(6)).setText("120");
            NoServerTransport.button(symbolForm.getContentPane(), "Modify").doClick();
        });
        assertNotNull(model.getSymbolByName("c"));
        MapLinkComponent bc = new MapLinkComponent();
        bc.setProperties(props("name", "b-c", "source", "b", "dest", "c"));
        model.addedLink(bc);
        assertSame(model.getSymbolByName("c"), bc.getDestObj());
        int before = NoServerTransport.written.size();
        // the save's confirmation, then the map password, answered as a user would
        Thread password = new Thread(() -> {
            while (true)
            {
                for (java.awt.Window w : java.awt.Window.getWindows())
                {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getRootPane() != null && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        boolean last = pane.getMessage() instanceof JPasswordField;
                        if (last)
                        {
                            ((JPasswordField) pane.getMessage()).setText("public");
                        }
                        while (w.isShowing()) // once shown (the shown dialog resets its value)
                        {
                            try { Thread.sleep(200); SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION)); } catch (Exception e) { return; }
                        }
                        if (last)
                        {
                            return;
                        }
                    }
                }
                Thread.onSpinWait();
            }
        });
        password.setDaemon(true);
        password.start();
        JMenuBar bar = frame.getJMenuBar();
        javax.swing.JMenuItem save = null;
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            for (int j = 0; bar.getMenu(i).getText().equals("Map") && j < bar.getMenu(i).getItemCount(); j++)
            {
                save = "Save".equals(bar.getMenu(i).getItem(j) == null ? null : bar.getMenu(i).getItem(j).getText()) ? bar.getMenu(i).getItem(j) : save;
            }
        }
        // the map's menus (mapdata/menus/mapmenu.xml) with the object menu (objectmenu.xml) in the OBJECT-SPECIFIC place
        StringBuilder menus = new StringBuilder();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            menus.append(bar.getMenu(i).getText()).append(":");
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
            {
                menus.append(bar.getMenu(i).getItem(j) == null ? "-" : bar.getMenu(i).getItem(j).getText()).append(",");
            }
            menus.append(" ");
        }
        assertEquals("File:Exit, Map:Save,Relayout Map,Find,-,Add New Map,Delete Map, Edit:Add Symbol,Add Container,Add Link,Delete,Undo,-,Properties, Help:Help Contents, ",
            menus.toString());
        save.doClick(0);
        password.join(10000);

        List<String> symbols = new ArrayList<>();
        List<String> links = new ArrayList<>();
        for (int i = before; i < NoServerTransport.written.size(); i++)
        {
            String sent = (String) NoServerTransport.written.get(i);
            int at = sent.indexOf("\u0000\u0000\u0000\u0005");
            if (at < 0 || !sent.contains("Net1.netmap"))
            {
                continue;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.substring(at).getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals(5, in.readInt());
            assertEquals("public", in.readUTF());
            assertEquals("Net1.netmap", in.readUTF());
            read(in);
            assertEquals(0, in.readInt());
            for (int n = in.readInt(); n > 0; n--)
            {
                symbols.add(read(in).getProperty("name"));
            }
            for (int n = in.readInt(); n > 0; n--)
            {
                Properties link = read(in);
                links.add(link.getProperty("name") + ":" + link.getProperty("source") + ">" + link.getProperty("dest"));
            }
        }
        assertEquals(List.of("a", "b", "c"), symbols.stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of("a-b:a>b", "b-c:b>c"), links.stream().sorted().collect(Collectors.toList()));

        // a map made on the server: the map session's update for it (MapSessionForwarder's addmapdb) gives it a node under Maps
        bytes.reset();
        out.writeInt(8);
        out.writeUTF("addmapdb");
        out.writeUTF("Attic.netmap");
        write(out, props("name", "Attic.netmap", "label", "Attic"));
        out.writeInt(0);
        out.writeInt(1);
        write(out, props("parentNode", "Maps", "index", "-1"));
        PureClientUtils.commonSocket.processNmsPDU(NmsPDU.serializeNmsPDU(new NmsPDU("MAP_CLIENT", "0", bytes.toByteArray())));
        for (int i = 0; i < 100 && frame.mp.getXMLNode("Attic.netmap") == null; i++)
        {
            Thread.sleep(100);
        }
        assertSame(frame.mp.getXMLNode("Maps"), frame.mp.getXMLNode("Attic.netmap").getParent());

        // the Zoom Factor dialog of the map: OK zooms the map to the factor entered and closes it
        SwingUtilities.invokeLater(map.emap::getZoomFactor);
        for (int i = 0; i < 100 && (map.emap.dialog == null || !map.emap.dialog.isShowing()); i++)
        {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            map.emap.textfield.setText("2.0");
            map.emap.button1.doClick();
        });
        assertFalse(map.emap.dialog.isShowing());
        assertEquals(2.0, map.model.zoomRatio);
    }

    static Properties read(DataInputStream in) throws Exception
    {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return NmsClientUtil.deSerializeProperties(data);
    }
}
