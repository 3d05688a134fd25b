/*
 * Stand-in for the maker's security library's AuthUtil (com.adventnet.security), which is not
 * served by any registry: the key a client computes from its user name, password and the
 * server's challenge, so the password itself never travels.
 */
package com.adventnet.security;

import com.adventnet.security.authentication.AuthenticationException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AuthUtil {

    /**
     * The hex SHA-256 digest of challenge, user name and password.
     */
    public static String getChallengeKey(String userName, String password, String challenge) throws AuthenticationException {
        if (userName == null || password == null || challenge == null) {
            throw new AuthenticationException("No user, password or challenge to compute a key from");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((challenge + ":" + userName + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            return key.toString();
        } catch (Exception e) {
            throw new AuthenticationException(e.getMessage());
        }
    }
}
