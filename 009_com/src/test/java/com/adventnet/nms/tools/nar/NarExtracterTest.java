/*
 * Zips a panel folder with ZipTool, then runs the NarExtracter steps in order against a temporary
 * home. The steps read the jar list from the descriptor, validate and extract the jars, add them
 * to clientparameters.conf, and write the descriptor's attributes into NmsPanels.conf.
 * NarUtils.rootDir is static and shared, so the test points it at the home and restore sets it
 * back after each test.
 */
package com.adventnet.nms.tools.nar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.tools.utils.ZipTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A panel archive made with ZipTool is installed into a copy of the home: its jar lands in
 * NetMonitor/build, the client's ARCHIVE names it and NmsPanels.conf gets the panel.
 */
class NarExtracterTest
{
    @TempDir
    Path home;

    /**
     * Captured when the test instance is built, before any test changes it, so restore has the
     * value to put back.
     */
    private String rootDir = NarUtils.rootDir;

    @AfterEach
    void restore()
    {
        NarUtils.rootDir = rootDir;
    }

    @Test
    void installsAPanelArchive() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // Copied from the module's conf. Its ARCHIVE list, holding nms-1.0.jar, is what the final
        // check expects to be extended.
        Path params = Files.copy(new File("conf/clientparameters.conf").toPath(), conf.resolve("clientparameters.conf"));
        Path panels = Files.writeString(conf.resolve("NmsPanels.conf"), "<PANELS>\n</PANELS>\n");
        Files.createDirectories(home.resolve("NetMonitor/build"));
        Path src = Files.createDirectories(home.resolve("src"));
        Files.writeString(src.resolve("MyApp.xml"), "<NMSPANEL CLASS_NAME=\"com.example.Panel\" ARCHIVE=\"ext.jar\"/>");
        byte[] jar = {1, 2, 3};
        Files.write(src.resolve("ext.jar"), jar);
        ZipTool zip = new ZipTool(home.resolve("MyApp.nar").toString(), "zip");
        // The call only has to report success; the folder's files land at the archive's root, as
        // the entry check below confirms.
        assertTrue(zip.addDirectory(src.toString(), false, "", ""));
        // Closes the archive so the ZipFile below reads a complete file.
        zip.stopZipProcess();
        try (ZipFile nar = new ZipFile(home.resolve("MyApp.nar").toFile()))
        {
            assertTrue(nar.getEntry("MyApp.xml") != null && nar.getEntry("ext.jar") != null, "the folder is zipped");
        }

        // Set after packaging and before the extracter is built, so every step works inside the
        // temp home.
        NarUtils.rootDir = home.toString();
        NarExtracter extracter = new NarExtracter(home.resolve("MyApp.nar").toString());
        // The descriptor's ARCHIVE attribute names the jar. The same list feeds both extraction
        // and the client parameters edit.
        Vector jars = extracter.getJars(extracter.Archive);
        extracter.extractJars(extracter.validateJars(jars));
        extracter.editClientParamsconf(jars);
        extracter.editNmsPanelconf(extracter.attribute);

        assertArrayEquals(jar, Files.readAllBytes(home.resolve("NetMonitor/build/ext.jar")));
        // The jar is appended to ARCHIVE under the ../NetMonitor/build/ prefix.
        assertTrue(Files.readString(params).contains("ARCHIVE=\"nms-1.0.jar,../NetMonitor/build/ext.jar\""));
        assertTrue(Files.readString(panels).contains("<PANEL className=\"com.example.Panel\""));
    }

    @Test
    void anArchiveThatCannotBeCreatedIsReported()
    {
        // The parent folder does not exist, so the constructor fails when it opens the output
        // file.
        assertThrows(FileNotFoundException.class, () -> new ZipTool(home.resolve("missing/MyApp.nar").toString(), "zip"));
    }
}
