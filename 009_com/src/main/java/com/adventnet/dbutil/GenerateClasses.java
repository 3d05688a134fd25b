/*
 * Turns a mapping configuration into Java source, one Relational<Name> class per mapped class. A
 * StreamTokenizer over the mapping file feeds getVariables, which stores the package, table name,
 * key columns, getters, setters, column types and the four SQL statements in instance fields. The
 * generate loop then walks a template file token by token, replacing placeholders and writing
 * typed PreparedStatement setter calls into strBuf. checkTamperError rejects a class whose
 * required values are missing; otherwise writeToFile saves the buffer, and both reset the shared
 * fields, so each class is finished before the next block is read. Each class header also appends
 * a line to relationalclasses.conf, which is deleted at the start of every run.
 */
package com.adventnet.dbutil;

import com.adventnet.nms.tools.objtorel.ClassAnalyser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Generates the source of the mapped Relational class for each class described in the
 * <i>prepare.conf</i> file. The source is built from a template file whose key tokens
 * (PACKAGE, TABLENAME, PRIMARYKEY, GETSTATEMENT, ...) are replaced by the values read
 * from <i>prepare.conf</i>. Each generated class is also recorded in <i>relationalclasses.conf</i>.
 */
public class GenerateClasses {

    /**
     * Base Class - To be prepared for the Dynamic Classes
     */
    String baseclass;

    /**
     * Table Name - To be retrieved from the conf file.
     */
    String tablename;
    String OutputDir = new String();

    String TemplateFile = new String();
    /**
     * Package part of the mapped class name, substituted for PACKAGE in the template.
     */
    String packname;
    /**
     * Key column names as written in the mapping file, quote marks included; the i-th entries of
     * getmethod and setmethod are taken as the accessors for the i-th key.
     */
    Vector primarykey = new Vector();
    Vector getmethod = new Vector();
    Vector setmethod = new Vector();
    static String usage = "java com.adventnet.dbutil.GenerateClasses -m <filename> -o <Output Directory> -p <filename> -t <filename>";
    /**
     * Option values in the order of the options array in main: slot 0 is -m, 1 is -o, 2 is -p, 3
     * is -t. The GUI constructor instead puts a directory in slot 2, which then holds both
     * prepare.conf and the generated files.
     */
    String[] values = {null, null, null, null};
    /**
     * Set only on the GUI path, once a class file has been written.
     */
    public boolean success = false;
    boolean isGUI = false;
    /**
     * True only while the PRIMARYKEY null check is being built, to remember that "ownerName" was
     * pulled out of primarykey and must be put back at its old position.
     */
    boolean ownerNamePresent = false;

    /**
     * SQL text collected from the Get, Add, Update and Delete blocks by getString; an empty value
     * makes checkTamperError reject the class.
     */
    String getstmt = "";
    String addstmt = "";
    String updatestmt = "";
    String deletestmt = "";
    /**
     * Column names with their quotes and their type words, kept as parallel vectors in
     * mapping-file order; that order fixes the parameter positions of the Add and Update setters.
     */
    Vector propertyname = new Vector();
    Vector propertytype = new Vector();
    boolean flag = true;
    /**
     * Tokenizer over the template text and its current token, shared by the generate loop and by
     * the branches that skip tokens with nextToken.
     */
    StringTokenizer tok;
    String tokVal;
    /**
     * Tokenizer over the mapping file; it persists across getVariables calls so each call resumes
     * at the next class block.
     */
    StreamTokenizer getVarTok;
    /**
     * Generated source of the current class; replaced by clearAllVariables after each class.
     */
    StringBuffer strBuf = new StringBuffer();
    /**
     * Current brace depth of the generated code, used by doIntendation for the number of tabs
     * after a line break.
     */
    int tabs = 0;
    int index = 0;
    /**
     * Result of getSuperClassType; 100 means none of the known base classes was found and selects
     * template.conf and the userstoragedb module.
     */
    int classType = 0;
    /**
     * True once -t names a template, or a template is passed to the GUI constructor; the built-in
     * template choice is then skipped.
     */
    boolean userTemplate = false;
    /**
     * Used both as the output line break and as part of the template delimiter set, where each of
     * its characters is a separate delimiter.
     */
    private String lineSep = System.getProperty("line.separator");   //NO I18N

    /**
     * Returns the argument after position index, or null when there is none or it starts with '-',
     * so an option followed directly by another option gets no value. The catch covers an option
     * given as the last argument.
     */
    private static String getOptionValue(int index, String argv[]) {
        try {
            if (argv[index + 1].startsWith("-")) {
                return null;
            }
        } catch (ArrayIndexOutOfBoundsException aioe) {
            return null;
        }
        return argv[index + 1];
    }

    /**
     * Case-insensitive lookup of an option in the options table; -1 marks an unknown option.
     */
    private static int getOptionIndex(String opt, String[] options) {
        for (int i = 0; i < options.length; i++) {
            if (opt.equalsIgnoreCase(options[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills value in place, slot by slot matching options. For argv {"-m","mods.conf","-O","out"}
     * the loop stores mods.conf in slot 0, then out in slot 1 because matching ignores case,
     * skipping each consumed value. A repeated option overwrites its earlier value, and a token
     * without '-' that is not consumed as a value is passed over silently. Returns -1 only for an
     * empty argv.
     */
    private static int resolveCmdLineOptions(String[] argv, String[] options, String[] value, String usage) {
        int index = 0;
        if (argv.length == 0) {
            System.out.println(usage);
            return -1;
        }
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].startsWith("-")) {
                index = getOptionIndex(argv[i], options);
                if (index == -1) {
                    System.out.println("Ignoring Unknown Option : " + argv[i]);
                } else {
                    value[index] = getOptionValue(i, argv);
                    if (value[index] != null) {
                        // Skip the consumed value so it is not examined as an option.
                        i++;
                    }
                }
            }
        }
        return 1;
    }

    /**
     * The main starting function for the Program
     * It checks for the values in the command line.
     * By default it uses the current directory as the output directory.
     * This function needs the file name as input and hence a valid file name shall be given as argument failing which the
     * program exits. The Output Directory is checked for and taken to be current directory if not given explicitly.
     * The -p file defaults to <i>prepare.conf</i> in the current directory.
     */
    public static void main(String[] argv) {
        if (argv.length == 0) {
            System.out.println(usage);
            return;
        }
        String[] options = {"-m", "-o", "-p", "-t"};
        GenerateClasses gcl = new GenerateClasses();
        if (GenerateClasses.resolveCmdLineOptions(argv, options, gcl.values, usage) == -1) {
            return;
        }
        // -m is the only required option; its file must exist, and its path is passed to initStart
        // as the fallback module name.
        if (gcl.values[0] == null) {
            System.out.println(usage);
            return;
        }
        if (!(new File(gcl.values[0])).exists()) {
            System.out.print("\n File : " + "<" + gcl.values[0] + ">" + " not found. ");
            System.out.print(" Cannot create Relational source..  ");
            return;
        }
        // A missing -o falls back to the working directory; a given one must be an existing
        // directory.
        if (gcl.values[1] == null) {
            gcl.values[1] = (System.getProperty("user.dir"));
            System.out.println("Option -o defaults to :" + gcl.values[1]);
        } else {
            if (!(new File(gcl.values[1])).isDirectory()) {
                System.out.println("Output Directory <" + gcl.values[1] + "> not found");
                return;
            }
        }
        // A given -p file must exist; the default path is not checked here, so a missing default
        // prepare.conf is only reported later when it is opened.
        if (gcl.values[2] == null) {
            gcl.values[2] = System.getProperty("user.dir") + File.separator + "prepare.conf";
            System.out.println("Option -p defaults to :" + gcl.values[2]);
        } else {
            if (!(new File(gcl.values[2])).exists()) {
                System.out.println("File <" + gcl.values[2] + "> not found");
                return;
            }
        }
        // -t is optional; when given and present it replaces the built-in template choice for
        // every class.
        if (gcl.values[3] != null) {
            if (!(new File(gcl.values[3])).exists()) {
                System.out.println("Template File <" + gcl.values[3] + "> not found");
                return;
            } else {
                gcl.userTemplate = true;
            }

        }
        // Output directory first, then the -m value as module name.
        gcl.initStart(gcl.values[1], gcl.values[0]);
    }

    /**
     * GUI entry point: generation runs inside the constructor. OutputDir goes to values[2], where
     * the generate loop and writeToFile expect the directory that holds prepare.conf and receives
     * the output, and mylinkobject.conf becomes the fallback module name.
     */
    public GenerateClasses(boolean isGUI, String FileName, String OutputDir, String TemplateFile) {
        this.isGUI = isGUI;
        values[2] = OutputDir;
        values[3] = TemplateFile;
        userTemplate = (TemplateFile != null);
        String path = OutputDir;
        generateRelationalXXXClasses(path, "mylinkobject.conf");
    }

    public GenerateClasses() {
    }

    /**
     * Function to initialize the starting input file
     */

    public void initStart(String inpFilePath, String modulename) {
        BufferedReader bf = null;
        try {
            // Reads only the first line of the -p file and keeps its first whitespace-delimited
            // token in baseclass; getVariables overwrites baseclass when it reads a class header.
            // An empty file makes readLine return null, and the resulting exception is reported
            // and swallowed.
            bf = new BufferedReader(new FileReader(values[2]));
            baseclass = bf.readLine();
            StringTokenizer stk = new StringTokenizer(baseclass);
            baseclass = stk.nextToken();
            bf.close();
        } catch (Exception e) {
            System.err.println("Error occurred while reading " + values[2]);
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ioe) {
                }
            }
        }
        // Runs whether or not the first line could be read.
        generateRelationalXXXClasses(inpFilePath, modulename);
    }

    /**
     * The Main Function.
     * This function sets up the iteration of data processing and  calls subsequent functions
     * which arrage the particular data parts and finally calls the function to
     * write the arranged data into that output file.
     *
     * @ Exception No exceptions are thrown by this function
     */
    private void generateRelationalXXXClasses(String inpFilePath, String modulename) {

        BufferedReader br = null;
        try {
            // appendEntry only appends, so the old relationalclasses.conf is removed first and the
            // file is rebuilt on each run.
            File f = new File(inpFilePath + File.separator + "relationalclasses.conf");
            if (f.exists()) {
                f.delete();
            }
            try {
                // In GUI mode values[2] is a directory and prepare.conf is looked up inside it;
                // otherwise it is the prepare file itself.
                if (isGUI) {
                    br = new BufferedReader(new FileReader(values[2] + File.separator + "prepare.conf"));
                } else {
                    br = new BufferedReader(new FileReader(values[2]));
                }
            } catch (FileNotFoundException fnfe) {
                System.out.println("File not found at " + values[2] + File.separator + "prepare.conf");
                return;
            }
            getVarTok = new StreamTokenizer(br);
            initializeTokens(getVarTok);
            // Any non-null start value enters the loop. getVariables returns null once the mapping
            // file is exhausted, but the class it has just read is still generated before the loop
            // condition is checked again.
            String endOfTable = "notnull";
            while (endOfTable != null) {
                endOfTable = getVariables(inpFilePath, modulename);

                // Without a user template the template is chosen per class: template.conf for
                // classType 100, otherwise a ManagedObject template by column count. A class with
                // two columns gets template_ManagedObject_NP.conf, one with three gets
                // template_ManagedObject.conf. These are relative paths, resolved against the
                // working directory.
                if (!userTemplate) {
                    if (this.classType == 100) {
                        values[3] = "template.conf";
                    } else {
                        if (this.propertyname.size() < 3) {
                            values[3] = "template_ManagedObject_NP.conf";
                        } else {
                            values[3] = "template_ManagedObject.conf";
                        }
                    }
                }
                // Both branches read values[3]. A template that does not exist yields null,
                // tok.hasMoreElements then throws, and the outer catch prints the trace and ends
                // the whole run.
                if (!isGUI) {
                    this.tok = this.createStringTokenizer(values[3]);
                } else {
                    this.tok = this.createStringTokenizer(values[3]);
                }
                // Set by a fillProperties token so that the next PRIMARYKEY token is expanded once
                // per key without the || joining.
                boolean fillPropFlag = false;
                while (this.tok.hasMoreElements()) {
                    this.tokVal = this.tok.nextToken();
                    // Delimiters come back as tokens; template tabs and spaces are dropped because
                    // the generator writes its own spacing and indentation.
                    if (this.tokVal.equals("\t") || this.tokVal.equals(" ")) {
                        continue;
                    }                    // Do Modification for classes whose base class is not
                    //Relational Object
                    if ((this.tokVal).indexOf("VECTOR") >= 0) {
                        // For a class marked BASE the whole VECTOR token becomes an empty vector;
                        // otherwise only the placeholder word is swapped for the matching
                        // super.getStatementsFor call and the rest of the token is kept. The token
                        // then continues through the checks below and is normally written by the
                        // final append.
                        if (this.baseclass.equals("yes")) {
                            this.tokVal = "new Vector();";
                        } // If there are any statements that are specific
                        //to the class, then those particular statements
                        //are generated, else it is just linked to the
                        // function in the super class.
                        else if (this.tokVal.indexOf("GETVECTOR") >= 0) {
                            this.tokVal = this.modify(this.tokVal, "GETVECTOR", "super.getStatementsForGet");
                        } else if (this.tokVal.indexOf("ADDVECTOR") >= 0) {
                            this.tokVal = this.modify(this.tokVal, "ADDVECTOR", "super.getStatementsForAdd");
                        } else if (this.tokVal.indexOf("DELVECTOR") >= 0) {
                            this.tokVal = this.modify(this.tokVal, "DELVECTOR", "super.getStatementsForDelete");
                        } else if (this.tokVal.indexOf("UPDVECTOR") >= 0) {
                            this.tokVal = this.modify(this.tokVal, "UPDVECTOR", "super.getStatementsForUpdate");
                        }
                    }
                    // A line break restarts indentation at the current brace depth; the equality
                    // only matches when the line separator is a single character, since each of
                    // its characters is returned as its own token.
                    if (this.tokVal.equals(lineSep)) {
                        strBuf.append(lineSep);
                        this.doIntendation();
                        continue;
                    }
                    // PACKAGE is replaced without continue, so the same token can still match
                    // later placeholders.
                    if (this.tokVal.indexOf("PACKAGE") != -1) {
                        this.tokVal = this.modify(this.tokVal, "PACKAGE", this.packname);
                    }
                    if (this.tokVal.indexOf("TABLENAME") != -1) {
                        // A TABLENAME token is written at once, so no other placeholder in it is
                        // handled.
                        strBuf.append(this.modify(this.tokVal, "TABLENAME", this.tablename));
                        continue;
                    }
                    // For a non-base class the template's parent is replaced: the next two tokens,
                    // the space and the name after extends, are consumed, and the simple name of
                    // baseclass gets the Relational prefix. With baseclass
                    // com.adventnet.nms.topodb.ManagedObject this writes extends
                    // RelationalManagedObject.
                    if ((this.tokVal).indexOf("extends") != -1 && !this.baseclass.equals("yes")) {
                        this.tokVal = this.tok.nextToken();
                        this.tokVal = this.tok.nextToken();
                        strBuf.append("extends " + "Relational" + this.baseclass.substring(this.baseclass.lastIndexOf('.') + 1));
                        continue;
                    }
                    // A BASE class gets no generated parent to delegate to, so super. calls other
                    // than super.init are replaced: an assignment from super gets a new Vector, a
                    // super.getCustom call becomes a new Vector expression, and any other super
                    // call becomes a bare return.
                    if (this.tokVal.indexOf("super.") != -1 && this.tokVal.indexOf("super.init") == -1 && this.baseclass.equals("yes")) {
                        if (this.tokVal.startsWith("=")) {
                            strBuf.append("= new Vector();");
                        } else if (this.tokVal.startsWith("super.getCustom")) {
                            strBuf.append(" new Vector();");
                        } else {
                            strBuf.append("return;");
                        }
                        continue;
                    }
                    // Expands GETMETHOD into delete setters, one per getter, binding parameter i+1
                    // to the i-th key. VARCHAR and LONG_VARCHAR keys are read through the getter;
                    // other types parse the key's entry from the object's Properties, whose local
                    // p is declared once via flag1. With keys "name" VARCHAR via getName and
                    // "port" INTEGER this writes setString(1,db2str(obj.getName())), the
                    // Properties line, then setInt(2,Integer.parseInt(p.getProperty( "port"))).
                    // Unlisted key types add only indentation.
                    if (this.tokVal.indexOf("GETMETHOD") != -1) {
                        boolean flag1 = true;
                        for (int i = 0; i < this.getmethod.size(); i++) {
                            // The key must appear among the columns; otherwise indexOf gives -1,
                            // elementAt throws, and the outer catch ends the run.
                            index = this.propertyname.indexOf(this.primarykey.elementAt(i).toString());
                            if (propertytype.elementAt(index).equals("VARCHAR")) {
                                strBuf.append("preparedStatementForDelete.setString");
                                strBuf.append("(" + (i + 1) + ",db2str(obj." + this.getmethod.elementAt(i).toString() + "()));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("DECIMAL")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setDouble");
                                strBuf.append("(" + (i + 1) + ",Double.parseDouble(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("BOOLEAN")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setString");
                                strBuf.append("(" + (i + 1) + ",db2str(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("LONG_VARCHAR")) {
                                //If the column is LONG_VARCHAR, then the set method is setString
                                strBuf.append("preparedStatementForDelete.setString");  //No I18N
                                strBuf.append("(" + (i + 1) + ",db2str(obj." + this.getmethod.elementAt(i).toString() + "()));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("LONG")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setLong");  //No I18N
                                strBuf.append("(" + (i + 1) + ",Long.parseLong(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("INTEGER")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setInt"); //No I18N
                                strBuf.append("(" + (i + 1) + ",Integer.parseInt(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("DATE")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setDate");  //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Date.valueOf(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("TIME")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setTime");  //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Time.valueOf(p.getProperty(" + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("TIMESTAMP")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setTimestamp");  //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Timestamp.valueOf(p.getProperty(" + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            } else if (propertytype.elementAt(index).equals("DOUBLE")) {
                                if (flag1) {
                                    strBuf.append("Properties p = obj.getProperties();" + lineSep);
                                    flag1 = false;
                                }
                                this.doIntendation();
                                strBuf.append("preparedStatementForDelete.setDouble");  //No I18N
                                strBuf.append("(" + (i + 1) + ",Double.parseDouble(p.getProperty( " + primarykey.elementAt(i).toString() + ")));" + lineSep);
                            }
                            this.doIntendation();
                        }
                        continue;
                    }                    // SetMethod
                    // Writes one setter line per key, substituting the i-th set method and key
                    // name into the same template token. When the token has no PRIMARYKEY, only
                    // the line break is written for each key.
                    if (this.tokVal.indexOf("SETMETHOD") != -1) {
                        String temp = tokVal;
                        for (int i = 0; i < this.primarykey.size(); i++) {
                            temp = this.modify(this.tokVal, "SETMETHOD", this.setmethod.elementAt(i).toString());
                            if (temp.indexOf("PRIMARYKEY") != -1) {
                                temp = this.modify(temp, "PRIMARYKEY", this.primarykey.elementAt(i).toString());
                                strBuf.append(temp);
                                index = this.propertyname.indexOf(this.primarykey.elementAt(i).toString());
                                temp = this.propertytype.elementAt(index).toString();
                                // p.getProperty yields a String, so non-text keys are wrapped in a
                                // parse call: the prefix goes before the last p.getProperty in the
                                // buffer and the closing parenthesis at length-3. That offset
                                // assumes the written token ends with ')', ';' and the space
                                // modify adds; obj.setPort(p.getProperty("port")); becomes
                                // obj.setPort(Integer.parseInt( p.getProperty("port")));. VARCHAR
                                // keys stay unwrapped.
                                if (temp.equalsIgnoreCase("INTEGER")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "Integer.parseInt( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                } else if (temp.equalsIgnoreCase("DECIMAL")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "Double.parseDouble( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                } else if (temp.equalsIgnoreCase("DOUBLE")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "Double.parseDouble( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                } else if (temp.equalsIgnoreCase("BOOLEAN")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "Boolean.parseBoolean(  ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                } else if (temp.equalsIgnoreCase("LONG")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "Long.parseLong( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                } else if (temp.equalsIgnoreCase("DATE")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "java.sql.Date.valueOf( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                }
                                if (temp.equalsIgnoreCase("TIME")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "java.sql.Time.valueOf( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                }
                                if (temp.equalsIgnoreCase("TIMESTAMP")) {
                                    int pointer = strBuf.toString().lastIndexOf("p.getProperty");
                                    strBuf.insert(pointer, "java.sql.Timestamp.valueOf( ");
                                    strBuf.insert(strBuf.length() - 3, ")");
                                }
                            }
                            strBuf.append(lineSep);
                            this.doIntendation();
                        }
                        continue;
                    }                    // Primary Key
                    // Two expansions of one placeholder. After fillProperties the token is
                    // repeated once per key with no separator. Otherwise the per-key copies are
                    // joined with ||, "ownerName" is left out of the chain, the next two template
                    // tokens are consumed, and the trailing || is cut before a closing
                    // parenthesis. With keys "name" and "type" this writes the token for name, ||,
                    // the token for type, then ).
                    if (this.tokVal.indexOf("PRIMARYKEY") != -1) {
                        if (fillPropFlag) {
                            for (int i = 0; i < this.primarykey.size(); i++) {
                                strBuf.append(this.modify(this.tokVal, "PRIMARYKEY", this.primarykey.elementAt(i).toString()));
                            }
                            fillPropFlag = false;
                        } else {
                            int indexOfOwnerName = 0;
                            // The position is taken before removal so the key is reinserted where
                            // it was, keeping primarykey aligned with getmethod and setmethod for
                            // later placeholders.
                            if (this.primarykey.contains("\"ownerName\"")) {
                                this.ownerNamePresent = true;
                                indexOfOwnerName = this.primarykey.indexOf("\"ownerName\"");
                                this.primarykey.remove("\"ownerName\"");
                            }
                            for (int i = 0; i < this.primarykey.size(); i++) {
                                strBuf.append(this.modify(this.tokVal, "PRIMARYKEY", this.primarykey.elementAt(i).toString()));
                                strBuf.append("||");
                            }
                            if (this.ownerNamePresent) {
                                this.primarykey.insertElementAt("\"ownerName\"", indexOfOwnerName);
                                this.ownerNamePresent = false;
                            }
                            this.tokVal = this.tok.nextToken();
                            this.tokVal = this.tok.nextToken();
                            // Drops the || that follows the last key.
                            strBuf.setLength(strBuf.length() - 2);
                            strBuf.append(")");
                        }
                        continue;
                    }                    // SELECT Statement
                    // Each statement placeholder takes the text gathered by getString for the
                    // matching block.
                    if (this.tokVal.indexOf("GETSTATEMENT") != -1) {
                        strBuf.append(this.modify(this.tokVal, "GETSTATEMENT", this.getstmt));
                        continue;
                    }
                    if (this.tokVal.indexOf("ADDSTATEMENT") != -1) {
                        strBuf.append(this.modify(this.tokVal, "ADDSTATEMENT", this.addstmt));
                        continue;
                    }
                    if (this.tokVal.indexOf("UPDATESTATEMENT") != -1) {
                        strBuf.append(this.modify(this.tokVal, "UPDATESTATEMENT", this.updatestmt));
                        continue;
                    }
                    if (this.tokVal.indexOf("DELETESTATEMENT") != -1) {
                        strBuf.append(this.modify(this.tokVal, "DELETESTATEMENT", this.deletestmt));
                        continue;
                    } else if (this.tokVal.indexOf("fillProperties") != -1)                        // Fill Properties
                    {
                        // The token is kept as written; the flag changes how the next PRIMARYKEY
                        // token expands.
                        strBuf.append(this.tokVal + " ");
                        fillPropFlag = true;
                        continue;
                    }                    // (Statement)
                    // A get setter token without a 0 is copied as written; one with a 0 becomes
                    // one setter per key, binding parameter i+1 to args[i] with a parse matching
                    // the key's type. For other types, VARCHAR among them, the token is reused:
                    // its first 0 becomes i, then its first 1 becomes i+1, so
                    // preparedStatementForGet.setString(1,args[0]); for the second key (i = 1)
                    // turns into setString(2,args[1]);.
                    if (this.tokVal.indexOf("preparedStatementForGet.set") != -1) {
                        if (this.tokVal.indexOf("0") == -1) {
                            String temp = this.tokVal;
                            strBuf.append(temp + lineSep);
                            this.doIntendation();
                            continue;
                        }
                        for (int i = 0; i < this.primarykey.size(); i++) {
                            index = this.propertyname.indexOf(this.primarykey.elementAt(i).toString());
                            String temp;
                            if (this.propertytype.elementAt(index).equals("INTEGER")) {
                                temp = "preparedStatementForGet.setInt(" + (i + 1) + ",Integer.parseInt(args[" + i + "]));";  //No I18N
                            } else if (this.propertytype.elementAt(index).equals("DECIMAL")) {
                                temp = "preparedStatementForGet.setDouble(" + (i + 1) + ",Double.parseDouble(args[" + i + "]));";  //No I18N
                            } else if (this.propertytype.elementAt(index).equals("DOUBLE")) {
                                temp = "preparedStatementForGet.setDouble(" + (i + 1) + ",Double.parseDouble(args[" + i + "]));";  //No I18N
                            } else if (this.propertytype.elementAt(index).equals("BOOLEAN")) {
                                // BOOLEAN and LONG_VARCHAR keys are bound as strings, so the
                                // argument is passed unchanged.
                                temp = "preparedStatementForGet.setString(" + (i + 1) + ",args[" + i + "]);";
                            } else if (this.propertytype.elementAt(index).equals("LONG_VARCHAR")) {
                                temp = "preparedStatementForGet.setString(" + (i + 1) + ",args[" + i + "]);";
                            } else if (this.propertytype.elementAt(index).equals("LONG")) {
                                temp = "preparedStatementForGet.setLong(" + (i + 1) + ",Long.parseLong(args[" + i + "]));";  //No I18N
                            } else if (this.propertytype.elementAt(index).equals("DATE")) {
                                temp = "preparedStatementForGet.setDate(" + (i + 1) + ",java.sql.Date.valueOf(args[" + i + "]));";
                            } else if (this.propertytype.elementAt(index).equals("TIME")) {
                                temp = "preparedStatementForGet.setTime(" + (i + 1) + ",java.sql.Time.valueOf(args[" + i + "]));";
                            } else if (this.propertytype.elementAt(index).equals("TIMESTAMP")) {
                                temp = "preparedStatementForGet.setTimestamp(" + (i + 1) + ",java.sql.Timestamp.valueOf(args[" + i + "]));";
                            } else {
                                temp = this.modify(this.tokVal, "0", i + "");
                                temp = this.modify(temp, "1", (i + 1) + "");
                            }
                            strBuf.append(temp + lineSep);
                            this.doIntendation();
                        }
                        continue;
                    }// (Statement)
                    else if (this.tokVal.indexOf("preparedStatementForAdd.set") != -1) {
                        // Binds every column, keys included, in mapping-file order, so parameter
                        // i+1 is the i-th column; each value is read with p.getProperty and the
                        // quoted column name and converted by type. Columns of any other type get
                        // no setter line.
                        for (int i = 0; i < this.propertyname.size(); i++) {
                            if (this.propertytype.elementAt(i).equals("VARCHAR")) {
                                strBuf.append("preparedStatementForAdd.setString"); //No I18N
                                strBuf.append("(" + (i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("DECIMAL")) {
                                strBuf.append("preparedStatementForAdd.setDouble");  //No I18N
                                strBuf.append("(" + (i + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("DOUBLE")) {
                                strBuf.append("preparedStatementForAdd.setDouble");     //No I18N
                                strBuf.append("(" + (i + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("BOOLEAN")) {
                                strBuf.append("preparedStatementForAdd.setString"); //No I18N
                                strBuf.append("(" + (i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("LONG_VARCHAR")) {
                                strBuf.append("preparedStatementForAdd.setString"); //No I18N
                                strBuf.append("(" + (i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("LONG")) {
                                strBuf.append("preparedStatementForAdd.setLong"); //No I18N
                                strBuf.append("(" + (i + 1) + ",Long.parseLong(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("INTEGER")) {
                                strBuf.append("preparedStatementForAdd.setInt"); //No I18N
                                strBuf.append("(" + (i + 1) + ",Integer.parseInt(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("DATE")) {
                                strBuf.append("preparedStatementForAdd.setDate"); //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Date.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("TIME")) {
                                strBuf.append("preparedStatementForAdd.setTime"); //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Time.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (this.propertytype.elementAt(i).equals("TIMESTAMP")) {
                                strBuf.append("preparedStatementForAdd.setTimestamp"); //No I18N
                                strBuf.append("(" + (i + 1) + ",java.sql.Timestamp.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            }
                        }
                        // Consumes and drops the template token that follows the Add setter token.
                        this.tokVal = this.tok.nextToken();
                        continue;
                    }// (Statement)
                    else if (this.tokVal.indexOf("preparedStatementForUpdate.set") != -1) {
                        // Counts key columns met so far, so non-key columns are numbered without
                        // gaps. With columns "name" (key), "type", "status": type is parameter 1,
                        // status is 2, and the second loop binds name as 3 - 1 + 0 + 1 = 3, after
                        // all non-key parameters.
                        int updateIndex = 0;
                        for (int i = 0; i < this.propertyname.size(); i++) {
                            String temp = this.propertytype.elementAt(i).toString();
                            if (this.primarykey.contains(this.propertyname.elementAt(i).toString())) {
                                updateIndex++;
                            } else {
                                if (temp.equalsIgnoreCase("VARCHAR")) {
                                    strBuf.append("preparedStatementForUpdate.setString");  //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equalsIgnoreCase("LONG_VARCHAR")) {
                                    //If the column is LONG_VARCHAR, then the set method is setString

                                    strBuf.append("preparedStatementForUpdate.setString");  //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equalsIgnoreCase("DECIMAL")) {
                                    strBuf.append("preparedStatementForUpdate.setDouble");      //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equalsIgnoreCase("DOUBLE")) {
                                    strBuf.append("preparedStatementForUpdate.setDouble");      //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("BOOLEAN")) {
                                    strBuf.append("preparedStatementForUpdate.setString");  //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("LONG")) {
                                    strBuf.append("preparedStatementForUpdate.setLong");    //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",Long.parseLong(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("INTEGER")) {
                                    strBuf.append("preparedStatementForUpdate.setInt");     //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",Integer.parseInt(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("DATE")) {
                                    strBuf.append("preparedStatementForUpdate.setDate");     //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",java.sql.Date.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("TIME")) {
                                    strBuf.append("preparedStatementForUpdate.setTime");     //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",java.sql.Time.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                } else if (temp.equals("TIMESTAMP")) {
                                    strBuf.append("preparedStatementForUpdate.setTimestamp");     //No I18N
                                    strBuf.append("(" + (i - updateIndex + 1) + ",java.sql.Timestamp.valueOf(p.getProperty(" + this.propertyname.elementAt(i) + ")));" + lineSep + lineSep);
                                    this.doIntendation();
                                }
                            }// else
                        }
                        // Key values are bound after the non-key ones at propertyname.size() -
                        // updateIndex + i + 1; this relies on every key being among the columns,
                        // so that updateIndex equals the key count.
                        for (int i = 0; i < this.primarykey.size(); i++) {
                            index = this.propertyname.indexOf(this.primarykey.elementAt(i).toString());
                            String temp = this.propertytype.elementAt(index).toString();
                            if (temp.equalsIgnoreCase("VARCHAR")) {
                                strBuf.append("preparedStatementForUpdate.setString");    //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equalsIgnoreCase("LONG_VARCHAR")) {
                                //If the column is LONG_VARCHAR, then the set method is setString

                                strBuf.append("preparedStatementForUpdate.setString");    //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equalsIgnoreCase("DECIMAL")) {
                                strBuf.append("preparedStatementForUpdate.setDouble");      //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equalsIgnoreCase("DOUBLE")) {
                                strBuf.append("preparedStatementForUpdate.setDouble");      //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",Double.parseDouble(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("BOOLEAN")) {
                                strBuf.append("preparedStatementForUpdate.setString");    //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",db2str(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("LONG")) {
                                strBuf.append("preparedStatementForUpdate.setLong");      //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",Long.parseLong(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("INTEGER")) {
                                strBuf.append("preparedStatementForUpdate.setInt");        //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",Integer.parseInt(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("DATE")) {
                                strBuf.append("preparedStatementForUpdate.setDate");        //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",java.sql.Date.valueOf(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("TIME")) {
                                strBuf.append("preparedStatementForUpdate.setTime");        //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",java.sql.Time.valueOf(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            } else if (temp.equals("TIMESTAMP")) {
                                strBuf.append("preparedStatementForUpdate.setTimestamp");        //No I18N
                                strBuf.append("(" + (this.propertyname.size() - updateIndex + i + 1) + ",java.sql.Timestamp.valueOf(p.getProperty(" + this.propertyname.elementAt(index) + ")));" + lineSep + lineSep);
                                this.doIntendation();
                            }
                        }
                        this.tokVal = this.tok.nextToken();
                        continue;
                    } else if (this.tokVal.equals("{")) {
                        // Opening a block deepens indentation before the next line break; since
                        // the token is exactly "{", the two substring calls add nothing around it.
                        this.tabs++;
                        String temp = this.tokVal;
                        strBuf.append(temp.substring(0, temp.indexOf('{')));
                        strBuf.append("{");
                        this.doIntendation();
                        strBuf.append(temp.substring(temp.indexOf('{') + 1));
                        continue;
                    } else if (this.tokVal.equals("}")) {
                        // Closing a block removes one character, the last tab written by
                        // doIntendation after the preceding line break, so the brace sits one
                        // level out.
                        this.tabs--;
                        strBuf.setLength(strBuf.length() - 1);
                        strBuf.append(this.tokVal);
                        continue;
                    }
                    // Any other token is copied with a single trailing space.
                    strBuf.append(this.tokVal + " ");
                }
                // Rejected classes are not written; checkTamperError has already reset the state,
                // so the loop moves on to the next block. The relationalclasses.conf line for the
                // class was appended earlier by getVariables and stays.
                if (checkTamperError()) {
                    continue;
                }
                writeToFile(inpFilePath);
            }
        }
        catch (Exception e) {
            // Any failure, such as a missing template or a malformed mapping file, ends generation
            // of this class and all remaining ones.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                }
            }
        }
    }// generate

    /**
     * Initialize the Tokenizer with given values
     *
     * @param token StreamTokenizer
     * @ Exception No exceptions are thrown by this function
     */
    private void initializeTokens(StreamTokenizer token) {
        // Digits are made ordinary so they are not parsed as numbers, then the wordChars ranges
        // make them, along with punctuation such as quotes, '=', '{' and '}', part of word tokens.
        // Tokens are thus split on whitespace only, every value arrives in sval, and quoted column
        // names keep their quote marks, which the key comparisons elsewhere expect.
        token.ordinaryChars('0', '9');
        token.wordChars('!', '@');
        token.wordChars('[', '`');
        token.wordChars('{', 127);
    }// end of initializeTokens

    /**
     * This function gets the values for the various
     * variables from the conf file like table name, primary key, package name.
     * varibales which are  marked by {.*} are fetched byarrindg a
     * appropriate name for the pair closure.
     *
     * @return String denotes null when EOF is reached
     */
    private String getVariables(String inpFilePath, String modulename) throws Exception {
        // Reads the mapping file as key/value pairs, two tokens per iteration, until the closing }
        // of the current class block. A value of { opens a statement block, handled by getString,
        // or a class header when the key contains a dot. Returns the token after the block, pushed
        // back for the next call, or null at end of file, since StreamTokenizer clears sval for
        // the end-of-file token.
        String prevTokVal = null;
        String returnValue = null;
        while (true) {
            // The check comes before reading, so no pair is started once end of file has been
            // seen.
            if (this.getVarTok.ttype == StreamTokenizer.TT_EOF) {
                return returnValue;
            }
            //get the attribute name from the stream tokenizer
            this.getVarTok.nextToken();
            prevTokVal = getVarTok.sval;
            this.getVarTok.nextToken();
            if (this.getVarTok.sval != null && this.getVarTok.sval.equals("{")) {
                //If it arrives here, then there will be a current prevTokVal
                //which shall be taken and processed accordingly
                if (prevTokVal.indexOf('.') < 0) {
                    // Keys without a dot name statement blocks; getString consumes up to the
                    // block's }, so that brace never reaches the pair checks below.
                    getString(prevTokVal);            //For GET Tag
                } else {
                    //Take the base class
                    this.baseclass = Class.forName(prevTokVal).getSuperclass().getName();
                    this.tablename = prevTokVal.substring(prevTokVal.lastIndexOf('.') + 1);
                    this.packname = prevTokVal.substring(0, prevTokVal.lastIndexOf('.'));
                    // The module comes from the class hierarchy, and the passed module name is
                    // used only when getModuleName finds no known package. The header also sets
                    // classType and appends the relationalclasses.conf entry at once, before the
                    // rest of the block is validated.
                    String tmodname = modulename;
                    modulename = null;
                    if (modulename == null) {
                        modulename = getModuleName(prevTokVal);
                        if (modulename.trim().length() == 0) {
                            modulename = tmodname;
                        }
                    }
                    this.classType = getSuperClassType(this.packname + "." + this.tablename);
                    this.appendEntry(inpFilePath, this.packname, this.tablename, modulename);
                }
            }
            //Get the Primary Key fields
            if (prevTokVal.equals("PrimaryKey")) {
                primarykey.addElement(getVarTok.sval);
            } else if (prevTokVal.equals("GetMethod")) {
                getmethod.addElement(getVarTok.sval);
            } else if (prevTokVal.equals("SetMethod")) {
                setmethod.addElement(getVarTok.sval);
            } else if (prevTokVal.startsWith("\"") && !getVarTok.sval.equals("=")) {
                this.propertyname.addElement(prevTokVal);
                this.propertytype.addElement(getVarTok.sval);
            } else if (prevTokVal.equals("}")) {
                break;
            } else {
                // A pair of the class's own simple name and BASE, in any case, marks a base class;
                // it must come after the header, where tablename is set.
                if (prevTokVal.equals(this.tablename)) {
                    if (this.getVarTok.sval.equalsIgnoreCase("BASE")) {
                        this.baseclass = "yes";
                    }
                }
            }
        }
        // Pushing back keeps the following token for the next call, where it becomes the first
        // key.
        this.getVarTok.pushBack();
        returnValue = this.getVarTok.sval;
        return returnValue;
    }

    /**
     * It is used to get the String Variable's value
     *
     * This function tries to concatenate all the strings denoted by GET,ADD,UPDATE ,DELETE
     * in the Mapping Conf file into one string in each case.
     *
     * @param key denotes the main attribute
     * @ Exception No exceptions are thrown by this function
     */
    private void getString(String key) throws IOException {
        // Collects the tokens after { up to } into one space-joined string. A token starting with
        // +" or +R begins a new line indented by two tabs, laying a concatenated SQL expression
        // out one part per line in the generated code. Only Get, Add, Update and Delete store the
        // result; other block names are read and discarded.
        String tempstr = "";
        this.getVarTok.nextToken();
        while (!getVarTok.sval.equals("}")) {
            if (getVarTok.sval.startsWith("+\"") || getVarTok.sval.startsWith("+R")) {
                tempstr = tempstr + lineSep + "\t\t";
            }
            tempstr = tempstr + " " + getVarTok.sval;
            this.getVarTok.nextToken();
        }
        if (key.equals("Get")) {
            this.getstmt = tempstr;
        }
        if (key.equals("Add")) {
            this.addstmt = tempstr;
        }
        if (key.equals("Update")) {
            this.updatestmt = tempstr;
        }
        if (key.equals("Delete")) {
            this.deletestmt = tempstr;
        }
    }

    /**
     * Appends one tab-separated line per mapped class: full class name, module, generated class
     * name and table name. For com.x.Foo in module topodb the fields are com.x.Foo, topodb,
     * RelationalFoo and Foo; classType 100 replaces the module with userstoragedb.
     */
    private void appendEntry(String inpFilePath, String packname, String tablename, String modulename) throws Exception {
        String append;
        if (this.classType == 100) {
            append = packname + "." + tablename + "\t" + "userstoragedb" + "\t" + "Relational" + tablename + "\t" + tablename + lineSep;
        } else {
            append = packname + "." + tablename + "\t" + modulename + "\t" + "Relational" + tablename + "\t" + tablename + lineSep;
        }
        RandomAccessFile raf = new RandomAccessFile(inpFilePath + File.separator + "relationalclasses.conf", "rw");  //No I18N
        // RandomAccessFile opens at offset 0 without truncating, so seeking to the end turns the
        // write into an append. writeBytes keeps only the low byte of each char.
        raf.seek(raf.length());
        raf.writeBytes(append);
        raf.close();
    }

    /**
     * Creates the String Tokenizer
     *
     *
     * This function takes the input file namely the template file and
     * returns the ready-to-use StringTokenizer with the whitespaces and delimiters,
     * which are of interest to the user.
     *
     * @param inpFile  denotes the input file
     * @return StringTokenizer
     * @ Exception Exception Thrown
     */
    private StringTokenizer createStringTokenizer(String inpFile) throws Exception {
        // Reads the whole template into memory and splits it on the line-separator characters, tab
        // and space, returning the delimiters as tokens so line breaks stay visible to the
        // generator. A missing file prints a message and returns null.
        File f = new File(inpFile);
        if (!f.exists()) {
            System.out.println("Template File not Found");
            return null;
        }
        FileReader fr = new FileReader(inpFile);
        char cbuf[] = new char[(int) f.length()];
        int len = 0;
        int n;
        // read may deliver fewer chars than asked, so the loop runs until the buffer is full or
        // the reader ends. The buffer size comes from the byte length of the file, and len bounds
        // the string when fewer chars were decoded.
        while (len < cbuf.length && (n = fr.read(cbuf, len, cbuf.length - len)) > 0) {
            len += n;
        }
        fr.close();
        return (new StringTokenizer(new String(cbuf, 0, len), lineSep + "\t ", true));
    }

    /**
     * This function is used clear all the old information
     * which exists in the new and empty Strings and other Objects.
     *
     * @ Exception No exceptions are thrown by this function
     */
    private void clearAllVariables() {
        // Resets everything gathered for one class so the next block starts empty. The key and
        // method vectors get new instances while the two column vectors are emptied in place, and
        // tabs returns to zero for the new buffer; classType, values and userTemplate are not
        // touched.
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

    private boolean checkTamperError() {
        // A class is rejected when any of the four statements or the table name is empty, or when
        // no getter or setter was read. The report lists every collected value and goes to
        // standard error on the command line, standard output in GUI mode; state is reset here
        // because writeToFile will not run for this class.
        if (getstmt.equals("") || addstmt.equals("") || updatestmt.equals("") || deletestmt.equals("") ||
                tablename.equals("") || getmethod.isEmpty() || getmethod.elementAt(0) == null || setmethod.isEmpty() || setmethod.elementAt(0) == null) {
            StringBuffer err = new StringBuffer();
            err.append("Parse Error::\t");
            err.append("Improper handling in ");
            err.append("Configuration File(s).\n");
            err.append("Variables Read as below");
            err.append("\n\t\t\tGet statement :: " + this.getstmt);
            err.append("\n\t\t\tAdd statement ::" + this.addstmt);
            err.append("\n\t\t\tUpdate statement ::" + this.updatestmt);
            err.append("\n\t\t\tDelete statement ::" + this.deletestmt);
            err.append("\n\t\t\tGet method ::" + this.getmethod);
            err.append("\n\t\t\tSet method ::" + this.setmethod);
            err.append("\n\t\t\tPrimary Key ::" + this.primarykey);
            err.append("\n\t\t\tTable Name ::" + this.tablename);
            err.append("\n\t\t\tPackage Name ::" + this.packname);
            err.append("\nClass \"Relational" + this.tablename + "\"");
            err.append(" could not be generated");
            if (!isGUI) {
                System.err.println(err.toString());
            } else {
                System.out.println(err.toString());
            }
            clearAllVariables();
            return true;
        }
        return false;
    }

    /**
     * Function to write the prepared text to output file
     *
     * This function does the clean up at the end of class generation.
     * This function finally writes the built stringBuffer to the file in concern.
     * Finally it cleans up all the left out data and frees memory by clearing up.
     * This function does the basic IO and has no intervention with the progrm's functionality.
     *
     * @ Exception File Not Found or File Cannot be Written
     */
    private void writeToFile(String inpFilePath) throws IOException {
        //write to File
        inpFilePath = inpFilePath + File.separator;
        // The file is deleted first because RandomAccessFile in rw mode does not truncate, so a
        // shorter new text would leave the end of the old file behind. The command line writes
        // into the directory passed in, the GUI into values[2].
        if (!isGUI) {
            File f = new File(inpFilePath, "Relational" + this.tablename + ".java");
            if (f.exists()) f.delete();
            RandomAccessFile raf = new RandomAccessFile(inpFilePath + "Relational" + this.tablename + ".java", "rw");

            // writeBytes drops the high byte of each char, so the source is written as single-byte
            // text.
            raf.writeBytes(strBuf.toString());
            raf.close();
        } else {
            File f = new File(values[2], "Relational" + this.tablename + ".java");
            if (f.exists()) f.delete();
            RandomAccessFile raf = new RandomAccessFile(values[2] + File.separator + "Relational" + this.tablename + ".java", "rw");
            raf.writeBytes(strBuf.toString());
            raf.close();
        }

        if (!isGUI)
            System.out.println("Class \"Relational" + this.tablename + "\" created");
        else {
            // success is set only on the GUI path.
            success = true;
            System.out.println("\n" + "\n" + "Class \"Relational" + this.tablename + "\" created ");
        }
        // Resetting here prepares the shared fields for the next block.
        this.clearAllVariables();
    }

    /** Function to do the find and replacement  operation to the whole text
     *
     * It changes the key tokens in the  template file against the particular values.
     * It is used to personalize all of the common statements to the given class.
     *
     * @param main  denotes the Input String from the Template file
     *
     * @param find contains the Search Key
     *
     * @param replace contains the replacement Token
     *
     * @return String
     * @ Exception No exception Thrown
     */

    private String modify(String main, String find, String replace) {
        StringBuffer modified = new StringBuffer();

        // Replaces only the first occurrence of find and appends one space; modify("x.PACKAGE;",
        // "PACKAGE", "com.a") gives "x.com.a; ". When find is absent, the literal text String not
        // found is returned instead.
        int pointer = main.indexOf(find);
        if (pointer != -1) {
            modified.append(main.substring(0, pointer) + replace + main.substring(pointer + find.length(), main.length()));
            return (modified.toString() + " ");
        }
        return "String not found";
    }

    /** Function to take care of Intendation
     * This is just a small function, but significant since
     * the eye-candy value of a clear code cannot be measured!!
     */
    private void doIntendation() {
        // Appends one tab per open brace level, called after a line break is written.
        for (int i = 0; i < this.tabs; i++) {
            strBuf.append("\t");
        }
    }

    private String getModuleName(String classname) throws Exception {
        // Prefixes and module names are matched by array index.
        String[] basename = {"com.adventnet.nms.topodb", "com.adventnet.nms.map", "com.adventnet.nms.event", "com.adventnet.nms.alert", "com.adventnet.nms.poll", "com.adventnet.nms.provisioning.inventorydb"};
        String[] modname = {"topodb", "mapdb", "eventdb", "alertdb", "polldb", "inventorydb"};
        Class c = Class.forName(classname);
        String module = "";
        // Walks from the class itself up to java.lang.Object; a match on a superclass overwrites
        // an earlier one, so the most distant matching ancestor decides. A class extending
        // com.adventnet.nms.topodb.ManagedObject gives topodb; with no match the result is empty,
        // and getVariables then uses the passed module name.
        while (!c.getName().startsWith("java.lang.Object")) {
            for (int i = 0; i < basename.length; i++) {
                if (c.getName().startsWith(basename[i])) {
                    module = modname[i];
                    break;
                }
            }
            c = c.getSuperclass();
        }
        return module;
    }


    /**
     * Maps a class to a kind by its ancestors, nearest first: 0 for ManagedObject, 1 Event, 2
     * Alert, 3 PolledData or MultiplePolledData, 4 NetworkInventory. The first ancestor matching
     * any of these decides; 100 is returned when none matches or the lookup throws, and in this
     * class only the value 100 changes behavior.
     */
    public int getSuperClassType(String classname) {
        Vector superClassVec = null;
        ClassAnalyser classAnalyser = new ClassAnalyser();
        try {
            superClassVec = getSuperClassNames(classname);
            for (int i = 0; i < superClassVec.size(); i++) {
                if (((String) superClassVec.get(i)).equals("com.adventnet.nms.topodb.ManagedObject")) {
                    return 0;
                } else if (((String) superClassVec.get(i)).equals("com.adventnet.nms.eventdb.Event")) {
                    return 1;
                } else if (((String) superClassVec.get(i)).equals("com.adventnet.nms.alertdb.Alert")) {
                    return 2;
                } else if (((String) superClassVec.get(i)).equals("com.adventnet.nms.poll.PolledData") ||
                        ((String) superClassVec.get(i)).equals("com.adventnet.nms.poll.MultiplePolledData")) {
                    return 3;
                } else if (((String) superClassVec.get(i)).equals("com.adventnet.nms.provisioning.inventorydb.NetworkInventory")) {
                    return 4;
                }
            }
            return 100;
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
    }

    /**
     * Gets the superclass name of the specified
     * class.
     *
     * @param fullClassName The fully distinguished name of the class whose
     * superclass name has to be found.
     * @return A Vector that has the superclass name
     * of the specified class.
     * @exception ClassNotFoundException If the class
     * whose name is specified is not available in the classpath.
     */
    public Vector getSuperClassNames(String fullClassName) throws ClassNotFoundException {
        // Lists superclass names from the direct superclass upward, leaving out the class itself.
        // java.lang.Object is added by the loop when reached and again after it, so it appears
        // twice at the end. For java.lang.Object itself, or a class that cannot be loaded, the
        // exception is printed and an empty vector is returned.
        Vector superClassVec = new Vector();
        try {
            Class classObject = Class.forName(fullClassName);

            if (classObject == null) {
                throw new ClassNotFoundException("Full Class Name is Not Found");
            } else {
                while (true) {
                    classObject = classObject.getSuperclass();
                    superClassVec.add(classObject.getName());
                    if (classObject.getName().equals("java.lang.Object")) {
                        break;
                    }
                }
                superClassVec.add("java.lang.Object");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return superClassVec;
    }

}
