/*
 * Renders a JGraph into an RGB image with the map's background picture underneath. It first copies
 * the "thickness" property of each root edge into that edge's line width. It then sizes the graph
 * from its preferred viewport, scaled, plus a 50 pixel margin, and uses the picture's size when
 * the picture is larger in either dimension. Finally it fills the image, draws the picture at the
 * origin and paints the graph on top. getMapFont separately turns a per-user client setting into a
 * Font.
 */
package com.adventnet.me.opmanager.webclient.map;

import com.adventnet.nms.webclient.common.WebClientUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphConstants;

public class OpManagerJGraphUtil {
    private String imagePath = "";
    public OpManagerJGraphUtil(String path)   {
	imagePath = path;
    }

    public BufferedImage createMapImage(JGraph jgraph) {
	Object icons[] = jgraph.getRoots();
	if (icons!=null){
	    for (int i = 0; i < icons.length; i++){
		Object icon = icons[i];
		if(icon instanceof DefaultEdge){
		    DefaultEdge edge = (DefaultEdge)icon;
		    // Each edge's user object must be a Properties with a numeric "thickness". Otherwise a
		    // ClassCastException, NullPointerException or NumberFormatException leaves this
		    // method.
		    Properties edgeProperties= (Properties)edge.getUserObject();
		    String thicknessString=edgeProperties.getProperty("thickness");
		    float thickness=Float.parseFloat(thicknessString);
		    Map attributes = edge.getAttributes();
		    GraphConstants.setLineWidth(attributes,thickness);
		}
	    }
	}
	Dimension imageSize = jgraph.getPreferredScrollableViewportSize();
	// For a preferred size of 400x300 at scale 1.5 this gives 650x500.
	int width = (int)(imageSize.width * jgraph.getScale() + 50.0);
	int height = (int)(imageSize.height * jgraph.getScale() + 50.0);
	if(width >0 || height > 0){
	    jgraph.setSize( width,height);
	}
	ImageIcon ic = new ImageIcon( imagePath);
	if(ic != null){
	    // If the picture fits in both dimensions, the computed size is kept. The graph is made
	    // transparent when it is larger, so the picture shows through. Otherwise the picture's
	    // size replaces both: a 650x500 graph over an 800x400 picture becomes 800x400.
	    if(ic.getIconHeight() <= height && ic.getIconWidth() <= width){
		if(height > ic.getIconHeight() || width > ic.getIconWidth()){
		    jgraph.setOpaque(false);
		    jgraph.setSize( width,height);
		}
	    }
	    else{
		width = ic.getIconWidth();
		height = ic.getIconHeight();
		jgraph.setOpaque(false);
		jgraph.setSize( width,height);
	    }
	}
	// A width or height of zero or less makes BufferedImage throw IllegalArgumentException.
	BufferedImage mapimage = new BufferedImage( width,height, BufferedImage.TYPE_INT_RGB);
	mapimage.getGraphics().setColor(Color.white);
	mapimage.getGraphics().fillRect(0, 0, width, height);
	if(ic!= null){
	    mapimage.getGraphics().drawImage(ic.getImage(), 0, 0,ic.getImageObserver());
	}
	// The graph is painted last so that it lies above the picture.
	jgraph.paint( mapimage.getGraphics());
	return mapimage;
    }

    public static Font getMapFont(String userName) {
	String fontName=WebClientUtil.getClientParameter(userName,"MAP_FONT");
	if(fontName!=null){
	    // Commas become dashes for Font.decode, so "Arial,BOLD,12" is read as "Arial-BOLD-12". If
	    // the setting is absent, null is returned.
	    return Font.decode(fontName.replace(',','-'));
	}

        return null;
    }
}
