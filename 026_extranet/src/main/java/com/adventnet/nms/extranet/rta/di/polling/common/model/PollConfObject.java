/*
 * Holds one polling configuration and converts it to and from an XMLNode tree. The configuration
 * has a name, a status and an update flag, common properties, a list of Compare match rules, a
 * list of user class names, and a list of Properties with one entry per item to poll. The XMLNode
 * constructor reads MATCH_CRITERIA and DATA_COLLECTION children, and createXmlElement writes the
 * same shape back through addMatchNode and addDataCollNode. Match criteria also travel as one
 * Properties bundle under the keys "Class" and "Compare", which shares the underlying vectors.
 * clone copies the lists, equals compares the settings field by field, and validate gathers every
 * missing field into one exception.
 */
package com.adventnet.nms.extranet.rta.di.polling.common.model;

import com.adventnet.nms.rta.fw.common.RTAData;
import com.adventnet.nms.rta.fw.common.RTAModuleException;
import com.adventnet.nms.util.XMLNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PollConfObject implements Serializable,Cloneable,RTAData
{
    /**
     * Compare rules; null means none are set, and clone casts every element to Compare.
     */
    private  Vector compareObjects = null;
    private Vector userClassNames = null ;
    /**
     * Properties, one per item to poll; validate expects each to carry name, oid and type.
     */
    private Vector collectionVec = null;
    /**
     * Written out as the attributes of DATA_COLLECTION and replaced as a whole by
     * setCommonProperties.
     */
    private Properties commProps = new Properties();
    /**
     * Kept as the strings "true"/"false"; equals calls equals on this and on status, so neither is
     * expected to be null.
     */
    private String updateMO = "false";       //No I18N
    private String status = "true";          //No I18N
    /**
     * Stays in effect whenever setName gets null or an empty string.
     */
    private String name = "Polling_Object";  //No I18N

	/**
	 * This constructor is used to create a blank PollConfiguration Object
	 */
	public PollConfObject()
	{
		// Only this constructor sets the default period; the XMLNode constructor starts from the
		// field's empty Properties and takes whatever DATA_COLLECTION supplies.
		commProps.setProperty("pollingPeriod","300");
	}

    /**
     * super.clone gives a shallow copy that shares every vector, so each collection is then
     * replaced with a copy. Compare rules are cloned one by one, Properties entries are cloned,
     * and the class name list is cloned on its own. The null return on CloneNotSupportedException
     * cannot happen here, because the class implements Cloneable.
     */
    public Object clone()
    {
        try
        {
            PollConfObject obj = (PollConfObject)super.clone();
            Vector copyOfCompare = new Vector();
            if(compareObjects != null)
            {
            Enumeration elems = compareObjects.elements();
            while(elems.hasMoreElements())
            {
             copyOfCompare.addElement(((Compare)elems.nextElement()).clone());
             }
             obj.compareObjects =copyOfCompare;
             }
            else obj.compareObjects = null;
             if(userClassNames != null)
             obj.userClassNames = (Vector)userClassNames.clone();
            else obj.userClassNames = null;
            Vector copyOfCollectionVec =new Vector();
            if(collectionVec != null)
            {
            // Properties.clone copies the key/value table, so edits to a cloned entry's keys don't
            // reach this object's entries.
            Enumeration elems = collectionVec.elements();
            while(elems.hasMoreElements())
             copyOfCollectionVec.addElement(((Properties)elems.nextElement()).clone());
             obj.collectionVec = copyOfCollectionVec;
             }
             else obj.collectionVec = null;
             // Cloned so that changing the copy's common properties leaves this object's table
             // unchanged.
             if(commProps != null)
              obj.commProps = (Properties)commProps.clone();
             else obj.commProps = null;
             return obj;
         }
        catch (CloneNotSupportedException ce)
        {
           ce.printStackTrace();
        }
        return null;
    }

    /**
     * Always adds MATCH_CRITERIA first and DATA_COLLECTION second; the XMLNode constructor matches
     * children by name, so it does not depend on this order.
     */
    public XMLNode createXmlElement()
    {
        XMLNode outer = new XMLNode();

        outer.setNodeType(1);
        outer.setNodeName("POLLING_OBJECT");  //No I18N

        outer.setAttribute("name", this.name);
        outer.setAttribute("status", this.status);
        outer.setAttribute("updateMO", this.updateMO);

        XMLNode child = addMatchNode();
        XMLNode child2 = addDataCollNode();

        outer.addChildNode(child);
        outer.addChildNode(child2);

        return outer;
    }

    /**
     * Reads the rules through getMCProperties, so it sees the live vectors. MO_PROPERTIES is
     * always written, even when there are no rules, while USER_CLASS appears only for a non-empty
     * class list. For example, one STRING_TYPE rule and no classes yields MATCH_CRITERIA holding
     * MO_PROPERTIES with one STRING_TYPE child and no USER_CLASS.
     */
    public  XMLNode addMatchNode()   {

        XMLNode matchCriteria = new XMLNode();

        matchCriteria.setNodeType(1);
        matchCriteria.setNodeName("MATCH_CRITERIA"); //No I18N

        Properties prop = getMCProperties();

        Vector cls = (Vector) prop.get("Class"); //No I18N
        Vector cmp = (Vector) prop.get("Compare");

        XMLNode compare = new XMLNode();

        compare.setNodeType(1);
        compare.setNodeName("MO_PROPERTIES"); //No I18N
        if(cmp != null)
        {
          for(int i=0; i < cmp.size(); i++) {

            Compare cp  =  (Compare) cmp.get(i);
            String type = cp.getType();
            String property = cp.getProperty();
            String value = cp.getValue();
            String condition = cp.getCondition();

            XMLNode mo = new XMLNode();

            mo.setNodeType(1);

            // For any other type no node name is set here, and setCompareVec skips children not
            // named STRING_TYPE or NUMERIC_TYPE, so such a rule is not read back.
            if(type.equals("STRING_TYPE"))         //No I18N
                 mo.setNodeName("STRING_TYPE");    //No I18N
            else if(type.equals("NUMERIC_TYPE"))    //No I18N
                  mo.setNodeName("NUMERIC_TYPE");  //No I18N

            mo.setAttribute("property",property);  //No I18N
            mo.setAttribute("value",value);       //No I18N
            mo.setAttribute("condition", condition); //No I18N

            compare.addChildNode(mo);
          }
        }
        matchCriteria.addChildNode(compare);

        XMLNode possible = null;

        if(cls != null && cls.size() > 0) {

           possible =  new XMLNode();

           possible.setNodeType(1);
           possible.setNodeName("USER_CLASS");  //No I18N

           for(int i=0; i<cls.size();i++ ) {

            XMLNode cptr = new XMLNode();

            cptr.setNodeType(1);
            cptr.setNodeName("CLASS_NAME");     //No I18N
            cptr.setAttribute("class", (String) cls.get(i));  //No I18N

            possible.addChildNode(cptr);

          }
        }
        if(possible != null) matchCriteria.addChildNode(possible);
        return matchCriteria;
    }

   public void setUpdateMO(String update) {
          this.updateMO = update;
   }

   public String getUpdateMO() {
      return this.updateMO;
   }

   public void setStatus(String status) {
        this.status = status;
   }

   public String getStatus() {
      return this.status;
   }

   /**
    * Common properties become the attributes of DATA_COLLECTION, and each collection entry becomes
    * one DATA_TO_POLL child in list order.
    */
   public  XMLNode addDataCollNode() {

    XMLNode dcnode = new XMLNode();

    dcnode.setNodeType(1);
    dcnode.setNodeName("DATA_COLLECTION"); //No I18N

    Properties commonProp = this.getCommonProperties();

    dcnode.setAttributeList(commonProp);
    Vector v = collectionVec;

    if(v != null) {

      for(int i=0; i< v.size(); i++) {

        XMLNode dpnode = new XMLNode();

        dpnode.setNodeType(1);
        dpnode.setNodeName("DATA_TO_POLL");     //No I18N

        Properties prop = (Properties) v.get(i);
        // Each entry's pairs are copied into a new Properties, so the node gets its own table
        // instead of the one held in collectionVec.
        Properties nprop = new Properties();
        nprop.putAll(prop);

        dpnode.setAttributeList(nprop);
        dcnode.addChildNode(dpnode);
      }
    }
    return dcnode;
   }

    /**
     * When the name attribute is absent nothing is read, and the object keeps its field defaults,
     * including an empty common-properties table with no pollingPeriod. A missing status defaults
     * to "true". If a child name appears more than once, the later child replaces what the earlier
     * one set.
     */
    public PollConfObject(XMLNode po_node) {

      Vector rchild =  po_node.getChildNodes();
      String Name = (String) po_node.getAttribute("name");   //No I18N
      String status = (String) po_node.getAttribute("status"); // No I18N

      if(Name != null) {

         setName(Name);
         if(status == null)
            setStatus("true");
         else setStatus(status);

         for(int i=0; i < rchild.size(); i++) {

             XMLNode node = (XMLNode) rchild.get(i);
             // Within MATCH_CRITERIA only MO_PROPERTIES and USER_CLASS are read; any other child
             // is ignored.
             if (node.getNodeName().equals("MATCH_CRITERIA")) { //No I18N

                 Vector matchChild = node.getChildNodes();
                for(int j=0; j < matchChild.size(); j++) {
                   XMLNode mt = (XMLNode) matchChild.get(j);
                   if(mt.getNodeName().equals("MO_PROPERTIES")) { //No I18N
                     this.compareObjects = setCompareVec(mt);
                    }
                   else if(mt.getNodeName().equals("USER_CLASS")) { //No I18N
                    this.userClassNames = setUserClassVec(mt);
                    }
                 }
             }
             else if(node.getNodeName().equals("DATA_COLLECTION")) {  //No I18N

                 // Every attribute of DATA_COLLECTION becomes a common property, so the table
                 // holds exactly what the XML carried.
                 Properties commonProp = new Properties();
                 Vector attributeKeys = node.getAttrKeysVector();

                 for(int k=0; k<attributeKeys.size();k++) {
                 String key = (String)attributeKeys.get(k);
                 String value = (String) node.getAttribute(key);
                 commonProp.put(key, value);
                 }
                 setCommonProperties(commonProp);

                 Vector collVec = node.getChildNodes();
                 Vector dtpVec = new Vector();
                 for(int l=0; l<collVec.size(); l++) {
                      XMLNode dtpnode = (XMLNode) collVec.get(l);
                      if(dtpnode.getNodeName().equals("DATA_TO_POLL")) {  //No I18N
                             Properties dtpProp = new Properties();
                             Vector propKeys = dtpnode.getAttrKeysVector();
                             // A DATA_TO_POLL child with no attributes is dropped rather than
                             // added as an empty entry.
                             if(propKeys.size()>0){
                                 for(int m=0;m<propKeys.size();m++) {
                                     String propKey = (String) propKeys.get(m);

                                     String propValue = (String) dtpnode.getAttribute(propKey);
                                     dtpProp.put(propKey,propValue);
                                 }
                            dtpVec.add(dtpProp);
                            }
                       }
                  }
                  setCollectionVec(dtpVec);
             }
         }
      }
  }

  /**
   * Returns a new list and leaves the fields alone. It builds one Compare per STRING_TYPE or
   * NUMERIC_TYPE child and passes its arguments as property, condition, value and then the node
   * name as type. A missing attribute is passed on as null.
   */
  public Vector setCompareVec(XMLNode node) {

   Vector cmo = new Vector();
   Vector comWtProps = node.getChildNodes();
   String numType = "NUMERIC_TYPE";    //No I18N
   for(int i=0; i < comWtProps.size(); i++) {

     XMLNode comp = (XMLNode) comWtProps.get(i);

     if(comp.getNodeName().equals("STRING_TYPE") || comp.getNodeName().equals(numType)) {   //No I18N

       String stype = comp.getNodeName();
       String property = (String) comp.getAttribute("property");  //No I18N
       String cond = (String) comp.getAttribute("condition");  //No I18N
       String value = (String) comp.getAttribute("value");     //No I18N

       Compare cm = new Compare(property, cond, value, stype);
       cmo.add(cm);
       }
      }
    return cmo;
   }

  /**
   * Returns the "class" attribute of each CLASS_NAME child in order; a child without the attribute
   * adds null.
   */
  public Vector setUserClassVec(XMLNode node) {

      Vector ucn = new Vector();
      Vector uchild = node.getChildNodes();

      for(int i=0; i < uchild.size(); i++) {
        XMLNode uClass =  (XMLNode) uchild.get(i);

        if(uClass.getNodeName().equals("CLASS_NAME")) { //No I18N
          String className = (String)uClass.getAttribute("class"); //No I18N
          ucn.add(className);
        }
      }
      return ucn;
   }


    /**
     * Null or "" is ignored and the current name is kept; setKey goes through here as well.
     */
    public void setName(String n)
    {
        if(n != null && !n.equals(""))
            name=n;
    }

    public String getName()
    {
        return name;
    }


    /*
     *This method sets the CommonProperties of the Polling Object
     */
    public void setCommonProperties(Properties commonProps)
    {
        // A null argument is ignored. Otherwise the caller's own table is stored, so the caller's
        // later edits show up in this object.
        if(commonProps == null)
            return;
        commProps=commonProps;
    }
    /*
     *This method gets the Common Properties of the Polling Object
     */
    public Properties getCommonProperties()
    {
        return commProps;
    }
    /*
     *This method sets the vector of Collection data for the Polling Object
     */
    public void setCollectionVec(Vector collection)
    {
        // A null argument is ignored, and the caller's vector is kept by reference.
        if(collection == null)
            return;
        collectionVec=collection;
    }
    /*
     *This method gets the vector containing the Collectiondata for the Polling Object
     */
    public Vector getCollectionVec()
    {
        return collectionVec;
    }
    /*
     *This method sets the Match Criteria' Properties of the Polling Object
     */
    public void setMCProperties(Properties prop)
    {
        // A null argument keeps both lists. A bundle lacking a key sets that list to null, because
        // Properties.get returns null for an absent key.
        if(prop == null)
            return;
        else
        {
           userClassNames = (Vector)prop.get("Class");
           compareObjects = (Vector)prop.get("Compare");
        }
    }
    /*
     *This method returns the Match Criteria' Properties of the Polling Object
     */
    public Properties getMCProperties()
    {
        // Returns a new Properties on each call, but its values are this object's own vectors, so
        // editing them changes this object. A null list is left out, not stored under its key.
        Properties props = new Properties();
        if(userClassNames != null)
            props.put("Class",userClassNames);
        if(compareObjects != null)
            props.put("Compare",compareObjects);
        return props;
    }

    public String toString()
    {
        return name;
    }

    public String getKey()
    {
        return getName();
    }

    public void setKey(String aKey)
    {
        setName(aKey);
    }

    /**
     * Compares status, updateMO, common properties, collection entries, class names and compare
     * rules, in that order, and stops at the first difference. The name is not compared, so two
     * objects that differ only in name are equal.
     */
    public boolean equals(Object o){

        if(!(o instanceof PollConfObject)){
            return false;
        }
        PollConfObject fprof = (PollConfObject)o;

        if(!(getStatus().equals(fprof.getStatus()))){
            return false;
        }
        if(!(getUpdateMO().equals(fprof.getUpdateMO()))){
            return false;
        }
        if(!compareProperties(fprof.getCommonProperties(),getCommonProperties())){//No I18N
            return false;
        }
        if(!compareVecProp(fprof.getCollectionVec(),getCollectionVec())){
            return false;
        }
        Properties matchnewProp = fprof.getMCProperties();
        Vector object1 = (Vector)matchnewProp.get("Class"); //No I18N
        matchnewProp = getMCProperties();
        Vector object2 = (Vector)matchnewProp.get("Class"); //No I18N
        if(!compareVecProp(object1,object2)){
            return false;
        }
        object1 = (Vector)fprof.getMCProperties().get("Compare");
        object2 = (Vector)getMCProperties().get("Compare");
        if(!compareVecProp(object1,object2)){
            return false;
        }
        return true;
    }

    /**
     * Lists must both be null, or have the same size and equal elements position by position. The
     * element type is taken from the first list: Properties go to compareProperties, Compare to
     * its equals, and String to equals. For example, ["A","B"] against ["B","A"] returns false.
     */
    private boolean compareVecProp(Vector newProp,Vector oldProp){
        if(newProp ==null && oldProp ==null){
            return true;
        }
        if((newProp==null && oldProp!=null) || (newProp!=null && oldProp==null)){
            return false;
        }
        if(newProp.size() != oldProp.size()){
            return false;
        }
        Enumeration newP = newProp.elements();
        Enumeration oldP = oldProp.elements();
        while(newP.hasMoreElements()){
            Object ob = newP.nextElement();
            if(ob instanceof Properties){
                if(!compareProperties((Properties)ob,(Properties)oldP.nextElement())){
                    return false;
                }
            }
            if(ob instanceof Compare){
                if(!((Compare)ob).equals((Compare)oldP.nextElement())){
                    return false;
                }
            }
            if(ob instanceof String){
                if(!ob.equals(oldP.nextElement())){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Once the sizes match, every key of the first table must map to an equal value in the second;
     * with equal sizes this amounts to the same key set. For example, {pollingPeriod=300} against
     * {pollingPeriod=600} returns false.
     */
    private boolean compareProperties(Properties newProp,Properties oldProp){
        if(newProp ==null && oldProp ==null){
            return true;
        }
        if((newProp==null && oldProp!=null) || (newProp!=null && oldProp==null)){
            return false;
        }
        if(newProp.size() != oldProp.size()){
            return false;
        }
        Enumeration keys = newProp.keys();
        String key ="";
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();
            if(!(newProp.get(key).equals(oldProp.get(key)))){
                return false;
            }
        }
        return true;
    }

    /**
     * Runs every check before throwing, so one RTAModuleException reports all problems at once.
     * The method declares no throws clause, so RTAModuleException must be unchecked.
     */
    public void validate(){
        Vector vecData = getCollectionVec();
        boolean thrw = false;
		String trapOID ="";
        RTAModuleException exObj = new RTAModuleException("PollConfiguration","Polling Configuration contains incomplete/empty fields. Enter proper values."); //No I18N
        Properties commProps = getCommonProperties();
        if(commProps==null || commProps.get("pollingPeriod")==null){        //No I18N
            thrw = true;
            exObj.addDetails("Polling period should not be empty"); //No I18N
        }
        // An empty list counts as missing, the same as null.
        if(vecData==null || (vecData!=null && vecData.size()==0)){
            thrw = true;
            exObj.addDetails("Polling object [{0}] must contain atleast one Data Identifier property",new String[] {getName()}); //No I18N
        }
        Vector compareVec = (Vector)getMCProperties().get("Compare"); //No I18N
        if(compareVec==null || (compareVec!=null && compareVec.size()==0)){
            thrw = true;
            exObj.addDetails("Polling object [{0}] must contain atleast one Match Criteria property",new String[] {getName()}); //No I18N
        }

	if(vecData != null)
	{
	Enumeration elems = vecData.elements();

	while(elems.hasMoreElements())
	{
			Properties prop =(Properties)elems.nextElement();

			String name = prop.getProperty("name");

			// A name that is blank after trimming counts as missing, and the entry's oid and type
			// are then not checked. For example, {name=" ", oid=""} reports only the missing name.
			if(name == null || (name!=null && name.trim().length()==0))
 				{
 					thrw =true;
 					exObj.addDetails("Name needed for {0}",new String[] { name });
                }
			else
			{
				String oid = prop.getProperty("oid");

				if(oid == null || (oid!=null && oid.trim().length()==0))
				{
					thrw =true;
					exObj.addDetails("oid needed for {0}",new String[] { prop.getProperty("name")});
				}

				String type = prop.getProperty("type");

				if(type == null || (type!=null && type.trim().length()==0))
				{
					thrw =true;
					exObj.addDetails("type needed for {0}",new String[] { prop.getProperty("name")});
				}
			}
		}
	}

        // Throws only when at least one detail was added; otherwise it returns normally.
        if(thrw){
            throw exObj;
        }
    }
}
