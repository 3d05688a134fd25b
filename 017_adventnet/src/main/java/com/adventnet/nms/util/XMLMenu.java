/*
 * Builds Swing menu trees from XML menu definitions, read from a local file, from a raw stream, or
 * fetched through a MenuFileParser servlet under the applet's document base. Each public
 * createMenu overload obtains an XMLNode root and passes it to the recursive getXmlTreeNode. That
 * method, with getChildNodesV, walks the tree depth-first, turning MENU, MENU-ITEM-GROUP,
 * MENU-ITEM and DOUBLECLICK nodes into menus, items, separators and double-click actions attached
 * to their parent component. Top-level MENU nodes are collected into result Vectors, and menus
 * left empty are then pruned. The static mode flags and the parsed-menu cache are shared by every
 * call, so the item classes built for later nodes depend on flags set earlier in the same walk.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.mapui.ListMenu;
import com.adventnet.nms.mapui.ListMenuItem;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.mapui.MapMenu;
import com.adventnet.nms.mapui.MapMenuItem;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsPanel;

import java.applet.Applet;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * This Class is used to Create the Menu elements.
 **/
 public class XMLMenu
{
    /**
     * Set to true when a MENU with menutype "mapmenu" is expanded. While it is true, MENU-ITEM
     * nodes outside a ListMenu are built as MapMenuItem objects. Three of the four createMenu
     * overloads reset it to false; the file-name overload leaves it as it is.
     */
    static boolean mapmenuitem = false;
    /**
     * Set to true after a nested map or list menu file has been expanded for an item whose
     * action_type is "menu". It is cleared by the next map-mode item at the submenuitem check, or
     * by the panel path while list mode is on.
     */
    static boolean submenuitem = false;
    /**
     * Set to true when a MENU with menutype "listmenu" is expanded, and back to false when a
     * mapmenu is expanded. While it is true, panel-path items are built as ListMenuItem objects.
     */
    static boolean listmenuitem = false;
    /**
     * Maps a menu file base name (no directory, no extension) to its parsed root XMLNode, for map
     * menus only. Nothing shown ever removes entries, so each map menu is fetched once and then
     * reused from here. Files with the same base name in the user directory and in the shared
     * directory share one entry.
     */
    private static Hashtable mapMenuHt = new Hashtable();

/**
* This method is used for Create the Menu elements
*/
    public static void createMenu(JComponent mapMenu, String userDirFile, String altDirFile, ActionListener l)
    {
        // Starts with the user-specific location and is replaced by altDirFile below if that
        // location cannot be opened.
        String urlmenuFile = userDirFile;
        JComponent menuComp = null;
        // Clears the mode flags so that a list or map mode left over from an earlier build does
        // not change which item classes this build creates.
        mapmenuitem = false;
        submenuitem = false;
        listmenuitem = false;

        // Only a MapMenu or ListMenu target is filled in. For any other component the method
        // returns without doing anything.
        if (mapMenu instanceof MapMenu || mapMenu instanceof ListMenu)
        {
            menuComp = mapMenu;
            InputStream is = null;
            // Probes whether the first location opens. Any exception, such as a malformed URL or a
            // missing resource, leaves is null and is treated like a missing file.
            try
            {
                is = getInputStream(urlmenuFile);
            }
            catch (Exception e)
            {
            }
            // Falls back to the alternate location without checking whether it opens. A failure
            // there surfaces later as a null root in createMenu.
            if (is == null)
            {
                urlmenuFile = altDirFile;
            }
            else
            {
                try
                {
                    // The stream is only a probe and is closed at once. The real content is
                    // fetched again, through the servlet, inside createMenu.
                    is.close();
                }
                catch (Exception e)
                {
                }
            }
            // The returned Vector is dropped. The caller sees the result through menuComp, whose
            // name, items and submenus getXmlTreeNode fills in place.
            createMenu(urlmenuFile, null, l, menuComp);
        }
    }


/**
* This method is used for Create the Menu elements from the given file name
*/
    public static Vector createMenu(String filename, ActionListener l)
    {
        // Parses a menu file from the local file system rather than through the servlet. It
        // returns null for a null name or a missing file, and otherwise a Vector of top-level
        // menus in the same layout as the other overloads.
        Vector toReturn = null;
        Vector menusFormBegining = null;
        Vector menusFromEnd = null;

        if (filename == null)
        {
            return null;
        }

        File f = new File(filename);

        // A missing file returns null, not an empty Vector, so callers must handle both outcomes.
        if (!f.exists())
        {
            System.out.println(NmsClientUtil.GetString("The file ") + filename + NmsClientUtil.GetString(" does not exist"));
            return null;
        }

        toReturn = new Vector();
        menusFormBegining = new Vector();
        menusFromEnd = new Vector();

        XMLDataReader reader = new XMLDataReader(filename);

        JMenu rootNode = null;

        // With an NmsPanel listener the root is built from an NmsMenu, so MENU nodes become
        // NmsMenu objects that honour show_force. Any other listener gets plain JMenu objects,
        // which the pruning loop below always drops when they are empty.
        if (l instanceof NmsPanel)
        {
            rootNode = (NmsMenu)getXmlTreeNode(reader.getRootNode(), null, null, l, new NmsMenu(), toReturn, menusFormBegining, menusFromEnd);
        }
        else
        {
            rootNode = (JMenu)getXmlTreeNode(reader.getRootNode(), null, null, l, null, toReturn, menusFormBegining, menusFromEnd);
        }

        // When any MENU used a position attribute, the result is reshaped into exactly two
        // Vectors: the "frombegining" menus, then the "fromend" menus followed by all unpositioned
        // ones. For example, A frombegining, B with no position and C fromend give [[A], [C, B]].
        if ((menusFormBegining.size() != 0) || (menusFromEnd.size() != 0))
        {
            if (toReturn.size() != 0)
            {
                int size = toReturn.size();
                for (int i = 0; i < size; i++)
                {
                    menusFromEnd.addElement(toReturn.elementAt(i));
                }
            }
            // After this reshaping the elements are Vectors, not JMenus, so the pruning loop below
            // finds nothing to remove. Empty menus inside the two sub-Vectors are kept.
            toReturn.removeAllElements();
            toReturn.addElement(menusFormBegining);
            toReturn.addElement(menusFromEnd);
        }

        // Drops top-level menus that ended up with no items, unless they are NmsMenu objects
        // marked showable by show_force.
        for (int i = 0; i < toReturn.size(); i++)
        {
            if (toReturn.elementAt(i) instanceof JMenu)
            {
                JMenu menu = (JMenu)toReturn.elementAt(i);
                if (menu.getItemCount() == 0)
                {
                    boolean show = false;

                    if (menu instanceof NmsMenu)
                    {
                        show = ((NmsMenu)menu).isItShowable();
                    }

                    if (!show)
                    {
                        toReturn.removeElementAt(i);
                        // Steps back one index, because removeElementAt shifts the next element
                        // into slot i, which would otherwise be skipped.
                        i--;
                    }
                }
            }
        }
        return toReturn;
    }
/**
* This method is used for Create the Menu elements by given url String
*/

    public static Vector createMenu(String urlstring, Applet app, ActionListener l, JComponent comp)
    {
        // Fetches the menu definition through the servlet, using the file's base name and path
        // keywords. It fills comp in place when a MapMenu or ListMenu is given; otherwise it
        // builds a new menu tree. It returns the top-level menus, or null on any failure.
        Vector toReturn = null;
        Vector menusFormBegining = null;
        Vector menusFromEnd = null;

        // Resets the shared mode flags before a fresh build.
        mapmenuitem = false;
        submenuitem = false;
        listmenuitem = false;

        if (urlstring == null)
        {
            return null;
        }
        try
        {
            XMLNode rootNode = null;
            // A failed fetch or parse is swallowed here and shows up as a null root, which makes
            // the method return null.
            try
            {
                rootNode = createURLAndGetRootNode(urlstring);
            }
            catch (Exception e)
            {
            }

            if (rootNode == null)
            {
                return null;
            }

            toReturn = new Vector();
            menusFormBegining = new Vector();
            menusFromEnd = new Vector();

            if (comp != null)
            {
                // A MapMenu target is built with the caller's listener, which is later cast to
                // MapApplet for nested MapMenus. A ListMenu target is built with a null listener,
                // so items in it that rely on action_command get no caller listener.
                if (comp instanceof MapMenu)
                {
                    comp = (MapMenu)getXmlTreeNode(rootNode, null, null, l, comp, toReturn, menusFormBegining, menusFromEnd);
                }
                else if (comp instanceof ListMenu)
                {
                    comp = (ListMenu)getXmlTreeNode(rootNode, null, null, null, comp, toReturn, menusFormBegining, menusFromEnd);
                }
            }
            else
            {
                // Without a target component, an NmsPanel listener gets an NmsMenu root and MENU
                // children become NmsMenu objects. Any other listener gets plain JMenu objects.
                if (l instanceof NmsPanel)
                {
                    if (comp == null)
                    {
                        comp = new NmsMenu();
                    }
                    comp = (NmsMenu)getXmlTreeNode(rootNode, null, null, l, comp, toReturn, menusFormBegining, menusFromEnd);
                }
                else
                {
                    comp = (JMenu)getXmlTreeNode(rootNode, null, null, l, comp, toReturn, menusFormBegining, menusFromEnd);
                }
            }

            // Uses the same two-Vector reshaping as the file overload when any MENU has a position
            // attribute.
            if ((menusFormBegining.size() != 0) || (menusFromEnd.size() != 0))
            {
                if (toReturn.size() != 0)
                {
                    int size = toReturn.size();
                    for (int i = 0; i < size; i++)
                    {
                        menusFromEnd.addElement(toReturn.elementAt(i));
                    }
                }
                toReturn.removeAllElements();
                toReturn.addElement(menusFormBegining);
                toReturn.addElement(menusFromEnd);
            }

         // if  menu or submenu item count = 0 don't add this menu or submenu
            for (int i = 0; i < toReturn.size(); i++)
            {
                if (toReturn.elementAt(i) instanceof JMenu)
                {
                    JMenu menu = (JMenu)toReturn.elementAt(i);
                    String text = menu.getText();

                    // Unlike the other overloads, this keeps empty menus whose text, after
                    // localization, is OBJECT-SPECIFIC or MAP-SPECIFIC (compared
                    // case-insensitively). It also keeps empty menus with null text.
                    if ((menu.getItemCount() == 0) && (text != null) && (!text.equalsIgnoreCase(NmsClientUtil.GetString("OBJECT-SPECIFIC")) && !text.equalsIgnoreCase(NmsClientUtil.GetString("MAP-SPECIFIC"))))
                    {
                        boolean show = false;

                        if (menu instanceof NmsMenu)
                        {
                            show = ((NmsMenu)menu).isItShowable();
                        }

                        if (!show)
                        {
                            toReturn.removeElementAt(i);
                            i--;
                        }
                    }
                }
            }
            return toReturn;
        }
        catch (Exception e)
        {
            // Any runtime failure during the build is logged with the source string and turns into
            // a null result.
            System.err.println(NmsClientUtil.GetString("Exception occured while trying to parse : ") + urlstring);
            e.printStackTrace();
            return null;
        }
    }

 /**
* This method is used for Create the Menu elements by InputStream
*/
    public static Vector createMenu(InputStream istream, ActionListener l)
    {
        // Parses a menu definition straight from the given stream. It always builds plain JMenu
        // objects, because no target component is passed, so show_force has no effect and every
        // empty top-level menu is pruned.
        Vector toReturn = null;
        Vector menusFormBegining = null;
        Vector menusFromEnd = null;

        mapmenuitem = false;
        submenuitem = false;
        listmenuitem = false;

        toReturn = new Vector();
        menusFormBegining = new Vector();
        menusFromEnd = new Vector();

        XMLDataReader reader = new XMLDataReader(istream);
        JMenu rootNode = (JMenu)getXmlTreeNode(reader.getRootNode(), null, null, l, null, toReturn, menusFormBegining, menusFromEnd);

        if ((menusFormBegining.size() != 0) || (menusFromEnd.size() != 0))
        {
            if (toReturn.size() != 0)
            {
                int size = toReturn.size();
                for (int i = 0; i < size; i++)
                {
                    menusFromEnd.addElement(toReturn.elementAt(i));
                }
            }
            toReturn.removeAllElements();
            toReturn.addElement(menusFormBegining);
            toReturn.addElement(menusFromEnd);
        }

        for (int i = 0; i < toReturn.size(); i++)
        {
            if (toReturn.elementAt(i) instanceof JMenu)
            {
                JMenu menu = (JMenu)toReturn.elementAt(i);

                if (menu.getItemCount() == 0)
                {
                    boolean show = false;

                    if (menu instanceof NmsMenu)
                    {
                        show = ((NmsMenu)menu).isItShowable();
                    }

                    if (!show)
                    {
                        toReturn.removeElementAt(i);
                        i--;
                    }
                }
            }
        }
        return toReturn;
    }

 /**
* This method is used for get XML Tree node
*/

    private static JComponent getXmlTreeNode(XMLNode currNode, JComponent pNode, Applet app, ActionListener l, JComponent treeComp, Vector toReturn, Vector menusFormBegining, Vector menusFromEnd)
    {
        // Recursive core. It creates the component for currNode, attaches it to pNode when pNode
        // is not null, builds its children through getChildNodesV, and returns it. It returns null
        // when the node contributes nothing: a DOUBLECLICK, an unknown tag, a nested file that
        // fails to load, or a menu that ends up with no items. pNode is null only for the root of
        // a document. treeComp carries the caller's target menu down the whole walk, and the three
        // Vectors collect top-level MENU components.
        JComponent xmlNode = null;
        Hashtable attribute_ht = currNode.getAttributeList(); //holds all the attributes of the current node

        String nodeName = currNode.getNodeName();

        // Every node except DOUBLECLICK gets a "name" of "DefaultMenuName" when it has none or an
        // empty one, so later name lookups and localization never see null. DOUBLECLICK attributes
        // are left alone so that setDoubleClickMenuItem can tell an explicit name from a missing
        // one.
        if ((nodeName != null) && !nodeName.equals("DOUBLECLICK"))
        {
            if (attribute_ht == null)
            {
                attribute_ht = new Hashtable();
                attribute_ht.put("name", "DefaultMenuName");
            }
            else
            {
                if ((attribute_ht.get("name") == null) || attribute_ht.get("name").equals(""))
                {
                    attribute_ht.put("name", "DefaultMenuName");
                }
            }
        }

        NmsMenuItem menuitem_node = null;
        boolean doubleClickAdded = false;

        // Root handling. The component produced here becomes the parent for every top-level child
        // node.
        if (pNode == null)
        {
            /*Used when null is parent component - like PANEL MENU OR MAPMENU*/
            String root_name = (String)attribute_ht.get("name");

            String stateOnMultipleSelection = (String)attribute_ht.get("state_on_multiple_selection");

            boolean setAction = false;
            String shortcut;
            String menuName;

            if (treeComp != null)
            {
                // A MapMenu or ListMenu target is reused as the root itself, and its menu name is
                // set with any mnemonic suffix. An NmsMenu target is not reused; a fresh NmsMenu
                // is created instead.
                if (treeComp instanceof MapMenu)
                {
                    shortcut = (String)attribute_ht.get("shortcut_key");
                    menuName = getNameWithMnemonic(root_name, shortcut);

                    ((MapMenu)treeComp).setMenuName(menuName);
                    xmlNode = (MapMenu)treeComp;
                }
                else if (treeComp instanceof ListMenu)
                {
                    shortcut = (String)attribute_ht.get("shortcut_key");
                    menuName = getNameWithMnemonic(root_name, shortcut);

                    ((ListMenu)treeComp).setMenuName(menuName);
                    xmlNode = (ListMenu)treeComp;
                }
                else if (treeComp instanceof NmsMenu)
                {
                    xmlNode = new NmsMenu();
                }

                if ((stateOnMultipleSelection != null) && !stateOnMultipleSelection.trim().equals(""))
                {
                    ((NmsMenu)xmlNode).setStateOnMultipleSelection(stateOnMultipleSelection);
                }

                String attribute_value = (String)attribute_ht.get("append_object_menu");

                if (attribute_value != null)
                {
                    // Only the exact string "false" turns object-menu appending off. "FALSE", "no"
                    // or any other value turns it on.
                    boolean appendObjectMenu = (attribute_value.equals("false")) ? false : true;
                    ((NmsMenu)xmlNode).setAppendObjectMenu(appendObjectMenu);
                }
            }
            else
            {
                // With no target component the root is a plain JMenu, which nodes below then fill
                // in.
                xmlNode = new JMenu();
            }

            String shortcut_key = (String)attribute_ht.get("shortcut_key");

            // Sets the root's mnemonic and its localized text with the "(K)" suffix from
            // getNameWithMnemonic. A missing or empty shortcut_key leaves the text unset.
            if ((shortcut_key != null) && !shortcut_key.equals(""))
            {
                char c = getMnemonic(root_name, shortcut_key);
                menuName = getNameWithMnemonic(root_name, shortcut_key);

                if (xmlNode instanceof NmsMenu)
                {
                    ((NmsMenu)xmlNode).setMnemonic((int)c);
                    ((NmsMenu)xmlNode).setText(menuName);
                }
                else
                {
                    ((JMenu)xmlNode).setMnemonic((int)c);
                    ((JMenu)xmlNode).setText(menuName);
                }
            }
        }
        else //not first node of the tree
        {
            String node_name = currNode.getNodeName();

            // MENU-ITEM-GROUP becomes a submenu whose class follows the target: MapMenu, ListMenu,
            // NmsMenu, or a plain JMenu when there is no target. MapMenu and ListMenu submenus
            // start with empty text, which the next statement sets.
            if (node_name.equals("MENU-ITEM-GROUP")) //create a subMenu
            {
                String menu_name = (String)attribute_ht.get("name");
                String shortcut = (String)attribute_ht.get("shortcut_key");

                if ((shortcut != null) && !shortcut.equals(""))
                {
                    menu_name = getNameWithMnemonic(menu_name, shortcut);
                }

                String isEnabled = (String)attribute_ht.get("isEnabled");

                // A missing isEnabled counts as enabled. Only the exact uppercase "FALSE" disables
                // the submenu, so "false" leaves it enabled.
                if (isEnabled == null)
                {
                    isEnabled = "true";
                }

                if (treeComp != null)
                {
                    if (treeComp instanceof MapMenu)
                    {
                        xmlNode = ((MapMenu)treeComp).add(new MapMenu("", (MapApplet)l));
                    }
                    else if (treeComp instanceof ListMenu)
                    {
                        xmlNode = ((ListMenu)treeComp).add(new ListMenu(""));
                    }
                    else if (treeComp instanceof NmsMenu)
                    {
                        xmlNode = ((NmsMenu)treeComp).add(new NmsMenu(NmsClientUtil.GetString(menu_name)));
                    }
                }
                else
                {
                    xmlNode = new JMenu(NmsClientUtil.GetString(menu_name));
                }

                ((JMenu)xmlNode).setText(NmsClientUtil.GetString(menu_name));

                if (isEnabled.equals("FALSE"))
                {
                    xmlNode.setEnabled(false);
                }
                // The submenu is attached to its parent before its children are built. If it ends
                // up empty, the tail of this method removes it from pNode again and returns null.
                pNode.add(xmlNode);
            }
            else if (node_name.equals("MENU-ITEM"))
            {
                // Collects the item attributes from the MENU-ITEM node itself. A JAVA-UI child can
                // fill in any of them that are missing.
                boolean checkForJavaUI = false;
                String itemName = (String)attribute_ht.get("name");
                String itemLabel = (String)attribute_ht.get("label");
                String actionName = (String)attribute_ht.get("action_type");
                String actionValue = (String)attribute_ht.get("action_value");
                String actioncommand = (String)attribute_ht.get("action_command");
                String shortcut_key = (String)attribute_ht.get("shortcut_key");
                String accelerator_modifier = (String)attribute_ht.get("accelerator_modifier");
                String accelerator_key = (String)attribute_ht.get("accelerator_key");
                String isEnabled = (String)attribute_ht.get("isEnabled");
                if (isEnabled == null)
                {
                    isEnabled = "true";
                }

                String stateOnMultipleSelection = (String)attribute_ht.get("state_on_multiple_selection");

                String tempName = itemName;
                // Scans the item's element children in order. TOGGLE/PROPERTY entries fill the
                // property table. The first JAVA-UI child stops the scan and supplies fallback
                // attributes. An HTML-UI child sets the name to the marker "11111", and items
                // carrying that marker are never attached to a parent.
                Enumeration children = currNode.children();
                Hashtable attr = null;
                Hashtable propertyVsDisplayName = new Hashtable();

                while (children.hasMoreElements())
                {
                    XMLNode node = (XMLNode)children.nextElement();

                    // Only children whose node type is 1 are examined; every other child is
                    // skipped.
                    if (node.getNodeType() != 1)
                    {
                        continue;
                    }

                    if (node.getNodeName().equals("TOGGLE"))
                    {
                        Enumeration propnodes = node.children();

                        while (propnodes.hasMoreElements())
                        {
                            XMLNode propNode = (XMLNode)propnodes.nextElement();

                            if (propNode.getNodeName().equals("PROPERTY"))
                            {
                                Hashtable atbs = propNode.getAttributeList();
                                String prop_name = (String)atbs.get("property_name");
                                String prop_value = (String)atbs.get("property_value");
                                String disp_name = (String)atbs.get("display_name");

                                // Groups display names by property. For example, two PROPERTY
                                // entries with property_name "status" and values "up" and "down"
                                // give one Properties table holding both values. Because
                                // Properties rejects null, property_value and display_name must
                                // both be present.
                                Properties prop = (Properties)propertyVsDisplayName.get(prop_name);

                                if (prop == null)
                                {
                                    prop = new Properties();
                                }
                                prop.put(prop_value, disp_name);
                                propertyVsDisplayName.put(prop_name, prop);
                            }
                        }
                    }

                    if (node.getNodeName().equals("JAVA-UI"))
                    {
                        checkForJavaUI = true;
                        // Restores the real name in case an earlier HTML-UI sibling set the
                        // "11111" marker. A JAVA-UI after an HTML-UI therefore wins.
                        itemName = tempName;
                        attr = node.getAttributeList();
                        break;
                    }
                    else if (node.getNodeName().equals("HTML-UI"))
                    {
                        itemName = "11111";
                    }
                }

                // JAVA-UI attributes only fill in values the MENU-ITEM left null. If MENU-ITEM has
                // action_type "x" and JAVA-UI has "y", the result is "x".
                if (checkForJavaUI)
                {
                    if (itemName == null)
                    {
                        itemName = (String)attribute_ht.get("name");
                    }

                    if (itemLabel == null)
                    {
                        itemLabel = (String)attr.get("label");
                    }

                    if (actionName == null)
                    {
                        actionName = (String)attr.get("action_type");
                    }

                    if (actionValue == null)
                    {
                        actionValue = (String)attr.get("action_value");
                    }

                    if (actioncommand == null)
                    {
                        actioncommand = (String)attr.get("action_command");
                    }

                    if (shortcut_key == null)
                    {
                        shortcut_key = (String)attr.get("shortcut_key");
                    }

                    if (accelerator_modifier == null)
                    {
                        accelerator_modifier = (String)attr.get("accelerator_modifier");
                    }

                    if (accelerator_key == null)
                    {
                        accelerator_key = (String)attr.get("accelerator_key");
                    }

                    if (isEnabled == null)
                    {
                        isEnabled = (String)attribute_ht.get("isEnabled");
                    }

                    if (isEnabled == null)
                    {
                        isEnabled = "true";
                    }
                }
                // Keeps the name without the mnemonic suffix, because getMnemonic looks up the
                // resource key name + "_Mnemonic" and would miss it on the suffixed text.
                String tempItemName = itemName;

                itemName = getNameWithMnemonic(itemName, shortcut_key);

                if (actionValue != null)
                {
                    //to handle applicarion client session
                    if (actionValue.indexOf("fromAppClient") != -1)
                    {
                        String Country = (String)NmsClientUtil.applet.getParameter("COUNTRY");

                        if (Country == null)
                        {
                            Country = "null";
                        }

                        String Language = (String)NmsClientUtil.applet.getParameter("LANGUAGE");

                        if (Language == null)
                        {
                            Language = "null";
                        }
                        actionValue = actionValue + "&Country=" + Country + "&Language=" + Language;
                    }
                }

                // A SEPARATOR item becomes a JSeparator with no listener, mnemonic or accelerator.
                // menuitem_node stays null, so the attach block below is skipped and only the
                // caller's separator handling applies.
                if ((itemName != null) && itemName.equals("SEPARATOR"))
                {
                    xmlNode = new JSeparator();
                }
                else
                {
                    // Empty defaults let the equals checks and the action wiring below run without
                    // null checks.
                    if (actionName == null)
                    {
                        actionName = "";
                    }

                    if (actionValue == null)
                    {
                        actionValue = "";
                    }

                    // Four cases choose the item class: a MapMenu target; map mode outside a
                    // ListMenu target; a ListMenu target; and the panel path, which uses
                    // ListMenuItem in list mode and NmsMenuItem otherwise.
                    if ((treeComp != null) && (treeComp instanceof MapMenu)) //used in Mapmenu
                    {
                        // In a MapMenu, an action_type of "menu" adds a nested MapMenu named by
                        // action_value directly to the target and returns at once. Its children,
                        // listener and accelerator are never built here.
                        if (actionName.equals("menu"))
                        {
                            menuitem_node = new MapMenuItem("");
                            MapMenu subMenu = new MapMenu(actionValue, (MapApplet)l);

                            xmlNode = ((MapMenu)treeComp).add(subMenu);

                            if (isEnabled.equals("FALSE"))
                            {
                                xmlNode.setEnabled(false);
                            }
                            return xmlNode;
                        }
                        else
                        {
                            // A regular MapMenu item is recorded in the target's items list unless
                            // it carries the "11111" marker. It is also attached to pNode further
                            // down.
                            menuitem_node = new MapMenuItem(NmsClientUtil.GetString(itemName));

                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }

                            boolean addItem = true;

                            if ((itemName != null) && itemName.equals("11111"))
                            {
                                addItem = false;
                            }

                            if (addItem)
                            {
                                ((MapMenu)treeComp).items.addElement((MapMenuItem)menuitem_node);
                            }
                        }
                    }
                    else if (!(treeComp instanceof ListMenu) && mapmenuitem) //used in Mapmenu
                    {
                        // In map mode, an action_type of "menu" loads another map menu file, first
                        // from the user's mapmenus directory and then from the shared menus
                        // directory. It builds that file as a root with the same target, relabels
                        // it with this item's name, and returns it so that the caller attaches it.
                        if (actionName.equals("menu"))
                        {
                            String baseDir = NmsClientUtil.applet.getDocumentBase() + "../";
                            String firstDir = baseDir + "users/" + NmsClientUtil.getUserName() + "/mapmenus/";
                            String altDir = baseDir + "/mapdata/menus/";
                            String menuFile = actionValue + ".xml";
                            String urlmenuFile = findPath(firstDir + menuFile, altDir + menuFile);

                            try
                            {
                                XMLNode rootNode = createURLAndGetRootNode(urlmenuFile);
                                xmlNode = (JMenu)getXmlTreeNode(rootNode, null, null, l, treeComp, toReturn, menusFormBegining, menusFromEnd);
                                ((JMenu)xmlNode).setText(NmsClientUtil.GetString(itemName));
                                submenuitem = true;
                                return xmlNode;
                            }
                            catch (Exception e)
                            {
                                System.err.println(NmsClientUtil.GetString("Exception occured while parsing ") + urlmenuFile);
                                return null;
                            }
                        }
                        else
                        {
                            menuitem_node = new MapMenuItem(NmsClientUtil.GetString(itemName));
                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }
                        }

                        // After a nested menu file has been expanded, the next item here is built
                        // again the same way and submenuitem is cleared.
                        if (submenuitem)
                        {
                            menuitem_node = new MapMenuItem(NmsClientUtil.GetString(itemName));
                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }
                            submenuitem = false;
                        }
                    }
                    else if ((treeComp != null) && (treeComp instanceof ListMenu))
                    {
                        // In a ListMenu, items whose action is not "menu" become ListMenuItem
                        // objects recorded in the target's items list unless they carry the
                        // "11111" marker.
                        if (!actionName.equals("menu"))
                        {
                            menuitem_node = new ListMenuItem(NmsClientUtil.GetString(itemName));

                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }

                            boolean addItem = true;

                            if ((itemName != null) && itemName.equals("11111"))
                            {
                                addItem = false;
                            }

                            if (addItem)
                            {
                                ((ListMenu)treeComp).items.addElement((ListMenuItem)menuitem_node);
                            }
                        }
                        else
                        {
                            if (actionName.equals("menu"))
                            {
                                // A "menu" action in a ListMenu adds a nested ListMenu named by
                                // action_value to the target and returns it at once, without
                                // children or listener wiring.
                                menuitem_node = new ListMenuItem();
                                ListMenu subMenu = new ListMenu(actionValue);
                                xmlNode = ((ListMenu)treeComp).add(subMenu);

                                if (isEnabled.equals("FALSE"))
                                {
                                    xmlNode.setEnabled(false);
                                }
                                return xmlNode;
                            }
                            else if (listmenuitem && !actionName.equals("menu"))
                            {
                                menuitem_node = new ListMenuItem(NmsClientUtil.GetString(itemName));

                                if (isEnabled.equals("FALSE"))
                                {
                                    menuitem_node.setEnabled(false);
                                }
                            }
                            else if (listmenuitem && actionName.equals("menu"))
                            {
                                String baseDir = NmsClientUtil.applet.getDocumentBase() + "../";
                                String firstDir = baseDir + "users/" + NmsClientUtil.getUserName() + "/listmenus/";
                                String altDir = baseDir + "/listmenus/";
                                String urlmenuFile = findPath(firstDir + actionValue, altDir + actionValue);

                                try
                                {
                                    XMLNode rootNode = createURLAndGetRootNode(urlmenuFile);
                                    xmlNode = (JMenu)getXmlTreeNode(rootNode, null, null, (ListMenuItem)menuitem_node, treeComp, toReturn, menusFormBegining, menusFromEnd);
                                    ((JMenu)xmlNode).setText(NmsClientUtil.GetString(itemName));
                                    submenuitem = true;
                                    return xmlNode;
                                }
                                catch (Exception e)
                                {
                                    System.err.println(NmsClientUtil.GetString("Exception occured while parsing ") + urlmenuFile);
                                    return null;
                                }
                            }
                        }
                    }
                    else //used in PanelMenu
                    {
                        // The panel path builds list items while list mode is set. It also
                        // clears submenuitem.
                        if (listmenuitem)
                        {
                            menuitem_node = new ListMenuItem(NmsClientUtil.GetString(itemName));

                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }
                            submenuitem = false;
                        }
                        else //NMS PANELMENU
                        {
                            // Outside list mode the panel path builds NmsMenuItem objects.
                            menuitem_node = new NmsMenuItem(NmsClientUtil.GetString(itemName));

                            if (isEnabled.equals("FALSE"))
                            {
                                menuitem_node.setEnabled(false);
                            }
                        }
                    }
                    // Stores the TOGGLE property table and the localized, suffixed name on the
                    // item.
                    menuitem_node.setPropertyVsDisplayName(propertyVsDisplayName);
                    menuitem_node.setDefaultName(itemName);

                    // An action_type and action_value pair, both non-empty, takes precedence over
                    // action_command. Map and list items become their own listeners. A MapMenuItem
                    // also gets the applet when the listener is a MapApplet.
                    if ((!actionName.equals("")) && (!actionValue.equals("")))
                    {
                        menuitem_node.action_type = actionName;
                        menuitem_node.action_value = actionValue;

                        if (menuitem_node instanceof MapMenuItem)
                        {
                            ((MapMenuItem)menuitem_node).addAction(actionName, actionValue);

                            if (l instanceof MapApplet)
                            {
                                ((MapMenuItem)menuitem_node).setApplet((MapApplet)l);
                            }
                            menuitem_node.addActionListener((MapMenuItem)menuitem_node);
                        }
                        else if (mapmenuitem && (menuitem_node instanceof MapMenuItem))
                        {
                            ((MapMenuItem)menuitem_node).addAction(actionName, actionValue);
                            menuitem_node.addActionListener((MapMenuItem)menuitem_node);
                        }
                        else if (menuitem_node instanceof ListMenuItem)
                        {
                            ((ListMenuItem)menuitem_node).addAction(actionName, actionValue);
                            menuitem_node.addActionListener((ListMenuItem)menuitem_node);
                        }
                        else if (listmenuitem)
                        {
                            ((ListMenuItem)menuitem_node).addAction(actionName, actionValue);
                            menuitem_node.addActionListener((ListMenuItem)menuitem_node);
                        }
                        else
                        {
                            // A plain NmsMenuItem with a type/value action is handed to the
                            // ConsumeKnownEvents singleton, with action_type and action_value
                            // stored on the item above.
                            menuitem_node.addActionListener(ConsumeKnownEvents.getInstance());
                        }
                    }
                    else if ((actioncommand != null) && !actioncommand.equals(""))
                    {
                        // With no type/value pair, a non-empty action_command is set on the item
                        // and dispatched to the caller's listener l.
                        menuitem_node.setActionCommand(actioncommand);
                        menuitem_node.addActionListener(l);
                    }

                    if ((shortcut_key != null) && !shortcut_key.equals(""))
                    {
                        // The mnemonic comes from the unsuffixed name, and NmsClientUtil.shortcut
                        // rewrites the visible text to show it.
                        char c = getMnemonic(tempItemName, shortcut_key);

                        menuitem_node.setMnemonic((int)c);
                        menuitem_node.setText(NmsClientUtil.shortcut(menuitem_node.getText(), c));
                    }

                    // The modifier names CNTRL, ALT, CNTRL-SHIFT/SHIFT-CNTRL and
                    // CNTRL-ALT/ALT-CNTRL are matched case-insensitively. Any other modifier, or
                    // none, leaves mask 0, so the accelerator is the bare key.
                    if ((accelerator_key != null) && !accelerator_key.equals(""))
                    {
                        int mask = 0;
                        boolean maskset = false;

                        if ((accelerator_modifier != null) && !accelerator_modifier.equals(""))
                        {
                            if (accelerator_modifier.equalsIgnoreCase("CNTRL"))
                            {
                                mask = KeyEvent.CTRL_MASK;
                                maskset = true;
                            }
                            else if (accelerator_modifier.equalsIgnoreCase("ALT"))
                            {
                                mask = KeyEvent.ALT_MASK;
                                maskset = true;
                            }
                            else if (accelerator_modifier.equalsIgnoreCase("CNTRL-SHIFT") || accelerator_modifier.equalsIgnoreCase("SHIFT-CNTRL"))
                            {
                                mask = KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK;
                                maskset = true;
                            }
                            else if (accelerator_modifier.equalsIgnoreCase("CNTRL-ALT") || accelerator_modifier.equalsIgnoreCase("ALT-CNTRL"))
                            {
                                mask = KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK;
                                maskset = true;
                            }
                        }
                        // "F1".."F24" map to the function key codes VK_F1..VK_F24;
                        // any other key uses the code of its first character

                        accelerator_key = accelerator_key.toUpperCase();
                        char c = accelerator_key.charAt(0);
                        int key = 0;

                        // Only "F" followed by one or two characters is read as a function key.
                        // "F5" gives 112 + 4 = 116, and "F15" gives VK_F13 + 2. "F0", "F30" and
                        // "FX" give 0. A lone "F" falls through to the letter F.
                        if ((c == 'F') && ((accelerator_key.length() == 2) || (accelerator_key.length() == 3)))
                        {
                            String restStr = accelerator_key.substring(1);

                            try
                            {
                                int value = Integer.parseInt(restStr);

                                if ((value > 0) && (value < 25))
                                {
                                    key = (value < 13) ? 112 + (value - 1) : KeyEvent.VK_F13 + (value - 13);
                                }
                                else
                                {
                                    key = 0;
                                }
                            }
                            catch (NumberFormatException nfe)
                            {
                                key = 0;
                            }
                        }
                        else
                        {
                            // Any other key uses its first uppercased character, so "s" and "SAVE"
                            // both give 'S'.
                            key = c;
                        }

                        // A key of 0 means the text did not name a usable key, and no accelerator
                        // is set.
                        if (key > 0)
                        {
                            menuitem_node.setAccelerator(KeyStroke.getKeyStroke(key, mask));
                        }
                    }
                }

                // Attaches the finished item to its parent and applies
                // state_on_multiple_selection. Items whose text is the "11111" marker are built
                // but not attached.
                if (menuitem_node != null)
                {
                    xmlNode = menuitem_node;
                    NmsMenuItem tempMenuItem = menuitem_node;

                    if ((stateOnMultipleSelection != null) && !stateOnMultipleSelection.trim().equals(""))
                    {
                        tempMenuItem.setStateOnMultipleSelection(stateOnMultipleSelection);
                    }

                    String str = ((JMenuItem)xmlNode).getText();

                    if (!str.equals("11111"))
                    {
                        pNode.add(tempMenuItem);
                    }
                }
            }
            else if (node_name.equals("MENU"))
            {
                // A MENU with menutype "mapmenu" or "listmenu" is replaced by a menu built from a
                // separate file. Any other menu is built from its own children.
                String name = (String)attribute_ht.get("name");
                String menutype = (String)attribute_ht.get("menutype");
                String isEnabled = (String)attribute_ht.get("isEnabled");
                String stateOnMultipleSelection = (String)attribute_ht.get("state_on_multiple_selection");

                if (isEnabled == null)
                {
                    isEnabled = "true";
                }

                if (menutype != null)
                {
                    if (menutype.trim().equalsIgnoreCase("mapmenu"))
                    {
                        String menufile = (String)attribute_ht.get("menufile");
                        // The menufile attribute gets ".xml" appended, so a missing attribute
                        // produces "null.xml".
                        menufile = menufile + ".xml";
                        String baseDir = NmsClientUtil.applet.getDocumentBase() + "../";
                        String firstDir = baseDir + "users/" + NmsClientUtil.getUserName() + "/mapmenus/";
                        String altDir = baseDir + "/mapdata/menus/";
                        String urlmenuFile = findPath(firstDir + menufile, altDir + menufile);

                        try
                        {
                            XMLNode rootNode = createURLAndGetRootNode(urlmenuFile);
                            // The flags are switched before the nested build and stay switched
                            // afterwards. Later sibling MENU-ITEM nodes are therefore built in map
                            // mode until another listmenu expansion or a createMenu reset.
                            listmenuitem = false;
                            mapmenuitem = true;
                            // The nested file is built with no target, so its root is a plain
                            // JMenu. Its text is then replaced by this MENU's localized name,
                            // marked with the mnemonic the nested root set from its own
                            // shortcut_key.
                            xmlNode = (JMenu)getXmlTreeNode(rootNode, null, null, l, null, toReturn, menusFormBegining, menusFromEnd);
                            ((JMenu)xmlNode).setText(NmsClientUtil.shortcut(NmsClientUtil.GetString(name), (char)((JMenu)xmlNode).getMnemonic()));

                            if (isEnabled.equals("FALSE"))
                            {
                                xmlNode.setEnabled(false);
                            }
                            // Expanded map and list menus always go into the main result Vector,
                            // so their position attribute is not used.
                            toReturn.addElement((JMenu)xmlNode);
                            return xmlNode;
                        }
                        catch (Exception e)
                        {
                            System.err.println(NmsClientUtil.GetString("Exception occured while parsing ") + urlmenuFile);
                            e.printStackTrace();
                            return null;
                        }
                    }
                    else if (menutype.trim().equalsIgnoreCase("listmenu"))
                    {
                        String menufile = (String)attribute_ht.get("menufile");
                        menufile = menufile + ".xml";
                        String baseDir = NmsClientUtil.applet.getDocumentBase() + "../";
                        String firstDir = baseDir + "users/" + NmsClientUtil.getUserName() + "/listmenus/";
                        String altDir = baseDir + "/listmenus/";
                        String urlmenuFile = findPath(firstDir + menufile, altDir + menufile);

                        try
                        {
                            XMLNode rootNode = createURLAndGetRootNode(urlmenuFile);
                            mapmenuitem = false;
                            listmenuitem = true;
                            // A new blank ListMenuItem stands in for the listener, so items in the
                            // nested list file never receive the caller's listener.
                            xmlNode = (JMenu)getXmlTreeNode(rootNode, null, null, new ListMenuItem(""), null, toReturn, menusFormBegining, menusFromEnd);
                            ((JMenu)xmlNode).setText(NmsClientUtil.GetString(name));

                            if (isEnabled.equals("FALSE"))
                            {
                                xmlNode.setEnabled(false);
                            }

                            toReturn.addElement((JMenu)xmlNode);
                            return xmlNode;
                        }
                        catch (Exception e)
                        {
                            System.err.println(NmsClientUtil.GetString("Exception occured while parsing ") + urlmenuFile);
                            return null;
                        }
                    }
                }

                Enumeration en = attribute_ht.keys();

                while (en.hasMoreElements())
                {
                    String key = (String)en.nextElement();
                    String value = (String)attribute_ht.get(key);
                }

                String menu_name = (String)attribute_ht.get("name");
                String shortcut_key = (String)attribute_ht.get("shortcut_key");
                String tempMenuName = menu_name;

                // Localizes the name and adds the "(K)" suffix when the mnemonic letter is not
                // already in it.
                menu_name = getNameWithMnemonic(menu_name, shortcut_key);

                boolean setAction = false;

                // show_force "true" (any case) marks an NmsMenu as showable, so createMenu keeps
                // it even when it has no items.
                String showForce = (String)attribute_ht.get("show_force");

                // A MapMenu target is used as this MENU's own component, so its children land
                // directly in the caller's MapMenu. An NmsMenu target leads to a fresh NmsMenu for
                // each MENU.
                if (treeComp instanceof MapMenu)
                {
                    xmlNode = (MapMenu)treeComp;
                    setAction = true;
                }
                else if (treeComp instanceof NmsMenu)
                {
                    xmlNode = new NmsMenu(NmsClientUtil.GetString(menu_name));
                    setAction = true;
                    ((NmsMenu)xmlNode).setShowable("true".equalsIgnoreCase(showForce));
                }
                else
                {
                    xmlNode = new JMenu(NmsClientUtil.GetString(menu_name));
                }

                if (setAction && (stateOnMultipleSelection != null) && !stateOnMultipleSelection.trim().equals(""))
                {
                    ((NmsMenu)xmlNode).setStateOnMultipleSelection(stateOnMultipleSelection);
                }

                if ((shortcut_key != null) && !shortcut_key.equals(""))
                {
                    char c = getMnemonic(tempMenuName, shortcut_key);

                    ((JMenu)xmlNode).setMnemonic((int)c);
                    ((JMenu)xmlNode).setText(NmsClientUtil.shortcut(((JMenu)xmlNode).getText(), c));
                }

                // Only the exact uppercase "FALSE" disables the menu.
                if (isEnabled.equals("FALSE"))
                {
                    xmlNode.setEnabled(false);
                }

                // The menu is registered in a result Vector before its children are built. A menu
                // that ends up empty therefore stays in the Vector even though this method returns
                // null, and createMenu's pruning removes it later.
                String position = (String)attribute_ht.get("position");

                if (position != null)
                {
                    if (position.equals("frombegining"))
                    {
                        menusFormBegining.addElement(xmlNode);
                    }
                    else if (position.equals("fromend"))
                    {
                        menusFromEnd.addElement(xmlNode);
                    }
                    else
                    {
                        toReturn.addElement(xmlNode);
                    }
                }
                else
                {
                    toReturn.addElement(xmlNode);
                }
            }
            else if (node_name.equals("DOUBLECLICK")) //if double Click added handle like this
            {
                // Creates no visible component. It finds the document's topmost node so that a
                // named DOUBLECLICK can be resolved against any MENU-ITEM in the same file.
                if (!doubleClickAdded)
                {
                    doubleClickAdded = true;

                    Hashtable doubleClickAttribueList = currNode.getAttributeList();

                    if (doubleClickAttribueList == null)
                    {
                        doubleClickAttribueList = new Hashtable();
                    }

                    XMLNode tempNode = currNode.getParentNode();
                    XMLNode rootNode = null;

                    if (tempNode != null)
                    {
                        // Climbs parent links until there are none. The last node reached is the
                        // document root.
                        while (tempNode != null)
                        {
                            rootNode = tempNode;
                            tempNode = rootNode.getParentNode();
                        }
                    }
                    else
                    {
                        rootNode = currNode;
                    }

                    // pNode is the component the DOUBLECLICK sits in, which decides where
                    // setDoubleClickMenuItem stores the action. The XML parent decides whether the
                    // action belongs to the panel menu bar.
                    setDoubleClickMenuItem(rootNode, currNode.getParentNode(), l, pNode, doubleClickAttribueList);
                    doubleClickAttribueList = null;
                }
                // Returns null so that the caller adds nothing for this node.
                return null;
            }
            else
            {
                // Unknown tags are reported and skipped together with all their children.
                System.err.println(NmsClientUtil.GetString("Unknown tag encountered while parsing ") + node_name);
                return null;
            }
        }

        Vector childNodes = null;

        if ((treeComp != null) && (treeComp instanceof MapMenu) && (menuitem_node instanceof MapMenuItem))
        {
            // Both branches make the same call. Children are built with xmlNode as their parent
            // and the same target and result Vectors.
            childNodes = getChildNodesV(currNode, xmlNode, app, l, treeComp, toReturn, menusFormBegining, menusFromEnd);
        }
        else
        {
            childNodes = getChildNodesV(currNode, xmlNode, app, l, treeComp, toReturn, menusFormBegining, menusFromEnd);
        }

        for (int i = 0; i < childNodes.size(); i++)
        {
            // Child items whose text is the "11111" marker are left out. Menus, separators and
            // other components are added as they are.
            if (childNodes.elementAt(i) instanceof JMenuItem)
            {
                String str = ((JMenuItem)childNodes.elementAt(i)).getText();

                if (!str.equals("11111"))
                {
                    xmlNode.add((JComponent)childNodes.elementAt(i));
                }
            }
            else
            {
                xmlNode.add((JComponent)childNodes.elementAt(i));
            }
        }
        // Applies the configured MENU font to every component built here, whether root, submenu or
        // item.
        xmlNode.setFont(NmsClientUtil.getFont("MENU"));

        if (xmlNode instanceof JMenu)
        {
            int i = ((JMenu)xmlNode).getItemCount();

            // An empty menu is detached from its parent and reported as null, so empty groups and
            // menus disappear from the tree. A root with no items also returns null.
            if (i == 0)
            {
                if (pNode != null)
                {
                    pNode.remove(xmlNode);
                }
                return null;
            }
        }
        return xmlNode;
    }

/*
     * Returns the child nodes of the input xml node in the form of
     * java menu objects.
     */
    private static Vector getChildNodesV(XMLNode xmlNode, JComponent Ref, Applet app, ActionListener l, JComponent childComp, Vector toReturn, Vector menusFormBegining, Vector menusFromEnd)
    {
        // Builds each child XML node through getXmlTreeNode and returns the components that are
        // not null, in document order, while tidying separators. A leading separator is dropped,
        // runs of separators collapse to one, and a trailing one is removed. For example, [SEP, A,
        // SEP, SEP, B, SEP] becomes [A, SEP, B].
        Vector childNodesV = new Vector();
        Enumeration e = xmlNode.children();

        while (e.hasMoreElements())
        {
            JComponent childXMLNode;
            XMLNode childNode = (XMLNode)e.nextElement();

            // Skips children with no name and children whose node type is 4.
            if ((childNode == null) || (childNode.getNodeName() == null) || (childNode.getNodeType() == 4))
            {
                continue;
            }

            String str = childNode.getNodeName();

            // JAVA-UI, HTML-UI and TOGGLE are read by the enclosing MENU-ITEM itself, so they are
            // skipped here. This check ignores case, while the MENU-ITEM scan matches these names
            // exactly.
            if (!str.equalsIgnoreCase("JAVA-UI") && !str.equalsIgnoreCase("HTML-UI") && !str.equalsIgnoreCase("TOGGLE"))
            {
                childXMLNode = getXmlTreeNode(childNode, Ref, app, l, childComp, toReturn, menusFormBegining, menusFromEnd);

                if (childXMLNode != null)
                {
                    if (childXMLNode instanceof JSeparator)
                    {
                        // A separator is added only after a non-separator, which drops leading
                        // separators and collapses runs.
                        if (childNodesV.size() > 0)
                        {
                            Object comp = childNodesV.lastElement();

                            if (!(comp instanceof JSeparator))
                            {
                                childNodesV.addElement(childXMLNode);
                            }
                        }
                    }
                    else //this may be a menu or menu item
                    {
                        childNodesV.addElement(childXMLNode);
                    }
                }
            }
        }

        if (childNodesV.size() > 0)
        {
            Object comp = childNodesV.lastElement();

            // At most one trailing separator can remain after the collapsing above, so removing
            // the last element is enough.
            if (comp instanceof JSeparator)
            {
                childNodesV.removeElement(comp);
            }
        }
        return childNodesV;
    }

    /**
     * Returns filePath only if a stream can be opened on it. Otherwise, including on any exception
     * such as a malformed URL, it returns altFilePath without checking whether that opens.
     */
    static String findPath(String filePath, String altFilePath)
    {
        String path = altFilePath;

        try
        {
            InputStream is = getInputStream(filePath);

            if (is == null)
            {
                path = altFilePath;
            }
            else
            {
                path = filePath;
                is.close();
            }
        }
        catch (Exception e)
        {
        }

        return path;
    }

    /**
     * path must be an absolute URL string. Otherwise the URL constructor throws
     * MalformedURLException, which callers treat as a missing resource.
     */
    private static InputStream getInputStream(String path) throws Exception
    {
        URL url = new URL(path);
        return url.openStream();
    }

    /**
     * Does not read path directly. It takes the file's base name and asks the MenuFileParser
     * servlet for it, passing the user name and privilege mode. For example,
     * ".../users/<user>/mapmenus/tools.xml" becomes menuFilename=tools&menuType=map. The response
     * body is a status line followed by the XML.
     */
    private static XMLNode createURLAndGetRootNode(String path) throws Exception
    {
        if (path == null)
        {
            return null;
        }

        String menuType = null;

        // The menu type comes from directory keywords anywhere in the path. "mapdata" or
        // "mapmenus" is checked first, so a path containing both "mapmenus" and "listmenus" counts
        // as map. A path with none of the keywords sends no menuType.
        if ((path.indexOf("mapdata") != -1) || (path.indexOf("mapmenus") != -1))
        {
            menuType = "&menuType=map";
        }
        else if (path.indexOf("listmenus") != -1)
        {
            menuType = "&menuType=list";
        }
        else if (path.indexOf("policymenus") != -1)
        {
            menuType = "&menuType=policy";
        }

        int pos = path.lastIndexOf("/");
        String urlstring = path.substring(pos + 1,path.length());

        // The base name must contain a dot. Without one, lastIndexOf returns -1 and substring
        // throws, which callers catch and report as a parse failure.
        urlstring = urlstring.substring(0, urlstring.lastIndexOf("."));

        // The privilege mode sent to the servlet is always "DISABLE" or "HIDE". A missing or
        // unrecognised applet parameter falls back to "HIDE", and "disable" is normalised to
        // "DISABLE".
        String action = NmsClientUtil.applet.getParameter("ACTION-ON-NO-PRIVILEGE");

        if (action == null)
        {
            action = "HIDE";
        }
        else if (action.equalsIgnoreCase("DISABLE") || action.equalsIgnoreCase("HIDE"))
        {
            action = action.toUpperCase();
        }
        else
        {
            action = "HIDE";
        }

        String str = NmsClientUtil.applet.getDocumentBase() + "../servlets/MenuFileParser?userName=" + NmsClientUtil.getUserName() + "&ACTION-ON-NO-PRIVILEGE=" + action + "&menuFilename=" + urlstring;

        if (menuType != null)
        {
            str = str + menuType;
        }

        // A cached map menu is returned without contacting the servlet. The cached tree object is
        // shared by every later build of that menu.
        if ((((menuType != null) && menuType.equals("&menuType=map")) || urlstring.equals("mapmenu")) && mapMenuHt.containsKey(urlstring))
        {
            return (XMLNode)mapMenuHt.get(urlstring);
        }

        InputStream is = getInputStream(str);
        try
        {
            DataInputStream d = new DataInputStream(is);
            // The first line is the servlet's status. An empty response makes readLine return null
            // and the comparison below throw, which the callers' catch blocks turn into a null
            // result.
            String result = d.readLine();

            if (result.equalsIgnoreCase("Parse Successful"))
            {
                // Parses the remainder of the same stream, after the status line, as the menu
                // document.
                XMLDataReader reader = new XMLDataReader(is);
                is.close();
                XMLNode rootNode = reader.getRootNode();

                // Only map menus are cached. List and policy menus are fetched again on every
                // request.
                if (((menuType != null) && menuType.equals("&menuType=map")) || urlstring.equals("mapmenu"))
                {
                    mapMenuHt.put(urlstring, rootNode);
                }
                return rootNode;
            }
            else if (result.equalsIgnoreCase("File Not Found") || result.equalsIgnoreCase("Parse Failed"))
            {
                System.out.println(NmsClientUtil.GetString("The Specified file is not found ") + "" + "  " + urlstring + ".xml");
            }
            return null;
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Depth-first search, in document order, for the first MENU-ITEM whose name attribute equals
     * name. It returns that item's JAVA-UI child attributes when there is such a child, otherwise
     * the item's own attributes, or null when nothing matches. Non-matching MENU-ITEM nodes are
     * not searched inside; any other non-leaf node is. name must not be null.
     */
    private static Hashtable getActionTypeAndValue(XMLNode node, String name)
    {
        if (node == null)
        {
            return null;
        }

        Vector children = node.getChildNodes();

        for (int i = 0; i < children.size(); i++)
        {
            XMLNode childNode = (XMLNode)children.elementAt(i);
            String nodeName = childNode.getNodeName();

            if ((nodeName != null) && nodeName.equals("MENU-ITEM"))
            {
                if (name.equals((String)childNode.getAttribute("name")))
                {
                    Vector v = childNode.getChildNodes();

                    XMLNode tempNode = childNode;

                    if ((v != null) && (v.size() > 0))
                    {
                        for (int k = 0; k < v.size(); k++)
                        {
                            tempNode = (XMLNode)v.elementAt(k);
                            nodeName = tempNode.getNodeName();

                            if ("JAVA-UI".equals(nodeName))
                            {
                                return tempNode.getAttributeList();
                            }
                        }
                    }
                    return childNode.getAttributeList();
                }
            }
            else if (!childNode.isLeaf())
            {
                Hashtable temp = getActionTypeAndValue(childNode, name);

                if (temp != null)
                {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Builds a hidden item that holds a menu's double-click action and stores it on the MapMenu,
     * ListMenu or NmsMenu, or on the owning applet or custom panel when the DOUBLECLICK sits
     * directly under PANELMENUBAR. A null comp does nothing.
     */
    private static void setDoubleClickMenuItem(XMLNode rootNode, XMLNode parentNode, ActionListener l, JComponent comp, Hashtable doubleClickAttribueList)
    {
        if (comp == null)
        {
            return;
        }

        String tempKey = null;
        String tempVal = null;
        String actioncommand = null;

        String isEnabled = (String)doubleClickAttribueList.get("isEnabled");

        // An enabled DOUBLECLICK with an explicit name takes the attributes of the matching
        // MENU-ITEM in the same document. When no item matches, the list becomes null and the
        // action falls back to "donothing".
        if ((isEnabled == null) || isEnabled.equalsIgnoreCase("true"))
        {
            String name = (String)doubleClickAttribueList.get("name");

            if ((name != null) && (!name.equals("DefaultMenuName")))
            {
                doubleClickAttribueList = getActionTypeAndValue(rootNode, name);
            }
        }

        // The resolved attributes are checked for isEnabled again. A disabled target item leaves
        // type, value and command unset, which also ends in "donothing".
        if (doubleClickAttribueList != null)
        {
            isEnabled = (String)doubleClickAttribueList.get("isEnabled");

            if ((isEnabled == null) || isEnabled.equalsIgnoreCase("true"))
            {
                tempKey = (String)doubleClickAttribueList.get("action_type");
                tempVal = (String)doubleClickAttribueList.get("action_value");
                actioncommand = (String)doubleClickAttribueList.get("action_command");
            }
        }

        // Defaults ensure every double-click item gets an action. Missing values become type
        // "donothing" and an empty value.
        if (tempKey == null)
        {
            tempKey = "donothing";
        }

        if (tempVal == null)
        {
            tempVal = "";
        }

        if ((tempKey != null) || (actioncommand != null))
        {
            if (comp instanceof MapMenu)
            {
                // Map and list double-click items are their own listeners and carry both the
                // type/value action and any action_command.
                MapMenuItem tempItem = new MapMenuItem(tempVal);
                tempItem.addActionListener(tempItem);
                tempItem.setApplet((MapApplet)l);

                if (actioncommand != null)
                {
                    tempItem.setActionCommand(actioncommand);
                }
                tempItem.addAction(tempKey, tempVal);
                ((MapMenu)comp).doubleClickMenuItem = tempItem;
            }
            else if (comp instanceof ListMenu)
            {
                ListMenuItem tempItem = new ListMenuItem(tempVal);
                tempItem.addActionListener(tempItem);

                if (actioncommand != null)
                {
                    tempItem.setActionCommand(actioncommand);
                }
                tempItem.addAction(tempKey, tempVal);
                ((ListMenu)comp).doubleClickMenuItem = tempItem;
            }
            else if (comp instanceof NmsMenu)
            {
                // For an NmsMenu, action_command takes precedence. The type and value are stored
                // only when there is no command.
                NmsMenuItem tempItem = new NmsMenuItem();

                if (actioncommand != null)
                {
                    tempItem.setActionCommand(actioncommand);
                }
                else if (tempKey != null)
                {
                    tempItem.action_type = tempKey;
                    tempItem.action_value = tempVal;
                }

                String nodeName = parentNode.getNodeName();

                // Under PANELMENUBAR the item goes to the static MapApplet field or to the
                // NmsCustomPanel listener. With any other listener it is stored nowhere.
                if ((nodeName != null) && nodeName.equals("PANELMENUBAR"))
                {
                    if (l instanceof MapApplet)
                    {
                        MapApplet.doubleClickMenuItem = tempItem;
                    }
                    //used to handle double click when it is added to PANELMENUBAR of NmsCustomPanel
                    else if (l instanceof NmsCustomPanel)
                    {
                        ((NmsCustomPanel)l).doubleClickMenuItem = tempItem;
                    }
                }
                else
                {
                    ((NmsMenu)comp).doubleClickMenuItem = tempItem;
                }
            }
        }
    }

    /**
     * Picks the mnemonic character. A localized resource named name + "_Mnemonic" wins when it is
     * non-empty and differs from the key itself; otherwise the first character of the uppercased
     * shortcut is used. With no such resource, "File" with shortcut "f" gives 'F'. shortcut must
     * then be non-empty, or charAt throws.
     */
    private static char getMnemonic(String name, String shourcut_key)
    {
        if ((shourcut_key != null) && !shourcut_key.equals(""))
        {
            shourcut_key = shourcut_key.toUpperCase();
        }

        String key = name + "_Mnemonic";
        String val = NmsClientUtil.GetString(key);

        if ((val != null) && !val.equals("") && !key.equals(val))
        {
            return val.charAt(0);
        }
        return shourcut_key.charAt(0);
    }

    /**
     * Localizes root_name and appends "(K)" when the mnemonic letter does not appear in it,
     * ignoring case. With no resource entry, "Tools" with shortcut "x" gives "Tools(X)", while
     * shortcut "t" leaves "Tools".
     */
    private static String getNameWithMnemonic(String root_name, String shortcut)
    {
        String menuName = NmsClientUtil.GetString(root_name);

        // A null or empty shortcut returns the localized name unchanged.
        if ((shortcut != null) && !shortcut.equals(""))
        {
            //convert into uppercase
            shortcut = shortcut.toUpperCase();

            char c = getMnemonic(root_name, shortcut);
            if (menuName.toUpperCase().indexOf(Character.toUpperCase(c)) == -1)
            {
                menuName = menuName + "(" + c + ")";
            }
        }
        return menuName;
    }
}
