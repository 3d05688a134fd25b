/*
 * Builds the DOM of a mapping document from values set through the setters, then writes it
 * indented and with the mapping DTD's public and system ids. Every setter is meant to run before
 * generateHBM, which reads the fields once; unset fields keep their defaults, so a bare instance
 * writes a hibernate-mapping root holding an empty class element. The branch generateHBM takes
 * decides where property elements go: under the join element for a subclass, and under the mapped
 * element otherwise. Attribute sets are Properties whose null or empty values are left out.
 */
package com.adventnet.nms.edp.utils.xml;

import com.adventnet.nms.edp.hibernate.GenerateHbmException;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the mapping (.hbm.xml) file that the managed-object wizard describes. A class gets its
 * id (or composite id) and its properties; a subclass gets a join to its own table, keyed by the
 * parent's key column, holding its properties.
 */
public class XMLGenerator
{
	private String rootElement = "hibernate-mapping";
	private String firstChild = "class";
	private Properties firstChildAttributes = new Properties();
	private String joinChild;
	private Properties joinProp = new Properties();
	private String key;
	private Properties keyAttribute = new Properties();
	private String column;
	private Properties columnAttribute = new Properties();
	private boolean isComposite;
	private String compositeIdClass;
	private Properties compositeAttribute = new Properties();
	private Properties[] idTableData = new Properties[0];
	/**
	 * Rows of name, type and column attributes; an idTableData row may also carry a generator key,
	 * which becomes a child element instead of an attribute.
	 */
	private Properties[] propertyArray = new Properties[0];

	public void setRootElement(String rootElement) { this.rootElement = rootElement; }
	public void setFirstChild(String firstChild) { this.firstChild = firstChild; }
	public void setFirstChildAttributes(Properties prop) { this.firstChildAttributes = prop; }
	public void setJoinChild(String joinChild) { this.joinChild = joinChild; }
	public void setJoinProp(Properties prop) { this.joinProp = prop; }
	public void setKey(String key) { this.key = key; }
	public void setKeyAttribute(Properties prop) { this.keyAttribute = prop; }
	public void setColumn(String column) { this.column = column; }
	public void setColumnAttribute(Properties prop) { this.columnAttribute = prop; }
	public void setIsComposite(boolean isComposite) { this.isComposite = isComposite; }
	public void setCompositeIdClass(String compositeIdClass) { this.compositeIdClass = compositeIdClass; }
	public void setCompositeAttribute(Properties prop) { this.compositeAttribute = prop; }
	public void setIdTableData(Properties[] rows) { this.idTableData = rows; }
	public void setPropertyArray(Properties[] rows) { this.propertyArray = rows; }

	public void generateHBM(String path) throws GenerateHbmException
	{
		Document doc = XmlUtil.createNewDocument();
		Element root = doc.createElement(rootElement);
		doc.appendChild(root);
		Element mapped = element(doc, root, firstChild, firstChildAttributes);
		Element propertyParent = mapped;
		// The join branch needs both a join element name and a first child other than "class",
		// such as a subclass element; with firstChild "class" the id branches run even when
		// joinChild is set.
		if(joinChild != null && !firstChild.equals("class"))
		{
			propertyParent = element(doc, mapped, joinChild, joinProp);
			Element keyEl = element(doc, propertyParent, key, keyAttribute);
			// The column element goes under the key only when it has a name and at least one
			// attribute.
			if(column != null && !columnAttribute.isEmpty())
				element(doc, keyEl, column, columnAttribute);
		}
		else if(isComposite)
		{
			Element comp = element(doc, mapped, "composite-id", compositeAttribute);
			// A class attribute from compositeAttribute wins; compositeIdClass fills it only when
			// that attribute is missing or was empty and so left out by element.
			if(!comp.hasAttribute("class") && compositeIdClass != null)
				comp.setAttribute("class", compositeIdClass);
			// Each id row becomes a key-property; the generator entry is stripped, as a composite
			// id takes no generator.
			for(int i = 0; i < idTableData.length; i++)
				element(doc, comp, "key-property", without(idTableData[i], "generator"));
		}
		else if(idTableData.length > 0)
		{
			// Only the first id row is used. {name=id, type=long, column=ID, generator=native}
			// gives an id element with name, type and column attributes and a generator child
			// whose class is native.
			Element id = element(doc, mapped, "id", without(idTableData[0], "generator"));
			String generator = idTableData[0].getProperty("generator");
			// A missing or empty generator gives an id with no generator child.
			if(generator != null && generator.length() > 0)
			{
				Properties gen = new Properties();
				gen.setProperty("class", generator);
				element(doc, id, "generator", gen);
			}
		}
		// In the join case propertyParent is the join element, so the subclass's properties land
		// in its own table.
		for(int i = 0; i < propertyArray.length; i++)
			element(doc, propertyParent, "property", propertyArray[i]);
		try
		{
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			tf.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//Hibernate/Hibernate Mapping DTD 3.0//EN");
			tf.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd");
			// Opening the stream empties any existing file at path before the transform runs.
			OutputStream out = new FileOutputStream(path);
			try
			{
				tf.transform(new DOMSource(doc), new StreamResult(out));
			}
			finally
			{
				out.close();
			}
		}
		catch(Exception e)
		{
			// Any failure while building the transformer, writing or closing reaches the caller as
			// GenerateHbmException naming the path.
			throw new GenerateHbmException("Unable to write "+path+" : "+e.getMessage());
		}
	}

	/**
	 * The element is appended to parent before it is returned, so callers can nest further
	 * elements under it. Because null and empty values are skipped, an absent attribute and an
	 * empty one produce the same output.
	 */
	private Element element(Document doc, Element parent, String name, Properties attrs)
	{
		Element el = doc.createElement(name);
		for(Enumeration en = attrs.propertyNames(); en.hasMoreElements();)
		{
			String attr = (String)en.nextElement();
			String value = attrs.getProperty(attr);
			if(value != null && value.length() > 0)
				el.setAttribute(attr, value);
		}
		parent.appendChild(el);
		return el;
	}

	private Properties without(Properties prop, String name)
	{
		// A copy is edited so the caller's row keeps its generator entry for the later lookup in
		// generateHBM.
		Properties copy = new Properties();
		copy.putAll(prop);
		copy.remove(name);
		return copy;
	}
}
