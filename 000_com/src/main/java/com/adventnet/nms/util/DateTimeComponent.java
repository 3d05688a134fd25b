package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date and time to enter, as text in the client's date format (NmsClientUtil.formatDate and
 * parseDate).
 */
public class DateTimeComponent extends JPanel
{
    private final JTextField field = new JTextField(18);

    public DateTimeComponent()
    {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
    }

    public void setTheFont(Font font)
    {
        field.setFont(font);
    }

    public void setDateTime(String dateTime)
    {
        field.setText(dateTime);
    }

    public String getDateTime()
    {
        return field.getText().trim();
    }
}
