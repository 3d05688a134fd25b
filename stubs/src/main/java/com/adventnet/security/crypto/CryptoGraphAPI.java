/*
 * Stand-in for the maker's security library's CryptoGraphAPI (com.adventnet.security.crypto),
 * which no registry serves: what a client's CRYPTO_CLASS implements to encrypt the password it
 * puts in its AuthTicket.
 */
package com.adventnet.security.crypto;

public interface CryptoGraphAPI
{
    String enCrypt(String text);
}
