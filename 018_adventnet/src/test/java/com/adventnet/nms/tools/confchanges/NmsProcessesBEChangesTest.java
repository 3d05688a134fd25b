/*
 * Runs NmsProcessesBEChanges through UpdateConfChanges on a copy of the shipped
 * conf/NmsProcessesBE.conf placed in a temporary home, with the change file written beside it.
 * install returns 0 on success and 1 when the change file is absent, and revert brings the
 * original text back. The change file name is static on UpdateConfChanges, so each test sets it
 * before calling install.
 */
package com.adventnet.nms.tools.confchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A change file adds a module to a copy of the home's NmsProcessesBE.conf through UpdateConfChanges,
 * with a backup, and the revert puts the file back.
 */
class NmsProcessesBEChangesTest
{
    @TempDir
    Path home;

    @Test
    void addsAProcessAndRevertsIt() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // Read relative to the working directory, so the tests must run from the module root.
        Path processes = Files.copy(new File("conf/NmsProcessesBE.conf").toPath(), conf.resolve("NmsProcessesBE.conf"));
        String before = Files.readString(processes);
        // The COMMENT, PROCESS and ARGS sets of Add_Process become a comment line, a PROCESS line
        // and an ARGS line, appended in that order.
        Files.writeString(conf.resolve("ConfFileChanges_4999.xml"), "<CONF-CHANGES>"
            + "<file name='NmsProcessesBE.conf' path='conf' className='com.adventnet.nms.tools.confchanges.NmsProcessesBEChanges'>"
            + "<update_node name='com.example.NewModule'><property_set name='Add_Process'>"
            + "<property_set name='COMMENT'><property value='java com.example.NewModule [PORT int]'/></property_set>"
            + "<property_set name='PROCESS'><property value='com.example.NewModule'/></property_set>"
            + "<property_set name='ARGS'><property name='PORT' value='1234'/></property_set>"
            + "</property_set></update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("ConfFileChanges_4999.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        // The match is exact: the comment gains a leading "#", and PORT 1234 becomes "ARGS  PORT
        // 1234 ", with two spaces after ARGS and one trailing space.
        assertTrue(Files.readString(processes).endsWith("\n#java com.example.NewModule [PORT int]\nPROCESS com.example.NewModule\nARGS  PORT 1234 \n"));
        // The backup lies in a folder named after the change file without .xml, and it mirrors the
        // conf path of the edited file.
        assertEquals(before, Files.readString(conf.resolve("backup/ConfFileChanges_4999/conf/NmsProcessesBE.conf")));

        assertEquals(0, new UpdateConfChanges().revert(p));
        assertEquals(before, Files.readString(processes));
    }

    @Test
    void removesTwoArgumentsOfAModule() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Path processes = Files.copy(new File("conf/NmsProcessesBE.conf").toPath(), conf.resolve("NmsProcessesBE.conf"));
        // RemoveVariable under Modify_Process of the DBServer node drops the named COMMENT
        // fragment and the ARGS entries LOCK_TIMEOUT and TOPO_JDBC.
        Files.writeString(conf.resolve("ConfFileChanges_4998.xml"), "<CONF-CHANGES>"
            + "<file name='NmsProcessesBE.conf' path='conf' className='com.adventnet.nms.tools.confchanges.NmsProcessesBEChanges'>"
            + "<update_node name='com.adventnet.nms.topodb.DBServer'><property_set name='Modify_Process'><property_set name='RemoveVariable'>"
            + "<property_set name='COMMENT'><property name='[LOCK_CLASS LockClassName]'/></property_set>"
            + "<property_set name='ARGS'><property name='LOCK_TIMEOUT'/><property name='TOPO_JDBC'/></property_set>"
            + "</property_set></property_set></update_node></file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("ConfFileChanges_4998.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        // Only TOPO_OBJECTS_IN_MEMORY 100 may remain on DBServer's ARGS line, so each removed
        // argument must take its value with it.
        assertTrue(Files.readString(processes).contains("\nPROCESS com.adventnet.nms.topodb.DBServer\nARGS TOPO_OBJECTS_IN_MEMORY 100\n"));
    }

    @Test
    void missingChangeFileFails()
    {
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        // No change file is written here, so install cannot find it and returns 1.
        UpdateConfChanges.setFileName("ConfFileChanges_none.xml");
        assertEquals(1, new UpdateConfChanges().install(p));
    }
}
