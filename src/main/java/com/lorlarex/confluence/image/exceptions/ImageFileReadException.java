package com.lorlarex.confluence.image.exceptions;

// This exception is thrown when fails to read an image from a file.
public class ImageFileReadException extends RuntimeException
{
    /**
     * Only the implicit no-argument constructor exists, so no message or cause is carried.
     */
    private static final long serialVersionUID = 1L;
}
