/*
 * Holds one shared JDBC connection for the migration classes. getDBConnection reads the database
 * parameters file, runs CreateWebNmsDB with its URL, then opens the connection that getStatement
 * relies on. stopMysql relies on the CreateWebNmsDB that call keeps, so getDBConnection must be
 * called first.
 */
package com.adventnet.wifi.migration.dbchanges;

import com.adventnet.nms.tools.confchanges.ConfNode;
import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import jdbc.CreateWebNmsDB;

public class DBConnection {
    private Connection conn = null; // driver connection
    private static DBConnection dbConnection = null; //DBConnection instance
    private CreateWebNmsDB nmsDB = null;
    private DBConnection (){
    }
    /**
     * DBConnection instance
     */
    public static DBConnection getInstance (){
        // Created on the first call and then returned to every caller, so all migration classes
        // share conn.
        if (dbConnection == null) {
            dbConnection = new DBConnection ();
        }
        return dbConnection;        
    } 
    /**
     * to get database connection
     */
    public Connection getDBConnection (String path, String fileName) throws Exception {
          System.out.println ("DBConnection");
        try {
        // A node with path conf and name database_params.conf gives conf/database_params.conf on
        // Unix-like systems.
        DBParamsParser parser = initDBParams (new StringBuffer().append(path).append(File.separator).append(fileName).toString());
        // An unreadable parameters file yields null, as does any later exception, so callers test
        // for null instead of catching.
        if (parser == null) {
             return null;
        }
        nmsDB = new CreateWebNmsDB ();
        String [] arg = {"NMS_HOME", ".",
                            "URL", parser.getURL()};
        // NMS_HOME is set to the current directory; nmsDB is kept for stopMysql.
        nmsDB.main(arg);
        
        String url = parser.getURL();
        String driverName = parser.getDriverName();
        String userName = parser.getUserName();
        String passWord = parser.getPassword();
        Class.forName(driverName);
        // An earlier connection is closed before replacement, so repeated calls leave only the
        // newest one open.
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException se) {
                se.printStackTrace();
            }
            conn = null;
        }
        conn = DriverManager.getConnection(url, userName, passWord);
        return conn;
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * to get database connection
     */
    public Connection getDBConnection (ConfNode node)  {
        try{
        String path = node.getAttribute("path");
        // The node's path attribute gives the directory and its name the parameters file name.
        String fileName = node.getName ();
        return getDBConnection (path, fileName);
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    public void stopMysql(){
        // nmsDB is set only by a getDBConnection call that got past reading the parameters file.
        nmsDB.stopMysqld();
    }
    /**
     * to read the database parameters file
     */
    private DBParamsParser initDBParams (String fileName) {
        try {
            return DBParamsParser.getInstance (new File (fileName));
        } catch (Exception e) {
            System.out.println("Error in connecting database" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
    /**
     * to get statement
     */
    public Statement getStatement () throws SQLException {
        // conn is null until getDBConnection succeeds; each call makes a new Statement the caller
        // must close.
        return conn.createStatement ();
    }
}
