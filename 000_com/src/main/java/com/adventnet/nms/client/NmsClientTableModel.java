package com.adventnet.nms.client;

import javax.swing.table.TableModel;

/** A client's table model over a server custom view (ClientData). */
public interface NmsClientTableModel extends TableModel
{
}
