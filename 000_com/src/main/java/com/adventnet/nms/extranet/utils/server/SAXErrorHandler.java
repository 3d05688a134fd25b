package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the validating conf readers: a warning is logged, an error against the DTD or a
 * malformed file stops the parse.
 */
public class SAXErrorHandler implements ErrorHandler
{
    public void warning(SAXParseException e)
    {
        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("XML warning at line ") + e.getLineNumber() + " of " + e.getSystemId() + ": " + e.getMessage(), null);
    }

    public void error(SAXParseException e) throws SAXParseException
    {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXParseException
    {
        throw e;
    }
}
