/*
 * Applies find-and-replace rules, parsed from a replace-info XML by StringReplaceInfoParser, to a
 * file or to a JVM system property. findAndreplaceModule fetches one resource/category entry with
 * FileName, SystemProperty, HomeDir and a ReplaceInfo vector of Find/Replace tables. It resolves
 * %name% placeholders in those strings from the caller's properties and writes the resolved values
 * back into the same tables. It then hands the vector to the file or system-property routine. The
 * static useRegex flag switches find placeholders to a digit pattern and file replacement to
 * regular expressions. main parses the command line, runs every resource and category, and reports
 * through the exit status whether anything changed.
 */
package com.adventnet.me.opmanager.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

public class FindAndReplaceStrings {
	/**
	 * When true, find-string placeholders become \d+ and file replacement uses String.replaceAll;
	 * the system-property path stays literal either way.
	 */
	public static boolean useRegex = false;
	/**
	 * Returns true when at least one occurrence was replaced; a null resourceId returns false
	 * before any lookup.
	 */
	public static boolean findAndreplaceModule(String resourceId,
			String categoryName,
			Properties findStringProps,
			Properties replaceStringProps, String homeDirectory) throws Exception {
		if ( resourceId  == null ) {
			return false;
		}
		
		Hashtable cateTable = StringReplaceInfoParser.getInstance().getSingleReplaceInfo(resourceId,categoryName);
		String fileName = (String) cateTable.get("FileName");
		// String concatenation turns a missing SystemProperty into the text "null", which is then
		// used as the property name.
		String systemProperty = ""+cateTable.get("SystemProperty");
		Vector replaceInfoPropVect = (Vector) cateTable.get("ReplaceInfo");
		Enumeration replaceInfoEnum = replaceInfoPropVect.elements();
		Hashtable replaceInfoProps = null;
		String findString = null;
		String replaceString = null;
		while(replaceInfoEnum.hasMoreElements()) {
			replaceInfoProps = (Hashtable)replaceInfoEnum.nextElement();
			// The entry's table is updated in place: the template is removed and the resolved
			// string is put back under the same key.
			findString = ((replaceInfoProps.remove("Find"))+"");
			findString = getValueForVariable(findString,findStringProps,true);
			replaceString = ((replaceInfoProps.remove("Replace"))+"");
			replaceString = getValueForVariable(replaceString,replaceStringProps);
			replaceInfoProps.put("Find",findString);
			replaceInfoProps.put("Replace",replaceString);
		}
		String homeDir = (String) cateTable.get("HomeDir");
		// A HomeDir in the entry overrides the homeDirectory argument, after its own placeholder
		// is resolved from replaceStringProps.
		if ( homeDir != null ) {
			homeDir = getValueForVariable(homeDir,replaceStringProps);
			// A non-empty FileName selects file replacement; otherwise the rules go to the system
			// property.
			if ( fileName != null && !fileName.equals("")  ) {
				return findAndreplaceStringsInFile(fileName,replaceInfoPropVect,homeDir);
			}
			else {
				return findAndreplaceStringsInSystemProperty(systemProperty,replaceInfoPropVect);
			}
		}
		else {
			if ( fileName != null  && !fileName.equals("")) {
				return findAndreplaceStringsInFile(fileName,replaceInfoPropVect,homeDirectory);
			}
			else {
				return findAndreplaceStringsInSystemProperty(systemProperty,replaceInfoPropVect);
			}
		}
	}
	/**
	 * Variant for replace strings, which never get the regex substitution.
	 */
	private static String getValueForVariable(String variableString, Properties valueProps) {
		return getValueForVariable(variableString,valueProps,false);
	}
		// Replaces the %name% part of the string with the value of that property
		private static String getValueForVariable(String variableString, Properties valueProps, boolean forFindString) {
			// Without properties the string is returned unchanged.
			if ( valueProps == null ) {
				return variableString;
			}
			StringBuffer variableStringBuf = new StringBuffer(variableString);
			int si = variableStringBuf.indexOf("%");
			if ( si != -1 ) {
				// Only one placeholder is handled, spanning the first to the last %, so "a%x%b%y%"
				// takes the name "x%b%y". Example: "port=%P%" with P=8080 gives "port=8080". A
				// lone % prints an error and leaves the string unchanged.
				int ei = variableStringBuf.lastIndexOf("%");
				if ( ei > si ) {
					String variableName = variableStringBuf.substring(si+1,ei);
					String value = null;
					// In regex mode a find placeholder matches any run of digits, whatever the
					// property holds.
					if ( useRegex && forFindString )
						value = "\\d+";
					else
						value = valueProps.getProperty(variableName);
					variableStringBuf.replace(si,ei+1,value);
				}
				else {
					System.err.println("##### Wrong configuration in opmanager_string_replaceInfo.xml #####");
				}
			}
			return variableStringBuf.toString();
		}

	
	/**
	 * A non-null homeDirectory is prefixed to fileName. Each rule is applied in turn to the result
	 * of the previous one. The file is rewritten whenever the final content is non-empty, even if
	 * nothing was replaced.
	 */
	public static boolean findAndreplaceStringsInFile( String fileName, Vector replaceInfoPropVect , String homeDirectory) throws Exception {
		boolean isReplaced = false;
		try {
			String content;
			if ( homeDirectory != null ) {
				fileName = homeDirectory + File.separator + fileName;
			}
			content = InstallationUtil.readFileContent(fileName);
			Enumeration replaceEnum = replaceInfoPropVect.elements();
			while(replaceEnum.hasMoreElements()) {
				Hashtable replaceProps = (Hashtable) replaceEnum.nextElement();
				String findString = ""+replaceProps.get("Find");
				String replaceString = ""+replaceProps.get("Replace");
				StringBuffer orgiBuf = new StringBuffer(content);
				int si = orgiBuf.indexOf(findString);
				if ( useRegex ) {
					// The flag is set from a separate match test, because replaceAll does not
					// report whether it changed anything.
					if ( Pattern.compile(findString).matcher(orgiBuf).find() ) {
						isReplaced = true;
					}
					// With replaceAll, $ and \ in the replace string act as group references and
					// escapes.
					String temp = orgiBuf.toString().replaceAll(findString,replaceString);
					orgiBuf = new StringBuffer(temp);
				}
				else {
					while ( si != -1 ) {
						int ei = si + findString.length();
						orgiBuf.replace(si,ei,replaceString);
						// The search resumes after the inserted text, so a replacement that
						// contains the find string cannot loop. Example: find "a", replace "aa" in
						// "ab": the first hit at 0 gives "aab", and the next search starts at 2
						// and finds nothing.
						si = orgiBuf.indexOf(findString,si+replaceString.length());
						isReplaced = true;
					}
				}
				content = orgiBuf.toString();
			}
			if ( content != null && !content.equals("") ) {
				InstallationUtil.writeFileContent(fileName,content);
			}
		}
		catch(Exception e) {
			throw e;
		}
		return isReplaced;	
	}
	
	/**
	 * Literal replacement only; an unset property returns false without changes, and exceptions
	 * are printed and the flag gathered so far is returned.
	 */
	public static boolean findAndreplaceStringsInSystemProperty( String systemProperty,Vector replaceInfoPropVect ) {
		boolean isReplaced = false;
		try {
			String content;
			content = System.getProperty(systemProperty);
			if ( content == null )  {
				return isReplaced;
			}

			Enumeration replaceEnum = replaceInfoPropVect.elements();
			while(replaceEnum.hasMoreElements()) {
				Hashtable replaceProps = (Hashtable) replaceEnum.nextElement();
				String findString = ""+replaceProps.get("Find");
				String replaceString = ""+replaceProps.get("Replace");
				StringBuffer orgiBuf = new StringBuffer(content);
				int si = orgiBuf.indexOf(findString);
				while ( si != -1 ) {
					int ei = si + findString.length();
					orgiBuf.replace(si,ei,replaceString);
					si = orgiBuf.indexOf(findString,si+replaceString.length());
					isReplaced = true;
				}
				content = orgiBuf.toString();
			}
			// A result that is empty leaves the property at its old value.
			if ( content != null && !content.equals("")) {
				System.setProperty(systemProperty,content);
			}
		}
		catch(Exception e) {
			System.err.println(e.getMessage());
		}
		return isReplaced;
	}


	public static void main(String args[]) { 
		Properties findStringProps = null; 
		Properties replaceStringProps = null;
		String fileName = null; 
		int i = 0;
		try { 
			while ( i < args.length ) { 
				if ( args[i].equals("-findStrings") ) { 
					if ( findStringProps == null ) {
						findStringProps = new Properties(); 
					}
					// Values are name=value pairs up to the next flag; a pair without = throws,
					// which ends parsing with the message below.
					while ( ( ++i < args.length ) && !args[i].equals("-replaceStrings") && !args[i].equals("-replaceInfoFile")) { 
						String propName = args[i].substring(0,args[i].indexOf("=")); 
						String propVal = args[i].substring((args[i].indexOf("=")+1),args[i].length()); 
						findStringProps.setProperty(propName, propVal); 
					} 
				}
				else if ( args[i].equals("-replaceStrings") ) { 
					if ( replaceStringProps == null ) {
						replaceStringProps = new Properties(); 
					}
					while ( ( ++i < args.length ) && !args[i].equals("-findStrings") && !args[i].equals("-replaceInfoFile") ) { 
						String propName = args[i].substring(0,args[i].indexOf("=")); 
						String propVal = args[i].substring((args[i].indexOf("=")+1),args[i].length()); 
						replaceStringProps.setProperty(propName, propVal); 
					} 
				}
				else if ( args[i].equals("-replaceInfoFile") ) { 
					// Takes exactly one value; if another flag follows directly, fileName stays
					// null and the usage text is shown.
					if ( ( ++i < args.length ) && !args[i].equals("-findStrings") && !args[i].equals("-replaceStrings") ) { 
						fileName = args[i++]; 
					}
				}
				else {
					// skip unknown arguments
					i++;
				}
			} 
		}
		catch(Exception e) {
			System.err.println("Error while parsing the String "+args[i]);
		}
		// A flag with no pairs still creates empty Properties, so it counts as given here.
		if ( ( findStringProps == null ) || ( replaceStringProps == null ) || ( fileName == null ) ) {
			System.out.println("\nUsage : java com.adventnet.me.opmanager.util.FindAndReplaceStrings <-findStrings Find string property=Find string property's value> <-replaceString Replace string property=Replace string property's value> <-replaceInfoFile File name contains replace info>\n");			
			return; 
		}
		// The replace-info file named on the command line reaches the parser through its static
		// field before any lookup.
		StringReplaceInfoParser.STRING_REPLACE_INFO_XML = fileName;
		Hashtable replaceInfos = StringReplaceInfoParser.getInstance().getAllReplaceInfo();
		boolean isReplaced = false;
		Enumeration categoryEnum = replaceInfos.keys();
		while(categoryEnum.hasMoreElements()) {
			String resourceId = ""+categoryEnum.nextElement();
			for(Enumeration cats = ((Hashtable)replaceInfos.get(resourceId)).keys(); cats.hasMoreElements();) {
			String category = ""+cats.nextElement();
			try {
				// A null home directory means entries without HomeDir use their FileName as
				// written.
				if (findAndreplaceModule(resourceId,category,findStringProps,replaceStringProps,null)) {
					isReplaced = true;
				}
			}
			catch(Exception e) {
				// A failing category is reported and the remaining ones still run.
				System.err.println(" Error :"+e.getMessage());
			}
			}
		}
		// Exit status 0 means at least one replacement happened in any entry; 1 means none did.
		if ( isReplaced ) {
			System.exit(0);
		}
		else {
			System.exit(1);
		}
	} 
}
