/*
 * Serves a map view by drawing its graph as an image over the map's background picture.
 * getMapConstraints stores the map key, the session user and the path of the background image in
 * instance fields, and fixes the drawing area at 1000 by 1000. createMapImage then reads those
 * same fields: it puts the user into the graph's hidden set, applies the user's panel background
 * colour, and passes the drawing to OpManagerJGraphUtil. getMapConstraints must therefore run on
 * the same instance before createMapImage.
 */
package com.adventnet.me.opmanager.webclient.map;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.webclient.map.MapAction;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;

public class JGraphMapAction extends MapAction {
    /**
     * Set by getMapConstraints and later used by createMapImage to look up the user's panel tree
     * node.
     */
    private String mapKey = "";
    /**
     * Stays at its previous value, empty on a fresh instance, when the map lookup fails.
     */
    private String imagePath = "";
    private String userName = "";
    public Map getMapConstraints(HttpServletRequest request,String key) {
	mapKey = key;
	// The cast assumes the superclass returns a HashMap; any other Map type throws
	// ClassCastException here.
	HashMap constraints = (HashMap)super.getMapConstraints(request,key);
	userName = (String)request.getSession().getAttribute("userName");
	constraints.put("screenWidth","1000");
	constraints.put("screenHeight","1000");
	constraints.put("height","1000");
	constraints.put("width","1000");
	try {
	    MapAPI mapApi = (MapAPI)NmsUtil.getAPI( "MapAPI" );
	    MapDB md = mapApi.getMap( mapKey );
	    // For an image name "floor.png" this gives rootDir + "/images/floor.png".
	    imagePath = new StringBuffer().append( PureUtils.rootDir).append("/images/").append(md.getImageName()).toString();
	}
	catch ( Exception e ) {
	    // The constraints are still returned after a failure, so the page sizes stay at 1000 even
	    // without a background path.
	    OpManagerLogger.printErr(2,"Exception occured while getting the MapAPI Instance... ",e);
	    e.printStackTrace();
	}
	return constraints;
    }

    protected BufferedImage createMapImage(JGraph jgraph){
	OpManagerLogger.printLog(4,"Before calling the createMapImage... ");
	GraphLayoutCache gGraphLayoutCache=jgraph.getGraphLayoutCache();
	if ( gGraphLayoutCache != null ) {
	    Map extraparam = gGraphLayoutCache.getHiddenSet();
	    if ( extraparam == null ) {
		extraparam = new HashMap();
	    }
	    // The session user is written into the hidden set map returned by the layout cache.
	    extraparam.put("userName",userName);
	}
        try {
            NmsTreeAPI treeApi=(NmsTreeAPI)NmsUtil.getAPI("TreeAPI");
	    // The property is expected as "R,G,B", so "0,128,255" becomes Color(0,128,255).
	    String rgbcolor=treeApi.getPanelTreeNode(userName,mapKey).getPanelProperties().getProperty("BACKGROUND-COLOR");
	    StringTokenizer tokenpar = new StringTokenizer( rgbcolor, "," );
	    // An empty property gives no tokens and leaves the background unchanged.
	    if ( tokenpar.hasMoreTokens() ) {
		Color panelBackGround=null;
		try {
		    int redValue=Integer.parseInt(tokenpar.nextToken());
		    int greenValue=Integer.parseInt(tokenpar.nextToken());
		    int blueValue=Integer.parseInt(tokenpar.nextToken());
		    panelBackGround=new Color(redValue,greenValue,blueValue);
		}
		catch(NumberFormatException nowhereFormatException)
		{
		    // A non-numeric part falls back to white. Fewer than three parts, or a value outside 0
		    // to 255, throws instead and is caught below.
		    panelBackGround=new Color(255,255,255);
		}
		jgraph.setBackground(panelBackGround);
	    }
        }
        catch(Exception e)
        {
	    // A missing tree node or a missing property ends up here, and drawing goes on with the
	    // default background.
	    System.err.println("Exception while setting the background color for the map "+e);
	    e.printStackTrace();
        }

	// imagePath comes from the earlier getMapConstraints call.
	OpManagerJGraphUtil opmjgraphutil = new OpManagerJGraphUtil(imagePath);
	return opmjgraphutil.createMapImage(jgraph);
    }
}
