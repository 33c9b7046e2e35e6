// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.config.bootstrap;

public interface AtlassianBootstrapManager
{
    // the folder that holds the application's own files
    String getApplicationHome();
}
