/*
 * Supports restoring a database backup. It gathers table names from several sources: drop
 * statements in a schema conf file, dynamic table names in the live database, MetaTable rows,
 * data-dictionary files and a properties file. It prunes those names to tables that exist, then
 * drops or empties them, and rebuilds dynamic tables from create statements built out of an XML
 * description. Callers pass in sets and lists that the methods fill or prune in place, and the
 * only shared state is the logger and the separator char. It can also clone a persistence
 * TableDefinition under a new name and create custom-field tables from a backed-up column XML.
 */
package jdbc;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.IndexDefinition;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueValueGeneration;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.PersistenceUtil;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestoreDBUtil {
    /**
     * Set by the constructor from the BackupDBUtil singleton under the name "BACKUPDB"; every
     * method logs through it.
     */
    Logger logger = null;
    /**
     * Used to build paths under the backup and root directories passed in by callers.
     */
    char fs = File.separatorChar;
    
    RestoreDBUtil(){
        logger = BackupDBUtil.getInstance().getLogger("BACKUPDB");
    }
	/**
	 * This method is used to get the tables names from the DatabaseSchema.conf file.
	 *@param fileName
	 *@param allTablesList
	 */      
    void getTablesFromDataBaseSchema(String fileName, Set allTablesList) throws RestoreException {
    	BufferedReader br = null;
        try{
            ArrayList<String> list = new ArrayList<String>();
			br = new BufferedReader(new FileReader(new File(fileName)));
			String line = null;
			while( (line = br.readLine() ) != null){
				line = line.trim();
				// Only lines starting with "drop table" (any case) count; single spaces are
				// assumed, so "drop table Alerts" gives token 2 = "Alerts".
				if(line.toLowerCase().startsWith("drop table")){
					list.add(line.split(" ")[2]);
				}
			}
            // Names are added in reverse file order, e.g. A, B, C in the file go in as C, B, A;
            // with an insertion-ordered set, dropTables' reverse walk then drops them in file
            // order A, B, C.
            for(int i =list.size()-1 ;i >= 0 ;i--){
                allTablesList.add(list.get(i));
            }
			logger.log(Level.FINER,"Tables list after read from DatabaseSchema.conf file :"+allTablesList);
        }
        catch(Exception ex){
            // Any failure, including a missing file, surfaces as a RestoreException with a
            // localized message; the reader is still closed in finally.
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"),ex);
        }
		finally{
			try{
				if(br!=null)
					br.close();
			}catch(Exception ex){
				logger.log(Level.FINE,"Exception while closing file reader.",ex);
			}
		}
    }
	/**
	 * This method is used to get the dynamic tables from the DB.
	 *@param allTablesFromDB
	 *@param tablesList
	 */      
    void getDynamicTablesFromDB(List<String> allTablesFromDB, Set tablesList) throws RestoreException {
        try{
            // Whole-name match, case-insensitive, for names where STATSDATA or STRINGDATA is
            // followed directly by a digit: "STATSDATA7_1" matches, "STATSDATA_HOURLY" does not
            // because '_' is not a digit.
            Pattern p = Pattern.compile("^(?:(STATSDATA|STRINGDATA)\\d.*).*$",Pattern.CASE_INSENSITIVE);
            Matcher m = null;
            for(String tableName : allTablesFromDB){ 
                if((m = p.matcher(tableName)).matches()){
                    tablesList.add(tableName);
                }
            }
			// Matching names are added to tablesList; allTablesFromDB itself is left unchanged.
			logger.log(Level.FINER,"Tables from DB : "+allTablesFromDB);
			logger.log(Level.FINER,"Tables list after dynamic tables are read from DB : "+tablesList);
        }
        catch(Exception ex){
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.dynamictablesreadfailed"),ex);
        
        }
    }
    	/**
	 * This method is used to get the dynamic tables from the MetaTable.
	 *@param conn
	 *@param tablesList
	 */      
    Properties getDynamicTablesFromMetaTable(Connection conn,Set tablesList){
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Properties tablesProp = null;
        tablesProp = tablesProp = new Properties();
        try{
            // Each MetaTable row yields one or two table names, each added to tablesList and
            // mapped to its lookup table in the returned Properties.
            stmt = conn.prepareStatement("select archivetablename,lookuptablename from MetaTable");
            rs = stmt.executeQuery();
            while(rs.next()){
                // A row with a null lookup name throws inside the try, so the scan stops and
                // whatever was collected so far is returned.
                String lookupTable = rs.getString(2);
	            String archiveTableName = rs.getString(1);
	            // Hourly and daily stats rows use the archive name itself as the table name.
	            if(lookupTable.startsWith("STATSDATA_HOURLY") || lookupTable.startsWith("STATSDATA_DAILY")){
	                String statsdata_hourly_table = archiveTableName;
	                tablesList.add(statsdata_hourly_table);
	                tablesProp.setProperty(statsdata_hourly_table,lookupTable);
	            }
	            else if(lookupTable.equalsIgnoreCase("IfRaw") || lookupTable.equalsIgnoreCase("IfHCRaw")){
					// Raw interface rows prefix the upper-cased lookup name, e.g. lookup "IfRaw"
					// and archive "5" give "IFRAW_5".
					String ifTable = lookupTable.toUpperCase()+"_"+archiveTableName;
	                tablesList.add(ifTable);
	                tablesProp.setProperty(ifTable,lookupTable);
	            }
				else if(!lookupTable.equalsIgnoreCase("IfHCHourly") && !lookupTable.equalsIgnoreCase("IfHourly") && !lookupTable.equalsIgnoreCase("IfDaily") && !lookupTable.equalsIgnoreCase("IfHCDaily") ){
					if(archiveTableName.startsWith(lookupTable)){
						tablesList.add(archiveTableName);
						tablesProp.setProperty(archiveTableName,lookupTable);
					}
					else{
						String  dynamicTable = lookupTable+archiveTableName;
						tablesList.add(dynamicTable);
						tablesProp.setProperty(dynamicTable,lookupTable);
					}
				}
				else {// IfHCHourly, IfHourly, IfDaily or IfHCDaily
					// Each interface aggregate row yields two tables, e.g. lookup "IfHourly" and
					// archive "2" give "IFHOURLYRATE_2" and "IFHOURLYSUM_2".
					String ifTable1 = lookupTable.toUpperCase()+"RATE_"+archiveTableName;
					String ifTable2 = lookupTable.toUpperCase()+"SUM_"+archiveTableName;
	                tablesList.add(ifTable1);
	                tablesList.add(ifTable2);
	                tablesProp.setProperty(ifTable1,lookupTable);
	                tablesProp.setProperty(ifTable2,lookupTable);
				}
            }
			logger.log(Level.FINER,"Tables list after read dynamic tables from metatable :"+tablesList);
			logger.log(Level.FINER,"Tables Property after read dynamic tables from metatable :"+tablesProp);
        }
        catch(Exception ex){
            // Query errors are only logged, so callers cannot tell an empty MetaTable from a
            // failed read.
            logger.log(Level.INFO,"Exception reading dynamic tables : \n",ex);
        }
        finally{
			try{
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
            }catch(SQLException ex){
                logger.log(Level.FINE,"Exception while closing result set.",ex);
			}
        }
        // Never null; an empty Properties when no rows were read.
        return tablesProp;
    }
    	/**
	 * This method is used to check the build version from the backup.
	 *@param backupDirPath
	 */      
    boolean checkVersion(String backupDirPath) throws Exception {
        // Compares the build number stored in the backup's html/About.properties with the one in
        // the running installation's about file.
        String backupAboutVer = OpmCommonUtil.getBuildNumber(backupDirPath+fs+"html"+fs+"About.properties");
        String aboutVer = OpmCommonUtil.getBuildNumber(FileConstants.ABOUT_PROPERTIES);
        if (backupAboutVer != null && aboutVer != null && !backupAboutVer.equals("") && !aboutVer.equals("")){
            // Compared as integers, so "0123" and "123" count as equal; a non-numeric value throws
            // NumberFormatException out of the method.
            if(Integer.parseInt(aboutVer) == Integer.parseInt(backupAboutVer))
                return true;
            else
                return false;
        }
        // A null or empty build number on either side is treated as a mismatch.
        logger.log(Level.FINE,"Error : Null or empty value returned for the build number from the about.properties file");
        return false;
    }	
    
	/**
	 * This method is used to check the tables listed in the input file exists in DB or not.
	 *@param allTablesFromDB
	 *@param tablesList
	 */      
    void checkTablesinDB(List<String> allTablesFromDB, Set<String> tablesList){
        // Iterates a copy because removing from tablesList while iterating it would throw
        // ConcurrentModificationException; the cast requires tablesList to be a HashSet or
        // subclass, else ClassCastException.
        Set<String> cloneSet = (HashSet<String>)((HashSet<String>)tablesList).clone();
        for(String tableName : cloneSet){
            boolean isExists =  false;
            for(String tblName: allTablesFromDB){
                // Names are compared ignoring case against every DB table, so the cost is the
                // product of both sizes.
                if(tableName.equalsIgnoreCase(tblName)){
                    isExists  =  true;
                    break;
                }
            }
            if(!isExists){
                tablesList.remove(tableName);
            }
        }
    }

	/**
	 * This method is used to check the input file is we needs to extracts or not.
	 *@param fileName
	 */      
	boolean isExtractFile(String fileName){
		// Matching is by substring, so any path containing one of these names (e.g.
		// ".../conf/wrapper.conf") returns false and is not extracted.
		String []arr = {"database_params.conf", "DatabaseAliases.conf", "DatabaseSchema.conf", "DataManagement.xml","DataManagement.dtd", "wrapper.conf"};
		for(int i=0;i<arr.length;i++){
			if(fileName.indexOf(arr[i])!=-1)
				return false;
		}
		return true;
	}
	/**
	 * This method is used to drop the tables from DB.
	 *@param conn
	 *@param tablesList
	 *@param dbServerName
	 */  
    void dropTables(Connection conn, Set<String> tablesList, String dbServerName) throws RestoreException {
        Statement stmt = null;
        try{
            // An empty set returns before any statement is created.
            if(tablesList.isEmpty()){
                return;
            }
            String dropQueryTemplate = null;
            // Only POSTGRESQL and MSSQL set a template; dbServerName must be one of these exact
            // upper-case values for drops to run.
            if(dbServerName.equals("POSTGRESQL")){
                // On PostgreSQL, cascade also removes objects that depend on the table, so foreign
                // keys from other tables do not block the drop.
                dropQueryTemplate = "drop table $tableName cascade";
            }
            else if(dbServerName.equals("MSSQL")){
                dropQueryTemplate = "drop table $tableName";
            }
            logger.log(Level.INFO,"\nPlease wait ! Trying to drop all tables.....");
            stmt = conn.createStatement();
            Object[] listArr = tablesList.toArray();
            String dropQuery = null;
			// Walks the set's iteration order backwards, so the last name added is dropped first.
			for(int i = listArr.length-1 ; i >= 0 ; i--){  
				String tableName = (String)listArr[i];
                try{
                    // e.g. "Alerts" on PostgreSQL gives "drop table Alerts cascade".
                    dropQuery = dropQueryTemplate.replace("$tableName",tableName);
                    stmt.executeUpdate(dropQuery);
                    System.out.println("drop table "+tableName +" accomplished");
                }catch(SQLException e){
                    // drop failed, so empty the table instead
                    try{
                        // If the drop throws SQLException, all rows are deleted instead, so the
                        // table at least starts empty for the restore; a failed delete is only
                        // logged and the loop goes on.
                        String deleteQuery = "delete from "+tableName;
                        stmt.executeUpdate(deleteQuery);
                        logger.log(Level.INFO,"problem in drop table So deleted the entry from table : "+tableName+" Successfully ");
                    }catch(Exception ee){
                        logger.log(Level.INFO,"problem in deleting entry in table "+tableName +" : "+ee.getMessage());
                    }
                }
			}
           // Logged even when some tables were only emptied or could not be touched.
           logger.log(Level.INFO,"Successfully dropped all tables.\n");
        }catch(Exception ex){
            // Only errors outside the per-table try, such as statement creation, abort the whole
            // drop.
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.droptablesfailed"),ex);
        }finally{
			try{
                if(stmt != null)
                    stmt.close();               
            }catch(SQLException ex){
                logger.log(Level.FINE,"Exception while closing statment set.",ex);
			}
		}
    }	
	/**
	 * This method is used to change the mysql engine.
	 *@param conn
	 *@param tableName
	 */ 
	
	void changeTableEngine(Connection conn,String tableName){
		PreparedStatement stmt=null;
		try{		
			// MySQL syntax converting the table to MyISAM; any failure is logged at FINE and
			// ignored.
			stmt = conn.prepareStatement("alter table "+tableName+" engine=MyISAM;" );
			stmt.executeUpdate();			
		}
		catch(Exception ex){
			logger.log(Level.FINE,"Couldn't change the database engine for table "+tableName,ex);
		}
		finally{
			try{
				if(stmt != null)
					stmt.close();
			}
			catch(Exception ex){
				logger.log(Level.FINE,"Exception while closing result set.",ex);
			}
		}
	}            
    
    void createDyanamicTables(Connection conn,ArrayList createTablesList) throws Exception {     
        Statement stmt = null;         
        // Each query gets its own statement, closed in finally even when the query fails.
        for(int i = 0 ;i< createTablesList.size();i++){
            stmt = conn.createStatement();
            String createTableQuery = (String)createTablesList.get(i);
            try{
                // A failing create is logged and skipped so the remaining tables are still
                // created; only createStatement or close failures propagate.
                stmt.executeUpdate(createTableQuery);            
            }catch(Exception ex){
                logger.log(Level.FINE,"problem in executing query "+createTableQuery+" : "+ex.getMessage());
            }
            finally{
                stmt.close();
            }
            
        }    
    }
    
  /** 
    * Reads the dynamic table definitions from the given xml file and adds a create table query for each of them
    * to createTablesList.
    */
    
    void readDynamicTables(String xmlFileName, String dbServerName, ArrayList createTablesList) throws Exception { 
        // The root's children are expected to be a DATABASE node naming the source server and
        // TABLE nodes with Name and Fields attributes.
        XMLDataReader xmlreader = new XMLDataReader(xmlFileName,false);
        XMLNode node  = null;
        Vector childnodes = xmlreader.getRootChildNodes();
        Enumeration en = childnodes.elements();
        String createTableQuery = null;
        boolean restoreAcrossDB  = false;  
        HashMap dynTablesSchemaMap = new HashMap();
        while(en.hasMoreElements()){     
            node = (XMLNode) en.nextElement();        
            if(node.getNodeName().equalsIgnoreCase("DATABASE")){
		        String dbSerName = (String)node.getAttribute("Name");
                // Server names are compared in upper case against dbServerName; on a mismatch the
                // current installation's own field definitions replace the backed-up ones.
                if(!dbSerName.toUpperCase().equals(dbServerName)){
                    readDynTablesFromDataBaseSchema(dynTablesSchemaMap);
                    logger.log(Level.FINE,"Restore across the database detected.");
                    // The flag only affects TABLE nodes read after it, so the DATABASE node must
                    // come before the TABLE nodes.
                    restoreAcrossDB = true;
                }                   
            }
            else if(node.getNodeName().equalsIgnoreCase("TABLE")){        
                String tableName = (String)node.getAttribute("Name"); 
                String tblName = tableName.toUpperCase();   
                String fields = null;
                if(restoreAcrossDB){                
                    // In a cross-database restore these two tables get no create query at all.
                    if(tblName.equals("STATSDATA_DAILY") || tblName.equals("STATSDATA_HTML")){
                        continue;
                    }
                    else if(tblName.startsWith("STRINGDATA")){
                        // Across databases, each STRINGDATA* or STATSDATA* table is built from the
                        // shared column list read from the schema conf, keyed as
                        // readDynTablesFromDataBaseSchema stores it.
                        fields = (String)dynTablesSchemaMap.get("STRINGDATA_FIELDS");
                    }
                    else if(tblName.startsWith("STATSDATA")){
                        fields = (String)dynTablesSchemaMap.get("STATSDATA_FIELDS");
                    }                
                }
                else{
                    // Within the same database, the Fields attribute from the backup XML is used
                    // verbatim.
                    fields = (String)node.getAttribute("Fields");
                }
                // e.g. "create table STATSDATA1_2 (ID BIGINT, ...)"; the list is later run by
                // createDyanamicTables.
                createTableQuery ="create table "+tableName+" "+fields;
                createTablesList.add(createTableQuery);  
            }
        }  
        logger.log(Level.FINER,"create dynamic tables list : "+createTablesList);
    } 
    
    void readDynTablesFromDataBaseSchema(HashMap dynTablesSchemaMap) throws Exception {          
        BufferedReader reader = null;
        try{         
            reader = new BufferedReader(new FileReader(new File(FileConstants.DATABASE_SCHEMA_CONF)));
            String line = null;
            String line1 = null;
            while((line = reader.readLine() ) != null){
                line = line.trim();
                // Only lines that are exactly "<STATS>" or "<STRING>" after trimming open a block;
                // all other lines are skipped.
                if(!(line.equals("<STATS>") || line.equals("<STRING>"))){              
                    continue;
                }                           
                String tableDefn = "";                            
                String id = null;                             
                // "<STATS>" gives "STATSDATA_FIELDS" and "<STRING>" gives "STRINGDATA_FIELDS", the
                // keys readDynamicTables looks up.
                id = line.substring(1,line.length()-1)+"DATA_FIELDS";
                // "<STATS>" gives the end tag "</STATS>".
                String endTag = "</"+line.substring(1);                              
                // Trimmed lines are joined with no separator until the end tag; reaching end of
                // file first makes readLine return null, the equals call throws, and it surfaces
                // as RestoreException.
                while((line1 = reader.readLine()).equals(endTag) == false){                                  
                    tableDefn+=line1.trim();
                }
                // Drops everything before the first "(", leaving the column list, e.g. "create
                // table STATSDATA (A INT)" becomes "(A INT)".
                int index = tableDefn.indexOf("(");
				if(index != -1)
					tableDefn = tableDefn.substring(index);
                dynTablesSchemaMap.put(id,tableDefn);
            }
             logger.log(Level.FINER,"Dynamic tables definitions map  :"+dynTablesSchemaMap);
        }
        catch(Exception ex){
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.backup.schemareadfailed"),ex);
        }
		finally{
			try{
				if(reader!=null)
					reader.close();
			}catch(Exception ex){
				logger.log(Level.FINE,"Exception while closing filereader set.",ex);
			}
		}
    } 

	/**
	 * This method is used to load the given property file.
	 *@param fileName
	 */  
	
	Properties loadPropertyFile(String fileName) throws Exception{
		Properties prop = null;
		FileInputStream fis = null;
		try{
			prop = new Properties();
			// A missing or unreadable file surfaces as RestoreException; the stream is closed in
			// finally, and an exception from close propagates.
			fis = new FileInputStream(fileName);
			prop.load(fis);
		}catch(Exception ex){
			throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.propertyfilereadfailed"),ex);
		}finally{
			if(fis != null)  
				fis.close();
		}
		return prop;
	}	
	
	Map readTableNamesFromFile(String fileName) throws Exception{			
		Properties prop = loadPropertyFile(fileName);
		Set tablesList = new LinkedHashSet();
		Set dynTables = new LinkedHashSet();
		// Both TABLES and DYNAMIC_TABLES keys must be present; a missing key makes trim throw
		// NullPointerException.
		String tablesStr = prop.getProperty("TABLES").trim();
		String dynTablesStr = prop.getProperty("DYNAMIC_TABLES").trim();
		// Values are split on commas without trimming each entry, so "A, B" yields "A" and " B";
		// an empty value adds nothing.
		if(!tablesStr.equals(""))
			Collections.addAll(tablesList,tablesStr.split(","));
		if(!dynTablesStr.equals(""))
			Collections.addAll(dynTables,dynTablesStr.split(","));
		// Returned map has keys "tablesList" and "dynTables", each a LinkedHashSet that keeps file
		// order and drops repeated names.
		Map allTablesMap = new HashMap();
		allTablesMap.put("tablesList",tablesList);
		allTablesMap.put("dynTables",dynTables);
		return allTablesMap;
	}
	
	    /**
	 * This method is used to get the table names from the Persistence data-dictionary and from the given
	 dataDictionary file.
	 *@param fileName
	 *@param tablesList
	 */      
    void getTablesFromDataDictionary(String fileName, Set tablesList) throws BackupException {
    
        try {
            // Any registered Persistence dictionary is removed first so the bundled
            // data-dictionary.xml is loaded again from scratch.
            if (MetaDataUtil.getDataDictionary("Persistence") != null) {
                MetaDataUtil.removeDataDictionaryConfiguration("Persistence");
            }
            MetaDataUtil.loadDataDictionary(DataDictionary.class.getResource("conf/data-dictionary.xml"), false);
			DataDictionary persDD = BackupDBUtil.getInstance().getDataDictionary(DataDictionary.class.getResource("conf/data-dictionary.xml"));
			// Table names from the bundled Persistence dictionary are added first, then those from
			// the given file.
			List<TableDefinition> tableDefn = persDD.getTableDefinitions();
			Iterator<TableDefinition> ite = tableDefn.iterator(); 
			while(ite.hasNext()) { 
				tablesList.add((ite.next()).getTableName());
			}
			tableDefn=BackupDBUtil.getInstance().getDataDictionary(new File(fileName).toURL()).getTableDefinitions();
			Iterator<TableDefinition> ite1 = tableDefn.iterator();
			while(ite1.hasNext()) {
				tablesList.add((ite1.next()).getTableName());
			}
            logger.log(Level.FINER,"Tables after read from data-dictionary.xml file : "+tablesList);
        }catch(Exception ex) {
			// Any failure, including a bad path, surfaces as a BackupException rather than a
			// RestoreException.
			throw new BackupException(NmsUtil.GetString("dbmaintanence.backup.datadictionaryreadfailed"),ex);
        }
    }

	TableDefinition copyTableDefinition(String referenceTable,String newTableName)throws MetaDataException{
		// Returns null when the reference table is not in the loaded metadata.
		TableDefinition tbleDef=MetaDataUtil.getTableDefinitionByName(referenceTable);
		if(tbleDef==null)
			return null;
		TableDefinition newTable=new TableDefinition();
		newTable.setTableName(newTableName);
		ColumnDefinition cd=null;
		// Maps each column name to its copy, so foreign keys copied later point at the new table's
		// columns; columns must therefore be copied before foreign keys.
		Map colNameVsDef=new HashMap();
		Iterator it=tbleDef.getColumnList().iterator();
		while(it.hasNext()){
			cd=copyColumnDefinition((ColumnDefinition)it.next(),newTableName,colNameVsDef);
			newTable.addColumnDefinition(cd);
		}
		PrimaryKeyDefinition pkDef=getPKDefinition(tbleDef.getPrimaryKey(),newTableName);
		newTable.setPrimaryKey(pkDef);
		List fkList,ukList,indexList;
		ForeignKeyDefinition fkDef;
		UniqueKeyDefinition ukDef;
		IndexDefinition id;
		// Each kind gets its own counter from 1, e.g. new name "T2" gives "T2_FK1", "T2_FK2", then
		// "T2_UK1" and "T2_IDX1".
		int index=0;
		if((fkList=tbleDef.getForeignKeyList())!=null){
			it=fkList.iterator();
			while(it.hasNext()){
				fkDef=copyFKDefinition((ForeignKeyDefinition)it.next(),newTableName,++index,colNameVsDef);
				newTable.addForeignKey(fkDef);
			}
		}
		index=0;
		if((ukList=tbleDef.getUniqueKeys())!=null){
			it=ukList.iterator();
			while(it.hasNext()){
				ukDef=copyUKDefinition((UniqueKeyDefinition)it.next(),newTableName,++index);
				newTable.addUniqueKey(ukDef);
			}
		}		
		index=0;
		if((indexList=tbleDef.getIndexes())!=null){
			it=indexList.iterator();
			while(it.hasNext()){
				id=copyIndexDefinition((IndexDefinition)it.next(),newTableName,++index);
				newTable.addIndex(id);
			}
		}
		return newTable;
	}

	private IndexDefinition copyIndexDefinition(IndexDefinition baseIndex,String newTableName,int index)throws MetaDataException{
		IndexDefinition id=new IndexDefinition();
		// Only the name and column list are carried over, e.g. the second index of "T2" becomes
		// "T2_IDX2".
		id.setName(newTableName+"_IDX"+index);
		Iterator it=baseIndex.getColumns().iterator();
		while(it.hasNext())
			id.addColumn((String)it.next());
		return id;
	}

	private ColumnDefinition copyColumnDefinition(ColumnDefinition baseColumn,String newTableName,Map colNameVsDef)throws MetaDataException{
		ColumnDefinition cd=new ColumnDefinition();
		cd.setTableName(newTableName);
		cd.setColumnName(baseColumn.getColumnName());
		cd.setDisplayName(baseColumn.getDisplayName());
		cd.setDescription(baseColumn.getDescription());
		cd.setDataType(baseColumn.getDataType());
		// Precision is copied only for DECIMAL columns.
		if((baseColumn.getDataType() != null) && baseColumn.getDataType().equals("DECIMAL")){
			cd.setPrecision(baseColumn.getPrecision());	
		}
		cd.setSQLType(baseColumn.getSQLType());
		cd.setMaxLength(baseColumn.getMaxLength());
		cd.setDefaultValue(baseColumn.getDefaultValue());
		cd.setAllowedValues(baseColumn.getAllowedValues());
		cd.setNullable(baseColumn.isNullable());
		cd.setUnique(baseColumn.isUnique());
		cd.setConstraints(baseColumn.getConstraints());
		cd.setKey(baseColumn.isKey());
		UniqueValueGeneration uvq=null;
		if(baseColumn.getUniqueValueGeneration()!=null){
			String generatorName=baseColumn.getUniqueValueGeneration().getGeneratorName();
			if(generatorName!=null){
				uvq=new UniqueValueGeneration();
				// Every occurrence of the base table name in the generator name is replaced with
				// the new name; replaceAll treats the base name as a regex and the new name as a
				// replacement pattern.
				uvq.setGeneratorName(generatorName.replaceAll(baseColumn.getTableName(),newTableName));
				uvq.setNameColumn(baseColumn.getUniqueValueGeneration().getNameColumn());
			}
		}
		// Null when the base column has no generator or its generator name is null.
		cd.setUniqueValueGeneration(uvq);
		// Registers the copy by column name for copyFKDefinition to look up.
		colNameVsDef.put(cd.getColumnName(),cd);
		return cd;
	}

	private PrimaryKeyDefinition getPKDefinition(PrimaryKeyDefinition basePK,String newTableName){
		PrimaryKeyDefinition pkDef=new PrimaryKeyDefinition();
		Iterator it=basePK.getColumnList().iterator();
		while(it.hasNext())
			pkDef.addColumnName((String)it.next());
		// The constraint name is always the new table name plus "_PK", e.g. "T2_PK".
		pkDef.setName(newTableName+"_PK");
		pkDef.setTableName(newTableName);
		return pkDef;
	}

	private ForeignKeyDefinition copyFKDefinition(ForeignKeyDefinition baseFK,String newTableName,int fkIndex,Map colNameVsDef){
		ForeignKeyDefinition fkDef=new ForeignKeyDefinition();
		fkDef.setName(newTableName+"_FK"+fkIndex);
		fkDef.setDescription(baseFK.getDescription());
		fkDef.setMasterTableName(baseFK.getMasterTableName());
		fkDef.setSlaveTableName(newTableName);
		fkDef.setBidirectional(baseFK.isBidirectional());
		fkDef.setConstraints(baseFK.getConstraints());
		ForeignKeyColumnDefinition fkcd=null;
		ForeignKeyColumnDefinition baseDef=null;
		Iterator it=baseFK.getForeignKeyColumns().iterator();
		while(it.hasNext()){
			fkcd=new ForeignKeyColumnDefinition();
			baseDef=(ForeignKeyColumnDefinition)it.next();
			// The local column comes from the copied columns of the new table; a name not in the
			// map sets null.
			fkcd.setLocalColumnDefinition((ColumnDefinition)colNameVsDef.get(baseDef.getLocalColumnDefinition().getColumnName()));
			// The referenced column still belongs to the original master table, which the copy
			// keeps.
			fkcd.setReferencedColumnDefinition(baseDef.getReferencedColumnDefinition());
			fkDef.addForeignKeyColumns(fkcd);
		}
		return fkDef;
	}

	private UniqueKeyDefinition copyUKDefinition(UniqueKeyDefinition baseUK,String newTableName,int ukIndex){
		UniqueKeyDefinition ukDef=new UniqueKeyDefinition();
		// Only the name and columns are copied, e.g. "T2_UK1".
		ukDef.setName(newTableName+"_UK"+ukIndex);
		Iterator it=baseUK.getColumns().iterator();
		while(it.hasNext())
			ukDef.addColumn((String)it.next());
		return ukDef;
	} 

    void createOpUtilsCustomFieldTable(String backupDir, String rootDir){
        try{
            logger.log(Level.WARNING,"createOpUtilsCustomFieldTable backupDir :: {0}",backupDir);
            logger.log(Level.WARNING,"createOpUtilsCustomFieldTable rootDir :: {0}",rootDir);
            // Does nothing unless the backup holds conf/OpUtils/CustomColumnDetails.xml; errors
            // anywhere are logged and printed, never thrown.
            File f = new File(backupDir+fs+"conf"+fs+"OpUtils"+fs+"CustomColumnDetails.xml");
            logger.log(Level.WARNING,"CustomColumnDetails is exist {0}",f.exists());
            
            if(f.exists()){
                HashMap<String,String> oputbmap = new HashMap<String,String>();
                // The table_id attribute values "1" to "4" select these tables; any other id gives
                // a null table name.
                oputbmap.put("1","IPAMIPLevelCustomField");
                oputbmap.put("2","SubnetLevelCustomField");
                oputbmap.put("3","SPMPortLevelCustomField");
                oputbmap.put("4","SPMSwitchLevelCustomField");
                HashMap<String,List> cusCols = new HashMap<String,List>();
                XMLDataReader xmlReader = new XMLDataReader(f.getAbsolutePath(),false); 
                Vector childnodes = xmlReader.getRootChildNodes();
                Enumeration en = childnodes.elements();
                while(en.hasMoreElements()){
                    XMLNode node = (XMLNode) en.nextElement();
                    // Nodes of type 4 carry no column and are skipped.
                    if(node.getNodeType() == 4)
                       continue;
                    Object cuscolumn = node.getAttribute("column_name");
                    Object cusTableId = node.getAttribute("table_id");
                    Object size = node.getAttribute("size");
                    Object dtypeid = node.getAttribute("dtype_id");
                    Object defaultVal = node.getAttribute("default_value");
                    String tableName = oputbmap.get(cusTableId+"");
                    // Column definitions are grouped per table_id so each table is created once
                    // with all its custom columns.
                    List cols = cusCols.get(cusTableId+"");
                    if(cols == null){
                        cols = new ArrayList();
                    }
                    ColumnDefinition colDef = new ColumnDefinition();
                    colDef.setTableName(tableName);
                    colDef.setColumnName(cuscolumn+"");
                    if(size != null){
                        // A size that is not an integer throws and ends the whole method through
                        // the outer catch.
                        colDef.setMaxLength(Integer.parseInt(size+""));
                    }
                    // A missing dtype_id becomes the string "null", which getMickeyDataType
                    // returns unchanged.
                    colDef.setDataType(getMickeyDataType(dtypeid+""));
                    colDef.setNullable(true);
                    if(defaultVal != null){
                        colDef.setDefaultValue(defaultVal);
                    }
                    cols.add(colDef);
                    cusCols.put(cusTableId+"",cols);
                }
                if(cusCols.size()>0){
                    Iterator itr = cusCols.keySet().iterator();
                    while(itr.hasNext()){
                        String tableId = itr.next()+"";
                        String tableName = oputbmap.get(tableId);
                        List allCusCol = cusCols.get(tableId);
                        if(allCusCol != null){
                            // When DummyTable is not yet defined, the CustomField data dictionary
                            // is loaded, registered with metadata and DataAccess, and its tables
                            // created before custom columns are added.
                            TableDefinition dummyDef = MetaDataUtil.getTableDefinitionByName("DummyTable");
                            if(dummyDef == null){
                                logger.log(Level.WARNING,"createOpUtilsCustomFieldTable :: DummyTable is null dummyDef:: "+dummyDef);
                                DataDictionary dd1 = PersistenceUtil.getDataDictionary(new File(rootDir+fs+"conf"+fs+"CustomField"+fs+"data-dictionary.xml").toURL());                
                                MetaDataUtil.addDataDictionaryConfiguration(dd1);
                                DataAccess.addDataDictionary(dd1);
                                DataAccess.createTables(dd1.getName());
                                logger.log(Level.INFO,"Its a first column so populate data-dictionary");
                            }
                            // A fresh CustomFieldTable.xml dictionary is read for each table id,
                            // the custom columns are appended to that table's definition, and the
                            // table is created under the CustomField dictionary.
                            DataDictionary dd = PersistenceUtil.getDataDictionary(new File(rootDir+fs+"conf"+fs+"CustomField"+fs+"CustomFieldTable.xml").toURL()); 
                            TableDefinition td1 = dd.getTableDefinitionByName(tableName);
                            for(Object colDef: allCusCol)
                                td1.addColumnDefinition((ColumnDefinition)colDef);
                            DataAccess.createTable("CustomField",td1);
                            logger.log(Level.WARNING,"createOpUtilsCustomFieldTable :: Oputils Custome Columns Created to "+tableName);
                        }
                    }
                }
            }
        }catch(Exception ex){
            logger.log(Level.WARNING,"Exception  occured createOpUtilsCustomFieldTable method "+ex);
            ex.printStackTrace();
        }
    }
    /**
     * Maps "1" and "4" to CHAR, "2" to BIGINT and "3" to BOOLEAN; any other value, e.g. "7", is
     * returned as given.
     */
    String getMickeyDataType(String userDataType){
        if(userDataType.equalsIgnoreCase("1")){
            userDataType = "CHAR";
        }
        else if(userDataType.equalsIgnoreCase("2")){
            userDataType = "BIGINT";
        }
        else if(userDataType.equalsIgnoreCase("3")){
            userDataType = "BOOLEAN";
        }
        else if(userDataType.equalsIgnoreCase("4")){
            userDataType = "CHAR";
        }
        return userDataType;
    }
}
