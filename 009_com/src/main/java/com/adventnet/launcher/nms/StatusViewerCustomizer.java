/*
 * Builds a launcher form that edits StatusViewer start-up options and converts between the form
 * and an option string such as "-host localhost -port 8001 ... -RESOURCE_LOCALE en_US". Each
 * constructor calls init, which loads the static resource bundle and then, only on the first call,
 * creates the components, places them on a GridBagLayout and sets their text and styling.
 * getProperties reads the fields into the option string. setProperties and addProperties parse
 * that same format back into the fields. The Default button reapplies defaultValues, which the
 * constructor builds after init so that it uses the launcher's default locale.
 */
package com.adventnet.launcher.nms;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.tools.launcher.Launcher;
import com.adventnet.tools.launcher.LauncherInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/** Launcher panel for editing the StatusViewer start-up options
 *  (host, port, resource directory, resource properties and locale).
 */

public class StatusViewerCustomizer extends LauncherInterface  implements ActionListener{
   
    /**
     * Set true at the end of the first init call so that later calls rebuild nothing, even if
     * building the form threw part-way through.
     */
    private boolean initialized = false;
    private Applet applet = null;

    /**
     * Base name passed to Utility.getBundle; init replaces it with the RESOURCE_PROPERTIES
     * parameter whenever that parameter is non-null.
     */
    private String localePropertiesFileName = "statusResources" ;
    /**
     * Static, so all instances share one bundle and each init call replaces it; every visible
     * string and every error message in setUpProperties is looked up through it.
     */
    static BuilderResourceBundle resourceBundle = null;
    //declaration of variables
    
    JPanel Top = null;
    JTextField tfPort = null;
    JTextField tfHost = null;
    JLabel lfPort = null;
    JLabel lfHost = null;
    JLabel lfDirectory = null;
    JLabel lfProperties = null;
	JLabel lfLang = null;
    JTextField tfDirectory = null;
    JTextField tfProperties = null;
    JLabel lfEmpty1 = null;
    JLabel lfEmpty2 = null;
    JLabel lfEmpty3 = null;
    JPanel butPanel = null;
    JButton defaultButton = null;
	JLabel lfCountry = null;
    JComboBox comboLang = null;
    JComboBox comboCountry = null;
    /**
     * One constraints object reused for every component. setConstraints overwrites all its fields
     * before each add, and GridBagLayout keeps its own copy of the constraints when a component is
     * added.
     */
    GridBagConstraints cons = new GridBagConstraints();
    Insets inset;
	/**
	 * Supplies langVector and countryVector, the lists behind the language and country combo
	 * boxes.
	 */
	com.adventnet.nms.tools.utils.ReadLanguageCountry readLangCount = new com.adventnet.nms.tools.utils.ReadLanguageCountry();

    /**
     * Option string used when addProperties gets null or empty input and when Default is pressed;
     * assigned in both constructors after init.
     */
    private String defaultValues ;
    private boolean setPropertiesCalled = false;

	/**
	 * Initial values only; initVariables overwrites both with the launcher's default locale before
	 * the constructor builds defaultValues from them.
	 */
	String country = "US"; 
	String language = "en";
    /**
     * Creates every component and preselects the combo entries that match the launcher's default
     * locale. It must run before setUpGUI and setUpProperties, which use these fields, and it
     * registers this object as the Default button's listener.
     */
    public void initVariables()
    {
        //instantiation of variables
                
        Top = new JPanel();
        tfPort = new JTextField();
        tfHost = new JTextField();
        lfPort = new JLabel();
        lfHost = new JLabel();
        lfDirectory = new JLabel();
        lfProperties = new JLabel();
		lfLang = new JLabel();
        tfDirectory = new JTextField();
        tfProperties = new JTextField();
        lfEmpty1 = new JLabel();
        lfEmpty2 = new JLabel();
        lfEmpty3 = new JLabel();
        butPanel = new JPanel();
        defaultButton = new JButton();
		lfCountry = new JLabel();

		// For example, a default locale of fr_CA gives language "fr" and country "CA", which are
		// later matched against the first two characters of each combo entry.
		Locale locale = Launcher.getDefaultLocale();	
        language = locale.getLanguage();
        country = locale.getCountry();
		
		comboLang = new JComboBox(readLangCount.langVector);
		comboCountry = new JComboBox(readLangCount.countryVector);
        
        // Compares only the first two characters of each entry, so entries are expected to be at
        // least two characters long. There is no break, so if several entries share the prefix the
        // last one stays selected; if none match, the combo keeps its initial selection.
        int count = comboLang.getItemCount();
		for(int i = 0; i < count; i++)
		{
            String lang = (String)comboLang.getItemAt(i);
            String lan = lang.substring(0, 2);
			if(language.compareTo(lan) == 0)
			{
				comboLang.setSelectedItem(lang);	
			}
		}

        int numbers = comboCountry.getItemCount();
		for(int j = 0; j < numbers; j++)
		{
			String coun = (String)comboCountry.getItemAt(j);
            String cn = coun.substring(0, 2);
	        if(country.compareTo(cn) == 0)
			{
				comboCountry.setSelectedItem(coun);
			}   
		}
        

        //+++++++++++++++++++++++++ Add Action Listeners +++++++++++++++++++++++++++++++++++++++++
        defaultButton.addActionListener(this);
    }

         
    
    /**
     * Copies all eleven layout values into the shared cons object. A width or height of 0 is
     * GridBagConstraints.REMAINDER, meaning the cell spans to the end of its row or column.
     */
    public void setConstraints(int x, int y, int width, int height, double wtX, double wtY, int anchor, int fill, Insets inset, int padX, int padY)
    {
        cons.gridx = x;
        cons.gridy= y;
        cons.gridwidth = width;
        cons.gridheight = height;
        cons.weightx = wtX;
        cons.weighty = wtY;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = inset;
        cons.ipadx = padX;        
        cons.ipady = padY;
    }
    
    /**
     * Lays out a two-column grid: labels in column 0 for rows 1 to 6 and input fields in column 1
     * spanning the rest of the row. Rows 0 and 7 are spacers, row 8 holds the button panel and row
     * 9 a filler. Only the column-1 cells have weightx 0.1, so extra width goes to the fields
     * while the labels keep their preferred width.
     */
    public void setUpGUI(Container container)
    {
          
        container.add( Top,BorderLayout.CENTER );
        Top.setLayout( new GridBagLayout() );
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 2, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(tfPort, cons);   
        
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 1, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(tfHost, cons);   
        
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfPort, cons);   
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfHost, cons);   
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfDirectory, cons);   
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfProperties, cons);
		
		inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 5, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfLang, cons);
            
        
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 3, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(tfDirectory, cons);   
        
        
         
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 4, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(tfProperties, cons);   
            
        inset = new Insets(2, 2, 2, 2);
        // Full-width spacer row above the form, with a smaller 2-pixel inset than the 5-pixel
        // inset used for labels and fields.
        setConstraints(0, 0, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfEmpty1, cons);   
        
        
         
        inset = new Insets(2, 2, 2, 2);
        setConstraints(0, 7, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfEmpty2, cons);   
        
        
         
        inset = new Insets(2, 2, 2, 2);
        // Last row, with REMAINDER height and the only non-zero weighty, so extra vertical space
        // collects at the bottom and the form stays near the top.
        setConstraints(0, 9, 0, 0, 0.1d, 0.1d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfEmpty3, cons);   
        
        
         
        inset = new Insets(2, 2, 2, 2);
        setConstraints(0, 8, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(butPanel, cons);   
        
        
        // The button is centred in its own FlowLayout panel, which itself fills row 8 across the
        // grid.
        butPanel.setLayout (new FlowLayout (FlowLayout.CENTER, 10, 10));
        butPanel.add(defaultButton);
		
		inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 6, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(lfCountry, cons);
        
        
        // Add a combolanguage
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 5, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(comboLang, cons);   
        

		// Add  a combocountry
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 6, 0, 1, 0.1d, 0.0d, GridBagConstraints.WEST,GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(comboCountry, cons);   
        
        
	}

    /**
     * Sets text, tooltips, fonts, borders and colours. Each component has its own try block, so a
     * failure on one component is reported through showStatus and the remaining components are
     * still set up. The English phrases are bundle keys; the field defaults are also fetched
     * through the bundle.
     */
    public void setUpProperties()
    {  
        try {
            tfPort.setToolTipText(resourceBundle.getString("Specify the Port where Agent is running"));
            // The default port text is fetched from the bundle using the key "8001", so the bundle
            // can supply a different starting value.
            tfPort.setText(resourceBundle.getString("8001"));
            tfPort.setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ tfPort ,ex);}

        try {
            tfHost.setText(resourceBundle.getString("localhost"));
            tfHost.setToolTipText(resourceBundle.getString("Specify the Host"));
            tfHost.setBorder(new BevelBorder(BevelBorder.LOWERED));
                
        }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ tfHost,ex);}

        try {
            lfPort.setForeground(new Color(-16777216));
            lfPort.setFont(new Font("Dialog",Font.PLAIN,12));
            lfPort.setText(resourceBundle.getString("AGENT PORT"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfPort,ex);}

        try {
            lfHost.setForeground(new Color(-16777216));
            lfHost.setFont(new Font("Dialog",Font.PLAIN,12));
            lfHost.setText(resourceBundle.getString("HOST"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfHost,ex);}

        try {
            lfDirectory.setHorizontalTextPosition(SwingConstants.LEFT);
            lfDirectory.setHorizontalAlignment(SwingConstants.LEFT);
            lfDirectory.setForeground(new Color(-16777216));
            lfDirectory.setFont(new Font("Dialog",Font.PLAIN,12));
            lfDirectory.setText(resourceBundle.getString("RESOURCE DIRECTORY"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfDirectory,ex);}

        try {
            lfProperties.setHorizontalTextPosition(SwingConstants.LEFT);
            lfProperties.setHorizontalAlignment(SwingConstants.LEFT);
            lfProperties.setForeground(new Color(-16777216));
            lfProperties.setFont(new Font("Dialog",Font.PLAIN,12));
            lfProperties.setText(resourceBundle.getString("RESOURCE PROPERTIES"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfProperties,ex);}

		try {
            lfLang.setHorizontalTextPosition(SwingConstants.LEFT);
            lfLang.setHorizontalAlignment(SwingConstants.LEFT);
            lfLang.setForeground(new Color(-16777216));
            lfLang.setFont(new Font("Dialog",Font.PLAIN,12));
            lfLang.setText(resourceBundle.getString("LANGUAGE"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfLang,ex);}


        try {
            // Starts with the relative path from getNMSHome and is read-only for the user,
            // although addProperties can still replace its text from an option string.
            tfDirectory.setText(getNMSHome());
            tfDirectory.setHorizontalAlignment(SwingConstants.LEFT);
            tfDirectory.setFont(new Font("SansSerif", Font.PLAIN,12));
            tfDirectory.setToolTipText(resourceBundle.getString("Nms Resource Directory"));
            tfDirectory.setEditable(false);
            tfDirectory.setBorder(new BevelBorder(BevelBorder.LOWERED));
                
        }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ tfDirectory,ex);}
    
        try {
            tfProperties.setHorizontalAlignment(SwingConstants.LEFT);
            tfProperties.setFont(new Font("SansSerif", Font.PLAIN,12));
            tfProperties.setText(resourceBundle.getString("StatusViewer"));
            tfProperties.setToolTipText(resourceBundle.getString("Specify the Internationalized properties file."));
            tfProperties.setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ tfProperties,ex);}    

        try {
            lfEmpty1.setHorizontalTextPosition(SwingConstants.LEFT);
            lfEmpty1.setHorizontalAlignment(SwingConstants.LEFT);
            lfEmpty1.setFont(new Font("SansSerif", Font.PLAIN,12));
            lfEmpty1.setForeground(new Color(-16777216));
            
            }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfEmpty1,ex);}

        try {
            lfEmpty2.setHorizontalTextPosition(SwingConstants.LEFT);
            lfEmpty2.setHorizontalAlignment(SwingConstants.LEFT);
            lfEmpty2.setFont(new Font("SansSerif", Font.PLAIN,12));
            lfEmpty2.setForeground(new Color(-16777216));
            
            }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfEmpty2,ex);}

        try {
            lfEmpty3.setHorizontalTextPosition(SwingConstants.LEFT);
            lfEmpty3.setHorizontalAlignment(SwingConstants.LEFT);
            lfEmpty3.setFont(new Font("SansSerif", Font.PLAIN,12));
            lfEmpty3.setForeground(new Color(-16777216));
                
            }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfEmpty3,ex);}

    

        try {
            defaultButton.setText(resourceBundle.getString("Default"));
            defaultButton.setBorder(new BevelBorder(BevelBorder.RAISED));
            defaultButton.setPreferredSize(new Dimension(73,27));
            defaultButton.setMaximumSize(new Dimension(73,27));
            defaultButton.setMinimumSize(new Dimension(73,27));
            defaultButton.setFont(new Font("Dialog",Font.PLAIN,12));
            // actionPerformed selects on this command string, so the two must stay equal.
            defaultButton.setActionCommand("default");
        }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ defaultButton,ex);}


        try {
            lfCountry.setHorizontalTextPosition(SwingConstants.LEFT);
            lfCountry.setHorizontalAlignment(SwingConstants.LEFT);
            lfCountry.setForeground(new Color(-16777216));
            lfCountry.setFont(new Font("Dialog",Font.PLAIN,12));
            lfCountry.setText(resourceBundle.getString("COUNTRY"));
           }
        catch(Exception ex)
        {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ lfCountry,ex);}
	
		try {
            comboLang.setFont(new Font("SansSerif", Font.PLAIN, 12));
            comboLang.setBackground(new Color(-1));
            comboLang.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception ex)
            {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ comboLang,ex);}

         try {
            comboCountry.setFont(new Font("SansSerif", Font.PLAIN, 12));
            comboCountry.setBackground(new Color(-1));
            comboCountry.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception ex)
            {showStatus(resourceBundle.getString("Exception while setting properties for bean ")+ comboCountry,ex);}
         	
   
        // Widens the button by 2 pixels after its fixed size was set above: preferred 73x27
        // becomes 75x27, since h adds nothing to the height.
        int w = 2, h = 0;

        defaultButton.setPreferredSize(new Dimension(defaultButton.getPreferredSize().width+w,defaultButton.getPreferredSize().height+h));
    }

     
    /**
     * Loads the resource bundle on every call, then builds the form only once. Its steps depend on
     * order: components are created, then placed in the container, then styled and given text,
     * then connected.
     */
    public void init()
    {   
        if ( getParameter( "RESOURCE_PROPERTIES" ) != null )
        {
            localePropertiesFileName = getParameter( "RESOURCE_PROPERTIES" );
        }
        // The locale comes from the RESOURCE_LOCALE parameter. getParameter reads from the applet
        // when one was passed to the constructor, otherwise from Utility.
        resourceBundle = Utility.getBundle( localePropertiesFileName , getParameter("RESOURCE_LOCALE") , applet );
        if (initialized) return;
        // Adds 470 by 365 pixels to the panel's current preferred size and sizes the panel to
        // match.
        setPreferredSize(new Dimension(getPreferredSize().width+470, getPreferredSize().height+365));
        setSize(getPreferredSize());
         
        Container container=this;
        container.setLayout(new BorderLayout());
        try {
                
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        }
        catch (Exception ex) {
            showStatus(resourceBundle.getString("Error in init method"),ex);
        }
        initialized = true;
    }
    
    
    /**
     * Builds the option string with a leading space. Fields that are empty after trimming are left
     * out, but the locale is always appended. Example: host "localhost", port "8001", directory
     * "./html", properties "StatusViewer", language entry starting "en" and country entry starting
     * "US" give " -host localhost -port 8001 -NMS_RESOURCE_DIRECTORY ./html -RESOURCE_PROPERTIES
     * StatusViewer -RESOURCE_LOCALE en_US".
     */
    @Override
    public String getProperties()
    {
        String value = "";
        String result = "";
        if(!(value = tfHost.getText().trim()).equals(""))
        {
            result = result + " -host " + value;
        }
        if(!(value = tfPort.getText().trim()).equals(""))
        {
            result = result + " -port " + value;
        }
        if(!(value = tfDirectory.getText().trim()).equals(""))
        {
            result = result + " -NMS_RESOURCE_DIRECTORY " + value;
        }
        if(!(value = tfProperties.getText().trim()).equals(""))
        {
            result = result + " -RESOURCE_PROPERTIES " + value;
        }
		
        // The first two characters of each selected combo entry form the locale code, so both
        // combos must have a selection of at least two characters.
        String sel_lan = (String)comboLang.getSelectedItem();
        String t_lan = sel_lan.substring(0, 2); 
	String sel_coun = (String)comboCountry.getSelectedItem();
        String t_coun = sel_coun.substring(0, 2); 
		
        result = result + " -RESOURCE_LOCALE " + t_lan +"_"+t_coun;         
        return result;
         
    }
     
    /**
     * Records that properties were supplied, then fills the form through addProperties.
     */
    @Override
    public void setProperties(String properties)
    {
        setPropertiesCalled = true;
        addProperties(properties);
    }
     
    /**
     * Parses whitespace-separated tokens. Each recognised flag consumes the next token as its
     * value, and any other token is skipped. Because splitting is on whitespace, a value
     * containing spaces is cut at the first space. If a flag is the last token,
     * StringTokenizer.nextToken throws NoSuchElementException.
     */
    public void addProperties(String properties)
    {  
        // A null or empty string falls back to defaultValues, which both constructors assign.
        if (properties == null || properties.length() == 0)

            properties = defaultValues;
        
        StringTokenizer st = new StringTokenizer(properties);
        
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            if(token.equals("-host"))
            {
                tfHost.setText(st.nextToken());
            }
            if(token.equals("-port"))
            {
                tfPort.setText(st.nextToken());
            }
            if(token.equals("-NMS_RESOURCE_DIRECTORY"))
            {
                tfDirectory.setText(st.nextToken());
            }
            if(token.equals("-RESOURCE_PROPERTIES"))
            {
                tfProperties.setText(st.nextToken());
            }
            if(token.equals("-RESOURCE_LOCALE"))
            {		String newTok = st.nextToken();
				    
				    // Splits the locale on underscores. For example, "fr_FR" gives ["fr", "FR"],
				    // and both combos are set to entries beginning with those codes. "fr" alone
				    // gives one element, so only the language combo can change.
				    StringTokenizer strTok = new StringTokenizer(newTok, "_");
    				String []strArr = new String[strTok.countTokens()];
						
				    for(int i=0; i<strArr.length; i++) {
								
					    strArr[i] = strTok.nextToken();
						
					}	
		int count = comboLang.getItemCount();
		for(int p = 0; p < count; p++)
		{
            String lang = (String)comboLang.getItemAt(p);
            String lan = lang.substring(0, 2);
			// Only the first element is compared with the language prefix; when several entries
			// match, the last one is selected, and when none match, the selection is left as it
			// was.
			if(strArr!=null && strArr.length > 0 && strArr[0].equals(lan))
			{
           		comboLang.setSelectedItem(lang);	
			}
		}

        int numbers = comboCountry.getItemCount();
		for(int q = 0; q < numbers; q++)
		{
			String coun = (String)comboCountry.getItemAt(q);
            String cn = coun.substring(0, 2);
	        // The country is taken from the second element only when one exists; a third element
	        // such as a variant is ignored.
	        if(strArr!=null && strArr.length > 1 && strArr[1].equals(cn))
			{
				comboCountry.setSelectedItem(coun);
			}   
		}	
            }
        }         
    }
    
    /**
     * Pressing Default resets every field and both combos from defaultValues; any other action
     * command is ignored.
     */
    public void actionPerformed(ActionEvent e) 
    {  
        if(e.getActionCommand().equals("default"))
        { 
            addProperties(defaultValues);
        }
         
    }

       
    /**
     * Prints the message to standard output with an "Internal Error :" prefix.
     */
    public void showStatus(String s)
    {System.out.println( "Internal Error :" + s) ;}
     
    /**
     * Prints the message to standard output and the exception's stack trace to standard error.
     */
    public void showStatus(String s,Exception e)
    {System.out.println( "Internal Error :" + s);
        e.printStackTrace();}
    
   
    
     
    /**
     * Returns the applet parameter when an applet was supplied, otherwise the value from
     * Utility.getParameter cast to String; either source may return null, which init checks for
     * RESOURCE_PROPERTIES.
     */
    public  String getParameter(String param)
    {                
        String value= null;
        if (applet != null)
            value = applet.getParameter(param);
        else
            value = (String)Utility.getParameter(param);
        
        return value;
         
    }
    
    public void start()
    {
         
    }
    
    public void stop()
    {
         
    }
    public void setUpConnections() {


        
    }
    
    /**
     * Relative path "html" under the current directory, built with the platform separator, for
     * example "./html" on Unix-like systems.
     */
    String getNMSHome(){
           
        String NmsHome = "."+File.separator+"html";
        return NmsHome;
        
    }
     
    /**
     * Runs init first, so that initVariables has replaced language and country with the launcher's
     * default locale before they are written into defaultValues.
     */
    public StatusViewerCustomizer()
    {
        init();
		defaultValues = "-host localhost -port 8001 -NMS_RESOURCE_DIRECTORY " + getNMSHome() +
                        " -RESOURCE_PROPERTIES StatusViewer -RESOURCE_LOCALE "+language + "_" + country;
    }
    
   
    public StatusViewerCustomizer(Applet applet) 
    {
        // The applet must be stored before init runs so that getParameter reads the applet's
        // parameters during initialisation.
        this.applet = applet;
        init();
		defaultValues = "-host localhost -port 8001 -NMS_RESOURCE_DIRECTORY " + getNMSHome() +
                        " -RESOURCE_PROPERTIES StatusViewer -RESOURCE_LOCALE "+language + "_" + country;
    }
}
