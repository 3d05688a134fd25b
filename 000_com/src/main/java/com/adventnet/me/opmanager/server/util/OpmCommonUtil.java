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
}
