package com.adventnet.alf.themes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;

/** The theme dialog (run under xvfb): a new theme's edited colour is written and then applied to the look and feel. */
public class ThemeConfigDialogTest
{
    @Test
    public void aNewThemesEditedColourIsWrittenAndApplied() throws Exception
    {
        File dir = Files.createTempDirectory("themes").toFile();
        System.setProperty("themes.dir", dir.getPath());
        ThemeManager[] manager = new ThemeManager[1];
        SwingUtilities.invokeAndWait(() -> manager[0] = new ThemeManager());
        // The editor is modal: opened from its own thread as the manager's New button opens it.
        Thread editor = new Thread(() -> manager[0].edit(null));
        editor.start();
        ThemeConfigDialog dialog = null;
        for(int i = 0; i < 100 && dialog == null; i++)
        {
            Thread.sleep(100);
            for(Window w : Window.getWindows())
            {
                if(w instanceof ThemeConfigDialog && w.isShowing())
                {
                    dialog = (ThemeConfigDialog)w;
                }
            }
        }
        ThemeConfigDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            // Row 2, selected when the tree is built, is the first basic colour (primary1).
            d.JButton4.setBackground(new Color(10, 20, 30));
            d.applyButton.doClick();
            d.JTextField1.setText("Night");
            d.okButton.doClick();
        });
        editor.join(5000);

        Properties written = new Properties();
        try(java.io.InputStream in = new java.io.FileInputStream(new File(dir, "Night.theme")))
        {
            written.load(in);
        }
        assertEquals("10-20-30", written.getProperty("basic.primary1"));

        SwingUtilities.invokeAndWait(() -> manager[0].apply("Night"));
        AdventNetThemeHandler applied = (AdventNetThemeHandler)MetalLookAndFeel.getCurrentTheme();
        assertEquals(new Color(10, 20, 30), new Color(applied.getPrimary1().getRGB()));
        // A colour that refers to primary1 follows it.
        assertEquals(new Color(10, 20, 30), new Color(applied.getPrimaryControlDarkShadow().getRGB()));
    }

    @Test
    public void aColourTheThemeLeavesUnsetFollowsItsBasicColour() throws Exception
    {
        File dir = Files.createTempDirectory("themes").toFile();
        System.setProperty("themes.dir", dir.getPath());
        Files.writeString(new File(dir, "Dusk.theme").toPath(), "basic.primary2=1-2-3\noverridden.control=9-9-9\n");
        AdventNetThemeHandler handler = new AdventNetThemeHandler();
        handler.setNewTheme("Dusk");
        assertEquals(new Color(1, 2, 3), new Color(handler.getFocusColor().getRGB()));
    }
}
