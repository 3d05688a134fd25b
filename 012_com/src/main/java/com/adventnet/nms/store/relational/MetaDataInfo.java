package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides functionalities for getting the MetaData information
 * from the database.
 */
public class MetaDataInfo 
{
    private Integer[] dataTypes     = null; 
    private String[] dataTypesName  = null; 
    private String[] columnNames    = null; 

    private String tableName        = null;
    private String[] primaryKeys    = null;
    private Integer[] dataTypesForPK= null;

    private String[] nonPKKeys	    = null;
    private Integer[] nonPKKeysDataTypes = null;

    /** 
     * Builds the MetaData information of a single table.
     *
     * @param  table        - name of the table 
     * @param  dataTypesVector  - list of datatypes of the columns as returned by
     * the method getColumns() of Java DatabaseMetaData class. 
     */
    private MetaDataInfo(String table, Vector dataTypesVector)
    {
          // Each column's data type is looked up by the column's position in vCol, so
          // dataTypesVector must list types in the same order as getColumnNamesOfTable lists
          // names, with the same count.
          try {
	    tableName 		      = table;
	    dataTypes 		      = new Integer[dataTypesVector.size()];
	    dataTypesVector.copyInto(dataTypes);
	    
	    /**	for members columnNames, primaryKeys and dataTypesForPK, the column names and 
	     * primary keys and the correspondin data types should be returned in the order
	     * in which they are defined while creating table
	     */
	    Vector vCol = RelationalUtil.getColumnNamesOfTable(table);
	    columnNames      = new String[vCol.size()];
	    for (int i=0; i<vCol.size(); i++)
	    {
		String tempstring=(String)vCol.elementAt(i);
		// Stored names are anti-aliased. vCol and vPK keep the aliased form, and lookups below run
		// getAlias to match it again.
		columnNames[i] =  ( RelationalUtil.getAntiAlias(tempstring) ) ;
	    }

	    Vector vPK = RelationalUtil.getPrimaryKeysOfTable(table);
	    primaryKeys      = new String[vPK.size()];
	    for (int i=0; i<vPK.size(); i++)
	    {
		String tempstring=(String)vPK.elementAt(i);
		primaryKeys[i] = (RelationalUtil.getAntiAlias(tempstring) ) ;
	    }
	
	    //if vPK is the vector containing the list of primary key names in the order in which they 
	    //are defined while creating table, we need to copy it into the data type vector 
	    //accordingly
	    dataTypesForPK = new Integer[vPK.size()];
	    
	    for (int i=0; i<vPK.size(); i++)
	    { 
		// If a key is not in vCol, indexOf gives -1 and dataTypes[-1] throws
		// ArrayIndexOutOfBoundsException, which the RuntimeException handler reports and rethrows.
		int  index = vCol.indexOf(RelationalUtil.getAlias(primaryKeys[i]));
		Integer dTypeForPk = dataTypes[index];
		dataTypesForPK[i] = dTypeForPk;
	    }

	    /** 
	     *  nonPK_Cols vector contains list of columns other than primary keys
     	     */
	    Vector tableNonPK_Cols = new Vector();
	    for (int i=0; i<vCol.size(); i++)
	    {
		String tempStr = (String)vCol.elementAt(i);
		// The comparison uses the aliased names from both vectors, before anti-aliasing.
		if (!vPK.contains(tempStr))
		    tableNonPK_Cols.addElement(RelationalUtil.getAntiAlias(tempStr));
	    }

	    nonPKKeys = new String[tableNonPK_Cols.size()];
	    tableNonPK_Cols.copyInto(nonPKKeys);

	    nonPKKeysDataTypes = new Integer[tableNonPK_Cols.size()];
	    
	    for (int i=0; i<tableNonPK_Cols.size(); i++)
	    {
		int index = vCol.indexOf(RelationalUtil.getAlias((String)tableNonPK_Cols.elementAt(i)));
		nonPKKeysDataTypes[i] = dataTypes[index];
	    }
          }catch (RuntimeException rExp){
			System.err.println(" Exception while constructing MetaDataInfo for the Table : "+table+" : "+rExp+
                             "\n Possible Causes are : "+
                             "\n 1. Schema for Table :"+table+ " defined in DatabaseSchema.conf "+
                             " is not consistent with the one defined in Database "+
                             "\n 2. In a distributed server setup, DatabaseSchema.conf present in "+
                             "Front End Server is not same as the one present in the Back End Server" );
             throw rExp;
          } catch(Exception exp) {
	  		System.err.println(" Exception while constructing MetaDataInfo for the Table : "+table+" : "+exp+
                             "\n Possible Causes are : "+
 		                     "\n 1. Schema for Table :"+table+ " defined in DatabaseSchema.conf "+
 		                     " is not consistent with the one defined in Database "+
 		                     "\n 2. In a distributed server setup, DatabaseSchema.conf present in "+
 		                     "Front End Server is not same as the one present in the Back End Server" );
           	
        	  exp.printStackTrace();
          }
    }

    /**
     * Returns the array of primary keys
     */
    public String[] getPrimaryKeys()
    {
        return primaryKeys;
    }

    /**
     * Returns the array of column names
     */
    public String[] getColumnNames()
    {
        return columnNames;
    }

    /**
     * Returns the array of datatypes
     */
    public Integer[] getDataTypes()
    {
        return dataTypes;
    }

    /**
     * Returns the array of dataTypes of primary keys
     */
    public Integer[] getDataTypesForPK()
    {
        return dataTypesForPK;
    }

    /**
     * Returns the table name
     */
    /**
     * Returns the database's type names of the columns, in the order of getDataTypes
     */
    public String[] getDataTypesName()
    {
	    return dataTypesName;
    }

    /**
     * Returns the position of the column among getColumnNames, -1 if the table has none such
     */
    public int getColumnIndex(String columnName)
    {
	    for (int i = 0; i < columnNames.length; i++)
	    {
		    if (columnNames[i].equalsIgnoreCase(columnName)) return i;
	    }
	    return -1;
    }

    public String getTableName()
    {
        return tableName;
    }

    /**
     * Find if a given column is a part of this table
     * @param columnName - name of the column whose existance has to be tested
     * @return true if the column is present
     */
    public boolean containsColumn(String columnName)
    {
        // The match is case-sensitive against the anti-aliased names.
        for(int i=0; i< columnNames.length; i++)
        {
            if(columnNames[i].equals(columnName))
                return true;
        }
        return false;
    }

    /**
     * Returns the array of keys except primary key
     */
    public String[] getNonPrimaryKeys()
    {
	    return nonPKKeys;
    }

    /**
     * Returns the array of datatypes of non-primary keys
     */
    public Integer[] getDataTypesForNonPK()
    {
	    return nonPKKeysDataTypes;
    }

    /**
     * Method returns vector of table names present in the database.
     */
    
    public static Vector getTables(java.sql.Connection conn)
	{
		ResultSet rs = null;
		Vector tables = new Vector();
		try {
			// All patterns are null, so tables of every catalog and schema are listed. Column 3 is
			// TABLE_NAME.
			rs = conn.getMetaData().getTables(null, null, null, null);
			while(rs.next()) { 
				// Names are trimmed and lower-cased. On an SQLException the names read so far are
				// still returned.
				tables.addElement( rs.getString(3).trim().toLowerCase() );
			}
		}catch(SQLException se){
			se.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{ if(rs != null) rs.close(); }catch(Exception ex){}
		}
		return tables;
	}

    /**
     * Method returns vector of those of the given table names that are present in the database,
     * in lower case.
     */
    public static Vector getTables(java.sql.Connection conn, String[] tableNames)
	{
		Vector present = getTables(conn);
		Vector tables = new Vector();
		for (int i = 0; i < tableNames.length; i++) {
			if (present.contains(tableNames[i].toLowerCase())) tables.addElement(tableNames[i].toLowerCase());
		}
		return tables;
	}

	private static String userName = null;
	
	/**
	 * Method returns the database user name of the connection; the value is
	 * cached after the first successful lookup.
	 */  
	public static String getUserName(Connection conn)
	{
		// A null connection only reads the cache, which is still null before the first successful
		// lookup.
		if (conn == null) {
			return userName;
		}
		// The first successful value is cached for all later connections. A failed lookup leaves
		// null, so the next call tries again.
		if (userName == null)
		{
			DatabaseMetaData dbmd = null;
			try
			{
				dbmd = conn.getMetaData();
				userName = dbmd.getUserName();
			}
			catch (Exception e)
			{
				System.err.println("Exception while getting userName "+e);
				e.printStackTrace();
			}
		}
		return userName;
  	}

	private static boolean isSysAdminUser(DatabaseMetaData dmd) throws SQLException 
	{
		String dbUserName = dmd.getUserName();

		Statement st = null; ResultSet rs = null;
		String productName = null;
		try 
			{ productName = DBParamsParser.getInstance(new File(PureUtils.rootDir+"conf"+File.separator+"database_params.conf")).getDatabaseName(); }
		catch(Exception e) { e.printStackTrace(); }
		// The name from database_params.conf wins, and the driver's product name is used only when
		// the file gives none.
		if(productName == null)  productName = dmd.getDatabaseProductName().trim();
		if(!productName.equalsIgnoreCase("Microsoft SQL Server") && !productName.equalsIgnoreCase("MSSQL")) 
		{
			return false; 
		}
		try{
			Connection conn = dmd.getConnection();
			st = conn.createStatement();
			// Only SQL Server has this procedure. Column 2 of its result holds the member login,
			// compared case-insensitively with the connection's user.
			rs = st.executeQuery("sp_helpsrvrolemember sysadmin");
			while(rs.next()) 
			{
				if (rs.getString(2).equalsIgnoreCase(dbUserName))
				{
					return true;
				}
			}
		}
		finally
		{ try{ if(st != null) st.close(); if(rs != null) rs.close(); } catch(Exception e) { e.printStackTrace(); } }
		return false;
	}
		
    /**
     * The method returns hashtable of all the table names and MetaDataInfo object.
     * If reading the column metadata fails because a table is crashed or cannot be
     * opened, the table is repaired and the metadata is read again.
     */
    public static Hashtable getMetaDataInfo(String[] tableNames, Connection connection)
    {
       return getMetaDataInfo(tableNames, connection, new Vector());
    }

    // repaired holds the repair queries already run in this read, so each table is repaired once.
    private static Hashtable getMetaDataInfo(String[] tableNames, Connection connection, Vector repaired)
    {
       Hashtable fullTabInfoTable = new Hashtable();
       Hashtable typeNamesTable = new Hashtable();
       ResultSet metaDataTable = null;
       String newtable;
       String repairTableQry = "";
       try {
       		// One getColumns call with null patterns returns the columns of every table, and the
       		// loop below keeps the requested ones.
       		metaDataTable = connection.getMetaData().getColumns(null, null, null, null);
       }catch(Exception e) {
			e.printStackTrace();
			String msg = e.getMessage();
			if( msg != null ) {
			System.err.println("SQL Error Msg == "+msg);
			if ( msg.indexOf("is marked as crashed") != -1)
			{
				// The greedy first group runs up to the last backslash. For "Table '.\db\events'
				// is marked as crashed", group 2 is "events".
				String errpattern = "(.*)[\\\\](.*)' is marked as crashed";
				Pattern p = Pattern.compile(errpattern);
				Matcher m = p.matcher(msg);
				boolean b = m.find();
				if (b) 
				{
					String tableName = m.group(2);
					System.err.println("Table Name is  = "+tableName+" is marked as crashed and will be repaired now ");
					repairTableQry = "repair table "+tableName;
				}
      		}
      		if ( msg.lastIndexOf("Can't open file: ") != -1)
      		{
      			// The greedy first group runs up to the last dot inside the quotes. For "Can't
      			// open file: 'events.MYI'", group 1 is "events".
      			String errpattern = "Can[']t open file[:] '(.*)[.](.*)'(.*)";
      			Pattern p = Pattern.compile(errpattern);
		        Matcher m = p.matcher(msg);
		        boolean b = m.find();
		        if (b)
		        {
		        	String tableName = m.group(1);
		        	System.err.println("Cant Open file for the table Name   = "+tableName+" . So going to repair it now ");
		        	repairTableQry = "repair table "+tableName;
		        }
			}
			try{
				System.err.println("Repair Table Qry = "+repairTableQry);
				if (! repairTableQry.equals("") && ! repaired.contains(repairTableQry)) 
				{
					repaired.addElement(repairTableQry);
					Statement repairSt = connection.createStatement();
					try { repairSt.executeUpdate(repairTableQry); } finally { repairSt.close(); }
					// After a repair the whole read starts again. If no repair query was built, or
					// the table was already repaired in this read, metaDataTable stays null, the
					// loop below throws and is caught, and an empty Hashtable is returned.
					return getMetaDataInfo(tableNames,connection,repaired);
				}
				}catch(Exception e1){
					e1.printStackTrace();
				}
			}
      		
       }
       try {
            while(metaDataTable.next()) {
                // Column 3 is TABLE_NAME and column 5 is DATA_TYPE (a java.sql.Types code). inList
                // returns the caller's spelling, so keys match tableNames exactly.
                newtable = inList(metaDataTable.getString(3),tableNames);
                if(newtable != null) {
                    if(fullTabInfoTable.get(newtable) != null){
                        Vector dTypes        = (Vector)fullTabInfoTable.get(newtable);
                        Integer nextdatatype = new Integer(metaDataTable.getInt(5));
                        // Types are appended in row order, and the constructor depends on this
                        // order matching the column order.
                        dTypes.addElement(nextdatatype);      
                    }else{
                        Vector dTypes        = new Vector();
                        Integer nextdatatype = new Integer(metaDataTable.getInt(5));
                        dTypes.addElement(nextdatatype);      
                        fullTabInfoTable.put(newtable, dTypes);
                        typeNamesTable.put(newtable, new Vector());
                    }
                    // Column 6 is TYPE_NAME, the database's own name of the type.
                    ((Vector)typeNamesTable.get(newtable)).addElement(metaDataTable.getString(6));
                }    
            }
        } catch (Exception excp) {
		excp.printStackTrace();
        }finally{
            try{ if(metaDataTable != null) metaDataTable.close(); } catch(Exception ex){ ex.printStackTrace(); } 
        }

        Hashtable metaDataTable_Table = new Hashtable();
	    Enumeration keys = fullTabInfoTable.keys();
		while ( keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Vector datatypes = (Vector)fullTabInfoTable.get(key);
			MetaDataInfo info = new MetaDataInfo(key, datatypes);
			info.dataTypesName = (String[])((Vector)typeNamesTable.get(key)).toArray(new String[0]);
			metaDataTable_Table.put(key,info);
		}
		return metaDataTable_Table;
    }
    
   /**
    * Matching is case-insensitive and the first match wins. Returns null when str is not in the
    * list.
    */
   private static String inList(String str, String[] list)
   {
	 for(int j=0;j < list.length;j++) {
		if (str.equalsIgnoreCase(list[j])) {
			return list[j];
		}
	 }
	 return null;
	}
}
