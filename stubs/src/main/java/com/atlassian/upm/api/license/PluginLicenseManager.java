// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

// The licence server always refuses: no plug-in licence is ever defined.
public class PluginLicenseManager
{
    public Option<PluginLicense> getLicense()
    {
        return Option.none();
    }
}
