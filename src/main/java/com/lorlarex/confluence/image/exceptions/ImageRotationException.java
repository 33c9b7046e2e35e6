package com.lorlarex.confluence.image.exceptions;

// This exception is thrown when fails to rotate an image
public class ImageRotationException extends RuntimeException
{
    /**
     * Only the implicit no-argument constructor exists, so no message or cause is carried.
     */
    private static final long serialVersionUID = 1L;
}
