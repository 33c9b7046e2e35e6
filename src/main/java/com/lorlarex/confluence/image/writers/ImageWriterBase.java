package com.lorlarex.confluence.image.writers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Returning false from write means the image was not handled, so ImageWriter tries the next writer
 * or falls back to ImageIO.
 */
public interface ImageWriterBase
{
    /**
     * Checks if the current writer accepts the given image format
     * @param imageFormat Image file extension, for example PNG
     */
    boolean accepts(String imageFormat);
    
    /**
     * Writes the given image to stream
     * @param image Image to write
     * @param imageFormat Image format, for example 'tif' or 'tiff'
     * @param output An output stream supplied to write image to
     * @param additionalData When writing PNG images it is used to pass XMP metadata
     */
    boolean write(BufferedImage image, String imageFormat, OutputStream output, Object additionalData) throws IOException;
}
