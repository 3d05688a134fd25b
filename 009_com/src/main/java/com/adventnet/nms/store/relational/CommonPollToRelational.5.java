package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ReadWriteLock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.transaction.SystemException;

/**
 * Relational store for polled data. The static ids are keys passed to
 * commonRel.fetchPreparedStatement; every wrapper fetched with one goes back through
 * returnPreparedStatement in a finally block.
 */
public class CommonPollToRelational implements PersistenceAPI  {

     //preparedstatements
    private static int idForPreparedStatementForScheduleUpdate;
    private static int idForStatementForTimeValRev;
    private static int idForPsForUpdatingPDTimeVal;
    private static int idForTimevalUpdate;

    /**
     * Static, so every instance shares and adds to one list of table names, and duplicates are
     * kept out only by the contains check when names are added.
     */
    private static Vector alltablesvect = new Vector();

    private PollToRelationalAPI commonRel = null;

    private long lastPdTime = 0L;
    private String databaseName = "";

    private ReadWriteLock rwLock = new ReadWriteLock();
    String innoDB = null;

    /**
     * Returns a two-element Vector: a long[] of times, then the values as long[] or String[].
     * Returns null when times is empty.
     */
    private Vector processTimesValVector(Vector times, Vector vals){
        if(times.size() == 0)
                return null;
        // the type of the values is decided by the first value
        boolean itIsLong = true;
        // Only the first value decides the value type. A value with a dot is parsed as a double
        // and truncated, so "12.7" counts as 12 and the long path is used.
        try{
                String firstval = (String)vals.firstElement();
                if(firstval.indexOf(".") != -1){
                        Double dummy = new Double(firstval);
                        dummy.longValue();
                }else{
                        Long.parseLong(firstval);
                }
        }catch(NumberFormatException nfe){
                itIsLong = false;
        }
        if(itIsLong){
                long[] la = new long[times.size()];
                long[] sa = new long[vals.size()];
                // In the long path, the first entry that fails to parse ends the loop and every
                // later slot stays 0.
                try{
                        for(int i=0;i<la.length;i++){
                                if(((String)times.elementAt(i)).indexOf(".") != -1){
                                        Double dummy = new Double((String)times.elementAt(i));
                                        la[i] = dummy.longValue();
                                }else{
                                        la[i] = Long.parseLong((String)times.elementAt(i));
                                }
                                if(((String)vals.elementAt(i)).indexOf(".") != -1){
                                        Double dummyval = new Double((String)vals.elementAt(i));
                                        sa[i] = dummyval.longValue();
                                }else{
                                        sa[i] = Long.parseLong((String)vals.elementAt(i));
                                }
                        }
                }catch(NumberFormatException nfe){}
                Vector v = new Vector();
                v.addElement(la);
                v.addElement(sa);
                return v;
        }
        // String path: the times are still truncated to long, and a time that fails to parse
        // leaves that slot 0 and its value null.
        long[] la = new long[times.size()];
        String[] sa = new String[vals.size()];
        for(int i=0;i<la.length;i++){
                try{
                        Double dummy = new Double((String)times.elementAt(i));
                        la[i] = dummy.longValue();
                        sa[i] = (String)vals.elementAt(i);
                }catch(NumberFormatException nfe){}
        }
        Vector v = new Vector();
        v.addElement(la);
        v.addElement(sa);
        return v;
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside, so O'Brien becomes
     * 'O''Brien'. On MySQL a backslash is also doubled, because MySQL treats it as an escape
     * inside string literals. A null value becomes the text 'null'.
     */
    private static String toSqlLiteral(String value){
        String text = String.valueOf(value);
        boolean escapeBackslash = "mysql".equalsIgnoreCase(PureServerUtils.getDatabaseName());
        StringBuffer sb = new StringBuffer(text.length() + 2);
        sb.append('\'');
        for(int i = 0; i < text.length(); i++){
                char c = text.charAt(i);
                if(c == '\'')
                        sb.append("''");
                else if(c == '\\' && escapeBackslash)
                        sb.append("\\\\");
                else
                        sb.append(c);
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Replaces every "%" with currentDate, so "idx_%" with "X" gives "idx_X".
     */
    public String replaceSymbolWithDate(String indexString, String currentDate){
        int t = -1;
        while((t = indexString.indexOf("%")) != -1){
                int len = indexString.length();
                indexString = indexString.substring(0,t) + currentDate + indexString.substring(t+1,len);
        }
        return indexString;
    }

    /**
     * Joins the lines between <STATS> and </STATS> in DatabaseSchema.conf, each followed by a
     * newline, and joins several blocks if more than one is present. Returns "" when there is no
     * such block and null on an IOException.
     */
    private String parseAndGetCreateStringForStatsData(){
        String filename = "";
        try{
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        line = line.trim();
                        // substring(18) skips the 18 characters of "APPENDCREATESCHEMA" and keeps
                        // the rest in innoDB.
                        if(line.startsWith("APPENDCREATESCHEMA"))
                                innoDB = line.substring(18);
                        if(!line.equals("<STATS>"))
                                continue;
                        // Only the outer lines are trimmed. Lines inside the block are kept as
                        // written, and the closing tag must stand alone on its line.
                        while(!(line = br.readLine()).equals("</STATS>")){
                                stmt = stmt + line + "\n";
                        }
                }
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    /**
     * Same as the stats version, but no line is trimmed, so the <STRING> tags must match with no
     * surrounding spaces.
     */
    private String parseAndGetCreateStringForStringData(){
        String filename = "";
        try{
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        if(!line.equals("<STRING>"))
                                continue;
                        while(!(line = br.readLine()).equals("</STRING>")){
                                stmt = stmt + line + "\n";
                        }
                }
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    /**
     * Same as the string version, for the <DEFAULT> block.
     */
    private String parseAndGetCreateStringForDefault(){
        String filename = "";
        try{
                filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                String line = "";
                String stmt = "";
                while((line = br.readLine()) != null){
                        if(!line.equals("<DEFAULT>"))
                                continue;
                        while(!(line = br.readLine()).equals("</DEFAULT>")){
                                stmt = stmt + line + "\n";
                        }
                }
                return stmt;
        }catch(IOException e){
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("IOException while reading the file ") + filename, e);
                return null;
        }
    }

    /**
     * Collects the stats and string data table names given in Polling.conf
     * (prefixed with l_ and s_ respectively) and then those found in the database.
     */
    public void getAllStatsDataTableNames(){
        try{
                String filename = PureUtils.rootDir + "conf/Polling.conf";
                BufferedReader br = new BufferedReader(new InputStreamReader(NmsUtil.openFile(new File(filename))));
                br.mark(100);
                String line = "";
                String tablenamestr = "";
                int flag = 0;
                while((line = br.readLine()) != null){
                        // statsDataTableName is checked first. The index then moves past the key's
                        // 18 characters, or past the 19 of stringDataTableName.
                        int index = line.indexOf("statsDataTableName");
                        if(index == -1){
                                index = line.indexOf("stringDataTableName");
                                if(index != -1){
                                        index += 19;
                                        flag = 2;
                                }
                        }else{
                                index += 18;
                                flag = 1;
                        }
                        if(index != -1){
                                // Takes the text after the first quote, drops the last character,
                                // and cuts at the next quote. For statsDataTableName="CPU"/> this
                                // gives CPU, stored as l_CPU.
                                line = line.substring(index);
                                int ind = line.indexOf("\"");
                                tablenamestr = line.substring(ind+1, line.length()-1);
                                if(tablenamestr.indexOf("\"") != -1)
                                        tablenamestr = tablenamestr.substring(0, tablenamestr.indexOf("\""));
                                if(flag == 1)
                                        tablenamestr = "l_" + tablenamestr;
                                else if(flag == 2)
                                        tablenamestr = "s_" + tablenamestr;
                                if(!alltablesvect.contains(tablenamestr)){
                                        alltablesvect.addElement(tablenamestr);
                                        // A prepared statement is set up only for a name seen for
                                        // the first time.
                                        populatePSForStatsDataTable(tablenamestr);
                                }
                        }
                }
        }catch(Exception e){
                // A failure in the file is only logged, and the tables found in the database are
                // still read below.
                System.err.println("Exception in reading Polling.conf file. All statistics data will be stored in STATSDATA table only");
                e.printStackTrace();
        }
        readTablesFromDatabase();
    }

    /**
     * Returns the shared static Vector itself, not a copy.
     */
    public Vector getPollerSpecificStatsTableNames(){
        return alltablesvect;
    }

    private void updateTimeValForPDs(long min, long range) throws NmsStorageException,UserTransactionException {
        PreparedStatementWrapper preSt = null;
        PreparedStatement psForTimeValUpdate = null;
        try{
                beginTxn(-1);
		rwLock.getWriteLock();
                preSt = commonRel.fetchPreparedStatement(idForTimevalUpdate);
                psForTimeValUpdate = preSt.getPreparedStatement();
                // diff is clamped at 0 so a min later than now never binds a negative value. With
                // now 10000, min 9000 and range 500, the binds are 1000, 9000 and 9500.
                long diff = System.currentTimeMillis()-min;
                if(diff < 0)
                    diff = 0;
                psForTimeValUpdate.setLong(1,diff);
                psForTimeValUpdate.setLong(2,min);
                psForTimeValUpdate.setLong(3,min+range);
                commonRel.executeUpdate(psForTimeValUpdate);
                // If the rollback itself fails, that error is dropped so the original cause is
                // what gets thrown.
                commitTxn();
        }catch(SQLException e) {try{rollbackTxn(e.getMessage());}catch(Exception re){}throw new NmsStorageException(e.getMessage(),e);}
        catch(TransactionException e1){ try{rollbackTxn(e1.getMessage());}catch(Exception re){}throw new UserTransactionException(e1.getMessage(),e1);}
        catch(Exception e2){try{rollbackTxn(e2.getMessage());}catch(Exception re){}throw new UserTransactionException(e2.getMessage(),e2);}
        finally{
		rwLock.releaseLock();
                returnPreparedStatement(preSt);
                }
    }

    /**
     * acp is expected as agent::period::protocol. StringTokenizer treats each ':' as a delimiter,
     * so any acp that does not give exactly three tokens is ignored. A period that is not an
     * integer throws NumberFormatException.
     */
    public synchronized void updateTimeScheduleForACP(String acp,long value) throws UserTransactionException
    {
		if(acp == null || acp.length() <=0)
				return;
		StringTokenizer toks = new StringTokenizer(acp,"::");
        if( !(toks.countTokens() == 3) )
                return;
        String agent = toks.nextToken();
        int period  = Integer.parseInt(toks.nextToken());
        String protocol = toks.nextToken();
        PreparedStatementWrapper preSt = null;
        try{
                preSt = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
        }catch(TransactionException e1){
                e1.printStackTrace();
                throw new UserTransactionException(e1.getMessage(),e1);
        }
        PreparedStatement preparedStatementForScheduleUpdate = preSt.getPreparedStatement();

        if ( preparedStatementForScheduleUpdate  != null){
                try{
                        preparedStatementForScheduleUpdate.setLong(1,value);
                        preparedStatementForScheduleUpdate.setString(2,agent);
                        preparedStatementForScheduleUpdate.setInt(3,period);
                        preparedStatementForScheduleUpdate.setString(4,protocol);
                        commonRel.executeUpdate(preparedStatementForScheduleUpdate);
                }catch(Exception sqle){
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ") +  sqle,null);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null " ),null);
        }
   }

 /**
  * The binds are timeVal, name, agent and oid, and this order must match the statement behind
  * idForPsForUpdatingPDTimeVal. Unlike the schedule update, a failure here is rethrown.
  */
 public void updateTimeValForPd(PolledData pd) throws UserTransactionException,NmsStorageException{
        PreparedStatementWrapper preSt = null;
        try{
                preSt = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
        }catch(TransactionException e1){e1.printStackTrace();throw new UserTransactionException(e1.getMessage(),e1);}
        PreparedStatement psForUpdatingPDTimeVal = preSt.getPreparedStatement();
        if ( psForUpdatingPDTimeVal  != null){
                try{
                        psForUpdatingPDTimeVal.setLong(1,pd.getTimeVal());
                        psForUpdatingPDTimeVal.setString(2,pd.getName());
                        psForUpdatingPDTimeVal.setString(3,pd.getAgent());
                        psForUpdatingPDTimeVal.setString(4,pd.getOid());
                        commonRel.executeUpdate(psForUpdatingPDTimeVal);
                }catch(Exception sqle){
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ") +  sqle,null);
                        throw new NmsStorageException(sqle.getMessage(),sqle);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null " ),null);
        }
   }


    /**
     * Both vectors must hold the same value-array type. long[] is tried first, and a
     * ClassCastException switches to String[]. Times [1,2] and [3] give [1,2,3].
     */
    private Vector addToFinalVector(Vector finalVect, Vector v){
        /**
         * adds v to finalVect and then returns that vector
         */
         long[] times1 = (long[])((long[])finalVect.elementAt(0));
         long[] times2 = (long[])((long[])v.elementAt(0));
         int size = times1.length + times2.length;
         long[] times = new long[size];
         long[] la=null;String[] sa=null;

         System.arraycopy((long[])((long[])finalVect.elementAt(0)), 0, times, 0, times1.length);
         System.arraycopy((long[])((long[])v.elementAt(0)), 0, times, times1.length, times2.length);
         Vector returnVect = new Vector();
         returnVect.addElement(times);
         try
         {
                long[] tempVal = (long[])((long[])finalVect.elementAt(1));
                la = new long[size];
                System.arraycopy(tempVal, 0, la, 0, times1.length);
                tempVal = (long[])((long[])v.elementAt(1));
                System.arraycopy(tempVal, 0, la, times1.length, times2.length);
                returnVect.addElement(la);
         }
         catch(Exception ex)
         {
                String[] tempStr = (String[])((String[])finalVect.elementAt(1));
                sa = new String[size];
                System.arraycopy(tempStr, 0, sa, 0, times1.length);
                System.arraycopy((String[])((String[])v.elementAt(1)), 0, sa, times1.length, times2.length);
                returnVect.addElement(sa);
         }

         return returnVect;
    }
    public long getLastPdTime(){
        return lastPdTime;
    }

    /**
     * Never throws. Failures are printed or logged, and the time values are left as they were.
     */
    public synchronized void reduceTimeVal(long diff){
        PreparedStatementWrapper preSt = null;
        try{
                preSt = commonRel.fetchPreparedStatement(idForStatementForTimeValRev);
        }catch(TransactionException e1){
                System.err.println(e1);
                return;
        } catch(UserTransactionException e2){
          System.err.println(e2);
          return;
          }
        PreparedStatement statementForTimeValRev = preSt.getPreparedStatement();

        if ( statementForTimeValRev  != null){
                try{
                        statementForTimeValRev.setLong(1,diff);
                        commonRel.executeUpdate(statementForTimeValRev);

                }catch(Exception sqle){
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ") +  sqle,null);
                }finally{
                        returnPreparedStatement(preSt);
                }
        }else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                                         "pd. Prepared Statement is null "),null);
        }

    }

    /**
     * parentObjKey is tab-separated, and only its first token, quoted, is used to lead the list.
     * With subquery support, sqlString is embedded directly and the parent name is not part of the
     * query.
     */
    public String getQuery(String parentObjKey, String sqlString) throws NmsStorageException, UserTransactionException {

    String quot = "'";
    StringBuffer pollQuery = new StringBuffer();
    String retQuery = "";
    String parentname = "";
    String name = "NULL";
    ResultSet rs = null;

    if(parentObjKey!=null) {
        StringTokenizer t = new StringTokenizer(parentObjKey,"\t");
        parentname = t.nextToken();
        if(t.countTokens() > 0){
            name = t.nextToken();
        }
        pollQuery.append(toSqlLiteral(parentname));
    }

    Statement stmt = null;

     try{
                if(NmsUtil.isSubQuerySupported()){
                    retQuery = "select * from PolledData where PARENTOBJ in ( " + sqlString + " )";
                }
                else {

                    stmt = commonRel.query(sqlString, true);
                    rs = stmt.getResultSet();
                    if(rs != null){
                    while(rs.next()){
                        pollQuery.append(", " + toSqlLiteral(rs.getString(1)));
                        }
                    }

                    // With no parent, the list starts with ", ", and the leading comma is cut
                    // here. Parent r1 with rows a and b gives 'r1', 'a', 'b'.
                    String temp = pollQuery.toString();

                    if(temp.startsWith(","))
                        temp = temp.substring(1);
                    retQuery = "select * from PolledData where PARENTOBJ in ( " + temp + " )";

                }

        }
        catch(SQLException sqle){throw new NmsStorageException(sqle.getMessage(),sqle);
        } catch(TransactionException e2){System.err.println(e2); e2.printStackTrace(); throw new UserTransactionException(e2.getMessage(), e2);

        } catch(UserTransactionException e3) {
            throw e3;
        } catch(Exception e1) {
            throw new NmsStorageException(e1.getMessage(),e1);
        } finally{
            close(rs);
            closeStatement(stmt);
        }

        return retQuery;
    }

    /**
     * Edits the caller's buffer. delete(len-4, len-1) removes a three-character joiner before the
     * last character, so "A=1 or " becomes "A=1 ". A buffer shorter than 4 characters throws.
     */
    private void deleteUserProps(StringBuffer userPropKey) throws NmsStorageException, UserTransactionException {
        beginTxn();
        int len = userPropKey.length();
        userPropKey.delete(len-4, len-1);
        String mainQuery = "delete from POLLUSERPROPS where ( " + userPropKey.toString() + " )";
        PreparedStatement ps = null;
        try{
                ps = commonRel.getPreparedStatement(mainQuery,false);
                commonRel.executeUpdate(ps);
                commitTxn();
        }catch(SystemException se){
                throw new NmsStorageException(se.getMessage(),se);
        }finally{
                closePS(ps);
        }
    }

    public void bulkDelete(String parentObjKey, String sqlString) throws NmsStorageException, UserTransactionException {
        String quot = "'";
        StringBuffer pollQuery = new StringBuffer();
        String mainQuery = "";
        int pdCount = 0;
        String name = "NULL";
        String parentname = "";
        String tempString = "";

        if(parentObjKey != null) {
            StringTokenizer t = new StringTokenizer(parentObjKey, "\t");
            parentname = t.nextToken();
            if(t.countTokens() > 0) {
                name = t.nextToken();
            }
            pollQuery.append(toSqlLiteral(parentname));
        }

        // The transaction starts before the TimesTen branch, which takes over the whole delete and
        // returns.
        beginTxn();

         if((PureServerUtils.getDatabaseName()).equals("TIMESTEN")){
          handleBulkDeleteForTimesTen(pollQuery, sqlString, parentname, name);
          return;
        }
        // The scheduler rows are removed before the PolledData rows they are keyed on.
        removeObjectSchedulers(sqlString, parentname,name);
        ResultSet rs = null;

        try {
            String databaseName = PureServerUtils.getDatabaseName();
            if(NmsUtil.isSubQuerySupported()) {
                mainQuery = "select " + "NAME"+" , " + "AGENT" + " , " + RelationalUtil.getAlias("oid") + " from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else {
                rs = commonRel.executeQueryStmt(sqlString);
                if(rs != null) {
                    while(rs.next()) {
                        pollQuery.append(", " + toSqlLiteral(rs.getString(1)));
                    }
                }
                tempString = pollQuery.toString();
                if(tempString.startsWith(",")) {
                    tempString = tempString.substring(1);
                }
                // With neither a parent nor any matching rows, nothing is deleted.
                if(tempString.equals("")) {
                    return;
                }
                mainQuery = "select " + "NAME"+" , " + "AGENT" + " , " + RelationalUtil.getAlias("oid") + " from PolledData where PARENTOBJ in ( " + tempString + " )";
            }

            // Oracle always uses the subquery form. Only the delete built here is executed.
            if(databaseName.equalsIgnoreCase("oracle")){
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else if(NmsUtil.isSubQuerySupported()) {
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + sqlString + " )";
            }
            else{
                mainQuery = "delete from PolledData where PARENTOBJ in ( " + tempString +" )";
            }

            commonRel.executeUpdateStmt(mainQuery);

            commitTxn();
        }
        catch(SQLException e) {
            rollbackTxn(e.getMessage());
            throw  new NmsStorageException(e.getMessage(), e);
        }
        catch(Exception e1) {
            throw new NmsStorageException(e1.getMessage(), e1);
        } finally{
            // The statement is taken from the result set so it can be closed together with it.
            Statement st = null;
            try {
                if(rs != null) {
                    st = rs.getStatement();
                }
            } catch(SQLException sqlEx){

            }
            close(rs);
            closeStatement(st);
        }

    }

    /**
     * parentName always heads the name list, even when it is null, in which case it becomes
     * 'null'. keyString must select names in its first column.
     */
    private void removeObjectSchedulers(String keyString, String parentName, String ownerName) throws NmsStorageException, UserTransactionException {
      String quot = "'";
      StringBuffer sb = new StringBuffer();
      sb.append(toSqlLiteral(parentName));
      PreparedStatement ps = null;
      PreparedStatement ps1 = null;
      ResultSet rs = null;
      String query = "";
      try {
        ps = commonRel.getPreparedStatement(keyString,false);
        rs = commonRel.executeQuery(ps);
        if(rs != null) {
          while(rs.next()) {
            sb.append(", "+toSqlLiteral(rs.getString(1)));
          }
        }
        // Closed as soon as it has been read. The second close in the finally block covers
        // failures that happen before this point.
        close(rs);
        // Deletes the runnable scheduler rows of every ManagedObject whose name is in the list.
        query = "delete from ObjectSchedulerRUNNABLE where "+RelationalUtil.getAlias("moid")+" in (select "+RelationalUtil.getAlias("moid")+" from ManagedObject where "+RelationalUtil.getAlias("name")+" in ("+sb.toString()+" ))";
        ps1 = commonRel.getPreparedStatement(query,false);
        commonRel.executeUpdate(ps1);
      } catch(UserTransactionException e2) {throw e2;
      } catch(NmsStorageException e3){throw e3;
      }catch(Exception e1) {
        throw new NmsStorageException(e1.getMessage(),e1);
      }finally {
       close(rs);
         // Errors while closing are ignored, so they never hide the outcome of the delete.
         try {
            if(ps != null)
              ps.close();
            if(ps1 != null )
              ps1.close();
          } catch(SQLException e2) {
      }
    }
}
}
