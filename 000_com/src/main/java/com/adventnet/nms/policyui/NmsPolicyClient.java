/*
 * Talks to the policy module over the shared client socket, registered under ID. Each request is
 * an int type, then an optional UTF string, then an optional length-prefixed byte block. Replies
 * are parsed in receive on the calling thread. The resulting UI work is queued to the Swing event
 * thread against panel.ui. open sends READY before the requests for groups, colours and the policy
 * list.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The policy panel's session with the policy module (POLICY_CLIENT, the policy module's
 * NmsPolicySessionBE): the policies, their groups and colours, queries, adding, changing,
 * executing, stopping, deleting and scheduling policies, and the module's updates of the list and of
 * the policies' execution status (their colours).
 */
public class NmsPolicyClient implements SocketConnection
{
    /**
     * The same ID is used both to register for replies and on every send, so the socket routes the
     * module's replies to receive.
     */
    static final String ID = "POLICY_CLIENT";
    /**
     * These codes must match the module's. Some are only sent (QUERY, UPDATE, NEW_INSTANCE, ADD,
     * STORE_TIME_VECTOR), and some are only received (QUERY_RESULTS, TABLE_UPDATE,
     * EXECUTION_STATUS, ERROR, INFO).
     */
    static final int ALL_POLICIES = 15;
    static final int POLICY_PROPERTIES = 16;
    static final int QUERY = 17;
    static final int QUERY_RESULTS = 18;
    static final int UPDATE = 19;
    static final int NEW_INSTANCE = 21;
    static final int POLICY_TYPES = 22;
    static final int INSTANCE_PROPERTIES = 23;
    static final int GROUPS = 24;
    static final int COLORS = 25;
    static final int ADD = 28;
    static final int TABLE_UPDATE = 29;
    static final int TIME_VECTOR = 30;
    static final int STORE_TIME_VECTOR = 31;
    static final int EXECUTION_STATUS = 36;
    static final int ERROR = 89;
    static final int INFO = 90;
    static final int READY = 100;

    private final NmsPolicyPanel panel;

    public NmsPolicyClient(NmsPolicyPanel panel)
    {
        this.panel = panel;
        // Registering in the constructor means replies can reach receive as soon as the object
        // exists.
        PureClientUtils.commonSocket.registerForResponses(this, ID);
    }

    private static String user()
    {
        // When there is no user name, the requests use "root".
        return NmsClientUtil.getUserName() == null ? "root" : NmsClientUtil.getUserName();
    }

    void open()
    {
        // The four requests go out in this order, but receive handles each reply as it arrives and
        // does not depend on that order.
        sendString(READY, user());
        sendReqForAllGroups();
        sendPolicyColorAttributes();
        sendReqForAllPolicies();
    }

    public void sendReqForAllPolicies()
    {
        sendString(ALL_POLICIES, user());
    }

    public void sendReqForAllGroups()
    {
        sendString(GROUPS, user());
    }

    public void sendPolicyColorAttributes()
    {
        // Only the type int is written, with no string and no block.
        send(COLORS, null, null);
    }

    public void sendReqforFillingCombo()
    {
        sendString(POLICY_TYPES, user());
    }

    public void sendReqForPolicyProperties(String name)
    {
        sendString(POLICY_PROPERTIES, name);
    }

    public void sendReqForPolicyObjectTimeVector(String name)
    {
        sendString(TIME_VECTOR, name);
    }

    /** A request of this type with these properties (query, update, execute, stop, delete, add …). */
    public void sendRequiredRequest(int type, Properties p)
    {
        // The properties travel as a length-prefixed block with no string before it.
        send(type, null, NmsClientUtil.serializeProperties(p));
    }

    /** Schedules the policy at these times (Dates). */
    public void sendReqtoStoreValue(String name, Vector times)
    {
        // This request carries both the policy name as a string and the serialized Dates as a
        // block.
        send(STORE_TIME_VECTOR, name, NmsClientUtil.serializeVector(times));
    }

    private void sendString(int type, String s)
    {
        send(type, s, null);
    }

    /**
     * Nothing marks which parts are present, so the receiver must know them from the type. For
     * example, sendString(GROUPS, "root") writes the int 24, a 2-byte length of 4 and the 4 bytes
     * of "root": 10 bytes in all.
     */
    private void send(int type, String s, byte[] data)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(type);
            if(s != null)
            {
                out.writeUTF(s);
            }
            if(data != null)
            {
                out.writeInt(data.length);
                out.write(data);
            }
            out.flush();
            PureClientUtils.commonSocket.send(ID, bytes.toByteArray());
        }
        catch(IOException e)
        {
            // A failed send is only printed. The request is lost and not retried.
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    private static Properties readProperties(DataInputStream in) throws IOException
    {
        // The length comes first. If the data is truncated, readFully throws an EOFException,
        // which receive catches.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return NmsClientUtil.deSerializeProperties(data);
    }

    private static Vector readPropertiesList(DataInputStream in) throws IOException
    {
        Vector list = new Vector();
        // The count comes first. A count of zero or less gives an empty vector.
        for(int count = in.readInt(); count > 0; count--)
        {
            list.addElement(readProperties(in));
        }
        return list;
    }

    public void receive(byte[] data)
    {
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int type = in.readInt();
            // ui is read once, and every queued action uses that same reference.
            final PolicyPanelUI ui = panel.ui;
            // Types that none of the branches match leave show null, so they are ignored.
            Runnable show = null;
            if(type == ALL_POLICIES)
            {
                Vector policies = readPropertiesList(in);
                // The full list is shown through the same path as a single addition, labelled
                // "Addition".
                show = () -> ui.addToTableAction("Addition", policies);
            }
            else if(type == QUERY_RESULTS)
            {
                Vector policies = readPropertiesList(in);
                show = () -> ui.addToTableQueryResults(policies);
            }
            else if(type == POLICY_PROPERTIES || type == INSTANCE_PROPERTIES)
            {
                // A status string comes before the properties. The block follows only when the
                // status is "OK". Any other status is shown as the error text.
                String status = in.readUTF();
                if(!status.equals("OK"))
                {
                    show = () -> ui.showErrorMessage(status);
                }
                else
                {
                    Properties p = readProperties(in);
                    // INSTANCE_PROPERTIES opens the form in add mode, and POLICY_PROPERTIES opens
                    // it in update mode.
                    show = () -> new ListPolicyProp(this, p, type == INSTANCE_PROPERTIES);
                }
            }
            else if(type == POLICY_TYPES)
            {
                Vector types = new Vector();
                for(int count = in.readInt(); count > 0; count--)
                {
                    types.addElement(in.readUTF());
                }
                // The serial follows the list of kinds and suggests the default name, e.g. 3 gives
                // "Policy3".
                int serial = in.readInt();
                show = () -> askNewPolicy(types, serial);
            }
            else if(type == GROUPS)
            {
                Vector groups = new Vector();
                for(int count = in.readInt(); count > 0; count--)
                {
                    groups.addElement(in.readUTF());
                }
                show = () -> ui.updateGroupCombo(groups);
            }
            else if(type == COLORS)
            {
                Properties colors = readProperties(in);
                show = () -> ui.setColorAttributes(colors);
            }
            else if(type == EXECUTION_STATUS)
            {
                Properties status = readProperties(in);
                show = () -> ui.setColorForPolicies(status);
            }
            else if(type == TABLE_UPDATE)
            {
                String operation = in.readUTF();
                Properties p = readProperties(in);
                // A deletion passes a single name under "name0". A missing name becomes "".
                if(operation.equals("Deletion"))
                {
                    Properties names = new Properties();
                    names.setProperty("name0", p.getProperty("name", ""));
                    show = () -> ui.deleteAction(true, names);
                }
                else
                {
                    // Every other operation wraps its one policy in a vector and reuses the same
                    // call as the full list.
                    Vector changed = new Vector();
                    changed.addElement(p);
                    show = () -> ui.addToTableAction(operation, changed);
                }
            }
            else if(type == TIME_VECTOR)
            {
                Vector vector = NmsClientUtil.readVector(in);
                show = () -> ui.showCustomScreen(vector);
            }
            else if(type == ERROR || type == INFO)
            {
                String message = in.readUTF();
                show = type == ERROR ? () -> ui.showErrorMessage(message) : () -> ui.showInfoMessage(message);
            }
            if(show != null)
            {
                SwingUtilities.invokeLater(show);
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the policy server's reply: ") + e);
        }
    }

    /** Asks the kind and the name of a new policy; the module then sends its properties to fill. */
    void askNewPolicy(Vector types, int serial)
    {
        // With no kinds at all, no dialog is shown and nothing is sent.
        if(types.isEmpty())
        {
            panel.ui.showErrorMessage(NmsClientUtil.GetString("No kind of policy is configured."));
            return;
        }
        JComboBox kinds = new JComboBox(types);
        JTextField name = new JTextField("Policy" + serial, 20);
        JPanel form = new JPanel(new java.awt.GridLayout(2, 2, 4, 4));
        form.add(new JLabel(NmsClientUtil.GetString("Select Policy")));
        form.add(kinds);
        form.add(new JLabel(NmsClientUtil.GetString("Instance Name")));
        form.add(name);
        // Cancelling, closing the dialog or leaving the name blank sends nothing.
        if(JOptionPane.showConfirmDialog(NmsClientUtil.getFrame(panel), form, NmsClientUtil.GetString("Add Policy"),
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || name.getText().trim().length() == 0)
        {
            return;
        }
        Properties p = new Properties();
        p.setProperty("Select Policy", (String) kinds.getSelectedItem());
        // The name is trimmed before sending, so surrounding spaces never reach the module.
        p.setProperty("Instance Name", name.getText().trim());
        sendRequiredRequest(NEW_INSTANCE, p);
    }

    public void close()
    {
    }
}
