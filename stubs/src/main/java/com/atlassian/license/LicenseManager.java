// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.license;

// The licence server always refuses: the host's licence is never of the DEVELOPER type.
public final class LicenseManager
{
    private static final LicenseManager instance = new LicenseManager();

    public static LicenseManager getInstance()
    {
        return instance;
    }

    public License getLicense(String applicationName)
    {
        return new License();
    }
}
