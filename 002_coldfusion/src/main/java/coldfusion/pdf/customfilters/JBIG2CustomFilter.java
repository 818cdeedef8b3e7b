/*
 * Provides a JBIG2Decode custom filter. decode runs the whole input through the JPedal
 * JBIG2Decoder and returns the bitmap of page index 0 as an in-memory stream, while encode always
 * throws.
 */
package coldfusion.pdf.customfilters;

import com.adobe.internal.pdftoolkit.core.filter.FilterParams;
import com.adobe.internal.pdftoolkit.core.filter.spi.CustomDecodeFilter;
import com.adobe.internal.pdftoolkit.core.filter.spi.CustomEncodeFilter;
import com.adobe.internal.pdftoolkit.core.filter.spi.CustomFilterException;
import com.adobe.internal.pdftoolkit.core.types.ASName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jpedal.jbig2.JBIG2Decoder;
import org.jpedal.jbig2.JBIG2Exception;

public class JBIG2CustomFilter implements CustomDecodeFilter, CustomEncodeFilter 
{
    public ASName getName()
    {
        return ASName.create("JBIG2Decode");
    }
    
    public OutputStream encode(OutputStream dstStm, FilterParams filterParams, Object obj) throws CustomFilterException
    {
        throw new CustomFilterException("Encoding using JBIG2 unsupported");
    }
    
    public FilterParams updateFilterParams(FilterParams params)
    {
            // Params are passed back unchanged.
            return params;
    }
    
    public InputStream decode(InputStream in, FilterParams filterParams) throws CustomFilterException
    {
        JBIG2Decoder decoder = new JBIG2Decoder();
        try
        {
            // Reads and decodes the entire input before anything is returned, so the full result
            // is held in memory.
            decoder.decodeJBIG2(in);
        }
        catch (IOException e)
        {
            throw new CustomFilterException("Could not decode using custom filter", e);
        }
        catch (JBIG2Exception e)
        {
            throw new CustomFilterException("Could not decode using custom filter", e);
        }
        
        // Only page index 0 is returned; any further decoded pages are dropped.
        ByteArrayInputStream inStream = new ByteArrayInputStream(decoder.getPageAsJBIG2Bitmap(0).getData(true));
        return inStream;
    }
}
