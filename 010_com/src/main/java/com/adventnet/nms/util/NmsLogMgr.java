package com.adventnet.nms.util;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.tools.update.installer.UpdateManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
* For WEBNMS, we have default log types (these can
* be specified here itself during development). 
 * There are 16 default log types ie
* a) TOPOUSER,EVENTUSER,ALERTUSER,POLLUSER,MAPUSER,POLICYUSER,MISCUSER,ALERT_AUDITUSER,DISCOVERYUSER,
* b) TOPOERR,EVENTERR,ALERTERR,POLLERR,MAPERR,POLICYERR,MISCERR
*/
public class NmsLogMgr
{


        /**
         * Log User for the log information of TOPO CLIENT
         */
public static LogUser TOPOUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for the log information of event listener
 */

public static LogUser EVENTUSER = new DefaultLogUser(null,3,null);


/**
 * Log User for the log information of alert
 */

public static LogUser ALERTUSER = new DefaultLogUser(null,3,null);

/**
 *  Log User  for the log information of polling
 */

public static LogUser POLLUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for the log information of map initialisation
 */
public static LogUser MAPUSER = new DefaultLogUser(null,3,null);

/**
 *  Log User     for  policy information
 */

public static LogUser POLICYUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for the miscellaneous information
 */

public static LogUser MISCUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for the log information of alert history
 */

public static LogUser ALERT_AUDITUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for the log information of discovery history
 */

public static LogUser DISCOVERYUSER = new DefaultLogUser(null,3,null);

/**
 * Log User for Topo error log
 */

public static LogUser TOPOERR = new DefaultLogUser(null,3,null);

/**
 *  Log User for event error log
 */
public static LogUser EVENTERR = new DefaultLogUser(null,3,null);

/**
 * Log User for the alert error log
 * */

public static LogUser ALERTERR = new DefaultLogUser(null,3,null);

/**
 *Log User for polling error log
 */

public static LogUser POLLERR = new DefaultLogUser(null,3,null);

/**
 * Log User for map error log
 */

public static LogUser MAPERR = new DefaultLogUser(null,3,null);


/**
 * Log User for Policy error log
 */
public static LogUser POLICYERR = new DefaultLogUser(null,3,null);


/**
 * Log User for Miscellaneous error log
 */

public static LogUser MISCERR = new DefaultLogUser(null,3,null);

/**
 * Log User for the traps received
 */

public static LogUser trapLog = new DefaultLogUser(null,3,null);

/**
 * Log User for the notifications (mail, SMS, commands) sent for events and alarms
 */

public static LogUser NOTIFICATION = new DefaultLogUser(null,3,null);

    

   

    /**
	 * Appends an entry to the log header information
	 * @param strInfoLine String that needs to be appended to the log header
	 */
   public static  void appendHeaderInfo(String strInfoLine)
  {
       LogMgr.appendHeaderInfo(strInfoLine ) ;
  }

/**
 * Returns the strings that specifies the header information
 * @return String
 */
 public static  String getHeaderInfo()
  {
        return LogMgr.getHeaderInfo();
  }

   /**
    * Builds the log header information and initializes logging
    */
    public static void init()
    {
	String patchVersion = null;
	String webnmsVersion = null;
        try
        {
            UpdateManager um=(UpdateManager)Class.forName("com.adventnet.tools.update.installer.UpdateManager").getConstructor(new Class[]{String.class, String.class}).newInstance(new Object[]{"conf",PureUtils.rootDir});
	    patchVersion = um.getCurrentPatchVersion();
	    webnmsVersion = um.getProductVersion();
        }
        catch(ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e){
            //Update Manager Not present
        }
        String separator = System.getProperty("line.separator");
        StringBuffer info = new StringBuffer();
        // General information
        info.append("         "+
                NmsUtil.GetString("-------General Information------")+separator
                + "\t  " + NmsUtil.GetString("Product = ") + NmsUtil.GetString("WebNMS Version x.x"));
	// Service pack version
	if(patchVersion != null) {
		if(webnmsVersion.equals("2.3") && patchVersion.equals("SP-8")) {
	                info.append( separator + "\t  " + NmsUtil.GetString("Service Pack Version =") + NmsUtil.GetString("NONE") );
		} else {
		        info.append( separator + "\t  " + NmsUtil.GetString("Service Pack Version =") + patchVersion );
		}        }
    else {
        info.append( separator + "\t  " + NmsUtil.GetString("Service Pack Version =") + NmsUtil.GetString("NONE") );
    }
	// OS
        info.append( separator + "\t  " + NmsUtil.GetString("os name="    ) + System.getProperty("os.name") + separator + "\t  "
                   + NmsUtil.GetString("os version=" ) + System.getProperty("os.version")         + separator + "\t  "
                   + NmsUtil.GetString("os architecture=") + System.getProperty("os.arch")      + separator + "\t  "
                   + NmsUtil.GetString("java version=") + System.getProperty("java.version")      + separator + "\t  "
                   + NmsUtil.GetString("java vendor=")    + System.getProperty("java.vendor")       + separator + "\t  "
                   + NmsUtil.GetString("java specification=") + System.getProperty("java.specification.name") + separator + "\t  "
                   + NmsUtil.GetString("java specification version=")+System.getProperty("java.specification.version") + separator + "\t  "
                   + NmsUtil.GetString("java vm name=")+ System.getProperty("java.vm.name")      + separator + "\t  "
                   + NmsUtil.GetString("java vm information =") + System.getProperty("java.vm.info") + separator + "\t  "
                   + NmsUtil.GetString("java compiler=")+System.getProperty("java.compiler")     + separator + "\t  ********************************************************" + separator );
        appendHeaderInfo( info.toString() );
          
          init(PureUtils.rootDir,"conf/logging_parameters.conf");
    }

   /**
    * Initializes the log parameters
	   * @param strRootPath the root path of the log configuration
	   * @param strFileName the log configuration file
	   */
    public static void init( String strRootPath,String strFileName)
    {
         try
         {
              LogMgr.init(strRootPath,strFileName);
         }
         catch(Exception exe)
         {
              System.err.println(NmsUtil.GetString("Error while initializing LogMgr"));
              exe.printStackTrace();
         }
     
		 TOPOUSER        = assignCorrespondingLogUser(TOPOUSER,"TOPOUSER");
		 TOPOERR         = assignCorrespondingLogUser(TOPOERR,"TOPOERR");

		 MAPUSER         = assignCorrespondingLogUser(MAPUSER,"MAPUSER");
		 MAPERR          = assignCorrespondingLogUser(MAPERR,"MAPERR");
		 
		 POLLUSER        = assignCorrespondingLogUser(POLLUSER,"POLLUSER");
		 POLLERR         = assignCorrespondingLogUser(POLLERR,"POLLERR");

		 EVENTUSER       = assignCorrespondingLogUser(EVENTUSER,"EVENTUSER");
		 EVENTERR        = assignCorrespondingLogUser(EVENTERR,"EVENTERR");

		 ALERTUSER       = assignCorrespondingLogUser(ALERTUSER,"ALERTUSER");
		 ALERTERR        = assignCorrespondingLogUser(ALERTERR,"ALERTERR");

		 POLICYUSER      = assignCorrespondingLogUser(POLICYUSER,"POLICYUSER");
		 POLICYERR       = assignCorrespondingLogUser(POLICYERR,"POLICYERR");

		 MISCUSER        = assignCorrespondingLogUser(MISCUSER,"MISCUSER");
		 MISCERR         = assignCorrespondingLogUser(MISCERR,"MISCERR");

		
		 ALERT_AUDITUSER = assignCorrespondingLogUser(ALERT_AUDITUSER,"ALERT_AUDITUSER");
		 DISCOVERYUSER   = assignCorrespondingLogUser(DISCOVERYUSER,"DISCOVERYUSER");
		 trapLog         = assignCorrespondingLogUser(trapLog,"TRAPLOG");
		 NOTIFICATION    = assignCorrespondingLogUser(NOTIFICATION,"NOTIFLOGS");

           
    }

	
	private static LogUser assignCorrespondingLogUser(LogUser defaultLogUser, String strLogUser)
	{
		 LogUser lu = LogMgr.getLogUser(strLogUser);
		 if (lu != null)
		 {
			  defaultLogUser=lu;
		 }
		 return defaultLogUser;
        }

	

   

/**
 * Used to get the list of relative paths of the log files
 * Applicaions reads this information prior to Zip the log files
 * @return Vector
 */
   public static Vector getRelativelogDirectories()
   {
        return LogMgr.getRelativeLogDirectories();
    }





    
}
