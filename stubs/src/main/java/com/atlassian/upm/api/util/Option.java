// Stand-in for the Confluence host's API (not served by any registry): only the members the plug-in calls.
package com.atlassian.upm.api.util;

public final class Option<T>
{
    private final T value;

    private Option(T value)
    {
        this.value = value;
    }

    public static <T> Option<T> none()
    {
        return new Option<T>(null);
    }

    public boolean isDefined()
    {
        return null != value;
    }

    public T get()
    {
        return value;
    }
}
