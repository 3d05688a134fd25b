/*
 * Holds one rollback segment's collected figures and converts them to and from a Properties table
 * of strings: twelve int counters and sizes, plus the tablespace name, segment name and status as
 * strings. getProperties builds on the superclass map, and setProperties strips its own keys
 * before passing the remainder to the superclass, so each level handles only its own entries.
 * getKey identifies a row by resource, component, segment name and collection time, and getKeyName
 * lists those four names in the same tab-separated order.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

public class RollbackData extends ApplnData{

	/**
	 * Every int field starts at 0 and is written by getProperties even when never set, so a reader
	 * of the map cannot tell a real 0 from a value that was never filled in.
	 */
	private int wraps = 0;

	private String tableSpaceName = null;

	private String segmentName = null;

	private int extend = 0;

	private String status = null;

	private int hwmsize = 0;

	private int nextExtent = 0;

	private int shrinks = 0;

	private int initialExtent = 0;

	private int blocks = 0;

	private int gets = 0;

	private int waits = 0;

	private int currentSize = 0;

	private int maxExtent = 0;

	private int minExtent = 0;

	public int getWraps(){
		return this.wraps;
	}

	public void setWraps(int wraps){
		this.wraps = wraps;
	}

	public String getTableSpaceName(){
		return this.tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName){
		this.tableSpaceName = tableSpaceName;
	}

	public String getSegmentName(){
		return this.segmentName;
	}

	public void setSegmentName(String segmentName){
		this.segmentName = segmentName;
	}

	public int getExtend(){
		return this.extend;
	}

	public void setExtend(int extend){
		this.extend = extend;
	}

	public String getStatus(){
		return this.status;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public int getHwmsize(){
		return this.hwmsize;
	}

	public void setHwmsize(int hwmsize){
		this.hwmsize = hwmsize;
	}

	public int getNextExtent(){
		return this.nextExtent;
	}

	public void setNextExtent(int nextExtent){
		this.nextExtent = nextExtent;
	}

	public int getShrinks(){
		return this.shrinks;
	}

	public void setShrinks(int shrinks){
		this.shrinks = shrinks;
	}

	public int getInitialExtent(){
		return this.initialExtent;
	}

	public void setInitialExtent(int initialExtent){
		this.initialExtent = initialExtent;
	}

	public int getBlocks(){
		return this.blocks;
	}

	public void setBlocks(int blocks){
		this.blocks = blocks;
	}

	public int getGets(){
		return this.gets;
	}

	public void setGets(int gets){
		this.gets = gets;
	}

	public int getWaits(){
		return this.waits;
	}

	public void setWaits(int waits){
		this.waits = waits;
	}

	public int getCurrentSize(){
		return this.currentSize;
	}

	public void setCurrentSize(int currentSize){
		this.currentSize = currentSize;
	}

	public int getMaxExtent(){
		return this.maxExtent;
	}

	public void setMaxExtent(int maxExtent){
		this.maxExtent = maxExtent;
	}

	public int getMinExtent(){
		return this.minExtent;
	}

	public void setMinExtent(int minExtent){
		this.minExtent = minExtent;
	}

	/**
	 * The segment name is the third key part and the tablespace name is not in the key, so two
	 * rows that differ only in tablespace get the same key; a null segment name shows as the text
	 * null.
	 */
	public String getKey(){

		StringBuffer keyBuffer = new StringBuffer();

		keyBuffer.append(super.getResourceName());
		keyBuffer.append("\t");
		keyBuffer.append(super.getComponentName());
		keyBuffer.append("\t");
		keyBuffer.append(getSegmentName());
		keyBuffer.append("\t");
		keyBuffer.append(super.getCollectionTime());

		return keyBuffer.toString();
	}

	/**
	 * Each name lines up with the value at the same tab-separated position of getKey, so adding or
	 * reordering a part in one method needs the same change in the other.
	 */
	public  String getKeyName(){

		return "resourceName\tcomponentName\tsegmentName\tcollectionTime";
	}

	public Properties getProperties() {

		// The superclass map is filled first and this class adds to it, so if that map already
		// holds one of the keys below, the value put here replaces it.
		Properties props = super.getProperties();

                props.put("wraps",String.valueOf(this.wraps));
		// Only the three String fields are guarded, since Properties throws NullPointerException
		// on a null value; for example, a segment with no status simply has no status entry.
		if(this.tableSpaceName != null )
		{
			props.put("tableSpaceName",tableSpaceName);
		}
		if(this.segmentName != null )
		{
			props.put("segmentName",segmentName);
		}
                props.put("extend",String.valueOf(this.extend));
		if(this.status != null )
		{
			props.put("status",status);
		}
                props.put("hwmsize",String.valueOf(this.hwmsize));
                props.put("nextExtent",String.valueOf(this.nextExtent));
                props.put("shrinks",String.valueOf(this.shrinks));
                props.put("initialExtent",String.valueOf(this.initialExtent));
                props.put("blocks",String.valueOf(this.blocks));
                props.put("gets",String.valueOf(this.gets));
                props.put("waits",String.valueOf(this.waits));
		props.put("currentSize",String.valueOf(this.currentSize));
		props.put("maxExtent",String.valueOf(this.maxExtent));
		props.put("minExtent",String.valueOf(this.minExtent));

		return props;
	}

	public void setProperties(Properties props) {
		String temp = null;

		// For example, wraps=17 sets 17, while wraps=seventeen fails to parse and leaves wraps as
		// it was, yet the entry is still removed. Each numeric block below works the same way.
		if((temp = (String)props.remove("wraps")) != null )
		{
			try
			{
						wraps = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("tableSpaceName")) != null )
		{
			tableSpaceName = temp;
		}

		if((temp = (String)props.remove("segmentName")) != null )
		{
			segmentName = temp;
		}

		if((temp = (String)props.remove("extend")) != null )
		{
			try
			{
						extend = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("status")) != null )
		{
			status = temp;
		}

		if((temp = (String)props.remove("hwmsize")) != null )
		{
			try
			{
						hwmsize = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("nextExtent")) != null )
		{
			try
			{
						nextExtent = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("shrinks")) != null )
		{
			try
			{
						shrinks = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("initialExtent")) != null )
		{
			try
			{
						initialExtent = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("blocks")) != null )
		{
			try
			{
						blocks = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("gets")) != null )
		{
			try
			{
						gets = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("waits")) != null )
		{
			try
			{
						waits = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("currentSize")) != null )
		{
			try
			{
						currentSize = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("maxExtent")) != null )
		{
			try
			{
						maxExtent = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		if((temp = (String)props.remove("minExtent")) != null )
		{
			try
			{
						minExtent = Integer.parseInt(temp);
			}
			catch(NumberFormatException e){
			}
		}

		// Called after every own key has been removed, so the superclass sees only what is left;
		// the caller's Properties object is modified by this method.
		super.setProperties(props);

	}

}
