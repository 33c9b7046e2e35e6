// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.user;

import com.atlassian.user.User;

// The signed-in user of the current request; null for anonymous.
public final class AuthenticatedUserThreadLocal
{
    private static final ThreadLocal<User> user = new ThreadLocal<User>();

    public static User getUser()
    {
        return user.get();
    }

    public static void set(User currentUser)
    {
        user.set(currentUser);
    }
}
