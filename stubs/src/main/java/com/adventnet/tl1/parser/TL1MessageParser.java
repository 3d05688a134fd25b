/*
 * Stand-in for com.adventnet.tl1.parser.TL1MessageParser from the maker's separate TL1 library:
 * builds a TL1Message from its wire text. An acknowledgment ("IP 123<") gives a TL1AckMessage,
 * a text with a response identification line ("M  123 COMPLD") a TL1ResponseMessage, and
 * anything else is read as a command (TL1InputMessage). Text that is none of these throws
 * IllegalArgumentException.
 */
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ParamBlock;
import com.adventnet.tl1.message.TL1ResponseId;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.message.TL1TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TL1MessageParser
{
    private static final Pattern ACK = Pattern.compile("\\s*(IP|PF|OK|NA|NG|RL)\\s+(\\S+?)\\s*<\\s*");
    private static final Pattern RESPONSE_ID = Pattern.compile("M\\s+(\\S+)\\s+(COMPLD|DENY|PRTL|DELAY|RTRV)\\b.*");

    public TL1Message createTL1Message(String text)
    {
        if (text == null || text.trim().length() == 0)
        {
            throw new IllegalArgumentException("empty TL1 message");
        }
        if (ACK.matcher(text).matches())
        {
            return parseAck(text);
        }
        String[] lines = text.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++)
        {
            if (RESPONSE_ID.matcher(lines[i].trim()).matches())
            {
                return parseResponse(text);
            }
        }
        return parseInput(text);
    }

    protected TL1AckMessage parseAck(String text)
    {
        Matcher m = ACK.matcher(text);
        if (!m.matches())
        {
            throw new IllegalArgumentException("not a TL1 acknowledgment: " + text);
        }
        return new TL1AckMessage(text, m.group(1), m.group(2));
    }

    /** VERB-MOD1-MOD2:TID:AID:CTAG:GENERAL BLOCK:PAYLOAD; the ';' may be left out. */
    protected TL1InputMessage parseInput(String text)
    {
        String command = text.trim();
        if (command.endsWith(";"))
        {
            command = command.substring(0, command.length() - 1);
        }
        List fields = split(command, ':', 6);
        String code = (String)fields.get(0);
        if (code.trim().length() == 0 || !code.trim().matches("[A-Za-z0-9]+(-[A-Za-z0-9]*){0,2}"))
        {
            throw new IllegalArgumentException("not a TL1 command: " + text);
        }
        return new TL1InputMessage(text, code.trim(), field(fields, 1), field(fields, 2),
                                   field(fields, 3), field(fields, 4), field(fields, 5));
    }

    protected TL1ResponseMessage parseResponse(String text)
    {
        String[] lines = text.split("\r\n|\r|\n");
        String sourceId = null;
        TL1ResponseId responseId = null;
        Vector textLines = new Vector();
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i].trim();
            if (line.length() == 0)
            {
                continue;
            }
            if (responseId == null)
            {
                Matcher m = RESPONSE_ID.matcher(line);
                if (m.matches())
                {
                    responseId = new TL1ResponseId(m.group(1), m.group(2));
                }
                else if (sourceId == null)
                {
                    // header: <sid> <yy-mm-dd> <hh:mm:ss>
                    sourceId = line.split("\\s+")[0];
                }
                continue;
            }
            if (line.equals(";") || line.equals(">"))
            {
                break;
            }
            if (line.startsWith("\"") && line.endsWith("\"") && line.length() > 1)
            {
                textLines.addElement(parseLine(line.substring(1, line.length() - 1)));
            }
            else
            {
                textLines.addElement(line);
            }
        }
        if (responseId == null)
        {
            throw new IllegalArgumentException("no response identification in: " + text);
        }
        return new TL1ResponseMessage(text, sourceId, responseId, new TL1TextBlock(textLines));
    }

    /** The text of a quoted line: blocks split at ':', parameters at ','. */
    protected TL1Line parseLine(String content)
    {
        Vector blocks = new Vector();
        List blockTexts = split(content, ':', 0);
        for (int i = 0; i < blockTexts.size(); i++)
        {
            Vector params = new Vector();
            String blockText = (String)blockTexts.get(i);
            if (blockText.trim().length() > 0)
            {
                List paramTexts = split(blockText, ',', 0);
                for (int j = 0; j < paramTexts.size(); j++)
                {
                    params.addElement(parseParam((String)paramTexts.get(j)));
                }
            }
            blocks.addElement(new TL1ParamBlock(params));
        }
        return new TL1Line(content, blocks);
    }

    private TL1Param parseParam(String text)
    {
        int eq = indexOutsideQuotes(text, '=');
        String name = eq < 0 ? null : text.substring(0, eq).trim();
        String value = unquote(eq < 0 ? text.trim() : text.substring(eq + 1).trim());
        return new TL1Param(name, value.length() == 0 ? null : value);
    }

    /** Drops the quotes around a quoted value, \"x\" or "x". */
    private static String unquote(String value)
    {
        if (value.startsWith("\\\"") && value.endsWith("\\\"") && value.length() >= 4)
        {
            return value.substring(2, value.length() - 2);
        }
        if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2)
        {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    private static int indexOutsideQuotes(String text, char c)
    {
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '"')
            {
                quoted = !quoted;
            }
            else if (ch == c && !quoted)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits at sep outside quoted strings. With a limit above 0 the last piece keeps the rest
     * of the text, its separators included.
     */
    private static List split(String text, char sep, int limit)
    {
        List pieces = new ArrayList();
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '"')
            {
                quoted = !quoted;
            }
            else if (ch == sep && !quoted && (limit <= 0 || pieces.size() < limit - 1))
            {
                pieces.add(text.substring(start, i));
                start = i + 1;
            }
        }
        pieces.add(text.substring(start));
        return pieces;
    }

    private static String field(List fields, int index)
    {
        if (index >= fields.size())
        {
            return null;
        }
        String value = ((String)fields.get(index)).trim();
        return value.length() == 0 ? null : value;
    }
}
