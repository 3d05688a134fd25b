/*
 * Builds and drives a modal Swing dialog for editing a theme's colors, name and description. A
 * tree on the left groups color entries under "Basic" and "Overridden" header nodes. Selecting an
 * entry copies its color into a swatch label and the color chooser and shows its description;
 * chooser changes recolor only the swatch, and Apply writes the swatch color back into the
 * selected TreeNodeObject. OK validates the name, checks it against the names given to
 * checkForDuplication, and hands the node vectors to the ThemeManager's writeFile, while Cancel
 * clears the manager's color cache and closes. Components exist only after init(), so
 * constructTheTree and setThemeInfo must run after it, and setImages before it.
 */
package com.adventnet.alf.themes;

import com.adventnet.apiutils.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ThemeConfigDialog extends JDialog implements ChangeListener,TreeSelectionListener
{
	/**
	 * Guards init so the components are built and wired only once, however often the dialog is
	 * shown.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private boolean running = false;
	JPanel Top = null;
	JPanel JPanel2 = null;
	JSplitPane JSplitPane1 = null;
	JScrollPane JScrollPane1 = null;
	JTree tree = null;
	JPanel JPanel1 = null;
	JPanel JPanel4 = null;
	JLabel JLabel1 = null;
	/**
	 * A JLabel used as the color swatch: its background holds the color being edited, which
	 * stateChanged and valueChanged set and Apply reads.
	 */
	JLabel JButton4 = null;
	JButton applyButton = null;
	JPanel JPanel5 = null;
	JScrollPane JScrollPane2 = null;
	JTextArea JTextArea1 = null;
	JPanel JPanel3 = null;
	JButton okButton = null;
	JButton cancelButton = null;
	JButton helpButton = null;
	JPanel JPanel6 = null;
	JLabel JLabel2 = null;
	JPanel JPanel7 = null;
	JLabel JLabel3 = null;
	JTextField JTextField1 = null;
	JLabel JLabel4 = null;
	JScrollPane JScrollPane3 = null;
	JTextArea JTextArea2 = null;
	/**
	 * One GridBagConstraints is shared by every GridBagLayout add in setUpGUI. setConstraints
	 * overwrites all its fields before each add, and GridBagLayout keeps its own copy at add time,
	 * so reusing it does not disturb components already added.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	JColorChooser chooser = new JColorChooser();
	ThemeManager manager = null;
	/**
	 * True when the dialog creates a new theme: it turns on the name-character filter, the
	 * duplicate-name check and the writeFile call with both flags true.
	 */
	boolean addButtonPressed = false;
	/**
	 * Names of the six base color entries; Apply updates these in place and marks any other entry
	 * as overridden.
	 */
	Vector basicReference = null;
	/**
	 * Default resource paths for the button images, handed to Utility.findImage with the applet;
	 * setImages can replace them.
	 */
	String okNormal = "com/adventnet/alf/themes/Resources/images/ok_normal.png";
	String okOver = "com/adventnet/alf/themes/Resources/images/ok_over.png";
	String okPressed = "com/adventnet/alf/themes/Resources/images/ok_pressed.png";
	
	String cancelNormal = "com/adventnet/alf/themes/Resources/images/cancel_normal.png";
	String cancelOver = "com/adventnet/alf/themes/Resources/images/cancel_over.png";
	String cancelPressed = "com/adventnet/alf/themes/Resources/images/cancel_pressed.png";
	
	String applyNormal = "com/adventnet/alf/themes/Resources/images/apply_normal.png";
	String applyOver = "com/adventnet/alf/themes/Resources/images/apply_over.png";
	String applyPressed = "com/adventnet/alf/themes/Resources/images/apply_pressed.png";
	
	String helpNormal = "com/adventnet/alf/themes/Resources/images/help_normal.png";
	String helpOver = "com/adventnet/alf/themes/Resources/images/help_over.png";
	String helpPressed = "com/adventnet/alf/themes/Resources/images/help_pressed.png";
	String headerImage = "com/adventnet/alf/themes/Resources/images/theme_editor.png";

	/**
	 * Filled in init from the manager; the Help button asks the manager again instead of reading
	 * this field.
	 */
	URL helpLink = null;
	/**
	 * Stored spelling of the existing theme name that matched in checkForDuplication, so an
	 * overwrite reuses that spelling.
	 */
	private String duplicateName = null;

	/**
	 * Reads optional image overrides by key: each button key maps to a Vector whose elements 0, 1
	 * and 2 are the normal, hover and pressed paths, and HEADER-IMAGE maps to a single path
	 * String; other keys are ignored. A button Vector with fewer than three elements throws
	 * ArrayIndexOutOfBoundsException, and a value of the wrong type throws ClassCastException.
	 * Normal and header images are applied once in init, so call this before init for them to
	 * show; hover and pressed paths are looked up on every mouse event.
	 */
	public void setImages(Hashtable hash)
	{
		Enumeration enumerate = hash.keys();
		while(enumerate.hasMoreElements())
		{
			String str = (String) enumerate.nextElement();
			if(str.equals("OK-BUTTON-IMAGE"))
			{
				Vector v = (Vector) hash.get(str);
				okNormal = (String) v.elementAt(0);
				okOver = (String) v.elementAt(1);
				okPressed = (String) v.elementAt(2);
			}
			else if(str.equals("CANCEL-BUTTON-IMAGE"))
			{
				Vector v = (Vector) hash.get(str);
				cancelNormal = (String) v.elementAt(0);
				cancelOver = (String) v.elementAt(1);
				cancelPressed = (String) v.elementAt(2);
			}
			else if(str.equals("APPLY-BUTTON-IMAGE"))
			{
				Vector v = (Vector) hash.get(str);
				applyNormal = (String) v.elementAt(0);
				applyOver = (String) v.elementAt(1);
				applyPressed = (String) v.elementAt(2);
			}
			else if(str.equals("HELP-BUTTON-IMAGE"))
			{
				Vector v = (Vector) hash.get(str);
				helpNormal = (String) v.elementAt(0);
				helpOver = (String) v.elementAt(1);
				helpPressed = (String) v.elementAt(2);
			}
			else if(str.equals("HEADER-IMAGE"))
				headerImage = (String) hash.get(str);
		}
	}

	/**
	 * The dialog is built before super.setVisible(true), because with the modal owner constructor
	 * that call blocks until the dialog closes.
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			init();
			start();
		}
		else
		{
			stop();
		}
		super.setVisible(visible);
	}

	public void stop()
	{
		if(running == false)
			return;
		running = false;		
	}

	public void start()
	{
		if(running)
			return;
		running = true;
	}

	public void init()
	{
		if(initialized)
			return;
		// The size is the preferred size of the still-empty dialog plus fixed margins: a preferred
		// size of 10 by 30 gives 723 by 654.
		setSize( (getPreferredSize().width + 700) + 13 ,  (getPreferredSize().height + 600) + 24 );
		setTitle( "ThemeConfigDialog" );
		Container container = getContentPane();
		container.setLayout( new BorderLayout() );

		try
		{
			// initVariables must come first, since the three later steps dereference every
			// component it creates; any exception they throw is only printed by showStatus, and
			// initialization still counts as done.
			initVariables();
			setUpGUI( container );
			setUpProperties();
			setUpConnections();
		}
		catch(Exception ex)
		{
			showStatus("Error in init method",ex);
		}

		initialized = true;

		// Only the normal images are loaded here; ImageChangeListener swaps in the hover and
		// pressed ones.
		okButton.setIcon(Utility.findImage(okNormal,applet,true));
		cancelButton.setIcon(Utility.findImage(cancelNormal,applet,true));
		helpButton.setIcon(Utility.findImage(helpNormal,applet,true));
		applyButton.setIcon(Utility.findImage(applyNormal,applet,true));
		JLabel2.setIcon(Utility.findImage(headerImage,applet,true));

		// Needs a non-null manager, so the dialog must have been built with the ThemeManager
		// constructor before init runs.
		helpLink = manager.getConfiguratorHelpLink();
		LaunchThemeManager.centerWindow(this);
		// The resource title replaces the placeholder set before the build.
		setTitle(ResourceFileParser.getThemeConfiguratorTitle());
		basicReference = new Vector();
		basicReference.add("primary1");
		basicReference.add("primary2");
		basicReference.add("primary3");
		basicReference.add("secondary1");
		basicReference.add("secondary2");
		basicReference.add("secondary3");

		// Moves the chooser's own panels into a tabbed pane titled by index: index 0 is
		// "Swatches", 1 is "HSB" and every later index "RGB". The panels stay installed on the
		// chooser and keep updating its selection model, so the listener registered below still
		// hears every pick.
		AbstractColorChooserPanel panel[] = chooser.getChooserPanels();
		JTabbedPane pane = new JTabbedPane(SwingConstants.TOP);
		for(int i=0;i<panel.length;i++)
		{
			String str = "";
			if(i==0)
				str = "Swatches";
			else if(i==1)
				str = "HSB";
			else
				str = "RGB";
			pane.add(str,panel[i]);	
		}
		// JPanel5 has a FlowLayout, which ignores the BorderLayout.CENTER constraint, so the
		// tabbed pane sits centered at its preferred size.
		JPanel5.add(pane,BorderLayout.CENTER);

		// Each color picked in the chooser fires stateChanged, which recolors only the swatch.
		chooser.getSelectionModel().addChangeListener( this);
		tree.setCellRenderer(new MyTreeRenderer());
		tree.setRowHeight(22);
		tree.getSelectionModel().addTreeSelectionListener(this);
		// Single selection keeps exactly one target for valueChanged and Apply.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A JLabel paints its background only when opaque, so without this the swatch would show
		// no color.
		JButton4.setOpaque(true);	
		ImageChangeListener listener = new ImageChangeListener();
		okButton.addMouseListener(listener);
		cancelButton.addMouseListener(listener);
		helpButton.addMouseListener(listener);
		applyButton.addMouseListener(listener);

		// ImageChangeListener tells the four buttons apart by these action commands, so they must
		// match the strings it compares.
		okButton.setActionCommand("ok");
		cancelButton.setActionCommand("cancel");
		helpButton.setActionCommand("help");
		applyButton.setActionCommand("apply");
	}


	/**
	 * The chosen color reaches the selected tree entry only when Apply copies it from the swatch.
	 */
	public void stateChanged(ChangeEvent ce)
	{
		JButton4.setBackground( chooser.getSelectionModel().getSelectedColor() );
	}

	/**
	 * Reads a parameter from the applet when one was given to the constructor, otherwise from
	 * Utility.getParameter.
	 */
	public String getParameter(String input)
	{
		String value = null;
		if(applet != null)
			value = applet.getParameter(input);
		else
			value = (String)Utility.getParameter(input);
		return value;
	}

	/**
	 * Each component is styled in its own try block, so one failure is logged and the rest are
	 * still styled. new Color(int) reads the low 24 bits as RGB, so -1 gives opaque white.
	 */
	public void setUpProperties()
	{
		try
		{
			Top.setBackground( new Color( -3355444 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + Top, err);}

		try
		{
			JPanel2.setBackground( new Color( -3355444 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel2, err);}

		try
		{
			JSplitPane1.setBackground( new Color( -13434625 ) );
			JSplitPane1.setForeground( new Color( -13421569 ) );
			JSplitPane1.setDividerLocation( 205 );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JSplitPane1, err);}

		try
		{
			JScrollPane1.setBorder( new BevelBorder(BevelBorder.LOWERED) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JScrollPane1, err);}

		try
		{
			tree.setBackground( new Color( -1 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + tree, err);}

		try
		{
			JPanel1.setBackground( new Color( -1 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel1, err);}

		try
		{
			JPanel4.setBackground( new Color( -1 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel4, err);}

		try
		{
			JLabel1.setForeground( new Color( -16764109) );
			JLabel1.setFont( new Font( "Dialog", Font.PLAIN, 14 ) );
			JLabel1.setText(ResourceFileParser.selectedColor);
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JLabel1, err);}

		try
		{
			JButton4.setText( " " );
			JButton4.setBorder( new EtchedBorder(EtchedBorder.LOWERED ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JButton4, err);}

		try
		{
			// With the border and content area unpainted and the text empty, only the icon set in
			// init shows, so the button's look comes entirely from the image files; OK, Cancel and
			// Help follow the same pattern below.
			applyButton.setBorderPainted(false) ;
			applyButton.setContentAreaFilled(false) ;
			applyButton.setFocusPainted(false) ;
			applyButton.setText("");
			applyButton.setPreferredSize(new Dimension(70,50));
			applyButton.setMinimumSize(new Dimension(70,50));
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + applyButton, err);}

		try
		{
			JPanel5.setBorder( new BevelBorder(BevelBorder.LOWERED) );
			JPanel5.setOpaque(true);
			JPanel5.setBackground(new Color( -10066177 ));
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel5, err);}

		try
		{
			JScrollPane2.setPreferredSize(new Dimension(466,60)) ;
			JScrollPane2.setMinimumSize(new Dimension(22,60));
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JScrollPane2, err);}

		try
		{
			JTextArea1.setWrapStyleWord( true );
			JTextArea1.setLineWrap( true );
			JTextArea1.setPreferredSize(new Dimension(440,17));
			JTextArea1.setMinimumSize(new Dimension(440,17));
			JTextArea1.setForeground( new Color( -16764109) );
			JTextArea1.setText(" ");
			JTextArea1.setBackground( new Color( -1 ) );
			// Display-only; valueChanged and Apply set its text.
			JTextArea1.setEditable( false );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JTextArea1, err);}

		try
		{
			JPanel3.setBorder( new EtchedBorder(EtchedBorder.LOWERED) );
			JPanel3.setBackground( new Color( -3355444 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel3, err);}

		try
		{
			okButton.setBackground( new Color( -13421569 ) );
			okButton.setForeground( new Color( -1 ) );
			okButton.setText("") ;
			okButton.setFocusPainted(false) ;
			okButton.setBorderPainted(false) ;
			okButton.setContentAreaFilled(false) ;
			okButton.setPreferredSize(new Dimension(70,50)) ;
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + okButton, err);}

		try
		{
			cancelButton.setBackground( new Color( -16776961 ) );
			cancelButton.setForeground( new Color( -1 ) );
			cancelButton.setText("") ;
			cancelButton.setFocusPainted(false) ;
			cancelButton.setBorderPainted(false) ;
			cancelButton.setContentAreaFilled(false) ;
			cancelButton.setPreferredSize(new Dimension(70,50)) ;
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + cancelButton, err);}

		try
		{
			helpButton.setBackground( new Color( -16776961 ) );
			helpButton.setForeground( new Color( -1 ) );
			helpButton.setText("") ;
			helpButton.setFocusPainted(false) ;
			helpButton.setBorderPainted(false) ;
			helpButton.setContentAreaFilled(false) ;
			helpButton.setPreferredSize(new Dimension(70,50)) ;
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + helpButton, err);}

		try
		{
			JPanel6.setBorder( new SoftBevelBorder(BevelBorder.RAISED) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel6, err);}			

		try
		{
			JLabel2.setBorder( new BevelBorder(BevelBorder.LOWERED) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JLabel2, err);}

		try
		{
			JPanel7.setBorder( new EtchedBorder(EtchedBorder.LOWERED) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JPanel7, err);}

		try
		{
			JLabel3.setText(ResourceFileParser.themeNameLabel);
			JLabel3.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
			JLabel3.setForeground( new Color( -16764109 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JLabel3, err);}

		try
		{
			JTextField1.setBorder( new SoftBevelBorder(BevelBorder.LOWERED) ) ;
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JTextField1, err);}

		try
		{
			JLabel4.setText(ResourceFileParser.themeDesc);
			JLabel4.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
			JLabel4.setForeground( new Color( -16764109 ) );
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JLabel4, err);}

		try
		{
			JTextArea2.setWrapStyleWord( true );
			JTextArea2.setLineWrap( true );
			JTextArea2.setBorder( new SoftBevelBorder(BevelBorder.LOWERED) ) ;
		}
		catch (Exception err) {showStatus("Exception while setting properties for bean " + JTextArea2, err);}
	}

	/**
	 * Only creates the components; setUpGUI places them and setUpProperties styles them, so a new
	 * component needs a line here and in both of those.
	 */
	public void initVariables()
	{
		Top = new JPanel();
		JPanel2 = new JPanel();
		JSplitPane1 = new JSplitPane();
		JScrollPane1 = new JScrollPane();
		tree = new JTree();
		JPanel1 = new JPanel();
		JPanel4 = new JPanel();
		JLabel1 = new JLabel();
		JButton4 = new JLabel();
		applyButton = new JButton();
		JPanel5 = new JPanel();
		JScrollPane2 = new JScrollPane();
		JTextArea1 = new JTextArea();
		JPanel3 = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		JPanel6 = new JPanel();
		JLabel2 = new JLabel();
		JPanel7 = new JPanel();
		JLabel3 = new JLabel();
		JTextField1 = new JTextField();
		JLabel4 = new JLabel();
		JScrollPane3 = new JScrollPane();
		JTextArea2 = new JTextArea();
	}

	/**
	 * Top's rows by gridy are the header panel JPanel6 at 0, the split pane holder JPanel2 at 1
	 * and the button bar JPanel3 at 2; add order does not matter because gridy fixes the position.
	 * Each setConstraints call assigns the cons fields inside its argument list and then assigns
	 * the same values again, so every call fully resets cons.
	 */
	public void setUpGUI(Container container)
	{
		container.add(Top,BorderLayout.CENTER);
			Top.setLayout(new GridBagLayout());
			inset = new Insets(5,5,5,5);
			// Weight 0.1 with BOTH fill makes this the only row of Top that grows vertically; the
			// header and button rows have weighty 0 and keep their preferred height.
			setConstraints(cons.gridx = 0,cons.gridy = 1,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.1,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.BOTH,inset,cons.ipadx = 0,cons.ipady = 0);
			Top.add(JPanel2,cons);
			JPanel2.setLayout(new GridBagLayout());
			inset = new Insets(5,5,5,5);
			setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.1,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.BOTH,inset,cons.ipadx = 0,cons.ipady = 0);
			JPanel2.add(JSplitPane1,cons);
					// The tree goes on the left and the color editing panel JPanel1 on the right,
					// with the divider starting 205 pixels from the left edge.
					JSplitPane1.setLeftComponent( JScrollPane1 );
					JSplitPane1.setDividerLocation( 205 );
							JScrollPane1.getViewport().add( tree );
					JSplitPane1.setRightComponent( JPanel1 );
							JPanel1.setLayout(new GridBagLayout());
							inset = new Insets(0,5,5,5);
							// The right panel's rows are the description at 0 with weighty 0.2,
							// the chooser tabs at 1 with 0.8, and this swatch row at 2 with 0.
							// Spare height is shared by the two weighted rows in proportion, so of
							// 100 spare pixels about 20 go to the description and 80 to the
							// chooser.
							setConstraints(cons.gridx = 0,cons.gridy = 2,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel1.add(JPanel4,cons);
									JPanel4.setLayout(new GridBagLayout());
									inset = new Insets(5,5,5,5);
									setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.0,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.NONE,inset,cons.ipadx = 0,cons.ipady = 0);
									JPanel4.add(JLabel1,cons);
									inset = new Insets(5,10,5,30);
									// The swatch takes all spare width in its row between the
									// label and the Apply button.
									setConstraints(cons.gridx = 1,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
									JPanel4.add(JButton4,cons);
									inset = new Insets(5,5,5,20);
									setConstraints(cons.gridx = 2,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.0,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.NONE,inset,cons.ipadx = 0,cons.ipady = 0);
									JPanel4.add(applyButton,cons);
							inset = new Insets(0,5,5,5);
							setConstraints(cons.gridx = 0,cons.gridy = 1,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.8,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.BOTH,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel1.add(JPanel5,cons);
									JPanel5.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
							inset = new Insets(5,5,5,5);
							setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.2,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.BOTH,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel1.add(JScrollPane2,cons);
									JScrollPane2.getViewport().add( JTextArea1 );
			inset = new Insets(5,5,5,5);
			setConstraints(cons.gridx = 0,cons.gridy = 2,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
			Top.add(JPanel3,cons);
					// Buttons are right-aligned in the order OK, Cancel, Help.
					JPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
					JPanel3.add(okButton);
					JPanel3.add(cancelButton);
					JPanel3.add(helpButton);
			inset = new Insets(5,5,5,5);
			setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
			Top.add(JPanel6,cons);
					JPanel6.setLayout(new GridBagLayout());
					inset = new Insets(0,0,0,0);
					setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.0,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.NONE,inset,cons.ipadx = 0,cons.ipady = 0);
					JPanel6.add(JLabel2,cons);
					inset = new Insets(0,10,0,0);
					// The name and description fields take the spare width of the header, to the
					// right of the header image.
					setConstraints(cons.gridx = 1,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
					JPanel6.add(JPanel7,cons);
							JPanel7.setLayout(new GridBagLayout());
							inset = new Insets(15,5,5,5);
							setConstraints(cons.gridx = 0,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.0,cons.weighty = 0.0,cons.anchor = GridBagConstraints.NORTHWEST,cons.fill = GridBagConstraints.NONE,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel7.add(JLabel3,cons);
							inset = new Insets(15,5,5,5);
							setConstraints(cons.gridx = 1,cons.gridy = 0,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.NORTHWEST,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel7.add(JTextField1,cons);
							inset = new Insets(15,5,15,5);
							setConstraints(cons.gridx = 0,cons.gridy = 1,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.0,cons.weighty = 0.0,cons.anchor = GridBagConstraints.NORTHWEST,cons.fill = GridBagConstraints.NONE,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel7.add(JLabel4,cons);
							inset = new Insets(15,5,15,5);
							setConstraints(cons.gridx = 1,cons.gridy = 1,cons.gridwidth = 1,cons.gridheight = 1,cons.weightx = 0.1,cons.weighty = 0.0,cons.anchor = GridBagConstraints.CENTER,cons.fill = GridBagConstraints.HORIZONTAL,inset,cons.ipadx = 0,cons.ipady = 0);
							JPanel7.add(JScrollPane3,cons);
									JScrollPane3.getViewport().add( JTextArea2 );
	}

	/**
	 * Each button gets its own small listener class that forwards to a private handler:
	 * JButton1_JButton1_conn serves OK and JButton5_JButton5_conn serves Apply.
	 */
	public void setUpConnections()
	{
		helpButton_helpButton_conn helpButton_helpButton_conn1;
		helpButton_helpButton_conn1 = new helpButton_helpButton_conn();
		helpButton.addActionListener(helpButton_helpButton_conn1);

		JButton1_JButton1_conn JButton1_JButton1_conn1;
		JButton1_JButton1_conn1 = new JButton1_JButton1_conn();
		okButton.addActionListener(JButton1_JButton1_conn1);

		JButton5_JButton5_conn JButton5_JButton5_conn1;
		JButton5_JButton5_conn1 = new JButton5_JButton5_conn();
		applyButton.addActionListener(JButton5_JButton5_conn1);

		cancelButton_cancelButton_conn cancelButton_cancelButton_conn1;
		cancelButton_cancelButton_conn1 = new cancelButton_cancelButton_conn();
		cancelButton.addActionListener(cancelButton_cancelButton_conn1);
}

/**
 * Errors go only to standard output; nothing is shown to the user.
 */
public void showStatus(String message)
{
	System.out.println("Internal Error"+ " :"+message);
}

/**
 * Also prints the stack trace of exc, which must not be null.
 */
public void showStatus(String message,Exception exc)
{
	System.out.println("Internal Error"+ " :"+message);
	exc.printStackTrace();
}

	/**
	 * The owner is the ThemeManager window and the dialog is modal; addBut selects create mode.
	 * Nothing is built or packed here; init does that on first show.
	 */
	public ThemeConfigDialog(ThemeManager manager,boolean addBut)
	{
		super(manager,true);
		addButtonPressed = addBut;
		this.manager = manager;
		
	}

	public ThemeConfigDialog()
	{
		pack();
	}

	/**
	 * Only this constructor sets the applet used to find images and parameters, and only this one
	 * disposes on close; the others keep JDialog's default of hiding.
	 */
	public ThemeConfigDialog(Applet applet1)
	{
		applet = applet1;
		pack();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Overwrites every layout field of the shared cons, so nothing from the previous add carries
	 * over.
	 */
	public void setConstraints(int gx, int gy, int gwidth, int gheight,double wx, double wy, int anchor, int fill, Insets is, int ipx, int ipy)
	{
	
		cons.gridx = gx;
		cons.gridy = gy;
		cons.gridwidth = gwidth;
		cons.gridheight = gheight;
		cons.weightx = wx;
		cons.weighty = wy;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = is;
		cons.ipadx = ipx;
		cons.ipady = ipy;
	}

	public void colorActionPerformed()
	{

	}

	/**
	 * Created on the first constructTheTree call and installed on the tree.
	 */
	DefaultTreeModel treeModel = null;
	/**
	 * Kept so OK can pass the same TreeNodeObject vectors, including colors changed by Apply, to
	 * writeFile.
	 */
	Vector basicNodes = null;
	Vector overridenNodes = null;

	/**
	 * Each vector must start with its group header object, named "Basic" or "Overridden"; every
	 * later object becomes a child of the most recent header, so an entry before any header throws
	 * NullPointerException. A null or empty vector adds no group. The tree component comes from
	 * init, which must have run.
	 */
	public void constructTheTree(Vector basicNode,Vector overridenNode)
	{
		for(int i=0;i<basicNode.size();i++)
		{
			TreeNodeObject object = (TreeNodeObject) basicNode.elementAt(i);
		}
		basicNodes = basicNode;
		overridenNodes = overridenNode;
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(LaunchThemeManager.getTreeRootNode());
		DefaultMutableTreeNode parentNode = null;
		DefaultMutableTreeNode parentNode2 = null;
		if(treeModel == null)
		{
			treeModel = new DefaultTreeModel(rootNode);
			tree.setModel(treeModel);
		}
		if(basicNode != null && basicNode.size() > 0)
		{
			for(int i=0;i<basicNode.size();i++)	
			{
				TreeNodeObject object = (TreeNodeObject) basicNode.elementAt(i);
				if(object.getName().equals("Basic"))
				{
					parentNode = new DefaultMutableTreeNode(object);
					rootNode.add(parentNode);
				}
				else
				{
					DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(object);
					parentNode.add(childNode);
				}	
			}
		}
		if(overridenNode != null && overridenNode.size() > 0)
		{
			for(int i=0;i<overridenNode.size();i++)	
			{
				TreeNodeObject object = (TreeNodeObject) overridenNode.elementAt(i);
				if(object.getName().equals("Overridden"))
				{
					parentNode2 = new DefaultMutableTreeNode(object);
					rootNode.add(parentNode2);
				}
				else
				{
					DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(object);
					parentNode2.add(childNode);
				}	
			}
		}
		// "Angled" asks the Metal look and feel to draw connecting lines between nodes.
		tree.putClientProperty("JTree.lineStyle","Angled");
		// getRowCount is read on every pass and grows as rows expand, so this loop also expands
		// rows that earlier expansions revealed, leaving the whole tree open.
		for(int i=0;i<tree.getRowCount();i++)
			tree.expandRow(i);
		// With the root shown as row 0 and the "Basic" header as row 1, row 2 is the first Basic
		// entry, which valueChanged then loads into the editor.
		tree.setSelectionRow(2);
		// Only new themes get the filtered document; installing a document drops any text already
		// in the field, so setThemeInfo must come after this call for the name to show.
		if(addButtonPressed)
			JTextField1.setDocument(new CustomTextDocument());
	}

	class MyTreeRenderer implements TreeCellRenderer
	{
		CustomLabel label = null;
		/**
		 * Icon for header rows, which have no description; loaded once per renderer.
		 */
		ImageIcon image = Utility.findImage("com/adventnet/alf/themes/Resources/images/theme_icon_small.png",ThemeConfigDialog.this.applet,true);
		EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED);
		public MyTreeRenderer()
		{
			label = new CustomLabel();
			label.setOpaque(true);
		}


		/**
		 * One CustomLabel is reconfigured and returned for every cell, which works because JTree
		 * paints each cell with the returned component before asking for the next. Entries without
		 * a description get the theme icon and no swatch border; entries with one get a swatch
		 * filled with their color and an etched border. A user object that is not a TreeNodeObject
		 * is skipped, so that cell shows the previous cell's text and icon with only the selection
		 * colors updated.
		 */
		public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
		{
			if(selected == false)
			{
				label.setBackground(tree.getBackground());
				label.setForeground(Color.black);
			}
			else
			{
				label.setBackground(Color.blue);
				label.setForeground(Color.white);
			}
			TreeNodeObject object;
		
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			try
			{
				object = (TreeNodeObject) node.getUserObject();
				if(object.getDescription() == null)
				{
					label.setIcon(image);
					label.setText(object.getDisplayName());
					label.setIconColor(null);
					label.setBorder(null);
				}
				else
				{
					label.setIcon(null);
					label.setIconColor(object.getColor());
					label.setText(object.getDisplayName());
					label.setBorder(border);
				}	
			}
			catch(ClassCastException cce)
			{
			}
			return (Component) label;
		}

	}

	/**
	 * Cell component made of a 20 by 20 swatch label and a text label, with the border, background
	 * and foreground setters redirected to those labels. The panel's default FlowLayout ignores
	 * the BorderLayout constraints, so the two labels simply sit side by side.
	 */
	class CustomLabel extends JPanel
	{
		JLabel iconLabel = null;
		JLabel textLabel = null;
		Font font = new Font("dialog",Font.PLAIN,13);
		public CustomLabel()
		{
			iconLabel = new JLabel(" ");
			textLabel = new JLabel();
			iconLabel.setOpaque(true);
			iconLabel.setPreferredSize(new Dimension(20,20));
			iconLabel.setMinimumSize(new Dimension(20,20));

			textLabel.setOpaque(true);
			add(iconLabel,BorderLayout.WEST);
			add(textLabel,BorderLayout.CENTER);
			setOpaque(true);
			textLabel.setFont(font);
		}

		/**
		 * The JPanel constructor installs look-and-feel colors and border through these overridden
		 * setters before iconLabel and textLabel exist, which is why they check for null.
		 */
		public void setBorder(Border border)
		{
			if(iconLabel != null)
				iconLabel.setBorder(border);
		}

		public void setIconColor(Color c)
		{
			if(c == null)
				iconLabel.setVisible(false);
			else
				iconLabel.setVisible(true);
			
			iconLabel.setVisible(true);
			iconLabel.setBackground(c);
			repaint();
		}

		public void setText(String str)
		{
			if(textLabel != null)
				textLabel.setText(str);
		}

		public void setBackground(Color c)
		{
			if(textLabel != null)
				textLabel.setBackground(c);
		}

		public void setForeground(Color c)
		{
			if(textLabel != null)
				textLabel.setForeground(c);
		}
	
		/**
		 * Header rows pass the theme icon; color rows pass null to clear it.
		 */
		public void setIcon(ImageIcon image)
		{
			iconLabel.setIcon(image);
		}
	}
	TreeNodeObject lastObject = null;

	/**
	 * The root, the "Basic" and "Overridden" headers and any node named "Root" are ignored. The
	 * swatch is set first and the chooser copies from it; setColor then fires stateChanged, which
	 * writes the same color back to the swatch.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		TreePath path = tse.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if(node.isRoot())
			return;

		TreeNodeObject object = (TreeNodeObject) node.getUserObject();
		String str = object.getName().toString();
		if(str.equals("Basic") || str.equals("Overridden") ||str.equals("Root"))
			return;
		JButton4.setBackground(object.getColor());
		chooser.setColor(JButton4.getBackground());
		JTextArea1.setText(object.getDescription());
	}

	class JButton5_JButton5_conn implements ActionListener,Serializable
	{
		public void actionPerformed(ActionEvent event)
		{
			applyButtonActionPerformed();
		}
	}

	/**
	 * Does nothing without a selection or when the root is selected; group header nodes are not
	 * excluded here. The color is stored as a decimal "red-green-blue" string, so Color(255, 128,
	 * 0) becomes "255-128-0". The description area is overwritten with the entry's display name.
	 */
	private void applyButtonActionPerformed()
	{
		if(tree.getSelectionPath() != null)
		{
			TreePath path = tree.getSelectionPath();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if(node.isRoot())
				return;

			TreeNodeObject object = (TreeNodeObject) node.getUserObject();
			JTextArea1.setText(object.getDisplayName());

			Color color = JButton4.getBackground();
			String red = ""+color.getRed();
			String green = ""+color.getGreen();
			String blue = ""+color.getBlue();
			String value =  red+"-"+green+"-"+blue;
			object.setColorString(value);
			JButton4.repaint();
			// Base entries listed in basicReference change their color value in place; any other
			// entry gets a new ColorMaintainer and is flagged as overridden.
			if(basicReference.contains(object.getName())== false)
			{
				ColorMaintainer c = new ColorMaintainer(JButton4.getBackground());
				object.setColor(c);
				object.setOverriden(true);
			}
			else
			{
				object.setColorValue(JButton4.getBackground());
			}	
			// Reinstalling the model and repainting makes the tree redraw the entry with its new
			// swatch color.
			tree.setModel(treeModel);
			tree.repaint();
		}
	}

	/**
	 * Only colors already applied reach writeFile, since the chooser changes nothing but the
	 * swatch.
	 */
	private void okButtonActionPerformed()
	{
		//validations if any for the textfields
		if(JTextField1.getText().trim().equals(""))
		{
			// A blank or all-space name opens the message dialog, returns focus to the field and
			// saves nothing.
			MessageDialog dialog = new MessageDialog(this);
			dialog.setImages(manager.getMessageDialogImages());
			dialog.init();
			dialog.setVisible(true);

			JTextField1.requestFocus();
			return;
		}
		// Only create mode checks for duplicates; a name with no match is written with both
		// writeFile flags true, while overwriting an existing theme and saving an edited one pass
		// both false.
		if(addButtonPressed)
		{
			// Names compare case-insensitively: typing "ocean" when "Ocean" exists asks to
			// overwrite and then writes under "Ocean". Any answer other than Yes, including
			// closing the confirm box, returns to the field with its text selected.
			boolean flag = checkForDuplication();
			if(flag)
			{
				JOptionPane pane = new JOptionPane();
				int option = pane.showConfirmDialog(null,"A Theme file with this name already exists. Would you like to overwrite it","Confirmation",JOptionPane.YES_NO_OPTION);
				if(option != JOptionPane.YES_OPTION)
				{
					JTextField1.requestFocus();
					JTextField1.selectAll();
					return;
				}
				manager.writeFile(duplicateName,JTextArea2.getText(),basicNodes,overridenNodes,false,false);
			}
			else
				manager.writeFile(JTextField1.getText(),JTextArea2.getText(),basicNodes,overridenNodes,true,true);
		}
		else
			manager.writeFile(JTextField1.getText(),JTextArea2.getText(),basicNodes,overridenNodes,false,false);
		// Hidden first so stop runs through setVisible, then the window's resources are released.
		setVisible(false);
		dispose();
	}

	/**
	 * Outside create mode the name field is made read-only, so OK saves under the name given here.
	 * In create mode the filtered document rejects a name containing characters outside its set,
	 * which leaves the field empty.
	 */
	public void setThemeInfo(String themeName,String themeDescription)
	{
		JTextField1.setText(themeName);
		JTextArea2.setText(themeDescription);
		if(addButtonPressed == false)
			JTextField1.setEditable(false);
		JTextField1.setText(themeName);
	}


	/**
	 * Supplies the existing theme names for the create-mode check; elements are compared through
	 * toString. Without a call the list is empty and no name counts as a duplicate.
	 */
	public void checkForDuplication(Vector value)
	{
		validationVector = value;
	}

	Vector validationVector = new Vector();

	/**
	 * Trims only the typed text, not the stored names, and stops at the first case-insensitive
	 * match.
	 */
	private boolean checkForDuplication()
	{
		String str = JTextField1.getText().trim();
		String comparison = null;
		boolean flag = false;
		for(int i=0;i<validationVector.size();i++)
		{
			comparison = validationVector.elementAt(i).toString();
			if(str.equalsIgnoreCase(comparison))
			{
				flag = true;
				duplicateName = comparison;
				break;
			}
		}
		return flag;
	}

	/**
	 * Swaps each button's icon among its normal, hover and pressed images, telling buttons apart
	 * by action command and reloading the image through Utility.findImage on every event.
	 */
	class ImageChangeListener extends MouseAdapter
	{
		public void mouseEntered(MouseEvent me)
		{
			if(((JButton)me.getSource()).getActionCommand().equals("ok"))
			{
				okButton.setIcon(Utility.findImage(okOver,applet,true));
			}
			if(((JButton)me.getSource()).getActionCommand().equals("cancel"))
			{
				cancelButton.setIcon(Utility.findImage(cancelOver,applet,true));
			}
			if(((JButton)me.getSource()).getActionCommand().equals("help"))
			{
				helpButton.setIcon(Utility.findImage(helpOver,applet,true));
			}
			if(((JButton)me.getSource()).getActionCommand().equals("apply"))
			{
				applyButton.setIcon(Utility.findImage(applyOver,applet,true));
			}
		}
		public void mouseExited(MouseEvent me)
		{
			if(((JButton)me.getSource()).getActionCommand().equals("ok"))
				okButton.setIcon(Utility.findImage(okNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("cancel"))
				cancelButton.setIcon(Utility.findImage(cancelNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("help"))
				helpButton.setIcon(Utility.findImage(helpNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("apply"))
				applyButton.setIcon(Utility.findImage(applyNormal,applet,true));

		}
		public void mousePressed(MouseEvent me)
		{
			if(((JButton)me.getSource()).getActionCommand().equals("ok"))
			{
				okButton.setIcon(Utility.findImage(okPressed,applet,true));
			}
			else if(((JButton)me.getSource()).getActionCommand().equals("cancel"))
				cancelButton.setIcon(Utility.findImage(cancelPressed,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("help"))
				helpButton.setIcon(Utility.findImage(helpPressed,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("apply"))
				applyButton.setIcon(Utility.findImage(applyPressed,applet,true));
		}
		/**
		 * Release restores the normal image even while the pointer is still over the button; the
		 * hover image returns only after the pointer leaves and enters again.
		 */
		public void mouseReleased(MouseEvent me)
		{
			if(((JButton)me.getSource()).getActionCommand().equals("ok"))
				okButton.setIcon(Utility.findImage(okNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("cancel"))
				cancelButton.setIcon(Utility.findImage(cancelNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("help"))
				helpButton.setIcon(Utility.findImage(helpNormal,applet,true));
			else if(((JButton)me.getSource()).getActionCommand().equals("apply"))
				applyButton.setIcon(Utility.findImage(applyNormal,applet,true));

		}
	}
	/**
	 * Writes nothing: the manager's color cache is cleared and the dialog closed.
	 */
	private void cancelButtonActionPerformed()
	{
		manager.clearColorCache();
		setVisible(false);
		dispose();

	}


	class JButton1_JButton1_conn implements ActionListener,Serializable
	{
		public void actionPerformed(ActionEvent event)
		{
			okButtonActionPerformed();
		}
	}

	class cancelButton_cancelButton_conn implements ActionListener,Serializable
	{
		public void actionPerformed(ActionEvent event)
		{
			cancelButtonActionPerformed();
		}
	}
	/**
	 * Asks the manager for the help link at each press instead of using the helpLink field.
	 */
	private void helpButtonActionPerformed()
	{
		HelpDialog dialog = new HelpDialog(manager.getConfiguratorHelpLink());
		dialog.setVisible(true);
	}

	class helpButton_helpButton_conn implements ActionListener,Serializable
	{
		public void actionPerformed(ActionEvent event)
		{
			helpButtonActionPerformed();
		}
	}
	class CustomTextDocument extends PlainDocument
	{
	/**
	 * Letters, digits and underscore only; spaces and punctuation are refused.
	 */
	String validValues = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

	public CustomTextDocument()
	{
		super();
	}

	// rejects the whole insertion if any character is outside validValues
	public void insertString(int offset,String str,AttributeSet attrib)throws BadLocationException
	{
		// A null string inserts nothing.
		if(str == null)
			return;
		for(int i=0;i<str.length();i++)
		{
			// Typing "my theme" key by key inserts "my" and beeps on the space; pasting "my theme"
			// at once beeps and inserts nothing. Replacing a selection or calling setText removes
			// the old text and then comes through here, so those are filtered too.
			if(validValues.indexOf(String.valueOf(str.charAt(i))) == -1)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset,str,attrib);
	}
}
}
