/*
 * Builds the URL variable scope. fillUrl(request) parses the query string into urlHt, and
 * fillUrl() copies it into this scope with upper-cased names and each name's values joined by
 * commas, e.g. ?a=1&a=2 gives A = "1,2". Names and values are re-decoded from ISO-8859-1 bytes
 * into charset. Because the parsed table is kept, setEncoding can rebuild the scope in a new
 * charset without the request.
 */
package coldfusion.filter;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.util.FastHashtable;
import coldfusion.util.HTMLTools;
import coldfusion.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * UrlScope is the scope for URL variables, filled from the request's
 * query string.
 */
public class UrlScope extends LocalScope {

    /**
     * Reports the charset name that could not decode a URL name or value.
     */
    public static class UnsupportedCharacterEncodingException
    extends ExpressionException {
        public String charset;
        UnsupportedCharacterEncodingException(String charset) {
            this.charset = charset;
        }
    }
    
    public UrlScope() { 
    }
    
    /* 
    setEncoding() - sets charset which will be used in filling hashtable */
    public void setEncoding(String charset) {
        // The charset must be assigned before the refill so the stored values are re-decoded with
        // it.
        this.charset = charset;
        fillUrl();
    }
        
    private String charset
        = RuntimeServiceImpl.getDefaultCharset();

    /*
    getEncoding() - return character set of url values*/
    public String getEncoding() {
        return charset;
    }
    
    /** Stores the parsed query string. */
    private FastHashtable urlHt = null;
    
    /*
    fillUrl(HttpServletRequest) - fills in the url scope from the request's query string
    */
    protected void fillUrl(HttpServletRequest request) {
        String qs = Utils.getQueryString(request);
        
        if ((qs != null) && (qs.length() > 0)) {
            try {
                // A parse failure leaves urlHt unchanged, so on a first fill the scope stays
                // empty.
                urlHt = HTMLTools.parseQueryString( qs );
            }catch (Exception ex) {
                // invalid query string, do nothing
            }
        }
        fillUrl();
    }
    
    private void fillUrl()
    {
        if (urlHt != null) { 
            // Clearing lets a refill after setEncoding replace entries rather than mix two
            // decodings.
            clear(); // in case this is already filled
            try {
                Enumeration eParameters = urlHt.keys();
                Enumeration eValues = urlHt.elements();
                while ((eParameters != null) && eParameters.hasMoreElements()) {
                    String parameter_name = (String)eParameters.nextElement();
                    String[] parameters = (String[])eValues.nextElement();
                    
                    if (parameters != null) {
                        StringBuffer parameter = new StringBuffer();
                        for (int i=0; i < parameters.length; i++) {
                            if (i > 0)
                                parameter.append(",");
                            parameter.append(convert(parameters[i]));
                        }
                        put((convert(parameter_name)).toUpperCase(), parameter.toString());
                    }
                }
            }catch(UnsupportedEncodingException uex){
                throw new UnsupportedCharacterEncodingException(charset);
            }
        }
        
    }
    
    private String convert(String str) throws UnsupportedEncodingException {
        // With a null charset the text is kept as parsed; otherwise, for example, "Ã©" decoded as
        // UTF-8 becomes "é".
        if (charset != null)
            return new String(str.getBytes("ISO-8859-1"), charset);
        else
            return str;
    }
    
}
