/*
 * Polls an Oracle database over JDBC and turns each table's query results into model objects for
 * the data collection framework. initialize parses an XML config into four static maps that all
 * instances share: table name to its SQL queries, SQL text to its column names, SQL text to column
 * threshold names, and the set of static tables. getCollectedData connects with the settings in
 * the collect data and runs every table's queries. It merges their rows position by position,
 * wraps each merged row in a model class picked by table name, and writes a success or failure
 * state back through the data collection API. Columns that have a threshold name are passed to
 * processEvent, which checks them against the threshold and may add an event.
 */
package com.adventnet.nms.appln.oracle.datacollection.server;

import com.adventnet.nms.appln.oracle.datacollection.server.model.DataFiles;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceDetails;
import com.adventnet.nms.appln.oracle.datacollection.server.model.InstanceStatus;
import com.adventnet.nms.appln.oracle.datacollection.server.model.OracleCollectData;
import com.adventnet.nms.appln.oracle.datacollection.server.model.RedoLogs;
import com.adventnet.nms.appln.oracle.datacollection.server.model.RollbackData;
import com.adventnet.nms.appln.oracle.datacollection.server.model.SessionInfo;
import com.adventnet.nms.appln.oracle.datacollection.server.model.SgaDetails;
import com.adventnet.nms.appln.oracle.datacollection.server.model.SgaStatus;
import com.adventnet.nms.appln.oracle.datacollection.server.model.TableSpaceDetails;
import com.adventnet.nms.appln.oracle.datacollection.server.model.TableSpaceStatus;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionInf;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.extranet.threshold.common.ThresholdData;
import com.adventnet.nms.extranet.threshold.server.ThresholdHandler;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.SAXErrorHandler;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OracleDataCollector implements ApplnDataCollectionInf {
	/**
	 * Table name to a Vector of SQL strings, in the order the queries appear in the config.
	 */
	private static Hashtable tableQueryMap;
	/**
	 * SQL text to a Vector of column names, kept in config order; column j in that list is read
	 * from result column j+1.
	 */
	private static Hashtable queryMap;
	/**
	 * SQL text to a Properties of column name to threshold name; it holds only columns whose
	 * threshold attribute is non-empty.
	 */
	private static Hashtable thresholdMap;
    /**
     * Holds the names of tables marked static; getCollectedData checks only whether a key is
     * present, not its value.
     */
    private static Hashtable staticTablesHash;
    /**
     * Set in initialize and used by getCollectedData to read and update the stored collect data,
     * so initialize must run before any collection.
     */
    private ApplnDataCollectionAPI dcApi;
	
	/**
	 * Sets the config file that has polling details and loads the queries from it.
	 */
	
	public void initialize(String filePath) {
		// The maps are created before parsing because parseAndLoadData copies into them only when
		// they are non-null; a second initialize replaces the maps shared by every instance.
		tableQueryMap= new Hashtable();
		queryMap= new Hashtable();
		thresholdMap= new Hashtable();
        staticTablesHash = new Hashtable();
		parseAndLoadData(filePath);
        dcApi = (ApplnDataCollectionAPI)NmsUtil.getAPI("ApplnDataCollectionAPI");
	}

	/**
	 * Builds everything in local tables and copies them into the static maps only at the end, so a
	 * parse that fails leaves the existing maps unchanged. Each element under the root should hold
	 * a TABLE child (attributes name and static) and QUERY-GROUP children whose elements carry an
	 * sql attribute and column elements with name and threshold attributes. TABLE is matched
	 * case-sensitively, QUERY-GROUP case-insensitively.
	 */
	public static void parseAndLoadData(String filepath){
	  	Hashtable tableQueriesHashtable=new Hashtable();
	  	Hashtable queriesHashtable=new Hashtable();
	  	Hashtable thresholdHashtable=new Hashtable();
        Hashtable localstaticHash=new Hashtable();
		
		Document mDoc = null;
		File file = new File(filepath);
		try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	// Validation reports errors to SAXErrorHandler, and external general entities are
	    	// switched off for the parse.
	    	dbf.setValidating(true);
	    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	db.setErrorHandler(new SAXErrorHandler());
	    	mDoc = db.parse(file);
	    } catch (Exception e) {
			// On any parse or setup error mDoc stays null and the method returns below without
			// touching the maps.
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Oracle data collector "),e);
		}
		
		if(mDoc==null){
			return;
		}
	    
	    Node rootElem = mDoc.getDocumentElement();
	    // Only element nodes are used below; whitespace text nodes between elements are skipped by
	    // the node-type checks.
	    rootElem.normalize();
	    NodeList tablenodes = rootElem.getChildNodes();
	    for(int i=0;i<tablenodes.getLength();i++){
	    	Node node = tablenodes.item(i);
	    	if(node.getNodeType() == Node.ELEMENT_NODE) {
		        Element ele = (Element)node;
		        NodeList childnodes = ele.getChildNodes();
				// The query list and table name are reset for each top-level element, so each
				// table gets only the queries found inside its own element.
				Vector queryList=new Vector();
				String tableName=null;
		        for(int j=0;j<childnodes.getLength();j++){
		        	Node  childNode = childnodes.item(j);
		        	if(childNode.getNodeType() == Node.ELEMENT_NODE) {
	        	        Element childElem = (Element)childNode;
						String childnodeName = childElem.getNodeName();
						if(childnodeName.equals("TABLE")){
				        	// If an element has more than one TABLE child, the last name read is
				        	// the one that receives all of the element's queries.
				        	tableName = childElem.getAttribute("name");
			        	    // DOM returns an empty string for a missing attribute, so a table
			        	    // without a static attribute is not static.
			        	    if((childElem.getAttribute("static")).equalsIgnoreCase("true")){
                               localstaticHash.put(tableName,"false");
                             }
						}else if(childnodeName.equalsIgnoreCase("QUERY-GROUP")){
							NodeList queryGroupChildnodes = childElem.getChildNodes();
							for(int k=0;k<queryGroupChildnodes.getLength();k++){
								Node  queryGroupChildNode = queryGroupChildnodes.item(k);
					        	if(queryGroupChildNode.getNodeType() == Node.ELEMENT_NODE) {
									Element queryGroupChildElem = (Element)queryGroupChildNode;
									// The child element's name is not checked, so every element
									// inside a query group is taken as a query.
									String query=queryGroupChildElem.getAttribute("sql");
									queryList.add(query);
									NodeList queryChildList=queryGroupChildElem.getChildNodes();
									Vector columnNames=new Vector();
									Properties columnThreshold=new Properties();
									for(int l=0;l<queryChildList.getLength();l++){
										Node  queryChildNode = queryChildList.item(l);
							        	if(queryChildNode.getNodeType() == Node.ELEMENT_NODE) {
											Element queryChildElem = (Element)queryChildNode;
											// The order of these column elements must match the
											// SELECT list, because getCollectedData reads values
											// by position.
											String columnName=queryChildElem.getAttribute("name");
											String thresholdName=queryChildElem.getAttribute("threshold");
											// An absent threshold attribute comes back as an empty
											// string and is treated as no threshold.
											if((thresholdName!=null)&&(!thresholdName.equals(""))){
												columnThreshold.put(columnName,thresholdName);
											}
											columnNames.add(columnName);
							        	}
									}
									// Both maps are keyed by SQL text, so identical SQL in two
									// groups shares one entry and the last one parsed wins.
									queriesHashtable.put(query, columnNames);
									thresholdHashtable.put(query,columnThreshold);
					        	}
							}
						}
			        }
		        }
				// An element with no TABLE child logs an error, and its queries are not attached
				// to any table.
				if(tableName!=null){
					tableQueriesHashtable.put(tableName,queryList);
				}else{
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Table Name not specified in Oracle.xml"),null);
				}
	    	}
	    }
	    // Each shared map is cleared and refilled rather than replaced, so callers holding a map
	    // reference see the new content.
	    if(tableQueryMap!=null){
	    	tableQueryMap.clear();
			tableQueryMap.putAll(tableQueriesHashtable);
	    }
    	if(queryMap!=null){
			queryMap.clear();
			queryMap.putAll(queriesHashtable);
		}
		if(thresholdMap!=null){
			thresholdMap.clear();
			thresholdMap.putAll(thresholdHashtable);
		}
        if(staticTablesHash!=null){
            staticTablesHash.clear();
            staticTablesHash.putAll(localstaticHash);
          }
	}
	

	/**
	 * Implementation of ApplnDataCollectionInf.getCollectedData()
	 * Gets data from managed object 
	 * parses and stores the data into ApplnData objects
	 * @return Array of ApplnData objects containing collected data
	 */
	public ApplnData[] getCollectedData(CollectData collectdata) {
		// Collects one model object per merged row, across all tables, in the order the tables are
		// enumerated.
		Vector collectedDataVector=new Vector();
		Driver driver = null;
        Connection con = null;
        String databaseurl=null;
        Statement sst = null;
        ResultSet rs = null;
        // The cast requires an OracleCollectData; any other CollectData throws before the try
        // blocks.
        OracleCollectData oracleCollectDataObj=(OracleCollectData)collectdata;
        String driverName=oracleCollectDataObj.getDriverName();
        int status=0;
        Properties props=null;
        // One timestamp is used for every row and event of this poll.
        long curTime=System.currentTimeMillis();
        try{
            // Loading the driver class lets DriverManager find it; when no name is given, the
            // Oracle thin driver class is used. A load failure is only logged, and the connection
            // is still attempted.
            if(driverName!=null){
                driver=(Driver)Class.forName(driverName).newInstance();
            }else{
                driver=(Driver)Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            }

        } catch(Exception ex){
             ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error Occured in Oracle DC "),ex);
        }

        try{
            // Example: address dbhost, port 1521 and instance ORCL give
            // jdbc:oracle:thin:@dbhost:1521:ORCL.
            databaseurl = "jdbc:oracle:thin:@"+oracleCollectDataObj.getTargetAddress()+":"+oracleCollectDataObj.getApplnDiscPort()+":"+oracleCollectDataObj.getInstanceName();
            try{
                // The 5-second login timeout is a global DriverManager setting, so it also applies
                // to other connections made through DriverManager.
                DriverManager.setLoginTimeout(5);
                con = DriverManager.getConnection(databaseurl,oracleCollectDataObj.getUserName(),oracleCollectDataObj.getPassword());
                status = 0;
            }catch(Exception ex){
                ex.printStackTrace();
                String errorMsg="";
                // A message containing both "invalid" and "denied" is reported as an
                // authentication failure; any other error, or a null message, is reported as
                // unable to connect.
                if(ex.getMessage()!=null && ex.getMessage().indexOf("invalid")!=-1 && ex.getMessage().indexOf("denied")!=-1){
                    errorMsg = NmsUtil.GetString("Invalid Authentication");
                }else{
                    errorMsg = NmsUtil.GetString("Unable to connect");
                }
                props=new Properties();
                // State "5" records a failure, while the success path below stores state "1".
                props.put("state","5");
                props.put("errorMsg",errorMsg);
                // The stored collect data for this resource and component is updated when it
                // exists; otherwise the object passed in is updated.
                OracleCollectData collectObj=(OracleCollectData)dcApi.getCollectData(collectdata.getResourceName(),collectdata.getComponentName());
                if(collectObj!=null){
                    collectObj.setProperties(props);
                    dcApi.updateCollectData(collectObj);
                }else{
                    collectdata.setProperties(props);
                    dcApi.updateCollectData(collectdata);
                }

                status=1;
                // A failed connection returns null rather than an empty array; the finally block
                // still runs with nothing open.
                return null;
            }

            // Covers a driver that returns null instead of throwing, which is reported as a login
            // timeout.
            if(con==null){
                String  errorMsg = NmsUtil.GetString("Login Timed Out");
                props=new Properties();
                props.put("state","5");
                props.put("errorMsg",errorMsg);
                OracleCollectData collectObj=(OracleCollectData)dcApi.getCollectData(collectdata.getResourceName(),collectdata.getComponentName());
                if(collectObj!=null){
                    collectObj.setProperties(props);
                    dcApi.updateCollectData(collectObj);
                }else{
                    collectdata.setProperties(props);
                    dcApi.updateCollectData(collectdata);
                }
                return null;
            }

            sst = con.createStatement();
            if(status==0){
                if(tableQueryMap!=null){
                    Enumeration eTable=tableQueryMap.keys();
                    while(eTable.hasMoreElements()){
                        String tableName=(String)eTable.nextElement();

                        String isCollecTed=null;
                        // static tables are collected only when the collect-static flag is set
                        if(staticTablesHash!=null){
                            // A static table is skipped unless the collect-static flag is set.
                            // When it is collected, its value becomes "true", but only the key's
                            // presence is checked.
                            isCollecTed = (String)(staticTablesHash.get(tableName));
                        if(isCollecTed!=null){
                                if(!oracleCollectDataObj.getCollectStaticData()){
                                    continue;
                                }
                                staticTablesHash.put(tableName,"true");
                            }
                        }
                        Vector tablequery=(Vector)tableQueryMap.get(tableName);
                        Properties resultList=new Properties();
                        Vector queryResultList=new Vector();
                        // Each query's rows are kept in a separate list so they can be merged row
                        // by row afterwards.
                        for(int i=0;i<tablequery.size();i++){
                            String query=(String)tablequery.elementAt(i);
                            Vector columnNames=(Vector)queryMap.get(query);
                            // An entry exists for every query in queryMap, because
                            // parseAndLoadData puts the two maps together.
                            Hashtable columnThresholdNames=(Properties)thresholdMap.get(query);
                            // Under JDBC, executing another query on the same Statement closes the
                            // previous ResultSet, so only the last one is left for the finally
                            // block.
                            rs = sst.executeQuery(query);
                            ResultSetMetaData rsmd = rs.getMetaData();
                            Vector queryColumnDataList=new Vector();
                            while(rs.next()){
                                Properties columnData=new Properties();
                                for(int j=0;j<columnNames.size();j++){
									String columnName=(String)columnNames.elementAt(j);
									String thresholdName=(String)columnThresholdNames.get(columnName);
                                    
                                    // Values are read by position, so column j in the config must
                                    // be result column j+1.
                                    String columnValue=rs.getString(j+1);
                                    String columnDataType = rsmd.getColumnTypeName(j+1);
                                    // NUMBER values are rounded to a whole number, e.g. "12.5"
                                    // becomes 13 and "-2.5" becomes -2. processEvent rounds
                                    // other decimal threshold text the same way.
                                    if(columnDataType != null && columnDataType.equals("NUMBER") && columnValue != null){
                                        double v = Double.parseDouble(columnValue);
                                        long roundValue = Math.round(v);
                                        columnValue = String.valueOf(roundValue);
                                    }
                                    // The threshold check runs before the null value becomes "",
                                    // so a null value raises no event.
                                    if((thresholdName!=null)&&(columnValue!=null)){
                                        processEvent(columnValue,thresholdName,columnName,collectdata,curTime);
                                    }
                                    if(columnValue==null)columnValue = "";
                                    columnData.put(columnName,columnValue);	
                                }
                                queryColumnDataList.add(columnData);
                            }
                            queryResultList.add(queryColumnDataList);
                        }
                        // merge the rows of all queries of the table, row by row
                        for(int i=0;i<((Vector)queryResultList.elementAt(0)).size();i++){  
                            for(int j=0;j<queryResultList.size();j++){
                                Vector columnResultList=(Vector)queryResultList.elementAt(j);
                                Properties columnResult=null;
                                try{
                                    // elementAt throws when this query has fewer rows than the
                                    // first one.
                                    columnResult=(Properties)columnResultList.elementAt(i);

                                }catch(Exception e){
                                    // If a query has fewer rows, only that query is skipped
                                    // for this row.
                                    continue;
                                }
                                Enumeration en = columnResult.keys();
                                while(en.hasMoreElements()){
                                    String colName=(String)en.nextElement();
                                    String colDataObtainedFromDC=(String)columnResult.get(colName);
                                    // When two queries return the same column name, the later
                                    // query's value overwrites the earlier one.
                                    resultList.put(colName,colDataObtainedFromDC);
                                }
                            }
                            // These identifying keys are put after the columns, so they override
                            // any column with the same name.
                            resultList.put("componentName",oracleCollectDataObj.getComponentName());
                            resultList.put("collectionTime",String.valueOf(curTime));
                            resultList.put("resourceName",oracleCollectDataObj.getResourceName());
                       
                            // Table names are matched exactly; a table whose name matches none of
                            // these produces no objects.
                            if(tableName.equals("INSTANCEDETAILS")){
                                  InstanceDetails instanceObj=new InstanceDetails();
                                  instanceObj.setProperties(resultList);
                                  
                                  collectedDataVector.add(instanceObj);
                            }else if(tableName.equals("INSTANCESTATUS")){
                                  InstanceStatus instanceObj=new InstanceStatus();
                                  instanceObj.setProperties(resultList);
                                  collectedDataVector.add(instanceObj);
                            }else if(tableName.equals("SGADETAILS")){
                                  SgaDetails sgaObj=new SgaDetails();
                                  sgaObj.setProperties(resultList);
                                  collectedDataVector.add(sgaObj);
                            }else if(tableName.equals("SGASTATUS")){   
                                  SgaStatus sgaObj=new SgaStatus();
                                  sgaObj.setProperties(resultList);
                                  collectedDataVector.add(sgaObj);
                            }else if(tableName.equals("SESSIONINFO")){          
                                 SessionInfo sessionObj=new SessionInfo();
                                 sessionObj.setProperties(resultList);
                                 collectedDataVector.add(sessionObj);
                            }else if(tableName.equals("DATAFILES")){         
                                DataFiles datafileObj=new DataFiles();
                                datafileObj.setProperties(resultList);
                                collectedDataVector.add(datafileObj);
                            }else if(tableName.equals("ROLLBACKDATA")){
                                RollbackData rollbackDataobj=new RollbackData();
                                rollbackDataobj.setProperties(resultList);
                                collectedDataVector.add(rollbackDataobj);
                            }else if(tableName.equals("REDOLOGS")){   
                                RedoLogs redoLogsObj=new RedoLogs();
                                redoLogsObj.setProperties(resultList);
                                collectedDataVector.add(redoLogsObj);         
                            }else if(tableName.equals("TABLESPACESTATUS")){

                                TableSpaceStatus tableSpaceObj=new TableSpaceStatus();
                                tableSpaceObj.setProperties(resultList);
                                collectedDataVector.add(tableSpaceObj);
                            }else if(tableName.equals("TABLESPACEDETAILS")){
                                TableSpaceDetails tableSpaceObj=new TableSpaceDetails();
                                tableSpaceObj.setProperties(resultList);
                                collectedDataVector.add(tableSpaceObj);
                            }
                        }
                    }
                    props=new Properties();
                    // State "1" marks success; the credentials and port are stored along with it.
                    props.put("state","1");
                    String message =  NmsUtil.GetString("Data Collection Successful");
                    props.put("errorMsg",message);
                    props.put("userName",oracleCollectDataObj.getUserName());
                    props.put("password",oracleCollectDataObj.getPassword());
                    props.put("applnDiscPort",oracleCollectDataObj.getApplnDiscPort()+"");
                    // The collect-static flag is cleared after a successful pass, so static tables
                    // are collected once each time the flag is set.
                    if(oracleCollectDataObj.getCollectStaticData()){
                        oracleCollectDataObj.setCollectStaticData(false);
                    }
                    OracleCollectData collectObj=(OracleCollectData)dcApi.getCollectData(collectdata.getResourceName(),collectdata.getComponentName());
                    if(collectObj!=null){
                        collectObj.setProperties(props);
                        // The cleared flag is set on the stored object explicitly, alongside the
                        // properties.
                        collectObj.setCollectStaticData(oracleCollectDataObj.getCollectStaticData());
                        dcApi.updateCollectData(collectObj);
                    }else{
                        collectdata.setProperties(props);
                        dcApi.updateCollectData(collectdata);
                    }

                }
            }

        }catch(Exception e){
            // Any query or conversion error is logged and ends collection. Objects built so far
            // are still returned, and no state update is made.
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(" ERROR FROM ORACLE DATA COLLECTOR "),e);
         }finally{
          // Result set, statement and connection are closed in that order, each in its own try, so
          // a failure closing one does not stop the others.
          try{
            if(rs!=null) rs.close();
          }catch(Exception e){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error Occured in Oracle DC "),e);
          }
          try{
            if(sst!=null) sst.close();
          }catch(Exception e){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error Occured in Oracle DC "),e);
          }
          try{
            if(con!=null) con.close();
          }catch(Exception e){
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error Occured in Oracle DC "),e);
          }
       }
        // Copies the objects into a typed array; when nothing was collected this is an empty
        // array, unlike the null returned on a connection failure.
        ApplnData[] collectedData_ = new ApplnData[collectedDataVector.size()];
		for(int i=0;i<collectedDataVector.size();i++){
			collectedData_[i]=(ApplnData)collectedDataVector.get(i);
		}
		return collectedData_;
	}

    /**
     * Decimal text is rounded to a whole number; text that is not numeric is logged and raises
     * no event.
     */
    private void processEvent(String columnValue,String thresholdName,String columnName,CollectData collectdata,long collectedTime){
         long currValue;
         try{
             // Example: "12.5" becomes 13 and "-2.5" becomes -2, the same rounding
             // getCollectedData applies to NUMBER columns.
             currValue=Math.round(Double.parseDouble(columnValue));
         }catch(NumberFormatException nfe){
             ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Non-numeric value for threshold column ")+columnName,nfe);
             return;
         }
         String text=null;
         int severity = -1;
         if(thresholdName!=null){
             try{
               // An unknown threshold name or a lookup error lands in the catch below, which logs
               // a hint to check the threshold definitions.
               ThresholdData thresholdData = ThresholdHandler.getInstance().getThresholdData(thresholdName);
               // Severity recorded for the entity key "resource:column", such as "db1:BUFFER_HIT";
               // values outside 1 to 5 are treated as none (-1).
               int maxSeverity = NmsWrapperUtil.getSeverityForEntity(collectdata.getResourceName()+":"+columnName);
               if (maxSeverity < 1 || maxSeverity > 5){
                 maxSeverity = -1;
               }
               severity = ThresholdHandler.getInstance().applyThreshold(thresholdData,currValue,maxSeverity);
               // With no severity recorded, a clear result raises no event.
               if((maxSeverity == -1) && (NmsWrapperUtil.getSeverityInfo().isClear(severity))){
                 return;
               }
               // An event is raised only when a severity was computed and it differs from the
               // recorded one. Example: recorded 2 and computed 2 gives no event.
               if((severity != -1) && (severity != maxSeverity)) {
                 int[] ss = thresholdData.getSeverities();
                 if(NmsWrapperUtil.getSeverityInfo().isClear(severity)) {
                   // The clear message quotes the threshold value for the last severity in the
                   // threshold's list.
                   int tr = thresholdData.getThresholdValue(ss[ss.length-1]);
                   text = NmsUtil.GetString("Parameter ") + columnName + NmsUtil.GetString(" confirms to the threshold value ") + tr + NmsUtil.GetString(". Current value : ") + currValue;
                 }else{
                   int tr = thresholdData.getThresholdValue(severity);
                   // Type 1 gives an "exceeded" message and type 2 a "decreased below" message;
                   // any other type leaves the text null.
                   int type =  thresholdData.getThresholdType();
                   // When the threshold value or type is -1, a generic message naming the
                   // threshold is used instead.
                   if ((tr != -1) && (type != -1)){
                     if(type ==  1){
                       text = NmsUtil.GetString("Parameter ") + columnName + NmsUtil.GetString(" has exceeded the threshold value ") + tr + NmsUtil.GetString(". Current value : ")+ currValue;
                      }else if (type == 2){
                        text = NmsUtil.GetString("Parameter ") + columnName + NmsUtil.GetString(" has decreased below the threshold value ") + tr + NmsUtil.GetString(". Current value : ") + currValue;
                      }
                 } else{
                     String msth = thresholdData.getThresholdName();
                     text = NmsUtil.GetString("Parameter ") + columnName + NmsUtil.GetString(" has exceeded level ") + msth;
                   }
               }
             Properties props = new Properties();
	         Event event=new Event();
             String category = collectdata.getResourceType();
             props.put("node",collectdata.getTargetAddress());
			 props.put("source",collectdata.getResourceName());
			 props.put("category",category);
             // The entity key uses the same "resource:column" format as the severity lookup above,
             // which ties this event to later checks.
             props.put("entity",collectdata.getResourceName()+":"+columnName);
             props.put("time",String.valueOf(collectedTime));                    
             props.put("severity",Integer.toString(severity));
             props.put("text",text);
			 event.setProperties(props);
		 // The event API is looked up for each event before the event is added.
		 EventAPI eventApi=(EventAPI)NmsUtil.getAPI("EventAPI");
		 eventApi.addEvent(event);
               }
           }catch(Exception e){
             // Any failure while applying the threshold or adding the event is logged, and no
             // event is raised for this value.
             ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Invalid value of threshold(")+thresholdName+NmsUtil.GetString(")given in Oracle.xml. Make sure that the given threshold is defined in ThresholdData.xml"),e);
           }
      }
    }

}
