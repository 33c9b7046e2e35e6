// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.renderer.PageContext;

public abstract class AbstractPage extends ContentEntityObject
{
    private final String title;

    protected AbstractPage(String title, String bodyAsString)
    {
        super(bodyAsString);
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public PageContext toPageContext()
    {
        return new PageContext();
    }
}
