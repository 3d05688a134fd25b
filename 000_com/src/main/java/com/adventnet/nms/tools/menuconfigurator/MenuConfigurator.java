package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The menu configurator's window: the list menus (listmenus/) or map menus (mapdata/menus/) of the
 * home (the working directory) in a MenuTree, saved back by File > Save.
 * Usage: MenuConfigurator [list|map] [user]; with a user, the menus are saved under users/<user>/.
 */
public class MenuConfigurator extends JFrame
{
    /** The users of the home (the folders of users/). */
    public static Vector userslist = new Vector();
    /** The user whose menus are saved, or null for the home's own menus. */
    public static String username = null;

    private MenuTree menuTree = new MenuTree();
    private String type;

    public static String getString(String key)
    {
        return ToolsUtil.getBundle() != null ? ToolsUtil.getBundle().getString(key) : key;
    }

    public MenuConfigurator(String type)
    {
        super(getString("Menu Configurator"));
        this.type = type;
        getContentPane().add(new JScrollPane(menuTree.getTree(getString("Menus"))), BorderLayout.CENTER);
        File dir = new File(System.getProperty("user.dir"), type.equals("list") ? "listmenus" : "mapdata" + File.separator + "menus");
        StringBuffer files = new StringBuffer();
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (names[i].endsWith(".xml"))
            {
                files.append(files.length() > 0 ? "," : "").append(names[i].substring(0, names[i].length() - 4));
            }
        }
        menuTree.readMultiFiles(files.toString(), type);
        JMenu file = new JMenu(getString("File"));
        file.add(new AbstractAction(getString("Save"))
        {
            public void actionPerformed(ActionEvent e)
            {
                menuTree.writeXmlConfig(MenuConfigurator.this.type);
                menuTree.saveUserDefinedMenus(MenuConfigurator.this.type);
            }
        });
        file.add(new AbstractAction(getString("Exit"))
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        setJMenuBar(bar);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(500, 600);
    }

    public static void main(String[] args)
    {
        String[] users = new File(System.getProperty("user.dir"), "users").list();
        for (int i = 0; users != null && i < users.length; i++)
        {
            if (new File(new File(System.getProperty("user.dir"), "users"), users[i]).isDirectory())
            {
                userslist.addElement(users[i]);
            }
        }
        if (args.length > 1)
        {
            username = args[1];
        }
        new MenuConfigurator(args.length > 0 ? args[0] : "map").setVisible(true);
    }
}
