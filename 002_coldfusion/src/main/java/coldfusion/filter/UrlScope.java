/*
 * Fills the URL scope from the request's query string. fillUrl(request) parses the query string
 * into urlHt and then calls fillUrl(), which rebuilds the scope from that table. Each name and
 * value is decoded again with the current charset. setEncoding sets a new charset and runs the
 * rebuild again, so values already parsed are decoded under the new charset. A parameter with
 * several values is joined with commas, and each value is passed through cross-site protection
 * when the current context lists "URL" for script protection.
 */
package coldfusion.filter;

import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.HTMLTools;
import coldfusion.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class UrlScope extends LocalScope {
    /**
     * When this is null, convert returns the text unchanged.
     */
    private String charset = RuntimeServiceImpl.getDefaultCharset();
    /**
     * Holds the raw parsed table so that setEncoding can rebuild the scope later. It stays null
     * when the query string is empty or parsing throws, and then fillUrl() does not change the
     * scope.
     */
    private FastHashtable urlHt = null;

    public void setEncoding(String charset) {
        this.charset = charset;
        fillUrl();
    }

    public String getEncoding() {
        return charset;
    }

    protected void fillUrl(HttpServletRequest request) {
        String qs = Utils.getQueryString(request);
        if (qs != null && qs.length() > 0) {
            try {
                urlHt = HTMLTools.parseQueryString(qs);
            } catch (Exception ex) {
            }
        }
        fillUrl();
    }

    private void fillUrl() {
        if (urlHt != null) {
            // The scope is cleared first so that names decoded under an earlier charset are not
            // left behind next to their new forms.
            clear();
            try {
                Enumeration eParameters = urlHt.keys();
                Enumeration eValues = urlHt.elements();

                while ((eParameters != null) && eParameters.hasMoreElements()) {
                    String parameter_name = (String) eParameters.nextElement();
                    // The loop pairs the nth key with the nth element, so both enumerations must
                    // walk the table in the same order.
                    String[] parameters = (String[]) eValues.nextElement();

                    if (parameters != null) {
                        StringBuffer parameter = new StringBuffer();

                        for (int i = 0; i < parameters.length; i++) {
                            // For example, a=1&a=2 gives the single value "1,2".
                            if (i > 0)
                                parameter.append(",");

                            String value = parameters[i];

                            FusionContext ctx = FusionContext.getCurrent();
                            if (ctx != null) {
                                List sciptProtect = ctx.getScriptProtect();
                                if ((sciptProtect != null) && (sciptProtect.contains("URL"))) {
                                    // Protection runs on the raw value, and the charset conversion
                                    // comes after it.
                                    value = ServiceFactory.getSecurityService().crossSiteProtectString(parameters[i]);
                                }
                            }
                            parameter.append(convert(value));
                        }
                        // If two raw names convert to the same string, the later put overwrites
                        // the earlier one.
                        put(convert(parameter_name), parameter.toString());
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                // A charset name that Java does not recognise comes out as this runtime exception,
                // which carries the charset name.
                throw new UnsupportedCharacterEncodingException(this.charset);
            }
        }
    }

    /**
     * The text is taken to hold bytes read as ISO-8859-1, so getBytes recovers those bytes and the
     * charset then decodes them. For example, with UTF-8 the two characters "Ã©" become "é".
     */
    private String convert(String text) throws UnsupportedEncodingException {
        if (this.charset != null)
            return new String(text.getBytes("ISO-8859-1"), this.charset);
        else
            return text;
    }

    public synchronized int size() {
        // the defined variables only: a removed one stays in the table, reset (LocalScope)
        return super.size();
    }

    public void clear() {
        // This empties the backing table directly.
        this.table.clear();
    }

    public static class UnsupportedCharacterEncodingException extends ExpressionException {
        public String charset;

        UnsupportedCharacterEncodingException(String charset) {
            this.charset = charset;
        }
    }
}
