/*
 * Gathers the string keys, tag and function names, rule identifiers, message texts, lookup sets
 * and shared maps used by the security analyzer. Every member is static. The sets are filled by
 * static initializer blocks, and the message fields are resolved, when the class is initialized,
 * so all of them are ready before any other code reads them. Several constants share a value, for
 * example ERROR, RULETYPEERROR and ERRORTYPE are all "error", so any constant of such a group
 * yields the same string.
 */
package coldfusion.securityanalyzer;

import coldfusion.util.RB;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Constant values for securanalyzer class
 *
 */
public class SecurityAnalyzerConstants {

	public final static String STATUS = "status";
	public final static String SUCCESS = "success";
	public final static String ERROR = "error";
	public final static String ERRORMESSAGE = "errormessage";
	public final static String ERRORS = "errors";
	public final static String INVALIDFILES = "invalidfiles";
	public final static String CANNOTPARSEFILES = "cannotparsefiles";
	public final static String ERRORSDESCRIPTION = "errorsdescription";
	public final static String SECURITYRULE = "security";
	/**
	 * The eleven *KEY constants from here through UNNAMEDAPPKEY are exactly the members added to
	 * RULESSET below; SECURITYRULE is not one of them.
	 */
	public final static String SQLINJECTIONKEY = "sqlinjection";
	public final static String GETVSPOSTKEY = "getvspost";
	public final static String XSSKEY = "xss";
	public final static String CSRFKEY = "csrf";
	public final static String COOKIEKEY = "cookiesvalidations";
	public final static String CFLOCATIONKEY = "cflocationvalidations";
	public final static String PASSWORDKEY = "passwords";
	public final static String FILEUPLOADKEY = "fileupload";
	public final static String HTMLTOPDFXSSKEY = "htmltopdfxss";
	public final static String FILEINJECTIONKEY = "fileinjection";
	public final static String UNNAMEDAPPKEY = "unnamedapp";
	
	/**
	 * Filled once by the static block, but the HashSet is not wrapped, so any caller can still add
	 * or remove keys for the whole process. Membership is exact and case-sensitive: "xss" is
	 * found, "XSS" is not.
	 */
	public final static Set<String> RULESSET = new HashSet<String>();
	static {
		RULESSET.add(SQLINJECTIONKEY);
		RULESSET.add(XSSKEY);
		RULESSET.add(CSRFKEY);
		RULESSET.add(COOKIEKEY);
		RULESSET.add(HTMLTOPDFXSSKEY);
		RULESSET.add(CFLOCATIONKEY);
		RULESSET.add(PASSWORDKEY);
		RULESSET.add(FILEUPLOADKEY);
		RULESSET.add(GETVSPOSTKEY);
		RULESSET.add(FILEINJECTIONKEY);
		RULESSET.add(UNNAMEDAPPKEY);
	}

	/**
	 * RULENAME and NAME both hold "name", and FILEPATH and PATH both hold "path", so either
	 * constant of a pair gives the same string.
	 */
	public final static String RULENAME = "name";
	public final static String RULEPRIORITY = "severity";
	public final static String THREADCOUNT = "threadcount";
	public final static String RECURSE = "recurse";
	public final static String LOGCODE = "logcode";
	public final static String EXCLUDE = "exclude";
	public final static String FILEPATH = "path";
	public final static String VULNERABLENODE = "vulnerablecode";
	public final static String REFERENCETYPE = "referencetype";
	public final static String FILENAME = "filename";

	public final static String PATH = "path";
	public final static String RULES = "rules";
	public final static String RULETYPE = "type";
	public final static String RULETYPEERROR = "error";
	public final static String RULETYPEWARNING = "warning";
	public final static String RULETYPEALL = "all";
	public final static String BEGINLINE = "beginline";
	public final static String ENDLINE = "endline";
	public final static String BEGINCOLUMN = "begincolumn";
	public final static String ENDCOLUMN = "endcolumn";
	public final static String COLUMN = "column";
	public final static String ERRORTYPE = "error";
	public final static String WARNINGTYPE = "warning";
	public final static String PRIORITY = "priority";
	/**
	 * Numeric priority levels; only 1, 2 and 3 are defined here.
	 */
	public final static int PRIORITY1 = 1;
	public final static int PRIORITY2 = 2;
	public final static int PRIORITY3 = 3;
	public final static String CONSTANT = "constant";
	public final static String PASSWORD = "password";
	public final static String TEMPLATE = "template";
	public final static String PROXYPASSWORD = "proxypassword";
	public final static String FUNCTION = "function";
	public final static String FUNCTION_WITH_VULNERABLE_PARAM = "functionwithvulnerableparam";
	public final static String FUNCTION_INBUILT = "functioninbuilt";
	public final static String VULNERABLE = "vulnerable";
	public final static String CFPARAMINVALID = "cfparaminvalid";
	public final static String ADMINL10N = "admin:l10n";
	public final static String INTEGER = "integer";
	public final static String NUMERIC = "numeric";
	public final static String STRING = "string";
	public final static String VARIABLENOTFOUND = "variablenotfound";
	public final static String IGNORE = "ignore";
	public final static String CFPARAM = "cfparam";
	public final static String CFINCLUDE = "cfinclude";
	public final static String CFDIRECTORY = "cfdirectory";
	public final static String NAME = "name";
	public final static String FILE= "file";
	public final static String DIRECTORY= "directory";
	public final static String VAR= "var";
	public final static String TYPE= "type";
	public final static String CFQUERY= "cfquery";
	public final static String CFOUTPUT= "cfoutput";
	public final static String CFIF = "cfif";
	public final static String IF = "if";
	public final static String ELSE = "ELSE";
	public final static String CFELSE = "cfelse";
	public final static String CFELSEIF = "cfelseif";
	public final static String CFSWITCH = "cfswitch";

	/**
	 * Holds cfif, cfelse, cfelseif and cfswitch; the IF and ELSE constants are not members, so a
	 * lookup of "if" returns false.
	 */
	public final static Set<String> LOGIC_NODES = new HashSet<String>();
	static {
		LOGIC_NODES.add(CFIF);
		LOGIC_NODES.add(CFELSE);
		LOGIC_NODES.add(CFELSEIF);
		LOGIC_NODES.add(CFSWITCH);
	}
	
	public final static String CFHTMLTOPDF= "cfhtmltopdf";
	public final static String CFMAIL= "cfmail";
	public final static String CFMAILPART= "cfmailpart";
	/**
	 * Holds cfoutput, cfhtmltopdf, cfmail and cfmailpart; a lookup needs the lowercase tag name to
	 * match.
	 */
	public final static Set<String> XSS_PRONE_TAGS = new HashSet<String>();
	static {
		XSS_PRONE_TAGS.add(CFOUTPUT);
		XSS_PRONE_TAGS.add(CFHTMLTOPDF);
		XSS_PRONE_TAGS.add(CFMAIL);
		XSS_PRONE_TAGS.add(CFMAILPART);
	}
	
	public final static String CFDOCUMENT= "cfdocument";
	public final static String CFQUERYPARAM = "cfqueryparam";
	public final static String CFINPUT = "cfinput";
	public final static String CFFORM = "cfform";
	public final static String CFCOOKIE = "cfcookie";
	public final static String CFHEADER = "cfheader";
	public final static String CFFILE = "cffile";
	public final static String CFLOCATION = "cflocation";
	public final static String HTTPONLY= "httponly";
	public final static String SECURE = "secure";
	public final static String STRICT = "strict";
	public final static String HIDDEN = "hidden";
	public final static String ADDTOKEN= "addtoken";
	public final static String VALUE = "value";
	public final static String QUERYEXECUTE = "queryexecute";
	public final static String WRITEOUTPUT = "writeoutput";
	public final static String ORMQUERYEXECUTE = "ormexecutequery";
	public final static String ENCODEFORHTMLATTRIBUTE = "encodeforhtmlattribute";
	public final static String ENCODEFORHTML = "encodeforhtml";
	public final static String ENCODEFORJS = "encodeforurl";
	public final static String ENCODEFORCSS = "encodeforcss";
	public final static String ENCODEFORJAVASCRIPT = "encodeforjavascript";
	public final static String ENCODEFORXML = "encodeforxml";
	public final static String ENCODEFORHTMLFILEPATH = "encodeforhtmlfilepath";
	public final static String ENCODEFORXPATH = "encodeforxpath";
	public final static String ENCODEFORXMLATTRIBUTE = "encodeforxmlattribute";
	public final static String ENCODEFORHTMLATTRIBUTEFILEPATH = "encodeforhtmlattributefilepath";
	public final static String ENCODEFORLDAP = "encodeforldap";
	public final static String ENCODEFORDN = "encodefordn";

	/**
	 * FILEUPLOAD holds the same string as FILEUPLOADKEY.
	 */
	public final static String FILEUPLOAD = "fileupload";
	public final static String FILEUPLOADALL = "fileuploadall";
	
	/**
	 * All twelve ENCODEFOR* constants declared above are added here as their string values, so a
	 * function name must be lowercased before a contains check can match.
	 */
	public final static Set<String> XSSENCODEFUNCTIONS = new HashSet<String>();
	static {
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORJS);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORHTML);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORCSS);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORJAVASCRIPT);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORHTMLATTRIBUTE);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORXML);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORHTMLFILEPATH);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORXPATH);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORXMLATTRIBUTE);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORHTMLATTRIBUTEFILEPATH);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORLDAP);
		XSSENCODEFUNCTIONS.add(SecurityAnalyzerConstants.ENCODEFORDN);
	}
	
	/**
	 * Each text is fetched through RB with this class and a key, once, during class
	 * initialization; being static final, it keeps that value for as long as the class stays
	 * loaded.
	 */
	public final static String CSRFMETHOD = RB.getString(SecurityAnalyzerConstants.class, "CsrfMethod");	
	public final static String CSRFVERIFYTOKEN = RB.getString(SecurityAnalyzerConstants.class, "CsrfVerify");	
	public final static String PREDICATE = RB.getString(SecurityAnalyzerConstants.class, "Predicate");
	public final static String ARGUMENTS = RB.getString(SecurityAnalyzerConstants.class, "Arguments");	
	public final static String XSSATTACKSTARTMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "Xss");	
	public final static String HTMLTOPDFXSSATTACKSTARTMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "HtmlToPdfXss");	
	public final static String CSRFSTARTMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "CsrfStart");	
	public final static String PASSWORDMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "Pswd");
	public final static String FILEINJECTIONSTARTMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "FileInjection");
	public final static String UNNAMEDAPPMESSAGE = RB.getString(SecurityAnalyzerConstants.class, "Unnamed");	
	public final static String UNNAMEDAPP_NO_CFC_MESSAGE = RB.getString(SecurityAnalyzerConstants.class, "UnnamedNoCfc");
	public final static String EDITION_ERROR_MESSAGE = RB.getString(SecurityAnalyzerConstants.class, "editionErrorMsg");	

	/**
	 * INTEGER and NUMERIC come from the constants above; the rest are literals. The field is
	 * neither final nor copied, so any caller can replace it or change its elements for every
	 * user.
	 */
	public static String[] PARAM_TYPES_ALLOWED = { INTEGER, NUMERIC,
			"boolean", "creditcard", "date", "eurodate", "usdate", "email",
			"float", "guid", "range", "ssn", "telephone", "uuid", "url",
			"zipcode", "regex", "time", "social_security_number",
			"regular_expression" };

	/**
	 * Both maps start empty and are plain HashMaps with no locking of their own, so threads that
	 * fill them must coordinate. The first nests a map of string lists under each key; the second
	 * maps a key straight to a list.
	 */
	public static Map<String, Map<String, List<String>>> dynamicTagVariablesMap = new HashMap<String, Map<String, List<String>>>();
	public static Map<String, List<String>> staticTagVariablesMap = new HashMap<String, List<String>>();


}
