/*
 * Manages the poller's stored polled data and the samples collected for it. The constructor wires
 * a relational adapter and its transaction API. startPoller or startDataPolling copies
 * configuration into shared static constants and starts the scheduler, spreading the first poll
 * times across ID batches on warm start. addPoll, modifyPoll and removePoll keep the store, a
 * running polled-data count and the scheduler's query interval in step. saveData walks each
 * CollectedInfo, switches a poll between numeric and string tables, applies thresholds, and writes
 * rows either directly or through a timed bulk buffer guarded by bulkLock. It then notifies
 * per-key, per-agent and all-data observers; most store changes run between begin and commit, with
 * rollback on failure.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.PollerToRelational;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.File;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.NotSupportedException;

public class PollerMgr {
	/**
	 * Set only through setSnmpRetries, which ignores negative values, so it stays zero or
	 * positive.
	 */
	transient int snmpRetries = 0;
	/**
	 * Becomes true only at the end of startPoller, after initialization and the scheduler start
	 * have both returned without throwing.
	 */
	transient boolean isInitialized = false;
	PollerToRelational comtorel = null;
    private TransactionAPI transapi = null;
	/**
	 * Maps policy name plus OID name to an insert template whose values list holds placeholders;
	 * saveData rewrites this template for each row. It must be set through setInsertHash before
	 * any sample is saved.
	 */
	private Hashtable insertHash = null;
	/**
	 * Handed to RunPoll in initialize, so setProviderHash must be called before the poller starts
	 * for RunPoll to see it.
	 */
	private Hashtable providerHash = null;
	/**
	 * Running count of polled data, used to size the query interval and the warm-start batches;
	 * addPoll, removePoll and the bulk deletes update it, and each change is copied into the
	 * relational adapter.
	 */
	private long pdCount = 0;
	/**
	 * Smallest poll period seen so far, in seconds; it is lowered when a shorter period arrives
	 * and raised only from zero.
	 */
	private long prevPeriod = 0;
    /**
     * Deadline for the next bulk flush, in epoch seconds; read and written under bulkLock once
     * bulk mode is active.
     */
    private long updateTime=0;
    /**
     * Rows queued for bulk insert since the last flush; compared against MAX_ALLOWABLE_INSERT to
     * force an early flush.
     */
    private long maxinsert=0;
    /**
     * Guards updateTime and maxinsert, which both the collecting thread and the scheduled
     * BulkDataSaver change.
     */
    private final Object bulkLock = new Object();
	private DataRequestHandler dataHandler = null;
    
	/**
	 * Static, so every PollerMgr shares whichever store API the most recent constructor created;
	 * if that creation fails, the earlier value is kept, and it starts out null.
	 */
	static transient CommonPollAPI comapi;
    /**
     * Created lazily by registerForData; maps a polled-data key to the notifier holding that key's
     * observers.
     */
    private transient Hashtable pollObservers = null;
	/**
	 * Created lazily by registerForDataFromAgent; maps an agent name to its notifier.
	 */
	private transient Hashtable agentObservers = null;
	private AllDataNotifier  allDataNotifier = null;
    private ExpressionParser eparser = new ExpressionParser();
    
    /**
     * Static flag, so the bulk-flush task is scheduled by the first bulk-mode saveData of any
     * instance only.
     */
    static boolean firstTime=true;

	/**
	 * The transaction API comes from the same relational layer that the adapter uses, so begin,
	 * commit and rollback cover the adapter's writes. A storage failure while building the store
	 * API is logged, not thrown.
	 */
	PollerMgr() {
		comtorel = new PollerToRelational();
		allDataNotifier = new AllDataNotifier();
		transapi = comtorel.commonRel.relapi.getTransactionAPI();
		try {
			comapi = new CommonPollAPI(Poller.persistence_class);
		}
    	catch(NmsStorageException nse) {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Poller is not getting initialized")+ nse.getMessage(), 3);
    	}
	}

	void setSnmpRetries(int r) {
		// Negative values are ignored and the previous count is kept.
		if(r < 0) return;
		snmpRetries = r;
	}
      
    public int getSnmpRetries() {
		return snmpRetries;
	}

    void setCleanOldLogs(int r) {
		// Negative day counts are dropped and the adapter keeps its current setting.
		if(r < 0) return;
		comtorel.setCleanOldLogsNumberOfDays(r);
	}
    int getCleanOldLogs() {
		return comtorel.getCleanOldLogsNumberOfDays();
	}
	boolean isInitialized() {
		return isInitialized;
	}
	/**
	 * initialize must run before startScheduler so that RunPoll and StoreData already hold the
	 * adapter, decoder and constants when scheduling begins; an exception from either call leaves
	 * isInitialized false.
	 */
	synchronized void startPoller() {
        Collector.isInitialized = true;
		initialize();
		startScheduler();
		isInitialized = true; 
	}

	/**
	 * Pushes the poller's configuration and collaborators into static fields of the
	 * data-collection classes; this only assigns values, so calling it again simply overwrites
	 * them.
	 */
	private void initialize() {
		PollUtil.getInterfaces();
		RunPoll.comifc = comtorel;
		RunPoll.providerHash = providerHash;
        StoreData.decoder = getDataDecoder();
		dataHandler = getDataHandler();
        DataCollectionConstants.MAX_OIDS_IN_ONE_POLL =  Poller.MAX_OIDS_IN_ONE_POLL;
        DataCollectionConstants.DEBUGGING_MODE =  Poller.DEBUGGING_MODE;
        DataCollectionConstants.snmpRetries =  Poller.DATA_COLLECTION_SNMP_RETRIES;
        DataCollectionConstants.SNMP_TIMEOUT =  Poller.DATA_COLLECTION_SNMP_TIMEOUT;            
        DataCollectionConstants.SEND_MULTIPLE_REQUEST = Poller.SEND_MULTIPLE_REQUEST;
        DataCollectionConstants.BULK_INSERT_INTERVAL = Poller.BULK_INSERT_INTERVAL;
        DataCollectionConstants.MAX_ALLOWABLE_INSERT = Poller.MAX_ALLOWABLE_INSERT;  
        ThresholdUtil.SNMP_TIMEOUT =  Poller.DATA_COLLECTION_SNMP_TIMEOUT;            
        ThresholdUtil.pfIfc = PollUtil.getPollToFaultIfc();
        DataCollectionConstants.INTERPACKET_DELAY = Poller.INTERPACKET_DELAY;
        StoreData.comapi = comtorel;
	}
	/**
	 * On warm start, when the parameter asks for it and this is not a failover, it rewrites each
	 * polled data's first poll time in ID batches so that stored polls do not all fire at once. It
	 * then starts RunPoll and sets the initial query interval.
	 */
	private synchronized void startScheduler() {
		RunPoll.initializeScheduler(); 
		if(pdCount>0) {
            // Taken from the stored data, so the interval below is based on the shortest stored
            // period before any addPoll adjusts it.
            prevPeriod = comtorel.getMinPeriod();
			String rescheduleVal = PollerUtil.getParameter("RESCHEDULE_PDATA_ON_WARMSTART");
			if(rescheduleVal != null && rescheduleVal.equalsIgnoreCase("true") && !PollerUtil.isFromFailover) {
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Starting to reschedule polledData."),4);
                Poller.displayProgress = true;
				SystemUtil.cout.println("\n\n"+NmsUtil.GetString("Rescheduling PolledData in Distributed Poller."));
                Poller.displayStatus();
				long maxId = comtorel.getMaxId();
				long minId = comtorel.getMinId();
				long totalPDCount = pdCount;
				long batchSize = 1000;
				long interval = 2500;
				// Interval sizing, for example: period 300 and 5000 polls gives 300/(5000/500)=30
				// seconds, so 30000 ms, then plus 1000 gives 31000; period 2 with 200 polls gives
				// 1000 ms, which is below 1500 and becomes 2500.
				if(pdCount<1000) {
					interval=(prevPeriod/2)*1000;
				} else {
					interval = (prevPeriod/(pdCount/500))*1000;
				}
				if(interval < 1500) {
					interval=2500;
				} else {
					interval = interval + 1000;
				}
				// A value that cannot be parsed is logged and the default 1000 is kept; any value
				// is then clamped into 1000 to 10000.
				String batchVal = PollerUtil.getParameter("RESCHEDULE_PDATA_BATCH_SIZE");
				if(batchVal != null) {
					try {
						batchSize = Long.parseLong(batchVal);
					} catch(Exception exp) {
						NmsLogMgr.POLLERR.log(NmsUtil.GetString("Invalid valid for RESCHEDULE_PDATA_BATCH_SIZE. Hence using the default value '1000'"), 3);
					}
				}
				if(batchSize > 10000) {
					batchSize = 10000;
				} else if(batchSize < 1000) {
					batchSize = 1000;
				}
				// With fewer polls than one batch, a single update covers the whole ID range with
				// one start time.
				if(totalPDCount != 0 && totalPDCount >= batchSize) {
					// Number of ID slices, rounded up: minId 1, maxId 10500 and batch 1000 give
					// 10499/1000=10 with remainder 499, so 11 slices. Slices run 1-1000,
					// 1001-2000, and so on, and the last one ends at maxId.
					long noOfLoopExecution = (maxId-minId)/batchSize;
					long remain = (maxId-minId)%batchSize;
					if(remain != 0) {
							noOfLoopExecution++;
					}
					int count = 0;
					long buffer = 0;
					long initTime = System.currentTimeMillis();
					long currTime = 0;
					for(long i = 0;i<noOfLoopExecution;i++) {
						currTime = System.currentTimeMillis();
						// Throttle: once the rows updated since the last checkpoint reach 10000
						// minus two-thirds of the batch size (about 9333 for a batch of 1000), the
						// elapsed time is checked. If less than one interval has passed, buffer
						// grows by the shortfall plus 50 ms, which pushes later start times
						// further out; otherwise buffer resets to zero.
						if(count < (10000- ((batchSize)/1.5))) {
						} else {
							long diff = currTime - initTime;
							if(diff <= interval) {
								buffer = (buffer + (interval+50-diff));
							} else {
								buffer = 0;
							}
							initTime = currTime;
							count = 0;
						}
						// The last slice runs to maxId rather than to min+batch-1, so IDs left
						// over by the remainder are still covered.
						if(i == (noOfLoopExecution - 1)) {
							count += comtorel.updateInitialTimeValForPDs(currTime+buffer+((Poller.DATA_COLLECTION_STARTUP_DELAY) * 1000),(minId+(i*batchSize)),maxId);
						} else {
							count += comtorel.updateInitialTimeValForPDs(currTime+buffer+((Poller.DATA_COLLECTION_STARTUP_DELAY) * 1000),(minId+(i*batchSize)),(minId+(i*batchSize)+batchSize-1));
						}
					}
				} else {
					comtorel.updateInitialTimeValForPDs(System.currentTimeMillis() + ((Poller.DATA_COLLECTION_STARTUP_DELAY) * 1000), minId, maxId);
				}
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Completed rescheduling of polledData."),4);
                Poller.displayProgress = false;
				SystemUtil.cout.print(NmsUtil.GetString("completed"));
			}
		}
        // The scheduler is started even when nothing was rescheduled; the query interval is set
        // only when there is stored polled data.
        RunPoll.startScheduler(); 
        if(pdCount>0) {
            updateDataCollectionQueryInterval(prevPeriod,true);
        }
	}
	/**
	 * Adds one polled data to the store unless its key already exists, then wakes the scheduler
	 * and counts it when it is new. When the database is shared, the store step is skipped and the
	 * poll always counts as new. A failure in the store transaction rolls back and returns before
	 * the scheduler or the count are touched.
	 */
	synchronized void addPoll(PolledData pd,boolean useTimeInPD) {
		if(pd == null) return;
        boolean isNew = true;
        if(!PollerUtil.IS_COMMON_DB) {
            // The DNS name is captured before setAgent and written back after it, so whatever
            // setAgent does to it is undone.
            String dnsName = pd.getDnsName();
		    pd.setAgent(pd.getAgent());
            pd.setDnsName(dnsName);
		    String key = pd.getKey();
		    // Without useTimeInPD the first poll is set five minutes (300000 ms) from now,
		    // whatever time the object carried.
		    if(! useTimeInPD ) {
                long scheduletime = System.currentTimeMillis() + 300000;
                pd.setTimeVal(scheduletime);
		    }
            begin();
		    try {
                if(pd.getIsMultiplePolledData()) {
                    MultiplePolledData mpd = null;
                    try {
                        // A poll flagged as multiple but not built as MultiplePolledData is copied
                        // into a new one with the same ID and properties, and that copy is what
                        // gets stored.
                        mpd = (MultiplePolledData)pd;
                    }
                    catch(ClassCastException cce) {
                        mpd = new MultiplePolledData();
                        mpd.setId(pd.getId());
                        mpd.setProperties(pd.getProperties());
                    }
                    mpd.clearPrevSeverityCache();
                    PolledData existingPD = (PolledData)comapi.getObject(key);
                    isNew = (existingPD == null);
                    if(isNew) {
                        comapi.addObject(mpd);
                    }
                }
                else {                                     
                    PolledData existingPD = (PolledData)comapi.getObject(key);
                    isNew = (existingPD == null);
                    if(isNew) {
                        comapi.addObject(pd);
                    }
                }             
                // commit rethrows failures as IllegalStateException, which the catch below turns
                // into a rollback.
                commit();
		    }
		    catch(Exception ex) {
                NmsLogMgr.POLLERR.fail("exception adding the poll object"+ ex.getMessage(),ex);
                rollback(ex.getMessage());
                return;
            }
        }
		RunPoll.notifySchedulerAboutNewPoll(pd.getTimeVal());
		if(isNew) {
		    pdCount++;
		}
        // The adapter's copy of the count is refreshed even when a duplicate key left pdCount
        // unchanged.
        comtorel.setPdCount(pdCount);
        updateDataCollectionQueryInterval(pd.getPeriod(),false);  
        try{     
            // The two shared default table patterns already exist; any other name is a per-poll
            // table that is created on demand. A failure here is only logged, since the poll is
            // already stored.
            if(!(pd.getStatsDataTableName().equals("STATSDATA%")) && !(pd.getStatsDataTableName().equals("STRINGDATA%"))) {
                comtorel.createDynamicTable(pd.getStatsDataTableName());
            }
        }catch(Exception e1) {
            NmsLogMgr.POLLERR.fail(e1.getMessage(),e1);
        }
	}
    /**
     * Sets how often RunPoll queries for due polls, in ms, from a period in seconds and pdCount,
     * and never below 1500. The parameter hides the static field of the same name, so this method
     * never touches the bulk-insert flag.
     */
    void updateDataCollectionQueryInterval(long period, boolean firstTime) {
        long dcqi = 0L;
        // Start-up sizing: below 1000 polls it uses half the period; otherwise it uses the period
        // divided by one step per 500 polls. For example, period 60 with 3000 polls gives 60/6=10,
        // so 10000 ms.
        if(firstTime) {
            if(pdCount < 1000) {
                dcqi = (period/2)*1000;
            }
            else {
                dcqi = (period/(pdCount/500))*1000;
            }
            if(dcqi < 1500) {
                dcqi=1500;
            }
            RunPoll.setQueryInterval(dcqi);                
        }
        else if(pdCount == 1 || period < prevPeriod && pdCount < 1000) {
           dcqi=(period/2)*1000;
           if(dcqi<1500) {
               dcqi=1500;
           }
           RunPoll.setQueryInterval(dcqi);
        }   
        else if(period < prevPeriod && pdCount > 1000){
            dcqi=(period/(pdCount/500))*1000;
            if(dcqi<1500) {
                dcqi=1500;
            }
            RunPoll.setQueryInterval(dcqi);   
        }
        // prevPeriod keeps the minimum, so later calls compare against the fastest poll seen.
        if(prevPeriod==0 || period < prevPeriod) {
            prevPeriod=period;
        }
    }

	/**
	 * Replaces the stored polled data that has the same key, keeping the stored ID. A missing key
	 * or a lookup error is logged and nothing else happens. In shared-database mode only the
	 * scheduler wake-up, interval and table steps run.
	 */
	void modifyPoll(PolledData pd) {
		if(pd == null) return;
        if(!PollerUtil.IS_COMMON_DB) {
		    String key1 = pd.getKey();
		    PolledData pdOld = null;
		    try {
			    pdOld = (PolledData)comapi.getObject(key1);
		    }
		    catch(Exception nse) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in getting the Object with key ") + key1 + " "+ nse.getMessage(),nse);
			    return ;
		    }
		    if(pdOld == null) {
                NmsLogMgr.POLLERR.log(NmsUtil.GetString("No such polleddata for modification - ") + key1, 3);
			    return ;
		    }
		    // The incoming object may carry any ID; the stored one is copied in so that the update
		    // hits the existing row.
		    pd.setId(pdOld.getId());
		    // Only a period change reschedules the next poll: period 60 sets the time to now plus
		    // 60000 ms. Otherwise the object's own time value is kept.
		    if(pdOld.getPeriod() != pd.getPeriod()) {
			    int p = (pd.getPeriod())*1000;
			    pd.setTimeVal(System.currentTimeMillis()+ p);
		    }
			try {
                begin();
				comapi.updateObject(pd);
                commit();
			} catch (Exception e) {
                NmsLogMgr.POLLERR.fail("exception modifying the poll object"+ e.getMessage(),e);
                rollback(e.getMessage());
                return;
			} 
        }

		RunPoll.notifySchedulerAboutNewPoll(pd.getTimeVal());

        updateDataCollectionQueryInterval(pd.getPeriod(),false);
        try{     
           if(!(pd.getStatsDataTableName().equals("STATSDATA%")) && !(pd.getStatsDataTableName().equals("STRINGDATA%"))) {
               comtorel.createDynamicTable(pd.getStatsDataTableName());
           }
		}catch(Exception ex){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error in modifyPoll : ")+ex.getMessage(),ex);
        }
	}
	/**
	 * Deletes the polled data stored under the key and lowers the count. A missing key or a failed
	 * lookup or delete returns without changing the count. In shared-database mode nothing is
	 * looked up, and the count is still lowered.
	 */
	void removePoll(String keyer) {
        if(!PollerUtil.IS_COMMON_DB) {
		    PolledData pd = null;
            try {
		        pd = (PolledData)comapi.getObject(keyer);
            }
            catch(Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching the polled data to be deleted : ")+exp.getMessage(),exp);
                return;
            }
		    if(pd == null) {
                return;
		    }
		    if(pd != null) {
			    try {
                    begin();
				    comapi.deleteObject(pd);    
                    commit();
			    }
			    catch (Exception anye) {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while removing polled data - ")+keyer + " : "
					+ anye.getMessage(),anye);
                    rollback(anye.getMessage());
                    return;
			    }
             }              
        }
        pdCount--;
        comtorel.setPdCount(pdCount);
	}
    
    /**
     * criteria is placed verbatim inside IN ( ), so it must be a valid value list or sub-select
     * for PARENTOBJ. The count is re-read from the database whether or not the delete succeeded.
     */
    void removeBulkPoll(String criteria)
    {     
        if(!PollerUtil.IS_COMMON_DB) {  
            try {
                String query = "delete from PolledData where PARENTOBJ in ( "+criteria+" )";
                comtorel.commonRel.executeUpdateStmt(query);
            }
            catch(Exception exp) {
                NmsLogMgr.POLLERR.fail("Exception while bulk removal of polls. "+exp.getMessage(), exp);
            }
        }
        setPDCountFromDB();
    }

    /**
     * Sets the active flag on every polled data whose PARENTOBJ matches criteria, and moves its
     * next poll to 10 seconds from now so the change takes effect quickly. It does nothing in
     * shared-database mode, and failures are only logged.
     */
    void bulkManage(String criteria, boolean isManaged) {
        if(PollerUtil.IS_COMMON_DB) {
            return;
        }
        // The schedule time is written into the SQL text as a literal; only the active flag is
        // bound as a parameter.
        long timeToSchedule = new java.util.Date().getTime()+10000;
        String query = "update PolledData set "+RelationalUtil.getAlias("active")+"=?, "+RelationalUtil.getAlias("timeVal")+"="+timeToSchedule+" where PARENTOBJ in ( "+criteria+" )";
        PreparedStatement ps = null;
        try
        {
            ps = comtorel.commonRel.getPreparedStatement(query, false);
            if(isManaged) {
                ps.setBoolean(1,Boolean.valueOf("True").booleanValue());
            }
            else {
                ps.setBoolean(1,Boolean.valueOf("False").booleanValue());
            }
            comtorel.commonRel.executeUpdate(ps);
        }
        catch(Exception exp) {
            NmsLogMgr.POLLERR.fail("Exception while bulk removal of polls. "+exp.getMessage(), exp);
        }
        finally {
            // The statement is closed whether the update succeeded or not; an error while closing
            // is printed and ignored.
            if(ps != null)
            {
                try {
                    ps.close();
                }
                catch(Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }
    
	void cleanOldLogs(String newDate) {
		comtorel.cleanOldLogs(newDate);
	}
    /**
     * Turns an epoch-ms cutoff into a month-day-year string for the adapter. Calendar months are
     * zero-based, hence the +1, and nothing is zero-padded, so the fifth day of the first month
     * gives 1-5- followed by the year.
     */
    void deleteOldLogs(long delTime) {
        if(PollerUtil.IS_COMMON_DB) {
                return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(new java.util.Date(delTime));
        String dateString = ((cal.get(Calendar.MONTH))+1)+"-"+cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(Calendar.YEAR);
        comtorel.deleteOldLogs(dateString);
    }

	/**
	 * The getData overloads choose the instance index from the object's type: a MultiplePolledData
	 * passes an index, and a plain poll passes null. Each returns null on a null poll or on any
	 * storage error, which is logged. This one asks for data by date, using the poll's current
	 * index.
	 */
	Vector getData(PolledData pd, java.util.Date date) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(),((MultiplePolledData)pd).getCurrentIndex(), date, pd.getStatsDataTableName());
			}
			else {
				return comtorel.getData(pd.getId(), null, date, pd.getStatsDataTableName());
			}
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception getting the data for the poll ") + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	} 
	/**
	 * Same as above, for an explicit start and end time range.
	 */
	Vector getData(PolledData pd, long timeStart, long timeEnd) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(), ((MultiplePolledData)pd).getCurrentIndex(),timeStart, timeEnd, pd.getStatsDataTableName());
			}
			else {
					return comtorel.getData(pd.getId(), null,timeStart, timeEnd, pd.getStatsDataTableName());
			}
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception getting the data for the poll ") + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	}  
	/**
	 * The end of the range is the current time when the call is made.
	 */
	Vector getData(PolledData pd, long timeStart) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(), ((MultiplePolledData)pd).getCurrentIndex(), timeStart, System.currentTimeMillis(), pd.getStatsDataTableName());
			}
			else {
				return comtorel.getData(pd.getId(), null, timeStart, System.currentTimeMillis(), pd.getStatsDataTableName());
            }
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail("Exception getting the data for the poll " + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	}

	/**
	 * The index overloads use the caller's index only for MultiplePolledData; for a plain poll it
	 * is ignored and null is passed.
	 */
	Vector getData(String index, PolledData pd, java.util.Date date) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(), index, date, pd.getStatsDataTableName());
			}
			else {
				return comtorel.getData(pd.getId(), null, date, pd.getStatsDataTableName());
			}
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail("Exception getting the data for the poll " + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	} 
	Vector getData(String index, PolledData pd, long timeStart, long timeEnd) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(), index, timeStart, timeEnd, pd.getStatsDataTableName());
			}
			else {
				return comtorel.getData(pd.getId(), null, timeStart, timeEnd, pd.getStatsDataTableName());
            }
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail("Exception getting the data for the poll " + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	}  
	/**
	 * The range ends at the current time, as in the three-argument overload without an index.
	 */
	Vector getData(String index, PolledData pd, long timeStart) {
		try {
			if(pd == null)
				return null;
			if(pd instanceof MultiplePolledData) {
				return comtorel.getData(pd.getId(), index, timeStart, System.currentTimeMillis(), pd.getStatsDataTableName());
			}
			else {
				return comtorel.getData(pd.getId(), null, timeStart, System.currentTimeMillis(), pd.getStatsDataTableName());
            }
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail("Exception getting the data for the poll " + pd.getKey() + " "+ nse.getMessage(),nse);
			return null;
		}
	}

    /**
     * Reads archived rows from a named table starting at startTime; errors are logged and null is
     * returned.
     */
    Vector getArchievedData(String dbTableName, long startTime) {
		try {
			return  comtorel.getArchievedData(dbTableName, startTime);
		}
		catch(Exception nse) {
			NmsLogMgr.POLLERR.fail("Exception getting the archieved data "  + nse.getMessage(),nse);
		}
		return null;
	}


	public void saveData(CollectedInfo colinfo) {
        this.saveData(colinfo,true);
    }

	/**
	 * Stores one collection round inside a single transaction, begun with timeout -1. Observers
	 * are still notified after a failure. Afterwards the polled data is removed from colinfo and
	 * its resources are released, so colinfo must not be reused. A null key list returns at once,
	 * with no notification and no cleanup.
	 */
	public void saveData(CollectedInfo colinfo, boolean intimateObservers) {
		String agentname = "";
		String key="";
		Vector prevPd = new Vector();
		try {
			Vector keys = colinfo.getKeys();
			if(keys == null) {
				return;
			}
			long time = colinfo.getTime();
            // The first bulk-mode call of any instance sets the first flush deadline and schedules
            // the recurring BulkDataSaver. Because the flag is static and never reset, this
            // happens once per process.
            if(DataCollectionConstants.BULK_INSERT_INTERVAL!=0 &&  firstTime) {
                long curtime=System.currentTimeMillis()/1000;
                updateTime=curtime+DataCollectionConstants.BULK_INSERT_INTERVAL;
                firstTime=false;
                schedule();
            }
			begin(-1);
			for(Enumeration e = keys.elements(); e.hasMoreElements(); ) {
				key = (String)e.nextElement();
				PolledData pd = colinfo.getPolledData(key);
				agentname = pd.getAgent();
				Vector instances = colinfo.getInstances(key);
                
                boolean updatePDReq = false;
				if(instances == null) {
					if(DataCollectionConstants.DEBUGGING_MODE)
						NmsLogMgr.POLLUSER.log(NmsUtil.GetString("updating Pd properties for ")+agentname+": "+ pd.getOid(), 2);

				}            
				else {
                    boolean firstItr = true;
                    boolean isThresholdEnabled = pd.getThreshold();
                    
					// The first value's Java type decides the storage kind. A Long moves a poll
					// out of STRINGDATA% and marks it numeric (1); a String does the reverse (2).
					// An unset type of -1 is filled in either way, and each change marks the poll
					// for a last-values update.
					for(Enumeration e1=instances.elements(); e1.hasMoreElements();) {

						// handle multiple instances 
						String inst = (String)e1.nextElement();
						Object obj = colinfo.getValue(key, inst);
                        // A value that is neither Long nor String keeps longVal -1 and stringVal
                        // null, so it is thresholded and saved as the numeric value -1.
                        long longVal = -1;
                        String stringVal = null;
                        if(obj instanceof Long) {
                            longVal = ((Long)obj).longValue();
                            if(firstItr) {
                                if(pd.getStatsDataTableName().equals("STRINGDATA%")){
                                    pd.setStatsDataTableName("STATSDATA%");
                                    updatePDReq = true;
                                    pd.setNumericType(1);
                                }
                                if(pd.getNumericType() == -1) {
                                    pd.setNumericType(1);
                                    updatePDReq = true;
                                }
                                firstItr = false;
                            }
                        }
						else if(obj instanceof String) {
                            stringVal = obj.toString();
                            if(firstItr) {
                                if(pd.getStatsDataTableName().equals("STATSDATA%")){
                                    pd.setStatsDataTableName("STRINGDATA%");
                                    updatePDReq = true;
                                    pd.setNumericType(2);
                                }
                                if(pd.getNumericType() == -1) {
                                    pd.setNumericType(2);
                                    updatePDReq = true;
                                }
                                firstItr = false;
                            }
                        }
                        // With thresholds on, the poll is queued for a last-values update after
                        // every sample, because the threshold checks may change its state.
                        if(isThresholdEnabled) {    
                            updatePDReq = true;
                        }  
                        applyThresholds(longVal,stringVal,inst,pd);
                        if(DataCollectionConstants.DEBUGGING_MODE) {
                            if(obj instanceof Long) {
                                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Saving data for ")+agentname+": "+pd.getOid()+NmsUtil.GetString(" for the instance ")+inst+NmsUtil.GetString(" :Value is ")+longVal+NmsUtil.GetString(". This corresponds to the PolledData of ID ")+pd.getId(), 2);      
                            }
                            else {
                                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Saving data for ")+agentname+": "+pd.getOid()+NmsUtil.GetString(" for the instance ")+inst+NmsUtil.GetString(" :Value is ")+stringVal+NmsUtil.GetString(". This corresponds to the PolledData of ID ")+pd.getId(), 2);
                            }
                        }						
						saveData(time, longVal, stringVal, inst, pd,colinfo);
                        // send the data collected for observed PD 
                        // to perspective observers
                        if(pollObservers!=null && intimateObservers) {
                            // The observer receives the PolledData that colinfo returns for the
                            // key, looked up again here.
                            notifyData(time,longVal,stringVal,colinfo.getPolledData(key));
                        }
					}					
				}
                // Bookkeeping runs only for keys without a collection error: advancing the save
                // counter, counter updates, the last time value and queuing for the batched
                // last-values write.
                if(colinfo.getErrorMessage(key) == null) {
					if(pd.getSavePollCount() > 1) {
						pd.updateCurrentSaveCount();
                        updatePDReq = true;
					}
                    if(pd.getCounterUpdateRequired()) {
                        updatePDReq=true;
                    }         
                    pd.setLastTimeValue(time);
					// A period of 0 is archived right after its data is saved, by updating its
					// status.
					if(pd.getPeriod() == 0) {
						// this is added for if period is 0 the status has to be made archieved
						comtorel.updateStatus(pd.getKey(), false, -1, pd.getDnsName());
					}
                    if(updatePDReq) {
                        prevPd.add(pd);
                    }
				}
			}
			// Last-values updates are written in one batch for all queued polls, before commit, so
			// they share the data rows' transaction.
			if(prevPd.size() > 0) {
				updatePrevValsForPD(prevPd);
			}
			commit();
		} catch(UserTransactionException e1) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception saving the data for the key ") + key + " "+ e1.getMessage(),e1);
		} catch (NmsStorageException e4) {
            NmsLogMgr.POLLERR.fail(e4.getMessage(),e4);
            rollback(e4.getMessage());
		} catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception saving the data for the key ") + key + " "+ e.getMessage(),e);
            rollback(e.getMessage());
        }
		if(DataCollectionConstants.DEBUGGING_MODE)
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collection finished for ")+agentname+NmsUtil.GetString(" at ")+ new java.util.Date(), 2);
        // All-data observers, and agent observers when any exist, receive colinfo even when saving
        // failed.
        if(intimateObservers) {
			allDataNotifier.notify(colinfo);
            if(agentObservers != null)
                notifyDataFromAgent(colinfo, colinfo.getAgent());
        } 
		Enumeration e = prevPd.elements();
		while(e.hasMoreElements()) {
			PolledData tmpPD = (PolledData) e.nextElement();            
			tmpPD = null;
		}
		prevPd.clear();
		prevPd = null;

		// The keys are read again here so that each polled data can be removed before the
		// resources are released.
		Vector keys = colinfo.getKeys();
		if(keys!=null) {
			for(Enumeration e3 = keys.elements(); e3.hasMoreElements();) {
                key = (String)e3.nextElement();
				colinfo.removePolledData(key);
			}
    		colinfo.releaseResources();
		}
		colinfo = null;
    }
	private void updatePrevValsForPD(Vector pdVec)throws Exception{
		comtorel.updateLastValues(pdVec);
	}
    /**
     * Runs threshold checks unless updateOnly is set, then advances the save counter, records the
     * time and persists the poll's last values. A value of -1 is treated as a string sample and
     * moves the poll to STRINGDATA%. An instance of "-1" means a single-value poll. Storage errors
     * are wrapped in NmsPollException.
     */
    private void updateLastValues(long time, long val, String stringVals,String inst, PolledData pd, boolean updateOnly)    throws NmsPollException{
        if(!updateOnly) {
            if(val != -1) {
                if(!inst.equals("-1")) {
                    ((MultiplePolledData)pd).checkAgainstThresholds(val,inst);
                }
                else {
                    pd.checkAgainstThresholds(time, val);
                }
            }
            else {
                if(pd.getStatsDataTableName().equals("STATSDATA%")){
                    pd.setStatsDataTableName("STRINGDATA%");
                }
                if(!inst.equals("-1")) {
                    ((MultiplePolledData)pd).checkAgainstThresholds(stringVals,inst);
                }
                else
                {
                    pd.checkAgainstThresholds(time, stringVals);                
                }
                
            }            
        }
		pd.updateCurrentSaveCount();
        pd.setLastTimeValue(time);
		if(pd.getPeriod() == 0) {
		}
		try {
			comtorel.updateLastValues(pd);
		}
    	catch(Exception e) {
    		throw new NmsPollException(NmsUtil.GetString("Exception in updating the last values of key : ")+pd.getKey()+" "+e.getMessage(),e);	
    	}
	}
	/**
	 * Writes one sample when the poll is due to save. That is either the poll that completes the
	 * save cycle (current count + 1 equals savePollCount, so with savePollCount 3 and count 2 it
	 * saves), or when save-on-threshold is on and savePollCount is -1. Otherwise it returns
	 * without writing, logging only in debug mode.
	 */
	private void saveData(long time, long longVal, String stringVal, String index, PolledData pd, CollectedInfo cifo) throws Exception {
		try {   
			if((pd.getSave() && ((pd.getCurrentSaveCount())+1) == pd.getSavePollCount()) || ((pd.getSaveOnThreshold()) && (pd.getSavePollCount() == -1))) {
				String insert=null;
				String nameOfOid = pd.getName();
				// Templates are keyed by policy name followed by OID name; when there is no
				// template, insert stays null and the adapter gets null.
				String key = pd.getPolicyName()+nameOfOid;
				insert = (String)insertHash.get(key);
                if(index == null) {
                    index = "-1";
                }
                if(insert != null) {
                    long pollId = pd.getId();
                    String sql="";
                    // Only the part after the first '(' following "values" is used, with its last
                    // character dropped, so the template must end with ')'. The table prefix is
                    // discarded and insert ends up holding just the built value list.
                    int inx = insert.indexOf("values");
                    sql = insert.substring(inx);
                    sql = sql.substring(sql.indexOf('(')+1, (sql.length() - 1));
                    insert = insert.substring(0,inx);
                    StringTokenizer st = new StringTokenizer(sql,",");
                    int i=0;
                    int val=0;
                    // A token found inside this string is parsed as a placeholder: 1 is poll ID, 2
                    // is time, 3 is the numeric value, 4 is the instance index, 5 is the string
                    // value. Any other token is a column name read from CollectedInfo. Tokens must
                    // not carry spaces, since " 2" is not found here and is treated as a column
                    // name.
                    String checkFor = "12345";
                    String nsql="";
                    while(st.hasMoreTokens()) {
                        i++;
                        String to=st.nextToken();
                        if(checkFor.indexOf(to) > -1) {
                            val =Integer.parseInt(to);
                        }
                        else {
                            val=6;
                        }
                        // For example, the values list "1,2,3" with ID 42, time 5000 and value 7
                        // builds "42,5000,7". A case-6 column whose value is neither Long nor
                        // String appends nothing, which leaves an empty slot between the commas.
                        switch(val) {
                        
                        case 1:
                            nsql = nsql + pollId;
                            break;
                        
                        case 2:
                            nsql = nsql +time;
                            break;
                        
                        case 3:
                            nsql = nsql + longVal;
                            break;
                        
                        case 4:
                            nsql = nsql +  "'" + escapeQuotes(index) + "'"; 
                            break;
                        
                        case 5:
                            nsql = nsql +  "'" + escapeQuotes(stringVal) + "'";
                            break;

                        case 6:
                            Object obj = cifo.getValuesForColumn(pd.getKey(),index,to);
                            if(obj instanceof Long) {
                                long longValue = ((Long)obj).longValue();
                                nsql=nsql+longValue;
                            }
                            else if(obj instanceof String){
                                nsql = nsql +  "'" + escapeQuotes(obj.toString()) + "'";
                            }
                            break;
                        }
                        nsql=nsql+',';
                    }
                    // Drops the trailing comma added after the last token.
                    nsql=nsql.substring(0, nsql.length()-1);
                    insert = nsql;
                }
                // In bulk mode rows are queued with the flag true. Under bulkLock, rows queued
                // before the deadline are counted, and the buffer is flushed when the deadline has
                // passed or the count reaches MAX_ALLOWABLE_INSERT, so a burst can flush before
                // the timer fires.
                if(DataCollectionConstants.BULK_INSERT_INTERVAL!=0) {
                    long curtime=(System.currentTimeMillis()/1000);
                    if(stringVal != null) {
                        comtorel.saveData(time, stringVal, pd.getId(),index, pd.getStatsDataTableName(), insert, true);
                    }
                    else {
                        comtorel.saveData(time, longVal, pd.getId(),index, pd.getStatsDataTableName(), insert, true);
                    }
                    synchronized(bulkLock) {
                        if(curtime<updateTime) {
                            maxinsert=maxinsert+1;
                        }
                        if(curtime>=updateTime || maxinsert==DataCollectionConstants.MAX_ALLOWABLE_INSERT ) {
                            saveBulkData();
                        }
                    }
                }
                else {
                    // Without bulk mode each row is written at once, within the caller's
                    // transaction.
                    if(stringVal != null) {
                        comtorel.saveData(time, stringVal, pd.getId(),index, pd.getStatsDataTableName(), insert, false );
                    }
                    else {
                        comtorel.saveData(time, longVal, pd.getId(),index, pd.getStatsDataTableName(), insert, false );
                    }      
                }
			}
			else {
				if(DataCollectionConstants.DEBUGGING_MODE)
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Returning without saving data for ")+ pd.getAgent()+": "+pd.getOid()+NmsUtil.GetString(". This corresponds to the PolledData of ID ")+pd.getId(), 2);
			}
		}
		catch(Exception nse) {
			throw nse;
		}
	}

    /**
     * Doubles each single quote so that a value can sit inside a quoted SQL literal: it's becomes
     * it''s. null stays null and is then concatenated as the text null.
     */
    private static String escapeQuotes(String value) {
        if(value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Failures are printed and swallowed, so the caller goes on as though a transaction were open.
     */
    private void begin() {
        try {
            transapi.begin();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NotSupportedException only means the timeout could not be set, so it is silently ignored.
     */
    void begin(int timeout) {
        try {
            transapi.begin(timeout);
        }
        catch(NotSupportedException notsupp) {
            // ignored when the timeout couldn't be set
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message selects the plain rollback; rollback errors are printed and swallowed.
     */
    private void rollback(String str) {
        try {
            if(str==null) {
                transapi.rollback();
            }
            else {
                transapi.rollback(str);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike begin and rollback, a commit failure is rethrown unchecked so that callers' catch
     * blocks can roll back.
     */
    private void commit() {
        try {
            transapi.commit();
        }
        catch(Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

	void setInsertHash(Hashtable ht) {
		insertHash = ht;
	}

	void setProviderHash(Hashtable ht) {
		providerHash = ht;
	}
    /**
     * Keeps the polled data assigned to this poller or to the primary poller and skips null
     * entries; each non-null entry must carry a poller name, since equals is called on it.
     */
    public Vector checkForPollerForPd(Vector pdatas) {
		Vector pdVect = new Vector();
		Enumeration en = pdatas.elements();
		while(en.hasMoreElements()) {
			PolledData pd = (PolledData)en.nextElement();
			if(pd == null) continue;
            String pollerName = pd.getPollerName();
            if(pollerName.equals(PollerUtil.POLLER_NAME) || pollerName.equals(PollerUtil.PRIMARY_POLLER_NAME)) {
			    pdVect.addElement(pd);
            }
		}
		return pdVect;
	}

    /**
     * Builds the decoder named by the dataDecoder entry of the interfaces list through its
     * no-argument constructor. With no entry it returns null; if instantiation fails, it logs and
     * also returns null.
     */
    private DataDecoder getDataDecoder() {
        Properties p = NmsUtil.loadInterfacesList();
        String className = (String)p.get("dataDecoder");
        if(className!=null) {
            DataDecoder decoder = null;
            try {
                decoder = (DataDecoder)(Class.forName(className).newInstance());
            }
            catch(Exception e) {
                NmsLogMgr.POLLERR.fail("Error in getting DataDecoder class "+ e.getMessage(),e);
            }
            return decoder;
        }
        else {
            return null;
        }
    }

	/**
	 * A configured handler that accepts this poll supplies the instances; otherwise they are read
	 * from the poll's stats table with "current". Errors are logged and return null.
	 */
	public Vector getInstances(MultiplePolledData mpd) {

		if(mpd == null) {
			return null;
		}

		if((dataHandler != null) && (dataHandler.canHandleRequest(mpd))) {
			return dataHandler.getInstances(mpd);
		}
		try {
			return comtorel.getInstances(mpd.getStatsDataTableName(),  mpd.getId(), "current" );
		}
		catch(Exception e) {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in getting the instances of MultiplePolledData")+mpd.getKey()+""+e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * Same reflective loading as getDataDecoder, using the dataHandler entry; a null result makes
	 * getInstances fall back to the database.
	 */
	private DataRequestHandler getDataHandler() {

        Properties p = NmsUtil.loadInterfacesList();

        String className = (String)p.get("dataHandler");

        if(className!=null) {
            DataRequestHandler dataHandler = null;
            try {
                dataHandler = (DataRequestHandler)(Class.forName(className).newInstance());
            }
            catch(Exception e) {
                NmsLogMgr.POLLERR.fail("Error in getting DataRequestHandlerclass "+ e.getMessage(),e);
            }
            return dataHandler;
        }
        else {
            return null;
        }
	}
    
    /**
     * Chooses the string or numeric threshold check and the per-instance or single form. A poll
     * flagged as multiple but not built as MultiplePolledData is checked through a temporary copy
     * with the same ID, owner and properties, so state changes land on the copy. Single polls pass
     * -1 as the time argument.
     */
    private void applyThresholds(long val, String stringVals,String inst, PolledData pd) throws  Exception
    {

        MultiplePolledData mpd = null;
        if(stringVals != null) {
            if(pd.getIsMultiplePolledData()) {
                try {
                    mpd = (MultiplePolledData)pd;
                    ((MultiplePolledData)pd).checkAgainstThresholds(stringVals,inst);
                }
                catch(ClassCastException cce) {
                    mpd = new MultiplePolledData();
                    mpd.setId(pd.getId());
                    mpd.setOwnerName(pd.getOwnerName());
                    mpd.setProperties(pd.getProperties());
                    mpd.checkAgainstThresholds(stringVals,inst);
                }
            }
            else {
                pd.checkAgainstThresholds(-1, stringVals);
            }
        }
        else {
            if(pd.getIsMultiplePolledData()) {
                try {
                    mpd = (MultiplePolledData)pd;
                    ((MultiplePolledData)pd).checkAgainstThresholds(val,inst);
                }
                catch(ClassCastException cce) {
                    mpd = new MultiplePolledData();
                    mpd.setId(pd.getId());
                    mpd.setOwnerName(pd.getOwnerName());
                    mpd.setProperties(pd.getProperties());
                    mpd.checkAgainstThresholds(val,inst);
                }
            }
            else   {
                pd.checkAgainstThresholds(-1,val);
            }
        }
    }
	/**
	 * Attaches an observer only when the key exists in the store; unknown keys and lookup errors
	 * are logged and ignored. Each key has one notifier, so repeated registrations for a key share
	 * it.
	 */
	public void registerForData(String key,PollObserver pollob) {
		PolledData pd = null;
	try {
		pd = (PolledData)comapi.getObject(key);	
		if(pd == null){
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No such polleddata for registering pollobserver -")+key, 2);
			return;
		}
	}
    catch(Exception nse) {
    	NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in getting the Object with key ") + key + NmsUtil.GetString(" for registering as observer") + nse.getMessage(),nse);
	return ;
	}
	   	
	
	if(pollObservers == null){
           pollObservers = new Hashtable();
	}
	
	if( pollObservers.containsKey(key)) {
		 
	   PDSpecificNotifier notifier  = (PDSpecificNotifier)pollObservers.get(key);
           notifier.addObserver(pollob);
			
	}         
	else {
		PDSpecificNotifier notifier = new PDSpecificNotifier();
		notifier.addObserver(pollob);
		pollObservers.put(key,notifier);
	}	
   
	
	}
	/**
	 * A notifier left with no observers is removed, so notifyData skips that key from then on.
	 */
	public void deregisterForData(String key,PollObserver pollob) {
	
	  if(pollObservers != null){
		 PDSpecificNotifier notifier  = (PDSpecificNotifier)pollObservers.get(key);
		 if(notifier != null) {
			notifier.deleteObserver(pollob);
			if(notifier.countObservers() == 0)
				pollObservers.remove(key);
		 }
		else {	
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No PollObserver has been registered for ")+key,2);
		}
	  }
	}

	/**
	 * A null observer is logged as a failure and not added.
	 */
	public void registerForAllData(PollObserver pollob)throws RemoteException {
			if(pollob != null) {
                allDataNotifier.addObserver(pollob);
			}
			else
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("PollObserver is null "),null);
					
	}
	public void deregisterForAllData(PollObserver pollob)throws RemoteException {
			allDataNotifier.deleteObserver(pollob);
	}

	/**
	 * Each agent gets one notifier shared by all its observers; a null observer is silently
	 * ignored here.
	 */
	public void registerForDataFromAgent(String agent,PollObserver pollob)throws RemoteException{

			if(pollob != null) {
			
				if(agentObservers == null){
					agentObservers = new Hashtable();
				}
	
				if( agentObservers.containsKey(agent)) {
			 		
			   		AgentSpecificNotifier notifier  = (AgentSpecificNotifier)agentObservers.get(agent);
			   		notifier.addObserver(pollob);
				}         
				else {
					AgentSpecificNotifier notifier = new AgentSpecificNotifier();
					notifier.addObserver(pollob);
					agentObservers.put(agent,notifier);
				}
			}
	}
	/**
	 * Removes the agent's entry once its last observer leaves; an unknown agent is only logged.
	 */
	public void  deregisterForDataFromAgent(String agent,PollObserver pollob)throws RemoteException{ 
	
  		if(agentObservers != null){
			 AgentSpecificNotifier notifier  = (AgentSpecificNotifier)agentObservers.get(agent);
			 if(notifier != null) {
				notifier.deleteObserver(pollob);
				if(notifier.countObservers() == 0)
					agentObservers.remove(agent);
			 }
			else {	
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No PollObserver is registered for ")+agent,2);
			}
	  	}
	}

	/**
	 * Called only when pollObservers exists; a key with no notifier is skipped. A non-null string
	 * value takes precedence over the numeric one.
	 */
	private void notifyData(long time, long longVal, String stringVal, PolledData pd) {


		PDSpecificNotifier notifier  = (PDSpecificNotifier)pollObservers.get(pd.getKey());
		if(notifier != null) {

            if(stringVal != null) {
		 	    notifier.notify(pd.getKey(), time, stringVal);
			}
            else {
                notifier.notify(pd.getKey(), time, longVal);
            }
		}
	}

	/**
	 * Called only when agentObservers exists; the whole CollectedInfo goes to the notifier for its
	 * agent.
	 */
	private void notifyDataFromAgent(CollectedInfo colinfo, String agent){

		AgentSpecificNotifier notifierForAgent  = (AgentSpecificNotifier)agentObservers.get(agent);	
			if(notifierForAgent != null)         
            {
                notifierForAgent.notify(colinfo);
            }   
	}

    /**
     * Writes a text file under rootDir/reports named from the current month, day, year, hour and
     * minute, so two runs in the same minute share a name. It returns false on any failure while
     * querying or writing; if the file could not be opened, writer stays null and the first row
     * raises an exception that is caught here.
     */
    public boolean generateConsolidatedReport(Properties tableProps) {
        Calendar calen = Calendar.getInstance();
        String fileName = "Consolidated_Report_at_"+(calen.get(Calendar.MONTH)+1)+"_"+calen.get(Calendar.DATE)+"_"+calen.get(Calendar.YEAR)+"_"+calen.get(Calendar.HOUR_OF_DAY)+"_"+calen.get(Calendar.MINUTE)+".txt";
        PrintWriter writer = null;
        String tableName = tableProps.getProperty("TARGET_TABLE_NAME");
        String ttime = tableProps.getProperty("TARGET_TIME_FIELD");
        File direc = new File(PureUtils.rootDir+"reports");
        // mkdir creates only the last directory level, so rootDir itself must already exist.
        if(!direc.exists()) {
            direc.mkdir();
        }
        try {
            writer = new PrintWriter(PureUtils.rootDir+"reports"+File.separator+fileName);
        } catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while opening the file : ")+fileName+" "+exp.getMessage(),exp);
        }
        java.sql.PreparedStatement timePs = null;
        java.sql.ResultSet timeRs = null;
        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet valueRs = null;
        begin();
        try {
            String valuesSelectQuery = "select INSERTTIME from PollerDetails where POLLERNAME='"+PollerUtil.PRIMARY_POLLER_NAME+"'";
            timePs = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
            timeRs = NmsUtil.relapi.executeQuery(timePs);
            long timeMillis = 0;
            // If several rows match, the last one read wins; with no rows the cutoff stays 0 and
            // every row of the target table is exported.
            while(timeRs.next()) {
                timeMillis = timeRs.getLong(1);
            }
            valuesSelectQuery = "select * from "+tableName+" where "+ttime+" > "+timeMillis;
            NmsLogMgr.MISCUSER.log(valuesSelectQuery,4);
            ps = NmsUtil.relapi.getPreparedStatement(valuesSelectQuery);
            valueRs = NmsUtil.relapi.executeQuery(ps);
            String insertString = null;
            // The target table's first seven columns are read by position as key, entity, time,
            // average, minimum, maximum and interval; only the entity is quoted in the output
            // line.
            while(valueRs.next()) {
                String keyValue = valueRs.getString(1);
                String entityValue = valueRs.getString(2);
                String timeValue = valueRs.getString(3);
                String avgValue = valueRs.getString(4);
                String minValue = valueRs.getString( 5);
                String maxValue = valueRs.getString( 6);
                String timeInterval = valueRs.getString(7);
                insertString = keyValue + ",'" + entityValue + "'," + timeValue + "," + avgValue + "," + minValue + "," + maxValue + "," + timeInterval;
                writer.println(insertString);
            } 
            commit();
        } catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while generating consolidated report : ")+exp.getMessage(),exp);
            rollback(exp.getMessage());
            return false;
        } finally {
            if(valueRs != null) {
                try { valueRs.close(); } catch (Exception rsEx) {}
            }
            if(ps != null) {
                try { ps.close(); } catch (Exception psEx) {}
            }
            if(writer != null) {
                writer.close();
            }
            if(timeRs != null) {
                try{timeRs.close();} catch(Exception rsEx) {}
            }
            if(timePs != null) {
                try{timePs.close();} catch(Exception psEx) {}
            }
        }
        return true;
    }

    /**
     * Flushes the bulk buffer and then always schedules itself again, even after a failure, so the
     * timer loop keeps running.
     */
    class BulkDataSaver implements Runnable
    {
        public void run() {
	        try {   
                saveBulkData();
	        } 
            catch(Exception e) {
                NmsLogMgr.POLLERR.fail("Error in saving bulk data: "+e,e);
            }
            schedule();
        }
    }
    /**
     * Flushes only when rows are pending, but always moves the deadline one interval on from now,
     * so an empty flush still pushes the next one back.
     */
    void saveBulkData() throws Exception {
        synchronized(bulkLock) {
            if(maxinsert>0) {
                maxinsert=0;
                comtorel.saveBulkData();
            }
            updateTime=((System.currentTimeMillis()/1000)+(DataCollectionConstants.BULK_INSERT_INTERVAL));        
        }
    }
    
    void schedule() {
		// updateTime is in seconds, so it is multiplied by 1000 to give the absolute run time in
		// ms.
		NmsUtil.scheduler.scheduleTask(new BulkDataSaver(), new java.util.Date(updateTime * 1000).getTime());
    }

    /**
     * Keeps the adapter's copy of the count equal to this one.
     */
    public void setPolledDataCount(long count) {
        pdCount = count;
        comtorel.setPdCount(count);
    }

    public long getPolledDataCount() {
        return pdCount;
    }

    /**
     * Used after bulk deletes so the count matches the database rather than guessing how many rows
     * went.
     */
    public void setPDCountFromDB() {
        long count = comtorel.fetchPDCountFromDB();
        setPolledDataCount(count);
    }

    /**
     * Deletes every polled data row whose ID is above 0 in one transaction; the in-memory count is
     * not changed here.
     */
    public void resetPolledDataTable() {
        String sqlQuery = "delete from PolledData where " + RelationalUtil.getAlias("id") + " > 0";
        begin(-1);
        try {
            comtorel.commonRel.execute(sqlQuery);
            commit();
        }catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Execption while deleting contents of PolledData table : ")+exp.getMessage(),exp);
            rollback(exp.getMessage());
        }
    }

    /**
     * Both tables are cleared in one transaction, so a failure on the second rolls back the first.
     */
    public void resetSnmpV3Tables() {
        String sqlQuery = "delete from ENGINETABLE";
        String sqlQuery2 = "delete from USMTABLE";
        begin(-1);
        try {
            comtorel.commonRel.execute(sqlQuery);
            comtorel.commonRel.execute(sqlQuery2);
            commit();
        }catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Execption while deleting contents of SNMP V3 tables : ")+exp.getMessage(),exp);
            rollback(exp.getMessage());
        }
    }

    void setClassNameInRunPoll(CustomDataCollection che) {
        RunPoll.checkForConnection=che;
    }

    /**
     * Deletes by polling object only when the database is not shared; the count is re-read from
     * the database in either case.
     */
    public void deletePolledData(String pollingObjName) {
        if(!PollerUtil.IS_COMMON_DB) {
            try {
                comtorel.deletePolledDatas(pollingObjName);
            }
            catch(Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while deleting polledData of specific PO : ")+exp.getMessage(),exp);
            }
        }
        setPDCountFromDB();
    }

    public void deletePolledData(String poName, String oidName) {
        if(!PollerUtil.IS_COMMON_DB) {
            try {
                comtorel.deletePDsForPO(poName, oidName);
            }
            catch(Exception exp) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while deleting polledData of specific oids : ")+exp.getMessage(),exp);
            }
        }
        setPDCountFromDB();
    }

    /**
     * With a shared database, enabling only wakes the scheduler with the caller's time. Otherwise
     * the status is stored, and enabling reschedules the polling object 5 seconds from now,
     * overriding the passed time. Failures are logged.
     */
    public void updateStatusForPO(String poName, boolean status, long time) {
        if(PollerUtil.IS_COMMON_DB && status) {
            RunPoll.notifySchedulerAboutNewPoll(time);
            return;
        }
        try {
            comtorel.updateStatusForPO(poName, status);
            if(status) {
                time = System.currentTimeMillis()+5000;
                comtorel.updateTimevalForPO(poName,null,time);
                RunPoll.notifySchedulerAboutNewPoll(time);
            }
        }catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating polledData for status change of PO : ")+exp.getMessage(),exp);
        }
    }

    /**
     * A no-op with a shared database; otherwise the adapter applies the property string, and
     * failures are logged.
     */
    public void modifyPropsForPO(String poName, String oidName, String props) {
        if(PollerUtil.IS_COMMON_DB) {
            return;
        }
        try {
            comtorel.modifyPropsForPO(poName,oidName,props);
        }catch(Exception exp) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating polledData for property change of PO : ")+exp.getMessage(),exp);
        }
    }

    /**
     * Runs the same start-up steps as startPoller but sets neither initialization flag, and
     * reports failure as false instead of throwing.
     */
    boolean startDataPolling() {
        try {
            initialize();
            startScheduler();
            return true;
        }
        catch(Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while starting data polling"),e);
            return false;
        }
    }

    /**
     * Needs an engine entry and a non-empty USM list; otherwise it logs and adds nothing. The
     * entries are added to the SNMP target's engine and USM tables, and each USM element must be a
     * USMUserEntry.
     */
    public void persistV3Props(Hashtable props) {
        SnmpEngineEntry engEntry = (SnmpEngineEntry)props.get("EngineEntry");
        Vector usmEntries = (Vector)props.get("USMTableEntries");
        if(engEntry==null || usmEntries == null || usmEntries.size()==0) {
            NmsLogMgr.POLLERR .log(NmsUtil.GetString("Invalid entries found while persisting v3 properties."), 3);
            return;
        }
        PureServerUtils.getSnmpTarget().getSnmpEngineTable().addEntry( engEntry );
        for(int i=0; i < usmEntries.size(); i++) 
        {
            USMUserEntry entry = (USMUserEntry)usmEntries.elementAt(i);
            PureServerUtils.getSnmpTarget().getUSMTable().addEntry(entry);
        }
    }
}
