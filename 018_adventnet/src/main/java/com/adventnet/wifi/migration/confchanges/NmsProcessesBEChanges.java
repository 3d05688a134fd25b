/*
 * Applies a configuration upgrade to a process list file: it backs the file up under backupDir at
 * the same relative path, loads its lines into a shared vector, edits them for each update node
 * and property set, and then overwrites the file. The file is handled as blocks of a "#" header
 * line naming the process, a PROCESS line one below and an ARGS line two below; most edits find a
 * header containing the current process text and then change the lines at offsets +1 and +2.
 * Methods share state through static fields: v holds the lines, PROCESS_NAME the current process,
 * fw the writer, and sourceFile the path that isNodeUpdated rereads later. updateChanges fills v
 * and opens fw before calling writeFile, and isNodeUpdated only reads a file once updateChanges
 * has set sourceFile.
 */
package com.adventnet.wifi.migration.confchanges;

import com.adventnet.nms.tools.confchanges.AbstractConfChanges;
import com.adventnet.nms.tools.confchanges.ConfChangeUtil;
import com.adventnet.nms.tools.confchanges.ConfNode;
import com.adventnet.nms.tools.confchanges.ConfUpdateNode;
import com.adventnet.nms.tools.confchanges.ConfUpgradeException;
import com.adventnet.nms.tools.confchanges.ConfUtils;
import com.adventnet.nms.tools.confchanges.Property;
import com.adventnet.nms.tools.confchanges.PropertySet;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NmsProcessesBEChanges extends AbstractConfChanges {

    static String filename = null;
    /**
     * Opened on sourceFile at the end of updateChanges and closed by writeFile, which writes
     * through it.
     */
    static FileWriter fw = null;
    /**
     * Working copy of the file's lines; every edit operation mutates this vector in place and
     * writeFile persists it. Being static, it is shared by all instances.
     */
    static Vector v = null;
    private  void init(){
    }
    /**
     * Text of the current update node; header lines are matched by substring against it, so any
     * header merely containing this text also matches.
     */
    static String PROCESS_NAME=null;

    /**
     * Canonical path of the edited file, kept static so isNodeUpdated can reread it after
     * updateChanges returns.
     */
    static  String sourceFile = null;

  /**
   * Returns false when the source file is missing and true after the rewritten file is saved; any
   * exception becomes a ConfUpgradeException. Update nodes and their property sets are applied in
   * order, each seeing the edits made by the ones before it.
   */
  public boolean updateChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException{
    String destinationFile = "";
    boolean deleteBackup = false;
    try{
    	String fileName= node.getName();
	    String path= node.getAttribute("path");

		// Each path segment is appended to backupDir and created if absent, one level at a time,
		// so a path "conf/x" yields backupDir/conf/x. A path with no segments leaves newFile null,
		// and building destinationFile then throws, failing the call.
		StringTokenizer stok = new StringTokenizer(path, File.separator);

		int numTok = stok.countTokens();

		File newFile = null;
		String tmpPath = "";
		String absolutePath = backupDir.getCanonicalPath();

		for(int i=0; i<numTok ; i++){

		    String tok = stok.nextToken() ;
			absolutePath = absolutePath + File.separator + tok;
		    newFile = new File(absolutePath);
		    if (!newFile.exists()){
				newFile.mkdir();
		    }

		}

 	    sourceFile = productConfHome.getCanonicalPath()+File.separator+path+ File.separator +fileName;
	    destinationFile = newFile.getAbsolutePath() + File.separator +fileName;

	    sourceFile = new File (sourceFile).getCanonicalPath();
	    destinationFile = new File (destinationFile).getCanonicalPath();

    	// A missing source file ends the call before any backup or edit.
    	if (!(new File(sourceFile)).exists()){  
	  		System.out.println("The file " + fileName + " does not exists.");
	  		return false;
    	}
    	else if(! (new File(destinationFile)).exists()){
	 		ConfUtils.copyFile(sourceFile, destinationFile);
	 		deleteBackup = true;
    	}

	v = ConfChangeUtil.getLinesInVector(new File(sourceFile));
	init();
	filename=node.getName();

	Vector updateNodes = node.getAllUpdateNodes();

	Enumeration e = updateNodes.elements();

	while (e.hasMoreElements() ){
	    ConfUpdateNode cun = (ConfUpdateNode) e.nextElement();

	    PROCESS_NAME = cun.toString();

	    Vector prop_Set = cun.getAllPropertySet();

	    Enumeration e1 = prop_Set.elements();

	    while(e1.hasMoreElements()){
		PropertySet pS = (PropertySet) e1.nextElement();

		// Appends a new three-line block. getCommentValue prefixes the header with a newline, so a
		// blank line precedes the block when written, and the startsWith("#") checks below do not
		// treat that element as a header within the same run.
		if (pS.getAttribute("name").equals("Add_Process")){
		    String comment = getCommentValue(pS);
		    String process = getProcessValue(pS);
		    String args = getArgs(pS);
   
		    // Duplicates are detected only by an exact match of the whole PROCESS line.
		    if(!v.contains(process)){
			v.addElement(comment);
			v.addElement(process);
			v.addElement(args);
		    }
		}


		else if (pS.getAttribute("name").equals("Modify_Process")){

			Vector modify_prop_Set = pS.getAllPropertySet();

			for(int j = 0 ; j<modify_prop_Set.size(); j++){
				PropertySet mpS = (PropertySet) modify_prop_Set.elementAt(j);

				if (mpS.getAttribute("name").equals("Modify_entry")){
					Vector prop = mpS.getAllProperties();
					String oldName = "";
					String newName = "";
					// doOnce is read from the enclosing Modify_Process set, not from the
					// Modify_entry set.
					String doOnce = pS.getAttribute("doOnce");
				    for(int i=0; i<prop.size(); i++){
				    	Property p = (Property) prop.elementAt(i);
				    	String oldEntry = (String) p.getAttributeList().get("name");
				    	if(oldEntry.equals("oldEntry")){
					    	oldName = (String) p.getAttributeList().get("value");
						}
				    	String newEntry = (String) p.getAttributeList().get("name");
				    	if(newEntry.equals("newEntry")){
				        	newName = (String) p.getAttributeList().get("value");
						}
				    }
						
					// Replaces the first occurrence of oldName in each line that does not already
					// contain newName, e.g. "a oldX b" with oldX to newX becomes "a newX b".
					for(int i=0; i< v.size(); i++){
						String s = (String) v.elementAt(i);
						
						int index = s.indexOf(oldName);
						int len = oldName.length();
						
						int valIndex = s.indexOf(newName);
						
						if(index >=0 ){						
							if(valIndex < 0){
								String first_str = s.substring(0,index); 
								String last_str = s.substring(index+len);
						
								v.remove(s);
						
								s = first_str+newName+last_str;
								v.add(i,s);
						}
						// With doOnce true the scan stops at the first line containing oldName,
						// whether or not it was rewritten.
						if(doOnce!= null && doOnce.equalsIgnoreCase("true") ){
    		                break;
						}
					}
				  }
				}//if Modify Entry
			    // Appends the new key/value text to both the header and its ARGS line unless both
			    // already contain it.
			    if(mpS.getAttribute("name").equals("AddVariable")){
					String new_comment = getNewCommentVariables(mpS);
					String new_args = getNewArgVariables(mpS);
							
					for(int k=0; k<v.size(); k++){
				 		String line = (String) v.elementAt(k);
				 		if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
				 			// Assumes the header has at least two following lines; otherwise
				 			// elementAt throws and the whole update fails.
				 			String lineArg = (String) v.elementAt(k+2);
				 			if( (line.indexOf(new_comment) < 0) || (lineArg.indexOf(new_args) < 0 ) ){
								// indexOf returns the first equal element, which is k unless an
								// identical line appears earlier.
								int l = v.indexOf(line);
								v.remove(l);
								line += new_comment;
								v.add(l,line); 
								String arg  = (String) v.remove(l+2);
								arg += new_args;
								v.add(l+2, arg);
				 			}
						}		
					}	
				}
			    else  if(mpS.getAttribute("name").equals("ModifyVariable")){
					for(int k=0; k<v.size(); k++){
				 		String line = (String) v.elementAt(k);
				 		if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
							int l = v.indexOf(line);
							v.remove(l);
							line = getNewCommentVariables_forModify(mpS,line);
							v.add(l,line );
							String arg  = (String) v.remove(l+2);
							arg = getNewArgVariables_forModify(mpS,arg);
							v.add(l+2, arg);
						}
					}
				}
			    else  if(mpS.getAttribute("name").equals("RemoveVariable")){
					Vector remove_prop_Set = mpS.getAllPropertySet();
					int d=0;
					for(int rpIndex=0; rpIndex < remove_prop_Set.size(); rpIndex++){
					    PropertySet rpS = (PropertySet) remove_prop_Set.elementAt(rpIndex);
						if(rpS.getAttribute("name").equals("COMMENT")){
						    for(int k=0; k<v.size(); k++){
								String line = (String) v.elementAt(k);
								if((line.indexOf(PROCESS_NAME) >= 0) && (line.trim().startsWith("#")) ){
								    int l = v.indexOf(line);
								    v.remove(l);
								    Vector prop = rpS.getAllProperties();
									for(int m=0; m<prop.size(); m++){
									    Property rpS_prop = (Property) prop.elementAt(m);									    	
										line = getNewCommentVariables_forRemoveComment(rpS_prop,line);
									} 
									v.add(l,line );
								}
						    }
						}
						else if(rpS.getAttribute("name").equals("ARGS")){
						    for(int k=0; k<v.size(); k++){
								String line = (String) v.elementAt(k);
								if((line.indexOf(PROCESS_NAME) >= 0) && (line.trim().startsWith("#")) ){
								    d = v.indexOf(line);
								    String arg = (String) v.remove(d+2);
								    Vector prop = rpS.getAllProperties();
									for(int m=0; m<prop.size(); m++){
										Property rpS_prop = (Property) prop.elementAt(m);	
										// Each property's removal is applied to the result of the
										// previous one, so several keys can be dropped in one
										// pass.
										line = getNewCommentVariables_forRemoveArgs(rpS_prop,arg);
										arg = line;										
									} 
									v.add(d+2, line);
								}
						    }
						}
					}
			  }
			}
		}

		else if (pS.getAttribute("name").equals("Remove_Process")){

			// A matching header removes itself and the two lines after it; k is decremented so the
			// loop re-examines the index that shifted into place.
			for(int k=0; k < v.size(); k++){
		 		String line = (String) v.elementAt(k);
		 		if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
					int l = v.indexOf(line);
					v.remove(l);
					v.remove(l);
					v.remove(l);
					k--;
		 		} 
				// Covers a PROCESS line containing the name without a matching header, removing it
				// and the following ARGS line.
				if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("PROCESS")) ){
					int l = v.indexOf(line);
					v.remove(l);
					v.remove(l);
					k--;
		 		} 

			}
		}

		else if(pS.getAttribute("name").equals("Comment_Process")){

			// Comments out the PROCESS line unless it already starts with "#", and prefixes "#" to
			// a non-blank ARGS line; a blank ARGS line becomes empty.
			for(int k=0; k<v.size(); k++){
		 		String line = (String) v.elementAt(k);
		 		if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
					int l = v.indexOf(line);
					String pro_line = (String) v.remove(l+1);
					if(pro_line.trim().startsWith("#")){
						v.add(l+1,pro_line);
					}
					else{
						v.add(l+1,"#"+pro_line);
					}
					String arg_line  = (String) v.remove(l+2);
					if(arg_line.trim().equals("")){
						v.add(l+2, "");
					}
					else{
						v.add(l+2, "#"+arg_line);

					}
				}
			}		
		}
		else if(pS.getAttribute("name").equals("UnComment_Process")){
			// Strips one leading "#" after trimming from the PROCESS and ARGS lines; lines already
			// uncommented are kept, and a blank ARGS line becomes empty.
			for(int k=0; k<v.size(); k++){
		 		String line = (String) v.elementAt(k);
		 		if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
					int l = v.indexOf(line);
					String pro_line = (String) v.remove(l+1);
					if(pro_line.trim().startsWith("#")){
						v.add(l+1,pro_line.trim().substring(1));
					}
					else{
						v.add(l+1, pro_line);
					}
					String arg_line  = (String) v.remove(l+2);
					if(arg_line.trim().equals("")){
						v.add(l+2, "");
					}
					else if(arg_line.trim().startsWith("#")){
						v.add(l+2, arg_line.trim().substring(1));
					}
					else{
						v.add(l+2,arg_line);
					}
				}
			}
		}
		else if(pS.getAttribute("name").equals("Insert_Arg_Key")){
		    // rebuild the ARGS line as key/value pairs, taking the keys from the "[key" entries of the comment line
		    for(int l=0; l<v.size(); l++){
		        String line = (String) v.elementAt(l);
		        if((line.indexOf(PROCESS_NAME) >= 0) && (line.startsWith("#")) ){
		    	    
		    	    Vector argKeys = new Vector();
		    	    // Splitting on "[" leaves each key in a token ending with "]".
		    	    StringTokenizer st=new StringTokenizer(line,"[");
		    	    int num=st.countTokens();
		    	    for(int i=0;i<num;i++){
		    	        String key=st.nextToken();
		    	        if(key.indexOf("]")!=-1){
		    	            int indx=key.indexOf("]");
		    	            // The cut drops the character just before "]" as well, so a token
		    	            // "PORT ]" yields the key "PORT".
		    	            key=key.substring(0,(indx-1));
		    	            argKeys.add(key);
		    	        }
		    	    }
		    	    
    	        	Vector argValues = new Vector();

		    	    String argsLine=(String)v.elementAt(l+2);
		    	    // Values are taken only from a line starting with "ARGS"; every token not
		    	    // containing "ARGS" counts as a value.
		    	    if(argsLine.startsWith("ARGS")){
		    	        st=new StringTokenizer(argsLine);
		    	        num=st.countTokens();
		    	        for(int j=0;j<num;j++){
		    	            String val=st.nextToken();
		    	            if(val.indexOf("ARGS")==-1){
		    	                argValues.add(val);
		    	            }
		    	        }
		    	    }	    	 
		    	    
		    	    boolean inserted=false;

		    	    // With no keys or no values the block is left unchanged.
		    	    if(argValues.isEmpty() || argKeys.isEmpty()){
		    	        continue;
		    	    }
		    	    String arg = (String)argValues.elementAt(0);
		    	    String key = (String)argKeys.elementAt(0);
		    	    // If the first ARGS value already equals the first key, the line is taken to
		    	    // be converted already and is left alone, which keeps reruns from inserting
		    	    // keys twice.
		    	    if(arg.trim().equals(key.trim())){
		    	        inserted=true;
    	    	        System.err.println("Already Inserted For Process"+PROCESS_NAME);
		    	    }
		    	    String insertedLine=new String("ARGS");
		    	    if(!inserted){
		    	        // Pairs keys with values by position, stopping at the shorter list; keys
		    	        // [PORT, HOST] with "ARGS 9090 h" give "ARGS PORT 9090 HOST h".
		    	        for(int s=0;s<argValues.size() && s<argKeys.size();s++){
		    	            insertedLine=insertedLine.concat(" "+(String)argKeys.elementAt(s) + " "+(String)argValues.elementAt(s));
		    	        }
	                    if(!inserted){		    	        
	                        v.remove(l+2);
	                        v.add(l+2, insertedLine);
	                    }
		    	    }
		        }   
		    }		             
		}

	    }//while
	}//while

    // Cleared before opening the writer, because FileWriter truncates sourceFile; if writing then
    // fails, the backup is the only intact copy and must survive.
    deleteBackup = false;
    fw = new FileWriter(sourceFile);
    writeFile(v);
    return true;

	}//try
    catch(Exception e){
	// On a failure before the write, a backup made by this call is deleted, and the error is
	// rethrown.
	File f = new File(destinationFile);
	if(deleteBackup && f.exists()){
	    f.delete();
	}
	e.printStackTrace();
	throw new ConfUpgradeException(e.getMessage());
    }
}//method

/**
 * Writes through the static fw. Write errors are printed and rethrown, so updateChanges fails.
 */
public void writeFile(Vector to){


    try{

	// Each element is written followed by the platform line separator, so an element starting with
	// a newline produces an extra blank line.
	Enumeration e = to.elements();
	while(e.hasMoreElements()){
	    String s = (String) e.nextElement();
	    fw.write(s+System.getProperty("line.separator"));
	    fw.flush();
	}
	fw.close();
    }
    catch(Exception e){
	e.printStackTrace();
	throw new RuntimeException(e.getMessage());
    }

}

 private String getCommentValue(PropertySet pS){

     // Takes the value of the last COMMENT property found and prefixes it with a newline and "#";
     // with none, only those two characters remain.
     String toReturn = "\n#";
     String s = "";
     Vector prS = pS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("COMMENT")) {
	     Vector v1 = p.getAllProperties();
	     for(int i=0; i<v1.size(); i++){
		 Property pr = (Property) v1.elementAt(i);
		 s = (String) pr.getAttributeList().get("value");
	     }
	 }

     }

     return toReturn+s;
 }

 private String getProcessValue(PropertySet pS){

     // Uses the value of the last PROCESS property found, after the "PROCESS " prefix.
     String toReturn = "PROCESS ";
     String s = "";
     Vector prS = pS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("PROCESS")) {
	     Vector v1 = p.getAllProperties();
	     for(int i=0; i<v1.size(); i++){
		 Property pr = (Property) v1.elementAt(i);
		 s = (String) pr.getAttributeList().get("value");
	     }
	 }

     }


     return toReturn+s;
 }

 private String getArgs(PropertySet pS){

     // Every ARGS property adds "name value "; a single PORT=9090 gives "ARGS  PORT 9090 " with
     // two spaces after ARGS.
     String toReturn = "ARGS ";
     String s = " ";
     Vector prS = pS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("ARGS")) {
	     Vector v1 = p.getAllProperties();
	     for(int i=0; i<v1.size(); i++){
		 Property pr = (Property) v1.elementAt(i);
	     s += (String) pr.getAttributeList().get("name") + " ";
	     s += (String) pr.getAttributeList().get("value") + " ";
		 
	     }
	 }

     }


     return toReturn+s;
 }

 /**
  * Builds old and new name/value tables from the COMMENT set's OldProps and NewProps, then
  * rewrites the header token by token. "[PORT 9090]" with PORT mapped to 8080 becomes "[PORT
  * 8080]": the key token is kept, the new value follows, and the skipped old value's closing "]"
  * is restored.
  */
 private String getNewCommentVariables_forModify(PropertySet mpS, String line){

	 Hashtable old_hash = new Hashtable();
     Hashtable new_hash = new Hashtable();
     
     String s = " ";
     Vector prS = mpS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("COMMENT")) {
		 Vector prS1 = p.getAllPropertySet();
		 Enumeration enum1 = prS1.elements();
		 while(enum1.hasMoreElements()){
	     	PropertySet p1 = (PropertySet) enum1.nextElement();
	     	if (p1.getAttribute("name").equals("OldProps")){
	    		Vector v1 = p1.getAllProperties();
	    		for(int i=0; i<v1.size(); i++){
	    			Property pr = (Property) v1.elementAt(i);
	    			String s1 = (String) pr.getAttributeList().get("name");
	    			String s2 = (String) pr.getAttributeList().get("value");	    		
	    			old_hash.put(s1,s2);
	      		}
	     	}
			else if (p1.getAttribute("name").equalsIgnoreCase("NewProps")){
	     		Vector v1 = p1.getAllProperties();
	     		for(int i=0; i<v1.size(); i++){
	    			Property pr = (Property) v1.elementAt(i);
	    			String s1 = (String) pr.getAttributeList().get("name");
	    			String s2 = (String) pr.getAttributeList().get("value");	    		
	    			new_hash.put(s1,s2);
	     		}
			}
		}
	 }
     }
	 StringTokenizer st=new StringTokenizer(line);
	 int num=st.countTokens();
	 String new_line="";
	 for(int i=0;i<num;i++){
	   	 String word=st.nextToken();
	   	 String word1=word;	
	   	 // A leading "[" is dropped so the token can be looked up by key name.
	   	 if(word.startsWith("[")){
	   	     word=word.substring(1);
	   	 }
		 else if(word.endsWith("]")){
	    	     word=word.substring(0,(word.length()-2));
	   	 }
	   	 
		 String val=(String)old_hash.get(word);
	   	 if(val!=null){
			String new_val = (String) new_hash.get(word);
	   	     new_line=new_line+" "+word1+" "+new_val;
	   	    if(word1.endsWith("]")){
    	     		 new_line=new_line+"]";
	   	    }	   	     
	   	    // The token after a matched key is the old value; it is consumed and skipped, and i is
	   	    // advanced to keep the count in step.
	   	    if(st.hasMoreTokens()) {
	    			String check =st.nextToken();
	    			if(check.endsWith("]")){
	    		    		new_line=new_line+"]";
	    			}   	 
	   	     	i++;
	   	    }
	   	 }
	   	 else{
	   	     new_line=new_line+" "+word1;
	     	 }
	 }

     return new_line.trim();
 }

 /**
  * Like the comment version, but driven by the ARGS set and working on plain "name value" tokens:
  * "ARGS PORT 9090" with PORT mapped to 8080 becomes "ARGS PORT 8080".
  */
 private String getNewArgVariables_forModify(PropertySet mpS, String line){

     Hashtable old_hash = new Hashtable();
     Hashtable new_hash = new Hashtable();

     	
     String s = " ";
     Vector prS = mpS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("ARGS")) {
		 Vector prS1 = p.getAllPropertySet();
		 Enumeration enum1 = prS1.elements();
		 while(enum1.hasMoreElements()){
	     	PropertySet p1 = (PropertySet) enum1.nextElement();
	         	if (p1.getAttribute("name").equals("OldProps")){
	    		Vector v1 = p1.getAllProperties();
	    		for(int i=0; i<v1.size(); i++){
	    		    Property pr = (Property) v1.elementAt(i);
	    		    String s1 = (String) pr.getAttributeList().get("name");
	    		    String s2 = (String) pr.getAttributeList().get("value");	    		
	    		    old_hash.put(s1,s2);
	      	  	}
	     	}
		else if (p1.getAttribute("name").equalsIgnoreCase("NewProps")){
	     	    Vector v1 = p1.getAllProperties();
	     	    for(int i=0; i<v1.size(); i++){
	    		Property pr = (Property) v1.elementAt(i);
	    		String s1 = (String) pr.getAttributeList().get("name");
	    		String s2 = (String) pr.getAttributeList().get("value");	    		
	    		new_hash.put(s1,s2);
	     	    }
		}
	    }
	 }
     }

     StringTokenizer st=new StringTokenizer(line);
     int num=st.countTokens();
     String new_line="";
     for(int i=0;i<num;i++){
   	 String word=st.nextToken();
   	 String val=(String)old_hash.get(word);
   	 if(val!=null){
	     String new_val = (String) new_hash.get(word);
	     // An empty old value means the key token itself is replaced by the new value, and no
	     // following token is consumed.
	     if(val.equals("")){
    		 new_line=new_line+" "+new_val;
	    }
   	 else{
    		 new_line=new_line+" "+word+" "+new_val;
    		 if(st.hasMoreTokens()) {
    		     st.nextToken();
				 i++;
    		 }
	   }
    }
    else{
	 new_line=new_line+" "+word;
     }
  }
     return new_line.trim();
 }

 /**
  * Removes each token equal to the property name together with the token after it: "ARGS PORT 9090
  * HOST h" minus PORT gives "ARGS HOST h". If the name does not occur, or nothing remains, the
  * line is returned unchanged.
  */
 private String getNewCommentVariables_forRemoveArgs(Property rpS_prop, String line){
	String new_line= "";
	String propName = (String) rpS_prop.getAttributeList().get("name");
	if(line.indexOf(propName) >= 0){						 
		 StringTokenizer st=new StringTokenizer(line);
	     int num=st.countTokens();
	     for(int i=0;i<num;i++){
	    	 String word=st.nextToken();
	    	 if(propName.equals(word)){
	    		 if(st.hasMoreTokens()){
	    			 st.nextToken();
		    	 }
				i++;	
	    	 }
	    	 else{
	    		 new_line+=" "+word; 
	    	 }	    	 
	     }
	}
	
	if(new_line.equals("")){
		return line;
	}
	
		return new_line.trim();
	}
 
 /**
  * Matches the token "[name" and drops it with the next token: "# foo [PORT 9090] [HOST h]" minus
  * PORT gives "# foo [HOST h]".
  */
 private String getNewCommentVariables_forRemoveComment(Property rpS_prop, String line){
	String new_line= "";
	String propName = (String) rpS_prop.getAttributeList().get("name");
	propName = "["+propName;
	if(line.indexOf(propName) >= 0){						 
		 StringTokenizer st=new StringTokenizer(line);
	     int num=st.countTokens();
	     for(int i=0;i<num;i++){
	    	 String word=st.nextToken();
	    	 if(propName.equals(word)){
	    		 // The matched token must be followed by another token, otherwise nextToken throws
	    		 // and updateChanges fails.
	    		 st.nextToken();
	    		 i++;
	    	 }
	    	 else{
	    		 new_line+=" "+word; 
	    	 }	    	 
	     }
	}
	
	if(new_line.equals("")){
		return line;
	}
	
		return new_line.trim();
	}
 
 /**
  * Returns " " followed by "name value " for each COMMENT property, e.g. " PORT 9090 "; the
  * surrounding spaces are part of the text AddVariable searches for and appends.
  */
 private String getNewCommentVariables(PropertySet mpS){

     String s = " ";
     Vector prS = mpS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("COMMENT")) {
	     Vector v1 = p.getAllProperties();
	     for(int i=0; i<v1.size(); i++){
		 Property pr = (Property) v1.elementAt(i);
	     s += (String) pr.getAttributeList().get("name")+" ";
	     s += (String) pr.getAttributeList().get("value")+" ";
		 
		 }
	 }

     }


     return s;
 }

 /**
  * Same format as getNewCommentVariables but from ARGS properties.
  */
 private String getNewArgVariables(PropertySet mpS){

     String s = " ";
	 Vector prS = mpS.getAllPropertySet();
     Enumeration e2 = prS.elements();

     while(e2.hasMoreElements()){

	 PropertySet p = (PropertySet) e2.nextElement();

	 if (p.getAttribute("name").equals("ARGS")) {
	     Vector v1 = p.getAllProperties();
	     for(int i=0; i<v1.size(); i++){
		 Property pr = (Property) v1.elementAt(i);
	     s += (String) pr.getAttributeList().get("name")+" ";
	     s += (String) pr.getAttributeList().get("value")+" ";
		 
		 }
	 }

     }


     return s;
 }

  /**
   * Reports whether the file last handled by updateChanges has any line containing
   * "MAX_ALERTS_PER_BATCH".
   */
  public boolean isNodeUpdated(){
  	try{
   	  // Before updateChanges has set sourceFile, building the File throws and the catch returns
   	  // false.
   	  Vector v1 = ConfChangeUtil.getLinesInVector(new File(sourceFile));

	 for (int j =0; j<v1.size(); j++){
          	String s = (String) v1.elementAt(j);
          	if ( (s.trim()).indexOf("MAX_ALERTS_PER_BATCH") >= 0 ){
          		return true;
          	}
   	}
  	}
  	catch(Exception e){
  		e.printStackTrace();
  	}
    return false;
   }
   
    public static void main (String args[]){}


}//class
