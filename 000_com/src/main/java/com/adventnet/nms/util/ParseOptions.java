package com.adventnet.nms.util;

/**
 * Reads "OPTION value" pairs from a module's arguments into the values array, position for
 * position with the option names. An option not given keeps the value the array held (its
 * default, or null so that the caller falls back to the server parameter). An unknown option,
 * or one without a value, prints the usage and ends the program.
 */
public class ParseOptions
{
    public ParseOptions(String[] args, String[] options, String[] values, String usage)
    {
        if (args == null)
        {
            return;
        }
        for (int i = 0; i < args.length; i++)
        {
            int index = -1;
            for (int j = 0; j < options.length; j++)
            {
                if (options[j].equals(args[i]))
                {
                    index = j;
                    break;
                }
            }
            if (index == -1 || i + 1 >= args.length)
            {
                System.err.println(NmsUtil.GetString("Usage : ") + usage);
                System.exit(1);
            }
            values[index] = args[++i];
        }
    }
}
