package com.lorlarex.confluence.image.writers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

public class JpegImageWriter implements ImageWriterBase
{
    // pattern used to recognize .jpeg and .jpg files
    private static final Pattern imageFormatPattern = Pattern.compile("(?i)jpe?g");

    public boolean accepts(String imageFormat)
    {
        if (imageFormat == null) return false;
        // matches() needs the whole string: "jpg", "JPEG" and "Jpeg" pass, "jpg2" or " jpg" do
        // not.
        return imageFormatPattern.matcher(imageFormat).matches();
    }

    public boolean write(BufferedImage image, String imageFormat, OutputStream output, Object additionalData) throws IOException
    {
        Iterator<javax.imageio.ImageWriter> iterator = ImageIO.getImageWritersByFormatName(imageFormat);
        if (iterator.hasNext())
        {
            javax.imageio.ImageWriter writer = iterator.next();
            if (writer != null)
            {
                // changing default image IO settings to write JPEG format with higher quality
                ImageWriteParam params = writer.getDefaultWriteParam();
                // Must come before setCompressionQuality, which throws IllegalStateException in
                // any other compression mode.
                params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                // Quality runs from 0.0 to 1.0; 0.97 trades a larger file for near-maximum
                // quality.
                params.setCompressionQuality(0.97f);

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
                    // drops it, and output is flushed but left open for the caller.
                    writer.dispose();
                    ios.close();
                    output.flush();
                }
            }
        }
        return false;
    }
}
