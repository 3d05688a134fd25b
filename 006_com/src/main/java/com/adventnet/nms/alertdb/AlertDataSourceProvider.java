/*
 * Stores and reads network alerts and their annotations in a relational database, turning each
 * Alert table row into an Alert object whose Properties use the lower-case keys from ALIAS_MAP,
 * and writing alerts back by fixed column position. Most calls go through the DataAccess query and
 * row API; a few build SQL text and run it through comtorel.relapi. Annotations are keyed by
 * entity and owner name, with null values stored and matched as the text "NULL" through db2str.
 * Most public data methods are synchronized on the provider instance.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.DeleteUtil;
import com.adventnet.persistence.Row;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

class AlertDataSourceProvider  
{
  /**
   * Its relapi member runs every raw SQL call in this class: the query, execute and bulk helpers,
   * getUpdateSeverity and setAnnotationTableSize.
   */
  public  AlertDataSource comtorel ; 
  /**
   * Taken from SeverityInfo's descending flag when the provider is built.
   */
  private boolean minSeverity = true;
  /**
   * Changed only through setBatchUpdate.
   */
  private boolean batchUpdate  =  false; 

  /**
   * Maps upper-case column names to the property keys used on Alert objects, which addObject and
   * updateObject read back (for example "severity", "createTime").
   */
  private static final Map<String, String> ALIAS_MAP = new HashMap<String, String>();
  static {
      ALIAS_MAP.put("SEVERITY","severity");
      ALIAS_MAP.put("ENTITY","entity");
      ALIAS_MAP.put("CATEGORY","category");

      ALIAS_MAP.put("WHO","who");
      ALIAS_MAP.put("SOURCE","source");
      ALIAS_MAP.put("MMESSAGE","message");
      ALIAS_MAP.put("CREATETIME","createTime");
      ALIAS_MAP.put("MODTIME","modTime");
      ALIAS_MAP.put("ID","id");
      ALIAS_MAP.put("STAGE","stage");	

      ALIAS_MAP.put("DISPLAYNAME","displayName");
      ALIAS_MAP.put("POLLID","pollid");
      ALIAS_MAP.put("PREVIOUSSEVERITY","previousSeverity");
      ALIAS_MAP.put("PRIORITY","priority");
      ALIAS_MAP.put("MAPNAME","mapname");
      ALIAS_MAP.put("WEBNMS","webnms");
      ALIAS_MAP.put("OWNERNAME","ownername");

  }

  public AlertDataSourceProvider()
  {
    comtorel =  new AlertDataSource();
    minSeverity = (SeverityInfo.getInstance()).isDescending();
  }

  /**
   * A key missing from ALIAS_MAP is returned unchanged, so such a column lands in the Properties
   * under its upper-case name; addObject and updateObject read GROUPNAME, ALARMCODE and EVENTTYPE
   * in that form.
   */
  String getAliasKey(String key) {
    String alias = ALIAS_MAP.get(key);
    return alias == null ? key : alias;
  }

  synchronized  Object   getObject(String  name ) throws NmsStorageException, UserTransactionException { 
    return getObject( name, "Alert" );
  }

  /**
   * Always queries the Alert table, matching the ENTITY column against name, and builds an Alert
   * from the first row returned, or returns null when no row matches.
   */
  public synchronized Object  getObject(String  name, String classname ) throws NmsStorageException, UserTransactionException { 
    try {
      SelectQueryImpl getObjectQuery =  new SelectQueryImpl( new Table("Alert") ); 
      getObjectQuery.addSelectColumn( new Column("Alert" , "*") );

      Criteria getObjectCriteria = new Criteria( new Column("Alert", "ENTITY")  , name , 0); 
      getObjectQuery.setCriteria( getObjectCriteria );

      DataObject dataObj  = DataAccess.get( getObjectQuery );
      Row alertRowObj =  dataObj.getRow("Alert");
      if( alertRowObj == null )
        return null;

      List  alertKeys  = alertRowObj.getColumns();
      List  alertValues  = alertRowObj.getValues();

      Properties alertProps = new Properties();
      for(int i = 0 ; i < alertKeys.size();i++ )
        alertProps.setProperty(getAliasKey((String) alertKeys.get(i)),"" + alertValues.get(i) );

      Alert obj = new Alert();
      obj.setEntity( name );
      obj.setProperties( alertProps );

      return obj;
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: GetObject failed",daExcep);
    }
  }

  /**
   * Copies twenty properties into Alert columns 1 to 20 by position. The keys id, severity,
   * previousSeverity, stage and priority go through Integer.parseInt, and createTime and modTime
   * go through Long.parseLong. Each of these must be present and numeric, or a
   * NumberFormatException is thrown before anything is written. Optional keys fall back to
   * defaults: "NULL", "Unacknowledge" for who, and -1 for pollid.
   */
  synchronized void addObject( Object alt ) throws NmsStorageException, UserTransactionException {
    try {
      DataObject alertDO =  DataAccess.constructDataObject();
      Row alertObjRow =  new Row("Alert");

      Properties altProps = ((Alert)alt).getProperties();

      alertObjRow.set( 1 , Integer.parseInt( (String) altProps.get("id")) );
      alertObjRow.set( 2 , altProps.getProperty("GROUPNAME" , "NULL" ) );
      alertObjRow.set( 3 , (String) altProps.get("category") );
      alertObjRow.set( 4 , Integer.parseInt((String)altProps.get("severity")) ); 
      alertObjRow.set( 5 , Integer.parseInt((String)altProps.get("previousSeverity")) ); 
      alertObjRow.set( 6 , (String) altProps.get("entity") );
      alertObjRow.set( 7 , Long.parseLong((String)altProps.get("createTime")) );
      alertObjRow.set( 8 , Long.parseLong((String)altProps.get("modTime")) );
      alertObjRow.set( 9 , (String) altProps.get("message" ));
      alertObjRow.set( 10 , (String) altProps.get("source") );
      alertObjRow.set( 11 , altProps.getProperty("mapname" ,"NULL"));
      alertObjRow.set( 12 , altProps.getProperty("who" , "Unacknowledge" )) ;
      alertObjRow.set( 13 , Integer.parseInt( (String) altProps.get("stage") ));
      alertObjRow.set( 14 , altProps.getProperty("webnms" , "NULL"));
      alertObjRow.set( 15 , altProps.getProperty("ownername" , "NULL"));
      alertObjRow.set( 16 , Integer.parseInt( (String) altProps.get("priority")));
      alertObjRow.set( 17 ,(String) altProps.get("ALARMCODE"));
      alertObjRow.set( 18 , (String) altProps.get("displayName"));
      alertObjRow.set( 19 , (String) altProps.get("EVENTTYPE"));
      alertObjRow.set( 20 , Long.parseLong(altProps.getProperty("pollid" , "-1")));
      alertDO.addRow( alertObjRow );
      DataAccess.add( alertDO );
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: ADD Object failed",daExcep);
    }
  }

  synchronized void addObject(boolean dummyVar,AlertHistory altHist) throws NmsStorageException, UserTransactionException {
    Thread.dumpStack();
  }

  /**
   * Adds one ANNOTATION row. Null entity, who, owner name and notes are written as "NULL", which
   * is the same text getAnnotation uses when it matches on owner name.
   */
  synchronized void addObject( boolean dummyVar, AlertAnnotation altNote) throws NmsStorageException, UserTransactionException {
    try {
      DataObject alertDO =  DataAccess.constructDataObject();
      Row altNoteObjRow =  new Row("ANNOTATION");

      altNoteObjRow.set( 1 , (String) db2str(altNote.getEntity() ));
      altNoteObjRow.set( 2 ,db2str( altNote.getWho() ));
      // Long.valueOf boxes the modification time, which getAnnotation later reads back with a Long
      // cast.
      altNoteObjRow.set( 3 , Long.valueOf(altNote.getModTime()));
      altNoteObjRow.set( 4 , (String) db2str(altNote.getOwnerName() ));
      altNoteObjRow.set( 5 , (String) db2str(altNote.getNotes()) );

      alertDO.addRow( altNoteObjRow );
      DataAccess.add( alertDO );
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: AlertAnnotation ADD Object failed",daExcep);
    }
  }

  /**
   * Loads the existing Alert row by entity and overwrites all twenty positions in the same order
   * and with the same defaults as addObject.
   */
  synchronized void updateObject(Alert alt) throws NmsStorageException, UserTransactionException { 
    try {
      SelectQueryImpl sqi =  new SelectQueryImpl( new Table("Alert") );
      sqi.addSelectColumn( new Column("Alert" , "*" ));
      sqi.setCriteria( new Criteria(new Column("Alert" , "ENTITY"), alt.getEntity() , 0));
      DataObject doj  = DataAccess.get( sqi );
      Row alertObjRow =  doj.getRow("Alert");
      Properties altProps = alt.getProperties();

      alertObjRow.set( 1 , Integer.parseInt( (String) altProps.get("id")) );
      alertObjRow.set( 2 , altProps.getProperty("GROUPNAME" , "NULL" ));
      alertObjRow.set( 3 , (String) altProps.get("category") );
      alertObjRow.set( 4 , Integer.parseInt((String)altProps.get("severity")) ); 
      alertObjRow.set( 5 , Integer.parseInt((String)altProps.get("previousSeverity")) ); 
      alertObjRow.set( 6 , (String) altProps.get("entity") );
      alertObjRow.set( 7 , Long.parseLong((String)altProps.get("createTime")) );
      alertObjRow.set( 8 , Long.parseLong((String)altProps.get("modTime")) );
      alertObjRow.set( 9 , (String) altProps.get("message" ));
      alertObjRow.set( 10 , (String) altProps.get("source") );
      alertObjRow.set( 11 , altProps.getProperty("mapname" ,"NULL"));
      alertObjRow.set( 12 , altProps.getProperty("who" , "Unacknowledge" )) ;
      alertObjRow.set( 13 , Integer.parseInt( (String) altProps.get("stage") ));
      alertObjRow.set( 14 , altProps.getProperty("webnms" , "NULL"));
      alertObjRow.set( 15 , altProps.getProperty("ownername" , "NULL"));
      alertObjRow.set( 16 , Integer.parseInt( (String) altProps.get("priority")));
      alertObjRow.set( 17 ,(String) altProps.get("ALARMCODE"));
      alertObjRow.set( 18 , (String) altProps.get("displayName"));
      alertObjRow.set( 19 , (String) altProps.get("EVENTTYPE"));
      alertObjRow.set( 20 , Long.parseLong(altProps.getProperty("pollid" , "-1")));	

      // The row is marked as updated on the DataObject before DataAccess.update, so that the
      // update call has a changed row to write.
      doj.updateRow( alertObjRow );
      DataAccess.update(doj);
    }
    catch( DataAccessException daExcep ) {
      daExcep.printStackTrace();
      throw new NmsStorageException("AlertDataSourceProvider :: MODIFY Object failed",daExcep);
    }
  }

  /**
   * Removes every Alert row whose ENTITY equals the alert's entity.
   */
  synchronized void deleteObject(Alert alt) throws NmsStorageException, UserTransactionException {
    try { 
      String alertEntity = alt.getEntity();

      Criteria deleteCriteria = new Criteria( new Column("Alert" , "ENTITY") , alertEntity , 0 );

      DataAccess.delete("Alert" , deleteCriteria);
    }
    catch(DataAccessException daExcep) {
      throw new NmsStorageException("AlertDataSourceProvider :: DELETE Object failed",daExcep);
    }
  }

  /**
   * Runs "select min(SEVERITY)" over the alerts of one source. A result of 0 becomes the
   * special-purpose severity from SeverityInfo. When no rows match, min gives SQL NULL, and JDBC
   * getInt returns 0 for that, so the special-purpose severity comes back in that case too. -1 is
   * returned only if the result set has no row.
   */
  public int getUpdateSeverity(String source, String ownerName, boolean orderModtime)
    throws NmsStorageException {
      int resultSeverity = -1;
      // quotes are doubled so the source stays a single SQL literal
      String escapedSource = (source == null) ? null : source.replace("'", "''");
      // For example, the source O'Neil becomes the literal 'O''Neil'. A null source is
      // concatenated as the text null inside the quotes.
      String query = "select min(SEVERITY) from Alert where SOURCE = '"
        +escapedSource + "'";
      ResultSet rs = null;
      try {
        rs =  comtorel.relapi.query(query);
        if (rs.next()) {
          resultSeverity = (rs.getInt(1));
          if (resultSeverity == 0)
          {
            resultSeverity = SeverityInfo.getInstance()
              .getSpecialPurposeSeverity();
          }
        }
      } catch(Exception ee) {
        throw new NmsStorageException(ee.getMessage(), ee);
      } finally {
        close(rs, null);
      }
      return resultSeverity;
    }

  /**
   * Returns only ENTITY values. Each property key is used as an Alert column name and its value as
   * the match, and the conditions are joined with AND. An empty Properties adds no criteria, so
   * every alert's entity is returned.
   */
  public synchronized Vector  getObjectNamesWithProps( Properties prop ) throws NmsStorageException, UserTransactionException { 
    String source = (prop != null) ? prop.getProperty("SOURCE") : null;
    boolean firstTimeFlag = true;
    Vector retVec = new Vector();

    try {
      Table alert =  new Table( "Alert" );
      SelectQueryImpl sqi =  new SelectQueryImpl( alert );

      sqi.addSelectColumn( new Column("Alert" , "ENTITY"));

      if( prop.size() != 0 ) {
        Criteria getDataCriteria = null;
        Enumeration e = prop.keys();
        while( e.hasMoreElements() ) {
          String   colName = ""+ e.nextElement();
          // The first key creates the Criteria, and each later key is AND-ed onto it. This is why
          // the flag must be cleared on the first pass.
          if( firstTimeFlag ) {
            firstTimeFlag   =  false; 
            getDataCriteria =  new Criteria( new Column("Alert", colName),prop.getProperty(colName),2); 
          }
          else
            getDataCriteria.and( new Column("Alert",colName), prop.getProperty(colName),2);

        }//end of while
        sqi.setCriteria( getDataCriteria );
      }

      DataObject dataObj  = DataAccess.get( sqi );
      // Only ENTITY is selected, so each matching row adds one name.
      Iterator alertRowObjs =  dataObj.getRows("Alert");

      while( alertRowObjs.hasNext() )
        retVec.addAll(((Row) alertRowObjs.next()).getValues());

      return retVec;
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: DELETE Object failed",daExcep);
    }

  }

  public Vector getObjects(Properties match) throws NmsStorageException, UserTransactionException {
    return getObjects("Alert" , match );
  }

  /**
   * Uses the same AND-of-properties filter as getObjectNamesWithProps but selects all columns.
   * Each row becomes an Alert with ALIAS_MAP keys, and its entity is taken from the "entity"
   * property.
   */
  public synchronized Vector  getObjects( String classname , Properties matchProp ) throws NmsStorageException, UserTransactionException { 
    Vector retVec = new Vector();

    boolean firstTimeFlag = true;

    try {
      Table alert =  new Table( "Alert" );
      SelectQueryImpl sqi =  new SelectQueryImpl( alert );

      sqi.addSelectColumn( new Column("Alert" , "*"));

      if(matchProp.size() !=0 ) {
        Criteria getDataCriteria = null;
        Enumeration e = matchProp.keys();
        while( e.hasMoreElements() ) {
          String   colName = ""+ e.nextElement();

          if( firstTimeFlag ) {
            firstTimeFlag   =  false; 
            getDataCriteria =  new Criteria( new Column("Alert", colName),matchProp.getProperty(colName),2); 
          }
          else
            getDataCriteria.and( new Column("Alert",colName), matchProp.getProperty(colName),2);
        }
        sqi.setCriteria( getDataCriteria);
      }

      DataObject dataObj  = DataAccess.get( sqi );
      Iterator alertRowObjs =  dataObj.getRows("Alert");

      while( alertRowObjs.hasNext() ){

        Row alertRow  = (Row) alertRowObjs.next();

        List  alertKeys  = alertRow.getColumns();
        List  alertValues  = alertRow.getValues();

        Properties alertProps = new Properties();
        for(int i = 0 ; i < alertKeys.size();i++ )
          alertProps.setProperty(getAliasKey((String) alertKeys.get(i)),"" + alertValues.get(i) );

        Alert obj =  new Alert();
        obj.setEntity( alertProps.getProperty("entity") );
        obj.setProperties( alertProps );
        retVec.add( obj );
      }
      return retVec;
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: DELETE Object failed",daExcep);
    }
  }

  /**
   * Issues DeleteUtil.executeDelete with a null Criteria against four tables in turn: Alert,
   * ALERTUSERPROPS, DBALERT and ANNOTATION. If one call throws, the tables after it are not
   * reached.
   */
  public  void deleteAllAlerts(String historyOrAnnotation) throws NmsStorageException, UserTransactionException, DataAccessException {

    Criteria dumpCriteria = null;
    DeleteUtil.executeDelete("Alert",dumpCriteria);
    DeleteUtil.executeDelete("ALERTUSERPROPS",dumpCriteria);
    DeleteUtil.executeDelete("DBALERT",dumpCriteria);
    DeleteUtil.executeDelete("ANNOTATION",dumpCriteria);
  }

  /**
   * Deletes the value alerts with the earliest modTime, picked by a TOP subquery ordered
   * ascending. For example, value 5 removes the five least recently modified alerts. Any exception
   * is printed and reported as false instead of being thrown.
   */
  public  boolean  deleteOldAlerts(long value) {
    try {
      String deleteQry = "DELETE FROM Alert WHERE "+ RelationalUtil.getAlias("entity") +
        " IN (SELECT TOP " + value + " " +RelationalUtil.getAlias("entity")+ " FROM Alert ORDER BY " +RelationalUtil.getAlias("modTime")+ ")";

      execute(deleteQry);
      return true;
    } catch(Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns up to value entity names in ascending modTime order.
   */
  Vector getOldestAlertEntity(long value) throws NmsStorageException, UserTransactionException {

    ResultSet rs1 = null;
    Statement stmt1 = null;
    try {
      String minModTime = null;
      // A value of zero or less is raised to 1, so at least one entity is asked for.
      if (value <= 0) {
        value = 1;
      }
      String databaseName = PureServerUtils.getDatabaseName();
      // MSSQL gets a TOP clause, and any other database name gets a LIMIT clause. For example,
      // value 3 on MSSQL gives "Select TOP 3 <entity> FROM Alert ORDER BY <modTime>".
      if ("MSSQL".equals(databaseName)) {
        minModTime = "Select TOP " + value +" "+ RelationalUtil.getAlias("entity")+
          " FROM Alert ORDER BY " +RelationalUtil.getAlias("modTime") + "";
      } else {
          minModTime = "Select " + RelationalUtil.getAlias("entity")+
            " FROM Alert ORDER BY " +RelationalUtil.getAlias("modTime") + " limit " + value;
      } 
      stmt1 = query(minModTime);
      rs1 = stmt1.getResultSet();
      Vector entities = new Vector();
      while(rs1.next()) {
        entities.addElement(rs1.getString(1));
      }
      return(entities);
    } catch (UserTransactionException userTran) {
      throw userTran;
    } catch (Exception ex) {
      throw new NmsStorageException(ex.getMessage(), ex);
    } finally {
      close(rs1, stmt1);
    }
  }

  /**
   * Runs the query through relapi with the flag set to true and returns the Statement.
   * getOldestAlertEntity reads its result set and then closes both.
   */
  public Statement query(String sqlString)
    throws NmsStorageException, UserTransactionException {
      return(comtorel.relapi.query(sqlString,true));        
    }

  public ResultSet[] query(String sqlString,String delimiter)
    throws NmsStorageException, UserTransactionException {
      return(comtorel.relapi.query(sqlString,delimiter));        
    }

  public void execute(String sqlString)  throws NmsStorageException,
         UserTransactionException 
  {
    comtorel.relapi.execute(sqlString);
  }

  /**
   * Prepares the SQL and returns the ResultSet from relapi, leaving the caller to hold it.
   */
  public ResultSet bulkQuery(String sqlString)
    throws NmsStorageException, UserTransactionException {
      PreparedStatement temp = comtorel.relapi.getPreparedStatement(sqlString);
      return(comtorel.relapi.executeQuery(temp));        
    }
  /**
   * Returns relapi's update count, and the prepared statement is closed in finally whether the
   * update succeeds or throws.
   */
  public int bulkDeleteQuery(String sqlString)
    throws NmsStorageException, UserTransactionException {
      PreparedStatement temp = null;
      try {
        temp = comtorel.relapi.getPreparedStatement(sqlString);
        return(comtorel.relapi.executeUpdate(temp));        
      }finally{
        close(null, temp);
      }
    }

  /**
   * Either argument may be null. Any close failure is logged to the alert error log and not
   * thrown, so cleanup in finally blocks cannot replace the original exception.
   */
  private void close(ResultSet rs, Statement stmt) {
    try {
      if(rs != null) {
        rs.close();
      }
      if(stmt != null) {
        stmt.close();
      }
    }catch(Exception e){
      NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in CommonAlertToRelational when closing the result set  "),e);
    }
  }

  /**
   * The entity string carries the entity and the owner name separated by a tab. Rows are matched
   * on both and sorted on MODTIME, and null is returned, not an empty Vector, when no annotation
   * matches.
   */
  public Vector<AlertAnnotation>  getAnnotation(String entity ) throws NmsStorageException, UserTransactionException { 
    String [] array = splitString(entity);

    SelectQuery sqi = new SelectQueryImpl( new Table("ANNOTATION") ); 
    ((SelectQueryImpl)sqi).addSelectColumn( new Column("ANNOTATION" , "*") );
    ((SelectQueryImpl)sqi).addSortColumn( new SortColumn("ANNOTATION" , "MODTIME" , false) );

    // For example, "router1\tadmin" matches ENTITY router1 and OWNERNAME admin, while "router1"
    // with no tab matches OWNERNAME "NULL" through db2str. A null entity matches "NULL" for both.
    Criteria getObjectCriteria =  new Criteria( new Column("ANNOTATION", "ENTITY")  , db2str(array[0]) , 0);
    getObjectCriteria = getObjectCriteria.and(new Column("ANNOTATION", "OWNERNAME"), db2str(array[1]), 0);
    sqi.setCriteria( getObjectCriteria );

    try {
      DataObject altNotesDO = DataAccess.get(sqi);

      if(altNotesDO.isEmpty())
        return null;

      Vector<AlertAnnotation> annotateVector  = new Vector<AlertAnnotation>();
      Row altNoteRow;
      Iterator itr = altNotesDO.getRows("ANNOTATION");
      while( itr.hasNext() ){
        altNoteRow  = (Row) itr.next();	
        AlertAnnotation altan= new AlertAnnotation();
        altan.setModTime( (Long)altNoteRow.get("MODTIME"));
        altan.setNotes(altNoteRow.get("NOTES").toString());
        altan.setWho(altNoteRow.get("WHO").toString());
        altan.setEntity(altNoteRow.get("ENTITY").toString());
        annotateVector.addElement( altan );	
      }
      return annotateVector;
    }
    catch( DataAccessException daExcep ) {
      throw new NmsStorageException("AlertDataSourceProvider :: Annotation GetObject failed",daExcep);
    }
  }

  public Vector  getHistory(String entity) throws NmsStorageException, UserTransactionException {
    Vector v =  null;
    return v;
  }

  /**
   * Deletes ANNOTATION rows for the entity and filters the who column against the text "NULL" with
   * operator 1. deleteAlertHistory uses operator 0 against the same text. A DataAccessException is
   * printed and not rethrown, so callers see no failure.
   */
  public void deleteAlertAnnotation(String entity) throws NmsStorageException, IllegalArgumentException, UserTransactionException {
    try {
      Criteria deleteCriteria  = new Criteria(Column.getColumn("ANNOTATION" ,RelationalUtil.getAlias("entity")),entity,0,Boolean.FALSE.booleanValue()); //NO I18N 
      deleteCriteria = deleteCriteria.and(new Criteria(Column.getColumn("ANNOTATION" ,RelationalUtil.getAlias("who")),"NULL",1,Boolean.FALSE.booleanValue()));//No I18N 
      DataAccess.delete("ANNOTATION",deleteCriteria);
    }
    catch(DataAccessException exception){
      exception.printStackTrace();
    }
  }

  /**
   * Same entity criteria as deleteAlertAnnotation, with operator 0 against "NULL" in the who
   * column. Failures are only printed.
   */
  public void deleteAlertHistory(String entity) throws NmsStorageException, IllegalArgumentException, UserTransactionException {
    try {
      Criteria deleteCriteria  = new Criteria(Column.getColumn("ANNOTATION" ,RelationalUtil.getAlias("entity")),entity,0,Boolean.FALSE.booleanValue()); //NO I18N 
      deleteCriteria = deleteCriteria.and(new Criteria(Column.getColumn("ANNOTATION" ,RelationalUtil.getAlias("who")),"NULL",0,Boolean.FALSE.booleanValue()));//No I18N 
      DataAccess.delete("ANNOTATION",deleteCriteria);
    }
    catch(DataAccessException exception){
      exception.printStackTrace();
    }
  }

  /**
   * Deletes every ANNOTATION row for the entity, whatever its who value. Failures are only
   * printed.
   */
  public void deleteAlertHistoryAndAnnotation(String entity)
    throws NmsStorageException, UserTransactionException {
      try {
        Criteria deleteCriteria  = new Criteria(Column.getColumn("ANNOTATION", RelationalUtil.getAlias("entity")), entity, 0, Boolean.FALSE.booleanValue()); //NO I18N 
        DataAccess.delete("ANNOTATION", deleteCriteria);
      } catch(DataAccessException exception) {
        exception.printStackTrace();
      }
    }

  /**
   * Trims the ANNOTATION table toward newSize rows by deleting the oldest by modTime. It runs
   * three steps in order: count the rows, find the cutoff time, delete at or below it.
   */
  public void setAnnotationTableSize(int newSize)  throws NmsStorageException, UserTransactionException {

    int totalCount =  0;
    int shift = 0;
    long modifiedTime  = 0L;

    Statement stmt = null;
    ResultSet resultSet = null;

    String sqlQuery = "select count(*) from ANNOTATION";
    try {
      stmt  = comtorel.relapi.query(sqlQuery,true);
      if(stmt != null) {
        resultSet = stmt.getResultSet();
        if(resultSet != null) {
          if(resultSet.next())
            totalCount = resultSet.getInt(1);
        }	
      }
    }catch (SQLException sqle) {
      NmsLogMgr.ALERTERR.fail("Exception in CommonAlertToRelational.setAnnotationTabelSize()  ", sqle);
    } finally{
      close(resultSet, stmt);
    }

    // For example, 120 rows and newSize 100 give a shift of 20, so the 20th-oldest modTime becomes
    // the cutoff.
    shift = totalCount - newSize;
    if( shift <= 0 ) return;
    try {
      stmt  = comtorel.relapi.query(("select "+RelationalUtil.getAlias("modTime")+
            " from  ANNOTATION order by "+ RelationalUtil.getAlias("modTime")), true);
      if(stmt != null) {
        resultSet = stmt.getResultSet();
      }	
      // Each next moves one row forward in ascending modTime order, so after shift calls the
      // cursor sits on the last row to be removed.
      for(int i = 0 ;i < shift; i++ ) {
        resultSet.next();
      }
      modifiedTime =  resultSet.getLong(1);
    }
    catch (SQLException sqle) {
      NmsLogMgr.ALERTERR.fail("Exception in CommonAlertToRelational.setAnnotationTabelSize()  ", sqle);
    } finally{
      close(resultSet, stmt);
    }
    try{
      // Every row with modTime at or below the cutoff is deleted, so rows that share the cutoff
      // time are removed together, even beyond shift.
      stmt  = comtorel.relapi.query(("delete from ANNOTATION "+
            " where "+RelationalUtil.getAlias("modTime")+ " <= "+ modifiedTime), true);
    } catch (Exception e) {
      NmsLogMgr.ALERTERR.fail("Exception in CommonAlertToRelational.setAnnotationTabelSize()  ", e);
    }finally{
      close(resultSet, stmt);
    }
  }

  public Properties getBatchUpdateSeverity(Vector sourceVector) throws NmsStorageException{
    return new Properties();
  }

  public void setBatchUpdate(boolean flag){
    batchUpdate = flag;	
  }

  public void setAlertProperties(Hashtable prop){
  }

  /**
   * Returns the Alert rows whose ENTITY is one of the listed keys, combined by AND with a second
   * condition on OWNERNAME against "NULL". The DataAccessException is printed and null is
   * returned.
   */
  public DataObject getAlertsDO(List keysList) {
    try {
      SelectQueryImpl sqi =  new SelectQueryImpl( new Table("Alert") );
      sqi.addSelectColumn( new Column("Alert" , "*" ));
      // The list is copied into a String array to form the criteria value, so every element must
      // be a String or toArray throws ArrayStoreException.
      String[] entArr = new String[keysList.size()];
      keysList.toArray(entArr);
      sqi.setCriteria(new Criteria(new Column("Alert","ENTITY"), entArr, 8).and(new Criteria(new Column("Alert", "OWNERNAME"), "NULL", 1)));
      return  DataAccess.get( sqi );
    }catch( DataAccessException dae ) {
      dae.printStackTrace();
    }
    return null;
  }
  /**
   * Selects ENTITY and OWNERNAME for the given entities under the same filter as getAlertsDO. It
   * builds one Properties per row, stored under the key NmsUtil.getKey makes from entity and
   * owner. On a data-access failure, whatever was gathered so far is returned.
   */
  public Hashtable getBatchAlerts(Vector entVec) {
    Hashtable table = new Hashtable();
    try {
      SelectQueryImpl sqi =  new SelectQueryImpl( new Table("Alert") );
      sqi.addSelectColumn( new Column("Alert" , "ENTITY" ));
      sqi.addSelectColumn( new Column("Alert" , "OWNERNAME" ));
      String[] entArr = new String[entVec.size()];
      entVec.toArray(entArr);
      sqi.setCriteria( new Criteria(new Column("Alert", "ENTITY"), entArr, 8).and(new Criteria(new Column("Alert", "OWNERNAME"), "NULL", 1)));
      DataObject dataObj  = DataAccess.get( sqi );
      Properties prop =  null;
      Row alt = null;
      for(Iterator<Row> ite =  dataObj.getRows("Alert");ite.hasNext();) {
        alt = ite.next();
        prop = new Properties();

        String entity  = alt.get("ENTITY").toString();
        String ownerName = (String) alt.get("OWNERNAME");
        prop.put("ENTITY" , entity );
        // Properties is a Hashtable and rejects null values, so OWNERNAME is stored only when it
        // is present.
        if( ownerName != null)
          prop.put("OWNERNAME" , ownerName );

        table.put(NmsUtil.getKey(entity, ownerName),prop);
      }
    }catch( DataAccessException dae ) {
      dae.printStackTrace();
    }
    return table;
  }

  public int getAlertCount(String category, int severity)
    throws NmsStorageException, UserTransactionException {
      Thread.dumpStack();
      return -999;
    }

  //no need of any additional filtering since the filtering is done at the DB level
  public boolean canYouDoThisFilteringFast(Properties prop) {
    return true;
  }

  public boolean setAutoCommit(boolean b) throws SQLException{
    return true;
  }

  public String getAnnotationNotes(String entity){
    return "";
  }

  public boolean isDatabaseMode(){
    return true;
  }

  Vector getAlertsBasedOnGroupViewMode(String groupAlertsMode) throws NmsStorageException, UserTransactionException{
    return new Vector();
  }

  Vector getNextAlertBasedOnGroupViewMode(
      String groupName, String groupAlertsMode)
    throws NmsStorageException, UserTransactionException {
      return new Vector();
    }


  public Vector  getSeverityCountsByCategory() throws NmsStorageException, ArrayIndexOutOfBoundsException, NoSuchElementException, IllegalArgumentException, UserTransactionException{
    return new Vector();
  }

  /**
   * Writes and criteria for annotations use this to turn a null into the same "NULL" text.
   */
  protected String  db2str( String str ) { 
    return (str == null) ? "NULL" : str; 
  }

  /**
   * Splits on the first tab only. Everything after it, including further tabs, becomes the second
   * element. With no tab, or a null input, the second element is null.
   */
  private String[] splitString (String comString) {
    String [] array = new String[2];
    if (comString == null) {  
      return array;   
    }
    int index = comString.indexOf("\t");
    if ( index != -1 ) {
      array[0] = comString.substring(0,index);
      array[1] = comString.substring(index+1);
    }
    else {
      array[0] = comString;
      array[1] =null;
    }
    return array;
  }


}
