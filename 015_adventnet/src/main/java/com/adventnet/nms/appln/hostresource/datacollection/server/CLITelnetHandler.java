package com.adventnet.nms.appln.hostresource.datacollection.server;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLIResourceManager;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.ConnectException;
import com.adventnet.cli.transport.LoginException;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.CollectDataObserver;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CLITelnetHandler implements CollectDataObserver {

	private static CLITelnetHandler telnetHandler = null;

	private Hashtable cliSessions = null;

	/**
	 * The constructor will intialize the hashtable that is used as a cache to
	 * hold the established sessions.
	 */
	private CLITelnetHandler() {
		if (cliSessions == null) {
			cliSessions = new Hashtable();
		}

		ApplnDataCollectionAPI api = null;
		try {
			while (api == null) {
				api = (ApplnDataCollectionAPI) NmsUtil
						.getAPI("ApplnDataCollectionAPI");
				Thread.sleep(500);
			}
			if (!api.registerCollectDataObserver(this)) {
				ApplnLogManager.APPLNERR.fail(NmsUtil
						.GetString("Problem in registering CLITelentHandler."),
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to retrieve an existing connected "CLISession" object
	 * or to create a new "CLISession" object and retrieve them. The session are
	 * cached so as to reuse the session and avoid the login procedure. The
	 * session will be cached and this cached session will be used, if exists
	 * for future operation.
	 * 
	 * @param processorProps
	 *            The table containing attributes associated with the "initialEngineConnection"
	 *            MO under the host entity in the model
	 * @return CLISession
	 */
	public CLISession getCLISession(Properties processorProps)
			throws Exception {
		String sMaxSession = processorProps.getProperty("maxSessions");
		int maxSessions = 10;
		if(sMaxSession != null) {
			try {
				maxSessions = Integer.parseInt(sMaxSession);
			} catch(Exception e) {
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Invalid max sessions. Setting default value 10"), null);
			}
		}

		String targetAddress = processorProps.getProperty("targetAddress");
		String userName = processorProps.getProperty("userName");

		CLISession cliSess = (CLISession)cliSessions.get(targetAddress+"-"+userName);
		if(cliSess == null) {
			if(maxSessions <= cliSessions.size()) { // close the cached sessions which are not in use
				for(Enumeration elems = cliSessions.keys(); elems.hasMoreElements();) {
					String key = (String)elems.nextElement();
					CLISession session = (CLISession)cliSessions.get(key);
					if(!CLIPerformDataCollectionIfcImpl.isSessionUsed(session)) {
						session.close();
						cliSessions.remove(key);
					}
				}
			}
			cliSess = telnetHandler.getSession(processorProps);
			if (cliSess != null) {
				cliSessions.put(targetAddress+"-"+userName, cliSess);
			}
		}
		return cliSess;
	}

	/**
	 * Sets the system wide maximum connections of CLIResourceManager to 0 and
	 * returns the single instance of this class, creating it if needed.
	 * 
	 * @return the single instance of this class
	 */
	public static CLITelnetHandler getInstance() {
		CLIResourceManager resourceManager = CLIResourceManager.getInstance();
		resourceManager.setSystemWideMaxConnections(0);
		if (telnetHandler == null) {
			telnetHandler = new CLITelnetHandler();
		}
		return telnetHandler;
	}

	/**
	 * This method is used to create and open a new "CLISession" object. If an
	 * "initialCommand" property is given, it is sent once the session is open.
	 * 
	 * @param The
	 *        table containing attributes associated with the
	 *        "initialEngineConnection" MO under the host entity in the model
	 * @return CLISession
	 */
	public CLISession getSession(Properties processorProps) throws Exception {
		TelnetProtocolOptionsImpl pro = getTelnetProtocolImpl(processorProps);
		boolean dedicatedSession = false;
		String dedicated = processorProps.getProperty("dedicated");
		if (dedicated != null && dedicated.toLowerCase().equals("nd")) {
			dedicatedSession = true;
		}
		int debugInt = 0;
		String debug = processorProps.getProperty("debug");
		if (debug != null && debug.equals("true")) {
			debugInt = 1;
		}
		CLISession session = null;
		try {
			session = new CLISession(pro, dedicatedSession);
			if (debugInt != 0) {
				session.setDebug(true);
				session.setDebugLevel(2);
			} else {
				session.setDebug(false);
			}
			session.open();
		} catch (Exception e) {
			if (e instanceof LoginException) {
				ApplnLogManager.APPLNERR.fail(NmsUtil
						.GetString("Login Failure: "), null);
				close(session);
				throw(e);
			} else if (e instanceof ConnectException) {
				ApplnLogManager.APPLNERR.fail(NmsUtil
						.GetString("Connect Failure: "), null);
				close(session);
				throw(e);
			} else {
				ApplnLogManager.APPLNERR.fail(e.getMessage(), null);
				close(session);
				throw(e);
			}
		}
		
		String prompt = getExactPrompt(session.getInitialMessage());
		String initialCommand = processorProps.getProperty("initialCommand");
		if(initialCommand != null) {
			CLIMessage loginMsg = new CLIMessage("");
			loginMsg.setCLIPrompt(prompt);
			loginMsg.setData(initialCommand);
			loginMsg.setPromptEcho(false);
			loginMsg.setCommandEcho(false);
			try {
				session.syncSend(loginMsg);
			} catch (Exception e) {
				ApplnLogManager.APPLNERR.fail(NmsUtil
						.GetString("Exception while executing the initial command "), e);
			}
		}
		return session;
	}

	private TelnetProtocolOptionsImpl getTelnetProtocolImpl(
			Properties processorProps) {
		String port = processorProps.getProperty("port");
		String userName = processorProps.getProperty("userName");
		String passwd = processorProps.getProperty("password");
		String targetAddress = processorProps.getProperty("targetAddress");
		String loginPrompt = processorProps.getProperty("loginPrompt");
		String PasswordPrompt = processorProps.getProperty("passwordPrompt");
		String prompt = processorProps.getProperty("prompt");

		TelnetProtocolOptionsImpl protocol = new TelnetProtocolOptionsImpl();
		if (port != null) {
			try {
				protocol.setRemotePort(Integer.parseInt(port));
			} catch (Exception e) {
				ApplnLogManager.APPLNERR
						.fail(
								NmsUtil
										.GetString("Invalid Port for CLITelnetHandler : ")
										+ e, null);
				return null;
			}
		} else {
			protocol.setRemotePort(23);
		}

		protocol.setRemoteHost(targetAddress);
		if (prompt != null && !prompt.equals("")) {
			protocol.setPrompt(prompt);
		} else {
			protocol.setPrompt("$");
		}
		if (loginPrompt != null) {
			protocol.setLoginPrompt(loginPrompt);
		} else {
			protocol.setLoginPrompt(": ");
		}
		if (PasswordPrompt != null) {
			protocol.setPasswdPrompt(PasswordPrompt);
		} else {
			protocol.setPasswdPrompt(": ");
		}
		if (userName != null) {
			protocol.setLoginName(userName);
		}
		if (passwd != null) {
			protocol.setPassword(passwd);
		}
		return protocol;
	}

	/**
	 * This methods is used to collect the information from device using
	 * CLISession 'cliSession' and returns the information in the form of
	 * Hashtable. The Key of the hashtable will be a OID or command and the
	 * value is the output of the OID or command.
	 * 
	 * @param cliSession
	 *        Session object connected to the host using target method
	 * @param hh
	 *        A hashtable whose key is the OID or command to be executed.
	 * @return An hashtable containing the output of OID or commands provided in
	 *         the key of the passed 'hh' hashtable parameter
	 */
	public Hashtable getCommandOutput(CLISession cliSession, Hashtable hh) {
		String errMsg = null;
		Hashtable ret = new Hashtable();
		try {
			String prompt = getExactPrompt(cliSession.getInitialMessage());
			for (Enumeration elems = hh.keys(); elems.hasMoreElements();) {
				String oid = (String) elems.nextElement();
				CLIMessage reqMsg = new CLIMessage("");
				reqMsg.setCLIPrompt(prompt);
				reqMsg.setData(oid);
				reqMsg.setPromptEcho(false);
				reqMsg.setCommandEcho(false);
				reqMsg.setRequestTimeout(10000);
				CLIMessage msg = cliSession.syncSend(reqMsg);
				ret.put(oid, convertToVector(removeNewLine(msg.getData())));
			}

		} catch (Exception e) {
			errMsg = "Exception in getting the command output: "
					+ e.getMessage();
			ApplnLogManager.APPLNERR.fail("Exception in getting the command output: ", e);
			close(cliSession);
		}
		if(errMsg != null) {
			ret.put("ErrorMsg", errMsg);
		}
		return ret;
	}

	/**
	 * This method is used to close the cliSession parameterized.
	 * 
	 * @param cliSession
	 *        Session object connected to the host using target method
	 */
	public void close(CLISession cliSession) {
		try {
			if (cliSession != null)
				cliSession.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This private method returns the last line of the initial message of a
	 * session, which is used as the prompt.
	 * 
	 * @param prompt the initial message retrieved while establishing the session
	 * @return the prompt
	 */
	private String getExactPrompt(String prompt) {
		String pp = "";
		StringTokenizer st = new StringTokenizer(prompt, "\n");
		while (st.hasMoreTokens()) {
			pp = st.nextToken();
		}
		return pp;
	}

	private String removeNewLine(String msg) {
		if (msg.startsWith("\r\n")) {
			msg = msg.substring(2);
		}
		return msg;
	}

	public Vector convertToVector(String msg) {
		StringTokenizer st = new StringTokenizer(msg, "\n");
		Vector v = new Vector();
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			if (line.charAt(line.length() - 1) == '\r') {
				line = line.substring(0, line.length() - 1);
			}
			v.add(line);
		}
		return v;
	}

	public void update(int status, CollectData data) {
		// close the cached sessions of the target whose data changed
		if (status == 5
				|| status == 3
				|| status == 4
				|| status == 2) {
			String targetAddresspassed = data.getTargetAddress();
			for (Enumeration elements = cliSessions.keys(); elements.hasMoreElements();) {
				String targetAddressAndUsername = (String)elements.nextElement();
				if (targetAddressAndUsername.startsWith(targetAddresspassed + "-")) {
					CLISession cliSession = (CLISession) cliSessions.remove(targetAddressAndUsername);
					close(cliSession);
				}
			}
		}
	}

	public void removeCLISession(String key) {
		cliSessions.remove(key);
	}
}
