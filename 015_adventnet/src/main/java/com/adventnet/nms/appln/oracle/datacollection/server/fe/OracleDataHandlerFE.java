/*
 * Reads stored Oracle monitoring data for one resource name from database tables and returns it as
 * plain Vectors and Hashtables. getOracleDetails gathers ten table snapshots, each built by a
 * private helper that runs a prepared query on a connection from the ConnectionPool singleton.
 * Each helper returns a Hashtable whose "columns" entry holds names from result-set metadata and
 * whose "values" entry holds one Vector of strings per row. Tables that hold repeated samples are
 * read in two steps: first the newest COLLECTIONTIME for the resource, then only the rows stored
 * at that time. The other public methods fetch one stored error message and list resource names,
 * optionally narrowed to a regional server. No state is kept between calls, failures are caught
 * rather than thrown, and every statement and result set goes through close in a finally block.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.fe;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Class OracleDataHandlerFE used for getting the Oracle informations
 */

public class OracleDataHandlerFE {

  /**
   * Returns ERRORMSG from the first matching OracleCollectData row with component ORACLE. The
   * result is null when no row matches, when the stored value is SQL NULL, or when the query
   * fails; a failure is logged, not thrown.
   */
  public static String getErrorMesg(String resourcename) {
    ResultSet rs = null;
    String errormesg = null;
    String queryString = "select ERRORMSG from OracleCollectData where RESOURCENAME = ?"
        + " and COMPONENTNAME = 'ORACLE'";
    PreparedStatement stmt = null;
    try {
      stmt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmt.setString(1, resourcename);
      rs = stmt.executeQuery();
      if(rs.next()){
       errormesg = rs.getString(1);
      } 
      // The value is fixed before the finally block runs, so closing the statement and result set
      // afterwards does not change what the caller receives.
      return errormesg;
    } catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting error message "), e);
    }
    finally {
      // close already swallows its own exceptions; this outer try only guards the call itself.
      try {
        close(stmt,rs);
      }
      catch (Exception ex) {
      }
    }
    // Reached only when the try block threw before returning, so errormesg is still the null it
    // started with.
    return errormesg;
  }

  /**
   * Every helper catches its own errors and always returns a table with both keys, so all ten
   * section keys are present even when some queries fail. A failed section maps to empty "values"
   * and possibly empty "columns". The helpers run one after another on the same calling thread,
   * and each gets its own connection from the pool.
   */
  public static Hashtable getOracleDetails(String resourcename) {
    Hashtable hb = new Hashtable();
    Hashtable ins = getDataFromInstanceDetails(resourcename);
    Hashtable sga = getDataFromSgaStatus(resourcename);
    Hashtable sgadet = getDataFromSgaDetails(resourcename);
    Hashtable table = getDataFromTableSpaceDetails(resourcename);
    Hashtable tablstatus = getDataFromTableSpaceStatus(resourcename);
    Hashtable redologs = getDataFromRedoLogs(resourcename);
    Hashtable sessn = getDataFromSessionInfo(resourcename);
    Hashtable rbdata = getDataFromRollBackData(resourcename);
    Hashtable datafiles = getDataFromDataFiles(resourcename);
    Hashtable insStatus = getDataFromInstanceStatus(resourcename);

    // Callers pick a section by these key strings; inside each section, position i of a row Vector
    // lines up with position i of the "columns" Vector.
    hb.put("InstanceDetails", ins);
    hb.put("SgaStatus", sga);
    hb.put("SgaDetails", sgadet);
    hb.put("TableSpaceDetails", table);
    hb.put("TableSpaceStatus", tablstatus);
    hb.put("RedoLogs", redologs);
    hb.put("SessionInfo", sessn);
    hb.put("RollbackData", rbdata);
    hb.put("DataFiles", datafiles);
    hb.put("InstanceStatus", insStatus);

    return hb;
  }

  /**
   * Takes only the first InstanceDetails row, so "values" holds zero or one row. All five fields
   * are read with getString, so a SQL NULL stays null in the row instead of turning into text.
   */
  private static Hashtable getDataFromInstanceDetails(String resourcename) {

    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmn = new Vector();
    Hashtable hb = new Hashtable();
    String queryString = "select STARTUPTIME, VERSION, CREATED, OPENMODE, LOGMODE from InstanceDetails where RESOURCENAME = ? and COMPONENTNAME = 'ORACLE'";

    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      // Names are read from metadata before iterating and follow the select list, which is the
      // same order the cells are added below.
      colmn = getColumnNames(rs);
      if (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        eachrow.add(rs.getString(3));
        eachrow.add(rs.getString(4));
        eachrow.add(rs.getString(5));
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from InstanceDetails table "), e);
    }
     finally {
      close(stmnt,rs);
    }
    // Put even after a failure, leaving empty vectors, so callers can read both keys without null
    // checks.
    hb.put("values", data);
    hb.put("columns", colmn);
    return hb;
  }

  /**
   * SgaStatus keeps one set of rows per collection time; only rows from the newest time for this
   * resource are returned.
   */
  private static Hashtable getDataFromSgaStatus(String resourcename) {
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmn = new Vector();
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    String temp = null;
    Hashtable hb = new Hashtable();

    // An aggregate MAX always returns one row; with no matching rows its value is SQL NULL.
    // getLong maps that to 0, so temp becomes "0" and the second query then matches only rows
    // stored at time 0, which usually leaves "values" empty.
    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from SgaStatus where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        // temp stays null only if the timestamp query throws before this point.
        temp = new Long(maximumtime).toString();
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting time "), e);
    }
     finally {
      // The first statement and result set must be closed here, because the same variables are
      // reassigned for the second query below.
      close(stmnt,rs);
    }

    try {
      // The timestamp joins the SQL text as a number while the resource name is still bound as a
      // parameter. For example, a newest time of 1200 gives "... and COLLECTIONTIME = 1200".
      String queryString = "select FREEMEMORYSIZE,BUFFERHITRATIO,DICTIONARYHITRATIO,LIBRARYHITRATIO from SgaStatus where RESOURCENAME=?"
              +" and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME = " +
              temp;

      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmn = getColumnNames(rs);

      // Several rows can share the newest time, so every one is collected, not just the first.
      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        eachrow.add(rs.getString(3));
        eachrow.add(rs.getString(4));
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from SgaStatus table "), e);
    }
     finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", colmn);
    return hb;

  }

  /**
   * Takes only the first SgaDetails row. All seven sizes are read with getInt and turned into
   * decimal strings, so a SQL NULL shows up as "0" rather than null; for example a stored 4096
   * becomes "4096".
   */
  private static Hashtable getDataFromSgaDetails(String resourcename) {
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmn = new Vector();
    Hashtable hb = new Hashtable();
    String queryString = "select BUFFERCACHESIZE, SHAREDPOOLSIZE, REDOLOGBUFFERSIZE, LIBRARYCACHESIZE, DATADICTCACHESIZE, SQLAREASIZE, FIXEDSIZE from SgaDetails where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'" ;

    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmn = getColumnNames(rs);

      if (rs.next()) {
        eachrow = new Vector();
        eachrow.add(new Integer(rs.getInt(1)).toString());
        eachrow.add(new Integer(rs.getInt(2)).toString());
        eachrow.add(new Integer(rs.getInt(3)).toString());
        eachrow.add(new Integer(rs.getInt(4)).toString());
        eachrow.add(new Integer(rs.getInt(5)).toString());
        eachrow.add(new Integer(rs.getInt(6)).toString());
        eachrow.add(new Integer(rs.getInt(7)).toString());
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from SgaDetails table "), e);
    }

     finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", colmn);
    return hb;
  }

  /**
   * Returns every TableSpaceDetails row for the resource with no time filter, one row per stored
   * record, in whatever order the database returns them.
   */
  private static Hashtable getDataFromTableSpaceDetails(String resourcename) {
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmns = new Vector();
    Hashtable hb = new Hashtable();
    String queryString = "select TABLESPACENAME,ALLOCATEDBYTES,ALLOCATEDBLOCKS,DATAFILES from TableSpaceDetails where RESOURCENAME=?" +
            " and COMPONENTNAME = 'ORACLE'";

    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmns = getColumnNames(rs);
      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        // The byte count is read with getLong, so sizes above Integer.MAX_VALUE (about 2 GB) keep
        // their full value; block and data-file counts use getInt. A SQL NULL in any numeric cell
        // becomes "0".
        eachrow.add(new Long(rs.getLong(2)).toString());
        eachrow.add(new Integer(rs.getInt(3)).toString());
        eachrow.add(new Integer(rs.getInt(4)).toString());
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from TableSpaceDetails table "), e);
    }

    finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", colmns);
    return hb;
  }

  /**
   * Uses the same two-step read as SgaStatus over TableSpaceStatus: find the newest collection
   * time, then return every tablespace row stored at that time.
   */
  private static Hashtable getDataFromTableSpaceStatus(String resourcename) {
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector col = new Vector();
    Hashtable hb = new Hashtable();
    String temp = null;

    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from TableSpaceStatus where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        temp = new Long(maximumtime).toString();
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting time "), e);
    }
     finally {
      // Closed before the variables are reused for the second statement.
      close(stmnt,rs);
    }

    String querystring = "select TABLESPACENAME,STATUS,FREEBYTES,FREEBLOCKS,READS,WRITES,READTIME,WRITETIME from TableSpaceStatus where RESOURCENAME=?"
            +" and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME = " +
            temp;
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(querystring);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      col = getColumnNames(rs);
      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        // FREEBYTES uses getLong like the allocated byte count; the block count, reads, writes and
        // their times that follow use getInt, so SQL NULL appears as "0" in each.
        eachrow.add(new Long(rs.getLong(3)).toString());
        eachrow.add(new Integer(rs.getInt(4)).toString());
        eachrow.add(new Integer(rs.getInt(5)).toString());
        eachrow.add(new Integer(rs.getInt(6)).toString());
        eachrow.add(new Integer(rs.getInt(7)).toString());
        eachrow.add(new Integer(rs.getInt(8)).toString());
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from TableSpaceStatus table "), e);
    }

     finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", col);
    return hb;
  }

  /**
   * Returns every RedoLogs row for the resource with no time filter. Group name and thread stay as
   * strings; sequence, bytes and member count go through getInt; the remaining five cells stay raw
   * strings, so a NULL there stays null.
   */
  private static Hashtable getDataFromRedoLogs(String resourcename) {
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmns = new Vector();
    Hashtable hb = new Hashtable();
    String queryString = "select GROUPNAME,THREAD,SEQUENCE,BYTES,MEMBERS,ARCHIVE,STATUS,FIRSTTIME,MEMBER,MSTATUS from RedoLogs where RESOURCENAME=?" +
            " and COMPONENTNAME = 'ORACLE'";

    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmns = getColumnNames(rs);

      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        eachrow.add(new Integer(rs.getInt(3)).toString());
        eachrow.add(new Integer(rs.getInt(4)).toString());
        eachrow.add(new Integer(rs.getInt(5)).toString());
        eachrow.add(rs.getString(6));
        eachrow.add(rs.getString(7));
        eachrow.add(rs.getString(8));
        eachrow.add(rs.getString(9));
        eachrow.add(rs.getString(10));
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from RedoLogs table "), e);
    }

    finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", colmns);
    return hb;
  }

  /**
   * Reads the newest SessionInfo sample for the resource, one row of sixteen cells per session,
   * using the same two-step timestamp lookup as the other sampled tables.
   */
  private static Hashtable getDataFromSessionInfo(String resourcename) {
    String temp = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmns = new Vector();
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Hashtable hb = new Hashtable();

    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from SessionInfo where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        temp = new Long(maximumtime).toString();
      }
    }

    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting SessionInfo "), e);
    }
     finally {
      // Closed before stmnt and rs are reassigned for the session query.
      close(stmnt,rs);
    }
    try {
      String qry = "select SESSIONID,STATUS,MACHINE,USERNAME,ELAPSEDTIME,CPUUSED,MEMORYSORTS,TABLESCANS,PHYSICALREADS,LOGICALREADS,DISKSORTS,BLOCKSCHANGED,CHAINEDROWS,COMMITS,CURSORS,BUFFERCACHEHITRATIO from SessionInfo where RESOURCENAME=?" +
              "  and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME=" + temp;
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(qry);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmns = getColumnNames(rs);

      while (rs.next()) {
        eachrow = new Vector();
        // Numeric cells go through getInt and toString, so a NULL counter becomes "0"; status,
        // machine, user name and the hit ratio stay as strings and keep NULL as null.
        eachrow.add(new Integer(rs.getInt(1)).toString()); // Session Id
        eachrow.add(rs.getString(2)); //Status
        eachrow.add(rs.getString(3)); //Machine
        eachrow.add(rs.getString(4)); //USERNAME
        eachrow.add(new Integer(rs.getInt(5)).toString()); //Elapsed Time
        eachrow.add(new Integer(rs.getInt(6)).toString()); //CPUUSED
        eachrow.add(new Integer(rs.getInt(7)).toString()); // Memory sorts
        eachrow.add(new Integer(rs.getInt(8)).toString()); // Table scans
        eachrow.add(new Integer(rs.getInt(9)).toString()); //PHYSICALREADS
        eachrow.add(new Integer(rs.getInt(10)).toString()); //LOGICALREADS
        eachrow.add(new Integer(rs.getInt(11)).toString()); //DISKSORTS
        eachrow.add(new Integer(rs.getInt(12)).toString()); //BLOCKSCHANGED
        eachrow.add(new Integer(rs.getInt(13)).toString()); //CHAINEDROWS
        eachrow.add(new Integer(rs.getInt(14)).toString()); //COMMITS
        eachrow.add(new Integer(rs.getInt(15)).toString()); //CURSORS
        eachrow.add(rs.getString(16)); //BUFFERCACHEHITRATIO
        data.add(eachrow);
      }
    }

    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from SessionInfo "), e);
    }

    finally {
      close(stmnt,rs);
    }
    hb.put("values", data);
    hb.put("columns", colmns);
    return hb;
  }

  /**
   * Reads the newest RollbackData sample, one row of fourteen cells per segment. Segment name,
   * tablespace name and status stay strings; the extent sizes and the counters after CURRENTSIZE
   * are read with getInt, so NULL becomes "0".
   */
  private static Hashtable getDataFromRollBackData(String resourcename) {
    Vector data = new Vector();
    Vector eachrow = null;
    Vector colmns = new Vector();
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    String temp = null;
    Hashtable hb = new Hashtable();

    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from RollbackData where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        temp = new Long(maximumtime).toString();
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting time "), e);
    }
     finally {
      // Closed before the variables are reused for the segment query.
      close(stmnt,rs);
    }
    try {
      String query = "select SEGMENTNAME,TABLESPACENAME,INITIALEXTENT,NEXTEXTENT,MINEXTENT,MAXEXTENT,STATUS,CURRENTSIZE,GETS,WAITS,HWMSIZE,SHRINKS,WRAPS,EXTEND from RollbackData where RESOURCENAME = ?"
              +" and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME =" +temp;
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(query);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      colmns = getColumnNames(rs);

      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        eachrow.add(new Integer(rs.getInt(3)).toString());
        eachrow.add(new Integer(rs.getInt(4)).toString());
        eachrow.add(new Integer(rs.getInt(5)).toString());
        eachrow.add(new Integer(rs.getInt(6)).toString());
        eachrow.add(rs.getString(7));
        eachrow.add(new Integer(rs.getInt(8)).toString());
        eachrow.add(new Integer(rs.getInt(9)).toString());
        eachrow.add(new Integer(rs.getInt(10)).toString());
        eachrow.add(new Integer(rs.getInt(11)).toString());
        eachrow.add(new Integer(rs.getInt(12)).toString());
        eachrow.add(new Integer(rs.getInt(13)).toString());
        eachrow.add(new Integer(rs.getInt(14)).toString());
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from RollBackData table "), e);
    }
     finally {
      close(stmnt,rs);
    }

    hb.put("values", data);
    hb.put("columns", colmns);
    return hb;
  }

  /**
   * Reads the newest DataFiles sample, one row per data file, after looking up its latest
   * collection time.
   */
  private static Hashtable getDataFromDataFiles(String resourcename) {
    String temp = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector col = new Vector();
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Hashtable hb = new Hashtable();

    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from DataFiles where RESOURCENAME = ?" +
            " and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        temp = new Long(maximumtime).toString();
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in TableSpaceDetails "), e);
    }
     finally {
      // Closed before the variables are reused for the data-file query.
      close(stmnt,rs);
    }
    try {
      String querystring = "select FILE_NAME,TABLESPACENAME,STATUS,CREATEBYTES,READS,WRITES,AVGRDTIME,AVGWRTIME from DataFiles where RESOURCENAME=? " +
              " and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME=" + temp;
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(querystring);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      col = getColumnNames(rs);

      while (rs.next()) {
        eachrow = new Vector();
        eachrow.add(rs.getString(1)); // file_name
        eachrow.add(rs.getString(2)); //tablespace name
        eachrow.add(rs.getString(3)); //status
        // CREATEBYTES is read with getLong to keep large file sizes intact; reads, writes and the
        // two average times use getInt, turning NULL into "0".
        eachrow.add(new Long(rs.getLong(4)).toString());
        eachrow.add(new Integer(rs.getInt(5)).toString());
        eachrow.add(new Integer(rs.getInt(6)).toString());
        eachrow.add(new Integer(rs.getInt(7)).toString());
        eachrow.add(new Integer(rs.getInt(8)).toString());
        data.add(eachrow);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from the DataFiles table "), e);
    }
     finally {
      close(stmnt,rs);
    }

    hb.put("values", data);
    hb.put("columns", col);
    return hb;
  }

  /**
   * Reads the newest InstanceStatus sample. All six cells come from getString, so unlike most
   * helpers no numeric conversion happens and a SQL NULL stays null in the row.
   */
  private static Hashtable getDataFromInstanceStatus(String resourcename) {
    String temp = null;
    Vector data = new Vector();
    Vector eachrow = null;
    Vector col = new Vector();
    ResultSet rs = null;
    PreparedStatement stmnt = null;
    Hashtable hb = new Hashtable();

    String timestampquery = "select MAX(COLLECTIONTIME) as MAXTIMES from InstanceStatus where RESOURCENAME = ?"
            +" and COMPONENTNAME = 'ORACLE'";
    try {
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(timestampquery);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      if (rs.next()) {
        long maximumtime = rs.getLong(1);
        temp = new Long(maximumtime).toString();
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in InstanceStatus "), e);
    }
     finally {
      // Closed before the variables are reused for the status query.
      close(stmnt,rs);
    }

    try {
      String querystring = "select DBSIZE,AVGEXECS,AVGUSERS,READS,WRITES,BLOCKSIZE from InstanceStatus where RESOURCENAME=?"
              +" "+ " and COMPONENTNAME = 'ORACLE' and COLLECTIONTIME=" + temp;
      stmnt = ConnectionPool.getInstance().getConnection().prepareStatement(querystring);
      stmnt.setString(1, resourcename);
      rs = stmnt.executeQuery();
      col = getColumnNames(rs);

      while (rs.next()) {

        eachrow = new Vector();
        eachrow.add(rs.getString(1));
        eachrow.add(rs.getString(2));
        eachrow.add(rs.getString(3));
        eachrow.add(rs.getString(4));
        eachrow.add(rs.getString(5));
        eachrow.add(rs.getString(6));
        data.add(eachrow);
      }

    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while getting the data from the InstanceStatus table "), e);
    }

     finally {
      close(stmnt,rs);
    }

    hb.put("values", data);
    hb.put("columns", col);
    return hb;
  }

  /**
   * Returns column names in select-list order; JDBC column indexes start at 1, hence the loop
   * bounds. For a query selecting four columns, the loop runs i = 1..4 and the vector gets four
   * names. On failure it returns whatever was gathered so far, possibly an empty vector, and logs
   * the error.
   */
  private static Vector getColumnNames(ResultSet rs) {
    Vector colmns = new Vector();
    ResultSetMetaData meta = null;
    try {
      meta = rs.getMetaData();
      int colmncount = meta.getColumnCount();
      for (int i = 1; i <= colmncount; i++) {
        String name = meta.getColumnName(i);
        colmns.add(name);
      }
    }
    catch (Exception e) {
      ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("exception getting colNames"), e);
    }
    return colmns;
  }

  /**Method to GET ORACLE HOSTS */

  public static Vector getOracleHosts(String servername) {
    // Lists RESOURCENAME values of ORACLE rows in OracleCollectData. The exact, case-sensitive
    // name "Standalone" returns all of them; any other name joins RegionalServerToMOMap and keeps
    // only resources mapped to that regional server. A null servername throws inside the try, so
    // the result is an empty vector.
    Vector oraclehosts = new Vector();
    ResultSet rs = null;
    PreparedStatement stmt = null;
    String queryString = null;
    try {
      boolean standalone = servername.equals("Standalone");
      if(standalone) queryString = "select RESOURCENAME from OracleCollectData where COMPONENTNAME = 'ORACLE'";
      else queryString = "select RESOURCENAME from OracleCollectData,RegionalServerToMOMap where OracleCollectData.RESOURCENAME = RegionalServerToMOMap.MONAME and RegionalServerToMOMap.REGIONALSERVERNAME = ? and OracleCollectData.COMPONENTNAME = 'ORACLE'";
      stmt = ConnectionPool.getInstance().getConnection().prepareStatement(queryString);
      // Only the join query has a placeholder, so binding must be skipped for Standalone; setting
      // parameter 1 on the unparameterised query would throw.
      if(!standalone) stmt.setString(1, servername);
      rs = stmt.executeQuery();
      while (rs.next()) {
        oraclehosts.addElement(rs.getString("RESOURCENAME"));
      }
    }catch (Exception e) {
      // Unlike the other methods, failures here go to standard error instead of the application
      // log; the vector still holds any names read before the failure.
      e.printStackTrace();
    } finally {
      close(stmt,rs);
    }
  return oraclehosts;
 }
  /**
   * Closes the result set before its statement, each in its own try, so a failing close of one
   * still lets the other run. Null arguments are skipped, so callers can pass whatever was
   * assigned before an exception, including both nulls when the connection or prepare step failed.
   */
  private static void close(Statement st, ResultSet rs) {
    try {
      if(rs != null) {
        rs.close();
      }
    }
    catch (Exception e) {
    }
    try {
      if(st != null) {
        st.close();
      }
    }
    catch (Exception e) {
    }
  }

}
