/*
 * Copies seed files from the module's conf into a temporary home, reads them with the TL1 and
 * CORBA readers, adds a device, writes the file back and reads it again. The TL1 reader takes the
 * home as a constructor argument. The CORBA reader comes from getInstance and is used with the
 * static PureUtils.rootDir pointed at the home, which restore sets back after each test.
 */
package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.topodb.corba.CORBASeedReader;
import com.adventnet.nms.topodb.tl1.TL1SeedReader;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The TL1 and CORBA seed files of a copy of the home are read, a device is added and written back,
 * and a new reader finds it.
 */
class SeedReadersTest
{
    @TempDir
    Path home;

    /**
     * Saved when the test instance is built, before any test changes it.
     */
    private String rootDir = PureUtils.rootDir;

    @AfterEach
    void restore()
    {
        PureUtils.rootDir = rootDir;
    }

    /**
     * Copies a file from the module's conf, relative to the working directory, into home/conf and
     * returns the copy's path.
     */
    private Path copy(String file) throws Exception
    {
        Files.createDirectories(home.resolve("conf"));
        return Files.copy(new File("conf/" + file).toPath(), home.resolve("conf/" + file));
    }

    @Test
    void tl1SeedFileIsReadAndRewritten() throws Exception
    {
        copy("tl1seed.file");
        TL1SeedReader seed = new TL1SeedReader(home.toString());
        seed.readFile();
        // Adds the address under the named group and reports whether it was added.
        assertTrue(seed.addTL1Node("10.0.0.1", "TL1Devices"));
        // Writes the reader's state back to home/conf/tl1seed.file. The second reader sees the new
        // device only through this file.
        seed.updateTL1SeedFile();

        TL1SeedReader again = new TL1SeedReader(home.toString());
        again.readFile();
        // The stored group is the one passed to addTL1Node.
        assertEquals("TL1Devices", again.getDeviceProperties("10.0.0.1").get("deviceGroupName"));
    }

    @Test
    void anAddressOfAListStaysManagedWhenAddedToTheListsOwnGroup() throws Exception
    {
        Files.createDirectories(home.resolve("conf"));
        // One IP element holds two comma-separated addresses in a single group.
        Files.writeString(home.resolve("conf/tl1seed.file"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TL1SEED><TO_DISCOVERIP>"
            + "<GROUP deviceGroupName=\"TL1Devices\"><IP ipaddress=\"10.0.0.1,10.0.0.2\"/></GROUP></TO_DISCOVERIP></TL1SEED>\n");
        TL1SeedReader seed = new TL1SeedReader(home.toString());
        seed.readFile();
        // An address inside the comma list counts as managed before any change.
        assertTrue(seed.isTL1nManage("10.0.0.2"));
        // Adding an address to the group whose list already holds it must leave it managed.
        assertTrue(seed.addTL1Node("10.0.0.2", "TL1Devices"));
        assertTrue(seed.isTL1nManage("10.0.0.2"));
    }

    @Test
    void corbaSeedFileIsReadAndRewritten() throws Exception
    {
        Path seedFile = copy("corbaseed.file");
        // Set before the reader is used, so that reading and writing go to the copy in the temp
        // home.
        PureUtils.rootDir = home.toString() + File.separator;
        // getInstance hands out a shared reader; readFile loads its state from the seed file.
        CORBASeedReader seed = CORBASeedReader.getInstance();
        seed.readFile();
        Properties p = new Properties();
        p.put("nameRef", "Dev1");
        p.put("GroupName", "G1");
        p.put("ORBHost", "localhost");
        p.put("ORBPort", "1050");
        p.put("ORBClass", "org.example.ORB");
        p.put("TYPE", "device");
        p.put("interface", "Device");
        // The status poll command is a vector of hashtables, each naming interface, nameRef and
        // operation. The data poll entry is the same hashtable without operation.
        Hashtable status = new Hashtable();
        status.put("interface", "Device");
        status.put("nameRef", "Dev1");
        status.put("operation", "ping");
        p.put("STATUSPOLL_COMMAND", new Vector(java.util.List.of(status)));
        Hashtable data = new Hashtable(status);
        data.remove("operation");
        p.put("DATAPOLL_OBJECT", new Vector(java.util.List.of(data)));
        // Writes the group and device described by the properties into corbaseed.file.
        seed.updateCorbaSeedFile(p);

        String written = Files.readString(seedFile);
        assertTrue(written.contains("<GROUP GroupName=\"G1\""), written);
        assertTrue(written.contains("nameRef=\"Dev1\""), written);
        // Re-reads on the same instance, so the managed check is answered from the rewritten file.
        seed.readFile();
        assertTrue(seed.isCORBAnManage("Dev1"));
    }
}
