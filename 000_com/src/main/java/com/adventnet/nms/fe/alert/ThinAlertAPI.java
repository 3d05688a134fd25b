package com.adventnet.nms.fe.alert;

import com.adventnet.nms.util.CommonAPI;

/** The front end's own alert API ("ThinAlertAPI"), which its alert session bean is handed. */
public interface ThinAlertAPI extends CommonAPI
{
}
