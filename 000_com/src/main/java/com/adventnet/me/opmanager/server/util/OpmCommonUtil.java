package com.adventnet.me.opmanager.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;

import com.adventnet.nms.util.NmsUtil;

/**
 * File and host helpers of the server and its command-line tools.
 */
public class OpmCommonUtil {

    /**
     * The BUILD_NUMBER of an About.properties file ("BUILD_NUMBER 12000" lines), or null when the
     * file or the key is missing.
     */
    public static String getBuildNumber(String aboutFile) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(aboutFile)) {
            props.load(in);
        } catch (IOException ex) {
            return null;
        }
        String build = props.getProperty("BUILD_NUMBER");
        return build == null ? null : build.trim();
    }

    /** Whether the host names this machine: a loopback, wildcard or interface address. */
    public static boolean isResourceLocalHost(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Copies a file, making the destination's folders; an existing file is kept unless overwrite. */
    public static boolean copyFile(String source, String destination, boolean overwrite) {
        File dest = new File(destination);
        if (dest.exists() && !overwrite) {
            return false;
        }
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            Files.copy(new File(source).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            System.err.println("Unable to copy " + source + " to " + destination + " : " + ex);
            return false;
        }
    }

    /** Copies a folder and everything under it into the destination folder. */
    public static boolean copyDirectory(String source, String destination, boolean overwrite) {
        File[] files = new File(source).listFiles();
        if (files == null) {
            return false;
        }
        new File(destination).mkdirs();
        boolean copied = true;
        for (File f : files) {
            String target = destination + File.separator + f.getName();
            copied &= f.isDirectory() ? copyDirectory(f.getPath(), target, overwrite) : copyFile(f.getPath(), target, overwrite);
        }
        return copied;
    }

    /** Deletes a folder and everything under it. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getPath());
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    private static final OpmCommonUtil instance = new OpmCommonUtil();

    public static OpmCommonUtil getInstance() {
        return instance;
    }

    /** The text with each character from U+0100 up written as an HTML character reference. */
    public String getUnicodeString(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '\u0100') {
                sb.append(c);
            } else {
                sb.append("&#").append((int) c).append(';');
            }
        }
        return sb.toString();
    }

    /**
     * Whether a value crosses a threshold of the type: "max" above it, "min" below it, "equal" at
     * it.
     */
    public static boolean checkThresholdValue(double value, String type, double threshold) {
        if ("max".equalsIgnoreCase(type)) {
            return value > threshold;
        }
        if ("min".equalsIgnoreCase(type)) {
            return value < threshold;
        }
        return "equal".equalsIgnoreCase(type) && value == threshold;
    }

    public static boolean checkThresholdValue(long value, String type, long threshold) {
        return checkThresholdValue((double) value, type, (double) threshold);
    }

    /**
     * Whether a value is back from a threshold of the type: under the rearm value for "max", over
     * it for "min", off the threshold for "equal".
     */
    public static boolean checkRearmValue(double value, String type, double threshold, double rearm) {
        if ("max".equalsIgnoreCase(type)) {
            return value < rearm;
        }
        if ("min".equalsIgnoreCase(type)) {
            return value > rearm;
        }
        return "equal".equalsIgnoreCase(type) && value != threshold;
    }

    public static boolean checkRearmValue(long value, String type, long threshold, long rearm) {
        return checkRearmValue((double) value, type, (double) threshold, (double) rearm);
    }

    /**
     * Whether a text matches one of the comma-separated values, ignoring case: "contains" when the
     * text holds it, else equal to it.
     */
    public static boolean checkTextualThresholdValue(String value, String type, String values) {
        if (value == null || values == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(values, ",");
        while (st.hasMoreTokens()) {
            String v = st.nextToken().trim().toLowerCase();
            String have = value.trim().toLowerCase();
            if ("contains".equalsIgnoreCase(type) ? have.indexOf(v) >= 0 : have.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a text is back to one of the comma-separated rearm values, as for a threshold. */
    public static boolean checkTextualRearmValue(String value, String type, String values) {
        return checkTextualThresholdValue(value, type, values);
    }

    /** Whether the polled data of the id collects from an MS SQL server (protocol MSSQL). */
    public boolean isMSSQLMonitor(long pollId) {
        try {
            java.sql.PreparedStatement ps = NmsUtil.relapi.getPreparedStatement("select PROTOCOL from PolledData where ID = ?");
            try {
                ps.setLong(1, pollId);
                java.sql.ResultSet rs = ps.executeQuery();
                return rs.next() && "MSSQL".equalsIgnoreCase(rs.getString(1));
            } finally {
                ps.close();
            }
        } catch (Exception ex) {
            System.err.println("Unable to read the protocol of polled data " + pollId + " : " + ex);
            return false;
        }
    }

    /** The MSSQL instance a monitor's polled data reads, as the prefix of its threshold messages; "" for the default instance. */
    public String getMSSQLInstanceFromPD(com.adventnet.nms.poll.PolledData pd) {
        String instance = pd.getInstance();
        return (instance == null || instance.length() == 0) ? "" : instance + " : ";
    }
}
