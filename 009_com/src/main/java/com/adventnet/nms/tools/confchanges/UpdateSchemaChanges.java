/*
 * Applies the schema changes listed in home/conf/SchemaChanges.xml to the text file
 * DatabaseSchema.conf. Tables listed as added get new create, index and drop blocks placed before
 * EndModules. Tables listed as modified have their existing create blocks rewritten: columns are
 * inserted by position, renamed or retyped, and indexes are added. updateChanges is the entry
 * point. It stores the home directory and the parsed XML root, which getEngineNode reads, then
 * handles the active schema file and then every per-engine copy. Each file is backed up once and
 * then rewritten in full from a buffer, and the backup is copied back when an IOException occurs.
 */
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
 * The constructor sets none of the state below, so the public process methods depend on
 * updateChanges having run first to set home and rootNode.
 */
public class UpdateSchemaChanges implements ConfChanges {

	/**
	 * XML parse state set by updateChanges; rootNode's children are the per-engine nodes that
	 * getEngineNode searches.
	 */
	private File xmlFile = null;
	private XMLDataReader reader = null;
	private XMLNode rootNode = null;

	private boolean notAlreadyUpdated = true;

	/**
	 * Installation directory passed to updateChanges; every schema path and source path is built
	 * below home/conf.
	 */
	private String home = null;

	public UpdateSchemaChanges() {

	}

	/**
	 * Returns the first root child whose RDBMS_ENGINE attribute equals engineName, ignoring case
	 * and surrounding spaces, so " mysql " matches "MySQL". Returns null when nothing matches, and
	 * the callers then build an empty change set.
	 */
	private XMLNode getEngineNode(String engineName) {
		Vector cNodes = rootNode.getChildNodes();
		XMLNode node = null;

		boolean nodeExists = false;

		for (int i = 0; i < cNodes.size(); i++) {
			node = (XMLNode)cNodes.elementAt(i);

			if (((String)node.getAttribute("RDBMS_ENGINE")).trim().toLowerCase().equals(engineName.trim().toLowerCase()))
			{
				nodeExists = true;
				break;
			}
		}

		// Without this reset, a full pass with no match would leave node on the last child, and an
		// unrelated engine's changes would be applied.
		if (!nodeExists) {
			node = null;
		}

		return node;
	}

	/**
	 * Maps TABLE_NAME to a Vector holding the create definition first, then each child element's
	 * DEFINITION in document order. A repeated TABLE_NAME replaces the earlier one.
	 */
	private Hashtable getAddedTables(String engineName) {
		XMLNode engineNode = getEngineNode(engineName);
		Hashtable tableDefns = new Hashtable(1);

		// An engine with no node yields an empty table, so processAddedTableNodes only checks that
		// the target file exists.
		if (engineNode == null) {
			return tableDefns;
		}

		Vector cNodes = engineNode.getChildNodes();

		for (int i = 0; i < cNodes.size(); i++) {
			XMLNode node = (XMLNode)cNodes.elementAt(i);

			if (node.getNodeName().trim().equals("ADDED_TABLE")) {
				String tableName = (String)node.getAttribute("TABLE_NAME");
				String createString = (String)node.getAttribute("DEFINITION");

				Vector definitions = new Vector(1);
				definitions.addElement(createString);

				// now, process its child nodes; Add them too
				Vector indexNodes = node.getChildNodes();
				for (int j = 0; j < indexNodes.size(); j++) {
					XMLNode index = (XMLNode)indexNodes.elementAt(j);
					// Children whose node type is not 1 are skipped, so only those contribute
					// DEFINITION strings after the create definition.
					if (index.getNodeType() != 1) {
						continue;
					}
					String indexDefn = (String)index.getAttribute("DEFINITION");
					definitions.addElement(indexDefn);
				}

				tableDefns.put(tableName, definitions);
			}
		}

		return tableDefns;
	}

	/**
	 * Collects the third whitespace token of each line starting with "create table" in any case,
	 * cut at the first "(". For example "create table Alert(id int," gives "Alert". Any exception,
	 * including a header with no name token, ends the scan, and the names gathered so far are
	 * returned.
	 */
	private Vector getTableNames(File schemaFile) {
		String line = null;
		Vector tabNames = new Vector();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(schemaFile));
			while ((line = reader.readLine()) != null) {
				if (line.trim().toLowerCase().startsWith("create table")) {
					StringTokenizer tok = new StringTokenizer(line);

					tok.nextToken();
					tok.nextToken();

					String nameToken = tok.nextToken();
					int index = nameToken.indexOf("(");
					if (index != -1) {
						nameToken = nameToken.substring(0, index);
					}

					tabNames.addElement(nameToken.trim());
				}
			}
		} catch (Exception exp) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
				}
			}
		}

		
		return tabNames;
	}

	/**
	 * Adds a block for every added table the file does not already declare, so a second run adds
	 * nothing new. The whole file is buffered first and written back only after reading ends, so
	 * an IOException while reading leaves the file untouched.
	 */
	private void updateChangesInSchema(String engineName, Hashtable tableDefns, File schemaFile) throws IOException {
		Vector tablesFromFile = getTableNames(schemaFile);
		Enumeration allTableNames = tableDefns.keys();

		// This has to be written specific to the format in which DatabaseSchema.conf is present
		BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
		String line = null;
		StringBuffer buffer = new StringBuffer();

		while ((line = reader.readLine()) != null) {
			// Blank lines and # comment lines are copied as they are and are never tested for
			// EndModules.
			if (line.trim().equals("") || line.trim().startsWith("#")) {
				buffer.append(line);
				buffer.append(System.getProperty("line.separator"));
				continue;
		    }

			allTableNames = tableDefns.keys();

			// New tables go just before each line whose trimmed text starts with EndModules. Their
			// order follows Hashtable key enumeration, which is not fixed.
			if (line.trim().startsWith("EndModules")) {
				String endModules = line;

				Enumeration enumerate = tableDefns.keys();
				while (enumerate.hasMoreElements()) {
					String tableName = (String)enumerate.nextElement();
					// The check is an exact, case-sensitive match against the names getTableNames
					// found in the same file.
					if (!tablesFromFile.contains(tableName)) {
						System.out.println(" [ DatabaseSchema - " + engineName + " ] : New Table " + tableName + " is Added.");

						// Table does not exist. Create it.
						Vector definitions = (Vector)tableDefns.get(tableName);
						StringBuffer indexBuffer = new StringBuffer();

						for (int i = 0; i < definitions.size(); i++) {
							String def = (String)definitions.elementAt(i);

							// Only a definition starting with lowercase "create table" becomes a
							// create block, and index definitions must start with uppercase
							// "CREATE INDEX". A definition matching neither is not written.
							if (def.trim().startsWith("create table")) {
								buffer.append(System.getProperty("line.separator"));
								buffer.append("BeginCreateSchema");
								buffer.append(System.getProperty("line.separator"));

								// write each comma separated part of the create table on its own line
								StringTokenizer tok = new StringTokenizer(def, ",");
								while (tok.hasMoreTokens()) {
									String token = tok.nextToken();
									token = token.trim();

									if (token.startsWith("create table " + tableName)) {
										int index = token.indexOf("(");										
										buffer.append(token.substring(0, index+1)); // put the first token into a separate line
										buffer.append(System.getProperty("line.separator"));
										buffer.append(token.substring(index+1) + ",");
										buffer.append(System.getProperty("line.separator"));
									} else {
										if (tok.hasMoreTokens()) {
											buffer.append(token + ",");
										} else {
											buffer.append(token); // for the last record in create table () no ',' is there in existing schema
										}
										buffer.append(System.getProperty("line.separator"));
									}
								}

								buffer.append("EndCreateSchema");
								buffer.append(System.getProperty("line.separator"));
							}

							else if (def.trim().startsWith("CREATE INDEX")) {
								indexBuffer.append(def.trim());
								indexBuffer.append(System.getProperty("line.separator"));
							}
						}

						// An index block is written only when at least one CREATE INDEX definition
						// was collected, and it follows the create block.
						if (indexBuffer.length() > 0) {
							buffer.append(System.getProperty("line.separator"));
							buffer.append("BeginIndex");
							buffer.append(System.getProperty("line.separator"));
							buffer.append(indexBuffer.toString());
							buffer.append("EndIndex");
							buffer.append(System.getProperty("line.separator"));
						}
						buffer.append(System.getProperty("line.separator"));

						// Put the Drop table
						buffer.append("BeginDropSchema");
						buffer.append(System.getProperty("line.separator"));
						buffer.append("drop table " + tableName);
						buffer.append(System.getProperty("line.separator"));
						buffer.append("EndDropSchema");
						buffer.append(System.getProperty("line.separator"));
						buffer.append(System.getProperty("line.separator"));
					}
				}

				buffer.append(endModules);
				buffer.append(System.getProperty("line.separator"));
			}

			else {
				buffer.append(line);
				buffer.append(System.getProperty("line.separator"));
			}
			
		}
		reader.close();

		BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
		writer.write(buffer.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * Returns the third token of the last line starting with "#Schema for" in
	 * home/conf/DatabaseSchema.conf, so "#Schema for MySQL" gives "MySQL". Returns null when no
	 * such line exists.
	 */
	private String getCurrentSchemaType() throws IOException {
		File schemaFile = new File(home + File.separator + "conf" + File.separator + "DatabaseSchema.conf");
		BufferedReader reader = new BufferedReader(new FileReader(schemaFile));

		String line = null;
		String schemaType = null;

		while ((line  = reader.readLine()) != null) {
			if(line.trim().startsWith("#Schema for")) {
				StringTokenizer tok = new StringTokenizer(line);

				tok.nextToken();
				tok.nextToken();

				schemaType = tok.nextToken();
			}
		}
		reader.close();

		return schemaType;
	}

	/**
	 * Targets home/conf/DatabaseSchema.conf when currentSchema is true, otherwise
	 * home/conf/<engineName>/DatabaseSchema.conf. A missing file counts as failure even with
	 * nothing to add. An existing file with no added tables succeeds without being rewritten. On
	 * an IOException the file is restored from the copy that takeBackUp made in backupDir.
	 */
	public boolean processAddedTableNodes(String engineName, boolean currentSchema, File backupDir) {
		Hashtable tableDefns = getAddedTables(engineName);

		String updateFile = null;
		if (currentSchema) {
			updateFile = "conf";
		}
		else {
			updateFile = "conf" + File.separator + engineName;
		}

		File schemaFile = new File(home + File.separator + updateFile + File.separator + "DatabaseSchema.conf");

		if (!schemaFile.exists()) {
			System.out.println("!!!!!!!!File does not exist : " + schemaFile.toString());
			return false;
		}

		if (tableDefns.size() == 0) {
			return true;
		}

		try {
			updateChangesInSchema(engineName, tableDefns, schemaFile);
			return true;
		} catch (IOException ioe) {
			System.out.println("!!!!!!!!Exception while adding new tables in schema file " + ioe.getMessage());
			System.out.println("!!!!!!!!So, reverting back to old file contents");
			revertBackUp(backupDir, engineName, currentSchema);
			return false;
		}
	}

	/**
	 * Copies the target file to backupDir/DatabaseSchema.conf for the active schema, or to
	 * backupDir/<engineName>/DatabaseSchema.conf otherwise. This is the same path rule
	 * revertBackUp uses, so each finds the other's file. Lines are rewritten with the platform
	 * separator.
	 */
	private void takeBackUp(File backupDir, String engineName, boolean currentSchema) {
		String fs = File.separator;
		String destname = backupDir.toString();

		String backupFile = null;
		if (currentSchema) {
			backupFile = "conf";
		}
		else {
			backupFile = "conf" + fs + engineName;
			destname = destname + fs + engineName;
		}

		File schemaFile = new File(home + fs + backupFile + fs + "DatabaseSchema.conf");
		File f = new File(destname + fs + "DatabaseSchema.conf");
		if (!schemaFile.exists()) {
			return ;
		}
		
		// An existing backup is never overwritten, so the copy from the first run is the one
		// revertBackUp restores. A missing source produces no backup at all.
		if (f.exists()) {
			return ;
		}
		new File(destname).mkdirs();

		try {
			BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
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
			// A failed copy is only reported, and processing continues without a usable backup.
			System.out.println("!!!!!!!!Exception while taking backup of schema file");
		}
	}

	/**
	 * Copies the backup over the schema file line by line, and does nothing when no backup exists
	 * at the computed path.
	 */
	private void revertBackUp(File backupDir, String engineName, boolean currentSchema) {
		String fs = File.separator;
		String destname = backupDir.toString();

		String backupFile = null;
		if (currentSchema) {
			backupFile = "conf";
		}
		else {
			backupFile = "conf" + fs + engineName;
			destname = destname + fs + engineName;
		}

		File schemaFile = new File(home + fs + backupFile + fs + "DatabaseSchema.conf");
		File f = new File(destname + fs + "DatabaseSchema.conf");
		if (!f.exists()) {
			return ;
		}
		

		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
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
	 * Uses the same target-file rules and return values as processAddedTableNodes, but rewrites
	 * existing create blocks through updateSchema. updateChanges backs up before both passes, so a
	 * revert here also undoes tables added just before.
	 */
	public boolean processModifiedTables(String engineName, boolean currentSchema, File backupDir) {
		Hashtable tableDefns = getModifiedTables(engineName);

		String updateFile = null;
		if (currentSchema) {
			updateFile = "conf";
		}
		else {
			updateFile = "conf" + File.separator + engineName;
		}

		File schemaFile = new File(home + File.separator + updateFile + File.separator + "DatabaseSchema.conf");

		if (!schemaFile.exists()) {
			System.out.println("!!!!!!!!File does not exist : " + schemaFile.toString());
			return false;
		}

		if (tableDefns.size() == 0) {
			return true;
		}

		try {
			updateSchema(tableDefns, engineName, schemaFile);
			return true;
		} catch (IOException ioe) {
			System.out.println("!!!!!!!!Exception while modifying tables in schema file " + ioe.getMessage());
			System.out.println("!!!!!!!!So, reverting back to old file contents");
			revertBackUp(backupDir, engineName, currentSchema);
			return false;
		}
	}

	/**
	 * Maps each MODIFIED_TABLE NAME to a three-element Vector whose order updateSchema relies on.
	 * Index 0 holds one Hashtable per MODIFIED_COLUMNS child, index 1 holds the DEFINITION of each
	 * ADDED_INDEX child, and index 2 holds one Hashtable per ADDED_COLUMNS child. A repeated NAME
	 * replaces the earlier entry.
	 */
	private Hashtable getModifiedTables(String engineName) 
	{
		XMLNode engineNode = getEngineNode(engineName);
		Hashtable modifiedTableDefns = new Hashtable(1);

		if (engineNode == null) {
			return modifiedTableDefns;
		}

		Vector cNodes = engineNode.getChildNodes();

		for (int i = 0; i < cNodes.size(); i++) {
			XMLNode node = (XMLNode)cNodes.elementAt(i);

			if (node.getNodeName().trim().equals("MODIFIED_TABLE")) {
				String tableName = (String)node.getAttribute("NAME");
				Vector mod_colns = node.getChildNodes();

				Vector col_defn = new Vector(1);
				Vector index_defn = new Vector();
				Vector addedColumns = new Vector();
				Vector definitions = new Vector();

				for (int j = 0; j < mod_colns.size(); j++) {
					XMLNode innerNode = (XMLNode)mod_colns.elementAt(j);
					if (innerNode.getNodeName().trim().equals("MODIFIED_COLUMNS")) {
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

					else if (innerNode.getNodeName().trim().equals("ADDED_INDEX")) {
						index_defn.addElement((String)innerNode.getAttribute("DEFINITION"));
					}

					else if (innerNode.getNodeName().trim().equals("ADDED_COLUMNS")) {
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

				modifiedTableDefns.put(tableName, definitions);
			}
		}
		return modifiedTableDefns;
	}

	/**
	 * Copies an attribute only when present, because Hashtable rejects null values; later code
	 * treats a missing key as not specified.
	 */
	private void fillAttribute(XMLNode innerNode, String attribute, Hashtable modifiedHash) {
		if (innerNode.getAttribute(attribute) != null) {
			modifiedHash.put(attribute, (String)innerNode.getAttribute(attribute));
		}
	}

	/**
	 * One-based position of the column being read inside a create block, compared against each
	 * added column's COLINDEX while updateSchema walks the block.
	 */
	private int columnCount = 0;

	/**
	 * Copies the schema file while rewriting the create block of each modified table. Added
	 * columns are spliced in at their COLINDEX positions, and MODIFIED_COLUMNS entries are applied
	 * through modifyLine. New indexes go inside the create statement for MySQL, or into a
	 * BeginIndex block for the other listed engines. The result is written back only after the
	 * whole file has been read.
	 */
	private void updateSchema(Hashtable modifiedTableDefns, String engineName, File schemaFile) throws IOException{

		String engineName_lowercase = engineName.toLowerCase().trim();
		BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
		String line = null;

		StringBuffer buffer = new StringBuffer();

		Vector modifiedTable = null;

		while ((line = reader.readLine()) != null) {
			if (line.trim().equals("") || line.trim().startsWith("#")) {
				buffer.append(line);
				buffer.append(System.getProperty("line.separator"));
				continue;
			}

			// Checking whether line belongs to any of the table in modified table list

			Enumeration tableNames = modifiedTableDefns.keys();
			boolean flag = true;

			// flag ends the search once a table matches, so a header is rewritten for at most one
			// table.
			while (tableNames.hasMoreElements() && flag) {
				String str = (String)tableNames.nextElement();
				modifiedTable = null;
				Vector column_defn = null;
				Vector index_defn = null;
				Vector addedColumns = null;

				// The containment test also matches longer names, such as AlertLog for Alert;
				// checkLine then requires the exact name as the third token.
				if (((line.trim().indexOf(str)) != -1) && (line.indexOf("create")!= -1 && line.indexOf("table") != -1)) {

					if (checkLine(line, str)) {
						modifiedTable = (Vector)modifiedTableDefns.get(str);
						column_defn = (Vector)modifiedTable.elementAt(0);
						index_defn = (Vector)modifiedTable.elementAt(1);
						addedColumns = (Vector)modifiedTable.elementAt(2);

						int[] colIndexes = getAddColIndexes(addedColumns);

						flag = false;

						// The header is copied unchanged, and counting restarts at position 1 for
						// the first column line.
						buffer.append(line);
						buffer.append(System.getProperty("line.separator"));
						line = reader.readLine();
						columnCount = 1;
						boolean mysqlIndexUpdated = false;

						// Runs until a line containing EndCreateSchema, which stays in line and is
						// written after the block. Blank lines inside the block are dropped from
						// the output.
						while (line.trim().indexOf("EndCreateSchema") == -1)
						{
							if (line.trim().equals("")) {
								line = reader.readLine();
								continue;
							}

							// For MySQL, an index definition already present in the block marks
							// the indexes as written, so a rerun does not add them again.
							if (engineName_lowercase.equals("mysql") && !mysqlIndexUpdated && index_defn.size() > 0) {
								for (int indexNo = 0; indexNo < index_defn.size(); indexNo++) {
									
									if (line.indexOf((String)index_defn.elementAt(indexNo)) != -1) {
										mysqlIndexUpdated = true;
										break;
									}
								}
							}

							StringTokenizer stt = new StringTokenizer(line.trim(), ",");
							int numTokens = stt.countTokens();
							// With one column per line, added columns whose COLINDEX equals the
							// current position are written before the line, each one advancing the
							// position. Example: with "a int," at position 2 and an added "b int"
							// at COLINDEX 2, "b int," is written, the position becomes 3, and "a
							// int," follows.
							if (numTokens == 1) 
							{
								boolean alreadyAdded = false;
								while (!alreadyAdded && isInList(colIndexes, columnCount)) {
									String columnLine = getAddedColumn(addedColumns, columnCount);
									columnLine = columnLine.trim();
									String columnName = columnLine.substring(0, columnLine.indexOf(" "));

									// The line's column name runs up to and including a closing
									// quote found after position 0, or else up to the first space.
									// If it equals the added column's name, that column already
									// exists and insertion stops.
									int index = line.trim().indexOf("\"" , 1);
                                    if (index == -1) {
                                        index = line.trim().indexOf(" ");
								    }
									String oriColName = line.trim().substring(0, index + 1);

									if ((columnName.trim()).equals(oriColName.trim())) {
										alreadyAdded = true;
									}

									if (!alreadyAdded && (columnLine.trim().length() != 0)) {
										buffer.append(columnLine);
										buffer.append(System.getProperty("line.separator"));
										columnCount++;
									}						
								}
							}
							else if (numTokens > 1) 
							{
								// With several columns on one line, each comma token gets its
								// comma back except the last one, unless the line ended with a
								// comma. Added columns are joined in front of tokens at matching
								// positions, with no spaces between the parts.
								String modifiedLine = "";
								boolean alreadyAdded = false;

								int count = 0;
								boolean endsWithComma = false;
								if (line.trim().endsWith(",")) {
									endsWithComma = true;
								}

								while (stt.hasMoreElements()) {
									count++;
									String singleToken = (String)stt.nextElement();
									if (count < numTokens || endsWithComma) {
										singleToken = singleToken.trim() + ",";
									}

									while (!alreadyAdded && isInList(colIndexes, columnCount)) {
										String columnLine = getAddedColumn(addedColumns, columnCount);
										columnLine = columnLine.trim();
										String columnName = columnLine.substring(0, columnLine.indexOf(" "));

										int index = singleToken.trim().indexOf("\"" , 1);
							            if (index == -1) {
                                            index = singleToken.trim().indexOf(" ");
										}
										String oriColName = singleToken.trim().substring(0, index + 1);

										if ((columnName.trim()).equals(oriColName.trim())) {
											alreadyAdded = true;
										}

										if (!alreadyAdded && (columnLine.trim().length() != 0)) {
											modifiedLine = modifiedLine + columnLine;											
											columnCount++;
										}											
									}

									modifiedLine = modifiedLine + singleToken;
									columnCount++;
								}

								line = modifiedLine;
								// Example: "a int, b int," at position 1 with an added "c int" at
								// COLINDEX 2 becomes "a int,c int,b int,", and the counter reaches
								// 4. This decrement to 3 offsets the increment after the line is
								// written, so the next line is counted as 4.
								columnCount--;
							}

							// Each MODIFIED_COLUMNS entry is tried on the line. An exact match of
							// the leading name with OLDCOLNAME sends the line to modifyLine. On a
							// multi-column line, any occurrence of OLDCOLNAME does the same, and
							// modifyLine then checks each column again.
							for (int col = 0; col < column_defn.size(); col++)
							{
								Hashtable modiHash = (Hashtable)column_defn.elementAt(col);

								String colName = null;
								if (line.indexOf((String)modiHash.get("OLDCOLNAME")) != -1) {
									int index = line.trim().indexOf("\"" , 1);
                                    if (index == -1) {
                                        index = line.trim().indexOf(" ");
								        colName = line.trim().substring(0, index);
                                    }
									else {
									    colName = line.trim().substring(0, index + 1);
									}
								}

								if ((modiHash.get("OLDCOLNAME") != null) && (colName != null) && colName.equals((String)modiHash.get("OLDCOLNAME"))) {
									line = modifyLine(line, modiHash);
								}
								else if (numTokens > 1 && modiHash.get("OLDCOLNAME") != null) {
									if ((line.indexOf((String)modiHash.get("OLDCOLNAME"))) != -1) {
										line = modifyLine(line, modiHash);
									}
								}
							}
				
							buffer.append(line);
							buffer.append(System.getProperty("line.separator"));
							line = reader.readLine();
							columnCount++;
						}

						// Added columns positioned past the last existing column are appended.
						// This assumes the last column line ends with its closing parenthesis.
						// Deleting the separator plus one character turns "b int)" into "b int", a
						// comma is added, the new lines follow, and the trailing comma left by
						// getAddedColumn is replaced with ")".
						if (isInList(colIndexes, columnCount))
						{
							buffer.delete(buffer.length()-System.getProperty("line.separator").length() - 1, buffer.length());
							buffer.append(",");
							buffer.append(System.getProperty("line.separator"));
							while (isInList(colIndexes, columnCount)) {
								String columnLine = getAddedColumn(addedColumns, columnCount);
								if (columnLine.trim().length() != 0) {
									buffer.append(columnLine);
									buffer.append(System.getProperty("line.separator"));
									columnCount++;
								}					
							}
							
							buffer.delete(buffer.length()-System.getProperty("line.separator").length() - 1, buffer.length());
							buffer.append(")");
							buffer.append(System.getProperty("line.separator"));
						}


						// The closing ")" of the block's last line is replaced by a comma, and the
						// index definitions follow one per line, separated by commas, with ")"
						// after the last.
						if (engineName_lowercase.equals("mysql") && !mysqlIndexUpdated && index_defn.size() > 0)
						{
							/* MySQL indexes go inside the CreateSchema block itself */
							buffer.delete(buffer.length()-System.getProperty("line.separator").length() - 1, buffer.length());
							buffer.append(",");
							buffer.append(System.getProperty("line.separator"));

							for (int index_no = 0; index_no < index_defn.size(); index_no++) {
								buffer.append((String)index_defn.elementAt(index_no));
								if (index_no == index_defn.size()-1) {
									buffer.append(")");
								}
								else {
						    		buffer.append(",");
								}
								buffer.append(System.getProperty("line.separator"));
							}
						}
						else {
							if (index_defn.size() > 0) {
								// For these engines, the EndCreateSchema line is written here and
								// every line up to the next BeginCreateSchema is buffered. If a
								// buffered line already contains a new index definition, the
								// buffer is copied unchanged. Otherwise a BeginIndex block holding
								// all definitions is written first. The BeginCreateSchema line, or
								// null at end of file, is left in line for the code below.
								if ( engineName_lowercase.equals("oracle") || 
						    		engineName_lowercase.equals("mssql") || 
									 engineName_lowercase.equals("solid") || 
									 engineName_lowercase.equals("sybase") || 
									 engineName_lowercase.equals("timesten") || 
									 engineName_lowercase.equals("informix") ) {									 	
						    		
									buffer.append(line);
						    		buffer.append(System.getProperty("line.separator"));
						    		
									line = reader.readLine();
						    		StringBuffer indexBuffer = new StringBuffer();
						    		boolean indexUpdated = false;
						    		while (line != null && line.trim().indexOf("BeginCreateSchema") == -1)
							    	{
						    			if (!indexUpdated) {
							    			for (int index_no = 0; index_no < index_defn.size(); index_no++) {
							    				if (line.indexOf((String)index_defn.elementAt(index_no)) != -1) {
							    					indexUpdated = true;
							    					break;
							    				}
							    			}
						    			}
						    			
							    		indexBuffer.append(line);
							    		indexBuffer.append(System.getProperty("line.separator"));
							    		line = reader.readLine();
							    	}

									if (indexUpdated) {
										buffer.append(indexBuffer.toString());
									}
									else {
										buffer.append(System.getProperty("line.separator"));
										buffer.append("BeginIndex");
										buffer.append(System.getProperty("line.separator"));
										for (int index_no = 0; index_no < index_defn.size(); index_no++) {
											buffer.append((String)index_defn.elementAt(index_no));
											buffer.append(System.getProperty("line.separator"));
										}
										buffer.append("EndIndex");
										buffer.append(System.getProperty("line.separator"));

										buffer.append(indexBuffer.toString());
									}
								}
							}
						}
					}
				}
			}

			// line is null only when the index scan reached end of file, so nothing remains to
			// copy.
			if (line == null) {
				break;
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
	 * Returns true only when the text before the first "(" is exactly three tokens: create, table
	 * and the table name. "create table Alert (id int," matches Alert, but "create table
	 * AlertLog(" does not.
	 */
	private boolean checkLine(String line, String tableName) {
		int index = line.indexOf("(");
		if (index != -1) {
			line = line.substring(0, index);
		}

		StringTokenizer tok = new StringTokenizer(line.trim());
		int count = tok.countTokens();

		if (count == 3) {
			if (tok.nextToken().trim().equals("create")) {
				if (tok.nextToken().trim().equals("table")) {
					if (tok.nextToken().trim().equals(tableName.trim())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Parses each added column's COLINDEX with Integer.parseInt, so the attribute must be a
	 * decimal integer. A null Vector gives an empty array.
	 */
	private int[] getAddColIndexes(Vector addedColumns) {
		if (addedColumns == null) {
			return new int[0];
		}

		int size = addedColumns.size();
		int[] colIndex = new int[size];

		for (int i = 0; i < size; i++) {
			Hashtable colHash = (Hashtable)addedColumns.elementAt(i);

			String index = (String)colHash.get("COLINDEX");
			colIndex[i] = Integer.parseInt(index);
		}

		return colIndex;
	}
	
	/**
	 * Linear search for a position in the COLINDEX list; a null or empty list never matches.
	 */
	private boolean isInList(int[] colIndexes, int columnCount) {
		if (colIndexes == null || colIndexes.length == 0) {
			return false;
		}
		
		int size = colIndexes.length;
		for (int i = 0; i < size; i++) {
			if (colIndexes[i] == columnCount) {
				return true;
			}
		}
		
		return false;
 	}
	
	/**
	 * Builds "COLNAME COLTYPE[ COLCONST]," for the first added column at this position, for
	 * example "severity INTEGER NOT NULL,". The trailing comma is always present, and updateSchema
	 * removes it when the column ends the block. Returns an empty string when no column has that
	 * position.
	 */
	private String getAddedColumn(Vector addedColumns, int columnCount) {
		if (addedColumns == null) {
			return "";
		}
		
		int size = addedColumns.size();
		for (int i = 0; i < size; i++) {
			Hashtable colHash = (Hashtable)addedColumns.elementAt(i);
			
			String colIndex = (String) colHash.get("COLINDEX");
			int index = Integer.parseInt(colIndex);
			
			if (index == columnCount) {
				String colName = (String) colHash.get("COLNAME");
				String colType = (String) colHash.get("COLTYPE");
				String colConst = (String) colHash.get("COLCONST");
				
				String line = colName + " " + colType;
				if (colConst != null) {
					line = line + " " + colConst;
				}
				line = line + ",";
				
				return line;
			}
		}
		
		return "";
	}

	/**
	 * Applies one MODIFIED_COLUMNS entry to every column on a line. A line with commas is split,
	 * each part is rewritten by modifySingleLine, and the parts are rejoined with bare commas,
	 * keeping any trailing comma: "a int, b int," returns as "a int,b int,". Without commas, only
	 * a final column ending in ")" is rewritten, with the parenthesis removed and then restored.
	 */
	private String modifyLine(String line, Hashtable constraint) {
			
		String finalLine = "";
		line = line.trim();
			
		if (line.indexOf(",") != -1) {
			boolean endswith_coma = false;
						
			if (line.endsWith(",")) {
				endswith_coma = true;
			}
						
			StringTokenizer st = new StringTokenizer(line, ",");
			
			while (st.hasMoreElements()) {
				String str = (String)st.nextElement();
				str = str.trim();
				finalLine = finalLine + modifySingleLine(str, constraint);
				if (st.hasMoreElements()) {
					finalLine = finalLine + ",";
				}
			}

			if (endswith_coma) {
				finalLine = finalLine + ",";
			}

		} else {
			if(line.endsWith(")")) {
				finalLine = modifySingleLine(line.substring(0, line.length()-1), constraint) + ")";
			}
			else {
				finalLine = line;
			}
		}

		return finalLine;
	}
	
	/**
	 * Rewrites one column definition whose leading name equals OLDCOLNAME, and leaves PRIMARY and
	 * index entries unchanged. Example: with OLDCOLNAME name, NEWCOLNAME fullname, OLDCOLTYPE
	 * varchar(50), NEWCOLTYPE varchar(100) and CONSTRAINTADDED NOT NULL, "name varchar(50) UNIQUE"
	 * becomes "fullname varchar(100) UNIQUE NOT NULL".
	 */
	private String modifySingleLine(String singleLine, Hashtable constraint) {
		String oldColName = null;
		String newColName = null;
		String oldColType = null;
		String newColType = null;
		String oldColIndex = null;
		String newColIndex = null;
		String constraintAdded = null;
		String constraintRemoved = null;

		if (constraint.get("OLDCOLNAME") != null) {
			oldColName = (String)constraint.get("OLDCOLNAME");
		}
		if (constraint.get("NEWCOLNAME") != null) {
			newColName = (String)constraint.get("NEWCOLNAME");
		}
		if (constraint.get("OLDCOLTYPE") != null) {
			oldColType = (String)constraint.get("OLDCOLTYPE");
		}
		if (constraint.get("NEWCOLTYPE") != null) {
			newColType = (String)constraint.get("NEWCOLTYPE");
		}
		if (constraint.get("OLDCOLINDEX") != null) {
			oldColIndex = (String)constraint.get("OLDCOLINDEX");
		}
		if (constraint.get("NEWCOLINDEX") != null) {
			newColIndex = (String)constraint.get("NEWCOLINDEX");
		}
		if (constraint.get("CONSTRAINTADDED") != null) {
			constraintAdded = (String)constraint.get("CONSTRAINTADDED");
		}
		if (constraint.get("CONSTRAINTREMOVED") != null) {
			constraintRemoved = (String)constraint.get("CONSTRAINTREMOVED");
		}

		String finalLine = "";
		
		if (singleLine.indexOf(oldColName) != -1 && !singleLine.startsWith("PRIMARY") && !singleLine.startsWith("index")) {
			String oldColName1 = null;

			int index = singleLine.trim().indexOf("\"", 1);

			if (index == -1) {
				index = singleLine.trim().indexOf(" ");
				oldColName1 = singleLine.trim().substring(0, index);
			} else {
				oldColName1 = singleLine.trim().substring(0, index + 1);
			}
			singleLine = singleLine.substring(index + 1);
			singleLine = singleLine.trim();

			if ((oldColName != null) && (oldColName1 != null) && (oldColName.trim().equals(oldColName1.trim()))) {
				if (newColName != null) {
					finalLine = newColName;
				} else {
					finalLine = oldColName;
				}

				finalLine = finalLine.trim();

				if (oldColType != null) {
					// The type is replaced only when the text after the name starts with
					// OLDCOLTYPE; whatever follows the type is treated as the constraint text.
					if (singleLine.startsWith(oldColType.trim())) {
						String oldConstraint = singleLine.substring(oldColType.trim().length());
						oldConstraint = oldConstraint.trim();

						if (newColType != null) {
							finalLine = finalLine + " " + newColType;
						} else {
							finalLine = finalLine + " " + oldColType;
						}
						finalLine = finalLine.trim();

						// An added constraint already present in the old text is not repeated.
						// When no constraint is added, the old constraint is dropped only if it
						// equals CONSTRAINTREMOVED exactly.
						if (constraintAdded != null) {
							if (oldConstraint != null) {
								if (oldConstraint.indexOf(constraintAdded) != -1) {
									finalLine = finalLine + " " + oldConstraint;
								} else {
									finalLine = finalLine + " " + oldConstraint + " " + constraintAdded;
								}
							} else {
								finalLine = finalLine + " " + constraintAdded;
							}
						} else {
							if (oldConstraint != null) {
								if ((constraintRemoved == null) || !oldConstraint.equals(constraintRemoved)) {
									finalLine = finalLine + " " + oldConstraint;
								}
							}
						}
					} else {
						// When the type does not match, only the name is replaced and the rest of
						// the definition is kept.
						finalLine = finalLine + " " + singleLine;
					}
				} else {
					finalLine = finalLine + " " + singleLine;
				}
			} else {
				// A different column that merely contains OLDCOLNAME keeps its name and text, with
				// only the spacing between them normalized.
				finalLine = oldColName1 + " " + singleLine;
			}
			finalLine = finalLine.trim();
			
		} else {
			finalLine = singleLine;
		}

		return finalLine;
	}

	/**
	 * Stores nmsHome and parses home/conf/SchemaChanges.xml into rootNode. It then applies the
	 * changes to the active schema file first, and then to each engine's file in DB order. The
	 * first failing step returns false and leaves later files untouched.
	 */
	public boolean updateChanges(XMLNode node, String nmsHome, File backupDir) {

		this.home = nmsHome;

		// Backups live in a conf directory inside backupDir, which is created when absent.
		backupDir = new File(backupDir.toString() + File.separator + "conf");
		
		if(!backupDir.exists())
			backupDir.mkdirs();
		
		this.xmlFile = new File(home + File.separator + "conf" + File.separator + "SchemaChanges.xml");
		this.reader = new XMLDataReader(xmlFile.toString(), false);
		this.rootNode = reader.getRootNode();

		String currentEngineName = null;

		// Canonical engine spellings used to name the per-engine directories under conf; matching
		// against RDBMS_ENGINE ignores case.
		String[] DB = {"Oracle", "MySQL", "MSSQL","solid","sybase","TimesTen", "Informix"}; 

		try {
			currentEngineName = getCurrentSchemaType();

			if (currentEngineName == null) {
				System.err.println("Schema type not found in DatabaseSchema.conf");
				return false;
			}

			// Normalizes the name read from the schema comment to its DB spelling; a name not in
			// the list is used as read.
			if (currentEngineName.trim().equalsIgnoreCase("ORACLE")) {
				currentEngineName = DB[0];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("MYSQL")) {
				currentEngineName = DB[1];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("MSSQL")) {
				currentEngineName = DB[2];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("SOLID")) {
				currentEngineName = DB[3];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("SYBASE")) {
				currentEngineName = DB[4];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("TIMESTEN")) {
				currentEngineName = DB[5];
			}
			else if (currentEngineName.trim().equalsIgnoreCase("INFORMIX")) {
				currentEngineName = DB[6];
			}

			// The backup is taken before both passes, so a failure in either one restores content
			// from before the added tables were written.
			takeBackUp(backupDir, currentEngineName, true);
			
			if(! processAddedTableNodes(currentEngineName, true, backupDir)){
				return false;
			}

			if(! processModifiedTables(currentEngineName, true, backupDir)) {
				return false;
			}
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			return false;
		}

		// Every engine's file is processed, whether or not it is the active one. A missing
		// conf/<engine>/DatabaseSchema.conf makes processAddedTableNodes fail and ends the run
		// with false.
		for (int i = 0; i < DB.length; i++)
		{
			takeBackUp(backupDir, DB[i], false);

			if(! processAddedTableNodes(DB[i], false, backupDir)) {
				return false;
			}
			if(! processModifiedTables(DB[i], false, backupDir)) {
				return false;
			}
		}

		return true;
	}

	public static void main(String[] args) {

		new UpdateSchemaChanges();
	}
}
