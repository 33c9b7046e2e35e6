// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.license;

public class LicenseType
{
    public String getNewLicenseTypeName()
    {
        return "NONE";
    }
}
