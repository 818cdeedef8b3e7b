/*
 * Evaluates and assigns CFML expressions at run time by compiling each distinct expression string
 * into its own class. Plain identifiers and the literals true and false skip compilation and go
 * straight to the page. Other strings are looked up in a soft cache backed by an LRU cache. On a
 * miss, the LRU cache parses the text, assembles bytecode through EvaluateAssembler, defines the
 * class in a new loader, and caches an EvaluateFunction instance.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;
import coldfusion.util.AbstractCache;
import coldfusion.util.FastHashtable;
import coldfusion.util.LruCache;
import coldfusion.util.SoftCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class ExprClassLoader extends ClassLoader
{
	/**
	 * Suffix counter for generated class names; createName increments it under the class lock, so
	 * each name is distinct.
	 */
	private static long id;

	/**
	 * Parented to the current thread's context loader, so generated code can resolve runtime
	 * classes visible to that loader.
	 */
	private ExprClassLoader() { super(Thread.currentThread().getContextClassLoader()); }

	Class defineSet(ExprNode lval) throws IOException
	{
		String className = createName("Set");
		// The tree is walked with ExprVisitor before assembly, in both define methods.
		Treewalker.postorder(lval, new ExprVisitor());
		EvaluateAssembler asm = new EvaluateAssembler(className);
		byte[] classBytes = asm.assembleSet(lval);
		return defineClass(className, classBytes, 0, classBytes.length);
	}


	Class defineStatement(ASTcfscriptStatement statement) throws IOException
	{
		Treewalker.postorder(statement, new ExprVisitor());
		String className = createName("Statement");
		EvaluateAssembler asm = new EvaluateAssembler(className);
		byte[] bytes = asm.assembleStatement(statement);
		return defineClass(className, bytes, 0, bytes.length);
	}



	/**
	 * Compiled statements, keyed by the expression string, with a soft first level in front of an
	 * LRU second level.
	 */
	private static final ExprCache stmtCache =
		new ExprCache(new StatementCache());

	static class StatementCache extends LruCache
	{
		protected Object fetch(Object expr)
		{
			// A parse failure is thrown here, outside the try, and reaches the caller before any
			// loader is created.
			ASTcfscriptStatement statement = EvaluateEngine.parse((String)expr, null /*no translationContext*/);
			try {
				ExprClassLoader loader = new ExprClassLoader();
				// Parse errors propagate; other failures are printed and raised as internal compiler errors.
				return (EvaluateFunction) loader.defineStatement(statement).newInstance();
			} catch (ParseException ex) {
				throw ex;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new CompilerInternalException(ex);
			}
		}
	}

	private static final ExprCache setCache =
		new ExprCache(new SetCache());
	

	/**
	 * Words that match the identifier pattern but are operators, so isIdentifierExpr must not
	 * treat them as variable names.
	 */
	private static final Map keywords;

	static {
		String[] words = {	// scalars that cannot be treated as identifiers
		"imp", "eqv", "xor", "or", "and", "not",
		"eq", "equal", "is", "neq", "lt", "lte",
		"le", "gt", "gte", "ge", "contains", "mod" };

		keywords = new FastHashtable(2 * words.length + 1);
		for (int i = 0; i < words.length; i++) {
			keywords.put(words[i], words[i]);
		}
	}


	static class SetCache extends LruCache
	{
		protected Object fetch(Object expr)
		{
			// The set target must parse as an expression statement; parseCFMLExpr rejects anything
			// else.
			ExprNode lval = EvaluateEngine.parseCFMLExpr((String)expr, null /*no translationContext*/);
			try {
				ExprClassLoader loader = new ExprClassLoader();
				return (EvaluateFunction) loader.defineSet(lval).newInstance();
			} catch (RuntimeException ex) {
				throw ex;
			} catch (Exception ex) {
				// Checked failures are printed, and the cache receives null instead of a function.
				ex.printStackTrace();
				return null;
			}
		}
	}

	public static Object evaluate(String expr, CFPage page) throws ParseException
	{
		// expr must contain a non-blank character, because charAt(0) is read after trimming.
		expr = expr.trim();
		switch (expr.charAt(0)) {
			case 't':
			case 'T':
				if (expr.equalsIgnoreCase("true")) {
					// Returns the trimmed text itself, such as "TRUE", rather than a Boolean.
					return expr;
				}
				break;
			case 'f':
			case 'F':
				if (expr.equalsIgnoreCase("false")) {
					return expr;
				}
				break;
		}

		// A name such as "a.b" is read through _autoscalarize; anything else is compiled and
		// called with a null value argument.
		if (isIdentifierExpr(expr)) {
			return page._autoscalarize(expr);
		} else {
			return compileStatement(expr).evaluate(page, null);
		}
	}


	private static boolean isIdentifierExpr(String expr)
	{
		int exprLen = expr.length();
		boolean legal = true;
		boolean start = true;
		boolean dot = false;

		// start is true at the beginning of the text and right after each dot. A segment may not
		// begin with a digit or a dot, and only letters, digits, underscore and dot are accepted.
		for (int i = 0; i < exprLen && legal; i++) {
			char c = expr.charAt(i);
			switch(c)
			{
				case '.':
					dot = true;
					if (start) { legal = false; }
					start = true;
					break;
				case '0': case '1': case '2': case '3': case '4':
				case '5': case '6': case '7': case '8': case '9':
					if (start) { legal = false; }
					start = false;
					break;
				default:
					start = false;
					if (! (c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
						legal = false;
					}
			}
		}

		// Rejects text ending on a dot or empty text, because start is still true. A bare keyword
		// is rejected, but a dotted form is accepted. For example, "a1.b2" and "x.and" pass, while
		// "1a", "a." and "and" fail.
		return(!start && legal && (dot ||
				! keywords.containsKey(expr)));

	}



	/**
	 * Returns the cached function for expr; on a miss, StatementCache compiles it.
	 */
	public static EvaluateFunction compileStatement(String expr) throws ParseException
	{
		return (EvaluateFunction) stmtCache.get(expr);
	}



	private synchronized static String createName(String prefix)
	{
		return prefix + (id++);
	}




	public static void set(String name, Object value, CFPage page)
	{
		String varName = name.trim();
		// To avoid generating a new class, we special-case identifiers
		if (isIdentifierExpr(varName)) {
			// Plain names are assigned directly, so no class is generated for them.
			page._set(varName, value);
		} else {
			// The untrimmed name is the cache key, so names differing only in surrounding spaces
			// are compiled separately.
			Object testO = setCache.get(name);
				((EvaluateFunction) (testO)).evaluate(page, value);
			
		}
	}


	private static class ExprCache extends SoftCache
	{
		final AbstractCache secondary;

		ExprCache(AbstractCache secondary)
		{
			this.secondary = secondary;
		}

		public synchronized void clear()
		{
			super.clear();
			secondary.clear();
		}

		/**
		 * A soft-cache miss falls through to the LRU cache, which compiles on its own miss.
		 */
		protected Object fetchSerial(Object expr) { return secondary.get(expr); }

		/**
		 * Keeps both cache levels at the same capacity.
		 */
		public synchronized void setSize(int capacity)
		{
			super.setSize(capacity);
			secondary.setSize(capacity);
		}

		public synchronized void remove(Object expr)
		{
			super.remove(expr);
			secondary.remove(expr);
		}

		public String toString() { return "Expression Soft Cache"; }
	}


	private static void saveClass(String className, byte[] classBytes) throws IOException
	{
		FileOutputStream out = new FileOutputStream(className + ".clas");
		try {
			out.write(classBytes);
		} finally {
			out.close();
		}
	}



	/**
	 * Evaluates each argument, or else each line read from standard input, printing the result
	 * after a prompt.
	 */
	public static void main(String[] args) throws Throwable
	{
		CFPage testPage = null;

		if (args.length > 0) {
			for(int i = 0; i < args.length; i++) {
				String expr = args[i];
				System.out.print(expr + " => ");
				test(expr, testPage);
			}
		} else {
			int read;
			StringBuffer b = new StringBuffer();
			System.out.print("=> ");
			System.out.flush();
			while ((read = System.in.read()) != -1) {
				b.append((char) read);
				if (read == '\n') {
					String expr = b.toString();
					test(expr, testPage);
					b = new StringBuffer();
					System.out.print("=> ");
					System.out.flush();
				}
			}
		}
	}


	private static void test(String expr, CFPage page)
	{
		try {
			Object value = evaluate(expr, page);
				System.out.println(value);
		} catch (ParseException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}


}
