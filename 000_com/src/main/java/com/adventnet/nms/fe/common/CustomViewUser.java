package com.adventnet.nms.fe.common;

/**
 * A user of a module's custom views on the front end: a client session's CustomSessionForwarder,
 * which serves the views' pages to its list screen.
 */
public interface CustomViewUser
{
}
