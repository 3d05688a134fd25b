/*
 * Stand-in for the pre/post-process hook of the maker's service-pack installer
 * (com.adventnet.tools.update), which no registry serves: the installer runs such a class before or
 * after it installs or reverts a service pack.
 */
package com.adventnet.tools.update;

import java.util.Properties;

public interface PrePostProcessInterface
{
    /** Runs before/after the install; the installer goes on for a positive value. */
    public int install(Properties props);

    public int revert(Properties props);

    public String getErrorMsg();

    /** Files the installer should back up before the step, or null. */
    public Object[] getFilesToModify();

    public boolean isFilesToBeBackedUp();
}
