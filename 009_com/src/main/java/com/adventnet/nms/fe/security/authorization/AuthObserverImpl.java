package com.adventnet.nms.fe.security.authorization;

import com.adventnet.nms.fe.common.ServerCVAPIImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authorization.AuthObserver;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 *
 *This is the implementation class for the Authorization Observer.
 * It caches the operations and the custom view scope criteria of the users
 * and keeps them up to date.
 * Since this is the observer, it registers itself to receive updates
 * whenever certain authorization parameters change.
 * This implementation has been done as a singleton class.
 *
 */

public class AuthObserverImpl extends UnicastRemoteObject  implements AuthObserver {

    /**
     * Must be assigned before a "userexpired", "userdisabled" or "deleteuser" update arrives,
     * since userFunction calls it directly.
     */
    public static ServerCVAPIImpl serverCVAPIImpl;
    private AuthObserverImpl() throws RemoteException {
        super();
    }

    /*	These fields are static because they are shared by
     * the single instance and are needed at various levels
     * during each individual server operation
     */

    static CustomViewScopeAPI authAdmin = null;
    private static AuthorizationEngine authEng = null;

    /*Custom_Auth --> Hashtable --> Contains Hashtables
     * key : cvscope-name value: Another hashtable
    ----> Hashtable --> contains properties array
        key is username and value is criteria */
    private static Hashtable Custom_Auth = new Hashtable();

    private static AuthObserverImpl authObserverImpl = null;
    /**
     * Maps user name to a Vector of that user's operation names.
     */
    static Hashtable userOperation = new Hashtable();

    private static boolean standalone = false;

    /**
     * Since this is a singleton class, a single instance of this class
     * will be returned.
     */
    public static synchronized AuthObserverImpl getInstance()throws RemoteException {
        // Creation and both lookups run while holding the class lock, so concurrent callers block
        // until the retries end, which can take up to about 75 seconds.
        if(authObserverImpl==null) {
            authObserverImpl = new AuthObserverImpl();
            int count =0;
            // Retries only while getAPI returns null: up to 100 sleeps of 500 ms (about 50
            // seconds). A thrown exception or a 101st null result logs once and leaves the loop
            // through the break.
            while (authAdmin ==null) {
                try {
                    authAdmin =(CustomViewScopeAPI)  NmsUtil.getAPI("NmsAuthAdminAPI");
                    count++;
                    if (authAdmin ==null) {
                        if (count<=100) {
                            try {
                                Thread.sleep(500);
                                continue;
                            } catch (Exception ex) {
                                continue;
                            }
                        } else if(!standalone) {
                            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the AuthorizationAdmin in AuthObserverImpl."), null);
                        }
                    }
                } catch (Exception ex) {
                    if(!standalone){
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the AuthorizationAdmin in AuthObserverImpl.") + ex, null);
                    }
                }
                break;
            }

            // The observer is never registered here when the admin lookup failed.
            if(authAdmin!=null){
                authAdmin.registerForAllUpdates(authObserverImpl);
            }
            int cnt = 0;
            // Up to 49 sleeps of 500 ms (about 24.5 seconds); the 50th unsuccessful attempt logs
            // and gives up, leaving authEng null.
            while(authEng == null){
                authEng = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
                if(++cnt < 50){
                    try{
                        Thread.sleep(500);
                    }catch(Exception exp){
                        exp.printStackTrace();
                    }
                }else{
                    if(!standalone){
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get AuthorizationEngine API in AuthObserverImpl"), null);
                    }
                    break;
                }
            }
        }
        return authObserverImpl;
    }

    /**
     *  Creates a single instance of the AuthObserver
     * @param standAlone
     * @return An instance of the AuthObserverImpl
     * @throws RemoteException
     */

    public static AuthObserverImpl getInstance(boolean standAlone) throws RemoteException{
        // This flag only silences the failure logs in getInstance(). It is set even when the
        // instance already exists.
        standalone = standAlone;
        return getInstance();
    }

    /**
     * Checks whether the given operation is assigned to the user. The
     * operations assigned to a user are cached in the userOperation hashtable.
     *
     * @param  userName  Name of the user
     * @param  operationValue on which checking is to be done
     * @return  true if the operation is assigned to userName
     */
    public boolean checkForOperation(String userName, String operationValue) throws RemoteException {
        Vector data = new Vector();
        // Operations are cached per user on first use. If the engine call fails, nothing is
        // cached and the operation is denied for this call only.
        if((userOperation==null) || (!userOperation.containsKey(userName))){
            try{
                //get the operation from AuthorizationEngine only if it is not there in the hashtable
                data	 = authEng.getOperationsForUser(userName);
            }catch(Exception e){
                NmsLogMgr.MISCERR.fail("Exception while getting Operations For User",e);
                return false;
            }
            userOperation.put(userName,data);
        }
        data = (Vector)userOperation.get(userName);
        if(data.contains(operationValue)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * This method is an implementation of the <CODE>update</CODE>
     * method in the <CODE>AuthObserver</CODE> interface and is called whenever
     * authorization data of users changes.
     *
     * @param type type of the change
     * @param prop properties describing the change
     */
    public void update(String type,Properties prop) throws RemoteException{
        Vector userList = null;
        // "username" may carry a single name or a Vector of names; both are handled as a Vector
        // from here on.
        if(prop.get("username") instanceof String){
            userList = new Vector();
            userList.addElement((String)prop.get("username"))	;
        }else{
            userList = (Vector) prop.get("username");
        }
        if(userList.isEmpty()){
        	return;
        }
        // "adduser" is checked outside the else-if chain below and matches none of its branches.
        if(type.equals("adduser")){
            try{
                populateCustomAuth(userList);
            }catch(Exception ae){
                throw new RemoteException(ae.getMessage(),ae);
            }
        }
        if(type.equals("userexpired")){
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update for UserExpiry in  AuthObserverImpl: ")+" UserList= "+userList+" Type = "+type,1);
            userFunction(userList,type);
        }
        else if(type.equals("userdisabled")){
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update in AuthObserverImpl for Disabling User: : ")+" UserList= "+userList+" Type = "+type,1);
            userFunction(userList,type);
        }
        else if(type.equals("deleteuser")){
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update in AuthObserverImpl for  Deleting  User: : ")+" UserList= "+userList+" Type = "+type,1);
            userFunction(userList,type);
        }
        else if (type.equals("addoperation")) {
            operationFunction(userList,type,prop);
            try {
                populateCustomAuth(userList);
            } catch (Exception ae) {
                throw new RemoteException(ae.getMessage(),ae);
            }
        }
        else if (type.equals("deleteoperation")) {
            operationFunction(userList,type,prop);
            try {
                loadCustom_Auth();
            } catch (Exception ae) {
                throw new RemoteException(ae.getMessage(),ae);
            }
        }
        else if(type.equals("changedviewproperty")){
            Vector cvscopes = (Vector) prop.get("cvscopes");
            updateCustomAuth(userList,cvscopes);
        }
        else if(type.equals("addedcustomview")){
            String cvscope = (String)prop.get("cvscope");
            Vector cvscopes = new Vector();
            cvscopes.addElement(cvscope);
            updateCustomAuth(userList,cvscopes);
        }
        else if(type.equals("removedcustomview")){
            String cvscope = (String)prop.get("cvscope");
            removeCustom(userList,cvscope);
        }
        else if(type.equals("removedcustomviewcompletely")){
            String cvscope = (String)prop.get("cvscope");
            Custom_Auth.remove(cvscope);
        }
        else if(type.equals("deletedauthview")){
            Vector cvscopes = (Vector) prop.get("cvscopes");
            updateCustomAuth(userList,cvscopes);
        }
        else if(type.equals("removedviewfromgroup")){
            Vector cvscopes = (Vector) prop.get("cvscopes");
            updateCustomAuth(userList,cvscopes);
        }
        else if(type.equals("assignedviewtogroup")){
            Vector cvscopes = (Vector) prop.get("cvscopes");
            updateCustomAuth(userList,cvscopes);
        }

    }

    private void operationFunction(Vector userList,String type,Properties prop){
        if(userList!= null) {
            Enumeration en = userList.elements();
            while(en.hasMoreElements()){
                String user = (String)en.nextElement();
                // Only users whose operations are already cached are updated; the others are
                // loaded on their next checkForOperation.
                if(userOperation.containsKey(user)){
                    Vector data = (Vector)userOperation.get(user);
                    if(type.equals("addoperation"))	{
                        Vector operVec = (Vector) prop.get("operationname");
                        if(operVec!= null && operVec.size()> 0){
                            // The added operations are appended without removing duplicates;
                            // contains() still gives the right answer.
                            data.addAll(operVec);
                        }
                        userOperation.put(user,data);
                    }else if(type.equals("deleteoperation")){
                        Vector operVec = (Vector) prop.get("operationname");
                        if(operVec!= null && operVec.size()> 0){
                            try{
                               // A deletion reloads the user's full list from the engine. If that
                               // fails, the old list, still holding the deleted operations, stays
                               // cached.
                               data = authEng.getOperationsForUser(user);
                            }catch(Exception e){
                                NmsLogMgr.MISCERR.fail("Exception while getting Operations For User",e);
                            }
                        }
                        userOperation.put(user,data);
                    }
                }
            }
        }
    }

    private void updateCustomAuth(Vector users,Vector cvscopes) throws RemoteException{
        if(cvscopes==null || users ==null || cvscopes.size() == 0 ||users.size() == 0 )
        	return;
        for(int i=0;i<cvscopes.size();i++){
            String cvs = (String)cvscopes.elementAt(i);
            for(int j=0;j<users.size();j++){
                String user = (String)users.elementAt(j);
                //properties corresponding to cvscope-user
                Properties[] p = null;
                try{
                    // Failure aborts the remaining users and scopes; pairs handled earlier keep
                    // their new criteria.
                    p = authAdmin.getCriteria(cvs,user);
                }catch(Exception e){
                    throw new RemoteException("Exception In AuthObserverImpl while getCriteria when receing update ",e);
                }
                Hashtable hash = (Hashtable)Custom_Auth.get(cvs);
                // A missing user entry is first filled for every scope by loadCustom_Auth(user),
                // then overwritten with the criteria fetched above.
                if(hash == null || hash.get(user) == null){
                    try {
                        loadCustom_Auth(user);
                    }catch(Exception ae){
                        throw new RemoteException(ae.getMessage(),ae);
                    }
                    hash = (Hashtable)Custom_Auth.get(cvs);
                }
                if(hash!=null){
                    hash.put(user,p);
                }else{
                    hash = new Hashtable();
                    hash.put(user,p);
                }
            }//end of for loop for users
        }//end of for loop for cvscopes
    }

    /**
     * After removal, the next lookup for this user and scope finds no entry and reloads it through
     * loadCustom_Auth(user).
     */
    private void removeCustom(Vector userList, String cvscope) throws RemoteException{
        if(cvscope == null || userList == null) return;

        for(int i=0;i<userList.size();i++){
            String user = (String)userList.elementAt(i);
            Hashtable hash = (Hashtable)Custom_Auth.get(cvscope);
            if(hash == null ||hash.get(user)== null){
                try {
                    loadCustom_Auth(user);
                }catch(AuthorizationException ae){
                throw new RemoteException(ae.getMessage(),ae);
                }
                hash = (Hashtable)Custom_Auth.get(cvscope);
            }
            if(hash!=null)hash.remove(user);
        }
    }

    /**
     * Rebuilds each returned scope's table from scratch for every user in any group. Scopes no
     * longer returned keep their old tables. All remote calls run while the Custom_Auth lock is
     * held.
     */
    private void loadCustom_Auth()throws RemoteException,AuthorizationException{
        synchronized (Custom_Auth) {
            Vector all_cvs = authAdmin.getAllCustomViewScope();
            Vector all_grps = authAdmin.getAllGroups();
            Vector all_users = new Vector();
            for(int i =0;i<all_grps.size();i++){
                String group = (String)all_grps.elementAt(i);
                Vector v = authAdmin.getUsers(group);
                for(int j=0;j<v.size();j++){
                    String user = (String)v.elementAt(j);
                    // A user in several groups is listed once.
                    if(!all_users.contains(user)) all_users.addElement(user);
                }
            }
            for(int i =0;i<all_cvs.size();i++){
                String cvs = (String)all_cvs.elementAt(i);
                Hashtable user_view = new Hashtable();
                for(int j=0;j<all_users.size();j++){
                    String user = (String)all_users.elementAt(j);
                    Properties[] p = authAdmin.getCriteria(cvs,user);
                    user_view.put(user,p);
                }
                Custom_Auth.put(cvs,user_view);
            }
        }
    }

    /**
     * Refreshes one user across all scopes, updating existing scope tables in place and creating
     * the missing ones.
     */
    private void loadCustom_Auth(String  user)throws RemoteException,AuthorizationException{

        synchronized (Custom_Auth) {
            Vector all_cvs = authAdmin.getAllCustomViewScope();
            for(int i =0;i<all_cvs.size();i++){
                String cvs = (String)all_cvs.elementAt(i);
                Hashtable user_view = (Hashtable)Custom_Auth.get(cvs);
                if(user_view == null) user_view = new Hashtable();
                Properties[] p = authAdmin.getCriteria(cvs,user);
                user_view.put(user,p);
                Custom_Auth.put(cvs,user_view);
            }
        }
    }

    /**
     * In an existing scope table, only users without an entry are fetched, and existing entries
     * are kept. A user already present, or a scope with no table, triggers a full reload of that
     * user across all scopes.
     */
    void populateCustomAuth(Vector userList)throws AuthorizationException,RemoteException{
        synchronized(Custom_Auth){
            Vector allCVS =	authAdmin.getAllCustomViewScope();
            for(int i=0;i<allCVS.size();i++){
                String cvs = (String)allCVS.elementAt(i);
                Hashtable userView = (Hashtable)Custom_Auth.get(cvs);
                for(int j=0;j<userList.size();j++){
                    String user = (String)userList.elementAt(j);
                    if(userView !=null && userView.get(user)== null){
                        Properties[] p = authAdmin.getCriteria(cvs,user);
                        userView.put(user,p);
                    }
                    else{
                        loadCustom_Auth(user);
                        userView = (Hashtable)Custom_Auth.get(cvs);
                    }
                }
                // When a scope has no table and userList is empty, userView is still null here and
                // Hashtable.put throws; update() returns early on an empty list.
                Custom_Auth.put(cvs,userView);
            }
        }
    }


    /**
     * This method will return true if there <CODE>is</CODE>
     * a view-scope criterion for a particular module and a given userName.
     * @param userName whose view is to be checked for the given scope
     * @param  module name of the module
     * @throws RemoteException and Exception
     * @return returns true if there exists a view-scope criterion for the
     *  module & given userName
     */
    public boolean isScopeExists(String userName, String module) throws Exception {
        if(userName == null || module == null)
            return false;
        Hashtable hash = (Hashtable)Custom_Auth.get(module);
        if(hash == null || hash.get(userName) == null){
            loadCustom_Auth(userName);
            hash = (Hashtable)Custom_Auth.get(module);
        }

        // A null entry after loading is reported as an unknown user. An empty criteria array means
        // no scope restriction and gives false.
        if(hash!=null){
            Properties[] p = (Properties[])hash.get(userName);
            if (p == null)
                throw new RemoteException("invalid userName.");
            if (p.length == 0)
                return false;
            else
                return true;

        }else{
            throw new RemoteException("invalid module name.");
        }
    }

    /**
     * This method will return true if the view-scope criterion for a particular
     * module matches the view properties passed as viewProp.
     * @param userName name of the user
     * @param module name of the module
     * @param viewProp  property on which matching is done
     * @return true if there is a match with viewProp in the view-scope criterion
     * for the module.
     * @throws RemoteException and Exception
     */
    public boolean isCriteriaMatch(String userName,String module,Properties viewProp) throws Exception {
        if(userName == null|| module == null)
            throw new RemoteException("userName/module is null");
        if(viewProp == null || viewProp.size()==0)
            return true;

        Hashtable hash = (Hashtable)Custom_Auth.get(module);

        if(hash == null || hash.get(userName) == null){
            loadCustom_Auth(userName);
            hash = (Hashtable)Custom_Auth.get(module);
        }

        Properties[] p = null;
        if(hash !=null){
            p = (Properties[])hash.get(userName);
        }
        else{
            throw new RemoteException("invalid module name.");
        }

        // No view properties or no criteria for the user means no restriction, so the result is
        // true.
        if(p== null ||p.length == 0) return true;
        boolean match = false;

        // A single null or empty criterion denies the match outright, even if other criteria would
        // match.
        for(int i =0;i<p.length;i++){
            Properties prop = p[i];
            if(prop==null ||prop.size()==0){
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("invalid property in Scope Critria in AuthObserverImpl"),1);
                return false;
            }
        }
        Vector resultVector = new Vector();
        // A criterion matches only when every property checked passes, and the overall result is
        // true if any one criterion matches. A criterion property that viewProp lacks fails the
        // criterion. Example: with criterion {a, b} and viewProp holding only a matching a, the
        // criterion does not match.
        for(int i = 0; i < p.length;i++){
            Properties prop = p[i];
            match = false;
            String propname = null;
            Enumeration en = prop.propertyNames();
            while(en.hasMoreElements()){
                propname = (String)en.nextElement();
                if(viewProp.containsKey(propname)){
                    String  value = (String)prop.get(propname);
                    String s = (String)viewProp.get(propname);
                    if(s ==null ||value==null){
                        match = false;
                        break;
                    }
                    if(checkProp(s,value)){
                        match =	true;
                    }else{
                        match = false;
                        break;
                    }
                }else{
                    match = false;
                    break;
                }

            }
            resultVector.addElement(String.valueOf(match));
        }
        return resultVector.contains("true");
    }

    boolean checkProp(String propval,String objval){
        return NmsUtil.checkString(propval,objval,true);
    }
    /**
     * For a given user name and the module, this method returns the criteria
     * corresponding to it.
     * @param userName name of the user
     * @param module name of the module
     * @return matching criteria who's value is returned
     * @throws RemoteException and Exception
     */
    public Properties[] getMatchCriteria(String userName,String module) throws RemoteException,AuthorizationException{
        if(userName == null|| module == null)
            throw new RemoteException("userName/module is null");

        Hashtable hash = (Hashtable)Custom_Auth.get(module);

        if(hash == null || hash.get(userName) == null){
            loadCustom_Auth(userName);
            hash = (Hashtable)Custom_Auth.get(module);
        }

        // May return null or an empty array; unlike isScopeExists, a missing user entry is not an
        // error here.
        Properties[] p = null;
        if(hash !=null){
            p = (Properties[])hash.get(userName);
        }
        else{
            throw new RemoteException("invalid module name.");
        }
        return p;
    }

    /**
     * Front-end sockets and serverCVAPIImpl are cleaned before the cached operations are dropped.
     * Entries in Custom_Auth for these users are kept.
     */
    private void userFunction(Vector userList,String type) throws RemoteException{

        if(userList!= null) {
            PureServerUtilsFE.clientSocketFE.cleanUpUser(userList,type);
            serverCVAPIImpl.cleanUpUser(userList,type);
            for(int i=0;i<userList.size();i++)
            {
                String user = (String)userList.elementAt(i);
                userOperation.remove(user);
            }
        }
    }

}
