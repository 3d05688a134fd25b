/*
 * Generates the Java source of a "Relational" class for each class section of the prepare.conf
 * file in the output directory, by filling a template file with the values read from that section.
 * generateRelationalClasses opens prepare.conf with a StreamTokenizer and loops. In each pass,
 * getVariables reads one section into the instance fields: the qualified class name, statements
 * via getString, key names, accessor names and property name/type pairs. The template is then
 * split into tokens, and each placeholder token is expanded into text or into JDBC
 * PreparedStatement setter calls chosen by column type. The result collects in strBuf, with
 * indentation tracked in tabs, and a one-line config entry is built in relconfBuf.
 * checkTamperError validates the fields after each pass and resets them on failure; callers read
 * the results through getRelationalJava and getRelClassConf.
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

/**
 * All parse and output state is kept in instance fields, so the two getters return whatever the
 * last generateRelationalClasses run left behind.
 */
public class GenerateClasses
{
     /**
      * baseclass is either the literal "yes" (the section was marked BASE) or the qualified
      * superclass taken from superClasses[1]; tablename and packname are split from the section's
      * qualified class name.
      */
     String baseclass, tablename, packname;
     /**
      * The key names are stored unquoted, as read from "PrimaryKey" lines, and the accessor names
      * come in the order of their "GetMethod"/"SetMethod" lines; the expansions index the three
      * vectors in parallel by key position.
      */
     Vector primarykey=new Vector(), getmethod=new Vector(), setmethod=new Vector();
     String getstmt="", addstmt="", updatestmt="", deletestmt="";
     /**
      * flag lets the GETMETHOD expansion emit the "Properties p" declaration only once;
      * clearAllVariables does not reset it. ownerNamePresent is set only while ownerName is held
      * out of primarykey.
      */
     boolean flag=true,ownerNamePresent=false;
     /**
      * Parallel vectors: propertyname keeps each property name with its surrounding double quotes,
      * and propertytype keeps the type word at the same index.
      */
     Vector propertyname=new Vector(), propertytype=new Vector();
     StringTokenizer tok;
     String tokVal;
     StreamTokenizer getVarTok;
     StringBuffer strBuf=new StringBuffer();
     /**
      * Holds the single config line built by appendEntry for the most recent class header; it
      * stays null until a qualified header has been read.
      */
     String relconfBuf=null;
     /**
      * tabs is the current brace depth of the generated source; index is scratch space for
      * propertyname lookups.
      */
     int tabs=0, index=0;
 	 /**
 	  * Reader over prepare.conf, opened in generateRelationalClasses and closed at the end of
 	  * getVariables.
 	  */
 	 BufferedReader br = null;
    /**
     * Used both for line breaks in the output and, character by character, as template delimiters
     * in createStringTokenizer.
     */
    private String lineSep=System.getProperty("line.separator");

	/**
	 * Only some parameters drive the output: tableName is the fallback module name,
	 * TemplateFilePath is the template, fieldNames with PKIndex give the key types for the Get
	 * binding, and superClasses supplies the base class (index 1) and the module name. Every
	 * exception is caught and printed at the end, so the method returns normally on failure.
	 */
	public void generateRelationalClasses(String tableName,
										  String objectName,
										  String OutputFilePath, 
										  String BaseOrDerived, 
   										  String TemplateFilePath, 
   										  String[] fieldNames, 
   										  int[] PKIndex, 
   										  String[] superClasses)
    {
						
		try
		{
			// Removes a stale Testrelationalclasses.conf from the output directory before
			// generation starts.
			File f = new File( OutputFilePath+File.separator+"Testrelationalclasses.conf" );
			if ( f.exists() )
			{
				f.delete();
			}
			br = new BufferedReader(new FileReader( OutputFilePath+File.separator+"prepare.conf" ));
        	getVarTok = new StreamTokenizer(br);
	        initializeTokens(getVarTok);
			
			// The non-null seed makes the loop run at least once; getVariables returns null when
			// it reaches end of file, which ends the loop.
			String endOfTable = "notnull";
        while(endOfTable!= null)
	    {
		endOfTable=getVariables( OutputFilePath,tableName, superClasses);

	        // The template is read again in each pass, so every section is expanded from the
	        // template's first token.
	        tok=createStringTokenizer(TemplateFilePath);
        
			// Set when a fillProperties token is seen, so that the next PRIMARYKEY token is
			// repeated once per key instead of being built into an OR chain.
			boolean fillPropFlag = false;
			while(tok.hasMoreElements())
	        {  
                tokVal=tok.nextToken();
                // Space and tab tokens are dropped; spacing is rebuilt by the trailing space
                // appended after each emitted token (modify adds one too).
                if(tokVal.equals("\t")||tokVal.equals(" "))
                {
                }

                else if(tokVal.equals("\n"))
                {
                    // A newline also writes the indentation for the current brace depth, so the
                    // next emitted line starts at the right level.
                    strBuf.append(lineSep);
                doIntendation();
                }

                else
                  {
                      // This substitution only rewrites tokVal; nothing is appended here, so the
                      // token carries on down the chain and is usually written by the final else.
                      if( tokVal.indexOf("PACKAGE") != -1)
                      tokVal=modify(tokVal,"PACKAGE",packname);

                      if( tokVal.indexOf("TABLENAME") != -1 )
                                                {             
                        strBuf.append(modify(tokVal,"TABLENAME", tablename));
              	                      }
	        	      else if( (tokVal.indexOf("extends") != -1) && !(baseclass.equals("yes")))
	        	      {
	                    	// Discards the two tokens after "extends" (the single delimiter and
	                    	// the template's superclass name), which assumes exactly one space
	                    	// between them.
	                    	tokVal=tok.nextToken();
	                    	tokVal=tok.nextToken();
	                    	// For baseclass "a.b.Node" this writes " extends RelationalNode"; the
	                    	// "extends" token itself is not appended, because the written text
	                    	// already contains it.
	                    	strBuf.append(" extends Relational"+baseclass.substring(baseclass.lastIndexOf('.')+1));
                  }

					 else if( (tokVal.indexOf("super.") != -1 ) && (!(tokVal.indexOf("super.init") != -1))&&(baseclass.equals("yes")))
					 {
                    	 // For a BASE class, calls into super are stubbed: an "=" assignment
                    	 // becomes a new Vector, super.getCustom becomes " new Vector();", and any
                    	 // other super call becomes "return;". super.init tokens are left alone.
                    	 if( tokVal.startsWith("=") )
                    	 {
                    		 strBuf.append("= new Vector();");
                    	 }
                     	 
					 else if( tokVal.startsWith("super.getCustom") )
                    	 {
                    		 strBuf.append(" new Vector();");
                    	 }
                    	 else
                     	{
                        	strBuf.append("return;");
                    	 }
                  }
                  else if( tokVal.indexOf("GETMETHOD") != -1 )
					{
                          // Checking for getMethod,setMethod

                            for(int i=0;i<getmethod.size();i++)
                            {
                               // Property names are stored quoted, so the key is wrapped in quotes
                               // before the lookup; a key with no matching property yields -1,
                               // elementAt throws, and the outer catch ends the run.
                               index=propertyname.indexOf("\""+primarykey.elementAt(i).toString()+"\"");
                               
                               //If the key is string type
                                if(propertytype.elementAt(index).equals( "VARCHAR" ) )
                                {
                                    // Only the first typed setter while flag is true emits the
                                    // Properties declaration that the following p.getProperty
                                    // calls rely on.
                                    if(flag)
                                    {
					                    strBuf.append("Properties p = obj.getProperties();"+lineSep);
                                        flag=false;
                                    }
                                    strBuf.append("preparedStatementForDelete.setString");
					                // String keys are read through the object's getter, while
					                // every other type reads the key from the Properties object
					                // and parses it.
					                strBuf.append("("+(i+1)+",db2str(obj."+getmethod.elementAt(i).toString()+"()));"+lineSep);
													
                                }
                                else if( propertytype.elementAt(index).equals( "BOOLEAN" ) )
                                {
                                    if(flag)
									{
									strBuf.append("Properties p = obj.getProperties();"+lineSep);flag=false;
									}
									strBuf.append("preparedStatementForDelete.setString");
									strBuf.append("("+(i+1)+",db2str(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
								}

                                else if( propertytype.elementAt(index).equals( "LONG" ) )
								{
									if(flag)
									{
										strBuf.append("Properties p = obj.getProperties();"+lineSep);flag=false;
									}
									strBuf.append("preparedStatementForDelete.setLong");
									strBuf.append("("+(i+1)+",Long.parseLong(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
								}
								else if( propertytype.elementAt(index).equals( "DOUBLE" ) )
								{
									if(flag)
									{
									strBuf.append("Properties p = obj.getProperties();"+lineSep);flag=false;
									}
									doIntendation();
                    				strBuf.append("preparedStatementForDelete.setDouble");
					                strBuf.append("("+(i+1)+",Double.parseDouble(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
	                     		}

		 			            else if( propertytype.elementAt(index).equals( "DECIMAL" ) )
								{
									if(flag)
									{
										strBuf.append("Properties p = obj.getProperties();"+lineSep);flag=false;
									}
				                                        doIntendation();
									strBuf.append("preparedStatementForDelete.setDouble");
									strBuf.append("("+(i+1)+",Double.parseDouble(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
					}
				              
					 else if( propertytype.elementAt(index).equals( "NUMBER" ) )
					{
						if(flag)
						{
							strBuf.append("Properties p = obj.getProperties();"+lineSep);
							flag=false;
						}
						doIntendation();
						strBuf.append("preparedStatementForDelete.setInt");
						strBuf.append("("+(i+1)+",Integer.parseInt(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
					}

					               else if( propertytype.elementAt(index).equals("DATED"))
										{
											if(flag)
											{
												strBuf.append("Properties p=obj.getProperties();"+lineSep);flag=false;
											}
											doIntendation();
											strBuf.append("preparedStatementForDelete.setDate");
											strBuf.append("("+(i+1)+",java.sql.Date.valueOf(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
										}
										else if( propertytype.elementAt(index).equals("DATET"))
										{
											if(flag)
												{
												strBuf.append("Properties p=obj.getProperties();"+lineSep);flag=false;
												}
												doIntendation();
												strBuf.append("preparedStatementForDelete.setTime");
												strBuf.append("("+(i+1)+",java.sql.Time.valueOf(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
										}
										else if( propertytype.elementAt(index).equals("DATETIME"))
										{
											if(flag)
											{
												strBuf.append("Properties p=obj.getProperties();"+lineSep);flag=false;
											}
											doIntendation();
												strBuf.append("preparedStatementForDelete.setTimestamp");
												strBuf.append("("+(i+1)+",java.sql.Timestamp.valueOf(p.getProperty(\""+primarykey.elementAt(i).toString()+"\")));"+lineSep);
										}
										
        	                        // Indents the next setter line; the DOUBLE, DECIMAL, NUMBER
        	                        // and date branches also indent before their own line.
        	                        doIntendation();                    
                            }

                       }

						else if(tokVal.indexOf("SETMETHOD")!=-1)
						{
							String temp=tokVal;
							for(int i=0;i<primarykey.size();i++)
							{
								// Each pass starts again from the original token, so every key
								// gets a fresh copy with its own setter name; a copy without
								// PRIMARYKEY is not appended, but the line break and indentation
								// are still written.
								temp=modify(tokVal,"SETMETHOD",setmethod.elementAt(i).toString());
								if(temp.indexOf("PRIMARYKEY")!=-1)
								{
									temp=modify(temp,"PRIMARYKEY","\""+primarykey.elementAt(i).toString()+"\"");
									strBuf.append(temp);

                                                                        index=propertyname.indexOf("\""+primarykey.elementAt(i).toString()+"\"");
									temp=propertytype.elementAt(index).toString();
									if(temp.equalsIgnoreCase("NUMBER"))
									{
										// Wraps the last p.getProperty call in a parse. For a
										// token like obj.SETMETHOD(p.getProperty(PRIMARYKEY)); the
										// two modify calls leave the text ending in "));" plus two
										// spaces, so length-3 is the ';' and inserting ")" there
										// gives obj.setX(Integer.parseInt( p.getProperty("id")));
										// with balanced brackets.
										int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"Integer.parseInt( ");
										strBuf.insert(strBuf.length()-3,")");
									}
									if(temp.equalsIgnoreCase("BOOLEAN"))
									{
                                                                        int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"Boolean.parseBoolean(");
										strBuf.insert(strBuf.length()-3,")");
									}
									if(temp.equalsIgnoreCase("LONG"))
									{
                                                                        int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"Long.parseLong( ");
										strBuf.insert(strBuf.length()-3,")");
									}
									if(temp.equalsIgnoreCase("DOUBLE"))
									{
                                                                        int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"Double.parseDouble( ");
										strBuf.insert(strBuf.length()-3,")");
									}

				                                        if(temp.equalsIgnoreCase("DECIMAL"))
									{
										int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"Double.parseDouble( ");
										strBuf.insert(strBuf.length()-3,")");
									}

 									if(temp.equalsIgnoreCase("DATED"))
									{
                                                                                int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"java.sql.Date.valueOf( ");
										strBuf.insert(strBuf.length()-3,")");
									}
									if(temp.equalsIgnoreCase("DATET"))
									{
										int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"java.sql.Time.valueOf( ");
										strBuf.insert(strBuf.length()-3,")");
									}
									if(temp.equalsIgnoreCase("DATETIME"))
									{
										int pointer=strBuf.toString().lastIndexOf("p.getProperty");
										strBuf.insert(pointer,"java.sql.Timestamp.valueOf( ");
										strBuf.insert(strBuf.length()-3,")");
									}
								}
								strBuf.append(lineSep);
								doIntendation();
							}
						}

                      else if(tokVal.indexOf("PRIMARYKEY")!=-1)
                      {	                    								if(fillPropFlag)
							  {
								  for(int i=0;i<primarykey.size();i++)
								  {
									  // After fillProperties, one substituted copy of the token is
									  // written for each key, including ownerName, and the flag is
									  // cleared so that later PRIMARYKEY tokens build the OR
									  // chain.
									  strBuf.append(modify(tokVal,"PRIMARYKEY","\""+primarykey.elementAt(i).toString()+"\""));
								  }
								  fillPropFlag = false;
							  }
							  else
							  {
								  // ownerName is taken out of the chain and put back at its
								  // original position afterwards, so the key order seen by the
								  // other expansions does not change.
								  int indexOfOwnerName=0;
            	                                          if(primarykey.contains("ownerName"))
							  {
								 ownerNamePresent = true;
                                                                 indexOfOwnerName = primarykey.indexOf("ownerName");
						                 primarykey.remove("ownerName");

							  }							
								  for(int i=0;i<primarykey.size();i++)
								  {
								
			 	                                          strBuf.append(modify(tokVal,"PRIMARYKEY","\""+primarykey.elementAt(i).toString()+"\""));
									  strBuf.append("||");
								  }

								   if(ownerNamePresent)
							  {
						         primarykey.insertElementAt("ownerName",indexOfOwnerName);	
					                 ownerNamePresent = false;
							  
							  }							
						                                        // Drops the next two template tokens; the closing
						                                        // ")" appended below takes their place.
						                                        tokVal=tok.nextToken(); tokVal=tok.nextToken();
					
								// Each copy was followed by "||", so cutting two characters
								// removes only the last one. With keys [id, ownerName] and token
								// p.getProperty(PRIMARYKEY)==null this yields
								// p.getProperty("id")==null followed by " )".
								strBuf.setLength(strBuf.length()-2);strBuf.append(")");
							  }
	                                    }
					  else if(tokVal.indexOf("GETSTATEMENT")!=-1)
                      {
                          strBuf.append(modify(tokVal,"GETSTATEMENT", getstmt));
                      }

                       else if(tokVal.indexOf("ADDSTATEMENT")!=-1)
                      {
                              strBuf.append(modify(tokVal,"ADDSTATEMENT", addstmt));
                      }

                      else if(tokVal.indexOf("UPDATESTATEMENT")!=-1)
                      {
                              strBuf.append(modify(tokVal,"UPDATESTATEMENT", updatestmt));
                      }

                      else if(tokVal.indexOf("DELETESTATEMENT")!=-1)
                      {
                          strBuf.append(modify(tokVal,"DELETESTATEMENT", deletestmt));
                      }

                      else if(tokVal.indexOf("fillProperties") != -1){
						  // Written as is; the flag changes only how the next PRIMARYKEY token is
						  // expanded.
						  strBuf.append(tokVal+" ");
						  fillPropFlag = true;
					  }

					  else if( tokVal.indexOf("preparedStatementForGet.set") != -1 )
                      {
                          String temp;
                          for( int i = 0; i < primarykey.size(); i++ )
                          {
						   // Here the key types come from the fieldNames and PKIndex arguments,
						   // not from primarykey, so PKIndex needs at least primarykey.size()
						   // entries.
						   index=propertyname.indexOf("\""+fieldNames[PKIndex[i]]+"\"");
						   if(propertytype.elementAt(index).equals( "NUMBER" ) )
						   {
                               temp = "preparedStatementForGet.setInt("+(i+1)+",Integer.parseInt(args["+i+"]));";
						   }
						   else if( propertytype.elementAt(index).equals( "DOUBLE" ) )
						   {
							  temp = "preparedStatementForGet.setDouble("+(i+1)+",Double.parseDouble(args["+i+"]));";
						   }
					           else if( propertytype.elementAt(index).equals( "DECIMAL" ) )
						   {
							  temp = "preparedStatementForGet.setDouble("+(i+1)+",Double.parseDouble(args["+i+"]));";
					   }
						   else if( propertytype.elementAt(index).equals( "BOOLEAN" ) )
						   {
                               temp = "preparedStatementForGet.setString("+(i+1)+",args["+i+"]);";
						   }
						   else if( propertytype.elementAt(index).equals( "LONG" ) )
						   {
							   temp = "preparedStatementForGet.setLong("+(i+1)+",Long.parseLong(args["+i+"]));";
						   }
						    else if( propertytype.elementAt(index).equals("DATED"))
						   {
							  temp = "preparedStatementForGet.setDate("+(i+1)+",java.sql.Date.valueOf(args["+i+"]));";
						   }
						   else if( propertytype.elementAt(index).equals("DATET"))
						   {
							   temp = "preparedStatementForGet.setTime("+(i+1)+",java.sql.Time.valueOf(args["+i+"]));";
                                                   }
                                                   else if( propertytype.elementAt(index).equals("DATETIME"))
                                                   {
                                                           temp = "preparedStatementForGet.setTimestamp("+(i+1)+",java.sql.Timestamp.valueOf(args["+i+"]));";
                                                   }
						   else
						   {
							// Other types reuse the template token and replace only the first "0"
							// and then the first "1". For i=2 and setString(1,args[0]); the first
							// step gives setString(1,args[2]); and the second gives
							// setString(3,args[2]);.
							temp = modify(tokVal,"0",i+"");
							temp = modify(temp, "1",(i+1)+"");
						   }
						   strBuf.append(temp+lineSep); doIntendation();
                        }

					 }

                      else if( tokVal.indexOf("preparedStatementForAdd.set") != -1 )
                      {
						  // Parameters are numbered by declaration position: property i binds to
						  // i+1. A type outside the nine handled here emits nothing, but later
						  // properties keep their own i+1.
						  for(int i=0;i<propertyname.size();i++)
						  {
							  if(propertytype.elementAt(i).equals( "VARCHAR" ) )
							  {
								  strBuf.append("preparedStatementForAdd.setString");
								  strBuf.append("("+(i+1)+",db2str(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								  doIntendation();
							  }
							  else if( propertytype.elementAt(i).equals( "BOOLEAN" ) )
							  {
								  strBuf.append("preparedStatementForAdd.setString");
								  strBuf.append("("+(i+1)+",db2str(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								  doIntendation();
							  }
							  else if( propertytype.elementAt(i).equals( "LONG" ) )
							  {
								strBuf.append("preparedStatementForAdd.setLong");
								strBuf.append("("+(i+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }
							  else if( propertytype.elementAt(i).equals( "DOUBLE" ) )
							  {
								strBuf.append("preparedStatementForAdd.setDouble");
								strBuf.append("("+(i+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }

				 		   	  else if( propertytype.elementAt(i).equals( "DECIMAL" ) )
							  {
								strBuf.append("preparedStatementForAdd.setDouble");
								strBuf.append("("+(i+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }

							  else if( propertytype.elementAt(i).equals( "DATED" ) )
							  {
								strBuf.append("preparedStatementForAdd.setDate");
								strBuf.append("("+(i+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }
							  else if( propertytype.elementAt(i).equals( "DATET" ) )
								{
								strBuf.append("preparedStatementForAdd.setTime");
								strBuf.append("("+(i+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }
		                      else if( propertytype.elementAt(i).equals( "DATETIME") )
							  {
								strBuf.append("preparedStatementForAdd.setTimestamp");
								strBuf.append("("+(i+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }
						      else if( propertytype.elementAt(i).equals( "NUMBER" ) )
							  {
								strBuf.append("preparedStatementForAdd.setInt");
								strBuf.append("("+(i+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							  }
						  }
						  // Skips the token after the placeholder, since the generated lines
						  // already end in line breaks.
						  tokVal=tok.nextToken();
					   }

                       else if( tokVal.indexOf( "preparedStatementForUpdate.set") != -1 )
                       {
						   // updateIndex counts the keys passed so far, so non-key columns are
						   // numbered without gaps and the keys are bound after them.
						   int updateIndex = 0;
						   for(int i=0;i<propertyname.size();i++)
						   {						  
							  
							   String propName = propertyname.elementAt(i).toString();
							   // Strips the stored quotes so that the name can be compared with
							   // the unquoted key names.
							   propName = propName.substring(1,propName.length()-1);														   
							   if(primarykey.contains(propName))
							   {
								   updateIndex++;
							   }  
							   else{

							 if(propertytype.elementAt(i).equals("VARCHAR"))
                                                         {
                                                                 strBuf.append("preparedStatementForUpdate.setString"); 
                                                                 // updateIndex deducted so that the PK doesn't come as extra field in prepared statement
								 strBuf.append("("+(i-updateIndex+1)+",db2str(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
                                                                doIntendation(); 
                                                         }
							 else if(propertytype.elementAt(i).equals("DOUBLE"))
							 {
								strBuf.append("preparedStatementForUpdate.setDouble");
								strBuf.append("("+(i-updateIndex+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							 }

                                                         else if(propertytype.elementAt(i).equals("DECIMAL"))
							 {
								strBuf.append("preparedStatementForUpdate.setDouble");
								strBuf.append("("+(i-updateIndex+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							 }

								else if(propertytype.elementAt(i).equals("DATED"))
								 {
									strBuf.append("preparedStatementForUpdate.setDate");
									strBuf.append("("+(i-updateIndex+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
									doIntendation();
								 }
								else if(propertytype.elementAt(i).equals("DATET"))
								 {
								   strBuf.append("preparedStatementForUpdate.setTime");
								   strBuf.append("("+(i-updateIndex+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								   doIntendation();
								 }
								else if(propertytype.elementAt(i).equals("DATETIME"))
								 {
								   strBuf.append("preparedStatementForUpdate.setTimestamp");
								   strBuf.append("("+(i-updateIndex+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								   doIntendation();
								 }
								else if(propertytype.elementAt(i).equals("BOOLEAN"))
								{
	                        	   strBuf.append("preparedStatementForUpdate.setString");
	                           	   strBuf.append("("+(i-updateIndex+1)+",db2str(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								   doIntendation();
								}
								else if(propertytype.elementAt(i).equals("LONG"))
								{
	                        	   strBuf.append("preparedStatementForUpdate.setLong");
	                           	   strBuf.append("("+(i-updateIndex+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								   doIntendation();
								}

						
							 else if(propertytype.elementAt(i).equals("NUMBER"))
							{
								strBuf.append("preparedStatementForUpdate.setInt");
								strBuf.append("("+(i-updateIndex+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(i)+")));"+lineSep+lineSep);
								doIntendation();
							}														
							}						
						   }
						   for(int i=0;i<primarykey.size();i++)
					   {
						index=propertyname.indexOf("\""+primarykey.elementAt(i).toString()+"\"");
						String temp=propertytype.elementAt(index).toString();
						if(temp.equalsIgnoreCase("VARCHAR"))
						{
							strBuf.append("preparedStatementForUpdate.setString");
							// Key parameters follow all the non-key ones. With properties a, b, c
							// and key b, the loop above gives a=1 and c=2, and here b gets 3-1+0+1
							// = 3.
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",db2str(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}
						else if(temp.equalsIgnoreCase("DOUBLE"))
						{
							strBuf.append("preparedStatementForUpdate.setDouble");
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}

		                            else if(temp.equalsIgnoreCase("DECIMAL"))
						{
							 strBuf.append("preparedStatementForUpdate.setDouble");
							 strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",Double.parseDouble(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							 doIntendation();
						}
						else if(temp.equalsIgnoreCase("DATED"))
						{
							strBuf.append("preparedStatementForUpdate.setDate");
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",java.sql.Date.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}
						else if(temp.equalsIgnoreCase("DATET"))
						{
							strBuf.append("preparedStatementForUpdate.setTime");
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",java.sql.Time.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}
						else if(temp.equalsIgnoreCase("DATETIME"))
						{
							strBuf.append("preparedStatementForUpdate.setTimestamp");
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",java.sql.Timestamp.valueOf(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}
						else if(temp.equalsIgnoreCase("BOOLEAN"))
						{
                                                        strBuf.append("preparedStatementForUpdate.setString");
                                                        strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",db2str(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
                                                        doIntendation();
						}
						else if(temp.equalsIgnoreCase("LONG"))
						{
                                                        strBuf.append("preparedStatementForUpdate.setLong");
                                                        strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",Long.parseLong(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
                                                        doIntendation();
						}

						else if(temp.equalsIgnoreCase("NUMBER"))
						{
							strBuf.append("preparedStatementForUpdate.setInt");
							strBuf.append("("+(propertyname.size()-updateIndex+i+1)+",Integer.parseInt(p.getProperty("+propertyname.elementAt(index)+")));"+lineSep+lineSep);
							doIntendation();
						}						
				   }


						   // Skips the token after the placeholder, as the Add expansion does.
						   tokVal=tok.nextToken();
					     }

					   else if(tokVal.equals("{"))
                        {
                            // The token is exactly "{", so the substrings around it are empty; the
                            // depth is raised before the indentation is written so that the lines
                            // inside the block are indented one level deeper.
                            tabs++;String temp=tokVal;
                            strBuf.append(temp.substring(0, temp.indexOf('{')));  
							strBuf.append("{");
                            doIntendation();
                            strBuf.append(temp.substring(temp.indexOf('{')+1));
						}

                        else if(tokVal.equals("}"))
                        {
                            tabs--;
                            // After a newline the last character is one of the indentation tabs
                            // written one level too deep, so dropping it lines the brace up with
                            // its opening line.
                            strBuf.setLength(strBuf.length()-1);
							strBuf.append(tokVal);
                        }

                        else
                        {
                            strBuf.append(tokVal+" ");
                        }
                    }
				}
				// Runs once per section; on missing statements or table name it prints a report
				// and resets the parse state for the next section.
				checkTamperError();
			   }//while ends here
		}//try ends	
		catch(Exception e)
		
		{
			// Any failure, including a key with no matching property or a missing template, ends
			// the whole run at this point and is only reported.
			e.printStackTrace();
			System.out.println("Error has occurred : "+e.getMessage());
		} 
	}//methos ends here

	/*
	 * Initializing the tokens for the streamTokenizer
	 */
	private void initializeTokens(StreamTokenizer token){
		// Digits lose their number parsing, and the punctuation ranges 33–64, 91–96 and 123–127
		// become word characters. Braces, '=', double quotes and dotted names therefore arrive as
		// word tokens in sval; for example "id" keeps its quotes and com.x.Node stays one token.
		token.ordinaryChars( '0' , '9' ); 
		token.wordChars( 33, 64 );    
        token.wordChars( 91, 96 );     
        token.wordChars( 123, 127 ); 
	}

	private String getVariables(String outputFilePath, String modulename,
		String[] superClasses) 
		throws Exception{

	    String prevTokVal = null;
        String returnValue = null;
	    // Reads the section as (name, value) token pairs until a "}" in the name slot or end of
	    // file.
	    while( !( getVarTok.ttype == StreamTokenizer.TT_EOF ) )
	    {
		getVarTok.nextToken();
		// sval is null for tokens that are not words, which is why the "{" test below checks for
		// null first.
		prevTokVal = getVarTok.sval;
		getVarTok.nextToken();

		if ( getVarTok.sval != null )
		{
			if ( getVarTok.sval.equals("{") )
			{
				// An undotted name before "{" (Get, Add, Update, Delete) opens a statement body,
				// which getString consumes up to its "}".
				if ( prevTokVal.indexOf('.') < 0 )
				{
					getString(prevTokVal);		
				}
				else
				{
					// A dotted name before "{" is the class header; the base class is always taken
					// from superClasses[1], so the array needs at least two entries.
					baseclass = superClasses[1];
					// For com.x.Node, tablename becomes "Node" and packname becomes "com.x".
					tablename = prevTokVal.substring(prevTokVal.lastIndexOf('.')+1);
					packname = prevTokVal.substring(0,prevTokVal.lastIndexOf('.'));
					String tmodname = modulename;
					modulename = null;
					if ( modulename == null )
					{
						// The module comes from the superclass packages; when none matches,
						// getModuleName returns an empty string and the tableName argument is used
						// instead.
						modulename = getModuleName(prevTokVal, superClasses);
						if ( modulename.trim().length() == 0 )
						{
							modulename = tmodname;
						}	
					}	
					
					appendEntry( outputFilePath, packname, tablename, modulename );
				}	
			}
		}
	    				
                // Keys, getters and setters are stored unquoted, in the order they appear.
                if(prevTokVal.equals( "PrimaryKey" ))
		{
			primarykey.addElement(getVarTok.sval);
		}
                else if(prevTokVal.equals( "GetMethod" ))
		{
			getmethod.addElement(getVarTok.sval);
		}

                else if(prevTokVal.equals( "SetMethod" ))
		{
			setmethod.addElement(getVarTok.sval);
		}
                //To differentiate string and key name
                else if(prevTokVal.startsWith("\"") && !getVarTok.sval.equals("="))
                {
	            // Accepted only when the value is not "=", so quoted "name = value" pairs are not
	            // taken as property/type pairs.
	            propertyname.addElement(prevTokVal);
                    propertytype.addElement(getVarTok.sval);
                }
		   else if(prevTokVal.equals("}") )
			{
				// The token after "}" is pushed back so that the next call reads it again, and its
				// text is returned; a null return means end of file.
				getVarTok.pushBack();
				returnValue = getVarTok.sval;
				break;
            }
		   else if(prevTokVal.equals(tablename))
		   {
           // "<tablename> BASE" marks the section as a base class and replaces the superclass
           // taken from the header.
           if( getVarTok.sval.equalsIgnoreCase( "BASE" ) )
				{
					baseclass ="yes"; 
				}
		   }
		}
		// The reader is closed after each section.
		br.close();
		return returnValue;
	}

	/**
	 * Reads the statement (select, delete etc.) stored under the given key
	 */	
	private void getString(String key)
		throws IOException{

	        String tempstr="";
		getVarTok.nextToken(); 
		while(!getVarTok.sval.equals( "}" ))
		{
                // Tokens beginning with +" or +R start a new line indented two tabs, so
                // concatenated SQL pieces are written one per line in the generated source.
                if( getVarTok.sval.startsWith("+\"") || getVarTok.sval.startsWith("+R") )
                  {
                      tempstr += lineSep+"\t\t";
                  }
			tempstr+=" "+getVarTok.sval;
			getVarTok.nextToken();
		}
		// The body is kept only for the four known keys; the text under any other key is read and
		// thrown away.
		if(key.equals("Get"))
			getstmt = tempstr;
		if(key.equals("Add"))
			addstmt=tempstr;
		if(key.equals("Update"))
			updatestmt=tempstr;
		if(key.equals("Delete"))
			deletestmt=tempstr;
	}

	/**
	 * Builds the entry for the relationalclasses.conf file
	 */	
	private void appendEntry(String outputFilePath, String packname,
				 String tablename, String modulename)
	{
		relconfBuf = new String();
		// For package com.x, table Node and module topodb this gives com.x.Node, topodb,
		// RelationalNode and Node, separated by tabs and ending with a line separator.
		relconfBuf = packname+"."+tablename+"\t"+modulename+"\t"+"Relational"+tablename+"\t"+tablename+lineSep;
	}

	/**
	 * Create the StringTokenizer from the file mentioned
	 */	
	private StringTokenizer createStringTokenizer(String TemplateFilePath) 
		throws Exception
	{
		File f = new File( TemplateFilePath );
		if ( !f.exists() ) 
		{
			System.out.println("Template File not Found");
			return null;
		}

		FileReader fr = new FileReader( TemplateFilePath );
		// The buffer is sized from the file length in bytes and filled by repeated reads until it
		// is full or no more is read, so len counts the characters actually read.
		char [] cbuf=new char[(int)f.length() ];
		int len=0, n;
		while(len<cbuf.length && (n=fr.read(cbuf,len,cbuf.length-len))>0)
			len+=n;
        fr.close();
		// Every character of the line separator, tab and space is a delimiter, and the delimiters
		// are returned as tokens, which lets the expansion loop see newlines and skip the spacing
		// tokens.
		return new StringTokenizer(new String(cbuf,0,len),(lineSep+"\t "),true);
	}

	/**
	 * RE-initializes all the variables
	 */	
    private void clearAllVariables()
	{
	    	// Resets everything the expansions read, including strBuf and tabs, but not flag,
	    	// ownerNamePresent or relconfBuf.
	    	packname ="";baseclass="";tablename="";
	    	primarykey=new Vector(); getmethod=new Vector();
	    	setmethod=new Vector();
	        getstmt="";addstmt="";updatestmt="";deletestmt="";
	    	propertyname.removeAllElements(); propertytype.removeAllElements();
	    	strBuf=new StringBuffer();
	    	tabs=0;
	}

	/**
	 * Displays the tamper error and returns the error code(true or false)
	 */	
    private boolean checkTamperError()
	{
		// A missing statement body or table name counts as a parse error.
		if(getstmt.equals("")||addstmt.equals("")||updatestmt.equals("")
		||deletestmt.equals("")||tablename.equals("")
                ||getmethod==null||setmethod==null)
		{
            StringBuffer err=new StringBuffer();
			err.append("Parse Error::\tImproper handling in ");
			err.append("Configuration File(s).\nVariables Read as below");
			err.append("\n\t\t\tGet statement :: "+getstmt);
            err.append("\n\t\t\tAdd statement ::"+addstmt);
			err.append("\n\t\t\tUpdate statement ::"+updatestmt);
            err.append("\n\t\t\tDelete statement ::"+deletestmt);
			err.append("\n\t\t\tGet method ::"+getmethod);
            err.append("\n\t\t\tSet method ::"+setmethod);
			err.append("\n\t\t\tPrimary Key ::"+primarykey);
            err.append("\n\t\t\tTable Name ::"+tablename);
			err.append("\n\t\t\tPackage Name ::"+packname);
            err.append("\nClass \"Relational"+tablename+"\"");
			err.append(" could not be generated");
			System.err.println(err.toString());
			// After a failure, strBuf is cleared so that the next section starts with empty
			// output.
			clearAllVariables();
			return true;
		}
		return false;
	}

	/**
	 * Writes the read data to file which are classes & config files
	 */	
      private void writeToFile(String outputFilePath)
		throws IOException
	{
		outputFilePath = outputFilePath + File.separator;
		File f = new File(outputFilePath, "Relational"+tablename+".java");
		// A RandomAccessFile opened with "rw" does not truncate an existing file, so the old Java
		// file is deleted first to avoid leaving old bytes after shorter output.
		if ( f.exists() ) 
			f.delete();
		
		RandomAccessFile raf = new RandomAccessFile(outputFilePath+"Relational"+tablename+".java", "rw");
		// writeBytes keeps only the low eight bits of each char, so the output is written byte for
		// byte.
		raf.writeBytes(strBuf.toString()); 
		raf.close();

		System.out.println("\n\nClass \"Relational"+tablename+"\" created ");
		   	
		// The config entry goes to a per-table file named <table>relationalclasses.conf.
		raf = new RandomAccessFile(outputFilePath+File.separator+tablename+"relationalclasses.conf","rw");

		raf.writeBytes(relconfBuf);
		raf.close();
	}

	/**
	 * Return the value for the entry(made in the request file)
	 */
	public String getRelClassConf()
	{
		   // Returns null until a class header has been read.
		   return relconfBuf;
	}

	/**
	 * Return the contents that has to be made into java file
	 */
	public String getRelationalJava()
	{
		// Holds the text of all sections processed since the last reset.
		return strBuf.toString();
	}
	
	/**
	 * Modifies the main string provided by replacing & finding
	 */ 	
    private String modify(String main,String find, String replace)
    {
        StringBuffer modified=new StringBuffer();
        // Only the first occurrence is replaced, and a space is always appended. For example,
        // modify("RelTABLENAME","TABLENAME","Node") returns "RelNode "; when find is absent, the
        // literal text "String not found" is returned instead.
        int pointer=main.indexOf(find);
        if(pointer!=-1)
        {
            modified.append(main.substring(0,pointer)+replace+main.substring(pointer+find.length(),main.length())); return modified.toString()+" ";
        }
        else return "String not found";
	}

	/**
	 * Based on no. of tabs(holding flag) generates no. of tabs
	 */
        private void doIntendation()
        {
            // A zero or negative depth writes no tabs.
            for(int i=0;i<tabs;i++)
                strBuf.append("\t");
		}

	/**
	 * Based on the superclass the module name will be generated
	 */	
	private String getModuleName( String classname, String[] superclasses )
	    throws Exception
	{
				//topodb,map,event,alert,poll
        String [] basename = { 
					"com.adventnet.nms.topodb",
					"com.adventnet.nms.map",
					"com.adventnet.nms.event",
					"com.adventnet.nms.alert",
                    		     "com.adventnet.nms.poll",
					"com.adventnet.nms.provisioning.inventorydb" };
					
        String [] modname = {
					"topodb",
					"mapdb",
					"eventdb",
					"alertdb",
    					"polldb",
					"inventorydb" };
					
	    String module="";

	    // Every superclass is checked against each package prefix; break leaves only the inner
	    // loop, so a match on a later superclass overrides an earlier one. For {"x.Y",
	    // "com.adventnet.nms.map.Z"} the result is "mapdb".
	    for ( int j =0; j < superclasses.length; j++ )
	    {		

				
                for( int i=0;i<basename.length;i++)
                {
                        if( superclasses[j].startsWith(basename[i]))
                        {
                                module = modname[i]; break;
                        }
                }
	    }
        
		// Empty when no superclass matches; the caller then falls back to the table name argument.
		return module;
	}   
}
