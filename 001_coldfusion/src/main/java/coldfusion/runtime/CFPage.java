package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.compiler.EvaluateFunction;
import coldfusion.compiler.ExprClassLoader;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.PrecisionEvalExprClassLoader;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.runtime.locale.CFNumberFormat;
import coldfusion.security.ESAPIUtils;
import coldfusion.security.SecurityUtils;
import coldfusion.server.NumberFormatter;
import coldfusion.server.StringFormatter;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.util.DateUtils;
import coldfusion.util.RB;
import coldfusion.util.UUIDUtils;
import coldfusion.util.Utils;
import coldfusion.xml.XmlFunctions;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Base class of every compiled page, and the table of built-in functions. The compiler finds a
 * built-in function by reflection as the public method of the same name (any case) and the same
 * number of arguments, so each function has one method per argument count. Most of them hand the
 * work to the class that holds its logic (StringFunc, ListFunc, ArrayUtil, StructUtils,
 * QueryFunction, DateUtils, Encryptor ...).
 */
public abstract class CFPage extends CfJspPage {

    private static final String DEFAULT_DELIMITER = ",";

    // ---------------------------------------------------------------------------------------
    // Evaluate, conditions, variables

    public Object Evaluate(String expr) throws ParseException {
        return ExprClassLoader.evaluate(expr, this);
    }

    public Object evaluateVaradic(String[] exprs) throws ParseException {
        Object result = null;
        for (int i = 0; i < exprs.length; i++) {
            result = ExprClassLoader.evaluate(exprs[i], this);
        }
        return result;
    }

    public Object precisionEvaluate(String expr) throws ParseException {
        return PrecisionEvalExprClassLoader.evaluate(expr, this);
    }

    public Object precisionEvaluateVaradic(String[] exprs) throws ParseException {
        Object result = null;
        for (int i = 0; i < exprs.length; i++) {
            result = PrecisionEvalExprClassLoader.evaluate(exprs[i], this);
        }
        return result;
    }

    /**
     * A condition of a loop given as a string (cfloop condition="..." with a run-time value) is
     * compiled once before the loop and run on each pass.
     */
    public static Object prepareCondition(String condition) throws ParseException {
        return ExprClassLoader.compileStatement(condition);
    }

    public boolean evaluateCondition(Object condition) throws Throwable {
        if (condition instanceof EvaluateFunction) {
            return Cast._boolean(((EvaluateFunction) condition).evaluate(this, null));
        }
        return Cast._boolean(Evaluate(Cast._String(condition)));
    }

    public Object SetVariable(String name, Object value) {
        ExprClassLoader.set(name, value, this);
        return value;
    }

    public boolean IsDefined(String variable_name) {
        variable_name = variable_name.trim();
        try {
            if (ExprClassLoader.isIdentifierExpr(variable_name)) {
                return pageContext.SymTab_resolveDottedName(variable_name) != null;
            }
            return Evaluate(variable_name) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDefinedCanonicalVariable(Variable v) {
        return _isDefined(v);
    }

    public boolean isDefinedCanonicalVariableAndKey(Variable v, String key, String baseName) {
        if (!_isDefined(v)) {
            return false;
        }
        Object container = _autoscalarize(v);
        if (container instanceof Map) {
            Map m = (Map) container;
            return m.containsKey(key) && m.get(key) != null;
        }
        return IsDefined(baseName);
    }

    public boolean isDefinedCanonicalName(String name) {
        return IsDefined(name);
    }

    public Object createObject(String type) throws Throwable {
        return createObject(type, null);
    }

    /** createObject("component", name) and the short form createObject(name). */
    public Object createObject(String type, String name) throws Throwable {
        if (name == null) {
            return TemplateProxyFactory.resolveName(type, pageContext);
        }
        if (type.equalsIgnoreCase("component")) {
            return ComponentProxyFactory.getProxy(name, pageContext, importList, null);
        }
        Map props = new java.util.HashMap();
        props.put(ProxyFactory.PAGE_CONTEXT, pageContext);
        return ProxyFactory.getProxy(type, name, props);
    }

    public Object createObjectProxy(String type, String name, Map properties) throws Throwable {
        return createObject(type, name);
    }

    public Object _createObject(String componentName, Object[] args) throws Throwable {
        Object instance = createObject("component", componentName);
        return _invokeInit(instance, args);
    }

    public Object _createObject(String componentName, Map args) throws Throwable {
        Object instance = createObject("component", componentName);
        return _invokeInit(instance, args);
    }

    private Object _invokeInit(Object instance, Object args) throws Throwable {
        if (instance instanceof TemplateProxy) {
            TemplateProxy proxy = (TemplateProxy) instance;
            if (proxy.get("init") instanceof UDFMethod) {
                Object result = args instanceof Map
                    ? _invoke(instance, "init", (Map) args)
                    : _invoke(instance, "init", (Object[]) args);
                return result != null ? result : instance;
            }
        }
        return instance;
    }

    /**
     * a ?: b: the value of the left side's elvis closure; when that is null or ends in an expression
     * error (an undefined variable, key or index), the value of the right side's. Other errors pass.
     */
    public Object _invokeElvisUDF(Object left, Object right) throws Throwable {
        Object value = null;
        try {
            value = _invokeUDF(left, ((UDFMethod) left).getName(), this, new Object[0]);
        } catch (ExpressionException e) {
        }
        return value != null ? value : _invokeUDF(right, ((UDFMethod) right).getName(), this, new Object[0]);
    }

    public PageContext GetPageContext() {
        return pageContext;
    }

    public Tag getParent() {
        return parent;
    }

    public Object getCFScopes() {
        return pageContext.getCFScopes();
    }

    public boolean IsUserInRole(Object role_name) {
        return coldfusion.security.UserUtils.isUserInRole(role_name);
    }

    public String GetAuthUser() {
        return coldfusion.security.UserUtils.getAuthUser();
    }

    public String GetUserRoles() {
        return coldfusion.security.UserUtils.getUserRoles();
    }

    public boolean IsUserInAnyRole(String role_names) {
        return coldfusion.security.UserUtils.isUserInAnyRole(role_names);
    }

    // Security (SecurityUtils): HMAC, CSRF tokens of the session, the session, BCrypt and SCrypt hashes

    public static String Hmac(Object message, Object key) throws IOException {
        return SecurityUtils.hmac(message, key, null, null);
    }

    public static String Hmac(Object message, Object key, String algorithm) throws IOException {
        return SecurityUtils.hmac(message, key, algorithm, null);
    }

    public static String Hmac(Object message, Object key, String algorithm, String encoding) throws IOException {
        return SecurityUtils.hmac(message, key, algorithm, encoding);
    }

    public String CSRFGenerateToken() {
        return CSRFGenerateToken(null, false);
    }

    public String CSRFGenerateToken(String key) {
        return CSRFGenerateToken(key, false);
    }

    public String CSRFGenerateToken(String key, boolean forceNew) {
        return SecurityUtils.generateCSRFToken(key, forceNew);
    }

    public boolean CSRFVerifyToken(String token) {
        return CSRFVerifyToken(token, null);
    }

    public boolean CSRFVerifyToken(String token, String key) {
        return SecurityUtils.verifyCSRFToken(token, key);
    }

    public void SessionRotate() {
        SecurityUtils.sessionRotate();
    }

    public void SessionInvalidate() {
        SecurityUtils.sessionInvalidate();
    }

    public Map SessionGetMetaData() {
        return SecurityUtils.getSessionMetadata();
    }

    public String GenerateBCryptHash(String input) {
        return SecurityUtils.BCrypt(input, null);
    }

    public String GenerateBCryptHash(String input, Map options) {
        return SecurityUtils.BCrypt(input, struct(options));
    }

    public boolean VerifyBCryptHash(String input, String hashedString) {
        return SecurityUtils.verifyBCrypt(input, hashedString);
    }

    public String GenerateSCryptHash(String input) {
        return SecurityUtils.SCrypt(input, null);
    }

    public String GenerateSCryptHash(String input, Map options) {
        return SecurityUtils.SCrypt(input, struct(options));
    }

    public boolean VerifySCryptHash(String input, String hashedString) {
        return SecurityUtils.verifySCrypt(input, hashedString, null);
    }

    public boolean VerifySCryptHash(String input, String hashedString, Map options) {
        return SecurityUtils.verifySCrypt(input, hashedString, struct(options));
    }

    /**
     * The attributes of the nearest enclosing custom tag of the given name; instance counts
     * from 1.
     */
    public Map GetBaseTagData(String tagName, int instanceNumber) {
        int found = 0;
        for (Tag t = parent; t != null; t = t.getParent()) {
            if (matchesTagName(t, tagName) && ++found == instanceNumber) {
                if (t instanceof ModuleTag) {
                    return new PageScope(((ModuleTag) t).getTemplate().pageContext);
                }
                return new Struct();
            }
        }
        throw new BaseTagNotFoundException(tagName, "GetBaseTagData");
    }

    public Map GetBaseTagData(String tagName) {
        return GetBaseTagData(tagName, 1);
    }

    public String GetBaseTagList() {
        return GetBaseTagList(parent);
    }

    public String GetBaseTagList(Tag from) {
        StringBuilder list = new StringBuilder();
        for (Tag t = from; t != null; t = t.getParent()) {
            String n = tagNameOf(t);
            if (n == null) continue;
            if (list.length() > 0) list.append(',');
            list.append(n);
        }
        return list.toString();
    }

    private static boolean matchesTagName(Tag t, String tagName) {
        return tagName.equalsIgnoreCase(tagNameOf(t));
    }

    private static String tagNameOf(Tag t) {
        if (t instanceof GenericTag) {
            String n = ((GenericTag) t).getTagPublicName();
            return n != null ? n.toUpperCase() : null;
        }
        String cls = t.getClass().getName();
        return cls.substring(cls.lastIndexOf('.') + 1).toUpperCase();
    }

    /**
     * Releases the tags the page created for user-defined functions, latest first; include tags
     * stay. With reset, a tag also drops its attribute values.
     */
    public void releaseTags(boolean reset) {
        if (udfTags == null) {
            return;
        }
        while (!udfTags.isEmpty()) {
            Tag t = (Tag) udfTags.pop();
            if (t instanceof coldfusion.tagext.lang.IncludeTag) {
                continue;
            } else if (t instanceof GenericTag) {
                ((GenericTag) t).releaseTag(reset);
            } else {
                t.release();
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Decision

    public static boolean IsArray(Object value) {
        return value instanceof List || (value != null && value.getClass().isArray());
    }

    public static boolean IsArray(Object value, int number) {
        if (value instanceof List) return ArrayUtil.dimensionOf((List) value) == number;
        return IsArray(value) && number == 1;
    }

    public static boolean IsStruct(Object variable) {
        return StructUtils.IsStruct(variable);
    }

    public static boolean IsQuery(Object value) {
        return QueryFunction.IsQuery(value);
    }

    public static boolean IsSimpleValue(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof CFBoolean
            || value instanceof Date || value instanceof Character;
    }

    public static boolean IsNumeric(Object string) {
        return internalIsNumeric(string);
    }

    public static boolean IsBoolean(Object value) {
        return internalIsBoolean(value);
    }

    public static boolean IsNumericDate(Object number) {
        return internalIsNumericDate(number);
    }

    public static boolean IsDate(Object string) {
        return DateUtils.isDate(string);
    }

    public static boolean IsCustomFunction(Object name) {
        return name instanceof UDFMethod;
    }

    public static boolean IsBinary(Object value) {
        return value instanceof byte[];
    }

    public static boolean IsNull(Object value) {
        return value == null;
    }

    public static boolean IsValid(String type, Object value) {
        String t = type.toLowerCase();
        if (t.equals("any")) return true;
        if (t.equals("array")) return IsArray(value);
        if (t.equals("binary")) return IsBinary(value);
        if (t.equals("boolean")) return IsBoolean(value);
        if (t.equals("date") || t.equals("time")) return IsDate(value);
        if (t.equals("numeric") || t.equals("float")) return IsNumeric(value);
        if (t.equals("integer")) {
            if (!IsNumeric(value)) return false;
            double d = Cast._double(value);
            return d == Math.floor(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE;
        }
        if (t.equals("query")) return IsQuery(value);
        if (t.equals("string")) return IsSimpleValue(value);
        if (t.equals("struct")) return IsStruct(value);
        if (t.equals("function")) return IsCustomFunction(value);
        if (t.equals("email")) return value != null && Cast._String(value).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (t.equals("uuid")) return value != null && Cast._String(value).matches("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{16}");
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Strings

    public static int Len(Object string) {
        if (string instanceof List) return ((List) string).size();
        if (string instanceof Map) return ((Map) string).size();
        if (string instanceof byte[]) return ((byte[]) string).length;
        return Cast._String(string).length();
    }

    public static String Left(String string, int count) {
        return StringFunc.Left(string, count);
    }

    public static String Right(String string, int count) {
        return StringFunc.Right(string, count);
    }

    public static String Mid(String string, int start, int count) {
        return StringFunc.Mid(string, start, count);
    }

    public static String Mid(String string, int start) {
        return StringFunc.Mid(string, start, string.length());
    }

    public static String UCase(String string) {
        return string.toUpperCase();
    }

    public static String LCase(String string) {
        return string.toLowerCase();
    }

    public static String Trim(String string) {
        return string.trim();
    }

    public static String LTrim(String string) {
        return StringFunc.LTrim(string);
    }

    public static String RTrim(String string) {
        return StringFunc.RTrim(string);
    }

    public static String Reverse(String string) {
        return new StringBuilder(string).reverse().toString();
    }

    public static int Asc(String string) {
        return string.length() == 0 ? 0 : string.charAt(0);
    }

    public static String Chr(int number) {
        return number == 0 ? "" : new String(Character.toChars(number));
    }

    public static int Find(String substring, String string) {
        return StringFunc.Find(substring, string, 1);
    }

    public static int Find(String substring, String string, int start) {
        return StringFunc.Find(substring, string, start);
    }

    public static int FindNoCase(String substring, String string) {
        return StringFunc.FindNoCase(substring, string, 1);
    }

    public static int FindNoCase(String substring, String string, int start) {
        return StringFunc.FindNoCase(substring, string, start);
    }

    public static int FindOneOf(String set, String string) {
        return StringFunc.FindOneOf(set, string, 1);
    }

    public static int FindOneOf(String set, String string, int start) {
        return StringFunc.FindOneOf(set, string, start);
    }

    /** Member form: the string first, then what to look for. */
    public static int _find(String s, String sub) {
        return StringFunc.Find(sub, s, 1);
    }

    public static int _find(String s, String sub, int start) {
        return StringFunc.Find(sub, s, start);
    }

    public static int _findNoCase(String s, String sub) {
        return StringFunc.FindNoCase(sub, s, 1);
    }

    public static int _findNoCase(String s, String sub, int start) {
        return StringFunc.FindNoCase(sub, s, start);
    }

    public static int _findOneOf(String s, String set) {
        return StringFunc.FindOneOf(set, s, 1);
    }

    public static int _findOneOf(String s, String set, int start) {
        return StringFunc.FindOneOf(set, s, start);
    }

    public static String Insert(String substring, String string, int position) {
        return StringFunc.Insert(substring, string, position);
    }

    public static String _insert(String s, String sub, int pos) {
        return StringFunc.Insert(sub, s, pos);
    }

    public static String RemoveChars(String string, int start, int count) {
        return StringFunc.RemoveChars(string, start, count);
    }

    public static String RepeatString(String string, int count) {
        return StringFunc.RepeatString(string, count);
    }

    public static String Replace(String string, String substring1, String substring2) {
        return StringFunc.Replace(string, substring1, substring2, "ONE");
    }

    public static String Replace(String string, String substring1, String substring2, String scope) {
        return StringFunc.Replace(string, substring1, substring2, scope);
    }

    public static String ReplaceNoCase(String string, String substring1, String replacement_Callback) {
        return StringFunc.ReplaceNoCase(string, substring1, replacement_Callback, "ONE");
    }

    public static String ReplaceNoCase(String string, String substring1, String replacement_Callback, String scope) {
        return StringFunc.ReplaceNoCase(string, substring1, replacement_Callback, scope);
    }

    public static String ReplaceList(String string, String list1, String list2) {
        return StringFunc.ReplaceList(string, list1, list2, DEFAULT_DELIMITER, DEFAULT_DELIMITER, false, true);
    }

    public static String ReplaceList(String string, String list1, String list2, String delimiter) {
        return StringFunc.ReplaceList(string, list1, list2, delimiter, delimiter, false, true);
    }

    public static String ReplaceListNoCase(String string, String list1, String list2) {
        return StringFunc.ReplaceList(string, list1, list2, DEFAULT_DELIMITER, DEFAULT_DELIMITER, false, false);
    }

    public static String ReplaceListNoCase(String string, String list1, String list2, String delimiter) {
        return StringFunc.ReplaceList(string, list1, list2, delimiter, delimiter, false, false);
    }

    public static Integer REFind(String reg_expression, String string) {
        return (Integer) StringFunc.REFind(reg_expression, string, 1, false, "ONE", true);
    }

    public static Object REFind(String reg_expression, String string, int start) {
        return StringFunc.REFind(reg_expression, string, start, false, "ONE", true);
    }

    public static Object REFind(String reg_expression, String string, int start, boolean returnSubExpressions) {
        return StringFunc.REFind(reg_expression, string, start, returnSubExpressions, "ONE", true);
    }

    public static Object REFind(String reg_expression, String string, int start, boolean returnSubExpressions, String scope) {
        return StringFunc.REFind(reg_expression, string, start, returnSubExpressions, scope, true);
    }

    public static Integer REFindNoCase(String reg_expression, String string) {
        return (Integer) StringFunc.REFind(reg_expression, string, 1, false, "ONE", false);
    }

    public static Object REFindNoCase(String reg_expression, String string, int start) {
        return StringFunc.REFind(reg_expression, string, start, false, "ONE", false);
    }

    public static Object REFindNoCase(String reg_expression, String string, int start, boolean returnSubExpressions) {
        return StringFunc.REFind(reg_expression, string, start, returnSubExpressions, "ONE", false);
    }

    public static Object REFindNoCase(String reg_expression, String string, int start, boolean returnSubExpressions, String scope) {
        return StringFunc.REFind(reg_expression, string, start, returnSubExpressions, scope, false);
    }

    public static Object _REFind(String s, String regex) {
        return StringFunc.REFind(regex, s, 1, false, "ONE", true);
    }

    public static Object _REFind(String s, String regex, int start) {
        return StringFunc.REFind(regex, s, start, false, "ONE", true);
    }

    public static Object _REFind(String s, String regex, int start, boolean returnSubExpressions) {
        return StringFunc.REFind(regex, s, start, returnSubExpressions, "ONE", true);
    }

    public static Object _REFindNoCase(String s, String regex) {
        return StringFunc.REFind(regex, s, 1, false, "ONE", false);
    }

    public static Object _REFindNoCase(String s, String regex, int start) {
        return StringFunc.REFind(regex, s, start, false, "ONE", false);
    }

    public static Object _REFindNoCase(String s, String regex, int start, boolean returnSubExpressions) {
        return StringFunc.REFind(regex, s, start, returnSubExpressions, "ONE", false);
    }

    public static String REReplace(String string, String reg_expression, String substring) {
        return StringFunc.REReplace(string, reg_expression, substring, "ONE", true);
    }

    public static String REReplace(String string, String reg_expression, String substring, String scope) {
        return StringFunc.REReplace(string, reg_expression, substring, scope, true);
    }

    public static String REReplaceNoCase(String string, String reg_expression, String substring) {
        return StringFunc.REReplace(string, reg_expression, substring, "ONE", false);
    }

    public static String REReplaceNoCase(String string, String reg_expression, String substring, String scope) {
        return StringFunc.REReplace(string, reg_expression, substring, scope, false);
    }

    public static Array REMatch(String reg_expression, String string) {
        return StringFunc.REMatch2(string, reg_expression, true);
    }

    public static Array REMatchNoCase(String reg_expression, String string) {
        return StringFunc.REMatch2(string, reg_expression, false);
    }

    public static Array _REMatch(String s, String regex) {
        return StringFunc.REMatch2(s, regex, true);
    }

    public static Array _REMatchNoCase(String s, String regex) {
        return StringFunc.REMatch2(s, regex, false);
    }

    public static String REEscape(String string) {
        return StringFunc.REEscape(string);
    }

    public static String SpanExcluding(String string, String set) {
        return StringFunc.SpanExcluding(string, set);
    }

    public static String SpanIncluding(String string, String set) {
        return StringFunc.SpanIncluding(string, set);
    }

    public static int Compare(String string1, String string2) {
        return StringFunc.compare(string1, string2, false);
    }

    public static int CompareNoCase(String string1, String string2) {
        return StringFunc.compare(string1, string2, true);
    }

    public static String LJustify(String string, int length) {
        return StringFunc.Ljustify(string, length);
    }

    public static String RJustify(String string, int length) {
        return StringFunc.Rjustify(string, length);
    }

    public static String CJustify(String string, int length) {
        return StringFunc.Cjustify(string, length);
    }

    public static String GetToken(String string, int index) {
        return StringFunc.GetToken(string, index, " \t\n\r\f");
    }

    public static String GetToken(String string, int index, String delimiters) {
        return StringFunc.GetToken(string, index, delimiters);
    }

    public static String Wrap(String string, int limit) {
        return StringFunc.Wrap(string, limit, false);
    }

    public static String Wrap(String string, int limit, boolean strip) {
        return StringFunc.Wrap(string, limit, strip);
    }

    public static String StripCr(String string) {
        return string.replace("\r", "");
    }

    public static String HTMLEditFormat(String string) {
        return StringFormatter.htmlEditFormat(string, -1);
    }

    public static String HTMLEditFormat(String string, double version) {
        return StringFormatter.htmlEditFormat(string, version);
    }

    public static String HTMLCodeFormat(String string) {
        return StringFormatter.htmlCodeFormat(string, -1);
    }

    public static String HTMLCodeFormat(String string, double version) {
        return StringFormatter.htmlCodeFormat(string, version);
    }

    public static String XmlFormat(String string) {
        return StringFormatter.xmlFormat(string);
    }

    public static String XmlFormat(String string, boolean escapeChars) {
        return StringFormatter.xmlFormat(string, escapeChars);
    }

    public static String JSStringFormat(String string) {
        return StringFormatter.jsStringFormat(string);
    }

    public static String ParagraphFormat(String string) {
        return StringFormatter.paragraphFormat(string);
    }

    public static String ToScript(Object cfvar, String javascriptvar) {
        return ToScript(cfvar, javascriptvar, true);
    }

    public static String ToScript(Object cfvar, String javascriptvar, boolean outputFormat) {
        return StringFormatter.scriptFormat(cfvar, javascriptvar, outputFormat, false, null);
    }

    public static String ToScript(Object cfvar, String javascriptvar, boolean outputFormat, boolean asFormat) {
        return StringFormatter.scriptFormat(cfvar, javascriptvar, outputFormat, asFormat, null);
    }

    public static String URLEncodedFormat(String string) {
        return URLEncodedFormat(string, "UTF-8");
    }

    /** Spaces become %20 and every character outside letters and digits is escaped. */
    public static String URLEncodedFormat(String string, String charset) {
        try {
            String enc = URLEncoder.encode(string, charset);
            StringBuilder out = new StringBuilder(enc.length());
            for (int i = 0; i < enc.length(); i++) {
                char c = enc.charAt(i);
                if (c == '+') out.append("%20");
                else if (c == '.' || c == '-' || c == '*' || c == '_') out.append('%').append(Integer.toHexString(c).toUpperCase());
                else out.append(c);
            }
            return out.toString();
        } catch (UnsupportedEncodingException e) {
            throw new InvalidCharsetException(charset);
        }
    }

    public static String URLDecode(String urlEncodedString) {
        return URLDecode(urlEncodedString, "UTF-8");
    }

    public static String URLDecode(String urlEncodedString, String charset) {
        try {
            return URLDecoder.decode(urlEncodedString, charset);
        } catch (UnsupportedEncodingException e) {
            throw new InvalidCharsetException(charset);
        }
    }

    public static String ToBase64(Object string_BinaryData) {
        return ToBase64(string_BinaryData, "UTF-8");
    }

    public static String ToBase64(Object string_BinaryData, String encoding) {
        byte[] bytes = string_BinaryData instanceof byte[] ? (byte[]) string_BinaryData : getBytes(Cast._String(string_BinaryData), encoding);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] ToBinary(Object value) {
        if (value instanceof byte[]) return (byte[]) value;
        try {
            return Base64.getMimeDecoder().decode(Cast._String(value));
        } catch (IllegalArgumentException e) {
            throw new InvalidBinaryValueException(Cast._String(value));
        }
    }

    public static String ToString(Object value) {
        return ToString(value, "UTF-8");
    }

    public static String ToString(Object value, String charset) {
        if (value instanceof byte[]) {
            try {
                return new String((byte[]) value, charset);
            } catch (UnsupportedEncodingException e) {
                throw new InvalidCharsetException(charset);
            }
        }
        return Cast._String(value);
    }

    public static String CharsetEncode(byte[] binaryobject, String encoding) {
        return ToString(binaryobject, encoding);
    }

    public static byte[] CharsetDecode(String string, String encoding) {
        return getBytes(string, encoding);
    }

    public static String BinaryEncode(byte[] binarydata, String encoding) {
        String e = encoding.toLowerCase();
        if (e.equals("hex")) {
            StringBuilder sb = new StringBuilder(binarydata.length * 2);
            for (byte b : binarydata) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        }
        if (e.equals("base64")) return Base64.getEncoder().encodeToString(binarydata);
        if (e.equals("uu")) throw new InvalidBinaryValueException(encoding);
        throw new InvalidBinaryValueException(encoding);
    }

    public static byte[] BinaryDecode(String string, String binaryencoding) {
        return Encryptor.binaryDecode(string, binaryencoding);
    }

    private static byte[] getBytes(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new InvalidCharsetException(charset);
        }
    }

    public static double Val(String string) {
        string = string.trim();
        int end = 0;
        int n = string.length();
        if (end < n && (string.charAt(end) == '-' || string.charAt(end) == '+')) end++;
        boolean digits = false;
        while (end < n && Character.isDigit(string.charAt(end))) { end++; digits = true; }
        if (end < n && string.charAt(end) == '.') {
            end++;
            while (end < n && Character.isDigit(string.charAt(end))) { end++; digits = true; }
        }
        if (!digits) return 0;
        return Double.parseDouble(string.substring(0, end));
    }

    public static void StringEach(String string, UDFMethod callback) {
        StringFunc.StringEach(string, callback);
    }

    public static String StringMap(String string, UDFMethod callback) {
        return StringFunc.StringMap(string, callback);
    }

    public static String StringFilter(String string, UDFMethod callback) {
        return StringFunc.Filter(string, callback);
    }

    public static Object StringReduce(String string, UDFMethod callback) {
        return StringFunc.StringReduce(string, callback, null, false);
    }

    public static Object StringReduce(String string, UDFMethod callback, Object initialValue) {
        return StringFunc.StringReduce(string, callback, initialValue, false);
    }

    public static Object StringReduceRight(String string, UDFMethod callback) {
        return StringFunc.StringReduce(string, callback, null, true);
    }

    public static Object StringReduceRight(String string, UDFMethod callback, Object initialValue) {
        return StringFunc.StringReduce(string, callback, initialValue, true);
    }

    public static boolean StringSome(String string, UDFMethod callback) {
        return StringFunc.some(string, callback);
    }

    public static boolean StringEvery(String string, UDFMethod callback) {
        return StringFunc.every(string, callback);
    }

    /** Sorts the characters of the string by the closure's comparison. */
    public static String StringSort(String string, UDFMethod callback) {
        List chars = new Array();
        for (int i = 0; i < string.length(); i++) chars.add(String.valueOf(string.charAt(i)));
        ArrayUtil.ArraySort(chars, callback);
        StringBuilder sb = new StringBuilder(string.length());
        for (Object c : chars) sb.append(c);
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Lists

    public static int ListLen(String list) {
        return ListFunc.ListLen(list, DEFAULT_DELIMITER);
    }

    public static int ListLen(String list, String delimiters) {
        return ListFunc.ListLen(list, delimiters);
    }

    public static int ListLen(String list, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListLen(list, delimiters, includeEmptyFields);
    }

    public static String ListAppend(String list, String value) {
        return ListFunc.ListAppend(list, value, DEFAULT_DELIMITER);
    }

    public static String ListAppend(String list, String value, String delimiters) {
        return ListFunc.ListAppend(list, value, delimiters);
    }

    public static String ListAppend(String list, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListAppend(list, value, delimiters, includeEmptyFields);
    }

    public static String ListPrepend(String list, String value) {
        return ListFunc.ListPrepend(list, value, DEFAULT_DELIMITER);
    }

    public static String ListPrepend(String list, String value, String delimiters) {
        return ListFunc.ListPrepend(list, value, delimiters);
    }

    public static String ListPrepend(String list, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListPrepend(list, value, delimiters, includeEmptyFields);
    }

    public static String ListChangeDelims(String list, String new_delimiter) {
        return ListFunc.ListChangeDelims(list, new_delimiter);
    }

    public static String ListChangeDelims(String list, String new_delimiter, String delimiters) {
        return ListFunc.ListChangeDelims(list, new_delimiter, delimiters, false);
    }

    public static String ListChangeDelims(String list, String new_delimiter, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListChangeDelims(list, new_delimiter, delimiters, includeEmptyFields);
    }

    public static int ListContains(String list, String substring) {
        return ListFunc.ListContains(list, substring, DEFAULT_DELIMITER, false);
    }

    public static int ListContains(String list, String substring, String delimiters) {
        return ListFunc.ListContains(list, substring, delimiters, false);
    }

    public static int ListContains(String list, String substring, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListContains(list, substring, delimiters, includeEmptyFields);
    }

    public static int ListContainsNoCase(String list, String substring) {
        return ListFunc.ListContainsNoCase(list, substring, DEFAULT_DELIMITER, false);
    }

    public static int ListContainsNoCase(String list, String substring, String delimiters) {
        return ListFunc.ListContainsNoCase(list, substring, delimiters, false);
    }

    public static int ListContainsNoCase(String list, String substring, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListContainsNoCase(list, substring, delimiters, includeEmptyFields);
    }

    public static String ListDeleteAt(String list, int position) {
        return ListFunc.ListDeleteAt(list, position, DEFAULT_DELIMITER, false);
    }

    public static String ListDeleteAt(String list, int position, String delimiters) {
        return ListFunc.ListDeleteAt(list, position, delimiters, false);
    }

    public static String ListDeleteAt(String list, int position, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListDeleteAt(list, position, delimiters, includeEmptyFields);
    }

    public static int ListFind(String list, String value) {
        return ListFunc.ListFind(list, value, DEFAULT_DELIMITER, false);
    }

    public static int ListFind(String list, String value, String delimiters) {
        return ListFunc.ListFind(list, value, delimiters, false);
    }

    public static int ListFind(String list, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListFind(list, value, delimiters, includeEmptyFields);
    }

    public static int ListFindNoCase(String list, String value) {
        return ListFunc.ListFindNoCase(list, value, DEFAULT_DELIMITER, false);
    }

    public static int ListFindNoCase(String list, String value, String delimiters) {
        return ListFunc.ListFindNoCase(list, value, delimiters, false);
    }

    public static int ListFindNoCase(String list, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListFindNoCase(list, value, delimiters, includeEmptyFields);
    }

    public static String ListFirst(String list) {
        return ListFunc.ListFirst(list, DEFAULT_DELIMITER, false);
    }

    public static String ListFirst(String list, String delimiters) {
        return ListFunc.ListFirst(list, delimiters, false);
    }

    public static String ListFirst(String list, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListFirst(list, delimiters, includeEmptyFields);
    }

    public static String ListLast(String list) {
        return ListFunc.ListLast(list, DEFAULT_DELIMITER, false);
    }

    public static String ListLast(String list, String delimiters) {
        return ListFunc.ListLast(list, delimiters, false);
    }

    public static String ListLast(String list, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListLast(list, delimiters, includeEmptyFields);
    }

    public static String ListRest(String list) {
        return ListFunc.ListRest(list, DEFAULT_DELIMITER, false);
    }

    public static String ListRest(String list, String delimiters) {
        return ListFunc.ListRest(list, delimiters, false);
    }

    public static String ListRest(String list, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListRest(list, delimiters, includeEmptyFields);
    }

    public static String ListGetAt(String list, int position) {
        return ListFunc.ListGetAt(list, position, DEFAULT_DELIMITER, false);
    }

    public static String ListGetAt(String list, int position, String delimiters) {
        return ListFunc.ListGetAt(list, position, delimiters, false);
    }

    public static String ListGetAt(String list, int position, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListGetAt(list, position, delimiters, includeEmptyFields);
    }

    public static String ListSetAt(String list, int position, String value) {
        return ListFunc.ListSetAt(list, position, value, DEFAULT_DELIMITER, false);
    }

    public static String ListSetAt(String list, int position, String value, String delimiters) {
        return ListFunc.ListSetAt(list, position, value, delimiters, false);
    }

    public static String ListSetAt(String list, int position, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListSetAt(list, position, value, delimiters, includeEmptyFields);
    }

    public static String ListInsertAt(String list, int position, String value) {
        return ListFunc.ListInsertAt(list, position, value, DEFAULT_DELIMITER, false);
    }

    public static String ListInsertAt(String list, int position, String value, String delimiters) {
        return ListFunc.ListInsertAt(list, position, value, delimiters, false);
    }

    public static String ListInsertAt(String list, int position, String value, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListInsertAt(list, position, value, delimiters, includeEmptyFields);
    }

    public static String ListQualify(String list, String qualifier) {
        return ListFunc.ListQualify(list, qualifier, DEFAULT_DELIMITER, "ALL", false);
    }

    public static String ListQualify(String list, String qualifier, String delimiters) {
        return ListFunc.ListQualify(list, qualifier, delimiters, "ALL", false);
    }

    public static String ListQualify(String list, String qualifier, String delimiters, String elements) {
        return ListFunc.ListQualify(list, qualifier, delimiters, elements, false);
    }

    public static String ListQualify(String list, String qualifier, String delimiters, String elements, boolean includeEmptyFields) {
        return ListFunc.ListQualify(list, qualifier, delimiters, elements, includeEmptyFields);
    }

    public static String ListSort(String list, String type) {
        return ListFunc.ListSort(list, type, "asc", DEFAULT_DELIMITER, false, false);
    }

    public static String ListSort(String list, String type, String Order_Delimiter) {
        return ListFunc.ListSort(list, type, Order_Delimiter, DEFAULT_DELIMITER, false, false);
    }

    public static String ListSort(String list, String type, String order, String delimiters) {
        return ListFunc.ListSort(list, type, order, delimiters, false, false);
    }

    public static String ListSort(String list, String type, String order, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListSort(list, type, order, delimiters, includeEmptyFields, false);
    }

    public static String ListSort(String list, String type, String order, String delimiters, boolean includeEmptyFields, boolean localeSensitive) {
        return ListFunc.ListSort(list, type, order, delimiters, includeEmptyFields, localeSensitive);
    }

    public static Array ListToArray(String list) {
        return ListFunc.ListToArray(list, DEFAULT_DELIMITER);
    }

    public static Array ListToArray(String list, String delimiters) {
        return ListFunc.ListToArray(list, delimiters);
    }

    public static Array ListToArray(String list, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListToArray(list, delimiters, includeEmptyFields);
    }

    public static Array ListToArray(String list, String delimiters, boolean includeEmptyFields, boolean multiCharacterDelimiter) {
        return ListFunc.ListToArray(list, delimiters, includeEmptyFields, multiCharacterDelimiter);
    }

    public static int ListValueCount(String list, String value) {
        return ListFunc.ListValueCount(list, value, DEFAULT_DELIMITER);
    }

    public static int ListValueCount(String list, String value, String delimiters) {
        return ListFunc.ListValueCount(list, value, delimiters);
    }

    public static int ListValueCountNoCase(String list, String value) {
        return ListFunc.ListValueCountNoCase(list, value, DEFAULT_DELIMITER);
    }

    public static int ListValueCountNoCase(String list, String value, String delimiters) {
        return ListFunc.ListValueCountNoCase(list, value, delimiters);
    }

    public static String ListRemoveDuplicates(String list) {
        return ListFunc.ListRemoveDuplicates(list, DEFAULT_DELIMITER, false);
    }

    public static String ListRemoveDuplicates(String list, String delimiters) {
        return ListFunc.ListRemoveDuplicates(list, delimiters, false);
    }

    public static String ListRemoveDuplicates(String list, String delimiters, boolean ignoreCase) {
        return ListFunc.ListRemoveDuplicates(list, delimiters, ignoreCase);
    }

    public static String ListGetDuplicates(String list) {
        return ListFunc.ListGetDuplicates(list, DEFAULT_DELIMITER, false);
    }

    public static String ListGetDuplicates(String list, String delimiters) {
        return ListFunc.ListGetDuplicates(list, delimiters, false);
    }

    public static String ListGetDuplicates(String list, String delimiters, boolean ignoreCase) {
        return ListFunc.ListGetDuplicates(list, delimiters, ignoreCase);
    }

    public static String ListTrim(String list) {
        return ListFunc.ListTrim(list, DEFAULT_DELIMITER);
    }

    public static String ListTrim(String list, String delimiters) {
        return ListFunc.ListTrim(list, delimiters);
    }

    public static void ListEach(String list, UDFMethod callback) {
        ListFunc.ListEach(list, callback, DEFAULT_DELIMITER, false);
    }

    public static void ListEach(String list, UDFMethod callback, String delimiters) {
        ListFunc.ListEach(list, callback, delimiters, false);
    }

    public static void ListEach(String list, UDFMethod callback, String delimiters, boolean includeEmptyFields) {
        ListFunc.ListEach(list, callback, delimiters, includeEmptyFields);
    }

    public static String ListFilter(String list, UDFMethod callback) {
        return ListFunc.ListFilter(list, callback, DEFAULT_DELIMITER, false);
    }

    public static String ListFilter(String list, UDFMethod callback, String delimiters) {
        return ListFunc.ListFilter(list, callback, delimiters, false);
    }

    public static String ListFilter(String list, UDFMethod callback, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListFilter(list, callback, delimiters, includeEmptyFields);
    }

    public static String ListMap(String list, UDFMethod callback) {
        return ListFunc.ListMap(list, callback, DEFAULT_DELIMITER, false);
    }

    public static String ListMap(String list, UDFMethod callback, String delimiters) {
        return ListFunc.ListMap(list, callback, delimiters, false);
    }

    public static String ListMap(String list, UDFMethod callback, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListMap(list, callback, delimiters, includeEmptyFields);
    }

    public static Object ListReduce(String list, UDFMethod callback) {
        return ListFunc.ListReduce(list, callback, null, DEFAULT_DELIMITER, false, false);
    }

    public static Object ListReduce(String list, UDFMethod callback, Object initialValue) {
        return ListFunc.ListReduce(list, callback, initialValue, DEFAULT_DELIMITER, false, false);
    }

    public static Object ListReduce(String list, UDFMethod callback, Object initialValue, String delimiters) {
        return ListFunc.ListReduce(list, callback, initialValue, delimiters, false, false);
    }

    public static Object ListReduce(String list, UDFMethod callback, Object initialValue, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListReduce(list, callback, initialValue, delimiters, includeEmptyFields, false);
    }

    public static Object ListReduceRight(String list, UDFMethod callback) {
        return ListFunc.ListReduce(list, callback, null, DEFAULT_DELIMITER, false, true);
    }

    public static Object ListReduceRight(String list, UDFMethod callback, Object initialValue) {
        return ListFunc.ListReduce(list, callback, initialValue, DEFAULT_DELIMITER, false, true);
    }

    public static Object ListReduceRight(String list, UDFMethod callback, Object initialValue, String delimiters) {
        return ListFunc.ListReduce(list, callback, initialValue, delimiters, false, true);
    }

    public static Object ListReduceRight(String list, UDFMethod callback, Object initialValue, String delimiters, boolean includeEmptyFields) {
        return ListFunc.ListReduce(list, callback, initialValue, delimiters, includeEmptyFields, true);
    }

    public String ValueList(String column) {
        return OtherFunc.ValueList(pageContext, column, DEFAULT_DELIMITER, "");
    }

    public String ValueList(String column, String delimiter) {
        return OtherFunc.ValueList(pageContext, column, delimiter, "");
    }

    public boolean DeleteClientVariable(String name) {
        return OtherFunc.DeleteClientVariable(pageContext, name);
    }

    public String GetClientVariablesList() {
        return OtherFunc.GetClientVariablesList(pageContext);
    }

    public String QuotedValueList(String column) {
        return OtherFunc.ValueList(pageContext, column, DEFAULT_DELIMITER, "'");
    }

    public String QuotedValueList(String column, String delimiter) {
        return OtherFunc.ValueList(pageContext, column, delimiter, "'");
    }

    /** The values of a query column as an array; the column is given as query.column. */
    public Array ValueArray(String column) {
        Array result = new Array();
        for (Object o : ListFunc.getList(OtherFunc.ValueList(pageContext, column, "\u0001", ""), "\u0001", true)) {
            result.add(o);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Arrays

    public static List ArrayNew(int dimension) {
        return new Array(dimension);
    }

    public static List ArrayNew(int dimension, boolean isSynchronized) {
        return ArrayUtil.createArray(dimension, isSynchronized);
    }

    /** ArrayNew with the element type of a typed array declaration as last argument. */
    public static List __ArrayImpl(int dimension, String typeName) {
        return ArrayUtil.createArray(dimension, false, typeName);
    }

    public static List __ArrayImpl(int dimension, boolean isSynchronized, String typeName) {
        return ArrayUtil.createArray(dimension, isSynchronized, typeName);
    }

    public static int ArrayLen(Object array) {
        return ArrayUtil.ArrayLen(Cast._List(array));
    }

    public static boolean ArrayIsEmpty(List array) {
        return ArrayUtil.ArrayIsEmpty(array);
    }

    public static boolean ArrayIsDefined(List array, int elementIndex) {
        return ArrayUtil.ArrayIsDefined(array, elementIndex);
    }

    public static boolean ArrayAppend(List array, Object value) {
        ArrayUtil.ArrayAppend(array, value);
        return true;
    }

    public static boolean ArrayAppend(List array, Object value, boolean merge) {
        ArrayUtil.ArrayAppend(array, value, merge);
        return true;
    }

    public static boolean ArrayPrepend(List array, Object value) {
        ArrayUtil.ArrayPrepend(array, value);
        return true;
    }

    public static boolean ArrayInsertAt(List array, int position, Object value) {
        ArrayUtil.ArrayInsertAt(array, position, value);
        return true;
    }

    public static boolean ArrayDeleteAt(List array, int position) {
        ArrayUtil.ArrayDeleteAt(array, position);
        return true;
    }

    public static boolean ArrayDelete(List array, Object value) {
        int before = array.size();
        ArrayUtil.ArrayDelete(array, value);
        return array.size() != before;
    }

    public static boolean ArrayDeleteNoCase(List array, Object value) {
        int before = array.size();
        ArrayUtil.ArrayDeleteNoCase(array, value);
        return array.size() != before;
    }

    public static boolean ArrayClear(List array) {
        ArrayUtil.ArrayClear(array);
        return true;
    }

    public static boolean ArrayResize(List array, int size) {
        ArrayUtil.ArrayResize(array, size);
        return true;
    }

    public static boolean ArraySet(List array, int start, int end, Object value) {
        ArrayUtil.ArraySet(array, start, end, value);
        return true;
    }

    public static boolean ArraySwap(List array, int position1, int position2) {
        ArrayUtil.ArraySwap(array, position1, position2);
        return true;
    }

    public static boolean ArraySort(List array, Object sortTypeOrFunction) {
        if (sortTypeOrFunction instanceof UDFMethod) {
            return ArrayUtil.ArraySort(array, sortTypeOrFunction);
        }
        ArrayUtil.ArraySort(array, Cast._String(sortTypeOrFunction), "asc");
        return true;
    }

    public static boolean ArraySort(List array, String sortType, String sortOrder) {
        ArrayUtil.ArraySort(array, sortType, sortOrder);
        return true;
    }

    public static boolean ArraySort(List array, String sortType, String sortOrder, boolean localeSensitive) {
        ArrayUtil.ArraySort(array, sortType, sortOrder, localeSensitive);
        return true;
    }

    // Member forms: they give the array back so calls can be chained.

    public static List _arrayAppend(List array, Object value) {
        return ArrayUtil.ArrayAppend(array, value);
    }

    public static List _arrayAppend(List array, Object value, boolean merge) {
        return ArrayUtil.ArrayAppend(array, value, merge);
    }

    public static List _arrayPrepend(List array, Object value) {
        return ArrayUtil.ArrayPrepend(array, value);
    }

    public static List _arrayInsertAt(List array, int pos, Object value) {
        return ArrayUtil.ArrayInsertAt(array, pos, value);
    }

    public static List _arrayDeleteAt(List array, int pos) {
        return ArrayUtil.ArrayDeleteAt(array, pos);
    }

    public static List _arrayDelete(List array, Object value) {
        return ArrayUtil.ArrayDelete(array, value);
    }

    public static List _arrayDeleteNoCase(List array, Object value) {
        return ArrayUtil.ArrayDeleteNoCase(array, value);
    }

    public static List _arrayClear(List array) {
        return ArrayUtil.ArrayClear(array);
    }

    public static List _arrayResize(List array, int size) {
        return ArrayUtil.ArrayResize(array, size);
    }

    public static List _arraySetVal(List array, int start, int end, Object value) {
        return ArrayUtil.ArraySet(array, start, end, value);
    }

    public static List _arraySwap(List array, int pos1, int pos2) {
        return ArrayUtil.ArraySwap(array, pos1, pos2);
    }

    public static List _arraySort(List array, Object sortTypeOrFunction) {
        ArraySort(array, sortTypeOrFunction);
        return array;
    }

    public static List _arraySort(List array, String sortType, String sortOrder) {
        return ArrayUtil.ArraySort(array, sortType, sortOrder);
    }

    public static List _arraySort(List array, String sortType, String sortOrder, boolean localeSensitive) {
        return ArrayUtil.ArraySort(array, sortType, sortOrder, localeSensitive);
    }

    public static double ArrayAvg(List array) {
        return ArrayUtil.ArrayAvg(array);
    }

    public static double ArraySum(List array) {
        return ArrayUtil.ArraySum(array);
    }

    public static double ArrayMax(List array) {
        return ArrayUtil.ArrayMax(array);
    }

    public static double ArrayMin(List array) {
        return ArrayUtil.ArrayMin(array);
    }

    public static boolean ArrayContains(List array, Object value) {
        return ArrayUtil.ArrayContains(array, value);
    }

    public static boolean ArrayContainsNoCase(List array, Object value) {
        return ArrayUtil.ArrayContainsNoCase(array, value);
    }

    public static int ArrayFind(List array, Object value_Callback) {
        if (value_Callback instanceof UDFMethod) {
            return ArrayUtil.find(array, (UDFMethod) value_Callback);
        }
        return ArrayUtil.find(array, value_Callback);
    }

    public static int ArrayFindNoCase(List array, Object value) {
        return ArrayUtil.findNoCase(array, value);
    }

    public static List ArrayFindAll(List array, Object value_Callback) {
        if (value_Callback instanceof UDFMethod) {
            return ArrayUtil.findAll(array, (UDFMethod) value_Callback);
        }
        return ArrayUtil.findAll(array, value_Callback);
    }

    public static List ArrayFindAllNoCase(List array, Object value) {
        return ArrayUtil.findAllNoCase(array, value);
    }

    public static String ArrayToList(List array) {
        return ArrayUtil.ArrayToList(array, DEFAULT_DELIMITER);
    }

    public static String ArrayToList(List array, String delimiter) {
        return ArrayUtil.ArrayToList(array, delimiter);
    }

    public static List ArraySlice(List array, int offset) {
        return ArrayUtil.ArraySlice(array, offset, -1);
    }

    public static List ArraySlice(List array, int offset, int length) {
        return ArrayUtil.ArraySlice(array, offset, length);
    }

    public static List ArraySplice(List array, int index, int count) {
        return ArrayUtil.ArraySplice(array, index, count, null);
    }

    public static List ArraySplice(List array, int index, int count, List replacements) {
        return ArrayUtil.ArraySplice(array, index, count, replacements);
    }

    public static Object ArrayFirst(List array) {
        return ArrayUtil.ArrayFirst(array);
    }

    public static Object ArrayLast(List array) {
        return ArrayUtil.ArrayLast(array);
    }

    public static Object ArrayPush(List array, Object value) {
        return ArrayUtil.ArrayPush(array, value);
    }

    /** ArrayPush(array, v1, v2, ...): the array comes first, then the values in order. */
    public static Object arrayPushVaradic(Object[] arrayAndValues) {
        List array = Cast._List(arrayAndValues[0]);
        Object result = null;
        for (int i = 1; i < arrayAndValues.length; i++) {
            result = ArrayUtil.ArrayPush(array, arrayAndValues[i]);
        }
        return result;
    }

    public static Object ArrayPop(List array) {
        return ArrayUtil.ArrayPop(array);
    }

    public static Object ArrayShift(List array) {
        return ArrayUtil.ArrayShift(array);
    }

    public static Object ArrayUnshift(List array, Object value) {
        return ArrayUtil.ArrayUnshift(array, value);
    }

    /** ArrayUnshift(array, v1, v2, ...): the values keep their order at the front. */
    public static Object arrayUnshiftVaradic(Object[] arrayAndValues) {
        List array = Cast._List(arrayAndValues[0]);
        Object result = null;
        for (int i = arrayAndValues.length - 1; i >= 1; i--) {
            result = ArrayUtil.ArrayUnshift(array, arrayAndValues[i]);
        }
        return result;
    }

    public static void ArrayEach(List array, UDFMethod callback) {
        ArrayUtil.ArrayEach(array, callback);
    }

    public static void ArrayEach(List array, UDFMethod callback, boolean parallel, int maxThreadCount) {
        ArrayUtil.each(array, callback, parallel, maxThreadCount);
    }

    public static List ArrayFilter(List array, UDFMethod callback) {
        return ArrayUtil.ArrayFilter(array, callback);
    }

    public static List ArrayMap(List array, UDFMethod callback) {
        return ArrayUtil.ArrayMap(array, callback);
    }

    public static Object ArrayReduce(List array, UDFMethod callback) {
        return ArrayUtil.ArrayReduce(array, callback, null, false);
    }

    public static Object ArrayReduce(List array, UDFMethod callback, Object initialValue) {
        return ArrayUtil.ArrayReduce(array, callback, initialValue, false);
    }

    public static Object ArrayReduceRight(List array, UDFMethod callback) {
        return ArrayUtil.ArrayReduce(array, callback, null, true);
    }

    public static Object ArrayReduceRight(List array, UDFMethod callback, Object initialValue) {
        return ArrayUtil.ArrayReduce(array, callback, initialValue, true);
    }

    public static boolean ArraySome(List array, UDFMethod callback) {
        return ArrayUtil.some(array, callback);
    }

    public static boolean ArrayEvery(List array, UDFMethod callback) {
        return ArrayUtil.every(array, callback);
    }

    public static Object ArrayGetMetaData(List array) {
        Struct metadata = new Struct();
        ArrayUtil.populateDataTypeInfo(metadata, ArrayUtil.typeOf(array));
        metadata.put("dimensions", ArrayUtil.dimensionOf(array));
        return metadata;
    }

    public static boolean ArraySetMetaData(List array, Map metadata) {
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Object cache (CacheTagHelper on the engine GenericCacheFactory hands out)

    public static void CachePut(Object id, Object value) {
        CachePut(id, value, "", "", null);
    }

    public static void CachePut(Object id, Object value, Object timeSpan) {
        CachePut(id, value, timeSpan, "", null);
    }

    public static void CachePut(Object id, Object value, Object timeSpan, Object idleTime) {
        CachePut(id, value, timeSpan, idleTime, null);
    }

    public static void CachePut(Object id, Object value, Object timeSpan, Object idleTime, String region) {
        coldfusion.tagext.io.cache.CacheTagHelper.addToObjectCache(id, value, region, timeSpan, idleTime, false);
    }

    public Object CacheGet(Object id) {
        return CacheGet(id, null);
    }

    public Object CacheGet(Object id, String region) {
        return coldfusion.tagext.io.cache.CacheTagHelper.getFromCache(id, "OBJECT", "CACHEGET function", region, false);
    }

    public static void CacheRemove(Object ids) {
        CacheRemove(ids, false, null, true);
    }

    public static void CacheRemove(Object ids, boolean throwOnError) {
        CacheRemove(ids, throwOnError, null, true);
    }

    public static void CacheRemove(Object ids, boolean throwOnError, String region) {
        CacheRemove(ids, throwOnError, region, true);
    }

    public static void CacheRemove(Object ids, boolean throwOnError, String region, boolean exact) {
        coldfusion.tagext.io.cache.CacheTagHelper.deleteFromObjectCache(ids, throwOnError, "CACHEREMOVE function", region, exact);
    }

    // ---------------------------------------------------------------------------------------
    // Structs

    public static Map StructNew() {
        return StructUtils.StructNew();
    }

    public static Map StructNew(String type) {
        String t = type.toLowerCase();
        if (t.equals("ordered") || t.equals("linked")) return StructUtils.StructNewOrdered();
        if (t.equals("casesensitive")) return StructUtils.CaseSensitiveStructNew();
        if (t.equals("ordered-casesensitive")) return StructUtils.OrderedCaseSensitiveStructNew();
        if (t.equals("sorted")) return StructUtils.StructNewSorted();
        return StructUtils.StructNew();
    }

    public static Map StructNew(String type, Object sortType_Callback) {
        if (sortType_Callback instanceof UDFMethod) {
            return StructUtils.StructNewSorted((UDFMethod) sortType_Callback);
        }
        return StructUtils.StructNewSorted(Cast._String(sortType_Callback), "asc", false);
    }

    public static Map StructNew(String type, String sortType_Callback, String sortOrder) {
        return StructUtils.StructNewSorted(sortType_Callback, sortOrder, false);
    }

    public static Map StructNew(String type, String sortType_Callback, String sortOrder, boolean localeSensitive) {
        return StructUtils.StructNewSorted(sortType_Callback, sortOrder, localeSensitive);
    }

    public static int StructCount(Map struct) {
        return StructUtils.StructCount(struct);
    }

    public static boolean StructIsEmpty(Map struct) {
        return StructUtils.StructIsEmpty(struct);
    }

    public static boolean StructKeyExists(Map struct, String key) {
        return struct.containsKey(key) && struct.get(key) != null;
    }

    public static Object StructFind(Map struct, Object key) {
        if (key instanceof UDFMethod) {
            return StructUtils.StructFind(struct, (UDFMethod) key);
        }
        return StructUtils.StructFind(struct, Cast._String(key));
    }

    public static Object StructFind(Map struct, String key, Object defaultValue) {
        Object value = struct.get(key);
        return value != null ? value : defaultValue;
    }

    public static boolean StructInsert(Map struct, String key, Object value) {
        StructUtils.StructInsert(struct, key, value, false);
        return true;
    }

    public static boolean StructInsert(Map struct, String key, Object value, boolean allowOverwrite) {
        StructUtils.StructInsert(struct, key, value, allowOverwrite);
        return true;
    }

    public static boolean StructUpdate(Map struct, String key, Object value) {
        if (!struct.containsKey(key)) throw new StructKeyNotFoundException(key);
        struct.put(key, value);
        return true;
    }

    public static boolean StructDelete(Map struct, String key) {
        StructUtils.StructDelete(struct, key);
        return true;
    }

    public static boolean StructDelete(Map struct, String key, boolean indicateNotExisting) {
        return StructUtils.StructDelete(struct, key, indicateNotExisting);
    }

    public static boolean StructClear(Map struct) {
        StructUtils.StructClear(struct);
        return true;
    }

    public static boolean StructAppend(Map struct1, Map struct2) {
        StructUtils.StructAppend(struct1, struct2);
        return true;
    }

    public static boolean StructAppend(Map struct1, Map struct2, boolean overwriteFlag) {
        StructUtils.StructAppend(struct1, struct2, overwriteFlag);
        return true;
    }

    // Member forms: they give the struct back so calls can be chained.

    public static Map _structAppend(Map to, Map from) {
        return StructUtils.StructAppend(to, from);
    }

    public static Map _structAppend(Map to, Map from, boolean overwrite) {
        return StructUtils.StructAppend(to, from, overwrite);
    }

    public static Map _StructClear(Map struct) {
        return StructUtils.StructClear(struct);
    }

    public static Map _StructDelete(Map struct, String key) {
        return StructUtils.StructDelete(struct, key);
    }

    public static Map _StructDelete(Map struct, String key, boolean indicateNotExisting) {
        StructUtils.StructDelete(struct, key, indicateNotExisting);
        return struct;
    }

    public static Map _structInsert(Map struct, String key, Object value) {
        return StructUtils.StructInsert(struct, key, value, false);
    }

    public static Map _structInsert(Map struct, String key, Object value, boolean allowOverwrite) {
        return StructUtils.StructInsert(struct, key, value, allowOverwrite);
    }

    public static Map _structUpdate(Map struct, String key, Object value) {
        StructUpdate(struct, key, value);
        return struct;
    }

    public static Map StructCopy(Map struct) throws Throwable {
        return StructUtils.StructCopy(struct);
    }

    public static Array StructKeyArray(Map struct) {
        return StructUtils.StructKeyArray(struct);
    }

    public static String StructKeyList(Map struct) {
        return StructUtils.StructKeyList(struct);
    }

    public static String StructKeyList(Map struct, String delimiter) {
        return StructUtils.StructKeyList(struct, delimiter);
    }

    public static Array StructFindKey(Map top, String value) {
        return StructUtils.StructFindKey(top, value, "ONE");
    }

    public static Array StructFindKey(Map top, String value, String scope) {
        return StructUtils.StructFindKey(top, value, scope);
    }

    public static Array StructFindValue(Map top, String value) {
        return StructUtils.StructFindValue(top, value, "ONE");
    }

    public static Array StructFindValue(Map top, String value, String scope) {
        return StructUtils.StructFindValue(top, value, scope);
    }

    public static Array StructSort(Map struct) {
        return StructUtils.StructSort(struct, "text", "asc", "", false);
    }

    public static Array StructSort(Map struct, Object sortType_Callback) {
        if (sortType_Callback instanceof UDFMethod) {
            return StructUtils.StructSort(struct, (UDFMethod) sortType_Callback);
        }
        return StructUtils.StructSort(struct, Cast._String(sortType_Callback), "asc", "", false);
    }

    public static Array StructSort(Map struct, String sortType, String sortOrder) {
        return StructUtils.StructSort(struct, sortType, sortOrder, "", false);
    }

    public static Array StructSort(Map struct, String sortType, String sortOrder, String pathToSubElement) {
        return StructUtils.StructSort(struct, sortType, sortOrder, pathToSubElement, false);
    }

    public static Array StructSort(Map struct, String sortType, String sortOrder, String pathToSubElement, boolean localeSensitive) {
        return StructUtils.StructSort(struct, sortType, sortOrder, pathToSubElement, localeSensitive);
    }

    public static void StructEach(Map struct, UDFMethod callback) {
        StructUtils.StructEach(struct, callback);
    }

    public static Map StructFilter(Map struct, UDFMethod callback) {
        return StructUtils.StructFilter(struct, callback);
    }

    public static Map StructMap(Map struct, UDFMethod callback) {
        return StructUtils.StructMap(struct, callback);
    }

    public static Object StructReduce(Map struct, UDFMethod callback) {
        return StructUtils.StructReduce(struct, callback, null);
    }

    public static Object StructReduce(Map struct, UDFMethod callback, Object initialValue) {
        return StructUtils.StructReduce(struct, callback, initialValue);
    }

    public static boolean StructSome(Map struct, UDFMethod callback) {
        return StructUtils.StructSome(struct, callback);
    }

    public static boolean StructEvery(Map struct, UDFMethod callback) {
        return StructUtils.StructEvery(struct, callback);
    }

    public static Map StructToSorted(Map struct) {
        return StructToSorted(struct, "text", "asc", false);
    }

    public static Map StructToSorted(Map struct, Object sortTypeOrFunction) {
        Map sorted = StructNew("sorted", sortTypeOrFunction);
        sorted.putAll(struct);
        return sorted;
    }

    public static Map StructToSorted(Map struct, String sortType, String sortOrder) {
        return StructToSorted(struct, sortType, sortOrder, false);
    }

    public static Map StructToSorted(Map struct, String sortType, String sortOrder, boolean localeSensitive) {
        Map sorted = StructUtils.StructNewSorted(sortType, sortOrder, localeSensitive);
        sorted.putAll(struct);
        return sorted;
    }

    public static boolean StructIsOrdered(Map struct) {
        return "ordered".equals(String.valueOf(StructGetMetaData(struct).get("ordered")));
    }

    public static boolean StructIsCaseSensitive(Map struct) {
        return Cast._boolean(StructGetMetaData(struct).get("caseSensitive"));
    }

    public static Map StructGetMetaData(Map struct) {
        return ((Struct) struct).getMetaData();
    }

    public static Map StructSetMetaData(Map struct, Map metadata) {
        return ((Struct) struct).setMetaData(metadata);
    }

    public static Object Duplicate(Object value) {
        try {
            return ObjectDuplicator.duplicate(value);
        } catch (IllegalAccessException e) {
            throw new ObjectDuplicator.UnableToDuplicateCFCException(e);
        }
    }

    public static Object Duplicate(Object value, boolean deep) throws Throwable {
        if (deep) return Duplicate(value);
        if (value instanceof Map) return StructUtils.StructCopy((Map) value);
        return value;
    }

    // ---------------------------------------------------------------------------------------
    // Queries

    public static QueryTable QueryNew(String columnNames_Data) {
        return QueryFunction.QueryNew(columnNames_Data);
    }

    public static QueryTable QueryNew(String columns, String types) {
        return QueryFunction.QueryNew(columns, types);
    }

    public static QueryTable QueryNew(String columns, String types, Object rows) {
        QueryTable q = QueryFunction.QueryNew(columns, types);
        if (rows instanceof List) {
            for (Object row : (List) rows) QueryFunction.QueryAddRow(q, row);
        } else if (rows instanceof Map) {
            QueryFunction.QueryAddRow(q, rows);
        }
        return q;
    }

    public static int QueryAddRow(Object query) {
        return QueryFunction.QueryAddRow(query);
    }

    public static int QueryAddRow(Object query, Object number_Data) {
        if (number_Data instanceof Map || number_Data instanceof List) {
            return QueryFunction.QueryAddRow(query, number_Data);
        }
        return QueryFunction.QueryAddRow(query, Cast._int(number_Data));
    }

    public static boolean QuerySetCell(Object query, String column_name, Object value) {
        return QueryFunction.QuerySetCell(query, column_name, value);
    }

    public static boolean QuerySetCell(Object query, String column_name, Object value, int row_number) {
        return QueryFunction.QuerySetCell(query, column_name, value, row_number);
    }

    public static int QueryAddColumn(Object query, String column, List values) {
        return QueryFunction.QueryAddColumn(query, column, values);
    }

    public static int QueryAddColumn(Object query, String column, String type, List values) {
        return QueryFunction.QueryAddColumn(query, column, type, values);
    }

    public static Object _QueryAddRow(Object query) {
        QueryFunction.QueryAddRow(query);
        return query;
    }

    public static Object _QueryAddRow(Object query, Object countOrRow) {
        QueryAddRow(query, countOrRow);
        return query;
    }

    public static Object _QuerySetCell(Object query, String column, Object value) {
        QueryFunction.QuerySetCell(query, column, value);
        return query;
    }

    public static Object _QuerySetCell(Object query, String column, Object value, int row) {
        QueryFunction.QuerySetCell(query, column, value, row);
        return query;
    }

    public static Object _QueryAddColumn(Object query, String column, List values) {
        QueryFunction.QueryAddColumn(query, column, values);
        return query;
    }

    public static Object _QueryAddColumn(Object query, String column, String type, List values) {
        QueryFunction.QueryAddColumn(query, column, type, values);
        return query;
    }

    public static int QueryRecordCount(Object query) {
        return QueryFunction.RowCount(query);
    }

    public static boolean QueryKeyExists(Object query, String column) {
        return ListFindNoCase(QueryFunction.getColumnNames(query), column) > 0;
    }

    public static Struct QueryGetRow(Object query, int row) {
        return QueryFunction.QueryGetRow(query, row);
    }

    public static Object QueryDeleteRow(Object query, int row) {
        return QueryFunction.QueryDeleteRow(query, row);
    }

    public static Object QueryDeleteColumn(Object query, String column) {
        return QueryFunction.QueryDeleteColumn(query, column);
    }

    public static QueryTable QuerySlice(Object query, int offset) {
        return QueryFunction.QuerySlice(query, offset, QueryFunction.RowCount(query) - offset + 1);
    }

    public static QueryTable QuerySlice(Object query, int offset, int length) {
        return QueryFunction.QuerySlice(query, offset, length);
    }

    public static QueryTable Queryclear(Object query) {
        return QueryFunction.QueryClear(query);
    }

    public static QueryTable QueryRowSwap(Object query, int row, int otherRow) {
        return QueryFunction.RowSwap(query, row, otherRow);
    }

    public static QueryTable QueryAppend(Object query, Object other) {
        return QueryFunction.QueryAppend(query, other);
    }

    public static QueryTable QueryPrepend(Object query, Object other) {
        return QueryFunction.QueryPrepend(query, other);
    }

    public static QueryTable QueryReverse(Object query) {
        return QueryFunction.QueryReverse(query);
    }

    public static Object QueryInsertAt(Object query, Object other, int pos) {
        return QueryFunction.QueryInsertAt(query, other, pos);
    }

    public static Struct QueryConvertForGrid(Object query, double page, double pageSize) {
        return QueryFunction.QueryConvertForGrid(query, page, pageSize);
    }

    public static void QueryEach(Object query, UDFMethod callback) {
        QueryFunction.QueryEach(query, callback);
    }

    public static boolean QuerySome(Object query, UDFMethod callback) {
        return QueryFunction.QuerySome(query, callback);
    }

    public static boolean QueryEvery(Object query, UDFMethod callback) {
        return QueryFunction.QueryEvery(query, callback);
    }

    public static Object QueryMap(Object query, UDFMethod callback) {
        return QueryFunction.QueryMap(query, callback);
    }

    public static Object QueryFilter(Object query, UDFMethod callback) {
        return QueryFunction.QueryFilter(query, callback);
    }

    public static Object QueryReduce(Object query, UDFMethod callback) {
        return QueryFunction.QueryReduce(query, callback, null);
    }

    public static Object QueryReduce(Object query, UDFMethod callback, Object initialValue) {
        return QueryFunction.QueryReduce(query, callback, initialValue);
    }

    public static Object QuerySort(Object query, UDFMethod callback) {
        return QueryFunction.QuerySort(query, callback);
    }

    public Object QueryExecute(String sql) {
        return coldfusion.tagext.sql.QueryUtils.executeQuery(sql);
    }

    public Object QueryExecute(String sql, Object params) {
        return coldfusion.tagext.sql.QueryUtils.executeQuery(sql, params);
    }

    public Object QueryExecute(String sql, Object params, Map options) {
        return coldfusion.tagext.sql.QueryUtils.executeQuery(sql, params, options);
    }

    /** The compiler passes a trailing literal argument as the name of the query. */
    public Object QueryExecute(String sql, Object params, Map options, String queryName) {
        coldfusion.tagext.sql.QueryUtils.setQueryName(queryName);
        return coldfusion.tagext.sql.QueryUtils.executeQuery(sql, params, options);
    }

    // ---------------------------------------------------------------------------------------
    // ORM: entities of the current application through the ORM service

    private static coldfusion.server.ORMService orm() {
        return coldfusion.server.ServiceFactory.getORMService(true);
    }

    public Object EntityLoad(String entityName) {
        return orm().entityLoad(entityName);
    }

    /** id_Filter is a primary key or a struct of property values. */
    public Object EntityLoad(String entityName, Object id_Filter) {
        return orm().entityLoad(entityName, id_Filter);
    }

    /** unique_Order is the unique flag, or the order by clause of a filtered load. */
    public Object EntityLoad(String entityName, Object id_Filter, Object unique_Order) {
        return orm().entityLoad(entityName, id_Filter, unique_Order);
    }

    public Object EntityLoad(String entityName, Map id_Filter, String unique_Order, Map options) {
        return orm().entityLoad(entityName, id_Filter, unique_Order, options);
    }

    public static void EntitySave(Object entity) {
        EntitySave(entity, false);
    }

    public static void EntitySave(Object entity, boolean forceInsert) {
        orm().entitySave(entity, forceInsert);
    }

    public static void EntityDelete(Object entity) {
        orm().entityDelete(entity);
    }

    public Object ORMExecuteQuery(String hql) {
        return orm().executeQuery(hql);
    }

    /** params is an array (positional) or a struct (named); else it is the unique flag. */
    public Object ORMExecuteQuery(String hql, Object params) {
        return orm().executeQuery(hql, params);
    }

    public Object ORMExecuteQuery(String hql, Object params, Object unique) {
        return orm().executeQuery(hql, params, unique);
    }

    public Object ORMExecuteQuery(String hql, Object params, boolean unique, Map options) {
        return orm().executeQuery(hql, params, unique, options);
    }

    // ---------------------------------------------------------------------------------------
    // Asynchronous functions: the compiler appends whether an error handler follows the call.

    public Object RunAsync(boolean errorHandler) {
        return coldfusion.runtime.async.ExecutionServiceUtils.getExecutionService().execute();
    }

    public Object RunAsync(UDFMethod function, boolean errorHandler) throws Exception {
        try {
            return coldfusion.runtime.async.ExecutionServiceUtils.getExecutionService().execute(function, new Object[0], false);
        } catch (Exception e) {
            return coldfusion.runtime.async.ExecutionServiceUtils.buildErrorPromise(e.getMessage(), errorHandler, e);
        }
    }

    public Object RunAsync(UDFMethod function, long timeout, boolean errorHandler) throws Exception {
        try {
            return coldfusion.runtime.async.ExecutionServiceUtils.getExecutionService().execute(function, timeout, false);
        } catch (Exception e) {
            return coldfusion.runtime.async.ExecutionServiceUtils.buildErrorPromise(e.getMessage(), errorHandler, e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Math

    public static double Abs(double number) {
        return Math.abs(number);
    }

    public static double Sgn(double number) {
        return Math.signum(number);
    }

    public static double Ceiling(double number) {
        return Math.ceil(number);
    }

    public static double Floor(double number) {
        return Math.floor(number);
    }

    public static double Int(double number) {
        return Math.floor(number);
    }

    public static double Fix(double number) {
        return number < 0 ? Math.ceil(number) : Math.floor(number);
    }

    public static double Round(double number) {
        return Math.floor(number + 0.5);
    }

    public static double Round(double number, int precision) {
        return new BigDecimal(Double.toString(number)).setScale(precision, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    public static double Max(double number1, double number2) {
        return Math.max(number1, number2);
    }

    public static double Min(double number1, double number2) {
        return Math.min(number1, number2);
    }

    public static double Sqr(double number) {
        if (number < 0) throw new InvalidFunctionArgException("Sqr", 1, Double.toString(number), RB.getString(CFPage.class, "CFPage.NonNegInteger"));
        return Math.sqrt(number);
    }

    public static double Exp(double number) {
        return Math.exp(number);
    }

    public static double Log(double number) {
        return Math.log(number);
    }

    public static double Log10(double number) {
        return Math.log10(number);
    }

    public static double Sin(double number) {
        return Math.sin(number);
    }

    public static double Cos(double number) {
        return Math.cos(number);
    }

    public static double Tan(double number) {
        return Math.tan(number);
    }

    public static double ASin(double number) {
        return Math.asin(number);
    }

    public static double ACos(double number) {
        return Math.acos(number);
    }

    public static double Atn(double number) {
        return Math.atan(number);
    }

    public static double Pi() {
        return Math.PI;
    }

    public static double IncrementValue(double number) {
        return Math.floor(number) + 1;
    }

    public static double DecrementValue(double number) {
        return Math.floor(number) - 1;
    }

    public static int BitAnd(int number1, int number2) {
        return number1 & number2;
    }

    public static int BitOr(int number1, int number2) {
        return number1 | number2;
    }

    public static int BitXor(int number1, int number2) {
        return number1 ^ number2;
    }

    public static int BitNot(int number) {
        return ~number;
    }

    public static int BitSHLN(int number, int count) {
        return number << count;
    }

    public static int BitSHRN(int number, int count) {
        return number >>> count;
    }

    public static int BitMaskRead(int number, int start, int length) {
        return (number >>> start) & ((1 << length) - 1);
    }

    public static int BitMaskSet(int number, int mask, int start, int length) {
        int bits = ((1 << length) - 1) << start;
        return (number & ~bits) | ((mask << start) & bits);
    }

    public static int BitMaskClear(int number, int start, int length) {
        int bits = ((1 << length) - 1) << start;
        return number & ~bits;
    }

    public static String FormatBaseN(double number, int radix) {
        return Long.toString((long) number, radix);
    }

    public static double InputBaseN(String string, int radix) {
        return Long.parseLong(string.trim(), radix);
    }

    private static Random random = new Random();

    public double Rand() {
        return random.nextDouble();
    }

    public double Rand(String algorithm) {
        return generator(algorithm).nextDouble();
    }

    public double Randomize(int number) {
        random = new Random(number);
        return random.nextDouble();
    }

    public double Randomize(int number, String algorithm) {
        return Randomize(number);
    }

    public int RandRange(int number1, int number2) {
        return RandRange(number1, number2, null);
    }

    public int RandRange(int number1, int number2, String algorithm) {
        Random r = generator(algorithm);
        if (number1 > number2) { int t = number1; number1 = number2; number2 = t; }
        return number1 + (int) (r.nextDouble() * ((long) number2 - number1 + 1));
    }

    /**
     * The shared generator for CFMX_COMPAT; otherwise a SecureRandom of the named algorithm, or
     * the default SecureRandom when this JVM has no such algorithm.
     */
    private static Random generator(String algorithm) {
        if (algorithm == null || "CFMX_COMPAT".equalsIgnoreCase(algorithm.trim())) {
            return random;
        }
        try {
            return SecureRandom.getInstance(algorithm.trim());
        } catch (NoSuchAlgorithmException e) {
            return new SecureRandom();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Conversion and formatting

    public static String YesNoFormat(Object value) {
        return Cast._boolean(value) ? "Yes" : "No";
    }

    public static String BooleanFormat(Object value) {
        return Cast._boolean(value) ? "true" : "false";
    }

    public static String NumberFormat(Object number) {
        return NumberFormatter.format(number);
    }

    public static String NumberFormat(Object number, String mask) {
        return NumberFormatter.format(Cast._double(number), mask);
    }

    public static String DecimalFormat(Object number) {
        java.text.DecimalFormat f = new java.text.DecimalFormat("#,##0.00", java.text.DecimalFormatSymbols.getInstance(Locale.US));
        return f.format(Cast._double(number));
    }

    public static String DollarFormat(Object number) {
        double d = Cast._double(number);
        String s = "$" + DecimalFormat(Double.valueOf(Math.abs(d)));
        return d < 0 ? "(" + s + ")" : s;
    }

    public String SerializeJSON(Object value) {
        return JSONUtils.serializeJSON(value);
    }

    public String SerializeJSON(Object value, Object queryFormat) {
        return JSONUtils.serializeJSON(value, queryFormat);
    }

    public Object DeserializeJSON(Object JSONVar) {
        return JSONUtils.deserializeJSON(JSONVar);
    }

    public Object DeserializeJSON(Object JSONVar, boolean strictMapping) {
        return JSONUtils.deserializeJSON(JSONVar, strictMapping);
    }

    public static String Hash(Object string) throws IOException {
        return Hash(string, "CFMX_COMPAT");
    }

    public static String Hash(Object string, String algorithm) throws IOException {
        return SecurityUtils.hash(string, algorithm, null, null);
    }

    public static String Hash(Object string, String algorithm, String encoding) throws IOException {
        return SecurityUtils.hash(string, algorithm, encoding, null);
    }

    public static String Hash(Object string, String algorithm, String encoding, int iterations) throws IOException {
        return SecurityUtils.hash(string, algorithm, encoding, null, iterations);
    }

    public static String Encrypt(String string, String key) {
        return Encryptor.encrypt(string, key);
    }

    public String Encrypt(String string, String key, String algorithm) {
        return Encryptor.encrypt(string, key, algorithm);
    }

    public String Encrypt(String string, String key, String algorithm, String encoding) {
        return Encryptor.encrypt(string, key, algorithm, encoding);
    }

    public String Encrypt(String string, String key, String algorithm, String encoding, byte[] IV_Salt) {
        return Encryptor.encrypt(string, key, algorithm, encoding, IV_Salt);
    }

    public String Encrypt(String string, String key, String algorithm, String encoding, byte[] IV_Salt, int iterations) {
        return Encryptor.encrypt(string, key, algorithm, encoding, IV_Salt, iterations);
    }

    public static String Decrypt(String encrypted_string, String key) {
        return Encryptor.decrypt(encrypted_string, key);
    }

    public static String Decrypt(String encrypted_string, String key, String algorithm) {
        return Encryptor.decrypt(encrypted_string, key, algorithm);
    }

    public static String Decrypt(String encrypted_string, String key, String algorithm, String encoding) {
        return Encryptor.decrypt(encrypted_string, key, algorithm, encoding);
    }

    public static String Decrypt(String encrypted_string, String key, String algorithm, String encoding, byte[] IV_Salt) {
        return Encryptor.decrypt(encrypted_string, key, algorithm, encoding, IV_Salt);
    }

    public static String Decrypt(String encrypted_string, String key, String algorithm, String encoding, byte[] IV_Salt, int iterations) {
        return Encryptor.decrypt(encrypted_string, key, algorithm, encoding, IV_Salt, iterations);
    }

    public static String generate3DesKey(String keyText) {
        return Encryptor.generate3DesKey(keyText);
    }

    public String GenerateSecretKey(String algorithm) {
        return Encryptor.generateSecretKey(algorithm, 0);
    }

    public String GenerateSecretKey(String algorithm, int keySize) {
        return Encryptor.generateSecretKey(algorithm, keySize);
    }

    // ---------------------------------------------------------------------------------------
    // Dates

    public Date Now() {
        return new OleDateTime(System.currentTimeMillis());
    }

    public static Date CreateDate(int year, int month, int day) {
        return DateUtils.createDate(year, month, day);
    }

    public static Date CreateDateTime(int year, int month, int day, int hour, int minute, int second) {
        return DateUtils.createDateTime(year, month, day, hour, minute, second);
    }

    public static Date CreateDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        return DateUtils.createDateTime(year, month, day, hour, minute, second, millisecond);
    }

    public static Date CreateTime(int hour, int minute, int second) {
        return DateUtils.createTime(hour, minute, second);
    }

    public static Date CreateODBCDateTime(Date date) {
        return new OleDateTime(date);
    }

    public static Date CreateODBCDate(Date date) {
        Calendar c = DateUtils.getCalendar(date);
        return DateUtils.createDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static Date CreateODBCTime(Date date) {
        Calendar c = DateUtils.getCalendar(date);
        return DateUtils.createTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static Date ParseDateTime(String date) {
        return DateUtils.parseDateTime(date);
    }

    public static Date ParseDateTime(String date, String style) {
        return DateUtils.parseDateTime(date, style);
    }

    public static OleDateTime LSParseDateTime(String date, Locale locale) {
        return DateUtils.parseDateTime(date, locale);
    }

    public static OleDateTime internal_LSParseDateTime(String date, Locale locale) {
        return DateUtils.parseDateTime(date, locale);
    }

    public OleDateTime LSParseDateTime(String date) {
        return DateUtils.parseDateTime(date, currentLocale());
    }

    public static int Year(Date date) {
        return DateUtils.getYear(date);
    }

    public static int Quarter(Date date) {
        return DateUtils.getQuarter(date);
    }

    public static int Month(Date date) {
        return DateUtils.getMonth(date);
    }

    public static int Day(Date date) {
        return DateUtils.getDayOfMonth(date);
    }

    public static int Hour(Date date) {
        return DateUtils.getHour(date);
    }

    public static int Minute(Date date) {
        return DateUtils.getMinute(date);
    }

    public static int Second(Date date) {
        return DateUtils.getSecond(date);
    }

    public static int Millisecond(Date date) {
        return DateUtils.getMillisecond(date);
    }

    public static int DayOfWeek(Date date) {
        return DateUtils.getDayOfWeek(date);
    }

    public static int DayOfYear(Date date) {
        return DateUtils.getDayOfYear(date);
    }

    public static int DaysInMonth(Date date) {
        return DateUtils.getDaysInMonth(date);
    }

    public static int DaysInYear(Date date) {
        return DateUtils.getDaysInYear(date);
    }

    public static int FirstDayOfMonth(Date date) {
        return DateUtils.getFirstDayOfMonth(date);
    }

    public static int Week(Date date) {
        return DateUtils.getWeekOfYear(date, null);
    }

    public static boolean IsLeapYear(int year) {
        return DateUtils.isLeapYear(year);
    }

    public String DayOfWeekAsString(int day_of_week) {
        return DateUtils.getDayOfWeekAsString(day_of_week, currentCFLocale().GetCFLocaleString());
    }

    public static String DayOfWeekAsString(int day_of_week, String locale) {
        return DateUtils.getDayOfWeekAsString(day_of_week, locale);
    }

    public String MonthAsString(int month_number) {
        return DateUtils.getMonthAsString(month_number, currentCFLocale().GetCFLocaleString());
    }

    public static String MonthAsString(int month_number, String locale) {
        return DateUtils.getMonthAsString(month_number, locale);
    }

    public static Date DateAdd(String datePart, double number, Date date) {
        return DateUtils.addDate(datePart, (int) number, date);
    }

    public static long DateDiff(String datePart, Date date1, Date date2) {
        return DateUtils.getDateDiff(datePart, date1, date2);
    }

    public static int DatePart(String datePart, Date date) {
        return DateUtils.getDatePart(datePart, date);
    }

    public static int DateCompare(Date date1, Date date2) {
        return DateUtils.compareDate(date1, date2);
    }

    public static int DateCompare(Date date1, Date date2, String datePart) {
        return DateUtils.compareDate(date1, date2, datePart);
    }

    public static Date DateConvert(String conversionType, Date date) {
        return DateUtils.convertDate(conversionType, date);
    }

    // Member forms: the date first.

    public static Date _dateAdd(Date date, String datePart, double number) {
        return DateUtils.addDate(datePart, (int) number, date);
    }

    public static long _dateDiff(Date date1, String datePart, Date date2) {
        return DateUtils.getDateDiff(datePart, date1, date2);
    }

    public static int _datePart(Date date, String datePart) {
        return DateUtils.getDatePart(datePart, date);
    }

    public static Date _dateConvert(Date date, String conversionType) {
        return DateUtils.convertDate(conversionType, date);
    }

    public static Date _setYear(Date date, int value) {
        return DateUtils.setYear(date, value);
    }

    public static Date _setMonth(Date date, int value) {
        return DateUtils.setMonth(date, value);
    }

    public static Date _setDay(Date date, int value) {
        return DateUtils.setDay(date, value);
    }

    public static Date _setHour(Date date, int value) {
        return DateUtils.setHour(date, value);
    }

    public static Date _setMinute(Date date, int value) {
        return DateUtils.setMinute(date, value);
    }

    public static Date _setSecond(Date date, int value) {
        return DateUtils.setSecond(date, value);
    }

    public static Date _setMillisecond(Date date, int value) {
        return DateUtils.setMillisecond(date, value);
    }

    public String DateFormat(Object date) {
        return DateUtils.formatDate(date, currentCFLocale());
    }

    public String DateFormat(Object date, String mask) {
        return DateUtils.formatDate(date, currentCFLocale(), mask);
    }

    public String TimeFormat(Object time) {
        return DateUtils.formatTime(time, currentCFLocale());
    }

    public String TimeFormat(Object time, String mask) {
        return DateUtils.formatTime(time, mask, currentCFLocale());
    }

    public String DateTimeFormat(Object date) {
        return DateTimeFormat(date, "dd-MMM-yyyy HH:nn:ss");
    }

    public String DateTimeFormat(Object date, String mask) {
        return DateUtils.formatDateTime(Cast._Date(date), mask, currentCFLocale(), null);
    }

    public String DateTimeFormat(Object date, String mask, String timeZone) {
        return DateUtils.formatDateTime(Cast._Date(date), mask, currentCFLocale(), timeZone);
    }

    public String _format(Object date, String mask) {
        return DateTimeFormat(date, mask);
    }

    public String LSDateFormat(Object date) {
        return DateFormat(date);
    }

    public String LSDateFormat(Object date, String mask) {
        return DateFormat(date, mask);
    }

    public String LSDateFormat(Object date, String mask, String locale) {
        return DateUtils.formatDate(date, CFLocaleMgr.getMgr().getCFLocale(locale), mask);
    }

    public String LSTimeFormat(Object time) {
        return TimeFormat(time);
    }

    public String LSTimeFormat(Object time, String mask) {
        return TimeFormat(time, mask);
    }

    public String LSTimeFormat(Object time, String mask, String locale) {
        return DateUtils.formatTime(time, mask, CFLocaleMgr.getMgr().getCFLocale(locale));
    }

    public boolean LSIsDate(String string) {
        return currentCFLocale().IsDate(string);
    }

    public boolean LSIsNumeric(String string) {
        return NumberFormatter.isNumeric(string, currentLocale().toString());
    }

    public double LSParseNumber(String string) {
        return CFNumberFormat.LsParseNumber(string, currentLocale());
    }

    public String LSNumberFormat(double number) {
        return NumberFormatter.format(Double.valueOf(number), currentLocale());
    }

    public String LSNumberFormat(double number, String mask) {
        return CFNumberFormat.LsNumberFormat(number, mask, currentLocale());
    }

    public String LSCurrencyFormat(double number) {
        return LSCurrencyFormat(number, "local");
    }

    public String LSCurrencyFormat(double number, String type) {
        return LSCurrencyFunctions.getCurrencyFuncInstance().LSCurrencyFormat(currentLocale(), number, type);
    }

    public String LSEuroCurrencyFormat(double number) {
        return LSCurrencyFormat(number, "local");
    }

    public String LSEuroCurrencyFormat(double number, String type) {
        return LSCurrencyFormat(number, type);
    }

    public String LSParseCurrency(String string) {
        return LSCurrencyFunctions.getCurrencyFuncInstance().LSParseCurrency(currentLocale(), string);
    }

    public String LSParseEuroCurrency(String currency) {
        return LSParseCurrency(currency);
    }

    public boolean LSIsCurrency(String string) {
        return LSCurrencyFunctions.getCurrencyFuncInstance().IsCurrency(currentLocale(), string);
    }

    public String GetLocale() {
        return currentCFLocale().GetCFLocaleString();
    }

    /** The page's locale is the response's (CFLocaleMgr.getLocaleObj); returns the one it replaces. */
    public String SetLocale(String new_locale) {
        String old = GetLocale();
        pageContext.getResponse().setLocale(CFLocaleMgr.getMgr().getCFLocale(new_locale).GetJavaLocaleObj());
        return old;
    }

    private Locale currentLocale() {
        return CFLocaleMgr.getMgr().getLocaleObj(pageContext);
    }

    private CFLocale currentCFLocale() {
        return CFLocaleMgr.getMgr().getCFLocale(currentLocale());
    }

    // ---------------------------------------------------------------------------------------
    // Encoding for output contexts

    public static String EncodeForHTML(String inputString) {
        return ESAPIUtils.encodeForHTML(inputString, false);
    }

    public static String EncodeForHTML(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForHTML(inputString, canonicalize);
    }

    public static String EncodeForHTMLAttribute(String inputString) {
        return ESAPIUtils.encodeForHTMLAttribute(inputString, false);
    }

    public static String EncodeForHTMLAttribute(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForHTMLAttribute(inputString, canonicalize);
    }

    public static String EncodeForCSS(String inputString) {
        return ESAPIUtils.encodeForCSS(inputString, false);
    }

    public static String EncodeForCSS(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForCSS(inputString, canonicalize);
    }

    public static String EncodeForJavaScript(String inputString) {
        return ESAPIUtils.encodeForJavaScript(inputString, false);
    }

    public static String EncodeForJavaScript(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForJavaScript(inputString, canonicalize);
    }

    public static String EncodeForURL(String inputString) {
        return ESAPIUtils.encodeForURL(inputString, false);
    }

    public static String EncodeForURL(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForURL(inputString, canonicalize);
    }

    public static String EncodeForXML(String inputString) {
        return ESAPIUtils.encodeForXML(inputString, false);
    }

    public static String EncodeForXML(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForXML(inputString, canonicalize);
    }

    public static String EncodeForXMLAttribute(String inputString) {
        return ESAPIUtils.encodeForXMLAttribute(inputString, false);
    }

    public static String EncodeForXMLAttribute(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForXMLAttribute(inputString, canonicalize);
    }

    public static String EncodeForXPath(String inputString) {
        return ESAPIUtils.encodeForXPath(inputString, false);
    }

    public static String EncodeForXPath(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForXPath(inputString, canonicalize);
    }

    public static String EncodeForLDAP(String inputString) {
        return ESAPIUtils.encodeForLDAP(inputString, false);
    }

    public static String EncodeForLDAP(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForLDAP(inputString, canonicalize);
    }

    public static String EncodeForDN(String inputString) {
        return ESAPIUtils.encodeForDN(inputString, false);
    }

    public static String EncodeForDN(String inputString, boolean canonicalize) {
        return ESAPIUtils.encodeForDN(inputString, canonicalize);
    }

    public static String DecodeForHTML(String inputString) {
        return ESAPIUtils.decodeForHTML(inputString);
    }

    public static String DecodeFromURL(String inputString) {
        return ESAPIUtils.decodeFromURL(inputString);
    }

    public static String Canonicalize(String inputString, boolean restrictMultiple, boolean restrictMixed) {
        return ESAPIUtils.canonicalize(inputString, restrictMultiple, restrictMixed, false);
    }

    public static String Canonicalize(String inputString, boolean restrictMultiple, boolean restrictMixed, boolean throwOnError) {
        return ESAPIUtils.canonicalize(inputString, restrictMultiple, restrictMixed, throwOnError);
    }

    public boolean IsSafeHTML(String inputString) {
        return ESAPIUtils.isSafeHTML(inputString, null);
    }

    public boolean IsSafeHTML(String inputString, String policyFile) {
        return ESAPIUtils.isSafeHTML(inputString, policyFile);
    }

    public String GetSafeHTML(String inputString) {
        return ESAPIUtils.getSafeHTML(inputString, null, false);
    }

    public String GetSafeHTML(String inputString, String policyFile) {
        return ESAPIUtils.getSafeHTML(inputString, policyFile, false);
    }

    public String GetSafeHTML(String inputString, String policyFile, boolean throwOnError) {
        return ESAPIUtils.getSafeHTML(inputString, policyFile, throwOnError);
    }

    // ---------------------------------------------------------------------------------------
    // Exceptions as values (member functions of a caught exception)

    public static boolean ExceptionKeyExists(Object exception, String key) {
        Map m = exception instanceof Throwable ? Cast._Map((Throwable) exception) : Cast._Map(exception);
        return m.containsKey(key);
    }

    public static Object ExceptionCopy(Object exception) {
        Map m = exception instanceof Throwable ? Cast._Map((Throwable) exception) : Cast._Map(exception);
        return Duplicate(m);
    }

    // ---------------------------------------------------------------------------------------
    // XML

    public XmlNodeList XmlParse(String xmlText) {
        return XmlProcessor.parse(xmlText, false);
    }

    public XmlNodeList XmlParse(String xmlText, boolean caseSensitive) {
        return XmlProcessor.parse(xmlText, caseSensitive);
    }

    public XmlNodeList XmlParse(String xmlText, boolean caseSensitive, String validator) {
        return XmlProcessor.parse(xmlText, caseSensitive, validator);
    }

    public static XmlNodeList XmlNew() {
        return XmlFunctions.XmlDocumentNew(false);
    }

    public static XmlNodeList XmlNew(boolean caseSensitive) {
        return XmlFunctions.XmlDocumentNew(caseSensitive);
    }

    public XmlNodeList XmlElemNew(XmlNodeList xmlObj, String childName) {
        return XmlFunctions.XmlElementNew(xmlObj, childName);
    }

    public XmlNodeList XmlElemNew(XmlNodeList xmlObj, String namespace, String childName) {
        return XmlFunctions.XmlElementNew(xmlObj, namespace, childName);
    }

    public Object XmlSearch(XmlNodeList xmlDoc, String xPathString) {
        return XmlProcessor.search(xmlDoc, xPathString);
    }

    public String XmlTransform(Object xml, String xsl) {
        return XmlTransform(xml, xsl, null);
    }

    public String XmlTransform(Object xml, String xsl, Map parameters) {
        if (xml instanceof XmlNodeList) {
            return XmlProcessor.transform(((XmlNodeList) xml).getFirstNode(), xsl, parameters);
        }
        return XmlProcessor.transform(Cast._String(xml), xsl, parameters);
    }

    public static String XmlGetNodeType(Object xmlNode) {
        return XmlProcessor.getXmlNodeType(xmlNode);
    }

    public static boolean IsXML(String value) {
        return XmlProcessor.IsXML(value);
    }

    public static boolean IsXmlDoc(Object value) {
        return value instanceof XmlNodeList && ((XmlNodeList) value).getFirstNode() instanceof org.w3c.dom.Document;
    }

    public static boolean IsXmlElem(Object value) {
        return value instanceof XmlNodeList && ((XmlNodeList) value).getFirstNode() instanceof org.w3c.dom.Element;
    }

    public static boolean IsXmlNode(Object value) {
        return value instanceof XmlNodeList && ((XmlNodeList) value).getFirstNode() != null;
    }

    /** Position (from 1) of the n-th child element of that name, or -1. */
    public int XmlChildPos(XmlNodeList elem, String childName, int n) {
        return XmlFunctions.getNthChildIndex(elem, childName, n);
    }

    public Map XmlValidate(Object xmlDoc) {
        return XmlProcessor.SchemaValidate(Cast._String(xmlDoc));
    }

    public Map XmlValidate(Object xmlDoc, String validator) {
        return XmlProcessor.SchemaValidate(xmlDoc, validator);
    }

    // ---------------------------------------------------------------------------------------
    // Event gateways

    /**
     * Hands the message to the gateway's outgoingMessage and counts it out; returns what the
     * gateway returns. An unknown gateway ID is an error.
     */
    public String SendGatewayMessage(String gatewayID, Map data) {
        coldfusion.eventgateway.Gateway gateway = gateway(gatewayID);
        coldfusion.eventgateway.CFEvent event = new coldfusion.eventgateway.CFEvent(gatewayID);
        event.setData(data);
        String result = gateway.outgoingMessage(event);
        coldfusion.server.ServiceFactory.getEventProcessorService().incrementEventsOut(gatewayID);
        return result;
    }

    /**
     * The gateway's helper object (its getHelper()), whose methods a page calls. An unknown
     * gateway ID is an error.
     */
    public Object GetGatewayHelper(String gatewayID) {
        return gateway(gatewayID).getHelper();
    }

    /** The running gateway of that ID; an unknown ID is an error. */
    private static coldfusion.eventgateway.Gateway gateway(String gatewayID) {
        coldfusion.eventgateway.Gateway gateway = coldfusion.server.ServiceFactory.getEventProcessorService().getGateway(gatewayID);
        if (gateway == null)
            throw new coldfusion.server.ServiceRuntimeException(coldfusion.util.RB.getString(coldfusion.eventgateway.EventServiceImpl.class, "EventService.UnknownGateway", gatewayID));
        return gateway;
    }

    // ---------------------------------------------------------------------------------------
    // Paths and the page

    public static String GetDirectoryFromPath(String path) {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "" : path.substring(0, i + 1);
    }

    public static String GetFileFromPath(String path) {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(i + 1);
    }

    public void WriteOutput(String string) throws IOException {
        pageContext.getOut().write(string);
    }

    public String GetTempDirectory() {
        return Utils.getTempDir(pageContext);
    }

    public String CreateUUID() {
        return UUIDUtils.createUUID(true);
    }

    public String FileRead(String filepath) {
        return coldfusion.tagext.io.FileUtils.readFile(filepath, null);
    }

    /** A path and a charset read the whole file; a file object and a size read up to that many characters (bytes in binary modes). */
    public Object FileRead(Object filepath, Object charset_BufferSize) {
        if (filepath instanceof coldfusion.tagext.io.FileStreamWrapper)
            return Cast._FileObject(filepath).read(Cast._int(charset_BufferSize));
        return coldfusion.tagext.io.FileUtils.readFile(Cast._String(filepath), Cast._String(charset_BufferSize));
    }

    public byte[] FileReadBinary(String filepath) {
        return coldfusion.tagext.io.FileUtils.readBinaryFile(filepath);
    }

    /** To a path (replacing the file) or to a file object opened to write. */
    public void FileWrite(Object filepath, Object data) {
        if (filepath instanceof coldfusion.tagext.io.FileStreamWrapper)
            Cast._FileObject(filepath).write(data);
        else
            coldfusion.tagext.io.FileUtils.writeFile(Cast._String(filepath), data, null);
    }

    public void FileWrite(String filepath, Object data, String charset) {
        coldfusion.tagext.io.FileUtils.writeFile(filepath, data, charset);
    }

    public void FileWriteLine(Object fileobj, String text) {
        Cast._FileObject(fileobj).write(text + coldfusion.tagext.io.FileUtils.LINE_SEPARATOR);
    }

    /** A file object (FileStreamWrapper); mode read, readbinary, write, append or, seekable, readwrite. */
    public coldfusion.tagext.io.FileStreamWrapper FileOpen(String filepath) {
        return FileOpen(filepath, coldfusion.tagext.io.FileStreamWrapper.READ, null, false);
    }

    public coldfusion.tagext.io.FileStreamWrapper FileOpen(String filepath, String mode) {
        return FileOpen(filepath, mode, null, false);
    }

    public coldfusion.tagext.io.FileStreamWrapper FileOpen(String filepath, String mode, String charset) {
        return FileOpen(filepath, mode, charset, false);
    }

    public coldfusion.tagext.io.FileStreamWrapper FileOpen(String filepath, String mode, String charset, boolean seekable) {
        return new coldfusion.tagext.io.FileStreamWrapper(filepath, mode, charset, seekable);
    }

    public String FileReadLine(Object fileobj) {
        return Cast._FileObject(fileobj).readLine();
    }

    public boolean FileIsEOF(Object fileobj) {
        return Cast._FileObject(fileobj).isEndOfFile();
    }

    public void FileSeek(Object fileobj, long pos) {
        Cast._FileObject(fileobj).seek(pos);
    }

    public void FileSkipBytes(Object fileobj, int count) {
        Cast._FileObject(fileobj).skip(count);
    }

    public void FileClose(Object fileobj) {
        Cast._FileObject(fileobj).close();
    }

    public String ExpandPath(String relative_path) {
        return Utils.expandPath(relative_path, pageContext);
    }

    public boolean DirectoryExists(String absolute_path) {
        return coldfusion.vfs.VFSFileFactory.getFileObject(absolute_path).isDirectory();
    }

    public boolean FileExists(String absolute_path) {
        return coldfusion.vfs.VFSFileFactory.getFileObject(absolute_path).exists();
    }

    public void FileDelete(String filepath) {
        coldfusion.tagext.io.FileUtils.delete(filepath);
    }

    public String GetCurrentTemplatePath() {
        return getPagePath();
    }

    public String GetBaseTemplatePath() {
        return Utils.getBaseTemplatePath(pageContext);
    }

    public Object getMetadata() {
        return GetMetaData(this);
    }

    public String getName() {
        return GetFileFromPath(getPagePath());
    }

    // ---------------------------------------------------------------------------------------
    // Functions that the member-function tables, the sandbox's function permissions, the server
    // functions of cfclient, the named-argument rules and the ORM service name: each hands on to
    // the class that does the work (image.Image, excel.Excel, FileUtils, ORMService ...).

    // Images (coldfusion.image.Image): img.resize(...) is ImageResize(img, ...)

    /** "highestQuality" is the bicubic resize; any other interpolation draws plainly. */
    private static int interpolation(String interpolation) {
        return "highestquality".equalsIgnoreCase(interpolation.trim()) ? coldfusion.image.Image.HIGHESTQUALITY : 0;
    }

    public static void ImageAddBorder(coldfusion.image.Image name, int thickness) {
        ImageAddBorder(name, thickness, "black", "constant");
    }

    public static void ImageAddBorder(coldfusion.image.Image name, int thickness, String color) {
        ImageAddBorder(name, thickness, color, "constant");
    }

    public static void ImageAddBorder(coldfusion.image.Image name, int thickness, String color, String borderType) {
        name.addBorder(thickness, borderType, color);
    }

    public static void ImageBlur(coldfusion.image.Image name) {
        name.blur(3);
    }

    public static void ImageBlur(coldfusion.image.Image name, int blurRadius) {
        name.blur(blurRadius);
    }

    public static void ImageClearRect(coldfusion.image.Image name, int x, int y, int width, int height) {
        name.clearRect(x, y, width, height);
    }

    public static coldfusion.image.Image ImageCopy(coldfusion.image.Image name, int x, int y, int width, int height) {
        return name.copy(x, y, width, height);
    }

    public static void ImageCrop(coldfusion.image.Image name, int x, int y, int width, int height) {
        name.crop(x, y, width, height);
    }

    public static void ImageDrawArc(coldfusion.image.Image name, int x, int y, int width, int height, int startAngle, int arcAngle) {
        name.drawArc(x, y, width, height, startAngle, arcAngle, false);
    }

    public static void ImageDrawArc(coldfusion.image.Image name, int x, int y, int width, int height, int startAngle, int arcAngle, boolean filled) {
        name.drawArc(x, y, width, height, startAngle, arcAngle, filled);
    }

    public static void ImageDrawBeveledRect(coldfusion.image.Image name, int x, int y, int width, int height, boolean raised) {
        name.drawBeveledRect(x, y, width, height, raised, false);
    }

    public static void ImageDrawBeveledRect(coldfusion.image.Image name, int x, int y, int width, int height, boolean raised, boolean filled) {
        name.drawBeveledRect(x, y, width, height, raised, filled);
    }

    public static void ImageDrawCubicCurve(coldfusion.image.Image name, double ctrlx1, double ctrly1, double ctrlx2, double ctrly2, double x1, double y1, double x2, double y2) {
        name.drawCubicCurve(ctrlx1, ctrly1, ctrlx2, ctrly2, x1, y1, x2, y2);
    }

    public static void ImageDrawLine(coldfusion.image.Image name, int x1, int y1, int x2, int y2) {
        name.drawLine(x1, y1, x2, y2);
    }

    public static void ImageDrawLines(coldfusion.image.Image name, List xCoords, List yCoords) {
        name.drawLines(xCoords, yCoords, false, false);
    }

    public static void ImageDrawLines(coldfusion.image.Image name, List xCoords, List yCoords, boolean isPolygon) {
        name.drawLines(xCoords, yCoords, isPolygon, false);
    }

    public static void ImageDrawLines(coldfusion.image.Image name, List xCoords, List yCoords, boolean isPolygon, boolean filled) {
        name.drawLines(xCoords, yCoords, isPolygon, filled);
    }

    public static void ImageDrawOval(coldfusion.image.Image name, int x, int y, int width, int height) {
        name.drawOval(x, y, width, height, false);
    }

    public static void ImageDrawOval(coldfusion.image.Image name, int x, int y, int width, int height, boolean filled) {
        name.drawOval(x, y, width, height, filled);
    }

    public static void ImageDrawPoint(coldfusion.image.Image name, int x, int y) {
        name.drawPoint(x, y);
    }

    public static void ImageDrawQuadraticCurve(coldfusion.image.Image name, double ctrlx, double ctrly, double x1, double y1, double x2, double y2) {
        name.drawQuadraticCurve(ctrlx, ctrly, x1, y1, x2, y2);
    }

    public static void ImageDrawRect(coldfusion.image.Image name, int x, int y, int width, int height) {
        name.drawRect(x, y, width, height, false);
    }

    public static void ImageDrawRect(coldfusion.image.Image name, int x, int y, int width, int height, boolean filled) {
        name.drawRect(x, y, width, height, filled);
    }

    public static void ImageDrawRoundRect(coldfusion.image.Image name, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        name.drawRoundRect(x, y, width, height, arcWidth, arcHeight, false);
    }

    public static void ImageDrawRoundRect(coldfusion.image.Image name, int x, int y, int width, int height, int arcWidth, int arcHeight, boolean filled) {
        name.drawRoundRect(x, y, width, height, arcWidth, arcHeight, filled);
    }

    public static void ImageDrawText(coldfusion.image.Image name, String str, int x, int y) {
        name.drawText(str, x, y, null);
    }

    public static void ImageDrawText(coldfusion.image.Image name, String str, int x, int y, Map attributeCollection) {
        name.drawText(str, x, y, attributeCollection);
    }

    public static void ImageFlip(coldfusion.image.Image name) {
        name.flip("vertical");
    }

    public static void ImageFlip(coldfusion.image.Image name, String transpose) {
        name.flip(transpose);
    }

    public static byte[] ImageGetBlob(coldfusion.image.Image source) {
        return source.getBlob();
    }

    public static java.awt.image.BufferedImage ImageGetBufferedImage(coldfusion.image.Image name) {
        return name.getCurrentImage();
    }

    public static Map ImageGetExifMetadata(coldfusion.image.Image name) {
        return name.getMetadata("Exif");
    }

    public static Object ImageGetExifTag(coldfusion.image.Image name, String tagName) {
        return StructUtils.StructFind(name.getMetadata("Exif"), tagName);
    }

    public static Map ImageGetIptcMetadata(coldfusion.image.Image name) {
        return name.getMetadata("IPTC");
    }

    public static Object ImageGetIptcTag(coldfusion.image.Image name, String tagName) {
        return StructUtils.StructFind(name.getMetadata("IPTC"), tagName);
    }

    public static Map ImageGetMetadata(coldfusion.image.Image name) {
        return name.getMetadata(null);
    }

    public static int ImageGetHeight(coldfusion.image.Image name) {
        return name.getHeight();
    }

    public static int ImageGetWidth(coldfusion.image.Image name) {
        return name.getWidth();
    }

    public static void ImageGrayscale(coldfusion.image.Image name) {
        name.grayscale();
    }

    public static Map ImageInfo(coldfusion.image.Image name) {
        return name.info();
    }

    public static void ImageNegative(coldfusion.image.Image name) {
        name.negative();
    }

    public static void ImageOverlay(coldfusion.image.Image source1, coldfusion.image.Image source2) {
        source1.overlay(source2, "SRC_OVER", 0.5f);
    }

    public static void ImageOverlay(coldfusion.image.Image source1, coldfusion.image.Image source2, String rule, double alpha) {
        source1.overlay(source2, rule, (float) alpha);
    }

    public static void ImagePaste(coldfusion.image.Image image1, coldfusion.image.Image image2) {
        image1.paste(image2, 0, 0);
    }

    public static void ImagePaste(coldfusion.image.Image image1, coldfusion.image.Image image2, int x, int y) {
        image1.paste(image2, x, y);
    }

    public static void ImageResize(coldfusion.image.Image name, String width, String height) {
        name.resize(width, height, coldfusion.image.Image.HIGHESTQUALITY);
    }

    public static void ImageResize(coldfusion.image.Image name, String width, String height, String interpolation) {
        name.resize(width, height, interpolation(interpolation));
    }

    public static void ImageRotate(coldfusion.image.Image name, double angle) {
        name.rotate(name.getWidth() / 2, name.getHeight() / 2, (float) angle, "bicubic");
    }

    public static void ImageRotate(coldfusion.image.Image name, int x, int y, double angle) {
        name.rotate(x, y, (float) angle, "bicubic");
    }

    public static void ImageRotateDrawingAxis(coldfusion.image.Image name, double angle) {
        name.rotateDrawingAxis(angle, 0, 0);
    }

    public static void ImageRotateDrawingAxis(coldfusion.image.Image name, double angle, double x, double y) {
        name.rotateDrawingAxis(angle, x, y);
    }

    public static void ImageScaleToFit(coldfusion.image.Image name, String fitWidth, String fitHeight) {
        name.scaleToFit(fitWidth, fitHeight, coldfusion.image.Image.HIGHESTQUALITY);
    }

    public static void ImageScaleToFit(coldfusion.image.Image name, String fitWidth, String fitHeight, String interpolation) {
        name.scaleToFit(fitWidth, fitHeight, interpolation(interpolation));
    }

    public static void ImageSetAntialiasing(coldfusion.image.Image name) {
        name.setAntialiasing("on");
    }

    public static void ImageSetAntialiasing(coldfusion.image.Image name, String antialias) {
        name.setAntialiasing(antialias);
    }

    public static void ImageSetBackgroundColor(coldfusion.image.Image name, String color) {
        name.setBackgroundColor(color);
    }

    public static void ImageSetDrawingColor(coldfusion.image.Image name, String color) {
        name.setDrawingColor(color);
    }

    public static void ImageSetDrawingStroke(coldfusion.image.Image name) {
        name.setDrawingStroke(new Struct());
    }

    public static void ImageSetDrawingStroke(coldfusion.image.Image name, Map attributeCollection) {
        name.setDrawingStroke(attributeCollection);
    }

    public static void ImageSetDrawingTransparency(coldfusion.image.Image name, double percent) {
        name.setDrawingTransparency(percent);
    }

    public static void ImageSharpen(coldfusion.image.Image name) {
        name.sharpen(1);
    }

    public static void ImageSharpen(coldfusion.image.Image name, double gain) {
        name.sharpen((float) gain);
    }

    public static void ImageShear(coldfusion.image.Image name, double shear) {
        name.shear(shear, "horizontal");
    }

    public static void ImageShear(coldfusion.image.Image name, double shear, String direction) {
        name.shear(shear, direction);
    }

    public static void ImageShearDrawingAxis(coldfusion.image.Image name, double shx, double shy) {
        name.shearDrawingAxis(shx, shy);
    }

    public static void ImageTranslate(coldfusion.image.Image name, int xTrans, int yTrans) {
        name.translate(xTrans, yTrans);
    }

    public static void ImageTranslateDrawingAxis(coldfusion.image.Image name, int x, int y) {
        name.translateDrawingAxis(x, y);
    }

    /** Writes the image over its source file. */
    public void ImageWrite(coldfusion.image.Image name) {
        ImageWrite(name, name.getSource(), 0.75, true);
    }

    public void ImageWrite(coldfusion.image.Image name, String destination) {
        ImageWrite(name, destination, 0.75, true);
    }

    public void ImageWrite(coldfusion.image.Image name, String destination, boolean overwrite) {
        ImageWrite(name, destination, 0.75, overwrite);
    }

    public void ImageWrite(coldfusion.image.Image name, String destination, double quality, boolean overwrite) {
        name.write(destination, (float) quality, overwrite, pageContext);
    }

    /** A blank image, or one read from a source (an image, its bytes, or a file path or URL). */
    public coldfusion.image.Image ImageNew() {
        return new coldfusion.image.Image();
    }

    public coldfusion.image.Image ImageNew(Object source) {
        if (source instanceof coldfusion.image.Image)
            return new coldfusion.image.Image((coldfusion.image.Image) source);
        if (source instanceof byte[])
            return new coldfusion.image.Image((byte[]) source);
        return ImageRead(Cast._String(source));
    }

    /** With an empty source, a width x height image of imageType "rgb", "argb" or "grayscale". */
    public coldfusion.image.Image ImageNew(String source, int width, int height, String imageType) {
        if (source.length() > 0)
            return ImageRead(source);
        int type = "argb".equalsIgnoreCase(imageType) ? java.awt.image.BufferedImage.TYPE_INT_ARGB
                : "grayscale".equalsIgnoreCase(imageType) ? java.awt.image.BufferedImage.TYPE_BYTE_GRAY : java.awt.image.BufferedImage.TYPE_INT_RGB;
        return new coldfusion.image.Image(new java.awt.image.BufferedImage(width, height, type));
    }

    public coldfusion.image.Image ImageNew(String source, int width, int height, String imageType, String canvasColor) {
        coldfusion.image.Image image = ImageNew(source, width, height, imageType);
        image.setBackgroundColor(canvasColor);
        image.clearRect(0, 0, image.getWidth(), image.getHeight());
        return image;
    }

    public coldfusion.image.Image ImageRead(String path) {
        return new coldfusion.image.Image(path, pageContext);
    }

    public static boolean IsImage(Object name) {
        return name instanceof coldfusion.image.Image;
    }

    /** Whether the file or URL reads as an image. */
    public boolean IsImageFile(String path) {
        try {
            ImageRead(path);
            return true;
        } catch (coldfusion.image.ImageException e) {
            return false;
        }
    }

    public String GetReadableImageFormats() {
        return coldfusion.image.ImageReader.getReadableFormats();
    }

    public String GetWriteableImageFormats() {
        return coldfusion.image.ImageWriter.getWritableFormats();
    }

    /** Writes the image as base64 text to the destination file; inHTMLFormat makes it a data URL for an img tag. */
    public void ImageWriteBase64(coldfusion.image.Image name, String destination, String format) {
        ImageWriteBase64(name, destination, format, false);
    }

    public void ImageWriteBase64(coldfusion.image.Image name, String destination, String format, boolean inHTMLFormat) {
        format = format.trim().toLowerCase();
        String base64 = name.getBase64String(format);
        coldfusion.tagext.io.FileUtils.writeFile(Utils.getFileFullPath(destination, pageContext, true),
            inHTMLFormat ? "data:image/" + (format.equals("jpg") ? "jpeg" : format) + ";base64," + base64 : base64, null);
    }

    public static void ImageXORDrawingMode(coldfusion.image.Image name, String color) {
        name.setXorDrawingMode(color);
    }

    // Spreadsheets (coldfusion.excel.Excel on an ExcelInfo): sheet.addRow(...) is SpreadsheetAddRow(sheet, ...)

    /** Excel's instance methods that keep no state of their own (deleteRow, mergeCells ...). */
    private static final class Sheets {
        static final coldfusion.excel.Excel EXCEL = new coldfusion.excel.Excel();
    }

    private static Struct struct(Map m) {
        if (m instanceof Struct) {
            return (Struct) m;
        }
        Struct s = new Struct();
        s.putAll(m);
        return s;
    }

    /** The list as an array of the page. */
    private static Array array(List l) {
        Array a = new Array();
        a.addAll(l);
        return a;
    }

    /** A cell format as Excel reads it: each value a string ({bold=true} is bold="true"). */
    private static Struct format(Map m) {
        Struct s = new Struct();
        for (Object k : m.keySet()) {
            s.put(k, Cast._String(m.get(k)));
        }
        return s;
    }

    /** A new workbook with one sheet "Sheet1" (.xls; true for .xlsx). */
    public static coldfusion.excel.ExcelInfo SpreadsheetNew() {
        return new coldfusion.excel.Excel().getExcelInfo();
    }

    /** The argument is the sheet name, or the boolean xmlFormat. */
    public static coldfusion.excel.ExcelInfo SpreadsheetNew(Object sheetName_XmlFormat) {
        if (sheetName_XmlFormat instanceof Boolean || sheetName_XmlFormat instanceof CFBoolean) {
            return new coldfusion.excel.Excel(Cast._boolean(sheetName_XmlFormat)).getExcelInfo();
        }
        return new coldfusion.excel.Excel(Cast._String(sheetName_XmlFormat)).getExcelInfo();
    }

    public static coldfusion.excel.ExcelInfo SpreadsheetNew(String sheetName, boolean xmlFormat) {
        return new coldfusion.excel.Excel(sheetName, xmlFormat).getExcelInfo();
    }

    public coldfusion.excel.ExcelInfo SpreadsheetRead(String src) {
        return coldfusion.excel.Excel.read(src, Integer.valueOf(0));
    }

    /** A sheet name, or a sheet number from 1. */
    public coldfusion.excel.ExcelInfo SpreadsheetRead(String src, Object sheetName_SheetNumber) {
        return coldfusion.excel.Excel.read(src, sheetName_SheetNumber instanceof String && !IsNumeric((String) sheetName_SheetNumber)
            ? sheetName_SheetNumber : Integer.valueOf(Cast._int(sheetName_SheetNumber) - 1));
    }

    public static void SpreadsheetWrite(coldfusion.excel.ExcelInfo spreadsheetObj, String filepath) {
        SpreadsheetWrite(spreadsheetObj, filepath, null, false);
    }

    public static void SpreadsheetWrite(coldfusion.excel.ExcelInfo spreadsheetObj, String filepath, boolean overwrite) {
        SpreadsheetWrite(spreadsheetObj, filepath, null, overwrite);
    }

    /** An existing file is replaced only with overwrite. */
    public static void SpreadsheetWrite(coldfusion.excel.ExcelInfo spreadsheetObj, String filepath, String password, boolean overwrite) {
        java.io.File file = coldfusion.vfs.VFSFileFactory.getFileObject(filepath);
        if (!overwrite && file.exists()) {
            throw new coldfusion.tagext.lang.SpreadSheetTag.FileAlreadyExistsException(file.getAbsolutePath());
        }
        coldfusion.excel.Excel.writeExcel(filepath, spreadsheetObj, password, false);
    }

    public static byte[] SpreadsheetReadBinary(coldfusion.excel.ExcelInfo spreadsheetObj) {
        return coldfusion.excel.Excel.readBinary(spreadsheetObj);
    }

    public static Map SpreadsheetInfo(coldfusion.excel.ExcelInfo spreadsheetObj) {
        return coldfusion.excel.Excel.info(spreadsheetObj);
    }

    public static void SpreadsheetAddInfo(coldfusion.excel.ExcelInfo spreadsheetObj, Map info) {
        coldfusion.excel.Excel.addInfo(spreadsheetObj, struct(info));
    }

    public static int SpreadsheetGetColumnCount(coldfusion.excel.ExcelInfo spreadsheetObj) {
        return coldfusion.excel.Excel.getColumnCount(spreadsheetObj, spreadsheetObj.getExcelSheetName());
    }

    /** The column count of the sheet of that name, or of that number (from 1). */
    public static int SpreadsheetGetColumnCount(coldfusion.excel.ExcelInfo spreadsheetObj, Object sheetName_SheetNumber) {
        return coldfusion.excel.Excel.getColumnCount(spreadsheetObj, sheetName_SheetNumber instanceof String && !IsNumeric((String) sheetName_SheetNumber)
            ? (String) sheetName_SheetNumber : spreadsheetObj.getWorkbook().getSheetName(Cast._int(sheetName_SheetNumber) - 1));
    }

    public static void SpreadsheetCreateSheet(coldfusion.excel.ExcelInfo spreadsheetObj) {
        coldfusion.excel.Excel.createSheet(spreadsheetObj);
    }

    public static void SpreadsheetCreateSheet(coldfusion.excel.ExcelInfo spreadsheetObj, String sheetName) {
        coldfusion.excel.Excel.createSheet(spreadsheetObj, sheetName);
    }

    public static void SpreadsheetRemoveSheet(coldfusion.excel.ExcelInfo spreadsheetObj, String sheetName) {
        coldfusion.excel.Excel.removeSheet(spreadsheetObj, sheetName);
    }

    public static void SpreadsheetSetActiveSheet(coldfusion.excel.ExcelInfo spreadsheetObj, String sheetName) {
        coldfusion.excel.Excel.setActiveSheet(spreadsheetObj, sheetName);
    }

    public static void SpreadsheetSetActiveSheetNumber(coldfusion.excel.ExcelInfo spreadsheetObj, int sheetNumber) {
        coldfusion.excel.Excel.setActiveSheet(spreadsheetObj, sheetNumber);
    }

    /** data is a comma-separated list of the cells (or an array of them), added after the last row. */
    public static void SpreadsheetAddRow(coldfusion.excel.ExcelInfo spreadsheetObj, Object data) {
        SpreadsheetAddRow(spreadsheetObj, data, -1, 1, true);
    }

    public static void SpreadsheetAddRow(coldfusion.excel.ExcelInfo spreadsheetObj, Object data, int row) {
        SpreadsheetAddRow(spreadsheetObj, data, row, 1, true);
    }

    public static void SpreadsheetAddRow(coldfusion.excel.ExcelInfo spreadsheetObj, Object data, int row, int column) {
        SpreadsheetAddRow(spreadsheetObj, data, row, column, true);
    }

    public static void SpreadsheetAddRow(coldfusion.excel.ExcelInfo spreadsheetObj, Object data, int row, int column, boolean insert) {
        if (data instanceof List) {
            List l = (List) data;
            String[] cells = new String[l.size()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = Cast._String(l.get(i));
            }
            coldfusion.excel.Excel.addRow(spreadsheetObj, cells, row, column, insert);
        } else {
            coldfusion.excel.Excel.addRow(spreadsheetObj, Cast._String(data), row, column, insert);
        }
    }

    /** data is a query, or an array of rows (each a list string or an array), added after the last row. */
    public static void SpreadsheetAddRows(coldfusion.excel.ExcelInfo spreadsheetObj, Object data) {
        SpreadsheetAddRows(spreadsheetObj, data, -1, 1, true);
    }

    public static void SpreadsheetAddRows(coldfusion.excel.ExcelInfo spreadsheetObj, Object data, int row, int column, boolean insert) {
        if (data instanceof QueryTable) {
            coldfusion.excel.Excel.addRows(spreadsheetObj, (QueryTable) data, row, column, insert);
            return;
        }
        for (Object r : Cast._List(data)) {
            SpreadsheetAddRow(spreadsheetObj, r, row, column, insert);
            if (row > 0) {
                row++;
            }
        }
    }

    public static void SpreadsheetAddColumn(coldfusion.excel.ExcelInfo spreadsheetObj, String data) {
        coldfusion.excel.Excel.addColumn(spreadsheetObj, data);
    }

    public static void SpreadsheetAddColumn(coldfusion.excel.ExcelInfo spreadsheetObj, String data, int startRow, int startColumn, boolean insert) {
        coldfusion.excel.Excel.addColumn(spreadsheetObj, data, startRow, startColumn, insert);
    }

    public static void SpreadsheetDeleteRow(coldfusion.excel.ExcelInfo spreadsheetObj, int row) {
        Sheets.EXCEL.deleteRow(spreadsheetObj, row);
    }

    public static void SpreadsheetDeleteRows(coldfusion.excel.ExcelInfo spreadsheetObj, String range) {
        Sheets.EXCEL.deleteRows(spreadsheetObj, range);
    }

    public static void SpreadsheetDeleteColumn(coldfusion.excel.ExcelInfo spreadsheetObj, int column) {
        Sheets.EXCEL.deleteColumn(spreadsheetObj, column);
    }

    public static void SpreadsheetDeleteColumns(coldfusion.excel.ExcelInfo spreadsheetObj, String range) {
        Sheets.EXCEL.deleteColumns(spreadsheetObj, range);
    }

    public static void SpreadsheetShiftRows(coldfusion.excel.ExcelInfo spreadsheetObj, int start) {
        coldfusion.excel.Excel.shiftRows(spreadsheetObj, start, (short) 1);
    }

    public static void SpreadsheetShiftRows(coldfusion.excel.ExcelInfo spreadsheetObj, int start, int end) {
        coldfusion.excel.Excel.shiftRows(spreadsheetObj, start, end, 1);
    }

    public static void SpreadsheetShiftRows(coldfusion.excel.ExcelInfo spreadsheetObj, int start, int end, int rows) {
        coldfusion.excel.Excel.shiftRows(spreadsheetObj, start, end, rows);
    }

    public static void SpreadsheetShiftColumns(coldfusion.excel.ExcelInfo spreadsheetObj, int start) {
        coldfusion.excel.Excel.shiftColumns(spreadsheetObj, start, 1);
    }

    public static void SpreadsheetShiftColumns(coldfusion.excel.ExcelInfo spreadsheetObj, int start, int end) {
        coldfusion.excel.Excel.shiftColumns(spreadsheetObj, start, end, 1);
    }

    public static void SpreadsheetShiftColumns(coldfusion.excel.ExcelInfo spreadsheetObj, int start, int end, int columns) {
        coldfusion.excel.Excel.shiftColumns(spreadsheetObj, start, end, columns);
    }

    public static String SpreadsheetGetCellValue(coldfusion.excel.ExcelInfo spreadsheetObj, int row, int column) {
        return coldfusion.excel.Excel.getCellValue(spreadsheetObj, row, column);
    }

    public static void SpreadsheetSetCellValue(coldfusion.excel.ExcelInfo spreadsheetObj, String value, int row, int column) {
        coldfusion.excel.Excel.setCellValue(spreadsheetObj, value, row, column);
    }

    /** All formulas of the sheet, each a struct of formula, row and column. */
    public static Object SpreadsheetGetCellFormula(coldfusion.excel.ExcelInfo spreadsheetObj) {
        return Sheets.EXCEL.getCellFormula(spreadsheetObj);
    }

    public static String SpreadsheetGetCellFormula(coldfusion.excel.ExcelInfo spreadsheetObj, int row, int column) {
        return Sheets.EXCEL.getCellFormula(spreadsheetObj, row, column);
    }

    public static void SpreadsheetSetCellFormula(coldfusion.excel.ExcelInfo spreadsheetObj, String formula, int row, int column) {
        Sheets.EXCEL.setCellFormula(spreadsheetObj, formula, row, column);
    }

    public static Object SpreadsheetGetCellComment(coldfusion.excel.ExcelInfo spreadsheetObj) {
        return coldfusion.excel.Excel.getCellComment(spreadsheetObj);
    }

    public static Map SpreadsheetGetCellComment(coldfusion.excel.ExcelInfo spreadsheetObj, int row, int column) {
        return coldfusion.excel.Excel.getCellComment(spreadsheetObj, row, column);
    }

    public static void SpreadsheetSetCellComment(coldfusion.excel.ExcelInfo spreadsheetObj, Map comment, int row, int column) {
        Sheets.EXCEL.setCellComment(spreadsheetObj, struct(comment), row, column);
    }

    public static void SpreadsheetFormatCell(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, int row, int column) {
        coldfusion.excel.Excel.formatCell(spreadsheetObj, format(format), row, column);
    }

    public static void SpreadsheetFormatCellRange(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, int startRow, int startColumn, int endRow, int endColumn) {
        coldfusion.excel.Excel.formatCellRange(spreadsheetObj, format(format), startRow, startColumn, endRow, endColumn);
    }

    public static void SpreadsheetFormatRow(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, int row) {
        coldfusion.excel.Excel.formatRow(spreadsheetObj, format(format), row);
    }

    public static void SpreadsheetFormatRows(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, String range) {
        coldfusion.excel.Excel.formatRows(spreadsheetObj, format(format), range);
    }

    public static void SpreadsheetFormatColumn(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, int column) {
        coldfusion.excel.Excel.formatColumn(spreadsheetObj, format(format), column);
    }

    public static void SpreadsheetFormatColumns(coldfusion.excel.ExcelInfo spreadsheetObj, Map format, String range) {
        coldfusion.excel.Excel.formatColumns(spreadsheetObj, format(format), range);
    }

    public static void SpreadsheetMergeCells(coldfusion.excel.ExcelInfo spreadsheetObj, int startRow, int endRow, int startColumn, int endColumn) {
        Sheets.EXCEL.mergeCells(spreadsheetObj, startRow, endRow, startColumn, endColumn);
    }

    public static void SpreadsheetSetColumnWidth(coldfusion.excel.ExcelInfo spreadsheetObj, int column, int width) {
        coldfusion.excel.Excel.setColumnWidth(spreadsheetObj, column, width);
    }

    public static void SpreadsheetSetRowHeight(coldfusion.excel.ExcelInfo spreadsheetObj, int row, double height) {
        coldfusion.excel.Excel.setRowHeight(spreadsheetObj, row, (float) height);
    }

    public static void SpreadsheetSetHeader(coldfusion.excel.ExcelInfo spreadsheetObj, String left, String center, String right) {
        coldfusion.excel.Excel.setHeader(spreadsheetObj, left, center, right);
    }

    public static void SpreadsheetSetFooter(coldfusion.excel.ExcelInfo spreadsheetObj, String left, String center, String right) {
        coldfusion.excel.Excel.setFooter(spreadsheetObj, left, center, right);
    }

    public static void SpreadsheetAddFreezePane(coldfusion.excel.ExcelInfo spreadsheetObj, int column, int row) {
        coldfusion.excel.Excel.addFreezePane(spreadsheetObj, column, row, column, row);
    }

    public static void SpreadsheetAddFreezePane(coldfusion.excel.ExcelInfo spreadsheetObj, int column, int row, int leftmostColumn, int topRow) {
        coldfusion.excel.Excel.addFreezePane(spreadsheetObj, column, row, leftmostColumn, topRow);
    }

    public static void SpreadsheetAddSplitPane(coldfusion.excel.ExcelInfo spreadsheetObj, int xSplitPos, int ySplitPos, int leftmostColumn, int topRow) {
        SpreadsheetAddSplitPane(spreadsheetObj, xSplitPos, ySplitPos, leftmostColumn, topRow, "LOWER_LEFT");
    }

    public static void SpreadsheetAddSplitPane(coldfusion.excel.ExcelInfo spreadsheetObj, int xSplitPos, int ySplitPos, int leftmostColumn, int topRow, String paneName) {
        coldfusion.excel.Excel.addSplitPane(spreadsheetObj, xSplitPos, ySplitPos, leftmostColumn, topRow, paneName);
    }

    /** The image is a file path; anchor is "startRow,startCol,endRow,endCol". */
    public static void SpreadsheetAddImage(coldfusion.excel.ExcelInfo spreadsheetObj, String imageFile, String anchor) {
        coldfusion.excel.Excel.addImage(spreadsheetObj, imageFile, anchor);
    }

    public static void SpreadsheetAddImage(coldfusion.excel.ExcelInfo spreadsheetObj, byte[] imageData, String imageType, String anchor) {
        coldfusion.excel.Excel.addImage(spreadsheetObj, imageData, imageType, anchor);
    }

    public static void SpreadsheetAddAutofilter(coldfusion.excel.ExcelInfo spreadsheetObj, String range) {
        coldfusion.excel.Excel.addAutofilter(spreadsheetObj, range);
    }

    public static void SpreadsheetAddPagebreaks(coldfusion.excel.ExcelInfo spreadsheetObj, String rowBreaks, String columnBreaks) {
        coldfusion.excel.Excel.addPagebreaks(spreadsheetObj, rowBreaks, columnBreaks);
    }

    // XML nodes as structs of their child elements (the XML member functions)

    private static org.w3c.dom.Element element(XmlNodeList node) {
        return (org.w3c.dom.Element) coldfusion.xml.XmlNodeMap.verifyElement(node);
    }

    public boolean XmlHasChild(XmlNodeList node) {
        return !new coldfusion.xml.XmlNodeMap(node).isEmpty();
    }

    public int _XmlCount(XmlNodeList node) {
        return new coldfusion.xml.XmlNodeMap(node).size();
    }

    /** Removes all child elements. */
    public static void XmlClear(XmlNodeList node) {
        XmlFunctions.removeChildren(element(node));
    }

    /** Removes the child elements of that name. */
    public static void XmlDelete(XmlNodeList node, String name) {
        new coldfusion.xml.XmlNodeMap(node).unbindElementName(name);
    }

    /** Removes the child element at the position (from 1). */
    public static void XmlDeleteAt(XmlNodeList node, int index) {
        List<org.w3c.dom.Element> children = childElements(element(node));
        if (index < 1 || index > children.size()) {
            throw new coldfusion.xml.XmlChildIndexException(index, children.size());
        }
        element(node).removeChild(children.get(index - 1));
    }

    /** Sets the child element of that name (as a struct key of the node). */
    public static void XmlUpdate(XmlNodeList node, String name, Object value) {
        new coldfusion.xml.XmlNodeMap(node).bindElementName(name, value);
    }

    public List _XmlKeyArray(XmlNodeList node) {
        Array names = new Array();
        for (org.w3c.dom.Element child : childElements(element(node))) {
            names.add(child.getNodeName());
        }
        return names;
    }

    public String _XmlKeyList(XmlNodeList node) {
        return _XmlKeyList(node, DEFAULT_DELIMITER);
    }

    public String _XmlKeyList(XmlNodeList node, String delimiter) {
        return String.join(delimiter, _XmlKeyArray(node));
    }

    /** Appends copies of the other node's child elements. */
    public static void _XmlAppend(XmlNodeList node, XmlNodeList other) {
        org.w3c.dom.Element to = element(node);
        for (org.w3c.dom.Element child : childElements(element(other))) {
            to.appendChild(to.getOwnerDocument().importNode(child, true));
        }
    }

    private static List<org.w3c.dom.Element> childElements(org.w3c.dom.Element elem) {
        List<org.w3c.dom.Element> children = new java.util.ArrayList<>();
        for (org.w3c.dom.Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                children.add((org.w3c.dom.Element) n);
            }
        }
        return children;
    }

    // Object cache: ids, metadata and properties of the cache regions (CacheTagHelper)

    public List CacheGetAllIds() {
        return CacheGetAllIds(null);
    }

    public List CacheGetAllIds(String region) {
        return array(coldfusion.tagext.io.cache.CacheTagHelper.getAllCacheIds("OBJECT", region, false));
    }

    public Map CacheGetMetadata(Object id) {
        return CacheGetMetadata(id, null);
    }

    public Map CacheGetMetadata(Object id, String region) {
        return struct(coldfusion.tagext.io.cache.CacheTagHelper.getCacheMetadata(id, region));
    }

    public List CacheGetProperties() {
        return CacheGetProperties(null);
    }

    public List CacheGetProperties(String region) {
        return array(coldfusion.tagext.io.cache.CacheTagHelper.getCacheProperties(region));
    }

    // Threads of cfthread, by name (ThreadTag); and the object cache's ids and engine cache

    public void ThreadJoin() {
        ThreadJoin(null, 0);
    }

    public void ThreadJoin(String threadName) {
        ThreadJoin(threadName, 0);
    }

    public void ThreadJoin(String threadName, long timeout) {
        coldfusion.tagext.lang.ThreadTag.threadJoin(threadName, timeout);
    }

    public void ThreadTerminate(String threadName) {
        coldfusion.tagext.lang.ThreadTag.threadTerminate(threadName);
    }

    public boolean CacheIdExists(String id) {
        return CacheIdExists(id, null);
    }

    public boolean CacheIdExists(String id, String region) {
        return coldfusion.tagext.io.cache.CacheTagHelper.cacheExists(id, region);
    }

    public Object CacheGetSession(String objectType) {
        return CacheGetSession(objectType, false);
    }

    public Object CacheGetSession(String objectType, boolean isKey) {
        return coldfusion.tagext.io.cache.CacheTagHelper.getCacheSession(objectType, isKey);
    }

    public static void CacheSetProperties(Map properties) {
        CacheSetProperties(properties, null);
    }

    public static void CacheSetProperties(Map properties, String region) {
        coldfusion.tagext.io.cache.CacheTagHelper.setCacheProperties(properties, region);
    }

    // Files and directories (FileUtils on the VFS file factory)

    public void DirectoryCreate(String path) {
        coldfusion.tagext.io.FileUtils.createDirectory(path);
    }

    public void DirectoryDelete(String path) {
        coldfusion.tagext.io.FileUtils.deleteDirectory(path, false);
    }

    public void DirectoryDelete(String path, boolean recurse) {
        coldfusion.tagext.io.FileUtils.deleteDirectory(path, recurse);
    }

    public void DirectoryRename(String oldPath, String newPath) {
        coldfusion.tagext.io.FileUtils.renameDirectory(oldPath, newPath);
    }

    /** The absolute paths of the entries (listInfo "name": names, "query": a query). */
    public Object DirectoryList(String path) {
        return DirectoryList(path, false, "path", "", "", "all");
    }

    public Object DirectoryList(String path, boolean recurse) {
        return DirectoryList(path, recurse, "path", "", "", "all");
    }

    public Object DirectoryList(String path, boolean recurse, String listInfo) {
        return DirectoryList(path, recurse, listInfo, "", "", "all");
    }

    public Object DirectoryList(String path, boolean recurse, String listInfo, Object filter) {
        return DirectoryList(path, recurse, listInfo, filter, "", "all");
    }

    public Object DirectoryList(String path, boolean recurse, String listInfo, Object filter, String sort) {
        return DirectoryList(path, recurse, listInfo, filter, sort, "all");
    }

    public Object DirectoryList(String path, boolean recurse, String listInfo, Object filter, String sort, String type) {
        Object list = coldfusion.tagext.io.FileUtils.listFiles(path, recurse, listInfo, filter, sort, type);
        return list instanceof List ? array((List) list) : list;
    }

    public void FileCopy(String source, String destination) {
        coldfusion.tagext.io.FileUtils.copy(source, destination);
    }

    public void FileMove(String source, String destination) {
        coldfusion.tagext.io.FileUtils.move(source, destination);
    }

    /** mode is the octal mode of chmod, such as 644. */
    public void FileSetAccessMode(String filepath, int mode) {
        coldfusion.tagext.io.FileUtils.setUnixAccessMode(filepath, mode);
    }

    public void FileSetAttribute(String filepath, String attribute) {
        coldfusion.tagext.io.FileUtils.setFileAttributes(filepath, attribute);
    }

    public void FileSetLastModified(String filepath, Date date) {
        coldfusion.tagext.io.FileUtils.setLastModified(filepath, date);
    }

    public Map GetFileInfo(String path) {
        return coldfusion.tagext.io.FileUtils.getFileMetadata(path);
    }

    public String FileGetMimeType(Object file_FilePath) throws IOException {
        return FileGetMimeType(file_FilePath, true);
    }

    public String FileGetMimeType(Object file_FilePath, boolean strict) throws IOException {
        String path = file_FilePath instanceof coldfusion.tagext.io.FileStreamWrapper
            ? ((coldfusion.tagext.io.FileStreamWrapper) file_FilePath).getFilepath() : Cast._String(file_FilePath);
        return coldfusion.tagext.io.FileUtils.getMimeType(path, strict);
    }

    /** A serialized object from a file (path) or from its bytes. */
    public Object ObjectLoad(Object object_FilePath) {
        return coldfusion.tagext.io.FileUtils.loadInstance(object_FilePath, pageContext);
    }

    public String GetTempFile(String dir, String prefix) {
        return Utils.getTempFile(pageContext, dir, prefix);
    }

    public String GetTemplatePath() {
        return GetBaseTemplatePath();
    }

    public double GetFreeSpace(String path) {
        return coldfusion.vfs.VFSFileFactory.getFileObject(path).getFreeSpace();
    }

    public double GetTotalSpace(String path) {
        return coldfusion.vfs.VFSFileFactory.getFileObject(path).getTotalSpace();
    }

    /** Enabled, and for the in-memory file system its Limit, Used and Free bytes. */
    public Map GetVFSMetaData(String fsType) {
        return coldfusion.vfs.VFSUtils.getVFSMetaData();
    }

    public String GetProfileString(String iniPath, String section, String entry) {
        return new coldfusion.util.IniUtils(iniPath).getProfileString(section, entry);
    }

    public String SetProfileString(String iniPath, String section, String entry, String value) {
        coldfusion.util.IniUtils ini = new coldfusion.util.IniUtils(iniPath);
        ini.setProfileString(section, entry, value);
        ini.writeIniFile(iniPath);
        return "";
    }

    /** Each section's name with the list of its entries. */
    public Map GetProfileSections(String iniFile) {
        return new coldfusion.util.IniUtils(iniFile).getProfileSections();
    }

    /** Saves the file part of the posted form (the first one when fileField is blank). */
    public Struct FileUpload(String destination) throws IOException {
        return FileUpload(destination, "");
    }

    public Struct FileUpload(String destination, String fileField) throws IOException {
        return FileUpload(destination, fileField, null);
    }

    public Struct FileUpload(String destination, String fileField, String accept) throws IOException {
        return FileUpload(destination, fileField, accept, "error");
    }

    public Struct FileUpload(String destination, String fileField, String accept, String nameConflict) throws IOException {
        return FileUpload(destination, fileField, accept, nameConflict, true);
    }

    public Struct FileUpload(String destination, String fileField, String accept, String nameConflict, boolean strict) throws IOException {
        return coldfusion.tagext.io.FileUtils.upload(destination, fileField, accept, nameConflict, pageContext, strict);
    }

    public Struct FileUpload(String destination, String fileField, String accept, String nameConflict, boolean strict,
            String allowedExtensions) throws IOException {
        return coldfusion.tagext.io.FileUtils.upload(destination, fileField, accept, nameConflict, pageContext, strict, false, allowedExtensions);
    }

    /** Saves every file part of the posted form; errors names the variable for the skipped files. */
    public Array FileUploadAll(String destination) {
        return FileUploadAll(destination, null);
    }

    public Array FileUploadAll(String destination, String accept) {
        return FileUploadAll(destination, accept, "error");
    }

    public Array FileUploadAll(String destination, String accept, String nameConflict) {
        return FileUploadAll(destination, accept, nameConflict, true);
    }

    public Array FileUploadAll(String destination, String accept, String nameConflict, boolean strict) {
        return FileUploadAll(destination, accept, nameConflict, strict, false);
    }

    public Array FileUploadAll(String destination, String accept, String nameConflict, boolean strict, boolean continueOnError) {
        return FileUploadAll(destination, accept, nameConflict, strict, continueOnError, null);
    }

    public Array FileUploadAll(String destination, String accept, String nameConflict, boolean strict, boolean continueOnError,
            String errors) {
        return coldfusion.tagext.io.FileUtils.uploadAll(destination, accept, nameConflict, pageContext, strict, continueOnError, errors);
    }

    public Array FileUploadAll(String destination, String accept, String nameConflict, boolean strict, boolean continueOnError,
            String errors, String allowedExtensions) {
        return coldfusion.tagext.io.FileUtils.uploadAll(destination, accept, nameConflict, pageContext, strict, continueOnError, errors,
            false, allowedExtensions);
    }

    /** The object serialized; written to the file too when a path is given (ObjectLoad reads either). */
    public byte[] ObjectSave(Object object) {
        return coldfusion.tagext.io.FileUtils.writeObjectToFile(null, object);
    }

    public byte[] ObjectSave(Object object, String filePath) {
        return coldfusion.tagext.io.FileUtils.writeObjectToFile(Utils.getFileFullPath(filePath, pageContext, true), object);
    }

    public static double GetNumericDate(String date) {
        return DateUtils.getNumericDate(date);
    }

    /** The offset from UTC (now or at the date) of the page's time zone, and whether daylight saving time is on. */
    public Map GetTimeZoneInfo() {
        return DateUtils.getTimeZoneInfo();
    }

    public Map GetTimeZoneInfo(Date date) {
        return DateUtils.getTimeZoneInfo(date);
    }

    /** The result struct of a query (sql, recordCount, cached, executionTime ...). */
    public Struct QueryGetResult(Object query) {
        return QueryFunction.QueryGetResult(query);
    }

    /** The charset of the form or url scope; setting it decodes the scope's values again. */
    public String GetEncoding(String scope_name) {
        coldfusion.filter.FusionContext fc = pageContext.getFusionContext();
        if ("form".equalsIgnoreCase(scope_name.trim())) {
            return fc.getFormScope().getEncoding();
        } else if ("url".equalsIgnoreCase(scope_name.trim())) {
            return ((coldfusion.filter.UrlScope) fc.hiddenScope.get("URL")).getEncoding();
        }
        throw new InvalidFunctionArgException("GetEncoding", 1, scope_name, "must be form or url");
    }

    public void SetEncoding(String scope_name, String charset) throws IOException {
        coldfusion.filter.FusionContext fc = pageContext.getFusionContext();
        if ("form".equalsIgnoreCase(scope_name.trim())) {
            fc.getFormScope().setEncoding(charset, fc.request, fc.application);
        } else if ("url".equalsIgnoreCase(scope_name.trim())) {
            ((coldfusion.filter.UrlScope) fc.hiddenScope.get("URL")).setEncoding(charset);
        } else {
            throw new InvalidFunctionArgException("SetEncoding", 1, scope_name, "must be form or url");
        }
    }

    // Printers (print.PrinterInfo)

    public String GetPrinterList() {
        return GetPrinterList(DEFAULT_DELIMITER);
    }

    public String GetPrinterList(String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (Object printer : coldfusion.print.PrinterInfo.getPrinters()) {
            sb.append(sb.length() == 0 ? "" : delimiter).append(printer);
        }
        return sb.toString();
    }

    public Map GetPrinterInfo() {
        return GetPrinterInfo(coldfusion.print.PrinterInfo.getDefaultPrinter());
    }

    public Map GetPrinterInfo(String printer) {
        return coldfusion.print.PrinterInfo.getInfo(pageContext, printer);
    }

    // Expressions, values and types

    /** Evaluates the expression string chosen by the condition. */
    public Object IIf(boolean condition, String string_expression1, String string_expression2) throws ParseException {
        return Evaluate(condition ? string_expression1 : string_expression2);
    }

    /** The string as a string literal, for Evaluate and IIf. */
    public static String DE(String string) {
        return "\"" + string.replace("\"", "\"\"") + "\"";
    }

    /** The value as the Java type (byte, char, short, int, long, float, double, boolean, string, bigdecimal, null, or one of them with []). */
    public static Object JavaCast(String type, Object variable) {
        return Cast.javaCast(type, variable);
    }

    /** A component of that type (its name or one it extends or implements), or a Java object of that class. */
    public static boolean IsInstanceOf(Object object, String typeName) {
        if (object instanceof TemplateProxy) {
            return ((TemplateProxy) object).isInstanceOf(typeName);
        }
        if (object == null) {
            return false;
        }
        Class c = object instanceof coldfusion.runtime.java.JavaProxy ? ((coldfusion.runtime.java.JavaProxy) object).getClazz() : object.getClass();
        try {
            return Class.forName(typeName, false, c.getClassLoader() != null ? c.getClassLoader() : Thread.currentThread().getContextClassLoader()).isAssignableFrom(c);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean IsJSON(Object value) {
        return JSONUtils.isJSON(value);
    }

    public static boolean IsWDDX(Object value) {
        try {
            new coldfusion.tagext.validation.WddxValidator().validate(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A document that cfpdf reads (name="..."). */
    public static boolean IsPDFObject(Object value) {
        return value instanceof coldfusion.pdf.PDFDocWrapper;
    }

    /** A file that begins as a PDF file does (%PDF-). */
    public boolean IsPDFFile(String path) {
        byte[] head = new byte[5];
        try (java.io.InputStream in = coldfusion.vfs.VFSFileFactory.getInputStream(path)) {
            return in.read(head) == 5 && new String(head, "ISO-8859-1").equals("%PDF-");
        } catch (IOException e) {
            return false;
        }
    }

    /** A PDF file whose XMP metadata declares it PDF/A (standard "PDF/A-1b" ...: that part and conformance), read through the PDF toolkit. */
    public boolean IsPDFArchive(String path) {
        return IsPDFArchive(path, "");
    }

    public boolean IsPDFArchive(String path, String standard) {
        com.adobe.internal.pdftoolkit.pdf.document.PDFDocument doc = null;
        try (java.io.InputStream in = coldfusion.vfs.VFSFileFactory.getInputStream(Utils.getFileFullPath(path, pageContext, true))) {
            doc = com.adobe.internal.pdftoolkit.pdf.document.PDFDocument.newInstance(new com.adobe.internal.io.InputStreamByteReader(in), null);
            org.apache.pdfbox.pdmodel.common.PDMetadata md = doc.getPDDocument() == null ? null : doc.getPDDocument().getDocumentCatalog().getMetadata();
            String xmp = md == null ? "" : new String(md.toByteArray(), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)PDF/A-(\\d)([a-z]?)").matcher(standard);
            return has(xmp, "part", m.matches() ? m.group(1) : "\\d") && (!m.matches() || m.group(2).isEmpty() || has(xmp, "conformance", m.group(2)));
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (doc != null) {
                doc.close();
            }
        }
    }

    /** The pdfaid property of the XMP packet, as an attribute or an element, with that value. */
    private static boolean has(String xmp, String property, String value) {
        return java.util.regex.Pattern.compile("(?i)pdfaid:" + property + "\\s*(=\\s*[\"']|>)\\s*" + value + "\\s*[\"'<]").matcher(xmp).find();
    }

    /** A DDX file, or a string of DDX, that the DDX schema takes (PDFDocOperation.validateDDX). */
    public boolean IsDDX(String ddxFile_ddxString) {
        try {
            coldfusion.pdf.PDFDocOperation.validateDDX(ddxFile_ddxString, pageContext);
            return true;
        } catch (coldfusion.pdf.PDFDocOperation.PDFInvalidDDXException | coldfusion.pdf.PDFFileNotFoundException e) {
            return false;
        }
    }

    /** Serialize(value [, type [, schema]]): type json (the default), xml (a WDDX packet) or avro (binary, by the schema: its JSON or file). */
    public Object Serialize(Object value) throws IOException {
        return Serialize(value, "json");
    }

    public Object Serialize(Object value, String type) throws IOException {
        return Serialize(value, type, null);
    }

    public Object Serialize(Object value, String type, String schema) throws IOException {
        if ("xml".equalsIgnoreCase(type.trim())) {
            return Cast._String(new coldfusion.tagext.lang.WddxTag().serialize(value));
        }
        if (AvroUtils.AVRO.equalsIgnoreCase(type.trim())) {
            return AvroUtils.serialize(value, schema, JSONUtils.DEFAULY_QUERY_FORMAT, true);
        }
        return SerializeJSON(value);
    }

    public Object Deserialize(Object data) throws Exception {
        return Deserialize(data, "json");
    }

    public Object Deserialize(Object data, String type) throws Exception {
        return Deserialize(data, type, null);
    }

    public Object Deserialize(Object data, String type, String schema) throws Exception {
        if ("xml".equalsIgnoreCase(type.trim())) {
            return new coldfusion.tagext.lang.WddxTag().deserialize(data);
        }
        if (AvroUtils.AVRO.equalsIgnoreCase(type.trim())) {
            return AvroUtils.deserialize(data, schema, true, true);
        }
        return DeserializeJSON(data);
    }

    public static String GeneratePBKDFKey(String algorithm, String passphrase, String salt) {
        return GeneratePBKDFKey(algorithm, passphrase, salt, 4096, 128);
    }

    public static String GeneratePBKDFKey(String algorithm, String passphrase, String salt, int iterations, int keySize) {
        return Encryptor.generatePBKDFKey(algorithm, passphrase, salt, iterations, keySize);
    }

    public static byte[] EncryptBinary(byte[] bytes, String key) {
        return Encryptor.encrypt(bytes, key);
    }

    public byte[] EncryptBinary(byte[] bytes, String key, String algorithm) {
        return Encryptor.encrypt(bytes, key, algorithm);
    }

    public byte[] EncryptBinary(byte[] bytes, String key, String algorithm, byte[] IV_Salt) {
        return Encryptor.encrypt(bytes, key, algorithm, IV_Salt, 0);
    }

    public byte[] EncryptBinary(byte[] bytes, String key, String algorithm, byte[] IV_Salt, int iterations) {
        return Encryptor.encrypt(bytes, key, algorithm, IV_Salt, iterations);
    }

    public String GetLocaleDisplayName() {
        return currentLocale().getDisplayName(currentLocale());
    }

    public String GetLocaleDisplayName(String locale) {
        return CFLocaleMgr.getMgr().getCFLocale(locale).GetJavaLocaleObj().getDisplayName(currentLocale());
    }

    public static String GetLocaleDisplayName(String locale, String inLocale) {
        return CFLocaleMgr.getMgr().getCFLocale(locale).GetJavaLocaleObj().getDisplayName(CFLocaleMgr.getMgr().getCFLocale(inLocale).GetJavaLocaleObj());
    }

    // The server's machine and metrics

    private static com.sun.management.OperatingSystemMXBean os() {
        return (com.sun.management.OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
    }

    /** The machine's CPU use in percent (0 to 100). */
    public double GetCPUUsage() {
        return Math.max(0, os().getCpuLoad()) * 100;
    }

    public double GetSystemFreeMemory() {
        return os().getFreeMemorySize();
    }

    public double GetSystemTotalMemory() {
        return os().getTotalMemorySize();
    }

    /** perf_monitor (a struct of the performance metrics), simple_load, prev_req_time or avg_req_time. */
    public Object GetMetricData(String mode) {
        coldfusion.server.MetricsService metrics = coldfusion.server.ServiceFactory.getMetricsService();
        if ("perf_monitor".equalsIgnoreCase(mode.trim())) {
            Struct s = new Struct();
            s.putAll(metrics.getPerfmonMetrics());
            return s;
        }
        return metrics.getMetric(mode.trim().toUpperCase());
    }

    // ORM: more members of the ORM service

    public Object EntityNew(String entityName) {
        return orm().entityNew(entityName);
    }

    public Object EntityNew(String entityName, Map properties) {
        return orm().entityNew(entityName, properties);
    }

    public Object EntityNew(String entityName, Map properties, boolean ignoreExtras) {
        return orm().entityNew(entityName, properties, ignoreExtras);
    }

    public Object EntityMerge(Object entity) {
        return orm().entityMerge(entity);
    }

    public static void EntityReload(Object entity) {
        orm().entityReload(entity);
    }

    public Object EntityToQuery(Object entities) {
        return orm().entityToQuery(entities);
    }

    public Object EntityToQuery(Object entities, String entityName) {
        return orm().entityToQuery(entities, entityName);
    }

    public Object EntityLoadByExample(Object example) {
        return orm().entityLoadByExample(example);
    }

    public Object EntityLoadByExample(Object example, boolean unique) {
        return orm().entityLoadByExample(example, unique);
    }

    public Object EntityLoadByExample(Object example, boolean unique, String order) {
        return orm().entityLoadByExample(example, unique, order);
    }

    public Object EntityLoadByPK(String entityName, Object id) {
        return orm().entityLoadByPK(entityName, id);
    }

    public static void ORMFlush() {
        orm().flushSession();
    }

    public static void ORMFlush(String datasource) {
        orm().flushSession(datasource);
    }

    public static void ORMFlushAll() {
        orm().flushAllSessions();
    }

    public Object ORMGetSession() {
        return orm().getSession();
    }

    public Object ORMGetSession(String datasource) {
        return orm().getSession(datasource);
    }

    public Object ORMGetSessionFactory() {
        return orm().getSessionFactory();
    }

    public Object ORMGetSessionFactory(String datasource) {
        return orm().getSessionFactory(datasource);
    }

    public static void ORMClearSession() {
        orm().clearSession();
    }

    public static void ORMClearSession(String datasource) {
        orm().clearSession(datasource);
    }

    public static void ORMCloseSession() {
        orm().closeSession();
    }

    public static void ORMCloseSession(String datasource) {
        orm().closeSession(datasource);
    }

    public static void ORMCloseAllSessions() {
        orm().closeAllSessions();
    }

    public static void ORMEvictEntity(String entityName) {
        orm().evictEntity(entityName);
    }

    public static void ORMEvictEntity(String entityName, Object primaryKey) {
        orm().evictEntity(entityName, primaryKey);
    }

    public static void ORMEvictCollection(String entityName, String collectionName) {
        orm().evictCollection(entityName, collectionName);
    }

    public static void ORMEvictCollection(String entityName, String collectionName, Object primaryKey) {
        orm().evictCollection(entityName, collectionName, primaryKey);
    }

    public static void ORMEvictQueries() {
        orm().evictQueries();
    }

    public static void ORMEvictQueries(String cacheName) {
        orm().evictQueries(cacheName);
    }

    public static void ORMEvictQueries(String cacheName, String datasource) {
        orm().evictQueries(cacheName, datasource);
    }

    public static void ORMReload() {
        orm().reloadORM();
    }

    /** Indexes the entities of that name, or the one entity, or all of them, in the ORM search service. */
    public static void ORMIndex() {
        coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMIndex();
    }

    public static void ORMIndex(Object entityName_Instance) {
        coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMIndex(entityName_Instance);
    }

    /** Removes the index of the entity of that name, or of all entities, from the ORM search service. */
    public void ORMIndexPurge() {
        coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMIndexPurge();
    }

    public void ORMIndexPurge(String entityName) {
        coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMIndexPurge(entityName);
    }

    public Object ORMSearch(String query, String entityName) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearch(query, entityName);
    }

    public Object ORMSearch(String query, String entityName, Object fields) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearch(query, entityName, fields);
    }

    public Object ORMSearch(String query, String entityName, Object fields, Map options) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearch(query, entityName, fields, options);
    }

    public Object ORMSearchOffline(String query, String entityName, Object properties) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearchOffline(query, entityName, properties);
    }

    public Object ORMSearchOffline(String query, String entityName, Object properties, Object fields) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearchOffline(query, entityName, properties, fields);
    }

    public Object ORMSearchOffline(String query, String entityName, Object properties, Object fields, Map options) {
        return coldfusion.server.ServiceFactory.getOrmSearchService(true).ORMSearchOffline(query, entityName, properties, fields, options);
    }

    // Web services (SOAPFunc): the headers and messages of a call, on the client's web service
    // object, or in the service while it answers a SOAP request

    public boolean AddSOAPRequestHeader(coldfusion.xml.rpc.ServiceProxy webservice, String namespace, String name, Object value) {
        return SOAPFunc.addSOAPRequestHeader(webservice, namespace, name, value, false);
    }

    public boolean AddSOAPRequestHeader(coldfusion.xml.rpc.ServiceProxy webservice, String namespace, String name, Object value, boolean mustUnderstand) {
        return SOAPFunc.addSOAPRequestHeader(webservice, namespace, name, value, mustUnderstand);
    }

    public boolean AddSOAPResponseHeader(String namespace, String name, Object value) {
        return SOAPFunc.addSOAPResponseHeader(namespace, name, value, false);
    }

    public boolean AddSOAPResponseHeader(String namespace, String name, Object value, boolean mustUnderstand) {
        return SOAPFunc.addSOAPResponseHeader(namespace, name, value, mustUnderstand);
    }

    public XmlNodeList GetSOAPRequest() {
        return SOAPFunc.getSOAPRequest(null);
    }

    public XmlNodeList GetSOAPRequest(coldfusion.xml.rpc.ServiceProxy webservice) {
        return SOAPFunc.getSOAPRequest(webservice);
    }

    public Object GetSOAPRequestHeader(String namespace, String name) {
        return SOAPFunc.getSOAPRequestHeader(namespace, name, false);
    }

    public Object GetSOAPRequestHeader(String namespace, String name, boolean asXML) {
        return SOAPFunc.getSOAPRequestHeader(namespace, name, asXML);
    }

    public XmlNodeList GetSOAPResponse(coldfusion.xml.rpc.ServiceProxy webservice) {
        return SOAPFunc.getSOAPResponse(webservice);
    }

    public Object GetSOAPResponseHeader(coldfusion.xml.rpc.ServiceProxy webservice, String namespace, String name) {
        return SOAPFunc.getSOAPResponseHeader(webservice, namespace, name, false);
    }

    public Object GetSOAPResponseHeader(coldfusion.xml.rpc.ServiceProxy webservice, String namespace, String name, boolean asXML) {
        return SOAPFunc.getSOAPResponseHeader(webservice, namespace, name, asXML);
    }

    public boolean IsSOAPRequest() {
        return SOAPFunc.isSOAPRequest();
    }

    // OAuth access tokens of a provider type ("facebook", "google"), checked at the provider

    public boolean IsValidOAuthAccessToken(String accessToken, String type) {
        return coldfusion.tagext.security.OauthTag.isValidOauthAccesstoken(accessToken, type);
    }

    public boolean InvalidateOAuthAccessToken(String accessToken, String type) {
        return coldfusion.tagext.security.OauthTag.invalidateOauthAccesstoken(accessToken, type);
    }

    // ---------------------------------------------------------------------------------------
    // Exceptions thrown by built-in functions

    public static class InvalidAlgorithmException extends ExpressionException {
        public String algorithm;

        public InvalidAlgorithmException(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    public static class InvalidDateException extends ExpressionException {
        public String name;

        public InvalidDateException(String name) {
            this.name = name;
        }
    }

    public static class InvalidHTTPStatusException extends ExpressionException {
        public String status;

        public InvalidHTTPStatusException(String status) {
            this.status = status;
        }
    }

    public static class InvalidBinaryValueException extends ExpressionException {
        public String value;

        public InvalidBinaryValueException(String value) {
            this.value = value;
        }
    }

    public static class TypeNotSupportedException extends ExpressionException {
        public String type;

        public TypeNotSupportedException(String type) {
            this.type = type;
        }
    }

    public static class InvalidCharsetException extends ExpressionException {
        public String charset;

        public InvalidCharsetException(String charset) {
            this.charset = charset;
        }
    }

    public static class StructKeyNotFoundException extends ExpressionException {
        public String key;

        public StructKeyNotFoundException(String key) {
            this.key = key;
        }
    }
}
