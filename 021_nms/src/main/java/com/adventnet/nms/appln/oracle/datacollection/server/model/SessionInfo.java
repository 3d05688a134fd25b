/*
 * Holds one database session's statistics and converts them to and from a Properties table of
 * strings. The statistics are twelve int fields including the session id, a long elapsed time, and
 * the machine, status and user name strings. The session id sits alongside resource, component and
 * collection time in getKey, and getKeyName gives the matching names. getProperties extends the
 * superclass map, and setProperties takes out its own keys, parses the numbers and forwards the
 * rest to the superclass.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

public class SessionInfo extends ApplnData{
	
	private int logicalReads = 0;

	/**
	 * Stored as a whole number, so a stored text such as 97.5 fails Integer.parseInt and the
	 * previous value is kept.
	 */
	private int buffercacheHitRatio = 0;

	private int cursors = 0;
	
	private int blocksChanged = 0;

	private int cpuUsed = 0;
	
	private int commits = 0;

	private int chainedRows = 0;

	private String machine = null;
	
	private int physicalReads = 0;

	private int memorySorts = 0;

	private String status = null;
	
	private int sessionId = 0;

	private int tableScans = 0;

	private String userName = null;

 	private int diskSorts = 0;
	
	/**
	 * The only long field; setProperties reads it through a double and rounds, unlike the int
	 * fields.
	 */
	private long elapsedTime = 0; 
	
	public int getLogicalReads(){
		return this.logicalReads;
	}

	public void setLogicalReads(int logicalReads){
		this.logicalReads = logicalReads;
	}

	public int getBuffercacheHitRatio(){
		return this.buffercacheHitRatio;
	}

	public void setBuffercacheHitRatio(int buffercacheHitRatio){
		this.buffercacheHitRatio = buffercacheHitRatio;
	}

	public int getCursors(){
		return this.cursors;
	}

	public void setCursors(int cursors){
		this.cursors = cursors;
	}

	public int getBlocksChanged(){
		return this.blocksChanged;
	}

	public void setBlocksChanged(int blocksChanged){
		this.blocksChanged = blocksChanged;
	}

	public int getCpuUsed(){
		return this.cpuUsed;
	}

	public void setCpuUsed(int cpuUsed){
		this.cpuUsed = cpuUsed;
	}

	public int getCommits(){
		return this.commits;
	}

	public void setCommits(int commits){
		this.commits = commits;
	}

	public int getChainedRows(){
		return this.chainedRows;
	}

	public void setChainedRows(int chainedRows){
		this.chainedRows = chainedRows;
	}

	public String getMachine(){
		return this.machine;
	}

	public void setMachine(String machine){
		this.machine = machine;
	}

	public int getPhysicalReads(){
		return this.physicalReads;
	}

	public void setPhysicalReads(int physicalReads){
		this.physicalReads = physicalReads;
	}

	public int getMemorySorts(){
		return this.memorySorts;
	}

	public void setMemorySorts(int memorySorts){
		this.memorySorts = memorySorts;
	}

	public String getStatus(){
		return this.status;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public int getSessionId(){
		return this.sessionId;
	}

	public void setSessionId(int sessionId){
		this.sessionId = sessionId;
	}

	public int getTableScans(){
		return this.tableScans;
	}

	public void setTableScans(int tableScans){
		this.tableScans = tableScans;
	}

	public String getUserName(){
		return this.userName;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	public int getDiskSorts(){
		return this.diskSorts;
	}

	public void setDiskSorts(int diskSorts){
		this.diskSorts = diskSorts;
	}

	public long getElapsedTime(){
		return this.elapsedTime;
	}

	public void setElapsedTime(long  elapsedTime){
		this.elapsedTime = elapsedTime;
	}

	/**
	 * sessionId is an int, so this part is always a number, 0 for a session never given one. For
	 * example, resource r1, component c1 and session 57 give r1, tab, c1, tab, 57, tab, then the
	 * collection time.
	 */
	public String getKey(){

		StringBuffer keyBuffer = new StringBuffer();

		keyBuffer.append(super.getResourceName());
		keyBuffer.append("\t");
		keyBuffer.append(super.getComponentName());
		keyBuffer.append("\t");
		keyBuffer.append(getSessionId());
		keyBuffer.append("\t");
		keyBuffer.append(super.getCollectionTime());

		return keyBuffer.toString();
	}

	public  String getKeyName(){

		return "resourceName\tcomponentName\tsessionId\tcollectionTime";
	}

	public Properties getProperties() {

		Properties props = super.getProperties();

                // All int fields and elapsedTime are always written in decimal; only machine,
                // status and userName are skipped when null, because Properties rejects null
                // values.
                props.put("logicalReads",String.valueOf(this.logicalReads));
                props.put("buffercacheHitRatio",String.valueOf(this.buffercacheHitRatio));
                props.put("cursors",String.valueOf(this.cursors));
                props.put("blocksChanged",String.valueOf(this.blocksChanged));
                props.put("cpuUsed",String.valueOf(this.cpuUsed));
                props.put("commits",String.valueOf(this.commits));
                props.put("chainedRows",String.valueOf(this.chainedRows));
		if(this.machine != null )
		{
			props.put("machine",machine);
		}
                props.put("physicalReads",String.valueOf(this.physicalReads));
                props.put("memorySorts",String.valueOf(this.memorySorts));
		if(this.status != null )
		{
			props.put("status",status);
		}
                props.put("sessionId",String.valueOf(this.sessionId));
                props.put("tableScans",String.valueOf(this.tableScans));
		if(this.userName != null )
		{
			props.put("userName",userName);
		}
                props.put("diskSorts",String.valueOf(this.diskSorts));
		props.put("elapsedTime",String.valueOf(this.elapsedTime));
	
		return props;
	}

	public void setProperties(Properties props) {
		String temp = null;

		// Each known key is removed from the caller's map whether or not its value parses, and a
		// missing key leaves its field unchanged rather than resetting it to 0.
		if((temp = (String)props.remove("logicalReads")) != null )
		{
			try
			{
						logicalReads = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		// Catches any Exception instead of only NumberFormatException; with Integer.parseInt on a
		// non-null string the outcome is the same, and the old value stays.
		if((temp = (String)props.remove("buffercacheHitRatio")) != null )
		{
			try
			{
						buffercacheHitRatio = Integer.parseInt(temp);
			}
			catch(Exception e){
			}
		}

		if((temp = (String)props.remove("cursors")) != null )
		{
			try
			{
						cursors = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("blocksChanged")) != null )
		{
			try
			{
						blocksChanged = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("cpuUsed")) != null )
		{
			try
			{
						cpuUsed = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("commits")) != null )
		{
			try
			{
						commits = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("chainedRows")) != null )
		{
			try
			{
						chainedRows = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("machine")) != null )
		{
			machine = temp;
		}

		if((temp = (String)props.remove("physicalReads")) != null )
		{
			try
			{
						physicalReads = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("memorySorts")) != null )
		{
			try
			{
						memorySorts = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("status")) != null )
		{
			status = temp;
		}

		if((temp = (String)props.remove("sessionId")) != null )
		{
			try
			{
						sessionId = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("tableScans")) != null )
		{
			try
			{
						tableScans = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("userName")) != null )
		{
			userName = temp;
		}

		if((temp = (String)props.remove("diskSorts")) != null )
		{
			try
			{
						diskSorts = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("elapsedTime")) != null )
		{
			try
			{
						// Parsing as a double accepts fractional text: Math.round turns 1234.4
						// into 1234 and 1234.5 into 1235, and the text NaN becomes 0. The
						// whole-number text that getProperties writes comes back unchanged up to 2
						// to the 53rd.
						elapsedTime = Math.round(new Double(temp).doubleValue());
			}
			catch(NumberFormatException e){
			}
		}

		// Runs after all own keys are removed, so the superclass receives only the leftover
		// entries.
		super.setProperties(props);
	}

}
