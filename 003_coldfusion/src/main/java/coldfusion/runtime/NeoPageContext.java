/*
 * Implements the JSP PageContext for CFML pages: it holds the output writer and a stack of body
 * buffers, resolves variable names through an ordered chain of scopes, and routes forward, include
 * and error handling through the request dispatcher. A context is set up by the constructor, then
 * by initialize for a top-level page or by an initializeWith variant that copies writer and
 * response from another context. Nested contexts record a top context and send output, response
 * and dispatch calls to it. Query, super and function local scopes are stacks that callers push
 * and pop in pairs, and TagSet pools tag handlers per slot.
 */
package coldfusion.runtime;

import coldfusion.compiler.Token;
import coldfusion.compiler.UndottedCFMLLexer;
import coldfusion.filter.FusionContext;
import coldfusion.jsp.HttpServletResponseWrapper;
import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.license.JspLicenseServlet;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

public final class NeoPageContext extends PageContext
{
	/**
	 * Current output target: the base NeoJspWriter after initialize, or the innermost
	 * NeoBodyContent while bodies are pushed; in a nested context it is copied from the
	 * initializer.
	 */
	protected CFOutput out;
	/**
	 * Most recently created body buffer; pushBody resets and reuses it instead of allocating when
	 * out has been popped back below it.
	 */
	protected NeoBodyContent bodyContent;
	/**
	 * Gate checked by flushOutput; set on the top context by setFlushOutput and restored to true
	 * on each initialize.
	 */
	private boolean bFlushOutput = true;
	protected Object page;
	private HttpServletResponse response;
	protected String errorPage;
	protected TagSet tagSet;
	/**
	 * Null means this context is its own top. Otherwise pushBody, popBody, getOut, getResponse,
	 * forward, include, resetWriter, setFlushOutput and handlePageException go to it, so nested
	 * pages share one buffer stack.
	 */
	private PageContext topPageContext = null;
	private FusionContext fusContext = null;

	public FusionContext getFusionContext() { return fusContext; }
	void setFusionContext(FusionContext fctxt) { fusContext=fctxt; }

	/**
	 * Stack of whitespace suppression flags; suppressWhitespace mirrors its top entry, or false
	 * when the stack is empty.
	 */
	private Stack<Boolean> wsManagementSettings = new Stack<Boolean>();
	private boolean suppressWhitespace;

	/**
	 * Implicit scopes are searched last, in vector order; they must be set by setImplicitCFScopes
	 * before any lookup, and release clears them.
	 */
	private Vector SymTab_implicitCFScopes;
	private Scope  SymTab_builtinCFScopes;
	/**
	 * Only the top entry is consulted in lookups; the whole stack may be shared with a caller
	 * through propagateDefaultQueryScope.
	 */
	private Stack  SymTab_default_query_stack;
	/**
	 * The top scope is searched first on reads and receives simple writes to names it already
	 * holds; the stack is created lazily, so null means no function scope is active.
	 */
	private Stack  SymTab_functionLocalScopes;
	private Stack  SymTab_superScopes;
	private VariableScope  SymTab_varScope;
	private Random randGen;
	private SecureRandom srandGen;	

	/**
	 * The constructor writes the servlet context into the passed FusionContext object, so any
	 * other holder of that object sees the change.
	 */
	public NeoPageContext(ServletContext application, Object page, VariableScope varScope, FusionContext fusContext)
	{
		this.fusContext=fusContext;
		fusContext.application=application;
		this.page=page;
		suppressWhitespace=false;
		SymTab_initializeForPage(varScope);
	}

	@Override
	public void initialize(Servlet servlet, ServletRequest req, ServletResponse resp, String errorPageURL, boolean needsSession, int buffer, boolean autoFlush) throws IOException
	{
		response=(HttpServletResponse)resp;

		if (servlet != null)
		{
			// application is filled from the servlet config only when the constructor left it
			// null.
			fusContext.config=servlet.getServletConfig();
			if ((fusContext.config != null) && (fusContext.application == null))
				fusContext.application=fusContext.config.getServletContext();
		}

		// An existing TagSet is kept, so its pooled tag handlers are reused.
		if (tagSet == null)
			tagSet = new TagSet();
		errorPage=errorPageURL;
		// initWriter must run before the wrap below: it builds the writer on the raw response, and
		// the wrapper needs that writer.
		initWriter(buffer, autoFlush);

		// JspWriterIncludeResponse wraps the NeoPageContext's response with a Neo JspWriter's response.
		// When this NeoPageContext includes something, the included page will use the wrapped response with
		// writer pointing to the Neo JspWriter.
		this.response = new JspWriterIncludeResponse( this.response, this.out.getWriter() );

		bFlushOutput = true;
	}

	/**
	 * SymTab_initializeForPage runs after initializeWith because it reads builtin scopes from
	 * fusContext, which initializeWith may replace with the initializer's FusionContext.
	 */
	public void initializeWith(Object page, PageContext initializer, VariableScope varScope)
	{
		this.page=page;
		this.errorPage=null;
		initializeWith(initializer);
		SymTab_initializeForPage(varScope);
	}
	
	/**
	 * Like initializeWith, but this context becomes its own top and takes
	 * FusionContext.getCurrent(), so output and response calls are not forwarded to the
	 * initializer and no function local scope or random generator is inherited.
	 */
	public void initializeForMultiThread(Object page, PageContext initializer, VariableScope varScope)
	{
		this.page=page;
		this.errorPage=null;
		initializeWith(initializer, true);
		SymTab_initializeForPage(varScope);
	}

	public void initializeWith(PageContext initializer)
	{
		initializeWith(initializer,false);
	}

	public void initializeWith(PageContext initializer, boolean makeThisTopPage)
	{
		// Without this early return, getTopPageContext would hand back this context as its own
		// top, and delegating calls such as pushBody would recurse forever.
		if ( initializer == this )
			// cannot initialize with self!
			return;

		if (tagSet == null)
			tagSet = new TagSet();

		this.response=(HttpServletResponse)initializer.getResponse();
		// The initializer's writer must be a CFOutput; if it is a body buffer it also becomes this
		// context's bodyContent.
		this.out = (CFOutput)initializer.getOut();
		if ( this.out instanceof NeoBodyContent)
			this.bodyContent=(NeoBodyContent)this.out;
		if( makeThisTopPage )
		{
			this.topPageContext = null;
			fusContext=FusionContext.getCurrent();
		}
		else if( initializer instanceof NeoPageContext )
		{
			// Every nested Neo context points at the same top rather than an intermediate one:
			// with A as top, B initialized from A and C from B, C's top is A.
			this.topPageContext = ((NeoPageContext)initializer).getTopPageContext();
			// The caller's active function local scope is pushed here, so code in the included
			// page sees the caller's local variables first.
			LocalScope functionLocalScope = ((NeoPageContext)initializer).getActiveFunctionLocalScope();
			if( functionLocalScope != null )
				pushNewFunctionLocalScope( functionLocalScope );
			// Copying the generator means nested contexts draw from one shared sequence.
			randGen = ((NeoPageContext)initializer).getRandomNumberGenerator();
			fusContext=((NeoPageContext)initializer).getFusionContext();
		}
		else
		{
			// A non-Neo initializer is treated as the top context, so output, response, forward
			// and include go through it.
			this.topPageContext = initializer;
		}
	}
	public CFOutput getCFOutput()
	{
		return this.out;
	}


	/**
	 * Returns this when no top is recorded, so callers always get a usable context.
	 */
	PageContext getTopPageContext()
	{
		if ( this.topPageContext == null )
			return this;
		return this.topPageContext;
	}

	public void propagateDefaultQueryScope(NeoPageContext callerContext)
	{
		// The same Stack object is shared, not copied, so pushes and pops in either context are
		// visible to both.
		SymTab_default_query_stack = callerContext.SymTab_default_query_stack;
	}

	@Override
	public void setAttribute(String Name, Object o)
	{
		// Names must pass CFVariableLexer validation; an invalid name throws
		// InvalidVariableNameException before anything is written.
		SymTab_validateName(Name);
		setValidatedAttribute(Name,o);
	}
	
	public void setArrayAttribute(String name, Object attrValue)
	{
		// Names without a bracket are plain assignments. For "a[2][3]" the lexer yields a, [, 2,
		// ], [, 3, ]: a must already be a List, the loop descends into element 1 (CFML indexes are
		// 1-based), and the final set writes element 2 of that inner list.
		if (name.indexOf('[')==-1)
		{
			setAttribute(name, attrValue);
			return;
		}
		UndottedCFMLLexer		lex = new UndottedCFMLLexer(name);
		Token					currentToken = lex.getNextToken();
		
		// token kinds: 107 identifier, 96 "[", 105 number, 97 "]", 0 end of input
		if (currentToken.kind != 107)
			throw new InvalidArrayVariableException(currentToken.image);
		
		int index = -1;
		String varName = currentToken.image;
		// Only existing lists can be assigned by index; findAttribute searches all scopes, so the
		// stem can come from any of them.
		Object obj = findAttribute(varName);
		if (!(obj instanceof List))
			throw new InvalidArrayTypeException(varName);
		List stem = (List) obj;
		
		currentToken = lex.getNextToken();
		while (currentToken.kind!=0)
		{
			if (currentToken.kind != 96)
				throw new InvalidArraySymbolException("[", currentToken.image);
			// The descend step runs for each bracket after the first and uses the index parsed in
			// the previous pass, so the last index is left for the final set below.
			if (index!=-1)
			{
				try
				{
					stem = (List) stem.get(index);
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// A missing inner element is created on the fly: a Vector is first grown to
					// reach the index, then filled with an Array of one fewer dimension (a
					// one-dimensional Array cannot hold a nested level) or with a new Vector.
					if (stem instanceof Vector)
						((Vector) stem).setSize(index+1);

					if (stem instanceof Array)
					{
						int dims=((Array) stem).getDimension();
						if (dims < 2)
							throw new InvalidArrayDimensionException(dims);
						Array newArray=new Array(dims-1);
						stem.set(index, newArray);
						stem = newArray;
					}
					else
					{
						Vector newVector = new Vector();
						stem.set(index, newVector);
						stem = newVector;
					}
				}
			}
			currentToken=lex.getNextToken();
			if (currentToken.kind != 105)
				throw new InvalidArrayIndexException(currentToken.image);
			// Converts the 1-based index to 0-based, so "1" becomes 0.
			index=Integer.parseInt(currentToken.image)-1;
			currentToken=lex.getNextToken();
			if (currentToken.kind != 97)
				throw new InvalidArraySymbolException("]", currentToken.image);
			currentToken=lex.getNextToken();
		}

		// Only Vectors are grown to fit; for other List types set is called with the index
		// unchanged, and the implementation decides what happens when it is out of range.
		if (stem.size() < (index+1))
		{
			if (stem instanceof Vector)
			{
				Vector vStem = (Vector)stem;
				vStem.setSize(index+1);
			}
		}

		stem.set(index, attrValue);
	}

	/**
	 * Exception types thrown by name validation and by the array assignment above; each carries
	 * the offending text or dimension count.
	 */
	public static class InvalidVariableNameException extends ExpressionException
	{
		private String varName;

		public InvalidVariableNameException(String varName)
		{
			this.varName = varName;
		}
		public String getVarName() { return varName; }
	}
	
	public static class InvalidArraySymbolException extends ExpressionException
	{
		public String expected, encountered;
		
		public InvalidArraySymbolException(String expected, String encountered)
		{
			this.encountered = encountered;
			this.expected = expected;
		}
	}
	
	public static class InvalidArrayTypeException extends ExpressionException
	{
		public String encountered;
		
		public InvalidArrayTypeException(String encountered)
		{
			this.encountered = encountered;
		}
	}

	public static class InvalidArrayIndexException extends ExpressionException
	{
		public String encountered;
		
		public InvalidArrayIndexException(String encountered)
		{
			this.encountered = encountered;
		}
	}

	public static class InvalidArrayVariableException extends ExpressionException
	{
		public String encountered;
		
		public InvalidArrayVariableException(String encountered)
		{
			this.encountered = encountered;
		}
	}
	
	public static class InvalidArrayDimensionException extends ExpressionException
	{
		public int dims;
		public InvalidArrayDimensionException(int dims)
		{ this.dims=dims; }
	}
	
	/**
	 * Page-scope write after validation; the IllegalAccessException declared by the dotted setter
	 * is caught and dropped here, so callers never see it.
	 */
	private void setValidatedAttribute(String Name,Object o)
	{
		try
		{
			SymTab_setValidatedDottedName(Name, o);
		}
		catch (IllegalAccessException ex)
		{
		}
	}

	@Override
	public void setAttribute(String Name, Object o, int scope)
	{
		SymTab_validateName(Name);
		// Page scope goes through CFML name resolution, while the other scopes store the raw name
		// on the servlet request, session or application; an unknown scope value stores nothing.
		switch (scope)
		{
		case PAGE_SCOPE:
			setValidatedAttribute(Name, o);
			break;

		case REQUEST_SCOPE:
			fusContext.getRequest().setAttribute(Name, o);
			break;

		case SESSION_SCOPE:
			getSessionScope().setAttribute(Name, o);
			break;

		case APPLICATION_SCOPE:
			fusContext.application.setAttribute(Name, o);
			break;	
		}    
	}

	@Override
	public Object findAttribute(String Name)
	{
		// Dotted names such as "a.b" go through SymTab_resolveDottedName so each part is resolved;
		// plain names are matched uppercased, so "x" and "X" find the same variable.
		if (Name.indexOf(".") == -1)
		{
			// name has no . so search the scopes directly
			ScopeSearchResult searcher = new ScopeSearchResult(Name.toUpperCase());
			if (searchScopes(searcher))
				return searcher.get();
			else
				return null;
		}
		else
			// name has . so we need an object to handle it
			return SymTab_resolveDottedName(Name);
	}

	/**
	 * Searches in a fixed order and stops at the first hit: active function local scope, top
	 * default query, builtin scopes, page variable scope (recording PAGE_SCOPE on the result),
	 * current super scope, then each implicit scope. A function local variable therefore hides a
	 * page variable of the same name.
	 */
	public boolean searchScopes(ScopeSearchResult searcher)
	{
		Scope localScope = this.getActiveFunctionLocalScope();
		if( localScope != null )
		{
			localScope.search( searcher );
		}

		if (!searcher.found() && SymTab_default_query_stack != null && !SymTab_default_query_stack.empty()) // search _default_query_vector
			searcher.search((Map)SymTab_default_query_stack.peek(),false);

		if (!searcher.found())
		{
			SymTab_builtinCFScopes.search(searcher);	// search builtin scopes
		}

		if (!searcher.found())
		{
			SymTab_varScope.search(searcher);			// search page VariableScope

			if (searcher.found())
				searcher.setScope( PAGE_SCOPE );
		}

		if ( !searcher.found() )
		{
			Scope superScope = this.getSuperScope();
			if (superScope != null)						// search super scope.
				superScope.search(searcher);
		}

		Scope implicitScope;
		// The found check is part of the loop condition, so later implicit scopes are skipped once
		// one matches.
		for (int i = 0, count = SymTab_implicitCFScopes.size(); !searcher.found() && i < count; i++)	// search implicit scopes
		{
			implicitScope = (Scope)SymTab_implicitCFScopes.elementAt(i);
			implicitScope.search(searcher);
		}

		return searcher.found();
	}

	@Override
	public Object getAttribute(String Name, int scope)
	{
		// Unlike findAttribute, PAGE_SCOPE reads only the page variable scope and does no search;
		// an unknown scope value returns null.
		switch (scope)
		{
		case PAGE_SCOPE:
			return getAttribute(Name);

		case REQUEST_SCOPE:
			return fusContext.getRequest().getAttribute(Name);

		case SESSION_SCOPE:
			return this.getSessionScope().getAttribute(Name);

		case APPLICATION_SCOPE:
			return fusContext.application.getAttribute(Name);
			
		}

		return null;
	}

	@Override
	public Object getAttribute(String Name)
	{
		// Dotted names are resolved from the page variable scope only, not from function, query or
		// implicit scopes.
		int dot = Name.indexOf('.');
		if (dot != -1)
			return DotResolver.resolve(SymTab_varScope,Name);
		return SymTab_varScope.get(Name);
	}

	@Override
	public Enumeration getAttributeNamesInScope(int scope)
	{
		if( scope == PageContext.PAGE_SCOPE )
		{
			return SymTab_varScope.getNames();
		}

		switch (scope)
		{
			case REQUEST_SCOPE:
				return fusContext.getRequest().getAttributeNames();

			case SESSION_SCOPE:
				return getSessionScope().getAttributeNames();

			case APPLICATION_SCOPE:
				return fusContext.application.getAttributeNames();
		}

		return null;
	}

	@Override
	public int getAttributesScope(String Name)
	{
		// Checks page, request, session, then application, and returns the first that holds the
		// name; 0 means none does. Session is checked only when one exists.
		if (SymTab_varScope.containsName(Name))
			return PAGE_SCOPE;
		else if (fusContext.getRequest().getAttribute(Name) != null )
			return REQUEST_SCOPE;
		else if ( (getSession()!=null) && (getSession().getAttribute(Name) != null) )
			return SESSION_SCOPE;
		else if (fusContext.application.getAttribute(Name) != null )
			return APPLICATION_SCOPE;

		return 0;
	}

	@Override
	public void removeAttribute(String Name)
	{
		SymTab_varScope.remove(Name);
	}

	@Override
	public void removeAttribute(String Name, int scope)
	{
		// PAGE_SCOPE has no case in the switch, so the if handles it and the switch then does
		// nothing.
		if( scope == PageContext.PAGE_SCOPE )
			removeAttribute(Name);

		switch (scope)
		{
			case REQUEST_SCOPE:
				fusContext.getRequest().removeAttribute(Name);
				break;

			case SESSION_SCOPE:
				getSessionScope().removeAttribute(Name);
				break;

			case APPLICATION_SCOPE:
				fusContext.application.removeAttribute(Name);
				break;
		}
	}
	
	/**
	 * Prefers the FusionContext's session and otherwise asks the request; used by the session
	 * branches of the get, set and remove methods.
	 */
	private HttpSession getSessionScope()
	{
		if ( getSession() != null )
			return getSession();
		
		return fusContext.getRequest().getSession();
	}

	public void resetLocalScopes()
	{
		// Drops the whole stack, not just the top; the next push creates a new one.
		SymTab_functionLocalScopes = null;
	}
	
	
	/**
	 * An empty LocalScope is used when the FusionContext has no hidden scope, so lookups never
	 * meet a null builtin scope.
	 */
	private void SymTab_initializeForPage(VariableScope varScope)
	{
		SymTab_varScope = varScope;
		SymTab_builtinCFScopes=fusContext.hiddenScope;
		if (SymTab_builtinCFScopes==null)
			SymTab_builtinCFScopes=new LocalScope();
	}

	/**
	 * Result of SymTab_findReadScope: the map to resolve in, and whether the first name part is
	 * the scope name itself and must be skipped.
	 */
	private class SymTab_ScopeInArray
	{
	public boolean isFirstArrayElement;
	public Map foundScope;

	public SymTab_ScopeInArray (Map scope_param, boolean isFirstArrayElement_param)
	{
		foundScope=scope_param;
		isFirstArrayElement=isFirstArrayElement_param;
		}
	}


	public Object SymTab_resolveDottedName(String dottedName)
	{
		return SymTab_resolveSplitName(DotResolver.split(dottedName));
	}


	/**
	 * For "X.y" where the builtin scopes hold a map under X, the read scope is that map with the
	 * flag set, so resolution starts at index 1 and looks up y in it; for "a.b" found in the page
	 * scope it starts at 0 and looks up a, then b.
	 */
	public Object SymTab_resolveSplitName(String[] splitName)
	{
		Object value = null;

		//split_name[1:] is a list of valid array offsets
		//split_name[0]  is an array and a symbol

		int startIndex = 0;

		//get the scope containing the symbol
		SymTab_ScopeInArray foundScope = SymTab_findReadScope(splitName);

		//see if the resolved symbol is an array with indices
		//pass the SymTab_resolveSplitName function an index that specifies
		//how many cells of the passed in array are to be skipped when resolving the name
		//basically ignoring some of the values in the split_name array

		if (foundScope.isFirstArrayElement)
		{
			startIndex = 1;
		}

		//properly get the data refered to by the passed in split_name
		value = DotResolver.resolve(foundScope.foundScope, splitName, startIndex );

		return value;
	}

	// Should NOT be passed a dottedName - a generic search of scopes for a simple name.
	public Object SymTab_findSimpleName(String simpleName)
	{
		// Same search that findAttribute uses for undotted names; a dotted name would be sought as
		// a single key containing the dots.
		ScopeSearchResult result = new ScopeSearchResult(simpleName.toUpperCase());
		if (searchScopes(result))
			return result.get();
		return null;
	}

	/**
	 * Chooses the map a dotted read resolves in, checking the active function local scope, the top
	 * default query, the builtin scope named by the first part, the page variable scope, then the
	 * implicit scopes; the first whose content partially matches wins. If nothing matches, the
	 * page variable scope is returned and resolution proceeds there.
	 */
	private SymTab_ScopeInArray SymTab_findReadScope(String[] names)
	{
		boolean scopeIsFirstName = false; //flag indicating that the scope information resides in the first cell of names[]
		Map foundScope = null;
		Map localScope = this.getActiveFunctionLocalScope();
		if( localScope != null && SymTab_symbolPartiallyExists( localScope, names ) )
			foundScope = localScope;

		if (foundScope == null)
		{
			if (SymTab_default_query_stack != null && !SymTab_default_query_stack.empty())
			{
				Map default_query = (Map) SymTab_default_query_stack.peek();

				if (SymTab_symbolPartiallyExists(default_query, names))
				{
					foundScope = default_query;
				}
			}

			if (foundScope == null)
			{
				foundScope = SymTab_findBuiltinScope(names[0]);

				if (foundScope != null)
				{
					// For a one-part name the builtin scopes container itself is returned, so
					// resolving the name at index 0 yields the scope map; with more parts the
					// scope's own map is used and index 0 is skipped.
					if (names.length == 1)
						foundScope=SymTab_builtinCFScopes;	// if the builtInScope is the whole name ... ie. only scope no sub-scope then don't bother looking for it.
					else
						scopeIsFirstName = true;
				}

				if (foundScope == null)
				{
					if (SymTab_symbolPartiallyExists(SymTab_varScope, names))
						foundScope = SymTab_varScope;

					if (foundScope == null)
					{
						//start looking for the symbol in the implicit scopes (apps vars, session vars, server vars, etc.)

						//attempt to find the symbol in the available implicit scopes,
						//search each scope for a symbol with the name of the first name in the name list
						for (int i = 0, size = SymTab_implicitCFScopes.size(); i < size; i++)
						{
							Map implicitScope = (Map)SymTab_implicitCFScopes.elementAt(i);

						// CGI keys may themselves contain dots, so look up the whole dotted name there
						if( implicitScope instanceof CgiScope )
						{
							// Example: parts "a" and "b" are joined to "a.b" and looked up as one
							// key.
							StringBuffer sb = new StringBuffer(names[0]);
							for (int q=1;q<names.length;q++)
								sb.append("."+names[q]);
							if( implicitScope.containsKey(sb.toString()) )
							{
								foundScope = implicitScope;
								break;
							}
						}
						else
						{
							if (SymTab_symbolPartiallyExists(implicitScope, names))
							{
								foundScope = implicitScope;
								break;
							}
						}

					}

					if (foundScope == null)
					{
						foundScope = SymTab_varScope;
					}

				}

			}

		}


		}

		return new SymTab_ScopeInArray(foundScope, scopeIsFirstName);

	} // End SymTab_findReadScope

	/**
	 * Returns the builtin entry under Name as a Map, converting with Cast._Map when it is not
	 * already one; a missing entry gives null.
	 */
	public Map SymTab_findBuiltinScope(String Name)
	{
		Object foundScope = null;
		Map resultMap = null;
		try
		{
			foundScope=SymTab_builtinCFScopes.get(Name);
			resultMap = (Map)foundScope;
		}
		catch(ClassCastException ex)
		{
			resultMap = Cast._Map(foundScope);
		}
		return resultMap;
	}

	/**
	 * A containsKey result of 1 or 2 counts as found, any other value as not found; revertKeys is
	 * then applied to the name parts before returning.
	 */
	private boolean SymTab_symbolPartiallyExists(Map Scope, String[] splitName)
	{
		int found = DotResolver.containsKey(Scope, splitName);

		boolean result = (found == 2 || found == 1) ? true : false;
		splitName=DotResolver.revertKeys(splitName, 0);
		return result;
	}

	Map SymTab_getMapFromSimpleValidName(String stemName)
	{
		Object findAttribute = SymTab_findSimpleName(stemName);
		return SymTab_setValidSimpleNameIfNonexistent(stemName, findAttribute);
	}

	/**
	 * When the container is missing, a new Struct is stored under Name through
	 * SymTab_setValidatedSimpleName, so "a.b = v" creates a first if needed.
	 */
	Map SymTab_setValidSimpleNameIfNonexistent(String Name, Object container)
	{
		if (container==null)
		{
			//variable doesn't exist, so create:
			container=new Struct();

			SymTab_setValidatedSimpleName(Name,container);
		}
		return Cast._Map(container);
	}

	public void SymTab_setDottedName(String dottedName, Object Value) throws IllegalAccessException
	{
		SymTab_validateName(dottedName);
		SymTab_setValidatedDottedName(dottedName,Value);
	}

	public void SymTab_setValidatedSplitNameInString(String containerName, Object [] keys, Object Value) throws IllegalAccessException
	{
		SymTab_setSplitNameInMap(SymTab_getMapFromSimpleValidName(containerName),keys,Value);
	}

	/**
	 * Example for "a.b.c = v": indices are b and c; LhsResolve walks container through b, and
	 * _arrayset writes c into the result. FlatScope containers take all keys at once through
	 * bindAsScaler.
	 */
	public void SymTab_setSplitNameInMap(Map container, Object [] indices, Object Value) throws IllegalAccessException
	{
		if (!(container instanceof FlatScope))
		{
		Object stem = container;

		if (indices.length > 1)
		{
			// The cast requires every key before the last to be a String; only the last one may be
			// another type.
			String[] keys=new String[indices.length-1];
			for (int i=0;i<keys.length;i++)
				keys[i] = (String) indices[i];
			stem=DotResolver.LhsResolve(container, keys,0);
		}

		CfJspPage._arrayset(stem,indices[indices.length-1],Value,false);
		}
		else
			((FlatScope) container).bindAsScaler(indices,Value);
	}

	/**
	 * Splits at the first dot only: "a.b.c" gives root "a" and keys from "b.c", so the root is
	 * found or created before the keys are applied.
	 */
	private void SymTab_setValidatedDottedName(String dottedName, Object Value) throws IllegalAccessException
	{
		int firstDot = dottedName.indexOf('.');

		if (firstDot == -1)
			SymTab_setValidatedSimpleName(dottedName, Value);
		else
		{
			String rootName = dottedName.substring(0,firstDot);
			String [] keys = DotResolver.splitStartingAt(dottedName,firstDot+1);
			SymTab_setValidatedSplitNameInString(rootName,keys,Value);
		}
	}
	/**
	 * A function local scope receives the value only when it already holds the name; names it does
	 * not hold land in the page variable scope.
	 */
	private void SymTab_setValidatedSimpleName(String Name, Object Value)
	{
		if (!SymTab_setValidSimpleFunctionLocalVariable(Name,Value))
			SymTab_varScope.put(Name,Value);
	}

	public void SymTab_setSimpleName(String Name, Object Value)
	{
		SymTab_validateName(Name);
		SymTab_setValidatedSimpleName(Name,Value);
	}
	
	private void SymTab_validateName(String Name)
	{
		if (!CFVariableLexer.isValidVariableName(Name))
			throw new InvalidVariableNameException(Name);
	}

	public VariableScope getVariableScope() { return SymTab_varScope; }
	public void setVariableScope(VariableScope newVS) { SymTab_varScope=newVS; }

	public Scope getBuiltInScopes() { return SymTab_builtinCFScopes; }

	/**
	 * Each push wraps the table in a QueryVector on top of the default query stack, which
	 * searchScopes consults before the builtin and page scopes. Column names plus CURRENTROW,
	 * RECORDCOUNT and COLUMNLIST are bound in the page variable scope with inScope false, and
	 * popQueryScope sets inScope back to true, so pushes and pops must be paired.
	 */
	public void pushQueryScope( QueryTable table )
	{
		if( SymTab_default_query_stack == null )
			SymTab_default_query_stack = new Stack();

		QueryVector qv = new QueryVector( "", table );
		SymTab_default_query_stack.push(qv);

		// Mark the query's bindings as out of scope in the variable scope
		Variable v;
		String[] columns = qv.getColumns();
		for( int j=0;j<columns.length; j++)
		{
			v=SymTab_varScope.bind(columns[j]);
			v.inScope=false;
		}
		v=SymTab_varScope.bind("CURRENTROW");
		v.inScope=false;
		v = SymTab_varScope.bind("RECORDCOUNT");
		v.inScope=false;
		v = SymTab_varScope.bind("COLUMNLIST");
		v.inScope=false;
	}

	public void popQueryScope()
	{
		// Must follow a matching pushQueryScope: popping an empty stack throws
		// EmptyStackException, and a stack that was never created gives NullPointerException.
		QueryVector qv = (QueryVector) SymTab_default_query_stack.pop();
		// Put the query's bindings back in scope in the variable scope
		String[] columns = qv.getColumns();
		Variable v;
		for( int j=0;j<columns.length; j++)
		{
			v=SymTab_varScope.bind(columns[j]);
			v.inScope=true;
		}
		v=SymTab_varScope.bind("currentrow");
		v.inScope=true;
		v=SymTab_varScope.bind("recordcount");
		v.inScope=true;
		v=SymTab_varScope.bind("columnlist");
		v.inScope=true;
	}

	public QueryVector getDefaultQuery()
	{
		if( SymTab_default_query_stack != null && !SymTab_default_query_stack.empty() )
			return (QueryVector) SymTab_default_query_stack.peek();
		return null;
	}

	public Vector getCFScopes() { return SymTab_implicitCFScopes; }
	public void setImplicitCFScopes(Vector scopes) { SymTab_implicitCFScopes=scopes; }
	public void SymTab_setBuiltinCFScopes(Scope scopes) { SymTab_builtinCFScopes=scopes; }

	/**
	 * Super scopes are searched after the page variable scope, and only the top one is used.
	 */
	public void pushSuperScope(Scope scope )
	{
		if( SymTab_superScopes == null )
			SymTab_superScopes = new Stack();

		SymTab_superScopes.push(scope);
	}

	public void popSuperScope( )
	{
		// Must match an earlier pushSuperScope; with no stack this throws NullPointerException.
		SymTab_superScopes.pop();
	}


	public LocalScope getSuperScope()
	{
		LocalScope result = null;
		if( SymTab_superScopes != null && !SymTab_superScopes.empty() )
			result = (LocalScope) SymTab_superScopes.peek();

		return result;
	}

	/**
	 * Returns the new empty scope, so the caller holds the scope that lookups now search first.
	 */
	public LocalScope pushNewFunctionLocalScope()
	{
		LocalScope newScope = new LocalScope();
		pushNewFunctionLocalScope(newScope);
		return newScope;
	}

	public void pushNewFunctionLocalScope( LocalScope scope )
	{
		if( SymTab_functionLocalScopes == null )
			SymTab_functionLocalScopes = new Stack();

		SymTab_functionLocalScopes.push(scope);
	}

	public void popFunctionLocalScope( )
	{
		// Must match an earlier push; after resetLocalScopes the stack is null and this throws
		// NullPointerException.
		SymTab_functionLocalScopes.pop();
	}


	public LocalScope getActiveFunctionLocalScope()
	{
		LocalScope result = null;
		if( SymTab_functionLocalScopes != null && !SymTab_functionLocalScopes.empty() )
			result = (LocalScope) SymTab_functionLocalScopes.peek();
		return result;
	}

	private boolean SymTab_setValidSimpleFunctionLocalVariable(String SimpleName, Object Value)
	{
		boolean result = false;
		Scope localScope = this.getActiveFunctionLocalScope();
		if( localScope != null && localScope.containsKey( SimpleName ) )
		{
			localScope.put(SimpleName, Value);
			result = true;
		}
		return result;
	}

	/**
	 * An existing NeoJspWriter is re-initialized with the new response, and a new one is created
	 * only when out is null; any other CFOutput type is left unchanged.
	 */
	protected void initWriter(int buffer, boolean autoFlush) throws IOException
	{
		if (out == null)
			out = new NeoJspWriter(this.response, buffer, autoFlush);
		else if (out instanceof NeoJspWriter)
			((NeoJspWriter)out).init(this.response, buffer, autoFlush);

	}

	/**
	 * Delegates to the top context if there is one. Otherwise the first push creates a
	 * NeoBodyContent over the current writer; if out was popped below an existing buffer, that
	 * buffer is reset onto out and reused; if out already is the buffer, bodyContent.pushBody
	 * nests a new one. The new buffer is marked top and the response wrapped, so includes write
	 * into it.
	 */
	@Override
	public BodyContent pushBody()
	{
		if (topPageContext != null)
			return topPageContext.pushBody();

		if (out instanceof CFOutput )
			((CFOutput)out).setIsTopBuffer(false);
		if ( out != bodyContent )
		{
			if ( bodyContent == null )
			{
				out = bodyContent = new NeoBodyContent( out.getWriter() );
			}
			else
			{
				bodyContent.reset( out );
				out = bodyContent;
			}
		} 
		else 
			out = bodyContent = bodyContent.pushBody();

		((CFOutput)out).setIsTopBuffer(true);

		// JspWriterIncludeResponse wraps the NeoPageContext's response with a Neo JspWriter's response.
		// When this NeoPageContext includes something, the included page will use the wrapped response with
		// writer pointing to the Neo JspWriter.  To pop we just propagate the wrapped request up the chain;
		// however, we only need to keep the top level up-to-date!
		this.response = new JspWriterIncludeResponse( this.response, this.bodyContent );

		return bodyContent;
	}

	/**
	 * Reverses one pushBody: removes one response wrapper, returns to the enclosing writer, and
	 * keeps bodyContent on the enclosing buffer when that is a body buffer too, so repeated pops
	 * walk back down to the base writer.
	 */
	@Override
	public JspWriter popBody() {
		if (topPageContext != null)
			return topPageContext.popBody();

		if( this.response instanceof JspWriterIncludeResponse )
		{
			this.response = (HttpServletResponse) ((HttpServletResponseWrapper) this.response).getResponse();
		}

		bodyContent.setIsTopBuffer(false);
		out = (CFOutput) ((BodyContent)bodyContent).getEnclosingWriter();

		if( out instanceof NeoBodyContent )
			bodyContent = (NeoBodyContent) out;

		if (out instanceof CFOutput)
			((CFOutput)out).setIsTopBuffer(true);

		return out.getWriter();
	}

	/**
	 * With a top context recorded, output goes to its writer.
	 */
	public JspWriter getOut()
	{
		if (topPageContext != null)
			return topPageContext.getOut();

		return out.getWriter();
	}
	
	/**
	 * Pops every pushed body until out is the base writer or no buffer remains; release and
	 * handlePageException rely on it to unwind leftover buffers.
	 */
	protected void resetWriter()
	{
		if (topPageContext != null)
			((NeoPageContext)topPageContext).resetWriter();
		else
			while (out instanceof NeoBodyContent)
				if (bodyContent != null)
					popBody();
			else
				break;
	}

	/**
	 * Flushes only from the base writer; while a body buffer is still pushed nothing is flushed
	 * and, with debugging enabled, an IllegalStateException is reported to the debugger instead of
	 * thrown.
	 */
	public void flushOutput() throws IOException
	{
		if( bFlushOutput )	// is flushing allowed?
		{
			if( out instanceof NeoJspWriter)
				((NeoJspWriter)out).flush();
			else
				if (ServiceFactory.getDebuggingService().isEnabled())
					ServiceFactory.getDebuggingService().getDebugger().unexpected(new IllegalStateException("Unable to flush output.  There are still multiple buffers on the output stack."));
		}
	}

	public void emitWhitespace( Writer out, String ws ) throws java.io.IOException
	{
		// When whitespace is suppressed, the whitespace is not written as given:
		// a CFOutput is told that whitespace ended, other writers get a single space.
		if ( this.suppressWhitespace )
		{
			if ( out instanceof CFOutput )
				((CFOutput)out).whitespaceTerminated();
			else
				out.write(" ");
		}
		else
			out.write( ws );
	}

	/**
	 * The pushed value takes effect at once for emitWhitespace.
	 */
	public void pushWSManagementSetting( Boolean newSetting )
	{
		this.wsManagementSettings.push( newSetting );
		this.suppressWhitespace = newSetting.booleanValue();
	}

	/**
	 * Example: push true, push false, then pop leaves true active; popping an empty stack does
	 * nothing, and the last pop resets suppression to false.
	 */
	public void popWSManagementSetting()
	{
		if ( this.wsManagementSettings.size() > 0 )
		{
			this.wsManagementSettings.pop();
			if ( this.wsManagementSettings.size() > 0 )
			{
				this.suppressWhitespace = ((Boolean)this.wsManagementSettings.peek()).booleanValue();
			}
			else
			{
				this.suppressWhitespace = false;
			}
		}
	}

	public void setFlushOutput( boolean b )
	{
		if ( topPageContext != null )
			((NeoPageContext)topPageContext).setFlushOutput( b );
		else
		bFlushOutput = b;
	}
	
	/**
	 * Created lazily and seeded from the clock; nested contexts set up by initializeWith copy the
	 * initializer's instance.
	 */
	public Random getRandomNumberGenerator()
	{
		if ( randGen == null )
			randGen = new Random(System.currentTimeMillis());
		return randGen;
	}
	
	/**
	 * Created on the first call with the given algorithm and cached after that; an unknown
	 * algorithm becomes CFPage.InvalidAlgorithmException.
	 */
	public SecureRandom getRandomNumberGenerator(String algorithm)
	{
		if ( srandGen == null )
		{
			try
			{
				srandGen = SecureRandom.getInstance(algorithm);
			}
			catch (NoSuchAlgorithmException nsae)
			{
				throw new CFPage.InvalidAlgorithmException(algorithm);
			}
		}
			
		return srandGen;
	}

	/**
	 * Releases used tag handlers, unwinds body buffers and clears the implicit scopes, which must
	 * be set again with setImplicitCFScopes before the next lookup.
	 */
	public void release()
	{
		if (tagSet != null)
			tagSet.release();
		resetWriter();
		SymTab_implicitCFScopes=null;
	}

	public ServletResponse getResponse()
	{
		if (topPageContext != null)
			return topPageContext.getResponse();
		return response;
	}


	/**
	 * Relative URIs are rebased on the current page's directory relative to the web root: page
	 * path "/web/app/p.cfm", web root real path "/web/" and uri "x.cfm" give "/app/x.cfm". The uri
	 * is returned unchanged when it starts with "/", when the page path has no separator after
	 * position 0, or when its directory lies outside the web root.
	 */
	private String getCanonicalPath(String uri)
	{
		if (!uri.startsWith("/"))
		{
			// Turn a relative uri into one rooted at the web context,
			// based on the directory of the current page.

			String baseDir = null;
			String pagePath = this.fusContext.getPagePath();

			int lastslash = pagePath.lastIndexOf(File.separator);
			if (lastslash > 0)
				baseDir=pagePath.substring(0,lastslash+1);

			String contextpath = this.fusContext.application.getRealPath("");
			String fullpath = null;
			if( (baseDir != null) && (baseDir.startsWith(contextpath)) )
			{
				fullpath = baseDir.substring(contextpath.length(), baseDir.length())+uri;
				StringBuffer fullpathbuffer = new StringBuffer();
				fullpathbuffer.append('/');
				// Backslashes from platform file paths are turned into URL slashes.
				fullpathbuffer.append(fullpath.replace('\\','/'));
				uri=fullpathbuffer.toString();
			}

		}
		return uri;
	}

	/**
	 * Only the top context forwards; every JspWriterIncludeResponse layer is removed first, so the
	 * target gets the underlying servlet response. A missing dispatcher raises
	 * TemplateNotFoundException.
	 */
	public void forward(String uri) throws ServletException, IOException
	{
		if (topPageContext == null)
		{
			uri=getCanonicalPath(uri);
			RequestDispatcher rd = ((ServletRequest) this.fusContext.getRequest()).getRequestDispatcher(uri);
			if (rd == null)
				throw new TemplateNotFoundException(uri);

			while( this.response instanceof JspWriterIncludeResponse )
			{
				this.response = (HttpServletResponse) ((HttpServletResponseWrapper) this.response).getResponse();
			}
			rd.forward( this.fusContext.getRequest(), this.response);

		} else
			topPageContext.forward(uri);
	}
	

	public void include(String uri) throws ServletException, IOException
	{
		JspLicenseServlet.inInclude(Boolean.TRUE);
		// The path is rebased before any delegation, so when rebasing succeeds the top context
		// receives a path starting with "/" and leaves it unchanged.
		uri=getCanonicalPath(uri);
		if (topPageContext != null)
		{
			topPageContext.include(uri);
		}
		else
		{
			// Only on WebLogic is the include given the unwrapped response
			HttpServletResponse origResponse = this.response;
			// Other servers get the wrapped response, so included output goes to the current
			// writer.
			if (this.fusContext.application.getServerInfo().indexOf("WebLogic") != -1)
			{
				while (origResponse instanceof JspWriterIncludeResponse)
				{
					origResponse = (HttpServletResponse) ((HttpServletResponseWrapper) origResponse).getResponse();
				}
			}

			RequestDispatcher rd = ((ServletRequest) this.fusContext.getRequest()).getRequestDispatcher(uri);
			if (rd == null)
				throw new TemplateNotFoundException(uri);

			rd.include( this.fusContext.getRequest(), origResponse);
		}
	}

	public Object getPage()
	{
		return page;
	}

	public ServletRequest getRequest()
	{
		return this.fusContext.getRequest();
	}

	public ServletConfig getServletConfig()
	{
		return this.fusContext.config;
	}

	public ServletContext getServletContext()
	{
		return this.fusContext.application;
	}

	public HttpSession getSession()
	{
		return this.fusContext.getSession();
	}

	/**
	 * In the top context the exception is stored under the JSP exception attribute and the
	 * response unwrapped; the error page is then included when the response is already committed,
	 * because a forward is no longer possible, and forwarded otherwise. Nested contexts first
	 * unwind the top's body buffers, then delegate.
	 */
	public void handlePageException(Exception e) throws ServletException, IOException
	{
		if (topPageContext == null)
		{
			this.fusContext.getRequest().setAttribute("javax.servlet.jsp.jspException", e);

			while( this.response instanceof JspWriterIncludeResponse )
			{
				this.response = (HttpServletResponse) ((HttpServletResponseWrapper) this.response).getResponse();
			}

			if (this.response.isCommitted())
			{
				include(errorPage);
				return;
			}

			forward(errorPage);
		} else {
			((NeoPageContext)topPageContext).resetWriter();
			((NeoPageContext)topPageContext).handlePageException(e);
		}
	}

	public Exception getException()
	{
		return null;
	}

	/**
	 * The Throwable overload does nothing; only the Exception overload routes to the error page.
	 */
	public void handlePageException( Throwable ex ) {}


	//
	// Tag mgmt
	//


	public Object getTagHandlerInstance(Class type)
		throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException
	{
		// Returns null until initialize or initializeWith has created the TagSet.
		return (tagSet == null) ? null : tagSet.getTagHandlerInstance(type);
	}


	public Object getTagHandlerInstance(Class type, int slot)
		throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException
	{
		return (tagSet == null) ? null : tagSet.getTagHandlerInstance(type,slot);
	}


	/**
	 * Pool of tag handlers indexed by slot: the instance in a slot is reused while its class
	 * matches, and the used bits mark slots handed out since the last release.
	 */
	protected class TagSet
	{
		private Vector tags;
		private BitSet used;

		public TagSet()
		{
			tags = new Vector();
			used = new BitSet();
		}


		/**
		 * Picks the lowest unused slot, or the next new slot when all are used: with slots 0 and 1
		 * both used and no more slots, slot 2 is created and returned.
		 */
		Object getTagHandlerInstance(Class type)
			throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException
		{
			int slot;
			int size = tags.size();
			for (slot=0 ; slot<size ; slot++ )
			{
				if (!used.get(slot))
					break;
			}
			return getTagHandlerInstance(type, slot);
		}

		Object getTagHandlerInstance(Class type, int slot) throws ClassNotFoundException, IOException, InstantiationException, IllegalAccessException
		{
			Tag tag = null;
			// Grows the vector with null entries so the requested slot exists.
			if (slot >= tags.size())
				tags.setSize(slot+1);

			// A different class in the slot is replaced by a new instance from the no-argument
			// constructor.
			if ( (tag =(Tag)tags.elementAt(slot)) == null || !type.equals(tag.getClass()) )
			{
				tag = (Tag) type.newInstance();
				tags.setElementAt(tag, slot);
			}
			used.set(slot);
			return tag;
		}


		/**
		 * Only handed-out tags are released and their bits cleared; the instances stay in their
		 * slots for reuse.
		 */
		void release()
		{
			int count = tags.size();
			for (int i=0; i<count; i++)
			{
				Tag tag = ((Tag)tags.elementAt(i));
				if ( tag != null && used.get(i) )
				{
					tag.release();
					used.clear(i);
				}
			}
		}
	}
};
