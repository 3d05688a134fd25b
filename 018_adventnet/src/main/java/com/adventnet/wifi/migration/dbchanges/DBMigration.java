/*
 * Applies or reverts database changes described by a configuration-upgrade node. updateChanges and
 * revertChanges open the shared DBConnection from the node and walk every property set of every
 * update node. They dispatch on the set's name attribute: execute or revertQuery sets run SQL text
 * for the matching database, and executeClass sets load DBMigrationIfc classes by name. After the
 * walk they stop the database process through DBConnection, and every query takes its Statement
 * from the connection opened first.
 */
package com.adventnet.wifi.migration.dbchanges;

import com.adventnet.nms.tools.confchanges.AbstractConfChanges;
import com.adventnet.nms.tools.confchanges.ConfNode;
import com.adventnet.nms.tools.confchanges.ConfUpdateNode;
import com.adventnet.nms.tools.confchanges.ConfUpgradeException;
import com.adventnet.nms.tools.confchanges.Property;
import com.adventnet.nms.tools.confchanges.PropertySet;
import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class DBMigration extends AbstractConfChanges {
    /**
     * Returns false only when no connection opened. A later exception, such as a property set
     * without a name attribute, ends the walk and skips stopMysql, yet true is still returned.
     */
    public boolean updateChanges (ConfNode node, File productConfHome, File productHome,File backupDir) throws ConfUpgradeException {
         try {
           Connection conn =  DBConnection.getInstance ().getDBConnection(node);
       
            if (conn == null) {
                return false;
            }
            Vector updateNodes = node.getAllUpdateNodes();
            PropertySet mpS;
            for(int i=0; i < updateNodes.size() ; i++) {
                ConfUpdateNode cun = (ConfUpdateNode) updateNodes.get(i);
                Vector prop_Set = cun.getAllPropertySet();
                for (int j = 0 ; j<prop_Set.size() ; j++) {
                mpS = (PropertySet)prop_Set.get(j);
                    if( mpS.getAttribute("name").equals("execute")) {
                        executeQuery(mpS);
                    } else if( mpS.getAttribute("name").equals("executeClass")) {
                          executeClass (mpS, true);
                    }
                }
            }
            DBConnection.getInstance ().stopMysql();
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    private void executeClass (PropertySet mpS, boolean isUpdate) {
        try {
        Vector vec = mpS.getAllProperties();
        for ( int k = 0; k < vec.size(); k++) {
            Property p = (Property)vec.elementAt(k);
            Hashtable hash = p.getAttributeList();
            // className is removed first so the implementation receives only the remaining
            // attributes.
            String className = (String)hash.remove("className");
            // The class must implement DBMigrationIfc and have a no-argument constructor; each
            // property gets a fresh instance. A failure skips the rest of this set only.
            DBMigrationIfc dmIfc = (DBMigrationIfc) Class.forName(className).newInstance();
            if (isUpdate) {
                dmIfc.executeUpdate(hash);
            } else {
                dmIfc.executeRevert(hash);
            }
        }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    private void executeQuery(PropertySet mpS) {
      DBParamsParser parser = null;
        // The database name comes from conf/database_params.conf under the working directory, not
        // from the node's path; if that file cannot be read, no query of this set runs.
        String rootDir = System.getProperty("user.dir");
        File paramsFile = new File(new StringBuffer ().append(rootDir).append(File.separator).append("conf").append(File.separator).append("database_params.conf").toString());
        try {
            parser = DBParamsParser.getInstance(paramsFile);
        }
        catch ( Exception dbex) {
            System.out.println("FileReader IO excption while reading database_params.conf");
            dbex.printStackTrace();
            return;
        }
        String parserDbName=parser.getDatabaseName();
        System.out.println ( new StringBuffer ().append("PARAMS Database Name == ").append(parserDbName).toString());

    try {
    Vector prop=mpS.getAllProperties();
    for ( int k = 0 ; k< prop.size();k++) {
        Property p = (Property) prop.elementAt(k);
        String database = (String)p.getAttributeList().get("database");
         // Only properties whose database attribute equals the configured name, ignoring case,
         // run; a property without that attribute throws and ends the set.
         if(database.equalsIgnoreCase(parserDbName)) {
          String queries=(String)p.getAttributeList().get("query");
          // The whole query text goes to one executeUpdate call; missing or empty text is skipped.
          if ( queries != null && ! queries.equals ("")) {
            executeQuery(queries);
          }
        }
    }
    } catch(Exception ec) {
    ec.printStackTrace();
    }
}
    /**
     * A failing query is reported on standard error and swallowed, so the next query still runs;
     * only closing the Statement can throw SQLException.
     */
    public void executeQuery (String query) throws SQLException  {
        Statement stmt = null;
        try  {
            stmt = DBConnection.getInstance().getStatement();
            stmt.executeUpdate(query);
        } catch (Exception e) {
                System.err.println( new StringBuffer ().append("Unable to execute the query :").append(query).append(" Message ").append(e.getMessage()).toString());
        } finally {
            if ( stmt != null) {
                stmt.close();
            }
        }
    }
    /**
     * Reports the node as updated regardless of outcome.
     */
    public boolean isNodeUpdated () {
        return true;
    }
    /**
     * Mirrors updateChanges, but sends revertQuery sets to executeQuery and calls executeRevert
     * for executeClass sets; a missing connection just returns.
     */
    public void revertChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException {
        
        try {
            Connection conn =  DBConnection.getInstance().getDBConnection(node);
            if (conn == null) {
                return;
            }
            Vector updateNodes = node.getAllUpdateNodes();
            PropertySet mpS;
            for(int i=0; i < updateNodes.size() ; i++) {
                ConfUpdateNode cun = (ConfUpdateNode) updateNodes.get(i);
                Vector prop_Set = cun.getAllPropertySet ();
                for (int j = 0 ; j<prop_Set.size() ; j++) {
                    mpS = (PropertySet)prop_Set.get(j);
                    if( mpS.getAttribute ("name").equals("revertQuery")) {
                        executeQuery (mpS);
                    } else if( mpS.getAttribute("name").equals("executeClass")) {
                        executeClass (mpS, false);
                    }
                }
            }
            DBConnection.getInstance().stopMysql();
        } catch (Exception e){
            e.printStackTrace();
        }
       
    }
}
