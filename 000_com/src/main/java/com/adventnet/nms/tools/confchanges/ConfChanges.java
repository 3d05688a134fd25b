package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLNode;

import java.io.File;

/**
 * A conf-change step of the first generation: it gets its node of the change file as an XMLNode,
 * the home (ending in a separator) and the backup directory.
 */
public interface ConfChanges
{
    public boolean updateChanges(XMLNode node, String nmsHome, File backupDir);
}
