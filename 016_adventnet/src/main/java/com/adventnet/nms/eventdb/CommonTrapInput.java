package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTrap;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Can be used to read Trap parsing rules from mibs or from XML nodes.
*/
public class CommonTrapInput {

private Applet applet = null;
MibOperations mibOps = null;

/*
* Constructor called in application
*/
public CommonTrapInput() { }

/*
* Constructor called in applet
*/
public CommonTrapInput(Applet a) {
    applet = a;
}

/**
* This method loads the mibs information and builds the event parsing rules. If more than one mib are given, they should be separated by blank spaces
*
* @param mibName Mib file name.
* @return Vector TrapParser list within the given mib.
* @exception IOException
*            Exception thrown if cannot read from the mib file.
* @see com.adventnet.nms.eventdb.TrapParser
*/
    public Vector loadParsersFromMib(String mibName) throws IOException {
        Vector parsers = new Vector(5,5);

        try {
            // A null name gives an empty list rather than an exception.
            if (mibName == null) return parsers;
            // Several MIB names may be given, separated by single spaces. The count is read before
            // the loop because nextToken uses the tokens up.
            StringTokenizer st = new StringTokenizer(mibName," ");
            int count=st.countTokens();
            MibModule mibModule = null;
            URL url = null;

            for (int j=0;j<count;j++){
                mibName = st.nextToken();
                // Created on first use and kept in this object for later calls.
                if (mibOps == null) mibOps = new MibOperations();

                if (applet != null) {
                    // In an applet, each name is resolved relative to the page's document base.
                    url = new URL(applet.getDocumentBase(), mibName);
                    mibModule = mibOps.loadMibModule(applet, url);
                } else {
                    mibModule = mibOps.loadMibModule(mibName);
                }

                if (mibModule != null) {
                    boolean found = false;
                    Enumeration e = mibModule.getDefinedTraps();
                    if (e.hasMoreElements()){
                        found = true;
                        while (e.hasMoreElements()){

                            MibTrap trap = (MibTrap) e.nextElement();
                            parsers.addElement(createParser(trap.getName(), trap));

                        }
                    }

                    // Notifications are added after the v1 traps. The info message shows only when
                    // a module has neither.
                    e = mibModule.getDefinedNotifications();
                    if (e.hasMoreElements()){
                        found=true;
                        while (e.hasMoreElements()){
                            MibNode trap = (MibNode)e.nextElement();
                            parsers.addElement(createParser(trap.getLabel(), trap));
                        }
                    }

                    if (!found){
                        CommonUtilCarrier.getInstance().showInfo(CommonUtilCarrier.getInstance().GetString("No traps defined in MIB") + " " + mibModule.getName());
                    }

                } else {
                    CommonUtilCarrier.getInstance().showInfo(CommonUtilCarrier.getInstance().GetString("No MIB Module."));
                }
            }
        } catch (MibException me) {
            // Only the message survives the rewrap; the original exception type is dropped.
            throw new IOException(me.getMessage());
        } catch (IOException ioe) {
            throw ioe;
        } catch (RuntimeException e) {
            throw e;
        }

        return parsers;
    }



Vector trapParseList = null;

/*
* Loads the event parsing rules from the EventDB
* @return Vector TrapParser list
* @see com.adventnet.nms.eventdb.TrapParser
*/
public Vector loadParsers() {
    trapParseList = new Vector();
    Statement stmt = null;
    ResultSet rs = null ;
    try {
        stmt = ConnectionPool.getInstance().getConnection().createStatement();
        // Left joins keep every parser row. Columns from an unmatched table come back null.
        String query = "select * from (TrapParsers tp left join  SnmpV1Traps v1 on tp.PARSERID=v1.PARSERID) left join SnmpV2Traps v2 on tp.PARSERID=v2.PARSERID";
        rs = stmt.executeQuery(query);
        while(rs.next()){
            TrapParser trap = new TrapParser();
            trap.setTrapParserName(rs.getString("NAME"));
            trap.setDescription(rs.getString("DESCRIPTION"));
            trap.setMessage(rs.getString("TEXTDEFN"));
            trap.setSource(rs.getString("SOURCEDEFN"));
            trap.setEnable(rs.getBoolean("STATUS"));
            Properties p = new Properties();
            p.setProperty("severity",rs.getString("SEVERITY"));
            trap.setProperties(p);
            trap.setEntity(rs.getString("ENTITY"));
            trap.setMatchCriteria(rs.getString("MATCH_CRITERIA"));
            trap.setRearmCriteria(rs.getString("REARM_CRITERIA"));
            trap.setTrapParserID(rs.getLong("PARSERID"));
            // This is a literal template string and is not resolved here.
            trap.setCategory("$SourceMO(category)");
            // A row counts as v1 only when a v1 enterprise was joined. Every other row becomes v2,
            // with a null TRAPOID when no v2 row matched.
            if(rs.getString("ENTERPRISE") != null ){
                // SNMP v1 trap
                trap.setType(0);
                trap.setGT(rs.getInt("GENERICTYPE"));
                trap.setST(rs.getInt("SPECIFICTYPE"));
                trap.setEnterprise(rs.getString("ENTERPRISE"));
            }
            else {
                // SNMP v2 notification
                trap.setType(1);
                trap.setTrapOID(rs.getString("TRAPOID"));
            }
            trapParseList.addElement(trap);
        }
    }
    catch(SQLException e) {
        // On failure the list still holds the rows read before the error.
        System.err.println("SQLException: " + e.getMessage());
    }
    finally {
    try {
            if (rs!=null) rs.close();
            if (stmt!= null) stmt.close();
    } catch (Exception e){
        System.err.println("SQLException: " + e.getMessage());
    }
    }
    return trapParseList;
}
/*
* Loads the trap parsing rules from a file: the XML form TrapParserConfig saves (TRAP_PARSERS with
* one PARSER element each), or else blocks of key=value lines, each ended by a line "}".
* @return Vector TrapParser list
*/
public Vector loadParsers(String fileName) throws IOException {
    trapParseList = new Vector();
    BufferedReader br = new BufferedReader(new java.io.FileReader(fileName));
    try {
        br.mark(65536);
        String first = br.readLine();
        while (first != null && first.trim().length() == 0) {
            br.mark(65536);
            first = br.readLine();
        }
        if (first == null) {
            return trapParseList;
        }
        if (first.trim().startsWith("<")) {
            com.adventnet.nms.util.XMLDataReader reader = new com.adventnet.nms.util.XMLDataReader(fileName, false);
            for (Enumeration e = reader.getRootChildNodes().elements(); e.hasMoreElements();) {
                XMLNode node = (XMLNode) e.nextElement();
                if (node.getNodeType() == XMLNode.ELEMENT) {
                    trapParseList.addElement(readParser(node));
                }
            }
        } else {
            br.reset();
            String line;
            br.mark(65536);
            while ((line = br.readLine()) != null) {
                if (line.trim().length() == 0) {
                    br.mark(65536);
                    continue;
                }
                br.reset();
                trapParseList.addElement(readParser(br));
                br.mark(65536);
            }
        }
    } finally {
        br.close();
    }
    return trapParseList;
}

/**
 * Returns null until loadParsers has run, and the last loaded list after that.
 */
public Vector getTrapParseList() {
return trapParseList;
}


/*
* Creates a TarpParser for a specifx Mib node
* @param tname Name of the trapparsing rule
* @param node MibNode involved in the event
* @return TarpParser Trap parsing rule
* @see com.adventnet.snmp.mibs.MibNode
*/

private TrapParser createParser(String tname, MibNode node){
    if (node == null) {
        return null;
    }
    TrapParser parser = new TrapParser();
    parser.setTrapParserName(tname);
    parser.setType(1);
    // The OID parts are joined with a leading dot each, e.g. {1,3,6,1} gives ".1.3.6.1". Type 1
    // marks a v2 notification, as in loadParsers.
    int[] toid = node.getOID();
    String trapoid = "";
    for (int i=0; i<toid.length; i++)
        trapoid += ("." + toid[i]);
        parser.setTrapOID(trapoid);

        // A message is set only when the node has a description. The "$*" token is appended after
        // it.
        if (node.getDescription() != null)
            parser.setMessage(node.getDescription() + "  $*");
    return parser;
}


private TrapParser createParser(String tname, MibTrap trap ) {

    if (trap == null ) {
        return null;
    }
    TrapParser parser = new TrapParser();
    parser.setTrapParserName(tname);
    if (trap.getEnterprise() != null)
        parser.setEnterprise(trap.getEnterprise().toString());
    else
        parser.setEnterprise(trap.getEnterpriseString());
    // generic type 6 = enterpriseSpecific
    parser.setGT(6);
    // The defaults are GT 6 and ST 0. With the snmp group as enterprise (by name, number or OID),
    // the trap value becomes the generic type. Otherwise it becomes the specific type. For
    // example, a value of 3 gives GT 3, ST 0 under "snmp", and GT 6, ST 3 under any other
    // enterprise.
    parser.setST(0);
    if(parser.getEnterprise() != null){
        if (parser.getEnterprise().equals("snmp") || parser.getEnterprise().equals("11") || parser.getEnterprise().equals(".1.3.6.1.2.1.11"))
            parser.setGT(trap.getValue());
        else
            parser.setST(trap.getValue());
        }
        parser.setMessage(trap.getDescription() + "  $*");
    return parser;
}

/*
* This method reads the event parsing rules from the given XML Node
*
* @return TrapParser Trapparsing rule created from xml node.
* @see com.adventnet.nms.util.XMLNode
* @see com.adventnet.nms.eventdb.TrapParser
* @param node XMLNode containing the event parsing rules.
*/
private TrapParser readParser(XMLNode node) {

    Hashtable hash = node.getAttributeList();
    Properties p = new java.util.Properties();
    String key;
    // Key prefixes are remapped: a leading '_' becomes '%', '-' becomes '@', and ':' becomes '$',
    // so "_x" is stored as "%x". textDefn is matched first and goes through
    // FaultUtil.replaceUnderscoreByNewline.
    if(hash != null && (!hash.isEmpty())){
        Enumeration keys = hash.keys();
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();
            if(key.equals("textDefn")) {
                p.put(key,FaultUtil.replaceUnderscoreByNewline((String)hash.get(key)));
            }
            else if(key.charAt(0)=='_') {
                StringBuffer sb = new StringBuffer(key);
                sb.setCharAt(0,'%');
                p.put(sb.toString(),(String)hash.get(key));
            }
            else if(key.charAt(0)=='-') {
                StringBuffer sb = new StringBuffer(key);
                sb.setCharAt(0,'@');
                p.put(sb.toString(),(String)hash.get(key));
            }
            else if(key.charAt(0)==':') {
                StringBuffer sb = new StringBuffer(key);
                sb.setCharAt(0,'$');
                p.put(sb.toString(),(String)hash.get(key));
            }
            else {
                p.put(key,(String)hash.get(key));
            }

        }
    }
    TrapParser t = new TrapParser();
    t.setProperties(p);
    return t;
}


/*
* This method reads the event parsing rules from the given reader,
* up to a line containing only "}"
*
* @return TrapParser Trapparsing rule
* @see java.io.BufferedReader
* @see com.adventnet.nms.eventdb.TrapParser
* @param br BuffredReader For reading from xml based client.
*/
private TrapParser readParser(BufferedReader br) throws IOException {

    String line;
    StringBuffer sb = new StringBuffer();
    // The closing "}" line is consumed but not kept. If no such line comes, reading runs to end of
    // stream.
    while ((line= br.readLine()) != null) {
        if (line.equals("}")) {
            break;
        }
        sb.append(line + "\n");
    }
    String s = sb.toString();
    byte[] b = s.getBytes();
    ByteArrayInputStream bis = new ByteArrayInputStream(b);
    Properties p = new java.util.Properties();
    // The collected lines are parsed in java.util.Properties key=value format.
    p.load(bis);
    String s1 = p.getProperty("severity");
    // An integer severity is kept as given. Any other text is treated as a severity name and
    // replaced by its SeverityInfo value.
    if(s1 != null)
        try{
            Integer.parseInt(s1);
        }
        catch (Exception e){
            // severity given by name, convert it to its numeric value
            SeverityInfo info = SeverityInfo.getInstance();
            int temp = info.getValue(s1);
            p.remove("severity");
            p.put("severity",String.valueOf(temp));
        }

    TrapParser t = new TrapParser();
    t.setProperties(p);
    return t;
}


}
