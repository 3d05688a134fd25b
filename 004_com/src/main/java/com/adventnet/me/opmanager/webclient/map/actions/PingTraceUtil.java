/*
 * Builds and runs a ping or traceroute command for one host and returns what it printed. getResult
 * checks the host's characters and picks getPingCmd or getTraceCmd by the Ping or Trace code.
 * execCmd then runs the command through RunCmd on its own thread and polls until it ends or 60
 * seconds pass. The command text depends on the os.name system property. Each call returns either
 * the command's standard output or a message: a refused host, or a timeout.
 */
package com.adventnet.me.opmanager.webclient.map.actions;

import com.adventnet.nms.util.RunCmd;

import java.util.Date;

public class PingTraceUtil {
    /**
     * getResult compares its command argument with the current values of these two fields.
     */
    public static int Ping  = 0;
    public static int Trace = 1;

    public PingTraceUtil() {
    }
    public String getResult(String host,int command) {
        // The host ends up on a command line, so only host name / address characters are accepted
        if(host != null && (host.startsWith("-") || !host.matches("[A-Za-z0-9._:%\\-]*"))) {
            return "Invalid host name";
        }
        String command_temp="";
        if(command == PingTraceUtil.Ping) {
            command_temp = getPingCmd(host);
        }
        else if(command == PingTraceUtil.Trace) {
            command_temp = getTraceCmd(host);
        }
        else {
            // Any code other than Ping or Trace is rejected before anything runs.
            throw new IllegalArgumentException("command cannot be equal to "+command+" it must either be 0 or 1");
        }
        return execCmd(command_temp);
    }

    public String getPingCmd(String host) {
        // This default is used when os.name matches none of the cases below.
        String Ping_Command = "ping -n 1";
        String Ping_Timeout = "1";
        String hostNameOrIpAddress = host;
        String Ping_Command_Temp = "";
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("sunos") != -1 || osName.indexOf("solaris") != -1) {
            Ping_Command = "/usr/sbin/ping -s";
            // A host h gives "/usr/sbin/ping -s h 1 1".
            Ping_Command_Temp = new String(Ping_Command + " " + hostNameOrIpAddress + " 1 " + Ping_Timeout);
        }
        else if (osName.indexOf("linux") != -1) {
            // The trailing space plus the joining space gives "/bin/ping -c 1 -w 1  h".
            Ping_Command = "/bin/ping -c 1 -w 1 ";
            Ping_Command_Temp = new String(Ping_Command + " " + hostNameOrIpAddress);
        }
        else if (osName.indexOf("freebsd") != -1) {
            Ping_Command = "/sbin/ping -c 1";
            Ping_Command_Temp = new String(Ping_Command + " " + hostNameOrIpAddress);
        }
        else if (osName.indexOf("windows") != -1) {
            Ping_Command = "ping -n 1";
            Ping_Command_Temp = new String(Ping_Command + " " + hostNameOrIpAddress);
        }
        else {
            // The fallback uses the default, giving "ping -n 1 h".
            Ping_Command_Temp = new String(Ping_Command + " " + hostNameOrIpAddress);
        }
        return Ping_Command_Temp;
    }

    public String getTraceCmd(String host) {
        String traceCommand_temp = "";
        String traceCommand = "tracert";
        String traceCommandHops = "4";
        String TraceCommandNumPackets = "1";
        String hostNameOrIpAddress = host;
        String trace = traceCommand + " " + hostNameOrIpAddress;
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("linux") != -1) {
            traceCommand = "/usr/sbin/traceroute";
            // A host h gives "/usr/sbin/traceroute -m 4 h", which limits the trace to four hops.
            traceCommand_temp = traceCommand + " " + "-m " + traceCommandHops + " " + hostNameOrIpAddress;
        }
        else if (osName.indexOf("freebsd") != -1) {
            traceCommand = "/sbin/traceroute -c";
            traceCommand_temp = new String(traceCommand + " " + TraceCommandNumPackets + " " + hostNameOrIpAddress);
        }
        else if (osName.indexOf("windows") != -1) {
            traceCommand = "tracert ";
            // A host h gives "tracert -h 4 h".
            traceCommand_temp = traceCommand + "-h " + traceCommandHops + " " + hostNameOrIpAddress;
        }
        else if (osName.indexOf("sunos") != -1) {
            traceCommand = "/usr/sbin/traceroute -m ";
            traceCommand_temp = traceCommand + traceCommandHops + " " + hostNameOrIpAddress;
        }
        else {
            // The fallback gives "tracert h".
            traceCommand_temp = new String(traceCommand + " " + hostNameOrIpAddress);
        }
        return traceCommand_temp;
    }

    private String execCmd(String cmd ) {
        // The limit is in milliseconds and is reported as 60 secs in the timeout message.
        int cmdTimeout = 60000;
        RunCmd commandRunner = new RunCmd(cmd);
        Date curTime = new Date();
        commandRunner.start();
        // The thread is checked every 100 ms, and elapsed time is measured from just before start.
        // An interrupted sleep is ignored.
        while ( true ) {
            if ( commandRunner.isAlive() ) {
                try {
                    Thread.sleep(100);
                }
                catch ( Exception exp ) {}
                Date newTime = new Date();
                if ( newTime.getTime() > ( curTime.getTime() + cmdTimeout)) {
                    // The running command is stopped, and the message names the command in place
                    // of any partial output.
                    commandRunner.stopCommand();
                    return "Timed out after "+ cmdTimeout/1000+" "+"secs"+": "+cmd;
                }
                continue;
            }
            break;
        }
        // Only standard output is returned once the thread has finished.
        return ( commandRunner.stdout.toString());
    }
}
