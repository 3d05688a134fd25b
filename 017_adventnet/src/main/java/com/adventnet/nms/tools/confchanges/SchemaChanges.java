/*
 * Upgrades DatabaseSchema.conf files from an XML file that lists schema changes per database
 * engine. updateChanges parses the XML once into rootNode and records the conf home. It then
 * upgrades the top-level file, when the conf home equals the product home, and each engine
 * folder's file that exists. For each file it takes a backup, applies the COMMON_TO_ALL append
 * rules, then added tables, modified tables, deleted tables, foreign constraints and comments,
 * stopping at the first step that returns false. Each step reads its engine's XML node, rebuilds
 * the whole file in memory and writes it back. The add, modify, delete and constraint steps copy
 * the backup back when the rewrite throws an IOException, and revertChanges restores per-engine
 * files from a backup directory.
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Per-run state lives in fields, so the process methods depend on updateChanges having set
 * rootNode and home first; revertChanges overrides the base class method and calls it before its
 * own restore.
 */
public class SchemaChanges extends AbstractConfChanges
{

    /**
     * xmlFile, reader and rootNode are set together in updateChanges; rootNode's children are the
     * per-engine nodes, marked by RDBMS_ENGINE, and the COMMON_TO_ALL node.
     */
    private File xmlFile = null;
    private XMLDataReader reader = null;
    private XMLNode rootNode = null;
    private boolean notAlreadyUpdated = true;
    /**
     * Product conf home as a string; every schema file path is built as
     * home/conf/DatabaseSchema.conf or home/conf/<engine>/DatabaseSchema.conf from it.
     */
    private String home = null;
    /**
     * Holds the schemafile attribute of the node; several methods take a File parameter with the
     * same name, which hides this field inside them.
     */
    private String schemaFile = null;
    private String fs = File.separator;

    /**
     * Returns the first type-1 child of the root, other than COMMON_TO_ALL, whose RDBMS_ENGINE
     * attribute equals engineName ignoring case and surrounding spaces, so " mysql" finds a node
     * marked MySQL. All five readers of engine nodes treat a null result as "no changes for this
     * engine" and return an empty result or true.
     */
    private XMLNode getEngineNode(String engineName)
    {
        Vector cNodes = rootNode.getChildNodes();
        XMLNode node = null;
        boolean nodeExists = false;
        for (int i = 0; i < cNodes.size(); i++)
        {
            node = (XMLNode) cNodes.elementAt(i);
            if (node.getNodeType() == 1 && !node.getNodeName().equalsIgnoreCase("COMMON_TO_ALL") && ((String) node.getAttribute("RDBMS_ENGINE")).trim().toLowerCase().equals(engineName.trim().toLowerCase()))
            {
                nodeExists = true;
                break;
            }
        }
        // After the loop node still holds the last child examined, so it is cleared when nothing
        // matched.
        if (!nodeExists)
        {
            node = null;
        }
        return node;
    }

    /**
     * Collects TABLE_NAME and INDEX_NAME from the engine's DELETED_TABLE children into a
     * two-element Vector: element 0 holds the table names, element 1 the index names. INDEX_NAME
     * is optional, so the two lists need not line up by position. The result has size 0 only when
     * the engine has no node; a node without DELETED_TABLE children still yields two empty lists.
     */
    private Vector getDeletedTables(String engineName)
    {
        XMLNode engineNode = getEngineNode(engineName);
        Vector tableNames = new Vector();
        Vector indexNames = new Vector();
        if (engineNode == null)
        {
            return new Vector();
        }
        Vector cNodes = engineNode.getChildNodes();

        for (int i = 0; i < cNodes.size(); i++)
        {
            XMLNode node = (XMLNode) cNodes.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().trim().equals("DELETED_TABLE"))
            {
                String tableName = (String) node.getAttribute("TABLE_NAME");
                String indexName = (String) node.getAttribute("INDEX_NAME");
                tableNames.addElement(tableName);
                if (indexName != null)
                {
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
     * Maps each ADDED_TABLE child's TABLE_NAME to a list whose first entry is its DEFINITION, the
     * create table statement, followed by the DEFINITION of each type-1 child, its index and alter
     * statements. The LinkedHashMap keeps XML order, so tables are written in that order; a
     * repeated TABLE_NAME replaces the earlier list but keeps the earlier position.
     */
    private LinkedHashMap<String, Vector<String>> getAddedTables(String engineName)
    {
        XMLNode engineNode = getEngineNode(engineName);
        LinkedHashMap<String, Vector<String>> tableDefns = new LinkedHashMap<String, Vector<String>>(1);
        if (engineNode == null)
        {
            return tableDefns;
        }
        Vector cNodes = engineNode.getChildNodes();

        for (int i = 0; i < cNodes.size(); i++)
        {
            XMLNode node = (XMLNode) cNodes.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().trim().equals("ADDED_TABLE"))
            {
                String tableName = (String) node.getAttribute("TABLE_NAME");
                String createString = (String) node.getAttribute("DEFINITION");
                Vector<String> definitions = new Vector<String>(1);
                definitions.addElement(createString);
                Vector indexNodes = node.getChildNodes();
                for (int j = 0; j < indexNodes.size(); j++)
                {
                    XMLNode index = (XMLNode) indexNodes.elementAt(j);
                    if (index.getNodeType() == 1)
                    {
                        String indexDefn = (String) index.getAttribute("DEFINITION");
                        definitions.addElement(indexDefn);
                    }
                }
                tableDefns.put(tableName, definitions);
            }
        }
        return tableDefns;
    }

    /**
     * Returns true unconditionally without looking at any file.
     */
    public boolean isNodeUpdated()
    {
        return true;
    }

    /**
     * Runs the base class revert, then for each engine folder name copies
     * backupDir/path/<engine>/name back to productConfHome/path/<engine>/name, creating the target
     * folder when needed. Engines without a backup file are skipped. A copy failure is rethrown as
     * ConfUpgradeException carrying the copy error's message, which leaves that backup in place
     * and later engines untouched.
     */
    @Override
    public void revertChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException
    {
        super.revertChanges(node, productConfHome, productHome, backupDir);
        String path = node.getAttribute("path");
        String fileName = node.getAttribute("name");
        // Same folder spellings as the list in updateChanges.
        String[] DB = {"Oracle", "MySQL", "MSSQL", "solid", "sybase", "TimesTen", "Informix", "Firebird", "postgresql"};

        for (int i = 0; i < DB.length; i++)
        {
            String source = backupDir.toString() + fs + path + fs + DB[i] + fs + fileName;
            File sourceFile = new File(source);
            String destination = productConfHome + fs + path + fs + DB[i] + fs + fileName;
            File destinationDir = new File(productConfHome + fs + path + fs + DB[i]);
            if (sourceFile.exists())
            {
                if (!destinationDir.exists())
                {
                    destinationDir.mkdirs();
                }
                try
                {
                    ConfUtils.copyFile(source, destination);
                }
                catch (Exception e)
                {
                    throw new ConfUpgradeException(e.getMessage());
                }
                // The backup is deleted only after a successful copy, so a second revert finds
                // nothing for this engine and leaves the restored file alone.
                sourceFile.delete();
            }
        }

    }

    /**
     * Lists table names from each line that starts, after trimming and ignoring case, with create
     * table: the third whitespace token with everything from "(" on removed, so "create table
     * Alert(id int," gives Alert. Any exception, such as a missing file or a create line with
     * fewer than three tokens, ends the scan and the names found so far are returned.
     */
    private Vector getTableNames(File schemaFile)
    {
        String line = null;
        Vector tabNames = new Vector();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(schemaFile));
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().toLowerCase().startsWith("create table"))
                {
                    StringTokenizer tok = new StringTokenizer(line);
                    tok.nextToken();
                    tok.nextToken();
                    String nameToken = tok.nextToken();
                    int index = nameToken.indexOf("(");
                    if (index != -1)
                    {
                        nameToken = nameToken.substring(0, index);
                    }
                    tabNames.addElement(nameToken.trim());
                }
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            closeReader(reader);
        }
        return tabNames;
    }

    /**
     * Builds keys, in the form made by getKeyForForeignConstraints, for each line starting with
     * alter table, for constraint mode of updateChangesInSchema to compare against. The line test
     * ignores case but the key pattern does not, so a line written in upper case adds a null key.
     * Errors end the scan as in getTableNames.
     */
    private Vector getConstraintNames(File schemaFile)
    {
        String line = null;
        Vector tabNames = new Vector();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(schemaFile));
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().toLowerCase().startsWith("alter table"))
                {
                    tabNames.add(getKeyForForeignConstraints(line));
                }
            }
        }
        catch (Exception exp)
        {
        }
        finally
        {
            closeReader(reader);
        }
        return tabNames;
    }

    /**
     * Accepts a null reader because the open in the caller may have failed; a close error is
     * ignored since the lines were already read.
     */
    private void closeReader(BufferedReader reader)
    {
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (IOException ioe)
            {
            }
        }
    }

    /**
     * Builds a key from the first match of the lower-case pattern alter table, word, word,
     * constraint, word anywhere in the input, joining the three captured words with tab
     * characters. For "alter table Event add constraint FK_E foreign key (id) references
     * Alert(id)" the key is Event, add and FK_E separated by tabs. Returns null when nothing
     * matches, as for a CREATE INDEX statement or an upper-case ALTER TABLE.
     */
    private String getKeyForForeignConstraints(String input)
    {
        String key = null;
        Pattern pat = Pattern.compile("alter table (\\S+) (\\S+) constraint (\\S+)");
        Matcher mat = pat.matcher(input);
        try
        {
            if (mat.find())
            {
                String table = mat.group(1);
                String operation = mat.group(2);
                String constr = mat.group(3);
                key = table + "\t" + operation + "\t" + constr;
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return key;
    }

    /**
     * Rewrites the schema file with new blocks inserted before the first EndModules line.
     * With isTableSchema true, tables already named in a create table line are skipped, and each
     * new table gets create, index and drop blocks. With false, only index and alter definitions
     * are written, each only when its table, operation and constraint key is not yet in the file.
     * The whole file is read before it is written, so a read failure leaves it unchanged.
     */
    private void updateChangesInSchema(String engineName, LinkedHashMap<String, Vector<String>> tableDefns, File schemaFile, boolean isTableSchema) throws IOException
    {
        // Table mode compares against table names from create table lines, constraint mode against
        // keys from alter table lines; both lists come from a separate read of the file made
        // before this one.
        Vector tablesFromFile = null;
        if(isTableSchema) {
        tablesFromFile = getTableNames(schemaFile);
        }
        else {
        tablesFromFile = getConstraintNames(schemaFile);
        }
        BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        boolean added = false;
        try
        {
        while ((line = reader.readLine()) != null)
        {
            // Blank and # lines are copied further down without being tested, so a commented-out
            // EndModules line never becomes the insertion point.
            if (!(line.trim().equals("")) && !line.trim().startsWith("#"))
            {
                // added limits insertion to the first EndModules line; later ones are copied as
                // they are. If the file has no EndModules line nothing is inserted, though the
                // file is still rewritten.
                if (line.trim().startsWith("EndModules") && !added)
                {
                    added = true;
                    String endModules = line;
                    Set<String> keySet = tableDefns.keySet();
                    for (String tableName : keySet)
                    {
                        // Only table mode skips a table already present; in constraint mode each
                        // statement is filtered on its own below.
                        if (tablesFromFile.contains(tableName) && isTableSchema)
                        {
                            continue;
                        }
                        System.out.println(" [ DatabaseSchema - " + engineName + " ] : " + "New Table " + tableName + " is Added.");
                        Vector<String> definitions = tableDefns.get(tableName);
                        StringBuffer indexBuffer = new StringBuffer();
                        for (int i = 0; i < definitions.size(); i++)
                        {
                            String def = definitions.elementAt(i);
                            if(def.trim().startsWith("create table")) {
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append("BeginCreateSchema");
                            buffer.append(System.getProperty("line.separator"));
                            // Splits the statement on commas and writes one item per line. For
                            // "create table T (a int, b decimal(10,2), primary key(a))" the pieces
                            // are "create table T (a int", "b decimal(10", "2)" and "primary
                            // key(a))", and the lines written are "create table T (", "a int,", "b
                            // decimal(10,2)," and "primary key(a))", the last without a comma
                            // because no piece follows it.
                            StringTokenizer tok = new StringTokenizer(def, ",");
                            while (tok.hasMoreTokens())
                            {
                                String token = tok.nextToken();
                                token = token.trim();
                                // The opening piece is cut after its first "(": the head line ends
                                // with "(" and the first column goes on its own line with a comma.
                                // This needs the definition to start with exactly "create table "
                                // and the map key.
                                if(token.startsWith("create table " + tableName)) {
                                    int index = token.indexOf("(");
                                    buffer.append(token.substring(0, index + 1));
                                    buffer.append(System.getProperty("line.separator"));                   
                                    buffer.append(token.substring(index + 1).trim() + ",");
                                    buffer.append(System.getProperty("line.separator"));
                                    continue;
                                }
                                // keep column types like "decimal(10,2)" on one line
                                if(token.contains("(")) {
                                    // Pieces are joined back with commas until one contains ")";
                                    // nextToken is called without a check, so a definition with an
                                    // unclosed "(" throws NoSuchElementException, which
                                    // processAddedTableNodes turns into ConfUpgradeException.
                                    while(!token.contains(")")) {   
                                        buffer.append(token + ",");   
                                        token = tok.nextToken().trim();                    
                                     } 
                                } 
                                // Every piece gets a trailing comma except the final one of the
                                // statement.
                                if(tok.hasMoreTokens())  {                           
                                    buffer.append(token + ",");
                                } else {
                                    buffer.append(token);
                                }
                                
                                buffer.append(System.getProperty("line.separator"));
                            }
                            buffer.append("EndCreateSchema");
                            buffer.append(System.getProperty("line.separator"));
                            } 
                            else if(def.trim().startsWith("CREATE INDEX") || def.trim().startsWith("alter table")) {
                                String key=getKeyForForeignConstraints(def);
                                // In table mode the list holds table names without whitespace,
                                // which never equal a tab-joined key or null, so every index and
                                // alter statement of a new table is written. In constraint mode a
                                // statement is left out when its key is already in the file; a
                                // null key, as for CREATE INDEX, is left out only if some alter
                                // table line of the file also gave null.
                                if(!tablesFromFile.contains(key)) {
                                indexBuffer.append(def.trim());
                                indexBuffer.append(System.getProperty("line.separator")); 
                                }
                            }                                                  
                        }
                        // No BeginIndex block appears when the table had no index statements or
                        // all were filtered out.
                        if(indexBuffer.length()>0) {
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append("BeginIndex");
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append(indexBuffer.toString());
                            buffer.append("EndIndex");
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append(System.getProperty("line.separator"));
                        }
                        // Table mode also writes a drop block holding "drop table" and the name,
                        // the form identifyDropStart and identifyDropEnd later search for.
                        if(isTableSchema) {
                        buffer.append("BeginDropSchema");
                        buffer.append(System.getProperty("line.separator"));
                        buffer.append("drop table " + tableName);
                        buffer.append(System.getProperty("line.separator"));
                        buffer.append("EndDropSchema");
                        buffer.append(System.getProperty("line.separator"));
                        buffer.append(System.getProperty("line.separator"));
                        }
                    }
                    // The EndModules line itself is written after all inserted blocks.
                    buffer.append(endModules);
                    buffer.append(System.getProperty("line.separator"));
                    continue;
                }
                buffer.append(line);
                buffer.append(System.getProperty("line.separator"));
                continue;
            }
            buffer.append(line);
            buffer.append(System.getProperty("line.separator"));
        }
        }
        finally
        {
            reader.close();
        }
        // The file is truncated only here, after the reader is closed and the new content is
        // complete in memory.
        BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
        writer.write(buffer.toString());
        writer.flush();
        writer.close();
    }

    /**
     * Reads conf/DatabaseSchema.conf under home and returns the third token of the last line
     * starting with "#Schema for", so "#Schema for MySQL" yields MySQL. Returns null when no such
     * line exists, which makes updateChanges stop with false; read errors reach updateChanges as
     * IOException.
     */
    private String getCurrentSchemaType() throws IOException
    {
        File schemaFile = new File(home + fs + "conf" + fs + "DatabaseSchema.conf");
        BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
        String line = null;
        String schemaType = null;
        while ((line = reader.readLine()) != null)
        {
            if (line.trim().startsWith("#Schema for"))
            {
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
     * Removes the engine's deleted tables and indexes from conf/DatabaseSchema.conf when
     * currentSchema is true, otherwise from conf/<engine>/DatabaseSchema.conf. Returns false for a
     * missing file and true when the engine has no node. An IOException from deleteTables restores
     * the backup and returns false; any other exception is rethrown as ConfUpgradeException.
     */
    public boolean processDeletedTables(String engineName, boolean currentSchema, File backupDir) throws ConfUpgradeException
    {
        try {
            Vector tableDefns = getDeletedTables(engineName);
            String updateFile = null;
            if (currentSchema)
            {
                updateFile = "conf";
            }
            else
            {
                updateFile = "conf" + fs + engineName;
            }
            File schemaFile = new File(home + fs + updateFile + fs + "DatabaseSchema.conf");
            if (!schemaFile.exists())
            {
                System.out.println("!!!!!!!!" + "File does not exist : " + schemaFile.toString());
                return false;
            }
            // Size 0 means the engine has no node; otherwise the two lists are passed on even when
            // both are empty, and the file is then rewritten with the same lines.
            if (tableDefns.size() == 0)
            {
                return true;
            }
            try
            {
                System.out.println(" PROCESSING SchemaChanges for " + schemaFile.getAbsolutePath());
                deleteTables((Vector) tableDefns.elementAt(0),(Vector) tableDefns.elementAt(1), schemaFile);
                return true;
            }
             catch (IOException ioe)
             {
            System.out.println("!!!!!!!!" + "Exception while adding new tables in schema file " + ioe.getMessage());
            System.out.println("!!!!!!!!" + "So, reverting back to old file contents");
            revertBackUp(backupDir, engineName, currentSchema);
            return false;
        }
        }
        catch(Exception e) {
            throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] " + e);
        }
       
    }
    
    /**
     * Inserts the engine's ADDED_TABLE definitions before EndModules, choosing the file as
     * processDeletedTables does and using table mode so tables already present are left alone. A
     * missing file gives false, no added tables gives true without touching the file, and an
     * IOException during the rewrite restores the backup and gives false. Other exceptions, such
     * as one from a malformed definition, are rethrown as ConfUpgradeException.
     */
    public boolean processAddedTableNodes(String engineName, boolean currentSchema, File backupDir) throws ConfUpgradeException
    {
        try {
        LinkedHashMap<String, Vector<String>> tableDefns = getAddedTables(engineName);
        String updateFile = null;
        if (currentSchema)
        {
            updateFile = "conf";
        }
        else
        {
            updateFile = "conf" + fs + engineName;
        }
        File schemaFile = new File(home + fs + updateFile + fs + "DatabaseSchema.conf");
        if (!schemaFile.exists())
        {
            System.out.println("!!!!!!!!" + "File does not exist : " + schemaFile.toString());
            return false;
        }
        if (tableDefns.size() == 0)
        {
            return true;
        }
        try
        {
            updateChangesInSchema(engineName, tableDefns, schemaFile, true);
            return true;
        }
        catch (IOException ioe)
        {
            System.out.println("!!!!!!!!" + "Exception while adding new tables in schema file " + ioe.getMessage());
            System.out.println("!!!!!!!!" + "So, reverting back to old file contents");
            revertBackUp(backupDir, engineName, currentSchema);
            return false;
        }
        }
        catch(Exception e) {
            throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] " + e);
        }
    }

    /**
     * Copies the schema file the process methods will edit to backupDir/DatabaseSchema.conf, or to
     * backupDir/<engine>/DatabaseSchema.conf for an engine file. It returns without copying when
     * the source is missing or a backup already exists, so a repeated call keeps the first copy,
     * taken before any edit. Lines are written with the platform line separator. A copy failure is
     * only printed, and the edits then proceed with no backup to restore.
     */
    private void takeBackUp(File backupDir, String engineName, boolean currentSchema)
    {

        String destname = backupDir.toString();
        String backupFile = null;
        if (currentSchema)
        {
            backupFile = "conf";
        }
        else
        {
            backupFile = "conf" + fs + engineName;
            destname = destname + fs + engineName;
        }
        File schemaFile = new File(home + fs + backupFile + fs + "DatabaseSchema.conf");
        File f = new File(destname + fs + "DatabaseSchema.conf");
        if (!schemaFile.exists())
        {
            return;
        }
        if (f.exists())
        {
            return;
        }
        new File(destname).mkdirs();
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
                buffer.append(System.getProperty("line.separator"));
            }
            reader.close();
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            writer.write(buffer.toString());
            writer.flush();
            writer.close();
        }
        catch (IOException ioe)
        {
            System.out.println("!!!!!!!!" + "Exception while taking backup of schema file");
        }

    }

    /**
     * Copies the backup made by takeBackUp back over the schema file, with the same path rules;
     * with no backup it returns and the edited file stays as it is. Errors are printed and not
     * passed on, so the calling step returns false either way.
     */
    private void revertBackUp(File backupDir, String engineName, boolean currentSchema)
    {
        String fs = File.separator;

        String destname = backupDir.toString();
        String backupFile = null;
        if (currentSchema)
        {
            backupFile = "conf";
        }
        else
        {
            backupFile = "conf" + fs + engineName;
            destname = destname + fs + engineName;
        }
        File schemaFile = new File(home + fs + backupFile + fs + "DatabaseSchema.conf");
        File f = new File(destname + fs + "DatabaseSchema.conf");
        if (!f.exists())
        {
            return;
        }

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line);
                buffer.append(System.getProperty("line.separator"));
            }
            reader.close();
            BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
            writer.write(buffer.toString());
            writer.flush();
            writer.close();
        }
        catch (IOException ioe)
        {
            System.out.println("!!!!!!!!" + "Exception while reverting to backed up schema file");
        }

    }

    /**
     * Applies the engine's MODIFIED_TABLE changes through updateSchema, with the same file choice
     * and return values as processAddedTableNodes. It has no outer catch, so a runtime exception
     * from parsing the XML or the file reaches updateChanges unwrapped.
     */
    public boolean processModifiedTables(String engineName, boolean currentSchema, File backupDir)
    {
        Hashtable tableDefns = getModifiedTables(engineName);
        String updateFile = null;
        if (currentSchema)
        {
            updateFile = "conf";
        }
        else
        {
            updateFile = "conf" + File.separator + engineName;
        }
        File schemaFile = new File(home + File.separator + updateFile + File.separator + "DatabaseSchema.conf");
        if (!schemaFile.exists())
        {
            System.out.println("!!!!!!!!" + "File does not exist : " + schemaFile.toString());
            return false;
        }
        if (tableDefns.size() == 0)
        {
            return true;
        }
        try
        {
            updateSchema(tableDefns, engineName, schemaFile);
            return true;
        }
        catch (IOException ioe)
        {
            System.out.println("!!!!!!!!" + "Exception while modifying tables in schema file " + ioe.getMessage());
            System.out.println("!!!!!!!!" + "So, reverting back to old file contents");
            revertBackUp(backupDir, engineName, currentSchema);
            return false;
        }
    }

    /**
     * Maps each MODIFIED_TABLE child's NAME to a four-element Vector that updateSchema reads by
     * position: 0 is a list of MODIFIED_COLUMNS attribute tables, 1 the ADDED_INDEX definitions, 2
     * a list of ADDED_COLUMNS attribute tables, and 3 a Hashtable from OLD_INDEX to NEW_INDEX. The
     * outer Hashtable has no defined order, so several modified tables are tried against each line
     * in whatever order its keys come out.
     */
    private Hashtable getModifiedTables(String engineName)
    {
        XMLNode engineNode = getEngineNode(engineName);
        Hashtable modifiedTableDefns = new Hashtable(1);
        if (engineNode == null)
        {
            return modifiedTableDefns;
        }
        Vector cNodes = engineNode.getChildNodes();

        for (int i = 0; i < cNodes.size(); i++)
        {
            XMLNode node = (XMLNode) cNodes.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().trim().equals("MODIFIED_TABLE"))
            {
                String tableName = (String) node.getAttribute("NAME");
                Vector mod_colns = node.getChildNodes();
                Hashtable mod_index = new Hashtable();
                Vector col_defn = new Vector(1);
                Vector index_defn = new Vector();
                Vector addedColumns = new Vector();
                Vector definitions = new Vector();
                for (int j = 0; j < mod_colns.size(); j++)
                {
                    XMLNode innerNode = (XMLNode) mod_colns.elementAt(j);
                    if (innerNode.getNodeType() == 1)
                    {
                        if (innerNode.getNodeName().trim().equals("MODIFIED_COLUMNS"))
                        {
                            // Only attributes present on the node are stored; modifySingleLine
                            // treats a missing NEWCOLNAME or NEWCOLTYPE as keeping the old name or
                            // type.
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
                        else if (innerNode.getNodeName().trim().equals("ADDED_INDEX"))
                        {
                            index_defn.addElement((String) innerNode.getAttribute("DEFINITION"));
                        }
                        else if (innerNode.getNodeName().trim().equals("MODIFIED_INDEX"))
                        {
                            mod_index.put((String) innerNode.getAttribute("OLD_INDEX"), (String) innerNode.getAttribute("NEW_INDEX"));
                        }
                        else if (innerNode.getNodeName().trim().equals("ADDED_COLUMNS"))
                        {
                            // COLINDEX is the 1-based position the new column takes among the
                            // create statement's column entries; getAddColIndexes parses it, so it
                            // must be a whole number.
                            Hashtable addedHash = new Hashtable();
                            fillAttribute(innerNode, "COLNAME", addedHash);
                            fillAttribute(innerNode, "COLTYPE", addedHash);
                            fillAttribute(innerNode, "COLINDEX", addedHash);
                            fillAttribute(innerNode, "COLCONST", addedHash);
                            addedColumns.addElement(addedHash);
                        }
                    }
                }
                // The order of these four additions fixes the positions updateSchema reads them
                // from.
                definitions.addElement(col_defn);
                definitions.addElement(index_defn);
                definitions.addElement(addedColumns);
                definitions.addElement(mod_index);
                modifiedTableDefns.put(tableName, definitions);
            }
        }
        return modifiedTableDefns;
    }

    /**
     * Copies one attribute only when present, because Hashtable.put throws NullPointerException on
     * a null value.
     */
    private void fillAttribute(XMLNode innerNode, String attribute, Hashtable modifiedHash)
    {
        if (innerNode.getAttribute(attribute) != null)
        {
            modifiedHash.put(attribute, (String) innerNode.getAttribute(attribute));
        }
    }
    /**
     * Running 1-based position of the current column entry in the create statement being
     * rewritten; updateSchema resets it to 1 for each matched table, and isInList and
     * getAddedColumn compare COLINDEX values against it.
     */
    private int columnCount = 0;

    /**
     * Copies the schema file into a buffer and, at the create table line of a modified table,
     * rewrites that table's lines up to EndCreateSchema: added columns go in at their COLINDEX
     * positions, modified columns pass through modifyLine, and new or changed indexes are placed
     * according to the engine. All other lines are copied as read, and the file is written only
     * after the whole read succeeds.
     */
    private void updateSchema(Hashtable modifiedTableDefns, String engineName, File schemaFile) throws IOException
    {
        String engineName_lowercase = engineName.toLowerCase().trim();

        BufferedReader reader = new BufferedReader(new FileReader(schemaFile));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        Vector modifiedTable = null;

        try
        {
        while ((line = reader.readLine()) != null)
        {
            if (line.trim().equals(""))
            {
                buffer.append(line);
                buffer.append(System.getProperty("line.separator"));
                continue;
            }

            Enumeration tableNames = modifiedTableDefns.keys();
            // flag ends the search once a table has matched this line, so one create line is
            // rewritten for at most one table.
            boolean flag = true;
            while (tableNames.hasMoreElements() && flag)
            {
                String str = (String) tableNames.nextElement();
                modifiedTable = null;
                Vector column_defn = null;
                Vector index_defn = null;
                Vector addedColumns = null;
                Hashtable mod_index_defn = null;
                // The substring tests filter cheaply; checkLine then requires the text before "("
                // to be exactly create, table and the name, so a table named Event is not taken
                // for a line creating EventLog.
                if ((line.trim().indexOf(str) != -1) && (line.indexOf("create") != -1) && (line.indexOf("table") != -1) && (checkLine(line, str)))
                {
                    modifiedTable = (Vector) modifiedTableDefns.get(str);
                    column_defn = (Vector) modifiedTable.elementAt(0);
                    index_defn = (Vector) modifiedTable.elementAt(1);
                    addedColumns = (Vector) modifiedTable.elementAt(2);
                    mod_index_defn = (Hashtable) modifiedTable.elementAt(3);
                    int[] colIndexes = getAddColIndexes(addedColumns);

                    flag = false;
                    buffer.append(line);
                    buffer.append(System.getProperty("line.separator"));
                    // From here the method reads lines itself; the line that stops this reading,
                    // EndCreateSchema or a later line in the index branches, is appended after the
                    // table loop.
                    line = reader.readLine();
                    columnCount = 1;

                    boolean mysqlIndexUpdated = false;

                    while ((line.trim().indexOf("EndCreateSchema")) == -1)
                    {
                        if ((line.trim().equals("")))
                        {
                            line = reader.readLine();
                            continue;
                        }

                        // For MySQL the index definitions sit inside the create statement; if any
                        // column line already contains one of the new definitions, none is added
                        // after the loop.
                        if (engineName_lowercase.equals("mysql") && !mysqlIndexUpdated && index_defn.size() > 0)
                        {
                            for (int indexNo = 0; indexNo < index_defn.size(); indexNo++)
                            {
                                if (line.indexOf((String) index_defn.elementAt(indexNo)) != -1)
                                {
                                    mysqlIndexUpdated = true;
                                    break;
                                }
                            }
                        }

                        // A line of one comma-separated piece counts as one column entry, a line
                        // of several pieces as one entry per piece; for "a int," the tokenizer
                        // drops the empty text after the comma, so the count is 1.
                        StringTokenizer stt = new StringTokenizer(line.trim(), ",");
                        int numTokens = stt.countTokens();
                        if (numTokens == 1)
                        {
                            boolean alreadyAdded = false;
                            // Writes added columns whose COLINDEX equals the current position in
                            // front of this line. With lines "a int," and "b int" and column c
                            // varchar(10) at COLINDEX 2, position 2 is reached at "b int", so "c
                            // varchar(10)," is written first, the position moves to 3, and "b int"
                            // follows as entry 4. If this line already starts with the added
                            // column's name, insertion stops, so running the upgrade again does
                            // not add it twice.
                            while ((!alreadyAdded) && isInList(colIndexes, columnCount))
                            {
                                String columnLine = getAddedColumn(addedColumns, columnCount);
                                columnLine = columnLine.trim();
                                // The added name is the text before the first space; the existing
                                // name is a quoted name with both quotes, or else the text through
                                // the first space, trimmed before the comparison.
                                String columnName = columnLine.substring(0, columnLine.indexOf(" "));
                                int index = line.trim().indexOf("\"", 1);
                                if (index == -1)
                                {
                                    index = line.trim().indexOf(" ");
                                }
                                String oriColName = line.trim().substring(0, index + 1);
                                if (columnName.trim().equals(oriColName.trim()))
                                {
                                    alreadyAdded = true;
                                }
                                if (!alreadyAdded && columnLine.trim().length() != 0)
                                {
                                    buffer.append(columnLine);
                                    buffer.append(System.getProperty("line.separator"));
                                    columnCount++;
                                }
                            }

                        }
                        else if (numTokens > 1)
                        {

                            // A line with several entries is rebuilt piece by piece into
                            // modifiedLine, with added columns placed before the piece at their
                            // position. A piece gets its comma back unless it is the last one of a
                            // line that did not end with a comma.
                            String modifiedLine = "";
                            boolean alreadyAdded = false;
                            int count = 0;
                            boolean endsWithComma = false;
                            if (line.trim().endsWith(","))
                            {
                                endsWithComma = true;
                            }
                            while (stt.hasMoreElements())
                            {
                                count++;
                                String singleToken = (String) stt.nextElement();

                                if ((count < numTokens) || endsWithComma)
                                {
                                    singleToken = singleToken.trim() + ",";
                                }

                                while ((!alreadyAdded) && isInList(colIndexes, columnCount))
                                {
                                    String columnLine = getAddedColumn(addedColumns, columnCount);
                                    columnLine = columnLine.trim();
                                    String columnName = columnLine.substring(0, columnLine.indexOf(" "));
                                    int index = singleToken.trim().indexOf("\"", 1);
                                    if (index == -1)
                                    {
                                        index = singleToken.trim().indexOf(" ");
                                    }
                                    String oriColName = singleToken.trim().substring(0, index + 1);
                                    if (columnName.trim().equals(oriColName.trim()))
                                    {
                                        alreadyAdded = true;
                                    }
                                    if (!alreadyAdded && columnLine.trim().length() != 0)
                                    {
                                        modifiedLine += columnLine;
                                        columnCount++;
                                    }
                                }
                                modifiedLine += singleToken;
                                columnCount++;

                            }
                            line = modifiedLine;
                            // Each piece already moved the position, and the increment after the
                            // line is written adds one more, so one is taken back here; a line of
                            // three pieces moves the position by exactly three.
                            columnCount--;

                        }

                        // Each modified-column entry is checked against the line, rebuilt or not.
                        // The first word is the line's column name, up to the first space or a
                        // quoted name with its quotes. An exact match rewrites the line; on a
                        // multi-piece line any occurrence of the old name also rewrites it, and
                        // modifySingleLine then changes only pieces whose own name matches.
                        for (int col = 0; col < column_defn.size(); col++)
                        {
                            Hashtable modiHash = null;
                            modiHash = (Hashtable) column_defn.elementAt(col);
                            String colName = null;
                            if (line.indexOf((String) modiHash.get("OLDCOLNAME")) != -1)
                            {
                                int index = line.trim().indexOf("\"", 1);
                                if (index == -1)
                                {
                                    index = line.trim().indexOf(" ");
                                    colName = line.trim().substring(0, index);
                                }
                                else
                                {
                                    colName = line.trim().substring(0, index + 1);
                                }
                            }

                            if (modiHash.get("OLDCOLNAME") != null && colName != null && colName.equals((String) modiHash.get("OLDCOLNAME")))
                            {
                                line = modifyLine(line, modiHash);
                            }
                            else if ((numTokens > 1) && modiHash.get("OLDCOLNAME") != null && (line.indexOf((String) modiHash.get("OLDCOLNAME"))) != -1)
                            {
                                line = modifyLine(line, modiHash);
                            }
                        }
                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));
                        line = reader.readLine();
                        columnCount++;
                    }

                    // columns to be appended after the last existing column
                    if (isInList(colIndexes, columnCount))
                    {
                        // After the loop the position is one past the last entry. To append there,
                        // the character before the final line separator, normally the closing ")",
                        // is cut and replaced by a comma. For a buffer ending "b int)" and a new
                        // column c, the result is "b int,", "c varchar(10)," and then the last
                        // comma is cut and ")" put back, leaving "c varchar(10))".
                        buffer.delete((buffer.length() - ((System.getProperty("line.separator")).length() + 1)), (buffer.length()));
                        buffer.append(",");
                        buffer.append(System.getProperty("line.separator"));
                        // Added columns are appended at consecutive positions only; a gap in the
                        // COLINDEX values ends the appending at the gap.
                        while (isInList(colIndexes, columnCount))
                        {
                            String columnLine = getAddedColumn(addedColumns, columnCount);
                            if (columnLine.trim().length() != 0)
                            {
                                buffer.append(columnLine);
                                buffer.append(System.getProperty("line.separator"));
                                columnCount++;
                            }

                        }
                        buffer.delete((buffer.length() - ((System.getProperty("line.separator")).length() + 1)), (buffer.length()));
                        buffer.append(")");
                        buffer.append(System.getProperty("line.separator"));

                    }

                    // MySQL indexes not yet present go inside the statement: the final ")" becomes
                    // a comma, each definition follows on its own line, and the last one is closed
                    // with ")".
                    if (engineName_lowercase.equals("mysql") && !mysqlIndexUpdated && index_defn.size() > 0)
                    {
                        buffer.delete((buffer.length() - ((System.getProperty("line.separator")).length() + 1)), (buffer.length()));
                        buffer.append(",");
                        buffer.append(System.getProperty("line.separator"));


                        for (int index_no = 0; index_no < index_defn.size(); index_no++)
                        {
                            buffer.append((String) index_defn.elementAt(index_no));
                            if (index_no == (index_defn.size() - 1))
                            {
                                buffer.append(")");
                            }
                            else
                            {
                                buffer.append(",");
                            }
                            buffer.append(System.getProperty("line.separator"));
                        }
                    }
                    else if (index_defn.size() > 0 && (engineName_lowercase.equals("oracle") || engineName_lowercase.equals("mssql") || engineName_lowercase.equals("solid") || engineName_lowercase.equals("sybase") || engineName_lowercase.equals("timesten") || engineName_lowercase.equals("informix") || engineName_lowercase.equals("postgresql")))
                    {
                        // For these engines the EndCreateSchema line is written here. The lines up
                        // to the next BeginCreateSchema or EndModules line are held back, so that a new BeginIndex
                        // block can be placed in front of them.
                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));

                        line = reader.readLine();
                        StringBuffer indexBuffer = new StringBuffer();
                        // indexUpdated records whether the held lines already contain any new
                        // index definition; a single match means none of them is added.
                        boolean indexUpdated = false;

                        // Reading needs a later BeginCreateSchema or EndModules line; that line
                        // stays in line and is appended by the outer loop after the block.
                        while ((line.trim().indexOf("BeginCreateSchema")) == -1 && !line.trim().startsWith("EndModules"))
                        {
                            if (!indexUpdated)
                            {
                                for (int index_no = 0; index_no < index_defn.size(); index_no++)
                                {
                                    if (line.indexOf((String) index_defn.elementAt(index_no)) != -1)
                                    {

                                        indexUpdated = true;
                                        break;
                                    }
                                }
                            }
                            indexBuffer.append(line);
                            indexBuffer.append(System.getProperty("line.separator"));
                            line = reader.readLine();
                        }
                        if (indexUpdated)
                        {
                            buffer.append(indexBuffer.toString());
                        }
                        else
                        {
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append("BeginIndex");
                            buffer.append(System.getProperty("line.separator"));
                            for (int index_no = 0; index_no < index_defn.size(); index_no++)
                            {
                                buffer.append((String) index_defn.elementAt(index_no));
                                buffer.append(System.getProperty("line.separator"));
                            }
                            buffer.append("EndIndex");
                            buffer.append(System.getProperty("line.separator"));
                            buffer.append(indexBuffer.toString());
                        }

                    }
                    else if (mod_index_defn.size() > 0 && (engineName_lowercase.equals("oracle") || engineName_lowercase.equals("mssql") || engineName_lowercase.equals("solid") || engineName_lowercase.equals("sybase") || engineName_lowercase.equals("timesten") || engineName_lowercase.equals("informix") || engineName_lowercase.equals("firebird")))
                    {
                        // Reached only when the branches above did not run; its engine list
                        // includes Firebird and leaves out PostgreSQL and MySQL. The old index
                        // strings are copied into a Vector so the loop can walk them by position
                        // while removing pairs already used.
                        Enumeration en = mod_index_defn.keys();
                        Vector old_index_vec = new Vector();
                        while (en.hasMoreElements())
                        {
                            old_index_vec.addElement(en.nextElement());
                        }

                        buffer.append(line);
                        buffer.append(System.getProperty("line.separator"));

                        line = reader.readLine();
                        // Blank lines after EndCreateSchema are dropped; this loop leaves line at
                        // the first non-blank line.
                        while (line == null || (line.equals("")))
                        {
                            line = reader.readLine();
                            if (line == null || (line.equals("")))
                            {
                                continue;
                            }
                            else
                            {
                                break;
                            }
                        }

                        StringBuffer indexBuffer = new StringBuffer();
                        boolean indexUpdated = false;
                        while ((line.trim().indexOf("BeginCreateSchema")) == -1 && !line.trim().startsWith("EndModules"))
                        {
                            // replace an old index definition by its new one
                            for (int index_no = 0; index_no < (mod_index_defn.size()); index_no++)
                            {
                                String old_index = (String) old_index_vec.elementAt(index_no);
                                if (line.indexOf(old_index) != -1)
                                {
                                    line = (String) mod_index_defn.get(old_index);
                                    // Each pair is used once: removing it stops a later line with
                                    // the same old text from being replaced again, and removing
                                    // from both the Vector and the Hashtable keeps their sizes
                                    // equal for the loop bound.
                                    mod_index_defn.remove(old_index);
                                    old_index_vec.removeElementAt(index_no);
                                    indexUpdated = true;
                                    break;
                                }
                            }
                            // Once every old index is replaced the scan stops; line then holds the
                            // last new definition, which the outer loop appends, and the rest of
                            // the file is copied as usual.
                            if (indexUpdated && (mod_index_defn.size() == 0))
                            {
                                break;
                            }
                            indexBuffer.append(line);
                            indexBuffer.append(System.getProperty("line.separator"));
                            line = reader.readLine();
                            // Blank lines inside the held stretch are skipped and not kept.
                            while (line == null || (line.equals("")))
                            {
                                line = reader.readLine();
                                if (line == null || (line.equals("")))
                                {
                                    continue;
                                }
                                else
                                {
                                    break;
                                }
                            }
                            // The stretch also ends at an EndModules line naming these databases
                            // even when it does not start the line.
                            if (line.indexOf("EndModules TopoDB-MapDB-EventDB-AlertDB-PollDB-PolicyDB-USERSTORAGEDB") != -1)
                            {
                                break;
                            }
                        }
                        buffer.append(indexBuffer.toString());

                    }
                }
            }

            // Appends the line that ended the search: the line itself when no table matched, or
            // the line left over after a rewritten table.
            buffer.append(line);
            buffer.append(System.getProperty("line.separator"));
        }
        }
        finally
        {
            reader.close();
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(schemaFile));
        writer.write(buffer.toString());
        writer.flush();
        writer.close();
    }

    /**
     * True only when the text before the first "(" has exactly three tokens, create, table and the
     * trimmed table name, compared case-sensitively. "create table Alert (" and "create table
     * Alert(" match Alert, while "CREATE TABLE Alert (" and "create table if not exists Alert" do
     * not.
     */
    private boolean checkLine(String line, String tableName)
    {
        int index = line.indexOf("(");
        if (index != -1)
        {
            line = line.substring(0, index);
        }
        StringTokenizer tok = new StringTokenizer(line.trim());
        int count = tok.countTokens();
        if (count == 3 && tok.nextToken().trim().equals("create") && tok.nextToken().trim().equals("table") && tok.nextToken().trim().equals(tableName.trim()))
        {
            return true;
        }
        return false;
    }

    /**
     * Parses each added column's COLINDEX into an array in list order; a missing or non-numeric
     * value makes Integer.parseInt throw. A null list gives an empty array, for which isInList
     * always answers false.
     */
    private int[] getAddColIndexes(Vector addedColumns)
    {
        if (addedColumns == null)
        {
            return new int[0];
        }
        int size = addedColumns.size();
        int[] colIndex = new int[size];

        for (int i = 0; i < size; i++)
        {
            Hashtable colHash = (Hashtable) addedColumns.elementAt(i);
            String index = (String) colHash.get("COLINDEX");
            colIndex[i] = Integer.parseInt(index);

        }
        return colIndex;
    }

    /**
     * Linear membership test of a position against the parsed COLINDEX values; repeated values
     * make no difference since only presence counts.
     */
    private boolean isInList(int[] colIndexes, int columnCount)
    {
        if (colIndexes == null || colIndexes.length == 0)
        {
            return false;
        }
        int size = colIndexes.length;

        for (int i = 0; i < size; i++)
        {

            if (colIndexes[i] == columnCount)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the line for the first added column whose COLINDEX equals the position: name, type
     * and the optional COLCONST separated by spaces, ending with a comma. COLNAME c, COLTYPE
     * varchar(10) and COLCONST NOT NULL give "c varchar(10) NOT NULL,". Returns an empty string
     * when no column has that position.
     */
    private String getAddedColumn(Vector addedColumns, int columnCount)
    {
        if (addedColumns == null)
        {
            return "";
        }
        int size = addedColumns.size();
        for (int i = 0; i < size; i++)
        {
            Hashtable colHash = (Hashtable) addedColumns.elementAt(i);
            String colIndex = (String) colHash.get("COLINDEX");
            int index = Integer.parseInt(colIndex);
            if (index == columnCount)
            {

                String colName = (String) colHash.get("COLNAME");
                String colType = (String) colHash.get("COLTYPE");
                String colConst = (String) colHash.get("COLCONST");
                String line = colName + " " + colType;
                if (colConst != null)
                {
                    line += " " + colConst;
                }
                line += ",";
                return line;
            }
        }
        return "";
    }

    /**
     * Applies one modified-column entry to a column line. A line with commas is split into pieces,
     * each passed to modifySingleLine and rejoined with commas, keeping a trailing comma. A line
     * without commas is changed only when it ends with ")", the statement's last column, whose ")"
     * is cut off and put back afterwards; any other line comes back trimmed and unchanged.
     */
    private String modifyLine(String line, Hashtable constraint)
    {
        String finalLine = "";
        line = line.trim();
        if (line.indexOf(",") != -1)
        {
            boolean endswith_coma = false;

            if (line.endsWith(","))
            {
                endswith_coma = true;
            }
            StringTokenizer st = new StringTokenizer(line, ",");

            while (st.hasMoreElements())
            {
                String str = (String) st.nextElement();
                str = str.trim();
                finalLine += modifySingleLine(str, constraint);
                if (st.hasMoreElements())
                {
                    finalLine += ",";
                }
            }
            if (endswith_coma)
            {
                finalLine += ",";
            }
        }
        else if (line.endsWith(")"))
        {
            finalLine = modifySingleLine(line.substring(0, (line.length() - 1)), constraint) + ")";
        }
        else
        {
            finalLine = line;
        }
        return finalLine;
    }

    /**
     * Rewrites one "name type constraint" piece for a MODIFIED_COLUMNS entry. Pieces starting with
     * PRIMARY or index, or not containing the old name, come back unchanged. The name is the first
     * word, or a quoted name with its quotes, so OLDCOLNAME must be written the same way to match.
     */
    private String modifySingleLine(String singleLine, Hashtable constraint)
    {
        String oldColName = null;
        String newColName = null;
        String oldColType = null;
        String newColType = null;
        String oldColIndex = null;
        String newColIndex = null;
        String constraintAdded = null;
        String constraintRemoved = null;

        if (constraint.get("OLDCOLNAME") != null)
        {
            oldColName = (String) constraint.get("OLDCOLNAME");
        }
        if (constraint.get("NEWCOLNAME") != null)
        {
            newColName = (String) constraint.get("NEWCOLNAME");
        }
        if (constraint.get("OLDCOLTYPE") != null)
        {
            oldColType = (String) constraint.get("OLDCOLTYPE");
        }
        if (constraint.get("NEWCOLTYPE") != null)
        {
            newColType = (String) constraint.get("NEWCOLTYPE");
        }
        if (constraint.get("OLDCOLINDEX") != null)
        {
            oldColIndex = (String) constraint.get("OLDCOLINDEX");
        }
        if (constraint.get("NEWCOLINDEX") != null)
        {
            newColIndex = (String) constraint.get("NEWCOLINDEX");
        }
        if (constraint.get("CONSTRAINTADDED") != null)
        {
            constraintAdded = (String) constraint.get("CONSTRAINTADDED");
        }
        if (constraint.get("CONSTRAINTREMOVED") != null)
        {
            constraintRemoved = (String) constraint.get("CONSTRAINTREMOVED");
        }

        String finalLine = "";
        if (singleLine.indexOf(oldColName) != -1 && !singleLine.startsWith("PRIMARY") && !singleLine.startsWith("index"))
        {

            String oldColName1 = null;
            // A leading quote makes the name end at the next quote: for a name written in double
            // quotes as a, followed by int, the closing quote is at index 2, so the name keeps
            // both quotes and the rest is int.
            int index = singleLine.trim().indexOf("\"", 1);
            if (index == -1)
            {
                index = singleLine.trim().indexOf(" ");
                oldColName1 = singleLine.trim().substring(0, index);
            }
            else
            {
                oldColName1 = singleLine.trim().substring(0, index + 1);
            }
            singleLine = singleLine.substring(index + 1);
            singleLine = singleLine.trim();
            if (oldColName != null && oldColName1 != null && (oldColName.trim().equals(oldColName1.trim())))
            {
                if (newColName != null)
                {
                    finalLine = newColName;
                }
                else
                {
                    finalLine = oldColName;
                }
                finalLine = finalLine.trim();
                // For "a int NOT NULL" with OLDCOLNAME a, NEWCOLNAME b, OLDCOLTYPE int and
                // NEWCOLTYPE bigint, the rest "int NOT NULL" starts with the old type, the old
                // constraint is "NOT NULL", and with no constraint keys the result is "b bigint
                // NOT NULL". When the rest does not start with OLDCOLTYPE, or none is given, the
                // whole rest is kept after the name.
                if (oldColType != null && singleLine.startsWith(oldColType.trim()))
                {
                    String oldConstraint = singleLine.substring(oldColType.trim().length());
                    oldConstraint = oldConstraint.trim();
                    if (newColType != null)
                    {
                        finalLine += " " + newColType;
                    }
                    else
                    {
                        finalLine += " " + oldColType;
                    }
                    finalLine = finalLine.trim();

                    // The old constraint is dropped when it equals CONSTRAINTREMOVED,
                    // CONSTRAINTADDED is appended unless the old constraint already contains it,
                    // and with neither key the old constraint stays. In the example,
                    // CONSTRAINTADDED UNIQUE gives "b bigint NOT NULL UNIQUE" and
                    // CONSTRAINTREMOVED NOT NULL gives "b bigint". An empty old constraint leaves
                    // a trailing space that the final trim removes.
                    if (constraintAdded == null && oldConstraint != null && constraintRemoved != null && !oldConstraint.equals(constraintRemoved))
                    {

                        finalLine += " " + oldConstraint;
                    }
                    if (constraintAdded != null)
                    {
                        if (oldConstraint != null && !oldConstraint.equals(constraintRemoved))
                        {
                            if (oldConstraint.indexOf(constraintAdded) != -1)
                            {
                                finalLine += " " + oldConstraint;
                            }
                            else
                            {
                                finalLine += " " + oldConstraint + " " + constraintAdded;
                            }
                        }
                        else
                        {
                            finalLine += " " + constraintAdded;
                        }
                    }
                    else if (oldConstraint != null && constraintRemoved == null)
                    {
                        finalLine += " " + oldConstraint;
                    }
                }
                else
                {
                    finalLine += " " + singleLine;
                }

            }
            else
            {
                // A first word other than the old name keeps that name and the rest, joined by a
                // single space.
                finalLine = oldColName1 + " " + singleLine;
            }
            finalLine = finalLine.trim();
        }
        else
        {
            finalLine = singleLine;
        }
        return finalLine;
    }
    
    /**
     * Applies the COMMON_TO_ALL rules to one file: for each APPEND child, every line starting with
     * its startingWord that does not yet contain its value gets the value added at the end.
     * Because of the contains test a second run adds nothing. A missing file is skipped, the file
     * is rewritten even when no line changed, and any error becomes ConfUpgradeException.
     */
    private void processCommonNodes(File file) throws ConfUpgradeException{
        
        if(!file.exists()) {
            return;
        }
        try {
            Vector totalLines = ConfChangeUtil.getLinesInVector(file);
            int size = totalLines.size();
            Vector cNodes = rootNode.getChildNodes();
            XMLNode node = null;
            for (int i = 0; i < cNodes.size(); i++)
            {
                node = (XMLNode) cNodes.elementAt(i);
                if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("COMMON_TO_ALL"))
                {
                    Vector children = node.getChildNodes();
                    for(int j=0;j<children.size();j++) {
                        XMLNode childNode = (XMLNode)children.elementAt(j);
                        if(childNode.getNodeType() == 1 && childNode.getNodeName().equalsIgnoreCase("APPEND")) {
                            String startingWord = (String)childNode.getAttribute("startingWord");
                            String givenValue = (String)childNode.getAttribute("value");

                            for(int k=0;k<size;k++) {
                                String line = (String)totalLines.elementAt(k);
                                if(line.startsWith(startingWord) && line.indexOf(givenValue) <0) {
                                // Removing and re-inserting at k keeps the Vector's size, so the
                                // size read before the loops stays valid.
                                String temp = (String)totalLines.remove(k);
                                temp = temp+givenValue;
                                totalLines.add(k,temp);
                                }
                            }
                        }
                    }
                }
            }
            writeFile(totalLines,file);
        }
        catch(Exception e) {
            throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] " + e);
        }
    }
    /**
     * Writes each element followed by the platform newline, replacing the file. Errors are printed
     * and not passed on, so callers such as deleteTables return normally after a failed write; if
     * the writer never opened, the close in finally fails and that failure is ignored too.
     */
    private void writeFile(Vector to,File file) {
        BufferedWriter writer = null;
        try {
             writer = new BufferedWriter(new FileWriter(file));
            
            for(int i=0;i<to.size();i++) {
                writer.write((String)to.elementAt(i));
                writer.newLine();
            }
            writer.flush();
            
        }
        catch(Exception ee) {
            ee.printStackTrace();
        }
        finally {
            try {
                writer.close();
            }
            catch(Exception ee)
            {}
        }
    }

    /**
     * Starts one upgrade run. It records the conf home, locates the change XML from the schemapath
     * and schemafile attributes, falling back to conf/SchemaChanges.xml under the product home,
     * and parses it into rootNode for all later steps. When both homes are the same string,
     * conf/DatabaseSchema.conf is upgraded for the engine its "#Schema for" line names; afterwards
     * each engine folder under conf holding a DatabaseSchema.conf is upgraded. The first failing
     * step ends the run with false.
     */
    public boolean updateChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException
    {
        boolean updationStatus = true;
        home = productConfHome.toString();
        String schemaHome = productHome.toString();
        schemaFile = node.getAttribute("schemafile");
        String schPath = node.getAttribute("schemapath");
        // The given backupDir is replaced by its conf subfolder, so takeBackUp and revertBackUp
        // both work below it.
        backupDir = new File(backupDir.toString() + File.separator + "conf");
        if (!backupDir.exists())
        {
            backupDir.mkdirs();
        }
        if (schemaFile != null && schPath != null)
        {
            xmlFile = new File(schemaHome + fs + schPath + fs + schemaFile);
        }
        else
        {
            xmlFile = new File(schemaHome + fs + "conf" + fs + "SchemaChanges.xml");
        }
        reader = new XMLDataReader(xmlFile.toString(), false);
        rootNode = reader.getRootNode();
        String DB[] =
        {
            "Oracle", "MySQL", "MSSQL", "solid", "sybase", "TimesTen", "Informix", "Firebird", "postgresql"
        };

        // Plain string comparison; two different spellings of the same folder skip the top-level
        // file.
        if (this.home.equals(schemaHome))
        {
            try
            {
                String currentEngineName = getCurrentSchemaType();
                if (currentEngineName == null)
                {
                    System.err.println("Schema type not found in DatabaseSchema.conf");
                    updationStatus = false;
                    return updationStatus;
                }
                // The name read from the file is mapped, ignoring case, to the spelling in DB, and
                // a name not in the list is used as read. On this path the spelling reaches only
                // printed messages, since the file path does not use it and getEngineNode and
                // updateSchema compare without case.
                if (currentEngineName.trim().equalsIgnoreCase("ORACLE"))
                {
                    currentEngineName = DB[0];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("MYSQL"))
                {
                    currentEngineName = DB[1];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("MSSQL"))
                {
                    currentEngineName = DB[2];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("SOLID"))
                {
                    currentEngineName = DB[3];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("SYBASE"))
                {
                    currentEngineName = DB[4];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("TIMESTEN"))
                {
                    currentEngineName = DB[5];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("INFORMIX"))
                {
                    currentEngineName = DB[6];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("FIREBIRD"))
                {
                    currentEngineName = DB[7];
                }
                else if (currentEngineName.trim().equalsIgnoreCase("POSTGRESQL"))
                {
                    currentEngineName = DB[8];
                }
                // The backup is taken before processCommonNodes, whose rewrite has no restore of
                // its own; when a later step restores the backup after an IOException, the common
                // appends are undone as well.
                takeBackUp(backupDir, currentEngineName, true);
                String file = productConfHome + fs + "conf" + fs + "DatabaseSchema.conf";
                processCommonNodes(new File(file));
                if (!processAddedTableNodes(currentEngineName, true, backupDir)
                        || !processModifiedTables(currentEngineName, true, backupDir)
                        || !processDeletedTables(currentEngineName, true, backupDir)
                        || !processForeignContraints(currentEngineName, true, backupDir)
                        || !processComments(currentEngineName, true, backupDir))
                {
                    updationStatus = false;
                    return updationStatus;
                }
            }
            catch (IOException ex)
            {
                System.err.println(ex.getMessage());
                updationStatus = false;

                return updationStatus;
            }


        }
        // Runs for each engine folder whether or not the top-level file was processed. The folder
        // name serves as the engine name, so a folder without a matching XML node gets only the
        // COMMON_TO_ALL appends, and every other step returns true.
        for (int i = 0; i < DB.length; i++)
        {
            String file = productConfHome + fs + "conf" + fs + DB[i] + fs + "DatabaseSchema.conf";
            if (new File(file).exists())
            {
                takeBackUp(backupDir, DB[i], false);
                processCommonNodes(new File(file));
                if (!processAddedTableNodes(DB[i], false, backupDir)
                        || !processModifiedTables(DB[i], false, backupDir)
                        || !processDeletedTables(DB[i], false, backupDir)
                        || !processForeignContraints(DB[i], false, backupDir)
                        || !processComments(DB[i], false, backupDir))                        
                {
                    updationStatus = false;
                    return updationStatus;
                }
            }
        }
        return updationStatus;
    }

    public static void main(String[] args)
    {
        new SchemaChanges();
    }
    
    /**
     * Reads the file into lines, removes each named table's create and drop blocks and each named
     * index, then writes the lines back; an empty file is left untouched. Read errors reach the
     * caller, which restores the backup, while write errors are only printed by writeFile.
     */
    public void deleteTables(Vector tableNames,Vector indexNames, File file) throws IOException
    {
        Vector fileVector = readFile(file);
        if(fileVector.size()==0) {
            return;
        }
        
        removeTable(fileVector,tableNames);
        removeIndex(fileVector,indexNames);
        writeFile(fileVector,file);
    }


    /**
     * Returns the file's lines without line endings; a read IOException is passed on, and a failed
     * close, including when the file never opened, is ignored.
     */
    private Vector readFile(File file) throws IOException
    {
        BufferedReader bReader=null;
        Vector fileVector=new Vector();
        String textLine=null;
        try
        {
            bReader = new BufferedReader(new FileReader(file));
            while ((textLine=bReader.readLine())!=null)
            {
                fileVector.addElement(textLine);
            }
        }
        finally
        {
            try {
                bReader.close();
            }
            catch (Exception ee){}
        }
        return fileVector;
        
    }
     
    /**
     * For each table, removes the lines from the one above its create table line through the next
     * EndCreateSchema, then from the one above its drop table line through the next EndDropSchema.
     * The drop search runs on the list after the create block is gone. A table whose create line
     * is not found keeps its drop block, because the loop moves on before searching for it.
     */
    private void removeTable(Vector fileVector,Vector tableNames)
    {
        for(int i=0;i<tableNames.size();i++)
        {
            String tableName = (String) tableNames.elementAt(i);
            int createTableStartIndex = identifyTableStart(fileVector,tableName);
            if(createTableStartIndex==-1)
            {
                System.out.println(" CREATE TABLE "+tableName+" not found ============");
                continue;
            }
            int createTableEndIndex = identifyTableEnd(fileVector,createTableStartIndex);
            // With no EndCreateSchema after the start the end is -1 and removeElements removes
            // nothing.
            removeElements(fileVector,createTableStartIndex,createTableEndIndex);


            int dropTableStartIndex = identifyDropStart(fileVector,tableName);
            if (dropTableStartIndex==-1)
            {
                System.out.println(" DROP TABLE "+tableName+" not found =============");
                continue;
            }
            int dropTableEndIndex = identifyDropEnd(fileVector,dropTableStartIndex);
            removeElements(fileVector,dropTableStartIndex,dropTableEndIndex);
        }
    }
    
     /**
      * Removes each named index. For a block BeginIndex, I1, I2, EndIndex, removing I2 finds the
      * start at the I1 line and the end at EndIndex, so only the I2 line goes; removing I1 finds
      * BeginIndex as start but the end is three lines on, so only I1's line goes. A block of
      * BeginIndex, one statement and EndIndex is removed whole.
      */
     private void removeIndex(Vector fileVector,Vector indexNames)
     {
         for(int i=0;i<indexNames.size();i++)
         {
             String indexName = (String)indexNames.elementAt(i);
             int indexStart=identifyIndexStart(fileVector,indexName);
             if(indexStart==-1)
             {
                 System.out.println(" CREATE INDEX "+indexName+" not found ============");
                 continue;
             }
             int indexEnd = identifyIndexEnd(fileVector,indexStart);
             // The whole block goes only when the index is its one statement. Otherwise only the
             // index's own line goes, and the other indexes and the block's markers stay.
             if(indexEnd!=indexStart+2 || !partOf("BeginIndex",(String)fileVector.elementAt(indexStart)))
             {
                 indexStart++;
                 indexEnd=indexStart;
             }
             removeElements(fileVector,indexStart,indexEnd);
         }
     }
     
     // returns the index of the line before the statement, i.e. its Begin marker
     private int identifyTableStart(Vector fileVector,String tableName)
     {
         // Matches the first line whose whitespace-separated words include create, table and the
         // table name, alone or followed directly by "(", all case-sensitive and in any order;
         // "create table Alert (" and "create table Alert(" both match Alert. A match on the first
         // line of the file gives -1, the same as no match.
         for(int i=0;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);
             Vector words = new Vector();
             StringTokenizer tokenizer = new StringTokenizer(textLine);
             while(tokenizer.hasMoreTokens())
             {
                 String word = tokenizer.nextToken();
                 words.addElement(word);
             }
             if((words.contains(tableName)||words.contains(tableName+"(")) && words.contains("create")&& words.contains("table"))
             {
                 return i-1;
             }
         }
         return -1;
     }
     
     /**
      * Returns the first line at or after startIndex containing EndCreateSchema anywhere in it, or
      * -1.
      */
     private int identifyTableEnd(Vector fileVector, int startIndex)
     {
         for(int i=startIndex;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);
             
             if(partOf("EndCreateSchema",textLine))
             {
                 return i;
             }
         }
         return -1;
     }
     
     /**
      * Works like identifyTableStart with the words drop, table and the exact name, so "drop table
      * Alert" matches but "drop table Alert;" does not. The line returned is the one above, which
      * is BeginDropSchema in blocks written by updateChangesInSchema.
      */
     private int identifyDropStart(Vector fileVector, String tableName)
     {
         for(int i=0;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);
             Vector words = new Vector();
             StringTokenizer tokenizer = new StringTokenizer(textLine);
             while(tokenizer.hasMoreTokens())
             {
                 String word = tokenizer.nextToken();
                 words.addElement(word);
             }
             if(words.contains(tableName) && words.contains("drop")&& words.contains("table"))
             {
                 return i-1;
             }
         }
         return -1;
     }
     
     /**
      * Returns the first line at or after startIndex containing EndDropSchema, or -1.
      */
     private int identifyDropEnd(Vector fileVector, int startIndex)
     {
         for(int i=startIndex;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);

             if(partOf("EndDropSchema",textLine))
             {
                 return i;
             }
         }
         return -1;
     }
     
     /**
      * Matches the first line holding the index name as a whole word, plus create or alter and one
      * of index, constraint or key, each only in all-lower or all-upper case; this covers "create
      * index I1 on T(a)" and "alter table T add constraint I1 ...". Returns the line above the
      * match, or -1.
      */
     private int identifyIndexStart(Vector fileVector,String indexName)
     {
         for(int i=0;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);
             Vector words = new Vector();
             StringTokenizer tokenizer = new StringTokenizer(textLine);
             while(tokenizer.hasMoreTokens())
             {
                 String word = tokenizer.nextToken();
                 words.addElement(word);
             }
             if((words.contains(indexName) && (words.contains("create") || words.contains("CREATE") || words.contains("alter") || words.contains("ALTER")) && (words.contains("index") || words.contains("INDEX") || words.contains("constraint") || words.contains("CONSTRAINT") || words.contains("KEY") || words.contains("key"))))
             {
                 // This is the Begin line only when the index is first in its block.
                 return i-1;
             }
         }
         return -1;
     }
     
     /**
      * Returns the first line at or after startIndex containing EndIndex, or -1; with -1 the end
      * is not start plus 2, so removeIndex removes only the statement line.
      */
     private int identifyIndexEnd(Vector fileVector,int startIndex)
     {
         for(int i=startIndex;i<fileVector.size();i++)
         {
             String textLine = (String)fileVector.elementAt(i);
             if(partOf("EndIndex",textLine))
             {
                 return i;
             }
         }
         return -1;
     }
     
      /**
       * Substring test, so "EndIndex" also matches inside a longer line.
       */
      private boolean partOf(String child,String parent)
    {
        int result = parent.indexOf(child);
        if(result !=-1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
     
     /**
      * Removes the inclusive range by deleting at startIndex end-start+1 times, since each removal
      * shifts the next line into that slot; start 5 and end 7 removes the lines that were at 5, 6
      * and 7. An end below start removes nothing.
      */
     private void removeElements(Vector fileVector,int startIndex,int endIndex)
     {
         for(int i=startIndex;i<=endIndex;i++)
         {
             fileVector.removeElementAt(startIndex);
         }
     } 
     
     /**
      * Inserts the engine's ADD_FOREIGN_CONSTRAINT statements before EndModules in constraint
      * mode, so a statement whose table, operation and constraint key is already in the file is
      * left out. File choice, return values and backup restore are as in processAddedTableNodes.
      */
     private boolean processForeignContraints(String engineName, boolean currentSchema, File backupDir) throws ConfUpgradeException
     {    
       try {
         LinkedHashMap<String, Vector<String>> foreignConstDefns = getForeignContraints(engineName);
        String updateFile = null;
        if (currentSchema)
        {
            updateFile = "conf";
        }
        else
        {
            updateFile = "conf" + File.separator + engineName;
        }
        File schemaFile = new File(home + File.separator + updateFile + File.separator + "DatabaseSchema.conf");
        if (!schemaFile.exists())
        {
            System.out.println("!!!!!!!!" + "File does not exist : " + schemaFile.toString());
            return false;
        }
        if (foreignConstDefns.size() == 0)
        {
            return true;
        }
        try
        {
            updateChangesInSchema(engineName, foreignConstDefns, schemaFile, false);            
            return true;
        }
        catch (IOException ioe)
        {
            System.out.println("!!!!!!!!" + "Exception while adding foreign constraints in schema file " + ioe.getMessage());
            System.out.println("!!!!!!!!" + "So, reverting back to old file contents");
            revertBackUp(backupDir, engineName, currentSchema);
            return false;
        }
        }
       catch(Exception e) {
           throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] " + e);
       }
    }
     
     /**
      * Maps each ADD_FOREIGN_CONSTRAINT child's TABLE_NAME to the DEFINITION of each of its type-1
      * children, in XML order. There is no create table entry, so updateChangesInSchema writes
      * only a BeginIndex block for it; a repeated TABLE_NAME replaces the earlier list.
      */
     private LinkedHashMap<String, Vector<String>> getForeignContraints(String engineName)
    {
        String operationType = "ADD_FOREIGN_CONSTRAINT";
        XMLNode engineNode = getEngineNode(engineName);
        LinkedHashMap<String, Vector<String>> tableDefns = new LinkedHashMap<String, Vector<String>>(1);
        if (engineNode == null)
        {
            return tableDefns;
        }
        Vector cNodes = engineNode.getChildNodes();

        for (int i = 0; i < cNodes.size(); i++)
        {
            XMLNode node = (XMLNode) cNodes.elementAt(i);
            if (node.getNodeType() == 1 && node.getNodeName().trim().equals(operationType))
            {
                 String tableName = (String) node.getAttribute("TABLE_NAME");
                 Vector<String> definitions = new Vector<String>(1);
                 Vector indexNodes = node.getChildNodes();
                for (int j = 0; j < indexNodes.size(); j++)
                {
                    XMLNode index = (XMLNode) indexNodes.elementAt(j);
                    if (index.getNodeType() == 1)
                    {
                        String indexDefn = (String) index.getAttribute("DEFINITION");
                        definitions.addElement(indexDefn);
                    }
                }
                tableDefns.put(tableName, definitions);
            }
        }
        return tableDefns;
    }
      /**
       * Inserts the engine's COMMENT blocks just before the first line containing EndModules,
       * skipping a block already in the file. Returns false for a missing file or any error and
       * true otherwise; the file is rewritten only when at least one block was inserted. A file
       * with no EndModules line, or with it on the first line, is left alone.
       */
      public boolean processComments(String engineName, boolean currentSchema,File backupDir) {    
        String updateFile = null;
        if (currentSchema)
        {
            updateFile = "conf";
        }
        else
        {
            updateFile = "conf" + File.separator + engineName;
        }
        File schemaFile = new File(home + File.separator + updateFile + File.separator + "DatabaseSchema.conf");
        if (!schemaFile.exists())
        {
            System.out.println("!!!!!!!!" + "File does not exist : " + schemaFile.toString());
            return false;
        }
        try {
            Vector fileVector = readFile(schemaFile);
            int last = 0;
            for(int i=0;i<fileVector.size();i++) {
                String lineFromFile = (String)fileVector.elementAt(i);
                if(lineFromFile.contains("EndModules")) {
                    last = i;
                    break;
                }
            }
            if(last > 0) {
                XMLNode engineNode = getEngineNode(engineName);
                // An engine with no node in the XML has no comments to add.
                if (engineNode == null)
                {
                    return true;
                }
                Vector cNodes = engineNode.getChildNodes();
                ArrayList<String> commentLines = new ArrayList<String>();
                boolean firstTimeEntry = true;
                boolean isCommentNodePresent = false;
                for (int i = 0; i < cNodes.size(); i++)
                {
                    XMLNode node = (XMLNode) cNodes.elementAt(i);
                    // Children here are not filtered by type, only by a non-null name equal to
                    // COMMENT; each child of a COMMENT node gives one line through its DEFINITION
                    // attribute, and firstTimeEntry true means the block has not been found yet.
                    if (node.getNodeName() != null && node.getNodeName().trim().equals("COMMENT"))
                    {
                        firstTimeEntry = true;
                        commentLines = new ArrayList<String>();
                        Vector indexNodes = node.getChildNodes();
                        for (int j = 0; j < indexNodes.size(); j++)
                        {
                            XMLNode index = (XMLNode) indexNodes.elementAt(j);
                            commentLines.add((String) index.getAttribute("DEFINITION"));
                        }
                        // the comment block is added only if the file does not contain it yet
                        for (int k = 0; k < fileVector.size(); k++) {
                        if((fileVector.elementAt(k) != null) && !(((String)fileVector.elementAt(k)).trim().equals("")) && firstTimeEntry){
                                    int count=0;
                                    // From a file line equal to the block's first line, each block
                                    // line is compared with the line at k plus the number matched
                                    // so far, and reaching the block size marks the block present.
                                    // Reading past the end of the file throws
                                    // ArrayIndexOutOfBoundsException from elementAt, which is also
                                    // taken as present.
                                    if(commentLines.get(0).equals(fileVector.elementAt(k))){
                                        for (String line : commentLines) {
                                            try{
                                            if(line.equals(fileVector.elementAt(k+count))){
                                                count++;
                                            }
                                            if(count==commentLines.size())
                                            {
                                                firstTimeEntry=false;
                                                break;
                                            }
                                            }catch(ArrayIndexOutOfBoundsException e){
                                                firstTimeEntry=false;
                                                break;
                                            }
                                        }
                                    }
                                }
                        }
                        if(firstTimeEntry){
                            for (String line : commentLines) {
                                        // Inserting at last and moving last on keeps the block's
                                        // order, puts later blocks after earlier ones and leaves
                                        // EndModules after them all. Later presence checks see
                                        // lines already inserted, so two identical COMMENT nodes
                                        // add the block once.
                                        fileVector.add(last,line);
                                        last++;
                                    }
                            isCommentNodePresent = true;
                        }
                    }
                }
                if(isCommentNodePresent){
                writeFile(fileVector,schemaFile);
                return true;
                }
            }
        }
        catch(Exception e) {
            System.err.println("Error in updating DatabaseSchema.conf file while adding commented lines :"+e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }     
}
