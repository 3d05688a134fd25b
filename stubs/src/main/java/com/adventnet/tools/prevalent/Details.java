/*
 * Stand-in for the licensing library's Details (com.adventnet.tools.prevalent), which is not
 * served by any registry: the product details of a licence file. This stand-in parses no licence
 * file, so no detail carries a value.
 */
package com.adventnet.tools.prevalent;

public class Details {

    public String getProductName() {
        return null;
    }

    public String getProductVersion() {
        return null;
    }

    public String getProductLicenseType() {
        return null;
    }
}
