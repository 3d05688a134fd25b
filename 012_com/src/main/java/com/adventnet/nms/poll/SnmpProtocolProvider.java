/*
 * Sorts incoming PolledData into SNMP collection jobs and starts DataCollector instances for them.
 * collectData hands the vector to init, which groups multiple-polled entries by policy name and
 * packs ordinary entries into SnmpPoll batches keyed by a settings string from getType and
 * getUniqueType. Policy groups then go through handleMultiplePDs, which keys entries by table, OID
 * or expression plus that settings string, so entries with equal keys share one collector. One
 * static OpmSnmpRequestServer is shared through getOpmSnmpRequestServer.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class SnmpProtocolProvider implements ProtocolProvider{

    /** The request servers the SNMP data collectors send through. */
    private static final OpmSnmpRequestServer opmSnmpReqSvr = new OpmSnmpRequestServer();

    static OpmSnmpRequestServer getOpmSnmpRequestServer() {
	return opmSnmpReqSvr;
    }

    public SnmpProtocolProvider() {
	System.err.println("SnmpProtocolProvider new one");
    }
    
    /**
     * One timestamp taken at the start is used for every CollectedInfo that this pass creates.
     */
    private void init(Vector vector_arg){
	long currTime = System.currentTimeMillis();
	
	String key = null;
	PolledData polledData = null;
	MultiplePolledData mpdata = null;
	
	Vector vector = new Vector();
	HashMap map_op = new HashMap();

	Enumeration pdlist = vector_arg.elements(); 
	boolean added = false;
	while (pdlist.hasMoreElements()) {
	    added = false;
	    polledData = (PolledData) pdlist.nextElement();
	    // An entry flagged as multiple but of another class is copied into a new
	    // MultiplePolledData using its id and properties.
	    if (polledData.getIsMultiplePolledData()) {
		try {
		    mpdata = (MultiplePolledData) polledData;
		}
		catch (ClassCastException exe) {
		    mpdata = new MultiplePolledData();
		    mpdata.setId(polledData.getId());
		    mpdata.setProperties(polledData.getProperties());
		}
		String policyName = mpdata.getPolicyName();
		ArrayList arrlist = (ArrayList) map_op.get(policyName);
		if(arrlist == null){
		    arrlist = new ArrayList();
		    map_op.put(policyName, arrlist);
		}
		arrlist.add(mpdata);	
	    } else {
		String snmpVersion = getType(polledData);
		snmpVersion = getUniqueType(polledData, snmpVersion);
		
		// A settings string equal to the community is treated as a version that is not set, and
		// the entry is logged and skipped.
		if(snmpVersion.trim().equals(polledData.getCommunity())) {
		    System.out.println("Snmp version is not set, hence cannot perform data collection for :" + polledData.getAgent());
		    continue;
		}	
		
		// The entry joins the first batch with the same key that has fewer than
		// MAX_OIDS_IN_ONE_POLL entries; expression batches are never shared, so each expression
		// gets its own SnmpPoll.
		Enumeration denum = vector.elements();	    
		while (denum.hasMoreElements()) {
		    SnmpPoll dat = (SnmpPoll) denum.nextElement();
		    key = dat.getType();
		    int pdsize = dat.getPdatasSize();
		    if(pdsize < DataCollectionConstants.MAX_OIDS_IN_ONE_POLL
		       && !key.equals("expression")) {
			if(key.equals(snmpVersion)) {
			    dat.addData(polledData);
			    added = true;
			    break;
			}
		    }
		}
		if (!added) {
		    SnmpPoll  obj = new SnmpPoll(polledData, currTime, snmpVersion);
		    vector.addElement(obj);
		}
	    }
	}
	
	// All ordinary batches go to a single DataCollector.
	if (!vector.isEmpty()) {	    
	    CollectedInfo collinfo = new CollectedInfo();
	    collinfo.setTime(currTime);
	    DataCollector datacollector = new DataCollector(collinfo, vector);
	}
	// update hashmap			
	handleMultiplePDs(map_op, currTime);
    }
    
    /**
     * Delimiters count as tokens, so "1.3.6.1.2.1.1.3.0" is one token and keeps its version, while
     * "A+B" gives three tokens and returns "expression".
     */
    private String getType(PolledData pd) {
	String type = "";
	String oid = pd.getOid();
	StringTokenizer token = new StringTokenizer(oid, "+-*/^%()<>|:", true);
	int count = token.countTokens();
	if(count > 1){
	    return "expression";
	}
	if(pd.getSnmpVersion().equals("v3")) {
	    type = "v3";
	} else {
	    type = pd.getSnmpVersion();
	}
	return type;
    }
    
    /**
     * Example: version "v1", community "c" and group "G" give "v1cG"; for "v3" the user, context
     * and context engine id replace the community.
     */
    private String getUniqueType(PolledData pd, String snmpVersion_arg) {
	String snmpVersion = snmpVersion_arg;
	String community = "";
	String userName = "";
	String contextName = "";
	String authProtocol = "";
	String contextEngineID = "";
	
	if(snmpVersion.equals("expression")) {
	    return snmpVersion;
	}
	if( pd.getSnmpVersion().equals("v3") ) { 
	    userName = pd.getUserName();
	    contextName = pd.getContextName();
	    contextEngineID = pd.getUserProperty("contextEngineID");
	} else {
	    community = pd.getCommunity();
	}
	String policyName = pd.getGroupName();
	snmpVersion = snmpVersion + community + userName + contextName + contextEngineID + policyName;
	return snmpVersion;
    }
    
    /**
     * A policy with two or more entries gets its own collector. Single-entry policies are pooled
     * and keyed together, so singles from different policies that share a table and settings end
     * up in one collector.
     */
    protected void handleMultiplePDs(HashMap map_op, long currTime) {
	HashMap tableOidHash = null; 
	CollectedInfo collinfo= null;
	DataCollector datacollector = null;
	
	// Handle Multiple PollData collection in a vector, if size of arraylist is
	// less than or equal to 1.
	ArrayList varVector = new ArrayList();
	ArrayList arrVector  = null;
	Collection values = map_op.values();
	Iterator iter = values.iterator();
	while(iter.hasNext()){
	    arrVector = (ArrayList) iter.next();
	    if(arrVector.size() > 1){
		tableOidHash = new HashMap();
		handleMultiplePDs(arrVector, tableOidHash); 
		collinfo = new CollectedInfo();
		collinfo.setTime(currTime);
		datacollector = new DataCollector(collinfo, tableOidHash);
	    } else {
		varVector.addAll(arrVector);
	    }
	}
	
	if(!varVector.isEmpty()) {
	    tableOidHash = new HashMap();
	    // Send single request for multiple oids.
	    handleMultiplePDs(varVector, tableOidHash);
	    // Start a separate collector for each table key.
	    Set keySet = tableOidHash.keySet();
	    Iterator keyIter = keySet.iterator();
	    while(keyIter.hasNext()){
		String key1 = (String) keyIter.next();
		collinfo = new CollectedInfo();
		collinfo.setTime(currTime);
		datacollector = new DataCollector(collinfo,key1, (Vector)tableOidHash.get(key1));
	    }
	}
    }
    
    /**
     * The key combines the table, OID or expression with the settings string, so entries for
     * different agents or credentials never share a key.
     */
    protected void handleMultiplePDs(ArrayList snmpDataVector, HashMap tableOidHash) {
	Vector pDataVector = null;
	String tableName = null;
	String oid = null;
	String snmpVersion = null;
	SnmpTarget snmptarget = null;
	MultiplePolledData poll = null;
	
	Iterator iter  = snmpDataVector.iterator();
	while (iter.hasNext()) {
	    poll = (MultiplePolledData) iter.next();	
	    oid = poll.getOid(); 
	    snmpVersion = getType(poll);
	    if(snmpVersion.equals("expression")){
		fillTableOidHash(tableOidHash, oid, poll);
	    } else {
		snmpVersion = getUniqueType(poll,snmpVersion);
		// The OID is resolved through a target from PureServerUtils to find its MIB node.
		snmptarget = PureServerUtils.getSnmpTarget();
		snmptarget.setObjectID(oid);
		MibNode mibNode = snmptarget.getMibOperations().getMibNode(snmptarget.getSnmpOID());
		if (mibNode != null) {
		    if (mibNode.isTableColumn()) {
			// A column's parent is its entry and the entry's parent is its table, so every column
			// of one table shares the table's OID as its key.
			tableName =  mibNode.getParent().getParent().getNumberedOIDString();
			fillTableOidHash(tableOidHash, tableName + snmpVersion, poll);
		    } else {
			fillTableOidHash(tableOidHash, oid + snmpVersion, poll);
		    }
		} else {
		    oid = snmptarget.getObjectID();
		    // For an unresolved OID the last two arcs are dropped, so "1.3.6.1.4.1.99.1.2.5" is
		    // keyed as "1.3.6.1.4.1.99.1".
		    String first = oid.substring(0,oid.lastIndexOf("."));
		    first = first.substring(0, first.lastIndexOf("."));
		    fillTableOidHash(tableOidHash, first + snmpVersion, poll);
		}
	    }
	}
    }

    /**
     * The entry point for a poll cycle; all grouping and collector start-up happen in init.
     */
    public void collectData(Vector snmpDataVector) {
	init(snmpDataVector);
    }

    private void fillTableOidHash(HashMap tableOidHash, String key, 
				  MultiplePolledData poll) {
	// if the flag is set, send single request for multiple oids. Else, 
	// send single request for single oid.
	if( DataCollectionConstants.SEND_MULTIPLE_REQUEST ) {
	    if( tableOidHash.containsKey(key)) {
		Vector vect = (Vector) tableOidHash.get(key);
		vect.addElement(poll);
		tableOidHash.put(key,vect);
	    } else {
		Vector vect = new Vector();
		vect.addElement(poll);
		tableOidHash.put(key, vect); 
	    }
	} else {
	    // Keyed by OID, agent and settings so each OID gets its own request.
	    Vector vect = new Vector();
	    vect.addElement(poll);
	    // A later entry with the same OID, agent and key replaces the earlier one in the map.
	    tableOidHash.put(poll.getOid() + poll.getAgent() + key, vect);
	}
    }
}
