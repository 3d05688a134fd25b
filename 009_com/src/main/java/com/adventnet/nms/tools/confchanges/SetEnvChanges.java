/*
 * Applies scripted edits to a platform startup script (".bat" on Windows, ".sh" elsewhere) and can
 * restore it from a backup. updateChanges mirrors the node's path under backupDir and copies the
 * live script there once. It then reads the live script's lines into the static Vector v and runs
 * each PropertySet operation of each update node on v, in document order. Last, it rewrites the
 * script through the static writer fw and writeFile. The statics sourceFile and v are overwritten
 * on every call, and isNodeUpdated rereads whatever sourceFile the most recent updateChanges left
 * behind.
 */
package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Road map
 * -----------------
 * Prepend Variable :
 *     Check the file Vector;
 *     Iterate through the nodes.
 *     If entry found then check for prepending.
 *     If Not prepend.
 * Append Variable :
 *     Check the file Vector;
 *     Iterate through the nodes.
 *     If entry found then check for appending.
 *     If Not append.
 * Append Other
 *     Check the file Vector;
 *     Iterate through the NodeVector.
 *     If the node is cnofig. prop.
 *     See if it is present in the File Vector.
 * Modify Entry
 *     Check the file Vector;
 *     Iterate through the NodeVector
 *     For Lines to be modified.
 *     If the node is config Prop.
 *     Replace the lines.
 * Remove Entry
 *     Check the file Vector;
 *     Iterate through the NodeVector
 *     If the node is config Prop.
 *     Remove appropriate entry
 * Add Lines
 *     Check the file Vector;
 *     Iterate through the NodeVector
 *     If the node is config. Prop.
 *     If the line is after a particular
 *     line then fine.
 * Remove Lines
 *     Check the file Vector;
 *     Iterate through the NodeVector
 *     If the node is conf Prop.
 *     Remove the particulat lines
 *
 */
public class SetEnvChanges extends AbstractConfChanges {
    static String filename = null;
    /**
     * Writer on the live script, opened by updateChanges just before writeFile, which closes it.
     */
    static FileWriter fw = null;
    /**
     * Lines of the script being edited; every operation in updateChanges mutates this same Vector
     * in place, and writeFile writes it back.
     */
    static Vector v = null;
    /**
     * Holds the text of the update node currently being applied, reset on each iteration of the
     * outer loop.
     */
    static String PROCESS_NAME = null;
    /**
     * Canonical path of the live script from the last updateChanges call; being static, it lets
     * isNodeUpdated reread that same file later.
     */
    static String sourceFile = null;

    public SetEnvChanges() {
    }

    /**
     * Returns false without touching anything if the live script is missing, though the mirrored
     * backup directories are already created by then. Operations run in the order the PropertySets
     * appear, each seeing the edits of the ones before it. Example on Linux: path "bin" and node
     * name "setEnv" edit productConfHome/bin/setEnv.sh and back it up as backupDir/bin/setEnv.sh.
     */
    public boolean updateChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException {
        String destinationFile = "";
        boolean deleteBackup = false;
        try {
            String osname= System.getProperty("os.name");
            String fileName = node.getName();
            // The platform suffix is chosen from the running JVM's os.name, so the same node edits
            // a different file on each platform.
            if (osname.toUpperCase().startsWith("WINDOWS")) {
                fileName = fileName+".bat";
            }
            else {
                fileName = fileName +".sh";
            }
            String path = node.getAttribute("path");
            // Mirrors path under backupDir one directory at a time; absolutePath ends as the
            // deepest directory, backupDir itself for a script at the root.
            StringTokenizer stok = new StringTokenizer(path, File.separator);
            int numTok = stok.countTokens();
            File newFile = null;
            String tmpPath = "";
            String absolutePath = backupDir.getCanonicalPath();
            //Creating the necessary Directory structure
            for (int i=0; i < numTok; i++) {
                String tok = stok.nextToken();
                absolutePath = absolutePath + File.separator + tok;
                newFile = new File(absolutePath);
                if (!newFile.exists()) {
                    newFile.mkdir();
                }
            }
            // Built from the unresolved path and then canonicalised below, so ".." segments or
            // links resolve before the existence checks.
            sourceFile = productConfHome.getCanonicalPath()+File.separator+path+File.separator+fileName;
            destinationFile = absolutePath+File.separator+fileName;
            sourceFile = new File(sourceFile).getCanonicalPath();
            destinationFile = new File(destinationFile).getCanonicalPath();
            if (!new File(sourceFile).exists()) {
                System.out.println("The file "+fileName+" does not exists.");
                return false;
            }
            // A backup is copied only when none exists yet, so rerunning keeps the oldest copy;
            // deleteBackup marks that this call created it.
            if (!(new File(destinationFile).exists())) {
                File f = new File(destinationFile);
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                ConfUtils.copyFile(sourceFile, destinationFile);
                deleteBackup = true;
            }
            // Lines come from the live script, not the backup, so repeated runs build on the
            // current content; the value checks below keep most operations from applying twice.
            v = ConfChangeUtil.getLinesInVector(new File(sourceFile));
            Vector updateNodes = node.getAllUpdateNodes();
            Enumeration e = updateNodes.elements();
            while(e.hasMoreElements()) {
                ConfUpdateNode cun = (ConfUpdateNode)e.nextElement();
                // Each update node holds a list of PropertySets whose "name" attribute selects the
                // operation applied below.
                PROCESS_NAME = cun.toString();
                // Now get the PropertySets.
                Vector prop_Set = cun.getAllPropertySet();
                //Now iterate through the PropertySets.
                Enumeration e1 = prop_Set.elements();
                while(e1.hasMoreElements()) {
                    PropertySet pS = (PropertySet)e1.nextElement();
                    //Get the name of the operation.
                    if ( pS.getAttribute("name").equals("prepend") ) {
                        String osName = pS.getAttribute("os");
                        // An "os" attribute that is not a case-insensitive prefix of os.name skips
                        // this prepend; unlike the other operations there is no Sun-to-Linux
                        // allowance here.
                        if ((osName != null) && !(osname.toUpperCase().startsWith(osName.toUpperCase()))) {
                        }
                        else {
                        //Let us get the List of Variables/Entries.
                            Vector preVector = pS.getAllPropertySet();
                            Enumeration e2 = preVector.elements();
                            while(e2.hasMoreElements()) {
                                PropertySet a_pS = (PropertySet)e2.nextElement();
                                if ( ( a_pS.getAttribute("name").equals("variable") ) || ( a_pS.getAttribute("name").equals("entry") ) ) {
                                    Vector prop = a_pS.getAllProperties();
                                    String name= "";
                                    String value="";
                                    String use ="";
                                    String doOnce = "";
                                    // When a set has several properties, each pass overwrites the
                                    // four fields, so the attributes of the last property win.
                                    for (int i =0; i < prop.size(); i++){
                                        Property p = (Property)prop.elementAt(i);
                                         name = (String)p.getAttributeList().get("name");
                                         value = (String)p.getAttributeList().get("value");
                                         use = (String)p.getAttributeList().get("use");
                                         doOnce = (String)p.getAttributeList().get("doOnce");
                                    }
                                    // With use="os" the value is decorated for the platform: on
                                    // Windows variable JAVA_HOME becomes "%JAVA_HOME%;" and entry
                                    // x.jar becomes "x.jar;"; elsewhere they become "$JAVA_HOME:"
                                    // and "x.jar:".
                                    if ((use != null) && use.equals("os")) {
                                        if (osname.toUpperCase().startsWith("WINDOWS")) {
                                            if (a_pS.getAttribute("name").equals("variable") ) {
                                                value = "%"+value+"%"+";";
                                            }
                                            else {
                                                value = value+";";
                                            }
                                        }
                                        else {
                                            if (a_pS.getAttribute("name").equals("variable") ) {
                                                value = "$"+value +":";
                                            }
                                            else {
                                                value = value +":";
                                            }
                                        }
                                    }
                                    for (int i=0; i < v.size(); i++) {
                                        String s = (String)v.elementAt(i);
                                        // index is 0 only when the trimmed line starts with name,
                                        // so name is matched as a line prefix such as "PATH=".
                                        int index = s.trim().indexOf(name);
                                        int nameLength = name.length();
                                        int valueIndex = s.trim().indexOf(value);
                                        if ( (index == 0) && (!(s.trim().startsWith("#")) || !(s.trim().startsWith("rem"))) ) {
                                            // A line that already contains the decorated value is
                                            // left alone, which keeps a rerun from prepending
                                            // twice.
                                            if (valueIndex < 0) {
                                                String s1 = (String)v.remove(i);
                                                // The value goes right after the first occurrence of
                                                // name in the untrimmed line: "PATH=/usr/bin" with
                                                // name "PATH=" and value "$JAVA_HOME:" becomes
                                                // "PATH=$JAVA_HOME:/usr/bin".
                                                int nameEnd = s1.indexOf(name) + name.length();
                                                String first_str = s1.substring(0, nameEnd);
                                                String last_str = s1.substring(nameEnd);
                                                s1 = first_str + value + last_str;
                                                v.add(i, s1);
                                            }
                                            // With doOnce set, only the first line matching name
                                            // is considered, even if it already held the value.
                                            if ( (doOnce != null) && (doOnce.equalsIgnoreCase("true")) ) break;
                                        }
                                    }
                                }
                            }//End of While
                        } //End of else corresponding to os compatili. test
                    } //End of Prepend.
                    else if ( pS.getAttribute("name").equals("append") ) {
                        String osName = (String)pS.getAttribute("os");
                        // The os filter here also accepts an os attribute starting "LIN" when
                        // os.name starts with "SUN", so Linux append rules also run on Sun
                        // systems.
                        if ( (osName != null) && (!(osname.toUpperCase().startsWith(osName.toUpperCase())) &&
                            !((osname.toUpperCase().startsWith("SUN"))&&(osName.toUpperCase().startsWith("LIN")))) ) {
                        }
                        else {
                            String language = (String)pS.getAttribute("language");
                            // A set "language" attribute must equal the LOCALE_LANGUAGE system
                            // property ignoring case; when that property is unset,
                            // equalsIgnoreCase gets null and fails, so every language-restricted
                            // append is skipped.
                            if ((language != null) && !(language.equalsIgnoreCase(getLanguageFromLauncher(productConfHome)))) {
                            }//End of if loop for language checking.
                            else {
                            //Let us get the List of Variables/Entries/others.
                            Vector appVector = pS.getAllPropertySet();
                            Enumeration e2 = appVector.elements();
                            while(e2.hasMoreElements()) {
                                PropertySet a_pS = (PropertySet)e2.nextElement();
                                // Unlike prepend, "other" sets are accepted here; they are never
                                // decorated, so their value is appended exactly as written.
                                if ( ( a_pS.getAttribute("name").equals("variable") ) || ( a_pS.getAttribute("name").equals("entry") )
                                 || (a_pS.getAttribute("name").equals("other")) ) {
                                    Vector prop = a_pS.getAllProperties();
                                    String name= "";
                                    String value="";
                                    String use ="";
                                    String doOnce = "";
                                    for (int i =0; i < prop.size(); i++){
                                        Property p = (Property)prop.elementAt(i);
                                         name = (String)p.getAttributeList().get("name");
                                         value = (String)p.getAttributeList().get("value");
                                         use = (String)p.getAttributeList().get("use");
                                         doOnce = (String)p.getAttributeList().get("doOnce");
                                    }
                                    // Decoration puts the separator first for appending: on
                                    // Windows ";%VAR%" or ";x.jar", elsewhere ":$VAR" or ":x.jar".
                                    if ((use != null) && use.equals("os")) {
                                        if (osname.toUpperCase().startsWith("WINDOWS")) {
                                            if (a_pS.getAttribute("name").equals("variable") ) {
                                                value = ";%"+value+"%";
                                            }
                                            else if (a_pS.getAttribute("name").equals("entry")) {
                                                value = ";"+value;
                                            }
                                        }
                                        else {
                                            if (a_pS.getAttribute("name").equals("variable") ) {
                                                value = ":$" +value ;
                                            }
                                            else if (a_pS.getAttribute("name").equals("entry")) {
                                                value = ":"+value ;
                                            }
                                        }
                                    }//End of if loop for os checking.
                                    for (int i=0; i < v.size(); i++) {
                                        String s = (String)v.elementAt(i);
                                        int index = s.trim().indexOf(name);
                                        int nameLength = name.length();
                                        int valueIndex = s.trim().indexOf(value);
                                        if ( (index == 0) && (!(s.trim().startsWith("#")) || !(s.trim().startsWith("rem"))) ) {
                                            // The value is concatenated to the end of the raw
                                            // line, so "CLASSPATH=a.jar" with entry b.jar on Linux
                                            // becomes "CLASSPATH=a.jar:b.jar", and is skipped if
                                            // the line already contains ":b.jar".
                                            if (valueIndex < 0) {
                                                String s1 = (String)v.remove(i);
                                                s1 = s1+ value ;
                                                v.add(i, s1);
                                            }
                                            if ( (doOnce != null) && (doOnce.equalsIgnoreCase("true")) ) break;
                                        }
                                    }
                                }
                            }//End of While
                            } //End of else corresponding to language checking.
                        } // End of else os compatibility checking.
                    }//End of append
                    else if (pS.getAttribute("name").equals("Modify_entry")) {
                        // Properties named "oldEntry" and "newEntry" supply the text to find and
                        // its replacement; other property names are ignored.
                        Vector prop = pS.getAllProperties();
                        String oldName = "";
                        String newName = "";
                        for (int i =0; i < prop.size(); i++){
                            Property p = (Property)prop.elementAt(i);
                            String oldEntry = (String)p.getAttributeList().get("name");
                            if (oldEntry.equals("oldEntry") ) {
                                oldName = (String)p.getAttributeList().get("value");
                            }
                            String newEntry = (String)p.getAttributeList().get("name");
                            if (newEntry.equals("newEntry") ) {
                                newName = (String)p.getAttributeList().get("value");
                            }
                        }
                        // Every line containing oldName is rewritten, but only at its first
                        // occurrence within that line.
                        for (int i=0; i < v.size(); i++) {
                            String s = (String)v.elementAt(i);
                            int index = s.indexOf(oldName);
                            int len = oldName.length();
                            int valIndex = -1;
                            // When newName is longer, a line already holding newName is skipped;
                            // with oldName "a.jar" and newName "lib/a.jar" this keeps a rerun from
                            // producing "lib/lib/a.jar".
                            if (oldName.length() < newName.length()) {
                                valIndex = s.indexOf(newName);
                            }
                            if ( (index >= 0) && (valIndex < 0) ) {
                                String first_str = s.substring(0, index);
                                String last_str = s.substring(index+len);
                                // remove(Object) drops the first element equal to s, and add(i,
                                // ...) puts the rewritten line back at index i.
                                v.remove(s);
                                s = first_str + newName+last_str;
                                v.add(i, s);
                            }
                        }
                    }
                    else if (pS.getAttribute("name").equals("Add_line") ) {
                        // Same os filter as append, including the Sun-to-Linux allowance.
                        String os_conf = pS.getAttribute("os");
                        if ( (os_conf != null) && !(osname.toUpperCase().startsWith(os_conf.toUpperCase())) &&
                            !( (osname.toUpperCase().startsWith("SUN")) && (os_conf.toUpperCase().startsWith("LIN")) ) ) {
                        }
                        else {
                            Vector prop = pS.getAllProperties();
                            for (int i =0; i < prop.size(); i++){
                                Property p = (Property)prop.elementAt(i);
                                // A property without "after" appends its name as a whole line at
                                // the end, only if no line is already exactly equal to it.
                                if (p.getAttributeList().get("after") == null) {
                                    String s = (String)p.getAttributeList().get("name");
                                    if (!v.contains(s)) {
                                        v.addElement(s);
                                    }
                                }
                                else {
                                    String after_line = (String)p.getAttributeList().get("after");
                                    String newName = (String)p.getAttributeList().get("name");
                                    String newVal = (String)p.getAttributeList().get("value");
                                    // Names starting with LANGUAGE or COUNTRY get the launcher
                                    // locale from system properties appended (for example
                                    // "LANGUAGE=" plus "en" gives "LANGUAGE=en"); other names get
                                    // " " plus value when value is non-blank.
                                    if (newName.startsWith("LANGUAGE")) {
                                        newName = newName + getLanguageFromLauncher(productConfHome);
                                    }
                                    else if (newName.startsWith("COUNTRY")) {
                                        newName = newName + getCountryFromLauncher(productConfHome);
                                    }
                                    else if ( (newVal != null) && !(newVal.trim().equals("")) ) {
                                        newName = newName + " " + newVal;
                                    }
                                    // Every line whose trimmed form starts with after_line gets
                                    // newName inserted right after it, unless the following line
                                    // already equals newName after trimming.
                                    for ( int r = 0; r < v.size(); r++) {
                                        String s = (String)v.elementAt(r);
                                        if ( s.trim().startsWith(after_line)) {
                                            try {
                                                // Vector.elementAt throws
                                                // ArrayIndexOutOfBoundsException when the anchor is
                                                // the last line; the catch handles that case.
                                                String repeatCheck = (String) v.elementAt(r+1);
                                                if ( !(repeatCheck.trim().equals(newName.trim())) ) {
                                                    v.add(r+1, newName);
                                                }
                                            }
                                            catch(ArrayIndexOutOfBoundsException ex) {
                                                // With no following line to compare, newName is
                                                // appended after the anchor at the end of the file.
                                                v.add(r+1, newName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (pS.getAttribute("name").equals("Remove_line") ) {
                        // Each property name is a whole line to delete; remove(Object) needs an
                        // exact match, untrimmed, and removes only its first occurrence.
                        Vector prop = pS.getAllProperties();
                        for (int i =0; i < prop.size(); i++){
                            Property p = (Property)prop.elementAt(i);
                            String s = (String)p.getAttributeList().get("name");
                            if (v.contains(s)) {
                                v.remove(s);
                            }
                        }
                    }
                    else if (pS.getAttribute("name").equals("Remove_entry")) {
                        // Same os filter as append; the variable and entry sets inside list the
                        // tokens to strip from matching lines.
                        Vector appVector = pS.getAllPropertySet();
                        String osName = pS.getAttribute("os");
                        if ( (osName != null) && !(osname.toUpperCase().startsWith(osName.toUpperCase()))&&
                            !((osname.toUpperCase().startsWith("SUN"))&&(osName.toUpperCase().startsWith("LIN"))) ) {
                        }
                        else {
                            // Tokens are split on the JVM's path.separator, ":" on Unix-like
                            // systems and ";" on Windows, matching the separators used by prepend
                            // and append.
                            String pathSeparator = System.getProperty("path.separator");
                            Enumeration e2 = appVector.elements();
                            while(e2.hasMoreElements()) {
                                PropertySet a_pS = (PropertySet)e2.nextElement();
                                if ( ( a_pS.getAttribute("name").equals("variable") ) || ( a_pS.getAttribute("name").equals("entry") )){
                                    Vector prop = a_pS.getAllProperties();
                                    for (int i =0; i < prop.size(); i++) {
                                        Property p = (Property)prop.elementAt(i);
                                        String valName = (String)p.getAttributeList().get("name");
                                        String value = (String)p.getAttributeList().get("value");
                                        for(int j=0; j <v.size();j++) {
                                            String str = (String)v.elementAt(j);
                                            // valName is matched as a prefix of the trimmed line,
                                            // so every line starting with it is processed, not
                                            // only the first.
                                            if (str.trim().startsWith(valName)) {
                                                // Matching lines without "=" are skipped. The text after
                                                // the first "=" is split on the separator and every
                                                // token equal to value is dropped.
                                                // "CP=a.jar:b.jar:c.jar" minus "b.jar" gives
                                                // "CP=a.jar:c.jar".
                                                int keyIndex = str.indexOf("=");
                                                if (keyIndex < 0) continue;
                                                String finalStr = null;
                                                String first = str.substring(0, keyIndex);
                                                String last = str.substring(keyIndex+1);
                                                // StringTokenizer skips empty tokens, so doubled or
                                                // trailing separators vanish from the rebuilt value
                                                // even when value itself is not present.
                                                StringTokenizer st = new StringTokenizer(last, pathSeparator);
                                                int splitValue = st.countTokens();
                                                while(st.hasMoreElements()) {
                                                    String temp = (String)st.nextElement();
                                                    if (!temp.equals(value)) {
                                                        if (finalStr == null) {
                                                            finalStr = temp;
                                                        }
                                                        else {
                                                            finalStr = finalStr +pathSeparator+ temp;
                                                        }
                                                    }
                                                }
                                                // If every token equalled value, the line keeps only
                                                // its key and "=", as in "CP=".
                                                String replaceStr = first+"="+(finalStr == null ? "" : finalStr);
                                                // The rebuilt line replaces the original at the same
                                                // index, so line order is preserved.
                                                v.removeElementAt(j);
                                                v.add(j, replaceStr);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (pS.getAttribute("name").equals("Insert_line")) {
                        // Properties named previous, current and next give the two neighbouring
                        // line prefixes and the line to put between them.
                        Vector prop = pS.getAllProperties();
                        String prev = "";
                        String current = "";
                        String next ="";
                        for (int i =0; i < prop.size(); i++) {
                            Property p = (Property)prop.elementAt(i);
                            String s = (String)p.getAttributeList().get("name");
                            if (s.equals("previous")) {
                                prev = (String)p.getAttributeList().get("value");
                            }
                            else if (s.equals("current")) {
                                current = (String)p.getAttributeList().get("value");
                            }
                            else if (s.equals("next")) {
                                next = (String)p.getAttributeList().get("value");
                            }
                        }
                        // getAllElements mutates v in place and returns it, so this reassignment
                        // keeps the same Vector.
                        v = getAllElements(v, prev, current, next);
                    }
                }
            }
            // From here on the live script is overwritten, so a later failure must not delete the
            // backup that may be the only original copy.
            deleteBackup = false;
            // Opening FileWriter truncates the live script immediately; writeFile then refills it
            // from v.
            fw = new FileWriter(sourceFile);
            writeFile(v);
        }
        catch(Exception e) {
            // On a failure before the live script is opened for writing, a destination copy made
            // by this call is deleted, and the error is
            // rethrown as a ConfUpgradeException carrying only the message.
            File f = new File(destinationFile);
            if (deleteBackup && f.exists()) {
                f.delete();
            }
            e.printStackTrace();
            throw new ConfUpgradeException(e.getMessage());
        }
        return true;
    }//End of updateChanges

    /**
     * Writes each line with the platform line separator through the shared fw and then closes it,
     * so fw must be reopened before each call. Write errors are printed and rethrown unchecked.
     */
    public void writeFile(Vector to) {
        try {
            Enumeration e = to.elements();
            while (e.hasMoreElements()) {
                String s = (String)(e.nextElement());
                fw.write(s+System.getProperty("line.separator"));
                fw.flush();
            }
            fw.close();
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            try {
                fw.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the script copied by updateChanges from backupDir back into productConfHome and
     * deletes the backup copy afterwards. The file name comes from the node's "name" attribute
     * with the platform suffix, and the paths here are not canonicalised.
     */
    public void revertChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException {
        String source = null;
        String destination = null;
        String path = node.getAttribute("path");
        String fileName = node.getAttribute("name");
        String filePath = null;
        String osname= System.getProperty("os.name");
        if (osname.toUpperCase().startsWith("WINDOWS")) {
            fileName = fileName+".bat";
        }
        else {
            fileName = fileName + ".sh";
        }
        filePath = path+File.separator+fileName;
        source =  backupDir.toString()+File.separator+filePath;
        destination = productConfHome+File.separator+filePath;
        File destinationDir = new File(productConfHome+File.separator+path);
        File sourceFile = new File(source);
        // The target directory is recreated first so the copy has somewhere to land even if it was
        // removed since the backup.
        if ( !(destinationDir.exists()) ) {
            destinationDir.mkdirs();
        }
        // With no backup on disk there is nothing to restore, and the call returns without error.
        if (!(sourceFile.exists())) {
            return;
        }
        try {
            ConfUtils.copyFile(source, destination);
        }
        catch(Exception e) {
            // Only the message is kept; the backup stays in place because the delete below is not
            // reached.
            throw new ConfUpgradeException(e.getMessage());
        }
        // The backup is removed only after a successful copy, so a later updateChanges takes a
        // fresh backup.
        sourceFile.delete();
    }

    /**
     * Reads the LOCALE_COUNTRY system property and returns null when it is unset; the file
     * argument plays no part.
     */
    private String getCountryFromLauncher(File productConfHome) {
        return System.getProperty("LOCALE_COUNTRY");
    }

    /**
     * Reads the LOCALE_LANGUAGE system property and returns null when it is unset; the file
     * argument plays no part.
     */
    private String getLanguageFromLauncher(File productConfHome) {
        return System.getProperty("LOCALE_LANGUAGE");
    }

    /**
     * Inserts current directly after the first line starting with prev whose next line starts with
     * next, and returns the same Vector. Only the first such pair changes. Once current sits
     * between them, that pair no longer matches unless current itself starts with next.
     */
    private Vector getAllElements(Vector v, String prev, String current, String next) {
        String line;
        int i = 0;
        while (i < v.size()) {
            line = (String)v.elementAt(i);
            String next_1 = "";
            // The i + 1 < size test keeps the last line from matching, since it has no following
            // line.
            if (line.startsWith(prev) && i + 1 < v.size()) {
                next_1 = (String)v.elementAt(i+1);
                if (next_1.startsWith(next)) {
                    v.add(i+1, current);
                    return v;
                }
            }
            i++;
        }
        return v;
    }

    /**
     * Reports whether the script last handled by updateChanges already holds the jar checked
     * below, so updateChanges must have run in this JVM first to set sourceFile.
     */
    public boolean isNodeUpdated() {
        try {
            String s="";
            Vector v1 = ConfChangeUtil.getLinesInVector(new File(sourceFile));
            // A null line list counts as updated.
            if (v1 == null) {
                return true;
            }
            for (int j=0; j < v1.size(); j++) {
                s = (String)v1.elementAt(j);
                // Any line containing the jar name, anywhere in the trimmed text and comments
                // included, counts as updated; read errors are printed and reported as false.
                if (s.trim().indexOf("AdventNetJta.jar")>= 0) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return false;
        }

    public static void main(String[] args) {
    }
}
