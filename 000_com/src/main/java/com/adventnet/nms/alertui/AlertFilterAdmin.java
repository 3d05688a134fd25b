/*
 * A window listing the module's alert filters by name. It opens visible and asks the session for
 * the filters; setFilters then fills it. The filters vector and the names model are kept
 * index-aligned, so a deletion removes the same index from both and enables Apply. Apply sends the
 * whole vector and disables itself only when the send succeeds. After an IOException it stays
 * enabled for another try.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The alert filters of the alert module (conf/alert.filters on the server), by name: a filter
 * is deleted here, and the list goes back to the server on "Apply To Server".
 */
public class AlertFilterAdmin extends JFrame
{
    final AlertApplet viewer;
    private final DefaultListModel names = new DefaultListModel();
    private final JList list = new JList(names);
    private final JButton delete = new JButton(NmsClientUtil.GetString("Delete"));
    private final JButton apply = new JButton(NmsClientUtil.GetString("Apply To Server"));
    /**
     * Element i of this vector is the filter whose name is element i of names; the list's selected
     * index is used for both.
     */
    private Vector filters = new Vector();

    public AlertFilterAdmin(AlertApplet viewer)
    {
        super(NmsClientUtil.GetString("Alert Filter Configuration"));
        this.viewer = viewer;
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        delete.addActionListener(e -> {
            int index = list.getSelectedIndex();
            // An index of -1 means nothing is selected, and the click does nothing.
            if(index >= 0)
            {
                filters.removeElementAt(index);
                names.removeElementAt(index);
                apply.setEnabled(true);
            }
        });
        apply.addActionListener(e -> {
            try
            {
                viewer.alsclient.putFilters(filters);
                apply.setEnabled(false);
            }
            catch(IOException ex)
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Could not send the list to the server: ") + ex);
            }
        });
        close.addActionListener(e -> setVisible(false));
        // Both buttons start disabled until the server's list arrives; only setFilters enables
        // Delete, and only a deletion enables Apply.
        delete.setEnabled(false);
        apply.setEnabled(false);
        buttons.add(delete);
        buttons.add(apply);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 320);
        NmsClientUtil.centerWindow(this);
        setVisible(true);
        viewer.alsclient.getFilters();
    }

    /** The filters as the server sent them (authorized: the user may change them). */
    void setFilters(boolean authorized, Vector filters)
    {
        // The server's vector itself becomes the list that deletions shrink and Apply sends. Each
        // element must be an AlertFilter, or the cast below throws.
        this.filters = filters;
        names.removeAllElements();
        for(int i = 0; i < filters.size(); i++)
        {
            names.addElement(((com.adventnet.nms.alertdb.AlertFilter) filters.elementAt(i)).name);
        }
        // Apply keeps its current state here, so a freshly loaded list is not sent until something
        // is deleted.
        delete.setEnabled(authorized);
    }
}
