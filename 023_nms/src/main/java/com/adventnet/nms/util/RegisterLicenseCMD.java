/*
 * Runs a console dialog that asks for a license file path, checks the file against the installed
 * edition and applies it. validateLicense prompts until a non-blank path is given and hands it to
 * parseAndValidate. If the file is refused, handleRepetiveTask asks whether to try another file,
 * which calls validateLicense again, or to exit with status 1. parseAndValidate rejects the file
 * at the first check that fails and prints the reason; only after every check passes does it
 * register the file with Wield and copy it into place. All input goes through one shared reader
 * over System.in.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.Details;
import com.adventnet.tools.prevalent.InputFileParser;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

/** 
 * Registers a license file entered on the command line.
 */

public class RegisterLicenseCMD {

        /**
         * The single instance, created lazily by getInstance under the class lock.
         */
        static RegisterLicenseCMD registerLicense = null;

        private RegisterLicenseCMD(){

        }

        public static synchronized RegisterLicenseCMD getInstance(){

                if(registerLicense == null){
                        registerLicense = new RegisterLicenseCMD();
                }

                return registerLicense;
        }

        /**
         * Returns true whenever it returns: after a success, after an exception, and after
         * handleRepetiveTask comes back from a later attempt. A refused file ends the process only
         * when the user answers n or input ends.
         */
        public boolean validateLicense(){

                try{

                        SystemUtil.cout.print("\n\n");
			SystemUtil.cout.print(" Please enter License file path : ");

                        String licenseFile = readLine();

			// readLine trims its input, so a path of only spaces is asked for again. At end of
			// input readLine exits with status 1, as the answer "n" does.
			while(licenseFile.equals(""))
			{
                        	SystemUtil.cout.print("\n\n");
				SystemUtil.cout.print(" Please enter License file : ");				
				licenseFile = readLine();
			}

			boolean validateRes = parseAndValidate(licenseFile);

                        if (validateRes == true){
				SystemUtil.cout.println(" LicenseFile applied successfully. ");
				return true;
		       }

			// Reached only when the file was refused; the answer y calls validateLicense again, so
			// each retry adds a stack frame.
			handleRepetiveTask();        
        	}

        	catch(Exception exp){

			SystemUtil.cout.println("Error while validating License File. Error message "+exp.getMessage());
        	}

		return true;
	}

	private void handleRepetiveTask()
	{

		try {

                        SystemUtil.cout.print("\n\n");
			SystemUtil.cout.print(" Do you want to continue with another license file (y) or Exit(n) : "); 

                        String option = readLine();

			// Any answer other than y or n, in either case, prompts again; y breaks out once the
			// nested attempt returns.
			while (true)
			{
				if (option.equalsIgnoreCase("y"))
				{
					validateLicense();
					break;
				}
				else if (option.equalsIgnoreCase("n"))
				{
					NmsUtil.isLicensePopupTerminated = true;
					System.exit(1);
				}
		
			        SystemUtil.cout.print("\n\n");
				SystemUtil.cout.print(" Do you want to continue with another license file (y) or Exit(n) : ");
				option = readLine();
			}
	       }
	       catch (Exception exp)
	       {
		       SystemUtil.cout.println("Error while validating License File. "+exp.getMessage());		       
	       }

	}

        /**
         * Checks run in this order, and the first failure prints its reason and returns false: the
         * parsed file is present, then the OPMPLUS rule, the Standard rule, the Lite rule, version
         * validity and compatibility with the current type. Any exception also returns false.
         */
        public boolean parseAndValidate(String licenseFile){

		try{

                	// A null result means the input could not be parsed, and it is reported as an
                	// invalid XML file.
                	String opmanagerLicFile = CheckLicense.parseAndStoreOpManagerLicense(licenseFile);
			
			if (opmanagerLicFile == null) 
			{
				SystemUtil.cout.println("Invalid XML file : Please upload a valid file.");
				return false;
			}

			InputFileParser parser = new InputFileParser(opmanagerLicFile);		

			// The license type and version are read from the details stored under the ID key of
			// the parsed file.
			Details data = (((parser.getDataClass()).getDetails("ID")));

			String licenseTypeString = data.getProductLicenseType();		
			
			String productVersion = data.getProductVersion();

			String currentProductType = Wield.getInstance().getLicenseTypeString();

                        if( !NmsUtil.isOPMPlusLicenseAllowed(currentProductType,licenseTypeString)){	
				// When the OPMPLUS rule refuses, the message first checks whether the new license
				// is OPMPLUS, then whether the installed setup is, and otherwise gives a general
				// refusal.
				if( "OPMPLUS".equalsIgnoreCase(licenseTypeString)){
					SystemUtil.cout.println("The 'OPMPLUS' license cannot be applied over this setup.");
					return false;
				}else if("OPMPLUS".equalsIgnoreCase(currentProductType)){
					SystemUtil.cout.println("This setup accepts only 'OPMPLUS' license. Contact support@product.example for further details.");
					return false;
				}else{					
					SystemUtil.cout.println("You are not allowed to apply this license, contact OpManager support for further details.");
					return false;
				}
			}
                        
                        if(!NmsUtil.isStandardLicenseAllowed(currentProductType,licenseTypeString)){                               
                                SystemUtil.cout.println("The 'Standard Edition' license cannot be applied over Professional or Enterprise Edition.");
                                return false;
                        }
                     	
                     
                        
                        // The Lite rule is consulted only when either the license or the installed
                        // setup is Lite.
                        if(("Lite".equalsIgnoreCase(licenseTypeString)||"Lite".equalsIgnoreCase(currentProductType))
                        && !NmsUtil.isOPMLiteLicenseAllowed(currentProductType,licenseTypeString)) {
                                if( "Lite".equalsIgnoreCase(licenseTypeString) ){
                                        SystemUtil.cout.println("The 'Lite Edition' license cannot be applied over any other editions.");
                                        return false;
                                }else if("Lite".equalsIgnoreCase(currentProductType)){
                                        SystemUtil.cout.println("This edition of OpManager accepts only 'Lite Edition' license. Contact support@product.example to upgrade.");
                                        return false;
                                }
                                return false;
                        }
                        
                        
                        

			if (NmsUtil.isValidLicense(licenseTypeString,productVersion) == false){
                                // For the MSP edition only the contact in the message differs.
                                if(NmsUtil.isMSPEdition) {
                                    SystemUtil.cout.println("The license file is incompatible with version 12. Please contact msp-support@vendor.example to get a valid license.");
				return false;                                    
                                }
				SystemUtil.cout.println("The license file is incompatible with version 12. Please contact support-team@vendor.example to get a valid license.");
				return false;
			}

			if (NmsUtil.isCompatibleLicense(licenseTypeString,currentProductType) == false)
			{
				SystemUtil.cout.println("The current product type is "+ currentProductType + " and the product type in license is "+licenseTypeString+"."
				+"\nYou are not allowed to apply this license, contact OpManager support for further details.");
				
				return false;
			}

			CheckLicense.checkEvaluationUser(licenseFile);
			CMDClass cmd = new CMDClass();
			boolean success = false;
			Validation valid = Validation.getInstance();
			Wield w = Wield.getInstance();
			// Both settings are made before doValidation and are not restored afterwards.
			LUtil.setISMP(true);
			System.setProperty("IsWeb", "true");
			Vector v = cmd.getUserList(opmanagerLicFile); 
			// The first user in the license file's user list is the one validated; an empty list
			// throws, and the catch turns that into false.
			String user = (String)v.elementAt( 0 );
			File f = new File(PureUtils.rootDir);
			String rootDir = f.getAbsolutePath();
			// The fallback builds on PureUtils.rootDir itself, not on its absolute form, so a
			// relative root stays relative. Example: C:\App has no trailing separator and becomes
			// C:/App/, while a path already ending in a separator is used as the absolute path
			// unchanged.
			if (rootDir.endsWith( File.separator ) == false)
			{		
				rootDir = PureUtils.rootDir + File.separator;
				if (rootDir.indexOf("\\") != -1)
				{	
					rootDir = rootDir.replace('\\','/');				
				}
			}
        	
        		success =  w.doValidation( rootDir,user, opmanagerLicFile, false, false );		
			if (success == true)
			{
                 		// A user type of R is recorded through CheckLicense as a
                 		// registered-license update.
                 		if("R".equalsIgnoreCase(w.getUserType())) {
					CheckLicense.setRegisteredLicUpdate(true);				
                  		}
				// The license directory is set to lib before the file is copied under rootDir, and
				// the key backup runs last.
				LUtil.setLicenseDir("lib");
				valid.copyLicenseFile(rootDir,opmanagerLicFile);
				NmsUtil.doLicenseKeybkp();
				return true;
			}
			else
			{
				// On refusal the message and code from LUtil are printed, and the method falls
				// through to return false.
				String errorCode = LUtil.getErrorCode();
		                String message = LUtil.getErrorMessage();
		                String detailedMessage = LUtil.getDetailedErrorMessage();
			
				SystemUtil.cout.println(" The given license file is not a valid License. \n  ErrorMessage = "+message +" " + errorCode);
			}
                               
        	}

        	catch(Exception exp){

			SystemUtil.cout.println(" Error while parse the License File. "+exp.getMessage());
			return false;
        	}	
		return false;

        }

        /**
         * One reader over System.in serves every prompt, so lines it has read ahead are not lost.
         */
        private BufferedReader reader = null;

        /**
         * Returns the next line trimmed. At end of input no license file can follow, so it exits
         * with status 1, as the answer "n" does.
         */
        private String readLine() throws Exception{

                if (reader == null) {
                        reader = new BufferedReader(new InputStreamReader(System.in));
                }
                String input = reader.readLine();
                if (input == null) {
                        NmsUtil.isLicensePopupTerminated = true;
                        System.exit(1);
                }
                return input.trim();
        }

}
