/*
 * Numbers each node type of the CFML syntax tree from 0 to 26, and lists a lowercase name for each
 * in jjtNodeName in the same order.
 */
package coldfusion.compiler;

public interface cfml40TreeConstants
{
  public int JJTPCDATA = 0;
  public int JJTCFTAG = 1;
  public int JJTVOID = 2;
  public int JJTCFSCRIPTSTATEMENT = 3;
  public int JJTCFSCRIPT = 4;
  public int JJTRETURNSTATEMENT = 5;
  public int JJTEVALCFOUTPUT = 6;
  public int JJTCFBREAK = 7;
  public int JJTCFLOOP = 8;
  public int JJTCFTRY = 9;
  public int JJTCFCATCH = 10;
  public int JJTCFRETHROW = 11;
  public int JJTCFSWITCH = 12;
  public int JJTCFCASE = 13;
  public int JJTFUNCTIONDEFINITION = 14;
  public int JJTPARAMETERDEFINITION = 15;
  public int JJTVARIABLEDEFINITION = 16;
  public int JJTCFIMPORT = 17;
  public int JJTCFFUNCTION = 18;
  public int JJTCFARGUMENT = 19;
  public int JJTCFPROPERTY = 20;
  public int JJTSTART = 21;
  public int JJTEXPRLIST = 22;
  public int JJTTAGATTRIBUTE = 23;
  public int JJTOPERATOR = 24;
  public int JJTLITERAL = 25;
  public int JJTFUNCPARAMS = 26;


  /**
   * Indexed by the node numbers above: JJTCFLOOP is 8 and jjtNodeName[8] is cfloop. Only position
   * ties a name to its number, so a new node type needs its name at the matching index.
   */
  public String[] jjtNodeName = {
    "pcdata",
    "cftag",
    "void",
    "cfscriptStatement",
    "cfscript",
    "returnStatement",
    "evalcfoutput",
    "cfbreak",
    "cfloop",
    "cftry",
    "cfcatch",
    "cfrethrow",
    "cfswitch",
    "cfcase",
    "functionDefinition",
    "parameterDefinition",
    "variableDefinition",
    "cfimport",
    "cffunction",
    "cfargument",
    "cfproperty",
    "start",
    "exprlist",
    "tagAttribute",
    "operator",
    "literal",
    "funcparams",
  };
}
