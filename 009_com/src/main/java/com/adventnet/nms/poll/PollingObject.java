/*
 * Represents one polling policy: its settings, its rules for choosing managed objects, and its
 * list of per-oid collection entries, from which it builds PolledData records for matching
 * objects. setProperties reads the policy and records a name::oid::type key for each entry in
 * oidKeys. checkAndAddPoll and createPD turn each entry into a PolledData for one managed object,
 * taking values from the entry, the CommonCriteria and the object's properties.
 * modifyPropForObject, deletePropForObject and updateThePDS compare entries with oidKeys to decide
 * whether to modify stored data, add it through add, or remove it through delete. Those methods
 * write through the static comapi and queue changes on the collector's initializer, so comapi must
 * be assigned before they run.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TokenizerUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The properties of this class got from the polling policy invokes the data
 * collector to get data from the agents at regular interval.
 * The Format of the property is given below:
 *<PRE>
 *componentName."name"      Name of the Component
 *componentName."Class"     Java file that decides whether properties of a device satisfies or not.
 *componentName."oid-name"  Logical name for an oid or instance-Mandatory.
 *componentName."oid"       oid value should be given if component name is SNMP
 *componentName."type"      Type of the oid specifies whether it is a single or indexed oid,
 * groupName."snmpport"     used port number.
 * groupName."pollingPeriod"  polling interval for this policy.
 * groupName.CriteriaName(n)  the Compare Criteria
 *</PRE>
 *@see CheckMOProperties
 *@see Compare
 * 
 */
public class PollingObject implements Serializable
{
	/**
	 * Compare criteria that must all pass in matches; replaced by setMCProperties, and null turns
	 * the property check off.
	 */
	private Vector compareObjects = null; // vector which contains object of type Compare.
	/**
	 * CheckMOProperties instances built from class names; null turns the user-class check off.
	 */
	private Vector userClassVec = null;   // vector which contains object of type CheckMOProperties.
	/**
	 * Class names kept in step with userClassVec, handed back under "Class" by getMCProperties and
	 * getProperties.
	 */
	private Vector userClassNames = null;
	private Properties props=new Properties(); // props which contains the entire properties of the policy
	/**
	 * Policy-wide period from CommonCriteria pollingPeriod; setProperties resets it to 300 and
	 * falls back to 300 for negative or non-numeric text, and setInterval uses it when an entry
	 * has no usable interval.
	 */
	private int groupInterval = 0;
	/**
	 * Prefix from CommonCriteria, prepended to every oid in createPD and used in key building in
	 * updateThePDS.
	 */
	private String prefix="";
	private boolean status=true;  // represents whether the policy is active or not
	/**
	 * The CollectionCriteria vector taken from props, one Properties per oid; it is the same
	 * object as the one in props, and edits here are put back into props.
	 */
	Vector propsVect; // contains the Vector of poll details
	
	/**
	 * default name for a polling object
	 */	
	private String name="Polling_Object";
	/**
	 * Keys of the form name::oid::type for entries whose data is taken as already stored; decides
	 * modify, add or delete.
	 */
	private Vector oidKeys = new Vector();
	/**
	 * setProperties records keys into oidKeys only while this is true.
	 */
	boolean firstTime = true;
	/**
	 * Quote character that wraps string values in update strings.
	 */
	private String quot = "'";
	/**
	 * Shared storage and cache API; comtorel carries every storage update made here.
	 */
	static CommonPollAPI comapi;

	/**
	 * Sets the name of the target policy for which this polling object is specified
	 * @param newName name of the policy
	 */	
	public void setName(String newName){
		// Null or empty names are ignored, so the default name is kept.
		if(newName != null && !newName.equals(""))
			name = newName;
	}
	
	/**
	 *Returns the name of the policy for which this object is applicable
	 *
	 *@return name name of the policy
	 */	
	public String getName(){
		return name;
	}
	
	/**
	 *Sets active status of the policy.if specified policy active option is on then it
     *collects data from the policy ,otherwise it doesn't.
	 *@param stat status of the policy
	 */	
	public void setStatus(boolean stat){
		status=stat;
	}
	
	/**
	 *Return active status of the policy.
	 *@return status active status of the policy
	 */	
	public boolean getStatus(){
		return status;
	}
		
	/**
	 * Writes the status to storage and clears the cache before changing the field, so a failing
	 * storage call leaves status unchanged. When activating, every oid of the policy (null oid
	 * name) is given a next poll time 5000 ms from now and the scheduler is told of it.
	 */
	void setStat(boolean stat) throws Exception
	{
		comapi.comtorel.updateStatusForPO(name, stat);
		comapi.removeObjectsFromCache();
		status = stat;
		if(status)
		{
			long time = System.currentTimeMillis()+5000;
			comapi.comtorel.updateTimevalForPO(name,null,time);
			RunPoll.notifySchedulerAboutNewPoll(time);
		}
	}
	
	/**
	 *Sets poll object.Data is getting from the properties.
	 *@param p Contains the properties of the poll object. 
	 */
	public void setMCProperties(Properties p){
		// A null argument keeps the current criteria.
		if(p==null)
			return;
		// "Class" holds a Vector of class names; when present, the old instances are dropped and
		// rebuilt, when absent the old ones stay.
		Vector userClass=(Vector)p.get("Class");
		if(userClass!=null){
			userClassNames = null;
			userClassVec = null;
			Enumeration e = userClass.elements();
			while(e.hasMoreElements()){
				String userClassName=(String)e.nextElement();
				instantiateUserClass(userClassName);
			}
		}
		// Always replaced, so a missing "Compare" entry sets it to null and disables the property
		// check.
		compareObjects=(Vector)p.get("Compare");
	}
	
	/**
	 * Loads the class by its trimmed name, creates it through its no-argument constructor and
	 * casts it to CheckMOProperties; the instance and the untrimmed name are added as a pair. Any
	 * exception, such as an unknown class or a failed cast, is logged and that class is skipped.
	 */
	private void instantiateUserClass(String classname)
	{
		if(classname == null)
			return;
		CheckMOProperties chkClass = null;
		Class cls = null;
		try{
			cls = Class.forName(classname.trim());
			if(cls == null)
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString(" No such class found : ") + classname, 2);
			else
			{
			chkClass = (CheckMOProperties)cls.newInstance();
			if(chkClass == null)
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString(" Cannot instantiate class : ") + classname, 2);
			if(userClassVec==null)
				userClassVec=new Vector();
				if(userClassNames==null)
				userClassNames=new Vector();
				userClassVec.addElement(chkClass);
				userClassNames.addElement(classname);
			}
		}
		catch(Exception ex){
		NmsLogMgr.POLLERR.fail(NmsUtil.GetString("In Polling Object ")+name+NmsUtil.GetString(" : Exception instantiating user class: ") + classname + ": "+ ex, ex);
		}
	}
	
	/**
	 * Returns a new Properties that holds the same vector objects as the fields, not copies.
	 */
	public Properties getMCProperties()
	{
		Properties p = new Properties();
		if(userClassNames != null)
		p.put("Class",userClassNames);
		if(compareObjects != null)
		p.put("Compare",compareObjects);
		return p;
	}
	
	/**
	 * Logical AND over every Compare; an empty vector gives true. Callers must ensure
	 * compareObjects is not null.
	 */
	private boolean matchesPropertiesAlone(ManagedObject mo){
		Enumeration e=compareObjects.elements();
		while(e.hasMoreElements())
		{
			Compare c=(Compare)e.nextElement();
			if(!c.checkProperty(mo))
					return false;
		}
		return true;
	}

	/**
	 * Stops at the first user class that rejects the object; an empty vector gives true.
	 */
	private boolean matchesUserClassAlone(ManagedObject mo){
		Enumeration e=userClassVec.elements();
		while(e.hasMoreElements())
		{
			CheckMOProperties chkClass=(CheckMOProperties)e.nextElement();
			if(!chkClass.checkProperties(mo))
				return false;
		}
		return true;
	}
	
	/**
	 *Check whether properties are consistent with the policy properties and returns the boolean
	 *<br>value as an outcome.
	 */	
	public boolean matches(ManagedObject mo){
		// A null list counts as a pass, so a policy with neither criteria nor user classes matches
		// every object.
		boolean propertiesMatch = true;
		boolean userClassMatch = true;
		if(compareObjects!=null)
		{
			propertiesMatch = matchesPropertiesAlone(mo);
		}
		if(userClassVec!=null)
		{
			userClassMatch = matchesUserClassAlone(mo);
		}
		return (propertiesMatch && userClassMatch);
	}

	/**
	 *Sets the properties of polling object to data collector daemon.
	 *<p>
	 *@param p Contains the properties of the poll object
	 */
	public void setProperties(Properties p){
		// Keeps the given object itself and removes "Compare" and "Class" from it, so the caller's
		// Properties changes; getProperties puts them back.
		if(p == null)
			return;
		props=p;
		props.remove("Compare");
		props.remove("Class");

		int i=1;
		// Reset on every call so that an earlier policy's period does not carry over.
		groupInterval = 300;
		String pollPeriod = "";
		Properties singleSet;

		Properties CommonCriteria=(Properties)props.get("CommonCriteria");
		if(CommonCriteria != null)
		{
			pollPeriod = (String)CommonCriteria.get("pollingPeriod");
			if(pollPeriod != null && !pollPeriod.equals(""))
			{
				try
				{
					// For example "600" gives 600, "-5" gives 300, and "abc" is logged and gives
					// 300.
					groupInterval = Integer.parseInt(pollPeriod);
					if(groupInterval < 0) groupInterval = 300;
				}
				catch(NumberFormatException e)
				{
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("polling period in the polling object - ")+ name + NmsUtil.GetString("should be a number."), 2);
					groupInterval = 300;
				}
				// The value is written back in normalized form, so CommonCriteria always holds a
				// parseable number after this.
				CommonCriteria.put("pollingPeriod",Long.toString(groupInterval));			
			}
			// Only updated when CommonCriteria exists; otherwise the earlier prefix is kept.
			prefix = CommonCriteria.getProperty("prefix","");
		}

		propsVect=(Vector)props.get("CollectionCriteria");
		if(propsVect != null) 
		{
			String OID = "";
			String key = "";
			Enumeration oidsToPoll = propsVect.elements();
			while(oidsToPoll.hasMoreElements())
			{
				singleSet = (Properties)oidsToPoll.nextElement();
				// A dataIdentifier value is copied into the entry's own "oid", so later readers of
				// the entry see it as the oid.
				if(singleSet.get("dataIdentifier") != null)
				{
					singleSet.put("oid",(String)singleSet.get("dataIdentifier"));
				}

				if(singleSet.get("oid") != null)
				{
					OID = (String)singleSet.get("oid");			
		String protocol = singleSet.getProperty("protocol","");
		// For SNMP or an unspecified protocol, the oid is reduced to its main form by type, the
		// same way modifyPropForObject builds its keys.
		if(protocol.equalsIgnoreCase("SNMP") || protocol.equals(""))
		{
		    String oidtype = singleSet.getProperty("type","");
		    OID = SnmpPDFilter.formMainOID(oidtype, OID);			
		}
			// Keys use the main oid in the form name::oid::type. They are collected only while
			// firstTime is set.
			if(firstTime) {
			    // For example an entry named "ifIn" of type "interface" gives "ifIn::" + main oid
			    // + "::interface"; duplicate keys are skipped.
			    key = (String)singleSet.get("name")+"::"+OID+"::"+(String)singleSet.get("type");
			    if(!oidKeys.contains(key)) oidKeys.addElement(key);
			}
				}
			}
		}
	}

	/**
	 *Returns the properties of polling object.
	 */	
	public Properties getProperties(){
		// Fills the stored props in place and returns that same object, adding the name, Class,
		// Compare and thresholdName1 to thresholdNameN for every threshold object PollInitializer
		// reports.
		if(props==null)
			return null;
		else
		{
			props.put("name",getName());
			if(userClassNames != null)
			   props.put("Class",userClassNames);
			if(compareObjects != null)
			   props.put("Compare",compareObjects);
			Vector threshNames = PollInitializer.getNamesOfTheThresholdObjects();
			if(threshNames != null)
			{
				for(int i=1;i<=threshNames.size();i++)
				{
					props.put("thresholdName" + i,(String)threshNames.elementAt(i-1));
				}
			}
			return props;	
		}
	}
	
	/**
	 *Returns the fully qualified name of the customized utility for editing polling object.
	 */
	public String getPollingObjectCustomizer()
	{
		 // A configured customizer takes precedence over the built-in UI class name.
		 if(Collector.POLLING_POLICY_CUSTOMIZER!=null)
		 {
			 return Collector.POLLING_POLICY_CUSTOMIZER;
		 }
		 return "com.adventnet.nms.pollui.PollUIFrame";
	}
	
	/**
	 *<font size="3">CAUTION : </font>The customized user interface of polling policy should give the full name of the help page.
	 */
	public String getHelpURL(){
		return null;	
	}
	
	void updateOldMOs() throws Exception{
		// Applies every entry to the objects in the topology, with add checking each object
		// against matches.
		add(propsVect, true);
	}
	
	Vector checkAndAddPoll(ManagedObject obj,Properties moProp) throws NmsPollException, UserTransactionException{
		return checkAndAddPoll(obj,moProp,propsVect);
	}

	/**
	 * Builds one PolledData per entry that has an oid and passes the list through the poll
	 * filters; with no entries an empty vector goes through the filters.
	 */
	Vector checkAndAddPoll(ManagedObject obj,Properties moProp,Vector propsVect) throws NmsPollException, UserTransactionException{
		PolledData pd;
		Vector pdatasvector = new Vector();
		Properties singleSet,tempProp;
		Properties commonprops;
		Properties commonCriteria;
		String OID="";
		String protocol = "";
		commonprops=(Properties)props.get("CommonCriteria");
		if(propsVect != null)
		{ 
		String typer = "";
		String version="";
		String userName="";
		String contextName="";

		String suffix = null;//the suffix, if any.
		String dnsName="";
		// Version, user and context come from the object and are empty strings when absent;
		// createPD only sets non-empty ones.
		version = moProp.getProperty("version","");
		userName = moProp.getProperty("userName","");
		contextName = moProp.getProperty("contextName","");
		String ipaddr=(String)moProp.get("ipAddress");
		String webNMS = (String)moProp.get("webNMS");
		if((ipaddr != null) && !(ipaddr.equals(""))) 
		{
			// dnsName is removed from moProp and falls back to ipAddress; without an ipAddress it
			// stays empty, and setNames then uses the object name.
			dnsName = (String)moProp.remove("dnsName");
			if((dnsName == null) || (dnsName.equals("")))
			dnsName=ipaddr;
		}
		Enumeration oidsToPoll = propsVect.elements();
		
		while(oidsToPoll.hasMoreElements())
		{
			singleSet=(Properties) oidsToPoll.nextElement();
			// Clones keep the stored entry and common criteria intact, since createPD and
			// setCommonProperties remove keys as they consume them.
			tempProp = (Properties)singleSet.clone();	
			if(commonprops != null)
				commonCriteria = (Properties)commonprops.clone();
			else
				commonCriteria = null;

			if(singleSet.get("oid") != null)
			{
				typer = singleSet.getProperty("type","");
				OID = singleSet.getProperty("oid","");
				tempProp.remove("oid");

				String commonProtocol="";
				if(commonCriteria != null)
					commonProtocol = commonCriteria.getProperty("protocol","");
				protocol = singleSet.getProperty("protocol","");
				// The entry's protocol wins over the common one; both empty is treated as SNMP.
				if(protocol.equals(""))
					protocol = commonProtocol;

				if(protocol.equalsIgnoreCase("SNMP") || protocol.equals(""))
				{
					// The interface index suffix is fetched only once per call and reused for
					// later interface entries.
					if((suffix == null) && typer.equals("interface")) 
					{
						suffix = SnmpPDFilter.getIndex(moProp,version,userName,contextName);
					}

					OID = SnmpPDFilter.createOID(moProp,typer,OID,version,userName,contextName,suffix);
				}
				// An entry whose oid could not be built is skipped.
				if(OID == null) continue;
				pd = createPD(moProp,singleSet,OID,version,userName,contextName,tempProp,commonCriteria);
				// The suffix is attached only to SNMP interface entries, and not when it is the
				// text "exception".
				if((protocol.equals("") || (protocol.equalsIgnoreCase("SNMP"))) && suffix != null && !(suffix.equals("exception")))
				{
					if(typer.equals("interface"))
						pd.setSuffix(suffix);
				}
				if(pd == null)
					break;
				try{
					// A failure here abandons the whole call and returns null, discarding the
					// PolledData already built.
					setNames(pd,moProp,dnsName);
				}
				catch(Exception e)
				{
					NmsLogMgr.POLLERR.fail("Unknown Host "+moProp.get("name")+" "+e, null);
					return null;
				}
				// Skips data the poll manager already holds under the same key, so repeated calls
				// add no duplicates.
				if(Collector.pollmgr.alreadyContains(pd.getKey())) continue;
				pd.setWebNMS(webNMS);
				pd.setParentObj(obj.getName());
				pd.setOwnerName(obj.getOwnerName());
				pdatasvector.addElement(pd);
			}
		}
	}
	return Collector.pollmgr.initializer.passThroughThePollFilters(pdatasvector,obj);
}

/**
 * Builds one PolledData for the entry: for SNMP it takes the community from the entry or else the
 * object, the port from the object's snmpport, and the version details; then it sets the oid with
 * prefix, the period and the name, and passes the remaining keys to setCommonProperties.
 */
private PolledData createPD(Properties moProp,Properties singleSet,String OID,String version,String userName,String contextName,Properties tempProp,Properties commonCriteria)
{
	String typer,tempString;
	PolledData pd = new PolledData();
	pd.setPolicyName(name);

	String protocol = "";
	String commonProtocol = "";
	if(commonCriteria != null)
		commonProtocol = commonCriteria.getProperty("protocol","");
	protocol = singleSet.getProperty("protocol","");
	if(protocol.equals(""))
		protocol = commonProtocol;

	typer = (String)singleSet.get("type");
	tempProp.remove("type");
	if(protocol.equals("") || protocol.equalsIgnoreCase("SNMP"))
	{
		pd.setIsMultiplePolledData(SnmpPDFilter.isMultiple(moProp,typer));
		tempString=(String)singleSet.get("community");
		if(tempString==null)
		{
			if((String)moProp.get("community")!=null)
				pd.setCommunity((String)moProp.get("community"));
		}
		else
			pd.setCommunity(tempString);
		tempProp.remove("community");
		String snmpport=(String)moProp.get("snmpport");
		if(snmpport!=null)
		{
			// Integer.parseInt throws NumberFormatException for non-numeric text, which is not
			// caught here and leaves checkAndAddPoll.
			int port=Integer.parseInt(snmpport);
			pd.setPort(port);
		}
		if(!version.equals("")) pd.setSnmpVersion(version);
		if(!userName.equals("")) pd.setUserName(userName);
		if(!contextName.equals("")) pd.setContextName(contextName);
	}
	else
	{
		if(typer.equals("multiple")) pd.setIsMultiplePolledData(true);
	}
		
	// For example prefix "p." and oid "1.2" give "p.1.2".
	pd.setOid(prefix+OID);
		
	setInterval(pd,(String)singleSet.get("interval"));
	tempProp.remove("interval");
		
	tempString=(String)singleSet.get("name");
	// Without an entry name, the full oid serves as the name.
	if(tempString!=null) 
		pd.setName(tempString);
	else
		pd.setName(pd.getOid());
	tempProp.remove("name");
	// Only the text "true", in any case, counts as managed; null or other text gives false.
	boolean moStatus = new Boolean((String)moProp.get("managed")).booleanValue();
	// Common criteria are applied before the entry, so the entry's values are set last and take
	// effect; pollingPeriod and prefix are removed so they do not end up as user properties.
	if(commonCriteria != null)
	{
		commonCriteria.remove("pollingPeriod");
		commonCriteria.remove("prefix");
		setCommonProperties(pd,commonCriteria,moStatus);
	}
	setCommonProperties(pd,tempProp,moStatus);		
	commonCriteria = null;
	tempProp = null;
	return pd;
}

/**
 * Each known key is applied and then removed, so that only unknown keys reach the final loop,
 * where they become threshold names or user properties.
 */
private void setCommonProperties(PolledData pd,Properties tempProp,boolean moStatus){
		{
		/* Every property set in the PD is done here. 
		 * So when adding a new property to the PD make sure to put it here.
		 */
			String tempString = "";
		if((tempString=(String)tempProp.get("protocol"))!=null) pd.setProtocol(tempString);
		tempProp.remove("protocol");

		if((tempString=(String)tempProp.get("statsDataTableName"))!=null) pd.setStatsDataTableName(tempString);
		tempProp.remove("statsDataTableName");

		if((tempString=(String)tempProp.get("stringDataTableName"))!=null) pd.setStatsDataTableName(tempString);
		tempProp.remove("stringDataTableName");
		
		if((tempString=(String)tempProp.get("pollerName"))!=null) pd.setPollerName(tempString);
		tempProp.remove("pollerName");
		
		if((tempString=(String)tempProp.get("Threshold"))!=null){
			// Any value other than "true", ignoring case, sets false.
			if(tempString.equalsIgnoreCase("true")) pd.setThreshold(true);
			else pd.setThreshold(false);
		}
		tempProp.remove("Threshold");
		
		if((tempString=(String)tempProp.get("saveAbsolutes"))!=null){
			if(tempString.equalsIgnoreCase("true")) pd.setSaveAbsolutes(true);
			else pd.setSaveAbsolutes(false);
		}
		tempProp.remove("saveAbsolutes");		
		
		if((tempString=(String)tempProp.get("Active"))!=null)
		{
		// Only "false", ignoring case, deactivates; any other value activates.
		if(tempString.equalsIgnoreCase("false")) pd.setActive(false);
		else pd.setActive(true);
		}
		tempProp.remove("Active");

    if(!status) 
		    pd.setActive(false);

		// With enableActive on, activity is recomputed from the managed flag and the policy
		// status, and also the entry's enableActive when given; for example managed, active policy
		// and enableActive "false" give inactive.
		if (Collector.enableActive)
		{
	    if((tempString= (String)tempProp.get("enableActive")) != null)
	 	  {
		    boolean enableActive = new Boolean(tempString).booleanValue();
		    boolean finalActiveStatus = ((moStatus && status)&&enableActive);
		    pd.setActive(finalActiveStatus);
			}
			else
			{
			boolean finalActiveStatus = (moStatus && status);
		    pd.setActive(finalActiveStatus);
			}
		}
		
		if((tempString=(String)tempProp.get("saveOnThreshold"))!=null){
			if(tempString.equalsIgnoreCase("true")) pd.setSaveOnThreshold(true);
			else pd.setSaveOnThreshold(false);
		}
		tempProp.remove("saveOnThreshold");
		
		if((tempString=(String)tempProp.get("timeAvg"))!=null){
				// Values other than "true" or "false" leave timeAvg untouched.
				if(tempString.equalsIgnoreCase("true")) pd.setTimeAvg(true);
				else if(tempString.equalsIgnoreCase("false")) pd.setTimeAvg(false);
		}
		tempProp.remove("timeAvg");
		
		setFailureThreshold(pd,(String)tempProp.get("failureThreshold"));
		tempProp.remove("failureThreshold");
		setSavePollCount(pd,(String)tempProp.get("savePollCount"));
		tempProp.remove("savePollCount");
		
		if((tempString=(String)tempProp.get("StoreData"))!=null)
		{
			if(tempString.equalsIgnoreCase("true")) pd.setSave(true);
			else pd.setSave(false);
		}
		tempProp.remove("StoreData");
		// These keys are dropped so they do not become user properties.
		tempProp.remove("dataIdentifier");
		tempProp.remove("insertString");
		Vector threshVec = new Vector();
		for(Enumeration enu = tempProp.keys();enu.hasMoreElements();)
		{
			String key = (String)enu.nextElement();
			// A threshold name is kept only when PollInitializer knows such a threshold object.
			if(key.startsWith("ThresholdName"))
			{
				String threshName = (String)tempProp.get(key);
				if(PollInitializer.checkForThresholdObject(threshName))
				{
			    threshVec.add(threshName);
				}
			}
			else
			{
				pd.setUserProperty(key,(String)tempProp.get(key));
			}
		}
		pd.setThresholdNames(threshVec);
	}
}

	/**
	 * An entry interval of 0 or more wins; non-numeric text falls back to groupInterval; a missing
	 * or negative value uses groupInterval if it is 0 or more, else 300. For example "-1" gives
	 * groupInterval.
	 */
	private void setInterval(PolledData pd,String interval){
		int indivInterval = -1;
		if(interval != null){
			try{
				indivInterval=Integer.parseInt(interval);
			}
			catch(Exception e){
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Interval in PollingObject with name ") +
																	 name + NmsUtil.GetString(" for the oid  ")+pd.getOid()+
																	 NmsUtil.GetString(" should be a number."), 2);
				indivInterval=groupInterval;
			}
		}
		if(indivInterval>=0)
			pd.setPeriod(indivInterval);
		else
		if(groupInterval>=0)
			pd.setPeriod(groupInterval);
		else
			pd.setPeriod(300);
	}
	
   private void setFailureThreshold(PolledData pd,String failureThreshold)
   {
		int failThresh=1;
		// Missing or empty text leaves the PolledData value untouched; non-numeric text gives 1;
		// there is no range check.
		if(failureThreshold!=null && (!failureThreshold.equals("")))
		{
			try{
				failThresh=Integer.parseInt(failureThreshold);
			}
			catch(NumberFormatException e)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("failureThreshold in PollingObject with name  ") +
					name + NmsUtil.GetString(" for the oid ") + pd.getOid() + "  "+
				    	NmsUtil.GetString(" should be a number."), 2);
				failThresh=1;
			}
			pd.setFailureThreshold(failThresh);
		}
   }	

	private void setSavePollCount(PolledData pd,String count)
	{
		int saveCount = 1;
		// Missing or empty text sets nothing; non-numeric text gives 1, and only positive counts
		// are stored, so "0" is ignored.
		if(count != null && !count.equals(""))
		{
			try
			{
				saveCount = Integer.parseInt(count);
			}
			catch(NumberFormatException e)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("savePollCOunt in ") + name + " for the oid " + pd.getOid() + "  "+
					NmsUtil.GetString(" should be a number."), 2);
				saveCount = 1;
			}
			if(saveCount > 0)
			pd.setSavePollCount(saveCount);
		}
	}

/**
 * The agent is the object name without a leading "IF-", so "IF-host1" gives "host1". Outside DHCP,
 * an empty dnsName makes both agent and DNS name the unstripped object name.
 */
private void setNames(PolledData pd,Properties moProp,String dnsName)
{
	String objName,tempString,dhcp;
	objName = (String)moProp.get("name");
	tempString= dnsName;
	dhcp = (String)moProp.get("isDHCP");
	if((dhcp != null) && (dhcp.equals("true")))
	{			
		if(objName.startsWith("IF-"))
		{				
			pd.setAgent(objName.substring(3));				
		}
		else
		{				
			pd.setAgent(objName);				
		}
	}
	else
	{
		if(tempString.equals(""))
		{				
			pd.setAgent(objName);
			pd.setDnsName(objName);
			return;
		}
		else
		{							
			if(objName.startsWith("IF-"))
			{								
				pd.setAgent(objName.substring(3));					
			}
			else
			{								
				pd.setAgent(objName);
			}
		}
	}
	pd.setDnsName(tempString);

}

void modifyPropForObject(Properties p,boolean updateMOs) throws Exception{
		// Builds the same name::oid::type key as setProperties and returns without change when
		// name, oid or type is missing or empty. Known keys are modified in storage and their
		// entry replaced; new ones may first be added for objects and are then appended with their
		// key.
		String dataIdentifier = p.getProperty("dataIdentifier","");
		String oidname = (String)p.get("name");
		String oid = (String)p.get("oid");
		String type = (String)p.get("type");
		String key = null;
		if(!dataIdentifier.equals(""))
			oid = dataIdentifier;		
		if(oidname == null || oid == null || type == null) return;
		if(oidname.equals("") || oid.equals("") || type.equals("")) return;
		
		String protocol = p.getProperty("protocol","");
		if(protocol.equalsIgnoreCase("SNMP") || protocol.equals(""))
		{
				oid = SnmpPDFilter.formMainOID(type, oid);
			
		}
		key = oidname+"::"+oid+"::"+type;
		
		// Thresholds are registered for the entry in both the known and the new case.
		checkForThresholdObject(p);
		
		if(oidKeys.contains(key)){
			modify(p);
			Enumeration e = propsVect.elements();
			while(e.hasMoreElements())
				{
					Properties prop = (Properties)e.nextElement();
					// Properties.contains tests values, so the first entry whose values include
					// this oid, type and name is replaced, and the new one goes to the end of the
					// vector.
					if(prop.contains(oid) && prop.contains(type) && prop.contains(oidname))
					{
						propsVect.removeElement(prop);
						propsVect.addElement(p);
						break;
					}
				}
			props.put("CollectionCriteria",propsVect);
		}
		else{
			if(updateMOs)
			{
				Vector v = new Vector();
				v.addElement(p);
				// With passThroAllPOs, every topology object is tried against matches; otherwise
				// only objects storage lists as parents for this policy are used.
				if(Collector.pollmgr.initializer.passThroAllPOs)
					add(v, true);
				else add(v, false);
			}
			propsVect.addElement(p);
			oidKeys.addElement(key);
			props.put("CollectionCriteria",propsVect);
		}
	}
	
void deletePropForObject(String key) throws Exception{
	// The key must be name::oid::type; an unknown key changes nothing.
	TokenizerUtil t = new TokenizerUtil(key,"::");
	String oidname = t.nextToken();
	String oid = t.nextToken();
	String type = t.nextToken();
	if(oidKeys.contains(key))
	{
		delete(key);
		comapi.removeObjectsFromCache();
		oidKeys.remove(key);
		Enumeration e = propsVect.elements();
		while(e.hasMoreElements())
		{
			Properties prop = (Properties)e.nextElement();
			if(prop.contains(oid) && prop.contains(type) && prop.contains(oidname))
			{
				// Only the first entry whose values include the three parts is removed.
				propsVect.remove(prop);
				break;
			}
		}
		props.put("CollectionCriteria",propsVect);
	}
}
	
void updateThePDS(boolean updateMOs) throws Exception{
	// Pushes common criteria first, then modifies entries whose keys are known and removes those
	// keys; unknown entries are collected for adding. Keys still left after that pass belong to
	// entries no longer in the policy and their data is deleted, after which oidKeys is rebuilt
	// from the entries. The removal in the first pass is what marks keys as still present.
	if(Collector.pollmgr==null) // nothing to update without a poll manager
	return;
	setCommonProps();
	String key = "";
	String oid = "";
	String type = "";
	String oidname = "";
	String dataIdentifier = "";
	Vector addOids = new Vector();
	Properties pp = (Properties)props.get("CommonCriteria");
	for(Enumeration e = propsVect.elements(); e.hasMoreElements();) {
	    Properties p = (Properties)e.nextElement();
	    dataIdentifier = p.getProperty("dataIdentifier","");
	    oid = p.getProperty("oid","");
	    if(!dataIdentifier.equals(""))
		oid = dataIdentifier;
	    type = p.getProperty("type","");
	    if(p.getProperty("protocol","").equalsIgnoreCase("SNMP") || p.getProperty("protocol","").equals(""))
		oid = SnmpPDFilter.formMainOID(type, oid);
	    oidname = p.getProperty("name","");
	    // The prefix field is re-read from CommonCriteria for each entry, and kept when there is
	    // none.
	    if(pp != null) prefix = pp.getProperty("prefix","");
	    if(prefix == "")
	    {
		key = oidname+"::"+oid+"::"+type;
	    }
	    else
	    {
		// The prefix is placed before the oid unless the oid already starts with it, so prefix "p"
		// and oid "1.2" give "name::p1.2::type".
		if(oid.startsWith(prefix))
		key = oidname+"::"+oid+"::"+type;
	else
	key = oidname+"::"+prefix+oid+"::"+type;
	    }
	    if(oidKeys.contains(key)){
		modify(p);
		oidKeys.remove(key);
	    }
	    else
		addOids.addElement(p);
	}
	// Additions for objects happen only when updateMOs is true.
	if(!addOids.isEmpty() && updateMOs)
	{
		if(Collector.pollmgr.initializer.passThroAllPOs)add(addOids, true);//adds the pd if passes thro poll filters
		else add(addOids,false);
	}

	// keys left over are no longer in the policy
	for(Enumeration e1 = oidKeys.elements(); e1.hasMoreElements();) {
	    String k = (String)e1.nextElement();
	    delete(k);
	}
	oidKeys.removeAllElements();
	// The rebuilt keys follow the same prefix rule as the first pass, so the next call can match
	// them again.
	for(Enumeration e2 = propsVect.elements(); e2.hasMoreElements();) {
	    Properties p = (Properties) e2.nextElement();
	    dataIdentifier = p.getProperty("dataIdentifier","");
	    oid = p.getProperty("oid","");
	    if(!dataIdentifier.equals(""))
		oid = dataIdentifier;
	    type = p.getProperty("type","");
	    if(p.getProperty("protocol","").equalsIgnoreCase("SNMP") || p.getProperty("protocol","").equals(""))
		oid = SnmpPDFilter.formMainOID(type, oid);
	    oidname = p.getProperty("name","");
	    if(prefix == "")
	    {
		key = oidname+"::"+oid+"::"+type;
	    }
	    else
	    {
	if(oid.startsWith(prefix))
	    key = oidname+"::"+oid+"::"+type;
	else
	key = oidname+"::"+prefix+oid+"::"+type;
	    }
    if(!oidKeys.contains(key)) oidKeys.addElement(key); 
	}
}

private void setCommonProps() throws NmsStorageException, NmsPollException, UserTransactionException{
	// Sends the update string built from CommonCriteria with a null oid name, so it applies to the
	// whole policy; an empty string sends nothing.
	Properties p = (Properties)props.get("CommonCriteria");
	if(p != null){
		String updateStr = updateProperties(p);
		if(!updateStr.equals("")) comapi.comtorel.modifyPropsForPO(name,null,updateStr);
	}
}

private void add(Vector addOids, boolean oldMOs) throws Exception{
		// Starts from storage's parent objects for the policy. For oldMOs it switches to the full
		// topology list: all names with passThroAllPOs, or else only names that are not yet
		// parents; a null full list keeps the stored parents.
		String moName = "";		
		Vector MONames = null;
		Vector parentObj = comapi.comtorel.getParentObjsForPO(name,oldMOs);
		if(oldMOs)
		{
			MONames = PollUtil.getPollToTopoIfc().getCompleteList();
			if(MONames != null)
			{
				if(Collector.pollmgr.initializer.passThroAllPOs)parentObj = MONames;
				else{
					Vector moVec = new Vector();
					Enumeration e = MONames.elements();
					while(e.hasMoreElements())
					{
						String nam = (String)e.nextElement();
						if(!parentObj.contains(nam))
							moVec.addElement(nam);
					}
					parentObj = moVec;
				}
			}
		}
		
		if(parentObj != null && !parentObj.isEmpty())
		{
			Enumeration e = parentObj.elements();
			while(e.hasMoreElements()){
				moName = (String)e.nextElement();
				ManagedObject mo = PollUtil.getPollToTopoIfc().getManagedObject(moName);
				// Objects from the full list must pass matches, while stored parents are used
				// directly.
				if(oldMOs){
					if(matches(mo))
					{
						Vector tempvec=checkAndAddPoll(mo,mo.getProperties(),addOids);//to addthePd if it passes thru filters
						Collector.pollmgr.initializer.addPolledData(tempvec);
					}
				}
				else
				{
					Vector temp=checkAndAddPoll(mo,mo.getProperties(),addOids);
					Collector.pollmgr.initializer.addPolledData(temp);
				}
			}
		}
	}

private void modify(Properties prop) throws Exception
{
	String updateStr,updateCriteria;
	String oidname = (String)prop.get("name");
	updateStr = updateCriteria = "";
	updateStr = updateProperties(prop);
	if(!updateStr.equals(""))
	{
		comapi.comtorel.modifyPropsForPO(name,oidname,updateStr);
		Properties props = new Properties();
		props.setProperty("poName",name);
		props.setProperty("oidName",oidname);
		props.setProperty("updateString",updateStr);
		Collector.pollmgr.initializer.insertPOChange("modifyOID",props);
	}
}

private String modifyProp(String updateValues,String propName,String propValue){
	// Appends " alias='value'," with single quotes doubled, so the value a'b becomes 'a''b'.
	updateValues += " "+RelationalUtil.getAlias(propName)+"="+quot+String.valueOf(propValue).replace("'","''")+quot+",";
	return updateValues;
}

private String modifyProp(String updateValues,String propName,long propValue){
	// Numbers are appended without quotes.
	updateValues += " "+RelationalUtil.getAlias(propName)+"="+Long.toString(propValue)+",";
	return updateValues;
}

private String modifyProp(String updateValues,String propName,boolean propValue){
	// Booleans use the form that RelationalUtil gives for storage.
	updateValues += " "+RelationalUtil.getAlias(propName)+"="+RelationalUtil.getBooleanValueOf(propValue)+",";
	return updateValues;
}

 /**
  * Walks every property name, skipping name, oid, type and empty values, and maps known keys to
  * column aliases; other keys are ignored. Each fragment ends with a comma, and threshold names
  * are joined into one thresholdList value at the end.
  */
 private String updateProperties(Properties prop) throws NmsPollException, NmsStorageException, UserTransactionException{
  String propName,propValue,updateStr;	
	String oid = (String)prop.get("oid");
	String type = (String)prop.get("type");
	String oidname = (String)prop.get("name");
	updateStr="";
	long value;
	StringBuffer thresholdList = new StringBuffer();
	for(Enumeration e=prop.propertyNames();e.hasMoreElements();){
		propName = (String)e.nextElement();
		if(propName.equals("name")) continue;
		if(propName.equals("oid")) continue;
		if(propName.equals("type")) continue;
		propValue = (String)prop.get(propName);
		if(propValue.equals("")) continue;
		if(propName.equals("interval") || propName.equals("failureThreshold") ||
			 propName.equals("pollingPeriod") || propName.equals("savePollCount")){
			try{					
				// The value is held as a long but parsed as an int, so numbers beyond int range
				// throw and become NmsPollException.
				value = Integer.parseInt(propValue);
				if(propName.equals("interval") || propName.equals("pollingPeriod")){
					// interval and pollingPeriod both write the period column and, when the poll
					// manager holds data, also update its query interval.
					updateStr = modifyProp(updateStr,"period",value);
					if(Collector.pollmgr.getCount() > 0)
					Collector.pollmgr.updateDataCollectionQueryInterval(value,false);
				}
				else updateStr = modifyProp(updateStr,propName,value);
			}
			catch(NumberFormatException ex){
					throw new NmsPollException(ex.getMessage(), ex);
			}
		}
		else if(propName.equalsIgnoreCase("statsdatatablename") || propName.equalsIgnoreCase("stringdatatablename")){
				// Both table-name keys write the statsDataTableName column.
				updateStr = modifyProp(updateStr,"statsDataTableName",propValue);	
		}
		else if(propName.equals("StoreData") || propName.equals("saveAbsolutes") ||
						propName.equals("timeAvg") || propName.equals("saveOnThreshold")){
							// Only exact "true" or "false" is written; StoreData maps to the save
							// column.
							if(propValue.equals("true") || propValue.equals("false")){
								if(propName.equals("StoreData")){
									updateStr = modifyProp(updateStr,"save",Boolean.valueOf(propValue).booleanValue());
								}
								else updateStr = modifyProp(updateStr,propName,Boolean.valueOf(propValue).booleanValue());
							}
						}
		else if(propName.startsWith("ThresholdName")){
					thresholdList.append(propValue+",");
		}
		else if(propName.equals("Threshold")){
					updateStr = modifyProp(updateStr,"threshold",propValue);
		}
		else if(propName.equals("Active"))
		{
		
					// With enableActive on, the entry's value is not written; the policy status is
					// stored and a "statusChange" queued, with newTime when active. Otherwise an
					// inactive policy writes active=false, "true" schedules this oid 5000 ms ahead
					// and writes true, "false" writes false, and other text is ignored.
					if(Collector.enableActive)
					{
						comapi.comtorel.updateStatusForPO(name,status);
						Properties props = new Properties();
						props.setProperty("poName",name);
						props.setProperty("status",Boolean.toString(status));
						if(status){
							long time = System.currentTimeMillis()+5000;						
							comapi.comtorel.updateTimevalForPO(name,null,time);
							RunPoll.notifySchedulerAboutNewPoll(time);
						props.setProperty("newTime",String.valueOf(time));
					    }
						Collector.pollmgr.initializer.insertPOChange("statusChange",props);
					}
					else{
		
				if(!status)
				updateStr = modifyProp(updateStr,"active",Boolean.valueOf("false").booleanValue());
				else{

				if(propValue.equals("false") || propValue.equals("true")){

				if(propValue.equals("true")){
				long time = System.currentTimeMillis()+5000;
				comapi.comtorel.updateTimevalForPO(name,oidname,time);
				RunPoll.notifySchedulerAboutNewPoll(time);
				}
				updateStr = modifyProp(updateStr,"active",Boolean.valueOf(propValue).booleanValue());
					}
				}
			}
		}
				else if(propName.equals("community") || propName.equals("protocol") ||
				propName.equals("pollerName")){
				updateStr = modifyProp(updateStr,propName,propValue);
		}
	} 
	
	// An entry without an Active key still receives its active state from the policy status, by
	// the same rules.
	if(!prop.containsKey("Active"))  //added for the special case when active property is not there in the collection criteria
	{
		
		if(Collector.enableActive)
			{
						comapi.comtorel.updateStatusForPO(name,status);
						Properties props = new Properties();
						props.setProperty("poName",name);
						props.setProperty("status",Boolean.toString(status));
						if(status){
							long time = System.currentTimeMillis()+5000;						
							comapi.comtorel.updateTimevalForPO(name,null,time);
							RunPoll.notifySchedulerAboutNewPoll(time);
						props.setProperty("newTime",String.valueOf(time));
					    }
						Collector.pollmgr.initializer.insertPOChange("statusChange",props);
			}
			else
			if(status)
			{
				long time = System.currentTimeMillis()+5000;
				comapi.comtorel.updateTimevalForPO(name,null,time);
				RunPoll.notifySchedulerAboutNewPoll(time);
				updateStr = modifyProp(updateStr,"active",Boolean.valueOf("true").booleanValue());
			}
			else
				updateStr = modifyProp(updateStr,"active",Boolean.valueOf("false").booleanValue());
	}
	String tlist = thresholdList.toString();
	// Drops the last comma, so "t1,t2," becomes "t1,t2".
	if(tlist.endsWith(",")) tlist = tlist.substring(0,tlist.length()-1);
	if(!(tlist.trim().equals(""))) updateStr = modifyProp(updateStr,"thresholdList",tlist);
	return updateStr;
}
private void delete(String key) throws Exception{
			// Only the oid name part of the key is used; the stored data for it is deleted and a
			// "deleteOID" change queued.
			TokenizerUtil t = new TokenizerUtil(key,"::");
			String oidname = t.nextToken();
			comapi.comtorel.deletePDsForPO(name,oidname);
			Properties props = new Properties();
			props.setProperty("poName",name);
			props.setProperty("oidName",oidname);
			Collector.pollmgr.initializer.insertPOChange("deleteOID",props);
}

/**
 * Registers the known threshold objects named in the given oid properties.
 */
void checkForThresholdObject(Properties singleSet)
{
	// Reads ThresholdName1, ThresholdName2 and so on, stopping at the first missing number, so a
	// gap hides later names. Known ones are stored under the policy name joined directly to the
	// oid name; if none are known the existing entry is left.
	String oid = singleSet.getProperty("oid","");
	String type = singleSet.getProperty("type","");
	String oidname = singleSet.getProperty("name","");
	String protocol = singleSet.getProperty("protocol","");
	Vector threshVect = new Vector();
	String s = "";
	int k = 1;
	while((singleSet.get("ThresholdName"+k)) != null)
	{
		s = (String)singleSet.get("ThresholdName"+k); 
		if(PollInitializer.checkForThresholdObject(s)) threshVect.addElement(s);
		k++;
	}
	if(threshVect.size() > 0)
	{
		ThresholdUtil.policyOidThreshHash.put(name+oidname,threshVect);
	}
}

/**
 * Removes the threshold entries of this policy's oids.
 */
void removeFromThreshHash()
{
	// Reads the entries fresh from props and removes the threshold entry keyed by policy name plus
	// oid name for each entry that has an oid.
	Vector propsVect = (Vector)props.get("CollectionCriteria");
	if(propsVect != null)
	{
		String nameOfOid = "";
		String key = "";
		Enumeration oidsToPoll = propsVect.elements();
		while(oidsToPoll.hasMoreElements())
		{
			Properties singleSet = (Properties)oidsToPoll.nextElement();
	    		if(singleSet.get("oid") != null)
			{
				nameOfOid = (String)singleSet.get("name");
				ThresholdUtil.policyOidThreshHash.remove(name+nameOfOid);
			}
		}
	}
}

	void deletePolledDatas() throws Exception{
		// Deletes all stored polled data of the policy, then clears the cache so stale objects are
		// not served.
		comapi.comtorel.deletePolledDatas(name);
		comapi.removeObjectsFromCache();
	}
}
