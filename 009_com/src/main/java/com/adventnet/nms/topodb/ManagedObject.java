/*
 * Holds the state of one monitored network object and converts it to and from flat string
 * properties for storage and remote callers. setProperties parses known keys into typed fields and
 * keeps the rest as user properties in mappedProperties. getProperties writes everything back as
 * strings, with the user properties added last. Group names, group members and child keys are
 * stored as string arrays; the matching sets and the child object list are kept in step with them
 * only while lazyLoaded is false. pollStatus asks checkStatus for a severity through the
 * configured tester, counts failures against the threshold, and records the count under a write
 * lock on the shared DBServer.topodb. It raises a status event once the threshold is reached or
 * the object reads clear.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.topodb.corba.ManagedObject_CIOperations;
import com.adventnet.nms.topodb.corba.SeverityStateEnum;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.NVProperties;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/** 
 *<code>ManagedObject</code> represents the Managed Objects being Monitored by NMS
 * 
 */

public class ManagedObject implements DBExtendedInterface , Serializable,Cloneable,ManagedObject_CIOperations {
/**
 *Unique identification for the Managed Object; also used as its key.
 */
    private String name = "unnamed_object";
    
    boolean lazyLoaded = true; //Represents whether the ManagedObject is lazy loaded or not
    
   /**
    * The Moid of the Managed Object.
    */
    private Long moid;

    public String getName(){
        return name;
    }
    public Long getMoid() {
        return moid;
    }
    
    /**
     * Returns the same field as getMoid; the two accessors differ only in spelling.
     */
    public Long getMoID() {
        return moid;
    }

    /**
     * Private; setObjMoid is the public way to assign the moid.
     */
    private void setMoid(Long moid) {
        this.moid=moid;      
    }
    public void setName(String name){
        // Also overwrites displayName, so a display name set earlier is lost. Call setDisplayName
        // after setName to keep a different one.
        this.name = name;
        displayName = name;
    }
    /**
 *name shown for the Managed Object.
 */
    private String displayName = "";
    public void setDisplayName(String dName) {
        displayName = dName;
    }

    public String getDisplayName(){
        return displayName;
    }
    /**
     * The name a user gave the object, which a refresh keeps (column CUSTOMDISPLAYNAME).
     */
    private String custDisplayName;
    public String getCustDisplayName(){
        return custDisplayName;
    }

    public void setCustDisplayName(String name){
        custDisplayName = name;
    }
/**
 *type of the Managed Object. Example is 'Host'.
 */
    private String type = "";

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

/**
 *whether the ManagedObject is managed.
 */
    private boolean managed = true;

    public boolean getManaged(){
        return managed;
    }

    public void setManaged(boolean managed){
        this.managed = managed;

        // Unmanaging forces the status to the severity SeverityInfo reports as unknown. Managing
        // again does not restore the earlier status.
        if(!managed) {
            setStatus(com.adventnet.nms.severity.SeverityInfo.getInstance().getUnknown());
        }
    }

    private boolean statusPollEnabled = true;

    public boolean getStatusPollEnabled(){
        return statusPollEnabled;
    }

    public void setStatusPollEnabled(boolean statusPollEnabled){
        this.statusPollEnabled = statusPollEnabled;
        // Turning status polling off resets the threshold to 1. Turning it back on keeps 1 until
        // setFailureThreshold is called.
        if(!statusPollEnabled)
            failureThreshold = 1;
    }

    /**
     * Starts at the severity SeverityInfo reports as clear, read from its singleton when the
     * object is built.
     */
    private int status = com.adventnet.nms.severity.SeverityInfo.getInstance().getClear();

    public int getStatus(){
        return status;
    }

    public void setStatus(int status){
        // A value that isValidSeverity rejects is dropped without notice, and the old status
        // stays.
        if(isValidSeverity(status)) {
            this.status = status;
        }
    }

    /**
     *value of the failure threshold.
     */
    private int failureThreshold = 1;

    public int getFailureThreshold(){
        return failureThreshold;
    }

    public void setFailureThreshold(int failureThreshold){
        // Zero and negative values are ignored, so the threshold is never set below 1 through this
        // setter or setProperties.
        if( failureThreshold > 0)
            this.failureThreshold = failureThreshold;
    }

    /**
     *the current failure count.
     */
    private int failureCount = 0;

    public int getFailureCount(){
        return failureCount;
    }


   public void setFailureCount(int failureCount){
        // No range check here, unlike the threshold setter; pollStatus compares this count against
        // the threshold.
        this.failureCount = failureCount;
    }

    /**
     *the polling interval.
     */
    private int pollInterval = 1800;

    public int getPollInterval(){
        return pollInterval;
    }

    /**
     *sets the poll interval.
     *@param pollInterval the new poll interval.
     */
    public void setPollInterval(int pollInterval){
        this.pollInterval = pollInterval;
    }

    /**
     *the last status change time in number of miliseconds.
     */
    private long statusChangeTime = (new java.util.Date()).getTime();

    public long getStatusChangeTime(){
        return statusChangeTime;
    }
    public void setStatusChangeTime(long statusChangeTime){
          this.statusChangeTime = statusChangeTime;
    }

    /**
     * Starts at creation time; pollStatus overwrites it with the current time on every poll of a
     * managed object.
     */
    private long statusUpdateTime = (new java.util.Date()).getTime();

    public long getStatusUpdateTime(){
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(long statusUpdateTime){
          this.statusUpdateTime = statusUpdateTime;
    }

    /** 
     *the tester to be used for generating events.
     */
    private String tester = "ping";

    public String getTester(){
        return tester;
    }

    /** 
     *sets the tester.
     */
    public void setTester(String tester){
        this.tester = tester;
    }

    /** 
     *the userTest if the Tester is usertest.
     */
    private String uClass = null;

    public String getUClass(){
        return uClass;
    }

    /** 
     *sets the uClass.
     *@param uClass the full qualified class name of the UserTester subclass.
     */
    public void setUClass(String uClass){
        this.uClass = uClass;
    }

    /**
     * Transient, so it is null after deserialization until checkObjStatus fetches or creates a
     * tester again.
     */
    transient UserTester uTest = null;
    /**
     * Only stored and returned here; no method in this class reads it.
     */
    private Object lockId;

    /** returns the uTest associated with this ManagedObject.
	 * @return the UserTester subclass.
     */
    public UserTester getUTest(){
        return uTest;
    }

    /** 
	 * sets the usertest for this ManagedObject.
	 */
    public void setUTest(UserTester uTest){
        this.uTest = uTest;
    }

    public Object getLockId(){
        return lockId;
    }

    public void setLockId(Object lockId) {
        this.lockId = lockId;
    }

    private String classname = "ManagedObject";

    private String webNMS;

    public String getClassname(){
        return classname;
    }

    public void setClassname(String classname){
        this.classname = classname;
    }

   
    public String getWebNMS(){
        return webNMS;
    }

    public void setWebNMS(String webNMS){
        this.webNMS = webNMS;
    }

    public String[] getGroupNames() {
        return strGroupNames;
    }

    public void setGroupNames(String[] groups) {
        this.strGroupNames = groups;
    }

    private Set<String> groups = new HashSet<String>();

    public Set<String> getGroups() {
        // When not lazy loaded, the set is rebuilt from strGroupNames on every call, so changes
        // made to the returned set last only until the next call. When lazy loaded, the stored set
        // is returned untouched.
        if (strGroupNames != null && !lazyLoaded) {
            groups.clear();
            for (String group : strGroupNames) {
                groups.add(group);
            }
        }    
        return this.groups;
    }

    private String[] strGroupNames = null;

    public void setGroups(Set<String> groups) {
        // The array is refreshed only when not lazy loaded and the set is non-empty. An empty set
        // leaves strGroupNames as it was.
        if ((!lazyLoaded) && groups.size() > 0) {
            // toArray with a zero-length array returns a new array sized to the set.
            strGroupNames = new String[0];
            strGroupNames = groups.toArray(strGroupNames);
        }
        this.groups = groups;
    }

    public void addGroupNames(String[] groups) {
        if (groups == null) {
            return;
        }
        // A null array is treated as empty. Merging keeps the existing order and skips duplicates,
        // e.g. {"a","b"} plus {"b","c"} gives {"a","b","c"}. The groups set is not updated.
        if (strGroupNames == null) {
            strGroupNames = new String[0];
        }
        List<String> gps = new ArrayList<String>(Arrays.asList(strGroupNames));
        for (String group : groups) {
            if (!gps.contains(group)) {
                gps.add(group);
            }
        }
        strGroupNames = gps.toArray(new String[0]);
    }

    public void removeGroupNames(String[] names) {
        // Each given name removes its first match in the array; names not present are ignored.
        if ((names == null) || (strGroupNames == null) || (names.length == 0)) {
            return;
        }
        List<String> gps = new ArrayList<String>(Arrays.asList(strGroupNames));

        for (String group : names) {
            gps.remove(group);
        }
        strGroupNames = gps.toArray(new String[0]);
    }

    private Set<String> members = new HashSet<String>();

    public Set<String> getMembers() {
        // Same rebuild rule as getGroups, driven by strGroupMembers.
        if (strGroupMembers != null && !lazyLoaded) {
            members.clear();
            for (String member : strGroupMembers) {
                members.add(member);
            }
        }    
        return this.members;
    }

    private String[] strGroupMembers = null;

    public void setMembers(Set<String> members) {
        // Like setGroups, an empty set or a lazy-loaded object leaves strGroupMembers unchanged.
        if ((!lazyLoaded) && (members.size() > 0)) {
            strGroupMembers = new String[0];
            strGroupMembers = members.toArray(strGroupMembers);
        }
        this.members = members;
    }

    public String[] getGroupMembers() {
        return strGroupMembers;
    }

    

    public void setGroupMembers(String[] members) {
        // The array is replaced only for a group, so call setIsGroup(true) first. addGroupMembers
        // has no such check.
        if(isGroup) {
            strGroupMembers = members;
        }
    }

    public void addGroupMembers(String[] members) {
        if (members == null) {
            return ;
        }
        // Merges without duplicates in the same way as addGroupNames, e.g. {"m1"} plus {"m1","m2"}
        // gives {"m1","m2"}.
        if (strGroupMembers == null) {
            strGroupMembers = new String[0];
        }
        List<String> mems = new ArrayList<String>(Arrays.asList(strGroupMembers));

        for (String member : members) {
            if (!mems.contains(member)) {
                mems.add(member);
            }
        }
        strGroupMembers = mems.toArray(new String[0]);
        // Prints the merged member list to standard error on every call.
        System.err.println("gm : "+Arrays.asList(strGroupMembers));
    }

    public void removeGroupMembers(String[] members) {
        // A null or empty argument, or no members yet, leaves the array as it is.
        if ((members == null) || (strGroupMembers == null) || (members.length == 0)) {
            return;
        }
        List<String> mems = new ArrayList<String>(Arrays.asList(strGroupMembers));

        for (String member : members) {
            mems.remove(member);
        }
        strGroupMembers = mems.toArray(new String[0]);
    }

    private String parentKey = null; // contains the parent's key.
    private ManagedObject parentId; 

    public String getParentKey() {
        // Returns the literal string "NULL" when no parent is set. getProperties reads the field
        // directly and omits parentKey in that case.
        if ( parentKey == null)
        {
            return "NULL" ;
        }
        else 
        {
            return parentKey;
        }
    }

    public void setParentKey(String key) {
        parentKey = key;
    }

    public ManagedObject getParentId() {
           return parentId;
    }

    public void setParentId(ManagedObject id) {
         parentId = id;
    }

    private String[] strChildrenKeys = null; // the keys of the children
    private List<ManagedObject> children;
    
    public String[] getChildrenKeys() {
        // Non-containers report null even if strChildrenKeys was filled, for example by
        // setProperties or removeChildrenKeys.
        if(isContainer) {
            return strChildrenKeys;
        }
        return null;
    }

    
   public void setChildrenKeys(String[] keys) {
        // Ignored unless the object is a container.
        if(isContainer) {
            this.strChildrenKeys = keys;
        }
    }

    public List<ManagedObject> getChildren() {
        return children;
    }
    public boolean getLazyLoaded() {
        return this.lazyLoaded;
    }
    public void setLazyLoaded(boolean lazy) {
       lazyLoaded = lazy;
    }
    public void setChildren(List<ManagedObject> keys) {
        // When not lazy loaded and the list is non-empty, null entries are dropped into a new list
        // and strChildrenKeys is rebuilt from the children's names. For example, [A, null, B]
        // gives the keys {"A","B"}. Otherwise the list is stored as given and the keys are left
        // alone.
        if ( ( ! lazyLoaded ) && ( keys != null )  && (keys.size() > 0 ) ) {
            children = new ArrayList<ManagedObject>();            
            for(int i=0; i<keys.size(); i++) {
                ManagedObject mo = keys.get(i);
                if(mo != null) {
                   children.add(mo);
                }
            }
            strChildrenKeys = new String[children.size()];
            for(int i=0; i<children.size(); i++) {
                ManagedObject mo = children.get(i);
                strChildrenKeys[i] = mo.getName();
            }
        }
        else {
             children = keys;
        }         
    }
    public void addChildrenKey(ManagedObject mo) {
        // Links the child back to this object by reference and by name. strChildrenKeys is not
        // updated, so getProperties will not list this child until the keys are set separately.
        if ( ( mo != null )  && (! lazyLoaded) ) {        
                mo.setParentId(this);
                mo.setParentKey(name);
                if ( children == null ) {
                        children = new ArrayList<ManagedObject>();
                }
                children.add(mo );
        } 
    }
        public void addChildrenKeys(String[] keys) {
        // Works only for containers. It merges new keys after the existing ones without
        // duplicates, as addGroupNames does.
        if ((keys != null) && isContainer) {
            if (strChildrenKeys == null) {
                strChildrenKeys = new String[0];
            }
            List<String> existingChildren = new ArrayList<String>(Arrays.asList(strChildrenKeys));
            for (String child : keys) {
                if (!existingChildren.contains(child)) {
                    existingChildren.add(child);
                }
            }
            strChildrenKeys = existingChildren.toArray(new String[0]);
        }
    }

    public void removeChildrenKeys(String[] keys) {
        // There is no container check here, unlike addChildrenKeys. Each key removes its first
        // match.
        if ((keys == null) || (strChildrenKeys == null)) {
            return;
        }
        List<String> existingChildren = new ArrayList<String>(Arrays.asList(strChildrenKeys));

        for (String child : keys) {
            existingChildren.remove(child);
        }
      strChildrenKeys = existingChildren.toArray(new String[0]); 
    }

    public void removeChildren(ManagedObject mo) {
        // Clears the child's parent link before removing it from the list. It does nothing when
        // lazy loaded or when there is no child list.
        if ( ( mo != null ) && (! lazyLoaded) && (children != null) ){
            mo.setParentId(null);
            mo.setParentKey(null);
            children.remove(mo);
            
        }
                    
    }

    private String ownerName = null;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String owner) {
        ownerName = owner;
    }

    private boolean isGroup = false;

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    private boolean isContainer = false;
    public boolean getIsContainer() {
        return isContainer;
    }

    public void setIsContainer(boolean container) {
        isContainer = container;
    }

    /**
     * returns the name of the Managed Object.
     */
    public String toString(){

        return name;
    }


    /**
     * Replaces this object's user properties with those of obj: every non-dynamic mapped property
     * is removed first, then all of obj's properties are applied through setProperties. Names
     * recorded by getDynamicUserProperty survive, unless obj supplies a new value for them. Always
     * returns an empty string.
     */
    String  update (ManagedObject obj){

        Properties userProperties = new Properties();
        userProperties.putAll(mappedProperties);
        Enumeration en = userProperties.propertyNames();
        while(en.hasMoreElements()) {
            String propertyName = (String)en.nextElement();
            if(userProperties.containsKey(propertyName)) {
                if(!dynamicProps.contains(propertyName)) { //Makes sure that dynamic properties are not removed during an update
                    this.removeUserProperty(propertyName);
                }
            }
        }
        // obj.getProperties builds a fresh table, so the keys that setProperties removes do not
        // touch obj.
        this.setProperties(obj.getProperties());
        return "";
    }

	public Object clone () {
		try {
		    // super.clone copies every field by reference. The steps below give the clone its own
		    // group and member arrays.
		    ManagedObject cloneObj = (ManagedObject) super.clone();
            if(mappedProperties != null) {
                // The clone shares the same user-property map as this object, so a property set on
                // either one shows in both.
                cloneObj.mappedProperties = this.mappedProperties ;
            }			
			if(children != null) {
			    // Uses getChildrenKeys, so a clone of a non-container gets null keys. The clone
			    // still shares this object's children list.
			    cloneObj.strChildrenKeys = this.getChildrenKeys() ;
			}
			if(strGroupNames != null) {
			    cloneObj.strGroupNames = new String[this.strGroupNames.length];
			    System.arraycopy(this.strGroupNames,0,cloneObj.strGroupNames,0,this.strGroupNames.length);
			}
			if ( strGroupMembers != null) {
			    cloneObj.strGroupMembers = new String[this.strGroupMembers.length];
			    System.arraycopy(this.strGroupMembers,0,cloneObj.strGroupMembers,0,this.strGroupMembers.length);
			}
			return cloneObj;
		}
		catch ( CloneNotSupportedException cnse ) {
			// Logs the failure and returns null, so callers must handle a null clone.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception cloning Managed Object- ")+name+NmsUtil.GetString(":")+cnse,null);
			return null;
		}
	}
    public void setProperties(Properties p){
        // Changes the caller's table: each known key is removed as it is read, and whatever
        // remains is copied into the user properties at the end.
        if(p == null) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"),2);
            return;
        }
        String s;
        // The name cannot be changed through properties; a differing value is only logged and then
        // dropped.
        Object temp = p.remove("name");
        if( (s = (String)temp) != null && ( ! s.equals(name)) ) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Object Name cannot be changed ")+name,2);
        }

        // All numeric keys are parsed inside this one block. A bad number, such as "abc" for
        // pollInterval, logs an error and returns at once. Later keys such as type and tester are
        // then neither applied nor kept as user properties, while the fields already parsed keep
        // their new values.
        try{
			Object pollObj = p.remove("pollInterval");
			if(pollObj != null ) {
               pollInterval = Integer.parseInt((String)pollObj);
            }

			Object statusPollEnabledObj = p.remove("statusPollEnabled");
			if(statusPollEnabledObj != null ) {
                // Only "true" in any letter case yields true. As in setStatusPollEnabled, turning
                // polling off resets the threshold to 1.
                statusPollEnabled = (new Boolean((String)statusPollEnabledObj)).booleanValue();
                if(!statusPollEnabled)
                    failureThreshold = 1;
            }

            Object statusObj = p.remove("status");
			if(statusObj != null) {
			    int sevStatus = Integer.parseInt((String)statusObj);
                // Uses the same severity check as setStatus, so an invalid number is skipped
                // without error.
                if(isValidSeverity(sevStatus)) {
                    this.status = sevStatus;
                }
            }

			Object statusCTObj = p.remove("statusChangeTime");
			if(statusCTObj != null) {
               statusChangeTime = Long.parseLong((String)statusCTObj);
            }

			Object statusUTObj = p.remove("statusUpdateTime");
			if(statusUTObj != null) {
                statusUpdateTime = Long.parseLong((String)statusUTObj);
            }

			Object dObj = p.remove("displayName");             	
			if(dObj!= null)
				displayName = (String)dObj;
			
			Object fCountObj = p.remove("failureCount");             	
			if(fCountObj != null) 
                this.failureCount = Integer.parseInt((String)fCountObj);

            Object fThresholdObj = p.remove("failureThreshold");             	
			if(fThresholdObj != null) {
                int fT = Integer.parseInt((String)fThresholdObj);
                // Zero or negative thresholds are ignored, matching setFailureThreshold.
                if( fT > 0)
                    failureThreshold = fT;
            }
        }

        catch(Exception e){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error setting Properties of ManagedObject")+e,null);
            return;
        }
		s = (String)p.remove("type");
        if( !(s==null) )
        {
            type = s;
        }

		s = (String)p.remove("tester");
        if(s != null)
            tester = s;
		s = (String)p.remove("uClass");
        if(s != null)
            uClass = s;
		s = (String)p.remove("classname");
        if(s != null)
            classname = s;
		s = (String)p.remove("webNMS");
        if(s != null)
            webNMS = s;
        
		// The value is split on whitespace, so "g1 g2 " gives {"g1","g2"}. Group names containing
		// spaces cannot round-trip through getProperties.
		s = (String)p.remove("groupNames");
        if(s != null) {
            java.util.StringTokenizer st = new java.util.StringTokenizer(s);
            strGroupNames = new String[st.countTokens()];
            
            int i = 0;
            while(st.hasMoreTokens()) {
               
                strGroupNames[i]=st.nextToken();
                i++;
            }
        }
        s = (String)p.remove("managed");
        if(s != null) {
            // new Boolean(s) is true only for "true" in any letter case; any other text means
            // false.
            managed = new Boolean(s);
        }

		// Removed only so that this value, which getProperties derives from the status, is not
		// stored as a user property.
		s = (String)p.remove("stringstatus");
        if(s != null) {
        }

          // Reads isGroup as it was before this call, since isGroup is parsed further down. An
          // isGroup key in the same table does not enable groupMembers here.
          if(isGroup) {
 	         s = (String)p.remove("groupMembers");
        	if(s != null) {
            		java.util.StringTokenizer st = new java.util.StringTokenizer(s);
            		strGroupMembers = new String[st.countTokens()];
            		int i = 0;
            		while(st.hasMoreTokens()) {
                		strGroupMembers[i]=st.nextToken();
                		i++;
           		 }
                }
           }

        s = (String)p.remove("parentKey");
        if(s != null) {
            parentKey = s;
        }

        s = (String)p.remove("childrenKeys");
        if(s != null) {
            java.util.StringTokenizer st = new java.util.StringTokenizer(s);
            strChildrenKeys = new String[st.countTokens()];
            int count = 0;
            while(st.hasMoreTokens()) {
                strChildrenKeys[count] = st.nextToken();
                count++;
            }
        }
        s = (String)p.remove("ownerName");
        // An empty ownerName is ignored and the previous owner is kept.
        if((s != null) && (s.length() != 0)) {
            ownerName = s;
        }
		
        s = (String)p.remove("isGroup");
        if(s != null) {
            isGroup = new Boolean(s);
        }

        s = (String)p.remove("isContainer");
        if(s != null) {
            isContainer = new Boolean(s);
        }
        
        // Every key not consumed above becomes a user property, including any key skipped by the
        // group check.
        mappedProperties.putAll(p);
    }

    private String convertToString(long value) {
        
        // Pads non-negative values with leading zeros to at least 13 digits, e.g. 12345 gives
        // "0000000012345". Equal-length strings then compare in the same order as the numbers;
        // negative values are returned unpadded.
        String test2 = String.valueOf(value);
        if( ! test2.startsWith("-") ) {

            while(test2.length() < 13) {
                test2="0"+test2;
            }
        }
        return test2;
    }
    
    public Properties getProperties(){
        // Builds a new NVProperties each call. The CORBA methods below rely on the result being an
        // NVProperties.
        NVProperties p = new NVProperties(); 
        if(name != null)
            p.put("name",name);
        else
           p.put("name","null");

        p.put("status",String.valueOf(status));

        if(type != null)
            p.put("type",type);
        else
            p.put("type","null");

        // Adds the severity name for the current status. setProperties discards this key when it
        // is read back.
        p.put("stringstatus",getStatusColor(status));
        p.put("pollInterval",(new Integer(pollInterval)).toString());

        p.put("statusChangeTime",convertToString(statusChangeTime));

        p.put("statusUpdateTime",convertToString(statusUpdateTime));

        p.put("classname",classname);
        if(webNMS != null)
           p.put("webNMS",webNMS);

        p.put("failureCount",(new Integer(failureCount)).toString());
        p.put("failureThreshold",(new Integer(failureThreshold)).toString());
        p.put("managed",String.valueOf(managed));
        p.put("statusPollEnabled",String.valueOf(statusPollEnabled));

        p.put("displayName",displayName); 
        
        if(tester != null)
            p.put("tester",tester);
        else
            p.put("tester","null");

        if(uClass != null)
            p.put("uClass",uClass);
        else
            p.put("uClass","null");


        StringBuffer groupName = new StringBuffer();
        // Arrays are joined with a trailing space after each entry, e.g. {"a","b"} gives "a b ".
        // setProperties splits the string on whitespace to restore the array, and a null array
        // writes no key.
        if(strGroupNames != null) {
            for (String group : strGroupNames) {
                groupName.append(group+" ");
            }
            p.put("groupNames",groupName.toString());
        }

        StringBuffer groupMember = new StringBuffer();
        if(strGroupMembers != null) {
            for (String member : strGroupMembers) {
                groupMember.append(member+" ");
            }
            p.put("groupMembers",groupMember.toString());
        }

       if(parentKey != null) {
            p.put("parentKey",parentKey);
        }

        StringBuffer childrenKey = new StringBuffer();
        if(strChildrenKeys != null) {
            int size = strChildrenKeys.length;
           for(int i=0; i< size; i++ ) {
                childrenKey.append(strChildrenKeys[i]+" ");
            }
            p.put("childrenKeys",childrenKey.toString());
        }

        if(ownerName != null) {
            p.put("ownerName",ownerName);
        }
        p.put("isGroup",String.valueOf(isGroup));
        p.put("isContainer",String.valueOf(isContainer));

        // User properties are added last, so a user property whose key matches one written above
        // replaces that value.
        p.putAll(mappedProperties);

        return p;
    }

  

    private String convertArrayToString(String[] array){
        
        StringBuffer result = new StringBuffer();
        for( int i = 0; i < array.length; i++) {
           result.append(array[i]+" ");     
        }
        return result.toString();
    }
    
    private String[] convertStringToArray(String strValue){
        
        java.util.StringTokenizer st = new java.util.StringTokenizer(strValue);
        String[] result = new String[st.countTokens()];
        int i = 0;
        while(st.hasMoreElements())
            result[i++] = st.nextToken();
        return result;
          
    }


    /**
	 * returns the status string according to the severity value.
	 * Falls back to the name of the unknown severity if the value has no name.
	 *@param sev the int severity value.
	 */
    public static String getStatusColor(int sev) {
        String sevName = com.adventnet.nms.severity.SeverityInfo.getInstance().getName(sev);
        if( sevName == null ) {
                sevName = com.adventnet.nms.severity.SeverityInfo.getInstance().getName(
                com.adventnet.nms.severity.SeverityInfo.getInstance().getUnknown());
        }
        return sevName;

    }

    /**
	 * returns the null returning a special purpose severity. otherwise the int value for the severity string.
	 *@param s the severity as a string.
	 *@return the special purpose severity if 's' is null else corresponding int value. 
	 */
    public static int getStatus(String s) {
        if ( s == null ) {
                return com.adventnet.nms.severity.SeverityInfo.getInstance().getSpecialPurposeSeverity(); 
        }
        return com.adventnet.nms.severity.SeverityInfo.getInstance().getValue(s);
        
    }

    public void pollStatus() {
        // Unmanaged objects are not polled at all, and neither times nor counts change.
        if(!managed)
            return;
        try{

	        int stat = status;

            int currentStatus = checkStatus();
            // The update time is stamped before the outcome is known, so it changes even when no
            // event is raised.
            statusUpdateTime = (new java.util.Date()).getTime();
            setStatusUpdateTime( statusUpdateTime );
            int tempsev = com.adventnet.nms.severity.SeverityInfo.getInstance().getSpecialPurposeSeverity();
            // The special-purpose severity means no result, e.g. from an unknown tester. Only the
            // stored failure count is refreshed; the count itself is unchanged and no event is
            // raised.
            if( currentStatus == tempsev ) {  
                updateStatusUpdateTimeAndFailureCount();
                return;
            }

            if( !com.adventnet.nms.severity.SeverityInfo.getInstance().isClear(currentStatus)) {
                // Non-clear results count as failures. With a threshold of 3, the first two
                // failures only store the count (1, then 2). The third reaches the threshold,
                // resets the count and raises the event.
                setFailureCount(getFailureCount()+1);

                if(getFailureCount() < getFailureThreshold()) {
                    updateStatusUpdateTimeAndFailureCount();
                    return ;
                }
            }
            // Reached on a clear result or when the threshold is met. The count restarts at 0
            // before it is stored, and the event carries the status just measured.
            setFailureCount(0);
            updateStatusUpdateTimeAndFailureCount();
            DBServer.topodb.genEvent("Status Update",this,currentStatus);
            
        }
        catch(java.rmi.RemoteException e){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("error checking status ")+e,null);
        }
    }
    private void updateStatusUpdateTimeAndFailureCount() {
        // Without a running topology database nothing is stored, and pollStatus goes on as normal.
        if(DBServer.topodb == null) {
            return;
        }
	    try {
            // The count is written while holding a write lock, and the lock is released only on
            // the paths below that attempt an unlock.
            DBServer.topodb.lock(this,LockableObject.WRITE_LOCK,DBServer.topodb.getLockTimeout());
            DBServer.topodb.comapi.updateFailureCount(this);
		    DBServer.topodb.unlock(this);
	    }
	    catch(com.adventnet.nms.util.TimeoutException te) {
		    // On a timeout no unlock is attempted.
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TimeOut Exception while checking out ") +getName() +NmsUtil.GetString(" in pollStatus ") +te,null);
	    }
	    catch(com.adventnet.nms.store.NmsStorageException nse) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating FailureCount in pollStatus for ") 
	    		                       +name+NmsUtil.GetString(" ")+nse,null);
		    try{
		    	DBServer.topodb.unlock(this); 
		    }
		    catch(java.rmi.RemoteException e){
		        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+getKey()
	    		                           +NmsUtil.GetString(" ")+e,null);
		    }
	    }
        catch(Exception ex){
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating FailureCount in pollStatus for ") 
	    		                       +name+NmsUtil.GetString(" ")+ex,null);
		    try{
		    	DBServer.topodb.unlock(this); 
		    }
		    catch(java.rmi.RemoteException e){
		        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+getKey()
	    		                           +NmsUtil.GetString(" ")+e,null);
		    }

        }
	
    }



    
    /**
     * Protected so that subclasses can supply their own status check. This version always
     * delegates to the tester-based check below.
     */
    protected int checkStatus() throws java.rmi.RemoteException{
	
       return checkObjStatus();
    }
     
    private int checkObjStatus() {
        
        // The special-purpose severity is the default result whenever no tester produces a value.
        int spStatus = com.adventnet.nms.severity.SeverityInfo.getInstance().getSpecialPurposeSeverity();
        
       if( getTester() == null ) {
	
            return spStatus;
       }
		
       try {
           if (
		   getTester().equalsIgnoreCase("max")
		                                           ){
               // The "max" tester, matched ignoring case, takes the highest status of the children
               // from the relationship API, but only for containers.
               if ( getIsContainer() ) {
               spStatus = DBServer.topodb.comapi.comtorel.getMaxStatusOfChildren(getName());
               }
           }
		   else if (getTester().equalsIgnoreCase("latest") ) {
			   // The "latest" tester takes the static childStatus shared by all objects in TopoDB.
			   spStatus = TopoDB.childStatus;
		   }
       }
       catch (Exception ex) { ex.printStackTrace();
       }
	
       // Unlike "max" and "latest", "usertest" is matched case-sensitively. Any other tester
       // value, including the default "ping", falls through to the special-purpose severity.
       if (getTester().equals("usertest")) {
           if ( getUClass() == null ) {return spStatus;}

			// Tester instances are cached in DBServer.userTesters by class name, so all objects
			// naming the same class share one instance.
			uTest  = (UserTester)DBServer.userTesters.get(getUClass());	
			
			if (uTest == null) {
				try {
					 // Loads the class without initializing it, using this class's loader, and
					 // checks that it implements UserTester before creating an instance.
					 Class cls = Class.forName(getUClass(), false, ManagedObject.class.getClassLoader());
					 if (cls == null) {
						 NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No User Test class found: ")+getUClass(),2);
						 return spStatus;
					 }
					 else if (!UserTester.class.isAssignableFrom(cls)) {
						 NmsLogMgr.TOPOERR.fail("Class "+ getUClass() + " is not a UserTester implementation in checkObjStatus",null);
						 return spStatus;
					 }
					 else {
						 try {				
							uTest = (UserTester)cls.newInstance();
						 } catch ( java.lang.ClassCastException cl){
							 NmsLogMgr.TOPOERR.fail("ClassCastException while creating instance of UserTester implementation ",null);
						 }
							// The new instance is cached only after it has been created, and later
							// calls reuse it.
							DBServer.userTesters.put(getUClass(),uTest);
					  }	
				}
				catch (Exception e) {
					NmsLogMgr.TOPOERR.fail("Exception while loading usertest class "+ getUClass() + "in checkObjStatus",null);
					return spStatus;
				}
			}
			// The tester receives the object's name, its shallow properties and the topology
			// database, and its result becomes the status.
			return uTest.test(getName(),getShallowProperties(),DBServer.topodb);
        }
	
		else {
			return spStatus;
		}
    }
    public String getKey () {
		// The key is the name, the same value that equals and hashCode use.
		return name;
	}
    
    public String getKeyName () {
        // Returns the key column names, separated by a tab; ownerName is included only when an
        // owner is set.
        if(ownerName == null) {
            return "name";
        }
		return "name"+"\t"+"ownerName";
	}
	/**
	 * Names of user properties read through getDynamicUserProperty. update keeps them, and
	 * getMappedProperties leaves them out.
	 */
	private Vector dynamicProps = new Vector();
    
    public void setUserProperty(String nam, String val) {
        Class cs = getClass();
        // getDeclaredFields lists only the fields declared by the runtime class itself. For a
        // subclass, the names declared in ManagedObject are not part of this check.
        Field[] f = cs.getDeclaredFields();
        Vector v = new Vector();
        for (int i=0;i<f.length ;i++ ) {
          v.addElement(f[i].getName());
        }
        // A name that matches a field is ignored without notice, so user properties cannot shadow
        // those fields.
        if (v.contains(nam)) {return ;}
		// Null values are skipped, but an empty string is stored.
		if(val != null) /* No check for empty string */
	        mappedProperties.put(nam,val);
    }

    public String getUserProperty(String nam){
        // The result is cast to String, so a non-string value stored by setDynamicUserProperty
        // makes this call throw.
        return (String)mappedProperties.get(nam);
    }

    /**
     * The site (probe) the object is managed from, kept as its user property siteID; null on a
     * server that has no probes.
     */
    public String getSiteID(){
        return getUserProperty("siteID");
    }

    public Object getDynamicUserProperty(String nam) {
        // Reading a name through this method marks it as dynamic for the life of the object, even
        // if no value exists yet.
        if( !dynamicProps.contains(nam)) {
            dynamicProps.add(nam);
        }
        return mappedProperties.get(nam);
    }
    public void setDynamicUserProperty(String key, Object value) {
       // Stores any object value without marking the name as dynamic, and ignores a null value.
       if(value != null) {
            mappedProperties.put(key,value);
        }
    }
    public String removeUserProperty(String nam){
        return (String)mappedProperties.remove(nam);
    }

    public Properties getUserProperties(){
        // Returns a copy, so changes to the result do not reach the object. Dynamic properties are
        // included, unlike in getMappedProperties.
        Properties userProperties = new Properties();
        userProperties.putAll(mappedProperties);
        return userProperties;
    }

    private boolean isValidSeverity(int status) {
        // Rejects severities that SeverityInfo marks as having no criticality, except the unknown
        // severity, which is always accepted.
        if( com.adventnet.nms.severity.SeverityInfo.getInstance().isNoCriticality(status) 
        		&& !com.adventnet.nms.severity.SeverityInfo.getInstance().isUnknown(status))
            return false;  //non-existent severities as new severity status
        else
            return true;
    }

    //ManagedObject_CIOperations methods
    private transient ManagedObjectTieRefHolder tie_ref_holder = null;
    
    public ManagedObjectTieRefHolder getTieRefHolder_ManagedObject(){
        // Created on first use and transient, so each deserialized copy builds its own holder.
        if(tie_ref_holder == null) {
            tie_ref_holder = new ManagedObjectTieRefHolder(this);
        }
        return tie_ref_holder;
    } 

    public com.adventnet.nms.common.corba.Property_CT[] getProperties_CT()
    {
        NVProperties user_properties = (NVProperties)getProperties();
        return user_properties.getPropertyArray();
    }

    public com.adventnet.nms.topodb.corba.SeverityStateEnum checkStatus_CT()
    {
        try{
            // Any exception from checkStatus makes this return null instead of a severity.
            return SeverityStateEnum.from_int(checkStatus());
        }
        catch (Exception ex)
        {return null; }
    }

    public com.adventnet.nms.topodb.corba.SeverityStateEnum  getStatus_CT()
    {
        return SeverityStateEnum.from_int(getStatus());
    }

    public com.adventnet.nms.common.corba.Property_CT[] getUserProperties_CT()
    {
        NVProperties user_properties = new NVProperties();
        user_properties.putAll(getUserProperties());
        return user_properties.getPropertyArray();
    }

    public void setProperties_CT(com.adventnet.nms.common.corba.Property_CT[] propertyList)
    {
        // Goes through setProperties, so the same parsing, logging and user-property rules apply
        // to remote callers.
        NVProperties properties_to_set = new NVProperties(propertyList);
        setProperties(properties_to_set);
    }

    public boolean equals(Object o) {
        if(o instanceof ManagedObject) {
            ManagedObject that=(ManagedObject)o;
            // Objects are equal when their names match. A null name makes both this method and
            // hashCode throw.
            return this.name.equals(that.name);
        }
        return false;
    }
    public int hashCode() {
        return this.name.hashCode();
    }
    /**
     * @param derivedMoid the moid to set
     */
    public void setObjMoid(Long derivedMoid){
        setMoid(derivedMoid);
    }
    /**
     * Holds the user properties. setProperties and setMappedProperties add to it without clearing;
     * update and removeUserProperty remove entries.
     */
    private  Map mappedProperties = new Properties();
    public Map getMappedProperties() {
        // Returns a copy without the dynamic properties, so the result holds only values set by
        // name or by bulk property updates.
        Properties userProperties = new Properties();
        userProperties.putAll(this.mappedProperties);
        Enumeration elements = this.dynamicProps.elements();
        while(elements.hasMoreElements()) {
            String key = (String)elements.nextElement();
            userProperties.remove(key);
        }
        
        return userProperties;
    }
    public void setMappedProperties(Map mappedProps) {
        // Merges into the existing map, so keys not in mappedProps are kept.
        this.mappedProperties.putAll(mappedProps);
    }

    /**
     * Only stored and returned here; checkObjStatus passes it to a user tester and may pass null.
     */
    private Properties shallowProperties = null;

    public Properties getShallowProperties() {
        return this.shallowProperties ;
    }

    public void setShallowProperties(Properties shallowProperties) {
       this.shallowProperties = shallowProperties;
    }
}
