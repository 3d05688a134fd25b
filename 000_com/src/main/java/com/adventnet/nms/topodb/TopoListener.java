package com.adventnet.nms.topodb;

import com.adventnet.nms.util.XMLNode;

/**
 * A module told of bulk deletes of topology objects, before the rows go. The node
 * BULK_DELETE_INFO holds PROPS (the matched properties, or the parent's key as parentkey) and
 * DATA (the sqlQuery of the deleted objects' names).
 */
public interface TopoListener
{
    boolean deleteObject(XMLNode node);
}
