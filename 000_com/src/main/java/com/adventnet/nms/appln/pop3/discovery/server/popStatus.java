package com.adventnet.nms.appln.pop3.discovery.server;

/**
 * The answer of one POP3 command: whether it began "+OK", its status line, and the lines of a
 * multi-line answer (LIST, RETR) without the status line and the closing ".".
 */
public class popStatus
{
    public boolean _OK = false;
    public String _Response = "";
    public String[] _Responses = new String[0];

    public boolean OK()
    {
        return _OK;
    }
}
