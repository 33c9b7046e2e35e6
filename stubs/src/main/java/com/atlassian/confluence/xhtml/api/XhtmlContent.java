// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

// The renderer: storage format in, the page's view (HTML) out.
public interface XhtmlContent
{
    String convertStorageToView(String storage, ConversionContext conversionContext);
}
