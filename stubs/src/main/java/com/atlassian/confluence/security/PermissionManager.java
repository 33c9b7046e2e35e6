// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.security;

import com.atlassian.user.User;

public interface PermissionManager
{
    boolean hasPermission(User user, Permission permission, Object target);
}
