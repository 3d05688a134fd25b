package com.adventnet.nms.store.relational.hbn;

import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.Join;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Value;

/**
 * This is a class that queries the database schema using the Hibernate's configuration.<br>
 * On the first construction, the Hibernate configuration is fetched and the static hash tables are filled <br>
 * from the class and collection mappings of the configuration object cf, and also from <br>
 * DatabaseAliases.conf and DatabaseSchema.conf. The static api's then read from these hash tables.
 */
public class HibernateRelationalUtil
{
    private static Configuration cf = null;
    
    /** char to store open bracket of an sql statement*/
    private static String bracopen = "(";
    /** char to store close bracket of an sql statement*/
    private static String bracclose = ")";
    /** char for quote character*/
    private static String quote = "\"";
    /** char for comma */
    private static String comma = ",";
    /** String for integer identifier */
    private static String integer = "INTEGER";
    /** String for primary key identifier */
    private static String primary = "PRIMARY KEY"; // String that should occur after a keyword to be a key
    /** String for table identifier */
    private static String table = "table";
    /** data base table name & location */
    private static String conffile2 = PureUtils.rootDir+"conf/DatabaseSchema.conf"; 
    /** data base alias file location */
    private static String conffile3 = PureUtils.rootDir+"conf/DatabaseAliases.conf";
    
    /** hash table to hold the list of classnames belonging to each module */
    private static Hashtable<String, Vector<String>> moduleWiseClasses = new Hashtable<String, Vector<String>>(15);
    /** hash table to hold the table for each class */
    private static Hashtable<String, String> objVersusTableName =  new Hashtable<String, String>(25);
    /** hash table to hold the class for the simple class name*/
    private static Hashtable<String, String> objVersusClassname =  new Hashtable<String, String>();
    /** hash table to hold the createStatement for each table */
    private static Hashtable<String, String> tableWiseCreateStatements = new Hashtable<String, String>();
    /** hash table to hold the class hierarchy */
    private static Hashtable<String, Hashtable<String,String[]>> modulewiseTableHierarchy = new Hashtable<String, Hashtable<String, String[]>>();
    /** hash table to hold the meta data info for getting the sql meta data for null values*/
    private static Hashtable<String, MetaDataInfo> dataTypes = new Hashtable<String, MetaDataInfo>();
    /** This map holds the alias name for the column name in the form column, alias */
    private static Hashtable<String, String> columnToAlias = new Hashtable<String, String>();
    /** This map holds the column name for the alias in the form alias, column */
    private static Hashtable<String, String> aliasToColumn = new Hashtable<String, String>();
    /** hash table to hold the column names versus the table */
    private static Hashtable<String, Vector<String>> tableColumn = new Hashtable<String, Vector<String>>();
    /** hash table to hold the list of datatypes for all the column names belonging to a particular table */
    private static Hashtable<String, Hashtable<String, String>> tabledataType = new Hashtable<String, Hashtable<String, String>>();
    /** hash table to hold the list of key columns for every table */
    private static Hashtable<String,Vector<String>> tableKeyColumn = new Hashtable<String, Vector<String>>();
    /** to hold the list of tables */
    private static ArrayList<String> tableList = new ArrayList<String>();
    /** to hold the cache regions for all the class names and collections for a module */
    private static Hashtable<String, Vector<String>> moduleVsObjCache = new Hashtable<String, Vector<String>>();
    private static Hashtable<String, Vector<String>> moduleVsColCache = new Hashtable<String, Vector<String>>();
    /** to hold the classname versus the discriminator */
    private static Hashtable<String, String> classVersusDiscriminator = new Hashtable<String, String>();


    /**
     * Constructor
     */
    public HibernateRelationalUtil()
    {
        // The static Configuration doubles as the loaded flag. Only the first construction fills
        // the tables; later ones reuse them.
        if ( cf == null )
        {
            cf = HibernateUtil.getConfiguration();
            initialize();
        }
    }
    /**
     * This method will initialize the static hash tables with details
     * from old config files
     */
    private void initialize()
    {
        // The order matters. Aliases from DatabaseAliases.conf are stored first, so aliases taken
        // from the mappings for the same property replace them in formAlias. readCollectionInfo
        // skips tables already listed by the conf file or the class mappings.
        readTheConfFiles();
        classVsTable();
        readCollectionInfo();
    }
    
    /**
     * Reads all the collection and sets the table name, key column name in the map table key column
     **/
    private static synchronized void readCollectionInfo()
    {
        Iterator<Collection> cols = cf.getCollectionMappings();
        ArrayList<String> colTable = new ArrayList<String>();
        while(cols.hasNext())
        {
            Collection col = cols.next();
            String role = col.getRole();
            PersistentClass owner = col.getOwner();
            String rootClassName = owner.getRootClass().getClassName();
            Vector<String> colls = null;
            String module = "";
            if(rootClassName.equals("com.adventnet.nms.topodb.ManagedObject"))
            {
                module = "topodb";
            }
            else if(rootClassName.equals("com.adventnet.nms.alertdb.Alert"))
            {
                module = "alertdb";
            }
            else if(rootClassName.equals("com.adventnet.nms.eventdb.Event"))
            {
                module = "eventdb";
            }
            else if(rootClassName.equals("com.adventnet.nms.poll.PolledData"))
            {
                module = "polldb";
            }
            else if(rootClassName.equals("com.adventnet.nms.mapdb.MapSymbol")|| rootClassName.equals("com.adventnet.nms.mapdb.MapDB"))
            {
                module = "mapdb";
            }
            else
            {
                module = "userobject";    
            }
            String cacheStrategy = col.getCacheConcurrencyStrategy();
            if(cacheStrategy != null)
            {
                // Only collections with a cache strategy are registered, and each role only once
                // per module.
                if ((colls = moduleVsColCache.get(module)) == null)
                {
                    colls = new Vector<String>();
                    moduleVsColCache.put(module, colls);
                }
                if (!colls.contains(role))
                {
                    colls.add(role);
                }
            }
            String table = col.getCollectionTable().getName();
            if(!tableList.contains(table))
            {
                tableList.add(table);
                colTable.add(table);
            }
            // Only tables first seen in this pass get columns and keys merged in. A collection
            // table already listed by DatabaseSchema.conf or by a class mapping keeps the lists it
            // has. Collections sharing a new table merge into one list without duplicates.
            if(colTable.contains(table))
            {
                Iterator<Column> colit = col.getCollectionTable().getColumnIterator();
                while(colit.hasNext())
                {
                    Column column = colit.next();
                    String colName = column.getName();
                    Vector<String> columns = tableColumn.get(table);
                    if( columns == null)
                    {
                        columns = new Vector<String>();
                        tableColumn.put(table, columns);
                    }
                    if(!columns.contains(colName))
                    {
                        columns.add(colName);
                    }
                }
                Iterator<Column> keys = col.getKey().getColumnIterator();
                while(keys.hasNext())
                {
                    Column column = keys.next();
                    String colName = column.getName();
                    
                    Vector<String> columnKeys = tableKeyColumn.get(table);
                    if( columnKeys == null)
                    {
                        columnKeys = new Vector<String>();
                        tableKeyColumn.put(table,columnKeys);
                    }
                    if(!columnKeys.contains(colName))
                    {
                        columnKeys.add(colName);
                    }
                    
                }
            }
        }
            
    }
    
    /**
     * This method will read the table Create statements and table Aliases from
     * DatabaseSchema.conf and DatabaseAliases.conf and fill the corresponding hash tables tableWiseCreateStatments,
     * columnToAlias and aliasToColumn
     */
    private static synchronized void readTheConfFiles()
    {
        BufferedReader is = null;
        String line = null;
        try //Block-f
        {
            is = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(conffile2))));
            while((line = is.readLine())!=null) //Block-g
            {
                    line = line.trim();
                    if(line.equals("") || line.startsWith("#") || line.startsWith("//"))
                    continue;
                    if(line.equals("BeginCreateSchema"))
                    {
                    String str = "";
                    // Block lines are joined with no separator, so each line must end with the
                    // comma or space it needs. For example, the lines "ID" INTEGER, and "NAME"
                    // VARCHAR(50) become "ID" INTEGER,"NAME" VARCHAR(50). Comment and blank lines
                    // inside the block are not skipped.
                    while(!(line=is.readLine()).equals("EndCreateSchema"))
                    {
                        str += line; 
                    }
                    // The body is the text between the first "(" and the last ")". For example,
                    // create table Foo ("ID" INTEGER, "NAME" VARCHAR(50)) gives table Foo and body
                    // "ID" INTEGER, "NAME" VARCHAR(50). The check requires text before the "(",
                    // otherwise the block is dropped.
                    int bracketOpener = str.indexOf(bracopen);
                    int bracketCloser = str.lastIndexOf(bracclose);
                    if(bracketOpener>0 && bracketCloser>0)
                    {
                        String prstmt = str.substring(0, bracketOpener);
                        String createstate = str.substring(bracketOpener+1, bracketCloser);
                        // 5 is the length of "table". Only the lowercase keyword is searched.
                        String tablenam = prstmt.substring(prstmt.indexOf(table)+5);
                        tablenam = tablenam.trim();
                        tableWiseCreateStatements.put(tablenam, createstate);
                        tableList.add(tablenam);
                    }//End if                        
                }// Close if
            }//Close of While Block-g
        }//Close of the Inner try in Block-f        
        catch(Exception exp)
        {
            // A failure here is only reported, and loading goes on with the tables read so far.
            System.err.println(NmsUtil.GetString("Exceptio while reading DatabaseSchema.conf file ")+" : "+exp);
            exp.printStackTrace();
        }//close of the inner catch in Block-f
        try
        {
            if(is != null)
                is.close();
        }
        catch(IOException e)
        {
        }
        is = null;
        line = null;
        try //Block-h
        {
            is =  new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(conffile3))));
            while((line = is.readLine()) != null) //Block-i
            {
                line = line.trim();
                if(line.equals("") || line.startsWith("#") || line.startsWith("//"))
                    continue;
                StringTokenizer tok = new StringTokenizer(line);
                // A line with more than two tokens is logged and skipped. A single-token line is
                // ignored without a message.
                if(tok.countTokens()>2)
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Illegal line in ")+conffile3+" :"+line, null);
                    continue;
                }//Close of if
                else if(tok.countTokens()==2)
                {
                    String property = tok.nextToken().trim();
                    String alias = tok.nextToken().trim();
                    formAlias(property,alias);
                }//Close of else-if
            }//Close of while at Block-i
        }//Close of the inner Try at Block-h
        catch(IOException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("RelationalUtil  File Error:")+conffile3+": "+e, null);
            System.err.println(e.getMessage()+" "+NmsUtil.GetString("quitting"));
            // Any I/O error on the alias file ends the process. Other exceptions are not caught
            // here.
            System.exit(1);
        }//Close of the inner catch at Block-h
        try //Block-j
        {
            is.close();
            is = null;
            line = null;
        }//Close of the try at the Block-J
        catch(Exception e)
        {
        }//Close of the inner catch at the Block-j
        
    }//Close of readTheConfFiles() method


    /**
     * This method will read the Table name, database column and data type properties 
     * from all the hibernate mapping files, Next, this method will fill the hash tables moduleWiseClasses, 
     * objVersusTableName, tableColumn, tableKeyColumn and tabledataType
     */
    private void classVsTable()
    {
        Iterator<PersistentClass> map  = cf.getClassMappings();
        while(map.hasNext())
        {
            PersistentClass pc = map.next();
            String classname = pc.getClassName();
            // Classes whose root is none of those listed are grouped under an empty module name.
            // readCollectionInfo files collections of such roots under "userobject" instead.
            String modulename = "";
            String rootClassName = pc.getRootClass().getClassName();
            if(rootClassName.equals("com.adventnet.nms.topodb.ManagedObject"))
            {
                modulename = "topodb";
            }
            else if(rootClassName.equals("com.adventnet.nms.alertdb.Alert"))
            {
                modulename = "alertdb";
            }
            else if(rootClassName.equals("com.adventnet.nms.eventdb.Event"))
            {
                modulename = "eventdb";
            }
            else if(rootClassName.equals("com.adventnet.nms.poll.PolledData"))
            {
                modulename = "polldb";
            }
            else if(rootClassName.equals("com.adventnet.nms.mapdb.MapSymbol") || rootClassName.equals("com.adventnet.nms.mapdb.MapDB"))
            {
                modulename = "mapdb";
            }
            String tablename = pc.getTable().getName();
            // For a discriminated subclass that is not a joined subclass, the recorded table is
            // that of its last join, not the root table.
            if(pc.getDiscriminator()!=null && !pc.isJoinedSubclass())
            {
                Iterator it = pc.getJoinClosureIterator();
                while(it.hasNext())
                {
                    Join join = (Join)it.next();
                    tablename = join.getTable().getName();
                }
            }
            Value colValue = pc.getDiscriminator();
            if(colValue != null)
            {
                String colVal = "";
                Iterator<Column> ite = colValue.getColumnIterator();
                while(ite.hasNext())
                {
                    colVal = ite.next().toString();
                }
                // This relies on the form of Hibernate's Column.toString: the class name followed
                // by the column name in parentheses. For example,
                // "org.hibernate.mapping.Column(TYPE)" yields TYPE, and with discriminator value
                // Node the filter becomes TYPE='Node'. Only the last discriminator column is kept.
                colVal =  colVal.substring(colVal.indexOf(bracopen)+1,colVal.length()-1);
                String discriminator = colVal+"='"+pc.getDiscriminatorValue()+"'";
                classVersusDiscriminator.put(classname, discriminator);
            }
            Vector<String> v  = moduleWiseClasses.get(modulename);
            if(v==null)
            {
                v = new Vector<String>();
                moduleWiseClasses.put(modulename, v);
            }
            v.addElement(classname);
            String cacheStrategy = pc.getCacheConcurrencyStrategy();
            if(cacheStrategy != null)
            {
            	// Cache regions of these two classes are filed under alertdb whatever their root
            	// class. The change comes after the class was already listed in moduleWiseClasses
            	// under its own root module.
            	if(classname.equals("com.adventnet.nms.alertdb.AlertAnnotation") || classname.equals("com.adventnet.nms.alertdb.AlertHistory"))
            	{
            		modulename = "alertdb";
            	}
            	Vector<String> regions = moduleVsObjCache.get(modulename);
	            if (regions==null)
	            {
	                regions = new Vector<String>();
	                moduleVsObjCache.put(modulename, regions);
	            }
	            regions.addElement(classname);
            }
            objVersusTableName.put(classname,tablename);
            // When two classes share a simple name, the class mapped last is kept.
            objVersusClassname.put(classname.substring(classname.lastIndexOf(".")+1), classname);
            // Tables are added with no duplicate check, so a table shared by several classes, or
            // also listed in DatabaseSchema.conf, appears more than once.
            tableList.add(tablename);
            Vector<String> columns = new Vector<String>();
            Vector<String> primaryCol = new Vector<String>();
            Hashtable<String, String> types = new Hashtable<String, String>();
            Iterator<Property> propertyIt = pc.getPropertyIterator();
            while(propertyIt.hasNext())
            {
                Property property = propertyIt.next();
                // A grouping of properties (<properties>, a key that others refer to) maps the
                // columns of the properties it groups: they are recorded once, at those.
                if(property.getValue() instanceof Component && !property.isInsertable() && !property.isUpdateable())
                    continue;
                Iterator<Column> col = property.getColumnIterator();
                // Only the first column of each property is recorded. Further columns of a
                // multi-column property are ignored.
                if(col.hasNext())
                {
                    Column column = col.next();
                    String colName = column.getName();
                    String propertyName = property.getName();
                    formAlias(propertyName, colName);
                    types.put(colName, property.getType().getName());
                    columns.addElement(column.getName());
                }
            }
            Property iden = pc.getIdentifierProperty();
            String idType = null;
            // Short-circuit evaluation matters here: idType is assigned only when an identifier
            // property exists. A type name containing "component", or no identifier property at
            // all, sends the class to the else branch, which expects the identifier to be a
            // Component.
            boolean propertyIdentifier = (pc.hasIdentifierProperty() && (idType = iden.getType().getName()).indexOf("component")==-1);
            if(propertyIdentifier)
            {
                String idName = iden.getName();
                Iterator<Column> col = iden.getColumnIterator();
                while(col.hasNext())
                {
                    Column column = col.next();
                    String colName = column.getName();
                    types.put(colName, idType);
                    primaryCol.add(colName);
                    formAlias(idName, colName);
                    columns.addElement(column.getName());
                }
            }
            else
            {
                Component comp = ((Component)pc.getIdentifier());
                Iterator<Property> property = comp.getPropertyIterator();
                while(property.hasNext())
                {
                    Property compositeId = property.next();
                    String propName = compositeId.getName();
                    String propType = compositeId.getType().getName();
                    Iterator<Column> col = compositeId.getColumnIterator();
                    while(col.hasNext())
                    {
                        Column column = col.next();
                        String colName = column.getName();
                        types.put(colName, propType);
                        primaryCol.add(colName);
                        formAlias(propName, colName);
                        columns.addElement(column.getName());
                    }
                }
            }
            // These puts replace earlier entries. When several classes map to one table, for
            // example subclasses sharing a discriminated table, the table keeps the key, column
            // and type lists of the last class visited.
            tableKeyColumn.put(tablename,primaryCol);
            tableColumn.put(tablename,columns);
            tabledataType.put(tablename,types);
        }
    }
    /**
     * This method will form a map of table columns and its corresponding alias property
     * and update it to the collection format
     * @param property actual table alias
     * @param alias - alias column name
     */
    private static void formAlias(String property, String alias)
    {
        // Empty names, and a property equal to its alias, are not recorded, so getAlias and
        // getAntiAlias return such names unchanged.
        if(property.equals("") || alias.equals("") || alias.equals(property))
            return;
        else
        {
            // An alias that is not upper case is logged but still stored.
            if(!alias.toUpperCase().equals(alias))
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("WARNING!! The Alias name for the property must be in upper case")+" - "+property+".", null);
            }
            // Conflicts are only logged, and the later call always wins in each map, so the two
            // maps can disagree. For example, formAlias(a,X) then formAlias(b,X) leaves a->X and
            // b->X in columnToAlias but only X->b in aliasToColumn.
            if(columnToAlias.containsKey(property) && !columnToAlias.get(property).equals(alias))
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("WARNING!! More than one ALIAS name is mapped to the same property name")+ " - " +property+"."+ NmsUtil.GetString(" This may lead to undesirable results."), null);
            }
            columnToAlias.put(property,alias);
            if(aliasToColumn.containsKey(alias) && !aliasToColumn.get(alias).equals(property))
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("WARNING!! More than one property has the same ALIAS name")+" - "+alias+"."+ NmsUtil.GetString(" This may lead to undesirable results."), null);
            }
            aliasToColumn.put(alias,property);
        }
    }        
    


    /**
     * To get the list of classes belonging to the module
     * @param module Any of the strings "topodb", "alertdb", "eventdb", "polldb", "mapdb"
     */
    public static Vector<String> getClassnamesBelongingToModule(String module) 
    {
        if(module == null)
            return null;
        // Callers name modules as the SQL generator does ("AlertDB"); they are kept in lower case.
        return moduleWiseClasses.get(module.toLowerCase());
    }//Close of getClassnamesBelongingToModule(String) method

    /**
     *This method will return the table for a particular class
     */
    public static String getTableNameForClass (String classname)
    {
        if(classname == null)
            return null;
        String tablename = null;
        tablename =  objVersusTableName.get(classname);
        // Only names without a dot take the simple-name fallback.
        if(tablename == null && (classname.indexOf(".")<0))
        {
            Enumeration<String> en = objVersusTableName.keys();
            while(en.hasMoreElements())
            {
                String cname = en.nextElement();
                // indexOf>0 requires the simple name to come after some prefix, and the suffix
                // check then rejects partial matches. So "Node" finds com.x.Node but not
                // com.x.SubNode. When several classes share a simple name, the one found depends
                // on Hashtable order.
                if(cname.indexOf(classname)>0)
                {
                    if(cname.substring(cname.lastIndexOf(".")+1).equals(classname))
                    {
                        tablename = objVersusTableName.get(cname);
                        break;
                    }
                }
            }
        }
        return tablename;
    }//Close of getTableNameForClass(String) method

    /**
     * This method will return all table names 
     */
    public static String[] getAllTableNames()
    {
        String[] retval = null;
        // This returns a copy, so callers cannot change the stored list through it.
        retval = tableList.toArray(new String[0]);
        return retval;
        
    }// Close of getAllTableNames() method


    /**
     * This method will return all the ColumnNames of a particular table given with the table name as argument.
     * The method will make use of the method getTheStuffBetweenQuotes(String) method
     */
    public static Vector<String> getColumnNamesOfTable(String tablename)
    {
        Vector<String> retvect = new Vector<String>();
        if(tablename == null)
            return retvect;
        if(tableColumn.containsKey(tablename))
        {
            // This returns the stored vector itself, so changes made by the caller alter the
            // table's recorded columns.
            return tableColumn.get(tablename);
        }
        String creatstat = tableWiseCreateStatements.get(tablename);
        if(creatstat == null)
            return retvect;
        // Columns come from the quoted name in each comma-separated piece. A type such as
        // DECIMAL(10,2) splits into a second piece without quotes, which is skipped. For example,
        // "A" INTEGER, "B" DECIMAL(10,2) gives A and B.
        StringTokenizer tok = new StringTokenizer(creatstat, comma);
        while(tok.hasMoreTokens())
        {
            String tokn = tok.nextToken().trim();
            String s = getTheStuffBetweenQuotes(tokn);
            if(s==null)
                continue;
            s = s.trim();
            if(!retvect.contains(s))
                retvect.addElement(s);
        }//Close of while
        return retvect;
    }//Close of getColumnNamesOfTable method


    /**
     * This method will return the stuff enclosed between two quotes (") in the given argument token.
     * If the given token does not have a pair of quotes in it or if the given token is null, then the method
     * should return null.
     */
    private static String getTheStuffBetweenQuotes(String tokn)
    {
        try//Block-a
        {
            if(tokn==null)
                return null;
            int firstquot = tokn.indexOf(quote);
            // A quote in the last position cannot start a pair. For example, "NAME" VARCHAR(50)
            // gives NAME.
            if(firstquot<0 || firstquot==tokn.length()-1)
                return null;
            else
            {
                int secondquot = tokn.indexOf(quote,firstquot+1);
                if(secondquot<=firstquot) 
                    return null;
                else
                {
                    String s = tokn.substring(firstquot+1,secondquot);
                    return s;
                }//End of else at Block-c
            }//End of else at block-b
        }//End of try at Block-a
        catch(Exception anye)
        {
            anye.printStackTrace();
            return null;
        }
    }//Close of getTheStuffBetweenQuotes method

    /**
     * This method will return all the numeric ColumnNames of a particular table given with the table name as argument.
     * The method will make use of the method getTheStuffBetweenQuotes(String) method
     * If the datatype is INT, FLOAT, LONG, DECIMAL, REAL, NUMERICAL, DOUBLE etc promote them 
     */
    public static Vector<String> getNumericColumnsOfTable(String tablename)
    {
        Vector<String> retvect = new Vector<String>();
        if(tablename == null)
            return retvect;
        if(tabledataType.containsKey(tablename))
        {
            Hashtable<String, String> types =  tabledataType.get(tablename);
            Enumeration<String> encol = types.keys();
            while(encol.hasMoreElements())
            {
                String colname = encol.nextElement();
                String coltype = types.get(colname).toUpperCase();
                // Hibernate type names are matched by substring after upper-casing. So "integer",
                // "long", "big_decimal" and "big_integer" count as numeric, while "string" or
                // "timestamp" do not.
                if(coltype.indexOf("INT")!=-1||coltype.indexOf("LONG")!=-1||coltype.indexOf("FLOAT")!=-1||coltype.indexOf("DECIMAL")!=-1||coltype.indexOf("REAL")!=-1||coltype.indexOf("NUMERIC")!=-1||
                        coltype.indexOf("DOUBLE")!=-1)
                {
                    retvect.addElement(colname);
                }
            }
            return retvect;
        }
        String creatstat = tableWiseCreateStatements.get(tablename);
        if(creatstat == null)
            return retvect;
        StringTokenizer tok = new StringTokenizer(creatstat, comma);
        while(tok.hasMoreTokens())
        {
            String orig_token = tok.nextToken().trim();
            String tokn = orig_token.toUpperCase();
            //First look for not numeric :-)
            if(tokn.indexOf(" VARCHAR")<=0 && tokn.indexOf(" TEXT")<=0 && tokn.indexOf(" LONGTEXT")<=0 && (tokn.indexOf(integer)>=0 || tokn.indexOf(" INT")>=0 || tokn.indexOf(" MEDIUMINT")>=0 
                    || tokn.indexOf(" NUMBER")>=0 || tokn.indexOf(" LONG")>=0 || tokn.indexOf(" FLOAT")>=0 || tokn.indexOf(" DECIMAL")>=0 || tokn.indexOf(" DOUBLE")>=0 || 
                    tokn.indexOf(" REAL")>=0|| tokn.indexOf(" BIGINT")>=0 || tokn.indexOf(" SMALLINT")>=0 || tokn.indexOf(" NUMERIC")>=0 || tokn.indexOf(" TINYINT")>=0))
            {
                String s = getTheStuffBetweenQuotes(orig_token);
                if(s==null)
                    continue;
                if(!retvect.contains(s))    
                    retvect.addElement(s);
            }//Close of if
        }//Close of while
        return retvect;
    }//close of getNumericColumnsOfTable

    /**
     * To get the data type of the column from the first table belonging to the 
     * specified module that has that particular column
     * @param moduleName The name of the module used in getClassnamesBelongingToModule(String module) method
     * @param columnName The name of the database column
     * @return int that specifies the datatype: 1 string, 2 integer, 3 long, 4 float, 5 double, 6 boolean.
     * The default is 1 (string)
     */
    public static int getDataType(String moduleName, String columnName)
    {
        // The module's tables are scanned in class order, and the first one holding the column
        // decides. An unknown module or a missing column gives 1.
        String tableName;
        Vector<String> tableVec = getTablesBelongingToModule(moduleName);
        if (tableVec == null)
        { 
            return 1;
        }
        Enumeration<String> en = tableVec.elements();
        while (en.hasMoreElements())
        {
            tableName = en.nextElement();
            if (doesThisColumnExist(tableName, columnName))
            {
                return getDataTypeWithTableName(tableName, columnName);
            }
        }
        //fail
        return 1;
    }//Close of getDataType(String,String) method

    /**
     * To test whether the given column in the given table
     * @param tableName The table Name in which that column is to be tested
     * @param column The name of the column to be tested for the existence in the table 
     * @return boolean true if the specified column exists in the specified table, false otherwise
     */
    public static boolean doesThisColumnExist(String tableName, String column)
    {
        Vector<String> columns =  getColumnNamesOfTable(tableName);
        if (columns != null)
        {
            return columns.contains(column);
        }
        //fail
        return false;
    }//Close of doesThisColumnExist(String,String) method

    /**
     * To get the list of tables belonging to the "module" module
     * @param module Any of the strings belonging to the classnames of the module as it is used in the method
     * getClassnamesBelongingToModule(String module) method.
     */
    public static Vector<String> getTablesBelongingToModule(String module) 
    {
        // Gives null for a null, empty or unknown module. Otherwise it gives each distinct table
        // of the module's classes once, in class order, leaving out classes with no table.
        Vector<String> vectToReturn;
        String tableName;

        if(module == null || module.equals(""))
            return null;
        Vector<String> v  = getClassnamesBelongingToModule(module);
        if (v == null) {
            return v;
        }
        int length = v.size ();
        vectToReturn = new Vector<String>(5);

        for (int i = 0; i < length; i++)
        {
            tableName = getTableNameForClass (v.elementAt (i));
            if ((tableName != null) && (!vectToReturn.contains (tableName)))
            {
                vectToReturn.addElement (tableName);
            }
        }
        return vectToReturn;
    }//Close of getTablesBelongingToModule(String) method
    
    /**
     * To get the number corresponding to the data type of the column in the first table having it
     * @param columnName the name of the column
     * @return int which is 6 (boolean) for BOOLEAN or BIT columns and 1 (string) otherwise
     */
    public static int getDataType(String columnName)
     {
         // Only mapped tables are searched, in Hashtable order, and the first one holding the
         // column decides. Only BOOLEAN and BIT are told apart; every other type gives 1.
         Enumeration tables = tabledataType.keys();
         while(tables.hasMoreElements())
         {
             String table = (String)tables.nextElement();
             Hashtable columntype = tabledataType.get(table);
             if(columntype.containsKey(columnName))
             {
                 String tokn = ((String)columntype.get(columnName)).toUpperCase();
                 if (tokn.equals("BOOLEAN") || tokn.equals("BIT")) 
                 {
                     return 6;
                 }
                 return 1;
             }
         }
         return 1;
     }//Close of getDataType(String) method
    
    /**
     * To get the number corresponding to the database string representation for a particular column in a given table
     * @param tableName The name of the table to which the columnName belongs
     * @param columnName the name of the column
     * @return int which is one among 1 (string), 2 (integer), 3 (long), 4 (float), 5 (double) or 6 (boolean).
     * The default is 1 (string)
     */
    public static int getDataTypeWithTableName(String tableName, String columnName)
    {
        if(tabledataType.containsKey(tableName))
        {
            Hashtable<String, String> columntype = tabledataType.get(tableName);
            // columnName must be recorded for this table. Types are compared as whole uppercased
            // Hibernate names, so names such as "big_decimal", "short" or "timestamp" fall through
            // to 1.
            String tokn = columntype.get(columnName).toUpperCase();
            if(tokn.equals("VARCHAR"))
                return 1;
            else if(tokn.equals("TEXT"))
                return 1;
            else if(tokn.equals("STRING"))
                return 1;
            else if(tokn.equals("LONGTEXT"))
                return 1;
            else if(tokn.equals("INTEGER"))
                return 2;
            else if(tokn.equals("INT"))
                return 2;
            else if(tokn.equals("SMALLINT"))
                return 2;
            else if(tokn.equals("MEDIUMINT"))
                return 2;
            else if(tokn.equals("NUMERIC"))
                return 3;
            else if(tokn.equals("BIGINT"))
                return 3;
            else if(tokn.equals("TINYINT"))
                return 2;
            else if(tokn.equals("NUMBER"))
                return 3;
            else if(tokn.equals("LONG"))
                return 3;
            else if(tokn.equals("FLOAT"))
                return 4;
            else if(tokn.equals("DECIMAL"))
                return 5;
            else if(tokn.equals("DOUBLE"))
                return 5;
            else if(tokn.equals("REAL"))
                return 5;
            else if(tokn.equals("BOOLEAN"))
                return 6;
            else if(tokn.equals("BIT"))
                return 6;
            else
                return 1;
        }
        String creatstat = tableWiseCreateStatements.get(tableName);   
        if(creatstat == null)
        return 1;
        // Lowercasing the statement and then uppercasing each piece makes both the type keywords
        // and the column name compare case-insensitively.
        creatstat = creatstat.toLowerCase();
        StringTokenizer tok = new StringTokenizer(creatstat, comma);
        while(tok.hasMoreTokens())
        {
            String orig_token = tok.nextToken().trim();
            String tokn = orig_token.toUpperCase();
            String cName = getTheStuffBetweenQuotes(orig_token);
            if(cName != null && cName.equalsIgnoreCase(columnName))
            {
                // The tests run in order, and the INT test also catches INTEGER. BIGINT, SMALLINT
                // and TINYINT never match " INT" because of the leading space. LONGTEXT is tested
                // before LONG. A matched column with any other type, BOOLEAN and BIT included,
                // keeps scanning and usually ends at 1.
                if(tokn.indexOf(" VARCHAR")>0)
                    return 1;
                else if(tokn.indexOf(" TEXT")>=0)
                    return 1;
                else if(tokn.indexOf(" LONGTEXT")>0)
                    return 1;
                else if(tokn.indexOf(" INTEGER") >= 0 || tokn.indexOf(" INT") >= 0)
                    return 2;
                else if(tokn.indexOf(" SMALLINT") >= 0)
                    return 2;
                else if(tokn.indexOf(" MEDIUMINT") >= 0)
                    return 2;
                else if(tokn.indexOf(" TINYINT") >= 0)
                    return 2;
                else if (tokn.indexOf(" NUMERIC") >= 0)
                    return 3;
                else if(tokn.indexOf(" BIGINT") >= 0)
                    return 3;
                else if (tokn.indexOf(" NUMBER") >= 0)
                    return 3;
                else if(tokn.indexOf(" LONG") >= 0)
                    return 3;
                else if (tokn.indexOf(" FLOAT") >= 0)
                    return 4;
                else if (tokn.indexOf(" DECIMAL") >= 0)
                    return 5;
                else if(tokn.indexOf(" DOUBLE") >= 0)
                    return 5;
                else if (tokn.indexOf(" REAL") >= 0)
                    return 5;
                else
                    continue;
            } 
        }
        return 1;
    }//Close of getDataTypeWithTableName(String,String) method
    
    
    /**
     * To get the Primary key columns of the given table. 
     * @param tablename The table for which the primary key columns are needed
     * @return Vector of the primary key columns
     */
    public static Vector<String> getPrimaryKeysOfTable(String tablename)
    {
        Vector<String> retvect = new Vector<String>();
        if(tablename == null)
        {
            return retvect;
        }
        if(tableKeyColumn.containsKey(tablename))
        {
            return tableKeyColumn.get(tablename);
        }
        String creatstat = tableWiseCreateStatements.get(tablename);
        if(creatstat == null)    
            return retvect;
        StringTokenizer tok = new StringTokenizer(creatstat, comma);
        while(tok.hasMoreTokens())
        {
            String tokn = tok.nextToken().trim();
            // Only the first piece containing the uppercase "PRIMARY KEY" is read. A column-level
            // key such as "ID" INTEGER PRIMARY KEY gives ID. A table-level clause such as PRIMARY
            // KEY ("A", "B") splits into PRIMARY KEY ("A" and "B"); the first piece gives A, and
            // the inner loop collects B and stops at the piece holding ")".
            int indexofprim = tokn.indexOf(primary);
            if(indexofprim<0)
                continue;
            String s = getTheStuffBetweenQuotes(tokn);
            if(s!=null && !retvect.contains(s))
                retvect.addElement(s);
            if(indexofprim==0) //The primary field appears on the next line itself
            {
                while(tok.hasMoreTokens())
                {
                    String primtokn = tok.nextToken().trim();
                    s = getTheStuffBetweenQuotes(primtokn);
                    if(s!=null && !retvect.contains(s))
                    {
                        retvect.addElement(s);
                    }
                    if(primtokn.indexOf(bracclose)>0)
                        break;
                }//Close of inner while
            }// Close of if
            break;
        }//Close of outer while
        return retvect;
    }//Close of getPrimaryKeysOfTable(String) method


    /**
     * To get the Table hierarchy for the concerned module specified by the str module.
     * @param module gives the module name.
     * @return Hashtable, which gives the tablename as the key, and a string array of the parent tables(including itself), 
     * which is the entire hierarchy of the given class
     */
    public static Hashtable<String,String[]> getTableHierarchy(String module)
    {
        if(module == null) return null;
        module = module.toLowerCase();
        // A module's hierarchy is built on the first request and then reused. Names are
        // lowercased, so modules must be registered in lower case to be found.
        if(modulewiseTableHierarchy.get(module)==null)
            fillTableHierarchy(module);
        return modulewiseTableHierarchy.get(module);
    }//End of getTableHierarchy method
    
    /**
     * To get the Table hierarchy for the tablename specified by the str tableName.
     * @param tableName specifies the table name for which hierarchy is requested.
     * @return Array of table names in the hierarchy of the given table.
     */
    public static String[] getTableHierarchy(String module,String tableName)
    {
        if(module == null || tableName==null ) return null;
        module = module.toLowerCase();
        if(modulewiseTableHierarchy.get(module)==null)
            fillTableHierarchy(module);
        Hashtable<String,String[]> hash = modulewiseTableHierarchy.get(module);
        if(hash==null)
            return null;
        return hash.get(tableName);
    } // End of the getTableHierarchy(String) method

    /**
     * Method to fill the modulewiseTableHirerarchy based upon the module
     * @param module the module for which the Hirerarchy needs to be formed
     */
    private static void fillTableHierarchy(String module)
    {
        Vector<String> classNames = moduleWiseClasses.get(module);
        if(classNames == null)
            return;
        Hashtable<String, String[]> hierarchyHash = new Hashtable<String,String[]>();
        Enumeration<String> en1 = classNames.elements();
        while(en1.hasMoreElements())
        {
            String className = en1.nextElement();
            String tableName = objVersusTableName.get(className);
            String[] classHierarchy = getClassHierarchy(className);
            Vector<String> tableHierarchyVect = new Vector<String>();
            // Each class maps to its own table first, then to those of its superclasses. Classes
            // without a table are skipped. For example, C extends B extends A, with tables TC and
            // TA and none for B, gives [TC, TA].
            for(int i=0;i<classHierarchy.length;i++)
            {
                String hierarchy = objVersusTableName.get(classHierarchy[i]);
                if(hierarchy!=null)
                    tableHierarchyVect.add(hierarchy);
            }// End of for i
            int size = tableHierarchyVect.size();
            String[] tableHierarchy = new String[size];
            tableHierarchyVect.copyInto(tableHierarchy);
            // Entries are keyed by table, so when classes share a table, the hierarchy of the last
            // one is kept.
            hierarchyHash.put(tableName,tableHierarchy);
        }// End of while
        modulewiseTableHierarchy.put(module,hierarchyHash);
    }//End of fillTableHierarchy method

    /**
     * This method will return the classhierarchy for the className
     */
    private static String[] getClassHierarchy(String className)
    {
        Vector<String> v = new Vector<String>();
        String[] str = null;
        try
        {
            String cName = Class.forName(className).getName();
            // The walk goes up the superclasses but stops before java.lang.Object. Every class
            // must be loadable here. Otherwise the error is logged and null is returned.
            while(!cName.startsWith("java.lang.Object"))
            {
                v.addElement(cName);
                cName = Class.forName(cName).getSuperclass().getName();
            }
            str = new String[v.size()];
            v.copyInto(str);
        }catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("Exception while forming class hierarchy " + e, e);
        }
        return str;
    } // End of getClassHierarchy method
    
    /**
     ********************************************************************************************************** 
     * To know whether a particular field in a particular table is numeric                                                     
     * @param tableName String presentation of the table name. 
     * @param column String representation of the column name                                                                                                 

     ***********************************************************************************************************
     * */
    public static boolean isNumericField(String tableName, String column)
    {
        Vector<String> numericColumns = getNumericColumnsOfTable(tableName);
        if (numericColumns != null)
        {
            return numericColumns.contains(column);
        }
        return false;
    }//Close of isNumericField method

    /**
     * Initialize Meta Info for the mentioned tables
     * @param objVsTable 
     *             the hash table that suppplemented the existing tables
     */
    public static void initMetaInfo(Hashtable<String,String> objVsTable)
    {
        // The array gets one slot more than both maps, for AuthAudit, which is placed last. A
        // table used by several classes is listed once per class.
        int size = objVsTable.size()+objVersusTableName.size()+1;
        String[] tables = new String[size];
        int count = 0;
        Enumeration<String> en = objVersusTableName.elements();
        while(en.hasMoreElements())
        {
            String temp = en.nextElement();
            tables[count] = temp;
            count++;
        }
        Enumeration<String> en1 = objVsTable.elements();
        while(en1.hasMoreElements())
        {
            String temp = en1.nextElement();
            tables[count] = temp;
            count++;
        }
        tables[count] = "AuthAudit";
        initMetaInfo(tables);
    }//Close of initMetaInfo(Hashtable) method

    /**
     * Initialise the underlying datatypes for the mentioned tables
     **/
    public static void initMetaInfo(String[] tables)
    {
        // Results are merged, so reading a table again replaces its earlier entry.
        dataTypes.putAll(MetaDataInfo.getMetaDataInfo(tables,NmsUtil.relapi.getConnectionPool().getConnection()));
    }//Close of initMetaInfo(String[]) method
    
    /**
     * To get the metaData for the corresponding tableName
     **/
    public static MetaDataInfo getMetaData(String tableName)
    {
        return dataTypes.get(tableName);
    }//Close of getMetaData() method

    /**
     * To get the alias for the column name
     * @param property The column name whose alias is needed
     * @return String that gives the corresponding alias. If there is no alias, the same string will be returned
     */
    public static String getAlias(String property)
    {
        if(property == null)
            return null;
        String alias = columnToAlias.get(property);
        if(alias==null)
            return property;
        return alias;
           
    }//Close of getAlias(String) method

    /**
     * To get the column name for the alias provided.
     * @param alias The alias for which the column name needs to be known
     * @return String that gives the corresponding column name. If there is none, the same string will be returned.
     */
    public static String getAntiAlias(String alias)
    {
        if(alias == null)
            return null;
        String antiAlias = aliasToColumn.get(alias);
        if(antiAlias == null)
            return alias;
        return antiAlias;
    }                                   
    
    /**
     * To get the Descriminator for the class
     */
    public static String getDiscriminatorForClass(String className)
    {
    	return classVersusDiscriminator.get(className);
    }
    
    /**
     * To get the list of tables 
     * @return An ArrayList of table names
     **/
    public static ArrayList<String> getTableList()
    {
        // The live list is returned, unlike getAllTableNames, which copies it into an array.
        return tableList;
    }
    
    /**
     * To get the full classname for the simple class name
     *@param className The simple classname
     */
    public static String getFullClassNameForClass(String className)
    {
        return objVersusClassname.get(className);
    }
    
    /**
     * To get the full classname for the table
     **/
    public static String getClassNameForTable(String tableName)
    {
        String key=null;
        Enumeration<String> keys = objVersusTableName.keys();
        while(keys.hasMoreElements())
        {
            key =  keys.nextElement();
            String table = objVersusTableName.get(key);
            // Names compare without regard to case. When several classes share a table, the class
            // returned depends on Hashtable order.
            if(table.equalsIgnoreCase(tableName))
                return key;
        }
        return null;
           
    }
    
    /**
     * To get the list of classes registered to the specific cache region
     * @param module name of the module
     * @return list of class registered to a cache
     */
    public static Vector<String> getObjCacheRegion(String module)
    {
       if(module == null)
           return null;
       // The stored vector is returned. It is null when the module has no cached classes.
       Vector<String> regions = moduleVsObjCache.get(module);
       return regions;
    }
    
    /**
     * To get the list of col registered to the specific cache region
     * @param module name of the module
     * @return list of collection roles registered to a cache
     */
    public static Vector<String> getColCacheRegion(String module)
    {
       if(module == null)
           return null;
       // The stored vector is returned. It is null when the module has no cached collections.
       Vector<String> regions = moduleVsColCache.get(module);
       return regions;
    }
    
} //Close of the main class
