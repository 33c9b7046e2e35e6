// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.pages;

public class Attachment
{
    private final long fileSize;

    public Attachment(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public long getFileSize()
    {
        return fileSize;
    }
}
