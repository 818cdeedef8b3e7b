/*
 * Evaluates expressions in precise-decimal mode. evaluate answers simple inputs directly: empty
 * text, true or false, plain identifiers and numeric literals. Anything else goes through
 * compileStatement to an EvaluateFunction taken from a two-level cache, with a soft cache in front
 * of an LRU cache. On a miss in both, the text is parsed, rewritten for BigDecimal arithmetic,
 * assembled into bytecode for a uniquely named class and defined in a fresh loader.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.CFPage;
import coldfusion.util.AbstractCache;
import coldfusion.util.LruCache;
import coldfusion.util.SoftCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * This class is used to compile expressions to bytecodes. It generates a 
 * class for the expression using an instance of EvaluateAssembler. 
 * It also contains a cache of compiled expressions.
 */
public class PrecisionEvalExprClassLoader extends ClassLoader {
    /**
     * Shared by every loader; it is read and advanced only inside the synchronized createName.
     */
    private static long id = 0;

    protected PrecisionEvalExprClassLoader() {
        // Delegating to the thread's context class loader lets generated code resolve the runtime
        // classes visible to the calling thread.
        super(Thread.currentThread().getContextClassLoader());
    }

    /**
     * The order matters: the assignment is rewritten for BigDecimal before ExprVisitor walks the
     * tree children-first, and only the finished tree is assembled. The bytes are then defined
     * under the same name EvaluateAssembler was given.
     */
    Class defineStatement(ASTcfscriptStatement statement) throws IOException {
        statement.preTransformAssignment(JavaAssembler.BigDecimalClass);
        Treewalker.postorder(statement, new ExprVisitor());
        String className = createName("Statement");
        EvaluateAssembler asm = new EvaluateAssembler(className);
        byte[] bytes = asm.assembleStatement(statement);
        return defineClass(className, bytes, 0, bytes.length);
    }

    private static final ExprCache stmtCache
        = new ExprCache(new StatementCache());

    /**
     * Last level of the cache chain: fetch runs only for text not already held here, and each
     * compiled statement gets its own loader instance.
     */
    static class StatementCache extends LruCache {
        @Override
        protected Object fetch(Object expr) {
            ASTcfscriptStatement statement = EvaluateEngine.parsePrecisionEvaluate((String) expr, null);
            try {
                PrecisionEvalExprClassLoader loader = new PrecisionEvalExprClassLoader();
                return (EvaluateFunction) loader.defineStatement(statement)
                        .getDeclaredConstructor().newInstance();
            } catch (ParseException ex) {
                // Rethrown so syntax errors reach the caller instead of falling into the general
                // handler below, which prints the trace and yields null.
                throw ex;
            } catch (Exception ex) {
                // REMIND: Maybe throw something here?
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Utility method for evaluating an expression. 
     *
     * @param expr The expression to parse.
     * @param page The instance of CFPage to check for a cached EvaluateFunction.
     *
     * @return Result of the evaluation.
     */
    public static Object evaluate(String expr, CFPage page) throws ParseException {
        // Trim
        expr = expr.trim();
        // Blank input such as "   " comes back as the trimmed empty string.
        if (expr.length() == 0)
            return expr;

        // Try to see if this is a literal.
        switch(expr.charAt(0)) {
        case 'T':
        case 't':
            // Boolean literals come back as the trimmed text, not a Boolean; for example " TRUE "
            // gives "TRUE".
            if (expr.equalsIgnoreCase("true")) {
                return expr;
            }
            // Fall through.
        case 'F':
        case 'f':
            if (expr.equalsIgnoreCase("false")) {
                return expr;
            }
            // A word starting with t other than true falls into the false test, which cannot
            // match, and leaves here.
            break;
        
        default:
            break;
        }
        
        Object number = null;
        // Identifiers are tested before numbers, so a name is looked up on the page through
        // _autoscalarize rather than compiled.
        if (ExprClassLoader.isIdentifierExpr(expr)) {
            return page._autoscalarize(expr);
        } else if ((number = isNumber(expr)) != null) {
            // Numeric text comes back as a BigDecimal with its scale kept; for example "1.50"
            // stays 1.50 and "1e3" becomes 1E+3.
            return number;
        }
        // Everything else is compiled, or taken from the cache, and run against the page with a
        // null second argument.
        return compileStatement(expr).evaluate(page, null);
    }

    /** 
     * Compiles the given string into an anonymous class that implements 
     * EvaluateFunction. Takes a cached version if it is available. 
     *
     * @param expr The expression to compile.
     *
     * @return An instance of EvaluateFunction for the given expression.
     */
    public static EvaluateFunction compileStatement(String expr)
        throws ParseException {
        return (EvaluateFunction)stmtCache.get(expr);
    }

    /**
     * Synchronized so concurrent compiles never share a name; the first two calls give
     * "Statement0" and "Statement1".
     */
    private static synchronized String createName(String prefix) {
        return prefix + (id++);
    }

    private static void saveClass(String className, byte classBytes[])
            throws IOException {
        FileOutputStream out = new FileOutputStream(className + ".clas");
        try {
            out.write(classBytes);
        } finally {
            out.close();
        }
    }
    
    /**
     * With arguments, each one is evaluated and printed. Without them, standard input is buffered
     * and evaluated once per newline, and testPage stays null throughout.
     */
    public static void main(String[] args) throws Throwable {
        CFPage testPage = null;
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String expr = args[i];
                System.out.print(expr + " => ");
                test(expr, testPage);
            }
        } else {
            StringBuffer b = new StringBuffer();
            System.out.print("=> ");
            System.out.flush();
            int c;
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
     * Front level of the cache: on its own miss, fetchSerial defers to the secondary cache. clear,
     * setSize and remove are applied to both levels so that their keys and capacity stay in step.
     */
    private static class ExprCache extends SoftCache {
        final AbstractCache secondary;

        ExprCache(AbstractCache secondary) {
            this.secondary = secondary;
        }

        @Override
        public synchronized void clear() {
            super.clear();
            secondary.clear();
        }

        @Override
        protected Object fetchSerial(Object expr) {
            return secondary.get(expr);
        }

        @Override
        public synchronized void setSize(int capacity) {
            super.setSize(capacity);
            secondary.setSize(capacity);
        }

        @Override
        public synchronized void remove(Object expr) {
            super.remove(expr);
            secondary.remove(expr);
        }

        @Override
        public String toString() {
            return "Expression Soft Cache";
        }
    }
    
    /**
     * Returns null instead of throwing when BigDecimal rejects the text, which lets evaluate test
     * it inside a condition.
     */
    private static Object isNumber(String expr) {
        try {
            BigDecimal b = new BigDecimal(expr);
            return b;
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
