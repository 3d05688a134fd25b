package com.adventnet.nms.tools.configcheck;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks that an XML file is well formed (and, with validate, valid against its DTD); each fault
 * is printed to System.out as "Error : line N : message", which the configuration checker reads.
 */
public class XMLSyntaxChecker extends DefaultHandler
{
    public XMLSyntaxChecker(String file, boolean validate)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(validate);
            factory.newSAXParser().parse(new File(file), this);
        }
        catch (SAXParseException e)
        {
            // reported by fatalError
        }
        catch (Exception e)
        {
            System.out.println("Error : " + e.getMessage());
        }
    }

    public void error(SAXParseException e)
    {
        System.out.println("Error : line " + e.getLineNumber() + " : " + e.getMessage());
    }

    public void fatalError(SAXParseException e)
    {
        error(e);
    }

    public void warning(SAXParseException e)
    {
        System.out.println("Warning : line " + e.getLineNumber() + " : " + e.getMessage());
    }
}
