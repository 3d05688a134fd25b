// Stand-in for the configuration-management plug-in (com.adventnet.ncm.NCMUtil), a separate
// plug-in that is not part of this program: it counts as installed only when its ncm folder is
// in the working directory (the home).
package com.adventnet.ncm;

import java.io.File;

public class NCMUtil {

    public static boolean isNCMInstalled() {
        return new File("ncm").isDirectory();
    }
}
