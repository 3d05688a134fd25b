/*
 * A Swing panel for building a comma separated list of threshold names in a text field. The
 * constructor fills a list from the given vector and puts a text field beside a "*" button; each
 * press of "*" shows or hides the scrollable list under the field, tracked by the window flag.
 * Selecting list entries joins them with commas and hands them to fieldThresholds, which appends
 * only names the field lacks. Callers read or replace the field text through the getter and
 * setter. The field and list start disabled until enabled(true) is called.
 */
package com.adventnet.nms.pollui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfiguredThresholds extends JPanel implements ActionListener, ListSelectionListener
{
    /**
     * Both this list and its model are replaced by fresh instances in getThresholdPanel.
     */
    private JList thresholdList = new JList();
    private DefaultListModel thresholdListModel = new DefaultListModel();
    private JButton removeButton = null;
    private JButton addButton = null;
    private JTextField selectedThresholdField = null;
    private JComboBox threshold;
    /**
     * Used only inside fieldThresholds: true means the current token was not found in the field.
     */
    private boolean Flag = false;
    /**
     * True while the list is hidden, so the next "*" press shows it.
     */
    private boolean window = true;
    private int x = 110;
    private int y = 110;
    private JWindow win = new JWindow();
    private JPanel thresholdPanel = new JPanel(new BorderLayout());
    private JScrollPane availablePane;
    private JLabel label = new JLabel();

    public ConfiguredThresholds(Vector thresholdNames)
    {
        setLayout(new BorderLayout());
        add(getThresholdPanel(thresholdNames), BorderLayout.NORTH);
    }

    private JPanel getThresholdPanel(Vector thresholdNames)
    {
        String s="";
        selectedThresholdField = new JTextField();
        // Read before the panel is laid out; it serves as the button's preferred height.
        int in = selectedThresholdField.getHeight();
        JPanel pan = new JPanel(new BorderLayout());
        pan.setBorder(BorderFactory.createEtchedBorder());
        addButton = new JButton("*");
        try
        {
            addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        catch(Exception e) {
        }
        addButton.setBorderPainted(false);
        addButton.setFocusPainted(false);
        addButton.addActionListener(this);
        addButton.setActionCommand("*");
        addButton.setPreferredSize(new Dimension(10,in));
        pan.add(selectedThresholdField,BorderLayout.CENTER);
        pan.add(addButton,BorderLayout.EAST);
        thresholdPanel.add(pan,BorderLayout.NORTH);

        thresholdList = new JList();
        thresholdListModel = new DefaultListModel();
        // Each element is cast to String, so a vector holding other types throws
        // ClassCastException here.
        Enumeration en = thresholdNames.elements();
        while (en.hasMoreElements())
        {
            s = (String) en.nextElement();
            thresholdListModel.addElement(s);
        }
        thresholdList.setModel(thresholdListModel);
        thresholdList.addListSelectionListener(this);
        availablePane = new JScrollPane(thresholdList);
        availablePane.setBorder(BorderFactory.createEtchedBorder());
        availablePane.setPreferredSize(new Dimension(185,40));
        // The panel starts with field and list disabled.
        enabled(false);
        return thresholdPanel;
    }

    public void valueChanged(ListSelectionEvent lse)
    {
        // Selecting "cpu" and "mem" yields "cpu,mem". This runs on every selection change, but
        // fieldThresholds skips names already present, so repeated events do not pile up
        // duplicates.
        Object[] ob = thresholdList.getSelectedValues();
        String str = new String();
        String s ="";
        for (int i=0; i<ob.length; i++)
        {
            s = (String)ob[i];
            if (i == 0)
                str = s;
            else
                str = str + "," + s;
        }
        fieldThresholds(str);
    }


    // "*" toggles the list of available thresholds below the text field
    public void actionPerformed(ActionEvent ae)
    {
        String cmd  = ae.getActionCommand();
        if (cmd.equals("*"))
        {
            if (window)
            {
                // The invalidate and validate calls make the layout pick up the added or removed
                // pane at once.
                thresholdPanel.add(availablePane, BorderLayout.CENTER);
                invalidate();
                validate();
                window = false;
            }
            else
            {
                label = new JLabel();
                thresholdPanel.remove(availablePane);
                remove(availablePane);
                invalidate();
                validate();
                window = true;
            }
         }
    }


    void clearValues()
    {
        selectedThresholdField.setText("");
    }

    public String getSelectedThresholds()
    {
        String s = "";
        s = selectedThresholdField.getText();
        return s;
    }

    // Appends the comma separated thresholds that are not yet in the field
    public void fieldThresholds(String s)
    {
        String str3 = "";
        String str2 = "";
        String str4 = "";
        String str1 = selectedThresholdField.getText();
        // When the field is empty, s is taken whole, with no duplicate check among its own tokens.
        if((str1.equals("")) || (str1 == null))
            selectedThresholdField.setText(s);
        else
        {
            // With field "cpu,mem" and s "mem,disk": mem matches an existing token and is skipped,
            // disk is appended, giving "cpu,mem,disk".
            StringTokenizer st = new StringTokenizer(s, ",");
            while(st.hasMoreTokens())
            {
                str2 = st.nextToken();

                // A new tokenizer over the growing str1 is made per token, so names appended
                // earlier in this call also count as present.
                StringTokenizer str = new StringTokenizer(str1, ",");
                Flag = true;
                while(str.hasMoreTokens())
                {
                    str3 = str.nextToken();

                    if(str3.equals(str2))
                    {
                        Flag = false;
                        break;
                    }
                    else
                        Flag = true;
                }
                if(Flag)
                    str1 = str1 + "," + str2;
            }
            selectedThresholdField.setText(str1);
        }
    }
    public void setSelectedThresholds(String s)
    {
        // A null argument leaves the current text unchanged.
        if(s == null)
            return;
        selectedThresholdField.setText(s);
    }

    void enabled(boolean enable)
    {
        selectedThresholdField.setEnabled(enable);
        thresholdList.setEnabled(enable);
    }

    private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
    {
        // Copies grid position, span and weights into the given constraints; the int weights widen
        // to the double fields.
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }
}
