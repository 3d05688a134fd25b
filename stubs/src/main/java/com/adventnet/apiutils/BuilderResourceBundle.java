/*
 * Stand-in for com.adventnet.apiutils.BuilderResourceBundle from the maker's separate UI-builder
 * library: the messages of a screen in the chosen language. The keys are the English texts, so
 * a key with no translation is shown as it is.
 */
package com.adventnet.apiutils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BuilderResourceBundle
{
    private final ResourceBundle bundle;

    public BuilderResourceBundle(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    public String getString(String key)
    {
        if (bundle != null && key != null)
        {
            try
            {
                return bundle.getString(key);
            }
            catch (MissingResourceException e)
            {
                // not translated: the key is the text
            }
        }
        return key;
    }
}
