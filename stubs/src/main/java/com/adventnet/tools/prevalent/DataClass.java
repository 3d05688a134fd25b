/*
 * Stand-in for the licensing library's DataClass (com.adventnet.tools.prevalent), which is not
 * served by any registry: the contents of a parsed licence file. This stand-in parses none, so it
 * holds no users, no details and no keys.
 */
package com.adventnet.tools.prevalent;

import java.util.ArrayList;

public class DataClass {

    public ArrayList getUserList() {
        return new ArrayList();
    }

    public User getUserObject(String userName) {
        return null;
    }

    public Details getDetails(String id) {
        return null;
    }

    public String getLicenseFileKey() {
        return null;
    }

    public StringBuffer getWholeKeyBuffer() {
        return null;
    }
}
