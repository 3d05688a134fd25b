/*
 * Holds one row of redo log data for a monitored resource and converts it to and from a flat
 * Properties map of string values. getProperties starts from the map the superclass returns and
 * adds this class's fields. setProperties takes this class's keys out of the map it is given and
 * passes what is left to the superclass. getKey and getKeyName produce matching tab-separated
 * value and name strings, and the member is the part that sets rows of the same resource,
 * component and collection time apart.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

public class RedoLogs extends ApplnData{

	private String firstTime = null;

	private String archive = null;

	private int sequence = 0;

	private int members = 0;

	private String status = null;

	private String member = null;

	private String mstatus = null;

	private String thread = null;

	private String groupName = null;

	/**
	 * Held as an int, so a stored text of 3000000000 fails to parse in setProperties and the
	 * previous value stays.
	 */
	private int bytes = 0;

	public String getFirstTime(){
		return this.firstTime;
	}

	public void setFirstTime(String firstTime){
		this.firstTime = firstTime;
	}

	public String getArchive(){
		return this.archive;
	}

	public void setArchive(String archive){
		this.archive = archive;
	}

	public int getSequence(){
		return this.sequence;
	}

	public void setSequence(int sequence){
		this.sequence = sequence;
	}

	public int getMembers(){
		return this.members;
	}

	public void setMembers(int members){
		this.members = members;
	}

	public String getStatus(){
		return this.status;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getMember(){
		return this.member;
	}

	public void setMember(String member){
		this.member = member;
	}

	public String getMstatus(){
		return this.mstatus;
	}

	public void setMstatus(String mstatus){
		this.mstatus = mstatus;
	}

	public String getThread(){
		return this.thread;
	}

	public void setThread(String thread){
		this.thread = thread;
	}

	public String getGroupName(){
		return this.groupName;
	}

	public void setGroupName(String groupName){
		this.groupName = groupName;
	}

	public int getBytes(){
		return this.bytes;
	}

	public void setBytes(int bytes){
		this.bytes = bytes;
	}

	/**
	 * Joins resource name, component name, member and collection time with tabs, in the order
	 * getKeyName lists them; a null member is appended by StringBuffer as the text null.
	 */
	public String getKey(){

		StringBuffer keyBuffer = new StringBuffer();

		keyBuffer.append(super.getResourceName());
		keyBuffer.append("\t");
		keyBuffer.append(super.getComponentName());
		keyBuffer.append("\t");
		keyBuffer.append(getMember());
		keyBuffer.append("\t");
		keyBuffer.append(super.getCollectionTime());

		return keyBuffer.toString();
	}

	public  String getKeyName(){

		return "resourceName\tcomponentName\tmember\tcollectionTime";
	}

	public Properties getProperties() {

		Properties props = super.getProperties();

		// String fields are put only when non-null, because Properties rejects null values; the
		// int fields below are always put, so an unset count appears as 0.
		if(this.firstTime != null )
		{
			props.put("firstTime",firstTime);
		}
		if(this.archive != null )
		{
			props.put("archive",archive);
		}
                props.put("sequence",String.valueOf(this.sequence));
		props.put("members",String.valueOf(this.members));
		if(this.status != null )
		{
			props.put("status",status);
		}
		if(this.member != null )
		{
			props.put("member",member);
		}
		if(this.mstatus != null )
		{
			props.put("mstatus",mstatus);
		}
		if(this.thread != null )
		{
			props.put("thread",thread);
		}
		if(this.groupName != null )
		{
			props.put("groupName",groupName);
		}
                props.put("bytes",String.valueOf(this.bytes));

		return props;
	}

	public void setProperties(Properties props) {
		String temp = null;

		// Each known key is removed, not just read, so the map passed to the superclass at the end
		// holds only keys this class did not take; an absent key leaves its field as it was.
		if((temp = (String)props.remove("firstTime")) != null )
		{
			firstTime = temp;
		}

		if((temp = (String)props.remove("archive")) != null )
		{
			archive = temp;
		}

		if((temp = (String)props.remove("sequence")) != null )
		{
			try
			{
						// A text such as 4.2 or an empty string throws NumberFormatException,
						// which is swallowed: sequence keeps its old value, and the key is still
						// gone from the map.
						sequence = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("members")) != null )
		{
			try
			{
						members = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("status")) != null )
		{
			status = temp;
		}

		if((temp = (String)props.remove("member")) != null )
		{
			member = temp;
		}

		if((temp = (String)props.remove("mstatus")) != null )
		{
			mstatus = temp;
		}

		if((temp = (String)props.remove("thread")) != null )
		{
			thread = temp;
		}

		if((temp = (String)props.remove("groupName")) != null )
		{
			groupName = temp;
		}

		if((temp = (String)props.remove("bytes")) != null )
		{
			try
			{
						bytes = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		// Runs last, so the superclass sees only the leftover entries, and the caller's map has
		// been changed in place.
		super.setProperties(props);
	}

}
