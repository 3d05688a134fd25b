/*
 * Applies three launcher edits through UpdateConfChanges.install: one jar appended, one option
 * item removed, one application dropped. Each is checked on the rewritten text, and then revert
 * must restore the exact original. The UpdateConfChanges file name is static and is set to this
 * test's changes file before install.
 */
package com.adventnet.nms.tools.confchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher XML editor, run through UpdateConfChanges, adds a jar to an application's Classpath,
 * removes the first item of a quoted java option list, removes an application from the launcher and
 * its AppList, and the revert puts the file back.
 */
class LauncherConfUpdaterTest
{
    @TempDir
    Path home;

    @Test
    void editsTheLauncherConfAndRevertsIt() throws Exception
    {
        Path conf = Files.createDirectories(home.resolve("conf"));
        // The AppList names both applications. The Client's AppJavaOption carries its quoted
        // module list as &quot; entities.
        String before = "<LAUNCHER>\n<property name=\"AppList\" value=\"Client,Old\"/>\n"
            + "<application name=\"Client\"><property name=\"Classpath\" value=\"a.jar;b.jar\"/>"
            + "<property name=\"AppJavaOption\" value=\"-Dmodules=&quot;events,alerts,maps&quot;\"/></application>\n"
            + "<application name=\"Old\"><property name=\"Classpath\" value=\"old.jar\"/></application>\n</LAUNCHER>\n";
        Path launcher = Files.writeString(conf.resolve("launcher_conf.txt"), before);
        // Each data element names an operation, an application, a parameter and a value. The Old
        // entry uses the literal text "null" for both parameter and value.
        Files.writeString(conf.resolve("LauncherChanges.xml"), "<CONF-CHANGES>"
            + "<file name='launcher_conf.txt' path='conf' className='com.adventnet.nms.tools.confchanges.LauncherConfUpdater'>"
            + "<data operation='add' application='Client' parameter='Classpath' value='new.jar'/>"
            + "<data operation='remove' application='Client' parameter='AppJavaOption_-Dmodules' value='events'/>"
            + "<data operation='remove' application='Old' parameter='null' value='null'/>"
            + "</file></CONF-CHANGES>");
        Properties p = new Properties();
        p.setProperty("home", home.toString());
        UpdateConfChanges.setFileName("LauncherChanges.xml");

        assertEquals(0, new UpdateConfChanges().install(p));
        String after = Files.readString(launcher);
        // The new jar is appended to the existing Classpath with a semicolon as the separator.
        assertTrue(after.contains("value=\"a.jar;b.jar;new.jar\""), after);
        // The first item, events, is removed from the quoted list, and the entity quotes around
        // the list are kept.
        assertTrue(after.contains("value=\"-Dmodules=&quot;alerts,maps&quot;\""), after);
        // Old is removed from the AppList value, and its application element, with old.jar, is
        // gone as well.
        assertTrue(after.contains("<property name=\"AppList\" value=\"Client\"/>"), after);
        assertTrue(!after.contains("old.jar"), after);

        assertEquals(0, new UpdateConfChanges().revert(p));
        assertEquals(before, Files.readString(launcher));
    }
}
