/*
 * Represents one node of a network topology, keyed by its name, with its polling settings, status,
 * group and member lists, parent and child links, and free-form user properties. The object
 * converts to and from a flat Properties form. getProperties writes the fields plus the user
 * properties, and setProperties takes back each key it knows and stores the rest as user
 * properties. Group, member and child lists are kept as String arrays, and the lazyLoaded flag
 * decides whether the Set and List views are kept in step with those arrays. pollStatus asks
 * checkStatus for a severity and applies the failure threshold. It records the result through
 * DBServer.topodb and raises a "Status Update" event there. Equality and hashing use the name
 * alone.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.corba.ManagedObject_CIOperations;
import com.adventnet.nms.topodb.corba.SeverityStateEnum;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.util.NVProperties;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to represent Managed Objects in the hierarchy.
 */
public class ManagedObject implements DBExtendedInterface,
    Serializable, Cloneable, ManagedObject_CIOperations
{
    //The Primary Key for this class
    private String name="unnamed_object";
    /**
     * Defaults to true. While it is true, getGroups and getMembers do not rebuild their sets from
     * the arrays, setGroups and setMembers do not refresh the arrays, setChildren only stores the
     * list it is given, and addChildrenKey and removeChildren do nothing.
     */
    boolean lazyLoaded = true;
    private Long moid;
    public String getName() {
        return name;
    }

    public Long getMoid() {
        return moid;
    }

    private void setMoid(Long moid) {
        this.moid = moid;
    }

    /**
     * Also resets displayName to the new name, so call setDisplayName after setName when a
     * different display name is wanted.
     */
    public void setName(String name) {
        this.name=name;
        displayName=name;
    }

    private String displayName = "";
    public void setDisplayName(String dName) {
        displayName = dName;
    }
    public String getDisplayName() {
        return displayName;
    }

    private String type = "";
    public String getType ()
    {
	return type;
    }
    public void setType(String type)
    {
	this.type = type;
    }

    private boolean managed = true;
    public boolean getManaged() {
	return managed;
    }
    /**
     * Turning management off forces the status to the unknown severity through setStatus, so
     * isValidSeverity still applies. Turning it back on leaves the status as it is, and pollStatus
     * does nothing while managed is false.
     */
    public void setManaged (boolean managed)
    {
	this.managed = managed;
	if(managed==false)
		setStatus(SeverityInfo.getInstance().getUnknown());
    }

    private boolean statusPollEnabled = true;
    public boolean getStatusPollEnabled() {
	return statusPollEnabled;
    }
    /**
     * Disabling polling resets failureThreshold to 1. setProperties does the same when it reads
     * "statusPollEnabled".
     */
    public void setStatusPollEnabled(boolean statusPollEnabled)
    {
	this.statusPollEnabled = statusPollEnabled;
	if(statusPollEnabled==false)
	   this.failureThreshold = 1;
    }

    private int status = SeverityInfo.getInstance().getClear();
    public int getStatus() {
	return status;
    }
    /**
     * An invalid severity is dropped silently and the old status is kept; see isValidSeverity.
     */
    public void setStatus(int status) {
        if (isValidSeverity(status)) {
            this.status = status;
        }
    }

    private int failureThreshold = 1;
    public int getFailureThreshold() {
	return failureThreshold;
    }
    /**
     * Zero or negative values are ignored, so the threshold set through this method or
     * setProperties stays at 1 or more.
     */
    public void setFailureThreshold(int failureThreshold) {
        if (failureThreshold > 0) {
            this.failureThreshold = failureThreshold;
        }
    }

    private int failureCount = 0;
    public int getFailureCount() {
	return failureCount;
    }
    public void setFailureCount(int failureCount) {
	this.failureCount = failureCount;
    }

    /**
     * Not range-checked here or in setProperties.
     */
    private int pollInterval = 1800;
    public int getPollInterval() {
	return pollInterval;
    }
    public void setPollInterval(int pollInterval) {
	this.pollInterval=pollInterval;
    }

    /**
     * Both timestamps start at the creation time, in milliseconds since the epoch as given by
     * Date.getTime.
     */
    private long statusChangeTime = new Date().getTime();
    public long getStatusChangeTime() {
	return statusChangeTime;
    }
    public void setStatusChangeTime(long statusChangeTime) {
	this.statusChangeTime=statusChangeTime;
    }

    private long statusUpdateTime = new Date().getTime();
    public long getStatusUpdateTime() {
	return statusUpdateTime;
    }
    public void setStatusUpdateTime(long statusUpdateTime) {
	this.statusUpdateTime=statusUpdateTime;
    }

    private String tester = "ping";
    public String getTester() {
	return tester;
    }
    public void setTester(String tester) {
	this.tester=tester;
    }

    private String uClass = null;
    public String getUClass() {
	return uClass;
    }
    public void setUClass(String uClass) {
	this.uClass=uClass;
    }

    /**
     * Transient, so it is not serialized. checkObjStatus fills it from the DBServer.userTesters
     * cache or by loading uClass.
     */
    transient UserTester uTest = null;
    public UserTester getUTest() {
	return uTest;
    }
    public void setUTest(UserTester uTest) {
	this.uTest=uTest;
    }

    private Object lockId;
    public Object getLockId()
    {
        return lockId;
    }

    public void setLockId(Object lockId)
    {
        this.lockId = lockId;
    }

    private String classname = "ManagedObject";
    public String getClassname() {
	return classname;
    }
    public void setClassname(String classname) {
	this.classname=classname;
    }

    private String webNMS;
    public String getWebNMS()
    {
        return webNMS;
    }

    public void setWebNMS(String webNMS)
    {
        this.webNMS = webNMS;
    }

    public String[] getGroupNames() {
        return strGroupNames;
    }

    public void setGroupNames(String[] groups) {
        this.strGroupNames = groups;
    }

    private Set<String> groups = new HashSet<String>();
    /**
     * When not lazy loaded and the array exists, the set is cleared and refilled from
     * strGroupNames on every call. Entries added straight to the returned set are therefore lost
     * on the next call. While lazy, the set is returned untouched.
     */
    public Set<String> getGroups() {
        if(strGroupNames != null && !lazyLoaded) {
            groups.clear();
            for(String group : strGroupNames) {
                groups.add(group);
            }
        }
        return groups;
    }

    private String[] strGroupNames = null;

    /**
     * When not lazy, groups must be non-null. A non-empty set replaces strGroupNames with its
     * contents, while an empty set leaves the array as it was. The set itself is kept by
     * reference.
     */
    public void setGroups(Set<String> groups) {
        if(!lazyLoaded && groups.size() >0){
            strGroupNames = new String[0];
            strGroupNames = groups.toArray(strGroupNames);
        }
        this.groups = groups;
    }

    /**
     * Merges while keeping the existing order and skipping any name already present, including
     * repeats within the input. For example ["a","b"] plus ["b","c","c"] gives ["a","b","c"]. Null
     * input is a no-op.
     */
    public void addGroupNames(String[] groups) {
        if(groups == null) {
            return;
        }
        if (strGroupNames == null) {
            strGroupNames = new String[0];
        }
        List<String> gps = new ArrayList<String>(Arrays.asList(strGroupNames));
        for(String group : groups) {
            if(!gps.contains(group)) {
                gps.add(group);
            }
        }
        strGroupNames = gps.toArray(new String[0]);
    }

    /**
     * List.remove(Object) drops only the first match for each name, so a name stored twice, for
     * example through setProperties tokens, keeps one copy.
     */
    public void removeGroupNames(String[] names)
    {
        if (names==null || strGroupNames == null || names.length == 0)
        {
            return;
        }
        List<String> gps = new ArrayList<String>(Arrays.asList(this.strGroupNames));
        for(String group : names)
        {
            gps.remove(group);
        }
        strGroupNames = gps.toArray(new String[0]);
    }

    //Group members
    private Set<String> members = new HashSet<String>();
    /**
     * Works the same way as getGroups, rebuilding from strGroupMembers only when not lazy loaded.
     */
    public Set<String> getMembers()
    {
        if(strGroupMembers != null && !lazyLoaded) {
            members.clear();
            for(String member : strGroupMembers) {
                members.add(member);
            }
        }
            return members;
    }

    private String[] strGroupMembers = null;
    /**
     * Follows the same rules as setGroups, so members must be non-null when lazyLoaded is false.
     */
    public void setMembers(Set<String> members)
    {
        if(!lazyLoaded && members.size() >0){
            strGroupMembers = new String[0];
            strGroupMembers = members.toArray(strGroupMembers);
        }
        this.members = members;
    }


    public String[] getGroupMembers() {
        return strGroupMembers;
    }

    /**
     * Ignored unless isGroup is already true, so call setIsGroup(true) first.
     */
    public void setGroupMembers(String[] members) {
        if (isGroup) {
            strGroupMembers = members;
        }
    }

    /**
     * Unlike setGroupMembers, this does not check isGroup. It merges without duplicates, as
     * addGroupNames does.
     */
    public void addGroupMembers(String[] members) {
        if (members == null) {
            return;
        }
        if (strGroupMembers == null) {
            strGroupMembers = new String[0];
        }
        List<String> mems = new ArrayList<String>(Arrays.asList(strGroupMembers));
        for(String member : members) {
            if(!mems.contains(member)) {
                mems.add(member);
            }
        }
        strGroupMembers = mems.toArray(new String[0]);
    }

    public void removeGroupMembers(String[] members) {
        if (members==null || strGroupMembers == null || members.length == 0) {
            return;
        }
        List<String> mems = new ArrayList<String>(Arrays.asList(strGroupMembers));
        for(String member : members) {
            mems.remove(member);
        }
        strGroupMembers = mems.toArray(new String[0]);
    }

    //Parent key

    private String parentKey = null;
    private ManagedObject parentId;
    /**
     * Returns the literal string "NULL" when unset, never null. getProperties, in contrast, leaves
     * out parentKey when the field is null.
     */
    public String getParentKey() {
	if(parentKey == null) {
		return "NULL";
	}
	return parentKey;
    }
    public void setParentKey(String key) {
    this.parentKey = key;
    }

    public ManagedObject getParentId()
    {
        return parentId;
    }

    public void setParentId(ManagedObject id)
    {
        this.parentId = id;
    }
    
    //Children key
    private String[] strChildrenKeys = null;
    private List<ManagedObject> children;
    /**
     * Returns null for a non-container even if keys are stored, for example keys loaded before
     * isContainer was cleared.
     */
    public String[] getChildrenKeys() {
        if(isContainer) {
        return strChildrenKeys;
        }
        return null;
    }
    public void setChildrenKeys(String[] keys) {
        if(isContainer) {
           this.strChildrenKeys = keys;
        }
    }

    public List<ManagedObject> getChildren()
    {
        return children;
    }

    public boolean getLazyLoaded(){
        return lazyLoaded;
    }

    public void setLazyLoaded(boolean lazy){
        this.lazyLoaded=lazy;
    }

    /**
     * When not lazy and the list is non-empty, the non-null entries are copied into a new list and
     * strChildrenKeys is rebuilt from their names, whatever isContainer says. For example [A,
     * null, B] gives children [A, B] and keys ["A","B"]. Otherwise the list reference is stored as
     * given and the keys are left alone.
     */
    public void setChildren(List<ManagedObject> keys)
    {
        if(!lazyLoaded && keys!= null && keys.size() > 0) {
        children = new ArrayList<ManagedObject>();
        for(int i = 0; i < keys.size(); i++) {
            ManagedObject mo = keys.get(i);
            if (mo != null) {
            children.add(mo);
            }
        }
        strChildrenKeys = new String[children.size()];
        for(int i=0; i < children.size() ; i++) {
            ManagedObject mo = children.get(i);
            strChildrenKeys[i] = mo.getName();
            }
        }
        else {
        children=keys;
        }
    }

    /**
     * Links both ways by setting the child's parentId and parentKey to this object.
     * strChildrenKeys is not updated, so getProperties will not list this child.
     */
    public void addChildrenKey(ManagedObject mo) {
        if(mo != null && !lazyLoaded) {
            mo.setParentId(this);
            mo.setParentKey(name);
            if(children == null) {
                children = new ArrayList<ManagedObject>();
            }
            children.add(mo);
    }
    }
   
    /**
     * Ignored for non-containers. Otherwise it merges without duplicates, as addGroupNames does.
     */
    public void addChildrenKeys(String[] keys) {
        if (keys == null || !isContainer) {
            return;
        }
        if (strChildrenKeys == null) {
            strChildrenKeys = new String[0];
        }
        List<String> existingChildren = new ArrayList<String>(Arrays.asList(strChildrenKeys));
        for(String child : keys) {
            if(!existingChildren.contains(child))
            {
                existingChildren.add(child);
            }
        }
     	strChildrenKeys = existingChildren.toArray(new String[0]); 
    }

    /**
     * Has no container check, and removes only the first match for each key.
     */
    public void removeChildrenKeys(String[] keys)
    {
        if (keys ==null || strChildrenKeys ==null)
        {
            return;
        }
        List<String> existingChildren = new ArrayList<String>(Arrays.asList(strChildrenKeys));
        for(String child : keys)
        {
            existingChildren.remove(child);
        }
        strChildrenKeys = existingChildren.toArray(new String[0]);

    }

    /**
     * Clears the child's parent links and removes it by equals, which compares names.
     * strChildrenKeys is left unchanged.
     */
    public void removeChildren(ManagedObject mo) {
        if(mo != null && !lazyLoaded && children != null) {
            mo.setParentId(null);
            mo.setParentKey(null);
            children.remove(mo);
            }
    }

    private String ownerName = null;
    public String getOwnerName()
    {
       return ownerName;
    }

    public void setOwnerName(String owner)
    {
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

    public String toString() {
	return name;
    }

    /**
     * Drops every user property that has not been marked dynamic through getDynamicUserProperty,
     * iterating over a copy so removal is safe during the loop. It then applies obj's full
     * property set. Because that set carries "name", a different name is only logged. The return
     * value is always the empty string.
     */
    String update(ManagedObject obj) {
        String statusUpdateCount = "";
        Properties userProperties = new Properties();
        userProperties.putAll(this.userProperties);
        Enumeration en = userProperties.propertyNames();
        while (en.hasMoreElements()) {
            String propertyName = (String)en.nextElement();
            if (userProperties.containsKey(propertyName) && !dynamicProps.contains(propertyName)) {
                removeUserProperty(propertyName);
            }
        }
        setProperties(obj.getProperties());
        return statusUpdateCount;
    }

    /**
     * super.clone copies fields shallowly, so children, groups, members, dynamicProps and
     * mappedProperties stay shared with the original. userProperties and both group arrays are
     * copied. strChildrenKeys is set only when children is non-null, and then it is the same
     * array, or null for a non-container.
     */
    public Object clone() {
	try {
	    ManagedObject cloneObj = (ManagedObject)super.clone();
	    if(this.mappedProperties != null) {
	       cloneObj.mappedProperties = this.mappedProperties;
	    }
	    if (this.userProperties != null) {
	        cloneObj.userProperties = (Properties)this.userProperties.clone();
	    }
	    if (this.children != null)
	    {
		cloneObj.strChildrenKeys = getChildrenKeys();
	    }
	    if (this.strGroupNames != null)
	    {
		cloneObj.strGroupNames = new String[this.strGroupNames.length];
		System.arraycopy(this.strGroupNames, 0, cloneObj.strGroupNames, 0, this.strGroupNames.length);
	    }
	    if(this.strGroupMembers != null) { 
		cloneObj.strGroupMembers = new String[this.strGroupMembers.length];
		System.arraycopy(this.strGroupMembers, 0, cloneObj.strGroupMembers, 0, this.strGroupMembers.length);
	    }
	    return cloneObj;
	} catch (CloneNotSupportedException cnse) {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception cloning Managed Object- ")+name+NmsUtil.GetString(":")+cnse,null);
	}
        return null;
    }

    /**
     * Consumes each known key by removing it from p, so the caller's Properties is changed. "name"
     * is removed but never applied. If a number in the try block fails to parse, the method logs
     * and returns at once. Fields parsed before the bad key keep their new values, and every later
     * key, including type, tester, the group lists and the leftover user properties, is not
     * applied. For example pollInterval="60" with failureCount="x" sets pollInterval but not type.
     */
    public void setProperties(Properties p) {
        if(p == null)
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString ("Error: Properties object is Null"),2);
            return;
        }

        String s;

        if (((s=(String)p.remove("name"))!=null) && !s.equals(name)) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString ("Error: Object Name cannot be changed ")+name, 2);
        	}

        try {
            if ((s=(String)p.remove("pollInterval"))!=null)
                pollInterval=Integer.parseInt(s);

	    if((s=(String)p.remove("statusPollEnabled"))!=null)
	    {
		// new Boolean(s) is true only for "true", ignoring case. Any other text gives false.
		statusPollEnabled= new Boolean(s).booleanValue();
		if(statusPollEnabled ==false)
		{
		   failureThreshold = 1;
		}
		}

            // A parsed but invalid severity is skipped silently, keeping the current status.
            if ((s=(String)p.remove("status"))!=null)
            {
		int sevStatus = Integer.parseInt(s);
                if (isValidSeverity(sevStatus)) {
                    status = sevStatus;
                }
            }
            if ((s=(String)p.remove("statusChangeTime"))!=null)
                statusChangeTime=Long.parseLong(s);
            if ((s=(String)p.remove("statusUpdateTime"))!=null)
                statusUpdateTime=Long.parseLong(s);
	    if((s=(String)p.remove("displayName"))!=null)
		displayName = s;
	    if((s=(String)p.remove("failureCount"))!=null)
		failureCount = Integer.parseInt(s);
	    if((s=(String)p.remove("failureThreshold"))!=null)
	    {
		int fT = Integer.parseInt(s);
		if (fT > 0) {
		   failureThreshold = fT;
		}
	    }
        } catch(Exception e) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error setting Properties of ManagedObject")+e, null);
            return;
        }

        if ((s=(String)p.remove("type"))!=null)
            type=s;

        if ((s=(String)p.remove("tester"))!=null)
            tester=s;

        if ((s=(String)p.remove("uClass"))!=null)
            uClass=s;
        if((s=(String)p.remove("classname"))!=null)
            classname=s;
        if((s=(String)p.remove("webNMS"))!=null)
            webNMS=s;

        // Splits on whitespace and replaces the whole array, so an empty or blank value gives a
        // zero-length array. This reads the trailing-space form that getProperties writes.
        if ((s=(String)p.remove("groupNames"))!=null)
        {
                StringTokenizer st = new StringTokenizer(s);
                strGroupNames = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    strGroupNames[i]=st.nextToken();
                    i++;
                }
        }
        if ((s=(String)p.remove("managed"))!=null) {
	    managed=(new Boolean(s)).booleanValue();
	}
        // "stringstatus" is removed and discarded so the text that getProperties derives from
        // status does not land in userProperties.
        if ((s=(String)p.remove("stringstatus"))!=null) {
	}
       // groupMembers is taken only if isGroup is already true here. The "isGroup" key is read
       // later, so a single call that makes an object a group leaves groupMembers in p, and it
       // ends up as a user property.
       if(isGroup==true && ((s=(String)p.remove("groupMembers"))!=null))
        {
                StringTokenizer st = new StringTokenizer(s);
                strGroupMembers = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()) {
                    strGroupMembers[i]=st.nextToken();
                    i++;
                }
        }
	
	if ((s = (String)p.remove("parentKey")) != null) {
		this.parentKey = s;
	}
	
	// Unlike setChildrenKeys, this has no isContainer check.
	if((s=(String)p.remove("childrenKeys"))!=null) {
	    StringTokenizer st = new StringTokenizer(s);
	    this.strChildrenKeys = new String[st.countTokens()];
	    int count=0;
		while(st.hasMoreTokens()) {
        	    strChildrenKeys[count]=st.nextToken();
		    count++;
	    	}
	}

    // An empty ownerName is removed but ignored, keeping the previous owner.
    if((s = (String)p.remove("ownerName")) != null && s.length() != 0) {
	    this.ownerName = s;
	}

       if((s=(String)p.remove("isGroup"))!=null)
       {
            isGroup= new Boolean(s).booleanValue();

        }

       if((s=(String)p.remove("isContainer"))!=null) {
            isContainer = new Boolean(s).booleanValue();
        }

        // Every key still left becomes a user property, overwriting any entry of the same name.
        userProperties.putAll(p);
    }

    /**
     * Zero-pads non-negative values to at least 13 digits, for example 123 becomes
     * "0000000000123", so string order matches numeric order for such values. Negative values are
     * returned unpadded.
     */
    private String convertToString(long value) {
        String test2 = String.valueOf(value);
        if (test2.startsWith("-")) {

        }
        else {
            while (test2.length() < 13) {
                test2="0"+test2;
            }
        }
        return test2;
    }
	
    /**
     * Null name, type, tester and uClass are written as the literal "null", while a null webNMS,
     * parentKey or ownerName, and null lists, are left out. userProperties is added last, so a
     * user entry with a built-in key would override it.
     */
    public Properties getProperties()
    {
        NVProperties p = new NVProperties();

        if (name!=null) {
            p.setProperty("name",name);
        }
        else {
            p.setProperty("name","null");
        }

	    p.setProperty("status", String.valueOf(status));
        if (type!=null) {
            p.setProperty("type",type);
        }
        else {
        	p.setProperty("type","null");
        }

        // Derived from status. setProperties discards it when read back.
        p.setProperty("stringstatus", getStatusColor(status));
        p.setProperty("pollInterval",new Integer(pollInterval).toString());


        p.setProperty("statusChangeTime",convertToString(statusChangeTime));
        p.setProperty("statusUpdateTime",convertToString(statusUpdateTime));
        p.setProperty("classname", classname);
	if (webNMS != null) {
          p.setProperty("webNMS", webNMS);
	}

	p.setProperty("failureCount", new Integer(failureCount).toString());
	p.setProperty("failureThreshold", new Integer(failureThreshold).toString());
        p.setProperty("managed",String.valueOf(managed));
	p.setProperty("statusPollEnabled", String.valueOf(statusPollEnabled));
	p.setProperty("displayName", displayName);
        if (tester!=null) {
            p.setProperty("tester",tester);
        }
        else {
            p.setProperty("tester","null");
        }
        if (uClass!=null) {
            p.setProperty("uClass",uClass);
        }
        else {
            p.setProperty("uClass","null");
        }

        // Lists are joined with a trailing space, for example ["a","b"] becomes "a b ", which
        // StringTokenizer in setProperties splits back into the same array.
        StringBuilder groupName = new StringBuilder();
        if (strGroupNames !=null)
        {
            for (String group : strGroupNames)
            {
                groupName.append(group + " ");
            }
            p.setProperty("groupNames",groupName.toString());
        }

        StringBuilder groupMember = new StringBuilder();
        if (strGroupMembers !=null)
        {
            for (String member : strGroupMembers)
            {
                groupMember.append(member + " ");
            }
            p.setProperty("groupMembers",groupMember.toString());
        }

	if (this.parentKey != null) {
		p.setProperty("parentKey", this.parentKey);
	}

        StringBuilder childrenKey = new StringBuilder();
	if (strChildrenKeys != null) {
		int size= strChildrenKeys.length;
            	for(int i=0;i<size;i++)
            	{
                    childrenKey.append(strChildrenKeys[i] + " ");
            	}
		p.setProperty("childrenKeys", childrenKey.toString());
	}

        if(ownerName != null) {
	      p.setProperty("ownerName", ownerName);
	}

        p.setProperty("isGroup", String.valueOf(isGroup));
        p.setProperty("isContainer", String.valueOf(isContainer));
	    p.putAll(userProperties);
        return p;
    }

    /**
     * Uses the same space-joined format as getProperties. array must be non-null.
     */
    private String convertArrayToString(String[] array) {
	StringBuffer result = new StringBuffer();
        for(int i=0;i<array.length;i++) {
            result.append(array[i]+" ");
        }
	return result.toString();
    }

    /**
     * The inverse of convertArrayToString. Any run of whitespace separates entries, and blank
     * input gives an empty array.
     */
    private String[] convertStringToArray(String strValue) {
     StringTokenizer st = new StringTokenizer(strValue);
     String[] result = new String[st.countTokens()];
     int i = 0;
     while(st.hasMoreElements()) {
         result[i] = st.nextToken();
         i++;
     }
     return result;
    }

    /**
     * Falls back to the unknown severity's name when SeverityInfo has no name for sev.
     */
    public static String getStatusColor(int sev)
    {
        String sevName = SeverityInfo.getInstance().getName(sev);
        if (sevName == null )
        {
            sevName = SeverityInfo.getInstance().getName(SeverityInfo.getInstance().getUnknown());
        }
        return sevName;
    }

    /**
     * A null name maps to the special-purpose severity, which checkObjStatus and pollStatus treat
     * as "no result".
     */
    public static int getStatus(String s) {
        if(s == null) {
            return SeverityInfo.getInstance().getSpecialPurposeSeverity(); 
        }
        return SeverityInfo.getInstance().getValue(s);
    }

    //attempt a polling of the object state
    public void pollStatus()
	{
        // Runs only while managed. A special-purpose result only records the update. A non-clear
        // result raises failureCount, and while the count is below the threshold the poll is
        // recorded with no event. With threshold 3, polls one and two store counts 1 and 2. Poll
        // three hits 3, the count resets to 0 and the event is raised. A clear result always
        // resets the count and raises the event. The status field itself is not set here.
        if (managed) {
	    try
	    {
            int stat = status;
            int currentStatus = checkStatus();
            // The update time is stamped before any branch, so every path records it.
            statusUpdateTime = (new Date()).getTime();
            this.setStatusUpdateTime(statusUpdateTime);
            int tempsev = SeverityInfo.getInstance().getSpecialPurposeSeverity();
            // No definite status from the tester: only the update time and failure count are stored
            if( currentStatus == tempsev )
            {
                updateStatusUpdateTimeAndFailureCount();
                return;
            }
            if(!SeverityInfo.getInstance().isClear(currentStatus)) {
   	         setFailureCount(getFailureCount()+1);
	        
                 if(getFailureCount() < getFailureThreshold()) {
                    updateStatusUpdateTimeAndFailureCount();
                    return;
                 }
            }
		    setFailureCount(0);
            updateStatusUpdateTimeAndFailureCount();
            DBServer.topodb.genEvent("Status Update", this, currentStatus);
	    }
	    catch(RemoteException e) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("error checking status ")+ e, null);
            }
	}
       }

    /**
     * Does nothing when DBServer.topodb is null. A timeout while locking is only logged. A storage
     * or other failure is logged, and then unlock is tried, logging any RemoteException it throws.
     */
    private void updateStatusUpdateTimeAndFailureCount() {
        if(DBServer.topodb == null)
        {
            return;
        }
        try
        {
            DBServer.topodb.lock(this,3,DBServer.topodb.getLockTimeout());
            DBServer.topodb.comapi.updateFailureCount(this);
            DBServer.topodb.unlock(this);
        }
        catch(TimeoutException te)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TimeOut Exception while checking out ")+getName()
                +NmsUtil.GetString(" in pollStatus ")+te,null);
        }
        catch (NmsStorageException nse)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating FailureCount in pollStatus for ")+name+
                  NmsUtil.GetString(" ")+nse,null);
            try
            {
                DBServer.topodb.unlock(this);
            }
            catch (RemoteException e)
            {

                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+getKey()+
                                       NmsUtil.GetString(" ")+e,null);
            }
        }
        catch(Exception ex)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating FailureCount in pollStatus for ")+name+
                  NmsUtil.GetString(" ")+ex,null);
            try
            {
                DBServer.topodb.unlock(this);
            }
            catch (RemoteException e)
            {

                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Excpetion while unlocking object ")+getKey()+
                                       NmsUtil.GetString(" ")+e,null);
            }

        }
    }
    /**
     * Overridable hook used by pollStatus and checkStatus_CT. Here it delegates to checkObjStatus.
     */
    protected int checkStatus() throws RemoteException {
        return checkObjStatus();
    }

    /**
     * Starts from the special-purpose severity as "no result". Tester "max" asks for the highest
     * child status, for containers only, and "latest" reads TopoDB.childStatus. Errors from either
     * are printed and leave the current value in place. "usertest", matched case-sensitively
     * unlike the others, runs a UserTester. Any other tester, such as the default "ping", yields
     * the special-purpose value here.
     */
    private int checkObjStatus() {
        int spStatus = SeverityInfo.getInstance().getSpecialPurposeSeverity();
            if (getTester()==null) {
                return spStatus;
            }

	    try {
	        if(getTester().equalsIgnoreCase("max")) {
		            if(getIsContainer()) {
				spStatus  = DBServer.topodb.comapi.comtorel.getMaxStatusOfChildren(getName());
		            }
		        }

	        else if (getTester().equalsIgnoreCase("latest")) {
				        spStatus = TopoDB.childStatus;
	        }
	       }catch(Exception ex) {
			ex.printStackTrace();
	        }

            if (getTester().equals("usertest")) {
                if (getUClass()==null) {
                    return spStatus;
                }

                // Testers are cached in DBServer.userTesters by class name, so each class is
                // instantiated once and then shared by every object that names it.
                uTest = (UserTester)DBServer.userTesters.get(getUClass());
                if (uTest == null)
                {
				    try {
                        Class cls=Class.forName(getUClass());
                        if (cls == null) {
                            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No User Test class found: ")+getUClass(),
                                                   2);
                            return spStatus;
                        }
                        try {
                            uTest = (UserTester) (cls.newInstance());
                        }
                        catch(ClassCastException cl) {
                        NmsLogMgr.TOPOERR.fail("ClassCastException while creating instance of UserTester implementation ",
                                               null);
                        }
                     	DBServer.userTesters.put(getUClass(), uTest);
                    }
		            catch(Exception e) {
			            NmsLogMgr.TOPOERR.fail("Exception while loading usertest class "+getUClass()+
						                       "in checkObjStatus", null);
			            return spStatus;
		            }
                }
		        // The tester receives this object's shallowProperties, which stay null unless
		        // setShallowProperties was called.
		        return uTest.test(getName(), getShallowProperties(),DBServer.topodb);
            }
        return spStatus;
    }

    public String getKey()
    {
        return name;
    }
    /**
     * With an owner set the key spans two fields, given tab-separated as "name\townerName".
     */
    public String getKeyName()
    {
        if(ownerName == null) {
	      return "name";
	}
	return  "name\townerName";
   }

    private Vector dynamicProps = new Vector();
    private Properties userProperties = new Properties();

    /**
     * Rejects names equal to a field declared in the runtime class. getDeclaredFields does not
     * include superclass fields, so on a subclass instance this class's names, such as "status",
     * are not blocked. A null value is ignored, and any existing entry stays.
     */
    public void setUserProperty(String nam, String val) {
	Class cs = getClass();
	Field []f = cs.getDeclaredFields();
	Vector v = new Vector();
	for(int i=0;i < f.length;i++) {
	   v.addElement(f[i].getName());
	}
	if(v.contains(nam)) {
	   return;
	}

        if(val != null) {
            userProperties.put(nam, val);
        }
    }

    public String getUserProperty(String nam) {
	return (String)userProperties.get(nam);
    }
    /**
     * Marks the name as dynamic, which keeps it through update and leaves it out of
     * getMappedProperties. It is marked even when no value exists.
     */
    public Object getDynamicUserProperty(String nam) {
	if(!dynamicProps.contains(nam)) {
	   dynamicProps.add(nam);
	}
	return userProperties.get(nam);
    }
    /**
     * Can store non-String values, and getUserProperty and removeUserProperty cast to String, so
     * such entries throw ClassCastException there. The key is not marked dynamic here.
     */
    public void setDynamicUserProperty(String key, Object value){
        if(value !=null)
           userProperties.put(key, value);
    }
    public String removeUserProperty(String nam) {
	return (String)userProperties.remove(nam);
    }
    /**
     * Returns a copy, so changes to it do not affect this object.
     */
    public Properties getUserProperties() {
	 Properties userProperties = new Properties();
	 userProperties.putAll(this.userProperties);
	 return userProperties;
    }

    /**
     * Rejects any severity that SeverityInfo reports as having no criticality, unless it is also
     * the unknown severity.
     */
    private boolean isValidSeverity(int status) {
        if (SeverityInfo.getInstance().isNoCriticality(status) && !SeverityInfo.getInstance().isUnknown(status)) {
            return false;
        }
        return true;
    }

    private transient ManagedObjectTieRefHolder tie_ref_holder = null;
    /**
     * Created on first use and cached. Being transient, it is rebuilt after deserialization.
     */
    public ManagedObjectTieRefHolder getTieRefHolder_ManagedObject()
    {
        if( tie_ref_holder == null )
        {
           tie_ref_holder = new ManagedObjectTieRefHolder(this);
        }
        return tie_ref_holder;
    }
    public Property_CT[] getProperties_CT()
    {
        NVProperties user_properties = (NVProperties)getProperties();
        return user_properties.getPropertyArray( );
    }
    /**
     * Any exception from checkStatus yields null instead of a severity.
     */
    public SeverityStateEnum checkStatus_CT()
    {
        try
        {
            return SeverityStateEnum.from_int( checkStatus() );
        }
        catch(Exception ex)
        {
            return null;
        }

    }
    public SeverityStateEnum getStatus_CT()
    {
        return SeverityStateEnum.from_int( getStatus() );
    }
    public Property_CT[] getUserProperties_CT()
    {
        NVProperties user_properties = new NVProperties();
        user_properties.putAll(this.getUserProperties());
        return user_properties.getPropertyArray( );
    }
    public void setProperties_CT(Property_CT[] propertyList)
    {
        NVProperties properties_to_set = new NVProperties( propertyList ) ;

        this.setProperties( properties_to_set );
    }

    /**
     * Compares names only, so two objects with different state but equal names are equal. A null
     * name throws NullPointerException here and in hashCode.
     */
    public boolean equals(Object o)
	{
        if (o instanceof ManagedObject)
		{
            ManagedObject that = (ManagedObject) o;
            return this.name.equals(that.name);
        } 
        else
		{
            return false;
        }
    }

    public int hashCode()
	{
        return this.name.hashCode();
    }

    public void setObjMoid(Long derivedMoid) {
        this.setMoid(derivedMoid);
    }

    private Map mappedProperties = new Properties();
    /**
     * Clears and refills the single shared map field on each call, copying only the user
     * properties that are not marked dynamic. Callers holding an earlier result see it change, and
     * a clone shares the same map.
     */
    public Map getMappedProperties() {
	    mappedProperties.clear();
        Enumeration elements = userProperties.keys();
        while (elements.hasMoreElements()) {
            String key = (String)elements.nextElement();
            if (!dynamicProps.contains(key)){
            String value = (String)userProperties.get(key);
            mappedProperties.put(key, value);
            }
        }
        return mappedProperties;
    }

    /**
     * Keeps the caller's map by reference and copies its entries into userProperties. The next
     * getMappedProperties call clears that same map and refills it.
     */
    public void setMappedProperties(Map mappedProps) {
    this.mappedProperties = mappedProps;
    this.userProperties.putAll(mappedProperties);
    }

    private Properties shallowProperties = null;

    public Properties getShallowProperties()
    {
        return this.shallowProperties;
    }

    public void setShallowProperties(Properties shallowProperties)
    {
        this.shallowProperties = shallowProperties;
    }
}
