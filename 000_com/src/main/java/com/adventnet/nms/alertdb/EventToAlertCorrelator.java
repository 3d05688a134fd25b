package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Turns events into alerts for the fault manager (nmsInterfaces key eventCorrelator, by default
 * DefaultEventToAlertCorrelator): finds the stored alert an event belongs to, makes a new alert,
 * or makes the stored alert's next state. A null answer leaves the alerts as they are.
 */
public interface EventToAlertCorrelator
{
    void init();

    /**
     * The properties of stored alerts the correlator reads, table name to Vector of property
     * names; null or empty for none. The fault manager then hands each event's stored properties
     * to getAlert.
     */
    Hashtable getNeededAlertProps();

    /** The stored alert of the event, or null; props are its stored properties when asked for. */
    Alert getAlert(Event event, Properties props);

    Alert createNewAlert(Event event);

    /** The next state of the stored alert oldAlert (a copy) after the event. */
    Alert createUpdatedAlert(Event event, Alert oldAlert);
}
