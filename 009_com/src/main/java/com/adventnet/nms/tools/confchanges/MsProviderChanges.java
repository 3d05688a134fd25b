/*
 * Applies recorded configuration changes to XML files in the conf folder under a given root
 * directory, and can undo one of them. Each change node names its target file in a "name"
 * attribute and holds PARAMETER_ADDED or PARAMETER_UPDATED children. updateChanges picks a branch
 * by that name. For provider.xml it hands off to updateProviderChanges, which collects new
 * provider entries and changed params, writes a backup copy, then merges the changes and rewrites
 * the file. For the SNMP and TL1 default files it removes or blanks specific named entries after
 * writing a backup. revertChanges removes the provider entry that carries a ManagedObject value.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class includes the implementation details regarding the updation/reversion of
 * 1. The /NMS_HOME/conf/provider.xml.
 * 2. The Default properties for SNMP - /NMS_HOME/conf/SnmpDefaultProperties.xml,
 * SnmpDefaultEventProperties.xml - for any changes in these default properties.
 * 3. The TL1 default properties - /NMS_HOME/conf/TL1DefaultProperties.xml.
 */

public class MsProviderChanges implements ConfChanges {

    /**
     * Holds no state; every method works only on its arguments and the files they name.
     */
    public MsProviderChanges () {

    }


    /**
     * Standalone driver: reads a change description from a fixed directory, walks its top-level
     * children, and passes those named for the four supported files to updateChanges with a fixed
     * root and backup directory; only the provider.xml result is printed.
     */
    public static void main(String args[])
    {
            XMLDataReader reader = null;
            XMLNode root = null;

                 File file = new File("/home/user1/ms/conf"+File.separator+"ConfChanges.xml.BE");
             reader = new XMLDataReader(file.toString(),false);
             root = reader.getRootNode();
             Vector vector = root.getChildNodes();
             MsProviderChanges msp = new MsProviderChanges();
             XMLNode xmlnod = null;
             boolean br = false;
             for(int i = 0; i < vector.size(); i++)
             {
                 xmlnod = (XMLNode)vector.elementAt(i);
                 // The null check comes before trim, so children without a name attribute are
                 // skipped rather than throwing.
                 if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("provider.xml"))
                 {
                     br = msp.updateChanges(xmlnod,"/home/user1/ms/",new File("/home/guest/"));
                     System.out.println("Returned"+br);
                 }
                 else
                 if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("SnmpDefaultProperties.xml")){
                        msp.updateChanges(xmlnod,"/home/user1/ms/",new File("/home/guest/"));
                 }
                 else
                 if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("SnmpDefaultEventProperties.xml"))
                        msp.updateChanges(xmlnod,"/home/user1/ms/",new File("/home/guest/"));
                 else
                 if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("TL1DefaultProperties.xml")){
                        msp.updateChanges(xmlnod,"/home/user1/ms/",new File("/home/guest/"));
                    }

             }
    }

	/**
	 * Returns the provider.xml result from updateProviderChanges; the SnmpDefaultProperties branch
	 * returns false whether or not an entry was removed; the event and TL1 branches return true
	 * unless the target file has no root; unknown names and a null node return false.
	 */
	public boolean updateChanges(XMLNode xmlnod, String nmsRootDir, File backUpDir)
	{
		if(xmlnod != null){
            XMLDataReader reader = null;
            // The backup directory is replaced by its conf subdirectory and created if absent
            // before any branch runs, so backups sit in the same relative place as the files they
            // copy, even when no change is made.
            backUpDir = new File(backUpDir+File.separator+"conf");
            if(!backUpDir.exists())
                backUpDir.mkdirs();
            // Only the first matching name is handled, and the comparison is trimmed and
            // case-sensitive.
            if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("provider.xml"))
                    return updateProviderChanges(xmlnod,nmsRootDir,backUpDir);

            else
            if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("SnmpDefaultProperties.xml")){
                    // A param named ObjectID under PARAMETER_ADDED triggers the change: the file
                    // is re-read and each top-level entry named ObjectID is removed. Every param
                    // element here must carry a name attribute, since its value is compared
                    // without a null check.
                    Vector plist = xmlnod.getChildNodes();
                    for(int j = 0; j < plist.size(); j++)
                    {
                        xmlnod = (XMLNode)plist.elementAt(j);
                        // Type 1 selects the same kind of node this class gives to the param
                        // elements it creates, which skips other children such as text.
                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_ADDED")){
                            Vector vplist = xmlnod.getChildNodes();
                                for(int k = 0; k < vplist.size(); k++){
                                        xmlnod = (XMLNode)vplist.elementAt(k);
                                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("param") && ((String)xmlnod.getAttribute("name")).equals("ObjectID")){
                                                String filePath = nmsRootDir+File.separator+"conf"+File.separator+"SnmpDefaultProperties.xml";
                                                reader = new XMLDataReader(filePath,false);
                                                XMLNode root = reader.getRootNode();
                                                if(root == null)
                                                    return false;
                                                Vector entry = root.getChildNodes();
                                                   for(int m = 0; m < entry.size(); m++)
                                                   {
                                                        XMLNode node = (XMLNode)entry.elementAt(m);
                                                        if(node.getAttribute("name") != null && node.getAttribute("name").equals("ObjectID")){
                                                            String backUpFile = backUpDir+File.separator+"SnmpDefaultProperties.xml";
                                                            File backupDb = new File(backUpDir, "SnmpDefaultProperties.xml");
                                                            // The backup is written from the root before
                                                            // deleteChildNode, so it still holds the entry that
                                                            // is about to be removed.
                                                            XMLDataWriter xmldatawriter = new XMLDataWriter(backUpFile, root);
                                                               root.deleteChildNode(node);
                                                            xmldatawriter = new XMLDataWriter(filePath, root);
                                                            System.out.println("Management Server Snmp Default Properties updated");
                                                        }
                                                   }
                                        }
                                }
                        }
                    }
                    // Returns false on this path even after the file was rewritten.
                    return false;
            }
            else
            if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("SnmpDefaultEventProperties.xml")){
                    // Here the trigger is a param named Version. One backup is written per
                    // trigger, then entries named Version or ObjectID are removed, with the file
                    // rewritten after each removal.
                    Vector plist = xmlnod.getChildNodes();
                    for(int j = 0; j < plist.size(); j++)
                    {
                        xmlnod = (XMLNode)plist.elementAt(j);
                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_ADDED")){
                            Vector vplist= xmlnod.getChildNodes();
                                for(int k = 0; k < vplist.size(); k++){
                                        xmlnod = (XMLNode)vplist.elementAt(k);
                                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("param") && ((String)xmlnod.getAttribute("name")).equals("Version")){
                                                String filePath = nmsRootDir+File.separator+"conf"+File.separator+"SnmpDefaultEventProperties.xml";
                                                reader = new XMLDataReader(filePath,false);
                                                XMLNode root = reader.getRootNode();
                                                if(root == null)
                                                    return false;
                                                String backUpFile = backUpDir+File.separator+"SnmpDefaultEventProperties.xml";
                                                File backupDb = new File(backUpDir, "SnmpDefaultEventProperties.xml");
                                                XMLDataWriter xmldatawriter = new XMLDataWriter(backUpFile, root);
                                                Vector entry = root.getChildNodes();
                                                   for(int m = 0; m < entry.size(); m++)
                                                   {
                                                        XMLNode node = (XMLNode)entry.elementAt(m);
                                                        if(node.getAttribute("name") != null && node.getAttribute("name").equals("Version")){
                                                               root.deleteChildNode(node);
                                                            xmldatawriter = new XMLDataWriter(filePath, root);
                                                            System.out.println("Management Server Snmp Event Default Properties updated for removing version");
                                                        }
                                                        else if(node.getAttribute("name") != null && node.getAttribute("name").equals("ObjectID")){
                                                               root.deleteChildNode(node);
                                                            xmldatawriter = new XMLDataWriter(filePath, root);
                                                            System.out.println("Management Server Snmp Event Default Properties updated for removing ObjectId");
                                                        }

                                                   }
                                        }
                                }
                        }
                    }
                    // Returns true even if no Version trigger was found and nothing was changed.
                    return true;
    }
    else
    if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("TL1DefaultProperties.xml")){
        // The TL1 branch is triggered by a CommandCode param. It keeps the CommandCode and
        // AccessId entries but empties their value attribute, for example value="5" becomes
        // value="".
        Vector plist = xmlnod.getChildNodes();
        for(int j = 0; j < plist.size(); j++)
        {
            xmlnod = (XMLNode)plist.elementAt(j);
            if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_ADDED")){
                Vector vplist= xmlnod.getChildNodes();
                    for(int k = 0; k < vplist.size(); k++){
                        xmlnod = (XMLNode)vplist.elementAt(k);
                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("param") && ((String)xmlnod.getAttribute("name")).equals("CommandCode")){
                            String filePath = nmsRootDir+File.separator+"conf"+File.separator+"TL1DefaultProperties.xml";
                            reader = new XMLDataReader(filePath,false);
                            XMLNode root = reader.getRootNode();
                            if(root == null)
                            return false;
                            String backUpFile = backUpDir+File.separator+"TL1DefaultProperties.xml";
                            File backupDb = new File(backUpDir, "TL1DefaultProperties.xml");
                            XMLDataWriter xmldatawriter = new XMLDataWriter(backUpFile, root);
                            Vector entry = root.getChildNodes();
                            for(int m = 0; m < entry.size(); m++)
                            {
                                XMLNode node = (XMLNode)entry.elementAt(m);
                                if(node.getAttribute("name") != null && node.getAttribute("name").equals("CommandCode")){
                                    // The attribute is removed and set again so the entry stays in
                                    // place with an empty value.
                                    node.removeAttribute("value");
                                    node.setAttribute("value","");
                                    xmldatawriter = new XMLDataWriter(filePath, root);
                                    System.out.println("Management Server TL1 Default Properties updated for CommandCode");
                                }
                                else if(node.getAttribute("name") != null && node.getAttribute("name").equals("AccessId")){
                                    node.removeAttribute("value");
                                    node.setAttribute("value","");
                                    xmldatawriter = new XMLDataWriter(filePath, root);
                                    System.out.println("Management Server TL1 Default Properties updated for AccessId");
                                }

                            }
                        }
                    }

                }

         }
         return true;

    }

            // Any other file name leaves all files untouched, although the backup directory has
            // already been created.
            return false;
		}
        // A null node reaches here and nothing is created.
        System.out.println("Error : Null node Received by updateChange of MsProviderChanges.java");
        return false;
    }

    /**
     * Works in two passes. The first pass scans the change node without touching files.
     * PARAMETER_ADDED providers are stored by their TYPE value in updateHash, and the type order
     * is kept in updateType. PARAMETER_UPDATED children go to storeUpdateParam. If neither pass
     * finds anything, provider.xml is never read. Otherwise the file is backed up, missing
     * providers are appended, params are replaced, and the file is rewritten.
     */
    private boolean updateProviderChanges(XMLNode xmlnod, String nmsRootDir, File backUpDir)
	{
        if(xmlnod == null){
            System.out.println("Error : Null node Received by updateProviderChange of MsProviderChanges.java");
            return false;
        }
        boolean updateReq = false;
        Hashtable updateHash = new Hashtable();
        Vector updateType = new Vector();
        XMLDataReader reader = null;
        String proType = null;
        boolean updateReqForType = false;
        Hashtable updateParamHash = new Hashtable();
        // A name other than provider.xml falls through to return false.
        if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("provider.xml")){
            String providerPath = nmsRootDir+File.separator+"conf"+File.separator+"provider.xml";
            Vector plist = xmlnod.getChildNodes();
            for(int j = 0; j < plist.size(); j++)
            {
                xmlnod = (XMLNode)plist.elementAt(j);

                if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_ADDED")){
                    Vector pplist = xmlnod.getChildNodes();
                    for(int k = 0; k < pplist.size(); k++){
                        xmlnod = (XMLNode)pplist.elementAt(k);
                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("provider")){
                            Vector list = xmlnod.getChildNodes();
                            for(int m = 0; m < list.size(); m++)
                            {
                                XMLNode node = (XMLNode)list.elementAt(m);
                                // Every element child of an added provider must carry a name
                                // attribute, since equals is called on it directly.
                                if(node.getNodeType() == 1 && node.getAttribute("name").equals("TYPE")){
                                    proType = (String)node.getAttribute("value");
                                    System.out.println("provider.xml will be UPDATED for "+proType);
                                    // If two added providers share a TYPE, the type is listed
                                    // twice, and both look-ups return the later node.
                                    updateHash.put(proType,xmlnod);
                                    updateType.addElement(proType);
                                    updateReq = true;
                                    // Only the first TYPE param of a provider is used as its key.
                                    break;
                                }
                            }


                        }

                    }
                }
                else   if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_UPDATED")){
                    if(storeUpdateParam(xmlnod, updateParamHash))
                    updateReqForType = true;
                }

            }

            if(!updateReq && !updateReqForType)
                return false;

            try {
                reader = new XMLDataReader(providerPath,false);
                XMLNode mainNode = reader.getRootNode();
                if(mainNode == null)
                    return false;
                String backUpFile = backUpDir+File.separator+"provider.xml";
                File backupDb = new File(backUpDir, "provider.xml");
                // The backup is taken from the tree as read, before any addition or param change.
                XMLDataWriter xmldatawriter = new XMLDataWriter(backUpFile, mainNode);
                if(updateReq){
                    // isAlreadyUpdated removes from updateType each type already present in the
                    // file. For example, with [A, B] requested and A already in the file, the list
                    // shrinks to [B] and only B is appended. If every type is present, nothing is
                    // added.
                    if(!isAlreadyUpdated(mainNode,updateType)){
                          for(int z = 0; z < updateType.size(); z++){
                            XMLNode upNode = (XMLNode)updateHash.get(updateType.elementAt(z));
                            mainNode.addChildNode(upNode);
                          }
                    }

                }
                 // Param updates run after the additions, on the same in-memory tree, and the file
                 // is written once afterwards.
                 if(updateReqForType)
                    updateProviderWithParams(mainNode,updateParamHash);

                xmldatawriter = new XMLDataWriter(providerPath, mainNode);
                System.out.println("provider.xml UPDATED");
                return true;
            } catch (Exception ex) {
                System.err.println(" Error in updating the Configuration Information in the file " + providerPath);
                System.err.println(ex);
                ex.printStackTrace();
                return false;
            }


        }
        return false;
    }

    /**
     * Checks whether every requested type already has a provider in the file, and removes the
     * found types from entryVec as a side effect that updateProviderChanges relies on. A null root
     * counts as updated, so nothing gets added. A root not named providerlist returns false, and
     * an empty entryVec returns true.
     */
    private boolean isAlreadyUpdated(XMLNode rootNode, Vector entryVec){
        if(rootNode == null)
            return true;
        if(rootNode.getNodeName().equals( "providerlist")){
            for(int z = 0; z < entryVec.size(); z++){
                String entry = (String)entryVec.elementAt(z);
                Vector vec1 = rootNode.getChildNodes();
                for(int i = 0; i < vec1.size(); i++)
                {
                    XMLNode proNode = (XMLNode)vec1.elementAt(i);
                    if(proNode.getNodeType() == 1 && proNode.getNodeName().trim().equals("provider")){
                        Vector vec2 = proNode.getChildNodes();
                        for(int j = 0; j < vec2.size(); j++)
                        {
                            XMLNode inNode = (XMLNode)vec2.elementAt(j);
                            // A TYPE param with a different value ends the scan of that provider,
                            // since each provider has one type.
                            if(inNode.getNodeType() == 1 && inNode.getAttribute("name").equals("TYPE")){
                                if(inNode.getAttribute("value").equals(entry)){
                                    // z is stepped back after the removal so the next type, which
                                    // has moved into this slot, is not skipped by the outer loop.
                                    entryVec.remove(z);
                                    z--;
                                }
                                else
                                    break;

                            }

                        }


                    }
                }

            }
            if(entryVec.isEmpty())
                return true;
            else
                return false;
        }
        else{
            System.out.println("Not Provider list");
            return false;
        }

    }

      /**
       * Reads one PARAMETER_UPDATED node. For the first provider child that has a TYPE param, it
       * stores all that provider's other params, as name to value, under the type in
       * updateParamHash and returns true. Later providers in the same node are ignored.
       */
      private boolean storeUpdateParam(XMLNode xmlnod, Hashtable updateParamHash){

           Vector plist = xmlnod.getChildNodes();
           String proType = null;
           // params and proType live outside the loop, so a provider without TYPE passes its
           // params on to the next provider that has one.
           Properties params = new Properties();
           for(int k = 0; k < plist.size(); k++){
               xmlnod = (XMLNode)plist.elementAt(k);
               if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("provider")){
                   Vector list = xmlnod.getChildNodes();
                   for(int m = 0; m < list.size(); m++)
                   {
                       XMLNode node = (XMLNode)list.elementAt(m);
                       if(node.getNodeType() == 1){
                            if(node.getAttribute("name").equals("TYPE")){
                                proType = (String)node.getAttribute("value");
                                System.out.println("provider.xml will be UPDATED for "+proType);
                            }
                            else
                                params.put((String)node.getAttribute("name"),(String)node.getAttribute("value"));
                       }
                   }
                   if(proType != null){
                       // A type repeated across several PARAMETER_UPDATED nodes keeps only the
                       // last set of params.
                       updateParamHash.put(proType,params);
                       return true;
                   }
               }
           }
           return false;
       }

       /**
        * For each type in the map, finds every provider element whose TYPE param matches. It
        * deletes the first existing child named after each stored key, then appends a fresh param
        * element for each key. For example, {Port=9090} on a provider with TYPE X replaces its old
        * Port param with a new one at the end. Hashtable key order is unspecified, so the order of
        * the new params is not fixed.
        */
       private void updateProviderWithParams(XMLNode rootNode, Hashtable updateParamHash){
                boolean nodeObtained = false;
                Properties provProp = new Properties();
                Enumeration types = updateParamHash.keys();
                while( types.hasMoreElements()) {
                    String proType = (String)types.nextElement();
                    Vector vec1 = rootNode.getChildNodes();
                    for(int i = 0; i < vec1.size(); i++)
                    {
                        XMLNode proNode = (XMLNode)vec1.elementAt(i);
                        if(proNode.getNodeType() == 1 && proNode.getNodeName().trim().equals("provider")){
                            Vector vec2 = proNode.getChildNodes();
                            for(int j = 0; j < vec2.size(); j++)
                            {
                                XMLNode inNode = (XMLNode)vec2.elementAt(j);
                                // Each element child of a provider must have a name attribute, and
                                // the TYPE param must have a value.
                                if(inNode.getNodeType() == 1 && inNode.getAttribute("name").equals("TYPE") && inNode.getAttribute("value").equals(proType)){
                                    provProp = (Properties)updateParamHash.get(proType);
                                    nodeObtained = true;
                                    break;
                                 }

                            }
                            // nodeObtained is set only on a matching TYPE and is reset after each
                            // provider, so only matching providers are rewritten.
                            if(nodeObtained){
                                // drop the existing params before adding the updated ones
                                Enumeration propNames = provProp.keys();
                                while( propNames.hasMoreElements())
                                {
                                    String propName = (String)propNames.nextElement();
                                     Vector childVec = proNode.getChildNodes();
                                    for(int k = 0; k < vec2.size(); k++)
                                    {
                                        XMLNode inNode = (XMLNode)childVec.elementAt(k);
                                        if(inNode.getNodeType() == 1 && inNode.getAttribute("name").equals(propName)){
                                            proNode.deleteChildNode(inNode);
                                            // Only the first child with that name is removed for
                                            // each key.
                                            break;
                                       }
                                     }
                                }
                               Enumeration newPropNames = provProp.keys();
                               while( newPropNames.hasMoreElements())
                               {
                                   String propName = (String)newPropNames.nextElement();
                                   // New entries are built as type 1 param elements with name and
                                   // value attributes, the same shape the scanning loops expect.
                                   XMLNode provChildNode = new XMLNode();
                                   provChildNode.setNodeName("param");
                                   provChildNode.setNodeType(1);
                                   provChildNode.setAttribute("name",propName);
                                   provChildNode.setAttribute("value",(String)provProp.get(propName));
                                   proNode.addChildNode(provChildNode);
                               }

                            }
                            nodeObtained = false;
                        }
                    }

                }
       }

     /**
      * Undoes the ManagedObject provider addition. It acts only when the change node is for
      * provider.xml and one of its added providers has a child whose value is ManagedObject. It
      * then deletes the first provider in provider.xml that has such a child and rewrites the
      * file, with no backup. It returns true only when that entry was found and removed.
      */
     public boolean revertChanges(XMLNode xmlnod, String nmsRootDir){
		String providerPath = nmsRootDir+File.separator+"conf"+File.separator+"provider.xml";
		XMLNode node = null;
		XMLDataReader reader = null;
		boolean found = false;


		// xmlnod must not be null; its attribute is read with no check.
		if(((String)xmlnod.getAttribute("name")) != null && ((String)xmlnod.getAttribute("name")).trim().equals("provider.xml")){
		    Vector plist = xmlnod.getChildNodes();
		    for(int j = 0; j < plist.size(); j++)
		    {
		        xmlnod = (XMLNode)plist.elementAt(j);
		        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("PARAMETER_ADDED")){
		        Vector pplist = xmlnod.getChildNodes();
		                    for(int k = 0; k < pplist.size(); k++){
		                        xmlnod = (XMLNode)pplist.elementAt(k);
		                        if(xmlnod.getNodeType() == 1 && xmlnod.getNodeName().trim().equals("provider")){
		                            Vector vec1 = xmlnod.getChildNodes();
		                        for(int l = 0; l < vec1.size(); l++)
		                        {
		                            XMLNode inNode = (XMLNode)vec1.elementAt(l);
		                            // On the change side, every element child must have a value
		                            // attribute, since it is cast and trimmed without a null
		                            // check.
		                            if(inNode.getNodeType() == 1 && ((String)inNode.getAttribute("value")).trim().equals("ManagedObject")){
		                                found = true;
		                                break;
		                            }

		                        }
		                            if(found)
		                        break;
		                        }
		                    }
		                }
		                if(found)
		            break;
		    }

		    // Without a ManagedObject provider in the change, provider.xml is not opened.
		    if(!found)
		        return false;

			File file = new File(providerPath);
			 found = false;
			// The reader is built before the existence check, so a missing file is reported only
			// after the read attempt.
			reader = new XMLDataReader(providerPath,false);
				if(!file.exists())
				{
					System.out.println(providerPath+" Not Found !!!");
					return false;
				}
				try
				{
					XMLNode xmlnode = reader.getRootNode();
						 node = null;
					Vector vec = xmlnode.getChildNodes();
					   for(int k = 0; k < vec.size(); k++){
						   node = (XMLNode)vec.elementAt(k);
						   if(node.getNodeType() == 1 && node.getNodeName().trim().equals("provider")){
							   Vector vec1 = node.getChildNodes();
						   for(int l = 0; l < vec1.size(); l++)
						   {
							   node = (XMLNode)vec1.elementAt(l);
							   // On the file side, children without a value are tolerated and
							   // skipped.
							   if(node.getAttribute("value") != null && ((String)node.getAttribute("value")).trim().equals("ManagedObject")){
								   found = true;
							        // node is reset to the enclosing provider so that the whole
							        // provider entry is deleted, not just the matching param.
							        node = (XMLNode)vec.elementAt(k);
								   break;

							   }

						   }
							   if(found)
					           break;
						   }
					   }
					if(!found)
						return false;
					// The tree is written straight back to provider.xml, so the removal is
					// permanent unless a backup from an earlier update exists.
					xmlnode.deleteChildNode(node);
					 new XMLDataWriter(providerPath, xmlnode);
					System.out.println("ManagedObject entry in provider.xml REVERT Back");
					return true;
				}
				catch(Exception e)
				{
					System.err.println("In Open" + e);
					e.printStackTrace();
		            return false;
				}
			}

            // Change nodes for any other file are not reverted and yield false.
            return false;
	}



}
