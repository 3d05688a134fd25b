/*
 * Presents a single-instance Swing window for configuring audio alerts: a global enable switch, a
 * playback time, and one row per alarm severity with a check box, a file location, a browse button
 * and a test button. The constructor registers the first instance in a static field and marks
 * later ones for disposal. init reads severity names from NmsClientUtil.severityInfo, builds the
 * rows, and loads the current settings from AudioNotifier or, failing that, from an AudioInfo.xml
 * file under the user's directory. Apply, Enter and Escape validate the fields, rebuild the edited
 * values with propChanged and pass them to AudioNotifier.saveProperties; Cancel and window closing
 * go straight to exitFrame, which clears the static instance. Test buttons play a file through a
 * javax.sound.sampled Clip, and the frame, as its LineListener, restores the buttons when playback
 * stops.
 */
package com.adventnet.nms.audio;

import com.adventnet.nms.alertui.AudioNotifier;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.ui.SasFileDialog;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A class which represents the UI for the AudioNotifier application.  
 * This class extends the JFrame class which provides the functionality of a Frame 
 * Java Component.  This class provides the configuration UI for the AudioNotifier 
 * application. The NmsFrame interface is implemented to set  parameters for this application
 * @see AudioNotifier
 */

public class AudioFrame extends JFrame implements NmsFrame,LineListener{
    
    /** 
     * Creates new form AudioFrame.
     * It checks whether an instance of AudioFrame is present .
     * If it is present the object sets dispose field to true.
     * Otherwise object sets audioFrame to this instance.
     */
    public AudioFrame() {
        // The static audioFrame holds the window already open, so a second construction only sets
        // dispose; init then builds nothing, and setVisible brings the existing window forward
        // instead.
        if (audioFrame != null) {
            dispose = true;
        } 
        else {
            audioFrame = this;
        }
    }
    
    /**
     * Initializes the Frame.
     * @param applet JApplet  Associated applet reference.*/
    
    public void init(JApplet applet) {
        // A duplicate instance skips all building; its later setVisible(true) disposes it and
        // raises the registered frame.
        if (dispose)
            return;
        
        this.applet = applet;
        
        // count and sevList must be set before initComponents, because initDetailsPanel sizes
        // every row array by count and labels row i with sevList.elementAt(i); both queries use
        // the same filter.
        count = NmsClientUtil.severityInfo.getSeverityCount (SeverityInfo.EXCLUDE_NO_CRITICALITY);
        sevList = NmsClientUtil.severityInfo.getNames(SeverityInfo.EXCLUDE_NO_CRITICALITY);
        initComponents();
        // setupComponents runs after initComponents because it sets selection, text and enabled
        // state on the components created there; it may also set status to "corrupt" or "error",
        // which setVisible reads.
        setupComponents();
        if (NmsClientUtil.getFrameIcon()!=null)
            setIconImage(NmsClientUtil.getFrameIcon());
        NmsClientUtil.centerWindow(this);

    }
    
    /**
     Displays the Frame.
     * @param flag boolean whether to display the Frame or not*/
    
    public void setVisible(boolean flag) {
        // Duplicate path: this instance is hidden and disposed, and the registered frame is
        // restored from iconified, raised and focused.
        if (dispose && flag) {
            super.setVisible(false);
            dispose();
            System.gc();
            if (audioFrame.getState() == ICONIFIED) {
                audioFrame.setState(NORMAL);
            }
            audioFrame.toFront();
            audioFrame.setVisible(true);
            audioFrame.requestFocus();
            return;
        }
        // "corrupt" means neither AudioNotifier nor the XML file supplied settings, so the window
        // is never shown; the error is reported, the static slot is cleared so a later frame can
        // register, and this frame is disposed.
        if (status != null){
            if (status.equals(new String("corrupt")) && flag) {
                showError (NmsClientUtil.GetString("javaui.audioui.cannotReadFile"));
                audioFrame = null;
                dispose();
            }
            else{
                super.setVisible(flag);
                // "error" means setupComponents replaced missing or invalid values with defaults;
                // the warning follows the frame becoming visible, and resetting status stops later
                // setVisible(true) calls from repeating it.
                if (status.equals(new String("error")) && flag) {
                    showError (NmsClientUtil.GetString("javaui.audioui.invalidPropertyFile"));
                    //reset status
                    status = new String("normal");
                }
            }
        }
    }
    
    /**
     * Builds mainPanel as a GridBag grid: row 0 holds the enable switch, row 1 the severity panel
     * across two columns, row 2 the playback fields with a filler in column 1, row 3 a separator,
     * and row 4 a filler with Apply and Cancel at the east of column 1.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        detailsPanel = new JPanel();
        playbackPanel = new JPanel();
        durationLabel = new JLabel();
        duration = new JTextField();
        unitsLabel = new JLabel();
        sep = new JSeparator();
        dummyPanel1 = new JPanel();
        buttonPanel = new JPanel();
        applyButton = new JButton();
        cancelButton = new JButton();
        dummyPanel2 = new JPanel();
        enablePanel = new JPanel();
        enable = new JCheckBox();
        enableLabel = new JLabel();

        // The windowClosing listener routes the title-bar close through exitFrame as well, so a
        // playing clip is stopped and the static slot is cleared.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(NmsClientUtil.GetString("javaui.audioui.title"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setLayout(new GridBagLayout());
        
        // Bindings use WHEN_IN_FOCUSED_WINDOW on the root pane, so Escape and Enter fire whichever
        // child has focus.
        shortCutKeyInit();

        detailsPanel.setLayout(new GridBagLayout());
        detailsPanel.setBorder(BorderFactory.createTitledBorder(null,  NmsClientUtil.GetString("javaui.audioui.alarmAssociation"), 0, 0,NmsClientUtil.getFont("DIALOG")));
           
        // initDetailsPanel relies on count and sevList, which init sets before this call.
        initDetailsPanel();
        

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 7, 2, 7);
        mainPanel.add(detailsPanel, gridBagConstraints);

        playbackPanel.setLayout(new GridLayout(1,0,5,5));

        durationLabel.setFont(NmsClientUtil.getFont("DIALOG"));
        durationLabel.setText(NmsClientUtil.GetString("javaui.audioui.playbackTime"));
        playbackPanel.add(durationLabel);

        // NumericDocument rejects any insertion that contains a non-digit, but the field can still
        // be empty; validated catches that when parseInt fails.
        duration.setDocument( new NumericDocument());
        duration.setFont(NmsClientUtil.getFont("DIALOG"));
        duration.setHorizontalAlignment(SwingConstants.RIGHT);
        playbackPanel.add(duration);

        unitsLabel.setFont(NmsClientUtil.getFont("DIALOG"));
        unitsLabel.setText(NmsClientUtil.GetString("javaui.audioui.playbackUnits"));
        playbackPanel.add(unitsLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 5, 5);
        mainPanel.add(playbackPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 4);
        mainPanel.add(sep, gridBagConstraints);

        // dummyPanel1 takes the horizontal weight beside the playback row, so the playback fields
        // stay at their preferred width on the left.
        dummyPanel1.setLayout(null);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill =java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(dummyPanel1, gridBagConstraints);


        buttonPanel.setLayout(new GridLayout(1,0,5,0));

        applyButton.setFont(NmsClientUtil.getFont("DIALOG"));
        applyButton.setText(NmsClientUtil.GetString("javaui.audioui.apply"));

        // GridLayout gives every cell the largest preferred size of its children, so the zero size
        // here lets Cancel set the width of both buttons.
        applyButton.setPreferredSize(new java.awt.Dimension(0, 0));
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(applyButton);

        cancelButton.setFont(NmsClientUtil.getFont("DIALOG"));
        cancelButton.setText(NmsClientUtil.GetString("javaui.audioui.cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor =java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(8, 2, 8, 10);
        mainPanel.add(buttonPanel, gridBagConstraints);


        dummyPanel2.setLayout(null);
        // With zero preferred size and weightx 1.0, dummyPanel2 absorbs spare width and keeps the
        // button panel pushed to the right.
        dummyPanel2.setPreferredSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill =java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(dummyPanel2, gridBagConstraints);

        enable.setFont(NmsClientUtil.getFont("DIALOG"));
        enable.setBorder(null);
        enable.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Toggling the global switch enables or disables every row and the playback fields through
        // changeState(boolean).
        enable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                enableItemStateChanged(evt);
            }
        });

        enablePanel.add(enable);

        enableLabel.setFont(NmsClientUtil.getFont("DIALOG"));
        enableLabel.setHorizontalAlignment(SwingConstants.CENTER);
        enableLabel.setText(NmsClientUtil.GetString("javaui.audioui.enableAudio"));
        enableLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        enablePanel.add(enableLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 10);
        mainPanel.add(enablePanel, gridBagConstraints);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        pack();
    }

   
    private void cancelButtonActionPerformed(ActionEvent evt) {
        exitFrame();
    }

    /**
     * Order matters: validated shows its own error and stops, and propChanged both detects a
     * difference and rebuilds changedProp, which saveProperties then receives. If nothing differs,
     * a message is shown and the window stays open.
     */
    private void applyButtonActionPerformed(ActionEvent evt) {
        
        if(!validated()) 
            return;
        
        if(!propChanged()) {
            showError (NmsClientUtil.GetString("javaui.audioui.sameProp"));
            return;
        }
        
        AudioNotifier.getInstance().saveProperties (changedProp,true);
        exitFrame();
    }

    /**
     * Converts the item event into a boolean: only SELECTED enables, and DESELECTED disables.
     */
    private void enableItemStateChanged(ItemEvent evt) {
        int state = evt.getStateChange();
        boolean flag = false;
        if(state == ItemEvent.SELECTED)
            flag = true;
        changeState(flag);
    }

    private void formWindowClosing(WindowEvent evt) {
      exitFrame();
    }
    
    /**
     *Initializes the Shortcut keys used in AudioConfiguration UI
     *@see AbstractAction
     */
    private void shortCutKeyInit() {
        // The action names "escape" and "enter" are passed to shortCutKeyPressed, which compares
        // them ignoring case.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction(){
             public void actionPerformed(ActionEvent ae){
                shortCutKeyPressed("escape");
             }
         });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        getRootPane().getActionMap().put("enter", new AbstractAction(){
             public void actionPerformed(ActionEvent ae){
                shortCutKeyPressed("enter");
             }
         });
    }
    
    /**
     *Determines which key is  pressed and takes appropriate action
     * @param key a String which represents the name of the key pressed 
     */
    private void shortCutKeyPressed(String key) {
        // With nothing changed, either key just closes. With changes, Escape asks first: No
        // discards and closes, while Yes or closing the dialog (CLOSED_OPTION, not NO_OPTION)
        // falls through to save. Enter saves without asking. A failed validation keeps the window
        // open.
        if(propChanged()) {
            if(key.equalsIgnoreCase("escape")){
                int n = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("javaui.audioui.propsToSave"),
                                    NmsClientUtil.GetString("javaui.audioui.confirmDialog"),JOptionPane.YES_NO_OPTION);
                if(n == JOptionPane.NO_OPTION) {
                    exitFrame();
                    return;
                }
            }
            if(!validated())
                return;
            AudioNotifier.getInstance().saveProperties(changedProp,true);
        }
        exitFrame();
    }
    
    /**
     * Checks whether the parameters set in the UI are valid or not. If invalid, error will be shown.
     * @return boolean whether the parameters set in thr UI are valid or not
     */
    private boolean validated() {

        // Trace: "" or an overflowing "99999999999" makes parseInt throw and shows the integer
        // error; "0" parses to 0, fails the check against 1, and shows the playback-time error.
        int val;
        try {
            val = Integer.parseInt(  duration.getText());
        } 
        catch (Exception ex) {
            NmsClientUtil.showError(this,NmsClientUtil.GetString("javaui.audioui.integerError"));
            return false;
        }
        if(val < 1) {
            NmsClientUtil.showError(this,NmsClientUtil.GetString("javaui.audioui.playbackTimerError"));
            return false;
        }
       
        String name = null;
        String audioFile = null;
        // A row is checked only while the global switch is on: a selected row whose file is blank
        // or whitespace-only fails, the message ends with the row's severity name, and checking
        // stops at the first such row.
        for (int i = 0; i < count ; i++) {
            name = sevLabel[i].getText();
            audioFile = location[i].getText();
            if(checkBox[i].isSelected() && (audioFile == null ||  audioFile.trim().equals(""))
                                        && enable.isSelected())
            {
                NmsClientUtil.showError(this,NmsClientUtil.GetString("javaui.audioui.noFileAssociated")+name);
                return false;
            }
        }        
        return true;
    }

    /**
     *Checks whether the parameters set by the user in the UI are  different from the old parameters
     *@return boolean whether the parameters set by user in UI are different from old parameters.
     */
     private boolean propChanged() {

        // changedProp is rebuilt on every call with enableAudio as "true" or "false", playbackTime
        // as the raw field text, defaultAudio copied from audioProp (or "" when absent), and one
        // Properties per row.
        String name = "enableAudio";
        String value = "false";
        changedProp = new Hashtable();
        if(enable.isSelected())
            value = "true";
        changedProp.put(name,value);
        name = "playbackTime";
        value = duration.getText();
        changedProp.put(name,value);      
        name = "defaultAudio";
        String defAudio =(String)audioProp.get(name);
        if ( defAudio == null ) 
            defAudio = ""; 
        changedProp.put(name,defAudio);
        
        boolean noEntry = false;
        Properties sevProperty ;
        // Each row is keyed by its label text, which initDetailsPanel took from sevList, so the
        // sevList.contains test below can tell severity entries from the scalar keys.
        for (int i = 0; i < count ; i++) {
            name = sevLabel[i].getText();
            sevProperty = new Properties();
            if(checkBox[i].isSelected())
                value = "true";
            else
                value = "false";
            String audioFile = location[i].getText();
              
            sevProperty.setProperty("enabled",value);
            sevProperty.setProperty("audioFile",audioFile);
            changedProp.put(name,sevProperty);
        }
        boolean changed = false;
        //returns true if old property and changed property are different
        Enumeration enumer = changedProp.keys();
        // The outer loop stops on the first difference, because changed is tested in its
        // condition; the inner break only leaves the per-severity loop.
        while (enumer.hasMoreElements() && !changed) {
            
            name = (String ) enumer.nextElement();
            if(sevList.contains(name)) {
                Properties sevProp = (Properties) changedProp.get(name);
                Properties oldSevProp = (Properties) audioProp.get(name);
                Enumeration ent = sevProp.keys(); 
                while(ent.hasMoreElements()) {
                    // sevProp always holds the two keys enabled and audioFile, so this loop runs
                    // at least once and a severity missing from audioProp always counts as a
                    // change.
                    if(oldSevProp == null) {
                        changed = true;
                        break;
                    }
                    String key = (String )ent.nextElement();
                    value = sevProp.getProperty(key);
                    if(!value.equals((String)oldSevProp.get(key))) {
                        changed = true;
                        break;
                    }
                }
            }
            else {
                value = (String )changedProp.get(name);
                // equals returns false for a null argument, so a scalar key absent from audioProp
                // also counts as a change; for example, a stored playbackTime of "3" and a field
                // of "5" differ and stop the loop.
                if(!value.equals((String)audioProp.get(name))) {
                    changed = true;
                    break;
                }
            }  
        }
        
        return changed;
    }

     /**
      * The action command is the row index set in initDetailsPanel; passing fromCheckBox true
      * keeps the box itself enabled so the user can tick it again.
      */
     private void checkBoxStateChanged(ItemEvent evt) {
        int state = evt.getStateChange();
        String command = ((JCheckBox)evt.getItem()).getActionCommand();
        int num = Integer.parseInt(command);
        if (state == ItemEvent.SELECTED)
            changeState(num,true,true);
        else
            changeState(num,false,true);
    }
    
    /**
     *enables or disables all the components in sevLabel,checkBox,location,browseButton and testButton,
     *and the playback time components, according to the boolean value flag
     * @param flag whether to enable the components or not
     */
    private void changeState(boolean flag) {
        
        // Each row is updated with fromCheckBox false, so the row's check box follows the global
        // flag too.
        for(int i = 0; i < count; i++)
            changeState(i, flag, false);
        durationLabel.setEnabled(flag);
        duration.setEnabled(flag);
        unitsLabel.setEnabled(flag);
    }
    
    /**
     *enables or disable the component in sevLabel,checkBox,location,browseButton and testButton
     *according to the boolean value flag
     * @param flag whether to enable the component or not
     *@param i components in the ith position
     * @param fromCheckBox is true when this method is called from checkBoxStateChanged
     * @see checkBoxStateChanged()
     */
    
    private void changeState(int i, boolean flag, boolean fromCheckBox) {
        
        // Disabling always greys out the label, location, browse and test components, but enabling
        // restores them only for a selected row; for example, turning the global switch on
        // re-enables an unticked row's check box and leaves the rest of that row disabled.
        if(!fromCheckBox)
            checkBox[i].setEnabled(flag);
        if(checkBox[i].isSelected() || !flag) {
            sevLabel[i].setEnabled(flag);
            location[i].setEnabled(flag);
            browseButton[i].setEnabled(flag);
            testButton[i].setEnabled(flag);
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows a frame on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new AudioFrame().setVisible(true);
            }
        });
    }
    
    
    private void initDetailsPanel(){
        
        // The six arrays are parallel: index i in each belongs to the same severity row, and i is
        // stored as the action command of the check box, browse and test buttons so their
        // listeners can recover the row.
        checkBox = new JCheckBox[count];
        sevLabel = new JLabel[count];
        location = new JTextField[count];
        browseButton = new JButton[count];
        testButton = new JButton[count];
        dummyPanel = new JPanel[count];
        java.awt.GridBagConstraints gridBagConstraints;
        String sev;
        for (int i = 0; i < count ; i++) {
            
            

            checkBox[i] = new JCheckBox();
            // Rows start selected, and the listener is attached afterwards, so this initial state
            // fires no item event; setupComponents later clears rows whose saved setting is false
            // or missing.
            checkBox[i].setSelected(true);
            checkBox[i].setActionCommand(String.valueOf(i));
            checkBox[i].addItemListener(new java.awt.event.ItemListener() {

                public void itemStateChanged(ItemEvent evt) {
                    checkBoxStateChanged(evt);
                }
            });

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);
            detailsPanel.add(checkBox[i], gridBagConstraints);

            
            sevLabel[i] = new JLabel();
            sevLabel[i].setFont(NmsClientUtil.getFont("DIALOG"));
            sev= (String)sevList.elementAt(i);
            sevLabel[i].setHorizontalAlignment(SwingConstants.LEFT);
            sevLabel[i].setText(sev);

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.ipadx = 10;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);
            detailsPanel.add(sevLabel[i], gridBagConstraints);

            
            location[i] = new JTextField(20);
            location[i].setFont(NmsClientUtil.getFont("DIALOG"));


            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = i;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);
            detailsPanel.add(location[i], gridBagConstraints);

            browseButton[i] = new JButton();
            browseButton[i].setFont(NmsClientUtil.getFont("DIALOG"));

            browseButton[i].setToolTipText( NmsClientUtil.GetString("javaui.audioui.selectFile"));
            // The icon URL is built from NmsClientUtil.applet's document base; if the icon cannot
            // be loaded, the button simply has no icon and a message goes to standard error.
            String imagePath= NmsClientUtil.applet.getDocumentBase() + "../images";
            ImageIcon image;
            try{
                image=NmsClientUtil.getImageIcon(new URL(imagePath + "/browse"+ NmsClientUtil.getImageType()));
                browseButton[i].setIcon( image);
            }
            catch(Exception e){
                System.err.println(NmsClientUtil.GetString("javaui.audioui.imageException"));
            }
            browseButton[i].setBorder(new BevelBorder(BevelBorder.RAISED));
            browseButton[i].setActionCommand(String.valueOf(i));
            browseButton[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    String command = evt.getActionCommand();
                    int num = Integer.parseInt(command);
                    browse(num);
                }
            });


            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor =java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridy = i;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);
            detailsPanel.add(browseButton[i], gridBagConstraints);

            testButton[i] = new JButton();
            testButton[i].setFont(NmsClientUtil.getFont("DIALOG"));
            
            testButton[i].setText( NmsClientUtil.GetString("javaui.audioui.testFile"));
            testButton[i].setActionCommand(String.valueOf(i));
            testButton[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    String command = evt.getActionCommand();
                    int num = Integer.parseInt(command);
                    testButtonAction(num);
                }
            });

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = i;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);

            // The test button sits inside its own GridLayout panel, which is placed in column 4 of
            // the row.
            dummyPanel[i] = new JPanel();
            dummyPanel[i].setLayout(new GridLayout(1,0,5,0));
            dummyPanel[i].add(testButton[i]);
        
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor =java.awt.GridBagConstraints.CENTER;
            gridBagConstraints.fill =java.awt.GridBagConstraints.NONE;
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = i;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 2, 5);

            detailsPanel.add(dummyPanel[i], gridBagConstraints);
        }
    }
    
    /**
     * Gets various parameters from the property file and sets them on UI.
     * If an error occurs while reading the property file this method displays the UI with 
     * default parameters set on it.This method is invoked in the init() method
     * @see init()
     */
    private void setupComponents() {
        
        // The in-memory settings from AudioNotifier win; the XML file is read only when they are
        // null, and if that also yields null, status becomes "corrupt" and the components keep
        // their defaults.
        audioProp = AudioNotifier.getInstance().getAudioProps();
        if(audioProp == null) {
            audioProp = getPropsFromFile();
            if(audioProp == null) {
                status = new String("corrupt");
                return;
            }
        }
        
        boolean invalid = false;
        String value =(String) audioProp.get("enableAudio");
        // "true" selects the global box, whose listener then runs changeState(true); "false"
        // leaves it unselected and disables everything; any other value, or none, disables and
        // marks the settings invalid.
        if ( value != null ) {
            if( value.equals("true"))
                enable.setSelected(true);
            else if( value.equals("false"))
                changeState(false);
            else
            {
                changeState(false);
                invalid = true;
            }
        }
        else
        {
            changeState(false);
            invalid = true;
        }
      
        String name;
        Properties sevProperty;
        for(int i = 0; i < count; i++) {
            name  =(String)sevList.elementAt(i);
            sevProperty =(Properties)audioProp.get(name);
            // A missing severity entry, or an enabled value other than exactly "true" or "false",
            // clears the row and marks it invalid; "false" clears it without the mark.
            // setSelected(false) fires checkBoxStateChanged, which repeats the same disabling.
            if(sevProperty == null) {
                changeState(i, false, true);
                checkBox[i].setSelected(false);
                invalid = true;
            }
            else {
                value = sevProperty.getProperty("enabled");
                 if ( value == null || (!value.equals("false")&&!value.equals("true"))) {
                    changeState(i, false, true);
                    checkBox[i].setSelected(false);
                    invalid = true;
                }
                else if( value.equals("false")){
                    changeState(i, false, true);
                    checkBox[i].setSelected(false);
                }    
                // audioFile is read only when the severity entry exists; a missing value shows an
                // empty location and marks the settings invalid.
                value = sevProperty.getProperty("audioFile");
                   if ( value != null ) 
                    location[i].setText(value);
                  else
                  {
                      location[i].setText("");
                      invalid = true;
                  }
            }
               
        }
        // Trace: "abc" throws, time stays 0, and the check against 1 sets "3" again; "0" also
        // falls back to "3"; "007" parses to 7 and is shown unchanged as "007".
        value =(String) audioProp.get("playbackTime");
        if ( value != null) {
            int time = 0;
            try{
                time = Integer.parseInt(value);
            }
            catch(NumberFormatException nfe) {
                duration.setText("3");
                invalid = true;
            }
            if( time < 1) {
                duration.setText("3");
                invalid = true;
            }
            else
                duration.setText(value);
        }
        else {
            duration.setText("3");
            invalid = true;
        }
        // setVisible turns "error" into a single warning after showing the frame.
        if(invalid)
            status = new String("error");
    }
    
    
  
    /**
     * Displays a browse dialog when the browse button is pressed by the user.
     * @param num The position of the  browse button that is pressed
     */
    private void browse ( final int num ){
        // The file dialog is hosted in a separate JFrame, starts in "/audio" with four filters,
        // and disposes its frame on any action; only "Open" with a non-empty URL writes into row
        // num's location field.
        final JFrame browseFrame = new JFrame();

        final SasFileDialog browseDialog  = new SasFileDialog(applet);
        browseDialog.init();
        String direc = "/audio";
        browseDialog.setDirectory(direc);

        Vector names = new Vector();
        Vector ext   = new Vector();
        names.add("All files");             ext.add("*.*");
        names.add("Wav files");             ext.add("*.wav");
        names.add("AU files" );             ext.add("*.au");
        names.add("Midi files" );           ext.add("*.mid");
        browseDialog.setFilterItems( names, ext);

        browseDialog.addActionListener ( new ActionListener () {
            public void actionPerformed ( ActionEvent evt ) {
                if( evt.getActionCommand().equals ( "Open")){
                    String loc = browseDialog.getSelectedFileUrl();
                    if( loc == null || loc.equals("")){
                        //do nothing.
                    }
                    else{
                        location[num].setText(loc);
                    }
                }
                browseFrame.dispose();
            }
        });
        browseFrame.getContentPane().add(browseDialog);
        browseFrame.setTitle( NmsClientUtil.GetString("javaui.audioui.browseTitle"));
        if (NmsClientUtil.getFrameIcon()!=null)
            browseFrame.setIconImage(NmsClientUtil.getFrameIcon());
        browseFrame.setSize(460,300);
        NmsClientUtil.centerWindow(browseFrame);
        browseFrame.setVisible(true);

    }

    /**
     *This method is invoked when the testButton is pressed by the user.
     *This method can play and stop a particular media file.
     * @param num The position of the  test button that is pressed
     */
    private void testButtonAction(int num) {
        // The same button plays and stops: while a clip runs, pressing it stops the clip, and the
        // resulting STOP event reaches update, which closes the line and restores the buttons.
        // Otherwise this button becomes Stop and the others are disabled, so only one file plays
        // at a time.
        if(clip != null && clip.isRunning()) {
            clip.stop();
            return;
        }
        testButton[num].setText( NmsClientUtil.GetString("javaui.audioui.stop"));
        for(int i = 0; i < count; i++) {
            if(i == num)
                continue;
            testButton[i].setEnabled(false);
        }
        // If play fails, the labels and enabled states are restored at once, since no STOP event
        // will arrive.
        boolean success = play(num);
        if(!success)
            resetTestButton();
    }
    
    /**
     *This method plays a media file passed as its parameter.
     * @param num a number that identifies the position of the sound file to be played
     * @return whether the media file is played successfully
     */
    private boolean play(int num) {
        
        // A null or empty location stops here; otherwise the text is appended to the document base
        // plus "..", so base .../client/ and text /audio/a.wav give .../client/../audio/a.wav.
        if(location[num].getText() == null || location[num].getText().equals("")) {
            showError(NmsClientUtil.GetString("javaui.audioui.noFileToTest"));
            return false;
        }
        URL url = null;
        try {
            url = new URL(NmsClientUtil.applet.getDocumentBase() + ".."  + location[num].getText()); 
        }
        catch(Exception exp) {
             showError(NmsClientUtil.GetString("javaui.audioui.urlException"));
             return false;
        }

        AudioInputStream stream = null;
        AudioFormat format = null;
        // clip is cleared before loading, so a failed attempt leaves no earlier clip for
        // testButtonAction or exitFrame to stop.
        clip = null;

        try {
            stream = AudioSystem.getAudioInputStream(url);
            format = stream.getFormat();
        }
        catch(UnsupportedAudioFileException exp){
             showError(NmsClientUtil.GetString("javaui.audioui.unsupportedfile"));
             return false;
        }
        catch(Exception exp) {
             showError(NmsClientUtil.GetString("javaui.audioui.loadingError"));
             return false;
        }
        
        // A Clip line matching the stream's format is requested, and AudioSystem.isLineSupported
        // is checked before getLine.
        DataLine.Info info = new DataLine.Info(Clip.class, format);

        // make sure a hardware device supports this clip
        if (!AudioSystem.isLineSupported(info)) {
            System.err.println(MessageFormat.format(
                               NmsClientUtil.GetString("Line {0} not Supported"), new String[] {  info.toString() }));
             closeStream(stream);
             return false;
        }
        try {
            clip = (Clip) AudioSystem.getLine(info);
            // The listener is added before open, so this frame receives the line's events; open
            // loads the clip's data from the stream, and the finally block closes the stream on
            // success and on every failure path.
            clip.addLineListener(this);
            clip.open(stream);
        }
        catch(LineUnavailableException exp) {
            showError(NmsClientUtil.GetString("javaui.audioui.lineUnavailable"));
            return false;
        }
        catch(Exception exp) {
            showError(NmsClientUtil.GetString("javaui.audioui.lineOpenError"));
            return false;
        }
        finally {
            closeStream(stream);
        }
        // start returns at once; the end of playback arrives later as a STOP event to update.
        clip.start();
       return true;
    }

    /**
     * Close failures are ignored; the stream is either already loaded into the clip or the attempt
     * has been abandoned.
     */
    private void closeStream(AudioInputStream stream) {
        try {
            stream.close();
        }
        catch(java.io.IOException exp) {
        }
    }
    /**
     * Notifies StopEvent.On receiving LineEvent, the Clip is closed and testButton is reset.
     * @param evt the line event
     */
    public void update(LineEvent evt) {
        // STOP arrives both when a clip finishes and after clip.stop() from the test button or
        // exitFrame; closing the line releases it before the buttons are restored.
        LineEvent.Type type = evt.getType();
        if (type.equals(LineEvent.Type.STOP)) {
            evt.getLine().close();
            resetTestButton();
        }
        
    }
     private void resetTestButton() {
        // Test buttons are re-enabled only on selected rows, while every button gets its original
        // label back.
        for (int i = 0 ; i < count; i++) {
            if (checkBox[i].isSelected())
                testButton[i].setEnabled(true);
            testButton[i].setText( NmsClientUtil.GetString("javaui.audioui.testFile"));
        }
    }
    
    /**
     * Stopping an active clip also triggers update through the STOP event. Clearing the static
     * slot lets the next AudioFrame register as the primary window.
     */
    private void exitFrame() {
        
        if(clip != null && clip.isActive()) {
            clip.stop();
        }
        audioFrame = null;
        setVisible(false);
        dispose();
    }

    /**
     *Reads the Property file and returns an Hashtable object that contains these Property.
     * @return Hashtable object that contains the properties set.
     */
    private Hashtable getPropsFromFile() {
        
        // Settings are read from AudioInfo.xml under users/<user name>/, resolved against the
        // document base; any failure while opening or parsing returns null, which setupComponents
        // treats as "corrupt".
        String userDir = NmsClientUtil.applet.getDocumentBase() + "../users/" + NmsClientUtil.getUserName() +"/";
        XMLDataReader xmlReader = null;
        Hashtable mapping = new Hashtable();
        
        try {
            URL url   = new URL(userDir+"AudioInfo.xml");
            InputStream istream = url.openStream();
            try {
                if (istream!=null){
                    xmlReader = new XMLDataReader(istream );
                }
            } finally {
                istream.close();
            }
        } catch (Exception exp ) {
            return null;
        }
                
        // A missing or differently named root returns an empty table rather than null, so
        // setupComponents finds every key missing, shows defaults and sets status to "error".
        XMLNode rootNode = xmlReader.getRootNode();
        if (rootNode == null || !rootNode.getNodeName().equals ("AUDIO_INFO") )
           return mapping; 
        Vector v = xmlReader.getRootChildNodes();
        String key,value;         
        Properties prop;
        XMLNode node;
        Hashtable attrib;
        Enumeration ent2,enumer = v.elements();
        while (enumer.hasMoreElements()) {
            node = (XMLNode)enumer.nextElement();
            // only element nodes carry audio settings
            if (node.getNodeType() != 1)
                continue;
            
            // Attributes of AUDIO_PROPERTIES go straight into the table, for example enableAudio
            // and playbackTime. Each AUDIO element becomes a Properties keyed by its severity
            // attribute; other element names and elements without attributes are skipped.
            attrib = node.getAttributeList();
            if ( attrib == null || attrib.isEmpty() )
                continue;
             prop = new Properties();
             ent2 = attrib.keys();
             while(ent2.hasMoreElements()) {
                 key =(String)ent2.nextElement();
                 value = (String)attrib.get(key);
                 if(node.getNodeName().equals("AUDIO_PROPERTIES")) {
                    mapping.put(key,value);
                 }
                 else if(node.getNodeName().equals("AUDIO")) {
                     prop.setProperty(key, value);
                 }
             }
             if(node.getNodeName().equals("AUDIO")) {
                 // The severity attribute is removed so only enabled and audioFile remain; for
                 // example, AUDIO with severity S, enabled true and audioFile f maps S to
                 // {enabled=true, audioFile=f}, and S is kept only if sevList contains it.
                 key =(String)prop.remove("severity");
                 if(sevList.contains(key)) {
                 mapping.put(key,prop);
                }
             }
        }
        return mapping;
    }
    
     /**
     * Shows error message.
     * @param msg Error message  to be shown.*/
    
    private void showError(String msg) {
        // Shows the message through NmsClientUtil with this frame as its parent.
        NmsClientUtil.showError(this, msg);
    } 
        

    /**
     * This class extends the PlainDocument class.
     * This class specifies rules to set the contents of the duration field
     */
    public class NumericDocument extends PlainDocument {

        /**
         * An insertion is accepted or refused as a whole: typing or pasting "12" inserts it, while
         * "12a" stops at 'a', shows the integer error once, and inserts nothing. A null string is
         * ignored and an empty one passes.
         */
        public void insertString(int i, String s, AttributeSet attributeset)
                                            throws BadLocationException {
            if(s == null)
                return;
            char ac[] = s.toCharArray();
            boolean flag = true;
            boolean flag2;
            for(int j = 0; j < ac.length; j++) {
                flag = Character.isDigit(ac[j]);
                flag2 = Character.isWhitespace(ac[j]);
                if ( !flag || flag2) {
                    showError(NmsClientUtil.GetString("javaui.audioui.integerError"));
                    break;
                }
            }

            if(flag)
                super.insertString(i, new String(ac), attributeset);
        }
    }

    
    /**
     * Baseline settings that propChanged compares against: enableAudio, playbackTime and
     * defaultAudio as strings, plus one Properties per severity name.
     */
    private Hashtable audioProp = null;//Contains the present property values
    /**
     * Rebuilt by each propChanged call and handed to AudioNotifier.saveProperties on save.
     */
    private Hashtable changedProp = null; //Contains propertyvalues entered by user
    /**
     * Severity names in row order; row i shows sevList.elementAt(i).
     */
    private Vector sevList = null;
    /**
     * Number of severity rows and the length of every row array.
     */
    private int count = 0;
    /**
     * One of "normal", "error" or "corrupt", set by setupComponents and read by setVisible.
     */
    private String   status = new String("normal");//Indicates various types of errors
    /**
     * The clip created by the last play call; it may be null or left over from a failed attempt.
     */
    private Clip clip = null;
    /**
     * The window currently registered as open; exitFrame and the corrupt path clear it.
     */
    private static AudioFrame audioFrame = null;
    /**
     * True only for an instance constructed while another was registered.
     */
    private boolean dispose = false;
    /**
     * Passed to SasFileDialog in browse; URLs are built from NmsClientUtil.applet instead.
     */
    private JApplet applet = null;
    /**
     * Parallel row arrays indexed by severity position, allocated in initDetailsPanel.
     */
    private JCheckBox[] checkBox;
    private JLabel[] sevLabel;
    private JTextField[] location;
    private JButton[] browseButton;
    private JButton[] testButton;
    private JPanel[] dummyPanel;
    private JButton applyButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel detailsPanel;    
    private JPanel dummyPanel1;
    private JPanel dummyPanel2;
    private JTextField duration;
    private JLabel durationLabel;
    private JCheckBox enable;
    private JLabel enableLabel;
    private JPanel enablePanel;
    private JPanel mainPanel;
    private JPanel playbackPanel;
    private JSeparator sep;
    private JLabel unitsLabel;
    
}
