/*
 * Checks a license input file before use. process parses it, walks from the first listed user to
 * that user's first ID and its details, and requires the expected product name. isValidFile then
 * rebuilds the user's key and the whole-file key and compares both with the values stored in the
 * file. A failure at any step stops the check and records a message that getReason returns, and
 * main turns the result into the exit status.
 */
package com.adventnet.me.opmanager.util;

import com.adventnet.tools.prevalent.DataClass;
import com.adventnet.tools.prevalent.Details;
import com.adventnet.tools.prevalent.Encode;
import com.adventnet.tools.prevalent.InputFileParser;
import com.adventnet.tools.prevalent.User;

import java.util.ArrayList;
import java.util.Vector;

public class PostInstallLicenseInvoker {
    String users[] = null;
    Vector userVec = new Vector();
    /**
     * Filled in by process and read by isValidFile, so isValidFile must only run after process has
     * set user, data and userName.
     */
    private User user = null;
    private String fileUrl = null;
    private DataClass data = null;
    private String reason = null;
    private String userName = null;

    PostInstallLicenseInvoker(String fileName) {
	fileUrl = fileName;
    }

    /**
     * Takes the file path as the first argument. Exits with 0 when the file passes; otherwise
     * prints the reason and exits with 1.
     */
    public static void main(String[] args) {
	PostInstallLicenseInvoker lt = new PostInstallLicenseInvoker(args[0]);
	boolean b = lt.process();
	System.out.println("IS FILE VALID = " + b);
	if (b) {
	    System.exit(0);
	} else {
	    System.out.println(lt.getReason());
	    System.exit(1);
	}

    }

    /**
     * Only the first user, and only that user's first ID, are examined; other entries are not
     * looked at here.
     */
    public boolean process() {
	if (fileUrl == null) {
	    reason = "Input License file not Found.";
	    return false;
	}
	boolean isOk = false;
	InputFileParser parse = null;
	try {
	    parse = new InputFileParser(fileUrl);
	    data = parse.getDataClass();
	    ArrayList userList = data.getUserList();
	    if (userList == null || userList.isEmpty()) {
		reason = "The Trial Input file does not contain user";
		return false;
	    }
	    userName = (String) userList.get(0);
	    user = data.getUserObject(userName);
	    if (user == null) {
		reason = "The Trial Input file does not contain user";
		return false;
	    }
	    ArrayList idList = user.getIDs();
	    if (idList.isEmpty()) {
		reason = "The Trial Input file does not contains the map ID";
		return false;
	    }
	    Details details = data.getDetails((String) idList.get(0));
	    if (details == null) {
		reason = "The Trial Input file does not contains the details object";
		return false;
	    }

	    String productName = details.getProductName();
	    System.out.println("ProductName in Input File : " + productName);
	    if (!"AdventNet WiFi Manager".equals(productName)) {
		reason = "Invalid License File. Product Name does not match.";
		return false;
	    }
	} catch (Exception e) {
	    // Any exception from parsing or from the lookups is reported as the single reason
	    // PARSE_ERROR.
	    reason = "PARSE_ERROR";
	    return false;
	}
	return isValidFile();

    }

    private boolean isValidFile() {
	boolean ok = false;
	String company = user.getCompanyName();
	String mailID = user.getMailId();
	String macID = user.getMacId();
	String expiryDate = user.getExpiryDate();
	String numDays = user.getNumberOfDays();
	String label = user.getNumberOfDays();
	String licenseType = user.getLicenseType();
	String noOfRTLicense = user.getNoOfRTLicense();
	String emailRestrict = user.getEmailRestrict();
	String genDate = user.getGeneratedDate();
	String maxEvalPeriod = user.getMaxTrialPeriod();
	String macPolicy = user.getTrialMACPolicy();
	String key = user.getKey();

	// The key is recomputed from the user's fields, with null in four positions. It must equal the
	// key stored for the user before the whole-file key is compared.
	String returnKey = Encode.getKey(userName, company, mailID, macID, expiryDate, numDays, licenseType, null, null, null, null, noOfRTLicense, emailRestrict, genDate, maxEvalPeriod, macPolicy);
	if (key.equals(returnKey)) {
	    ok = true;
	    String wholeKey = data.getLicenseFileKey();
	    String encodedKey = Encode.getFinalKey(data.getWholeKeyBuffer());
	    if (encodedKey.equals(wholeKey)) {
		ok = true;
	    } else {
		reason = "Invalid License File. File entries might have been changed.";
		return false;
	    }

	} else {
	    reason = "Invalid License File. File entries might have been changed.";
	    return false;
	}
	return ok;
    }

    public String getReason() {
	return reason;
    }
}
