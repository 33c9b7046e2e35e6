// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.security;

public final class Permission
{
    public static final Permission VIEW = new Permission();

    private Permission()
    {
    }
}
