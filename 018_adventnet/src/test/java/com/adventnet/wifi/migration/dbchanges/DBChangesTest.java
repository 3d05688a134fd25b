/*
 * Checks DBChanges run as the executeClass step of a DBMigration change file, on the database
 * named by conf/database_params.conf. install moves every ConfigHistory row into
 * DeviceConfigHistory, and revert moves them back. Each test builds both tables itself. dropTables
 * runs before and after each test, so leftovers from an earlier run cannot make create table fail.
 * The second test makes one row unmovable and checks that the source table is left as it was.
 */
package com.adventnet.wifi.migration.dbchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adventnet.nms.tools.confchanges.UpdateConfChanges;
import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration-history step of a change file moves the ConfigHistory rows to
 * DeviceConfigHistory, and its revert moves them back with new record ids.
 */
class DBChangesTest
{
    @TempDir
    Path home;

    /**
     * Reads the shared conf/database_params.conf from the working directory on every call, which
     * is the same database the migration step uses.
     */
    private Connection connect() throws Exception
    {
        DBParamsParser params = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        return DriverManager.getConnection(params.getURL(), params.getUserName(), params.getPassword());
    }

    /**
     * Flattens a result set into text. Columns are joined by commas, each row ends with a
     * semicolon, and a SQL NULL is appended as the word null, so two rows of two columns give
     * "a,b;c,d;".
     */
    private String rows(String query) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        try (Connection con = connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query))
        {
            while (rs.next())
            {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                {
                    sb.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "," : ";");
                }
            }
        }
        return sb.toString();
    }

    @AfterEach
    void dropTables() throws Exception
    {
        try (Connection con = connect(); Statement st = con.createStatement())
        {
            st.executeUpdate("drop table if exists ConfigHistory");
            st.executeUpdate("drop table if exists DeviceConfigHistory");
        }
    }

    @Test
    void movesTheHistoryAndBack() throws Exception
    {
        dropTables();
        try (Connection con = connect(); Statement st = con.createStatement())
        {
            // ConfigHistory has RECORDID, HISTORYTYPE and MMESSAGE, while DeviceConfigHistory has
            // no id column and uses TEMPLATETYPE and MESSAGE; the move maps one set of columns
            // onto the other.
            st.executeUpdate("create table ConfigHistory ( RECORDID INTEGER, HISTORYTYPE INTEGER, DEVICENAME VARCHAR(50), TIMEVALUE BIGINT, STATUS INTEGER, MMESSAGE VARCHAR(100) )");
            st.executeUpdate("create table DeviceConfigHistory ( DEVICENAME VARCHAR(50), TEMPLATETYPE INTEGER, TIMEVALUE BIGINT, STATUS INTEGER, MESSAGE VARCHAR(100) )");
            // The doubled quote puts an apostrophe into the first message, and the second message
            // is NULL, so the test checks that both survive the move.
            st.executeUpdate("insert into ConfigHistory values ( 7, 2, 'ap1', 1000, 1, 'it''s saved' ), ( 9, 3, 'ap2', 2000, 0, NULL )");
        }
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The change file's file entry names database_params.conf under path conf, so a copy must
        // exist in the temporary home.
        Files.copy(new File("conf/database_params.conf").toPath(), conf.resolve("database_params.conf"));
        Files.writeString(conf.resolve("HistoryChanges.xml"), "<CONF-CHANGES>"
            + "<file name='database_params.conf' path='conf' className='com.adventnet.wifi.migration.dbchanges.DBMigration'>"
            + "<update_node name='History'><property_set name='executeClass'>"
            + "<property className='com.adventnet.wifi.migration.dbchanges.DBChanges'/></property_set>"
            + "</update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("HistoryChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        assertEquals("", rows("select * from ConfigHistory"));
        // HISTORYTYPE lands in TEMPLATETYPE and MMESSAGE in MESSAGE, RECORDID is dropped, and the
        // NULL message stays NULL.
        assertEquals("ap1,2,1000,1,it's saved;ap2,3,2000,0,null;",
            rows("select DEVICENAME, TEMPLATETYPE, TIMEVALUE, STATUS, MESSAGE from DeviceConfigHistory order by TIMEVALUE"));

        assertEquals(0, new UpdateConfChanges().revert(p));
        assertEquals("", rows("select * from DeviceConfigHistory"));
        // The rows come back numbered 1 and 2 instead of 7 and 9, and the NULL message returns as
        // a single space.
        assertEquals("1,2,ap1,1000,1,it's saved;2,3,ap2,2000,0, ;", rows("select * from ConfigHistory order by RECORDID"));
    }

    @Test
    void keepsTheOldHistoryWhenARowCannotBeMoved() throws Exception
    {
        dropTables();
        try (Connection con = connect(); Statement st = con.createStatement())
        {
            st.executeUpdate("create table ConfigHistory ( RECORDID INTEGER, HISTORYTYPE INTEGER, DEVICENAME VARCHAR(50), TIMEVALUE BIGINT, STATUS INTEGER, MMESSAGE VARCHAR(100) )");
            // MESSAGE is NOT NULL here, so inserting the second row, whose message is NULL, fails.
            st.executeUpdate("create table DeviceConfigHistory ( DEVICENAME VARCHAR(50), TEMPLATETYPE INTEGER, TIMEVALUE BIGINT, STATUS INTEGER, MESSAGE VARCHAR(100) NOT NULL )");
            st.executeUpdate("insert into ConfigHistory values ( 7, 2, 'ap1', 1000, 1, 'saved' ), ( 9, 3, 'ap2', 2000, 0, NULL )");
        }
        Path conf = Files.createDirectories(home.resolve("conf"));
        Files.copy(new File("conf/database_params.conf").toPath(), conf.resolve("database_params.conf"));
        Files.writeString(conf.resolve("HistoryChanges.xml"), "<CONF-CHANGES>"
            + "<file name='database_params.conf' path='conf' className='com.adventnet.wifi.migration.dbchanges.DBMigration'>"
            + "<update_node name='History'><property_set name='executeClass'>"
            + "<property className='com.adventnet.wifi.migration.dbchanges.DBChanges'/></property_set>"
            + "</update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("HistoryChanges.xml");

        // The return code is not checked; only the state of ConfigHistory afterwards matters.
        new UpdateConfChanges().install(p);
        // Both rows stay in ConfigHistory with their original ids, so the source is not emptied
        // when a row fails to move.
        assertEquals("7,2,ap1,1000,1,saved;9,3,ap2,2000,0,null;", rows("select * from ConfigHistory order by RECORDID"));
    }
}
