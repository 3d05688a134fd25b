/*
 * Each request runs one pass: resolve the map key, look up the map, then sort every stored
 * symbol's properties into symbols or links and fill in their missing defaults. Those lists go to
 * the topology's layout, which inserts cells into a fresh MapGraph's model. The graph then goes
 * through JGraphUtil before its image is streamed. The steps must run in this order, because the
 * layout reads the width and height defaults that the sorting loop adds. MapGraph carries the two
 * renderers, and every vertex and edge view it creates hands its painting to them.
 */
package com.adventnet.nms.webclient.map;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.map.layout.DefaultLayout;
import com.adventnet.nms.webclient.map.layout.EthernetLayout;
import com.adventnet.nms.webclient.map.layout.StarLayout;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

/**
 * A map as a PNG image: the map named by viewId (".netmap" added when missing) is read through
 * MapAPI, its symbols are placed by the layout of its topology (star, ethernet, else where they
 * are stored) within getMapConstraints, painted by the map's web renderers (webUISymbolRenderer,
 * webUILinkRenderer; DefaultSymbolRenderer and DefaultLinkRenderer when it names none) and the
 * image of createMapImage is written to the response. A link without a status is drawn in status
 * "5", as the symbols are. An unknown map answers 404.
 */
public class MapAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String key = request.getParameter("viewId");
        // The suffix test looks for ".netmap" anywhere in the key, not only at the end. So
        // "router1" becomes "router1.netmap", "a.netmap.b" is kept as it is, and a missing
        // parameter falls back to "ipnet.netmap".
        key = key == null ? "ipnet.netmap" : key.indexOf(".netmap") == -1 ? key + ".netmap" : key;
        MapAPI mapApi = (MapAPI) NmsUtil.getAPI("MapAPI");
        // When the MapAPI is unavailable, map stays null, so that case gets the same 404 as an
        // unknown key.
        MapDB map = mapApi == null ? null : mapApi.getMap(key);
        if (map == null)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, key);
            // The method returns null after writing the error, so Struts does not forward
            // anywhere.
            return null;
        }
        // The constraints are fetched before the loop because symbols without a size take it from
        // them.
        Map constraints = getMapConstraints(request, key);
        Vector symbols = new Vector();
        Vector links = new Vector();
        for (Enumeration e = mapApi.getAllSymbolProperties(key).elements(); e.hasMoreElements();)
        {
            Properties props = (Properties) e.nextElement();
            // A symbol counts as a link if its className contains "Link" (for example "TopoLink"),
            // even when it has no source. It also counts as a link if it has a source property,
            // whatever its class.
            if (props.getProperty("className", "").indexOf("Link") != -1 || props.getProperty("source") != null)
            {
                // putIfAbsent keeps any status already stored, so only links that have none get
                // "5".
                props.putIfAbsent("status", "5");
                links.addElement(props);
            }
            else
            {
                // Properties rejects null values, so getMapConstraints (including any override)
                // must supply symbolWidth and symbolHeight. With the defaults, a symbol stored
                // without a size gets "80" by "90". These values must be decimal strings, since
                // DefaultLayout parses them with Integer.parseInt.
                props.putIfAbsent("width", constraints.get("symbolWidth"));
                props.putIfAbsent("height", constraints.get("symbolHeight"));
                symbols.addElement(props);
            }
        }
        Properties mapProps = map.getProperties();
        // Either renderer property may be missing. MapGraph then falls back to its default
        // renderer.
        JGraph graph = new MapGraph(mapProps.getProperty("webUISymbolRenderer"), mapProps.getProperty("webUILinkRenderer"));
        // The layout gets a null parent cell, so vertices and edges are inserted at the top level
        // of the graph's model.
        getLayout(map).layout(graph.getModel(), null, symbols, links, constraints);
        JGraphUtil.getInstance().layout(graph);
        BufferedImage image = createMapImage(graph);
        response.setContentType("image/png");
        OutputStream out = response.getOutputStream();
        // After the PNG is written and flushed, null is returned so that no page is rendered over
        // the image.
        ImageIO.write(image, "png", out);
        out.flush();
        return null;
    }

    /** The sizes the layout works in: width, height, symbolWidth, symbolHeight, gapx, gapy, x, y. */
    public Map getMapConstraints(HttpServletRequest request, String key)
    {
        // The request and key are not used here. An override can make the sizes depend on them.
        HashMap constraints = new HashMap();
        constraints.put("width", "800");
        constraints.put("height", "600");
        constraints.put("symbolWidth", "80");
        constraints.put("symbolHeight", "90");
        constraints.put("gapx", "40");
        constraints.put("gapy", "40");
        constraints.put("x", "0");
        constraints.put("y", "0");
        return constraints;
    }

    /**
     * This hook lets a subclass produce the image differently; the default delegates to
     * JGraphUtil.
     */
    protected BufferedImage createMapImage(JGraph jgraph)
    {
        return JGraphUtil.getInstance().createMapImage(jgraph);
    }

    protected DefaultLayout getLayout(MapDB map)
    {
        // The current topology wins over the stored one whenever it is set.
        String topology = map.getCurrentTopology() != null ? map.getCurrentTopology() : map.getTopology();
        // The match is a case-insensitive prefix test, and star is checked first. For example,
        // "Star-Ring" gives StarLayout, "EthernetBus" gives EthernetLayout, and "ring" or null
        // gives DefaultLayout.
        if (topology != null && topology.toLowerCase().startsWith("star"))
        {
            return new StarLayout();
        }
        if (topology != null && topology.toLowerCase().startsWith("ethernet"))
        {
            return new EthernetLayout();
        }
        return new DefaultLayout();
    }

    /** Paints its symbols and links through the map's web renderers. */
    static class MapGraph extends JGraph
    {
        private final WebUISymbolRenderer symbolRenderer;
        /**
         * Links are painted through the same renderer interface as symbols.
         */
        private final WebUISymbolRenderer linkRenderer;

        MapGraph(String symbolRendererClass, String linkRendererClass)
        {
            super(new DefaultGraphModel());
            symbolRenderer = newRenderer(symbolRendererClass, new DefaultSymbolRenderer());
            linkRenderer = newRenderer(linkRendererClass, new DefaultLinkRenderer());
        }

        private static WebUISymbolRenderer newRenderer(String className, WebUISymbolRenderer fallback)
        {
            try
            {
                // The literal string "null" is treated like a missing name. The named class needs
                // a public no-argument constructor and must implement WebUISymbolRenderer.
                return className == null || className.equals("null") ? fallback : (WebUISymbolRenderer) Class.forName(className).newInstance();
            }
            catch (Exception e)
            {
                // Any failure, including a ClassCastException from a class of the wrong type, is
                // logged and the default renderer is used instead, so the image is still drawn.
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Unable to create the map renderer ") + className, e);
                return fallback;
            }
        }

        protected VertexView createVertexView(Object cell)
        {
            return new VertexView(cell, this)
            {
                public Component getRendererComponent(JGraph graph, boolean sel, boolean focus, boolean preview)
                {
                    // The view itself is passed as the CellView, and uiProps is always null from
                    // here.
                    return symbolRenderer.getRendererComponent(graph, this, sel, focus, preview, null);
                }
            };
        }

        protected EdgeView createEdgeView(Object cell)
        {
            return new EdgeView(cell, this)
            {
                public Component getRendererComponent(JGraph graph, boolean sel, boolean focus, boolean preview)
                {
                    // Edges are painted by the link renderer, with the same arguments as vertices.
                    return linkRenderer.getRendererComponent(graph, this, sel, focus, preview, null);
                }
            };
        }
    }
}
