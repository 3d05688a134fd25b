package com.adventnet.nms.poll;

import com.adventnet.nms.poll.corba.PolledData_CIOperations;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.util.NVProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class PolledData implements Serializable, DBExtendedInterface, PolledData_CIOperations {

    static final long serialVersionUID = -7344657508596288599L;
    /** Name of the polled data */
    private String name = "Polled_data";

    /** Getter for name */
    public String getName() { return name; }
    /** Setter for name */
    public void setName(String name) { this.name = name; }

    /** Poll Data id */
    private long id = 0;

    /** Getter for id */
    public long getId() { return id; }
    /** Setter for id */
    public void setId(long id) { this.id = id; }

    /** Last Counter Value */
    private long lastCounterValue = 0;

    /** Getter for Last Counter Value */
    public long getLastCounterValue() { return lastCounterValue; }
    /** Setter for Last Counter Value */
    void setLastCounterValue(long lastCounterValue) { this.lastCounterValue = lastCounterValue; }

    /** Last Time Value */
    private long lastTimeValue = 0;

    /** Getter for Last Time Value */
    public long getLastTimeValue() { return lastTimeValue; }
    /** Setter for Last Time Value */
    void setLastTimeValue(long lastTimeValue) { this.lastTimeValue = lastTimeValue; }

    /** Time Value */
    private long timeVal = 300;

    /** Getter for Time Value */
    public long getTimeVal() { return timeVal; }
    /** Setter for Time Value */
    public void setTimeVal(long timeVal) { this.timeVal = timeVal; }

    /** Agent */
    private String agent = "";

    /** Getter for agent */
    public String getAgent() { return agent; }
    /** Setter for agent */
    public void setAgent(String agent) {
        if (agent != null ) {
            this.agent = agent;
            this.dnsName = agent;
        }
    }

    /**
     * dns name of the host
     */
    private String dnsName = "";

    public String getDnsName() { 
        return this.dnsName;
    }

    public void setDnsName(String dnsName) { 
        if (dnsName != null) {
            this.dnsName = dnsName; 
        }
    }

    /** community */
    private String community = "public";

    /** Getter for community */
    public String getCommunity() { return community; }
    /** Setter for community */
    public void setCommunity(String community) { this.community = community; }

    /** poll duration */
    private int period = 300;

    /** Getter for period */
    public int getPeriod() { return period; }
    /** Setter for period */
    public void setPeriod(int period) { this.period = period; }

    /** port */
    private int port = 161;

    /** Getter for port */
    public int getPort() { return port; }
    /** Setter for port */
    public void setPort(int p) { this.port = p; }


    /** Boolean active (used for Terminate/Start poll) */
    private boolean active = true;

    /** Getter for active */
    public boolean getActive() { return active; }
    /** Setter for active */
    public void setActive(boolean active) {this.active = active;}

    /** Object ID for the poll data */
    private String oid = "";

    /** Getter for Oid */
    public String getOid() { return oid; }
    /** Setter for Oid */
    public void setOid(String oid)
    {
        if (oid != null) {
            this.oid = oid;
        }
    }

    /** Owner of the Poll Data */
    private String ownerName = null;

    /** Getter for ownerName */
    public String getOwnerName() {return ownerName;}
    /** Setter for ownerName */
    public void setOwnerName(String owner){ownerName = owner;}

    /** LogDirectly for Logging the Poll Data into a file. */
    private boolean logDirectly = false;

    /** Getter for Log Directly */
    public boolean getLogDirectly() { return logDirectly; }
    /** Setter for Log Directly */
    public void setLogDirectly(boolean logDirectly)
    {
        this.logDirectly = logDirectly;
    }

    /** Log file for writing the log data */
    private String logFile = null;

    /** Getter for log File */
    public String getLogFile() { return logFile;}
    /** Setter for log File */
    public void setLogFile(String logFile)
    {
        this.logFile = logFile;
    }

    /** Boolean variable to check if the poll data is to be
        saved to a database*/
    private boolean save = true;

    /** Getter for save mode */
    public boolean getSave() { return save; }
    /** Setter for save mode */
    public void setSave(boolean save){this.save = save;}


    /** Threshold setting */
    private boolean threshold = false;
    /** Getter for Threshold bit */
    public boolean getThreshold() { return threshold; }
    /** Setter for threshold bit */
    public void setThreshold(boolean threshold) { this.threshold = threshold; }

    /** Number of consecutive failure to consider poll down */
    private int failureCount = 0;
    /** Setter for failure counter */
    public void setFailureCount(int fail)
    {
        this.failureCount = fail;
    }
    /** Getter for failure counter */
    public int getFailureCount()
    {
        return this.failureCount;
    }

    private int failureThreshold = 1;
    /** Setter for failure threshold */
    public void setFailureThreshold(int failThresh)
    {
        this.failureThreshold = failThresh;
    }
    /** Getter for failure threshold */
    public int getFailureThreshold()
    {
        return this.failureThreshold;
    }

    private boolean isMultiplePolledData = false;

    public boolean getIsMultiplePolledData(){return isMultiplePolledData;} 

    public void setIsMultiplePolledData(boolean isMultiplePolledData){this.isMultiplePolledData = isMultiplePolledData;} 

    /** Severity of the previous threshold check */
    private int previousSeverity = SeverityInfo.getInstance().getClear();

    /** Getter for the previous severity */
    public int getPreviousSeverity()
    {
        return previousSeverity;
    }
    /** Setter for previous severity */
    public void setPreviousSeverity(int previousSeverity)
    {
        this.previousSeverity = previousSeverity;
    }

    /**
     * Name of the policy for this poll data.
     */
    private String policyName = "";

    public void setPolicyName(String policyName)
    {
        if (policyName != null)
        {
            this.policyName = policyName;
        }
    }
    public String getPolicyName()
    {
        return policyName;
    }

    private String pollerName = "";

    public void setPollerName(String pollerName)
    {
        if (pollerName != null)
        {
            this.pollerName = pollerName;
        }
    }

    public String getPollerName()
    {
        return pollerName;
    }

    /** Thresholds - a vector which stores the associated thresholds for
     the poller */
    private Vector threshVector = new Vector();

    /**
     * Note:If any other thresholds(other than static thresholds) are added to
     * this vector then the same has to be handled in getThresholdList and setThresholdList
     */

    public void setThresholdNames(Vector v){
        if (v == null) {
            return;
        }
        this.threshVector = v;
    }

    public Vector getThresholdNames(){return threshVector;}

    /* added for getting and setting thresholdList as String*/
    public String getThresholdList() {
        String thresholdList = null;
        if(threshVector.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0;i < threshVector.size(); i++) {
                sb.append(threshVector.elementAt(i));
                sb.append(",");
            }
            thresholdList = sb.toString();
            if (thresholdList.endsWith(",")) {
                thresholdList = thresholdList.substring(0,thresholdList.length()-1);
            }
        }
        return thresholdList;
    }

    public void setThresholdList(String thresholdList) {
        if (thresholdList != null) {
            threshVector.removeAllElements();
            StringTokenizer st = new StringTokenizer(thresholdList, ",");
            while (st.hasMoreTokens()) {
                threshVector.addElement(st.nextToken());
            }
        }
    }
    /**
     * The instance of the polled entity, e.g. 1 in ifInOctet.1
     */

    private String instance = "";

    /** Getter for instance */
    public String getInstance(){ return instance; }

    /** Setter for instance */
    public void setInstance(String instance){
        if (instance != null) {
            this.instance = instance;
        }
    }



    /**
     * The Suffix if any to be used for generating statistics
     */
    private String suffix = "";

    /** Getter for suffix */
    public String getSuffix(){ return suffix; }

    /** Setter for suffix */
    public void setSuffix(String suffix){
        if (suffix != null) {
            this.suffix = suffix;
        }
    }

    /**
     * The file extension
     */
    private String extension = "";

    /** Getter for extension */
    public String getExtension(){ return extension; }

    /** Setter for extension */
    public void setExtension(String extension){
        if (extension != null) {
            this.extension = extension;
        }
    }

    /** StatsDataTableName */
    private String statsDataTableName = "STATSDATA%";

    /** Getter */
    public String getStatsDataTableName() { return statsDataTableName; }

    /** Setter */
    public void setStatsDataTableName(String s){statsDataTableName = s; }

    /** Numeric Type */
    private int numericType = -1;

    /** Getter for Numeric Type */
    public int getNumericType() { return numericType; }
    /** Setter for Numeric Type */
    public void setNumericType(int numeric){this.numericType = numeric; }

    /** Boolean variable to check if the poll data is saved to the database with the absolutes */
    private boolean saveAbsolutes = false;

    /** Getter for saveAbsolutes */
    public boolean getSaveAbsolutes() { return this.saveAbsolutes; }
    /** Setter for  saveAbsolutes */
    public void setSaveAbsolutes(boolean saveAbsolutes){this.saveAbsolutes = saveAbsolutes;}

    /** Boolean variable to check if the poll data is saved to the database with the  average value */
    private boolean timeAvg = false;

    /** Getter for timeAvg */
    public boolean getTimeAvg() { return timeAvg; }
    /** Setter for timeAvg */
    public void setTimeAvg(boolean timeAvg){this.timeAvg = timeAvg;}



    /** WebNMS installation */
    private String webNMS = "";
    /** Getter for WebNMS */
    public String getWebNMS() {return this.webNMS;}
    /** Setter for WebNMS */
    public void setWebNMS(String webNMS)
    {
        if ( webNMS != null){
            this.webNMS = webNMS;
        }
    }

    private String groupName="default";
    public String getGroupName(){return groupName;}
    public void setGroupName(String group){ groupName = group;}

    /**
     * The parent obj in the object model.
     */
    private String parentObj = "";

    /** Getter for ParentObj Name.
     */
    public String getParentObj(){return this.parentObj;}

    /** Setter for ParentObj Name.
     */
    public void setParentObj(String moname)
    {
        if (moname != null) {
            this.parentObj = moname;
        }
    }

    /**
     * The protocol for which PolledData is added
     */
    private String protocol = "SNMP";

    /** Setter for protocol */
    public void setProtocol(String proto){ protocol = proto; }

    /** Getter for protocol */
    public String getProtocol(){ return protocol; }

    /**
     * the number of poll cycles to be theor before making a database save
     */
    private int savePollCount = 1;

    /** getter */
    public int getSavePollCount(){return savePollCount;}

    /** setter */
    public void setSavePollCount(int v){savePollCount = v;}


    /**
     * Temporary save count.The db saves are made on this count,when its getting
     * reset to savePollCount.
     */

    private int currentSaveCount = 0;

    /** getter */
    public int getCurrentSaveCount(){return currentSaveCount;}

    /** setter */
    public void setCurrentSaveCount(int v){currentSaveCount = v;}

    /**
     * Rules without corrleation enabled, will save to the database only if the data is breaching threshold value.
     */
     private boolean saveOnThreshold = false;
    /** getter
     * Returns the saveOnThreshold value
     */
    public boolean getSaveOnThreshold(){return saveOnThreshold;}
    /** setter */
    public void setSaveOnThreshold( boolean save ){ saveOnThreshold = save; }

    /** The server the data is collected through, the user property reportingServer; the agent when null. */
    public String getReportingServer() { return getUserProperty("reportingServer"); }
    /** SNMP timeout in seconds, the DATA_COLLECTION_SNMP_TIMEOUT of the Collector. */
    public int getSnmpTimeout() { return DataCollectionConstants.SNMP_TIMEOUT; }
    /** SNMP retries, the DATA_COLLECTION_SNMP_RETRIES of the Collector. */
    public int getSnmpRetries() { return DataCollectionConstants.snmpRetries; }
    /** Polling statistics are kept for the polled data whose user property statsEnabled is true. */
    public boolean isStatsEnabled() { return "true".equalsIgnoreCase(getUserProperty("statsEnabled")); }
    /** The thread that collects the data. */
    public long getThreadProcessID() { return Thread.currentThread().getId(); }

    /** Milliseconds between the last two counter samples, and the time of the last one. */
    private transient long deltaTime = 0;
    private transient long tempLastTime = 0;
    public void setDeltaTime(long deltaTime) { this.deltaTime = deltaTime; }
    public void setTempLastTime(long tempLastTime) { this.tempLastTime = tempLastTime; }

    private String snmpVersion = "v1";
    private String userName;
    private String contextName;
    private Object lockId;

    public String getSnmpVersion() { return snmpVersion; }
    public void setSnmpVersion(String v) { snmpVersion = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public String getContextName() { return contextName; }
    public void setContextName(String v) { contextName = v; }
    public Object getLockId() {
        return lockId;
    }
    public void setLockId(Object lockId) {
        this.lockId = lockId;
    }

    /**
     * A Vector that holds the dynamic properties.
     */

    private Vector dynamicProps = new Vector();


    /**
     * User properties are stored in mappedProperties.
     */

    public void setUserProperty(String name,String value){
        /** Name is set only when we don't have a field with the same name. **/

        if (name == null || name.equalsIgnoreCase("null"))return;

        Class cs = getClass();
        Field[] f = cs.getDeclaredFields();
        Vector v = new Vector();
        for(int i=0;i<f.length;i++)
        {
            v.addElement(f[i].getName());
        }
        if(v.contains(name))
        {
            return;
        }
        if(value != null)
        {mappedProperties.put(name,value);}
    }

    public String getUserProperty(String name){
        return (String)this.mappedProperties.get(name);
    }

    public Object getDynamicUserProperty(String nam){
        if(!dynamicProps.contains(nam))
        {
            dynamicProps.add(nam);
        }
        return this.mappedProperties.get(nam);
    }

    public void setDynamicUserProperty(String key,Object value)
    {
        if(value != null){
            this.mappedProperties.put(key,value);
        }
    }

    public Properties getUserProperties(){
        Properties userProperties = new Properties();
        userProperties.putAll(this.mappedProperties);
        return userProperties;
    }

    public String removeUserProperty(String name){
        return (String)this.mappedProperties.remove(name);
    }


    protected static PollAPI pollapi = null;
    protected static boolean isPoller = false;

    //Package visibility function
    static void setPollApi(PollAPI api){
        pollapi = api;
    }
    static void setIsPoller(boolean bool){
        isPoller = bool;
    }

    public void checkAgainstThresholds(long time, String val){
        //if numericType is not string data, report an error
        if (this.numericType != 2) {
            String output=CommonUtilCarrier.getInstance().GetString("Error in collected data.String expected, got Number:");
            CommonUtilCarrier.getInstance().err(output+"polleddata-"+getKey()+"value:"+val);
            return;
        }

        if(logDirectly){
            logData(logFile, val);
        }

        if (threshold)
        {
            if ((policyName != null) && (policyName.length() > 0))
            {
                //this means check for threshold of the policy , we pass this , as Polleddata
                previousSeverity = ThresholdUtil.checkThreshold(val, policyName, this);
            }
            else if (threshVector.size() > 0)
            {
                //this means check for the static thresholds. We pass this as polldata.
                previousSeverity = ThresholdUtil.checkThreshold(val, "", this);
            }
        }
    }

    public void checkAgainstThresholds(long time, long val){
        if (this.numericType != 1) {
            String output=CommonUtilCarrier.getInstance().GetString("Error in collected data.Number expected,got String:");
            CommonUtilCarrier.getInstance().err(output+"polleddata-"+getKey()+"value:"+val);
            return;
        }

        if(logDirectly){
            logData(logFile, String.valueOf(val));
        }

        if (threshold)
        {
            if ((policyName != null) && (policyName.length() > 0))
            {
                //this means check for threshold of the policy , we pass this , as Polleddata
                previousSeverity = ThresholdUtil.checkThreshold(val, policyName, this);
            }
            else if (threshVector.size() > 0)
            {
                //this means check for the static thresholds. We pass this as polldata.
                previousSeverity = ThresholdUtil.checkThreshold(val, "", this);
            }
        }
    }

    /*
     * Appends a line with the given value to the log file, writing a header
     * first if the file does not exist yet.
     */
    void logData(String logFile, String s) {
        if(logFile == null)
        {
            return;
        }

        StringBuffer sb = new StringBuffer();

        File file = new File(logFile);
        //If the file exists
        if(file.exists()) {
            if(!file.canWrite()) {
                System.err.println(CommonUtilCarrier.getInstance().GetString("Cannot open file for writing :")+logFile);
                return;
            }
        }else {
            sb.append("Name,Agent_Hostname,ObjectID,Date,Value\n");
        }

        RandomAccessFile fs = null;
        try {
            sb.append(this.name+","+this.agent+","+this.oid+","+new Date()+","+s+"\n");
            fs = new RandomAccessFile(file, "rw");
            fs.seek(fs.length()); //go to end of the file and append
            fs.write(sb.toString().getBytes());
        } catch(IOException ie) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logFile + ":" + ie);
        }finally
        {
            if(fs != null)
            {
                try{fs.close();}catch(IOException ie){}
            }
        }
    }

    public boolean logAllData(String logFile){
        Date d = new Date();
        return logAllData(logFile,d);
    }

    /**
     *logAllData method logs the data collected in a different format as
     *suited for chart.
     */

    public boolean logAllData(String logFile,String date) {
        OutputStream ostream = null;
        try {
            ostream =  new FileOutputStream(logFile);
            return logAllData(ostream,date);
        } catch(IOException ie) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logFile + ":" + ie);
        } finally {
            if (ostream != null) { try { ostream.close(); } catch (IOException ce) {} }
        }
        return false;
    }

    public boolean logAllData(String logFile, Date date)
    {
        OutputStream ostream = null;
        try {
            ostream =  new FileOutputStream(logFile);
            return logAllData(ostream,date);
        } catch(IOException ie) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Error writing to:")+logFile + ":" + ie);
        } finally {
            if (ostream != null) { try { ostream.close(); } catch (IOException ce) {} }
        }
        return false;
    }

    private boolean logAllData(OutputStream ostream,Date date) throws IOException{
        CollectedData cd = null;
        try{
            cd = pollapi.getCollectedData(this.getKey(),date);
        }catch(Exception e){
            System.err.println("Exception getting collected data "+e.getMessage());
            return false;
        }
        Vector v =cd.getTheOrigVector();
        if (v == null )
        {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Apparently no data collected.")+"for polleddata "+this.getKey());
            return false;
        }
        long[] timearr = (long[])v.elementAt(0);
        long[] valarr = (long[])v.elementAt(1);
        String sstart = this.name +","+this.agent+","+this.oid+",";

        String s1 = "Name,Agent_Hostname,ObjectID,Date,Value\n";
        ostream.write(s1.getBytes());

        for (int i = 0; i < timearr.length ; i++ ){
            long time = timearr[i];
            long value = valarr[i];
            String sn = sstart+(new Date(time))+","+value+"\n";
            ostream.write(sn.getBytes());
        }
        return true;
    }

    private boolean logAllData(OutputStream ostream,String date) throws IOException{
        Vector v = null;
        try{
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            CollectedData cd = pollapi.getCollectedData(this.getKey(),df.parse(date));
            v = cd.getTheOrigVector();
        }catch(Exception e){
            System.err.println("Exception getting collected data "+e.getMessage());
            return false;
        }
        if (v == null )
        {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Apparently no data collected.")+"for polleddata "+this.getKey());
            return false;
        }
        long[] timearr = (long[])v.elementAt(0);
        long[] valarr = (long[])v.elementAt(1);
        String sstart = this.name +","+this.agent+","+this.oid+",";

        String s1 = "Name,Agent_Hostname,ObjectID,Date,Value\n";
        ostream.write(s1.getBytes());

        for (int i = 0; i < timearr.length ; i++ ){
            long time = timearr[i];
            long value = valarr[i];
            String sn = sstart+(new Date(time))+","+value+"\n";
            ostream.write(sn.getBytes());
        }
        return true;
    }


    /** Cloning the class polled data */
    public Object clone(){
        try{
            PolledData p  = (PolledData)super.clone();
            if(mappedProperties != null)
            {p.mappedProperties = new Properties(); p.mappedProperties.putAll(mappedProperties);}
            return (p);
        }catch(CloneNotSupportedException cnse){
            System.err.println(" Exception cloning polleddata "+this.getKey()+" "+cnse);
            return null;
        }
    }

    /** setProperties method */
    public void setProperties(Properties prop) {
        if (prop==null)
        {
            return;
        }
        //Strip off id - cannot be changed.
        prop.remove("id");
        String s = null;
        try{
            s = (String)prop.remove("period");
            if (s!=null && !s.equals(""))
            {
                setPeriod(Integer.parseInt(s));
            }

            s = (String)prop.remove("policyName");
            if (s!=null && !s.equals(""))
            {
                this.policyName = s;
            }

            s = (String)prop.remove("agent");
            if ( s != null && !s.equals("") )
            {
                this.agent = s;
                this.dnsName = s;
            }


            s = (String)prop.remove("dnsName");
            if ( s != null && !s.equals("") )
            {this.dnsName = s;}

            s = (String)prop.remove("webNMS");
            if ( s != null && !s.equals("") )
            {this.webNMS = s;}

            s = (String)prop.remove("pollerName");
            if ( s != null && !s.equals("") )
            {this.pollerName = s;}


            s =  (String)prop.remove("numericType");
            if (s!=null && !s.equals("")) {
                numericType = Integer.parseInt(s);
            }

            s = (String)prop.remove("port");
            if (s != null && !s.equals(""))
            {
                this.port = Integer.parseInt(s);
            }

            s = (String)prop.remove("lastCounterValue");
            if (s!=null && !s.equals(""))
            {
                this.lastCounterValue = Long.parseLong(s);
            }
            s =  (String)prop.remove("lastTimeValue");
            if (s!=null && !s.equals(""))
            {
                this.lastTimeValue = Long.parseLong(s);
            }
            s = (String)prop.remove("timeVal");
            if (s!=null && !s.equals(""))
            {this.timeVal = Long.parseLong(s);}

            s =  (String)prop.remove("previousSeverity");
            if (s!=null && !s.equals(""))
            {this.previousSeverity = Integer.parseInt(s);}

            s =  (String)prop.remove("failureCount");
            if (s!=null && !s.equals(""))
            {this.failureCount = Integer.parseInt(s);}

            s =  (String)prop.remove("failureThreshold");
            if (s!=null && !s.equals(""))
            {this.failureThreshold = Integer.parseInt(s);}

            s = (String)prop.remove("savePollCount");
            if (s!=null && !s.equals(""))
            {this.savePollCount = Integer.parseInt(s);}

            s = (String)prop.remove("currentSaveCount");
            if (s!=null && !s.equals(""))
            {this.currentSaveCount = Integer.parseInt(s);}

            s = (String)prop.remove("snmpVersion");
            if (s!=null && !s.equals(""))
            {this.snmpVersion = s;}

            s = (String)prop.remove("userName");
            if (s!=null && !s.equals(""))
            {this.userName = s;}

            s = (String)prop.remove("contextName");
            if (s!=null && !s.equals(""))
            {this.contextName = s;}

        }catch(NumberFormatException ne){
            CommonUtilCarrier.getInstance().err(" NumberFormatException setting properties of polleddata "+ne+" "+s);
            return;
        }

        s =(String) prop.remove("isMultiplePolledData");
        if(s != null && !s.equals(""))
        {this.isMultiplePolledData = (new Boolean(s)).booleanValue();}

        s = (String)prop.remove("saveAbsolutes");
        if (s!=null && !s.equals(""))
        {
            this.saveAbsolutes = (new Boolean(s)).booleanValue();
        }
        s = (String)prop.remove("timeAvg");
        if (s!=null && !s.equals(""))
        {
            this.timeAvg = (new Boolean(s)).booleanValue();
        }
        s = (String)prop.remove("name");
        if (s!=null && !s.equals(""))
        {
            this.name = s;
        }
        s = (String)prop.remove("community");
        if (s!=null && !s.equals(""))
        {
            this.community = s;
        }
        s = (String)prop.remove("active");
        if (s!=null && !s.equals(""))
        {
            this.active = (new Boolean(s)).booleanValue();
        }
        s = (String)prop.remove("oid");
        if (s!=null && !s.equals(""))
        {
            this.oid = s;
        }
        s = (String)prop.remove("groupName");
        if (s!=null)
        {
            this.groupName = s;
        }


        s = (String)prop.remove("save");
        if (s!=null && !s.equals(""))
        {
            this.save = (new Boolean(s)).booleanValue();
        }

        s = (String)prop.remove("logDirectly");
        if (s!=null && !s.equals(""))
        {
            this.logDirectly = (new Boolean(s)).booleanValue();
        }

        s = (String)prop.remove("logFile");
        if(s!=null)
        {this.logFile = s;
        }

        s = (String)prop.remove("threshold");
        if (s!=null && !s.equals(""))
        {
            this.threshold = (new Boolean(s)).booleanValue();
        }
        s = (String)prop.remove("statsDataTableName");
        if(s!=null && !s.equals(""))
        {this.statsDataTableName = s;}

        s = (String)prop.remove("suffix");
        if (s!=null && !s.equals(""))
        {
            this.suffix = s;
        }

        s = (String)prop.remove("thresholdList");
        if (s!=null )
        {
          //Clear the Values
          threshVector.removeAllElements();
          //Now put the new values
          StringTokenizer st = new StringTokenizer(s,",");
          while (st.hasMoreTokens())
          {
            threshVector.addElement(st.nextToken());
          }
        }

        s =  (String)prop.remove("parentObj");
        if ((s != null) && (!s.equals("")))
        {this.parentObj = s;}

        s = (String)prop.remove("protocol");
        if (s != null && !s.equals("")) {
            protocol = s;
        }

        s = (String)prop.remove("saveOnThreshold");
        if (s!=null && !s.equals(""))
        {
            this.saveOnThreshold = (new Boolean(s)).booleanValue();
        }

        mappedProperties.putAll(prop);
    }


    /** getProperties method */

    public Properties getProperties() {
        NVProperties p = new NVProperties();
        p.put("id",String.valueOf(id));
        if (name != null )
        {p.put("name",name);}

        if (community != null)
        {p.put("community",community);}
        else
        {p.put("community","null");}
        if (agent != null)
        {p.put("agent",agent);}
        else
        {p.put("agent","null");}

        if (dnsName != null)
        {p.put("dnsName", this.dnsName); }

        if (webNMS != null)
        {p.put("webNMS",this.webNMS);}

        if (oid != null)
        {p.put("oid",oid);}
        else
        {p.put("oid","null");}

        p.put("period",String.valueOf(period));



        p.put("policyName",policyName);
        p.put("pollerName",pollerName);

        p.put("lastCounterValue",String.valueOf(lastCounterValue));
        p.put("lastTimeValue",String.valueOf(lastTimeValue));
        p.put("timeVal",String.valueOf(timeVal));
        p.put("port",String.valueOf(port));
        p.put("active",String.valueOf(active));
        p.put("save",String.valueOf(save));
        p.put("isMultiplePolledData",String.valueOf(isMultiplePolledData));
        p.put("saveAbsolutes",String.valueOf(saveAbsolutes));
        p.put("timeAvg",String.valueOf(timeAvg));
        p.put("logDirectly",String.valueOf(logDirectly));

	if(logFile != null)
            p.put("logFile",logFile);
	else
	    p.put("logFile","");
	p.put("threshold",String.valueOf(threshold));
        p.put("statsDataTableName",statsDataTableName);
        p.put("groupName",groupName);
        p.put("previousSeverity",String.valueOf(previousSeverity));
        p.put("numericType",String.valueOf(numericType));
        p.put("failureCount", String.valueOf(failureCount));
        p.put("failureThreshold", String.valueOf(failureThreshold));
        p.put("savePollCount", String.valueOf(savePollCount));
        p.put("currentSaveCount", String.valueOf(currentSaveCount));
        p.put("suffix", suffix);

        p.put("snmpVersion", snmpVersion);
        if(userName != null)
            p.put("userName", userName);
        if(contextName != null)
            p.put("contextName", contextName);

        if(threshVector.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0;i < threshVector.size(); i++) {
                sb.append(threshVector.elementAt(i));
                sb.append(",");
            }
            String s = sb.toString();
            if (s.endsWith(",")) {
                s = s.substring(0,s.length()-1);
            }
            p.put("thresholdList",s);
        } else {
            p.put("thresholdList","");
        }

        if (parentObj != null)
        {p.put("parentObj",parentObj);}
        else
        {
	   p.put("parentObj","");
	}

        if (protocol != null) {
            p.put("protocol",protocol);
        } else {
	    p.put("protocol", "");
        }

        p.put("saveOnThreshold",String.valueOf(saveOnThreshold));

        p.putAll(mappedProperties);
        return(p);
    }


    /** The filename to which the polled data will be stored - not used now. **/
    private String filename = "poll0.data";

    /** getKey */
    public String getKey() {
        String key;
        key = name + "\t" + agent + "\t" + oid;
        return(key);
    }

    public String getKeyName()
    {
        String key = "name" + "\t" + "agent" + "\t" + "oid";
        return (key);
    }

    /** Methods to Set Properties with the corba Property Set */

    public void setProperties_CT(com.adventnet.nms.common.corba.Property_CT[] propertyList){
        NVProperties properties_to_set = new NVProperties(propertyList);
        setProperties(properties_to_set);
    }

    /** Methods to get the Properties as a Corba Property Set  */

    public com.adventnet.nms.common.corba.Property_CT[]  getProperties_CT(){
        NVProperties properties = (NVProperties)getProperties();
        return(properties.getPropertyArray());
    }


    private Map mappedProperties = new Properties();

    public Map getMappedProperties(){
        /** We do not display the dynamic properties here **/
        Properties userProperties = new Properties();
        userProperties.putAll(this.mappedProperties);
        for(Enumeration elements = dynamicProps.elements();elements.hasMoreElements();)
        {
            String key = (String)elements.nextElement();
            userProperties.remove(key);
        }
        return userProperties;
    }
    public void setMappedProperties(Map mappedProps){
        mappedProperties.putAll(mappedProps);
    }


    private transient PollTieRefHolder tie_ref_holder = null;

    public PollTieRefHolder getTieRefHolder_PolledData(){
        if(tie_ref_holder == null){
            tie_ref_holder = new PollTieRefHolder(this);
        }
        return tie_ref_holder;
    }

    public void updateCurrentSaveCount(){
        if(this.lastTimeValue == 0)
        {
            this.currentSaveCount = (this.savePollCount - 1);
        }else{
            currentSaveCount++;
            if (currentSaveCount == savePollCount){
                currentSaveCount = 0;
            }
        }
    }
    boolean counterUpdateRequired = true;

    public void setCounterUpdateRequired(boolean isCounter)
    {
        this.counterUpdateRequired = isCounter;
    }
    public boolean getCounterUpdateRequired()
    {
        return this.counterUpdateRequired;
    }
}
