/*
 * Migration step that gives users a copy of an admin Tree.xml and then runs DBXmlTool in
 * "updateDB" mode over the user names read from UserPasswordTable. On update, the source is the
 * admin's current Tree.xml, and it is copied to every user except admin. On revert, the source is
 * the admin Tree.xml under the directory named by the last version listed in InstalledPatches.xml,
 * and it is copied to every user, admin included. In both directions the same user vector feeds
 * the copy and the tool run.
 */
package com.adventnet.wifi.migration.dbchanges;

import com.adventnet.nms.db.util.DBXmlTool;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UpdateTreeXMLToDB implements DBMigrationIfc
{

	public void executeUpdate(Hashtable prop)
	{
		// The list is read once so that the copy and the tool run cover exactly the same users.
		Vector v = getExistingUserNames();

		// copying admin's Tree.xml file to the existing users before calling DBXmlTool
		copyTreeXMLfileForExistingUsers(v);
		// Invoke dbxmltool only for existing users
		runDBXmlTool(v);
	}

	private void runDBXmlTool(Vector v)
	{
		// A failed or empty query yields an empty vector, and then the tool is skipped entirely.
		if(v.size() > 0){
			DBXmlTool tool = new DBXmlTool("updateDB",v);
			tool.runTool();
		}
	}

	/**
	 * Any exception is printed and the rows read so far are returned, so the result may be partial
	 * or empty but is never null.
	 */
	private Vector getExistingUserNames()
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector v = new Vector();
		try{
			String query = "select distinct username from UserPasswordTable";
			stmt = DBConnection.getInstance().getStatement();
			rs = stmt.executeQuery(query);
			while(rs.next()){
				v.addElement(rs.getString("username"));
			}
		}catch(Exception e){e.printStackTrace();
		}finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception exp){exp.printStackTrace();}
			}
			if(stmt != null){
				try{
					stmt.close();
				}catch(Exception se){}
			}
		}
		return v;
	}

	public void executeRevert(Hashtable prop)
	{
		Vector v = getExistingUserNames();
		// Unlike the update path, admin is not skipped here, because the source file lives under
		// the patch directory rather than under users/admin.
		copyTreeXMLfileForPreviousUsers(v);
		runDBXmlTool(v);
	}

	private void copyTreeXMLfileForExistingUsers(Vector userVec)
	{
		String userDir =  PureUtils.rootDir+"users"+File.separator;
		String adminFileName = PureUtils.rootDir+"users"+File.separator+"admin"+File.separator+"Tree.xml";
		String userName = null;
		for(int i=0;i<userVec.size();i++){
			userName = (String)userVec.get(i);
			// Admin is the source of the copy, so writing to it would open the source file for
			// output and empty it before it is read.
			if(!userName.equalsIgnoreCase("admin")){
				copyFile(new File(adminFileName),new File(userDir+userName,"Tree.xml"));
			}
		}
	}

	private void copyTreeXMLfileForPreviousUsers(Vector userVec)
	{
		String userDir =  PureUtils.rootDir+"users"+File.separator;
		String patchDir = getPreviousVersionFromInstalledPatchesXML();
		// With installedversions "A,B" the source becomes rootDir + "B/users/admin/Tree.xml".
		String adminFileName = PureUtils.rootDir+patchDir+File.separator+"users"+File.separator+"admin"+File.separator+"Tree.xml";
		String userName = null;
		for(int i=0;i<userVec.size();i++){
			userName = (String)userVec.get(i);
			copyFile(new File(adminFileName),new File(userDir+userName,"Tree.xml"));
		}
	}

	/**
	 * Creates missing parent directories and copies byte by byte through buffered streams. An
	 * IOException is printed, not thrown. It returns false only for a null argument, and both
	 * callers ignore the result.
	 */
	private boolean copyFile(File sourceFile,File destFile)
	{
		java.io.PrintStream ps = null;
		java.io.FileInputStream fr = null;
		try
		{
			if(sourceFile == null || destFile == null){
				return false;
			}
			File parentDir = new File(destFile.getParent());
			if(parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}
			// A destination that is an existing directory receives a file with the source's name
			// inside it.
			if(destFile.isDirectory()){
				destFile = new File(appendFileSeparator(destFile.getAbsolutePath())+sourceFile.getName());
			}
			ps = new java.io.PrintStream( new java.io.FileOutputStream(destFile));
			java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(ps);

			fr = new java.io.FileInputStream(sourceFile);
			java.io.BufferedInputStream bis = new java.io.BufferedInputStream(fr);
			int i;

			while ((i = bis.read()) != -1)
			{
				bos.write(i);
			}

			bos.flush();
			fr.close();
			bis.close();
			ps.close();
			bos.close();

		}
		catch(java.io.IOException io)
		{
			System.err.println("EXCEPTION : When Copying Tree.xml Reason ::"+io.getMessage());
		}
		finally
		{
			// Reached after an IOException has skipped the closes above; closing an already closed
			// stream again has no effect.
			if(fr != null){
				try{
					fr.close();
				}catch(java.io.IOException ce){}
			}
			if(ps != null){
				ps.close();
			}
		}
		return true;
	}

	/**
	 * Ensures a trailing separator, so "a/b" becomes "a/b/", and null becomes just the separator.
	 */
	private String appendFileSeparator(String path){
		if (path == null){
			return File.separator;
		}else if(!path.endsWith(File.separator)){
			return (path+File.separator);
		}
		return path;
	}

	// returns the last version listed in the installedversions attribute
	private String getPreviousVersionFromInstalledPatchesXML() {

		// The file is located from the working directory, not from PureUtils.rootDir.
		String productConfHome = System.getProperty("user.dir");
		File f = new File(productConfHome + File.separator + "conf" + File.separator + "backup" + File.separator + "PatchInfo" + File.separator + "InstalledPatches.xml");
		if (f.exists()){
			XMLDataReader reader = new XMLDataReader(f.toString(), false);
			XMLNode root = reader.getRootNode();
			Vector v = root.getChildNodes();
			// Only the first child carrying installedversions is read. Tokens are not trimmed, so
			// "A, B" yields " B".
			for (int i = 0; i < v.size(); i++) {
				XMLNode node = (XMLNode) v.elementAt(i);
				if (node.getAttribute("installedversions") != null) {
					String valueStr = node.getAttribute("installedversions").toString();
					StringTokenizer tok = new StringTokenizer(valueStr, ",");
					String version ="";
					while (tok.hasMoreTokens()){
						version = tok.nextToken();
					}
					return version;
				}
			}
		}
		return "";
	}
}
