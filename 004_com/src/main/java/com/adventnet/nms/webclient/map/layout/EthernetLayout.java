/*
 * Lays out symbols as a row-major grid of ports below a single bus vertex and builds the matching
 * JGraph cells. layout reads sizes and the origin from string properties in the map into shared
 * fields. It asks getPortPositions for one point per symbol, writes each symbol's x, y, width and
 * height from its point, and stores each edge's source-symbol point as targetPosition.
 * getNmsBusVertexProps must run before constructModel reads width and height, because it
 * overwrites those fields with the bus size. constructModel then inserts the bus vertex, one
 * vertex per named symbol, and the edges, joining any edge whose dest is the string "null" to a
 * bus port.
 */
package com.adventnet.nms.webclient.map.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class EthernetLayout extends DefaultLayout 
{

  /**
   * These fields are shared between layout and its helpers: layout fills them, then
   * getPortPositions, getNmsBusVertexProps and constructModel read them, and getNmsBusVertexProps
   * also rewrites height and width.
   */
  protected int numberOfLinks = 0;
  protected int numberOfSymbols = 0;
  /**
   * Fixes the grid at five ports per row; each row count below is the ceiling of numberOfSymbols /
   * cols.
   */
  protected int cols = 5;
  protected int cellWidth = 0;
  protected int cellHeight = 0;
  protected int gapx = 0;
  protected int gapy = 0;
  protected int x = 0;
  protected int y = 0;
  protected int height = 0;
  protected int width = 0;

  public void layout(GraphModel model, DefaultGraphCell cell, List symbolList, List edgeList, Map map) 
  {
    numberOfLinks = edgeList.size();
    numberOfSymbols = symbolList.size();;
    // Each value must be a decimal string; a missing key makes parseInt throw
    // NumberFormatException.
    cellWidth = Integer.parseInt((String)map.get("symbolWidth"));
    cellHeight = Integer.parseInt((String)map.get("symbolHeight"));
    gapx = Integer.parseInt((String)map.get("gapx"));
    gapy = Integer.parseInt((String)map.get("gapy"));
    x = Integer.parseInt((String)map.get("x"));
    y = Integer.parseInt((String)map.get("y"));
    y = Integer.parseInt((String)map.get("y"));

    // The size read here, from the map or from the cell bounds, is replaced by
    // getNmsBusVertexProps before anything reads it.
    if(cell == null)
    {
      height = Integer.parseInt((String)map.get("height"));
      width = Integer.parseInt((String)map.get("width"));
    }
    else
    {
     Map attrMap = cell.getAttributes();               
     Rectangle rect = GraphConstants.getBounds(attrMap);
     height = (int)rect.getHeight();
     width = (int)rect.getWidth();
    }
    
    // The vector holds exactly numberOfSymbols points, so the symbol loop below covers every
    // symbol.
    Vector positionVec = getPortPositions();
    int size = positionVec.size();
    
    // recomputes width and height for the bus vertex
    getNmsBusVertexProps();
    // Properties is used as a plain Hashtable here, mapping each symbol name to its port Point.
    Hashtable portMapping = new Properties();
    for(int i =0; i < numberOfSymbols && i < size ; i++) {
      Properties item = (Properties)symbolList.get(i);
      String anchored = item.getProperty("anchored");
      boolean isAnchored = Boolean.valueOf(anchored).booleanValue();
      if(positionVec.size() > 0) {
        java.awt.Point pt1 =(Point)positionVec.elementAt(i);
        // With point (52,50), x 0, cellWidth 40, cellHeight 30 and gapy 10, the symbol is centred
        // over its port at x 32 and sits one cell plus one gap above it, at y 10.
        int symY = pt1.y-(cellHeight+gapy);
        item.setProperty("x",String.valueOf(x+pt1.x-(cellWidth/2)));
        item.setProperty("y",String.valueOf(symY));
        item.setProperty("height",String.valueOf(cellHeight));
        item.setProperty("width",String.valueOf(cellWidth));
        String symbolLabel = item.getProperty("name");
        // Hashtable rejects a null key, so only named symbols are mapped to their port.
        if(symbolLabel != null) {
          portMapping.put(symbolLabel,pt1);
        }
      }
    }
    // Only the first min(numberOfLinks, numberOfSymbols) edges are visited; edge i is not tied to
    // point i, and its targetPosition is the point of the symbol named by its source.
    if(portMapping.size() > 0) {
        for(int i = 0;i<numberOfLinks && i < size;++i) {
            Point p = (Point)positionVec.elementAt(i);
            Properties item = (Properties)edgeList.get(i);
            String source = item.getProperty("source");
            if(source != null)
            {
                item.put("targetPosition",portMapping.get(source));
            }
        }
    }
    constructModel(model,cell,symbolList,edgeList);
  }
  /**
   * Each row spans w = cols*cellWidth + (cols+1)*gapx, split into cols equal steps, and rows are h
   * = cellHeight + 2*gapy apart, starting one h below y. With 7 symbols, cellWidth 40, gapx 10,
   * cellHeight 30, gapy 10 and y 0: w = 260, step 52, h = 50, giving (52,50) to (260,50), then
   * (52,100) and (104,100). Point x values are relative, and layout adds x. Zero symbols give an
   * empty vector.
   */
  public Vector getPortPositions() {
    int rows = numberOfSymbols / cols;
    if((rows * cols) != numberOfSymbols) {
      rows++;
    }
    int w = (cellWidth*cols)+(gapx*(cols+1));
    int h = cellHeight+(gapy*2);
    int xtemp = 0;
    java.util.Vector v = new Vector();
    int count = 1;
    int xOrigin = x;
    int yOrigin = y+h;
    xtemp = w/cols;
    int divw = xtemp;
    for(int i = 0 ; i < rows; i++) {
      xtemp = 0;
      for(int j = 0; j< cols; j++) {
        xtemp += divw;
        java.awt.Point pt = new java.awt.Point(xtemp,yOrigin);
        v.add(pt);
        // Stops once there is one point per symbol, so the last row may be partial.
        if(count == numberOfSymbols) {
          return v;
        }
        count++;
      }
      yOrigin += h;
    }
    return v;
  }
   /**
    * Builds the bus vertex's user-object properties and, as a side effect, sets the height and
    * width fields to the bus size that constructModel uses for its bounds. For 7 symbols with
    * cellWidth 40, cellHeight 30, gapx 10 and gapy 10: rows = 2, height = 2*(30+2+20) = 104, then
    * + 10 + 90 = 204; width = 5*(40+2+20) = 310, then + 10 = 320.
    */
   public Properties getNmsBusVertexProps()
   {
      Properties  props = new Properties ();
      props.setProperty("x",String.valueOf(x));
      props.setProperty("y", String.valueOf(y));
      props.setProperty("numberOfSymbols",String.valueOf(numberOfSymbols));
      props.setProperty("status",String.valueOf(5));
      props.setProperty("name","NmsBusVertex");
      props.setProperty("objType",String.valueOf(0));
      props.setProperty("numberOfLinks",String.valueOf(numberOfLinks));
      int rows = numberOfSymbols / cols;
      if((rows * cols) != numberOfSymbols) {
        rows++;
      }
      height = rows * (cellHeight+2 + (gapy*2));
      width = cols * (cellWidth+2 + (gapx*2));
      props.setProperty("symbolWidth",String.valueOf(cellWidth));
      props.setProperty("symbolHeight",String.valueOf(cellHeight));
      props.setProperty("cols",String.valueOf(cols));
      props.setProperty("rows",String.valueOf(rows));
      props.setProperty("gapx",String.valueOf(gapx));
      props.setProperty("gapy",String.valueOf(gapy));
      width = width + gapx;
      height = height + gapy + 90;
      props.setProperty("width",String.valueOf(width));
      props.setProperty("height",String.valueOf(height));
      props.setProperty("webUISymbolRenderer","com.adventnet.nms.webclient.map.NmsBusVertexRenderer");
      return props;
    }
     /**
      * Creates the bus cell with one port per link, named NmsBusVertexPort_0 upward, so link i can
      * use child i as its target port.
      */
     public DefaultGraphCell getNmsBusVertex(Properties props) 
     {
       DefaultGraphCell vertex = new DefaultGraphCell(props.getProperty("name"));
       vertex.setUserObject(props);
       int numberOfPorts = Integer.parseInt(props.getProperty("numberOfLinks"));
       for(int i =0;i <  numberOfPorts ; i++) {
         DefaultPort port = new DefaultPort(new StringBuffer().append("NmsBusVertexPort_").append(i).toString());
         vertex.add(port);
       }
       return vertex;
    }
  /**
   * Inserts cells in two model calls, first the bus alone with its bounds, then all symbol
   * vertices and edges with the connection set, so the bus exists before edges are connected to
   * its ports.
   */
  public void constructModel(GraphModel model, DefaultGraphCell cell, List symbolList, List edgeList) 
  {
    List vec = new ArrayList();
    ConnectionSet cs = new ConnectionSet();
    int noSym = symbolList.size();
    int noLink = edgeList.size();
    Map ht = new Hashtable();
    Map map = new Hashtable();
    DefaultGraphCell busCell = null;
    // Without links, no bus is created and busCell stays null.
    if(noLink > 0) {
        Properties busProps = getNmsBusVertexProps();
        busCell = getNmsBusVertex(busProps);
        // Registering the bus under its name means a symbol also named NmsBusVertex is skipped
        // below.
        ht.put(busProps.getProperty("name"),busCell);
        DefaultGraphCell[] gcs = new DefaultGraphCell[1];
        gcs[0] = busCell;
        Map m = GraphConstants.createMap();
        Rectangle r = new Rectangle(x,y,width,height);
        GraphConstants.setBounds(m,r);
        map.put(busCell,m);
        model.insert(gcs,map,null,null,null);
    }
    for(int i = 0;i<noSym;++i) {
        // assuming name to be unique
        Properties sym = (Properties)symbolList.get(i);
        String label = sym.getProperty("label");
        String name = sym.getProperty("name");
        /* to avoid adding duplicate vertex */
        if((name != null) && (! ht.keySet().contains(name)))
        {
            DefaultGraphCell vertex = new DefaultGraphCell(label);
            vertex.setUserObject(sym);
            // Each symbol vertex gets one port, child 0, which later serves as the source end of
            // its edges.
            DefaultPort port = new DefaultPort();
            vertex.add(port);
            Map attributeMap = vertex.getAttributes();
            // These bounds are fixed; the computed x and y live only in the symbol's Properties
            // user object.
            attributeMap.put("bounds",new Rectangle(100,20,80,70));
            ht.put(name,vertex);
            vec.add(vertex);
        }
    }
    for(int i =0 ;i<noLink;++i) {
        Properties map1 = (Properties)edgeList.get(i);
        String source = map1.getProperty("source");
        DefaultGraphCell srcCell = (source != null) ? (DefaultGraphCell)ht.get(source) : null;
        Properties box1 = (srcCell != null) ? (Properties)srcCell.getUserObject() : null;
        String temptip = (box1 != null) ? box1.getProperty("className") : null;
        // An edge whose source symbol's className contains MapGroup at an index above zero is left
        // out entirely.
        if(temptip != null && temptip.indexOf("MapGroup") > 0 )
        {
            continue;
        }
        String target = map1.getProperty("dest");
        String label = map1.getProperty("label");
        // Construct Edges
        DefaultEdge edge = new DefaultEdge(label); 
        edge.setUserObject(map1);
        if(source != null) {
            DefaultMutableTreeNode box = (DefaultGraphCell) ht.get(source);
            if(box != null) {
                DefaultPort p1 = (DefaultPort)box.getChildAt(0);
                // true marks this port as the source end of the edge.
                cs.connect(edge, p1,true);
            }
        }
        if(target != null) {
            DefaultGraphCell box = (DefaultGraphCell) ht.get(target);
            // The literal string "null" as dest stands for the bus, and it is cached in ht so
            // later edges find the bus by lookup; a dest naming a real symbol is not connected
            // here.
            if(box == null && target.equals("null")) {
                box = busCell;
                ht.put(target,box);
            }
            if(box != null && target.equals("null")) {
                Map m2 = GraphConstants.createMap();
                // Link i takes the bus port at index i, which exists because the bus has
                // numberOfLinks ports and i < noLink; targetPosition, when present, becomes that
                // port's offset.
                DefaultPort p2 = 
                (DefaultPort)box.getChildAt(i);
                Point pt = (Point) map1.get("targetPosition");
                if(pt != null) {
                GraphConstants.setOffset(m2,pt);
                }
                map.put(p2,m2);
                cs.connect(edge, p2,false);
            }
        }
        vec.add(edge);
    }
    // vec holds the symbol vertices and edges; map carries the port offsets and still holds the
    // bus bounds from the first insert.
    model.insert(vec.toArray(), map, cs, null, null);
  }
}
