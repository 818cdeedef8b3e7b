/*
 * Translates parsed CFML statement nodes into JVM bytecode, building on the expression assembler
 * it extends. assembleStatement picks an emitter by node id, and each emitter writes its
 * instructions and returns the label of its first one so callers and addLineNumber can refer to
 * it. Forward jumps for breaks, continues, finally subroutines and switch cases are emitted with
 * no target, recorded on the owning StatementNode, and patched once the target position exists.
 * outVar, parentVar, valueVar and pageVar name locals of the method being built;
 * createFactoredMethod swaps them for a nested method and restores them afterwards. Switch tables
 * and catch-type arrays are built by switching to the static initializer for a moment.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.tagext.validation.CFMLTagLibrary;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

/**
 * Adds statement emitters on top of ExprAssembler; the reflective handles below are resolved once,
 * when the class is initialized, and shared by every instance.
 */
public class StmtAssembler extends ExprAssembler {
  /**
   * Translation context that holds the switch lookup tables read by initSwitchTable and assigns
   * the integer codes handed out by registerCase in cfcase.
   */
  NeoTranslationContext tc;

  /**
   * Local holding the current writer; text, whitespace and cfoutput writes load it, and body tags
   * replace it with the writer returned by _pushBody and _popBody.
   */
  Object outVar;

  /**
   * Local holding the parent tag for the method being built; tagParentVar falls back to it when no
   * enclosing tag within the method has its own variable.
   */
  Object parentVar;

  // Lazily resolved class references, filled in by loadClass on first use
  static Class writerClassCache;
  static Class jspWriterClassCache;
  static Class tagClassCache;
  static Class moduleTagClassCache;
  static Class customTagClassCache;
  static Class importedTagClassCache;
  static Class tryCatchFinallyClassCache;
  static Class bodyTagClassCache;
  static Class iterationTagClassCache;
  static Class variableScopeClassCache;
  static Class localScopeClassCache;
  static Class udfMethodClassCache;
  static Class neoExceptionClassCache;
  static Class exceptionClassCache;
  static Class abortExceptionClassCache;
  static Class setClassCache;
  static Class fastHashtableClassCache;
  static Class pageContextClassCache;
  static Class neoPageContextClassCache;
  static Class stringTokenizerClassCache;
  static Class switchTableClassCache;
  static Class transientVariableHolderClassCache;
  static Class dateClassCache;
  static Class queryLoopClassCache;
  static Class mailTagClassCache;
  static Class objectClassCache;

  /**
   * Each handle checks its cache and loads the class on a miss; the cache fields are declared
   * above without initializers, so they are still null when these initializers run in textual
   * order.
   */
  static final Class WriterClass = writerClassCache == null ? writerClassCache = loadClass("java.io.Writer") : writerClassCache;
  
  static final Class JspWriterClass = jspWriterClassCache == null ? jspWriterClassCache = loadClass("javax.servlet.jsp.JspWriter") : jspWriterClassCache;
  
  static final Class TagClass = tagClassCache == null ? tagClassCache = loadClass("javax.servlet.jsp.tagext.Tag") : tagClassCache;
  
  static final Class ModuleTagClass = moduleTagClassCache == null ? moduleTagClassCache = loadClass("coldfusion.tagext.lang.ModuleTag") : moduleTagClassCache;
  
  static final Class CustomTagClass = customTagClassCache == null ? customTagClassCache = loadClass("coldfusion.tagext.lang.CustomTag") : customTagClassCache;
  
  static final Class ImportedTagClass = importedTagClassCache == null ? importedTagClassCache = loadClass("coldfusion.tagext.lang.ImportedTag") : importedTagClassCache;
  
  static final Class TryCatchFinallyClass = tryCatchFinallyClassCache == null ? tryCatchFinallyClassCache = loadClass("javax.servlet.jsp.tagext.TryCatchFinally") : tryCatchFinallyClassCache;
  
  static final Class BodyTagClass = bodyTagClassCache == null ? bodyTagClassCache = loadClass("javax.servlet.jsp.tagext.BodyTag") : bodyTagClassCache;
  
  static final Class IterationTagClass = iterationTagClassCache == null ? iterationTagClassCache = loadClass("javax.servlet.jsp.tagext.IterationTag") : iterationTagClassCache;
  
  static final Class VariableScopeClass = variableScopeClassCache == null ? variableScopeClassCache = loadClass("coldfusion.runtime.VariableScope") : variableScopeClassCache;
  
  static final Class LocalScopeClass = localScopeClassCache == null ? localScopeClassCache = loadClass("coldfusion.runtime.LocalScope") : localScopeClassCache;
  
  static final Class UDFMethodClass = udfMethodClassCache == null ? udfMethodClassCache = loadClass("coldfusion.runtime.UDFMethod") : udfMethodClassCache;
  
  static final Class NeoExceptionClass = neoExceptionClassCache == null ? neoExceptionClassCache = loadClass("coldfusion.runtime.NeoException") : neoExceptionClassCache;
  
  static final Class ExceptionClass = exceptionClassCache == null ? exceptionClassCache = loadClass("java.lang.Exception") : exceptionClassCache;
  
  static final Class AbortExceptionClass = abortExceptionClassCache == null ? abortExceptionClassCache = loadClass("coldfusion.runtime.AbortException") : abortExceptionClassCache;
  
  static final Class SetClass = setClassCache == null ? setClassCache = loadClass("java.util.Set") : setClassCache;
  
  static final Class FastHashtableClass = fastHashtableClassCache == null ? fastHashtableClassCache = loadClass("coldfusion.util.FastHashtable") : fastHashtableClassCache;
  
  static final Class PageContextClass = pageContextClassCache == null ? pageContextClassCache = loadClass("javax.servlet.jsp.PageContext") : pageContextClassCache;
  
  static final Class NeoPageContextClass = neoPageContextClassCache == null ? neoPageContextClassCache = loadClass("coldfusion.runtime.NeoPageContext") : neoPageContextClassCache;
  
  static final Class StringTokenizerClass = stringTokenizerClassCache == null ? stringTokenizerClassCache = loadClass("java.util.StringTokenizer") : stringTokenizerClassCache;
  
  static final Class SwitchTableClass = switchTableClassCache == null ? switchTableClassCache = loadClass("coldfusion.runtime.SwitchTable") : switchTableClassCache;
  
  static final Class TransientVariableHolderClass = transientVariableHolderClassCache == null ? transientVariableHolderClassCache = loadClass("coldfusion.runtime.TransientVariableHolder") : transientVariableHolderClassCache;
  
  static final Class DateClass = dateClassCache == null ? dateClassCache = loadClass("java.util.Date") : dateClassCache;  
  
  /**
   * Page helper that takes the writer and a whitespace-only run; emitText uses it instead of a
   * plain write for such runs.
   */
  private static final Method writeSpace = JavaAssembler.getInstanceMethod(CfJspPageClass, "_whitespace", new Class[] { WriterClass, JavaAssembler.StringClass });
  
  private static final Method write = JavaAssembler.getInstanceMethod(WriterClass, "write", new Class[] { JavaAssembler.StringClass });
  
  private static final Method keySet = JavaAssembler.getInstanceMethod(MapClass, "keySet", new Class[0]);
  
  private static final Method entrySet = JavaAssembler.getInstanceMethod(MapClass, "entrySet", new Class[0]);
  
  private static final Method getKey = JavaAssembler.getInstanceMethod(MapEntryClass, "getKey", new Class[0]);
  
  private static final Method iterator = JavaAssembler.getInstanceMethod(SetClass, "iterator", new Class[0]);
  
  private static final Method hasNext = JavaAssembler.getInstanceMethod(IteratorClass, "hasNext", new Class[0]);
  
  private static final Method getNext = JavaAssembler.getInstanceMethod(IteratorClass, "next", new Class[0]);
  
  /**
   * The conditional cfloop converts its condition to a String, prepares it once with this static
   * call, and then evaluates the prepared object on the page at each test.
   */
  private static final Method prepareCondition = JavaAssembler.getStaticMethod(CFPageClass, "prepareCondition", new Class[] { JavaAssembler.StringClass });
  
  private static final Method evaluateCondition = JavaAssembler.getInstanceMethod(CFPageClass, "evaluateCondition", new Class[] { ObjectClass });
  
  private static final Method checkRequestTimeout = JavaAssembler.getStaticMethod(CfJspPageClass, "checkRequestTimeout", new Class[] { JavaAssembler.StringClass });
  
  private static final Method unwrap = JavaAssembler.getStaticMethod(NeoExceptionClass, "unwrap", new Class[] { JavaAssembler.ThrowableClass });
  
  private static final Method findThrowableTarget = JavaAssembler.getStaticMethod(NeoExceptionClass, "findThrowableTarget", new Class[] { JavaAssembler.ThrowableClass, StringArrayClass });
  
  /**
   * Maps the runtime switch value through the static lookup table to the int that the following
   * tableswitch dispatches on.
   */
  private static final Method caseValue = JavaAssembler.getStaticMethod(CfJspPageClass, "__caseValue", new Class[] { FastHashtableClass, ObjectClass });
  
  /**
   * Called with the tag class, its slot and the parent tag; the result is cast to the concrete tag
   * class and stored in the tag's local.
   */
  private static final Method initTag = JavaAssembler.getInstanceMethod(CfJspPageClass, "_initTag", new Class[] { JavaAssembler.ClassClass, JavaAssembler.intClass, TagClass });
  
  private static final Method importedTagSetName = JavaAssembler.getInstanceMethod(ImportedTagClass, "setName", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.booleanClass });
  
  private static final Method customTagSetName = JavaAssembler.getInstanceMethod(CustomTagClass, "setName", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass });
  
  /**
   * Resolved on the query loop tag class; cftag emits this call with true whenever a tag's
   * attributes are distributed, so attribute handling waits until the setters run inside the body.
   */
  private static final Method setDeferattributeprocessing = JavaAssembler.getInstanceMethod((queryLoopClassCache == null) ? queryLoopClassCache = loadClass("coldfusion.tagext.QueryLoop") : queryLoopClassCache, "setDeferattributeprocessing", new Class[] { JavaAssembler.booleanClass });
  
  /**
   * Resolved on the mail tag class and invoked in cftagbody right after the distributed setters
   * run.
   */
  private static final Method processAttributes = JavaAssembler.getInstanceMethod((mailTagClassCache == null) ? mailTagClassCache = loadClass("coldfusion.tagext.net.MailTag") : mailTagClassCache, "processAttributes", new Class[0]);
  
  private static final Method validateTagAttrConfiguration = JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrConfiguration", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.StringClass });
  
  private static final Method hasEndTag = JavaAssembler.getInstanceMethod(ModuleTagClass, "hasEndTag", new Class[] { JavaAssembler.booleanClass });
  
  private static final Method emptyTag = JavaAssembler.getStaticMethod(CfJspPageClass, "_emptyTag", new Class[] { TagClass });
  
  private static final Method emptyTcfTag = JavaAssembler.getStaticMethod(CfJspPageClass, "_emptyTcfTag", new Class[] { TagClass });
  
  /**
   * Both body helpers return a writer, which the emitted code stores back into outVar so later
   * writes inside and after the body use it.
   */
  private static final Method pushBody = JavaAssembler.getInstanceMethod(CfJspPageClass, "_pushBody", new Class[] { BodyTagClass, JavaAssembler.intClass, JspWriterClass });
  
  private static final Method popBody = JavaAssembler.getInstanceMethod(CfJspPageClass, "_popBody", new Class[] { JavaAssembler.intClass, JspWriterClass });
  
  private static final Method setVariable = JavaAssembler.getInstanceMethod(CFPageClass, "SetVariable", new Class[] { JavaAssembler.StringClass, ObjectClass });
  
  /**
   * Called with step, current index and end value, in that order, at the bottom of each FROM/TO
   * cfloop iteration; a nonzero result loops again.
   */
  private static final Method checkCondition = JavaAssembler.getStaticMethod(CfJspPageClass, "_checkCondition", new Class[] { JavaAssembler.doubleClass, JavaAssembler.doubleClass, JavaAssembler.doubleClass });
  
  private static final Method hasMoreTokens = JavaAssembler.getInstanceMethod(StringTokenizerClass, "hasMoreTokens", new Class[0]);
  
  private static final Method nextToken = JavaAssembler.getInstanceMethod(StringTokenizerClass, "nextToken", new Class[0]);
  
  /**
   * Used only in the static initializer: Double constants go through addDoubleCase, every other
   * constant through addStringCase.
   */
  private static final Method addDoubleCase = JavaAssembler.getInstanceMethod(SwitchTableClass, "addDoubleCase", new Class[] { JavaAssembler.doubleClass, JavaAssembler.intClass });
  
  private static final Method addStringCase = JavaAssembler.getInstanceMethod(SwitchTableClass, "addStringCase", new Class[] { JavaAssembler.StringClass, JavaAssembler.intClass });
  
  /**
   * Binds a catch variable name to the caught throwable inside a cftry handler; unbind runs in the
   * cftry finally subroutine.
   */
  private static final Method tvhBind = JavaAssembler.getInstanceMethod(TransientVariableHolderClass, "bind", new Class[] { JavaAssembler.StringClass, ObjectClass });
  
  private static final Method tvhUnbind = JavaAssembler.getInstanceMethod(TransientVariableHolderClass, "unbind", new Class[0]);
  
  private static final Method validatingMap = JavaAssembler.getStaticMethod(CfJspPageClass, "_validatingMap", new Class[] { ObjectClass });
  
  private static final Method escapeSingleQuotes = JavaAssembler.getStaticMethod(CfJspPageClass, "_escapeSingleQuotes", new Class[] { JavaAssembler.StringClass });
  
  static final Method getOut = JavaAssembler.getInstanceMethod(PageContextClass, "getOut", new Class[0]);
  
  static final Method getMetaData = JavaAssembler.getInstanceMethod(UDFMethodClass, "getMetadata", new Class[0]);
  
  static final Constructor newTransientVariableHolder = JavaAssembler.getConstructor(TransientVariableHolderClass, new Class[] { NeoPageContextClass });
  
  static final Constructor newAttributeCollectionMap = JavaAssembler.getConstructor(AttributeCollectionClass, new Class[] { ObjectArrayClass, MapClass });
  
  static final Constructor newStringTokenizer = JavaAssembler.getConstructor(StringTokenizerClass, new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass });
  
  static final Constructor newSwitchTable = JavaAssembler.getConstructor(SwitchTableClass, new Class[0]);
  
  static final Field pageContext = JavaAssembler.getInstanceField(CfJspPageClass, "pageContext");
  
  static final Field pageParent = JavaAssembler.getInstanceField(CfJspPageClass, "parent");
  
  /**
   * Maps an attribute's Java type to the matching _validateTagAttrValue overload; each overload
   * takes tag name, attribute name and the value.
   */
  private static final HashMap attrValidators = new HashMap(10);
  
  static {
    // float shares the double overload and long, short, byte and char share the int overload;
    // callers cast the validator's result back to the attribute's own type before calling the
    // setter.
    attrValidators.put(JavaAssembler.booleanClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.booleanClass }));
    attrValidators.put(JavaAssembler.doubleClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.doubleClass }));
    attrValidators.put(JavaAssembler.floatClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.doubleClass }));
    attrValidators.put(JavaAssembler.longClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.intClass }));
    attrValidators.put(JavaAssembler.intClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.intClass }));
    attrValidators.put(JavaAssembler.shortClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.intClass }));
    attrValidators.put(JavaAssembler.byteClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.intClass }));
    attrValidators.put(JavaAssembler.charClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.intClass }));
    attrValidators.put(DateClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, DateClass }));
    attrValidators.put(JavaAssembler.StringClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, JavaAssembler.StringClass }));
    attrValidators.put(ObjectClass, JavaAssembler.getStaticMethod(CfJspPageClass, "_validateTagAttrValue", new Class[] { JavaAssembler.StringClass, JavaAssembler.StringClass, ObjectClass }));
  }
  
  /**
   * Types missing from the table, such as Map or an arbitrary class, fall back to the Object
   * overload, so a validator is always found.
   */
  private static Method attrValidator(Class type) {
    Method m = (Method)attrValidators.get(type);
    if (m != null)
      return m; 
    return (Method)attrValidators.get(ObjectClass);
  }
  
  /**
   * Returns the label of the first statement so a jump to the block lands at its start; for null
   * or no nodes it emits a bare label so the caller still gets a position.
   */
  Object block(Node[] nodes) {
    if (nodes == null || nodes.length == 0)
      return label(); 
    Object label = assembleStatement(nodes[0]);
    for (int i = 1; i < nodes.length; i++)
      assembleStatement(nodes[i]); 
    return label;
  }
  
  /**
   * Dispatches on node.id to the emitter for that construct; unknown ids throw
   * CompilerInternalException rather than skipping code.
   */
  Object assembleStatement(Node node) {
    Object label;
    switch (node.id) {
      case 11:
        label = cfrethrow((ASTcfrethrow)node);
        break;
      // Assembles the children as a block, then points every recorded break and continue of this
      // node at the position just after it.
      case 4: {
        label = block(node.children);
        Object end = label();
        patchBreaks((StatementNode)node, end);
        patchContinues((StatementNode)node, end);
        break;
      }
      case 6:
        label = cfoutputExpr(node);
        break;
      case 12:
        label = cfswitch((ASTcfswitch)node);
        break;
      case 9:
        label = cftry((ASTcftry)node);
        break;
      // Script statements dispatch again on their statement type; type 4 evaluates EXPR cast to
      // void so its value is discarded, and type 3 assigns RVAL to LVAL.
      case 3: {
        ASTcfscriptStatement statement = (ASTcfscriptStatement)node;
        switch (statement.getStatementType()) {
          case 10:
            label = cfforin(statement);
            break;
          case 5:
            label = cffor(statement);
            break;
          case 6:
            label = cfwhile(statement);
            break;
          case 7:
            label = cfdowhile(statement);
            break;
          case 2:
            label = cfif(statement);
            break;
          case 4:
            label = cast(statement.getExpression("EXPR"), JavaAssembler.voidClass);
            break;
          case 3:
            label = assignStatement(statement.getExpression("LVAL"), statement.getExpression("RVAL"));
            break;
          case 9:
            label = cfcontinue(statement);
            break;
          default:
            throw new CompilerInternalException(statement);
        } 
        break;
      }
      case 0:
        label = pcdata((ASTpcdata)node);
        break;
      case 101:
        label = cftagbody((TagBodyNode)node);
        break;
      case 1:
        label = cftag((TagNode)node);
        break;
      // Emits only a label, giving the node a position without any instructions.
      case 17:
        label = label();
        break;
      case 8:
        label = cfloop((ASTcfloop)node);
        break;
      case 5:
        label = cfreturn((StatementNode)node);
        break;
      // A break jumps out of its enclosing statement; cfbreak runs any finally code between the
      // two nodes first.
      case 7: {
        StatementNode breakNode = (StatementNode)node;
        label = cfbreak(breakNode.getEnclosingStatement(), breakNode);
        break;
      }
      case 13:
        label = cfcase((ASTcfcase)node);
        break;
      case 100:
        label = factoredNode((FactoredNodeAggregation)node);
        break;
      default:
        throw new CompilerInternalException("unsupported statement: " + node.getClass());
    } 
    // The source line is attached to the label of the statement's first instruction.
    addLineNumber(label, node.getLine());
    return label;
  }
  
  /**
   * Pushes the writer, then the expression value, then calls Writer.write(String).
   */
  private Object cfoutputExpr(Node node) {
    Object label = load(this.outVar);
    ExprNode eval = (ExprNode)node.children[0];
    assembleExpr(eval);
    invokeVoid(write);
    return label;
  }
  
  /**
   * After the normal conversion, a String result from a leaf variable reference flagged for
   * escaping is passed through _escapeSingleQuotes; other target types and other nodes are left as
   * converted.
   */
  Object cast(ExprNode node, Class to) {
    Object label = super.cast(node, to);
    if (to == JavaAssembler.StringClass && 
      node instanceof VariableReference) {
      VariableReference ref = (VariableReference)node;
      if (ref.isLeafReference && node.isEscapeSingleQuotes())
        invoke(escapeSingleQuotes); 
    } 
    return label;
  }
  
  /**
   * Calls the generated method with the page, the parent tag and the writer; the method returns
   * the page on normal completion and null where a nested tag or return exits early, and the
   * comparison emitted here either branches past or returns null through doReturn so such an exit
   * reaches this method's caller.
   */
  protected Object factoredNode(FactoredNodeAggregation factor) {
    Object method = createFactoredMethod(factor);
    Object label = load(this.pageVar);
    load(tagParentVar(factor));
    load(this.outVar);
    invokespecial(method);
    Object factorIf = ifacmpne((Object)null, (Object)null);
    aconst((Object)null);
    doReturn(factor);
    setTarget(factorIf, label());
    return label;
  }
  
  /**
   * Starts a method named by the call site taking the parent tag and the writer, moves the shared
   * local fields onto its parameters and a fresh value local, assembles the children into it, and
   * ends with returning the page. The saved method name and locals are restored so statements
   * after the factored node keep emitting into the caller.
   */
  protected Object createFactoredMethod(FactoredNodeAggregation factor) {
    String parentVarName = factor.getParentVar();
    Object method = startMethod(factor.callSite, new Class[] { TagClass, JspWriterClass }, new String[] { parentVarName, "out" }, ObjectClass, 2);
    String oldMethod = setMethod(factor.callSite);
    Object oldValueVar = this.valueVar;
    Object oldParentVar = this.parentVar;
    Object oldOutVar = this.outVar;
    this.valueVar = createLocal(ObjectClass, "value");
    this.parentVar = findLocal(parentVarName);
    this.outVar = findLocal("out");
    block(factor.children);
    load(this.pageVar);
    areturn();
    setMethod(oldMethod);
    this.valueVar = oldValueVar;
    this.parentVar = oldParentVar;
    this.outVar = oldOutVar;
    return method;
  }
  
  /**
   * Evaluates RVAL onto the stack and lets doReturn handle any finally code on the way out.
   */
  private Object cfreturn(StatementNode node) {
    ExprNode rvalExpr = (ExprNode)node.getNamedAttribute("RVAL");
    Object label = assembleExpr(rvalExpr);
    doReturn(node);
    return label;
  }
  
  /**
   * Walks up from the origin, stopping at a function definition, the page start, a factored
   * aggregation or the root, and notes whether any node on the way has a finally. If so, the
   * return value is stored in a temporary local while the finally subroutines run, then reloaded
   * and returned; otherwise it is returned at once.
   */
  protected void doReturn(StatementNode origin) {
    boolean hasFinally = false;
    StatementNode target = origin;
    do {
      if (target.hasFinally)
        hasFinally = true; 
      if (target instanceof ASTfunctionDefinition || target instanceof ASTstart || target instanceof FactoredNodeAggregation)
        break; 
      target = (StatementNode)target.jjtGetParent();
    } while (target != null);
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
   * Looks for the nearest enclosing tag with its own variable, within the same function; reaching
   * a factored aggregation stops the search, because inside a factored method the parent tag
   * arrives as the parentVar parameter.
   */
  protected Object tagParentVar(Node node) {
    Node enclosingFunction = node.getFunctionDef();
    for (Node n = node.jjtGetParent(); n != enclosingFunction && n != null; n = n.jjtGetParent()) {
      if (n instanceof TagNode && ((TagNode)n).getTagVar() != null)
        return findLocal(((TagNode)n).getTagVar()); 
      if (n instanceof FactoredNodeAggregation)
        return this.parentVar; 
    } 
    return this.parentVar;
  }
  
  /**
   * Emits one tag call: create and store the tag through _initTag, set its attributes, then either
   * run the start/body/end protocol or a single empty-tag helper call. Returns the label of the
   * _initTag sequence.
   */
  private Object cftag(TagNode cftag) {
    Class tagClass = cftag.tagClass;
    Object tagVar = createLocal(tagClass, cftag.tagVar);
    Object initLabel = load(this.pageVar);
    aconst(tagClass);
    iconst(cftag.slot);
    load(tagParentVar(cftag));
    invoke(initTag);
    cast(initTag.getReturnType(), tagClass);
    store(tagVar);
    // A non-null map means attributes are distributed into the body, so their setters are emitted
    // in cftagbody and switch validation waits until then; otherwise validation is emitted now.
    Map distributedAttributes = cftag.distributeAttributes();
    if (distributedAttributes != null) {
      load(tagVar);
      zconst(true);
      invokeVoid(setDeferattributeprocessing);
    } else {
      emitSwitchAttrValidation(cftag);
    } 
    Vector coll = setAttributes(cftag, tagVar);
    setAttributeCollection(cftag, coll, tagVar);
    // Module tags are told whether they have an end tag, computed from hasEndTag and isEmpty.
    if (ModuleTagClass.isAssignableFrom(tagClass)) {
      load(tagVar);
      zconst((!cftag.hasEndTag() && !cftag.isEmpty()) ? false : true);
      invokeVoid(hasEndTag);
    } 
    boolean isTryCatchFinally = TryCatchFinallyClass.isAssignableFrom(tagClass);
    // The full start/end protocol is used when the tag has an end tag, or when it is empty but its
    // declared body content is not EMPTY; all other tags take the shorter empty-tag path below.
    if ((cftag.tagInfo.getBodyContent() != "EMPTY" && 
      cftag.isEmpty()) || 
      cftag.hasEndTag()) {
      // hasFinally must be set before the children are assembled, so breaks and returns emitted
      // inside them add a jsr to this tag's finally subroutine.
      if (isTryCatchFinally)
        cftag.hasFinally = true; 
      // The mode local is named from tagCount so cftagbody can find it by the same name.
      Object modeVar = createLocal(JavaAssembler.intClass, "mode" + cftag.tagCount);
      // The doStartTag result is duplicated: one copy is kept in the mode local for the body
      // helpers, the other is compared with 0, and equality skips the children.
      Object tryLabel = load(tagVar);
      invoke(JavaAssembler.getInstanceMethod(tagClass, "doStartTag", new Class[0]));
      dup();
      store(modeVar);
      Object startIf = ificmpeq(0, null);
      block(cftag.children);
      setTarget(startIf, label());
      load(tagVar);
      invoke(JavaAssembler.getInstanceMethod(tagClass, "doEndTag", new Class[0]));
      // A doEndTag result of 5 pushes null and returns through doReturn, leaving the method; any
      // other value continues after the tag.
      Object endIf = ificmpne(5, null);
      aconst(null);
      doReturn(cftag);
      setTarget(endIf, label());
      // A Throwable handler over the tag's code calls doCatch, and a catch-all handler runs the
      // finally subroutine by jsr and rethrows. The subroutine saves its return address, calls
      // doFinally and returns with ret; patchFinally then points every recorded jsr at it.
      if (isTryCatchFinally) {
        Object endLabel = cfbreak(cftag, cftag);
        Object catchExVar = startCatch(tryLabel, endLabel, JavaAssembler.ThrowableClass);
        load(tagVar);
        load(catchExVar);
        invokeVoid(JavaAssembler.getInstanceMethod(tagClass, "doCatch", new Class[] { JavaAssembler.ThrowableClass }));
        Object catchEnd = cfbreak(cftag, cftag);
        Object finallyExVar = startCatch(tryLabel, catchEnd, null);
        cftag.addFinally(jsr(null));
        load(finallyExVar);
        athrow();
        Object returnAddr = createLocal(ObjectClass);
        Object finallyLabel = store(returnAddr);
        load(tagVar);
        invokeVoid(JavaAssembler.getInstanceMethod(tagClass, "doFinally", new Class[0]));
        ret(returnAddr);
        patchFinally(cftag, finallyLabel);
      } 
    } else {
      // Empty tags make one helper call; a zero result skips ahead, while any other result pushes
      // null and returns through doReturn.
      load(tagVar);
      invoke(isTryCatchFinally ? emptyTcfTag : emptyTag);
      Object emptyIf = ifeq(null);
      aconst(null);
      doReturn(cftag);
      setTarget(emptyIf, label());
    } 
    // Breaks recorded on the tag, including those emitted for its try/catch path, land just after
    // the tag.
    patchBreaks(cftag, label());
    return initLabel;
  }
  
  /**
   * Emits the tag body, using the tag and mode locals that cftag created under the same names. A
   * body tag gets a new writer from _pushBody before the loop and has hasFinally set, so _popBody
   * restores the writer on every exit path.
   */
  private Object cftagbody(TagBodyNode tagbody) {
    Object label = label();
    TagNode cftag = (TagNode)tagbody.jjtGetParent();
    Class tagClass = cftag.tagClass;
    boolean isBodyTag = BodyTagClass.isAssignableFrom(tagClass);
    // Body tags are treated as iteration tags too, so their bodies also loop on doAfterBody.
    boolean isIterationTag = (isBodyTag | IterationTagClass.isAssignableFrom(tagClass));
    Object tagVar = findLocal(cftag.tagVar);
    Object modeVar = findLocal("mode" + cftag.tagCount);
    Map distributedAttributes = cftag.distributeAttributes();
    if (isBodyTag) {
      tagbody.hasFinally = true;
      load(this.pageVar);
      load(tagVar);
      load(modeVar);
      load(this.outVar);
      invoke(pushBody);
      store(this.outVar);
    } 
    // Loop target for doAfterBody: a nonzero result jumps back here and repeats the distributed
    // setters and the children.
    Object bodyLabel = label();
    // Distributed attribute setters sit inside the loop so they run again on each pass, followed
    // by processAttributes and then switch validation.
    if (distributedAttributes != null) {
      emitDistributedAttributes(cftag, distributedAttributes, tagVar);
      load(tagVar);
      invokeVoid(processAttributes);
      emitSwitchAttrValidation(cftag);
    } 
    // Children are assembled only when the tag has an end tag; otherwise the body consists only of
    // the setters and the doAfterBody check.
    if (cftag.hasEndTag())
      block(tagbody.children); 
    if (isIterationTag) {
      load(tagVar);
      invoke(JavaAssembler.getInstanceMethod(tagClass, "doAfterBody", new Class[0]));
      ificmpne(0, bodyLabel);
    } 
    // A catch-all handler from the body's start to its break runs the finally subroutine and
    // rethrows; the subroutine calls _popBody and stores the returned writer back into outVar.
    if (isBodyTag) {
      Object endLabel = cfbreak(tagbody, tagbody);
      Object finallyEx = startCatch(label, endLabel, null);
      tagbody.addFinally(jsr(null));
      load(finallyEx);
      athrow();
      Object retAddr = createLocal(ObjectClass);
      Object finallyStart = store(retAddr);
      load(this.pageVar);
      load(modeVar);
      load(this.outVar);
      invoke(popBody);
      store(this.outVar);
      ret(retAddr);
      patchFinally(tagbody, finallyStart);
    } 
    patchBreaks(tagbody, label());
    return label;
  }
  
  /**
   * For tags with template info, first emits setName with the tag name and library URI, or null
   * when there is no library; imported tags also get the prefix and whether the name is a CF tag.
   * Each attribute other than attributecollection is then set directly when possible, and the rest
   * are gathered as name/value pairs in the returned Vector, which is null when none were
   * gathered.
   */
  private Vector setAttributes(TagNode cftag, Object tagVar) {
    if (cftag.templateInfo != null) {
      TagLibraryInfo lib = ((TagInfo)cftag.templateInfo).getTagLibrary();
      if (cftag.tagClass == ImportedTagClass) {
        load(tagVar);
        aconst(((TagInfo)cftag.templateInfo).getTagName());
        aconst((lib == null) ? (String)null : lib.getURI());
        aconst(cftag.getPrefix());
        aconst(CFMLTagLibrary.isCFTag(cftag.getTagName()) ? Boolean.TRUE : Boolean.FALSE);
        invokeVoid(importedTagSetName);
      } else {
        load(tagVar);
        aconst(((TagInfo)cftag.templateInfo).getTagName());
        aconst((lib == null) ? (String)null : lib.getURI());
        invokeVoid(customTagSetName);
      } 
    } 
    Vector coll = null;
    for (Enumeration e = cftag.getAttrNames(); e.hasMoreElements(); ) {
      String attrName = (String)e.nextElement();
      if (attrName.equalsIgnoreCase("attributecollection"))
        continue; 
      ExprNode valNode = cftag.getAttrNode(attrName, "true");
      TagAttributeNotFoundException notFoundEx = null;
      boolean didSet = false;
      // Only tags without template info try a direct setter; a missing setter is remembered and
      // the attribute falls through to the collection path.
      if (cftag.templateInfo == null)
        try {
          emitSetter(cftag, valNode, attrName, tagVar);
          didSet = true;
        } catch (TagAttributeNotFoundException ex) {
          notFoundEx = ex;
        }  
      if (didSet)
        continue; 
      String tagName = "cf" + ((cftag.templateInfo == null) ? null : ((TagInfo)cftag.templateInfo).getTagName());
      // For imported CF tags with a non-static value, the value is checked with the Object
      // validator and the result is popped, so this is validation only.
      if (CFMLTagLibrary.isCFTag(tagName) && cftag.tagClass == ((importedTagClassCache == null) ? (importedTagClassCache = loadClass("coldfusion.tagext.lang.ImportedTag")) : importedTagClassCache) && !(valNode instanceof StaticFieldReference)) {
        Method validator = attrValidator((objectClassCache == null) ? (objectClassCache = loadClass("java.lang.Object")) : objectClassCache);
        aconst(cftag.getTagName());
        aconst(attrName);
        cast(valNode, validator.getParameterTypes()[2]);
        invoke(validator);
        pop(validator.getReturnType());
      } 
      // Looking up attributecollection throws when the tag does not declare it; in that case the
      // attribute cannot be gathered and the exception is rethrown.
      try {
        cftag.getAttributeInfo(cftag.tagInfo, "attributecollection");
        if (coll == null)
          coll = new Vector(); 
        coll.add(attrName);
        // Custom tag values are wrapped in the _arrayAssign builtin, so for a=1 the Vector gains
        // "a" followed by _arrayAssign(1).
        if (cftag.tagClass == CustomTagClass) {
          ExprNode arrayAssign = ASTtoolkit.builtin(cftag, "_arrayAssign", new Node[] { valNode });
          coll.add(arrayAssign);
          continue;
        } 
        coll.add(valNode);
        continue;
      } catch (TagAttributeNotFoundException ex) {
        // Prefers the exception from the direct setter attempt, which names the attribute that
        // actually failed.
        throw (notFoundEx != null) ? notFoundEx : ex;
      } 
    } 
    return coll;
  }
  
  /**
   * With gathered pairs, builds an AttributeCollection from an Object[] of them, merged with an
   * explicit attributecollection map through the two-argument constructor when one is given, and
   * passes it to setAttributecollection(Map). With no pairs, an explicit attributecollection is
   * set through its plain setter, and with neither nothing is emitted.
   */
  private void setAttributeCollection(TagNode cftag, Vector coll, Object tagVar) {
    ExprNode attributeCollection = cftag.getAttrNode("attributecollection");
    if (coll != null) {
      Method setAttributecollection = JavaAssembler.getInstanceMethod(cftag.tagClass, "setAttributecollection", new Class[] { MapClass });
      if (attributeCollection != null) {
        load(tagVar);
        newinstance(AttributeCollectionClass);
        newarray(ObjectClass, coll.toArray());
        cast(attributeCollection, MapClass);
        invokespecial(newAttributeCollectionMap);
        invokeVoid(setAttributecollection);
      } else {
        load(tagVar);
        newinstance(AttributeCollectionClass);
        newarray(ObjectClass, coll.toArray());
        invokespecial(ExprAssembler.newAttributeCollection);
        invokeVoid(setAttributecollection);
      } 
    } else if (attributeCollection != null) {
      emitSetter(cftag, attributeCollection, "attributecollection", tagVar);
    } 
  }
  
  /**
   * Emitted only when the tag asks for runtime validation: passes the tag name, the switch
   * attribute's value as a String, and the allowed list.
   */
  private void emitSwitchAttrValidation(TagNode cftag) {
    if (cftag.runtimeValidation) {
      aconst(cftag.getTagName());
      cast(cftag.getAttrNode(cftag.switchAttrName), JavaAssembler.StringClass);
      aconst(cftag.switchAttrList);
      invokeVoid(validateTagAttrConfiguration);
    } 
  }
  
  /**
   * Every jsr recorded through addFinally on the node gets the subroutine start as its target;
   * with no recorded jsr nothing changes.
   */
  private void patchFinally(StatementNode tryNode, Object finallyLabel) {
    if (tryNode.finallyLabels != null) {
      for (Iterator it = tryNode.finallyLabels.iterator(); it.hasNext(); ) {
        Object jsrInstruction = it.next();
        setTarget(jsrInstruction, finallyLabel);
      } 
      return;
    } 
  }
  
  /**
   * Builds the setter name from "set", the upper-cased first character of the attribute as
   * written, and the rest of the declared name; "datasource" declared as "dataSource" gives
   * setDataSource. For CF tags with a non-static value, the value goes through the type's
   * validator and is cast back to the attribute type before the setter call.
   */
  private Object emitSetter(TagNode cftag, ExprNode valNode, String attrName, Object tagVar) {
    TagAttributeInfo info = cftag.getAttributeInfo(cftag.tagInfo, attrName);
    Class attrType = cftag.getAttributeClass(cftag.tagInfo, attrName, cftag.tagClass);
    Method setMethod = JavaAssembler.getInstanceMethod(cftag.tagClass, "set" + Character.toUpperCase(attrName.charAt(0)) + info.getName().substring(1), new Class[] { attrType });
    if (CFMLTagLibrary.isCFTag(cftag.getTagName()) && !(valNode instanceof StaticFieldReference)) {
      Method validator = attrValidator(attrType);
      Object label = load(tagVar);
      aconst(cftag.getTagName());
      aconst(attrName);
      cast(valNode, validator.getParameterTypes()[2]);
      invoke(validator);
      cast(validator.getReturnType(), attrType);
      invokeVoid(setMethod);
      return label;
    } 
    Object label = load(tagVar);
    cast(valNode, attrType);
    invokeVoid(setMethod);
    return label;
  }
  
  /**
   * Emits one setter per distributed attribute; a NoSuchElementException from the iterator is
   * wrapped in CompilerInternalException.
   */
  private void emitDistributedAttributes(TagNode cftag, Map distributedAttrs, Object tagVar) throws ParseException {
    for (Iterator attrNames = distributedAttrs.keySet().iterator(); attrNames.hasNext(); ) {
      try {
        String attrName = attrNames.next().toString();
        ExprNode attrNode = (ExprNode)distributedAttrs.get(attrName);
        emitSetter(cftag, attrNode, attrName, tagVar);
      } catch (NoSuchElementException ex) {
        throw new CompilerInternalException(ex);
      } 
    } 
  }
  
  /**
   * Throws the throwable stored by the enclosing cftry under its throwable name, without
   * unwrapping it again.
   */
  private Object cfrethrow(ASTcfrethrow cfrethrow) {
    ASTcftry cftry = cfrethrow.getTryParent();
    Object exVar = findLocal(cftry.getThrowableName());
    Object l1 = load(exVar);
    athrow();
    return l1;
  }
  
  /**
   * Runs the finally subroutines between origin and target, then emits a jump recorded on the
   * target, which patchBreaks points at the target's end. Returns the label before any jsr.
   */
  private Object cfbreak(StatementNode target, StatementNode origin) {
    Object label = doFinally(target, origin);
    target.addBreak(jmp(null));
    return label;
  }
  
  /**
   * Walks up from the origin up to and including the target, adding a jsr for each node with
   * hasFinally, so breaking out of a try also runs that try's own finally. A target that is not an
   * ancestor throws IllegalStateException.
   */
  private Object doFinally(StatementNode target, StatementNode origin) {
    Object label = label();
    for (StatementNode node = origin; node != null; node = (StatementNode)node.jjtGetParent()) {
      if (node.hasFinally)
        node.addFinally(jsr(null)); 
      if (node == target)
        return label; 
    } 
    throw new IllegalStateException("break target " + target + " is not a parent node of " + origin);
  }
  
  /**
   * A private static FastHashtable field holds the lookup table; at run time __caseValue turns the
   * switch value into an int for the tableswitch. The table is built only after the children,
   * because cfcase registers the constants and labels while they are assembled.
   */
  private Object cfswitch(ASTcfswitch cfswitch) {
    Object lookupTableField = createField(FastHashtableClass, cfswitch.lookupTableName, 26);
    Object label = getstatic(lookupTableField);
    cast(cfswitch.getSwitchexpression(), ObjectClass);
    invoke(caseValue);
    Object sw = tableswitch();
    block(cfswitch.children);
    Object end = label();
    patchBreaks(cfswitch, end);
    patchCases(cfswitch, sw, end);
    initSwitchTable(cfswitch, lookupTableField);
    return label;
  }
  
  /**
   * Runs in the static initializer: creates a SwitchTable and adds each registered constant with
   * its integer code, then stores the table in the static field.
   */
  private void initSwitchTable(ASTcfswitch cfswitch, Object lookupTableField) {
    Hashtable switchLookups = this.tc.getSwitchLookups();
    Hashtable table = (Hashtable)switchLookups.get(cfswitch.getLookupTableName());
    String oldMethod = setMethod("<clinit>");
    newinstance(SwitchTableClass);
    invokespecial(newSwitchTable);
    for (Enumeration eInits = table.keys(); eInits.hasMoreElements(); ) {
      Object constValue = eInits.nextElement();
      Integer lookupValue = (Integer)table.get(constValue);
      if (constValue instanceof Double) {
        aconst(constValue);
        aconst(lookupValue);
        invoke(addDoubleCase);
        continue;
      } 
      aconst(constValue);
      aconst(lookupValue);
      invoke(addStringCase);
    } 
    putstatic(lookupTableField);
    setMethod(oldMethod);
  }
  
  /**
   * caseLabels holds flat (label, code) pairs, and a pair with a null code is the default, which
   * replaces end as the fallback target. For [L1,0, L2,null, L3,1] the switch gets values {0,1},
   * targets {L1,L3} and default L2.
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
      int j = 0;
      for (int i = 0; i < totalCases; i++) {
        Object target = cfswitch.caseLabels.get(2 * i);
        Object value = cfswitch.caseLabels.get(2 * i + 1);
        if (value != null) {
          values[j] = ((Integer)value).intValue();
          targets[j] = target;
          j++;
        } 
      } 
      setSwitchTargets(sw, values, targets, end);
      return;
    } 
  }
  
  /**
   * A non-default cfcase with a non-empty spec is split on its delimiters, a comma unless a
   * DELIMITERS value is given, and each token gets its own code with the same label; "a,b"
   * registers two codes for one label. Any other case registers the whole spec as one constant.
   */
  private Object cfcase(ASTcfcase cfcase) {
    ASTcfswitch cfswitch = cfcase.getSwitch();
    Object label = label();
    if (!cfcase.isDefaultcase()) {
      String casePrototype = cfcase.getCasespec();
      ExprNode delimNode = cfcase.getAttrNode("DELIMITERS");
      String delimiter = (delimNode != null) ? EvaluateEngine._String(delimNode) : ",";
      if (cfcase.isCfcase && casePrototype.length() > 0) {
        StringTokenizer cases = new StringTokenizer(casePrototype, delimiter);
        while (cases.hasMoreElements()) {
          try {
            Object caseSpec = cfcase.normalizedConstant(cases.nextToken());
            Integer caseInt = this.tc.registerCase(cfswitch.getLookupTableName(), caseSpec);
            cfswitch.addCaseLabel(label, caseInt);
          } catch (NoSuchElementException ex) {
            throw new CompilerInternalException(cases);
          } 
        } 
      } else {
        Object caseSpec = cfcase.normalizedConstant(casePrototype);
        Integer caseInt = this.tc.registerCase(cfswitch.getLookupTableName(), caseSpec);
        cfswitch.addCaseLabel(label, caseInt);
      } 
    } else {
      // A second default in the same switch throws DuplicateDefaultCaseException.
      if (cfswitch.emittedDefault)
        throw new ASTcfswitch.DuplicateDefaultCaseException(); 
      cfswitch.addCaseLabel(label, null);
      cfswitch.emittedDefault = true;
    } 
    // Only cfcase nodes assemble a body and end with a break out of the switch; other case nodes
    // emit just their label, so control runs on into the next sibling.
    if (cfcase.isCfcase) {
      block(cfcase.children);
      cfbreak(cfswitch, cfcase);
    } 
    return label;
  }
  
  /**
   * Emits a try region with a holder for catch variables. AbortException is caught first and
   * rethrown unchanged, so it never reaches the catch blocks. Other exceptions are unwrapped and
   * matched against the static catch-type table, and the resulting index picks catch block i. An
   * unmatched index rethrows the original exception, and a catch-all handler runs the finally,
   * which unbinds the holder.
   */
  private Object cftry(ASTcftry cftry) {
    Object cfcatchVar = createLocal(TransientVariableHolderClass);
    Object label = newinstance(TransientVariableHolderClass);
    load(this.pageVar);
    getfield(pageContext);
    invokespecial(newTransientVariableHolder);
    store(cfcatchVar);
    // hasFinally is set before the body is assembled, so breaks and returns inside the try also
    // run the unbind subroutine.
    cftry.hasFinally = true;
    Object tryStart = block(cftry.children);
    Object tryEnd = cfbreak(cftry, cftry);
    Object abortVar = startCatch(tryStart, tryEnd, AbortExceptionClass);
    load(abortVar);
    athrow();
    Object exVar = startCatch(tryStart, tryEnd, ExceptionClass);
    load(exVar);
    invoke(unwrap);
    // The unwrapped throwable lives in a local named by getThrowableName, which is where cfrethrow
    // finds it.
    Object unwrappedVar = createLocal(JavaAssembler.ThrowableClass, cftry.getThrowableName());
    store(unwrappedVar);
    Object catchTypesField = createStringTable(cftry.getCatchTypes());
    load(unwrappedVar);
    getstatic(catchTypesField);
    invoke(findThrowableTarget);
    Object sw = tableswitch();
    int count = cftry.catchBlocks.size();
    for (int i = 0; i < count; i++) {
      ASTcfcatch cfcatch = (ASTcfcatch)cftry.catchBlocks.elementAt(i);
      // Catch block i is registered as case i for the tableswitch; it binds its variable name to
      // the throwable, runs its body and jumps to the common end.
      cftry.addCaseLabel(label(), new Integer(i));
      load(cfcatchVar);
      aconst(cfcatch.getVarname());
      load(unwrappedVar);
      invokeVoid(tvhBind);
      block(cfcatch.children);
      cftry.addBreak(jmp(null));
    } 
    Object defaultCase = load(exVar);
    cftry.addCaseLabel(defaultCase, null);
    athrow();
    // All normal exits arrive here, call the finally subroutine and then jump past the subroutine
    // code.
    Object tryCatchEnd = jsr(null);
    cftry.addFinally(tryCatchEnd);
    Object tryEndJmp = jmp(null);
    Object finallyEx = startCatch(tryStart, tryCatchEnd, null);
    cftry.addFinally(jsr(null));
    load(finallyEx);
    athrow();
    Object retAddrVar = createLocal(ObjectClass);
    Object finallyStart = store(retAddrVar);
    load(cfcatchVar);
    invokeVoid(tvhUnbind);
    ret(retAddrVar);
    patchFinally(cftry, finallyStart);
    setTarget(tryEndJmp, label());
    patchBreaks(cftry, tryCatchEnd);
    patchCases(cftry, sw, tryCatchEnd);
    return label;
  }
  
  /**
   * Creates an unnamed private static String[] field and fills it in the static initializer;
   * returns the field handle.
   */
  private Object createStringTable(String[] strings) {
    Object field = createField(StringArrayClass, null, 26);
    String oldMethod = setMethod("<clinit>");
    newarray(JavaAssembler.StringClass, strings);
    putstatic(field);
    setMethod(oldMethod);
    return field;
  }
  
  /**
   * Chooses the loop form by the first attribute present, in the order CONDITION, FROM with TO,
   * LIST, COLLECTION, and throws UnsupportedOperationException when none applies. Each form jumps
   * forward to its test at the bottom, and the test branches back to the body, so a failing first
   * test runs the body zero times.
   */
  private Object cfloop(ASTcfloop cfloop) {
    ExprNode condition = cfloop.getAttrNode("CONDITION");
    ExprNode from = cfloop.getAttrNode("FROM");
    ExprNode list = cfloop.getAttrNode("LIST");
    ExprNode to = cfloop.getAttrNode("TO");
    ExprNode collection = cfloop.getAttrNode("COLLECTION");
    if (condition != null) {
      Object loopCondVar = super.createLocal(ObjectClass);
      Object label = cast(condition, JavaAssembler.StringClass);
      invoke(prepareCondition);
      store(loopCondVar);
      Object jmpLabel = jmp(null);
      Object bodyLabel = block(cfloop.children);
      // The timeout check runs after every pass through the body, before the test.
      checkRequestTimeout("CFLOOP");
      Object testLabel = load(this.pageVar);
      load(loopCondVar);
      invoke(evaluateCondition);
      ifne(bodyLabel);
      setTarget(jmpLabel, testLabel);
      patchBreaks(cfloop, label());
      return label;
    } 
    if (from != null && to != null) {
      ExprNode step = cfloop.getAttrNode("STEP");
      ExprNode index = cfloop.getRequiredAttrNode("INDEX");
      Object stepVar = createLocal(JavaAssembler.doubleClass);
      // STEP, TO and FROM are evaluated and validated once, in that order, before the loop; the
      // index is assigned before the first test.
      Object label = validateCast(cfloop, "STEP", step, JavaAssembler.doubleClass);
      store(stepVar);
      Object toVar = createLocal(JavaAssembler.doubleClass);
      validateCast(cfloop, "TO", to, JavaAssembler.doubleClass);
      store(toVar);
      Object indexVar = createLocal(JavaAssembler.doubleClass);
      validateCast(cfloop, "FROM", from, JavaAssembler.doubleClass);
      store(indexVar);
      load(indexVar);
      cast(JavaAssembler.doubleClass, ObjectClass);
      store(this.valueVar);
      dumpSetExpr(index);
      Object loopStart = jmp(null);
      Object loopBody = block(cfloop.children);
      load(indexVar);
      load(stepVar);
      dadd();
      // dup2 keeps the new double on the stack after storing it, so it can be boxed into valueVar
      // and assigned to INDEX.
      dup2();
      store(indexVar);
      cast(JavaAssembler.doubleClass, ObjectClass);
      store(this.valueVar);
      dumpSetExpr(index);
      checkRequestTimeout("CFLOOP");
      Object loopCheck = load(stepVar);
      load(indexVar);
      load(toVar);
      invoke(checkCondition);
      ifne(loopBody);
      setTarget(loopStart, loopCheck);
      patchBreaks(cfloop, label());
      return label;
    } 
    if (list != null) {
      // Delimiters default to a comma; a StringTokenizer supplies each token, and hasMoreTokens is
      // tested first, so an empty list runs no iteration.
      ExprNode delimiters = cfloop.getAttrNode("DELIMITERS", ",");
      ExprNode index = cfloop.getRequiredAttrNode("INDEX");
      Object listVar = createLocal(JavaAssembler.StringClass);
      Object label = cast(list, JavaAssembler.StringClass);
      store(listVar);
      Object delimsVar = createLocal(JavaAssembler.StringClass);
      cast(delimiters, JavaAssembler.StringClass);
      store(delimsVar);
      Object tokenizerVar = createLocal(StringTokenizerClass);
      newinstance(StringTokenizerClass);
      load(listVar);
      load(delimsVar);
      invokespecial(newStringTokenizer);
      store(tokenizerVar);
      Object loopStart = jmp(null);
      Object loopBody = load(tokenizerVar);
      invoke(nextToken);
      store(this.valueVar);
      dumpSetExpr(index);
      block(cfloop.children);
      checkRequestTimeout("CFLOOP");
      Object loopIf = load(tokenizerVar);
      invoke(hasMoreTokens);
      ifne(loopBody);
      setTarget(loopStart, loopIf);
      patchBreaks(cfloop, label());
      return label;
    } 
    if (collection != null) {
      ExprNode item = cfloop.getRequiredAttrNode("ITEM");
      Object iteratorVar = createLocal(IteratorClass);
      // The collection is checked as a map at run time; each entry's key is assigned to ITEM
      // before the body runs.
      Object label = cast(collection, ObjectClass);
      invoke(validatingMap);
      invoke(entrySet);
      invoke(iterator);
      store(iteratorVar);
      Object loopStart = jmp(null);
      Object loopBody = load(iteratorVar);
      invoke(getNext);
      cast(getNext.getReturnType(), MapEntryClass);
      invoke(getKey);
      store(this.valueVar);
      dumpSetExpr(item);
      block(cfloop.children);
      checkRequestTimeout("CFLOOP");
      Object loopIf = load(iteratorVar);
      invoke(hasNext);
      ifne(loopBody);
      setTarget(loopStart, loopIf);
      patchBreaks(cfloop, label());
      return label;
    } 
    throw new UnsupportedOperationException("unsupported statement: " + cfloop.getClass());
  }
  
  /**
   * Nodes with id 25 are cast directly; anything else goes through the type's validator and is
   * cast back to the requested type.
   */
  private Object validateCast(TagNode cftag, String attrName, ExprNode expr, Class type) {
    if (expr.id == 25)
      return cast(expr, type); 
    Method validator = attrValidator(type);
    Object label = aconst(cftag.getTagName());
    aconst(attrName);
    cast(expr, validator.getParameterTypes()[2]);
    invoke(validator);
    cast(validator.getReturnType(), type);
    return label;
  }
  
  /**
   * Passes the tag name to the static timeout check, emitted once per loop iteration.
   */
  private void checkRequestTimeout(String tag) {
    aconst(tag);
    invokeVoid(checkRequestTimeout);
  }
  
  /**
   * Variable references are assigned through assignStatement; any other target is evaluated to a
   * String name and set at run time with SetVariable(name, valueVar).
   */
  private Object dumpSetExpr(ExprNode target) {
    if (target instanceof VariableReference)
      return assignStatement(target); 
    Object label = load(this.pageVar);
    cast(target, JavaAssembler.StringClass);
    load(this.valueVar);
    invokeVoid(setVariable);
    return label;
  }
  
  /**
   * Iterates the keys of the Map, assigning each one to the ITERATOR expression; continues jump to
   * the hasNext test, and breaks jump to the end.
   */
  private Object cfforin(ASTcfscriptStatement statement) {
    Object iteratorVar = createLocal(IteratorClass);
    Object label = cast(statement.getExpression("COLLECTION"), MapClass);
    invoke(keySet);
    invoke(iterator);
    store(iteratorVar);
    Object startJump = jmp(null);
    Object bodyStart = load(iteratorVar);
    invoke(getNext);
    store(this.valueVar);
    assignStatement(statement.getExpression("ITERATOR"));
    block(statement.children);
    Object testLabel = load(iteratorVar);
    invoke(hasNext);
    ifne(bodyStart);
    setTarget(startJump, testLabel);
    patchContinues(statement, testLabel);
    patchBreaks(statement, label());
    return label;
  }
  
  /**
   * Emits INIT, a jump to the test, the body, FINAL, then the test; continues target FINAL so the
   * update still runs. Returns INIT's label, or a bare one.
   */
  private Object cffor(ASTcfscriptStatement statement) {
    StatementNode init = statement.getStatement("INIT");
    ExprNode test = statement.getExpression("TEST");
    StatementNode fin = statement.getStatement("FINAL");
    Object label = (init != null) ? assembleStatement(init) : label();
    Object testJump = jmp(null);
    Object bodyStart = block(statement.children);
    Object finalLabel = (fin != null) ? assembleStatement(fin) : label();
    Object testLabel = loopTest(test, bodyStart);
    setTarget(testJump, testLabel);
    patchContinues(statement, finalLabel);
    patchBreaks(statement, label());
    return label;
  }
  
  /**
   * For ids 218 to 223 with two primitive operands, compares both as doubles and branches back on
   * the instruction picked for that id; other operands fall through to the default, which casts
   * the test to boolean. A null test becomes an unconditional jump, so only a break leaves the
   * loop.
   */
  private Object loopTest(ExprNode test, Object target) {
    Object label;
    if (test != null)
      switch (test.id) {
        case 218:
        case 219:
        case 220:
        case 221:
        case 222:
        case 223:
          ExprNode lhs = test.subexpr(0);
          ExprNode rhs = test.subexpr(1);
          if (lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
            label = cast(lhs, JavaAssembler.doubleClass);
            cast(rhs, JavaAssembler.doubleClass);
            switch (test.id) {
              case 218:
                dcmpl();
                iflt(target);
                return label;
              case 219:
                dcmpl();
                ifle(target);
                return label;
              case 220:
                dcmpg();
                ifgt(target);
                return label;
              case 221:
                dcmpg();
                ifge(target);
                return label;
              case 222:
                dcmpl();
                ifeq(target);
                return label;
              case 223:
                dcmpl();
                ifne(target);
                return label;
            } 
            return label;
          } 
        default:
          label = cast(test, JavaAssembler.booleanClass);
          ifne(target);
          return label;
      }  
    label = jmp(target);
    return label;
  }
  
  /**
   * The initial jump goes straight to the test, so the body may never run; continues target the
   * test.
   */
  private Object cfwhile(ASTcfscriptStatement statement) {
    Object label = jmp(null);
    Object bodyStart = block(statement.children);
    Object testLabel = loopTest(statement.getExpression("TEST"), bodyStart);
    setTarget(label, testLabel);
    patchContinues(statement, testLabel);
    patchBreaks(statement, label());
    return label;
  }
  
  /**
   * No initial jump: the body runs once before the first test.
   */
  private Object cfdowhile(ASTcfscriptStatement statement) {
    Object label = block(statement.children);
    Object testLabel = loopTest(statement.getExpression("TEST"), label);
    patchContinues(statement, testLabel);
    patchBreaks(statement, label());
    return label;
  }
  
  /**
   * Emits a skip jump taken when the predicate is false; for id 218 it is ifge, the opposite of
   * the iflt that loopTest uses for the same id. Non-primitive comparisons fall into the default
   * and branch on zero.
   */
  private Object cfif(ASTcfscriptStatement statement) {
    Object skipJump = null;
    ExprNode predicate = statement.getExpression("PREDICATE");
    Object label;
    switch (predicate.id) {
      case 218:
      case 219:
      case 220:
      case 221:
      case 222:
      case 223:
        ExprNode lhs = predicate.subexpr(0);
        ExprNode rhs = predicate.subexpr(1);
        if (lhs.getType().isPrimitive() && rhs.getType().isPrimitive()) {
          label = cast(lhs, JavaAssembler.doubleClass);
          cast(rhs, JavaAssembler.doubleClass);
          switch (predicate.id) {
            case 218:
              dcmpl();
              skipJump = ifge(null);
              break;
            case 219:
              dcmpl();
              skipJump = ifgt(null);
              break;
            case 220:
              dcmpg();
              skipJump = ifle(null);
              break;
            case 221:
              dcmpg();
              skipJump = iflt(null);
              break;
            case 222:
              dcmpl();
              skipJump = ifne(null);
              break;
            case 223:
              dcmpl();
              skipJump = ifeq(null);
              break;
          } 
          break;
        } 
      default:
        label = cast(predicate, JavaAssembler.booleanClass);
        skipJump = ifeq(null);
        break;
    } 
    block(statement.children);
    StatementNode s = statement.getStatement("ELSE");
    // With an ELSE, the then-block ends with a jump over the else code, and the skip jump targets
    // the else's first instruction.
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
   * Runs the finally code up to the enclosing loop, then emits a jump recorded as that loop's
   * continue, which patchContinues points at the loop's test or update.
   */
  private Object cfcontinue(ASTcfscriptStatement cfcontinue) {
    StatementNode loop = cfcontinue.getEnclosingStatement();
    Object label = doFinally(loop, cfcontinue);
    loop.addContinueLabel(jmp(null));
    return label;
  }
  
  /**
   * A node with no recorded breaks has a null list and gets no patching.
   */
  protected void patchBreaks(StatementNode statement, Object breakTarget) {
    int count = (statement.breakLabels == null) ? 0 : statement.breakLabels.size();
    for (int i = 0; i < count; i++)
      setTarget(statement.breakLabels.get(i), breakTarget); 
  }
  
  protected void patchContinues(StatementNode statement, Object continueTarget) {
    int count = (statement.continueLabels == null) ? 0 : statement.continueLabels.size();
    for (int i = 0; i < count; i++)
      setTarget(statement.continueLabels.get(i), continueTarget); 
  }
  
  /**
   * A null buffer emits only a label. Otherwise every overflow chunk is written first, in order,
   * then the buffer, and the label of the first write is returned.
   */
  private Object pcdata(ASTpcdata pcdata) {
    if (pcdata.buffer == null)
      return label(); 
    Object label = null;
    int count = (pcdata.overflowData == null) ? 0 : pcdata.overflowData.size();
    for (int i = 0; i < count; i++) {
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
   * Whitespace-only text goes through the page's whitespace helper with the writer; any other text
   * is written straight to the writer.
   */
  private Object emitText(String text) {
    if (ASTpcdata.isWhitespace(text)) {
      Object label = load(this.pageVar);
      load(this.outVar);
      aconst(text);
      invokeVoid(writeSpace);
      return label;
    } 
    Object label = load(this.outVar);
    aconst(text);
    invokeVoid(write);
    return label;
  }
  
  /**
   * Returns a flat list of name and value strings evaluated at compile time; a null value becomes
   * the empty string, and an attribute whose name or value is not constant adds neither entry.
   */
  ArrayList beginAttrMetadata(ASTexprlist attrList) {
    ArrayList attrData = new ArrayList();
    if (attrList != null && attrList.children != null)
      for (int i = 0; i < attrList.children.length; i++) {
        String value;
        ASTtagAttribute n = (ASTtagAttribute)attrList.children[i];
        try {
          String name = n.getName();
          try {
            value = EvaluateEngine._String(n.getValueNode());
          } catch (NullPointerException npe) {
            value = "";
          } 
          attrData.add(name);
          attrData.add(value);
        } catch (NonConstantExpressionException ex) {}
      }  
    return attrData;
  }
  
  /**
   * Emits a method named "get" plus the name, with the name's case kept as given, that returns the
   * attribute's constant string; "Hint" gives getHint. Nothing is emitted when the map has no
   * entry under that exact key.
   */
  void attrGetter(Map attrMap, String name) {
    ExprNode node = (ExprNode)attrMap.get(name);
    if (node != null) {
      String value = EvaluateEngine._String(node);
      String methodName = "get" + name;
      startMethod(methodName, new Class[0], new String[0], JavaAssembler.StringClass, 17);
      setMethod(methodName);
      aconst(value);
      areturn();
    } 
  }
  
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class fails the static
   * initialization of this class.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    } 
  }
}
