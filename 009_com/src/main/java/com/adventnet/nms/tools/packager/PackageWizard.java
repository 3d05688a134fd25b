package com.adventnet.nms.tools.packager;

import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A wizard panel that lets the user create a Network Application Archive (nar).
 * <code>isDeviceSpecific</code> specifies whether the nar is to run on a particular device or not.
 * <p>
 * On finish the nar is packaged and a <code>Packager.xml</code> describing it is written
 * into the install directory.
 */

public class PackageWizard extends JPanel implements WizardPanelListener
{
	private WizardPanel tp                  = null;
	private InstallDetails ide              = null;
	private MainInfo mi                     = null;
	private DeviceInfo di                   = null;
	private Parameters para                 = null;
	private ResourceInfo ri                 = null;
	private JarClassesTable jt              = null;
	private boolean exitOnFinish            = false;
	private Window parentFrame              = null;
	private boolean isDeviceSpecific        = false;
	private Hashtable initialValues         = null;
	private int screenCount                 = 0;
	private boolean isNMS                   = false; 
	private ClassSelector cs                = null; 
/**
 *  Instantiates a new non-NMS Package Wizard.
 * @param parent The frame of the parent window
 * @param initialArgs  A Hashtable object which specifies the archives and main class that is to be displayed
 * @param isDeviceSpecificArg Boolean value specifying if the NAR is device specific <code>true</code> or not <code>false</code>
 */
    public PackageWizard(Window parent,Hashtable initialArgs,boolean isDeviceSpecificArg)
    {
    	this(parent,initialArgs,isDeviceSpecificArg,null);
    }
    public PackageWizard(Window parent,Hashtable initialArgs,boolean isDeviceSpecificArg,ResourceBundle bundle)
    {
    	pRBundle=bundle;
        parentFrame =parent;
        initialValues=initialArgs;
        ide = new InstallDetails();
        isDeviceSpecific = isDeviceSpecificArg;
        ide.setDeviceSpecific(isDeviceSpecific);
        init();
    }

	/**
  * Instantiates a new Package Wizard.
	 * @param parent  The frame of the parent window 
	 * @param initialArgs A Hashtable object which specifies the archives and main class that is to be displayed
	 * @param isDeviceSpecificArg Boolean value specifying if the NAR is device specific <code>true</code> of not <code>false</code>
	 * @param isInvokedFromNMS Boolean value specifying if the wizard is being invoked from the NMS Server <code>true</code> or not <code>false</code>
	 */
    public PackageWizard(Window parent,Hashtable initialArgs,boolean isDeviceSpecificArg,boolean isInvokedFromNMS)
    {
    	this(parent,initialArgs,isDeviceSpecificArg,isInvokedFromNMS,null);
    }
    public PackageWizard(Window parent,Hashtable initialArgs,boolean isDeviceSpecificArg,boolean isInvokedFromNMS,ResourceBundle bundle)
    {
    	pRBundle=bundle;
    	isNMS = isInvokedFromNMS;
    	parentFrame =parent;
    	initialValues=initialArgs;
    	ide = new InstallDetails();
    	isDeviceSpecific = isDeviceSpecificArg;
    	ide.setDeviceSpecific(isDeviceSpecific);
    	init();
    }
    
	  /**
	   *
	   * init method creates the wizard panel and adds the different components to it
	   *
	   */
  public void init()
  {
    tp=new WizardPanel();
     
     if(isNMS)
     {
     	cs		= new ClassSelector();
	    tp.addComponents("ClassSelector",cs);	     
	    jt		= new JarClassesTable();
        tp.addComponents("JarTable",jt);
        mi 		= new MainInfo();
	    tp.addComponents("MainInfo",mi);
	    if(isDeviceSpecific)	       
        {	
           di          = new DeviceInfo(ide); 
           tp.addComponents("DeviceInfo",di);
        }
        ri      = new ResourceInfo();
        tp.addComponents("ResourceInfo", ri);      
        para    = new Parameters();
        tp.addComponents("Parameters",para);         
        // NMS mode discards the caller's table; CLASS_NAME, CLASS_TYPE and ARCHIVES are filled in
        // from the jar table screen as the user moves on, and nothing sets CLASSES_DIRECTORY, so
        // finish reads it as null.
        initialValues =new Hashtable();
     }
     else
     {
	     jt          = new JarClassesTable();
	     tp.addComponents("JarTable",jt);
		 // Outside NMS mode initialValues must be non-null; missing ALL_CLASSES, RESOURCES_SOURCE,
		 // RESOURCES_DESTINATION or PARAMETERS keys pass null to those screens.
		 jt.updateTableWithClasses((Hashtable)initialValues.get("ALL_CLASSES"));	     
	     mi = new MainInfo();
	     tp.addComponents("MainInfo",mi);
	     if(isDeviceSpecific)	       
	        {	
	           di          = new DeviceInfo(ide); 
	           tp.addComponents("DeviceInfo",di);
	        }
	     ri=new ResourceInfo((Vector)initialValues.get("RESOURCES_SOURCE"),(Vector)initialValues.get("RESOURCES_DESTINATION"));
	     tp.addComponents("ResourceInfo", ri);
	     para= new Parameters((String)initialValues.get("PARAMETERS"));
	     tp.addComponents("Parameters",para); 
     }
     tp.addTransverseListener(this);
     tp.setPreferredSize(new Dimension(650,463));     
     setLayout(new BorderLayout());
     add(tp,BorderLayout.CENTER);
  }
  
/** This method triggers the move to the next screen when "Next" is clicked in the wizard
	* @param identifier  String containing the current screen name
	* @return boolean <code>true</code>   on successful execution
	* @return boolean <code>false</code>  on un-successful execution
	*/ 
    public boolean nextActionPerformed(String identifier)
    {
       	Component comp = tp.getDisplayComponent();
	    // cs is only created in NMS mode.
	    if(comp == cs)
	    {
	     	
	        if(!cs.validateInfo())
	        	return false;
	        if(!jt.updateTable(cs.getSelectedJar()))
	        	return false;
	     	// The archives are handed to the jar table only after it has been filled from the
	     	// selected jar.
	     	jt.setArchives(cs.getValuesAsArray());	
	    }
	    if(comp == jt)
	    {
	        if(!jt.validateInfo())
	        	return false;
	        Hashtable classInfo = jt.getInitialValues();
	        // These copies are what finishActionPerformed reads later. Outside NMS mode ARCHIVES
	        // keeps the caller's value and must be a String[] for the cast there.
	        initialValues.put("CLASS_NAME",classInfo.get("CLASS_NAME"));
	        initialValues.put("CLASS_TYPE",classInfo.get("CLASS_TYPE"));
	        if(isNMS)
        	 initialValues.put("ARCHIVES",classInfo.get("ARCHIVES"));
	     	// MainInfo is initialised only when leaving the jar table, so it always shows the
	     	// class chosen on that screen.
	     	mi.initialize((String)initialValues.get("CLASS_NAME"),(String)initialValues.get("CLASS_TYPE"),ide);
	    }
		// Only one screen is displayed at a time, so at most one of these validations runs per
		// step.
		if(comp == mi)
	    {
	    	if(!mi.validateInfo())
	           return false;
	    }
	    else if(comp == di && isDeviceSpecific)
	    {
	       if(!di.validateDeviceInfo())
		    	return false;
	    }
	      return true;
	}


  /** This method triggers the move to the previous screen when "Previous" is clicked in the wizard
   *  @param identifier  String containing the current screen name
   *  @return boolean <code>true</code> on successful execution
	* 	       	  <code>false</code> on un-successful execution
   */
	public boolean previousActionPerformed(String identifier)
	{
	  screenCount--;
	  return true;
	}

	/** This method triggers the action on clicking the "finish" button in the last screen and creates the NAR file
   *  @return boolean <code>true</code> on successful execution
	* 	       	  <code>false</code> on un-successful execution
	*/
	public boolean finishActionPerformed()
	{
    	// Both screens are revalidated here because Finish can be pressed without passing through
    	// them with Next. Device info is checked only when its screen was created.
    	boolean isValidInfo =  mi.validateInfo();
    	if(!isValidInfo)
		{	
            tp.showFirstComponent(); // Reset the wizard to the first screen on validation failure
    		return false;   	
		}
		if(di != null)
		 	isValidInfo =  di.validateDeviceInfo();
		if(!isValidInfo)
		    return false;
		    
    	ide.setJars((String[]) initialValues.get("ARCHIVES"));
    	ide.setMainScreen((String)initialValues.get("CLASS_NAME"));
    	ide.setApplicationType((String)initialValues.get("CLASS_TYPE"));
    	ide.setClassDirectory((String)initialValues.get("CLASSES_DIRECTORY"));
    	ide.setParameters(para.getParametersAsString());

		Vector[] resourceArr=new Vector[2];
		resourceArr[0]=ri.sourceVector;
		resourceArr[1]=ri.destinationVector;
		ide.setResouceArray(resourceArr);
    	// The wait cursor is restored on both the success and the failure path.
    	this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	Install i= new Install(ide);
    	// Packager.xml is written before packageInstall runs, so it exists in the install
    	// directory even when packaging fails.
    	writePackagerXml(ide);
    	if(i.packageInstall())
    	{
    	  JOptionPane.showMessageDialog(this,i.getNARName()+" "+getString(" created successfully at ")+" \""+i.getInstallDirectory()+"\"","PACKAGING RESULT",JOptionPane.INFORMATION_MESSAGE);
    	  this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	  closeDialog();
    	}    
    	else
    	{  
    	  JOptionPane.showMessageDialog(this,getString("Creation of ")+" "+i.getNARName()+" "+getString(" failed !!"),"PACKAGING RESULT",JOptionPane.INFORMATION_MESSAGE);
    	  this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	  return false;
    	}
    	return true;
	} 
	
/** This method is called when "Cancel" button is clicked in the wizard
   *  @param identifier  String containing the current screen name
	*/  
	public void cancelActionPerformed(String identifier)
	{

		closeDialog(); 
	}
	
/** This method is called when "Close" button is clicked in the wizard
	*/
	public void closeActionPerformed()
	{
		closeDialog();
	}
	
/** This method is called when "Help" button is clicked in the wizard
	*/
	public void helpActionPerformed(){};
	
	
	/** This method specifies if the application should exit when the wizard is closed
	 * @param b Boolean value specifying if the application should exit when the wizard is closed or not
	 */
	public void setExitOnFinish(boolean b)
        {
             exitOnFinish = b;
        }


/** This method specifies if the application should exit on finish
	 * @return boolean value saying whether the application should exit on finish <code> true </code> or not <code> false </code>
	 */
	public boolean isExitOnFinish()
        {
           return exitOnFinish;
        }

        /**
         * The parent window is disposed before the optional exit, so it is released even when the
         * application keeps running.
         */
        private void closeDialog()
        {
          parentFrame.dispose();
          if(isExitOnFinish())
        	     System.exit(0);
        }

    public static void main(String args[])
    {
	String usage ="Usage Options are:\n false Creates a new Standalone Instance of Package Wizard.\n"+
			" [-language language(lowercase two-letter ISO-639 code)]\n [-country country(uppercase two-letter ISO-3166 code)]\n [-fileName propertiesfileName(Give the name of .properties file)]\n";	
	// With no arguments nothing is shown. Each flag consumes the following argument; a missing
	// value after -language or -country prints the usage text and exits, while a missing value
	// after -fileName is ignored, as are unknown arguments.
	if(args.length>=1){
		int length=args.length;
		String language=null;
		String country =null;
		String localePropertiesFileName=null;
		for(int i=0;i<length;i++)
		{
			if(args[i].trim().equals("-language"))
			{
				if((++i)<length)
					language=args[i].trim();
				else
				{
					System.out.println(usage);
					System.exit(0);
				}
			}
			else if(args[i].trim().equals("-country"))
			{
				if((++i)<length)
					country=args[i].trim();
				else
				{
					System.out.println(usage);
					System.exit(0);
				}
				
			}
			else if(args[i].trim().equals("-fileName"))
			{
				if((++i)<length)
					localePropertiesFileName=args[i].trim();
			}
		}
      ResourceBundle bundle=getResourceBundle(localePropertiesFileName,language, country);
      boolean isDevice=false;
	Hashtable ht = new Hashtable();
      ht.put("CLASS_NAME","-HOST");
      ht.put("CLASS_TYPE","localhost");
      String archive="-PORT";
      isDevice=true;
      ht.put("ARCHIVES",getArchives(archive));
      JFrame frm = new JFrame();
      // This uses the non-NMS constructor, and none of the keys init reads are in ht, so those
      // screens receive null.
      PackageWizard iw = new PackageWizard(frm,ht,isDevice,bundle);
      frm.getContentPane().add(iw);      
      frm.pack();
      frm.setVisible(true);    	
    }
    }    

    /**
     * Splits on commas and skips empty tokens, so "a,,b" gives two entries and an empty string
     * gives a zero-length array.
     */
    private static String[] getArchives(String arg)
    {
      StringTokenizer st = new StringTokenizer(arg,",");
      int count = st.countTokens();
      String archive[] = new String[count];
      for(int i=0;i< count;i++)
        archive[i] = (String) st.nextElement();	
      	return archive;
    } 
    private static String bundleName="PackageWizard";
	private static String searchPath;
    private static Locale locale;
    private static String fileName;
	/**
	 * These fields are static, so every constructor replaces the bundle used by getString for all
	 * wizards.
	 */
	private static ResourceBundle pRBundle;

  public static ResourceBundle getResourceBundle(String propertyFilePath,String language,String country)
  {
	// The locale is only replaced when a language or country is given; otherwise the earlier
	// static value is kept, which is null on first use, and no bundle is loaded.
	if(language != null || country != null){
	locale=new Locale(language == null ? "" : language,country == null ? "" : country);
	}
	searchPath=propertyFilePath;
	return instantiateResourceBundle();
  }

  private static ResourceBundle instantiateResourceBundle()
  {
   try
   {
  	if(locale==null)
  		return null;
  	// For example, "fr" and "FR" give "fr_FR" and the file PackageWizard_fr_FR.properties, while a
  	// country alone, "FR", gives "_FR" and PackageWizard__FR.properties.
  	String localeSuffix = locale.toString();
  	if(localeSuffix.length()>0){
  		fileName=bundleName+"_"+localeSuffix+".properties";
  	}
  	else if(locale.getVariant().length()>0){
  		fileName=bundleName+"___"+".properties";
  	}
  	else if(localeSuffix.length()==0){
  	fileName=bundleName+".properties";
  	}
  	// The path must be a non-empty directory name without a trailing separator, because one is
  	// appended here. A null path throws and is caught below, which returns null.
  	if(searchPath.equals("") || searchPath.endsWith(File.separator))
          return null;
	searchPath += File.separator;
  	File file = new File(searchPath+fileName);
	// When the locale file is absent, the base PackageWizard.properties in the same directory is
	// used instead.
	if(!file.exists()) {
		file = new File(searchPath+bundleName+".properties");
	}
   	InputStream stream=new FileInputStream(file);
   	// Empty values are dropped before the bundle is built, so getString falls back to the key
   	// instead of returning an empty string.
   	InputStream trimmedstream=getTrimmedStream(stream);
   	stream.close();
	if(trimmedstream==null)
		return null;
	return new PropertyResourceBundle(trimmedstream);
   }
   catch(Exception e)
    {
      System.out.println("The Internationalization could not done due this exception "+e);
	  return null;
	}
  }

  private static InputStream getTrimmedStream(InputStream inStream)
  {
	 try
     {
		Properties p=new Properties();
		p.load(inStream);
		ByteArrayOutputStream boa=new ByteArrayOutputStream();

		Enumeration en=p.keys();
		while(en.hasMoreElements())
		{
			Object key=en.nextElement();
			Object value=p.get(key);
			if(value==null || value.toString().equals(""))
			{
				p.remove(key);
			}
		}
		p.store(boa,bundleName+".properties");
		byte[] buf=boa.toByteArray();
		return new ByteArrayInputStream(buf);
     }
	catch(Exception ex)
	{
		return null;
	}
 }

 /**
  * To get the internationalized value for the given key from the .properties file;
  * the trimmed key is returned when no value is found.
  * @param key the text to be internationalized
  */ 
  public static String getString(String key)
  {
	String ret=null;
	if(pRBundle!=null)
	{
	  try
	  {
		ret=pRBundle.getString(key);
	  }
	  catch(Exception e)
	  {
	  }
	}
	if(ret==null || ret.equals(""))
		return key.trim();
	else
		return ret;
  }

/**
 * Writes NAR_PACKAGER containing DEPLOYMENT_INFO, which holds RESOURCE_INFO and, for
 * device-specific nars, DEVICE_INFO.
 */
private void writePackagerXml(InstallDetails installDetails)
{
   String mainScreen;
   String archives;
   String panelKey,parameters,destFiles,sourceFiles;
   String classDir,installDir,deviceType;
   boolean deviceSpecific;
   String applicationType;
   {
	   mainScreen    = installDetails.getMainScreen();
	   installDetails.getXMLName();
	   archives      = installDetails.getArchives();
	   panelKey      = installDetails.getKey();
	   parameters    = installDetails.getParameters();
	   destFiles     = installDetails.getResourceAsString();
	   sourceFiles   = installDetails.getSourceVectorAsString();
	   classDir      = installDetails.getClassDirectory();
	   installDir    = installDetails.getInstallDirectory();
	   deviceType    = installDetails.getDeviceType();
	   deviceSpecific = installDetails.isDeviceSpecific();
	   applicationType = installDetails.getApplicationType();
   }
   XMLNode node= new XMLNode(), root= new XMLNode();
   {
	   node.setNodeName("RESOURCE_INFO");
	   node.setNodeType(1);
	   node.setAttribute ("SOURCE_FILES",  sourceFiles);
	   node.setAttribute ("DEST_FILES",    destFiles );
	   
	   root.setNodeName("DEPLOYMENT_INFO");
	   root.setNodeType(1);
	   root.setAttribute ("DEPLOYMENT_DIR", installDir);
	   root.setAttribute ("CLASSES_DIR",    classDir);
	   root.setAttribute ("MAIN_CLASS",     mainScreen);
	   root.setAttribute ("CLASS_TYPE",     applicationType);
	   root.setAttribute ("PARAMETERS",     parameters);
	   root.setAttribute ("ARCHIVES",       archives);
	   root.setAttribute ("PANEL_KEY",	    panelKey);

	   root.addChildNode(node);
	   
	   if (deviceSpecific)
	   {
		   node=new XMLNode();
		   node.setNodeType(1);
		   node.setNodeName("DEVICE_INFO");
		   node.setAttribute("TYPE", deviceType);
		   root.addChildNode(node);
	   }   
	   // node now holds the finished DEPLOYMENT_INFO tree so that the new root below can wrap it.
	   node=root;
   }
   root= new XMLNode();
   {
	   root.setNodeName("NAR_PACKAGER");
	   root.setNodeType(1);
	   root.addChildNode(node);
   }
   File packagerXml = new File(installDir + File.separator + "Packager.xml");
   new XMLDataWriter(packagerXml.toString(),root);
}

}
