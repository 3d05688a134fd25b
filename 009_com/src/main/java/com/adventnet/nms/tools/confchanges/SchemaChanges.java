package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to upgrade the DatabaseSchema.conf files with the
 * changes described in the schema changes xml file
 *
 */

public class SchemaChanges extends AbstractConfChanges {
    /* XMLFile */
    private   File  xmlFile = null;
    private   XMLDataReader reader = null;
    private   XMLNode rootNode = null;
    private   boolean notAlreadyUpdated = true;
	private   String home = null;
    private   String schemaFile = null;
	/**
	 * Returns the first child other than COMMON_TO_ALL whose RDBMS_ENGINE equals the engine name,
	 * ignoring case and surrounding spaces, or null when none does.
	 */
	private XMLNode getEngineNode(String engineName) {
		// get all children of rootNode.
		Vector cNodes = rootNode.getChildNodes();
		// iterate thro children.
		XMLNode node = null;
		boolean nodeExists = false;
		for(int i=0; i< cNodes.size(); i++) {
			node = (XMLNode) cNodes.elementAt(i);
			/*check for the node with the specif enginename and get it and 
			  break. also check for COMMON_TO_ALL*/
			if (node.getNodeType() == 1 && !node.getNodeName().equalsIgnoreCase("COMMON_TO_ALL")) {
             if ( ((String)node.getAttribute("RDBMS_ENGINE")).trim().toLowerCase().equals( engineName.trim().toLowerCase()) ) {
        		    	nodeExists = true;
            		break;
             }
			}    	
		}
		if ( !nodeExists) {
				node = null;
		}
    
		return node;
    }

  /** 
   * This method gets all the NODE INFORMATION from the XML File
   * for the given DBS name and formulate the Vector of Vectors containing all 
   * the Delete Tables
   * @param engineName String
   * @return Vector Vector
   */
  private Vector getDeletedTables(String engineName) {
		XMLNode engineNode = getEngineNode(engineName);
		Vector tableNames = new Vector();
		Vector indexNames = new Vector();
		if (engineNode == null) {
			return new Vector();
		}
		Vector cNodes = engineNode.getChildNodes();
		for (int i=0; i < cNodes.size(); i++) {
			XMLNode node = (XMLNode) cNodes.elementAt(i);
			// pick the DELETED_TABLE nodes
			if (node.getNodeType() == 1 && node.getNodeName().trim().equals("DELETED_TABLE")) {
				String tableName = (String) node.getAttribute("TABLE_NAME");
				String indexName = (String) node.getAttribute("INDEX_NAME");
				tableNames.addElement(tableName);
				if ( indexName != null ) {
					indexNames.addElement(indexName);
				}
			}
		}
		Vector resultVector = new Vector();
		resultVector.addElement(tableNames);
		resultVector.addElement(indexNames);
		return resultVector;
  }
  
  /** 
   * This method gets all the NODE INFORMATION from the XML File
   * for the given DBS name and formulate the Hashtable containing all 
   * the Add Tables
   * @param engineName String
   * @return Hashtable Hashtable
   */
  private Hashtable getAddedTables(String engineName) {
		XMLNode engineNode = getEngineNode(engineName);
		Hashtable tableDefns = new Hashtable(1);
		if (engineNode == null) {
			return tableDefns;
		}
		Vector cNodes = engineNode.getChildNodes();
		for (int i=0; i < cNodes.size(); i++) {
			XMLNode node = (XMLNode) cNodes.elementAt(i);
			// pick the ADDED_TABLE nodes
			if (node.getNodeType() == 1 && node.getNodeName().trim().equals("ADDED_TABLE")) {
				String tableName = (String) node.getAttribute("TABLE_NAME");
				String createString = (String) node.getAttribute("DEFINITION");
				Vector definitions = new Vector(1);
				definitions.addElement(createString);
				Vector indexNodes =node.getChildNodes();
				for(int j=0; j<indexNodes.size();j++) {
				    XMLNode index = (XMLNode) indexNodes.elementAt(j);
				    if (index.getNodeType() != 1) {
				        continue;
				    }
				    String indexDefn = (String) index.getAttribute("DEFINITION");
				    definitions.addElement(indexDefn);
				}
				tableDefns.put(tableName, definitions);
			}
		}
		return tableDefns;
  }
  @Override
  public boolean isNodeUpdated() {
        return true;
  }
  @Override
  public void revertChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException {
		// Walks the same engine list as updateChanges. For each engine with a backed-up file, the
		// file is copied back and the backup deleted, so a second revert finds nothing. A copy
		// failure is thrown as a ConfUpgradeException carrying only the message.
		super.revertChanges(node, productConfHome, productHome, backupDir);
		String path = node.getAttribute("path");
		String fileName = node.getAttribute("name");
		String[] DB = {"Oracle","MySQL","MSSQL","solid","sybase","TimesTen","Informix","Firebird","postgresql"} ;
		for(int i=0; i<DB.length; i++){
		String source = backupDir.toString()+File.separator+path+File.separator+DB[i]+File.separator+fileName;
		File sourceFile = new File(source);
		String destination = productConfHome+File.separator+path+File.separator+DB[i]+File.separator+fileName;
		File destinationDir = new File(productConfHome+File.separator+path+File.separator+DB[i]);
			if(sourceFile.exists()){
		    	if(!destinationDir.exists())
				destinationDir.mkdirs();
				try {
					ConfUtils.copyFile(source, destination);
				} catch (Exception e) {
	     			throw new ConfUpgradeException(e.getMessage());
				}
				sourceFile.delete();
			}
	    }
  }

	// Pick up the table names in the DatabaseSchema.conf
	private Vector getTableNames(File schemaFile) {
		String line = null;
		Vector tabNames = new Vector();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
			while ( (line = reader.readLine())!=null) {
				if ( line.trim().toLowerCase().startsWith("create table") ) {
					StringTokenizer tok = new StringTokenizer(line);
					tok.nextToken(); //skip create token
					tok.nextToken(); // skip table token
					String nameToken = tok.nextToken();
					int index = nameToken.indexOf("(");
					if ( index != -1) {
						nameToken = nameToken.substring(0, index);
					}
					tabNames.addElement(nameToken.trim());
				}
			}
		} catch (Exception exp) {
			// do nothing
		}
		return tabNames;
	}
	
  /**
   * Writes every added table not yet named in the file just before the first EndModules line. Each table
   * becomes a BeginCreateSchema block, then an index block if any, then a BeginDropSchema block.
   * Tables come out in Hashtable order, not XML order. The whole file is rewritten with the
   * platform line separator.
   */
  private void updateChangesInSchema(String engineName, Hashtable tableDefns, 
                                                File schemaFile) throws IOException{
    Vector tablesFromFile = getTableNames(schemaFile);
    Enumeration allTableNames = tableDefns.keys();
    
    BufferedReader reader  = new BufferedReader(new FileReader(schemaFile));
    String line = null;
    
    StringBuffer buffer = new StringBuffer();
    boolean added = false;
    
    while((line = reader.readLine())!=null) {
      if ( line.trim().equals("") || line.trim().startsWith("#") ) {
		buffer.append(line);
	  	buffer.append(System.getProperty("line.separator"));
		continue;
	  }
      // add all tables before the end of the first module
      allTableNames = tableDefns.keys();
      if (line.trim().startsWith("EndModules") && !added) {
		 added = true;
		 String endModules = line;
		 // write the new tables without deletingdata 
		 Enumeration enumerate = tableDefns.keys();
		 while(enumerate.hasMoreElements()) {
  	        String tableName = (String)enumerate.nextElement();
        	// A table already named on a create table line is skipped, so running the upgrade
        	// again does not add it twice.
        	if ( tablesFromFile.contains(tableName)) {
				continue;
		    }		
		    System.out.println(" [ DatabaseSchema - " + engineName + " ] : " + "New Table "+ tableName +" is Added.");
   		    Vector definitions = (Vector)tableDefns.get(tableName);
	        StringBuffer indexBuffer = new StringBuffer();
    	    for(int i=0; i<definitions.size(); i++) {
				String def = (String) definitions.elementAt(i);
				// Only a definition starting with lower-case 'create table' becomes the table
				// block. Only definitions starting with upper-case 'CREATE INDEX' go into the
				// index block. Any other definition is not written.
				if ( def.trim().startsWith("create table") ) {
					buffer.append(System.getProperty("line.separator")); 	
					buffer.append("BeginCreateSchema");
				    buffer.append(System.getProperty("line.separator"));
					// The piece holding 'create table <name>' is broken after its '(', and every
					// later piece but the last gets its comma back. Example: 'create table T (a
					// int, b int)' becomes 'create table T (' / 'a int,' / 'b int)'.
					StringTokenizer tok = new StringTokenizer(def, ",");
					while (tok.hasMoreTokens()) {
						String token = tok.nextToken();
						token = token.trim();
						if ( token.startsWith("create table "+tableName) ) {
							 int index = token.indexOf("(");
							 buffer.append(token.substring(0, index+1));
							 buffer.append(System.getProperty("line.separator"));
							 buffer.append(token.substring(index+1) + ",");      
			          	     buffer.append(System.getProperty("line.separator"));
						}
						else {
							if (tok.hasMoreTokens()) {
								buffer.append(token+",");
							}
							else {
								buffer.append(token);
							}
						    buffer.append(System.getProperty("line.separator"));
						}
					}
			  		buffer.append("EndCreateSchema");
					buffer.append(System.getProperty("line.separator"));
		   		}
				else if ( def.trim().startsWith("CREATE INDEX") ) {
					 indexBuffer.append(def.trim());
				     indexBuffer.append(System.getProperty("line.separator"));
				}
        	}
            if (indexBuffer.length() > 0) {
				buffer.append(System.getProperty("line.separator"));        
				buffer.append("BeginIndex");
			     buffer.append(System.getProperty("line.separator"));
			    buffer.append(indexBuffer.toString());
			    buffer.append("EndIndex");
				buffer.append(System.getProperty("line.separator"));
        	}

   			buffer.append(System.getProperty("line.separator"));   
			buffer.append("BeginDropSchema");
			buffer.append(System.getProperty("line.separator"));
			buffer.append("drop table "+tableName);
			buffer.append(System.getProperty("line.separator"));
			buffer.append("EndDropSchema");
			buffer.append(System.getProperty("line.separator"));   
			buffer.append(System.getProperty("line.separator"));     
		   
		}
		buffer.append(endModules);
		buffer.append(System.getProperty("line.separator"));
	  continue;
      }
      buffer.append(line);
      buffer.append(System.getProperty("line.separator"));    
    }
    reader.close();

	BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
    writer.write(buffer.toString());
    writer.flush();
    writer.close();
  }
  
  /**
   * Returns the third word of the last '#Schema for' line, e.g. 'Oracle' from '#Schema for
   * Oracle', or null when no such line exists.
   */
  private String getCurrentSchemaType() throws IOException {
    File schemaFile = new File(home+File.separator+"conf"+File.separator+"DatabaseSchema.conf");
		BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
		String line = null;
		String schemaType = null;
		while ( (line = reader.readLine())!=null) {
				if ( line.trim().startsWith("#Schema for")) {
					StringTokenizer tok = new StringTokenizer(line);
					tok.nextToken(); //skip Schema token 
					tok.nextToken(); // skip for token
					schemaType = tok.nextToken();
				}
		}
		reader.close();
		return schemaType;
  }

    
  /**
   * The active schema lives in conf, an engine schema in conf/<engine>. A missing file returns
   * false, which stops updateChanges. An IOException while editing restores the backup and returns
   * false. Any other exception becomes a ConfUpgradeException.
   */
  public boolean processDeletedTables(String engineName,boolean currentSchema, File backupDir) throws ConfUpgradeException{
  try{
    Vector tableDefns = getDeletedTables(engineName);
    String updateFile = null;
    if(currentSchema){
		updateFile = "conf";
    } else {
		updateFile = "conf"+ File.separator +engineName;
    }
    File schemaFile = new File(home+File.separator+updateFile+
		File.separator+"DatabaseSchema.conf");
    if (!schemaFile.exists()) {
		System.out.println("!!!!!!!!File does not exist : "+schemaFile.toString()); 
        return false;
    }
    if(tableDefns.size()==0)
    return true;
    
    try {			
		System.out.println(" PROCESSING SchemaChanges for "+schemaFile.getAbsolutePath());
        deleteTables((Vector)tableDefns.elementAt(0),(Vector)tableDefns.elementAt(1), schemaFile);
		return true;
    }
    catch(IOException ioe) {
		System.out.println("!!!!!!!!Exception while adding new tables in schema file "+ioe.getMessage());
		System.out.println("!!!!!!!!So, reverting back to old file contents");
		revertBackUp(backupDir, engineName, currentSchema);
		return false;
    }
    
  }catch(Exception e){
    throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+e);
  }
  }

  public boolean processAddedTableNodes(String engineName,boolean currentSchema, File backupDir) throws ConfUpgradeException{
  try{
    Hashtable tableDefns = getAddedTables(engineName);
    String updateFile = null;
    if(currentSchema){
		updateFile = "conf";
	 } else	{
		 updateFile = "conf"+ File.separator +engineName;
    }
    File schemaFile = new File(home+File.separator+updateFile+
		File.separator+"DatabaseSchema.conf");
 
    if (!schemaFile.exists()) {
		System.out.println("!!!!!!!!File does not exist : "+schemaFile.toString()); 
		return false;
    }
    if(tableDefns.size()==0)
    return true;
    
    try {
      updateChangesInSchema(engineName,tableDefns, schemaFile);
		return true;
    }
    catch(IOException ioe) {
		System.out.println("!!!!!!!!Exception while adding new tables in schema file "+ioe.getMessage());
		System.out.println("!!!!!!!!So, reverting back to old file contents");
		revertBackUp(backupDir, engineName, currentSchema);
		return false;
    }
    
  }catch(Exception e){
    throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+e);
  }
  }
  
   /**
    * Copies the schema file to backupDir, or to backupDir/<engine> for an engine file, only when
    * no backup is there yet. The first copy taken is therefore the one later restored. A copy
    * failure is only logged, and processing goes on without a backup.
    */
   private void takeBackUp(File backupDir, String engineName,boolean currentSchema) {
		String fs = File.separator;
		String destname = backupDir.toString();
		String backupFile = null;
		if(currentSchema){
		backupFile = "conf";
		} else {
		backupFile = "conf"+fs+engineName;
		destname = destname+fs+engineName;
		}
		File schemaFile = new File(home+fs+ backupFile+fs+"DatabaseSchema.conf");  
		File f = new File(destname+fs+"DatabaseSchema.conf");
		  if (!schemaFile.exists()) return;
		  if ( f.exists()) {
			return;
		}
		  File f2 = new File(destname);
		  f2.mkdirs();
		  try {
			BufferedReader reader  = new BufferedReader(new FileReader(schemaFile));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = reader.readLine()) != null) {
			  buffer.append(line);
			  buffer.append(System.getProperty("line.separator"));
			}
			reader.close();
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			writer.write(buffer.toString());
			writer.flush();
			writer.close();
		  } catch (IOException ioe) {
			System.out.println("!!!!!!!!Exception while taking backup of schema file");
		  }
  }

  /**
   * Restores from the same location takeBackUp writes to; does nothing when no backup exists.
   */
  private void revertBackUp(File backupDir, String engineName, boolean currentSchema) {
		  String fs = File.separator;
		  String destname = backupDir.toString();
		  String backupFile = null;
			if(currentSchema){
		  backupFile = "conf";
			} else {
			backupFile = "conf"+fs+engineName;
		    destname = destname + fs + engineName;
			}
		  File schemaFile = new File(home+fs+ backupFile+fs+"DatabaseSchema.conf");  
		  File f = new File(destname+fs+"DatabaseSchema.conf");
		  if ( !f.exists()) {
			return;
		  }
			try {
			  BufferedReader reader  = new BufferedReader(new FileReader(f));
			  StringBuffer buffer = new StringBuffer();
			  String line = null;
			  while ((line = reader.readLine()) != null) {
				buffer.append(line);
				buffer.append(System.getProperty("line.separator"));
			  }
			  reader.close();
			  BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
			  writer.write(buffer.toString());
			  writer.flush();
			  writer.close();
			} catch (IOException ioe) {
				System.out.println("!!!!!!!!Exception while reverting to backed up schema file");
			}
  }

  /**
   * Unlike the added and deleted steps, other exceptions are not wrapped, so runtime errors reach
   * the caller unchanged.
   */
  public boolean processModifiedTables(String engineName,boolean currentSchema, File backupDir) {
    Hashtable tableDefns = getModifiedTables(engineName);
    String updateFile = null;
    
    if(currentSchema){
		updateFile = "conf";
    } else {
		updateFile = "conf"+ File.separator +engineName;
    }
    File schemaFile = new File(home+File.separator+updateFile+
					File.separator+"DatabaseSchema.conf");
    if (!schemaFile.exists()) {
		System.out.println("!!!!!!!!File does not exist : "+schemaFile.toString());
        return false;
    }
    if(tableDefns.size()==0)
    return true;
    
    try {
		updateSchema(tableDefns, engineName, schemaFile);
		return true;
    }
    catch(IOException ioe) {
      System.out.println("!!!!!!!!Exception while modifying tables in schema file "+ioe.getMessage());
	  System.out.println("!!!!!!!!So, reverting back to old file contents");
	  revertBackUp(backupDir, engineName, currentSchema);
	  return false;
    }
  }
  
  /**
   * Each MODIFIED_TABLE, keyed by its NAME attribute, maps to four entries that updateSchema reads
   * by position. 0 holds the MODIFIED_COLUMNS maps, 1 the ADDED_INDEX definitions, 2 the
   * ADDED_COLUMNS maps, and 3 maps OLD_INDEX to NEW_INDEX. A repeated NAME keeps only the last.
   */
  private Hashtable getModifiedTables(String engineName){
  XMLNode engineNode = getEngineNode(engineName);
  Hashtable modifiedTableDefns = new Hashtable(1);
  if (engineNode == null) {
      return modifiedTableDefns;
  }
  Vector cNodes = engineNode.getChildNodes();
  for (int i=0; i < cNodes.size(); i++) {
    XMLNode node = (XMLNode) cNodes.elementAt(i);
    // pick the MODIFIED_TABLE nodes
    if (node.getNodeType() == 1 && node.getNodeName().trim().equals("MODIFIED_TABLE")) {
    String tableName = (String) node.getAttribute("NAME");
    Vector mod_colns=node.getChildNodes();//Gives COLUMNS
    Hashtable mod_index = new Hashtable();
    Vector col_defn = new Vector(1);
    Vector index_defn = new Vector();
    Vector addedColumns = new Vector();
    Vector definitions = new Vector();
    for(int j=0;j<mod_colns.size();j++){
    XMLNode innerNode = (XMLNode) mod_colns.elementAt(j);
    if(innerNode.getNodeType() != 1) {
        continue;
    }
    if(innerNode.getNodeName().trim().equals("MODIFIED_COLUMNS")){
    Hashtable modifiedHash = new Hashtable();
    fillAttribute(innerNode, "OLDCOLNAME", modifiedHash);
    fillAttribute(innerNode, "NEWCOLNAME", modifiedHash);
    fillAttribute(innerNode, "OLDCOLTYPE", modifiedHash);
    fillAttribute(innerNode, "NEWCOLTYPE", modifiedHash);
    fillAttribute(innerNode, "OLDCOLINDEX", modifiedHash);
    fillAttribute(innerNode, "OLDCOLINDEX", modifiedHash);
    fillAttribute(innerNode, "CONSTRAINTADDED", modifiedHash);
    fillAttribute(innerNode, "CONSTRAINTREMOVED", modifiedHash);
    col_defn.addElement(modifiedHash);
    }
    else if(innerNode.getNodeName().trim().equals("ADDED_INDEX")){
    index_defn.addElement((String)innerNode.getAttribute("DEFINITION"));
    }
    else if(innerNode.getNodeName().trim().equals("MODIFIED_INDEX")){
    mod_index.put((String)innerNode.getAttribute("OLD_INDEX"), (String)innerNode.getAttribute("NEW_INDEX"));
    }
    else if(innerNode.getNodeName().trim().equals("ADDED_COLUMNS")){
    Hashtable addedHash = new Hashtable();
    fillAttribute(innerNode, "COLNAME", addedHash);
    fillAttribute(innerNode, "COLTYPE", addedHash);
    fillAttribute(innerNode, "COLINDEX", addedHash);
    fillAttribute(innerNode, "COLCONST", addedHash);
    addedColumns.addElement(addedHash);
    }
    }
    definitions.addElement(col_defn);
    definitions.addElement(index_defn);
    definitions.addElement(addedColumns);
    definitions.addElement(mod_index);
    modifiedTableDefns.put(tableName,definitions);
    }
  }
  return modifiedTableDefns;
  }
  
  /**
   * Absent attributes are left out because Hashtable refuses null values; readers test for a
   * missing key instead.
   */
  private void fillAttribute(XMLNode innerNode,String attribute, Hashtable modifiedHash){
  if(innerNode.getAttribute(attribute) != null)
  modifiedHash.put(attribute,(String)innerNode.getAttribute(attribute));
  }
  
  private int columnCount = 0;
  
  private void updateSchema(Hashtable modifiedTableDefns, String engineName, File schemaFile) throws IOException{
	 String engineName_lowercase = engineName.toLowerCase().trim();
         BufferedReader reader  = new BufferedReader(new FileReader(schemaFile));
		 String line = null;		 
		 StringBuffer buffer = new StringBuffer();
		 Vector modifiedTable = null;
		 while((line = reader.readLine())!=null){
		 // Empty and '#' lines are copied unchanged and never matched, so a commented-out create
		 // table line is ignored.
		 if ( line.trim().equals("") || line.trim().startsWith("#") ) {
			buffer.append(line);
			buffer.append(System.getProperty("line.separator"));
			continue;
		 }
		 Enumeration tableNames = modifiedTableDefns.keys();
  	     boolean flag = true;
		 while(tableNames.hasMoreElements() && flag){
		 String str = (String)tableNames.nextElement();
		 modifiedTable = null;
		 Vector column_defn = null;
		 Vector index_defn = null;
		 Vector addedColumns = null;
		 Hashtable mod_index_defn = null;
		 // A line opens a modified table only when checkLine accepts it, so a longer table name
		 // that contains this one does not match. Only the first matching name is taken for a
		 // line.
		 if((line.trim().indexOf(str))!=-1 && (line.indexOf("create"))!=-1 &&
		 (line.indexOf("table"))!=-1 && checkLine(line,str)){
		 modifiedTable = (Vector)modifiedTableDefns.get(str);
		 column_defn = (Vector)modifiedTable.elementAt(0);
		 index_defn = (Vector)modifiedTable.elementAt(1);		 
		 addedColumns = (Vector)modifiedTable.elementAt(2);
		 mod_index_defn = (Hashtable)modifiedTable.elementAt(3);
		 int []colIndexes = getAddColIndexes(addedColumns);
		 flag = false;
		 buffer.append(line);
		 buffer.append(System.getProperty("line.separator"));
		 line = reader.readLine();
		 // Column positions are 1-based. Every non-empty line of the table body counts as one
		 // position. On a line with several commas, every comma-separated piece counts as one. An
		 // ADDED_COLUMNS entry with COLINDEX 2 is written before the body's second column, which
		 // then sits at position 3. The counter restarts at 1 for each modified table.
		 columnCount = 1;		
		 boolean mysqlIndexUpdated = false;
		 while(line.trim().indexOf("EndCreateSchema")==-1){
		         if ( line.trim().equals("")) {
				line = reader.readLine();
					continue;
			}
			if ( engineName_lowercase.equals("mysql") && !mysqlIndexUpdated) {
			if ( index_defn.size() > 0) {
				for(int indexNo = 0; indexNo < index_defn.size(); indexNo++) {
					if ( line.indexOf( (String)index_defn.elementAt(indexNo)) != -1) {
							mysqlIndexUpdated = true;
							break;
					}
				}
			}
		      }
		      // split the line on commas to handle several columns declared on one line
		      StringTokenizer stt = new StringTokenizer(line.trim(), ",");
			  int numTokens = stt.countTokens();
			  if ( numTokens == 1) {
				boolean alreadyAdded = false;
								// Inserts every added column whose COLINDEX equals the running
								// position ahead of this line. Each insert moves the position on
								// by one, so indexes 2 and 3 both go in before the original second
								// line. If this line already starts with the added column's name,
								// nothing is inserted, which keeps a second run from adding it
								// again.
								while ( !alreadyAdded && isInList(colIndexes, columnCount) ) {
				        String columnLine = getAddedColumn(addedColumns, columnCount);
								columnLine = columnLine.trim();
					String columnName = columnLine.substring(0, columnLine.indexOf(" "));
			
						int index = line.trim().indexOf("\"", 1);
						if ( index == -1) {
							index = line.trim().indexOf(" ");
						}
					// The compared name is the line's first word. For a quoted name it runs up to
					// the closing quote, quotes kept, so a COLNAME must carry the same quotes to
					// match. For 'id int,' this gives 'id'.
					String oriColName = line.trim().substring(0, index+1);
								if ( columnName.trim().equals(oriColName.trim())) {
									alreadyAdded = true;
								}
								// this is when col to be added is not found add it		
									if (!alreadyAdded && columnLine.trim().length() != 0) {
											buffer.append(columnLine);
											buffer.append(System.getProperty("line.separator"));
											columnCount++;
									}
				       } // end while
				}
			   else if ( numTokens > 1) {
					String modifiedLine = "";
					boolean alreadyAdded = false;
				    int count = 0;
					boolean endsWithComma = false;
					if ( line.trim().endsWith(",")) {
						endsWithComma = true;
					}
					while ( stt.hasMoreElements()) {
						count++;
						String singleToken = (String)stt.nextElement();
						if ( count < numTokens || endsWithComma) {
							singleToken = singleToken.trim() + ",";
						}
			
						while ( !alreadyAdded && isInList(colIndexes, columnCount) ) {
						String columnLine = getAddedColumn(addedColumns, columnCount);
						columnLine = columnLine.trim();
						String columnName = columnLine.substring(0, columnLine.indexOf(" "));
			
						int index = singleToken.trim().indexOf("\"", 1);
							if ( index == -1) {
								index = singleToken.trim().indexOf(" ");
							}
						String oriColName = singleToken.trim().substring(0, index+1);
								if ( columnName.trim().equals(oriColName.trim())) {
									alreadyAdded = true;
								}
								// this is when col to be added is not found add it		
									if (!alreadyAdded && columnLine.trim().length() != 0) {
											modifiedLine = modifiedLine + columnLine;
											columnCount++;
									}
		
				       } // end while
										
					   modifiedLine = modifiedLine + singleToken;
					   columnCount++;
					} // end while stt
					line = modifiedLine;
			        // Each piece has already advanced the position, and the outer loop advances it
			        // once more after the line, so one step is taken back here.
			        columnCount--; // the increment is done below
	 		   } // end else if tokens > 1
			  
			  // this is the code to handle modified existing columns
			  for(int col = 0; col< column_defn.size(); col++){
			  Hashtable modiHash = (Hashtable)column_defn.elementAt(col);	
			  String colName = null;
				if(line.indexOf((String)modiHash.get("OLDCOLNAME")) != -1 ){
					int index = line.trim().indexOf("\"", 1);
					if ( index == -1) {
						index = line.trim().indexOf(" ");
						colName = line.trim().substring(0, index);
					}
					else {
						colName = line.trim().substring(0, index+1);
					}
				}	
							
			  if((modiHash.get("OLDCOLNAME")!= null) && (colName!= null) &&
			  (colName.equals((String)modiHash.get("OLDCOLNAME")))){
			  line = modifyLine(line,modiHash);	
			  }
			  // this is for updating on single line table creations
			  else if ( (numTokens > 1) && ((modiHash.get("OLDCOLNAME") != null)) && (line.indexOf((String)modiHash.get("OLDCOLNAME")) != -1)) { 
				 line = modifyLine(line, modiHash); 
			  }
			  
			  
			  }
		         buffer.append(line);
			 buffer.append(System.getProperty("line.separator"));
			 line = reader.readLine();
			 columnCount++;
		 }
		// Added columns whose COLINDEX lies past the last existing column are appended here. The
		// body's last line is expected to end with ')' as its final character. That character and
		// the line separator are cut and replaced by ',', and the columns follow. The last
		// column's trailing comma is then turned back into ')'. Example: body 'a int,' / 'b int)'
		// with COLINDEX 3 for 'c int' gives 'b int,' / 'c int)'.
		if ( isInList(colIndexes, columnCount) ) {
			buffer.delete(buffer.length()-System.getProperty("line.separator").length()-1, buffer.length());
			buffer.append(","); 
			buffer.append(System.getProperty("line.separator"));
			
			while ( isInList(colIndexes, columnCount) ) {
				String columnLine = getAddedColumn(addedColumns, columnCount);
				if ( columnLine.trim().length() != 0) {
					buffer.append(columnLine);
					buffer.append(System.getProperty("line.separator"));				
					columnCount++;
				}
				
		    }
			buffer.delete(buffer.length()-System.getProperty("line.separator").length()-1, buffer.length());
			buffer.append(")"); 	
			buffer.append(System.getProperty("line.separator"));
		}

		// MySQL takes index clauses inside the create table body, so added indexes are appended
		// after the last column and the closing ')' moves behind the last one. They are skipped
		// when any of them already appears in the body, so reruns do not add them again. The
		// continue ends the table loop, so the index sections below are not applied as well.
		if ( engineName_lowercase.equals("mysql") && !mysqlIndexUpdated) {
			if ( index_defn.size() > 0) {					
					buffer.delete(buffer.length()-System.getProperty("line.separator").length()-1, buffer.length());
					buffer.append(",");
					buffer.append(System.getProperty("line.separator"));
					for(int index_no=0; index_no<index_defn.size();index_no++) {
						buffer.append((String)index_defn.elementAt(index_no));
						if ( index_no == index_defn.size()-1 ) {
							buffer.append(")");
						}
						else {
							buffer.append(",");
						}
						buffer.append(System.getProperty("line.separator"));														
					} 	
					continue;
		        }
		}
		// For these engines, the lines between this EndCreateSchema and the next BeginCreateSchema
		// belong to the table. If none of the added index definitions appears there, a new
		// BeginIndex/EndIndex block goes directly after EndCreateSchema, ahead of those lines.
		// Otherwise the lines are copied unchanged. The scan stops at a later BeginCreateSchema
		// or EndModules line, which the outer loop then writes.
		if (index_defn.size()>0 && (engineName_lowercase.equals("oracle") || engineName_lowercase.equals("mssql") || engineName_lowercase.equals("solid") || engineName_lowercase.equals("sybase")||engineName_lowercase.equals("timesten") || engineName_lowercase.equals("informix")||engineName_lowercase.equals("postgresql"))){

		buffer.append(line);
	   	buffer.append(System.getProperty("line.separator"));
		line = reader.readLine();
	
		StringBuffer indexBuffer = new StringBuffer();
		boolean indexUpdated = false;
	
		 while(line.trim().indexOf("BeginCreateSchema")==-1 && !line.trim().startsWith("EndModules")){
		 if ( !indexUpdated) {
			for(int index_no=0; index_no<index_defn.size();index_no++) {
				if ( line.indexOf((String)index_defn.elementAt(index_no)) != -1) {
					indexUpdated = true;
					break;
				}
			}
		    }
			indexBuffer.append(line);
			indexBuffer.append(System.getProperty("line.separator"));
			line = reader.readLine();
		    }
		if  ( indexUpdated) {
		        buffer.append(indexBuffer.toString());
		}
		else {
		    buffer.append(System.getProperty("line.separator"));		
		    buffer.append("BeginIndex");	
			buffer.append(System.getProperty("line.separator"));
			
		    // Add the indexes defined in the xml file	
			for(int index_no=0; index_no<index_defn.size();index_no++) {
					buffer.append((String)index_defn.elementAt(index_no));	
					buffer.append(System.getProperty("line.separator"));		
		     }

		    buffer.append("EndIndex");
		    buffer.append(System.getProperty("line.separator"));
			buffer.append(indexBuffer.toString());
		}
		continue;
		}
		else if(mod_index_defn.size()>0 && (engineName_lowercase.equals("oracle")|| engineName_lowercase.equals("mssql") || engineName_lowercase.equals("solid") || engineName_lowercase.equals("sybase")|| engineName_lowercase.equals("timesten") || engineName_lowercase.equals("informix") || engineName_lowercase.equals("firebird"))){
		Enumeration en = mod_index_defn.keys();
		Vector old_index_vec = new Vector();
		while(en.hasMoreElements()){
		old_index_vec.addElement(en.nextElement());
		}
		buffer.append(line);
		buffer.append(System.getProperty("line.separator"));
		line =  reader.readLine();
		while(line == null || line.equals("")){
			line = reader.readLine();
			if (line != null && !line.equals("")){
		    	 break;
			}
		}	
		StringBuffer indexBuffer = new StringBuffer();
		boolean indexUpdated = false;

		while(line.trim().indexOf("BeginCreateSchema")==-1 && !line.trim().startsWith("EndModules")) {
		   for(int index_no=0;index_no<mod_index_defn.size();index_no++) {
		   String old_index = (String)old_index_vec.elementAt(index_no);
			if(line.indexOf(old_index) != -1){							
				line = (String)mod_index_defn.get(old_index);
				mod_index_defn.remove(old_index);
				// Removing from the list inside the loop is harmless because the loop breaks right
				// after.
				old_index_vec.removeElementAt(index_no);
	         indexUpdated = true; 
		    break;			
			}
		}
		if(indexUpdated && mod_index_defn.size() == 0)
			break;
	        indexBuffer.append(line);
		indexBuffer.append(System.getProperty("line.separator"));			
		   	
		line = reader.readLine();
		while(line == null || line.equals("")){
		line = reader.readLine();
		if (line != null && !line.equals("")){
		 break;
		}
		}
                if(line.indexOf("EndModules TopoDB-MapDB-EventDB-AlertDB-PollDB-PolicyDB-USERSTORAGEDB") != -1)
		   break;
		}
		buffer.append(indexBuffer.toString());
		}
		}
	}
	buffer.append(line);
	buffer.append(System.getProperty("line.separator"));
	}
	reader.close();
	BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
	writer.write(buffer.toString());
	writer.flush();
	writer.close();
  }
  /**
   * True only when the text before the first '(' is exactly the three words 'create', 'table' and
   * the table name, compared case-sensitively. 'create table FOO (' and 'create table FOO(' both
   * match.
   */
  private boolean checkLine(String line,String tableName){
    int index = line.indexOf("(");
    if ( index != -1) {
           line = line.substring(0, index);
    }
    StringTokenizer tok = new StringTokenizer(line.trim());
    int count = tok.countTokens();
    if(count == 3){
    if((tok.nextToken().trim().equals("create")) && (tok.nextToken().trim().equals("table")) && (tok.nextToken().trim().equals(tableName.trim())))
    return true;
    }
    return false;
  }
  
  /**
   * Every ADDED_COLUMNS entry must carry a COLINDEX that parses as an int.
   */
  private int[] getAddColIndexes(Vector addedColumns){
  if(addedColumns == null)
  return new int[0];
  int size = addedColumns.size();
  int[] colIndex = new int[size];
  for(int i=0; i< size ;i++){
  Hashtable colHash = (Hashtable)addedColumns.elementAt(i);
  String index = (String)colHash.get("COLINDEX");
  colIndex[i] = Integer.parseInt(index);
  }
  return colIndex;
  }
  
  private boolean isInList(int[] colIndexes, int columnCount) {
	if ( colIndexes == null || colIndexes.length == 0) {
		return false;
	}
	int size = colIndexes.length;
	for (int i=0; i < size; i++) {
		if ( colIndexes[i] == columnCount) {
			return true;
		}
	}
	return false;
  }
  
  
  
  
  /**
   * Builds 'COLNAME COLTYPE [COLCONST],' for the entry whose COLINDEX equals the position, always
   * with a trailing comma. An empty string means no entry has that position.
   */
  private String getAddedColumn(Vector addedColumns, int columnCount) {
    if ( addedColumns == null) {
		return "";
    }
    
    int size = addedColumns.size();
    
    for(int i=0; i< size ;i++){
		Hashtable colHash = (Hashtable)addedColumns.elementAt(i);
		String colIndex = (String)colHash.get("COLINDEX");
		int index = Integer.parseInt(colIndex);
		if ( index == columnCount) {
			
			String colName = (String)colHash.get("COLNAME");
			String colType = (String)colHash.get("COLTYPE");
			String colConst = (String)colHash.get("COLCONST");
	        String line = colName 	+ " " +  colType;
			if ( colConst != null) {
				line = line + " " + colConst;
			}        	
			line = line + ",";
			return line;
			
		}
    } 
    return "";
    
  }
  
  /**
   * A line with commas is rewritten piece by piece, with its commas restored, including a trailing
   * one. A line without commas is rewritten only when it ends in ')', which is cut off and put
   * back. Any other line comes back only trimmed. Example: 'a int, b int,' with OLDCOLNAME b and
   * NEWCOLNAME c gives 'a int,c int,'.
   */
  private String modifyLine(String line,Hashtable constraint){
	String finalLine = "";
  	line = line.trim();
	if ( line.indexOf(",") != -1 ) {
		// there are multiple columns
	   boolean endswith_coma = false;
	   if (line.endsWith(",")) {
		   endswith_coma = true;
	   }
	   StringTokenizer st = new StringTokenizer(line, ",");
	   while( st.hasMoreElements() ) {
			String str = (String)st.nextElement();
			str = str.trim();
			finalLine = finalLine + modifySingleLine(str,constraint);
			if ( st.hasMoreElements() ) {
				finalLine = finalLine + ",";
			}
	   }
	   if ( endswith_coma != false) {
   	   	finalLine = finalLine + ",";
       }
	}
   else if (line.endsWith(")")) {
    finalLine = modifySingleLine(line.substring(0, line.length()-1),constraint);
    finalLine = finalLine + ")";
  }
  else {
   	finalLine = line;
  }
    
  return finalLine;
  }
  
  /**
   * A piece changes only when its first word (quotes kept) equals OLDCOLNAME; pieces starting with
   * 'PRIMARY' or 'index' are left alone. The name becomes NEWCOLNAME when given. If OLDCOLTYPE is
   * absent, or the text after the name does not start with it, that text is kept: 'a int not null'
   * with NEWCOLNAME b gives 'b int not null'. With OLDCOLTYPE int, NEWCOLTYPE bigint and no
   * constraint attributes, the result is 'b bigint not null'.
   */
  private String modifySingleLine(String singleLine, Hashtable constraint) {
    String oldColName = null, newColName = null;
    String oldColType = null, newColType = null;
    String oldColIndex = null, newColIndex = null;
    String constraintAdded = null;
    String constraintRemoved  = null;
    
    if(constraint.get("OLDCOLNAME") != null)
    oldColName = (String)constraint.get("OLDCOLNAME");
    if(constraint.get("NEWCOLNAME") != null)
    newColName = (String)constraint.get("NEWCOLNAME");
    if(constraint.get("OLDCOLTYPE") != null)
    oldColType = (String)constraint.get("OLDCOLTYPE");
    if(constraint.get("NEWCOLTYPE") != null)
    newColType = (String)constraint.get("NEWCOLTYPE");
    if(constraint.get("OLDCOLINDEX") != null)
    oldColIndex = (String)constraint.get("OLDCOLINDEX");
    if(constraint.get("NEWCOLINDEX") != null)
    newColIndex = (String)constraint.get("NEWCOLINDEX");
    if(constraint.get("CONSTRAINTADDED") != null)
    constraintAdded = (String)constraint.get("CONSTRAINTADDED");
    if(constraint.get("CONSTRAINTREMOVED") != null)
    constraintRemoved = (String)constraint.get("CONSTRAINTREMOVED");
    
    String finalLine = "";
    if(singleLine.indexOf(oldColName) != -1 && !singleLine.startsWith("PRIMARY") && !singleLine.startsWith("index")) {
      String oldColName1 = null;
      int index = singleLine.trim().indexOf("\"", 1);
      if ( index == -1) {
            index = singleLine.trim().indexOf(" ");
            oldColName1 = singleLine.trim().substring(0, index);      
      }
      else {
         oldColName1 = singleLine.trim().substring(0, index+1);		 
      }
      singleLine = singleLine.substring(index+1);
      	
	  singleLine = singleLine.trim();
      if( (oldColName!= null) && (oldColName1!= null) && 
                      oldColName.trim().equals(oldColName1.trim()) ) {
  	if(newColName != null) {
			finalLine = newColName;
		 }
		 else {
			finalLine = oldColName;
		 }	
		 finalLine = finalLine.trim();
		if(oldColType == null || !(singleLine.startsWith(oldColType.trim()))) { //add without modifying column type
		finalLine = finalLine + " "+singleLine;
		}
		else { //deal with modifications to column types as well
		String oldConstraint = singleLine.substring(oldColType.trim().length());
		oldConstraint = oldConstraint.trim();
		if(newColType != null) {
			finalLine = finalLine + " "+newColType;
		}
		else {
			finalLine = finalLine + " "+oldColType;
		}
		finalLine = finalLine.trim();
		if((oldConstraint != null) && (constraintRemoved != null) && oldConstraint.equals(constraintRemoved)){	
			oldConstraint = null;
		}
		if(constraintAdded != null) {
		    if(oldConstraint != null){
			if(oldConstraint.indexOf(constraintAdded) != -1) {
		    	finalLine = finalLine + " "+oldConstraint;
    		    }
			else
			finalLine = finalLine + " "+oldConstraint+" "+constraintAdded;
		    }
		    else
			finalLine = finalLine + " "+constraintAdded;
		}
		else {
	    	if((oldConstraint != null) && ((constraintRemoved == null) || !(oldConstraint.equals(constraintRemoved)))) {//No need to remove this attribute nor need to add a new constraint
				finalLine = finalLine + " "+oldConstraint;
		    }
		}
		}
	}
	else {
		// A piece whose first word differs is rebuilt from that word and the rest, so a run of
		// spaces after the name shrinks to one.
		finalLine = oldColName1+" "+singleLine;
    }
      finalLine = finalLine.trim();
    }
    else {
			finalLine = singleLine;
    }
    return finalLine;
    
  }
  
 /**
  * Appends each APPEND value to every line starting with its startingWord, unless the line already
  * contains the value, so reruns do not append twice. The file is rewritten even when nothing
  * changed.
  */
 private void processCommonNodes(File file) throws ConfUpgradeException {
   if (!file.exists())
	return;
   try {
      Vector totalLines = ConfChangeUtil.getLinesInVector(file);
      int size = totalLines.size();
		
      XMLNode node = null;
      // get all children of rootNode.
      Vector cNodes = rootNode.getChildNodes();
      // iterate through children.
      for(int i=0; i< cNodes.size(); i++) {
	   node = (XMLNode) cNodes.elementAt(i);
	   if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("COMMON_TO_ALL")) {
		  Vector children = node.getChildNodes();
	  	  for(int j = 0; j<children.size(); j++) {
		      XMLNode childNode = (XMLNode) children.elementAt(j);
		      if (childNode.getNodeType() == 1 && childNode.getNodeName().equalsIgnoreCase("APPEND")) {
		  	     String startingWord = (String) childNode.getAttribute("startingWord");
			     String givenValue = (String) childNode.getAttribute("value");
			     for (int k=0 ; k < size; k++) {
			  	    String line = (String) totalLines.elementAt(k); 
				    if (line.startsWith(startingWord))  {
				       if (line.indexOf(givenValue)>=0) 
						continue;
				       String temp = (String)totalLines.remove(k);
				       temp =temp+givenValue;				 
				       totalLines.add(k, temp);
					}
				}
			  }
		  }
	   }
      }
      writeFile( totalLines, file);
   } catch(Exception e) {
	throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+e);
   }
 }

 /**
  * Write errors are printed and not rethrown.
  */
 private void writeFile(Vector to, File file) {
   BufferedWriter writer = null;
   try {
      writer = new BufferedWriter(new FileWriter(file));
      for (int i=0; i< to.size(); i++) {
		writer.write( (String) to.elementAt(i));
		writer.newLine();
      }
      writer.flush();
   } catch(Exception ee) {
	   ee.printStackTrace();
   } finally {
	   try {
		  writer.close();
	   }  catch(Exception ee) {}
   }
 }
  
  /**
  * This method takes the care of updating the DatabaseSchema.conf file of 
  * all the databases	
  * This class works only with those DBSchema whose names are listed in the 
  * SchemaChanges.xml file
  * @param node ConfNode Relavent Node in the XML file
  * @param productConfHome File
  * @param productHome File
  * @param backupDir File Backup Directory, wherein the backup needs to be kept
  * @return boolean true/false
  */

  @Override
  public boolean updateChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException {
	 // The edited files live under productConfHome. The change description comes from productHome,
	 // at schemapath/schemafile when both are given, else conf/SchemaChanges.xml.
	 home = productConfHome.toString();
	String schemaHome = productHome.toString();
	schemaFile = node.getAttribute("schemafile");
	String schPath = node.getAttribute("schemapath");
	// All backups go under backupDir/conf; takeBackUp and revertBackUp build their paths from this
	// adjusted directory.
	backupDir = new File(backupDir.toString() + File.separator + "conf");
	if ( !backupDir.exists() ) {
		backupDir.mkdirs();
	}
	if ( schemaFile != null && schPath != null) {
		xmlFile = new File(schemaHome+File.separator+schPath+File.separator+schemaFile);
	}
	else {
		xmlFile = new File(schemaHome+File.separator+"conf"+File.separator+"SchemaChanges.xml");
	}
    reader = new XMLDataReader(xmlFile.toString(), false);
    rootNode  = reader.getRootNode();
    String[] DB = {"Oracle","MySQL","MSSQL","solid","sybase","TimesTen","Informix","Firebird","postgresql"} ;
	// The active conf/DatabaseSchema.conf is upgraded only when both homes are the same path. Its
	// engine is read from its '#Schema for' comment and mapped to the spelling in DB; names not
	// listed pass through as read.
	if ( home.equals(schemaHome)) {
		try {
				String currentEngineName =  getCurrentSchemaType();
				if (currentEngineName == null) {
					System.err.println("Schema type not found in DatabaseSchema.conf");
					return false;
				}
				if ( currentEngineName.trim().equalsIgnoreCase("ORACLE")) {
					currentEngineName = DB[0];
				}
				else if ( currentEngineName.trim().equalsIgnoreCase("MYSQL")) {
					currentEngineName = DB[1];
				}
				else if ( currentEngineName.trim().equalsIgnoreCase("MSSQL")) {
					currentEngineName = DB[2];
				}
				else if ( currentEngineName.trim().equalsIgnoreCase("SOLID")) {
					currentEngineName = DB[3];
				}
				else if ( currentEngineName.trim().equalsIgnoreCase("SYBASE")) {
					currentEngineName = DB[4];
				}	
				else if ( currentEngineName.trim().equalsIgnoreCase("TIMESTEN")) {
					currentEngineName = DB[5];
				}	
				else if ( currentEngineName.trim().equalsIgnoreCase("INFORMIX")) {
					currentEngineName = DB[6];
				}	
				else if ( currentEngineName.trim().equalsIgnoreCase("FIREBIRD")) {
					currentEngineName = DB[7];
				}	
				takeBackUp(backupDir, currentEngineName, true);
				String file = productConfHome+File.separator +"conf"+
									File.separator+"DatabaseSchema.conf";
				processCommonNodes(new File(file));
				// Steps run as added, then modified, then deleted tables. The first one returning
				// false skips the rest and ends the whole upgrade, leaving later engines
				// untouched.
				if (!processAddedTableNodes(currentEngineName,true,backupDir) || !processModifiedTables(currentEngineName,true,backupDir) || !processDeletedTables(currentEngineName,true,backupDir))
					return false;
		} catch(IOException ex) {
			System.err.println(ex.getMessage());
			return false;
		}
	}
	// Each engine schema that exists under conf/<engine> is backed up, given the common appends,
	// then processed the same way.
	for(int i=0; i<DB.length; i++) {
		String file = productConfHome+File.separator +"conf"+
							File.separator+DB[i]+File.separator+"DatabaseSchema.conf";
		if ( new File(file).exists() )  {
			takeBackUp(backupDir, DB[i], false);
		    processCommonNodes(new File(file));
		    if (!processAddedTableNodes(DB[i],false,backupDir) || !processModifiedTables(DB[i],false,backupDir) || !processDeletedTables(DB[i],false,backupDir))
				return false;
			}
	}
	return true;
  }
  
  public static void main(String args[]) {
	new SchemaChanges();  
  }

 /** delete all tables specified in tableNames from file specified in file
   * also follows modules spec
   * deletes not only the create table but also the drop schema for the 
   * tables in tableNames 
   * just remove only tables mentioned in tableNames vector
   * else it will mess up entire file
   *
   * @param tableNames       Vector with names of tables
   * @param indexNames       Vector with names of indexes
   * @param file         File specified by name 
   */
  public void deleteTables(Vector tableNames, Vector indexNames, File file) 
                                                  throws IOException {
	// An empty file is left untouched. Tables are removed before indexes.
	Vector fileVector = readFile(file);
	if (fileVector.size() == 0) {
		return;
	}
	removeTable(fileVector, tableNames);
	removeIndex(fileVector, indexNames);
	writeFile(fileVector, file);
  }
  
   /** reads all the lines of the given file
   *
   * @param file   File to be read
   * @return Vector holding the lines of the file
   */
  private Vector readFile(File file) throws IOException{
	BufferedReader bReader = null;
	Vector fileVector = new Vector();
	String textLine = null;
	try {
		bReader = new BufferedReader(new FileReader(file));
		while ( (textLine = bReader.readLine()) != null ) {
			fileVector.addElement(textLine);
		}
	} finally {
		  try {
			bReader.close();
		  } catch(Exception ee) {}
	}
   return fileVector;
  }

  /** for each table in tableName delete corresponding
   *   create table command and corresponding drop exec command
   *   do not change the delete table tag for that table 
   *  it is delete table tag based configuration
   *  dont use this method for removing add table/index and drop table/index
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param tableNames Vector which holds tableNames
   */
  
  private void removeTable(Vector fileVector, Vector tableNames) {
      // A table's block runs from the line before its create line, expected to be
      // BeginCreateSchema, through the next EndCreateSchema. The drop block is searched only after
      // that removal, so its position already reflects the shift. A table not found is only
      // logged.
      for (int i=0; i < tableNames.size(); i++) {
		String tableName = (String) tableNames.elementAt(i);
		int createTableStartIndex = identifyTableStart(fileVector, tableName);
		if ( createTableStartIndex  == -1) {
			System.out.println(" CREATE TABLE " + tableName + " not found ============");
		}
		else {
              	      int createTableEndIndex = identifyTableEnd(fileVector, createTableStartIndex);	  
	              removeElements(fileVector, createTableStartIndex, createTableEndIndex);
	              int dropTableStartIndex = identifyDropStart(fileVector, tableName);
	              if ( dropTableStartIndex == -1) {
				System.out.println(" DROP TABLE " + tableName + " not found =============");
			}
			else {
				int dropTableEndIndex = identifyDropEnd(fileVector, dropTableStartIndex);  
				removeElements(fileVector, dropTableStartIndex, dropTableEndIndex);
			}
		}
      }
  }

  /** for each index in indexName delete corresponding create index 
   *  statements from schema file this method does not remove index create
   *  or drop or add statements that are represented by add and drop table
   * delete index based config is only for existing indexes
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param indexNames Vector which holds indexNames
   */

  private void removeIndex(Vector fileVector, Vector indexNames) {
	for (int i=0; i < indexNames.size(); i++) {
		String indexName = (String) indexNames.elementAt(i);
		int indexStart = identifyIndexStart(fileVector, indexName);
		if ( indexStart  == -1 ) {
			System.out.println(" CREATE INDEX " + indexName + " not found ============");
		}
		else {
			// The line before the match through the next EndIndex line is removed only when the
			// index is the one statement of its block. Otherwise only the index's own line goes.
			int indexEnd = identifyIndexEnd(fileVector, indexStart);
			if (indexEnd != indexStart + 2 || !partOf("BeginIndex", (String) fileVector.elementAt(indexStart))) {
				indexStart++;
				indexEnd = indexStart;
			}
			removeElements(fileVector, indexStart, indexEnd);
		}
	}
  }

  /** for a given table name identify where may be the begining of the 
   *   create command for that table 
   *  it is not complete identification
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param tableName    Start of the table that is to be identified
   *
   * @return index of the line before the create table statement
   *                     if not found is -1
   */
  private int identifyTableStart(Vector fileVector,String tableName) {
		 // The name must be a whole word, alone or directly followed by '(', so 'Foo' and 'Foo('
		 // match but 'Foo(id' does not. The same line must also hold the lower-case words 'create'
		 // and 'table'.
		 for (int i=0; i < fileVector.size(); i++) {
			String textLine = (String) fileVector.elementAt(i);	
			Vector words = new Vector();
			StringTokenizer tokenizer=new StringTokenizer(textLine);
			while(tokenizer.hasMoreTokens()) {
				String word = tokenizer.nextToken();
				words.addElement(word);
			}
			 if((words.contains(tableName) || words.contains(tableName + "(") ) && words.contains("create")
			   && words.contains("table")) {
			   		return i-1;
			   }
			 }
			 return -1;
  }

  /** for a given table name identify where may be the end of the 
   *   create command for that table 
   *  it is not complete identification
   *  Identify single table end or Identify table end in case 
   *   of entire structured table creation command
   * @param fileVector   Vector with all commands in schema conf file
   * @param startIndex    Start of the table that is to be identified
   *
   * @return the index number which holds end tag
   */

  private int identifyTableEnd(Vector fileVector,int startIndex) {
	for (int i=startIndex; i < fileVector.size(); i++) {
		String textLine = (String) fileVector.elementAt(i);	
		if ( partOf("EndCreateSchema", textLine) ) {
			return i;
		}
	}
	return -1;
  }

  /** for a given table name identify where may be the begining of the 
   *   drop table command for that table 
   *  it is not complete identification
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param tableName    Start of the table that is to be identified
   *
   * @return index number which has begining hint of the table deletion statement
   *                     if not found is -1
   */
  private int identifyDropStart(Vector fileVector,String tableName) {
	  for (int i=0; i < fileVector.size(); i++) {
			String textLine = (String) fileVector.elementAt(i);	
			Vector words = new Vector();
			StringTokenizer tokenizer=new StringTokenizer(textLine);
			while(tokenizer.hasMoreTokens()) {
				String word = tokenizer.nextToken();
				words.addElement(word);
			}
			 // Same word rule with 'drop'; the returned line is the one before, expected to be
			 // BeginDropSchema.
			 if(words.contains(tableName) && words.contains("drop")
			   && words.contains("table")) {
			   		return i-1;
			   }
			 }
			 return -1;
  }

  /** for a given table name identify where may be the end of the 
   *   drop table command for that table 
   *  it is not complete identification
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param startIndex    Start of the table that is to be identified
   *
   * @return the index number which holds end tag
   */
  private int identifyDropEnd(Vector fileVector,int startIndex) {
	for (int i=startIndex; i < fileVector.size(); i++) {
		String textLine = (String) fileVector.elementAt(i);	
		if ( partOf("EndDropSchema", textLine) ) {
			return i;
		}
	}
	return -1;
  }


   /** for a given index name identify where may be the begining of the 
   *   index creation command for that index 
   *  it is not complete identification
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param indexName    Start of the index that is to be identified
   *
   * @return index number which has begining hint of the index creation statement
   *                     if not found is -1
   */
  private int identifyIndexStart(Vector fileVector,String indexName) {
	  for (int i=0; i < fileVector.size(); i++) {
			String textLine = (String) fileVector.elementAt(i);	
			Vector words = new Vector();
			StringTokenizer tokenizer=new StringTokenizer(textLine);
			while(tokenizer.hasMoreTokens()) {
				String word = tokenizer.nextToken();
				words.addElement(word);
			}
			 if(   (words.contains(indexName)) 
	                     && 
			   (words.contains("create") || words.contains("CREATE") 
				|| words.contains("alter") 
				|| words.contains("ALTER")) 
	                   && (
			     words.contains("index") || words.contains("INDEX")
			     || words.contains("constraint") || words.contains("CONSTRAINT")
			     || words.contains("KEY") || words.contains("key")
				) 
			    ) { 
			   		return i-1;
			   }
			 }
			 return -1;
  }  
  
  
  /** for a given index name identify where may be the end of the 
   *   index creation command for that index 
   *  it is not complete identification
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param startIndex    Start of the index that is to be identified
   *
   * @return the index number which holds end tag
   */
  private int identifyIndexEnd(Vector fileVector,int startIndex) {
	for (int i=startIndex; i < fileVector.size(); i++) {
		String textLine = (String) fileVector.elementAt(i);	
		if ( partOf("EndIndex", textLine) ) {
			return i;
		}
	}
	return -1;
  }
   

   /** checks whether the string child is part of 
   *  say if PLT_ALARM_TABLE is in create table 
   *    PLT_ALARM_TABLE (1234567890.. and 1234567890)
   *
   * @param child  the substring which is to ensure whther it is part of 
   * @param parent string which is parent to the child
   *
   * @return true/false representing part or not
   */
 private boolean partOf(String child, String parent) {
	// Plain substring test, so a marker matches anywhere within a line.
	int result = parent.indexOf(child);
	if (result != -1) {
		return true;
	}
	return false;
 }
 

  /** removes the elements from startIndex up to and including endIndex
   *
   * @param fileVector   Vector with all commands in schema conf file
   * @param startIndex Index from which elements are to be removed
   * @param endIndex   Index till which elements are to be removed
   */
  private void removeElements(Vector fileVector, int startIndex, int endIndex) {
	// Always removes at startIndex because later elements shift down; start 3 and end 5 remove
	// three lines. An end below the start removes nothing.
	for (int i=startIndex; i<=endIndex; i++) {
		fileVector.removeElementAt(startIndex);
	}
  }

}
