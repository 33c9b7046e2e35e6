package com.lorlarex.confluence.image.exceptions;

// This exception is thrown when fails to write a file for any reason
public class ImageFileWriteException extends RuntimeException
{
    /**
     * Only the implicit no-argument constructor exists, so no message or cause is carried.
     */
    private static final long serialVersionUID = 1L;
}
