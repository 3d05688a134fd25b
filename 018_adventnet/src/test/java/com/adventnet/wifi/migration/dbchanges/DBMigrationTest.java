/*
 * Runs a DBMigration change file whose execute set holds one query per database engine and whose
 * revertQuery set holds the undo step. The effect is checked through the database's table
 * metadata. The assertions expect the mysql entry to run and the postgres entry to be skipped, so
 * they hold only when conf/database_params.conf points at a database whose engine is mysql.
 */
package com.adventnet.wifi.migration.dbchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.tools.confchanges.UpdateConfChanges;
import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database step of a change file runs through UpdateConfChanges on the database of
 * conf/database_params.conf: the query for this database's engine creates a table, the one for
 * another engine is skipped, and the revert query drops it.
 */
class DBMigrationTest
{
    @TempDir
    Path home;

    /**
     * Asks DatabaseMetaData.getTables for the name in any catalog and schema, and reports whether
     * at least one table matched.
     */
    private boolean hasTable(String name) throws Exception
    {
        DBParamsParser params = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        try (Connection con = DriverManager.getConnection(params.getURL(), params.getUserName(), params.getPassword());
            ResultSet rs = con.getMetaData().getTables(null, null, name, null))
        {
            return rs.next();
        }
    }

    @Test
    void runsAndRevertsTheQueriesOfThisEngine() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The change file entry names database_params.conf under path conf, so a copy must exist
        // in the temporary home.
        Files.copy(new File("conf/database_params.conf").toPath(), conf.resolve("database_params.conf"));
        Files.writeString(conf.resolve("DBChanges_1.xml"), "<CONF-CHANGES>"
            + "<file name='database_params.conf' path='conf' className='com.adventnet.wifi.migration.dbchanges.DBMigration'>"
            + "<update_node name='ToolsDemo'><property_set name='execute'>"
            + "<property database='mysql' query='create table ToolsMigrationDemo ( ID INTEGER )'/>"
            + "<property database='postgres' query='create table ToolsMigrationOther ( ID INTEGER )'/></property_set>"
            + "<property_set name='revertQuery'><property database='mysql' query='drop table ToolsMigrationDemo'/></property_set>"
            + "</update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("DBChanges_1.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        assertTrue(hasTable("ToolsMigrationDemo"));
        assertFalse(hasTable("ToolsMigrationOther"));

        // revert runs the revertQuery entry, which drops the table that install created.
        assertEquals(0, new UpdateConfChanges().revert(p));
        assertFalse(hasTable("ToolsMigrationDemo"));
    }
}
