/*
 * Builds a non-modal dialog for one configuration audit. The audit's own properties appear as
 * "name : value" lines in a read-only text area on top. Below it is a table with one row for each
 * attribute audit and one column for each property name that any of them carries.
 */
package com.adventnet.nms.config;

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
import javax.swing.JTextArea;

/** Shows an audit of the configuration audit browser and the audits of the attributes it set. */
public class AttributeAuditDetails extends JDialog
{
    public AttributeAuditDetails(ConfigAuditBrowser browser, Properties audit, Vector attributes)
    {
        super(NmsClientUtil.getFrame(browser), NmsClientUtil.GetString("Attribute Audit"), false);
        JTextArea auditText = new JTextArea(4, 40);
        auditText.setEditable(false);
        // A null audit leaves the text area empty, but attributes must not be null.
        if(audit != null)
        {
            for(Enumeration e = audit.propertyNames(); e.hasMoreElements();)
            {
                String name = (String)e.nextElement();
                auditText.append(name + " : " + audit.getProperty(name) + "\n");
            }
        }
        // The columns are the union of the keys of all attribute audits, each taken once, in the
        // order the enumerations first yield them.
        Vector columns = new Vector();
        for(int i = 0; i < attributes.size(); i++)
        {
            for(Enumeration e = ((Properties)attributes.elementAt(i)).propertyNames(); e.hasMoreElements();)
            {
                Object name = e.nextElement();
                if(!columns.contains(name))
                {
                    columns.addElement(name);
                }
            }
        }
        Vector rows = new Vector();
        for(int i = 0; i < attributes.size(); i++)
        {
            Properties attribute = (Properties)attributes.elementAt(i);
            Vector row = new Vector();
            for(int j = 0; j < columns.size(); j++)
            {
                // An attribute without a column's key gives null, which shows as an empty cell.
                // For {a=1,b=2} and {b=3,c=4} the columns are a, b, c and the rows are 1,2,empty
                // and empty,3,4.
                row.addElement(attribute.getProperty((String)columns.elementAt(j)));
            }
            rows.addElement(row);
        }
        JTable table = new JTable(rows, columns);
        // Disabled, so the table takes no mouse input and its cells cannot be edited.
        table.setEnabled(false);
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(new JScrollPane(auditText), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
    }
}
