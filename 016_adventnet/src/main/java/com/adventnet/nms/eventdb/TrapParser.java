package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

//Gives the properties associated with a parser *

public class TrapParser implements Serializable {

    /**
     * One trap parser: the criteria that decide whether a trap PDU applies to it (matchTrap), and
     * the definitions that turn a matching PDU into event fields (parseTrap).
     */
    private boolean enable = true;
    private String name = "New Trap Parser";
    private String description = "";
    private long trapID;

    /*-	Trap type. Generic - please specify the enterprise field.
                                        Specific - ignore the enterprise field.
     */
    private int type = 0;//Default generic trap
    private String nodes = "";
    private Vector groups = new Vector(10);
    private String trapOid = "";
    private String enterprise = "";
    /**
     * GT and ST are the generic and specific trap types to require for type 0; -1 matches any
     * value.
     */
    private int GT = -1;
    private int ST = -1;
    /**
     * Lists of criterion maps read by applyVarBindBasedFilter; null means no criteria of that
     * kind. They are set only from XML and are left out of encodeObj and getProperties.
     */
    private List matchCriteria = null;
    private List rearmCriteria = null;
    private String matchXML = null;
    private String rearmXML = null;
    // 101 - match any criterion, 102 - match all criteria
    private int varBindMatchType = 101;
    private int varBindRearmType = 101;
    /** variable definitions needed to parse the trap
     *
     */
    private Vector severityDefn;
    ;
    /**
     * Each definition vector holds the output of parseTrapDefn; null stands for an empty
     * definition.
     */
    private Vector textDefn;
    private Vector entityDefn;
    private Vector categoryDefn;
    ;
    private Vector domainDefn;
    ;
    private Vector networkDefn;
    ;
    private Vector nodeDefn;
    ;
    private Vector sourceDefn;
    ;
    private Vector groupDefn;
    ;
    private Vector helpDefn;
    ;

    /**
     * Maps each user property key to its parsed definition vector; null when none have been set.
     */
    private Hashtable userPropertyHash = null;

    // Applies the parser definitions on the trap PDU and fills the
    // fields of the event with the results.

    Event parseTrap(Event ev, SnmpPDU p) {

        // Each definition is applied to the same PDU on its own. Severity is not set here;
        // matchTrap sets it through checkVarBinds.
        ev.setText(Parsers.applyTrapDefn(textDefn, p));
        ev.setEntity(Parsers.applyTrapDefn(entityDefn, p));
        ev.setCategory(Parsers.applyTrapDefn(categoryDefn, p));
        ev.setDomain(Parsers.applyTrapDefn(domainDefn, p));
        ev.setNetwork(Parsers.applyTrapDefn(networkDefn, p));
        ev.setNode(Parsers.applyTrapDefn(nodeDefn, p));
        ev.setSource(Parsers.applyTrapDefn(sourceDefn, p));
        // When the source definition starts with a varbind token, resolve the
        // resulting source to its managed object name
        try {
            // Code 17 as the first element means the source definition begins with a "$<number>"
            // varbind reference. Only then is the result mapped to a managed object name. A null
            // or empty sourceDefn throws here and is caught, leaving the source set above.
            if (sourceDefn.elementAt(0) instanceof MinInteger) {
                if (((MinInteger) sourceDefn.elementAt(0)).getIntValue() == 17) {
                    ev.setSource(TrapInput.getTrapSourceMO(ev.getSource()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ev.setGroupName(Parsers.applyTrapDefn(groupDefn, p));
        ev.setHelpURL(Parsers.applyTrapDefn(helpDefn, p));
        if (userPropertyHash != null) {
            Enumeration en = userPropertyHash.keys();
            while(en.hasMoreElements()) {
                String key = (String) en.nextElement();
                Vector defn = (Vector) userPropertyHash.get(key);
                // The keys "webNMS" and "ownerName" go to their own event setters; every other key
                // becomes a user property of the event.
                if(key.equals("webNMS")) {
                    ev.setWebNMS(Parsers.applyTrapDefn(defn, p));
                }
                else if(key.equals("ownerName")) {
                    ev.setOwnerName(Parsers.applyTrapDefn(defn, p));
                }
                else {
                    ev.setUserProperty(key, Parsers.applyTrapDefn(defn, p));
                }
            }
            return ev;
        }
        else {
            return ev;
        }
    }

    private boolean applyVarBindFilter(List list, SnmpPDU p, int match_type)
    {
        // Type 101 returns true on the first matching criterion, and 102 returns false on the
        // first failing one. After the loop only 102 yields true, because every criterion matched.
        // Under 101 with no match, a null list, any other type or an exception, the result is
        // false. An empty list therefore matches under 102 but not under 101.
        boolean matched = false;
        try {
            if(list != null) {
                for(Iterator iter = list.iterator(); iter.hasNext();) {
                    Map map = (Map)iter.next();
                    boolean varbind_match = false;
                    varbind_match = applyVarBindBasedFilter(map, p);
                    switch(match_type) {
                        case 101: // match any
                        if(varbind_match) {
                            return true;
                        }
                        break;
                        case 102: // match all
                        if(!varbind_match) {
                            return false;
                        }
                        break;
                    }
                }
                if(match_type == 102) {
                    matched = true;
                }
            }
        }
        catch(Exception e) {
            System.err.println(" Exception when process varbind filter. "+e.getMessage());
        }
        return matched;
    }

    private boolean applyVarBindBasedFilter(Map m, SnmpPDU p) {
        try {
            // Each criterion map holds the strings "VarBindNo", "MatchCondition" and "Message". A
            // missing or non-numeric entry throws, and the criterion counts as not matched.
            int varIndex = Integer.parseInt((String)m.get("VarBindNo"));
            // SNMP version value 1 is SNMPv2c (0 is SNMPv1, as in matchTrap). A v2c trap carries
            // sysUpTime.0 and snmpTrapOID.0 as its first two varbinds, so the configured number is
            // shifted by two. For example VarBindNo "0" reads element 0 of a v1 trap and element 2
            // of a v2c trap. Only version 1 gets the shift.
            if(p.getVersion() == 1 ) { //added to take care of varBind indexing difference for v1 & v2.
                varIndex = varIndex + 2;
            }
            int condition = Integer.parseInt((String)m.get("MatchCondition"));
            String value =  ((String)m.get("Message")).toLowerCase().trim();

            Vector List = p.getVariableBindings();
            // A varbind number past the end of the PDU is a non-match, not an error.
            if(List.size() <= varIndex){
                return false;
            }
            SnmpVarBind snmppdu = (SnmpVarBind)List.elementAt(varIndex);
            String oid = snmppdu.getObjectID().toString();
            // A null result from getVarBindValue throws here and makes the criterion a non-match.
            String objVal = getVarBindValue(snmppdu).toLowerCase().trim();
            // Each condition tests both the varbind's OID and its value against the lowercased
            // Message. Conditions 2 and 4 are the exact negations of 1 and 3, so an OID hit alone
            // makes them false. Any other condition code never matches.
            switch(condition)
            {
                case 1: // equal to
                return ((oid.equals(value))||
                        (objVal.equalsIgnoreCase(value)));
                case 2: // not equal to
                return !((oid.equals(value))||
                        (objVal.equalsIgnoreCase(value))
                        );
                case 3: // contains
                return ((oid.indexOf(value) > -1)||
                        (objVal.indexOf(value) > -1));
                case 4: // does not contain

                return (!((oid.indexOf(value) > -1)||
                        (objVal.indexOf(value) > -1)
                        ));
                default:
                return false;
            }
        }
        catch(Exception e) {
            System.err.println(" Exception when applyVarBindBasedFilter : "+e.getMessage());
        }
        return false;
    }

    private String getVarBindValue(SnmpVarBind snmppdu) {
        // This gives the text form used for filtering. An enumerated INTEGER yields its label and
        // an OCTET STRING yields the MIB rendering; anything else yields the value's own toString.
        // If the lookup fails before that toString, the result is null; if it fails after, the
        // plain toString is returned.
        String objVal = null;
        try {
            MibOperations mibOps = PureServerUtils.getSnmpTarget().getMibOperations();
            SnmpVar val = snmppdu.getVariable();
            SnmpOID oid = snmppdu.getObjectID();
            MibNode mibNode = mibOps.getMibNode(oid);
            objVal = val.toString();

            if (mibNode != null) {
                LeafSyntax leafSyntax = mibNode.getSyntax();
                if (val instanceof SnmpInt
                        && leafSyntax.isEnumerated()) {
                    objVal = leafSyntax.getLabel(((SnmpInt) val).intValue());
                }
                else if (val.getType() == 4) { // OCTET STRING
                    objVal = mibOps.toString(val, oid);
                }
            }
        }
        catch(Exception e) {
            System.err.println(" Exception while parsing the SnmpVarBind in Trap VarBind filter processing."+e.getMessage());
        }
        return objVal;
    }

    //------------------------------------------------------------------------

    /**
     * Method to serialize properties of this object. Only required properties
     * are serialized.
     */
    public byte[] encodeObj() {
        // The field order written here must match decodeObj exactly, including helpDefn before
        // groupDefn. description, trapID and the varbind criteria are not part of this encoding.
        // Each writeUTF is limited to 65535 encoded bytes. A longer value throws an IOException
        // and the method returns null.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(100);
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] buf = null;
        try {
            dataOutputStream.writeBoolean(enable);
            dataOutputStream.writeUTF(name);
            dataOutputStream.writeInt(type);
            dataOutputStream.writeUTF(nodes);
            dataOutputStream.writeUTF(convertGroups());
            dataOutputStream.writeUTF(trapOid);
            dataOutputStream.writeUTF(enterprise);
            dataOutputStream.writeInt(GT);
            dataOutputStream.writeInt(ST);
            dataOutputStream.writeUTF(vectorToString(severityDefn));
            dataOutputStream.writeUTF(vectorToString(textDefn));
            dataOutputStream.writeUTF(vectorToString(entityDefn));
            dataOutputStream.writeUTF(vectorToString(categoryDefn));
            dataOutputStream.writeUTF(vectorToString(domainDefn));
            dataOutputStream.writeUTF(vectorToString(networkDefn));
            dataOutputStream.writeUTF(vectorToString(nodeDefn));
            dataOutputStream.writeUTF(vectorToString(sourceDefn));
            dataOutputStream.writeUTF(vectorToString(helpDefn));
            dataOutputStream.writeUTF(vectorToString(groupDefn));
            // The user property block is a count followed by that many key and definition pairs; 0
            // is written when there are none.
            if(userPropertyHash != null && userPropertyHash.size() != 0) {
                dataOutputStream.writeInt(userPropertyHash.size());
                Enumeration en = userPropertyHash.keys();
                while(en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    Vector defn = (Vector) userPropertyHash.get(key);
                    dataOutputStream.writeUTF(key);
                    dataOutputStream.writeUTF(vectorToString(defn));
                }
            }
            else {
                dataOutputStream.writeInt(0);
            }
            dataOutputStream.flush();
            buf = byteArrayOutputStream.toByteArray();
        }
        catch (IOException e) {
            // the partially written data is dropped and null is returned
        }
        finally {
            try {
                // toByteArray has already copied the data into buf, so resetting the stream leaves
                // the returned array intact.
                byteArrayOutputStream.reset();
                byteArrayOutputStream.close();
                dataOutputStream.close();
            }
            catch (IOException ioe) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
            }
        }
        return buf;
    }

    /**
     * Method to decode the properties of this object which are
     * serialized and stored as byte array.
     * @throws IOException
     */
    public void decodeObj(byte[] buf) throws IOException {
        // This reads the layout written by encodeObj in the same order, and name is trimmed. Empty
        // definition strings decode to null vectors. A truncated buffer throws EOFException after
        // some fields have already been overwritten.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(buf));
        enable = dataInputStream.readBoolean();
        name = dataInputStream.readUTF().trim();
        type = dataInputStream.readInt();
        nodes = dataInputStream.readUTF();
        convertGroups(dataInputStream.readUTF());
        trapOid = dataInputStream.readUTF();
        enterprise = dataInputStream.readUTF();
        GT = dataInputStream.readInt();
        ST = dataInputStream.readInt();

        String Defn = "";
        Defn = dataInputStream.readUTF();
        severityDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        textDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        entityDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        categoryDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        domainDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        networkDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        nodeDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        sourceDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        helpDefn = parseTrapDefn(Defn);
        Defn = dataInputStream.readUTF();
        groupDefn = parseTrapDefn(Defn);
        int size = dataInputStream.readInt();
        // With a count of 0 the existing userPropertyHash is kept rather than cleared.
        if(size > 0) {
            userPropertyHash = new Hashtable(size);
            for(int i=0; i < size; i++) {
                String key = dataInputStream.readUTF();
                String value = dataInputStream.readUTF();
                Vector defn = parseTrapDefn(value);
                userPropertyHash.put(key, defn);
            }
        }
    }

    //------------------------------------------------------------------------

    /**
     * Method to return the properties of this object. The properties contain
     * user defined properties and Mandatory properties.
     * If there is no user defined properties then the returned
     * properties contain only mandatory properties.
     */
    public Properties getProperties() {
        // User properties are added first, so a user key with the same name as a mandatory key is
        // overwritten. Only the keys for the current type are written: enterprise, GT and ST for
        // type 0, trapOid otherwise. Severity is stored under "severity", not "severityDefn".
        Properties prop = getUserProperties();
        if(prop == null) {
            prop = new Properties();
        }
        prop.put("enable", String.valueOf(enable));
        prop.put("name", name);
        prop.put("type", String.valueOf(type));
        prop.put("nodes", nodes);
        prop.put("groups", convertGroups());
        if (type == 0) {
            prop.put("enterprise", enterprise);
            prop.put("GT", String.valueOf(GT));
            prop.put("ST", String.valueOf(ST));
        }
        else {
            prop.put("trapOid", trapOid);
        }
        prop.put("severity", vectorToString(severityDefn));
        prop.put("textDefn", vectorToString(textDefn));
        prop.put("entityDefn", vectorToString(entityDefn));
        prop.put("categoryDefn", vectorToString(categoryDefn));
        prop.put("domainDefn", vectorToString(domainDefn));
        prop.put("networkDefn", vectorToString(networkDefn));
        prop.put("nodeDefn", vectorToString(nodeDefn));
        prop.put("sourceDefn", vectorToString(sourceDefn));
        prop.put("groupDefn", vectorToString(groupDefn));
        prop.put("helpDefn", vectorToString(helpDefn));
        return prop;
    }

    /**
     * Method to set the property values of this object. The properties will
     * contain both user defined properties and mandatory properties.
     * @param prop the property values as a new updated set
     */
    public void setProperties(Properties prop) {
        // Recognized keys are removed from the caller's Properties as they are read, and whatever
        // remains becomes the user properties. type is read before the type-dependent keys, so a
        // type in the same set decides which of them are taken. Keys for the other type are not
        // removed, so with type 0 a "trapOid" entry ends up as a user property.
        if(prop == null) {
            return;
        }
        String val = null;
        if ((val = (String) prop.remove("enable")) != null) {
            // Only "true", in any letter case, enables the parser; any other text disables it.
            enable = new Boolean(val).booleanValue();
        }
        if ((val = (String) prop.remove("name")) != null) {
            name = val.trim();
        }
        if ((val = (String) prop.remove("type")) != null) {
            type = Integer.parseInt(val);
        }
        if ((val = (String) prop.remove("nodes")) != null) {
            nodes = val;
        }
        if ((val = (String) prop.remove("groups")) != null) {
            convertGroups(val);
        }
        if (type == 0) {
            if ((val = (String) prop.remove("enterprise")) != null) {
                enterprise = val;
            }
            if ((val = (String) prop.remove("GT")) != null) {
                // A blank value means -1, which matchTrap treats as any type; an unparsable value
                // also falls back to -1.
                if(val.trim().equals("")){
                    GT = -1;
				}
				else{
					try {
						GT = Integer.parseInt(val);
					} catch (NumberFormatException e) {
						GT = -1;
						System.err.println("Invalid Integer value for GT : "+val+" . "+e);
					}
				}
    	    }
            if ((val = (String) prop.remove("ST")) != null) {
                if(val.trim().equals("")){
                    ST = -1;
				}
                else{
					try {
                    	ST = Integer.parseInt(val);
					} catch (NumberFormatException e) {
						ST = -1;
						System.err.println("Invalid Integer value for ST : "+val+" . "+e);
					}
				}
	        }
        }
        else {
            if ((val = (String) prop.remove("trapOid")) != null) {
                trapOid = val;
            }
        }
        if ((val = (String) prop.remove("severity")) != null) {
			/*
			 * val can be a string which will parsed, if it contains a variable,
			 * the applyTrapDefn() takes care for that.
			 * the fixed values used as severity will be one of the integer values from
			 * the severityInfo class.Now we need to validate the icoming value for
			 * any invalid value.
			 */
			try{
				// A plain integer that SeverityInfo does not know is replaced with the INFO value.
				// Any other text, a definition with "$" tokens or a severity name, is kept for
				// setSeverity to evaluate on each trap.
				int severityIntegerValue = Integer.parseInt(val);
				if(!SeverityInfo.getInstance().contains(severityIntegerValue)){
					//val doesn't exists , so set the default INFO severity.
					System.err.println("Non existing Severity value "+val+".  Setting Info Severity for the Trap parser.");
					val = SeverityInfo.getInstance().getInfo()+"";
				}
			}
			catch(NumberFormatException nfe){
			}
            severityDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("textDefn")) != null) {
            textDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("entityDefn")) != null) {
            entityDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("categoryDefn")) != null) {
            categoryDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("domainDefn")) != null) {
            domainDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("networkDefn")) != null) {
            networkDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("nodeDefn")) != null) {
            nodeDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("sourceDefn")) != null) {
            sourceDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("groupDefn")) != null) {
            groupDefn = parseTrapDefn(val);
        }
        if ((val = (String) prop.remove("helpDefn")) != null) {
            helpDefn = parseTrapDefn(val);
        }
        // The user property table is replaced only when keys remain. With none left, the earlier
        // table stays as it was.
        if(prop.size() > 0) {
            userPropertyHash = new Hashtable(prop.size());
        }
        Enumeration en = prop.propertyNames();
        while(en.hasMoreElements()) {
            String key = (String) en.nextElement();
            String value = (String) prop.get(key);
            Vector defn = parseTrapDefn(value);
            userPropertyHash.put(key,defn);
        }
    }

    /**
     * Method to return the user defined properties of this object
     * @return the user defined properties of this object
     */
    public Properties getUserProperties() {
        Properties prop = null;
        // Returns null, not an empty Properties, when there are no user properties.
        if(userPropertyHash != null && userPropertyHash.size() >  0) {
            prop = new Properties();
            Enumeration en = userPropertyHash.keys();
            while(en.hasMoreElements()) {
                String key = (String) en.nextElement();
                prop.put(key, vectorToString((Vector)userPropertyHash.get(key)));
            }
        }
        return prop;
    }
    /**
     * Method to set the user defined properties of this object
     * @param prop the user defined properties of this object
     */
    public void setUserProperties(Properties prop) {
        // A null argument keeps the current table; otherwise the whole table is replaced.
        if(prop != null) {
            userPropertyHash = new Hashtable(10);
            Enumeration en = prop.keys();
            while(en.hasMoreElements()) {
                String key = (String) en.nextElement();
                String defnVal = prop.getProperty(key);
                Vector defn = parseTrapDefn(defnVal);
                userPropertyHash.put(key,defn);
            }
        }
    }

    /*********************************************************************************************
     * Returns the Trap parser name
     * @return the name of the trap parser
     */
    public String getTrapParserName() {
        return name;
    }

    /*********************************************************************************************
     * Returns the trap parser's unique id.
     * This id is used only for Parser identification purpose
     * @return 	the parser id
     */
    public long getTrapParserID() {
        return trapID;
    }

    // Converts a parsed definition vector back into its definition string.
    // The integer codes are the ones produced by parseTrapDefn.
    private static String vectorToString(Vector source) {
        // This is the inverse of parseTrapDefn for the codes it produces. Codes 5, 8, 13 and 15
        // consume the next element as their MinString argument. Codes 17 and 18 consume the next
        // element as an Integer, so those pairs must stay adjacent. A MinInteger with any other
        // code, or an element of another type, adds nothing. Literal strings are written as they
        // stand, so a backslash escape is not reproduced.
        StringBuffer buffer = new StringBuffer();
        if(source == null || source.size() == 0) {
            return buffer.toString();
        }
        Object o;
        Enumeration en = source.elements();
        while(en.hasMoreElements()) {
            o = en.nextElement();
            if ((o instanceof MinString)) {
                buffer.append(((MinString)o).getStringValue());
                continue;
            }

            int type = 0;
            if ((o instanceof MinInteger)) {
                type  = ((MinInteger)o).getIntValue();
            }

            switch(type) {
                case 1: {
                    buffer.append("$*");
                    break;
                }
                case 2: {
                    buffer.append("$#");
                    break;
                }
                case 3: {
                    buffer.append("@*");
                    break;
                }
                case 4: {
                    buffer.append("$Community");
                    break;
                }
                case 5: {
                    o = en.nextElement();
                    buffer.append("$SourceMO(").append(((MinString)o).getStringValue()).append(")");
                    break;
                }
                case 6:{
                    buffer.append("$Source");
                    break;
                }
                case 7:{
                    buffer.append("$Enterprise");
                    break;
                }
                case 8: {
                    o = en.nextElement();
                    buffer.append("$AgentMO(").append(((MinString)o).getStringValue()).append(")");
                    break;
                }
                case 9:{
                    buffer.append("$Agent");
                    break;
                }
                case 10: {
                    buffer.append("$SpecificType");
                    break;
                }
                case 11: {
                    buffer.append("$GenericType");
                    break;
                }
                case 12: {
                    buffer.append("$Uptime");
                    break;
                }
                case 13: {
                    o = en.nextElement();
                    buffer.append("$IF-SourceMO(").append(((MinString)o).getStringValue()).append(")");
                    break;
                }
                case 14: {
                    buffer.append("$IF-Source");
                    break;
                }
                case 15: {
                    o = en.nextElement();
                    buffer.append("$IF-AgentMO(").append(((MinString)o).getStringValue()).append(")");
                    break;
                }
                case 16: {
                    buffer.append("$IF-Agent");
                    break;
                }
                case 17: {
                    o = en.nextElement();
                    buffer.append("$").append(((Integer)o).toString());
                    break;
                }
                case 18: {
                    o = en.nextElement();
                    buffer.append("@").append(((Integer)o).toString());
                    break;
                }
                case 19: {
                    buffer.append("$TrapOID");
                    break;
                }
                case 20: {
                    buffer.append("$IP-Source");
                    break;
                }
                case 21: {
                    buffer.append("$IP-Agent");
                    break;
                }
            }
        }
        return buffer.toString();
    }

    // This is a private function which parses a string and makes
    // a vector out of it which can be applied on a trap.
    // See function applyTrapDefn.

    static Vector parseTrapDefn(String defn) {
        int pos = -1;
        int length = 0;
        Vector defnVector = null;
        // Null or empty input gives null rather than an empty vector; vectorToString turns null
        // back into "".
        if ((defn == null) || (defn.equals(""))) {
            return defnVector;
        }
        // Delimiters come back as tokens of their own, so "$", "@" and "\" each arrive alone and
        // the text after them is the next token. Because "$" and "@" always split, an argument
        // inside SourceMO(...) and similar forms cannot contain either character. StringTokenizer
        // never returns an empty token, which keeps the charAt(0) calls below in range.
        StringTokenizer token = new StringTokenizer(defn, "$@\\", true);
        defnVector = new Vector(token.countTokens(), 2);
        if (!token.hasMoreTokens()) {
            return defnVector;
        }
        String atoken = token.nextToken();
        // The loop keeps one token in atoken. A branch either uses the whole token and falls
        // through to read the next one, or cuts off the prefix it recognized and uses continue. In
        // a do-while, continue jumps to the always-true condition and runs the body again on the
        // remainder without reading a new token. For example "$3rd" gives [MinInteger(17), Integer
        // 3, MinString("rd")], and "$SourceMO(x)y" gives [MinInteger(5), MinString("x"),
        // MinString("y")].
        do {
            // If we get a backslash, take the next token literally
            if (atoken.equals("\\")) {
                // A trailing backslash is dropped. The whole token after a backslash is taken
                // literally, so "\$3" gives the strings "$" and "3".
                if (!token.hasMoreTokens()) {
                    return defnVector;
                }
                atoken = token.nextToken();
                defnVector.addElement(new MinString(atoken));
            }
            // See if the token is one of our special tokens
            else if (atoken.equals("$")) {
                // A "$" or "@" at the very end of the definition adds nothing.
                if (!token.hasMoreTokens()) {
                    return defnVector;
                }
                atoken = token.nextToken();
                // Branch order matters: startsWith on a short form would also accept the long
                // form. So SourceMO is tested before Source, AgentMO before Agent, IF-AgentMO
                // before IF-Agent and IF-SourceMO before IF-Source.
                if (atoken.startsWith("*")) {
                    defnVector.addElement(new MinInteger(1));
                    if (atoken.length() > 1) {
                        atoken = atoken.substring(1);
                        continue;
                    }
                }
                else if (atoken.startsWith("#")) {
                    defnVector.addElement(new MinInteger(2));
                    if (atoken.length() > 1) {
                        atoken = atoken.substring(1);
                        continue;
                    }
                }
                else if (atoken.startsWith("Community")) {
                    defnVector.addElement(new MinInteger(4));
                    length = new String("Community").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("SourceMO")) {
                    // Code 5 is followed by a MinString holding the text between "SourceMO(" and
                    // the first ")" after it. Without that ")" the whole token is kept as literal
                    // text with its "$".
                    length = new String("SourceMO(").length();
                    if ((pos = atoken.indexOf(')', length)) != -1) {
                        defnVector.addElement(new MinInteger(5));
                        defnVector.addElement(new MinString(atoken.substring(length, pos)));
                        if (atoken.length() > pos + 1) {
                            atoken = atoken.substring(pos + 1);
                            continue;
						}
					}else{//normal token
                    	defnVector.addElement(new MinString("$"+atoken));
					}
                }
                else if (atoken.startsWith("Source")) {
                    defnVector.addElement(new MinInteger(6));
                    length = new String("Source").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("Enterprise")) {
                    defnVector.addElement(new MinInteger(7));
                    length = new String("Enterprise").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }

                }
                else if (atoken.startsWith("TrapOID")) {
                    defnVector.addElement(new MinInteger(19));
                    length = new String("TrapOID").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("AgentMO")) {
                    length = new String("AgentMO(").length();
                    // Unlike SourceMO, the argument ends at the last ")" in the token, so
                    // "$AgentMO(a)b)" yields the argument "a)b". Without any ")", the token is
                    // kept as literal text with its "$".
                    if ((pos = atoken.lastIndexOf(')')) != -1) {
                        defnVector.addElement(new MinInteger(8));
                        defnVector.addElement(new MinString(atoken.substring(length, pos)));
                        if (atoken.length() > pos + 1) {
                            atoken = atoken.substring(pos + 1);
                            continue;
						}
					}else{//normal token
						defnVector.addElement(new MinString("$"+atoken));
					}
                }
                else if (atoken.startsWith("Agent")) {
                    defnVector.addElement(new MinInteger(9));
                    length = new String("Agent").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("SpecificType")) {
                    defnVector.addElement(new MinInteger(10));
                    length = new String("SpecificType").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("GenericType")) {
                    defnVector.addElement(new MinInteger(11));
                    length = new String("GenericType").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("Uptime")) {
                    defnVector.addElement(new MinInteger(12));
                    length = new String("Uptime").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("IF-AgentMO")) {
                    length = new String("IF-AgentMO(").length();
                    if ((pos = atoken.lastIndexOf(')')) > -1) {
                        defnVector.addElement(new MinInteger(15));
                        defnVector.addElement(new MinString(atoken.substring(length, pos)));
                        if (atoken.length() > pos + 1) {
                            atoken = atoken.substring(pos + 1);
                            continue;
						}
					}else{//normal token
						defnVector.addElement(new MinString("$"+atoken));
					}
                }
                else if (atoken.startsWith("IF-Agent")) {
                    defnVector.addElement(new MinInteger(16));
                    length = new String("IF-Agent").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }
                else if (atoken.startsWith("IF-SourceMO")) {
                    length = new String("IF-SourceMO(").length();
                    if ((pos = atoken.lastIndexOf(')')) > -1) {
                        defnVector.addElement(new MinInteger(13));
                        defnVector.addElement(new MinString(atoken.substring(length, pos)));
                        if (atoken.length() > pos + 1) {
                            atoken = atoken.substring(pos + 1);
                            continue;
						}
					}else{//normal token
						defnVector.addElement(new MinString("$"+atoken));
					}
                }
                else if (atoken.startsWith("IF-Source")) {
                    defnVector.addElement(new MinInteger(14));
                    length = new String("IF-Source").length();
                    if (atoken.length() > length) {
                        atoken = atoken.substring(length);
                        continue;
                    }
                }

                /**
                 * Check the given string is one of the two tokens IP-Source or IP-Agent
                 * This method handle the exception occurring while parsing(that may be due to
                 * Out of bound or null pointer occurred while processing the tokens).
                 * And then add the token values to defensive vector.
                 */
                else if (atoken.startsWith("IP-Source")) {
                    try {
                        defnVector.addElement(new MinInteger(20));
                        length = new String("IP-Source").length();
                        if (atoken.length() > length) {
                            atoken = atoken.substring(length);
                            continue;
                        }
                    } catch (Exception e) {
                        System.err.println("Exception in TrapParser.parseTrapDefn() while parsing traps with match string IP-Source.  " + e);
                        continue;
                    }
                }
                else if (atoken.startsWith(CommonUtilCarrier.getInstance().GetString("IP-Agent"))) {
                    try {
                        defnVector.addElement(new MinInteger(21));
                        length = new String("IP-Agent").length();
                        if (atoken.length() > length) {
                            atoken = atoken.substring(length);
                            continue;
                        }
                    } catch (Exception e) {
                        System.err.println("Exception in TrapParser.parseTrapDefn() while parsing traps with match string IP-Agent.  " + e);
                        continue;
                    }
                }
                /**
                 * checks whether the given token starts with integer value. If it is an integer
                 * adds the value to defenisive vector(String buffer), else adds the token values to
                 * the defensive vector.
                 */

                else if (Character.isDigit(atoken.charAt(0))) {
                    int i = 0;
                    StringBuffer intTokenBuf = new StringBuffer();
                    while ((i < atoken.length()) && (Character.isDigit(atoken.charAt(i)))) {
                        intTokenBuf.append(atoken.charAt(i++));
                    }

                    // Digits right after "$" become code 17 followed by the number as an Integer.
                    // A number too large for an int makes new Integer throw, and nothing is added
                    // for it. i has already moved past the digits, so only the text after them is
                    // kept.
                    try {
                        Integer tokenInt = new Integer(intTokenBuf.toString());
                        defnVector.addElement(new MinInteger(17));
                        defnVector.addElement(tokenInt);
                    } catch (Exception ex) {
                    }
                    if (atoken.length() > i) {
                        atoken = atoken.substring(i);
                        continue;
                    }
                }
                /* Default case.  This token was not recognized, we'll
                 * just pass it through
                 */
                else {
                    // Anything else after "$" is kept as literal text with its "$" put back, so
                    // "$$" becomes the single string "$$".
                    defnVector.addElement(new MinString("$"+atoken));
                }
            }

            // Was the token a '@'
            else if (atoken.equals("@")) {
                if (!token.hasMoreTokens()) {
                    return defnVector;
                }
                atoken = token.nextToken();
                if (atoken.startsWith("*")) {
                    defnVector.addElement(new MinInteger(3));
                    if (atoken.length() > 1) {
                        atoken = atoken.substring(1);
                        continue;
                    }
                }
                else if (Character.isDigit(atoken.charAt(0))) {
                    int i = 0;
                    StringBuffer intTokenBuf = new StringBuffer();
                    while ((i < atoken.length()) && (Character.isDigit(atoken.charAt(i)))) {
                        intTokenBuf.append(atoken.charAt(i++));
                    }

                    // Same as the "$" digits case, with code 18. A number that overflows an int is
                    // dropped and only the text after it is kept.
                    try {
                        Integer tokenInt = new Integer(intTokenBuf.toString());
                        defnVector.addElement(new MinInteger(18));
                        defnVector.addElement(tokenInt);
                    } catch (Exception ex) {
                    }
                    if (atoken.length() > i) {
                        atoken = atoken.substring(i);
                        continue;
                    }
                }
                /* Default case.  This token was not recognized, we'll
                 * just pass it through
                 */
                else {
                    defnVector.addElement(new MinString("@"+atoken));
                }
            }
            /* Default case.  This token was not recognized, we'll just
             * pass it through
             */
            else {
                defnVector.addElement(new MinString(atoken));
            }

            if (!token.hasMoreTokens()) {
                return defnVector;
            }
            atoken = token.nextToken();
        } while (true);
    }

    public void setEnable(boolean val) {
        enable = val;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setDescription(String val) {
        description = val;
    }


    public String getDescription() {
        return description;
    }

    public void setTrapParserName(String val) {
        // The name is trimmed, as in setProperties and decodeObj.
        name = val.trim();
    }

    /*********************************************************************************************
     * Sets the trap parser's unique id.
     * This id is used only for Parser identification purpose
     */
    public void setTrapParserID( long val ) {
        trapID = val;
    }

    /*******************************************************************************************/
    /**
     * Sets the trap type
     * @param val <ul>
     *            <li> 0 -- for Generic (v1) Traps </li>
     *            <li> any other value -- for Specific Traps </li>
     *            </ul>
     */
    public void setType(int val) {
        type = val;
    }

    public int getType() {
        return type;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String val) {
        enterprise = val;
    }

    public int getGT() {
        return GT;
    }

    public void setGT(int val) {
        GT = val;
    }

    public int getST() {
        return ST;
    }

    public void setST(int val) {
        ST = val;
    }

    /*********************************************************************************************
     * Use this method to get the specific trap OID which is used for
     * this parser. This parameter is applicable only for parsing
     * specific traps which are in the SNMPv2c format
     * @return the specific trap OID
     */
    public String getTrapOID() {
        return trapOid;
    }

    /*********************************************************************************************
     * Use this method to set the specific trap OID which is used for
     * this parser. This parameter is applicable only for parsing
     * specific traps which are in the SNMPv2c format
     * @param  trapOid the specific trap OID
     */
    public void setTrapOID(String trapOid) {
        this.trapOid = trapOid;
    }

    /*********************************************************************************************
     * Returns the Message Defn string of this parser
     * The message Defn string is used to convert the SNMP Pdu
     * and produce output string for the Messag field of the Event
     */
    public String getMessage() {
        return vectorToString(textDefn);
    }

    public void setMessage(String val) {
        textDefn = parseTrapDefn(val);
    }

    public String getEntity() {
        return vectorToString(entityDefn);
    }

    public void setEntity(String val) {
        entityDefn = parseTrapDefn(val);
    }

    public String getCategory() {
        return vectorToString(categoryDefn);
    }

    public void setCategory(String val) {
        categoryDefn = parseTrapDefn(val);
    }

    public String getDomain() {
        return vectorToString(domainDefn);
    }

    public void setDomain(String val) {
        domainDefn = parseTrapDefn(val);
    }

    public String getNetwork() {
        return vectorToString(networkDefn);
    }

    public void setNetwork(String val) {
        networkDefn = parseTrapDefn(val);
    }

    public String getNode() {
        return vectorToString(nodeDefn);
    }

    public void setNode(String val) {
        nodeDefn = parseTrapDefn(val);
    }

    public String getSource() {
        return vectorToString(sourceDefn);
    }

    public void setSource(String val) {
        sourceDefn = parseTrapDefn(val);
    }

    public String getGroup() {
        return vectorToString(groupDefn);
    }

    public void setGroup(String val) {
        groupDefn = parseTrapDefn(val);
    }

    public String getHelp() {
        return vectorToString(helpDefn);
    }

    public void setHelp(String val) {
        helpDefn = parseTrapDefn(val);
    }
    //------------------------------------------------------------------------

    /* Private function used to convert the groups vector
     * onto a comma seperated list
     */
    private String convertGroups() {
        // Joins the groups with commas and no spaces, so [a, b, c] becomes "a,b,c"; an empty
        // vector gives "".
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < groups.size() - 1; i++) {
            buf.append(groups.elementAt(i));
            buf.append(",");
        }
        if (groups.size() > 0) {
            buf.append(groups.lastElement());
        }
        return buf.toString();
    }

    //------------------------------------------------------------------------

    /* Private function used to convert a comma seperated list of
     * groups stored as a string into a vector of seperate strings.
     */
    private void convertGroups(String groupStr) {
        // Inverse of convertGroups(). Empty entries from doubled commas are skipped, and a group
        // name containing a comma would be split in two.
        StringTokenizer token = new StringTokenizer(groupStr,",");
        groups.removeAllElements();
        while (token.hasMoreTokens()) {
            groups.addElement(token.nextToken());
        }
    }

    /*********************************************************************************************
     * Returns the target Nodes IP of this parser
     * (the set of IP's on which this trap parser parses the incoming traps)
     * @return	the Comma seperated IP list
     */
    String getMatchNodes() {
        return nodes;
    }

    /*********************************************************************************************
     * Returns a Vector containing the group names attached to this parser
     * (Only the groups to which the target nodes of this parser belongs are returned)
     * @return	<code>Vector</code> containing the group names
     */
    Vector getGroupVector() {
        // Returns the live groups vector, not a copy.
        return groups;
    }

    /**
     * The getter and setter hand over the parsed vector itself.
     */
    Vector getTextDefnVector() {
        return textDefn;
    }

    void setTextDefnVector(Vector val) {
        textDefn = val;
    }

    //------------------------------------------------------------------------

    /**
     * This function compares the Trap type, the target Nodes, and
     * the group criteria of the Trap PDU agaist this trap parser
     * whether the criteria (to decide that the Trap PDU has to pass through
     * this parser) matches or not. If matches, the return TRUE (to indicate that
     * the trap is valid and an event to be generated). If not, returns FALSE
     * (to indicate that the trap PDU dont fit inside the criteria of this
     * trap parser, and try with the next parser.
     * @param p The Trap PDU to be checked
     * @param e the event whose severity is set when the trap matches
     * @return TRUE -- if the trap PDU matches all the trap parser's criteria
     *         FALSE -- otherwise
     */
    public boolean matchTrap(SnmpPDU p, Event e) {
        // Any failed check returns false. Checks run in this order: version against type, the
        // sender node, group membership, the type-specific fields, and last the varbind criteria,
        // which also set the event's severity. Only a v1 PDU with type 0, or a non-v1 PDU with a
        // non-zero type, can match.
        int version = p.getVersion();

        // See if the SNMP versions match (version 0 is SNMPv1, type 0 is a generic trap parser)
        if ((version == 0)&&(type != 0)) {
            return false;
        }
        if ((version != 0)&&(type == 0)) {
            return false;
        }

        // See if the sender matches
        String trapNode = "";
        // A v1 trap names its agent inside the PDU, so that address is used. Later versions have
        // no such field, and the sender's remote host is used instead.
        if (version == 0) {
            trapNode = TrapInput.doDNSmod(p.getAgentAddr());
        }
        else {
            trapNode = TrapInput.doDNSmod(p.getRemoteHost());
        }
        if (checkString(nodes, trapNode) == false) {
            return false;
        }

        // An empty groups vector skips this check. Otherwise the sender must belong to at least
        // one group. Each group's members are joined with commas and matched the same way as the
        // nodes string.
        if (groups.size() != 0) {
            // See if one of the groups matches
            boolean match = false;
            for (int i=0; i < groups.size(); i++) {
                // Get the groups member
                Vector groupMembers =  null;
                // Without an event-to-topology implementation no members are found, and an empty
                // string is matched against the sender.
                if (EventMgr.getEventToTopoImpl() != null) {
                    groupMembers = EventMgr.getEventToTopoImpl().getMembersOfGroup(
                                    (String) groups.elementAt(i));
                }
                StringBuffer buf = new StringBuffer();
                if((groupMembers != null) && (groupMembers.size() != 0)) {

                    for (int j = 0; j < groupMembers.size() - 1; j++) {
                        buf.append((String) groupMembers.elementAt(j));
                        buf.append(",");
                    }
                    buf.append((String) groupMembers.lastElement());
                }

                // If the trapNode is a member of this group the parser is a match.
                if (checkString(buf.toString(),trapNode) == true) {
                    match = true;
                    break;
                }
            }
            if (match == false) {
                return false;
            }
        }

        /* Check for the trap type to see if it matches
         */
        if ((version == 0)&&(type == 0)) {

            /* Parse out and check the enterprise field
             */
            if ((enterprise != null) && (!enterprise.equals(""))) {
                // The enterprise pattern may be given as the dotted OID or as its MIB label, and a
                // match on either form is enough.
                String enterpriseString = p.getEnterprise().toString();
                String oidString = (getOIDString(p.getEnterprise()));

                if  (!checkString(enterprise,enterpriseString) &&
                        !checkString(enterprise,oidString) ) {
                    return false;
                }
            }

            /* See if we're checking on generic trap type
             */
            if ((GT != -1) && (GT != p.getTrapType())) {
                return false;
            }

            /* See if we're checking on specific trap type
             */
            if ((ST != -1) && (ST != p.getSpecificType())) {
                return false;
            }

            return checkVarBinds(p,e);

        }
        else if ((version != 0)&&(type != 0)) {

            // Match the trapOid.
            SnmpVar snmp = p.getVariable(1);
            // In an SNMPv2 trap the second varbind holds the value of snmpTrapOID.0, so index 1 is
            // the trap's own OID. It is compared both as dotted text and as its MIB label.
            String oidString = getOIDString(snmp);

            if (!checkString(trapOid, snmp.toString())
                    && !checkString(trapOid, oidString)) {
                return false;
            }

            return checkVarBinds(p,e);

        }
        return false;
    }

    private boolean checkVarBinds(SnmpPDU p, Event e) {
        // With no criteria at all, every trap that got this far matches and gets the parser's
        // severity. Match criteria are tried first. Rearm criteria are tried only when those fail,
        // and a rearm hit sets the CLEAR severity instead. A parser with only rearm criteria
        // accepts only traps that meet them.
        boolean matched = false;
        boolean cleared = false;
        if(matchCriteria == null && rearmCriteria == null) {
            setSeverity(e,p);
            return true;
        }
        else {
            if(matchCriteria != null) {
                matched = applyVarBindFilter(matchCriteria,p, varBindMatchType);
                if(matched) {
                    setSeverity(e, p);
                }
            }
            if(!matched && rearmCriteria != null) {
                cleared = applyVarBindFilter(rearmCriteria,p, varBindRearmType);
                if(cleared) {
                    e.setSeverity(SeverityInfo.getInstance().getClear());
                }
            }
        }
        return (matched || cleared);

    }

    /**
     * This method evaluates the severity of the event.
     * The evaluated severity will be one value among the list of integer values that
     * are used for severity field while adding a trap parser profile using GUI.
     * Also the evaluated severity may be one among the list most commonly used severity
     * values available in the SeverityInfo class. If the evaluated severity value
     * is not found among them then it will be set to 'INFO' severity.
     * @param ev event object
     * @param p SnmpPDU object
     */
    private void setSeverity(Event ev,SnmpPDU p){
        // The applied definition is tried first as an integer, then as a severity name through
        // SeverityInfo, with the special-purpose severity mapped to INFO. Finally, any value
        // SeverityInfo does not contain becomes INFO. A null severityDefn gives INFO.
        int severity = SeverityInfo.getInstance().getInfo();
        if(severityDefn != null){
            String vecStr = "";
            try{
                vecStr = Parsers.applyTrapDefn(severityDefn,p);
                vecStr = vecStr.trim();
                severity = Integer.parseInt(vecStr);
            }
            catch(NumberFormatException nfe){
                severity = SeverityInfo.getInstance().getValue(vecStr);
                if(severity == SeverityInfo.getInstance().getSpecialPurposeSeverity()){//SP_SEVERITY
                    severity = SeverityInfo.getInstance().getInfo();
                }
            }
        }
        if(!SeverityInfo.getInstance().contains(severity)){
            severity = SeverityInfo.getInstance().getInfo();
        }
        ev.setSeverity(severity);
    }

    // Returns the MIB label of the given OID, or its dotted form when no label is known.
    static String getOIDString(SnmpVar var) {
        // Returns null for a null argument. A var that is not an SnmpOID makes the cast throw, and
        // its plain toString is returned.
        String oidString = null;

        try {
            if(var == null)
                return oidString;

            MibOperations mibOps = null;
            mibOps = PureServerUtils.getSnmpTarget().getMibOperations();

            MibNode mibNode = mibOps.getMibNode((SnmpOID) var);
            if (mibNode != null) {
                oidString = mibNode.getLabel();
            }
            if (oidString != null) {
                return oidString;
            }
            else {
                return var.toString();
            }
        }
        catch (Exception e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in getting OID string") + e);
            return var.toString();
        }
    }

    private boolean checkString(String s1, String s2) {
        // The arguments reach NmsUtil.checkString in reverse order. Callers here pass the
        // configured pattern first and the trap value second.
        return NmsUtil.checkString(s2, s1);
    }

    //------------------------------------------------------------------------
    /**
     * returns the varbindfilter criteria
     */
    public List getMatchCriteria() {
        return matchCriteria;
    }
    /**
     * Method to set the varbindfilter match criteria
     * @param xmlString the criteria in XML form
     */
    public void setMatchCriteria(String xmlString) {
        // Blank input and the literal text "null" are ignored. The stored XML, criteria and match
        // type change only when parsing yields a non-empty list. Invalid XML or an empty list
        // keeps the previous criteria.
        if(xmlString != null && xmlString.length() > 0 && !xmlString.equalsIgnoreCase("null")) {
            try {
                TrapVarBindFilter filter = new TrapVarBindFilter();
                filter.parseXMLString(xmlString);
                List list = filter.getCriteriaList();
                if(list != null && list.size() >  0) {
                    matchXML = xmlString;
                    matchCriteria = list;
                    varBindMatchType = filter.getMatchType();
                }
            }
            catch(Exception e) {
                System.err.println(" ******* TrapParser.javtrapdetailspagea> Exception when convert XMLString --> varBind criteria list. ::"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public List getRearmCriteria() {
        return rearmCriteria;
    }
    /**
     * Method to set the varbindfilter rearm criteria
     * @param xmlString the criteria in XML form
     */
    public void setRearmCriteria(String xmlString) {
        // Same rules as setMatchCriteria, applied to the rearm criteria.
        if(xmlString != null && xmlString.length() > 0 && !xmlString.equalsIgnoreCase("null")) {
            try {
                TrapVarBindFilter filter = new TrapVarBindFilter();
                filter.parseXMLString(xmlString);
                List list = filter.getCriteriaList();
                if(list != null && list.size() >  0) {
                    rearmXML = xmlString;
                    rearmCriteria = list;
                    varBindRearmType = filter.getMatchType();
                }
            }
            catch(Exception e) {
                System.err.println(" Exception when convert XMLString --> varBind criteria list. "+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public String getMatchCriteriaXML() {
        return matchXML;
    }

    public String getRearmCriteriaXML() {
        return rearmXML;
    }
}//end class
