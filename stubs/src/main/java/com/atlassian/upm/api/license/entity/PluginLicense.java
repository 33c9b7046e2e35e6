// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

public interface PluginLicense
{
    boolean isValid();

    Option<LicenseError> getError();
}
