/*
 * Subclasses pass the property keys to edit and the subset that must be filled. The constructor
 * lays out one label and one text field per key in a two-column grid. setProperties fills the
 * fields from a threshold's Properties, and getTextValue writes them back into the
 * ThresholdDetails given by setThreshold, which must be called first. The fields array is indexed
 * in step with keys throughout.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The fields of one kind of threshold (LongThreshold, StringThreshold, PercentageThreshold): one
 * labelled text field per ThresholdObject property, written into the current threshold when the
 * screen checks them.
 */
abstract class ThresholdPanel extends JPanel
{
    private final String[] keys;
    /**
     * Checked by getTextValue after writing. A required key that is absent from keys is never
     * written, so it passes only if the threshold already held it.
     */
    private final String[] required;
    private final JTextField[] fields;
    private ThresholdDetails threshold;

    ThresholdPanel(String[] keys, String[] required)
    {
        this.keys = keys;
        this.required = required;
        fields = new JTextField[keys.length];
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        for(int i = 0; i < keys.length; i++)
        {
            JLabel label = new JLabel(NmsClientUtil.GetString(keys[i]));
            label.setFont(NmsClientUtil.getFont("DIALOG"));
            gbc.gridx = 0;
            gbc.gridy = i;
            gbc.weightx = 0.0;
            // Only the last row takes extra height, so with NORTH anchoring the rows stay packed
            // at the top.
            gbc.weighty = i == keys.length - 1 ? 1.0 : 0.0;
            gridbag.setConstraints(label, gbc);
            add(label);
            fields[i] = new JTextField(15);
            gbc.gridx = 1;
            gbc.weightx = 1.0;
            gridbag.setConstraints(fields[i], gbc);
            add(fields[i]);
        }
    }

    public void setThreshold(ThresholdDetails td)
    {
        threshold = td;
    }

    public void setProperties(Properties p)
    {
        for(int i = 0; i < keys.length; i++)
        {
            fields[i].setText(p.getProperty(keys[i], ""));
        }
    }

    public void clearValues()
    {
        for(int i = 0; i < fields.length; i++)
        {
            fields[i].setText("");
        }
    }

    public void setDisable()
    {
        for(int i = 0; i < fields.length; i++)
        {
            fields[i].setEnabled(false);
        }
    }

    /** Writes the fields into the current threshold; false when a required one is empty. */
    public boolean getTextValue()
    {
        Properties p = threshold.getProperties();
        for(int i = 0; i < keys.length; i++)
        {
            String text = fields[i].getText().trim();
            if(text.equals(""))
            {
                // A blank field removes the key, so a cleared value does not keep its old setting.
                p.remove(keys[i]);
            }
            else
            {
                p.setProperty(keys[i], text);
            }
        }
        for(int i = 0; i < required.length; i++)
        {
            // Every field has already been written when this fails. For example, with category
            // blank, category is removed from the threshold and false is returned.
            if(p.getProperty(required[i]) == null)
            {
                return false;
            }
        }
        return true;
    }
}
