// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;

import java.io.InputStream;

public interface AttachmentManager
{
    Attachment getAttachment(ContentEntityObject content, String fileName);

    InputStream getAttachmentData(Attachment attachment);
}
