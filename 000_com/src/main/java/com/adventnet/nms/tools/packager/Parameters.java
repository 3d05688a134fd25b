package com.adventnet.nms.tools.packager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The wizard screen for the parameters handed to the main class: name=value, one a line.
 */
public class Parameters extends JPanel
{
    private JTextArea text = new JTextArea(10, 30);

    public Parameters()
    {
        this(null);
    }

    /** The parameters given comma-separated. */
    public Parameters(String parameters)
    {
        super(new BorderLayout());
        if (parameters != null)
        {
            text.setText(parameters.replace(',', '\n'));
        }
        add(new JLabel(PackageWizard.getString("Parameters (name=value, one a line)")), BorderLayout.NORTH);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /** The parameters comma-separated, blank lines left out. */
    public String getParametersAsString()
    {
        StringBuffer sb = new StringBuffer();
        String[] lines = text.getText().split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            if (!lines[i].trim().equals(""))
            {
                sb.append(sb.length() > 0 ? "," : "").append(lines[i].trim());
            }
        }
        return sb.toString();
    }
}
