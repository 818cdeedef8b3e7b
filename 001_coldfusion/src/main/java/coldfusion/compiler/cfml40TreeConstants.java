/*
 * Numbers the node kinds of the CFML syntax tree and gives each a printable name. Each JJT
 * constant is the index of its name in jjtNodeName, so JJTOPERATOR, 26, maps to "operator" and
 * JJTFUNCPARAMS, 28, maps to "funcparams".
 */
package coldfusion.compiler;

public interface cfml40TreeConstants
{
    int JJTPCDATA = 0;
    int JJTCFTAG = 1;
    int JJTVOID = 2;
    int JJTCFSCRIPTSTATEMENT = 3;
    int JJTCFSCRIPT = 4;
    int JJTRETURNSTATEMENT = 5;
    int JJTVARIABLEDEFINITION = 6;
    int JJTSTRUCTINITIALIZER = 7;
    int JJTEVALCFOUTPUT = 8;
    int JJTCFBREAK = 9;
    int JJTCFCONTINUE = 10;
    int JJTCFLOOP = 11;
    int JJTCFTRY = 12;
    int JJTCFFINALLY = 13;
    int JJTCFCATCH = 14;
    int JJTCFRETHROW = 15;
    int JJTCFIMPORT = 16;
    int JJTCFSWITCH = 17;
    int JJTCFFUNCTION = 18;
    int JJTCFCASE = 19;
    int JJTEXPRLIST = 20;
    int JJTTAGATTRIBUTE = 21;
    int JJTPARAMETERDEFINITION = 22;
    int JJTCFARGUMENT = 23;
    int JJTCFPROPERTY = 24;
    int JJTSTART = 25;
    int JJTOPERATOR = 26;
    int JJTLITERAL = 27;
    int JJTFUNCPARAMS =28;
    /**
     * Entries must stay in the same order as the constants above, because position n holds the
     * name for kind n. A new kind needs a constant and a name at the same index.
     */
    String jjtNodeName[] = {
        "pcdata",
        "cftag",
        "void",
        "cfscriptStatement",
        "cfscript",
        "returnStatement",
        "variableDefinition",
        "StructInitializer",
        "evalcfoutput",
        "cfbreak",
        "cfcontinue",
        "cfloop",
        "cftry",
        "cffinally",
        "cfcatch",
        "cfrethrow",
        "cfimport",
        "cfswitch",
        "cffunction",
        "cfcase",
        "exprlist",
        "tagAttribute",
        "parameterDefinition",
        "cfargument",
        "cfproperty",
        "start",
        "operator",
        "literal",
        "funcparams"
    };
}
