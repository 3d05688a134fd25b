/*
 * Adds a NotificationToDevice row for every notification profile during an upgrade. executeUpdate
 * first fills tableVector with each PROFILE_ID from NotificationProfile, then inserts one row per
 * collected id. The two steps must run in that order on the same instance.
 */
package com.adventnet.wifi.migration.dbchanges;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class NotificationProfileChanges implements DBMigrationIfc {
    
    /**
     * Holds profile ids as decimal strings between the two steps; it is never cleared, and
     * DBMigration creates a new instance for each property.
     */
    Vector tableVector = new Vector ();
    
    public  void executeUpdate (Hashtable prop) {
       populateToNotification (); //collecting notification profile ids
       insertModifiedAlarmIds ();
    }
    public  void executeRevert (Hashtable prop) {
        
    }
    /**
     * Reads all notification profile ids into tableVector.
     */
    private void populateToNotification () {
        ResultSet rs = null;
        Statement stmt  = null;
        String query = null;
        try {
            query = "select PROFILE_ID from NotificationProfile";
            stmt = DBConnection.getInstance().getStatement();
            rs = stmt.executeQuery (query);
            while(rs.next()) {
                tableVector.add(Integer.toString(rs.getInt(1)));
            }
        } catch (Exception e) {
            // A read failure is printed and keeps whatever ids were already collected, so the
            // insert step still runs for them.
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch(Exception e) { }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch(Exception e) { }
        }
    }
    /**
     * Inserts a NotificationToDevice row for each collected profile id.
     */
    private void insertModifiedAlarmIds () {
        Statement stmt = null;
        int size = tableVector.size();
        String query = null;
        try {
            stmt = DBConnection.getInstance ().getStatement();
            for (int i=0;i<size;i++) {
                query = constructInsertQuery ((String)tableVector.get(i));
                try{
                    stmt.executeUpdate(query);
                }catch(Exception ee){
                   // A failed insert is printed and skipped, so the remaining ids are still
                   // inserted.
                   ee.printStackTrace();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }finally {
            try{
                if( stmt!=null){
                    stmt.close();
                }
            }catch(Exception e){ }
        }
    }
    /**
     * Builds the NotificationToDevice insert query for the given profile id.
     */
    private String constructInsertQuery (String id){
        // For id 7 the result is insert into NotificationToDevice values ('7','1'); with both
        // values quoted and a trailing semicolon.
        StringBuffer queryBuf = new StringBuffer ();
        queryBuf.append("insert into NotificationToDevice values ('");
        queryBuf.append(id);
        queryBuf.append("','");
        queryBuf.append("1");
        queryBuf.append("');");
        return queryBuf.toString ();
    }
}
