package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InvalidClassException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server parameters and the messages, read from a home of the test's own. */
class NmsUtilTest
{
    @TempDir
    Path home;

    private String rootDir;
    private String language;
    private String country;

    @BeforeEach
    void setHome() throws Exception
    {
        rootDir = PureUtils.rootDir;
        language = NmsUtil.language;
        country = NmsUtil.country;
        PureUtils.rootDir = home.toString() + "/";
        Files.createDirectories(home.resolve("conf"));
        Files.createDirectories(home.resolve("html"));
    }

    @AfterEach
    void restoreHome() throws Exception
    {
        PureUtils.rootDir = rootDir;
        NmsUtil.language = language;
        NmsUtil.country = country;
        NmsUtil.readServerParams();
        FrameworkAPI.initializeResourceBundle();
    }

    @Test
    void serverParametersAreNameValueLinesWithComments() throws Exception
    {
        Files.writeString(home.resolve("conf/serverparameters.conf"),
                "# [NMS_BE_PORT port]\n#NMS_BE_PORT 9999\nNMS_BE_PORT   2100\n\n  TITLE the server name  \nFLAG\n");
        NmsUtil.readServerParams();
        assertEquals("2100", NmsUtil.getParameter("NMS_BE_PORT"));
        assertEquals("the server name", NmsUtil.getParameter("TITLE"));
        assertEquals("", NmsUtil.getParameter("FLAG"));
        assertNull(NmsUtil.getParameter("#NMS_BE_PORT"));
        assertNull(NmsUtil.getParameter("MISSING"));
    }

    @Test
    void messagesComeFromTheLocaleFileAndFallBackToTheKey() throws Exception
    {
        Files.writeString(home.resolve("html/EnglishToNative.properties"), "Started=Started\n");
        Files.writeString(home.resolve("html/EnglishToNative_fr_FR.properties"), "Started=D\\u00e9marr\\u00e9\n");
        NmsUtil.language = "fr";
        NmsUtil.country = "FR";
        FrameworkAPI.initializeResourceBundle();
        assertEquals("D\u00e9marr\u00e9", NmsUtil.GetString("Started"));
        assertEquals("No such message", NmsUtil.GetString("No such message"));

        NmsUtil.language = "de";
        NmsUtil.country = "DE";
        FrameworkAPI.initializeResourceBundle();
        assertEquals("Started", NmsUtil.GetString("Started"));
    }

    @Test
    void deserializingReadsMessageTypesAndRefusesOtherClasses() throws Exception
    {
        Vector names = new Vector(java.util.List.of("map1", "map2"));
        assertEquals(names, NmsUtil.deSerializeVector(NmsUtil.serializeVector(names)));
        XMLNode root = new XMLNode();
        root.setNodeName("NOTIFICATIONS");
        XMLNode child = new XMLNode();
        child.setAttribute("name", "mail");
        root.add(child);
        XMLNode read = (XMLNode) NmsUtil.deSerializeObject(NmsUtil.serializeObject(root));
        assertEquals("mail", ((XMLNode) read.getChildAt(0)).getAttribute("name"));

        assertThrows(InvalidClassException.class, () -> NmsUtil.deSerializeObject(NmsUtil.serializeObject(new File("conf"))));
    }

    @Test
    void optionsNotGivenKeepTheirDefaults()
    {
        String[] options = {"MAP_SESSION_EJB", "MAX_QUERY_EXPRESSION", "TRAP_PORT"};
        String[] values = {"false", "-1", null};
        new ParseOptions(new String[] {"MAX_QUERY_EXPRESSION", "500"}, options, values, "usage");
        assertArrayEquals(new String[] {"false", "500", null}, values);
        new ParseOptions(null, options, values, "usage");
        assertArrayEquals(new String[] {"false", "500", null}, values);
    }
}
