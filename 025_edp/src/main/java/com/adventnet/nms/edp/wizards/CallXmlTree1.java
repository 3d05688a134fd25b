/*
 * Shows an SWT shell that embeds an AWT frame, in which the user browses a MIB tree, picks
 * attributes into a list and saves them to the shared PropertyDisplay table. The SNMP library is
 * loaded at runtime through a URLClassLoader built from the NMS home and is used only through
 * reflection. formTree is the entry point: it stores the shell, embeds the frame and calls
 * formXmlTree, which reads the MIB names from ProjectDetails.xml, loads them, builds the tree and
 * wires every listener. Selecting a tree node fills mibNodeName and the props map of labels to
 * types, and enables Add; Add fills attributeVector and the list; Save passes both to
 * PropertyDisplay. The Load MIB and Unload MIB buttons route to actionPerformed, which rewrites
 * the PROJECT-RESOURCES/MIBS element of ProjectDetails.xml and copies or deletes MIB files under
 * resources/mibs.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.utils.DetailsUpdater;
import com.adventnet.nms.edp.utils.NmsProjectUtil;
import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the ActionListener for the Load MIB and Unload MIB buttons, which formXmlTree registers
 * with this. The other buttons use anonymous listeners. State such as the tree panel, the tree,
 * the loaded library classes and the project paths is kept in fields so those listeners can share
 * it.
 */
public class CallXmlTree1 implements ActionListener {

	/** to get the project details	 */
	private NmsProjectUtil util;

	/** reference to the awt frame */
	private Frame frame;

	/** selected structured selection */
	IStructuredSelection selection;

	/**
	 * @uml.property  name="shDescFld"
	 */
	private JTextField shDescFld;

	/** to construct GridBagLayout */
	private GridBagConstraints cons = new GridBagConstraints();

	/** reference to the scrollPane in which jtree is shown */
	private JScrollPane scrollPane;

	/** to hold the selected values from the JList */
	private JScrollPane listPane;

	/** reference to the jtree */
	private JTree jtree1;

	/**
	 * @uml.property  name="shell"
	 */
	private static Shell shell;

	/** Vector containing MIBs to be loaded into the MibTree */
	private final Vector mibVector;

	/** reference to the Vector which holds MibValues of the selected MibNode */
	private Vector mibValuesVector;

	/** reference to the panel which shows MIBTree */
	private JPanel tree;

	/** Selected Node name for showing the Default Values */
	private String mibNodeName;

	/** final selected attributes from the Mib Node*/
	private Vector attributeVector;

	/** to hold the mib node for the Tree */
	private Object NodeDataObject;

	/** reference to the class MibTree */
	private Class MibTreeClass;

	/** reference to the class MibModule */
	private Class MibModuleClass;

	/** to hold the selected attributes accroding to the SNMP attributes */
	private Properties props;

	/** reference for the input stream */
	private FileInputStream in;

	/** file name of the Project Details */
	String file;
    
    /** file name of the Project Details */
    String file2;

	/** resource Folder of the application */
	private IFolder resFolder;

	/** MIB folder in the Application */
	private IFolder mibFolder;

	/** reference to the hasttable containing the SnmpDataTypes */
	private Hashtable selectedAttr;

	/**  to hold the name of the Mib which will be loaded initially in runtime */
	Vector mibname = null;

	/** stores the defaultMibs to be loaded in that application */
	String mib = new String();

	/** Constructor */
	public CallXmlTree1()
	{   
		// Fields that are filled later (util, tree, jtree1, MibTreeClass, MibModuleClass) start
		// null here. util is fetched lazily through getInstance the first time it is needed.
		shDescFld = new JTextField();
		mibVector = new Vector();
		mibValuesVector = new Vector();
		attributeVector = new Vector();

		// The short-description field is display-only; setOpaque(true) makes it paint its own
		// background.
		shDescFld.setEditable( false );
		shDescFld.setOpaque( true );
		props = new Properties();
		selectedAttr = new Hashtable();
		mibname = new Vector();
	}	 

	/** Constructor */
	public CallXmlTree1( Vector v )
	{
		// The caller's Vector is stored by reference, so the caller and this object share it.
		// Everything else matches the no-argument constructor, except that no empty
		// mibValuesVector is created.
		mibValuesVector = v;
		shDescFld = new JTextField();
		mibVector = new Vector();
		attributeVector = new Vector();
		shDescFld.setEditable( false );
		shDescFld.setOpaque( true );
		props = new Properties();  
		selectedAttr = new Hashtable();        
		mibname = new Vector();
	}   

	/**
	 * Code which calls other methods
	 */
	public void formTree( Shell shell )
	{
		// The shell goes into a static field, so the static getShell used by every dialog and
		// dispose call returns the shell most recently passed to any instance.
		setShell( shell );
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host an AWT frame inside this
		// composite.
		Composite mib = new Composite(shell, SWT.EMBEDDED);
		mib.setBounds(10, 10, 700, 600);
		mib.setLayout(new FillLayout());
		frame = SWT_AWT.new_Frame(mib);
		frame.setSize( 700, 600 );
		frame.setVisible( true );

		Panel mainPanel = new Panel();

		mainPanel.setLayout( new BorderLayout() );
		// The button and title panels are added before formXmlTree runs, so Save and Close still
		// appear when the tree panel cannot be built.
		mainPanel.add( SaveButtonPanel(), BorderLayout.SOUTH );
		mainPanel.add( getTitle(), BorderLayout.NORTH );
		JPanel xmlTreePanel = formXmlTree();
		// formXmlTree returns null when ProjectDetails.xml is missing, cannot be parsed or has no
		// child nodes, or when an exception escapes; the center region is then left empty.
		if( xmlTreePanel != null )
			mainPanel.add( xmlTreePanel, BorderLayout.CENTER );
		frame.add( mainPanel );
	}

	/**
	 * Save Button panel creation
	 */
	private JPanel SaveButtonPanel()
	{
		// The PropertyDisplay singleton is captured once; the Save handler later writes the chosen
		// attributes into it.
		final PropertyDisplay propInstance = PropertyDisplay.getDefault();
		JPanel jpanel = new JPanel();

		// The panel keeps JPanel's default FlowLayout, so the two buttons sit side by side in the
		// order they are added.
		Button butt1 = new Button(Messages.callxmltree1_save_button);

		Insets inset = new Insets(5, 5, 5, 5);
		// setConstraints overwrites the single shared cons object. It must be called right before
		// the add that uses those values.
		setConstraints( 0, 0, 0, 0, 0.1, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, inset, 0, 0 );

		butt1.addActionListener( new ActionListener (){

			public void actionPerformed(ActionEvent ae) {

				System.out.println( "Inside SAVE Buttoon" );
				Display display = Display.getCurrent();

				//may be null if outside the UI thread
				if (display == null)
					display = Display.getDefault();

				// The AWT listener runs on the AWT event thread, while SWT work must run on the
				// SWT UI thread. syncExec blocks the AWT thread until the table is stored and the
				// shell is disposed.
				display.syncExec(new Runnable() {
					public void run() {

						try
						{
							// Hands over the labels collected by Add and the label-to-type map
							// built on tree selection. Labels removed by Delete leave their
							// entries in props.
							propInstance.setTableContent(attributeVector, props);
						} 
						catch (Exception e)
						{
							System.out.println("Problem while Setting Table content" );
							e.printStackTrace();
						} finally
						{

							// Because the dispose is in the finally block, the dialog closes even
							// when storing the table throws.
							getShell().dispose();
						}                                
					}
				});
			}           
		});

		jpanel.add( butt1, cons );
		Button butt2 = new Button(Messages.callxmltree1_close_button);


		inset = new Insets(5, 5, 5, 5);
		setConstraints( 1, 0, 0, 0, 0.1, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, inset, 0, 0 );

		butt2.addActionListener( new ActionListener (){

			public void actionPerformed(ActionEvent ae) {
				Display display = Display.getCurrent();

				//may be null if outside the UI thread
				if (display == null)
					display = Display.getDefault();

				// Close disposes the shell without touching PropertyDisplay, so any selections are
				// discarded.
				display.syncExec(new Runnable() {
					public void run() {
						getShell().dispose();
					}
				});
			}           
		});
		jpanel.add( butt2, cons );

		return jpanel;
	}


	/**
	 * Code for creating XmlTree & GUI forms 
	 */
	private JPanel formXmlTree()
	{
		// The current context loader is saved here because setSnmpJars replaces it; the finally
		// block at the end puts it back on every exit path.
		final ClassLoader eclipse = Thread.currentThread().getContextClassLoader();
		try
		{
			// snmp is null when the jar URLs could not be built. The first loadClass below then
			// throws, the inner catch logs it, and the panel is still returned without a tree.
			final URLClassLoader snmp= setSnmpJars(eclipse);

			JPanel jpane = new JPanel( new BorderLayout() );
			JPanel xmlTreePane = new JPanel(new BorderLayout());

			JTextArea jTextArea1 = new JTextArea();
			setNodeDataObject(NodeDataObject);
			Panel treePanel = new Panel(new BorderLayout());
			Panel ButtonPanel = new Panel();
			Button butt1 = new Button(Messages.callxmltree1_loadmib_button);
			// actionPerformed matches these exact command strings, so a change here must be made
			// there too.
			butt1.setActionCommand("Load MIB");
			Button butt2 = new Button(Messages.callxmltree1_unloadmib_button);
			butt2.setActionCommand("unLoad MIB");
			ButtonPanel.add(butt1);
			ButtonPanel.add(butt2);
			butt1.addActionListener(this);
			butt2.addActionListener(this);
			JPanel displayPanel = new JPanel();
			// With no layout manager, every child of displayPanel is placed only by its setBounds
			// rectangle.
			displayPanel.setLayout(null);

			jTextArea1.setText(Messages.callxmltree1_descriptor_textarea);
			jTextArea1.setEditable(false);
			JScrollPane DescriptorPane =new JScrollPane(jTextArea1);
			DescriptorPane.setBounds(new Rectangle(30, 20, 450, 135));

			// The list model is both the data shown in the list and the duplicate check that Add
			// uses before appending a label.
			DefaultListModel model = new DefaultListModel();
			final JList jList1 = new JList(model);
			listPane = new JScrollPane();
			listPane.getViewport().add(jList1);
			listPane.setBounds(new Rectangle(130, 200, 350, 350));
			JLabel jLabel1 = new JLabel();
			jLabel1.setText(Messages.callxmltree1_description_label);             
			jLabel1.setBounds(new Rectangle(30, 5, 75, 15));
			JLabel jLabel2 = new JLabel();
			jLabel2.setText(Messages.callxmltree1_selectedattributes_label);
			jLabel2.setBounds(new Rectangle(130, 180, 130, 15));
			final JButton Butt1 = new JButton(Messages.callxmltree1_add_button);
			// Add starts disabled. The tree selection listener enables it only when the selected
			// node has one of three specific access codes.
			Butt1.setEnabled(false);
			Butt1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{                
					// mibNodeName is set only by the tree selection listener. The info dialog
					// below does not stop the handler, which still goes on to the adding step.
					String mibName = getMibNodeName();
					if(mibName == null)
					{

						Display display = Display.getCurrent();
						//may be null if outside the UI thread
						if (display == null)
							display = Display.getDefault();

						display.syncExec(
								new Runnable()
								{
									public void run()
									{           
										MessageDialog dialog = new MessageDialog( getShell(), "INFO", null, 
												Messages.callxmltree1_selectmibpropertyfromthelist_messagedialog, 
												3, new String[] { Messages.callxmltree1_ok_messagedialogbutton }, 2 ); 
										int ok = dialog.open(); 
										switch( ok )
										{
										case 0:                       
											dialog.close();
											break;
										}
									}
								} );
					}
					else
					{
						System.out.println("The selected MibNode is" + mibName);
					}

					// The adding step runs on the SWT thread because it opens SWT dialogs and
					// reads PropertyDisplay's table.
					Display display = Display.getCurrent();
					//may be null if outside the UI thread
					final PropertyDisplay propInstance = PropertyDisplay.getDefault();
					if (display == null)
						display = Display.getDefault();

					display.syncExec(
							new Runnable()
							{
								public void run()
								{     
									JTree jtree = getMibTree();
									// prop holds the rows already in the table. Each row's name
									// property is checked against attributeVector to catch
									// attributes that are already saved.
									Properties[]  prop = propInstance.getTableContent();

									if( jtree == null )
										return;
									else
									{            
										// For each selected path whose text is not yet in the
										// list, the text is appended to attributeVector. The first
										// table row whose name is now in attributeVector is then
										// removed from it and recorded. For example, if the table
										// already has sysName and the user adds sysName, check1
										// becomes ",sysName" and flag turns true.
										TreePath[] treeArray = jtree.getSelectionPaths();
										String check = null;
										String check1 = "";
										boolean flag = false;
										boolean accessNull = false;
										for( int i = 0; i<treeArray.length; i++ )
										{
											Object selectedItem = treeArray[i].getLastPathComponent();
											if( !model.contains(selectedItem.toString()) )
											{
												attributeVector.addElement(selectedItem.toString());
												for(int j=0; j < prop.length; j++)
												{
													check = prop[j].getProperty("name")
													.toString();
													if(attributeVector.contains(check))
													{
														flag = true;
														check1 = check1 + ","+check ;
														attributeVector.removeElement(check);
														break;
													} 	
												}

												// check holds the matched name when a row matched,
												// or otherwise the name of the last table row, and
												// that value is taken out of the list after the add.
												// When a row matched, the label just added is
												// therefore removed again.
												model.addElement(selectedItem.toString());

												if( check != null )
													model.removeElement(check);

												try
												{
													// The library types are reached only through the
													// snmp loader and reflection, so this plugin has no
													// compile-time dependency on them. MibModuleClass is
													// also stored for the Unload handler.
													Class MibNodeClass = snmp.loadClass("com.adventnet.snmp.mibs.MibNode");
													MibModuleClass = snmp.loadClass("com.adventnet.snmp.mibs.MibModule");
													Class NodeDataClass = snmp.loadClass("com.adventnet.snmp.ui.NodeData");

													if( NodeDataClass.isInstance(selectedItem) )
													{
														Object selectedObject = NodeDataClass.cast(selectedItem);
														Method getUserObjectMethod    =   NodeDataClass.getMethod("getUserObject",null);
														Object obj = getUserObjectMethod.invoke(selectedObject,null);
														if(obj != null )
														{
															if(MibNodeClass.isInstance(obj))
															{
																Object objCast = MibNodeClass.cast(obj);																       
																Method getAccessMethod    =   MibNodeClass.getMethod("getAccess",null);																
																Integer access = (Integer)getAccessMethod.invoke(objCast,null);

																Method getLabelMethod    =   MibNodeClass.getMethod("getLabel",null);
																String  label1 = (String)getLabelMethod.invoke(objCast,null);

																// A node whose access code is 0 is taken back out of
																// both attributeVector and the list. accessNull
																// makes the information dialog appear once after the
																// loop, however many such nodes there were.
																if( access.intValue() == 0 )
																{
																	accessNull = true;
																	attributeVector.removeElement(label1);
																	model.removeElement(label1);
																}
															}
														}
													}
												}catch(Exception e)
												{
													e.printStackTrace();
												}
											}
										}                              
										// check1 collects each matched name with a leading comma,
										// for example ",sysName,sysDescr", and is passed as the
										// single format argument of the error text.
										String[] arguments = {check1};
										if( flag )
										{
											MessageDialog.openError( getShell(), "ERROR", MessageFormat.format(
													Messages.callxmltree1_selectedattributealreadypresent_messagedialog, arguments));
										}
										if(accessNull)
										{
											MessageDialog.openInformation( getShell(), "INFO",Messages.callxmltree1_attributeaccessnull_infodialog);
										}
									}   
								}
							} );
					// Add disables itself after each use; the next tree selection enables it again
					// when the node qualifies.
					Butt1.setEnabled(false);
				}});

			Butt1.setBounds(new Rectangle(30, 325, 85, 30));
			final JButton Butt2 =  new JButton(Messages.callxmltree1_delete_button );
			Butt2.setEnabled(false);
			Butt2.setBounds(new Rectangle(30, 370, 85, 30));

			Butt2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					PropertyDisplay.getDefault();
					JTree jtree2 = getMibTree();

					if(jtree2 != null)
						jtree2.getSelectionModel().setSelectionMode( TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
					// Each selected list value is removed from both the list model and
					// attributeVector. The label's type entry in props is kept.
					Object[] obj = jList1.getSelectedValues();

					if(obj == null)
					{
						Display display = Display.getCurrent();				
						//may be null if outside the UI thread
						if (display == null)
							display = Display.getDefault();

						display.syncExec(
								new Runnable()
								{
									public void run()
									{           
										MessageDialog dialog = new MessageDialog( getShell(), "INFO", null, 
												Messages.callxmltree1_kindlyselectaproperty_messagedialog, 
												3, new String[] { Messages.callxmltree1_ok_messagedialogbutton }, 2 ); 
										int ok = dialog.open(); 
										switch( ok )
										{      
										case 0:                       
											dialog.close();
											break;
										}
									}
								} );
					}

					for( int i = 0; i <= obj.length - 1; i++ )
					{
						model.removeElement( obj[ i ] );              
						attributeVector.removeElement(obj[i]);
					}
					Butt2.setEnabled(false);
				}
			});
			Butt2.setEnabled(false);
			// Any change of list selection, including a deselection, enables Delete.
			jList1.addListSelectionListener( new ListSelectionListener ()
			{
				public void valueChanged( ListSelectionEvent evt )
				{
					System.out.println( "Inside Value Changed :::::::::" );
					Butt2.setEnabled(true);

				}
			} );

			displayPanel.add( DescriptorPane, null );
			displayPanel.add( listPane, null );
			displayPanel.add( jLabel1, null );
			displayPanel.add( jLabel2, null );
			displayPanel.add( Butt1, null );
			displayPanel.add( Butt2, null );

			try
			{
				if ( snmp == null  )
					System.out.println("Snmp is null.....jar has not been uploaded" );

				Class MibOperationsClass = snmp.loadClass("com.adventnet.snmp.mibs.MibOperations");
				// A fresh MibOperations is told to load from compiled MIBs before any module is
				// loaded into it.
				Object MibOperations = MibOperationsClass.newInstance();
				Class[] methodParam = {boolean.class};
				Method setLoadFromCompiledMibsMethod    =   MibOperationsClass.getMethod("setLoadFromCompiledMibs",methodParam);

				Object[] setLoadFromCompiledMibsMethodVariable = new Object[1];
				setLoadFromCompiledMibsMethodVariable[0]= new Boolean(true);
				setLoadFromCompiledMibsMethod.invoke(MibOperations,setLoadFromCompiledMibsMethodVariable);

				Class[] methodParam1 = {String.class};
				// loadMibModule takes a file path string and is invoked once for each MIB that the
				// project file names.
				Method loadMibModulesMethod = MibOperationsClass.getMethod("loadMibModule",methodParam1);

				// getInstance shows an error dialog and returns null when the selection does not
				// resolve to a project.
				if(util == null)
					util = getInstance(selection);


				Document document;

				try
				{
					// Opening and closing the stream only checks that ProjectDetails.xml exists. A
					// FileNotFoundException makes this method return null before any parsing.
					IProject iproj2 = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);
					file2 = iproj2.getLocation().toString() + File.separator + "ProjectDetails.xml";	        	
					in = new FileInputStream(file2); 
					in.close();
					document = null;
				} catch(FileNotFoundException fe)
				{
					System.out.println("Error while getting PrjectDetails.xml file"+ fe.getMessage());
					return null;
				}                

				try
				{					
					// Parse errors are only logged. document then stays null and the method
					// returns null just below.
					document = XmlUtil.parseAndCreateDocument(file2);
				}catch (Exception e){                
					e.printStackTrace();
				}

				if(document == null)
					return null;

				NodeList list = document.getChildNodes();

				if(list.getLength() < 1)
					return null;

				// The document's first child node is taken as the project element. Each of its
				// children named PROJECT-RESOURCES has its MIBS name attribute read, and
				// RFC1213-MIB from the NMS home is loaded again for every other child node of any
				// node type.
				Node projectNode = list.item(0);
				NodeList nodes = projectNode.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++)
				{
					Node node = nodes.item(i);
					if (node.getNodeName().equals("PROJECT-RESOURCES")) {
						NodeList children = node.getChildNodes();		
						for(int j = 0; j < children.getLength(); j++) {
							Node mibs = children.item(j);
							if(mibs.getNodeName().equals("MIBS"))
							{
								NamedNodeMap nodemap = mibs.getAttributes();
								for(int k = 0; k < nodemap.getLength(); k++) {
									if(nodemap.item(k).getNodeName().equals("name"))
									{
										IProject iproj3 = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);										
										// StringTokenizer splits on whitespace. For example, a
										// name of "A-MIB B-MIB" loads
										// <project>/resources/mibs/A-MIB and then
										// <project>/resources/mibs/B-MIB.
										StringTokenizer st = new StringTokenizer(nodemap.item(k).getNodeValue());
										while(st.hasMoreTokens()) {
											String mibname= st.nextToken();
											Object[] loadMibModuleMethodVariable = { iproj3.getLocation().toString()+ File.separator+"resources"+
													File.separator + "mibs"+ File.separator + mibname };
											loadMibModulesMethod.invoke(MibOperations,loadMibModuleMethodVariable);
										}
									}
								}
							}   				
						}
					}
					else {
						Object[] loadMibModuleMethodVariable = { util.getNmsHome() + "/mibs/RFC1213-MIB" };
						loadMibModulesMethod.invoke(MibOperations,loadMibModuleMethodVariable);
					}
				}                	

				// The MibTree constructor is looked up by the exact runtime class of the
				// MibOperations object. The resulting panel is kept in tree, which the Load and
				// Unload handlers call through reflection.
				MibTreeClass = snmp.loadClass("com.adventnet.snmp.ui.MibTree");
				Class[] parameterTypes = new Class[1];
				parameterTypes[0] = MibOperations.getClass();
				Constructor ct= MibTreeClass.getConstructor(parameterTypes);

				Object[] argList = new Object[1];
				argList[0] = MibOperations;
				tree = (JPanel)ct.newInstance(argList);

				Method getTreeMethod    =   MibTreeClass.getMethod("getTree", null);
				// The JTree inside the panel is stored through setMibTree so that Add, Delete and
				// this listener all read the same tree.
				final JTree jtree = (JTree)getTreeMethod.invoke(tree, null);
				setMibTree(jtree);
				jtree.addTreeSelectionListener( new TreeSelectionListener()
				{
					public void valueChanged(TreeSelectionEvent e)
					{
						JTree jtree1 = getMibTree();

						TreePath[] treearr = jtree1.getSelectionPaths();
						if(treearr == null)
							return;

						for(int i = 0; i < treearr.length; i++)
						{
							Object selected = treearr[i].getLastPathComponent();
							try
							{
								// Add is disabled at the start of each path and enabled again only
								// when that path qualifies, so with several paths selected the
								// last one decides.
								Butt1.setEnabled(false);
								Class MibNodeClass = snmp.loadClass("com.adventnet.snmp.mibs.MibNode");
								MibModuleClass = snmp.loadClass("com.adventnet.snmp.mibs.MibModule");
								Class NodeDataClass = snmp.loadClass("com.adventnet.snmp.ui.NodeData");

								if( NodeDataClass.isInstance(selected) )
								{
									Object selectedObject = NodeDataClass.cast(selected);

									Method getUserObjectMethod    =   NodeDataClass.getMethod("getUserObject",null);
									Object obj = getUserObjectMethod.invoke(selectedObject,null);

									if(obj != null )
									{
										if(MibNodeClass.isInstance(obj))
										{										
											IProject iproj4 = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);											 
											// SnmpDataTypes.txt in the project root is reread on
											// every qualifying selection. Its entries are laid
											// over the built-in type table; for example, a line
											// DisplayString=text replaces "string" for that
											// syntax.
											String file4 = iproj4.getLocation().toString() + File.separator+"SnmpDataTypes.txt";
											File file = new File(file4);
											selectedAttr = getSnmpDataTypes();
											if( file.exists() )
											{
												FileInputStream propFile = new FileInputStream( file4 );
												Properties prop = new Properties();
												try
												{
													prop.load(propFile);
												}
												finally
												{
													propFile.close();
												}
												if( prop.size() > 0 )
												{
													Enumeration enm = prop.keys();
													while( enm.hasMoreElements() )
													{
														String st = enm.nextElement().toString();
														selectedAttr.put( st, prop.get(st).toString() );
													}
												}
											}
											Method toTagStringMethod    =   MibNodeClass.getMethod("toTagString",null);

											Object objCast = MibNodeClass.cast(obj);
											// The node's toTagString text is shown in the
											// description area after a leading newline.
											String str = (String)toTagStringMethod.invoke(objCast,null);

											jTextArea1.setText("\n"+str);

											Method getLabelMethod    =   MibNodeClass.getMethod("getLabel",null);

											String  label = (String)getLabelMethod.invoke(objCast,null);
											// The label becomes mibNodeName, which Add checks to
											// decide whether to show its "select a property"
											// dialog.
											setMibNodeName(label);

											Method getTypeMethod    =   MibNodeClass.getMethod("getSyntax",null);
											Object objType = getTypeMethod.invoke(objCast,null);

											// props maps the node label to a type keyed by the
											// exact syntax string. For example, Counter32 gives
											// "long" and an unknown syntax gives "string". A null
											// syntax adds no entry.
											if (objType != null)
											{       
                                                if( selectedAttr.containsKey( objType.toString() ) )
												{
													String str1 = selectedAttr.get( objType.toString()).toString();
													props.put( label, str1 );
												}
                                                else
                                                    props.put( label, "string" );

											}

											Method getAccessMethod    =   MibNodeClass.getMethod("getAccess",null);		

											Integer accessValue = (Integer)getAccessMethod.invoke(objCast,null);

											int accessInt = accessValue.intValue();							
		      
											// Only these three access codes enable Add; any other
											// code, including 0, leaves it disabled.
											if( accessInt == 43690 || accessInt == 43706 || accessInt == 43691 )
												Butt1.setEnabled(true);

										}
									}  							
								}   				           				

							}catch(NoSuchMethodException nsme)
							{
								nsme.printStackTrace();
								System.out.println("Exception while retreiving the method" + nsme.getMessage());
							}
							catch(IllegalAccessException iae)
							{
								iae.printStackTrace();
								System.out.println("Exception while accessing the method" + iae.getMessage());
							}
							catch(InvocationTargetException ite)
							{
								ite.printStackTrace();
								System.out.println("Exception while invoking a method" + ite.getMessage());
							}catch(ClassNotFoundException cnfe)
							{
								cnfe.printStackTrace();
								System.out.println("Following class not found" + cnfe.getMessage());
							}
							catch(Exception exc)
							{
								exc.printStackTrace();
								System.out.println("Exception " + exc.getMessage());
							}
						}   				
					}
				}
				); 

				// Expanding row 0 opens the root so that the loaded modules are visible at once.
				jtree.expandRow( 0 );
			}
			catch( InvocationTargetException targetException )
			{
				System.out.println("Problem while invoking a method" + targetException.getMessage());
				targetException.printStackTrace();
			}
			catch( Exception me )
			{   
				System.out.println( "Exception while performing MibException" + me.getMessage());
				me.printStackTrace();
			}
			// The tree panel goes on the west side with the Load and Unload buttons below it, and
			// the fixed-layout display panel fills the center.
			scrollPane = new JScrollPane();
			scrollPane.getViewport().add(tree);		
			treePanel.setLayout(new BorderLayout());
			treePanel.add(scrollPane, BorderLayout.WEST);
			treePanel.add(ButtonPanel, BorderLayout.SOUTH);
			xmlTreePane.add(treePanel, BorderLayout.WEST);
			xmlTreePane.add(displayPanel, BorderLayout.CENTER);
			jpane.add(xmlTreePane, BorderLayout.CENTER);
			return jpane;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			System.out.println( e.getMessage() );
			return null;
		}finally
		{
			// Restoring the loader here does not affect classes already obtained from snmp; the
			// listeners keep using that loader directly.
			Thread.currentThread().setContextClassLoader(eclipse);
		}
	}

	/** Loading Snmp ClassLoader */
	private URLClassLoader setSnmpJars(ClassLoader eclipse)
	{
		URLClassLoader urlClassLaoder = null;
		try
		{
			URL[] urls;

			if (util == null)
				util = getInstance(selection);

			// Builds file URLs for three jars in the NMS home's classes folder. The Eclipse loader
			// is the parent, so classes it already provides are resolved there first under normal
			// parent delegation.
			urls = new URL[]{new URL("file:///" + util.getNmsHome()
					+ "/classes" + "/AdventNetSnmp.jar"), new URL("file:///"+ util.getNmsHome() + "/classes/SNMPDebugger.jar"), 
					new URL("file:///" + util.getNmsHome() + "/classes/JimiProClasses.jar")};

			urlClassLaoder = new URLClassLoader(urls, eclipse);
			// The thread's context loader is switched to the new loader; formXmlTree restores the
			// original one in its finally block.
			Thread.currentThread().setContextClassLoader(urlClassLaoder);
		}catch(MalformedURLException murle)
		{
			System.out.println("Error while Loading Snmp jars");
			murle.printStackTrace();
		}
		catch(Exception e)
		{
			System.out.println("Exception while forming class Loader");
			e.printStackTrace();
		}

		// Returns null when building the URLs or the loader throws.
		return urlClassLaoder;
	}

	/** Creating the Title of the Page  */
	private JPanel getTitle() 
	{
		JPanel jpanel = new JPanel();

		JLabel jlabel = new JLabel(Messages.callxmltree1_attributeselection_label);
		JSeparator jseparate = new JSeparator();

		jpanel.setLayout( new GridBagLayout() );

		Insets inset = new Insets(0, 0, 0, 5);

		// The label sits in column 0 with no weight. The separator in column 1 gets weightx 0.1
		// and horizontal fill, so it stretches across the rest of the row.
		setConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, inset, 0, 0);

		jpanel.add(jlabel, cons);

		inset = new Insets(0, 0, 0, 0);
		setConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, inset, 0, 0);

		jpanel.add( jseparate, cons );

		return jpanel;

	}

	/** Setting Constraints of the Gridbag layout */
	public void setConstraints( int x, int y, int width, int height, 
			double wtX, double wtY, int anchor, int fill, Insets inset, 
			int padX, int padY )
	{
		// Every call overwrites the one shared cons. Reuse is fine because GridBagLayout copies
		// the constraints when a component is added.
		cons.gridx = x;
		cons.gridy = y;
		cons.gridwidth = width;
		cons.gridheight = height;
		cons.weightx = wtX;
		cons.weighty = wtY;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = inset;
		cons.ipadx = padX;
		cons.ipady = padY;
	}

	/** Creating the Mibs element to be included in the project resources */
	private void getMibentry( String loadedmib, Document doc )
	{
		// Rebuilds the space-separated mib string from mibname. It combines the names in the first
		// PROJECT-RESOURCES/MIBS element, RFC1213-MIB and loadedmib, without duplicates. mibname
		// is kept between calls, so names build up across loads in one instance.
		Element mibs = (Element) doc.getElementsByTagName("PROJECT-RESOURCES").item(0);
		if(mibs != null)
		{
			NodeList  childmib = mibs.getElementsByTagName("MIBS");
			String name= "";

			for( int i=0; i <= childmib.getLength(); i++ )
			{
				Element element = (Element) childmib.item(i);
				if( element == null )
					break;
				name = element.getAttribute("name");
				// RFC1213-MIB is added once when a MIBS name list lacks it. Only the last MIBS
				// element's names are then tokenized.
				if( !name.contains("RFC1213-MIB") && !mibname.contains("RFC1213-MIB") )
					mibname.addElement("RFC1213-MIB");
			}
			StringTokenizer str = new StringTokenizer(name, " ");
			while(str.hasMoreTokens() )
			{
				String val = str.nextToken();
				if( !mibname.contains(val) )
					mibname.addElement(val);
			}               
		}

		// For example, with mibname empty, an existing name attribute "A B" and loadedmib "C",
		// mibname becomes RFC1213-MIB, A, B, C.
		if( !mibname.contains(loadedmib) )
			mibname.addElement(loadedmib);

		// mib is reset and rebuilt with a space before each name, so the example gives "
		// RFC1213-MIB A B C" with a leading space.
		mib = ""; 

		for( int index = 0; index < mibname.size(); index ++ )
		{
			String val = (String)mibname.get(index);
			mib = mib + " " + val ;
		}
	}

    
    /**
     * Both commands run their work through syncExec because they open SWT dialogs and use the
     * static shell.
     */
    public void actionPerformed(ActionEvent e){
    	System.out.println("Inside Action Performed"+e.getActionCommand());
    	if(e.getActionCommand().equals("Load MIB")) {
    		int k = 0;
    		Display display = Display.getCurrent();

    		//may be null if outside the UI thread
    		if (display == null)
    			display = Display.getDefault();

    		display.syncExec(
    				new Runnable() {
    					public void run(){
    						// The file dialog opens in the NMS home's mibs folder.
    						FileDialog dialog = new FileDialog(getShell(), SWT.NONE );
    						if(util == null)
    							util = getInstance(selection);
    						String path = util.getNmsHome() + "/mibs";
    						dialog.setFilterPath( path );					
    						String fileName = dialog.open();
    						// the dialog returns null when cancelled
    						if( fileName == null )
    							return;
    						// Files ending in .cmi, .cds or .xml are refused with an error dialog;
    						// any other file is added to the tree.
    						if( !fileName.endsWith(".cmi") && !fileName.endsWith(".cds") && !fileName.endsWith(".xml") ) 
    						{	
    							mibVector.add( fileName );
    							try{
    								Class[] params = {String.class};
    								Method addMibMethod = MibTreeClass.getMethod("addMib",params);

    								Object[] arg = new Object[1];
    								arg[0]= fileName;

    								// After addMib, getMibModules returns the loaded module names,
    								// which are split on single spaces below.
    								addMibMethod.invoke(tree,arg);
    								Method getMibModulesMethod    =   MibTreeClass.getMethod("getMibModules", null);
    								final String loadedMib = (String)getMibModulesMethod.invoke(tree, null);

    								String mibfilename = "";
    								Document doc = null;
    								try
    								{
    									IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);	        	
    									// The path is kept in the file field because the final
    									// write must use it after a local variable named file
    									// hides the field.
    									file = iproj.getLocation().toString() + File.separator + "ProjectDetails.xml";
    									doc = XmlUtil.parseAndCreateDocument(file);

    									// The resources and resources/mibs folders are created
    									// when missing, so the copies below have a target.
    									resFolder = iproj.getFolder(new Path("resources"));
    									if(!resFolder.exists())
    										resFolder.create(true, true, null);

    									mibFolder = resFolder.getFolder("mibs");
    									if(!mibFolder.exists())
    										mibFolder.create(true, true, null);
    									in = new FileInputStream(file); 
    									in.close();
    									if(fileName != null)
    									{
    										// The last token of the path is the chosen file's
    										// name; for example, /x/mibs/MY-MIB.txt gives
    										// MY-MIB.txt.
    										StringTokenizer str = new StringTokenizer(fileName, File.separator);
    										while(str.hasMoreTokens())
    										{
    											mibfilename = str.nextToken();
    										}
    										StringTokenizer strtoken = new StringTokenizer(loadedMib, " ");                                                
    										while( strtoken.hasMoreElements() )
    										{
    											String loadedmibname = strtoken.nextToken();
    											// Each module name replaces the file name to find a
    											// sibling file; for example, module MY-MIB gives
    											// /x/mibs/MY-MIB. If that file exists it is recorded
    											// and copied into the project's mibs folder.
    											String newstr = fileName.replace(mibfilename, loadedmibname ); 
    											File f1 = new File(newstr);
    											if (f1.exists())
    											{
    												getMibentry(loadedmibname, doc);
    												DetailsUpdater.copyFile(newstr, mibFolder.getLocation().toString() + File.separator + loadedmibname);
    											}
    											else
    											{
    												// Otherwise the folder is scanned for files that
    												// start with the module name and are not .cds, .cmi
    												// or .xml. For example, MY-MIB.txt is copied and
    												// recorded, while MY-MIB.cds is skipped.
    												String filename = f1.getName();	                                                     
    												int index = newstr.indexOf(filename);
    												newstr = newstr.substring(0, index);
    												File f2 = new File(newstr);
    												String[] list = f2.list();
    												for(int i=0; i < list.length; i++)
    												{
    													String mibtxt = list[i];
    													if(mibtxt.startsWith(loadedmibname) && !mibtxt.endsWith(".cds") && !mibtxt.endsWith(".cmi") && !mibtxt.endsWith(".xml"))
    													{
    														getMibentry(mibtxt, doc);
    														DetailsUpdater.copyFile(f2.getPath() + File.separator + mibtxt, mibFolder.getLocation().toString()+ File.separator + mibtxt);	                                                            	
    													}
    												}
    											}
    										}
    									}
    								}catch(FileNotFoundException fe){
    									fe.printStackTrace();
    								}

    								// When exactly one PROJECT-RESOURCES exists, it is removed
    								// from the root. Then a new one holding a single MIBS element
    								// is appended. With any other count, the existing elements
    								// stay and another one is appended.
    								Element rootNode = doc.getDocumentElement();
    								int p = doc.getElementsByTagName("PROJECT-RESOURCES").getLength();
    								if(p == 1 )
    								{ 	
    									NodeList nodelist = doc.getElementsByTagName("PROJECT-RESOURCES");   				

    									for( int m=0 ; m<nodelist.getLength(); m++ )
    									{
    										Node node = nodelist.item(m);
    										rootNode.removeChild(node);
    									}
    								}
    								Element resource =  doc.createElement("PROJECT-RESOURCES");
    								rootNode.appendChild(resource);

    								doc.createElement("MIBS");
    								Element newmibNode = doc.createElement("MIBS");                                        
    								// After setting, removing and setting again, the net result is
    								// a name attribute equal to mib.
    								XmlUtil.setAttribute("name", "", newmibNode);
    								newmibNode.removeAttribute("name");
    								XmlUtil.setAttribute("name", mib, newmibNode);
    								resource.appendChild(newmibNode);                   

    								// RFC1213-MIB is copied from the NMS home into the project
    								// when present, because getMibentry puts it into the name
    								// list.
    								String mibfilepath = util.getNmsHome() + File.separator + "mibs" + File.separator + new String("RFC1213-MIB");
    								File file = new File( mibfilepath );
    								if( file.exists() )
    									DetailsUpdater.copyFile(mibfilepath, mibFolder.getLocation().toString() + File.separator + new String("RFC1213-MIB"));	                                
    								// The explicit CallXmlTree1.this.file refers to the
    								// ProjectDetails.xml path field, since the local File named
    								// file hides it here.
    								XmlUtil.writeToXML(doc, CallXmlTree1.this.file);
    							}
    							catch(Exception exc){
    								System.out.println("There was exception while adding tree");
    								exc.printStackTrace();
    							}
    							return;
    						}
    						else
    						{
    							MessageDialog.openError(getShell(), "ERROR loading mib",Messages.callxmltree1_cmimibcannotbeloaded_messagedialog);

    						}
    					}
    				}
    				);
    	} else if( e.getActionCommand().equals("unLoad MIB") )
    	{ 
    		System.out.println("Inside UnLoad MIB");
    		Display display = Display.getCurrent();
    		//may be null if outside the UI thread
    		if (display == null)
    			display = Display.getDefault();
    		display.syncExec(
    				new Runnable()
    				{
    					public void run()
    					{	
    						try
    						{ 

    							Method getSelectedMibModuleMethod    =   MibTreeClass.getMethod("getSelectedMibModule",null);
    							// MibModuleClass is set only after a tree selection or an Add has
    							// run. Until then, unloading shows the "cannot be unloaded"
    							// dialog.
    							if(MibModuleClass == null)
    							{
    								MessageDialog.openInformation( getShell(),Messages.callxmltree1_cmimibcannotbeunloaded_title_messagedialog,
    										Messages.callxmltree1_cmimibcannotbeunloaded_messagedialog );
    								return;
    							}
  							
    							// A null selected module shows the same dialog and leaves the tree
    							// and the XML unchanged.
    							Object obj = MibModuleClass.cast(getSelectedMibModuleMethod.invoke(tree,null));
    							if(obj ==null)
    							{
    								MessageDialog.openInformation( getShell(),
    										Messages.callxmltree1_cmimibcannotbeunloaded_title_messagedialog,Messages.callxmltree1_cmimibcannotbeunloaded_messagedialog );
    								return;
    							}
    							Method getNameMethod    =   MibModuleClass.getMethod("getName",null); 

    							String name = (String)getNameMethod.invoke(obj,null);
    							Class[] param    = {String.class};
    							Method deleteMibMethod = MibTreeClass.getMethod("deleteMib",param);

    							Object[] arg = new Object[1];
    							arg[0] = name;    				           			
    							deleteMibMethod.invoke(tree,arg);
    							Method getMibModulesMethod1 = MibTreeClass.getMethod("getMibModules", null);
    							// The remaining module names after deleteMib become the new MIBS
    							// name attribute.
    							String remainMibs = (String)getMibModulesMethod1.invoke(tree, null);

    							IProject iproj2 = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);
    							file2 = iproj2.getLocation().toString() + File.separator + "ProjectDetails.xml";
    							in = new FileInputStream(file2); 
    							in.close();
    							Document doc2 = XmlUtil.parseAndCreateDocument(file2);

    							Element rootNode2 = doc2.getDocumentElement();
    							int p = doc2.getElementsByTagName("PROJECT-RESOURCES").getLength();
    							// The PROJECT-RESOURCES element is replaced under the same rule as
    							// in Load. If remainMibs is null, only the removal happens and no
    							// new element is added.
    							if(p == 1 )               
    							{ 	
    								NodeList nodelist2 = doc2.getElementsByTagName("PROJECT-RESOURCES");   				

    								for( int m=0 ; m<nodelist2.getLength(); m++ )
    								{
    									Node node = nodelist2.item(m);
    									rootNode2.removeChild(node);
    								}
    							}

    							if( remainMibs != null )
    							{         
    								Element resource2 =  doc2.createElement("PROJECT-RESOURCES");
    								rootNode2.appendChild(resource2);
    								doc2.createElement("MIBS");
    								Element newmibNode2 = doc2.createElement("MIBS");                                    
    								XmlUtil.setAttribute("name", "", newmibNode2);
    								newmibNode2.removeAttribute("name");
    								XmlUtil.setAttribute("name", remainMibs, newmibNode2);
    								resource2.appendChild(newmibNode2);
    							}

    							// Only a confirmed answer deletes <project>/resources/mibs/<module
    							// name>. The updated XML is written in both cases.
    							boolean flag = MessageDialog.openConfirm( getShell(),Messages.callxmltree1_deletemib_title,Messages.callxmltree1_deletemib_message );

    							if(flag == true)
    							{
    								String deletedMibPath = iproj2.getLocation().toString() + "/resources/mibs/" + name ;
    								File deleteFile  = new File( deletedMibPath );
    								deleteFile.delete();
    							}
    							else
    								System.out.println("mib file is not removed from mibs directory"+name); 

    							XmlUtil.writeToXML(doc2, file2);

    						}catch(Exception exc)
    						{
    							System.out.println("Exception while deleting Mib from tree");
    							exc.printStackTrace();
    						}
    					}
    				});
    	}
    }

	/** Setting the shell variable */
	private void setShell(Shell shell)
	{
		// Static, so it is shared by every instance and read by the static getShell.
		CallXmlTree1.shell = shell;
	}
	/** Getting the shell variable */
	private static Shell getShell() {
		return shell;
	}
	/** Modifying the tree according to the custom Mibs */
	public void modifyTree( Vector v )
	{
		// Builds a replacement MibTree from the given MIB paths and stores it in tree and
		// scrollPane.
		System.out.println( "Inside Modify Tree" );

		try
		{
			// Class.forName resolves through this class's own loader, not through the snmp loader
			// built in setSnmpJars.
			Class MibOperationsClass = Class.forName("com.adventnet.snmp.mibs.MibOperations");
			Object MibOperations = MibOperationsClass.newInstance();
			Class[] methodParam = {boolean.class};
			Method setLoadFromCompiledMibsMethod    =   MibOperationsClass.getMethod("setLoadFromCompiledMibs",methodParam);
			Object[] setLoadFromCompiledMibsMethodVariable = new Object[1];
			setLoadFromCompiledMibsMethodVariable[0]= new Boolean(true);

			setLoadFromCompiledMibsMethod.invoke(MibOperations,setLoadFromCompiledMibsMethodVariable);

			// An empty vector loads RFC1315-MIB from the NMS home; otherwise each element is
			// passed to loadMibModule as a path.
			if( v.size() == 0 )
			{
				Class[] methodParam1 = {String.class};
				Method loadMibModulesMethod = MibOperationsClass.getMethod("loadMibModule",methodParam1);
				if(util == null)
					util = getInstance(selection);
				Object[] loadMibModuleMethodVariable = { util.getNmsHome() + "/mibs/RFC1315-MIB" };
				loadMibModulesMethod.invoke(MibOperations,loadMibModuleMethodVariable);
			}
			else
			{
				for( int i = 0; i< v.size(); i++ )
				{
					Class[] methodParam1 = {String.class};
					Method loadMibModulesMethod = MibOperationsClass.getMethod("loadMibModule",methodParam1);
					Object[] loadMibModuleMethodVariable = { (String)v.elementAt(i) };
					loadMibModulesMethod.invoke(MibOperations,loadMibModuleMethodVariable);

				}

			}

			// This local MibTreeClass hides the field, so the field keeps the class loaded in
			// formXmlTree.
			Class MibTreeClass = Class.forName("com.adventnet.snmp.ui.MibTree");
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = MibOperations.getClass();
			Constructor ct= MibTreeClass.getConstructor(parameterTypes);

			Object[] argList = new Object[1];
			argList[0] = MibOperations;
			// The Load and Unload handlers call methods on whatever panel tree refers to, so after
			// this call they act on the new tree.
			tree = (JPanel)ct.newInstance(argList);
			scrollPane = new JScrollPane(tree);
			scrollPane.updateUI();
		}	
		catch(NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
			System.out.println("Exception while retreiving the method" + nsme.getMessage());
		}
		catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
			System.out.println("Exception while accessing the method" + iae.getMessage());
		}
		catch(InvocationTargetException ite)
		{
			ite.printStackTrace();
			System.out.println("Exception while invoking a method" + ite.getMessage());
		}catch(ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
			System.out.println("Following class not found" + cnfe.getMessage());
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			System.out.println("Exception " + exc.getMessage());
		}		
	}

	/** setting the Mib Node name for getting the default values  */
	private void setMibNodeName( String mibNodeName )
	{
		this.mibNodeName = mibNodeName;
	}

	/** getting the Selected Node name */
	private String getMibNodeName()
	{
		return mibNodeName;
	}

	/** Setting the Node Data Obejct */
	private void setNodeDataObject(Object NodeDataObject)
	{
		this.NodeDataObject = NodeDataObject;
	}

	/** Getting the NodeDataObject */
	public Object getNodeDataObject()
	{
		return NodeDataObject;
	}

	/** Setting the JTree variable */
	private void setMibTree( JTree jtree )
	{
		// jtree1 is the single tree reference read by the Add, Delete and selection listeners
		// through getMibTree.
		jtree1 = jtree;     
	}

	/** Getting the JTree variable */
	private JTree getMibTree()
	{
		return jtree1;
	}

	/** getting the NmsProjectUtil Instance */
	private NmsProjectUtil getInstance(IStructuredSelection selection)
	{
		// The result is cached in util. If the lookup throws FileNotFoundException, an error
		// dialog is shown, null is returned and util stays null, so the next call tries again.
		if (util == null) {
			try {
				util = NmsProjectUtil.getInstance(selection);
			} catch (FileNotFoundException fe) {
				MessageDialog.openError(getShell(),"Error opening Wizard",Messages.callxmltree1_selectappropriateemsproject_messagedialog);
				return null;
			}
		}
		return util;
	}

	/** creating a hashtable with different SNMP data types */
	private Hashtable getSnmpDataTypes()
	{
		// A new table is built on each call so that entries from SnmpDataTypes.txt never change
		// the defaults. Keys must match the syntax text exactly; for example, Unsigned32 maps to
		// "long" and IpAddress maps to "string".
		Hashtable ht = new Hashtable();
		ht.put("INTEGER", "integer");            
		ht.put("Integer32","integer");           
		ht.put("Unsigned32","long");            
		ht.put("Gauge","long");                
		ht.put("Gauge32","long");                   
		ht.put("Counter","long");                   
		ht.put("Counter32","long");                  
		ht.put("Counter64","long");
		ht.put("TimeTicks","long");
		ht.put("OCTET STRING","string");           
		ht.put("BITS","string");
		ht.put("OBJECT IDENTIFIER","string");
		ht.put("IpAddress","string"); 
		ht.put("Opaque","string");         
		ht.put("DisplayString","string");
		ht.put("UINTEGER32", "string");
		return ht;
	}
}
