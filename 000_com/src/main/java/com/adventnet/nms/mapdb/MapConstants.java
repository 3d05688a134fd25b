package com.adventnet.nms.mapdb;

/**
 * What the map client and the map sessions share: the views a map is shown in — its symbols
 * alone (DEFAULT_VIEW), its groups as symbols (GROUP_VIEW), groups and ungrouped symbols
 * (MIXED_VIEW), groups opened to their members (EXPANDED_VIEW).
 */
public interface MapConstants
{
    public static final int DEFAULT_VIEW = 0;

    public static final int GROUP_VIEW = 1;

    public static final int MIXED_VIEW = 2;

    public static final int EXPANDED_VIEW = 3;
}
