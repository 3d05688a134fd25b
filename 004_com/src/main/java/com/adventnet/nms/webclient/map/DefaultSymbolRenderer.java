/*
 * Renders a map node as a JLabel that shows its text under an icon inside a fixed 80 by 90 box. A
 * severity badge or a filled shape, and an optional SNMP marker, are painted over it.
 * getRendererComponent copies the graph, view and cell properties into fields and sets the text,
 * font, icon and alignment; paintComponent reads those fields when Swing paints. The "objType"
 * property chooses the mode: -1 paints the label plus a severity image in the corner, while other
 * values first paint a shape in the status color behind the label. Status colors and images come
 * from the "status" property, which defaults to severity 5.
 */
package com.adventnet.nms.webclient.map;

import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.webclient.map.OpManagerJGraphUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.PureUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.GraphLayoutCache;

public class DefaultSymbolRenderer extends JLabel implements WebUISymbolRenderer
{
    /**
     * Fallback color for a status that SeverityInfo has no color for.
     */
    static  Color	defaultBg   = SeverityInfo.getInstance().getColor(5);
    
    /**
     * These fields hold the state from the last getRendererComponent call, and the helpers and
     * paintComponent read it, so one instance describes one cell at a time.
     */
    JGraph      graph       = null;
    CellView	view	    = null;
    boolean	sel	    = false;
    boolean	focus	    = false;
    boolean	preview	    = false;
    /**
     * -1 means no shape is drawn behind the icon; the values 3 to 8 pick the shape in
     * renderObjectType.
     */
    int		objType	    = -1;
    Map		uiProps	    = null;
    Map		symbolProps = null;
    /**
     * The current icon's size, or 0 when there is no icon.
     */
    int iconWidth = 0;
    int iconHeight = 0;

    public Component getRendererComponent(JGraph graph, CellView view,
					  boolean sel, boolean focus, 
					  boolean preview, Map uiProps)
    {
    this.graph = graph;
	this.view = view;
	this.sel = sel;
	this.focus = focus;
	this.preview = preview;
	this.uiProps = uiProps;
	// The cell's user object must be a Properties; getSymbolProps returns null otherwise, and the
	// lookups below depend on it.
	this.symbolProps = JGraphUtil.getInstance().getSymbolProps( view );
	
	String label = (String) symbolProps.get("label");	
	String smartName = (String) symbolProps.get("smartName");

    // OpManagerJGraphUtil picks the font from the "userName" entry of the layout cache's hidden
    // set; without a cache or a hidden set, the current font is kept.
    GraphLayoutCache gl = graph.getGraphLayoutCache();

    if( gl != null ) {
        Map hiddenSet = gl.getHiddenSet();

        if( hiddenSet != null ) {
                String strUserName = (String) hiddenSet.get("userName");
                setFont( OpManagerJGraphUtil.getMapFont(strUserName));
        }
    }
    setForeground(Color.blue);
	// Only the first "&"-separated token is shown: "a&b" shows "a", and "&b" shows "b" because the
	// tokenizer skips leading delimiters.
	if( label.indexOf("&") != -1 ) {
	        label = new StringTokenizer(label, "&").nextToken();
	}
	this.setText( label );
	
	// Every symbol gets the same 80 by 90 box, written both to the view bounds and back into the
	// cell properties as strings, so later readers of "width" and "height" see it.
	int width  = 80;
	int height = 90;
	
	view.getBounds().setSize(width, height);
	symbolProps.put("width",  String.valueOf(width));
	symbolProps.put("height", String.valueOf(height));

	// "objType" must be a numeric string, or parseInt throws.
	objType = Integer.parseInt((String)symbolProps.get("objType"));

	Icon image = getImage();
	    
	// The icon's size is kept for paintComponent, and a null icon counts as 0 by 0.
	iconWidth = image != null ? image.getIconWidth() : 0;
	iconHeight = image != null ? image.getIconHeight() : 0;
	    
	this.setIcon( image );

	// The icon is centered with the text below it, 8 pixels apart.
	this.setVerticalAlignment(CENTER);
	this.setHorizontalAlignment(CENTER);
	this.setVerticalTextPosition( JLabel.BOTTOM );
	this.setHorizontalTextPosition( JLabel.CENTER );
	this.setIconTextGap(8);
	return this;
    }


    /**
     * Loads the icon named by "iconName" as a path under PureUtils.rootDir; a null or blank name
     * gives no icon.
     */
    protected Icon getImage()
    {
	ImageIcon icon = null;
	String iconName = (String) symbolProps.get("iconName");
			    
	if (iconName != null && iconName.trim().length() != 0) {
	    
			String strIconPath = new StringBuffer().append( PureUtils.rootDir ).append(iconName).toString();
			File f = new File(strIconPath);

			icon = new ImageIcon( strIconPath );
		}
	return icon;
    }

    

    /**
     * The SNMP marker is returned only when "renderingCode" is exactly "1"; any other value, or
     * none, gives null and nothing is drawn.
     */
    protected ImageIcon getSnmpImage()
    {
	String renderingCode = (String)symbolProps.get("renderingCode");
	if (renderingCode != null && renderingCode.equals("1")) {
	    String snmpEnabledImagePath = new StringBuffer().append(PureUtils.rootDir).append("images/snmp_enabled.png").toString();
	    return new ImageIcon(snmpEnabledImagePath);
	}
	return null;
    }
    

    protected Border getSymbolBorder()
    {
	// A 2-pixel border on each side, in the status color.
	return BorderFactory.createMatteBorder(2, 2, 2, 2, getStatusColor());
    }
    

    /**
     * A missing status, or the literal text "null", counts as severity 5, and other non-numeric
     * text makes parseInt throw; when SeverityInfo has no color for the parsed status, defaultBg
     * is used.
     */
    protected Color getStatusColor()
    {
	String sev = (String)symbolProps.get("status");
	if (sev == null || sev.trim().equals("null")) {
	    sev = "5";
	}
	int status = Integer.parseInt( sev );
	Color col = SeverityInfo.getInstance().getColor(status);
	if (col == null) {
	    col = defaultBg;
	}

	return col;
    }


    /**
     * Status parsing works as in getStatusColor; an unknown status falls back to the severity 5
     * icon.
     */
    protected ImageIcon getStatusImage()
    {
	String sev = (String)symbolProps.get("status");
	if (sev == null || sev.trim().equals("null")) {
	    sev = "5";
	}
	int status = Integer.parseInt( sev );
	ImageIcon symbolimage = OpManagerServerUtil.getSeverityIcon(status);
	if (symbolimage == null) {
	    symbolimage = OpManagerServerUtil.getSeverityIcon( 5 );
	}
	
	return symbolimage;
    }
    

    /**
     * The shape is painted before super.paintComponent so the icon and text land on top of it; the
     * severity image and SNMP marker are painted afterwards, over everything.
     */
    public void paintComponent(Graphics g)
    {
	if (objType != -1) {
	    renderObjectType(g);
	}
	super.paintComponent(g);
	
	int inset    = 12;
	int yOffset  = 7;
	
	Dimension d = getSize();
	int x        = (d.width / 2) - (this.iconWidth / 2) - inset;
	int y        = (d.height / 2) - (this.iconHeight / 2) - yOffset;
	g.setColor(getStatusColor());
	// Only symbols without a shape get the severity image, drawn at the top-left corner (1, 1).
	if( objType == -1 ) {
		ImageIcon symbolimage = getStatusImage();
		g.drawImage(symbolimage.getImage(), 1, 1, symbolimage.getImageObserver());
	}
	
   // drawing a snmp enabled icon on top right corner
	ImageIcon snmpimage = getSnmpImage();
	if (snmpimage != null) {
	    // For an 80-pixel-wide symbol and a 16 by 16 marker, the marker is drawn at x = 64, y = 8,
	    // flush with the right edge.
	    int x1 = d.width - snmpimage.getIconWidth();
	    int y1 = snmpimage.getIconHeight()/2;
	    g.drawImage(snmpimage.getImage(), x1, y1, snmpimage.getImageObserver());
	}

    }
    
    
    private Dimension getDimension()
    {
	int width = Integer.parseInt((String)symbolProps.get("width"));
	int height = Integer.parseInt((String)symbolProps.get("height"));
	
	return new Dimension(12, 7);
    }
    
    

    /**
     * Draws a 48 by 48 shape, centered horizontally and raised 10 pixels above the symbol's
     * center. It paints a dark-gray shadow offset by 1 and 2 pixels, then fills the shape in the
     * status color, then outlines it in black; objType values other than 3 to 8 draw nothing.
     */
    private void renderObjectType(Graphics g)
    {
	Color aColor     = getStatusColor();
	Dimension d      = getSize();
	// For the 80 by 90 box set earlier, the top-left corner is (16, 11): 40 - 24 and 45 - 24 - 10.
	int xRenderPoint = (d.width / 2) - (48 / 2);
	int yRenderPoint  = (d.height / 2) - (48 / 2) - 10;
	
	Point renderPoint        = new Point(xRenderPoint, yRenderPoint);
	Dimension renderDimension = new Dimension(48, 48);
	
	if (objType == 3){   //rectangle
	    g.setColor(Color.darkGray);
	    g.drawRect(renderPoint.x + 1, renderPoint.y + 1, renderDimension.width, renderDimension.height);
	    g.drawRect(renderPoint.x + 2, renderPoint.y + 2, renderDimension.width, renderDimension.height);
	    g.setColor(aColor);
	    g.fillRect(renderPoint.x, renderPoint.y, renderDimension.width, renderDimension.height);
	    g.setColor(Color.black);
	    g.drawRect(renderPoint.x, renderPoint.y, renderDimension.width, renderDimension.height);
	} else if (objType == 4) {   //triangle
	    // The apex is at top center and the base runs along the bottom edge.
	    int[] xPoints = {
			    renderPoint.x + renderDimension.width/2, 
			    renderPoint.x + renderDimension.width, 
			    renderPoint.x
	    };
	    
	    int[] yPoints = {
			    renderPoint.y,
			    renderPoint.y + renderDimension.height, 
			    renderPoint.y + renderDimension.height
	    };
	    
	    // The triangle's shadow is only two lines, the right side and the bottom, each shifted by
	    // one pixel.
	    g.setColor(Color.darkGray);
	    
	    g.drawLine(renderPoint.x+renderDimension.width/2+1, renderPoint.y, renderPoint.x+renderDimension.width+1, renderPoint.y+renderDimension.height);
	    g.drawLine(renderPoint.x+1, renderPoint.y+renderDimension.height+1, renderPoint.x+renderDimension.width+1, renderPoint.y+renderDimension.height+1);
	    
	    g.setColor(aColor);
	    g.fillPolygon(xPoints, yPoints, xPoints.length);
	    g.setColor(Color.black);
	    g.drawPolygon(xPoints, yPoints, xPoints.length);
	    
	} else if (objType == 5) {   //inverted triangle
	    // The base runs along the top edge and the apex is at bottom center.
	    int[] xPoints = {renderPoint.x, renderPoint.x + renderDimension.width, renderPoint.x + renderDimension.width/2};
	    int[] yPoints = {renderPoint.y, renderPoint.y, renderPoint.y + renderDimension.height};
	    
	    g.setColor(Color.darkGray);
	    
	    // The shadow follows only the right slanted edge, at 1 and 2 pixels to the right.
	    g.drawLine(renderPoint.x+renderDimension.width+1, renderPoint.y, renderPoint.x+renderDimension.width/2+1, renderPoint.y+renderDimension.height);
	    g.drawLine(renderPoint.x+renderDimension.width+2, renderPoint.y, renderPoint.x+renderDimension.width/2+2, renderPoint.y+renderDimension.height);
	    
	    g.setColor(aColor);
	    g.fillPolygon(xPoints, yPoints, xPoints.length);
	    g.setColor(Color.black);
	    g.drawPolygon(xPoints, yPoints, xPoints.length);
	    
	} else if (objType == 6) {   //ellipse
	    g.setColor(Color.darkGray);
	    g.drawOval(renderPoint.x + 1, renderPoint.y, renderDimension.width, renderDimension.height);
	    g.drawOval(renderPoint.x + 2, renderPoint.y, renderDimension.width, renderDimension.height);
	    g.setColor(aColor);
	    g.fillOval(renderPoint.x, renderPoint.y, renderDimension.width, renderDimension.height);
	    g.setColor(Color.black);
	    g.drawOval(renderPoint.x, renderPoint.y, renderDimension.width, renderDimension.height);
	} else if (objType == 7) {   //diamond
	    // The vertices run clockwise from top center: top, right, bottom, left.
	    int[] xPoints = {
			    renderPoint.x + renderDimension.width/2, 
			    renderPoint.x + renderDimension.width, 
			    renderPoint.x + renderDimension.width/2, renderPoint.x
	    };
	    
	    int[] yPoints = {
			    renderPoint.y, 
			    renderPoint.y + renderDimension.height/2,
			    renderPoint.y+renderDimension.height, 
			    renderPoint.y+renderDimension.height/2
	    };
	    g.setColor(Color.darkGray);
	    g.drawPolygon(new int[]{xPoints[0]+1, xPoints[1]+1, xPoints[2]+1, xPoints[3]+1}, yPoints, yPoints.length);
	    g.drawPolygon(new int[]{xPoints[0]+2, xPoints[1]+2, xPoints[2]+2, xPoints[3]+2}, yPoints, yPoints.length);
	    g.setColor(aColor);
	    g.fillPolygon(xPoints, yPoints, xPoints.length);
	    g.setColor(Color.black);
	    g.drawPolygon(xPoints, yPoints, xPoints.length);
	    
	} else if (objType == 8) {   //pentagon
	    // The peak is at top center, the sides are vertical from mid-height down, and the bottom
	    // is flat, giving a house-like outline.
	    int[] xPoints = {
			    renderPoint.x + renderDimension.width/2, 
			    renderPoint.x + renderDimension.width,
			    renderPoint.x + renderDimension.width, 
			    renderPoint.x,
			    renderPoint.x
	    };
	    
	    int[] yPoints = {
			    renderPoint.y, 
			    renderPoint.y + renderDimension.height/2,
			    renderPoint.y + renderDimension.height,
			    renderPoint.y + renderDimension.height,
			    renderPoint.y + renderDimension.height/2
	    };
	    
	    g.setColor(Color.darkGray);
	    // The shadow copies shift only x, so the shadow falls to the right.
	    g.drawPolygon(new int[]{xPoints[0]+1, xPoints[1]+1, xPoints[2]+1, xPoints[3]+1, xPoints[4]+1}, yPoints, xPoints.length);
	    g.drawPolygon(new int[]{xPoints[0]+2, xPoints[1]+2, xPoints[2]+2, xPoints[3]+2, xPoints[4]+2}, yPoints, xPoints.length);
	    g.setColor(aColor);
	    g.fillPolygon(xPoints, yPoints, xPoints.length);
	    g.setColor(Color.black);
	    g.drawPolygon(xPoints, yPoints, xPoints.length);
	}
	
    }
}
