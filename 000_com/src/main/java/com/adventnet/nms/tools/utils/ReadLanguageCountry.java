package com.adventnet.nms.tools.utils;

import java.util.Locale;
import java.util.Vector;

/**
 * The languages and countries a tool offers for its messages: "xx - name" entries whose first two
 * characters are the ISO code.
 */
public class ReadLanguageCountry
{
    public Vector langVector = new Vector();

    public Vector countryVector = new Vector();

    public ReadLanguageCountry()
    {
        String[] languages = Locale.getISOLanguages();
        for (int i = 0; i < languages.length; i++)
        {
            langVector.addElement(languages[i] + " - " + new Locale(languages[i]).getDisplayLanguage(Locale.ENGLISH));
        }
        String[] countries = Locale.getISOCountries();
        for (int i = 0; i < countries.length; i++)
        {
            countryVector.addElement(countries[i] + " - " + new Locale("", countries[i]).getDisplayCountry(Locale.ENGLISH));
        }
    }
}
