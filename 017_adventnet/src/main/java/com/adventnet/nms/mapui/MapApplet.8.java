package com.adventnet.nms.mapui;

import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.eventui.EventClientSession;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.XMLNode;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener, PropertyChangeListener,MapListener,InternalFrameListener, MapModelListener,ChangeListener
{

    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
    static JApplet applet;
    public static Properties commonPanelProps = new Properties();
    public static MapClientInitializer mapClientInitializer = null;
    public String mapFile = "ipnet.netmap";
    boolean isMapPresentOnTree = true;
    public String panelkey = "MapApplet";
    static Hashtable mapAppletObjects = new Hashtable(25);
    static Hashtable<String,Vector> mapNameVsCvs = new Hashtable<String,Vector>(25);
    static String mapMenuToBeUpdated = null;
    static MapApplet firstInstance = null;
    private boolean mapBeingLoaded = false;
    JMenu mapSpecificMenu = null;

    Hashtable backUpHt = null;
    
    void manage_the_symbols()
    {
        Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Manage"));
        // The returned list carries "cancel" when the user cancelled. removeElement both tests for
        // it and strips it.
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        setCursor(NmsClientUtil.wait_cursor);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
        // No selection means every symbol on the current map.
        if (v == null || v.size() == 0)
        {
            v = getAllManagedObjectNames();
        }
        // The map name is stored before the request is handed off, so the field already holds it
        // when anything reacts to the request.
        mapMenuToBeUpdated = model.getMapName();
        mapClientInitializer.manage_the_symbols(v, model.getMapName());
    }
    
    void unmanage_the_symbols()
    {
        Vector v = getSelectedManagedObjectNames(NmsClientUtil.GetString("Unmanage"));
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        setCursor(NmsClientUtil.wait_cursor);
        String message = NmsClientUtil.GetString("Request is being processed");
        NmsClientUtil.showStatusOnLabel(message);
        if (v == null || v.size() == 0)
        {
            v = getAllManagedObjectNames();
        }
        mapMenuToBeUpdated = model.getMapName();
        mapClientInitializer.unmanage_the_symbols(v, model.getMapName()); 
    }

    private String confirmMOOperationsOnGroups(String action)
    {
        ConfirmMsgDialog cDialog = new ConfirmMsgDialog(NmsClientUtil.getFrame(this), action);
        cDialog.setFont(NmsClientUtil.getFont("DIALOG"));
        cDialog.setSize(new Dimension(300, 200));
        cDialog.pack();
        cDialog.setResizable(false);
        cDialog.setLocationRelativeTo(NmsClientUtil.getFrame(this));
        cDialog.setVisible(true);
        String returnString = cDialog.getResult();
        return returnString;
    }

    /**
     * Returns null, not an empty vector, when there is no model or no symbols.
     */
    Vector getAllManagedObjectNames()
    {
        if(model != null)
        {
            Vector allSymbols = model.getAllSymbols();
            if(allSymbols != null && allSymbols.size() > 0)
            {
                Vector v = new Vector();
                for(int i = 0;i < allSymbols.size(); i++)
                {
                    v.addElement( ((MapSymbolComponent)allSymbols.elementAt(i)).getObjName() );
                }
                return v;
            }
        }
        return null;
    }

    void updateStatus()
    {
        Vector v=getSelectedManagedObjectNames(NmsClientUtil.GetString("Update Status"));
        if(v.removeElement("cancel"))    //selection cancelled
        {
            return;
        }
        // Unlike manage and unmanage, an empty selection does not fall back to all symbols; it is
        // reported as an error.
        if ((v != null) && (v.size() != 0))
        {
            String message = NmsClientUtil.GetString("Request has been sent for status update");
            NmsClientUtil.showStatusOnLabel(message);
            mapClientInitializer.doStatusPoll(v);
        }
        else
        {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this), NmsClientUtil.GetString("No Object Selected."));
        }
    }

    /**
     * Menus are cloned, since adding a Swing menu to another parent takes it out of its current
     * one. A single menu is returned on its own; several are wrapped in one parent menu.
     */
    @Override
    public JMenu getTreePopupMenu()
    {
        JMenu popupmenus=null;
        JMenu[] mapSpecificMenu = updateMapSpecificMenu();
        if(mapSpecificMenu != null)
        {
            int noOfMenu = mapSpecificMenu.length;
            if(noOfMenu == 1)
            {
                return cloneMenu(mapSpecificMenu[0]);
            }
            popupmenus = new JMenu();
            for(int i = 0; i < noOfMenu; i++)
            {
                popupmenus.add(cloneMenu(mapSpecificMenu[i]));
            }
            return popupmenus;
        }
        else
            return super.getTreePopupMenu();
    }

    public synchronized void preInitialize(String mapfile)
    {
        boolean addToTreeList = doesTheMapExist(mapfile);
        String mapLabel = getLabelForMap(mapfile);

        createMapAppletInstance(mapfile,mapLabel,addToTreeList,true);
    }
    String treePopup = null;
    /**
     * mapBeingLoaded stays true from creation until every step below has run. Only the first
     * instance made for a map file is kept in mapAppletObjects. A cached model for the file
     * replaces the default one before initForNewMap.
     */
    private synchronized MapApplet createMapAppletInstance(String mapfile, String mapLabel, boolean addToTreeList, boolean addToPanelList)
    {
        String toolBarName1 = null;//Default Tool bar name

        Properties props = NmsUiAPI.getTreeNodeProperties(mapfile);
        if (props != null)
        {
            toolBarName1 = props.getProperty("TOOLBAR-NAME");
        }

        MapApplet mapp = createNewInstance(mapfile);
        mapp.mapBeingLoaded = true;
        if (!mapAppletObjects.containsKey(mapfile))
        {
            mapAppletObjects.put(mapfile, mapp);
        }
        
        mapp.isMapPresentOnTree = (addToTreeList);

        Hashtable ht = getCurrentNodeProperties();
        mapp.treePopup = (String)ht.get("TREE-POPUP-MENU");
        String treePop = (String)ht.get("TREE-POPUP-MENU");
        mapp.setCurrentNodeProperties((Hashtable)ht);

        // The key is removed from the shared props rather than read, so mapp.init below never sees
        // it. A later call gets it only if it was put back in between. A tree popup from the
        // current node overrides it.
        String paneltreePopup = (String)commonPanelProps.remove("TREE-POPUP-MENU");
        if (treePop == null)
        {
            mapp.treePopup = paneltreePopup;
        }
        else
        {
            mapp.treePopup = treePop;
        }

        mapp.init(commonPanelProps);
        mapp.mapFile = mapfile;
        mapp.panelkey = mapfile;

        DefaultMapModel mapmodel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapfile);
        if (mapmodel != null)
        {
            mapp.model = mapmodel;
        }
        mapp.initForNewMap(toolBarName1);
        // Only on firstInstance with a saved table are this instance's own node properties put
        // back. This happens after the new instance has taken its copy of ht.
        if (this.equals(firstInstance) && backUpHt != null)
        {
            setCurrentNodeProperties((Hashtable)backUpHt);
        }

        // addToTreeList comes from whether the map exists, so only existing maps are listed in the
        // tree.
        if (addToTreeList)
        {
            (((NmsMainApplet)(NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame()).mp.updateKeyTreeList(mapfile, mapfile);
        }
        
        if (addToPanelList)
        {
            (((NmsMainApplet)(NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame()).mp.addPanelToList(mapp, false, mapfile);
        }
        
        mapp.initMap();

        DefaultMapModel newModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapfile);
        // A cached model can be shared by several instances, so the listener is added only if it
        // is not already registered.
        if (newModel != null && (!newModel.listeners.contains(mapp)))
        {
            newModel.addMapListener(mapp);
        }

        // The buffer is altered only when a cached model exists for this map file.
        if (newModel != null)
        {
            mapp.emap.basicMap.alterBuffer();
        }

        Hashtable ht1 = mapp.getCurrentNodeProperties();
        if (ht1 != null)
        {
            String clipTranslationFactor = (String)ht1.get("CLIP-ALLOWANCE-FACTOR");
            if (clipTranslationFactor != null)
            {
                mapp.emap.basicMap.setClipAllowanceFactor(clipTranslationFactor);
            }
        }

        
        mapp.updateMenuBar();        
        
        checkOutMapsToBeRemembered(mapfile);
        mapp.mapBeingLoaded = false;
        return mapp;
    }

    Hashtable tabPanelsHash = new Hashtable();
    Hashtable tabPanelNodes = new Hashtable();
    boolean isTabCreated;

    /**
     * Entries without className are skipped silently; entries without PANEL-KEY are reported and
     * skipped. The node is stored in tabPanelNodes before the class is loaded, so it is kept even
     * if instantiation fails. The class needs a public no-arg constructor and must implement
     * NmsTabPanel. Any failure is printed and that panel is left out.
     */
    private void createNmsTabPanels()
    {
        isTabCreated = true;
        Vector tabPanelList = NmsClientUtil.deviceUserTabPanels;
        int panelListSize = tabPanelList.size();
        Vector tabPanels = new Vector();
        Vector tabPanelKeys = new Vector();
        for (int i = 0; i < panelListSize; i++)
        {
            String panelTitle = null;
            String panelClassName = null;
            XMLNode nmsXmlNode = null;
            NmsTabPanel nmsTabPanel = null;
            nmsXmlNode = (XMLNode)tabPanelList.elementAt(i);
            panelClassName = (String)nmsXmlNode.getAttribute("className");
            if (panelClassName != null)
            {
                nmsXmlNode.setAttribute("PANEL-NAME", panelClassName);
                String panelkey = (String)nmsXmlNode.getAttribute("PANEL-KEY");
                if (panelkey == null) // if tab key is not defined, means it can't be identified later. So not loaded
                {
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("panelkey is not specified for the panel: {0}"), new String[]{panelClassName} ));
                    continue;
                }
                panelTitle = (String)nmsXmlNode.getAttribute("TITLE");
                if (panelTitle == null)
                {
                    panelTitle = panelkey ;
                    //if title is not defined, set the panel key as title.
                    nmsXmlNode.setAttribute("TITLE", panelTitle);
                }
                tabPanelNodes.put(panelkey, nmsXmlNode);
               
                try
                {
                    Class panelClass = Class.forName(panelClassName);
                    Object panelInstance = panelClass.newInstance();
                    nmsTabPanel = (NmsTabPanel)panelInstance;
                    addTabPanelToList(nmsTabPanel,true,nmsXmlNode, panelkey, false);
                    tabPanelsHash.put(panelkey, nmsTabPanel);
                } 
                catch (Exception e)
                {
                    System.err.println(e.getMessage());
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("Error occured while creating instance for NmsTabPanel :{0} "), new String[]{panelClassName}));
                }
            }
        }
    }
    
    private void addTabPanelToList(NmsTabPanel nmsTabPanel, boolean callInit, XMLNode node, String id, boolean callOnChange)
    {
        String panelKey = null;
        if (callInit)
        {
            nmsTabPanel.init(applet);
            if (nmsTabPanel instanceof AbstractNmsTabPanel)
            {
                if (node != null)
                {
                    panelKey = (String)node.getAttribute("PANEL-KEY");
                }
                else
                {
                    panelKey = id;
                }
            }
            String propStr = null;
            Hashtable ht = new Hashtable();
            if (node != null)
            {
                ht = (Hashtable)node.getAttributeList();
            }
            propStr = "";
            // The attributes are flattened to "key=value:" pairs and parsed back. For example
            // {TITLE=Ping, PANEL-KEY=p1} gives "TITLE=Ping:PANEL-KEY=p1:" and then a Properties
            // with both entries.
            for (Enumeration e = ht.keys(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                String value = (String)ht.get(key);
                propStr += (key + "=" + value + ":");
            }

            Properties prop = parseAndGive(propStr);
                                            
            
            ((AbstractNmsTabPanel)nmsTabPanel).init(prop);
        }

         
        if (callOnChange)
        {
            if (id == null)
            {
                return;
            }
        }
    }
    
     /**
      * Null gives empty Properties. Tokens without '=' are dropped, and keys and values are
      * trimmed. For example " a = 1 :b=2:junk" gives {a=1, b=2}.
      */
     private Properties parseAndGive(String str)
    {
        Properties prop = new Properties();
        if (str != null)
        {
            StringTokenizer string = new StringTokenizer(str, ":");
            while ((string.hasMoreTokens())) 
            {
                String token = string.nextToken();
                int seperatorIndex = token.indexOf('=');
                if(seperatorIndex != -1)
                {
                    String key = token.substring(0,seperatorIndex);
                    String value = token.substring(seperatorIndex + 1);
                    prop.put(key.trim(),value.trim());
                }     
            }
        }
        return prop;
    }
     
    public void changeTab(String panelKey,XMLNode xmlNode)
    {
       addTabPanelToList(null,false,xmlNode, panelkey,true);
    }
    
       /**
        * Parses "k=v;k=v" into Properties, e.g. "TITLE=Faults;x=1" gives {TITLE=Faults, x=1}. A
        * trailing ';' is allowed. Any segment without '=' makes the whole result null, and
        * "a=1;;b=2" does so because of its empty middle segment. Keys are not trimmed, but blank
        * keys are skipped. An empty string gives empty Properties.
        */
       Properties getAdditionalProps(String value)
    {
    	Properties additional = new Properties();
        int index = 0;
        int i = 0 ;
        while(((index = value.indexOf(';')) != -1) || value.length() > 0)
        {
        	
            if(index == -1)
            {
                index = value.length();
            }
            String keyValue = value.substring(0,index);
            if(keyValue.indexOf('=') == -1)
            {
            	System.err.println(NmsClientUtil.GetString("Improper key value pair")+keyValue );
                return null;
            }
            int end =  keyValue.indexOf('=');
            if(end != -1)
            {
	            String key = keyValue.substring(i,end);
	            String val = keyValue.substring(end + 1);
	            if(!key.trim().equals(""))
	            {
	                additional.setProperty(key,val);
	            }
	           
            }
            // The last segment has no ';', so index was set to the length; stop here instead of
            // taking a substring past the end.
            if(index >= value.length()) 
            {
                break;	
            }
            value = value.substring(index + 1);
        }
        return additional;
    }
     
    /**
     * With removeCv, only that view is cleared. With null, every view of the map is cleared, and
     * the map's entry is taken out of mapNameVsCvs even when there is no common socket.
     */
    static void clearFromCache(String mapName,String removeCv)
    {
        Vector<String> cvVect = new Vector<String>();
        if(removeCv != null)
        {
          cvVect.addElement(removeCv);
        }
        else
        {
           cvVect = mapNameVsCvs.remove(mapName);
        }
        if(cvVect != null && (PureClientUtils.commonSocket != null ))
        {
            for(String viewId : cvVect)
            {
                NmsCustomPanel freezeUpdateForPanel = (NmsCustomPanel)NmsUiAPI.getNmsPanelInstance(viewId);
                if(freezeUpdateForPanel == null)
                {
                    // The message uses the text before the first '.', so a view id reaching here
                    // must contain one.
                    System.err.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.removeError"), new String[]{viewId.substring(0,viewId.indexOf(".")),mapName}));
                    continue;
                }
                freezeUpdateForPanel.addToRemovedCvs(viewId);
                freezeUpdateForPanel.removeTabViewFilters(viewId,false);
                // Views whose ids start with "Alerts" or "Events" are also dropped from the
                // matching client session, if one exists.
                if(viewId.startsWith("Alerts"))
                {
                    AlertClientSession als = AlertClientSession.getInstance();
                    if(als != null)
                    {
                        als.removeViewId(viewId);
                    }
                }
                else if(viewId.startsWith("Events"))
                {
                    EventClientSession ecs = EventClientSession.getInstance();
                    if(ecs != null)
                    {
                        ecs.removeViewId(viewId);
                    }
                }
                NmsClientUtil.removeTempCvId(viewId);
                NmsClientUtil.removeTabTitle(viewId);
                NmsClientUtil.removeMapForView(viewId);
            }
        }
        
    }
    
    /**
     * tabPanels is a comma list of keys, each optionally followed by "?k=v;k=v" props, e.g.
     * "Alerts?TITLE=Faults,MyPanel". The module in prop is appended as one more key. Events and
     * Alerts views each take the tab index after every tab added before them.
     */
    public void getTabCvCriteria(MapApplet map,Properties prop)
    {
        int tabIndex = 0;
        Properties cvProp = new Properties();
        Properties criteriaprop = new Properties();
        String tabmodule = new String();
        Properties treeprop = new Properties();
        String tabpanels = (String)map.getModel().getProperties().get("tabPanels");
        if(prop != null)
        {
            tabpanels = tabpanels + "," + prop.getProperty("module");
        }
        if(tabpanels != null && !tabpanels.trim().equals("null"))
        {
            // Reset before the tabs are rebuilt from the list.
            map.isTabCreated = false;
            int i = 0, n = 0, eventCvCount = 0, alertCvCount = 0;
            while(i < tabpanels.length())
            {
                n = tabpanels.indexOf(",",i);
                // indexOf gives -1 once no comma remains, which is below i, so the last key runs
                // to the end of the string.
                if(n < i)
                {
                    n = tabpanels.length();
                }
                String tabPanelKey = tabpanels.substring(i,n);
                int index = tabPanelKey.indexOf('?');
                String processString = tabPanelKey;
                Properties tabProps = null;
                if(index != -1)
                {
                    tabPanelKey = processString.substring(0, index);
                    processString = processString.substring(index + 1);
                    tabProps = getAdditionalProps(processString);
                }
                String title = null;
                // Without a '?' part, or when its props fail to parse, the title is "". With props
                // that lack TITLE it is null.
                if(tabProps != null)
                {
                   title = tabProps.getProperty("TITLE");
                }
                else
                {
                   title = "";
                }
                XMLNode node = (XMLNode)map.tabPanelNodes.get(tabPanelKey);
                if(tabPanelKey.equals("Events"))
                {
                    // Events tabs are built only when the applet parameter is exactly "true".
                    if((NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW") == null) || !(NmsClientUtil.applet.getParameter("MULTIPLE_EVENT_VIEW").equals("true")))
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple") , new String[] {tabPanelKey}));
                        i = n + 1;
                        continue;
                    }
                    else
                    {
                        // Only the first Events key in the list is used; later ones are reported
                        // and skipped. Alerts follows the same rule.
                        if(eventCvCount >= 1)
                        {
                           System.err.println(NmsClientUtil.GetString("javaui.tabview.noDuplicateCustomView"));
                           i = n + 1;
                           continue;
                        }
                        eventCvCount ++;
                        tabmodule = "Events";
                        criteriaprop = new Properties();
                        criteriaprop.put("FieldsWanted", "Status=severity;" +
                                "Source=source;" + "HelpURL=helpURL;"
                                +"Date/Time=time;"+ "Message=text;"
                                +"Id=id;"+"Category=category;"+"Domain=domain;"+"Network=network;"+"Node=node;"+"Entity=entity;");
                        
                    }  
                }
                else if(tabPanelKey.equals("Alerts"))
                {
                    if ((NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW") == null) || !(NmsClientUtil.applet.getParameter("MULTIPLE_ALERT_VIEW").equals("true")))
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[] {tabPanelKey}));
                        i = n + 1;
                        continue;
                    }
                    else
                    {
                        if(alertCvCount >= 1)
                        {
                           System.err.println(NmsClientUtil.GetString("javaui.tabview.noDuplicateCustomView"));
                           i = n + 1;
                           continue;
                        }
                        alertCvCount++;
                        tabmodule = "Alerts";
                        criteriaprop = new Properties();
                        criteriaprop.put("FieldsWanted", "Status=severity=55;" +
                            "Failure Object=entity=135;" + "Alarm Group=groupName=150;"
                             + "Owner=who=60;"+ "Date/Time=modTime=155;" 
                            + "Alarm Message=message=275;");
                    }
                }
                else // extra custom panel other than what is configured
                {
                    String tabTitle = null;
                    if(node != null)
                    {
                        tabTitle = (String)node.getAttribute("TITLE"); 
                        NmsTabPanel panel = (NmsTabPanel)map.tabPanelsHash.get(tabPanelKey);
                        JTabbedPane tab = map.getTabPane();                   
                        if (tab != null)
                        {
                            if (panel == null)
                            {
                                System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.noUserTabPanelDefined"), new String[] {tabPanelKey}));
                                i = n + 1;
                                continue;
                            }
                            tab.add(tabTitle,(JPanel)panel);
                            tabIndex++;
                            map.getSplitPane().validate();
                        }
                        
                        changeTab(tabPanelKey, node);
                    }
                    else
                    {
                        System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.noUserTabPanelDefined"), new String[] {tabPanelKey}));
                    }
                    i = n + 1;
                    continue;
                }
                treeprop = new Properties();
                // For example "Alerts_ipnet.netmap": the module, then the map name.
                String criteriaFor = tabmodule + "_" +map.getModel().getMapName(); //NO I18N
                treeprop.put("TREE-NAME", title);
                treeprop.put("getCriteriaFor", criteriaFor);
                cvProp.put("module", tabmodule);
                cvProp.put("parent", "Maps");
                cvProp.put("criteria", criteriaprop);
                cvProp.put("treeprop", treeprop);
                // cvProp is reused on every pass, so each thread gets its own top-level copy.
                // Hashtable.clone is shallow, but criteriaprop and treeprop are new objects on
                // every Events or Alerts pass.
                callNewThread((Properties)cvProp.clone(), map.getModel().getMapName(),tabIndex);
                tabIndex++;
                i = n + 1;
            }
        }
    }
}
