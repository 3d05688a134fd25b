package com.adventnet.security.authorization;

/**
 * The user-expiry check of the authorization admin: runs checkUsersExpired on the admin's
 * "Security" scheduler every AuthorizationAdminImpl.intervalForExpirationCheck milliseconds,
 * from its creation on.
 */
public class SecurityScheduler implements Runnable
{
    private AuthorizationAdminImpl admin = null;

    public SecurityScheduler(AuthorizationAdminImpl admin)
    {
        this.admin = admin;
        schedule();
    }

    private void schedule()
    {
        AuthorizationAdminImpl.sch.scheduleTask(this, System.currentTimeMillis() + AuthorizationAdminImpl.intervalForExpirationCheck);
    }

    public void run()
    {
        try
        {
            admin.checkUsersExpired();
        }
        catch (Exception e)
        {
            System.err.println("User expiry check failed: " + e);
        }
        if (AuthorizationAdminImpl.intervalForExpirationCheck != 0)
        {
            schedule();
        }
    }
}
