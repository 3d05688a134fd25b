/*
 * Filters nodes found by discovery. When the Switch category is enabled, an SNMP node recognised
 * as a switch is replaced by a SwitchObject, which is added or updated in the topology together
 * with its port objects. Recognition follows the Switch category settings: excluded types first,
 * then included types, then OID probes sent through a fresh SnmpTarget for each node. The same
 * instance registers as a TopoObserver, so deleting a SwitchObject also deletes its port children.
 * TopoAPI and SwitchUtil are fetched lazily and reused once set.
 */
package test;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.me.opmanager.server.util.CategoryInfoParser;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.FoundFilter;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * This is a skeleton class for introducing filters.
 * Do not change the implemented method signatures.
 * You may change what the method does. 
 * You may use all available methods.
 */
public class SwitchDiscoveryFilter implements FoundFilter,TopoObserver {

    /**
     * Looked up lazily by getTopoAPI; it stays null if the API cannot be obtained, and update
     * retries the lookup.
     */
    TopoAPI topoapi=null;
    private int clearSeverity;
    private int minorSeverity;
    /**
     * Read once in the constructor, so later changes to the category setting are not seen by this
     * instance.
     */
    boolean isCategoryEnabled = false;
    private static final String CATEGORY="Switch";

    SwitchDiscoveryUtil swiDiscUtil = null;

	private SwitchUtil switchUtil=null;

    private void initialize() {
        getTopoAPI();
        getSwitchUtil(); 
    }

    private void getTopoAPI(){
        if(topoapi!=null) return;
        topoapi=(TopoAPI)NmsUtil.getAPI("TopoAPI");
    }
    private void getSwitchUtil()
    {
    	if(switchUtil!=null)
        	return;
        switchUtil=SwitchUtil.getInstance();
    }

    public SwitchDiscoveryFilter() {
        initialize();
        getSeverityInfo();

        // initialize runs first because both registrations below need topoapi; when it is still
        // null they are skipped with only an error message.
        if(topoapi!=null){
            try{
                 topoapi.addTopoListener(new SwitchTopoListener());
	         NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Successfully added SwitchTopoListener for bulk delete notifications"),3);
            }catch(Exception e){
	         NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception adding SwitchTopoListener :"),e);
            }
            try{
                topoapi.register(this);
	        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Successfully registered SwitchDiscoveryFilter as TopoObserver"),3);
            }catch(Exception e){
	        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception registering SwitchDiscoveryFilter as TopoObserver "),e);
            }
        }else{
            System.err.println(NmsUtil.GetString("SwitchDiscoveryFilter unable to get TopoAPI handle during instantiation"));
        }
	swiDiscUtil = new SwitchDiscoveryUtil();
        CategoryInfoParser catInfoParser = CategoryInfoParser.getInstance();
        Properties categoryProp = catInfoParser.getSingleCategoryInfo(CATEGORY);
        String enabled = (String)categoryProp.get("enabled");
        // Boolean.valueOf yields true only for "true" in any case; a missing or other value leaves
        // filtering off, so filterObject passes every object through unchanged.
        isCategoryEnabled = Boolean.valueOf(enabled).booleanValue();

    }

    private void getSeverityInfo() {
        SeverityIterator iter = (SeverityInfo.getInstance()).getIterator();
        iter.moveToClear();
        clearSeverity = iter.getCurrent();
        // Takes the severity two steps back from clear in the iterator's order.
        minorSeverity = iter.getPrevious(2);
    }


    /**
     * @param obj gives you the information of nodes
     * and all of its properties if found by discovery.
     * You can modify this in whatever was you can and return the
     * ManagedObject and return to the discovery process.
     * @param tapi gives you the handle to call internal API in
     * OpNsmt
     */
  public ManagedObject filterObject(ManagedObject obj, TopoAPI tapi)
							throws NmsStorageException, UserTransactionException {

        // Every early return except the null case hands the original object back unchanged; only a
        // stored switch makes the method end with null.
        if( ! isCategoryEnabled) return obj;

        if(obj == null) return null;

	 OpManagerLogger.printLog(4,"Object props come in Switch Discovery Filter  "+obj.getProperties());

	if(! ( obj instanceof TopoObject)) return obj;

	if(! ((TopoObject) obj).getIsNode()) return obj;

        if(! ((TopoObject) obj).getIsSNMP()) return obj;

	SnmpTarget target = new SnmpTarget(); 
	SwitchObject switchObj = null;
	try{
	// The target is created for each call, and the finally block releases its resources on every
	// path out of the try, including the early returns.
	synchronized(target)
	{

	    String switchName=obj.getName();
	    boolean isSwitch = getIsSwitch( (TopoObject)obj, target);
	    if( ! isSwitch) return obj;
	    switchObj = new SwitchObject();
	    
	    Properties objProp=((SnmpNode)obj).getProperties();
	    // These four keys are dropped before the properties are handed to switchObj, whose name
	    // and category are then set explicitly.
	    objProp.remove("name");
	    objProp.remove("classname");
	    objProp.remove("tester");
	    objProp.remove("uClass");
	    
	    switchObj.setName(switchName);
	    switchObj.setProperties(objProp);
	    switchObj.setCategory("Switch");
	    switchObj.setIsRouter(false);

	    switchObj.setEncoding(NmsUtil.getParameter("CHAR_ENCODING"));
	    
	    // A false result means the switch is not stored and discovery keeps the plain node.
	    if(!swiDiscUtil.queryAndSetPropertiesForSwitch(switchObj, target)) {
	         
	        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("SwitchDiscoveryFilter not adding SwitchObject for ")+switchName,null);
		return obj;
	    }

	    boolean added = false; 
           
        try{
		  // Whether the key already exists decides between add and update. Storage and transaction
		  // exceptions propagate to the discovery caller, while any other failure is logged and
		  // the plain node is returned.
		  if(!tapi.isManagedObjectPresent(switchObj.getKey())) {
              	     added = tapi.addObject(switchObj);
		  }else{
                     added = tapi.updateObject(switchObj);
		  }
            }catch(NmsStorageException nmse){
                 throw nmse;
            } catch(UserTransactionException ute){
                 throw ute;
            }catch(Exception ex){
                   NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("Exception while trying to add switch object for {0} in SwitchDiscoveryFilter "),new Object[]{switchName}),ex);
	      	   return obj;
            }
	    if(added){
		// Ports are created only after the switch itself is stored, and the ports that were added
		// are passed on so other switches' forwarding data can be updated.
		Vector addedPortObjectVec = swiDiscUtil.addPortObjects(switchObj, tapi, target);
		switchUtil.updateIsForwardForOtherSwitches(switchObj, addedPortObjectVec);
	    }else{
		// Nothing was stored, so discovery goes on with the original node.
		return obj;
	    }
	    // Unless the relation setting is "none", the stored switch is read back by key; a failure
	    // there is only logged.
	    if(!DBServer.enableSPForRelations.equalsIgnoreCase("none")) {
		try{
		switchObj=(SwitchObject)tapi.getByName(switchObj.getKey());
		}catch(Exception ee){
                NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("Exception getting switch object {0} from database "),new Object[]{switchObj}),ee);
		}
		
	    }
	  }

	}finally{
	    target.releaseResources();
	}
	return null;
	    
    }

    /**
     *
     * @param type gives you enough information about any change that
     * took place in the TopoDB.
     * If the input string as below one can take actions
     * "Created#Object\n"
     * "Deleted#Object\n"
     * "Created#Relation\n"
     * "Deleted#Relation\n"
     * "Created#Topology\n"
     * "Deleted#Topology
     * @param obj does not give you information regarding the created or
     * deleted operations in TopoDB at the time of Created(Precall notifications)
     * If the input string is "Deleted#Object"(only Deletion of Object)
     * ManagedObject gives you the object that you tried to delete.
     */


    public void update(String type, ManagedObject obj) {
	    // Any type beginning with "Deleted" passes, so relation and topology deletions involving a
	    // SwitchObject are handled like object deletion.
	    if(!type.startsWith("Deleted")) return;
	    if(!(obj instanceof SwitchObject)) return;
	    
	    // Repeats the lazy lookups in case topoapi was unavailable when the constructor ran.
	    initialize();
	    if(topoapi == null) {
		NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("SwitchDiscoveryFilter not able to delete the ports of {0} after receving the delete notification as TopoObserver : Unable to get TopoAPI handle"),new Object[]{obj}),null);
		return;
	    }
	    String[] ports = obj.getChildrenKeys();
	    // Each child key is looked up and deleted only if it resolves to a PortObject; a failure
	    // on one port is logged and the loop moves on.
	    for(int i=0;i<ports.length;i++){
		    String name = ports[i];
		    ManagedObject portObj = null;
		    try{
		        portObj = topoapi.getByName(name);
			if(portObj instanceof PortObject) {
			    topoapi.deleteObject(portObj);
			}
		    }catch(Exception ee){
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("In SwitchDiscoveryFilter : Exception deleting port ")+name,ee);
		    }
	    }
	
    }

    /* (non-Javadoc)
      * @see com.adventnet.nms.topodb.TopoObserver#update(java.lang.String, java.lang.String)
      */
    public void update(String str1, String str2) {
    }



    private boolean getIsSwitch(TopoObject switchObj, SnmpTarget target) {
	switchObj.getType();
	switchObj.getName();
	
	// Aims the caller's target at the node's address, SNMP port and community, so the OID probes
	// below reach this node.
	target.setTargetHost(switchObj.getIpAddress());
	target.setTargetPort(switchObj.getSnmpport());
	target.setCommunity(switchObj.getCommunity());
	// A missing or non-numeric timeout skips both settings, while a bad retry value skips only
	// retries; the target keeps its earlier values for whatever was not set.
	try{
	target.setTimeout(Integer.parseInt(topoapi.getDiscoveryParameters().getProperty("SNMP_TIMEOUT")));
	target.setRetries(Integer.parseInt(topoapi.getDiscoveryParameters().getProperty("SNMP_RETRIES")));
	}catch(Exception e){
		e.printStackTrace();
	}
	target.setAttemptPartial(true);

	Properties switchProps = ((CategoryInfoParser)CategoryInfoParser.getInstance()).getSingleCategoryInfo(CATEGORY);
	OpManagerLogger.printLog(4,"switchProps "+switchProps);
	String typesNotToCheck = switchProps.getProperty("TypesNotToCheck");	
	String typesToCheck = switchProps.getProperty("TypesToCheck");
	String oidsToCheck = switchProps.getProperty("OidsToCheck");

	//Checking the types from the file, against the object's type, in order to determine the needed discovery + not needed discovery
	if(isTypeAvailable(switchObj,typesNotToCheck)) return false;


	if(isTypeAvailable(switchObj,typesToCheck)) return true;



	//If neither type check decides, check the OIDS in the file, against the object's IP Address
	if(isSwitch_FromOIDsToCheck(switchObj,oidsToCheck,target)) return true;


	return false;

	
	
    }

    public boolean isTypeAvailable(ManagedObject switchObj,String typesToCheck)
    {
	    // Matching is by substring, not equality. Example: list "Switch, Bridge" and type "Edge
	    // Switch 24", where the token "Switch" is found and true is returned. A token of only
	    // spaces trims to "" and matches any type.
	    if(typesToCheck == null) return false;
	    try{
	    String switchType = switchObj.getType();
	    StringTokenizer typesTok = new StringTokenizer(typesToCheck,",");
	    while (typesTok.hasMoreTokens()){String typeFromFile = typesTok.nextToken().trim();
		    if(switchType.indexOf(typeFromFile) != -1){
			    OpManagerLogger.printLog(4,"RETURNING true for switchType "+switchType+"   typeFromFile "+typeFromFile);
			    return true;
		    }else{
			    OpManagerLogger.printLog(4,"RETURNING false for switchType "+switchType+"   typeFromFile "+typeFromFile);
		    }
	    }
	    }catch(Exception e)
	    {
		    e.printStackTrace();
	    }
	    return false;
	    
    }

    public boolean isSwitch_FromOIDsToCheck(ManagedObject switchObj,String oidsToCheck,SnmpTarget target)
    {
	    // OIDs are tried in list order. The first reply other than null or the text "null" (in any
	    // case) marks a switch, and the IP is used only for logging.
	    if(oidsToCheck == null) return false;
 	    try{
	    String switchIP = ((TopoObject)switchObj).getIpAddress();
	    StringTokenizer oidToks = new StringTokenizer(oidsToCheck,",");
	    while (oidToks.hasMoreTokens()){String oidFromFile = oidToks.nextToken().trim();
		    target.setSnmpOID(new SnmpOID(oidFromFile));
		    String valueGot = (String)target.snmpGet();
		    if((valueGot != null) && !(valueGot.equalsIgnoreCase("null"))){
			    OpManagerLogger.printLog(4,"RETURNING true for switchIP "+switchIP+"   oidFromFile "+oidFromFile);
			    return true;
		    }else{
			    OpManagerLogger.printLog(4,"RETURNING false for switchIP "+switchIP+"   oidFromFile "+oidFromFile);
		    }
	    }
	    }catch(Exception e)
	    {
		    e.printStackTrace();
	    }
	    return false;
    }



}
