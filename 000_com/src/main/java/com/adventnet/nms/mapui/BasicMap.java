package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The canvas of a map: draws the map model (background colour and image, links, symbols and
 * the children of containers) through the map's renderers, at its zoom and scroll position; zooms
 * to a ratio or a rectangle, blinks the symbols the map applet flashes, and shows a symbol's
 * property (setToolTipProperty) as the tooltip under the mouse.
 */
public class BasicMap extends JPanel
{
    public MapModel model = null;

    /** No map is shown yet: nothing is drawn and the map's mouse actions do nothing. */
    public boolean paintNoMap = true;

    public boolean loadingMap = false;

    public boolean zoomMode = false;

    public boolean setNormalCursor = true;

    /** The link being drawn between two symbols while the user adds one. */
    public MapLinkComponent ethernetSnake = null;

    /** Where a move started. */
    public int spotx = 0;

    public int spoty = 0;

    private static String toolTipProperty = null;

    private double clipAllowanceFactor = 0.0d;

    private Rectangle clip = null;

    private final Timer flashTimer;

    private boolean flashShown = true;

    private final Set flashing = new HashSet();

    public BasicMap()
    {
        setBackground(Color.white);
        setToolTipText("");
        flashTimer = new Timer((int)MapApplet.flashInterval, e -> flashTick());
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                if(model != null)
                {
                    model.viewWidth = getWidth();
                    model.viewHeight = getHeight();
                }
            }
        });
    }

    public void setModel(MapModel model)
    {
        this.model = model;
        paintNoMap = model == null;
        if(model != null)
        {
            model.viewWidth = getWidth();
            model.viewHeight = getHeight();
            if(model.getBackground() != null)
            {
                setBackground(model.getBackground());
            }
        }
        alterBuffer();
    }

    /** Sets the map's background from "r-g-b" (or "r,g,b"); false when the text is no colour. */
    public boolean setBackgroundColor(String rgb)
    {
        try
        {
            String[] parts = rgb.trim().split("[-, ]+");
            Color color = new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            setBackground(color);
            if(model != null)
            {
                model.backgroundColor = color;
            }
            repaint();
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /** How much larger than the changed symbols the area drawn again is (CLIP-ALLOWANCE-FACTOR). */
    public void setClipAllowanceFactor(String factor)
    {
        try
        {
            clipAllowanceFactor = Double.parseDouble(factor.trim());
        }
        catch(NumberFormatException e)
        {
            System.err.println(NmsClientUtil.GetString("Invalid CLIP-ALLOWANCE-FACTOR: ") + factor);
        }
    }

    /** The symbol property the maps show as the tooltip of a symbol (none: its label). */
    public static void setToolTipProperty(String property)
    {
        toolTipProperty = property;
    }

    /** Draws the whole map again. */
    public void alterBuffer()
    {
        clip = null;
        repaint();
    }

    /** Draws again where these symbols are. */
    public void alterBuffer(Vector symbols)
    {
        createClip(symbols);
        if(clip != null)
        {
            repaint(clip);
        }
    }

    public void alterBuffer(boolean all)
    {
        alterBuffer();
    }

    public void alterBuffer(boolean all, Vector symbols, boolean now)
    {
        if(all || symbols == null)
        {
            alterBuffer();
        }
        else
        {
            alterBuffer(symbols);
        }
    }

    /** The area of these symbols (with the clip allowance) to draw again. */
    public void createClip(Vector symbols)
    {
        clip = null;
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            Rectangle area = new Rectangle(symbol.getP0(), symbol.getD0());
            int grow = (int)(Math.max(area.width, area.height) * clipAllowanceFactor) + area.height;
            area.grow(grow, grow);
            clip = clip == null ? area : clip.union(area);
        }
    }

    /** Zooms the map to this ratio (1.0 the map's own size) and lays it out again. */
    public void Zoom(double ratio)
    {
        if(model == null || ratio <= 0)
        {
            return;
        }
        double old = model.zoomRatio;
        model.zoomRatio = ratio;
        model.virtualWidth = (int)(Math.max(model.windowWidth, getWidth()) * ratio);
        model.virtualHeight = (int)(Math.max(model.windowHeight, getHeight()) * ratio);
        if(model instanceof DefaultMapModel)
        {
            ((DefaultMapModel)model).layoutMapAfterZoom(old);
        }
        alterBuffer();
    }

    /** Zooms so that this rectangle of the view fills it. */
    public void zoomIn(int x, int y, int width, int height)
    {
        if(model == null || width == 0 || height == 0)
        {
            return;
        }
        if(width < 0)
        {
            x += width;
            width = -width;
        }
        if(height < 0)
        {
            y += height;
            height = -height;
        }
        double factor = Math.min((double)getWidth() / width, (double)getHeight() / height);
        int left = model.zoomX + x;
        int top = model.zoomY + y;
        Zoom(model.zoomRatio * factor);
        model.zoomX = (int)(left * factor);
        model.zoomY = (int)(top * factor);
        alterBuffer();
    }

    public void startFlash()
    {
        if(!flashTimer.isRunning())
        {
            flashTimer.setDelay((int)MapApplet.flashInterval);
            flashTimer.start();
        }
    }

    public void stopFlash()
    {
        flashTimer.stop();
        flashing.clear();
        flashShown = true;
        repaint();
    }

    /** One blink: the symbols the applet still flashes are shown and hidden in turn. */
    private void flashTick()
    {
        MapApplet applet = model == null ? null : (MapApplet)MapApplet.mapAppletObjects.get(model.getMapName());
        flashing.clear();
        if(applet != null)
        {
            Vector symbols = model.getSymbols();
            for(int i = 0; symbols != null && i < symbols.size(); i++)
            {
                MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
                if(applet.getFlashTypeForSymbol(symbol.getName()) == applet.FLASH_SYMBOL)
                {
                    flashing.add(symbol);
                }
            }
        }
        flashShown = !flashShown;
        repaint();
    }

    /** Draws one symbol where the view shows it (its position less the scroll). */
    public void paintSymbol(MapSymbolComponent symbol, Graphics g)
    {
        if(model == null || g == null || !(model instanceof DefaultMapModel) || ((DefaultMapModel)model).mapSymbolRenderer == null)
        {
            return;
        }
        symbol.d0.width = symbol.dim.width;
        symbol.d0.height = symbol.dim.height;
        symbol.p0.setLocation(symbol.p.x - model.zoomX, symbol.p.y - model.zoomY);
        if(flashing.contains(symbol) && !flashShown)
        {
            return;
        }
        symbol.paintComponent(g, this, getFont(), (DefaultMapModel)model);
    }

    private static Point centre(MapSymbolComponent symbol)
    {
        return new Point(symbol.p0.x + symbol.d0.width / 2, symbol.p0.y + symbol.d0.height / 2);
    }

    private void paintLink(MapLinkComponent link, Graphics g)
    {
        MapSymbolComponent source = link.getSourceObj();
        MapSymbolComponent dest = link.getDestObj();
        if(source == null || dest == null || model.mapLinkRenderer == null)
        {
            return;
        }
        Color color = SeverityInfo.getInstance().getColor(link.getStatus());
        model.mapLinkRenderer.paintLink(g, link, centre(source), centre(dest), color, link.getSelected());
    }

    private void paintChildren(MapContainerComponent container, Graphics g)
    {
        Vector links = container.getLinks();
        for(int i = 0; i < links.size(); i++)
        {
            paintLink((MapLinkComponent)links.elementAt(i), g);
        }
        Vector symbols = container.getSymbols();
        for(int i = 0; i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            paintSymbol(symbol, g);
            if(symbol instanceof MapContainerComponent && !(symbol instanceof MapGroupComponent))
            {
                paintChildren((MapContainerComponent)symbol, g);
            }
        }
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if(paintNoMap || model == null)
        {
            return;
        }
        if(model.backgroundImage != null && AppletLoader.currentLoader != null)
        {
            Image image = AppletLoader.currentLoader.getImage(model.backgroundImage, this);
            if(image != null)
            {
                g.drawImage(image, -model.zoomX, -model.zoomY, Math.max(model.virtualWidth, getWidth()), Math.max(model.virtualHeight, getHeight()), this);
            }
        }
        Vector symbols = model.getSymbols();
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            symbol.d0.width = symbol.dim.width;
            symbol.d0.height = symbol.dim.height;
            symbol.p0.setLocation(symbol.p.x - model.zoomX, symbol.p.y - model.zoomY);
        }
        Vector links = model.getLinks();
        for(int i = 0; links != null && i < links.size(); i++)
        {
            paintLink((MapLinkComponent)links.elementAt(i), g);
        }
        for(int i = 0; symbols != null && i < symbols.size(); i++)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            paintSymbol(symbol, g);
            if(symbol instanceof MapContainerComponent && !(symbol instanceof MapGroupComponent))
            {
                paintChildren((MapContainerComponent)symbol, g);
            }
        }
        if(ethernetSnake != null)
        {
            paintLink(ethernetSnake, g);
        }
    }

    /** The tooltip of the symbol under the mouse: its toolTipProperty, else its label. */
    public String getToolTipText(MouseEvent e)
    {
        if(model == null || paintNoMap)
        {
            return null;
        }
        Vector symbols = model.getSymbols();
        for(int i = symbols == null ? -1 : symbols.size() - 1; i >= 0; i--)
        {
            MapSymbolComponent symbol = (MapSymbolComponent)symbols.elementAt(i);
            if(new Rectangle(symbol.p0, symbol.d0).contains(e.getPoint()))
            {
                String text = toolTipProperty == null ? null : symbol.getProperty(toolTipProperty);
                return text != null ? text : symbol.getLabel();
            }
        }
        return null;
    }
}
