/*
 * Draws map links as JGraph edges whose width, color and label come from the Properties attached
 * to the link's cell. getRendererComponent stores the label, and paintLabel later paints that
 * stored text, shortened, in place of the label it is given.
 */
package com.adventnet.nms.webclient.map;

import com.adventnet.nms.severity.SeverityInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Map;
import java.util.Properties;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;

public class DefaultLinkRenderer extends EdgeRenderer implements WebUISymbolRenderer
{
    Color		    	defaultBg		= SeverityInfo.getInstance().getColor(5);
    /**
     * The label saved by the last getRendererComponent call and read by paintLabel.
     */
    private 	String		linkLabel		= "";

   
    public Component getRendererComponent(JGraph graph, CellView view,
					      boolean sel, boolean focus, 
					      boolean preview, Map uiProps)
    {
	super.getRendererComponent(graph,view, sel, focus, preview);
	
	Properties symbolProps = JGraphUtil.getInstance().getSymbolProps(view);

	this.linkLabel = symbolProps.getProperty("label");
	
	// "thickness" and "status" must both be present numeric strings or parsing throws; the status
	// picks the foreground color through SeverityInfo.
	this.lineWidth = Float.parseFloat( symbolProps.getProperty("thickness") );
	int status = Integer.parseInt( (String)symbolProps.get("status") );
	Color col = SeverityInfo.getInstance().getColor(status);

	Font f = new Font("Verdana", Font.PLAIN, 11);
	setFont(f);
	setForeground(col);

	return this;
    }


    // Paints the stored link label, cut to 25 characters.
    protected void paintLabel(Graphics g, String label)
    {
	getBounds().setSize(10, 5);

	// A 30-character label becomes its first 25 characters plus "...", 28 in all; the stored field
	// itself is shortened, so later paints keep the short form.
	if (this.linkLabel.length() > 25) {
	    this.linkLabel = new StringBuffer().append(this.linkLabel.substring(0, 25)).append("...").toString();
	}
	super.paintLabel(g, this.linkLabel);
    }

}
