/*
 * Stand-in for com.adventnet.utils.NumericTextField from the maker's separate UI library: a
 * text field that takes digits only.
 */
package com.adventnet.utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericTextField extends JTextField
{
    public NumericTextField(int columns)
    {
        super(columns);
        setDocument(new PlainDocument()
        {
            public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
            {
                if (str != null && str.chars().allMatch(Character::isDigit))
                {
                    super.insertString(offset, str, attributes);
                }
            }
        });
    }
}
