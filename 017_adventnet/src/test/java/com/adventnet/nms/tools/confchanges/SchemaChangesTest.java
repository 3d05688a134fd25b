/*
 * Checks how UpdateConfChanges applies SchemaChanges.xml to a DatabaseSchema.conf under a
 * temporary home, by comparing the rewritten text with what is expected. Most tests build the same
 * setup: a conf directory, a SchemaFileChanges.xml that routes conf/DatabaseSchema.conf to the
 * SchemaChanges class, that file name set on UpdateConfChanges, and a Properties whose "home" is
 * the temporary directory. Each such test then calls install, and the first also calls revert,
 * expecting 0 from each. The Oracle tests put their own schema under conf/Oracle beside a copy of
 * the repository's conf/DatabaseSchema.conf. The last test calls SchemaChanges.updateChanges
 * directly.
 */
package com.adventnet.nms.tools.confchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * conf/SchemaChanges.xml is applied to a copy of the home's DatabaseSchema.conf (a table added, one
 * dropped) with a backup, and reverted.
 */
class SchemaChangesTest
{
    /**
     * JUnit gives each test a fresh empty directory to act as the home, so the repository's conf
     * files are copied in and never edited.
     */
    @TempDir
    Path home;

    @Test
    void appliesAndRevertsTheSchemaChanges() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The relative path resolves against the working directory, so the tests must run from the
        // directory that holds conf/.
        Path schema = Files.copy(new File("conf/DatabaseSchema.conf").toPath(), conf.resolve("DatabaseSchema.conf"));
        // Kept so that both the backup and the reverted file can be compared with the original
        // text exactly.
        String before = Files.readString(schema);
        // One mysql engine entry holding two changes: ToolsDemo is added with a one-line
        // definition, and the existing MetaTable is deleted.
        Files.writeString(conf.resolve("SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='mysql'>"
            + "<ADDED_TABLE TABLE_NAME='ToolsDemo' DEFINITION='create table ToolsDemo ( ID INTEGER, NAME VARCHAR(50) )'/>"
            + "<DELETED_TABLE TABLE_NAME='MetaTable'/></ENGINE></SCHEMA_CHANGES>");
        Files.writeString(conf.resolve("SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        // The file name is set through a static method before each install, so every test sets it
        // again.
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        String after = Files.readString(schema);
        // The added definition is split one column per line: "( " becomes "(\n" and ", " becomes
        // ",\n", so "( ID INTEGER, NAME VARCHAR(50) )" turns into "(\nID INTEGER,\nNAME
        // VARCHAR(50) )".
        assertTrue(after.contains("create table ToolsDemo (\nID INTEGER,\nNAME VARCHAR(50) )"));
        // Splitting on the text and subtracting one counts its occurrences (for example, "a X b"
        // splits into 2 pieces, which gives 1), so the table must be created exactly once.
        assertEquals(1, after.split("create table ToolsDemo").length - 1);
        assertTrue(after.contains("drop table ToolsDemo"));
        assertFalse(after.contains("create table MetaTable"));
        // The original file is expected under conf/backup/SchemaFileChanges/conf/, named after the
        // changes file without .xml.
        assertEquals(before, Files.readString(conf.resolve("backup/SchemaFileChanges/conf/DatabaseSchema.conf")));

        // The revert must restore the original text byte for byte.
        assertEquals(0, new UpdateConfChanges().revert(p));
        assertEquals(before, Files.readString(schema));
    }

    @Test
    void addsATableWhoseIndexesStandBesideAComment() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Path schema = Files.copy(new File("conf/DatabaseSchema.conf").toPath(), conf.resolve("DatabaseSchema.conf"));
        // An XML comment sits before the INDEX child, so reading the children of ADDED_TABLE must
        // get past a non-element node and still write the index.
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

    @Test
    void upgradesTheLastTableOfAnEngineSchema() throws Exception
    {
        // The root schema is a copy of the repository's file, while the Oracle schema is a single
        // module with one table and no index block.
        Files.createDirectories(home.resolve("conf/Oracle"));
        Files.copy(new File("conf/DatabaseSchema.conf").toPath(), home.resolve("conf/DatabaseSchema.conf"));
        Path schema = Files.writeString(home.resolve("conf/Oracle/DatabaseSchema.conf"),
            "BeginModules Server\nBeginCreateSchema\ncreate table Alpha (\nID INTEGER )\nEndCreateSchema\nEndModules\n");
        Files.writeString(home.resolve("conf/SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        // Changes for Oracle alone: the active MySQL schema has none.
        Files.writeString(home.resolve("conf/SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='Oracle'><MODIFIED_TABLE NAME='Alpha'>"
            + "<ADDED_INDEX DEFINITION='CREATE INDEX Alpha_ID ON Alpha (ID)'/></MODIFIED_TABLE></ENGINE></SCHEMA_CHANGES>");
        assertEquals(0, new UpdateConfChanges().install(p));
        // With no index block in the module, a new one is added after the last EndCreateSchema,
        // with a blank line before it, and before EndModules.
        assertTrue(Files.readString(schema).contains("EndCreateSchema\n\nBeginIndex\nCREATE INDEX Alpha_ID ON Alpha (ID)\nEndIndex\nEndModules"));

        // A modified index whose old definition is not in the file.
        Files.writeString(home.resolve("conf/SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='mysql'/><ENGINE RDBMS_ENGINE='Oracle'>"
            + "<MODIFIED_TABLE NAME='Alpha'><MODIFIED_INDEX OLD_INDEX='CREATE INDEX Alpha_OLD ON Alpha (ID)' NEW_INDEX='CREATE INDEX Alpha_NEW ON Alpha (ID)'/>"
            + "</MODIFIED_TABLE></ENGINE></SCHEMA_CHANGES>");
        // assertTimeoutPreemptively runs the install on another thread and fails the test after 30
        // seconds, so a search for an OLD_INDEX that the file lacks cannot hold up the run. The
        // install must still return 0.
        assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new UpdateConfChanges().install(p)));
    }

    @Test
    void replacesARemovedColumnConstraintByTheAddedOne() throws Exception
    {
        Files.createDirectories(home.resolve("conf/Oracle"));
        Files.copy(new File("conf/DatabaseSchema.conf").toPath(), home.resolve("conf/DatabaseSchema.conf"));
        // The NAME column carries a NULL constraint, followed by a space and the table's closing
        // parenthesis.
        Path schema = Files.writeString(home.resolve("conf/Oracle/DatabaseSchema.conf"),
            "BeginModules Server\nBeginCreateSchema\ncreate table Alpha (\nID INTEGER,\nNAME VARCHAR(50) NULL )\nEndCreateSchema\nEndModules\n");
        Files.writeString(home.resolve("conf/SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Files.writeString(home.resolve("conf/SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='Oracle'><MODIFIED_TABLE NAME='Alpha'>"
            + "<MODIFIED_COLUMNS OLDCOLNAME='NAME' OLDCOLTYPE='VARCHAR(50)' CONSTRAINTREMOVED='NULL' CONSTRAINTADDED='NOT NULL'/>"
            + "</MODIFIED_TABLE></ENGINE></SCHEMA_CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        // "NULL )" becomes "NOT NULL)", so the space before the parenthesis goes too. On failure,
        // the message prints the whole file.
        assertTrue(Files.readString(schema).contains("\nNAME VARCHAR(50) NOT NULL)\n"), Files.readString(schema));
    }

    @Test
    void deletesTheIndexesOfDeletedTablesAndKeepsTheOthersOfTheirBlock() throws Exception
    {
        Files.createDirectories(home.resolve("conf/Oracle"));
        Files.copy(new File("conf/DatabaseSchema.conf").toPath(), home.resolve("conf/DatabaseSchema.conf"));
        // A template for a single-table create block. It is filled with each table name below and
        // reused to build the expected result.
        String table = "BeginCreateSchema\ncreate table %s (\nID INTEGER )\nEndCreateSchema\n";
        // Four tables. The first index block mixes Beta, Alpha and Gamma, and the second holds
        // only Delta's index.
        Path schema = Files.writeString(home.resolve("conf/Oracle/DatabaseSchema.conf"), "BeginModules Server\n"
            + String.format(table, "Alpha") + String.format(table, "Beta") + String.format(table, "Gamma") + String.format(table, "Delta")
            + "BeginIndex\nCREATE INDEX Beta_ID ON Beta (ID)\nCREATE INDEX Alpha_ID ON Alpha (ID)\nCREATE INDEX Gamma_ID ON Gamma (ID)\nEndIndex\n"
            + "BeginIndex\nCREATE INDEX Delta_ID ON Delta (ID)\nEndIndex\nEndModules\n");
        Files.writeString(home.resolve("conf/SchemaFileChanges.xml"), "<CONF-CHANGES><file name='DatabaseSchema.conf' path='conf'"
            + " className='com.adventnet.nms.tools.confchanges.SchemaChanges'/></CONF-CHANGES>");
        Files.writeString(home.resolve("conf/SchemaChanges.xml"), "<SCHEMA_CHANGES><ENGINE RDBMS_ENGINE='Oracle'>"
            + "<DELETED_TABLE TABLE_NAME='Beta' INDEX_NAME='Beta_ID'/><DELETED_TABLE TABLE_NAME='Gamma' INDEX_NAME='Gamma_ID'/>"
            + "<DELETED_TABLE TABLE_NAME='Delta' INDEX_NAME='Delta_ID'/></ENGINE></SCHEMA_CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("SchemaFileChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        // Only Alpha's create block and index are left. Delta's block is emptied, so BeginIndex
        // and EndIndex go with it, while the first block keeps its Alpha line.
        assertEquals("BeginModules Server\n" + String.format(table, "Alpha") + "BeginIndex\nCREATE INDEX Alpha_ID ON Alpha (ID)\nEndIndex\nEndModules\n",
            Files.readString(schema));
    }

    @Test
    void failsOnAnActiveSchemaThatNamesNoEngine() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The active schema has only an empty Server module.
        Files.writeString(conf.resolve("DatabaseSchema.conf"), "BeginModules Server\nEndModules\n");
        Files.writeString(conf.resolve("SchemaChanges.xml"), "<SCHEMA_CHANGES/>");
        // A bare "file" element from a new empty DOM document, with no attributes, stands as the
        // node.
        ConfNode node = new ConfNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("file"));

        // No install runs here, and the expected result is false.
        assertFalse(new SchemaChanges().updateChanges(node, home.toFile(), home.toFile(), home.resolve("backup").toFile()));
    }
}
