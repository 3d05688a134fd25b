package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.FilterAction;

/** A filter action of the tests: marks the message of each alarm it runs on with its name. */
public class RecordingAction extends FilterAction
{
    public Alert runAction(Alert alert)
    {
        alert.setMessage(alert.getMessage() + " [seen by " + profileName + "]");
        return alert;
    }
}
