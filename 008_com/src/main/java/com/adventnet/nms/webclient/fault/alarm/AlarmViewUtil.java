/*
 * Wraps the alert session bean for the web client. A lazily created singleton waits for the
 * session, turns page, sort and filter arguments into a ViewCriteria, fetches a ViewData and
 * rewrites each alert row into display form. The static alertSession is shared by every instance
 * and method, and getInstance rebuilds the singleton while the session is still null. The other
 * methods read or change a custom view's columns and name through the same session, and list
 * AlertDB column names.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AlarmViewUtil {
    private static AlertSessionBean alertSession = null;
    
	private static AlarmViewUtil handle = null;
	
    /**
    * The constructor, which waits until the alert session is available 
    * from AlertFE
    */
	private AlarmViewUtil() {
		try {		
            if(alertSession == null){ 
            	
                while(alertSession == null){
                    alertSession = AlertFE.getAlertSession();

                    if(alertSession == null){
                    	try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }	
		} catch(ModuleNotInitializedException e){
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsessio"), e);
		}			
	}
	
    public static AlarmViewUtil getInstance(){
        // A null session means an earlier construction failed, so each call tries again by
        // building a new instance.
        if(handle == null || alertSession == null){
            handle = new AlarmViewUtil();
		}
		return handle;
	}
									  
	public ViewData fetchAlertViewData(String viewId,String viewLength,String fromIndex,String orderByColumn,String isAscending,String userName,Properties criteria) throws CustomViewException {
		// Filters are combined with orOperation set to false.
		return fetchAlertViewData(viewId,viewLength,fromIndex,orderByColumn,isAscending,userName,criteria,false);
	}

	public ViewData fetchAlertViewData(String viewId,String viewLength,String fromIndex,String orderByColumn,String isAscending,String userName,Properties criteria, boolean orOperation) throws CustomViewException {	
		// viewLength and fromIndex arrive as strings and are parsed here. A RemoteException inside
		// getData yields null, and that null is returned unchanged.
		ViewData viewData=getData(viewId,Integer.parseInt(viewLength),Integer.parseInt(fromIndex),orderByColumn,isAscending,userName,criteria, orOperation);
		
		Vector data=null;
		if(viewData!= null) {
			data=viewData.getData();
		}
		if(data!=null) {
			customizeViewProperties(userName,data);
		}
			return viewData;
	}
 
	private void customizeViewProperties(String userName,Vector viewCollection) {
		for (int i=0;i<viewCollection.size();i++) {

			try {
				Properties alertProps=(Properties)viewCollection.elementAt(i);
				alertProps.setProperty("sourceStr",checkStrSize(alertProps.getProperty("source")));
				alertProps.setProperty("messageStr",checkStrSize(alertProps.getProperty("message")));
				// imgsrc must be computed before the next line replaces the numeric severity with
				// its display name.
				alertProps.setProperty("imgsrc",getStatusImage(alertProps.getProperty("severity")));
				alertProps.setProperty("severity",WebClientUtil.getStringStatus(alertProps.getProperty("severity")));
				String previousSeverity = alertProps.getProperty("previousSeverity");
				if(previousSeverity != null) {
					// "-1" marks no previous severity and is shown as "-" in both columns.
					if(previousSeverity.equals("-1")) {
						alertProps.setProperty("previousSeverity","-");
						alertProps.setProperty("preimgsrc","-");
					} else {	
						alertProps.setProperty("previousSeverity",WebClientUtil.getStringStatus(previousSeverity));
						alertProps.setProperty("preimgsrc",getStatusImage(previousSeverity));
					}
				}
				String createTime = alertProps.getProperty("createTime");
				if(createTime != null) {
					// Times are stored as millisecond longs in string form and are replaced by a
					// date formatted for this user.
					alertProps.setProperty("createTime",WebClientUtil.formatDate(userName,Long.parseLong(createTime)));
				}		
				String modTime = alertProps.getProperty("modTime");
				if(modTime != null) {
					alertProps.setProperty("modTime",WebClientUtil.formatDate(userName,Long.parseLong(modTime)));
				}
			} catch(Exception e) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.propertycustomization"),e);
			}
		}
	}
  
	private String checkStrSize(String s) {
		// Strings longer than 25 characters are cut to 22 characters plus "...", giving exactly
		// 25. A 30-character source becomes its first 22 characters followed by "...".
		if(s.length() > 25 ) {
			s = s.substring(0,22)+"...";
		}
		return s;
	}

	/**
	* Returns the table columns of the given view.
	*/
	public TableColumn[] getHeaderList(String viewID,String userName){
		// Any failure is logged and null is returned. This includes a view id that is absent from
		// the returned table, because the null lookup result then fails on getTableColumns.
		TableColumn[] headers=null;
		try {
			Hashtable hash=alertSession.getAllViewIDsAndProps(userName);
			CustomViewProperties cvp=(CustomViewProperties)hash.get(viewID);
			headers=cvp.getTableColumns();
	

		} catch(Exception e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingheaderlist"),e);
		}
		return headers;
	}
	               
	/** 
	* Call the getData method in the alert session bean. 
	*/ 
	private ViewData getData(String viewId,int viewLength,int fromIndex,String orderByColumn,String isAscending,String userName,Properties criteriaProps, boolean orOperation) throws CustomViewException {
		ViewData viewData=null;
		ViewCriteria viewCriteria = null;
		try {
			viewCriteria = getViewCriteria(userName, viewId, viewLength, fromIndex, orderByColumn, isAscending, criteriaProps, orOperation);
			viewData=alertSession.getData(viewCriteria);
			return viewData;
		} catch(RemoteException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingdata"),e);
			return null;
		}catch(CustomViewException cve){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingdata"),cve);
			throw cve; 
		}			
	}
	/**
	* Constructs and returns the ViewCriteria object, required to get the alerts in the view mode .
	*@param userName
	*@param viewId
	*@param viewLength 
	*@param startIndex
	*@param orderByColumn
	*@param isAscending   
	*@param criteria
	*@param orOperation
	*@return ViewCriteria class object
	*/
 protected ViewCriteria getViewCriteria(String userName, String viewId, int viewLength, int startIndex, String orderByColumn, String isAscending, Properties criteria, boolean orOperation){
 	 ViewCriteria viewCriteria=new ViewCriteria(userName,viewId);
 	 viewCriteria.setViewLength(viewLength);
 	 viewCriteria.setFromIndex(startIndex);
 	 viewCriteria.setOrderbyColumn(orderByColumn);
 	 viewCriteria.setCriteria(criteria);
 	 // new Boolean(String) is true only for "true" in any letter case, so null or any other text
 	 // gives false.
 	 viewCriteria.setAscendingOrder(new Boolean(isAscending));
 	 viewCriteria.setAdjustFromIndex(true);
 	 viewCriteria.setPerformOR(orOperation);
 	 viewCriteria.setAppendCriteria(true);
 	 return viewCriteria;
 }
 /**
  * Returns the column names of the AlertDB module as property keys, except ownerName, stage and mapName.
  */
	public Properties getAllPropertyKeys() {
		Properties prop=new Properties();
		// Each column name is stored as both key and value. A null column list leaves the
		// Properties empty before the removals.
		Vector columns = RelationalUtil.getAllColumnsOfModule("AlertDB");		
		if(columns != null) {
			int size = columns.size();
			for(int i=0;i < size;i++){
				prop.setProperty((String)columns.elementAt(i),(String)columns.elementAt(i));
			}
		}
		// Removing these three names after the loop excludes them whether or not the module has
		// them.
		prop.remove("ownerName");
		prop.remove("stage");
		prop.remove("mapName");
		
		return prop;
	}
  /**
  * Returns the status image name that is to be shown in the alarm view page for the severity
  * @param severity
  * @return the image name, or null if severity is null
  */
 private String getStatusImage(String severity) {
	 String img=null;
	if(severity != null) { 
		img = StatusIconConfigurationPopulator.getInstance().getStatusImage(severity);
	}
	return img;
			
 }

	/**
	* Keywords in the tableColumns have to be translated to their respective string 
	* translations. Each column is given a width of 50.
	*/
	public boolean modifyCV(String userName,String[] value ,String viewId){
		int size = value.length;
		int c = 0;
		// Labels come from resource keys built as "webclient.fault.alarm." plus the column name;
		// for example, "severity" looks up "webclient.fault.alarm.severity". Every column gets a
		// width of 50.
		TableColumn tableColumns[] = new TableColumn[size];
		for(int i = 0;i < size; i++) {
		    String val = value[i];
		    String str = NmsUtil.GetString("webclient.fault.alarm."+val);
		    tableColumns[c++] = new TableColumn(val,str,50);			
		}

		boolean successful = false ; 
		try{

			// The view's existing criteria and panel properties are read back and passed
			// unchanged, so only the column list changes. Any failure leaves the result false.
			CustomViewProperties cvp = alertSession.getViewProperties(userName,viewId);
			Properties criteria = cvp.getCriteriaProperties();
			Properties panelProps = cvp.getPanelProperties();
			successful = alertSession.modifyCustomView(userName,viewId,tableColumns,panelProps,criteria);
		} catch(Exception e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.modifyingcv"),e);
		}
		return successful;

	}
		
	public String getDisplayName(String userName,String viewId) throws CustomViewException{
		String displayName="";
		try{
			// Both exception types are logged and swallowed, so callers get "" rather than an
			// exception despite the throws clause.
			CustomViewProperties viewProps=alertSession.getViewProperties(userName,viewId);
			displayName=viewProps.getViewName();
		}catch(RemoteException rme){
			NmsLogMgr.EVENTERR.fail("Exception In AlarmViewUtil while getting view properties: ",rme);
			
		}catch(CustomViewException cve){
			NmsLogMgr.EVENTERR.fail("Exception In AlarmViewUtil while getting view properties: ",cve);
			
		}
		return displayName;
	}
}
