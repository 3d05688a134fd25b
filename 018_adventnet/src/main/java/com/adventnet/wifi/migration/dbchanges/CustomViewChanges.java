/*
 * Migrates stored custom views. executeUpdate rewrites the SQLSTRING of the network-up,
 * network-down and SSID access point views with new query text from constructQuery, then adds
 * CustomViewColumns rows for user All. executeRevert rewrites the same views with the earlier
 * query text and leaves the added column rows in place. Each database step asks the shared
 * DBConnection instance for a Statement and closes it in a finally block. Failures are printed,
 * not rethrown, so executeUpdate still reaches the column inserts after a failed view rewrite.
 */
package com.adventnet.wifi.migration.dbchanges;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class CustomViewChanges implements DBMigrationIfc {
		
	public void executeUpdate(Hashtable prop) {
		
		populateCustomViews("update");
		
		// Column rows are added only for user All, the same user that getDynamicViews filters on.
		insertColumnsForUser("All");
		
		
		
	}
	
	/**
	 * Revert restores only the SQLSTRING values; the CustomViewColumns rows inserted by
	 * executeUpdate stay.
	 */
	public void executeRevert(Hashtable prop) {
		populateCustomViews("revert");
	}
	
	/**
	 * Collects view names in three groups and hands each group to executeQueryForOperation; type
	 * is passed through and only selects which query text constructQuery builds.
	 */
	private void populateCustomViews(String type) {
		
		ResultSet rs = null;
		Statement stmt = null;
		try {
			String query = "select VIEWNAME from CustomView where VIEWNAME like '%_ntwk_up'";
			stmt = DBConnection.getInstance().getStatement();
			rs = stmt.executeQuery(query);
			Vector temp = new Vector();
			while(rs.next()){
				String net_up = rs.getString(1);
				int index = net_up.indexOf("_ntwk_up");
				temp.add(net_up.substring(0,index));
			}
			
			executeQueryForOperation(type,temp,"net_up");
			
			query = "select VIEWNAME from CustomView where VIEWNAME like '%_ntwk_down%'";
			// Re-executing the same Statement closes the previous ResultSet under JDBC rules, so
			// the finally block only has to close the last one. The trailing % lets a name carry
			// text after _ntwk_down; only the part before it is kept.
			rs = stmt.executeQuery(query);
			temp = new Vector();
			while(rs.next()){
				String net_down = rs.getString(1);
				int index = net_down.indexOf("_ntwk_down");
				temp.add(net_down.substring(0,index));
			}
			
			executeQueryForOperation(type,temp,"net_down");
			
			
			// SSID views are selected by VIEWID, but the full VIEWNAME is kept, with no suffix
			// removed.
			query = "select VIEWNAME from CustomView where VIEWID like '%_SSID_AccessPoint%'";
			rs = stmt.executeQuery(query);
			temp = new Vector();
			while(rs.next()){
				String ssid = rs.getString(1);
				temp.add(ssid);
			}
			
			executeQueryForOperation(type,temp,"ssid");
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(rs != null) rs.close();
			}catch(Exception e){}
			try{
				if(stmt != null) stmt.close();
			}catch(Exception e){}
		}
		
		
	}
		
	/**
	 * Runs one parameterised UPDATE per collected name, setting SQLSTRING to the text from
	 * constructQuery; an empty vector runs nothing.
	 */
	private void executeQueryForOperation(String type, Vector temp, String oper) {
		
		Statement stmt = null;
		PreparedStatement ps = null;
	    int size = temp.size();
	    
	    String updateQuery;
	    String suffix = "";
	    // SSID names are matched against VIEWNAME on update and against VIEWID on revert, with no
	    // suffix added.
	    if(oper.equals("ssid")) {
	    	if(type.equals("update")) {
	    		updateQuery = "update CustomView set SQLSTRING=? where CustomView.VIEWNAME like ?";
	    	}else {
	    		updateQuery = "update CustomView set SQLSTRING=? where CustomView.VIEWID like ?";
	    	}
	    }else {
	    	updateQuery = "update CustomView set SQLSTRING=? where VIEWID like ?";
	    	if(oper.equals("net_up")) {
	    		suffix = "_ntwk_up";
	    	}else if(oper.equals("net_down")) {
	    		suffix = "_ntwk_down";
	    	}
	    }
	    
	    try {
	    	stmt = DBConnection.getInstance().getStatement();
	    	// One prepared statement serves every row; an exception in any row stops the loop and
	    	// leaves the later views unchanged.
	    	ps = stmt.getConnection().prepareStatement(updateQuery);
	    	for(int i=0;i<size;i++) {
	    		String value = (String) temp.get(i);
	    		ps.setString(1, constructQuery(type, value, oper));
	    		ps.setString(2, value + suffix);
	    		ps.executeUpdate();
	    	}
	    	
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }finally {
	    	try{
				if(ps != null) ps.close();
			}catch(Exception e){}
	    	try{
				if(stmt != null) stmt.close();
			}catch(Exception e){}
	    }
		
		
	}
	/**
	 * Builds the SELECT stored as a view's SQLSTRING, with value placed inside double-quoted LIKE
	 * text; an operation other than the three known ones returns the empty string.
	 */
	private String constructQuery(String type, String value , String operation) {
		
		String query = "";
		
		// The network up and down queries differ only in the ManagedObject.STATUS codes they list.
		// Update gives the up view 5, 3, 2 and 4 and the down view only 1. Revert gives the up
		// view 5, 3 and 2 and the down view 4 and 1, so code 4 moves between the two views.
		if(operation.equals("net_up")) {
			if(type.equals("update")) {
				query = "SELECT ManagedObject.NAME,ManagedObject.DISPLAYNAME,ManagedObject.CUSTOMDISPLAYNAME," +
						"ManagedObject.TYPE,ManagedObject.STATUS,TopoObject.IPADDRESS,TopoObject.NETMASK,TopoObject.ISSNMP," +
						"OpManagerObject.CATEGORY" +
						" FROM TopoObject INNER JOIN ManagedObject ON ManagedObject.NAME=TopoObject.NAME " +
						"INNER JOIN OpManagerObject ON OpManagerObject.NAME=TopoObject.NAME INNER JOIN IpAddress on TopoObject.NAME=IpAddress.PARENTNODE " +
						"WHERE IpAddress.PARENTNET LIKE \"" +value+ "\" AND (ManagedObject.STATUS = \"5\" OR " +
						"ManagedObject.STATUS = \"3\" OR " +
						"ManagedObject.STATUS = \"2\" OR " +
						"ManagedObject.STATUS = \"4\")"; 
			}else {
				query = "SELECT ManagedObject.NAME,ManagedObject.DISPLAYNAME," +
						"ManagedObject.CUSTOMDISPLAYNAME,ManagedObject.TYPE,ManagedObject.STATUS,TopoObject.IPADDRESS," +
						"TopoObject.NETMASK,TopoObject.ISSNMP,OpManagerObject.CATEGORY FROM TopoObject " +
						"INNER JOIN ManagedObject ON ManagedObject.NAME=TopoObject.NAME " +
						"INNER JOIN OpManagerObject ON OpManagerObject.NAME=TopoObject.NAME " +
						"INNER JOIN IpAddress on TopoObject.NAME=IpAddress.PARENTNODE " +
						"WHERE IpAddress.PARENTNET LIKE \"" +value+ "\" AND (ManagedObject.STATUS = \"5\" " +
						"OR ManagedObject.STATUS = \"3\" OR ManagedObject.STATUS = \"2\")";
			}
		}else if(operation.equals("net_down")) {
			if(type.equals("update")) {
				query = "SELECT ManagedObject.NAME,ManagedObject.DISPLAYNAME,ManagedObject.CUSTOMDISPLAYNAME," +
						"ManagedObject.TYPE,ManagedObject.STATUS,TopoObject.IPADDRESS,TopoObject.NETMASK,TopoObject.ISSNMP,OpManagerObject.CATEGORY FROM TopoObject " +
						"INNER JOIN ManagedObject ON ManagedObject.NAME=TopoObject.NAME INNER JOIN OpManagerObject ON OpManagerObject.NAME=TopoObject.NAME " +
						"INNER JOIN IpAddress on TopoObject.NAME=IpAddress.PARENTNODE WHERE IpAddress.PARENTNET LIKE \"" +value+ "\" AND " +
						"(ManagedObject.STATUS = \"1\")";
			}else {
				query = "SELECT ManagedObject.NAME,ManagedObject.DISPLAYNAME,ManagedObject.CUSTOMDISPLAYNAME," +
						"ManagedObject.TYPE,ManagedObject.STATUS,TopoObject.IPADDRESS,TopoObject.NETMASK,TopoObject.ISSNMP,OpManagerObject.CATEGORY FROM TopoObject " +
						"INNER JOIN ManagedObject ON ManagedObject.NAME=TopoObject.NAME " +
						"INNER JOIN OpManagerObject ON OpManagerObject.NAME=TopoObject.NAME " +
						"INNER JOIN IpAddress on TopoObject.NAME=IpAddress.PARENTNODE " +
						"WHERE IpAddress.PARENTNET LIKE \"" +value+ "\" AND (ManagedObject.STATUS = \"4\" OR ManagedObject.STATUS = \"1\")";
			}
		}else if(operation.equals("ssid")) {
			// Both SSID queries count MobileUnit names grouped by RadioInterface.NAME. The update
			// form adds FIRMWAREVERSION and drops RadioInterface.NAME, BEACONRATE and the repeated
			// AccessPoint.NAME.
			if(type.equals("update")) {
				query = "SELECT AccessPoint.NAME," +
						"RadioInterface.NOISELEVEL," +
						"RadioInterface.SIGNALSTRENGTH," +
						"RadioInterface.INTERFACEMACADDRESS," +
						"TopoObject.IPADDRESS," +
						"ManagedObject.DISPLAYNAME," +
						"ManagedObject.CUSTOMDISPLAYNAME," +
						"AccessPoint.MACADDRESS, AccessPoint.APTYPE," +
						"AccessPoint.SYSLOCATION," +
						"AccessPoint.VENDOR," +
						"AccessPoint.MODEL," +
						"AccessPoint.FIRMWAREVERSION," +
						"RadioInterface.CHANNEL," +
						"RadioInterface.OPERATIONMODE," +
						"ManagedObject.STATUS," +
						"ManagedObject.TYPE," +
						"COUNT(MobileUnit.NAME) as MUCount," +
						"OpManagerObject.CATEGORY " +
						"FROM RadioInterface,TopoObject,ManagedObject,AccessPoint,OpManagerObject,SSIDDetails LEFT JOIN MobileUnit ON RadioInterface.PARENTNODE=MobileUnit.APNAME " +
						"WHERE RadioInterface.PARENTNODE=AccessPoint.NAME " +
						"AND ManagedObject.NAME=AccessPoint.NAME " +
						"AND ManagedObject.NAME=TopoObject.NAME " +
						"AND AccessPoint.NAME=TopoObject.NAME " +
						"AND AccessPoint.NAME=OpManagerObject.NAME AND " +
						"RadioInterface.PARENTNODE=ManagedObject.NAME AND " +
						"RadioInterface.PARENTNODE=TopoObject.NAME AND " +
						"RadioInterface.Name = SSIDDetails.NAME AND " +
						"SSIDDetails.APSSID LIKE \"" +
						value+"\" GROUP BY RadioInterface.NAME"; 
			}else {
				query = "SELECT AccessPoint.NAME,RadioInterface.NAME,RadioInterface.NOISELEVEL,RadioInterface.SIGNALSTRENGTH," +
						"RadioInterface.INTERFACEMACADDRESS,TopoObject.IPADDRESS," +
						"ManagedObject.DISPLAYNAME,ManagedObject.CUSTOMDISPLAYNAME," +
						"AccessPoint.NAME,AccessPoint.MACADDRESS, AccessPoint.APTYPE,AccessPoint.SYSLOCATION,AccessPoint.VENDOR," +
						"AccessPoint.MODEL,RadioInterface.CHANNEL," +
						"RadioInterface.OPERATIONMODE," +
						"RadioInterface.BEACONRATE," +
						"ManagedObject.STATUS, ManagedObject.TYPE," +
						"COUNT(MobileUnit.NAME) as MUCount," +
						"OpManagerObject.CATEGORY " +
						"FROM RadioInterface,TopoObject,ManagedObject,AccessPoint,OpManagerObject,SSIDDetails " +
						"LEFT JOIN MobileUnit ON RadioInterface.PARENTNODE=MobileUnit.APNAME " +
						"WHERE RadioInterface.PARENTNODE=AccessPoint.NAME " +
						"AND ManagedObject.NAME=AccessPoint.NAME " +
						"AND ManagedObject.NAME=TopoObject.NAME " +
						"AND AccessPoint.NAME=TopoObject.NAME AND AccessPoint.NAME=OpManagerObject.NAME " +
						"AND RadioInterface.PARENTNODE=ManagedObject.NAME " +
						"AND RadioInterface.PARENTNODE=TopoObject.NAME " +
						"AND RadioInterface.Name = SSIDDetails.NAME AND SSIDDetails.APSSID LIKE \"" +
						value+"\" GROUP BY RadioInterface.NAME";
			}
		}
		return query;
	}
	
	
	/**
	 * Adds Name column rows for the fixed access point, mobile user and wireless router view IDs,
	 * then for the dynamic network and SSID views found in CustomView.
	 */
	private void insertColumnsForUser(String userName){
		
		insertViewIDForAccessPoint(userName);
		insertViewIDForMobileUser(userName);
		insertViewIDForWirelessRouter(userName);
		insertViewIDForDynamics(userName);
	}
	
	private void insertViewIDForAccessPoint(String userName) {
		
		String viewID[] = {"AccessPoint","TrustedAccessPoint","DownAccessPoint",
				"FriendlyAccessPoint","UpAccessPoint",
				"UnManagedAccessPoint","ManagedAccessPoint",
				"RogueAccessPoint"
				};
		String query ="";
		for(int i=0;i<viewID.length;i++){
			// Each row is a separate statement, and executeInsertQuery prints a failure and
			// returns, so one rejected insert does not stop the rest. Access point and wireless
			// router views use '9' in the last column.
			query = "insert into CustomViewColumns values('Network Database','"+viewID[i]+"','"+userName+"','Name','customDisplayName','75','9')";
			executeInsertQuery(query);
		}
	}
	
	private void insertViewIDForMobileUser(String userName) {
		
		String viewID[] = {"ConnectedUser","DownUser","FriendlyUser",
				"NotConnectedUser","RogueUser",
				"TrustedUser","UnManagedUser",
				"UpUser","User"};
		String query ="";
		for(int i=0;i<viewID.length;i++){
			// Mobile user views use '6' in the last column.
			query = "insert into CustomViewColumns values('Network Database','"+viewID[i]+"','"+userName+"','Name','customDisplayName','75','6')";
			executeInsertQuery(query);
		}
	}
	
	private void insertViewIDForWirelessRouter(String userName) {
		
		String viewID[] = {"DownWirelessRouter","FriendlyWirelessRouter",
				"ManagedWirelessRouter","RogueWirelessRouter",
				"TrustedWirelessRouter","UnManagedWirelessRouter",
				"UpWirelessRouter","WirelessRouter"
				};
		String query ="";
		for(int i=0;i<viewID.length;i++){
			query = "insert into CustomViewColumns values('Network Database','"+viewID[i]+"','"+userName+"','Name','customDisplayName','75','9')";
			executeInsertQuery(query);
		}
	}
	
	/**
	 * Inserting entries into customViewColumns for the network and SSID dynamic views.
	 */
	private void insertViewIDForDynamics(String userName) {
		// Each call matches names ending in its suffix. Because '_ntwk' must end the name, views
		// ending in _ntwk_down or _ntwk_up are picked up only by their own calls.
		Vector netVec = getDynamicViews("_ntwk");
		insertCDNEntry(netVec,userName,"network");
		
		
		Vector netDownVec = getDynamicViews("_ntwk_down");
		insertCDNEntry(netDownVec,userName,"network");
		
		Vector netUpVec = getDynamicViews("_ntwk_up");
		insertCDNEntry(netUpVec,userName,"network");
	
		Vector SSIDVec = getDynamicViews("_SSID_AccessPoint");
		insertCDNEntry(SSIDVec,userName,"SSID");
		
	}
	
	/**
	 * Inserts one Name column row per view ID for userName, reusing one prepared statement. The
	 * column index is 7 for type "network" and 9 for any other type, and it is bound as a string.
	 */
	private void insertCDNEntry(Vector vec,String userName,String type) {
		
		String query = "insert into CustomViewColumns values('Network Database',?,?,'Name','customDisplayName','75',?)";
		String temp = "";
		int columnIndex = 9;
		
		if(type.equals("network")) {
			columnIndex = 7;
		}
		Statement stmt = null;
		PreparedStatement ps = null;
		try {
			stmt = DBConnection.getInstance().getStatement();
			ps = stmt.getConnection().prepareStatement(query);
			for(int i=0;i<vec.size();i++){
				temp = (String)vec.get(i);
				ps.setString(1, temp);
				ps.setString(2, userName);
				ps.setString(3, String.valueOf(columnIndex));
				// Each insert has its own try, so a rejected row is printed and the loop moves on
				// to the next view ID.
				try {
					ps.executeUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception se) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception se) {
			}
		}
		
	}
	
	/**
	 * For getting the view IDs of user All that end with the given suffix.
	 */
	private Vector getDynamicViews(String viewName) {
		
		ResultSet rs = null;
		Statement stmt = null;
		Vector retVec = new Vector();
		try {
			// Only the end of the name is anchored, and in LIKE '_' matches any single character.
			// On a query failure the vector holds whatever rows were read before it, possibly
			// none.
			String query = "select VIEWID from CustomView where VIEWID like '%"+viewName+"' and USERNAME='All'";
			stmt = DBConnection.getInstance().getStatement();
			rs = stmt.executeQuery(query);
			while(rs.next()){
				String net_up = rs.getString(1);
				retVec.add(net_up);
			}
			
			
		}catch(Exception ee) {
			ee.printStackTrace();
		}finally{
			try{
				if(rs != null) rs.close();
			}catch(Exception e){}
			try{
				if(stmt != null) stmt.close();
			}catch(Exception e){}
		}
		return retVec;
		
	}
	
	/**
	 * Runs one literal insert on its own Statement, printing any failure instead of passing it on.
	 */
	private void executeInsertQuery(String query) {
		Statement stmt = null;
		int i=0;
		try {
			stmt = DBConnection.getInstance().getStatement();
			i = stmt.executeUpdate(query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception se) {
			}
		}
	}
	
	private int getMaxColumnIndex(String viewName) {
		
		Statement stmt = null;
		ResultSet rs = null;
		Vector v = new Vector();
		int maxIndex = 0;
		try {
		String query = "select MAX(COLUMNINDEX) from CustomViewColumns where VIEWID='"+viewName+"'";
		stmt = DBConnection.getInstance().getStatement();
        rs = stmt.executeQuery(query);
        
        if(rs.next()){
        	maxIndex = rs.getInt(1);
        }
        
		}catch(Exception e){
               e.printStackTrace();
		}finally{
			if(rs != null)
			try{
				rs.close();
			}catch(Exception exp){
				exp.printStackTrace();
			}
			if (stmt != null) {
				   try {
					   stmt.close();
				   } catch (Exception se) {
				   }
			}	   
		}
		return maxIndex;
	}
	
	private Vector getExistingUserNames() {
		Statement stmt=null;
		ResultSet rs=null;
		Vector v = new Vector();
		try {
			String query = "select distinct username from UserPasswordTable";
	        stmt = DBConnection.getInstance().getStatement();
			rs = stmt.executeQuery(query);
			while(rs.next()) {
				v.addElement(rs.getString("username"));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception se) {
				}
			}
		}
	    return v;
	}
}
