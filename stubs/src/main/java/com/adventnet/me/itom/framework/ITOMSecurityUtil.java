/*
 * Stand-in for the product framework's security helper (not served by any registry): the keys it
 * shares with other products' servers and decryption with them. This server shares no key with
 * another server, so none is held and nothing is decrypted.
 */
package com.adventnet.me.itom.framework;

public class ITOMSecurityUtil
{
    private static final ITOMSecurityUtil instance = new ITOMSecurityUtil();

    public static ITOMSecurityUtil getInstance()
    {
        return instance;
    }

    /** The key shared with the named product for the named purpose; none is shared here. */
    public String getExternalAuthKey(String product, String keyName)
    {
        return null;
    }

    public String decryptWithKey(String key, String cipherText)
    {
        throw new IllegalStateException("no key is shared with another server");
    }
}
