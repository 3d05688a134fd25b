package com.adventnet.me.itom.framework;

import java.util.Map;

/**
 * The framework's products. This server runs one product, id 1, and no thread is limited to
 * some products.
 */
public class FrameworkUtil
{
    /** The flow-analysis distributed edition, as NmsUtil holds it. */
    public static boolean isNetFlowDE = com.adventnet.nms.util.NmsUtil.isNetFlowDE;

    public static Integer getProductId()
    {
        return Integer.valueOf(1);
    }

    /** 2 on a probe (its serverRole is the probe's), else 1. */
    public static int getProductContext()
    {
        return com.adventnet.nms.util.NmsUtil.getServerRole() == 1 ? 2 : 1;
    }

    public static Map<Integer, String> getThreadApplicableProducts(String threadName)
    {
        return null;
    }
}
