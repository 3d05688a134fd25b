/*
 * Swing panel that lists policies in a ListView table, with a search dialog, swapped menus and
 * right-click popups whose actions become requests on npl.client. Package-level methods such as
 * addToTableAction, deleteAction, addToTableQueryResults, setColorForPolicies and updateGroupCombo
 * take results and update three maps keyed by policy name: allPoliciesHash holds the raw
 * properties, policyGroups holds "periodic" or "nonperiodic", and colorProp holds the row color.
 * After each update, display copies are rebuilt into dataVector and pushed to the table, and row
 * indexes from the table are read back through dataVector, so the two must stay in step. Menus are
 * loaded once from per-user XML on the first clearTableSelection call, and after that the menus
 * shown depend on the group of the selected row.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.CellData;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.XMLMenu;
import com.adventnet.utils.NumericTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Acts as the data model and event handler for its own ListView, as the ActionListener for its
 * buttons and XML menus, and as a session result listener through callBack.
 */
public class PolicyPanelUI extends JPanel implements ActionListener, ListViewModel,ListViewHandler, ResultEventListener {

	public JApplet applet;
	NmsPolicyClient client;
	/**
	 * Gates menu swapping on row selection, deselection, add and delete; this class only reads it,
	 * never sets it.
	 */
	boolean addObjectMenu = false;
	private JButton executeQueryButt = new JButton(NmsClientUtil.GetString("Execute Query")),
	loadPoliciesButt = new JButton (NmsClientUtil.GetString("Select all Policies")),
	customButton = new JButton(NmsClientUtil.GetString("Custom"));

	private JComboBox groupName_combo = new JComboBox();
	private JComboBox status_combo = new JComboBox();
	private JComboBox execution_combo = new JComboBox();

	private JTextField period1_txt = new NumericTextField (20);
	private JTextField period2_txt = new NumericTextField (20);
	private JTextField name_txt = new JTextField(20);
	private ListView gtableView ;
	private ListViewCellRenderer cellRenderer;

	private final int mainNoOfRows = 50;
	/**
	 * Length of each CellData array built in getCellDatas; only index 0 is filled.
	 */
	private final int mainNoOfCols = 5;
	private Object mainCells[][];
	private NmsPolicyPanel npl;
	private Font font = NmsClientUtil.getFont();
	private JFrame parentFrame = NmsClientUtil.getParentFrame();

	private PolicyCustom policyCustom = null;




	/**
	 * Row color per policy name, derived from the stored ExecutionStatus by getSuitableColor and
	 * read whenever rows are rebuilt.
	 */
	private Properties colorProp  = new Properties();
	/**
	 * Names of the rows last handed to the table, in row order; updateCurrentTableElements redraws
	 * exactly these rows after a color change.
	 */
	private String[] lastUpdatedArray;
	/**
	 * One CellData array per row, parallel to dataVector; each rebuild replaces it with a new
	 * Vector rather than clearing it.
	 */
	private Vector imageArray = new Vector();
	/**
	 * Cache of one ListIcon per group type, so each group's icon object is created only once.
	 */
	private Hashtable listIcons = new Hashtable();
	/**
	 * Group of each policy, taken from basicPolicyGroup when a policy is added; it decides the
	 * menus, the popups and whether scheduling is allowed.
	 */
	private Properties policyGroups = new Properties();
	/**
	 * Maps state keys to colors. The constructor puts defaults here, and setColorAttributes may
	 * overwrite them.
	 */
	private Properties colorAttributes = new Properties();
	/**
	 * Display copies of the policy properties in table row order, with status and period already
	 * turned into text.
	 */
	private Vector dataVector = new Vector();
	private boolean firstTime = true;

	/**
	 * Static, so only the first instance created in the JVM registers with GenericSession for
	 * callBack.
	 */
	static boolean registerdAlready = false;
	/**
	 * Set by callBack. The next setColorAttributes call then recolors the existing rows, and
	 * runTimeColorSet clears the flag.
	 */
	private boolean runTimeSet = false;


	/**
	 * Stored policy properties by trimmed name, with numeric status and ExecutionStatus strings
	 * and the raw period; rows are built from clones so these entries keep their raw values.
	 */
	private Hashtable allPoliciesHash = new Hashtable();

	/**
	 * Search dialog, built on the first showSearchDialog call and reused afterwards, even after it
	 * is disposed.
	 */
	private JDialog di=null;

	/**
	 * npl must already be set up, because getTablePanel reads npl.xmlProperties while the table is
	 * built here.
	 */
	public PolicyPanelUI(NmsPolicyPanel npl){

		if(!registerdAlready) {
			GenericSession.getInstance().register(this);
			registerdAlready = true;
		}

		this.npl = npl;
		this.applet = npl.applet;
		this.setLayout(new BorderLayout());
		this.add(getTablePanel(), BorderLayout.CENTER);
		// Default colors under the keys that getSuitableColor looks up; they stay in use until
		// setColorAttributes overwrites them.
		colorAttributes.put("DISABLED",new Color(191,191,191));
		colorAttributes.put("STOPPED",new Color(255,223,128));
		colorAttributes.put("SCHEDULED",new Color(0,255,75));
		colorAttributes.put("EXECUTED",new Color(32,255,255));
	}



	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		String actionCommandName = ae.getActionCommand().trim();

		// These buttons are added only inside the search dialog, so by the time they fire
		// showSearchDialog has run and di is non-null. The dialog is closed before the request
		// goes out.
		if (obj == executeQueryButt) {
			di.setVisible(false);
			di.dispose();
			executeQuery();
		}

		else if (obj == loadPoliciesButt) {
			di.setVisible(false);
			di.dispose();
			loadAllPolicies();
		}


		else
			if (actionCommandName.equals("OK")) {
				// The outer test uses the trimmed command, but this one uses the raw command, so
				// only an exact "OK" goes on.
				if (ae.getActionCommand().equals("OK")) {

					// OK and Cancel act on policyCustom, so they assume showCustomScreen has
					// already built it. If validateTime fails, the dialog stays open and an error
					// is shown on top of it.
					if (policyCustom.validateTime()) {
						policyCustom.setVisible(false);
						String name = getSelectedRowValue();
						if(name != null) {
							// The modified schedule is stored against the row selected now, not
							// the row chosen when the dialog opened.
							npl.client.sendReqtoStoreValue(name, policyCustom.getModifiedTimeVector());
						} else {
							showInfoMessage(NmsClientUtil.GetString("No Policy Selected Uuable to Perform Desired Operation"));
						}
						policyCustom.dispose();

					} else {
						JOptionPane.showMessageDialog(policyCustom,
								NmsClientUtil.GetString("Time is not specifed . Specify a time for scheduling"),
								NmsClientUtil.GetString("AdventNet Message"),
								JOptionPane.ERROR_MESSAGE);
					}

				}
			}
			else
				if (actionCommandName.equals("Cancel")) {
					policyCustom.setVisible(false);
					policyCustom.dispose();
				}
				else if(actionCommandName.equals("Add Policy")){
					// Only requests the data for filling the combo; nothing is added to the table
					// here.
					npl.client.sendReqforFillingCombo();
				}
				else if(actionCommandName.equals("Update Policy")){
					modifyAction();
				}
				else if(actionCommandName.equals("Delete Policy")){
					triggerDelete();
				}
				else if(actionCommandName.equals("Execute Policy")){
					executeAction();
				}
				else if(actionCommandName.equals("Stop Policy")){
					stopAction();
				}
				else if(actionCommandName.equals("Schedule Policy")){
					triggerCustomScreen();
				}
				else if(actionCommandName.startsWith("INVOKE_CLASS")){
					invokeUserClass(actionCommandName);
				}

	}


	/**
	 * Asks the client for the properties of the selected policy. It does nothing while
	 * ListPolicyProp.flag is false.
	 */
	void modifyAction() {

		if(!ListPolicyProp.flag) {
			return;
		}
		String name = getSelectedRowValue();
		if(name != null) {
			npl.client.sendReqForPolicyProperties(name);
		} else {
			showInfoMessage(NmsClientUtil.GetString("Please select a policy to get its properties"));
		}
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Loading ..."));

	}

	/**
	 * startMenuVector and endMenuVector come from the main panel and surround this panel's menus
	 * when it is hosted in an NmsMainFrame.
	 */
	Vector startMenuVector = null;
	Vector endMenuVector = null;
	Vector panelMenuVector = new Vector();
	Vector periodicMenuVector = new Vector();
	Vector nonPeriodicMenuVector = new Vector();

	/**
	 * Set false by initialize when neither XML file gave any menu; changeMenus then does nothing.
	 */
	boolean menusAvailable = true;
	/**
	 * Runs once, from the first clearTableSelection call, and loads the periodic and nonperiodic
	 * menus. Each item in them sends its action command back to actionPerformed.
	 */
	private void initialize() {
		startMenuVector = NmsClientUtil.getMainPanel().returnmenusFromBegining();
		endMenuVector = NmsClientUtil.getMainPanel().returnmenusFromEnd();
		panelMenuVector = npl.menusVector;
		// The URL is the applet document base followed by "../users/", the user name and
		// "/policymenus/", and the two XML file names are added to it.
		String url = NmsClientUtil.applet.getDocumentBase()+"../users/"+NmsClientUtil.getUserName()+"/policymenus/";
		periodicMenuVector = XMLMenu.createMenu(url+"periodicpolicymenu.xml", null, this, null);
		nonPeriodicMenuVector = XMLMenu.createMenu(url+"nonperiodicpolicymenu.xml", null, this, null);

		// createMenu may return null. Empty vectors are put in its place so that later size()
		// checks and enumerations need no null test.
		if(periodicMenuVector == null){
			periodicMenuVector = new Vector();
		}
		if(nonPeriodicMenuVector == null){
			nonPeriodicMenuVector = new Vector();
		}

		if((nonPeriodicMenuVector.size() == 0) && (periodicMenuVector.size() == 0)){
			menusAvailable = false;
		}

	}

	/**
	 * Returns comp itself if it is a JFrame; otherwise it walks up the parents to the first
	 * JFrame, or returns null if there is none.
	 */
	public JFrame getFrame(Component comp) {
		if (comp instanceof JFrame) {
			return (JFrame) comp;
		}
		for (Container c = comp.getParent(); c != null; c = c.getParent()) {
			if (c instanceof JFrame) {
				return (JFrame) c;
			}
		}
		return null;
	}


	/**
	 * Builds the menu list for the panel. Every menu is copied across except the one titled with
	 * the localized "Edit", which is replaced by the periodic or nonperiodic menus. Any other
	 * name, such as "Object-Specific", keeps the Edit menu as it is.
	 */
	private void changeMenus(String name){
		if(!menusAvailable){
			return;
		}
		JFrame parentFrame = this.getFrame(npl);
		JMenuBar newMenuBar = new JMenuBar();
		Vector v = new Vector();

		// Outside an NmsMainFrame only the panel's own menus are used. Inside it, the main panel's
		// start and end menus are placed before and after them.
		if (!(parentFrame instanceof NmsMainFrame)) {
			for (Enumeration en = panelMenuVector.elements(); en.hasMoreElements();) {
				JMenu tempMenu = (JMenu) en.nextElement();
				if (tempMenu.getText().equals(NmsClientUtil.GetString("Edit"))) {
					if(name.equals("periodic")){
						periodicMenu(v);
					}
					else if(name.equals("nonperiodic")){
						nonPeriodicMenu(v);
					}
					else {
						v.addElement(tempMenu);
					}
				}
				else {
					v.addElement(tempMenu);
				}
			}
		}

		else {

			if(startMenuVector != null){
				for (Enumeration en = startMenuVector.elements(); en.hasMoreElements();) {
					v.addElement((JMenu) en.nextElement());
				}
			}
			for (Enumeration en = panelMenuVector.elements(); en.hasMoreElements();) {
				JMenu tempMenu = (JMenu) en.nextElement();
				if (tempMenu.getText().equals(NmsClientUtil.GetString("Edit"))) {
					if(name.equals("periodic")){
						periodicMenu(v);
					}
					else if(name.equals("nonperiodic")){
						nonPeriodicMenu(v);
					}
					else {
						v.addElement(tempMenu);
					}
				}
				else {
					v.addElement(tempMenu);
				}
			}

			if(endMenuVector != null){
				for (Enumeration en = endMenuVector.elements(); en.hasMoreElements();) {
					v.addElement((JMenu) en.nextElement());
				}
			}
		}
		// The menus travel in a Hashtable wrapped in an Event with id 100, and npl hands the
		// result to its own panel-event listeners.
		Hashtable ht = new Hashtable();
		ht.put("menus", v);
		ht.put("panelkey", "PolicyPanel");
		Event event = new Event(this,100,ht);
		NmsPanelEvent nmsEvent = new NmsPanelEvent(event);
		npl.fireNmsPanelEvent(nmsEvent);
	}

	private void periodicMenu(Vector v){
		for(Enumeration en = periodicMenuVector.elements();en.hasMoreElements();){
			v.addElement((JMenu)en.nextElement());
		}

	}

	private void nonPeriodicMenu(Vector v){
		for(Enumeration en = nonPeriodicMenuVector.elements();en.hasMoreElements();){
			v.addElement((JMenu)en.nextElement());
		}

	}

	/**
	 * Collects the selected policy names under the keys "name0", "name1" and so on, skipping
	 * negative rows. The table is set to single selection, so this is usually one entry.
	 */
	void executeAction() {
		int row [] = gtableView.getSelectedRows();
		String s = null;
		Properties p = new Properties();
		for(int i = 0;i<row.length;i++) {
			if(row[i] >= 0) {
				p.put("name"+i,getPolicyNameForGivenRow(row[i]));
			}
		}
		if(p.size()>0) {
			checkPosibilitiesForExecution(p);
		} else {
			showInfoMessage(NmsClientUtil.GetString("No Policy Selected For Execute Action")); 
		}

	}
	/**
	 * Checks each name's stored ExecutionStatus. A status of 33 shows a message and returns before
	 * anything else is sent. Otherwise the whole set p is sent with request code 20. For a
	 * nonperiodic group the method ends after that one send; for a periodic group it shows a
	 * message chosen by status and goes on to the next name.
	 */
	private void checkPosibilitiesForExecution( Properties p) {
		Enumeration en = p.elements();
		while(en.hasMoreElements()) {
			String name = (String)en.nextElement();
			Properties p1 = (Properties)allPoliciesHash.get(name);
			int status = Integer.parseInt((String)p1.get("ExecutionStatus"));
			if(status == 33) {
				showInfoMessage(NmsClientUtil.GetString( "Disabled Policies cannot be executed"));
				return;
			} else {
				npl.client.sendRequiredRequest(20,p);
				String groupNameOfPolicy = (String)policyGroups.get(name); 
				if(groupNameOfPolicy.equals("nonperiodic")) {
					showInfoMessage(NmsClientUtil.GetString("Request sent to execute Policy "));
					return;
				} else if (groupNameOfPolicy.equals("periodic")) {
					if(status == 26) {
						showInfoMessage(NmsClientUtil.GetString("Policy scheduled successfully" ));
					} else if(status == 32 || status == 20) {
						showInfoMessage(NmsClientUtil.GetString("Request sent to execute Policy "));
					}
				}
			}
		}
	}

	/**
	 * JOptionPane.OK_OPTION has the same value as YES_OPTION, so answering Yes in this Yes/No
	 * dialog sends request code 26 for the collected names.
	 */
	void stopAction() {
		int row[] = gtableView.getSelectedRows();
		Properties p = new Properties();
		for(int i = 0;i<row.length;i++) {
			if(row[i] >= 0) {
				p.put("name"+i,getPolicyNameForGivenRow(row[i]));
			}
		}
		if(p.size()>0) {
			int result = JOptionPane.showConfirmDialog(parentFrame,NmsClientUtil.GetString( "Do you really want to stop the selected policy ?"),
					NmsClientUtil.GetString("Confirmation"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.OK_OPTION)
				npl.client.sendRequiredRequest(26,p);
		} else {
			showInfoMessage(NmsClientUtil.GetString( "No Policy Selected For Stop Action"));
		}
	}


	/**
	 * Only sends the delete request (code 27) after confirmation. The local maps are changed
	 * later, by deleteAction.
	 */
	void triggerDelete() {
		int[] selectedRows = gtableView.getSelectedRows();
		Properties p = new Properties();
		for(int i=0;i<selectedRows.length;i++) {
			if(selectedRows[i] >= 0) {
				p.put("name"+i,getPolicyNameForGivenRow(selectedRows[i]));
			}
		}
		if(p.size() > 0) {
			int result = JOptionPane.showConfirmDialog(parentFrame,NmsClientUtil.GetString( "Do you really want delete selected policy ?"),
					NmsClientUtil.GetString("Confirmation"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.OK_OPTION) {
				npl.client.sendRequiredRequest(27,p);
			}
		} else {
			showInfoMessage(NmsClientUtil.GetString( "No Policy Selected For Delete Action"));
		}

	}

	/**
	 * Labels go in column 0 and the inputs in column 1, in grid rows 0 to 6. The two search
	 * buttons sit in a separate bordered panel to the east.
	 */
	private JPanel getSearchPanel(){
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel queryPanel = new JPanel();
		JPanel buttPanel = new JPanel();
		JPanel southPanel = new JPanel();

		queryPanel.setLayout(gridbag);
		buttPanel.setLayout(gridbag);
		southPanel.setLayout(new BorderLayout());
		southPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Policy View Filter")));
		buttPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Commands")));

		c.fill =  GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		JLabel selectLbl = new JLabel(NmsClientUtil.GetString( "Select policies with :"));
		selectLbl.setFont(font);
		buildConstraints(c,0,0,1,1,100,0);

		queryPanel.add(selectLbl,c);
		JLabel groupNameLbl = new JLabel(NmsClientUtil.GetString("Group name"));
		groupNameLbl.setFont(font);
		buildConstraints(c,0,1,1,1,100,0);

		queryPanel.add(groupNameLbl,c);
		JLabel period1 = new JLabel(NmsClientUtil.GetString("Period less than or equal to"));
		period1.setFont(font);
		buildConstraints(c,0,5,1,1,100,0);

		queryPanel.add(period1,c);
		JLabel period2 = new JLabel(NmsClientUtil.GetString("Period greater than or equal to"));
		period2.setFont(font);
		buildConstraints(c,0,6,1,1,100,0);

		queryPanel.add(period2,c);

		// The "Policy Status" caption is used only when a translation exists for it, meaning
		// GetString returned something different; otherwise the plain "Status" key is used.
		String val = NmsClientUtil.GetString("Policy Status");
		String label = "Status";
		if(!val.equals("Policy Status")) {
			label = "Policy Status";
		}
		JLabel statusLbl = new JLabel(NmsClientUtil.GetString(label));
		statusLbl.setFont(font);
		buildConstraints(c,0,2,1,1,100,0);

		queryPanel.add(statusLbl,c);
		JLabel nameLbl = new JLabel(NmsClientUtil.GetString("Name starts with"));
		nameLbl.setFont(font);
		buildConstraints(c,0,4,1,1,100,0);

		queryPanel.add(nameLbl,c);
		JLabel executionLbl = new JLabel(NmsClientUtil.GetString("Execution status"));
		executionLbl.setFont(font);
		buildConstraints(c,0,3,1,1,100,0);

		queryPanel.add(executionLbl,c);


		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		buildConstraints(c,1,1,1,1,0,0);

		queryPanel.add(groupName_combo,c);
		groupName_combo.setPreferredSize(new Dimension(200,30));

		buildConstraints(c,1,5,1,1,0,0);
		queryPanel.add(period1_txt,c);
		buildConstraints(c,1,6,1,1,0,0);
		queryPanel.add(period2_txt,c);
		buildConstraints(c,1,2,1,1,0,0);
		queryPanel.add(status_combo,c);
		// Item order matters. executeQuery maps the status by its localized text, but sends the
		// execution combo's index directly: 0 is True, 1 is False, 2 is Any Status.
		status_combo.addItem(NmsClientUtil.GetString("Enabled"));
		status_combo.addItem(NmsClientUtil.GetString("Disabled"));
		status_combo.addItem(NmsClientUtil.GetString("Any Status"));
		status_combo.setSelectedIndex(2);
		buildConstraints(c,1,4,1,1,0,0);
		queryPanel.add(name_txt,c);
		buildConstraints(c,1,3,1,1,0,0);
		queryPanel.add(execution_combo,c);
		execution_combo.addItem(NmsClientUtil.GetString("True"));
		execution_combo.addItem(NmsClientUtil.GetString("False"));
		execution_combo.addItem(NmsClientUtil.GetString("Any Status"));
		execution_combo.setSelectedIndex(2);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;

		buildConstraints(c,0,0,1,1,50,0);
		buttPanel.add(executeQueryButt,c);

		buildConstraints(c,0,1,1,1,50,0);
		buttPanel.add(loadPoliciesButt,c);

		southPanel.add(queryPanel,BorderLayout.CENTER);
		southPanel.add(buttPanel,BorderLayout.EAST);

		// The listeners are added only once, because getSearchPanel runs only when di is first
		// built.
		executeQueryButt.addActionListener(this);
		loadPoliciesButt.addActionListener(this);

		setFontForComponents();
		return southPanel;
	}


	/**
	 * Reads the "name" entry of the display copy for the row, or returns null for a negative row.
	 */
	private String getPolicyNameForGivenRow(int rowValue) {
		if(rowValue < 0) {
			return null;
		}
		return (String)((Properties)dataVector.elementAt(rowValue)).get("name");

	}
	/**
	 * Scheduling is refused for periodic policies. For the others, the client is asked for the
	 * policy's time vector, and showCustomScreen opens the dialog from that vector.
	 */
	void triggerCustomScreen() {
		String name = getSelectedRowValue();
		if(name == null) {
			showInfoMessage(NmsClientUtil.GetString( "No Policy Selected For Schedule Action"));
			return;
		}
		if((((String)policyGroups.get(name)).equals("periodic"))){
			showInfoMessage(NmsClientUtil.GetString("This functionality is only for NonPeriodicPolicies"));
			return;
		}

		npl.client.sendReqForPolicyObjectTimeVector(name);

	}
	/**
	 * Same lookup as getPolicyNameForGivenRow, but for the single selected row; returns null when
	 * nothing is selected.
	 */
	private String getSelectedRowValue() {
		int selectedRowNo = gtableView .getSelectedRow();
		if(selectedRowNo>=0) {
			return (String)((Properties)dataVector.elementAt(selectedRowNo)).get("name");
		}
		return null;
	}

	/**
	 * Null group names are skipped. The addition is queued on the event thread so the combo is
	 * changed only there.
	 */
	private void addItemInToGroupCombo(final Object name) {
		if(name == null) {
			return;
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				groupName_combo.addItem(name);
			}
		};
		SwingUtilities.invokeLater(run);

	}

	/**
	 * The clear step is queued before "All Group" and the group names. invokeLater runs tasks in
	 * the order they are queued, so the combo is emptied first, then refilled with "All Group"
	 * first.
	 */
	void updateGroupCombo(Vector v) {
		Runnable rbInterface = new Runnable() {

			@Override
			public void run() {
				groupName_combo.removeAllItems();

			}

		};
		EventQueue.invokeLater(rbInterface);
		addItemInToGroupCombo("All Group");
		if(v == null) {
			return;
		}
		for(Enumeration en = v.elements();en.hasMoreElements();) {
			addItemInToGroupCombo(en.nextElement());
		}
	}



	/**
	 * The filter goes out as request code 17. Status is sent as "-1" for Any Status, "34" for
	 * Enabled and "33" for Disabled. The name and the two period fields are sent as typed, even
	 * when empty.
	 */
	void executeQuery() {

		Properties p = new Properties();
		p.put("groupName",(String)groupName_combo.getSelectedItem());
		String status = (String)status_combo.getSelectedItem();

		if(status.equals(NmsClientUtil.GetString("Any Status")) ) {
			p.put("status","-1");
		} else if(status.equals( NmsClientUtil.GetString("Enabled"))) {
			p.put("status","34");
		} else if(status.equals(NmsClientUtil.GetString("Disabled"))) {
			p.put("status","33");
		}

		p.put("executionStatus",""+execution_combo.getSelectedIndex());
		p.put("name",name_txt.getText());
		p.put("period1",period1_txt.getText());
		p.put("period2",period2_txt.getText());
		npl.client.sendRequiredRequest(17,p);
	}

	void loadAllPolicies() {
		npl.client.sendReqForAllPolicies();
	}

	/**
	 * Any failure while building or showing the schedule dialog is only printed, and no dialog
	 * appears.
	 */
	void showCustomScreen(Vector vector) {
		try {
			policyCustom = new PolicyCustom(vector,this,NmsClientUtil.getParentFrame());
			policyCustom.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes each named policy from all three maps, then redraws every remaining policy. A null
	 * value stops the method before the redraw. When bool is true, the group list is also
	 * requested again.
	 */
	void deleteAction(boolean bool,Properties p) {
		String name = null;
		for(Enumeration en = p.propertyNames();en.hasMoreElements();) {
			name = p.getProperty((String)en.nextElement());
			if(name == null) {
				System.out.println(NmsClientUtil.GetString("Policy name  is null Unable to delete"));
				return;
			}
			name = name.trim();
			allPoliciesHash.remove(name);
			policyGroups.remove(name);
			colorProp.remove(name);
		}

		// The table is rebuilt from the whole map, so after a delete it shows every remaining
		// policy, whatever query filled it before.
		getValuesFromHashAndUpdate();
		if(bool ) {
			npl.client.sendReqForAllGroups();
		}
		if(addObjectMenu){
			changeButtonStatus(gtableView.getSelectedRow());
		}

	}


	/**
	 * Shows query results in the order given. The incoming properties are rewritten in place, with
	 * status and period turned into text, and are not stored in allPoliciesHash.
	 */
	void addToTableQueryResults(Vector v) {
		int i = 0;
		Enumeration en;
		Properties p = null;
		String name = null;
		// lastUpdatedArray now holds the query result names, so later color updates redraw these
		// rows by looking them up in allPoliciesHash.
		lastUpdatedArray = new String[v.size()];
		dataVector = new Vector();
		Vector colorVector = new Vector();
		int status = -1;
		imageArray = new Vector();
		for(en = v.elements();en.hasMoreElements();) {
			p = (Properties)en.nextElement();
			name = (String)p.get("name");
			lastUpdatedArray[i] = name;
			status = Integer.parseInt((String)p.get("status"));
			switch(status) {
			case 34 :
				p.put("status","Enabled");
				break;
			case 33 :
				p.put("status","Disabled");
				break;
			default:
				p.put("status","UnKnown");
				break;
			}

			if(p.get("period") == null) {
				p.put("period","NA");
			} else {
				String period = (String)p.get("period");
				// The period string is parsed as a long and turned into text; a non-numeric period
				// throws NumberFormatException.
				period = this.getAppropriateString(Long.valueOf(period).longValue());
				p.remove("period");
				p.put("period",period);
			}
			dataVector.addElement(p);
			colorVector.addElement(colorProp.get(name));
			imageArray.addElement(getCellDatas(name));
			i++;
		}
		updateTable(dataVector,imageArray,colorVector);

	}


	void updateTable(Vector v,Vector imarr,Vector colorVe) {
		gtableView.updateTable(v,imarr,colorVe);
	}



	/**
	 * Stores added or modified policies by trimmed name, replacing any entry with the same name,
	 * then redraws all stored policies. A null properties object is skipped, but a null name
	 * returns at once and skips the redraw.
	 */
	void addToTableAction(String status,Vector ve) {
		Enumeration en;
		Properties p = null;
		String name;
		Object group_name;
		for(en = ve.elements();en.hasMoreElements();) {
			p = (Properties)en.nextElement();
			if(p == null) {
				System.err.println(NmsClientUtil.GetString( " Policy Object Property is null. Can not update table"));
				continue;
			}

			name = (String)p.get("name");
			if(name == null) {
				System.out.println(NmsClientUtil.GetString("Policy name  is null Unable to add/modify"));

				return;
			}
			name = name.trim();
			// Only additions record the group, add the group name to the combo and ask for the
			// full group list again.
			if(status.equals("Addition")) {
				group_name = p.get("basicPolicyGroup");
				if(group_name!= null) {
					policyGroups.put(name,(String)group_name);
				}
				addItemInToGroupCombo(p.get("groupName"));
				npl.client.sendReqForAllGroups();
			}
			// A missing or non-numeric ExecutionStatus is only printed; the policy is still
			// stored, keeping any color it already had.
			try {
				colorProp.put(name,getSuitableColor(Integer.parseInt((String)p.get("ExecutionStatus"))));
			}catch(Exception e) {
				e.printStackTrace();
			}

			allPoliciesHash.put(name,p);
		}
		getValuesFromHashAndUpdate();
		if(addObjectMenu){
			changeButtonStatus(gtableView.getSelectedRow());
		}

	}

	/**
	 * Each value is "red-green-blue"; for example "255-223-128" becomes new Color(255,223,128)
	 * under its key. The first bad value ends the loop, keeping the colors already parsed.
	 */
	void setColorAttributes(Properties prop) {
		try {
			Enumeration en = prop.keys();
			while(en.hasMoreElements()) {
				Object keyValue = en.nextElement();
				String propValue = (String)prop.get(keyValue);
				StringTokenizer st = new StringTokenizer(propValue,"-");
				int red = Integer.parseInt(st.nextToken());
				int green = Integer.parseInt(st.nextToken());
				int blue = Integer.parseInt (st.nextToken());
				colorAttributes.put(keyValue,new Color(red,green,blue));
			}
			// Only a color change announced through callBack recolors the rows already shown;
			// otherwise the new colors apply to rows built later.
			if(runTimeSet) {
				runTimeColorSet();
				updateCurrentTableElements();
			}
		} catch(Exception e) {
			System.err.println(NmsClientUtil.GetString( " Exception while setting color for policies ") + e.getMessage());
			System.err.println( NmsClientUtil.GetString(" proceeding with default values...."));
		}
	}

	/**
	 * Maps ExecutionStatus to a color: 33 is DISABLED, 26 STOPPED, 20 EXECUTED and 32 SCHEDULED.
	 * Any other status gets Color.green.
	 */
	private Color getSuitableColor(int status) {
		switch(status) {
		case 33 :
			return (Color)colorAttributes.get("DISABLED");
		case 26 :
			return (Color)colorAttributes.get("STOPPED");
		case 20 :
			return (Color)colorAttributes.get("EXECUTED");
		case 32 :
			return (Color)colorAttributes.get("SCHEDULED");
		}
		return Color.green;
	}

	/**
	 * Splits a count of seconds into units, skipping zero parts. For 3725: 3725 % 60 = 5 gives "5
	 * sec(s) " and leaves 62; 62 % 60 = 2 adds "2 min(s)" and leaves 1; 1 % 24 = 1 adds "1 hr(s)";
	 * the result is "1 hr(s) 2 min(s) 5 sec(s) ".
	 */
	public static String getAppropriateString(long timeInLong) {
		String appropriateString = "";
		long quotient = timeInLong;
		long reminder = -1;

		int[] dividerConstant = new int[] { 60, 60, 24 };
		String[] unit =new String[] { "sec(s)", "min(s)", "hr(s)", "day(s)" };
		int divider = 1;

		for (int i = 0; i < dividerConstant.length; i++) {
			reminder = quotient % dividerConstant[i];
			if (reminder  != 0 ) {
				appropriateString = reminder + " " + unit[i]+ " "
				+ appropriateString;
			}
			quotient = quotient / ((long) dividerConstant[i]);
		}
		// Whatever is left after dividing by 24 is counted as days, with no further limit.
		if (quotient != 0) {
			appropriateString = quotient + " " + unit[dividerConstant.length]
			                                          + " " + appropriateString;
		}
		return appropriateString;
	}

	/**
	 * Rebuilds the rows from every stored policy, in the Hashtable's enumeration order, which is
	 * not the order the policies were added.
	 */
	private void getValuesFromHashAndUpdate() {
		dataVector = new Vector();
		Vector colorVector = new Vector();
		String name =null;
		Properties p = null;
		int status = -1;
		int i = 0;
		imageArray = new Vector();
		lastUpdatedArray = new String [allPoliciesHash.size()];
		Properties p1;
		for(Enumeration en = allPoliciesHash.keys();en.hasMoreElements();) {
			p1 = (Properties)allPoliciesHash.get((String)en.nextElement());
			// Works on a clone so the stored entry keeps its numeric status and raw period for
			// later rebuilds.
			p = (Properties)p1.clone();

			name = (String)p.get("name");
			lastUpdatedArray[i] = name;
			status = Integer.parseInt((String)p.get("status"));
			p.remove("status");
			switch(status) {

			case 34 :
				p.put("status","Enabled");
				break;
			case 33 :
				p.put("status","Disabled");
				break;
			default:
				p.put("status","UnKnown");
				break;
			}


			if(p.get("period") == null) {
				p.put("period","NA");
			} else {
				String period = (String)p.get("period");
				period = this.getAppropriateString(Long.valueOf(period).longValue());
				p.remove("period");
				p.put("period",period);
			}
			dataVector.addElement(p);
			colorVector.addElement(colorProp.get(name));
			imageArray.addElement(getCellDatas(name));
			i++;
		}
		updateTable(dataVector,imageArray,colorVector);


	}

	/**
	 * Builds the cells for one row. Column 0 gets the policy name, its group's icon scaled to the
	 * row height and the row color; the other columns are left null.
	 */
	private Object getCellDatas(String policyName) {
		ListIcon list = null;
		String type =(String) policyGroups.get(policyName);
		Object obj = null;
		try {
			obj = listIcons.get(type);
		}catch(Exception e) {
			System.out.println(NmsClientUtil.GetString("Exception in getCelldatas"));
			e.printStackTrace();
		}
		if(obj ==  null) {
			list = new ListIcon(type);
			listIcons.put(type,list);
		} else {
			list = (ListIcon)obj;
		}
		CellData images[] = null;
		images = new CellData[mainNoOfCols];
		Image img = list.getReqImage(type);
		if(img  != null) {
			// The icon is scaled to one pixel less than the row height, as a square; for a
			// 16-pixel row it becomes 15 by 15.
			int ht = gtableView.getRowHeight()-1;
			img = img.getScaledInstance(ht,ht,Image.SCALE_DEFAULT );
		}
		images[0] = new CellData(font,policyName,img,(Color)colorProp.get(policyName));
		for(int j=1;j<mainNoOfCols;j++) {
			images[j] = null;
		}
		return images;
	}




	/**
	 * Sets grid position, span and weight on the shared constraints object; fill and anchor are
	 * left as the caller set them.
	 */
	private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
	{
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}


	private void setFontForComponents()
	{
		executeQueryButt.setFont(font);
		loadPoliciesButt.setFont(font);
		groupName_combo.setFont(font);
		status_combo.setFont(font);
		execution_combo.setFont(font);
		period1_txt.setFont(font);
		period2_txt.setFont(font);
		name_txt.setFont(font);
	}



	/**
	 * pr maps policy name to an ExecutionStatus string. The method updates the row color and the
	 * stored status, then redraws the rows last shown. Nothing happens while no policies are
	 * stored.
	 */
	void setColorForPolicies(Properties pr) {
		if(allPoliciesHash.size() < 1) {
			return;
		}
		String key = null;
		int intvalue = -1;
		for(Enumeration en = pr.propertyNames();en.hasMoreElements();) {
			key = (String)en.nextElement();
			intvalue = Integer.parseInt((String)pr.get(key));
			colorProp.put(key,getSuitableColor(intvalue));
			// A name that is not stored makes the cast value null, so put throws; the message is
			// logged and the loop moves on to the next name.
			try {
				((Properties)allPoliciesHash.get(key)).put("ExecutionStatus",pr.get(key));
			}catch(Exception e) {
				System.err.println(NmsClientUtil.GetString( " No Policy available for key ") + key);
			}

		}
		updateCurrentTableElements();
	}


	/**
	 * Redraws the same rows in the same order as the last update, using the current stored values
	 * and colors; nothing happens if no rows were recorded.
	 */
	private void updateCurrentTableElements() {
		dataVector = new Vector();
		Vector colorVector = new Vector();
		imageArray = new Vector();
		Properties p = null;
		int status = -1;
		if((lastUpdatedArray != null) && lastUpdatedArray.length > 0) {
			int len = lastUpdatedArray.length;
			Properties p1;
			for(int i=0;i<len;i++) {
				p1 = (Properties)allPoliciesHash.get(lastUpdatedArray[i]);
				p = (Properties)p1.clone();
				status = Integer.parseInt((String)p.get("status"));
				p.remove("status");
				switch(status) {

				case 34 :
					p.put("status","Enabled");
					break;
				case 33 :
					p.put("status","Disabled");
					break;
				default:
					p.put("status","UnKnown");
					break;
				}

				if(p.get("period") == null) {
					p.put("period","NA");
				} else {
					String period = (String)p.get("period");
					period = this.getAppropriateString(Long.valueOf(period).longValue());
					p.remove("period");
					p.put("period",period);
				}
				dataVector.addElement(p);
				colorVector.addElement(colorProp.get((String)p.get("name")));

				imageArray.addElement(getCellDatas((String)p.get("name")));
			}

			updateTable(dataVector,imageArray,colorVector);

		}

	}


	/**
	 * A double click does the same as Update Policy.
	 */
	public void handleDoubleClick(int rowId) {
		this.modifyAction();
	}
	public void handleMultipleSelection(boolean[] selectionStatus) {
	}
	/**
	 * When no row is selected, the Edit menu is put back unchanged by passing a name that matches
	 * neither group.
	 */
	public void handleRowDeselection(int rowId) {

		if(addObjectMenu){
			changeMenus("Object-Specific");
		}
	}

	public void handleRowSelection(int rowId){

		if(addObjectMenu){
			changeButtonStatus(rowId);
		}
	}


	public boolean handleSorting(String[] sortInfo) {
		return false;
	}




	public Object[] handleColumnResizing (Object[] columnDetails) {
		return null;
	}

	/**
	 * The most recent popup; a new one is built on each right click.
	 */
	private CustomPopupMenu popup = null ;

	/**
	 * Looks up the clicked row's group to choose the popup menus. With a single top menu, its
	 * items are added directly to the popup; with several, each cloned menu becomes a submenu.
	 * Cloning keeps the original menus in place, because Swing moves a component when it is added
	 * to another container.
	 */
	public void handleRightClick (int rowId, Component comp, int x, int y) {
		String name = (String)((Properties)dataVector.elementAt(rowId)).get("name");
		String policyGroupName = (String)policyGroups.get(name);

		if((policyGroupName.equals("periodic")) && (periodicMenuVector.size() > 0)){
			popup = new CustomPopupMenu();
			if(periodicMenuVector.size() == 1) {
				JMenu temp = NmsClientUtil.cloneMenu((JMenu)periodicMenuVector.elementAt(0));
				Component[] components = (temp).getMenuComponents();

				if(components == null) {
					return;
				}
				for(int i=0;i<components.length;i++) {

					popup.add(components[i]);
				}

			} else {
				for(Enumeration en = periodicMenuVector.elements();en.hasMoreElements();){
					popup.add(NmsClientUtil.cloneMenu((JMenu)en.nextElement()));
				}
			}
			popup.show(comp, x, y);
		} else if ((policyGroupName.equals("nonperiodic")) && (nonPeriodicMenuVector.size() > 0)){
			popup = new CustomPopupMenu();

			if(nonPeriodicMenuVector.size() == 1) {
				JMenu temp  = NmsClientUtil.cloneMenu((JMenu)nonPeriodicMenuVector.elementAt(0));
				Component[] components = (temp).getMenuComponents();
				if(components == null) {
					return;
				}
				for(int i=0;i<components.length;i++) {
					popup.add(components[i]);
				}
			} else {
				for(Enumeration en = nonPeriodicMenuVector.elements();en.hasMoreElements();){
					popup.add(NmsClientUtil.cloneMenu((JMenu)en.nextElement()));
				}
			}
			popup.show(comp, x, y);
		}

	}

	/**
	 * Loads the menus on the first call, then clears the remembered group and calls
	 * invertSelection on the table.
	 */
	void clearTableSelection() {
		if(firstTime) {
			firstTime = false;
			initialize();
		}
		previousSelection = "";
		gtableView.invertSelection();
	}
	private String previousSelection = "";
	/**
	 * Picks the menus for the row's group. Any group other than "periodic" gets the nonperiodic
	 * menus.
	 */
	private void changeButtonStatus(int rowId){
		if(rowId < 0){
			return;
		}
		String policyName = (String)((Properties)dataVector.elementAt(rowId)).get("name");
		String policyGroupName = (String)policyGroups.get(policyName);
		previousSelection = policyGroupName;

		if (policyGroupName.equals("periodic")){

			changeMenus("periodic");
		}
		else{

			changeMenus("nonperiodic");
		}

	}

	/**
	 * The table reads each cell by taking the named property from the row's display copy.
	 */
	public String getProperty(Object cellobject, String stringvar) {
		return ((Properties)cellobject).getProperty(stringvar);
	}
	public Integer getColumnType(Object cellobject, String stringvar)
	{
		return getFromKnowVals(stringvar);
	}
	/**
	 * Gives the sort type of a known column field and null for any other field.
	 */
	private Integer getFromKnowVals(String name)
	{
		if(name.equals("name") || name.equals("groupName") || name.equals("status")) {
			return ColumnSorter.STRING_TYPE;
		} else if(name.equals("period")) {
			return ColumnSorter.NUMERIC_TYPE;
		}
		return null;
	}




	/**
	 * Column labels, fields and widths come from the main panel's "Policy" column setting.
	 * npl.xmlProperties replaces that setting whenever it is non-null, even if it has no
	 * TABLE-COLUMNS entry.
	 */
	private JPanel getTablePanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		font = NmsClientUtil.getFont();
		JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new BorderLayout());

		String tableColumnString = null;

		if(NmsClientUtil.getMainPanel() !=null){
			tableColumnString = NmsClientUtil.getMainPanel().getTableColumns("Policy");
		}
		Properties p = npl.xmlProperties;
		if(p != null) {
			tableColumnString = (String)p.get("TABLE-COLUMNS");
		}
		Vector resultVector = designateTableColumns(tableColumnString);

		String[] mainTopLabel = (String[])resultVector.elementAt(0);
		Vector columnFieldVector = (Vector)resultVector.elementAt(1);
		Vector columnWidthVector = (Vector)resultVector.elementAt(2);

		for(int i=0;i<mainTopLabel.length;i++) {
			String header = mainTopLabel[i];
			// A "Status" header is renamed under the same translation test used for the status
			// label in getSearchPanel.
			if(header.equals("Status")) {
				String val = NmsClientUtil.GetString("Policy Status");
				if(!val.equals("Policy Status")) {
					mainTopLabel[i] = "Policy Status";
				}
			}
		}


		String bgColor = NmsClientUtil.applet.getParameter("POLICY_TABLE_SELECTION_BGCOLOR");
		gtableView = new ListView(mainTopLabel,columnFieldVector,columnWidthVector,new Vector(),this);
		cellRenderer = new ListViewCellRenderer(bgColor);

		gtableView.setSelectionBGColor(bgColor);
		// Single selection means getSelectedRows normally returns at most one row, for the actions
		// that collect names from it.
		gtableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gtableView.setListViewModel(this);
		gtableView.setDrawColumnSeparatorLines(false);
		gtableView.setDrawRowSeparatorLines(false);
		int iconRendererIndex = -1;
		Vector iconRenderedColumn = new Vector();
		// The icon renderer goes on whichever column shows the "name" field, and is skipped if no
		// column does.
		iconRendererIndex = columnFieldVector.indexOf("name");
		if(iconRendererIndex != -1) {
			iconRenderedColumn.addElement(new Integer(iconRendererIndex));
		}
		gtableView.useIconRendererOnColumn(iconRenderedColumn, imageArray, true);
		gtableView.setTableCellRenderer(cellRenderer);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		centerPanel.add(gtableView,BorderLayout.CENTER);
		return centerPanel;
	}

	/**
	 * Returns one entry per selected row, in selection order. The user command is expanded against
	 * the row's stored properties and its query part is parsed. If nothing is parsed, the whole
	 * stored properties object is used. A negative row gives null.
	 */
	public Properties[] getPolicyProperties(int[] selRow,String userCommand) {
		Properties returnProp [] = null ;
		Properties p = null;
		if(selRow != null && selRow.length>0) {
			returnProp = new Properties [selRow.length];
			String name = null;
			for(int count = 0 ; count<selRow.length;count ++) {

				name = getPolicyNameForGivenRow(selRow[count]);

				if(name != null) {
					String customProperty = parseVal((Properties)allPoliciesHash.get(name),userCommand);
					p = getParameters(customProperty);
					if(p == null || p.size() == 0) {
						p = (Properties)allPoliciesHash.get(name);
					}
				} else {
					p = null;
				}
				returnProp[count] = p;
			}
		}
		return returnProp;
	}

	/**
	 * For "INVOKE_CLASS:a.B?x=${name}", the tokenizer skips "INVOKE_CLASS" and takes "a.B" as the
	 * class. userCommand becomes "a.B?x=${name}", which getPolicyProperties expands for each
	 * selected row, giving x set to that row's name.
	 */
	public void invokeUserClass(String command) {
		StringTokenizer st = new StringTokenizer(command,":,?");
		st.nextToken();
		String customClass = st.nextToken();
		Properties p[] = null;
		// skip the "INVOKE_CLASS" prefix and the separator that follows it
		String userCommand = command.trim().substring("INVOKE_CLASS".length() + 1);
		int[] selRows = gtableView.getSelectedRows();
		if(selRows != null && selRows.length>0) {
			p = getPolicyProperties(selRows,userCommand);
		}
		try {
			Class classToInvoke = Class.forName(customClass.trim());
			Object obj = classToInvoke.newInstance();
			// The class is created with its no-argument constructor, and only CustomClassInterface
			// instances receive the properties. Any failure is shown as an error dialog.
			if(obj instanceof CustomClassInterface){
				((CustomClassInterface)obj).setProperties(p);
			}
		} catch(Exception ex) {
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ex);
		}
	}
	/**
	 * The filter fields are reset before every showing, including the first, so an earlier search
	 * never carries over.
	 */
	void showSearchDialog(){

		clearSearchDialogSelection();
		if(di==null){
			di=new JDialog(NmsClientUtil.getFrame(this),NmsClientUtil.GetString(" Policy Search Dialog"));
			di.setResizable(false);
			di.getContentPane().add(this.getSearchPanel());
			di.setSize(550, 300);
			NmsClientUtil.centerWindow(di);

		}

		di.show();
	}

	private void clearSearchDialogSelection()
	{
		groupName_combo.setSelectedItem("All Group");
		status_combo.setSelectedItem(NmsClientUtil.GetString("Any Status"));
		execution_combo.setSelectedItem(NmsClientUtil.GetString("Any Status"));
		period1_txt.setText("");
		period2_txt.setText("");
		name_txt.setText("");
	}

	void showErrorMessage(String err_str)
	{
		JOptionPane.showMessageDialog(NmsClientUtil.getFrame(this), NmsClientUtil.GetString(err_str), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE);

	}

	void showInfoMessage(String info_str)

	{
		JOptionPane.showMessageDialog(NmsClientUtil.getFrame(this), NmsClientUtil.GetString(info_str), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Information Message"), JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Parses "Label=field=width" entries separated by ";". For "Name=name=180;Group=groupName=170"
	 * it gives the labels Name and Group, the fields name and groupName, and the widths 180 and
	 * 170.
	 */
	private Vector designateTableColumns(String tableColumns){
		Vector columnLabels = new Vector();
		Vector columnFieldVector1 = new Vector();
		Vector columnWidthVector1 = new Vector();
		if(tableColumns!=null && tableColumns.length()>0){
			try{
				String temp;
				StringTokenizer st1;
				StringTokenizer tok = new StringTokenizer(tableColumns,";");
				while(tok.hasMoreTokens()){
					temp = tok.nextToken().trim();
					st1 =  new StringTokenizer(temp,"=");
					columnLabels.addElement(((String)st1.nextElement()).trim());
					columnFieldVector1.addElement(((String)st1.nextElement()).trim());
					columnWidthVector1.addElement(new Integer(((String)st1.nextElement()).trim()));
				}
			} catch (Exception e) {
				System.err.println(NmsClientUtil.GetString(" Exception while parsing table-column values for Policy "));
				e.printStackTrace();
				System.err.println(NmsClientUtil.GetString( " Restoring default values for Policy table ....."));
				columnLabels = new Vector();
				columnFieldVector1 = new Vector();
				columnWidthVector1 = new Vector();
			}
		}

		int sizeOfVector = columnLabels.size();
		String [] mainTopLabel;
		if(sizeOfVector>0){

			mainTopLabel = new String [columnLabels.size()];
			for(int i =0;i<sizeOfVector;i++){
				mainTopLabel[i] = (String)columnLabels.elementAt(i);
			}
		}
		else{

			mainTopLabel = new String [4];
			mainTopLabel[0]=NmsClientUtil.GetString("Name");
			mainTopLabel[1]=NmsClientUtil.GetString("Groupname");
			mainTopLabel[2]=NmsClientUtil.GetString("Status");
			mainTopLabel[3]=NmsClientUtil.GetString("Period");
			columnFieldVector1.addElement("name");
			columnFieldVector1.addElement("groupName");
			columnFieldVector1.addElement("status");
			columnFieldVector1.addElement("period");
			columnWidthVector1.addElement(new Integer(180));
			columnWidthVector1.addElement(new Integer(170));
			columnWidthVector1.addElement(new Integer(100));
			columnWidthVector1.addElement(new Integer(80));
		}

		// Callers read element 0 as the label array, 1 as the field names and 2 as the widths.
		Vector returnVector = new Vector(3);
		returnVector.addElement(mainTopLabel);
		returnVector.addElement(columnFieldVector1);
		returnVector.addElement(columnWidthVector1);
		return returnVector;
	}

	/**
	 * Reads a UTF module id and two ints from the event data. Only an exact match on all three
	 * values makes the client resend color attributes and sets runTimeSet.
	 */
	public void callBack(ResultEventObject evt) {
		DataInputStream inp = null;
		ByteArrayInputStream bais = evt.getResultEventData();
		try {
			inp = new DataInputStream(bais);
			int type = evt.getEventType();
			// The stream is marked at its start and reset after reading, so the event data is left
			// where it began.
			bais.mark(bais.available());
			if(type == 1000) {
				String moduleId = inp.readUTF();
				if("POLICY_CLIENT".equalsIgnoreCase(moduleId)) {
					int confFileIndex = inp.readInt();
					if(confFileIndex == 606) {
						int operationIndex = inp.readInt();
						switch(operationIndex) {
						case 505 :
							npl.client.sendPolicyColorAttributes();
							runTimeSet = true;
							break;
						}
					}
				}
			}
			bais.reset();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Recomputes every stored policy's color from its ExecutionStatus and clears runTimeSet, so
	 * the recoloring runs once per callBack.
	 */
	private void runTimeColorSet() {
		runTimeSet = false;
		for(Enumeration e = allPoliciesHash.elements();e.hasMoreElements();) {
			Properties p = (Properties)e.nextElement();
			String name = (String)p.get("name");
			try {
				colorProp.put(name,getSuitableColor(Integer.parseInt((String)p.get("ExecutionStatus"))));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

	}


	/**
	 * Expands a command in two passes. "@{P}" becomes the applet parameter P, or "null" if there
	 * is none. "${key}" becomes that key's value in p. Any "${...}" left over becomes "null". For
	 * "x?id=${name}" with name "foo", the result is "x?id=foo".
	 */
	public String parseVal(Properties p, String val) {
		int idx, idx2;
		StringBuffer sb;
		String is = val;
		if(is.indexOf('$')==-1 && is.indexOf("@{")==-1) {
			return is;
		}
		while((idx = is.indexOf("@{")) !=  -1) {
			sb = new StringBuffer();
			// indexOf returns -1 when no "}" follows, making idx2 equal to idx-1, so an unclosed
			// "@{" ends this pass.
			if((idx2 = idx+is.substring(idx).indexOf("}"))==idx-1) {
				break;
			}
			String val1 = applet.getParameter(is.substring(idx+2,idx2));
			sb.append(is.substring(0,idx));
			if(val1 != null) {
				sb.append(val1);
			} else {
				sb.append("null");
			}
			sb.append(is.substring(idx2+1));
			is = sb.toString();

		}
		// The loop returns as soon as no "$" is left, so keys after that are never scanned.
		for(Enumeration e = p.propertyNames();e.hasMoreElements();) {
			if(is.indexOf('$')==-1) {
				return is;
			}
			sb = new StringBuffer();
			String key = (String)e.nextElement();
			String s = "${"+key+"}";
			int i = -1;
			int j = s.length();
			while((i = is.indexOf(s)) != -1) {
				sb.append(is.substring(0,i));
				sb.append((String)p.get(key));
				// When the match ends the text, nothing is left to scan; the empty remainder stops
				// the loop before a substring past the end.
				if(i+j >= is.length()) {
					is = "";
					break;
				}
				is = is.substring(i+j);
			}
			sb.append(is);
			is = sb.toString();
		}
		if(is.indexOf("${") != -1) { // replace every unresolved ${...} with "null"
			StringBuffer sb1 = new StringBuffer();
			while(is.indexOf("${") != -1)
			{
				// Each pass replaces the text from the first "${" through the next "}" with
				// "null". With no closing brace the rest of the text is left as it is.
				int j = is.indexOf("${");
				int k = is.indexOf("}", j);
				if(k == -1) {
					break;
				}
				sb1.append(is.substring(0,j));
				sb1.append("null");
				is = is.substring(k+1);
			}
			sb1 = sb1.append(is);
			is = sb1.toString();
		}
		return is;
	}

	/**
	 * Parses the part after the first "?" as key=value pairs separated by "&". For "run?a=1&b=2"
	 * it gives a=1 and b=2. With no "?", it returns an empty Properties.
	 */
	public Properties getParameters(String doc)
	{
		Properties ht = new Properties( );
		int beginIndex = doc.indexOf('?');
		String reqQuery = null;
		if(beginIndex!= -1) {
			reqQuery = doc.substring(beginIndex + 1);
		}
		if(reqQuery ==  null) {
			return ht;
		}
		int fromIndex=-1,toIndex=0;
		String key,val;
		while(true)
		{
			toIndex = reqQuery.indexOf('=',fromIndex + 1);
			if(toIndex < 0)
				break;
			key = reqQuery.substring(fromIndex + 1,toIndex);
			fromIndex = toIndex;
			// With no further "&", the rest of the text is the last value and parsing stops.
			toIndex = reqQuery.indexOf('&',toIndex);
			if(toIndex <= 0)
			{
				val = reqQuery.substring(fromIndex + 1);
				fromIndex = toIndex;
				ht.put(key,val);
				break;
			}
			val = reqQuery.substring(fromIndex+1,toIndex);
			ht.put(key,val);
			fromIndex = toIndex;
		}
		return  ht;
	}

	/**
	 * Returns the periodic or nonperiodic menu list for the selected row's group, or null when no
	 * row is selected or the group is neither.
	 */
	Vector getPolicyMenuVector(){
		int rowId = gtableView.getSelectedRow();
		if(rowId < 0){
			return null;
		}
		String policyName = (String)((Properties)dataVector.elementAt(rowId)).get("name");
		String policyGroupName = (String)policyGroups.get(policyName); 

		if (policyGroupName.equals("periodic")){
			return periodicMenuVector;
		}
		else if(policyGroupName.equals("nonperiodic")){

			return nonPeriodicMenuVector;
		}
		else{
			return null;
		}
	}
}
