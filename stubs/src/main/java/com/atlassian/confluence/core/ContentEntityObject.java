// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.core;

public abstract class ContentEntityObject
{
    private final String bodyAsString;

    protected ContentEntityObject(String bodyAsString)
    {
        this.bodyAsString = bodyAsString;
    }

    // the page's body in storage format
    public String getBodyAsString()
    {
        return bodyAsString;
    }
}
