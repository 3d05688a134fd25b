/*
 * Runs license registration from the console. validateLicense prompts on standard input for a
 * license file path. parseAndValidate passes the path through CheckLicense, validates it with
 * Validation and, when it is valid, copies it under PureUtils.rootDir. After a rejected file,
 * handleRepetiveTask asks whether to try again: y calls validateLicense recursively, and n ends
 * the JVM with status 1. One instance is shared through getInstance.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RegisterLicenseCMD { 
    static RegisterLicenseCMD registerLicense = null;
	private RegisterLicenseCMD(){
	
	}
    /**
     * Created on first use; synchronized so concurrent first calls still get a single instance.
     */
    public static synchronized RegisterLicenseCMD getInstance(){
        if(registerLicense == null){
            registerLicense = new RegisterLicenseCMD();
        }
        return registerLicense;
    }

    public boolean validateLicense(){
        try{
            SystemUtil.cout.print("\n\n");
            SystemUtil.cout.print(" Please enter License file path : ");
            String licenseFile = readLine();
            // readLine trims, so blank and whitespace-only input prompt again until a non-empty
            // path is typed.
            while(licenseFile.equals("")){
                SystemUtil.cout.print("\n\n");
                SystemUtil.cout.print(" Please enter License file : ");
                licenseFile = readLine();
            }
            if(parseAndValidate(licenseFile)){
                SystemUtil.cout.println(" LicenseFile applied successfully. ");
                return true;
            }else{
                handleRepetiveTask();
            }
        }catch(Exception e){
            // Any exception, including end of input, is reported here instead of propagating.
            SystemUtil.cout.println("Error while validating License File. Error message "+e.getMessage());
        }
        return true;
    }

    private void handleRepetiveTask(){
        try{
            SystemUtil.cout.print("\n\n");
            SystemUtil.cout.print(" Do you want to continue with another license file (y) or Exit(n) : ");
            String option = readLine();
            // Loops until y or n in any case; each y nests another validateLicense call, so
            // repeated retries deepen the recursion.
            while(true){   
                if(option.equalsIgnoreCase("y")){
                    validateLicense();
                    return;
                }else if(option.equalsIgnoreCase("n")){
                    System.exit(1);
                }else{
                    SystemUtil.cout.print("\n\n");
                    SystemUtil.cout.print(" Do you want to continue with another license file (y) or Exit(n) : ");
                    option = readLine();
                }
            }    
        }catch(Exception e){
            SystemUtil.cout.println("Error while validating License File. "+e.getMessage());
        }
    }

    /**
     * Returns true only after the license is validated and copied; a rejected license and any
     * exception both print a message and return false.
     */
    public boolean parseAndValidate(String tmp){
        try{
            tmp = CheckLicense.parseAndStoreOpManagerLicense(tmp);
            CMDClass cmdc = new CMDClass();
            int no_of_users = 0 ;
            // check whether the license validated or not

            Validation validation = Validation.getInstance();
            LUtil.setISMP(true);
            System.setProperty("IsWeb","true");
            String major_version = (String)cmdc.getUserList(tmp).elementAt(0);
            String homeDir = new File(PureUtils.rootDir).getAbsolutePath();
            // Same trailing-separator rule as the window's Next handler: rootDir C:\nms becomes
            // C:/nms/.
            if(!homeDir.endsWith(File.separator)){
               homeDir =  PureUtils.rootDir + File.separator;
                if (homeDir.indexOf("\\") != -1)
                    homeDir = homeDir.replace('\\','/');
            }

            if(validation.doValidation(homeDir,major_version,tmp,false, false)){
                //if the given license file has been validated properly copy the license file
                validation.copyLicenseFile(homeDir,tmp);
                return true;
            }else{
                //invalid license. inform the user using error message
                String ErrorCode = LUtil.getErrorCode();
                String errorMsg = LUtil.getErrorMessage();
                String detailedMsg = LUtil.getDetailedErrorMessage();
                SystemUtil.cout.println(" The given license file is not a valid License. \n  ErrorMessage = "+errorMsg+" "+ErrorCode);
                return false;
            }
        }catch(Exception e){
            SystemUtil.cout.println(" Error while parse the License File. "+e.getMessage());  
        }    
        return false; 
    }

    private String readLine() throws Exception{
        // A new reader wraps System.in on each call; at end of input readLine returns null and
        // trim throws, which the caller's catch reports.
        BufferedReader inRead = new BufferedReader(new InputStreamReader(System.in));
        return inRead.readLine().trim();
    }
}
