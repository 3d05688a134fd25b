/*
 * Runs the post-install steps of the product, all from the constructor, in a fixed order. It first
 * puts the locale into JVM system properties. If the change descriptor exists in the conf
 * directory, it applies it through ConfUpgradeManager. It then copies non-.conf files from four
 * ancillary html directories into the home html directory. Last, it deletes the conf backup tree,
 * the change descriptor and the graph-info file. The `file` field carries the descriptor path from
 * invokeConfUpdater to the later delete, so the updater call must come first.
 */
package com.adventnet.me.opmanager.operations.server;

import com.adventnet.nms.tools.confchanges.ConfUpgradeManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// **********************************************************************************************
/**
 * <p>
 * Invoked after OpManager installation. Applies the configuration file
 * changes through ConfUpgradeManager, copies the localized ancillary HTML
 * files and removes the temporary configuration files.
 * 
 * @see com.adventnet.nms.tools.confchanges.ConfUpgradeManager
 *      ConfUpgradeManager
 */

public class PostInstallationAction {

	/**
	 * Change descriptor looked up in the conf directory; it is deleted after the update step
	 * whether or not it was applied.
	 */
	private String fileName = "ConfFileChangesForExe.xml";

	/**
	 * Also deleted from the conf directory at the end, but only when present.
	 */
	private String fileName2 = "opmanager_graphInfo_lin.xml";

	private String opMgrHome = "";

	private String locale = "";

	/**
	 * Set by invokeConfUpdater to the descriptor path and later reused for the graph-info file;
	 * the constructor's delete of the descriptor depends on it being set first.
	 */
	private File file = null;

	/**
	 * Paths relative to opMgrHome, copied in this order into the same html directory, so a file
	 * name that appears in more than one of them ends up with the content from the last one,
	 * because each copy truncates the target.
	 */
	String[] anci_dir = new String[] { "ancillary" + File.separator + "en"
			+ File.separator + "html",
			"ancillary" + File.separator + "cn" + File.separator + "html",
			"ancillary" + File.separator + "jp" + File.separator + "html",
			"ancillary" + File.separator + "tw" + File.separator + "html" };

	/**
	 * Sets the locale properties and runs all post-installation steps.
	 * 
	 * @see com.adventnet.nms.tools.confchanges.ConfUpgradeManager
	 *      ConfUpgradeManager
	 */

	public PostInstallationAction(String opMgrHome, String locale) {
		this.opMgrHome = opMgrHome;
		this.locale = locale;

		// A null locale fails here already, since System.setProperty rejects null values with a
		// NullPointerException.
		setLangCountry(locale);

		String confDir = opMgrHome + File.separator + "conf";

		// Besides running the update, this call stores the descriptor's File in the field that is
		// deleted below.
		invokeConfUpdater(confDir, fileName);

		new CopyFiles().copyFiles();

		String backupDir = confDir + File.separator + "backup";
		// Removes the backup tree depth first; a missing backup directory is a no-op.
		deleteDir(new File(backupDir));
		// File.delete only returns false on failure, so a missing descriptor is ignored.
		file.delete();

		file = new File(confDir, fileName2);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Does nothing unless the descriptor file exists; the static product home setters are called
	 * before updateConfChanges so the update runs with the home directory configured.
	 */
	private void invokeConfUpdater(String confDir, String confFile) {

		file = new File(confDir, confFile);

		if (file.exists()) {
			ConfUpgradeManager manager = new ConfUpgradeManager(confDir,
					confFile);

			ConfUpgradeManager.setProductConfHome(opMgrHome);
			ConfUpgradeManager.setProductHome(opMgrHome);

			manager.updateConfChanges();

		}

	}

	/**
	 * Only ja_JP, en_US, zh_CN and zh_TW also set LOCALE_LANGUAGE and LOCALE_COUNTRY; any other
	 * name sets LOCALE alone.
	 */
	private void setLangCountry(String localeName) {
		System.setProperty("LOCALE", localeName);

		if (localeName.equals("ja_JP")) {
			System.setProperty("LOCALE_LANGUAGE", "ja");
			System.setProperty("LOCALE_COUNTRY", "JP");
		}
		if (localeName.equals("en_US")) {
			System.setProperty("LOCALE_LANGUAGE", "en");
			System.setProperty("LOCALE_COUNTRY", "US");
		}
		if (localeName.equals("zh_CN")) {
			System.setProperty("LOCALE_LANGUAGE", "zh");
			System.setProperty("LOCALE_COUNTRY", "CN");
		}
		if (localeName.equals("zh_TW")) {
			System.setProperty("LOCALE_LANGUAGE", "zh");
			System.setProperty("LOCALE_COUNTRY", "TW");
		}
	}

	/**
	 * Deletes children before their directory, because File.delete fails on a non-empty directory;
	 * a path that does not exist is left alone.
	 */
	private void deleteDir(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			for (int ii = 0; ii < files.length; ii++) {
				deleteDir(files[ii]);
			}

			file.delete();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Inner class, so it reads the outer instance's opMgrHome and anci_dir directly.
	 */
	class CopyFiles {
		/*
		 * Copies every non-.conf file of the ancillary directories into the html directory
		 */
		public void copyFiles() {

			for (int jj = 0; jj < anci_dir.length; jj++) {
				File[] files = new File(opMgrHome + File.separator
						+ anci_dir[jj]).listFiles();
				for (int j = 0; j < files.length; j++) {
					File file = files[j];

					// Subdirectories pass this name check but are then rejected by the isFile test
					// in isEveryThingOk.
					if (!file.getName().endsWith(".conf")) {
						copyFile(
								file,
								new File(opMgrHome + File.separator + "html"
										+ File.separator + file.getName()));
					}
				}
			}

		}

		/*
		 * Check that the file exists, is a regular file and is readable and writable
		 */
		public boolean isEveryThingOk(File file) {
			// Each failed check prints its reason and makes copyFile skip the file; the source
			// must also be writable, not only readable.
			if (!file.exists()) {
				System.err.println("The File: " + file
						+ " does not exist");
				return false;
			}
			if (!file.isFile()) {
				System.err.println(file + " : is not a file");
				return false;
			}
			if (!file.canRead()) {
				System.err.println("The File: " + file
						+ " does not have read permission");
				return false;
			}
			if (!file.canWrite()) {
				System.err.println("The File: " + file
						+ " does not have write permission");
				return false;
			}
			return true;
		}

		/*
		 * Copy a file to another file
		 */
		public void copyFile(File inputFile, File outFile) {
			if ((inputFile == null) || (outFile == null)) {
				return;
			}
			if (!isEveryThingOk(inputFile)) {
				return;
			}
			BufferedInputStream bif = null;
			BufferedOutputStream bof = null;
			try {
				bif = new BufferedInputStream(new FileInputStream(inputFile));
				// The whole file is read into one array sized by its length and written out in a
				// single call.
				byte[] data = new byte[(int) inputFile.length()];
				bif.read(data, 0, bif.available());
				bof = new BufferedOutputStream(new FileOutputStream(outFile));
				bof.write(data, 0, data.length);
				bof.flush();
				bif.close();
				bof.close();
			} catch (Exception e) {
				System.err.println("Exception while copying file "
						+ inputFile.getAbsolutePath() + " as "
						+ outFile.getAbsolutePath());
				e.printStackTrace();
			} finally {
				// Close failures here are swallowed, so they cannot replace the message already
				// printed for a copy error.
				try {
					if (bif != null) {
						bif.close();
					}
				} catch (Exception e) {
				}
				try {
					if (bof != null) {
						bof.close();
					}
				} catch (Exception e) {
				}
			}
			return;
		}

	}

	/**
	 * Expects the OpManager home directory and the locale as arguments.
	 * 
	 * @see com.adventnet.nms.tools.confchanges.ConfUpgradeManager
	 *      ConfUpgradeManager
	 */
	public static void main(String[] args) {
		// Anything other than exactly two arguments only prints the usage line.
		if (args.length == 2) {
			new PostInstallationAction(args[0], args[1]);

		} else {
			System.err
					.println("USAGE : PostInstallationAction <OPMgr_Home> <Language>");
		}
	}
}
