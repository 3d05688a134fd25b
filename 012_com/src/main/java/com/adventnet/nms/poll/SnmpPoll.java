/*
 * Sends one SNMP GET for either a group of polled items on one agent or the OIDs inside one
 * expression, then turns the asynchronous reply into values or error messages on a CollectedInfo.
 * Calls must come in this order: the constructor, optional addData calls, init(cinfo) to register
 * the result listener, then run(dlist) to send. The listener's setResult either fails every item
 * or hands the varbinds to getValues or evaluateExprPds, and then detaches itself and calls
 * dlist.setResult(). Previous counter readings are kept in two static tables shared by all
 * instances, so that each poll can compute counter differences and per-second rates, including
 * 32-bit and 64-bit wrap-around.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance serves a single poll: removeResultListener sets requestSvr to null, so after the
 * result has been handled the object can no longer send.
 */
class SnmpPoll {
	/**
	 * Set to null by removeResultListener, which is why some error paths test it for null before
	 * they use it.
	 */
	private SnmpRequestServer requestSvr;

	/**
	 * Assigned in run(). The listener calls dlist.setResult() once a response has been fully
	 * handled, so run must be called before any response can arrive.
	 */
	private DataCollector dlist = null;

	/**
	 * Previous raw counter values for expression polls, stored as decimal strings under the key
	 * "<PolledData id>:<oid>". The table is static, so it is shared by every instance, and
	 * clearLastValueCache does not touch it.
	 */
	static Hashtable exprHash = new Hashtable();// <String, String>

	// Last value polled per PolledData id, used for counter diffs.
	// <PolledData.id(Object), SnmpCounterData>
	private static Map lastPolledValues = new Hashtable();

	/**
	 * PolledData for non-expression polls, kept in the same order as oidNames. getValues matches
	 * varbinds to entries by position, so a removal here must be matched in oidNames, as the v1
	 * noSuchName branch does.
	 */
	private Vector pdatas = new Vector();

	/**
	 * Treated as milliseconds: rates multiply a difference by 1000 before dividing by an elapsed
	 * time, and $DELTA_TIME divides by 1000.
	 */
	private long thisTime = 0; // The time for which the data will be

	// collected

	private CollectedInfo cinfo = null; // CollectedInfo for this SnmpPoll

	/**
	 * Copied into cinfo by init().
	 */
	private String agent = ""; // "dnsname:port" of the agent

	// this is got from the pds

	private PolledData expd = null; // This is the polled Data for which oid is

	// an expression.

	private ExpressionParser eparser; // Expression Parser

	/**
	 * Chooses the branch in run and in the listener. Values starting with v1, v2 or v3 use pdatas,
	 * and only the exact value "expression" uses expd.
	 */
	private String type = ""; // This is the type which is v1/v2/expression.

	/**
	 * Kept so that removeResultListener detaches the same instance that init registered.
	 */
	private ResultListener listener = null;

	/**
	 * Most recent error text. Each step overwrites it, and setErrorMsg copies it to the affected
	 * items in cinfo.
	 */
	private String errorMsg = null;

	/**
	 * The OIDs actually sent, with suffixes already appended. These are also the names used in log
	 * lines and as the expression variable keys.
	 */
	private String[] oidNames = null;

	/**
	 * Read once, when the class loads. When true, each PolledData suffix is appended to its OID
	 * before the request is sent.
	 */
	private static boolean useDynamicOid = false;

	static {
		// Boolean.getBoolean reads the system property "useDynamicOid" and returns true only when
		// its value equals "true", ignoring case.
		useDynamicOid = Boolean.getBoolean("useDynamicOid");
		if (useDynamicOid) {
			System.out.println("dynamic oid feature is enabled");
		}
	}

	/**
	 * Set when every oid of a request came back as noSuchInstance. The oids
	 * are then requested one at a time from getValues().
	 */
	boolean resendFlag = false;

	/**
	 * Index of the oid currently being requested one at a time, while
	 * resendFlag is set.
	 */
	private int currentIndex = -1;

	/**
	 * This is a constructor
	 * 
	 * @param expd
	 *            PolledData, this can be a valid snmp value or not a valid snmp
	 *            value or it is not implemented or it is an expression.
	 * @param thisTime
	 *            The next time, when the collection will be done.
	 * @param type
	 *            This indicates the type of the poll. If it "v1" then the SNMP
	 *            type is V1 and so on.
	 * 
	 * Note: If the dnsname and port is same for different PolledData then they
	 * can be taken as one object of this class. The no. of pdas can be one
	 * also.
	 *  
	 */
	public SnmpPoll(PolledData expd, long thisTime, String type) {
		// Host, port, community, timeout and retries come from this first PolledData only. Items
		// added later through addData reuse these settings.
		this.type = type;
		this.thisTime = thisTime;
		this.eparser = new ExpressionParser();

		requestSvr = new SnmpRequestServer();
		requestSvr.setTargetHost(expd.getDnsName());
		requestSvr.setTimeout(expd.getSnmpTimeout());
		requestSvr.setRetries(expd.getSnmpRetries());

		agent = expd.getAgent();

		requestSvr.setTargetPort(expd.getPort());
		requestSvr.setCommunity(expd.getCommunity());

		// Deliver timeouts as result events
		requestSvr.setSendTimeoutEvents(true);

		// An expression OID goes into expd and leaves pdatas empty; any other OID becomes the
		// first entry of pdatas. run and the listener pick their path by type, not by which field
		// is set, so type must agree with this choice.
		if (eparser.getIsExpression(expd.getOid())) {
			this.expd = expd;
		} else {
			pdatas.addElement(expd);
		}
	}

	/**
	 * Returns the number of PolledData
	 * 
	 */
	int getPdatasSize() {
		// Is 0 for an expression poll, because its PolledData is held in expd instead.
		return pdatas.size();
	}

	/**
	 * adds the PolledData to the list of Pdatas
	 * 
	 */

	void addData(PolledData pd) {
		// pd is appended with no check on its host, port, community or version. The request uses
		// the values taken from the first item.
		pdatas.addElement(pd);
	}

	/**
	 * initializes the SnmpRequestServer
	 * 
	 */
	void init(final CollectedInfo cinfo) {
		// Must run before run(): it sets cinfo and registers the listener that handles the reply.
		this.cinfo = cinfo;
		this.cinfo.setAgent(agent);
		ResultListener listener = new ResultListener() {
			public void setNumericResult(long result) {
			}

			public void setStringResult(String s) {
			}

			// Called by the SNMP library once per reply or timeout. Every path that ends the poll
			// calls removeResultListener and then dlist.setResult, except the shutdown path just
			// below.
			public void setResult(ResultEvent result) {
				/* setResult will be called by snmplib */
				if (!Collector.isInitialized) {
					removeResultListener();
					return;
				}

				String agentName = requestSvr.getTargetHost();
				Date d = new Date();
				result.getRequestID();
				SnmpPDU response = (SnmpPDU) result.getResponse();

				// A failed result, which includes timeouts because setSendTimeoutEvents is on,
				// gives every item the server's error string and ends the poll.
				if (!result.isSuccess()) {
					if (DataCollectionConstants.DEBUGGING_MODE) {
						NmsLogMgr.POLLUSER
								.log(new StringBuffer()
										.append(
												NmsUtil
														.GetString("During Data Collection:Could "))
										.append(
												NmsUtil
														.GetString("not get proper response from "))
										.append(agentName).append(
												NmsUtil.GetString(" at "))
										.append(d.toString()).append(
												NmsUtil
														.GetString(" for the oids "))
										.append(Arrays.asList(oidNames))
										.append(" ").append(
												result.getErrorString())
										.toString(), 3);

					}

					errorMsg = requestSvr.getErrorString();

					removeResultListener();
					setErrorMsg();
					dlist.setResult();
					return;
				}
				// For a non-null reply, the text for errstat is recorded first, so that the
				// logging and error paths below can use it.
				if (response != null) {
					int err = response.getErrstat();
					errorMsg = ErrorMessages.getErrorString(err);
				}

				// A missing reply ends the poll with the last recorded error text on every item.
				if (response == null) {
					if (DataCollectionConstants.DEBUGGING_MODE) {
						NmsLogMgr.POLLUSER
								.log(new StringBuffer()
										.append(
												NmsUtil
														.GetString("During Data Collection:Could "))
										.append(
												NmsUtil
														.GetString("not get proper response from "))
										.append(agentName).append(
												NmsUtil.GetString(" at "))
										.append(" ").append(d.toString())
										.append(
												NmsUtil
														.GetString(" for the oids "))
										.append(Arrays.asList(oidNames))
										.append(" ").append(errorMsg)
										.toString(), 3);

					}
					removeResultListener();
					setErrorMsg();
					dlist.setResult();
				} else if (response.getErrstat() != 0) {
					/*
					 * "NoSuchname Error". For SNMP V1 The bindings can be got
					 * from response.getVariableBindings()
					 */
					Vector reslist = response.getVariableBindings();
					// errstat 2 is noSuchName
					if (type.startsWith("v1")
							&& response.getErrstat() == 2
							&& reslist.size() > 1) {

						ArrayList oidNames_all = new ArrayList(Arrays
								.asList(oidNames));

						oidNames_all.remove(response.getErrindex() - 1);

						pdatas.remove(response.getErrindex() - 1);

						try {
							// Sized one smaller than before, so toArray fills it in place instead
							// of allocating a new array.
							String oidNames_trimmed[] = new String[oidNames.length - 1];

							oidNames_all.toArray(oidNames_trimmed);
							oidNames = oidNames_trimmed;
							requestSvr.setObjectIDList(oidNames_trimmed);
							// A return of -1 means the request could not be sent, so no reply will
							// follow and the poll is ended here.
							if (requestSvr.sendGetRequestList() == -1) {
								errorMsg = requestSvr.getErrorString();
								removeResultListener();
								setErrorMsg();
								dlist.setResult();
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorMsg = e.getMessage();
							if (requestSvr != null)
								removeResultListener();
							setErrorMsg();
							dlist.setResult();
						}
					} else { // errstat!=0, but not noSuchName
						if (DataCollectionConstants.DEBUGGING_MODE) {
							NmsLogMgr.POLLUSER
									.log(new StringBuffer()
											.append(
													NmsUtil
															.GetString("During Data Collection:Could "))
											.append(
													NmsUtil
															.GetString("not get proper response from "))
											.append(agentName).append(
													NmsUtil.GetString(" at "))
											.append(" ").append(d.toString())
											.append(
													NmsUtil
															.GetString(" for the oids "))
											.append(Arrays.asList(oidNames))
											.append(" ").append(errorMsg)
											.toString(), 3);

						}

						removeResultListener();
						setErrorMsg();
						dlist.setResult();
					}
				} else { // errstat=0. There is no noSuchName error.
					Vector reslist = response.getVariableBindings();
					// A reply without bindings sets the error on every item. The poll then ends
					// through the resendFlag check below.
					if (reslist == null) {
						errorMsg = "Varbind is null";

						if (DataCollectionConstants.DEBUGGING_MODE) {
							NmsLogMgr.POLLUSER
									.log(new StringBuffer()
											.append(
													NmsUtil
															.GetString("During Data Collection:Could "))
											.append(
													NmsUtil
															.GetString("not get proper response from "))
											.append(agentName).append(
													NmsUtil.GetString(" at "))
											.append(d.toString()).append(
													NmsUtil
															.GetString(" for the oids "))
											.append(Arrays.asList(oidNames))
											.append(" ").append(errorMsg)
											.toString(), 3);

						}

						setErrorMsg();
					} else if (type.startsWith("v1") || type.startsWith("v2")
							|| type.startsWith("v3")) {
						try {
							getValues(reslist);
						} catch (Exception e) {
							errorMsg = e.getMessage();
							setErrorMsg();
							NmsLogMgr.POLLERR
									.fail(
											new StringBuffer()
													.append(
															NmsUtil
																	.GetString("Exception while obtaining values for oids"))
													.append(
															Arrays
																	.asList(oidNames))
													.append(
															NmsUtil
																	.GetString(" for the agent "))
													.append(agentName)
													.toString(), e);
						}
					} else if (type.equals("expression")) {
						try {
							evaluateExprPds(reslist);
						} catch (Exception e) {
							errorMsg = e.getMessage();
							setErrorMsg();
							NmsLogMgr.POLLERR
									.fail(
											new StringBuffer()
													.append(
															NmsUtil
																	.GetString("Exception while obtaining values for  expression oids "))
													.append(
															Arrays
																	.asList(oidNames))
													.append(
															NmsUtil
																	.GetString(" for the agent "))
													.append(agentName)
													.toString(), e);
						}
					}

					// Once getValues has started one-at-a-time requests, the listener must stay
					// attached. In that case getValues ends the poll itself after the last OID.
					if (!resendFlag) {
						removeResultListener();
						dlist.setResult();
					}
				}
			}
		};

		requestSvr.addResultListener(listener);
		this.listener = listener;
	}

	/**
	 * run () is called by DataCollector to send a request to the agent.
	 * 
	 */
	void run(DataCollector dlist) {
		// Builds the OID list, sets the SNMP version and sends an asynchronous GET. The reply is
		// handled by the listener registered in init.
		PolledData pd = null;
		int errStat = 0;
		this.dlist = dlist;
		String agentName = requestSvr.getTargetHost();
		Date d = new Date();

		if (type.startsWith("v1") || type.startsWith("v2")
				|| type.startsWith("v3")) {
			int size = pdatas.size();
			// Throws if pdatas is empty. The first item's SNMP version decides the version for the
			// whole request.
			pd = (PolledData) pdatas.elementAt(0);
			String[] oidNames_tmp = new String[size];
			for (int i = 0; i < size; i++) {
				PolledData current = (PolledData) pdatas.elementAt(i);
				String suffix = current.getSuffix();
				if (useDynamicOid && suffix != null && !suffix.equals("")) {
					oidNames_tmp[i] = current.getOid() + suffix;
				} else
					oidNames_tmp[i] = current.getOid();
			}
			this.oidNames = oidNames_tmp;
			// Only "v3" exactly selects version 3 with USM settings. A prefix of "v2" selects 1,
			// and anything else selects 0.
			if (pd.getSnmpVersion().equals("v3"))
				setVersionThree(pd);
			else if (pd.getSnmpVersion().startsWith("v2"))
				requestSvr.setSnmpVersion(1);
			else
				requestSvr.setSnmpVersion(0);

			requestSvr.setObjectIDList(oidNames_tmp);

			// If the collector is not initialized, the listener is detached and nothing is sent.
			// errStat stays 0, so dlist.setResult is not called on this path.
			if (Collector.isInitialized) {
				if (DataCollectionConstants.DEBUGGING_MODE)
					printSendRequestMessage(oidNames_tmp);

				errStat = requestSvr.sendGetRequestList();
			} else
				removeResultListener();

			// A return of -1 means the send itself failed, so the poll is ended at once because no
			// reply will arrive.
			if (errStat == -1 && requestSvr != null) {
				NmsLogMgr.POLLUSER.log(new StringBuffer().append(
						NmsUtil.GetString("Could not send request to ")).append(
						requestSvr.getTargetHost()).append(" ").append(
						requestSvr.getErrorString()).toString(), 2);
				errorMsg = requestSvr.getErrorString();
				setErrorMsg();
				removeResultListener();
				dlist.setResult();
			}

		}

		if (type.equals("expression")) {
			String expr = expd.getOid();
			// The OIDs parsed from the expression are suffixed in place. The same strings later
			// become the keys in the parser's variable table.
			String[] oids = eparser.getOIDsFromExpression(expr);
			String suffix = expd.getSuffix();
			for (int i = 0; i < oids.length; i++) {
				String oid = oids[i];
				if (useDynamicOid && suffix != null && !suffix.equals(""))
					oids[i] = oid + suffix;
				else
					oids[i] = oid;
			}
			this.oidNames = oids;

			if (expd.getSnmpVersion().equals("v3"))
				setVersionThree(expd);
			else if (expd.getSnmpVersion().startsWith("v2"))
				requestSvr.setSnmpVersion(1);
			else
				requestSvr.setSnmpVersion(0);
			requestSvr.setObjectIDList(oids);

			if (Collector.isInitialized) {
				if (DataCollectionConstants.DEBUGGING_MODE)
					printSendRequestMessage(oids);

				errStat = requestSvr.sendGetRequestList();
			} else
				removeResultListener();

			if (errStat == -1 && requestSvr != null) {
				NmsLogMgr.POLLUSER.log(new StringBuffer().append(
						NmsUtil.GetString("Could not send request to ")).append(
						requestSvr.getTargetHost()).append(" ").append(
						requestSvr.getErrorString()).toString(), 2);

				errorMsg = requestSvr.getErrorString();
				setErrorMsg();
				removeResultListener();
				dlist.setResult();
			}
		}

	}

	/**
	 * This method is used to get the Value from the agent and it is stored in
	 * CollectedInfo object. The CollectedInfo object will be added to
	 * DataCollector's colInfos.
	 * 
	 */
	private void getValues(Vector reslist) {
		// Gathers the OIDs reported as noSuchInstance, to decide whether to switch to
		// one-OID-at-a-time requests.
		ArrayList badOids = new ArrayList();
		if (reslist == null) {
			errorMsg = "Varbind is null";
			if (DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER
						.log(new StringBuffer()
								.append(
										NmsUtil
												.GetString("During Data Collection:Could not get proper response from "))
								.append(requestSvr.getTargetHost()).append(
										NmsUtil
												.GetString(" for the oids "))
								.append(Arrays.asList(oidNames)).append(
										NmsUtil.GetString(" Reason is  "))
								.append(errorMsg).toString(), 3);

			}
			setErrorMsg();
			return;
		}
		int ind = 0;
		PolledData pd = null;
		int size = reslist.size();
		for (Enumeration e = reslist.elements(); e.hasMoreElements();) {
			// In one-at-a-time mode each reply holds a single varbind, and it belongs to
			// pdatas[currentIndex]. Otherwise varbinds are matched to pdatas by position.
			if (resendFlag) {
				pd = (PolledData) pdatas.elementAt(currentIndex);
			} else {
				pd = (PolledData) pdatas.elementAt(ind++);
			}

			SnmpVarBind vbl = (SnmpVarBind) e.nextElement();
			// For v2 and v3, a non-zero code from vbl.getErrindex() is treated as a per-varbind
			// exception. Only that item gets the error, and the loop moves on to the next varbind.
			if ((type.startsWith("v2") || type.startsWith("v3"))
					&& vbl.getErrindex() != 0) {
				errorMsg = ErrorMessages.getErrorString(vbl.getErrindex());
				if (DataCollectionConstants.DEBUGGING_MODE)
					NmsLogMgr.POLLUSER
							.log(new StringBuffer()
									.append(
											NmsUtil
													.GetString("During Data Collection:Could not get proper response from "))
									.append(requestSvr.getTargetHost()).append(
											NmsUtil
													.GetString(" for the oids "))
									.append(Arrays.asList(oidNames)).append(
											" ").append(errorMsg).toString(),
											3);

				// 129 is noSuchInstance
				if (vbl.getErrindex() == 129) {
					badOids.add(vbl.getObjectID().toString());
				}
				setErrorMsg(pd);
				continue;
			}
			SnmpVar var = vbl.getVariable();
			// A null variable is skipped. No value and no error message are recorded for pd here.
			if (var == null) {
				errorMsg = "Null variable in response";
				if (DataCollectionConstants.DEBUGGING_MODE) {
					NmsLogMgr.POLLUSER
							.log(
									new StringBuffer()
											.append(
													NmsUtil
															.GetString("Null variable in response."))
											.append(
													NmsUtil
															.GetString(" during data collection for "))
											.append(pd.getAgent()).append(":")
											.append(
													vbl.getObjectID()
															.toString())
											.append(" ").append(errorMsg)
											.append(":").toString(),
									2);
				}

				continue;
			}
			try {
				// An exception while converting one value only marks that item with the current
				// errorMsg, so the other varbinds are still processed.
				manipulateSnmpVar(vbl, var, pd);
			} catch (Exception e1) {
				System.err
						.println("Exception in obtaining values for the"
								+ " oids for the Agent " + pd.getAgent()
								+ "Key = " + pd.getKey());
				e1.printStackTrace();
				setErrorMsg(pd);
			}
		}
		// The first time every varbind of a reply with more than one varbind is noSuchInstance,
		// one-at-a-time mode starts, and once set it stays set. For example, three OIDs that all
		// fail move currentIndex from -1 to 0 and send oidNames[0] alone. Each later single reply
		// advances the index, and when it reaches 3 the poll ends.
		resendFlag = resendFlag
				|| ((badOids.size() == size) && (size > 1)) ? true : false;
		if (resendFlag) {
			++currentIndex;
			boolean lastPdInPolledList = (currentIndex >= oidNames.length) ? true
					: false;
			if (lastPdInPolledList) {
				removeResultListener();
				dlist.setResult();
			} else {
				// The listener is still attached, so the reply to this single GET comes back
				// through setResult and then into getValues.
				SnmpOID noSuchNameOid = new SnmpOID(oidNames[currentIndex]);
				requestSvr.sendGetRequest(noSuchNameOid);
			}
		}

	}

	/**
	 * Converts one varbind value according to its SNMP type and stores it in cinfo. When no value
	 * can be computed yet, such as on a first sample or with a negative rate, it calls
	 * cinfo.addPolledData(pd) instead.
	 */
	private void manipulateSnmpVar(SnmpVarBind vbl, SnmpVar var, PolledData pd) {
		long presCollectedValue = 0; // collectedValue

		long presTempLastTime = 0;

		// The previous value and time are read from pd before the setLastCounterValue calls below
		// overwrite them.
		presCollectedValue = pd.getLastCounterValue();

		presTempLastTime = pd.getLastTimeValue();

		long lval = 0; // lval is used for value as long and it will be
		// put in collectedInfo cinfo; String value
		String value = null;
		if (var instanceof SnmpNull) {
			value = var.toString();
			this.cinfo.setValue(pd, value,"-1");
		} else if (var.getType() == 2) { // INTEGER
			int Val = ((Integer) var.toValue()).intValue();
			lval = new Long((long) Val).longValue();
			pd.setLastCounterValue(lval);
			// Per-second rate from the previous reading kept on pd. For example, 100 at 10000 ms
			// followed by 160 at 40000 ms gives 60*1000/30000 = 2. If the two times are equal, the
			// division throws, and getValues turns that into an error for pd.
			if (pd.getTimeAvg()) {
				if (presTempLastTime != 0) {
					long avg = (lval - presCollectedValue) * 1000
							/ (thisTime - presTempLastTime);
					if (avg >= 0) {
						lval = avg;
						cinfo.setValue(pd, lval,"-1");
					} else {
						cinfo.addPolledData(pd);
					}
				} else {
					cinfo.addPolledData(pd);
				}
			} else if (pd.getSaveAbsolutes()) {
				SnmpCounterData cVal = handleAndUpdateLastTime(new Long(pd.getId()),
						lval);
				if (cVal != null) {
					cinfo.setValue(pd, findIntegerDiff(lval, cVal.collectedValue),"-1");
				} else {
					cinfo.addPolledData(pd);
				}
			} else {
				cinfo.setValue(pd, lval,"-1");
			}
		}

		else if (var.getType() == 65) { // COUNTER
			lval = ((Long) var.toValue()).longValue();
			// Returns null on the first reading for this pd id, because the previous reading is
			// needed to compute a difference.
			Long tmpval = handleCounterType(lval, pd);
			if (tmpval != null) {
				cinfo.setValue(pd, tmpval.longValue(),"-1");
			} else {
				cinfo.addPolledData(pd);
			}

		} else if (var.getType() == 70) { // COUNTER64
			// A Counter64 value can exceed the range of long, so it is read as a BigInteger for
			// the difference calculation.
			BigInteger bigLVal = ((SnmpCounter64) var).toBigInteger();
			Long tmpval = handleCounter64Type(bigLVal, pd);
			if (tmpval != null) {
				lval = tmpval.longValue();
				cinfo.setValue(pd, lval,"-1");
			} else {
				cinfo.addPolledData(pd);
			}
			// lval is reassigned after the value is stored, so the debug log below shows the raw
			// counter truncated to a long, not the computed result.
			lval = bigLVal.longValue();
		} else if (var.getType() == 4) { // STRING
			value = requestSvr.getMibOperations().toString(vbl);
			// Handle texual conventions
			int rightP = value.indexOf(":");
			if (rightP != -1) {
				value = value.substring(rightP + 1);
				int index = value.indexOf("-->");
				if (index != -1)
					value = value.substring(index + 3);
			}
			cinfo.setValue(pd, value,"-1");
		} else {

			try {
				// Any other type whose value is a Long is stored as a number or as a rate. A
				// non-Long value throws ClassCastException and is stored as its string form
				// instead.
				lval = ((Long) var.toValue()).longValue();
				pd.setLastCounterValue(lval);
				if (pd.getTimeAvg()) {
					if (presTempLastTime != 0) {
						// Unlike the INTEGER branch, a negative rate is not filtered out here.
						lval = (lval - presCollectedValue) * 1000
								/ (thisTime - presTempLastTime);
						cinfo.setValue(pd, lval,"-1");
					} else {
						cinfo.addPolledData(pd);
					}
				} else {
					cinfo.setValue(pd, lval,"-1");
				}

			} catch (ClassCastException cce) {
				value = var.toString();
				cinfo.setValue(pd, value,"-1");
			}
		}
		if (DataCollectionConstants.DEBUGGING_MODE) {
			if (value == null) {
				NmsLogMgr
						.POLLUSER
						.log(
								new StringBuffer()
										.append(
												NmsUtil
														.GetString("Value obtained "))
										.append(
												NmsUtil
														.GetString(" during data collection for "))
										.append(pd.getAgent()).append(": ")
										.append(vbl.getObjectID().toString())
										.append(
												NmsUtil
														.GetString(" is "))
										.append(lval).toString(), 2);
			} else {
				NmsLogMgr
						.POLLUSER
						.log(
								new StringBuffer()
										.append(
												NmsUtil
														.GetString("Value obtained "))
										.append(
												NmsUtil
														.GetString(" during data collection for "))
										.append(pd.getAgent()).append(":")
										.append(vbl.getObjectID().toString())
										.append(
												NmsUtil
														.GetString(" is "))
										.append(value).toString(), 2);
			}
		}

	}

	private Long handleCounterType(long lval, PolledData pd) {
		long presCollectedValue = 0; // collectedValue

		long lastTempLastTime = 0; // tempLastTime

		// Stores this reading with thisTime and returns the previous entry. A null result means
		// this is the first reading for the pd id.
		Object colVal = handleAndUpdateLastTime(new Long(pd.getId()), lval);

		if (colVal != null) {
			SnmpCounterData cVal = (SnmpCounterData) colVal;
			presCollectedValue = cVal.collectedValue;
			lastTempLastTime = cVal.pollTime;
		} else {
			return null;
		}

		pd.setLastCounterValue(lval);
		// The elapsed time and the poll time are recorded on pd only once a previous reading
		// exists.
		pd.setDeltaTime(thisTime - lastTempLastTime);
		pd.setTempLastTime(thisTime);

		long diff = findCounterDiff(lval, presCollectedValue, pd, pd.getKey());

		// For example, a difference of 3000 over 60000 ms gives 1000*3000/60000 = 50 per second.
		// The saveAbsolutes path returns the raw counter instead of the difference.
		if (pd.getTimeAvg()) {
			// Done for Time Average
			return new Long(1000 * diff / (thisTime - lastTempLastTime));
		} else if (pd.getSaveAbsolutes()) {
			Long val = new Long(lval);
			return val;
		} else {
			Long val = new Long(diff);
			return val;
		}
	}

	/**
	 * All bits set except the sign bit. It clears bit 63 in getLastVal and is the upper limit
	 * checked in findCounter64Diff.
	 */
	private long negatelastBit = 0x7fffffffffffffffL;

	/**
	 * Same flow as handleCounterType, except that the previous reading is stored as a long and is
	 * widened back to an unsigned value by getLastVal before subtracting.
	 */
	private Long handleCounter64Type(BigInteger lval, PolledData pd) {
		long presCollectedValue = 0; // collectedValue

		long lastTempLastTime = 0; // tempLastTime

		// Keeps only the low 64 bits, so a counter of 2^63 or more is stored as a negative long.
		long bigLVal = lval.longValue();

		Object colVal = handleAndUpdateLastTime(new Long(pd.getId()), bigLVal);

		if (colVal != null) {
			SnmpCounterData cVal = (SnmpCounterData) colVal;
			presCollectedValue = cVal.collectedValue;
			lastTempLastTime = cVal.pollTime;
		} else {
			return null;
		}

		pd.setLastCounterValue(bigLVal);
		pd.setDeltaTime(thisTime - lastTempLastTime);
		pd.setTempLastTime(thisTime);

		long diff = findCounter64Diff(lval, getLastVal(presCollectedValue), pd,
				pd.getKey());

		long longval = bigLVal;

		if (pd.getTimeAvg()) {
			// Done for Time Average
			return new Long(1000 * diff / (thisTime - lastTempLastTime));
		} else if (pd.getSaveAbsolutes()) {
			Long val = new Long(longval);
			return val;
		} else {
			Long val = new Long(diff);
			return val;
		}
	}

	private BigInteger getMax(long privateMask) {
		BigInteger maxVal;
		// With negatelastBit as the mask this gives 2^64 - 1: the 63 low bits ORed with bit 63.
		maxVal = BigInteger.valueOf(privateMask).or(
				(BigInteger.valueOf(1).shiftLeft(63)));
		return maxVal;
	}

	/**
	 * Turns a long that was stored from a 64-bit counter back into its unsigned value. For
	 * example, -1 becomes Long.MAX_VALUE ORed with 2^63, which is 2^64 - 1.
	 */
	private BigInteger getLastVal(long collectedCounter) {
		BigInteger maxVal;
		// a negative long holds an unsigned 64-bit value with the top bit set
		if (collectedCounter >= 0)
			maxVal = BigInteger.valueOf(collectedCounter);
		else
			maxVal = BigInteger.valueOf(collectedCounter & negatelastBit).or(
					(BigInteger.valueOf(1).shiftLeft(63)));
		return maxVal;
	}

	/**
	 * Puts each reply value into the parser's variable table under its OID, with counters turned
	 * into differences, and then evaluates the postfix form of the expression into a single number
	 * for expd.
	 */
	private void evaluateExprPds(Vector reslist) {
		PolledData pd = expd;
		boolean errorFound = false;
		String decExpr = eparser.convert_toPostFix(pd.getOid());
		Hashtable vars = eparser.getVariablesHash();

		String[] oids = oidNames;

		if (reslist == null) {
			if (DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER
						.log(new StringBuffer()
								.append(
										NmsUtil
												.GetString("During Data Collection:Could not get proper response from "))
								.append(requestSvr.getTargetHost()).append(
										NmsUtil.GetString(" Reason is  "))
								.append(
										NmsUtil
												.GetString(" for the oids "))
								.append(Arrays.asList(oidNames)).append(" ")
								.append(errorMsg).toString(), 3);

			}
			setErrorMsg();
			return;
		}

		// Expects reslist to hold at least oids.length varbinds in request order. A single null or
		// SnmpNull value stops the whole expression with one error message.
		for (int j = 0; j < oids.length; j++) {
			Object sc = reslist.elementAt(j);
			if (((SnmpVarBind) sc).getVariable() == null
					|| ((SnmpVarBind) sc).getVariable() instanceof SnmpNull) {
				// a missing value makes the expression unusable
				errorMsg = "Null variable in response";
				if (DataCollectionConstants.DEBUGGING_MODE) {
					Object[] msgArgs = { expd.getAgent(), oids[j], errorMsg };
					NmsLogMgr.POLLUSER.log(
							MessageFormat
									.format(
											NmsUtil
													.GetString("During data collection for {0}:{1}, error: {2}"),
											msgArgs), 2);
				}
				setErrorMsg();
				return;
			}

			String strobj = ((SnmpVarBind) sc).getVariable().toString();
			String strvalue = strobj;

			// The loop does not stop when lastvalue is null. Every counter in the expression
			// therefore gets its previous value stored on the first poll, and the next poll can
			// compute all of the differences.
			if (((SnmpVarBind) sc).getVariable().getType() == 65) { // COUNTER
				// The counter diff against the previous value is put in the
				// variables unless absolute values are saved
				String lastvalue = handleAndUpdateLastVal(expd.getId() + ":"
						+ oids[j], ((SnmpVarBind) sc).getVariable());
				long diff = 0;
				if (lastvalue != null)
					diff = findCounterDiff(Long.parseLong(strobj), Long
							.parseLong(lastvalue), expd, oids[j]);

				if (expd.getSaveAbsolutes()) {
					vars.put(oids[j], strvalue);
				} else if (lastvalue == null) {
					errorFound = true;
				} else
					vars.put(oids[j], String.valueOf(diff));
			} else if (((SnmpVarBind) sc).getVariable().getType() == 70) { // COUNTER64
				// The counter diff against the previous value is put in the
				// variables unless absolute values are saved
				String lastvalue = handleAndUpdateLastVal64(expd.getId() + ":"
						+ oids[j], ((SnmpVarBind) sc).getVariable());
				long diff = 0;

				if (lastvalue != null)
					diff = findCounter64Diff(((SnmpCounter64) ((SnmpVarBind) sc)
							.getVariable()).toBigInteger(), new BigInteger(
							lastvalue), expd, oids[j]);

				if (expd.getSaveAbsolutes()) {
					vars.put(oids[j], ((SnmpCounter64) ((SnmpVarBind) sc)
							.getVariable()).toBigInteger().toString());
				} else if (lastvalue == null) {
					errorFound = true;
				} else
					vars.put(oids[j], String.valueOf(diff));
			} else if (((SnmpVarBind) sc).getVariable().getType() == 67) {
				// In case of TimeTicks
				long usInt = ((Long) ((SnmpVarBind) sc).getVariable().toValue())
						.longValue();
				strobj = String.valueOf(usInt);
				vars.put(oids[j], strobj);
			} else // put the same value in the environment
				vars.put(oids[j], strobj);
		}

		// $POLL_PERIOD and $DELTA_TIME are replaced only when the parser's variable table already
		// holds them. For example, thisTime 90000 and a previous time of 30000 give $DELTA_TIME =
		// 60.
		if (vars.containsKey("$POLL_PERIOD"))
			vars.put("$POLL_PERIOD", String.valueOf(pd.getPeriod()));

		if (vars.containsKey("$DELTA_TIME")) {
			long oldTime = pd.getLastTimeValue();
			vars.put("$DELTA_TIME", String.valueOf((thisTime - oldTime) / 1000));
		}

		eparser.setVariablesHash(vars);
		String val = "";
		// If any counter had no previous value, the expression is not evaluated in this poll.
		if (errorFound)
			cinfo.addPolledData(pd);
		else {
			// A null result is only logged in debug mode, so expd gets neither a value nor an
			// error message.
			BigInteger intval = eparser.evaluateExpr(decExpr);
			if (intval != null) {
				Long tempVal = new Long(intval.longValue());
				cinfo.setValue(pd, tempVal.longValue(),"-1");
				val = String.valueOf(tempVal.longValue());

				pd.setLastCounterValue(tempVal.longValue());
				if (DataCollectionConstants.DEBUGGING_MODE) {
					{
						Object[] msgArgs = { pd.getOid(),
								requestSvr.getTargetHost(), val };
						NmsLogMgr.POLLUSER
								.log(
										MessageFormat
												.format(
														NmsUtil
																.GetString("During data collection value obtained for expression OID {0} from {1} is: {2}"),
														msgArgs), 4);
					}
				}
			} else {
				if (DataCollectionConstants.DEBUGGING_MODE) {
					Object[] msgArgs = { pd.getOid(),
							requestSvr.getTargetHost() };
					NmsLogMgr.POLLERR.log(
							MessageFormat
									.format(
											NmsUtil
													.GetString("During data collection, Null value obtained for the Expression OID {0} from {1}"),
											msgArgs), 4);
				}
			}
		}
	}

	/**
	 * Finds the diff between 'value' and 'colVal'. Takes wrap around also into
	 * that.
	 * 
	 * This will be called for COUNTER values. not for COUNTER 64.
	 * 
	 */

	private long findCounterDiff(long value, long colVal, PolledData pd,
			String oid) {
		long diff;
		// For example, value 10 after colVal 4294967290 gives a negative difference. The wrap
		// branch then computes 10 + 4294967295 - 4294967290 + 1 = 16.
		diff = value - colVal;
		if (diff < 0) {
			// found the counter wraps around. So add the unsigned 32-bit
			// maximum to the value.

			String infoMessage = cinfo.getInfoMessage(pd.getKey());
			// Each reset is appended to one info message per item. For example, "Counter is reset
			// for a" becomes "Counter is reset for a , b".
			if (infoMessage != null)
				cinfo.setInfoMessage(pd, infoMessage + " , " + oid);
			else
				cinfo.setInfoMessage(pd, "Counter is reset for " + oid);

			diff = (value + 4294967295L - colVal + 1);
		}

		// Still negative when colVal itself is larger than 4294967296 more than value. Such
		// readings give 0.
		if (diff < 0) { // If the value is stillless than 0, counter diff on
			// those counters from the given value is not
			// possible.
			diff = 0;
		}

		if (diff > 4294967295L) { // a diff beyond the unsigned 32-bit range
			// is taken as 0
			diff = 0;
		}

		return diff;
	}

	/**
	 * Finds the diff between 'value' and 'colVal'. Takes wrap around also into
	 * that.
	 * 
	 * This will be called for COUNTER 64 values.
	 * 
	 */

	private long findCounter64Diff(BigInteger value, BigInteger colVal,
			PolledData pd, String oid) {
		long diff;
		// longValue keeps only the low 64 bits of the difference. For example, 5 - (2^64 - 3) is a
		// large negative BigInteger, but it yields 8.
		BigInteger bigval = value.subtract(colVal);
		diff = bigval.longValue();

		if (diff < 0) {
			// found the counter wraps around. So add the value to MAX_VALUE.

			String infoMessage = cinfo.getInfoMessage(pd.getKey());
			if (infoMessage != null)
				cinfo.setInfoMessage(pd, infoMessage + " , " + oid);
			else
				cinfo.setInfoMessage(pd, "Counter is reset for " + oid);

			// getMax(negatelastBit) is 2^64 - 1, so adding one more makes a negative diff
			// value + 2^64 - colVal.
			bigval = value.add(getMax(negatelastBit)).add(BigInteger.ONE)
					.subtract(colVal);
			diff = bigval.longValue();
		}

		// Any difference that is still negative is reported as 0.
		if (diff < 0) { // the counter diff is still lesser than 0, so it
			// is taken as 0
			diff = 0;
		}

		if (diff > negatelastBit) { // a diff beyond the long range is taken
			// as 0
			diff = 0;
		}

		return diff;
	}

	/**
	 * Finds the diff between 'value' and 'colVal'. A negative diff or one
	 * bigger than an integer gives 0.
	 * 
	 * This will be called for Integer or long values. Not for COUNTER 64 or
	 * COUNTER
	 * 
	 */

	private long findIntegerDiff(long value, long colVal) {
		long diff;
		diff = value - colVal;
		// For example, 5 after 10 gives -5, which becomes 0. A difference above Integer.MAX_VALUE
		// also gives 0.
		if (diff < 0 || diff > Integer.MAX_VALUE) {
			diff = 0;
		}
		return diff;
	}

	private String handleAndUpdateLastVal(String oid, SnmpVar var) {
		String previousValue = null;
		// Returns the previous string for this key and stores the new one, or returns null on the
		// first reading. This is what makes a counter's first expression poll produce no value.
		if ((previousValue = (String) exprHash.get(oid)) != null) {
			exprHash.put(oid, var.toString());
			return previousValue;
		} else { // put it in the list, it is new
			exprHash.put(oid, var.toString());
			return null;
		}
	}

	private SnmpCounterData handleAndUpdateLastTime(Long key, long value) {
		// Map.put returns the entry it replaced. The previous reading comes back and the new
		// reading is stored in one step, with null on the first reading.
		Object val = lastPolledValues.put(key,
				new SnmpCounterData(thisTime, value));
		return (SnmpCounterData) val;
	}

	private String handleAndUpdateLastVal64(String oid, SnmpVar var) {
		String previousValue = null;
		previousValue = (String) exprHash.get(oid);
		// Stored as a decimal BigInteger string, so that evaluateExprPds can rebuild it with new
		// BigInteger(lastvalue).
		String currVal = ((SnmpCounter64) (SnmpVar) var).toBigInteger()
				.toString();
		exprHash.put(oid, currVal);
		return previousValue;
	}

	/**
	 * sets the Snmp version information along with user name, Context name and
	 * contextEngineID to the requestServer.
	 * 
	 * 
	 * @param pd -
	 *            PolledData
	 *  
	 */
	private void setVersionThree(PolledData pd) {
		// The user and context come from pd. contextEngineID is set only when its user property is
		// non-empty.
		requestSvr.setSnmpVersion(3);
		requestSvr.setPrincipal(pd.getUserName());
		requestSvr.setContextName(pd.getContextName());
		String contextEngineID = pd.getUserProperty("contextEngineID");
		if (contextEngineID != null && !contextEngineID.equals(""))
			requestSvr.setContextID(contextEngineID);
	}

	String getType() {
		return type;
	}

	/**
	 * removes the ResultListener from the requestServer
	 * 
	 */
	void removeResultListener() {
		// Sets requestSvr to null, so it must be called at most once per instance: a second call
		// throws NullPointerException.
		requestSvr.removeResultListener(listener);
		listener = null;
		requestSvr = null;
	}

	private void setErrorMsg(PolledData pd) {
		// Marks only the given item, unlike setErrorMsg(), which marks every item of the poll.
		cinfo.setErrorMessage(pd, errorMsg);
	}

	private void setErrorMsg() {
		// An expression poll reports its error on expd alone. Otherwise every remaining entry of
		// pdatas gets the same message.
		if (expd == null) {
			for (Object sc : pdatas) {
				PolledData pd = (PolledData) sc;
				cinfo.setErrorMessage(pd, errorMsg);
			}
		} else {
			cinfo.setErrorMessage(expd, errorMsg);
		}
	}

	private void printSendRequestMessage(String[] oidNames_tmp) {
		// Maps the library's version numbers back to names: 0 is v1, 1 is v2, and any other value
		// is logged as v3.
		int ver = requestSvr.getSnmpVersion();
		String version = "";
		if (ver == 0)
			version = "v1";
		else if (ver == 1)
			version = "v2";
		else
			version = "v3";

		String host = requestSvr.getTargetHost();
		int port = requestSvr.getTargetPort();

		if (ver == 0 || ver == 1) // this is for v1/v2
		{
			String comm = requestSvr.getCommunity();

			NmsLogMgr.POLLUSER
					.log(new StringBuffer()
							.append(NmsUtil.GetString("Sending "))
							.append(version).append(
									NmsUtil
											.GetString(" request to "))
							.append(host).append(
									NmsUtil
											.GetString(" at port = "))
							.append(port).append(
									NmsUtil
											.GetString(" with community = "))
							.append(comm)
							.append(
									NmsUtil
											.GetString(" for the oids "))
							.append(Arrays.asList(oidNames_tmp)).toString(),
							3);

		} else {
			String userName = requestSvr.getPrincipal();
			String contextName = requestSvr.getContextName();
			String contextEngineID = requestSvr.getContextID();
			// The context engine ID is logged only when it has been set, which matches
			// setVersionThree.
			if (contextEngineID == null || contextEngineID.equals(""))
				NmsLogMgr.POLLUSER.log(new StringBuffer().append(
						NmsUtil.GetString("Sending ")).append(version).append(
						NmsUtil.GetString(" request to ")).append(host)
						.append(NmsUtil.GetString(" at port = ")).append(port)
						.append(NmsUtil.GetString(" with userName = ")).append(
								userName).append(
								NmsUtil.GetString(" and contextName = "))
						.append(contextName).append(
								NmsUtil.GetString(" for the oids ")).append(
								Arrays.asList(oidNames_tmp)).toString(),
						3);
			else
				NmsLogMgr.POLLUSER.log(new StringBuffer().append(
						NmsUtil.GetString("Sending ")).append(version).append(
						NmsUtil.GetString(" request to ")).append(host)
						.append(NmsUtil.GetString(" at port = ")).append(port)
						.append(NmsUtil.GetString(" with userName = ")).append(
								userName).append(
								NmsUtil.GetString(" and contextName = "))
						.append(contextName).append(
								NmsUtil.GetString(" and contextEngineID = "))
						.append(contextEngineID).append(
								NmsUtil.GetString(" for the oids ")).append(
								Arrays.asList(oidNames_tmp)).toString(),
						3);
		}
	}

	static void clearLastValueCache(PolledData pd) {
		// Removes only the counter state in lastPolledValues, so the next poll of pd is treated as
		// a first reading. Entries for expressions in exprHash are not removed.
		lastPolledValues.remove(new Long(pd.getId()));
	}
}
