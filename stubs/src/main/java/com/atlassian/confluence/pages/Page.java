// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.pages;

public class Page extends AbstractPage
{
    public Page(String title, String bodyAsString)
    {
        super(title, bodyAsString);
    }
}
