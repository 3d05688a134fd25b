/*
 * Tracks, for each polled data item, how many polls in a row each configured threshold has been
 * met and which threshold currently holds the severity, keeping that state in the PdThresholdState
 * table. A poller reads the stored state with getStateOfThresholdObjects and passes it, with the
 * configured thresholds and the new polled value, to getInterestedThresholdObject. That method
 * works in one transaction: it drops rows for thresholds no longer configured and checks whether
 * the current threshold has rearmed. It then updates each threshold's failure count through insert
 * and update batches and flags the winning threshold. Both hashtables passed in are changed in
 * place during that call.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ThresholdStateUtil
{
	/**
	 * Shared relational store of the collector; transapi, taken from it, brackets all state writes
	 * made in one poll.
	 */
	private RelationalAPI relapi=Collector.porelapi.relapi;
	private TransactionAPI transapi=relapi.getTransactionAPI();

	/**
	 * formHash reads the columns by index, so the order THRESHOLDNAME, FAILURECOUNT,
	 * CURRENTTHRESHOLD must stay as written.
	 */
	private String fetchState= "select THRESHOLDNAME,FAILURECOUNT,CURRENTTHRESHOLD from PdThresholdState  where (POLLEDDATAID=? AND POLLEDDATAINSTANCE=?)";
	private int psIDForFetchState=0;
	/**
	 * A positional insert: addPDThresholdState binds id, instance, name, count and current flag in
	 * that order, so it relies on the table's columns being in that order.
	 */
	private String addState="insert into PdThresholdState values (?,?,?,?,?)";
	private int psIDForAddState=0;
	/**
	 * Every count change also writes CURRENTTHRESHOLD, which is how a threshold loses its current
	 * flag.
	 */
	private String updateState="update PdThresholdState set FAILURECOUNT=?, CURRENTTHRESHOLD=? where(POLLEDDATAID=? AND POLLEDDATAINSTANCE=? AND THRESHOLDNAME=?)";
	private int psIDForUpdateState=0;
	/**
	 * Used only to set the flag to true for the winning threshold, after the batches have run.
	 */
	private String updateCurrentState="update PdThresholdState set CURRENTTHRESHOLD=? where(POLLEDDATAID=? AND POLLEDDATAINSTANCE=? AND THRESHOLDNAME=?)";
	private int psIDForCurrentStatusUpdate=0;

	/**
	 * Each SQL string is registered once for an ID used by later fetches; if registration fails
	 * the error is logged and the IDs stay 0.
	 */
	ThresholdStateUtil()
	{
		try
		{
			this.psIDForFetchState=this.relapi.getPreparedStatementID(this.fetchState);
			this.psIDForAddState=this.relapi.getPreparedStatementID(this.addState);
			this.psIDForUpdateState=this.relapi.getPreparedStatementID(this.updateState);
			this.psIDForCurrentStatusUpdate=this.relapi.getPreparedStatementID(this.updateCurrentState);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem instantiating ThresholdStateUtil : ")+e.getMessage(),e);
		}
	}

	/**
	 * The key for the hashtable is the name of the threshold
	 * and the value is the failure count.
	 * A special key #CURRENTTHRESHOLD# and its corresponding value
	 * stores info about the current threshold  that will occupy the 
	 * severity context.
	 **/
	Hashtable getStateOfThresholdObjects(PolledData pd)
	{
		ResultSet rs=null;
		// Starting empty means a failed query yields an empty state, the same as a polled data
		// with no stored rows.
		Hashtable hresult = new Hashtable();
		PreparedStatementWrapper psw = null;
		try
		{
			psw=this.relapi.fetchPreparedStatement(this.psIDForFetchState);
			PreparedStatement ps = psw.getPreparedStatement();
			ps.setLong(1,pd.getId());
			ps.setString(2,pd.getInstance());
			rs=ps.executeQuery();
			hresult=this.formHash(rs,pd);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while fetching the threshold state of the PD : ")+pd.getKey()+"  :  "+e.getMessage(),e);
		}
		finally
		{
			try
			{
				rs.close();
			}	
			catch(Exception rse)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in closing the result set used to fetch the threshold state of the PolledData : ")+pd.getKey()+" :  "+rse.getMessage(),rse);
			}
			// Returning the wrapper in finally gives the pooled statement back whether or not the
			// query succeeded.
			this.relapi.returnPreparedStatement(psw);
		}
		return hresult;
	}

	/**
	 * Maps each threshold name to its Integer failure count; a row whose current flag is true also
	 * stores its name under "#CURRENTTHRESHOLD#", so if several rows are flagged the last one read
	 * wins. An error part way through returns the rows read so far.
	 */
	private Hashtable formHash(ResultSet rs,PolledData pd)
	{
		Hashtable ht = new Hashtable();
		String thname="";
		try
		{
			// The first next() is checked on its own so an empty result returns at once, since the
			// do-while reads a row before advancing.
			boolean hasrows = rs.next();
			if(!hasrows)return ht;
		}	
		catch(SQLException sqle)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem while traversing the result set used to fetch the threshold state of the PolledData : ")+pd.getKey()+" :  "+sqle.getMessage(),sqle);
			return ht;
		}
		try
		{
			do
			{
				thname=rs.getString(1);
				ht.put(thname,new Integer(rs.getInt(2)));
				boolean iscurrent=rs.getBoolean(3);
				if(iscurrent)ht.put("#CURRENTTHRESHOLD#",thname);
			}while(rs.next());
		}	
		catch(SQLException sqle)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem while traversing the result set used to fetch the threshold state of the PolledData : ")+pd.getKey()+"   "+sqle.getMessage(),sqle);
		}
		return ht;
	}
		

	/**
	 * Returns a threshold only when one newly took the current position in this poll; it returns
	 * null when the stored current one stays, when it rearmed and nothing replaced it, or when
	 * none qualifies.
	 */
	ThresholdObject getInterestedThresholdObject(Object value, PolledData pd, Hashtable threshold, Hashtable thstate)
	{
		Object thnameobj=null;
		ThresholdObject currentthreshold=null;
		boolean anythreshsat = false;
		PreparedStatementWrapper psw=null;
		PreparedStatementWrapper apsw=null;
		PreparedStatementWrapper cpsw=null;
		PreparedStatement thstateps=null;
		PreparedStatement athstateps=null;
		boolean currentchanged=false;
		long instanceid=pd.getId();
		String instance=pd.getInstance();
		try
		{
			this.transapi.begin();	
			apsw=this.relapi.fetchPreparedStatement(this.psIDForAddState);
			athstateps=apsw.getPreparedStatement();
			psw = this.relapi.fetchPreparedStatement(this.psIDForUpdateState); //needs to returned later
			thstateps = psw.getPreparedStatement();
			cpsw= this.relapi.fetchPreparedStatement(this.psIDForCurrentStatusUpdate);
			PreparedStatement cuprpstmt=cpsw.getPreparedStatement();

			// Stale names are dropped from thstate first, so the later count lookups see only
			// configured thresholds.
			this.deleteUnnecessaryState(threshold,thstate,instanceid,instance);

			// handleCurrentThreshold removes the stored current threshold from the threshold
			// table, so the loop below evaluates only the others; its result is what a satisfied
			// threshold must outrank.
			currentthreshold = this.handleCurrentThreshold(threshold,thstate,pd,value,thstateps);

			Enumeration enum1=threshold.elements();
			while(enum1.hasMoreElements())
			{
				ThresholdObject th=(ThresholdObject)enum1.nextElement();
				boolean issat=this.isThresholdSatisfied(th,value,pd);
				if(issat)
				{
					anythreshsat = true;
					// Because currentthreshold is replaced as the loop goes, each later candidate
					// is compared with the most severe one found so far; on equal severity the one
					// enumerated first keeps the place.
					if(this.handleSatisfiedThreshold(th,thstate,currentthreshold,thstateps,athstateps,instanceid,instance))
					{
						currentthreshold=th;
						currentchanged=true;
					}
				}
				else
				{
					String thname=th.getName();
					this.handleFailedThreshold(thname,thstate,thstateps,athstateps,instanceid,instance);
				}
			}
			// Both batches run before the current flag is set, because the batched statements
			// write CURRENTTHRESHOLD false, even for the winner's row, and a newly inserted row
			// must exist before it can be flagged.
			athstateps.executeBatch();
			thstateps.executeBatch();
			if(currentthreshold!=null)
			{
				String currentname=currentthreshold.getName();
				this.updateThisIsCurrent(currentname,cuprpstmt,instanceid,instance);
				// The flag is written even when the current threshold is unchanged, since
				// checkRearm's batched update cleared it; the return value is then nulled so
				// callers see only a change.
				if(!currentchanged)currentthreshold=null;
			}
			if(anythreshsat && pd.getSaveOnThreshold())
			{
				pd.setSavePollCount(-1);
			}
			this.transapi.commit();
		}
		catch(Exception e)
		{
			try
			{
				this.transapi.rollback(e.getMessage());
			}
			catch(Exception ex)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while rolling back  ")+ex.getMessage(),ex);
			}
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while dealing with threshold state  ")+e.getMessage(),e);
		}
		finally
		{
			// All three pooled statements are returned whatever the outcome.
			this.relapi.returnPreparedStatement(apsw);
			this.relapi.returnPreparedStatement(psw);
			this.relapi.returnPreparedStatement(cpsw);
		}
		return currentthreshold;
	}

	/**
	 * Builds one DELETE with a placeholder per stale name. Example: thstate holds A, B, C and the
	 * special key, and threshold holds only A; B and C are removed from thstate, addstr becomes
	 * "?,?," then "?,?", giving "... THRESHOLDNAME in (?,?))".
	 */
	private void deleteUnnecessaryState(Hashtable threshold,Hashtable thstate,long instanceid, String instance)
	{
		if(thstate.isEmpty())return;
		String sql= "delete from PdThresholdState where (POLLEDDATAID=? AND POLLEDDATAINSTANCE=? AND THRESHOLDNAME in (";
		String addstr="";
		String name="";
		Vector names=new Vector();
		Enumeration enum1=thstate.keys();
		while(enum1.hasMoreElements())
		{
			name=(String)enum1.nextElement();
			// The special key is kept; if it names a deleted threshold, handleCurrentThreshold
			// finds no match and treats the item as having no current threshold.
			if(threshold.containsKey(name) || name.equals("#CURRENTTHRESHOLD#"))continue;
			thstate.remove(name);
			names.addElement(name);
			addstr=addstr+"?,";
		}
		if(addstr.equals(""))return;
		if(addstr.endsWith(","))addstr=addstr.substring(0,addstr.length()-1);
		sql=sql+addstr+"))";
		this.deletePDThresholdState(sql,instanceid,instance,names);
	}

	private void deletePDThresholdState(String sql, long pdid,String instance,Vector names)
	{
		PreparedStatementWrapper psw=null;
		try
		{
			// The SQL text varies with the number of names, so it is registered per call rather
			// than in the constructor.
			int psid=this.relapi.getPreparedStatementID(sql);
			psw=this.relapi.fetchPreparedStatement(psid);
			PreparedStatement deletepsthstate=psw.getPreparedStatement();
			deletepsthstate.setLong(1,pdid);
			deletepsthstate.setString(2,instance);
			//threshold names fill the placeholders of the IN list
			for(int i=0;i<names.size();i++)deletepsthstate.setString(i+3,(String)names.elementAt(i));
			deletepsthstate.executeUpdate();
		}
		catch(Exception e)
		{
			// Failures are logged and not rethrown, so the caller's work goes on.
			NmsLogMgr.POLLUSER.fail(NmsUtil.GetString("Exception while deleting the state for the threshold object  ")+e,e);
		}
		finally
		{
			this.relapi.returnPreparedStatement(psw);
		}
	}

	private ThresholdObject handleCurrentThreshold(Hashtable threshold,Hashtable thstate,PolledData pd,Object value,PreparedStatement curthstateps)
	{
		ThresholdObject currentthreshold=null;
		Object thnameobj=thstate.get("#CURRENTTHRESHOLD#");
		String currentname=null;
		if(thnameobj!=null)currentname=(String)thnameobj;
		if(currentname!=null)
		{
			currentthreshold=(ThresholdObject)threshold.get(currentname);
			if(currentthreshold!=null)
			{
				currentthreshold=this.checkRearm(value,currentthreshold,pd,threshold,curthstateps,thstate);
			}
		}
		return currentthreshold;
	}
		
	/**
	 * Example: kind long, type max, rearm value 70. Value 65 rearms: the clear severity is stored
	 * in pd, a clear event is sent if enabled, the count is reset and null is returned. Value 80
	 * does not rearm; the count rises if the threshold is still met, otherwise it resets to 0.
	 * Either way the threshold leaves the table, so the main loop skips it.
	 */
	private ThresholdObject checkRearm(Object value, ThresholdObject current, PolledData pd,Hashtable threshold,PreparedStatement curthstateps, Hashtable thstate)
	{
		String thname=current.getName();
		boolean rearm = false;
		String type=current.getKind();
		// value must be a Long for the long and percentage kinds and a String for the string kind;
		// any other kind never rearms.
		if(type.equalsIgnoreCase("long"))
		{
			rearm = this.handleRearmForLong(((Long)value).longValue(),current);
		}
		else if(type.equalsIgnoreCase("string"))
		{
			rearm = this.checkStringThreshold(value,current,true);
		}
		else if(type.equalsIgnoreCase("percentage"))
		{
			rearm = this.handleRearmForPercentage(((Long)value).longValue(),current,pd);
		}
		if(rearm)
		{
			int sev=SeverityInfo.getInstance().getClear();
			if(current.getSendClearStatus())
				ThresholdUtil.mygenClearEvent(sev,current,value,pd);
			pd.setPreviousSeverity(sev);
			threshold.remove(thname);
			this.updatePDThresholdState(curthstateps,pd.getId(),pd.getInstance(),thname,0,false);
			return null;
		}
		int failurecount=this.getFailureCountFromState(thstate,thname);
		if(this.isThresholdSatisfied(current,value,pd))
		{
			// A missing row counts as 0, so the first satisfied poll stores 1.
			if(failurecount==-1)failurecount=0;
			this.updatePDThresholdState(curthstateps,pd.getId(),pd.getInstance(),thname,failurecount+1,false);
		}
		else
		{
			this.updatePDThresholdState(curthstateps,pd.getId(),pd.getInstance(),thname,0,false);
		}
		threshold.remove(thname);
		return current;
	}

	/**
	 * A "min" threshold rearms when the value rises above the rearm value and any other type when
	 * it falls below it; equality never rearms.
	 */
	private boolean handleRearmForLong(long value, ThresholdObject current)
	{
		boolean rearm = false;
		String ttype= current.getThresholdType();
		long rearmvalue=current.getRearmValue();
		if(ttype.equalsIgnoreCase("min"))
		{
			if(value > rearmvalue)rearm=true;
		}
		else if(value <rearmvalue)rearm =true;
		return rearm;
	}

	/**
	 * The flag picks the pattern: allowed values decide rearm and disallowed values decide
	 * satisfaction; a null pattern gives false.
	 */
	private boolean checkStringThreshold(Object value, ThresholdObject th, boolean isallowedrearm)
	{
		boolean isSAT=false;
		String pattern="";
		if(isallowedrearm)
			pattern=th.getAllowedValues();
		else
			pattern=th.getDisAllowedValues();
		if(pattern!=null && NmsUtil.checkString((String)value,pattern))isSAT=true;
		return isSAT;
	}

	private boolean handleRearmForPercentage(long pvalue,ThresholdObject current, PolledData pd)
	{
		long value = ThresholdUtil.getPercentageValueFromValue(pvalue,pd,current);
		// -1 means no percentage could be computed; it is logged and counted as no rearm.
		if(value==-1)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"),3);
			return false;
		}
		return this.handleRearmForLong(value,current);
	}

	/**
	 * A kind other than long, string or percentage is never satisfied.
	 */
	private boolean isThresholdSatisfied( ThresholdObject th, Object value, PolledData pd)
	{
		boolean isSat = false;
		String type=th.getKind();
		if(type.equalsIgnoreCase("long"))
		{
			isSat = this.isThresholdSatisfiedForLong(((Long)value).longValue(),th);
		}
		else if(type.equalsIgnoreCase("string"))
		{
			isSat = this.checkStringThreshold(value,th,false);
		}
		else if(type.equalsIgnoreCase("percentage"))
		{
			isSat = this.isThresholdSatisfiedForPercentage(value,th,pd);
		}
		return isSat;
	}

	/**
	 * Example: type max, threshold value 90: 95 satisfies, 90 does not. An unrecognised type gives
	 * false.
	 */
	private boolean isThresholdSatisfiedForLong( long value, ThresholdObject th)
	{
		long thvalue=th.getThresholdValue();
		String ttype=th.getThresholdType();
		th.getName();
		if(ttype.equalsIgnoreCase("max") && value>thvalue)return true;
		if(ttype.equalsIgnoreCase("min") && value<thvalue)return true;
		if(ttype.equalsIgnoreCase("equal") && value==thvalue)return true;
    		if(ttype.equalsIgnoreCase("between"))
    		{
			boolean valbet=this.checkValueBetween(value,th.getAllowedValues());
			if(valbet)return true;
		}
		return false;
	}
	private boolean isThresholdSatisfiedForPercentage(Object pvalue,ThresholdObject th, PolledData pd) 
	{
		long value = ThresholdUtil.getPercentageValueFromValue(((Long)pvalue).longValue(),pd,th);
		// As in the rearm check, -1 is logged and counted as not satisfied.
		if(value==-1)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"),3);
			return false;
		}
		return this.isThresholdSatisfiedForLong(value,th);
	}
		
	/**
	 * -1 signals that no row is stored, which callers use to choose an insert over an update.
	 */
	private int getFailureCountFromState(Hashtable thstate, String thname)
	{
		int count = -1;
		Object countobj=thstate.get(thname);
		if(countobj!=null)
			count = ((Integer)countobj).intValue();
		return count;
	}

	//isThresholdSatisfied of this threshold failed
	private void handleFailedThreshold(String thname,Hashtable previoushash,PreparedStatement thstateps,PreparedStatement athstateps,long instanceid,String instance)
	{
		int failurecount=this.getFailureCountFromState(previoushash,thname);
		if(failurecount==-1)
		{
			this.addPDThresholdState(athstateps,instanceid,instance,thname,0,false);
		}
		else if(failurecount!=0)
		{
			this.updatePDThresholdState(thstateps,instanceid,instance,thname,0,false);
		}
	}

	/**
	 * Only adds to the batch, bound in updateState's placeholder order; on an SQL error the row is
	 * logged and skipped.
	 */
	private void updatePDThresholdState(PreparedStatement thstateps,long instanceid,String instance,String thname,int count,boolean ifcurrent )
	{
		try
		{
			thstateps.setInt(1,count);
			thstateps.setBoolean(2,ifcurrent);
			thstateps.setLong(3,instanceid);
			thstateps.setString(4,instance);
			thstateps.setString(5,thname);
			thstateps.addBatch();
		}
		catch(SQLException sqle)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in adding to the batch while updating the state of the threshold : ")+sqle.getMessage(),sqle);
		}		
	}

	private void addPDThresholdState(PreparedStatement athstateps,long instanceid,String instance,String thname,int count,boolean ifcurrent )
	{
		try
		{
			athstateps.setLong(1,instanceid);
			athstateps.setString(2,instance);
			athstateps.setString(3,thname);
			athstateps.setInt(4,count);
			athstateps.setBoolean(5,ifcurrent);
			athstateps.addBatch();
		}
		catch(SQLException sqle)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in adding to the batch while adding the state of the threshold : ")+sqle.getMessage(),sqle);
		}		
	}

	/**
	 * Example: failure threshold 3 and stored count 2: the update writes 3, which reaches 3, so
	 * the threshold becomes current if none exists or if its severity ranks above the current one.
	 * With no stored row it is inserted with count 1.
	 */
	private boolean handleSatisfiedThreshold(ThresholdObject th, Hashtable thstate, ThresholdObject currentthreshold,PreparedStatement thstateps,PreparedStatement athstateps,long instanceid,String instance)
	{
		String thname=th.getName();
		int failurethreshold=th.getFailureThreshold();
		boolean setasthreshold = false;
		int failurecount=this.getFailureCountFromState(thstate,thname);
		if(failurecount!=-1)
		{
			failurecount+=1;
			this.updatePDThresholdState(thstateps,instanceid,instance,thname,failurecount,false);
		}
		else
		{
			failurecount=1;
			//Add new State of this
			this.addPDThresholdState(athstateps,instanceid,instance,thname,failurecount,false);
		}
		if(failurecount >= failurethreshold)
		{
			if(currentthreshold!=null)
			{
				boolean moreimp=this.compareWithCurrent(th,currentthreshold);
				if(moreimp)setasthreshold=true;
			}
			else
				setasthreshold=true;				
		}
		return setasthreshold;
	}

	/**
	 * Only a strictly higher rank per SeverityInfo.compare wins; equal severity does not replace
	 * the current one.
	 */
	private boolean compareWithCurrent(ThresholdObject cur, ThresholdObject current)
	{
		int sev=cur.getSeverity();
		int currentsev=current.getSeverity();
		if(SeverityInfo.getInstance().compare(sev,currentsev) > 0)
			return true;
		else
			return false;
	}
	/**
	 * Unlike the batch helpers, a failure here is rethrown so the outer catch rolls back the whole
	 * transaction.
	 */
	private void updateThisIsCurrent(String curthname,PreparedStatement cuprpstmt,long instanceid,String instance)
	{
		try
		{
			cuprpstmt.setBoolean(1,true);
			cuprpstmt.setLong(2,instanceid);
			cuprpstmt.setString(3,instance);
			cuprpstmt.setString(4,curthname);
			cuprpstmt.executeUpdate();
		}
		catch(SQLException sqle)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in updating the current status of the threshold : ")+sqle.getMessage(),sqle);
			throw new RuntimeException(sqle.getMessage());
		}
	}
	
	/**
	 * Prefixes "<between>" to the allowed values and matches the value's decimal text through
	 * NmsUtil.checkOneString.
	 */
	private boolean checkValueBetween(long value,String allowedvalue)
	{
		return NmsUtil.checkOneString("<between>"+allowedvalue,new Long(value).toString());
	}
	
}
