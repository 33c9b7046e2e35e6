// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public class DefaultConversionContext implements ConversionContext
{
    public DefaultConversionContext(PageContext pageContext)
    {
    }
}
