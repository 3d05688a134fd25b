/*
 * Singleton helper for the web map's JGraph. layout sets the bounds of vertex views from the x, y,
 * width and height stored in their cells' Properties, recursing into child views, and moves edge
 * end points to the offsets of their source and target. createMapImage paints the graph into an
 * RGB image, and getSymbolProps gives renderers the Properties behind a view.
 */
package com.adventnet.nms.webclient.map;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

public class JGraphUtil
{

    /**
     * Created when the class loads; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static JGraphUtil jgraphUtil = new JGraphUtil();

    private JGraphUtil ()
    {
    }


    public static JGraphUtil getInstance()
    {
	return jgraphUtil;
    }


    public void layout(JGraph graph)
    {
	Object[] roots = graph.getRoots();
	CellView[] views = null;
	
	if (roots != null) {
	    views = new CellView[ roots.length ];

	    for (int i = 0; i < roots.length; i++) {
		// Passing false asks only for existing views, so an unmapped root gives a null entry,
		// which fails both instanceof checks below and is skipped.
		views[ i ] =
		    graph.getGraphLayoutCache().getMapping(roots[ i ], false);
	    }
	}

	for (int i = 0; i < views.length; i++) {
	    if (views[ i ] instanceof EdgeView) {
		EdgeView edgeView = (EdgeView)views[ i ];

		CellView cellView = edgeView.getSource();
		if (cellView != null) {
		    // End point 0 takes the source's offset attribute and point 1 the target's; an end
		    // without an offset keeps its point.
		    Point p = GraphConstants.getOffset(cellView.getAllAttributes());
		    if (p != null) {
			edgeView.setPoint(0, p);
		    }
		}

		cellView = edgeView.getTarget();
		if (cellView != null) {
		    Point p = GraphConstants.getOffset(cellView.getAllAttributes());
		    if (p != null) {
			edgeView.setPoint(1, p);
		    }
		}
	    }
	    else if (views[ i ] instanceof VertexView) {
		Rectangle rect = views[ i ].getBounds();
		DefaultGraphCell cell = (DefaultGraphCell)views[ i ].getCell();

		// Vertex cells must carry Properties with numeric "x", "y", "width" and "height", or
		// parseInt throws.
		Properties props = (Properties)cell.getUserObject();
		int x = Integer.parseInt(props.getProperty("x"));
		int y = Integer.parseInt(props.getProperty("y"));

		int width = Integer.parseInt( props.getProperty("width") );
		int height = Integer.parseInt( props.getProperty("height") );
		
		rect.setLocation(x, y);
		rect.setSize(width, height);

		updateChildLocation(views[ i ]);
	    }
	}
    }


    /**
     * Gives each child view the bounds stored in its value Properties, defaulting to (0, 0) and 90
     * by 80, then repeats for that child's own children, depth first.
     */
    private void updateChildLocation(CellView parent)
    {
	CellView[] child = parent.getChildViews();
	int length = child.length;
	for (int i = 0; i < length; i++) {
	    CellView cellView = child[i];
	    Rectangle rect = cellView.getBounds();
	    
	    Properties props = (Properties)GraphConstants.getValue(child[i].getAllAttributes());
		
	    int x = Integer.parseInt(props.getProperty("x", String.valueOf(0)));
	    int y = Integer.parseInt(props.getProperty("y", String.valueOf(0)));
	    int width = Integer.parseInt(props.getProperty("width", String.valueOf(90)));
	    int height = Integer.parseInt(props.getProperty("height", String.valueOf(80)));
	    rect.setLocation(x, y);
	    rect.setSize(width, height);

	    updateChildLocation( cellView );
	}
    }
    

    public BufferedImage createMapImage(JGraph graph)
    {
	Dimension size = graph.getPreferredScrollableViewportSize();
	
	// The preferred viewport size is scaled by the zoom and truncated, e.g. 400 by 300 at scale
	// 1.5 gives 600 by 450; the graph is resized to that before painting.
	int mapWidth = (int)(   size.width * graph.getScale() );
	int mapHeight = (int)(   size.height * graph.getScale() );
	
	((Component)graph).setSize(mapWidth,mapHeight);

	if ( mapWidth > 0 &&  mapHeight > 0){

	    BufferedImage image = new BufferedImage(mapWidth, mapHeight, BufferedImage.TYPE_INT_RGB);
				
	    ((JComponent)graph).paint(image.getGraphics());

	    return image;
	}else {
	    // A zero or negative width or height gives null instead of an image.
	    return null;
	}	
    }

    
    public Properties getSymbolProps(CellView view)
    {
	Object obj = ((DefaultGraphCell)view.getCell()).getUserObject();
	Properties p = null;

	// A user object that is not a Properties, including null, yields null.
	if(obj instanceof Properties) {
	    p = (Properties) obj;
	}
	return p;
    }

}
