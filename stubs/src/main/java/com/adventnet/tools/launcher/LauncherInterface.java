/*
 * Stand-in for the application interface of the maker's launcher (com.adventnet.tools.launcher),
 * which no registry serves: the launcher lays out the Container an application hands it, calls
 * init, start and stop on it, and keeps the arguments it is customized with (getProperties,
 * setProperties).
 */
package com.adventnet.tools.launcher;

import java.awt.Container;

public abstract class LauncherInterface extends Container
{
    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public abstract String getProperties();

    public abstract void setProperties(String properties);
}
