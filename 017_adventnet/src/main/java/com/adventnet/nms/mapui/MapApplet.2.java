package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;
import java.awt.Event;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel
        implements PropComponent, WindowListener, MouseListener
      , PropertyChangeListener, MapListener, InternalFrameListener
      , MapModelListener, ChangeListener {

    EditableMap emap;

    // Default Model for the client map
    DefaultMapModel model = new DefaultMapModel();
    /**
     * Static, so all instances share one initializer; PropAction uses it to push saved changes to
     * the server.
     */
    public static MapClientInitializer mapClientInitializer = null;
    Hashtable menus = new Hashtable();

    Properties userProperties = new Properties();

    /**
     * The first element supplies the managed and discover flags and the values for display-name
     * lookups.
     */
    public  Vector selectedSymbols = new Vector();
    public  String currentMapViewed;
    public  boolean changeMenuBar=false;

    JMenu currentMenu;

    String currentMenuName = "";
    JMenu objectMenu = null;

    protected boolean updateSymbolSpecificMenu(){

        String str = null;
        String menuname = null;
        String[] names = null;
        JMenu[] menu = null;

        // The object menu is built once, starts disabled and is cached under "objectmenu".
        objectMenu = (JMenu) menus.get("objectmenu");
        if(objectMenu == null) {
            objectMenu = new MapMenu("objectmenu", this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            objectMenu.setEnabled(false);
            menus.put("objectmenu",objectMenu);
        }

        String managed = null;
        String discovery = null;

        int selectedSymbolSize = selectedSymbols.size();

        if(selectedSymbolSize > 0) {
            MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
            menuname = getCommonObjectMenu(selectedSymbolSize);
            managed = (String) mapsymb.getUserProperty("managed");
            discovery = (String) mapsymb.getUserProperty("discover");
        }

        boolean enableMenuItem = true;
        // Having nothing selected, or a symbol without a managed flag, is treated as unmanaged.
        if(managed == null){
            enableMenuItem = false;
            managed = "false";
        }

        boolean menuAlreadyExists = false;

        // With no menu name, the cached object menu stands in as the single OBJECT-SPECIFIC menu.
        if (menuname == null){
            menu = new JMenu[1];
            names = new String[1];
            names[0] = "OBJECT-SPECIFIC";
            menu[0] = objectMenu;
        }
        else {
            // A comma-separated list such as "a, b" yields the names "a" and "b", with whitespace
            // around each trimmed.
            StringTokenizer st = new StringTokenizer(menuname,",");
            names = new String[st.countTokens()];
            menu = new JMenu[st.countTokens()];

            boolean change = false;
            int count = 0;
            while(st.hasMoreTokens()) {
                names[count] = st.nextToken().trim();

                JMenu findMenu = (JMenu) menus.get(names[count]);
                if (findMenu != null) {
                    menu[count] = findMenu;
                    menuAlreadyExists = true;
                }
                else {
                    change = true;
                    menuAlreadyExists = false;
                }
                count++;
            }
            if(change) {
                menuAlreadyExists = false;
            }
        }

        // If any listed name was missing from the cache, every listed name except MAP-SPECIFIC and
        // OBJECT-SPECIFIC is rebuilt here and replaces its cached menu. Only a full cache hit
        // skips this step.
        if(!menuAlreadyExists) {
            boolean needToAppendObjectMenu = true;
            for(int count = 0; count < names.length; count++) {
                MapMenu mapMenu = null;

                if((names[count].equals("MAP-SPECIFIC"))||(names[count].equals("OBJECT-SPECIFIC"))) {
                }
                else {
                    mapMenu = new MapMenu(names[count], this);
                    if(mapMenu != null) {
                        needToAppendObjectMenu = mapMenu.getAppendObjectMenu();
                        menu[count] = mapMenu;
                        // The menu's name carries an "OBJECT-SPECIFIC," prefix, while its cache
                        // key stays the bare name.
                        menu[count].setName("OBJECT-SPECIFIC,"+names[count]);
                        menus.put(names[count], menu[count]);
                    }
                }
                // Only the first listed menu receives the object-menu items, and only when it is
                // not one of the two reserved names. In that case mapMenu is the menu just built,
                // and needToAppendObjectMenu holds that menu's own flag.
                if((count == 0) && (!names[count].equals("OBJECT-SPECIFIC")) && (!names[count].equals("MAP-SPECIFIC"))) {
                    String menuString = null;
                    Vector tempVec = ((MapMenu)objectMenu).items;

                    boolean contains = false;
                    boolean isEnabled = true;
                    // The Manage/UnManage item is not copied as is. Its label is chosen again
                    // below from the first symbol's managed flag, and it keeps the enabled state
                    // of the object-menu item it replaces.
                    if(needToAppendObjectMenu) {
                        for(int temp = 0; temp < tempVec.size(); temp++) {
                            NmsMenuItem tempItem = (NmsMenuItem)tempVec.elementAt(temp);
                            String str1 = tempItem.getText();
                            isEnabled = tempItem.getEnabledStatus();
                            if((str1.equals(NmsClientUtil.GetString("UnManage")))||(str1.equals(NmsClientUtil.GetString("Manage")))) {
                                contains = true;
                                break;
                            }
                        }
                    }

                    // managed is never null here, because a missing flag was turned into "false"
                    // above, so an unknown flag shows Manage.
                    if((contains) && (managed != null)) {
                        str = (String)managed;
                        menuString = ((str.trim().equalsIgnoreCase("true")) ? "UnManage":"Manage");
                        MapMenuItem myItem = new MapMenuItem(NmsClientUtil.GetString(menuString));
                        myItem.setEnabled(isEnabled);
                        JComponent mySeparator = new JSeparator();
                        mapMenu.add(mySeparator);
                        mapMenu.add(myItem);
                        mapMenu.items.addElement(myItem);
                        myItem.addActionListener(myItem);
                        myItem.setFont(NmsClientUtil.getFont("MENU"));
                        myItem.setApplet(this);
                        myItem.addAction("function",menuString);
                    }
                    // Each object-menu item is copied into a new MapMenuItem with the same action
                    // type and value. A Swing item can sit in only one menu at a time, so adding
                    // the original would pull it out of the object menu.
                    if(needToAppendObjectMenu) {
                        for(int i = 0; i < tempVec.size(); i++) {
                            String string = ((JMenuItem)tempVec.elementAt(i)).getText();
                            if((string.equals(NmsClientUtil.GetString("Manage"))) || (string.equals(NmsClientUtil.GetString("UnManage")))) {
                                // Manage/UnManage was already added above
                            }
                            else {
                                MapMenuItem myItemtemp =(MapMenuItem)tempVec.elementAt(i);
                                str = myItemtemp.getText();
                                MapMenuItem myItem = new MapMenuItem(str);
                                mapMenu.items.addElement(myItem);
                                myItem.setFont(NmsClientUtil.getFont("MENU"));
                                myItem.action_type  = myItemtemp.action_type;
                                myItem.action_value = myItemtemp.action_value;
                                myItem.addActionListener(myItem);
                                myItem.addAction(myItemtemp.action_type, myItemtemp.action_value);
                                myItem.setApplet(this);
                                mapMenu.add(myItem);
                            }
                        }
                    }
                }
            }
        }
        if(names.length != 0) {

            boolean multipleSelection = false;
            if(selectedSymbols.size() > 1) {
                multipleSelection = true;
            }

            // For items that map property values to labels, the text is first reset to the default
            // name. It is then set from the first property whose value on the selected symbol has
            // a label. Hashtable key order is unspecified, so when several properties match, which
            // label wins is not fixed.
            for(int k = 0; k < menu.length; k++) {
                JMenu tm = menu[k];
                int tmc = tm.getItemCount();
                for(int f = 0; f < tmc ; f++) {
                    JMenuItem jmi = tm.getItem(f);
                    if((jmi != null) && (jmi instanceof NmsMenuItem)) {
                        Properties selectedProp = new Properties();

                        Hashtable hst = ((NmsMenuItem)jmi).getPropertyVsDisplayName();
                        if((hst == null) || (hst.size() == 0)) {
                            continue;
                        }

                        String defaultName = ((NmsMenuItem)jmi).getDefaultName();
                        jmi.setText(defaultName);

                        // Only the first selected symbol's properties are used, even when several
                        // symbols are selected.
                        selectedProp = getSelectedSymbolProperties();

                        if(hst != null && selectedProp != null) {
                            Enumeration en = hst.keys();
                            while(en.hasMoreElements()) {
                                String prop_name = (String)en.nextElement();
                                Properties props = (Properties) hst.get(prop_name);
                                String select_prop = (String)selectedProp.get(prop_name);

                                if(select_prop == null) {
                                    continue;
                                }

                                String display_name = (String) props.get(select_prop);
                                if(display_name != null) {
                                    display_name = validateDisplayName(display_name, selectedProp);
                                    jmi.setText(display_name);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            JMenu[] tempMenu = cloneAndGiveValidMenus(menu,multipleSelection);
            if(tempMenu != null) {
                // Default items are relabelled only when the first valid menu asks for the object
                // menu to be appended.
                if(((NmsMenu)tempMenu[0]).getAppendObjectMenu()) {
                    updateDefaultMenuItems(tempMenu[0],names[0]);
                }
                changeMenuBar(tempMenu);
                currentMenu = tempMenu[0];
                currentMenuName = names[0];
            }
            else {
                // When no menu survives cloning, the disabled object menu is shown, but names[0]
                // is still kept as the current name.
                tempMenu = new MapMenu[1];
                objectMenu.setEnabled(false);
                tempMenu[0] = objectMenu;
                changeMenuBar(tempMenu);
                currentMenu = tempMenu[0];
                currentMenuName = names[0];
            }
        }
        else {
            // names is empty only when the menu name had no tokens, such as "" or ",". In that
            // case no current menu is recorded.
            JMenu[] tempMenu = new JMenu[1];
            objectMenu.setEnabled(false);
            tempMenu[0] = objectMenu;
            changeMenuBar(tempMenu);
            currentMenu = null;
            currentMenuName = null;
        }
        return true;
    }

    /**
     * Requires at least one selected symbol, since elementAt throws on an empty vector. Only the
     * first symbol is read.
     */
    public Properties getSelectedSymbolProperties(){
        Properties symProp = null;

        MapSymbolComponent ms = (MapSymbolComponent) selectedSymbols.elementAt(0);
        symProp = (Properties) ms.getProperties();

        return symProp;
    }

    public String validateDisplayName(String display_name, Properties prop) {
        int idx = 0;
        while(display_name.indexOf("${") != -1) {
            idx = display_name.indexOf("${");
            String prefix = display_name.substring(0, idx);
            String sufix = display_name.substring(idx);

            int ix = sufix.indexOf("}");
            String p_name = sufix.substring(0, ix);
            sufix = sufix.substring(ix+1);
            p_name = p_name.substring(2).trim();
            String p_value = prop.getProperty(p_name);
            if(p_value == null) {
                p_value = p_name;
            }

            display_name = prefix + p_value + sufix;
        }

        return display_name;
    }

    /**
     * Returns the non-null clones in their original order, or null when the input is empty or no
     * clone survives. For example, three menus whose middle clone is null give an array of two.
     */
    private JMenu[] cloneAndGiveValidMenus(JMenu[] menu, boolean stateOfSelection){

        if(menu.length > 0) {

            int check = 0;
            JMenu[] tempMenu = new JMenu[menu.length];
            for(int i = 0; i < menu.length; i++) {
                JMenu temp = null;
                temp = cloneMenu(menu[i], stateOfSelection);
                if(temp != null) {
                    tempMenu[check] = temp;
                    check++;
                }
            }
            if(check > 0) {
                JMenu temp[] = new JMenu[check];
                for(int i=0;i<check;i++) {
                    temp[i] = tempMenu[i];
                }
                return temp;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    private void updateDefaultMenuItems(JMenu menu, String menuName) {

        Vector menuItems = null;
        MapMenuItem menuItem = null;

        String managed = null;
        String discovery = null;
        String menuString = null;

        if (menuName == null){
            return;
        }

        if(selectedSymbols.size() > 0) {
            MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
            managed = (String) mapsymb.getUserProperty("managed");
            discovery = (String) mapsymb.getUserProperty("discover");
        }

        boolean enableMenuItem = true;
        if(managed == null){
            enableMenuItem = false;
            managed = "false";
        }


        MapMenu mapMenu = (MapMenu) menu;

        if((menuName.equals("MAP-SPECIFIC"))||(menuName.equals("OBJECT-SPECIFIC"))) {
        }
        else {

            menuItems = mapMenu.items;

            if(menuItems != null) {

                int itemCount = menuItems.size();
                for(int i = menuItems.size() - 1; i >= 0; i--) {

                    menuItem = (MapMenuItem) menuItems.elementAt(i);
                    String menuText = menuItem.getText();
                    menuText = menuText.trim();
                    if (isDefaultMenuItem(menuText)) {
                        // Update Status keeps its own label; only the Manage and discovery pairs
                        // are toggled.
                        menuString = "Update Status";
                        if ((menuText.equals(NmsClientUtil.GetString("Manage"))) || (menuText.equals(NmsClientUtil.GetString("UnManage")))) {
                            if(managed == null) {
                                menuString = "Manage";
                            }
                            else {
                                menuString = ((managed.trim().equalsIgnoreCase("true"))? "UnManage":"Manage");
                            }
                        }
                        else if ((menuText.equals(NmsClientUtil.GetString("Start Discovery"))) || (menuText.equals(NmsClientUtil.GetString("Stop Discovery")))) {
                            if(discovery == null) {
                                menuString = "Start Discovery";
                            }
                            else {
                                // With one selection and discover set to true, the label depends
                                // on the map model named after the object plus ".netmap". It shows
                                // Stop Discovery only while that model's discoveryStatus is "In
                                // Progress". With several selections, the discover flag alone
                                // decides.
                                int selectedNodes = selectedSymbols.size();
                                if(selectedNodes == 1) {
                                    if(discovery.equalsIgnoreCase("true")){
                                        String disStat = "";
                                        Properties p = null;
                                        MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
                                        String mapname = mapsymb.getObjName() + ".netmap";
                                        DefaultMapModel dmm = getMapModel(mapname);

                                        if(dmm != null){
                                            p = dmm.getProperties();
                                        }
                                        if(p != null){
                                            disStat = (String)p.get("discoveryStatus");
                                        }
                                        if("In Progress".equalsIgnoreCase(disStat)){
                                            menuString = "Stop Discovery";
                                        }
                                        else{
                                            menuString = "Start Discovery";
                                        }
                                    }
                                    else{
                                        menuString = "Start Discovery";
                                    }
                                }
                                else {
                                    menuString = ((discovery.trim().equalsIgnoreCase("true"))? "Stop Discovery":"Start Discovery");
                                }
                            }
                        }

                        menuItem.setText(NmsClientUtil.GetString(menuString));
                        String actionCommand = menuItem.getActionCommand();
                        // With an action command set, only the command changes; otherwise the function action is replaced
                        if (actionCommand != null && !actionCommand.trim().equals("")) {
                            menuItem.setActionCommand(menuString);
                        } else {
                            menuItem.replaceAction("function", "function", menuText, menuString);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches against the localized labels, which is the form getText returns.
     */
    private boolean isDefaultMenuItem(String text) {
        text = text.trim();
        if (text.equals(NmsClientUtil.GetString("Manage"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("UnManage"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Start Discovery"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Stop Discovery"))) {
            return true;
        } else if (text.equals(NmsClientUtil.GetString("Update Status"))) {
            return true;
        }
        return false;
    }

    PropForm form = null;

    public PropForm getPropForm() {
        return getPropForm(null);
    }

    public PropForm getPropForm(AddMap addMap) {
        return getPropForm(addMap, null);
    }

    /**
     * The form is kept in a field because PropAction reads it, so PropAction must follow this
     * call. PropAction clears the field only on success.
     */
    public PropForm getPropForm(AddMap addMap, String parentName) {

        form = MapClientUtil.getPropForm(this, addMap, parentName);
        return form;
    }



    public boolean PropAction(Event e,Object o){

        // Captured before setParameter below changes the model, so a layout change can be detected
        // afterwards.
        String oldLayout = model.layout;
        XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
        String parentName = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
        String label = form.getTextFieldVal(NmsClientUtil.GetString("label"));
        String mapName = form.getTextFieldVal(NmsClientUtil.GetString("name"));

        boolean emptyLabel = false;
        // A label of "" or the literal "null" counts as empty; "null" is the string getProperties
        // stores for a missing title. An empty label is taken from the map name, so "lan.netmap"
        // gives "lan". A name that starts with ".netmap" or lacks it leaves the label unchanged.
        if ((label == null) || (label.equals("")) || (label.equals("null"))) {
          emptyLabel = true;
          if (mapName != null) {
              int index = mapName.indexOf(".netmap");
              if (index > 0) {
                label = mapName.substring(0, index);
              }
          }
        }


        XMLNode node = MapClientUtil.getXMLNode(root, parentName);
        // A clash leaves form set and returns false, so the dialog can be corrected and submitted
        // again.
        if ( MapClientUtil.checkTreeName(node,mapName,label)){
          if (emptyLabel) {
              NmsClientUtil.showError(NmsClientUtil.getFrame(this),
                    MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.") + 
                        " \n" + NmsClientUtil.GetString("Map label property is taken from the map name if no label is specified while \nadding map. Maps with same label can only exists at the different levels in the tree."), 
                    		new String[]{label})); 
          } else {
              NmsClientUtil.showError(NmsClientUtil.getFrame(this), MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")  +" \n" + NmsClientUtil.GetString("Maps with same label can exists at the different levels in the tree."),  new String[] { label }));
          }  
          return false;
        } 
        // The keys come from userProperties, which getProperties fills. Each one is set on the
        // model from the form field of the same name.
        Enumeration en = userProperties.propertyNames();

        while (en.hasMoreElements()){
            String nam = (String) en.nextElement();
            String val = form.getTextFieldVal(nam);
            setParameter(nam,val);
        }

        // The map is laid out again only when the layout key actually changed.
        if(model.layout != null && !model.layout.equals(oldLayout)) {
            setupMap(model, true);
        }

        // Saving sends the map properties to the server; otherwise only local listeners are told
        // of the change.
        if(form.getTextFieldVal("Save Changes On Server").equals("true")) {
            Properties mapProps = getProperties();
            String mapname = (String) mapProps.get("name");

            // Criteria values are read from form fields named by the criteria keys. With no
            // criteria, null is sent instead.
            Properties criProp = model.getMapCriteriaProperties();
            if ( (criProp != null) &&(criProp.size() > 0)){
                Properties p = new Properties();
                Enumeration enumerate = criProp.keys();
                while(enumerate.hasMoreElements()) {
                    String nam = (String) enumerate.nextElement();
                    if(nam != null) {
                        String val = form.getTextFieldVal(nam);
                        p.put(nam,val);
                    }
                }
                mapClientInitializer.updateMap(mapname,mapProps,p);
            }
            else{
                mapClientInitializer.updateMap(mapname,mapProps,null);
            }
        } else {
            model.updateListeners();
        }
        form = null;
        return true;
    }

    void callRepaint(String mapname) {
        callRepaint(mapname, false, null, null);
    }

    void callRepaint(String mapname,boolean reposition) {
        callRepaint(mapname, reposition, null, null);
    }


    void callRepaint(String mapname,boolean reposition, String action, MapSymbolComponent symb){
        // Requests for any map other than the one on view are ignored; map names are compared
        // case-insensitively.
        if((mapname != null) && (mapname.equalsIgnoreCase(currentMapViewed))) {
            if(reposition) {
                setupMap(model, true);
            }
            model.updateListeners();
        }
    }

    public void setValues() {
        updateObjs();
    }

    public void updateObjs() {
        emap.basicMap.alterBuffer();
        repaint();
    }

    public String webNMS="";
    public String groupName = "";

    /**
     * Refreshes and returns the shared userProperties table itself, not a copy. Missing values are
     * stored as the string "null", except topology and currentTopology, which fall back to "grid".
     */
    public Properties getProperties() {
        if(model.name != null)
            userProperties.put("name", model.name);
        else
            userProperties.put("name","null");
        if(model.mapTitle != null)
            userProperties.put("label", model.mapTitle);
        else
            userProperties.put("label", "null");

        if(groupName != null)
            userProperties.put("groupName", groupName);
        else
            userProperties.put("groupName", "null");

        if(webNMS != null)
            userProperties.put("webNMS", webNMS);
        else
            userProperties.put("webNMS", "null");

        if(model.menuName != null)
            userProperties.put("menuName", model.menuName);
        else
            userProperties.put("menuName", "null");
        if(model.backgroundImage != null)
            userProperties.put("imageName", model.backgroundImage);
        else
            userProperties.put("imageName", "null");
        if(model.helpDoc != null)
            userProperties.put("helpDoc", model.helpDoc);
        else
            userProperties.put("helpDoc", "null");

        if(model.topology != null)
            userProperties.put("topology", model.topology);
        else
            userProperties.put("topology", "grid");

        if(model.layout != null) {
            // Resolving the layout key also replaces model.currentLayout as a side effect.
            model.currentLayout= MapClientInitializer.getLayoutInstanceByKeyName(model.layout);
            if((model.currentLayout != null)) {
                String name = model.currentLayout.getName();
                if (name != null) {
                    userProperties.put("currentTopology", name);
                }
                else {
                    // A layout with no name is recorded by its class name, as the renderers below
                    // are.
                    userProperties.put("currentTopology", model.currentLayout.getClass().getName());
                }
            }
            else {
                userProperties.put("currentTopology", "grid");
            }
        }
        else {
            userProperties.put("currentTopology", "grid");
        }

        if(model.mapSymbolRenderer != null)
            userProperties.put("mapSymbolRenderer", model.mapSymbolRenderer.getClass().getName());
        else
            userProperties.put("mapSymbolRenderer", "null");
        if(model.mapLinkRenderer != null)
            userProperties.put("mapLinkRenderer", model.mapLinkRenderer.getClass().getName());
        else
            userProperties.put("mapLinkRenderer", "null");
        userProperties.put("autoPlacement", String.valueOf(model.autoPlacement));
        userProperties.put("anchored", String.valueOf(model.anchored));

        if(model.treeIconFileName != null)
            userProperties.put("treeIconFileName", model.treeIconFileName);
        else
            userProperties.put("treeIconFileName", "null");

        if(model.tabPanels != null)
            userProperties.put("tabPanels", model.tabPanels);
        else
            userProperties.put("tabPanels", "null");

        userProperties.put("flash", model.flash + "");

        return userProperties;
    }

    boolean flash = false;
    String filename = "";

    void setParameter(String nam, String val) {
        setParameter(model, nam, val);
    }

}
