/*
 * Stand-in for the maker's launcher (com.adventnet.tools.launcher.Launcher), which no registry
 * serves: the locale it runs its applications in, the JVM's default.
 */
package com.adventnet.tools.launcher;

import java.util.Locale;

public class Launcher
{
    public static Locale getDefaultLocale()
    {
        return Locale.getDefault();
    }
}
