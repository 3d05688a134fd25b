package com.adventnet.me.opmanager.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers shared by the server and its tools.
 */
public class OpmCommonUtil {

    /**
     * Copies source to destination, creating the destination's folder. An existing destination is
     * replaced only when overwrite is true.
     */
    public static void copyFile(String source, String destination, boolean overwrite) throws IOException {
        File dest = new File(destination);
        if (dest.exists() && !overwrite) {
            return;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        Files.copy(new File(source).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
