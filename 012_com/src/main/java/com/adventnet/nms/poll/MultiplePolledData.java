/*
 * Extends polled data so one poll definition can cover many indexed instances, each with its own
 * threshold names and its own remembered severity and failure count. The two
 * checkAgainstThresholds methods handle each collected value: they mark the current instance,
 * optionally append a CSV log row, restore that index's saved severity state, run the threshold
 * check and store the result. The severity state lives in a static table shared by all instances,
 * keyed by id and then by index.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <P>The class <CODE>MultiplePolledData</CODE> is an extension of PolledData.
 * MultiplePolledData is used when the Host has some indexed objects. It keeps the
 * threshold names and the previous severity separately for every index.
 * The other details are same as the PolledData.
 *
 * @see com.adventnet.nms.poll.PolledData
 */
public class MultiplePolledData extends PolledData implements Serializable,DBInterface
{
  /**
   * Shared by every instance: maps the id as a string (getId()+"") to a table from index to
   * SeverityObject, so a clone with the same id sees the same severity history.
   */
  private static Hashtable prevSeverHash=new Hashtable();
  /**
   * Maps an index to a Vector of threshold names; while it is empty, getThresholdNames falls back
   * to the parent's single list.
   */
  private Hashtable indxThreshHash=new Hashtable();
  String currentIndex="";
    
  /** Forgets the severities of the indexes of this polled data's id. */
  void clearPrevSeverityCache(){
    // Only this id's table is removed; other ids keep their history.
    prevSeverHash.remove(getId()+"");
  }

  public void setCurrentIndex(String value){
  	currentIndex = value;
  }
  public String getCurrentIndex(){
  	return currentIndex ;
  }

  /**
   * Numeric variant: on the first call with an unknown numeric type (-1) it marks the data as type
   * 1 and, inside the poller with a poll API, pushes that to the remote side; failures there are
   * only logged.
   */
  public void checkAgainstThresholds(long collectedValue,String currentIndex)
  {
    if(getNumericType() == -1)
    {
      setNumericType(1);
      if (isPoller && pollapi != null ){
	    try{
	      pollapi.updateNumericTypeOfPd(getKey(),1);
	    }catch(RemoteException e1){
	      NmsLogMgr.POLLERR.fail(e1.getMessage(), e1);
	    }catch(Exception ex){
	      CommonUtilCarrier.getInstance().err(ex.getMessage());
	    }
      }
    }
    // Set before the threshold check, which receives this object and can read them.
    this.currentIndex = currentIndex;
    setInstance( currentIndex );
    setExtension("Of Instance "+currentIndex);
    if(getLogDirectly()) 
      logData(getLogFile(),currentIndex,String.valueOf(collectedValue));
    if(getThreshold()){
      int curstatus=SeverityInfo.getInstance().getClear();
      String policyName="";
      SeverityObject obj=null;
      Hashtable indx_severHash = (Hashtable)prevSeverHash.get(getId()+"");
      // An unseen id or index starts from clear with no failures; otherwise this index's saved
      // severity and failure count are restored, so the check compares against this index's
      // history and not another's.
      if((indx_severHash==null) || ((obj=(SeverityObject)indx_severHash.get(currentIndex))==null)){
        setPreviousSeverity(curstatus);
	setFailureCount(0);
      }
      else{
        setPreviousSeverity(obj.severityVal);
        setFailureCount(obj.failureCountVal);
      }
      try{
        policyName=getPolicyName();
        if (policyName==null) policyName="";
        // If the check throws, curstatus stays clear, and clear is what gets stored for this
        // index.
        curstatus=ThresholdUtil.checkThreshold(collectedValue,policyName,this);
      }
      catch(Exception ex){
	ex.printStackTrace(); 
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error checking threshold of ")+getOid()+getName(),ex);
      }
      // The table for an id is created lazily, after its first threshold check.
      if(indx_severHash==null){
	indx_severHash=new Hashtable();
	prevSeverHash.put(getId()+"",indx_severHash);
      }
      // Saves the new severity and the failure count, which the check may have changed, for the
      // next value of this index.
      indx_severHash.put(currentIndex,new SeverityObject(curstatus,getFailureCount()));
    }
  }

  /**
   * String variant: same flow, but it marks numeric type 2 and passes the raw string to the
   * threshold check.
   */
  void checkAgainstThresholds(String collectedValue,String currentIndex){
    
    if(getNumericType() == -1)
    {
      setNumericType(2);
      if (isPoller && pollapi != null ){
	    try{
	      pollapi.updateNumericTypeOfPd(getKey(),2);
	    }catch(RemoteException e1){
	      NmsLogMgr.POLLERR.fail(e1.getMessage(), e1);
	    }catch(Exception ex){
	      CommonUtilCarrier.getInstance().err(ex.getMessage());
	    }
      }
    }
    this.currentIndex = currentIndex;
    setInstance( currentIndex );
    setExtension("Of Instance "+currentIndex);
    if(getLogDirectly()) logData(getLogFile(),currentIndex,collectedValue);
    if(getThreshold()){
      int curstatus=SeverityInfo.getInstance().getClear();
      String policyName="";
      String value = "";
      String name = "";
      SeverityObject obj=null;
      Hashtable indx_severHash = (Hashtable)prevSeverHash.get(getId()+"");
      if((indx_severHash==null) || ((obj=(SeverityObject)indx_severHash.get(currentIndex))==null)){
        setPreviousSeverity(curstatus);
	setFailureCount(0);
      }
      else{
        setPreviousSeverity(obj.severityVal);
        setFailureCount(obj.failureCountVal);
      }
      try{
	policyName=getPolicyName();
        if (policyName==null) policyName="";
	curstatus= ThresholdUtil.checkThreshold(collectedValue,policyName,this);
      }
      catch(Exception ex){
        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error checking threshold of ")+getOid()+getName(),ex);
      }
      if(indx_severHash==null){
	indx_severHash=new Hashtable();
	prevSeverHash.put(getId()+"",indx_severHash);
      }
      indx_severHash.put(currentIndex,new SeverityObject(curstatus,getFailureCount()));
    }
  }

  /**
   * Appends one CSV row per value; a null log file means no logging. The header row is written
   * only when the file does not exist yet; an existing file that cannot be written is skipped with
   * a message on standard error.
   */
  void logData(String logFile,String index,String data)
  {
    if(logFile == null){ return; }
    StringBuffer out = new StringBuffer();
    File f = new File(logFile);
    if(f.exists()){
      if(!f.canWrite()){
	System.err.println(CommonUtilCarrier.getInstance().GetString(NmsUtil.GetString("Cannot open file for writing :"))+logFile);
	return;
      }
      }else{
	out.append("Name,Agent_Hostname,ObjectID,Date,Index,Value\n");
      }
      try{
	out.append(getName()+","
		  +getAgent()+","
		  +getOid()+","
		  +new Date()+","
		  +index+","
		  +data+"\n");
	RandomAccessFile raf=new RandomAccessFile(f,"rw");
	try{
	// Seeking to the end appends the row instead of overwriting earlier rows.
	raf.seek(raf.length());
	raf.write(out.toString().getBytes());
	}finally{
	raf.close();
	}
      }
      catch(IOException e)
      {
	System.err.println(CommonUtilCarrier.getInstance().GetString(NmsUtil.GetString("Error writing to:"))+logFile+":"+e);
      }
  }
  
  /**
  *
  * override to first reset the per-index threshold table
  */
  public void setProperties(Properties p)
  {
    	// The per-index table is cleared whenever thresholdList is given, but it is only replaced,
    	// and the key only removed from p, when the value contains '='; otherwise the parent
    	// receives it as a plain list.
    	String pList = p.getProperty("thresholdList");
	if (pList != null)
	{
	  indxThreshHash.clear();
	  if (pList.indexOf("=") > -1) {
            indxThreshHash = (Hashtable) PollUtil.convertCSVToHash(pList);
	    p.remove("thresholdList");	
	  }
	}
	super.setProperties(p);
	setIsMultiplePolledData(true);
  }
  
  public Properties getProperties(){
    Properties p = new Properties();
    setIsMultiplePolledData(true);
    // The parent's properties replace the empty set made above; thresholdList is added back as CSV
    // only when per-index names exist, mirroring setProperties.
    p = super.getProperties();
	  if(indxThreshHash.size() > 0)
	  	p.put("thresholdList", PollUtil.convertHashToCSV(indxThreshHash));
  	
	return p;
  }
    public Object clone(){
	// Copies through a getProperties/setProperties round trip, with the id set separately.
	MultiplePolledData newdata = new MultiplePolledData();
	newdata.setId( getId() ); // the clone keeps the same id
	newdata.setProperties(this.getProperties());
	return newdata;
	}

    /**
     * A null vector leaves any existing entry for the index untouched.
     */
    public void setThresholdNames(String currentIndex,Vector v)
    {
	if(v==null)
	    return ; // do nothing
	else 
	    indxThreshHash.put(currentIndex,v);
    }
    public void setMulThresholdNames(Hashtable thresholdHash)
    {
	if(thresholdHash==null) return ; // do nothing
	// Keeps the caller's table itself, so later changes through either reference affect both.
	indxThreshHash = thresholdHash ;
     
    }

    /**
     * Falls back to the parent's list only when no per-index names exist at all; if some exist but
     * none for this index, the result is null.
     */
    public Vector getThresholdNames(String currentIndex)
    {	
        if(indxThreshHash.size() > 0)
	  {
           Object v = indxThreshHash.get(currentIndex);
	   if(v !=null) return (Vector) v;
          }else{
	  return super.getThresholdNames();
        }
       return null;
    }
    
    public Hashtable getMulThresholdNames(){
      return indxThreshHash;
    }
    /**
     * Replaces the whole index table of the given id with one clear entry for currentIndex, so the
     * saved states of all other indexes of that id are dropped.
     */
    public void handleAlarmClearAndDelete(long id,String currentIndex){
      Hashtable indxHash = new Hashtable();
      indxHash.put(currentIndex,new SeverityObject(SeverityInfo.getInstance().getClear(),0));
      prevSeverHash.put(id+"",indxHash);
    }    
   /**
    * Combined status over all indexes of the id string: starts at clear and keeps the smallest
    * saved value, e.g. saved values 4 and 2 give 2, and never a value above clear; an unknown id
    * gives clear.
    */
   public int getCurrentStatus(String id){
     int clearStat=SeverityInfo.getInstance().getClear();
     Hashtable mulIndxHash = (Hashtable)prevSeverHash.get(id);
     if(mulIndxHash==null){
       return clearStat;
     }
     Enumeration e=mulIndxHash.elements();
     while(e.hasMoreElements()){
       int sev=((SeverityObject)e.nextElement()).severityVal;
       if(sev<clearStat){
         clearStat=sev;
       }
     }
     return clearStat;
   } 

   /**
    * Same rule for one index: a saved value below clear is returned, and anything else, including
    * a missing index, gives clear.
    */
   public int getCurrentStatus(String id,String currentIndex)
   {
     int clearStat=SeverityInfo.getInstance().getClear();
     SeverityObject obj=null;
     Hashtable mulIndxHash = (Hashtable)prevSeverHash.get(id);
     if(mulIndxHash==null)
     {
	return clearStat;
     }
     obj=(SeverityObject)mulIndxHash.get(currentIndex);
     if ((obj !=null) && (obj.severityVal < clearStat))
     {
          return obj.severityVal;
     }
     return clearStat;
   }
  

  

  /**
   * Per-index state kept between checks: the last severity and failure count.
   */
  class SeverityObject
  {
    int severityVal;
    int failureCountVal;
    SeverityObject(int severityVal,int failureCountVal){
      this.severityVal      = severityVal;
      this.failureCountVal  = failureCountVal;
    }
  }
    
}
