/*
 * Runs UpdateTreeXMLToDB as the executeClass step of a DBMigration change file, against a database
 * the test creates, fills and drops itself. The home holds only admin's users/admin/Tree.xml and a
 * database_params.conf pointing at the new database. guest exists only as a UserPasswordTable row
 * plus one stale PanelTree row. The step finds the users folder through the static
 * PureUtils.rootDir, which the test points at the temporary home while install runs and then
 * restores.
 */
package com.adventnet.wifi.migration.dbchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.nms.tools.confchanges.UpdateConfChanges;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree step of a change file gives every user of UserPasswordTable admin's Tree.xml (in its
 * folder, made for a user who has none) and puts each user's tree into PanelTree in place of the
 * rows the user had, on a database of its own.
 */
class UpdateTreeXMLToDBTest
{
    private static final String DB = "webnms_tools_tree";

    @TempDir
    Path home;

    @Test
    void loadsAdminsTreeForEveryUser() throws Exception
    {
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        // Swaps the database name in the shared URL, so a URL ending in /nms becomes one ending in
        // /webnms_tools_tree.
        String url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
        // Connects to the server with no database selected, because the test database may not
        // exist yet.
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
            Statement st = c.createStatement())
        {
            st.execute("drop database if exists " + DB);
            st.execute("create database " + DB);
        }
        Path conf = Files.createDirectories(home.resolve("conf"));
        // A minimal database_params.conf with the url, drivername, username and password keys, so
        // that the step reaches the test database.
        Files.write(conf.resolve("database_params.conf"), List.of("url " + url, "drivername " + main.getDriverName(),
            "username " + main.getUserName(), "password " + main.getPassword()));
        Files.createDirectories(home.resolve("users/admin"));
        // Six top-level nodes, with Audit holding two children; the nodes that carry PANEL-NAME
        // and PANEL-KEY check how those attributes reach PanelTree.
        Files.writeString(home.resolve("users/admin/Tree.xml"), "<TREE>"
            + "<NODE ID='Network Database' TREE-NAME='Network Database' PANEL-NAME='com.adventnet.nms.mapui.NmsListView' PANEL-KEY='NmsListView'/>"
            + "<NODE ID='Maps' TREE-NAME='Maps'/>"
            + "<NODE ID='Events' TREE-NAME='Network Events' PANEL-NAME='com.adventnet.nms.eventui.EventBrowser' PANEL-KEY='EventBrowser'/>"
            + "<NODE ID='Alerts' TREE-NAME='Alarms'/><NODE ID='Stats Admin' TREE-NAME='Stats Admin'/>"
            + "<NODE ID='Audit' TREE-NAME='Audit'><NODE ID='AuthAudit' TREE-NAME='Authentication Audit'/>"
            + "<NODE ID='ConfigAudit' TREE-NAME='Configuration Audit'/></NODE></TREE>");
        try (Connection con = DriverManager.getConnection(url, main.getUserName(), main.getPassword()); Statement st = con.createStatement())
        {
            st.executeUpdate("create table UserPasswordTable ( USERNAME VARCHAR(100) NOT NULL, PASSWORD VARCHAR(250), OWNERNAME VARCHAR(100), PRIMARY KEY (USERNAME) )");
            st.executeUpdate("create table PanelTree ( NODEID VARCHAR(150) NOT NULL, NODETYPE VARCHAR(50), USERNAME VARCHAR(100) NOT NULL, PARENT VARCHAR(150), PREVIOUSNODE VARCHAR(150), MODULENAME VARCHAR(100), PANELPROPS TEXT, PRIMARY KEY (NODEID, USERNAME) )");
            // The CustomView tables stay empty; no assertion reads them.
            st.executeUpdate("create table CustomView ( MODULE VARCHAR(100), VIEWID VARCHAR(150) NOT NULL, USERNAME VARCHAR(100) NOT NULL, VIEWNAME VARCHAR(150), PARENT VARCHAR(150), CONSTRAIN VARCHAR(1000), SQLSTRING TEXT, PRIMARY KEY (VIEWID, USERNAME) )");
            st.executeUpdate("create table CustomViewColumns ( MODULE VARCHAR(100), VIEWID VARCHAR(150), USERNAME VARCHAR(100), DISPLAYNAME VARCHAR(150), COLUMNNAME VARCHAR(150), WIDTH INTEGER, COLUMNINDEX INTEGER )");
            st.executeUpdate("create table CustomViewProps ( MODULE VARCHAR(100), VIEWID VARCHAR(150), USERNAME VARCHAR(100), CRITERIAID INTEGER, PROPKEY VARCHAR(150), OPERATOR VARCHAR(20), PROPVALUE1 VARCHAR(500), PROPVALUE2 VARCHAR(500) )");
            // guest has no users/guest folder, so the step has to create it along with its
            // Tree.xml.
            st.executeUpdate("insert into UserPasswordTable values ( 'admin', 'x', 'admin' ), ( 'guest', 'y', 'admin' )");
            // This stale row for guest is absent from the expected rows, so the step must delete a
            // user's old rows before it inserts the new tree.
            st.executeUpdate("insert into PanelTree values ( 'Old', 'LEVEL-1', 'guest', 'null', 'START', 'Default', '{}' )");
        }
        // Here path is the absolute conf folder of the temporary home, not the relative conf used
        // by the other change files.
        Files.writeString(conf.resolve("TreeChanges.xml"), "<CONF-CHANGES>"
            + "<file name='database_params.conf' path='" + conf + "' className='com.adventnet.wifi.migration.dbchanges.DBMigration'>"
            + "<update_node name='Tree'><property_set name='executeClass'>"
            + "<property className='com.adventnet.wifi.migration.dbchanges.UpdateTreeXMLToDB'/></property_set>"
            + "</update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("TreeChanges.xml");
        String root = PureUtils.rootDir;
        // rootDir is restored in finally, so later tests in the same JVM see the original value.
        PureUtils.rootDir = home + File.separator;
        try
        {
            assertEquals(0, new UpdateConfChanges().install(p));
        }
        finally
        {
            PureUtils.rootDir = root;
        }

        // guest receives an exact copy of admin's file.
        assertEquals(Files.readString(home.resolve("users/admin/Tree.xml")), Files.readString(home.resolve("users/guest/Tree.xml")));
        StringBuilder rows = new StringBuilder();
        String eventsProps = null;
        try (Connection con = DriverManager.getConnection(url, main.getUserName(), main.getPassword()); Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("select USERNAME, NODEID, NODETYPE, PARENT, PREVIOUSNODE, MODULENAME, PANELPROPS from PanelTree order by USERNAME, NODEID"))
        {
            while (rs.next())
            {
                rows.append(rs.getString(1)).append(',').append(rs.getString(2)).append(',').append(rs.getString(3)).append(',')
                    .append(rs.getString(4)).append(',').append(rs.getString(5)).append(',').append(rs.getString(6)).append(';');
                if (rs.getString(1).equals("guest") && rs.getString(2).equals("Events"))
                {
                    eventsProps = rs.getString(7);
                }
            }
        }
        // One row per node, in NODEID order, giving NODEID, NODETYPE, PARENT and PREVIOUSNODE.
        // Top-level nodes are LEVEL-1 with parent null, and Audit's children are LEVEL-2 with
        // parent Audit. PREVIOUSNODE is the preceding sibling in Tree.xml, or START for the first
        // one; for example, Maps follows Network Database and AuthAudit starts Audit's list.
        String[] tree = {"Alerts,LEVEL-1,null,Events", "Audit,LEVEL-1,null,Stats Admin", "AuthAudit,LEVEL-2,Audit,START", "ConfigAudit,LEVEL-2,Audit,AuthAudit",
            "Events,LEVEL-1,null,Maps", "Maps,LEVEL-1,null,Network Database", "Network Database,LEVEL-1,null,START", "Stats Admin,LEVEL-1,null,Alerts"};
        StringBuilder expected = new StringBuilder();
        for (String user : new String[] {"admin", "guest"})
        {
            for (String row : tree)
            {
                // The same rows are expected for both users, each ending with MODULENAME Default.
                expected.append(user).append(',').append(row).append(",Default;");
            }
        }
        assertEquals(expected.toString(), rows.toString());
        // PANELPROPS holds the node's XML attributes as JSON; here they are the attributes of
        // guest's Events node.
        JSONObject events = new JSONObject(eventsProps);
        assertEquals("Network Events", events.getString("TREE-NAME"));
        assertEquals("com.adventnet.nms.eventui.EventBrowser", events.getString("PANEL-NAME"));
        assertEquals("EventBrowser", events.getString("PANEL-KEY"));
        try (Connection c = DriverManager.getConnection(url, main.getUserName(), main.getPassword()); Statement st = c.createStatement())
        {
            // The drop is reached only when every assertion passed; the drop if exists at the
            // start clears whatever a failed run left.
            st.execute("drop database " + DB);
        }
    }
}
