/*
 * Wraps the JAXP parser and identity transformer: documents are parsed or created with a default
 * DocumentBuilderFactory and written with four-space indentation. Parse and setup failures in the
 * path form and createNewDocument turn into unchecked exceptions, while write failures reach
 * callers as IOException.
 */
package com.adventnet.nms.edp.utils.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * DOM helpers for the plug-in's project files (ProjectDetails.xml, Packager.xml, the nar
 * descriptor): parse a file, make an empty document, write one back indented.
 */
public class XmlUtil
{
	public static Document parseAndCreateDocument(File file) throws ParserConfigurationException, SAXException, IOException
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * Same as the File form; a missing or malformed file ends in an unchecked exception that
	 * names the path.
	 */
	public static Document parseAndCreateDocument(String path)
	{
		try
		{
			return parseAndCreateDocument(new File(path));
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException("Unable to parse "+path+" : "+e.getMessage(), e);
		}
	}

	public static Document createNewDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(ParserConfigurationException e)
		{
			// Reached only if the default factory cannot make a builder; it is rethrown unchecked
			// so callers need no handler.
			throw new IllegalStateException(e);
		}
	}

	public static void writeToXML(Document doc, String path) throws IOException
	{
		File file = new File(path);
		// Parent folders are made first so a path into a new folder can be written; a bare file
		// name has no parent and skips this step.
		if(file.getParentFile() != null)
			file.getParentFile().mkdirs();
		// Opening the stream empties any existing file before the transform runs.
		OutputStream out = new FileOutputStream(file);
		try
		{
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			tf.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch(TransformerException e)
		{
			// Transformer errors become IOException carrying the path, so callers handle one
			// exception type.
			throw new IOException("Unable to write "+path+" : "+e.getMessage(), e);
		}
		finally
		{
			// The stream is closed on every path, including after a transform failure.
			out.close();
		}
	}

	public static void setAttribute(String name, String value, Element element)
	{
		element.setAttribute(name, value);
	}
}
