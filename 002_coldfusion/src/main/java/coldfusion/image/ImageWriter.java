/*
 * Encodes an Image's rendered content to a file or stream, choosing a path by format name. JPEG
 * and TIFF go through writeJPegOrTiff, which carries over the metadata of image 0 in the image's
 * source (read by getImageMetadata from a URL or a VFS path); for JPEG it also applies the quality
 * setting. For GIF, and for PNG in the Image overload, images that are not opaque have their
 * translucent pixels made opaque white before a plain ImageIO write. Other formats go straight to
 * ImageIO. The writeImage entry points check that a writer exists, open the destination through
 * VFSFileFactory and hand off to writeImagetoStream.
 */
package coldfusion.image;

import coldfusion.util.RB;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * This class writes the ColdFusion Image out to the specified file.
 *
 */

public class ImageWriter {

    /**
     * Format keys are compared case-insensitively; they are also passed to getImageMetadata to
     * find readers and to ImageIO.write in the fallback path.
     */
    private static final String TIFF_FORMAT = "tiff";
    private static final String JPG_FORMAT = "jpg";

    /**
     * Only JPEG reads quality, which ImageWriteParam expects in 0.0 to 1.0. The finally block
     * closes outputStream, so the caller's stream is closed when this returns or throws. This
     * method declares no checked exceptions, so ImageWritingException must be unchecked. The ones
     * thrown inside the try are caught below and rewrapped with the CheckDestinationFile message.
     */
    private static void writeJPegOrTiff(RenderedImage im, float quality, OutputStream outputStream, IIOMetadata imageMetadata, String format) {
        javax.imageio.ImageWriter writer = null;
        ImageOutputStream ios = null;
        try {
            ImageWriteParam iwparam;
            if (format.equalsIgnoreCase(JPG_FORMAT)) {
                Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
                // prefer the built-in JPEG writer
                while (writers.hasNext()) {
                    // If no writer matches the preferred class prefix, the last writer returned by
                    // the iterator is kept. If there are none, writer stays null and the check
                    // further down throws.
                    writer = (javax.imageio.ImageWriter) writers.next();
                    if (writer.getClass().getName().startsWith("com.sun.imageio"))
                        break;
                }

                iwparam = new JPEGImageWriteParam(Locale.getDefault());
                iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwparam.setCompressionQuality(quality);
                ((JPEGImageWriteParam) iwparam).setOptimizeHuffmanTables(true);
                // the JPEG writer refuses an alpha channel: draw the image onto an RGB one
                if (im.getColorModel().hasAlpha()) {
                    // A new TYPE_INT_RGB raster starts with every pixel zero (black), so
                    // translucent areas of the source are blended onto black.
                    BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.createGraphics().drawRenderedImage(im, null);
                    im = rgb;
                }
            } else if (format.equalsIgnoreCase(TIFF_FORMAT)) {
                Iterator writers = ImageIO.getImageWritersByFormatName("tiff");
                // prefer the JAI TIFF writer
                while (writers.hasNext()) {
                    writer = (javax.imageio.ImageWriter) writers.next();
                    if (writer.getClass().getName().startsWith("com.sun.media.imageioimpl"))
                        break;
                }
                iwparam = new ImageWriteParam(Locale.getDefault());
            } else {
                throw new ImageWritingException(new Exception(), RB.getString(new ImageWriter(), "FormatNotSupportedForMetadata"));
            }

            // Encoding goes to memory first, so the destination receives bytes only after the
            // writer succeeds. That leaves it empty for the fallback below.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ios = ImageIO.createImageOutputStream(buffer);
            if (ios == null || writer == null)
                throw new ImageWritingException(null, RB.getString(new ImageWriter(), "ErrorCreatingDestinationFile"));
            writer.setOutput(ios);
            try {
                // Passing imageMetadata carries over the source's metadata; a null value lets the
                // writer use its defaults.
                writer.write(null, new IIOImage(im, null, imageMetadata), iwparam);
                ios.flush();
                buffer.writeTo(outputStream);
            } catch (IIOException e) {
                try {
                    // The fallback ignores both the metadata and the quality setting. If it also
                    // fails, the original IIOException is reported, not this one.
                    ImageIO.write(im, format, outputStream);
                } catch (IOException x) {
                    throw new ImageWritingException(e, RB.getString(new ImageWriter(), "ErrorCreatingDestinationFile"));
                }
            }
            ios.flush();
            // The writer is disposed only on the success path; after an exception it is left for
            // garbage collection.
            writer.dispose();
        } catch (Exception e) {
            throw new ImageWritingException(e, RB.getString(new ImageWriter(), "CheckDestinationFile"));
        } finally {
            try {
                if (ios != null)
                    ios.close();
            } catch (Exception ex) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    public static void writeImage(Image img, String formatName, String destination, float quality) throws ImageWritingException {
        RenderedImage im = img.getCurrentImage();
        writeImage(im, img, formatName, destination, quality);
    }

    /**
     * Returns null whenever no reader exists, the source cannot be opened, or reading fails.
     * Callers then write without metadata. For JPEG the loop stops at the built-in reader; for
     * TIFF it keeps the last reader found.
     */
    private static IIOMetadata getImageMetadata(Image img, String extFormat) throws IOException {
        javax.imageio.ImageReader reader = null;
        ImageInputStream fin = null;
        IIOMetadata imageMetadata = null;
        InputStream is = null;
        try {
            Iterator readers = ImageIO.getImageReadersByFormatName(extFormat);
            while (readers.hasNext()) {
                reader = (javax.imageio.ImageReader) readers.next();
                if (extFormat.equalsIgnoreCase("jpg") && reader.getClass().getName().startsWith("com.sun.imageio"))
                    break;
            }
            if (reader == null)
                return null;

            // The source is read again from its original location, not from the in-memory image.
            // Metadata therefore reflects the file as loaded, before any edits.
            if (img.getSource().startsWith("http://") || img.getSource().startsWith("https://"))
                is = new URL(img.getSource()).openStream();
            else
                is = VFSFileFactory.getInputStream(Utils.getFileFullPath(img.getSource(), null, true));
            fin = ImageIO.createImageInputStream(is);
            if (fin == null) return null;
            reader.setInput(fin);
            // Only the first image's metadata is used, so later frames of a multi-image file are
            // ignored.
            imageMetadata = reader.getImageMetadata(0);
            String format = "javax_imageio_1.0";
            // Round-tripping through the standard javax_imageio_1.0 tree makes setFromTree check
            // the metadata; a failure lands in the catch and yields null.
            Node n = imageMetadata.getAsTree(format);
            imageMetadata.setFromTree(format, n);
        } catch (Exception e) {
            // metadata is optional; write the image without it
            imageMetadata = null;
        } finally {
            try {
                if (reader != null)
                    reader.dispose();
            } catch (Exception e) {
            }
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
            }
            try {
                if (fin != null)
                    fin.close();
            } catch (Exception e) {
            }
        }
        return imageMetadata;
    }

    public static void writeImage(RenderedImage im, Image img, String formatName, String destination, float quality) throws ImageWritingException {
        // The writer check runs before the destination is opened, so an unsupported format never
        // creates or truncates a file.
        if (!ImageIO.getImageWritersByFormatName(formatName).hasNext())
            throw new ImageReader.UnsupportedImageFormatException(formatName);
        File out = VFSFileFactory.getFileObject(destination);
        OutputStream os = null;
        try {
            os = VFSFileFactory.getOutputStream(out);
            writeImagetoStream(formatName, im, img, quality, os);
        } catch (Exception e) {
            throw new ImageWritingException(e, RB.getString(new ImageWriter(), "CheckDestinationFile"));
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * For gif and png the current image must be a BufferedImage; the cast fails otherwise. quality
     * is used only on the JPEG path.
     */
    public static void writeImagetoStream(String formatName, Image img, float quality, OutputStream os) throws IOException {
        if (img == null)
            throw new ImageWritingException(new NullPointerException(), RB.getString(new ImageWriter(), "NullSourceWhileWriting"));
        RenderedImage im = img.getCurrentImage();
        if (im == null)
            throw new ImageWritingException(new NullPointerException(), RB.getString(new ImageWriter(), "NullSourceWhileWriting"));
        if (formatName.equalsIgnoreCase("jpeg") || formatName.equalsIgnoreCase("jpg")) {
            IIOMetadata imageMetadata = getImageMetadata(img, JPG_FORMAT);
            writeJPegOrTiff(im, quality, os, imageMetadata, JPG_FORMAT);
        } else if (formatName.equalsIgnoreCase("tiff") || formatName.equalsIgnoreCase("tif")) {
            IIOMetadata imageMetadata = getImageMetadata(img, TIFF_FORMAT);
            writeJPegOrTiff(im, quality, os, imageMetadata, TIFF_FORMAT);
        } else if (formatName.equalsIgnoreCase("gif") || formatName.equalsIgnoreCase("png")) {
            // The image is changed in place, so its pixels stay whitened after the write.
            BufferedImage bim = (BufferedImage) im;
            if (bim.getTransparency() != BufferedImage.OPAQUE)
                setTransparencyInImage(bim);
            ImageIO.write(bim, formatName, os);
        } else {
            ImageIO.write(im, formatName, os);
        }
    }

    /**
     * Same dispatch as the Image overload, except that png takes the plain ImageIO path and keeps
     * its alpha. img is used only as the metadata source.
     */
    public static void writeImagetoStream(String formatName, RenderedImage im, Image img, float quality, OutputStream os) throws IOException {
        if (im == null)
            throw new ImageWritingException(new NullPointerException(), RB.getString(new ImageWriter(), "NullSourceWhileWriting"));
        if (formatName.equalsIgnoreCase("jpeg") || formatName.equalsIgnoreCase("jpg")) {
            IIOMetadata imageMetadata = getImageMetadata(img, JPG_FORMAT);
            writeJPegOrTiff(im, quality, os, imageMetadata, JPG_FORMAT);
        } else if (formatName.equalsIgnoreCase("tiff") || formatName.equalsIgnoreCase("tif")) {
            IIOMetadata imageMetadata = getImageMetadata(img, TIFF_FORMAT);
            writeJPegOrTiff(im, quality, os, imageMetadata, TIFF_FORMAT);
        } else if (formatName.equalsIgnoreCase("gif")) {
            BufferedImage bim = (BufferedImage) im;
            if (bim.getTransparency() != BufferedImage.OPAQUE)
                setTransparencyInImage(bim);
            ImageIO.write(bim, formatName, os);
        } else {
            ImageIO.write(im, formatName, os);
        }
    }

    /**
     * getRGB returns default sRGB ARGB, so bits 24 to 31 hold alpha. Example: 0x80FF0000
     * (half-transparent red) has alpha 0x80 = 128 and becomes 0xFFFFFFFF; 0xFFFF0000 keeps alpha
     * 255 and is left alone.
     */
    private static void setTransparencyInImage(BufferedImage scaledBI) {
        for (int x = 0; x < scaledBI.getWidth(); x++) {
            for (int y = 0; y < scaledBI.getHeight(); y++) {
                int rgb = scaledBI.getRGB(x, y);
                int alpha = (rgb >> 24) & 0xFF; // Alpha level
                //if not fully opaque, set opaque white
                if (alpha != 255)
                    scaledBI.setRGB(x, y, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Names are sorted, upper-cased and skipped if already a substring of the result. For example,
     * JPEG, JPG, jpeg, jpg sort in that order and give "JPEG,JPG". The final substring drops the
     * trailing comma and needs at least one registered writer.
     */
    public static String getWritableFormats() {
        String[] writeFormats = ImageIO.getWriterFormatNames();
        Arrays.sort(writeFormats);
        String temp = "";
        for (int i = 0; i < writeFormats.length; i++)
            if (temp.indexOf(writeFormats[i].toUpperCase()) == -1)
                temp = temp + writeFormats[i].toUpperCase() + ",";
        return temp.substring(0, temp.length() - 1);
    }

    public static String getWritableFormatsForOSX() {
        // A fixed list, not queried from ImageIO.
        return "BMP,JPEG,PNG,PNM,TIFF";
    }

    public static class ImageWritingException extends ImageException {
        /**
         * Holds the localized message; the cause goes to the superclass.
         */
        public String mesg = null;

        public ImageWritingException(Throwable e, String message) {
            super(e);
            mesg = message;

        }
    }
}
