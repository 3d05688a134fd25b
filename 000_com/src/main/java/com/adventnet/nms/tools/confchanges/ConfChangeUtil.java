package com.adventnet.nms.tools.confchanges;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Text helpers of the conf-change steps.
 */
public class ConfChangeUtil
{
    /** The file's lines, without their line ends. */
    public static Vector getLinesInVector(File file) throws IOException
    {
        Vector lines = new Vector();
        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                lines.addElement(line);
            }
        }
        return lines;
    }
}
