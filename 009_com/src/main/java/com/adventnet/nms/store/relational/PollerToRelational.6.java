package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.CommonMgrInterface;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

public class PollerToRelational implements PersistenceAPI, CommonMgrInterface {
  public PollToRelationalAPI commonRel = null;

  private Hashtable createSchemas = new Hashtable();

  String innoDB = null;

  // Remove object schedulers
  private void removeObjectSchedulers(String sqlString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
    String quot = "'";
    StringBuffer sb = new StringBuffer();
    // The parent name opens the list, so the IN clause is never empty even if sqlString returns no
    // rows.
    sb.append(quot + escapeQuotes(parentName) + quot); //wrap the parent name in single quotes
    PreparedStatement ps = null;
    PreparedStatement ps1 = null;
    ResultSet rs = null;
    String query = "";
    try {
      ps = commonRel.getPreparedStatement(sqlString, false);
      rs = commonRel.executeQuery(ps);
      if (rs != null) {
        while (rs.next()) {
          sb.append(", " + quot + escapeQuotes(rs.getString(1)));
          sb.append(quot);
        }
      }
      close(rs);

      // The subquery maps the collected names to their moid values, because
      // ObjectSchedulerRUNNABLE is keyed by moid rather than by name.
      query = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (select " + RelationalUtil.getAlias("moid") + " from ManagedObject where " + RelationalUtil.getAlias("name") + " in (" + sb.toString() + " ))";
      ps1 = commonRel.getPreparedStatement(query, false);
      commonRel.executeUpdate(ps1);
    }
    catch (UserTransactionException e2) {
      throw e2;
    }
    catch (NmsStorageException e3) {
      throw e3;
    }
    catch (Exception e1) {
      throw new NmsStorageException(e1.getMessage(), e1);
    }
    finally {
      close(rs);
      try {
        if (ps != null) {
          ps.close();
        }
        if (ps1 != null) {
          ps1.close();
        }
      }
      catch (SQLException e2) {}
    }
  }

  // Optimized removeObjectSchedulers for TimesTen
  void handleBulkDeleteForTimesTen(StringBuffer pollQuery, String sqlString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
    String quot = "'";
    int noOfEntry = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    Vector nameVector=null;
    StringBuffer deleteKey = new StringBuffer();
    // Starting the list with the parent name keeps every IN list non-empty, even when the query
    // returns no rows.
    deleteKey.append(quot + escapeQuotes(parentName) + quot); //wrap the parent name in single quotes

    try {
      ps = commonRel.getPreparedStatement(sqlString, false);
      rs = commonRel.executeQuery(ps);
      nameVector = new Vector();
      if (rs != null) {
        while (rs.next()) {
          nameVector.addElement(rs.getString(1));
        }
      }
      close(rs);
      closePS(ps);
      for (Enumeration en=nameVector.elements();en.hasMoreElements();) {
        String name=(String)en.nextElement();
        deleteKey.append("," + quot + escapeQuotes(name));
        deleteKey.append(quot);
        noOfEntry++;
        // Names are deleted from ObjectSchedulerRUNNABLE in IN lists of at most 200 entries. The
        // first list also holds the parent name.
        if (noOfEntry == 200) {
          deleteFromObjectSchedulerRunnable(deleteKey);
          int length = deleteKey.length();
          // Deleting up to length - 1 keeps the closing quote of the last name as a one-character
          // seed. The check at the top of deleteFromObjectSchedulerRunnable relies on this seed.
          deleteKey.delete(0,length - 1);
          noOfEntry=0;
        }
      }
      // A length of 1 means only the seed quote from the last flush is left. In that case nothing
      // is pending, and no delete with an empty list is issued.
      if (deleteKey.length() > 1) {
        deleteFromObjectSchedulerRunnable(deleteKey);
      }
      deleteFromPDAndPollUserProps(pollQuery,nameVector,ownerName);
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs);
      closePS(ps);
    }
  }

  void deleteFromObjectSchedulerRunnable(StringBuffer deleteKey) throws Exception {
    PreparedStatement ps = null;
    try {
      // After a full batch the buffer keeps only its final quote, so the next name turns it into
      // "',<quote>name<quote>". Removing the two characters at 1..2 gives "'name'" again. A fresh
      // buffer starting with the parent name is left as it is.
      if (deleteKey.charAt(1) == ',') {
        deleteKey.delete(1, 3);
      }
      String sqlString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (" + deleteKey.toString() + ")";
      ps = commonRel.getPreparedStatement(sqlString, false);
      commonRel.executeUpdate(ps);
      ps.close();
    }
    finally {
      closePS(ps);
    }
  }

  void deleteFromPDAndPollUserProps(StringBuffer pollQuery, Vector moVector, String ownerName) throws NmsStorageException, UserTransactionException {
    String quot = "'";
    int moCount = 0;
    try {
      for(Enumeration e = moVector.elements();e.hasMoreElements();)
      {
        String moName = (String) e.nextElement();
        pollQuery.append("," + quot + escapeQuotes(moName) + quot);
        moCount++;
        // PolledData is deleted for at most 50 parents per call. The buffer that comes in may
        // already hold entries. Later batches start with ",", which the callee strips.
        if (moCount == 50) {
          deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
          pollQuery = new StringBuffer();
          moCount = 0;
        }
      }
      // The remainder is flushed only when the buffer holds more than one character, so an empty
      // tail issues no query.
      if (pollQuery.length() > 1) {
        deleteFromPolledDataAndPollUserProps(pollQuery,ownerName);
      }
    }
    catch (NmsStorageException e) {
      throw e;
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
  }

  //Delete Polled Data and related stuff that was added by the user
  public void deleteFromPolledDataAndPollUserProps(StringBuffer pollQuery, String ownerName) throws NmsStorageException, UserTransactionException {
    String quot = "'";
    String tempString = "";
    int pdCount = 0;
    String mainQuery = "";
    PreparedStatement ps1 = null;
    PreparedStatement ps2 = null;
    ResultSet rs1 = null;
    try {
      tempString = pollQuery.toString();
      // Batches built by deleteFromPDAndPollUserProps begin with a comma, and this strip turns
      // them into a valid IN list.
      if (tempString.startsWith(",")) {
        tempString = tempString.substring(1);
      }
      if (tempString.equals("")) // stop execution if tempString has no MOs to be deleted
      return;

      mainQuery = "select NAME, AGENT, " + RelationalUtil.getAlias("oid") + " from PolledData " + "where PARENTOBJ in (" + tempString + ")";
      StringBuffer userPropKey = new StringBuffer();
      beginTxn();

      ps1 = commonRel.getPreparedStatement(mainQuery, false);
      rs1 = commonRel.executeQuery(ps1);
      // All rows are copied out first so the select's result set and statement are closed before
      // any delete runs.
      ArrayList pdList = new ArrayList();

      if (rs1 != null) {
        while (rs1.next()) {
          HashMap pdHash = new HashMap(4); 
          pdHash.put("NAME",rs1.getString(1));
          pdHash.put("AGENT",rs1.getString(2));
          pdHash.put("OID",rs1.getString(3));
          pdList.add(pdHash);
        }
      }
      close(rs1);
      closePS(ps1);
      for(Iterator it= pdList.iterator();it.hasNext();)
      {
        HashMap pdHash = (HashMap) it.next();
        // Each key is NAME, AGENT and OID joined with no separator and quoted as one literal. It
        // matches concat(concat(NAME,AGENT),oid) in deleteUserPropsForTimesTen, e.g. 'if1' +
        // 'host' + '1.3' gives 'if1host1.3'.
        userPropKey.append(quot + escapeQuotes((String) pdHash.get("NAME")));
        userPropKey.append(escapeQuotes((String) pdHash.get("AGENT")));
        userPropKey.append(escapeQuotes((String) pdHash.get("OID")));
        userPropKey.append(quot+",");
        pdCount++;
        // POLLUSERPROPS rows are deleted in groups of 20 keys.
        if (pdCount == 20) {
          deleteUserPropsForTimesTen(userPropKey);
          userPropKey = new StringBuffer();
          pdCount = 0;
        }
      }
      if (userPropKey.length() > 1) {
        deleteUserPropsForTimesTen(userPropKey);
      }
      // PolledData is deleted only after its user properties. The keys for those properties come
      // from the PolledData rows selected above.
      mainQuery = "delete from PolledData where PARENTOBJ in (" + tempString + " )";
      ps2 = commonRel.getPreparedStatement(mainQuery, false);
      commonRel.executeUpdate(ps2);
      closePS(ps2);
      commitTxn();
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (SQLException sql) {
      // On an SQLException the transaction is rolled back and the method returns without throwing.
      rollbackTxn(sql.getMessage());
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs1);
      closePS(ps1);
      closePS(ps2);
    }
  }

  void deleteUserPropsForTimesTen(StringBuffer userPropKey) throws Exception {
    PreparedStatement ps = null;
    try {
      // Keys are built with a trailing comma, and the last one is removed here so the IN list
      // parses.
      if (userPropKey.charAt(userPropKey.length() - 1) == ',') {
        userPropKey.deleteCharAt(userPropKey.length() - 1);
      }
      String mainQuery = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT)," + RelationalUtil.getAlias("oid") + ")) in (" + userPropKey.toString() + ")";
      ps = commonRel.getPreparedStatement(mainQuery, false);
      commonRel.executeUpdate(ps);
    }
    finally {
      closePS(ps);
    }
  }

  // Doubles single quotes so the value can be placed inside an SQL string literal
  private static String escapeQuotes(String value) {
    // Doubling each quote keeps the value inside one SQL literal, e.g. O'Hara becomes O''Hara.
    return value == null ? null : value.replace("'", "''");
  }

  // Builds PolledData objects from the given property sets
  private Vector getPdsFromProperties(Vector v) {
    // Returns null for a null vector. Entries that are null or lack name, agent or oid are
    // skipped.
    Vector pdVect = new Vector();
    if (v == null) {
      return null;
    }
    for (int i = 0; i < v.size(); i++) {
      Properties p = (Properties) v.elementAt(i);
      if ((p != null) && (p.getProperty("name") != null) && (p.getProperty("agent") != null) && (p.getProperty("oid") != null)) {
        PolledData obj = new PolledData();
        obj.setName(p.getProperty("name"));
        obj.setAgent(p.getProperty("agent"));
        obj.setOid(p.getProperty("oid"));
        String s = p.getProperty("id");
        setIdForPoll(obj, s);
        obj.setProperties(p);
        pdVect.addElement(obj);
      }
    }
    return pdVect;
  }

  public void modifyDefaultCreateSchema(String schema) throws NmsStorageException, UserTransactionException {
    if (schema != null) {
      String contents = readDataBaseSchema();
      // The file is cut at the first "<DEFAULT>" line, so any earlier default block and everything
      // after it are dropped before the new block is added.
      contents = contents + "<DEFAULT>" + "\n" + schema + "\n" + "</DEFAULT>";
      writeDataBaseSchema(contents);
      updateCreateSchema("default_schema", schema);
    }
  }

  private void updateCreateSchema(String tName, String sch) throws NmsStorageException, UserTransactionException {
    // escape single quotes for the SQL string literals
    String tNameValue = tName == null ? null : tName.replace("'", "''");
    String schValue = sch == null ? null : sch.replace("'", "''");
    String updateString = "delete from StatsTables where TableName='" + tNameValue + "'";
    String insertString = "insert into StatsTables values ('" + tNameValue + "'" + "," + "'" + schValue + "')";
    Statement stmt = null;
    Statement stmt1 = null;
    // Delete and insert run in one transaction, so StatsTables keeps a single row per table name.
    beginTxn();
    try {
      stmt = commonRel.query(updateString, true);//need to close directly since the side effect of the returned update count
      if (stmt != null) {
        stmt.close();
      }
      stmt1 = commonRel.query(insertString, true);
      commitTxn();
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (SystemException se) {
      throw new NmsStorageException(se.getMessage(), se);
    }
    catch (NmsStorageException nmse) {
      throw nmse;
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the create schema "), e);
      rollbackTxn(e.getMessage());
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      if (stmt != null) {
        closeStatement(stmt);
      }
      if (stmt1 != null) {
        closeStatement(stmt1);
      }
    }
  }

  private String readDataBaseSchema() {
    String filename = "";
    BufferedReader br = null;
    try {
      filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
      br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
      String line = "";
      String stmt = "";
      // Reading stops at a line equal to "<DEFAULT>", and every kept line ends with "\n".
      while ((line = br.readLine()) != null && !line.equals("<DEFAULT>")) {
        stmt = stmt + line + "\n";
      }
      return stmt;
    }
    catch (IOException e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"), e);
      return null;
    }
    finally {
      if (br != null) {
        try {
          br.close();
        }
        catch (IOException e) {}
      }
    }
  }

  private void writeDataBaseSchema(String content) throws NmsStorageException {
    String filename = "";
    PrintWriter printwriter = null;
    try {
      filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
      // FileWriter without append replaces the whole file.
      printwriter = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
      printwriter.println(content);
      printwriter.flush();
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      if (printwriter != null) {
        printwriter.close();
      }
    }
  }

  // Registers the create schema of a table and stores it in StatsTables.
  public void addCreateSchema(String tName, String cSchema) throws NmsStorageException, UserTransactionException {
    // The schema is cached in memory for createDynamicTable and also persisted so
    // readTablesFromDatabase can reload it.
    createSchemas.put(tName, cSchema);
    updateCreateSchema(tName, cSchema);
  }

  public void createDynamicTable(String tabName) throws NmsStorageException, UserTransactionException {
    // A table counts as existing if the plain name or its "l_" or "s_" form is already known.
    if (alltablesvect.contains(tabName) || alltablesvect.contains("l_" + tabName) || alltablesvect.contains("s_" + tabName)) {
      return;
    }

    String indexQuery = "";
    String token = "%";
    String schema = null;

    Statement stmt = null;
    int flag = 1;
    Calendar cal = Calendar.getInstance();
    // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so March 7
    // gives "3_7_" followed by the year.
    String curDate = (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH) + "_" + cal.get(Calendar.YEAR);

    try {
      if (!createSchemas.containsKey(tabName)) {
        schema = null;
      }
      else {
        schema = (String) createSchemas.get(tabName);
      }
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tabName + NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null);
      throw new NmsStorageException(e.getMessage(), e);
    }

    if (schema == null) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tabName + NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null);
      throw new NmsStorageException("There is no schema available for the table " + tabName);
    }

    // Everything up to and including the first '>' in the stored schema is replaced by the table
    // name.
    schema = tabName + schema.substring(schema.indexOf('>') + 1);

    if (tabName.indexOf('%') > -1) {
      // The last character of tabName is dropped and the date added in its place, e.g. "Stats%"
      // becomes "Stats3_7_<year>". Because the schema now starts with tabName, its first '%' is
      // the one from the name.
      schema = tabName.substring(0, (tabName.length() - 1)) + curDate + schema.substring(schema.indexOf('%') + 1);
      // replace % in the schema with the current date
      if (schema.indexOf(token) != -1) {
        schema = replaceSymbolWithDate(schema, curDate);
      }
      // support for customized indexes
      if (schema.indexOf(";") != -1) {
        indexQuery = schema.substring(schema.indexOf(";") + 1);
        schema = schema.substring(0, schema.indexOf(";"));
      }
    }

    beginTxn();
    try {
      schema = "create table " + schema;
      stmt = commonRel.query(schema, true);//need to close directly since the side effect of the returned update count
      // The name is recorded before commit.
      alltablesvect.addElement(tabName);
      if (!indexQuery.equals("")) {
        StringTokenizer st = new StringTokenizer(indexQuery, ";");
        while (st.hasMoreTokens()) {
          String indexToBeCreated = st.nextToken();
          // When innoDB is set, it is appended to each index statement.
          if (innoDB != null) {
            stmt = commonRel.query(indexToBeCreated + innoDB, true);//need to close directly since the side effect of the returned update count
          }
          else {
            stmt = commonRel.query(indexToBeCreated, true);//need to close directly since the side effect of the returned update count
          }
        }
      }
      if (stmt != null) {
        stmt.close();
      }
      commitTxn();
    }
    catch (UserTransactionException e1) {
      System.err.println("Exception creating table : " + tabName + " : " + e1);
      throw e1;
    }
    catch (NmsStorageException nmse) {
      System.err.println("Exception creating table : " + tabName + " : " + nmse);
      throw nmse;
    }
    catch (SystemException se) {
      System.err.println("Exception creating table : " + tabName + " : " + se);
      throw new NmsStorageException(se.getMessage(), se);
    }
    catch (Exception e) {
      System.err.println("Exception creating table : " + tabName + " : " + e);
      rollbackTxn(e.getMessage());
      throw new NmsStorageException("Exception while creating the table " + tabName + ". This table already exists or there may be syntax error in your schema." + e.getMessage(), e);
    }
    finally {
      closeStatement(stmt);
    }
  }

  // Get Create Schema of the given Table, if there is no schema it returns null
  public String getCreateSchema(String tabName) {
    String schema = null;
    schema = (String) createSchemas.get(tabName);
    return schema;
  }

  // May be overridden to customize table creation.
  public void createTable(String tName) throws NmsStorageException, UserTransactionException {
    createDynamicTable(tName);
  }

  private void readTablesFromDatabase() {
    ResultSet rs = null;
    Statement stmt = null;
    try {
      String sqlForRead = "select * from StatsTables";
      stmt = commonRel.query(sqlForRead, true);
      rs = stmt.getResultSet();
      if (rs != null) {
        while (rs.next()) {
          String tablename = rs.getString(1);
          String schema = rs.getString(2);
          createSchemas.put(tablename, schema);
          // Each stored table is cached, marked as existing and given its statement setup. The
          // first failure is logged and the remaining rows are skipped.
          alltablesvect.addElement(tablename);

          populatePSForStatsDataTable(tablename);
        }
      }
    }
    catch (Exception e) {
      NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table") + e, null);
    }
    finally {
      close(rs);
      closeStatement(stmt);
    }
  }

  // Main Operations-----------------------------------------------------------------------------------------------

  public void updateStatusForPO(String poName, boolean status) throws NmsStorageException, UserTransactionException {
    if (poName == null) {
      return;
    }
    // With Collector.enableActive, the true status uses its own statement with the name as its
    // only parameter. The false status sets the boolean first and the name second. Both wrappers
    // are fetched and returned whichever branch runs.
    if (Collector.enableActive) {
      PreparedStatementWrapper preStWrapperTrue = null;
      PreparedStatementWrapper preStWrapperFalse = null;
      try {
        preStWrapperTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
        preStWrapperFalse = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        PreparedStatement psForUpdateStatusTrue = preStWrapperTrue.getPreparedStatement();
        PreparedStatement psForUpdateStatusFalse = preStWrapperFalse.getPreparedStatement();
        if (status) {
          // the statement for the active status only takes the poll object name
          psForUpdateStatusTrue.setString(1, poName);
          commonRel.executeUpdate(psForUpdateStatusTrue);
        }
        else {
          psForUpdateStatusFalse.setBoolean(1, Boolean.valueOf("False").booleanValue());
          psForUpdateStatusFalse.setString(2, poName);
          commonRel.executeUpdate(psForUpdateStatusFalse);
        }
      }
      catch (TransactionException e1) {
        e1.printStackTrace();
        throw new UserTransactionException(e1.getMessage(), e1);
      }
      catch (UserTransactionException e2) {
        throw e2;
      }
      catch (Exception e) {
        throw new NmsStorageException(e.getMessage(), e);
      }
      finally {
        returnPreparedStatement(preStWrapperTrue);
        returnPreparedStatement(preStWrapperFalse);
      }
      return;
    }
    // Without enableActive, one statement serves both values: parameter 1 is the status and
    // parameter 2 the name.
    PreparedStatementWrapper preSt = null;
    try {
      preSt = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
      PreparedStatement psForUpdateStatus = preSt.getPreparedStatement();

      if (poName != null) {
        psForUpdateStatus.setString(2, poName);
        if (status) {
          psForUpdateStatus.setBoolean(1, Boolean.valueOf("True").booleanValue());
        }
        else {
          psForUpdateStatus.setBoolean(1, Boolean.valueOf("False").booleanValue());
        }
        commonRel.executeUpdate(psForUpdateStatus);
      }
    }
    catch (TransactionException e1) {
      e1.printStackTrace();
      throw new UserTransactionException(e1.getMessage(), e1);
    }
    catch (UserTransactionException e2) {
      throw e2;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      returnPreparedStatement(preSt);
    }
  }

  // Get the parent objects of the given Poll Object, such as Interface, TCP, Process, etc.
  // If oldMOs is true, all distinct parent objects are returned instead.
  // Returns null if poName is null and oldMOs is false.
  public Vector getParentObjsForPO(String poName, boolean oldMOs) throws NmsStorageException, UserTransactionException {
    PreparedStatementWrapper preSt = null;
    PreparedStatementWrapper preSt1 = null;
    ResultSet rs = null;
    Vector v = null;
    try {

      preSt = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
      preSt1 = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
      PreparedStatement psToGetDistinctParentObjs = preSt.getPreparedStatement();
      PreparedStatement psToGetMONamesForPO = preSt1.getPreparedStatement();

      if (oldMOs) {
        rs = commonRel.executeQuery(psToGetDistinctParentObjs);
      }
      else if (poName != null) {
        psToGetMONamesForPO.setString(1, poName);
        rs = commonRel.executeQuery(psToGetMONamesForPO);
      }

      String key = "";
      if (rs != null) {
        v = new Vector();
        while (rs.next()) {
          // Null or empty parent names are left out of the result.
          if (!((rs.getString(1)) == null || (rs.getString(1)).equals(""))) {
            key = rs.getString(1);
            v.addElement(key);
          }
        }
      }
    }
    catch (TransactionException e1) {
      e1.printStackTrace();
      throw new UserTransactionException(e1.getMessage(), e1);
    }
    catch (UserTransactionException e1) {
      throw e1;
    }
    catch (Exception e) {
      throw new NmsStorageException(e.getMessage(), e);
    }
    finally {
      close(rs);
      returnPreparedStatement(preSt);
      returnPreparedStatement(preSt1);
    }
    return v;
  }

  private static int idForPsToGetDistinctParentObjs;
  private static int idForPsToGetMONamesForPO;
  private static int idForPsForUpdateStatus;
  private static int idForPsForUpdateStatusTrue;
  /**
   * This list is static, so all instances share it.
   */
  private static Vector alltablesvect = new Vector();
}
