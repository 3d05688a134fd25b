/*
 * Swing window for viewing and editing an ordered list of TrapParser entries. Each entry pairs
 * SNMP match criteria (nodes, groups, and either enterprise with generic and specific type, or a
 * trap OID) with output definitions such as severity, message, failure object, source and help
 * URL. It runs either standalone, reading and writing files under ./conf and ending the process on
 * close, or inside an EventBrowser, which sends the list to the server through its client. The
 * trapParsers vector is the shared state: selection, keyboard and drag events copy an entry into
 * the form through showTrapDetails, Add and Modify put the form into edit mode, and Update
 * rebuilds a TrapParser from getProperties after validation and replace prompts. Every button goes
 * through actionPerformed, enableTrapButtons flips the window between browse and edit mode, and
 * loads from files or MIBs merge entries with the same kind of replace prompts before saveParsers
 * writes the list as an XML tree.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.CommonTrapInput;
import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.util.BrowserControl;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsCommonUtilClientImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.UserPropertyDialog;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;

/**
 * The frame is its own action, mouse, mouse-motion and key listener: createButton registers it on
 * every button and jbInit registers it on the trap list, so each handler tells its sources apart
 * by object identity.
 */
public class TrapParserConfig extends JFrame implements ActionListener, MouseListener, MouseMotionListener, KeyListener {

    // ACTIVE COMPONENTS

    EventBrowser evtBrowser = null;
    /**
     * Ordered list of TrapParser objects behind TrapList; vector index i is list row i, which
     * fillTrapListData restores after every change. Drag and drop changes this order.
     */
    Vector trapParsers = new Vector(5, 5);
    /**
     * Extra user properties of the parser being shown or edited; the More... dialog replaces this
     * object, and Update stores it into the new or modified parser.
     */
    Properties userProperties = new Properties();
    private boolean editFlag; //This flag says whether UserPropertyDialog is opened during edit trapParsers or not.
    /**
     * Help keys mapped to page paths, read from conf/help.conf in standalone mode only and looked
     * up by the Help button.
     */
    private Hashtable help = new Hashtable();
    private Font font = NmsClientUtil.getFont("DIALOG");
    UserPropertyDialog userPropertyDialog;

    /**
     * Set by the standalone constructor before jbInit runs, because the layout, help loading,
     * closing and saving all branch on it.
     */
    boolean standAlone = false;
    /**
     * Row where a drag started and row selected when it ended; mouseReleased moves the entry from
     * the first to the second.
     */
    int startPoint, endPoint;
    /**
     * dragged is set on the first drag event and cleared once a drop is handled; trapAdd and
     * trapModify tell Update whether to append a new parser or overwrite the selected one;
     * trapUpdated marks changes that are not yet saved or sent and triggers the prompt on close.
     */
    boolean dragged, messageChanged,
            trapAdd, trapModify, gotTrapInput,
            trapUpdated;
    /**
     * Last committed message text; Cancel in the message dialog copies it back into
     * messageTxtArea.
     */
    String message;

  //Trap Panel buttons
    JButton AddTrapButton, LoadMibButton,
            DeleteTrapButton,
            ModifyTrapButton, LoadFileButton,
            SaveToFileButton,ApplyTrapButton,
            CancelTrapButton, TrapHelpButton,
            ApplyTrapToServerButton, closeButton,
            snmpTypeButton, viewMessageButton;

    /**
     * These first button objects get replaced: each opening of the message dialog creates new OK
     * and Cancel buttons, and createOutputPropertiesPanel creates a new More... button, so
     * actionPerformed compares against the latest ones.
     */
    JButton okButton = createButton("OK");
    JButton cancelButton = createButton("Cancel");
    JButton moreButton = createButton("More...");

    // Input Properties
    JTextField TrapPortTxt = new JTextField(10);
    JTextField TrapNameTxt = new JTextField(20);
    /**
     * V1 criteria use EnterpriseTxt, GenericTypeTxt and SpecificTypeTxt, while V2C and V3 criteria
     * use trapOidTxt; snmpPanel shows only one of the two sets at a time.
     */
    JTextField EnterpriseTxt = new JTextField(20),
               trapOidTxt = new JTextField(20),
               nodeMatchTxt = new JTextField(20),
               groupMatchTxt = new JTextField(20),
               GenericTypeTxt = new JTextField(20),
               SpecificTypeTxt = new JTextField(20);

     /**
      * The message definition is not placed in the main form; the view-message action wraps this
      * same text area in a new scroll pane inside a modal dialog each time.
      */
     JTextArea messageTxtArea = new JTextArea();

    // Output Properties
    JTextField FailureObjTxt = new JTextField(20),
               CategoryTxt = new JTextField(20),
               DomainTxt = new JTextField(20),
               NetworkTxt = new JTextField(20),
               NodeTxt = new JTextField(20),
               SourceTxt = new JTextField(20),
               groupNameTxt = new JTextField(20),                                                         
               HelpURLTxt = new JTextField(20);
    /**
     * Built by the constructors from getSeverityNames before jbInit, because
     * createOutputPropertiesPanel sets its font and adds it to the form.
     */
    JComboBox SeverityCBox = null;

    /**
     * The list shows only parser names; the TrapParser objects stay in trapParsers at the same
     * indexes.
     */
    JList TrapList = new JList();
    DefaultListModel TrapListModel = new DefaultListModel();
    /**
     * One container reused for both SNMP criteria layouts; the create methods empty and refill it
     * rather than swapping in another panel.
     */
    JPanel snmpPanel;
    /**
     * When false, enableTrapButtons skips the Load From MIB and Load From File buttons, so they
     * keep the disabled state they were created with.
     */
    public boolean authorized = true;
    /**
     * Loads parser lists from files or MIBs; built with the browser applet in client mode and
     * without arguments in standalone mode.
     */
    private CommonTrapInput commonTrapInput;

    /**
     * Client-mode setup in a fixed order: severity names, then the form, then the loader, then
     * lazyShow shows the frame read-only with Add, Modify and Delete disabled, and last getTI is
     * called on the browser client. Any exception is printed and the frame keeps whatever state it
     * reached.
     */
    public TrapParserConfig(EventBrowser evtB) {
        evtBrowser = evtB;
        SeverityCBox = new JComboBox(getSeverityNames());
        try {
            jbInit();            
            commonTrapInput = new CommonTrapInput(evtBrowser.applet);
            lazyShow(true);
            evtBrowser.client.getTI();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Standalone setup. standAlone must be true before jbInit because jbInit reads it, and the
     * screen size and severity names must exist before the form is built. The parser list comes
     * from ./conf/trap.parsers, and MyThread fills the list afterwards.
     */
    public TrapParserConfig() {
        try {
            standAlone = true;

            NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
            SeverityCBox = new JComboBox(getSeverityNames());
            jbInit();            
            commonTrapInput = new CommonTrapInput();
            trapParsers = commonTrapInput.loadParsers("./conf/trap.parsers");
            new MyThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thread started by its own constructor. When parsers were loaded it fills the list, selects
     * and shows the first entry, and calls enableTrapButtons, which flips the initially disabled
     * Add button and its group into browse mode; an empty list leaves everything as created.
     */
    class MyThread extends Thread {

        public MyThread() {
            start();
        }

        public void run() {
            if (trapParsers.size() != 0) {
                fillTrapListData();
                TrapList.setSelectedIndex(0);
                enableTrapButtons();
                showTrapDetails(0);
            }
        }
    }

    /**
     * Makes every form input read-only, disables Add, Delete and Modify, clears the port field,
     * then packs, centers and shows the frame; with false nothing happens.
     */
    void lazyShow(boolean lazy) {
        if (lazy) {
            boolean e = false;
            TrapNameTxt.setEditable(e);
            nodeMatchTxt.setEditable(e);
            groupMatchTxt.setEditable(e);
            trapOidTxt.setEditable(e);
            EnterpriseTxt.setEditable(e);
            GenericTypeTxt.setEditable(e);
            SpecificTypeTxt.setEditable(e);
            SeverityCBox.setEnabled(e);
            messageTxtArea.setEditable(e);
            FailureObjTxt.setEditable(e);
            CategoryTxt.setEditable(e);
            DomainTxt.setEditable(e);
            NetworkTxt.setEditable(e);
            NodeTxt.setEditable(e);
            SourceTxt.setEditable(e);
            groupNameTxt.setEditable(e);                                          
            HelpURLTxt.setEditable(e);
            AddTrapButton.setEnabled(false);
            DeleteTrapButton.setEnabled(false);
            ModifyTrapButton.setEnabled(false);
            TrapPortTxt.setText("");
            pack();
            NmsClientUtil.centerWindow(this);
            show();
        }
    }

    /**
     * Standalone entry point. The finally block installs the client utility carrier and the
     * standalone flags even when reading server parameters or the resource bundle fails.
     */
    public static void main(String[] args) {
        try {        	
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
        } catch (java.io.IOException ie) {
            ie.printStackTrace();
        }finally{
        	CommonUtilCarrier.setInstance(new NmsCommonUtilClientImpl());
            NmsClientUtil.serverSide=true;
            NmsClientUtil.forStandAlone=true;        	
        } 
        try {
            // A failure here only prints a message; the window still opens with the default look
            // and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            System.out.println(NmsClientUtil.GetString("Error while trying to set System Look and Feel ") + ex);
        }

        // Severity info must be loaded before the constructor, since getSeverityNames reads
        // NmsClientUtil.severityInfo; the relative path is turned into an absolute file: URL from
        // the working directory.
        String severityURL = "file:" + new File("./conf/SeverityInfo.conf").getAbsolutePath();
        NmsClientUtil.createSeverityInfo(severityURL);
        TrapParserConfig tpc = new TrapParserConfig();
        tpc.pack();
        NmsClientUtil.centerWindow(tpc);
        tpc.show();
    }

    /**
     * Builds the whole window: trap list in grid cell (0,0), properties in (1,0), the button panel
     * across both columns in row 1, and everything inside one scroll pane. The trap port panel is
     * added only in client mode.
     */
    private void jbInit() throws Exception {

        JPanel jPanel1 = new JPanel(new GridBagLayout());

        JPanel TrapListPanel = new JPanel();
        JScrollPane TrapListScrollPane = new JScrollPane();

        TrapListPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Configured Trap Parser List")));

        if (!standAlone) {
            // The client layout gets a list 50 pixels taller than the standalone one (430 against
            // 380).
            TrapListScrollPane.setPreferredSize(new Dimension(180, 430));
        } else {
            TrapListScrollPane.setPreferredSize(new Dimension(180, 380));
        }
        setTitle(NmsClientUtil.GetString("AdventNet") + " " + NmsClientUtil.GetString("Trap Parser Configuration"));
        // Swing is kept from closing the window itself so that this_windowClosing can ask about
        // unsaved changes and cancel the close.
        setDefaultCloseOperation(this.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing();
            }
        });
        String url, invokerClass;
        // Only standalone mode reads help.conf: a HELP_INVOKER element supplies a class name, and
        // the element children of every other element supply key and value attributes for the help
        // table. A child missing either attribute makes Hashtable.put throw, which ends reading in
        // the catch below while keeping the entries already read.
        if (standAlone) {
            url = new File("conf/help.conf").getAbsolutePath();
            try {
                XMLDataReader xmlDataReader = new XMLDataReader(url, false);
                Vector node1 = xmlDataReader.getRootChildNodes(false);

                for (int j = 0; j < node1.size(); j++) {
                    if (((XMLNode) node1.elementAt(j)).getNodeType() == Node.ELEMENT_NODE) {

                        if (((XMLNode) node1.elementAt(j)).getNodeName().equals("HELP_INVOKER")) {
                            invokerClass = (String) (((XMLNode) node1.elementAt(j)).getAttribute("ClassName"));
                        } else {
                            String key, value;
                            Vector node = ((XMLNode) node1.elementAt(j)).getChildNodes();
                            for (int i = 0; i < node.size(); i++) {
                                if (((XMLNode) node.elementAt(i)).getNodeType() == Node.ELEMENT_NODE) {
                                    Hashtable xml = ((XMLNode) node.elementAt(i)).getAttributeList();

                                    key = (String) (xml.get("key"));

                                    value = (String) (xml.get("value"));
                                    help.put(key, value);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println(NmsClientUtil.GetString("conf/help.conf not found "));
            }
        }
        this.addWindowListener(new WindowAdapter() {

            public void windowDeiconified(WindowEvent e) {
                // In client mode, after the frame is restored from the icon, its width is bumped
                // by one pixel and back and the frame is revalidated, forcing a fresh layout pass.
                if (!standAlone) {
                    JFrame f = (JFrame) (e.getSource());
                    f.setSize(f.getSize().width + 1, f.getSize().height);
                    f.setSize(f.getSize().width - 1, f.getSize().height);
                    f.invalidate();
                    f.validate();
                }
            }
        });
        // Mouse and key events on the list serve reordering by drag and deletion with the Delete
        // key; ListSelection reloads the form on each selection change.
        TrapList.setModel(TrapListModel);
        TrapList.setToolTipText(NmsClientUtil.GetString("Drag & Drop To ReOrder. Select and Press Del To Delete"));
        TrapList.addMouseListener(this);
        TrapList.addMouseMotionListener(this);
        TrapList.addKeyListener(this);

        TrapList.addListSelectionListener(new ListSelection());

        // One constraints object is reused for every cell, so each later add resets the gridx,
        // gridy, gridwidth and insets it depends on.
        GridBagConstraints g = new GridBagConstraints();
        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.BOTH;
        g.gridx = 0;
        g.gridy = 0;
        g.insets = new Insets(3, 20, 3, 20);
        jPanel1.add(TrapListPanel, g);

        TrapListPanel.add(TrapListScrollPane, null);
        TrapListScrollPane.getViewport().add(TrapList, null);

        JPanel TrapButtonPanel = createTrapButtonPanel();
        g.gridx = 0;
        g.gridy = 1;
        g.gridwidth = 2;
        g.insets = new Insets(1, 1, 1, 1);
        jPanel1.add(TrapButtonPanel, g);

        JPanel TrapPropertiesPanel = new JPanel(new BorderLayout());

        // The trap port input is created in both modes but shown only in client mode, where the
        // port is sent to the server together with the parsers.
        JPanel TrapInputParametersPanel = createTrapInputParametersPanel();
        if (!standAlone) {
            TrapPropertiesPanel.add(TrapInputParametersPanel, BorderLayout.NORTH);
        }

        JPanel jPanel2 = new JPanel(new GridBagLayout());
        jPanel2.setBorder(new TitledBorder(""));

        g.gridx = 0;
        g.gridy = 0;
        g.gridwidth = 1;
        g.insets = new Insets(1, 10, 1, 1);
        JLabel name = new JLabel(NmsClientUtil.GetString("Name"));
        name.setFont(font);
        jPanel2.add(name, g);
        g.gridx = 1;
        g.insets = new Insets(1, 43, 1, 5);
        jPanel2.add(TrapNameTxt, g);

        // Name row, match criteria and output properties stack in rows 0, 1 and 2 of jPanel2, the
        // last two spanning both columns.
        JPanel p = createMatchCriteriaPanel();
        g.gridx = 0;
        g.gridy = 1;
        g.gridwidth = 2;
        g.insets = new Insets(1, 1, 1, 1);
        jPanel2.add(p, g);

        JPanel outputPropertiesPanel = createOutputPropertiesPanel();
        g.gridx = 0;
        g.gridy = 2;
        jPanel2.add(outputPropertiesPanel, g);

        TrapPropertiesPanel.add(jPanel2, BorderLayout.CENTER);

        g.gridx = 1;
        g.gridy = 0;
        g.gridwidth = 1;
        g.insets = new Insets(3, 30, 3, 30);
        jPanel1.add(TrapPropertiesPanel, g);

        Image img;
        // The icon is set only when one is available.
        if ((img = NmsClientUtil.getFrameIcon()) != null) {
            setIconImage(img);
        }
        
        getContentPane().add(new JScrollPane(jPanel1));        
    }

    /**
     * Lays out two rows of buttons in columns 0 to 3, followed by Help and Close (plus Apply To
     * Server in client mode) in columns 5 and 6. Add, Load From MIB and Load From File start
     * disabled; enableTrapButtons flips them later.
     */
    private JPanel createTrapButtonPanel() {
        JPanel trapButtonPanel = new JPanel(new GridBagLayout());
        trapButtonPanel.setBorder(new TitledBorder(""));
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 1);

        AddTrapButton = createButton("Add Trap Parser");
        g.gridx = 0;
        g.gridy = 0;
        AddTrapButton.setEnabled(false);
        trapButtonPanel.add(AddTrapButton, g);


        LoadMibButton = createButton("Load From MIB");
        g.gridx = 0;
        g.gridy = 1;
        LoadMibButton.setEnabled(false);
        trapButtonPanel.add(LoadMibButton, g);

        ModifyTrapButton = createButton("Modify Trap Parser");
        g.gridx = 1;
        g.gridy = 0;
        trapButtonPanel.add(ModifyTrapButton, g);


        LoadFileButton = createButton("Load From File");
        g.gridx = 1;
        g.gridy = 1;
        LoadFileButton.setEnabled(false);
        trapButtonPanel.add(LoadFileButton, g);


        DeleteTrapButton = createButton("Delete Trap Parser");
        g.gridx = 2;
        g.gridy = 0;
        trapButtonPanel.add(DeleteTrapButton, g);


        SaveToFileButton = createButton("Save To File");
        g.gridx = 2;
        g.gridy = 1;
        trapButtonPanel.add(SaveToFileButton, g);

        ApplyTrapButton = createButton("Update");
        g.gridx = 3;
        g.gridy = 0;
        trapButtonPanel.add(ApplyTrapButton, g);


        CancelTrapButton = createButton("Cancel");
        g.gridx = 3;
        g.gridy = 1;
        trapButtonPanel.add(CancelTrapButton, g);  
      

        // Created in both modes so the port key listener, Update, Delete and updateListUI can
        // enable it, but only the client layout adds it to the panel.
        ApplyTrapToServerButton = createButton("Apply To Server");

        // Standalone: Help and Close each span both rows. Client: Apply To Server spans columns 5
        // and 6 in row 0, with Help and Close below it in row 1.
        if (standAlone) {

            TrapHelpButton = createButton("Help");
            g.gridx = 5;
            g.gridy = 0;
            g.gridwidth = 1;
            g.gridheight = 2;
            trapButtonPanel.add(TrapHelpButton, g);


            closeButton = createButton("Close");
            g.gridx = 6;
            g.gridy = 0;
            trapButtonPanel.add(closeButton, g);
        } else {
         
            g.gridx = 5;
            g.gridy = 0;
            g.gridheight = 1;
            g.gridwidth = 2;
            ApplyTrapToServerButton.setEnabled(false);
            trapButtonPanel.add(ApplyTrapToServerButton, g);

            TrapHelpButton = createButton("Help");
            g.gridx = 5;
            g.gridy = 1;
            g.gridwidth = 1;
            trapButtonPanel.add(TrapHelpButton, g);

            closeButton = createButton("Close");
            g.gridx = 6;
            g.gridy = 1;
            trapButtonPanel.add(closeButton, g);            
        }
        return trapButtonPanel;
    }

    /**
     * Node and group patterns go in rows 0 and 1, then the SNMP criteria panel, then the button
     * that switches that panel between the V1 and V2C/V3 layouts.
     */
    private JPanel createMatchCriteriaPanel() {
        JPanel matchPanel = new JPanel(new GridBagLayout());
        matchPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Match Criteria")));

        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 1);

        g.gridx = 0;
        g.gridy = 0;
        matchPanel.add(createLabel("Nodes"), g);

        g.gridy++;
        matchPanel.add(createLabel("Groups"), g);

       
        g.insets = new Insets(1, 37, 1, 3);
        g.gridx = 1;
        g.gridy = 0;
        matchPanel.add(nodeMatchTxt, g);
        
        g.gridy++;
        matchPanel.add(groupMatchTxt, g);
        g.insets = new Insets(1, 1, 1, 1);
       

        g.gridx = 0;
        g.gridy++;
        g.gridwidth = 2;

        // snmpPanel is built before snmpTypeButton exists, which is why createSnmpV1CriteriaPanel
        // checks the button for null; the button text and command are therefore set here for the
        // V1 state.
        snmpPanel = createSnmpV1CriteriaPanel();
        matchPanel.add(snmpPanel, g);
        g.gridy++;
        g.insets = new Insets(3, 3, 3, 3);
        snmpTypeButton = createButton("Click here to configure for V2C & V3");
        // The action command, not the visible text, records which layout is on screen: "Configure
        // for V2C & V3" means the V1 fields are showing. getProperties, showTrapDetails and
        // snmpTypeButton_actionPerformed read it, so it must stay in step with snmpPanel.
        snmpTypeButton.setActionCommand("Configure for V2C & V3");
        matchPanel.add(snmpTypeButton, g);
        return matchPanel;
    }

    private JPanel createSnmpV2CriteriaPanel() {
        return createSnmpV2CriteriaPanel(null);
    }

    /**
     * Refills the given panel (or a new one) with the trap OID label and field, then switches the
     * toggle button to the "Configure for V1" command. It needs snmpTypeButton to exist, which
     * holds for the call from snmpTypeButton_actionPerformed.
     */
    private JPanel createSnmpV2CriteriaPanel(JPanel v2Panel) {
        if (v2Panel == null) {
            v2Panel = new JPanel(new GridBagLayout());
        } else {
            v2Panel.removeAll();
        }

        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 20);

        g.gridx = 0;
        g.gridy = 0;
        v2Panel.add(createLabel("TrapOID"), g);

        g.gridx = 1;
       g.insets = new Insets(1, 12, 1, 1);
        g.gridy = 0;
        v2Panel.add(trapOidTxt, g);

        snmpTypeButton.setText(NmsClientUtil.GetString("Click here to configure for V1"));
        snmpTypeButton.setActionCommand("Configure for V1");
        return v2Panel;
    }

    private JPanel createSnmpV1CriteriaPanel() {
        return createSnmpV1CriteriaPanel(null);

    }

    /**
     * Refills the given panel (or a new one) with enterprise, generic type and specific type:
     * labels in column 0 and fields in column 1, rows 0 to 2. The toggle button is set back to the
     * V2C/V3 command when it exists.
     */
    private JPanel createSnmpV1CriteriaPanel(JPanel v1Panel) {
        if (v1Panel == null) {
            v1Panel = new JPanel(new GridBagLayout());
        } else {
            v1Panel.removeAll();
        }

        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 1);

        g.gridx = 0;
        g.gridy = 0;
        v1Panel.add(createLabel("Enterprise"), g);

        g.gridy++;
        
        v1Panel.add(createLabel("Generic Type"), g);

        g.gridy++;
        v1Panel.add(createLabel("Specific Type"), g);

        g.gridx = 1;
        g.gridy = 0;
        v1Panel.add(EnterpriseTxt, g);

        g.gridy++;		
        v1Panel.add(GenericTypeTxt, g);

        g.gridy++;
        v1Panel.add(SpecificTypeTxt, g);
        if (snmpTypeButton != null) {
            snmpTypeButton.setText(NmsClientUtil.GetString("Click here to configure for V2C & V3"));
            snmpTypeButton.setActionCommand("Configure for V2C & V3");
        }
        return v1Panel;
    }

    /**
     * Panel holding only the trap port field.
     */
    private JPanel createTrapInputParametersPanel() {
        JPanel trapPanel = new JPanel(new GridBagLayout());
        trapPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Trap Input Parameters")));
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 1);
        g.gridx = 0;
        g.gridy = 0;

        trapPanel.add(createLabel("Trap Port"), g);
        // Any key typed in the port field enables Apply To Server, since a changed port has to be
        // sent along with the parsers.
        TrapPortTxt.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                ApplyTrapToServerButton.setEnabled(true);
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }
        });

        g.gridx = 1;
        g.insets = new Insets(1, 30, 1, 1);
        g.gridy = 0;


        trapPanel.add(TrapPortTxt, g);
        return trapPanel;
    }

    /**
     * Labels run down column 0 in rows 0 to 9 and the matching inputs down column 1 in the same
     * rows; the message row holds a button that opens the message dialog instead of a text field,
     * and More... spans both columns in row 10.
     */
    private JPanel createOutputPropertiesPanel() {
        JPanel outputPanel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.insets = new Insets(1, 1, 1, 1);
        g.gridx = 0;
        g.gridy = 0;
        outputPanel.add(createLabel("Severity"), g);

        g.gridy++;
        outputPanel.add(createLabel("Message"), g);

        g.gridy++;
        outputPanel.add(createLabel("Failure Object"), g);

        g.gridy++;
        outputPanel.add(createLabel("Domain"), g);

        g.gridy++;
        outputPanel.add(createLabel("Category"), g);

        g.gridy++;
        outputPanel.add(createLabel("Network"), g);

        g.gridy++;
        outputPanel.add(createLabel("Node"), g);

        g.gridy++;
        outputPanel.add(createLabel("Source"), g);

        g.gridy++;
        outputPanel.add(createLabel("Group Name"), g);

        g.gridy++;
        outputPanel.add(createLabel("Help URL"), g);



        g.gridx = 1;
        SeverityCBox.setFont(font);
        g.gridy = 0;
        outputPanel.add(SeverityCBox, g);

        viewMessageButton = createButton("Click to View Message");
        g.gridy++;
        outputPanel.add(viewMessageButton, g);

        // A 20 by 19 minimum keeps each field from collapsing when GridBagLayout falls back to
        // minimum sizes in a small window.
        FailureObjTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(FailureObjTxt, g);

        DomainTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(DomainTxt, g);

        CategoryTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(CategoryTxt, g);

        NetworkTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(NetworkTxt, g);

        NodeTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(NodeTxt, g);

        SourceTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(SourceTxt, g);

        groupNameTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(groupNameTxt, g);

        HelpURLTxt.setMinimumSize(new Dimension(20, 19));
        g.gridy++;
        outputPanel.add(HelpURLTxt, g);



        g.gridx = 0;
        g.gridwidth = 2;
        // Replaces the More... button made at field initialisation; both are registered with this
        // frame, but only this one is placed on screen.
        moreButton = createButton("More...");
        g.gridy++;
        outputPanel.add(moreButton, g);

        return outputPanel;
    }

    /**
     * With no unsaved changes the window closes without asking. In client mode Yes sends the port
     * and the list to the server, No discards them and Cancel keeps the window open; the frame is
     * then disposed and EventBrowser.trapConfig cleared. In standalone mode Yes opens the save
     * dialog first, and then the process exits. Dismissing the prompt without a choice counts as
     * No.
     */
    void this_windowClosing() {
        if (!standAlone) {
            if (trapUpdated) {
                int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Apply Changes To Server ?   "), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (response == JOptionPane.CANCEL_OPTION) {
                    return;
                } else if (response == JOptionPane.YES_OPTION) {
                    this.evtBrowser.client.putTrapParsers(TrapPortTxt.getText().trim(), trapParsers);
                }

            }
            dispose();
            EventBrowser.trapConfig = null;
        } else {
            if (trapUpdated) {
                int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Do you want to Save Changes ?   "), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (response == JOptionPane.CANCEL_OPTION) {
                    return;
                }
                if (response == JOptionPane.YES_OPTION) {
                    LoadSaveDialog dialog = new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Save Trap Parsers To File"), "Trap", "Save File");
                    showDialog(dialog);
                }
            }
            setVisible(false);
            dispose();
            System.exit(0);
        }
    }

    /**
     * Puts the form into edit mode in the add state and fills defaults: generic type 6, specific
     * type 0, message "$*", "$Source" for failure object, node and source, "$Community" for
     * category, the Info severity, and a help URL built from the generic and specific types.
     */
    private void AddTrapButton_actionPerformed(ActionEvent e) {
        trapAdd = true;
        trapModify = false;
        editFlag = true;
        enableTrapButtons();
        TrapNameTxt.setText(NmsClientUtil.GetString("New Trap Parser"));
        TrapNameTxt.setSelectionStart(0);
        // Selects characters 0 to 15, the length of the untranslated default name "New Trap
        // Parser", so typing overwrites it; Update refuses that name.
        TrapNameTxt.setSelectionEnd(15);
        TrapNameTxt.requestFocus();

        nodeMatchTxt.setText("");
        groupMatchTxt.setText("");
        EnterpriseTxt.setText("");
        GenericTypeTxt.setText("6");
       SpecificTypeTxt.setText("0");
       trapOidTxt.setText("");
        String Info = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
        SeverityCBox.setSelectedItem(Info);
        messageTxtArea.setText("$*");
        message = "$*";
        FailureObjTxt.setText("$Source");
       
        CategoryTxt.setText("$Community");
        DomainTxt.setText("");
        NetworkTxt.setText("");
        NodeTxt.setText("$Source");
        SourceTxt.setText("$Source");
        
        groupNameTxt.setText("");                                              
        HelpURLTxt.setText("$GenericType-$SpecificType.html");
        // Starts from an empty object instead of the user properties of the entry shown before.
        userProperties = new Properties();


        // The button label tells the user the message can now be edited; Update and Cancel set it
        // back.
        viewMessageButton.setText(NmsClientUtil.GetString("Click To Edit Message"));
        viewMessageButton.updateUI();
    }

    /**
     * Commits the form. It checks the name and criteria, asks about every existing parser that
     * clashes by name or by match criteria, then appends a new parser (add state) or updates the
     * selected one (modify state), removes the clashes the user agreed to replace, refreshes the
     * list and returns to browse mode. A failed check or a declined prompt returns with the form
     * still in edit mode.
     */
    private void ApplyTrapButton_actionPerformed(ActionEvent e) {
        editFlag = false;
        Properties p = getProperties();
        String trapParserName = p.getProperty("name");
        if (trapParserName.equals(NmsClientUtil.GetString("New Trap Parser"))) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please give a different name to the trap parser"), error(), JOptionPane.ERROR_MESSAGE);
            TrapNameTxt.requestFocus();
            return;
        }


        // Type 1 is the V2C/V3 layout. In the V1 layout the generic and specific types may be
        // blank, but any text there must parse as an int: "6" passes, while "6a" shows an error
        // and selects the field.
        if (Integer.parseInt(p.getProperty("type")) != 1) {
            if (!GenericTypeTxt.getText().trim().equals("")) {
                try {

                    Integer.parseInt(GenericTypeTxt.getText().trim());
                } catch (NumberFormatException nume) {
                    JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Invalid Integer value for Generic Type"), error(), JOptionPane.ERROR_MESSAGE);

                    GenericTypeTxt.requestFocus();
                    GenericTypeTxt.selectAll();
                    return;
                }
            }
            if (!SpecificTypeTxt.getText().trim().equals("")) {
                try {

                    Integer.parseInt(SpecificTypeTxt.getText().trim());
                } catch (NumberFormatException nume) {
                    JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Invalid Integer value for Specific Type "), error(), JOptionPane.ERROR_MESSAGE);
                    SpecificTypeTxt.requestFocus();
                    SpecificTypeTxt.selectAll();
                    return;
                }
            }

        }

        // Type 0 requires an enterprise and type 1 requires a trap OID; getProperties writes only
        // the keys of the layout on screen, so each branch reads a key that is present.
        if (Integer.parseInt(p.getProperty("type")) == 0) {
            if (p.getProperty("enterprise").equals("")) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Invalid value for Enterprise"), error(), JOptionPane.ERROR_MESSAGE);
                EnterpriseTxt.requestFocus();
                return;
            }
        } else {
            if (p.getProperty("trapOid").equals("")) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Invalid value for TrapOID"), error(), JOptionPane.ERROR_MESSAGE);
                trapOidTxt.requestFocus();
                return;
            }
        }

        TrapParser tp = null;
        // In the modify state the selected row is the entry being edited; it is skipped so it
        // cannot clash with itself.
        int j = TrapList.getSelectedIndex();
        Vector removeParsers = new Vector();

        for (int i = 0; i < trapParsers.size(); i++) {
            if (trapModify && i == j) {
                continue;
            }
            tp = (TrapParser) trapParsers.elementAt(i);
            boolean isRemove = false;

            //check for the name first
            if (tp.getTrapParserName().equals(trapParserName)) {
                // Declining returns to the name field; accepting marks the existing entry for
                // removal, and the criteria check below can still prompt about the same entry.
                int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Trap Parser of that name already exists.") + "   \n" + NmsClientUtil.GetString(" Should it be Replaced ?    "), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Replace Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (response != JOptionPane.YES_OPTION) {
                    TrapNameTxt.requestFocus();
                    return;
                }
                isRemove = true;
            }

            //check for a parser with the same match properties
            boolean error = false;
            boolean v2c = (Integer.parseInt(p.getProperty("type")) == 1) ? true : false;
            Properties prop = tp.getProperties();

            // A criteria clash needs equal nodes and groups, plus equal trap OIDs for V2C/V3 or
            // equal generic type, specific type and enterprise for V1. Values compare as strings,
            // so a generic type of "06" does not clash with "6".
            if (p.getProperty("nodes").equals(prop.getProperty("nodes")) &&
                    p.getProperty("groups").equals(prop.getProperty("groups"))) {
                if (v2c) {
                    if (p.getProperty("trapOid").equals(prop.getProperty("trapOid"))) {
                        error = true;
                    }
                } else {

                    if (p.getProperty("GT").equals(prop.getProperty("GT"))
                            && p.getProperty("ST").equals(prop.getProperty("ST")) && p.getProperty("enterprise").equals(prop.getProperty("enterprise"))) {
                        error = true;

                    }
                }
            }

            if (error) {
                int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Trap Parser with same properties ") + "\n" + NmsClientUtil.GetString(" already exists! Replace ?     "), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Information"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (response != JOptionPane.YES_OPTION) {
                    nodeMatchTxt.requestFocus();
                    return;
                }
                isRemove = true;
            }

            // Removals are only collected here and applied after the new or edited entry is
            // placed, so the index j of the entry being modified stays valid until then.
            if (isRemove) {
                removeParsers.addElement(tp);
            }
        }
        tp = null;
        if (trapAdd) {
            tp = new TrapParser();
            tp.setProperties(p);
            tp.setUserProperties(userProperties);
            trapParsers.addElement(tp);
        } else if (trapModify) {
            tp = (TrapParser) trapParsers.elementAt(j);
            tp.setUserProperties(userProperties);
            tp.setProperties(p);
        }
        // Walks the collected entries from the end; each one is removed from trapParsers by
        // Vector.remove(Object), which drops the first equal element.
        for (int i = removeParsers.size(); i > 0; i--) {
            trapParsers.remove(removeParsers.remove(i - 1));
        }
        fillTrapListData();
        // The index is looked up again because removals before the edited entry shift it; editing
        // row 3 while replacing row 1 leaves the edited entry at row 2.
        int index = trapParsers.indexOf(tp);
        TrapList.setSelectedIndex(index);
        TrapList.ensureIndexIsVisible(index);
        // The change exists only in memory at this point; trapUpdated makes closing ask to save or
        // apply.
        trapUpdated = true;
        enableTrapButtons();

        viewMessageButton.setText(NmsClientUtil.GetString("Click To View Message"));
        viewMessageButton.updateUI();
        if (!standAlone) {
            ApplyTrapToServerButton.setEnabled(true);
        }
    }

    /**
     * Leaves edit mode without storing anything and reloads the selected parser into the form, or
     * clears the form when nothing is selected.
     */
    private void CancelTrapButton_actionPerformed(ActionEvent e) {
        editFlag = false;
        enableTrapButtons();
        showTrapDetails(TrapList.getSelectedIndex());

        viewMessageButton.setText(NmsClientUtil.GetString("Click To View Message"));
        viewMessageButton.updateUI();
    }

    //////////////////////////////////////////////////////////////////////////////
    // This method just gathers all the active components and sets it to the
    // Properties which is passed over to the TrapParser
    //////////////////////////////////////////////////////////////////////////////
    Properties getProperties() {
        // Which SNMP keys are written follows the toggle button's action command: the V1 layout
        // gives type "0" with enterprise, GT and ST, and the V2C/V3 layout gives type "1" with
        // trapOid only. All text is trimmed.
        Properties p = new Properties();
        p.put("name", TrapNameTxt.getText().trim());
        p.put("nodes", nodeMatchTxt.getText().trim());
        p.put("groups", groupMatchTxt.getText().trim());
        if (snmpTypeButton.getActionCommand().equals("Configure for V2C & V3")) {
            p.put("type", String.valueOf(0));
        p.put("enterprise", EnterpriseTxt.getText().trim());
           p.put("GT", GenericTypeTxt.getText().trim());
            p.put("ST", SpecificTypeTxt.getText().trim());
        } else {
            
            p.put("type", String.valueOf(1));
            p.put("trapOid", trapOidTxt.getText().trim());
        }
        // Severity is stored as the numeric value of the selected name, not the name itself.
        int sevValue = NmsClientUtil.severityInfo.getValue((String) SeverityCBox.getSelectedItem());
        p.put("severity", String.valueOf(sevValue));
        // The text area is read directly; a message edit cancelled in the message dialog has
        // already been undone there from message.
        p.put("textDefn", messageTxtArea.getText().trim());

        p.put("entityDefn", FailureObjTxt.getText().trim());
        
        p.put("categoryDefn", CategoryTxt.getText().trim());

        p.put("domainDefn", DomainTxt.getText().trim());

        p.put("networkDefn", NetworkTxt.getText().trim());

        p.put("nodeDefn", NodeTxt.getText().trim());
        p.put("sourceDefn", SourceTxt.getText().trim());

           p.put("groupDefn", groupNameTxt.getText().trim());
                                                                               
    
        p.put("helpDefn", HelpURLTxt.getText().trim());    
        return p;

    }

    /**
     * Toggles between browse and edit mode, using the Add button's current enabled state as the
     * mode. If Add is enabled (browse), the list and list buttons go off and the form fields,
     * Update, Cancel and the SNMP toggle go on; otherwise the reverse. The load buttons change
     * only when authorized, and Apply To Server only in client mode after an update. Two calls in
     * a row return to the starting state.
     */
    void enableTrapButtons() {
        boolean b = AddTrapButton.isEnabled();
        AddTrapButton.setEnabled(!b);
        ModifyTrapButton.setEnabled(!b);
        DeleteTrapButton.setEnabled(!b);
        if (authorized) {
            LoadMibButton.setEnabled(!b);
            LoadFileButton.setEnabled(!b);
        }
        SaveToFileButton.setEnabled(!b);
        TrapList.setEnabled(!b);
        enableTrapTxtBoxes(b);
        ApplyTrapButton.setEnabled(b);
        CancelTrapButton.setEnabled(b);
        snmpTypeButton.setEnabled(b);
        if (!standAlone && trapUpdated) {
            ApplyTrapToServerButton.setEnabled(!b);
        }
    }

    /**
     * Sets whether every form input can be edited; the severity box is enabled or disabled
     * instead, since it is a combo box.
     */
    void enableTrapTxtBoxes(boolean e) {
        TrapNameTxt.setEditable(e);
        nodeMatchTxt.setEditable(e);
        groupMatchTxt.setEditable(e);
        trapOidTxt.setEditable(e);
        EnterpriseTxt.setEditable(e);
        GenericTypeTxt.setEditable(e);
       SpecificTypeTxt.setEditable(e);
       SeverityCBox.setEnabled(e);
        messageTxtArea.setEditable(e);
        FailureObjTxt.setEditable(e);
        CategoryTxt.setEditable(e);
        DomainTxt.setEditable(e);
        NetworkTxt.setEditable(e);
        NodeTxt.setEditable(e);
        SourceTxt.setEditable(e);
           groupNameTxt.setEditable(e);

        HelpURLTxt.setEditable(e);                                                   
    }

    /**
     * Sets editFlag first so the More... dialog opens editable. Needs a non-empty list and a
     * selection, then enters edit mode in the modify state and reloads the selected parser.
     */
    private void ModifyTrapButton_actionPerformed(ActionEvent e) {
        editFlag = true;
        if (trapParsers.size() > 0) {
            if (TrapList.isSelectionEmpty()) {
                JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Select a Trap Parser From The List   "), error(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            trapAdd = false;
            trapModify = true;
            enableTrapButtons();
            showTrapDetails(TrapList.getSelectedIndex());
            // showTrapDetails restores the severity box's earlier enabled state, so it is enabled
            // again explicitly here.
            SeverityCBox.setEnabled(true);
            viewMessageButton.setText(NmsClientUtil.GetString("Click To Edit Message"));
            viewMessageButton.updateUI();
            TrapNameTxt.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("There are no Trap Parsers to be Modified   "), error(), JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Packs the dialog, fixes its size at the packed size plus 20 pixels in each direction,
     * centers it and shows it.
     */
    void showDialog(JDialog dialog) {
        dialog.pack();
        dialog.setResizable(false);
        dialog.setSize(dialog.getSize().width + 20, dialog.getSize().height + 20);
        NmsClientUtil.centerWindow(dialog);
        dialog.setVisible(true);
    }

    /**
     * Copies one parser into the form. Index -1 clears every field and resets the user properties;
     * any other index is read from trapParsers, after first switching the SNMP panel to the
     * parser's type so the right fields are on screen.
     */
    void showTrapDetails(int trapIndex) {
        if (trapIndex == -1) {
            TrapNameTxt.setText("");
            nodeMatchTxt.setText("");
            groupMatchTxt.setText("");
            trapOidTxt.setText("");
            EnterpriseTxt.setText("");
            GenericTypeTxt.setText("");
           SpecificTypeTxt.setText("");
           // The severity box is enabled only while a blank item is added, selected and removed
           // again, and is then left disabled.
           SeverityCBox.setEnabled(true);
            SeverityCBox.addItem(" ");
            SeverityCBox.setSelectedItem(" ");
            SeverityCBox.removeItem(" ");
            SeverityCBox.setEnabled(false);
            messageTxtArea.setText("");
            message = "";
            FailureObjTxt.setText("");
            CategoryTxt.setText("");
            DomainTxt.setText("");
            NetworkTxt.setText("");
            NodeTxt.setText("");
            SourceTxt.setText("");
            groupNameTxt.setText("");                                                      
            HelpURLTxt.setText("");
            userProperties = new Properties();
        } else if (trapParsers != null && trapParsers.size() > 0) {
            TrapParser tp = (TrapParser) trapParsers.elementAt(trapIndex);
            Properties p = tp.getProperties();
            int type = tp.getType();

            TrapNameTxt.setText((String) p.get("name"));

            if (type == 0) {
                // The panel toggle runs only when the layout on screen differs from the parser's
                // type, so the V1 fields are visible before they are filled.
                if (snmpTypeButton.getActionCommand().equals("Configure for V1")) {
                    snmpTypeButton_actionPerformed();
                }

                EnterpriseTxt.setText((String) p.get("enterprise"));
                 GenericTypeTxt.setText(p.getProperty("GT"));
               SpecificTypeTxt.setText(p.getProperty("ST"));
            trapOidTxt.setText("");
            } else {
                // Same check for V2C/V3: the toggle runs only if the V1 layout is still showing.
                if (snmpTypeButton.getActionCommand().equals("Configure for V2C & V3")) {
                    snmpTypeButton_actionPerformed();
                   }

                trapOidTxt.setText(p.getProperty("trapOid"));
                 EnterpriseTxt.setText("");
                 GenericTypeTxt.setText("");
               SpecificTypeTxt.setText("");
            }
            nodeMatchTxt.setText(p.getProperty("nodes"));
            groupMatchTxt.setText(p.getProperty("groups"));
            // The enabled state is saved and restored so that showing details never changes
            // whether the user can pick a severity.
            boolean wasItEnabled = SeverityCBox.isEnabled();
            SeverityCBox.setEnabled(true);
            String s = (String) p.get("severity");
            String sevName = "";
            // A missing or blank severity, or one that does not parse as an int, falls back to the
            // Info severity name; the parse failure is also printed.
            if (s != null && !s.equals("")) {
                try {

                    sevName = NmsClientUtil.severityInfo.getName(Integer.parseInt(s));
                } catch (NumberFormatException nume) {
                    System.err.println(NmsClientUtil.GetString("Event: Invalid Numeric entry for severity field in Trap Parser. Setting Info severity to the Trap Parser. ") + nume);
                    sevName = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
                }
            } else {
                sevName = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getInfo());
            }
            // getSeverityNames leaves the unknown severity out of the box, so a parser whose
            // severity name is not listed gets that name added before it is selected.
            if (sevName != null && !sevName.equals("")) {
                boolean alreadyExists = false;
                for (int i = 0; i < SeverityCBox.getItemCount(); i++) {
                    if (sevName.equals(SeverityCBox.getItemAt(i))) {
                        alreadyExists = true;
                        break;
                    } else {
                        continue;
                    }
                }
                if (!alreadyExists) {
                    SeverityCBox.addItem(sevName);
                }
                SeverityCBox.setSelectedItem(sevName);
            }
            SeverityCBox.setEnabled(wasItEnabled);
            messageTxtArea.setText(p.getProperty("textDefn"));
            // message keeps the stored text so Cancel in the message dialog can restore it.
            message = (String) p.get("textDefn");
            FailureObjTxt.setText((String) p.get("entityDefn"));
            CategoryTxt.setText((String) p.get("categoryDefn"));
            DomainTxt.setText((String) p.get("domainDefn"));
            NetworkTxt.setText((String) p.get("networkDefn"));
            NodeTxt.setText((String) p.get("nodeDefn"));
            SourceTxt.setText((String) p.get("sourceDefn"));
            groupNameTxt.setText((String) p.get("groupDefn"));                                                   
            HelpURLTxt.setText((String) p.get("helpDefn"));
            userProperties = tp.getUserProperties();
        }
    }


    /**
     * Needs a non-empty list, a selection and a confirmation. The selected rows are removed, Apply
     * To Server is enabled in client mode, and then the first remaining parser is shown, or the
     * form is cleared when none are left.
     */
    private void DeleteTrapButton_actionPerformed() {
        if (trapParsers.size() == 0) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("No Trap Parsers are there to Delete.    "), error(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (TrapList.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Select the Trap Parser(s) From The List   "), error(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Do you want to delete the selected trap parser(s)?    "), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Delete Confirmation"), JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            if (!standAlone) {
                ApplyTrapToServerButton.setEnabled(true);
            }
            int[] indices = TrapList.getSelectedIndices();
            for (int i = 0; i < indices.length; i++) {
                // getSelectedIndices is ascending and each removal shifts later rows up by one, so
                // the i-th index is reduced by i: with rows 1 and 3 selected, row 1 is removed,
                // then row 2, which held the original row 3.
                trapParsers.removeElementAt(indices[i] - i);
            }
            fillTrapListData();
            trapUpdated = true;
            if (trapParsers.size() > 0) {
                TrapList.setSelectedIndex(0);
                showTrapDetails(0);
            } else {
                showTrapDetails(-1);
            }
        }
    }

    /**
     * Rebuilds the list model from the parser names in vector order and revalidates the frame;
     * clearing the model drops the selection, so callers reselect afterwards.
     */
    void fillTrapListData() {
        String name;
        TrapListModel.clear();
        for (int i = 0; i < trapParsers.size(); i++) {
            name = ((TrapParser) trapParsers.elementAt(i)).getTrapParserName();
            TrapListModel.addElement(name);
        }
        getContentPane().invalidate();
        getContentPane().validate();
        validate();
    }

    /**
     * Single dispatcher for every button made by createButton, matched by source identity.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == AddTrapButton) {
            ActionEvent ae = e;
            // The add handler runs on a separate thread, started by the local class's constructor
            // with the captured event.
            class MyThread extends Thread {

                public MyThread() {
                    start();
                }

                public void run() {
                    AddTrapButton_actionPerformed(ae);
                }

            }
            MyThread thread = new MyThread();
        }
        else if (e.getSource() == ModifyTrapButton) {
            ModifyTrapButton_actionPerformed(e);
        } else if (e.getSource() == LoadMibButton) {
            LoadSaveDialog dialog = new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Load Trap Parsers From MIB"), "Trap", "Load MIB");
            showDialog(dialog);
        } else if (e.getSource() == DeleteTrapButton) {
            DeleteTrapButton_actionPerformed();
        } else if (e.getSource() == LoadFileButton) {
            LoadSaveDialog dialog = new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Load Trap Parsers From File"), "Trap", "Load File");
            showDialog(dialog);
        } else if (e.getSource() == SaveToFileButton) {
            LoadSaveDialog dialog = new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Save Trap Parsers To File"), "Trap", "Save File");
            showDialog(dialog);
        } else if (e.getSource() == ApplyTrapButton) {
            ApplyTrapButton_actionPerformed(e);
        } else if (e.getSource() == CancelTrapButton) {
            CancelTrapButton_actionPerformed(e);
        } else if (e.getSource() == ApplyTrapToServerButton) {
            ApplyTrapToServerButton_actionPerformed(e);
        } else if (e.getSource() == TrapHelpButton) {
            // Client mode uses the shared help lookup by key. Standalone mode builds a path from
            // the help table and falls back to help/info.html under the working directory when
            // that path does not exist, which also covers a missing key, since that builds
            // "./null".
            if (!standAlone) {
                NmsClientUtil.showHelpBasedOnKey("Trap_Parser_Config_Details");
            } else {
                String urlForHelp = "./" + (String) help.get("Trap_Parser_Config_Details");
                File file = new File(urlForHelp);
                if (!file.exists()) {
                    urlForHelp = "." + File.separator + "help" + File.separator + "info.html";
                }
                BrowserControl.displayURL(urlForHelp);
            }
        } else if (e.getSource() == closeButton) {
            this_windowClosing();
        } else if (e.getSource() == viewMessageButton) {
            // The dialog is modal, so setVisible blocks until OK or Cancel disposes it. The shared
            // text area moves into a new scroll pane each time, and new OK and Cancel buttons
            // replace the fields so the checks below match this dialog's buttons.
            JDialog d = new JDialog(this, NmsClientUtil.GetString("Trap Parser Message"), true);
            d.getContentPane().setLayout(new BorderLayout());
            JScrollPane s = new JScrollPane(messageTxtArea);
            s.setBorder(new TitledBorder(NmsClientUtil.GetString("Message")));
            s.setPreferredSize(new Dimension(300, 150));
            d.getContentPane().add(s, BorderLayout.CENTER);
            JPanel p = new JPanel();
            okButton = createButton("OK");
            cancelButton = createButton("Cancel");

            p.add(okButton);
            p.add(cancelButton);
            d.getContentPane().add(p, BorderLayout.SOUTH);
            d.pack();
            d.setLocationRelativeTo(this);
            d.setResizable(false);
            d.setVisible(true);

        } else if (e.getSource() == okButton) {
            // The text is committed to message only in the add or modify state; in browse mode the
            // area is read-only and OK just closes.
            if (trapAdd || trapModify) {
                messageChanged = true;
                message = messageTxtArea.getText();
            }
            ((JDialog) okButton.getTopLevelAncestor()).dispose();
            setVisible(true);
        } else if (e.getSource() == cancelButton) {

            ((JDialog) cancelButton.getTopLevelAncestor()).dispose();
            setVisible(true);
            // Cancel restores the text area from message, dropping edits made since the last OK or
            // since the parser was loaded.
            messageTxtArea.setText(message);
        } else if (e.getSource() == moreButton) {
            // Opens the user property editor on the current properties, with two columns named by
            // columnNames, editable only when editFlag was set by Add or Modify. Its result
            // replaces userProperties, and a null result becomes an empty set.
            if (userProperties == null) {
                userProperties = new Properties();
            }
            String[] columnNames = new String[2];
            columnNames[0] = "Property Name";
            columnNames[1] = "Match Criteria";

            userPropertyDialog = new UserPropertyDialog(this, 2, columnNames, "Trap Parser Configuration", "Event User Properties", userProperties, editFlag, 15, true);
            userProperties = (Properties) userPropertyDialog.getProperties();
            if (userProperties == null) {
                userProperties = new Properties();
            }
        } else if (e.getSource() == snmpTypeButton) {
            snmpTypeButton_actionPerformed();
        }

    }

    /**
     * Switches snmpPanel between the V1 and V2C/V3 layouts according to the current action
     * command. With a row selected, the target fields are refilled from that parser when it
     * already has the target type; with no selection they are cleared. The frame is revalidated so
     * the refilled panel is laid out again.
     */
    private void snmpTypeButton_actionPerformed() {
        TrapParser tp;

        if (TrapList.getSelectedIndex() >= 0) {
            tp = (TrapParser) trapParsers.elementAt(TrapList.getSelectedIndex());
            if (snmpTypeButton.getActionCommand().equals("Configure for V2C & V3")) {
                if (tp.getType() == 1) {
                    trapOidTxt.setText(tp.getTrapOID());
                    }
                createSnmpV2CriteriaPanel(snmpPanel);                                    
            } else {
                  
                if (tp.getType() == 0) {
                    EnterpriseTxt.setText(tp.getEnterprise());
                    GenericTypeTxt.setText(String.valueOf(tp.getGT()));
                   SpecificTypeTxt.setText(String.valueOf(tp.getST()));
                    }
                createSnmpV1CriteriaPanel(snmpPanel);
                    } 
        } else {      
            if (snmpTypeButton.getActionCommand().equals("Configure for V2C & V3")) {
                createSnmpV2CriteriaPanel(snmpPanel);
                trapOidTxt.setText("");  
            } else {                                                           
                createSnmpV1CriteriaPanel(snmpPanel);
                EnterpriseTxt.setText("");
                GenericTypeTxt.setText("");
               SpecificTypeTxt.setText("");
        }
        }
        this.validate();                                                     
        }

    /**
     * Sends the port text and the whole list to the server and clears the unsaved flag; the button
     * stays disabled until the next change enables it.
     */
    private void ApplyTrapToServerButton_actionPerformed(ActionEvent e) {

        trapUpdated = false;
        evtBrowser.client.putTrapParsers(TrapPortTxt.getText().trim(), trapParsers);
        ApplyTrapToServerButton.setEnabled(false);
    }

    //////////////////////////////////////////////////////////////////////////////
    //  Implementation of MouseListener and MouseMotion Listener
    //  for the Drag and Drop Functionality, where the user can rearrange
    // the order in which the trapParsers are arranged for Priority.
    //////////////////////////////////////////////////////////////////////////////
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Marks a drag and sets the hand cursor, only on the first drag event.
     */
    public void mouseDragged(MouseEvent e) {
        if (!dragged) {
            dragged = true;
            ((JList) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Records the row under the pointer; locationToIndex gives -1 only for an empty list.
     */
    public void mousePressed(MouseEvent e) {
        startPoint = ((JList) e.getSource()).locationToIndex(e.getPoint());
    }

    /**
     * Finishes a drag. The drop row is the list's current selection, which follows the pointer
     * during the drag; the entry is removed and reinserted there, so with A, B, C, D dragging row
     * 0 to row 2 gives B, C, A, D.
     */
    public void mouseReleased(MouseEvent e) {
        if (dragged && e.getSource() == TrapList) {
            TrapList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            endPoint = TrapList.getSelectedIndex();
            if (startPoint == -1 || endPoint == -1) {
                return;
            }
            if ((endPoint != startPoint) && trapParsers != null && trapParsers.size() > 0) {
                TrapParser tp = (TrapParser) trapParsers.elementAt(startPoint);
                trapParsers.removeElementAt(startPoint);
                trapParsers.insertElementAt(tp, endPoint);
                fillTrapListData();
                TrapList.setSelectedIndex(endPoint);
                showTrapDetails(endPoint);
                trapUpdated = true;
            }
            // Reselects the drop row even when the entry did not move.
            TrapList.setSelectedIndex(endPoint);
            dragged = false;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Up and down arrows on the enabled list reload the form for the newly selected row; Delete
     * runs the same deletion as the button, confirmation included. A disabled list, as in edit
     * mode, ignores both keys.
     */
    public void keyReleased(KeyEvent e) {
        Object obj = e.getSource();
        if (obj instanceof JList) {
            JList list = (JList) obj;
            if ((e.getKeyCode() == e.VK_UP || e.getKeyCode() == e.VK_DOWN) && list.isEnabled()) {
                if (e.getSource() == TrapList) {
                    showTrapDetails(TrapList.getSelectedIndex());
                }
            } else if (e.getKeyCode() == e.VK_DELETE && list.isEnabled() && e.getSource() == TrapList) {
                DeleteTrapButton_actionPerformed();
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Translates the label, applies the shared font and registers this frame as listener, so every
     * button made here reaches actionPerformed; a null label gives null.
     */
    private JButton createButton(String s) {
        if (s == null) {
            return null;
        }
        JButton button = new JButton(NmsClientUtil.GetString(s));
        button.setFont(font);
        button.addActionListener(this);
        return button;
    }

    /**
     * Translated label in the shared font; a null text gives null.
     */
    private JLabel createLabel(String s) {
        if (s == null) {
            return null;
        }
        JLabel label = new JLabel(NmsClientUtil.GetString(s));
        label.setFont(font);
        return label;
    }

    /**
     * Title used by every error dialog in this window.
     */
    private String error() {
        return NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Error Message");
    }

    /**
     * Returns all severity names except the unknown severity's name, in getNames order;
     * showTrapDetails adds a missing name back when a parser needs it.
     */
    private String[] getSeverityNames() {
        Vector v = NmsClientUtil.severityInfo.getNames();
        String unknown = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
        if (unknown != null && v.contains(unknown)) {
            v.removeElement(unknown);
        }

        String[] severity = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            severity[i] = (String) v.elementAt(i);
        }
        return severity;
    }
    //////////////////////////////////////////////////////////////////////////////
    // This class handles the ListSelection for the TrapList
    // whenever we select a new Entry, the fields are updated
    // with the current properties of the specified Trap Parser
    //////////////////////////////////////////////////////////////////////////////

    class ListSelection implements ListSelectionListener {

        public ListSelection() {
        }

        /**
         * Runs on every selection change, including those made by setSelectedIndex calls in this
         * class, so selecting a row in code also reloads the form.
         */
        public void valueChanged(ListSelectionEvent listEvent) {
            if (listEvent.getSource() == TrapList) {
                showTrapDetails(TrapList.getSelectedIndex());
            }
        }
    }

    // save as XML file
    public void saveParsers(String file, String passwd) {
        // Builds a TRAP_PARSERS root holding a header child and one PARSER element per entry.
        // Client mode serializes the tree and passes it with the password to the browser client's
        // saveFile, leaving trapUpdated unchanged; standalone mode writes the file directly.
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("TRAP_PARSERS");
        rootNode.setNodeType(Node.ELEMENT_NODE);

        StringBuffer s = new StringBuffer();
        // The header text names the file and the time of saving and is stored in a child node of
        // type 4 ahead of the parser elements.
        s.append("\n   #\n   #@(#)" + file + "\n   #\n");
        s.append("   # This file was generated by " + NmsClientUtil.GetString("AdventNet") + " TrapParsers.\n   #\n\n");
        s.append("   #" + new Date() + "\n\n\n");
        XMLNode commNode = new XMLNode();
        commNode.setNodeType(4);
        commNode.setNodeValue(s.toString());
        rootNode.addChildNode(commNode);

        // Parsers are written in list order, which is the order the drag-and-drop reordering sets.
        Enumeration e = trapParsers.elements();
        while (e.hasMoreElements()) {
            TrapParser tp = (TrapParser) e.nextElement();
            Properties parser = tp.getProperties();
            dumpInXMLFormat(parser, rootNode);
        }
        if (!standAlone) {
            byte[] localData;
            try {
                localData = NmsClientUtil.serializeObject(rootNode);
                evtBrowser.client.saveFile(file, passwd, localData, true);
            } catch (IOException ex) {
                NmsClientUtil.err(NmsClientUtil.GetString("Error saving trap parsers."));
            }

        } else {
            File f = new File(file);
            // A file that does not exist yet, or an existing writable one, is written and the
            // changes count as saved. An existing file that cannot be written is reported and left
            // untouched, and the changes stay unsaved.
            if (!f.exists() || f.canWrite()) {
                XMLDataWriter writer = new XMLDataWriter(file, rootNode);
                trapUpdated = false;
            } else {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot open file for writing:") + file);
            }
        }

    }

    /**
     * Writes one PARSER element whose attributes are the parser's properties. textDefn goes
     * through FaultUtil.replaceNewlineByUnderscore first, and keys starting with %, @ or $ have
     * that first character swapped for _, - or : respectively, so "%count" becomes "_count". Every
     * key must have at least one character, since its first character is read.
     */
    private void dumpInXMLFormat(Properties parserProps, XMLNode rootNode) {
        XMLNode parserNode = new XMLNode();
        parserNode.setNodeName("PARSER");
        parserNode.setNodeType(Node.ELEMENT_NODE);
        rootNode.addChildNode(parserNode);

        for (Enumeration en = parserProps.propertyNames(); en.hasMoreElements();) {
            String propKey = (String) en.nextElement();
            if (propKey.equals("textDefn")) {
                String value = FaultUtil.replaceNewlineByUnderscore((String) parserProps.get(propKey));
                parserNode.setAttribute(propKey, value);
                continue;
            } else if (propKey.charAt(0) == '%') {
                StringBuffer str = new StringBuffer(propKey);
                str.setCharAt(0, '_');
                parserNode.setAttribute(str.toString(), (String) parserProps.get(propKey));
                continue;
            } else if (propKey.charAt(0) == '@') {
                StringBuffer str = new StringBuffer(propKey);
                str.setCharAt(0, '-');
                parserNode.setAttribute(str.toString(), (String) parserProps.get(propKey));
                continue;
            } else if (propKey.charAt(0) == '$') {
                StringBuffer str = new StringBuffer(propKey);
                str.setCharAt(0, ':');
                parserNode.setAttribute(str.toString(), (String) parserProps.get(propKey));
                continue;
            } else {
                parserNode.setAttribute(propKey, (String) parserProps.get(propKey));
            }
        }

    }

    /**
     * Merges parsers built from a MIB file with the same replace prompts as file loads, then
     * refreshes the list; I/O errors propagate to the caller.
     */
    void loadParsersFromMib(String mibFileName) throws IOException {
        updateParsers(commonTrapInput.loadParsersFromMib(mibFileName));
        updateListUI();
    }

    /**
     * Refills the list, shows the first entry if there is one, and marks the list as changed,
     * enabling Apply To Server.
     */
    private void updateListUI() {
        fillTrapListData();
        if (trapParsers.size() > 0) {
            TrapList.setSelectedIndex(0);
            showTrapDetails(0);
        }
         trapUpdated = true;
        ApplyTrapToServerButton.setEnabled(true);
    }

    /**
     * A missing file shows a formatted not-found error naming the file; any other failure is
     * printed to the console.
     */
    void loadParsers(String fileName) {
        try {
            updateParsers(commonTrapInput.loadParsers(fileName));
            updateListUI();
        } catch (FileNotFoundException e) {
            CommonUtilCarrier.getInstance().showError(MessageFormat.format(NmsClientUtil.GetString("java.client.filenotfound"),new String[]{fileName}));
        }catch (Exception e) {
            e.printStackTrace(); 
        } 
    }

    /**
     * Merges each loaded parser in the order given; null or empty input changes nothing.
     */
    private void updateParsers(Vector vect) {
        if (vect != null && vect.size() > 0) {
            Enumeration enumerate = vect.elements();
            while (enumerate.hasMoreElements()) {
                updateParsers((TrapParser) enumerate.nextElement());
            }
        }
    }
    /**
     * Merges one loaded parser. An existing entry with the same name, or with the same node, group
     * and type-specific criteria, triggers a replace prompt; Yes removes that entry, No drops the
     * loaded parser entirely and returns. V1 entries compare generic and specific types as numbers
     * and enterprise as a string, while V2C/V3 entries compare trap OIDs.
     */
    private void updateParsers(TrapParser parser) {

        if (trapParsers.size() != 0) {
            Enumeration enumerate = trapParsers.elements();
            while (enumerate.hasMoreElements()) {
                boolean isRemove = false;
                TrapParser tp = (TrapParser) enumerate.nextElement();
                if (tp.getTrapParserName().equals(parser.getTrapParserName())) {
                    int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Trap Parser of  name") + " " + parser.getTrapParserName() + " " + NmsClientUtil.GetString("already exists.") + "   \n" + NmsClientUtil.GetString("Do you like to replace it ?"), NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Replace Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }
                    isRemove = true;
                }

                if (tp.getNode().equals(parser.getNode())
                        && tp.getGroup().equals(parser.getGroup())) {

                    if (tp.getType() == 0) {
                        if (tp.getGT() == parser.getGT()
                                && tp.getST() == parser.getST() && tp.getEnterprise().equals(parser.getEnterprise())) {
                            int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Trap Parser") + " " + tp.getTrapParserName() + " , "
                                    + NmsClientUtil.GetString("of same GT, ST  and Enterprise already exists.") + "   \n" + NmsClientUtil.GetString("Do you like to replace it with") + " " + parser.getTrapParserName() + NmsClientUtil.GetString("Trap Parser") + " ?", NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Replace Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                            if (response != JOptionPane.YES_OPTION) {
                                return;
                            }
                            isRemove = true;
                        }
                    } else if (tp.getType() == 1) {
                        if (tp.getTrapOID().equals(parser.getTrapOID())) {
                            int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Trap Parser") + "  " + tp.getTrapParserName() + " " + NmsClientUtil.GetString("of same TrapOID already exists.") + "   \n" + NmsClientUtil.GetString("Do you like to replace it with") + " " + parser.getTrapParserName() + NmsClientUtil.GetString("Trap Parser") + " ?", NmsClientUtil.GetString("AdventNet") + " -- " + NmsClientUtil.GetString("Replace Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                            if (response != JOptionPane.YES_OPTION) {
                                return;
                            }
                            isRemove = true;
                        }
                    }
                }
                if (isRemove) {
                    trapParsers.removeElement(tp);
                }
            }
        }


        // Added at the end, so loaded parsers come after all existing ones in list order.
        trapParsers.addElement(parser);
    }
}
