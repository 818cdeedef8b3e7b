/*
 * Defines integer codes for the token kinds of the CFML template language, a second numbering
 * (DEFAULT, TAG, CFSCRIPT and others), and tokenImage, which gives a printable form for each token
 * kind. Each named token constant equals its position in tokenImage: CFIF is 13, and
 * tokenImage[13] is cfif in double quotes. Changing a token value therefore means moving its
 * tokenImage entry as well. The second numbering starts again at 0, so its values overlap the
 * token kinds.
 */
package coldfusion.compiler;

public interface cfml40Constants {

  /**
   * Kind 0 marks the end of input, and tokenImage[0] is "<EOF>".
   */
  int EOF = 0;
  int STAGO = 1;
  int ETAGO = 2;
  int EXTAGC = 3;
  int EXTAGCEMPTY = 4;
  int END_CFSCRIPT = 5;
  int PCDATA = 6;
  int HASHMARK = 7;
  int ESCAPED_HASHMARK = 8;
  int CFML_COMMENT_START = 9;
  int CFML_COMMENT_END = 10;
  /**
   * Kinds 11 and 12 have no named constant, and their tokenImage entries read only "<token of kind
   * 11>" and "<token of kind 12>", so the named codes jump from 10 to 13.
   */
  int CFIF = 13;
  int CFELSEIF = 14;
  int CFSET = 15;
  int CFRETURN = 16;
  int CFELSE = 17;
  int CFLOOP = 18;
  int CFBREAK = 19;
  int CFTRY = 20;
  int CFCATCH = 21;
  int CFRETHROW = 22;
  int CFIMPORT = 23;
  int CFARGUMENT = 24;
  int CFFUNCTION = 25;
  int CFCOMPONENT = 26;
  int CFPROPERTY = 27;
  int CFSWITCH = 28;
  int CFCASE = 29;
  int CFDEFAULTCASE = 30;
  int CFPROCESSINGDIRECTIVE = 31;
  int CFBODYTAG = 32;
  int CFSCRIPT_STMT = 33;
  int CFTAG = 34;
  int MISC_HTML_ELEMENT = 35;
  int EX_CFSCRIPT_TAGC = 36;
  int TagAttrName = 37;
  int TagAttrEquals = 38;
  int BogusOctothorpe = 39;
  int TagAttrOther = 40;
  int TagAttrHash = 41;
  int TagAttrDoubleQuote = 42;
  int TagAttrSingleQuote = 43;
  int StartDoubleQuoteStringLiteral = 44;
  int StartSingleQuoteStringLiteral = 45;
  int SINGLE_LINE_COMMENT = 49;
  int FORMAL_COMMENT = 50;
  int MULTI_LINE_COMMENT = 51;
  /**
   * Kind 52 is also unnamed, so the statement keywords start at 53.
   */
  int ELSE_STMT = 53;
  int IF_STMT = 54;
  int FOR_STMT = 55;
  int WHILE_STMT = 56;
  int DO_STMT = 57;
  int SWITCH_STMT = 58;
  int BREAK_STMT = 59;
  int CONTINUE_STMT = 60;
  int CASE_SUBSTMT = 61;
  int DEFAULT_SUBSTMT = 62;
  int IN = 63;
  int OPEN_BRACE = 64;
  int CLOSE_BRACE = 65;
  int FUNCTION = 66;
  int RETURN = 67;
  int TRY_STMT = 68;
  int CATCH_STMT = 69;
  int IMP = 70;
  int EQV = 71;
  int XOR = 72;
  int OR = 73;
  int AND = 74;
  int NOT = 75;
  /**
   * The images of EQ, NEQ, LT, LTE, GT, GTE and DOES_NOT_CONTAIN are names in angle brackets,
   * while CONTAINS and the other word operators have quoted literal text.
   */
  int EQ = 76;
  int NEQ = 77;
  int LT = 78;
  int LTE = 79;
  int GT = 80;
  int GTE = 81;
  int CONTAINS = 82;
  int DOES_NOT_CONTAIN = 83;
  int CONCAT = 84;
  int ADD = 85;
  int SUBTRACT = 86;
  int CARET = 87;
  int MOD = 88;
  int INT_DIV = 89;
  int MULTIPLY = 90;
  int DIVIDE = 91;
  int ASSIGN = 92;
  int TRUE = 93;
  int FALSE = 94;
  int DOT = 95;
  int LEFT_BRACKET = 96;
  int RIGHT_BRACKET = 97;
  int COMMA = 98;
  int SEMICOLON = 99;
  int COLON = 100;
  int PARAMETEREXISTS = 101;
  int PRESERVESINGLEQUOTES = 102;
  int QUOTEDVALUELIST = 103;
  int VALUELIST = 104;
  int INTEGER = 105;
  int DOUBLE = 106;
  int Variable = 107;
  int Whitespace = 108;
  int AnyWS = 109;
  int SomeWS = 110;
  /**
   * Several kinds share an image. EscapedHashMark and ESCAPED_HASHMARK both print "##", and
   * HASHMARK, BogusOctothorpe, TagAttrHash, LiveHashMark and HASH all print "#". Tokens must
   * therefore be told apart by kind, not by image.
   */
  int EscapedHashMark = 111;
  int LiveHashMark = 112;
  int HASH = 113;
  int CRLF = 114;
  int CR = 115;
  int LF = 116;
  int OPEN_PARENTHESIS = 117;
  int CLOSE_PARENTHESIS = 118;
  int EndDoubleQuoteString = 119;
  int DoubleQuoteString = 120;
  int DoubleQuoteEscape = 121;
  int EndSingleQuoteString = 122;
  int SingleQuoteString = 123;
  int SingleQuoteEscape = 124;

  /**
   * This group has its own numbering from 0, so DEFAULT equals EOF and TAG equals STAGO. A value's
   * meaning depends on which group it is read against.
   */
  int DEFAULT = 0;
  int TAG = 1;
  int CFEXPR = 2;
  int TagAttributeState = 3;
  int CFSCRIPT = 4;
  int WITHIN_CFML_COMMENT = 5;
  int TagAttributeValueState = 6;
  int CFSCRIPT_TAG = 7;
  int IN_SINGLE_LINE_COMMENT = 8;
  int IN_FORMAL_COMMENT = 9;
  int IN_MULTI_LINE_COMMENT = 10;
  int DoubleQuoteStringState = 11;
  int SingleQuoteStringState = 12;

  /**
   * Literal spellings are stored inside double quotes, and pattern kinds as a name in angle
   * brackets (entry 105 is <INTEGER>). Because images repeat, an image cannot be mapped back to a
   * single kind.
   */
  String[] tokenImage = {
    "<EOF>",
    "\"<\"",
    "<ETAGO>",
    "\">\"",
    "<EXTAGCEMPTY>",
    "<END_CFSCRIPT>",
    "<PCDATA>",
    "\"#\"",
    "\"##\"",
    "\"<!---\"",
    "\"--->\"",
    "<token of kind 11>",
    "<token of kind 12>",
    "\"cfif\"",
    "\"cfelseif\"",
    "\"cfset\"",
    "\"cfreturn\"",
    "\"cfelse\"",
    "\"cfloop\"",
    "\"cfbreak\"",
    "\"cftry\"",
    "\"cfcatch\"",
    "\"cfrethrow\"",
    "\"cfimport\"",
    "\"cfargument\"",
    "\"cffunction\"",
    "\"cfcomponent\"",
    "\"cfproperty\"",
    "\"cfswitch\"",
    "\"cfcase\"",
    "\"cfdefaultcase\"",
    "\"cfprocessingdirective\"",
    "<CFBODYTAG>",
    "\"cfscript\"",
    "<CFTAG>",
    "<MISC_HTML_ELEMENT>",
    "\">\"",
    "<TagAttrName>",
    "\"=\"",
    "\"#\"",
    "<TagAttrOther>",
    "\"#\"",
    "\"\\\"\"",
    "\"\\'\"",
    "\"\\\"\"",
    "\"\\'\"",
    "\"//\"",
    "<token of kind 47>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "<token of kind 52>",
    "\"ELSE\"",
    "\"IF\"",
    "\"FOR\"",
    "\"WHILE\"",
    "\"DO\"",
    "\"SWITCH\"",
    "\"BREAK\"",
    "\"CONTINUE\"",
    "\"CASE\"",
    "\"DEFAULT\"",
    "\"IN\"",
    "\"{\"",
    "\"}\"",
    "\"FUNCTION\"",
    "\"RETURN\"",
    "\"TRY\"",
    "\"CATCH\"",
    "\"IMP\"",
    "\"EQV\"",
    "\"XOR\"",
    "\"OR\"",
    "\"AND\"",
    "\"NOT\"",
    "<EQ>",
    "<NEQ>",
    "<LT>",
    "<LTE>",
    "<GT>",
    "<GTE>",
    "\"CONTAINS\"",
    "<DOES_NOT_CONTAIN>",
    "\"&\"",
    "\"+\"",
    "\"-\"",
    "\"^\"",
    "\"MOD\"",
    "\"\\\\\"",
    "\"*\"",
    "\"/\"",
    "\"=\"",
    "\"TRUE\"",
    "\"FALSE\"",
    "\".\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\";\"",
    "\":\"",
    "\"PARAMETEREXISTS\"",
    "\"PRESERVESINGLEQUOTES\"",
    "\"QUOTEDVALUELIST\"",
    "\"VALUELIST\"",
    "<INTEGER>",
    "<DOUBLE>",
    "<Variable>",
    "<Whitespace>",
    "<AnyWS>",
    "<SomeWS>",
    "\"##\"",
    "\"#\"",
    "\"#\"",
    "\"\\r\\n\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"(\"",
    "\")\"",
    "\"\\\"\"",
    "<DoubleQuoteString>",
    "\"\\\"\\\"\"",
    "\"\\'\"",
    "<SingleQuoteString>",
    "\"\\'\\'\"",
  };

}
