/*
 * Each test writes a menu file and its DTD under mapdata/menus of a temporary home and points
 * user.dir at that home. It reads the file into a MenuTree, saves it with writeXmlConfig, and
 * reads the saved file into a fresh tree. Trees are compared through getXmlMenuContents. The
 * assertions match that output's own spacing: "name =" with a space, a space before the closing
 * bracket, and the comment text on lines of its own.
 */
package com.adventnet.nms.tools.menuconfigurator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A map menu file of the home is read into the configurator's tree and saved; the saved file
 * reads back with the items, their Java and HTML UIs, the operation and the comment (the comment's
 * text gains blank lines each time, as the writer has it).
 */
class MenuTreeTest
{
    @TempDir
    Path home;

    /**
     * Renders the whole tree into a buffer; getTree must already have built the root, as each test
     * does before reading.
     */
    private static String content(MenuTree tree)
    {
        StringBuffer sb = new StringBuffer();
        tree.getXmlMenuContents(sb);
        return sb.toString();
    }

    @Test
    void readsAndSavesAMenuFile() throws Exception
    {
        // Headless mode lets AWT classes load without a display.
        System.setProperty("java.awt.headless", "true");
        // Points the working-directory property at the temp home, where the menu files are
        // written.
        System.setProperty("user.dir", home.toString());
        Path menus = Files.createDirectories(home.resolve("mapdata/menus"));
        // The DTD only has to exist so that the DOCTYPE reference resolves; ANY lets every element
        // through.
        Files.writeString(menus.resolve("menu.dtd"), "<!ELEMENT MENU ANY>");
        // The escaped ampersand in the command and the comment inside MENU must both survive a
        // save, as checked after the first read.
        Files.writeString(menus.resolve("node.xml"), "<?xml version=\"1.0\"?><!DOCTYPE MENU SYSTEM \"menu.dtd\">"
            + "<MENU name=\"Node\"><!-- polls --><MENU-ITEM name=\"Poll\" ACTION-ON-NO-PRIVILEGE=\"disable\">"
            + "<JAVA-UI className=\"a.Poll\"/><HTML-UI url=\"/poll.do\"/><OPERATION name=\"Poll\"/></MENU-ITEM>"
            + "<MENU-ITEM name=\"Tools\"><MENU-ITEM name=\"Ping\" command=\"ping &amp; more\"/></MENU-ITEM></MENU>");

        MenuTree tree = new MenuTree();
        // Builds the root before readMultiFiles adds the file's menus under it. Its first argument
        // is the file name without .xml.
        tree.getTree("Menus");
        tree.readMultiFiles("node", "map");
        String read = content(tree);
        assertTrue(read.contains("<MENU-ITEM name =\"Poll\" ACTION-ON-NO-PRIVILEGE=\"disable\" >"), read);
        assertTrue(read.contains("className=\"a.Poll\"") && read.contains("url=\"/poll.do\"") && read.contains("name=\"Poll\" >\n</OPERATION>"), read);
        assertTrue(read.contains("command=\"ping &amp; more\"") && read.contains("<!--\n polls \n-->"), read);

        // Overwrites node.xml in the home, which the second tree then reads.
        tree.writeXmlConfig("map");
        MenuTree again = new MenuTree();
        again.getTree("Menus");
        again.readMultiFiles("node", "map");
        // Whitespace is collapsed to single spaces because the comment gains blank lines on every
        // save. After that, only the non-space content has to match.
        assertEquals(read.replaceAll("\\s+", " "), content(again).replaceAll("\\s+", " "));
    }

    @Test
    void savesNamesWithAnAmpersand() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.dir", home.toString());
        Path menus = Files.createDirectories(home.resolve("mapdata/menus"));
        Files.writeString(menus.resolve("menu.dtd"), "<!ELEMENT MENU ANY>");
        // Both the menu name and an item name carry an escaped ampersand.
        Files.writeString(menus.resolve("node.xml"), "<?xml version=\"1.0\"?><!DOCTYPE MENU SYSTEM \"menu.dtd\">"
            + "<MENU name=\"Node &amp; Link\"><MENU-ITEM name=\"Ping &amp; Trace\"><OPERATION name=\"Ping\"/></MENU-ITEM></MENU>");

        MenuTree tree = new MenuTree();
        tree.getTree("Menus");
        tree.readMultiFiles("node", "map");
        tree.writeXmlConfig("map");
        MenuTree again = new MenuTree();
        again.getTree("Menus");
        again.readMultiFiles("node", "map");
        String saved = content(again);
        // The saved names must still be escaped. A bare & in an attribute is not well-formed XML,
        // so the second read depends on it.
        assertTrue(saved.contains("<MENU name =\"Node &amp; Link\"") && saved.contains("<MENU-ITEM name =\"Ping &amp; Trace\""), saved);
    }
}
