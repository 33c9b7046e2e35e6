// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.upm.api.license.entity;

public enum LicenseError
{
    EXPIRED, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH
}
