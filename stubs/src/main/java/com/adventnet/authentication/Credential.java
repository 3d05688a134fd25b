/*
 * Stand-in for the sign-in framework's credential of a signed-in user (not served by any registry):
 * the user's login name, and the numeric user id of the framework's own user table, which this
 * program does not have (its users are known by name), so the id is null.
 */
package com.adventnet.authentication;

public class Credential
{
    private final String loginName;

    private final Long userId;

    public Credential(String loginName, Long userId)
    {
        this.loginName = loginName;
        this.userId = userId;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public Long getUserId()
    {
        return userId;
    }
}
