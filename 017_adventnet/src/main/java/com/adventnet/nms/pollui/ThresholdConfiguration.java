/*
 * A Swing frame that adds, modifies or removes poll thresholds, working in one of three modes
 * chosen by the command string it is built with. getInstance keeps at most one frame per command
 * in static fields, and closing the window or pressing Close sets that field back to null. The
 * caller passes ThresholdObject entries in with setThresholdVector and then calls
 * fillThresholdDetails, which fills the list and namesVector and decides whether to show the
 * frame. Selecting a row copies its properties into the name field and the matching tab.
 * actionPerformed checks the input with checkProperty and sends add, modify or delete requests
 * through stats.pollclient, undoing its list and name changes when a request throws IOException.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The frame is its own listener for the list, the buttons and the name field. Only one of the add,
 * modify or delete buttons is created, depending on the command, so the other two fields stay null
 * in that frame.
 */
public class ThresholdConfiguration extends JFrame implements ListSelectionListener, ActionListener, ChangeListener
{
	private JList           thresholdList                   = null;
	/**
	 * Set to the model size after each row that fillThresholdDetails adds.
	 */
	private int             listSize                        = 0;
	private DefaultListModel thresholdListModel  			= null;
	private JButton         helpButton                      = null;
    private JButton         closeButton                     = null;
    private JButton         deleteButton                    = null;
    private JButton         addButton                       = null;
    private JButton         modifyButton                    = null;
    private JTextField      nameField                       = null;
    private JSplitPane      splitPane                       = null;
	private LongThreshold 	lt 		                        = null;
	private StringThreshold st 		                        = null;
	private PercentageThreshold pt	                        = null;
	private JTabbedPane 	tabbedPane                      = null;
	/**
	 * One frame per command. Each field is set back to null when its frame closes, so the next
	 * getInstance call for that command builds a new frame instead of returning a disposed one.
	 */
	private static ThresholdConfiguration addSingleTon      = null;
	private static ThresholdConfiguration modifySingleTon   = null;
	private static ThresholdConfiguration removeSingleTon   = null;
	/**
	 * The ThresholdDetails shared with all three tabs through setSelectedThreshold; add and modify
	 * read its properties when their buttons are pressed.
	 */
	private ThresholdDetails 		currentThreshold        = null;
	private StatsAdminPanel stats;
	/**
	 * Cast element by element to ThresholdObject in fillThresholdDetails.
	 */
	private Vector threshVect;
	/**
	 * One of "Add Threshold", "Modify Threshold" or "Remove Threshold", always compared with
	 * equals. Any other value leaves the frame with only Help and Close buttons.
	 */
	private String command;
	private Font font;
	

	/*
	* constructor for the main frame and initialization of the panels.
	*/
	
	protected ThresholdConfiguration(StatsAdminPanel statsPanel, String command){
		super();
		this.setTitle(NmsClientUtil.GetString("Threshold Properties"));
		this.stats   = statsPanel;
		this.command = command;
		Image img;
        if ((img = NmsClientUtil.getFrameIcon()) != null)
        {
            setIconImage(img);
        }
		// Clears the static field for this frame's command before disposing, in the same way the
		// Close button does.
		WindowListener window = new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if(command.equals("Add Threshold"))
					addSingleTon = null;
				if(command.equals("Modify Threshold"))
					modifySingleTon = null;
				if(command.equals("Remove Threshold"))
					removeSingleTon = null;
				dispose();
			}
		};
		addWindowListener(window);
		
		// Loaded before the panels are built, because the builders apply this font to the buttons,
		// the label and the tabs.
		font = NmsClientUtil.getFont("DIALOG");
		this.getContentPane().setLayout(new BorderLayout());
        // Building the center panel creates the list, the name field, the tabbed pane and the
        // three tabs, which every step below relies on.
        this.getContentPane().add(getCenterPanel(),BorderLayout.CENTER);
		this.getContentPane().add(getSouthPanel(),BorderLayout.SOUTH);
		
		thresholdList.setSelectedIndex(-1);
		
		// Add mode locks the list and attaches a fresh ThresholdDetails to the tabs, so anything
		// typed goes into a new object rather than an existing row.
		if( command.equals("Add Threshold") ) {
			thresholdList.setEnabled(false);
			nameField.setEnabled(true);
			ThresholdDetails td = new ThresholdDetails();
			setSelectedThreshold(td);
			clearValues();
			nameField.setText("");
			nameField.requestFocus();
		}
		else if( command.equals("Modify Threshold") ){
			if(validThreshold(nameField.getText()))
			{
				int index=thresholdList.getSelectedIndex();
				if(index!=-1) {
					modifyValues();
					modifyButton.setEnabled(false);
				}
			}else {
				ThresholdDetails selMap = (ThresholdDetails)thresholdList.getSelectedValue();
				if(selMap != null)
				{
					setValues(selMap.getProperties());
					setSelectedThreshold(selMap);
				}
			}
			nameField.setEnabled(false);
			tabbedPane.setEnabled(false);
		}
		else {
			nameField.setEnabled(false);
			tabbedPane.setEnabled(false);
			lt.setDisable();
			pt.setDisable();
			st.setDisable();
		}
		
	}
	
	/*
	* Inner class to check the length of the threshold name while the name is being typed 
	*/
	protected class LimitInputValue extends PlainDocument {
	
		int maxLength;
		
		public LimitInputValue(int length) {
			maxLength = length;
		}

		public void insertString(int offs, String str, AttributeSet a)throws BadLocationException {
			if (getLength()+str.length()<=maxLength) {
				super.insertString(offs,str,a);
	 		} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
	
	/*
	*  Panel which consists of the list of threshold which are configured.
	*/
	private JPanel getWestPanel(){
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BorderLayout());
		
        // The model holds ThresholdDetails objects. A JList allows multiple-interval selection by
        // default, which the delete loop in actionPerformed handles.
        thresholdList = new JList<>();
		thresholdList.addListSelectionListener(this);
		thresholdListModel = new DefaultListModel<>();
        thresholdList.setModel(thresholdListModel);
        JScrollPane jsp = new JScrollPane(thresholdList);
		jsp.setPreferredSize(new Dimension(100,100));

		westPanel.add(jsp, BorderLayout.CENTER);
		return westPanel;
	}
	
	/*
	*  Panel which consists of the add, modify or delete button and the help and close buttons.
	*/
	
	private JPanel getSouthPanel(){
		JPanel southPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		southPanel.setLayout(gridbag);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);	
		
		// Only the button for the current mode is added at column 0. Modify and Delete start
		// disabled, and valueChanged enables them once a row is selected.
		if(command.equals("Add Threshold") ) {
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;
			addButton = new JButton(NmsClientUtil.GetString("Add"));
			addButton.setActionCommand("Add");
			addButton.addActionListener(this);
			addButton.setFont(font);
			gridbag.setConstraints(addButton, gbc);
			southPanel.add(addButton);
		} else if(command.equals("Modify Threshold")) {
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;
			modifyButton = new JButton(NmsClientUtil.GetString("Modify"));
			modifyButton.setActionCommand("Modify");
			modifyButton.addActionListener(this);
			modifyButton.setFont(font);
			gridbag.setConstraints(modifyButton, gbc);
			modifyButton.setEnabled(false);
			southPanel.add(modifyButton);
		} else if(command.equals("Remove Threshold") ) {
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1.0;
			deleteButton = new JButton(NmsClientUtil.GetString("Delete"));
			deleteButton.setActionCommand("Delete");
			deleteButton.addActionListener(this);
			deleteButton.setFont(font);
			gridbag.setConstraints(deleteButton, gbc);
			deleteButton.setEnabled(false);
			southPanel.add(deleteButton);
		}
	
		// Help and Close sit in columns 1 and 2 in every mode.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		helpButton = new JButton(NmsClientUtil.GetString("Help"));
		helpButton.setActionCommand("Help");
		helpButton.addActionListener(this);
		helpButton.setFont(font);
		gridbag.setConstraints(helpButton, gbc);
		southPanel.add(helpButton);
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		closeButton = new JButton(NmsClientUtil.GetString("Close"));
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		closeButton.setFont(font);
		gridbag.setConstraints(closeButton, gbc);
		southPanel.add(closeButton);
		
		return southPanel;
	}
	
	/*
	*  Panel which consists the label and the input field for the threshold name.
	*/
	
	private JPanel getKindPanel(){
		JPanel northPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		northPanel.setLayout(gridbag);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);	
		
		JLabel nameLabel= new JLabel(NmsClientUtil.GetString("Name"));
		nameLabel.setFont(font);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gridbag.setConstraints(nameLabel, gbc);
		northPanel.add(nameLabel);
		// Names are limited to 200 characters by LimitInputValue. Pressing Enter in the field
		// fires actionPerformed, which renames currentThreshold.
		nameField = new JTextField(new LimitInputValue(200), "", 6);
		nameField.addActionListener(this);
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gridbag.setConstraints(nameField, gbc);
		northPanel.add(nameField);
		return northPanel;
	}	
	
	/*
	*  Split pane with the threshold list on the left and the details on the right.
	*/
	private JSplitPane getCenterPanel(){
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		
		centerPanel.add(getKindPanel(), BorderLayout.NORTH);
		centerPanel.add(getTabbedPane(),BorderLayout.CENTER);
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,getWestPanel(),centerPanel);
		splitPane.setDividerLocation(100);
		return splitPane;
	}
	
	/*
	*  tabbed pane for long, percentage and string based  threshold
	*/
	private JTabbedPane getTabbedPane(){
		tabbedPane = new JTabbedPane();
		tabbedPane.setFont(font);
		
		lt = new LongThreshold();
		st = new StringThreshold();
		pt = new PercentageThreshold();
		
		// The tab order is long = 0, string = 1, percentage = 2. setValues, checkProperty and
		// stateChanged all map kinds to these indices.
		tabbedPane.add(NmsClientUtil.GetString("long"), lt);
		tabbedPane.add(NmsClientUtil.GetString("string"), st);
		tabbedPane.add(NmsClientUtil.GetString("percentage"), pt);
		
		
		return tabbedPane;
	}	
	
	/**
	 * Names of the configured thresholds, kept alongside the list model. It is used for the
	 * duplicate-name check on add and for validThreshold, and it is updated on add, on delete and
	 * when either is rolled back.
	 */
	private Vector namesVector = new Vector();
	/*
	* Method to request client for all the threshold configuration details.
	*/
	public void readAndFillValues(){
		// Only sends the request; the list stays empty here until fillThresholdDetails runs on a
		// vector given to setThresholdVector. If sending fails, an error dialog is shown.
		clearData();
		try{
            stats.pollclient.sendReqForThresholdObjects();
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Threshold objects could not be obtained"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/*
	*  method to fill all the values of threshold in the received list.
	*/
	public void fillThresholdDetails(){
		// Each object's properties are wrapped in a new ThresholdDetails row, and its "name" value
		// is added to namesVector.
		if(threshVect != null && threshVect.size() != 0) {
			for(int i = 0; i < threshVect.size(); i++) {
				ThresholdObject to = (ThresholdObject)threshVect.elementAt(i);
				Properties p = to.getProperties();
				namesVector.addElement(p.get("name"));
				ThresholdDetails md = new ThresholdDetails();
				md.setProperties(p);
				thresholdListModel.addElement(md);
				listSize = thresholdListModel.getSize();
			}
			thresholdList.updateUI();
		}
		// With at least one row the frame is shown with nothing selected. Add mode is shown even
		// with no rows, because it creates new entries. Modify and Remove with no rows report an
		// error and dispose the frame.
		if (thresholdListModel.size() > 0) {
            thresholdList.setSelectedIndex(-1);
			thresholdList.updateUI();
			this.setVisible(true);
		}else if(command.equals("Add Threshold"))
		{
			this.setVisible(true);
		}else {
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString(" No Threshold Object is present "), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
			dispose();
		}
	}
	
	/*
	 * Sets the values of threshold.These values are sent to the child.
	 */
	private void setSelectedThreshold(ThresholdDetails td){
		// All three tabs receive the same object, so edits made in any tab end up in this one
		// ThresholdDetails.
		currentThreshold = td;
		lt.setThreshold(td);
		st.setThreshold(td);
		pt.setThreshold(td);
	}
	/*
	 * Sets the values of properties to the components. 
	 */
	private void setValues(Properties p){
		// Clears every tab first so values from the previously shown threshold do not remain in
		// the other tabs. The "kind" property selects the tab: for example, "string" selects index
		// 1 and fills only the string tab. A missing or unknown kind leaves every tab empty.
		this.clearValues();
		String s = "";
		s = (String)p.get("name");
		if(s != null) {
			nameField.setText(s);
		}
		tabbedPane.getSelectedIndex();
		s = (String)p.get("kind");
		if(s != null) {
			if(s.equals("long")) {
				tabbedPane.setSelectedIndex(0);
				p.setProperty("kind", "long");
				lt.setProperties(p);
			}
			else if(s.equals("string")){
				tabbedPane.setSelectedIndex(1);
				p.setProperty("kind", "string");
				st.setProperties(p);
			}
			else if(s.equals("percentage")) {
				tabbedPane.setSelectedIndex(2);
				p.setProperty("kind", "percentage");
				pt.setProperties(p);
			}			
		}
		
	}
	
	/*
	* Method to  handle the Modify operation
	*/	
	private void modifyValues() {
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		int index = thresholdList.getSelectedIndex();
		// Reads the row straight from the model at the selected index and loads it the same way
		// valueChanged does.
		if(index != -1){
			ThresholdDetails selMap = (ThresholdDetails)thresholdListModel.getElementAt(index);
			if(selMap != null) {
				setValues(selMap.getProperties());
				setSelectedThreshold(selMap);
			} 
		}
	}
	
	/*
	 * Method to clear all the values . 
	 */
	public void clearData(){
		// Removes every row and empties the name field and the tabs; namesVector is left as it is.
		if(thresholdListModel.size() > 0)
			thresholdListModel.removeAllElements();
		clearValues();
	}
	
	/*
	 * Method to clear the threshold details of  all the tabs.
	 */
	private void clearValues(){
		nameField.setText("");
		lt.clearValues();
		st.clearValues();
		pt.clearValues();
	}
	
	/*
	* Displays the threshold details when clicked on the list of threshold configured.
	*/
	public void valueChanged(ListSelectionEvent lse) {
		// Events fired while the selection is still being dragged are skipped, so the detail panes
		// load only once the selection settles.
		if(lse.getValueIsAdjusting()) {
			return;
		}else if(thresholdList.getSelectedIndex()>=0) {
			// Enables whichever action button belongs to this mode, now that a row is selected.
			if(command.equals("Modify Threshold"))
			{
				modifyButton.setEnabled(true);
			}if(command.equals("Remove Threshold"))
			{
				deleteButton.setEnabled(true);
			}
			JList source = (JList)lse.getSource();
			ThresholdDetails selMap = (ThresholdDetails)source.getSelectedValue();
			if(selMap != null) {
				setValues(selMap.getProperties());
				setSelectedThreshold(selMap);
			}
		}
	}
	/*
	 *  Checks for all the required parameters to configure the threshold.
	 */
	private boolean checkProperty(Properties p) {
		// Fills in default raise and clear messages and requires a name. It then writes the kind
		// of the selected tab into p and asks that tab to check its own fields. Because p is
		// changed in place, the defaults and the kind stay in the threshold's properties even when
		// the check fails.
		int thdkind = tabbedPane.getSelectedIndex();
		String message = p.getProperty("message");
		if(message == null || message.equals("")){
			p.setProperty("message", "Threshold exceeded:");
		}
		message = p.getProperty("clrMessage");
		if(message == null || message.equals("")) {
			p.setProperty("clrMessage", "Threshold reset:");
		}
		if(p.getProperty("name") == null || p.getProperty("name").equals("")) {
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Give a valid Name"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
			return false;
		}	
	 	else if(thdkind == 1)
		{
			p.setProperty("kind", "string");
			if(!st.getTextValue()) {
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("allowedValue,disAllowedValue and category cannot be empty"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if(thdkind == 2)
		{
			p.setProperty("kind", "percentage");
			if(!pt.getTextValue()) {
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("rearmValue,thresholdValue,category and oid cannot be empty"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if(thdkind == 0)
		{
			p.setProperty("kind", "long");
			if(!lt.getTextValue()) {
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("rearmValue,thresholdValue and category cannot be empty"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/*
	*  Method to check if the given threshold name is among the configured names.
	*/
	private boolean  validThreshold(String threshold){
		// Linear, case-sensitive search of namesVector. A null argument gives false, because
		// equals(null) is false.
		boolean valid = false;
		for(Enumeration e = namesVector.elements(); e.hasMoreElements(); ) {
			String name=(String)e.nextElement();
			if(name.equals(threshold))
			{
				valid = true;
				break;
			}
		}
		return valid;

	}
	/*
	* Method to handle change in the tabbed pane.
	*/
	public void stateChanged(ChangeEvent event){

		// Any index other than 0 or 1 is treated as percentage.
		int selinx = tabbedPane.getSelectedIndex();

		if(currentThreshold != null) {
			if(selinx == 0){
				currentThreshold.setKind("long");
				this.setTitle(NmsClientUtil.GetString("Threshold Properties For Long"));
			}else if(selinx == 1) {
				currentThreshold.setKind("string");
				this.setTitle(NmsClientUtil.GetString("Threshold Properties For String"));
			}
			else 
			{
				currentThreshold.setKind("percentage");
				this.setTitle(NmsClientUtil.GetString("Threshold Properties For Percentage"));
			}
		}
	}
	
	private int flag = 0;

	/*
	* Method to respond to the events like add, delete, modify, help and close operations.
	*/
	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		Properties p ;
		int i;
		ThresholdDetails td = null;
		ae.getActionCommand();
		// Delete asks for confirmation once, however many rows are selected.
		if(obj.equals(deleteButton))
		{
			if(thresholdList.isSelectionEmpty())
			{
				JOptionPane.showMessageDialog (this,NmsClientUtil.GetString("Please select a threshold for deletion."),
                   NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Error message"), JOptionPane.ERROR_MESSAGE);
                   return;
			}
			int opt=JOptionPane.showConfirmDialog (null,NmsClientUtil.GetString("Are you sure to delete the selected threshold object(s) ?"),
	               		NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Confirm Dialog"), JOptionPane.YES_NO_OPTION);
	        if (opt == JOptionPane.YES_OPTION)
	        {
				// getSelectedIndices returns rows in increasing order. Each removal moves later
				// rows up by one, so the i rows already removed are subtracted. For example,
				// selecting rows 2 and 5 removes row 2 first, then row 4, which is the former row
				// 5.
				int[] indices = thresholdList.getSelectedIndices();
				Object [] values = thresholdList.getSelectedValues();
				for (i = 0; i < indices.length; i++)
			        {
					td = (ThresholdDetails)values[i];
					thresholdListModel.removeElementAt( indices[i] - i);
					p = td.getProperties();
					// Only names found in namesVector are sent for deletion. If sending throws
					// IOException, the name and the row are put back, with the row added at the
					// end of the list rather than at its old position.
					if(validThreshold(p.getProperty("name"))){
						namesVector.removeElement(p.getProperty("name"));
						clearValues();
						try{
                            stats.pollclient.sendReqDeleteThresholdObject(p);
						} catch(IOException ie) {
							System.err.println(NmsClientUtil.GetString(" not obtained"));
							namesVector.addElement(p.getProperty("name"));
							thresholdListModel.addElement(td);
							JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Threshold Object could not be deleted."), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}else
	        {
				ThresholdDetails selMap = (ThresholdDetails)thresholdList.getSelectedValue();
				if(selMap != null)
				{
					setValues(selMap.getProperties());
					setSelectedThreshold(selMap);
				}
			}
		}
		else if(obj.equals(closeButton))
		{
			// Clears the static field for this command so getInstance builds a new frame next
			// time.
			if(command.equals("Add Threshold"))
				addSingleTon = null;
			if(command.equals("Modify Threshold"))
				modifySingleTon = null;
			if(command.equals("Remove Threshold"))
				removeSingleTon = null;
			this.setVisible(false);
			this.dispose();
		}
		else if(obj.equals(helpButton))
		{
			NmsClientUtil.showHelpBasedOnKey("Poll_Threshold_Details");
		}
		else if(obj.equals(nameField)) {
			if(currentThreshold != null) {
				currentThreshold.setName(nameField.getText().trim());
				thresholdList.updateUI();
			}
		}
		else if(obj.equals(addButton)||obj.equals(modifyButton)) {
			try{
				if(nameField.getText() == null)
					return;
			
				if(currentThreshold != null) {
					currentThreshold.setName(nameField.getText());
					// A name that is already configured is rejected before any request is sent,
					// and the current threshold is removed from the model.
					if(namesVector.contains(nameField.getText()) && command.equals("Add Threshold") ) {
						JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Threshold Object with this name is already present"), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
						thresholdListModel.removeElement(currentThreshold);
					}
					else if( command.equals("Add Threshold") ){
						p = currentThreshold.getProperties();
						// The row and its name are added and selected before the request goes out.
						// If sendReqAddThresholdObject throws IOException, the catch below removes
						// both again. On success the frame is disposed and its static field
						// cleared.
						if(checkProperty(p)) {							
							thresholdListModel.addElement(currentThreshold);
							namesVector.addElement(nameField.getText());
							thresholdList.setSelectedValue(currentThreshold, true);
							thresholdList.updateUI();
							setValues(p);
							stats.pollclient.sendReqAddThresholdObject(p);
							JOptionPane.showMessageDialog(this, java.text.MessageFormat.format(NmsClientUtil.GetString("Threshold Object {0} has been added successfully."), new String[]{nameField.getText()} ), NmsClientUtil.GetString("AdventNet"), JOptionPane.INFORMATION_MESSAGE);
							addSingleTon = null;
							addSingleTon = null;
							dispose();
						}
					}
					else {
						// Modify sends only when the threshold's name is already configured and
						// checkProperty accepts its properties.
						p = currentThreshold.getProperties();
						if(validThreshold(p.getProperty("name"))){
							if(checkProperty(p)) {
								setValues(p);
								stats.pollclient.sendReqModifyThresholdObject(p);
								JOptionPane.showMessageDialog(this, java.text.MessageFormat.format(NmsClientUtil.GetString("Threshold Object {0} has been modified successfully."), new String[]{p.getProperty("name")} ), NmsClientUtil.GetString("AdventNet"), JOptionPane.INFORMATION_MESSAGE);
							}
						}
					}
				}
				
			}catch(IOException ie) { 
				System.err.println(NmsClientUtil.GetString(" not obtained")); 
				// Undoes the optimistic row and name that the add path inserted. Modify inserts
				// nothing, so it has nothing to undo.
				if(command.equals("Add Threshold")) {
					thresholdListModel.removeElement(currentThreshold);
					namesVector.removeElement(nameField.getText());
				}
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Request could not be sent."), NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/*
	 * Method to set the Vector of configured threshold.
	 */
	public void setThresholdVector(Vector v) {
		this.threshVect = v;
	}
	
	
	/*
	* Method to return the single instance of the threshold configuration GUI for the given command.
	* @param statsPanel
	* 		the instance of StatsAdminPanel
	*/
	public static ThresholdConfiguration getInstance(StatsAdminPanel statsPanel,String command)
	{
		// Creates the frame for a command only on first request and returns the same frame
		// afterwards. An unknown command returns null. The constructor never calls setVisible, so
		// the frame stays hidden until fillThresholdDetails shows it.
		if(command.equals("Add Threshold"))
		{
			if (addSingleTon == null)
				addSingleTon = new ThresholdConfiguration(statsPanel,command);
			return addSingleTon;
		}
		else if(command.equals("Modify Threshold"))
		{
			if (modifySingleTon == null)
				modifySingleTon = new ThresholdConfiguration(statsPanel,command);
			return modifySingleTon;
		}
		else if(command.equals("Remove Threshold"))
		{
			if (removeSingleTon == null)
				removeSingleTon = new ThresholdConfiguration(statsPanel,command);
			return removeSingleTon;
		}
		else
			return null;
	}

}
