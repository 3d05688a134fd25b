/*
 * Holds the back-end socket state in public static fields and builds the back-end socket server
 * from either a number or a protocol name. A failed build is only logged, so serverSocketBE keeps
 * its earlier value, which is null at first.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startnms.MainSocketServerBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;

import java.rmi.RemoteException;

public class PureServerUtilsBE {

  public static MainSocketServerBE serverSocketBE = null;
  public static MainSocketServerBE genericServerSocketBE = null;
  public static boolean rmiBind = true;
  /**
   * Set by PureServerUtilsFE.initializeClientSocketFE(boolean), which also needs serverSocketBE to
   * be built already.
   */
  public static MainSocketSessionBE specialSessionBE = null;
  
  public static void initializeServerSocketBE(int num)
  {
    try
    {
    	serverSocketBE = new MainSocketServerBE(num);
    }
    catch(RemoteException exp)
    {
      // Only RemoteException is caught here, so unchecked exceptions from the constructor reach
      // the caller.
      NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception initializing CommonSocket ")+exp,null);
    } // end of catch
  }

  public static void initializeServerSocketBE(String protocol)
  {    

	  try
	  {
		  serverSocketBE = new MainSocketServerBE(protocol); //Transportprovider related invocation
	  }
	  catch (Exception e)
	  {
		  // Unlike the numeric overload, this catches every Exception and logs only its message.
		  NmsLogMgr.MISCERR.fail(NmsUtil.GetString("PureServerUtilsBE err: ")+e.getMessage(),null);
	  }
  }


} // end of class PureServerUtilsBE
