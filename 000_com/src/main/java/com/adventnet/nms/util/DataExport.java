package com.adventnet.nms.util;

/**
 * The exporter of a view's data, named by the "exportData" entry of the interfaces list
 * (NmsUtil.loadInterfacesList) and made by CustomSessionForwarder.initializeDataExportImpl.
 */
public interface DataExport
{
}
