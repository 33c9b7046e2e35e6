// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.sal.api.message;

public interface I18nResolver
{
    String getText(String key);
}
