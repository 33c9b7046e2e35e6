// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.config.util;

import com.atlassian.config.bootstrap.AtlassianBootstrapManager;

public final class BootstrapUtils
{
    private static AtlassianBootstrapManager bootstrapManager;

    public static AtlassianBootstrapManager getBootstrapManager()
    {
        return bootstrapManager;
    }

    public static void setBootstrapManager(AtlassianBootstrapManager manager)
    {
        bootstrapManager = manager;
    }
}
