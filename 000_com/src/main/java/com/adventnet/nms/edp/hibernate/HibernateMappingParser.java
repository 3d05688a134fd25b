/*
 * Reads one mapping file into the state that the getters hand out; parse must be called once,
 * before any getter. parseDocument is also used by other classes to read XML with no DTD fetch.
 * parse finds the first class-like element and records its name and parent. readElements then
 * walks that element's children and fills the property vectors, and it recurses into join
 * elements. firstChild serves two purposes: the attribute getters read from it, and readElements
 * uses it to tell the class's own key from any other key.
 */
package com.adventnet.nms.edp.hibernate;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads a mapping (.hbm.xml) file: the mapped class, its parent, its id and its properties. Each
 * property is handed out as a Properties of template values ($name, $Id = name with a capital
 * first letter, $type = Java type, $parse = parse method for a primitive type, "" otherwise),
 * plus $column and $hbmtype as mapped. The composite id itself is one more property with an
 * empty $Id and its class in $upperid; its key properties carry $compname, the id's name.
 */
public class HibernateMappingParser
{
	/**
	 * Read and closed by parse, so it cannot be read again afterwards.
	 */
	private InputStream in;
	private String className;
	private String parentClassName;
	private String columnName;
	private String compositeClassName;
	/**
	 * Null until parse finds a class element; until then, every attribute getter answers null.
	 */
	private Element firstChild;
	/**
	 * Holds every property, the id and the composite id, in document order.
	 */
	private Vector<Properties> propertyVector = new Vector<Properties>();
	/**
	 * The key-property entries of the composite id, which appear in no other vector.
	 */
	private Vector<Properties> compositePropertyVector = new Vector<Properties>();
	/**
	 * Holds the same Properties objects as propertyVector for each property and id, but not the
	 * composite id entry; getPropertiesVector below does the same.
	 */
	private Vector<Properties> setPropertiesVector = new Vector<Properties>();
	private Vector<Properties> getPropertiesVector = new Vector<Properties>();

	public HibernateMappingParser(InputStream in)
	{
		this.in = in;
	}

	/** Mapping files name the DTD by URL; it is not fetched. */
	static Document parseDocument(InputStream in) throws Exception
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Every external entity, not only the DTD, resolves to empty text, so any default the DTD
		// declares is not applied to the document.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try
		{
			return builder.parse(in);
		}
		finally
		{
			// The stream is closed even when parsing fails.
			in.close();
		}
	}

	public void parse() throws Hbm2JavaException
	{
		Document doc;
		try
		{
			doc = parseDocument(in);
		}
		catch(Exception e)
		{
			// Only the message of the failure is kept, not the exception itself.
			throw new Hbm2JavaException("Unable to parse the mapping file : "+e.getMessage());
		}
		Element root = doc.getDocumentElement();
		String pack = root.getAttribute("package");
		NodeList children = root.getChildNodes();
		for(int i = 0; i < children.getLength() && firstChild == null; i++)
		{
			Node node = children.item(i);
			// endsWith matches "class", "subclass", "joined-subclass" and "union-subclass"; the
			// loop stops at the first match.
			if(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().endsWith("class"))
				firstChild = (Element)node;
		}
		if(firstChild == null)
			throw new Hbm2JavaException("The mapping file maps no class");
		// For example, package "com.x" and name "Device" give "com.x.Device".
		className = qualify(pack, firstChild.getAttribute("name"));
		if(firstChild.hasAttribute("extends"))
			parentClassName = "extends "+qualify(pack, firstChild.getAttribute("extends"));
		readElements(firstChild, pack);
	}

	private void readElements(Element parent, String pack)
	{
		NodeList children = parent.getChildNodes();
		// Only direct children are read here; the elements inside a join are reached by the
		// recursion below.
		for(int i = 0; i < children.getLength(); i++)
		{
			if(children.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element el = (Element)children.item(i);
			String tag = el.getNodeName();
			if(tag.equals("property"))
			{
				Properties prop = toProperties(el);
				propertyVector.add(prop);
				setPropertiesVector.add(prop);
				getPropertiesVector.add(prop);
			}
			else if(tag.equals("id"))
			{
				columnName = columnOf(el);
				Properties prop = toProperties(el);
				// Marks this entry as the id, which sets it apart from plain properties in the
				// shared vectors.
				prop.setProperty("$idprop", "true");
				// child searches every depth below the id and takes the first generator found.
				Element generator = child(el, "generator");
				if(generator != null)
					prop.setProperty("generator", generator.getAttribute("class"));
				propertyVector.add(prop);
				setPropertiesVector.add(prop);
				getPropertiesVector.add(prop);
			}
			else if(tag.equals("composite-id"))
			{
				compositeClassName = qualify(pack, el.getAttribute("class"));
				String simple = compositeClassName.substring(compositeClassName.lastIndexOf('.')+1);
				// For example, class "com.x.DeviceKey" with no name attribute gives simple
				// "DeviceKey" and name "devicekey".
				String name = el.hasAttribute("name") ? el.getAttribute("name") : simple.toLowerCase();
				Properties comp = new Properties();
				comp.setProperty("$name", name);
				comp.setProperty("$Id", "");
				comp.setProperty("$upperid", simple);
				comp.setProperty("$type", simple);
				comp.setProperty("$parse", "");
				propertyVector.add(comp);
				// Finds key-property elements at any depth below the composite id, in document
				// order.
				NodeList keys = el.getElementsByTagName("key-property");
				for(int k = 0; k < keys.getLength(); k++)
				{
					Properties key = toProperties((Element)keys.item(k));
					key.setProperty("$compname", name);
					compositePropertyVector.add(key);
				}
			}
			else if(tag.equals("key") && parent == firstChild)
			{
				columnName = columnOf(el);
			}
			else if(tag.equals("join"))
			{
				// The join's properties go into the same vectors as the class's own, as if they
				// had been declared directly on the class.
				readElements(el, pack);
			}
		}
	}

	private Properties toProperties(Element el)
	{
		String name = el.getAttribute("name");
		String hbmType = el.getAttribute("type");
		String type = javaType(hbmType);
		Properties prop = new Properties();
		prop.setProperty("$name", name);
		// For example, "ipAddress" gives "IpAddress"; an empty name gives "".
		prop.setProperty("$Id", name.length() == 0 ? "" : Character.toUpperCase(name.charAt(0))+name.substring(1));
		prop.setProperty("$type", type);
		prop.setProperty("$parse", parseMethod(type));
		prop.setProperty("$hbmtype", hbmType);
		String column = columnOf(el);
		// With no column given, the property name is used as the column name.
		prop.setProperty("$column", column == null ? name : column);
		return prop;
	}

	/** The column attribute, or the name of a nested column element. */
	private String columnOf(Element el)
	{
		// A column attribute wins over a nested column element.
		if(el.hasAttribute("column"))
			return el.getAttribute("column");
		Element column = child(el, "column");
		return column == null ? null : column.getAttribute("name");
	}

	private Element child(Element el, String tag)
	{
		// getElementsByTagName searches descendants at any depth, so this answers the first match
		// in document order, or null when there is none.
		NodeList list = el.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element)list.item(0);
	}

	private static String qualify(String pack, String name)
	{
		// A name that already contains a dot is kept as written, for example "com.y.Node" under
		// package "com.x"; with an empty package, the name is also kept as written.
		if(pack.length() == 0 || name.indexOf('.') != -1)
			return name;
		return pack+"."+name;
	}

	/** Java type for a mapping type; an unknown name with a dot is taken as a class. */
	static String javaType(String hbmType)
	{
		// The comparison ignores case, so "Integer" gives "int" and "LONG" gives "long".
		String t = hbmType.toLowerCase();
		if(t.equals("integer") || t.equals("int"))
			return "int";
		if(t.equals("long") || t.equals("short") || t.equals("float") || t.equals("double") || t.equals("boolean") || t.equals("byte"))
			return t;
		if(t.equals("date") || t.equals("time") || t.equals("timestamp"))
			return "java.util.Date";
		if(t.equals("big_decimal"))
			return "java.math.BigDecimal";
		// A dotted type such as "java.lang.Integer" is returned in its original case; any other
		// unknown name, or an empty type, gives "String".
		if(hbmType.indexOf('.') != -1)
			return hbmType;
		return "String";
	}

	private static String parseMethod(String type)
	{
		if(type.equals("int"))
			return "Integer.parseInt";
		// For example, "long" gives "Long.parseLong" and "boolean" gives "Boolean.parseBoolean".
		if(type.equals("long") || type.equals("short") || type.equals("float") || type.equals("double") || type.equals("boolean") || type.equals("byte"))
			return Character.toUpperCase(type.charAt(0))+type.substring(1)+".parse"+Character.toUpperCase(type.charAt(0))+type.substring(1);
		// String, Date, BigDecimal and class types have no parse method, so they get "".
		return "";
	}

	/** The qualified name of the mapped class. */
	public String getPackageName()
	{
		return className;
	}

	/** "extends " and the qualified parent class, or null for a root class. */
	public String getParentClassName()
	{
		return parentClassName;
	}

	/** The id column of a class, or the key column that joins a subclass to its parent. */
	public String getColumnName()
	{
		return columnName;
	}

	public String getCompositeClassName()
	{
		return compositeClassName;
	}

	public Vector getPropertyVector()
	{
		// Each vector getter hands out the parser's own vector, so a change made by the caller
		// shows in later calls.
		return propertyVector;
	}

	public Vector<Properties> getCompositePropertyVector()
	{
		return compositePropertyVector;
	}

	public Vector<Properties> getSetPropertiesVector()
	{
		return setPropertiesVector;
	}

	public Vector getGetPropertiesVector()
	{
		return getPropertiesVector;
	}

	private String attribute(String name)
	{
		// Answers null when no class element was found or the attribute is absent; an attribute
		// that is present but empty gives "".
		return firstChild != null && firstChild.hasAttribute(name) ? firstChild.getAttribute(name) : null;
	}

	public String getAbstractValue() { return attribute("abstract"); }
	public String getDynamicInsertValue() { return attribute("dynamic-insert"); }
	public String getDynamicUpdateValue() { return attribute("dynamic-update"); }
	public String getSelectBeforeUpdateValue() { return attribute("select-before-update"); }
	public String getLazyValue() { return attribute("lazy"); }
	public String getentitynameValue() { return attribute("entity-name"); }
	public String getnodeValue() { return attribute("node"); }
	public String getsubselectValue() { return attribute("subselect"); }
	public String getpersisterValue() { return attribute("persister"); }
	public String getcheckValue() { return attribute("check"); }
	public String getcatalogValue() { return attribute("catalog"); }
	public String getbatchsizeValue() { return attribute("batch-size"); }
	public String getschemaValue() { return attribute("schema"); }
	public String getproxyValue() { return attribute("proxy"); }
	public String getDiscriminatorValue() { return attribute("discriminator-value"); }
}
