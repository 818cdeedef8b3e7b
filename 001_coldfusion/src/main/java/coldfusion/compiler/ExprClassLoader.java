package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.util.AbstractCache;
import coldfusion.util.LruCache;
import coldfusion.util.SoftCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Trivial class loader for uses related to the Evaluate engine.
 */
public class ExprClassLoader extends ClassLoader {
    /**
     * Holds a flag per thread and is cleared in a finally block after every websocket compile.
     */
    public static ThreadLocal inWebSocketScope = new ThreadLocal();

    private ExprClassLoader() {
        // Parents to the thread context loader, so generated classes can resolve runtime classes
        // visible to the current request.
        super(Thread.currentThread().getContextClassLoader());
    }
    
    /**
     * Compile a statement which represents an lvalue.
     */
    Class defineSet(ExprNode lval)
        throws IOException    
    {
        String className = createName("Set");

        Treewalker.postorder(lval, new ExprVisitor());

        EvaluateAssembler asm = new EvaluateAssembler(className);

        byte[] classBytes = asm.assembleSet(lval);

        // A new loader is made for each compile, so a generated class can be unloaded once its
        // cache entry is dropped.
        return defineClass(className, classBytes, 0, classBytes.length);
    }

    /**
     * Compile a statement which may have an initializer and that may optionally
     * have an output expression.
     */
    Class defineStatement(ASTcfscriptStatement statement, String className, NeoTranslationContext tc)
        throws IOException
    {        
        // a closure is a new instance of its class
        if (statement.getNode("EXPR") instanceof ASTfunctionDefinition)
            statement.setNamedAttribute("EXPR", ASTtoolkit.cast(statement.getNode("EXPR"), Object.class));
        // An array or struct literal is built in an implicit variable, as a page builds it.
        if (statement.getStatementType() == ASTcfscriptStatement.EXPRESSION && statement.getExpression("EXPR") instanceof ArrayStructInitializer) {
            Token name = Token.newToken(0);
            name.image = SemanticAnalyzer.IMPLICIT_ARRAY_STRUCT_VAR + className;
            ASTsimpleVariableReference var = new ASTsimpleVariableReference(name);
            var.setImplicitVariable(true);
            statement.setNamedAttribute("LVAL", var);
            statement.setNamedAttribute("RVAL", statement.getExpression("EXPR"));
            statement.setStatementType(ASTcfscriptStatement.ASSIGNMENT);
        }
        // The assignment transform runs before the visitor, so the visitor sees the rewritten
        // tree.
        statement.preTransformAssignment(JavaAssembler.doubleClass);        
        Map closures = tc == null ? new Hashtable() : tc.getClosureTable();
        for (Object closure : closures.values())
            Treewalker.postorder((Node) closure, new SemanticAnalyzer(tc));
        Treewalker.postorder(statement,new ExprVisitor(tc));  
        EvaluateAssembler asm = new EvaluateAssembler(className);
        byte[] bytes = asm.assembleStatement(statement);
        if (closures.isEmpty())
            return defineClass(className, bytes, 0, bytes.length);
        // Each closure is a class of its own, named after this one as ExprAssembler.closure names
        // it; a page's loader loads them, which gives a function its page path.
        Map classes = new HashMap();
        classes.put(className, bytes);
        for (Object closure : closures.values())
            new FunctionAssembler(tc, (ASTfunctionDefinition) closure).assemble(classes);
        try {
            return new TemplateClassLoader(classes, null, tc.getPagePath()).loadClass(className);
        } catch (ClassNotFoundException ex) {
            throw new CompilerInternalException(ex);
        }
    }

    /**
     * A translation context for the closures of an expression evaluated by a page; null where no
     * page has been translated (the expression console).
     */
    private static NeoTranslationContext evaluateContext(String className) throws IOException {
        NeoTranslator translator = TemplateClassLoader.getTranslator();
        FusionContext fc = FusionContext.getCurrent();
        if (translator == null || fc == null || fc.getPagePath() == null)
            return null;
        return translator.newTranslationContext(new File(fc.getPagePath()), className);
    }

    /**
     * Keep track of already compiled statements.
     */
    private final static ExprCache stmtCache = new ExprCache( new StatementCache() );

    /**
     * Each time the cache gets hit, it will run this code to determine the
     * class of the thing in the cache.
     */
    static class StatementCache extends LruCache {
        protected Object fetch(Object expr) {
            // The context serves only the closures of the expression: a cached class is shared by
            // every page that evaluates the same string.
            String className = createName("Statement");
            NeoTranslationContext tc;
            try {
                tc = evaluateContext(className);
            } catch (IOException ex) {
                throw new CompilerInternalException(ex);
            }
            ASTcfscriptStatement statement = EvaluateEngine.parse((String)expr, tc);

            try {
                ExprClassLoader loader = new ExprClassLoader();
                return ((EvaluateFunction)loader.defineStatement(statement, className, tc).getDeclaredConstructor().newInstance());
            } catch (ParseException ex) {
                // Parse errors reach the caller; other failures are printed and raised as internal
                // compiler errors, so nothing is cached for them.
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new CompilerInternalException(ex);
            }
        }
    }
    
    private final static ExprCache setCache = new ExprCache( new SetCache() );
    
    /**
     * Operator keywords that cannot be treated as simple identifiers in the
     * Evaluate engine.
     */
    private final static Set keywords;
    static {
        // Without this check, a lone word such as "and" would be read as a variable name.
        String[] words = { "imp", "eqv", "xor", "or", "and", "not", "eq", "equal", "is", "neq",
						   "lt", "lte", "le", "gt", "gte", "ge", "contains", "mod" };
        keywords = new HashSet(words.length);
        for (int i = 0; i < words.length; i++)
            keywords.add(words[i]);
    }

    /**
     * Each time the cache gets hit, it will run this code to determine the
     * class of the thing in the cache.
     */
    static class SetCache extends LruCache {
        protected Object fetch(Object expr) {
        	ExprNode lval = EvaluateEngine.parseCFMLExpr((String)expr, null);

            try {
                ExprClassLoader loader = new ExprClassLoader();
                return ((EvaluateFunction)loader.defineSet(lval).getDeclaredConstructor().newInstance());
            } catch (RuntimeException ex) {
                throw ex;                
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
    
    public static Object evaluate(String expr, CFPage page)
        throws ParseException
    {
        expr = expr.trim();
        // An empty or blank string returns the empty trimmed string without being compiled.
        if (expr.length() == 0)
            return expr;

        switch (expr.charAt(0)) {
        case 't':
        case 'T':
            {
                // The words true and false are returned as the string itself rather than compiled
                // to a boolean.
                if (expr.equalsIgnoreCase("true"))
                    return expr;
                break;
            }
        case 'f':
        case 'F':
            {
                if (expr.equalsIgnoreCase("false"))
                    return expr;
                break;
            }
        }

        // Plain dotted names skip compilation and are looked up directly, which avoids adding a
        // class to the cache.
        if (isIdentifierExpr(expr))
            return page._autoscalarize(expr);

        return compileStatement(expr).evaluate(page, null);
    }

    /**
     * Determine whether or not the specified expression is an identifier or not.
     * An identifier is something like hello.world.
     */
    public static boolean isIdentifierExpr(String expr) {
        int exprLen = expr.length();
        boolean legal = true;
        boolean start = true;
        boolean dot = false;

        // stops at the first illegal character
        for (int i = 0; i < exprLen && legal; ++i) {
            char c = expr.charAt(i);

            switch (c) {
            case '.':
              dot = true;
              // A leading dot or two dots in a row make the name illegal, because start is still
              // set.
              if (start) legal = false;
              start = true;              
              break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                // A digit may not begin a segment, so "a.1b" is rejected but "a1.b" is accepted.
                if (start) legal = false;
                start = false;
                break;
            default:
                start = false;
                if (c != '_' && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) legal = false;
            }
        }

        // A trailing dot leaves start set, which rejects names like "a.". Keywords are rejected
        // only when there is no dot, so "x.and" is allowed.
        return (!start) && legal && (dot || !keywords.contains(expr.toLowerCase()));
    }

    /**
     * Compile a statement with the websocket scope flag set for the
     * current thread.
     */
    public static EvaluateFunction compileStatementForWebSokcet(final String expr) throws ParseException {
    	inWebSocketScope.set(Boolean.TRUE);
    	try {
    	    return compileStatement(expr);
    	} finally {
    	    inWebSocketScope.remove();
    	}
    }
    
    /**
     * Compile a statement into bytecode and return an object that a caller
     * can use to run it.
     */
    public static EvaluateFunction compileStatement(final String expr)
        throws ParseException
    {
        SecurityManager securityManager = System.getSecurityManager();

        if (securityManager == null)
            return (EvaluateFunction)stmtCache.get(expr);

        try {
            // The cache miss defines classes, so it runs with this code's own permissions rather
            // than the caller's.
            return (EvaluateFunction)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {
                    public Object run()
                        throws Exception
                    {
                        return stmtCache.get(expr);
                    }
                });
        } catch (PrivilegedActionException e) {
            // Any checked exception from the cache is assumed to be a ParseException.
            throw (ParseException)e.getException();
        }
    }

    /**
     * Generate a unique class name with the given prefix.
     */
    private static long id;
    private synchronized static String createName(String prefix) {
        // Synchronized, so concurrent compiles never produce the same class name.
        return prefix + id++;
    }

    /**
     * Set an expression to a value.
     */
    public static void set(String name, Object value, CFPage page) {
        String varName = name.trim();
        if (isIdentifierExpr(varName))
            page._set(varName, value);
        else
            ((EvaluateFunction)setCache.get(name)).evaluate(page, value);
    }

    /**
     * Write generated class bytes to a file, for debugging.
     */
    private static void saveClass(String className, byte[] classBytes)
        throws IOException
    {        
        FileOutputStream out = new FileOutputStream(className + ".clas");
        try {
            out.write(classBytes);
        } finally {
            out.close();
        }
    }

    public static void main(String[] args)
        throws Throwable
    {        
        // Runs with a null page, so only expressions that never touch the page will work.
        CFPage testPage = null;
        
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String expr = args[i];
                System.out.print(expr + " => ");
                test(expr, testPage);
            }
        }
        else {
            StringBuffer b = new StringBuffer();
            int c;
            System.out.print("=> ");
            System.out.flush();
            while ((c = System.in.read()) != -1) {
                b.append((char)c);
                if (c == '\n') {
                    String expr = b.toString();
                    test(expr, testPage);
                    b = new StringBuffer();
                    System.out.print("=> ");
                    System.out.flush();
                }
            }
        }
    }

    /**
     * Evaluate an expression and write the result to System.out.
     */
    private static void test(String expr, CFPage page) {
        try {
        	Object value = evaluate(expr, page);            
            System.out.println(value);
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A cache that allows the user to specify the handler that fetches it.
     */
    private static class ExprCache extends SoftCache {
        /**
         * Second level cache that backs this soft cache.
         */
        final AbstractCache secondary;

        ExprCache(AbstractCache secondary) {
            this.secondary = secondary;
        }

        /**
         * Each change is applied to both levels, so the soft cache never keeps an entry the LRU
         * layer has dropped.
         */
        public synchronized void clear() {
            super.clear();
            secondary.clear();
        }

        protected Object fetchSerial(Object expr) {            
            // On a soft miss the LRU cache is asked, and it compiles the expression if it also
            // misses.
            return secondary.get(expr);
        }

        public synchronized void setSize(int capacity) {
            super.setSize(capacity);
            secondary.setSize(capacity);
        }

        public synchronized void remove(Object expr) {
            super.remove(expr);
            secondary.remove(expr);
        }
        
        public String toString() {
            return "Expression Soft Cache";
        }
    }
}
