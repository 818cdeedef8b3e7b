/*
 * Holds the URL query parameters as entries of a local scope. fillUrl(request) parses the query
 * string into urlHt, ignoring parse errors, and then fillUrl() rebuilds the entries from that
 * table. The rebuild clears the scope, then joins the values of each name with commas. It applies
 * cross-site protection when the current context's script-protect list contains "URL", and
 * re-decodes names and values into charset. Because urlHt is kept, setEncoding can rebuild the
 * entries under a new charset. A name that CommonUtil.checkNullKey flags is reported to the
 * current context.
 */
package coldfusion.filter;

import coldfusion.monitor.util.CommonUtil;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.HTMLTools;
import coldfusion.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * URL scope.
 */
public class UrlScope extends LocalScope {
 
	/**
	 * Re-decodes the kept table under the new charset; it does nothing when no query string has
	 * been parsed yet, because urlHt is still null.
	 */
	public void setEncoding(String charset){
		this.charset = charset;
		fillUrl();
	}
	
	public String getEncoding(){
		return charset;
	}
	
	/**
	 * Thrown by fillUrl() when the JVM does not support charset; the field carries the charset's
	 * name.
	 */
	public static class UnsupportedCharacterEncodingException extends ExpressionException {
        public String charset;
        UnsupportedCharacterEncodingException(String charset)
        {
            this.charset = charset;
        }
    }

    private String charset= RuntimeServiceImpl.getDefaultCharset();

    /**
     * Parsed query string mapping each name to a String[] of its values; kept after filling so
     * setEncoding can rebuild the scope.
     */
    private FastHashtable urlHt = null;

    protected void fillUrl(HttpServletRequest request) {

        String qs = Utils.getQueryString(request);


        // An absent or empty query string, or a failed parse, leaves urlHt as it was, which is
        // null for a fresh scope, so fillUrl() then changes nothing.
        if (qs != null && qs.length() > 0) {
            try {
                urlHt = HTMLTools.parseQueryString(qs);
            }
            catch (Exception e) {
            }
        }

        fillUrl();
    }

    private void fillUrl() {

        if (urlHt != null) {

            // Clearing first keeps entries decoded under an earlier charset from lingering after
            // setEncoding.
            clear();
            try {
                Enumeration eParameters = urlHt.keys();
                // Names and values are read from two parallel enumerations, which relies on both
                // walking the table in the same order.
                Enumeration eValues = urlHt.elements();
                String[] parameters;

                if (eParameters != null) {

                    if (eParameters.hasMoreElements()) {

                        FusionContext fusContext = FusionContext.getCurrent();
                        List sciptProtect = null;
                        SecurityService secSrvc = ServiceFactory.getSecurityService();
                        boolean hasNullParam = false;
                        if (fusContext != null) {
                            // Without a current context there is no script-protect list, so values
                            // are not passed through cross-site protection.
                            sciptProtect = fusContext.getScriptProtect();
                        }

                        while (eParameters.hasMoreElements()) {
                            String parameter_name = (String) eParameters.nextElement();
                            parameters = (String[]) eValues.nextElement();

                            if (parameters != null) {
                                StringBuffer parameter = new StringBuffer();
                                for (int i = 0; i < parameters.length; i++) {
                                    // Repeated names collapse to one entry, e.g. values 1 and 2
                                    // for "a" become "1,2".
                                    if (i > 0) {
                                        parameter.append(",");
                                    }
                                    String value = parameters[i];
                                    if (sciptProtect != null && sciptProtect.contains("URL")) {
                                        // Protection runs on the raw value, before convert
                                        // re-decodes it.
                                        value = secSrvc.crossSiteProtectString(parameters[i]);
                                    }
                                    parameter.append(convert(value));
                                }

                                String convParamName = convert(parameter_name);
                                put(convParamName, parameter.toString());
                                // Once a name is flagged, later names skip the check; the context
                                // learns of it after the loop.
                                if (!hasNullParam && CommonUtil.checkNullKey(convParamName)) {
                                    hasNullParam = true;
                                }
                            }

                        }
                        if (hasNullParam && fusContext != null) {
                            fusContext.setHasNullParamInURL(true);
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException ex) {
                throw new UnsupportedCharacterEncodingException(charset);
            }
        }
    }

    /**
     * Treats each char as an ISO-8859-1 byte and decodes those bytes with charset, e.g. "Ã©" gives
     * bytes C3 A9, which UTF-8 decodes to "é"; a null charset returns the string unchanged.
     */
    private String convert(String str) throws UnsupportedEncodingException {
        if(charset!=null)
            return new String(str.getBytes("ISO-8859-1"), charset);
        else
            return str;
    }

    // erase all elements
    public void clear() {
        // Empties only the backing table; urlHt is kept.
        table.clear();
    }

}
