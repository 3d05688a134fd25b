/*
 * Stand-in for the licensing library's CMDClass (com.adventnet.tools.prevalent), which is not
 * served by any registry. This stand-in reads no licence format, so a file lists no users.
 */
package com.adventnet.tools.prevalent;

import java.util.Vector;

public class CMDClass {

    public Vector getUserList(String licenseFile) {
        return new Vector();
    }
}
