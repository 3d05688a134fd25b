/*
 * Holds seven memory area size figures as longs and converts them to and from a Properties table
 * of decimal strings, added on top of the superclass's own entries. getKey has no collection time
 * part, so every snapshot of the same resource and component yields the same key, and getKeyName
 * names the same two parts. setProperties consumes its seven keys and passes the rest to the
 * superclass.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

public class SgaDetails extends ApplnData {

	/**
	 * The seven long fields have no initializer and so start at 0; getProperties writes them even
	 * when they were never set.
	 */
	private long dataDictCacheSize;

	private long libraryCacheSize;

	private long redologBufferSize;

	private long sqlAreaSize;

	private long bufferCacheSize;

	private long fixedSize;

	private long sharedPoolSize;

	/**
	 * @return Returns the dataDictCacheSize.
	 */
	public long getDataDictCacheSize() {
		return dataDictCacheSize;
	}

	/**
	 * @param dataDictCache_Size The dataDictCacheSize to set.
	 */
	public void setDataDictCacheSize(long dataDictCache_Size) {
		this.dataDictCacheSize = dataDictCache_Size;
	}

	/**
	 * @return Returns the libraryCacheSize.
	 */
	public long getLibraryCacheSize() {
		return libraryCacheSize;
	}

	/**
	 * @param libraryCache_Size The libraryCacheSize to set.
	 */
	public void setLibraryCacheSize(long libraryCache_Size) {
		this.libraryCacheSize = libraryCache_Size;
	}

	/**
	 * @return Returns the redologBufferSize.
	 */
	public long getRedologBufferSize() {
		return redologBufferSize;
	}

	/**
	 * @param redologBufferSize The redologBufferSize to set.
	 */
	public void setRedologBufferSize(long redologBufferSize) {
		this.redologBufferSize = redologBufferSize;
	}

	/**
	 * @return Returns the sqlAreaSize.
	 */
	public long getSqlAreaSize() {
		return sqlAreaSize;
	}

	/**
	 * @param sqlAreaSize The sqlAreaSize to set.
	 */
	public void setSqlAreaSize(long sqlAreaSize) {
		this.sqlAreaSize = sqlAreaSize;
	}

	/**
	 * @return Returns the bufferCacheSize.
	 */
	public long getBufferCacheSize() {
		return bufferCacheSize;
	}

	/**
	 * @param bufferCacheSize The bufferCacheSize to set.
	 */
	public void setBufferCacheSize(long bufferCacheSize) {
		this.bufferCacheSize = bufferCacheSize;
	}

	/**
	 * @return Returns the fixedSize.
	 */
	public long getFixedSize() {
		return fixedSize;
	}

	/**
	 * @param fixedSize The fixedSize to set.
	 */
	public void setFixedSize(long fixedSize) {
		this.fixedSize = fixedSize;
	}

	/**
	 * @return Returns the sharedPoolSize.
	 */
	public long getSharedPoolSize() {
		return sharedPoolSize;
	}

	/**
	 * @param sharedPoolSize The sharedPoolSize to set.
	 */
	public void setSharedPoolSize(long sharedPoolSize) {
		this.sharedPoolSize = sharedPoolSize;
	}

	/**
	 * Two parts only, resource and component name joined by a tab; for example, r1 and c1 give r1,
	 * tab, c1. getKeyName lists the same two names in the same order.
	 */
	public String getKey(){

		StringBuffer keyBuffer = new StringBuffer();

		keyBuffer.append(getResourceName());
		keyBuffer.append("\t");
		keyBuffer.append(getComponentName());

		return keyBuffer.toString();
	}

	public String getKeyName(){

		return "resourceName\tcomponentName";
	}

	public Properties getProperties(){

		Properties props = super.getProperties();

		// Goes through the getters instead of the fields, so a subclass that overrides a getter
		// changes what is written here; no value is ever skipped, since a long cannot be null.
		props.put("dataDictCacheSize",String.valueOf(getDataDictCacheSize()));
		props.put("libraryCacheSize",String.valueOf(getLibraryCacheSize()));
		props.put("redologBufferSize",String.valueOf(getRedologBufferSize()));
                props.put("sqlAreaSize",String.valueOf(getSqlAreaSize()));
                props.put("bufferCacheSize",String.valueOf(getBufferCacheSize()));
                props.put("fixedSize",String.valueOf(getFixedSize()));
                props.put("sharedPoolSize",String.valueOf(getSharedPoolSize()));

		return props;
	}

	/**
	 * An absent key leaves its field unchanged, so calling this with a map that holds no sizes
	 * does not reset earlier values.
	 */
	public void setProperties(Properties props){

		String temp = null;

		// Long.parseLong accepts only whole decimal text: 4194304 sets the field, while 4.0 or an
		// empty string throws NumberFormatException, which is swallowed, so the field keeps its
		// old value. The key is removed in either case.
		if((temp = (String)props.remove("dataDictCacheSize")) != null){
			try{
			    dataDictCacheSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		if((temp = (String)props.remove("libraryCacheSize")) != null){
			try{
			    libraryCacheSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		 if((temp = (String)props.remove("redologBufferSize")) != null){
			try{
			    redologBufferSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		 if((temp = (String)props.remove("sqlAreaSize")) != null ){
			try{
			    sqlAreaSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		 if((temp = (String)props.remove("bufferCacheSize")) != null){
			try{
			    bufferCacheSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		 if((temp = (String)props.remove("fixedSize")) != null){
			try{
			    fixedSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}
		if((temp = (String)props.remove("sharedPoolSize")) != null){
			try{
			    sharedPoolSize = Long.parseLong(temp);
			}catch(NumberFormatException ce){
			}
		}


		// Only the keys left after the seven removals reach the superclass; the caller's map is
		// modified in place.
		super.setProperties(props);
	}

}
