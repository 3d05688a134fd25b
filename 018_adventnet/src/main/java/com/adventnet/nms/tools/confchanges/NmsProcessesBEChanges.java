/*
 * Rewrites a line-oriented process configuration file in place, driven by the update nodes of a
 * ConfNode. updateChanges copies the source file into a mirror directory under tempDir when no
 * copy is there yet, and loads the source's lines into the static vector v. For each update node
 * it finds header lines that start with "#" and contain the node's name; the line one below is
 * treated as the PROCESS line and the line two below as the ARGS line. Property sets such as
 * Add_Process, Modify_Process, Comment_Process and UnComment_Process append or edit those lines
 * through the private string helpers. writeFile then writes v back over the source through the
 * static writer fw. All state is static, so fw must be opened before writeFile runs, and
 * isNodeUpdated reads the sourceFile left by the last updateChanges call.
 */
package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NmsProcessesBEChanges extends AbstractConfChanges
{
    static  String filename= null;
    /**
     * Opened by updateChanges just before writeFile and closed by writeFile, so writeFile only
     * works right after that opening.
     */
    static  FileWriter fw= null;
    /**
     * Lines of the source file being edited. Every edit rewrites an element at a fixed offset from
     * a header line, so the layout header, PROCESS line, ARGS line must hold.
     */
    static  Vector v= null;
    /**
     * The current update node's toString() value. It is matched as a substring, so a name
     * contained in another process's header matches that header too.
     */
    static  String PROCESS_NAME = null;
    /**
     * Canonical path of the file last edited by updateChanges, which isNodeUpdated reads. It stays
     * null until updateChanges has reached that point.
     */
    static String sourceFile = null;

    private void init()
    {
    }

    /**
     * Mirrors the node's "path" attribute under tempDir, then edits the source file in memory and
     * writes it back in place. A failure before the write deletes a copy made in tempDir by this
     * call, and is rethrown as ConfUpgradeException carrying only the message.
     */
    public boolean updateChanges(ConfNode confnode,File srcBasePath,File dstBasePath,File tempDir) throws ConfUpgradeException
    {
        // Starts empty so the catch block can still build a File if the failure comes before the
        // destination is known. deleteCopy is still false at that point, so nothing is deleted.
        String dstFile = "";
        boolean deleteCopy = false;
        try
        {
            String fName = confnode.getName();
            String copyTo = confnode.getAttribute("path");
            // Splits "path" on the separator character; consecutive or leading separators give no
            // empty tokens. For example, "conf/sub" yields "conf" and "sub" on a system that uses
            // "/".
            StringTokenizer st = new StringTokenizer(copyTo,File.separator);
            int noOftokens = st.countTokens();
            File f1 = null;
            String token = "";
            String canonPath = tempDir.getCanonicalPath();

            for(int i=0;i<noOftokens;i++)
            {
                token = st.nextToken();
                canonPath = canonPath + File.separator + token;

                f1 = new File(canonPath);
                if( !f1.exists() )
                {
                    f1.mkdir();
                }
            }


            sourceFile = srcBasePath.getCanonicalPath()+File.separator+copyTo+File.separator+fName;
            dstFile = f1.getAbsolutePath()+File.separator+fName;
            sourceFile = new File(sourceFile).getCanonicalPath();
            dstFile = new File(dstFile).getCanonicalPath();

           
            // Returning false here leaves behind any directories already created under tempDir.
            if(!new File(sourceFile).exists())
            {
                System.out.println("The file "+fName+" does not exists.");
                return false;
            }
            
            // Copies only when no copy exists, so a copy made by an earlier run is kept.
            // deleteCopy records that this call made the copy, so a later failure removes it.
            if(!new File( dstFile ).exists())
            {
				ConfUtils.copyFile(sourceFile,dstFile);	
				deleteCopy = true;
            }
            // The edits go to the source's lines, not to the copy; the copy keeps the file as it
            // was before this call.
            v = ConfChangeUtil.getLinesInVector(new File(sourceFile));
            init();
            filename = confnode.getName();
            // Update nodes, and the property sets under each node, are applied in order. Each one
            // sees the lines as the earlier ones left them.
            Enumeration enum1 = confnode.getAllUpdateNodes().elements();
            while(enum1.hasMoreElements())
            {
                ConfUpdateNode updatenode = (ConfUpdateNode)enum1.nextElement();

                PROCESS_NAME = updatenode.toString();

                Enumeration enum2 = updatenode.getAllPropertySet().elements();

                while(enum2.hasMoreElements())
                {
                    PropertySet ps = (PropertySet)enum2.nextElement();

                    // Appends three lines at the end of the file. The comment string begins with
                    // "\n#", so the written file gets an empty line before the new header.
                    if(ps.getAttribute("name").equals("Add_Process"))
                    {
                        String comment = getCommentValue(ps);
                        v.addElement(comment);

                        String process = getProcessValue(ps);
                        v.addElement(process);

                        String args = getArgs(ps);
                        v.addElement(args);


                    }
                    else if(ps.getAttribute("name").equals("Modify_Process"))
                    {
                        // Nested sets run in order, and each one rescans v from the top for the
                        // header.
                        Vector ps1 = ps.getAllPropertySet();

                        // Each process entry is a comment line, then its PROCESS line, then its ARGS line
                        for(int i=0; i<ps1.size(); i++)
                        {
                            PropertySet ps2 = (PropertySet)ps1.elementAt(i);
                            // Appends " name value " pairs to the header and to the ARGS line two
                            // below it.
                            if(ps2.getAttribute("name").equals("AddVariable"))
                            {
                                String comment_AddV = getNewCommentVariables(ps2);
                                String args_AddV = getNewArgVariables(ps2);

                                // Removing and re-adding at the same index keeps v's size, so the
                                // scan stays aligned. indexOf returns the first equal element,
                                // which is k unless an identical line appears earlier.
                                for(int k=0;k<v.size();k++)
                                {
                                    String line = (String)v.elementAt(k);
                                    if( (line.indexOf(PROCESS_NAME) >=0) && line.startsWith("#") )
                                    {

                                        // Skips a header that already contains the exact appended
                                        // text, so the header and its ARGS line are not extended
                                        // twice. With no COMMENT properties the text is " ", so
                                        // any header containing a space is skipped.
                                        if(line.indexOf(comment_AddV) < 0)
                                        {
                                            int index = v.indexOf(line);
                                            v.remove(index);
                                            line = line + comment_AddV;
                                            v.add(index,line);
                                            // Removing at index+2 throws
                                            // ArrayIndexOutOfBoundsException when the header is
                                            // one of the last two lines. The outer catch turns
                                            // this into ConfUpgradeException.
                                            line = (String)v.remove(index+2);
                                            line = line + args_AddV;
                                            v.add(index+2,line);
                                        }
                                    }

                                }
                            }
                            else if(ps2.getAttribute("name").equals("ModifyVariable") )
                            {
                                // There is no check here for an earlier run, so every matching
                                // header and its ARGS line are rewritten each time.
                                for(int k=0;k<v.size();k++)
                                {
                                    String line = (String)v.elementAt(k);
                                    if( (line.indexOf(PROCESS_NAME) >=0) && line.startsWith("#") )
                                    {
                                        int index = v.indexOf(line);
                                        v.remove(index);
                                        line = getNewCommentVariables_forModify(ps2,line);
                                        v.add(index,line);
                                        line = (String)v.remove(index+2);
                                        line = getNewArgVariables_forModify(ps2,line);
                                        v.add(index+2,line);
                                    }
                                }

                            }
                            else if(ps2.getAttribute("name").equals("RemoveVariable"))
                            {
                                Vector ps3 = ps2.getAllPropertySet();

                                // ARGS rewrites the line two below the header found by COMMENT.
                                // COMMENT must therefore come before ARGS in the set; otherwise
                                // ARGS is skipped, as it is when no header matches. With several
                                // matching headers, the last one wins.
                                int indexVal = -1;

                                for(int j=0;j<ps3.size();j++)
                                {
                                    PropertySet ps4 = (PropertySet)ps3.elementAt(j);

                                    if(ps4.getAttribute("name").equals("COMMENT"))
                                    {
                                        for(int m=0;m<v.size();m++)
                                        {
                                            String line = (String)v.elementAt(m);

                                            // The only header search that trims, so it also
                                            // matches a header indented by whitespace or rewritten
                                            // by ModifyVariable.
                                            if( (line.indexOf(PROCESS_NAME) >=0) && line.trim().startsWith("#") )
                                            {
                                                int index = v.indexOf(line);
                                                indexVal = index;
                                                v.remove(index);
                                                // For COMMENT, each listed name is cut out of the
                                                // header together with the one character after it.
                                                line = getNewCommentVariables_forRemove(ps4,line);
                                                v.add(index,line);
                                            }
                                        }
                                    }
                                    else if(ps4.getAttribute("name").equals("ARGS") && indexVal >= 0)
                                    {
                                        // Uses the last header found by the COMMENT loop and edits
                                        // only that header's ARGS line.
                                        String argLine = (String)v.remove(indexVal+2);
                                        String line = getNewCommentVariables_forRemove(ps4,argLine);
                                        v.add(indexVal+2,line);
                                    }
                                }
                            }
                        }
                    }
                    else if(ps.getAttribute("name").equals("Remove_Process"))
                    {
                        for(int i=0; i<v.size(); i++)
                        {
                            String line = (String)v.elementAt(i);
                            if( (line.indexOf(PROCESS_NAME) >=0) && line.startsWith("#") )
                            {
                                int index = v.indexOf(line);
                            }

                        }
                    }
                    else if(ps.getAttribute("name").equals("Comment_Process"))
                    {
                        // Comments out the PROCESS line unless it already starts with "#" after
                        // trimming. A blank ARGS line is replaced by an empty string; any other
                        // ARGS line gets "#" prepended without checking for an existing "#", so a
                        // second run adds another.
                        for(int i=0; i<v.size(); i++)
                        {
                            String line = (String)v.elementAt(i);
                            if( (line.indexOf(PROCESS_NAME) >=0) && line.startsWith("#") )
                            {
                                int index = v.indexOf(line);

                                line = (String)v.remove(index+1);
                                if(line.trim().startsWith("#"))
                                {
                                    v.add(index+1,line);
                                }
                                else
                                {
                                    v.add(index+1,"#"+line);
                                }
                                line = (String)v.remove(index+2);
                                if(line.trim().equals(""))
                                {
                                    v.add(index+2,"");
                                }
                                else
                                {
                                    v.add(index+2,"#"+line);
                                }
                            }
                        }
                    }
                    else if(ps.getAttribute("name").equals("UnComment_Process"))
                    {
                        // Strips one leading "#" after trimming, so an uncommented line also loses
                        // its leading whitespace. A blank ARGS line becomes an empty string, and a
                        // line without "#" is put back unchanged.
                        for(int i=0; i<v.size(); i++)
                        {
                            String line = (String)v.elementAt(i);
                            if( (line.indexOf(PROCESS_NAME) >=0) && line.startsWith("#") )
                            {
                                int index = v.indexOf(line);
                                line = (String)v.remove(index+1);

                                if(line.trim().startsWith("#"))
                                {
                                    line = line.trim();
                                    line = line.substring(1);
                                    v.add(index+1,line);
                                }
                                else
                                {
                                    v.add(index+1,line);
                                }

                                line = (String)v.remove(index+2);
                                if(line.trim().equals(""))
                                {
                                    v.add(index+2,"");
                                }
                                else if(line.trim().startsWith("#"))
                                {
                                    line = line.trim();
                                    line = line.substring(1);
                                    v.add(index+2,line);
                                }
                                else
                                {
                                    v.add(index+2,line);
                                }
                            }


                        }
                    }

                }
            }


            // Cleared before the source is opened for writing, because the FileWriter constructor
            // truncates the source. From then on the copy in tempDir is kept, even if opening or
            // writing fails.
            deleteCopy = false;
            fw = new FileWriter(sourceFile);
            writeFile(v);

        }
        catch(Exception e)
        {
            File f = new File(dstFile);
            if( deleteCopy && f.exists() )
            {
                f.delete();
            }
            e.printStackTrace();
            throw new ConfUpgradeException(e.getMessage());
        }
        return true;
    }

    /**
     * Writes each element followed by the line.separator property and flushes after every line.
     * Exceptions are printed and swallowed here, so updateChanges still returns true after a
     * failed write. An element holding "\n", such as an Add_Process comment, is written with that
     * raw newline.
     */
    public void writeFile(Vector v1)
    {
        try
        {

            Enumeration enum1 = v1.elements();
            String line;
            while(enum1.hasMoreElements())
            {
                line = (String)enum1.nextElement();
                fw.write(line+System.getProperty("line.separator"));
                fw.flush();
            }
            fw.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "\n#" plus the value of the last property in the last COMMENT set, because each
     * match overwrites the one before. With no COMMENT set the result is "\n#".
     */
    private String getCommentValue(PropertySet ps)
    {
        String comment_val = "\n#";
        String comments = "";

        Enumeration enum1 = ps.getAllPropertySet().elements();

        while(enum1.hasMoreElements())
        {
            PropertySet ps1 = (PropertySet)enum1.nextElement();

            if(ps1.getAttribute("name").equals("COMMENT"))
            {
                Vector v = ps1.getAllProperties();

                for(int i=0; i<v.size();i++)
                {
                    Property p = (Property)v.elementAt(i);
                    comments = (String)p.getAttributeList().get("value");
                }
            }
        }
        comment_val = comment_val+comments;
        return comment_val;
    }

    /**
     * Same pattern as getCommentValue: "PROCESS " plus the last PROCESS value found.
     */
    private String getProcessValue(PropertySet ps)
    {
        String process_val = "PROCESS ";

        String process = "";

        Enumeration enum1 = ps.getAllPropertySet().elements();

        while(enum1.hasMoreElements())
        {
            PropertySet ps1 = (PropertySet)enum1.nextElement();

            if(ps1.getAttribute("name").equals("PROCESS"))
            {
                Vector v = ps1.getAllProperties();

                for(int i=0; i< v.size(); i++)
                {
                    Property p = (Property)v.elementAt(i);

                    process = (String)p.getAttributeList().get("value");
                }
            }
        }
        process_val = process_val+process;

        return process_val;
    }

    /**
     * Unlike the two helpers above, this one concatenates every property of every ARGS set. For
     * example, (-a,1) and (-b,2) give "ARGS  -a 1 -b 2 ", with a double space after ARGS and a
     * trailing space.
     */
    private String getArgs(PropertySet ps)
    {
        String args_val = "ARGS ";

        String arguments = " ";
        String name = "";
        String value = "";

        Enumeration enum1 = ps.getAllPropertySet().elements();

        while(enum1.hasMoreElements())
        {
            PropertySet ps1 = (PropertySet)enum1.nextElement();

            if(ps1.getAttribute("name").equals("ARGS"))
            {
                Vector v = ps1.getAllProperties();

                for(int i=0; i< v.size(); i++)
                {
                    Property p = (Property)v.elementAt(i);
                    name = (String)p.getAttributeList().get("name");

                    arguments = arguments + name + " ";

                    value = (String)p.getAttributeList().get("value");

                    arguments = arguments + value + " ";
                }
            }
        }

        args_val = args_val+arguments;

        return args_val;

    }

    /**
     * Gathers the old and new values from the COMMENT set. OldProps must match exactly, while
     * NewProps matches in any case. Only the keys of OldProps are used; their values are never
     * compared against the line.
     */
    private String getNewCommentVariables_forModify(PropertySet ps, String line)
    {
        Hashtable old_comment_props = new Hashtable();
        Hashtable new_comment_props = new Hashtable();

        Enumeration enumProp = ps.getAllPropertySet().elements();

        while(enumProp.hasMoreElements())
        {
            PropertySet p = (PropertySet)enumProp.nextElement();
            if(p.getAttribute("name").equals("COMMENT"))
            {
                Enumeration setProperties = p.getAllPropertySet().elements();
                while(setProperties.hasMoreElements())
                {
                    PropertySet pSet = (PropertySet)setProperties.nextElement();
                    if(pSet.getAttribute("name").equals("OldProps"))
                    {
                        Vector propertyVec = pSet.getAllProperties();

                        for(int i=0;i<propertyVec.size();i++)
                        {
                            Property p1 = (Property)propertyVec.elementAt(i);
                            old_comment_props.put((String)p1.getAttributeList().get("name"),(String)p1.getAttributeList().get("value"));
                        }
                    }
                    else if(pSet.getAttribute("name").equalsIgnoreCase("NewProps"))
                    {
                        Vector propertyVec = pSet.getAllProperties();

                        for(int i=0;i<propertyVec.size();i++)
                        {
                            Property p2 = (Property)propertyVec.elementAt(i);
                            new_comment_props.put((String)p2.getAttributeList().get("name"),(String)p2.getAttributeList().get("value"));
                        }
                    }

                }

            }

        }

        // Splits on whitespace and rebuilds the line with a space before every token, so the
        // result begins with a space.
        StringTokenizer st = new StringTokenizer(line);
        int tokenNo = st.countTokens();

        String oldLine = "";
        for(int j=0;j<tokenNo;j++)
        {
            String curStr= st.nextToken();
            String temp = curStr;
            // Strips a leading "[" or else a trailing "]" before the lookup, so a token like "[x]"
            // keeps its "]" and matches nothing. Example: "#P [-p 10]" with -p mapped to 20 gives
            // " #P [-p 20]".
            if(curStr.startsWith("[") )
            {
                curStr = curStr.substring(1);
            }
            else if( curStr.endsWith("]"))
            {
                curStr = curStr.substring(0,curStr.length()-1);
            }

            // When the key is missing from NewProps, Hashtable.get returns null and "null" is
            // written in place of the value.
            if( (String)old_comment_props.get(curStr) != null)
            {
                String newPropValue = (String)new_comment_props.get(curStr);
                oldLine = oldLine+" "+temp;
                oldLine = oldLine+" "+newPropValue;

                if(temp.endsWith("]"))
                {
                    oldLine = oldLine+"]";
                }

                // The old value token is dropped; keep its closing bracket
                if( st.hasMoreTokens())
                {
                    String temp1 = st.nextToken();
                    if(temp1.endsWith("]"))
                    {
                        oldLine = oldLine+"]";
                    }
                    j++;
                }
            }
            else
            {
                oldLine = oldLine+" "+temp;
            }
        }

        return oldLine;

    }

    /**
     * Same map building as the comment version, taken from the ARGS set instead.
     */
    private String getNewArgVariables_forModify(PropertySet ps, String line)
    {
        Hashtable old_arg_props = new Hashtable();
        Hashtable new_arg_props = new Hashtable();

        Enumeration enumProp = ps.getAllPropertySet().elements();

        while(enumProp.hasMoreElements())
        {
            PropertySet p = (PropertySet)enumProp.nextElement();
            if(p.getAttribute("name").equals("ARGS"))
            {
                Enumeration setProperties = p.getAllPropertySet().elements();
                while(setProperties.hasMoreElements())
                {
                    PropertySet pSet = (PropertySet)setProperties.nextElement();
                    if(pSet.getAttribute("name").equals("OldProps"))
                    {
                        Vector propertyVec = pSet.getAllProperties();

                        for(int i=0;i<propertyVec.size();i++)
                        {
                            Property p1 = (Property)propertyVec.elementAt(i);
                            old_arg_props.put((String)p1.getAttributeList().get("name"),(String)p1.getAttributeList().get("value"));
                        }
                    }
                    else if(pSet.getAttribute("name").equalsIgnoreCase("NewProps"))
                    {
                        Vector propertyVec = pSet.getAllProperties();

                        for(int i=0;i<propertyVec.size();i++)
                        {
                            Property p2 = (Property)propertyVec.elementAt(i);
                            new_arg_props.put((String)p2.getAttributeList().get("name"),(String)p2.getAttributeList().get("value"));
                        }
                    }

                }

            }

        }

        StringTokenizer st = new StringTokenizer(line);
        int tokenNo = st.countTokens();

        String propValue = null;
        String oldLine = "";
        for(int j=0;j<tokenNo;j++)
        {
            String curStr= st.nextToken();

            // If the old value is empty, the name token itself is replaced and no token is
            // skipped. For example, -p mapped from "" to "-q" turns " ARGS -p 10" into " ARGS -q
            // 10". Otherwise the name is kept and the next token is replaced, so "ARGS -p 10" with
            // -p mapped to 20 gives " ARGS -p 20".
            if( (propValue = (String)old_arg_props.get(curStr)) != null)
            {

                String newPropValue = (String)new_arg_props.get(curStr);

                if(propValue.equals(""))
                {
                    oldLine = oldLine+" "+newPropValue;
                }
                else
                {
                    oldLine = oldLine+" "+curStr;
                    oldLine = oldLine+" "+newPropValue;

                    // Skip the old value token
                    if( st.hasMoreTokens())
                    {
                        st.nextToken();
                        j++;
                    }
                }
            }
            else
            {
                oldLine = oldLine+" "+curStr;
            }

        }

        return oldLine;

    }

    /**
     * Dispatches on the set's own name, COMMENT or ARGS; any other name yields an empty string.
     * The result is trimmed, so unlike the modify helpers it has no leading space.
     */
    private String getNewCommentVariables_forRemove(PropertySet ps, String line)
    {
        ps.getAllPropertySet();

        String newLine = "";

        String variable = "";

        if(ps.getAttribute("name").equals("COMMENT"))
        {
            Enumeration en = ps.getAllProperties().elements();

            while(en.hasMoreElements())
            {
                Property p = (Property)en.nextElement();
                variable = (String)p.getAttributeList().get("name");

                // Removes only the first substring match, together with one following character.
                // For example, "#P -p 10" with name -p gives "#P 10", and the value stays. When
                // the name ends the line, substring throws StringIndexOutOfBoundsException.
                int index = line.indexOf(variable);
                int lgth = variable.length();

                if( index >= 0 )
                {
                    String str1 = line.substring(0,index);
                    String str2 = line.substring(index+lgth+1);
                    line = str1+str2;
                }
            }
            newLine = line;
        }
        else if(ps.getAttribute("name").equals("ARGS"))
        {
            Enumeration en = ps.getAllProperties().elements();

            while(en.hasMoreElements())
            {
                Property p = (Property)en.nextElement();
                String removedArg = (String)p.getAttributeList().get("name");

                // The substring test only filters. Removal needs an exact token match, and drops
                // that token together with the token after it. Example: "ARGS -p 10 -q 5" without
                // -p gives "ARGS -q 5".
                if( line.indexOf(removedArg) >= 0 )
                {
                    StringTokenizer st = new StringTokenizer(line);
                    int noOftoken = st.countTokens();
                    newLine = "";
                    for(int i=0;i<noOftoken;i++)
                    {
                        String curStr = st.nextToken();
                        if(removedArg.equals(curStr))
                        {
                            // Drop the argument together with its value
                            if(st.hasMoreTokens())
                            {
                                st.nextToken();
                            }
                            // Counts the consumed value token, so the loop stops at the original
                            // token count.
                            i++;
                            continue;
                        }
                        newLine = newLine+" "+curStr;
                    }
                    line = newLine;
                }
            }
            newLine = line;
        }

        return newLine.trim();
    }

    /**
     * Produces " name value " pairs with a leading and a trailing space. For example, (-x,1) gives
     * " -x 1 ", so a header "#P" becomes "#P -x 1 ".
     */
    private String getNewCommentVariables(PropertySet ps)
    {
        String newVariables = " ";

        Enumeration enumProp = ps.getAllPropertySet().elements();

        while(enumProp.hasMoreElements())
        {
            PropertySet p = (PropertySet)enumProp.nextElement();
            if(p.getAttribute("name").equals("COMMENT"))
            {
                Vector propertyVec = p.getAllProperties();

                for(int i=0;i<propertyVec.size();i++)
                {
                    Property p1 = (Property)propertyVec.elementAt(i);
                    newVariables = newVariables + (String)p1.getAttributeList().get("name")+" ";
                    newVariables = newVariables + (String)p1.getAttributeList().get("value")+" ";
                }
            }
        }
        return newVariables;
    }

    /**
     * Same format as getNewCommentVariables, built from the ARGS sets.
     */
    private String getNewArgVariables(PropertySet ps)
    {
        String newVariables = " ";

        Enumeration enumProp = ps.getAllPropertySet().elements();

        while(enumProp.hasMoreElements())
        {
            PropertySet p = (PropertySet)enumProp.nextElement();
            if(p.getAttribute("name").equals("ARGS"))
            {
                Vector propertyVec = p.getAllProperties();

                for(int i=0;i<propertyVec.size();i++)
                {
                    Property p1 = (Property)propertyVec.elementAt(i);
                    newVariables = newVariables + (String)p1.getAttributeList().get("name")+" ";
                    newVariables = newVariables + (String)p1.getAttributeList().get("value")+" ";
                }
            }
        }
        return newVariables;
    }

    
     /**
      * Reports whether the last edited file contains the MAX_ALERTS_PER_BATCH text on any line. If
      * updateChanges never set sourceFile, new File(null) throws; like a read error, this is
      * printed and the result is false.
      */
     public boolean isNodeUpdated() 
     {
        try {
            Vector v1 = ConfChangeUtil.getLinesInVector(new File(sourceFile));
            String line;
            for (int i = 0; i < v1.size(); i++) 
            {
                    line = (String) v1.elementAt(i);
                    line = line.trim();
                    if (line.indexOf("MAX_ALERTS_PER_BATCH") >= 0) 
                    {
                        return true;
                    }
            }

        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
            return false;
     }

    public static void main( String args[] )
    {
    }
}
