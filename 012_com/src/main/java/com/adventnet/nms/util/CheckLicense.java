/*
 * Decides at startup whether the product license must be registered and, if so, opens a
 * registration form. The private constructor runs the whole check once. It reads server parameters
 * and applies the configured locale. It then picks a path by which license XML files exist under
 * ./classes, and any path that sets the flag calls invokeLicenseForm, which picks a Swing or
 * console registrar. An AddOn.xml found afterwards is validated and deleted, while a separate
 * static helper splits a combined license XML into per-product files.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckLicense   {
    /**
     * Created lazily by getInstance; because creating it runs the full license check, the check
     * happens at most once per loaded class.
     */
    private static CheckLicense licInstance = null;
    private Wield wd = null;
    private JFrame dummyFrame;
    private DBParamsParser parser = null;
    private boolean mssqlSupport;
    /**
     * Read and written only through isLicenseUpdate and setLicenseUpdate; nothing else in this
     * class changes it.
     */
    private boolean isLicenseUpdated=false;
    /**
     * The Wield instance must be set before initialize runs, because doLicenseCheck exits the JVM
     * at once when it is null.
     */
    private CheckLicense () {
	wd = Wield.getInstance();
	initialize();
    }

    /**
     * Synchronized so two threads cannot both see null and run the license check, with any dialog
     * it shows, twice.
     */
    public static synchronized CheckLicense getInstance() {
	if(licInstance == null) {
	    licInstance = new CheckLicense();
	}
	return licInstance;
    }

    private void initialize() {
	doLicenseCheck();
    }

    private void doLicenseCheck() {
	if(wd == null) {
	    SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
	    System.exit(0);
	}

	try {
	    // A read failure is only logged; the COUNTRY and LANGUAGE lookups then return null and
	    // leave NmsUtil's current values in place.
	    NmsUtil.readServerParams();
	}
	catch ( IOException io) {
	    System.out.println(NmsUtil.GetString("Error in reading serverparameters.conf "));
	}
	//To load the proper Country for Searching the License Properties File
	String country;
	country = NmsUtil.getParameter("COUNTRY");
	if(country != null)
	    NmsUtil.country = country;

	//To load the proper Language for Searching the License Properties File
	String language;
	language = NmsUtil.getParameter("LANGUAGE");
	if(language != null)
	    NmsUtil.language = language;

	// Makes rootdir end with a separator; for example a Windows rootDir of C:\app becomes C:\app\
	// and then C:/app/, while an absolute path that already ends in a separator is kept as it is.
	String rootdir = new File(PureUtils.rootDir).getAbsolutePath();
	if(!rootdir.endsWith(File.separator)) {
	    rootdir = PureUtils.rootDir+File.separator;
	    if(rootdir.indexOf("\\") != -1) {
		rootdir = rootdir.replace('\\','/');
	    }
	}
	wd.setLocale(NmsUtil.language, NmsUtil.country);
	// True means invokeLicenseForm must run before startup continues.
	boolean licensecheckflag = false;

	File stdEvalLicense = new File("."+File.separator+"classes"+File.separator+"StandardEvaluation.xml");
	File alicense = new File("."+File.separator+"classes"+File.separator+"AdventNetLicense.xml");
	// Three cases, chosen by which files exist in ./classes: only the evaluation file; the full
	// license file, whether or not the evaluation file is also there; or neither, which always
	// forces registration.
	if (stdEvalLicense.exists() && !alicense.exists()) 
	{
	    wd.setBundleName("launcher");			//NO I18N
	    wd.setSearchPath("html");			//NO I18N	
	    wd.validateInvoke(NmsUtil.GetString("Product Name"),rootdir,true,"classes",true);
	    // After the evaluation check, registration is forced unless isBare reports true.
	    if (!wd.isBare()) {
		licensecheckflag = true;
	    }
	}
	else if(alicense.exists()) {
	    Validation vld;
	    CMDClass cmdClass = new CMDClass();
	    int count = 0;

	    vld = Validation.getInstance();
	    // Both settings are made before validate so that call sees them; the IsWeb system property
	    // stays set for the rest of the JVM.
	    LUtil.setISMP(true);
	    System.setProperty("IsWeb","true");            //No I18N

	    // elementAt(0) throws when the license file lists no users, and nothing in this method
	    // catches that.
	    String userName = (String)cmdClass.getUserList(alicense.getAbsolutePath()).elementAt(0);
	    vld.validate(alicense.getAbsolutePath(),false);
	    // an error code means the installed license is not valid
	    licensecheckflag = (LUtil.getErrorCode() == null ? false : true);
	}
	else
	{
	    licensecheckflag=true;
	}

	// In GUI mode a failed registration exits the JVM here, so AddOn.xml is then never processed.
	if(licensecheckflag)  {
	    invokeLicenseForm();
	}
	System.out.println("inside addon check");
	// Resolved against the working directory; deleting it after validation means a later start
	// does not register the add-ons again unless the file is put back.
	File addonLicense = new File("classes"+File.separator+"AddOn.xml");
	if(addonLicense.exists()) {
	    System.out.println("Registering Add-On modules.");
	    Validation vld = Validation.getInstance();

	    vld.doValidation(".","AddOn User",addonLicense.toString(),false);
	    addonLicense.delete();
	}

    }

    /**
     * Picks the UI by whether a JFrame can be built: without a display the constructor fails,
     * mainFrame stays null and the console registrar is used.
     */
    public void invokeLicenseForm()
    {
	JFrame mainFrame = null;
	try {
	    mainFrame  = new JFrame();
	}catch(Exception e) { // no display available
	}

	if(mainFrame != null) {
	    RegisterLicense rl = new RegisterLicense();
	    rl.invokeUI();
	    // Only the GUI path checks the outcome and exits with status 1; the console path's result
	    // is not checked here.
	    if(!rl.isValidateSuccess())
		System.exit(1);
	    mainFrame = null;
	} else {
	    RegisterLicenseCMD rl = RegisterLicenseCMD.getInstance();
	    rl.validateLicense();
	}
    }

    /**
     * Exits the JVM with status 1 when database_params.conf names MSSQL and the license either
     * lacks the MSSQLBE module or has an Expiry that has passed; any other database name returns
     * with no check.
     */
    private void doesOpMSupportMSSQLDB() {
	File dbConf = null;
	try { 
	    dbConf  = new File("."+File.separator+"conf"+File.separator+"database_params.conf");
	}catch(Exception exception) {
	    System.out.println("Exception while reading database_params.conf");
	    System.exit(1);
	}
	try
	{
	    parser = DBParamsParser.getInstance(dbConf);
	}catch(Exception ie) {
	    System.out.println("FileReader IO excption while reading database_params.conf");
	    System.exit(1);
	}
	mssqlSupport = wd.isModulePresent("MSSQLBE");
	// A missing java.awt.headless property is treated like false, so a dialog is shown before
	// exiting.
	String headless = System.getProperty("java.awt.headless");
	if(parser.getDatabaseName().equals("MSSQL")) {
	    if(mssqlSupport) {

		Properties sqlProps = wd.getModuleProperties("MSSQLBE");
		if(sqlProps != null) {
		    String timeExpire = sqlProps.getProperty("Expiry");
		    if(timeExpire != null) {
			// Expiry is split on '-' as year, month, day, and the month is lowered by one because
			// Calendar months count from zero, so a month of 6 becomes index 5; fewer than three
			// tokens throws NoSuchElementException.
			StringTokenizer stringtokenizer = new StringTokenizer(timeExpire, "-");
			int endyear = Integer.parseInt(stringtokenizer.nextToken());
			int endmonth = Integer.parseInt(stringtokenizer.nextToken()) - 1;
			int enddate = Integer.parseInt(stringtokenizer.nextToken());
			Calendar expCal = Calendar.getInstance();
			// Only the date fields are set, so expDate keeps the current time of day; because
			// today is taken just after it, the copy already counts as expired on the expiry day
			// itself.
			expCal.set(endyear,endmonth,enddate);
			Date expDate = expCal.getTime();
			Date    today = new Date();
			if(today.after(expDate)) {
			    System.out.println("MSSQL DB License ExpiryDate ==== "+expDate+"Today Date == "+today);
			    if(headless == null || headless.equalsIgnoreCase("false") ) {
				dummyFrame = new JFrame();
				String message = "This Evaluation Copy of MSSQL Database Support has Expired. Contact OpManager Support for MSSQL License";
				System.out.println(message);
				JOptionPane.showMessageDialog(dummyFrame,"This evaluation copy of MSSQL Database support has expired. \n Contact support@vendor.example for Details","CalvoDex OpManager",JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			    } else {
				System.out.println("This Evaluation Copy of MSSQL Database Support has Expired. Contact OpManager Support for MSSQL License");
				System.exit(1);
			    }
			}
		    }
		}
	    } else {
		if(headless == null || headless.equalsIgnoreCase("false")) {
		    dummyFrame = new JFrame();
		    String message = "The License copy of AdventNet OpManager does not support MSSQL Database. \n Contact AdventNet for the License Key to enable MSSQL Database Support";
		    JOptionPane.showMessageDialog(dummyFrame,message,"CalvoDex OpManager",JOptionPane.ERROR_MESSAGE);
		    System.exit(1);
		} else {
		    String  message = "The License copy of AdventNet OpManager does not support MSSQL Database. \n Contact AdventNet for the License Key to enable MSSQL Database Support";
		    System.out.println(message);
		    System.exit(1);
		}
	    }
	}
    }
    /**
     * Splits a file whose root element is MELicense, in any letter case, into per-product license
     * files. It returns the path of the extracted main-product file when one is written, and
     * otherwise the input path unchanged; any other root is left alone.
     */
    public static String parseAndStoreOpManagerLicense(String licenseFile){

        String adventLicenseFile=licenseFile;
        
        try{
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities from the license file
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            String dirPath= NmsUtil.AIM_ROOT+File.separator;
            Document d = dBuilder.parse(licenseFile);
            String dRName = d.getDocumentElement().getTagName();
            if(dRName!=null&&dRName.equalsIgnoreCase("MELicense")){
                NodeList licensenodeList = d.getElementsByTagName("AdventNetLicense");
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // Each element is handled in its own try, so a failure for one product is printed
                // and the loop goes on; if the main product appears twice, the later element
                // overwrites the same file.
                for(int i=0;i<licensenodeList.getLength();i++){
                    try{
                    // A fresh document per element is needed because a DOM document can hold only
                    // one root element.
                    Document neDocument = dBuilder.newDocument();
                    Element rootElement = (Element) licensenodeList.item(i);
                    String productName =rootElement.getAttribute("name");
                    if(productName.equalsIgnoreCase("AdventNet CalvoDex OpManager")){
                        // Directories are created as needed; createNewFile keeps an existing file,
                        // and the transform then overwrites its contents.
                        File licenseXML = new File(NmsUtil.AIM_ROOT+File.separator+"temp_license"+File.separator+"classes"+File.separator+"AdventNetLicense.xml");
                        File licenseDIR = new File(NmsUtil.AIM_ROOT+File.separator+"temp_license"+File.separator+"classes"+File.separator);
                        licenseDIR.mkdirs();
                        licenseXML.createNewFile();
                        Node importedNode = neDocument.importNode(rootElement, true);
                        neDocument.appendChild(importedNode);
                        StreamResult result = new StreamResult(licenseXML);
                        DOMSource source = new DOMSource(neDocument);
                        transformer.transform(source, result);
                        adventLicenseFile=licenseXML.toString();
                    }else if( productName.equalsIgnoreCase("AdventNet CalvoDex DeviceExpert")){
                        File ncmDir=new File(NmsUtil.AIM_ROOT+File.separator+"ncm");
                        // This product's file and the next one's are written only when their
                        // install directory already exists under AIM_ROOT; otherwise the element
                        // is skipped without a message.
                        if(ncmDir.exists()){
                            File licenseDir=new File(NmsUtil.AIM_ROOT+File.separator+"ncm"+File.separator+"licenses");
                                licenseDir.mkdirs();
                                File licenseXML = new File(NmsUtil.AIM_ROOT+File.separator+"ncm"+File.separator+"licenses"+File.separator+"RegisterLicense.xml");
                                licenseXML.createNewFile();
                                Node importedNode = neDocument.importNode(rootElement, true);
                                neDocument.appendChild(importedNode);
                                StreamResult result = new StreamResult(licenseXML);
                                DOMSource source = new DOMSource(neDocument);
                                transformer.transform(source, result);
                        }
                        
                    }else if(productName.equalsIgnoreCase("AdventNet CalvoDex NetFlow Analyzer")){
                        File netFlowDir=new File(NmsUtil.AIM_ROOT+File.separator+"NetFlow");
                        if(netFlowDir.exists()){
                            File licenseDir=new File(NmsUtil.AIM_ROOT+File.separator+"NetFlow"+File.separator+"license");
                            licenseDir.mkdirs();
                            File licenseXML = new File(NmsUtil.AIM_ROOT+File.separator+"NetFlow"+File.separator+"license"+File.separator+"NetFlowLicense.xml");
                            licenseXML.createNewFile();
                            Node importedNode = neDocument.importNode(rootElement, true);
                            neDocument.appendChild(importedNode);
                            StreamResult result = new StreamResult(licenseXML);
                            DOMSource source = new DOMSource(neDocument);
                            transformer.transform(source, result);
                        }
                    }
                        
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return adventLicenseFile;
    }
    public boolean isLicenseUpdate() {
    	return isLicenseUpdated;
	}

	public void setLicenseUpdate(boolean isLicenseUpdated) {
		this.isLicenseUpdated = isLicenseUpdated;
	}

}
