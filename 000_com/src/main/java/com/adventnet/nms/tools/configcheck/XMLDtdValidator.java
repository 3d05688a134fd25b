package com.adventnet.nms.tools.configcheck;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates an XML file against the DTD it declares; each fault is printed to System.out as
 * "Error : line N : message", which the configuration checker reads.
 */
public class XMLDtdValidator extends DefaultHandler
{
    public void readXMLFile(File file)
    {
        InputSource source = new InputSource(file.toURI().toString());
        validate(source);
    }

    /** Validates the text of an XML document; its DTD is looked up beside the file. */
    public void readXMLFile(String text, File file)
    {
        InputSource source = new InputSource(new StringReader(text));
        source.setSystemId(file.toURI().toString());
        validate(source);
    }

    private void validate(InputSource source)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(true);
            factory.newSAXParser().parse(source, this);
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
}
