/*
 * Holds the form fields of the current request as a scope keyed by upper-cased names, and fills it
 * from a POST body. fillMultipart prepares a MultipartParser, which fillForm then reads to the
 * end, writing file parts to temp files and collecting repeated names into lists. URL-encoded
 * bodies are read from the buffered request content, parsed into postHt and copied into the scope
 * by parseHTMLFormData. processSpecialFields maps the special control fields to plain names, and
 * the static reProcessFormScope collapses lists and trims validator fields from FIELDNAMES. The
 * body is kept in sis so that setEncoding can clear the scope and parse it again under a new
 * charset; clear also deletes the recorded temp files.
 */
package coldfusion.filter;

import coldfusion.log.CFLogs;
import coldfusion.pdf.core.PDFFormFieldNamesConverter;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.BufferedHttpServletRequestWrapper;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.FastArray;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Variable;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.FastHashtable;
import coldfusion.util.Hex;
import coldfusion.util.Key;
import coldfusion.util.OrderedProperties;
import coldfusion.util.RB;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.entity.ContentType;

public class FormScope extends LocalScope {
    /**
     * Created by fillMultipart only for multipart/form-data requests and read to the end by
     * fillForm, so fillMultipart has to run first; it stays null otherwise, and fillForm then puts
     * an empty FIELDNAMES for a multipart post.
     */
    private MultipartParser parser;
    /**
     * Every part read by fillForm, files included, in request order; setEncoding uses the non-file
     * ones to decode their values again, and clear empties it.
     */
    private List partsArray = null;
    /**
     * Request body kept after it is read, and marked when possible, so setEncoding can rewind it
     * and parse the same bytes again; setEncoding sets it back to null in its finally block.
     */
    private InputStream sis = null;
    /**
     * Read once at class load from a JVM system property; when true the multipart body comes from
     * the buffered request so it can be marked and reset.
     */
    private static boolean markResetForMultipart = Boolean.getBoolean("coldfusion.markResetForMultiPart");
    /**
     * Also a system property; only when true are application/octet-stream bodies buffered into
     * sis, and even then no field is created from them.
     */
    private static boolean bufferOctetStream = Boolean.getBoolean("coldfusion.bufferoctetstream");
    /**
     * Set to false by fillForm for multipart and buffered octet-stream posts, which changes how
     * reProcessFormScope reads the serverSideFormValidation application setting.
     */
    private boolean serverSideFormValidationDefault = true;

    /**
     * Re-parses the already read form under a new charset. A kept, mark-capable stream is rewound
     * and the whole body parsed again; a kept stream without mark support only has postHt copied
     * again; without a kept stream, multipart text fields are decoded again from their stored
     * parts when the charset is not the server default. Every route ends with processSpecialFields
     * and reProcessFormScope.
     */
    public void setEncoding(String charset, HttpServletRequest request, ServletContext application) throws IOException {
        this.charset = charset;
        try {
            // sis is set by fillMultipart or fillForm when they keep the body, and it is cleared
            // by the finally block below, so only the first call after a parse takes this route.
            if (sis != null) {
                // A mark-capable stream was marked when the body was read, so it can be rewound
                // and the whole body parsed again.
                if (sis.markSupported()) {
                    sis.reset();
                    // We are throwing away whatever was there anyway...
                    clear();
                    // fillMultipart must run before fillForm because fillForm reads the parser it
                    // creates; if the Content-Type header names a charset, fillForm sets that
                    // charset again, so it replaces the one passed in here.
                    fillMultipart(request);
                    fillForm(request, application);
                    processSpecialFields();
                } else {
                    // Without mark support the body cannot be read again, so only postHt is
                    // decoded again; for a multipart post postHt is null and the fields are left
                    // as they are.
                    parseHTMLFormData();
                    processSpecialFields();
                }
            } else if (!getEncoding().equalsIgnoreCase(RuntimeServiceImpl.getDefaultCharset())) {
                // Values already decoded with the previous encoding are decoded again
                List parts = getPartsArray();
                // parts is null unless fillForm read a multipart body.
                if (parts != null) {
                    // All text-part keys are removed first so the second loop builds each value
                    // from scratch; removing and re-adding in one loop would drop values already
                    // re-added for a repeated name.
                    for (int i = 0; i < parts.size(); i++) {
                        Part part = (Part) parts.get(i);
                        if (!part.isFile()) {
                            table.remove(Key.getInstance(part.getName()));
                        }
                    }
                    for (int i = 0; i < parts.size(); i++) {
                        Part part = (Part) parts.get(i);
                        if (!part.isFile()) {
                            // Decodes the part's value with the new charset; a repeated name
                            // becomes a list again through populateFieldValues, and
                            // reProcessFormScope collapses it at the end.
                            populateFieldValues(part.getName().toUpperCase(), ((ParamPart) part).getStringValue(getEncoding()));
                        } else {
                            // File content stays on disk unchanged. The served cos parser decodes
                            // the file name and path once, with the encoding set before the parse,
                            // and gives no way to decode them again, so they are kept as read.
                        }
                    }
                }
                // For a URL-encoded post postHt is still set, so this clears the scope and
                // rebuilds it from postHt with the new charset; for a multipart post it does
                // nothing.
                parseHTMLFormData();
                processSpecialFields();
            } else {
                // When the new charset is the server default, the stored multipart parts are not
                // decoded again and only postHt is copied.
                parseHTMLFormData();
                processSpecialFields();
            }
            // Runs on every route, so lists left by populateFieldValues are collapsed again and
            // FIELDNAMES loses its validator fields once more.
            reProcessFormScope();

        } catch (IOException e) {
            throw e;
        } finally {
            // Clearing sis here, even when parsing failed, makes any later setEncoding call take
            // the re-decode routes instead of reading the body again.
            sis = null;
        }
    }

    /**
     * Only records the charset; nothing already in the scope is decoded again. fillForm calls it
     * with the charset named in the Content-Type header.
     */
    public void setEncoding(String charset) {
        this.charset = charset;
    }

    /**
     * Used by convert and given to the multipart parser; starts as the server default charset.
     */
    private String charset = RuntimeServiceImpl.getDefaultCharset();
    /**
     * Maps an upper-cased field name to its temp File, or to a FastArray of Files when several
     * files were posted under that name; created lazily by getTempFiles.
     */
    private FastHashtable tempFileFHt;
    /**
     * Name to String[] of raw values in body order, filled only for URL-encoded posts;
     * parseHTMLFormData rebuilds the scope from it.
     */
    private OrderedProperties postHt; // Just a read-only copy for the resets

    public String getEncoding() {
        return charset;
    }

    /**
     * Creates the map on first use, so requests without file uploads never allocate it; clear only
     * deletes files when it exists.
     */
    public FastHashtable getTempFiles() {
        if (tempFileFHt == null) {
            tempFileFHt = new FastHashtable();
        }
        return tempFileFHt;
    }

    /**
     * Returns the form scope held by the current FusionContext, which can be null, as
     * reProcessFormScope checks.
     */
    public static FormScope getFormScope() {
        return FusionContext.getCurrent().formScope; // todo: use a method rather than member?
    }

    /**
     * Collapses fields holding several values into a list or an array and drops the special
     * validator fields from FIELDNAMES when server side validation applies.
     */
    public static void reProcessFormScope() {
        // Static, and works on the current request's scope, so it can run after any route of
        // setEncoding.
        FormScope fs = FusionContext.getCurrent().formScope;
        if (fs == null) {
            return;
        }
        boolean bSameNameFieldAsArraySetting = false;
        // A missing setting, or one Cast._boolean cannot read, leaves the default of joining
        // values into a comma list.
        Object sameNameFieldAsArraySetting = AppHelper.getApplicationSetting("sameformfieldsasarray");
        if (sameNameFieldAsArraySetting != null) {
            try {
                bSameNameFieldAsArraySetting = Cast._boolean(sameNameFieldAsArraySetting);
            } catch (Throwable e) {
            }
        }
        Iterator<String> iterator = fs.keySet().iterator();
        while (iterator.hasNext()) {
            String fieldName = iterator.next();
            Object fieldValue = fs.get(fieldName);
            // Lists come from populateFieldValues when a name is posted more than once.
            if (fieldValue instanceof List) {
                // this means, we have same form field names and stored as array,
                // instead of concatenating them with comman delimeter
                List fieldList = (List) fieldValue;
                List<String> fieldFinalValuesList = new ArrayList<String>();
                for (int index = 0; index < fieldList.size(); index++) {
                    Object OfieldItemVal = fieldList.get(index);
                    if (OfieldItemVal != null) {
                        String fieldItemVal = OfieldItemVal.toString();
                        // With the array setting, every non-null value is kept. Otherwise a value
                        // is kept only if it is non-empty and, past the first position, not blank:
                        // ["a"," ","","b"] gives "a,b", while [" ","b"] gives " ,b".
                        if (bSameNameFieldAsArraySetting || (fieldItemVal.trim().length() > 0 || index == 0) && (fieldItemVal.length() > 0)) {
                            fieldFinalValuesList.add(fieldItemVal);
                        }
                    }
                }
                if (bSameNameFieldAsArraySetting) {
                    Array valArray = new Array();
                    for (Object val : fieldFinalValuesList) {
                        valArray.add(val);
                    }
                    fs.put(fieldName, valArray);
                } else {
                    fs.put(fieldName, String.join(",", fieldFinalValuesList));
                }
            }
        }

        Object serverSideFormValidation = AppHelper.getApplicationSetting("serverSideFormValidation");

        // FIELDNAMES is trimmed of validator fields unless the serverSideFormValidation setting is
        // false; for multipart and buffered octet-stream posts this happens only when that setting
        // is true.
        if ((fs.isServerSideFormValidationDefault() && (serverSideFormValidation == null || (Cast._boolean(serverSideFormValidation)))) 
                || (!fs.isServerSideFormValidationDefault() && (serverSideFormValidation != null && Cast._boolean(serverSideFormValidation)))) {
            
            String fieldsString = (String) fs.get("FIELDNAMES");
            if (fieldsString == null) {
                return;
            }

            StringBuffer fieldNames = new StringBuffer();
            StringTokenizer st = new StringTokenizer(fieldsString, ",");
            boolean foundSpecialValidatorField = false;
            while (st.hasMoreTokens()) {
                String field = st.nextToken();
                // Keeps every name that FieldValidator does not mark as special, in the original
                // order.
                if (!FieldValidator.isSpecialValidator(field)) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(',');
                    }
                    fieldNames.append(field);
                    // The flag is set whenever a name is kept, so FIELDNAMES is rewritten only
                    // when at least one ordinary field remains; if every name is a validator field
                    // the list is left as it was.
                    foundSpecialValidatorField = true;
                }
            }

            if (foundSpecialValidatorField) {
                fs.put("FIELDNAMES", fieldNames.toString());
            }

        }
    }

    /**
     * Only prepares parsing: builds a MultipartParser for a multipart/form-data body, capped at
     * the smaller of the server post size limit and a usable MAX_FILE_SIZE parameter; fillForm
     * reads the parts.
     */
    void fillMultipart(HttpServletRequest request) throws IOException {

        String contentType = request.getContentType();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            HttpServletRequest bufferredRequest = request;
            // With the property set, the body is read through the buffered request and marked, so
            // fillForm and setEncoding can reset it and parse it again.
            if (markResetForMultipart) {
                bufferredRequest = FusionContext.getCurrent().getBufferedRequest();
                sis = bufferredRequest.getInputStream();
                int contentLength = request.getContentLength();
                if (sis.markSupported()) {
                    // Mark with room to spare so the stream can be reset and parsed again
                    sis.mark(contentLength * 2);
                }
            }
            RuntimeService runtimeService = ServiceFactory.getRuntimeService();
            String postSize = bufferredRequest.getParameter("MAX_FILE_SIZE");
            // The limit is configured in megabytes: a limit of 100 gives 104,857,600 bytes, and
            // MAX_FILE_SIZE=5000 lowers it to 5000. A blank or non-numeric MAX_FILE_SIZE is
            // ignored, and a larger one cannot raise the limit.
            long size = (long) runtimeService.getPostSizeLimit() * 1024 * 1024;
            if ((postSize != null) && !(postSize.trim().equals(""))) {
                try {
                    size = Math.min(size, Long.parseLong(postSize.trim()));
                } catch (NumberFormatException e) {
                }
            }
            // The parser takes an int, so the byte limit is clamped to Integer.MAX_VALUE.
            parser = new MultipartParser(bufferredRequest, (int) Math.min(size, Integer.MAX_VALUE));
        }

    }

    /**
     * Parses the body of a POST into the scope by its MIME type: multipart through the parser from
     * fillMultipart, URL-encoded through parsePostData and parseHTMLFormData, and octet-stream
     * only buffered. Other methods and types leave the scope unfilled. An
     * IllegalArgumentException, such as a pair without '=' or a short read, becomes a 400 response
     * through sendBadRequest instead of propagating.
     */
    void fillForm(HttpServletRequest request, ServletContext application) throws IOException {
        try {

            if (!"post".equalsIgnoreCase(request.getMethod())) {
                return;
            }
            String contentString = "";
            String ct = request.getContentType();
            if (ct != null) {
                // The header is split into the bare MIME type and an optional charset; a charset
                // named there replaces the current encoding before any value is decoded.
                ContentType contentType = ContentType.parse(ct);
                contentString = contentType.getMimeType();
                Charset cs = contentType.getCharset();
                if (cs != null) {
                    setEncoding(cs.toString());
                }
            }
            // Compares the MIME type without its parameters, so a boundary or charset in the
            // header does not affect the choice.
            if (contentString.equalsIgnoreCase("multipart/form-data")) {
                this.serverSideFormValidationDefault = false;
                StringBuffer fieldNames = new StringBuffer();
                // Temp files go to the servlet container's temporary directory for this context.
                File tempDir = (File) application.getAttribute("javax.servlet.context.tempdir");

                if (parser != null) {
                    String encoding = getEncoding(); // best shot...
                    parser.setEncoding(encoding);
                    Part part;
                    FastArray tempFileArray = null;
                    while ((part = parser.readNextPart()) != null) {
                        if (partsArray == null) {
                            partsArray = new ArrayList();
                        }
                        partsArray.add(part);
                        // Names are upper-cased so repeated names collect under one key whatever
                        // their case.
                        String field = part.getName().toUpperCase();

                        if (part.isFile()) {
                            // Each file part gets its own temp file, recorded in the temp-file map
                            // so clear can delete it later.
                            File tempFile = File.createTempFile("neotmp", ".tmp", tempDir);
                            try {
                                ((FilePart) part).writeTo(tempFile);
                                Object fieldTempFile = getTempFiles().get(field);
                                // A second file under the same name turns the map entry into an
                                // Array that holds the earlier File, and each later file is
                                // appended to it.
                                if (fieldTempFile != null) {
                                    if (fieldTempFile instanceof FastArray) {
                                        tempFileArray = (FastArray) fieldTempFile;
                                    } else {
                                        tempFileArray = new Array();
                                        tempFileArray.add(fieldTempFile);
                                    }
                                    tempFileArray.add(tempFile);
                                    getTempFiles().put(field, tempFileArray);

                                    // For a repeated name a part without a file name adds no
                                    // value, while the first occurrence stores an empty string, so
                                    // an empty upload slot still creates the field.
                                    if (((FilePart) part).getFileName() != null) {
                                        // The field value is the canonical path of the temp file,
                                        // not the file name sent by the client.
                                        populateFieldValues(field, tempFile.getCanonicalPath());
                                    }
                                } else {
                                    getTempFiles().put(field, tempFile);
                                    if (((FilePart) part).getFileName() != null) {
                                        populateFieldValues(field, tempFile.getCanonicalPath());
                                    } else {
                                        populateFieldValues(field, "");
                                    }

                                }
                            } catch (IOException e) {
                                // writeTo failed before the file entered the temp-file map, so
                                // clear could not delete it.
                                tempFile.delete();
                                throw e;
                            }

                        } else {
                            // Text parts are decoded with the encoding given to the parser above.
                            populateFieldValues(field, ((ParamPart) part).getStringValue());
                        }
                        // Every part name is appended, so a repeated name appears in FIELDNAMES
                        // once per part.
                        if (fieldNames.length() > 0) {
                            fieldNames.append(',');
                        }
                        fieldNames.append(field);
                    }
                }
                // Put even when no part was read, so a parsed multipart post always has
                // FIELDNAMES.
                put("FIELDNAMES", fieldNames.toString());
                // Rewinds the marked body so setEncoding can parse it again.
                if (markResetForMultipart && sis != null) {
                    if (sis.markSupported()) {
                        sis.reset();
                    }
                }
                return;
            } else if (contentString.equalsIgnoreCase("application/x-www-form-urlencoded")) {
                BufferedHttpServletRequestWrapper bufferedRequest = FusionContext.getCurrent().getBufferedRequest();
                byte[] requestContent = FusionContext.getCurrent().getRequestContent();
                // An empty body leaves the scope and the request parameters as they are.
                if (requestContent.length == 0) {
                    return;
                }
                // Kept in sis so a later setEncoding call can parse the body again with another
                // charset.
                sis = new ByteArrayInputStream(requestContent);
                int sisLen = request.getContentLength();
                // In a Lambda environment the content length can be negative, so the byte count is
                // used; elsewhere a negative length makes parsePostData return no fields.
                if (ServerlessUtil.isLambdaEnv() && sisLen < 0) {
                    sisLen = requestContent.length;
                }

                if (sis.markSupported()) {
                    sis.mark(sisLen * 2);
                }

                // Values stay percent-decoded into single-byte chars here; parseHTMLFormData turns
                // them into text with the charset through convert.
                postHt = parsePostData(sisLen, sis);
                // We are setting the parameter map to the values we read
                // We would subsequently read getParameterMap() or getParemeter() and over write to our hashtable
                // Too convoluted in case there are mismatches
                Map<String, String[]> parameterMap = new HashMap<String, String[]>(postHt.size());
                for (Object name : postHt.keySet()) {
                    parameterMap.put(name.toString(), (String[]) postHt.get(name));
                }

                // The parsed values replace the request's parameter map, so getParameter on the
                // buffered request returns the same values as the form scope.
                bufferedRequest.setParameterMap(parameterMap);
                parseHTMLFormData();
                // Must follow parseHTMLFormData, since it reads and rewrites the FIELDNAMES that
                // method puts.
                manipulatePDFHTTPPost(request);
                return;
            } else if (bufferOctetStream && contentString.equalsIgnoreCase("application/octet-stream")) {
                this.serverSideFormValidationDefault = false;
                FusionContext.getCurrent().getBufferedRequest();
                byte[] requestContent = FusionContext.getCurrent().getRequestContent();
                if (requestContent.length == 0) {
                    return;
                }
                sis = new ByteArrayInputStream(requestContent);
                int sisLen = request.getContentLength();

                if (sis.markSupported()) {
                    sis.mark(sisLen * 2);
                }

                return;
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is turned into a 400; an IOException, such as one from
            // writing a temp file, still propagates.
            sendBadRequest(e);
        }
    }

    /**
     * Reads exactly len bytes of the body and decodes them with the current encoding before
     * splitting them into pairs. A non-positive length gives an empty result; a null stream, an
     * early end of stream, an IOException or an unknown charset each become an
     * IllegalArgumentException, so fillForm answers 400.
     */
    private OrderedProperties parsePostData(int len, InputStream in) throws IOException {
        if (len <= 0) {
            // No data is no data, regardless of what's in the stream
            return new OrderedProperties();
        }

        if (null == in) {
            // Some servers return null when there's no data
            throw new IllegalArgumentException();
        }
        byte[] postedBytes = new byte[len];

        try {

            int offset = 0;
            // read may return fewer bytes than asked, so the loop continues from offset until len
            // bytes are in; a return of 0 or -1 before that counts as a short read.
            do {
                int inputLen = in.read(postedBytes, offset, len - offset);
                if (inputLen <= 0) {
                    String msg = "err.io.short_read";
                    throw new IllegalArgumentException(msg);
                }
                offset += inputLen;
            } while ((len - offset) > 0);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        try {
            String postedBody = new String(postedBytes, 0, len, getEncoding());
            return parseQueryString(postedBody);
        } catch (java.io.UnsupportedEncodingException e) {
            // Send it on out
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Logs the exception and sends 400, with its message when it has one.
     */
    private void sendBadRequest(IllegalArgumentException e) throws IOException {

        HttpServletResponse response = FusionContext.getCurrent().getResponse();

        CFLogs.SERVER_LOG.error(e);

        String error = e.getMessage();

        if (error != null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, error);
        } else {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }

    }

    /**
     * Splits the decoded body on '&' into name and value, percent-decodes both, and collects
     * repeated names into one String[] in body order. StringTokenizer skips empty tokens, so
     * "a=1&&b=2" gives two pairs, but a token without '=' throws and the request is rejected.
     */
    private OrderedProperties parseQueryString(String s)
            throws java.io.IOException {

        if (s == null) {
            throw new IllegalArgumentException();
        }
        OrderedProperties ht = new OrderedProperties();
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(s, "&");
        // Limit on distinct names, checked after each insertion.
        int postParamLimit = ServiceFactory.getRuntimeService().getPostParametersLimit();
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int pos = pair.indexOf('=');
            if (pos == -1) {
                throw new IllegalArgumentException();
            }
            String key = parseName(pair.substring(0, pos), sb);
            String val = parseName(pair.substring(pos + 1, pair.length()), sb);
            String[] valArray;
            // A repeated name grows its array by one: "a=1&a=2" gives a → {"1","2"}.
            if (ht.containsKey(key)) {
                String oldVals[] = (String[]) ht.get(key);
                // Empty values under names starting with __CFGRID are dropped, for both first and
                // repeated occurrences.
                if (key.startsWith("__CFGRID") && val.equals("")) {
                    continue;
                }

                valArray = new String[oldVals.length + 1];
                System.arraycopy(oldVals, 0, valArray, 0, oldVals.length);
                valArray[oldVals.length] = val;
            } else {
                if (key.startsWith("__CFGRID") && val.equals("")) {
                    continue;
                }

                valArray = new String[1];
                valArray[0] = val;
            }
            ht.put(key, valArray);

            // Configurable Post parameter limit
            // Stop with a bad request once the limit is exceeded
            
            if(ht.size() <= postParamLimit) {
                continue;
            }
            // Once the distinct names exceed the limit, the error is logged, a 400 is sent and
            // parsing stops, but the names read so far, the one over the limit included, are still
            // returned. With a limit of 2, "a=1&b=2&c=3" sends the error and returns a, b and c.
            String error = RB.getString(this, "FormScope.postParamLimitExceeded");
            String logError = RB.getString(this, "FormScope.postParamLimitExceededLogs", Integer.valueOf(postParamLimit));
            
            CFLogs.SERVER_LOG.error(logError);
            HttpServletResponse response = FusionContext.getCurrent().getResponse();
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, error);
            
            break;      
        }
        return ht;
    }

    /**
     * Percent-decodes one name or value: '+' becomes a space and %XY becomes the char with that
     * code, so "a%2Bb+c" gives "a+b c". A '%' at the end, a '%' with one char after it, or a '%'
     * not followed by two hex digits is kept literally, as in "%zz" or "50%". The buffer passed in
     * is reused and reset on entry.
     */
    private static String parseName(String s, StringBuffer sb) {
        sb.setLength(0);
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '+':
                    sb.append(' ');
                    break;
                case '%':
                    if (i + 1 == length) {
                        sb.append('%');
                    } else if (i + 2 == length) {
                        // handle "....%1" string which is invalid
                        // keep the incomplete escape as it is
                        String rest = s.substring(i);
                        sb.append(rest); // rest will be 2 chars long
                        i++;
                    } else {
                        String hex = s.substring(i + 1, i + 3);
                        if (Hex.isHexString(hex)) {
                            sb.append((char) Integer.parseInt(s.substring(i + 1,
                                    i + 3), 16));
                            // Skips the two hex digits just consumed.
                            i += 2;
                        } else {
                            // Ignore the % if there's a non-hex value
                            // following.
                            sb.append('%');
                        }
                    }
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Rebuilds the whole scope from postHt and does nothing when postHt is null. Names are decoded
     * with convert and upper-cased; a single value is stored as a string and several values as an
     * Array. Names that collide after upper-casing are merged, so "a=1&A=2" gives A as an Array of
     * 1 and 2. FIELDNAMES lists each name once and is put only when at least one name was found.
     */
    private void parseHTMLFormData() {
        StringBuffer fieldNames = new StringBuffer();
        HashSet hFieldNames = new HashSet();
        if (postHt != null) {
            clear(); // We are resetting completely ...This is necessary for cases when we toggle between different methods
            try {
                Enumeration eParameters = postHt.propertyNames();
                while (eParameters.hasMoreElements()) {
                    String parameter_name = (String) eParameters.nextElement();
                    String parameters[] = (String[]) postHt.get(parameter_name);
                    if (parameters != null) {
                        FastArray paramValueList = null;
                        // Arrays are made only for names posted more than once; a single value
                        // goes into the string buffer.
                        if (parameters.length >= 2) {
                            paramValueList = new Array(1);
                        }
                        StringBuffer parameter = new StringBuffer();
                        for (int i = 0; i < parameters.length; i++) {
                            if (paramValueList != null) {
                                // convert turns the chars from parseName into text in the charset:
                                // with UTF-8, "%C3%A9" arrives as two chars with codes 0xC3 and
                                // 0xA9, which become "é".
                                paramValueList.add(convert(parameters[i]));
                            } else {
                                parameter.append(convert(parameters[i]));
                            }
                        }

                        if (paramValueList != null && paramValueList.size() == 1) {
                            if (parameters.length <= 1) {
                                parameter.append(paramValueList.get(0));
                                paramValueList = null;
                            }
                        }
                        String field = convert(parameter_name).toUpperCase();
                        String paramValue = parameter.toString();
                        FusionContext ctx = FusionContext.getCurrent();
                        if (ctx != null) {
                            List sciptProtect = ctx.getScriptProtect();
                            if (sciptProtect != null && sciptProtect.contains("FORM")) {
                                // Script protection runs on the decoded value, and on every
                                // element when the name holds several.
                                paramValue = ServiceFactory.getSecurityService().crossSiteProtectString(paramValue);
                                if (paramValueList != null) {
                                    FastArray protectedList = new Array(1);
                                    for (int j = 0; j < paramValueList.size(); j++) {
                                        protectedList.add(ServiceFactory.getSecurityService().crossSiteProtectString((String) paramValueList.get(j)));
                                    }
                                    paramValueList = protectedList;
                                }
                            }
                        }

                        if (!table.containsKey(Key.getInstance(field))) {
                            if (paramValueList != null) {
                                put(field, paramValueList);
                            } else {
                                put(field, paramValue);
                            }
                        } else {
                            // An earlier name with the same upper-cased form already has a value,
                            // so the two are merged.
                            Object finalParams = get(field);
                            if (finalParams instanceof FastArray) {
                                if (paramValueList != null) {
                                    ((FastArray) finalParams).addAll(paramValueList);
                                } else {
                                    ((FastArray) finalParams).add(paramValue);
                                }
                            } else if (paramValueList != null) {
                                if (paramValueList.size() > 0) {
                                    // Inserts the earlier value at position 1 of the new list,
                                    // ahead of the new values.
                                    ArrayUtil.ArrayInsertAt(paramValueList, 1, finalParams);
                                }
                                finalParams = paramValueList;
                            } else {
                                // Two scalars are joined with a comma and split again by
                                // ListToArray, so a value that itself contains commas ends up as
                                // more elements.
                                finalParams = CFPage.ListToArray(finalParams + "," + paramValue);
                            }
                            put(field, finalParams);
                        }
                        // The HashSet stops merged names from being listed twice.
                        if (!hFieldNames.contains(field)) {
                            // Ensure no duplicates
                            if (fieldNames.length() > 0) {
                                fieldNames.append(',');
                            }
                            fieldNames.append(field);
                            hFieldNames.add(field);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException is only logged, so fields put before it stay and
                // FIELDNAMES below is still written.
                CFLogs.SERVER_LOG.error(e);
            } catch (java.io.UnsupportedEncodingException ex) {
                // throw our own version of the exception which can be localized
                throw new UnsupportedCharacterEncodingException(charset);
            }
        }
        if (fieldNames.toString().length() > 0) {
            put("FIELDNAMES", fieldNames.toString());
        }
    }

    /**
     * Empties the fields and the recorded parts and deletes every temp file in the map, whether
     * stored alone or in a FastArray; the map entries themselves are not removed. setEncoding
     * relies on it to start a new parse from an empty scope.
     */
    @Override
    public synchronized void clear() {
        table.clear();
        if (partsArray != null) {
            partsArray.clear();
        }
        if (tempFileFHt != null) {//Clearing of temp files should also be performed.Its not necessary to have java gc to handle it.
            Enumeration en = tempFileFHt.elements();
           
            while (en.hasMoreElements()) {
                Object element = en.nextElement();
                if (element instanceof File) {
                    File f = (File) element;
                    f.delete();
                }else if(element instanceof FastArray){
                   FastArray arr = (FastArray) element;
                   Iterator itr = arr.iterator();
                    while(itr.hasNext()){
                         ((File)itr.next()).delete();
                    }
                }
            }
        }
    }

    /**
     * Null until fillForm reads a multipart part.
     */
    public List getPartsArray() {
        return partsArray;
    }

    /**
     * Remove fields representing special form controls and map them directly with the named Fusion variable. Throw a
     * special exception for invalid state tokens.
     */
    public void processSpecialFields() {
        // Works on a snapshot of the keys because the loop puts new names into the table. After
        // each prefix come the form name, "__" and the control name, and the control's value is
        // put under that control name while the prefixed field stays; a name that is too short or
        // lacks the second "__" throws CorruptFieldException. For "__CFTREE__FORM1__TREE1" the
        // separator is found at 15 and the value goes to TREE1.
        if (table.size() == 0) {
            return;
        }

        /*
        Todo - Multiple values cftree could be an issue
         */
        ArrayList validatorErrors = new ArrayList();
        Object[] keys = table.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String fieldName = ((Key) keys[i]).getUCasedString();

            if (fieldName.startsWith("__CFGRID__")) {
                // Grid fields are passed with this scope to GridFieldProcessor.
                GridFieldProcessor.decode(this, fieldName);
            } else if (fieldName.startsWith("__CFTREE__")) {

                String fieldValue = get(fieldName).toString();

                // The 10-char prefix plus one char each for the form and control names and two for
                // the separator makes 14 the minimum.
                if (fieldName.length() < 14)
                {
                    throw new CorruptFieldException("cftree", fieldName);
                }
                // The search starts right after the prefix, so the first "__" after the form name
                // ends it.
                int formNameEnd = fieldName.indexOf("__", 10);
                if ((formNameEnd == -1) || (fieldName.length() <= formNameEnd + 2)
                        || (!(fieldName.substring(formNameEnd, formNameEnd + 2).equals("__")))) {
                    throw new CorruptFieldException("cftree", fieldName);
                }

                String treeName = fieldName.substring(formNameEnd + 2);
                if (treeName.length() == 0) {
                    throw new CorruptFieldException("cftree", fieldName);
                }

                FastHashtable treevars = new FastHashtable();

                // An empty value still creates the control's struct, with empty path and node.
                if (fieldValue == null || fieldValue.length() == 0) {
                    treevars.put("path", "");
                    treevars.put("node", "");
                    put(treeName, treevars);
                } else {
                    // The value is read at fixed offsets: path is the text from index 5 up to the
                    // first ';', and node is everything from 7 chars after that ';'; for
                    // "xxxxxA;yyyyyyB" path is "A" and node is "B".
                    treevars.put("path", fieldValue.substring(5, fieldValue.indexOf(";")));
                    treevars.put("node", fieldValue.substring(fieldValue.indexOf(";") + 7, fieldValue.length()));
                    put(treeName, treevars);
                }
            } else if (fieldName.startsWith("__CFAPPLET__")) {
                // With its 12-char prefix, 16 is the minimum length; the same checks follow as for
                // cftree, and the value is put as a string under the applet name.
                if (fieldName.length() < 16) {
                    throw new CorruptFieldException("cfapplet", fieldName);
                }
                int formNameEnd = fieldName.indexOf("__", 12);
                if ((formNameEnd == -1) || (fieldName.length() <= formNameEnd + 2)
                        || (!(fieldName.substring(formNameEnd, formNameEnd + 2).equals("__")))) {
                    throw new CorruptFieldException("cfapplet", fieldName);
                }

                String appletName = fieldName.substring(formNameEnd + 2);
                if (appletName.length() == 0) {
                    throw new CorruptFieldException("cfapplet", fieldName);
                }

                put(appletName, get(fieldName).toString());
            } else if (fieldName.startsWith("__CFTEXT__")) {
                // Same layout as cftree, with a 10-char prefix; the value is put as a string under
                // the text input name.
                if (fieldName.length() < 14)
                {
                    throw new CorruptFieldException("cftextinput", fieldName);
                }
                int formNameEnd = fieldName.indexOf("__", 10);
                if ((formNameEnd == -1) || (fieldName.length() <= formNameEnd + 2)
                        || (!(fieldName.substring(formNameEnd, formNameEnd + 2).equals("__")))) {
                    throw new CorruptFieldException("cftextinput", fieldName);
                }

                String textinputName = fieldName.substring(formNameEnd + 2);
                if (textinputName.length() == 0) {
                    throw new CorruptFieldException("cftextinput", fieldName);
                }

                put(textinputName, get(fieldName).toString());
            } else if (fieldName.startsWith("__CFSLIDER__")) {
                // Same layout as cfapplet, with a 12-char prefix; the value is put as a string
                // under the slider name.
                if (fieldName.length() < 16) {
                    throw new CorruptFieldException("cfslider", fieldName);
                }
                int formNameEnd = fieldName.indexOf("__", 12);
                if ((formNameEnd == -1) || (fieldName.length() <= formNameEnd + 2)
                        || (!(fieldName.substring(formNameEnd, formNameEnd + 2).equals("__")))) {
                    throw new CorruptFieldException("cfslider", fieldName);
                }

                String sliderName = fieldName.substring(formNameEnd + 2);
                if (sliderName.length() == 0) {
                    throw new CorruptFieldException("cfslider", fieldName);
                }

                put(sliderName, get(fieldName).toString());
            }
        }
        if (validatorErrors.size() > 0) {
            throw new FormValidationException(validatorErrors);
        }
    }

    /**
     * Function to process Server side validations.
     */
    public void processServerSideValidation() {
        // Looks for fields named as a base name plus a validator suffix, such as AGE_INTEGER for
        // the field AGE, and checks the base field with FieldValidator. When the base field is
        // missing only a _REQUIRED rule reports, using the hidden field's own value as the
        // message, or a default message when that value is empty. All messages are collected and
        // thrown together as one FormValidationException.
        if (table.size() == 0) {
            return;
        }

        FieldValidator fieldValidator = null;
        ArrayList validatorErrors = new ArrayList();

        Iterator iter = table.keySet().iterator();
        while (iter.hasNext()) {
            String fieldName = ((Key) iter.next()).getUCasedString();
            // A name needs at least 6 chars and an underscore to carry a suffix.
            if (fieldName.length() < 6 || fieldName.indexOf("_") == -1) {
                continue;
            }

            // The suffix starts at the last underscore, so "START_DATE_DATE" gives "_DATE" with
            // base "START_DATE".
            String suffix = fieldName.substring(fieldName.lastIndexOf("_")).toUpperCase();

            if (!FieldValidator.suffixes.contains(suffix)) {
                continue;
            }
            String baseFieldName = fieldName.substring(0, fieldName.length() - suffix.length());

            //If the field not already found in the form scope, then look into hidden field or no value exists in form.
            if (!table.containsKey(Key.getInstance(baseFieldName))) {

                //If there is no matching value then process only when suffix is like required.
                if (!suffix.equalsIgnoreCase("_REQUIRED")) {
                    continue;
                } else {
                    String errorString = get(fieldName).toString();
                    if (errorString.length() == 0) {
                        errorString = new FieldValidator.RequiredValidatorException(baseFieldName, "").getMessage();
                    }
                    validatorErrors.add(errorString);
                    continue;

                }
            }
            if (fieldValidator == null) {
                // Created once, and only when a rule actually applies.
                fieldValidator = new FieldValidator();
            }

            String errorString = fieldValidator.validate(fieldName, suffix, this);
            if (errorString.length() > 0) {
                validatorErrors.add(errorString);
            }
        }
        if (validatorErrors.size() > 0) {
            throw new FormValidationException(validatorErrors);
        }
    }
    // This method manipulate output from pdf

    private void manipulatePDFHTTPPost(HttpServletRequest request) {
        // Runs only for posts with an Acrobat-Version header whose FIELDNAMES contains '#' or '['.
        // Names lose their '#', each field is offered to PDFFormFieldNamesConverter, names it
        // translates are removed from the scope and from FIELDNAMES, and its converted entries are
        // then added to both. FIELDNAMES is updated in place through its Variable.
        if (request.getHeader("Acrobat-Version") != null) {
            Variable fieldnames = getBacking().get(Key.getInstance("FIELDNAMES"));
            String fieldNamesValue = null;
            if (fieldnames != null) {
                fieldNamesValue = (String) fieldnames.getValue();
            }
            if (fieldNamesValue != null && (fieldNamesValue.indexOf('#') != -1 || fieldNamesValue.indexOf('[') != -1)) {
                PDFFormFieldNamesConverter pdfFormFieldNamesConverter = new PDFFormFieldNamesConverter();
                // Iterates a copy because the loop removes and puts entries in this scope.
                FormScope clonedFormScope = new FormScope();
                clonedFormScope.cloneScope(this);
                // Every '#' is dropped from the list up front so names match the hash-free keys.
                StringBuffer modFieldNamesValue = new StringBuffer(fieldNamesValue.replaceAll("#",""));
                Iterator i = clonedFormScope.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry) i.next();
                    String key = ((Key) e.getKey()).getUCasedString();
                    String value = (String) e.getValue();
                    String newKey = null;
                    boolean hasHash = false;
                    if (key.indexOf('#') != -1) {
                        hasHash = true;
                        newKey = key.replaceAll("#", "");
                        getBacking().remove(Key.getInstance(key));
                    } else {
                        newKey = key;
                    }
                    boolean translationSuccess = pdfFormFieldNamesConverter.extractFieldDetail(newKey, value);
                    // An untranslated hashed name moves to its hash-free key; a translated name
                    // leaves the scope and the list; an untranslated plain name stays as it is.
                    if ((!translationSuccess) && hasHash) {
                        put(newKey, value);
                        continue;

                    } else if (translationSuccess && (!hasHash)) {
                        getBacking().remove(Key.getInstance(newKey));
                        replaceOccurance(modFieldNamesValue, newKey, "");
                        continue;
                    } else if (translationSuccess && hasHash) {
                        replaceOccurance(modFieldNamesValue, newKey, "");
                    }
                }
                Map convertedMap = pdfFormFieldNamesConverter.getConvertedMap();
                Iterator iter = convertedMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    put(entry.getKey(), entry.getValue());
                    // A comma is added only when the list is not blank, so a list emptied by the
                    // removals gets no leading comma.
                    if (!("".equals(modFieldNamesValue.toString().trim()))) {
                        modFieldNamesValue.append(',');
                    }
                    modFieldNamesValue.append(entry.getKey());
                }
                fieldnames.setValue(modFieldNamesValue.toString());

            }
        }
    }

    /**
     * Thrown by processSpecialFields for a malformed special control name; with the two-argument
     * constructor fieldValue stays null.
     */
    public static class CorruptFieldException extends NeoException {

        public String control;                             // which form control type
        public String fieldName;                                // The name of the bad field
        public String fieldValue;                        // The bad value

        public CorruptFieldException(String control, String fieldName,
                String fieldValue) {
            this.control = control;
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
        }

        public CorruptFieldException(String control, String fieldName) {
            this(control, fieldName, null);
        }
    }

    /**
     * Replaces the first occurrence of the key in the comma separated list, together with one adjoining comma,
     * by the given value.
     *
     * @param originalString
     */
    private void replaceOccurance(StringBuffer originalString, String replacekey, String replaceValue) {
        // Removes the name together with one comma: in "A,B,C", B gives "A,C" (span 2 to 4), A
        // gives "B,C" (span 0 to 2) and C gives "A,B" (span 3 to 5). The match is by substring, so
        // a name contained in a longer one can be hit first. A name not in the list gives a
        // negative start, replace throws, and the catch leaves the buffer unchanged.
        try {
            int start = originalString.indexOf(replacekey);
            int length = replacekey.length();
            int end = start + length;
            if (start == 0) {
                // Need to search for comman
                end = start + length + 1;
            }
            if (end == originalString.length()) {
                //Need to go back one step more
                start -= 1;
            }
            if (start != 0 && end != originalString.length()) {
                end += 1;
            }
            originalString.replace(start, end, replaceValue);
        } catch (Exception e) {
        }
    }

    /**
     * Treats each char as one ISO-8859-1 byte and decodes those bytes with the charset; with no
     * charset the string is returned unchanged. An unknown charset throws
     * UnsupportedEncodingException, which parseHTMLFormData turns into
     * UnsupportedCharacterEncodingException.
     */
    private String convert(String str) throws UnsupportedEncodingException {
        if (charset != null) {
            return new String(str.getBytes("ISO-8859-1"), charset);
        }
        return str;
    }

    /**
     * Adds one value under the given name after script protection: the first is stored as is, a
     * second turns the entry into an ArrayList of both, and later ones are appended.
     * reProcessFormScope later joins these lists or turns them into arrays.
     */
    private void populateFieldValues(String field, String value) {
        FusionContext ctx = FusionContext.getCurrent();
        if (ctx != null) {
            List sciptProtect = ctx.getScriptProtect();
            if (sciptProtect != null && sciptProtect.contains("FORM")) {
                value = ServiceFactory.getSecurityService().crossSiteProtectString(value);
            }
        }
        if (!table.containsKey(Key.getInstance(field))) {
            put(field, value);
        } else {
            if (get(field) instanceof List) {
                ((List) get(field)).add(value);
            } else {
                List valueList = new ArrayList();
                valueList.add(get(field));
                valueList.add(value);
                put(field, valueList);
            }
        }
    }

    public boolean isServerSideFormValidationDefault() {
        return serverSideFormValidationDefault;
    }

    /**
     * Carries the charset that could not be used; parseHTMLFormData throws it when convert fails.
     */
    public static class UnsupportedCharacterEncodingException extends ExpressionException {

        private static final long serialVersionUID = 1L;
        public String charset;

        UnsupportedCharacterEncodingException(String charset) {
            this.charset = charset;
        }
    }
}
