package com.adventnet.nms.tools.confchanges;

import java.io.File;

/**
 * A conf-change step: ConfUpgradeManager creates it by the className of a node of the change file
 * and hands it that node, the home of the conf files, the product home and the backup directory.
 */
public abstract class AbstractConfChanges
{
    public abstract boolean updateChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException;

    public abstract boolean isNodeUpdated();

    /**
     * Puts back the copy of the node's file (path/name) that the step left under backupDir.
     */
    public void revertChanges(ConfNode node, File productConfHome, File productHome, File backupDir) throws ConfUpgradeException
    {
        File backup = new File(backupDir, node.getFilePath());
        if (backup.exists())
        {
            try
            {
                ConfUtils.copyFile(backup.getPath(), new File(productConfHome, node.getFilePath()).getPath());
            }
            catch (Exception e)
            {
                throw new ConfUpgradeException(e.getMessage());
            }
        }
    }
}
