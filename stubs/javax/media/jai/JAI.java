// Stand-in for javax.media.jai.JAI of Sun's Java Advanced Imaging 1.1.3 (Maven Central has its pom only,
// no jar). Only the "encode" operation to TIFF that the callers use is served, through the JDK's own
// TIFF writer (javax.imageio); other operations throw.
package javax.media.jai;

import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class JAI {

    private JAI() {
    }

    /**
     * create("encode", image, outputStream, "TIFF", tiffEncodeParam): writes the image to the stream,
     * which is left open. The return value (a rendered operation in JAI) is not used by the callers.
     */
    public static Object create(String opName, Object param1, Object param2, Object param3, Object param4) {
        if (!"encode".equalsIgnoreCase(opName) || !"TIFF".equalsIgnoreCase((String) param3))
            throw new IllegalArgumentException("JAI stand-in serves only the TIFF encode operation, not " + opName + " " + param3);
        RenderedImage image = (RenderedImage) param1;
        TIFFEncodeParam tiffParam = (TIFFEncodeParam) param4;
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("TIFF");
        if (!writers.hasNext())
            throw new IllegalStateException("no TIFF image writer");
        ImageWriter writer = writers.next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream((OutputStream) param2)) {
            writer.setOutput(ios);
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            // Only deflate is passed on; other compressions in the parameter, which JAI applies,
            // are not given to the writer.
            if (tiffParam != null && tiffParam.getCompression() == TIFFEncodeParam.COMPRESSION_DEFLATE) {
                writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                writeParam.setCompressionType("Deflate");
            }
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            writer.dispose();
        }
        return null;
    }
}
