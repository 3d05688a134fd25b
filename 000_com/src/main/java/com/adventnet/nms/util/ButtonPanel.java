package com.adventnet.nms.util;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A row of buttons of these labels, for the bottom of a form (FormView hands their presses on). */
public class ButtonPanel extends JPanel
{
    public ButtonPanel(String[] labels)
    {
        for(int i = 0; i < labels.length; i++)
        {
            add(new JButton(labels[i]));
        }
    }
}
