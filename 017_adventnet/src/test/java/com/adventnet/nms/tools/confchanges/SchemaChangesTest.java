package com.adventnet.nms.tools.confchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * conf/SchemaChanges.xml is applied to a copy of the home's DatabaseSchema.conf (a table added, one
 * dropped) with a backup, and reverted.
 */
class SchemaChangesTest
{
    @TempDir
    Path home;

    @Test
    void appliesAndRevertsTheSchemaChanges() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Path schema = Files.copy(new File("conf/DatabaseSchema.conf").toPath(), conf.resolve("DatabaseSchema.conf"));
        String before = Files.readString(schema);
        Files.writeString(conf.resolve("SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='mysql'>"
            + "<ADDED_TABLE TABLE_NAME='ToolsDemo' DEFINITION='create table ToolsDemo ( ID INTEGER, NAME VARCHAR(50) )'/>"
            + "<DELETED_TABLE TABLE_NAME='MetaTable'/></ENGINE></SCHEMA_CHANGES>");
        Files.writeString(conf.resolve("SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        String after = Files.readString(schema);
        assertTrue(after.contains("create table ToolsDemo (\nID INTEGER,\nNAME VARCHAR(50) )"));
        assertTrue(after.contains("drop table ToolsDemo"));
        assertFalse(after.contains("create table MetaTable"));
        assertEquals(before, Files.readString(conf.resolve("backup/SchemaFileChanges/conf/DatabaseSchema.conf")));

        assertEquals(0, new UpdateConfChanges().revert(p));
        assertEquals(before, Files.readString(schema));
    }

    @Test
    void addsATableWhoseIndexesStandBesideAComment() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Path schema = Files.copy(new File("conf/DatabaseSchema.conf").toPath(), conf.resolve("DatabaseSchema.conf"));
        Files.writeString(conf.resolve("SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='mysql'>"
            + "<ADDED_TABLE TABLE_NAME='ToolsDemo' DEFINITION='create table ToolsDemo ( ID INTEGER, NAME VARCHAR(50) )'>"
            + "<!-- lookups by name --><INDEX DEFINITION='CREATE INDEX ToolsDemo_NAME ON ToolsDemo (NAME)'/>"
            + "</ADDED_TABLE></ENGINE></SCHEMA_CHANGES>");
        Files.writeString(conf.resolve("SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        assertTrue(Files.readString(schema).contains("BeginIndex\nCREATE INDEX ToolsDemo_NAME ON ToolsDemo (NAME)\nEndIndex"));
    }
}
