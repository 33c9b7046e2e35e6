/*
 * Unchecked exception that carries only a message and wraps no cause.
 */
package com.lorlarex.confluence.image.exceptions;

public class ErrorReadingFileMetadataException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ErrorReadingFileMetadataException(String message)
    {
        super(message);
    }
}
