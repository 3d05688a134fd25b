/*
 * Tests the trap parser screen against the parsers that CommonTrapInput loads from
 * conf/trap.parsers. Each test builds the screen and polls its fields every 100 ms, for about five
 * seconds at most, before checking them or driving its buttons. The first test compares the list
 * and the shown fields with the loaded parsers and saves to a temp file that must read back the
 * same. The second cancels the message dialog of a new parser and applies it. The third starts
 * main in a child JVM inside a temporary home and checks only the line it prints.
 */
package com.adventnet.nms.eventui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.eventdb.CommonTrapInput;
import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The trap parser screen on its own (as its main runs it in the home, under xvfb): it lists the
 * parsers of conf/trap.parsers and shows the first, also when conf/help.conf has an entry it
 * cannot take; what it saves, the event module reads back.
 */
class TrapParserConfigTest
{
    @Test
    void listsTheHomesTrapParsersAndSavesThemForTheEventModule() throws Exception
    {
        // Severity info is loaded from its file URI before the screen is built, as main does too.
        NmsClientUtil.createSeverityInfo(new File("conf/SeverityInfo.conf").toURI().toString());
        Vector home = new CommonTrapInput().loadParsers("./conf/trap.parsers");
        TrapParserConfig config = new TrapParserConfig();
        // At most 50 sleeps of 100 ms; the loop also stops as soon as both the name and category
        // fields hold text, so a timeout shows up as a failed assert below.
        for (int i = 0; i < 50 && (config.TrapNameTxt.getText().isEmpty() || config.CategoryTxt.getText().isEmpty()); i++)
        {
            Thread.sleep(100);
        }
        // The list must hold one entry per loaded parser, and the first entry, the name field and
        // the category field must all match the first parser loaded.
        assertEquals(home.size(), config.TrapListModel.getSize());
        assertEquals(((TrapParser) home.elementAt(0)).getTrapParserName(), config.TrapListModel.getElementAt(0));
        assertEquals(((TrapParser) home.elementAt(0)).getTrapParserName(), config.TrapNameTxt.getText());
        assertEquals(((TrapParser) home.elementAt(0)).getProperties().getProperty("categoryDefn"), config.CategoryTxt.getText());

        // A temp file keeps the save from overwriting the home's own conf/trap.parsers.
        Path saved = Files.createTempFile("trap", ".parsers");
        config.saveParsers(saved.toString(), "");
        Vector back = new CommonTrapInput().loadParsers(saved.toString());
        assertEquals(home.size(), back.size());
        for (int i = 0; i < home.size(); i++)
        {
            // Properties are compared index by index, so the save must keep the parsers in the
            // order they were loaded.
            assertEquals(((TrapParser) home.elementAt(i)).getProperties(), ((TrapParser) back.elementAt(i)).getProperties());
        }
        config.dispose();
    }

    @Test
    void cancellingTheMessageOfANewParserKeepsItsDefaultMessage() throws Exception
    {
        NmsClientUtil.createSeverityInfo(new File("conf/SeverityInfo.conf").toURI().toString());
        TrapParserConfig config = new TrapParserConfig();
        // The test waits until Add is enabled before clicking it.
        for (int i = 0; i < 50 && !config.AddTrapButton.isEnabled(); i++)
        {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(config.AddTrapButton::doClick);
        for (int i = 0; i < 50 && !config.viewMessageButton.getText().equals(NmsClientUtil.GetString("Click To Edit Message")); i++)
        {
            Thread.sleep(100);
        }
        // The click is queued with invokeLater so this thread does not wait on it and can poll for
        // the cancel button it brings up.
        SwingUtilities.invokeLater(config.viewMessageButton::doClick);
        for (int i = 0; i < 50 && !config.cancelButton.isShowing(); i++)
        {
            Thread.sleep(100);
        }
        // invokeAndWait returns only after the cancel handler has run, so the fields below are
        // filled after the dialog is gone.
        SwingUtilities.invokeAndWait(config.cancelButton::doClick);
        config.TrapNameTxt.setText("newParser");
        config.EnterpriseTxt.setText(".1.3.6.1.4.1.2021");
        config.trapOidTxt.setText(".1.3.6.1.4.1.2021.1");
        SwingUtilities.invokeAndWait(config.ApplyTrapButton::doClick);
        TrapParser added = (TrapParser) config.trapParsers.lastElement();
        assertEquals("newParser", added.getTrapParserName());
        // The message was cancelled, so the applied parser must keep the default text definition
        // $*.
        assertEquals("$*", added.getProperties().getProperty("textDefn"));
        config.dispose();
    }

    /** The screen as main builds it in the working directory: prints the parser it shows. */
    public static void main(String[] args) throws Exception
    {
        NmsClientUtil.createSeverityInfo(new File("conf/SeverityInfo.conf").toURI().toString());
        TrapParserConfig config = new TrapParserConfig();
        // Unlike the first test, main waits only for the name field.
        for (int i = 0; i < 50 && config.TrapNameTxt.getText().isEmpty(); i++)
        {
            Thread.sleep(100);
        }
        // The third test looks for this exact line followed by a newline.
        System.out.println("shows " + config.TrapNameTxt.getText());
        // exit ends the child JVM although its frame is still open, which lets the parent's read
        // of its output finish.
        System.exit(0);
    }

    @Test
    void aHelpEntryWithoutItsPageStillLeavesTheWholeScreen() throws Exception
    {
        // A fresh home holds copies of the two conf files the screen reads, plus a help.conf with
        // one entry that has no page.
        Path home = Files.createTempDirectory("trapparsers");
        Files.createDirectories(home.resolve("conf"));
        Files.copy(Path.of("conf/trap.parsers"), home.resolve("conf/trap.parsers"));
        Files.copy(Path.of("conf/SeverityInfo.conf"), home.resolve("conf/SeverityInfo.conf"));
        Files.writeString(home.resolve("conf/help.conf"), "<HELP><GROUP><ENTRY key=\"Trap_Parser_Config_Details\"/></GROUP></HELP>\n");
        // The child runs this class's main with the same Java and class path, with the temp home
        // as its working directory so the conf/ paths resolve there; stderr is merged into the
        // output so a stack trace shows in the failure message.
        Process screen = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TrapParserConfigTest.class.getName()).directory(home.toFile()).redirectErrorStream(true).start();
        // readAllBytes returns only once the child closes its output, which its exit brings about.
        String out = new String(screen.getInputStream().readAllBytes());
        // The expected name comes from this process's own conf/trap.parsers, the file that was
        // copied into the temp home.
        String first = ((TrapParser) new CommonTrapInput().loadParsers("./conf/trap.parsers").elementAt(0)).getTrapParserName();
        assertTrue(out.contains("shows " + first + "\n"), out);
    }
}
