/*
 * Generates JVM bytecode for one compiled CFML page or component and sends its client-side
 * (cfclient) parts through a JSAssembler. For a server class, assemble works in a fixed order:
 * start the class, declare the static-scope fields, implement bindPageVariables, write the
 * constructor flag and the static objects, emit runStaticBlock and runPage, then the UDF
 * registration methods and the metadata, and finally return a map of class names to bytes. The
 * fields pageVar, outVar, valueVar and parentVar are shared between the emitting methods and are
 * set again for each method body that needs them. The methods setMethod and implementMethod change
 * which method later instructions go into, so callers restore the previous target with setMethod
 * before emitting more. The assembleStatement override fills clientIncludes and clientCFCs for a
 * cfclient tag, and clientFiles reads them back for that same tag.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.ImplementationUtil;
import coldfusion.runtime.Variable;
import coldfusion.tagext.lang.ClientTag;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.bcel.generic.InstructionFactory;

/**
 * Overrides statement assembly and variable get, reference and assignment so that static-scope
 * variables, static accessors and cfclient tags get their own code. Every other case is left to
 * StmtAssembler.
 */
final class TemplateAssembler extends StmtAssembler {
   /**
    * Reflective handles to base page and component methods and fields, looked up once when the
    * class loads. The generated methods either implement these signatures or emit calls to them.
    */
   private static final Method runPage = getDeclaredMethod(CfJspPageClass, "runPage", new Class[0]);
   private static final Method registerUDFs = getDeclaredMethod(CfJspPageClass, "registerUDFs", new Class[0]);
   private static final Method registerUDF = getDeclaredMethod(CfJspPageClass, "registerUDF", new Class[]{StringClass, UDFMethodClass});
   private static final Method bindPageVariables = getDeclaredMethod(CfJspPageClass, "bindPageVariables", new Class[]{VariableScopeClass, LocalScopeClass});
   private static final Method bindPageVariable = getDeclaredMethod(CfJspPageClass, "bindPageVariable", new Class[]{StringClass, VariableScopeClass, LocalScopeClass});
   private static final Method bindFinalPageVariable = getDeclaredMethod(CfJspPageClass, "bindFinalPageVariable", new Class[]{StringClass, VariableScopeClass, LocalScopeClass});
   private static final Method clearStaticScope = getDeclaredMethod(StaticScopeClass, "clear", new Class[0]);
   private static final Method createImplicitVariable = getDeclaredMethod(CfJspPageClass, "createImplicitVariable", new Class[]{StringClass, VariableScopeClass});
   /**
    * Instance field that setConstructorFlagField assigns inside the generated constructor.
    */
   private static final Field hasPseudoConstructor = getInstanceField(CfJspPageClass, "hasPseudoConstructor");
   private static final Method getImplicitMethods = getDeclaredMethod(CfJspPageClass, "_getImplicitMethods", new Class[0]);
   private static final Method setImplicitMethods = getDeclaredMethod(CfJspPageClass, "_setImplicitMethods", new Class[]{MapClass});
   private static final Method runStaticBlock = getDeclaredMethod(CfComponentClass, "runStaticBlock", new Class[0]);
   private static final Method getStaticScope = getDeclaredMethod(CfComponentClass, "getStaticScope", new Class[0]);
   private static final Method registerStaticUDFs = getDeclaredMethod(CfJspPageClass, "registerStaticUDFs", new Class[0]);
   private static final Method createImplicitVariableInStaticScope = getDeclaredMethod(CfJspPageClass, "createImplicitVariable",
           new Class[]{StringClass, StaticScopeClass, booleanClass}
   );
   private static final Method linkStaticScope = getDeclaredMethod(CfJspPageClass, "linkStaticScope", new Class[]{UDFMethodClass, StaticScopeClass});
   private static final Method registerUDFInScope = getDeclaredMethod(CfJspPageClass, "registerUDFinScope", new Class[]{StringClass, UDFMethodClass, LocalScopeClass});
   private static final Method reAssemble = getDeclaredMethod(CfComponentClass, "reAssemble", new Class[0]);
   /**
    * Lower-case names of built-in functions whose results assignVar stores through setArrayVar
    * instead of the generic setter. The static block at the end of the class fills it.
    */
   private static final Set cfArrayMethods = new HashSet<>();
   // emits the client-side (cfclient) part of the template alongside the class
   JSAssembler jsAssembler = new JSAssembler();
   // the script includes and client components of the cfclient block being assembled
   private List<String> clientIncludes;
   private List<String> clientCFCs;

   /**
    * Puts the JS assembler into component mode without an AST. The returned map holds
    * "__JSCLASS__" mapped to tc only for a client custom tag or a client include tag, and is empty
    * in every other case.
    */
   Map assembleSourcelessClientCFC( NeoTranslationContext tc ) throws IOException {
      Map resultMap = new HashMap<>();
      jsAssembler.setTranslationContext( tc );
      jsAssembler.setCFC( true );
      jsAssembler.processSourcelessComponent();
      if ( tc.getJSTranslationContext().isClientCustomTag() || tc.getJSTranslationContext().isClientIncludeTag() ) {
         resultMap.put( "__JSCLASS__", tc );
      }
      return resultMap;
   }

   /**
    * Compiles a client-side component to JavaScript while holding compileLock, because jsAssembler
    * and the assembler state are shared. The result always maps "__JSCLASS__" to tc.
    */
   Map assembleClient( ASTstart start, NeoTranslationContext tc ) throws IOException {
      Map resultMap;
      synchronized ( compileLock ) {
         resultMap = new HashMap<>();
         jsAssembler.setTranslationContext( tc, start );
         jsAssembler.setCFC( true );
         jsAssembler.processComponent( start );
         resultMap.put( "__JSCLASS__", tc );
      }
      return resultMap;
   }

   /**
    * Main entry point, run under compileLock. For client or custom-tag translation it returns
    * resultMap with "__JSCLASS__" and "ReferencedNode", and no class bytes. Otherwise it returns a
    * new map that holds the bytes of every function class plus this class under className. When
    * the build init parameter is true, it returns right after the JavaScript step and no bytecode
    * is started.
    */
   Map assemble( ASTstart start, NeoTranslationContext tc, boolean isClientOrCustomTag ) throws IOException {
      synchronized ( compileLock ) {
         Map resultMap = new HashMap<>();
         jsAssembler.setTranslationContext( tc, start );
         if ( isClientOrCustomTag ) {
            resultMap.put( "__JSCLASS__", tc );
            resultMap.put( "ReferencedNode", start );
         }

         this.tc = tc;
         String fileName = tc.getPageFile().getName();
         // Takes the last three characters of the name, so "Order.cfc" gives "cfc". Names of three
         // characters or fewer give "" and are never treated as CFCs.
         String fileExt = fileName.length() > 3 ? fileName.substring( fileName.length() - 3 ) : "";
         boolean isCFC = fileExt.equalsIgnoreCase( "cfc" );
         FusionContext context = FusionContext.getCurrent();
         // Only plain pages publish their JSAssembler as the request's top assembler. Components
         // and client or custom-tag translations do not.
         if ( !isClientOrCustomTag && !isCFC ) {
            context.topJSAssembler = jsAssembler;
         }

         String pgbuild = tc.getApplication().getInitParameter( "coldfusion.compiler.phonegapBuild" );
         // Boolean.valueOf(String) is true only for "true" in any case. A missing or other value
         // continues with normal class generation.
         if ( pgbuild != null && Boolean.valueOf( pgbuild ) ) {
            if ( JSUtils.validateClient( start ) ) {
               resultMap.put( tc.getClassName(), jsAssembler.compile( start ) );
            }

            return resultMap;
         }
         String className = tc.getClassName();
         long sourceModTime = tc.lastModified;
         // For admin pages the path is rewritten by removeAndGetBuildPathIfAdminPage. The class is
         // started with no extra interfaces.
         String pagePath = coldfusion.tools.Compiler.removeAndGetBuildPathIfAdminPage( tc.getPagePath() );
         startClass( className, tc.getBaseClass(), new Class[ 0 ], pagePath );
         // Static-scope fields have to exist before declareStaticBlock, createStaticVariables and
         // resolveStatic look them up with findField. declareStaticVars itself does nothing for
         // non-CFC files.
         if ( start.parser.supportStatic() ) {
            declareStaticVars( isCFC );
         }

         // Each of these writes into a different method (bindPageVariables, <init> and <clinit>).
         // That works because each one selects its target before it emits anything.
         declareVars();
         setConstructorFlagField( start );
         declareStatics();
         setSourceModified( sourceModTime );
         // Interfaces get neither runPage nor runStaticBlock.
         if ( !start.parser.isInterface() ) {
            // declareStatic is true only for a CFC whose parser supports static. In that case
            // runStaticBlock is emitted and runPage gets a guard on withinStaticBlock.
            boolean declareStatic = isCFC && start.parser.supportStatic();
            if ( declareStatic ) {
               declareStaticBlock( start );
            }

            Object label = assemblePage( start, declareStatic );
            addLineNumber( label, 1 );
         }

         jsAssembler.asyncProcessor.clearAsync();
         if ( isClientOrCustomTag ) {
            return resultMap;
         } else {
            HashMap classes = new HashMap<>();
            // When runPage was assembled, assembleFunctions reuses the pageVar it set. For
            // interfaces it looks pageVar up again itself.
            assembleFunctions( classes, isCFC );
            dumpStartMetadata( start );
            // getBytes is called last, after the metadata and the implicit-method members have
            // been added to the class.
            classes.put( className, getBytes() );
            return classes;
         }
      }
   }

   /**
    * Implements runStaticBlock. It returns null at once if static initialization has finished or
    * is already running. Otherwise it marks the block as running, clears the static scope, sets up
    * the same locals that runPage uses, registers the static UDFs, binds the static variables,
    * emits the top-level statements in static mode, and finally marks the static state as
    * initialized and no longer running.
    */
   private void declareStaticBlock(ASTstart start) {
      implementMethod(runStaticBlock, new String[0], false, false);
      getstatic(findField("isStaticInitialized"));
      getstatic(findField("withinStaticBlock"));
      // Combines the two boolean flags. The jump to the body is taken only when both are 0. For
      // example, initialized=1 and within=0 give 1, so the method returns null.
      ior();
      Object ifEq = ifeq(null);
      aconst(null);
      mreturn(runStaticBlock.getReturnType());
      setTarget(ifEq, label());
      aconst(true);
      // The flag is set before any body code runs, so a re-entrant call during static
      // initialization returns null and runPage's guard also returns early.
      putstatic(findField("withinStaticBlock"));
      // Clear StaticScope
      getstatic(findField(getStaticScopeVarName()));
      invoke(clearStaticScope);
      // init run block
      pageVar = findLocal("this");
      outVar = createLocal(JspWriterClass, "out");
      valueVar = createLocal(ObjectClass, "value");
      parentVar = createLocal(TagClass, "parent");
      load(pageVar);
      getfield(pageContext);
      invoke(getOut);
      store(outVar);
      load(pageVar);
      getfield(pageParent);
      store(parentVar);
      declareImports();
      pageVar = findLocal("this");
      // registerStaticUdf
      load(pageVar);
      // Static UDFs are registered before the static variables are bound and before the body runs,
      // so body code can call them.
      invoke(registerStaticUDFs);

      // init static declared variables
      createStaticVariables(tc.getStaticVariables());

      // emit code
      try {
         // While this flag is set, the statements are compiled as static-block code. It is cleared
         // once block() returns.
         this.tc.setStaticProcessing(true);
         block(start.children);
         this.tc.setStaticProcessing(false);
      } catch (ParseException pex) {
         throw pex;
      }
      // set flag
      Object staticFlag = findField("isStaticInitialized");
      aconst(true);
      putstatic(staticFlag);
      aconst(false);
      putstatic(findField("withinStaticBlock"));
      aconst(null);
      mreturn(runStaticBlock.getReturnType());
   }

   /**
    * For each entry in tc's static objects, creates a static field named by the key and, in
    * <clinit>, assigns it a new instance made with the type's no-argument constructor. An empty
    * map leaves <clinit> untouched.
    */
   private void declareStatics() {
      Map statics = tc.getStaticObjects();
      if (!statics.isEmpty()) {
         setMethod("<clinit>");
         Iterator i = statics.keySet().iterator();
         while (i.hasNext()) {
            String key = i.next().toString();
            Class type = (Class) statics.get(key);
            Object field = createField(type, key, 24);
            newinstance(type);
            invokespecial(type.getName(), "<init>");
            putstatic(field);
         }
      }
   }

   // private static  CfStaticScope<name> = new CfStaticScope();
   private void declareStaticVars(boolean isCFC) {
      // Non-CFC files get none of the three fields. Later findField lookups for the scope name
      // depend on this, such as the null check in registersMethods.
      if (!isCFC) {
         return;
      }
      // All three fields are initialized in the class initializer, so their start values are set
      // before any instance exists.
      setMethod("<clinit>");
      // initialize CfStaticScope
      Object staticField = createField(StaticScopeClass, getStaticScopeVarName(), 10);
      newinstance(StaticScopeClass);
      invokespecial(StaticScopeClass.getName(), "<init>");
      putstatic(staticField);
      // initialize isStaticInitialized flag
      Object initFlag = createField(booleanClass, "isStaticInitialized", 10);
      aconst(false);
      putstatic(initFlag);
      // declare withinStaticBlock flag
      Object withinStatic = createField(booleanClass, "withinStaticBlock", 10);
      aconst(false);
      putstatic(withinStatic);
   }

   private void declareVars() {
      Map variables = tc.getVariables();
      Map finalvariables = tc.getFinalVariables();
      Map implicitVars = tc.getImplicitVariables();
      // Static variables of this CFC, keyed by upper-case name; these are not allocated as page variables.
      Map staticVars = tc.getStaticVariables();
      declareVars(variables, finalvariables, implicitVars, staticVars);
   }

   /**
    * Emits bindPageVariables only when at least one of the three maps has entries. The generated
    * method first calls the base implementation with invokespecial, then binds the ordinary, final
    * and implicit variables in that order. staticVars must be non-null whenever these maps have
    * entries, because the helpers call containsKey on it.
    */
   private void declareVars(Map variables, Map finalVariables, Map implicitVariables, Map staticVars) {
      if ((variables != null && variables.size() > 0)
              || (implicitVariables != null && implicitVariables.size() > 0)
              || (finalVariables != null && finalVariables.size() > 0)) {
         implementMethod(bindPageVariables, new String[]{"varscope", "locscope"});
         pageVar = findLocal("this");
         Object varscopeVar = findLocal("varscope");
         Object locscopeVar = findLocal("locscope");
         load(pageVar);
         load(varscopeVar);
         load(locscopeVar);
         // invokespecial calls the base class's method directly, not this override, so the base
         // bindings come first and there is no recursion.
         invokespecial(bindPageVariables);
         createVariables(variables, varscopeVar, locscopeVar, false, staticVars);
         createFinalVariables(finalVariables, varscopeVar, locscopeVar, staticVars);
         createVariables(implicitVariables, varscopeVar, locscopeVar, true, staticVars);
         vreturn();
      }
   }

   /**
    * For each non-static name, creates a Variable field and assigns it the result of
    * bindFinalPageVariable(name, varscope, locscope), called on the page.
    */
   private void createFinalVariables(Map variables, Object varscopeVar, Object locscopeVar, Map staticVars) {
      if (variables == null) {
         return;
      }
      for (Iterator iter = variables.keySet().iterator();
              iter.hasNext();) {
         String name = (String) iter.next();
         // The static map is keyed in upper case, so "count" is skipped when staticVars contains
         // "COUNT".
         if (staticVars.containsKey(name.toUpperCase())) {
            continue;//this is a static variable. don't allocate it.
         }
         Object varField = createField(VariableClass, name, 2);
         // The first load is the target for putfield and the second is the receiver of the bind
         // call.
         load(pageVar);
         load(pageVar);
         aconst(name);
         load(varscopeVar);
         load(locscopeVar);
         invoke(bindFinalPageVariable);
         putfield(varField);
      }
   }

   /**
    * Like createFinalVariables, but ordinary names call bindPageVariable(name, varscope,
    * locscope). Implicit names call createImplicitVariable(name, varscope), which has no local
    * scope argument.
    */
   private void createVariables(Map variables, Object varscopeVar, Object locscopeVar, boolean isImplicit, Map staticVars) {
      if (variables == null) {
         return;
      }
      for (Iterator iter = variables.keySet().iterator();
              iter.hasNext();) {
         String name = (String) iter.next();
         if (staticVars.containsKey(name.toUpperCase())) {
            continue;//this is a static variable. don't allocate it.
         }
         Object varField = null;
         varField = createField(VariableClass, name, 2);
         load(pageVar);
         load(pageVar);
         aconst(name);
         load(varscopeVar);
         if (!isImplicit) {
            load(locscopeVar);
            invoke(bindPageVariable);
         } else {
            invoke(createImplicitVariable);
         }
         putfield(varField);
      }
   }

   // private static Variable this;
   // this = <StaticScope>.bindStaticVariable("this", checkForStaticFinalVariable, modifier);
   private void createStaticVariables(Map<String, Integer> staticVars) {
      if (staticVars == null) {
         return;
      }
      for (Iterator iter = staticVars.keySet().iterator(); iter.hasNext();) {
         String name = (String) iter.next();
         int val = staticVars.get(name);
         boolean isImplicit = Variable.isStaticImplicit(val);
         boolean isFinal = Variable.isStaticFinal(val);
         int modifier = AccessModifier.getModifier(val);
         Object varField = null;
         varField = createField(VariableClass, name, 10);
         if (isImplicit) {
            load(pageVar);
            aconst(name);
            getstatic(findField(getStaticScopeVarName()));
            // Inside this branch the implicit flag is already known, so this pushes true.
            aconst(Variable.isStaticImplicit(staticVars.get(name)));
            invoke(createImplicitVariableInStaticScope);
            putstatic(varField);
         } else {
            load(pageVar);
            aconst(name);
            getstatic(findField(getStaticScopeVarName()));
            aconst(isFinal);
            aconst(modifier);
            // Non-implicit statics pass their final flag and access modifier so the scope can
            // record them.
            invoke(bindStaticVariable);
            putstatic(varField);
         }

      }
   }

   private Object assemblePage(ASTstart start, boolean declareStatic) {
      implementMethod(runPage, new String[0]);
      if (declareStatic) {
         getstatic(findField("withinStaticBlock"));
         Object ifEq = ifeq(null);
         aconst(null);
         mreturn(runPage.getReturnType());
         setTarget(ifEq, label());
      }
      pageVar = findLocal("this");
      outVar = createLocal(JspWriterClass,"out");
      valueVar = createLocal(ObjectClass,"value");
      parentVar = createLocal(TagClass,"parent");
      Object label = load(pageVar);
      getfield(pageContext);
      invoke(getOut);
      store(outVar);
      load(pageVar);
      getfield(pageParent);
      store(parentVar);
      // call _setPageEncoding if needed
      if (tc.getPageEncoding() != null) {
         label = load(pageVar);
         getfield(pageContext);
         aconst(tc.getPageEncoding());
         invokeVoid(setPageEncoding);
      }

      declareImports();
      try {
         block(start.children);
      } catch (ParseException pex) {
         // A ParseException that has no page file yet is given this template's file. Any file it
         // already carries is kept.
         if (pex._getPageFile() == null) {
            pex._setPageFile(tc.getPageFile());
         }
         throw pex;
      }
      aconst(null);
      mreturn(runPage.getReturnType());
      return label;
   }

   /**
    * For a component whose top-level children are all pcdata, cfproperty, cffunction or generated
    * function definitions, the constructor sets hasPseudoConstructor to false. When any other
    * statement exists, no assignment is emitted and the field keeps its default.
    */
   private void setConstructorFlagField(ASTstart start) {
      String path = tc.getPageFile().getName();
      if (!path.toLowerCase().endsWith(".cfc")) {
         return;
      }
      boolean hasRunnableCode = false;
      Node[] children = start.children;
      // Null children count as having no runnable code, so the flag is still written.
      if (children != null) {
         for (int i = 0; i < children.length; i++) {
            Node child = children[i];
            // Any child that is not pcdata, cfproperty, cffunction or a generated function
            // definition counts as runnable code. Example: children [pcdata, cffunction] lead to
            // the write below, while [cfset] returns without emitting anything.
            if (child.id != cfml40TreeConstants.JJTPCDATA && child.id != cfml40TreeConstants.JJTCFPROPERTY && child.id != cfml40TreeConstants.JJTCFFUNCTION && child.id != ASTfunctionDefinition.GENFUNCTIONDEFINITION) {
               hasRunnableCode = true;
               break;
            }
         }
      }
      if (hasRunnableCode) {
         return;
      }
      setMethod("<init>");
      // setting hasPseudoConstructor flag.
      loadInstruction(InstructionFactory.THIS);
      // The value is always false here, because the true case returned above.
      zconst(hasRunnableCode);
      putfield(hasPseudoConstructor);
   }

   /**
    * Function and property declarations emit no statement code here and just return a fresh label
    * for position. A cfclient tag has its JavaScript generated first, and then the tag is compiled
    * as a normal server tag.
    */
   @Override
   Object assembleStatement( Node node ) {
      switch ( node.id ) {
         case cfml40TreeConstants.JJTCFFUNCTION:
         case cfml40TreeConstants.JJTCFPROPERTY:
         case ASTfunctionDefinition.GENFUNCTIONDEFINITION:
            return this.label();
         case cfml40TreeConstants.JJTCFTAG:
            TagNode tag = ( TagNode ) node;
            // a cfclient block runs in the browser: its JavaScript goes to the tag, its body is no server code
            if ( ClientTag.class.isAssignableFrom( tag.tagClass ) ) {
               tag.putAttrNode( "JSCODE", new ASTliteral( jsAssembler.generateJS( tag ), tag ) );
               // Dropping the children keeps super.assembleStatement from compiling the client
               // body as server code.
               tag.children = null;
               // The lists are copied right after generateJS for this tag, and clientFiles emits
               // them for the same tag.
               clientIncludes = new ArrayList<>( jsAssembler.getIncludeFiles() );
               clientCFCs = new ArrayList<>( jsAssembler.getCFCFiles() );
            }
            return super.assembleStatement( node );
         default:
            return super.assembleStatement( node );
      }
   }

   /**
    * Does nothing for tags that are not ClientTag. For a ClientTag it depends on assembleStatement
    * having set both lists first, otherwise addFiles would iterate null.
    */
   @Override
   void clientFiles( TagNode cftag, Object tagVar ) {
      if ( !ClientTag.class.isAssignableFrom( cftag.tagClass ) ) {
         return;
      }
      addFiles( cftag, tagVar, "addIncludeFile", clientIncludes );
      addFiles( cftag, tagVar, "addDependentFile", clientCFCs );
   }

   /** Emits tagVar.adder(file) for each file. */
   private void addFiles( TagNode cftag, Object tagVar, String adder, List<String> files ) {
      for ( String file : files ) {
         load( tagVar );
         aconst( file );
         // The one-String adder is looked up reflectively on the tag class for each file. Files
         // are added in list order, and an empty list emits nothing.
         invokeVoid( getInstanceMethod( cftag.tagClass, adder, new Class[]{ StringClass } ) );
      }
   }

   /**
    * Merges the UDF and closure tables. Hashtable.putAll replaces an earlier entry that has the
    * same key. If there are any functions, it implements registerUDFs for the non-static ones and,
    * with static support, registerStaticUDFs for the static ones. CFCs with static support also
    * get getStaticScope, which returns the static-scope field, and reAssemble, which clears
    * withinStaticBlock.
    */
   void assembleFunctions(Map classes, boolean iscfc) throws IOException {
      Hashtable UDFAndClosureTable = new Hashtable();
      UDFAndClosureTable.putAll(tc.getUdfTable());
      UDFAndClosureTable.putAll(tc.getClosureTable());
      Enumeration UDFs = UDFAndClosureTable.elements();
      if (UDFs.hasMoreElements()) {
         implementMethod(registerUDFs, new String[0]);
         // pageVar is null only if no page body was assembled before, for example for interfaces.
         if (pageVar == null) {
            pageVar = findLocal("this");
         }
         registersMethods(classes, UDFs, false);
         vreturn();
         if (tc.staticSupport()) {
            implementMethod(registerStaticUDFs, new String[0]);
            if (pageVar == null) {
               pageVar = findLocal("this");
            }
            // The first Enumeration is used up by now, so a fresh one is taken from the merged
            // table.
            registersMethods(classes, UDFAndClosureTable.elements(), true);
            vreturn();
         }
      }
      // implement getStaticScope();
      // implement reAssemble() : reset withinStaticBlock flag
      if (iscfc && tc.staticSupport()) {
         implementMethod(getStaticScope, new String[]{});
         getstatic(findField(getStaticScopeVarName()));
         mreturn(getStaticScope.getReturnType());
         implementMethod(reAssemble, new String[]{});
         aconst(false);
         putstatic(findField("withinStaticBlock"));
         aconst(null);
         mreturn(reAssemble.getReturnType());
      }
   }

   /**
    * Keeps only the functions whose static flag matches staticContext and that are not inside a
    * cfclient block. Each one is compiled into classes by its own FunctionAssembler. Anonymous
    * closures are only compiled. Named closures get a public instance field with a new instance
    * per registration run, and UDFs get a static field set once in <clinit>. Each named function
    * is then registered under its upper-case name.
    */
   private void registersMethods(Map classes, Enumeration UDFs, boolean staticContext) throws IOException {
      while (UDFs.hasMoreElements()) {
         ASTfunctionDefinition nextFunction = (ASTfunctionDefinition) UDFs.nextElement();
         // ignore if both don't match.
         if (nextFunction.isStatic() != staticContext) {
            continue;
         }
         // If we're in client side JavaScript processing, dont' bother processing nested client-side functions
         ASTcftag cfclientParent = nextFunction.getClientScriptParent();
         if (cfclientParent == null) {
               FunctionAssembler assembler = new FunctionAssembler( tc, nextFunction );
               assembler.assemble( classes, nextFunction.parser.isInterface() );
               if ( nextFunction.isAnonymousClosure() ) {
                  continue;
               }

               Object udfField;
               if ( nextFunction.isClosure() ) {
                  load( pageVar );
                  // The page is loaded before newinstance so that putfield finds its target under
                  // the new object.
                  udfField = createField( ClosureClass, nextFunction.getUserName(), 1 );
                  newinstance( assembler.getClassName() );
                  invokespecial( assembler.getClassName(), "<init>" );
                  putfield( udfField );
               } else {
                  udfField = createField( UDFMethodClass, nextFunction.getUserName(), 26 );
                  // setMethod returns the previous target. Restoring it below is needed, otherwise
                  // the registration calls that follow would land in <clinit>.
                  String oldMethod = setMethod( "<clinit>" );
                  newinstance( assembler.getClassName() );
                  invokespecial( assembler.getClassName(), "<init>" );
                  putstatic( udfField );
                  setMethod( oldMethod );
               }
            // Registration keys are upper case, for example "getUser" becomes "GETUSER".
            String udfName = nextFunction.getUserName().toUpperCase();
               load( pageVar );
               aconst( udfName );

            if ( nextFunction.isClosure() ) {
                  load(pageVar);
                  getfield(udfField);
               } else {
                  getstatic(udfField);
               }
               // Static functions are registered into the static scope. Instance functions are
               // registered on the page and, when a static scope exists, linked to it.
               if (nextFunction.isStatic()) {
                  getstatic(findField(getStaticScopeVarName()));
                  invokeVoid(registerUDFInScope);
               } else {
                  invokeVoid(registerUDF);
                  //link staticScope;
                  Object staticScopeField = findField(getStaticScopeVarName());
                  // findField gives null when no static-scope field was declared, for example for
                  // non-CFC pages, and then linking is skipped.
                  if (staticScopeField != null) {
                     load(pageVar);
                     if (nextFunction.isClosure()) {
                        load(pageVar);
                        getfield(udfField);
                     } else {
                        getstatic(udfField);
                     }
                     getstatic(staticScopeField);
                     invokeVoid(linkStaticScope);
                  }
               }
          }
      }
   }

   /**
    * Creates a static metaData field and a getMetaData that returns it. In <clinit> it fills the
    * field with an AttributeCollection built from flat name/value pairs: the sanitized tag
    * attributes, Name for components, Functions, optional Closures, and Properties. It then emits
    * getters for the Extends, Output and Implements attributes.
    */
   private void dumpStartMetadata(ASTstart start) {
      Object metaDataField = createField(ObjectClass, "metaData", 25);
      implementMethod(getMetaData, new String[0]);
      getstatic(metaDataField);
      areturn();
      String oldMethod = setMethod("<clinit>");
      // The collection object is pushed first, and the argument array built below is passed to its
      // constructor by the invokespecial call.
      newinstance(AttributeCollectionClass);
      ArrayList attrData = beginAttrMetadata(start.attrList);
      // we need to sanitize attributes whose value contains multiple paths
      sanitizeAttrDataForImplementations(attrData);

      String path = tc.getPageFile().getName();
      if (path.toLowerCase().endsWith(".cfc")) {
         // Strips ".cfc", so "Order.cfc" gives the name "Order".
         String name = path.substring(0, path.length() - 4);
         attrData.add("Name");
         attrData.add(name);
         checkForRecursiveDefinition(start, name);
         addImplicitMethods();
         // addImplicitMethods switched the target with implementMethod, so <clinit> is selected
         // again before the metadata code continues.
         setMethod("<clinit>");
      }

      dumpFunctionListMetadata(attrData);
      dumpPropertyListMetadata(attrData);
      newarray(ObjectClass, attrData.toArray());
      invokespecial(newAttributeCollection);
      putstatic(metaDataField);
      setMethod(oldMethod);
      attrGetter(start.attrMap, "Extends");
      attrGetter(start.attrMap, "Output");
      attrGetter(start.attrMap, "Implements");
   }

   /**
    * attrData is a flat list of name, value, name, value. For each "implements" or "extends" key,
    * the value is split by ImplementationUtil into groups by kind, and the result must have a
    * "cfc" entry. For example, groups {cfc:[A,B], x:[C]} turn the value into "A,B" and add
    * "otherimplements","C" at the end of the list. With no cfc names, the key is renamed to
    * "other" plus the key and keeps the other names, and if nothing is left the pair is removed.
    */
   private void sanitizeAttrDataForImplementations(ArrayList attrData) {
      Map<String, String> map = new HashMap<>();

      for(int i=0; i<attrData.size(); i+=2 ) {
         if(attrData.get(i).equals("implements") || attrData.get(i).equals("extends")) {
            Map<String, List<String>> implementations = ImplementationUtil.extractOtherImplementations(attrData.get(i+1).toString(), true);

            List<String> cfcImpls = implementations.get("cfc");
            String cfcImplementation = String.join(",", implementations.get("cfc"));
            String otherImplementation = String.join(",", implementations.entrySet().stream().filter(e -> !e.getKey().equals("cfc")).map(Map.Entry::getValue).flatMap(Collection::stream).collect(Collectors.toList()));
            if (cfcImplementation.isEmpty() && cfcImpls.isEmpty()) {
               if (otherImplementation.isEmpty()) {
                  // remove both #i and #(i+1)
                  attrData.remove(i+1);
                  attrData.remove(i);
                  // After removing two items, the next pair moves to index i. Stepping back by 2
                  // lets the loop's i+=2 look at it.
                  i -= 2;
               } else {
                  attrData.set(i, "other" + attrData.get(i));
                  attrData.set(i + 1, otherImplementation);
               }
            } else {
               // update #(i+1) with cfcImplementation
               attrData.set(i+1, cfcImplementation);
               if (!otherImplementation.isEmpty()) {
                  map.put("other" + attrData.get(i), otherImplementation);
               }
            }
         }
      }

      // The extra pairs are appended only after the scan, so the loop never visits them.
      for (String key : map.keySet()) {
         attrData.add(key);
         attrData.add(map.get(key));
      }
   }

   // Declares the static _implicitMethods field with its setter and getter.
   private void addImplicitMethods() {
      // field
      Object implicitField = createField(MapClass, "_implicitMethods", 10);
      // setter
      implementMethod(setImplicitMethods,new String[]{"implicitMethods"});
      // The setter stores the given map in the static field and the getter returns it, so the map
      // is shared by all instances of the generated class.
      Object methodsVar = findLocal("implicitMethods");
      load(methodsVar);
      putstatic(implicitField);
      vreturn();
      implementMethod(getImplicitMethods,new String[0]);
      getstatic(implicitField);
      areturn();
   }

   private void checkForRecursiveDefinition(ASTstart start, String name) {
      // Only the first token of a literal Extends is compared, ignoring case. For example, "Order"
      // extending "order" throws RecursiveDefinitionException.
      ASTliteral extendLiteral = (ASTliteral) start.attrMap.get("Extends");
      if (extendLiteral != null) {
         String extendedCFCName = (String) extendLiteral.tokens.get(0);
         if (name.equalsIgnoreCase(extendedCFCName)) {
            throw new RecursiveDefinitionException(name);
         }
      }
   }

   /**
    * Always adds "Functions", with an empty array when there are no UDFs. Each UDF outside a
    * cfclient block becomes a reference to the static metaData field of its class, named class
    * name + "$func" + code-gen name (for example Page and N give Page$funcN). "Closures" is added
    * only when at least one named closure exists.
    */
   private void dumpFunctionListMetadata(ArrayList attrData) {
      Hashtable udfTable = tc.getUdfTable();
      Enumeration i = udfTable.elements();
      if (i.hasMoreElements()) {
         attrData.add("Functions");
         ArrayList functionData = new ArrayList();
         while (i.hasMoreElements()) {
            ASTfunctionDefinition function = (ASTfunctionDefinition) i.nextElement();
            ASTcftag clientParent = function.getClientScriptParent();
            // If we're in client side JavaScript processing, dont' bother doing nested client-side functions
            if (clientParent == null) {
               String className = tc.getClassName() + "$func" + function.getCodeGenName();
               StaticFieldReference ref = new StaticFieldReference(className, "metaData");
               ref.setType(ObjectClass);
               ref.setStartToken(function.getStartToken());
               functionData.add(ref);
            }
         }
         attrData.add(functionData.toArray());
      } else {
         attrData.add("Functions");
         ArrayList functionData = new ArrayList();
         attrData.add(functionData.toArray());
      }

      Hashtable closureTable = this.tc.getClosureTable();
      Enumeration closureEnum = closureTable.elements();
      if (closureEnum.hasMoreElements()) {
         ArrayList closureData = new ArrayList();

         while(closureEnum.hasMoreElements()) {
            ASTfunctionDefinition closure = (ASTfunctionDefinition)closureEnum.nextElement();
            if (!closure.isAnonymousClosure()) {
               String className = this.tc.getClassName() + "$func" + closure.getCodeGenName();
               StaticFieldReference ref = new StaticFieldReference(className, "metaData");
               ref.setType(ObjectClass);
               ref.setStartToken(closure.getStartToken());
               closureData.add(ref);
            }
         }

         if (closureData.size() > 0) {
            attrData.add("Closures");
            attrData.add(closureData.toArray());
         }
      }

   }

   /**
    * Always adds "Properties", with an empty array when there are none. Each cfproperty becomes
    * its own AttributeCollection.
    */
   private void dumpPropertyListMetadata(ArrayList attrData) {
      Map propertyTable = tc.getPropertyTable();
      Iterator i = propertyTable.values().iterator();
      if (i.hasNext()) {
         attrData.add("Properties");
         ArrayList propertyList = new ArrayList();
         while (i.hasNext()) {
            ASTcfproperty property = (ASTcfproperty) i.next();
            propertyList.add(propertyMetadata(property));
         }
         attrData.add(propertyList.toArray());
      } else {
         attrData.add("Properties");
         ArrayList propertyList = new ArrayList();
         attrData.add(propertyList.toArray());
      }
   }

   private AttributeCollection propertyMetadata(ASTcfproperty cfproperty) {
      ArrayList propertyData = beginAttrMetadata(cfproperty.attrList);
      // The attribute list must hold full name/value pairs. An odd length throws
      // PropertyExpressionException.
      if (propertyData.size() % 2 != 0) {
         throw new TemplateAssembler.PropertyExpressionException();
      }
      return new AttributeCollection(propertyData.toArray());
   }

   /**
    * For symbol-table references, non-static ones go to super, while static or accessor ones are
    * resolved at run time and then read. For field-backed references, resolveStatic either emits
    * the static lookup or returns false, and then the instance field is read. Leaf references use
    * the scalar getters and the others use getVar or getVarSafe.
    */
   @Override
   Object get(ASTsimpleVariableReference var) {
      if (var.referenceNeedsSymTabSupport(this)) {
         if (!var.isStatic() && !var.isStaticAccessor()) {
            return super.get(var);
         } else {
            Object label = load(pageVar);
            this.resolveStatic(var, (Object)null);
            if (var.isLeafReference) {
               this.callAutoscalarizeVar(var);
            } else {
               this.callAutoscalarizeVarNonLeafRef(var);
            }

            return label;
         }
      } else {
         Object varField;
         Object label;
         if (var.isLeafReference) {
            varField = findField(var.getCodegenVariableName());
            label = load(pageVar);
            if (!this.resolveStatic(var, varField)) {
               load(pageVar);
               getfield(varField);
            }

            this.callAutoscalarizeVar(var);
            return label;
         } else if (isIncrDecrOperand(var) != -1) {
            throw new OperationNotSupportedException(var.getStartToken());
         } else {
            varField = findField(var.getCodegenVariableName());
            label = load(pageVar);
            if (!this.resolveStatic(var, varField)) {
               load(pageVar);
               this.getfield(varField);
            }

            this.callAutoscalarizeVarNonLeafRef(var);
            return label;
         }
      }
   }

   /**
    * Returns false, having emitted nothing, only when the reference is neither static nor a static
    * accessor. Otherwise it emits the lookup and returns true. For a plain static reference it
    * pushes the page and the static scope, then either the static Variable field (when one is
    * given) or the name, and then calls declare or resolve.
    */
   private boolean resolveStatic(ASTsimpleVariableReference var, Object varField) {
      if (var.isStaticAccessor()) {
         this.resolveStaticAccessorVariable(var);
      } else {
         if (!var.isStatic()) {
            return false;
         }

         load(pageVar);
         getstatic(findField(this.getStaticScopeVarName()));
         if (varField != null) {
            getstatic(varField);
         } else {
            aconst(var.getCodegenVariableName());
         }

         // An assignment target inside a function body is declared with its access modifier. Any
         // other use is resolved with a null argument.
         if (var.getFunctionDef() != null && var.isLval() ) {
            aconst(var.getAccessModifier());
            invoke(_declareStaticVariable);
         } else {
            aconst((Object)null);
            invoke(_resolveStaticVariable);
         }
      }

      return true;
   }

   /**
    * References marked as safe pre-hook call getVarSafe with true, and all others call getVar.
    */
   private void callAutoscalarizeVarNonLeafRef(ASTsimpleVariableReference var) {
      if (var.isSafePreHook()) {
         zconst(true);
         invoke(getVarSafe);
      } else {
         invoke(getVar);
      }

   }

   /**
    * A ++ or -- operand passes its operator code to getScalarVarIncrDecr, and any other leaf
    * reference uses getScalarVar.
    */
   private void callAutoscalarizeVar(ASTsimpleVariableReference var) {
      int incrDecrOp = isIncrDecrOperand(var);
      if (isIncrDecrOperand(var) != -1) {
         iconst(incrDecrOp);
         invoke(getScalarVarIncrDecr);
      } else {
         invoke(getScalarVar);
      }

   }

   /**
    * Static and accessor cases, and all field-backed references, leave a Variable on the stack and
    * return varMethod. Built-in scope names go to super even when marked static. For field-backed
    * references, a static one reads the static field and any other reads this page's instance
    * field.
    */
   @Override
   Method simpleref(ASTsimpleVariableReference ref, Method stringMethod, Method varMethod) {
      if (ref.referenceNeedsSymTabSupport(this)) {
         if (ref.isStaticAccessor()) {
            this.resolveStaticAccessorVariable(ref);
            return varMethod;
         } else if (ref.isStatic() && !ASTsimpleVariableReference.isBuiltinScopeName(ref.getCodegenVariableName())) {
            load(pageVar);
            getstatic(findField(this.getStaticScopeVarName()));
            aconst(ref.getCodegenVariableName());
            // An lvalue inside a function body is declared in the static scope; anything else is resolved there.
            if (ref.getFunctionDef() != null && ref.isLval() ) {
               aconst(ref.getAccessModifier());
               invoke(_declareStaticVariable);
            } else {
               aconst((Object)null);
               invoke(_resolveStaticVariable);
            }

            return varMethod;
         } else {
            return super.simpleref(ref, stringMethod, varMethod);
         }
      } else {
         String fieldName = ref.getCodegenVariableName();
         Object field = findField(fieldName);
         if (ref.isStaticAccessor()) {
            this.resolveStaticAccessorVariable(ref);
         } else if (ref.isStatic()) {
            getstatic(field);
         } else {
            load(pageVar);
            this.getfield(field);
         }

         return varMethod;
      }
   }

   /**
    * Pushes the page, the accessor reference, the variable name and null, then calls the runtime
    * resolver. Returns the label of the first instruction.
    */
   private Object resolveStaticAccessorVariable(ASTsimpleVariableReference ref) {
      Object label = this.load(this.pageVar);
      this.aconst(ref.getAccessorReference());
      this.aconst(ref.getCodegenVariableName());
      this.aconst((Object)null);
      this.invoke(_resolveStaticAccessorVariable);
      return label;
   }

   /**
    * When static is supported, assigning to a variable named "static", in any case, is a parse
    * error. Symbol-table references go to super. Otherwise the target Variable is pushed from the
    * instance field, the static accessor or the static field. An array-returning built-in call is
    * cast to CFArray and stored with setArrayVar, and any other value uses the setter chosen by
    * generateSetVarCode.
    */
   @Override
   Object assignVar(ASTsimpleVariableReference var, ExprNode rval) {
      boolean isStatic = var.isStatic();
      if ( tc.staticSupport() && var.getCodegenVariableName().equalsIgnoreCase( "static" ) ) {
         throw new CFMLParserBase.StaticKeywordAssignmentException( var.getStartToken() );
      } else if (var.referenceNeedsSymTabSupport(this)) {
         return super.assignVar(var, rval);
      } else {
         Object varField = findField(var.getCodegenVariableName());
         Object label = null;
         if (!isStatic) {
            label = load(pageVar);
            this.getfield(varField);
         } else if (var.isStaticAccessor()) {
            label = this.resolveStaticAccessorVariable(var);
         } else {
            label = this.getstatic(varField);
         }
          if (isCFArrayMethodCall(rval)) {
             this.cast(rval, CFArrayClass);
             this.invokeVoid(setArrayVar);
          } else {
             Method methodToInvoke = this.generateSetVarCode(rval);
             this.invokeVoid(methodToInvoke);
          }
          return label;
      }
   }

    /**
     * Looks only at the first child of an operator node, and only when it is a runtime call. Its
     * function name is compared in lower case, so "ArrayNew" matches "arraynew".
     */
    private boolean isCFArrayMethodCall(ExprNode rval) {
       if (rval instanceof ASToperator) {
           Node[] nodes = ((ASToperator) rval).children;
           if (nodes != null && nodes.length > 0) {
               Node node = nodes[0];
               if (node instanceof ASTruntimeCall) {
                   ASTruntimeCall astRuntimeCall = (ASTruntimeCall) node;
                   ASTfuncparams funcParam = astRuntimeCall.arguments;
                   String functionName = funcParam.getFunctionName();
                   if (functionName != null) {
                       functionName = functionName.toLowerCase();
                       if (cfArrayMethods.contains(functionName)) {
                           return true;
                       }
                   }
               }
           }
       }
       return false;
    }

   static {
      cfArrayMethods.add("arraynew");
      cfArrayMethods.add("listtoarray");
      cfArrayMethods.add("structfindkey");
      cfArrayMethods.add("structfindvalue");
      cfArrayMethods.add("structkeyarray");
      cfArrayMethods.add("structsort");
   }

   /**
    * Thrown by propertyMetadata when a property's attribute list has odd length.
    */
   public static class PropertyExpressionException extends ParseException {
   }
}
