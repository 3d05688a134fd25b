package com.adventnet.nms.startnms;

/**
 * The codes of the back end's generic session: the requests a client sends and the results it
 * gets back.
 */
public interface GenericConstants {

    int LOGIN_REQUEST = 1002;
    int CHALLENGE_REQUEST = 1003;

    int UN_AUTHENTICATED = 801;
    int HIGH_ERROR = 802;
    int UNAUTHORIZED_ACCESS = 803;
}
