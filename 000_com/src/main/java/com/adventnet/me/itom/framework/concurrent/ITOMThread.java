package com.adventnet.me.itom.framework.concurrent;

import java.util.HashMap;
import java.util.Map;

/** A thread of the framework, with the products (id to name) it works for; none means all. */
public class ITOMThread extends Thread
{
    private Map<Integer, String> applicableProducts;

    public ITOMThread(String name)
    {
        super(name);
    }

    public void addApplicableProduct(Integer productId, String productName)
    {
        if (applicableProducts == null)
        {
            applicableProducts = new HashMap<Integer, String>();
        }
        applicableProducts.put(productId, productName);
    }

    public Map<Integer, String> getApplicableProduct()
    {
        return applicableProducts;
    }
}
