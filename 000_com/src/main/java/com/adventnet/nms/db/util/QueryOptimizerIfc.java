package com.adventnet.nms.db.util;

import java.util.Properties;
import java.util.Vector;

/**
 * A rewrite of custom-view queries, named "queryOptimizer" in the interfaces list: it answers a
 * replacement for the query built, or null to keep it.
 */
public interface QueryOptimizerIfc
{
    String getModifiedQueryForCV(String sql, String module, Vector tables, String[] columns, Properties criteria, boolean userProperties);
}
