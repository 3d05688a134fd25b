/*
 * Models a map link between two symbols named by source and dest, with a thickness, a link type
 * and destination coordinates. setParameter and setProperties parse the link keys and pass all
 * other keys to MapSymbol. getProperties and getProperty write the values back under "source",
 * "dest", "nx", "ny", "linkType" and "thickness", so they round-trip as strings.
 */
package com.adventnet.nms.mapdb;

import java.util.Enumeration;
import java.util.Properties;

public class MapLink extends MapSymbol {

    /**
     * A link starts with an empty label and icon name.
     */
    public MapLink() {
        super();
        this.setLabel("");
        this.setIconName("");
    }

    public MapLink(String name){
        this();
        this.setName(name);
    }

     
    protected String source = null;
    
    public String getSource() {
        return source;
    }

    public void setSource(String s) {
        source = s;
    }
    
    protected String dest = null;

    public String getDest() {
        return dest;
    }

    public void setDest(String s) {
        dest = s;
    }
    
     
    /**
     * Until it is set, getProperties reports this default, as it does for linkType, nx and ny
     * below.
     */
    protected int thickness = 3;
    
    public int getThickness() {
        return thickness;
    }
    
    public void setThickness(int i) {
        thickness = i;
    }
    
    
    protected int linkType = 1;
   
     public int getLinkType() {
        return linkType;
    }
    
    public void setLinkType(int i) {
        linkType = i;
    }
         
    
    protected int destX = -1;
    
    public int getDestX() {
        return destX;
    }
    
    public void setDestX(int x) {
        destX = x;
    }
    
    
    protected int destY = -1;
    
    public int getDestY() {
        return destY;
    }
    
    public void setDestY(int y) {
        destY = y;
    }
    

    @Override
    public void setParameter(String nam, String val){
        // Null names or values are ignored. Numeric values are trimmed before parsing, so " 40 "
        // for "nx" sets destX to 40. A blank or "null" numeric value reaches parseInt as null and
        // throws NumberFormatException. That exception is printed and the field keeps its old
        // value.
        if ( (nam == null) || (val == null) ) return;
        try{
            if ( nam.equals("source")) {
                source = checkVal(val);
            }
            else if ( nam.equals("dest")) {
               dest = checkVal(val);
            }
            else if ( nam.equals("linkType")) {
                linkType = Integer.parseInt(checkVal(val));
            }
            else if ( nam.equals("nx")) {
                destX = Integer.parseInt(checkVal(val));
            }
            else if ( nam.equals("ny")) {
                destY = Integer.parseInt(checkVal(val));
            }
            else if ( nam.equals("thickness")) {
                thickness = Integer.parseInt(checkVal(val));
            }
            else super.setParameter(nam,val);
        }
        catch (NumberFormatException ne){
            System.err.println("Invalid number format: "+ne);
        }
    }

    /**
     * Trims the value; an empty string or the text "null" becomes null.
     */
    private String checkVal(String val){
        if ( val.trim().equals("") ) val = null;
        else 
            if ( val.trim().equals("null")) val = null;
            else
                val = val.trim();
        return val;
    }


    @Override
    public Properties getProperties(){
        Properties p = super.getProperties();
        // A null source or dest is written as the text "null", which setParameter reads back as
        // null.
        if ( source != null ) p.put("source",source);
        else p.put("source","null");

        if (dest != null ) p.put("dest",dest);
        else p.put("dest","null");

        p.put("nx" ,String.valueOf(destX));
        p.put("ny" ,String.valueOf(destY));
        p.put("linkType" ,String.valueOf(linkType));
        p.put("thickness" , String.valueOf(thickness) );
        return p;
    }

    @Override
    public String getProperty(String key){
        String val = null;
        // A value from MapSymbol wins; link keys are consulted only when it returns null. Unlike
        // getProperties, a null source or dest comes back here as null rather than "null".
        if ( (val = super.getProperty(key)) != null ) return val;

        if ( key.equals("source")) return source;
        if ( key.equals("dest"  )) return dest;
        if ( key.equals("nx"    )) return String.valueOf(destX);
        if ( key.equals("ny"    )) return String.valueOf(destY);
        if ( key.equals("linkType" )) return String.valueOf(linkType);
        if ( key.equals("thickness" )) return String.valueOf(thickness);

        return null;
    }

    @Override
    public void setProperties(Properties p){
          if ( p == null ) return;
          // Each key goes through setParameter, so link keys are parsed here and all others reach
          // MapSymbol.
          for ( Enumeration e
             = p.propertyNames();e.hasMoreElements();){
            String nam = (String)e.nextElement();
            String val = p.getProperty(nam);
            setParameter(nam,val);
          }
    }

    @Override
    public Object clone(){
        // Relies on MapSymbol.clone returning a MapLink; otherwise the cast throws
        // ClassCastException.
        MapLink cloneObj = (MapLink) super.clone();
        return cloneObj;
    }

}
