/*
 * Applies upgrade edits, described by a CONF-FILE XML node, to client configuration files under an
 * install home directory, and can restore two of them from backup copies. updateChanges picks a
 * handler from the node's name attribute. Each XML handler parses the target file into a tree,
 * writes a backup of that tree, applies the listed add, append, replace or attribute edits through
 * the private helpers, and rewrites the file only if an edit happened. The xmlReader field carries
 * the parsed document from readTheConfFile to takeBackUp and to the final writer, which reuses its
 * encoding. The DTD case edits plain text lines in several user directories without parsing.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances hold state between calls in two fields, xmlReader and changes, so results of one
 * updateChanges call can affect a later call on the same instance.
 */
public class ClientConfChanges implements ConfChanges
{
    /**
     * Set by processAllLeafNodes when an AppJavaOption property is written and never cleared in
     * this class, so after the first such write it stays true for the life of the instance.
     */
    boolean changes=false;

    /**
     *
     *The main purpose is to change the information in the configuration file.
     *Takes a backup of the current conf file in the backup directory, applies the
     *changes described by confNode and writes the updated conf file back in place.
     **/
    public boolean updateChanges(XMLNode confNode, String nmshome, File BackupDir)
    {
        XMLNode rootNode = null;
        boolean isNodeModified = false;

        // Appending the separator lets branches build paths as nmshome + "conf"; branches that add
        // another separator get a doubled one, which file paths tolerate.
        if( !nmshome.endsWith(File.separator) )
        {
            nmshome = nmshome + File.separator;
        }

        // Rejects a null node or one not named CONF-FILE before any file is read or backed up,
        // returning false.
        if (confNode == null || ! confNode.getNodeName().trim().equals("CONF-FILE") )
        {
            System.err.println("Wrong data Node received ");
            return false;
        }

        Hashtable temp = confNode.getAttributeList();
        String name = (String) confNode.getAttribute("name");

        // clientparameters.conf is matched case-sensitively on the trimmed name, while
        // NmsPanels.conf and launcher_conf.txt are matched case-insensitively on the raw attribute
        // value from the attribute table.
        if(name.trim().equals("clientparameters.conf"))
        {
            String fileName=nmshome+File.separator+"conf"+File.separator+name;
            System.out.println("Updating Configuration Information in file"+fileName);
            // Reading must come first because it replaces xmlReader, and takeBackUp and the final
            // writer both read from that field.
            if((rootNode=readTheConfFile(fileName))==null)
            {
                return false;
            }
            // Backups go to a conf subdirectory of the given backup directory, created with
            // parents if missing.
            BackupDir = new File(BackupDir.toString()+File.separator+"conf");
            if(!BackupDir.exists()) BackupDir.mkdirs();
            // The backup holds the tree exactly as just parsed, because it runs before any edit is
            // applied to rootNode.
            takeBackUp(nmshome,"clientparameters.conf", BackupDir);

            Vector childNodesVecToInsert =confNode.getChildNodes();
            XMLNode nodeToInsert;
            if(childNodesVecToInsert==null )
            {
                System.err.println(" Error in getting information to update Configuration file");
                return false;
            }
            for(int i=0; i< childNodesVecToInsert.size();i++)
            {
                nodeToInsert= (XMLNode)childNodesVecToInsert.elementAt(i);

                // Node type 1 marks element nodes; text and other nodes between the change entries
                // are skipped.
                if(nodeToInsert.getNodeType()==1)
                {
                    String nodeName=nodeToInsert.getNodeName();
                    if(nodeName!=null && nodeName.equals("PARAMETER_ADDED"))
                    {
                        String key=nodeToInsert.getAttribute("KEY")==null?null:((String)nodeToInsert.getAttribute("KEY")).trim();
                        String value=nodeToInsert.getAttribute("VALUE")==null?null:((String)nodeToInsert.getAttribute("VALUE")).trim();
                        // A missing or blank KEY or VALUE ends the whole update with false; edits
                        // already applied to the in-memory tree are then not written, although the
                        // backup already exists.
                        if(key==null||key.trim().equals("")||value==null||value.equals(""))
                        {
                            System.err.println("Error in getting Configuration Informations");
                            return false;
                        }
                        // The pair is added to every PARAMETERS element directly under the root
                        // that lacks the key. An existing value is never overwritten, so KEY=A
                        // VALUE=1 leaves A="0" as it is but adds A="1" where A is absent.
                        Vector rootChilds=rootNode.getChildNodes();
                        for(Enumeration en =rootChilds.elements();en.hasMoreElements();)
                        {
                            XMLNode childNode = (XMLNode) en.nextElement();
                            if (childNode.getNodeType() == 1)
                            {
                                String childName=childNode.getNodeName();
                                if(childName!=null && childName.equals("PARAMETERS"))
                                {
                                    Hashtable ht=childNode.getAttributeList();
                                    if(ht.containsKey(key))
                                    {
                                    }
                                    else
                                    {
                                        isNodeModified=true;
                                        childNode.setAttribute(key.trim(),value.trim());
                                    }
                                }
                            }
                        }
                    }
                    else if(nodeName!=null && nodeName.equals("PARAMETER_UPDATED"))
                    {
                        // Appends to the ARCHIVE value through updateNode; a true result marks the
                        // tree for writing.
                        if(updateNode(rootNode, nodeToInsert)==true)
                            isNodeModified=true;
                    }
                }
            }
            if(isNodeModified)
            {
                System.out.println("Configuration Updated in file"+fileName);
                // The file is rewritten by constructing the writer with the parsed encoding; no
                // further call is made on it.
                XMLDataWriter writer = new XMLDataWriter(fileName,rootNode,null,xmlReader.getEncoding());
            }
        }
        else if("NmsPanels.conf".equalsIgnoreCase((String)temp.get("name")))
        {
            String fileName=nmshome+"conf"+File.separator+"NmsPanels.conf";
            System.out.println("Updating Configuration Information in file "+fileName);
            if((rootNode=readTheConfFile(fileName))==null)
            {
                return false;
            }
            System.out.println("Configuration information read from file "+fileName);
            BackupDir =new File(BackupDir.toString()+File.separator+"conf");
            if(!BackupDir.exists()) BackupDir.mkdirs();
            takeBackUp(nmshome,"NmsPanels.conf",BackupDir);
            Vector childNodesVecToInsert =confNode.getChildNodes();
            XMLNode nodeToInsert;
            if(childNodesVecToInsert==null )
            {
                System.err.println("Error in getting Configuration Informations  to update the conffile");
                return false;
            }
            for(int i=0; i< childNodesVecToInsert.size();i++)
            {
                nodeToInsert= (XMLNode)childNodesVecToInsert.elementAt(i);
                if(nodeToInsert.getNodeType()==1)
                {
                    String nodeName=nodeToInsert.getNodeName();
                    if(nodeName!=null && nodeName.equals("PARAMETER_ADDED"))
                    {
                        String key=((String)nodeToInsert.getAttribute("KEY")).trim();
                        String value=((String)nodeToInsert.getAttribute("VALUE")).trim();
                        if(key==null||key.trim().equals("")||value==null||value.equals(""))
                        {
                            System.err.println("Error in getting Configuration Informations");
                            return false;
                        }
                        Vector rootChilds=rootNode.getChildNodes();
                        for(Enumeration en =rootChilds.elements();en.hasMoreElements();)
                        {
                            XMLNode childNode = (XMLNode) en.nextElement();
                            if (childNode.getNodeType() == 1)
                            {
                                String childName=childNode.getNodeName();
                                if(childName!=null && childName.equals("PANEL"))
                                {
                                    String panel= ((String)childNode.getAttribute("className")).trim();
                                  // Panels whose className ends with MapApplet, MibBrowser or
                                  // NmsTelnetPanel are excluded; every other PANEL without the key
                                  // gets the new attribute.
                                  if((!panel.endsWith("MapApplet"))
                                        && (!panel.endsWith("MibBrowser"))
				             && (!panel.endsWith("NmsTelnetPanel")))
                                    		{
                                        			Hashtable ht=childNode.getAttributeList();
                                        			if(ht.containsKey(key))
                                        			{
                                        			}
                                        			else
                                        			{
                                            				isNodeModified=true;
                                            				childNode.setAttribute(key.trim(),value.trim());
                                        			}
                                    		}
                                }
                            }
                        }
                    }
                    else if(nodeName!=null && nodeName.equals("PANEL_ADDED"))
                    {
                        // addPanel appends a whole PANEL element unless one with the same
                        // className already exists.
                        if(addPanel(rootNode, nodeToInsert)==true)
                            isNodeModified=true;
                    }
                }
            }
            if(isNodeModified)
            {
                System.out.println("Configuration updated in file"+fileName);
                XMLDataWriter writer = new XMLDataWriter(fileName,rootNode,null,xmlReader.getEncoding());
            }
        }
        else if("launcher_conf.txt".equalsIgnoreCase((String)temp.get("name")))
        {
            String fileName1 = nmshome + "conf" + File.separator + "launcher_conf.txt";
            String fileName=fileName1;
            System.out.println("Updating Configuration Information in file "+fileName);
            if((rootNode=readTheConfFile(fileName))==null)
            {
                return false;
            }
            System.out.println("Configuration information read from file "+fileName);
            BackupDir =new File(BackupDir.toString()+File.separator+"conf");
            if(!BackupDir.exists()) BackupDir.mkdirs();
            takeBackUp(nmshome,"launcher_conf.txt",BackupDir);
            Vector childNodesVecToInsert =confNode.getChildNodes();
            XMLNode nodeToInsert;
            if(childNodesVecToInsert==null )
            {
                System.err.println("Error in getting Configuration Informations  to update the conffile");
                return false;
            }
            for(int i=0; i< childNodesVecToInsert.size();i++)
            {
                nodeToInsert= (XMLNode)childNodesVecToInsert.elementAt(i);
                if(nodeToInsert.getNodeType()==1)
                {
                    String nodeName=nodeToInsert.getNodeName();
                    // Only UPDATE entries are handled here; their VALUE is pushed into every
                    // matching property leaf in the tree.
                    if(nodeName!=null && nodeName.equals("UPDATE"))
                    {
                        String key=((String)nodeToInsert.getAttribute("KEY")).trim();
                        String value=((String)nodeToInsert.getAttribute("VALUE")).trim();
                        if(key==null||key.trim().equals("")||value==null||value.equals(""))
                        {
                            System.err.println("Error in getting Configuration Informations");
                            return false;
                        }

                        processAllLeafNodes(rootNode, key, value);
                    }
                }
            }
            // Uses the instance field rather than a local flag, so once any earlier call set it,
            // this file is rewritten even when no leaf changed in this call.
            if(changes)
            {
                System.out.println("Configuration updated in file  " + fileName);
                // This write passes no encoding, unlike the other handlers.
                XMLDataWriter writer = new XMLDataWriter(fileName1,rootNode);
            }
        }

        // A separate if rather than an else-if, but the names compared differ, so at most one of
        // these handlers runs for a given name.
        if (name.trim().equalsIgnoreCase("Themes.conf"))
        {
            String fileName=nmshome+File.separator+"conf"+File.separator+name;
            System.out.println("Updating Configuration Information in file"+fileName);
            if((rootNode=readTheConfFile(fileName))==null)
            {
                return false;
            }
            BackupDir = new File(BackupDir.toString()+File.separator+"conf");
            if(!BackupDir.exists()) BackupDir.mkdirs();
            takeBackUp(nmshome,"Themes.conf", BackupDir);

            Vector childNodesVecToInsert =confNode.getChildNodes();
            XMLNode nodeToInsert;
            if(childNodesVecToInsert==null )
            {
                System.err.println(" Error in getting information to update Configuration file");
                return false;
            }
            for(int i=0; i< childNodesVecToInsert.size();i++)
            {
                nodeToInsert= (XMLNode)childNodesVecToInsert.elementAt(i);

                if(nodeToInsert.getNodeType()==1)
                {
                    String nodeName=nodeToInsert.getNodeName();
                    if(nodeName!=null && nodeName.equals("PARAMETER_ADDED"))
                    {
                        String key=((String)nodeToInsert.getAttribute("KEY")).trim();
                        String value=((String)nodeToInsert.getAttribute("VALUE")).trim();
                        if(key==null||key.trim().equals("")||value==null||value.equals(""))
                        {
                            System.err.println("Error in getting Configuration Informations");
                            return false;
                        }
                        Vector rootChilds=rootNode.getChildNodes();
                        for(Enumeration en =rootChilds.elements();en.hasMoreElements();)
                        {
                            XMLNode childNode = (XMLNode) en.nextElement();
                            if (childNode.getNodeType() == 1)
                            {
                                String childName=childNode.getNodeName();
                                if(childName!=null && childName.equals("START-UP-THEME"))
                                {
                                    Hashtable ht=childNode.getAttributeList();
                                    String oldValue = (String)ht.get(key);
                                    // The value is replaced only when the current one is exactly
                                    // "Woods"; an absent key yields null and no change, and any
                                    // other theme chosen is kept.
                                    if("Woods".equals(oldValue))
                                    {
                                        isNodeModified=true;
                                        childNode.setAttribute(key.trim(),value.trim());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(isNodeModified)
            {
                System.out.println("Configuration Updated in file"+fileName);
                XMLDataWriter writer = new XMLDataWriter(fileName,rootNode, null, xmlReader.getEncoding());
            }

        }


        // The DTD is handled as text: no parse and no backup, applied to both default directories
        // and to each entry under users.
        if(name.trim().equalsIgnoreCase("toolbar.dtd")) 
        {
            String fileName=nmshome+File.separator+"html"+File.separator+"defaultsToAllUsers";
            updateFile(fileName+File.separator+name);
            fileName=nmshome+File.separator+"html"+File.separator+"defaultsToNewUsers";
            updateFile(fileName+File.separator+name);	
            File file=new File( nmshome+File.separator+"users");
            // list() returns null when users is missing or is not a directory; entries that are
            // plain files give paths that updateFile skips because they are not files.
            String []list=file.list();
            if(list != null)
            {
                for ( int i =0 ;i<list.length;i++)
                {
                    updateFile(nmshome+File.separator+"users"+File.separator+list[i]+File.separator+name);
                }
            }
        }
        
        else if(name.trim().equals("framemenu.xml"))
        {
            // Reset because the flag may still be true from the Themes.conf handler in this same
            // call.
            isNodeModified = false;
            String fileName=nmshome+File.separator+"html"+File.separator+"defaultsToAllUsers"+File.separator+name;
            System.out.println("Updating Configuration Information in file"+fileName);
            if((rootNode=readTheConfFile(fileName))==null)
            {
                return false;
            }
            // The backup path mirrors the file's own location under html/defaultsToAllUsers inside
            // the backup directory.
            BackupDir = new File(BackupDir.toString()+File.separator+"html"+File.separator+"defaultsToAllUsers");
            if(!BackupDir.exists()) BackupDir.mkdirs();
            takeBackUp(nmshome,"framemenu.xml", BackupDir);

            Vector childNodesVecToInsert =confNode.getChildNodes();
            if(childNodesVecToInsert!=null )
            {
                Enumeration en = childNodesVecToInsert.elements();
                while(en.hasMoreElements())
                {
                    XMLNode childNode = (XMLNode)en.nextElement();
                    String nodeName = childNode.getNodeName();
                    // Each child entry is tested against all three action names in turn; an entry
                    // with another name is ignored.
                    if("REPLACE_MENU".equals(nodeName))
                    {
                        if(replaceNode(rootNode, childNode, "MENU"))
                        {
                            isNodeModified = true;
                        }
                    }
                    if("ADD_MENU_ITEM".equals(nodeName)) 
                    {
                        if(addXMLNode(rootNode, childNode, "MENU"))
                        {
                            isNodeModified = true;
                        }
                    }					
					
			/** Changes the About Frame in the Help menu */				            
		      if("REPLACE_MENU_ITEM_ATTR".equals(nodeName)) 
			{
				if(replaceMenuItemAttr(rootNode, childNode, nmshome))
				{
					isNodeModified = true;
				}
			}
                }
            }
            if(isNodeModified)
            {
                System.out.println("Configuration Updated in file"+fileName);
                XMLDataWriter writer = new XMLDataWriter(fileName,rootNode, null, xmlReader.getEncoding());
            }
        }


        // True is returned for names no handler recognises and when nothing changed; false only
        // comes from the early validation and read failures.
        return true;
    }


    /**
     * Finds the first PARAMETERS element directly under the root whose ARCHIVE value lacks
     * APPENDVALUE, and appends it there.
     */
    private boolean updateNode(XMLNode rootNode,XMLNode nodeToInsert)
    {
        String key=nodeToInsert.getAttribute("KEY")==null?null:((String)nodeToInsert.getAttribute("KEY")).trim();
        String value=nodeToInsert.getAttribute("APPENDVALUE")==null?null:((String)nodeToInsert.getAttribute("APPENDVALUE")).trim();
        if(key==null||key.trim().equals("")||value==null||value.equals(""))
        {
            System.err.println("Error in getting Configuration Informations");
            return false;
        }
        Vector rootChilds=rootNode.getChildNodes();
        for(Enumeration en =rootChilds.elements();en.hasMoreElements();)
        {
            XMLNode childNode = (XMLNode) en.nextElement();
            if (childNode.getNodeType() == 1)
            {
                String childName=childNode.getNodeName();
                if(childName!=null && childName.equals("PARAMETERS"))
                {
                    Hashtable ht=childNode.getAttributeList();
                    // Only the ARCHIVE key is ever appended to; any other KEY leads to false
                    // without a change.
                    if(ht.containsKey(key)&& key.equals("ARCHIVE"))
                    {
                        String oldvalue=(String)ht.get(key);
                        //
                        //append the value to the old value
                        //
                        if((oldvalue.indexOf(value)==-1))
                        {
                            String newvalue=oldvalue+value;
                            childNode.setAttribute(key,newvalue);
                            // Returns at the first change, so at most one PARAMETERS element is
                            // updated per entry; when the value is already present the loop moves
                            // on to later PARAMETERS elements.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the className from the ATTRIBUTE children of a PANEL_ADDED entry, checks the root's
     * PANEL elements for that class, and appends a new PANEL built from the attributes only if
     * none matches.
     */
    private boolean addPanel(XMLNode rootNode,XMLNode nodeToInsert)
    {
        Vector panelAttr=nodeToInsert.getChildNodes();
        String panelClassName=null;
        for(Enumeration en =panelAttr.elements();en.hasMoreElements();)
        {
            XMLNode childNode = (XMLNode) en.nextElement();

            if (childNode.getNodeType() != 1)
            {
                continue;
            }

            String childName=childNode.getNodeName();
            if(childName==null || !childName.equals("ATTRIBUTE"))
            {
                continue;
            }
            String key=((String)childNode.getAttribute("KEY")).trim();
            String value=((String)childNode.getAttribute("VALUE")).trim();
            // The first ATTRIBUTE with KEY className decides the class name; without one the entry
            // is rejected with false.
            if(key!=null && key.equals("className"))
            {
                panelClassName=value;
                break;
            }
        }

        if(panelClassName==null)
        {
            System.err.println("Error in getting Configuration Informations");
            return false;
        }
        boolean panelAdded=false;
        Vector rootChilds=rootNode.getChildNodes();

        for(Enumeration rootEn =rootChilds.elements();rootEn.hasMoreElements();)
        {
            XMLNode childNode = (XMLNode) rootEn.nextElement();

            if (childNode.getNodeType() != 1)
            {
                continue;
            }

            String childName=childNode.getNodeName();
            if(childName==null || !childName.equals("PANEL"))
            {
               continue;
            }

            String panel= ((String)childNode.getAttribute("className")).trim();

            // Exact match after trimming; a panel already present leaves the tree unchanged and
            // returns false, so reruns add no duplicates.
            if(panel.equals(panelClassName))
            {
                panelAdded=true;
                break;
            }
        }
        if(!panelAdded)
        {
            XMLNode newPanel=new XMLNode();
            newPanel.setNodeName("PANEL");
            newPanel.setNodeType(1);
            for(Enumeration attrEn =panelAttr.elements();attrEn.hasMoreElements();)
            {
                XMLNode childNode = (XMLNode) attrEn.nextElement();

                if (childNode.getNodeType() == 1)
                {
                    String childName=childNode.getNodeName();
                    if(childName!=null && childName.equals("ATTRIBUTE"))
                    {
                        String key=((String)childNode.getAttribute("KEY")).trim();
                        String value=((String)childNode.getAttribute("VALUE")).trim();
                        // Pairs with an empty key or value are left out of the new element.
                        if(key!=null && !key.equals("") &&
                        value!=null && !value.equals(""))
                        {
                            newPanel.setAttribute(key,value);
                        }
                    }
                }
            }
            // The new panel goes after all existing children of the root, so it comes last in the
            // file.
            rootNode.addChildNode(newPanel);
            return true;
        }
        return false;
    }

    /**
     *
     *Will revert back to the previous state.
     **/
    public boolean revertChanges(XMLNode node,String nmshome)
    {
        if( !nmshome.endsWith(File.separator) )
        {
            nmshome = nmshome + File.separator;
        }

        // Only clientparameters.conf and NmsPanels.conf can be restored; any other name returns
        // true without touching files.
        Hashtable temp=node.getAttributeList();
        if("clientparameters.conf".equalsIgnoreCase((String)temp.get("name")))
        {
            // Restores from conf/backup under the home directory.
            File backupFile=new File(nmshome+File.separator+"conf"+File.separator+"backup"+File.separator+"clientparameters.conf");
            if (!backupFile.exists())
            {
                System.err.println("DEBUG From "+getClass().getName()+"FileNotFoundException : BackUP File clientparameters.bak is not found in "+nmshome+"/conf directory");
                return false;
            }
            File confFile=new File(nmshome+File.separator+"conf"+File.separator+"clientparameters.conf");
            // The current file is deleted and the backup renamed onto its path, so the backup copy
            // no longer exists under its old name afterwards.
            confFile.delete();
            backupFile.renameTo(new File(nmshome+File.separator+"conf"+File.separator+"clientparameters.conf"));
        }
        else if("NmsPanels.conf".equalsIgnoreCase((String)temp.get("name")))
        {
            File backupFile=new File(nmshome+File.separator+"conf"+File.separator+"backup"+File.separator+"NmsPanels.conf");
            if (!backupFile.exists())
            {
                System.err.println("DEBUG From "+getClass().getName()+"FileNotFoundException : BackUP File NmsPanels.bak is not found in "+nmshome+"/conf directory");
                return false;
            }
            File confFile=new File(nmshome+File.separator+"conf"+File.separator+"NmsPanels.conf");
            confFile.delete();
            backupFile.renameTo(new File(nmshome+File.separator+"conf"+File.separator+"NmsPanels.conf"));

        }

        return true;
    }

    /**
     * Writes the document last parsed by readTheConfFile to backupdir/fileName; it must run after
     * that read and before any edits to capture the original content.
     */
    private void takeBackUp(String home, String fileName,File backupdir)
    {

        try
        {
            File backUp =new File(backupdir,fileName);
            System.out.println("DEBUG From "+getClass().getName()+" Taking BackUP for "+fileName);
            String newPath=backUp.getAbsolutePath();
            // The tree comes from xmlReader rather than a parameter, so the backup always reflects
            // the last file read.
            XMLDataWriter writer = new XMLDataWriter(newPath, xmlReader.getRootNode(),null, xmlReader.getEncoding());
        }
        catch(Exception ex)
        {
            // Failure is only reported; the caller goes on to edit and rewrite the file with no
            // backup taken.
            System.err.println("DEBUG From "+getClass().getName()+"FATAL ERROR: Unable to take BackUP");
            ex.printStackTrace();
        }
    }

    /**
     * Moves the child entries of an ADD_MENU_ITEM node into the menu whose name attribute equals
     * menuName, either appended or inserted starting at startingIndex.
     */
    private boolean addXMLNode(XMLNode rootNode, XMLNode confFileNode, String nodeName)
    {
        if(rootNode != null && confFileNode != null && nodeName != null)
        {
            String menuName = (String)confFileNode.getAttribute("menuName");
            String startingIndex = (String)confFileNode.getAttribute("startingIndex");
            int index = -1;
            try
            {
                // A missing or non-numeric startingIndex leaves index at -1, which means append at
                // the end.
                index = Integer.parseInt(startingIndex);
            }
            catch(Exception er) {}
            if(menuName != null && !menuName.trim().equals(""))
            {
                XMLNode menuNode = getChildNode(rootNode, menuName, nodeName);
                if(menuNode != null)
                {
                    int childCount = menuNode.getChildCount();
                    // An index past the last child falls back to appending: a menu with 5 children
                    // and startingIndex 7 appends, while startingIndex 3 with two items puts them
                    // at positions 3 and 4.
                    if(childCount <= index)
                        index = -1;
                    Vector childNodes = confFileNode.getChildNodes();
                    if(childNodes != null)
                    {
                        XMLNode child = (XMLNode) childNodes.elementAt(0);
                        String text = (String)child.getAttribute("name");

                        // Only the first new item's name is checked, so if it is already in the
                        // menu the whole batch is skipped and false returned.
                        if( isUpdated(menuNode,text) ) //Check whether the first item is already in the menu
                        {
                            return false;
                        }

                        XMLNode temp;
                        // Items are removed from the change entry's own child list as they are
                        // moved, leaving that list empty afterwards.
                        while(childNodes.size() > 0)
                        {
                            temp = (XMLNode) childNodes.remove(0);
                            if(temp != null)
                            {
                                if(index == -1)
                                {
                                    menuNode.addChildNode(temp);
                                }
                                else
                                {
                                    // Incrementing the index after each insert keeps the new items
                                    // in their original order.
                                    menuNode.insertChildNode(temp, index++);
                                }

                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Using this method we check whether a child with the given name attribute already exists under parent,
     * i.e. whether the configuration file has already been updated
     */
    private boolean isUpdated(XMLNode parent,String menuText)
    {
        // Only direct children are compared, by their name attribute; children without one never
        // match.
        Vector children = parent.getChildNodes();
        Enumeration en = children.elements();
        while( en.hasMoreElements() )
        {
            XMLNode child = (XMLNode)en.nextElement();
            String text = (String)child.getAttribute("name");
            if( text != null && text.equals(menuText))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Using this method we can replace the node named by the <b>menuName</b> attribute of confFileNode
     * in the <I><b>rootNode</b></I> with the first element child of confFileNode
     * @param rootNode the XMLNode which is the root node in which the particular node has to be replaced.
     * @param confFileNode the XMLNode whose first element child replaces the node in <I><b>rootnode</b></I>.
     * @param nodeName the node name of the node to be replaced.
     * @return true the node is replaced
     *         false the node is not replaced.
     */
    private boolean replaceNode(XMLNode rootNode, XMLNode confFileNode, String nodeName)
    {
        if(rootNode != null && confFileNode != null && nodeName != null)
        {
            String menuName = (String)confFileNode.getAttribute("menuName");
            if(menuName != null && !menuName.trim().equals(""))
            {
                XMLNode menuNode = getChildNode(rootNode, menuName, nodeName);
                if(menuNode != null)
                {
                    XMLNode nodeTobeInserted = getFirstChildNode(confFileNode);
                    if(nodeTobeInserted != null)
                    {
                        XMLNode parentNode = menuNode.getParentNode();
                        if(parentNode != null)
                        {
                            // The position is taken before removal, so inserting the replacement
                            // at the same index puts it exactly where the old menu was among its
                            // siblings.
                            int index = parentNode.getChildNodes().indexOf(menuNode);
                            menuNode.removeFromParent();
                            parentNode.insertChildNode(nodeTobeInserted, index);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** 
	 * Changes the attribute of a menu item, used to change the About Frame in Help menu
	 */

   private boolean replaceMenuItemAttr(XMLNode rootnode, XMLNode childNode, String nmshome)
   {
	XMLNode menuNode;
	XMLNode menuItemNode;
	XMLNode child;
	Vector childs;
	Enumeration enumerate;
	String str;	
		
       if(rootnode != null && childNode != null )
       {
		// All settings come from the REPLACE_MENU_ITEM_ATTR entry: menu name, item name, the child
		// element name to look in, and the property name and new value.
		String menuName = (String)childNode.getAttribute("name");
		String clientTypeStr = (String)childNode.getAttribute("client_type");
		String itemNameStr = (String)childNode.getAttribute("item_name");
		String propNameStr = (String)childNode.getAttribute("prop_name");
		String propValueStr = (String)childNode.getAttribute("prop_value");		
	       
		// Only the Help menu is handled; any other menu name returns false.
		if(menuName.equals("Help"))	   
		    {
				
		    	menuNode = getChildNode(rootnode, menuName, "MENU");
		    	// If the Help menu is not found, getChildNode gets a null root and returns null,
		    	// so the method returns false here.
		    	menuItemNode = getChildNode(menuNode, itemNameStr, "MENU-ITEM");
			if(menuItemNode == null)
			{
				return false;
			}
				
			childs = menuItemNode.getChildNodes();
			enumerate = childs.elements(); 

			while(enumerate.hasMoreElements()) 
			 	{
					child =(XMLNode)enumerate.nextElement();
					str=child.getNodeName();
					// Only children whose element name equals the client_type attribute are
					// considered; the first one that qualifies is changed and the method returns.
					if( str.equals(clientTypeStr) )
						{
							Hashtable attrHt = child.getAttributeList();
							String value = (String)attrHt.get(propNameStr); 
	
							String imageDir = nmshome + File.separator + "images";

							// only replace the About frame while the original about image is still in place,
							// detected by its file size
							File aboutImg = new File( imageDir + File.separator + "about.png");
							// File.length() gives 0 for a missing file, so a missing image never
							// matches and nothing changes.
							long aboutImgSize = aboutImg.length();
			   				long orgSize =  Integer.parseInt("65181");

							// The property is replaced only while it still names the default
							// AboutFrame class and the image is exactly 65181 bytes.
							if(value != null && value.equals("com.adventnet.nms.help.AboutFrame") && aboutImgSize == orgSize )
							{
								child.setAttribute(propNameStr, propValueStr);
								return true;
							}
						}
			     	}

		    }
		
        }
        
	    return false;
    }


    /**
     * Returns the first element-type child (type 1), skipping text nodes; null when the node is
     * null or has no element child.
     */
    private XMLNode getFirstChildNode(XMLNode rootNode)
    {
        XMLNode firstNode= null;
        if(rootNode != null)
        {
            Vector childNodes = rootNode.getChildNodes();
            if(childNodes != null)
            {
                for(int i = 0 ; i < childNodes.size(); i++)
                {
                    XMLNode temp = (XMLNode)childNodes.elementAt(i);
                    if(temp != null)
                    {
                        if(temp.getNodeType() == 1)
                        {
                            firstNode = temp;
                            return firstNode;
                        }
                    }
                }
            }
        }
        return firstNode;
    }



    /** gets the Menu which has the specified name and nodeName*/
    private XMLNode getChildNode(XMLNode rootNode, String nameAttribute, String nodeName)
    {
        if(rootNode == null || nameAttribute == null || nodeName == null)
        {
            return null;
        }
        Vector childNodes = rootNode.getChildNodes();
        // Depth-first, pre-order search: a node is checked before its descendants, so the first
        // match in document order is returned.
        for(int i = 0;i < childNodes.size(); i++)
        {
            Object node = childNodes.elementAt(i);
            if(node instanceof XMLNode)
            {
                XMLNode temp = (XMLNode) node;
                if(nodeName.equals(temp.getNodeName()))
                {
                    if( nameAttribute.equals(temp.getAttribute("name")) )
                    {
                        return temp;
                    }
                }
                // The search also descends into nodes whose name matched but whose name attribute
                // did not.
                if( !temp.isLeaf() )
                {
                    XMLNode tempNode = getChildNode(temp, nameAttribute, nodeName);
                    if(tempNode != null)
                    {
                        return tempNode;
                    }
                }
            }
        }
        return null;
    }



    /**
     * Replaced on each successful read; takeBackUp and the writers in updateChanges take the root
     * node and encoding from it.
     */
    XMLDataReader xmlReader = null;

    /**
     * Returns the root of the parsed file, or null when the file is missing or fails to parse.
     */
    private XMLNode readTheConfFile(String fileName)
    {
        File file=new File(fileName);
        if( !file.exists() )
        {
            System.err.println("DEBUG From "+getClass().getName()+"Unable to find the file :"+fileName+" !!! ");
             // On a missing file xmlReader keeps the previous document; this is harmless only
             // because callers return at once on null.
             return null;
        }
        try
        {
            // A parse exception leaves the field unchanged and is reported only on stderr.
            xmlReader = new XMLDataReader(fileName, false, true,true);
        }
        catch(Exception e)
        {
            System.err.println("DEBUG From "+getClass().getName()+"Unable to read the file :"+fileName+" !!! ");
            return null;
        }
        return xmlReader.getRootNode();
    }

    /**
     * Sets the value of every leaf "property" node named AppJavaOption below root.
     **/
    private void processAllLeafNodes(XMLNode root, String key, String value)
    {
        Vector v = root.getChildNodes();
        boolean modified=false;
        XMLNode childNode;
        if(v==null || v.size()==0)
            return;

        for(Enumeration en =v.elements();en.hasMoreElements();)
        {
            childNode = (XMLNode) en.nextElement();
            if (childNode.getNodeType() == 1)
            {
                // Only leaf elements are tested; elements with children are searched recursively,
                // so matches at any depth are found.
                if( childNode.isLeaf() )
                {
                        String childName=childNode.getNodeName();
                        if(childName!=null && childName.equals("property"))
                        {
                            String panel= ((String)childNode.getAttribute("name")).trim();
                            // Every leaf property named AppJavaOption gets the new value, not only
                            // the first one found.
                            if(panel.equals("AppJavaOption"))
                            {
                                childNode.setAttribute("value",value);
                                changes=true;
                            }
                        }
                }
                else
                {
                    processAllLeafNodes(childNode, key, value);
                }
            }
        }
            return;
    }

    /*
     *
     *
     *Using this method lines declaring TOOLBAR-BUTTON as "EMPTY" are removed,
     *and a TOOLBAR-BUTTON declaration with OPERATION is added if none exists
     *
     */
    private void updateFile(String fileName)
    {
        String line;
        File file=new File(fileName);
        // Missing paths and directories are skipped without output.
        if(!file.isFile())
        {
            return;
        }
	    boolean includeOperation =true;
        boolean isModified = false ;
        Vector lines=new Vector();
        try
        {
            FileReader reader=new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            line=br.readLine();
            while ( line!= null)
            {	
                // A line holding both EMPTY and TOOLBAR-BUTTON is dropped, as in "<!ELEMENT
                // TOOLBAR-BUTTON EMPTY>", and marks the file for rewriting.
                if (line.indexOf("EMPTY")!=-1&&line.indexOf("TOOLBAR-BUTTON")!=-1)
                {
		            isModified = true ;
                }
                else
                {
                    // A kept line already declaring TOOLBAR-BUTTON with OPERATION stops the new
                    // declaration from being added later.
                    if((line.indexOf("TOOLBAR-BUTTON")!=-1) && (line.indexOf("OPERATION")!=-1))
                        includeOperation  = false;
                    lines.addElement(line) ;
                }
                line=br.readLine();
            }
            reader.close();
        }
        catch ( Exception err)
        {
        }
        // The file is rewritten only if some line was dropped; a second run finds no EMPTY line
        // and leaves the file as it is.
        if (isModified)
        {
            if(includeOperation)
	        {
            lines.addElement("<!ELEMENT TOOLBAR-BUTTON ( OPERATION? ) > ");
		    }
        	try
            {
                // The file is truncated and rewritten from the kept lines, with the declaration
                // appended at the end when needed.
                FileWriter writer=new FileWriter(file);
                BufferedWriter bw=new BufferedWriter(writer);
                PrintWriter pw=new PrintWriter(bw);
                String la;
                int vecSize=lines.size();
                for(int i=0;i<vecSize;i++)
                {
                    la=(String)lines.elementAt(i);
                    bw.write(la);
                    bw.newLine();
                }
                System.out.println("DEBUG From "+getClass().getName()+"   " + fileName + " has been updated.");
                pw.flush();
                pw.close();
                bw.close();
            }
            catch (Exception error)
            {
            }

        }
    }


}
