package coldfusion.compiler;

import coldfusion.rds.PGBuildServlet;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;

/** This class holds the logic for adding the Javascript debugging code in the 
 *  generated Javascript code.  This encapsulates the code that decides where to
 *  put the _cd() and _cdError() calls.
 */
public class JSDebugLineInfoGenerator
{
   private static Boolean debugEnabled = null; 

   private static String getParentFolder(String fileName)
   {
      String parent = "";
      // If the name holds no separator, lastIndexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException.
      int index = fileName.lastIndexOf(File.separator);
      parent = fileName.substring(0, index);
      return parent;
   }
   
   /**
   * This method tries to get the IP of the Jetty server that should be used for 
   * debugging the specified file. 
   * @param fileName
   * @return
   */
   public static String getDebugJettyServerIpForFile(String fileName)
   {
      // A PhoneGap build in progress on this thread takes its debug IP from the build's
      // thread-local values, not from the debugging service.
      if(isPGBuildbeingGenarated())
         return getDebugIPforPGBuild();
      
      DebuggingService dsrv = ServiceFactory.getDebuggingService();
      return dsrv.getDebugJettyServerIpForFile(fileName);
   }
   
   public static boolean isDeviceDebugEnabled(String pageFile) {
      // During a PhoneGap build the build's own flag decides, so the service list is never
      // consulted.
      if(isPGBuildbeingGenarated())
         return isDebugEnabledForPGBuild();
      DebuggingService dsrv = ServiceFactory.getDebuggingService();
      // Without a debugging service no page is debuggable.
      if(dsrv==null) {
        return false;
      }
      return dsrv.isPresentinListOfFilesForDebug(pageFile);
   }
   
   public static String addDebugErrorCode(Node node)  {
      // no _cdError for preGen pages
      if(isPGBuildbeingGenarated() && !isDebugEnabledForPGBuild())
         return "";
      // The catch block's exception argument is expected to be named __eArg in the generated code.
      if( isDeviceDebugEnabled(node.parser.translationContext.getPageFile().getAbsolutePath()) && canGenerateDebugCode(node))
         return "_cdError(__eArg.message);\n";
      return "";
   }
   
   /**
    * checks if we need to generate _cd info
    * @return
    */
   public static boolean isDebugEnabled(Node node) {
      if(isPGBuildbeingGenarated())
         return isDebugEnabledForPGBuild();
        return isDeviceDebugEnabled(node.parser.translationContext.getPageFile().getAbsolutePath()) && canGenerateDebugCode(node);
   }   

   public static boolean canOptimize (Node node) {
      boolean canOptimize = true;
    
      // Only the exact value "false", in any case, turns optimizing off; any other value or an
      // absent property leaves it on.
      String optimize = System.getProperty("coldfusion.cfclient.optimize");
      if(optimize != null) {
        if(optimize.toLowerCase().equals("false"))
          canOptimize = false;
      }
      // A null node skips the debug check, so only the property decides.
      return canOptimize && ((node == null) || !isDebugEnabled(node));
   }
   
   /**
    * Util function to generate a _cd(lineno, pagepath, __ctx, funcName, isLast) statement.
    * If no line is passed, the line of the node's start token is used.
    *  
    * @param node node the statement is generated for.
    * @param pagePathVariableName page path expression, or null.
    * @param debugLineMap keys of the page/line pairs already emitted.
    * @param line explicit line number, or null.
    * @param isLast optional last argument of the _cd() call, or null.
    * @return the _cd() statement, or an empty string
    */
   public static String addDebugCode(Node node, String pagePathVariableName, Map<String, String> debugLineMap, Integer line, String isLast) {
       
       // no _cd for preGen pages
       if(isPGBuildbeingGenarated() && !isDebugEnabledForPGBuild())
             return "";
       
       // Pages not listed for device debugging get no _cd calls.
       if(!isDeviceDebugEnabled(node.parser.translationContext.getPageFile().getAbsolutePath())) {
          return "";
       }

       if(!canGenerateDebugCode(node)) {
           return "";
       }
       
       String pagePath = pagePathVariableName;
       // A null mapKey means no dedup: statements without a page path variable are never filtered
       // by debugLineMap.
       String mapKey = null;
       
       // make sure we have a page path regardless
       if(pagePath == null)
           pagePath = "null";
       else 
           mapKey = pagePath;
       
       ASTfunctionDefinition funcDef = (ASTfunctionDefinition)Node.getParentNodeOfType(node, ASTfunctionDefinition.class);
       
       String functionName = null;
       
       if(funcDef != null)
           functionName = funcDef.getNameToken().image;
       
       // Functions with no name or whose name starts with "__init" are reported as null; others
       // are quoted as JS string literals, e.g. 'foo'.
       if(!(functionName != null && !functionName.startsWith("__init")))
           functionName = "null";
       else 
           functionName = "'" + functionName + "'";
       
       // Stays -1 when the node has no start token and no line is given, so a _cd(-1,...) may be
       // emitted.
       int lineNum = -1;
           
       // if line was not passed as an argument to this function, find it from the start token
       if(node.getStartToken() != null && line == null) {
           lineNum = node.getStartToken().beginLine;
           // append lineNum to mapKey (pagePath) so that we don't generate more than one _cd.() with say *.cfm 12
           if(mapKey != null)
               mapKey = mapKey + "__" + lineNum;
       }
       
       // Dedup applies only to start-token lines: key "pagePath__12" suppresses a second _cd for
       // line 12, while explicit lines always emit.
       if(mapKey != null && line == null) {  // unless mapKey is null or line is passed as function param, don't generate _cd debug code twice for the same key
           if(debugLineMap.containsKey(mapKey))
               return "";
           // The map is filled here, so callers must reuse one map per page to keep dedup working.
           debugLineMap.put(mapKey, mapKey);          
       }
         
       if(line != null && isLast != null) // a line is explicitly passed as an argument
           return "_cd(" + line + "," + pagePath + ",__ctx," + functionName + "," + isLast + ");";
       
       if(isLast != null) // an isLast flag is passed as an argument
           return "_cd(" + lineNum + "," + pagePath + ",__ctx," + functionName + "," + isLast + ");";
       
       if(line != null) // a line is explicitly passed as an argument
           return  "_cd(" + line + "," + pagePath + ",__ctx," + functionName +  ");";
       
       // Only the start-token path drops line 0; an explicit line or isLast still emits.
       if(lineNum == 0) // no _cd for line 0
           return "";
       
       return  "_cd(" + lineNum + "," + pagePath + ",__ctx," + functionName +  ");";
   }
   
   /* Check if the node can be enclosed within _cd brackets.
    */
    private static boolean canGenerateDebugCode (Node node) {
        if(node instanceof ASTcfscriptStatement) return true;
        if(node instanceof ASTfunctionDefinition) return true;
        if(node instanceof ASTreturnStatement) return true;        
        // Runtime calls inside a loop's attribute expressions or inside function parameters get no
        // _cd, since a statement call cannot sit inside an expression.
        if(node instanceof ASTruntimeCall) {
            Node loopParent = JSUtils.getParentOfDesiredType(node, ASTcfloop.class, "cfloop");
            if(loopParent == null)                
                loopParent = JSUtils.getLoopParent(node);                                           
                        
            if(null != loopParent) {
                for(Enumeration attrNames = loopParent.getAttrNames(); attrNames.hasMoreElements();) {
                    final String attrName=(String)attrNames.nextElement();
                    final Node namedAttribute=loopParent.getNamedAttribute(attrName);
                    if(JSUtils.isParentOf(namedAttribute, node)) 
                        return false;
                }
            } else {
                final Node funcParamParent = JSUtils.getParentOfDesiredType(node, ASTfuncparams.class, null);
                if(funcParamParent != null)
                    return false;
            }
            return true;
        }
        if(node instanceof ASTcfloop) return true;        
        if(node instanceof ASTcffinally) return true;
        if(node instanceof ASTcfswitch) return true;
        if(node instanceof ASTcfcontinue) return true;
        if(node instanceof ASTcfbreak) return true;            
        if(node instanceof ASTcftag) {
            String tagName = ((ASTcftag)node).getTagName();
            // cfoutput is excluded while other cf tags are allowed.
            if ("cfoutput".equals(tagName)) return false;
            return true;
        }
        if(node instanceof ASTevalcfoutput) return true;
        // Covers the test expression of a do-while statement, which is traced even though it is
        // not itself a statement.
        if((node.jjtGetParent() instanceof ASTcfscriptStatement) && ((ASTcfscriptStatement)node.jjtGetParent()).getStatementType() == ASTcfscriptStatement.DO &&
            ((ASTcfscriptStatement)node.jjtGetParent()).getExpression("TEST") == node) return true;
        
        return false;
    }             
    
    /*
     * This method returns the code that sets up the __ctx variable
     * (caller, variables, getvar and getLocalVars) used in the process
     * of local variable evaluation when a breakpoint is hit.
     */
    public static String getEvaluationContextforLocalVarEvaluation() {
        String codeToInsert = "";
        // Evaluating the name once before returning lets an undefined name fall into the catch and
        // yield false.
        codeToInsert += "function __getVar(name){ try{eval(name); return eval(name); }catch(err){return false;}};";
        codeToInsert += "var __ctx = {};\n __ctx.caller=arguments.callee;\n__ctx.variables={};\n__ctx.getvar = __getVar;";
        // Local names come from parsing the caller's source text, which needs arguments.callee and
        // so fails in strict-mode functions.
        codeToInsert += "function __getLocalVars(){return getLocalVarNames(__ctx.caller.toString());};\n";
        codeToInsert += "__ctx.getLocalVars = __getLocalVars;\n";
        return codeToInsert;
    }

    public static boolean isPGBuildbeingGenarated() {
        // Any non-null thread-local value marks this thread as generating a PhoneGap build.
        return (PGBuildServlet.pgBuildLocal.get() != null);
    }
    
    public static boolean isDebugEnabledForPGBuild() {
        Object obj = PGBuildServlet.pgBuildLocal.get();
        if(obj == null)
            return false;
        // Build values are an Object array: index 0 a Boolean debug flag, index 1 the debug IP
        // String or null.
        Object[] values = (Object[])obj;
        if(((Boolean)values[0]).booleanValue())
            return true;
        return false;
    }
    
    public static String getDebugIPforPGBuild() {
        Object obj = PGBuildServlet.pgBuildLocal.get();
        if(obj == null)
            return "";
        Object[] values = (Object[])obj;
        if(values[1] == null)
            return "";
        // A missing IP yields an empty string, never null.
        return (String)values[1];
    }
}
