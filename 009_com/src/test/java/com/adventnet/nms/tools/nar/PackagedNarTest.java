/*
 * Fills InstallDetails as the package wizard would, packages them with Install into dir/Panel.nar,
 * and opens that nar with NarExtracter. It then checks that each attribute read back equals the
 * value set. Only files inside the temp directory are used, so no home is prepared.
 */
package com.adventnet.nms.tools.nar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.tools.packager.Install;
import com.adventnet.nms.tools.packager.InstallDetails;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The details the package wizard gathers are packaged into a nar that the nar installer reads:
 * its main class, type, key and parameters, its jar, its resource and its device type.
 */
class PackagedNarTest
{
    @TempDir
    Path dir;

    @Test
    void packagesANarTheInstallerReads() throws Exception
    {
        // The jar sits in the class directory; setJars names it relative to that folder.
        Files.write(Files.createDirectories(dir.resolve("classes")).resolve("panel.jar"), new byte[] {1, 2});
        Files.writeString(dir.resolve("help.html"), "help");
        InstallDetails details = new InstallDetails();
        details.setDeviceSpecific(true);
        details.setDeviceType("Router");
        // The NAR name becomes the file name Panel.nar in the install directory, which is opened
        // after packaging.
        details.setNARName("Panel");
        details.setInstallDirectory(dir.toString());
        details.setClassDirectory(dir.resolve("classes").toString());
        details.setJars(new String[] {"panel.jar"});
        details.setMainScreen("com.example.Panel");
        details.setApplicationType("NMSPANEL");
        details.setKey("Panel");
        details.setParameters("a=1,b=2");
        // Two parallel vectors: the first holds source file paths and the second the path each
        // takes inside the nar, paired by index.
        Vector[] resources = {new Vector(), new Vector()};
        resources[0].add(dir.resolve("help.html").toString());
        resources[1].add("html/panel/help.html");
        details.setResouceArray(resources);

        // packageInstall reports success as a boolean.
        assertTrue(new Install(details).packageInstall());

        NarExtracter nar = new NarExtracter(dir.resolve("Panel.nar").toString());
        assertEquals("com.example.Panel", nar.attribute.get("CLASS_NAME"));
        assertEquals("NMSPANEL", nar.attribute.get("CLASS_TYPE"));
        // The key set earlier must pass the extracter's key validation.
        assertTrue(nar.validatekey(nar.attribute));
        assertEquals("a=1,b=2", nar.attribute.get("PARAMETERS"));
        // Only the bare jar name comes back, without the class-directory prefix.
        assertEquals("[panel.jar]", nar.validateJars(nar.getJars(nar.Archive)).toString());
        assertEquals("html/panel/help.html", nar.attribute.get("GENERAL_RESOURCES"));
        // The resource is stored at its target path, which is also the value of GENERAL_RESOURCES.
        assertTrue(nar.getEntry("html/panel/help.html") != null);
        // The device flag and device type set on the details reach the nar's device attributes.
        assertTrue(nar.deviceSpecific);
        assertEquals("Router", nar.deviceAttributes.get("DEVICE_TYPE"));
    }
}
