/*
 * Reads the Type and Code entries of the "Users" module properties from Wield and the settings in
 * ./conf/install.txt, and builds a key string from them. getEncryptedString joins the
 * letter-shifted Type, the Code and the install time in base 36. decodeString reverses the letter
 * shift that encodeString applies.
 */
package com.adventnet.me.opmanager.util;

import com.adventnet.tools.prevalent.Wield;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class WiFiUtil {

	/**
	 * Indexed 0 to 25. getNumericValue yields 10 for A or a, up to 35 for Z or z, and the shifts
	 * below map that into this range.
	 */
	private final static char[] alphabets = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Null when getModuleProperties("Users") returns null or the Type key is absent.
	 */
	public static String getOEMString() {
		Properties moduleProp = Wield.getInstance().getModuleProperties(
				"Users");
		if (moduleProp == null) {
			System.err
					.println("WiFiUtil :: The moduleProp is null when getting OEM string. Hence returning null");
			return null;
		}
		String oemString = moduleProp.getProperty("Type");
		return oemString;
	}

	public static String getDistributeCode() {
		Properties moduleProp = Wield.getInstance().getModuleProperties(
				"Users");
		if (moduleProp == null) {
			System.err
					.println("WiFiUtil :: The moduleProp is null when getting OEM string. Hence returning null");
			return null;
		}
		String distCode = moduleProp.getProperty("Code");
		return distCode;
	}

	/**
	 * installTime is set to "0" when absent or not numeric, since parseLong rejects null with the
	 * same exception. writeTo is "true" only for license type "R" (any case) with no
	 * registeredUser. Without the file, only installTime "0" is set.
	 */
	public static Properties getInstallProperties(String licenseType) {
		Properties installProp = new Properties();
		try {
			File installFile = new File("." + File.separator + "conf"
					+ File.separator + "install.txt");
			if (installFile.exists()) {
				installProp.load(new FileInputStream(installFile));

				try {
					Long.parseLong(installProp.getProperty("installTime"));
				} catch (NumberFormatException ne) {
					System.err
							.println("Problem in getting install properties: Issue in parsing installTime "
									+ installProp);
					installProp.setProperty("installTime", "0");
					// We don't want the exception to be generated so catching
					// here.
				}

				String regUser = installProp.getProperty("registeredUser");
				if (licenseType.equalsIgnoreCase("R") && (regUser == null)) {
					// The condition to decided if the installTime need to be
					// persisted or not.
					installProp.setProperty("writeTo", "true");
					return installProp;
				}
				installProp.setProperty("writeTo", "false");
				return installProp;
			}
			installProp.setProperty("installTime", "0");
		} catch (Exception ex) {
			System.err
					.println("Problem in getting install properties " + ex);
		}
		return installProp;
	}

	/**
	 * Shifts each letter ten places modulo 26 and uppercases it: 'a' and 'A' give 'K', and 'Z'
	 * (35) wraps to 'J'. Non-letters pass through, and null gives null.
	 */
	public static String encodeString(String encodeStr) {
		StringBuffer returnBuffer = new StringBuffer();
		if (encodeStr == null) {
			return null;
		}
		char[] encodeChars = encodeStr.toCharArray();
		for (int i = 0; i < encodeChars.length; i++) {
			if (Character.isLetter(encodeChars[i])) {
				char tempChar = alphabets[Character.getNumericValue(encodeChars[i]) % 26];
				returnBuffer.append(tempChar);
			} else {
				returnBuffer.append(encodeChars[i]);
			}
		}
		return returnBuffer.toString();
	}

	/**
	 * Subtracts twenty from the numeric value, wrapping below zero: 'K' (20) gives 'A', and 'J'
	 * (19) gives -1, then 25, so 'Z'.
	 */
	public static String decodeString(String encodedString) {
		StringBuffer returnBuffer = new StringBuffer();
		if (encodedString == null) {
			return null;
		}
		char[] encodeChars = encodedString.toCharArray();
		for (int i = 0; i < encodeChars.length; i++) {
			if (Character.isLetter(encodeChars[i])) {
				int tempInt = Character.getNumericValue(encodeChars[i]);
				tempInt = tempInt - 20;
				if (tempInt < 0) {
					tempInt += 26;
				}
				char tempChar = alphabets[tempInt];
				returnBuffer.append(tempChar);
			} else {
				returnBuffer.append(encodeChars[i]);
			}
		}
		return returnBuffer.toString();
	}

	/**
	 * installTime must parse as a long. Its base-36 form is zero-padded to nine characters and
	 * split 4+5, so time 36 with OEM "ab" gives "KL-" + code + "0000-00010".
	 */
	public static String getEncryptedString(String installTime, String oemString) {
		StringBuffer encodeBuf = new StringBuffer();
		String encodeStr = encodeString(oemString);
		String distcode = getDistributeCode();
		long tempTime = Long.parseLong(installTime);
		String modifiedTime = Long.toString(tempTime, 36).toUpperCase();
		for (int i = modifiedTime.length(); i < 9; i++) {
			modifiedTime = "0" + modifiedTime;
		}
		encodeBuf.append(encodeStr).append("-");
		encodeBuf.append(distcode);
		encodeBuf.append(modifiedTime.substring(0, 4)).append("-");
		encodeBuf.append(modifiedTime.substring(4, 9));
		return encodeBuf.toString();
	}

	/**
	 * Needs at least one argument.
	 */
	public static void main(String[] args) {
		System.err.println("DEBUG : encoded String == "
				+ encodeString(args[0]) + " for " + args[0]);

	}
}
