/*
 * Update post-process hook that, for four RME contexts, deletes the English, Chinese and Japanese
 * ApplnClient and ApplnServer properties files under ancillary/<lang>/html in the working
 * directory. install builds each directory path from user.dir, and deleteFile removes a file only
 * when isEveryThingOk accepts it; revert does nothing and no files are backed up.
 */
package com.adventnet.nms.appln.operations;

import com.adventnet.tools.update.PrePostProcessInterface;

import java.io.File;
import java.util.Properties;

/**
 * This class will delete the ApplnClient.properties and ApplnServer.properties
 * files available in different language locations during installation.
 *
 */
public class ApplnPostProcessImpl implements PrePostProcessInterface {

	public int install(Properties props) {
		// The context property must be present, since a null value would make the equals call
		// throw.
		String context = props.getProperty("context");

		// Any other context skips all deletion but still returns 1.
		if (context.equals("RME_Server") || context.equals("RME_FE") ||
				context.equals("RME_Probe") || context.equals("RME_StandAlone")) {
			StringBuffer propFilePath = new StringBuffer(System.getProperty("user.dir"));
			propFilePath.append(File.separator);
			propFilePath.append("ancillary");
			propFilePath.append(File.separator);
			propFilePath.append("en");
			propFilePath.append(File.separator);
			propFilePath.append("html");
			propFilePath.append(File.separator);

			// With user.dir /opt/x on Unix this deletes
			// /opt/x/ancillary/en/html/ApplnClient.properties.
			deleteFile(propFilePath.toString() + "ApplnClient.properties");
			deleteFile(propFilePath.toString() + "ApplnServer.properties");

			propFilePath = new StringBuffer(System.getProperty("user.dir"));
			propFilePath.append(File.separator);
			propFilePath.append("ancillary");
			propFilePath.append(File.separator);
			propFilePath.append("cn");
			propFilePath.append(File.separator);
			propFilePath.append("html");
			propFilePath.append(File.separator);

			deleteFile(propFilePath.toString() + "ApplnClient_zh_CN.properties");
			deleteFile(propFilePath.toString() + "ApplnServer_zh_CN.properties");

			propFilePath = new StringBuffer(System.getProperty("user.dir"));
			propFilePath.append(File.separator);
			propFilePath.append("ancillary");
			propFilePath.append(File.separator);
			propFilePath.append("jp");
			propFilePath.append(File.separator);
			propFilePath.append("html");
			propFilePath.append(File.separator);

			deleteFile(propFilePath.toString() + "ApplnClient_ja_JP.properties");
			deleteFile(propFilePath.toString() + "ApplnServer_ja_JP.properties");						
		}
		// Returns 1 whether or not any file was deleted, because the delete results are ignored.
		return 1;
	}

	/**
	 * Runs install as the RME_Server context, so the files are removed relative to the current
	 * directory.
	 */
	public static void main(String args[]) {
		Properties p = new Properties();
		p.setProperty("context","RME_Server");
		ApplnPostProcessImpl obj = new ApplnPostProcessImpl();
		obj.install(p);
	}

	public int revert(Properties props) {
		return 1;
	}

	/**
	 * install never changes this field, so getErrorMsg always returns this fixed text.
	 */
	public String error = "Appln post updation failed";
	public String getErrorMsg() {
		return error;
	}

	public Object[] getFilesToModify() {
		return null;
	}

	public boolean isFilesToBeBackedUp() {
		return false;
	}

	private void deleteFile(String fileName) {
		if (null == fileName) {
			return;
		}

		File file = new File(fileName);
		if (isEveryThingOk(file)) {
			file.delete();
		}
	}

	/**
	 * A missing file, a directory, or a file that cannot be read or written is skipped without any
	 * error.
	 */
	public boolean isEveryThingOk(File file) {
		if (!(file.exists())) {
			return false;
		}
		if (!(file.isFile())) {
			return false;
		}
		if (!(file.canRead())) {
			return false;
		}
		if (!file.canWrite()) {
			return false;
		}
		return true;
	}
}
