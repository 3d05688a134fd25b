package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.security.authorization.AuthorizationEngine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/**
 * The client's menu files from the web container's MenuFileParser servlet, read as XMLMenu reads
 * its answer (a status line, then the menu for XMLMenu to build): a user's list menu without the
 * items the user may not run (hidden, or disabled where the item says so), the shared statistics
 * popup, and the status of a missing or unparsable file.
 */
class XMLMenuServletTest
{
    /** The menu the servlet answers for the user's list menu, built by XMLMenu; else the status line. */
    static Object fetch(String menu) throws Exception
    {
        // The URL as the client builds it: its document base (.../html/) + "../servlets/MenuFileParser?...".
        InputStream in = new URL(WebTestServer.start() + "/html/../servlets/MenuFileParser?userName=menutest&ACTION-ON-NO-PRIVILEGE=HIDE&menuFilename=" + menu + "&menuType=list").openStream();
        String status = new DataInputStream(in).readLine();
        if(!status.equals("Parse Successful"))
        {
            return status;
        }
        JMenu root = (JMenu) XMLMenu.createMenu(in, e -> { }).get(0);
        StringBuilder s = new StringBuilder();
        for(int i = 0; i < root.getItemCount(); i++)
        {
            s.append(root.getItem(i) == null ? "-" : root.getItem(i).getText() + (root.getItem(i).isEnabled() ? "" : "(off)")).append(",");
        }
        return s.toString();
    }

    @Test
    void theClientGetsTheUsersMenuWithoutTheOperationsItMayNotRun() throws Exception
    {
        java.awt.Toolkit.getDefaultToolkit(); // the client's display (xvfb-run), before the container makes the JVM headless
        WebTestServer.start();
        Path home = Files.createTempDirectory("menuhome");
        Files.createDirectories(home.resolve("users/menutest/listmenus"));
        Files.createDirectories(home.resolve("listmenus"));
        Files.copy(Path.of("listmenus/statsmenu.xml"), home.resolve("listmenus/statsmenu.xml"));
        Files.writeString(home.resolve("users/menutest/listmenus/stats.xml"), "<?xml version=\"1.0\"?><!DOCTYPE MENU SYSTEM \"listmenu.dtd\">"
            + "<MENU name=\"Stats\"><MENU name=\"Statistics\"><MENU-ITEM name=\"New Statistic\" action_command=\"New Statistic\"><OPERATION name=\"Add Statistic\"/></MENU-ITEM>"
            + "<MENU-ITEM name=\"Remove Statistic\" action_command=\"Remove Statistic\"><OPERATION name=\"Remove Statistic\"/></MENU-ITEM>"
            + "<MENU-ITEM name=\"Modify Statistic\" action_command=\"Modify Statistic\" ACTION-ON-NO-PRIVILEGE=\"DISABLE\"><OPERATION name=\"Modify Statistic\"/></MENU-ITEM></MENU></MENU>");
        Files.writeString(home.resolve("users/menutest/listmenus/broken.xml"), "<MENU><MENU-ITEM>");
        // the container stays over the repository's home; the servlet reads the menus of this one
        PureUtils.rootDir = home + "/";
        NmsUtil.setAPI("NmsAuthEngineAPI", (AuthorizationEngine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AuthorizationEngine.class},
            (proxy, method, args) -> method.getName().equals("isAuthorized") ? (Object) "Add Statistic".equals(args[1]) : null));

        assertEquals("New Statistic,Modify Statistic(off),", fetch("stats"));
        assertEquals("New Statistic,Modify Statistic,Remove Statistic,-,Add Threshold,Modify Threshold,Remove Threshold,-,"
            + "Current Statistic,Collected Statistic,View Reports,", fetch("statsmenu"));
        assertEquals("File Not Found", fetch("none"));
        assertEquals("Parse Failed", fetch("broken"));
    }

    @Test
    void aMenuFileDisablesAMenuWithoutAShortcutAndGivesF16ItsKey() throws Exception
    {
        String xml = "<MENU name=\"Root\"><MENU name=\"Tools\" isEnabled=\"FALSE\">"
            + "<MENU-ITEM name=\"Ping\" action_command=\"Ping\" accelerator_key=\"F16\"/></MENU></MENU>";
        JMenu tools = (JMenu) XMLMenu.createMenu(new java.io.ByteArrayInputStream(xml.getBytes()), e -> { }).get(0);
        assertFalse(tools.isEnabled());
        assertEquals(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F16, 0), tools.getItem(0).getAccelerator());
    }
}
