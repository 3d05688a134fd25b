/*
 * Keeps a tree of nodes for each user in the PanelTree table. Each row records its parent, its
 * module, its panel properties as JSON text, and the sibling it follows (PREVIOUSNODE, START for a
 * first child), so sibling order is a linked chain that arrangeChild rebuilds. Modules register a
 * NodeInterface that holds the view properties of their nodes; adds, modifications and removals go
 * through it before PanelTree rows and chain links are rewritten. Each change is then sent to the
 * per-user listeners and Observable notifiers. getInstance hands out one shared instance whose SQL
 * runs on getConnection, which prefers a ConnectionFetcher over the stored connection.
 */
package com.adventnet.nms.db.util;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.authentication.UserConfigListener;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.json.JSONObject;

/*
 * Maintains the PanelTree table.
 * If PureUtils.userBasedTree is true every user maintains an individual tree,
 * else all users share the same tree structure (stored under the user "All").
 * Notification types: 11 = node added, 13 = node deleted, 14 = node modified, 15 = node moved.
*/
public class DBXmlUtility implements UserConfigListener
{
    
    /**
     * Lets subclasses build an instance without a connection; it has none until setConnection or
     * setConnectionFetcher is called, and until then getConnection returns null.
     */
    protected DBXmlUtility()
    {
    }
    
    /**
     * One Observable notifier per user, created lazily when the first Observer of that user
     * registers; it stays null until then, so every reader checks it before use.
     */
    private Hashtable userNameVsTreeEventNotifier = null;
    /**
     * Used only while no ConnectionFetcher is set; repairConnection replaces it after an SQL
     * failure.
     */
    private Connection connection = null;
    /**
     * Module name to the NodeInterface the module registered; registering the same name again
     * replaces the earlier entry.
     */
    private Hashtable table = new Hashtable();
    /**
     * Static, so shared by every instance: user name to a Vector of DBXMLNodeListener. Listeners
     * kept under "All" are called for the changes of every user (see notifyTheListeners).
     */
    private static Hashtable listenerList = new Hashtable(1);
    
    /**
     * Called only from getInstance.
     */
    private DBXmlUtility(Connection con)
    {
        this.setConnection(con);
    }
    
        private static DBXmlUtility dbUtility = null;

        /**
         * Creates the single instance on the first call; the connection passed on any later call
         * is ignored, so setConnection must be used to change it. Synchronized so two first
         * callers cannot create two instances.
         */
        public static synchronized DBXmlUtility getInstance(Connection conn)
         {
                if(dbUtility == null){
                 dbUtility = new DBXmlUtility(conn);
                }
                return dbUtility;
        }
        /**
         * When true, each query helper commits the statement's connection itself, unless the
         * ConnectionFetcher reports an open transaction.
         */
        private boolean isSolidDB = false;
        
        //Values are checked for null (when required), single quotes, and spaces in node types
        protected void validate(String varName,Properties val,boolean checkForEmpty)throws NmsStorageException
        {
            // A null Properties is rejected only when checkForEmpty is set; an empty one passes
            // with no checks.
            if(checkForEmpty && val == null)
                throw new NmsStorageException("Value for "+val+" in "+varName+" can not be \"null\"" ,null);
            if(val != null && val.size()!=0)
            {
                Enumeration en = val.propertyNames();
                while(en.hasMoreElements())
                {
                    String key = (String)en.nextElement();
                    String prop = val.getProperty(key);
                    // Each value is checked under its own key as the name, so a key spelled
                    // nodetype in any case also rejects spaces in its value; keys themselves are
                    // not checked.
                    validate(key,prop,false);
                }
            }
        }
        protected void validate(String varName, String val, boolean checkForEmpty) throws NmsStorageException
        {
            if(checkForEmpty && val == null)
                throw new NmsStorageException("Value for "+varName+" can not be \"null\"" ,null);  
            // Blank or whitespace-only values skip both checks. A single quote anywhere fails,
            // e.g. it's. Spaces fail only when varName equals nodetype ignoring case, e.g. a type
            // of "Switch Group".
            if(val != null  && ! val.trim().equals(""))
            {
                if(val.indexOf("'")!=-1)
                    throw new NmsStorageException("Value for "+varName+" can not contain invalid char Single Quote : "+val,null);  
                else if((varName.equalsIgnoreCase("nodetype")) && (val.indexOf(" ")!=-1))
                     throw new NmsStorageException("Value for NODETYPE can not contain space : "+val,null);     
            }
        }
    public void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Runs a parameterised update and returns the row count; the statement is closed in finally.
     * On SQLException the connection is repaired before the failure is rethrown as
     * NmsStorageException, so later calls made without a ConnectionFetcher use a fresh connection.
     */
    private int executeUpdate(String sql, Object[] params)throws NmsStorageException,UserTransactionException
    {
        PreparedStatement statement = null;
        Connection conn = getConnection();
        try
        {
            statement = conn.prepareStatement(sql);
            setParameters(statement, params);
            int count = statement.executeUpdate();
            return count;
        }
        catch(SQLException s)
        {
            repairConnection(conn,s);
            throw new NmsStorageException(s.getMessage() ,  s);
        }
        finally
        {
            try
            {
                // Inside a transaction the commit is skipped, so the transaction decides when the
                // change becomes durable.
                if(isSolidDB)
                {
                    if(!isInTransaction())
                        statement.getConnection().commit();
                }
                if(statement!=null)statement.close();
            }
            catch(Exception exx){}
        }
    }

    //No finally block closing the statement shall be done here
    private Statement execute(String sql, Object[] params)throws NmsStorageException,UserTransactionException
    {
        // Returns the statement still open so the caller can read getResultSet(). The caller must
        // close both the result set and the statement, which is why no finally block closes it
        // here. It is closed only when execution fails.
        PreparedStatement statement = null;
        Connection conn = getConnection();
        try
        {
            statement = conn.prepareStatement(sql);
            setParameters(statement, params);
            statement.execute();
            return statement;
        }
        catch(SQLException s)
        {
            try
            {
                repairConnection(conn,s);
                statement.close();
            }catch(Exception e){}
            throw new NmsStorageException(s.getMessage() , s);
        }
    }

    private void setParameters(PreparedStatement statement, Object[] params) throws SQLException
    {
        // Binds every parameter as a string, in order, from index 1. String.valueOf turns null
        // into the text "null" and a JSONObject into its JSON text; this is how panel properties
        // reach PANELPROPS.
        for(int i = 0; params != null && i < params.length; i++)
            statement.setString(i + 1, String.valueOf(params[i]));
    }

    /**
     * When set, getConnection and isInTransaction both defer to it instead of the stored
     * connection.
     */
    private ConnectionFetcher connectionFetcher = null;

    public void setConnectionFetcher(ConnectionFetcher conn)
    {
        connectionFetcher = conn;
    }
    
    //Try to share the connection.
    protected Connection getConnection()throws UserTransactionException
    {
        // The fetcher is asked anew on every call, and a TransactionException becomes
        // UserTransactionException. Without a fetcher the stored connection is returned, which may
        // be null.
        Connection con = null;
        if(connectionFetcher != null){
            try{
                con = connectionFetcher.getConnection();
            }
            catch(TransactionException er){
                throw new UserTransactionException(er.getMessage(),er);
            }
        }else con = connection;
        return con;
    }

    public boolean isInTransaction()
    {
        // Without a ConnectionFetcher no transaction is ever reported, so the isSolidDB commits in
        // the helpers are not suppressed.
        if(connectionFetcher == null){
            return false;
        }else return connectionFetcher.isInTransaction();
    }
        
    /**
    *  Contains code for update table / update , delete 
    *   operations with a basic error checking
    */
    
    private int executeUpdate(String sql)throws NmsStorageException,UserTransactionException
    {
        // Same flow as the parameterised executeUpdate, but the SQL is run as given, so any values
        // must already be in the text.
        Statement statement = null;
        Connection conn = getConnection();
        try
        {
            statement = conn.createStatement();
            int count = statement.executeUpdate(sql);
            return count;
        }
        catch(SQLException s)
        {
            repairConnection(conn,s);
            throw new NmsStorageException(s.getMessage() ,  s);
        }
        finally
        {
            try
            {
                if(isSolidDB)
                {
                    if(!isInTransaction())
                        statement.getConnection().commit();
                }
                if(statement!=null)statement.close();
            }
            catch(Exception exx){}
        }
    }
    
    //No finally block closing the statement shall be done here
    private Statement execute(String sql)throws NmsStorageException,UserTransactionException
    {
        // Same ownership rule as the parameterised execute: the caller closes the returned
        // statement and its result set.
        Statement statement = null;
        Connection conn = getConnection();
        try
        {
            statement = conn.createStatement();
            statement.execute(sql);
            return statement;
        }
        catch(SQLException s)
        {
            try
            {
                repairConnection(conn,s);
                statement.close();
            }catch(Exception e){}
            throw new NmsStorageException(s.getMessage() , s);
        }
    }
    
    // Clients call this method to register their node Interface   
    public void registerObjectForTable(String moduleName , NodeInterface nodeInterface)
    {
        // The NodeInterface is stored first, so addViewsOfUserTrees below and later update calls
        // can find it by module name.
        table.put(moduleName,nodeInterface);
        // Existing users under rootDir/users get this module's views from their Tree.xml at once.
        // listFiles returns null when the folder is missing, and addViewsOfUserTrees accepts that.
        addViewsOfUserTrees(moduleName,nodeInterface,new File(PureUtils.rootDir + "users").listFiles());
        UserConfigAPI userConfig = (UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
        // Registration with UserConfigAPI repeats on every module registration, so users added
        // later reach update. When the API is absent nothing is registered and only existing users
        // are served; a RemoteException is only printed.
        try
        {
            if(userConfig != null)
                userConfig.registerForUpdates(this);
        }
        catch(RemoteException e)
        {
            System.err.println("The views of the users added from now on will not be made: " + e.getMessage());
        }
    }    
    
    /**
     * A user added (typeOfOperation 1) gets the views of its tree's nodes of each registered
     * module, as the users of the home get them when the modules register.
     */
    public void update(Properties userProperties, int typeOfOperation)
    {
        // Only operation type 1, a user added, is handled.
        if(typeOfOperation != 1)
            return;
        // The new user's folder is wrapped in a one-element array, so the routine that serves
        // every user at registration also serves this single user.
        File[] user = {new File(PureUtils.rootDir + "users", userProperties.getProperty("userName"))};
        for(Enumeration modules = table.keys(); modules.hasMoreElements();)
        {
            String moduleName = (String)modules.nextElement();
            addViewsOfUserTrees(moduleName, (NodeInterface)table.get(moduleName), user);
        }
    }
    
    /**
     * Gives each user of the given folders (users/&lt;user&gt;/Tree.xml) who has none of the module's views
     * of its tree the views of the module's nodes, made by the module's NodeInterface from the
     * node's attributes as when the trees are loaded (updateNode), parents before their children.
     */
    private void addViewsOfUserTrees(String moduleName, NodeInterface nodeInterface, File[] users)
    {
        // users may be null or hold plain files. Only entries that contain a Tree.xml file are
        // processed, and the folder name is used as the user name.
        for(int i = 0; users != null && i < users.length; i++)
        {
            File tree = new File(users[i], "Tree.xml");
            if(!tree.isFile())
                continue;
            String userName = users[i].getName();
            Vector nodes = new Vector();
            // Tree.xml is parsed again for each module processed. Only this module's nodes are
            // kept, in document order.
            addModuleNodes(new XMLDataReader(tree.getPath(), false).getRootNode(), null, moduleName, nodes);
            boolean hasView = false;
            // A probe: if getNodeAttributes succeeds for any one node, the views were made before
            // and the whole user is skipped; a NmsStorageException means that node has no view
            // yet. Example: three nodes where the second answers give hasView true, and no
            // updateNode runs.
            for(int j = 0; j < nodes.size() && !hasView; j++)
            {
                try
                {
                    nodeInterface.getNodeAttributes(((Properties)nodes.elementAt(j)).getProperty("ID"), userName);
                    hasView = true;
                }
                catch(NmsStorageException notThere){}
            }
            // Runs only when no probe succeeded. A failure on one node is printed, and the
            // remaining nodes still get their views.
            for(int j = 0; j < nodes.size() && !hasView; j++)
            {
                Properties attributes = (Properties)nodes.elementAt(j);
                try
                {
                    nodeInterface.updateNode(attributes.getProperty("ID"), userName, attributes);
                }
                catch(NmsStorageException e)
                {
                    System.err.println("The view " + attributes.getProperty("ID") + " of user " + userName + " could not be made: " + e.getMessage());
                }
            }
        }
    }

    /** The attributes of the module's nodes under parent, each with its PARENT, parents first. */
    private void addModuleNodes(XMLNode parent, String parentId, String moduleName, Vector nodes)
    {
        // A null parent, such as a missing root, yields no nodes.
        Vector children = parent == null ? new Vector() : parent.getChildNodes();
        for(int i = 0; i < children.size(); i++)
        {
            XMLNode child = (XMLNode)children.elementAt(i);
            // Text and other non-element children are skipped.
            if(child.getNodeType() != XMLNode.ELEMENT)
                continue;
            Properties attributes = new Properties();
            // The attributes are copied into a new Properties, so adding PARENT does not change
            // the parsed node.
            attributes.putAll(child.getAttributeList());
            // Top-level elements get no PARENT. Every other element gets the ID of the element it
            // sits in, even when that element belongs to another module.
            if(parentId != null)
                attributes.setProperty("PARENT", parentId);
            if(moduleName.equals(attributes.getProperty("MODULE-NAME")))
                nodes.addElement(attributes);
            // The recursion covers every element, not only the module's, so a module node nested
            // under another module's node is still found. The child's ID becomes the parent id for
            // the level below.
            addModuleNodes(child, attributes.getProperty("ID"), moduleName, nodes);
        }
    }
    
    //All views register their DBXMLNodeListener specific to their operations.
    public void registerForUpdates(String userName , DBXMLNodeListener listener)
    {
        // A null user registers nothing.
        if(userName == null)return ;
            // Observers go to one Observable per user, made by reflection on the user's first
            // observer and reused for that user's later observers.
            if(listener instanceof Observer)
            {
                Observable treeEventNotifier = null;
                if(userNameVsTreeEventNotifier != null)
                    treeEventNotifier = (Observable)userNameVsTreeEventNotifier.get(userName);
                if(treeEventNotifier == null)
                {
                    treeEventNotifier = (Observable)getObjectInstance("com.adventnet.nms.db.util.TreeEventNotifier");
                    if(treeEventNotifier != null)
                    {    
                        if(userNameVsTreeEventNotifier == null)
                            userNameVsTreeEventNotifier = new Hashtable(5 , 5f);
                        userNameVsTreeEventNotifier.put(userName,treeEventNotifier);
                    }
                }
                // When the notifier class cannot be instantiated, the observer falls through and
                // is kept in the plain listener list like any other listener.
                if(treeEventNotifier != null)
                {
                    treeEventNotifier.addObserver((Observer)listener);
                    return ;
                }
            }
            // Other listeners are stored per user in the static list, at most once each. A
            // listener registered under "All" is called for the changes of every user.
            Vector listeners = null;
            if(( listeners = (Vector)listenerList.get(userName)) == null)
            {
                listeners = new Vector(1);
                listenerList.put(userName,listeners);                
            }
            if( ! listeners.contains(listener))
                listeners.addElement(listener);
    }
    
    /**
     * IMPORTANT TO CALL THIS METHOD before closing the view for the user.
     * @param  userName associated to the view which needs to be disposed for receiving notifications 
     * this does not physically delete any nodes of this user.
     *
     */
    public void deRegisterForUpdates(String userName,DBXMLNodeListener listener)
    {
        if(userName == null)return ;
        Vector listeners = null;
        // The listener is removed from both places, because registerForUpdates may have put it in
        // either; an unknown user or listener changes nothing.
        if((listeners = (Vector)listenerList.get(userName)) != null)
            listeners.removeElement(listener);
        if(listener instanceof Observer)
        {
            if(userNameVsTreeEventNotifier != null)
            {
                Observable treeEventNotifier = (Observable)userNameVsTreeEventNotifier.get(userName);
                if(treeEventNotifier != null)
                    treeEventNotifier.deleteObserver((Observer)listener);
            }
        }
    }
    
    /**
     * Sends one change out in three steps: the user's listeners, the listeners kept under "All",
     * then the Observable notifiers. Type 13 (deleted) sends empty props because the node is gone.
     * Other types send the node's merged attributes plus NODE-INDEX. A failure while gathering
     * them is printed, and the event is still delivered with whatever props were collected.
     */
    public void notifyTheListeners(String userName, int type, String nodeId, String parent)
    {    
        if(userName == null)return ;
        Properties props = new Properties();
        try                            //gets the panel and view properties of the node
        {
            if(type!=13)
            {
                // getAllAttributes replaces the empty Properties. If it throws, props stays empty;
                // if only getNodeIndex throws, props lacks NODE-INDEX.
                props = getAllAttributes(userName,nodeId);
                int nInd=getNodeIndex(userName,nodeId,parent);
                String nodeIndex=Integer.toString(nInd);
                props.setProperty("NODE-INDEX",nodeIndex);
            }
        }catch(Exception e ){e.printStackTrace();}    
        Vector listeners = (Vector)listenerList.get(userName);
        if(listeners != null)
        {        
            Enumeration e = listeners.elements();
            while(e.hasMoreElements())
            {        
                DBXMLNodeListener nodeListener = (DBXMLNodeListener) e.nextElement();
                // Plain listeners get only the user, type, id and parent, never the props.
                nodeListener.update(userName , type , nodeId , parent);
            }        
        }

        Vector nodeListeners = (Vector)listenerList.get("All");            
        if(nodeListeners != null)
        {
            Enumeration e = nodeListeners.elements();
            while(e.hasMoreElements())
            {
                DBXMLNodeListener nodeListener = (DBXMLNodeListener) e.nextElement();
                nodeListener.update(userName , type , nodeId , parent);
            }
        }

        if(userNameVsTreeEventNotifier != null)
        {
            // In a per-user tree, or for a change by an ordinary user, only that user's notifier
            // and the "All" notifier hear it. In a shared tree a change under "All" belongs to
            // everyone, so the else branch notifies every registered user's notifier.
            if(PureUtils.userBasedTree || ! userName.equals("All"))
            {
                Observable treeEventNotifier = (Observable)userNameVsTreeEventNotifier.get(userName);
                if(treeEventNotifier != null)
                {
                    // Observers receive a five-item Vector in this order: user name, Integer type,
                    // node id, parent, props. The same layout is used in every branch and in the
                    // five-argument overload.
                    Vector notificationObj = new Vector();
                    notificationObj.addElement(userName);
                    notificationObj.addElement(new Integer(type));
                    notificationObj.addElement(nodeId);
                    notificationObj.addElement(parent);
                    notificationObj.addElement(props);
                    treeEventNotifier.notifyObservers(notificationObj);
                }
                Observable treeNotifier = (Observable)userNameVsTreeEventNotifier.get("All");
                // The "All" notifier is skipped when the user is "All" itself, so it is not told
                // twice.
                if( treeNotifier != null && ! userName.equals("All"))
                {
                    Vector notificationObj = new Vector();
                    notificationObj.addElement(userName);
                    notificationObj.addElement(new Integer(type));
                    notificationObj.addElement(nodeId);
                    notificationObj.addElement(parent);
                    notificationObj.addElement(props);
                    treeNotifier.notifyObservers(notificationObj);
                }
            }
            else
            {
                // Example: notifiers exist for "All", u1 and u2. A change for "All" reaches all
                // three, and each Vector carries that notifier's own key as the user name.
                Enumeration eValue = userNameVsTreeEventNotifier.keys();
                while(eValue.hasMoreElements())
                {
                    userName = (String) eValue.nextElement();
                    Observable treeEventNotifier = (Observable)userNameVsTreeEventNotifier.get(userName);
                    if(treeEventNotifier != null)
                    {
                        Vector notificationObj = new Vector();
                        notificationObj.addElement(userName);
                        notificationObj.addElement(new Integer(type));
                        notificationObj.addElement(nodeId);
                        notificationObj.addElement(parent);
                        notificationObj.addElement(props);
                        treeEventNotifier.notifyObservers(notificationObj);
                    }
                }
            }
        }
    }
        
        /**
         * Passes caller-supplied props to the user's notifier only. No database lookup is made,
         * plain listeners are not called and nothing goes out under "All".
         */
        public void notifyTheListeners(String userName, int type, String nodeId, String parent, Properties props)
        {    
            if(userName == null)return ;
            if(userNameVsTreeEventNotifier != null)
            {
                Observable treeEventNotifier = (Observable)userNameVsTreeEventNotifier.get(userName);
                if(treeEventNotifier != null)
                {
                    Vector notificationObj = new Vector(4);
                    notificationObj.addElement(userName);
                    notificationObj.addElement(new Integer(type));
                    notificationObj.addElement(nodeId);
                    notificationObj.addElement(parent);
                    notificationObj.addElement(props);
                    treeEventNotifier.notifyObservers(notificationObj);
                }
            }
        }
    

    /**
     * Adds the node outside the tab-view path.
     */
    public boolean addNode(String nodeId,String nodeType,String userName,String parent,String moduleName,Properties panelProperties,Properties viewProperties)throws NmsStorageException,UserTransactionException
    {
        return addNode(nodeId,nodeType,userName,parent,moduleName,panelProperties,viewProperties,false);
    }
    //To Insert a Node
    public boolean addNode(String nodeId,String nodeType,String userName,String parent,String moduleName,Properties panelProperties,Properties viewProperties,boolean isTabView)throws NmsStorageException,UserTransactionException
    {
        String sql = "";
        boolean result = false;
        Statement statement = null;
        ResultSet resultSet = null;
        String previousNode=null;
        
        // nodeType, viewProperties and the position may be missing; the id, user, parent, module
        // and panel properties must be present.
        validate("nodeId",nodeId,true);
        validate("nodeType",nodeType,false);
        validate("userName",userName,true);
        validate("parent",parent,true);
        validate("moduleName",moduleName,true);
        validate("panelProperties",panelProperties,true);
        validate("viewProperties",viewProperties,false);
        
        // In a shared tree a node is added only under a parent the user owns itself, since
        // isNodeExistsForUser does not fall back to "All". Otherwise false is returned without an
        // error. MapDB nodes skip this check.
        if(((PureUtils.userBasedTree)==false)&& (! moduleName.equals("MapDB")))
        {
            boolean parentExists=isNodeExistsForUser(parent,userName);
            if(!parentExists)
                return result;
        }
        // A missing type is derived one level below the parent's, e.g. a parent of LEVEL-2 gives
        // LEVEL-3.
        if((nodeType == null)||(nodeType.equals("")))
            nodeType = getNodeType(userName,parent);
        
        String pos=null;
        // NODE-INDEX picks the position. Absent or empty, the node goes after the last child; a
        // number places it at that index, e.g. 0 makes it the first child; a non-numeric value
        // throws NumberFormatException. The key stays in panelProperties and is stored with them.
        if((panelProperties!=null)&&(panelProperties.containsKey("NODE-INDEX")))
        {
            pos=(String)panelProperties.get("NODE-INDEX");
        }
        if(pos==null)
        {
            previousNode = getLastChild(userName,parent);
        }
        else if(! pos.equals(""))
        {
            int nodeIndex=Integer.parseInt(pos);
            previousNode=getPreviousNodeForNodeIndex(userName,parent,nodeIndex); //to add node in DB for node-index 0 and to insert node in between another two nodes
        }
        else
        {
            previousNode = getLastChild(userName,parent);
        }
        // In a per-user tree a node added to "All" is also added to every user that has rows in
        // PanelTree. The previous node computed from the "All" tree is reused as it is for each
        // user.
        if (userName.equals("All")&&(PureUtils.userBasedTree))
        {
            Vector temp = new Vector();
             sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
            getConnection();
            try {
       statement = execute(sql);
       resultSet = statement.getResultSet();
       while (resultSet.next ())
                temp.addElement(resultSet.getString (1));
            }
             catch (SQLException createAllUserList)
       {
                 throw new NmsStorageException(createAllUserList.getMessage(),createAllUserList);
            }
            finally
           {
                try
                { 
                   if (resultSet != null)
                      resultSet.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
           }
            Enumeration e = temp.elements();
            Properties backUpProps = null;
            // insertNewNode may add keys to viewProperties (isTabView or <MODULE>), so a clone
            // taken before the loop restores it after each user. panelProperties is not restored
            // and is shared by all the inserts.
            if (viewProperties != null)
                backUpProps = (Properties) viewProperties.clone();

            while(e.hasMoreElements())
            {
                String user = (String)e.nextElement();
                boolean insertion = false;
                // Tab views are inserted without notifying listeners, both here and for the named
                // user below.
                if(isTabView){
                    insertion = insertNewNode(user,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true,isTabView);
                    if(backUpProps !=null)
                    {
                        viewProperties = (Properties) backUpProps.clone();
                    }
                }
                else{
                    insertion = insertNewNode(user,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
                    if(insertion)
                    {
                        notifyTheListeners(user,11,nodeId,parent);
                    }
                    if(backUpProps !=null)
                    {
                        viewProperties = (Properties) backUpProps.clone();
                    }
                }
            }
        }
        // The named user gets the node last, after the copies.
        if(isTabView)
        {
            result = insertNewNode(userName,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true,isTabView);
            return result;
        }else{
            result = insertNewNode(userName,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
            if(result)
            {
                 notifyTheListeners(userName,11,nodeId,parent);
            }
             return result;
        }
    }
    /**
     * Same flow as addNode with the position given directly. nodeIndex goes through
     * getPreviousNodeForNodeIndex, so an index outside 0..childCount-1 places the node after the
     * last child. The parent is checked by that call rather than up front, and there is no
     * tab-view path.
     */
    public boolean insertNode(String nodeId,String nodeType,String userName,String parent,int  nodeIndex,String moduleName,Properties panelProperties,Properties viewProperties)throws NmsStorageException,UserTransactionException
    {
        String sql = "";
        boolean result = false;
        Statement statement = null;
        ResultSet resultSet = null;
        String previousNode=null;
        
        validate("nodeId",nodeId,true);
        validate("nodeType",nodeType,false);
        validate("userName",userName,true);
        validate("moduleName",moduleName,true);
        validate("Panel Properties",panelProperties,true);
        validate("ViewProperties",viewProperties,false);
        
        if(((PureUtils.userBasedTree)==false)&& (! moduleName.equals("MapDB")))
        {
            boolean parentExists=isNodeExistsForUser(parent,userName);
            if(!parentExists)
                return result;
        }
        if((nodeType == null)||(nodeType.equals("")))
            nodeType = getNodeType(userName,parent);
        
        // Example: children A, B, C with nodeIndex 1 give A, so the new node goes between A and B
        // and takes index 1.
        previousNode=getPreviousNodeForNodeIndex(userName,parent,nodeIndex);


        // Per-user tree: the node is copied to every other user exactly as in addNode, with
        // viewProperties restored after each insert.
        if (userName.equals("All")&&(PureUtils.userBasedTree))
        {
            Vector temp = new Vector();
             sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
            try {
       statement = execute(sql);
       resultSet = statement.getResultSet();
       while (resultSet.next ())
                temp.addElement(resultSet.getString (1));
            }
             catch (SQLException createAllUserList)
       {
                 throw new NmsStorageException(createAllUserList.getMessage(),createAllUserList);
            }
            finally
           {
                try
                { 
                   if (resultSet != null)
                      resultSet.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
           }
            Enumeration e = temp.elements();
            Properties backUpProps = null;
            if (viewProperties != null)
                backUpProps = (Properties) viewProperties.clone();

            while(e.hasMoreElements())
            {
                String user = (String)e.nextElement();
                        boolean insertion = insertNewNode(user,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
                        if(insertion)
                        {
                            notifyTheListeners(user,11,nodeId,parent);
                        }
                        if(backUpProps !=null)
                    {
                          viewProperties = (Properties) backUpProps.clone();
                    }
            }
        }
        result = insertNewNode(userName,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
        if(result)
        {
            notifyTheListeners(userName,11,nodeId,parent);
            
        }
        return result;
    }
    
    //createNode inserts a node irrespective of the shared/independent nature of the tree.
    public boolean createNode(String nodeId,String nodeType,String userName,String parent,String previousNode,String moduleName,Properties panelProperties,Properties viewProperties)throws NmsStorageException,UserTransactionException
    {            
        String sql = "";
        boolean result = false;
        Statement statement = null;
        ResultSet resultSet = null;
        
        validate("nodeId",nodeId,true);
        validate("nodeType",nodeType,false);
        validate("userName",userName,true);
        validate("parent",parent,true);
        validate("previousNode",previousNode,false);
        validate("moduleName",moduleName,true);
        validate("Panel Properties",panelProperties,true);
        validate("ViewProperties",viewProperties,false);
        // Unlike addNode, no parent-existence check is made and an explicit previousNode is used
        // as given; null means after the last child.
        if((nodeType == null)||(nodeType.equals("")))
            nodeType = getNodeType(userName,parent);
        if(previousNode == null)
        previousNode = getLastChild(userName,parent);
        // A node created for "All" is copied to every other user whatever PureUtils.userBasedTree
        // says.
        if (userName.equals("All"))
        {
            Vector temp = new Vector();
            sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
            try 
            {
                statement = execute(sql);
                resultSet = statement.getResultSet();
                while (resultSet.next ())
                   temp.addElement(resultSet.getString (1));
            }
            catch (SQLException createAllUserList)
            {
                throw new NmsStorageException(createAllUserList.getMessage(),createAllUserList);
            }
            finally
           {
                try
                { 
                   if (resultSet != null)
                      resultSet.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
           }
            Enumeration e = temp.elements();
            Properties backUpProps = null;
            if (viewProperties != null)
                backUpProps = (Properties) viewProperties.clone();

            while(e.hasMoreElements())
            {
                String user = (String)e.nextElement();
                boolean insertion = insertNewNode(user,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
                if(insertion)
                {
                    notifyTheListeners(user,11,nodeId,parent);
                }
                if(backUpProps !=null)
                {
                    viewProperties = (Properties) backUpProps.clone();
                }
            }
        }
        result = insertNewNode(userName,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProperties,true);
        if(result)
        {
            notifyTheListeners(userName,11,nodeId,parent);
        }
        return result;
    }
    
    /**
     * Removes a node for a user and notifies type 13. With deleteAllChild false, only the node
     * goes and its children move up to its parent first. With true, removeOneNode removes the
     * whole subtree. Returns false, with no notification, when nothing was removed for the named
     * user.
     */
    public boolean removeNode(String nodeId,String userName,String moduleName,boolean deleteAllChild)throws NmsStorageException,UserTransactionException
    {
        boolean result = false;
        String sql = "";
        String parent = "";
        Statement statement = null;
        ResultSet resultSet = null;
        String deletedParent = null;
        String nodeType = null;
        String childId = null;
        String prevNode = null;
        Properties attrbList = new Properties();
        
        validate("nodeId", nodeId, true);
        validate("userName", userName, true);
        validate("moduleName",moduleName,true);
        
        // mapCv nodes whose id starts with the module name and an underscore live only in the
        // module's NodeInterface (see insertNewNode). Their removal goes straight there, with no
        // listener notification.
        if(userName.equals("mapCv")&& ( nodeId.startsWith(moduleName+"_") ))
        {
            result  = removeOneNode(nodeId,userName,moduleName);
            return result;
        }
        // In a shared tree a node owned by "All" is removed as "All", and removeOneNode then
        // deletes it for every user.
        if (((PureUtils.userBasedTree)==false) && (!userName.equals("All")))
        {
            if(isNodeExistsForUser(nodeId,"All"))
            {
                userName="All";
            }
        }
        if(! deleteAllChild)            //for deleting only the root node
        {
            
             // If no row matches, nodeType stays null and updateChildNodes' validation throws
             // NmsStorageException, so removing an unknown node this way fails.
             sql = "select PARENT,NODETYPE,PREVIOUSNODE from PanelTree where USERNAME=? and NODEID=?";
             try 
            {
                statement = execute(sql, new Object[]{userName, nodeId});
                resultSet = statement.getResultSet();
                if (resultSet.next ())
                {
                    parent = resultSet.getString (1); 
                    nodeType = resultSet.getString(2);
                    prevNode = resultSet.getString(3);
                }
            }
            catch (SQLException e) { 
                throw new NmsStorageException(e.getMessage() , e);
            }
            finally
            {
                try
                { 
                   if (resultSet != null)
                      resultSet.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
           }

            //the children of the deleted node get its parent, node type and previous node
            updateChildNodes(userName,parent,nodeType,prevNode,nodeId);

            // Each user's copy has its own chain, so that user's parent, type and previous node
            // are read before the copy is relinked and removed.
            if (userName.equals("All")&&(PureUtils.userBasedTree))
            {
                    Vector temp = new Vector();
                    sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
                    try 
                    {
                        statement = execute(sql);
                        resultSet = statement.getResultSet();
                        while (resultSet.next ())
                            temp.addElement(resultSet.getString (1));
                    }
                    catch (SQLException removeAllUserList)
                    {
                        throw new NmsStorageException(removeAllUserList.getMessage(),removeAllUserList);
                    }
                    finally
                    {
                        try
                        { 
                           if (resultSet != null)
                              resultSet.close();
                           if(isSolidDB){
                              if(!isInTransaction())
                                  statement.getConnection().commit();
                           }
                           if(statement != null)statement.close();
                         }catch(Exception e){} 
                    }
                    Enumeration e = temp.elements();
                    while(e.hasMoreElements())
                    {
                        String user = (String)e.nextElement();
                        sql = "select PARENT,NODETYPE,PREVIOUSNODE from PanelTree where USERNAME=? and NODEID=?";
                        try 
                        {
                           statement = execute(sql, new Object[]{user, nodeId});
                           resultSet = statement.getResultSet();
                           if (resultSet.next ())
                           {            
                               parent = resultSet.getString (1); 
                               nodeType = resultSet.getString(2);
                               prevNode = resultSet.getString(3);
                            }
                        }
                    catch (SQLException eAll) { 
                        throw new NmsStorageException(eAll.getMessage() , eAll);
                    }
                    finally
                    {
                        try
                        { 
                           if (resultSet != null)
                              resultSet.close();
                           if(isSolidDB){
                              if(!isInTransaction())
                                  statement.getConnection().commit();
                           }
                           if(statement != null)statement.close();
                         }catch(Exception efinnaly){} 
                   }
                        
                        updateChildNodes(user,parent,nodeType,prevNode,nodeId);
                        result  = removeOneNode(nodeId,user,moduleName);
                        if(result)
                            notifyTheListeners(user,13,nodeId,parent);
                    }
            }
            
            // The named user's node is removed after the other users' copies.
            result  = removeOneNode(nodeId,userName,moduleName);
        }
        else 
        {
            // The parent is read before removal, because the row is gone afterwards and listeners
            // still need it.
            parent = getParent(userName,nodeId);    
            if (userName.equals("All")&&(PureUtils.userBasedTree))
            {
                    Vector temp = new Vector();
                    sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
                    try 
                    {
                        statement = execute(sql);
                        resultSet = statement.getResultSet();
                        while (resultSet.next ())
                            temp.addElement(resultSet.getString (1));
                    }
                    catch (SQLException removeAllUserList)
                    {
                        throw new NmsStorageException(removeAllUserList.getMessage(),removeAllUserList);
                    }
                    finally
                    {
                        try
                        { 
                           if (resultSet != null)
                              resultSet.close();
                           if(isSolidDB){
                              if(!isInTransaction())
                                  statement.getConnection().commit();
                           }
                           if(statement != null)statement.close();
                         }catch(Exception e){} 
                    }
                    Enumeration e = temp.elements();
                    while(e.hasMoreElements())
                    {
                        String user = (String)e.nextElement();
                        result  = removeOneNode(nodeId,user,moduleName);
                        if(result)
                            notifyTheListeners(user,13,nodeId,parent);
                    }
            }
            result  = removeOneNode(nodeId,userName,moduleName);
        }
        if(!result)
            return result;
        notifyTheListeners(userName,13,nodeId,parent);
        return result;
    }
    
    /**
     * Returns the id this node follows, START for a first child, or null when the user has no such
     * row. Unlike getParent, it never reads "All" rows.
     */
    public String getPreviousNode(String userName,String id)throws NmsStorageException,UserTransactionException
    {
        validate("userName",userName,true);
        validate("id",id,true);
        
        String sqlusers = "select PREVIOUSNODE from PanelTree where NODEID = ? and USERNAME=?"; 
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{id, userName});
            rs = stmt.getResultSet();
            String result = null;
            if(rs.next())
                result = rs.getString(1);
            return result;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }
     /**
      * In a shared tree an ordinary user also sees "All" rows. The first matching row wins, and
      * null means there is no row.
      */
     public String getParent(String userName,String id)throws NmsStorageException,UserTransactionException
    {
         validate("userName",userName,true);
         validate("id",id,true);
         
         String sqlusers = "";
         if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
         {
             sqlusers = "select PARENT from PanelTree where NODEID = ? and USERNAME in(?,'All')";
         }
         else
         {
            sqlusers = "select PARENT from PanelTree where NODEID = ? and USERNAME=?";
         }
         Statement stmt = null;
         ResultSet rs = null;
        try
        {
             stmt = execute(sqlusers, new Object[]{id, userName});
            rs = stmt.getResultSet();
             String result = null;
             if(rs.next())
                result = rs.getString(1);
             return result;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }
    //Modifies the view properties through the module's NodeInterface and the panel properties in PanelTree
   public boolean modifyNode(String nodeId,String userName,String moduleName, Properties panelProperties, Properties viewProperties) 
         throws NmsStorageException, UserTransactionException
    { 
        validate("nodeId", nodeId, true);
        validate("userName", userName, true);
        validate("moduleName", moduleName, true);
        validate("panelProperties", panelProperties, false);
        validate("viewProperties", viewProperties, false);
       
        Statement statement = null;
        ResultSet resultSet = null;
        boolean result = false;
        // In a shared tree a change to a node of "All" is applied to the "All" row, which ordinary
        // users also see.
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            if(isNodeExistsForUser(nodeId,"All"))
            {
                userName="All";
            }
        }

        // Per-user tree: each user's copy is modified as well. updatePropTable removes
        // <UPDATE_ONLY> from the Properties it receives, so each user gets a fresh clone of the
        // panel properties, and viewProperties is restored from a backup after each call.
        if (userName.equals("All")&&(PureUtils.userBasedTree))
        {
            Vector temp = new Vector();
            String sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
            try 
            {
                statement = execute(sql);
                resultSet = statement.getResultSet();
                while (resultSet.next ())
                   temp.addElement(resultSet.getString (1));
            }
            catch (SQLException createAllUserList)
            {
                throw new NmsStorageException(createAllUserList.getMessage(),createAllUserList);
            }
            finally
            {
                try
                { 
                   if (resultSet != null)
                      resultSet.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
            }
            Enumeration e = temp.elements();
            Properties backUpProps = null;
            if (viewProperties != null)
                backUpProps = (Properties) viewProperties.clone();

            while(e.hasMoreElements())
            {
                String user = (String)e.nextElement();
                // Cloning keeps the <UPDATE_ONLY> flag in panelProperties for the next user and
                // for the named user at the end.
                Properties panelAttr = panelProperties == null ? null : (Properties)panelProperties.clone();
                boolean modification = modifyOneNode(nodeId,user,moduleName,panelAttr,viewProperties);
                if(modification)
                {
                    // Modifications are notified with the text "null" as parent.
                    notifyTheListeners(user,14,nodeId,"null");
                }
                if(backUpProps !=null)
                {
                    viewProperties = (Properties) backUpProps.clone();
                }
            }
        }
        result = modifyOneNode(nodeId,userName,moduleName,panelProperties,viewProperties);
        if(result)
        {
            notifyTheListeners(userName,14,nodeId,"null");
        }
        return result;
    }
         /**
          * View properties go to the module's NodeInterface first, and a false there stops before
          * PanelTree is touched. The result is true once panel properties are written. With no
          * panel properties it is the NodeInterface's answer, or false when none is registered.
          */
         private boolean modifyOneNode(String nodeId,String userName,String moduleName, Properties panelProperties, Properties viewProperties) 
         throws NmsStorageException ,UserTransactionException
    {
        boolean result = false;
                //the NodeInterface registered for the module modifies the view properties
        NodeInterface node = (NodeInterface)table.get(moduleName);
        if(node != null)
        {
            result = node.modifyNode(nodeId,userName,viewProperties);
            if ( ! result)
            return result;
        }
            
        if(panelProperties != null)
        {
            try
            {
                updatePropTable(nodeId,userName, panelProperties);
                result = true ;
            }
            catch(SQLException e)
            {
                throw new NmsStorageException(e.getMessage(),e);
            }
        }
        return result;
    }

/**     *  Code for moving nodes within a tree  :     */
    public boolean moveNode(String nodeId,String userName,String newParent,int newNodeIndex)throws NmsStorageException,UserTransactionException
    {
        boolean result = false;
        Statement statement = null;
        String previousNode=null;
        getTableName(userName,nodeId);
        validate("nodeId",nodeId,true);         
        validate("userName",userName,true); 
        validate("newParent",newParent,true);

        // In a shared tree both the node and the new parent must belong to the user itself.
        // Otherwise nothing moves and false is returned.
        if(((PureUtils.userBasedTree)==false)&&(! isNodeExistsForUser(newParent,userName)||(!isNodeExistsForUser(nodeId,userName))))
        {
            return result;
        }
        previousNode=getPreviousNodeForNodeIndex(userName,newParent,newNodeIndex);

        // A move for "All" is replayed on every other user whatever the tree mode, each with that
        // user's own current parent and index.
        if (userName.equals("All"))
        {
            Vector temp = new Vector();
            String sql = "select distinct(USERNAME) from PanelTree where USERNAME != 'All'";
            ResultSet rs = null;
               try
            { 
               statement = execute(sql);
               rs = statement.getResultSet();
               while (rs.next ())
                   temp.addElement(rs.getString (1));
            }
            catch (SQLException moveUserList)
            {
                throw new NmsStorageException(moveUserList.getMessage(),moveUserList);
            }
            finally
            {
                try
                { 
                   if (rs != null)
                      rs.close();
                   if(isSolidDB){
                      if(!isInTransaction())
                          statement.getConnection().commit();
                   }
                   if(statement != null)statement.close();
                 }catch(Exception e){} 
            }
            Enumeration e = temp.elements();
            while(e.hasMoreElements())
            {
                       String user = (String)e.nextElement();    
                String parent=getParent(user,nodeId);
                int userNodeIndex=newNodeIndex;
                // Within the same parent the node still holds its old slot while the previous node
                // is looked up, so a move to a later index is shifted by one. Example: A, B, C
                // with A moving to index 2 looks up index 3, past the end, so A follows C and ends
                // at index 2; without the shift it would follow B and land at index 1.
                if(parent.equals(newParent))
                {
                    int oldIndex=getNodeIndex(user,nodeId);
                    if(userNodeIndex>oldIndex)
                        userNodeIndex=userNodeIndex+1;
                }
                // Unlinking comes first: a sibling that follows the moved node is pointed at the
                // moved node's old previous node, closing the gap. Example: A, B, C with B moving
                // away makes C follow A.
                String prevNode=getPreviousNode(user,nodeId);
                boolean prevNodeExt=isPreviousNodeExist(user,nodeId,parent);
                        String previousNodeAll=getPreviousNodeForNodeIndex(user,newParent,userNodeIndex);
                        
                        if(prevNodeExt)
                    updatePreviousNode(user,prevNode,parent,nodeId);
                    
                    // Next, the sibling that now follows the target previous node is made to
                    // follow the moved node. Last, the moved row gets its new previous node and
                    // parent.
                    boolean newPrevNodeExist=isPreviousNodeExist(user,previousNodeAll,newParent);
                    if(newPrevNodeExist)
                    {
                        updatePreviousNode(user,nodeId,newParent,previousNodeAll);
                        result=true;
                    }
                    else
                    {
                        if(previousNodeAll.equals("START"))
                            previousNodeAll="START";
                    }
                    
                        String sql1 = "update PanelTree set PREVIOUSNODE=?,PARENT=? where NODEID=? and USERNAME=?";
                executeUpdate(sql1, new Object[]{previousNodeAll, newParent, nodeId, user});
                result = true;
                notifyTheListeners(user,15,nodeId,newParent);
            }
        }
        // The same steps then run for the named user, "All" included, after any copies.
        String parent=getParent(userName,nodeId);
        if(parent.equals(newParent))
        {
            int oldIndex=getNodeIndex(userName,nodeId);
            if(newNodeIndex>oldIndex)
                newNodeIndex=newNodeIndex+1;
        }
        // Recomputed after the index shift; the value computed before the checks is not used.
        previousNode=getPreviousNodeForNodeIndex(userName,newParent,newNodeIndex);
        String prevNode=getPreviousNode(userName,nodeId);
        boolean prevNodeExt=isPreviousNodeExist(userName,nodeId,parent);

        if(prevNodeExt)
            updatePreviousNode(userName,prevNode,parent,nodeId);
        
        boolean newPrevNodeExist=isPreviousNodeExist(userName,previousNode,newParent);
        if(newPrevNodeExist)
        {
            updatePreviousNode(userName,nodeId,newParent,previousNode);
            result=true;
        }
        else
        {
            if(previousNode.equals("START"))
                previousNode="START";
        }
        String sql1 = "update PanelTree set PREVIOUSNODE=?,PARENT=? where NODEID=? and USERNAME=?";
        // Example: B moving to index 2 among A, B, C: C now follows A, nothing follows C, and B
        // gets C as its previous node, giving A, C, B.
        executeUpdate(sql1, new Object[]{previousNode, newParent, nodeId, userName});
        result = true;
        notifyTheListeners(userName,15,nodeId,newParent);
    return result;
    }
    /**
     * Moving to the current parent does nothing and returns true. Otherwise the child count is
     * used as the index; it is past the end, so the node becomes the last child.
     */
    public boolean moveNode(String nodeId,String userName,String newParent)throws NmsStorageException,UserTransactionException
    {
        validate("nodeId",nodeId,true);
        validate("userName",userName,true);
        validate("newParent",newParent,true);

        String parent=getParent(userName,nodeId);
        if(parent!=null && (parent.equals(newParent)))
            return true;
        int counter=getMaxChildIndex(userName, newParent);
        return moveNode(nodeId,userName,newParent,counter);
    }
    /**     *        Code ends here  for move nodes     */

    public String getLastChild(String userName,String parent)throws NmsStorageException,UserTransactionException
    {
        // START is the answer for a parent with no children, which is exactly the previous node a
        // first child needs.
        String result = "START";
        Statement statement = null;
        ResultSet resultSet = null;

        Properties propData = new Properties();
        
        validate("userName", userName, true);
        validate("parent", parent, true);
        String sql = "";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sql = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME in(?,'All') and  PARENT=?";
        }
        else
        {
            sql = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME=? and  PARENT=?";
        }
        try
        {
            statement = execute(sql, new Object[]{userName, parent});
            resultSet = statement.getResultSet();
            if (resultSet != null)
            {
            while(resultSet.next())
            {
                String id = resultSet.getString(1);
                String prevNode = resultSet.getString(2);
                // Rows are keyed by their previous node, so arrangeChild can walk from START to
                // each follower. Two rows with the same previous node keep only the last one read.
                propData.put(prevNode,id);
            }
            }
                    if (resultSet == null)
                    {
                        return "START";
                    }
        }
        catch(SQLException sqle)
        {
            throw new NmsStorageException(sqle.getMessage(),sqle);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)statement.close();
             }catch(Exception e){} 
        }
        Vector ans = new Vector();
        Vector temp = new Vector();     
        // Example: A after START, B after A and C after B give A, B, C, so C is returned.
        ans = arrangeChild(propData,"START", temp);
        
        if ((ans == null) || (ans.isEmpty()))
            result = "START";
        else
            result = (String)ans.lastElement();
        return result;
    }

    /**
     * Ordered children of parent for the exact user only; unlike getLastChild it never includes
     * "All" rows. Empty when there are none.
     */
    private Vector getOrderedChildList(String userName,String parent)throws NmsStorageException,UserTransactionException
    {
        String result = null;
        Statement statement = null;
        ResultSet resultSet = null;
        
        Properties propData = new Properties();
        
        validate("userName", userName, true);
        validate("parent", parent, true);
        
        String sql = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME=? and  PARENT=?";
                
        Vector ans = new Vector();
        try
        {
            statement = execute(sql, new Object[]{userName, parent});
            resultSet = statement.getResultSet();
            if (resultSet != null)
            {
            while(resultSet.next())
            {
                    String id = resultSet.getString(1);
                    String prevNode = resultSet.getString(2);
                    propData.put(prevNode,id);
            }
            }
        }
        catch(SQLException sqle)
        {
            throw new NmsStorageException(sqle.getMessage(),sqle);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)
                   statement.close();
             }catch(Exception e){} 
        }
               
        ans = arrangeChild(propData,"START", ans);
        return ans;
    }

    /**     Same as getPreviousNodeForNodeIndex */
    public String getPreviouNodeForNodeIndex(String userName, String parent,int nodeIndex)throws NmsStorageException,UserTransactionException
    {
            // Passes the call on unchanged.
            return getPreviousNodeForNodeIndex(userName,parent,nodeIndex);
    }
    /**
     * Returns the previous node a node must take to land at nodeIndex among parent's children.
     * That is the previous node of the child now at that index; the last child when the index is
     * negative or not below the child count; START when there are no children. Examples with A, B,
     * C: 0 gives START, 2 gives B, 7 and -1 give C.
     */
    public String getPreviousNodeForNodeIndex(String userName, String parent,int nodeIndex)throws NmsStorageException,UserTransactionException
    {
        String result = "START";
        Statement statement = null;
        ResultSet resultSet = null;
        Properties propData = new Properties();
        
        validate("userName", userName, true);
        validate("parent", parent, true);
        
        String sql = "";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sql = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME in(?,'All') and  PARENT=?";
        }
        else
        {
            sql = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME=? and  PARENT=?";
        }
        try
        {
            statement = execute(sql, new Object[]{userName, parent});
            resultSet = statement.getResultSet();
            while(resultSet.next())
            {
                String id = resultSet.getString(1);
                String prevNode = resultSet.getString(2);
                propData.put(prevNode,id);
            }
        }
        catch(SQLException excNodeIndex)
        {
            throw new NmsStorageException(excNodeIndex.getMessage(),excNodeIndex);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)statement.close();
             }catch(Exception e){} 
        }
        Vector ans = new Vector();
        Vector temp = new Vector();
        ans = arrangeChild(propData,"START", temp);
        
        
        if ((ans != null) && ( !ans.isEmpty() ))
        {
            if (!( nodeIndex < ans.size() && (nodeIndex >= 0)) )
            {
                  result = (String)ans.lastElement();
            }
            else
            {
                // getPreviousNode reads only the user's own row. Any failure here yields START,
                // which puts the node first.
                try
                {         
                    result = (String)ans.elementAt(nodeIndex);
                    result = getPreviousNode(userName, result);
                }
                catch(Exception e)
                {
                    return "START";
                }
            }
            return result;
        }
        return "START";
    }
    /**
     * Counts parent's children, including "All" rows for an ordinary user in a shared tree; 0 when
     * there are none. moveNode uses the count as an index that is past the end.
     */
    public int getMaxChildIndex(String userName,String parent) throws NmsStorageException,UserTransactionException
    {
        int result = 0;
        Statement statement = null;
        ResultSet resultSet = null;
        validate("userName", userName, true);
        validate("parent", parent, true);
        String sql = "";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sql = "select count(*) from PanelTree where USERNAME in(?,'All') and  PARENT=?";
        }
        else
        {
            sql = "select count(*) from PanelTree where USERNAME=? and  PARENT=?";
        }
        Connection conn = getConnection();
        try
        {
            PreparedStatement preparedStatement = conn.prepareStatement(sql);
            statement = preparedStatement;
            setParameters(preparedStatement, new Object[]{userName, parent});
            resultSet = preparedStatement.executeQuery();
            if(resultSet.next())
                result = resultSet.getInt(1);
            // Closed here and again in finally; closing a JDBC result set or statement a second
            // time has no effect.
            resultSet.close();
            statement.close();
        }
        catch(SQLException excNodeIndex)
        {
            repairConnection(conn,excNodeIndex);
            throw new NmsStorageException(excNodeIndex.getMessage(),excNodeIndex);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)statement.close();
             }catch(Exception e){} 
        }
        return result;
    }

//here begins the code for deleting  a  tree-set 
    public boolean deleteAllTraces(String moduleName,String userName)throws NmsStorageException,UserTransactionException
    {
        boolean result = false;
        String sql = "";
        Statement statement = null;
        ResultSet resultSet = null;
        Vector temp = new Vector();
        String parent = null;
        
        validate("moduleName",moduleName,true);
        validate("userName",userName,true);
        
        // The module's NodeInterface clears its views first, and a false stops before PanelTree is
        // touched. The returned value is that answer, so with no NodeInterface registered the
        // result stays false even though rows are removed.
        NodeInterface node = (NodeInterface)table.get(moduleName);
        if(node != null)
        {
            result = node.deleteAllTraces(moduleName,userName);
            if ( ! result)
            return result;
        }
        
        sql = "select distinct(NODEID)  from PanelTree where MODULENAME=? and USERNAME=?" ;
        try 
        {
            statement = execute(sql, new Object[]{moduleName, userName});
            resultSet = statement.getResultSet();
            while (resultSet.next ())
                temp.addElement(resultSet.getString (1));
        }
        catch (SQLException expUserAll)
        {
            throw new NmsStorageException(expUserAll.getMessage(),expUserAll);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)statement.close();
             }catch(Exception e){} 
        }
        Enumeration e = temp.elements();
        // Each id is removed with its subtree. Ids already removed with an earlier subtree are
        // processed again, and the outcome of each removal is ignored.
        while(e.hasMoreElements())
        {
            String id = (String)e.nextElement();
            removeOneNode(id,userName,moduleName);
        }
        return result;
    }
//here ends the code for deleting a tree-set 

    //here begins the code for getting panels Attribute table data 
    
    public Hashtable getAllPanelAttribute(String userName)throws NmsStorageException,UserTransactionException
    {
    // Maps each node id to the Properties parsed from its PANELPROPS JSON, where values stored as
    // NULL become empty strings. In a shared tree an ordinary user also gets "All" rows, and an id
    // present in both keeps the row read last.
    Hashtable ht = new Hashtable();        
        String sql = "";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
                sql = "select NODEID,PANELPROPS  from PanelTree where USERNAME in(?,'All')";
        }
        else
        {
                 sql = "select NODEID,PANELPROPS  from PanelTree where USERNAME = ?";
        }

        Statement statement = null;
        ResultSet resultSet = null;
        String parent = null;
        Connection conn = getConnection();
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(sql);
            statement = preparedStatement;
            setParameters(preparedStatement, new Object[]{userName});
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next ())
            {
                   String nodeId = resultSet.getString(1);
               String attrValue =resultSet.getString(2);
               ht.put(nodeId,getPropsFromJSON(attrValue));     
            }
        }
         catch (SQLException expGetAll)
         {
                repairConnection(conn,expGetAll);
                throw new NmsStorageException(expGetAll.getMessage(),expGetAll);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)statement.close();
             }catch(Exception e){} 
        }
        return ht;
    }
    
    /**
     * Merges a node's two property sets: panel properties first, then view properties, which
     * overwrite any key present in both. View entries named NoElement or with blank values are
     * dropped. Example: panel {A=1} and view {A=2, B=" "} give {A=2}. An id with no row is looked
     * up under the module Default.
     */
    public Properties getAllAttributes(String userName , String id)throws NmsStorageException,UserTransactionException
    {
        Properties panel = new Properties();
        Properties viewprop = new Properties();
        Properties result = new Properties();
    
        validate("userName", userName, true);
        validate("id", id ,true);
        
        String moduleName=getTableName(userName,id);
    
            viewprop = getNodeAttributes(id,userName,moduleName);    //getting the viewprop for the node 
            panel=getPanelAttributes(userName,id);          //getting the panel properties 
        validate("viewprop",viewprop,false);
        validate("panelProperties",panel,false);
    
            if(panel !=null)
            {
                Enumeration enpanel = panel.propertyNames();
                while(enpanel.hasMoreElements())
                {
                    String attrname = (String)enpanel.nextElement();
                    String attrvalue = panel.getProperty(attrname);
                    result.put(attrname,attrvalue);
                }
            }
        if(viewprop !=null)
        {
            Enumeration enview = viewprop.propertyNames();
            while(enview.hasMoreElements())
            {
                String attrname = (String)enview.nextElement();
                String attrvalue = viewprop.getProperty(attrname);
                attrvalue = attrvalue.trim();
                if((! attrname.equals("NoElement"))&&(! attrvalue.equals("")))
                {
                   result.put(attrname,attrvalue);
                }
            }
        }
        return result;
    }
    
    /**
     * A null module reads the panel attributes from PanelTree. A registered module asks its
     * NodeInterface, and an unregistered module gives empty Properties.
     */
    public Properties getNodeAttributes(String id, String userName , String moduleName)throws NmsStorageException,UserTransactionException
    {
        Properties prop = new Properties();
        validate("id",id,true);
        validate("userName" , userName , true);
        validate("moduleName" , moduleName , false);
        if(moduleName == null)
            return getPanelAttributes(userName , id);
        //the NodeInterface registered for the module supplies the view properties
        NodeInterface node = (NodeInterface)table.get(moduleName);
        if(node != null)
            prop = node.getNodeAttributes(id,userName);
        return prop;
    }
        
        /**
         * Loads one node from an attribute list into PanelTree; the nodeId argument is replaced by
         * the list's ID. ID and NODE-TYPE are removed from the caller's list. PARENT, MODULE-NAME
         * and PREVIOUS-NODE are then removed from the list the NodeInterface returns, and what
         * remains is stored as panel properties. Once validation passes it returns true, and later
         * errors are printed, not thrown.
         */
        public boolean updateNode(String nodeId,String userName,Properties attrbList)throws NmsStorageException
    {
            String sql = "";
            int nodeCount = 0;
            boolean result = false;
            Statement statement = null;
            String moduleName="Default";
            String prevNode = null;        
            
            validate("nodeId",nodeId,false);
            validate("userName",userName,true);
            validate("attrbList", attrbList, true);
            
            if(attrbList.containsKey("MODULE-NAME"))
            {
                moduleName=attrbList.getProperty("MODULE-NAME");
            }
        nodeId = (String)attrbList.remove("ID");
            String nodeType = (String) attrbList.remove("NODE-TYPE");
            String parent = null;
        
            // In a shared tree MapDB nodes are not loaded into PanelTree at all.
            if(((PureUtils.userBasedTree)==false)&& (moduleName.equals("MapDB")))
            return true;
            
            NodeInterface node = (NodeInterface)table.get(moduleName);
            try
            {
            if (node != null)
            {
                // The module's NodeInterface may keep the view properties and return the rest; a
                // null return means nothing is stored here.
                attrbList = node.updateNode(nodeId,userName,attrbList);
            }
                if(attrbList != null)
            {
                    parent = (String)attrbList.remove("PARENT");
                    if(attrbList.containsKey("MODULE-NAME"))
                {
                    moduleName=(String)attrbList.remove("MODULE-NAME");
                }
                    prevNode = (String)attrbList.remove("PREVIOUS-NODE");
                // Without a PREVIOUS-NODE the node becomes the first child, and insertNewNode
                // relinks the old first child behind it. Loading A and then B this way gives the
                // order B, A.
                if(prevNode == null)
                    prevNode = "START";
                if((nodeType == null)||(nodeType.equals("")))
                    nodeType = getNodeType(userName,parent);
                    // checkForNodeInterface is false because the NodeInterface already handled
                    // this node above.
                    result = insertNewNode(userName,nodeId,nodeType,parent,prevNode,moduleName,attrbList,null,false);
            }
        }
        catch(Exception exppanel)
        {
                System.err.println("PanelTree Exception in updateNode method while populating the Database for user :"+userName+" and NodeID :" +nodeId+" "+exppanel.getMessage());
                exppanel.printStackTrace();
            }
        return true;
    }
    
/**     *   Recuring Functions used .. start here     **/

    public boolean isDataExist(String userName)throws NmsStorageException,UserTransactionException
    {
   
        // True when the user has at least one PanelTree row; this counts the exact user only.
        validate("userName", userName, true);        
        String sqlusers = "select count(*) from PanelTree where USERNAME=?";
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{userName});
            rs = stmt.getResultSet();
            String result = null;
            int i = 0;
            if(rs.next())
            {
                i = rs.getInt(1);
            }
            if(i>0)
                return true;
            return false;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }
    

    /**
     * True when any row of the user has this parent, i.e. the parent has children; the parent need
     * not be a row itself.
     */
    public boolean isRootNodeExist(String userName,String parent)throws NmsStorageException,UserTransactionException
    {
   
        validate("userName", userName, true);        
        validate("parent", parent, true);        

        String sqlusers = "select count(*) from PanelTree where USERNAME=? and PARENT=?";
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{userName, parent});
            rs = stmt.getResultSet();
            String result = null;
            int i = 0;
            if(rs.next())
            {
                i = rs.getInt(1);
            }
            if(i>0)
                return true;
            return false;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }


    /**
     * The node the user's top level hangs from (the parent of a first node whose parent is no
     * node of the user), of that module when one is given; null when the user has no tree.
     */
    public String getRootNodeID(String userName,String moduleName)throws NmsStorageException,UserTransactionException
    {
        validate("userName", userName, true);
        // Only the first matching row is used. When several top-level parents exist, which one
        // comes first is up to the database.
        String sql = "select PARENT from PanelTree where USERNAME=? and PREVIOUSNODE='START' and PARENT not in (select NODEID from PanelTree where USERNAME=?)";
        Object[] values = new Object[]{userName, userName};
        // The module filter appends one more placeholder, so the value array grows from two
        // entries to three.
        if(moduleName != null)
        {
            sql += " and MODULENAME=?";
            values = new Object[]{userName, userName, moduleName};
        }
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sql, values);
            rs = stmt.getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();
                if(stmt != null)stmt.close();
            }catch(Exception e){}
        }
    }
    
    //returns the node ids of all the modules
    public Vector getAllNodeID(String userName)throws NmsStorageException,UserTransactionException
    {
        return getAllNodeID(userName,null);
    }
    //a null moduleName returns the node ids of all the modules
    public Vector getAllNodeID(String userName,String moduleName)throws NmsStorageException,UserTransactionException
    {
   
        String sqlusers = "";        
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sqlusers= "select  NODEID from PanelTree where USERNAME in(?,'All')";
        }
        else
        {
            sqlusers = "select  NODEID from PanelTree where  USERNAME=?"; 
        }
        // Parameters are gathered in a Vector because the module placeholder is added only when a
        // module is given; toArray keeps their order.
        Vector params = new Vector();
        params.addElement(userName);
        if(moduleName != null)
        {
            sqlusers += " and MODULENAME=?";
            params.addElement(moduleName);
        }
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            Vector res = new Vector();
            stmt = execute(sqlusers, params.toArray());
            rs = stmt.getResultSet();
            while(rs.next())
            {
                // String.valueOf turns a null id into the text "null".
                res.addElement(String.valueOf(rs.getString(1)));
            }
            return res;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }

    /**
     * Unlike isNodeExistsForUser, an ordinary user in a shared tree also finds "All" nodes here.
     */
    public boolean isNodeExist(String userName,String id) throws NmsStorageException,UserTransactionException
    {
        validate("userName", userName, true);        
        validate("id", id, true);
        
        String sqlusers = "";
        
        if(((PureUtils.userBasedTree)==false)&& (!userName.equals("All")))        //across user access
        {
             sqlusers = "select  NODEID from PanelTree where NODEID = ? and USERNAME in(?,'All')";
        }
        else
        {
            sqlusers = "select  NODEID from PanelTree where NODEID = ? and USERNAME=?";
        }
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{id, userName});
            rs = stmt.getResultSet();
            String result = null;
            if(rs == null)
                return false;
            if(rs.next())
                result = rs.getString("NODEID");
            if(result == null)
                return false;
            return true;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
                if(isSolidDB){
                   if(!isInTransaction())
                      stmt.getConnection().commit();
                }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }

/**  UTILITY FUNCTIONS START FROM HERE   */////

    public boolean removeUserEntry(String userName)throws NmsStorageException,UserTransactionException
    {
        validate("userName", userName, true);
        
        
    boolean result = false;
    boolean isCustomView =false;
    Statement statement = null;
    // Clears the user's three custom-view tables, then the user's tree. Each delete is its own
    // executeUpdate, so outside a transaction a failure part way leaves the earlier deletes in
    // place. The result reflects PanelTree only: false when the user had no tree rows.
    String sql = "delete from CustomView where USERNAME=?";
        executeUpdate(sql, new Object[]{userName});
    isCustomView = true;
    sql = "delete from CustomViewColumns where USERNAME=?";
    executeUpdate(sql, new Object[]{userName});
    sql = "delete from CustomViewProps where USERNAME=?";
        executeUpdate(sql, new Object[]{userName});
    sql = "delete from PanelTree where USERNAME=?";
        int nos = executeUpdate(sql, new Object[]{userName});
        if(nos>0)
            result = true;
        else
            result = false;
        return result;
    }
    
    
    //Modifies the Parent Id and Node type of the Children of a Particular Node
    
    private void updateChildNodes(String userName,String parent,String nodeType,String prevNode,String deletedNodeId)throws NmsStorageException,UserTransactionException
    {
        // All five values are required, so a deleted node whose row was not found fails here.
        validate("userName",userName,true);
        validate("parent",parent,true);
        validate("nodeType",nodeType,true);
        validate("prevNode",prevNode,true);
        validate("deletedNodeId",deletedNodeId,true);

        Vector temp = new Vector();
        String prevNodeTemp=null;
        // Example: parent P has A, D, B, and D has x, y. The last child of P is B, so x gets B as
        // previous node, P as parent and D's type, while y keeps following x. Once removeOneNode
        // deletes D, B follows A, giving A, B, x, y. When D itself is the last child, x takes D's
        // previous node instead.
        prevNodeTemp=getLastChild(userName,parent);
        if(prevNodeTemp.equals(deletedNodeId)){
            prevNodeTemp=prevNode;
        }
        temp = getOrderedChildList(userName,deletedNodeId);    //ordered child list for Node
        if (temp.isEmpty())
            return;
        String firstChild = (String)temp.firstElement();
        // Only the first child needs a new previous node; the others still follow their own
        // siblings and change only parent and type. Deeper descendants keep their types.
        String sql="update PanelTree set PREVIOUSNODE=?, PARENT=?, NODETYPE =?  where NODEID=? and USERNAME=?";
        executeUpdate(sql, new Object[]{prevNodeTemp, parent, nodeType, firstChild, userName});
        // Each child moved up is notified as a move (15) under its new parent.
        notifyTheListeners(userName,15,firstChild,parent);
        int size = temp.size();
        for(int i = 1; i < size ; i++)
        {
            String id = (String)temp.elementAt(i);
            sql = "update PanelTree set PARENT=?, NODETYPE =?  where NODEID=? and USERNAME=?";
            executeUpdate(sql, new Object[]{parent, nodeType, id, userName});
            notifyTheListeners(userName,15,id,parent);
        }
    }

    
    //this method is to populate the Properties information for the NodeId of PanelTree
    
    private void insertData(String nodeId,String userName,String parent,Properties properties)throws NmsStorageException ,UserTransactionException
    {
        validate("nodeId", nodeId, true);
        validate("userName", userName, true);
        validate("parent", parent, true);
        int i = 0;
    String sql = "";
        Enumeration attribNames = properties.keys();
        while(attribNames.hasMoreElements())
        {
            String attribName = (String)  attribNames.nextElement();
            String attribValue = properties.getProperty(attribName);
            // Each property becomes its own PanelProps row, and an empty value is stored as the
            // text NULL.
            if(attribValue.equals(""))
                attribValue="NULL";
            sql = "insert into PanelProps values(?,?,?,?)";
            executeUpdate(sql, new Object[]{nodeId, userName, attribName, attribValue});
       }
    }
    
    /**
     * Points the sibling that follows previousNode at nodeId instead. NODEID != nodeId keeps the
     * inserted or moved row, which may already carry previousNode, from being changed itself.
     * Returns whether any row was updated. Example: A, B with X inserted after A turns B's
     * previous node from A into X.
     */
    private boolean updatePreviousNode(String userName,String nodeId,String parent,String previousNode)throws NmsStorageException ,UserTransactionException
    {
        validate("userName", userName, true);
        validate("nodeId", nodeId, true);
        validate("parent", parent, true);
        validate("previousNode", previousNode, true);
        String sql = "update PanelTree set PREVIOUSNODE=?  where PREVIOUSNODE=? and USERNAME=? and PARENT=? and NODEID !=?";
         int rowsAffected = executeUpdate(sql, new Object[]{nodeId, previousNode, userName, parent, nodeId});
        if(rowsAffected>0)
        return true;
        return false;
    }
    
    //this method is for getting the node type for the new node to be created depending on its Parent ID
    
    private String getNodeType(String userName,String parent)throws NmsStorageException,UserTransactionException
    {
    Statement statement = null;
    ResultSet resultSet = null;
    String nodeType = null;
    
        validate("userName", userName , true);
        validate("parent" , parent , true);
    String sql = "select NODETYPE from PanelTree where USERNAME=? AND NODEID=?";
    try
    {
        statement = execute(sql, new Object[]{userName, parent});
        resultSet = statement.getResultSet();
        if(resultSet.next())
            nodeType=resultSet.getString(1);
        // The level number is the last character of the parent's type, raised by one: LEVEL-2
        // gives LEVEL-3. A parent with no row, or whose type does not start with LEVEL, gives
        // LEVEL-1.
        if((nodeType!=null)&&(nodeType.startsWith("LEVEL")))
            nodeType =  "LEVEL-"+(Integer.parseInt(nodeType.substring(nodeType.trim().length()-1))+1);
            else
                nodeType = "LEVEL-1";
        
    }
    catch(SQLException e)
    {
        throw new NmsStorageException(e.getMessage(),e);
    }
    finally
    {
        try
         { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
                if(statement != null)statement.close();
         }catch(Exception e){}
     }
        return nodeType;
    }
    
    //this method is for inserting a new Node depending on the parameters passed for the node and result true would be returned on successfull insertion of the node
    
    private boolean insertNewNode(String userName, String nodeId,String nodeType,String parent,String previousNode, String moduleName, Properties panelProperties,Properties viewProps, boolean checkForNodeInterface) throws NmsStorageException,UserTransactionException
    {
        // Inserts outside the tab-view path.
        return insertNewNode(userName,nodeId,nodeType,parent,previousNode,moduleName,panelProperties,viewProps,checkForNodeInterface,false);
    }
    /**
     * Inserts one node for one user and links it into the sibling chain after previousNode. With
     * checkForNodeInterface set, tab views and map nodes of the Events or Alerts modules go only
     * to the NodeInterface and get no PanelTree row. Otherwise the NodeInterface, when asked, adds
     * the view first, and a false from it stops the insert. Returns true when the row was written
     * or the NodeInterface accepted a node that has no row.
     */
    private boolean insertNewNode(String userName, String nodeId,String nodeType,String parent,String previousNode, String moduleName, Properties panelProperties,Properties viewProps, boolean checkForNodeInterface,boolean isTabView) throws NmsStorageException,UserTransactionException
    {
            validate("userName",userName,true);
            validate("nodeId",nodeId,true);
        validate("nodeType",nodeType,false);
            validate("parent",parent,false);
            // previousNode is required; START stands for a first child.
            validate("previousNode",previousNode,true);
        validate("moduleName",moduleName,true);
    validate("panelProperties",panelProperties,false);
            validate("viewProps",viewProps,false);

            //For node forall
            if((userName.equals("All")) && (! PureUtils.userBasedTree))
                panelProperties.put("NODE-FORALL", "true");

            //tab views and Events/Alerts nodes from the map are only handed to the module's NodeInterface
            String fromMap=null;
            if(viewProps != null)
                fromMap=viewProps.getProperty("fromMap");
            // Example: module Events with map node Critical becomes Events_Critical, with
            // Events_Critical also as its parent; an id that already has the prefix is kept. For
            // user mapCv, removeNode passes such ids straight to the NodeInterface.
            if((isTabView||(fromMap!=null && (fromMap.equals("true"))))&&(checkForNodeInterface)&&((moduleName.equals("Events")) || (moduleName.equals("Alerts"))))
            {
                if(isTabView){
                    viewProps.setProperty("isTabView","true");
                }else{
                    viewProps.setProperty("<MODULE>",moduleName);
                    if(!(nodeId.startsWith(moduleName +"_")))
                        nodeId=moduleName+"_"+nodeId;
                    parent=nodeId;
                }
                NodeInterface node = (NodeInterface)table.get(moduleName);
                if(node != null)
                {
                    boolean result = node.addNode(nodeId,userName,parent,viewProps);
                    return result;
                }
                else
                    System.out.println("No NodeInterface Registered for the Module :" + moduleName) ;
                return false;//only when there is no node for the corresponding Module
            }
            if(checkForNodeInterface)
            {
                NodeInterface node = (NodeInterface)table.get(moduleName);
                if(node != null)
                {
                    boolean result = node.addNode(nodeId,userName,parent,viewProps);
                    if ( ! result)
                    return result;
                }
            }
            // A missing parent is stored as the text "null".
            if(parent==null)
                parent="null";
            // The follower of previousNode is looked up before the insert, because afterwards the
            // new row would also count as following previousNode.
            boolean prevNodeExist=isPreviousNodeExist(userName,previousNode,parent);
        JSONObject js = null;
        // Without panel properties js stays null, and setParameters stores the text "null", which
        // getPropsFromJSON reads back as empty Properties.
        if(panelProperties!=null){
           js = new JSONObject(panelProperties);
        }
        // The seven values are positional, so their order must match PanelTree's column order.
        String sql = "insert into PanelTree values(?,?,?,?,?,?,?)";
            int rowsAffected = executeUpdate(sql, new Object[]{nodeId, nodeType, userName, parent, previousNode, moduleName, js});
        // The old follower is relinked to the new node only after the new row exists.
        if(prevNodeExist)
        updatePreviousNode(userName,nodeId,parent,previousNode);
        if(rowsAffected>0)
        return true;
        return false;
    }

    /**
     * True when some sibling under parent currently follows prevNode, i.e. prevNode is not the end
     * of the chain.
     */
    private boolean isPreviousNodeExist(String userName,String prevNode,String parent) throws NmsStorageException,UserTransactionException
    {    
        validate("userName", userName, true);
        validate("prevNode", prevNode, true);
        validate("parent", parent, true);
        String sqlusers = "select  NODEID from PanelTree where PREVIOUSNODE = ? and USERNAME=? and PARENT=?";
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{prevNode, userName, parent});
            rs = stmt.getResultSet();
            String result = null;
            if(rs == null)
                return false;
            if(rs.next())
                result = rs.getString("NODEID");
            if(result == null)
                return false;
            return true;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      stmt.getConnection().commit();
               }
               if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }
    
    //deletes the node and its children for the nodeID and userName passed to it
    
    private boolean removeOneNode(String nodeId,String userName,String moduleName)throws NmsStorageException,UserTransactionException
    {
        validate("nodeId",nodeId,true);
        validate("userName",userName,true);
        validate("moduleName",moduleName,true);

        boolean result = false;
        String sql = "";
        Statement statement = null;
        ResultSet resultSet = null;
        String deletedParent = null;
        String nodeType = null;
        String childId = null;
    Properties p = new Properties();
    int rowsAffected = 0;
        
        // The module's NodeInterface removes its view first; a false stops with nothing changed in
        // PanelTree.
        NodeInterface node = (NodeInterface)table.get(moduleName);
        if(node != null)
        {
            if(userName.equals("mapCv") && ( nodeId.startsWith(moduleName+"_")))
            {
                result  = node.removeNode(nodeId,userName);
                return result;
            }
        result = node.removeNode(nodeId,userName);
        if ( ! result)
            return result;
        }
    //the following node takes over the previous node of the deleted one
        String prevNode = getPreviousNode(userName,nodeId);
        // Example: A, B, C with B removed changes C's previous node from B to A. This runs before
        // the delete, while B's previous node can still be read.
        sql = "update PanelTree set PREVIOUSNODE=?  where PREVIOUSNODE=? and USERNAME=?";
    executeUpdate(sql, new Object[]{prevNode, nodeId, userName});

        // Children are collected with their own module names, so each is removed through its own
        // NodeInterface. The recursion finishes before this node's row is deleted.
        sql= "select NODEID, MODULENAME from PanelTree where PARENT=? and USERNAME=?";
        try 
        {
            statement = execute(sql, new Object[]{nodeId, userName});
            resultSet = statement.getResultSet();
            while (resultSet.next ())
            {
               p.setProperty(resultSet.getString(1),resultSet.getString(2));
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage() , e);
        }
         finally
        {
                try
             { 
                    if (resultSet != null)
                       resultSet.close();
                    if(isSolidDB){
                       if(!isInTransaction())
                           statement.getConnection().commit();
                    }
                    if(statement != null)statement.close();
              }catch(Exception e){}
        }
        Enumeration propertyNames = p.propertyNames();
        while(propertyNames.hasMoreElements())
        {
            String id = (String) propertyNames.nextElement();
            String mod =  p.getProperty(id);
            removeOneNode(id,userName,mod);
        }

        Object[] deleteParams = null;
        // For "All" the delete has no user filter, so every user's row with this id goes too. The
        // result is true when at least one row was deleted.
        if(userName.equals("All"))
        {
            sql = "delete from PanelTree where NODEID=? ";
            deleteParams = new Object[]{nodeId};
        }
        else
        {
            sql = "delete from PanelTree where NODEID=? and USERNAME=?";
            deleteParams = new Object[]{nodeId, userName};
        }
        rowsAffected = executeUpdate(sql, deleteParams);
        if(rowsAffected>0)
            result = true;
        else
            result = false;
        return result;
    }
    
   //modify PANELPROPS of a particular record in PanelTree
    private void updatePropTable(String nodeId,String userName,Properties properties) throws SQLException, NmsStorageException, UserTransactionException
    {        
            String sql ="";
            Enumeration keys = null;
            Statement statement = null;
            ResultSet resultSet = null;
        
            validate("nodeId",nodeId,true);
            validate("userName",userName,true);
        validate("Properties",properties,true);
            
        // The <UPDATE_ONLY> flag is taken out of the caller's Properties so it is never stored;
        // modifyNode clones panel properties for this reason.
        String updateOnly = (String)properties.remove("<UPDATE_ONLY>");
        JSONObject json = null;
        String panelProps="";

        String moName=(String)properties.get("MO-NAME");
        // The stored JSON is read first only when an MO-NAME is given or an update-only merge is
        // asked for; otherwise PANELPROPS is simply replaced.
        if((moName!=null) || ( (updateOnly!=null) && (updateOnly.equals("true")) ))
        {
            sql="select PANELPROPS from PanelTree where NODEID=? and USERNAME=?";
            try
            {
                statement = execute(sql, new Object[]{nodeId, userName});
                resultSet = statement.getResultSet();
                while(resultSet.next())
                {
                   panelProps = resultSet.getString("PANELPROPS");    
                }
                if(isSolidDB){
                    if(!isInTransaction())
                        statement.getConnection().commit();
                }
            }
            catch(SQLException e)
            {
                throw new NmsStorageException(e.getMessage() , e);
            }
            finally
            {
                if(resultSet != null)
                    resultSet.close();
                if(statement != null)
                    statement.close();
            }
            // An MO-NAME cannot change once stored. The check is a plain text search for MO-NAME
            // in the stored JSON, and on a hit the method returns with nothing written.
            if( (moName!=null) && (panelProps.indexOf("MO-NAME")!=-1))
            {
                System.err.println("MO-NAME PROPERTY exists, modification is not allowed. Delete and Add as a new node instead");
                return;
            }
            else
            {
                // An update-only merge keeps stored keys unless the new properties name them.
                // Example: stored {a:1, b:2} with b=3 gives {a:1, b:3}, where a normal update
                // gives {b:3}. If the stored text cannot be parsed, e.g. there is no row or it is
                // the text null, only the new properties are kept.
                if( (updateOnly!=null) && (updateOnly.equals("true")) )
                {
                    try
                    {
                        json=new JSONObject(panelProps);
                        String key=null;
                        String prop=null;
                        Enumeration en = properties.propertyNames();
                        while(en.hasMoreElements())
                        {
                            key = (String) en.nextElement();
                            prop = properties.getProperty(key);
                            json.put(key,prop);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        if(json == null)
                            json = new JSONObject(properties);
                    }

                    sql = "update PanelTree set PANELPROPS =? where USERNAME=? and NODEID=?";
                    executeUpdate(sql, new Object[]{json, userName, nodeId});
                    return;
                }
            }
        }
        
        // Also reached with an MO-NAME when none is stored yet; the whole PANELPROPS is replaced.
        json= new JSONObject(properties);

        sql = "update PanelTree set PANELPROPS =? where USERNAME=? and NODEID=?";
        executeUpdate(sql, new Object[]{json, userName, nodeId});
    }
    
    //Method to the ordered child based on the previousNode property 
   
    public Vector arrangeChild(Properties dataprops,String keystr, Vector res)
    {
        // Walks the chain from keystr: dataprops maps a previous node to the node after it. Each
        // step removes the entry it follows, so the loop runs at most dataprops.size() times, and
        // dataprops is left holding only entries it could not reach.
        res.addElement(keystr);
        while(dataprops.size() > 0)
        {
            // A break in the chain stops the walk, and nodes beyond the break are left out of the
            // result.
            if (! dataprops.containsKey(res.lastElement()))
            {
                System.err.println("PreviousNode value :"+ res.lastElement() +" doesn't match any valid NodeId in array"+dataprops + " in the the file DBXmlUtility#arrangeChild() method");
                break;
            }
        res.addElement(dataprops.remove(res.lastElement()));
        }
        // Drops the starting key, so element 0 must be that key; callers here pass an empty
        // Vector. Example: {START=A, A=B, B=C} gives A, B, C.
        res.removeElementAt(0);
        return res;
    }        
    
    /**
     * Module name of the user's own row for id, or Default when there is no row or no module;
     * never reads "All" rows.
     */
    private String getTableName(String userName ,String id)throws NmsStorageException,UserTransactionException
    {
        String sqlusers = "select MODULENAME from PanelTree where NODEID = ? and USERNAME=?"; 
        Statement stmt = null;
        ResultSet rs = null;
        validate("userName",userName,true);
        validate("id",id,true);
        try
        {
            stmt = execute(sqlusers, new Object[]{id, userName});
            rs = stmt.getResultSet();
            String result = null;
            if(rs.next())
                result = rs.getString("MODULENAME");
            if(result == null)
                result = "Default";
            return result;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
            if(isSolidDB){
                 if(!isInTransaction())
                       stmt.getConnection().commit();
            }
                if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
    }
    
    /**
     * Combines the row's columns, under the names PARENT, MODULE-NAME, PREVIOUS-NODE and
     * NODE-TYPE, with the properties parsed from PANELPROPS. A panel property with one of those
     * names overwrites the column value because it is added later. Empty when the user has no such
     * row.
     */
    private Properties getPanelAttributes(String userName , String NodeID)throws NmsStorageException,UserTransactionException
    {
        Statement stmt = null;
        ResultSet rs = null;
        validate("userName",userName,true);
        validate("NodeID",NodeID,true);
        Properties resultprop = new Properties();

        String sqlattrib = "select PARENT,MODULENAME,PREVIOUSNODE,NODETYPE,PANELPROPS  from PanelTree where USERNAME = ? and NODEID =?";
        try
        {
            stmt = execute(sqlattrib, new Object[]{userName, NodeID});
            rs  = stmt.getResultSet();
            while(rs.next())
            {
                String attribValue ="";
                
                String parent = rs.getString(1);
                String modulename = rs.getString(2);
                String prevNode = rs.getString(3);
                String nodetype = rs.getString(4);
            
                resultprop.setProperty("PARENT",parent);
                resultprop.setProperty("MODULE-NAME",modulename);
                resultprop.setProperty("PREVIOUS-NODE",prevNode);
                resultprop.setProperty("NODE-TYPE",nodetype);
    
                attribValue =rs.getString(5);
                resultprop.putAll(getPropsFromJSON(attribValue));
            }
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
            if(isSolidDB){
                 if(!isInTransaction())
                       stmt.getConnection().commit();
            }
                if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
        return resultprop;
    }
    
    //returns the index of the node with respect to its parent node
   
    public int getNodeIndex(String userName,String nodeId)throws NmsStorageException,UserTransactionException
    {
        validate("userName",userName,true);
        validate("nodeId",nodeId,true);
        // The parent comes from getParent, so in a shared tree "All" nodes are found too.
        String parent = getParent(userName,nodeId);
        return getNodeIndex(userName,nodeId,parent);
    }
    /**
     * Position of nodeId among parent's ordered children, counted from 0, or -1 when it is not
     * among them. Example: A, B, C give 1 for B.
     */
    public int getNodeIndex(String userName,String nodeId,String parent)throws NmsStorageException,UserTransactionException
    {
        validate("userName",userName,true);
        validate("nodeId",nodeId,true);
        validate("parent",parent,true);
        String sqlusers="";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sqlusers = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME in(?,'All') and  PARENT=?";
        }
        else
        {
            sqlusers = "select NODEID, PREVIOUSNODE from PanelTree where USERNAME=? and  PARENT=?";
        }
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{userName, parent});
            rs = stmt.getResultSet();
            Properties propData = new Properties();
            try
            {
                if (rs != null)
                {
                    while(rs.next())
                    {
                        String id = rs.getString(1);
                        String prevNode = rs.getString(2);
                        propData.put(prevNode,id);
                    }
                }
                // A null result set is reported as missing data rather than treated as an empty
                // list.
                if (rs == null)
                {
                    throw new NmsStorageException("No Data exist for "+userName+" :with parent : "+parent,new Exception());
                }
            }
            catch(SQLException excNodeIndex)
            {
                throw new NmsStorageException(excNodeIndex.getMessage(),excNodeIndex);
            }
            finally
            {
                try
                { 
                   if (rs != null)
                      rs.close();
                if(isSolidDB){
                     if(!isInTransaction())
                           stmt.getConnection().commit();
                }
                if(stmt != null)stmt.close();
                 }catch(Exception e){} 
            }
            Vector temp = new Vector();
            Vector ans = arrangeChild(propData,"START", temp);
            int result =  ans.indexOf(nodeId);
            return result;
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
          try
          { 
              if (rs != null)
              rs.close();
              if(stmt != null)stmt.close();
        }catch(Exception e){}
      }
    }

    //returns the total no. of nodes under a user
    
    public int getNodeCount(String userName)throws NmsStorageException,UserTransactionException
    {
        // Counts every row of the user, including "All" rows for an ordinary user in a shared
        // tree; 0 when there are none.
        validate("userName",userName,true);
        int count = 0;
        String sqlusers = "";
        if(((PureUtils.userBasedTree)==false)&&((!userName.equals("All"))))
        {
            sqlusers = "select count(*) from PanelTree where USERNAME in(?,'All')";
        }
        else
        {
            sqlusers = "select count(*) from PanelTree where USERNAME=?";
        }
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = execute(sqlusers, new Object[]{userName});
            rs = stmt.getResultSet();
            if (rs != null) 
            {
                if(rs.next())
                    count = rs.getInt(1);
            }
        }
        catch(SQLException e)
        {
                throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
             { 
                if (rs != null)
                   rs.close();
                if(isSolidDB){
                   if(!isInTransaction())
                             stmt.getConnection().commit();
                }
                 if(stmt != null)stmt.close();
              }catch(Exception e){} 
         }
         return count;
    }            
        
    
    //Returns true only if the node exists in the DB for the User passed 

    private boolean isNodeExistsForUser(String nodeId,String userName)throws NmsStorageException,UserTransactionException
    {
        // Exact user only: an ordinary user does not see "All" nodes here. The shared-tree checks
        // in addNode, insertNode and moveNode therefore accept only the user's own nodes, and
        // removeNode and modifyNode call it with "All" to find shared nodes.
        String sql = "select NODEID from PanelTree where USERNAME=? and NODEID=?";
        String panelprops = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try
       {
        statement = execute(sql, new Object[]{userName, nodeId});
        resultSet = statement.getResultSet();
        if (resultSet.next ())
         panelprops = resultSet.getString(1);
       }
       catch (SQLException e) {
        e.printStackTrace();
        throw new NmsStorageException(e.getMessage() , e);
       }
       finally
         {
                try
             { 
                    if (resultSet != null)
                       resultSet.close();
                     if(isSolidDB){
                       if(!isInTransaction())
                           statement.getConnection().commit();
                    }
                   if(statement != null)statement.close();
               }catch(Exception e){}
         }

        if(panelprops != null)return true;
        return false;            
    }
    
    /**
     * Lists the user's nodes grouped by parent, each parent's children in chain order. Parents
     * come in whatever order the database returns them, since the query has no ORDER BY.
     */
    public Vector getOrderedData(String userName)throws NmsStorageException,UserTransactionException
    {
        String result = null;
        Statement statement = null;
        ResultSet resultSet = null;
        
        Properties propData = new Properties();
        
        validate("userName", userName, true);
        
        String sql = "select distinct (PARENT) from PanelTree where USERNAME=?";
        Vector parentVect = new Vector();
        try
        {
            statement = execute(sql, new Object[]{userName});
            resultSet = statement.getResultSet();
            if (resultSet != null)
            {
            while(resultSet.next())
            {
                   parentVect.add(resultSet.getString(1));
            }
            }
            if (resultSet == null)
            {
                return parentVect;
            }
        }
        catch(SQLException sqle)
        {
            throw new NmsStorageException(sqle.getMessage(),sqle);
        }
        finally
        {
            try
            { 
               if (resultSet != null)
                  resultSet.close();
               if(isSolidDB){
                  if(!isInTransaction())
                      statement.getConnection().commit();
               }
               if(statement != null)
                   statement.close();
             }catch(Exception e){} 
        }
        // Only ids reachable from START under each parent are included.
        Enumeration e= parentVect.elements();
        Vector allNodeVect=new Vector();
        String id=null;
        while(e.hasMoreElements())
        {
            id = (String) e.nextElement();
                Vector arrangedList=getOrderedChildList(userName,id);
                allNodeVect.addAll(arrangedList);
        }
        while(e.hasMoreElements())
        {
            id = (String) e.nextElement();
                if(isNodeExist(userName,id))
                {
                    if (! allNodeVect.contains(id))
                        allNodeVect.add(id);
                }
        }
        return allNodeVect;
    }
    
    /**
     * Creates an instance through the class's public no-argument constructor; any failure, such as
     * a missing class, gives null.
     */
    private Object getObjectInstance(String className)
    {
    if(className == null)return null;
    try
    {
        Class classObj = Class.forName(className);
           return classObj.newInstance();
    }
    catch(Exception er){return null;}
    }
       
    /**
     * Lets DBConnectionUtil deal with the failed connection, then opens a fresh one for the stored
     * connection field. Calls that go through a ConnectionFetcher do not read that field.
     */
    private void repairConnection(Connection conn,SQLException sqle)
    {
        DBConnectionUtil.getInstance().refreshConnection(conn,sqle);
        connection = getNewConnection();
    }
    /**
     * Opens a connection with the URL, user, driver and password from DBParamsParser; returns null
     * when the driver cannot be loaded or the connection fails.
     */
    private Connection getNewConnection()
    {
        DBParamsParser parse = null;
        try
        {
            parse = DBParamsParser.getInstance();
        }
        catch (Exception et)
        {
            et.printStackTrace();
        }
        String url = parse.getURL();
        String user = parse.getUserName();
        String driver = parse.getDriverName();
        String passwd = parse.getPassword();
        try
        {
            Class.forName(driver);
            return DriverManager.getConnection(url,user,passwd);
        }
        catch(Exception ce) 
        {
            ce.printStackTrace();
        }
        return null;
    }

    // nodeId vs attribute value and attribute value vs nodeId mapping for a particular attribute name in PANELPROPS

    public Properties getNodeIdVsAttribValue(String attribName, String userName)throws NmsStorageException,UserTransactionException
    {
        Statement stmt = null;
        ResultSet rs = null;
        Properties MoVsNodeId = new Properties();
        Properties NodeIdVsMo = new Properties();
        Properties result = new Properties();
        // LIKE with %attribName% only prefilters the JSON text, since the name may also appear
        // inside a value. Each row is parsed, and rows without the key are printed and skipped.
        String sqlattrib = "select NODEID,PANELPROPS from PanelTree where PANELPROPS like ? and USERNAME=?";
        try
        {
            stmt = execute(sqlattrib, new Object[]{"%"+attribName+"%", userName});
            rs = stmt.getResultSet();
            while(rs.next())
            {
            String NodeId = rs.getString(1);
            String attribValue =rs.getString(2);
           // Rows holding the text NULL, and values equal to NULL, are skipped.
           if(!attribValue.equals("NULL")){

            JSONObject js=null;
            try{
                   js = new JSONObject(attribValue);
               String value = js.getString(attribName);
               if(!value.equals("NULL"))
               {
                  MoVsNodeId.setProperty(value,NodeId);
                  // Two maps are built, value to node id and node id to value. When several nodes
                  // share a value, that value maps to the last node read.
                  NodeIdVsMo.setProperty(NodeId,value);
               }            
            }catch(Exception ex){
                ex.printStackTrace();
            }
           }
            }
            // Both maps are returned under the keys NodeIdVsAttrib and AttribVsNodeId.
            result.put("NodeIdVsAttrib",NodeIdVsMo);
            result.put("AttribVsNodeId",MoVsNodeId);
        }
        catch(SQLException e)
        {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally
        {
            try
            { 
               if (rs != null)
                  rs.close();
            if(isSolidDB){
                 if(!isInTransaction())
                       stmt.getConnection().commit();
            }
                if(stmt != null)stmt.close();
             }catch(Exception e){} 
        }
        return result;
    }
    /**
     * Starts a transaction through TransactionAPI. NotSupportedException, which JTA raises when a
     * transaction is already active and nesting is unsupported, is only printed. SystemException
     * is rethrown as UserTransactionException.
     */
    private void beginTxn()throws UserTransactionException
    {
        try
        {
            TransactionAPI.getInstance().begin();
        }
        catch(NotSupportedException nse)
        {
            System.err.println("Transaction Not supported : "+nse);
        }
        catch(SystemException se)
        {
            throw new UserTransactionException(se.getMessage(),se);
        }
    }
    /**
     * A RollbackException means the transaction has already been rolled back, so it is only
     * rethrown. Heuristic outcomes are rolled back here first and then rethrown as
     * UserTransactionException. SystemException passes through unchanged.
     */
    private void commitTxn()throws UserTransactionException,SystemException
    {
        try
        {
            TransactionAPI.getInstance().commit();
        }
        catch(RollbackException re)
        {
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch(HeuristicMixedException e)
        {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch(HeuristicRollbackException e)
        {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
    }
    /**
     * Rolls back the current transaction, passing the message along.
     */
    private void rollbackTxn(String message)throws UserTransactionException
    {
            TransactionAPI.getInstance().rollback(message);
    }
    /**
     * Parses PANELPROPS text into Properties. Null, or the text NULL in any case (as stored for a
     * missing JSONObject), gives empty Properties, and NULL values become empty strings. A parse
     * failure is printed, and the entries read so far are returned.
     */
    private Properties getPropsFromJSON(String jsString){
          Properties attribute = new Properties();
          if((jsString==null) || (jsString.equalsIgnoreCase("NULL")))
              return attribute;
          JSONObject js=null;
          try
          {
              js = new JSONObject(jsString);
              Iterator itn = js.keys();
              while(itn.hasNext())
              {
                 String key=(String)itn.next();
                 String value = js.getString(key);
                 if(value.equals("NULL"))
                     value="";
                 attribute.put(key,value);
              }
           }catch(Exception ex){
                ex.printStackTrace();
            }
                return attribute;
   
    }
}
