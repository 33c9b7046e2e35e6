/*
 * Unchecked exception that carries only a message and wraps no cause.
 */
package com.lorlarex.confluence.image.exceptions;

public class AttachmentSavingException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AttachmentSavingException(String message)
    {
        super(message);
    }
}
