/*
 * Singleton that answers two database questions for host resources: whether a key is configured
 * for a given web NMS and resource type, and which host resource names belong to a server. The
 * private constructor registers two parameterized queries with the connection pool and keeps their
 * IDs in static fields. isRTAKeyExists fetches one of those statements by ID and returns it to the
 * pool when done, so the instance must come from getInstance before that method is called.
 * getResourceNames builds its statements directly on a pooled connection instead of using the
 * registered IDs.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server.fe;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public class HRDBUtilFE {
    /**
     * Pool IDs of the two registered queries; they are set only when the singleton is constructed.
     */
    private static int idToCheckHRRTACategKey;
    private static int idToCheckHRRTAPollKey;

    private HRDBUtilFE(){
    ConnectionPool cp = NmsUtil.relapi.getConnectionPool();
    String hostDetailsQuery = "select CATEGORY from HostDetails, CollectData where HostDetails.RESOURCENAME=CollectData.RESOURCENAME AND CollectData.WEBNMS = ? AND "+
    				"CollectData.RESOURCETYPE = ? AND HostDetails.CATEGORY like ?";
    String collectDataQuery = "select distinct(CONFIGURED) from CollectData where RESOURCETYPE = ? and WEBNMS = ?";
    idToCheckHRRTACategKey = cp.getPreparedStatementID(hostDetailsQuery);
    idToCheckHRRTAPollKey = cp.getPreparedStatementID(collectDataQuery);
    }
    private static HRDBUtilFE instance = null;
    /**
     * Synchronized, so the queries are registered only once even when several threads make the
     * first call.
     */
    public static synchronized HRDBUtilFE getInstance() {
    	if( instance == null ) {
    		instance = new HRDBUtilFE();
    	}
    	return instance;
    }

    /**
     * keyType "CategoryID" selects the category search; any other value selects the CONFIGURED
     * check. Any exception, including a null column value, makes the result false.
     */
    public boolean isRTAKeyExists(String webNms,String resourceType,String keyType,String rtaConstKey) {
        ResultSet rs = null;
        String pollInfo = null;
        PreparedStatement pst = null;
        ConnectionPool cp = NmsUtil.relapi.getConnectionPool();
        PreparedStatementWrapper pstmt=null;
        boolean isRTAKeyExist = false;
        try{
            StringTokenizer st = null;
            if(keyType.equals("CategoryID")){
                pstmt = cp.fetchPreparedStatement(idToCheckHRRTACategKey);
                pst = pstmt.getPreparedStatement();
                pst.setString(1, webNms);
                pst.setString(2, resourceType);
                // LIKE '%key%' narrows the rows, but it also matches longer names such as "CPUX"
                // for key "CPU", so an exact comparison follows.
                pst.setString(3,new StringBuffer().append("%").append(rtaConstKey).append("%").toString());
                rs = pst.executeQuery();
                // rows are examined until one holds the key
                while (!isRTAKeyExist && rs.next()){
                    // CATEGORY is split on commas and each entry is compared whole; entries
                    // containing '#' are also split into parts. With key "CPU", the value
                    // "Disk,Server#CPU" yields "Server" and "CPU", so the result is true.
                    st = new StringTokenizer(rs.getString("CATEGORY"),",");
                    while (st.hasMoreElements()){
                        String category = (String)st.nextElement();
                        if(category.equals(rtaConstKey)){
                            isRTAKeyExist = true;
                            break;
                        }
                        if (category.indexOf("#")>-1) {
                            StringTokenizer st1 = new StringTokenizer(category, "#");
                            while (st1.hasMoreElements()){
                                String parentCategory = (String) st1.nextElement();
                                if(parentCategory.equals(rtaConstKey)){
                                    isRTAKeyExist = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }else{
                pstmt = cp.fetchPreparedStatement(idToCheckHRRTAPollKey);
                pst = pstmt.getPreparedStatement();
                pst.setString(1, resourceType);
                pst.setString(2, webNms);
                rs = pst.executeQuery();
                while (rs.next()){
                    pollInfo = rs.getString("CONFIGURED");
                    // True as soon as any distinct CONFIGURED value equals "true".
                    if(pollInfo.equals("true")){
                        isRTAKeyExist = true;
                        break;
                    }
                }
            }

        }catch (Exception ee){
            ee.printStackTrace();
            isRTAKeyExist = false;
        }finally {
            close(rs);
            // The fetched statement goes back to the pool whether or not the query succeeded.
            cp.returnPreparedStatement(pstmt);
        }
        return isRTAKeyExist;
    }

    /**
     * "Standalone" lists every HostDetails row; any other name lists only the rows mapped to that
     * regional server. If the query fails partway, the names read so far are returned.
     */
    public Vector getResourceNames(String regServerName) {
        Vector huris = new Vector();
        ResultSet rs = null;
        Statement statement = null;
        String query = null;
        String hostQuery = "select RESOURCENAME from HostDetails";
        String hostRegQuery = "select RESOURCENAME from HostDetails,RegionalServerToMOMap where HostDetails.RESOURCENAME = RegionalServerToMOMap.MONAME and RegionalServerToMOMap.REGIONALSERVERNAME = ?";
        try{
            ConnectionPool cp = NmsUtil.relapi.getConnectionPool();
            if(regServerName.equals("Standalone")) {
                query = hostQuery;
                statement = cp.getConnection().createStatement();
                rs = statement.executeQuery(query);
            } else {
                query = hostRegQuery;
                PreparedStatement pst = cp.getConnection().prepareStatement(query);
                statement = pst;
                pst.setString(1, regServerName);
                rs = pst.executeQuery();
            }
            while (rs.next()) {
                huris.addElement(rs.getString("RESOURCENAME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
            try {
                statement.close();
            } catch (Exception e) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the resourcenames of HostDetails table in HostResourceDataCollector"), e);
            }
        }
        return huris;
    }

    /**
     * A null result set is ignored and close failures are suppressed.
     */
    private void close(ResultSet rs) {
        try {
            if(rs != null)
                rs.close();
        }catch (Exception e) {
        }
    }
}
