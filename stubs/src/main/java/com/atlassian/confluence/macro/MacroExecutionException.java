// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception
{
    public MacroExecutionException(String message)
    {
        super(message);
    }
}
