package com.adventnet.nms.client;

import com.adventnet.nms.server.NmsTableModelEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A server custom view's update as the client's table model hands it to its listeners: the rows,
 * column and type of the server's event, with the client's model as source.
 */
public class NmsClientTableModelEvent extends TableModelEvent
{
    public NmsClientTableModelEvent(TableModel source, NmsTableModelEvent e, boolean showLatest)
    {
        super(source, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType());
    }
}
