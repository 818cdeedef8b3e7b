/*
 * Walks a parse tree depth-first and records each cfimport tag in the JS translation context: a
 * tag with a quoted path adds each comma-separated entry to the import list, while a tag without a
 * path registers its prefix and tag library as a custom tag import. processNode recurses through
 * processNodes on every node's children, so nested imports are found too; the JSAssembler given at
 * construction supplies the attribute values and the translation context.
 */
package coldfusion.compiler;

import java.util.StringTokenizer;

public class JSImportListHelper {
  private JSAssembler jsAssembler = null;
 
  public JSImportListHelper(JSAssembler parent) {
    this.jsAssembler = parent;
  }
  
  public void processNodes(Node[] nodes) {
      if(nodes == null || nodes.length == 0) {
        return;
      }
      
      for(Node node : nodes) {
          processNode(node);
      }
  }
  
  public void processNode(Node node) {
    switch(node.id) {
    // A JJTCFIMPORT node is assumed to be an ASTcfimport; the cast fails otherwise.
    case cfml40TreeConstants.JJTCFIMPORT:
      processImportTag((ASTcfimport)node);
      break;
    default:
      break;
    }
   
    processNodes(node.children);
  }
  
  private void processImportTag(ASTcftag cfTag) {
    String importPath = jsAssembler.getStringAttributeValue(cfTag, "path");
    if(importPath == null || importPath.trim().equals("")) { // time for custom tags
        String prefix = jsAssembler.getStringAttributeValue(cfTag, "prefix");
        if(null != prefix) {
            prefix = JSUtils.trimHashes(prefix);
            prefix = JSUtils.trimQuotes(prefix);            
        }
        String tagLib = jsAssembler.getStringAttributeValue(cfTag, "tagLib");
        if(null != tagLib ) {
            tagLib = JSUtils.trimHashes(tagLib);
            tagLib = JSUtils.trimQuotes(tagLib);
        }
        jsAssembler.tc.getJSTranslationContext().addToCustomTagImportList(prefix, tagLib);
      return;
    }
    
    importPath = importPath.trim();
    // A path such as 'a,b' adds the entries a and b; a path not wrapped in single quotes adds
    // nothing.
    if(importPath.startsWith("'") && importPath.endsWith("'")) {
      importPath = importPath.substring(1, importPath.length()-1);
      StringTokenizer tokens = new StringTokenizer(importPath, ",");
      while(tokens.hasMoreTokens())
        jsAssembler.tc.getJSTranslationContext().addToImportList(tokens.nextToken());
    }
  }
}
