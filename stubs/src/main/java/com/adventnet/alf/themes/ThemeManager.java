/*
 * Stand-in for com.adventnet.alf.themes.ThemeManager from the maker's separate look-and-feel
 * library: the window that lists the themes (see AdventNetThemeParser for where they are),
 * opens the theme editor (ThemeConfigDialog) on a new or chosen theme, writes the edited
 * theme, and applies a theme to the Metal look and feel through AdventNetThemeHandler.
 */
package com.adventnet.alf.themes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ThemeManager extends JFrame
{
    private static final String[] BASIC = {"primary1", "primary2", "primary3", "secondary1", "secondary2", "secondary3"};
    private static final String[] BASIC_DEFAULTS = {"102-102-153", "153-153-204", "204-204-255", "102-102-102", "153-153-153", "204-204-204"};
    /** Overridable colours that refer to a basic colour unless the theme says otherwise. */
    private static final String[][] REFERENCES = {{"focusColor", "primary2"}, {"desktopColor", "primary2"},
        {"control", "secondary3"}, {"controlShadow", "secondary2"}, {"controlDarkShadow", "secondary1"},
        {"primaryControl", "primary3"}, {"primaryControlShadow", "primary2"}, {"primaryControlDarkShadow", "primary1"},
        {"systemTextColor", "primary1"}};

    private final DefaultListModel themes = new DefaultListModel();
    private final JList list = new JList(themes);
    private final AdventNetThemeParser parser = new AdventNetThemeParser();
    private final Hashtable colorCache = new Hashtable();

    public ThemeManager()
    {
        super("Theme Manager");
        File[] files = AdventNetThemeParser.getThemesDirectory().listFiles((d, n) -> n.endsWith(".theme"));
        if (files != null)
        {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++)
            {
                themes.addElement(files[i].getName().substring(0, files[i].getName().length() - 6));
            }
        }
        JPanel buttons = new JPanel(new FlowLayout());
        addButton(buttons, "New", () -> edit(null));
        addButton(buttons, "Edit", () -> { if (list.getSelectedValue() != null) edit((String)list.getSelectedValue()); });
        addButton(buttons, "Apply", () -> apply((String)list.getSelectedValue()));
        addButton(buttons, "Default", () -> apply(null));
        addButton(buttons, "Close", () -> dispose());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(420, 320);
        LaunchThemeManager.centerWindow(this);
    }

    private static void addButton(JPanel panel, String label, Runnable action)
    {
        JButton b = new JButton(label);
        b.addActionListener(e -> action.run());
        panel.add(b);
    }

    /** Opens the editor on a theme, or on a new one (name null) that starts from the defaults. */
    public void edit(String name)
    {
        Vector[] nodes = getNodes(name);
        ThemeConfigDialog dialog = new ThemeConfigDialog(this, name == null);
        dialog.init();
        dialog.checkForDuplication(new Vector(Arrays.asList(themes.toArray())));
        dialog.constructTheTree(nodes[0], nodes[1]);
        dialog.setThemeInfo(name == null ? "" : name, name == null ? "" : parser.getDescription(name));
        dialog.setVisible(true);
    }

    /** The editor's nodes of a theme, kept until clearColorCache. */
    private Vector[] getNodes(String name)
    {
        String key = name == null ? "" : name;
        Vector[] nodes = (Vector[])colorCache.get(key);
        if (nodes != null)
        {
            return nodes;
        }
        Vector parsed = name == null ? null : parser.parse(name);
        Hashtable basicValues = parsed == null ? new Hashtable() : (Hashtable)parsed.elementAt(0);
        Hashtable overriddenValues = parsed == null ? new Hashtable() : new Hashtable((Hashtable)parsed.elementAt(1));
        Hashtable shared = new Hashtable();
        Vector basic = new Vector();
        basic.addElement(new TreeNodeObject("Basic", "Basic", null, null, null));
        for (int i = 0; i < BASIC.length; i++)
        {
            String value = basicValues.containsKey(BASIC[i]) ? (String)basicValues.get(BASIC[i]) : BASIC_DEFAULTS[i];
            ColorMaintainer c = new ColorMaintainer(toColor(value, null));
            shared.put(BASIC[i], c);
            basic.addElement(new TreeNodeObject(BASIC[i], BASIC[i], "Basic colour " + BASIC[i], value, c));
        }
        for (int i = 0; i < REFERENCES.length; i++)
        {
            if (!overriddenValues.containsKey(REFERENCES[i][0]))
            {
                overriddenValues.put(REFERENCES[i][0], REFERENCES[i][1]);
            }
        }
        Vector overridden = new Vector();
        overridden.addElement(new TreeNodeObject("Overridden", "Overridden", null, null, null));
        List names = new Vector(overriddenValues.keySet());
        java.util.Collections.sort(names);
        for (int i = 0; i < names.size(); i++)
        {
            String colour = (String)names.get(i);
            String value = (String)overriddenValues.get(colour);
            ColorMaintainer c = shared.containsKey(value) ? (ColorMaintainer)shared.get(value) : new ColorMaintainer(toColor(value, Color.white));
            overridden.addElement(new TreeNodeObject(colour, colour, "Colour " + colour + ": " + value, value, c));
        }
        nodes = new Vector[] {basic, overridden};
        colorCache.put(key, nodes);
        return nodes;
    }

    private static Color toColor(String value, Color otherwise)
    {
        String[] rgb = value.split("-");
        if (rgb.length != 3)
        {
            return otherwise;
        }
        return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
    }

    /**
     * Writes the theme file from the editor's nodes, each entry's value as it stands. A new
     * theme is added to the list when addToList.
     */
    public void writeFile(String name, String description, Vector basic, Vector overridden, boolean newTheme, boolean addToList)
    {
        Properties p = new Properties();
        p.setProperty("description", description == null ? "" : description);
        Vector[] groups = {basic, overridden};
        for (int g = 0; g < 2; g++)
        {
            for (int i = 0; groups[g] != null && i < groups[g].size(); i++)
            {
                TreeNodeObject node = (TreeNodeObject)groups[g].elementAt(i);
                if (node.getDescription() != null && node.getColorString() != null)
                {
                    p.setProperty((g == 0 ? "basic." : "overridden.") + node.getName(), node.getColorString());
                }
            }
        }
        File file = AdventNetThemeParser.getThemeFile(name.trim());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file))
        {
            p.store(out, "Theme " + name);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "The theme could not be written: " + e.getMessage());
            return;
        }
        if (addToList && !themes.contains(name.trim()))
        {
            themes.addElement(name.trim());
        }
        clearColorCache();
    }

    /** Drops the editor's nodes, so that the next edit reads the theme files again. */
    public void clearColorCache()
    {
        colorCache.clear();
    }

    /** Applies a theme (null: the default colours) to the Metal look and feel of every window. */
    public void apply(String name)
    {
        AdventNetThemeHandler handler = new AdventNetThemeHandler();
        if (name == null)
        {
            handler.setDefaultMetalTheme();
        }
        else
        {
            handler.setNewTheme(name);
        }
        MetalLookAndFeel.setCurrentTheme(handler);
        try
        {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "The theme could not be applied: " + e.getMessage());
        }
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
            SwingUtilities.updateComponentTreeUI(windows[i]);
        }
    }

    /** The theme editor's help page, help.html in the themes directory; null when there is none. */
    public URL getConfiguratorHelpLink()
    {
        try
        {
            File help = new File(AdventNetThemeParser.getThemesDirectory(), "help.html");
            return help.exists() ? help.toURI().toURL() : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The images of the editor's message dialog. */
    public String[] getMessageDialogImages()
    {
        return new String[] {"com/adventnet/alf/themes/Resources/images/theme_icon_small.png"};
    }
}
