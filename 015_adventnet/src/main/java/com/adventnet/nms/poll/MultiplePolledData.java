/*
 * Keeps threshold state for each instance of a polled value. Each checkAgainstThresholds call sets
 * the current instance and can append a CSV row to the log file. When thresholds are on, it loads
 * that instance's previous severity and failure count from a static table shared by every
 * MultiplePolledData object, runs ThresholdUtil.checkThreshold, and stores the result back.
 * Threshold-name lists for each index travel through the properties under "thresholdList".
 * handleAlarmClearAndDelete resets one entry of the shared table to clear.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultiplePolledData extends PolledData implements Serializable,DBInterface
{
	// previous severity and failure count, keyed by PolledData key and instance
	private static Hashtable prevSeverHash = new Hashtable();
	/**
	 * Maps an instance index to a Vector of threshold names. While it has any entries,
	 * getThresholdNames reads it instead of the parent's list.
	 */
	private Hashtable indxThreshHash = new Hashtable();
	/**
	 * Set by setCurrentIndex and by each checkAgainstThresholds call to the index being checked.
	 */
	String currentIndex = "";

	public void setCurrentIndex(String index)
	{
		currentIndex = index;
	}
	public String getCurrentIndex() {
		return currentIndex;
	}

    void checkAgainstThresholds(long value, String ix) {
        // A numeric type of -1 means it is not yet known. The first long value fixes it at 1, and
        // the string overload fixes it at 2. In the poller the type is also reported through
        // pollapi; a failure there is only logged and the check goes on.
        if (getNumericType() == -1) {
            setNumericType(1);
            if(PolledData.isPoller && PolledData.pollapi != null){
				try{
					PolledData.pollapi.updateNumericTypeOfPd(getKey(),1);
				}
				catch(RemoteException e){
				    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
				}
                               catch(Exception e){
                                       CommonUtilCarrier.getInstance().err(e.getMessage());
                               }
			}
        }
	currentIndex = ix;
	setInstance(ix);
        setExtension(new StringBuffer().append("Of Instance ").append(ix).toString());
        if (getLogDirectly()) {
	    logData(getLogFile(),ix,String.valueOf(value));
        }
        if (getThreshold()) {
	    int curSev = SeverityInfo.getInstance().getClear();
            String key = "", prevSev = "", failCount = "";
            String tempStr = null;
            // Entries are keyed "key\tindex" and hold "severity\tfailureCount". Loading them first
            // lets the threshold check on this shared object see this instance's own history. With
            // no entry, the check starts from clear with zero failures.
            tempStr = (String)prevSeverHash.get(new StringBuffer().append(getKey()).append("\t").append(ix).toString());
	    if (tempStr != null) {
	        StringTokenizer tempSt = new StringTokenizer(tempStr,"\t");
        	prevSev = tempSt.nextToken();
		failCount = tempSt.nextToken();
                setPreviousSeverity(Integer.parseInt(prevSev));
                setFailureCount(Integer.parseInt(failCount));
            }else {
	    	setPreviousSeverity(curSev);
		setFailureCount(0);
	    }
	    // get the severity under which this is falling now
	    try {
			String type = getPolicyName();
			if (type==null) type="";
			// If this throws, curSev stays clear, and clear is what gets stored for the instance.
			curSev = ThresholdUtil.checkThreshold(value, type, this);
	    } catch(Exception ee) {
		ee.printStackTrace();
	        NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("Error checking threshold of ")).append(getOid()).append(getName()).toString(), ee);
            }
	    // remember the severity and failure count for this instance
	    prevSeverHash.put(new StringBuffer().append(getKey()).append("\t").append(ix).toString(),new StringBuffer().append(String.valueOf(curSev)).append("\t").append(String.valueOf(getFailureCount())).toString());
        }
    }

    // Differs from the checkAgainstThresholds only in the datatype
    // of 'value' parameter.
    void checkAgainstThresholds(String value, String ix){
        if (getNumericType() == -1) {
                setNumericType(2);
		if(PolledData.isPoller && PolledData.pollapi != null){
			try{
				PolledData.pollapi.updateNumericTypeOfPd(getKey(),2);
			}
			catch(RemoteException e){
			    NmsLogMgr.POLLERR.fail(e.getMessage(),e);
			}
                       catch(Exception e){
                               CommonUtilCarrier.getInstance().err(e.getMessage());
                       }
                }
        }
	currentIndex = ix;
        setInstance(ix);
        setExtension(new StringBuffer().append("Of Instance ").append(ix).toString());
	if (getLogDirectly()) {
                logData(getLogFile(),ix,value);
        }

        if (getThreshold()) {
	    int curSev = SeverityInfo.getInstance().getClear();
            String tempStr = null;
            String key = "", prevSev = "", failCount = "";
            // Same "key\tindex" lookup as in the long overload, so string and numeric checks of
            // one instance share an entry.
            tempStr = (String)prevSeverHash.get(new StringBuffer().append(getKey()).append("\t").append(ix).toString());
            if (tempStr != null) {
                StringTokenizer tempSt = new StringTokenizer(tempStr,"\t");
                prevSev = tempSt.nextToken();
                failCount = tempSt.nextToken();
                setPreviousSeverity(Integer.parseInt(prevSev));
                setFailureCount(Integer.parseInt(failCount));
            }else {
		setPreviousSeverity(curSev);
                setFailureCount(0);
            }
	    // get the severity under which this is falling now
	    try {
			String type = getPolicyName();
			if (type==null) type="";
			curSev = ThresholdUtil.checkThreshold(value, type, this);
	    } catch(Exception ee) {
                NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("Error checking threshold of ")).append(getOid()).append(getName()).toString(), ee);
            }
	    // remember the severity and failure count for this instance
	    prevSeverHash.put(new StringBuffer().append(getKey()).append("\t").append(ix).toString(),new StringBuffer().append(String.valueOf(curSev)).append("\t").append(String.valueOf(getFailureCount())).toString());
        }
    }  // - checkAgainstThresholds

	/**
	 * Appends one row "name,agent,oid,date,index,value". The header line is added only when the
	 * file does not exist yet. A null filename does nothing, and an existing file that cannot be
	 * written is reported and skipped.
	 */
	void logData(String filename,String indx,String val){
		if(filename == null)
			return;
    	StringBuffer data = new StringBuffer();
    	File fh = new File(filename);
    	if (fh.exists()) {
        	if (!fh.canWrite()) {
            	System.err.println(new StringBuffer().append(CommonUtilCarrier.getInstance().GetString(NmsUtil.GetString("Cannot open file for writing :"))).append(filename).toString());
	        	return;
    		}
    	}else {         //Write the header
            	data.append("Name,Agent_Hostname,ObjectID,Date,Index,Value\n");
    	}
		try{
        		data.append(new StringBuffer().append(getName()).append(",").append(getAgent()).append(",").append(getOid()).append(",").append(new Date()).append(",").append(indx).append(",").append(val).append("\n").toString());
        		RandomAccessFile rfile = new RandomAccessFile(fh,"rw");
        		try {
        		// Mode "rw" keeps the file's contents, so seeking to its length makes the write an
        		// append rather than an overwrite of the start.
        		rfile.seek(rfile.length());
        		rfile.write(data.toString().getBytes());
        		} finally {
        		rfile.close();
        		}
		}catch (IOException e) {
	    		System.err.println(new StringBuffer().append(CommonUtilCarrier.getInstance().GetString(NmsUtil.GetString("Error writing to:"))).append(filename).append(":").append(e).toString());
		}
    }
    
	// Override PolledData. Enable the multiple polled data flag explicitly.
	public void setProperties(Properties prop)
	{
		String s = prop.getProperty("thresholdList");
		if(s != null)
		{
			indxThreshHash.clear();
			// Only a value containing "=" replaces the map and is removed before the parent sees
			// the properties. Any other non-null value just empties the map and is passed on to
			// the parent unchanged.
			if(s.indexOf("=") > -1)
			{
				indxThreshHash = PollUtil.convertCSVToHash(s);
				prop.remove("thresholdList");
			}
		}
		super.setProperties(prop);
		setIsMultiplePolledData(true);
	}
	// Override PolledData. Enable the multiple polled data flag explicitly.
    public Properties getProperties() 
	{
		Properties prop = new Properties();
		setIsMultiplePolledData(true);
		prop = super.getProperties();
		// The threshold map is written back only when it has entries, in the CSV form
		// setProperties reads.
		if(indxThreshHash.size() > 0 )
			prop.put("thresholdList",PollUtil.convertHashToCSV(indxThreshHash));
		return prop;	
	}
	// Override PolledData.
    public Object clone()
	{
		// The copy gets the id and every property, including the index threshold names, through
		// the same properties round trip.
		MultiplePolledData obj = new MultiplePolledData();
		obj.setId(this.getId());
		obj.setProperties(this.getProperties());
		return obj;
	}
	
	public void setThresholdNames(String ix, Vector vect) {
		if(vect == null)
			return;
		indxThreshHash.put(ix,vect);
	}

	public void setMulThresholdNames(Hashtable hash)
	{
		if(hash == null)
			return;
		// Holds the caller's table itself, so later changes made through either reference are seen
		// by both.
		this.indxThreshHash = hash;
	}

	public Vector getThresholdNames(String ix)
	{
		// Once any index has its own entry, an index without one gets null instead of the parent's
		// list. Only an empty map falls back to super.getThresholdNames().
		if(indxThreshHash.size() > 0)
		{
			Object obj = indxThreshHash.get(ix);
			if(obj != null)
			{
				return (Vector)obj;
			}
			return null;
		}
		return super.getThresholdNames();
	}

	public Hashtable getMulThresholdNames()
	{
		return indxThreshHash;
	}

	public static void handleAlarmClearAndDelete(String sysusrid)
	{
		int sev = SeverityInfo.getInstance().getClear();
		String key = "";
		String failCount = "";
		key = sysusrid;
		failCount = "0";
		// Stores "clear\t0" under the given key as it is. It resets an instance only when the key
		// has the "key\tindex" form built by checkAgainstThresholds.
		String tempStr = new StringBuffer().append(String.valueOf(sev)).append("\t").append(String.valueOf(failCount)).toString();
		prevSeverHash.put(key,tempStr);
        }
}
