package com.adventnet.nms.tools.configcheck;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The report of the configuration checker's window: what is printed goes to its text area.
 */
public class MyOutputPrintStream extends PrintStream
{
    public MyOutputPrintStream(final JTextArea area)
    {
        super(new OutputStream()
        {
            public void write(int b)
            {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len)
            {
                final String text = new String(b, off, len);
                SwingUtilities.invokeLater(() -> area.append(text));
            }
        }, true);
    }
}
