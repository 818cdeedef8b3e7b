/*
 * Evaluates and assigns CFML expressions given as strings at runtime. evaluate and set handle
 * plain dotted identifiers directly on the page. Any other text goes through a soft cache backed
 * by an LRU cache. On a miss, that cache parses the text, runs ExprVisitor over the tree,
 * assembles an EvaluateFunction class with EvaluateAssembler and defines it in a new
 * ExprClassLoader. Compiled functions live in static caches keyed by source text, so evaluating
 * the same string again reuses one instance.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.CFPage;
import coldfusion.util.AbstractCache;
import coldfusion.util.LruCache;
import coldfusion.util.SoftCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Set;

/**
 * CFML expression evaluation: compiles expressions and assignments into
 * EvaluateFunction classes and caches them.
 */
public class ExprClassLoader extends ClassLoader {

    /**
     * Counter shared by both the Set and Statement prefixes; it is read and incremented only
     * inside the synchronized createName.
     */
    private static long id;

    private ExprClassLoader() {
        // Each generated class gets its own loader, whose parent is the calling thread's context
        // class loader, so generated code resolves runtime classes through that loader.
        super(Thread.currentThread().getContextClassLoader());
    }

    Class defineSet(ExprNode lval) throws IOException {
        String className = ExprClassLoader.createName("Set");

	// The visitor pass must come before assembly because it inserts the casts and node rewrites
	// the assembler relies on.
	Treewalker.postorder(lval, new ExprVisitor());
        EvaluateAssembler asm = new EvaluateAssembler(className);

        byte[] classBytes = asm.assembleSet(lval);
        return defineClass(className, classBytes, 0, classBytes.length);
    }

    Class defineStatement(ASTcfscriptStatement statement) throws IOException {
        // Assignments are pre-transformed with double as the numeric class before the visitor
        // pass, which then casts each right-hand value to Object.
        statement.preTransformAssignment(JavaAssembler.doubleClass);
        Treewalker.postorder(statement, new ExprVisitor());

        String className = ExprClassLoader.createName("Statement");
        EvaluateAssembler asm = new EvaluateAssembler(className);

        byte[] bytes = asm.assembleStatement(statement);
	return defineClass(className, bytes, 0, bytes.length);
    }

    /**
     * Compiled statements keyed by the exact text passed to compileStatement, which evaluate has
     * already trimmed.
     */
    private static final ExprCache stmtCache = new ExprCache(new StatementCache());

    static class StatementCache extends LruCache {

        /**
         * Called on a cache miss with the source text as key; returns a fresh EvaluateFunction, or
         * throws when class generation fails.
         */
        protected Object fetch(final Object expr) {
            ASTcfscriptStatement statement = EvaluateEngine.parse((String) expr, null);

            try {
                ExprClassLoader cl = new ExprClassLoader();
                // The loader is used for one class only; that class stays reachable through the
                // cached instance, which keeps its loader alive too.
                return ((EvaluateFunction) cl.defineStatement(statement).newInstance());
            } catch(ParseException ex) {

                // A parse exception may be a syntax error. Rethrow it.
                //
                throw ex;

            } catch (Exception ex) {
                // Non-parse failures are printed and raised as internal compiler errors, so
                // nothing is cached for them.
                ex.printStackTrace();
                throw new CompilerInternalException(ex);
            }
        }
    }

    /**
     * Compiled assignment targets, keyed by the name exactly as passed to set, untrimmed.
     */
    private static final ExprCache setCache = new ExprCache(new SetCache());

    static class SetCache extends LruCache {

        /**
         * Parses the text as an expression naming the target rather than as a statement. Runtime
         * exceptions propagate to the caller, while other failures are printed and yield null.
         */
        protected Object fetch(final Object expr) {
            ExprNode lval = EvaluateEngine.parseCFMLExpr((String) expr, null);

            try {
                ExprClassLoader cl = new ExprClassLoader();
                return ((EvaluateFunction) cl.defineSet(lval).newInstance());
            } catch(RuntimeException ex) {

                // A parse exception may be a syntax error. Rethrow it.
                //
                throw ex;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    //
    // Try to eval the expression first as an identifier.
    // If this is an identifier, always fetch it as a scalar.
    //
    public static Object evaluate(String expr, CFPage page) throws ParseException {
        // Trimming first lets padded input and the trailing newline of lines read by main be
        // handled like the bare text.
        expr = expr.trim();

        // Empty, true and false are returned unchanged.
        //
        if (expr.length() == 0) {
            return expr;
        }

        // Only the words true and false, in any case, are matched here, and the original string is
        // returned. For example, "TRUE" stays "TRUE", while "trueX" falls through to compilation.
        switch (expr.charAt(0)) {
            case 't':
            case 'T':
                if (expr.equalsIgnoreCase("true") == true) {
                    return expr;
                }
                break;

            case 'f':
            case 'F':
                if (expr.equalsIgnoreCase("false") == true) {
                    return expr;
                }
                break;

            default:
                break;
        }

        // A dotted identifier such as "a.b" is read straight from the page without compiling any
        // class.
        if (isIdentifierExpr(expr) == true) {
            return page._autoscalarize(expr);
        }

        // Everything else is compiled, or found in the cache, and run against the page with a null
        // value argument.
        EvaluateFunction f = compileStatement(expr);

        return f.evaluate(page, null);
    }

    /**
     * Operator words rejected as bare identifiers; the lookup lowercases its input, so "AND" is
     * excluded as well.
     */
    private static final Set keywords; 

    static {
        String[] words = new String[] { "imp", "eqv", "xor", "or", "and", "not",
                                        "eq", "equal", "is", "neq",
                                        "lt", "lte", "le",
                                        "gt", "gte", "ge", "contains",
                                        "mod" };
        keywords = new HashSet(words.length);
        for (int i = 0; i < words.length; i++) {
            keywords.add(words[i]);
        }
    }

    /**
     * Scans once, tracking whether the next char starts a segment. Digits and dots may not start a
     * segment, and any char other than letters, digits, underscore and dot makes it illegal.
     * Traces: "a.b1" passes; "1a" fails at the digit; "a..b" fails at the second dot; "a." fails
     * because it ends at a segment start; "" fails the same way. A lone keyword such as "and" is
     * rejected, but "x.and" passes because a dot was seen.
     */
    public static boolean isIdentifierExpr(String expr) {
        final int exprLen = expr.length();
        boolean legal = true,
                start = true,
                dot = false;
        for (int i = 0; i < exprLen && legal == true; ++i) {
            char c = expr.charAt(i);
            switch(c) {
              case '.':
                dot = true;
                if (true == start) {
                    legal = false;
                }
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
                if (true == start) {
                    legal = false;
                }
                start = false;
                break;
              default:
                start = false;      // Will allow a digit at the second char...
                if (c != '_' && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                    legal = false;
                }
            }
        }

        // Must not end with a dot.
        // Exclude reserved keywords!
        //
        return true == legal && false == start
            && (true == dot || false == keywords.contains(expr.toLowerCase()));
    }

    /**
     * Without a security manager the cache is read directly. With one, the lookup and any class
     * generation run in a privileged block under this code's permissions, and a checked exception
     * wrapped by doPrivileged is unwrapped and rethrown as ParseException.
     */
    public static EvaluateFunction compileStatement(final String expr) throws ParseException {
        SecurityManager securityManager = System.getSecurityManager();
        if (null == securityManager) {
            return (EvaluateFunction) stmtCache.get(expr);
        }

        try {
            return (EvaluateFunction) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return (EvaluateFunction) stmtCache.get(expr);
                }
            });
        } catch (PrivilegedActionException e) {
            throw (ParseException) e.getException();
        }
    }

    /**
     * Synchronized so that concurrent compilations get distinct names. Because the counter is
     * shared, successive calls give names like Statement0 then Set1.
     */
    private static synchronized String createName(String prefix) {
        return (prefix + id++);
    }

    /**
     * Identifier names are set directly on the page. Other targets use a compiled set function
     * that receives the value as its second argument. The identifier test uses the trimmed name,
     * while the cache key is the name as given.
     */
    public static void set(String name, Object value, CFPage page) {
        String varName = name.trim();
        if (ExprClassLoader.isIdentifierExpr(varName)) {
            page._set(varName, value);
        } else {
            EvaluateFunction f = (EvaluateFunction) setCache.get(name);
            f.evaluate(page, value);
        }
    }

    /**
     * Writes the bytes to a file named after the class with a .clas suffix in the working
     * directory, closing the stream even if the write throws.
     */
    private static void saveClass(String className, byte[] classBytes) throws IOException {
        FileOutputStream out = new FileOutputStream(className + ".clas");
        try {
            out.write(classBytes);
        } finally {
            out.close();
        }
    }

    /**
     * Command-line driver using a null page. Each argument is evaluated in turn; with no
     * arguments, standard input is read one char at a time, and each newline-terminated line is
     * evaluated before the prompt is shown again.
     */
    public static void main(String[] args) throws Throwable
    {
        CFPage testPage = null;

        // Run with no args: expressions are read from standard input.
        // Run with expressions as args: evaluated.
        if (args.length > 0) {
            for (int i = 0; i < args.length; ++i) {
                String expr = args[i];
                System.out.print(expr+" => ");
                test(expr, testPage);
            }
        } else {
            StringBuffer b = new StringBuffer();
            System.out.print("=> ");
            System.out.flush();
            int c;
            while ((c = System.in.read()) != -1) {
                b.append((char) c);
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
     * Prints the value, or the stack trace of a parse or runtime error, so one bad line does not
     * end the input loop.
     */
    private static void test(String expr, CFPage page) {
        try {
            Object value = evaluate(expr, page);
            System.out.println(value);
        } catch(ParseException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two-level cache: fetchSerial delegates to the LRU cache, and clear, setSize and remove are
     * applied to both levels so they stay in step.
     */
    private static class ExprCache extends SoftCache {

        final AbstractCache secondary;

        ExprCache(AbstractCache secondary) {
            this.secondary = secondary;
        }

        public synchronized void clear() {
            super.clear();
            secondary.clear();
        }

        protected Object fetchSerial(Object expr) {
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
