/*
 * Initializes the log manager from the home's logging_parameters.conf, logs marked lines and reads
 * logs/nmsout.txt and logs/nmserr.txt back. The nanoTime mark keeps lines from earlier runs from
 * matching.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The server's logs, as conf/logging_parameters.conf of the home sets them. */
class NmsLogMgrTest
{
    @Test
    void logsGoToTheirFilesUnderLogsUpToTheirLevel() throws Exception
    {
        NmsLogMgr.init(PureUtils.rootDir, "conf/logging_parameters.conf");
        String mark = "mark-" + System.nanoTime();
        // Level 3 reaches the file and level 4 does not, so the conf's level for this log lets 3
        // through. The failure goes to the error file with its exception.
        NmsLogMgr.MISCUSER.log(mark + " shown", 3);
        NmsLogMgr.MISCUSER.log(mark + " too detailed", 4);
        NmsLogMgr.MISCERR.fail(mark + " failed", new IllegalStateException("cause"));

        String out = Files.readString(Path.of(PureUtils.rootDir, "logs/nmsout.txt"));
        String err = Files.readString(Path.of(PureUtils.rootDir, "logs/nmserr.txt"));
        assertTrue(out.contains(mark + " shown"));
        assertFalse(out.contains(mark + " too detailed"));
        assertTrue(err.contains(mark + " failed"));
        assertTrue(err.contains("IllegalStateException: cause"));
    }
}
