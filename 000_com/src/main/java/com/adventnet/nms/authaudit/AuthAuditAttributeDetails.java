/*
 * A non-modal dialog that lists one audit trail's attributes as a two-column, read-only table. The
 * constructor builds the table and a Close button once. Each showDetails call refills the same
 * model and shows the dialog, so one dialog can serve audit after audit.
 */
package com.adventnet.nms.authaudit;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows every attribute of an audit trail of the authentication audit browser. */
public class AuthAuditAttributeDetails extends JDialog
{
    /**
     * Starts with two columns and no rows; the constructor sets the translated headers and
     * showDetails fills the rows.
     */
    private final DefaultTableModel attributes = new DefaultTableModel(0, 2);

    public AuthAuditAttributeDetails(AuthAuditBrowser browser)
    {
        super(NmsClientUtil.getFrame(browser), NmsClientUtil.GetString("Attribute Audit"), false);
        Vector columns = new Vector();
        columns.addElement(NmsClientUtil.GetString("Attribute"));
        columns.addElement(NmsClientUtil.GetString("Value"));
        attributes.setColumnIdentifiers(columns);
        JTable table = new JTable(attributes);
        // A disabled JTable takes no edits and no selection, so the rows stay as showDetails wrote
        // them.
        table.setEnabled(false);
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
    }

    /** Shows the attributes of this audit in place of the previous one's. */
    public void showDetails(Properties audit)
    {
        // Without this reset, each audit's rows would pile up under the previous one's.
        attributes.setRowCount(0);
        for(Enumeration e = audit.propertyNames(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            // Only the attribute name goes through the translation; the value is shown as stored.
            // Rows follow the enumeration's order, not a sorted one.
            attributes.addRow(new Object[] {NmsClientUtil.GetString(name), audit.getProperty(name)});
        }
        setVisible(true);
    }
}
