package com.adventnet.nms.applnfw.services.common;

/** The application framework's client sessions (module "APPLN_FW"). */
public interface ApplnFwSessionConstants
{
}
