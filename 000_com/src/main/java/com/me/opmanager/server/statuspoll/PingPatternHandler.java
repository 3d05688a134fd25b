/*
 * Keeps the status poll's ping settings and output patterns in public static fields that
 * initPingParams overwrites from the properties file. The four patterns stay null until it has run
 * once, so callers must run it before matching any ping output. Each call rereads the file and
 * rebuilds every pattern from the current text settings.
 */
package com.me.opmanager.server.statuspoll;

import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * The ping settings of the status poll and the patterns that read the system ping's output, from
 * Ping.properties in the product's conf directory; a setting it lacks keeps its default.
 */
public class PingPatternHandler
{
    public static int count = 1;
    public static int timeout = 1;
    public static String packetSize = null;
    public static int successCount = 0;
    public static int failureCount = 0;
    public static int retries = 0;
    public static int retryPacketCount = 5;
    public static boolean useDllGlobal = false;

    public static String replyFrom = "Reply from";
    public static String bytes = "bytes";
    public static String ttlExpiredString = null;
    public static String unix_matcher = "64 bytes from";
    public static String Windows_ResponseTime = "Average";
    public static String Windows_PacketLoss = "loss";
    public static Pattern windows_ResponseTimePattern;
    public static Pattern windows_PacketLossPattern;
    public static Pattern unix_PacketLossPattern;
    public static Pattern unix_ResponseTimePattern;

    public static void initPingParams() throws IOException
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(FileConstants.PING_PROPERTIES);
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        // Missing keys fall back to the field's current value, so a second call keeps earlier
        // settings. A non-numeric value throws NumberFormatException, and the fields set before it
        // stay changed.
        count = Integer.parseInt(p.getProperty("count", String.valueOf(count)).trim());
        timeout = Integer.parseInt(p.getProperty("timeout", String.valueOf(timeout)).trim());
        String size = p.getProperty("packetSize", "").trim();
        // A missing or blank packetSize becomes null.
        packetSize = size.length() == 0 ? null : size;
        successCount = Integer.parseInt(p.getProperty("successCount", String.valueOf(successCount)).trim());
        failureCount = Integer.parseInt(p.getProperty("failureCount", String.valueOf(failureCount)).trim());
        retries = Integer.parseInt(p.getProperty("retries", String.valueOf(retries)).trim());
        retryPacketCount = Integer.parseInt(p.getProperty("retryPacketCount", String.valueOf(retryPacketCount)).trim());
        // Unlike the others, a missing useDll resets to false rather than keeping the current
        // value.
        useDllGlobal = Boolean.parseBoolean(p.getProperty("useDll", "false").trim());
        replyFrom = p.getProperty("replyFrom", replyFrom);
        bytes = p.getProperty("bytes", bytes);
        ttlExpiredString = p.getProperty("ttlExpired", ttlExpiredString);
        unix_matcher = p.getProperty("unixMatcher", unix_matcher);
        Windows_ResponseTime = p.getProperty("responseTime", Windows_ResponseTime);
        Windows_PacketLoss = p.getProperty("packetLoss", Windows_PacketLoss);
        // Spaces are stripped from the configured text, so with the default Average the pattern
        // matches text such as Average=12ms, and group 1 gives 12.
        windows_ResponseTimePattern = Pattern.compile(Windows_ResponseTime.replaceAll("\\s+", "") + "\\p{Punct}(\\d+)ms", Pattern.CASE_INSENSITIVE);
        windows_PacketLossPattern = Pattern.compile("(\\d+)\\p{Punct}" + Windows_PacketLoss.replaceAll("\\s+", ""), Pattern.CASE_INSENSITIVE);
        unix_PacketLossPattern = Pattern.compile("(\\d+)\\p{Punct}" + "packet loss".replaceAll("\\s+", ""), Pattern.CASE_INSENSITIVE);
        // With the defaults it matches time=0.045ms followed by 64bytesfrom, a non-word character
        // or the end; group 1 is 0.045 and group 2 is ms.
        unix_ResponseTimePattern = Pattern.compile("time".replaceAll("\\s+", "") + "\\p{Punct}(\\d+.?\\d+)(\\w+?)(?=" + unix_matcher.replaceAll("\\s+", "") + "|\\W|$)", Pattern.CASE_INSENSITIVE);
    }

    /** Turns the server's native ICMP ping on ("true") or off, for when the system ping can't be read. */
    public static void updateSysRootPath(String nativePing)
    {
        // parseBoolean gives true only for "true" in any case; null or any other text turns native
        // ping off.
        NmsUtil.nativePing = Boolean.parseBoolean(nativePing);
    }
}
