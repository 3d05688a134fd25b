/*
 * Collects forwarding data from one device over SNMP and returns it as Hashtables. setUpTarget
 * must run first: it stores the host and community and points both the caller's SnmpTarget and an
 * internal SnmpTable at that host. When the type string contains "cisco", each query is repeated
 * once per extra community of the form community@vlanId, built from indices walked under a vendor
 * OID, and then once with the base community. After the loop, the base community is written back
 * onto the target or table.
 */
package test;

import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.beans.SnmpTable;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PortMacDataRetriever 
{
	
	 /**
	  * Supplied by the caller and shared with it; getPortMacHash switches its community while
	  * running and sets it back afterwards.
	  */
	 SnmpTarget target = null;
	 SnmpTable table = null;
	 String host = null;
	 String community = null;

	  public PortMacDataRetriever()
	  {
		  table = new SnmpTable();

	  }
	  
	  /**
	   * Fields are assigned before any SnmpTarget call, so if a call throws, the stored values
	   * stay set while the exception is only printed.
	   */
	  public void setUpTarget(String host, String community, SnmpTarget target){
		  try    {
	    	this.host=host;
	    	this.community=community;
	    	this.target=target;
	      target.setTargetHost(host);
	      target.setCommunity(community);
	      table.setTargetHost(host);
	      table.setCommunity(community);
	      table.setTableOIDWoStart(".1.3.6.1.2.1.17.1.4");
	    }
	    catch (Exception        ex) {
	      ex.printStackTrace();
	      return;
	    }
	  }
	  
	  /**
	   * For example, base community "public" and walked indices "0" and "10" give ["public@10"];
	   * index "0" is skipped, and a null base community yields an empty list.
	   */
	  private List getCiscoCommnityList(){
		  Vector vlanList = queryIndices(".1.3.6.1.4.1.9.9.68.1.2.1.1.2");
		  int size= vlanList.size();
		  List list = new ArrayList(size);
		  for(int k=0;k<size;k++){
			  String vlanId = (String)vlanList.get(k);
			  if(vlanId.equals("0")){
			  		continue;
			  }
			  if(community != null) { 
	   			  //Community changed for every vlan
				  String newCommnunity = community + "@" + vlanId; 
				  list.add(newCommnunity);  
			  }
		  }
		  return list;
	  }
	  
	 public Hashtable getPortMacHash(){
		 return getPortMacHash(null);
	 }
	 
	 /**
	  * Returns null unless setUpTarget has stored a host and community. Otherwise each key is a
	  * second-column value, mapped to a single first-column String or to a Vector of them.
	  */
	 public Hashtable getPortMacHash(String type){
		 if(host==null || community == null){
			 System.out.println("Please set target first");
			 return null;
		 }
		List<String> communityList = new ArrayList();
		if(type != null && type.toLowerCase().indexOf("cisco") >=0){
			 communityList = getCiscoCommnityList();
		  }
	      // The base community is appended last, so it is queried after every per-VLAN community.
	      communityList.add(community);
	      	int size = communityList.size();
	      	Hashtable conectedDeviceHash = new Hashtable();
	      	for(int count=0;count<size;count++){
	      	String communityStr = communityList.get(count);
	      	target.setCommunity(communityStr);
		 
		    MibOperations mibOps = target.getMibOperations();
		    SnmpOID tableOID = mibOps.getSnmpOID(".1.3.6.1.2.1.17.4.3");
		    MibNode tableNode = mibOps.getMibNode(tableOID);
		    if (null == tableNode) {
		      System.err.println("Cannot find MIB node for table.  Correct MIB must be loaded: ");
		      // Restores the base community before the early return so the shared target is not
		      // left on a VLAN community.
		      target.setCommunity(community);
		      return null; 
		    }
		    Vector columns = tableNode.getTableItems();
		    if ((null == columns) || (columns.size() == 0)) {
		      System.err.println("Not a table.  No columns ");
		      target.setCommunity(community);
		      return null; 
		    }
		    // drop leading columns whose access does not allow reading
		    while (columns.size() > 0) {
		      SnmpOID firstOID = mibOps.getSnmpOID((String)columns.elementAt(0));
		      MibNode firstNode = mibOps.getMibNode(firstOID);
		      // Only leading columns are checked; the loop stops at the first column whose access
		      // equals one of these two values, and later columns are kept unchecked.
		      if ((firstNode.getAccess() != 43690) && (firstNode.getAccess() != 43706)) {
		        System.err.println("Column inaccessible.  Drop: " + firstNode);

		        columns.removeElementAt(0); 
		      } else {
		        break;
		      }
		    }

		    String[] oids = new String[columns.size()];
		    for (int i = 0; i < oids.length; i++)
		      oids[i] = ((String)columns.elementAt(i));
		    target.setObjectIDList(oids);

		    // A null result is logged and the loop moves on to the next community, leaving earlier
		    // entries in place.
		    String[][] result = target.snmpGetAllList();
		    if (result == null) {
		      System.err.println("Request failed or timed out. \n" + target.getErrorString());
		    }
		    else{
		    	for (int j = 0; j < result.length; j++){
		 	        String status = "";
		 	        
		 	        // Only rows whose third column reads "learned(3)" are stored.
		 	        if (((status = result[j][2]) != null) && (status.equals("learned(3)") == true)){
		 	          if(conectedDeviceHash.containsKey(result[j][1])){
		 	        	  if(conectedDeviceHash.get(result[j][1]) instanceof Vector){
		 	        		  Vector vec = (Vector)conectedDeviceHash.get(result[j][1]);
		 	        		 String element = null;
		 	        		  if(!vec.contains(element = result[j][0])){
		 	        			 vec.addElement(element);
		 	        		  	 conectedDeviceHash.put(result[j][1], vec);
		 	        		  }
		 	        	  }
		 	        	  else{
		 		 	    	  // A second hit for a key turns the stored String into a Vector of
		 		 	    	  // the old and new value without a duplicate check; the contains
		 		 	    	  // check applies only once a Vector exists. For example, "a" then "b"
		 		 	    	  // then "a" gives [a, b].
		 		 	    	  Vector newVec = new Vector();
		 		 	    	  newVec.addElement(conectedDeviceHash.get(result[j][1]));
		 		 	    	  newVec.addElement(result[j][0]);
    		 	        	  conectedDeviceHash.put(result[j][1],newVec);
		 	        	  }
		 	          }
		 	          else{
		 	        	 conectedDeviceHash.put(result[j][1], result[j][0]);
		 	          }
		 	        }  
		    	}
			}
	      	}
	      target.setCommunity(community);
		return conectedDeviceHash;

	 }
	
	
	 public Hashtable getIfIndexPortHash(){
		 return getIfIndexPortHash(null);
	 }
	 
	 /**
	  * Pairs two table columns by position, up to the shorter column's length. A community whose
	  * table returns either column as null is skipped. Later communities overwrite keys already
	  * set.
	  */
	 public Hashtable getIfIndexPortHash(String type){

		 Hashtable hash = new Hashtable();
		 
		 String[] indexArr = null;
		 String[] portArr = null;
		 List<String> communityList = new ArrayList();
		 if(type != null && type.toLowerCase().indexOf("cisco") >=0){
			 communityList = getCiscoCommnityList();
		 }
		 communityList.add(community);
		 int size = communityList.size();
		 Hashtable conectedDeviceHash = new Hashtable();
		 
		 for(int count=0;count<size;count++){
	   	      String communityStr = communityList.get(count);
	   	      table.setCommunity(communityStr);
	   	      table.run();
	   	      indexArr = table.getColumn(".1.3.6.1.2.1.17.1.4.1.2" );
	   	      portArr = table.getColumn(".1.3.6.1.2.1.17.1.4.1.1" );
	   	      if(indexArr == null || portArr == null){
	   	    	  continue;
	   	      }	      

	   	  int portArrLen = portArr.length;
	   	  for(int w=0;w< indexArr.length && w < portArrLen;w++){
	   	    	  hash.put(indexArr[w], portArr[w]);
	   	      }
		 }
	      table.setCommunity(community);
	   	  return hash;
		 
	 }
	 
	  /**
	   * Walks the subtree with GETNEXT and returns the OID suffix after the root and its dot. For
	   * example, root ".1.3.6" and next ".1.3.6.7.2" give "7.2". The walk ends when it leaves the
	   * subtree, gets a null binding or throws, and returns what was collected so far.
	   */
	  private Vector queryIndices(String tableindexoid)
	  {
	    Vector result = new Vector();
	    
	    try {
	      target.setObjectID(tableindexoid);
	      SnmpVarBind var = target.snmpGetNextVariableBinding();
	      if (var == null) {
			return result;
	      }
	      SnmpOID nextOID = var.getObjectID();
	      SnmpOID rootOID = new SnmpOID(tableindexoid);
	      while (SnmpTarget.isInSubTree(rootOID, nextOID))
	      {
	    String next = nextOID.toString();
	    String index = next.substring(tableindexoid.length() + 1, next.length());

	        result.addElement(index);

	        var = target.snmpGetNextVariableBinding();
	        if (var == null)
	          return result; nextOID = var.getObjectID();
	      }
	    } catch (Exception        ex) {
	    }
	    return result;
		  
	  }
  

	  /**
	   * Expects a host as arg[0] and uses community "public"; getPortMacHash runs twice, once for
	   * printing and once for the size.
	   */
	  public static void main(String[] arg) throws Exception {
		  PortMacDataRetriever ret = new PortMacDataRetriever();
		  ret.setUpTarget(arg[0], "public", PureServerUtils.getSnmpTarget());
		  String macAddress = getMacAddress(arg[0]);
		  System.out.println("final " + ret.getPortMacHash());
		  System.out.println("final size " + ret.getPortMacHash().size());
		   
		  System.out.println("End");  
		  System.exit(0);
	  	}

	  private static String getMacAddress(String hostname){
		  // This changes the host of the calling thread's target returned by PureServerUtils.
		  PureServerUtils.getSnmpTarget().setTargetHost(hostname);
			String macAddress = null;
		  // A single GET on the shared target; the returned value is only printed and may be null.
		  PureServerUtils.getSnmpTarget().setSnmpOID(new SnmpOID(".1.3.6.1.2.1.17.1.1.0"));
		  macAddress = PureServerUtils.getSnmpTarget().snmpGet();

			  System.out.println(" macAddress " + macAddress);
		return macAddress;
	  }
	  	
}
