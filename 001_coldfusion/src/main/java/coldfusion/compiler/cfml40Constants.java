package coldfusion.compiler;

/**
 * Token literal values and constants.
 */
public interface cfml40Constants
{
  /**
   * End of File.
   */
  int EOF                                =   0;
  /**
   * RegularExpression Id.
   */
  int STAGO                              =   1;
  /**
   * RegularExpression Id.
   */
  int ETAGO                              =   2;
  /**
   * RegularExpression Id.
   */
  int EXTAGC                             =   3;
  /**
   * RegularExpression Id.
   */
  int EXTAGCEMPTY                        =   4;
  /**
   * RegularExpression Id.
   */
  int END_CFSCRIPT                       =   5;
  /**
   * RegularExpression Id.
   */
  int INTERFACE                          =   6;
  /**
   * RegularExpression Id.
   */
  int PCDATA                             =   7;
  /**
   * RegularExpression Id.
   */
  int HASHMARK                           =   8;
  /**
   * RegularExpression Id.
   */
  int ESCAPED_HASHMARK                   =   9;
  /**
   * RegularExpression Id.
   */
  int CFML_COMMENT_START                 =  10;
  /**
   * RegularExpression Id.
   */
  int CFML_COMMENT_END                   =  11;
  /**
   * RegularExpression Id.
   */
  int CLOSURE_OPEN_BRACE                 =  13;
  /**
   * RegularExpression Id.
   */
  int CLOSURE_CLOSE_BRACE                =  14;
  /**
   * RegularExpression Id.
   */
  int JAVA_OPEN_BRACE                    =  16;
  /**
   * RegularExpression Id.
   */
  int JAVA_CLOSE_BRACE                   =  17;
  /**
   * RegularExpression Id.
   */
  int JAVA_DOUBLE_QUOTE                  =  18;
  /**
   * RegularExpression Id.
   */
  int CFIF                               =  20;
  /**
   * RegularExpression Id.
   */
  int CFELSEIF                           =  21;
  /**
   * RegularExpression Id.
   */
  int CFSET                              =  22;
  /**
   * RegularExpression Id.
   */
  int CFRETURN                           =  23;
  /**
   * RegularExpression Id.
   */
  int CFELSE                             =  24;
  /**
   * RegularExpression Id.
   */
  int CFLOOP                             =  25;
  /**
   * RegularExpression Id.
   */
  int CFBREAK                            =  26;
  /**
   * RegularExpression Id.
   */
  int CFCONTINUE                         =  27;
  /**
   * RegularExpression Id.
   */
  int CFTRY                              =  28;
  /**
   * RegularExpression Id.
   */
  int CFCATCH                            =  29;
  /**
   * RegularExpression Id.
   */
  int CFFINALLY                          =  30;
  /**
   * RegularExpression Id.
   */
  int CFRETHROW                          =  31;
  /**
   * RegularExpression Id.
   */
  int CFIMPORT                           =  32;
  /**
   * RegularExpression Id.
   */
  int CFARGUMENT                         =  33;
  /**
   * RegularExpression Id.
   */
  int CFFUNCTION                         =  34;
  /**
   * RegularExpression Id.
   */
  int CFCOMPONENT                        =  35;
  /**
   * RegularExpression Id.
   */
  int CFPROPERTY                         =  36;
  /**
   * RegularExpression Id.
   */
  int CFSWITCH                           =  37;
  /**
   * RegularExpression Id.
   */
  int CFINTERFACE                        =  38;
  /**
   * RegularExpression Id.
   */
  int CFCASE                             =  39;
  /**
   * RegularExpression Id.
   */
  int CFDEFAULTCASE                      =  40;
  /**
   * RegularExpression Id.
   */
  int CFPROCESSINGDIRECTIVE              =  41;
  /**
   * RegularExpression Id.
   */
  int CFBODYTAG                          =  42;
  /**
   * RegularExpression Id.
   */
  int CFSCRIPT_STMT                      =  43;
  /**
   * RegularExpression Id.
   */
  int CFTAG                              =  44;
  /**
   * RegularExpression Id.
   */
  int MISC_HTML_ELEMENT                  =  45;
  /**
   * RegularExpression Id.
   */
  int EX_CFSCRIPT_TAGC                   =  46;
  /**
   * RegularExpression Id.
   */
  int TagAttrName                        =  47;
  /**
   * RegularExpression Id.
   */
  int TagAttrEquals                      =  48;
  /**
   * RegularExpression Id.
   */
  int BogusOctothorpe                    =  49;
  /**
   * RegularExpression Id.
   */
  int TagAttrOther                       =  50;
  /**
   * RegularExpression Id.
   */
  int TagAttrHash                        =  51;
  /**
   * RegularExpression Id.
   */
  int TagAttrDoubleQuote                 =  52;
  /**
   * RegularExpression Id.
   */
  int TagAttrSingleQuote                 =  53;
  /**
   * RegularExpression Id.
   */
  int StartDoubleQuoteStringLiteral      =  54;
  /**
   * RegularExpression Id.
   */
  int StartSingleQuoteStringLiteral      =  55;
  /**
   * RegularExpression Id.
   */
  int SINGLE_LINE_COMMENT                =  59;
  /**
   * RegularExpression Id.
   */
  int FORMAL_COMMENT                     =  60;
  /**
   * RegularExpression Id.
   */
  int MULTI_LINE_COMMENT                 =  61;
  /**
   * RegularExpression Id.
   */
  int SINGLE_LINE_COMMENT_CLOSURE        =  66;
  /**
   * RegularExpression Id.
   */
  int FORMAL_COMMENT_CLOSURE             =  67;
  /**
   * RegularExpression Id.
   */
  int MULTI_LINE_COMMENT_CLOSURE         =  68;
  /**
   * RegularExpression Id.
   */
  int OPEN_BRACE                         =  69;
  /**
   * RegularExpression Id.
   */
  int CLOSE_BRACE                        =  70;
  /**
   * RegularExpression Id.
   */
  int ELSE_STMT                          =  71;
  /**
   * RegularExpression Id.
   */
  int IF_STMT                            =  72;
  /**
   * RegularExpression Id.
   */
  int FOR_STMT                           =  73;
  /**
   * RegularExpression Id.
   */
  int WHILE_STMT                         =  74;
  /**
   * RegularExpression Id.
   */
  int DO_STMT                            =  75;
  /**
   * RegularExpression Id.
   */
  int SWITCH_STMT                        =  76;
  /**
   * RegularExpression Id.
   */
  int BREAK_STMT                         =  77;
  /**
   * RegularExpression Id.
   */
  int CONTINUE_STMT                      =  78;
  /**
   * RegularExpression Id.
   */
  int IMPORT_STMT                        =  79;
  /**
   * RegularExpression Id.
   */
  int CFIMPORT_STMT                      =  80;
  /**
   * RegularExpression Id.
   */
  int CASE_SUBSTMT                       =  81;
  /**
   * RegularExpression Id.
   */
  int DEFAULT_SUBSTMT                    =  82;
  /**
   * RegularExpression Id.
   */
  int PROCESSINGDIRECTIVE_STMT           =  83;
  /**
   * RegularExpression Id.
   */
  int IN                                 =  84;
  /**
   * RegularExpression Id.
   */
  int FINALLY                            =  85;
  /**
   * RegularExpression Id.
   */
  int RETURN                             =  86;
  /**
   * RegularExpression Id.
   */
  int TRY_STMT                           =  87;
  /**
   * RegularExpression Id.
   */
  int CATCH_STMT                         =  88;
  /**
   * RegularExpression Id.
   */
  int LT_OP                              =  89;
  /**
   * RegularExpression Id.
   */
  int LTE_OP                             =  90;
  /**
   * RegularExpression Id.
   */
  int GT_OP                              =  91;
  /**
   * RegularExpression Id.
   */
  int GTE_OP                             =  92;
  /**
   * RegularExpression Id.
   */
  int NULL                               =  93;
  /**
   * RegularExpression Id.
   */
  int IMP                                =  94;
  /**
   * RegularExpression Id.
   */
  int EQV                                =  95;
  /**
   * RegularExpression Id.
   */
  int XOR                                =  96;
  /**
   * RegularExpression Id.
   */
  int OR                                 =  97;
  /**
   * RegularExpression Id.
   */
  int AND                                =  98;
  /**
   * RegularExpression Id.
   */
  int NOT                                =  99;
  /**
   * RegularExpression Id.
   */
  int EQ                                 = 100;
  /**
   * RegularExpression Id.
   */
  int NEQ                                = 101;
  /**
   * RegularExpression Id.
   */
  int EQ_STRICT_OP                       = 102;
  /**
   * RegularExpression Id.
   */
  int NEQ_STRICT_OP                      = 103;
  /**
   * RegularExpression Id.
   */
  int EQ_OP                              = 104;
  /**
   * RegularExpression Id.
   */
  int NEQ_OP                             = 105;
  /**
   * RegularExpression Id.
   */
  int LT                                 = 106;
  /**
   * RegularExpression Id.
   */
  int LTE                                = 107;
  /**
   * RegularExpression Id.
   */
  int GT                                 = 108;
  /**
   * RegularExpression Id.
   */
  int GTE                                = 109;
  /**
   * RegularExpression Id.
   */
  int CONTAINS                           = 110;
  /**
   * RegularExpression Id.
   */
  int DOES_NOT_CONTAIN                   = 111;
  /**
   * RegularExpression Id.
   */
  int CONCAT                             = 112;
  /**
   * RegularExpression Id.
   */
  int ADD                                = 113;
  /**
   * RegularExpression Id.
   */
  int SUBTRACT                           = 114;
  /**
   * RegularExpression Id.
   */
  int CARET                              = 115;
  /**
   * RegularExpression Id.
   */
  int MOD                                = 116;
  /**
   * RegularExpression Id.
   */
  int INT_DIV                            = 117;
  /**
   * RegularExpression Id.
   */
  int MULTIPLY                           = 118;
  /**
   * RegularExpression Id.
   */
  int DIVIDE                             = 119;
  /**
   * RegularExpression Id.
   */
  int TRUE                               = 120;
  /**
   * RegularExpression Id.
   */
  int FALSE                              = 121;
  /**
   * RegularExpression Id.
   */
  int DOT                                = 122;
  /**
   * RegularExpression Id.
   */
  int LEFT_BRACKET                       = 123;
  /**
   * RegularExpression Id.
   */
  int RIGHT_BRACKET                      = 124;
  /**
   * RegularExpression Id.
   */
  int COMMA                              = 125;
  /**
   * RegularExpression Id.
   */
  int SEMICOLON                          = 126;
  /**
   * RegularExpression Id.
   */
  int HOOK                               = 127;
  /**
   * RegularExpression Id.
   */
  int COLON                              = 128;
  /**
   * RegularExpression Id.
   */
  int ASSIGN                             = 129;
  /**
   * RegularExpression Id.
   */
  int MULT_ASSIGN                        = 130;
  /**
   * RegularExpression Id.
   */
  int DIV_ASSIGN                         = 131;
  /**
   * RegularExpression Id.
   */
  int PLUS_ASSIGN                        = 132;
  /**
   * RegularExpression Id.
   */
  int MINUS_ASSIGN                       = 133;
  /**
   * RegularExpression Id.
   */
  int CONCAT_ASSIGN                      = 134;
  /**
   * RegularExpression Id.
   */
  int MOD_ASSIGN                         = 135;
  /**
   * RegularExpression Id.
   */
  int INCREMENT                          = 136;
  /**
   * RegularExpression Id.
   */
  int DECREMENT                          = 137;
  /**
   * RegularExpression Id.
   */
  int ARROW                              = 138;
  /**
   * RegularExpression Id.
   */
  int FINAL                              = 139;
  /**
   * RegularExpression Id.
   */
  int ABSTRACT                           = 140;
  /**
   * RegularExpression Id.
   */
  int PARAMETEREXISTS                    = 141;
  /**
   * RegularExpression Id.
   */
  int PRESERVESINGLEQUOTES               = 142;
  /**
   * RegularExpression Id.
   */
  int QUOTEDVALUELIST                    = 143;
  /**
   * RegularExpression Id.
   */
  int VALUELIST                          = 144;
  /**
   * RegularExpression Id.
   */
  int FUNCTION                           = 145;
  /**
   * RegularExpression Id.
   */
  int INTEGER                            = 146;
  /**
   * RegularExpression Id.
   */
  int DOUBLE                             = 147;
  /**
   * RegularExpression Id.
   */
  int Variable                           = 148;
  /**
   * RegularExpression Id.
   */
  int Whitespace                         = 149;
  /**
   * RegularExpression Id.
   */
  int AnyWS                              = 150;
  /**
   * RegularExpression Id.
   */
  int SomeWS                             = 151;
  /**
   * RegularExpression Id.
   */
  int EscapedHashMark                    = 152;
  /**
   * RegularExpression Id.
   */
  int LiveHashMark                       = 153;
  /**
   * RegularExpression Id.
   */
  int HASH                               = 154;
  /**
   * RegularExpression Id.
   */
  int CRLF                               = 155;
  /**
   * RegularExpression Id.
   */
  int CR                                 = 156;
  /**
   * RegularExpression Id.
   */
  int LF                                 = 157;
  /**
   * RegularExpression Id.
   */
  int OPEN_PARENTHESIS                   = 158;
  /**
   * RegularExpression Id.
   */
  int CLOSE_PARENTHESIS                  = 159;
  /**
   * RegularExpression Id.
   */
  int EndDoubleQuoteString               = 160;
  /**
   * RegularExpression Id.
   */
  int DoubleQuoteString                  = 161;
  /**
   * RegularExpression Id.
   */
  int DoubleQuoteEscape                  = 162;
  /**
   * RegularExpression Id.
   */
  int EndSingleQuoteString               = 163;
  /**
   * RegularExpression Id.
   */
  int SingleQuoteString                  = 164;
  /**
   * RegularExpression Id.
   */
  int SingleQuoteEscape                  = 165;

  /**
   * Lexical state.
   */
  int DEFAULT                            =   0;
  /**
   * Lexical state.
   */
  int TAG                                =   1;
  /**
   * Lexical state.
   */
  int CFEXPR                             =   2;
  /**
   * Lexical state.
   */
  int TagAttributeState                  =   3;
  /**
   * Lexical state.
   */
  int CFSCRIPT                           =   4;
  /**
   * Lexical state.
   */
  int WITHIN_CFML_COMMENT                =   5;
  /**
   * Lexical state.
   */
  int WITHIN_CLOSURE_TAG                 =   6;
  /**
   * Lexical state.
   */
  int WITHIN_JAVA_FUNCTION               =   7;
  /**
   * Lexical state.
   */
  int TagAttributeValueState             =   8;
  /**
   * Lexical state.
   */
  int CFSCRIPT_TAG                       =   9;
  /**
   * Lexical state.
   */
  int IN_SINGLE_LINE_COMMENT             =  10;
  /**
   * Lexical state.
   */
  int IN_FORMAL_COMMENT                  =  11;
  /**
   * Lexical state.
   */
  int IN_MULTI_LINE_COMMENT              =  12;
  /**
   * Lexical state.
   */
  int IN_CLOSURE_SINGLE_LINE_COMMENT     =  13;
  /**
   * Lexical state.
   */
  int IN_CLOSURE_FORMAL_COMMENT          =  14;
  /**
   * Lexical state.
   */
  int IN_CLOSURE_MULTI_LINE_COMMENT      =  15;
  /**
   * Lexical state.
   */
  int DoubleQuoteStringState             =  16;
  /**
   * Lexical state.
   */
  int SingleQuoteStringState             =  17;

  /**
   * Literal token values.
   */
  String[] tokenImage = {
    "<EOF>",
    "\"<\"",
    "<ETAGO>",
    "\">\"",
    "<EXTAGCEMPTY>",
    "<END_CFSCRIPT>",
    "\"interface\"",
    "<PCDATA>",
    "\"#\"",
    "\"##\"",
    "\"<!---\"",
    "\"--->\"",
    "<token of kind 12>",
    "\"{\"",
    "\"}\"",
    "<token of kind 15>",
    "\"{\"",
    "\"}\"",
    "\"\\\"\"",
    "<token of kind 19>",
    "\"cfif\"",
    "\"cfelseif\"",
    "\"cfset\"",
    "\"cfreturn\"",
    "\"cfelse\"",
    "\"cfloop\"",
    "\"cfbreak\"",
    "\"cfcontinue\"",
    "\"cftry\"",
    "\"cfcatch\"",
    "\"cffinally\"",
    "\"cfrethrow\"",
    "\"cfimport\"",
    "\"cfargument\"",
    "\"cffunction\"",
    "\"cfcomponent\"",
    "\"cfproperty\"",
    "\"cfswitch\"",
    "\"cfinterface\"",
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
    "<token of kind 57>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "<token of kind 62>",
    "\"//\"",
    "<token of kind 64>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT_CLOSURE>",
    "\"*/\"",
    "\"*/\"",
    "\"{\"",
    "\"}\"",
    "\"ELSE\"",
    "\"IF\"",
    "\"FOR\"",
    "\"WHILE\"",
    "\"DO\"",
    "\"SWITCH\"",
    "\"BREAK\"",
    "\"CONTINUE\"",
    "\"IMPORT\"",
    "\"CFIMPORT\"",
    "\"CASE\"",
    "\"DEFAULT\"",
    "\"PAGEENCODING\"",
    "\"IN\"",
    "\"FINALLY\"",
    "\"RETURN\"",
    "\"TRY\"",
    "\"CATCH\"",
    "\"<\"",
    "\"<=\"",
    "\">\"",
    "\">=\"",
    "\"NULL\"",
    "\"IMP\"",
    "\"EQV\"",
    "\"XOR\"",
    "<OR>",
    "<AND>",
    "<NOT>",
    "<EQ>",
    "<NEQ>",
    "\"===\"",
    "\"!==\"",
    "\"==\"",
    "\"!=\"",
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
    "<MOD>",
    "\"\\\\\"",
    "\"*\"",
    "\"/\"",
    "\"TRUE\"",
    "\"FALSE\"",
    "\".\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\";\"",
    "\"?\"",
    "\":\"",
    "\"=\"",
    "\"*=\"",
    "\"/=\"",
    "\"+=\"",
    "\"-=\"",
    "\"&=\"",
    "\"%=\"",
    "\"++\"",
    "\"--\"",
    "\"=>\"",
    "\"final\"",
    "\"abstract\"",
    "\"PARAMETEREXISTS\"",
    "\"PRESERVESINGLEQUOTES\"",
    "\"QUOTEDVALUELIST\"",
    "\"VALUELIST\"",
    "\"FUNCTION\"",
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
