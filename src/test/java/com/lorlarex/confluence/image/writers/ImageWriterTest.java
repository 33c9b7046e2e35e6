/*
 * Checks that ImageWriter encodes a small image in each format it takes and refuses a format no
 * writer takes. The write helper draws a 4 by 3 RGB image and passes it to the writer with
 * optional additional data. It then decodes the bytes with ImageIO to check the size, and returns
 * the raw bytes so each case can test a format signature. The format test points ImageIO's disk
 * cache at a fresh temporary directory and resets it in finally, so the last assertion can count
 * files left behind.
 */
package com.lorlarex.confluence.image.writers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlarex.confluence.image.exceptions.ImageFileWriteException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.junit.Test;

public class ImageWriterTest
{
    // the image written in the format, read back
    private static byte[] write(String format, Object additionalData) throws Exception
    {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF0000);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        new ImageWriter().write(image, format, output, additionalData);
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(output.toByteArray()));
        assertEquals(4, read.getWidth());
        assertEquals(3, read.getHeight());
        return output.toByteArray();
    }

    @Test
    public void writesEachFormat() throws Exception
    {
        File cache = Files.createTempDirectory("cache").toFile();
        ImageIO.setCacheDirectory(cache);
        try
        {
            // A JPEG stream starts with the marker bytes FF D8, so byte 1 is 0xD8. The mask turns
            // the signed byte value into 216 for the comparison.
            assertEquals(0xD8, write("JPEG", null)[1] & 0xFF);
            // The PNG case passes XMP text as the additional data and reads it back with Commons
            // Imaging, so the writer must embed it unchanged.
            assertEquals("<x:xmpmeta>lorlarex</x:xmpmeta>", Imaging.getXmpXml(write("png", "<x:xmpmeta>lorlarex</x:xmpmeta>")));
            assertTrue(new String(write("gif", null), StandardCharsets.ISO_8859_1).startsWith("GIF8"));
            assertTrue(new String(write("bmp", null), StandardCharsets.ISO_8859_1).startsWith("BM"));
            // the JPEG writer's image stream is closed, so its cache file is gone
            assertEquals(0, cache.list().length);
        }
        finally
        {
            ImageIO.setCacheDirectory(null);
        }
    }

    @Test(expected = ImageFileWriteException.class)
    public void aFormatNoWriterTakesIsRefused() throws Exception
    {
        new ImageWriter().write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "xyz", new ByteArrayOutputStream(), null);
    }
}
