package com.lorlarex.confluence.image.writers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.imaging.ImageFormat;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.Imaging;

/**
 * Uses commons-imaging first so XMP from additionalData can be embedded; the ImageIO fallback
 * drops it.
 */
public class PngImageWriter implements ImageWriterBase
{
    public boolean accepts(String imageFormat)
    {
        return "png".equalsIgnoreCase(imageFormat);
    }

    public boolean write(BufferedImage image, String imageFormat, OutputStream output, Object additionalData) throws IOException
    {
        // first try to write image using commons-imaging library
        boolean wroteSuccessfullyUsingCommonsImaging = writeImageUsingCommonsImaging(image, output, additionalData);
        if (wroteSuccessfullyUsingCommonsImaging) return true;

        // then try to write using JRE library
        Iterator<javax.imageio.ImageWriter> iterator = ImageIO.getImageWritersByFormatName(imageFormat);
        // Only the first registered writer is tried; with none, false lets ImageWriter fall back
        // to ImageIO.write.
        if (iterator.hasNext())
        {
            javax.imageio.ImageWriter writer = iterator.next();
            if (writer != null)
            {
                ImageWriteParam params = writer.getDefaultWriteParam();
                // Progressive mode off asks for a non-interlaced PNG.
                params.setProgressiveMode(ImageWriteParam.MODE_DISABLED);

                ImageOutputStream ios = ImageIO.createImageOutputStream(output);
                writer.setOutput(ios);

                try
                {
                    writer.write(null, new IIOImage(image, null, null), params);
                    return true;
                }
                finally
                {
                    // Runs even when write throws; closing the image stream writes out its cache and
                    // drops it, and output is flushed but never closed, because the caller owns it.
                    writer.dispose();
                    ios.close();
                    output.flush();
                }
            }
        }
        return false;
    }

    // note: any exceptions will be ignored and writeImageUsingCommonsImaging returns false in such case
    private boolean writeImageUsingCommonsImaging(BufferedImage image, OutputStream output, Object additionalData)
    {
        try
        {
            ImageFormat imageFormat = ImageFormats.PNG;
            Map<String, Object> params = new HashMap<String, Object>();

            // pass XMP metadata, if provided
            if (null!=additionalData && ((String)additionalData).length()>0)
            {
                params.put("XMP_XML",additionalData);
            }
            // written whole to a buffer first, so a failure midway leaves output untouched for the
            // ImageIO path
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Imaging.writeImage(image, buffer, imageFormat, params);
            buffer.writeTo(output);
            return true;
        }
        catch (Exception e)
        {
            // Returning false instead of rethrowing lets write() continue with the ImageIO path.
            return false;
        }
    }
}
