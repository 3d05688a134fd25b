package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.util.Properties;

/**
 * Installs or reverts the conf changes of a change file (see ConfUpgradeManager) in the home named
 * by the property "home" (default: the working directory). The file is taken as given, else from
 * the home's conf directory, else from the conf directory of the patch named by "patchversion"
 * (Patch/&lt;version&gt;/BE/conf). install and revert return 0 when every step went through, else 1.
 */
public class UpdateConfChanges
{
    private static String fileName;

    public static void setFileName(String file)
    {
        fileName = file;
    }

    public int install(Properties p)
    {
        ConfUpgradeManager manager = getManager(p);
        return manager != null && manager.updateConfChanges() ? 0 : 1;
    }

    public int revert(Properties p)
    {
        ConfUpgradeManager manager = getManager(p);
        return manager != null && manager.revertConfChanges() ? 0 : 1;
    }

    private ConfUpgradeManager getManager(Properties p)
    {
        String home = new File(p.getProperty("home", System.getProperty("user.dir"))).getAbsolutePath();
        File file = new File(fileName);
        if (!file.exists())
        {
            file = new File(home, "conf" + File.separator + fileName);
        }
        if (!file.exists() && p.getProperty("patchversion") != null)
        {
            file = new File(home, "Patch" + File.separator + p.getProperty("patchversion") + File.separator + "BE" + File.separator + "conf" + File.separator + fileName);
        }
        if (!file.exists())
        {
            System.err.println("The conf change file " + fileName + " does not exist");
            return null;
        }
        ConfUpgradeManager.setProductConfHome(home);
        ConfUpgradeManager.setProductHome(home);
        return new ConfUpgradeManager(file.getAbsoluteFile().getParent(), file.getName());
    }
}
