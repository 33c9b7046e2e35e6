// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.user;

import com.atlassian.user.User;

public interface UserAccessor
{
    User getUser(String name);

    boolean hasMembership(String groupName, String userName);
}
