/*
 * Builds the JDBC prepared statements that read, insert, update and delete SNMP interface rows,
 * and adds them to the statements the superclass methods return. init registers four SQL strings
 * with the relational API once per class and keeps their statement IDs in static fields. Each
 * getStatementsFor method then fetches a prepared statement by ID, binds values from the
 * SnmpInterface's name, owner or Properties, and appends the wrapper to the superclass vector.
 * init must therefore run before any other statement method. Column names go through
 * RelationalUtil.getAlias, so the SQL follows that class's alias mapping.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalSnmpInterface extends RelationalIpAddress{
	/**
	 * Shared by all instances. Once true, later init calls skip registration, so only the first
	 * init sets the four statement IDs below.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForUpdate;
	static int psIDForDelete;
	/**
	 * super.init runs on every call, before the flag check. The flag is set only after all four
	 * IDs are stored.
	 */
	public void init (RelationalAPI relapi)
	{
		super.init(relapi);
		if(initialized)
		{
			return;
		}
		// The four tables are linked only by having the same name and ownerName. That makes eight
		// placeholders, which getStatementsForGet fills pairwise with the same two values.
		String getQuery = new String ("select * from ManagedObject,TopoObject,IpAddress,SnmpInterface "+
			" where ( ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+
			" AND ManagedObject."+RelationalUtil.getAlias("ownerName")+" = ? "+			
			" AND TopoObject."+RelationalUtil.getAlias("name")+" = ? "+
			" AND TopoObject."+RelationalUtil.getAlias("ownerName")+" = ? "+			
			" AND IpAddress."+RelationalUtil.getAlias("name")+" = ? "+
			" AND IpAddress."+RelationalUtil.getAlias("ownerName")+" = ? "+			
			" AND SnmpInterface."+RelationalUtil.getAlias("name")+" = ? "+
			" AND SnmpInterface."+RelationalUtil.getAlias("ownerName")+" = ? )");
		
		 psIDForGet = relapi.getPreparedStatementID(getQuery);
		
		// Positional insert with no column list, so the 15 values must follow the table's column
		// order. getStatementsForAdd binds them as name, hostNetmask, ifIndex, physMedia,
		// physAddr, ifSpeed, ifDescr, sysOID, ownerName, ifSpeedIn, ifSpeedOut, ifName,
		// ifAdminStatus, ifOperStatus, ifCircuitID.
		String addQuery = "insert into SnmpInterface "+
			" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		psIDForAdd = relapi.getPreparedStatementID(addQuery);
		// Thirteen SET placeholders come first, then name and ownerName in the WHERE clause, so
		// positions 14 and 15 pick out the row.
		String updateQuery = "update SnmpInterface set "+
			RelationalUtil.getAlias("hostNetmask")+" = ?,"+
			RelationalUtil.getAlias("ifIndex")+" = ?,"+
			RelationalUtil.getAlias("physMedia")+" = ?,"+
			RelationalUtil.getAlias("physAddr")+" = ?,"+
			RelationalUtil.getAlias("ifSpeed")+" = ?,"+
			RelationalUtil.getAlias("ifDescr")+" = ?,"+
			RelationalUtil.getAlias("sysOID")+" = ?,"+
			RelationalUtil.getAlias("ifSpeedIn")+" = ?,"+
			RelationalUtil.getAlias("ifSpeedOut")+" = ?,"+
			RelationalUtil.getAlias("ifName")+" = ?,"+
			RelationalUtil.getAlias("ifAdminStatus")+" = ?,"+
			RelationalUtil.getAlias("ifOperStatus")+" = ?,"+
			RelationalUtil.getAlias("ifCircuitID")+" = ?"+
			" where ("+RelationalUtil.getAlias("name")+"= ?"+
			" AND "+RelationalUtil.getAlias("ownerName")+" = ? "+
			")";
		psIDForUpdate = relapi.getPreparedStatementID(updateQuery);
		
		String deleteQuery = "delete from SnmpInterface "+
			" where ("+RelationalUtil.getAlias("name")+"= ?"+
			" AND "+RelationalUtil.getAlias("ownerName")+" = ? "+
			")";
		psIDForDelete = relapi.getPreparedStatementID(deleteQuery);
		initialized = true;
	}
	
	/**
	 * param[0] is bound as the name and param[1] as the owner name for each of the four tables, so
	 * param needs at least two elements. If the prepared statement is null, or binding throws
	 * SQLException, the returned vector is empty.
	 */
	public Vector getStatementsForGet(String [] param)
	{
		Vector returnVector = new Vector ();	
		PreparedStatementWrapper pwrapper1 = relapi.fetchPreparedStatement(
			psIDForGet);
		java.sql.PreparedStatement pstmt = pwrapper1.getPreparedStatement();
		if (pstmt != null)
		{
			try
			{
				pstmt.setString(1,param[0]);
				pstmt.setString(2,param[1]);
				pstmt.setString(3,param[0]);
				pstmt.setString(4,param[1]);
				pstmt.setString(5,param[0]);
				pstmt.setString(6,param[1]);
				pstmt.setString(7,param[0]);
				pstmt.setString(8,param[1]);	
				returnVector.addElement(pwrapper1);
			}
			catch (java.sql.SQLException e)
			{
				com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception setting preparedStatement for snmpinterface ") + param[0], e); 
			}
		}
		return returnVector;
	}
	
	/**
	 * Accepts the data only when props carries a name. The object is then marked as SNMP and given
	 * the whole Properties set. For null props or a missing name it returns false and leaves the
	 * object untouched. A dbi that is not an SnmpInterface throws ClassCastException.
	 */
	public boolean fillProperties (DBInterface dbi, Properties props)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;
		if (props != null && props.getProperty("name") != null)
		{
			snmpInterface.setName(props.getProperty("name"));
			snmpInterface.setIsSNMP(true);
			snmpInterface.setProperties(props);
			return true;
		}
		return false;
	}	
	
	/**
	 * These three fillCustomProperties overloads and getCustomStatements add no behaviour of their
	 * own. Each casts to SnmpInterface, which throws ClassCastException for any other DBInterface,
	 * and then delegates to the superclass.
	 */
	public void fillCustomProperties (DBInterface dbi, ResultSet rs, String dtd)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;
		super.fillCustomProperties (dbi, rs, dtd);
	}
	
	public void fillCustomProperties (DBInterface dbi, ResultSet rs, PreparedStatement ps)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;
		super.fillCustomProperties (dbi, rs, ps);
	}
	
	public void fillCustomProperties (DBInterface dbi, ResultSet rs, int index)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;	
		super.fillCustomProperties(dbi, rs, index);
	}

	public Vector getCustomStatements(DBInterface dbi, String dtd[])
	{
		DBInterface wdbi = (DBInterface)dbi;		
		SnmpInterface snmpInterface = (SnmpInterface)wdbi;
		return super.getCustomStatements(dbi, dtd);
	}	
	/**
	 * The SnmpInterface insert is appended after the superclass statements. ifIndex, ifSpeed,
	 * ifSpeedIn, ifSpeedOut, ifAdminStatus and ifOperStatus must be present and numeric.
	 * Integer.parseInt and Long.parseLong throw NumberFormatException on null or bad text, and
	 * only SQLException is caught here. On SQLException the error is logged and the wrapper left
	 * out, so the vector holds just the superclass statements.
	 */
	public Vector getStatementsForAdd (DBInterface dbi)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;
		Vector addPswVector = super.getStatementsForAdd (dbi);
		PreparedStatementWrapper pwrapper3 = relapi.fetchPreparedStatement(
			psIDForAdd); 
		java.sql.PreparedStatement pstmt3 = pwrapper3.getPreparedStatement();
		if (pstmt3 != null)
		{
			Properties props3 = snmpInterface.getProperties();
			try
			{
				pstmt3.setString(1,db2str(props3.getProperty("name")));

				pstmt3.setString(2,db2str(props3.getProperty("hostNetmask")));

				pstmt3.setInt(3,Integer.parseInt(props3.getProperty("ifIndex")));

				pstmt3.setString(4,db2str(props3.getProperty("physMedia")));

				pstmt3.setString(5,db2str(props3.getProperty("physAddr")));

				pstmt3.setLong(6,Long.parseLong(props3.getProperty("ifSpeed")));

				pstmt3.setString(7,db2str(props3.getProperty("ifDescr")));

				pstmt3.setString(8,db2str(props3.getProperty("sysOID")));

				// ownerName is bound at position 9, between sysOID and ifSpeedIn, to match the
				// insert's assumed column order.
				pstmt3.setString(9,db2str(props3.getProperty("ownerName")));

				pstmt3.setLong(10,Long.parseLong(props3.getProperty("ifSpeedIn")));

				pstmt3.setLong(11,Long.parseLong(props3.getProperty("ifSpeedOut")));

				pstmt3.setString(12,db2str(props3.getProperty("ifName")));

				pstmt3.setInt(13,Integer.parseInt(props3.getProperty("ifAdminStatus")));

				pstmt3.setInt(14,Integer.parseInt(props3.getProperty("ifOperStatus")));

				pstmt3.setString(15,db2str(props3.getProperty("ifCircuitID")));

				addPswVector.addElement(pwrapper3);
			}
			catch (java.sql.SQLException e)
			{
				com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:") + e, e); 				
			}
				
		}
		return addPswVector;
	}	
	/**
	 * Binds name and owner from the object's getters rather than from its Properties, unlike add
	 * and update.
	 */
	public Vector getStatementsForDelete (DBInterface dbi)
	{
		SnmpInterface snmpInterface = (SnmpInterface) dbi;
		Vector deletePswVector = super.getStatementsForDelete (dbi);
		PreparedStatementWrapper pwrapper4 = relapi.fetchPreparedStatement(
			psIDForDelete);
		java.sql.PreparedStatement pstmt4 = pwrapper4.getPreparedStatement();
		if (pstmt4 != null)
		{
			try
			{
				pstmt4.setString(1,db2str(snmpInterface.getName()));
				pstmt4.setString(2,db2str(snmpInterface.getOwnerName()));
				deletePswVector.addElement(pwrapper4);	
			}
			catch (java.sql.SQLException e)
			{
				com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:"), e); 
			}
		}
		return deletePswVector;
	}
	
	/**
	 * Uses the same parsing rules as getStatementsForAdd, but name and ownerName are left out of
	 * the SET list. Those two are bound last, into the WHERE clause.
	 */
	public Vector getStatementsForUpdate (DBInterface dbi)
	{
		DBInterface wdbi = (DBInterface) dbi;		
		SnmpInterface snmpInterface = (SnmpInterface) wdbi;		
		Vector updatePswVector = super.getStatementsForUpdate (dbi);		
		PreparedStatementWrapper pwrapper2 = relapi.fetchPreparedStatement(
			psIDForUpdate);
		java.sql.PreparedStatement pstmt2 = pwrapper2.getPreparedStatement();
		if (pstmt2 != null)
		{
			Properties props2 = snmpInterface.getProperties();
			try
			{
				
				pstmt2.setString(1,db2str(props2.getProperty("hostNetmask")));
			
				pstmt2.setInt(2,Integer.parseInt(props2.getProperty("ifIndex")));

				pstmt2.setString(3,db2str(props2.getProperty("physMedia")));

				pstmt2.setString(4,db2str(props2.getProperty("physAddr")));

				pstmt2.setLong(5,Long.parseLong(props2.getProperty("ifSpeed")));

				pstmt2.setString(6,db2str(props2.getProperty("ifDescr")));

				pstmt2.setString(7,db2str(props2.getProperty("sysOID")));

				pstmt2.setLong(8,Long.parseLong(props2.getProperty("ifSpeedIn")));

				pstmt2.setLong(9,Long.parseLong(props2.getProperty("ifSpeedOut")));

				pstmt2.setString(10,db2str(props2.getProperty("ifName")));

				pstmt2.setInt(11,Integer.parseInt(props2.getProperty("ifAdminStatus")));

				pstmt2.setInt(12,Integer.parseInt(props2.getProperty("ifOperStatus")));

				pstmt2.setString(13,db2str(props2.getProperty("ifCircuitID")));
				pstmt2.setString(14,db2str(props2.getProperty("name")));
				pstmt2.setString(15,db2str(props2.getProperty("ownerName")));				
				updatePswVector.addElement(pwrapper2);
			}
			catch (java.sql.SQLException e)
			{
				com.adventnet.nms.util.NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:") + e, e); 
			}
		}
		return updatePswVector;
	}
}
