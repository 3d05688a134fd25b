/*
 * Analyses and stores one polling sample of interface counters. run checks utilization, error-rate
 * and discard-rate thresholds, writes the raw counters as one database row, then reports poll
 * timing to the audit and may resume failed poll data through the watchdog. For each metric
 * checkThreshold tries the critical, trouble and attention tiers in turn. A
 * generate*ThresholdEvent helper builds the alarm texts, and a per-tier method raises or clears
 * events and returns a map of severity, failure count and an optional alarm flag. Results go back
 * into the interface's shared threshold cache, are folded into one severity, and are pushed to the
 * database and topology object when they change.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.me.opmanager.server.audit.PollDataCollAudit;
import com.adventnet.me.opmanager.server.intfmonitoring.IntfDataTableHandler;
import com.adventnet.me.opmanager.server.intfmonitoring.IntfTemplatesDBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.me.opmanager.server.util.SuppressAlarmDBUtil;
import com.adventnet.me.opmanager.utils.DefaultLogger;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.me.opmanager.watchdog.dc.FailedPDConstants;
import com.adventnet.me.opmanager.watchdog.dc.FailedPDUtil;
import com.adventnet.nms.store.relational.CommonPollToRelational;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.me.opmanager.server.cache.InterfaceCache;
import com.me.opmanager.server.cache.IntfThresholdCache;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * Holds one sample. tableValues is a row of counter strings read by fixed index. intf is the
 * cached interface, whose threshold cache is both read and updated. collectionTime stamps the
 * stored row. The constructor is package-private, so instances are created from within this
 * package.
 */
public class IntfDataSaver implements Runnable {
	/**
	 * Indices read here are 0 row ID, 2 delta time, 3/4 in/out octets, 5/6 unicast, 7/8 discards,
	 * 9/10 errors, 11 unknown protocols, and 12-15 the multicast and broadcast counts named in
	 * persistData. Every one of them must parse as a long.
	 */
	private String tableValues[];
	private Timestamp  collectionTime;
	private InterfaceCache intf;
        /**
         * Supplies the critical, trouble, attention and clear severity codes that select a tier in
         * the generate helpers. Several methods call getInstance directly instead of using this
         * field.
         */
        private OpManagerUtil opmutil = OpManagerUtil.getInstance();
  /**
   * Prefixes for the event entity, alarm code and event type. The event methods append the
   * interface ID, DOWN_ or UP_ plus the ifIndex, or DOWN or UP to them.
   */
  private static final String UTILCODE = "IF_UTIL_";
  private static final String ERRCODE = "IF_ERROR_";
  private static final String DISCCODE = "IF_DISCARD_";
  /**
   * The US locale gives '.' as the decimal separator in alarm texts whatever the server locale is.
   * NumberFormat is not thread-safe, and each saver has its own instance.
   */
  private NumberFormat numFormat = NumberFormat.getInstance(Locale.US);
	/**
	* Constructor to initialize all the values.
	*
	* @param tableValues String[]
	*/
	IntfDataSaver(String tableValues[],InterfaceCache intf, Timestamp collectionTime  ) {
		this.tableValues = tableValues;
		this.intf = intf;
		this.collectionTime = collectionTime;
		// Rates shown in messages keep at most three decimals, so 0.12345 is printed as 0.123.
		this.numFormat.setMaximumFractionDigits(3);
	}

	/**
	* Run method to call the methods to analyze the collected data and save it to the relational database.
	*/
	public void run(){
            // Taken before threshold checking and storage. The audit receives both this start time
            // and the time after persistData.
            long storeTime = System.currentTimeMillis();
            checkThreshold();
            persistData();
            // Audit timing is recorded only when the interface carries poll info.
            if(intf.getPollInfo() != null){
                PollDataCollAudit.getInstance().checkThresholdAndWrite(intf.getPollInfo(),System.currentTimeMillis(),storeTime,true);
            }
            // Runs only when the watchdog is enabled and interface failures are handled. It passes
            // this interface's poll ID so failed poll data can be resumed after this sample has
            // been processed.
            if (FailedPDUtil.isWatchDogEnabled() && (FailedPDConstants.handleInterfaceFailures)) {
                FailedPDUtil.getInstance().resumeFailedPD(Long.valueOf(intf.getPollID()));
            }
	}
 
	/**
	* Method to check the threshold values for all the collected counteres and to update status based on the data collected.
	*/
  @SuppressWarnings("unchecked")
    public void checkThreshold(){
        long inOctets = 0, outOctets = 0, totalErrors = 0, totalDiscards = 0, totalPackets = 0, totalUniCast = 0, unKnownProtos = 0;
        // Parsed before the try block, so a non-numeric delta time throws out of checkThreshold,
        // and run then ends before persistData.
        long deltaTime = Long.parseLong(this.tableValues[2]);
        boolean alarm = false;

		try{
		    // A non-numeric counter throws NumberFormatException here. That skips all threshold
		    // work, and the exception is logged by the catch at the end.
		    inOctets = Long.parseLong(this.tableValues[3]);
		    outOctets = Long.parseLong(this.tableValues[4]);
		    totalErrors = Long.parseLong(this.tableValues[9]) + Long.parseLong(this.tableValues[10]);
		    totalDiscards = Long.parseLong(this.tableValues[7]) + Long.parseLong(this.tableValues[8]);
		    totalUniCast = Long.parseLong(this.tableValues[5]) + Long.parseLong(this.tableValues[6]);
		    unKnownProtos = Long.parseLong(this.tableValues[11]);
		    // The denominator for the error and discard rates is the sum of errors, discards,
		    // unicast, unknown protocols and the four multicast and broadcast counts. Example: 5
		    // errors, 10 discards, 980 unicast, 0 unknown and 5 multicast/broadcast give 1000
		    // packets.
		    totalPackets= totalErrors + totalDiscards + totalUniCast + unKnownProtos + Long.parseLong(this.tableValues[12]) +  Long.parseLong(this.tableValues[14]) + Long.parseLong(this.tableValues[13]) + Long.parseLong(this.tableValues[15]);

						String circuitID 	= intf.getIfCircuitID();
						// The display name is quoted. When a circuit ID is present, it is merged
						// with the name through a localized pattern for the alarm texts.
						String dispName = "'"+intf.getDisplayName()+"'";
						if(circuitID != null && !circuitID.equals("")){
							dispName = MessageFormat.format(NmsUtil.GetString("webclient.alarm.ifname.detail"), dispName,circuitID);
						}
						// Status derived from admin and oper state. updateIntfStatus later
						// combines it with the folded threshold severity.
						int status = OpManagerUtil.getInstance().getIntfStatus(intf.getIfAdminStatus(),intf.getIfOperStatus());
						int clearSeverity = OpManagerUtil.getInstance().getClearSeverity();
						// All accumulators start at the clear code. With no thresholds configured,
						// nothing touches isChanged, and no update happens.
						int currentSeverity = OpManagerUtil.getInstance().getClearSeverity();
						int utilSeverity = OpManagerUtil.getInstance().getClearSeverity();
						int errorSeverity = OpManagerUtil.getInstance().getClearSeverity();
						boolean isChanged = false;
						boolean isCountInc = false;
						int failureCount = 0;
						// The interface's shared threshold cache. Its stored severities and
						// failure counts are inputs to the tier methods and are also where results
						// are kept, so the next sample continues from them.
						IntfThresholdCache thrsh = intf.getThreshold();
						// Critical utilization tier. An alarm key in its result means the critical
						// threshold is crossed (counting, raised, or already critical), which
						// skips the trouble and attention tiers.
						if(thrsh.getUtilThValForCritical() !=null){
							Map utilThValues = generateUtilThresholdEvent(intf,inOctets,outOctets,deltaTime,intf.getIfSpeedIn(),intf.getIfSpeedOut(),dispName,this.opmutil.getCriticalSeverity());
							if(!utilThValues.isEmpty()){
									alarm = (utilThValues.get("alarm")!=null);
									int previousSeverity = thrsh.getUtilThSeverity();
									failureCount = thrsh.getUtilFailureCount();
									// The tier returns the new failure count. It is incremented
									// while the threshold is crossed but the failure threshold is
									// not yet reached, and it is 0 otherwise.
									thrsh.setUtilFailureCount((Integer)utilThValues.get("count"));
									currentSeverity = (Integer)utilThValues.get("severity");
									thrsh.setUtilThSeverity(currentSeverity);
									// In the utilization blocks, isChanged and isCountInc are
									// assigned rather than ORed, so the last utilization tier that
									// returns a result decides them.
									isChanged = previousSeverity != currentSeverity;
									isCountInc = failureCount != thrsh.getUtilFailureCount();
							}else{
								// An empty result means not crossed while the stored severity is
								// clear, or that the helper failed. A pending count is dropped,
								// and isChanged forces the database write.
								if(thrsh.getUtilFailureCount() > 0)
								{
									thrsh.setUtilFailureCount(new Integer(0));
									isChanged = true;
								}
							}
						}

										// Trouble tier. It runs when critical is not configured or
										// did not report an alarm, and it shares the stored
										// severity and failure count with the critical tier.
										if(thrsh.getUtilThValForTrouble() !=null && !alarm){
											Map utilThValues = generateUtilThresholdEvent(intf,inOctets,outOctets,deltaTime,intf.getIfSpeedIn(),intf.getIfSpeedOut(),dispName,this.opmutil.getTroubleSeverity());
											if(!utilThValues.isEmpty()){
												alarm = (utilThValues.get("alarm")!=null);
												int previousSeverity = thrsh.getUtilThSeverity();
												failureCount = thrsh.getUtilFailureCount();
												thrsh.setUtilFailureCount((Integer)utilThValues.get("count"));
												currentSeverity = (Integer)utilThValues.get("severity");
												thrsh.setUtilThSeverity(currentSeverity);
												isChanged = previousSeverity != currentSeverity;
												isCountInc = failureCount != thrsh.getUtilFailureCount();
											}else{
												if(thrsh.getUtilFailureCount() > 0)
												{
													thrsh.setUtilFailureCount(new Integer(0));
													isChanged = true;
												}
											}
										}

										// Attention results never carry an alarm key, so alarm is
										// left unchanged. This is the last utilization tier.
										if(thrsh.getUtilThValForAttention() !=null && !alarm){
											Map utilThValues = generateUtilThresholdEvent(intf,inOctets,outOctets,deltaTime,intf.getIfSpeedIn(),intf.getIfSpeedOut(),dispName,this.opmutil.getAttentionSeverity());
											if(!utilThValues.isEmpty()){
												int previousSeverity = thrsh.getUtilThSeverity();
												failureCount = thrsh.getUtilFailureCount();
												thrsh.setUtilFailureCount((Integer)utilThValues.get("count"));
												currentSeverity = (Integer)utilThValues.get("severity");
												thrsh.setUtilThSeverity(currentSeverity);
												isChanged = previousSeverity != currentSeverity;
												isCountInc = failureCount != thrsh.getUtilFailureCount();
											}else{
												if(thrsh.getUtilFailureCount() > 0)
												{
													thrsh.setUtilFailureCount(new Integer(0));
													isChanged = true;
												}
											}
										}
										// Snapshot of the utilization outcome; the error blocks
										// fall back to it when their own result is clear. alarm is
										// reset so the error tiers start fresh.
										utilSeverity = currentSeverity;
										alarm = false;
										// The error tiers mirror the utilization ones but fold
										// their severity in with Math.min instead of replacing it.
										// Example: utilization left trouble and the error tier
										// returns clear, so currentSeverity becomes min(trouble,
										// clear).
										if(thrsh.getErrThValForCritical() !=null){
											Map errThValues = generateErrorThresholdEvent(intf,totalErrors,totalPackets,dispName,this.opmutil.getCriticalSeverity());
											if(!errThValues.isEmpty()){
												alarm = (errThValues.get("alarm")!=null);
												int previousSeverity = thrsh.getErrThSeverity();
												failureCount = thrsh.getErrFailureCount();
												thrsh.setErrThSeverity((Integer)errThValues.get("severity"));
												thrsh.setErrFailureCount((Integer)errThValues.get("count"));
												// A non-clear error severity is folded into
												// currentSeverity. A clear one falls back to the
												// utilization snapshot, or to clear when utilization
												// was clear too.
												if(thrsh.getErrThSeverity().intValue() != clearSeverity){
													currentSeverity = Math.min(currentSeverity,(thrsh.getErrThSeverity().intValue()));
												}else{
													if(utilSeverity != clearSeverity){
														currentSeverity = Math.min(utilSeverity,(thrsh.getErrThSeverity().intValue()));
													}else{
														currentSeverity = thrsh.getErrThSeverity();
													}
											}//whole else
												// ORed from here on, so a change found for
												// utilization still triggers the updates.
												isChanged = isChanged ||  (previousSeverity != thrsh.getErrThSeverity().intValue());
												isCountInc = isCountInc || (failureCount != thrsh.getErrFailureCount().intValue());
										}else{
											if(thrsh.getErrFailureCount() > 0)
											{
												thrsh.setErrFailureCount(new Integer(0));
												isChanged = true;
											}
										}
									}

									// Trouble error tier. It is skipped when the critical error
									// tier reported an alarm.
									if(thrsh.getErrThValForTrouble() !=null && !alarm){
										Map errThValues = generateErrorThresholdEvent(intf,totalErrors,totalPackets,dispName,this.opmutil.getTroubleSeverity());
										if(!errThValues.isEmpty()){
										 	alarm = (errThValues.get("alarm")!=null);
											int previousSeverity = thrsh.getErrThSeverity();
											failureCount = thrsh.getErrFailureCount();
											thrsh.setErrThSeverity((Integer)errThValues.get("severity"));
											thrsh.setErrFailureCount((Integer)errThValues.get("count"));
										if(thrsh.getErrThSeverity().intValue() != clearSeverity){
											currentSeverity = Math.min(currentSeverity,(thrsh.getErrThSeverity().intValue()));
										}else{
											if(utilSeverity != clearSeverity){
												currentSeverity = Math.min(utilSeverity,(thrsh.getErrThSeverity().intValue()));
											}else{
												currentSeverity = thrsh.getErrThSeverity();
											}
									}//whole else
											isChanged = isChanged ||  (previousSeverity != thrsh.getErrThSeverity().intValue());
											isCountInc = isCountInc || (failureCount != thrsh.getErrFailureCount().intValue());
									}else{
										if(thrsh.getErrFailureCount() > 0)
										{
											thrsh.setErrFailureCount(new Integer(0));
											isChanged = true;
										}
									}
								}

								// Attention error tier. It sets no alarm key, and its severity
								// folds in the same way.
								if(thrsh.getErrThValForAttention() !=null && !alarm){
									Map errThValues = generateErrorThresholdEvent(intf,totalErrors,totalPackets,dispName,this.opmutil.getAttentionSeverity());
									if(!errThValues.isEmpty()){
										int previousSeverity = thrsh.getErrThSeverity();
										failureCount = thrsh.getErrFailureCount();
										thrsh.setErrThSeverity((Integer)errThValues.get("severity"));
										thrsh.setErrFailureCount((Integer)errThValues.get("count"));
								if(thrsh.getErrThSeverity().intValue() != clearSeverity){
									currentSeverity = Math.min(currentSeverity,(thrsh.getErrThSeverity().intValue()));
								}else{
									if(utilSeverity != clearSeverity){
										currentSeverity = Math.min(utilSeverity,(thrsh.getErrThSeverity().intValue()));
									}else{
										currentSeverity = thrsh.getErrThSeverity();
									}
							}//whole else
										isChanged = isChanged ||  (previousSeverity != thrsh.getErrThSeverity().intValue());
										isCountInc = isCountInc || (failureCount != thrsh.getErrFailureCount().intValue());
									}else{
										if(thrsh.getErrFailureCount() > 0)
										{
											thrsh.setErrFailureCount(new Integer(0));
											isChanged = true;
										}
									}
								}
								// Includes the utilization result because currentSeverity was
								// folded above. The discard tiers fall back to this value when
								// their own result is clear.
								errorSeverity = currentSeverity;
								alarm = false;
								// Discard tiers follow the error pattern, with errorSeverity as
								// the fallback snapshot.
								if(thrsh.getDiscardThValForCritical() !=null){
									Map discThValues = generateDiscThresholdEvent(intf,totalDiscards,totalPackets,dispName,this.opmutil.getCriticalSeverity());
									if(!discThValues.isEmpty()){
										alarm = (discThValues.get("alarm")!=null);
										int previousSeverity = thrsh.getDiscardThSeverity();
										failureCount = thrsh.getDiscardFailureCount();
										thrsh.setDiscardThSeverity((Integer)discThValues.get("severity"));
										thrsh.setDiscardFailureCount((Integer)discThValues.get("count"));
										if(thrsh.getDiscardThSeverity().intValue() != clearSeverity){
											currentSeverity = Math.min(currentSeverity,(thrsh.getDiscardThSeverity().intValue()));
										}else{
										if(errorSeverity != clearSeverity){
											currentSeverity = Math.min(errorSeverity,(thrsh.getDiscardThSeverity().intValue()));
										}else{
											currentSeverity = thrsh.getDiscardThSeverity();
										}
									}
											isChanged = isChanged ||  (previousSeverity != thrsh.getDiscardThSeverity().intValue());
											isCountInc = isCountInc || (failureCount != thrsh.getDiscardFailureCount().intValue());
								}else{
									if(thrsh.getDiscardFailureCount() > 0)
									{
										thrsh.setDiscardFailureCount(new Integer(0));
										isChanged = true;
									}
								}
							}
// Trouble discard tier. Comparing the stored Integer with an int unboxes it.
if(thrsh.getDiscardThValForTrouble() != null && !alarm){
Map discThValues = generateDiscThresholdEvent(intf,totalDiscards,totalPackets,dispName,this.opmutil.getTroubleSeverity());
if(!discThValues.isEmpty()){
	alarm = (discThValues.get("alarm")!=null);
	int previousSeverity = thrsh.getDiscardThSeverity();
	failureCount = thrsh.getDiscardFailureCount();
	thrsh.setDiscardThSeverity((Integer)discThValues.get("severity"));
	thrsh.setDiscardFailureCount((Integer)discThValues.get("count"));
if(thrsh.getDiscardThSeverity() != clearSeverity){
	currentSeverity = Math.min(currentSeverity,(thrsh.getDiscardThSeverity()));
}else{
	if(errorSeverity != clearSeverity){
		currentSeverity = Math.min(errorSeverity,(thrsh.getDiscardThSeverity()));
	}else{
		currentSeverity = thrsh.getDiscardThSeverity();
	}
}
	isChanged = isChanged ||  (previousSeverity != thrsh.getDiscardThSeverity().intValue());
	isCountInc = isCountInc || (failureCount != thrsh.getDiscardFailureCount().intValue());
} else{
	if(thrsh.getDiscardFailureCount() > 0)
	{
		thrsh.setDiscardFailureCount(new Integer(0));
		isChanged = true;
	}
}
}

// Attention discard tier, the last tier evaluated.
if(thrsh.getDiscardThValForAttention() != null && !alarm){
Map discThValues = generateDiscThresholdEvent(intf,totalDiscards,totalPackets,dispName,this.opmutil.getAttentionSeverity());
if(!discThValues.isEmpty()){
	int previousSeverity = thrsh.getDiscardThSeverity();
	failureCount = thrsh.getDiscardFailureCount();
	thrsh.setDiscardThSeverity((Integer)discThValues.get("severity"));
	thrsh.setDiscardFailureCount((Integer)discThValues.get("count"));
if(thrsh.getDiscardThSeverity() != clearSeverity){
	currentSeverity = Math.min(currentSeverity,(thrsh.getDiscardThSeverity()));
}else{
	if(errorSeverity != clearSeverity){
		currentSeverity = Math.min(errorSeverity,(thrsh.getDiscardThSeverity()));
	}else{
		currentSeverity = thrsh.getDiscardThSeverity();
	}
}
		isChanged = isChanged ||  (previousSeverity != thrsh.getDiscardThSeverity().intValue());
		isCountInc = isCountInc || (failureCount != thrsh.getDiscardFailureCount().intValue());
} else{
		if(thrsh.getDiscardFailureCount() > 0)
		{
			thrsh.setDiscardFailureCount(new Integer(0));
			isChanged = true;
		}
}
}
// Counts and severities are written to the database whenever a severity or count changed, even if
// the interface status stays the same.
if(isChanged || isCountInc){
	updateThrsholdSeverities();
}
// The topology status is updated only when isChanged is set and the folded severity differs from
// the cached status. Changes seen only in isCountInc never reach here.
if(isChanged && (intf.getStatus().intValue() != currentSeverity)){
	DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Threshold values for interface "+intf.getName()+" : "+
	"inOctets       : "+inOctets+" | outOctets      : "+outOctets+" | totalErrors    : "+totalErrors+
	" | totalDiscards  : "+totalDiscards+" | totalUniCast   : "+totalUniCast+" | unKnownProtos  : "+unKnownProtos+
	" | totalPackets   : "+totalPackets+" | deltaTime : "+deltaTime+"  "+" | "+"INSPEED : "+intf.getIfSpeedIn()+" | OUTSPEED : "+intf.getIfSpeedOut());

	OpManagerLogger.INTF_OUT.log("Update interface status invoked for "+intf.getName()+".isChanged="+isChanged+", status="+intf.getStatus()+", currentSeverity="+currentSeverity,3);
	// The admin/oper status and the folded threshold severity are combined there.
	updateIntfStatus(status,currentSeverity);
}

}catch(Exception ex){
	// Logs any failure in the analysis. Cache fields set before the failure keep their new values,
	// even if the database write above did not run.
	OpManagerLogger.INTF_OUT.logException(ex,3);
}


}


	/**
	* Method to save the collected data to relational database.
	*/
  public void persistData(){
      try{
          String tableName = IntfDataTableHandler.getInstance().getIfHCRaw();
          DataObject ifDo = new WritableDataObject();
          Row row = new Row(tableName);
          row.set("ID",Long.valueOf(tableValues[0]));
          row.set("COLLECTIONTIME",collectionTime);
          // The same delta time that checkThreshold uses for utilization.
          row.set("DELTATIME",Long.valueOf(tableValues[2]));
          row.set("INOCTETS",Long.valueOf(tableValues[3]));
          row.set("OUTOCTETS",Long.valueOf(tableValues[4]));
          row.set("INUCAST",Long.valueOf(tableValues[5]));
          row.set("OUTUCAST",Long.valueOf(tableValues[6]));
          row.set("INDISCARDS",Long.valueOf(tableValues[7]));
          row.set("OUTDISCARDS",Long.valueOf(tableValues[8]));
          row.set("INERRORS",Long.valueOf(tableValues[9]));
          row.set("OUTERRORS",Long.valueOf(tableValues[10]));
          row.set("INUNKNOWNPROTOS",Long.valueOf(tableValues[11]));
          row.set("HCINMCAST",Long.valueOf(tableValues[12]));
          row.set("HCOUTMCAST",Long.valueOf(tableValues[13]));
          row.set("HCINBCAST",Long.valueOf(tableValues[14]));
          row.set("HCOUTBCAST",Long.valueOf(tableValues[15]));
          ifDo.addRow(row); 
          DataAccess.add(ifDo);
    }catch (Exception ex) {
        OpManagerLogger.INTF_OUT.logException(ex,3);
    }
  }
    /**
     * Writes the three failure counts and the three stored severities from the threshold cache,
     * keyed by the interface's MO ID, through a fetched prepared statement. Parameter order must
     * match the statement registered under idForUpdateThresholds. Failures are printed, not
     * rethrown.
     */
    private void updateThrsholdSeverities(){
        PreparedStatementWrapper preSt = null;
            try {
				IntfThresholdCache thrsh = intf.getThreshold();
                preSt = NmsUtil.relapi.fetchPreparedStatement(CommonPollToRelational.idForUpdateThresholds);
                PreparedStatement ps = preSt.getPreparedStatement();
                // Positions 1-6 are count then severity, for utilization, errors and discards in
                // turn; position 7 is the MO ID.
                ps.setInt(1, thrsh.getUtilFailureCount());
                ps.setInt(2, thrsh.getUtilThSeverity());
                ps.setInt(3, thrsh.getErrFailureCount());
                ps.setInt(4, thrsh.getErrThSeverity());
                ps.setInt(5, thrsh.getDiscardFailureCount());
                ps.setInt(6, thrsh.getDiscardThSeverity());
                ps.setLong(7,intf.getMoID());
                ps.execute();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                try {
                   // The statement is returned only if it was fetched. If fetching failed, preSt
                   // stays null.
                   if (preSt != null) NmsUtil.relapi.returnPreparedStatement(preSt);
                }
                catch (Exception ex) {
                    OpManagerLogger.INTF_OUT.logException(ex,3);
                }
            }
    }

    /**
     * Checks out the interface's topology object under the database lock timeout, sets its status,
     * and saves it with updateObject. Both branches compute min(severity, status), since severity
     * equals clearSeverity in the first branch. Any exception, including a failed checkout, is
     * logged.
     */
    public void updateIntfStatus(int status, int severity){
        int clearSeverity = OpManagerUtil.getInstance().getClearSeverity();
        int intfStatus = clearSeverity;
        try{
            TopoAPI tApi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
            SnmpInterface si = (SnmpInterface)tApi.checkOut(intf.getName(),DBServer.topodb.getLockTimeout());
                if(severity == clearSeverity){
                    intfStatus = Math.min(clearSeverity,status);
                }else{
                             intfStatus = Math.min(severity,status);
                            }
                     si.setStatus(intfStatus);
                    tApi.updateObject(si,false,true);
        }catch(Exception ex)   {
            OpManagerLogger.INTF_OUT.logException(ex,3);
        }
    }

	/**
	 * Builds the alarm and clear texts for one utilization tier and delegates to that tier's event
	 * method. Traffic and percentages from IntfTemplatesDBUtil appear only in the texts. The
	 * compared value comes from calculateUtilValueForThreshold with the configured type.
	 */
	private Map generateUtilThresholdEvent(InterfaceCache intf,long inOctets,long outOctets,long deltaTime,
																																				long inSpeed,long outSpeed,String dispName,int severity) throws Exception{

											IntfTemplatesDBUtil dbUtil = IntfTemplatesDBUtil.getInstance();
											double inTraffic = dbUtil.calculateValueForTraffic(inOctets, deltaTime);
											double inUtil 		= dbUtil.calculatePercentForUtilisation(inTraffic, inSpeed);
											double outTraffic = dbUtil.calculateValueForTraffic(outOctets, deltaTime);
											double outUtil 		= dbUtil.calculatePercentForUtilisation(outTraffic, outSpeed);
											IntfThresholdCache thrsh = intf.getThreshold();
											float val = calculateUtilValueForThreshold(inOctets,outOctets,deltaTime,intf.getName(),inSpeed,outSpeed, thrsh.getUtilThType()) ;


											// A severity other than trouble or attention is
											// treated as critical. The tier threshold is unboxed
											// from the cache, so the caller must check that it is
											// non-null first, as checkThreshold does.
											if(severity == this.opmutil.getTroubleSeverity()){
												float thresholdForTrouble = thrsh.getUtilThValForTrouble();
												Object[]	args = { dispName,OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil), 
																										OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil),numFormat.format(thresholdForTrouble) };
												String troubleMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilratemsg"), args);
												Object[]	clearargs = { dispName,OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil), 
												OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil) };
												String clearMessage   = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilclear"), clearargs);
												// Trouble may send the clear event only when no
												// attention threshold exists. In general, the lowest
												// configured tier is the one that clears.
												boolean generateClearAlarm = false;
												 if((thrsh.getUtilThValForAttention()==null)){
													generateClearAlarm = true;
												}

												// Passes the utilization rearm value, the stored
												// utilization severity and the failure count shared
												// by all three utilization tiers.
												return generateEventForInterfaceForTrouble(intf,val,intf.getMoID(),UTILCODE,troubleMessage,clearMessage,thresholdForTrouble,thrsh.getUtilRearmVal(),thrsh.getUtilThSeverity(),thrsh.getUtilFailureCount(),thrsh.getUtilThType(),generateClearAlarm);
											}else{
												if(severity == this.opmutil.getAttentionSeverity()){
													float thresholdForAttention = thrsh.getUtilThValForAttention();
													Object[]	args = { dispName,OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil), 
																										OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil),numFormat.format(thresholdForAttention) };
													String attentionMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilratemsg"), args);
													Object[]	clearargs = { dispName,OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil), 
													OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil) };
													String clearMessage   = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilclear"), clearargs);
													return generateEventForInterfaceForAttention(intf,val,intf.getMoID(),UTILCODE,attentionMessage,clearMessage,thresholdForAttention,thrsh.getUtilRearmVal(),thrsh.getUtilThSeverity(),thrsh.getUtilFailureCount(),thrsh.getUtilThType());

												}else{
													float thresholdForCritical = thrsh.getUtilThValForCritical();
													Object[]	args = {dispName, OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil), 
																									OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil),numFormat.format(thresholdForCritical)};
													String criticalMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilratemsg"), args);
													boolean generateClearAlarm = false;
													Object[]	clearargs = { dispName,OpManagerUtil.getInstance().formatIfSpeed(inTraffic), OpManagerServerUtil.roundOff(inUtil),
																										OpManagerUtil.getInstance().formatIfSpeed(outTraffic), OpManagerServerUtil.roundOff(outUtil)};
													String clearMessage   = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.utilclear"), clearargs);
													// Critical clears only when neither attention nor
													// trouble thresholds are configured.
													if((thrsh.getUtilThValForAttention()==null) && (thrsh.getUtilThValForTrouble()==null)){
														generateClearAlarm = true;
													}
													return generateEventForInterfaceForCritical(intf,val,intf.getMoID(),UTILCODE,criticalMessage,clearMessage,thresholdForCritical,thrsh.getUtilRearmVal(),thrsh.getUtilThSeverity(),thrsh.getUtilFailureCount(),thrsh.getUtilThType(),generateClearAlarm);
											}
										}

									}


private Map generateErrorThresholdEvent(InterfaceCache intf,long errors,long totalPackets,String dispName,int severity) throws Exception{
											// Error percentage of all counted packets, 0 when
											// totalPackets is 0 or negative. Example: 5 errors of
											// 1000 packets gives 0.5.
											float val =  (totalPackets > 0) ? (errors * 100.0f/totalPackets) : 0;
											IntfThresholdCache thrsh = intf.getThreshold();

											// Dispatch is trouble, then attention, else critical,
											// as for utilization, with the error codes, texts and
											// cache fields.
											if(severity == this.opmutil.getTroubleSeverity()){
												float thresholdForTrouble = thrsh.getErrThValForTrouble();
												Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForTrouble)};
											String troubleMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorrate"), args);
											Object[] clearargs = {dispName, numFormat.format(val)};
											String clearMessage  = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorclear"), clearargs);
											boolean generateClearAlarm = false;
											if((thrsh.getErrThValForAttention()==null)){
												generateClearAlarm = true;
											}
											return generateEventForInterfaceForTrouble(intf,val,intf.getMoID(),ERRCODE,troubleMessage,clearMessage,thresholdForTrouble,thrsh.getErrRearmVal(),thrsh.getErrThSeverity(),thrsh.getErrFailureCount(),thrsh.getErrThType(),generateClearAlarm);
										}else{
											if(severity == this.opmutil.getAttentionSeverity()){
												float thresholdForAttention = thrsh.getErrThValForAttention();
												Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForAttention)};
												String attentionMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorrate"), args);
												Object[] clearargs = {dispName,numFormat.format(val)};
												String clearMessage  = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorclear"), clearargs);
												return generateEventForInterfaceForAttention(intf,val,intf.getMoID(),ERRCODE,attentionMessage,clearMessage,thresholdForAttention,thrsh.getErrRearmVal(),thrsh.getErrThSeverity(),thrsh.getErrFailureCount(),thrsh.getErrThType());

											}else{
												float thresholdForCritical = thrsh.getErrThValForCritical();
												Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForCritical) } ;
												String criticalMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorrate"), args);
												Object[]	clearargs = {dispName, numFormat.format(val)} ;
												String clearMessage   = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.errorclear"), clearargs);
												boolean generateClearAlarm = false;
												if((thrsh.getErrThValForAttention()==null) && (thrsh.getErrThValForTrouble()==null)){
													generateClearAlarm = true;
												}
												return generateEventForInterfaceForCritical(intf,val,intf.getMoID(),ERRCODE,criticalMessage,clearMessage,thresholdForCritical,thrsh.getErrRearmVal(),thrsh.getErrThSeverity(),thrsh.getErrFailureCount(),thrsh.getErrThType(),generateClearAlarm);
										}
									}
}


private Map generateDiscThresholdEvent(InterfaceCache intf,long discards,long totalPackets,String dispName,int severity) throws Exception{
											// Discard percentage. Example: 12 discards of 400
											// packets gives 3.0, and 0 when there are no packets.
											float val = (totalPackets > 0) ? (discards*100.0f)/totalPackets : 0;
											boolean generateClearAlarm = false;
											IntfThresholdCache thrsh = intf.getThreshold();

											// Attention is tested first here. Each severity still
											// maps to one branch, and the clear flag follows the
											// same lowest-configured-tier rule.
											if(severity == this.opmutil.getAttentionSeverity()){
												float thresholdForAttention = thrsh.getDiscardThValForAttention();
												Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForAttention) };
												String attentionMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discrate"), args);
												Object[] clearargs = {dispName, numFormat.format(val)};
												String clearMessage  = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discclear"), clearargs);
												return generateEventForInterfaceForAttention(intf,val,intf.getMoID(),DISCCODE,attentionMessage,clearMessage,thresholdForAttention,thrsh.getDiscardRearmVal(),thrsh.getDiscardThSeverity(),thrsh.getDiscardFailureCount(),thrsh.getDiscardThType());
										}else if(severity == this.opmutil.getTroubleSeverity()){
											float thresholdForTrouble = thrsh.getDiscardThValForTrouble();
											Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForTrouble)};
											String troubleMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discrate"), args);
											if(thrsh.getDiscardThValForAttention()==null){
												generateClearAlarm = true;
											}
											Object[] clearargs = {dispName, numFormat.format(val)};
											String clearMessage  = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discclear"), clearargs);
											return generateEventForInterfaceForTrouble(intf,val,intf.getMoID(),DISCCODE,troubleMessage,clearMessage,thresholdForTrouble,thrsh.getDiscardRearmVal(),thrsh.getDiscardThSeverity(),thrsh.getDiscardFailureCount(),thrsh.getDiscardThType(),generateClearAlarm);
									}else{
										float thresholdForCritical = thrsh.getDiscardThValForCritical();
										Object[]	args = {dispName, numFormat.format(val),numFormat.format(thresholdForCritical)};
										String criticalMessage = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discrate"), args);
										Object[]	clearargs = {dispName, numFormat.format(val)};
										String clearMessage   = MessageFormat.format(NmsUtil.GetString("webclient.alarm.interface.discclear"), clearargs);
										if((thrsh.getDiscardThValForAttention()==null) && (thrsh.getDiscardThValForTrouble()==null)){
											generateClearAlarm = true;
										}

										return generateEventForInterfaceForCritical(intf,val,intf.getMoID(),DISCCODE,criticalMessage,clearMessage,thresholdForCritical,thrsh.getDiscardRearmVal(),thrsh.getDiscardThSeverity(),thrsh.getDiscardFailureCount(),thrsh.getDiscardThType(),generateClearAlarm);
								}
						}

/**
 * Utilization percentage per direction is octets*8*1000*100/(deltaTime*speed). Example: 1,250,000
 * in-octets with deltaTime 1000 and speed 100,000,000 gives 1e12/1e11 = 10.
 */
private float calculateUtilValueForThreshold(long inOctets,long outOctets, long deltaTime,String intfName,long inSpeed,long outSpeed,String utilThType) {
												float utilVal = 0;
												// Returns 0 unless both speeds and deltaTime are
												// positive, which also keeps the division defined.
												if(inSpeed > 0 && outSpeed > 0 && deltaTime > 0)
												{
													// A type containing "max" (so both "max" and
													// "maxequal") takes the busier direction; any other
													// type takes the less busy one.
													if(utilThType.contains("max"))
														utilVal = Math.max(inOctets*8.0f*1000f*100f/(deltaTime*inSpeed)*1.0f,outOctets*8.0f*1000f*100f/(deltaTime*outSpeed)*1.0f);
													else
														utilVal = Math.min(inOctets*8.0f*1000f*100f/(deltaTime*inSpeed)*1.0f,outOctets*8.0f*1000f*100f/(deltaTime*outSpeed)*1.0f);
													// Values of 100 or more are capped at 100 and logged
													// with their raw inputs.
													if (utilVal >= 100f){
														utilVal = 100f;
														OpManagerLogger.INTF_OUT.log("***** Total traffic utilization of ---> "+intfName+" hits "+utilVal,3);
														OpManagerLogger.INTF_OUT.log("***** InOctets = "+inOctets+", OutOctets = "+outOctets+", InSpeed = "+inSpeed+", OutSpeed = "+outSpeed+", DeltaTime "+deltaTime,3);
													}
												}
												return utilVal;
											}



  /**
   * Decides one trouble-tier outcome from val and the tier threshold. The returned map holds
   * severity, count and, when the threshold is crossed, the alarm key. condition selects the
   * comparison: maxequal >=, minequal <=, max >, min <. Any other string never alarms.
   */
  private Map generateEventForInterfaceForTrouble(InterfaceCache intf,float val,long intfId, String entity,String troubleMessage, String clearMessage, float threshold,float rearm, int prevSeverity, int failureCount, String condition,boolean generateClearAlarm) {

											int clearSeverity = OpManagerUtil.getInstance().getClearSeverity();
											OpManagerUtil.getInstance().getAttentionSeverity();
											int troubleSeverity = OpManagerUtil.getInstance().getTroubleSeverity();
											OpManagerUtil.getInstance().getCriticalSeverity();
											int severity = troubleSeverity;
											String alarmCode = entity;
											String eventType = entity;
											// Example: prefix IF_UTIL_ with interface ID 42 and
											// ifIndex 3 gives entity IF_UTIL_42, alarm code
											// IF_UTIL_DOWN_3 and event type IF_UTIL_DOWN.
											entity = entity+intfId;
											String source = intf.getDevice().getName();
											String ifIndex = intf.getIfIndex().toString();
											Map toRet = new Hashtable();
											boolean alarm = false;

											try  {
												if(condition.equals("maxequal")) {
													alarm = (val >= threshold);
												}else
{
if(condition.equals("minequal")){
	alarm = (val <= threshold);
}else if(condition.equals("max")){
alarm =  (val > threshold);
					 }else if(condition.equals("min")){
						alarm =  (val < threshold);
											}
										}

										// A crossing is counted only when the stored severity is
										// not already trouble and the device is not in
										// suppression.
										if(alarm && prevSeverity != troubleSeverity && !SuppressAlarmDBUtil.isDeviceInSuppressionState(source)){

												failureCount++;
												DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: Trouble ALARM GENERATED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED THRESHOLD VALUE : "+threshold+" :: VIOLATED THRESHOLD VALUE   : "+val);
												// Example with a failure threshold of 3 and a stored
												// count of 0: this sample returns 1 and the next
												// returns 2. The third reaches 3, raises the DOWN
												// event, and returns trouble with count 0.
												if(failureCount >= intf.getThreshold().getFailureThreshold()){
												alarmCode += "DOWN_"+ifIndex;
												eventType+="DOWN";

													OpManagerServerUtil.generateEvent(source,severity,entity, intf.getDevice().getCategory(),troubleMessage, alarmCode,intf.getDevice().getDisplayName(),eventType,String.valueOf(intfId));
													toRet.put("severity",new Integer(troubleSeverity));
													toRet.put("count",new Integer(0));
													toRet.put("alarm","true");
													return toRet;
												}
												toRet.put("severity",prevSeverity);
												toRet.put("count",new Integer(failureCount));
												toRet.put("alarm","true");
												return toRet;
									}
										// Crossed but already trouble or suppressed. The alarm key
										// is still set so lower tiers are skipped, the count is
										// reset, and evaluation continues to the rearm check.
										if(alarm){
											toRet.put("severity",prevSeverity);
											toRet.put("count",new Integer(0));
											toRet.put("alarm","true");
										}
									// With a clear stored severity there is nothing to clear. The
									// map is empty unless the threshold was crossed, and
									// checkThreshold treats an empty map as a count reset.
									if(prevSeverity == clearSeverity){
										return toRet;
								}

								// Rearm comparisons invert the crossing ones: max clears at val <=
								// rearm, min at >=, maxequal at <, and minequal at >.
								if(condition.equals("max")) {
							    alarm =  (val <= rearm);
								}else if(condition.equals("min")){
							    alarm =  (val >= rearm);
								}else if(condition.equals("maxequal")){
						    alarm =  (val < rearm);
							}else if(condition.equals("minequal")){
					    alarm =  (val > rearm);
						}
						// Clears only when this tier is allowed to. Unlike the DOWN event, the UP
						// event is generated without the interface ID argument.
						if(alarm && generateClearAlarm)
						{
							severity = clearSeverity;
							alarmCode += "UP_"+ifIndex;
							eventType+="UP";
							OpManagerServerUtil.generateEvent(source, severity,entity, intf.getDevice().getCategory(),clearMessage, alarmCode,intf.getDevice().getDisplayName(),eventType);
							// Extra entry; checkThreshold reads only severity, count and alarm.
							toRet.put("prevSeverity", "trouble");
							toRet.put("severity",new Integer(clearSeverity));
							DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: ALARM CLEARED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED REARM VALUE : "+rearm+" :: VIOLATED REARM VALUE   : "+val);
							toRet.put("count",new Integer(0));
							return toRet;
						}
						// Reached when the rearm value is not met or clearing is left to a lower
						// tier. The stored severity is kept, the count is reset, and an alarm key
						// put earlier stays in the map.
						toRet.put("severity",prevSeverity);
						toRet.put("count",new Integer(0));
						return toRet;
}catch(Exception ex){
	OpManagerLogger.INTF_OUT.logException(ex,3);
}
return toRet;
}

	/**
	 * Attention tier, using the same comparisons as the trouble tier. The crossing check runs only
	 * when the stored severity is not attention. There is no clear flag, and no alarm key is ever
	 * set.
	 */
	private Map generateEventForInterfaceForAttention(InterfaceCache intf,float val, long intfId, String entity, String troubleMessage, String clearMessage, float threshold,float rearm, int prevSeverity, int failureCount, String condition) {

									int clearSeverity = OpManagerUtil.getInstance().getClearSeverity();
									int attentionSeverity = OpManagerUtil.getInstance().getAttentionSeverity();
									OpManagerUtil.getInstance().getCriticalSeverity();
									OpManagerUtil.getInstance().getTroubleSeverity();
									int severity = attentionSeverity;
									String alarmCode = entity;
									String eventType = entity;
									entity = entity+intfId;
									String source = intf.getDevice().getName();
									String ifIndex = intf.getIfIndex().toString();
									Map toRet = new Hashtable();
									boolean alarm = false;

									try  {
									if(prevSeverity != attentionSeverity) {

										if(condition.equals("maxequal")) {
									  alarm =  (val >= threshold);
										}else if(condition.equals("minequal")){
									  alarm =  (val <= threshold);
											}else if(condition.equals("max")){
									  alarm =  (val > threshold);
											}else if(condition.equals("min")){
									  alarm =  (val < threshold);
											}

											if(alarm)
						{
							// A suppressed device skips counting and falls through to keep the
							// stored severity with count 0.
							if(SuppressAlarmDBUtil.isDeviceInSuppressionState(source))
							{
							}
							else{

								failureCount++;
								DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: Attention ALARM GENERATED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED THRESHOLD VALUE : "+threshold+" :: VIOLATED THRESHOLD VALUE   : "+val);
								if(failureCount >= intf.getThreshold().getFailureThreshold()){
								alarmCode += "DOWN_"+ifIndex;
								eventType+="DOWN";

							OpManagerServerUtil.generateEvent(source,severity,entity,intf.getDevice().getCategory(),troubleMessage, alarmCode,intf.getDevice().getDisplayName(),eventType,String.valueOf(intfId));
							toRet.put("severity",new Integer(attentionSeverity));
							toRet.put("count",new Integer(0));
							return toRet;
						}

						toRet.put("severity",prevSeverity);
						toRet.put("count",new Integer(failureCount));
						return toRet;
																			}
																		}
																			// Not crossed, or suppressed: the stored severity is
																			// kept and the count is reset, so the map is
																			// non-empty from here on.
																			toRet.put("severity",prevSeverity);
																			toRet.put("count",new Integer(0));

																		}//prev severity condition
															// Returns when the stored severity is clear.
															// Otherwise the rearm check below may raise an UP
															// event even when another tier set the stored
															// severity.
															if(prevSeverity == clearSeverity){
																	return toRet;
																}

																if(condition.equals("max")) {
															    alarm =  (val <= rearm);
																}else if(condition.equals("min")){
															    alarm =  (val >= rearm);
																}else if(condition.equals("maxequal")){
														    alarm =  (val < rearm);
															}else if(condition.equals("minequal")){
													    alarm =  (val > rearm);
														}

														if(alarm)
														{
															severity = clearSeverity;
															alarmCode += "UP_"+ifIndex;
															eventType+="UP";
															OpManagerServerUtil.generateEvent(source, severity,entity, intf.getDevice().getCategory(),clearMessage, alarmCode,intf.getDevice().getDisplayName(),eventType);
															DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: ALARM CLEARED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED REARM VALUE : "+rearm+" :: VIOLATED REARM VALUE   : "+val);
															toRet.put("severity",new Integer(clearSeverity));
															toRet.put("count",new Integer(0));

															return toRet;
														}
														toRet.put("severity",prevSeverity);
														toRet.put("count",new Integer(0));
														return toRet;
													}catch(Exception ex){
														OpManagerLogger.INTF_OUT.logException(ex,3);
												}
												return toRet;
										}


										/**
										 * Critical tier, mirroring the trouble tier with the
										 * critical code. Its alarm key is what stops the trouble
										 * and attention tiers in checkThreshold.
										 */
										private Map generateEventForInterfaceForCritical(InterfaceCache intf,float val, long intfId, String entity,String criticalMessage, String clearMessage, float threshold,float rearm, int prevSeverity, int failureCount,String condition,boolean generateClearAlarm) {

											int clearSeverity = OpManagerUtil.getInstance().getClearSeverity();
											int criticalSeverity = OpManagerUtil.getInstance().getCriticalSeverity();
											OpManagerUtil.getInstance().getTroubleSeverity();
											OpManagerUtil.getInstance().getAttentionSeverity();
											int severity = criticalSeverity;
											String alarmCode = entity;
											String eventType = entity;
											entity = entity+intfId;
											String source = intf.getDevice().getName();
											String ifIndex = intf.getIfIndex().toString();
											Map toRet = new Hashtable();
											boolean alarm = false;


											try  {
												if(condition.equals("maxequal")) {
													alarm = (val >= threshold);
												}else if(condition.equals("minequal")){
													alarm = (val <= threshold);
												}else if(condition.equals("max")){
													alarm =  (val > threshold);
												}else if(condition.equals("min")){
													alarm =  (val < threshold);
												}

												// Counted only when not already critical and not
												// suppressed, with the failure count shared by all
												// tiers of this metric.
												if(alarm && prevSeverity != criticalSeverity && !SuppressAlarmDBUtil.isDeviceInSuppressionState(source)){

														failureCount++;
														DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: Critical ALARM GENERATED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED THRESHOLD VALUE : "+threshold+" :: VIOLATED THRESHOLD VALUE   : "+val);
														if(failureCount >= intf.getThreshold().getFailureThreshold()){
															alarmCode += "DOWN_"+ifIndex;
															eventType+="DOWN";

															OpManagerServerUtil.generateEvent(source,severity,entity, intf.getDevice().getCategory(),criticalMessage, alarmCode,intf.getDevice().getDisplayName(),eventType,String.valueOf(intfId));
															toRet.put("severity",new Integer(criticalSeverity));
															toRet.put("alarm","true");
															toRet.put("count",new Integer(0));
															return toRet;
														}
														toRet.put("alarm","true");
														toRet.put("severity",prevSeverity);
														toRet.put("count",new Integer(failureCount));
														return toRet;
											}
												// Crossed while already critical or suppressed. The
												// alarm key still blocks the lower tiers for this
												// sample.
												if(alarm){
													toRet.put("severity",prevSeverity);
													toRet.put("count",new Integer(0));
													toRet.put("alarm","true");
												}

											if(prevSeverity == clearSeverity){
												return toRet;
										}

										if(condition.equals("max")) {
									    alarm =  (val <= rearm);
										}else if(condition.equals("min")){
									    alarm =  (val >= rearm);
										}else if(condition.equals("maxequal")){
								    alarm =  (val < rearm);
									}else if(condition.equals("minequal")){
							    alarm =  (val > rearm);
						}
						// Clears only when no trouble or attention threshold is configured for
						// this metric, as decided by the caller's flag.
						if(alarm && generateClearAlarm)
						{
							severity = clearSeverity;
							alarmCode += "UP_"+ifIndex;
							eventType+="UP";
							OpManagerServerUtil.generateEvent(source, severity,entity, intf.getDevice().getCategory(),clearMessage, alarmCode,intf.getDevice().getDisplayName(),eventType);
							DefaultLogger.INTF_DEBUG.printLog(Level.INFO,"Inside IntfDataSaver :: "+entity+" :: ALARM CLEARED FOR INTERFACE :: "+intf.getName()+" :: CONFIGURED REARM VALUE : "+rearm+" :: VIOLATED REARM VALUE   : "+val);
							toRet.put("severity",new Integer(clearSeverity));
							toRet.put("count",new Integer(0));
							return toRet;
						}

						// Rearm not met or clearing not allowed: the stored severity is kept and
						// the count is reset.
						toRet.put("severity",prevSeverity);
						toRet.put("count",new Integer(0));
						return toRet;
}catch(Exception ex){
	// Logged, and whatever the map holds so far is returned. An empty map makes checkThreshold
	// reset the count.
	OpManagerLogger.INTF_OUT.logException(ex,3);
}
return toRet;
}

}
