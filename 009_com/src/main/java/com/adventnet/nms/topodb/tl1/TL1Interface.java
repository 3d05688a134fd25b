package com.adventnet.nms.topodb.tl1;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.parser.TL1InputMessageParser;
import com.adventnet.tl1.parser.TL1ResponseMessageParser;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The TL1Interface class defines a representation for the interface on a TL1
 * enabled device. The class provides extra attributes over and above its parent
 * class {@link com.adventnet.nms.topodb.IpAddress IpAddress}. The attributes
 * <I>tl1port</I>, <I>sessionId</I>, <I>dictionary</I>,
 * <I>connectionHandler</I>, <I>statpollCommand</I> are used by the application
 * that uses the implementation classes of TL1Interface to store appropriate
 * values.
 * <P>
 * For this class the "checkStatus" method implements the tl1 status poll
 * command(s) that is(are) associated with the particular object. If the command
 * gives an error response, or if the tl1 device is not reachable, then a
 * non-clear severity is returned. If the command response is fine, then the
 * severity "clear" is returned.
 */

public class TL1Interface extends IpAddress {

    /**
     * Default constructor for initializing object properties.
     */
    public TL1Interface() {
        setType("TL1Interface");
        setClassname("TL1Interface");
        // Only the "tl1ping" tester sends the TL1 status poll. Any other tester makes
        // checkObjStatus fall back to the IpAddress check.
        setTester("tl1ping");
    }

    /**
     * Using a private variable named tl1port
     * 
     */
    private int tl1port = -1;

    /**
     * Returns the tl1port number where the TL1 service is running.
     *
     * @return tl1port
     */
    public int getTl1port() {
        return tl1port;
    }

    /**
     * Sets the tl1port number where TL1 service is running.
     *
     * @param port
     *            int representing port number
     */
    public void setTl1port(int port) {
        // Zero or a negative port is ignored and the previous value stays. -1 means unset, and
        // checkObjStatus then skips polling.
        if (port > 0) {
            tl1port = port;
        }
    }

    /**
     * Using a private variable named sessionId
     * 
     */
    private String sessionId = "unknown";

    /**
     * Returns the the TL1 sessionid
     *
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the TL1 sessionId.
     *
     * @param sessId
     *            String representing the TL1 sessionId
     */
    public void setSessionId(String sessId) {
        // A null is ignored, so the field keeps "unknown". checkObjStatus treats "unknown" as no
        // session.
        if (sessId != null) {
            sessionId = sessId;
        }
    }

    /**
     * Using a private variable named dictionary
     * 
     */
    private String dictionary = "unknown";

    /**
     * Returns the TL1 dictionary name.
     *
     * @return dictionary
     */
    public String getDictionary() {
        return dictionary;
    }

    /**
     * Sets the TL1 dictionary name
     * 
     * @param diction
     *            String representing the TL1 dictionary name
     */
    public void setDictionary(String diction) {
        if (diction != null) {
            dictionary = diction;
        }
    }

    /**
     * Using a private variable named connectionHandler
     * 
     */
    private String connectionHandler = "unknown";

    /**
     * Returns the TL1 connection handler
     *
     * @return connectionHandler
     */
    public String getConnectionHandler() {
        return connectionHandler;
    }

    /**
     * Sets the TL1 connection handler
     *
     * @param connHandler
     *            String representing the TL1 connection handler
     */
    public void setConnectionHandler(String connHandler) {
        // "unknown" here means no handler, and checkObjStatus then reports the device as
        // unreachable.
        if (connHandler != null) {
            connectionHandler = connHandler;
        }
    }

    /**
     * Using a private variable named statpollCommand
     * 
     */
    private String statpollCommand = "unknown";

    /**
     * Returns the statpoll command.
     *
     * @return statpollCommand
     */
    public String getStatpollCommand() {
        return statpollCommand;
    }

    /**
     * Sets the statpoll command
     *
     * @param statpollStr
     *            String representing the statpoll command.
     */
    public void setStatpollCommand(String statpollStr) {
        if (statpollStr != null) {
            statpollCommand = statpollStr;
        }
    }

    /**
     * Returns the statpoll commands as a Vector
     *
     * @return statpollCommandV
     */
    public Vector getStatpollCommandV() {
        // "unknown" means no commands are stored. The caller then returns clear without sending
        // anything.
        if (statpollCommand.equals("unknown")) {
            return null;
        }
        // The stored form uses angle brackets where the parser expects braces. These two
        // replacements must mirror the ones in setStatpollCommandV.
        String useme = new String(statpollCommand);
        useme = findAndReplace(useme, "<", "{");
        useme = findAndReplace(useme, ">", "}");

        return (Vector) convertString(useme);
    }

    /**
     * Sets the statpollCommand
     *
     * @param statpollV
     *            Vector representing the statpollCommands
     */
    public void setStatpollCommandV(Vector statpollV) {
        if (statpollV == null) {
            return;
        }

        // The caller's Vector is changed in place. Entries that are not Hashtables, or that lack
        // "command", are removed.
        for (int i = 0; i < statpollV.size(); i++) {
            if (!(statpollV.elementAt(i) instanceof Hashtable)
                    || ((Hashtable) statpollV.elementAt(i)).get("command") == null) {
                statpollV.removeElementAt(i);
                // Step back so the element shifted into slot i is not skipped.
                i--;
            }
        }
        // If nothing valid is left, the stored value goes back to "unknown" and any earlier
        // commands are dropped.
        if (statpollV.size() == 0) {
            statpollCommand = "unknown";
        } else {
            // Each value gets a "#" terminator before toString, then braces become angle brackets.
            // For example, one entry {command=RTRV-HDR:::1;} is stored as
            // "[<command=RTRV-HDR:::1;#>]".
            Vector vect = (Vector) enableReconvertion(statpollV.clone());
            String str = vect.toString();
            str = findAndReplace(str, "{", "<");
            str = findAndReplace(str, "}", ">");

            statpollCommand = str;
        }
    }

    /**
     * Returns the TL1Interface object's properties along with the properties
     * defined in the parent class {@link com.adventnet.nms.topodb.IpAddress
     * IpAddress}.
     *
     * @return Properties
     */
    @Override
    public Properties getProperties() {
        Properties p = super.getProperties();
        // tl1port is always written, including -1 when unset.
        p.put("tl1port", String.valueOf(tl1port));
        if (sessionId != null) {
            p.put("sessionId", sessionId);
        }
        if (dictionary != null) {
            p.put("dictionary", dictionary);
        }
        if (connectionHandler != null) {
            p.put("connectionHandler", connectionHandler);
        }
        if (statpollCommand != null) {
            p.put("statpollCommand", statpollCommand);
        }
        return p;
    }

    /**
     * Sets the TL1Interface object's properties. It also invokes the setProperties
     * of the parent class which sets the properties specified in that class.
     *
     * @param p
     *            Properties to be set
     */
    @Override
    public void setProperties(Properties p) {
        if (p == null) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: TL1Interface : Error - Attempting to set NULL properties"),
                    2);
            return;
        }
        String s;
        // Keys are removed from p as they are read, so super.setProperties does not see them. The
        // caller's Properties is changed.
        if ((s = (String) p.remove("tl1port")) != null) {
            try {
                // A positive number replaces the port, zero or a negative number leaves it as it
                // was, and text that is not a number resets it to -1.
                if (Integer.parseInt(s) > 0) {
                    tl1port = Integer.parseInt(s);
                }
            } catch (NumberFormatException nex) {
                tl1port = -1;
            }
        }
        if ((s = (String) p.remove("sessionId")) != null) {
            sessionId = s;
        }
        if ((s = (String) p.remove("dictionary")) != null) {
            dictionary = s;
        }
        if ((s = (String) p.remove("connectionHandler")) != null) {
            connectionHandler = s;
        }

        if ((s = (String) p.remove("statpollCommand")) != null) {
            statpollCommand = s;
        }
        // This runs last, so the parent only receives the keys not handled above.
        super.setProperties(p);
    }

    /**
     * Converts the given String into Vector / Hashtable objects
     *
     * @param str
     *            String get converted
     * @return Object after converting the string.
     */
    private Object convertString(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();

        if (str.startsWith("{") && str.endsWith("}")) {
            return convertToHash(str);
        } else if (str.startsWith("[") && str.endsWith("]")) {
            Vector obj = new Vector();
            // The list form is split at each "}". Everything from the first "{" of a piece is
            // parsed as one entry. Pieces without "{", or with neither key, are dropped.
            StringTokenizer strTok = new StringTokenizer(str, "}", false);
            while (strTok.hasMoreTokens()) {
                String nextStr = strTok.nextToken() + "}";
                if (nextStr.indexOf("{") == -1) {
                    continue;
                }

                nextStr = nextStr.substring(nextStr.indexOf("{"));
                Hashtable hobj = convertToHash(nextStr);
                if (hobj == null) {
                    continue;
                }
                obj.addElement(hobj);
            }
            return obj;
        }
        return null;
    }

    /**
     * Converts the given String into Hashtable objects
     *
     * @param str
     *            String get converted
     * @return Hashtable after converting the string.
     */
    private Hashtable convertToHash(String str) {
        if (str == null) {
            return null;
        }
        str = str.trim();

        // Only "command" and "response" are read; any other key in the text is lost.
        String[] params = { "command", "response" };

        Hashtable obj = new Hashtable();

        if (str.startsWith("{") && str.endsWith("}")) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                // The value runs from after "name=" to the next "#". So a command or response that
                // itself contains "#" is cut at that character.
                if (str.indexOf(param + "=") != -1) {
                    int start = str.indexOf(param) + param.length() + 1;
                    int end = str.indexOf("#", start);
                    // An empty value, or one with no "#" terminator, leaves that key out.
                    if (start == end || end == -1) {
                        continue;
                    }
                    obj.put(param, str.substring(start, end));
                }
            }
        }
        // Returns null when neither key was found, so convertString skips the entry.
        if (obj.size() > 0) {
            return obj;
        }
        return null;
    }

    /**
     * Enables Reconvertion. This method converts all the values of Hashtable /
     * Vector objects into Strings terminated by "#"
     *
     * @param obj
     *            Object
     * @return Object
     */
    private Object enableReconvertion(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Hashtable) {
            Hashtable newht = new Hashtable();
            Hashtable ht = (Hashtable) obj;
            Enumeration e = ht.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                // The "#" appended here is the end marker that convertToHash looks for. Elements
                // must be Hashtables with String keys, which setStatpollCommandV checks first.
                newht.put(key, ht.get(key).toString() + "#");
            }
            return newht;
        } else if (obj instanceof Vector) {
            Vector newvect = new Vector();
            Vector vect = (Vector) obj;
            for (int i = 0; i < vect.size(); i++) {
                Hashtable newht = new Hashtable();
                Hashtable ht = (Hashtable) vect.elementAt(i);
                Enumeration e = ht.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    newht.put(key, ht.get(key).toString() + "#");
                }
                newvect.addElement(newht);
            }
            return newvect;
        }
        return obj;
    }

    /**
     * Finds the given string in the given String, replaces every occurrence and
     * returns the resulting string
     *
     * @param str
     *            String where character get replaced
     * @param find
     *            String get replaced in the String str
     * @param replace
     *            String put in place of find string
     * @return String getting replaced
     */
    private String findAndReplace(String str, String find, String replace) {
        String des = new String();
        // Replaces every non-overlapping match from left to right. find must not be empty, because
        // an empty string is found at index 0 every time and the loop never ends.
        while (str.indexOf(find) != -1) {
            des += str.substring(0, str.indexOf(find));
            des += replace;
            str = str.substring(str.indexOf(find) + find.length());
        }
        des += str;
        return des;
    }

    /**
     * Checks the severity status of a TL1 device
     *
     * @return int given severity status of a TL1 device
     * @throws RemoteException
     *             if remote connection error occurs
     */
    @Override
    protected int checkStatus() throws RemoteException {
        return checkObjStatus();
    }

    private int checkObjStatus() throws RemoteException {

        if (!getTester().equals("tl1ping")) {
            return super.checkStatus();
        }
        String ipaddress = getIpAddress();

        // The cheap checks come before the ping, so objects with no port, handler or address are
        // never pinged. Failing any of them gives the highest severity from getCurrent.
        if ((tl1port > 0) && (!connectionHandler.equals("unknown")) && (ipaddress != null)
                && (!ipaddress.equals("0.0.0.0")) && (Ping.ping(ipaddress))) {
            // The device answers a ping but has no session. This case gets the same severity that
            // a failed command gets, not the one used for an unreachable device.
            if ((sessionId == null) || (sessionId != null && sessionId.equals("unknown"))) {
                SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
                s_iter.moveToHighest(SeverityInfo.LEFT);
                return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
            }
            // do status poll
            Vector statpollV = getStatpollCommandV();
            // With no commands configured, answering the ping is enough for clear.
            if (statpollV == null || (statpollV != null && statpollV.size() == 0)) {
                return SeverityInfo.getInstance().getClear();
            }
            TL1Property tl1P = new TL1Property();
            tl1P.setTargetHost(ipaddress);
            tl1P.setTargetPort(String.valueOf(tl1port));
            tl1P.setConnectionHandler(connectionHandler);
            tl1P.setResultType(Property.RESULT_STRING);
            tl1P.setSessionId(sessionId);

            String appendFront = getUserProperty("APPEND_FRONT");
            String appendEnd = getUserProperty("APPEND_END");
            if (appendFront != null) {
                tl1P.setUserProperty("APPEND_FRONT", appendFront);
            }

            if (appendEnd != null) {
                tl1P.setUserProperty("APPEND_END", appendEnd);
            }

            for (int i = 0; i < statpollV.size(); i++) {
                // One TL1Property is reused for every command. syncSendCommand only sets the
                // fields the parsed command has, so these resets stop a previous command's fields
                // from leaking into the next one.
                tl1P.setCommandCode("");
                tl1P.setTargetId("");
                tl1P.setAccessId("");
                tl1P.setGeneralBlock("");
                tl1P.setMessagePayloadBlock("");
                int severity = syncSendCommand(tl1P, (Hashtable) statpollV.elementAt(i));
                // Stops at the first command that is not clear, and later commands are not sent.
                // All commands must pass for clear.
                if (severity == SeverityInfo.getInstance().getClear()) {
                    continue;
                } else {
                    return severity;
                }
            }
            return SeverityInfo.getInstance().getClear();
        } else {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getCurrent();
        }

    }

    private int syncSendCommand(TL1Property tl1P, Hashtable commandP) {
        // Every failure path below returns the same severity: a missing command, a parse error, no
        // server, no result, an unparsable reply, a completion code other than COMPLD, or a value
        // mismatch.
        Object commandObj = commandP.get("command");
        String command = commandObj == null ? null : commandObj.toString();
        if (command == null) {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }

        try {
            TL1InputMessageParser inParser = new TL1InputMessageParser();
            // The command text is parsed only to fill the TL1Property fields. The connection comes
            // from the host, port, handler and session set by the caller.
            TL1InputMessage inMess = inParser.createTL1Message(command);
            if (inMess.getCommandCode() != null) {
                tl1P.setCommandCode(inMess.getCommandCode().toString());
            }
            if (inMess.getTargetId() != null) {
                tl1P.setTargetId(inMess.getTargetId());
            }
            if (inMess.getAccessId() != null) {
                tl1P.setAccessId(inMess.getAccessId().toString());
            }
            if (inMess.getGeneralBlock() != null) {
                tl1P.setGeneralBlock(inMess.getGeneralBlock().toString());
            }
            if (inMess.getMessagePayloadBlock() != null) {
                tl1P.setMessagePayloadBlock(inMess.getMessagePayloadBlock().toString());
            }
        } catch (Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Status Poll Command : ") + command, ex);
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }

        ManagementServer mSvr = ManagementServer.getInstance();
        if (mSvr == null) {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }
        ManagementServerResultEvent resultEv = mSvr.syncSend(tl1P);
        if (resultEv == null) {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }
        TL1ResponseMessage resMess = convertResponse(resultEv);
        if (resMess == null) {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }

        String code = resMess.getResponseId().getCompletionCode();
        // Only COMPLD counts as success. Case and surrounding spaces are ignored.
        if ((code != null) && (code.trim().equalsIgnoreCase("compld"))) {
            // Check for VALUES
            String response = (String) commandP.get("response");
            // Without a "response" entry, COMPLD alone is clear.
            if (response == null) {
                return SeverityInfo.getInstance().getClear();
            }

            boolean check = checkValues(resMess, response);
            if (check) {
                return SeverityInfo.getInstance().getClear();
            } else {
                SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
                s_iter.moveToHighest(SeverityInfo.LEFT);
                return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
            }

        } else {
            SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
            s_iter.moveToHighest(SeverityInfo.LEFT);
            return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
        }
    }

    /**
     * Checks the status of a given TL1ResponseMessage by values such as name/value
     * pair or BLOCKS
     *
     * @param resMess
     *            TL1ResponseMessage
     * @param response
     *            values to be checked in the response message.
     * @return boolean
     */

    public boolean checkValues(TL1ResponseMessage resMess, String response) {
        // An empty text block fails the check even when the response lists no pairs.
        Vector tl1LineV = resMess.getTextBlock().getTL1LineList();
        if (tl1LineV == null || (tl1LineV != null && tl1LineV.size() == 0)) {
            return false;
        }
        // The response has the form "name=value,name=value". Every pair must match, as in
        // "PST=IS-NR,SST=ACT". Tokens without "=" are ignored.
        StringTokenizer strTok = new StringTokenizer(response, ",");
        while (strTok.hasMoreTokens()) {
            String param = strTok.nextToken();
            int sep = param.indexOf("=");
            if (sep == -1) {
                continue;
            }
            String str1 = param.substring(0, sep);
            String str2 = param.substring(sep + 1, param.length());
            boolean isParamPresent = false;
            for (int i = 0; i < tl1LineV.size(); i++) {

                Hashtable ht = null;

                if (tl1LineV.elementAt(i) instanceof TL1Line) {
                    TL1Line tl1Line = (TL1Line) tl1LineV.elementAt(i);
                    // With pdef false, unnamed parameters are stored under "position_defined", so
                    // they can only be matched by that key.
                    ht = convertTL1Line(tl1Line, false);
                    if (ht == null || (ht != null && ht.size() == 0)) {
                        continue;
                    }
                    // The first line that has the name decides the pair. The value must match
                    // exactly, case included; later lines are not consulted. A name found in no
                    // line fails the check.
                    if (ht.get(str1) != null) {
                        isParamPresent = true;
                        if ((ht.get(str1).toString()).equals(str2)) {
                            break;
                        } else {
                            return false;
                        }
                    }
                } else {
                    NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Response Message block is not proper"), 2);
                    continue;
                }
            }
            if (isParamPresent == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts ManagementServerResultEvent into a TL1ResponseMessage object.
     *
     * @param rev
     *            ManagementServerResultEvent
     * @return TL1ResponseMessage
     */

    private TL1ResponseMessage convertResponse(ManagementServerResultEvent rev) {
        if (rev == null) {
            return null;
        }
        String resMessStr = null;
        // Integer and Long results, and any type other than String or TL1ResponseMessage, give
        // null. The caller treats that as failure.
        Object resMessObj = rev.getResult();
        if (resMessObj == null) {
            return null;
        } else if (resMessObj instanceof Integer) {
            return null;
        } else if (resMessObj instanceof Long) {
            return null;
        } else if (resMessObj instanceof TL1ResponseMessage) {
            return (TL1ResponseMessage) resMessObj;
        } else if (resMessObj instanceof String) {
            resMessStr = resMessObj.toString();
        }

        if (resMessStr == null) {
            return null;
        }
        // The order of these two calls matters. As written, "<CR>\n<LF>" becomes "\r\n". Swapped,
        // "<CR><LF>" would also turn into a bare "\r".
        resMessStr = findAndReplace(resMessStr, "<CR>\n", "\r");
        resMessStr = findAndReplace(resMessStr, "<LF>", "\n");

        try {
            TL1ResponseMessageParser resParser = new TL1ResponseMessageParser();
            TL1ResponseMessage resMess = resParser.createTL1Message(resMessStr);
            return resMess;
        } catch (Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Response Message : ") + resMessStr, ex);
            return null;
        }
    }

    /**
     * Converts TL1Line into a Hashtable
     *
     * @param tl1Line
     *            TL1Line object
     * @param pdef
     *            if it is of predefined type.
     * @return Hashtable
     */

    private Hashtable convertTL1Line(TL1Line tl1Line, boolean pdef) {
        Hashtable p = new Hashtable();
        if (tl1Line == null) {
            return p;
        }
        Vector blockV = tl1Line.getBlock();
        if (blockV == null || (blockV != null && blockV.size() == 0)) {
            return p;
        }
        // position counts every kept parameter in the whole line, named or not. So with pdef true,
        // the keys are indexes across all blocks.
        int position = 0;
        for (int i = 0; i < blockV.size(); i++) {
            Vector paramV = (Vector) blockV.elementAt(i);
            if (paramV == null || (paramV != null && paramV.size() == 0)) {
                continue;
            }
            for (int j = 0; j < paramV.size(); j++) {
                TL1Param param = (TL1Param) paramV.elementAt(j);
                if (param != null) {
                    String paramName = param.getParamName();
                    String paramValue = param.getParamValue();
                    // Null values, and the literal text "null", are skipped and do not advance
                    // position.
                    if (paramValue == null || paramValue.trim().equalsIgnoreCase("null")) {
                        continue;
                    }
                    // A repeated name overwrites the earlier value, so the last one in the line
                    // wins.
                    if (paramName != null && !paramName.trim().equalsIgnoreCase("null")) {
                        // this is the name value pair.
                        p.put(paramName, paramValue);
                    } else { // position defined or blocks
                        if (!pdef) {
                            // make use of the name/value pair to store the
                            // values
                            if (p.get("position_defined") == null) {
                                p.put("position_defined", new String());
                            }
                            String position_def = (String) p.get("position_defined");
                            // Unnamed values are joined with "#" prefixes. For example, values A
                            // then B give "#A#B".
                            p.put("position_defined", position_def + "#" + paramValue);
                        } else {
                            p.put(String.valueOf(position), paramValue);
                        }
                    }
                    position++;
                } else {
                    continue;
                }
            }
        }
        return p;
    }
}
