/*
 * Emits JVM bytecode for CFML statement nodes, such as tags, cfscript statements, loops,
 * try/catch/finally, switch and static text, on top of the expression emitter it extends. block
 * and assembleStatement send each node to a per-kind method, and each such method returns the
 * label of its first instruction. Forward jumps are emitted with null targets and later patched by
 * patchBreaks, patchContinues, patchFinally and patchCases, once the target label exists. Finally
 * code runs as jsr/ret subroutines, so every exit path walks up the tree and records a jsr on each
 * node that has a finally. outVar, parentVar and valueVar are shared mutable state, swapped while
 * a factored method is emitted; switch tables and catch-type arrays are built in the class
 * initializer.
 */
package coldfusion.compiler;

import coldfusion.runtime.AbortException;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.SwitchTable;
import coldfusion.runtime.TransientVariableHolder;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.VariableScope;
import coldfusion.tagext.FunctionGeneratorTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.QueryLoop;
import coldfusion.tagext.lang.CustomTag;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.tagext.net.MailTag;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.util.FastHashtable;

import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class StmtAssembler extends ExprAssembler {
  /**
   * Supplies static-block mode, switch lookup tables, case registration and the import path. When
   * null, assembleStatement treats it as not processing static code.
   */
  NeoTranslationContext tc;

  /**
   * Reassigned during emission: cftagbody stores the writer returned by _pushBody here and
   * restores the _popBody result in its finally subroutine. createFactoredMethod points it at the
   * factored method's out parameter and puts it back afterwards.
   */
  Object outVar; // local variable containing output JSPWriter
  Object parentVar; // local variable containing parent CFTag

  static final Class WriterClass = Writer.class;
  static final Class JspWriterClass = JspWriter.class;
  static final Class TagClass = Tag.class;
  static final Class ModuleTagClass = ModuleTag.class;
  static final Class CustomTagClass = CustomTag.class;
  static final Class ImportedTagClass = ImportedTag.class;
  static final Class TryCatchFinallyClass = TryCatchFinally.class;
  static final Class BodyTagClass = BodyTag.class;
  static final Class IterationTagClass = IterationTag.class;
  static final Class VariableScopeClass = VariableScope.class;
  static final Class LocalScopeClass = LocalScope.class;
  static final Class UDFMethodClass = UDFMethod.class;
  static final Class NeoExceptionClass = NeoException.class;
  static final Class ExceptionClass = Exception.class;
  static final Class AbortExceptionClass = AbortException.class;
  static final Class SetClass = Set.class;
  static final Class FastHashtableClass = FastHashtable.class;
  static final Class PageContextClass = PageContext.class;
  static final Class NeoPageContextClass = NeoPageContext.class;
  static final Class StringTokenizerClass = StringTokenizer.class;
  static final Class SwitchTableClass = SwitchTable.class;
  static final Class TransientVariableHolderClass = TransientVariableHolder.class;
  static final Class DateClass = java.util.Date.class;

  static final Class GenericTagClass = GenericTag.class;
  static final Class ListClass = List.class;

  /**
   * emitText sends whitespace-only text through the page's _whitespace method together with the
   * writer; other text goes straight to Writer.write.
   */
  private static final Method writeSpace = getInstanceMethod(CfJspPageClass, "_whitespace", new Class[] { WriterClass, StringClass });
  private static final Method write = getInstanceMethod(WriterClass, "write", new Class[] { StringClass });
  private static final Method entrySet = getInstanceMethod(MapClass, "entrySet", new Class[] {});
  private static final Method getKey = getInstanceMethod(MapEntryClass, "getKey", new Class[] {});
  private static final Method iterator = getInstanceMethod(SetClass, "iterator", new Class[] {});
  private static final Method hasNext = getInstanceMethod(IteratorClass, "hasNext", new Class[] {});
  private static final Method getNext = getInstanceMethod(IteratorClass, "next", new Class[] {});
  private static final Method size = getInstanceMethod(ListClass, "size", new Class[] {});
  private static final Method getAt = getInstanceMethod(ListClass, "get", new Class[] { intClass });

  /**
   * Used in pairs by cfloopCondition: the condition string is prepared once before the loop, and
   * the prepared object is evaluated on the page on every test.
   */
  private static final Method prepareCondition = getStaticMethod(CFPageClass, "prepareCondition", new Class[] { StringClass });
  private static final Method evaluateCondition = getInstanceMethod(CFPageClass, "evaluateCondition", new Class[] { ObjectClass });

  private static final Method checkRequestTimeout = getStaticMethod(CfJspPageClass, "checkRequestTimeout", new Class[] { StringClass });
  private static final Method unwrap = getStaticMethod(NeoExceptionClass, "unwrap", new Class[] { ThrowableClass });
  /**
   * Its int result is the key for the tableswitch in cftry, which selects a catch block by its
   * index in the catch-types array.
   */
  private static final Method findThrowableTarget = getStaticMethod(NeoExceptionClass, "findThrowableTarget",
      new Class[] { ThrowableClass, StringArrayClass });
  /**
   * Maps the switch expression to an int through the switch's static lookup table; cfswitch feeds
   * that int straight into a tableswitch.
   */
  private static final Method caseValue = getStaticMethod(CfJspPageClass, "__caseValue", new Class[] { FastHashtableClass,
      ObjectClass });
  /**
   * Takes the tag class, the tag's slot and the parent tag; cftag casts the returned Tag to the
   * concrete tag class before storing it.
   */
  private static final Method initTag = getInstanceMethod(CfJspPageClass, "_initTag", new Class[] { ClassClass, intClass,
      TagClass });
  private static final Method importedTagSetName = getInstanceMethod(ImportedTagClass, "setName", new Class[] { StringClass,
      StringClass, StringClass, booleanClass });
  private static final Method customTagSetName = getInstanceMethod(CustomTagClass, "setName", new Class[] { StringClass,
      StringClass });
  private static final Method setDeferattributeprocessing = getInstanceMethod(QueryLoop.class, "setDeferattributeprocessing",
      new Class[] { booleanClass });
  private static final Method processAttributes = getInstanceMethod(MailTag.class, "processAttributes", new Class[] {});
  private static final Method validateTagAttrConfiguration = getStaticMethod(CfJspPageClass, "_validateTagAttrConfiguration",
      new Class[] { StringClass, StringClass, StringClass, StringClass });
  private static final Method hasEndTag = getInstanceMethod(GenericTagClass, "hasEndTag", new Class[] { booleanClass });
  private static final Method setCalledName = getInstanceMethod(GenericTagClass, "setCalledName", new Class[] { StringClass });
  /**
   * The boolean result of these two decides whether the page continues: a nonzero result makes
   * cftag push null and return from the method.
   */
  private static final Method emptyTag = getStaticMethod(CfJspPageClass, "_emptyTag", new Class[] { TagClass });
  private static final Method emptyTcfTag = getStaticMethod(CfJspPageClass, "_emptyTcfTag", new Class[] { TagClass });
  /**
   * _pushBody returns the writer that the tag body writes to; _popBody returns the writer to use
   * after the body. Both results are stored into outVar.
   */
  private static final Method pushBody = getInstanceMethod(CfJspPageClass, "_pushBody", new Class[] { BodyTagClass, intClass,
      JspWriterClass });
  private static final Method popBody = getInstanceMethod(CfJspPageClass, "_popBody", new Class[] { intClass, JspWriterClass });
  private static final Method setVariable = getInstanceMethod(CFPageClass, "SetVariable", new Class[] { StringClass,
      ObjectClass });
  /**
   * Called with step, current index and end value, in that order; a nonzero result makes
   * cfloopRegular jump back to the loop body.
   */
  private static final Method checkCondition = getStaticMethod(CfJspPageClass, "_checkCondition", new Class[] { doubleClass,
      doubleClass, doubleClass });
  private static final Method hasMoreTokens = getInstanceMethod(StringTokenizerClass, "hasMoreTokens", new Class[] {});
  private static final Method nextToken = getInstanceMethod(StringTokenizerClass, "nextToken", new Class[] {});
  private static final Method addDoubleCase = getInstanceMethod(SwitchTableClass, "addDoubleCase", new Class[] { doubleClass,
      intClass });
  private static final Method addStringCase = getInstanceMethod(SwitchTableClass, "addStringCase", new Class[] { StringClass,
      intClass });
  private static final Method addDateCase = getInstanceMethod(SwitchTableClass, "addDateCase", new Class[] { DateClass,
      intClass });

  /**
   * cftry binds each cfcatch variable name to the unwrapped throwable before its catch body runs;
   * the finally subroutine unbinds the holder again.
   */
  private static final Method tvhBind = getInstanceMethod(TransientVariableHolderClass, "bind", new Class[] { StringClass,
      ObjectClass });
  private static final Method tvhUnbind = getInstanceMethod(TransientVariableHolderClass, "unbind", new Class[] {});
  private static final Method validatingMap = getStaticMethod(CfJspPageClass, "_validatingMap", new Class[] { ObjectClass });
  private static final Method iteratorCollection = getStaticMethod(CfJspPageClass, "_iteratorCollection", new Class[] { ObjectClass });
  private static final Method escapeSingleQuotes = getStaticMethod(CfJspPageClass, "_escapeSingleQuotes", new Class[] { StringClass });

  private static final Method setArguments = getInstanceMethod(GenericTagClass, "_setArguments", new Class[] { StringClass,ObjectClass,booleanClass });
  private static final Method setExplicitAttrInAttrColl = getInstanceMethod(GenericTagClass, "_setExplicitAttrInAttrColl", new Class[] { StringClass,ObjectClass });

  /**
   * Returns a handle for a simple loop index name, which createCFloopIndexVariable keeps in a
   * local so each iteration can set it without a dynamic lookup.
   */
  private static final Method bindPageVariable = getDeclaredMethod(CfJspPageClass, "bindPageVariable",
    new Class[] { StringClass, LocalScopeClass });

  static final Method getOut = getInstanceMethod(PageContextClass, "getOut", new Class[] {});
  static final Method getMetaData = getInstanceMethod(UDFMethodClass, "getMetadata", new Class[] {});

  static final Constructor newTransientVariableHolder = getConstructor(TransientVariableHolderClass, new Class[] { NeoPageContextClass });
  static final Constructor newAttributeCollectionMap = getConstructor(AttributeCollectionClass, new Class[] {ObjectArrayClass,MapClass});
  static final Constructor newStringTokenizer = getConstructor(StringTokenizerClass, new Class[] { StringClass, StringClass });
  static final Constructor newSwitchTable = getConstructor(SwitchTableClass, new Class[] {});

  /**
   * Read in cftry to get the page context for the new TransientVariableHolder.
   */
  static final Field pageContext = getInstanceField(CfJspPageClass, "pageContext");
  static final Field pageParent = getInstanceField(CfJspPageClass, "parent");
  private static final Method bindImportPath = getDeclaredMethod(CfJspPageClass, "bindImportPath", new Class[] { StringClass });
  /**
   * Maps an attribute's Java type to the matching _validateTagAttrValue overload. float shares the
   * double overload; long, short, byte and char share the int overload. For example, a short
   * attribute is validated by the int overload and the result is cast back to short by the caller.
   */
  private static final HashMap attrValidators;
  static {
    attrValidators = new HashMap(10);
    attrValidators.put(booleanClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, booleanClass, StringClass }));
    attrValidators.put(doubleClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, doubleClass, StringClass }));
    attrValidators.put(floatClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, doubleClass, StringClass }));
    attrValidators.put(longClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, intClass, StringClass }));
    attrValidators.put(intClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, intClass, StringClass }));
    attrValidators.put(shortClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, intClass, StringClass }));
    attrValidators.put(byteClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, intClass, StringClass }));
    attrValidators.put(charClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, intClass, StringClass }));
    attrValidators.put(DateClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, DateClass, StringClass }));
    attrValidators.put(StringClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, StringClass, StringClass }));
    attrValidators.put(ObjectClass, getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] {
        StringClass, StringClass, ObjectClass, StringClass }));
  }

  /**
   * Types that are not in the table, such as a Map attribute, fall back to the Object overload.
   */
  private static Method attrValidator(Class type) {
    Method m = (Method) attrValidators.get(type);
    if (m == null) return (Method) attrValidators.get(ObjectClass);
    return m;
  }

  /**
   * Returns the label of the first statement so that callers can jump to the start of the block. A
   * null or empty array emits nothing and returns a label at the current position, so a jump meant
   * for an empty body lands on whatever comes next.
   */
  Object block(Node[] nodes) {
    if (nodes == null || nodes.length == 0) {
      return label();
    }
    Object label = assembleStatement(nodes[0]);

    for (int i = 1; i < nodes.length; i++) {
      assembleStatement(nodes[i]);
    }
    return label;
  }

  /**
   * Dispatches one node to its emitter and returns the label of its first instruction. Callers use
   * that label as a jump target and as the place where a line-number entry is attached.
   */
  Object assembleStatement(Node node) {
    Object label = null;
    // A static block of a component runs once per component class, from runStaticBlock, which is
    // emitted with static processing on: there only static blocks give code, and in runPage they
    // give none.
    if (node.id == cfml40TreeConstants.JJTCFSCRIPTSTATEMENT && ((ASTcfscriptStatement) node).getStatementType() == ASTcfscriptStatement.STATIC_BLOCK) {
      if (tc == null || !tc.isProcessingStatic()) {
        return label();
      }
      // Static mode is switched off so that the block's own statements pass the check below and
      // emit code. It is restored in finally, even when emission throws, so that later sibling
      // statements are skipped again.
      tc.setStaticProcessing(false);
      try {
        return block(node.children);
      } finally {
        tc.setStaticProcessing(true);
      }
    }
    // In static mode every node except a static block emits nothing and yields just a label at the
    // current position.
    if (tc != null && tc.isProcessingStatic()) {
      return label();
    }
    switch (node.id) {
    case cfml40TreeConstants.JJTCFSCRIPTSTATEMENT:
      ASTcfscriptStatement cfscript = (ASTcfscriptStatement) node;
      switch (cfscript.getStatementType()) {
      case ASTcfscriptStatement.ASSIGNMENT:
        // Child nodes are emitted before the assignment itself, and the label of the first emitted
        // code is kept.
        if (cfscript.children != null) {
          label = block(cfscript.children); //to support struct literals
        }
        Object temp = cfscript.getNode("RVAL") instanceof ASTfunctionDefinition //a closure: a new instance of its class
            ? closureAssign((ASTfunctionDefinition) cfscript.getNode("RVAL"), cfscript.getExpression("LVAL"))
            : assignStatement(cfscript.getExpression("LVAL"), cfscript.getExpression("RVAL"));
        // When there were no children, the assignment's own first instruction becomes the
        // statement's label.
        label = (label == null) ? temp : label;
        break;
      case ASTcfscriptStatement.EXPRESSION:
        // The expression is evaluated and its value discarded by casting to void.
        label = cast(cfscript.getExpression("EXPR"), voidClass);
        break;
      case ASTcfscriptStatement.IF:
        label = cfif(cfscript);
        break;
      case ASTcfscriptStatement.FOR:
        label = cffor(cfscript);
        break;
      case ASTcfscriptStatement.WHILE:
        label = cfwhile(cfscript);
        break;
      case ASTcfscriptStatement.DO:
        label = cfdowhile(cfscript);
        break;
      case ASTcfscriptStatement.CONTINUE:
        label = cfcontinue(cfscript);
        break;
      case ASTcfscriptStatement.STRUCT_LOOP:
        label = cfforin(cfscript);
        break;
      default:
        //@todo NYI!
        throw new CompilerInternalException(cfscript);
      }
      break;
    case cfml40TreeConstants.JJTCFSCRIPT:
      // A cfscript node that carries an implicit array or struct variable declares it first, and
      // that declaration's label becomes the statement's label. Otherwise the label comes from the
      // body.
      if (node instanceof ASTcfscriptStatement && ((ASTcfscriptStatement) node).implicitArrayStructVarName != null){
        String implArrStructName = ((ASTcfscriptStatement) node).implicitArrayStructVarName;
        label = declareImplicitVar(node, implArrStructName);
      }
      if (label == null) {
        label = block(node.children);
      }
      else {
        block(node.children);
      }
      // A break or continue that stops at a cfscript tag resolves to its end.
      Object end = label();
      patchBreaks((StatementNode) node, end);
      patchContinues((StatementNode) node, end);
      break;
    case cfml40TreeConstants.JJTRETURNSTATEMENT:
      label = cfreturn((StatementNode) node);
      break;
    case cfml40TreeConstants.JJTEVALCFOUTPUT:
      label = cfoutputExpr(node);
      break;
    case cfml40TreeConstants.JJTCFTAG:
      label = cftag((TagNode) node);
      break;
    case cfml40TreeConstants.JJTCFBREAK:
      StatementNode cfbreak = (StatementNode) node;
      StatementNode enclosingStmt = cfbreak.getEnclosingStatement();
      // A break inside a cfscript tag that has a loop somewhere above it targets the statement
      // enclosing the cfscript, not the cfscript itself. For example, a break in a cfscript nested
      // in a cfloop exits the cfloop.
      if (enclosingStmt != null && enclosingStmt instanceof ASTcfscript && hasParentLoop(enclosingStmt))
        enclosingStmt = enclosingStmt.getEnclosingStatement();
      label = cfbreak(enclosingStmt, cfbreak);
      break;
    case cfml40TreeConstants.JJTCFCONTINUE:
      label = cfcontinue((StatementNode) node);
      break;
    case cfml40TreeConstants.JJTPCDATA:
      label = pcdata((ASTpcdata) node);
      break;
    case cfml40TreeConstants.JJTCFLOOP:
      label = cfloop((ASTcfloop) node);
      break;
    case cfml40TreeConstants.JJTCFRETHROW:
     label= cfrethrow( (ASTcfrethrow)node );
     break;
    case cfml40TreeConstants.JJTCFTRY:
      label= cftry( (ASTcftry)node );
      break;
    case cfml40TreeConstants.JJTCFSWITCH:
      label= cfswitch( (ASTcfswitch)node );
      break;
    case cfml40TreeConstants.JJTCFCASE:
      label= cfcase( (ASTcfcase)node );
      break;
    // An import emits no code here; declareImports binds the import path on the page.
    case cfml40TreeConstants.JJTCFIMPORT:
      label = label();
      break;
    case Node.TAGBODY:
      label = cftagbody((TagBodyNode) node);
      break;
    case Node.FACTOREDNODE:
      label = factoredNode((FactoredNodeAggregation) node);
      break;
    default:
      throw new CompilerInternalException("unsupported statement: " + node.getClass());
    }

    // Static text gets no line-number entry. Every other node with a positive line number has one
    // attached at its label.
    if ( ! (node instanceof ASTpcdata) ) {
      int lineNum = node.getLine();
      if ( lineNum > 0 ) addLineNumber(label, node.getLine());
    }
    return label;
  }

  /**
   * Loads the current writer, evaluates the single child expression and passes the result to
   * Writer.write(String).
   */
  private Object cfoutputExpr(Node node) {
    Object label = load(outVar);
    ExprNode eval = (ExprNode) node.children[0];
    assembleExpr(eval);
    invokeVoid(write);
    return label;
  }

  /**
   * When a leaf variable reference is converted to String and the node is marked for escaping, the
   * converted value is also passed through _escapeSingleQuotes.
   */
  Object cast(ExprNode node, Class to) {
    Object label = super.cast(node, to);
    if (to == StringClass && node instanceof VariableReference) { //@todo, remove this optimization?
      VariableReference ref = (VariableReference) node;
      if (ref.isLeafReference && node.isEscapeSingleQuotes())
        invoke(escapeSingleQuotes);
    }

    return label;
  }

  /**
   * Calls the private factored method with the page, the nearest tag parent and the writer.
   */
  protected Object factoredNode(FactoredNodeAggregation factor) {
    Object method = createFactoredMethod(factor);

    Object label = load(pageVar);
    load(tagParentVar(factor));
    load(outVar);
    invokespecial(method);

    // The returned reference is compared with null. On the fall-through path the caller pushes
    // null and returns via doReturn; a non-null result jumps past that return and execution
    // continues.
    Object factorIf = ifacmpne(null, null);
    aconst(null);
    doReturn(factor);

    setTarget(factorIf, label());
    return label;
  }

  /**
   * Emits the factored children into a separate private method taking (Tag parent, JspWriter out)
   * and returning Object. The outer valueVar, parentVar and outVar are saved, pointed at the new
   * method's locals, and restored afterwards. Without the restore, later statements in the caller
   * would load locals that belong to the factored method.
   */
  protected Object createFactoredMethod(FactoredNodeAggregation factor) {
    // factored methods are managed like the local method, so create a new one

    String parentVarName = factor.getParentVar();

    Object method = startMethod(factor.callSite, new Class[] { TagClass, JspWriterClass }, new String[] {parentVarName,"out"}, ObjectClass, Modifier.PRIVATE);
    String oldMethod = setMethod(factor.callSite);

    // temporarily reset variables
    Object oldValueVar = valueVar;
    Object oldParentVar = parentVar;
    Object oldOutVar = outVar;
    valueVar = createLocal(ObjectClass, "value");
    // The locals are looked up by the same names given to startMethod, so the parameter names and
    // these lookups must match.
    parentVar = findLocal(parentVarName);
    outVar = findLocal("out");

    // and generate the code
    block(factor.children);

    // always return at end of method
    load(pageVar);
    areturn();

    // Emission switches back to the calling method before the caller's variables are restored.
    setMethod(oldMethod);

    // restore variable context
    valueVar = oldValueVar;
    parentVar = oldParentVar;
    outVar = oldOutVar;
    return method;
  }

  /**
   * Leaves the return value on the stack, either a new closure instance or the evaluated
   * expression, then emits the return sequence.
   */
  private Object cfreturn(StatementNode node) {
    Node rval = node.getNamedAttribute("RVAL");
    Object label = rval instanceof ASTfunctionDefinition //a closure: a new instance of its class
        ? closure((ASTfunctionDefinition) rval) : assembleExpr((ExprNode) rval);
    doReturn(node);
    return label;
  }

  /**
   * Walks up from origin to the nearest function definition, page start or factored aggregation,
   * noting whether any node on the way has a finally. The origin itself is stepped past even if it
   * is one of those. A node directly above a cffinally is not counted, so a return inside a
   * finally clause does not re-enter that try's finally.
   */
  protected void doReturn(StatementNode origin) {
    boolean hasFinally = false , parentFinally = false ;
    StatementNode target = origin;
    do {
      if(target.hasFinally && !parentFinally)
        hasFinally = true;

      if(parentFinally)
        parentFinally = false;
      if(target instanceof ASTcffinally) {
        parentFinally = true;
      }
      if ( ! (target instanceof ASTfunctionDefinition || target instanceof ASTstart || target instanceof FactoredNodeAggregation) ||
          (origin.equals(target))) {
        target = (StatementNode)target.jjtGetParent();
      }
      else
        break;
    }
    while(target!=null);

    // With a finally on the path, the return value is parked in a temporary while doFinally emits
    // a jsr per finally, then it is reloaded and returned. Example: a return in a cftry body
    // inside a function jsrs into the cftry's finally first.
    if (hasFinally) {
      Object tempVar = createLocal(ObjectClass);
      store(tempVar);
      doFinally(target, origin);
      load(tempVar);
      areturn();
    } else {
      areturn();
    }
  }

  /**
   * Finds the tag object that acts as the parent for a new tag. It uses the nearest enclosing tag
   * in the same function that has a tag variable. Reaching a factored aggregation, the enclosing
   * function or the root yields parentVar, which inside a factored method is its parent parameter.
   */
  protected Object tagParentVar(Node node) {
    Node enclosingFunction = node.getFunctionDef();
    for (Node n = node.jjtGetParent(); n != enclosingFunction && n != null; n = n.jjtGetParent()) {
      if ( n instanceof TagNode && ((TagNode)n).getTagVar() != null) {
        return findLocal(((TagNode)n).getTagVar());
      }
      if (n instanceof FactoredNodeAggregation) {
        return parentVar;
      }
    }
    return parentVar;
  }

  /**
   * Emits a tag's full life cycle. The tag is created through _initTag, its attributes are set and
   * validated, and then doStartTag runs, followed by the body and doEndTag. For try-catch-finally
   * tags, doCatch and doFinally handlers are added. The label of the tag's creation is returned.
   */
  private Object cftag(TagNode cftag) {
	  
	boolean isAttrCollStructPresent = false;
    Class tagClass = cftag.tagClass;
    // The local is created under the tag's variable name so that cftagbody and tagParentVar can
    // find it again with findLocal.
    Object tagVar = createLocal(tagClass , cftag.tagVar);
    Object initLabel = load(pageVar);
    aconst(tagClass);
    iconst(cftag.slot);
    load(tagParentVar(cftag));
    invoke(initTag);
    cast(initTag.getReturnType(), tagClass);
    store(tagVar);

    // Generic tags get an extra line-number record right after creation.
    if (GenericTagClass.isAssignableFrom(tagClass)) {
      generateLineNo(cftag.getLine());
    }
    if((cftag instanceof ASTcftag) && ((ASTcftag)cftag).getCalledName() != null) {
        load(tagVar);
        aconst(((ASTcftag)cftag).getCalledName());
        invokeVoid(setCalledName);
    }

    // When attributes are distributed, processing is deferred and their setters are emitted in
    // cftagbody instead. Otherwise the switch-attribute configuration is validated here.
    Map distributedAttributes = cftag.distributeAttributes();
    if (distributedAttributes != null) {
      load(tagVar);
      zconst(true);
      invokeVoid(setDeferattributeprocessing);
    } else {
      emitSwitchAttrValidation(cftag);
    }

    // True when an attributecollection struct is given to a CF tag (not a module tag); explicit
    // attributes are then also copied into the collection by emitSetter.
    isAttrCollStructPresent = isAttributeCollectionGeneric(cftag);

    Vector coll = setAttributes(cftag, tagVar,isAttrCollStructPresent);

    ExprNode valNode = cftag.getAttrNode("attributecollection");
    if(valNode != null && isAttrCollStructPresent){
      setArguments(cftag, valNode,"attributecollection", tagVar, !cftag.isDistributedTag());
    }
    setAttributeCollection(cftag, coll, tagVar);
    clientFiles(cftag, tagVar);

    // Tells a generic tag whether it has an end tag, treating an empty node the same as one with
    // an end tag.
    if (GenericTagClass.isAssignableFrom(tagClass)) {
      load(tagVar);
      zconst(cftag.hasEndTag() || cftag.isEmpty());
      invokeVoid(hasEndTag);
    }

    boolean isTryCatchFinally = TryCatchFinallyClass.isAssignableFrom(tagClass);

    // The body path is taken when the tag allows body content and the node is empty, or when it
    // has an end tag. Otherwise the empty-tag path below is used.
    if ((cftag.tagInfo.getBodyContent() != "EMPTY" && cftag.isEmpty()) || cftag.hasEndTag()) {

      // Marking the node makes any break or return from inside the tag's body jsr into its
      // doFinally subroutine.
      if (isTryCatchFinally)
    	  cftag.hasFinally = true;

      // Named with the tag count so that cftagbody can find the same local and pass the start mode
      // to _pushBody.
      Object modeVar = createLocal(intClass, "mode" + cftag.tagCount);

      // doStartTag's result is kept in the mode local. A zero result, which is SKIP_BODY in JSP,
      // jumps over the body straight to doEndTag.
      Object tryLabel = load(tagVar);
      invoke(getInstanceMethod(tagClass, "doStartTag", new Class[] {}));
      dup();
      store(modeVar);
      Object startIf = ificmpeq(0, null);
      
      // Factoring functions out of funcGenTag's body into separate java function
      if(FunctionGeneratorTag.class.isAssignableFrom(cftag.tagClass) && cftag.children != null){
        // Taking function name 
        Node cftagChild = cftag.children[0];
        ASTfunctionDefinition func ;
        if(cftagChild instanceof FactoredNodeAggregation){
          func = getASTFunctionDefinitionNode((FactoredNodeAggregation)cftagChild);
        }else{
          func = (ASTfunctionDefinition)cftagChild;
        }
        // For a function generator tag the function name is set on the tag, and the children are
        // then cleared so that the block below emits nothing inline for them.
        String funcName = func.getNameToken().image;
        // setting function name in function tag instance
        load(tagVar);
        aconst(funcName);
        invokeVoid(getInstanceMethod(cftag.tagClass, "setFunctionName", new Class[]{String.class}));
        // Removing the factored func calls so function defs aren't invoked during the function tag call.
        cftag.children = new Node[0];          
      }

      // The body and every exit from it end up at the label where doEndTag is called.
      block(cftag.children);
      setTarget(startIf, label());

      load(tagVar);
      // return from the page when doEndTag answers SKIP_PAGE
      invoke(getInstanceMethod(tagClass, "doEndTag", new Class[] {}));
      // A result other than SKIP_PAGE jumps past the return that follows.
      Object endIf = ificmpne(Tag.SKIP_PAGE,null);
      // A try-catch-finally tag returns from after its finally subroutine, out of its handler
      // ranges: a jsr into an enclosing finally inside them fails verification of this tag's ret.
      Object skipPage = isTryCatchFinally ? jmp(null) : null;
      if (!isTryCatchFinally) {
        aconst(null);
        doReturn(cftag);
      }
      setTarget(endIf, label());

      // Layout for try-catch-finally tags: normal completion jsrs into the finally and then jumps
      // to the end. A Throwable handler calls doCatch, jsrs and jumps out. A catch-all handler
      // jsrs and rethrows. After these comes the finally subroutine, which calls doFinally and
      // returns with ret.
      if (isTryCatchFinally) {
        //@todo optimize away finally if there was no body
        cftag.addFinally(jsr(null));
        Object endLabel2 = jmp(null);
        cftag.addBreak(endLabel2);

        // Entry of the doCatch handler; its start label is registered below for the range from the
        // tag start up to the normal-exit jump.
        Object catchExVar = createLocal(ThrowableClass);
        Object catchExLbl = store(catchExVar);
        load(tagVar);
        load(catchExVar);
        invokeVoid(getInstanceMethod(tagClass, "doCatch", new Class[] { ThrowableClass }));
        cftag.addFinally(jsr(null));
        Object catchEnd = jmp(null);

        cftag.addBreak(catchEnd);
        // Entry of the catch-all handler. Its range runs through the doCatch code, so an exception
        // thrown by doCatch still reaches doFinally before it is rethrown.
        Object finallyExVar = createLocal(ThrowableClass);
        Object finallyExVarbl = store(finallyExVar);

        Object finallyEnd = jsr(null);
        cftag.addFinally(finallyEnd);

        load(finallyExVar);
        athrow();

        // Start of the finally subroutine: the jsr return address is stored first and later used
        // by ret.
        Object returnAddr = createLocal(ObjectClass);
        Object finallyLabel = store(returnAddr);
        load(tagVar);
        invokeVoid(getInstanceMethod(tagClass, "doFinally", new Class[] {}));
        ret(returnAddr);

        // The SKIP_PAGE jump lands here, after the subroutine and outside the handler ranges, and
        // returns null from the method.
        setTarget(skipPage, label());
        aconst(null);
        doReturn(cftag);

        patchFinally(cftag, finallyLabel);
        Object jmpLabel = label();
        patchBreaks(cftag, jmpLabel);
        addExceptionHandlers(tryLabel, endLabel2, ThrowableClass, catchExLbl, jmpLabel);
        addExceptionHandlers(tryLabel, finallyEnd, ThrowableClass, finallyExVarbl, jmpLabel);
      }

    } else {
      // Tags without a body run through _emptyTag or _emptyTcfTag; a nonzero result falls through
      // into returning null.
      load(tagVar);
      invoke(isTryCatchFinally ? emptyTcfTag : emptyTag);
      Object emptyIf = ifeq(null);
      aconst(null);
      doReturn(cftag);
      setTarget(emptyIf, label());

      patchBreaks(cftag, label());
    }

    return initLabel;
  }
  
  
  /**
   * Hands a cfclient tag the script files its block includes and the client components it
   * translates; only a page's assembler has them.
   */
  void clientFiles(TagNode cftag, Object tagVar) {
  }

  /**
   * Returns the ASTfunctionDefinition node wrapped by the given FactoredNodeAggregation,
   * following first children through nested aggregations.
   * 
   * @param cftagChild
   * @return ASTfunctionDefinition node
   */
  private ASTfunctionDefinition getASTFunctionDefinitionNode(FactoredNodeAggregation cftagChild) {
    Node child = cftagChild.children[0];
   
    while(child instanceof FactoredNodeAggregation){
      child = child.children[0];
    }
    
    return (ASTfunctionDefinition) child;
  }

  /**
   * Emits a tag's body between its start and end calls; it runs inside cftag's block call, so the
   * tag and mode locals already exist. For body tags the output writer is swapped for the body's
   * writer. Iteration tags loop on doAfterBody. Any exit from a body tag restores the writer in a
   * finally subroutine.
   */
  private Object cftagbody(TagBodyNode tagbody) {
    Object label = label();
    TagNode cftag = (TagNode) tagbody.jjtGetParent();
    boolean isAttrCollStructPresent = isAttributeCollectionGeneric(cftag);

    Class tagClass = cftag.tagClass;
    boolean isBodyTag = BodyTagClass.isAssignableFrom(tagClass);
    boolean isIterationTag = isBodyTag | IterationTagClass.isAssignableFrom(tagClass);

    Object tagVar = findLocal(cftag.tagVar);
    Object modeVar = findLocal("mode" + cftag.tagCount);
    Map distributedAttributes =  cftag.distributeAttributes();

    // A body tag's writer is replaced before the body runs; setting hasFinally makes breaks and
    // returns inside the body run the pop subroutine.
    if (isBodyTag) {

      tagbody.hasFinally = true;

      load(pageVar);
      load(tagVar);
      load(modeVar);
      load(outVar);
      invoke(pushBody);
      store(outVar);
    }

    // The iteration loop jumps back here. The distributed attribute setters that follow therefore
    // run again on every pass, not just once.
    Object bodyLabel = label();

    // Deferred attributes are set, collected into the attributecollection struct where needed,
    // processed by processAttributes and then validated.
    if (distributedAttributes != null) {
      emitDistributedAttributes(cftag, distributedAttributes, tagVar, isAttrCollStructPresent);	
      ExprNode valNode = cftag.getAttrNode("attributecollection");
        if(valNode != null && isAttrCollStructPresent){
        setArguments(cftag,valNode,"attributecollection", tagVar, true);
      }

      load(tagVar);
      invokeVoid(processAttributes);
      emitSwitchAttrValidation(cftag);
    }
    
    // Without an end tag the body's children are not emitted, but the doAfterBody loop still is.
    if (cftag.hasEndTag())
      block(tagbody.children);

    // doAfterBody is called after each pass; any result other than SKIP_BODY jumps back to the
    // body label. For a cfloop tag, continue statements jump to this doAfterBody call.
    if (isIterationTag) {
      Object lbl = load(tagVar);
      invoke(getInstanceMethod(tagClass, "doAfterBody", new Class[] {}));
      ificmpne(Tag.SKIP_BODY, bodyLabel);

      if (cftag instanceof ASTcfloop)
        patchContinues(cftag, lbl);
    }

    // Same finally layout as cftag: normal exit jsrs and jumps out, a catch-all handler jsrs and
    // rethrows, and the subroutine pops the body and stores the writer it returns back into
    // outVar.
    if (isBodyTag) {
      tagbody.addFinally(jsr(null));
      Object endLabel2 = jmp(null);
      tagbody.addBreak(endLabel2);

      Object finallyEx = createLocal(ThrowableClass);
      Object finallyExbl = store(finallyEx);
      Object finallyEnd = jsr(null);
      tagbody.addFinally(finallyEnd);
      load(finallyEx);
      athrow();

      Object retAddr = createLocal(ObjectClass);
      Object finallyStart = store(retAddr);

      load(pageVar);
      load(modeVar);
      load(outVar);
      invoke(popBody);
      store(outVar);

      ret(retAddr);

      patchFinally(tagbody, finallyStart);
      Object jmpLabel = label();
      patchBreaks(tagbody, jmpLabel);
      addExceptionHandlers(label, finallyEnd, ThrowableClass, finallyExbl, jmpLabel);
    } else
      patchBreaks(tagbody, label());

    return label;
  }

  /**
   * Sets the name on custom and imported tags, then handles each attribute except
   * attributecollection. Attributes with a known setter are set directly. The others are collected
   * as flat name/value pairs for the attribute collection, or null when none are collected.
   * Example: foo="x" on a custom tag adds "foo" and _arrayAssign(x).
   */
  private Vector setAttributes(TagNode cftag, Object tagVar, boolean isAttrCollStructPresent) {

    // Imported tags also receive their prefix and whether the name is a built-in CF tag; other
    // template tags get only the tag name and library URI.
    if (cftag.templateInfo != null) {
      TagLibraryInfo lib = cftag.templateInfo.getTagLibrary();
      if (cftag.tagClass == ImportedTagClass) {
        load(tagVar);
        aconst(cftag.templateInfo.getTagName());
        aconst(lib == null ? null : lib.getURI());
        aconst(cftag.getPrefix());
         aconst( CFMLTagLibrary.isCFTag(cftag.getTagName()) ? Boolean.TRUE : Boolean.FALSE);
        invokeVoid(importedTagSetName);
      }
      else {
        load(tagVar);
        aconst(cftag.templateInfo.getTagName());
        aconst(lib == null ? null : lib.getURI());
        invokeVoid(customTagSetName);
      }
    }

    Vector coll = null;
    Enumeration e = cftag.getAttrNames();
    while (e.hasMoreElements()) {
      String attrName = (String) e.nextElement();
      if (attrName.equalsIgnoreCase("attributecollection"))
    	  continue;
      if (attrName.equalsIgnoreCase("attributecollection"))
    	  continue;

      ExprNode valNode = cftag.getAttrNode(attrName,"true");

      TagAttributeNotFoundException notFoundEx = null;

      boolean didSet = false;
      // Only tags without template info try a direct setter; a missing setter leaves the attribute
      // to the collection path below.
      if (cftag.templateInfo == null) {
        try {
          emitSetter(cftag, valNode, attrName, tagVar, isAttrCollStructPresent);
          didSet = true;
        } catch (TagAttributeNotFoundException ex) {
          notFoundEx = ex;
        }
      }
      if (!didSet) {
        String tagName = "cf" + ((cftag.templateInfo == null) ? null : cftag.templateInfo.getTagName());
        Object localAttributeValue = null;
        // For an imported built-in CF tag the value is validated with the Object overload and kept
        // in a local, so the collection gets the validated value rather than the raw expression.
        if ( CFMLTagLibrary.isCFTag(tagName) && (cftag.tagClass == ImportedTag.class) && !(valNode instanceof StaticFieldReference)) {
          Method validator = attrValidator(Object.class); // @todo
          cast(valNode, validator.getParameterTypes()[2]); // value
          localAttributeValue = createLocal(validator.getParameterTypes()[2]);  //@todo optimize for StringClass!
          store(localAttributeValue);
          aconst(cftag.getTagName());
          aconst(attrName);
          load(localAttributeValue);
          if (cftag instanceof ASTcftag) {
            aconst(((ASTcftag)cftag).getCalledName());
          } else {
            aconst(null);
          }
          invoke(validator);
          pop(validator.getReturnType());
        }

        // The lookup throws when the tag declares no attributecollection. The error then raised is
        // the setter's own not-found error if there was one, otherwise this lookup's error.
        try {
          //@todo, does not seem to work...
          cftag.getAttributeInfo(cftag.tagInfo, "attributecollection");
          if (coll == null)
            coll = new Vector();
          coll.add(attrName);
          // Values for CustomTag are wrapped in an _arrayAssign call; otherwise the validated
          // local or the raw expression is stored.
          if (cftag.tagClass == CustomTagClass) {
            ExprNode arrayAssign = ASTtoolkit.builtin(cftag, "_arrayAssign", new Node[] { valNode });
            coll.add(arrayAssign);
          } else if (localAttributeValue != null) {
            coll.add(localAttributeValue);
          } else {
            coll.add(valNode);
          }
        } catch (TagAttributeNotFoundException ex) {
          throw (notFoundEx != null) ? notFoundEx : ex;
        }

      }
    }

    return coll;
  }

  /**
   * With collected pairs, builds an AttributeCollection from an Object array of them, adding the
   * given attributecollection map when present, and passes it to setAttributecollection(Map).
   * Without pairs, a module tag's attributecollection goes through its ordinary setter, and a
   * missing setter is ignored.
   */
  private void setAttributeCollection(TagNode cftag, Vector coll, Object tagVar) {
    ExprNode attributeCollection = cftag.getAttrNode("attributecollection");
    if (coll != null) {

      //method to set attributecollection
      Method setAttributecollection = getInstanceMethod(cftag.tagClass, "setAttributecollection", new Class[] { MapClass });
      if (attributeCollection != null) {
        load(tagVar);
        newinstance(AttributeCollectionClass);
        newarray(ObjectClass,coll.toArray());
        cast(attributeCollection, MapClass);
        invokespecial(newAttributeCollectionMap);
        invokeVoid(setAttributecollection);
      }
      else{
        load(tagVar);
        newinstance(AttributeCollectionClass);
        newarray(ObjectClass,coll.toArray());
        invokespecial(newAttributeCollection);
        invokeVoid(setAttributecollection);
      }

    } else {
      try {
        if (attributeCollection != null && cftag.tagClass!=null  && ModuleTag.class.isAssignableFrom(cftag.tagClass) ) {

          emitSetter(cftag, attributeCollection, "attributecollection", tagVar,false);
        }
      } catch (TagAttributeNotFoundException tagAttrNotFoundExcp) {
        // @todo
      }
    }

  }

  /**
   * When the tag needs runtime validation, passes the tag name, the switch attribute's value as a
   * string, the allowed configuration list and the called name to _validateTagAttrConfiguration.
   */
  private void emitSwitchAttrValidation(TagNode cftag) {
    if (cftag.runtimeValidation) {
      aconst(cftag.getTagName());
      cast(cftag.getAttrNode(cftag.switchAttrName), StringClass);
      aconst(cftag.switchAttrList);
      if (cftag instanceof ASTcftag) {
        aconst(((ASTcftag) cftag).getCalledName());
      } else {
        aconst(null);
      }
      invokeVoid(validateTagAttrConfiguration);
    }
  }

  /**
   * Points every jsr recorded on the node at the entry of its finally subroutine.
   */
  private void patchFinally(StatementNode tryNode, Object finallyLabel) {
    if (tryNode.finallyLabels != null) {
      for (Iterator it = tryNode.finallyLabels.iterator(); it.hasNext();) {
        Object jsrInstruction = it.next();
        setTarget(jsrInstruction, finallyLabel);
      }
    }
  }

  /**
   * Emits tag.setX(value) for one attribute and returns the label of the tag load.
   */
  private Object emitSetter(TagNode cftag, ExprNode valNode, String attrName, Object tagVar, boolean isAttrCollStructPresent) {
    TagAttributeInfo info = cftag.getAttributeInfo(cftag.tagInfo, attrName);
    Class attrType = cftag.getAttributeClass(cftag.tagInfo, attrName, cftag.tagClass);
    // The setter name is "set", then the attribute name's first character upper-cased, then the
    // declared name from its second character on. Example: attribute "datasource" declared as
    // "dataSource" gives setDataSource.
    Method setMethod = getInstanceMethod(cftag.tagClass, "set" + Character.toUpperCase(attrName.charAt(0))
        + info.getName().substring(1), new Class[] { attrType });
    // Built-in CF tags validate non-static values through the overload for the attribute type; the
    // validator result is cast back to that type before the setter call.
    if (CFMLTagLibrary.isCFTag(cftag.getTagName()) && !(valNode instanceof StaticFieldReference)) {
      Method validator = attrValidator(attrType);
      Object label = load(tagVar);
      aconst(cftag.getTagName());
      aconst(attrName);
      cast(valNode, validator.getParameterTypes()[2]); // value
      if (cftag instanceof ASTcftag) {
        aconst(((ASTcftag) cftag).getCalledName());
      } else {
        aconst(null);
      }
      invoke(validator);
      cast(validator.getReturnType(), attrType);
      invokeVoid(setMethod);
      // also record the explicitly given attribute in the attribute collection
      setExplicitAttrInAttrColl(valNode,attrName, tagVar, isAttrCollStructPresent);
      return label;
    } else {
      Object label = load(tagVar);
      cast(valNode, attrType);
      invokeVoid(setMethod);
      setExplicitAttrInAttrColl(valNode,attrName, tagVar, isAttrCollStructPresent);
      return label;
    }
  }

  /**
   * Emits one setter per distributed attribute in the map's key order; an iterator failure becomes
   * an internal compiler error.
   */
  private void emitDistributedAttributes(TagNode cftag, Map distributedAttrs, Object tagVar, boolean isAttrCollStructPresent) throws ParseException {

    for (Iterator attrNames = distributedAttrs.keySet().iterator(); attrNames.hasNext();) {
      try {
        String attrName = attrNames.next().toString();
        ExprNode attrNode = (ExprNode) distributedAttrs.get(attrName);
        emitSetter(cftag, attrNode, attrName, tagVar,isAttrCollStructPresent);
      } catch (NoSuchElementException ex) {
        throw new CompilerInternalException(ex);
      }
    }

  }

  /**
   * Rethrows the unwrapped throwable held in the local named after the enclosing cftry. That local
   * is created in cftry's catch dispatch, so this only resolves inside a catch block.
   */
  private Object cfrethrow(ASTcfrethrow cfrethrow) {
    ASTcftry cftry = cfrethrow.getTryParent();
    Object exVar = findLocal(cftry.getThrowableName());
    Object loadedEx = load(exVar);
    athrow();
    return loadedEx;
  }

  /**
   * Runs every finally between the break and its target, then records a jump on the target that is
   * patched to the target's end once it is emitted.
   */
  private Object cfbreak(StatementNode target, StatementNode origin) {
    Object label = doFinally(target, origin);
    target.addBreak(jmp(null));
    return label;
  }

  /**
   * Records a jsr on each node with a finally from origin up to and including target. A node
   * directly above a cffinally is skipped, as in doReturn. Reaching the root without meeting
   * target is an internal error.
   */
  private Object doFinally(StatementNode target, StatementNode origin) {
    Object label = label();

    boolean parentFinally = false;
    for (StatementNode node = origin; ; node = (StatementNode) node.jjtGetParent()) {
      if (node == null)
        throw new IllegalStateException("break target " + target + " is not a parent node of " + origin);

      if (node.hasFinally && !parentFinally)
        node.addFinally(jsr(null));

      if (parentFinally)
        parentFinally = false;
      if (node instanceof ASTcffinally) {
        parentFinally = true;
      }

      if (node == target)
        break;
    }

    return label;
  }

  /**
   * Like doFinally, but it stops before the target, so the loop's own finally is not run; a
   * continue stays inside the loop.
   */
  private Object doFinallyforContinue(StatementNode target, StatementNode origin) {
    Object label = label();
    boolean parentFinally = false;
    for (StatementNode node = origin; ; node = (StatementNode) node.jjtGetParent()) {
      if (node == null) throw new IllegalStateException("break target " + target + " is not a parent node of " + origin);
      if (node == target) break;
      if (node.hasFinally && !parentFinally) node.addFinally(jsr(null));
      if (parentFinally) parentFinally = false;
      if (node instanceof ASTcffinally) parentFinally = true;
    }

    return label;
  }

  /**
   * The switch value is resolved through a private static lookup table field: __caseValue maps it
   * to an int for a tableswitch. The case targets are patched after the children have been
   * emitted, and the table is filled in the class initializer.
   */
  private Object cfswitch(ASTcfswitch cfswitch) {

    Object lookupTableField = createField(FastHashtableClass, cfswitch.lookupTableName, Modifier.FINAL | Modifier.STATIC | Modifier.PRIVATE);

    Object label = getstatic(lookupTableField);

    cast(cfswitch.getSwitchexpression(), ObjectClass);
    invoke(caseValue);

    Object sw = tableswitch();

    block(cfswitch.children);
    Object end = label();
    patchBreaks(cfswitch, end);

    // Without a default case, unmatched values go to the end label.
    patchCases(cfswitch, sw, end);
    initSwitchTable(cfswitch, lookupTableField);

    return label;
  }

  /**
   * Emits into the class initializer a new SwitchTable filled with every registered constant and
   * its case number. Each add call's result stays on the stack for the next call, and the last one
   * is stored in the field.
   */
  private void initSwitchTable(ASTcfswitch cfswitch, Object lookupTableField) {
    Map switchLookups = tc.getSwitchLookups();
    Hashtable table = (Hashtable) switchLookups.get(cfswitch.getLookupTableName());

    // Code from here goes into the static initializer; the previous method is restored at the end.
    String oldMethod = setMethod("<clinit>");

    newinstance(SwitchTableClass);
    invokespecial(newSwitchTable);

    for (Enumeration eInits = table.keys(); eInits.hasMoreElements();) {
      Object constValue = eInits.nextElement();
      Integer lookupValue = (Integer) table.get(constValue);
      if (constValue instanceof Double) {
        aconst(constValue);
        aconst(lookupValue);
        invoke(addDoubleCase);
      } else if (constValue instanceof Date){
        // Date constants are rebuilt at class load with new Date(long) from their millisecond
        // value, then registered with addDateCase.
        newinstance(constValue.getClass());
        Constructor con = null;
        try{
          con = constValue.getClass().getConstructor(new Class[]{long.class});
        }catch(NoSuchMethodException e){throw new CompilerInternalException(e);}
        aconst(new Long(((Date)constValue).getTime()));
        invokespecial( con );
        aconst(lookupValue);
        invoke(addDateCase);
      }
      else {
        // Anything that is neither a Double nor a Date is registered as a string case.
        aconst(constValue);
        aconst(lookupValue);
        invoke(addStringCase);
      }
    }
    putstatic(lookupTableField);
    setMethod(oldMethod);
  }

  /**
   * caseLabels is a flat list of label/value pairs; a null value marks the default, whose label
   * replaces end. Example: [L1,0, L2,null, L3,1] gives values {0,1}, targets {L1,L3} and default
   * L2.
   */
  private void patchCases(StatementNode cfswitch, Object sw, Object end) {
    if (cfswitch.caseLabels != null) {
      int nCases = cfswitch.caseLabels.size() / 2;
      int totalCases = nCases;
      for (int i = 0; i < nCases; i++) {
        if (cfswitch.caseLabels.get(i * 2 + 1) == null) {
          end = cfswitch.caseLabels.get(i * 2);
          nCases--;
        }
      }

      int[] values = new int[nCases];
      Object[] targets = new Object[nCases];
      for (int i = 0, j = 0; i < totalCases; i++) {
        Object target = cfswitch.caseLabels.get(2 * i);
        Object value = cfswitch.caseLabels.get(2 * i + 1);
        if (value != null) {
          values[j] = ((Integer) value).intValue();
          targets[j] = target;
          j++;
        }
      }

      setSwitchTargets(sw, values, targets, end);
    }
  }

  /**
   * Registers this case's constants in the switch's lookup table and links the resulting case
   * numbers to this label. The body is then emitted, followed by a break to the switch end, so
   * there is no fall-through.
   */
  private Object cfcase(ASTcfcase cfcase) {

    ASTcfswitch cfswitch = cfcase.getSwitch();
    Object label = label();

    if (!cfcase.isDefaultcase()) {
      String casePrototype = cfcase.getCasespec();
      ExprNode delimNode = cfcase.getAttrNode("DELIMITERS");
      // The case list is split on DELIMITERS, or on commas by default, and all its values share
      // one label. Example: value="a,b" registers "a" and "b", both pointing here.
      String delimiter = (delimNode != null) ? EvaluateEngine._String(delimNode) : ",";

      if (cfcase.isCfcase && casePrototype.length() > 0) {
        StringTokenizer cases = new StringTokenizer(casePrototype, delimiter);
        while (cases.hasMoreElements()) {
          try {
            Object caseSpec = cfcase.normalizedConstant(cases.nextToken());
            Integer caseInt = tc.registerCase(cfswitch.getLookupTableName(), caseSpec, cfcase);
            cfswitch.addCaseLabel(label, caseInt);
          } catch (NoSuchElementException ex) {
            throw new CompilerInternalException(cases);
          }
        }
      } else {
        Object caseSpec = cfcase.normalizedConstant(casePrototype);
        Integer caseInt = tc.registerCase(cfswitch.getLookupTableName(), caseSpec, cfcase);
        cfswitch.addCaseLabel(label, caseInt);
      }
    } else {
      // A second default case is an error.
      if (cfswitch.emittedDefault)
        throw new ASTcfswitch.DuplicateDefaultCaseException();
      cfswitch.addCaseLabel(label, null);
      cfswitch.emittedDefault = true;
    }

    if (cfcase.isCfcase) {
      block(cfcase.children);

      cfbreak(cfswitch, cfcase);
    }

    return label;
  }

  /**
   * Emits the try body, then a catch dispatch and a finally subroutine. A TransientVariableHolder
   * for cfcatch variables is created before the body. The body and all catch blocks leave through
   * jsrs into the finally, and a catch-all handler runs the finally before rethrowing.
   */
  private Object cftry(ASTcftry cftry) {

    Object cfcatchVar = createLocal(TransientVariableHolderClass);
    Object label = newinstance(TransientVariableHolderClass);
    load(pageVar);
    getfield(pageContext);
    invokespecial(newTransientVariableHolder);
    store(cfcatchVar);
    cftry.hasFinally = true;
    Object tryStart = null, sw = null, tryCatchEnd = null, tryEndJmp = null, abortVarLbl = null, exVarLbl = null;

    // in cfscript, the try body is only assembled when its first child has children
    if(!cftry.isCFScript() || (cftry.children[0].children!=null)) {
      tryStart = block(cftry.children);
    }

    // Normal completion runs the finally through this jsr, then jumps to the end through tryEnd,
    // which is recorded as a break. With no body, this jsr also starts the catch-all range.
    Object emptytryStart = jsr(null);
    cftry.addFinally(emptytryStart);

    Object tryEnd = jmp(null);
    cftry.addBreak(tryEnd);

    if (tryStart != null && cftry.catchBlocks.size() != 0) {
      // AbortException gets its own handler, registered before the Exception handler, which
      // rethrows it unchanged without going through the catch dispatch.
      Object abortVar = createLocal(AbortExceptionClass);
      abortVarLbl = store(abortVar);
      load(abortVar);
      athrow();

      // Other exceptions are unwrapped, stored under the try's throwable name for cfrethrow, and
      // matched against a static array of catch types to pick a case.
      Object exVar = createLocal(ExceptionClass);
      exVarLbl = store(exVar);

      load(exVar);
      invoke(unwrap);
      Object unwrappedVar = createLocal(ThrowableClass, cftry.getThrowableName());
      store(unwrappedVar);
      Object catchTypesField = createStringTable(cftry.getCatchTypes());
      load(unwrappedVar);
      getstatic(catchTypesField);
      invoke(findThrowableTarget);
      sw = tableswitch();

      int count = cftry.catchBlocks.size();
      for (int i = 0; i < count; i++) {
        ASTcfcatch cfcatch = (ASTcfcatch) cftry.catchBlocks.elementAt(i);

        // Case i is catch block i. Each block binds its variable name to the unwrapped throwable,
        // runs, and breaks to the jsr after the catches.
        cftry.addCaseLabel(label(), new Integer(i));
        load(cfcatchVar);
        aconst(cfcatch.getVarname());
        load(unwrappedVar);
        invokeVoid(tvhBind);
        block(cfcatch.children);
        cfcatch.addBreak(jmp(null));
      }
      // No matching catch type rethrows the exception as caught, before unwrapping.
      Object defaultCase = load(exVar);
      cftry.addCaseLabel(defaultCase, null);
      athrow();

      // Catch blocks end here: the finally runs, then a jump goes to the end.
      tryCatchEnd = jsr(null);
      cftry.addFinally(tryCatchEnd);

      tryEndJmp = jmp(null);

      for (int i = 0; i < count; i++) {
        ASTcfcatch cfcatch = (ASTcfcatch) cftry.catchBlocks.elementAt(i);
        patchBreaks(cfcatch, tryCatchEnd);
      }
    }

    // Without catch blocks there is no catch-end jsr, so the current label stands in as the
    // patchCases default.
    tryCatchEnd = (tryCatchEnd != null) ? tryCatchEnd : label();
    Object finallyEx = createLocal(ThrowableClass);
    Object finallyExLbl = store(finallyEx);
    Object finallyEnd = jsr(null);
    cftry.addFinally(finallyEnd);
    load(finallyEx);
    athrow();

    // Finally subroutine: stores the return address, unbinds the catch variables when catches
    // exist, runs the finally block and returns with ret.
    Object retAddrVar = createLocal(ObjectClass);
    Object finallyStart = store(retAddrVar);

    if (cftry.catchBlocks.size() != 0) {
      load(cfcatchVar);
      invokeVoid(tvhUnbind);
    }

    if (cftry.finallyStmt != null) {
      block(cftry.finallyStmt.children);
    }
    ret(retAddrVar);

    patchFinally(cftry, finallyStart);
    Object lbl = label();

    if (tryEndJmp != null)
      setTarget(tryEndJmp, lbl);
    patchBreaks(cftry, lbl);

    // The Abort and Exception handlers cover the try body only. The Throwable handler also covers
    // the catch blocks, so an exception from a catch still runs the finally.
    if (abortVarLbl != null)
      addExceptionHandlers(tryStart, tryEnd, AbortExceptionClass, abortVarLbl, lbl);
    if (exVarLbl != null)
      addExceptionHandlers(tryStart, tryEnd, ExceptionClass, exVarLbl, lbl);

    if (tryStart != null)
      addExceptionHandlers(tryStart, finallyEnd, ThrowableClass, finallyExLbl, lbl);
    else
      addExceptionHandlers(emptytryStart, finallyEnd, ThrowableClass, finallyExLbl, lbl);

    if (sw != null)
      patchCases(cftry, sw, tryCatchEnd);

    return label;
  }



  /**
   * Creates a private static final String[] field initialized in the class initializer and returns
   * the field.
   */
  private Object createStringTable(String[] strings) {
    Object field = createField(StringArrayClass, null, Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL);
    String oldMethod = setMethod("<clinit>");
    newarray(StringClass, strings);
    putstatic(field);
    setMethod(oldMethod);
    return field;
  }

  /**
   * Picks the loop form by attribute in this order: CONDITION, FROM with TO, LIST, COLLECTION,
   * ARRAY. For example, a loop with both LIST and ARRAY is compiled as a list loop.
   */
  private Object cfloop(ASTcfloop cfloop) {
    ExprNode condition = cfloop.getAttrNode("CONDITION");
    ExprNode from = cfloop.getAttrNode("FROM");
    ExprNode list = cfloop.getAttrNode("LIST");
    ExprNode to = cfloop.getAttrNode("TO");
    ExprNode collection = cfloop.getAttrNode("COLLECTION");
    ExprNode array = cfloop.getAttrNode("ARRAY");

    if (condition != null) {
      return cfloopCondition(condition, cfloop);
    } else if (from != null && to != null) {
      return cfloopRegular(cfloop,to,from);
    } else if (list != null) {
      return cfloopList(cfloop, list);
    } else if (collection != null) {
      return cfloopCollection(cfloop, collection);
    } else if (array != null) {
      return cfloopArray(array, cfloop);
    } else {
      throw new UnsupportedOperationException("unsupported statement: " + cfloop.getClass());
    }
  }

  /**
   * Walks a List with a 0-based index and step 1; the size is read once before the loop. Each
   * element goes into valueVar and then the index variable.
   */
  private Object cfloopArray(ExprNode array, ASTcfloop cfloop) {
    Object arrayVar = createLocal(ListClass);
    Object label = cast(array, ListClass);
    store(arrayVar);

    ExprNode index = cfloop.getRequiredAttrNode("INDEX");

    Object stepVar = createLocal(intClass);
    iconst(1);
    store(stepVar);

    Object loopIndexVar = createLocal(intClass);
    iconst(0);
    store(loopIndexVar);

    Object sizeVar = createLocal(intClass);
    load(arrayVar);
    invoke(size);
    store(sizeVar);

    Object indexVariable = createCFloopIndexVariable(index);

    // The loop first jumps to the index < size check, so an empty list runs the body zero times.
    Object loopStart = jmp(null);
    Object loopBody = load(arrayVar);
    load(loopIndexVar);
    invoke(getAt);
    store(valueVar);
    
    if (indexVariable != null) {
      load(indexVariable);
      load(valueVar);
      invokeVoid(setVar);
    } else {
      dumpSetExpr(index);
    }

    // The element is compared with null, and a match jumps past the body for that element.
    load(valueVar);
    Object innerLoopCheck = ifacmpeq(null, null);

    block(cfloop.children);
    setTarget(innerLoopCheck, label());

    // Continue statements land here, at the index increment.
    Object contRet = load(loopIndexVar);
    load(stepVar);
    add(intClass);
    store(loopIndexVar);

    Object loopCheck = load(loopIndexVar);
    load(sizeVar);

    Object ifLabel = ificmplt(loopBody);
    int lineNum = cfloop.getLine();
    if ( lineNum > 0 ) addLineNumber(ifLabel, lineNum);

    setTarget(loopStart, loopCheck);

    patchContinues(cfloop, contRet);
    patchBreaks(cfloop, label());

    return label;
  }

  /**
   * Iterates the keys of the map returned by _validatingMap: each key is stored in valueVar and
   * assigned to ITEM. The request timeout is checked after each pass.
   */
  private Object cfloopCollection(ASTcfloop cfloop, ExprNode collection) {
    ExprNode item = cfloop.getRequiredAttrNode("ITEM");
    Object iteratorVar = createLocal(IteratorClass);
    Object label = cast(collection, ObjectClass);
    invoke(validatingMap);
    invoke(entrySet); //@todo, we only ever use the keys!!!
    invoke(iterator);
    store(iteratorVar);

    // Jumps to the hasNext test first, so an empty map runs the body zero times.
    Object loopStart = jmp(null);
    Object loopBody = load(iteratorVar);
    invoke(getNext);
    cast(getNext.getReturnType(), MapEntryClass);
    invoke(getKey);
    store(valueVar);
    dumpSetExpr(item);

    block(cfloop.children);

    checkRequestTimeout("CFLOOP");

    Object loopIf = load(iteratorVar);
    invoke(hasNext);
    Object ifLabel = ifne(loopBody);
    int lineNum = cfloop.getLine();
    if ( lineNum > 0 ) addLineNumber(ifLabel, lineNum);

    setTarget(loopStart, loopIf);

    patchContinues(cfloop, loopIf);
    patchBreaks(cfloop, label());

    return label;
  }

  /**
   * Splits the list with java.util.StringTokenizer, whose delimiters are single characters and
   * which yields no empty tokens. For example, "a,,b" with "," gives "a" and "b". Both the list
   * and the delimiters are evaluated once before the loop.
   */
  private Object cfloopList(ASTcfloop cfloop, ExprNode list) {
    ExprNode delimiters = cfloop.getAttrNode("DELIMITERS", ",");
    ExprNode index = cfloop.getRequiredAttrNode("INDEX");

    Object listVar = createLocal(StringClass);
    Object label = cast(list, StringClass);
    store(listVar);

    Object delimsVar = createLocal(StringClass);
    cast(delimiters, StringClass);
    store(delimsVar);

    Object indexVariable = createCFloopIndexVariable(index);

    // The tokenizer is created before the first hasMoreTokens test, so an empty list runs no
    // iterations.
    Object tokenizerVar = createLocal(StringTokenizerClass);
    newinstance(StringTokenizerClass);
    load(listVar);
    load(delimsVar);
    invokespecial(newStringTokenizer);
    store(tokenizerVar);

    Object loopStart = jmp(null);
    Object loopBody = load(tokenizerVar);
    invoke(nextToken);
    store(valueVar);

    if (indexVariable != null) {
      load(indexVariable);
      load(valueVar);
      invokeVoid(setVar);
    } else {
      dumpSetExpr(index);
    }

    block(cfloop.children);

    checkRequestTimeout("CFLOOP");

    Object loopIf = load(tokenizerVar);
    invoke(hasMoreTokens);
    Object ifLabel = ifne(loopBody);
    int lineNum = cfloop.getLine();
    if ( lineNum > 0 ) addLineNumber(ifLabel, lineNum);

    setTarget(loopStart, loopIf);

    patchContinues(cfloop, loopIf);
    patchBreaks(cfloop, label());

    return label;
  }

  /**
   * Evaluates STEP, TO and FROM once, in that order, each through validateCast. The index is
   * assigned FROM before the first test, and index plus step after each pass.
   * _checkCondition(step, index, to) decides whether the loop repeats. Example: FROM 1 and STEP 2
   * give the body 1, then 3, and so on while the check holds.
   */
  private Object cfloopRegular(ASTcfloop cfloop, ExprNode to, ExprNode from) {
    ExprNode step = cfloop.getAttrNode("STEP");
    ExprNode index = cfloop.getRequiredAttrNode("INDEX");

    Object stepVar = createLocal(doubleClass);
    Object label = validateCast(cfloop, "STEP", step, doubleClass);
    store(stepVar);

    Object toVar = createLocal(doubleClass);
    validateCast(cfloop, "TO", to, doubleClass);
    store(toVar);

    Object indexVar = createLocal(doubleClass);
    validateCast(cfloop, "FROM", from, doubleClass);
    store(indexVar);

    // The current index is kept both as a double local and boxed in valueVar, which is assigned to
    // the index variable.
    load(indexVar);
    cast(doubleClass, ObjectClass);
    store(valueVar);

    Object indexVariable = createCFloopIndexVariable(index);

    if (indexVariable != null) {
      load(indexVariable);
      load(valueVar);
      invokeVoid(setVar);
    } else {
      dumpSetExpr(index);
    }

    // Jumps straight to the condition check, so the body may run zero times.
    Object loopStart = jmp(null);
    Object loopBody = block(cfloop.children);
    // Continue statements land here; dup2 keeps the new double sum on the stack for both the store
    // and the boxing.
    Object contRet = load(indexVar);
    load(stepVar);
    dadd();
    dup2();
    store(indexVar);

    cast(doubleClass, ObjectClass);
    store(valueVar);

    if (indexVariable != null) {
      load(indexVariable);
      load(valueVar);
      invokeVoid(setVar);
    } else {
      dumpSetExpr(index);
    }

    checkRequestTimeout("CFLOOP");

    Object loopCheck = load(stepVar);
    load(indexVar);
    load(toVar);
    invoke(checkCondition);
    Object ifLabel = ifne(loopBody);

    setTarget(loopStart, loopCheck);

    patchContinues(cfloop, contRet);
    patchBreaks(cfloop, label());
    
    int lineNumber = cfloop.getLine();
    if ( lineNumber > 0 ) addLineNumber(ifLabel, lineNumber);
    
    return label;
  }

  /**
   * The condition string is prepared once before the loop and re-evaluated on the page before
   * every pass, because the code jumps to the test first. Continue statements go to the test.
   */
  private Object cfloopCondition(ExprNode condition, ASTcfloop cfloop) {
    Object loopCondVar = super.createLocal(ObjectClass); //@todo, why not 'local'?
    Object label = cast(condition, StringClass);
    invoke(prepareCondition);
    store(loopCondVar);
    Object jmpLabel = jmp(null);

    Object bodyLabel = block(cfloop.children);

    checkRequestTimeout("CFLOOP");

    Object testLabel = load(pageVar);
    load(loopCondVar);
    invoke(evaluateCondition);
    Object ifLabel = ifne(bodyLabel);
    int lineNum = cfloop.getLine();
    if ( lineNum > 0 ) addLineNumber(ifLabel, lineNum);

    setTarget(jmpLabel, testLabel);
    patchContinues(cfloop, testLabel);
    patchBreaks(cfloop, label());

    return label;
  }

  /**
   * Creates index variable for <tt>cfloop</tt>
   * @param index part of loop tag that defines index variable
   * @return IS NULL if cfloop's index should be accessed in dynamic way
   */
  private Object createCFloopIndexVariable(ExprNode index) {

    boolean isSimpleLiteral = false;
    String indexName = "";
    // 28: literal node
    if (index.id == 28) {
      indexName = (String) ((ASTliteral) index).tokens.get(0);
      indexName = indexName.toUpperCase();
      // A plain name such as "i" is treated as simple and upper-cased; "x.i" or "a[1]" is not, and
      // the caller then assigns the index through dumpSetExpr.
      isSimpleLiteral = (indexName.indexOf(".") == -1 && indexName.indexOf('[') == -1);
    }

    Object indexVariable = null;
    if (isSimpleLiteral) {
      indexVariable = createLocal(VariableClass); //idx_var
      load(pageVar);
      aconst(indexName);

      // A __localScope local is passed when one exists; otherwise null is passed.
      Object localScopeParam = findLocal("__localScope");
      if (localScopeParam != null) load(localScopeParam);
      else aconst(null);

      invoke(bindPageVariable); //idx_var
      store(indexVariable); //idx_var
    }

    return indexVariable;
  }

  private Object validateCast(TagNode cftag, String attrName, ExprNode expr, Class type) {
    // literals need no runtime validation
    if (expr.id == 28)
      return cast(expr, type);
    // Non-literal values are passed with the tag name, attribute name and called name to the
    // validator for the target type, and the result is cast back to that type.
    Method validator = attrValidator(type);
    Object label = aconst(cftag.getTagName());
    aconst(attrName);
    cast(expr, validator.getParameterTypes()[2]); // value
    if (cftag instanceof ASTcftag) {
      aconst(((ASTcftag) cftag).getCalledName());
    } else {
      aconst(null);
    }
    invoke(validator);
    cast(validator.getReturnType(), type);
    return label;
  }

  /**
   * Loops emit this at the end of every pass, passing the tag name.
   */
  private void checkRequestTimeout(String tag) {
    aconst(tag);
    invokeVoid(checkRequestTimeout);
  }

  /**
   * Assigns valueVar to the target. A variable reference uses assignStatement; any other
   * expression is evaluated as a variable name string and passed to the page's SetVariable.
   */
  private Object dumpSetExpr(ExprNode target) {
    if (target instanceof VariableReference) {
      return assignStatement(target);
    }

    Object label = load(pageVar);
    cast(target,StringClass);
    load(valueVar);
    invokeVoid(setVariable);

    return label;

  }

  /**
   * The closure instance is stored in valueVar before assignStatement(lval), the same hand-off
   * used for loop variables.
   */
  private Object closureAssign(ASTfunctionDefinition closure, ExprNode lval) {
    Object label = closure(closure);
    store(valueVar);
    assignStatement(lval);
    return label;
  }

  /**
   * Iterates whatever _iteratorCollection returns: each next() goes into valueVar and is assigned
   * to the ITERATOR expression. The test runs first, and continue statements go to the hasNext
   * test.
   */
  private Object cfforin(ASTcfscriptStatement statement) {
    Object iteratorVar = createLocal(IteratorClass);
    Object label = cast(statement.getExpression("COLLECTION"), ObjectClass);
    invoke(iteratorCollection);
    store(iteratorVar);
    Object testJump = jmp(null);
    Object bodyLabel = load(iteratorVar);
    invoke(getNext);
    store(valueVar);

    assignStatement(statement.getExpression("ITERATOR"));

    block(statement.children);

    Object testLabel = load(iteratorVar);
    invoke(hasNext);
    ifne(bodyLabel);

    setTarget(testJump, testLabel);

    patchContinues(statement, testLabel);
    patchBreaks(statement, label());

    return label;
  }

  /**
   * Layout: init, jump to the test, body, FINAL step, test. Continue goes to the step, break goes
   * past the test, and a missing part becomes an empty label.
   */
  private Object cffor(ASTcfscriptStatement statement) {
    StatementNode init = statement.getStatement("INIT");
    ExprNode test = statement.getExpression("TEST");
    StatementNode fin = statement.getStatement("FINAL");

    Object label = (init != null) ? assembleStatement(init) : label();
    Object testJump = jmp(null);

    Object bodyLabel = block(statement.children);

    Object stepLabel = (fin != null) ? assembleStatement(fin) : label();
    Object testLabel = loopTest(test, bodyLabel);

    setTarget(testJump, testLabel);

    patchContinues(statement, stepLabel);
    patchBreaks(statement, label());

    return label;
  }

  /**
   * Emits a jump to target when the test holds. With no test, it emits an unconditional jump, so
   * only a break or return leaves the loop.
   */
  private Object loopTest(ExprNode test, Object target) {
    Object label;
    if (test != null) {
      switch (test.id) {
      // relational operators with primitive operands are compared directly as doubles
      case ASToperator.LT:
      case ASToperator.LTE:
      case ASToperator.GT:
      case ASToperator.GTE:
      case ASToperator.EQ:
      case ASToperator.NEQ:
        ExprNode lhs = test.subexpr(0);
        ExprNode rhs = test.subexpr(1);
        // Two primitive operands are compared as doubles with dcmpl or dcmpg and a matching
        // conditional jump. Any other operands fall through to a boolean cast.
        if (lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
          label = cast(lhs, doubleClass);
          cast(rhs, doubleClass);
          switch (test.id) {
          case ASToperator.LT://@todo optimize this
            dcmpl();
            iflt(target);
            break;
          case ASToperator.LTE:
            dcmpl();
            ifle(target);
            break;
          case ASToperator.GT:
            dcmpg();
            ifgt(target);
            break;
          case ASToperator.GTE:
            dcmpg();
            ifge(target);
            break;
          case ASToperator.EQ:
            dcmpl();
            ifeq(target);
            break;
          case ASToperator.NEQ:
            dcmpl();
            ifne(target);
            break;
          default:
          }
          return label;
        }
      default:
      }
      label = cast(test, booleanClass);
      ifne(target);
    } else label = jmp(target);
    return label;
  }

  /**
   * The returned label is the initial jump to the test, so a while body can run zero times.
   */
  private Object cfwhile(ASTcfscriptStatement statement) {
    Object label = jmp(null);

    Object bodyLabel = block(statement.children);
    Object testLabel = loopTest(statement.getExpression("TEST"), bodyLabel);

    setTarget(label, testLabel);

    patchContinues(statement, testLabel);
    patchBreaks(statement, label());

    return label;
  }

  /**
   * The body is emitted before the test, so it runs at least once.
   */
  private Object cfdowhile(ASTcfscriptStatement statement) {
    Object label = block(statement.children);
    Object testLabel = loopTest(statement.getExpression("TEST"), label);

    patchContinues(statement, testLabel);
    patchBreaks(statement, label());

    return label;
  }

  /**
   * The branch jumps when the predicate is false: a primitive LT, for example, uses ifge to skip
   * the then-branch. With an else, the then-branch ends with a jump over it.
   */
  private Object cfif(ASTcfscriptStatement statement) {
    Object skipJump = null;
    ExprNode predicate = statement.getExpression("PREDICATE");

    Object label;
    switch (predicate.id) {
    // relational operators with primitive operands are compared directly as doubles
    case ASToperator.LT:
    case ASToperator.LTE:
    case ASToperator.GT:
    case ASToperator.GTE:
    case ASToperator.EQ:
    case ASToperator.NEQ:
      ExprNode lhs = predicate.subexpr(0);
      ExprNode rhs = predicate.subexpr(1);
      if (lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
        label = cast(lhs, doubleClass);
        cast(rhs, doubleClass);
        switch (predicate.id) {
        case ASToperator.LT:
          dcmpl();
          skipJump = ifge(null);
          break;
        case ASToperator.LTE:
          dcmpl();
          skipJump = ifgt(null);
          break;
        case ASToperator.GT:
          dcmpg();
          skipJump = ifle(null);
          break;
        case ASToperator.GTE:
          dcmpg();
          skipJump = iflt(null);
          break;
        case ASToperator.EQ:
          dcmpl();
          skipJump = ifne(null);
          break;
        case ASToperator.NEQ:
          dcmpl();
          skipJump = ifeq(null);
          break;
        default:
        }
        break;
      }
    default:
      // Any other predicate is cast to boolean, and zero skips the then-branch.
      label = cast(predicate, booleanClass);
      skipJump = ifeq(null);
    }

    block(statement.children);

    StatementNode s = statement.getStatement("ELSE");
    if (s != null) {
      Object endJump = jmp(null);
      Object elseLabel = assembleStatement(s);

      setTarget(skipJump, elseLabel);
      setTarget(endJump, label());
    } else {
      setTarget(skipJump, label());
    }

    return label;
  }

  /**
   * Finds the target loop with the same cfscript rule as break, runs the finally blocks below that
   * loop, and records a jump that the loop patches to its continue point.
   */
  private Object cfcontinue(StatementNode cfcontinue) {
    StatementNode loop = cfcontinue.getEnclosingStatement();
    if (loop != null && loop instanceof ASTcfscript && hasParentLoop(loop))
      loop = loop.getEnclosingStatement();
    Object label = doFinallyforContinue(loop, cfcontinue);

    loop.addContinueLabel(jmp(null));

    return label;
  }

  /**
   * Returns true when origin or any statement enclosing it is a cfloop or a script for, for-in,
   * while or do loop. An exception while walking up yields false.
   */
  private boolean hasParentLoop(StatementNode origin) {
    StatementNode node = origin;
    for (;;) {
      if (node == null)
        return false;
      if (node instanceof ASTcfloop)
        return true;
      if (node instanceof ASTcfscriptStatement) {
        switch (((ASTcfscriptStatement) node).getStatementType()) {
        case ASTcfscriptStatement.STRUCT_LOOP:
        case ASTcfscriptStatement.FOR:
        case ASTcfscriptStatement.WHILE:
        case ASTcfscriptStatement.DO:
          return true;
        default:
        }
      }
      try {
        node = node.getEnclosingStatement();
      } catch (Exception ex) {
        // @todo, include an assertion with line no. to catch this error when building CF
        return false;
      }
    }
  }

  /**
   * A node with no recorded breaks patches nothing; the same holds for continues below.
   */
  protected void patchBreaks(StatementNode statement, Object breakTarget) {
    for (int i = 0, count = (statement.breakLabels == null) ? 0 : statement.breakLabels.size(); i < count; i++) {
      setTarget(statement.breakLabels.get(i), breakTarget);
    }
  }

  protected void patchContinues(StatementNode statement, Object continueTarget) {
    for (int i = 0, count = (statement.continueLabels == null) ? 0 : statement.continueLabels.size(); i < count; i++) {
      setTarget(statement.continueLabels.get(i), continueTarget);
    }
  }

  /**
   * Writes the overflow chunks first and then the buffer, returning the label of the first chunk
   * written; a null buffer emits nothing.
   */
  private Object pcdata(ASTpcdata pcdata) {
    if (pcdata.buffer == null) {
      return label();
    }

    Object label = null;

    for (int i = 0, count = (pcdata.overflowData == null) ? 0 : pcdata.overflowData.size(); i < count; i++) {
      Object textLabel = emitText(pcdata.overflowData.elementAt(i).toString());
      if (label == null)
        label = textLabel;
    }

    Object textLabel = emitText(pcdata.buffer.toString());

    if (label == null)
      label = textLabel;
    return label;
  }
  
  /**
   * Whitespace-only text goes through the page's _whitespace(out, text); any other text goes
   * straight to out.write.
   */
  private Object emitText(String text) {
    if (ASTpcdata.isWhitespace(text)) {
      Object label = load(pageVar);
      load(outVar);
      aconst(text);
      invokeVoid(writeSpace);
      return label;
    }
    Object label = load(outVar);
    aconst(text);
    invokeVoid(write);
    return label;
  }

  /**
   * Returns attribute names and values as a flat list [name1, value1, ...], with each value
   * evaluated to a string at compile time.
   */
  ArrayList beginAttrMetadata(ASTexprlist attrList) {
    ArrayList attrData = new ArrayList();
    if (attrList != null && attrList.children != null) {
      for (int i = 0; i < attrList.children.length; i++) {
        ASTtagAttribute n = (ASTtagAttribute) attrList.children[i];
        try {
          String name = n.getName();
          String value;
          // A null pointer error while reading the value records the value as an empty string.
          try{
            value = EvaluateEngine._String((ExprNode) n.getValueNode());
          }catch(NullPointerException npe) {
            value = "";
          }
          // A non-constant value throws before the add, so neither its name nor its value is
          // recorded.
          attrData.add(name);
          attrData.add(value);
        } catch (NonConstantExpressionException ex) {
          //@todo, if there is a need we need to compile getter method for attrs that we cannot evaluate at compile time
        }
      }
    }

    return attrData;
  }

  /**
   * For a constant attribute, emits a public final get<name>() method that returns its
   * compile-time string value. Attributes that are missing or not ExprNode values produce no
   * method.
   */
  void attrGetter(Map attrMap, String name) {
    Object attrValueObj = attrMap.get(name);
    if (attrValueObj != null && attrValueObj instanceof ExprNode) {
      ExprNode node = (ExprNode) attrValueObj;
      String value = EvaluateEngine._String(node);

      String methodName = "get" + name;
      startMethod(methodName, new Class[] {}, new String[] {}, StringClass, Modifier.PUBLIC | Modifier.FINAL);
      setMethod(methodName);
      aconst(value);
      areturn();
    }
  }
  
  /**
   * Emits tag._setArguments(name, value, validate), passing the flag as a Boolean constant.
   */
  private Object setArguments(TagNode cftag, ExprNode valNode,String attrName, Object tagVar, boolean validate) {
    Object label = load(tagVar);
    aconst(attrName);
    cast(valNode, ObjectClass);
    aconst(((validate) ? Boolean.TRUE : Boolean.FALSE));
    invokeVoid(setArguments);
    return label;
  }
  
  /**
   * Copies an explicitly set attribute into the tag's attribute collection when a generic
   * attributecollection is present. It returns that code's label, or null when nothing is emitted.
   */
  private Object setExplicitAttrInAttrColl(ExprNode valNode,String attrName, Object tagVar,boolean isAttrCollStructPresent) {
    
      if(isAttrCollStructPresent){
       Object label = load(tagVar);
       aconst(attrName);
       cast(valNode, ObjectClass);
       invokeVoid(setExplicitAttrInAttrColl);
     return label;
      }
    return null;
  }

  /**
   * True when attributecollection is given, the tag has a name, its class is unknown or not a
   * ModuleTag, and the name is a built-in CF tag or appears in the cftaglib info without its first
   * two characters. Example: "cfhttp" is looked up as "http".
   */
  private boolean isAttributeCollectionGeneric(TagNode cftag){
    
    ExprNode valNode = cftag.getAttrNode("attributecollection");
    if(valNode != null) {
      String tagName= cftag.getTagName();
      if(tagName != null) { 
        if(cftag.tagClass == null || ! ModuleTag.class.isAssignableFrom(cftag.tagClass)) { 
          if( CFMLTagLibrary.isCFTag(tagName) ||
              (tagName.length() > 2 && NeoTranslator.getCftaglibInfo().getTag(tagName.substring(2))!= null) ) {
                return true;
              } 
        }
      }
    }
    
    return false;
  }
  
  /**
   * Emits a bindImportPath call on the page with the translation context's import path.
   */
  public void declareImports() {
    String path = tc.getImportPath();

    load(pageVar);
    aconst(path);
    invoke(bindImportPath);
  }

}
