package com.lorlarex.confluence.image.writers;

import com.google.common.collect.ImmutableList;
import com.lorlarex.confluence.image.exceptions.ImageFileWriteException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * This class is intended to write images in different formats
 */
public class ImageWriter
{
    // list of image writers which are preferred over default image writers provided by Java
    private static final List<ImageWriterBase> customImageWriters = ImmutableList.of(
        new JpegImageWriter(),
        new PngImageWriter(),
        new GifImageWriter()
    );

    /**
     * Writers are tried in list order; an accepting writer that returns false lets the loop go on.
     * ImageIO.write runs only if none succeeded; a format it does not support either throws
     * ImageFileWriteException.
     */
    public void write(BufferedImage image, String imageFormat, OutputStream output, Object additionalData) throws IOException
    {
        // try to write using custom writers
        for (ImageWriterBase writerBase : customImageWriters)
        {
            if (writerBase.accepts(imageFormat))
            {
                if (writerBase.write(image, imageFormat, output, additionalData)) return;
            }
        }

        // falling back to default image IO writer
        if (!ImageIO.write(image, imageFormat, output)) throw new ImageFileWriteException();
    }
}
