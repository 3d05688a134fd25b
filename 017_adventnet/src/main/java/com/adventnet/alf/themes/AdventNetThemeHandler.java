/*
 * Supplies Swing's Metal look and feel with colors and fonts taken from a theme. A parser turns a
 * theme name into two tables of strings, one of basic colors and one of overridden colors, and
 * each table is converted into ColorUIResource values held in static fields that every instance
 * shares. Each color getter returns its table entry when there is one, and otherwise falls back to
 * a basic color, to a built-in default of this class, or to MetalTheme's own version. Conversion
 * and lookup call each other: a color given by name is resolved through the getters, and while a
 * table is still being built those getters read the partly converted one. Fonts are built lazily
 * from system properties, with Dialog defaults, and cached per instance. Until setNewTheme or
 * setDefaultMetalTheme runs, every basic color is its built-in default, unless another instance
 * has already set the shared tables.
 */
package com.adventnet.alf.themes;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Handler for AdventNetTheme.
 */
public class AdventNetThemeHandler extends MetalTheme{

    /**
     * Supplies the two string tables and the theme descriptions. It is created once in the
     * constructor and reused for every theme change.
     */
    private AdventNetThemeParser parser = null;

    /**
     * Holds the converted basic colors and is shared by all instances because it is static. It is
     * null until a theme is set, and it is also null while setNewTheme converts the basic table.
     */
    private static Hashtable basicColorResource = null ;
    /**
     * Holds the converted overridden colors and is also static. It is null until a theme is set
     * and while setNewTheme converts both tables, and getColorResource hands out this same table.
     */
    private static Hashtable overridenColorResource = null ;

    /**
     * Built-in defaults that checkForExistenceOf returns when a primary color is absent from the
     * table it searches. For example, an empty table gives primary2 as ColorUIResource(153, 153,
     * 204).
     */
    private final  ColorUIResource  primary1 = new ColorUIResource( 102, 102, 153 );
    private final  ColorUIResource  primary2 = new ColorUIResource( 153, 153, 204 );
    private final  ColorUIResource  primary3 = new ColorUIResource( 204, 204, 255 );

    /**
     * Built-in defaults for secondary1 to secondary3, used in the same way as the primaries.
     */
    private final  ColorUIResource  secondary1 = new ColorUIResource( 102, 102, 102 );
    private final  ColorUIResource  secondary2 = new ColorUIResource( 153, 153, 153 );
    private final  ColorUIResource  secondary3 = new ColorUIResource( 204, 204, 204 );

    /**
     * Fonts are built on first request and kept for the life of the instance. controlFont serves
     * the control, menu and window title fonts alike.
     */
    private FontUIResource  controlFont;
    private FontUIResource  systemFont;
    private FontUIResource  userFont;
    private FontUIResource  smallFont;
    /**
     * Raw strings of every key this instance has converted, basic and overridden together. The map
     * is created on first use and never cleared, so a later theme overwrites keys of the same name
     * but leaves other keys from earlier themes in place.
     */
    private Hashtable colorStringDetails = null ;

   
    /**
     * Description of the last theme set through setNewTheme; setDefaultMetalTheme leaves it
     * unchanged.
     */
    public String themeDescription = "" ;
    
    /**
     * The theme name reported to Metal, which stays the same whatever theme is loaded.
     */
    public String getName() { return "Default"; }

    /**
     * Constructor : creates a new instance of AdventNetThemeHandler.
     */
    public AdventNetThemeHandler(){
	// The constructor sets only the parser, so the color tables keep whatever the static fields
	// already hold.
	parser = new AdventNetThemeParser();
    }

    /**
     * Sets MetalLook & Feel to default settings..
     */
    public void setDefaultMetalTheme(){
        // Both tables become empty rather than null. Every basic getter then falls back to its
        // built-in default, and every overridden getter falls back to its basic color or to
        // MetalTheme's default.
        basicColorResource = null;
        overridenColorResource = null;
        basicColorResource =  convertToUIResource(new Hashtable());
        overridenColorResource = convertToUIResource(new Hashtable());
    }

    /**
     * Sets given settings to MetalLook & Feel.
     * @param themeName the name of the theme file.
     */
    public void setNewTheme(String themeName){
	// Both static tables are cleared before any conversion, so names resolved during conversion
	// see neither table of the previous theme. Basic lookups read the table being built, and
	// overridden lookups take their fallbacks. If a conversion throws, that table stays null.
	basicColorResource = null;
	overridenColorResource = null;
        // A null name gives the same empty tables as setDefaultMetalTheme, but the description
        // below is still refreshed.
        if(themeName == null){
            basicColorResource = convertToUIResource(new Hashtable());
	    overridenColorResource = convertToUIResource(new Hashtable());
        }
	else {
	    // Element 0 of the parsed vector holds the basic color strings and element 1 holds the
	    // overridden ones.
	    Vector props = parser.parse( themeName );           
            // The basic table is converted and stored first, so that names in the overridden table
            // resolve against the new basic colors through checkForExistenceOf.
            basicColorResource = convertToUIResource((Hashtable)props.elementAt(0));
	    overridenColorResource = convertToUIResource((Hashtable)props.elementAt(1));
	}
	// The description is read from the parser after parsing, and also when the name was null.
	themeDescription = parser.getDescription( );
    }
   
    /**
     * Getter for property currentThemeDescription.
     * @return Value of property currentThemeDescription.
     *
     */
    public String getCurrentThemeDescription(){
       return themeDescription ;
    }
    
    /**
     * Looks up the description of any named theme without changing the current theme or
     * themeDescription.
     */
    public String getThemeDescription( String themeName ){
        return parser.getDescription( themeName );
    }
    
    /**
     * Holds the conversion in progress, or the last one that finished, and checkForExistenceOf
     * reads it while basicColorResource is null. Before any conversion it is empty, so lookups
     * made then give the built-in defaults.
     */
    private Hashtable resourceTable = new Hashtable() ;

    // Values are either "r-g-b" triples or names of other theme colors.
    private Hashtable convertToUIResource(Hashtable temp){
	// resourceTable is replaced before any entry is added, and checkForExistenceOf reads this same
	// field while basicColorResource is null. A name that is a key of the table being converted
	// resolves through that key's own string, whatever the enumeration order.
	resourceTable = new Hashtable() ;
	// A null table produces an empty result table.
	if(temp != null){
	    Enumeration e = temp.keys();
	    while(e.hasMoreElements ()) {
		String key = (String)e.nextElement ();
		String value = (String)temp.get( key ) ;
		// Each key is recorded before its value is parsed, so a string that later makes parsing
		// throw is still kept in colorStringDetails.
		if( colorStringDetails == null )
		     colorStringDetails = new Hashtable( ) ;
		colorStringDetails.put( key, value );
		
		// Any value with exactly three dash-separated parts is read as an r-g-b triple, e.g.
		// "102-102-153" becomes ColorUIResource(102, 102, 153). A non-number throws
		// NumberFormatException and a part outside 0..255 throws IllegalArgumentException from
		// Color. Any other value is a color name, resolved through this table's own strings or
		// getColorResourceFor, and an unknown name gives white.
		if( new StringTokenizer( value, "-" ).countTokens( ) == 3 ){
		    // The three parts go into the shared array field. Because there are exactly three
		    // tokens, i runs from 0 to 2 and cannot pass the end. StringTokenizer skips empty
		    // parts, so "1--2-3" also counts as three tokens.
		    int i = 0 ;
		    StringTokenizer tokens = new StringTokenizer(value,"-") ;
		    while( tokens.hasMoreTokens( ) ){
			array[i] = tokens.nextToken();
			i++ ;
		    }
		    resourceTable.put(key, new ColorUIResource( Integer.parseInt( array[0] ),
		     Integer.parseInt( array[1] ), Integer.parseInt( array[2] ) )) ;
		}
		else
		    resourceTable.put( key, resolveName( temp, value, temp.size( ) ) );	
	    }
	}
	// The returned table is the resourceTable field itself. The static field assigned from it and
	// this field stay the same object until the next conversion replaces the field.
	return resourceTable ;
    }

    // Follows a name through the strings of the table being converted, at most depth steps, then
    // falls back to getColorResourceFor.
    private Color resolveName( Hashtable temp, String name, int depth ){
	// Looking up the name rather than the value follows one step of a chain. For example, with
	// {focusColor:"primary2", primary2:"1-2-3"}, resolving "primary2" finds "1-2-3" and returns
	// ColorUIResource(1, 2, 3).
	String raw = (String)temp.get( name );
	// A name that is not a key of the table, or a chain longer than the table's size, is handed to
	// getColorResourceFor. For {a:"b", b:"a"}, which has size 2, "b" leads to "a" and then back to
	// "b" at depth 0, and getColorResourceFor("b") gives white. In a cycle of basic color names,
	// the result can depend on which keys were already converted.
	if( raw == null || depth <= 0 )
	    return getColorResourceFor( name );
	if( new StringTokenizer( raw, "-" ).countTokens( ) == 3 )
	    return newUIResource( name, raw );
	// Each step uses up one unit of depth, so the recursion ends after at most as many steps as
	// the table has entries.
	return resolveName( temp, raw, depth - 1 );
    }
 
    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getPrimary1(){
	
        // A basic color comes from the basic table. If the key is absent, checkForExistenceOf
        // gives the entry of the table being converted or the built-in default.
        return  basicColorResource == null  || ((basicColorResource.get( "primary1" )) == null) ?
	 checkForExistenceOf( "primary1" ): (ColorUIResource)basicColorResource.get("primary1") ;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getPrimary2(){
        // Unlike several overridden getters, a basic getter never falls back to a different color
        // name. An absent key always ends at that color's own built-in default.
        return  basicColorResource == null  || ((basicColorResource.get( "primary2" )) == null) ?
	  checkForExistenceOf( "primary2" ): (ColorUIResource)basicColorResource.get("primary2");
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getPrimary3(){
        return basicColorResource == null  || ((basicColorResource.get( "primary3" )) == null) ?
	 checkForExistenceOf( "primary3" ): (ColorUIResource)basicColorResource.get("primary3");
    }

    /**
     * The six basic getters implement MetalTheme's abstract primary and secondary colors.
     * MetalTheme builds its other default colors from these and from getBlack and getWhite, so
     * every fallback to super further down passes through them.
     */
    public ColorUIResource getSecondary1(){
        return basicColorResource == null  || ((basicColorResource.get( "secondary1" )) == null) ?
	 checkForExistenceOf( "secondary1" ): (ColorUIResource)basicColorResource.get("secondary1");
    }

    public ColorUIResource getSecondary2(){
        return basicColorResource == null  || ((basicColorResource.get( "secondary2" )) == null) ?
	 checkForExistenceOf( "secondary2" ): (ColorUIResource)basicColorResource.get("secondary2");
    }

    public ColorUIResource getSecondary3(){
        return basicColorResource == null  || ((basicColorResource.get( "secondary3" )) == null) ?
	 checkForExistenceOf( "secondary3" ): (ColorUIResource)basicColorResource.get("secondary3");
    }

    public ColorUIResource getFocusColor(){
        // Overridden colors fall back through checkForExistenceOf rather than getPrimary2. Once
        // the basic table is set, the fallback is that table's primary2 if it has one, else the
        // built-in default.
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "focusColor" )) == null ) ? checkForExistenceOf( "primary2" ):(ColorUIResource)overridenColorResource.get("focusColor");   
    }

    public  ColorUIResource getDesktopColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "desktopColor" )) == null ) ? checkForExistenceOf( "primary2" ):
	 (ColorUIResource)overridenColorResource.get("desktopColor");
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getControl(){
        // Control falls back to secondary3, the same basic color that menuBackground falls back to
        // below.
        return overridenColorResource == null ||
	   ((overridenColorResource.get( "control" )) == null ) ? checkForExistenceOf( "secondary3" ):
	(ColorUIResource)overridenColorResource.get("control");
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getControlShadow(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlShadow" )) == null ) ? checkForExistenceOf( "secondary2" ):(ColorUIResource)overridenColorResource.get("controlShadow");
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return ColorUIResource.
     */
    public ColorUIResource getControlDarkShadow(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlDarkShadow" )) == null ) ? checkForExistenceOf( "secondary1" ):(ColorUIResource)overridenColorResource.get("controlDarkShadow");
    }

    /**
     * controlInfo, controlHighlight and controlDisabled fall back to MetalTheme's versions rather
     * than to a basic color read here.
     */
    public  ColorUIResource getControlInfo(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlInfo" )) == null ) ? super.getControlInfo( ):(ColorUIResource)overridenColorResource.get("controlInfo");
    }
    
    public ColorUIResource getControlHighlight(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlHighlight" )) == null ) ? super.getControlHighlight(  ):(ColorUIResource)overridenColorResource.get("controlHighlight");
    }
    
    /**
     * MetalTheme's default for this color is getSecondary2, which dispatches to the basic lookup
     * of this class.
     */
    public ColorUIResource getControlDisabled(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlDisabled" )) == null ) ? super.getControlDisabled(  ):(ColorUIResource)overridenColorResource.get("controlDisabled");
    }
    
    public ColorUIResource getPrimaryControl(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "primaryControl" )) == null ) ? checkForExistenceOf( "primary3" ):(ColorUIResource)overridenColorResource.get("primaryControl");
    }
    
    public ColorUIResource getPrimaryControlShadow(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "primaryControlShadow" )) == null ) ? checkForExistenceOf( "primary2" ):(ColorUIResource)overridenColorResource.get("primaryControlShadow");
    }
    
    public ColorUIResource getPrimaryControlDarkShadow(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "primaryControlDarkShadow" )) == null ) ? checkForExistenceOf( "primary1" ):(ColorUIResource)overridenColorResource.get("primaryControlDarkShadow");
    }
    
    public ColorUIResource getPrimaryControlInfo(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "primaryControlInfo" )) == null ) ? super.getPrimaryControlInfo(): 
	 (ColorUIResource)overridenColorResource.get("primaryControlInfo");
    }
    
    public ColorUIResource getPrimaryControlHighlight(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "primaryControlHighlight" )) == null ) ? super.getPrimaryControlHighlight(  ):
	 (ColorUIResource)overridenColorResource.get("primaryControlHighlight");
    }
    
    public ColorUIResource getSystemTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "systemTextColor" )) == null ) ? checkForExistenceOf( "primary1" ):(ColorUIResource)overridenColorResource.get("systemTextColor");
    }
    
    /**
     * MetalTheme's getControlTextColor returns getControlInfo, which dispatches to the override
     * above. An overridden controlInfo therefore also colors control text when controlTextColor is
     * absent.
     */
    public ColorUIResource getControlTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "controlTextColor" )) == null ) ? super.getControlTextColor(  ):(ColorUIResource)overridenColorResource.get("controlTextColor");
    }
    
    /**
     * MetalTheme's version returns getControlDisabled, and its getControlDisabled returns
     * getSecondary2. With neither key overridden, the chain ends at the basic secondary2.
     */
    public ColorUIResource getInactiveControlTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "inactiveControlTextColor" )) == null ) ? super.getInactiveControlTextColor(  ):(ColorUIResource)overridenColorResource.get("inactiveControlTextColor");
    }
    
    public ColorUIResource getInactiveSystemTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "inactiveSystemTextColor" )) == null ) ? checkForExistenceOf( "secondary2" ):(ColorUIResource)overridenColorResource.get("inactiveSystemTextColor");
    }
    
    public ColorUIResource getUserTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "userTextColor" )) == null ) ? super.getUserTextColor(  ):(ColorUIResource)overridenColorResource.get("userTextColor");
    }
    
    public ColorUIResource getTextHighlightColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "textHighlightColor" )) == null ) ? checkForExistenceOf( "primary3" ):(ColorUIResource)overridenColorResource.get("textHighlightColor");
    }
    
    public ColorUIResource getHighlightedTextColor(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "highlightedTextColor" )) == null ) ? super.getHighlightedTextColor(  ):(ColorUIResource)overridenColorResource.get("highlightedTextColor");
    }
    
    /**
     * With no override, MetalTheme's window background is its white, which the getWhite below
     * leaves unchanged.
     */
    public ColorUIResource getWindowBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "windowBackground" )) == null ) ? super.getWindowBackground(  ):(ColorUIResource)overridenColorResource.get("windowBackground");
    }
    
    /**
     * The active title background falls back to primary3, while both inactive title colors below
     * keep MetalTheme's defaults.
     */
    public ColorUIResource getWindowTitleBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "windowTitleBackground" )) == null ) ? checkForExistenceOf( "primary3" ):(ColorUIResource)overridenColorResource.get("windowTitleBackground");
    }
    
    public ColorUIResource getWindowTitleForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "windowTitleForeground" )) == null ) ? super.getWindowTitleForeground(  ):(ColorUIResource)overridenColorResource.get("windowTitleForeground");
    }
    
    public ColorUIResource getWindowTitleInactiveBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "windowTitleInactiveBackground" )) == null ) ? super.getWindowTitleInactiveBackground(  ):(ColorUIResource)overridenColorResource.get("windowTitleInactiveBackground");
    }
    
    public ColorUIResource getWindowTitleInactiveForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "windowTitleInactiveForeground" )) == null ) ? super.getWindowTitleInactiveForeground(  ):(ColorUIResource)overridenColorResource.get("windowTitleInactiveForeground");
    }
    
    public ColorUIResource getMenuBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "menuBackground" )) == null ) ? checkForExistenceOf( "secondary3" ):(ColorUIResource)overridenColorResource.get("menuBackground");
    }
    
    public ColorUIResource getMenuForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "menuForeground" )) == null ) ? super.getMenuForeground(  ):(ColorUIResource)overridenColorResource.get("menuForeground");
    }
    
    public ColorUIResource getMenuSelectedBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "menuSelectedBackground" )) == null ) ? checkForExistenceOf( "primary2" ):(ColorUIResource)overridenColorResource.get("menuSelectedBackground");
    }
    
    public ColorUIResource getMenuSelectedForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "menuSelectedForeground" )) == null ) ? super.getMenuSelectedForeground(  ):(ColorUIResource)overridenColorResource.get("menuSelectedForeground");
    }
    
    public ColorUIResource getMenuDisabledForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "menuDisabledForeground" )) == null ) ? checkForExistenceOf( "secondary2" ):(ColorUIResource)overridenColorResource.get("menuDisabledForeground");
    }
    
    public ColorUIResource getSeparatorBackground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "separatorBackground" )) == null ) ? super.getSeparatorBackground(  ):(ColorUIResource)overridenColorResource.get("separatorBackground");
    }
    
    public ColorUIResource getSeparatorForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "separatorForeground" )) == null ) ? checkForExistenceOf( "primary1" ):(ColorUIResource)overridenColorResource.get("separatorForeground");
    }
    
    public ColorUIResource getAcceleratorForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "acceleratorForeground" )) == null ) ? checkForExistenceOf( "primary1" ):(ColorUIResource)overridenColorResource.get("acceleratorForeground");
    }
    
    public ColorUIResource getAcceleratorSelectedForeground(){
        return overridenColorResource == null ||
	 ((overridenColorResource.get( "acceleratorSelectedForeground" )) == null ) ? super.getAcceleratorSelectedForeground(  ):(ColorUIResource)overridenColorResource.get("acceleratorSelectedForeground");
    }
    
    /**
     * White and black ignore both tables, so no key in a theme can change them.
     */
    public ColorUIResource getWhite(){
        return super.getWhite(  );
    }
    
    public ColorUIResource getBlack(){
        return super.getBlack(  );
    }
    
    /**
     * Three-slot buffer for the parts of an r-g-b string. convertToUIResource and newUIResource
     * share it, and each parse overwrites it.
     */
    String[] array = new String[3] ;
    /**
     * resolveName calls this only for strings that already split into exactly three parts, so the
     * loop fills array[0] to array[2].
     */
    private  ColorUIResource newUIResource( String key, String color ){ 
	int i = 0 ;
        StringTokenizer tokens = new StringTokenizer(color,"-") ;
        while( tokens.hasMoreTokens( ) ){
            array[i] = tokens.nextToken();
	    i++ ;
        }
	// Parse failures here propagate through resolveName and convertToUIResource and out of
	// setNewTheme, just as on the direct triple path.
	return new ColorUIResource( Integer.parseInt( array[0] ), Integer.parseInt( array[1] ), Integer.parseInt( array[2] ) ) ;	
    }
    
    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public FontUIResource getControlTextFont(){
        // Font.getFont reads the named system property and decodes it as a font, and it returns
        // the Dialog bold 12 default when the property is unset. The result is cached, so the
        // property is read once per instance.
        if ( controlFont == null ){
            try{
                controlFont = new FontUIResource(Font.getFont("swing.plaf.metal.controlFont", 
                    new Font("Dialog", Font.BOLD, 12)));
            }catch(Exception e){
                controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
        }
        return controlFont;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public FontUIResource getSystemTextFont(){
        // Follows the same scheme as the control font, with its own property and a plain 12-point
        // default.
        if ( systemFont == null){
            try{
                systemFont = new FontUIResource(Font.getFont(
                    "swing.plaf.metal.systemFont", new Font("Dialog", Font.PLAIN, 12)));
            }catch(Exception e){
                systemFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }
        }
        return systemFont;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public FontUIResource getUserTextFont(){
        // The user text font uses the same plain 12-point default as the system font but reads a
        // separate property and has its own cache.
        if ( userFont == null ){
            try{
                userFont = new FontUIResource(Font.getFont(
                    "swing.plaf.metal.userFont", new Font("Dialog", Font.PLAIN, 12)));
            }catch(Exception e){
                userFont = new FontUIResource("Dialog", Font.PLAIN, 12);
            }
        }
        return userFont;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public FontUIResource getMenuTextFont(){
        // Shares controlFont with getControlTextFont and getWindowTitleFont, so whichever of the
        // three runs first fixes the font for all of them.
        if ( controlFont == null ){
            try{
                controlFont = new FontUIResource(Font.getFont(
                    "swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            }catch(Exception e){
                controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
        }
        return controlFont;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public FontUIResource getWindowTitleFont(){
        if ( controlFont == null ){
            try{
                controlFont = new FontUIResource(Font.getFont(
                    "swing.plaf.metal.controlFont", new Font("Dialog", Font.BOLD, 12)));
            }catch(Exception e){
                controlFont = new FontUIResource("Dialog", Font.BOLD, 12);
            }
        }
        return controlFont;
    }

    /**
     * Overrides the method defined in MetalTheme.
     * @return FontUIResource.
     */
    public  FontUIResource getSubTextFont(){
	// The small font differs from the others only in its 10-point size and in the property it
	// reads.
	if ( smallFont == null ) {
            try{
                smallFont = new FontUIResource(Font.getFont("swing.plaf.metal.smallFont", 
                    new Font("Dialog", Font.PLAIN, 10)));
            }catch(Exception e){
                smallFont = new FontUIResource("Dialog", Font.PLAIN, 10);
            }
        }
        return smallFont;
    }
    
    /**
     * Getter for property colorResource.
     * @return Value of property colorResource.
     *
     */
    public static Hashtable getColorResource(){
	// Returns the static table of overridden colors itself, not a copy, and returns null until a
	// theme is set. A caller that changes this table changes what the overridden getters of every
	// instance return.
	return overridenColorResource ;
    }
    
    /**
     * Maps a color name to the matching getter, so a name in a theme file yields whatever that
     * getter returns at that moment, fallbacks included. Only "black" maps to getBlack. A null
     * name throws NullPointerException at the first equals.
     */
    public Color getColorResourceFor( String colorName ){
	if(colorName.equals( "primary1" ) )
	    return getPrimary1( );
	else if(colorName.equals( "primary2" ) )
	    return getPrimary2( );
	else if(colorName.equals( "primary3" ) )
	    return getPrimary3( );	
	else if(colorName.equals( "secondary1" ) )
	    return getSecondary1( );
        else if(colorName.equals( "secondary2" ) )
	    return getSecondary2( );
	else if(colorName.equals( "secondary3" ) )
	    return getSecondary3( );	
	else if(colorName.equals( "focusColor" ) )
	    return getFocusColor( );
        else if(colorName.equals( "desktopColor" ) )
	    return getDesktopColor( );		
	else if(colorName.equals( "control" ) )
	    return getControl( );
        else if(colorName.equals( "controlShadow" ) )
	    return getControlShadow( );		
	else if(colorName.equals( "controlInfo" ) )
	    return getControlInfo( );
        else if(colorName.equals( "controlDisabled" ) )
	    return getControlDisabled( );		
	else if(colorName.equals( "primaryControl" ) )
	    return getPrimaryControl( );
        else if(colorName.equals( "primaryControlShadow" ) )
	    return getPrimaryControlShadow( );		
	else if(colorName.equals( "primaryControlDarkShadow" ) )
	    return getPrimaryControlDarkShadow( );
        else if(colorName.equals( "primaryControlInfo" ) )
	    return getPrimaryControlInfo( );		
	else if(colorName.equals( "primaryControlHighlight" ) )
	    return getPrimaryControlHighlight( );
        else if(colorName.equals( "systemTextColor" ) )
	    return getSystemTextColor( );		
	else if(colorName.equals( "controlTextColor" ) )
	    return getControlTextColor( );
        else if(colorName.equals( "inactiveControlTextColor" ) )
	    return getInactiveControlTextColor( );		
	else if(colorName.equals( "inactiveSystemTextColor" ) )
	    return getInactiveSystemTextColor( );
        else if(colorName.equals( "userTextColor" ) )
	    return getUserTextColor( );		
	else if(colorName.equals( "textHighlightColor" ) )
	    return getTextHighlightColor( );
        else if(colorName.equals( "highlightedTextColor" ) )
	    return getHighlightedTextColor( );		
	else if(colorName.equals( "windowBackground" ) )
	    return getWindowBackground( );
        else if(colorName.equals( "windowTitleBackground" ) )
	    return getWindowTitleBackground( );		
	else if(colorName.equals( "windowTitleForeground" ) )
	    return getWindowTitleForeground( );
	else if(colorName.equals( "menuBackground" ) )
	    return getMenuBackground( );
        else if(colorName.equals( "menuForeground" ) )
	    return getMenuForeground( );		
	else if(colorName.equals( "menuSelectedBackground" ) )
	    return getMenuSelectedBackground( );
        else if(colorName.equals( "menuSelectedForeground" ) )
	    return getMenuSelectedForeground( );		
	else if(colorName.equals( "menuDisabledForeground" ) )
	    return getMenuDisabledForeground( );
        else if(colorName.equals( "separatorBackground" ) )
	    return getSeparatorBackground( );		
	else if(colorName.equals( "separatorForeground" ) )
	    return getSeparatorForeground( );
        else if(colorName.equals( "acceleratorForeground" ) )
	    return getAcceleratorForeground( );		
	else if(colorName.equals( "acceleratorSelectedForeground" ) )
	    return getAcceleratorSelectedForeground( );
	else if( colorName.equals( "black" ) )	
	    return getBlack( );
	return getWhite();
    }
    
    /**
     * The map is the instance field itself, and it stays null until this instance converts a
     * non-empty table.
     */
    public Hashtable getColorStringDetails( ){
        return colorStringDetails;
    }   
    
    // Looks up a basic color in the basic table, or in the last converted table while that is
    // unset, falling back to the built-in default.
    private ColorUIResource checkForExistenceOf( String colorName ){ 
	// Returns null for any name other than the six basic ones, and every caller in this class
	// passes one of those six.
	ColorUIResource color = null ;
	// The local variable shadows the field, so this.resourceTable is needed to reach the
	// conversion in progress.
	Hashtable resourceTable = basicColorResource != null ? basicColorResource : this.resourceTable ;
        if(colorName.equals( "primary1" ) ){
	    // Scanning the keys for an equal name finds the same entry that a get would. If none
	    // matches, the built-in field is used; with an empty table, for example, primary1 gives
	    // ColorUIResource(102, 102, 153).
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    } 
	    if( color == null )
		color = primary1 ;
	}
	// The blocks are separate ifs, but a name matches at most one of them, so only one block runs.
	if(colorName.equals( "primary2" ) ){
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    }
	   if( color == null )
               color = primary2 ;
	}
	if(colorName.equals( "primary3" ) ){
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    } 
	   if( color == null )
	       color = primary3 ;
	}	
	if(colorName.equals( "secondary1" ) ){
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    } 
	    if( color == null )
		color = secondary1 ;
	}
        if(colorName.equals( "secondary2" ) ){
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    }
	    if( color == null )
                color = secondary2 ;
	}
	if(colorName.equals( "secondary3" ) ){
	    Enumeration enumerate = resourceTable.keys( ) ; 
	    while( enumerate.hasMoreElements( ) ){
		String name =  (String)enumerate.nextElement( ) ;
		if( name.equals( colorName ) ){ 
		    color = (ColorUIResource)resourceTable.get( name ) ;
		    break ;
		}
	    } 
	   if( color == null )
	       color = secondary3 ;
	   // Only this block returns early; the others reach the final return with the value they set.
	   return color ;
	}
	return color ;
    }       
}
