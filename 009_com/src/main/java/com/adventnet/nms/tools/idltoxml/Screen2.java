package com.adventnet.nms.tools.idltoxml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultHighlighter;

import org.w3c.dom.Element;

/**
 * Class which sets the attribute labels, persist policy and return to user before generating the xml file.
 * Allows to modify the xmlfile by using the Array and Array attribute functionalities.
 */
class Screen2 extends JPanel implements ActionListener, FocusListener, ItemListener
{

	/**
	 * With "-idl" first, arg[1] becomes the class for every entry and arg[2] onward become the
	 * operation names, so "-idl A m1 m2" gives classes {A, A} and operations {m1, m2}. Each list
	 * has arg.length-2 entries. The panel is built with an empty Hashtable of existing attributes.
	 * With "-xml" first, only the static flag is set.
	 */
	public static void main(String arg[])
	{
		String className[] = null;
		String operationName[] = null;
		if(arg[0].equals("-idl"))
		{
			className = new String[arg.length-2];
			operationName = new String[arg.length-2];
			for(int i=1; i<arg.length-1; i++)
			{
					className[i-1] = arg[1];
					operationName[i-1] = arg[i+1];
			}
			idl = true;
			Hashtable ht = new Hashtable();
			try
			{
				new Screen2(className, operationName,ht);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(arg[0].equals("-xml"))
		{
			xml = true;
		}
	}
	/**
	 * Record which input route was used (the IDL constructor or the Element constructor). Being
	 * static, they are shared by every instance.
	 */
	static boolean idl = false;
	static boolean xml = false;
	private JPanel mainPanel = null;
	private JPanel leftPanel = null;
	private JPanel labelPanel = null;
	private JPanel rightPanel = null;
	private JPanel buttonPanel = null;
	private JPanel methodPanel = null;
	private JPanel leftTopPanel = null;
	private JPanel leftBottomPanel = null;
	private JScrollPane jsp = null;
	private JButton arrayAddButton = null;
	private JButton arrayDeleteButton = null;
	private JButton attrAddButton = null;
	private JButton attrDeleteButton = null;
	private JButton fieldAddButton = null;
	private JButton fieldDeleteButton = null;
	private JLabel invokeObj = null;
	private JLabel[] ctLabel = null;
	private JLabel[] ctEnumLabel = null;
	private JLabel methodName = null;
	private JLabel fieldName = null;
	private JTextField[] jtf = null;
	private JTextField[] valText = null;
	private JTextArea xmlText = null;
	private JComboBox methodCombo = null;
	private JComboBox fieldCombo = null;
	private JComboBox invokeCombo = null;
	private JComboBox[] valCombo = null;
	private DefaultComboBoxModel comboModel = null;
	/**
	 * These two models exist before createUI runs because its first pass installs them on the
	 * combos. Adding or removing an attribute later replaces them with new models built from the
	 * name vectors.
	 */
	private DefaultComboBoxModel fieldComboModel = new DefaultComboBoxModel();
	private DefaultComboBoxModel methodComboModel = new DefaultComboBoxModel();
	private JCheckBox[] ppjcb = null;	
	private JCheckBox[] rtujcb = null;	
	/**
	 * True until the first createUI call builds the combos, the top method panel and the XML
	 * scroll pane. Later calls rebuild only the label panel and the bottom panel.
	 */
	private boolean first = true;
	/**
	 * Working copy of the XML text. Edits go into xmlText, so most handlers reload this from the
	 * text area before they search it.
	 */
	String xmlString = null;
	private String[] clsNameArr = null;
	/**
	 * These arrays mirror the operation and field combo contents. They are rebuilt from the combo
	 * items each time a model is replaced.
	 */
	private Object[] methodNameObjArr = null;
	private Object[] fieldNameObjArr = null;
	/**
	 * Each of these tables is keyed by the operation or field object itself. ppHash and rtuHash
	 * map to Vectors of "true"/"false" strings, one per label. valueHash maps to a Vector of value
	 * strings for the non-enum arguments. enumHash maps to "classType::index" strings.
	 * classTypeHash maps to class type labels, with array items written as "type[n]".
	 * invokeObjHash maps to a String.
	 */
	private Hashtable ppHash = null;
	private Hashtable rtuHash = null;
	private Hashtable valueHash = null;
	private Hashtable invokeObjHash = null;
	private Hashtable classTypeHash = null;
	private Hashtable defaultLablesHash = null;
	private Hashtable enumHash = null;
	/**
	 * Holds the tables above under names such as "ppHash", "labelHash" and "invObjHash", as
	 * returned by the XML loader or generator.
	 */
	Hashtable allHt = null;
	private Vector operationNameVec = null;
	/**
	 * Static, so the IDL constructor reads whatever value an earlier instance or other package
	 * code left here to decide which incoming names are fields. It then replaces the vector with
	 * the fields actually found.
	 */
	static Vector fieldNameVec = null;
	/**
	 * All operations and fields in document order. Inserts and deletes use it to find neighbours,
	 * and delete uses it to tell whether the removed attribute is the last one before
	 * "</Document>".
	 */
	Vector operationAndFieldVec = null;
	private ObjectToXML obj = null;
	private GridBagConstraints gbc = null;
	/**
	 * A single highlighter and a green painter serve every highlight. Handlers clear all
	 * highlights before adding a new one, so only one region is marked at a time.
	 */
	DefaultHighlighter high = null;
	DefaultHighlighter.DefaultHighlightPainter highlight_painter = null;

	/**
	 * Initializing the mainpanel.
	 *
	 * Creating xmlstring for the supplied root element.
	 *
	 * Make changes to the xmlstring based on the operations.
	 *
	 * @param root Element.
	 */
 	public Screen2(Element root)
	{
                // mainPanel must point at this panel before init runs, because init sets a border
                // on it.
                super(new BorderLayout());
		xml = true;
		mainPanel = this;
		init();
		
		// LoadXML reads the DOM root and supplies the tables, the name vectors and the XML string
		// used below.
		LoadXML xmlObj = new LoadXML(root);
		allHt = xmlObj.getAllHashtables();
		
		/* Gets the PersistPolicy and ReturnToUser hashtables from allHt Hashtable. */
		ppHash =(Hashtable)allHt.get("ppHash");
		rtuHash =(Hashtable)allHt.get("rtuHash");
		
		/* Gets the value, enum and InvokeObject hashtables from allHt Hashtable. */
		valueHash =(Hashtable)allHt.get("valueHash");
		enumHash = (Hashtable) allHt.get("enumHash");
		invokeObjHash =(Hashtable)allHt.get("invObjHash");

		/* Gets the operations vector from xmlobj. */
		operationNameVec = xmlObj.operationNameVec;
		
		// Copies the operation names into an array for the method combo.
		int size = operationNameVec.size();
		methodNameObjArr = new Object[size];
		 
		for(int j=0;j<size;j++)
		{
			methodNameObjArr [j] = operationNameVec.elementAt(j);
		}
		
		// Copies the field names into an array for the field combo. This replaces the shared
		// static vector with the fields found in this document.
		fieldNameVec = xmlObj.fieldNameVec;
		size = fieldNameVec.size();
		fieldNameObjArr = new Object[size];
		for(int j=0;j<size;j++)
		{
			fieldNameObjArr [j] = fieldNameVec.elementAt(j);
		}

		operationAndFieldVec = xmlObj.operationAndFieldVec;

		xmlString = xmlObj. getXMLDocument();

		xmlText.setText(xmlString);
		
		/* Gets the classtype hashtable from allHt Hashtable. */
		classTypeHash = (Hashtable)allHt.get("classTypeHash"); 
		
		/* Gets the labels hashtable from allHt Hashtable. */
		 defaultLablesHash =(Hashtable)allHt.get("labelHash");

		// Shows the first operation. A document with no operations makes this index throw
		// ArrayIndexOutOfBoundsException.
		createUI(methodNameObjArr[0]);
	}
	
	
	/**
	 * Initializing the mainpanel.
	 *
	 * Creating xmlstring for the supplied classes and operations.
	 *
	 * Make changes to the xmlstring based on the operations.
	 *
	 * @param classNameArr String array of class names.
	 * @param operationNameArr Object array of operations and fields.
	 * @param existingMethodsAttrHash Hashtable.
	 */
 	public Screen2(String[] classNameArr, Object[] operationNameArr,Hashtable existingMethodsAttrHash) throws Exception
	{
                // Builds the XML from classes and operations rather than from a DOM element.
                // Generation errors are passed on to the caller.
                super(new BorderLayout());
		idl = true;
		mainPanel = this;
		init();
					
		clsNameArr = classNameArr;
		// operationNameVec is null at this point, so a fresh vector is made. fieldNameVec keeps
		// any value already present because it is static.
		if(operationNameVec == null)
		{				
			operationNameVec = new Vector();
		}
		if(fieldNameVec == null)
		{
			fieldNameVec = new Vector();
		}
		
		// The split below sizes the arrays from the known field count. Example: 5 names of which 2
		// are in fieldNameVec gives 3 operation slots and 2 field slots. This holds only if each
		// known field name appears once in operationNameArr.
		int size = operationNameArr.length;
		int fldSize = fieldNameVec.size();
		methodNameObjArr = new Object[size-fldSize];
		fieldNameObjArr = new Object[fldSize];
		Vector tmpOpnVec = new Vector();
		Vector tmpFldVec = new Vector();
		Vector tmpOpnAndFldVec = new Vector();
		int j=0; int k=0;
		// Splits the names into fields and operations, keeping their relative order.
		// tmpOpnAndFldVec keeps the combined original order.
		for(int i=0; i<size; i++)
		{
			if(fieldNameVec.contains(operationNameArr[i]))
			{
				tmpFldVec.addElement(operationNameArr[i]);
				tmpOpnAndFldVec.addElement(operationNameArr[i]);
				fieldNameObjArr [j++] = operationNameArr[i];
			}
			else
			{
				tmpOpnVec.addElement(operationNameArr[i]);
				tmpOpnAndFldVec.addElement(operationNameArr[i]);
				methodNameObjArr [k++] = operationNameArr[i];
			}
		}
	
		operationNameVec = tmpOpnVec;
		fieldNameVec = tmpFldVec;
		operationAndFieldVec = tmpOpnAndFldVec;
		// ObjectToXML produces the XML text and the attribute tables for the given classes and
		// operations.
		obj = new ObjectToXML();
	
		// Copies the outer map before generation. The copy holds the same inner tables, and the
		// field entries are later read from it.
		Hashtable tmpHash = new Hashtable(existingMethodsAttrHash);
		try
		{
			obj.generateXML(classNameArr, operationNameArr,existingMethodsAttrHash);
		}
		catch(Exception e)
		{
			
			// Only the message is rethrown; the original exception's stack trace and type are not
			// kept.
			throw new Exception(e.getMessage());
		}
		allHt = obj.getAllHashtables();
		/* Gets the PersistPolicy and ReturnToUser hashtables from allHt Hashtable. */
		ppHash =(Hashtable)allHt.get("ppHash");
		rtuHash =(Hashtable)allHt.get("rtuHash");
		enumHash = (Hashtable) allHt.get("enumHash");
		
		/* Gets the value, InvokeObject and ClassType hashtables from allHt Hashtable. */
		valueHash =(Hashtable)allHt.get("valueHash");
		invokeObjHash =(Hashtable)allHt.get("invObjHash");
		classTypeHash = (Hashtable)allHt.get("classTypeHash"); 
		
		/* Gets the labels hashtable from allHt Hashtable. */
		defaultLablesHash =(Hashtable)allHt.get("labelHash");
		
		// These are the earlier per-name tables for fields. A missing key yields null here.
		Hashtable existingPPHash = (Hashtable)tmpHash.get("ppHash");
		Hashtable existingRTUHash = (Hashtable)tmpHash.get("rtuHash");
		Hashtable existingValueHash = (Hashtable)tmpHash.get("valueHash");
		Hashtable existingLabelHash = (Hashtable)tmpHash.get("labelHash");
		Hashtable existingEnumHash = (Hashtable) tmpHash.get("enumHash");
		Hashtable existingClassTypeHash = (Hashtable)tmpHash.get("classTypeHash");
		Hashtable existingInvObjHash = (Hashtable)tmpHash.get("invObjHash");
	
		// Copies each field's earlier labels, flags, values, class types and invoke object into
		// the newly generated tables, so fields keep their settings across regeneration. Hashtable
		// rejects null values, so every field must have an entry in each of these earlier tables.
		for(int i=0; i<fieldNameObjArr.length; i++)
		{
			ppHash.put(fieldNameObjArr [i],existingPPHash.get(fieldNameObjArr [i]));
			rtuHash.put(fieldNameObjArr [i],existingRTUHash.get(fieldNameObjArr [i]));
			valueHash.put(fieldNameObjArr [i],existingValueHash.get(fieldNameObjArr [i]));
			invokeObjHash.put(fieldNameObjArr [i],existingInvObjHash.get(fieldNameObjArr [i]));
			classTypeHash.put(fieldNameObjArr [i],existingClassTypeHash.get(fieldNameObjArr [i]));
			defaultLablesHash.put(fieldNameObjArr [i],existingLabelHash.get(fieldNameObjArr [i]));
		}
		// The generated text is shown before createUI so the first selection can search and
		// highlight it.
		xmlString = obj. getXMLDocument();
		xmlText.setText(xmlString);
		createUI(methodNameObjArr[0]);
	}
	
	/**
	 * Creates new instances of panels.
	 */
	private void init()
	{
		high = new DefaultHighlighter();
		highlight_painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(0,255,0));
		xmlText = new JTextArea();
		xmlText.setEditable(false);
		xmlText.setHighlighter(high);
		mainPanel.setBorder(new EtchedBorder());
		leftPanel = new JPanel(new BorderLayout());
		leftTopPanel = new JPanel(new BorderLayout());
		methodPanel = new JPanel(new GridBagLayout());
		methodPanel.setBorder(new EtchedBorder());
		labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setBorder(new EtchedBorder());
		leftBottomPanel = new JPanel(new BorderLayout());
		leftBottomPanel.setBorder(new EtchedBorder());
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(new EtchedBorder());
		buttonPanel = new JPanel();
		gbc = new GridBagConstraints();
	}
	
	
	/**
	 * Creates leftPanel and rightPanel.
	 *
	 * Creates the main user interface.
	 *
	 * Adds button, textfield, checkbox, labels to leftPanel.
	 *
	 * @param operationName Object of the method name.
	 */
	private void createUI(Object operationName)
	{
		// Removing the old label and bottom panels first keeps repeated calls from stacking
		// components. Container.remove does nothing if the component is not a child, which is the
		// case on the first call.
		leftTopPanel.remove(labelPanel);
		leftPanel.remove(leftBottomPanel);
		if(first)
		{
			methodCombo = new JComboBox();
			methodCombo.setModel(methodComboModel);
			// The first pass adds the operation and field names to the fresh combo models.
			for(int l=0; l<methodNameObjArr.length; l++)
			{
				methodCombo.addItem(methodNameObjArr[l]);
			}
			fieldCombo = new JComboBox();
			fieldCombo.setModel(fieldComboModel);
			if(fieldNameObjArr!=null)
			{
				int size = fieldNameObjArr.length;
				for(int i=0; i<size ; i++)
				{
					fieldCombo.addItem(fieldNameObjArr[i]);
				}
			}
		
			methodName = new JLabel("Operation");
			fieldName = new JLabel("Field");
			// The field label gets the operation label's width so both label columns line up.
			fieldName.setPreferredSize(methodName.getPreferredSize());
			invokeObj = new JLabel("InvokeObj");
			invokeCombo = new JComboBox();
			// comboModel is invokeCombo's own model, so actionPerformed can refill the invoke
			// choices in place.
			comboModel = (DefaultComboBoxModel)invokeCombo.getModel();
			invokeCombo.setEditable(true);
			
			// The combos get fixed sizes. Listeners are added only after the items are in, so
			// filling the models does not reach actionPerformed.
			invokeCombo.setPreferredSize(new Dimension(180,25));
			methodCombo.setPreferredSize(new Dimension(180,25));
			fieldCombo.setPreferredSize(new Dimension(180,25));
			methodCombo.addActionListener(this);
			invokeCombo.addActionListener(this);
			fieldCombo.addActionListener(this);

			// Grid layout: column 0 holds the labels and column 1 the combos, in rows 0 to 2 for
			// operation, field and invokeObj.
			setConstraints(gbc,0,0,0,5,5,5);
			methodPanel.add(methodName,gbc);
			setConstraints(gbc,1,0,5,5,5,5);
			methodPanel.add(methodCombo,gbc);
			setConstraints(gbc,0,1,0,5,5,5);
			methodPanel.add(fieldName,gbc);
			setConstraints(gbc,1,1,0,5,5,5);
			methodPanel.add(fieldCombo,gbc);
			setConstraints(gbc,0,2,0,5,5,5);
			methodPanel.add(invokeObj,gbc);
			setConstraints(gbc,1,2,0,5,5,5);
			methodPanel.add(invokeCombo,gbc);
			methodPanel.updateUI();

			leftTopPanel.add(methodPanel,BorderLayout.NORTH);
		}

		// The label and bottom panels are rebuilt for the given name on every call. The top method
		// panel and the XML pane are kept after the first pass.
		createLabelPanel(operationName,labelPanel);
		leftTopPanel .add(labelPanel,BorderLayout.SOUTH);
		leftPanel.add(leftTopPanel,BorderLayout.NORTH);
		createLeftBottomPanel(operationName,leftBottomPanel);
		leftPanel.add(leftBottomPanel,BorderLayout.CENTER);
		if(first)
		{
			// The scroll pane around the XML text is created once. actionPerformed later uses its
			// viewport to scroll.
			jsp = new JScrollPane(xmlText);
			rightPanel.add(jsp,BorderLayout.CENTER);
		}
		// Re-adding to a BorderLayout position replaces what was there, so repeated calls keep one
		// left panel and one right panel.
		mainPanel.add(leftPanel,BorderLayout.WEST);
		mainPanel.add(rightPanel,BorderLayout.CENTER);
		// On the first pass, selecting the first operation fires the method combo's action event,
		// so actionPerformed highlights it and fills the invoke choices. On later passes the
		// matching combo is set to the shown name: the field combo for fields, the method combo
		// otherwise.
		if(first)
		{
			first = false;
			methodCombo.setSelectedItem(methodNameObjArr[0]);
		}
		else if(fieldNameVec.contains(operationName))
		{
			fieldCombo.setSelectedItem(operationName);
		}
		else
		{
			methodCombo.setSelectedItem(operationName);
		}
			mainPanel.updateUI();
			// The panel asks for 1000 by 600 regardless of content.
			mainPanel.setPreferredSize(new Dimension(1000,600));
	}
	
	/**
	 * Sets the constraints to GridBagLayout components.
	 */
	private void setConstraints(GridBagConstraints gbc,int gx,int gy,int top,int left,int bottom,int right)
	{
		gbc.gridx=gx;				
		gbc.gridy=gy;					
		gbc.weightx=.5;				
		gbc.weighty=.5;					
		gbc.gridwidth=1;				
		gbc.gridheight=1;				
		gbc.insets=new Insets(top,left,bottom,right);
		gbc.fill = GridBagConstraints.NONE;	
		gbc.anchor = GridBagConstraints.CENTER;
	}

	/**
	 * Enum entries of the operation currently shown. actionPerformed uses its size to limit the
	 * scan over valCombo.
	 */
	Vector enumValuesVec = null;
	
	/**
	 * Creates textfield, labels and buttons with respect to the classtype vector and value vector of the particular operation.
	 *
	 * @param operationName Name of the operation
	 * @param leftBottomPanel JPanel in LeftPanel.
	 */
	private void createLeftBottomPanel(Object operationName, JPanel leftBottomPanel)
	{
		leftBottomPanel.removeAll();
		Vector classTypeVec = (Vector)classTypeHash.get(operationName);
		int numClassTypes=0;
		if(classTypeVec != null)
		{
			numClassTypes = classTypeVec.size();
		}

		enumValuesVec = (Vector) enumHash.get(operationName);
		int enumSize = 0;
		if(enumValuesVec!=null)
		{
			enumSize = enumValuesVec.size();
		}
		// Sized on the assumption that each enum entry matches exactly one class type row.
		// Example: 5 class types with 2 enum entries give 3 text rows and 2 combo rows.
		ctLabel = new JLabel[numClassTypes-enumSize];
		ctEnumLabel = new JLabel[enumSize];
		
		valText = new JTextField[numClassTypes-enumSize];
		valCombo = new JComboBox[enumSize];
		
		JLabel classType = new JLabel("ClassType");
		JLabel value = new JLabel("Value");

		JPanel leftBottomPanel1 = new JPanel(new GridBagLayout());
		JPanel leftBottomPanel2 = new JPanel(new GridBagLayout());
		JScrollPane lbJsp2 = new JScrollPane(leftBottomPanel2);
		lbJsp2.setAutoscrolls(true);

		setConstraints(gbc,0,0,2,10,2,10);
		leftBottomPanel1.add(classType,gbc);
		setConstraints(gbc,1,0,2,5,2,10);
		leftBottomPanel1.add(value,gbc);

		int j=0;
		int k=0;
		for(int i=0; i<numClassTypes; i++)
		{
			String clsTypeLabel = (String)classTypeVec.elementAt(i);
			
			boolean contains = false;
			Vector vec = new Vector();
			for(int l=0; l < enumSize; l++)
			{
				String clsLabel = (String) enumValuesVec.elementAt(l);
				// Example: class type "Color" with the entry "Color::2" marks the row as an enum.
				if(clsLabel.startsWith(clsTypeLabel+"::"))
				{
					contains = true;
					try
					{
						
						String tmpClsTypeLabel = clsTypeLabel;
						// An array item label such as "Color[1]" is cut back to "Color" so the
						// class can be loaded by name.
						if(clsTypeLabel.endsWith("]"))
						{
							tmpClsTypeLabel = clsTypeLabel.substring(0,clsTypeLabel.indexOf("["));
						}
						// Loads the class by reflection and takes the names of its public fields
						// at odd positions 1, 3, 5 and so on as combo choices. Any failure is
						// printed, and the combo keeps whatever names were collected before it.
						Class cls = Class.forName(tmpClsTypeLabel);
						Field[] enums = cls.getFields();
						int eSize = enums.length;
						for(int n=1; n<=eSize; n+=2)
						{
							String fieldName =  enums[n].getName();
							vec.addElement(fieldName);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			if(contains)
			{
					ctEnumLabel[k] = new JLabel(clsTypeLabel);
					valCombo[k] = new JComboBox(vec);
					// The last row passes focus back to the method combo so Tab cycles through the
					// panel.
					if(i+1 == numClassTypes)
					{
						valCombo[k].setNextFocusableComponent(methodCombo);
					}
					/* Adding Set values functionality for combobox */
					
					Vector v = (Vector) enumHash.get(operationName);
					// The stored entry after "::" is the selected index. Example: "Color::2"
					// selects the third choice. A non-numeric suffix is printed and the combo
					// keeps its default selection.
					if(v.elementAt(k) !=null)
					{
						String ctWithColon = (String)v.elementAt(k);
						int colonIndex = ctWithColon.indexOf("::");
						String ctWOColon = ctWithColon.substring(colonIndex+2);
						try
						{
							// The index is set before this panel becomes a listener, so restoring
							// the selection does not write back to the XML.
							valCombo[k].setSelectedIndex(Integer.parseInt(ctWOColon));
						}
						catch(NumberFormatException nfe)
						{
							nfe.printStackTrace();
						}
					}
					valCombo[k].addActionListener(this);
					valCombo[k].setPreferredSize(new Dimension(155,25));
					// Rows start at 1 so they sit below the header row.
					setConstraints(gbc,0,i+1,2,5,2,3);
					gbc.anchor = GridBagConstraints.WEST;
					leftBottomPanel2.add(ctEnumLabel[k],gbc);
					setConstraints(gbc,1,i+1,2,3,2,3);
					leftBottomPanel2.add(valCombo[k],gbc);
					k++;
			}
			else
			{
					ctLabel[j] = new JLabel(clsTypeLabel);
					Vector v = (Vector)valueHash.get(operationName);
					// The text field starts with the stored value at the same non-enum position.
					valText[j] = new JTextField((String)v.elementAt(j),14);
					if(i+1 == numClassTypes)
					{
						valText[j].setNextFocusableComponent(methodCombo);
					}
					valText[j].addFocusListener(this);
					valText[j].addActionListener(this);
					setConstraints(gbc,0,i+1,2,5,2,3);
					gbc.anchor = GridBagConstraints.WEST;
					leftBottomPanel2.add(ctLabel[j],gbc);
					setConstraints(gbc,1,i+1,2,3,2,3);
					leftBottomPanel2.add(valText[j],gbc);
					j++;
			}
		}
		leftBottomPanel .add(leftBottomPanel1,BorderLayout.NORTH);
		leftBottomPanel .add(lbJsp2,BorderLayout.CENTER);
	
		// The buttons are recreated on every rebuild. Array add and delete start disabled;
		// focusGained or an enum selection enables them when the last item of an array is chosen.
		arrayAddButton = new JButton("Add Array Items");
		arrayDeleteButton = new JButton("Delete Array Item");
		attrAddButton = new JButton("Add Array Attribute");
		attrDeleteButton = new JButton("Delete Array Attribute");
		fieldAddButton = new JButton("Add Field");
		fieldDeleteButton = new JButton("DeleteField");

		arrayAddButton.addActionListener(this);
		arrayDeleteButton.addActionListener(this);
		attrAddButton.addActionListener(this);
		attrDeleteButton.addActionListener(this);
		fieldAddButton.addActionListener(this);
		fieldDeleteButton.addActionListener(this);
		arrayAddButton.setEnabled(false);
		arrayDeleteButton.setEnabled(false);
		
		// The six buttons are laid out in three rows of two.
		JPanel buttonPanel = new JPanel(new GridLayout(3,2));
		buttonPanel.setBorder(new EtchedBorder());
		buttonPanel.add(arrayAddButton);
		buttonPanel.add(arrayDeleteButton);
		buttonPanel.add(attrAddButton);
		buttonPanel.add(attrDeleteButton);	
		buttonPanel.add(fieldAddButton);
		buttonPanel.add(fieldDeleteButton);	
		leftBottomPanel .add(buttonPanel,BorderLayout.SOUTH);


	}
	
	/**
	 * Creates textfield, labels and checkbox with respect to the labels vector, persistPolicy vector and returnToUser vector.
	 *
	 * @param opnName Name of the operation
	 * @param labelPanel JPanel in LeftPanel.
	 */
	private void createLabelPanel(Object opnName, JPanel labelPanel)
	{
	
		labelPanel.removeAll();
		Vector labelVec = (Vector)defaultLablesHash.get(opnName);
		int numLabels=0;
		if(labelVec != null)
		{
			numLabels = labelVec.size();
		}

		// The height depends on the label count. More than 4 labels gives 200 at the left panel's
		// width. 2 to 4 labels give 50 per label, for example 3 labels give 150. Otherwise the
		// height is 70.
		if(numLabels>4)
		{
			labelPanel.setPreferredSize(new Dimension((int)leftPanel.getPreferredSize().getWidth(),200));
		}
		else if(numLabels>1)
		{
			labelPanel.setPreferredSize(new Dimension(320,50*numLabels));
		}
		else
		{
			labelPanel.setPreferredSize(new Dimension(320,70));
		}
		Vector ppVector = (Vector)ppHash.get(opnName);
		Vector rtuVector = (Vector)rtuHash.get(opnName);

		jtf = new JTextField[numLabels];
		ppjcb = new JCheckBox[numLabels];
		rtujcb = new JCheckBox[numLabels];

		JLabel label = new JLabel("Labels");
		JLabel pp = new JLabel("PersistPolicy");
		JLabel rtu = new JLabel("ReturnToUser");

		gbc.fill = GridBagConstraints.HORIZONTAL;
		setConstraints(gbc,0,0,2,3,2,3);
		labelPanel.add(label,gbc);
		setConstraints(gbc,1,0,2,3,2,3);
		labelPanel.add(pp,gbc);
		setConstraints(gbc,2,0,2,3,2,3);
		labelPanel.add(rtu,gbc);
	
		for(int i=0; i<numLabels; i++)
		{
			jtf[i]=new JTextField((String)labelVec.elementAt(i),12);

			String isChkBoxSelected = (String)ppVector.elementAt(i);
			// A checkbox starts checked only when the stored flag is exactly "true"; any other
			// text leaves it unchecked.
			if(isChkBoxSelected.equals("true"))
			{
				ppjcb[i] = new JCheckBox("",true);
			}
			else
			{
				ppjcb[i] = new JCheckBox("",false);
			}
			isChkBoxSelected = (String)rtuVector.elementAt(i);
			if(isChkBoxSelected.equals("true"))
			{
				rtujcb[i] = new JCheckBox("",true);
			}
			else
			{
				rtujcb[i] = new JCheckBox("",false);
			}
			// Listeners are attached after each checkbox is created in its stored state, so
			// building the panel does not fire itemStateChanged.
			jtf[i].addFocusListener(this);
			jtf[i].addActionListener(this);
			ppjcb[i].addItemListener(this);
			ppjcb[i].addFocusListener(this);
			rtujcb[i].addItemListener(this);
			rtujcb[i].addFocusListener(this);
			// Rows start at 1 because row 0 holds the three column headings.
			setConstraints(gbc,0,i+1,2,3,2,3);
			labelPanel.add(jtf[i],gbc);
			setConstraints(gbc,1,i+1,2,3,2,3);
			labelPanel.add(ppjcb[i],gbc);
			setConstraints(gbc,2,i+1,2,3,2,3);
			labelPanel.add(rtujcb[i],gbc);
		}
	
	}

	/**
	 * methodStart is the XML offset of the selected attribute's name. All handlers begin their
	 * searches here, so the n-th "label=" or "persistPolicy" they find belongs to this attribute.
	 * selectedMethod is the shown operation or field object and the key into every table. opnIndex
	 * is its position in the method combo.
	 */
	int methodStart = 0;
	Object selectedMethod = "";
	int opnIndex = 0;
	
	/** Handles the actions of all combos, buttons and text fields. */
	public void actionPerformed(ActionEvent ae)
	{
		// Handlers edit xmlText directly, so the search copy is refreshed first.
		xmlString = xmlText.getText();
		String opnName = null;
		int selectionStart = methodStart;
		int selectionEnd=0;
		boolean consumed = false;
		try
		{
			// Selecting an operation rebuilds the panels, refills the invoke choices, highlights
			// the attribute, sets methodStart and updates the attribute buttons.
			if(ae.getSource() == methodCombo)
			{
				
				// A null selection occurs while a combo model is being replaced, and is ignored.
				if(((JComboBox)ae.getSource()).getSelectedItem()==null)
				{
					return;
				}
				selectedMethod = ((JComboBox)ae.getSource()).getSelectedItem();
				opnName = String.valueOf(selectedMethod);
				opnIndex = ((JComboBox)ae.getSource()).getSelectedIndex();
				
				createUI(selectedMethod);
			
				/* Add values to invokeCombo model */
				invokeCombo.removeActionListener(this);
				comboModel.removeAllElements();
				if(invokeObjHash.get(selectedMethod)!=null)
				{
					comboModel.addElement(invokeObjHash.get(selectedMethod));
				}
				for(int i=0; i<opnIndex; i++)
				{
					comboModel.addElement(String.valueOf(methodNameObjArr[i]));
				}
				invokeCombo.addActionListener(this);

				if(selectedMethod!=null)
				{
					int tempSelStart = 0;
					// Skips opnIndex+1 occurrences of "operation=" to reach the selected
					// attribute, then finds the name followed by a quote. selectionStart ends one
					// past the name's first character. Subtracting 12 lands on the "o" of
					// operation="name", and selectionEnd falls just past the closing quote, so the
					// highlight covers operation="name".
					for(int i=0; i<=opnIndex; i++)
					{
						tempSelStart = xmlString.indexOf("operation=",tempSelStart)+1;
					}
					selectionStart = xmlString.indexOf(opnName+"\"",tempSelStart)+1;
					selectionEnd = selectionStart+opnName.length();
					if(selectionStart!=-1)
					{
						xmlText.setSelectionStart(selectionStart-12);

						/* Scroll the xml view */
						JViewport viewPort = jsp.getViewport(); 
						Rectangle visibleRect = viewPort.getViewRect();
						Point viewPoint = viewPort.getViewPosition();
						int height = (int) visibleRect.getHeight();
						viewPort.setViewPosition(new Point((int)viewPoint.getX(),(int) viewPoint.getY() + height));

						xmlText.setSelectionEnd(selectionEnd);
						xmlText.setSelectionColor(Color.green);
						xmlText.setSelectedTextColor(Color.red);
						high.removeAllHighlights();
						high.addHighlight(selectionStart-12,selectionEnd,highlight_painter);
					}
				}

				// Later label, flag, value and invokeObj searches start from this offset.
				methodStart = selectionStart;
				// A "get" attribute may be deleted only when the invokeObj just before it is
				// java.lang.reflect.Array, which is what attrAddButton writes.
				if(opnName.equals("get"))
				{
					int invObjPos = xmlString.substring(0,methodStart).lastIndexOf("invokeObj");
					String invObjVal = xmlString.substring(invObjPos,methodStart);
					if(invObjVal.startsWith("invokeObj=\"java.lang.reflect.Array"))
						attrDeleteButton.setEnabled(true);
					else
						attrDeleteButton.setEnabled(false);
				}
				else
				{
					attrDeleteButton.setEnabled(false);
				}
				// invokeObj comes before operation in each tag, so the first invokeObj after
				// methodStart belongs to the next attribute. If the next attribute is already an
				// Array "get", adding another is disabled.
				if(opnIndex+1 < methodCombo.getItemCount())
				{
					String nxtOpnName = String.valueOf(methodCombo.getItemAt(opnIndex+1));
					if(nxtOpnName.equals("get"))
					{
						int invObjPos = xmlString.indexOf("invokeObj",methodStart);
						String invObjVal = xmlString.substring(invObjPos);
						if(invObjVal.startsWith("invokeObj=\"java.lang.reflect.Array"))
							attrAddButton.setEnabled(false);
						else
							attrAddButton.setEnabled(true);
					}
				}
				fieldDeleteButton.setEnabled(false);
				return;
			}
			else if(ae.getSource() == fieldCombo)
			{
				
				if(((JComboBox)ae.getSource()).getSelectedItem()==null)
				{
					return;
				}
				selectedMethod = ((JComboBox)ae.getSource()).getSelectedItem();
				int fieldIndex = ((JComboBox)ae.getSource()).getSelectedIndex();
				opnName = String.valueOf(selectedMethod);
				
				createUI(selectedMethod);
			
				/* Add values to invokeCombo model */
				invokeCombo.removeActionListener(this);
				comboModel.removeAllElements();
				if(invokeObjHash.get(selectedMethod)!=null)
				{
					comboModel.addElement(invokeObjHash.get(selectedMethod));
				}
				invokeCombo.addActionListener(this);

				if(selectedMethod!=null)
				{
					int tempSelStart = 0;
					for(int i=0; i<=fieldIndex; i++)
					{
						tempSelStart = xmlString.indexOf("field=\"",tempSelStart)+1;
					}
					selectionStart = tempSelStart-1;
					selectionEnd = selectionStart+opnName.length()+8;
					if(selectionStart!=-1)
					{
						xmlText.setSelectionStart(selectionStart);

						/* Scroll the xml view */
						JViewport viewPort = jsp.getViewport(); 
						Rectangle visibleRect = viewPort.getViewRect();
						Point viewPoint = viewPort.getViewPosition();
						int height = (int) visibleRect.getHeight();
						viewPort.setViewPosition(new Point((int)viewPoint.getX(),(int) viewPoint.getY() + height));

						xmlText.setSelectionEnd(selectionEnd);
						xmlText.setSelectionColor(Color.green);
						xmlText.setSelectedTextColor(Color.red);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
					}
				}

				methodStart = selectionStart;
				// Array "get" deletion applies only to operations.
				attrDeleteButton.setEnabled(false);
				return;
			}
			else if(ae.getSource() == invokeCombo)
			{
				String subStr = xmlString.substring(0,methodStart);
				selectionStart = subStr.lastIndexOf("invokeObj=\"")+1;
				String selectedInvokeObjLabel = "";
				Object invObj = null;
				if(invokeCombo.getSelectedItem()!=null)
					selectedInvokeObjLabel = (String)invokeCombo.getSelectedItem();
				if(selectionStart!=-1)
				{
					int tmpselectionStart = selectionStart+10;
					int tmpselectionEnd = xmlString.indexOf("\"",tmpselectionStart);
					high.removeAllHighlights();
					high.addHighlight(tmpselectionStart,tmpselectionEnd,highlight_painter);
					xmlText.setSelectionStart(tmpselectionStart);
					xmlText.setSelectionEnd(tmpselectionEnd);
					// An empty label or java.lang.reflect.Array is written as is; any other choice
					// is prefixed with "$OBJ$", so "getFoo" becomes invokeObj="$OBJ$getFoo". The
					// +11 and +16 ends include the 11-character prefix invokeObj=", the 5 extra
					// characters of "$OBJ$" and the closing quote.
					if(selectedInvokeObjLabel.trim().equals("") || selectedInvokeObjLabel.trim().equals("java.lang.reflect.Array"))
					{
						xmlText.replaceSelection(selectedInvokeObjLabel.trim());
						selectionEnd = selectionStart+selectedInvokeObjLabel.trim().length()+11;
						xmlText.setSelectionEnd(selectionEnd);
					}
					else
					{
						xmlText.replaceSelection("$OBJ$"+selectedInvokeObjLabel.trim());
						selectionEnd = selectionStart+selectedInvokeObjLabel.trim().length()+16;
						xmlText.setSelectionEnd(selectionEnd);
					}
					xmlText.setSelectionStart(selectionStart-1);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart-1,selectionEnd,highlight_painter);
					xmlString = xmlText.getText();
				}
				// The table stores the label without the "$OBJ$" prefix.
				invObj = invokeCombo.getSelectedItem();
				if(invObj != null)
				{
				String invokeObjLabel = (String)invObj;
				invokeObjHash.put(selectedMethod,invokeObjLabel);
				}
				return;
			}
			else if(ae.getSource() == arrayAddButton)
			{
				int size=0;
				boolean isValidSize = false;
				while(!isValidSize)
				{
					String inputValue = JOptionPane.showInputDialog("Please enter the number of array elements to be added");
					if(inputValue == null)
					{
						isValidSize = true;
					}
					try
					{
						size = Integer.parseInt(inputValue);
						isValidSize = true;
					}
					catch(NumberFormatException nfe)
					{
					}
				
				}
				// classLabel is set through setValues only when the last item of an array has been
				// chosen. Null means no array item is selected.
				if(classLabel != null)
				{
					// Moves the insertion offset onto the next '<' so the new elements go in at a
					// tag boundary.
					if(!xmlString.substring(textAreaIndex,textAreaIndex+1).equals("<"))
					{
						textAreaIndex= xmlString.indexOf("<", textAreaIndex); 
					
					}
					int clsIndx=0;
					Vector enumVec = (Vector) enumHash.get(selectedMethod);
					// New items continue the numbering after the selected one. Example: selected
					// "int[2]" with size 2 gives "int[3]" and "int[4]". The first pass skips
					// whichOccurance matches of "int[2]" in the class types to land just past the
					// right one, and each label is inserted at that point plus j. A matching ""
					// value or "label[n]::0" enum entry goes in after valVecIndex.
					for(int j=0; j<size; j++)
					{
						String classArrLabel = classLabel+"["+(arrayIndex+1+j)+"]";
						Vector clsTypeVector = (Vector)classTypeHash.get(selectedMethod);
						if(j==0)
						{
							String clsArrLabel = classLabel+"["+arrayIndex+"]";
							for(int i=0; i<whichOccurance; i++)
							{
								clsIndx = clsTypeVector.indexOf(clsArrLabel, clsIndx)+1;
							}
						}
						clsTypeVector.insertElementAt(classArrLabel,clsIndx+j);
						if(isEnum)
						{
							String enumValString = classArrLabel+"::0";
							enumVec.insertElementAt(enumValString,valVecIndex+j+1);
						}
						else
						{
							Vector v = (Vector)valueHash.get(selectedMethod);
							v.insertElementAt("",valVecIndex+1+j);
						}
						
						
						// The first insertion also copies the whitespace between the previous '>'
						// and the next '<', so the new line keeps the surrounding indentation.
						// Every item is inserted at the same offset; this works because the
						// snippet carries no index, so the copies are identical.
						if(j==0)
						{
							String tmpAlignStr = xmlString.substring(0,textAreaIndex);
							int indx = tmpAlignStr.lastIndexOf(">");
							int indx1 =xmlString.indexOf("<",textAreaIndex);
							String alignStr = xmlString.substring(indx+1,indx1);
							xmlText.insert(stringToBeInserted+alignStr, textAreaIndex);
						}
						else
						{
							xmlText.insert(stringToBeInserted, textAreaIndex);
						}

					}
					// After the rebuild, focus moves to the last new row, valVecIndex+size; for
					// example 3+2 gives row 5. The resulting focusGained records that row as the
					// new last item.
					createUI(selectedMethod);
					if(isEnum)
					{
						valCombo[valVecIndex+size].grabFocus();
					}
					else
					{
						valText[valVecIndex+size].grabFocus();
					}
				}
				return;
			}
			else if(ae.getSource() == arrayDeleteButton)
			{
				int size=0;
				if(classLabel != null)
				{
					int clsIndx=0;
					Vector enumVec = (Vector) enumHash.get(selectedMethod);
					String clsArrLabel = classLabel+"["+arrayIndex+"]";
					Vector clsTypeVector = (Vector)classTypeHash.get(selectedMethod);
					for(int i=0; i<whichOccurance; i++)
					{
						clsIndx = clsTypeVector.indexOf(clsArrLabel, clsIndx)+1;
					}
					clsTypeVector.removeElementAt(clsIndx-1);
					if(isEnum)
					{
						enumVec.removeElementAt(valVecIndex);
					}
					else
					{
						Vector v = (Vector)valueHash.get(selectedMethod);
						v.removeElementAt(valVecIndex);
					}
					
					
					// indx1 is just past the last "/>" before the insertion offset, which closes
					// the selected item. indx is just past the "/>" before that, so the removed
					// range is the item with its leading whitespace.
					String tmpAlignStr = xmlString.substring(0,textAreaIndex);
					int indx1 =tmpAlignStr.lastIndexOf("/>")+2;
					tmpAlignStr = xmlString.substring(0,indx1-2);
					int indx =tmpAlignStr.lastIndexOf("/>")+2;
					
					xmlText.replaceRange("", indx, indx1);
				}
				// Focus then moves to the previous item. The delete button is enabled only when
				// the item index is above 0.
				createUI(selectedMethod);
				if(isEnum)
				{
					valCombo[valVecIndex-1].grabFocus();
				}
				else
				{
					valText[valVecIndex-1].grabFocus();
				}
				return;
			}
			else if(ae.getSource() == attrAddButton)
			{
				xmlString = xmlText.getText();
				int indx = 0;
				int methodIndex =-1;

				Object getObj = makeObj("get");
				
				// For an operation, the new key goes after it in both vectors. The method combo
				// gets a new model with its listener removed, so setModel does not run the method
				// branch. The selected attribute's operation=" is then found by occurrence count.
				methodIndex = ((DefaultComboBoxModel)methodCombo.getModel()).getIndexOf(selectedMethod);
				if(methodIndex!=-1)
				{
					operationNameVec.insertElementAt(getObj,methodIndex+1);
					int vecIndx = operationAndFieldVec.indexOf(selectedMethod);
					operationAndFieldVec.insertElementAt(getObj,vecIndx+1);

					methodCombo.removeActionListener(this);
					methodComboModel = new DefaultComboBoxModel(operationNameVec);
					methodCombo.setModel(methodComboModel);
					methodCombo.addActionListener(this);
					int methodCount = methodCombo.getItemCount();
					methodNameObjArr = new Object[methodCount];
					for(int i=0; i<methodCount ; i++)
					{
						methodNameObjArr[i] = methodCombo.getItemAt(i);
					}
					for(int j=0; j<=methodIndex; j++)
					{
						indx = xmlString.indexOf("operation=\"", indx)+1;
					}
				}
				else
				{
					// For a field, the key goes after it in the combined vector and is appended to
					// the operations. The two lists are then re-split from the combined order, so
					// the operation list keeps document order.
					methodIndex = ((DefaultComboBoxModel)fieldCombo.getModel()).getIndexOf(selectedMethod);
					int vecIndx = operationAndFieldVec.indexOf(selectedMethod);
					operationAndFieldVec.insertElementAt(getObj,vecIndx+1);
					operationNameVec.addElement(getObj);
					Vector tempOpnNameVec = new Vector();
					Vector tempFldNameVec = new Vector();
					for(int i=0; i<operationAndFieldVec.size(); i++)
					{
						Object obj = operationAndFieldVec.elementAt(i);	
						if(operationNameVec.contains(obj))
						{
							tempOpnNameVec.addElement(obj);
						}
						else
						{
							tempFldNameVec.addElement(obj);
						}
					}
					operationNameVec = tempOpnNameVec;
					fieldNameVec = tempFldNameVec;
					
					methodCombo.removeActionListener(this);
					methodComboModel = new DefaultComboBoxModel(operationNameVec);
					methodCombo.setModel(methodComboModel);
					methodCombo.addActionListener(this);
					int methodCount = methodCombo.getItemCount();
					methodNameObjArr = new Object[methodCount];
					for(int i=0; i<methodCount ; i++)
					{
						methodNameObjArr[i] = methodCombo.getItemAt(i);
					}
					for(int j=0; j<=methodIndex; j++)
					{
						indx = xmlString.indexOf("field=\"", indx)+1;
					}
				}
				// The new XML goes right after the "</Attribute>" that closes the selected
				// attribute; 12 is the length of that tag.
				indx = xmlString.indexOf("</Attribute>", indx)+12;
				// The defaults match the XML written below: flags false, label "get", invokeObj
				// Array, arguments java.lang.Object "$OBJ$" and int "0".
				Vector v = new Vector();
				v.addElement("false");
				ppHash.put(getObj,v);

				v = new Vector();
				v.addElement("false");
				rtuHash.put(getObj,v);

				v = new Vector();
				v.addElement("get");
				defaultLablesHash.put(getObj,v);
				
				v = new Vector();
				invokeObjHash.put(getObj,"java.lang.reflect.Array");

				v = new Vector();
				v.addElement("java.lang.Object");
				v.addElement("int");
				classTypeHash.put(getObj,v);

				v = new Vector();
				v.addElement("$OBJ$");
				v.addElement("0");
				valueHash.put(getObj,v);

				String newString = "\n \t<Attribute invokeObj=\"java.lang.reflect.Array\" operation=\"get\" label=\"get\" "+
						" persistPolicy=\"false\" returnToUser=\"false\" > \n\t\t <Argument classType=\"java.lang.Object\" value=\"$OBJ$\" /> \n\t\t <Argument classType=\"int\" value=\"0\" /> \n\t</Attribute>\n\n\t ";
				String leftPart = xmlString.substring(0,indx);
				String rightPart = xmlString.substring(indx);
				xmlString = leftPart+newString+rightPart;
				xmlText.setText(xmlString);
				// The new attribute becomes the selection, and createUI selects it in the method
				// combo.
				selectedMethod = getObj;
				createUI(selectedMethod);
				return;
			}
			else if(ae.getSource() == attrDeleteButton)
			{
				xmlString = xmlText.getText();
				int indx = 0;
				int methodIndex =((DefaultComboBoxModel)methodCombo.getModel()).getIndexOf(selectedMethod);
				if(methodIndex!=-1)
				{
					operationNameVec.remove(selectedMethod);
				
					methodCombo.removeActionListener(this);
					methodComboModel = new DefaultComboBoxModel(operationNameVec);
					methodCombo.setModel(methodComboModel);
					methodCombo.addActionListener(this);
					int methodCount = methodCombo.getItemCount();
					methodNameObjArr = new Object[methodCount];
					for(int i=0; i<methodCount ; i++)
					{
						methodNameObjArr[i] = methodCombo.getItemAt(i);
					}
				
					for(int j=0; j<=methodIndex; j++)
					{
						indx =xmlString.indexOf("operation=\"", indx)+1;
					}
				}
				indx = xmlString.substring(0,indx).lastIndexOf("<Attribute ");
				int replaceStart = indx;
				int replaceEnd =0;
				// Keys are compared by identity, which matches the objects stored in the vector.
				if(operationAndFieldVec.lastElement() == selectedMethod)
				{
					replaceEnd = xmlString.indexOf("</Document>",indx+1);
				}
				else
				{
					replaceEnd = xmlString.indexOf("<Attribute ",indx+1);
				}
				xmlText.replaceRange("",replaceStart,replaceEnd);
				
				// Clears every table entry for the removed key.
				if(ppHash.containsKey(selectedMethod))
					ppHash.remove(selectedMethod);
				if(rtuHash.containsKey(selectedMethod))
					rtuHash.remove(selectedMethod);
				if(defaultLablesHash.containsKey(selectedMethod))
					defaultLablesHash.remove(selectedMethod);
				if(classTypeHash.containsKey(selectedMethod))
					classTypeHash.remove(selectedMethod);
				if(valueHash.containsKey(selectedMethod))
					valueHash.remove(selectedMethod);
				if(invokeObjHash.containsKey(selectedMethod))
					invokeObjHash.remove(selectedMethod);
				// After removal, the element that preceded it in document order is shown.
				int index = operationAndFieldVec.indexOf(selectedMethod);
				operationAndFieldVec.remove(selectedMethod);
				createUI(operationAndFieldVec.elementAt(index-1));
				return;
			}
			else if(ae.getSource() == fieldAddButton)
			{
				xmlString = xmlText.getText();
				int indx = 0;
				String fieldName = JOptionPane.showInputDialog("Please enter the field name to be added");
				if(fieldName == null)
					return;
				Object fieldObj = makeObj(fieldName);
				
				// For a field, the new field goes after it in the combined vector and in the field
				// list, and the field combo model is rebuilt with its listener removed. The
				// selected attribute's field=" is found by occurrence count.
				int fieldIndex = ((DefaultComboBoxModel)fieldCombo.getModel()).getIndexOf(selectedMethod);
				if(fieldIndex!=-1)
				{
					int vecIndx = operationAndFieldVec.indexOf(selectedMethod);
					operationAndFieldVec.insertElementAt(fieldObj,vecIndx+1);
					fieldNameVec.insertElementAt(fieldObj,fieldIndex+1);

					fieldCombo.removeActionListener(this);
					fieldComboModel = new DefaultComboBoxModel(fieldNameVec);
					fieldCombo.setModel(fieldComboModel);
					fieldCombo.addActionListener(this);
					int fieldCount = fieldCombo.getItemCount();
					fieldNameObjArr = new Object[fieldCount];
					for(int i=0; i<fieldCount ; i++)
					{
						fieldNameObjArr[i] = fieldCombo.getItemAt(i);
					}
					for(int j=0; j<=fieldIndex; j++)
					{
						indx = xmlString.indexOf("field=\"", indx)+1;
					}
				}
				else
				{
					// For an operation, fieldIndex holds the operation's combo index. The lists
					// are re-split from the combined order and the operation's operation=" is
					// located.
					fieldIndex = ((DefaultComboBoxModel)methodCombo.getModel()).getIndexOf(selectedMethod);
					int vecIndx = operationAndFieldVec.indexOf(selectedMethod);
					operationAndFieldVec.insertElementAt(fieldObj,vecIndx+1);
					fieldNameVec.addElement(fieldObj);
					Vector tempOpnNameVec = new Vector();
					Vector tempFldNameVec = new Vector();
					for(int i=0; i<operationAndFieldVec.size(); i++)
					{
						Object obj = operationAndFieldVec.elementAt(i);	
						if(fieldNameVec.contains(obj))
						{
							tempFldNameVec.addElement(obj);
						}
						else
						{
							tempOpnNameVec.addElement(obj);
						}
					}
					operationNameVec = tempOpnNameVec;
					fieldNameVec = tempFldNameVec;
					
					fieldCombo.removeActionListener(this);
					fieldComboModel = new DefaultComboBoxModel(fieldNameVec);
					fieldCombo.setModel(fieldComboModel);
					fieldCombo.addActionListener(this);
					int fieldCount = fieldCombo.getItemCount();
					fieldNameObjArr = new Object[fieldCount];
					for(int i=0; i<fieldCount ; i++)
					{
						fieldNameObjArr[i] = fieldCombo.getItemAt(i);
					}
					for(int j=0; j<=fieldIndex; j++)
					{
						indx = xmlString.indexOf("operation=\"", indx)+1;
					}
				}
				// The new XML goes right after the selected attribute's closing "</Attribute>".
				// Its invokeObj is "$OBJ$" followed by the selected name, and it has no arguments.
				indx = xmlString.indexOf("</Attribute>", indx)+12;
				String oprnName = String.valueOf(selectedMethod);
				String newString = "\n \t<Attribute invokeObj=\"$OBJ$"+oprnName+"\" field=\""+fieldName+"\" label=\""+fieldName+"\" "+
						" persistPolicy=\"false\" returnToUser=\"false\" > \n\t</Attribute>\n\n\t ";
				String leftPart = xmlString.substring(0,indx);
				String rightPart = xmlString.substring(indx);
				xmlString = leftPart+newString+rightPart;
				xmlText.setText(xmlString);

				// Flags start false, the label is the field name and the invoke object is the
				// selected name. classTypeHash and valueHash receive the same empty Vector object,
				// so the new field starts with no arguments.
				Vector v = new Vector();
				v.addElement("false");
				ppHash.put(fieldObj,v);

				v = new Vector();
				v.addElement("false");
				rtuHash.put(fieldObj,v);

				v = new Vector();
				v.addElement(fieldName);
				defaultLablesHash.put(fieldObj,v);
				
				v = new Vector();
				invokeObjHash.put(fieldObj,oprnName);

				v = new Vector();
				classTypeHash.put(fieldObj,v);

				valueHash.put(fieldObj,v);
				selectedMethod = fieldObj;
				createUI(selectedMethod);
				return;
			}
			else if(ae.getSource() == fieldDeleteButton)
			{
				int fieldCount = fieldCombo.getItemCount();
				if(fieldCount>0)
				{
					int fieldIndex = ((DefaultComboBoxModel)fieldCombo.getModel()).getIndexOf(selectedMethod);
					
					fieldNameVec.remove(selectedMethod);
					fieldCombo.removeActionListener(this);
					fieldComboModel = new DefaultComboBoxModel(fieldNameVec);
					fieldCombo.setModel(fieldComboModel);
					fieldCombo.addActionListener(this);
					fieldCount = fieldCombo.getItemCount();
					fieldNameObjArr = new Object[fieldCount];
					for(int i=0; i<fieldCount ; i++)
					{
						fieldNameObjArr[i] = fieldCombo.getItemAt(i);
					}
					int indx = 0;
					// The field's XML position is located by its old combo index in the text copy
					// read on entry, before the model was rebuilt.
					for(int i=0; i<=fieldIndex; i++)
					{
						indx = xmlString.indexOf("field=\"", indx)+1;
					}
					String subStr = xmlString.substring(0,indx);
					int indx1 = subStr.lastIndexOf("<Attribute ");
					int indx2 = 0;
					// The removed range ends at the next "<Attribute ", or at "</Document>" when
					// this field is last in document order.
					if(operationAndFieldVec.lastElement() == selectedMethod)
					{
						indx2 = xmlString.indexOf("</Document>");
					}
					else
					{
						indx2 = xmlString.indexOf("<Attribute ",indx);
					}
					xmlText.replaceRange("",indx1,indx2);
				
					if(ppHash.containsKey(selectedMethod))
						ppHash.remove(selectedMethod);
					if(rtuHash.containsKey(selectedMethod))
						rtuHash.remove(selectedMethod);
					if(defaultLablesHash.containsKey(selectedMethod))
						defaultLablesHash.remove(selectedMethod);
					if(classTypeHash.containsKey(selectedMethod))
						classTypeHash.remove(selectedMethod);
					if(valueHash.containsKey(selectedMethod))
						valueHash.remove(selectedMethod);
					if(invokeObjHash.containsKey(selectedMethod))
						invokeObjHash.remove(selectedMethod);
					int index = operationAndFieldVec.indexOf(selectedMethod);
					operationAndFieldVec.remove(selectedMethod);
					createUI(operationAndFieldVec.elementAt(index-1));
				}
				return;
			}
			// Enter in a label field: finds the (i+1)-th "label=" after methodStart, and +7 from
			// its start is the first character of the label. The old text, escaped, is replaced by
			// the new escaped text. The highlight then covers label="new": for example label="cpu"
			// is 7+3+1 = 11 characters. labelName is updated so a later focusLost finds the new
			// text.
			if(!consumed)
			{
			int labelsLen = jtf.length;
			for(int i=0; i<labelsLen; i++)
			{
				if(ae.getSource() == jtf[i])
				{
					String labelName1 = jtf[i].getText();
					for(int j=0; j<=i; j++)
					{
						selectionStart= xmlString.indexOf("label=",selectionStart)+1;
					}
					selectionStart +=6;
					selectionEnd = selectionStart+com.adventnet.nms.util.XMLDataWriter.escape(labelName).length();
					if(selectionStart!=-1)
					{
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
						xmlText.replaceSelection(com.adventnet.nms.util.XMLDataWriter.escape(labelName1));
						selectionStart-=7;
						selectionEnd = selectionStart+7+labelName1.length()+1;
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionEnd);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
						Vector v = (Vector) defaultLablesHash.get(selectedMethod);
						v.setElementAt(labelName1, i);
						labelName = labelName1;
					}
					return;
				}
			}
			}

			// An enum combo choice: walks the enum rows up to i, finding each row's
			// classType="base" and then its value=, to reach row i's value attribute. The stored
			// text is the choice's index, not its name.
			if(!consumed)
			{
			int currentIndex = 0;
			if(enumValuesVec != null)
			{
			int vecSize = enumValuesVec.size();
			for(int i=0; i < vecSize; i++)
			{		
				if(ae.getSource() == valCombo[i])
				{
					String selectedItem = String.valueOf(valCombo[i].getSelectedIndex());
					Vector ctEnumVec = (Vector) enumHash.get(selectedMethod);
				
					for(int j=0; j<=i; j++)
					{
						String clsTypeLabel = ctEnumLabel[j].getText();
						if(clsTypeLabel.endsWith("]"))
						{
							int index = clsTypeLabel.indexOf("[");
							clsTypeLabel = clsTypeLabel.substring(0,index);
						}
						int tmpSelectionStart = selectionStart;
						selectionStart = xmlString.indexOf("classType=\""+clsTypeLabel,selectionStart);
						selectionStart = xmlString.indexOf("value=",selectionStart);
					}
					String selectedComboLabel = ctEnumLabel[i].getText();
					boolean lastItem = false;
					// Array items are labelled "base[n]". The row counts as the last item of its
					// array when no row follows, when the next row has another base, or when the
					// next row is index 0, which starts a new array of the same type.
					if(selectedComboLabel.endsWith("]"))
					{
						int nextIndex = -1;
						
								String tmpSelectedComboLabel = selectedComboLabel;
								int index = selectedComboLabel.indexOf("[");
								selectedComboLabel = selectedComboLabel.substring(0,index);
								int endIndx = tmpSelectedComboLabel.indexOf("]");
								String indx = tmpSelectedComboLabel.substring(index+1,endIndx);
								currentIndex = Integer.parseInt(indx);
						if(i+1 < vecSize)
						{
							String nextComboLabel = ctEnumLabel[i+1].getText();
					
							if(nextComboLabel.startsWith(selectedComboLabel+"["))
							{
								try
								{
									int index1 = nextComboLabel.indexOf("[");
									int endIndx1 = nextComboLabel.indexOf("]");
									String indx1 = nextComboLabel.substring(index1+1,endIndx1);
									nextIndex = Integer.parseInt(indx1);
								}
								catch(Exception e)
								{
								}
							}
							else
							{
								lastItem = true;
							}
						}
						else
						{
							lastItem = true;
						}
						// For a last item, add is enabled, and delete is enabled only when the
						// index is above 0. The insertion point is the "</" of the closing
						// Argument tag after this value. The snippet repeats the whitespace
						// between this element's "/>" and that tag, then a Sub-Argument with value
						// "0".
						if(lastItem || nextIndex == 0)
						{
							if(currentIndex == 0)
							{
								arrayDeleteButton.setEnabled(false);
							}
							else
							{
								arrayDeleteButton.setEnabled(true);
							}
							arrayAddButton.setEnabled(true);
							xmlString = xmlText.getText();
							int addStartPos = xmlString.indexOf("Argument>",selectionStart);
							addStartPos = xmlString.substring(0,addStartPos).lastIndexOf("</");
							int forAlignment = xmlString.indexOf("/>",selectionStart);
							String alignmentString = xmlString.substring((forAlignment+2),addStartPos);
							String clsTypeLabel = selectedComboLabel;
							String insertString = alignmentString+"<Sub-Argument classType=\""+clsTypeLabel+"\" value=\"0\" />";
							// occuranceCount is 1 plus the number of earlier rows with the
							// identical label. The add and delete buttons use it to find the
							// matching class-type entry.
							int occuranceCount=1;
							for(int k=0; k<i; k++)
							{
								if((ctEnumLabel[k].getText()).equals(ctEnumLabel[i].getText()))
								{
									occuranceCount++;
								}
							}
							int vecIndex = i;
							boolean isEnum = true;
							setValues(clsTypeLabel,currentIndex,occuranceCount,vecIndex,insertString,addStartPos,isEnum);
						}
						else
						{
							arrayAddButton.setEnabled(false);
							arrayDeleteButton.setEnabled(false);
						}
					}
					else
					{
						arrayAddButton.setEnabled(false);
						arrayDeleteButton.setEnabled(false);
					}

					// Replaces the text after value=" up to the next quote with the chosen index.
					// When the edit lies before the recorded insertion offset, that offset shifts
					// by the change in length. Example: "2" becoming "10" moves it by +1, so it
					// stays on the same '<'.
					if(selectionStart!=-1)
					{
						xmlString = xmlText.getText();
						int tmpselectionStart = selectionStart;
						int tmpselectionEnd = xmlString.indexOf("\"",tmpselectionStart+8);
						selectionStart = tmpselectionStart+7;
						selectionEnd = tmpselectionEnd;
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionEnd);
						xmlText.replaceSelection(selectedItem);
						if(selectionStart < textAreaIndex)
							textAreaIndex += selectedItem.length()-(selectionEnd-selectionStart);
						selectionEnd=tmpselectionStart+selectedItem.length()+8;
						xmlText.setSelectionEnd(selectionEnd);
						high.removeAllHighlights();
						high.addHighlight(tmpselectionStart,selectionEnd,highlight_painter);
						String label = ctEnumLabel[i].getText();
						// The enum table entry is rewritten as "label::index", the same form
						// createLeftBottomPanel reads back.
						ctEnumVec.setElementAt(label+"::"+valCombo[i].getSelectedIndex(),i);
					}
					return;
				}
			}
			}
			}
			
			// Enter in a value field: validates against the base type with this panel's listeners
			// removed, so the error dialog's focus changes do not re-enter the handlers. A failure
			// sets invalidInput, which stops focusGained from re-highlighting.
			if(!consumed)
			{
			int valueFieldLen = valText.length;

			for(int i=0; i<valueFieldLen; i++)
			{
				if(ae.getSource() == valText[i])
				{
					Vector valVec = (Vector) valueHash.get(selectedMethod);
					String ctLabelName = ctLabel[i].getText();
					if(ctLabelName.endsWith("]"))
					{
						int index = ctLabelName.indexOf("[");
						ctLabelName = ctLabelName.substring(0,index);
					}
						
					boolean valid = validate(ctLabelName,valText[i].getText().trim());
					valText[i].removeFocusListener(this);
					valText[i].removeActionListener(this);
					if(! valid )
					{
                                         	JOptionPane.showMessageDialog(null,"Invalid input...\n Please enter the valid input.","Error",JOptionPane.ERROR_MESSAGE);
						invalidInput = true;
						valText[i].addFocusListener(this);
						valText[i].addActionListener(this);
						return;
					}
					valText[i].addFocusListener(this);
					valText[i].addActionListener(this);
					invalidInput = false;
					// count is the number of earlier text rows with the same base type. The search
					// then finds the (count+1)-th classType="base" and its value=, and +7 is the
					// first character of the value.
					int count = 0;
					for(int n=0; n<i; n++)
					{
						String compareLabel = ctLabel[n].getText();
						if(compareLabel.endsWith("]"))
						{
							int index = compareLabel.indexOf("[");
							compareLabel = compareLabel.substring(0,index);
						}
						if(ctLabelName.equals(compareLabel))
						{
							count++;
						}
					}
					for(int j=0; j<=count; j++)
					{
						selectionStart = xmlString.indexOf("classType=\""+ctLabelName,selectionStart);
						selectionStart = xmlString.indexOf("value=",selectionStart);
					}
					selectionStart +=7;
					// The old length comes from value, which focusGained saved as the field's text
					// when it gained focus.
					selectionEnd = selectionStart+com.adventnet.nms.util.XMLDataWriter.escape(value).length();
					if(selectionStart!=-1)
					{
					
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
						high.removeAllHighlights();
						xmlText.replaceSelection(com.adventnet.nms.util.XMLDataWriter.escape(valText[i].getText().trim()));
						valVec.setElementAt(valText[i].getText().trim(),i);
						// Keeps the recorded array insertion offset on the same '<' when the
						// replaced value lies before it.
						if(selectionStart < textAreaIndex)
							textAreaIndex += com.adventnet.nms.util.XMLDataWriter.escape(valText[i].getText().trim()).length()-(selectionEnd-selectionStart);
						value = valText[i].getText().trim();
						selectionStart-=7;
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionStart+7+value.length()+1);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionStart+7+value.length()+1,highlight_painter);
					}
					return;
				}
			}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Handles the persist policy and return to user checkboxes. */
	public void itemStateChanged(ItemEvent ie)
	{
		try
		{
		int selectionStart = methodStart;
		int selectionEnd=0;
		int arrLen = ppjcb.length;
		for(int i=0; i<arrLen; i++)
		{
			if(ie.getSource() == ppjcb[i])
			{
				PP = ppjcb[i].isSelected();
				for(int j=0; j<=i; j++)
				{
					selectionStart= xmlString.indexOf("persistPolicy",selectionStart)+1;
				}
				if(selectionStart!=-1)
				{
					Vector ppVec = (Vector) ppHash.get(selectedMethod);
					if(PP)
					{
						// selectionStart is one past the "p". +14 lands after persistPolicy=", and
						// the end at +19 covers persistPolicy="true", which is 20 characters from
						// the "p"; "false" needs one more.
						selectionEnd = selectionStart+12+7;
						int tempSelectStart = selectionStart+14;
						int tempSelectEnd = 0;
						if(selectedText.indexOf("\"false\"")<0)
						{
							tempSelectEnd = tempSelectStart+4;
						}
						else
						{
							tempSelectEnd = tempSelectStart+5;
						}
						xmlText.setSelectionStart(tempSelectStart);
						xmlText.setSelectionEnd(tempSelectEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(tempSelectStart,tempSelectEnd,highlight_painter);
						xmlText.replaceSelection("true");
						xmlText.setSelectionEnd(selectionEnd);
						ppVec.setElementAt("true", i);
					}
					else
					{
						int tempSelectStart = selectionStart+14;
						int tempSelectEnd = 0;
						if(selectedText.indexOf("\"true\"")<0)
						{
							tempSelectEnd = tempSelectStart+5;
						}
						else
						{
							tempSelectEnd = tempSelectStart+4;
						}
						xmlText.setSelectionStart(tempSelectStart);
						xmlText.setSelectionEnd(tempSelectEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(tempSelectStart,tempSelectEnd,highlight_painter);
						xmlText.replaceSelection("false");
						selectionEnd = selectionStart+12+8;
						ppVec.setElementAt("false",i);
					}
					xmlText.setSelectionStart(selectionStart-1);
					xmlText.setSelectionEnd(selectionEnd);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart-1,selectionEnd,highlight_painter);
					// Saves the new attribute text so the next toggle knows which word to replace.
					selectedText = xmlText.getSelectedText();
				}
				return;
			}
			else if(ie.getSource() == rtujcb[i])
			{
				RTU = rtujcb[i].isSelected();
				for(int j=0; j<=i; j++)
				{
					selectionStart= xmlString.indexOf("returnToUser",selectionStart)+1;
				}
				if(selectionStart!=-1)
				{
					Vector rtuVec = (Vector) rtuHash.get(selectedMethod);
					if(RTU)
					{
						// returnToUser is one character shorter than persistPolicy, so the offsets
						// are +13 for the value and +18 or +19 for the end.
						selectionEnd = selectionStart+11+7;
						int tempSelectStart = selectionStart+13;
						int tempSelectEnd = 0;
						if(selectedText.indexOf("\"false\"")<0)
						{
							tempSelectEnd = tempSelectStart+4;
						}
						else
						{
							tempSelectEnd = tempSelectStart+5;
						}
						xmlText.setSelectionStart(tempSelectStart);
						xmlText.setSelectionEnd(tempSelectEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(tempSelectStart,tempSelectEnd,highlight_painter);
						xmlText.replaceSelection("true");
						rtuVec.setElementAt("true", i);

					}
					else
					{
						selectionEnd = selectionStart+11+8;
						int tempSelectStart = selectionStart+13;
						int tempSelectEnd = 0;
						if(selectedText.indexOf("\"true\"")<0)
						{
							tempSelectEnd = tempSelectStart+5;
						}
						else
						{
							tempSelectEnd = tempSelectStart+4;
						}
						xmlText.setSelectionStart(tempSelectStart);
						xmlText.setSelectionEnd(tempSelectEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(tempSelectStart,tempSelectEnd,highlight_painter);
						xmlText.replaceSelection("false");
						rtuVec.setElementAt("false",i);
					}
					xmlText.setSelectionStart(selectionStart-1);
					xmlText.setSelectionEnd(selectionEnd);
					high.removeAllHighlights();
					high.addHighlight(selectionStart-1,selectionEnd,highlight_painter);
					xmlText.setSelectionColor(Color.green);
					selectedText = xmlText.getSelectedText();
				}
				return;
			}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * PP and RTU hold the last checkbox states read. labelName and value hold a field's text as it
	 * was on focus, so later handlers can find the old text in the XML. selectedText holds the
	 * highlighted flag attribute. invalidInput stops focusGained from highlighting after a failed
	 * validation.
	 */
	boolean PP = false;
	boolean RTU = false;
	String labelName ="";
	String value = "";
	String selectedText = "";
	boolean invalidInput = false;
	
	/** Highlights the xml part belonging to the focused component. */
	public void focusGained(FocusEvent fe)
	{
		try
		{
		boolean valueSelection = true;
		int selectionStart = methodStart;
		int selectionEnd=0;
		int labelsLen = jtf.length;
		// While an invalid value is pending, focus moves caused by the error dialog are ignored.
		if(invalidInput)
		{
			return;
		}
		xmlString = xmlText.getText();
		for(int i=0; i<labelsLen; i++)
		{
			if(fe.getSource() == jtf[i])
			{
			
				labelName = jtf[i].getText();
				String textField = labelName;
			
				// Each pass finds the next label="escapedText". A miss returns 0, which is below
				// methodStart, so the previous position is kept. The highlight covers
				// label="text", which is text length plus 8.
				for(int j=0; j<=i; j++)
				{
					int tmpSelectionStart = selectionStart;
					selectionStart= xmlString.indexOf("label=\""+com.adventnet.nms.util.XMLDataWriter.escape(textField),selectionStart)+1;
					if(selectionStart<methodStart)
						selectionStart = tmpSelectionStart; 
				}
				selectionStart --;
				selectionEnd = selectionStart+5;
				if(selectionStart!=-1)
				{
					xmlText.setSelectionStart(selectionStart);
					xmlText.setSelectionEnd(selectionEnd+labelName.length()+3);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart,selectionEnd+labelName.length()+3,highlight_painter);
				}
				valueSelection = false;
				break;
			}
			else if(fe.getSource() == ppjcb[i])
			{
				// Highlights persistPolicy="true" or ="false" and saves it in selectedText for
				// itemStateChanged. The end is 20 or 21 characters from the "p".
				PP = ppjcb[i].isSelected();
				for(int j=0; j<=i; j++)
				{
					selectionStart= xmlString.indexOf("persistPolicy",selectionStart)+1;
				}
				if(selectionStart!=-1)
				{
					if(PP)
					{
						selectionEnd = selectionStart+12+7;
					}
					else
					{
						selectionEnd = selectionStart+12+8;
					}
					xmlText.setSelectionStart(selectionStart-1);
					xmlText.setSelectionEnd(selectionEnd);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart-1,selectionEnd,highlight_painter);
					selectedText = xmlText.getSelectedText();
				}
				valueSelection = false;
				break;
			}
			else if(fe.getSource() == rtujcb[i])
			{
				// The same for returnToUser, with lengths 19 or 20.
				RTU = rtujcb[i].isSelected();
				for(int j=0; j<=i; j++)
				{
					selectionStart= xmlString.indexOf("returnToUser",selectionStart)+1;
				}
				if(selectionStart!=-1)
				{
					if(RTU)
					{
						selectionEnd = selectionStart+11+7;
					}
					else
					{
						selectionEnd = selectionStart+11+8;
					}
					xmlText.setSelectionStart(selectionStart-1);
					xmlText.setSelectionEnd(selectionEnd);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart-1,selectionEnd,highlight_painter);
					selectedText = xmlText.getSelectedText();
				}
				valueSelection = false;
				break;
			}
		}
		if(valueSelection)
		{
			// For a value field, saves its text in value and finds its value= attribute by
			// counting earlier rows with the same base type.
			int valTextLen = valText.length;
			int currentIndex = 0;
			for(int j=0; j<valTextLen; j++)
			{
				if(fe.getSource() == valText[j])
				{
					value = valText[j].getText().trim();
					String ctLabelName = ctLabel[j].getText();
					if(ctLabelName.endsWith("]"))
					{
						int index = ctLabelName.indexOf("[");
						ctLabelName = ctLabelName.substring(0,index);
					}
					int count = 0;
					for(int n=0; n<j; n++)
					{
						String compareLabel = ctLabel[n].getText();
						if(compareLabel.endsWith("]"))
						{
							int index = compareLabel.indexOf("[");
							compareLabel = compareLabel.substring(0,index);
						}
						if(ctLabelName.equals(compareLabel))
						{
							count++;
						}
					}
					for(int k=0; k<=count; k++)
					{
						int tmpSelectionStart = selectionStart;
						selectionStart = xmlString.indexOf("classType=\""+ctLabelName,selectionStart);
						selectionStart = xmlString.indexOf("value=",selectionStart);
					}
					String selectedValueLabel = ctLabel[j].getText();
					boolean lastItem = false;
					// Uses the same last-item test as the enum branch of actionPerformed. Example:
					// rows "int[0]", "int[1]", "long" with focus on "int[1]" form a last item with
					// index 1, so both add and delete are enabled.
					if(selectedValueLabel.endsWith("]"))
					{
						int nextIndex = -1;
						
						String tmpSelectedValueLabel = selectedValueLabel;
						int index = selectedValueLabel.indexOf("[");
						selectedValueLabel = selectedValueLabel.substring(0,index);
						int endIndx = tmpSelectedValueLabel.indexOf("]");
						String indx = tmpSelectedValueLabel.substring(index+1,endIndx);
						currentIndex = Integer.parseInt(indx);
						if(j+1 < valTextLen)
						{
							String nextValueLabel = ctLabel[j+1].getText();
							if(nextValueLabel.startsWith(selectedValueLabel+"["))
							{
								try
								{
									int index1 = nextValueLabel.indexOf("[");
									int endIndx1 = nextValueLabel.indexOf("]");
									String indx1 = nextValueLabel.substring(index1+1,endIndx1);
									nextIndex = Integer.parseInt(indx1);
								}
								catch(Exception e)
								{
								}
							}
							else
							{
								lastItem = true;
							}
						}
						else
						{
							lastItem = true;
						}
						if(lastItem || nextIndex == 0)
						{
							if(currentIndex == 0)
							{
								arrayDeleteButton.setEnabled(false);	
							}
							else
							{
								arrayDeleteButton.setEnabled(true);
							}
							arrayAddButton.setEnabled(true);
							xmlString = xmlText.getText();
							int addStartPos = xmlString.indexOf("Argument>",selectionStart);
							addStartPos = xmlString.substring(0,addStartPos).lastIndexOf("</");
							int forAlignment = xmlString.indexOf("/>",selectionStart);
							String alignmentString = xmlString.substring((forAlignment+2),addStartPos);
							String clsTypeLabel = selectedValueLabel;
							// For text rows the new Sub-Argument starts with an empty value.
							String insertString = alignmentString+"<Sub-Argument classType=\""+clsTypeLabel+"\" value=\"\" />";
							int occuranceCount=1;
							for(int k=0; k<j; k++)
							{
								if((ctLabel[k].getText()).equals(ctLabel[j].getText()))
								{
									occuranceCount++;
								}
							}
							int vecIndex = j;
							boolean isEnum = false;
							setValues(clsTypeLabel,currentIndex,occuranceCount,vecIndex,insertString,addStartPos,isEnum);
						}
						else
						{
							arrayAddButton.setEnabled(false);
							arrayDeleteButton.setEnabled(false);
						}
					}
					else
					{
						arrayAddButton.setEnabled(false);
						arrayDeleteButton.setEnabled(false);
					}
	
					// Highlights value="text", which is text length plus 8 characters from the
					// "v".
					if(selectionStart!=-1)
					{
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionStart+5+value.length()+3);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionStart+5+value.length()+3,highlight_painter);
					}
				}
			}	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	

	/** Writes the edited label or value back into the xml when the component loses focus. */
	public void focusLost(FocusEvent fe)
	{
		try
		{
		int selectionStart = methodStart;
		int selectionEnd=0;
		boolean valueSelection = true;
		int labelsLen = jtf.length;
		xmlString = xmlText.getText();
		for(int i=0; i<labelsLen; i++)
		{
			if(fe.getSource() == jtf[i])
			{
				String labelName1 = jtf[i].getText();
				for(int j=0; j<=i; j++)
				{
					int tmpSelectionStart = selectionStart;
					// A miss returns 0, which is below methodStart, so the previous position is
					// kept. +6 after the one-past start gives the label's first character.
					selectionStart = xmlString.indexOf("label=\""+com.adventnet.nms.util.XMLDataWriter.escape(labelName),selectionStart)+1;
					if(selectionStart<methodStart)
						selectionStart = tmpSelectionStart; 
				}
				selectionStart +=6;
				selectionEnd = selectionStart+com.adventnet.nms.util.XMLDataWriter.escape(labelName).length();
				if(selectionStart!=-1)
				{
					xmlText.setSelectionStart(selectionStart);
					xmlText.setSelectionEnd(selectionEnd);
					xmlText.setSelectionColor(Color.green);
					high.removeAllHighlights();
					high.addHighlight(selectionStart,selectionEnd,highlight_painter);
					xmlText.replaceSelection(com.adventnet.nms.util.XMLDataWriter.escape(labelName1));
					// Updates the label table at row i. labelName is not changed here; the next
					// focusGained sets it.
					Vector v = (Vector) defaultLablesHash.get(selectedMethod);
					v.setElementAt(labelName1,i);
				}
				valueSelection = false;
				break;
			}
		}
		if(valueSelection)
		{
			int valueFieldLen = valText.length;
			for(int i=0; i<valueFieldLen; i++)
			{
				if(fe.getSource() == valText[i])
				{
					Vector valVec = (Vector) valueHash.get(selectedMethod);
					String ctLabelName = ctLabel[i].getText();
					if(ctLabelName.endsWith("]"))
					{
						int index = ctLabelName.indexOf("[");
						ctLabelName = ctLabelName.substring(0,index);
					}
					boolean valid = validate(ctLabelName,valText[i].getText().trim());
					valText[i].removeActionListener(this);
					valText[i].removeFocusListener(this);
					// On invalid input, focus is pulled back to the field before the error dialog,
					// and invalidInput is set. The listeners are re-attached whether the input is
					// valid or not.
					if(! valid )
					{
						valText[i].requestFocus();
                                         	JOptionPane.showMessageDialog(null,"Invalid input...\n Please enter the valid input.","Error",JOptionPane.ERROR_MESSAGE);
						invalidInput = true;
						valText[i].addActionListener(this);
						valText[i].addFocusListener(this);
						return;
					}
					valText[i].addActionListener(this);
					valText[i].addFocusListener(this);
					invalidInput = false;
					int count = 0;
					for(int n=0; n<i; n++)
					{
						String compareLabel = ctLabel[n].getText();
						if(compareLabel.endsWith("]"))
						{
							int index = compareLabel.indexOf("[");
							compareLabel = compareLabel.substring(0,index);
						}
						if(ctLabelName.equals(compareLabel))
						{
							count++;
						}
					}
					for(int j=0; j<=count; j++)
					{
						selectionStart = xmlString.indexOf("classType=\""+ctLabelName,selectionStart);
						selectionStart = xmlString.indexOf("value=",selectionStart);
					}
					selectionStart +=7;
					selectionEnd = selectionStart+com.adventnet.nms.util.XMLDataWriter.escape(value).length();
					if(selectionStart!=-1)
					{
					
						xmlText.setSelectionStart(selectionStart);
						xmlText.setSelectionEnd(selectionEnd);
						xmlText.setSelectionColor(Color.green);
						high.removeAllHighlights();
						high.addHighlight(selectionStart,selectionEnd,highlight_painter);
						high.removeAllHighlights();
						xmlText.replaceSelection(com.adventnet.nms.util.XMLDataWriter.escape(valText[i].getText().trim()));
						valVec.setElementAt(valText[i].getText().trim(),i);
						// Keeps the recorded array insertion offset on the same '<' when the edit
						// lies before it.
						if(selectionStart < textAreaIndex)
							textAreaIndex += com.adventnet.nms.util.XMLDataWriter.escape(valText[i].getText().trim()).length()-(selectionEnd-selectionStart);
					}
					return;
				}
			}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This method validates the input values to the text fields.
	 *
	 * @param labelName String containing typeof datatype.
	 * @param textFieldValue String containing inputvalue.
	 * @return boolean.
	 */
	private boolean validate(String labelName, String textFieldValue)
	{
		
		String numericType1 = "java.lang.Double,java.lang.Float,double,float";
		String numericType2 = "java.lang.Integer,java.lang.Byte,java.lang.Long,java.lang.Short,int,byte,long,short";
		String boolType = "java.lang.Boolean,boolean";
		String charType = "java.lang.Character,char";
		if((numericType1.indexOf(labelName) != -1) ||
		   labelName.startsWith("java.lang.Double[") ||
		   labelName.startsWith("java.lang.Float[") ||
		   labelName.startsWith("double[") ||
		   labelName.startsWith("float[")) 
		{
			// Floating types allow only digits and at most one '.'. Each character is tried with
			// parseInt, so "3.14" passes while "1.2.3" and "-1" fail.
			boolean validNumeric = true;
			int count=0;
			try
			{
				for(int i=0; i<textFieldValue.length(); i++)
				{
					String str = new Character(textFieldValue.charAt(i)).toString();
					if(str.equals("."))
					{
						count++;
						if(count>1)
						{
							validNumeric = false;
							break;
						}
					}
					else if(count>1)
					{
						validNumeric = false;
						break;
					}
					else
					{
						Integer.parseInt(str);
					}
				}
			}
			catch(NumberFormatException nfe)
			{
				validNumeric = false;
			}
			return validNumeric;
		}
		else if((numericType2.indexOf(labelName) != -1) ||
			labelName.startsWith("java.lang.Integer[") ||
			labelName.startsWith("java.lang.Long[") ||
			labelName.startsWith("java.lang.Short[") ||
			labelName.startsWith("java.lang.Byte[") ||
			labelName.startsWith("int[") ||
			labelName.startsWith("long[") ||
			labelName.startsWith("short[") ||
			labelName.startsWith("byte[")) 
		
		{
			try
			{
				// Integer types allow digits only, so "-5" and "1e3" fail.
				for(int i=0; i<textFieldValue.length(); i++)
				{
					String str = new Character(textFieldValue.charAt(i)).toString();
					Integer.parseInt(str);
				}
			}
			catch(NumberFormatException nfe)
			{
				return false;
			}
		}
		else if((boolType.indexOf(labelName) != -1) ||
			labelName.startsWith("java.lang.Boolean[") ||
			labelName.startsWith("boolean["))
		{
			// Boolean values must be exactly "true", "false" or empty.
			if(textFieldValue.equals("true") || textFieldValue.equals("false") || textFieldValue.equals(""))
			{
				return true;
			}
			return false;
		}
		else if((charType.indexOf(labelName) != -1) ||
			labelName.startsWith("java.lang.Character[") ||
			labelName.startsWith("char"))
		{
			// Any label starting with "char" accepts at most one character.
			if(textFieldValue.length()>1)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Array-edit state recorded by setValues: the array's base label, the selected item's index,
	 * its occurrence among identical labels, its position in the value or enum vector, the XML
	 * snippet to insert, the text offset of the insertion point, and whether the rows are enums.
	 * The add and delete buttons read these fields, and value edits shift textAreaIndex.
	 */
	private String classLabel = null;
	private int arrayIndex = -1;
	private int whichOccurance = -1;
	private int valVecIndex = -1;
	private String stringToBeInserted = null;
	private int textAreaIndex = -1;
	private boolean isEnum = false;
	
	/**
	 * Assigns given values to the instance variables.
	 *
	 * @param label class type label of the array.
	 * @param index index of the selected array item.
	 * @param occurrence occurrence of the label among the class types.
	 * @param vecIndex index in the value or enum vector.
	 * @param insertString xml text to insert for a new item.
	 * @param textIndex position in the xml text to insert at.
	 * @param enumFlag whether the item is an enum.
	 */
	private void setValues(String label, int index, int occurrence, int vecIndex, String insertString, int textIndex, boolean enumFlag)
	{
		classLabel = label;
		arrayIndex = index;
		whichOccurance = occurrence;
		valVecIndex = vecIndex;
		stringToBeInserted = insertString;
		textAreaIndex = textIndex;
		isEnum = enumFlag;
	}

	/**
	 * Creates an object whose toString returns the given string.
	 *
	 * @param str text returned by toString.
	 * @return the new object.
	 */
	private Object makeObj(final String str)
	{
		return new Object()
		{
			@Override
			public String toString()
			{
				return str;
			}
		};
	}
}
