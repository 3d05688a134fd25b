/*
 * Stand-in for the maker's web-security library (com.adventnet.iam.xss.XSSUtil), which no registry
 * serves: detectXSS tells whether a text carries markup or script that a page could run.
 */
package com.adventnet.iam.xss;

import java.util.regex.Pattern;

public class XSSUtil
{
    private static final Pattern SCRIPT = Pattern.compile(
        "<\\s*[a-z/!?]|javascript\\s*:|vbscript\\s*:|\\bon[a-z]+\\s*=|expression\\s*\\(", Pattern.CASE_INSENSITIVE);

    /** True when the text holds a tag, a script URL, an event-handler attribute or a CSS expression. */
    public static boolean detectXSS(String text)
    {
        return text != null && SCRIPT.matcher(text).find();
    }
}
