package com.adventnet.nms.authentication;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.startnms.InitializeServer;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunCmd;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationAdminImpl;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.common.SecurityXMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** 
 * Server implementation of  UserConfigAPI
 */
public class UserConfigAPIImpl extends UnicastRemoteObject implements UserConfigAPI
{
	private static final int ADD_USER      = 1;
	private static final int CHANGE_PASSWORD = 2;
	private static final int DELETE_USER   = 3;
	
	private static String       regAPIName         = "NmsAuthAdminAPI";
	private static String   nmsRoot		  = ".";
	private static AuthorizationAdmin authorizationAPI = null;
	private static SecurityXMLParser  xmlParser = null;
	private static RelationalAPI authRel        = null;
	private Vector listeners = new Vector();
	private boolean standAlone = false;
	
	// if nonDBMode is set to true, it indicates that no connection
	// to the database could be created
	private boolean copyFiles  = true;
	private boolean nonDBMode = false;

	public UserConfigAPIImpl() throws RemoteException
	{
		this(false);		
	}

	public UserConfigAPIImpl(boolean standAlone) throws RemoteException
	{
		nmsRoot = PureUtils.rootDir;
		nmsRoot = nmsRoot.substring(0,nmsRoot.length()-1);
		
		if(standAlone)
		{
			this.standAlone     = standAlone;
			FrameworkAPI.initializeResourceBundle();
			InitializeServer.setServerParams();
			String url = null;
			String user = null;
			String driver = null;
			String passwd = null;
			DBParamsParser dbParamsParser = null;
			try {
				dbParamsParser = DBParamsParser.getInstance() ;
			} catch (IOException ioe) {
				logErr(NmsUtil.GetString("Exception while getting instance to DBParamsParser"),ioe);
				throw new RemoteException(NmsUtil.GetString("Exception while getting instance to DBParamsParser"),ioe);
			}
			url = dbParamsParser.getURL();
			user = dbParamsParser.getUserName();
			driver = dbParamsParser.getDriverName();
			passwd = dbParamsParser.getPassword();
			
			authRel = new RelationalAPI(url, user,passwd,driver,false);
			ConnectionPool connectionPool = authRel.getConnectionPool();
			try {
					connectionPool.createConnection(0,1);
				}
				catch (com.adventnet.nms.store.NmsStorageException nse) {
					nonDBMode = true;
					authRel = null;
				}	
			if(standAlone || nonDBMode)
			{
				try
				{
					xmlParser =  new SecurityXMLParser();
					String f = nmsRoot+"/conf/securitydbData.xml";
					InputStream is = xmlParser.openFile(new File(f));
					xmlParser.parseInputStream(is);
				}
				catch(Exception e)
				{
					logErr(NmsUtil.GetString("Exception while instantiating SecurityXMLParser :"),e);
				}
			}
			else
			{	
				try
				{
					authorizationAPI = new AuthorizationAdminImpl();
						authorizationAPI.init(authRel);
				}
				catch(Exception aae)
				{
					logErr(NmsUtil.GetString("Exception in initializing AuthorizationAdmin "),aae);
				}	
			}				
		}	
	}
	
	public void setCopyFiles(boolean flag)
	{
		this.copyFiles = flag;		
	}
	
	/**
 	* To add a user to the system.
     *      
     * @param userName  name of the user to be added.
     *
     * @param password  password for the user added.
     *
     * @param group  The group under which the user is added.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean createNewAccount(String userName, String password,String group) throws RemoteException,UserConfigException 
	{
		boolean resultOfOperation = false;
		try
		{
			if(standAlone || nonDBMode)
			{
				resultOfOperation = xmlParser.createUser(userName,password,group,nmsRoot+"/conf/securitydbData.xml");
			}
			else
			{
				if(authorizationAPI==null)
				{
					authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
				}
				resultOfOperation = authorizationAPI.createUser(userName, group, password);
			}		
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while creating the user"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while creating the user"),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while creating the user ")+e.getMessage());
		}
		if(resultOfOperation)
		{
			if(NmsUtil.createUserDir && copyFiles){
				copyFilesFromBE(nmsRoot,userName);
			}
			System.out.println(NmsUtil.GetString("User Added Successfully "));
			Properties userProperties = new Properties();
			userProperties.setProperty("userName",userName);
			userProperties.setProperty("password",password);
			userProperties.setProperty("group",group);
			notifyListeners(userProperties,ADD_USER);
		}
		return resultOfOperation;
	}
	
	/**
     * To add user to the system with password aging functionalities and user accessibility.
     *
     * @param userName   name of the user to be added.
     *
     * @param password   password for the user added.
     *
     * @param group      The group under which the user is added.
     *
     * @param passwordAge  The user password age.
     *
     * @param userExpirationTime       The number of days for which the user will be valid.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
     public boolean createNewAccount(String userName, String password,String group,int passwordAge,int userExpirationTime) throws RemoteException, UserConfigException 
	 {
	 	boolean result = createNewAccount(userName,password,group);
	 	if(result) {
	 		if(authorizationAPI==null) {
	 			authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
	 		}
	 		try {
	 			authorizationAPI.setPasswordAge(userName,passwordAge);
	 			authorizationAPI.setUserExpirationTime(userName,userExpirationTime);
	 		}
	 		catch(AuthorizationException e) {
	 			throw new UserConfigException(e.getMessage());
	 		}
	 	} else {
	 		throw new UserConfigException("Not able to create user");
	 	}
	 	return result;
	 }
	
	public boolean removeUser ( String userName) throws RemoteException,UserConfigException  {
			return removeAccount(userName,null);
	}
	
	/**
     * To delete a user from the system.
     *
     * @param userName  The name of the user to be deleted.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean removeAccount ( String userName,String group) throws RemoteException,UserConfigException 
	{
		boolean resultOfOperation = false;
		Vector gNames = null;
		if(group!=null)
		{
			gNames = getAllGroupNames(userName);
		}	
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}
				
			if (group==null ||gNames==null||(gNames.size()<=1&&gNames.contains(group))) 
			{
				resultOfOperation = authorizationAPI.removeUser(userName);
			}
			else
			{
				resultOfOperation = authorizationAPI.removeUserFromGroup(userName,group);
			}	
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while removing the user"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while removing the user"),e);
		}
		catch(Exception e)
		{
			throw new UserConfigException(e.getMessage());
		}
		if(resultOfOperation)
		{
			Properties userProperties = new Properties();
			userProperties.setProperty("userName",userName);
			Vector groupNames = null;
			if(group!=null)
			{
				groupNames = getAllGroupNames(userName);
			}	
			if(groupNames==null||groupNames.size()==0||groupNames==null)
			{
				String userDir = nmsRoot+File.separator+"users"+File.separator+userName;
				if (isUnderDir(new File(nmsRoot+File.separator+"users"), new File(userDir)) && (new File(userDir)).exists()) {
							deleteTheDir(userDir);
							
				}
				Connection connection = NmsUtil.relapi.getConnection();
				DBXmlUtility utility = DBXmlUtility.getInstance(connection);
				try
				{
					utility.removeUserEntry(userName);
				}catch(NmsStorageException e)
				{
					throw new UserConfigException(e.getMessage());
				} catch(Exception e){
					throw new UserConfigException(e.getMessage());
				}
			}
			else
			{
				userProperties.setProperty("group",group);
			}	
			notifyListeners(userProperties,DELETE_USER);
		}
		return resultOfOperation;
	}
	
	/**
     * To change the password of a user.
     *
     * @param userName     The name of the user.
     *
     * @param oldPassword  The old password of the user.
     *
     * @param newPassword  The new password of the user.
     *
     * @param group    The group in which the password needs to be changed.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean changePassword(String userName, String oldPassword,String newPassword, String group) throws RemoteException, UserConfigException 
	{
		return changePassword(userName,oldPassword,newPassword);
	}
	
	public boolean changePassword ( String userName, String oldPassword,String newPassword) throws RemoteException, UserConfigException 
	{
		boolean resultOfOperation = false;
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}
			if (oldPassword!=null&&newPassword!=null)
			{
			    if (oldPassword.equals("")&& !newPassword.equals("")) {
			        resultOfOperation = authorizationAPI.changePassword(userName, newPassword);
			    }
			    else {
			        resultOfOperation = authorizationAPI.changePassword(userName, oldPassword, newPassword);
			    }
				
			}
			else
			{
				throw new UserConfigException(NmsUtil.GetString("Exception while changing the user password "));
			}	
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while changing the user password"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while changing the user password"),e);
		}
		catch(Exception e)
		{
			throw new UserConfigException(NmsUtil.GetString("Exception while changing the user password ")+e.getMessage());
		}
		if(resultOfOperation)
		{
			Properties userProperties = new Properties();
			userProperties.setProperty("userName",userName);
			userProperties.setProperty("oldPassword",oldPassword);
			userProperties.setProperty("newPassword",newPassword);
			try
			{
				notifyListeners(userProperties,CHANGE_PASSWORD);
			}
			catch(RemoteException e)
			{
				logErr(NmsUtil.GetString("Exception while notifying the listeners"),e);
			}	
		}
		return resultOfOperation;
	}
	
	/**
     * To change the password of a user with password aging functionalities and user accessibility.
     *
     * @param userName     The name of the user.
     *
     * @param oldPassword  The old password of the user.
     *
     * @param newPassword  The new password of the user.
     *
     * @param passwordAge  The user password age.
     *
     * @param userExpirationTime       The number of days for which the user will be valid.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
     public boolean changePassword (String userName, String oldPassword, String newPassword,int passwordAge,int userExpirationTime) throws RemoteException, UserConfigException 
	 {
	 	boolean result = changePassword(userName,oldPassword,newPassword);
	 	if(result) {
	 		if(authorizationAPI==null) {
	 			authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
	 		}
	 		try {
	 			authorizationAPI.setPasswordAge(userName,passwordAge);
	 			authorizationAPI.setUserExpirationTime(userName,userExpirationTime);
	 		}
	 		catch(AuthorizationException e) {
	 			throw new UserConfigException(e.getMessage());
	 		}
	 	} else	{
	 		throw new UserConfigException("Not able to change user password.");
	 	}
	 	return result;
	 }
	
	public Vector getRealm (String userName) throws RemoteException, UserConfigException 
	{
		return getAllGroupNames(userName);
	}	
	
	/**
     * To get the list of groups to which a user belongs to.
     *
     * @param userName  The name of the user.
     *
     * @return Vector  Returns the list of groups to which the user belongs to.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public Vector getAllGroupNames (String userName) throws RemoteException, UserConfigException  
	{
		Vector vector  = null;
		try
		{
			if(standAlone || nonDBMode)
			{
				vector = xmlParser.getGroupsForUser(userName);
			}
			else
			{
				if(authorizationAPI==null)
				{
					authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
				}
				vector = authorizationAPI.getAllGroupNames(userName);
			}
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all group names "),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all group names "),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while getting all group names ")+e.getMessage());
		}
		return vector;
	}
	
	/**
     * To get the list of users in a group.
     *
     * @param group   The name of the group.
     *
     * @return Vector  Returns the list of users present in the group.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public Vector getUsers (String group)  throws RemoteException, UserConfigException 
	{
		Vector allUsers = null;
		try
		{
			if(standAlone || nonDBMode)
			{
				allUsers = xmlParser.getUserForGroup(group);
			}
			else
			{
				if(authorizationAPI==null)
				{
					authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
				}	
				allUsers = authorizationAPI.getUsers(group);
			}	
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all users"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all users"),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while getting all users ")+e.getMessage());
		}
		return allUsers;
	}
	
	/**
     * To check if a particular user name is present in a group
     *
     * @param group     name of the group
     *
     * @param userName  name of the user.
     *
     * @return boolean  Returns true, if the user with the name is present in the group. Otherwise, it returns false.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean isUserNamePresent(String group,String userName) throws RemoteException, UserConfigException 
	{
		boolean userExists = false;
		try
		{
			if(standAlone || nonDBMode)
			{
				userExists = xmlParser.isUserNamePresent(userName,group);
			}
			else
			{
				if(authorizationAPI==null)
				{
					authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
				}
				userExists = authorizationAPI.isUserNamePresent(userName,group);
			}	
		}	
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while checking if the user name exists"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while checking if the user name exists"),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while checking if the user name exists ")+e.getMessage());
		}
		return userExists;
	}
	
	public Vector getAllGroups ()  throws RemoteException, UserConfigException 
	{
		Vector allGroups = null;
		try
		{
			if(standAlone || nonDBMode)
			{
				allGroups = xmlParser.getAllGroups();
			}
			else
			{
				if(authorizationAPI==null)
				{
					authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
				}	
				allGroups = authorizationAPI.getAllGroups();
			} 
		}	
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all groups"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while getting all groups"),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while getting all groups ")+e.getMessage());
		}
		return allGroups;
	}
	
	/**
     * To add a user to a particular group.
     *
     * @param userName  The name of the user.
     *
     * @param group     The group to which the user needs to be added.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean assignUserToGroup(String userName,String group) throws RemoteException, UserConfigException 
	{
		boolean resultOfOperation = false;
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}	
			resultOfOperation = authorizationAPI.assignUserToGroup(userName,group);
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while assigning user to group"),e);
			throw e;
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while assigning user to group"),e);
			throw new UserConfigException(e.getMessage());
		}
		catch(Exception e)
		{
			throw new UserConfigException(NmsUtil.GetString("Exception while assigning user to group ")+e.getMessage());
		}
		return resultOfOperation;
	}
	/**
     * To add a user to multiple groups.
     *
     * @param userName    The name of the user.
     *
     * @param groupNames  The groups in which the user needs to be added.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	 public boolean assignUserToGroup(String userName,Vector groupNames) throws RemoteException, UserConfigException 
	 {
	 	boolean resultOfOperation = false;
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}	
			resultOfOperation = authorizationAPI.assignUserToGroup(userName,groupNames);
		}
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while assigning user to group"),e);
			throw e;
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while assigning user to group"),e);
			throw new UserConfigException(e.getMessage());
		}
		catch(Exception e)
		{
			throw new UserConfigException(NmsUtil.GetString("Exception while assigning user to group ")+e.getMessage());
		}
		return resultOfOperation;
	 }
	 
	/**
     * To remove a user from multiple groups.
     *
     * @param userName    The name of the user.
     *
     * @param groupNames  The groups from which the user needs to be removed.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     */
	public boolean removeUserFromGroup(String userName,Vector groupNames) throws RemoteException, UserConfigException 
	{
		boolean resultOfOperation = false;
		Vector gNames = null;
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}	
			resultOfOperation = authorizationAPI.removeUserFromGroup(userName,groupNames);
			if(resultOfOperation)
			{
				gNames = getAllGroupNames(userName);
				if(gNames!=null&&gNames.size()==0)
				{
					resultOfOperation =  removeUser(userName);
				}	
			}
		}	
		catch(RemoteException e)
		{
			logErr(NmsUtil.GetString("Exception while removing user from group"),e);
		}
		catch(AuthorizationException e)
		{
			logErr(NmsUtil.GetString("Exception while removing user from group"),e);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new UserConfigException(NmsUtil.GetString("Exception while removing user from group ")+e.getMessage());
		}
		return resultOfOperation;
	}
	
	
	/**
     * To register an implementation of UserConfigListener for any updates to user configuration.
     * 
     * @param listener   The implementation of <code> UserConfigListener </code> interface.
     *
     * @throws RemoteException
     */
	public void registerForUpdates(UserConfigListener listener) throws RemoteException
	{
		if(!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}	
	}
	
	/**
     * To deregister an implementation of UserConfigListener for any updates to user configuration
     *
     * @param listener    The implementation of <code> UserConfigListener </code> interface.
     *
     * @throws RemoteException
     */
	public void deRegisterForUpdates(UserConfigListener listener) throws RemoteException
	{
		if(listeners.contains(listener))
		{
			listeners.removeElement(listener);
		}	
	}
	
	public void notifyListeners(Properties userProperties,int typeOfOperation) throws RemoteException
	{
		Enumeration e = listeners.elements();
		while(e.hasMoreElements())
		{
			((UserConfigListener)e.nextElement()).update(userProperties,typeOfOperation);
		}
	}


	private void addUser(String userName) throws UserConfigException
	{
		String osname = System.getProperty("os.name");
		if ((osname.indexOf("95") < 0 )&& (osname.indexOf("98") < 0))
		{
			if (osname.indexOf("NT") != -1 || osname.indexOf("2000") !=-1) 
			{
				addUserViaBatFile(userName,"cmd");
			}
			else
			{
				addUserViaLinux(userName);
			} 
			
		}
		else
		{
			try
			{
				addUserViaBatFile(userName,"command.com");
			}
			catch(Exception e)
			{
				throw new UserConfigException(e.getMessage());
			}
		}
	}

	private void addUserViaBatFile(String userName,String command)
	{
		File file = null;
		file = new File(nmsRoot+File.separator+"bin"+File.separator+"AddUser.bat");
		if(file.exists())
		{
			String execCommand = null;
			String batchFile = nmsRoot+File.separator+"bin"+File.separator+"AddUser";
			execCommand = command+" "+ "/c "+batchFile+ " "+ nmsRoot+" " + userName+" -c";
			RunCmd rmc = new RunCmd(execCommand);
			boolean bool = rmc.runCommand(execCommand);
			if (!bool)
			{
			  	throw new UserConfigException(NmsUtil.GetString("Error while adding user win32 platform"));
			}
		}
	}


	private void addUserViaLinux(String userName)
	{
		File file = null;
		String shellFile = nmsRoot+File.separator+"bin"+File.separator+
							"AddUser.sh";
		file = new File(shellFile);
		if(file.exists())
		{			
			String execCommand = null;
			execCommand = "sh "+shellFile+" "+ nmsRoot+" "+ userName+" -c";
			RunCmd rmc = new RunCmd(execCommand);
			boolean bool = rmc.runCommand(execCommand);
			if (!bool)
			{
		  		throw new UserConfigException(NmsUtil.GetString("Error while adding user in UNIX platform"));
			}			
		}
	}
	
	public boolean copyFilesFromBE(String nmshome,String userName) {
		if(!NmsUtil.createUserDir){
			return true;
		}
		boolean result = false;
		
		String destName = nmshome+File.separator+"users"+File.separator+userName;
		String srcName = nmshome+File.separator+"html"+File.separator+"defaultsToNewUsers";
		if(!isUnderDir(new File(nmshome+File.separator+"users"), new File(destName))) {
			return false;
		}
		
		try {
			copyDirectory(srcName,destName);
		} catch(Exception e) {
			System.out.println("Exception While creating User "+userName+":"+e);
			return false;
		}
	return true;
	}
	
    private void copyDirectory(String srcDir, String destDir)  {
    	File destFile = new File(destDir);
		File srcFile = new File(srcDir);
    	if(!destFile.exists()) {
    		destFile.mkdir();
    	}
    	try	{
    		String srcRootDir = srcDir + File.separator;
    		String destRootDir = destDir + File.separator;
    		
    		String listOfFiles[] = srcFile.list();
    		for(int j = 0 ; j< listOfFiles.length ; j++)
    		{
    			File f = new File(srcRootDir+listOfFiles[j]);
    			if(f.isDirectory())     //if directory 
    			{
    				copyDirectory(srcRootDir+listOfFiles[j],destRootDir+listOfFiles[j]);
    			} 
    			else if(f.isFile())  // if file
    			{
    				copyFile(srcRootDir+listOfFiles[j],destRootDir+listOfFiles[j]);
    			}
    		}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		throw new UserConfigException(e.getMessage());
    	}
	}
	private static GenericBEAPI beAPI = null;	
    private void copyFile(String srcName, String destName) 
    {
    	try
    	{	
    		String srcRootDir=srcName+File.separator;
    		beAPI = GenericBEAPIImpl.getInstance();
			FileData theFile = beAPI.getFileData(srcName);
  			FileOutputStream fos = new FileOutputStream(destName);
    		try {
    			byte barr[] = theFile.getFileContents();
    			fos.write(barr);
    		} finally {
    			fos.close();
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new UserConfigException(e.getMessage());
    	}
    }

	private static boolean isUnderDir(File baseDir, File target) {
		try {
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void deleteTheDir(String path) {
		File delDirs = new File(path);
		String[] listOfFiles = delDirs.list();
		int length = listOfFiles.length;
		for(int i = 0 ; i < length;i++) {
			String innerFilePath = path+File.separator+listOfFiles[i];
			File innerFile = new File(innerFilePath);
			if(innerFile.isDirectory())	{
				String[] innermostList = innerFile.list();
				int len = innermostList.length;
				for(int j = 0; j < len;j++) {
					String innerMostFilePath = innerFilePath +File.separator+ innermostList[j];
					File innermostFile = new File(innerMostFilePath);
					if(innermostFile.isDirectory()) {
						deleteTheDir(innerMostFilePath);
					}
					innermostFile.delete();
				}
			}
			innerFile.delete();
		}
		delDirs.delete();
	}
		
	private void logErr(String message,Exception e)
	{
		if(standAlone)
		{
			System.err.println(e.getMessage());
		}
		else
		{
			throw new UserConfigException(e.getMessage());
		}
	}
	
	public static void main(String args[])
	{
		
		boolean instanceCreated = false;
		try
		{
			nmsRoot = args[0];
			String userName = args[1];
			String passwd      = args[2];
			String group       = args[3];
			
			String rmihost  = "localhost";
			String rmiport  = "1099";
			
			if(args.length>4)
			{
				rmiport  = args[4];
			}
			UserConfigAPI userConfigAPI = lookupAPI(rmihost,rmiport);
			if(args.length>4)
			{
				while(userConfigAPI==null)
				{
					SystemUtil.cout.println("\nCould not communicate with the Web NMS Server. It may not be running or it's RMI registry could be running in a different port (other than + "+rmiport+").\n");
					SystemUtil.cout.println("If the Web NMS Server is not running, it is safe to proceed with this\n");
					SystemUtil.cout.println("If the RMI registry is running in a different port, only the configuration files will be updated. Database will not be updated. Meanwhile, runtime changes made  in the Web NMS Server will result in the changes, made through this operation,being lost in the configuration files.\n");
					SystemUtil.cout.println("If you still want to continue press [y]es; otherwise, [n]o.");
					int r = System.in.read();
					char c = (r==-1) ? 'n' : (char)r;
					if(c=='n'||c=='N')
					{
						System.exit(0);
					}
					else if(c=='y'||c=='Y')
					{
						userConfigAPI = new UserConfigAPIImpl(true);
						instanceCreated = true;
					}
					else
					{
						userConfigAPI = null;
					}	
				}
			}
			else
			{
			    if(userConfigAPI==null)
			    {
			        userConfigAPI = new UserConfigAPIImpl(true);
			        instanceCreated = true;
			    }
			}
			boolean result = userConfigAPI.createNewAccount(args[1],args[2],args[3]);
			if(instanceCreated)
			{
				try
				{
					if(!result)
					{
						System.out.println("The user/group is already present");
					}
					else if(result)
					{
						System.out.println("User configurations are updated only in the conf files.");
					}
					UnicastRemoteObject.unexportObject(userConfigAPI,true);
					UnicastRemoteObject.unexportObject(beAPI,true);
				}
				catch(Exception e){}
			}
			else
			{
				SystemUtil.cout.println(NmsUtil.GetString("User Added Successfully "));
			}
		}
		catch(Exception e)
		{
			System.out.println(NmsUtil.GetString(e.toString()));
		}
	}
	
	private static UserConfigAPI lookupAPI(String rmihost,String rmiport)
	{
		try
		{
			UserConfigAPI api = (UserConfigAPI)Naming.lookup("rmi://"+rmihost+":"+rmiport+"/UserConfigAPI");
			return api;
		}
		catch(Exception e) {}
		return null;
	}

	public void setUserStatus(String userName,String status) throws RemoteException,UserConfigException
	{
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}	
			authorizationAPI.setUserStatus(userName,status);
		}
		catch(RemoteException e)
		{
			logErr("",e);
		}
		catch(AuthorizationException e)
		{
			logErr("",e);
		}
	}

	public void setPasswordAge(String userName, int passwdAgeInDays) throws RemoteException,UserConfigException
	{
	    
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}
			authorizationAPI.setPasswordAge(userName,passwdAgeInDays);
	
		}
		catch(RemoteException e)
		{
			logErr("",e);
		}
		catch(AuthorizationException e)
		{
			logErr("",e);
		}
	}
	
	/**
     * Returns the age of the user password
     *
     * @param userName    The name of the user.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     *
     * @return <code> int </code> The age of the password.
     */ 
	public int getPasswordAge(String userName) throws RemoteException,UserConfigException{
		
	    int passwordAge = 0;
	    
		try
		{
			if(authorizationAPI==null)
			{
				authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
			}
			passwordAge = authorizationAPI.getPasswordAge(userName);
		}
		catch(RemoteException e)
		{
		    logErr("",e);
		}
		catch(AuthorizationException e)
		{
			logErr("",e);
		}
		return passwordAge;
	} 
	 
	/**
     * Returns all the attributes of the given user.
     *
     * @param userName    The name of the user.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     *
     */ 
	public Hashtable getAllAttributes(String userName) throws RemoteException,UserConfigException{
		
	    Hashtable allAttributes = null;
	    
	    
	    try
	    {
	    	if(authorizationAPI==null)
	    	{
	    		authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
	    	}
	    	allAttributes = authorizationAPI.getAllAttributes(userName);
	    }
	    catch(RemoteException e)
		{
			logErr("",e);
		}
		catch(AuthorizationException e)
		{
			logErr("",e);
		}
		return allAttributes;
	} 
	 
	/**
     * Sets the time in which user should get expired.
     *
     * @param userName   The name of the user.
     *
     * @param noOfDays   The number of days for which the user gets expired.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     *
     */ 
	 public void setUserExpirationTime(String userName,int noOfDays) throws RemoteException,UserConfigException
	 {
	 	try
	 	{
	 		if(authorizationAPI==null)
	 		{
	 			authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
	 		}
	 		authorizationAPI.setUserExpirationTime(userName,noOfDays);
	 	}
	 	catch(RemoteException e)
		{
			logErr("",e);
		}
		catch(AuthorizationException e)
		{
			logErr("",e);
		}
	 }
	 
	/**
     * Returns the number of days for which the given user is expired.
     *
     * @param userName  The name of the user.
     *
     * @throws UserConfigException
     *
     * @throws RemoteException
     *
     * @return int  Returns the number of days after which the user is expired.
     */ 
	 public int getUserExpirationTime(String userName) throws RemoteException,UserConfigException {
	 	
	 	  int userExpirationTime = 0;
	 	  
	 	  try
	 	  {
	 	  	if(authorizationAPI==null)
	 	  	{
	 	  		authorizationAPI =  (AuthorizationAdmin)NmsUtil.getAPI(regAPIName);
	 	  	}
	 	  	userExpirationTime = authorizationAPI.getUserExpirationTime(userName);
	 	  }
	 	  catch(RemoteException e)
			{
				logErr("",e);
			}
			catch(AuthorizationException e)
			{
				logErr("",e);
			}
			return userExpirationTime;
	 }
}
