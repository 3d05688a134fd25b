package com.adventnet.nms.alertdb;

import java.io.Serializable;

/** The alert a client session asked the details of, as the session sends it back. */
public class AlertDetails implements Serializable
{
    public Alert alert;

    public AlertDetails(Alert alert)
    {
        this.alert = alert;
    }
}
