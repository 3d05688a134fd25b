/*
 * Migration step that makes the alarm watch list per user. Update first adds a UserToBViewMapping
 * row with value 1 for each user. It then snapshots the distinct watch-list NAMEs, drops
 * AlarmWatchList, recreates it with a USERNAME column, and inserts every saved name for every
 * user. Revert takes the same snapshot, then drops the table and recreates it keyed on NAME alone,
 * reinserting each name once. The snapshot has to come before the drop, since the rows go with the
 * table, and each step prints and swallows its own errors so later steps still run.
 */
package com.adventnet.wifi.migration.dbchanges;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class UpdateUserBasedViewInDB implements DBMigrationIfc
{

	public void executeUpdate(Hashtable prop)
	{
		// One user list serves both the mapping inserts and the watch-list rebuild.
		Vector v = getExistingUserNames();
		updateUserToBViewMappingTable(v);
		handleAlarmWatchListTable(v);
	}

	/**
	 * Any exception is printed and the rows read so far are returned, so the vector is never null.
	 */
	private Vector getExistingUserNames(){
		Statement stmt = null;
		ResultSet rs = null;
		Vector v = new Vector();
		try{
			String query = "select distinct username from UserPasswordTable";
			stmt = DBConnection.getInstance().getStatement();
			rs = stmt.executeQuery(query);
			while(rs.next()){
				v.addElement(rs.getString("username"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception exp){exp.printStackTrace();}
			}
			if(stmt != null){
				try{
					stmt.close();
				}catch(Exception se){}
			}
		}
		return v;
	}

	// doubles single quotes so the value can be placed inside a SQL string literal
	private String escapeQuotes(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private void closeStatement(Statement s){
		if(s != null){
			try{
				s.close();
			}catch(Exception se){}
		}
	}

	private void updateUserToBViewMappingTable(Vector v) {
		Statement sta = null;
		String userName = null;
		try{
			// One row per user, all with 1 as the second value; a failed insert is reported and
			// the loop goes on to the next user.
			for(int i=0;i<v.size();i++){
				userName = (String) v.get(i);
				String insertQuery = "insert into UserToBViewMapping values ('"+escapeQuotes(userName)+"',"+1+")";
				try{
					sta = DBConnection.getInstance().getStatement();
					sta.executeUpdate(insertQuery);
				}catch(Exception e){e.printStackTrace();
				}finally{closeStatement(sta); sta = null;}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private void handleAlarmWatchListTable(Vector userNames){

		Vector v = getAllDataFromWatchList();
		// Null means the select failed, and returning here keeps the table rather than dropping
		// rows that were never saved. An empty vector still rebuilds the table, with no rows
		// inserted.
		if(v == null) return;
		deleteWatchList();
		createWatchListWithUserName();
		String userName = null;
		// Inserts number names × users, for example 3 names and 2 users give 6 rows.
		for(int i=0;i<userNames.size();i++){
			userName = (String) userNames.get(i);
			updateWatchListWithUserName(userName,v);
		}
	}

	private Vector getAllDataFromWatchList(){
		Statement sta = null;
		ResultSet rs = null;
		Vector watchList = new Vector();
		// DISTINCT collapses the per-user copies of a NAME, so revert inserts each device once
		// into the NAME-keyed table.
		String selectQuery = "select distinct NAME from AlarmWatchList";
		try{
			sta = DBConnection.getInstance().getStatement();
			rs = sta.executeQuery(selectQuery);
			while(rs.next()){
				watchList.addElement(rs.getString("NAME"));
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception exp){exp.printStackTrace();}
			}
			closeStatement(sta);
		}
		return watchList;
	}

	private void deleteWatchList(){
		Statement sta = null;
		try{
			String deleteQuery = "drop table AlarmWatchList";
			sta = DBConnection.getInstance().getStatement();
			sta.executeUpdate(deleteQuery);
		}catch(Exception e){e.printStackTrace();}
	}

	private void createWatchListWithUserName(){
		Statement sta = null;
		try{
			 // The composite key lets many users watch one device but not one user twice. The
			 // cascade removes watch rows when the referenced ManagedObject row is deleted.
			 String createQuery = "create table AlarmWatchList (NAME varchar(100) NOT NULL,USERNAME varchar(50) NOT NULL,CONSTRAINT PRIMARY KEY (USERNAME,NAME),CONSTRAINT AlarmWatchList_FK FOREIGN KEY (NAME) REFERENCES ManagedObject(NAME) ON DELETE CASCADE)";
			 sta = DBConnection.getInstance().getStatement();
			 sta.executeUpdate(createQuery);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void updateWatchListWithUserName(String userName,Vector watchListDevices){
		Statement sta = null;
		String wListDevice = null;
		try{
			for(int i=0;i<watchListDevices.size();i++){
				wListDevice = (String)watchListDevices.get(i);
				// Values follow the column order of the create: NAME first, then USERNAME.
				String insertQuery = "insert into AlarmWatchList values ('"+escapeQuotes(wListDevice)+"','"+escapeQuotes(userName)+"')";
				try{
					sta = DBConnection.getInstance().getStatement();
					sta.executeUpdate(insertQuery);
				}catch(Exception e){e.printStackTrace();
				}finally{closeStatement(sta); sta = null;}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	public void executeRevert(Hashtable prop)
	{
		// The snapshot must precede deleteWatchList, as the drop discards every row.
		Vector watchList = getAllDataFromWatchList();
		if(watchList == null) return;
		deleteWatchList();
		createWatchListWithoutUserName();
		updateWatchListWithoutUserName(watchList);
	}

	private void createWatchListWithoutUserName(){
		Statement sta = null;
		try{
			 // With NAME as the sole key, a repeated name would be rejected, which the DISTINCT
			 // snapshot avoids.
			 String createQuery = "create table AlarmWatchList (NAME varchar(100) NOT NULL,CONSTRAINT PRIMARY KEY (NAME),CONSTRAINT AlarmWatchList_FK FOREIGN KEY (NAME) REFERENCES ManagedObject(NAME) ON DELETE CASCADE)";
			 sta = DBConnection.getInstance().getStatement();
			 sta.executeUpdate(createQuery);
		}catch(Exception e){e.printStackTrace();}
	}

	private void updateWatchListWithoutUserName(Vector watchList){
		Statement sta = null;
		String wListDevice = null;
		try{
			for(int i=0;i<watchList.size();i++){
				wListDevice = (String)watchList.get(i);
				// A single value, matching the one-column table created just before.
				String insertQuery = "insert into AlarmWatchList values('"+escapeQuotes(wListDevice)+"')";
				try{
					sta = DBConnection.getInstance().getStatement();
					sta.executeUpdate(insertQuery);
				}catch(Exception e){e.printStackTrace();
				}finally{closeStatement(sta); sta = null;}
			}
		}catch(Exception e){e.printStackTrace();}
	}
}
