/*
 * Creates the database tables and indices listed in conf/DatabaseSchema.conf, after reading the
 * connection settings, creating a MySQL database when the URL names one, opening a JDBC connection
 * and checking the tables Hibernate maps. init parses the arguments and then runs, in this order:
 * readDataBaseParams, checkForMysqlPresence, instantiateConnection, a snapshot of existing tables,
 * schema parsing, createTables and index creation. Parsed statements are shared through the create
 * and index hashtables, keyed by the module text after BeginModules. tablesPresent decides which
 * CREATE statements run. Errors go through exitWebNMS, and the second init overload hands index
 * statements to its caller instead of executing them.
 */
package jdbc;

import com.adventnet.nms.admin.PreStartupValidator;
import com.adventnet.nms.store.relational.ConnectionAuthenticationInterface;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.ConfigReader;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreateSchema
{
    /**
     * Module text maps to a Vector of complete statements, one per BeginCreateSchema block, kept
     * in file order within the module.
     */
    private Hashtable create = new Hashtable();
    /**
     * Module text maps to a Vector of index statements, one per non-empty line of a BeginIndex
     * block.
     */
    private Hashtable index = new Hashtable();
    private Connection con;
    private DBParamsParser parser = null;
    private ConfigReader configReader = null;
    /**
     * Text after APPENDCREATESCHEMA, appended to every create statement; a later such line
     * overwrites an earlier one, and being static it outlives the instance.
     */
    public static String innoDB = null;
    private PreStartupValidator startupValidator = null;
    /**
     * Lookups here use lowercase table names; printHbnTables adds the Hibernate tables it finds so
     * createTables will not issue CREATE statements for them again.
     */
    Vector tablesPresent;


    /**
     * Prints the syntax and ends the JVM with status 1; it is called for any unknown argument.
     */
    private static void usage() 
    {
	String usage = "java jdbc.CreateSchema [-no_index] [-use_quotes]";
	System.err.println(NmsUtil.GetString("USAGE:")+usage);
	System.exit(1);
    }

    public void init(String [] args)
    {
	int argc = args.length;
	boolean createIndices = true;
	boolean ignoreQuotes = true;
	String rootDir=null;
	// The system property gives the default root, and an NMS_HOME argument pair overrides it.
	if(System.getProperty("webnms.rootdir") != null)
        {
            rootDir = System.getProperty("webnms.rootdir");
	}

	int argn;
	for (argn=0; argn<argc; argn++) 
	    {
                if (args[argn].equals("-no_index"))
		{
		    createIndices = false; 
		}
		else if (args[argn].trim().equals("-use_quotes"))
		{
		    ignoreQuotes = false;
		}
		else if(args[argn].trim().equals("NMS_HOME"))
		{
		    // The value after NMS_HOME loses its last character, so "/opt/nms/" becomes
		    // "/opt/nms"; argn then skips the consumed value.
		    String temp = args[argn+1].trim();
		    rootDir = temp.substring(0,temp.length()-1);
		    argn = argn+1;
		}
		else
		{
		    usage();
		}
	    }
	if (argn != argc) 
	{
	    usage();
	}


	readDataBaseParams(rootDir);

	checkForMysqlPresence(rootDir);

	instantiateConnection(rootDir);
	// The table list is taken before Hibernate is asked for its session factory, and an empty list
	// marks a fresh start.
	tablesPresent = MetaDataInfo.getTables(con);
	NmsUtil.setFreshStart(tablesPresent.isEmpty());
	HibernateUtil.getSessionFactory();
	printHbnTables();
	readDataBaseSchema(rootDir,ignoreQuotes);
	createTables();
	createIndices(createIndices);


    }

    /**
     * Each Hibernate table name is lowercased and compared with the earlier snapshot and with a
     * fresh lookup: for example "Alert" becomes "alert", and if it was absent before but exists
     * now, it is reported as created and added to tablesPresent. A mapped table still missing from
     * the database ends the JVM at once with status 1.
     */
    public void printHbnTables()
    {
	Vector v = (Vector)HibernateUtil.getTableList();

	Vector hbnTables = MetaDataInfo.getTables(con,(String[]) v.toArray(new String[0])); 
	Enumeration hbnTableEnum = v.elements();
	while (hbnTableEnum.hasMoreElements())
	{
	    String hbnTable = (String)hbnTableEnum.nextElement();
	    String hbnTable1 = hbnTable.toLowerCase();
	    if(!tablesPresent.contains(hbnTable1) && hbnTables.contains(hbnTable1))
	    {
		System.out.println(NmsUtil.GetString("Created table")+ " " + hbnTable);
		tablesPresent.add(hbnTable1);
	    }
	    else if(!hbnTables.contains(hbnTable1))
	    {
		System.out.println(NmsUtil.GetString("Could not create table")+ " " + hbnTable);
		System.exit(1);
	    }
	}

    }

    public static void main(String [] args)
    {
	HibernateUtil.getSessionFactory();

	CreateSchema cschema = new CreateSchema();
	cschema.init(args);

	cschema.closeAllConnections();
    }


    private void readDataBaseParams(String rootDir)
    {
	try
        {
	    configReader = ConfigReader.getInstance();
	    // DDL generation from the Hibernate mappings is switched on before the database parameters
	    // are read; any exception here ends the run through exitWebNMS.
	    configReader.modifyHbmToDdl(true);
            parser = DBParamsParser.getInstance();
        }
	catch (Exception ex)
        {
            exitWebNMS(NmsUtil.GetString("FileReader IO excption while reading database_params.conf"), ex);
        }
    }
    
    /**
     * The validator is loaded first so exitWebNMS can consult it for driver or connection
     * failures, although a failure to load it is only printed. Then the driver is loaded, the
     * connection opened, the optional authentication interface run (its failure is fatal), and the
     * validator asked whether startup may go on, where 102 aborts.
     */
    private void instantiateConnection(String rootDir)
    {
        String drivername   = parser.getDriverName();
        String urlstr       = parser.getURL();
        String username     = parser.getUserName();
        String password     = parser.getPassword();

	Properties p = NmsUtil.loadInterfacesList();
        String validator = p.getProperty("StartupValidator");
        if (validator != null) {
            try {
                Class c = Class.forName(validator);
                startupValidator =
                    (PreStartupValidator) c.newInstance();
            } catch (Exception e) {
                System.err.println(NmsUtil.GetString("Exception in initializing PreStartupValidator")+e);
            }
        }

        try {
            // load the JDBC driver
            Class.forName(drivername);
        } catch (Exception e) {
            exitWebNMS(NmsUtil.GetString("Error while instantiating Driver - ")+drivername, e);
        }
        try {
            con = DriverManager.getConnection(urlstr,username,password);

	    NmsUtil.setAIM_ROOT(rootDir);

            String authInterface = p.getProperty("ConnectionAuthInterface");
            if (authInterface != null) {
                try {
                    Class c = Class.forName(authInterface);
                    ConnectionAuthenticationInterface cai =
                        (ConnectionAuthenticationInterface) c.newInstance();
                    cai.authenticateConnection(con);
                } catch (Exception e) {
                    exitWebNMS(NmsUtil.GetString("Exception in executing Connection Authentication Interface "), e);
                }
            }

	    // With auto-commit on, each DDL statement commits by itself, so a later failure does not
	    // undo tables already created.
	    con.setAutoCommit(true);

            if (startupValidator != null) {
                int start = startupValidator.validate(1, null);
                if (start == 102) {
                    exitWebNMS(NmsUtil.GetString("server.startup.abort"), null);
                }
            }

	}
	catch (SQLException ex) 
	{
	    exitWebNMS(NmsUtil.GetString("SQLException while getting database connection. Check if database daemon is running"), ex);
	}
    }

    /**
     * Outside module blocks, only blank lines, lines beginning with # and APPENDCREATESCHEMA lines
     * are looked at. Inside a BeginModules to EndModules block, lines other than BeginCreateSchema
     * or BeginIndex are skipped. If the file ends before EndModules, readLine returns null, the
     * resulting exception is caught and the run exits.
     */
    private void readDataBaseSchema(String rootDir, boolean ignoreQuotes)
    {
	
	BufferedReader din = null;
	String line = null;
	String schemaText =null;

	File file = null;

	try
	{
	    file = new File(rootDir+"/conf/"+"DatabaseSchema.conf");
	    din = new BufferedReader(new InputStreamReader(CommonUtil.openFile(file)));
	    while ((line = din.readLine()) != null)
	    {
		line=line.trim();
		if(line.startsWith("APPENDCREATESCHEMA"))
		{
		    innoDB = line.substring("APPENDCREATESCHEMA".length());
		}
		if (line.equals("") || line.startsWith("#"))
		{
		    continue;
		}
		else 
		{
		    if (line.startsWith("BeginModules"))
		    {
			// For "BeginModules  Core", the key becomes "Core"; every block up to EndModules is
			// stored under it.
			String modules = line.substring("BeginModules".length(), line.length()).trim();
			while (!(line = din.readLine()).startsWith("EndModules"))
			{
			    line = line.trim();
			    if (line.equals("BeginCreateSchema"))
			    {
				fillCreateTableEntries(din, modules, ignoreQuotes);
			    }
			    else if (line.equals("BeginIndex"))
			    {
				fillCreateIndexEntries(din, modules, ignoreQuotes);
			    }
			}
		    }
		}
	    }
	}
	catch (Exception ex) 
	{
	    exitWebNMS(NmsUtil.GetString("FileReader Ioexception in reading DatabaseSchema.conf"), ex);
	}
	finally 
	{
	    try 
	    { 
		if (din != null) 
		{
		    din.close(); 
		}
	    } 
	    catch (Exception e) 
	    {
		//do nothing
	    }
	}
    }


    /**
     * Lines are trimmed and joined with a trailing space, so "CREATE TABLE t (" then "a INT)"
     * gives "CREATE TABLE t ( a INT) ". Unless quotes are kept, each double quote becomes a space.
     */
    private void fillCreateTableEntries(BufferedReader din, String modules, boolean ignoreQuotes) throws IOException
    {
	String statement = "";
	String line = null;
	while (!((line = din.readLine().trim()).equals("EndCreateSchema")))
	{
	    statement = statement + line + " ";
	}
		if (ignoreQuotes) 
		{
		    statement = statement.replace('\"', ' ');
		}
	Vector vec = (Vector)create.get(modules);
	if (vec == null)//To check if it is the first Create string of a given module or not
	{
	    vec = new Vector();
	}
	vec.addElement(statement);
        create.put(modules, vec);
    }

    /**
     * Unlike create blocks, every non-empty line here is a separate statement, after double quotes
     * are turned into spaces and the line is trimmed.
     */
    private void fillCreateIndexEntries(BufferedReader din, String modules, boolean ignoreQuotes) throws IOException
    {
	String line = null;
	
	while (!((line = din.readLine().trim()).equals("EndIndex")))
	{
	    if (ignoreQuotes)
	    {
		line = line.replace('\"', ' ');
	    }
	    line = line.trim();
	    if (line.length() > 0)
	    {
		//only non-empty lines are kept
		Vector vec = (Vector)index.get(modules);
		if (vec == null) //To check if it is the first index string of a given module or not
		{
		    vec = new Vector();
		}
		vec.addElement(line);
		index.put(modules, vec);
	    }
	}
    }

    /**
     * Modules come in Hashtable key order, which is not the file order; statements inside one
     * module keep file order. One Statement is opened and closed per module.
     */
    private void createTables()
    {
	boolean tablesAllRight = true;
	String createstring ="";
	Statement stmt = null;
	String engineType = null;

	if(parser.getDatabaseName().equalsIgnoreCase("mysql"))
	{
		engineType = HibernateUtil.getHbnProperty("engineType");
	}

	
	Enumeration keyEnu = create.keys();//To get the module names
	while (keyEnu.hasMoreElements())
	{
	    String modulename = (String)keyEnu.nextElement();
	    Vector createStringVector = (Vector)create.get(modulename);
	    if (createStringVector != null && createStringVector.size() > 0)
	    {
		try
		{ 
		    stmt = con.createStatement();
		}
		catch (Exception sqle)
		{
		    System.err.println("Exception While creating statement");
		    sqle.printStackTrace();
		}
		Enumeration vectEnu = createStringVector.elements();//get the Create string for that module.
		while (vectEnu.hasMoreElements())
		{
		    //To create the table for the given statement
		    String prstmt = null;
		    String schemaName = null;
		    StringBuffer sb = null;
		    String temp = null;
		    String tName = null;
		    try 
		    { 
			createstring = ((String)(vectEnu.nextElement())).trim();
			prstmt = createstring.toLowerCase();
			boolean justExecute = false;
			boolean createOrReplace = false;
			try
			{			    

		 	    // Cutting 17 characters from "create or replace view v as ..." leaves " view v as
		 	    // ...", and cutting 6 from "create table ..." leaves " table ..."; the tokenizer
		 	    // skips the leading space.
		 	    if(prstmt.startsWith("create or replace "))
			    {
				prstmt = createstring.substring(17);
				createOrReplace = true;
			    }
			    else if(prstmt.startsWith("create "))
			    {
				prstmt = createstring.substring(6);
			    }
			    else
			    {
				justExecute = true;
			    }
			    if(!justExecute)		
			    {
				// Splitting on space and "(" gives the object kind and the name: "CREATE TABLE
				// Node(id INT)" gives temp "TABLE", tName "Node" and schemaName "node".
				StringTokenizer stoken = new StringTokenizer(prstmt," (");
				if(stoken.hasMoreTokens())
					temp = stoken.nextToken();
				if(stoken.hasMoreTokens())
				{
					schemaName = stoken.nextToken();
					tName = schemaName;
					schemaName = schemaName.toLowerCase().trim();
				}
			    }
			}
			catch(Exception anye)
			{
			    System.err.println(NmsUtil.GetString("Exception occured while parsing string")+anye.getMessage());
			} 
			if (innoDB != null)
			{
			    createstring += innoDB;
			}
			// A storage engine clause is added only for tables, and only when the database is
			// MySQL and Hibernate sets engineType.
			if(engineType != null && temp != null && temp.equalsIgnoreCase("table"))
			{
			    createstring += " engine=" + engineType;
			}
			// A named object that already exists is skipped silently unless the statement is
			// create or replace. A statement not starting with create has no name and always runs.
			if(schemaName != null && (!tablesPresent.contains(schemaName) || createOrReplace))
			{
				stmt.execute(createstring);
				System.out.println(NmsUtil.GetString("Created "+ temp) + " "+tName);
			}	
			else if(schemaName == null)
				stmt.execute(createstring);
		    }
		    catch (SQLException ex)
		    {
			String mess = ex.getMessage();
			mess = mess.toLowerCase();
			int ecode = ex.getErrorCode();
			// Errors with the listed codes, or whose messages say the object already exists or
			// report the duplicate trigger case, are ignored so the tool can be rerun. Any other
			// error is printed and marks the run as failed.
			if (ecode != 955 && ecode != 2714 && mess.indexOf("already exists")== -1 && mess.indexOf("multiple triggers with the same action time and event for one table") == -1)
			{
			    System.err.println(NmsUtil.GetString("Exception in creating table "));
			    System.err.println(NmsUtil.GetString("Statement being executed was :")+createstring);
			    System.err.println(mess);
			    ex.printStackTrace();
			    tablesAllRight = false;
			}
			
		    }
		}
		//Closing the statement created for each module.
		try
		{
		    if (stmt != null)
		    {
			stmt.close();
		    }
		}
		catch (Exception e)
		{
		    System.err.println(NmsUtil.GetString("Exception in closing Statement ")+e.getMessage());
		}
	    }
	    
	}
	// All statements are attempted before a single exit, so every failing statement is printed.
	if (!tablesAllRight)
	{
	    exitWebNMS(NmsUtil.GetString("All The Tables were not created properly."), null);
	}
    }

    private void createIndices(boolean createIndices)
    {
	if (!createIndices) 
	{
	    return;
	}
	Enumeration indexKeyEnu = index.keys();
	while (indexKeyEnu.hasMoreElements())
	    {
		String modulename = (String)indexKeyEnu.nextElement();
		Vector createIndexVector = (Vector)index.get(modulename);
		if (createIndexVector != null && createIndexVector.size() > 0)
		{
		    createIndexForTheGivenStatements(con, createIndexVector);
		}
	    }
    }
    /**
     * Each index statement gets its own Statement, closed in finally. Messages containing
     * "already", "duplicate" or "unique" and the three listed codes are ignored. Any other error
     * exits at once, so later indices are not attempted.
     */
    private void createIndexForTheGivenStatements(Connection con, Vector createIndexVector)
    {
	String []errorMessages = {"already", "duplicate", "unique"};
	String indexstring ="";
	Statement stmt = null;
	
	Enumeration indexStringEnu = createIndexVector.elements();
	while (indexStringEnu.hasMoreElements())
        {
	    //To create the index for the given statement
            indexstring =(String)(indexStringEnu.nextElement());
	    try 
	    { 
		    stmt = con.createStatement();
		    stmt.execute(indexstring);
	    }
	    catch (SQLException ex)
	    {
		String mess = ex.getMessage();
		mess = mess.toLowerCase();
		int ecode = ex.getErrorCode();
		if (mess.indexOf(errorMessages[0]) < 0 && mess.indexOf(errorMessages[1]) < 0 && mess.indexOf(errorMessages[2]) < 0)
		{
		    if (ecode != 955 && ecode != 1408 && ecode != 1913)
		    {
			System.err.println(NmsUtil.GetString("Exception while creating database table index.Unable to create index as specified by ")+ indexstring);
			System.err.println(mess);
			exitWebNMS(NmsUtil.GetString("All The indices were not created properly."), null);
		    }
		}
	    }
	    finally 
	    {
		try 
		{ 
		    if (stmt != null) 
		    {
			stmt.close(); 
		    } 
		} 
		catch (Exception e)
		{
		    System.err.println(NmsUtil.GetString("Exception while trying to close Statement ")+e.getMessage());
		}
	    }
	}
    }

    public void closeAllConnections()
    {
	try
	{
	    con.close();
	}
	catch (Exception e)
	{
	    System.err.println(NmsUtil.GetString("Exception on closing connection ")+e.getMessage());
	}
    }



    /**
     * Returns true when mess contains any of the four substrings; the match is case-sensitive, so
     * a lowercased message is expected.
     */
    private boolean isErrorMessageInList(String mess)
    {
	String [] errorMessages = {"already", "duplicate", "unique", "conflicts"};
	for (int i =0; i < errorMessages.length; i++)
	{
	    if (mess.indexOf(errorMessages[i]) != -1)
	    {
		return true;
	    }
	}
	return false;
    }
    
    private void checkForMysqlPresence(String rootDir)
    {
	String entries = parser.getURL();
	if (entries.indexOf("mysql") > 0)
	{
	    String [] arg =  {"NMS_HOME", rootDir, "URL", entries, "CREATE_DB", "true"};
	    CreateWebNmsDB.main(arg);
	}
	
    }
    /**
     * The run ends whenever no exception is given. With an exception, the validator may return a
     * value other than 102, and the caller then continues after printing the stack trace.
     */
    private void exitWebNMS(String message, Exception e)
    {
        System.err.println(message);
        int start = 102;
        if (e != null) {
            if (startupValidator != null) {
                start = startupValidator.validate(1, e);
            }
            e.printStackTrace();
        }
        if (start == 102){
            System.err.println(NmsUtil.GetString("Exiting Web NMS"));
	    // The MySQL daemon is stopped before the JVM exits with status 1.
	    CreateWebNmsDB.stopMysqld();
            System.exit(1);
        }

    }
    /**
     * Index statements from every module are merged into foreignKey without running them, and a
     * string already in the vector is not added twice.
     */
    private void addIndices(boolean createIndices,Vector foreignKey)
    {
	if (!createIndices) 
	{
	    return;
	}

	Enumeration indexKeyEnu = index.keys();
	while (indexKeyEnu.hasMoreElements())
	    {
		String modulename = (String)indexKeyEnu.nextElement();
		Vector createIndexVector = (Vector)index.get(modulename);
		if (createIndexVector != null && createIndexVector.size() > 0)
		{
		    Enumeration indexStringEnu = createIndexVector.elements();
			while (indexStringEnu.hasMoreElements())
			{
				String indexstring =(String)(indexStringEnu.nextElement());
				if(!foreignKey.contains(indexstring))
						foreignKey.addElement(indexstring);
			}
		}
	    }
    }
	
    /**
     * Argument handling and table creation are as in the other init, but the fresh-start flag, the
     * Hibernate table check and index execution are skipped; index statements go to the caller
     * through foreignKey.
     */
    public void init(String [] args,Vector foreignKey)
    {
		int argc = args.length;
		boolean createIndices = true;
		boolean ignoreQuotes = true;
		String rootDir=null;
		if(System.getProperty("webnms.rootdir") != null)
		{
            rootDir = System.getProperty("webnms.rootdir");
		}

		int argn;
		for (argn=0; argn<argc; argn++) 
		{
			if (args[argn].equals("-no_index"))
			{
				createIndices = false; 
			}
			else if (args[argn].trim().equals("-use_quotes"))
			{
				ignoreQuotes = false;
			}
			else if(args[argn].trim().equals("NMS_HOME"))
			{
				String temp = args[argn+1].trim();
				rootDir = temp.substring(0,temp.length()-1);
				argn = argn+1;
			}
			else
			{
				usage();
			}
		}
		if (argn != argc) 
		{
			usage();
		}


		readDataBaseParams(rootDir);
		checkForMysqlPresence(rootDir);

		instantiateConnection(rootDir);
		tablesPresent = MetaDataInfo.getTables(con);
		readDataBaseSchema(rootDir,ignoreQuotes);
		createTables();
		addIndices(createIndices,foreignKey);
    }
	

    

   
}




/*

java jdbc.CreateSchema [-no_index] [-use_quotes]

Reads conf/DatabaseSchema.conf and creates the tables and indices listed there.

If -no_index is given then only tables will be created.

Unless -use_quotes is given, all double quotes in the schema statements
are ignored while creating database tables.

*/
