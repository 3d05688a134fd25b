/*
 * Checks configuration files and reports each one as Ok, Error, Warning, Skipped or Unknown File
 * Format. XML files go to a syntax checker or a DTD validator; other files are matched by name
 * suffix against stir, and the index found picks a line-format check in CheckAll. mapSystemout
 * redirects System.out into the buffer bout, so anything the checkers print is captured, tested
 * (for "Error :" or for any output at all) and then copied to the report stream mops. Per-file
 * results live in the shared fields status and warnErr, which ProcessFile resets, and in counters
 * summed by printParseSummary. ProcessFile does nothing until mapSystemout has run, and relative
 * names and the conf, classes and schema lookups depend on rootDir having been set through
 * setRootDir.
 */
package com.adventnet.nms.tools.configcheck;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class ParseConfigFiles 
{
	/**
	 * May be null when ToolsUtil holds no bundle; main then loads one and registers it.
	 */
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	/**
	 * Set by ConvertFile to the last single file or directory it was asked to check.
	 */
	String FileURL ;
	/**
	 * Set by ConvertFile when it walks the whole root tree; main uses allFiles instead.
	 */
	boolean AllFiles = false;
	/**
	 * Set by the -all command-line option; makes main check the conf, listmenus, mapdata, users
	 * and html/defaultsToNewUsers trees under the root.
	 */
	boolean allFiles = false;
	File file = null;
	/**
	 * Cleared by main for command-line runs; stays true for the GUI constructor.
	 */
	boolean isGUI = true;
	/**
	 * Current working directory in the GUI constructor; main replaces it with the -root path when
	 * -all is given.
	 */
	String NmsHome = null;
	/**
	 * Base directory for relative file names in CheckAll and for the conf, classes and
	 * DatabaseSchema.conf lookups; only setRootDir assigns it.
	 */
	String rootDir = null;
	/**
	 * Report stream that receives the captured output of every file: a stream over the text area
	 * in GUI mode, the original console in main, or the -o output file.
	 */
	PrintStream mops	= null;
	/**
	 * Outcome counters, zeroed by initialize and incremented once per counted file; skipped binary
	 * files and in-memory XML checks add nothing.
	 */
	int correct = 0;
	int ukff = 0;
	int error = 0;
	int skip = 0;
	int warning = 0;
        /**
         * Suffixes that applyFilter uses to drop files silently; they are compared against the
         * lower-cased path, so they must stay lower case.
         */
        String[] fileformat= { ".jpg",".png", ".gif",".jar", ".nar",".zip", 
                                  ".exe", ".wmf", ".pdf" };
	Vector vec = new Vector();
	/**
	 * Outcome of the current file, reset to empty by ProcessFile and shown as the second table
	 * column.
	 */
	String status = new String();
	/**
	 * Messages for the current file; ProcessFile creates a new buffer each time, and CheckAll and
	 * isDtdDefined append to it, so they rely on ProcessFile having run first.
	 */
	StringBuffer warnErr = null;
	/**
	 * When non-null, ProcessFile adds one row per counted file to its DefaultTableModel.
	 */
	JTable table1 = null;
	String lineSep = System.getProperty("line.separator") ;

	
	
	/**
	 * Position in this array is the fileType that CheckAll switches on; for example threads.conf
	 * at index 5 selects the name/integer check. Indexes 10 and 11 have no case in CheckAll, so a
	 * file matching launcher.config prints nothing and is counted as Ok, while dummy.txt never
	 * gets here because isFileParsable skips it first.
	 */
	String[] stir= {"serverparameters.conf","relationalclasses.conf","NmsProcessesBE.conf",
                        "NmsProcessesFE.conf","DatabaseAliases.conf","threads.conf","increments.conf",
                        "database_params.conf","DatabaseSchema.conf","topodbUserTable.conf",
						"launcher.config", "dummy.txt","tl1browser.conf","FramesInfo.conf","clibrowser.conf"};
			

	
	/**
	 * GUI set-up: System.out is redirected first, then the report stream is built around the given
	 * text area; rootDir still has to be set with setRootDir before ConvertFile walks the tree or
	 * relative names are used.
	 */
	public ParseConfigFiles(JTextArea jt1,JTable table)
	{		
		// The current working directory is taken as the home directory.
		NmsHome = System.getProperty("user.dir");
		mapSystemout();
		mops = new MyOutputPrintStream(jt1);
		table1 = table;
		
	}
	
	/**
	 * Used by main, which calls mapSystemout itself; until then bout is null and ProcessFile does
	 * nothing.
	 */
	public ParseConfigFiles()
	{
		
	}
	
	public void setRootDir(String dirPath)
	{
		// A missing path falls back to the current working directory rather than leaving rootDir
		// unset.
		File f = new File(dirPath);
		if (!f.exists()) 
		{
			System.err.println(" The Specified File does not exist ");
			System.out.println(" Defaulting to Web NMS Home");
			rootDir=System.getProperty("user.dir");
		}
		else
			rootDir= dirPath;
	}
	
	/**
	 * pold writes to the console stream that was current before redirection, pout writes into
	 * bout, and bout holds what the checkers print for the current file.
	 */
	PrintStream pold = null;
	ByteArrayOutputStream bout = null;
	PrintStream pout = null;
	/**
	 * The redirection is JVM-wide and is not undone here; pold is the only handle left on the
	 * console.
	 */
	void  mapSystemout()
	{
	
                bout = new ByteArrayOutputStream();
                // Must wrap System.out before setOut replaces it, otherwise pold would write into
                // the buffer itself.
                pold = new PrintStream(System.out);
                pout = new PrintStream(bout);
                System.setOut(pout);
	}

	public Vector returnToTable()
	{
		return vec;
	}
	
	
	/**
	 * Command-line driver: it loads a bundle if needed, parses options, opens the report stream,
	 * checks each -f path, then the root tree when -all is set, and finally prints the summary.
	 */
	public static void main(String args[]) 
	{
		String[] files = null;
		String outputFile = null; 
		int maxfiles = 0;
		String AllFiles = null;
		StringBuffer sbf=new StringBuffer() ;
		String usage = "\nUsage : java com.adventnet.nms.tools.configchecker.ParseConfigFiles <-f file/directory> <-o outputfile> <-all> \n\t -f  file / directory that need to be checked for correctness \n\t -o file to store the errors or details \n\t -all \n\t -root WebNMS-HOME  Directory \n";
		ParseConfigFiles pcf = new ParseConfigFiles();
		// Falls back to the RESOURCE_LOCALE and RESOURCE_PROPERTIES system properties, defaulting
		// to the JVM locale and "ConfigChecker", and registers the bundle globally so later
		// ToolsUtil.getBundle calls see it.
		if(pcf.resBundle == null) 
		{
			String locale = System.getProperty("RESOURCE_LOCALE");
			String propertiesFile = System.getProperty("RESOURCE_PROPERTIES");
			if(locale == null || locale.trim().equals("")) 
			{
				locale = Locale.getDefault().toString();
			}
			if(propertiesFile == null || propertiesFile.trim().equals("")) 
			{
				propertiesFile = "ConfigChecker";
			}
			Utility.setParameter("RESOURCE_LOCALE"     , locale );
			Utility.setParameter("RESOURCE_PROPERTIES" , propertiesFile );
			pcf.resBundle  = Utility.getBundle(propertiesFile , locale , null);
			ToolsUtil.setBundle(pcf.resBundle);
		}

		// After redirection the report goes to the original console, while the checkers' own
		// printing is captured in bout.
		pcf.isGUI = false;
		pcf.mapSystemout();
		pcf.mops = new PrintStream(pcf.pold);
		// Usage goes to stderr, which is not redirected.
		if( args.length == 0 ) 
		{
			System.err.println(usage);
			return;
		}
		// A zero-length array, so that the length tests below work when no -f option was given.
		files = new String[maxfiles];
		for( int i = 0; i< args.length; i++) 
		{
			// Plain arguments are ignored here; the values of -o and -root also pass through this
			// loop, but they don't start with "-" and so are skipped.
			if(args[i].startsWith("-")) 
			{
				//-f to get the set of files and store into the  File String array
				if( args[i].equals("-f")) 
				{
					try 
					{
						if(args[i+1].startsWith("-")) 
						{
							System.err.println("Missing Value for option -f" );
						}
						else 
						{
							// Each -f value is joined with "|" and split again below; for example
							// "-f a.conf -f dir" gives "a.conf|dir|", which yields two names.
							sbf.append(args[i+1]+"|");
							i++;
						}
					 }catch(  ArrayIndexOutOfBoundsException aiobe) 
					 {
						System.err.println("Missing Value for option -f" );
					 }
				 }//-o -option that is used to give the output file name
				else if( args[i].equalsIgnoreCase("-o")) 
				{
					try 
					{
						// The value is taken without advancing i; on the next pass it fails the
						// "-" test and is ignored.
						if( !args[i+1].startsWith("-")) 
						{
								outputFile = args[i+1];
						}
						else 
						{
							System.err.println("Missing Value for option -o ");
							return;
						}
					 }catch( ArrayIndexOutOfBoundsException aiobe) 
					 {
						System.err.println("Missing Value for option -o ");
						return;
					 }
				}
				else if( args[i].equalsIgnoreCase("-all"))
				{
					pcf.allFiles = true;
				}
				else if(args[i].equalsIgnoreCase("-root")) 
				{
					try
					{
						if(!args[i+1].startsWith("-")) 
						{
							// The root is both set on the checker and kept locally in AllFiles,
							// because isAllFiles and the -all walk test that local value.
							pcf.setRootDir(args[i+1]);
							AllFiles = args[i+1];
						}
						else 
						{
							System.err.println("Missing Value for option root");
							return;
						}
					}catch(  ArrayIndexOutOfBoundsException aiobe) {
						System.err.println("Missing Value for option root");
						return;
					}					
				}
				else 
				{
					System.err.println("Unknown Option : "+args[i]);
				}
			}	
		}
		// Empty tokens are dropped, so the trailing "|" adds no extra name.
		StringTokenizer stk = new StringTokenizer(sbf.toString(),"|");
		if(stk.countTokens()>0)  
		{
			files = new String[stk.countTokens()];
			int i=0;
			while(stk.hasMoreTokens()) 
			{
				files[i]= new String(stk.nextToken());
				i++; 
			}
		}
		File f = null;
		// Exits when there are no -f files and the -root value is not an existing directory; for
		// example "-all" alone prints "Root Directory Not Given".
		if(files.length == 0 && !pcf.isAllFiles(AllFiles)) 
		{
			if(pcf.allFiles)
				System.err.println("Root Directory Not Given");
			else
				System.err.println("No Input Files");
			System.exit(0);
		}
		// A valid root without -all and without files only warns; the run goes on and checks
		// nothing.
		if(files.length == 0 && !pcf.allFiles) 			
			System.err.println("No Input Files");
			
		// An existing output file is overwritten only after a "y" answer on stdin, and any other
		// answer exits. If the file can't be opened, the stack trace is printed and the report
		// stays on the console.
		if(outputFile != null ) 
		{
			if(new File(outputFile).exists()) 
			{
				System.err.print("Output File Already Exists Overwrite (y/n) ??? ");
				try 
				{
					BufferedReader bf = new BufferedReader(new InputStreamReader(System.in ));
					if(bf.readLine().trim().equalsIgnoreCase("y"))
						pcf.mops = new PrintStream(new FileOutputStream(outputFile));
					else 
						System.exit(0);
						
				}catch(FileNotFoundException fnfe) 
				{
						fnfe.printStackTrace();
				 }catch(IOException ioe) 
				 {
						ioe.printStackTrace();
				 }
			}
			else 
			{
			      try
			      {
				pcf.mops = new PrintStream(new FileOutputStream(outputFile));
			      }catch(FileNotFoundException fnfe)
			      {
						fnfe.printStackTrace();
			      }catch(IOException ioe)
			      {
						ioe.printStackTrace();
			      }
			}
		}
		
		// Counters are zeroed before any file is checked.
		pcf.initialize();
		for(int i=0; i<files.length; i++) 
		{
			// Directories are walked recursively and plain files are checked directly.
			f = new File(files[i]);
			if(f.exists()) 
			{
				if(f.isDirectory()) 
				{
					pcf.ProcessDirectory(f.getAbsolutePath());
				}
				else 
				{
					pcf.ProcessFile(f.getAbsolutePath(),true,null,true);
				}
			}
			else 
			{
				System.out.println("File Not Found : "+files[i]);
				// The stderr copy reaches the console even though System.out is captured.
				System.err.println("File Not Found : "+files[i]);
			}
		}
		// Only the top-level regular files of conf are checked, then four subtrees are walked
		// recursively.
		if(pcf.allFiles) 
		{
			if(pcf.isAllFiles(AllFiles)) 
			{
				// The root becomes NmsHome; the table path stripping still uses getWebNMSHome, the
				// working directory.
				pcf.NmsHome = AllFiles;
				File tmpfile = new File(AllFiles+File.separator+"conf");
				if(tmpfile.exists()) 
				{
					File []tmpfiles = null;
					tmpfiles = tmpfile.listFiles();
					for(int i=0; i<tmpfiles.length; i++) 
					{
						if(!tmpfiles[i].isDirectory())
							pcf.ProcessFile(tmpfiles[i].getAbsolutePath(),true,null,true);
					}
				}
				pcf.ProcessDirectory(AllFiles+File.separator+"listmenus");
				pcf.ProcessDirectory(AllFiles+File.separator+"mapdata"); 
				pcf.ProcessDirectory(AllFiles+File.separator+"users"); 
				pcf.ProcessDirectory(AllFiles+File.separator+"html"+File.separator+"defaultsToNewUsers");	
			}
			else 
			{
				System.out.println("Illegal WebNMS-HOME directory Name");
				System.err.println("Illegal WebNMS-HOME directory Name");
				System.exit(0);
			}
		}
		// The summary is printed only when at least one file was counted.
		if((pcf.correct+pcf.error+pcf.ukff+pcf.skip+pcf.warning) != 0) 
			pcf.printParseSummary();
	}
	
	
	/**
	 *
	 * Check whether All Files to be Parsed or not..
	 *
	 *
	 */
	boolean isAllFiles(String AllFiles) 
	{
		File f= null;
		// True only for a non-null path naming an existing directory; null, a missing path or a
		// regular file all give false.
		if(AllFiles != null) 
		{
			f= new File(AllFiles);
			if(f.exists()) 
			{
				if(f.isDirectory()) 
				{
					return true;
				}
				return false;
			}
			else 
			{
				return false;
			}
		}
		else 
		{
			return false;
		}
	}
	
		/**
		 * With isURLFromFile false, SourceFile carries XML text to validate against the file at
		 * URL; that result only sets status and warnErr and returns without counting, reporting or
		 * adding a table row. With true, the file is filtered, checked, counted, reported to mops
		 * and optionally added to the table.
		 */
		void ProcessFile(String URL,boolean isURLFromFile,String SourceFile, boolean addToTable) 
		{
			// A null bout means mapSystemout has not run, and the call does nothing.
			if(bout != null)
			{
				// Drops earlier captured output so the "Error :" test below sees only this file.
				bout.reset();
				status = "";
				warnErr = new StringBuffer();
				if(!isURLFromFile) 	
				{
					SourceFile.getBytes();	
					if(isXMLFile(URL)) 
					{						
						// isDtdDefined returns only -1 or 1, so exactly one checker runs: -1 gives
						// a non-validating syntax check, 1 a DTD validation.
						switch(isDtdDefined(URL)) 
						{
							case -1:
								XMLSyntaxChecker xmlSC = new XMLSyntaxChecker(URL,false);
								break;
							case 1:
									XMLDtdValidator xmlDV = new XMLDtdValidator();
									xmlDV.readXMLFile(SourceFile,new File(URL));
								break;						
						}
						
						// Success is judged only by the absence of the text "Error :" in the
						// captured output, so warnings alone still give Ok.
						if(bout.toString().indexOf("Error :") == -1) 
						{
							status = "Ok";
							warnErr.append("XML File : No Errors");
						}
						else 
						{
							status = "Error";
							warnErr.append(bout.toString());
						}
					}
					else 
					{
						ProcessNonXMLFile(URL);
					}
					return;
				}
				// Binary suffixes are dropped silently: no count, no report line and no table row.
				if(applyFilter(URL)) 
					return;
				// The header is copied to the report and cleared so it can't influence the error
				// test.
				System.out.println("File Name -"+URL);
				mops.println(bout.toString());
				bout.reset();
				try 
				{		
					if(isXMLFile(URL)) 
					{
						switch(isDtdDefined(URL)) 
						{
							case -1:
								XMLSyntaxChecker xmlSC = new XMLSyntaxChecker(URL,false);
								break;
							case 1:
								XMLDtdValidator xdv = new XMLDtdValidator();
								xdv.readXMLFile(new File(URL));
								break;
						}
						// Only XML outcomes are counted here; ProcessNonXMLFile counts non-XML
						// files itself.
						if(bout.toString().indexOf("Error :") == -1) 
						{
							status = "Ok";
							warnErr.append(resBundle.getString("No Errors"));
							correct++;
						}
						else 
						{
							status = "Error";
							warnErr.append(bout.toString());
							error++;
						}
					}
					else 
					{
						ProcessNonXMLFile(URL);
					}
					// The separator goes into bout and is copied to the report together with this
					// file's output; the next call's reset clears it.
					System.out.println("\n---------------------------------------------------------------------------------------------------------------------------------------------------");
					mops.println(bout.toString());
				}catch(Exception e) 
				{
					e.printStackTrace();
				}
				// The row holds the path, status and messages, in the table's column order.
				Object []objArray=new Object[3];
				String fileName1     = URL;
                String webNmsHomeDir = getWebNMSHome();
                // The working-directory prefix and its separator are cut off; for example home
                // "/opt/h" and "/opt/h/conf/a.conf" give "conf/a.conf", since length1+1 skips the
                // slash.
                if(fileName1.startsWith(webNmsHomeDir)) 
				{
                    int length1  = getWebNMSHome().length();
                    int length2  = fileName1.length();
                     objArray[0] = fileName1.substring(length1+1,length2);
                }
				else 
				{
					objArray[0] = fileName1;
				}	
				objArray[1] = status;
				StringBuffer sbf = new StringBuffer(warnErr.toString());
				// Newlines become spaces so the messages fit in one table cell.
				sbf = new StringBuffer (sbf.toString().replace('\n',' '));
				objArray[2] = sbf; 
				if(addToTable) 
				{
					if(table1!= null)
						((DefaultTableModel)table1.getModel()).addRow(objArray);
				}					
			}
		}


		boolean applyFilter(String URL) 
		{

			for(int i=0; i<fileformat.length; i++) 
			{
				// Case-insensitive suffix test; for example "Logo.PNG" is lower-cased and matches
				// ".png".
				if(URL.toLowerCase().endsWith(fileformat[i])) 
				{
					return true;
				}
			}
			return false;
		}


		/**
		 * Returns 1 to request DTD validation and -1 for a plain syntax check. With no DOCTYPE the
		 * result is -1; a DOCTYPE without SYSTEM or PUBLIC gives 1. An http: identifier gives 1
		 * without any check; a local DTD gives 1 only if it exists beside the XML file. Any read
		 * or parse exception prints a trace and gives -1.
		 */
		int isDtdDefined(String URL) 
		{
			try 
			{
				File f = new File(URL);
				BufferedReader bf = new BufferedReader(new FileReader(URL));
				String text = new String();
				// Reading stops at the first line containing "<!DOCTYPE", and only that line is
				// examined afterwards.
				while((text = bf.readLine()) != null)
				{
					if(text.indexOf("<!DOCTYPE") != -1)
						break;
				}
				bf.close();
				// A null here means end of file was reached without a DOCTYPE line.
				if(text == null)
					return -1;			
				bf.close();
				// A DOCTYPE with neither keyword has only an internal subset, so it is sent to the
				// validator.
				if(text.indexOf("SYSTEM") == -1 && text.indexOf("PUBLIC") == -1 ) 
				{
						return 1;					
				}
				int start = 0;
				int end = 0;
				// SYSTEM wins when a line contains both keywords.
				if(text.indexOf("SYSTEM") != -1) 
				{
					start = text.indexOf("SYSTEM");
				}
				else 
				{
					start = text.indexOf("PUBLIC");
				}
				
				// The identifier is taken between the first pair of double quotes after the
				// keyword, or single quotes if there are none, so SYSTEM "x.dtd" yields x.dtd.
				// Only an identifier not starting with "http:" is checked for existence.
				start = text.indexOf("\"",start);
				if(start == -1) 
				{
					start = text.indexOf("'",start);
					end =   text.indexOf("'",start+1);
				}
				else 
				{
					end=text.indexOf("\"",start+1);
				}
												
				text = text.substring(start+1,end);
				if(!text.startsWith("http:")) 
				{
					// The identifier is resolved against the XML file's directory; for example URL
					// "/h/conf/a.xml" with SYSTEM "a.dtd" gives "/h/conf/a.dtd".
					text = URL.substring(0,URL.lastIndexOf(File.separator))+File.separator+text;
					try
					{
						if(!new File(text).exists()) 
						{
							// The warning is added to the file's messages and flushed from bout to
							// the report at once.
							warnErr.append("Warning : EXTERNAL DTD file not found - Parsing with Non Validating Parser");
							System.out.println("Warning : EXTERNAL DTD file not found - Parsing with Non Validating Parser");
							mops.println(bout.toString());
							bout.reset();
							return -1;
						}
						else 
						{
							return 1;
						}
					}catch(Exception e) 
					{
						return -1;
					}
				}
				return 1;				
			}catch(Exception e) 
			{
				e.printStackTrace();
			}
			return -1;
		}
		
		/**
		 * The total is the sum of the five counters, and nothing is printed when it is zero.
		 */
		public void printParseSummary() 
		{
			if((correct+error+skip+ukff+warning) != 0)
			{
				mops.println("Summary of Files which were Parsed using Configuration File Checker\n");
				mops.println("\nNumber of Correct Files are  . . . . . . . . . . . . . . . ."+correct);
				mops.println("\nNumber of Files Skipped . . . . . . . . . . . . . "+skip);
				mops.println("\nNumber of Files with Unknown File Format . . . . . . . . . . "+ukff);
				mops.println("\nNumber of Files with Error . . . . . . . . . . . . . . . . . "+error);
				mops.println("\nNumber of Files with Warning . . . . . . . . . . . . . . . ."+warning);
				mops.println("\nTotal Number of Files Parsed . . . . . . . . . . . . . . . . "+( correct+skip+ukff+error+warning));
				mops.println("\n ------------------------------------------------------------------------------------------------------------------------------------------------------------\n");
			}
		}
	
		/**
		 * isFileParsable classifies the file: -1 counts it as unknown format, -2 as skipped with a
		 * reason chosen by suffix, and any index runs CheckAll. A file checked by CheckAll is Ok
		 * only when CheckAll printed nothing. Otherwise it counts as a warning if status is
		 * "Warning", which only the relationalclasses.conf check sets, and as an error in every
		 * other case.
		 */
		void ProcessNonXMLFile(String URL) 
		{
			int parseResult=0;
			parseResult = isFileParsable(URL);
			if( parseResult == -1)
			{
				ukff++;
				status = "Unknown File Format";
				warnErr.append("Error : Unknown File Format");
				// Written to the report directly rather than through bout.
				mops.println("Error : Unknown File Format ");
			}
			else if( parseResult == -2) 
			{
			  skip++;
			  status = "Skipped";
			  // These suffix tests mirror the -2 cases in isFileParsable, so each skipped file
			  // gets one reason.
			  if( URL.toLowerCase().trim().endsWith("dummy.txt") )
			  {
				warnErr.append("Skipping file dummy.txt");
				mops.println("\n Skipping file dummy.txt");
				return;
			  }
			  if(URL.toLowerCase().trim().endsWith(".ser"))
			  {
		  		    warnErr.append("Skipping Serialized File");
					mops.println("\n Skipping Serialized File");
					return;
			  }
			  if(URL.toLowerCase().trim().endsWith(".dtd"))
			  {
					
					warnErr.append("Skipping Dtd Files");
					mops.println("\nSkipping Dtd Files");
					return;
			  }
			  if(URL.toLowerCase().trim().endsWith("traptable.txt"))
			  {
				  warnErr.append("Skipping RunTime File");
				  mops.println("\nSkipping RunTime File");
				  return;
			  }
			  if(URL.toLowerCase().trim().endsWith("v3traptable.txt"))
			  {
				  warnErr.append("Skipping RunTime File");
				  mops.println("\nSkipping RunTime File");
				  return;
			  }
			  if(URL.toLowerCase().trim().endsWith("subagent.txt"))
			  {
				  warnErr.append("Skipping RunTime File");
				  mops.println("\nSkipping RunTime File");
				  return;
			  }
		  }
		else
		{
			// Clears bout so that the size test below reflects only what CheckAll prints.
			mops.println(bout.toString());
		    bout.reset();
			CheckAll(parseResult,URL);
			// An empty buffer means no check printed a problem, and status is overwritten with Ok
			// even if CheckAll preset it.
			if(bout.size() == 0)
			{
				correct++;
				status = "Ok";
				warnErr.append( resBundle.getString("No Errors"));
				System.out.println("Status-NonXML :"+"No Errors");
				mops.println(bout.toString());
			}
			else 
			{
				mops.println(bout.toString()+"\n");
				// For example a relationalclasses.conf line naming an unknown class prints a
				// message, leaves status at "Warning", and is counted as a warning rather than an
				// error.
				if(status.equalsIgnoreCase("warning"))
					warning++;
				else 
					error++;
			}
		       bout.reset();
		}
	}
	
	/**
	 * The current working directory, used by ProcessFile to shorten table paths.
	 */
	static String getWebNMSHome() 
	{
		return System.getProperty("user.dir");
	}
	
	public void initialize() 
	{
		warning = 0;
		correct = 0;
		ukff = 0;
		skip = 0;
		error = 0;
	}
	
	/**
	 * Returns -2 for skipped suffixes; otherwise the index of the first stir entry the trimmed
	 * path ends with, or -1. For example "/h/conf/threads.conf" gives 5; matching is by suffix
	 * only, so any name ending in threads.conf gives 5 as well.
	 */
	private int isFileParsable(String URL) 
	{
		int index=0;
		if(URL.toLowerCase().endsWith("dummy.txt")) 
			return -2;
		if(URL.toLowerCase().endsWith(".dtd"))
			return -2;
		if(URL.toLowerCase().trim().endsWith(".ser"))
			return -2;
		if(URL.toLowerCase().trim().endsWith("traptable.txt"))
			return -2;
		if(URL.toLowerCase().trim().endsWith("v3traptable.txt"))
			return -2;
		if(URL.toLowerCase().trim().endsWith("subagent.txt"))
			return -2;
		for(index=0; index<stir.length; index++) 
		{
				if(URL.trim().endsWith(stir[index])) 
					return index;
		}				
		return -1;
	}
	
	
	/**
	 * A ".xml" suffix in any case is enough; other files are sniffed for an "<?xml" prolog after
	 * leading white space. Open or read failures print a trace and give false.
	 */
	boolean isXMLFile(String URL) 
	{
		byte []header = new byte[4];
		FileInputStream fin = null;
		if(URL.toLowerCase().endsWith(".xml")) 
			return true;
		else 
		{
			try 
			{
				fin = new FileInputStream(URL);
				// the first non-blank character ('<') is consumed here
				while(isWhiteSpace((char)fin.read())) ;
				// For example "  <?xml version" skips the two spaces, consumes '<' in the loop,
				// and reads "?xml" here. A file shorter than that leaves zero bytes in header, so
				// the comparison fails.
				fin.read(header);
				if(new String(header).compareTo("?xml") == 0) 
				{
					fin.close();
					return true;
				}
				fin.close();
			}catch(Exception e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Only space, tab, LF and CR count; an end-of-file read of -1 cast to char is not white space,
	 * so the loop above stops there.
	 */
	boolean isWhiteSpace(char ch) 
	{
		if(ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') 
			return true;
		return false;
	}
	
	
	/**
	 * Walks the tree depth first and checks every regular file with ProcessFile. An exception on
	 * one entry is reported and its siblings are still processed. A path that exists but is not a
	 * directory makes listFiles return null, and the outer handler reports the resulting
	 * exception.
	 */
	void ProcessDirectory(String URL) 
	{
		File file = null;
		try 
		{
			file = new File(URL);
			if(!file.exists()) 
			{
				// This goes to System.out, which is the capture buffer once mapSystemout has run.
				System.out.println("Directory <"+URL+"> Not Found");
				return;
			}
			File []list = file.listFiles();
						for(int i=0; i<list.length ; i++ ) 
			{
				try
				{
					if(list[i].isDirectory()) 
					{
						ProcessDirectory(list[i].getAbsolutePath());
					}
					else 
					{
						ProcessFile(list[i].getAbsolutePath(),true,null,true);
					}	
				}catch(Exception fnfe) 
				{
					System.out.println("File Not Found : "+fnfe.getMessage());
				}
			}
		}catch(Exception e) 
		{
			System.out.println("Exception : "+e.getMessage());
		}
	}



	/**
	 * Sets JVM-wide system properties for the HTTP proxy, and the port is "80" when none is given.
	 */
	public  void setProxyConfiguration(String HostName,String Port) {
		System.setProperty("http.proxySet","true");
		System.setProperty("http.proxyHost",HostName);
		if(Port == null) {
			System.setProperty("http.proxyPort","80");
		}
		else {
			System.setProperty("http.proxyPort",Port);
		}
	}
	
	
		/**
		 * GUI entry point: false checks a single file or directory tree; true walks conf and the
		 * four subtrees under rootDir, so setRootDir must have been called first.
		 */
		public void ConvertFile(String FileURL,boolean AllFiles) 
		{
			File file = null;
			if(AllFiles == false)
			{
				this.FileURL = new String(FileURL);
				file = new File(FileURL);
				if(file.isDirectory() == true) 
				{
					ProcessDirectory(file.getAbsolutePath());
				}
				else 
				{
					ProcessFile(file.getAbsolutePath(),true,null,true);
				}
			}
			else
			{
				this.AllFiles = AllFiles;
				file = new File(rootDir+File.separator+"conf");
				if(file.exists() == true)
				{
					File []files = null;
					// This count line is printed into the capture buffer.
					System.out.println("No of files = "+file.listFiles().length);
					files = file.listFiles();
						for(int i=0; i<files.length; i++)
						{
							if( files[i].isDirectory() == false )
							{
								ProcessFile(files[i].getAbsolutePath(),true,null,true);
							}
						}
						ProcessDirectory(rootDir+File.separator+"listmenus");
						ProcessDirectory(rootDir+File.separator+"mapdata");
						ProcessDirectory(rootDir+File.separator+"users");
						ProcessDirectory(rootDir+File.separator+"html"+File.separator+"defaultsToNewUsers");
				}
				else
				{
					System.err.println("Current Directory is not WebNMS-HOME");
				}
			}
		}
	
		/**
		 * Runs the line-format check chosen by fileType, the file's index in stir. Relative names
		 * are resolved against rootDir. Each problem is appended to warnErr with its line number
		 * and also printed to System.out, and that printing is what ProcessNonXMLFile detects. ht
		 * maps declared parameter names to type words for cases 0 to 3, and lineno counts lines
		 * read. Types without a case, such as 10, print nothing.
		 */
		public void CheckAll(int fileType,String parseFileName) 
		{
						Hashtable ht = new Hashtable();
						BufferedReader bf = null;
						String line = new String();
						String param = new String();
						String value = new String();
						int lineno = 0;
						File f;
					switch( fileType) 
					{  
					  // Parameter file: "# ... [NAME type]" comments declare types, and each other
					  // line is "NAME value". Declarations apply only to lines read after them.
					  case 0:
							try 
							{
									String filename = null;
									File file = new File(parseFileName);
									if( file.isAbsolute() ) 
									{
										 filename = new String( parseFileName);
									}
									else 
									{
										 filename = new String(rootDir+File.separator+parseFileName);
									}
							bf = new BufferedReader(new FileReader( filename ));
							int st = 0;
							int end = 0;
							String substr = new String();
							while( (line=bf.readLine()) != null)
							{
									lineno++;
									end = 0;
									st = 0;
								if( line.startsWith("#"))
								{
									// comment lines declare parameter types as "[param type]"
									if( line.indexOf("[")!= -1)
									{
											st = 0;
											while( line.indexOf("[",st) !=-1) 
											{
												st = line.indexOf("[",st);
												end = line.indexOf("]",st);
												if(end == -1)
													break;
												// The substring keeps "[" and drops "]", so
												// substring(1) below strips the bracket; for example
												// "[TIMEOUT interval]" gives TIMEOUT and interval.
												substr = line.substring(st,end);
												StringTokenizer stk = new StringTokenizer(substr);
												// Only brackets holding at least two tokens define a
												// type.
												if( stk.countTokens() >1 ) 
												{
													value = null;
													param = null;
													param = stk.nextToken();
													param = param.substring(1);
													value = stk.nextToken();
												}
												if(value != null) 
												{
													ht.put(param,value);
												}
												// Searching resumes from the closing bracket, so
												// several declarations on one line are all read.
												st=end;
											}
									}
							  }
							  else 
							  {
									end = 0;
									st = 0;
									value = null;
									param = null;
									StringTokenizer stk = new StringTokenizer(line);
									if( stk.hasMoreTokens())  
									{
										param = stk.nextToken();
									}
									if(stk.hasMoreTokens()) 
									{
										value = stk.nextToken();
										
									}
									// A blank line yields no tokens and is skipped.
									if(param == null )
										continue;
									if(value == null) 
									{
											status = "Error";
											warnErr.append("\nLineNumber : ").append(lineno).append("\nError ").append(param).append("  Parameter left without giving argument");
											System.out.println("LineNumber : "+ lineno+ "\nError "+ param +"  Parameter left without giving argument");
											
											
									}
									else 
									{
										  // Undeclared parameters accept any value.
										  if(ht.get(param) != null ) 
										  {
											  line =(String)  ht.get(param);
											  line = line.toLowerCase();
											  // The type word is lower-cased, so for example "#
											  // [PORT int_Port]" followed by "PORT abc" fails
											  // parseInt and reports a format error.
											  if(line.indexOf("num") != -1 ||line.indexOf("port") != -1 || line.indexOf("size") != -1 ||line.indexOf("interval") != -1 ) 
											  {
												try
												{
													Integer.parseInt(value);
												}catch(NumberFormatException nfe) 
												{
													status = "Error";
													warnErr.append("\nLineNumber : ").append(lineno).append("\nPARAMETER :").append(param).append("  Error in Argument Format ");
													System.out.println("LineNumber : "+ lineno+ "\nPARAMETER :"+param + "  Error in Argument Format ");
												}
											}
											else if(line.indexOf("true") != -1 || line.indexOf("false") != -1 ) 
											{
												// The value must occur inside the lower-cased type
												// word; with type "true/false", "true" passes but
												// "TRUE" fails.
												if(line.indexOf(value)== -1) 
												{
													status = "Error";
													warnErr.append("\nLineNumber : ").append(lineno).append("\nPARAMETER :").append(param).append("  Error in Argument : TRUE / FALSE");
													System.out.println("LineNumber : "+ lineno+ "\nPARAMETER :"+param + "  Error in Argument : TRUE / FALSE");
												}
											}
											else if(value == null) 
											{
												
												status = "Error";
												warnErr.append("\nLineNumber : ").append(lineno).append("\nError ").append(param).append("  Parameter left without giving argument");
												System.out.println("LineNumber : "+ lineno+ "\nError "+ param +"  Parameter left without giving argument");
											}
											else 
											{
													if(value == null) 
													{
														
														status = "Error";
														warnErr.append("\nLineNumber : ").append(lineno).append("\nPARAMETER ").append(param).append("  Error Argument for parameter ");
														System.out.println("LineNumber : "+ lineno+ "\nPARAMETER "+ param +"  Error Argument for parameter ");
													}
											  }
										  }//if 
									}//else  
							  }//else 
							}//while
							bf.close();
							}catch(IOException e) 
							{
								// An I/O failure marks the file as an error.
								status = "Error";
								warnErr.append("\nError has occurred ").append(e.getMessage());
								System.out.println("Error has occurred "+e.getMessage());
							
							}
					break;
				  // Class list: each non-comment, non-blank line needs exactly four tokens. The
				  // first names a class, the third a relational class, and each must exist as a
				  // .class file under rootDir/classes or be loadable with Class.forName. status is
				  // preset to "Warning", so these problems count as warnings.
				  case 1:
							try 
							{
									String filename = null;
									File file = new File(parseFileName);
									if( file.isAbsolute() ) 
									{
										 filename = new String( parseFileName);
									}
									else 
									{
										 filename = new String(rootDir+File.separator+parseFileName);
									}			  
			bf = new BufferedReader(new FileReader( filename ));
			int count = 0;
			status  = "Warning";
			warnErr.append(bout.toString());
			mops.println(bout.toString());
			bout.reset();
			while( (line=bf.readLine()) != null)
			{	
					lineno++;
					if( !line.startsWith("#") && line.trim().length() > 0)
					{
							StringTokenizer stk = new StringTokenizer(line);
							count = 0;
							if(stk.countTokens() == 4)
							{
									StringBuffer sbf = new StringBuffer(stk.nextToken());
									// Dots become the file separator; for example "a.b.C" becomes
									// "a/b/C" on Unix and is looked up as
									// rootDir/classes/a/b/C.class.
									for( count = 0; count < sbf.length(); count++)
									{
										if( sbf.charAt(count) == '.')
											sbf.setCharAt(count,File.separator.charAt(0));
									}
									File file1 = new File(rootDir+File.separator+"classes"+File.separator+sbf.toString()+".class");
									if(!file1.exists())
									{
											String className = sbf.toString();
											// The dotted form is restored for Class.forName and
											// the message; load failures are swallowed and leave
											// cls null.
											className = className.replace(File.separatorChar,'.');
											Class cls = null;
											try
											{
												cls = Class.forName(className);
											}catch(Exception ex)
											{
											}
											if(cls == null)
											{
											warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Cannot find class "+className+ " in CLASSPATH");
											System.out.println("LineNumber : "+ lineno+ "\nError : Cannot find class "+className+" in CLASSPATH");
											}
									}	
									// The second token is skipped; the third names the relational
									// class and the fourth is not checked.
									stk.nextToken();
									line = stk.nextToken();
									File file2 = new File(rootDir+File.separator+"classes"+File.separator+"com"+File.separator+"adventnet"+File.separator+"nms"+File.separator+"store"+File.separator+"relational"+File.separator+line+".class");
									if(!file2.exists())
									{
											String className = line;
											className = className.replace(File.separatorChar,'.');
											Class cls = null;
											try
											{
													// A bare name gets the relational store package
													// prefix before loading, matching the directory
													// searched above.
													if(line.indexOf(".") == -1)
														line = "com.adventnet.nms.store.relational."+line;
													cls = Class.forName(line);
											}catch(Exception e){}
											if(cls == null)
											{
warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Relation Class "+className+" Not Found in CLASSPATH ");
			System.out.println("LineNumber : "+ lineno+ "\nError : Relational Class "+className+" Not Found in CLASSPATH");
											}
									}
								}
								else 
								{
									// A line with the wrong column count is echoed before the
									// error, so it also reaches the report.
									System.out.println(line);
	warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Required Number of Columns are not present");
	System.out.println("LineNumber : "+ lineno+ "\nError : Required Number of Columns are not present");
								}
						}
						}//while
			bf.close();
			break;
			}catch(Exception e ) 
			{
			 
			} 
			// Exceptions in this case are swallowed, and only messages already printed count
			// against the file.
			break;
			// Process file: "#" comments containing java declare a process name and "[NAME type]"
			// parameter types, PROCESS lines name a process, and ARGS lines list NAME value pairs
			// checked against the declared types.
			case 2:
			case 3:
							boolean process = false;
							try 
							{
								String filename = null;
								File file = new File(parseFileName);
								if( file.isAbsolute() ) 
								{
									 filename = new String( parseFileName);
								}
								else 
								{
									 filename = new String(rootDir+File.separator+parseFileName);
								}
							bf = new BufferedReader(new FileReader( filename ));
							String token = new String();
							String procname = new String();
							String substr = new String();
							boolean flag = false;
							int st = 0 ;
							int end = 0;
							 
							while( (line = bf.readLine()) != null)
							{
								  // Only the increment is conditional, so blank lines are not
								  // numbered, unlike the other cases.
								  if(line.length() > 0) 
									lineno++;
									if( line.startsWith("#"))
									{
												// "# java <process> [param type] ..." declares a process and its parameter types
												StringTokenizer stk = new StringTokenizer(line);
												if( stk.hasMoreTokens() ) 
												{
													token = stk.nextToken();
												}
												// A lone "#" means the form "# java Name ..."; it
												// records the name and types but doesn't set
												// process, so the next PROCESS name is not compared.
												if(token.length() == 1) 
												{
													if( stk.hasMoreTokens() ) 
													{
															token = stk.nextToken();
															if(token.indexOf("java") != -1) 
															{
																if( stk.hasMoreTokens() ) 
																{
																	procname = stk.nextToken();
																	st = 0;
																	end = 0;
																	if( line.indexOf("[") != -1)
																	{
																	while( line.indexOf("[",st) != -1 ) 
																	{
																			st = line.indexOf("[",st);
																			end = line.indexOf("]",st);
																			substr = line.substring(st,end);
																			StringTokenizer stok = new StringTokenizer(substr);
																			if( stok.countTokens() >1 ) 
																			{
																				value = null;
																				param = null;
																				param = stok.nextToken();
																				param = param.substring(1);
																				value = stok.nextToken();
																			}
																			if(value != null) 
																			{
																				ht.put(param,value);
																			}
																			st=end;
																	}
																	}
																}
															}
													}
												}
												else 
												{
														
														// The form "#java Name ..." sets process, so the
														// next PROCESS line must repeat Name.
														if( token.indexOf("java") != -1)
														{
															process = true;
															if( stk.hasMoreTokens() ) 
															{
																	procname = stk.nextToken();
																	st = 0;
																	end = 0;
																	if( line.indexOf("[") != -1)
																	{
																		while( line.indexOf("[",st) != -1 ) 
																		{
																				st = line.indexOf("[",st);
																				end = line.indexOf("]",st);
																				substr = line.substring(st,end);
																				StringTokenizer tok = new StringTokenizer(substr);
																				if( tok.countTokens() >1 ) 
																				{
																					value = null;
																					param = null;
																					param = tok.nextToken();
																					param = param.substring(1);
																					value = tok.nextToken();
																				}
																				if(value != null) 
																				{
																					ht.put(param,value);
																				}
																				st=end;
																		}
																	}
															}
														}
												}
									}//if #
									else 
									{
													String tok1 = new String();
													String tok2 = new String();
													StringTokenizer strtok = new StringTokenizer(line);
													if(strtok.hasMoreElements()) 
													{
														tok1 = strtok.nextToken();
													}
													// A PROCESS line without a name is always an error;
													// the name is compared only when process is set.
													if(tok1.equals("PROCESS")) 
													{
														if( strtok.hasMoreElements()) 
														{
															if(process) 
															{
																if( !strtok.nextToken().equals(procname))
																{
																	status = "Error";
																	warnErr.append("\nLine Number : ").append(lineno).append("\nError : Error in process name 1 ").append(procname);
																	System.out.println("Line Number : "+ lineno +"\nError : Error in process name 1 "+ procname );
																}
															}
														}
														else 
														{
															status = "Error";
															warnErr.append("\nLine Number : ").append(lineno).append("\nError : Process Name Missing");
															System.out.println("Line Number : "+ lineno +"\n Error : Process Name Missing");
														}
														
													}
													else if(tok1.equals("ARGS")) 
													{  
														// Clearing process means each later PROCESS line is
														// compared only after another "#java" comment.
														process = false;
														while(strtok.hasMoreElements()) 
														{
															value = null;
															param = null; 
															// flag means the previous step found that its value
															// token is itself a declared parameter, so that
															// token, kept in tok1, becomes this step's
															// parameter.
															if(!flag) 
															{
																param = strtok.nextToken();
																// NULL in a parameter position ends the argument
																// list.
																if(param.equals("NULL")) 
																	break;
															}
															else 
															{
																flag = false;
																param = tok1;
															}
															if(strtok.hasMoreElements()) 
															{	
																value = strtok.nextToken();
																// the next token is itself a parameter, so the current one has no value
																if((String)ht.get(value) != null) 
																{
																	tok1 = value;
																	value = null;
																	flag = true;
																}
																 tok2 = (String)ht.get(param);
																if( tok2 == null) 
																{
																	// An undeclared parameter ends checking of the rest
																	// of the line.
																	break;
																}
																if(tok2.indexOf("num") != -1 ||tok2.indexOf("port") != -1 || tok2.indexOf("size") != -1 ||tok2.indexOf("interval") != -1 ) 
																{
																	// A value beginning with "$" is accepted without the
																	// integer test; a null value reaches parseInt and is
																	// reported as a format error.
																	if(value == null || !value.trim().startsWith("$")) 
																	{
																			try
																			{
																				Integer.parseInt(value);
																			}catch( NumberFormatException nfe) 
																			{
																				status = "Error";
																				warnErr.append("\nLine Number : ").append(lineno).append("\nPARAMETER :").append(param).append("Error : Wrong number format ");
																				System.out.println("Line Number : "+lineno+ "\nPARAMETER :"+param+"\nError : Wrong number format ");
																			}
																	}
																}
																else if(tok2.indexOf("true") != -1 || tok2.indexOf("false") != -1 )  
																{
																		// Unlike case 0 the type word is not lower-cased
																		// here, so the value must match its spelling
																		// exactly.
																		if(value == null || tok2.indexOf(value)== -1) 
																		{
																			status = "Error";
																			warnErr.append("\nLine Number ").append(lineno).append("\nPARAMETER :").append(param).append("Error : Argument should be TRUE / FALSE "); 
																			System.out.println("Line Number "+lineno+"\nPARAMETER :"+param+"\nError : Argument should be TRUE / FALSE "); 
																		}
																}
																else 
																{
																		
																	if(value == null) 
																	{
																		status = "Error";
																		warnErr.append("\nLine Number : ").append(lineno).append("\nError ").append(param).append("Error :  Parameter  without  argument");
																		System.out.println("Line Number : "+lineno+"\nError "+param +"\nError :  Parameter  without  argument");
																	}
																}
															}// end of if 
															else 
															{
																// A trailing parameter with nothing after it is an
																// error only when it was declared.
																if( (String)ht.get(param) != null ) 
																{
																	status = "Error";
																	warnErr.append("\nLineNumber : ").append(lineno).append("\nPARAMETER : ").append(param).append("Error : No value for parameter");
																	System.out.println("LineNumber : "+lineno+"\nPARAMETER : "+param+"\nError : No value for parameter");
																}
															}	
															
														} // end of while
														
													}
													else if( tok1 != null && tok1.length() > 0 ) 
													{
														status = "Error";
														warnErr.append("\nLine Number : ").append(lineno).append("\nError : Redundant Line ");
														System.out.println("Line Number : "+ lineno +"\nError : Redundant Line ");
													}
														
									}//else

							}//while							
							bf.close();
							}catch(Exception e) 
							{
								// Any exception, including a malformed bracket, marks the file as
								// an error.
								status = "Error";
								warnErr.append("\nError has occurred ").append(e.getMessage());
								System.out.println("Error has occurred "+e.getMessage());
								e.printStackTrace();
							}
							    break;
				// Alias file: the valid field names are read from
				// rootDir/conf/DatabaseSchema.conf, whatever directory the checked file is in.
				// Every non-comment line of the checked file must then be "alias field" with a
				// known field. status is preset to Error and replaced by Ok when nothing is
				// printed.
				case 4:
							try 
							{	String filename= null;
								File file = new File(parseFileName);
								
								status = "Error";
								warnErr.append(bout.toString());
								mops.println(bout.toString());
								bout.reset();
							
								 
								 bf = new BufferedReader(new FileReader(rootDir+File.separator+"conf"+File.separator+"DatabaseSchema.conf"));
								 		Vector vec = new Vector(20,10);
										while( (line = bf.readLine()) != null) 
										{
											StringTokenizer stk = new StringTokenizer(line);
											if(stk.hasMoreElements()) 
											{
												line = stk.nextToken();
												if(line.startsWith("\"")) 
												{
													// First and last characters are dropped, so the
													// token "Node" in quotes gives Node; only first
													// tokens starting with a quote are collected, and
													// duplicates are kept once.
													line = line.substring(1,line.length()-1);
													if( !vec.contains(line))
													  vec.add(line);													
												}													
											}
										}
								if( file.isAbsolute() ) 
								{
									 filename = new String( parseFileName);
								}
								else 
								{
									 filename = new String( rootDir+File.separator+parseFileName);
								}	
							    bf.close();
							    bf = new BufferedReader(new FileReader( filename ));
								while((line = bf.readLine()) != null) 
								{
									lineno++;
									// Lines starting with "#" or "//" and empty lines are skipped.
									if( line.length() == 0 || line.startsWith("#") || line.startsWith("//")) 
										continue;
									StringTokenizer stok = new StringTokenizer(line);
									if(stok.countTokens() != 2) 
									{
										status = "Error";
										warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Alias / Field Name not found");
										System.out.println("LineNumber : "+ lineno+ "\nError : Alias / Field Name not found");
										continue;
									}
									stok.nextToken();
									line = stok.nextToken();
									
									if(!vec.contains(line))
									{
										status = "Error";
										warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Field Name not valid  ").append(line);
										System.out.println("LineNumber : "+ lineno+ "\nError : Field Name not valid  "+ line);
									}
								}
								bf.close();
							}catch( Exception e ) 
							{
								// A missing schema file or another failure is printed, which alone
								// makes ProcessNonXMLFile count an error.
								System.out.println("Exception : "+e.getMessage());
							}
			break;
		     // Each non-blank, non-comment line must be a name followed by one integer; for
		     // example "poller 5" passes and "poller five" reports Integer is Expected. Exceptions
		     // are swallowed.
		     case 5:
				    try 
					{
						String filename = null;
						File file = new File(parseFileName);
						if( file.isAbsolute() ) 
						{
							 filename = new String( parseFileName);
						}
						else 
						{
							 filename = new String(rootDir+File.separator+parseFileName);
						}	
						bf = new BufferedReader(new FileReader( filename ));
						while((line  = bf.readLine()) != null) 
						{
							lineno++;
							if(line.trim().equals("") || line.startsWith("#")) 
								continue;
							StringTokenizer stk = new StringTokenizer(line);
							if(stk.countTokens() != 2 ) 
							{
								
								status = "Error";
								warnErr.append("\nLineNumber : ").append(lineno).append(" Line is not in the required format ").append("\n SAMPLE FORMAT : test 1 ");
								System.out.println("LineNumber : "+ lineno+" Line is not in the required fromat "+"\n SAMPLE FORMAT : test 1");
							}
							else 
							{
								if(stk.hasMoreElements()) 
									stk.nextToken();
								while(stk.hasMoreElements()) 
								{
									try
									{
										Integer.parseInt(stk.nextToken());
									}catch(NumberFormatException nmfe) 
									{
										status = "Error";
										warnErr.append("\nLineNumber : ").append(lineno).append("\nError : Integer is Expected ");
										System.out.println("LineNumber : "+ lineno+ "\nError : Integer is Expected ");
									}			
								}
							}//else
						}//while 
						bf.close();
					}catch(Exception e) 
					{
					}
					break;
			// Each line needs at least three tokens in the form "name : int int ...". A second
			// token other than ":" prints a delimiter message and is itself tested as an integer.
			// For example "test 5 6 7" prints only the delimiter message, which is still enough to
			// count the file as an error.
			case 6:
							try 
							{
		 						String separator = new String();
								String filename = null;
								File file = new File(parseFileName);
								if( file.isAbsolute() ) 
								{
									 filename = new String( parseFileName);
								}
								else 
								{
									 filename = new String(rootDir+File.separator+parseFileName);
								}	
								bf = new BufferedReader(new FileReader( filename));
								while( (line  = bf.readLine()) != null) 
								{
									lineno++;
									if(line.trim().equals("") || line.startsWith("#")) 
										continue;
									StringTokenizer stk = new StringTokenizer(line);
									if(stk.countTokens() < 3) 
									{
										status = "Error";
										warnErr.append("\nLineNumber : ").append(lineno).append(" Line is not in the required format \n SAMPLE FORMAT test : 123 124 125");
										System.out.println("LineNumber : "+ lineno+ " Line is not in the required format \n SAMPLE FORMAT test : 123 124 125");
										
									}
									else 
									{
										if( stk.hasMoreTokens()) 
											stk.nextToken();
										
										if( stk.hasMoreTokens()) 
										{
											separator = stk.nextToken();
											if(!separator.equals(":") ) 
											{
												System.out.println("Delimiter - ':' expected ");
												try
												{
													Integer.parseInt(separator);
												}catch(Exception e) 
												{
													warnErr.append("Integer Expected at Line Number : ").append(lineno);
													System.out.println("FileName : "+ filename+"Integer Expected at Line Number : "+ lineno);
												}
											}
										}
										// Every token after the delimiter must be an integer, and
										// each failure is reported separately.
										while( stk.hasMoreTokens()) 
										{
											try
											{
												Integer.parseInt(stk.nextToken());
											}catch(Exception e) 
											{
												warnErr.append("Integer Expected at Line Number : ").append(lineno);
												System.out.println("FileName : "+ filename+"Integer Expected at Line Number : "+ lineno);
											}
										}
									}
								}
								bf.close();
							}catch(Exception e) 
							{
							}
							break;

						// The url, drivername, username and password lines, matched
						// case-insensitively, need exactly four tokens and all other lines exactly
						// two. For those four keywords the third token must be "AppModules", with
						// a fourth after it. For example "url jdbc:x AppModules mod" passes.
						// Exceptions are swallowed.
						case 7:
								try 
								{
									String filename = null;
									String keyword = new String();
									File file = new File(parseFileName);
									if( file.isAbsolute() ) 
									{
										 filename = new String( parseFileName);
									}
									else 
									{
										 filename = new String(rootDir+File.separator+parseFileName);
									}
									bf = new BufferedReader( new FileReader( filename));
									while( (line = bf.readLine()) != null) 
									{
											lineno++;
											StringTokenizer stk = new StringTokenizer(line);
											if(line.trim().equals("") || line.trim().startsWith("#")) 
												continue;
											if(line.trim().toLowerCase().startsWith("url") || line.trim().toLowerCase().startsWith("drivername") || line.trim().toLowerCase().startsWith("username") || line.trim().toLowerCase().startsWith("password")) 
											{
													if(stk.countTokens() != 4) 
													{
														status = "Error";
														warnErr.append("LineNumber : "+ lineno+"Line has less number of tokens than required ");
														System.out.println("LineNumber : "+ lineno+"Line has less number of tokens than required ");
														continue;
													}
											}
											else if(stk.countTokens() != 2) 
											{
												status = "Error";
												warnErr.append("LineNumber : "+ lineno+"Line has less number of tokens than required ");
												System.out.println("LineNumber : "+ lineno+"Line has less number of tokens than required ");
												continue;
											}
											
											// The keyword is compared case-insensitively below,
											// and two-token lines with other keywords get no
											// further check.
											if(stk.hasMoreTokens())
											   keyword	= stk.nextToken();
										if(keyword.toLowerCase().equals("url")) 
										{
												if(stk.hasMoreTokens()) 
												{
													stk.nextToken();
													if( stk.hasMoreTokens()) 
													{
														keyword = stk.nextToken();
														if(!keyword.equals("AppModules")) 
														{
															status = "Error";
															warnErr.append("Error : AppModules missing / could not be located - LineNumber :").append(lineno);
															System.out.println("Error : AppModules missing / could not be located \nLineNumber :"+lineno);
														}
														else 
														{
															if( !stk.hasMoreTokens()) 
															{
																status = "Error";
																warnErr.append("Error : Application Modules missing LineNumber ").append(lineno);
																System.out.println("Error : Application Modules missing \nLineNumber "+lineno);
															}
														}
													}
													else 
													{
														status = "Error";
														warnErr.append("Error : AppModules missing/ could not be located - LineNumber : ").append(lineno);
														System.out.println("Error : AppModules missing/ could not be located \nLineNumber : "+lineno);
													}
												}
										}
										 else if(keyword.toLowerCase().equals("drivername"))
										{
											if(stk.hasMoreTokens()) 
											{
												stk.nextToken();
												if( stk.hasMoreTokens()) 
												{
													keyword = stk.nextToken();
													if(!keyword.equals("AppModules")) 
													{
														status = "Error";
														warnErr.append("Error : AppModules missing / could not be located - LineNumber : ").append(lineno);
														System.out.println("Error : AppModules missing / could not be located \nLineNumber : "+lineno);
													}
													else 
													{
														if( !stk.hasMoreTokens()) 
														{
															status = "Error";
															warnErr.append("Error : Application Modules missing LineNumber : ").append(lineno);
															System.out.println("Error : Application Modules missing \nLineNumber : "+lineno);
														}
													}
												}
												else 
												{
														status = "Error";
														warnErr.append("Error : AppModules missing / could not be located - LineNumber : ").append(lineno);
														System.out.println("Error : AppModules missing / could not be located \nLineNumber : "+lineno);
												}
											}
										} 			
										else if(keyword.toLowerCase().equals("username"))
										{
											if(stk.hasMoreTokens()) 
											{
												stk.nextToken();
												if( stk.hasMoreTokens()) 
												{
													keyword = stk.nextToken();
													if(!keyword.equals("AppModules")) 
													{
														status = "Error";
														warnErr.append("Error : AppModules missing / could not be located - LineNumber  :").append(lineno);
														System.out.println("Error : AppModules missing / could not be located \nLineNumber  :"+lineno);
													}
													else 
													{
														if( !stk.hasMoreTokens()) 
														{
															status = "Error";
															warnErr.append("Error : Application Modules missing  LineNumber : ").append(lineno);
															System.out.println("Error : Application Modules missing  \nLineNumber : "+lineno);
														}
													}
												}
												else 
												{
														status = "Error";
														warnErr.append("Error : AppModules missing / could not be located - LineNumber : ").append(lineno);
														System.out.println("Error : AppModules missing / could not be located \nLineNumber : "+lineno);
												}
											}
											else 
											{
												status = "Error";
												warnErr.append("Error : Missing User Name LineNumber ").append(lineno);
												System.out.println("Error : Missing User Name \nLineNumber "+lineno);
											}
											
										}
										else if(keyword.toLowerCase().equals("password")) 
										{
											// Four tokens leave three after the keyword, so the
											// value is skipped and the third token is tested; the
											// test after this block then repeats the AppModules
											// check on the same token.
											if(stk.countTokens() > 2) 
											{
												stk.nextToken();
												keyword = stk.nextToken();
												if(!keyword.equals("AppModules")) 
												{
													status = "Error";
													warnErr.append("Error : AppModules missing / could not be located - LineNumber : ").append(lineno);
													System.out.println("Error : AppModules missing / could not be located \nLineNumber : "+lineno);
												}
												else if( !stk.hasMoreTokens())
												{
													status = "Error";
													warnErr.append("Error : Application Modules missing LineNumber : ").append(lineno);
													System.out.println("Error : Application Modules missing \nLineNumber : "+lineno);
												}

											}
											else if(stk.countTokens() < 2) 
											{
												System.out.println("Inconsistent File Format  \nLineNumber "+lineno);
											}
											else 
											{
												keyword = stk.nextToken();
											}
											  if(!keyword.equals("AppModules")) 
												{
													status = "Error";
													warnErr.append("Error : AppModules missing / could not be located - LineNumber : ").append(lineno);
													System.out.println("Error : AppModules missing / could not be located \nLineNumber : "+lineno);
												}
										}
								}
								bf.close();
								}catch( Exception e ) 
								{
								}
			break;
			// Schema file: it needs a BeginModules line followed later by an EndModules line.
			// Between them each first token starting with Begin must be closed by one starting
			// with End before the next Begin. The End name is not compared with the Begin name.
			// Lines starting with "#" or "//" are skipped.
			case 8:
								try 
								{
									String filename = null;
									String beginToken = new String();
									StringBuffer sbf = null;
									File file = new File(parseFileName);
									int startno = 0;
									int moduleCount = 0;
									boolean startflag = false;
									boolean endflag = false;
									if( file.isAbsolute() ) 
									{
										 filename = new String( parseFileName);
									}
									else 
									{
										 filename = new String(rootDir+File.separator+parseFileName);
									}
									bf = new BufferedReader(new FileReader( filename));
									while( (line = bf.readLine()) != null) 
									{
										lineno++;
										if(line.startsWith("BeginModules")) 
										{
											moduleCount++;
											continue;
										}
										else if(line.startsWith("EndModules")) 
										{
											if(moduleCount > 0 ) 
											{
												// EndModules is counted only after a BeginModules,
												// so moduleCount 1 at the end means the closing
												// marker is missing.
												moduleCount++;
											}
											continue;
										}
										else if( line.startsWith("#") || line.startsWith("//")) 
										{
											continue;
										}
										StringTokenizer stk = new StringTokenizer(line);
									  if(stk.hasMoreTokens())	
									  {
										   line = stk.nextToken();
										   if(line.startsWith("Begin"))  
										   {
											 if(!startflag)  
											 {
												 beginToken = line;
												 startflag = true;
												 startno = lineno;
												 endflag = false;
												 continue;
											 }
											// A second Begin while one is open reports the earlier
											// one as unclosed; for example "BeginTable" becomes
											// "EndTable" in the message. The new Begin then
											// becomes the open one.
											sbf = new StringBuffer(beginToken);
											sbf.replace(0,5,"End");
											status = "Error";
											warnErr.append("Error : A matching ").append(sbf).append(" for ").append(beginToken).append(" starting at line ").append(startno).append(" could not be found ");
											System.out.println("Error : A matching "+sbf+" for "+beginToken+" starting at line "+startno+" could not be found ");
											startflag = true;
											startno = lineno;
											beginToken = line;
										   }
										   else if(line.startsWith("End"))	
										   {
												if(!endflag) 
												{
													if(!startflag) 
													{	
														// An End with nothing open is reported with the
														// matching Begin name; for example "EndTable" gives
														// "BeginTable".
														sbf = new StringBuffer(line);
														sbf.replace(0,3,"Begin");
														status = "Error";
														warnErr.append("Error : A matching ").append(sbf).append(" could not be found for ").append(line).append(" found at \nLineNumber : ").append(lineno);
														System.out.println("Error : A matching "+sbf+" could not be found for "+ line+" found at \nLineNumber : "+lineno);
														startflag = false;
														endflag = false;
													}
													else 
													{
														startflag = false;
														endflag = false;
													}
												}
										   }
									}//if
								}//while 
									bf.close();
									// A Begin still open at end of file is reported with its start
									// line.
									if(startflag)
									{
										sbf = new StringBuffer(beginToken);
										sbf.replace(0,5,"End");
										status = "Error";
										warnErr.append("Error : A matching ").append(sbf).append(" for ").append(beginToken).append(" starting at line ").append(startno).append(" could not be found ");
										System.out.println("Error : A matching "+sbf+" for "+beginToken+" starting at line "+startno+" could not be found ");
									}
									if(moduleCount == 0) 
									{
										status = "Error";
										warnErr.append("Error  : BeginModules not found ");
										System.out.println("Error  : BeginModules not found ");						
									}
									else if(moduleCount == 1) 
									{
										status = "Error";
										warnErr.append("Error  : EndModules not found ");
										System.out.println("Error  : EndModules not found ");															
									}
								}catch(Exception e) 
								{
									// The trace goes to stderr, which isn't captured, so an
									// exception alone doesn't count against the file.
									e.printStackTrace();
								}
				break;
						// Every line, including blank and "#" lines, must equal the group table
						// properties class name after trimming; each other line adds the same
						// message. A missing file is printed and ends the check, and that output
						// counts as an error.
						case 9:
								f = new File(parseFileName);
								if(!f.isAbsolute())
									parseFileName = rootDir+File.separator+parseFileName; 
								f  = new File(parseFileName);
								if(!f.exists()) 
								{
									System.out.println(	"File Not Found: "+parseFileName);
									return;
								}
								try 
								{
									bf = new BufferedReader( new FileReader(parseFileName));
								}catch(FileNotFoundException fnfe) 
								{

								}
								try
								{
									while( (line =bf.readLine()) != null) 
									{
										if(!line.trim().equals("com.adventnet.nms.store.relational.GroupTableProperties")) 
										{
											status = "Error";
											warnErr.append("Error in File Format : <com.adventnet.nms.store.relational.GroupTableProperties> missing ");
											System.out.println("Error in File Format : <com.adventnet.nms.store.relational.GroupTableProperties> missing ");
										}
									}
									bf.close();
								}catch(IOException ie) 
								{
									ie.printStackTrace();
								}
							break;
						// Each line not starting with "#" must split on "=" into at least two
						// tokens; for example "a=b" passes, while "a=" and blank lines give fewer
						// than two and are reported.
						case 12:
								f = new File(parseFileName);
								StringTokenizer stk = null;
								if(!f.isAbsolute())
									parseFileName = rootDir+File.separator+parseFileName; 
								f  = new File(parseFileName);
								if(!f.exists()) 
								{
									System.out.println(	"File Not Found : "+parseFileName);
									return;
								}
								try 
								{
									bf = new BufferedReader( new FileReader(parseFileName));
								}catch(FileNotFoundException fnfe) 
								{

								}
								try
								{
									while( ( line = bf.readLine() ) != null) 
									{
										lineno++;
										if( !line.startsWith("#")) 
										{
											stk = new StringTokenizer(line,"=");
											if(stk.countTokens() < 2) 
											{
												status = "Error";
												warnErr.append("Error at line number : ").append(lineno).append(" Attribute Value Pair Not Found");
												System.out.println("Error at line number : "+lineno+" \nAttribute Value Pair Not Found");
											}
										}
									}
								}catch(IOException ioe) 
								{
									ioe.printStackTrace();
								}
							break;
						// Same key=value check as case 12. stk, declared under case 12, is in
						// scope because all cases share the switch block, and it must be assigned
						// here since its initialiser doesn't run when control jumps to this case.
						case 13:
						case 14:
								f = new File(parseFileName);
								stk = null;
								if(!f.isAbsolute())
									parseFileName = rootDir+File.separator+parseFileName; 
								f  = new File(parseFileName);
								if(!f.exists()) 
								{
									System.out.println(	"File Not Found : "+parseFileName);
									return;
								}
								try 
								{
									bf = new BufferedReader( new FileReader(parseFileName));
								}catch(FileNotFoundException fnfe) 
								{

								}
								try
								{
									while( ( line = bf.readLine() ) != null) 
									{
										lineno++;
										if( !line.startsWith("#")) 
										{
											stk = new StringTokenizer(line,"=");
											if(stk.countTokens() < 2) 
											{
												status = "Error";
												warnErr.append("Error at line number : ").append(lineno).append("Attribute Value Pair Not Found");
												System.out.println("Error at line number : "+lineno+" \nAttribute Value Pair Not Found");
											}
										}
									}
								}catch(IOException ioe) 
								{
									ioe.printStackTrace();
								}
							break;
		}//switch
	}
				
}
