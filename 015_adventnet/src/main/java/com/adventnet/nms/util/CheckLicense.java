/*
 * Runs start-up license gating once per JVM. The first getInstance call builds the singleton, and
 * its constructor does the work. It loads server parameters and locale into the Wield instance and
 * validates the product. Then it checks the database named in conf/database_params.conf against
 * the MSSQL module's license. Failed checks end the process through System.exit, so construction
 * either returns normally or never returns.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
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

/**
* This class is for the purpose of checking License Expiry
*/
public class CheckLicense {

    private static CheckLicense licInstance = null;
    private Wield wd=null;
    private JFrame dummyFrame;
    private DBParamsParser parser=null;
    private boolean mssqlSupport;

    private CheckLicense(){
        wd=Wield.getInstance();
        initialize();
    }

    /**
     * Synchronized so that two threads racing on the first call still build one instance and run
     * the exit-capable checks once.
     */
    public static synchronized CheckLicense getInstance(){
        if(licInstance==null)
            licInstance=new CheckLicense();
        return licInstance;
    }

    private void initialize(){
        // The database check runs only if doLicenseCheck returned instead of exiting.
        doLicenseCheck();
        doesOpMSupportMSSQLDB();
    }

    private void doLicenseCheck(){
        // A null Wield instance ends the process with status 0 after a localized message.
        if(wd==null){
            SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
            System.exit(0);
        }
        try
        {
            // A read failure is only printed, so the COUNTRY and LANGUAGE lookups below may find
            // nothing and the previous NmsUtil values stay.
            NmsUtil.readServerParams();
        }
        catch(IOException exx)
        {
            System.out.println(NmsUtil.GetString("Error in reading serverparameters.conf "));
        }
        String countryString="";
        // Only a non-null parameter overrides NmsUtil.country; the same rule holds for language
        // below.
        if((countryString=NmsUtil.getParameter("COUNTRY"))!=null)
            NmsUtil.country=countryString;

        String languageString="";
        if((languageString=NmsUtil.getParameter("LANGUAGE"))!=null)
            NmsUtil.language=languageString;

        String appName=NmsUtil.GetString("Product Name");
        String appdir= new File(PureUtils.rootDir).getAbsolutePath();
        // A trailing separator is added from the raw rootDir, with backslashes turned into
        // slashes. For example, rootDir "C:\nms" becomes "C:/nms/". A path that already ends with
        // the separator is kept in its absolute form unchanged.
        if(!appdir.endsWith(File.separator)) {
            appdir = PureUtils.rootDir + File.separator;
            if(appdir.indexOf("\\") != -1){
                appdir = appdir.replace('\\','/');
            }
        }
        String libDir = "classes";
        wd.setLocale(NmsUtil.language,NmsUtil.country);
        wd.setBundleName("launcher");
        wd.setSearchPath("html");
        wd.validateInvoke(appName,appdir,true,"classes",true);
        
        // If isBare() returns false the process exits with status 0; otherwise any pending add-on
        // file is registered.
        if(!wd.isBare()) {
            System.exit(0);
        }
        else {
            System.out.println("inside addon check");
            // "classes/AddOn.xml" resolves against the working directory. It is deleted after
            // validation, so a later start does not register it again.
            File licenseFile = new File(new StringBuffer().append(libDir).append(File.separator).append("AddOn.xml").toString());
            if(licenseFile.exists()) {
                System.out.println("Registering Add-On modules.");
                Validation.getInstance().doValidation(".", "AddOn User",licenseFile.toString(), false);
                licenseFile.delete();
            }
        }        
    }

    private void doesOpMSupportMSSQLDB(){
        File file = null;
        try{
            file=new File(new StringBuffer().append(".").append(File.separator).append("conf").append(File.separator).append("database_params.conf").toString());
        }
        catch(Exception e){
            System.out.println("Exception while reading database_params.conf" );
            System.exit(1);
        }

        try{
            // Any parse failure ends the process with status 1.
            parser = DBParamsParser.getInstance(file);
        }catch( Exception fneException){
            System.out.println("FileReader IO excption while reading database_params.conf");
            System.exit(1);
        }

        mssqlSupport = wd.isModulePresent("MSSQLBE");

        // An unset property counts as not headless, so the dialog branches below are taken.
        String isHeadless = System.getProperty("java.awt.headless");
        // Only the database name "MSSQL" triggers checks; any other database passes without a
        // license test.
        if(parser.getDatabaseName().equals("MSSQL")){
            if(mssqlSupport){
                Properties props = wd.getModuleProperties("MSSQLBE");
                if(props != null){
                    // Expiry is read as "year-month-day" tokens. Month is reduced by one because
                    // Calendar months start at 0. A missing Expiry skips the date check.
                    String expDate = props.getProperty("Expiry");
                    if( expDate != null ){
                        StringTokenizer str = new StringTokenizer(expDate,"-");
                        int year = Integer.parseInt(str.nextToken());
                        int month = Integer.parseInt(str.nextToken())-1;
                        int day = Integer.parseInt(str.nextToken());
                        Calendar cal = Calendar.getInstance();
                        // set() keeps the current time of day, and today is taken later. So
                        // today.after(mDate) is already true on the expiry date itself.
                        cal.set(year,month,day);
                        Date mDate = cal.getTime();
                        Date today = new Date();
                        if(today.after(mDate)) {                            
                            System.out.println("MSSQL DB License ExpiryDate ==== "+mDate+"Today Date == "+today);
                            if(isHeadless != null && !isHeadless.equalsIgnoreCase("false")){
                                System.out.println("This Evaluation Copy of MSSQL Database Support has Expired. Contact OpManager Support for MSSQL License");
                                System.exit(1);
                            }                           
                            else{
                                // The hidden frame only parents the modal error dialog; exit
                                // follows once the dialog is dismissed.
                                dummyFrame = new JFrame();
                                System.out.println("This Evaluation Copy of MSSQL Database Support has Expired. Contact OpManager Support for MSSQL License");
                                JOptionPane.showMessageDialog(dummyFrame,"This evaluation copy of MSSQL Database support has expired. \n Contact support@vendor.example for Details", "CalvoDex OpManager",JOptionPane.ERROR_MESSAGE);
                                System.exit(1);
                            }
                        }
                    }
                }
            }else{
                // The MSSQL database is configured without the module, so this path exits with
                // status 1 in either mode.
                if(isHeadless != null && !isHeadless.equalsIgnoreCase("false")){
                    System.out.println("The License copy of AdventNet OpManager does not support MSSQL Database. \n Contact AdventNet for the License Key to enable MSSQL Database Support");
                    System.exit(1);
                }
                else{
                    dummyFrame = new JFrame();
                    JOptionPane.showMessageDialog(dummyFrame,"The License copy of AdventNet OpManager does not support MSSQL Database. \n Contact AdventNet for the License Key to enable MSSQL Database Support", "CalvoDex OpManager",JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        }
     }

}
