/*
 * Converts a PDF image into JPEG data for the toolkit's DCTDecode encode slot. encode turns an
 * inline image or an image XObject stream into a BufferedImage through ImageManager, picks a JPEG
 * ImageWriter, and hands both to a DCTDecodeOutputStream wrapped around the destination. That
 * stream ignores the bytes it is given. The first write call of any form encodes the whole image
 * as JPEG into the destination, disposes the writer and drops the image. Later writes do nothing,
 * and if nothing is ever written, no JPEG is produced.
 */
package coldfusion.pdf.customfilters;

import com.adobe.internal.io.ByteArrayByteWriter;
import com.adobe.internal.pdftoolkit.core.cos.CosObject;
import com.adobe.internal.pdftoolkit.core.cos.CosStream;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidParameterException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.filter.FilterParams;
import com.adobe.internal.pdftoolkit.core.filter.spi.CustomEncodeFilter;
import com.adobe.internal.pdftoolkit.core.filter.spi.CustomFilterException;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImage;
import com.adobe.internal.pdftoolkit.services.content.InlineImage;
import com.adobe.internal.pdftoolkit.services.imageconversion.BufferedImageWrapper;
import com.adobe.internal.pdftoolkit.services.imageconversion.ImageManager;

import java.awt.image.BufferedImage;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class DCTCustomEncodeFilter implements CustomEncodeFilter
{
    public class DCTDecodeOutputStream extends FilterOutputStream
    {
        OutputStream outStm = null;
        BufferedImage bImage = null; 
        /**
         * Disposed after the first successful encode, so one instance writes at most one image.
         */
        ImageWriter m_writer = null;
        
        public DCTDecodeOutputStream(OutputStream out, BufferedImage image, ImageWriter writer)
        {            
            super(out);
            outStm = out;
            bImage = image;
            m_writer = writer;            
        }
        
        @Override
        public void write(int b) throws IOException
        {
           // The byte value is ignored; any write only triggers the one-time image encode.
           write();
        }
        
        @Override
        public void write(byte[] b) throws IOException
        {
            // Overridden so FilterOutputStream does not split the array into per-byte calls; the
            // data itself is discarded.
            write();
        }
        private void write() throws IOException 
        {
            // bImage is the once-only flag: it is cleared at the end, so every write call after a
            // successful encode returns without output.
            if(bImage != null)
            {
                ImageOutputStream stream;
                try
                {
                    // ImageWriter needs an ImageOutputStream, so the raw destination stream is
                    // wrapped here.
                    stream = ImageIO.createImageOutputStream(outStm);
                }
                catch (IOException e)
                {
                    // IIOException is a subclass of IOException, so callers still see the declared
                    // checked type.
                    throw new IIOException("Can't create output stream!", e);
                }
                m_writer.setOutput(stream) ;
                m_writer.write(bImage);
                // Flushing before close pushes the encoded bytes through to outStm.
                stream.flush();
                m_writer.dispose();
                stream.close();
                bImage = null;
            }
        }
        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            write();
        }
    }
    
    /**
     * Scans every registered JPEG writer and stops at the first whose class is in the
     * com.sun.imageio package. If none matches, it returns the last writer seen. It returns null
     * only when no JPEG writer is registered at all.
     */
    private ImageWriter JPEGImageWriter()
    {
        ImageWriter writer = null;
        Iterator iter = ImageIO.getImageWritersByFormatName("jpeg");
        while (iter.hasNext()) 
        {
            writer = (ImageWriter)iter.next();
            if(writer.getClass().getName().startsWith("com.sun.imageio"))
            {    
                break;
            }
        }
        return writer;
    }
    public ASName getName()
    {
        // Matches the standard PDF DCTDecode filter name, under which this filter is exposed to
        // the toolkit.
        return ASName.create("DCTDecode");
    }
    public FilterParams updateFilterParams(FilterParams fParams)
    {
        // Returns null whatever fParams holds.
        return null;
    }

    
    /**
     * filterParams is not read. The writer is looked up before the type check, so a missing JPEG
     * writer is reported even for an unsupported obj. Image conversion runs here, so conversion
     * errors surface from encode rather than from the later write.
     */
    public OutputStream encode(OutputStream dstStm, FilterParams filterParams, Object obj) throws CustomFilterException
    {
        BufferedImage image = null;
        ImageWriter writer = JPEGImageWriter();
        if(writer == null)
            throw new CustomFilterException("Encoding using DCT is not supported");
        try
        {
            if (obj instanceof InlineImage)
            {
                InlineImage iImage = (InlineImage) obj;
                // The byte writer is only passed to the conversion call; its contents are not read
                // afterwards.
                ByteArrayByteWriter babw = new ByteArrayByteWriter();
                BufferedImageWrapper biw = ImageManager.toBufferedImage(iImage, babw);
                image = biw.getBufferedImage();  
                return new DCTDecodeOutputStream(dstStm, image, writer);
            }
            else if (obj instanceof CosStream)
            {   
                // The stream is wrapped as an image XObject so ImageManager can decode it with its
                // image dictionary.
                CosObject cosObj = (CosObject)obj;   
                PDFXObjectImage xImage = (PDFXObjectImage) PDFXObjectImage.getInstance(cosObj);
                ByteArrayByteWriter babw = new ByteArrayByteWriter();
                BufferedImageWrapper biw = ImageManager.toBufferedImage(xImage, babw);
                image = biw.getBufferedImage();
                return new DCTDecodeOutputStream(dstStm, image, writer);
            }
            else
            {
                throw new CustomFilterException("Unknown object presented to DCT Custom Encode Filter");
            }
        }
        catch (PDFIOException e)
        { 
            // Each toolkit exception becomes a CustomFilterException with a fixed message, and the
            // original exception is not attached as the cause.
            throw new CustomFilterException("IO Exception in DCT Custom Encode Filter");           
        }
        catch (PDFSecurityException e)
        {
            throw new CustomFilterException("PDFSecurityException in DCT Custom Encode Filter");   
        } 
        catch (PDFInvalidDocumentException e)
        {
            throw new CustomFilterException("PDFInvalidDocumentException in DCT Custom Encode Filter"); 
        } 
        catch (PDFInvalidParameterException e)
        {
            throw new CustomFilterException("PDFInvalidParameterException in DCT Custom Encode Filter");   
        }
    }
}
