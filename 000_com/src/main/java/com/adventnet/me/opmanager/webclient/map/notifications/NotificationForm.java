package com.adventnet.me.opmanager.webclient.map.notifications;

import org.apache.struts.action.ActionForm;

/** The notification profiles form of a device: NotificationAction reads its fields from the request. */
public class NotificationForm extends ActionForm{
}
