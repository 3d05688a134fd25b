/*
 * Builds Java source for one relational class per table described in prepare.conf by filling
 * placeholders in a template file. generateRelationalClasses runs a loop in which getVariables
 * reads the next table block through a StreamTokenizer that keeps its place across calls. That
 * block fills fields with key names, getters, typed properties and the Get/Add/Update/Delete SQL
 * text. The template is then re-read and walked token by token, and each placeholder or recognized
 * call is replaced by code built from those fields into strBuf. checkTamperError and
 * clearAllVariables reset the fields between tables, so when the loop ends strBuf holds at most
 * the last table's class and relconfBuf holds one conf line, read back through getRelationalJava
 * and getRelClassConf.
 */
package com.adventnet.nms.tools.objtorel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;
import java.util.Vector;

public class GenerateUserRelClass
{

	/**
	 * Holds "yes" when the table is marked BASE; otherwise it holds the caller's superClasses[1].
	 * The template code treats any value other than "yes" as a derived class.
	 */
	String baseclass;

	/**
	 * Simple class name taken after the last dot of the table header, e.g. "Foo" from "com.x.Foo";
	 * an empty value makes checkTamperError reject the table.
	 */
	String tablename;

	/**
	 * Package part of the table header, e.g. "com.x" from "com.x.Foo"; it replaces PACKAGE in the
	 * template.
	 */
	String packname;

	/**
	 * Key names without quotes, in file order; position i pairs with getmethod position i when the
	 * delete bindings are emitted.
	 */
	Vector primarykey = new Vector();

	/**
	 * Getter names from GetMethod entries; they are read by position together with primarykey.
	 */
	Vector getmethod = new Vector();

	/**
	 * Setter names from SetMethod entries; they appear in the error report.
	 */
	Vector setmethod = new Vector();

	/**
	 * SQL text collected by getString for the Get block; an empty string marks it missing and
	 * fails checkTamperError (this holds for the next three fields as well).
	 */
	String getstmt = "";

	String addstmt = "";

	String updatestmt = "";

	String deletestmt = "";

	boolean flag = true;

        /**
         * Set only while the PRIMARYKEY condition is being built, so ownerName can be reinserted
         * at its old position afterwards.
         */
        boolean ownerNamePresent = false;

	/**
	 * Property names as read, with their surrounding double quotes kept, which is why lookups by
	 * key wrap the key in quotes.
	 */
	Vector propertyname = new Vector();

	/**
	 * Column type word for the property at the same index in propertyname, e.g. VARCHAR, NUMBER or
	 * DATETIME.
	 */
	Vector propertytype = new Vector();

	/**
	 * Tokenizer over the template text, rebuilt for each table; it returns the delimiters as
	 * tokens too.
	 */
	StringTokenizer tok;

	String tokVal;

	/**
	 * Tokenizer over prepare.conf, created once per call; its position carries over from one table
	 * to the next.
	 */
	StreamTokenizer getVarTok;

	/**
	 * Generated source of the table being processed; clearAllVariables replaces it with a new
	 * buffer.
	 */
	StringBuffer strBuf = new StringBuffer();

	/**
	 * Single tab-separated conf line for the latest class header, rebuilt by appendEntry and left
	 * alone by clearAllVariables.
	 */
	String relconfBuf = null;

	/**
	 * Current brace depth in the template, used by doIntendation as the number of tabs to write
	 * after each line break.
	 */
	int tabs = 0;

	/**
	 * Scratch index into propertyname and propertytype, shared by several branches.
	 */
	int index = 0;
   
    	private String lineSep = System.getProperty("line.separator");

	/**
	 * No setup happens here; state comes from the field initializers and is filled by
	 * generateRelationalClasses.
	 */
	public GenerateUserRelClass()
	{
	}
    /**
     * Generates the source of a relational class from the template file and the
     * table definitions read from prepare.conf in the output directory.
     * The generated source is kept in memory (see getRelationalJava).
     * @param tableName Default module name, used when none can be derived
     * @param objectName Name of the mapping object class
     * @param OutputFilePath Directory containing prepare.conf
     * @param BaseOrDerived Whether the object is a base or derived class
     * @param TemplateFilePath Path of the template file
     * @param fieldNames Names of fields to be persisted
     * @param PKIndex indices of primary key elements from fields Names
     * @param superClasses Super classes of the object
     */
	public void generateRelationalClasses (String tableName, 
                                           String objectName,
                                           String OutputFilePath,
                                           String BaseOrDerived,
                                           String TemplateFilePath,
                                           String fieldNames[],
                                           int [] PKIndex ,
                                           String[] superClasses )
	{
		// Declared outside the try so that finally can close prepare.conf even after an exception.
		BufferedReader confReader = null;
		try
		{
            File f  = new File (OutputFilePath +File.separator + "Testrelationalclasses.conf");
            if (f.exists())
            {
                f.delete();
            }
			BufferedReader br = null;      

            // prepare.conf is read as a single stream for all tables, since getVarTok keeps its
            // position between getVariables calls.
            br =new BufferedReader(new FileReader( OutputFilePath +File.separator + "prepare.conf"));       
            confReader = br;
            getVarTok = new StreamTokenizer(br);
            initializeTokens( getVarTok );
            // The starting value only makes the loop run once; afterwards a non-null value means
            // another table follows.
            String endOfTable="notnull";
            while ( endOfTable != null )  // reads tables until the end of the file
            {
                // Fills the fields for one table. On a null return this last table is still
                // generated before the loop stops.
                endOfTable = getVariables( OutputFilePath, tableName, superClasses);
            	// The template is tokenized again for each table, so each class starts from a
            	// fresh copy of it.
            	tok = createStringTokenizer(TemplateFilePath);
				// Links a fillProperties token to the next PRIMARYKEY token, which is then
				// expanded as a plain list instead of an || condition.
				boolean fillPropFlag = false;
				while(tok.hasMoreElements())
				{
					tokVal = tok.nextToken();
					// Spaces and tabs from the template are dropped; spacing in the output comes
					// from the trailing space added by the plain-append branch and by modify.
					if (tokVal.equals("\t") || tokVal.equals(" "))
                    {      
						continue;
					}else if (tokVal.equals("\n")) {
                        // Each template line break becomes the platform separator followed by one
                        // tab per open brace.
                        strBuf.append(lineSep);
                        doIntendation();
						continue;
					}
					// There is no continue here, so the substituted token still goes through the
					// checks below.
					if (tokVal.indexOf("PACKAGE") != -1) 
                    {
						tokVal = modify(tokVal, "PACKAGE", packname);
					}
					if (tokVal.indexOf("TABLENAME")  != -1)
                    {
						strBuf.append(modify(tokVal, "TABLENAME", tablename));
						continue;
					} 
                    else if (tokVal.indexOf("extends") != -1 && !(baseclass.equals("yes")))
                    {
						// Delimiters come back as tokens, so these two calls consume the space
						// after "extends" and the superclass name, which is replaced by the fixed
						// parent class.
						tokVal = tok.nextToken();
						tokVal = tok.nextToken();
						strBuf.append("extends CommonRelationalObject");
						continue;
					} 
                    else if (tokVal.indexOf("super.") != -1 && (tokVal.indexOf("super.init") == -1) && baseclass.equals("yes"))
                    {
						// For base classes, a super. call other than super.init is replaced
						// outright: a token starting with "=" becomes a new Vector assignment,
						// super.getCustom becomes a new Vector, and anything else becomes return.
						if (tokVal.startsWith("="))
                        {	
                            strBuf.append("= new Vector();");
							continue;
						} 
                        else if (tokVal.startsWith("super.getCustom"))
                        {
                            strBuf.append(" new Vector();");
							continue;
						} 
                        else
                        {
                            strBuf.append("return;");
							continue;
						}
					} 
                    else if (tokVal.indexOf("GETMETHOD") != -1)
                    {
						// The loop runs over getmethod, and key i supplies the column type while
						// getter i supplies the value, so primarykey needs at least as many
						// entries. Example: key name typed VARCHAR with getter getName emits
						// preparedStatementForDelete.setString(1,db2str(obj.getName())).
						for (int i = 0; i < (getmethod.size()); i++)
                        {
							// Quotes are added because propertyname stores names with quotes. A
							// key that is not in the property list gives index -1, and elementAt
							// then throws into the outer catch.
							index = propertyname.indexOf("\"" + primarykey.elementAt(i).toString() + "\"");

							if (propertytype.elementAt(index).equals("VARCHAR"))
							{
								strBuf.append("preparedStatementForDelete.setString");
								strBuf.append("(" + (i+1) + ",db2str(obj." + getmethod.elementAt(i).toString() + "()));" + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("DECIMAL"))
							{
								strBuf.append("preparedStatementForDelete.setFloat");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("NUMBER"))
							{
								strBuf.append("preparedStatementForDelete.setInt");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("BOOLEAN"))
							{
								strBuf.append("preparedStatementForDelete.setString");
								strBuf.append("(" + (i+1) + ",db2str(String.valueOf(obj." + getmethod.elementAt(i).toString() + "())));"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("LONG"))
							{
								strBuf.append("preparedStatementForDelete.setLong");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("DATED"))
							{
								strBuf.append("preparedStatementForDelete.setDate");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("DATET"))
							{
								strBuf.append("preparedStatementForDelete.setTime");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
							else if (propertytype.elementAt(index).equals("DATETIME"))
							{
								strBuf.append("preparedStatementForDelete.setTimestamp");
								strBuf.append("(" + (i+1) + ",obj." + getmethod.elementAt(i).toString() + "());"  + lineSep ); 
							}
                            doIntendation();
						}
						 continue;
					} 
                    else if (tokVal.indexOf("SETMETHOD") != -1)
                    {
						String temp = tokVal;

						for (int i = 0; i < propertyname.size(); i++)
                        {
							// The quotes are stripped before the setter name is built, so
							// "\"name\"" becomes setName.
							temp = modify(tokVal, "SETMETHOD", getSetterMethod(propertyname.elementAt(i).toString().substring(1, propertyname.elementAt(i).toString().length() -1)));


							// Only a template token that also contains PRIMARYKEY produces a
							// statement; otherwise the property adds just a line break and
							// indentation.
							if (temp.indexOf("PRIMARYKEY") != -1)
                            {
								temp = modify(temp, "PRIMARYKEY", propertyname.elementAt(i).toString());	
								strBuf.append(temp);
						
								// For distinct property names this lookup returns i itself.
								index = propertyname.indexOf(propertyname.elementAt(i).toString());
								temp =  propertytype.elementAt(index).toString();
								if (temp.equalsIgnoreCase("NUMBER"))
								{
									// Wraps the last p.getProperty call with a parse call. The
									// closing parenthesis goes at length-3 because the appended
									// text ends with ';' followed by the two spaces left by the
									// two modify calls. Example: obj.setId(p.getProperty("id"));
									// becomes obj.setId(Integer.parseInt( p.getProperty("id")));
									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "Integer.parseInt( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("BOOLEAN"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "\"true\".equalsIgnoreCase( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("LONG"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "Long.parseLong( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("DECIMAL"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "Float.parseFloat( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("DATED"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "java.sql.Date.valueOf( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("DATET"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "java.sql.Time.valueOf( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
								if (temp.equalsIgnoreCase("DATETIME"))
								{

									int pointer = strBuf.toString().lastIndexOf("p.getProperty");
									strBuf.insert(pointer, "java.sql.Timestamp.valueOf( ");
									strBuf.insert(strBuf.length() - 3, ")");
								}
							}
                            strBuf.append(lineSep);
							doIntendation();
						}
					continue;
					}
                    else if (tokVal.indexOf("PRIMARYKEY") != -1)
                    {	
                        // After a fillProperties token, each key is substituted in turn with no
                        // separator, and the flag is reset so later PRIMARYKEY tokens build the ||
                        // condition again.
                        if ( fillPropFlag )
                        {
                            for ( int i = 0; i < primarykey.size(); i++ )
                            {
							strBuf.append(modify(tokVal, "PRIMARYKEY", "\"" + primarykey.elementAt(i).toString() + "\""));
                            }
                            fillPropFlag = false;
                            continue;
                        }
                        int indexOfOwnerName = 0;
                        // ownerName is kept out of the || condition but is restored at its old
                        // index afterwards, because the getter pairing and the update bindings
                        // depend on key positions.
                        if ( primarykey.contains( "ownerName" ) )
                        {
                            ownerNamePresent = true;
                            indexOfOwnerName = primarykey.indexOf("ownerName");
                            primarykey.remove("ownerName");
                        }

                       // Each key yields the substituted token plus "||". Example: keys [name,
                       // ownerName] yield only the "name" piece, and the trailing "||" is cut
                       // below.
                       for ( int i = 0; i < primarykey.size(); i++ )
                       {
						   strBuf.append(modify(tokVal, "PRIMARYKEY", "\"" + primarykey.elementAt(i).toString() + "\""));
						   strBuf.append("||");
                       }

                        if ( ownerNamePresent )
                        {
                            primarykey.insertElementAt("ownerName",indexOfOwnerName );
                            ownerNamePresent = false;
                        }

						// skip next two token
						tokVal = tok.nextToken();
						tokVal = tok.nextToken();
						// drop the trailing "||"
						strBuf.setLength(strBuf.length() - 2);
                        // The cut above expects at least one key other than ownerName, so that a
                        // trailing "||" exists to remove.
                        strBuf.append(")");
						continue;
					}
                    else if (tokVal.indexOf("GETSTATEMENT") != -1)
                    {
						// The SQL collected by getString is inserted as is, including the line
						// breaks getString placed before each "+ piece.
						strBuf.append(modify(tokVal, "GETSTATEMENT", getstmt));
						continue;
					}
                    else if (tokVal.indexOf("ADDSTATEMENT") != -1)
                    {
						strBuf.append(modify(tokVal, "ADDSTATEMENT", addstmt));
						continue;
					}
                    else if (tokVal.indexOf("UPDATESTATEMENT") != -1)
                    {
						strBuf.append(modify(tokVal, "UPDATESTATEMENT", updatestmt));
						continue;
					}
                    else if (tokVal.indexOf("DELETESTATEMENT") != -1)
                    {
						strBuf.append(modify(tokVal, "DELETESTATEMENT", deletestmt));
						continue;
					}
                    else if (tokVal.indexOf("fillProperties") != -1) 
                    {
                        // The token is copied unchanged, and only the flag records that the next
                        // PRIMARYKEY token belongs to it.
                        strBuf.append(tokVal + " ");
                        fillPropFlag = true;
                        continue;
                    }
                    else if (tokVal.indexOf("preparedStatementForGet.set") != -1) 
                    {
						// The whole token becomes one fixed statement that binds every key as a
						// string at a running index, whatever the key's column type.
						strBuf.append("preparedStatementForGet.setString(index,strTok.nextToken());");
						continue;
					}
					
                    else if (tokVal.indexOf("preparedStatementForAdd.set") != -1)
                    {
						// Binds every property in file order to parameters 1..n, choosing the
						// setter by column type. A type outside the listed words emits nothing for
						// that property, but its number is still used up.
						String propName = null;
						for ( int i = 0; i < propertyname.size(); i++ )
						{
							propName = propertyname.elementAt(i).toString();
							// Removes the surrounding quotes; the getter name is then formed by
							// capitalizing the first letter, e.g. "\"name\"" becomes
							// obj.getName().
							propName = propName.substring( 1,propName.trim().length() - 1 );
							if (propertytype.elementAt(i).equals("VARCHAR"))
							{
								strBuf.append("preparedStatementForAdd.setString");
							strBuf.append("(" + (i+1) + ",db2str(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "()));" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DECIMAL"))
							{
								strBuf.append("preparedStatementForAdd.setFloat");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATED"))
							{
								strBuf.append("preparedStatementForAdd.setDate");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATET"))
							{
								strBuf.append("preparedStatementForAdd.setTime");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATETIME"))
							{
								strBuf.append("preparedStatementForAdd.setTimestamp");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("BOOLEAN"))
							{
								strBuf.append("preparedStatementForAdd.setString");
								strBuf.append("(" + (i+1) + ",db2str(String.valueOf(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "())));" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("LONG"))
							{
								strBuf.append("preparedStatementForAdd.setLong");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
							else if (propertytype.elementAt(i).equals("NUMBER"))
							{
								strBuf.append("preparedStatementForAdd.setInt");
							strBuf.append("(" + (i+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                 doIntendation();
							}
						
						}
						// Consumes the following token so that it is not copied after the
						// generated bindings.
						tokVal = tok.nextToken();
						continue;
					}	
                    else if (tokVal.indexOf("preparedStatementForUpdate.set") != -1)
                    {
						String propName = null;
						// Counts the keys seen so far, so non-key columns are numbered without
						// gaps. Example: properties a, id, b with key id give a=1 and b=2, and id
						// is then bound as 3+0-1+1=3 in the key loop below.
						int updateIndex = 0;
						for ( int i = 0;i < propertyname.size(); i++ )
						{
							propName = propertyname.elementAt(i).toString();
							propName = propName.substring( 1,propName.trim().length() - 1 );
							if ((primarykey.indexOf(propName)) != -1)
							{
								updateIndex++;
							}
							else if (propertytype.elementAt(i).equals("VARCHAR"))
							{
								strBuf.append("preparedStatementForUpdate.setString");
							strBuf.append("(" + (i-updateIndex+1) + ",db2str(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "()));" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("BOOLEAN"))
							{
								strBuf.append("preparedStatementForUpdate.setString");
								strBuf.append("(" + (i-updateIndex+1) + ",db2str(String.valueOf(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "())));" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("LONG"))
							{
								strBuf.append("preparedStatementForUpdate.setLong");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DECIMAL"))
							{
								strBuf.append("preparedStatementForUpdate.setFloat");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATED"))
							{
								strBuf.append("preparedStatementForUpdate.setDate");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATET"))
							{
								strBuf.append("preparedStatementForUpdate.setTime");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("DATETIME"))
							{
								strBuf.append("preparedStatementForUpdate.setTimestamp");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
							else if (propertytype.elementAt(i).equals("NUMBER"))
							{
								strBuf.append("preparedStatementForUpdate.setInt");
							strBuf.append("(" + (i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep ); 
                                doIntendation();
							}
						}

						// Keys are bound after all non-key columns and numbered from
						// propertyname.size()-updateIndex+1, in primarykey order.
						for ( int i = 0;i < primarykey.size(); i++ )
						{
							index = propertyname.indexOf("\"" + primarykey.elementAt(i).toString() + "\"");
							String temp = propertytype.elementAt(index).toString();
							propName = primarykey.elementAt(i).toString();
							if (temp.equalsIgnoreCase("VARCHAR"))
							{
								strBuf.append("preparedStatementForUpdate.setString");
							strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",db2str(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "()));" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("DECIMAL"))
							{
								strBuf.append("preparedStatementForUpdate.setFloat");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("BOOLEAN"))
							{
								strBuf.append("preparedStatementForUpdate.setString");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",db2str(String.valueOf(obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "())));" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("LONG"))
							{
								strBuf.append("preparedStatementForUpdate.setLong");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("DATED"))
							{
								strBuf.append("preparedStatementForUpdate.setDate");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("DATET"))
							{
								strBuf.append("preparedStatementForUpdate.setTime");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("DATETIME"))
							{
								strBuf.append("preparedStatementForUpdate.setTimestamp");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
							else if (temp.equalsIgnoreCase("NUMBER"))
							{
								strBuf.append("preparedStatementForUpdate.setInt");
								strBuf.append("(" + (propertyname.size()+i-updateIndex+1) + ",obj.get" + propName.substring(0,1).toUpperCase() + propName.substring(1) + "());" + lineSep + lineSep );
                                doIntendation();
							}
						}
						tokVal = tok.nextToken();
						continue;
					 }	 
                    else if ( tokVal.equals( "{" ) )
                    {
                        // The token equals "{" exactly, so both substrings around the brace are
                        // empty. Depth goes up before indentation is written.
                        tabs++;
                        String temp = tokVal; 
                        strBuf.append( temp.substring( 0, temp.indexOf('{')) );                         
                        strBuf.append("{");		
                        doIntendation();
                        strBuf.append( temp.substring( temp.indexOf('{')+1 ) );                                 
                    }
                    else if ( tokVal.equals( "}" ) )
                    {
                        // Drops the last character, which is the single tab written after the
                        // preceding line break at the old depth, so the closing brace sits one
                        // level out.
                        tabs--;
                        strBuf.setLength( strBuf.length() - 1);
                        strBuf.append( tokVal );                                 
                    }
                    else
                    {
                        // Any other token is copied with one trailing space, because the
                        // template's own whitespace was discarded.
                        strBuf.append( tokVal + " " );
                    }
				}
				// When a statement or the table name is missing, this reports the values read and
				// clears all table state, including the generated text. After a good table that is
				// followed by another, the state is cleared too, so the text of the last class remains.
				if (!checkTamperError() && endOfTable != null)
					clearAllVariables();
            }              //While through tables ends
		}	// try block ends
		catch (Exception e)
		{
			// Any failure, including a missing template or a malformed prepare.conf, ends the
			// whole run here; tables already processed keep their state.
			e.printStackTrace();
			System.out.println("Error has occurred : " + e.getMessage());
		}
		finally
		{
			if (confReader != null)
			{
				try
				{
					confReader.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
	}

	/**
	 * Digits lose their default numeric parsing and become word characters through the '!'..'@'
	 * range. With the other two ranges, almost every printable character is a word character, so a
	 * token is any run of non-whitespace and comes back in sval; the code relies on quoted names
	 * keeping their quotes and on braces arriving as words.
	 */
	private void initializeTokens( StreamTokenizer token )
	{
		token.ordinaryChars('0', '9');
		token.wordChars('!','@');
		token.wordChars('[','`');
		token.wordChars('{','\177');
	
	}
	/**
	 * Reads token pairs for one table until a "}" token is read in the first slot of a pair. A
	 * pair whose second token is "{" opens either a statement block (no dot in the name) or the
	 * class header. The return value is the token after the closing brace, or null at end of file.
	 */
	private String getVariables(String outputFilePath, String modulename, String[] superClasses ) throws Exception
    {
		String prevTokVal = null;
		String returnValue = null;
      
        while ( true )
        {
            // end of file: no more tables
            if ( getVarTok.ttype == StreamTokenizer.TT_EOF )
                return returnValue;
			getVarTok.nextToken();
			prevTokVal = getVarTok.sval;

			getVarTok.nextToken();
			if ( getVarTok.sval != null && getVarTok.sval.equals("{") )
			{
				// A name without a dot, such as Get, Add, Update or Delete, opens an SQL block
				// that getString consumes up to its "}".
				if (prevTokVal.indexOf('.') < 0)
					getString(prevTokVal);
                else
                {
                    // The class header needs superClasses to have at least two entries; a later
                    // BASE entry can still override this value with "yes".
                    baseclass = superClasses[1];
                    // Example: "com.x.Foo" gives tablename "Foo" and packname "com.x".
                    tablename = prevTokVal.substring(prevTokVal.lastIndexOf('.')+1);
                    packname = prevTokVal.substring(0, prevTokVal.lastIndexOf('.'));
                    String tmodname = modulename;
                    modulename = getModuleName(prevTokVal, superClasses);
                    if ( modulename.trim().length() == 0 )
                        modulename = tmodname;
					appendEntry( outputFilePath, packname, tablename, modulename);
				}
			}
            // The second token of the pair is the value: key names, getters and setters are
            // collected in order.
            if (prevTokVal.equals("PrimaryKey"))
            	primarykey.addElement(getVarTok.sval);
            else if (prevTokVal.equals("GetMethod"))
            	getmethod.addElement(getVarTok.sval);
            else if (prevTokVal.equals("SetMethod"))
            	setmethod.addElement(getVarTok.sval);
			else if(prevTokVal.startsWith("\"") && !getVarTok.sval.equals("="))
			{
				propertyname.addElement(prevTokVal);
				propertytype.addElement(getVarTok.sval);
			}
			else if (prevTokVal.equals("}"))
				break;
			else if(prevTokVal.equals(tablename) && getVarTok.sval.equalsIgnoreCase("BASE"))
				baseclass = "yes";
        }
        // Pushing back lets the next call read the token after "}" again. At end of file sval is
        // null, which ends the caller's loop.
        getVarTok.pushBack();
		returnValue = getVarTok.sval;
        return returnValue;
      }

	/**
	 * Joins tokens up to "}" with a leading space each, and puts a line break and two tabs before
	 * tokens starting with +" or +R. Example: "SELECT *" +" FROM T" gives the first piece, a line
	 * break, two tabs, then +" FROM T". The result is stored only for the keys Get, Add, Update
	 * and Delete.
	 */
	private void getString( String key ) throws IOException
	{
		String tempstr = "";
		getVarTok.nextToken();
		while ( !getVarTok.sval.equals("}") )
        {
			if (getVarTok.sval.startsWith("+\"") || getVarTok.sval.startsWith("+R") )
				tempstr += (lineSep + "\t\t");
			tempstr += (" " + getVarTok.sval);
			getVarTok.nextToken();
        }
		if (key.equals("Get"))
			getstmt = tempstr;
		if (key.equals("Add"))
			addstmt = tempstr;
		if (key.equals("Update"))
			updatestmt = tempstr;
		if (key.equals("Delete"))
			deletestmt = tempstr;
	}

	/**
	 * Replaces any earlier entry, so only the last class header read is kept. Example: com.x.Foo
	 * with module topodb gives com.x.Foo, topodb, RelationalFoo and Foo, separated by tabs.
	 */
	private void appendEntry( String outputFilePath,String packname, String tablename, String modulename)
	{
		relconfBuf = new String();
		relconfBuf = packname + "." + 		tablename + "\t" +
					 modulename + "\t" +
					 "Relational" + tablename + "\t" +
					 tablename + lineSep;
	}

	/**
	 * Returns null when the template is missing. Otherwise it reads the whole file into a buffer
	 * sized by its byte length, trims the buffer to the characters actually read, and splits on
	 * the line separator, tab and space, returning them as tokens too.
	 */
	private StringTokenizer createStringTokenizer(String TemplateFilePath) throws Exception
	{		
		File f = new File(TemplateFilePath);
		if(!f.exists())
		{
			System.out.println("Template File not Found");
			return null;
		}
		FileReader fr = new FileReader(TemplateFilePath);		
		char[] cbuf = new char[(int)f.length()];
		int len = 0;
		int n;
		while (len < cbuf.length && (n = fr.read(cbuf, len, cbuf.length - len)) > 0)
			len += n;
		fr.close();
		return new StringTokenizer(new String(cbuf, 0, len), lineSep+"\t ", true);
	}

	/**
	 * Resets the per-table fields, including the generated text and brace depth, before the next
	 * table is read. The tokenizer position and relconfBuf are kept.
	 */
	private void clearAllVariables()
	{	
		packname = "";
		baseclass = "";
		tablename = "";
		primarykey = new Vector();
		getmethod = new Vector();
		setmethod = new Vector();
		getstmt = "";
		addstmt = "";
		updatestmt = "";
		deletestmt = "";
		propertyname.removeAllElements();
		propertytype.removeAllElements();
		strBuf = new StringBuffer();
		tabs = 0;
	}

	/**
	 * Returns true, after printing the values read and clearing all table state, when any of the
	 * four SQL texts or the table name is empty. It returns false otherwise and then leaves the
	 * state untouched.
	 */
	private boolean checkTamperError()
	{
		if ( getstmt.equals("") ||
			 addstmt.equals("") ||
			 updatestmt.equals("") ||
			 deletestmt.equals("") ||
			 tablename.equals("") ||
			 (getmethod == null) ||
			 (setmethod == null) )
			 {	 
				StringBuffer err = new StringBuffer();
				err.append("Parse Error::\t" + "Improper handling in ");
				err.append("Configuration File(s).\n" + "Variables Read as below" );
				err.append("\n\t\t\tGet statement :: " + getstmt);			
				err.append("\n\t\t\tAdd statement ::" + addstmt);			
				err.append("\n\t\t\tUpdate statement ::" + updatestmt);			
				err.append("\n\t\t\tDelete statement ::" + deletestmt);			
				err.append("\n\t\t\tGet method ::" + getmethod);			
				err.append("\n\t\t\tSet method ::" + setmethod);			
				err.append("\n\t\t\tPrimary Key ::" + primarykey);			
				err.append("\n\t\t\tTable Name ::" + tablename);			
				err.append("\n\t\t\tPackage Name ::" + packname);			
				err.append("\n" + "Class " + "\"Relational" + tablename + "\"");			
				err.append(" could not be generated");
				System.err.println(err.toString());			
				clearAllVariables();						
				return true;
			}
		return false;
	}

	private void writeToFile(String outputFilePath) throws IOException
	{
		RandomAccessFile raf;
        outputFilePath += File.separator;
        	
		File f = new File(outputFilePath, "Relational" + tablename + ".java" );

		if (f.exists())
			f.delete();
		
		raf = new RandomAccessFile(outputFilePath + "Relational" + tablename + ".java", "rw");		
		raf.writeBytes(strBuf.toString());
		raf.close();		
		System.out.println("\n\nClass " +"\"Relational" +  tablename + "\"" + " created ");

		raf = new RandomAccessFile(outputFilePath + File.separator + tablename + "relationalclasses.conf", "rw");
		raf.writeBytes(relconfBuf);
		raf.close();		
	}

	/**
	 * Returns the conf line for the last class header read, or null if none was read.
	 */
	public String getRelClassConf()
	{
		return relconfBuf; 
	}

	/**
	 * Returns the text built for the last table. It is empty if that table failed
	 * checkTamperError.
	 */
	public String getRelationalJava()
	{
		return strBuf.toString();
	}

	/**
	 * Replaces only the first occurrence and always appends one space, e.g. ("x.PACKAGE;",
	 * "PACKAGE", "com.a") gives "x.com.a; ". When find is absent, it returns the literal "String
	 * not found" instead of main.
	 */
	private String modify(String main, String find, String replace)
	{	
		StringBuffer modified = new StringBuffer();
		int pointer = main.indexOf(find);
		if(pointer != -1)
			modified.append(( main.substring(0,pointer)+replace+main.substring((pointer+find.length()),main.length()) ));
		else
			return "String not found";
		return ( modified.toString()+ " ");
	}

    /**
     * Appends one tab per open brace; a zero or negative depth appends nothing.
     */
    private void doIntendation()
    {
        for ( int i=0; i< tabs; i++ )
        {
            strBuf.append("\t");
        }
    }

	/**
	 * Expects a non-empty name; "name" gives "setName".
	 */
	private String getSetterMethod(String propName)
	{
		return "set" + propName.substring(0,1).toUpperCase() + propName.substring(1);
	}

	/**
	 * Checks each superclass against the package prefixes and keeps the module of the last match,
	 * or userstoragedb if none match. Example: a superclass under com.adventnet.nms.event gives
	 * "eventdb".
	 */
	private String getModuleName(String classname,String[] superclasses) throws Exception
	{
		String[] basename = {
								"com.adventnet.nms.topodb",
								"com.adventnet.nms.map",
								"com.adventnet.nms.event",
								"com.adventnet.nms.alert",
								"com.adventnet.nms.poll"
							};

		String[] modname = {
							"topodb",
							"mapdb",
							"eventdb",
							"alertdb",
							"polldb"
						};

		String module = "userstoragedb";
		for(int j=0;j<superclasses.length;j++)
        {
			for (int i=0;i<basename.length;i++)
			{
				if ((superclasses[j].startsWith(basename[i])) == true)
				{
					module = modname[i];
					break;
				}
			}
		}
		return module;
	}
}
