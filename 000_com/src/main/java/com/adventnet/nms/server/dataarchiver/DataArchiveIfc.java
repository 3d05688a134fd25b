package com.adventnet.nms.server.dataarchiver;

import java.util.Properties;

/**
 * An archiver of conf/DataManagement.xml (the className of an ARCHIVE group): aggregates the
 * source tables of the group into their target tables.
 *
 * @return false when an archive failed
 */
public interface DataArchiveIfc
{
    boolean doArchive(Properties[] tableProps);
}
