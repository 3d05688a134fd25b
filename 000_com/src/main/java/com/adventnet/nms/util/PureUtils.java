package com.adventnet.nms.util;

/**
 * Where the program's home is: rootDir holds conf/, html/, logs/ …, usersDir the users' files.
 * Both end with a separator so that a relative path can be appended; the start sets them from
 * ROOT_DIR and USERS_DIR.
 */
public class PureUtils
{
    public static String rootDir = "./";

    public static String usersDir = "./";

    /** True when each user keeps a tree of his own. */
    public static boolean userBasedTree = false;

    private PureUtils()
    {
    }
}
