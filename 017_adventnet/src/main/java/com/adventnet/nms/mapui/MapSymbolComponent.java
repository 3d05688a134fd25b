/*
 * Models one symbol on a network map: its identity, logical position and size, severity status,
 * icon, label and free-form user properties. setProperties is the main way to load one: it first
 * merges icon defaults for the symbol's "type" into the caller's Properties, then hands each key
 * to setParameter, and getProperties writes the same keys back out as strings. Drawing and hit
 * tests work on the screen-space p0 and d0, which callers fill in place, and not on the logical
 * position p. getPropForm builds an editing form that PropAction later reads back, optionally
 * pushing the result to the server through the shared static app. The static objTypes table,
 * shared by all instances, maps object type names to integer codes.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

public class MapSymbolComponent implements PropComponent , java.lang.Cloneable
{

    public int                  flash   =       0;
    /**
     * Shared by all symbols; PropAction reads it when the user asks to save changes on the server.
     */
    transient static MapApplet app=null;
    
    // For ObjType

    public static Properties objTypes = new Properties();
    /**
     * Merges entries into the shared objTypes table, and a repeated key overwrites the earlier
     * value. getIntObjType parses the values as integers, so they should be numeric strings.
     */
    public static void addObjTypes(Properties p) {
        Enumeration keys = p.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            objTypes.put(key,p.get(key));
        }
    }

    /**
     * Forms the lookup key together with mapName (see getKey).
     */
    protected String            name    = null;
    public String getName(){return name;}
    public void setName(String s){name=s;}

    /**
     * Set from the "type" property in getDefaultPropertiesFromMapIcon and exported as "type" by
     * getProperties.
     */
    String moType=null;
    String getType(){return moType;}
    void setType(String type) {moType=type;}

    protected String            objName =       null;
    public String getObjName(){return objName;}
    public void setObjName(String s){objName=s;}

    protected String	mapName = "";
    public String getMapName()  { return mapName;}
    public void setMapName(String s) { mapName=s;}

    /**
     * These mirror x, y, width and height whenever those are set through setP, setX, setY or
     * setParameter. getProperties exports them as vx, vy, vwidth and vheight, but setParameter
     * ignores those keys on input.
     */
    protected double      virtX = 0.0, virtY = 0.0;
    protected double      virtWidth = 75.0;   // virtual properties
    protected double      virtHeight = 75.0;

    /**
     * Logical map position. The painted screen position is p0, which is kept separately.
     */
    protected Point             p =     new Point(0,0) ;
    Point getP(){return p;}
    /**
     * Keeps the given Point itself rather than a copy, so later changes to pp move this symbol.
     */
    void setP(Point pp){p=pp;
    virtX=pp.x;virtY=pp.y;}

    public int getX(){return p.x;}
    public int getY(){return p.y;}
    public void setX(int i){p.x=i;virtX=i;}
    public void setY(int i){p.y=i;virtY=i;}
    /**
     * Width and height live in dim; the setters do not update virtWidth or virtHeight.
     */
    public int getWidth(){return dim.width;}
    public int getHeight(){return dim.height;}
    public void setWidth(int i){dim.width=i;}
    public void setHeight(int i){dim.height=i;}


    public int                  mapHeight=0;
    public int                  mapWidth=0;
    public int getMapHeight(){return mapHeight;}
    public int getMapWidth(){return mapWidth;}
    public void setMapWidth(int width) {mapWidth=width;}
    public void setMapHeight(int height) {mapHeight=height;}

    MapContainerComponent parent    =       null;
    String parentName=null;
    public  MapContainerComponent getParent(){return parent;}
    public void setParent(MapContainerComponent p){parent=p;}
    public  String getParentName(){return parentName;}
    public void setParentName(String pName){parentName=pName;}

    /**
     * Defaults to 75 by 75, the same size setParameter falls back to for a negative width or
     * height.
     */
    protected Dimension         dim     =       new Dimension(75,75);
    /**
     * Holds whatever rectangle setLabelSize was last given.
     */
    Rectangle labelSize = new Rectangle();
    Dimension getDim(){return dim;}

    protected String            label   =       "";
    public String getLabel(){return label;}
    public void setLabel(String s){label=s;}

    protected String            iconName=       "pc.png";
    public String getIconName(){return iconName;}
    public void setIconName(String s){iconName=s;}

    protected String            menuName=     null;
    public String getMenuName(){return menuName;}
    public void setMenuName(String s){menuName=s;}

    /**
     * A value of 0 makes inRectangle use the rectangle-type test; 1 is the default and the
     * fallback from getIntObjType.
     */
    protected int               objType=1;

    public int getObjType(){return objType;}
    public void setObjType(int s){objType=s;}

    /**
     * Starts at the severity that SeverityInfo reports as clear.
     */
    protected int                   status  =      SeverityInfo.getInstance().getClear();
    public int	getStatus(){return status;}

    protected String            webNMS  =       "";
    public String getWebNMS(){return webNMS;}
    public void setWebNMS(String s){webNMS=s;}

    protected String                groupName=      "" ;
    protected   Properties      userProperties;
    public String getGroupName(){return groupName;}
    /**
     * A null argument is ignored and the previous group name is kept.
     */
    public void setGroupName(String s){
        if (s!=null)
            groupName=s;}
    public Properties getUserProperties(){return userProperties;}

    /**
     * Holds no duplicates, because setConnectedLink checks contains (equals) before adding.
     */
    Vector          linksConnected  =       new Vector();
    public void setConnectedLink(MapLinkComponent ml){
        if (!linksConnected.contains(ml))
            linksConnected.addElement(ml);}
    public void removeConnectedLink(MapLinkComponent ml){linksConnected.removeElement(ml);}
    public Vector getConnectedLinks(){return linksConnected;}

    protected transient boolean             selected=false;
    protected boolean anchored=false;       // means property of not moving...
    public boolean getAnchored(){return anchored;}
    /**
     * Turning anchoring on snapshots the current size into tempWidth and tempHeight; turning it
     * off leaves the snapshot untouched.
     */
    public void setAnchored(boolean boo){anchored=boo;
    if (boo==true) {

        tempWidth=dim.width;
        tempHeight=dim.height;
    }
    }

    /**
     * The table is created lazily. A null value or the text "null" in any case is stored as "",
     * because Properties, being a Hashtable, cannot hold null values.
     */
    public void setUserProperty(String nam,String val){
        if(userProperties==null) userProperties=new Properties();
        if ((val!=null)&&(!val.equalsIgnoreCase("null")))
            userProperties.put(nam,val);
        else
            userProperties.put(nam,"");
    }

    /**
     * Returns null both when no user property has ever been set and when the key is absent.
     */
    public String getUserProperty(String nam){
        if(userProperties==null) return null;
        return userProperties.getProperty(nam);
    }

    /**
     * Returns the removed value, or null if there was none.
     */
    public String removeUserProperty(String nam){
        if(userProperties==null) return null;
        String oldprop=userProperties.getProperty(nam);
        userProperties.remove(nam);
        return oldprop;
    }

    /**
     * Handles one string-encoded property. Known keys set their fields directly, the virtual keys
     * are dropped, and any other key goes into userProperties. A number that cannot be parsed is
     * logged and leaves that field unchanged, because parseInt throws before the assignment.
     */
    public void setParameter(String nam,String val)
    {
        // A null name or value is ignored completely, so it never clears a field.
        if ((nam==null)||(val==null)) return ;
        // Only lowercase "null" becomes a real null after trimming; for example " NULL " becomes
        // "NULL" and is kept as text.
        if (val.trim().equals("null"))
            val=null;
        else
            val=val.trim();
        // The label is set outside the try block, and it may become null.
        if(nam.equals("label")){label=val;
            return ;
        }
        try{
            if(nam.equals("name")){ name=val; return ;
            }if(nam.equals("objName")){    objName=val;
                return ; }
            if(nam.equals("status")){
                setStatusFromString(val);
                return ; }
            // A null icon name is ignored, so the previous icon (by default pc.png) is kept.
            if(nam.equals("iconName")) { if (val!=null) iconName=val; return; }
            if(nam.equals("menuName")){ menuName=val;return ;
            }if(nam.equals("mapName")){ mapName=val;return ;
            }if(nam.equals("webNMS")){ webNMS=val;return ;
            }if(nam.equals("parentName")){ parentName=val;return ;
            }if(nam.equals("groupName")) {
                groupName=val;
                return; }
            if(nam.equals("objType")){ objType=getIntObjType(val);
                return ; }
            // Negative coordinates are clamped to 0; for example "-5" gives p.x = 0 and virtX = 0.
            if(nam.equals("x")){p.x=Integer.parseInt(val);
                if (p.x<0) p.x=0;
                virtX=p.x;
                return; }
            if(nam.equals("y")){p.y=Integer.parseInt(val);
                if (p.y<0) p.y=0;
                virtY=p.y;
                return; }
            if(nam.equalsIgnoreCase("width")){
                        dim.width=Integer.parseInt(val);
                // A negative width resets to the default 75 rather than 0, and height at 210 works
                // the same way.
                if (dim.width<0) dim.width=75;
                virtWidth=dim.width;
                return ; }
            if(nam.equalsIgnoreCase("height")){
                dim.height=Integer.parseInt(val);
                if (dim.height<0) dim.height=75;
                virtHeight=dim.height;
                return ; }
            // Only "true", in any case, gives true; anything else, null included, gives false.
            if(nam.equals("anchored")) { anchored= new Boolean(val).booleanValue();
                return ; }
            if(nam.equals("mapWidth")){
                // An uppercase "NULL" leaves the current map width unchanged, and a negative
                // result is clamped to 0.
                if (!val.equals("NULL"))
                    mapWidth=Integer.parseInt(val);
                if (mapWidth<0) mapWidth=0;
                return; }
            if(nam.equals("mapHeight")){
                if (!val.equals("NULL"))
                    mapHeight=Integer.parseInt(val);
                if (mapHeight<0) mapHeight=0;
                return; }
            // The virtual values follow x, y, width and height, so they are not kept here.
            if(nam.equals("vx")||nam.equals("vy")||nam.equals("vwidth")||nam.equals("vheight"))
                return;
            // Every unrecognised key, including "type", ends up here, with a null value stored as
            // "".
            if(userProperties==null)
                userProperties=new Properties();
            if (val!=null) userProperties.put(nam,val);
            else userProperties.put(nam,"");

        }catch (NumberFormatException ne){System.err.println(CommonUtilCarrier.getInstance().GetString("Invalid number format :")+ne);}

    }

    /**
     * Does nothing.
     */
    public void setValues() {}

    /**
     * A numeric string is taken as the severity value directly. Otherwise the text is looked up as
     * a severity name, and status is left unchanged when SeverityInfo answers with its
     * special-purpose value, which marks a name it did not find.
     */
    private void setStatusFromString(String value)
    {
        int val=1;
        try{val=Integer.parseInt(value.trim());

            status=val;
        }catch (Exception e){
            val=SeverityInfo.getInstance().getValue(value);
            if (val!=SeverityInfo.getInstance().getSpecialPurposeSeverity())
                status=val;
        }
    }

    public void setStatus(int val){
        status=val;
    }

    /**
     * Despite its name, returns the severity's name. A value with no name falls back to the name
     * of the unknown severity.
     */
    public static String getStatusColor(int sev)
    {
        String name=SeverityInfo.getInstance().getName(sev);
        if(name==null) {
            int unknown=SeverityInfo.getInstance().getUnknown();
            name=SeverityInfo.getInstance().getName(unknown);
        }
        return name;
    }

    /**
     * Reverse of getStatusColor: a name SeverityInfo does not recognise maps to the unknown
     * severity value.
     */
    public static int getStatusInt(String color)
    {
        int sev=SeverityInfo.getInstance().getValue(color);
        if(sev==SeverityInfo.getInstance().getSpecialPurposeSeverity()) //if not found the value
            sev=SeverityInfo.getInstance().getUnknown();
        return sev;

    }

    /* The following is used for fast repainting of the model */
    transient	Point p0=new Point();
    transient Dimension d0=new Dimension();
    /**
     * getD0 and getP0 return the live objects, so callers set the screen geometry in place before
     * painting or hit testing.
     */
    public Dimension getD0() { return d0;
    }
    public Point getP0() {    return p0; }
    /**
     * These scratch objects are static, so every symbol shares them during painting.
     */
    static    transient Point tmp_pt=new Point();
    static    transient Dimension tmp_dim=new Dimension();
    static    transient CustomFont tmp_font= null;

    /**
     * Paints in a fixed order: shape and severity colour first, then the label, then the icon last
     * so it sits on top. The font size is a quarter of the screen width; for example d0.width 40
     * gives 10, while 28 gives 7, which is raised to 11.
     */
    void paintComponent(Graphics g,ImageObserver io,Font font,DefaultMapModel model){
        Image img=null;
        if (tmp_pt!=null) tmp_pt.setLocation(p0.x - d0.width/20,p0.y - d0.height/20);
        else tmp_pt = new Point(p0.x - d0.width/20,p0.y - d0.height/20);
        Color statusColor=SeverityInfo.getInstance().getColor(status);
        model.mapSymbolRenderer.paintShapeAndSeverity(g,this,p0,d0,statusColor,objType);

        // io is cast to Component, so callers must pass a Component as the observer.
        if(iconName!=null)
            img=MapClientInitializer.getImageLoader().getImage(iconName, (Component)io);
        if (!(label==null ||  label.equals(""))) { 
            // The label is anchored at the horizontal centre of the bottom edge of the symbol.
            if (tmp_pt!=null) tmp_pt.setLocation(p0.x + d0.width/2,p0.y+d0.height);
            else tmp_pt = new Point(p0.x + d0.width/2,p0.y+d0.height);
  
            int fsize = d0.width/4;  // For Resizing Objects
            if(fsize<=7) fsize=11;
            if(tmp_font!=null){
                Font ft =g.getFont();
                if (ft!=null && ft.getSize()!=fsize){
                    tmp_font= new CustomFont(font.getFamily(),font.getStyle(),fsize);
                    tmp_font.setSize(fsize);
                }
            }
            else tmp_font= new CustomFont(font.getFamily(),font.getStyle(),fsize);
            g.setFont(tmp_font);
            model.mapSymbolRenderer.paintLabelString(g,this,label,tmp_pt,tmp_font);
        }
        model.mapSymbolRenderer.paintIcon(g,this,p0,d0,io,img,selected);
        // Clearing the shared font makes the next call build a new one from the font it is given.
        tmp_font=null;
    }

    /**
     * Turns a screen pixel position into a 0 to 1000 scale using integer division; for example x
     * 250, deltax 50 and wid 400 give p.x 500. virtX and virtY are not updated.
     */
    void move(int x,int y,int wid,int ht) {
        p.x=(x-deltax)*1000/wid;p.y=(y-deltay)*1000/ht;
    }

    /**
     * Each axis moves only when its flag is set and the new coordinate lies strictly inside the
     * bounds. The bounds are the model's virtual area, or the parent's rectangle when the parent
     * enforces containment. For example, with a parent at x 100 and width 200, p.x 290 with dx 20
     * would give 310, so x stays at 290. Only the top-left point is checked, not the far edge.
     */
    void moveDelta(int dx,int dy,int wid,int ht,MapModel model,boolean moveTowardsX,boolean moveTowardsY) {
        Point stp=new Point(0,0);
        Point endp=new Point(model.virtualWidth,model.virtualHeight);
        if(getParent() != null && getParent().getContainment()) {
            MapContainerComponent parent = getParent();
            stp.x = parent.p.x;
            stp.y = parent.p.y;
            endp.x = parent.p.x+parent.dim.width;
            endp.y = parent.p.y+parent.dim.height;
        }
        if ((p.x+dx>stp.x) && (p.x+dx<endp.x) && moveTowardsX){
            p.x+=dx;
        }
        if ((p.y+dy>stp.y) && (p.y+dy<endp.y) && moveTowardsY){
            p.y+=dy;
        }
    }

    /**
     * Offsets that move subtracts from the pointer position.
     */
    transient int deltax=0,deltay=0;

    /**
     * Assumes the model is a DefaultMapModel, and leaves the hit test to its renderer.
     */
    MapSymbolComponent downInObject(int x,int y,MapModel model){
        if(((DefaultMapModel)model).mapSymbolRenderer.downInObject(x,y,this))
            return this;
        else
            return null;
    }


    /**
     * Tests against a box the size of the image, centred on p0. For example, a 16 by 16 image at
     * p0 (100,100) covers x from 92 up to but not including 108.
     */
    public boolean downInStatusImage(int x, int y, MapModel model, Image image)
    {
        ImageIcon icon=new ImageIcon(image);
        Rectangle rectangle=new Rectangle(p0.x-icon.getIconWidth()/2, p0.y-icon.getIconHeight()/2, icon.getIconWidth(), icon.getIconHeight());
        if(rectangle.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Reports whether the symbol lies inside rect. For objType 0, only the inner half, from the
     * quarter point to the three-quarter point on each axis, must be inside. Other types need both
     * the top-left and bottom-right corners inside.
     */
    boolean inRectangle(Rectangle rect)
    {
        if(p0==null||d0==null) return false;
        if(objType==0) { // If rectangle type
            if(rect.contains(p0.x + d0.width/4,p0.y + d0.height/4)) {
                if(rect.contains(p0.x + d0.width*3/4,p0.y + d0.height*3/4)) return true;
            }

        }
        else
            if(rect.contains(p0.x,p0.y)) {
                if(rect.contains(p0.x+d0.width,p0.y+d0.height))
                    return true;
            }
        return false;
    }

    public void setSelected(boolean  selected){this.selected=selected;}
    public boolean  getSelected(){return selected;}


    boolean toggleSelected(){
        if (selected)
            selected=false;
        else
            selected=true;
        return selected;
    }

    /**
     * Null strings are written as the text "null", except label, which becomes "", and
     * setParameter turns "null" back into null on input. User properties are copied last, so one
     * with a built-in name such as "x" replaces the built-in value.
     */
    public Properties getProperties()
    {
        Properties p = new Properties();
        if (name!=null) p.put("name",name);
        else p.put("name","null");
        if (label!=null) p.put("label",label);
        else p.put("label","");
        if(objName!=null) p.put("objName",objName);
        else p.put("objName","null");
        if(menuName!=null) p.put("menuName",menuName);
        else p.put("menuName","null");
        if(iconName!=null) p.put("iconName",iconName);
        else p.put("iconName","null");
        if(mapName!=null) p.put("mapName",mapName);
        else p.put("mapName","null");
        if(webNMS!=null) p.put("webNMS",webNMS);
        else p.put("webNMS","null");
        if(parentName!=null) p.put("parentName",parentName);
        else p.put("parentName","null");
        if(groupName!=null) p.put("groupName",groupName);
        else p.put("groupName","null");
        p.put("status",String.valueOf(status));
        p.put("objType",String.valueOf(objType));
        p.put("x",String.valueOf(this.p.x));
        p.put("y",String.valueOf(this.p.y));
        p.put("width",String.valueOf(dim.width));
        p.put("height",String.valueOf(dim.height));
        p.put("vx",String.valueOf(virtX));
        p.put("vy",String.valueOf(virtY));
        p.put("vwidth",String.valueOf(virtWidth));
        p.put("vheight",String.valueOf(virtHeight));
        p.put("anchored",String.valueOf(anchored));
        p.put("mapWidth",String.valueOf(mapWidth));
        p.put("mapHeight",String.valueOf(mapHeight));
        if(getType()!=null) {
            p.put("type",getType());
        }
        if (userProperties!=null){
            Enumeration en=userProperties.keys();
            while(en.hasMoreElements()){
                String key=(String)en.nextElement();
                String val=userProperties.getProperty(key);
                if(val!=null) p.put(key,val);
                else p.put(key,"");
            }
        }
        return p;
    }

    /**
     * Built-in keys are checked first. x, y and the virtual keys have no case here, so they are
     * looked up among the user properties. width and height match in any case.
     */
    public String getProperty(String str) {
        if(str.equals("name")) return name;
        if(str.equals("label")) return label;
        if(str.equals("objName")) return objName;
        if(str.equals("menuName")) return menuName;
        if(str.equals("iconName")) return iconName;
        if(str.equals("status")) return String.valueOf(status);
        if(str.equals("mapName")) return mapName;
        if(str.equals("webNMS")) return webNMS;
        if(str.equals("parentName")) return parentName;
        if(str.equals("groupName")) return groupName;
        if(str.equals("objType")) return String.valueOf(objType);
        if(str.equalsIgnoreCase("width")) return String.valueOf(dim.width);
        if(str.equalsIgnoreCase("height")) return String.valueOf(dim.height);

        if(str.equals("anchored")) return String.valueOf(anchored);
        if(str.equals("mapWidth")) return String.valueOf(mapWidth);
        if(str.equals("mapHeight")) return String.valueOf(mapHeight);
        if (userProperties!=null){
            Enumeration en=userProperties.keys();
            while(en.hasMoreElements()){
                String key=(String)en.nextElement();
                String val=userProperties.getProperty(key);
                if (str.equals(key))
                    return val;
            }
        }
        return null;
    }

    /**
     * Fills in defaults from the icon data for the symbol's "type", changing the caller's
     * Properties in place. For x, y, width, height and objType, only a value of "-1" is replaced;
     * any other key is filled when it is absent or "null". For example, width "-1" with an icon
     * width of "60" becomes "60", while width "80" stays. An uppercase "TYPE" key is always
     * removed.
     */
    void getDefaultPropertiesFromMapIcon(Properties symbProp) {
        Hashtable iconHash=NmsClientUtil.mapIconDataReader.getTypeVsProperties();
        String type=(String)symbProp.get("type");
        if (null == type) {
            //do nothing
        }
        else {
            if ("SnmpNode".equals(type)) type = "snmp-node"; //changes made for compatibility
            setType(type);
            Properties iconProp=(Properties)iconHash.get(type);
            if(iconProp != null) {
                Enumeration en=iconProp.keys();
                while(en.hasMoreElements()) {
                    String iconKey=(String)en.nextElement();
                    String iconVal=(String)iconProp.get(iconKey);
                    String symbVal=symbProp.getProperty(iconKey);
                    if (symbVal!=null) {
                        if((("x".equals(iconKey)) || ("y".equals(iconKey)) || ("width".equals(iconKey)) || ("height".equals(iconKey)) ||("objType".equals(iconKey))) || ("objType".equals(iconKey))) {
                            if (symbVal.trim().equals("-1")) {
                                symbProp.put(iconKey,iconVal);
                            }
                        }
                        else if (symbVal.trim().equals("null")) {
                            symbProp.put(iconKey,iconVal);
                        }
                    }
                    else {
                        symbProp.put(iconKey,iconVal);
                    }
                }
            }
        }
        symbProp.remove("TYPE");
    }

    /**
     * Defaults are merged before any key is applied, so setParameter sees the combined values.
     * Each key sets only its own field, so the order in which they are visited does not change the
     * result.
     */
    public void setProperties(Properties p)
    {
        getDefaultPropertiesFromMapIcon(p);
        Enumeration e=p.propertyNames();
        while(e.hasMoreElements()){
            String nam=(String)e.nextElement();
            String val=(String)p.get(nam);
            setParameter(nam,val);
        }
    }


    /**
     * A null type gives 1. A known name gives its stored code. An unknown string is parsed as a
     * number, mapped back to a name and looked up again; for example, with objTypes {"rect":"0"},
     * the input "0" gives "rect" and then 0. A number with no name ends at null and gives 1, and
     * non-numeric text is logged and gives 1.
     */
    public static int getIntObjType(String type)
    {
        if(type==null) return 1;
        if(objTypes.get(type)==null){
            try{
                return getIntObjType(getStrObjType(Integer.parseInt(type)));
            }catch(NumberFormatException err) {System.err.println(CommonUtilCarrier.getInstance().GetString("Invalid object type: ")+type);}
            return 1;
        }
        int value=1;
        try{
            value=Integer.parseInt((String)objTypes.get(type)); }
        catch(NumberFormatException err) { System.err.println(CommonUtilCarrier.getInstance().GetString("Invalid object type:")+type+"::"+objTypes.get(type));
        }
        return value;
    }

    /**
     * Returns the first key whose value matches the code, or null when none does. Hashtable order
     * is unspecified, so if two names share a code, either may be returned.
     */
    public static String getStrObjType(int objtype)
    {
        String strObjType=Integer.toString(objtype);
        String type=null;
        for(Enumeration keys=objTypes.keys();keys.hasMoreElements();){
            String key=(String)keys.nextElement();
            if(objTypes.get(key).equals(strObjType)) {
                type=key;
                break;
            }
        }
        return type;
    }

    /**
     * Joins name and mapName with a tab; a null name appears as "null". getKeyName names the two
     * fields in the same layout.
     */
    public String getKey() { return name + "\t" + mapName;}
    public String getKeyName() { return "name\tmapName";}


    /**
     * userProperties, dim and p are copied, so edits to them do not reach the original.
     * linksConnected, p0, d0 and labelSize are still shared with the original.
     */
    public Object clone()
    {
        try {
            MapSymbolComponent cloneObj= (MapSymbolComponent) super.clone();
            if(userProperties!=null) cloneObj.userProperties=(Properties)userProperties.clone();
            cloneObj.dim=new Dimension(dim);
            cloneObj.p=new Point(p);
            return cloneObj;
        }
        catch(CloneNotSupportedException cnse) {
            System.err.println(CommonUtilCarrier.getInstance().GetString(" Exception cloning mapsymbol ")+name+" "+cnse);      return null;
        }
    }

    /**
     * Kept so that PropAction reads values from the form built most recently.
     */
    transient PropForm form=null;

    public PropForm getPropForm()
    {
        return getPropForm(false);
    }

    /**
     * Set by setAnchored.
     */
    double tempWidth,tempHeight;

    /**
     * Each property takes two slots, a label followed by its editor. The ten core keys, which
     * getProperties always writes, take fixed slots 0 to 19, and any other key takes the next free
     * pair from 20 onward. The last two slots hold the save checkbox, so the array is filled
     * exactly. The status field is read-only text when addObjCall is set and objName is non-empty;
     * otherwise it is a severity choice.
     */
    public PropForm getPropForm(boolean addObjCall)
    {
        Properties prop = getProperties();
        prop.remove("DISCRIMINATOR");
        GUIElement staCh = null;
        String statusStr = SeverityInfo.getInstance().getName(status);
        if( addObjCall && (objName != null &&
                !objName.equals("")) ) {
            staCh = new GUIElement("status","textfield", statusStr, false,"false");
        } else {
            staCh = new GUIElement("status","choice", statusStr, false,"false");
            staCh.values = getSeverityNames();
        }
        GUIElement anchor = new GUIElement("anchored","choice",(String)prop.get("anchored"),false);
        String[] truFal = {"true","false"};
        anchor.values = truFal;
        // Uses the "managed" value only if it exists as a user property.
        GUIElement manage = new GUIElement("managed","choice",(String)prop.get("managed"),false);
        manage.values = truFal;
        GUIElement []props=new GUIElement[2*prop.size()+2];
	
        int j = 20,i = 0;
        Enumeration e=prop.propertyNames();
        while(e.hasMoreElements()){
            String nam=(String)e.nextElement();
            String val=(String)prop.get(nam);
            if (nam.equals("name")) i=0;
		else 
	if (nam.equals("objName")) i=2;
	else
	if (nam.equals("label")) {i=4;
		// An empty or "null" label is shown as "Symbol".
		if (val != null && (val.equals("") || val.equals("null"))) val="Symbol";// default symbol name
	}
	else
        	if (nam.equals("status")) i=6;
		else
		if (nam.equals("iconName")) i=8;
		else
		if (nam.equals("objType")) {i=10; val = getStrObjType(objType);}
		else
		if (nam.equals("x")) i=12;
		else
		if (nam.equals("y")) i=14;
		else
		if (nam.equals("width")) i=16;
		else
		if (nam.equals("height")) i=18;
		else {i=j; j+=2;}
		props[i++]= new GUIElement("label",CommonUtilCarrier.getInstance().GetString(nam));
            if (nam.equals("status")) props[i++]=staCh;
            else if (nam.equals("anchored")) props[i++]=anchor;
            else if (nam.equals("managed")) props[i++]=manage;
            else if (nam.equals("mapName"))
                props[i++]=new GUIElement(nam,"textfield",val,false,"false");
            else if (nam.equals("iconName"))
                props[i++]=new GUIElement(nam,"browse",val,false);
            else
            props[i++]=new GUIElement(nam,"textfield",val,false);

        }
        // The last two slots form the save checkbox; PropAction removes that key before applying
        // the values.
        props[2*prop.size()]=new GUIElement("label",CommonUtilCarrier.getInstance().GetString("Save Changes On Server"));
        props[2*prop.size()+1]=new GUIElement("Save Changes On Server","checkbox","false",true);

        form=new PropForm(CommonUtilCarrier.getInstance().GetString("Properties"),props,this);
        // A "helpdoc" property overrides the default help page.
        String help = (String) prop.get("helpdoc");
        if (help == null)
            help = NmsClientUtil.getHelpURL("Map_Symbol_Details");
        form.helpURL = MapApplet.MAPLET_ROOT+help;
        form.layout="GRIDBAG";
        return form;
    }

    /**
     * Returns false when no form has been built or it gives back no values. Otherwise it applies
     * the edited values, refreshes the menu bar of the map named in them, and sends the full
     * property set to the server when "Save Changes On Server" is "true".
     */
    public boolean PropAction(Event evt,Object arg){
        if(form==null) return false;
        String iconbefore=iconName;
        Properties p=form.getFilledProperties(); if(p==null) return false;
        String save = (String)p.remove("Save Changes On Server");
        setProperties(p);
        MapApplet app = MapSymbolComponent.app;
        MapApplet mapp = MapApplet.getMapAppletForUpdate(p.getProperty("mapName"));
        if(mapp!=null) mapp.updateMenuBar();

        if(save != null && save.equals("true")) {
            MapApplet app1 = MapSymbolComponent.app;
            app1.mapClientInitializer.masclient.setPropertiesOfMapObject
            ("mapsymbol", getProperties());
        }
        return true;
    }
    /**
     * Same value as getKey.
     */
    public String toString(){return getKey();}
    public void setLabelSize(Rectangle obj)
    {
        labelSize = obj;
    }

    public Rectangle getLabelSize()
    {
        return labelSize;
    }

    /**
     * Returns the severity names in the order SeverityInfo gives them, leaving out the name of the
     * info severity so it cannot be chosen in the form.
     */
    protected String[] getSeverityNames()
    {
        SeverityInfo sevInfo = SeverityInfo.getInstance();
        Vector snames = sevInfo.getNames();
        String info = sevInfo.getName(sevInfo.getInfo());
        if(snames != null && snames.contains(info)) {
            snames.removeElement(info);
        }
        String[] stas = new String[snames.size()];
        for(int i = 0; i < snames.size(); i++) {
            stas[i] = (String)snames.elementAt(i);
        }
        return stas;
    }
}
