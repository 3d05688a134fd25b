/*
 * Validates the server's license at startup and falls back to a free license, a registration form
 * or a command-line prompt when validation fails. getInstance creates one shared instance whose
 * constructor runs doLicenseCheck: it reads server parameters, deletes stray license files,
 * validates through Wield or Validation, may call invokeLicenseForm, then registers an add-on
 * license file if one is waiting. Several paths call System.exit, so a failed check can end the
 * JVM instead of returning. Static helpers parse license XML and split a combined file into
 * per-product files, and static flags record whether a free or registered license was applied.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.me.appmanager.AppManagerAuthUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.server.util.XmlUtil;
import com.adventnet.mfw.ConsoleOut;
import com.adventnet.start.checks.StartupCheckHandler;
import com.adventnet.start.opm.StartupHandlerUtil;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CheckLicense {
    private static CheckLicense licInstance = null;

    private Wield wd = null;
    private JFrame dummyFrame;
    private boolean isLicenseUpdated = false;
    private boolean removeTrailUser = false;
    
    private static boolean essential_to_lee = false;
    
    public static boolean isEssentialToLEE(){
        return essential_to_lee;
    }

    private static final Logger LOGGER = Logger.getLogger("com.adventnet.opmanager");
    /**
     * These flags are static, so they are shared across the process and independent of the
     * singleton instance.
     */
    private static boolean isRegisteredLicApplied = false;
    private static boolean isFreeLicApplied = false;

    private CheckLicense() {
        // Wield must be fetched before initialize runs, because doLicenseCheck exits when wd is
        // null.
        wd = Wield.getInstance();
        initialize();
    }

    /**
     * Synchronized so that concurrent first callers share one instance. The first call runs the
     * license check, which can end the JVM.
     */
    public static synchronized CheckLicense getInstance() {

        if (licInstance == null) {
            licInstance = new CheckLicense();
        }
        return licInstance;
    }

    private void initialize() {
        doLicenseCheck();
    }

    /**
     * Returns false only when doLicenseCheck throws; the System.exit calls inside it end the JVM
     * rather than reaching this catch.
     */
    public boolean doLicenseValidation() {
        try {
            doLicenseCheck();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void doLicenseCheck() {

        // A null Wield ends the process with status 0 before any parameters are read.
        if (wd == null) {
            SystemUtil.cout.print(
                    NmsUtil.GetString("Exception in License Check--quitting."));
            System.exit(0);
        }
        // A read failure is only printed; the check continues with whatever parameters NmsUtil
        // already holds.
        try
        {
            NmsUtil.readServerParams();
        }
        catch(IOException exec)
        {
            System.out.println(NmsUtil.GetString("Error in reading serverparameters.conf "));
        }
        String s ="";

        // COUNTRY and LANGUAGE are optional; when absent, the existing NmsUtil values are kept and
        // later passed to wd.setLocale.
        if( (s = NmsUtil.getParameter("COUNTRY")) != null )
        {
            NmsUtil.country = s;
        }

        if( (s = NmsUtil.getParameter("LANGUAGE")) != null )
        {
            NmsUtil.language = s;
        }
        
        
        // The root entry gets a trailing separator because checkAndRemoveInvalidLicenseFiles joins
        // folder and file name by plain concatenation.
        List<String> folderList = Arrays.asList(PureUtils.rootDir+File.separator, FileConstants.BIN_DIR); 
        // This deletion runs before any existence check, so license files left in these two
        // folders never influence the branch chosen below.
        checkAndRemoveInvalidLicenseFiles(folderList);
        

        boolean invokeLicenseForm = false;
        
        String homeDir = System.getProperty("server.dir");
        File standEvalLicFile = new File(FileConstants.STANDARDEVALUATION_XML);
        File adventNetLicFile = new File(FileConstants.ADVENTNETLICENSE_XML);
        
        String freeXmlPath = homeDir+File.separatorChar+"lib"+File.separatorChar+"Free.xml";
        File freeXmlFile = new File(freeXmlPath);
        
        // The free-license fallback is tried only when both license files are absent; Free.xml
        // must exist and pass validation, otherwise the license form is requested.
        if ((!standEvalLicFile.exists()) && (!adventNetLicFile.exists())) {
            if(freeXmlFile.exists()){
                Validation valid = Validation.getInstance();
                
                boolean isValidFreeLic  = valid.doValidation(homeDir, "Evaluation User", freeXmlPath,  false);
                if (isValidFreeLic){
                    ConsoleOut.println(NmsUtil.GetString("Your license has expired. Moving to free edition.."));
                    LUtil.setLicenseDir("lib");
                    // The free license is copied into place and the static flag set, so
                    // isFreeLicApplied reports true for the rest of the run.
                    valid.copyLicenseFile(homeDir, freeXmlPath);
                    setFreeLicAppliedStatus(true);
                }else{
                    invokeLicenseForm = true;
                }
		    }else{
                invokeLicenseForm = true;
                ConsoleOut.println("License validation Failed.....");
            }
        } 
        else {
            System.setProperty("IsWeb","true");
            
            wd.setLocale(NmsUtil.language, NmsUtil.country);          
            wd.setBundleName("LicenseManager.properties");
            wd.setSearchPath(System.getProperty("server.home")+"/conf");
            // An existing zero-length license file is restored from the backup folder before wd
            // validates it; a missing file is left alone.
            File licenseFile = new File(homeDir+File.separator+"lib"+File.separator+"AdventNetLicense.xml");
            // Restore the license files from backup when the license file is empty
            if(licenseFile.exists() && licenseFile.length() == 0)
            {
              restoreLicenseKeybkp();
            }
            
            // The outcome is read back through wd.isBare(): when it returns false, the same
            // Free.xml fallback as above is tried.
            wd.validateInvoke("License Agreement", homeDir, false, "lib", true);
            
            
            if( !wd.isBare() ) {
                if(freeXmlFile.exists()){
                    Validation valid = Validation.getInstance();
                
                    boolean isValidFreeLic  = valid.doValidation(homeDir, "Evaluation User", freeXmlPath,  false);
                    if (isValidFreeLic){
                        ConsoleOut.println(NmsUtil.GetString("Your license has expired. Moving to free edition"));
                        valid.copyLicenseFile(homeDir, freeXmlPath);
                        setFreeLicAppliedStatus(true);
                    }else{
                        invokeLicenseForm = true;
                    } 
                }else{
                        invokeLicenseForm = true;
                        ConsoleOut.println("License validation Failed...");
                    }
                
            }

        }
        // A probe server that downloads and validates its license returns here, which also skips
        // the add-on handling below; otherwise the form or command-line prompt runs.
        if (invokeLicenseForm) {
        		LicenseValidatorIfc licenseHandler = getLicenseValidateHandler();
            if(licenseHandler != null && licenseHandler.isProbeServer() && licenseHandler.downloadAndValidateLicense()){
            		return;
            }
            
            invokeLicenseForm();
        }
        System.out.println("inside addon check");
        File addonFile = new File(FileConstants.ADDON_XML);
        File it360ConfLock = new File(PureUtils.rootDir + File.separator + "IT360Configured.lock");
        // When the WLC module is present, AddOn.xml is deleted, so the registration block below
        // finds no file.
        if(wd.isModulePresent("WLC")){
            LOGGER.info("WLC module present..!! Hence deleting AddOn.xml..!!");
            if(addonFile.exists()){
            	addonFile.delete();
            }
        }
        // Add-ons are registered only when AddOn.xml exists, IT360Configured.lock is absent and
        // NmsUtil.isVMManagerPlus is false; the file is deleted afterwards whatever the validation
        // result, so it is processed once.
        if(addonFile.exists() && !it360ConfLock.exists() && !NmsUtil.isVMManagerPlus){
            LOGGER.info("Registering Add-On modules.");
            Validation valid = Validation.getInstance();
            LOGGER.info("is succes ="+valid.doValidation(PureUtils.rootDir, "AddOn User", PureUtils.rootDir+"lib"+File.separator+"AddOn.xml", false, true));
            addonFile.delete();
        }
    }
    
    public void restoreLicenseKeybkp()
    {
        try
        {
            LOGGER.info(" license restoration started ------ ");
            String petInfoDatFile = FileConstants.LIC_KEYBKP_DIR+"petinfo.dat";
            String productInfoDatFile = FileConstants.LIC_KEYBKP_DIR+"product.dat";
            String licenseKeybkp = FileConstants.LIC_KEYBKP_DIR+"AdventNetLicense.xml";
            
            
            File prdFile = new File(productInfoDatFile);
            File petFile = new File(petInfoDatFile);
            File licenseFile = new File(licenseKeybkp);

            // All three backup files must exist; if any one is missing nothing is copied.
            // Exceptions while copying are logged and the caller continues.
            if (prdFile.exists() && petFile.exists() && licenseFile.exists()) {
                OpmCommonUtil.copyFile(productInfoDatFile, FileConstants.LIB_DIR+"product.dat", true);
                OpmCommonUtil.copyFile(petInfoDatFile, FileConstants.LIB_DIR+"petinfo.dat", true);
                OpmCommonUtil.copyFile(licenseKeybkp, FileConstants.LIB_DIR+"AdventNetLicense.xml", true);
                LOGGER.info(" license restoration completed ------ ");
            }
        }catch(Exception ex){LOGGER.severe(" Exception caught while restoring license files. "+ex);}
    }
    
    private LicenseValidatorIfc getLicenseValidateHandler(){
        		try{
        		    // The implementation class name comes from the licenseValidatorIfc entry of
        		    // the interfaces list; a missing list or entry gives null, and so does any
        		    // reflection or cast failure, which is only printed.
        		    Properties nmsIfcList = NmsUtil.loadInterfacesList();
        		    String className = null;
        		    if(nmsIfcList != null){
        		        className = (String)nmsIfcList.get("licenseValidatorIfc");
        		    }
        		    if(className == null){
        		        return null;
        		    }
        		    LicenseValidatorIfc licenseHandler = (LicenseValidatorIfc)Class.forName(className).newInstance();
        		    return licenseHandler;
        		} catch(Exception e){
        		    System.out.println(" Exception caught while creating LicenseValidatorIfc instance in CheckLicense. "+e);
        		}
        		return null;
    }

    public void invokeLicenseForm() {
        JFrame dummyFrame = null;

        // On a headless JVM the JFrame constructor throws HeadlessException, which leaves
        // dummyFrame null and selects the command-line path below.
        try {
            dummyFrame = new JFrame();
            
        } catch (Exception e) {
            
        }

        if (dummyFrame != null) {
            // When running as a Windows service, no form is shown here: the license is marked
            // invalid, startup is told to hold, and StartupCheckHandler performs the check.
            if (StartupHandlerUtil.getInstance().isWindows() && "true".equals(System.getProperty("startingAsService"))) {
                StartupHandlerUtil.getInstance().setValidLicense(false);
                try {
                    StartupHandlerUtil.getInstance().setHoldOn(true);
                    StartupCheckHandler.getInstance().doLicenseCheck();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                RegisterLicense registerLicense = new RegisterLicense();
                registerLicense.invokeUI();
                // If registration through the UI does not validate, the JVM exits with status 1.
                if (!registerLicense.isValidateSuccess()) {
                    System.exit(1);
                }
            }
            dummyFrame = null;
        } else {
            // Without a frame, the command-line registrar validates the license instead of the UI.
            RegisterLicenseCMD regLicenseCmd = RegisterLicenseCMD.getInstance();
            regLicenseCmd.validateLicense();
        }

    }
    
    /**
     * Returns the LicenseType attribute of the first UserInfo element when the root tag is
     * MELicense, ignoring case. Any other root tag gives null, and so does a parse error or a
     * missing UserInfo element, since the resulting exception is caught and printed.
     */
    public static String checkEvaluationUser(String filestring)
    {
        String licenseTypeString = null;
        String registered_license_dir = filestring;

        try {
            
            /* Step 1: this initialization is needed for parsing the xml */
            DocumentBuilder db = XmlUtil.getSafeDocumentBuilder();
            Document doc = db.parse(registered_license_dir);
            Element rootNode = doc.getDocumentElement();
            String rootElement=rootNode.getTagName();
            
             if(rootElement!=null && rootElement.equalsIgnoreCase("MELicense")) 
            {
                
            NodeList adventnetlicenseTag =
                    doc.getElementsByTagName("AdventNetLicense");
                    TransformerFactory tff = TransformerFactory.newInstance();
                    Transformer tf = tff.newTransformer();
                    NodeList userinfoNode = rootNode.getElementsByTagName("UserInfo");
                    Element userInfo = (Element) userinfoNode.item(0);
                    licenseTypeString = userInfo.getAttribute("LicenseType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return licenseTypeString;
    }

    /**
     * Splits a combined license file into per-product license files and returns the path to
     * validate next. For each AdventNetLicense element, the name attribute selects a destination:
     * the first fixed name is written under temp_license/classes and its path becomes the return
     * value; the other two go into product folders only when
     * AppManagerAuthUtil.isAppManagerInstalled() is true or the EventLog folder exists. With no
     * matching element the input path is returned unchanged. When XmlUtil.parseXML yields null,
     * null is returned.
     */
    public static String  parseAndStoreOpManagerLicense(String filestring) {
        String licenseTypeString = null;
        String license_install_dir = PureUtils.rootDir + File.separator;
        String registered_license_dir = filestring;

        try {
            
            /* Step 1: this initialization is needed for parsing the xml */
            DocumentBuilder db = XmlUtil.getSafeDocumentBuilder();
            Document doc = XmlUtil.parseXML(new File(registered_license_dir));
            if(doc == null)
            {
                return null;
            }
            Element rootNode = doc.getDocumentElement();
            /* Step 2 to parse the xml and create LicFiles */
            String rootElement=rootNode.getTagName();
            
             if(rootElement!=null && rootElement.equalsIgnoreCase("MELicense")) 
            {
                
            NodeList adventnetlicenseTag =
                    doc.getElementsByTagName("AdventNetLicense");
                    TransformerFactory tff = TransformerFactory.newInstance();
                    Transformer tf = tff.newTransformer();
                    NodeList userinfoNode = rootNode.getElementsByTagName("Product");
                    // Each element gets its own new Document because a DOM document holds only one
                    // root element; a failure on one element is printed and the loop moves on to
                    // the next.
                    for (int j = 0; j < adventnetlicenseTag.getLength(); j++) 
                    {
                        FileOutputStream fos = null;
                        try
                        {
                            Document doc1 = db.newDocument();
                            Element productN = (Element) adventnetlicenseTag.item(j);
                            String productName1 = productN.getAttribute("name");
                            if (productName1.equalsIgnoreCase("AdventNet CalvoDex OpManager")) 
                            {
                                File licFile = new File(PureUtils.rootDir+File.separator+"temp_license"+File.separator+"classes"+File.separator+"AdventNetLicense.xml");
                                File licDir = new File(PureUtils.rootDir+File.separator+"temp_license"+File.separator+"classes");
                                // mkdirs creates the whole temp_license/classes chain, which
                                // createNewFile needs since it does not create parent folders.
                                licDir.mkdirs();
                                licFile.createNewFile();
                                Element componentTag =
                                    (Element) doc1.importNode(productN, true);
                                doc1.appendChild(componentTag);
                                fos = new FileOutputStream(licFile);
                                StreamResult stResult = new StreamResult(fos);
                                tf.transform(new DOMSource(doc1), stResult);
                                // If several elements carry this name, the last one written wins,
                                // both on disk and as the returned path.
                                registered_license_dir = licFile.toString();
                            }
                            else if (AppManagerAuthUtil.isAppManagerInstalled() && productName1.equalsIgnoreCase("AdventNet CalvoDex Applications Manager")) 
                            {
                                File licFile = new File(PureUtils.rootDir+File.separator+"AppManager"+File.separator+"working"+File.separator+"classes"+File.separator+"ApmPlugin_AdventNetLicense.xml");
                                if(!licFile.exists()) {
                                     licFile.createNewFile();
                                    }
                                Element componentTag = (Element) doc1.importNode(productN, true);
                                doc1.appendChild(componentTag);
                                // The transformer gets a path string rather than a stream here, so
                                // no fos is opened and the finally block has nothing to close.
                                StreamResult stResult = new StreamResult(licFile.toURI().getPath());
                                tf.transform(new DOMSource(doc1), stResult); 
                            }
                            else if (productName1.equalsIgnoreCase("AdventNet CalvoDex EventLog Analyzer")){
                            	File licDir = new File(PureUtils.rootDir + File.separator + "EventLog");
                            	if(licDir.exists()){
                            		File licFolder = new File(PureUtils.rootDir + File.separator + "EventLog" + File.separator + "bin" + File.separator + "license");
                            		if(!licFolder.exists()){
                            			// mkdir creates only the last folder, so EventLog/bin must
                            			// already exist; otherwise createNewFile throws and the
                            			// catch below skips this element.
                            			licFolder.mkdir();
                            		}
                            		File licFile = new File(licFolder+File.separator+"ELAPlugin_AdventNetLicense.xml");
                            		if(!licFile.exists()) {
                            			licFile.createNewFile();
                            		}
                            		Element componentTag = (Element) doc1.importNode(productN, true);
                            		doc1.appendChild(componentTag);
                            		StreamResult stResult = new StreamResult(licFile.toURI().getPath());
                            		tf.transform(new DOMSource(doc1), stResult); 
                            	}	
                            }
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        finally
                        {
                            // fos is only opened in the first product branch; closing it in
                            // finally releases the file even when transform throws.
                            if(fos != null)
                            {
                                try
                                {
                                    fos.close();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registered_license_dir;
    }
    
    public boolean isLicenseUpdate(){ return isLicenseUpdated;}
    public void setLicenseUpdate( boolean update){ this.isLicenseUpdated = update;}
    
    public static boolean isRegisteredLicApplied(){ return isRegisteredLicApplied; }
    public static void setRegisteredLicUpdate( boolean val){ isRegisteredLicApplied = val;}
        
    /**
     * doLicenseCheck sets this to true when Free.xml validates; nothing in this class sets it back
     * to false.
     */
    public static void setFreeLicAppliedStatus(boolean val) {isFreeLicApplied = val;}
    public static boolean isFreeLicApplied(){return isFreeLicApplied;}

    // This method is used to check whether the Add-on module is present in Addon.xml file or not. 
    // If Addon.xml file contains the module, then licensemanager validates the content of file. 
    public boolean enableAddon(File addonFile, String moduleName) throws Exception {
        // Registration needs a non-null existing file, a module that wd.isModulePresent does not
        // already report, and a matching Component name in the file. The file is deleted once
        // validation has run, whatever its result, and true is returned.
        boolean isRegistered = false;
        if (addonFile != null) {
            if (addonFile.exists() && !wd.isModulePresent(moduleName)) {
                if (checkModulePresent(addonFile, moduleName)) {
                    Validation valid = Validation.getInstance();
                    LOGGER.info("Registering Add-On : " + valid.doValidation(PureUtils.rootDir, "AddOn User", addonFile.getAbsolutePath(), false, true));
                    addonFile.delete();
                    isRegistered = true;
                }
            }
        }
        return isRegistered;
    }
    
  //This method is used to check whether the Add-on module is present in Addon.xml file or not.  
    private boolean checkModulePresent(File addonFile, String moduleName) throws Exception {
        // Only the first Component element's Name attribute is compared, case-sensitively; a parse
        // error or a file with no Component element ends in the catch and gives false.
        boolean modulePresent = false;
        String licenseModuleName = null;
        try {
            Document doc = (Document) XmlUtil.getSafeDocumentBuilder().parse(addonFile);
            licenseModuleName = ((Element) doc.getElementsByTagName("Component").item(0)).getAttribute("Name");
            LOGGER.info("Addon License module name: " + licenseModuleName);
            modulePresent = moduleName.equals(licenseModuleName);
        } catch (Exception e) {
            LOGGER.info("Addon-File is null or it doesn't contain the module : " + moduleName);
            e.printStackTrace();
        }
        return modulePresent;
    }
    
    // This method is used to check the invalid license files in any specified folder and deletes this files
    private void checkAndRemoveInvalidLicenseFiles(List<String> folderList) {
        try {

            // File names are appended directly to each folder string, so every folder must end
            // with a separator. Delete results are not checked, and an error on one file does not
            // stop the others.
            List<String> filesList = Arrays.asList("petinfo.dat","product.dat","AdventNetLicense.xml");

            for (int i = 0; i < folderList.size(); i++) {
                String directory = folderList.get(i);
                LOGGER.info("CheckLicense.checkAndRemoveInvalidLicenseFiles() :: folder :: " + directory);
                for (int j = 0; j < filesList.size(); j++) {
                    try {
                        File file = new File(directory + filesList.get(j));
                        if (file.exists()) {
                            LOGGER.info("Deleting " + file.getCanonicalPath());
                            file.delete();
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
   
}
