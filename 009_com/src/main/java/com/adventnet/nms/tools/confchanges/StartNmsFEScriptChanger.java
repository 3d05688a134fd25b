/*
 * Applies JVM system property additions and removals, read from an XML change description, to the
 * launch lines of the front-end start script in the bin directory, picking the .bat or .sh script
 * by operating system. updateChanges drives the flow: it loads the changes into four tables, asks
 * checkAlreadyModified whether the script already reflects them, backs the script up under the
 * given backup directory, reloads the tables and hands off to modifySysProps, which rewrites the
 * script through a temporary file. Options are inserted or removed only on lines that start with
 * the JVM launcher and name the class path variable, and the NmsMainFE and InitWebSvr launch lines
 * each have their own pair of tables. The static file name and path are set by updateChanges and
 * read by modifySysProps, so updateChanges must run first.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Updates the startnmsFE script file
 * </p>
 */
public class StartNmsFEScriptChanger implements ConfChanges {

	/**
	 * Options to insert on the NmsMainFE launch line, keyed by property name, with the value as it
	 * should appear after '='. getConfChanges fills it, and checkAlreadyModified clears it when
	 * the script does not match yet.
	 */
	Hashtable toAdd_Nms_SysProps = new Hashtable();

	/**
	 * Options to insert on the InitWebSvr launch line, filled and cleared the same way as the
	 * NmsMainFE table.
	 */
	Hashtable toAdd_WebServer_SysProps = new Hashtable();

	/**
	 * Options to strip from the NmsMainFE launch line; a later XML entry with the same name
	 * replaces an earlier one.
	 */
	Hashtable toRemove_Nms_SysProps = new Hashtable();

	/**
	 * Options to strip from the InitWebSvr launch line.
	 */
	Hashtable toRemove_WebServer_SysProps = new Hashtable();

	/**
	 * Script name chosen per operating system in updateChanges; it is static, so the latest call
	 * on any instance decides it.
	 */
	static String fileName = new String();

	/**
	 * Script directory ending with a separator, used by modifySysProps to place the temporary file
	 * beside the script.
	 */
	static String filePath = null;

	/**
	 * Returns true when the script already matches or was rewritten, and false when creating the
	 * backup, copying or rewriting fails.
	 */
	public boolean updateChanges(XMLNode node, String nmsHome, File backupDir) {

		File startNmsScript = null;
		File startNmsScript_BckpDir = null;
		File startNmsScript_Bckp = null;

		System.out.println("To update startnmsFE script");
		filePath = nmsHome + File.separator + "bin" + File.separator;
		if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
			fileName = "startnmsFE.bat";
		} else {
			fileName = "startnmsFE.sh";
		}

		startNmsScript = new File(nmsHome + File.separator + "bin"
				+ File.separator + fileName);
		// The tables must be filled before the check, because checkAlreadyModified compares the
		// script against them.
		getConfChanges(node);

		// The script counts as updated when its launch lines carry every add option and none of
		// the remove options. With empty tables or no launch line it counts as not updated.
		boolean modified = checkAlreadyModified(startNmsScript);
		if (modified)
		{
			System.out.println("Already updated");
			return modified;
		}

		// The backup mirrors the bin layout under backupDir, for example
		// backupDir/bin/startnmsFE.sh.
		startNmsScript_BckpDir = new File(backupDir.getAbsolutePath()
				+ File.separator + "bin");

		try {
			if (!startNmsScript_BckpDir.exists()) {
				startNmsScript_BckpDir.mkdirs();
			}

			startNmsScript_Bckp = new File(startNmsScript_BckpDir
					.getAbsolutePath()
					+ File.separator + fileName);
			if (!startNmsScript_Bckp.exists()) {
				startNmsScript_Bckp.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// The current script is copied over the backup before any change, so a failed copy aborts
		// without touching the script.
		if (!copyFile(startNmsScript, startNmsScript_Bckp)) {
			return false;
		}
		// Reloads the tables because checkAlreadyModified clears all four on a mismatch; without
		// this the rewrite would see empty tables and change nothing.
		getConfChanges(node);

		return modifySysProps(startNmsScript);
	}

	/**
	* Check whether the file is already modified  
	*
	* @param startNmsScript
	*            the file that is to be modified 
	* @return <code>boolean</code> true, if the file already contains the
	*         changes false, otherwise
	*/
	private boolean checkAlreadyModified(File startNmsScript) {
		String startString = null;
		String baseString = null;
		// Becomes true once an option on a launch line is in its expected state; stays false if no
		// launch line is found or every table is empty.
		boolean check = false;
		// Windows scripts use %VAR% syntax and shell scripts use $VAR, so launch lines are
		// recognized differently per platform.
		if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
			startString = new String("%JAVA_HOME%\\bin\\java");
			baseString = "%CLASS_PATH%";
		} else {
			startString = "$JAVA_HOME/bin/java";
			baseString = "$CLASS_PATH";
		}
		try {
			Vector fileVec = ConfChangeUtil.getLinesInVector(startNmsScript);
			Enumeration en = fileVec.elements();
			while (en.hasMoreElements()) {
				String line = ((String) en.nextElement()).trim();
				if (line.startsWith(startString) && line.indexOf(baseString) >= 0) {
					if (line.indexOf("com.adventnet.nms.startnms.NmsMainFE") != -1) {
						Enumeration e = toAdd_Nms_SysProps.keys();
						while (e.hasMoreElements()) {
							String name = (String) e.nextElement();
							String value = (String) toAdd_Nms_SysProps.get(name);
							String checkStr = new String("-D" + name + "=" + value);
							// The first add option missing from the line ends the check: all four
							// tables are cleared and false is returned.
							if (line.indexOf(checkStr) != -1) {
								check = true;
							}else{
								toAdd_Nms_SysProps.clear();
								toAdd_WebServer_SysProps.clear();
								toRemove_Nms_SysProps.clear();
								toRemove_WebServer_SysProps.clear();
								return false;
							}
						}
						Enumeration e1 = toRemove_Nms_SysProps.keys();
						while (e1.hasMoreElements()) {
							String name = (String) e1.nextElement();
							String value = (String) toRemove_Nms_SysProps.get(name);
							String checkStr = new String("-D" + name + "=" + value);
							// A remove option that is still present is a mismatch and is handled
							// the same way as a missing add option.
							if (line.indexOf(checkStr) == -1) {
								check = true;
							} else{
								toAdd_Nms_SysProps.clear();
								toAdd_WebServer_SysProps.clear();
								toRemove_Nms_SysProps.clear();
								toRemove_WebServer_SysProps.clear();
								return false;
							}
						}
					}
					if (line.indexOf("com.adventnet.nms.util.InitWebSvr") != -1) {
						Enumeration e = toAdd_WebServer_SysProps.keys();
						while (e.hasMoreElements()) {
							String name = (String) e.nextElement();
							String value = (String) toAdd_WebServer_SysProps.get(name);
							String checkStr = new String("-D" + name + "=" + value);
							if (line.indexOf(checkStr) != -1) {
								check = true;
							} else{
								toAdd_Nms_SysProps.clear();
								toAdd_WebServer_SysProps.clear();
								toRemove_Nms_SysProps.clear();
								toRemove_WebServer_SysProps.clear();
								return false;
							}
						}
						Enumeration e1 = toRemove_WebServer_SysProps.keys();
						while (e1.hasMoreElements()) {
							String name = (String) e1.nextElement();
							String value = (String) toRemove_WebServer_SysProps.get(name);
							String checkStr = new String("-D" + name + "=" + value);
							if (line.indexOf(checkStr) == -1) {
								check = true;
							} else{
								toAdd_Nms_SysProps.clear();
								toAdd_WebServer_SysProps.clear();
								toRemove_Nms_SysProps.clear();
								toRemove_WebServer_SysProps.clear();
								return false;
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			// A read failure is only printed; the value of check built up so far is returned.
			e.printStackTrace();
		}
		return check;
	}

	/**
	 * Modifies the File
	 * 
	 * @param startNmsScript
	 *            the file that is to be modified .
	 * @return <code>boolean</code> true, if the updation is successfull false,
	 *         otherwise
	 */
	private boolean modifySysProps(File startNmsScript) {
		String addString = null;
		String startString = null;
		String baseString = null;
		// Stays true unless writing the temporary file or swapping it in fails.
		boolean modify = true;
		if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")) {
			startString = new String("%JAVA_HOME%\\bin\\java");
			baseString = "%CLASS_PATH%";
		} else {
			startString = "$JAVA_HOME/bin/java";
			baseString = "$CLASS_PATH";
		}

		FileWriter pw = null;
		File tmpFile = null;

		try {
			Vector fileVec = ConfChangeUtil.getLinesInVector(startNmsScript);
			// The rewrite goes to a file named after the script plus _tmp, and it replaces the
			// original only after every line has been written.
			tmpFile = new File(filePath + fileName + "_tmp");
			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
			}
			pw = new FileWriter(tmpFile);
			Enumeration en = fileVec.elements();
			while (en.hasMoreElements()) {
				// Each line is trimmed before it is written back, so every line of the script
				// loses its leading and trailing whitespace, not just the launch lines.
				String line = ((String) en.nextElement()).trim();
				if (line.startsWith(startString) && line.indexOf(baseString) >= 0) {
					// Inserts go right after the class path variable, so this index stays valid as
					// options are added.
					int posn = line.indexOf(baseString);
					String firstSet = null;
					String secondSet = null;
					if (line.indexOf("com.adventnet.nms.startnms.NmsMainFE") != -1) {
						Enumeration e = toAdd_Nms_SysProps.keys();
						while (e.hasMoreElements()) {
							// split the line right after the class path variable
							if (System.getProperty("os.name").toUpperCase()
									.startsWith("WINDOWS")) {
								// 12 and 11 are the lengths of %CLASS_PATH% and $CLASS_PATH. For
								// '... -cp $CLASS_PATH Main', firstSet ends with $CLASS_PATH and
								// secondSet begins with ' Main'.
								firstSet = line.substring(0, posn + 12);
								secondSet = line.substring(posn + 12);
							} else {
								firstSet = line.substring(0, posn + 11);
								secondSet = line.substring(posn + 11);
							}
							String name = (String) e.nextElement();
							addString = new String(" -D" + name + "=");
							addString = addString
									.concat((String) toAdd_Nms_SysProps.get(name));
							// An option whose ' -Dname=value' text is already on the line is not
							// inserted again. Each new option goes directly after the variable, so
							// the options of one run end up in reverse order of the table's key
							// enumeration.
							if (line.indexOf(addString) == -1) {
								String newLine1 = firstSet + addString + secondSet;
								if (newLine1 != null) {
									line = newLine1;
								}
							}
						}
						
						Enumeration ee = toRemove_Nms_SysProps.keys();
						while( ee.hasMoreElements()) {
							String name = (String) ee.nextElement();
							String value = (String) toRemove_Nms_SysProps.get(name);
							String removeString = new String("-D" + name + "=" + value);
							int size = removeString.length();
							// indexOfOption only accepts a match that ends at whitespace or at the
							// end of the line, so removing -Dx=1 leaves -Dx=10 alone.
							int pos = indexOfOption(line, removeString);
							if( pos != -1 ) {
								// pos - 1 also drops the character before the option, normally its
								// separating space. In 'java -Dx=1 Main', removing -Dx=1 leaves
								// firstSet 'java' and secondSet ' Main', giving 'java Main'.
								firstSet = line.substring(0,pos - 1);
								secondSet = line.substring(pos + size);
								String newLine2 = firstSet + secondSet;
								if ( newLine2 != null ) {
									line = newLine2;
								}
							}
						}
					}
					// Checked independently of the NmsMainFE branch, with the same split and
					// removal rules applied to the web server tables.
					if (line.indexOf("com.adventnet.nms.util.InitWebSvr") != -1){
						Enumeration e = toAdd_WebServer_SysProps.keys();
						while (e.hasMoreElements()) {
							if (System.getProperty("os.name").toUpperCase()
									.startsWith("WINDOWS")) {
								firstSet = line.substring(0, posn + 12);
								secondSet = line.substring(posn + 12);
							} else {
								firstSet = line.substring(0, posn + 11);
								secondSet = line.substring(posn + 11);
							}
							String name = (String) e.nextElement();
							addString = new String(" -D" + name + "=");
							addString = addString
									.concat((String) toAdd_WebServer_SysProps
											.get(name));
							if (line.indexOf(addString) == -1) {
								String newLine = firstSet + addString + secondSet;
								if (newLine != null) {
									line = newLine;
								}
							}
						}
						Enumeration ee = toRemove_WebServer_SysProps.keys();
						while( ee.hasMoreElements()) {
							String name = (String) ee.nextElement();
							String value = (String) toRemove_WebServer_SysProps.get(name);
							String removeString = new String("-D" + name + "=" + value);
							int size = removeString.length();
							int pos = indexOfOption(line, removeString);
							if( pos != -1 ) {
								firstSet = line.substring(0,pos - 1);
								secondSet = line.substring(pos + size);
								String newLine2 = firstSet + secondSet;
								if ( newLine2 != null ) {
									line = newLine2;
								}
							}
						}
					}
				}
				// Every line, changed or not, is written with the platform line separator.
				pw.write(line + System.getProperty("line.separator"));
				pw.flush();
			}
			pw.close();
		} catch (Exception e) {
			// On failure the original script is not deleted, and false is returned.
			modify = false;
			e.printStackTrace();
			if (pw != null) {
				try {
					pw.close();
				} catch (IOException ex) {
				}
			}
		}

		try {
			boolean isDeleted = false;
			boolean isRenamed = false;
			// The original is deleted first so that the temporary file can take its name; the
			// rename result becomes the return value.
			if (modify && startNmsScript.exists()) {
				isDeleted = startNmsScript.delete();
			}

			if (isDeleted) {
				isRenamed = tmpFile.renameTo(startNmsScript);
				modify = isRenamed;
			}
		} catch (Exception e) {
			e.printStackTrace();
			modify = false;
		}
		return modify;
	}

	/**
	 * Returns the first index where option occurs followed by whitespace or the end of the line,
	 * else -1. For '-Dx=10 -Dx=1' and '-Dx=1', the match at 0 is skipped because '0' follows it,
	 * and 7 is returned.
	 */
	private static int indexOfOption(String line, String option) {
		int pos = line.indexOf(option);
		while (pos != -1) {
			int end = pos + option.length();
			if (end == line.length() || Character.isWhitespace(line.charAt(end))) {
				return pos;
			}
			// The search resumes one past the rejected match, so overlapping occurrences are still
			// found.
			pos = line.indexOf(option, pos + 1);
		}
		return -1;
	}

	/**
	 * Copies the content of actual file to the backup file before it is
	 * modified
	 * 
	 * @param actualFile
	 *            the file that needs to be modified
	 * @param bckpFile
	 *            the back up file where the contents of the actual file need to
	 *            be stored before modifying it
	 * @return <code>boolean</code> true if successfull.
	 */
	private boolean copyFile(File actualFile, File bckpFile) {
		String line = null;
		BufferedReader bur = null;
		FileWriter fw = null;

		try {
			// A missing script is created empty, so the backup comes out empty too instead of the
			// copy failing.
			if (!actualFile.exists()) {
				actualFile.createNewFile();
			}
			bur = new BufferedReader(new FileReader(actualFile));
			// FileWriter truncates the backup, so an earlier backup is replaced.
			fw = new FileWriter(bckpFile);

			line = bur.readLine();
			while (line != null) {
				// Lines are rewritten with the platform separator, so the backup's line endings
				// may differ from the original's.
				fw.write(line + System.getProperty("line.separator"));
				line = bur.readLine();
			}
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
				if (bur != null) {
					bur.close();
				}
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Gets the properties to be added/removed by reading the XML DOM contents
	 * 
	 * @param node
	 *            contains the XML Dom content
	 */
	private void getConfChanges(XMLNode node) {
		String appName = null;
		// Expected shape: the node's children are groups holding app elements with a name
		// attribute. Their Add and Remove children list property elements with name, value and
		// from_setEnv attributes.
		Enumeration tags = node.children();
		while (tags.hasMoreElements()) {
			XMLNode apps = (XMLNode) tags.nextElement();
			Enumeration appsTags = apps.children();

			while (appsTags.hasMoreElements()) {

				XMLNode app = (XMLNode) appsTags.nextElement();
				appName = (String) app.getAttribute("name");
				// The two launch classes are mapped to internal labels; any other app name matches
				// neither branch below, so its changes are ignored.
				if (appName.equals("com.adventnet.nms.util.InitWebSvr")) {
					appName = "WebServer";
				} else if (appName
						.equals("com.adventnet.nms.startnms.NmsMainFE")) {
					appName = "WebNMS";
				}
				Enumeration appTags = app.children();

				while (appTags.hasMoreElements()) {

					XMLNode change = (XMLNode) appTags.nextElement();
										
					if (change.getNodeName().equals("Add")) {
						Enumeration addTags = change.children();
						while (addTags.hasMoreElements()) {

							XMLNode prop = (XMLNode) addTags.nextElement();
							String propName = (String) prop
									.getAttribute("name");
							String propValue = (String) prop
									.getAttribute("value");
							String fromSetEnv = (String) prop
									.getAttribute("from_setEnv");

							if (appName.equals("WebServer")) {
								// from_setEnv 'true' makes value the name of an environment
								// variable, so value FOO becomes %FOO% on Windows or $FOO
								// elsewhere. 'false' keeps the value literal, and any other value
								// skips the property.
								if (fromSetEnv
										.equals("true")) {
									if (System.getProperty("os.name")
											.toUpperCase()
											.startsWith("WINDOWS")) {
										propValue = new String("%" + propValue
												+ "%");
										toAdd_WebServer_SysProps.put(propName,
												propValue);
									} else {
										propValue = new String("$" + propValue);
										toAdd_WebServer_SysProps.put(propName,
												propValue);
									}
								}
								if (fromSetEnv
										.equals("false")) {
									toAdd_WebServer_SysProps.put(propName,
											propValue);
								}
							} else if (appName.equals("WebNMS")) {
								if (fromSetEnv
										.equals("true")) {
									if (System.getProperty("os.name")
											.toUpperCase()
											.startsWith("WINDOWS")) {
										propValue = new String("%" + propValue
												+ "%");
										toAdd_Nms_SysProps.put(propName,
												propValue);
									} else {
										propValue = new String("$" + propValue);
										toAdd_Nms_SysProps.put(propName,
												propValue);
									}
								}
								if (fromSetEnv
										.equals("false")) {
									toAdd_Nms_SysProps.put(propName, propValue);
								}
							}
						}
					}
					// Remove entries follow the same value rules as Add entries but fill the
					// remove tables.
					if (change.getNodeName().equals("Remove")) {
						Enumeration removeTags = change.children();
						while (removeTags.hasMoreElements()) {
							XMLNode prop = (XMLNode) removeTags.nextElement();
							String propName = (String) prop
									.getAttribute("name");
							String propValue = (String) prop
									.getAttribute("value");
							String fromSetEnv = (String) prop
									.getAttribute("from_setEnv");
							
							if (appName.equals("WebNMS")) {
								if (fromSetEnv
										.equals("true")) {
									if (System.getProperty("os.name")
											.toUpperCase()
											.startsWith("WINDOWS")) {
										propValue = new String("%" + propValue
												+ "%");
										toRemove_Nms_SysProps.put(propName, propValue);
									} else {
										propValue = new String("$" + propValue);
										toRemove_Nms_SysProps.put(propName, propValue);
									}
								}
								if (fromSetEnv
										.equals("false")) {
									toRemove_Nms_SysProps.put(propName, propValue);
								}
							} else if (appName.equals("WebServer")) {
								if (fromSetEnv
										.equals("true")) {
									if (System.getProperty("os.name")
											.toUpperCase()
											.startsWith("WINDOWS")) {
										propValue = new String("%" + propValue
												+ "%");
										toRemove_WebServer_SysProps.put(propName,
												propValue);
									} else {
										propValue = new String("$" + propValue);
										toRemove_WebServer_SysProps.put(propName,
												propValue);
									}
								}
								if (fromSetEnv
										.equals("false")) {
									toRemove_WebServer_SysProps.put(propName, propValue);
								}
							}
						}
					}
				}
			}
		}
	}

}
