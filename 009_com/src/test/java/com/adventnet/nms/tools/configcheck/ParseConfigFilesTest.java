/*
 * Runs the config checker in a separate JVM that uses the same java command and class path, with
 * its working directory set to a temporary home. It then reads the report file the checker writes
 * and matches exact substrings: the file name, the parser's error text and the dot-padded
 * counters. Each test builds its own conf folder under a fresh temp home, so neither report sees
 * the other test's files.
 */
package com.adventnet.nms.tools.configcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration checker, run on the console over a copy of the home's conf files and a broken
 * one, reports the broken file.
 */
class ParseConfigFilesTest
{
    @TempDir
    Path home;

    @Test
    void reportsTheBrokenFile() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The source path is relative to the test JVM's working directory, so the test must run
        // from the module root. It supplies the one file that the report must count as correct.
        Files.copy(new File("conf/clientparameters.conf").toPath(), conf.resolve("clientparameters.conf"));
        Files.writeString(conf.resolve("broken.xml"), "<broken><a></broken>");
        // The -f and -o paths are relative and resolve against directory(home), so the checker
        // reads home/conf and writes home/report.txt. inheritIO sends its output to the test
        // console, and waitFor blocks until the child exits.
        int rc = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
            ParseConfigFiles.class.getName(), "-f", "conf", "-o", "report.txt").directory(home.toFile()).inheritIO().start().waitFor();
        assertEquals(0, rc);
        String report = Files.readString(home.resolve("report.txt"));
        // The report names the file by its real path, so the temp path is resolved before
        // matching. The whole report is the failure message, which shows what was actually
        // written.
        assertTrue(report.contains("File Name -" + conf.resolve("broken.xml").toRealPath() + "\n\nError : line 1 : The element type \"a\" must be terminated"), report);
        assertTrue(report.contains("Number of Correct Files are  . . . . . . . . . . . . . . . .1"), report);
        assertTrue(report.contains("Number of Files with Error . . . . . . . . . . . . . . . . . 1"), report);
    }

    @Test
    void reportsABlockOfTheSchemaLeftOpen() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        Files.writeString(conf.resolve("DatabaseSchema.conf"), "BeginModules\nBeginCreateSchema\ncreate table A (x int)\nEndCreateSchema\n"
            + "BeginDropSchema\ndrop table A\nEndModules\n");
        int rc = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
            ParseConfigFiles.class.getName(), "-f", "conf", "-o", "report.txt").directory(home.toFile()).inheritIO().start().waitFor();
        // The checker exits 0 even when a file has errors; errors show only in the report.
        assertEquals(0, rc);
        String report = Files.readString(home.resolve("report.txt"));
        assertTrue(report.contains("A matching EndDropSchema for BeginDropSchema starting at line 5 could not be found"), report);
        assertTrue(report.contains("Number of Files with Error . . . . . . . . . . . . . . . . . 1"), report);
    }
}
