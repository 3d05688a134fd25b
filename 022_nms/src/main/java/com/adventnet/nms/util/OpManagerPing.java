/*
 * Checks whether hosts answer ICMP echo and also runs traceroute and nslookup. It builds
 * platform-specific command lines, runs them as processes, through the AvailMonAsync native
 * library, or through NativePing and Ping6, and returns Properties with keys such as "result",
 * "output" and "command". The static initializer picks the command form, loads the library on
 * 64-bit Windows JVMs, and pings localhost to decide whether native ping replaces command output
 * parsing. getPingResult and getExecPingProps build the command and pass it to executeDllPing or
 * executePingCmd, which read and clear a per-thread workflow marker set by getPingResult.
 * ping_CMD, doNativePing and nPing are shared by all threads.
 */
package com.adventnet.nms.util;

import com.adventnet.me.opmanager.server.availability.AvailabilityHandler;
import com.adventnet.me.opmanager.statuspoll.OpmStatusPollDAO;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.me.opmanager.utils.DefaultLogger;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.util.NativePing;
import com.calvodex.opmanager.server.discovery.Ipv6Util;
import com.calvodex.opmanager.server.discovery.Ping6;
import com.calvodex.opmanager.server.sdn.ACIUtil;
import com.me.opmanager.server.statuspoll.PingPatternHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names such as count, timeout, packetSize, replyFrom, bytes, unix_matcher, retries, useDllGlobal
 * and ttlExpiredString are not declared here and are used as inherited state; the static
 * initializer and resetPingPattern overwrite some of them.
 */
public class OpManagerPing extends PingPatternHandler{

    private static String osname = System.getProperty("os.name");
    /**
     * Lower-cased before the prefix test, while most other branches test
     * osname.startsWith("Windows") case-sensitively.
     */
    static boolean isWindows = osname.toLowerCase().startsWith("windows");
    /**
     * Empty prefix placed before every Windows ping and tracert command, so those rely on the
     * executables being found on the PATH.
     */
    public static String windows_DEFAULTPATH="";
    /**
     * Set only in the static initializer, after AvailMonAsync.dll loads; every DLL ping path
     * requires it.
     */
    public static boolean isAvailMonDllLoaded=false;
    /**
     * Replaced in the static initializer and by reInitPingCmd; it always ends with a space so a
     * host can be appended directly.
     */
    public static String ping_CMD = windows_DEFAULTPATH + "ping -n 1";
    static boolean isSolaris = false;
    /**
     * With 0, getExecPingProps(host) makes one attempt and getCommand on Solaris appends "1".
     */
    static int retriesCount = 0;
    public static boolean doNativePing = false;
    private static boolean pollWithIP=false;
    /**
     * Created lazily on first native ping and set back to null when native ping fails, which also
     * turns NmsUtil.nativePing off globally.
     */
    public static NativePing nPing=null;
    /**
     * Holds "WorkflowPing" for the current thread between getPingResult and the first
     * executeDllPing or executePingCmd, which removes it.
     */
    private static final  ThreadLocal<String> WF_PING_THRADLOCAL = new ThreadLocal<>();

    static{
    	// Records that resetPingPattern already ran because initPingParams failed, so the
    	// second-chance probe below is skipped.
    	boolean reset = false;
        try{
            initPingParams();

            String architecture = System.getProperty("sun.arch.data.model");

            // The DLL is only loaded on a 64-bit JVM whose os.name contains "Windows"; System.load
            // needs the absolute path built from LIB_DIR.
            if ("64".equals(architecture) && System.getProperty("os.name").indexOf("Windows") != -1) {
              System.load(FileConstants.LIB_DIR+"AvailMonAsync.dll");
              isAvailMonDllLoaded = true;
              AvailDllLogger.printLog(1, "******OpManagerPing 64 bit Successfully Loaded AvailMonAsync.dll*******");
            } else {
              AvailDllLogger.printLog(1, "******Unable to load AvailMonAsync.dll******* system arch :: "+architecture);
            }
        }catch(Exception ppe){
            reset = true;
            resetPingPattern();
            ppe.printStackTrace();
        }

        // Lite edition forces one echo request. Otherwise successCount replaces count only when
        // both successCount and failureCount are non-zero; if either is 0, count keeps its loaded
        // value.
        if (NmsUtil.isOPMLiteEdition)
        {
            count = 1;
        }
        else if (successCount != 0 && failureCount != 0)
        {
            count = successCount;
        }

        // Any OS that is not Solaris, Linux or FreeBSD gets the Windows command form.
        if (osname.startsWith("SunOS") || osname.startsWith("Solaris")){
            ping_CMD = "/usr/sbin/ping ";
            isSolaris = true;
        }else if(osname.startsWith("Linux")){
            // isWindows is false on Linux, so getPingCommand returns the /bin/ping form here.
            ping_CMD = getPingCommand();
        }else if(osname.startsWith("FreeBSD")){
            ping_CMD = "/sbin/ping -c 1 ";
        }else{
            ping_CMD = getPingCommandForWindows(count, timeout, packetSize);
        }
        if (!ping_CMD.endsWith(" ")){
            ping_CMD = ping_CMD + " ";
        }
      // native ping part
        boolean doPing;
        // Probes localhost with the new command. On Windows, success means the output contains the
        // configured replyFrom text, which also tests whether the loaded patterns fit this
        // system's output language.
        if(isWindows) {
            Properties toRet = getExecPingProps("localhost");
            String pingOutPut=toRet.getProperty("output");
            Pattern pattern =Pattern.compile(replyFrom+"(.*)", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(pingOutPut);
            doPing = matcher.find();
        } else {
            Properties pingProp = getExecPingProps("localhost");
            doPing = new Boolean(pingProp.getProperty("result")).booleanValue();
        }
        // When the configured patterns did not match, the probe is retried against the English
        // default text; if that matches, resetPingPattern switches the patterns to English and
        // returns true.
        if(!doPing && !reset){
            String matcher1 = isWindows ? "Reply from":"64 bytes from";

            //Trying to reset Ping Pattern
            Pattern pattern = Pattern.compile(matcher1+"(.*)", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(getExecPingProps("localhost").getProperty("output")); //No I18N
            doPing = matcher.find() ? resetPingPattern() : false;

            boolean doIPPing;
            if(isWindows) {
                pattern =Pattern.compile(replyFrom+"(.*)", Pattern.MULTILINE);
                matcher = pattern.matcher(getExecPingProps("127.0.0.1").getProperty("output")); //No I18N
                doIPPing = matcher.find();
            } else {
                doIPPing = Boolean.valueOf(getExecPingProps("127.0.0.1").getProperty("result")).booleanValue();
            }
            doPing = doPing || doIPPing;
        }
        // Example: both probes fail, so doPing is false, doNativePing becomes true and the system
        // root path flag is set to "true".
        doNativePing = !doPing;
        if(doNativePing){
            updateSysRootPath("true");
        }
        OpManagerLogger.printLog(3,"OpManager Status Poll - doNativePing :: "+doNativePing);
    }

    /**
     * Implemented in AvailMonAsync.dll and declared as an instance method, so callers construct an
     * OpManagerPing to use it. Callers read entries 0 to 2 as status, packet loss percent and
     * response time.
     */
    private native String[] icmpPinger(String ipAddress,int pingCount,int timeout);

    /** public interface to verify if a host is pinging */
    public static boolean ping(String host) {
        return ping(host, 0);
    }

    public static void main(String[] args) {

        // Runs one ping against args[0] and extracts the round-trip time. On non-Windows systems
        // it takes the text after "time=" up to the next space. On Windows it takes the text from
        // five characters after "time" up to "ms".
        Properties p = getExecPingProps(args[0]);
        String output = p.getProperty("output");

        int index = 0;
        int t = 0;
        if (!osname.startsWith("Windows")) {
                index = output.indexOf("time=");
                String time =
                        output.substring(index+5, output.indexOf(" ", index+6));
                t = Integer.parseInt(time);
                t = Math.round(t/1000);
        }
        else {
            index = output.indexOf("time");
            String time =
                    output.substring(index+5, output.indexOf("ms", index+4));
            t = Integer.parseInt(time);
            t = Math.round(t/1000);
        }
    }

    /**
     * Boolean(String) is true only for "true" ignoring case, so a missing "result" counts as
     * failure.
     */
    private static boolean execPing(String host, int retries) {

        Properties p = getExecPingProps(host, retries);
        return new Boolean(p.getProperty("result")).booleanValue();
    }

    public static Properties getExecPingPropsWithNP(String host) {
    	return getExecPingPropsWithNP(host,null);
    }
    /**
     * Without pingProp the shared retriesCount is used. With pingProp, a missing "retries" key
     * makes parseInt throw.
     */
    private static Properties getExecPingPropsWithNP(String host, Properties pingProp) {
        int retries = pingProp!= null ? Integer.parseInt(pingProp.getProperty("retries")) : retriesCount;

        Properties toRet = new Properties();
        // Native ping is tried only while NmsUtil.nativePing is on. IPv6 hosts go to nativePing6,
        // and pingHost returning 0 means a reply arrived within retries + 1 attempts.
        if(NmsUtil.nativePing){
            if(nPing == null) {
                nPing = new NativePing();
            }
            try {
                if(IPv6UtilManager.getIpv6Util().isIpv6Address(host)) {
                    return nativePing6(host);
                }
                int result = nPing.pingHost(host, retries + 1,toRet);
                if (result==0) {
                    toRet.setProperty("result","true");
                } else {
                    toRet.setProperty("result","false");
                }
                toRet.setProperty("command","Native ICMP Check");
                return toRet;
            }
            catch(AccessDeniedException ade) {
                NmsUtil.nativePing = false;
                nPing = null;
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("User does not have permission to open RAW socket and hence Native Ping cannot be used. Defaulting to System Ping."), null);
            }
            catch(Exception ade) {
                NmsUtil.nativePing = false;
                nPing = null;
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("User does not have permission to open RAW socket and hence Native Ping cannot be used. Defaulting to System Ping."), null);
            }
        }
        return getExecPingProps(host, retries);
    }

    /**
     * Uses the shared ping_CMD form, runs it through ProcessBuilder with the 60-second default
     * limit, and returns the raw output text. Any failure, including a host rejected by
     * requireArgument, returns the localized failure message.
     */
    public static String getPingResultFromSnapShotPage(String host) {
        String output = "";
        try {
            String cmd = getCommand(host);
            output = executeCommand(commanddList(cmd.split(" ")), null);
            OpManagerLogger.printLog(4, ">> DeviceSnapShot Page Ping Output - cmd << "+cmd+" \n "+output);
        } catch (Exception ex) {
            OpManagerLogger.printLog(4, "DeviceSnapshot Page Ping Failed for host : "+host+"- Exception : "+ex.getMessage());
            ex.printStackTrace();
            output = NmsUtil.GetString("webclient.discovery.ping.failed");
        }
        return output;
    }

    public static Properties getPingResult(OpManagerObject opmObj) {
        return getPingResult(opmObj,null,false);
    }

    /**
     * When isWorkFlowPing is true, the thread-local marker makes the next executeDllPing or
     * executePingCmd on this thread use executePingCmdWithProcBuilder.
     */
    public static Properties getPingResult(OpManagerObject opmObj,Properties pingProp, boolean isWorkFlowPing) {
        if(isWorkFlowPing){
            setWorkFlowPing("WorkflowPing");
            OpManagerLogger.printLog(4,"WorkFlowPing is set in ThreadLocal for Device :: IpAddress ->"+opmObj.getIpAddress()+" Dns Name ->"+opmObj.getDnsName());
        }
     String pollUsingIPAddress = opmObj.getPollUsingIPAddress();
     boolean increasePacketCount = pingProp != null && pingProp.get("RetryPacketCount")!= null;
     // Outside Lite edition, fresh ping settings are built for a device in state 2 when
     // failureCount is non-zero and no settings were passed, or whenever the caller passed a
     // RetryPacketCount key. Example: failureCount 3 gives numberOfRequests "3", which
     // getExecPingProps turns into "-n 3" or "-c 3".
     if(!NmsUtil.isOPMLiteEdition && ((failureCount != 0 && opmObj.getState() == 2 && pingProp == null) || increasePacketCount)) {  //Only for Premium Edition
         pingProp = new Properties();
         if(increasePacketCount) {
             pingProp.put("numberOfRequests", retryPacketCount+"");
         } else {
             pingProp.put("numberOfRequests", failureCount+"");
         }
         pingProp.put("timeout", timeout+"");
         pingProp.put("retries", retries+"");
         if(packetSize!=null) {
             pingProp.put("packetSize", packetSize);
         } else {
             pingProp.put("packetSize", "");
         }
     }

     // ACI Fabric - Polling Out of band ip address for ACI devices
     boolean isACIObject = ACIUtil.getInstance().isACIObject(opmObj);
     String outOfBandIp = isACIObject ? ACIUtil.getInstance().getOOBIpAddress(opmObj.getName()) : opmObj.getIpAddress();
     DefaultLogger.AVAIL_DEBUG.printLog(Level.FINE, opmObj.getName() + " isACIObject value :: "+isACIObject + " | Polling ACI device with OOBip :: " +outOfBandIp);

     // The target is the IP (or out-of-band IP) when pollUsingIPAddress is "true" or when the
     // device's DNS name equals this server's host name; otherwise it is the DNS name.
     return getPingResult(pollUsingIPAddress.equalsIgnoreCase("true") ? outOfBandIp : (NmsUtil.localHostName.equalsIgnoreCase(opmObj.getDnsName())?outOfBandIp:opmObj.getDnsName()), pingProp, opmObj.getIsIpv6(), false, OpmStatusPollDAO.getInstance().useDLLCheck(opmObj,isAvailMonDllLoaded),opmObj);
    }

    public static  Properties getPingResult(String host, Properties pingProp) {
        return getPingResult(host, pingProp, false);
    }

    public static  Properties getPingResult(String host, Properties pingProp, boolean isIpv6) {
        return getPingResult(host, pingProp, isIpv6, false);
    }

    public static  Properties getPingResult(String host, Properties pingProp, boolean isIpv6, boolean isHASecondary) {
        return getPingResult(host, pingProp, isIpv6, isHASecondary, false);
    }

    public static  Properties getPingResult(String host, Properties pingProp, boolean isIpv6, boolean isHASecondary, boolean useDll) {
        return getPingResult(host, pingProp, isIpv6, isHASecondary, useDll, null);
    }

    public static  Properties getPingResult(String host, Properties pingProp, boolean isIpv6, boolean isHASecondary, boolean useDll, OpManagerObject opmObj) {
        try {
            // Native ping handles every host when doNativePing is set, and IPv6 hosts on
            // non-Windows systems. An exception there is printed and the command path below is
            // used.
            if(doNativePing || (!isWindows && isIpv6)) {
                return isIpv6 ? nativePing6(host):getExecPingPropsWithNP(host,pingProp);
            }
        } catch(Exception x) { x.printStackTrace(); }

        // For HA secondary objects, find the primary object and determine whether dll ping has to be used
        if(isHASecondary) {
        	// For an HA secondary, the DLL choice follows the primary. If the primary MOID is
        	// cached, useDll is true only when its entry is "ICMP_DLL" and the DLL is loaded; if
        	// it is not cached, useDll is false. A null primary MOID keeps the caller's useDll.
        	String primaryMOID = AvailabilityHandler.getInstance().getPrimaryMOIDfromSecondary(host);
        	if(primaryMOID != null) {
        		useDll = (OpmStatusPollDAO.deviceCache.containsKey(primaryMOID)) ? "ICMP_DLL".equals(OpmStatusPollDAO.deviceCache.get(primaryMOID)) && isAvailMonDllLoaded : false;
        	}
        }
        // Without pingProp the shared ping_CMD form is used; with it, the command is built from
        // its numberOfRequests, timeout and packetSize keys.
        return (pingProp==null) ? getExecPingProps(host, retriesCount, isIpv6, useDll,opmObj):getExecPingProps(host, pingProp, isIpv6, useDll,opmObj);
    }


    /** method for executing ping command for a host */
    public static Properties getExecPingProps(String host) {
        return getExecPingProps(host, retriesCount);
    }

    /** method for getting ping command to be executed for a host
     *  to be used in the UI */
    public static String getCommand(String host) {
        if (isSolaris) {
            return new String(ping_CMD + requireArgument(host) + " " + (retriesCount + 1));
        } else {
            return new String(ping_CMD + requireArgument(host));
        }
    }

    private static Properties getExecPingProps(String host, Properties pingProp) {
        return getExecPingProps(host, pingProp, false);
    }

    private static Properties getExecPingProps(String host, Properties pingProp, boolean isIpv6) {
        return getExecPingProps(host, pingProp, isIpv6, false);
    }

    private static Properties getExecPingProps(String host, Properties pingProp, boolean isIpv6, boolean useDll) {
        return getExecPingProps(host, pingProp, isIpv6, useDll, null);
    }

    /**
     * numberOfRequests, timeout and retries must be present in pingProp; a missing timeout or
     * retries makes parseInt throw. Timeout is in seconds.
     */
    private static Properties getExecPingProps(String host, Properties pingProp, boolean isIpv6, boolean useDll, OpManagerObject opmObj) {
    	String numberOfRequests = pingProp.getProperty("numberOfRequests");
    	int timeout = Integer.parseInt(pingProp.getProperty("timeout"));
    	String packetSize = pingProp.getProperty("packetSize");
    	String cmd;
        if(packetSize!=null && !packetSize.trim().equals("")) {
            if(isWindows ) {
                // Windows -w is in milliseconds; the long cast keeps timeout * 1000 from
                // overflowing int.
                cmd = windows_DEFAULTPATH + "ping -n "+numberOfRequests+" -w "+(((long)timeout)*1000)+" -l "+packetSize;
            } else {
                // Linux -W needs at least 1 second, so 0 or negative becomes 1. Example:
                // numberOfRequests 3, timeout 2, packetSize 64 gives "/bin/ping -c 3 -W 2 -s 64
                // host".
                timeout = timeout < 1 ? 1 : timeout;
                cmd = "/bin/ping -c "+numberOfRequests+" -W "+timeout+" -s "+packetSize;
            }
        } else {
            if(isWindows) {
                cmd = windows_DEFAULTPATH + "ping -n "+numberOfRequests+" -w "+(((long)timeout)*1000);
            } else {
                timeout = timeout < 1 ? 1 : timeout;
                cmd = "/bin/ping -c "+numberOfRequests+" -W "+timeout;
            }
        }
        // All three values are checked before anything runs; a value starting with "-" or
        // containing whitespace throws IllegalArgumentException.
        requireArgument(numberOfRequests);
        requireArgument(packetSize);
        cmd = cmd+" "+requireArgument(host);
        if (useDll) {
          return executeDllPing(cmd, Integer.parseInt(pingProp.getProperty("retries")), isIpv6,opmObj);
        }else {
          return executePingCmd(cmd, Integer.parseInt(pingProp.getProperty("retries")), isIpv6,opmObj);
        }

    }

    public static Properties getExecPingProps(String host, int retries) {
        return getExecPingProps(host, retries, false);
    }

    public static Properties getExecPingProps(String host, int retries, boolean isIpv6) {
        return getExecPingProps(host, retries, isIpv6, false);
    }

    public static Properties getExecPingProps(String host, int retries, boolean isIpv6, boolean useDll) {
        return getExecPingProps(host, retries, isIpv6, useDll, null);
    }

    /**
     * Uses the prebuilt ping_CMD. Example: Windows with count 1 and timeout 2 gives "ping -n 1 -w
     * 2000 host". On Solaris the trailing argument is retries + 1.
     */
    public static Properties getExecPingProps(String host, int retries, boolean isIpv6, boolean useDll, OpManagerObject opmObj) {
    	String cmd;
        if (isSolaris) {
            cmd = new String(ping_CMD + requireArgument(host) + " " + (retries + 1));
        } else {
            cmd = new String(ping_CMD + requireArgument(host));

        }
        if (useDll) {
          return executeDllPing(cmd, retries, isIpv6,opmObj);
        }else {
          return executePingCmd(cmd, retries, isIpv6,opmObj);
        }
    }

    public static String[] extractPingArgs(String cmd ,OpManagerObject opmObj) throws Exception {
      int pingCount = 0;
      int timeout = 0;
      String ipAddress = "";
      String hostname = "";
      Pattern countPattern = Pattern.compile("-n\\s+(\\d{1,2})");
      Matcher countMatcher = countPattern.matcher(cmd);
      if(countMatcher.find()){
          pingCount = Integer.parseInt(countMatcher.group(1));
      }
      Pattern timeoutPattern = Pattern.compile("-w\\s+(\\d+)");
      Matcher timeoutMatcher = timeoutPattern.matcher(cmd);
      if(timeoutMatcher.find()){
          timeout = Integer.parseInt(timeoutMatcher.group(1));
      }
      // With a device, its IP is used directly or its DNS name is resolved; an unknown host throws
      // out of this method.
      if(opmObj != null){
          String pollUsingIPAddress = opmObj.getPollUsingIPAddress();
          if("true".equals(pollUsingIPAddress)){
              ipAddress = opmObj.getIpAddress();
          }else{
              hostname = opmObj.getDnsName();
              InetAddress host = InetAddress.getByName(hostname);
              ipAddress = host.getHostAddress();
          }
      }else{
          Pattern ipPattern = Pattern.compile("((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[0-9])\\.){3}((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[0-9]))");
          Matcher ipMatcher = ipPattern.matcher(cmd);
          if (ipMatcher.find()) {
              ipAddress = ipMatcher.group();
          }
          if (ipAddress == null || ipAddress.isEmpty()) {
              if (cmd.contains("localhost")) {
                  ipAddress = "127.0.0.1";
              } else {
                  /**
                   * In this case the command holds no IP address, so the
                   * host name at the end of the actual command we got as
                   * "cmd" has to be resolved
                   */
                  hostname = cmd.substring(cmd.lastIndexOf(" ") + 1);
                  try {
                      InetAddress host = InetAddress.getByName(hostname);
                      ipAddress = host.getHostAddress();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
      }
      String results[] = new String[3];
      results[0] = ipAddress;
      results[1] = pingCount+"";
      results[2] = timeout+"";

      return results;
    }

    /**
     * Builds text shaped like Windows ping output, so the replyFrom(.*)bytes(.*)=digits pattern
     * used on command output also matches a successful DLL reply. A failure line leaves out
     * replyFrom and so never matches.
     */
    public static String dllToCmdOptConverter(String ipAddress, String status, String packetLoss, String responseTime){
        StringBuilder sb = new StringBuilder();
        if(Boolean.valueOf(status)){
            sb.append(replyFrom+ipAddress+bytes+"=32->");
        }else{
            sb.append(ipAddress+"-> ");
        }
        sb.append(Windows_ResponseTime+"="+responseTime+"ms | "+packetLoss+"%"+Windows_PacketLoss);
        return sb.toString();
    }

    /**
     * The DLL is used only on Windows for IPv4. Other cases go to executePingCmd, and a thread
     * with the workflow marker uses ProcessBuilder after clearing the marker.
     */
    private static Properties executeDllPing(String cmd, int retries, boolean isIpv6,OpManagerObject opmObj) {
      if(osname.startsWith("Windows") && !isIpv6) {
            if("WorkflowPing".equals(getWorkFlowPing())) {
                removeWorkflowTrdLocal();
                return executePingCmdWithProcBuilder(cmd,retries,isIpv6);
            }
            Properties prop = new Properties();
            boolean result = false;
            String status="false";
            String packetLoss="100";
            String responseTime="-1";
            String[] pingResults = new String[4];
            int i=0;
            // Tries up to retries + 1 times and stops at the first success. An exception counts as
            // a failed attempt, and the arguments, including any DNS lookup, are recomputed each
            // time. Example: retries 2 with no replies gives three DLL calls and result "false".
            while(true){
              try{
                String[] cmdArgs = extractPingArgs(cmd,opmObj);
                String ipAddress = cmdArgs[0];
                int pingCount = Integer.parseInt(cmdArgs[1]);
                int timeout = Integer.parseInt(cmdArgs[2]);
                pingResults = new OpManagerPing().icmpPinger(ipAddress,pingCount,timeout);
                boolean isValidResponse = dllResponseValidator(cmd,pingResults,timeout);
                if(isValidResponse){
                  status = pingResults[0];
                  packetLoss = pingResults[1];
                  responseTime = pingResults[2];
                  String dllOutputStr = dllToCmdOptConverter(ipAddress,status,packetLoss,responseTime);
                  prop.put("output",dllOutputStr);
                  prop.setProperty("packetLoss",packetLoss);
                  prop.setProperty("responseTime",responseTime);
                  result = Boolean.valueOf(status);
                  prop.setProperty("isIPDriverFailure","no");
                  OpManagerLogger.printLog(4,">> ICMP_DLL :  Ping Output for the cmd << "+cmd+" \n "+dllOutputStr);
                }else{
                  // One invalid DLL response drops this call to the ProcessBuilder path,
                  // discarding earlier attempts.
                  System.err.println("Switching to CMD ping for :: "+cmd);
                  return executePingCmdWithProcBuilder(cmd,retries, isIpv6);
                }
              }catch(Exception e){
                e.printStackTrace();
              }
              if(result || ++i > retries){
                 break;
              }
          } //while
            prop.put("result", String.valueOf(result));
            prop.setProperty("command", cmd); //No I18N

            return prop;
        }else{
            return executePingCmd(cmd,retries, isIpv6,opmObj);
        }
    }

    /**
     * Status must be exactly "true" or "false", and packet loss must match the loss pattern. A
     * non-digit response time is rejected when it parses to a number below timeout. Example:
     * {"false","100","-1"} with timeout 1000 fails because -1 < 1000, while {"true","0","12"}
     * passes. A non-numeric response time makes parseInt throw, which executeDllPing counts as a
     * failed attempt.
     */
    private static boolean dllResponseValidator(String cmd, String pingResults[], int timeout){
      boolean isValid = true;
      String status = pingResults[0];
      String packetLoss = pingResults[1];
      String responseTime = pingResults[2];

      if(!"true".equals(status) && !"false".equals(status)){
          System.err.println("invalid status output from ICMP DLL :: "+status+" | for cmd :: "+cmd);
          isValid = false;
      }
      Pattern packetlossPattern = Pattern.compile("(100|([1-9][0-9])|[1-9])|0$");
      Matcher packetlossMatcher = packetlossPattern.matcher(packetLoss);
      if(!packetlossMatcher.find()){
          System.err.println("Invalid packetLoss output from ICMP DLL :: "+packetLoss+" | for cmd :: "+cmd);
          isValid = false;
      }
      Pattern rttPattern = Pattern.compile("^[0-9]+$");
      Matcher rttMatcher = rttPattern.matcher(responseTime);
      if(!rttMatcher.find()){
          if(timeout > Integer.parseInt(responseTime)){
          System.err.println("Invalid responseTime output from ICMP DLL :: "+responseTime+" | for cmd :: "+cmd);
          isValid = false;
        }
      }

      return isValid;
    }

    private static Properties executePingCmd(String cmd, int retries) {
        return executePingCmd(cmd, retries, false);
    }

    private static Properties executePingCmd(String cmd, int retries, boolean isIpv6) {
        return executePingCmd(cmd, retries, isIpv6, null);
    }

    private static Properties executePingCmd(String cmd, int retries, boolean isIpv6, OpManagerObject opmObj) {
      // With the global DLL setting on and the DLL loaded, IPv4 pings go to executeDllPing before
      // the workflow marker is checked.
      if(useDllGlobal && isAvailMonDllLoaded && !isIpv6 ){
          return executeDllPing(cmd,retries,isIpv6,opmObj);
      }
      if("WorkflowPing".equals(getWorkFlowPing())) {
          removeWorkflowTrdLocal();
          return executePingCmdWithProcBuilder(cmd,retries,isIpv6);
      }
        Properties prop = new Properties();
        boolean result = false;
        int i=0;
        // Each attempt overwrites "output", so the result holds the last attempt's text.
        while (true)
        {
            RunCmd runc = new RunCmd(cmd);
            runc.start();
            // RunCmd.sleep is Thread.sleep, so this thread polls every 100 ms until RunCmd marks
            // itself finished.
            do {
                try {
                    runc.sleep(100);
                }
                catch (Exception ex) {
                }
            } while (!runc.finished);

            prop.put("output", runc.stdout.toString());
            String reply = runc.stdout.toString();
            prop.setProperty("isIPDriverFailure","no");
            // This Windows message sets isIPDriverFailure to "yes" and keeps the text, so callers
            // can tell a local network stack failure from an unreachable host.
            if(reply != null && reply.contains("Unable to contact IP driver. General failure."))
            {
                prop.setProperty("isIPDriverFailure","yes");
                prop.setProperty("isIPDriverFailureMsg", reply);
            }
            OpManagerLogger.printLog(4,">> Ping Output for the cmd << "+cmd+" \n "+runc.stdout.toString());
            if (osname.startsWith("Windows")){
                // On Windows IPv4, a reply counts only if the same line also has the bytes text
                // followed by "=" and digits, so "Reply from" lines without bytes= do not count.
                // IPv6 only needs replyFrom. A TTL-expired reply sets ttlExpired but leaves result
                // false.
                Pattern p = isIpv6 ? Pattern.compile(replyFrom + "(.*)",Pattern.MULTILINE):Pattern.compile(replyFrom + "(.*)" + bytes + "(.*)=(\\d)+",Pattern.MULTILINE); //No I18N
                if(p.matcher(reply).find()){
                    result = true;
                }else if(ttlExpiredString != null){
                    p = Pattern.compile(replyFrom + "(.*)" + ttlExpiredString,Pattern.MULTILINE);
                    if(p.matcher(reply).find()){ //No I18N
                        prop.setProperty("ttlExpired", "true"); //No I18N
                    }
                }
            }else if(osname.startsWith("Linux") || osname.startsWith("FreeBSD")){
                Pattern p = Pattern.compile(unix_matcher+"(.*)",Pattern.MULTILINE);
                if(p.matcher(reply).find()){
                    result = true;
                }
            }else{
              // Other systems rely on RunCmd's result flag and exit code 0 instead of the output
              // text.
              if (runc.result && (runc.exitValue == 0)){
                    result = true;
              }
            }

            // Solaris makes only one attempt because its command already carries the count;
            // elsewhere there are at most retries + 1 attempts.
            if (isSolaris || result || ++i > retries) {
                break;
            }
        }
        prop.put("result", String.valueOf(result));
        prop.setProperty("command", cmd);

        return prop;
    }

    /** public interface to verify if a host is pinging */
    public static boolean ping(String host, int retries) {
        // Native ping path. IPv6 tries execPing6 retries + 1 times and then one nativePing6 as a
        // last check; IPv4 succeeds when pingHost returns 0.
        if(NmsUtil.nativePing) {
            if(nPing == null) {
                nPing = new NativePing();
            }
            try {
                if(IPv6UtilManager.getIpv6Util().isIpv6Address(host)) {
                    Properties pingProps = null;
                    for(int i = 0; i < retries + 1; i++) {
                        pingProps = execPing6(host);
                        if(((String) pingProps.get("result")).equals("true")) {
                            return true;
                        }
                    }
                    return String.valueOf(true).equals(nativePing6(host).getProperty("result")); //No I18N
                }
                int result = nPing.pingHost(host,retries + 1);
                if (result!=0) {
                    return false;
                } else {
                    return true;
                }
            }
            catch(AccessDeniedException ade) {
                NmsUtil.nativePing = false;
                nPing = null;
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("User does not have permission to open RAW socket and hence Native Ping cannot be used. Defaulting to System Ping."), null);
            }
            catch(Exception ade) {
                NmsUtil.nativePing = false;
                nPing = null;
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("User does not have permission to open RAW socket and hence Native Ping cannot be used. Defaulting to System Ping."), null);
            }
        }
        return execPing(host, retries);
    }

    /**
     * A null response from Ping6 is turned into AccessDeniedException and caught at once. The
     * method then falls back to the IPv6 system ping, using the inherited retries value.
     */
    public static Properties nativePing6(String host) throws AccessDeniedException {
        Ping6 ping = new Ping6();
        Map pingResp = ping.ping(host);
        try {
            if(pingResp==null) {
                throw new AccessDeniedException(" Access denined.");
            }
            Properties toReturn = new Properties();
            toReturn.putAll(pingResp);
            return toReturn;
        } catch(Exception x) {
            return getExecPingProps(host,retries,true);
        }
    }

    /**
     * isWindows is false wherever this is called on Linux, so the Linux form is returned there.
     */
    private static String getPingCommand()
    {
        if (isWindows) return getPingCommandForWindows(count, timeout, packetSize);
        return getPingCommandForLinux(count, timeout, packetSize);
    }

    /**
     * Lite edition always waits 1000 ms. Otherwise -w is added only for a positive timeout,
     * converted from seconds. Example: count 2, timeout 3, packetSize "64" gives "ping -n 2 -w
     * 3000 -l 64".
     */
    private static String getPingCommandForWindows(int count, int timeout, String packetSizeStr)
    {
        String cmd = windows_DEFAULTPATH + "ping -n " + count;
        if (NmsUtil.isOPMLiteEdition)
        {
            cmd += " -w 1000";
        }
        else if (timeout > 0)//windows timeout is in milliseconds
        {
            cmd += " -w " + ((long)timeout)*1000;
        }
        if (packetSizeStr != null) cmd += " -l " + packetSizeStr;
        return cmd;
    }

    /**
     * Example: count 1, timeout 0, packetSize null gives "/bin/ping -c 1 -W 1"; -W is in seconds
     * with a floor of 1.
     */
    private static String getPingCommandForLinux(int count, int timeout, String packetSizeStr)
    {
        String cmd = "/bin/ping -c " + count + " -W ";
        timeout = timeout < 1 ? 1 : timeout;
        cmd += (timeout);
        if (packetSizeStr != null) cmd += " -s " + packetSizeStr;
        return cmd;
    }

	public static Properties traceRoute(OpManagerObject opmObj,String maxhops, String timeout)
	{
		Properties toRet = new Properties();
		// pollWithIP is a static field, so every call overwrites it and concurrent calls share it.
		pollWithIP = ("true".equalsIgnoreCase(opmObj.getPollUsingIPAddress()));
		String command = getTraceCmd(pollWithIP?opmObj.getIpAddress():opmObj.getDnsName(),maxhops);
		toRet.setProperty("command" , command); //NO I18N
		String[] cmdArray = command.split(" ");
		List<String> cmdList = commanddList(cmdArray);
		if(!isWindows)
		{
			// Removes the last seven characters of rootDir to get the install home. A Linux
			// traceroute path configured inside that directory is reported as invalid instead of
			// being run.
			String opmHome=PureUtils.rootDir.substring(0,PureUtils.rootDir.length()-7);
			if(command.startsWith(opmHome))
			{
				toRet.setProperty("output",NmsUtil.GetString("webclient.traceroute.invalidpath")+" "+ NmsUtil.GetString("webclient.discovery.trace.result"));
			}
			else
			{
				// timeout is in seconds as text; null means 60 seconds.
				toRet.setProperty("output",executeCommand(cmdList, timeout));
			}
		}
		else
		{
			toRet.setProperty("output",executeCommand(cmdList,timeout));
		}

		return toRet;
	}

    /**
     * Same as the device variant but for a bare host name or address; host and maxhops are still
     * checked by getTraceCmd.
     */
    public static Properties traceRoute(String host,String maxhops, String timeout)
	{
		Properties toRet = new Properties();
		String command = getTraceCmd(host,maxhops);
		String[] cmdArray = command.split(" ");
		List<String> cmdList=commanddList(cmdArray);
		toRet.setProperty("command" , command); //No I18N
		if(!isWindows)
		{
			String opmHome=PureUtils.rootDir.substring(0,PureUtils.rootDir.length()-7);
			if(command.startsWith(opmHome))
			{
				toRet.setProperty("output",NmsUtil.GetString("webclient.traceroute.invalidpath")+" "+ NmsUtil.GetString("webclient.discovery.trace.result"));
			}
			else
			{
				toRet.setProperty("output",executeCommand(cmdList, timeout));
			}
		}
		else
		{
			toRet.setProperty("output",executeCommand(cmdList,timeout));
		}

		return toRet;
	}

	 /**
	  * Splits on single spaces only, so the command string must not hold quoted arguments or paths
	  * with spaces.
	  */
	 private static List commanddList(String[] command) {
         List<String> cmdList=new ArrayList<String>();
         for(String command1 : command) {
             cmdList.add(command1);
         }
         return cmdList;
     }

    public static Properties resolveDNS(OpManagerObject opmObj)
    {
        Properties toRet = new Properties();
        // The DNS name must pass requireArgument. The command runs with the 60-second default
        // limit and its combined stdout and stderr become "output".
        String command = "nslookup " + requireArgument(opmObj.getDnsName()); //No I18N
        toRet.setProperty("output",executeCommand(commanddList(command.split(" ")), null));
        toRet.setProperty("command" , command); //No I18N
        return toRet;
    }

    /**
     * OS tests use substring matching, unlike the ping setup. Linux takes its traceroute path from
     * getRoot. FreeBSD and unknown systems ignore maxhops, and unknown systems fall back to
     * tracert.
     */
    private static String getTraceCmd(String hostInAction,String maxhops)
    {
        requireArgument(hostInAction);
        requireArgument(maxhops);
        String TRACE_RT_CMD = windows_DEFAULTPATH + "tracert";
        String cmd;
        if ( osname.indexOf("Linux") != -1){
            String root=getRoot();
            cmd = root+" -m "+maxhops+" "+hostInAction;
        }else if (osname.indexOf("FreeBSD") != -1){
            TRACE_RT_CMD  = "/sbin/traceroute -c 1";
            cmd = new String(TRACE_RT_CMD + " " + hostInAction);
        }else if (osname.indexOf("Windows") != -1){
            cmd = windows_DEFAULTPATH + "tracert -h "+maxhops+" "+hostInAction;
        }else if (osname.indexOf("SunOS") != -1){
            cmd = "/usr/sbin/traceroute -m "+maxhops+" "+hostInAction;
        }else{
            cmd = new String(TRACE_RT_CMD + " " + hostInAction);
        }
        return cmd;
    }

	private static String executeCommand(List<String> cmd,String timeout)
	{
		return executeCommand(cmd, timeout,false);
	}

	/**
	 * Reads merged stdout and stderr one character at a time. When nothing is ready, it stops once
	 * the process has exited; otherwise it sleeps 100 ms and checks elapsed time.
	 */
	private static String executeCommand(List<String> cmd,String timeout,boolean isWorkflowPing)
	{
		int TIMEOUT=60; //timeout in seconds
		StringBuffer sb = new StringBuffer();
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		Process process =null;
		InputStreamReader tst = null ;
		try
		{
			if(timeout!=null)
			{
				// The timeout string is in seconds; a non-numeric value throws, which the catch
				// below turns into an empty result.
				TIMEOUT=Integer.parseInt(timeout);
			}
			process=pb.start();
			Date d0=new Date();
			tst = new InputStreamReader(process.getInputStream());
			int c = tst.read();
			if (c != -1){
				sb.append((char) c);
			}

			while (c != -1)
			{
				if (tst.ready())
				{
					c = tst.read();
					if (c != -1) sb.append((char) c);
				}
				else
				{
					try
					{
						process.exitValue();
						break;
					}
					catch (IllegalThreadStateException itse) {}
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException ie) {}
					Date d1 = new Date();

					// Past the limit the process is killed and a localized message with the limit
					// and the output read so far is returned. Example: timeout "5" kills the
					// process after roughly 5000 ms.
					if (d1.getTime() > d0.getTime()+TIMEOUT*(1000))
					{
						process.destroy();
						StringBuffer sb1 = new StringBuffer();
						sb1.append(MessageFormat.format(NmsUtil.GetString("webclient.discovery.trace.execmd"), new Object[] {
							new Integer(TIMEOUT),
							sb
						}));
						return sb1.toString();
					}
				}
			}

			// the caller recognises a successful exit on other systems by this prefix
			if(isWorkflowPing && !osname.startsWith("Windows") && !osname.startsWith("Linux") && !osname.startsWith("FreeBSD")){
				if(process.exitValue() == 0){
					return "SucessfullTermination_" + sb.toString();
				}
			}
		}
		catch (Exception e)
		{
			if (process != null)
			{
				process.destroy();
			}
		}
		finally
		{
			try
			{
				if(tst != null)
					tst.close();
			}
			catch(IOException e){

			}
		}
		return sb.toString();
	}

    /**
     * Runs the command through ProcessBuilder with the 60-second default limit and judges it the
     * same way as executePingCmd. Systems other than Windows, Linux and FreeBSD are judged by the
     * success prefix executeCommand adds on exit code 0.
     */
    private static Properties executePingCmdWithProcBuilder(String cmd, int retries, boolean isIpv6) {
        OpManagerLogger.printLog(4,">> Ping Output from executePingCmdWithProcBuilder for Workflow ping :: << "+cmd);
        Properties prop = new Properties();
        boolean result = false;
        int i=0;
        while (true)
        {
            // Each attempt overwrites "output", so the result keeps the last attempt's text.
            String reply = executeCommand(commanddList(cmd.split(" ")), null, true);
            prop.put("output", reply);
            prop.setProperty("isIPDriverFailure","no");
            if(reply != null && reply.contains("Unable to contact IP driver. General failure."))
            {
                prop.setProperty("isIPDriverFailure","yes");
            }
            OpManagerLogger.printLog(4,">> Ping Output for the cmd << "+cmd+" \n "+reply);
            if (osname.startsWith("Windows")){
                Pattern p = isIpv6 ? Pattern.compile(replyFrom + "(.*)",Pattern.MULTILINE):Pattern.compile(replyFrom + "(.*)" + bytes + "(.*)=(\\d)+",Pattern.MULTILINE); //No I18N
                if(p.matcher(reply).find()){
                    result = true;
                }else if(ttlExpiredString != null){
                    p = Pattern.compile(replyFrom + "(.*)" + ttlExpiredString,Pattern.MULTILINE);
                    if(p.matcher(reply).find()){ //No I18N
                        prop.setProperty("ttlExpired", "true"); //No I18N
                    }
                }
            }else if(osname.startsWith("Linux") || osname.startsWith("FreeBSD")){
                Pattern p = Pattern.compile(unix_matcher+"(.*)",Pattern.MULTILINE);
                if(p.matcher(reply).find()){
                    result = true;
                }
            }else{
              if(reply.startsWith("SucessfullTermination_")){
                    result = true;
                    reply = reply.replaceAll("SucessfullTermination_","");
              }
            }

            // Same stop rule as executePingCmd: one attempt on Solaris, otherwise up to retries +
            // 1.
            if (isSolaris || result || ++i > retries) {
                break;
            }
        }
        prop.put("result", String.valueOf(result));
        prop.setProperty("command", cmd); //No I18N
        return prop;
    }

	/**
	 * Reads the ping properties file on every call. A read error or a blank tracertPath returns
	 * /usr/sbin/traceroute.
	 */
	private static String getRoot()
	{
		Properties pingProp=new Properties();
		FileInputStream fis=null;
		try {
            fis = new FileInputStream(FileConstants.PING_PROPERTIES);
            pingProp.load(fis);
		}
		catch(Exception e)
		{
		     e.printStackTrace();
		     return "/usr/sbin/traceroute";
		}
		finally
		{
			if(fis != null)
			{
				try{
					fis.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		String tracertPath = pingProp.getProperty("tracertPath");
		if(tracertPath != null && !"".equals(tracertPath.trim())){
		      return tracertPath;
		}
		else
		{
			return "/usr/sbin/traceroute";
		}
	}

    /**
     * Single-echo IPv6 ping by system command. Linux link-local addresses need an outgoing
     * interface. Non-Linux, non-Solaris systems use the Windows form. Solaris appends
     * retriesCount.
     */
    private static Properties execPing6(String host) {
        requireArgument(host);
        Ipv6Util ipv6Util = new Ipv6Util();
        boolean isIpv6 = ipv6Util.isIpv6Address(host);
        String cmd;
        if (!osname.startsWith("SunOS") && !osname.startsWith("Solaris"))
        {
            if (osname.startsWith("Linux"))
            {
                Properties returnProps = null;
                // Tries each interface with -I in list order and stops at the first reply. It
                // returns the last attempt's properties, or null when there are no interfaces.
                if(ipv6Util.isLinkLocalAddress(host))
                {
                    String cmd1 = "/usr/sbin/ping6 -c 1 -W 1 -I ";
                    List intfNames = ipv6Util.getInterfaceNames();
                    int i = 0;
                    while(i<intfNames.size())
                    {
                        String intfCmd = cmd1 + intfNames.get(i) + " " + host;
                        returnProps = executeCommand(intfCmd,isIpv6);

                        if("true".equals(returnProps.getProperty("result")))
                        {
                            break;
                        }
                        i++;
                    }
                    return returnProps;
                }
                else
                {
                    cmd = "/usr/sbin/ping6 -c 1 -W 1 " + host;
                }

            }
            else
            {
                cmd = windows_DEFAULTPATH + "ping -n 1 " + host;
            }
        } else {
            cmd = "/usr/sbin/ping " + host + " " + retriesCount;
        }
        Properties executeCommand = executeCommand(cmd,isIpv6);
        return executeCommand;
    }

         private static Properties executeCommand(String cmd)
	 {
		 return executeCommand(cmd, false);
	 }

	 /**
	  * Defaults "result" to "false" and sets it true only when RunCmd succeeded with exit code 0
	  * and the output has the expected English text. Windows 2003 and Windows IPv6 need "Reply
	  * from"; other Windows needs "Reply from" and "bytes="; Linux needs "64 bytes from"; other
	  * systems need only the exit code.
	  */
	 private static Properties executeCommand(String cmd,boolean isIpv6)
	 {
		 Properties props = new Properties();
		 RunCmd runc = new RunCmd(cmd);
		 runc.start();
		 do {
			 try {
				 runc.sleep(100);
			 }catch (Exception ex) {}
		 } while (!runc.finished);
		 String reply = runc.stdout.toString();
		 props.put("output", reply);
		 try {
			 // Empty output is logged with stderr to help explain a failed ping.
			 if (reply == null || "".equals(reply)) {
				 DefaultLogger.AVAIL_DEBUG.printLog(Level.FINE,"Output is Empty for the ping command - "+cmd+" , error -- "+ runc.stderr.toString());
			 }
		 } catch (Exception ex) {
			 ex.printStackTrace();
		 }

		 props.put("result", String.valueOf(false));
		 if (runc.result && (runc.exitValue == 0))
		 {
			 if (osname.equalsIgnoreCase("Windows 2003") || (osname.startsWith("Windows") && isIpv6))
			 {
				 reply = runc.stdout.toString();
				 if (!(reply.indexOf("Reply from")==-1))
				 {
					 props.put("result", String.valueOf(true));
				 }
			 }
			 else if (osname.startsWith("Windows"))
			 {
				 reply = runc.stdout.toString();
				 if (!(reply.indexOf("Reply from")==-1 || reply.indexOf("bytes=")==-1))
				 {
					 props.put("result", String.valueOf(true));
				 }
			 } else if (osname.startsWith("Linux"))
			 {
				 reply = runc.stdout.toString();
				 if (!(reply.indexOf("64 bytes from")==-1))
				 {
					 props.put("result", String.valueOf(true));
				 }
			 }else{
				 props.put("result", String.valueOf(true));
			 }
			 return props;
		 }
		 else
		 {
			 return props;
		 }
	 }

	/**
	 * Changes the count shared by every later ping_CMD-based command to one echo, then rebuilds
	 * ping_CMD.
	 */
	public static void setPingCommandForLite()
	{
	      count = 1;
	      reInitPingCmd();
	}

	/**
	 * Restores the English output patterns and returns true, which the static initializer uses as
	 * its probe result. Whitespace is stripped from the keywords before compiling, so under
	 * CASE_INSENSITIVE "average=12ms" yields 12 and "25%loss" yields 25.
	 */
	private static boolean resetPingPattern(){
	      if(isWindows){
	              replyFrom = "Reply from";
	            bytes = "bytes";
	            windows_ResponseTimePattern = Pattern.compile("Average".replaceAll("\\s+","") + "\\p{Punct}(\\d+)ms", Pattern.CASE_INSENSITIVE); //No I18N
	            windows_PacketLossPattern = Pattern.compile("(\\d+)\\p{Punct}"+"loss".replaceAll("\\s+",""), Pattern.CASE_INSENSITIVE); //No I18N
	            return true;
	      }else{
	            unix_matcher = "64 bytes from";
	            unix_PacketLossPattern = Pattern.compile("(\\d+)\\p{Punct}"+"packet loss".replaceAll("\\s+",""), Pattern.CASE_INSENSITIVE); //No I18N
	            unix_ResponseTimePattern = Pattern.compile("time".replaceAll("\\s+","") + "\\p{Punct}(\\d+.?\\d+)(\\w+?)(?=" + unix_matcher.replaceAll("\\s+","") + "|\\W|$)", Pattern.CASE_INSENSITIVE); //No I18N
	            return true;
	      }
	}

	/**
	 * Rebuilds ping_CMD from the current count, timeout and packetSize with the same OS rules as
	 * the static initializer, and keeps the trailing space.
	 */
	public static void reInitPingCmd(){
        if (osname.startsWith("SunOS") || osname.startsWith("Solaris")){
            ping_CMD = "/usr/sbin/ping ";
            isSolaris = true;
        }else if(osname.startsWith("Linux")){
            ping_CMD = getPingCommand();
        }else if(osname.startsWith("FreeBSD")){
            ping_CMD = "/sbin/ping -c 1 ";
        }else{
            ping_CMD = getPingCommandForWindows(count, timeout, packetSize);
        }
        if (!ping_CMD.endsWith(" ")){
            ping_CMD = ping_CMD + " ";
        }
	}

    private static void setWorkFlowPing(String workFlowPing) {
        WF_PING_THRADLOCAL.set(workFlowPing);
    }

    private static String getWorkFlowPing()
    {
        return WF_PING_THRADLOCAL.get();
    }

    private static void removeWorkflowTrdLocal(){
        WF_PING_THRADLOCAL.remove();
    }

    private static String requireArgument(String value) {
        if (value != null) {
            String trimmed = value.trim();
            if (trimmed.startsWith("-") || trimmed.matches("(?s).*\\s.*")) {
                throw new IllegalArgumentException("Invalid command argument: " + value); //No I18N
            }
        }
        return value;
    }
}
