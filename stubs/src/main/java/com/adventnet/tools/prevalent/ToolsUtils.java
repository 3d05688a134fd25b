/*
 * Stand-in for the licensing library's ToolsUtils (com.adventnet.tools.prevalent), which is not
 * served by any registry: the texts of the licence dialogs. The stand-in carries no translations,
 * so a text is its key.
 */
package com.adventnet.tools.prevalent;

public class ToolsUtils {

    public static String getString(String key) {
        return key;
    }
}
