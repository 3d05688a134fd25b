package com.adventnet.nms.tools.packager;

import java.util.Vector;

/**
 * What the package wizard's screens gather about an archive (nar): its name and the directory it
 * is written to, the main class and its type, the jars, the panel key, the parameters, the
 * resources (source files and their paths in the archive) and the device type.
 */
public class InstallDetails
{
    private boolean deviceSpecific;
    private String[] jars = new String[0];
    private String mainScreen;
    private String applicationType;
    private String classDirectory;
    private String parameters = "";
    private Vector[] resourceArray = {new Vector(), new Vector()};
    private String narName;
    private String installDirectory;
    private String key = "";
    private String deviceType = "";

    public boolean isDeviceSpecific()
    {
        return deviceSpecific;
    }

    public void setDeviceSpecific(boolean deviceSpecific)
    {
        this.deviceSpecific = deviceSpecific;
    }

    public String[] getJars()
    {
        return jars;
    }

    public void setJars(String[] jars)
    {
        this.jars = jars == null ? new String[0] : jars;
    }

    /** The jars, comma-separated. */
    public String getArchives()
    {
        return String.join(",", jars);
    }

    public String getMainScreen()
    {
        return mainScreen;
    }

    public void setMainScreen(String mainScreen)
    {
        this.mainScreen = mainScreen;
    }

    public String getApplicationType()
    {
        return applicationType;
    }

    public void setApplicationType(String applicationType)
    {
        this.applicationType = applicationType;
    }

    public String getClassDirectory()
    {
        return classDirectory;
    }

    public void setClassDirectory(String classDirectory)
    {
        this.classDirectory = classDirectory;
    }

    public String getParameters()
    {
        return parameters;
    }

    public void setParameters(String parameters)
    {
        this.parameters = parameters;
    }

    /** [0] the source files, [1] their paths in the archive. */
    public void setResouceArray(Vector[] resourceArray)
    {
        this.resourceArray = resourceArray;
    }

    public Vector[] getResourceArray()
    {
        return resourceArray;
    }

    /** The resources' paths in the archive, comma-separated. */
    public String getResourceAsString()
    {
        return String.join(",", resourceArray[1]);
    }

    /** The resources' source files, comma-separated. */
    public String getSourceVectorAsString()
    {
        return String.join(",", resourceArray[0]);
    }

    public String getNARName()
    {
        return narName;
    }

    public void setNARName(String narName)
    {
        this.narName = narName;
    }

    /** The descriptor's name in the archive: the archive's name with .xml. */
    public String getXMLName()
    {
        return narName + ".xml";
    }

    public String getInstallDirectory()
    {
        return installDirectory;
    }

    public void setInstallDirectory(String installDirectory)
    {
        this.installDirectory = installDirectory;
    }

    /** The key of the panel the main class opens in the client's tree; "" for none. */
    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }
}
