package com.adventnet.nms.startclient;

import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main frame's content: the tree of the user's panels (users/<user>/Tree.xml on the web
 * server: nested elements whose attributes are the node's properties — ID, TREE-NAME, PANEL-NAME
 * the panel's class, PANEL-KEY the key nodes share one panel by, and what the panel reads), the
 * panel of the node selected (testPanel) and the status line.
 */
public class MainPanel extends JPanel implements NmsPanelEventListener
{
    public boolean isInitialized = false;

    /** The alarm counts of the status line, when the client keeps them (null: it does not). */
    public com.adventnet.nms.alertui.AlertCounts alCounts = null;

    public JPanel testPanel = new JPanel(new BorderLayout());

    private final NmsMainApplet applet;

    private final JFrame frame;

    private final JLabel statusLabel = new JLabel(" ");

    /** The status line's LEDs: events, alarms, maps (NmsClientUtil.showLedPanel). */
    private final JLabel[] leds = new JLabel[3];

    private XMLNode root = null;

    private DefaultTreeModel treeModel = null;

    private JTree tree = null;

    /** The panels made so far, by their PANEL-KEY. */
    private final Hashtable panels = new Hashtable();

    /** The panel key of the tree nodes that name none (updateKeyTreeList). */
    private final Hashtable nodeKeys = new Hashtable();

    /** The panels shown in frames of their own, by key. */
    private final Hashtable detachedFrames = new Hashtable();

    /** The tool bars of the panels, by panel key. */
    private final Hashtable panelkeyVsToolbars = new Hashtable();

    /** The main frame's own menus, before and after the shown panel's. */
    private final Vector menusFromBegining = new Vector();

    private final Vector menusFromEnd = new Vector();

    private String currentNodeId = null;

    public MainPanel(NmsMainApplet applet, JFrame frame)
    {
        super(new BorderLayout());
        this.applet = applet;
        this.frame = frame;
        root = readTree();
        if(root != null)
        {
            treeModel = new DefaultTreeModel(root);
            tree = new JTree(treeModel);
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            tree.setCellRenderer(new DefaultTreeCellRenderer()
            {
                public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)
                {
                    return super.getTreeCellRendererComponent(t, treeName((XMLNode)value), selected, expanded, leaf, row, focus);
                }
            });
            tree.addTreeSelectionListener(e -> {
                TreePath path = e.getNewLeadSelectionPath();
                if(path != null)
                {
                    showNode((XMLNode)path.getLastPathComponent());
                }
            });
            for(int row = 0; row < tree.getRowCount(); row++)
            {
                tree.expandRow(row);
            }
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), testPanel);
            split.setDividerLocation(200);
            add(split, BorderLayout.CENTER);
        }
        else
        {
            add(testPanel, BorderLayout.CENTER);
        }
        JPanel statusLine = new JPanel(new BorderLayout());
        JPanel ledPanel = new JPanel();
        for(int i = 0; i < leds.length; i++)
        {
            leds[i] = new JLabel("\u25CF");
            leds[i].setForeground(Color.lightGray);
            ledPanel.add(leds[i]);
        }
        statusLine.add(statusLabel, BorderLayout.CENTER);
        statusLine.add(ledPanel, BorderLayout.EAST);
        add(statusLine, BorderLayout.SOUTH);
        JMenu file = new JMenu(NmsClientUtil.GetString("File"));
        JMenuItem exit = new JMenuItem(NmsClientUtil.GetString("Exit"));
        exit.addActionListener(e -> NmsClientUtil.closeTheClient());
        file.add(exit);
        menusFromBegining.addElement(file);
        JMenu help = new JMenu(NmsClientUtil.GetString("Help"));
        JMenuItem contents = new JMenuItem(NmsClientUtil.GetString("Help Contents"));
        contents.addActionListener(e -> NmsClientUtil.showHelpBasedOnKey("Client_Features"));
        help.add(contents);
        menusFromEnd.addElement(help);
        setMenus(null);
        isInitialized = true;
    }

    private XMLNode readTree()
    {
        String user = NmsClientUtil.getUserName();
        try
        {
            URL url = new URL(applet.getDocumentBase(), "../users/" + user + "/Tree.xml");
            try(InputStream in = url.openStream())
            {
                return new XMLDataReader(in).getRootNode();
            }
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not read the tree of the user") + " " + user + " : " + e);
            return null;
        }
    }

    private static String treeName(XMLNode node)
    {
        Object name = node.getAttribute("TREE-NAME");
        if(name == null)
        {
            name = node.getAttribute("ID");
        }
        return NmsClientUtil.GetString(name != null ? name.toString() : node.getNodeName());
    }

    public Vector returnmenusFromBegining()
    {
        return menusFromBegining;
    }

    public Vector returnmenusFromEnd()
    {
        return menusFromEnd;
    }

    /** The frame's menu bar: the main frame's first menus, the panel's, then the last ones. */
    private void setMenus(Vector panelMenus)
    {
        Vector all = new Vector(menusFromBegining);
        all.addAll(panelMenus != null ? panelMenus : new Vector());
        all.addAll(menusFromEnd);
        setFrameMenus(all);
    }

    /** The frame's menu bar: these menus (a panel's request 100 gives them all, the main frame's included). */
    private void setFrameMenus(Vector menus)
    {
        if(frame == null)
        {
            return;
        }
        JMenuBar bar = new JMenuBar();
        for(int i = 0; i < menus.size(); i++)
        {
            bar.add((JMenu)menus.elementAt(i));
        }
        frame.setJMenuBar(bar);
        frame.validate();
    }

    /** Shows the panel's menus (its menusVector) in the main frame's menu bar. */
    public void createPanelMenuBar(AbstractBaseNmsPanel panel, String title)
    {
        setMenus(panel.getMenus());
    }

    /** Shows the menus of the panel's menu file in the main frame's menu bar. */
    public void createPanelMenuBar(String menuFile, AbstractBaseNmsPanel panel)
    {
        Vector menus = NmsClientUtil.getMenuVector(menuFile, panel);
        if(menus != null)
        {
            JMenuBar bar = new JMenuBar();
            bar.setName(menuFile);
            for(int i = 0; i < menus.size(); i++)
            {
                bar.add((JMenu)menus.elementAt(i));
            }
            panel.setPanelMenuBar(bar);
            panel.menusVector = new Vector(java.util.Arrays.asList(panel.getPanelMenuBar().getSubElements()));
        }
        setMenus(panel.getMenus());
    }

    public JTree getTree()
    {
        return tree;
    }

    public String getCurrentNodeId()
    {
        return currentNodeId;
    }

    /** The panel of this key (a PANEL-KEY, or a node's key given by updateKeyTreeList). */
    public NmsPanel getPanel(String key)
    {
        NmsPanel panel = (NmsPanel)panels.get(key);
        if(panel == null && nodeKeys.get(key) != null)
        {
            panel = (NmsPanel)panels.get(nodeKeys.get(key));
        }
        return panel;
    }

    /** Keeps a panel made by another panel (a map's own applet) under its key. */
    public void addPanelToList(AbstractBaseNmsPanel panel, boolean show, String key)
    {
        panel.addNmsPanelEventListener(this);
        panels.put(key, panel);
        if(show)
        {
            showPanel(panel, key);
        }
    }

    /** The node of this id shows the panel of this key. */
    public void updateKeyTreeList(String nodeId, String key)
    {
        nodeKeys.put(nodeId, key);
    }

    public Hashtable getPanelkeyVsToolbars()
    {
        return panelkeyVsToolbars;
    }

    /** Shows the panel of this key in a frame of its own, with this title. */
    public void detachPanel(String key, String title)
    {
        NmsPanel panel = getPanel(key);
        if(panel == null)
        {
            return;
        }
        JFrame detached = (JFrame)detachedFrames.get(key);
        if(detached == null)
        {
            detached = new JFrame(title);
            final JFrame own = detached;
            detached.addWindowListener(new java.awt.event.WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent e)
                {
                    detachedFrames.remove(key);
                    own.dispose();
                }
            });
            detachedFrames.put(key, detached);
        }
        testPanel.remove((Component)panel);
        testPanel.revalidate();
        testPanel.repaint();
        detached.getContentPane().add((Component)panel, BorderLayout.CENTER);
        detached.setSize(640, 480);
        detached.setVisible(true);
    }

    public JFrame getDetachedFrame(String key)
    {
        return (JFrame)detachedFrames.get(key);
    }

    private void showPanel(NmsPanel panel, String key)
    {
        testPanel.removeAll();
        testPanel.add((Component)panel, BorderLayout.CENTER);
        testPanel.revalidate();
        testPanel.repaint();
        NmsClientUtil.panelBeingViewed = key;
        if(panel instanceof AbstractBaseNmsPanel)
        {
            // a panel's menus come first from its node's menu file
            AbstractBaseNmsPanel base = (AbstractBaseNmsPanel)panel;
            Object menuFile = base.getCurrentNodeProperties().get("MENU-FILE-NAME");
            if(menuFile != null && base.getMenus().isEmpty())
            {
                createPanelMenuBar(menuFile.toString(), base);
            }
            else
            {
                setMenus(base.getMenus());
            }
        }
    }

    /** Selects the node of this id in the tree, which shows its panel. */
    public void selectNode(String id)
    {
        XMLNode node = getXMLNode(id);
        if(node != null)
        {
            tree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Shows the panel of a node: the panel of the key another panel gave the node
     * (updateKeyTreeList) or of its PANEL-KEY when there is one, else a new one of its PANEL-NAME,
     * given the applet, the node's properties, then started.
     */
    public NmsPanel showNode(XMLNode node)
    {
        Hashtable attributes = node.getAttributeList();
        String className = (String)attributes.get("PANEL-NAME");
        if(className == null)
        {
            return null;
        }
        String id = (String)attributes.get("ID");
        String key = id == null ? null : (String)nodeKeys.get(id);
        if(key == null)
        {
            key = (String)attributes.get("PANEL-KEY");
        }
        if(key == null)
        {
            key = className;
        }
        Properties properties = new Properties();
        properties.putAll(attributes);
        NmsPanel panel = (NmsPanel)panels.get(key);
        try
        {
            if(panel == null)
            {
                panel = (NmsPanel)Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                if(panel instanceof AbstractBaseNmsPanel)
                {
                    ((AbstractBaseNmsPanel)panel).addNmsPanelEventListener(this);
                }
                panels.put(key, panel);
                try
                {
                    panel.init(applet);
                    panel.setCurrentNodeProperties(properties);
                    panel.init(properties);
                    panel.start();
                }
                catch(Exception e)
                {
                    panels.remove(key, panel);
                    throw e;
                }
            }
            else
            {
                panel.setCurrentNodeProperties(properties);
                panel.init(properties);
            }
            if(panel instanceof MapApplet && id != null)
            {
                // the map screen shows the map its node names (in a panel of the map's own, which the
                // node keeps: updateKeyTreeList), the Maps view at its own node
                Properties map = new Properties();
                map.setProperty("Type", MapApplet.doesTheMapExist(id) ? id : "root");
                ((MapApplet)panel).setProperties(map);
                if(nodeKeys.get(id) != null)
                {
                    key = (String)nodeKeys.get(id);
                    panel = (NmsPanel)panels.get(key);
                }
            }
        }
        catch(Exception e)
        {
            NmsClientUtil.showError(frame, NmsClientUtil.GetString("Could not open the panel") + " " + className + " : " + e);
            return null;
        }
        currentNodeId = id;
        showPanel(panel, key);
        setTheStatusText(treeName(node), Color.black);
        return panel;
    }

    /** The TABLE-COLUMNS of the tree's node of this id ("label=field=width;..."), null when none. */
    public String getTableColumns(String id)
    {
        XMLNode node = getXMLNode(id);
        return node == null || node.getAttribute("TABLE-COLUMNS") == null ? null : node.getAttribute("TABLE-COLUMNS").toString();
    }

    /** The node of the user's tree of this id, or null. */
    public XMLNode getXMLNode(String id)
    {
        if(root == null)
        {
            return null;
        }
        for(Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode)e.nextElement();
            if(id.equals(node.getAttribute("ID")))
            {
                return node;
            }
        }
        return null;
    }

    public void removeNode(String id)
    {
        XMLNode node = getXMLNode(id);
        if(node != null && node != root)
        {
            treeModel.removeNodeFromParent(node);
        }
    }

    /**
     * The panels' requests: 585 adds the nodes "newleafs" under "parent" (shown by the panel of
     * "panelkey", selected when "tobeselected" names one), 583 shows the node "tobeselected".
     */
    public void handleNmsPanelEvent(NmsPanelEvent panelEvent)
    {
        Event event = panelEvent.getEvent();
        if(!(event.arg instanceof Hashtable) || root == null)
        {
            return;
        }
        Hashtable table = (Hashtable)event.arg;
        if(event.id == 585)
        {
            Object parentId = table.get("parent");
            XMLNode parent = parentId == null ? null : getXMLNode(parentId.toString());
            if(parent == null)
            {
                parent = root;
            }
            Vector leafs = (Vector)table.get("newleafs");
            Vector names = (Vector)table.get("newleafsName");
            Hashtable panelProperties = ((AbstractBaseNmsPanel)event.target).getCurrentNodeProperties();
            for(int i = 0; leafs != null && i < leafs.size(); i++)
            {
                String id = leafs.elementAt(i).toString();
                if(getXMLNode(id) != null)
                {
                    continue;
                }
                XMLNode leaf = new XMLNode();
                leaf.setNodeType(XMLNode.ELEMENT);
                leaf.setNodeName("NODE");
                leaf.setAttribute("ID", id);
                leaf.setAttribute("TREE-NAME", names != null && i < names.size() ? names.elementAt(i).toString() : id);
                leaf.setAttribute("PANEL-KEY", table.get("panelkey"));
                Object panelName = table.get("PANEL-NAME") != null ? table.get("PANEL-NAME") : panelProperties.get("PANEL-NAME");
                leaf.setAttribute("PANEL-NAME", panelName != null ? panelName : event.target.getClass().getName());
                treeModel.insertNodeInto(leaf, parent, parent.getChildCount());
            }
        }
        if(event.id == 585 && table.get("tobeselected") != null)
        {
            selectNode(table.get("tobeselected").toString());
        }
        if(event.id == 583)
        {
            showPanel(table);
        }
        if(event.id == 100 && table.get("menus") != null)
        {
            setFrameMenus((Vector)table.get("menus"));
        }
    }

    /**
     * Shows the node "tobeselected", else the first node of the panel PANEL_NAME (its PANEL-KEY or
     * class); the other entries are the filter the panel then shows (setProperties).
     */
    private void showPanel(Hashtable table)
    {
        Properties filter = new Properties();
        filter.putAll(table);
        Object id = filter.remove("tobeselected");
        Object panelName = filter.remove("PANEL_NAME");
        XMLNode node = id == null ? null : getXMLNode(id.toString());
        for(Enumeration e = root.preorderEnumeration(); node == null && panelName != null && e.hasMoreElements();)
        {
            XMLNode candidate = (XMLNode)e.nextElement();
            if(panelName.equals(candidate.getAttribute("PANEL-KEY")) || panelName.equals(candidate.getAttribute("PANEL-NAME")))
            {
                node = candidate;
            }
        }
        if(node == null)
        {
            return;
        }
        tree.setSelectionPath(new TreePath(node.getPath()));
        NmsPanel panel = (NmsPanel)panels.get(node.getAttribute("PANEL-KEY") != null ? node.getAttribute("PANEL-KEY") : node.getAttribute("PANEL-NAME"));
        if(panel instanceof NmsCustomPanel && !filter.isEmpty())
        {
            ((NmsCustomPanel)panel).setProperties(filter);
        }
    }

    /** Lights an LED in a colour; null clears it. */
    public void setLed(int index, Color color)
    {
        if(index >= 0 && index < leds.length)
        {
            leds[index].setForeground(color == null ? Color.lightGray : color);
        }
    }

    public void setTheStatusText(String text, Color color)
    {
        statusLabel.setForeground(color);
        statusLabel.setText(text);
    }

    /** The frame shown while the client is locked out: the main frame here. */
    public JFrame getLockOutFrame()
    {
        return frame;
    }
}
