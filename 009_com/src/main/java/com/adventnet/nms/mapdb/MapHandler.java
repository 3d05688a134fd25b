/*
 * Keeps stored map records and their nodes in a user's display tree in step. Map records are
 * added, updated, deleted and looked up through the CommonMapAPI. Tree nodes, the Events and
 * Alerts device tab views, and trace entries go through the shared DBXmlUtility that init()
 * obtains, so init must run before any method that uses dbXmlUtil. Adding a map first turns its
 * tab-panel properties into view nodes, then stores the record, then optionally adds the tree
 * node. Updates and deletes touch the tree only when a node with the map's name exists.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.ConnectionFetcher;
import com.adventnet.nms.db.util.ConnectionFetcherImpl;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

public class MapHandler{

    /**
     * Store for map records; every record read and write goes through it.
     */
    private CommonMapAPI comapi = null;
    /**
     * Assigned only in init(), so it stays null if init was never called or failed before the
     * assignment.
     */
    private DBXmlUtility dbXmlUtil = null; 
    /**
     * User under which tree nodes are read and written. The exceptions are deleteMap, for names
     * that carry an owner after a tab, and the device view nodes.
     */
    private String userName = "All";
    /**
     * Module name passed with tree node additions, modifications and removals, and with trace
     * deletion.
     */
    private String moduleName = "MapDB";

    public MapHandler(CommonMapAPI comapi) {
        this.comapi = comapi;
    }

    /**
     * Gets the shared DBXmlUtility and gives it a new connection fetcher. When the store has no
     * maps (null or an empty list), it also clears the MapDB traces for user All. Any Exception is
     * logged through MAPERR instead of being thrown.
     */
    void init() throws NmsStorageException{
        try {
            this.dbXmlUtil = DBXmlUtility.getInstance(null); 
            ConnectionFetcher connectionFetcher = new ConnectionFetcherImpl() ;
            dbXmlUtil.setConnectionFetcher(connectionFetcher);
            // Removing the trace entries for MapDB if there are no maps.
            Vector mapNames = this.comapi.getMapNames(); 
            if(mapNames == null || (mapNames.size() == 0)){
                this.dbXmlUtil.deleteAllTraces(this.moduleName,this.userName);
            }
        }
        catch (Exception exp){
            NmsLogMgr.MAPERR.fail("Exception in intializing MapHandler : " + exp, exp);
        }
    }

    /**
     * An index of -1 appends the node under parent with addNode. Any other value inserts it at
     * that position with insertNode. getValidIndex yields either -1 or an index it has checked.
     * The node is added as type "MAP" with no criteria properties.
     */
    private boolean addMapNodeToTree(String mapName, Properties dispAttribs, String parent, int index)
        throws NmsStorageException, UserTransactionException {
            printDebugMessage(NmsUtil.GetString("addMapNodeToTree. MapName : ")+ mapName +
                    NmsUtil.GetString(". Parent : ")+ parent +
                    NmsUtil.GetString(". Index : ")+ index +
                    NmsUtil.GetString(". UserName : ")+ this.userName +
                    NmsUtil.GetString(". ModuleName : ")+this.moduleName + 
                    NmsUtil.GetString(". Display Properties : ") + dispAttribs);

                // This starting value is always replaced by one of the two branches.
                boolean added = true;
            if (index != -1) {
                added = dbXmlUtil.insertNode(mapName, "MAP", this.userName, parent, index, this.moduleName, dispAttribs, null); 
            }
            else { 
                added = dbXmlUtil.addNode(mapName, "MAP", this.userName, parent, this.moduleName, dispAttribs, null);
            }
            
            return added;
        }

    /**
     * Turns map property keys into tree display keys. HTML-TABLE, MO-NAME, backgroundColor,
     * mapToolBar and OPERATION are removed from mapProps, so they are not stored with the record.
     * treeIconFileName and label are only copied and stay in mapProps. Example: {label=Campus,
     * backgroundColor=white} with "add" gives {TREE-NAME=Campus, BACKGROUND-COLOR=white, URL,
     * TARGET=center, PANEL-KEY=MapApplet} and leaves mapProps as {label=Campus}.
     */
    private Properties getDisplayAttributes(Properties mapProps, String operation){
        Properties dispAttribs = new Properties();

        String htmltableview = (String)mapProps.remove("HTML-TABLE");
        if(htmltableview != null){
            dispAttribs.put("HTML-TABLE",htmltableview); 
        }
        String treeMoName = (String)mapProps.remove("MO-NAME");
        if(treeMoName != null){
            dispAttribs.put("MO-NAME",treeMoName); 
        }
        String treeIconFile = mapProps.getProperty("treeIconFileName");
        if(treeIconFile != null){
            dispAttribs.put("ICON-FILE",treeIconFile); 
        }
        String label = mapProps.getProperty("label");
        if(label != null){
            dispAttribs.put("TREE-NAME",label); 
        }
        String bgcolor = (String)mapProps.remove("backgroundColor");
        if(bgcolor != null){
            dispAttribs.put("BACKGROUND-COLOR",bgcolor); 
        }
        String toolname = (String)mapProps.remove("mapToolBar");
        if(toolname != null){
            dispAttribs.put("TOOLBAR-NAME",toolname); 
        }
        String oper = (String)mapProps.remove("OPERATION");
        if(oper != null){
            dispAttribs.put("OPERATION",oper); 
        }
        // Only the "add" operation gets navigation attributes. The URL falls back to
        // jsp/GetMaps.jsp when MapServerBE has none.
        if(operation != null && operation.equals("add")){
            String mapUrl = MapServerBE.getMapUrl();
            if(mapUrl != null){
                dispAttribs.put("URL",mapUrl); 
            }
            else{
                dispAttribs.put("URL","jsp/GetMaps.jsp"); 
            }
            dispAttribs.put("TARGET","center"); 
            dispAttribs.put("PANEL-KEY","MapApplet"); 
        }
        return dispAttribs;
    }
    
    /**
     * Stores a DEFAULTMAP record and, when addToTree is set, adds its tree node and returns that
     * result. A false from the tree step does not undo the stored record. The catch blocks rethrow
     * the same exception unchanged.
     */
    boolean addDefaultMap(String mapName, Properties mapProps, String parent, int index, 
            boolean addToTree, Properties dispAttribs) throws NmsStorageException, 
            UserTransactionException{
                MapDB mapdb = new MapDB();
                mapdb.setName(mapName);
                // removeTabCvProps edits the same Properties in place and may create Events_ and
                // Alerts_ view nodes as it goes.
                mapProps = removeTabCvProps(mapName,mapProps);
                mapdb.setProperties(mapProps);
                mapdb.setType(MapDB.DEFAULTMAP);
                try { 
                    printDebugMessage(NmsUtil.GetString("addMapToDB. ")+ mapdb.getProperties()); 
                    this.comapi.addMap(mapdb); 
                } catch(NmsStorageException nmse) { 
                    throw nmse; 
                }catch(UserTransactionException ute){ 
                    throw ute; 
                } 
                if (addToTree) 
                    return (addMapNodeToTree(mapName, dispAttribs, parent, index)); 
                else 
                    return true; 
            }

    /**
     * A default map that a client or the API adds: under the tree node its properties name, else
     * under the maps' root node; false if it exists.
     */
    boolean addNewMapSpecial(String mapName, Properties mapProps) throws NmsStorageException, UserTransactionException{
        if (mapExists(mapName))
            return false;
        // Copies the name into the properties so the stored record carries it.
        mapProps.put("name", mapName);
        // Removes parentNode from mapProps. A missing, "null" or unknown parent yields null, which
        // falls back to the map root node.
        String parent = getParentFromProps(mapProps);
        if (parent == null)
            parent = getMapRootNodeID();
        // mapProps holds at least "name" here, so getDisplayProperties returns a non-null set. It
        // also strips the display keys from mapProps before addDefaultMap stores the record. The
        // index of -1 appends the node.
        return addDefaultMap(mapName, mapProps, parent, -1, true, getDisplayProperties(mapProps, "add"));
    }

    /**
     * Same flow as addDefaultMap, but the record is a CUSTOMMAP and also carries the criteria
     * properties.
     */
    boolean addCustomMap(String mapName, Properties mapProps, Properties criteria, String parent, int index, 
            boolean addToTree, Properties dispAttribs) throws NmsStorageException, 
            UserTransactionException{
                MapDB mapdb = new MapDB();
                mapdb.setName(mapName);
                mapProps = removeTabCvProps(mapName,mapProps);
                mapdb.setProperties(mapProps);
                mapdb.setType(MapDB.CUSTOMMAP);
                mapdb.setCriteriaProperties(criteria); 
                try { 
                    printDebugMessage(NmsUtil.GetString("addMapToDB. ")+ mapdb.getProperties()); 
                    this.comapi.addMap(mapdb); 
                } catch(NmsStorageException nmse) { 
                    throw nmse; 
                }catch(UserTransactionException ute){ 
                    throw ute; 
                } 
                if (addToTree) 
                    return (addMapNodeToTree(mapName, dispAttribs, parent, index)); 
                else 
                    return true; 
            }

    /**
     * Returns false when no record has this name. The record is rewritten only when mapProps or
     * criteria is non-empty, and then both are passed to the MapDB. The tree is updated only when
     * a node with the map's name exists for user All; otherwise the result is true.
     */
    boolean updateMap(String mapName, Properties mapProps, Properties criteria, 
            String parent, int index, Properties dispAttribs) throws 
        NmsStorageException, UserTransactionException {
            MapDB mapdb = (MapDB) this.comapi.getObject(mapName);
            if (mapdb == null) 
                return false;
            boolean nodeExists = false;

            nodeExists = this.dbXmlUtil.isNodeExist(this.userName, mapName);
            if( ( (mapProps != null) && (mapProps.size() > 0) ) || ( (criteria != null) && (criteria.size() > 0) ) ){
                mapdb.setProperties(mapProps);
                mapdb.setCriteriaProperties(criteria);
                printDebugMessage(NmsUtil.GetString("updateMapInDB. ")+ mapdb.getProperties());
                this.comapi.updateObject(mapdb);
            }
            if (nodeExists)
                return handleTreeUpdate(mapName, dispAttribs, parent, index);
            else
                return true;
        }

    /**
     * A non-empty dispAttribs first modifies the node, and a false from modifyNode stops before
     * any move. Then no parent and index -1 changes nothing. A parent with index -1 moves the node
     * under that parent. A parent with an index moves it to that position. An index without a
     * parent is ignored. Example: parent "Maps" and index 2 call moveNode(mapName, "All", "Maps",
     * 2).
     */
    private boolean handleTreeUpdate(String mapName, Properties dispAttribs, 
            String parent, int index) throws NmsStorageException, 
        UserTransactionException{
            printDebugMessage(NmsUtil.GetString("Tree Update. MapName : ")+ mapName +
                    NmsUtil.GetString(". Parent : ")+ parent +
                    NmsUtil.GetString(". Index : ")+ index +
                    NmsUtil.GetString(". Display Properties : ") + dispAttribs);

            if ((dispAttribs != null) && (dispAttribs.size() > 0)) {
                // This marker is added to the caller's own Properties object.
                dispAttribs.put("<UPDATE_ONLY>", "true");
                if (this.dbXmlUtil.modifyNode(mapName, this.userName, this.moduleName, dispAttribs, null) == false)
                    return false;
            }
            if ((parent == null) && (index == -1))
                return true;
            else if (index == -1)
                return this.dbXmlUtil.moveNode(mapName, this.userName, parent);
            else if (parent != null)
                return this.dbXmlUtil.moveNode(mapName, this.userName, parent, index);
            else
                return true; 
        }

    /*
     * Method to delete the Map from the database.
     */ 	
    boolean deleteMap(String mapName) throws NmsStorageException, UserTransactionException{
        String owner = null;
        String map = null;

        if (this.mapExists(mapName) == false)
            return false;

        // A name may carry its owner after a tab. "Lab\tbob" gives owner "bob" and tree node
        // "Lab", while the record is deleted under the full name. A name without a tab uses user
        // All.
        int index = mapName.indexOf("\t");
        String mName = mapName;
        if(index == -1)
            owner = this.userName;
        else{
            owner = mapName.substring(index + 1);
            map = mapName.substring(0, index);
            mName = map;
        }
        printDebugMessage(NmsUtil.GetString("deleteMapFromDB. ")+ mapName);
        // The record is deleted first. When there is no tree node the method still returns true.
        this.comapi.deleteMap(mapName);
        if(this.dbXmlUtil.isNodeExist(owner, mName)){
            String isDeviceView = NmsUtil.getParameter("DEVICE_VIEW");
            // With DEVICE_VIEW set to "true", it also removes the Events_ and Alerts_ nodes for
            // the map (user "mapCv", module named after the view). A failure on either is printed
            // and does not stop the map node's removal.
            if(isDeviceView != null && isDeviceView.equals("true")){
                // We need to remove the criteria for the Events and Alerts View.
                String[] customViews = {"Events","Alerts"};
                for(int i=0; i < customViews.length; i++){
                    try{
                        this.dbXmlUtil.removeNode(customViews[i]+"_"+mName, "mapCv", customViews[i], false);
                    }
                    catch(Exception e){
                        System.err.println(NmsUtil.GetString("Error removing the criteria for the device tab view :") 
                                +customViews[i]);
                    }
                }
            }
            printDebugMessage(NmsUtil.GetString("deleteMapNode. Map : ")+ mName + 
                    NmsUtil.GetString(". User : ") + owner +
                    NmsUtil.GetString(". ModuleName : ")+this.moduleName);
            // The method's result is the result of removing the tree node.
            return this.dbXmlUtil.removeNode(mName, owner, this.moduleName, false); 
        }
        else
            return true;
    }

    /*
     * Method to get the names of all the maps present in the database.
     */ 
    Vector getMapNames()throws NmsStorageException, UserTransactionException{
        return this.comapi.getMapNames();
    }

    /*
     * This method checks whether the map is a customMap or not.
     */
    boolean isCustomMap(String mapName) throws NmsStorageException, UserTransactionException{
        boolean flag = false;
        // equals is called on the returned type, so a null type throws NullPointerException
        // instead of giving false.
        String type = this.comapi.getMapType(mapName);
        if(type.equals(MapDB.CUSTOMMAP))
            flag = true;

        return flag;
    }

    /*
     * This method checks whether the map is a DefaultMap or not.
     */
    boolean isDefaultMap(String mapName) throws NmsStorageException, UserTransactionException{
        boolean flag = false;
        String type = this.comapi.getMapType(mapName);
        if(type.equals(MapDB.DEFAULTMAP))
            flag = true;

        return flag;
    }

    /*
     * Method to get the name of all the defaultMaps present in the database.
     */ 
    Vector getDefaultMapNames()throws NmsStorageException, UserTransactionException{
        return this.comapi.getDefaultMapNames();
    }

    /* 
     * Method to get the names of all the custom Maps present in the database.
     */ 
    Vector getCustomMapNames()throws NmsStorageException, UserTransactionException{
        return this.comapi.getCustomMapNames();
    }

    /* 
     * To check whether the map with the given name exists.
     */ 
    boolean mapExists(String mapName) throws NmsStorageException, UserTransactionException{
        boolean flag = false;
        // A map exists exactly when the store returns a non-null object for its name.
        MapDB map = (MapDB)this.comapi.getObject(mapName);
        if(map != null)
            flag = true;

        return flag;
    }


    /**
     * Wraps a TransactionException in a UserTransactionException that keeps its message and cause.
     */
    private Connection getConnection()throws UserTransactionException{
        try{
            return this.comapi.comtorel.relapi.getConnection();
        }catch(TransactionException te){
            throw new UserTransactionException(te.getMessage(), te);
        }
    }

/*
 * To get the map root node.
 */
    String getMapRootNodeID() throws NmsStorageException, UserTransactionException{
        // Prefers a node named "Maps" and otherwise asks for the user's root node. A storage error
        // is ignored, and a null from either path also becomes "Maps", so this never returns null.
        String parent = null;

        try{
            if(this.dbXmlUtil.isNodeExist(this.userName,"Maps")){
                parent = "Maps";
            }else{
                parent = this.dbXmlUtil.getRootNodeID(this.userName, null); 
            }
        }
        catch(NmsStorageException nmsex){
        }
        if(parent == null){
            parent = "Maps";
        }
        return parent;
    }

/*
 * This method checks for the validity of the index of the specified parent
 * before performing the operation.
 */
    int getValidIndex(String parent, int index)throws NmsStorageException, UserTransactionException{
        // Keeps index only when parent is non-null and 0 <= index <= the largest child index;
        // everything else becomes -1. Example: with a maximum of 4, index 4 is kept and index 5
        // becomes -1. If the lookup fails with any other exception, it is logged, maxIndex stays
        // -1 and the result is -1.
        if((index >= 0) && (parent != null)){
            int maxIndex = -1;
            try{
                maxIndex = (this.dbXmlUtil.getMaxChildIndex(this.userName,parent)); 
            }
            catch(NmsStorageException nse){
                throw nse;
            }
            catch(UserTransactionException ute){
                throw ute;
            }
            catch(Exception ee){
                NmsLogMgr.MAPERR.fail("Exception getting maxChildIndex for "+parent, ee);
            }
            if( (index>=0) && (index<= maxIndex)){
                return index;
            }
            else{
                return -1;
            }
        }
        else{
            return -1;
        }
    }

/*
 * This is a utility method that gets the parent node ID from the 
 * Display and Criteria properties props.
 */
    String getParentFromProps(Properties props) throws NmsStorageException, 
        UserTransactionException{
            // An empty or null set has no parent. parentNode is removed from props, while
            // parentMapKey is only read and stays. If parentNode is present, even as "null",
            // parentMapKey is never consulted.
            if((props == null) || (props.size() == 0))
                return null;

            String parent = (String) props.remove("parentNode");
            if(parent == null)
                parent = props.getProperty("parentMapKey");
            // "null" in any letter case means no parent. "Maps" is accepted without checking the
            // tree; any other id must exist as a node for user All.
            if((parent == null) || parent.equalsIgnoreCase("null"))
                return null;
            else if(parent.equals("Maps"))
                return parent;
            else{
                try{
                    if(this.dbXmlUtil.isNodeExist(this.userName, parent))
                        return parent;
                    else{
                        NmsLogMgr.MAPERR.fail("No such tree node "+parent, null);
                        return null;
                    }
                }
                catch(NmsStorageException nse){
                    throw nse;
                }
                catch(UserTransactionException ute){
                    throw ute;
                }
                catch(Exception exp){
                    NmsLogMgr.MAPERR.fail("Exception while validating whether the parent node "+parent+" exists", exp);
                    return null;
                }
            }
        }

/*
 * Gets the parent node ID from the Tree for a given node name.
 */ 
    String getParentNodeId(String mapName)throws NmsStorageException, UserTransactionException{
        String parentId = null;
        // Looks the parent up under user All, whatever owner the map has.
        parentId = this.dbXmlUtil.getParent(this.userName,mapName);

        return parentId;
    }

    /**
     * Returns null for a null or empty set. Otherwise it returns the display attributes, and as a
     * side effect removes display keys from mapProps.
     */
    public Properties getDisplayProperties(Properties mapProps, String operation){
        if((mapProps == null) || (mapProps.size() == 0))
            return null;

        return getDisplayAttributes(mapProps, operation);
    }	

    private void printDebugMessage(String message){
        // Logged at level 4 with the calling thread appended.
        NmsLogMgr.MAPUSER.log(message + "   "+ Thread.currentThread(), 4);
    }

    public boolean updateMapViewProperties(String viewName, Properties cvProp) throws NmsStorageException, 
        UserTransactionException{
            try {
                // A null cvProp with a named view removes that view node, passing "mapCv" as the
                // user. Otherwise the criteria are marked fromMap and saveMap and added under the
                // Events or Alerts module chosen by the name prefix. Any other prefix adds
                // nothing. Errors, including a null viewName, are printed, and every normal return
                // is true.
                if((cvProp == null) && (viewName != null)) {
                    return this.removeMapViewProperties(viewName,"mapCv");
                }else {
                    cvProp.setProperty("fromMap","true");
                    cvProp.setProperty("saveMap","true");
                    if(viewName.startsWith("Events_")){
                        this.dbXmlUtil.addNode(viewName,null,"mapCv","Events","Events",new Properties(),cvProp);
                    } else if(viewName.startsWith("Alerts_")) {
                        this.dbXmlUtil.addNode(viewName,null,"mapCv","Alerts","Alerts",new Properties(),cvProp);
                    }
                }
            }catch (Exception e) {
                System.err.println(NmsUtil.GetString("Problem in creating the device view") + viewName);
                e.printStackTrace();
            }
            return true;
        }//end of updateMapViewProperties()

        /**
         * This is a utility method to remove the Events or Alerts device view
         * node with the given name from the user's tree.
         * 
         * @param viewName
         * @param userName
         * @throws NmsStorageException
         * @throws UserTransactionException
         */
        public boolean removeMapViewProperties(String viewName,String userName) throws 
        NmsStorageException, UserTransactionException{

            try{
                // The module is the text before the first underscore, so "Events_Lab" gives
                // "Events". A name without an underscore makes substring throw, which is caught
                // and printed.
                String moduleName = viewName.substring(0, viewName.indexOf("_"));
                this.dbXmlUtil.removeNode(viewName, userName, moduleName, false); 
            }
            catch(Exception e){
                System.err.println(NmsUtil.GetString("Problem in removing the device view ") + viewName);
                e.printStackTrace();
            }
            return true;
        }//end of removeMapViewProperties()

        /**
         * This is utility method to remove and update Alert and Events custom views from Map database.
         */

        Properties removeTabCvProps(String mapName, Properties prop){
            String tabPanels = prop.getProperty("tabPanels");
            Properties cvProp = null;
            int alertCvCount = 0;
            int eventCvCount = 0;
            // Without tabPanels the properties come back untouched, including any EVENT-PROPS or
            // ALERT-PROPS.
            if(tabPanels == null){
                return prop;
            }
            // Device views count as on when DEVICE_VIEW is set to anything but "false". Entries
            // are split on commas without trimming, so " Alerts" matches neither case. Example:
            // "Events,Alerts,Events" creates Events_<map> and Alerts_<map>, and the third entry is
            // reported as a duplicate. A count rises only after a successful add, so a failed add
            // lets a later repeated entry try again.
            if(( NmsUtil.getParameter("DEVICE_VIEW") != null ) && ( ! NmsUtil.getParameter("DEVICE_VIEW").equals("false") ) ){
                String panelsArr[] = tabPanels.split(",");
                for(int i=0; i < panelsArr.length ; i++ ){
                    if(panelsArr[i].equals("Events")){
                        if(eventCvCount > 0){
                            System.err.println(MessageFormat.format(NmsUtil.GetString("Duplicate Entry found in tabPanels property for Events View for {0}"),new String[]{mapName}));
                        } else{
                            // EVENT-PROPS must hold a Properties object, because it is cast. When
                            // it is absent the view gets empty criteria.
                            cvProp = (Properties) prop.remove("EVENT-PROPS");
                            if(cvProp == null){
                                cvProp = new Properties();
                                System.out.println(NmsUtil.GetString("No Criteria specified for Events view setting it to default"));
                            }
                            try{
                                cvProp.setProperty("fromMap","true");
                                this.dbXmlUtil.addNode("Events_"+mapName,null,"mapCv","Events","Events",new Properties(),cvProp);
                                eventCvCount++;
                            }catch (Exception e) {
                                System.err.println(NmsUtil.GetString("Problem in creating the Events device view"));
                                e.printStackTrace();
                            }
                        }
                    }else if(panelsArr[i].equals("Alerts")){
                        if(alertCvCount > 0){
                            System.err.println(MessageFormat.format(NmsUtil.GetString("Duplicate Entry found in tabPanels property for Alerts View for {0}"),new String[]{mapName}));
                        } else {
                            cvProp = (Properties) prop.remove("ALERT-PROPS");
                            if(cvProp == null){
                                cvProp = new Properties();
                                System.out.println(NmsUtil.GetString("No Criteria specified for Alerts view setting it to default"));
                            }
                            try{
                                cvProp.setProperty("fromMap","true");
                                this.dbXmlUtil.addNode("Alerts_"+mapName,null, "mapCv","Alerts","Alerts", new Properties(),cvProp);
                                alertCvCount++;
                            }catch (Exception e) {
                                System.err.println(NmsUtil.GetString("Problem in creating the Alerts device view"));
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Leftover nested criteria sets are dropped so they never reach the stored record.
                // In this branch tabPanels itself is kept.
                if(prop.containsKey("EVENT-PROPS")){
                    prop.remove("EVENT-PROPS");
                }
                if(prop.containsKey("ALERT-PROPS")){
                    prop.remove("ALERT-PROPS");
                }
                return prop;
            }else{
                // With device views off, tabPanels and both criteria sets are all dropped and no
                // view nodes are created.
                prop.remove("tabPanels");
                if(prop.containsKey("EVENT-PROPS")){
                    prop.remove("EVENT-PROPS");
                }
                if(prop.containsKey("ALERT-PROPS")){
                    prop.remove("ALERT-PROPS");
                }
                return prop;
            }
        }//end of removeTabCvProps

}
