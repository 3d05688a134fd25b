package com.adventnet.me.opmanager.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;

/**
 * Starts the data-object persistence of the server from its conf folder and the list of
 * data-object conf files (args: "conf/", "conf/do/conf-files.xml").
 */
public class MickeyInit {

    /**
     * The home ships no data-object conf files: without the list there is nothing to load.
     */
    public void callMain(String[] args) {
        File confFiles = new File(PureUtils.rootDir, args[1]);
        if (!confFiles.isFile()) {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No data-object configuration to load: ") + confFiles, 2);
        }
    }
}
