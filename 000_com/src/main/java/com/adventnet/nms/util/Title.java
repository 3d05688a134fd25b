package com.adventnet.nms.util;

import javax.swing.JLabel;

/** The title line of a client panel. */
public class Title extends JLabel
{
}
