/*
 * Drops the database objects of this network management framework in DATA, CONFIG or ALL mode,
 * then drops the Hibernate-mapped tables. doreinitialize parses the mode and calls
 * dropTablesForGivenMode once per mode. Each call connects with the parameters from DBParamsParser
 * and lists the existing tables into dbtables. On the first call it exits if a BE server answers
 * on a host and port stored in BEFailOver. It then gathers drop statements per module from
 * DatabaseSchema.conf into drop and runs them against con. dropTopoTables uses SchemaExport, and
 * the shared connection is closed last.
 */
package jdbc;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.store.relational.ConnectionAuthenticationInterface;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

public class DropSchema
{
    /**
     * Maps a module name from a BeginModules line to a Vector of its drop statements, in file
     * order; it keeps growing across calls unless it is replaced.
     */
    Hashtable drop = new Hashtable();
    /**
     * Table names from MetaDataInfo.getTables on the current connection; every lookup in this
     * class uses lowercase names such as "befailover" or "statstables".
     */
    private Vector dbtables = new Vector();
    /**
     * Short product key such as "ORACLE" from getDatabaseNameFromMetaData; an empty string means
     * it has not been read yet.
     */
    private String database = "";

    String urlstr;
    String drivername;
    String password;
    String username;
    Connection con;
    private String tableNamesFile = "";
    private String database_schema = "";
    /**
     * Set to true once the running-server probe has passed, so in ALL mode the probe runs only
     * before the DATA pass.
     */
    private boolean checkServer = false;
    private boolean HBN_PERSISTENCE = true;

    /**
     * ROOT_DIR is static, so a webnms.rootdir property read here changes the base directory for
     * every path this class builds.
     */
    public
    DropSchema()
    {
	if(System.getProperty("webnms.rootdir") != null)
	{
	    ROOT_DIR = System.getProperty("webnms.rootdir");
	}
    }

    /**
     * Default base directory, resolved against the working directory, used when webnms.rootdir is
     * not set.
     */
    private static String ROOT_DIR = "..";

    static String userName = "";

	/**
	 * PureUtils.rootDir is set after the constructor so that it picks up any webnms.rootdir
	 * override, with a trailing slash added.
	 */
	public static void main(String[] args)
	throws IOException, SQLException, ClassNotFoundException
	{
		DropSchema d = new DropSchema();
		PureUtils.rootDir = ROOT_DIR + "/";
		d.doreinitialize(args);
	}

	/**
	 * The MODE value is upper-cased, so "mode all" gives "ALL"; if MODE appears several times the
	 * last one wins, and MODE as the final argument is ignored.
	 */
	public void doreinitialize(String[] args)
	throws IOException, SQLException, ClassNotFoundException
	{
		// Get from the server runtime config file
		NmsUtil.readServerParams();
		FrameworkAPI.initializeResourceBundle();
		String mode = "";
		for (int argc = args.length,argn = 0;argn < argc ; argn++)
		{
			if (args[argn].equalsIgnoreCase("MODE") && argn + 1 < argc)
			{
				mode = args[++argn].toUpperCase();
			}
		}
		if (!mode.equals("CONFIG") && !mode.equals("DATA") && !mode.equals("ALL"))
		{
			System.err.println(NmsUtil.GetString("Invalid Usage"));
			System.err.println(NmsUtil.GetString("Usage : java jdbc.DropSchema MODE ALL "));
			System.exit(-1);
		}
		// DATA is dropped before CONFIG. These fields are reset because dropTablesForGivenMode
		// appends to drop and only reads database while it is empty. con is not reset, because the
		// next call closes it before reconnecting.
		if (mode.equals("ALL"))
		{
			dropTablesForGivenMode("DATA");
			drop = new Hashtable();
			dbtables = new Vector();
			database = "";
			tableNamesFile = "";
			database_schema = "";
			dropTablesForGivenMode("CONFIG");
		}
		else
		{
			dropTablesForGivenMode(mode);

		}
		// RelationalUtil is initialised here, before the Hibernate drop, after both mode passes
		// have finished with con.
		RelationalUtil.init(null);
		if(HBN_PERSISTENCE)
		{
			dropTopoTables();
		}

		if(con != null)
		{
			con.close();
		}
		CreateWebNmsDB.stopMysqld();
	}

	/**
	 * SchemaExport runs with script=true, export=true, drop=true and create=false, so it prints
	 * and executes drop DDL for the mapped entities and creates nothing. With haltOnError false it
	 * continues past failed statements. If no Configuration can be obtained, the step is skipped
	 * with a message.
	 */
	private  void dropTopoTables(){

		boolean haltOnError = false;
		String outFile = null;
		String importFile = ROOT_DIR + File.separator + "classes"
							+ File.separator + "hbnlib" + File.separator
							+ "hibernate.cfg.xml";

		String delim = null;
		Configuration cfg = null;
		try{
		cfg = HibernateUtil.getConfiguration();
		}catch(Exception e){
			System.out.println("Issue while getting the Configuration instance from the HibernateUtil" + e.getMessage());
			return;
		}
		SchemaExport se = new SchemaExport(cfg)
							.setHaltOnError(haltOnError).setOutputFile(outFile)
							.setImportFile(importFile).setDelimiter(delim);
		boolean script = true;
		boolean export = true;
		boolean drop = true;
		boolean create = false;
		se.execute(script, export, drop, create);
	}

	/**
	 * Returns false at once when no BEFailOver table exists. Otherwise the PRIMARY row is probed
	 * first and the STANDBY row only if the primary does not answer. With several matching rows
	 * the last one read wins. With none, host stays null and port 0, and checkForRunning reports
	 * false for that role unless the socket call somehow succeeds.
	 */
	private boolean isServerRunning(Connection conn)
	{
		if(!dbtables.contains("befailover"))
		{
			return false;
		}
		String queryForPrimary = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " +RelationalUtil.getAlias("SERVERROLE") + " = 'PRIMARY'";
		String queryForStandBy = "select HOSTADDRESS,NMSBEPORT from BEFailOver where " +RelationalUtil.getAlias("SERVERROLE") + " = 'STANDBY'";
		PreparedStatement ps = null;
		ResultSet rs = null;
		String priServerHostName = null;
		int priServerBEPort = 0;
		try
		{
			ps = conn.prepareStatement( queryForPrimary );
			rs = ps.executeQuery();
			while(rs.next())
			{
				priServerHostName = rs.getString(1);
				priServerBEPort = rs.getInt(2);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(ps != null)
					ps.close();
				if(rs != null)
					rs.close();
			}
			catch(Exception rse)
			{
			}
		}
		// A running primary is enough to refuse the drop, so the standby query is skipped.
		boolean p_serverStatus = checkForRunning(priServerHostName,priServerBEPort);
		if(p_serverStatus)
		  return true;
		String staServerHostName = null;
		int staServerBEPort = 0;
		try
		{
			ps = conn.prepareStatement( queryForStandBy );
			rs = ps.executeQuery();
			while(rs.next())
			{
				staServerHostName = rs.getString(1);
				staServerBEPort = rs.getInt(2);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(ps != null)
					ps.close();
				if(rs != null)
					rs.close();
			}
			catch(Exception rse)
			{
			}
		}
		return checkForRunning(staServerHostName ,staServerBEPort );
	}

	/**
	 * Sends an NmsPDU whose payload is the int 804 and reports a server only when the reply string
	 * is exactly "BE". Any exception, including connection refused, timeout, a short reply or an
	 * unknown host, yields false.
	 */
	private boolean checkForRunning(String hostName ,int port)
	{
		Socket sock = null;
		ByteArrayOutputStream bArr =null;
		DataOutputStream dStream = null;
		try
		{
			bArr = new ByteArrayOutputStream();
			dStream = new DataOutputStream(bArr);
			dStream.writeInt(804);
			NmsPDU nmsPdu = new NmsPDU("GENERIC_ID","1",bArr.toByteArray());
			sock = SocketUtil.createTCPSocket(hostName,port);
			// A peer that takes the connection but does not answer within 10 seconds is not a BE server.
			sock.setSoTimeout(10000);
			sendPdu(sock,nmsPdu);
			String response = receiveDataFromServer(sock);
			if(response.equals("BE"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if(sock!=null)
				{
					sock.close();
				}
				if(bArr != null)
				{
					bArr.close();
				}
				if(dStream != null)
				{
					dStream.close();
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Frames the serialized PDU as a 4-byte big-endian length followed by the bytes; an empty
	 * serialization sends nothing, and the caller then waits for a reply until the timeout. The
	 * stream is left open and is released when the caller closes the socket.
	 */
	private void sendPdu(Socket sock,NmsPDU nmspdu) throws Exception
	{
		byte[] bArr = NmsPDU.serializeNmsPDU(nmspdu);
		DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
		int len = bArr.length;
		if(len <= 0)
		{
			return;
		}
        dos.writeInt(len);
		dos.write(bArr,0,len);
		dos.flush();
	}

	private String receiveDataFromServer(Socket sock) throws Exception
	{
		DataInputStream dis = new DataInputStream(sock.getInputStream());
		ByteArrayInputStream bais = null;
		DataInputStream dispdu = null;
		// Reads one length-prefixed frame. readInt blocks until it arrives or the socket's read
		// timeout passes, and a peer that closes the connection ends the read with an EOFException.
		int len = dis.readInt();
		// A negative length makes the array allocation throw, which checkForRunning turns into
		// false like any other failure.
		byte[] bArr = new byte[len];
		dis.readFully(bArr);
		NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bArr);
		bais = new ByteArrayInputStream(pdu.data);
		dispdu = new DataInputStream(bais);
		// The reply payload starts with an int that is read and discarded; the following modified
		// UTF-8 string is the answer compared against "BE".
		dispdu.readInt();
		String res = dispdu.readUTF();
		return res;
	}

    /**
     * Reads the connection settings, connects, and lists existing tables. On the first call only,
     * it exits if a server is running. It then parses the drop statements for this mode, drops
     * stats data tables in non-CONFIG modes, and runs each collected statement. The connection and
     * table list must be set before isServerRunning and getAllStatsDataTableNames, since both read
     * them.
     */
    private void dropTablesForGivenMode(String mode)
    	throws SQLException, IOException, ClassNotFoundException
    {
	tableNamesFile = ROOT_DIR + File.separator + "conf" + File.separator + "Polling.conf";

	database_schema = ROOT_DIR + File.separator + "conf" + File.separator + "DatabaseSchema.conf";


	String line = null;
	File file = null;
	BufferedReader din = null;

	//Get connection parameters
	DBParamsParser parser = null;
	try
	{
	    parser = DBParamsParser.getInstance();
	}
	catch(Exception ex)
	{
	    System.err.println(NmsUtil.GetString("Excption while getting database information from hibernate.cfg.xml file"));
	    ex.printStackTrace();
	    System.exit(1);
	}

	drivername = parser.getDriverName();
	username = parser.getUserName();
	password = parser.getPassword();
	urlstr = parser.getURL();

	// startDemon runs before Class.forName and the connection attempt, so for MySQL URLs
	// CreateWebNmsDB.main is called first.
	startDemon();
	Connection contmp=null;
	Class.forName(drivername);

	if(username != null)
	{
	    userName = username.toUpperCase();
	}
	else
	{
	    userName = null;
	}

	// Closes the connection left from an earlier mode pass before opening a new one.
	if(con != null)
	{
	    con.close();
	}
	try
	{
	    con = DriverManager.getConnection(urlstr,username,password);
	    contmp = con;
	}
	catch(Exception ex)
	{
	    System.err.println(NmsUtil.GetString("Exception while getting connection to the Database"));
	    System.err.println(NmsUtil.GetString("Exception : ") + ex);
	    System.exit(-1);
	}

	NmsUtil.setAIM_ROOT(ROOT_DIR);
	// An optional ConnectionAuthInterface class named in the interfaces list is created by
	// reflection and given the new connection; any failure is only printed and the drop continues.
	Properties p = NmsUtil.loadInterfacesList();
	String authClassName = p.getProperty("ConnectionAuthInterface");
	if(authClassName != null)
	{
	    try
	    {
		Class authClass = Class.forName(authClassName);
		ConnectionAuthenticationInterface cai =
		    (ConnectionAuthenticationInterface)authClass.newInstance();
		cai.authenticateConnection(con);
	    }
	    catch(Exception e)
	    {
		System.err.println(NmsUtil.GetString("Exception in executing Connection Authentication Interface ") +
				   e);
	    }
	}
	// Autocommit makes each drop statement take effect on its own.
	con.setAutoCommit(true);
	if(database.equals(""))
	{
	    database = getDatabaseNameFromMetaData(con);
	}

	dbtables = getExistingTables();
 	// The probe runs only while checkServer is false; a running primary or standby stops the tool
 	// with exit code 1 before anything is dropped.
 	if(!checkServer && isServerRunning(contmp))
	{
		System.out.println(MessageFormat.format(NmsUtil.GetString("server.reinitialize.error"), new Object[]{NmsUtil.GetString("WebNMS")}));
		System.exit( 1 );
	}
	else
	{
		 checkServer = true;
	}

	file = new File(database_schema);

	din = new BufferedReader(new InputStreamReader(CommonUtil.openFile(file)));

	String dropstr = "";
	try
	{
	// Accepted format: a "BeginModules <name>" line, then lines up to "EndModules" that contain a
	// begin/end drop block for this mode. Markers are matched case-insensitively. If the file ends
	// before an end marker, readLine returns null and the loop throws a NullPointerException.
	while((line = din.readLine()) != null)
	{
	    line = line.trim();
	    if(line.equals("") || line.startsWith("#") || line.startsWith("//"))
	    {
		continue;
	    }

	    if(line.startsWith("BeginModules"))
	    {
		// The prefix "BeginModules" is 12 characters, so "BeginModules Topo" yields the module key
		// "Topo".
		String modules = line.substring(12,line.length()).trim();

		while(!((line = din.readLine()).startsWith("EndModules")))
		{
		    line = line.trim();

			String beginSchema = "BeginDropSchema";
			String endSchema = "EndDropSchema";
			if(mode.equals("CONFIG"))
			{
				beginSchema = "BeginDropConfigSchema";
				endSchema = "EndDropConfigSchema";
			}
		    if(line.equalsIgnoreCase(beginSchema))
		    {
			while(!(line = din.readLine().trim()).equalsIgnoreCase(endSchema))
			{
			    dropstr = line.trim();
			    if(dropstr.length() > 0)
			    {
				Vector v = null;
				v = (Vector)drop.get(modules);
				if(v == null)
				{
				    v = new Vector();
				}
				v.addElement(dropstr);
				drop.put(modules,v);
			    }
			    dropstr = dropstr.substring(dropstr.lastIndexOf(" ")+1);
			}
		    }
		}
	    }
	}
	}
	finally
	{
	    din.close();
	}
	boolean tablesAllDeleted = true;
	Statement stmt = null;
	String dropstring = "";
	// Stats data tables are dropped in DATA mode only, before the module statements run.
	if(!mode.equals("CONFIG"))
	{
		dropStatsDataTables();
	}
	dropstr="";
	// Hashtable key order is unspecified, so modules are dropped in no fixed order; statements
	// within one module keep their file order.
	Enumeration drop_keys = drop.keys();
	while(drop_keys.hasMoreElements())
	{
	    String modulename = "";
	    Vector v = null;
	    modulename = (String)drop_keys.nextElement();
	    v = (Vector)drop.get(modulename);
	    Enumeration en = v.elements();

	    while(en.hasMoreElements())
	    {
		dropstring = (String)en.nextElement();
		if(con == null)
		{
		    System.err.println(NmsUtil.GetString("No connection Object associated for the given module :") + modulename);
		    System.err.println(NmsUtil.GetString("Some tables can not be dropped."));
		    break;
		}
		stmt = con.createStatement();
		// For "drop table Foo", dropstr is "foo" (checked against dbtables), schemaName is "table"
		// and objectName is "Foo". If the statement has fewer than three tokens, the missing names
		// stay empty.
		dropstr=dropstring.substring(dropstring.lastIndexOf(" ")+1).trim().toLowerCase();
		String schemaName = "";
			String objectName = "";
		try {
			StringTokenizer tokenizer = new StringTokenizer(dropstring);
			tokenizer.nextToken();
			schemaName = tokenizer.nextToken().toLowerCase();
			objectName = tokenizer.nextToken();
		}
		catch(NoSuchElementException exe) {
		}
		// Any statement containing lowercase "index" anywhere is executed with all SQL errors
		// ignored, whatever the database.
		if(dropstring.indexOf("index") != -1)
		{

		    try
		    {
			stmt.execute(dropstring);
		    }
		    catch(SQLException se)
		    {

		    }

		}

		else if(database.equalsIgnoreCase("oracle"))
		{
				// On Oracle every statement is executed without checking dbtables. The listed
				// "does not exist" codes are only reported, and any other SQLException propagates
				// and ends the run.
				try
				{
					stmt.execute(dropstring);
					print(schemaName,objectName);
				}
				catch(SQLException sqle)
				{
					int errorCode = (sqle).getErrorCode ();
					//ora-02289: sequence does not exist
					//ora-04043: object doesn't exist
					//ora-04080: trigger does not exist
					//ora-01418: index does not exist
					// ora-00942 : table or view does not exist
					if((errorCode == 2289)||(errorCode == 4043)||(errorCode == 4080)||(errorCode == 1418)||(errorCode == 942))
					{
						System.out.println(NmsUtil.GetString(schemaName )+ " "+ objectName +" "+NmsUtil.GetString("doesn't exist"));
					}
					else
					{
						throw sqle;
					}
				}
		}
       else if(database.equalsIgnoreCase("solid") && !dbtables.contains(dropstr)
				&& dropstring.toLowerCase().indexOf("sequence") != -1)
       {
					// The Solid branch covers only sequence statements whose last word is not an
					// existing table name. The two listed codes are reported and any other error
					// is ignored silently.
					try
					{
						stmt.execute(dropstring);
						print(schemaName,objectName);
					}
					catch(SQLException excp)
					{
						int errorCode = (excp).getErrorCode (); //No I18N
						// SQL0023: SEQUENCE DOES NOT EXIST
						// SQL0026: SEQUENCE DOES NOT EXIST
						if((errorCode == 23013)||(errorCode==23015))
						{
							System.out.println(NmsUtil.GetString(schemaName )+" "+ objectName +" "+ NmsUtil.GetString("doesn't exist"));
						}
					}
        }

		else if(dbtables.contains(dropstr))
		{
		    // Elsewhere a statement runs only if its target is in dbtables, and any SQLException
		    // here propagates out of the method.
		    stmt.execute(dropstring);
			print(schemaName,objectName);
		}
		else
		{
			System.out.println(NmsUtil.GetString(schemaName )+ " "+ objectName +" "+ NmsUtil.GetString("doesn't exist"));
		}
		stmt.close();
	    }
	}
		if(!tablesAllDeleted)
		{
			System.out.println(NmsUtil.GetString("All the tables were not deleted properly . WebNMS may not run properly "));
			System.out.println(NmsUtil.GetString("if you restart. It is advisable that you investigate the cause of the exception "));
		}
    }

	/**
	 * Maps the product name by prefix, so "Microsoft SQL Server" gives "MSSQL" and a name
	 * containing "flowengine" gives "SOLID". An unrecognised product returns its raw name, and an
	 * SQLException ends the process with code 1.
	 */
	private static String getDatabaseNameFromMetaData(Connection conn)
    {
		String databasename = null;
		String dbname = null;
		try {
			DatabaseMetaData meta  = conn.getMetaData();
			databasename = meta.getDatabaseProductName();
			String name = databasename.trim().toLowerCase();
			if (name.startsWith("oracle")) {
				dbname = "ORACLE";
			}
			else if (name.startsWith("microsoft sql server")) {
				dbname = "MSSQL";
			}
			else if (name.startsWith("mysql")) {
				dbname = "MYSQL";
			}
			else if (name.startsWith("hypersonicsql")) {
				dbname = "HYPERSONICSQL";
			}
			else if (name.startsWith("adaptive") || name.startsWith("sybase")) {
				dbname = "SYBASE";
			}
			else if (name.startsWith("solid") || (name.indexOf("flowengine") != -1)) { //No I18N
				dbname = "SOLID"; //No I18N
			}
			else if (name.startsWith("timesten")) {
				dbname = "TIMESTEN";
			}
			else if (name.startsWith("firebird"))
			{
				dbname = "FIREBIRD";
			}
			else if (name.startsWith("postgresql")) {
				dbname = "POSTGRESQL";
			}
		}
		catch(SQLException sqe) {
			System.err.println("SQLException while getting database connection. Check if database deamon is running");

			sqe.printStackTrace();

			System.err.println("Exiting Web NMS.");
			System.exit(1);
		}
		if (dbname == null) {
			dbname = databasename;
		}
		return dbname;
    }

    /**
     * Issues "drop table <name>" for each collected name; any exception is reported as the table
     * not existing, and the loop continues.
     */
    private void dropStatsDataTables()
    throws SQLException, IOException
    {
		DatabaseMetaData dbmd=con.getMetaData();
		String databasename=dbmd.getDatabaseProductName();
		databasename=databasename.toUpperCase();
		Vector v=getAllStatsDataTableNames(dbmd,con);
		Statement stmt=con.createStatement();
		try{
			for(int i=0; i<v.size(); i++)
			{
			String tablename=(String)v.elementAt(i);
				try{
					stmt.execute("drop table "+tablename);
					System.out.println(NmsUtil.GetString("drop table ")+" "+tablename+NmsUtil.GetString("accomplished "));
				}catch(Exception e)
				{
					System.out.println(tablename+NmsUtil.GetString(" doesn't exist"));
				}
			}
		}finally{
			try {
				if(stmt != null)
				{
				stmt.close();
				}
			}
			catch(Exception rse)
			{
			}
		}
    }

    private Vector getExistingTables()
    throws SQLException
    {
		return MetaDataInfo.getTables(con);
    }

    /**
     * Collects the table names quoted after statsDataTableName or stringDataTableName in
     * Polling.conf. It adds the STATSDATA% and STRINGDATA% patterns and, when a StatsTables table
     * exists, every TableName stored in it. Names ending in % are then expanded against dbtables.
     */
    private Vector getAllStatsDataTableNames( DatabaseMetaData dbmd,Connection con) throws SQLException, IOException
    {
	String name1 = "statsDataTableName"; //No I18N
	String name2 = "stringDataTableName"; //No I18N

	int index = -1;
	Vector alltablesvect = new Vector();
	Vector totaltables = new Vector();
	String line = null;
	String tableEntry = null;
	int ind=-1;
	BufferedReader br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(tableNamesFile))));
	try
	{
	while((line = br.readLine()) != null)
	{
	    index = line.indexOf(name1);
	    if(index == -1)
	    {
		index = line.indexOf(name2);
		if(index != -1)
		{
		    // Adding 19, the length of "stringDataTableName", moves the index just past the
		    // attribute name, as 18 does for "statsDataTableName" below.
		    index = index + 19;
		}
	    }
	    else
	    {
		index = index + 18;
	    }
	    if(index != -1)
	    {
		line = line.substring(index);
		ind = line.indexOf("\"");
		// For the line remainder ="STATSDATA%" x, ind is 1. The substring from 2 up to the last
		// character is STATSDATA%" and cutting at the next quote leaves STATSDATA%.
		String tablenamestr = line.substring(ind+1,line.length()-1);
		if(tablenamestr.indexOf("\"") != -1)
		{
		    tablenamestr = tablenamestr.substring(0,tablenamestr.indexOf("\""));
		}
		// Duplicates are filtered only for names from the file; the fixed patterns and the
		// StatsTables rows are appended without that check.
		if(!totaltables.contains(tablenamestr))
		{
		    totaltables.addElement(tablenamestr);
		}
	    }
	}
	}
	finally
	{
	    br.close();
	}
	totaltables.add("STATSDATA%");
	totaltables.add("STRINGDATA%");
	Statement stmt = null;
	ResultSet rs = null;
	try
	{
	    stmt = con.createStatement();
	    if(dbtables.contains("statstables"))
	    {
		String selString = "select TableName from StatsTables";
		rs = stmt.executeQuery ( selString );
		while(rs.next())
		{
		    totaltables.addElement(rs.getString(1));
		}
	    }
	}
	catch(Exception e)
	{
	}
	finally
	{
	    try
	    {
		if(rs != null)
		{
		    rs.close();
		}
		if(stmt != null)
		{
		    stmt.close();
		}
	    }
	    catch(Exception rse)
	    {
	    }
	}
	// A name with % is treated as a prefix and compared case-insensitively with every existing
	// table, so "STATSDATA%" matches "statsdata1_2" and adds "STATSDATA1_2". Names without % are
	// added as-is even if absent, and dropStatsDataTables then reports them as missing.
	for(int i = 0;i < totaltables.size();i++)
	{
	    String tabName = (String) totaltables.elementAt(i);
	    if(tabName.indexOf('%') > -1)
	    {
		tabName = tabName.substring(0,tabName.indexOf('%'));
		Enumeration en = dbtables.elements();
		while(en.hasMoreElements())
		{
		    tableEntry = (String)en.nextElement();
		    tableEntry = tableEntry.toUpperCase();
		    if(tableEntry.startsWith(tabName.toUpperCase()))
		    {
			alltablesvect.addElement(tableEntry);
		    }
		}
	    }
			else
			{
				alltablesvect.addElement(tabName);
			}

    }
	return alltablesvect;
    }

	private void startDemon()
	{
		String entries=urlstr;

		// Only a URL with "mysql" after its first character triggers the call; CreateWebNmsDB.main
		// receives the base directory, the URL and CREATE_DB set to true.
		if(entries.indexOf("mysql")>0)
			{
				String[] arg = {"NMS_HOME",ROOT_DIR,"URL",entries,"CREATE_DB","true"};
				CreateWebNmsDB.main(arg);
			}
	}
	/**
	 * Table drops print "drop table" and the object name; other object kinds build the message key
	 * from "drop " plus the kind, such as "drop sequence ".
	 */
	private void print(String schemaName,String objectName)
	{
		if(schemaName.equals("table"))
		{
			System.out.println(NmsUtil.GetString("drop table ")+" "+(objectName)+" "+NmsUtil.GetString("accomplished "));
		}
		else
		{
			System.out.println(NmsUtil.GetString("drop " +schemaName+" ")+" "+(objectName)+" "+NmsUtil.GetString("accomplished "));
		}
	}
}
