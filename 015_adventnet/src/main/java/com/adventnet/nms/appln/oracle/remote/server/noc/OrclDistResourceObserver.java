/*
 * Handles collect-data events and table-update notifications for Oracle collect data, and keeps
 * the inherited probes list, the tree and connected clients in step. The constructor registers the
 * instance as collect-data observer, bulk-delete listener and listener for "All" table updates, so
 * events reach the two update methods and deleteCollectData. Event type 1 adds a tree node for a
 * regional server name not yet in probes and sends the server and resource names to clients; types
 * 3 and 5 remove the node and its region-based node; type 2 only reads the server name.
 * getInstance hands out one shared instance, created on first call.
 */
package com.adventnet.nms.appln.oracle.remote.server.noc;

import com.adventnet.nms.appln.oracle.datacollection.server.OracleResourceObserver;
import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.fe.common.NmsTreeAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

public class OrclDistResourceObserver extends OracleResourceObserver implements DBXMLNodeListener{

        /**
         * Used only to name the Oracle systems node in the error logged when the type 1 node check
         * fails.
         */
        private String oracleResourceNm = "OracleSystems";
    /**
     * Created lazily by the first getInstance call and returned on every later call.
     */
    private static OrclDistResourceObserver orclObserver = null;

    public OrclDistResourceObserver() {
        ApplnDataCollectionAPI collectAPI = (ApplnDataCollectionAPI) getAPI(
                "ApplnDataCollectionAPI");
        try {
            collectAPI.registerCollectDataObserver(this);
            collectAPI.registerBulkDeleteListener(this);
	    // The pooled connection is used to reach the database update utility; notifications for
	    // table "All" then arrive in update(String, int, String, String).
	    DBXmlUtility.getInstance(((NmsWrapperUtil.getConnectionPool()).getConnection())).registerForUpdates("All",this);
            System.out.println(
                    "ResourceObserver: Registered with CollectDataObserver");
        }
        catch (Exception ex) {
            // Registration failures are logged rather than thrown, so the object is still built,
            // but any registration after the failing call is skipped.
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(
                    "ResourceObserver: Exception while register" + "ing with CollectDataObserver"), ex);
        }
    }
    public static OracleResourceObserver getInstance() {
        if (orclObserver == null) {
            orclObserver = new OrclDistResourceObserver();
        }
        return orclObserver;
    }
    public void update(String tableName, int eventCode, String colName,
            String key) {
        // Only event code 13 on table "All" for a name already in probes removes it, which lets
        // the type 1 check below treat that server name as new again.
        if (tableName.equals("All") && eventCode == 13 && probes.contains(colName)) {
            probes.removeElement(colName);
        }
    }

    /**
     * Synchronized, so collect-data events for this instance are handled one at a time.
     */
    public synchronized void update(int eventType, CollectData cdata) {
        CollectData collectData = null;

        if (eventType == 1) {
            if (cdata instanceof OracleCollectData) {
                try {
                    String webNMS = cdata.getWebNMS();
                    // A server name already in probes skips node creation; for example a second
                    // type 1 event from the same regional server only refreshes clients.
                    if (!probes.contains(webNMS)) {
                        addNodeForOracleSystems( webNMS);
                    }
                    //add any other stuff you need to do here.
                }
                catch (Exception ex) {
                    // A failure while adding the node is logged and the client update below still
                    // runs.
                    ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(
                    "Exception while checking for node \"" + oracleResourceNm + "\"in tree"), ex);
                }

                /* call method to update to all clients */
                if (cdata != null) {
                    // Only non-null names are set, and clients are told only when at least one was
                    // set; with both names null nothing is sent.
                    Properties prop = new Properties();

                    if (((CollectData) cdata).getWebNMS() != null) {
                       prop.setProperty("regionalServerName",
                          ((CollectData) cdata).getWebNMS());
                    }

                    if (((CollectData) cdata).getResourceName() != null) {
                        prop.setProperty("resourceName", ((CollectData) cdata).getResourceName());
                    }

                    if (!prop.isEmpty()) {
                        updateToAllClients(50, prop);
                    }
                }

            }
        }
        else if (eventType == 2) {
            if (!(cdata instanceof OracleCollectData)) {
                return;
            }
            try {
                String webNMS = cdata.getWebNMS();
                //add any other stuff that you need to do here.
                //if the user decides to sort by an user defined property,
                //use the tree api to update with the new node.
            }
            catch (Exception ex) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating the node") +
                                     getNodeID(cdata) +
                                     NmsUtil.GetString(" in tree"), ex);
            }
        }
        else if (eventType == 5 || eventType == 3) {
            if (!(cdata instanceof OracleCollectData)) {
                return;
            }
            try {
                NmsTreeAPI treeAPI = (NmsTreeAPI) getAPI("TreeAPI");
                // Both removals share one try, so if the first throws, the region-based node is
                // left in place and the failure is logged.
                treeAPI.removeNode(getNodeID(cdata), "All", true);
                String webNMS = cdata.getWebNMS();
                treeAPI.removeNode(getRegionBasedNodeID(getNodeID(cdata), webNMS), "All", true);
                //add any other stuff that you need to do here
            }
            catch (Exception ex) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while updating the node") +
                                 getNodeID(cdata) +
                                 NmsUtil.GetString(" in tree"), ex);
            }
        }
    }

    /**
     * Only event type 1 with a non-empty vector is forwarded, and the whole vector goes to clients
     * under code 60 in one call.
     */
    public void deleteCollectData(int eventType, Vector cdata) {
        CollectData collectData = null;

        if (eventType == 1 &&
            cdata != null && !cdata.isEmpty()) {

            updateToAllClients(60, cdata);

            //add here anything else that you need to do.
        }
    }

}
