/*
 * Maps PortObject instances onto the PortObject table by building four parameterized SQL
 * statements (select, insert, update, delete) in init. Each statement is registered with the
 * RelationalAPI, and the returned IDs are kept in static fields. Each getStatementsFor* method
 * takes the superclass's statement list, fetches its own prepared statement by ID, binds values
 * from the key or the object, and appends the wrapper after the superclass's entries. init must
 * run before any getStatementsFor* call, because the IDs are set only there and are shared by
 * every instance.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import test.PortObject;

public class RelationalPortObject extends RelationalManagedObject 
{
	/**
	 * Statement IDs from getPreparedStatementID; being static, the most recent init call on any
	 * instance sets them for all instances.
	 */
	static int psIDForGet; 
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;

	public void init(RelationalAPI ramAPI)
	{
		super.init(ramAPI);

		String realsql = null;
    // Column names pass through RelationalUtil.getAlias, so the SQL uses whatever alias it
    // returns; the two placeholders are name then ownerName, the row's composite key.
    realsql = "select * from PortObject where ( ( "+ RelationalUtil.getAlias("name") + " = ? ) AND " + "( "+ RelationalUtil.getAlias("ownerName") + " = ? )" + ")";
		psIDForGet = ramAPI.getPreparedStatementID(realsql);

		// Unnamed columns, so the nine values bound in getStatementsForAdd must follow the table's
		// column order, with name and ownerName first.
		realsql = "insert into PortObject values (  ?, ?, ?, ?, ?, ?, ?, ?, ? )" ;
		psIDForAdd = ramAPI.getPreparedStatementID(realsql);

		// The seven SET columns come first and the two key columns last, which is why
		// getStatementsForUpdate binds name and ownerName at indexes 8 and 9.
		realsql = "update PortObject set "+ RelationalUtil.getAlias("portIfIndex") + " = ?,"+ RelationalUtil.getAlias("portIfDescr") + " = ?,"+ RelationalUtil.getAlias("portState") + " = ?,"+ RelationalUtil.getAlias("portIfSpeed") + " = ?,"+ RelationalUtil.getAlias("portMacAddress") + " = ?,"+ RelationalUtil.getAlias("portAdminStatus") + " = ?,"+ RelationalUtil.getAlias("isForward") + " = ?" + " where ( "+ "( "+ RelationalUtil.getAlias("name") + " = ? ) AND " + "( "+ RelationalUtil.getAlias("ownerName") + " = ? )" + ")";
		psIDForUpdate = ramAPI.getPreparedStatementID(realsql);

		realsql = "delete from PortObject where ( ( "+ RelationalUtil.getAlias("name") + " = ? ) AND " + "( "+ RelationalUtil.getAlias("ownerName") + " = ? )" + ")";
		psIDForDelete = ramAPI.getPreparedStatementID(realsql);

	}

	/**
	 * Returns false and leaves the object untouched when attributes is null or lacks name;
	 * otherwise it sets the name and hands the whole Properties to the object.
	 */
	public boolean  fillProperties(DBInterface dbObject, Properties attributes )
	{
		PortObject mngObj = (PortObject)dbObject;
		if ( attributes != null && attributes.getProperty("name") != null ) 
		{
			mngObj.setName( attributes.getProperty("name"));
			mngObj.setProperties( attributes );
			return  true;
		}
    return false;
	}

	/**
	 * gkey needs at least two entries, gkey[0] as name and gkey[1] as ownerName; if ps is null or
	 * binding fails, only the superclass's statements are returned.
	 */
	public Vector  getStatementsForGet(String[] gkey)
	{
		Vector ret  = super.getStatementsForGet(gkey);
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps = psw.getPreparedStatement();
		if (ps != null )
		{ 
			try
			{
				ps.setString(1, gkey[0]);
				ps.setString(2, gkey[1]);
				ret.addElement(psw);
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting prepared statement for  PortObject "+gkey[0]+":"+e);
			}

		}
		return ret;
	}

	public Vector  getCustomStatements(DBInterface dbob,String[] gkey)
	{
		return super.getCustomStatements(dbob,gkey);
	}

	public void  fillCustomProperties(DBInterface dbob,ResultSet rs,String dbName)
	{
		super.fillCustomProperties(dbob,rs,dbName);
	}

	public void  fillCustomProperties(DBInterface dbob,ResultSet rs,PreparedStatement ps)
	{
		super.fillCustomProperties(dbob,rs,ps);
	}

	/**
	 * Values come from getProperties rather than getters; portIfIndex and portIfSpeed go through
	 * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException, which the
	 * SQLException handler does not catch.
	 */
	public Vector getStatementsForAdd(DBInterface dbObject )
	{
		PortObject mngObj = (PortObject)dbObject;
		Vector ret = super.getStatementsForAdd(dbObject);
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps = psw.getPreparedStatement();
		if (ps != null )
		{
			Properties prop = mngObj.getProperties();
			try
			{
				ps.setString(1, db2str(prop.getProperty("name")));
				ps.setString(2, db2str(prop.getProperty("ownerName")));
				ps.setInt(3, Integer.parseInt(prop.getProperty("portIfIndex")));
				ps.setString(4, db2str(prop.getProperty("portIfDescr")));
				ps.setString(5, db2str(prop.getProperty("portState")));
				ps.setInt(6, Integer.parseInt(prop.getProperty("portIfSpeed")));
				ps.setString(7, db2str(prop.getProperty("portMacAddress")));
				ps.setString(8, db2str(prop.getProperty("portAdminStatus")));
				ps.setString(9, db2str(prop.getProperty("isForward")));
				// The wrapper is added only after all nine binds succeed, so a partly bound insert
				// never enters the returned list.
				ret.addElement(psw);
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  PortObject :"+e);
				e.printStackTrace();
			}
		}

		return ret;
	}

	public Vector getStatementsForDelete(DBInterface dbObject )
	{
		// Unlike add and update, the key here comes from getName and getOwnerName rather than from
		// the properties.
		ManagedObject mngObj = (PortObject)dbObject;
		Vector ret = super.getStatementsForDelete(dbObject);
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement ps = psw.getPreparedStatement();
		if (ps != null)
		{
			try
			{
				ps.setString(1, db2str(mngObj.getName()));
				ps.setString(2, db2str(mngObj.getOwnerName()));
				ret.addElement(psw); 
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  PortObject :"+e);
			}
		}

		return ret;
	}

	public Vector getStatementsForUpdate(DBInterface dbObject )
	{
		PortObject mngObj = (PortObject)dbObject;
		Vector ret = super.getStatementsForUpdate(dbObject);
		PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps = psw.getPreparedStatement();
		if (ps != null )
		{
			Properties prop = mngObj.getProperties();
			try
			{
				// Binding order mirrors the SET clause built in init; for example, a portIfSpeed
				// of "100" is bound as int 100 at index 4.
				ps.setInt(1, Integer.parseInt(prop.getProperty("portIfIndex")));
				ps.setString(2, db2str(prop.getProperty("portIfDescr")));
				ps.setString(3, db2str(prop.getProperty("portState")));
				ps.setInt(4, Integer.parseInt(prop.getProperty("portIfSpeed")));
				ps.setString(5, db2str(prop.getProperty("portMacAddress")));
				ps.setString(6, db2str(prop.getProperty("portAdminStatus")));
				ps.setString(7, db2str(prop.getProperty("isForward")));
				ps.setString(8, db2str(prop.getProperty("name")));
				ps.setString(9, db2str(prop.getProperty("ownerName")));
				ret.addElement(psw);
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  PortObject :"+e);
				e.printStackTrace();
			}
		}

		return ret;
	}


}
