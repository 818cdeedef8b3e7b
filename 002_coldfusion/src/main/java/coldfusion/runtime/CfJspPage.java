package coldfusion.runtime;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.compiler.ASToperator;
import coldfusion.compiler.ExprClassLoader;
import coldfusion.debug.DebuggerExceptionWrapper;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.license.LicenseManager;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;
import coldfusion.sql.Table;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.lang.CustomTag;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;
import coldfusion.util.Utils;
import coldfusion.xml.XmlNodeArray;
import coldfusion.xml.XmlNodeList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * 
 * Base class for all pages executed in ColdFusion Server
 */
public abstract class CfJspPage extends FusionFilter implements Metadata,
		Cloneable {

	static {
	    try {
	        // load the line debugger helper if it is available
	        Class.forName("coldfusion.debug.LineDebuggerHelper");
	    } catch (ClassNotFoundException cnfe) {
	    }
	}
	
	public NeoPageContext pageContext;

	public javax.servlet.jsp.tagext.Tag parent;

	public String _tagStack;
	
	private VariableScope varScope;
	
	public String importList;

	private Map<String, Object[]> resolvedComponents;

	public boolean hasPseudoConstructor = true;

	/*
	 * this field would be null for all CFM files, other than CFC files, implementing implicit methods
	 */
	CfJspPage parentPage;

	/**
	 * default constructor; empty
	 */
	public CfJspPage() {
		super(null);
	}

	/**
	 * initialize pageContext and parent; return pageContext
	 */
	public NeoPageContext initialize(javax.servlet.jsp.PageContext pc,
			javax.servlet.jsp.tagext.Tag parent) {
		// The first call creates the page context. Later calls re-initialize the same one, so the
		// context is reused across invocations of this page. The caller's CF scopes are then
		// carried over, so pc must be a NeoPageContext.
		if (pageContext == null) {
			pageContext = new NeoPageContext(pc.getServletContext(), this, varScope, FusionContext.getCurrent());
			pageContext.initializeWith(pc);
		} else {
			pageContext.initializeWith(this, pc, varScope);
		}
		NeoPageContext caller = (NeoPageContext) pc;
		pageContext.setImplicitCFScopes(caller.getCFScopes());
    
		this.parent = parent;

		return pageContext;
	}

	/**
	 * release pageContext and UDF Tags
	 */
	public void release() {
		if (pageContext != null)
			pageContext.release();

		if (udfTags != null) {
			// Tags are released in reverse creation order. GenericTag instances get releaseTag
			// instead of release.
			while (udfTags.isEmpty() == false) {
				Tag t = (Tag) (udfTags.pop());
				if (t instanceof GenericTag) {
					((GenericTag) t).releaseTag();
				} else {
					t.release();
				}
			}
		}
	}

	/**
	 * invoke this FusionAction:<br>
	 * save PagePath and PageContext from context, set from this page, run the
	 * page, and restore PagePath and PageContext
	 *@see FusionFilter
	 */
	public void invoke(FusionContext context) throws Throwable {
		String oldPagePath = context.getPagePath();
		NeoPageContext oldPageContext = context.pageContext;

		// The previous page path and context are restored in finally, so nested invocations unwind
		// correctly even when runPage throws.
		context.setPagePath(getPagePath());
		context.pageContext = pageContext;

		try {
            // invocations on CFInterface aren't allowed
            if (!(this instanceof CFInterface)) {
                RequestMonitorData rmd = null;
                
                if (RequestMonitorData.isProfilingEnabled()) {
                    rmd = RequestMonitorData.getCurrent();                
                }
                    
                CFStack cfStack = null;
                if (rmd != null) {
                    cfStack = rmd.getCFStack();
                } 
                if (cfStack != null) {
                    // A stack frame is pushed only when profiling is on and a stack exists. The
                    // line number comes from the calling page's context. On an exception the frame
                    // is not popped.
                    cfStack.pushStackFrame(getPagePath(), null, oldPageContext.getCurrentLineNo(), true);
                }               
            
                context.returnValue = runPage();
                            
                if (cfStack != null) {
                    cfStack.popStackFrame();
                }                
            }
		}
		catch (Throwable t) {
            // The debugger wrapper hook runs first. The original Throwable is rethrown afterwards
            // if the hook does not throw.
            DebuggerExceptionWrapper.throwDebuggerWrapperException(t);
            throw t;
		} finally {
			context.setPagePath(oldPagePath);
			context.pageContext = oldPageContext;
		}
	}

	protected abstract Object runPage() throws Throwable;

	// Variable Handling
	// -----------------
	/**
	 * get the defined Object with the specified key<br>
	 * This method traverses the standard find attribute order
	 *@param key
	 *            the key of the Object to search
	 *@return the defined Object that matched the key, if any
	 *@exception UndefinedVariableException
	 *                if key isn't defined
	 */
	public final Object _get(String key) {
		return (_get(key, -1));
	}

	/**
	 * get the defined Object with the specified key<br>
	 * This method traverses the standard find attribute order<br>
	 * The last argument, iopType, is a code for a specific increment or
	 * decrement operation.
	 *@param key
	 *            the key of the Object to search
	 *@param iopType
	 *            the code for a specifc increment or decrement operation
	 *@return the defined Object that matched the key, if any
	 *@exception UndefinedVariableException
	 *                if key isn't defined
	 */
	public final Object _get(String key, int iopType) {
		return (_get(key, iopType, false));
	}

	/**
	 * The lookup uses the page context's scope search. When no variable is found, an implicit
	 * method from this page or a parent page is tried before throwing. The increment and decrement
	 * cases store the changed value as a Double under the same key. Pre-forms return the new
	 * value. Post-forms return the original object, not a number.
	 */
	public final Object _get(String key, int incrDecr, boolean ignoreLocalScope) {
		Object o;
		o = pageContext.findAttribute(key, ignoreLocalScope);
		if (o == null)
			o = _getImplicitMethod(key);
		if (o == null)
			throw new UndefinedVariableException(key);
		if (incrDecr != -1) {
			double changedValue;
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				changedValue = Cast._double(o) - 1.0;
				_set(key, changedValue);
				return (new Double(changedValue));
			case ASToperator.POSTDECREMENT:
				changedValue = Cast._double(o) - 1.0;
				_set(key, changedValue);
				return (o);
			case ASToperator.PREINCREMENT:
				changedValue = Cast._double(o) + 1.0;
				_set(key, changedValue);
				return (new Double(changedValue));
			case ASToperator.POSTINCREMENT:
				changedValue = Cast._double(o) + 1.0;
				_set(key, changedValue);
				return (o);
			}
		}
		return (o);
	}

	/**
	 * get the defined Object with the specified key<br>
	 * This method traverses the standard find attribute order
	 *@param v
	 *            the variable being searched for
	 *@return the defined Object that matched the key, if any
	 *@exception UndefinedVariableException
	 *                if key isn't defined
	 */
	public final Object _get(Variable v) {
		return (_get(v, -1));
	}

	/**
	 * get the defined Object with the specified key<br>
	 * This method traverses the standard find attribute order<br>
	 * The last argument, iopType, is a code for a specific increment or
	 * decrement operation.
	 *@param v
	 *            the Variable of the Object to search
	 *@param iopType
	 *            the code for a specifc increment or decrement operation
	 *@return the defined Object that matched the key, if any
	 *@exception UndefinedVariableException
	 *                if key isn't defined
	 */
	public final Object _get(Variable v, int iopType) {
		Object result;
		// A bound in-scope Variable is read directly without a scope search. Otherwise the scopes
		// are searched.
		if (v.inScope && v.isDefined()) {
			// no need to check if v.value is Array; v.value is pass-by-reference
			// always
			result = v.value;
		} else {
			ScopeSearchResult ssr = new ScopeSearchResult(v.name);
			if (!pageContext.searchScopes(ssr)) {
				throw new UndefinedVariableException(v.name);
			}
			result = ssr.get();
			// Only a hit in scope 1 is cached back into the Variable. Values found in other scopes
			// are not stored in the Variable.
			if (ssr.getScope() == 1) {
				// Make the variable in scope!
				v.value = result;
			}
		}
		if (iopType != -1) {
			switch (iopType) {
			case ASToperator.PREDECREMENT:
				// v.set stores the new value, so the pre-forms return v.value after the set, and
				// the post-forms return the value read before it.
				v.set(Cast._double(result) - 1.0);
				return (v.value);
			case ASToperator.POSTDECREMENT:
				v.set(Cast._double(result) - 1.0);
				return (result);
			case ASToperator.PREINCREMENT:
				v.set(Cast._double(result) + 1.0);
				return (v.value);
			case ASToperator.POSTINCREMENT:
				v.set(Cast._double(result) + 1.0);
				return (result);
			}
		}
		return result;
	}

	/**
	 * check if the specified Variable exists in scope
	 *@param v
	 *            the Variable being checked
	 *@return true if exists, false otherwise
	 */
	public final boolean _isDefined(Variable v) {
		if (v.inScope && v.isDefined()) {
			return true;
		} else {
			ScopeSearchResult ssr = new ScopeSearchResult(v.name);
			return (pageContext.searchScopes(ssr));
		}
	}

	/**
	 * set the value of this key
	 *@param key
	 *            the key
	 *@param value
	 *            the value
	 */
	public final void _set(String key, Object value) {
		pageContext.setAttribute(key, _arrayAssign(value));
	}

	/**
	 * set the value of this key to the value passed
	 *@param key
	 *            the key
	 *@param value
	 *            the value
	 */
	public final void _setNonLocalScope(String key, Object value) {
		pageContext.setAttribute(key, _arrayAssign(value), false);
	}

	/**
	 * set the value of this key to the value passed
	 *@param key
	 *            the key
	 *@param value
	 *            the value
	 */
	public final void _set(String key, double value) {
		pageContext.setAttribute(key, new Double(value));
	}

	// ****************************************************************************

	/**
	 * compare two objects and return a negative, 0 or positive value depending
	 * on less, equal or greater Obj types can be double, String or others
	 *@param a
	 *            the object on the left
	 *@param b
	 *            the object on the right
	 *@return result of compare operation (a-b)
	 */
	public static double _compare(Object a, Object b) {
		// if both strings are candidates for bool/num/date, cast and
		// return double compare; otherwise, string compare
		boolean castToDouble = true;
    
		// Two strings are compared as numbers only if both look like a boolean, number or date.
		// Otherwise "10" and "9a" would compare as text. For example, "10" against "9" gives 1.0,
		// while "abc" against "ABD" compares case-insensitively and gives -1.
		if (a instanceof String && b instanceof String) {
			String astr = (String) a;
			String bstr = (String) b;
			castToDouble = Utils.isBooleanOrNumericOrDateCandidate(astr)
					&& Utils.isBooleanOrNumericOrDateCandidate(bstr);
		}
    
		// Any failing cast falls back to the case-insensitive string comparison, so this never
		// throws for values that convert to String.
		if (castToDouble) {
			try {
				// The result is d1 - d2, so its sign matters but its size is the numeric
				// difference. For example, 3 against 10 gives -7.
				double d2 = Cast._double(b);
				double d1 = Cast._double(a);
				return d1 - d2;
			} catch (Exception e) {
			}
		}
    
		String s1 = Cast._String(a);
		String s2 = Cast._String(b);
		return s1.compareToIgnoreCase(s2);
	}

	/**
	 * see _compare(Object a, Object b)
	 *@see CFPage
	 */
	public static double _compare(Object a, double d2) {
		// if the string is a candidate for bool/num/date, cast and
		// return double compare; otherwise, string compare
		boolean castToDouble = true;
    
		if (a instanceof String) {
			String str = (String) a;
			// Unlike the two-string overload, this one trims the candidate before testing it.
			castToDouble = Utils.isBooleanOrNumericOrDateCandidate(str.trim());
		}
    
		if (castToDouble) {
			try {
				double d1 = Cast._double(a);
				return d1 - d2;
			} catch (Exception e) {
			}
		}
    
		String s1 = Cast._String(a);
		String s2 = Cast._String(d2);
		return s1.compareToIgnoreCase(s2);
	}

	public static double _compare(double d1, Object b) {
		// The sign is flipped because the arguments are swapped.
		return -_compare(b, d1);
	}

	public static double _compare(Object a, String s2) {
		String s1 = Cast._String(a);
		return s1.compareToIgnoreCase(s2);
	}

	public static double _compare(String s1, Object b) {
		String s2 = Cast._String(b);
		// The left string is compared against the right value in the string sense: s1 against s2.
		return s1.compareToIgnoreCase(s2);
	}

	// ****************************************************************************
	/**
	 * return true if String a contains String b, with case ignored
	 *@param a
	 *            string
	 *@param b
	 *            string
	 */
	public static boolean _contains(String a, String b) {
		int blen = b.length();
		int alen = a.length();
		// An empty b matches at index 0, so _contains(x, "") is always true. A b longer than a is
		// always false.
		if (blen <= alen) {
			for (int i = 0; i <= (alen - blen); i++) {
				if (a.regionMatches(true, i, b, 0, blen))
					return true;
			}
		}
		return false;
	}

	// ****************************************************************************

	/**
	 * retrieve array at variable indexed by indices (an array)
	 * 
	 *@param vArray
	 *            multidimensional array variable
	 *@param indices
	 *            array of indices for deference
	 */
	public final Object _arrayGetAt(Variable vArray, Object[] indices)
			throws IllegalAccessException {
		return _arrayGetAt(vArray, indices, -1);
	}

	public final Object _arrayGetAt(Variable vArray, Object[] indices,
			int incrDecr) throws IllegalAccessException {
		Object foundValue = _arrayGetAt(_get(vArray), indices);
		if (incrDecr != -1) {
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				Double tempFoundValue = new Double(
						Cast._double(foundValue) - 1.0);
				_arraySetAt(vArray, indices, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(vArray, indices, new Double(Cast._double(foundValue)
						- 1.0));
				return (foundValue);
			case ASToperator.PREINCREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
				_arraySetAt(vArray, indices, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(vArray, indices, new Double(Cast._double(foundValue)
						+ 1.0));
				return (foundValue);
			}
		}
		return (foundValue);
	}

	/**
	 * retrieve array at variable indexed by indices (an array)
	 * 
	 *@param cRef
	 *            name of the multidimensional array
	 *@param indices
	 *            array of indices for deference
	 */
	public final Object _arrayGetAt(String cRef, Object[] indices)
			throws IllegalAccessException {
		return _arrayGetAt(cRef, indices, -1);
	}

	public final Object _arrayGetAt(String cRef, Object[] indices, int incrDecr)
			throws IllegalAccessException {
		Object foundValue = _arrayGetAt(_get(cRef), indices);
		if (incrDecr != -1) {
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				Double tempFoundValue = new Double(
						Cast._double(foundValue) - 1.0);
				_arraySetAt(cRef, indices, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(cRef, indices, new Double(Cast._double(foundValue)
						- 1.0));
				return (foundValue);
			case ASToperator.PREINCREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
				_arraySetAt(cRef, indices, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(cRef, indices, new Double(Cast._double(foundValue)
						+ 1.0));
				return (foundValue);
			}
		}
		return (foundValue);
	}

	/**
	 * retrieve array at container indexed by indices (an array)
	 * 
	 *@param container
	 *            multidimensional array
	 *@param indices
	 *            array of indices for deference
	 */
	public final Object _arrayGetAt(Object container, Object[] indices)
			throws IllegalAccessException {
		return _arrayGetAt(container, indices, -1);
	}

	public final Object _arrayGetAt(Object container, Object[] indices,
			int incrDecr) throws IllegalAccessException {
		Object result = container;
		int i = 0;
		try {
			for (; i < indices.length; i++) {
				result = _arrayGetAt(result, indices[i]);
			}
		} catch (ArrayBoundException abex) {
			// This records the one-based dimension that failed. For example, a[2][9] failing on
			// the second index reports dimension 2.
			abex.setFailedDimension(i + 1);
			throw abex;
		}
		if (incrDecr != -1) {
			Double tempresult;
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				tempresult = new Double(Cast._double(result) - 1.0);
				// Increment and decrement write back through the same full index path, so the
				// stored value and the returned value stay consistent.
				_arraySetAt(container, indices, tempresult);
				return (tempresult);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(container, indices, new Double(Cast._double(result)
						- 1.0));
				return (result);
			case ASToperator.PREINCREMENT:
				tempresult = new Double(Cast._double(result) + 1.0);
				_arraySetAt(container, indices, tempresult);
				return (tempresult);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(container, indices, new Double(Cast._double(result)
						+ 1.0));
				return (result);
			}
		}
		return (result);
	}

	/**
	 * retrieve the value at variable indexed by pos;
	 * 
	 * 
	 *@param cRef
	 *            name of the container
	 *@param pos
	 *            index or key into the container
	 */
	public final Object _arrayGetAt(String cRef, Object pos)
			throws IllegalAccessException {
		return _arrayGetAt(cRef, pos, -1);
	}

	public final Object _arrayGetAt(String cRef, Object pos, int incrDecr)
			throws IllegalAccessException {
		Object foundValue = _arrayGetAt(_get(cRef), pos);
		if (incrDecr != -1) {
			Double tempFoundValue;
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) - 1.0);
				_arraySetAt(cRef, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(cRef, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						- 1.0));
				return (foundValue);
			case ASToperator.PREINCREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
				_arraySetAt(cRef, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(cRef, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						+ 1.0));
				return (foundValue);
			}
		}
		return (foundValue);
	}

	/**
	 * retrieve the value at variable indexed by pos;
	 * 
	 * 
	 *@param vArray
	 *            the container variable
	 *@param pos
	 *            index or key into the container
	 */
	public final Object _arrayGetAt(Variable vArray, Object pos)
			throws IllegalAccessException {
		return _arrayGetAt(vArray, pos, -1);
	}

	public final Object _arrayGetAt(Variable vArray, Object pos, int incrDecr)
			throws IllegalAccessException {
		Object foundValue;
		try {
			foundValue = _arrayGetAt(_get(vArray), pos);
		} catch (ArrayBoundException abex) {
			// A single-index failure is tagged with the variable name and dimension 1. These
			// details choose the ArrayBoundException message variant.
			abex.setVariableName(vArray.name);
			abex.setFailedDimension(1);
			throw abex;
		}
		if (incrDecr != -1) {
			Double tempFoundValue;
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) - 1.0);
				_arraySetAt(vArray, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(vArray, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						- 1.0));
				return (foundValue);
			case ASToperator.PREINCREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
				_arraySetAt(vArray, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(vArray, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						+ 1.0));
				return (foundValue);
			}
		}
		return (foundValue);
	}

	/**
	 * retrieve the value in container a at position pos
	 * 
	 *@param a
	 *            container (array, list, query, xml node list or map)
	 *@param pos
	 *            index or key into the container
	 *@param primaryImplementer
	 *            when true, a missing map entry is created as a new Struct
	 */
	private static Object ArrayGetAt(final Object a, final Object pos,
			boolean primaryImplementer) {
		Object o = null;
		Object a1 = a;
		// Java arrays are first turned into a List, so they share the list indexing path below.
		if (a.getClass().isArray()) {
			a1 = Cast._List(a);
		}

		if (a1 instanceof List) {
            // A query column indexed by something that is not an int is treated as a struct key.
            // It is looked up in the Struct held by the column's current row. A column whose
            // current row holds no Struct falls through to the normal one-based list index. A key
            // that is not an int then fails in Cast._int.
            if (a1 instanceof QueryColumn) {
                //Per spec, if a string literal is used and it is not convertible to int then it should be evaluated as struct key.
                //Note: -ve index are accepted even for struct assignment.            
                boolean prevImpl = false;
                try {
                    Cast._int(pos, false); 
                } catch(Exception ex) {
                    prevImpl = true;
                }
                                        
                if (prevImpl) {                    
                    QueryColumn col = (QueryColumn) a1;
                    Table parentTable = col.getParentTable();
                    if (parentTable instanceof QueryTable) {
                        QueryTable qTable = (QueryTable)parentTable;
                        // An empty query returns an empty string instead of throwing, so reading a
                        // column of a zero-row query by a string key yields "".
                        if (qTable.getRecordCount() == 0) {
                            //to avoid exception while accessing query variable
                            //E.g, <CFSET kookies = cookie[#varName#]>
                            return "";
                        }
                        
                        int currRow = ((QueryTable) parentTable).getCurrentRow();
                        
                        //currRow is 0 while loop has not begun, although you can access query variables outside
                        //the query loop, e.g <cfset v = #x.y#>
                        if (currRow == 0) {
                            currRow = 1;
                        }
                        Object colValue = col.get(currRow - 1);

                        if (colValue instanceof Struct) {
                            try {
                                o = ((Struct) colValue).get(pos);
                            } catch (UndefinedElementException uee) {
                                o = null;
                            }
                        }
                    }
                }
            }

            if (o == null) {
                try {
                    o = ((List) a1).get(Cast._int(pos) - 1);
                } catch (IndexOutOfBoundsException aobe) {

                    // Reading past the end of a multi-dimensional Array does not fail. It creates
                    // an empty sub-array one dimension lower, stores it without copying, and
                    // returns it. This lets nested assignment build missing rows. A
                    // one-dimensional list raises ArrayBoundException with the one-based index
                    // instead.
                    if (a1 instanceof Array
                            && ArrayUtil.dimensionOf(a1) > 1) {
                        Array automaticElement = new Array(
                                ArrayUtil.dimensionOf(a1) - 1);
                        _arrayset(a1, pos, automaticElement, true);
                        o = automaticElement;
                    } else {
                        throw new ArrayBoundException(Cast._int(pos));
                    }
                }
            }
 
        } else if (a1 instanceof ArgumentCollection) {
            return (((ArgumentCollection) a1).arrayGetAt(pos));
        } else if (a1 instanceof QueryTable) {
            QueryTable q = (QueryTable) a1;
            int c = q.findColumn(Cast._String(pos));
            // findColumn returns a one-based column number. Anything outside 1 to getColumnCount
            // means the column name is not in the query.
            if (c < 1 || c > q.getColumnCount())
                throw new IllegalArgumentException(a + " is not indexable by "
                        + pos);

            o = q.getColumn(c);
        } else if (a1 instanceof coldfusion.xml.XmlNodeList) { // arrays of nodes
            o = ((coldfusion.xml.XmlNodeList) a1).ArrayGet(pos);
        } else {
            try {
                o = Cast._Map(a1).get(Cast._String(pos));
                // With primaryImplementer set, a missing map key is created as an empty Struct and
                // returned. All callers shown pass false, so a missing key throws
                // UndefinedElementException below.
                if (primaryImplementer) {
                    if (o == null) {
                        o = new Struct();
                        Map m = Cast._Map(a1);
                        m.put(Cast._String(pos), o);
                    }
                }
            } catch (ClassCastException ex) {
                // A container that cannot be cast to Map is reported as not indexable rather than
                // as a cast failure.
                throw new ArrayNotIndexableException(a1, pos);
            }
        }

		if (o != null) {
			return o;
		}
		// A null found in a list slot also reaches here, so a null element reads as undefined.
		throw new UndefinedElementException(a1, Cast._String(pos));
	}

	/**
	 * retrieve the value in container a at position pos
	 * 
	 *@param a
	 *            container
	 *@param pos
	 *            index or key into the container
	 */
	public static Object _arrayGetAt(Object a, Object pos)
			throws IllegalAccessException {
		return _arrayGetAt(a, pos, -1);
	}

	public static Object _arrayGetAt(Object a, Object pos, int incrDecr)
			throws IllegalAccessException {
		Object foundValue = ArrayGetAt(a, pos, false);
		if (incrDecr != -1) {
			Double tempFoundValue;
			switch (incrDecr) {
			case ASToperator.PREDECREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) - 1.0);
				_arraySetAt(a, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTDECREMENT:
				_arraySetAt(a, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						- 1.0));
				return (foundValue);
			case ASToperator.PREINCREMENT:
				tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
				_arraySetAt(a, new Object[] { pos }, tempFoundValue);
				return (tempFoundValue);
			case ASToperator.POSTINCREMENT:
				_arraySetAt(a, new Object[] { pos }, new Double(Cast
						._double(foundValue)
						+ 1.0));
				return (foundValue);
			}
		}
		return (foundValue);
	}

	/**
	 * insert value (possibly an array object) at a position
	 * 
	 * 
	 *@param a
	 *            container to put value into
	 *@param pos
	 *            position key into container
	 *@param val
	 *            value to insert into container at key location
	 */
	public static void _arrayset(Object a, Object pos, Object val,
			boolean arrayInitializerUsedThisWay) throws ClassCastException {
		// A Vector that is too short is grown to pos. In a multi-dimensional Array, the gap slots
		// from the old size up to pos-1 are filled with empty sub-arrays of dimension one less.
		// The target slot is left null until the setElementAt below.
		if (a instanceof Vector) {
			// The dimensionality check runs before growing, so a mismatched value leaves the
			// Vector's size unchanged.
			ArrayUtil.checkArrayAssignmentDimensionality(a, val);
			// CFML positions are one-based. Position 1 is element 0, and position 0 yields -1,
			// which setElementAt rejects.
			int iPos = Cast._int(pos) - 1;
			Vector v = (Vector) a;
			if (v.size() <= iPos) {
        			int oldMax = v.size();
				v.setSize(iPos + 1);
				if (ArrayUtil.dimensionOf(v) > 1){
        			  int dimFiller = ArrayUtil.dimensionOf(v) - 1;
        		      for (int i=oldMax; i<iPos; i++)
        		        v.setElementAt(new Array(dimFiller), i);
        			}    			 
			}
			v.setElementAt(_arrayAssign(val, arrayInitializerUsedThisWay), iPos);
		}

		else if (a instanceof ArrayList) {
			if (a instanceof Array) {
				ArrayUtil.checkArrayAssignmentDimensionality(a, val);
			}
			int iPos = Cast._int(pos) - 1;
			ArrayList v = (ArrayList) a;
			// An ArrayList is padded with nulls up to pos, so writing to position 5 of a
			// two-element list leaves positions 3 and 4 null. In a multi-dimensional Array the
			// gap slots get empty sub-arrays of one dimension less.
			if (v.size() <= iPos) {
				v.ensureCapacity(iPos + 1);
				int dimFiller = (a instanceof Array) ? ArrayUtil.dimensionOf(v) - 1 : 0;
				while (v.size() <= iPos) {
					v.add(dimFiller > 0 && v.size() < iPos ? new Array(dimFiller) : null);
				}
			}
			v.set(iPos, _arrayAssign(val, arrayInitializerUsedThisWay));
		} else if (a instanceof Object[]) {
			((Object[]) a)[Cast._int(pos) - 1] = _arrayAssign(val, arrayInitializerUsedThisWay);
		} else if (a instanceof QueryTable) {
			// Query tables cannot be assigned by index. Only their columns can be, through the
			// QueryColumn branch.
			throw new ReadOnlyQueryException(a.getClass().toString());
		} else if (a instanceof QueryColumn) {
			QueryColumn qc = (QueryColumn) a;
			qc.set(Cast._int(pos) - 1, val);
		} else if (a instanceof XmlNodeList) {
			((XmlNodeList) a).ArraySet(pos, val, arrayInitializerUsedThisWay);
		} else if (a instanceof XmlNodeArray) {
			int iPos = Cast._int(pos) - 1;
			((XmlNodeArray) a).set(iPos, val);
		} else {
			Map s = Cast._Map(a);
			s.put(Cast._String(pos), _arrayAssign(val, arrayInitializerUsedThisWay));
		}
	}

	/**
	 * Returns a value for assignment. Array objects are to be duplicated, all
	 * others are returned
	 */
	public static Object _arrayAssign(Object x) {
		return _arrayAssign(x, false);
	}

	/**
	 * Array values are copied on assignment. When arrayInitializerUsedThisWay is true, the same
	 * object is stored, which intermediate containers built during nested assignment depend on.
	 */
	public static Object _arrayAssign(Object x, boolean arrayInitializerUsedThisWay) {
		if (arrayInitializerUsedThisWay == true) {
			return x; // arrays are not duplicated
		} else if (x instanceof Array) {
			return ArrayUtil.copy((Array) x);
		} else {
			return x; // everything else is not duplicated
		}
	}

	public static int __caseValue(FastHashtable hSwitch, Object x) {
		Object lTarget;
		// The raw value is tried first. A miss is retried with a normalized key: numeric-looking
		// strings become a number object, date strings become a Date, other strings stay text, and
		// other non-Date values become a Double. If nothing matches, the result is -1.
		lTarget = hSwitch.get(x);
		if (lTarget == null) {
			Object key;
			try {
				if (x instanceof String) {
					String str = x.toString();
					if (Utils.isBooleanOrNumericOrDateCandidate(str)) {
						try {
							double d = Cast._double(str, false);
							key = Cast._Object(d);
						} catch (Exception de) {
							// When a numeric-looking string does not parse as a number, a date is
							// tried next, then the string itself.
							key = Cast._Date(str);
							if (key == null) {
								key = Cast._String(x);
							}
						}
					} else {
						key = str;
					}
				} else if (x instanceof Date) {
					key = x;
				} else
					key = new Double(Cast._double(x));
			} catch (Exception nonNumeric) {
				key = Cast._String(x);
			}
			lTarget = hSwitch.get(key);
		}

		if (lTarget == null)
			return (-1);
		return ((Integer) lTarget).intValue();
	}

  // **************************************************************************
  // Helper routines for IsXXX casts

  static boolean internalIsBoolean(Object x) {
    // Any Number counts as a boolean, and so does a true/false literal. A string counts only if it
    // parses as a finite number or equals true, false, yes or no, ignoring case. The empty string is false.
    if (x instanceof Number || x instanceof Boolean || x instanceof CFBoolean) {
      return (true);
    }

    if (x instanceof String) {
      String s = (String) x;
      if (s.length() == 0) {
        return (false);
      }
      switch (s.charAt(0)) {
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
        case '+':
        case '-':
        case '.':
          try {
            double d = CFDouble.parseDouble(s);
            // NaN passes this check because it is not infinite. Only infinities are rejected.
            return !Double.isInfinite(d);
          } catch (RuntimeException ex) {}
          break;
        case 'T':
        case 't':
          if (s.equalsIgnoreCase("true"))
            return (true);
          break;
        case 'F':
        case 'f':
          if (s.equalsIgnoreCase("false"))
            return (true);
          break;
        case 'Y':
        case 'y':
          if (s.equalsIgnoreCase("yes"))
            return (true);
          break;
        case 'N':
        case 'n':
          if (s.equalsIgnoreCase("no"))
            return (true);
          break;
      }
    }
    return (false);
  }

  public static class ComplexObjectException extends ExpressionException {
  }

  static boolean internalIsNumericDate(Object date) {
    if (date instanceof Date)
      return true;
    if (internalIsNumeric(date))
      return true;
    if (date instanceof String) {
      String s = ((String) date).trim();
      if (s.length() == 0)
        return false;

      // A string passes on to full date parsing only if its first character is in this set. Any
      // other first character is rejected at once. "false" and "no" are rejected explicitly even
      // though they start with accepted letters.
      switch (s.charAt(0)) {
        case 'M':
        case 'm':
        case 'J':
        case 'j':
        case 'A':
        case 'a':
        case 'O':
        case 'o':
        case 'S':
        case 's':
        case 'D':
        case 'd':
        case '{':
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
          break;
        case 'F':
        case 'f':
          if (s.equalsIgnoreCase("false"))
            return false;
          break;
        case 'N':
        case 'n':
          if (s.equalsIgnoreCase("no"))
            return false;
          break;
        default:
          return false;
      }

      // The result depends only on whether parsing yields a Date. The parsed value is discarded.
      Date d = OleDateTime.parseCrazyDate(s);
      return d != null;
    }

    return false;
  }

  public static boolean internalIsNumeric(Object o) {
    if (o instanceof Number)
      return true;
    if (o instanceof String) {
      try {
        String s = (String) o;
        s = s.trim();
        if (s.length() == 0)
          return false;

        switch (s.charAt(0)) {
          case '+':
          case '-':
          case '.':
              double d = CFDouble.parseDouble(s);
              return !Double.isInfinite(d) && !Double.isNaN(d);
          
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
            // A single digit is accepted without parsing. Longer strings must parse to a finite,
            // non-NaN double. A parse failure is caught and reported as false.
            if (s.length() == 1)
              return true;
            else {
              d = CFDouble.parseDouble(s);
              return !Double.isInfinite(d) && !Double.isNaN(d);
            }

        }
      } catch (RuntimeException pe) {
      }
      return false;
    }
    return false;
  }

  public static boolean isNotMap(Object x) {
    // x must not be null. getClass() would throw NullPointerException for a null value that none
    // of the instanceof tests match.
    return x instanceof Number
            || x instanceof Boolean
            || x instanceof Date
            || x instanceof String
            || x instanceof List
            || x.getClass().isArray();
  }


  // **************************************************************************
  // Helper routines for _Binary casts

  public static byte[] _Binary(String s, String encoding) {
    try {
      return s.getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      throw new EncodingException(encoding);
    }
  }

  public static class BinaryConversionException extends ExpressionException {
    public final Class sourceType;

    BinaryConversionException(Class sourceType) {
      this.sourceType = sourceType;
    }
  }


  // **************************************************************************
  // Helper routines for Autoscalarization (Currently implemented in a query
  // sensitive manner)

  public final Object _autoscalarize(Object o) {
    // A query column reads the value at the current row of its table as the page context resolves
    // it. If no current table applies, the first row (index 0) is read. A current row of 0 would
    // read index -1.
    if (o instanceof QueryColumn) {
      QueryColumn qc = (QueryColumn) o;
      QueryTable table =
              pageContext
                      .checkForQueryTable((QueryTable) qc.getParentTable());
      int pos;
      if (table != null) {
        pos = table.getCurrentRow() - 1;
      } else {
        pos = 0;
      }
      return qc.get(pos);
    }
    return o;
  }

  /**
   * Scalarize the value in a Scalarizable Object. Use pageContext to decide
   * context-specific value
   * 
   *@param v
   *            the Variable to scalarize
   */
  public final Object _autoscalarize(Variable v) {
    return (_autoscalarize(_get(v)));
  }

  public final Object _autoscalarize(Variable v, int iopType) {
    return (_autoscalarize(_get(v, iopType)));
  }

  public final Object _autoscalarize(String varName) {
    return (_autoscalarize(varName, -1));
  }
  
  public final Object _autoscalarizeWithoutLocalScope(String varName) {
    return (_autoscalarizeWithoutLocalScope(varName, -1));
  }  

  public final Object _autoscalarize(String varName, int iopType) {
    return (_autoscalarize(_get(varName, iopType)));
  }  
  
  public final Object _autoscalarizeWithoutLocalScope(String varName, int iopType) {
    return (_autoscalarize(_get(varName, iopType, true)));
  }  
  
  // **************************************************************************
  // Helper routines for Assignments into Structure member positions

  public final Object _LhsResolve(Map container, String[] keys) {
    return DotResolver.LhsResolve(container, keys, 0, false);
  }

  public final Object _LhsResolve(Variable var, String[] keys) {
    return (_LhsResolve(StructStemGet(var), keys));
  }

  public final Object _LhsResolve(String varName, String[] keys) {
    return (_LhsResolve(pageContext.SymTab_getMapFromSimpleValidName(varName),
            keys));
  }

  public final Object _resolve(Map stem, String[] keys)
          throws IllegalAccessException {
    return _resolve(stem, keys, -1);
  }

  public final Object _resolve(Map stem, String[] keys, int incrDecr)
          throws IllegalAccessException {
    Object result;
    // A single key is read directly, and a missing or null entry throws. Longer key paths use
    // dotted resolution.
    if (keys.length == 1) {
      result = stem.get(keys[0]);
      if (result == null)
        throw new UndefinedElementException(stem, keys[0]);
    } else {
      result = DotResolver.resolveSplitNameInMap(stem, keys);
    }
    if (incrDecr != -1) {
      Double tempresult;
      switch (incrDecr) {
        case ASToperator.PREDECREMENT:
          tempresult = new Double(Cast._double(result) - 1.0);
          _structSetAt(stem, keys, tempresult);
          return (tempresult);
        case ASToperator.POSTDECREMENT:
          _structSetAt(stem, keys, new Double(Cast._double(result) - 1.0));
          return (result);
        case ASToperator.PREINCREMENT:
          tempresult = new Double(Cast._double(result) + 1.0);
          _structSetAt(stem, keys, tempresult);
          return (tempresult);
        case ASToperator.POSTINCREMENT:
          _structSetAt(stem, keys, new Double(Cast._double(result) + 1.0));
          return (result);
      }
    }
    return result;
  }

  /** A key read after ?.: null when the value before it is null or the key is missing. */
  public final Object _resolve(Map stem, String[] keys, boolean isSafe) {
    return stem == null ? null : DotResolver.resolveSplitNameInMap(stem, keys, isSafe);
  }

  /**
   * resolve the value specified by a variable and pieces of its name<br>
   *@param var
   *            the variable being resolved
   *@param keys
   *            array of key pieces
   */
  public final Object _resolve(Variable var, String[] keys)
          throws IllegalAccessException {
    return _resolve(var, keys, -1);
  }

  public final Object _resolve(Variable var, String[] keys, int incrDecr)
          throws IllegalAccessException {
    Object foundValue;
    try {
      // A bound Variable is resolved through its own value, which must cast to Map. Otherwise the
      // full canonical name is resolved through the scopes.
      if (var.inScope && var.isDefined()) {
        foundValue = DotResolver.resolveSplitNameInMap(Cast._Map(var.value), keys);
      } else {
        foundValue = resolveCanonicalName(var.getKey().toString(), keys);
      }
    } catch (UndefinedElementException uex) {
      // The variable's name is attached so the error names the base of the dotted path.
      uex.setBaseName(var.getKey().toString());
      throw uex;
    }
    if (incrDecr != -1) {
      Double tempFoundValue;
      switch (incrDecr) {
        case ASToperator.PREDECREMENT:
          tempFoundValue = new Double(Cast._double(foundValue) - 1.0);
          _structSetAt(var, keys, tempFoundValue);
          return (tempFoundValue);
        case ASToperator.POSTDECREMENT:
          _structSetAt(var, keys, new Double(Cast._double(foundValue) - 1.0));
          return (foundValue);
        case ASToperator.PREINCREMENT:
          tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
          _structSetAt(var, keys, tempFoundValue);
          return (tempFoundValue);
        case ASToperator.POSTINCREMENT:
          _structSetAt(var, keys, new Double(Cast._double(foundValue) + 1.0));
          return (foundValue);
      }
    }
    return foundValue;    
  }

  /**
   * resolve the value specified by a variable name and pieces of its name<br>
   *@param varName
   *            the name of the variable being resolved
   *@param keys
   *            array of key pieces
   */
  public final Object _resolve(String varName, String[] keys)
          throws IllegalAccessException {
    return _resolve(varName, keys, -1);
  }

  public final Object _resolve(String varName, String[] keys, int incrDecr)
          throws IllegalAccessException {
    Object foundValue = resolveCanonicalName(varName, keys);
    if (incrDecr != -1) {
      Double tempFoundValue;
      switch (incrDecr) {
        case ASToperator.PREDECREMENT:
          tempFoundValue = new Double(Cast._double(foundValue) - 1.0);
          _structSetAt(varName, keys, tempFoundValue);
          return (tempFoundValue);
        case ASToperator.POSTDECREMENT:
          _structSetAt(varName, keys, new Double(Cast._double(foundValue) - 1.0));
          return (foundValue);
        case ASToperator.PREINCREMENT:
          tempFoundValue = new Double(Cast._double(foundValue) + 1.0);
          _structSetAt(varName, keys, tempFoundValue);
          return (tempFoundValue);
        case ASToperator.POSTINCREMENT:
          _structSetAt(varName, keys, new Double(Cast._double(foundValue) + 1.0));
          return (foundValue);
      }
    }
    return foundValue;
  }

  public final Object resolveCanonicalName(String varName, String[] keys) {
    Object obj;
    if (keys.length == 1) {
        ScopeSearchResult ssr = new ScopeSearchResult(varName, keys);
        if (pageContext.searchScopes(ssr)) return ssr.get();
        throw new UndefinedElementException(keys, keys[0]);
    }

    // The base name is placed in front of the keys so the symbol table resolves the whole dotted
    // name. For example, "a" with keys {"b","c"} becomes {"a","b","c"}.
    String[] keysPlusBase = new String[keys.length + 1];

    System.arraycopy(keys, 0, keysPlusBase, 1, keys.length);
    keysPlusBase[0] = varName;

    obj = pageContext.SymTab_resolveSplitName(keysPlusBase);
		if (obj == null) {
			try {
				Map stem = Cast._Map(_get(varName));
				// the key exists but holds null
				if (DotResolver.containsKey(stem, keys) == 2) {
					return null;
				}
			} catch (UndefinedElementException uex) {
			} catch (ScopeCastException scCex) {
			}
		}
		if (obj == null)
			throw new UndefinedElementException(keys, keys);

		return obj;
  }

  public final Object _resolveAndAutoscalarize(Map container, String[] keys)
          throws IllegalAccessException {
    return _resolveAndAutoscalarize(container, keys, -1);
  }

  public final Object _resolveAndAutoscalarize(Map container, String[] keys,
          int incrDecr) throws IllegalAccessException {
    try {
		return _autoscalarize(_resolve(container, keys, incrDecr));
	} catch (UndefinedElementException uex) {
		throw uex;
	}
  }

  public final Object _resolveAndAutoscalarize(Map container, String[] keys, boolean isSafe) {
    return _autoscalarize(_resolve(container, keys, isSafe));
  }

  public final Object _resolveAndAutoscalarize(Variable var, String[] keys)
          throws IllegalAccessException {
    return _resolveAndAutoscalarize(var, keys, -1);
  }

  public final Object _resolveAndAutoscalarize(Variable var, String[] keys,
          int incrDecr) throws IllegalAccessException {
    try {
		return _autoscalarize(_resolve(var, keys, incrDecr));
	} catch (UndefinedElementException uex) {
		uex.setBaseName(var.getKey().toString());
		throw uex;
	}
  }

  public final Object _resolveAndAutoscalarize(String var, String[] keys)
          throws IllegalAccessException {
    return _resolveAndAutoscalarize(var, keys, -1);
  }

  public final Object _resolveAndAutoscalarize(String var, String[] keys,
          int incrDecr) throws IllegalAccessException {
    try {
		return _autoscalarize(_resolve(var, keys, incrDecr));
	} catch (UndefinedElementException uex) {
		uex.setBaseName(var);
		throw uex;
	}
  }

  //**************************************************************************
  // Helper routines for <tag.../>

  protected boolean _isTopPage()
  {
      // The page counts as top-level only if no ModuleTag appears anywhere in the parent chain.
      javax.servlet.jsp.tagext.Tag caller = parent; 
      while(caller != null) { 
          if (caller instanceof ModuleTag) return false; 
          caller = caller.getParent();
      }
      return true;
  }

  public Tag _initTag(Class clazz, int uniqueId, javax.servlet.jsp.tagext.Tag parent) throws java.io.IOException {
    Tag tag;

    try {
      // Tags with a unique id come from the page context's handler pool. When the id is -1, a new
      // instance is created and pushed onto udfTags. Only those pushed tags are released by
      // release().
      if (uniqueId != -1)
        tag = (Tag) pageContext.getTagHandlerInstance(clazz, uniqueId);
      else
        tag = (Tag) clazz.newInstance();
    }
    catch (java.io.IOException e) {
      // An IOException passes through unchanged. Any other creation failure is wrapped with the
      // tag class.
      throw e;
    }
    catch (Exception e) {
      throw new TagHandlerCreateException(clazz, e);
    }

    tag.setPageContext(pageContext);
    tag.setParent(parent);

    // we have to keep UDF-related tags so we can release them later
    if (uniqueId == -1) {
      addToTagStack(tag);
    }

    return tag;
  }

  protected void addToTagStack(Tag tag) {
    if (udfTags == null)
      udfTags = new java.util.Stack();
    udfTags.push(tag);
  }

  Stack udfTags;

  public final JspWriter _pushBody(BodyTag tag, int bufferSize, JspWriter out) throws javax.servlet.jsp.JspException
  {
    // A body buffer is pushed only when the caller passes EVAL_BODY_BUFFERED. Any other value
    // leaves the current writer in place and skips setBodyContent and doInitBody. _popBody must be
    // called with the same bufferSize, or the page context's body stack gets out of step.
    if (bufferSize == BodyTag.EVAL_BODY_BUFFERED) {
      BodyContent bc = pageContext.pushBody();
      tag.setBodyContent(bc);
      tag.doInitBody();
      return bc;
    }
    return out;
  }

  public final JspWriter _popBody(int bufferSize, JspWriter out)
  {
    if (bufferSize == BodyTag.EVAL_BODY_BUFFERED)
      return pageContext.popBody();
    else
      return out;
  }

  public static class TagHandlerCreateException
          extends ExpressionException {
    public Class tagClass;

    public Exception rootCause;

    TagHandlerCreateException(Class c, Exception e) {
      rootCause = e;
      tagClass = c;
    }
  }

  // **************************************************************************
  public static Object _validateTagAttrValue(String tagName, String attrName,
          Object value, String calledName) {
    // A tag not found in the library, or an attribute without a constraint, passes unchecked. The
    // value is returned unchanged either way.
    CFMLTagValidator tagValidator = CFMLTagLibrary.lookup(tagName);
    CFTypeValidator constraint = null;
    if (tagValidator != null) {
      constraint = tagValidator.getAttrConstraint(attrName);
    }
    if (constraint != null) {
      try {
        constraint.validate(value);
      } catch (CFTypeValidationException ex) {        
        // report the name the tag was called by, when one is given
        if (calledName == null)
          throw new IllegalAttributeValueException(tagName, attrName, ex
                .getMessage()
                + ex.getDetail());

        throw new IllegalAttributeValueException(calledName, attrName, ex
                .getMessage()
                + ex.getDetail());
      }
    }
    return value;
  }

  /**
   * Not a method intended to be called directly by a CFML script writer. A
   * method used internally by the CFML compiler to validate conditional
   * attributes like name/index in cfform etc. Checking that name and switched
   * attribute (index) are specified together.
   */
  public static String _validateTagAttrConfiguration(String tagName,
          String switchedAttrValue, String attrList, String calledName) {
    CFMLTagValidator tagValidator = CFMLTagLibrary.lookup(tagName);
    if (tagValidator != null) {
      tagValidator.validateAttrConfiguration(switchedAttrValue, ListFunc
              .getList(attrList, ","), calledName);
    }
    return switchedAttrValue;
  }

  public static double _validateTagAttrValue(String tagName, String attrName,
          double value, String calledName) {
    Double obj = new Double(value);
    _validateTagAttrValue(tagName, attrName, obj, calledName);
    return value;
  }

  public static int _validateTagAttrValue(String tagName, String attrName,
          int value, String calledName) {
    Integer obj = new Integer(value);
    _validateTagAttrValue(tagName, attrName, obj, calledName);
    return value;
  }

  public static boolean _validateTagAttrValue(String tagName, String attrName,
          boolean value, String calledName) {
    _validateTagAttrValue(tagName, attrName, value ? Boolean.TRUE
            : Boolean.FALSE, calledName);
    return value;
  }

  public static String _validateTagAttrValue(String tagName, String attrName,
          String value, String calledName) {
    _validateTagAttrValue(tagName, attrName, (Object) value, calledName);
    return value;
  }

  public static Date _validateTagAttrValue(String tagName, String attrName,
          Date date, String calledName) {
    _validateTagAttrValue(tagName, attrName, (Object) date, calledName);
    return date;
  }

  public static class InvalidLoopCollectionException extends ExpressionException {
    public String invalid;

    public InvalidLoopCollectionException(String invalid) {
      this.invalid = invalid;
    }
  };

  public static Map _validatingMap(Object obj) {
    try {
      return Cast._Map(obj);
    } catch (Exception ex) {
      throw new InvalidLoopCollectionException(obj.toString());
    }
  }
  
  public static Iterator _iteratorCollection(Object obj) {
    if( obj instanceof Collection || obj instanceof QueryTable ) {
        return CFObjectIterable.getIterator(obj);
    }
    // Collections are iterated directly, a query by its rows (as structs). Anything else must
    // cast to Map, and its keys are iterated. Other values throw InvalidLoopCollectionException.
    return _validatingMap(obj).keySet().iterator();
  }

  // Destructuring of a struct: ({a, b: c, ...rest} = s) gives each listed key of s its own
  // variable (named after the key unless renamed), and the rest a struct of the other keys.

  private static Object destructuredValue(Map source, Object key, boolean hasDefault, Object defaultValue) {
    Object value = source.get(key);
    if (value == null) {
      if (hasDefault) {
        return defaultValue;
      }
      throw new UndefinedElementException(source, String.valueOf(key));
    }
    return value;
  }

  public final void _setDref_Struct(String targetName, Map source, Object key, boolean isFinal) {
    _setDref(targetName, key, destructuredValue(source, key, false, null), isFinal);
  }

  public final void _setDref_Struct(String targetName, Map source, Object key, boolean isFinal, Object defaultValue) {
    _setDref(targetName, key, destructuredValue(source, key, true, defaultValue), isFinal);
  }

  private void _setDref(String targetName, Object key, Object value, boolean isFinal) {
    String name = targetName != null ? targetName : String.valueOf(key);
    if (isFinal) {
      _setFinal(name, value);
    } else {
      _set(name, value);
    }
  }

  public final void _structSetAtDRef(Object scope, Object[] path, Map source, Object key, boolean isFinal) throws IllegalAccessException {
    _structSetAt(scope, path != null ? path : new Object[] {key}, destructuredValue(source, key, false, null));
  }

  public final void _structSetAtDRef_Default(Object scope, Object[] path, Map source, Object key, boolean isFinal, Object defaultValue) throws IllegalAccessException {
    _structSetAt(scope, path != null ? path : new Object[] {key}, destructuredValue(source, key, true, defaultValue));
  }

  /** The value of a key whose own value is destructured further, as a struct or an array. */
  public static Object _dref_map_get(Map source, Object key, boolean isStruct) {
    Object value = destructuredValue(source, key, false, null);
    return isStruct ? Cast._Map(value) : Cast._List(value);
  }

  public static Object _dref_map_get(Map source, Object key, boolean isStruct, Object defaultValue) {
    Object value = destructuredValue(source, key, true, defaultValue);
    return isStruct ? Cast._Map(value) : Cast._List(value);
  }

  /** The rest of a destructured struct: the keys not listed in the pattern. */
  public static Map _dref_map_rest(Map source, List listedKeys) {
    Map rest = new Struct();
    Iterator it = source.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry e = (Map.Entry) it.next();
      boolean listed = false;
      for (Object k : listedKeys) {
        if (String.valueOf(k).equalsIgnoreCase(String.valueOf(e.getKey()))) {
          listed = true;
          break;
        }
      }
      if (!listed) {
        rest.put(e.getKey(), e.getValue());
      }
    }
    return rest;
  }

  // Destructuring of an array: ([a, b, ...rest] = arr) gives the element at each position of the
  // pattern its own variable, and the rest an array of the elements after the last position.

  private static Object destructuredValue(List source, int index, boolean hasDefault, Object defaultValue) {
    Object value = index < source.size() ? source.get(index) : null;
    if (value == null) {
      if (hasDefault) {
        return defaultValue;
      }
      throw new ArrayBoundException(index + 1);
    }
    return value;
  }

  public final void _setDref_Array(String targetName, List source, int index, boolean isFinal) {
    _setDref(targetName, null, destructuredValue(source, index, false, null), isFinal);
  }

  public final void _setDref_Array(String targetName, List source, int index, boolean isFinal, Object defaultValue) {
    _setDref(targetName, null, destructuredValue(source, index, true, defaultValue), isFinal);
  }

  public final void _structSetAtDRef_Array(Object scope, Object[] path, List source, int index, boolean isFinal) throws IllegalAccessException {
    _structSetAt(scope, path, destructuredValue(source, index, false, null));
  }

  public final void _structSetAtDRef_Array_Default(Object scope, Object[] path, List source, int index, boolean isFinal, Object defaultValue) throws IllegalAccessException {
    _structSetAt(scope, path, destructuredValue(source, index, true, defaultValue));
  }

  /** The element at a position whose own value is destructured further, as a struct or an array. */
  public static Object _dref_list_get(List source, int index, boolean isStruct) {
    Object value = destructuredValue(source, index, false, null);
    return isStruct ? Cast._Map(value) : Cast._List(value);
  }

  public static Object _dref_list_get(List source, int index, boolean isStruct, Object defaultValue) {
    Object value = destructuredValue(source, index, true, defaultValue);
    return isStruct ? Cast._Map(value) : Cast._List(value);
  }

  /** The rest of a destructured array: the elements from position from on. */
  public static List _dref_list_rest(List source, int from) {
    Array rest = new Array();
    for (int i = from; i < source.size(); i++) {
      rest.add(source.get(i));
    }
    return rest;
  }

  /** A member function of an array or struct failed in the function it stands for. */
  public static class MemberFunctionInvocationException extends ApplicationException {
    public String functionName;

    public MemberFunctionInvocationException(Throwable cause, String functionName) {
      super(cause);
      this.functionName = functionName;
    }
  }

  /**
   * A query row as a struct of column name to value, in column order: what a for-in loop over a
   * query gives for each row.
   */
  public static Map _queryRowDataToStruct(Object row, String[] columns, java.sql.ResultSetMetaData metaData) {
    Map result = StructUtils.StructNewOrdered();
    coldfusion.sql.imq.Row r = (coldfusion.sql.imq.Row) row;
    for (int i = 0; i < columns.length; i++) {
      Object value = r.getColumn(i);
      // a NULL from the database reads as "" like q.col does, unless nulls are preserved
      result.put(columns[i], value == null && !FusionContext.isPreserveNullValues() ? "" : value);
    }
    return result;
  }

  /**
   * The entries of a component's extends that name no component (Java classes and the like),
   * which the compiler keeps in its metadata under "otherextends".
   */
  public String getOtherExtends() {
    return otherImplementation("otherextends");
  }

  /** The implements entries that name no interface component, kept as "otherimplements". */
  public String getOtherImplementations() {
    return otherImplementation("otherimplements");
  }

  private String otherImplementation(String key) {
    Object metadata = getMetadata();
    if (metadata instanceof Map) {
      Object value = ((Map) metadata).get(key);
      return value == null ? null : value.toString();
    }
    return null;
  }

  public static class UnsupportedBaseTypeException extends ExpressionException {
    public String methodName;

    public Object instance;

    public UnsupportedBaseTypeException(String methodName, Object instance) {
      this.methodName = methodName;
      this.instance = instance;
    }
  };

  // **************************************************************************
  // Helper routines for assignments into arrays and stuctures

  public final void _arraySetAt(Variable vStem, Object[] indices, Object value) {
    Object container;
    try {
      container = _get(vStem);
    } catch (UndefinedVariableException ex) {
      container = createInitialValue(indices);
      // Setting the Variable's value binds the new container in scope, so the following
      // _arraySetAt writes into the stored object.
      vStem.value = container;
    }
    try {
      _arraySetAt(container, indices, value);
    } catch (ArrayBoundException abex) {
      abex.setVariableName(vStem.name);
      throw abex;
    }
  }

  public final void _arraySetAt(String varName, Object[] indices, Object value) {
    Object container;
    try {
      container = _get(varName);
    } catch (UndefinedVariableException ex) {
      container = createInitialValue(indices);
      // The new container is stored before assignment. For an Array, it is read back from the page
      // context because setAttribute goes through the scope's own store. Writing into the local
      // reference could otherwise miss the stored object.
      pageContext.setAttribute(varName, container);
      if (container instanceof Array) {
        container = pageContext.getAttribute(varName);
      }
    }
    try {
      _arraySetAt(container, indices, value);
    } catch (ArrayBoundException abex) {
      abex.setVariableName(varName);
      throw abex;
    }
  }

  /**
   * A first index that converts to int makes a new Array whose dimension equals the number of
   * indices. For example, a[1][2] = x creates a two-dimensional Array. A non-numeric first index
   * creates a Struct instead.
   */
  public final Object createInitialValue(Object[] indices) {
    Object result;
    try {
      Cast._int(indices[0], false);
      result = new Array(indices.length);
    } catch (Exception ex2) {
		result = new Struct();
    }
    return result;
  }

  /**
   * This walks every index except the last and creates missing intermediate containers on the way.
   * A numeric index gets an Array one dimension lower than its parent. An XmlNodeList gets a child
   * node list. Anything else gets a Struct. The final index is then assigned with array copying
   * enabled.
   */
  public static void _arraySetAt(Object stem, Object[] indices, Object value) {
    int i;
    Object result = stem;
    for (i = 0; i < indices.length - 1; i++) {
      try {
        result = _arrayGetAt(result, indices[i]);
      } catch (Exception noGoodies) {
        Object newElement;
        try {
          Cast._int(indices[i]);
          newElement = new Array(ArrayUtil.dimensionOf(result) - 1);
        } catch (Exception ex){
		  if (result instanceof XmlNodeList) {
		  	newElement = new XmlNodeList((XmlNodeList)result, Cast._String(indices[i]));
		  } else {
          	newElement = new Struct();
		  }
        }
        // Intermediate containers are stored without copying (true), so the newElement written
        // here is the same object the loop continues into. If it were copied, later writes would
        // land in a detached copy.
        _arrayset(result, indices[i], newElement, true);
        result = newElement;
      }
    }
	try {
	    // Only the final assignment copies an Array value (false). This gives value semantics to a
	    // user-level array assignment.
	    _arrayset(result, indices[i], value, false);
    } catch (IndexOutOfBoundsException oobEx) {
        // An Object[] slot beyond its fixed length, or position 0 of the ArrayList-based Array,
        // surfaces as an IndexOutOfBoundsException.
        // It is reported as a one-based ArrayBoundException for the failing index.
        throw new ArrayBoundException(Cast._int(indices[i]));
    }
  }

  private Map StructStemGet(Variable stem) {
    // A bound Variable's value is written into the symbol table if absent, so later struct writes
    // reach the stored map.
    if (stem.inScope && stem.isDefined()) {
      return pageContext.SymTab_setValidSimpleNameIfNonexistent(stem.name, stem.value);
    } else {
      return pageContext.SymTab_getMapFromSimpleValidName(stem.name);
    }
  }

  public final void _structSetAt(Variable stem, Object[] indices, Object value) throws IllegalAccessException {
    pageContext.SymTab_setSplitNameInMap(StructStemGet(stem), indices, value);
  }
  
  public final void _structSetAt(String stemName, Object[] indices, Object value) throws IllegalAccessException {
    pageContext.SymTab_setValidatedSplitNameInString(stemName, indices, value);
 }
  
  public final void _structSetAt(Object stem, Object[] indices, Object value) throws IllegalAccessException {
    pageContext.SymTab_setSplitNameInMap(Cast._Map(stem), indices, value);
  }


  /**
   * check whether a String looks like an ODBC date/time literal, i.e. begins
   * with {ts, {t or {d
   *
   *@param str
   *            The String to check
   *@return true if the String could be an ODBC date/time
   */
  private static boolean StringCouldBeODBCDateTime(String str) {
	str = str.trim();
    // The string must have at least three characters after trimming, or charAt throws. This
    // matches "{ts", "{t " and "{d ". It also matches "{ds", because the second and third
    // characters are checked independently.
    return str.charAt(0) == '{' && ((str.charAt(1) == 't') || (str.charAt(1) == 'd'))
                                && ((str.charAt(2) == 's') || (str.charAt(2) == ' '));
  }

  /**
   * escape quotes in Object (if String) by doubling Single Quotes from a String<br>
   * 
   * The original string begins with {t or {d, then you have a DateTime String and return the
   * String with no modification
   *
   *@param o 
   *            The Object to use
   *@return the String with quotes escaped (unless not a String)
   */
  static public Object _escapeSingleQuotes(Object o)
  {
     if (o instanceof String)
        return _escapeSingleQuotes((String) o);
     return o;
  }
  
  /**
   * escape quotes by doubling Single Quotes from a String<br>
   * 
   * The original string begins with {t or {d, then you have a DateTime String and return the
   * String with no modification
   *
   *@param s
   *            The String to use
   *@return the String with quotes escaped
   */
  public static String _escapeSingleQuotes(String s) {
	// Quotes are doubled only when the string contains a quote and does not look like an ODBC date
	// or time literal. A run of one or two quotes becomes two, so "it's" becomes "it''s" and
	// "it''s" stays unchanged.
	if (s.indexOf("'") > -1 && !StringCouldBeODBCDateTime(s)) {
	  // replace single or already doubled quotes with a doubled quote
	  return (StringFunc.REReplace(s, "'{1,2}", "''", "ALL", true));
	}
	else {
	  return (s);
  }
  }
  
  // **************************************************************************

  public final Object _invoke(Object instance, String name, Map params)
          throws Throwable {
    if (instance instanceof NamedInvokable) {
      // A TemplateProxy that is an interface cannot be invoked with named arguments. For any other
      // proxy, interface implementation is verified before the call.
      if(instance instanceof TemplateProxy) {
        if(((TemplateProxy)instance).isInterface()) {
          InterfaceRuntimeExceptions.throwInvokeInterfaceException(
            ((TemplateProxy)instance).getName()
          );
        }
        else {
          ((TemplateProxy)instance).verifyInterfacesImpl(pageContext);
        }
      }
      return ((NamedInvokable) instance).invoke(name, params, pageContext);
    }
    // a UDF stored in a map, called with named arguments
    if (instance instanceof Map) { 
		// This branch covers a map holding a UDF, invoked with named arguments. A value that is
		// not a UDF, and any other type, ends in CannotUseNamedArgsException.
		Object udfMethod = ((Map)instance).get(name);
		if (udfMethod instanceof UDFMethod) {
            UDFMethod UDFRep = (UDFMethod)udfMethod;
            return UDFRep.invoke(null, name, this, params);
		}
    }
    throw new CannotUseNamedArgsException(instance, name);
  }

  public static class CannotUseNamedArgsException extends ExpressionException {
    public String methodName;

    public String instanceType;

    public Object instance;

    public CannotUseNamedArgsException(Object instance, String name) {
      this.instance = instance;
      instanceType = instance.getClass().getName();
      methodName = name;
    }
  }

  public final Object _invoke(Object instance, String name, Object[] args)
          throws Throwable {
    if (instance == null) {
      throw new UninitializedValueException();
    } else if (instance instanceof Invokable) {
      if(instance instanceof TemplateProxy) {
        if(((TemplateProxy)instance).isInterface()) {
          InterfaceRuntimeExceptions.throwInvokeInterfaceException(
            ((TemplateProxy)instance).getName()
          );
        }
      }
      return ((Invokable) instance).invoke(name, args, pageContext);
    } else if (instance instanceof CFCBean) {
      return new CFCBeanProxy((CFCBean) instance).invoke(name, args, pageContext);
    } else if (instance instanceof Scope || instance instanceof ArgumentCollection || instance instanceof Struct) {
		final Map instanceMap = (Map) instance;
		Object methodVal = instanceMap.get(name);
		if (methodVal != null && methodVal instanceof UDFMethod) {
			return (_invokeUDF(methodVal, name, (CFPage) this, args));
		} 
    }
    // member functions (s.keyExists("x"), arr.len(), xml.search("a")): the built-in function the type's table maps the name to
    for (Class<?> c : coldfusion.runtime.java.MethodHandleFactory.memberFunctionClazz) {
      coldfusion.runtime.java.MethodHandleData h = c.isInstance(instance) ? coldfusion.runtime.java.MethodHandleFactory.getHandle(c, name, args.length, false) : null;
      if (h != null) {
        ArrayList<Object> a = new ArrayList<>();
        if (!h.isStatic()) a.add(this);
        // the value the member is called on is converted to its parameter type as the arguments are
        Object[] all = new Object[args.length + 1];
        all[0] = instance;
        System.arraycopy(args, 0, all, 1, args.length);
        a.addAll(java.util.Arrays.asList(coldfusion.runtime.java.MethodHandleFactory.resolveArgs(h, all, h.isStatic() ? 0 : 1)));
        return h.getMethodHandle().invokeWithArguments(a);
      }
    }
    if (instance instanceof Array && internalIsNumeric(name)) {
      // a UDF held in an array element, called through its index: fns[1](x)
      return _invokeUDF(_arrayGetAt(instance, name), name, (CFPage) this, args);
    }
    if (instance instanceof XmlNodeList) {
    	// For an XML node list, only the first node receives the method call.
    	instance = ((XmlNodeList)instance).getNode(0);
    }

    StructBean x = new StructBean(instance);
    try {
      return x.invoke(name, args);
    } catch (NoSuchMethodException ex) {
    }
    throw new UnsupportedBaseTypeException(name, instance);
  }

  public void registerUDFs() {
    // NOOP
  }

  /**
   * remember the variable scope used to bind page variables
   */
  protected void bindPageVariables(VariableScope varScope, LocalScope locScope)
  {
      this.varScope = varScope;
  }

  protected Variable bindPageVariable(String varName, VariableScope varScope,
          LocalScope locScope) {
          // The local scope is searched first, followed by a "LOCAL" name and then the function
          // arguments. Next comes the thread-local scope when a user thread is running outside a
          // module tag. The variables scope is searched last.
          if(locScope != null) {
            if (locScope.containsName(varName)) {
               return locScope.bindInternal(varName);
            }
            if ("LOCAL".equalsIgnoreCase(varName)) {
               Variable result = new Variable(varName);
               result.set(locScope);
               return result;
        	}
            else {
                Object args = locScope.get("ARGUMENTS");
                if ((args != null) && (args instanceof ArgumentCollection) && ((ArgumentCollection) args).get(varName) != null){
                    return ((ArgumentCollection) args).getVariable(varName);
                }
                //if fusion context has threadname set then we give priority thread local scope.
                FusionContext fusContext = FusionContext.getCurrent();

                if (fusContext != null && fusContext.getCurrentUserThreadName() != null
                && fusContext.pageContext != null && fusContext.pageContext.getThreadLocalScope() != null ) {
                  if(!fusContext.isUnderModuleTag())
                    return fusContext.pageContext.getThreadLocalScope().bindInternal(varName);
                }
            }	          
          }
          return varScope.bindInternal(varName);
  }
  
  public final void bindImportPath(String importPath) {
    importList = importPath;
  }  

  public Variable bindPageVariable(String varName, LocalScope locScope) {
	 // The page's bound variable scope is used when one exists. Otherwise the page context's scope
	 // is used. A missing local scope is taken from the active function.
	 VariableScope scope = (varScope == null ? pageContext.getVariableScope() : varScope);
	locScope = (locScope == null ? pageContext.getActiveFunctionLocalScope() : locScope);

    return bindPageVariable(varName, scope, locScope);
  }

  /**
   * A final page variable is bound like any other; assignments to it after its declaration are
   * refused when the page is compiled.
   */
  protected Variable bindFinalPageVariable(String varName, VariableScope varScope, LocalScope locScope) {
      return bindPageVariable(varName, varScope, locScope);
  }

  /**
   * Implicit variables hold the intermediate struct and array literals the compiler introduces;
   * they live in a field of the page, not in the variables scope.
   */
  protected Variable createImplicitVariable(String varName, VariableScope varScope) {
      return new Variable(varName);
  }

  protected Variable createImplicitVariable(String varName, StaticScope staticScope, boolean isImplicit) {
      return isImplicit ? new Variable(varName) : staticScope.bindInternal(varName);
  }

  /** Overridden by components with static functions, which registers them in the static scope. */
  protected void registerStaticUDFs() {
      // NOOP
  }

  /**
   * Functions reach the static scope through the static field of their component class, so
   * there is nothing to record for a function here.
   */
  protected void linkStaticScope(UDFMethod udf, StaticScope staticScope) {
  }

  protected void registerUDFinScope(String udfName, UDFMethod udf, LocalScope scope) {
      scope.bindInternal(udfName).set(udf);
  }

  /** Binds a static variable of a component in its static scope. */
  public Variable bindStaticVariable(String varName, StaticScope staticScope, boolean isFinal, int accessModifier) {
      Variable var = staticScope.bindInternal(varName);
      var.setAccessModifier(accessModifier);
      return var;
  }

  /**
   * A static variable assigned inside a function: var is the page's bound Variable or the
   * variable's name.
   */
  public Variable _declareStaticVariable(StaticScope staticScope, Object var, int accessModifier) {
      if (var instanceof Variable) {
          return (Variable) var;
      }
      Variable result = staticScope.bindInternal(String.valueOf(var).toUpperCase());
      result.setAccessModifier(accessModifier);
      return result;
  }

  /**
   * A static variable read: the page's bound Variable, or the variable of that name in the
   * static scope or its parents (bound in the static scope when none has it).
   */
  public Variable _resolveStaticVariable(StaticScope staticScope, Object var, Object unused) {
      if (var instanceof Variable) {
          return (Variable) var;
      }
      String name = String.valueOf(var).toUpperCase();
      StaticScope.Container container = staticScope.getStaticContainer(name);
      if (container != null && container.variable != null) {
          return container.variable;
      }
      return staticScope.bindInternal(name);
  }

  /**
   * A static variable reached through its component name (Name::var): the static scope of that
   * component.
   */
  public Variable _resolveStaticAccessorVariable(String accessor, String varName, Object unused) throws Throwable {
      TemplateProxy proxy = TemplateProxyFactory.resolveName(accessor, pageContext);
      StaticScope staticScope = ((CFComponent) proxy.page).getStaticScope();
      return _resolveStaticVariable(staticScope, varName, unused);
  }

  /** A variable read through the safe-navigation operator yields null when it is undefined. */
  public final Object _get(Variable v, boolean isSafe) {
      if (isSafe && !_isDefined(v)) {
          return null;
      }
      return _get(v);
  }

  /** Sets a variable declared final; that it is not set again is checked at compile time. */
  public final void _setFinal(String key, Object value) {
      _set(key, value);
  }

  public final void _structSetAtFinal(Object stem, Object[] indices, Object value) throws IllegalAccessException {
      _structSetAt(stem, indices, value);
  }

  /**
   * The comparison of === and !==: 0 only when both values are of the same kind (string, number,
   * boolean, date, or the same class) and equal; strings compare case-sensitively.
   */
  public static double _strictCompare(Object a, Object b) {
      if (a == b) {
          return 0;
      }
      if (a == null || b == null) {
          return 1;
      }
      if (a instanceof String && b instanceof String) {
          return ((String) a).compareTo((String) b);
      }
      if ((a instanceof Number && b instanceof Number)
              || ((a instanceof Boolean || a instanceof CFBoolean) && (b instanceof Boolean || b instanceof CFBoolean))
              || (a instanceof Date && b instanceof Date)) {
          return _compare(a, b);
      }
      if (a.getClass() != b.getClass()) {
          return 1;
      }
      return a.equals(b) ? 0 : 1;
  }

  protected final void registerUDF(String UDFName, UDFMethod UDF) {
    Variable UDFVar = varScope.bindVariable(UDF.getFunctionNameKey(), UDFName);
    // A second definition of the same name throws unless allowOverrides is set. Names with the
    // generated cfthread or cfdocumentitem prefixes are simply rebound.
    if (UDFVar.isDefined() && !allowOverrides) {
        // Render a DynamicDuplicateFunctionDefinition Exception:
        if (!(UDF.getName().startsWith("_cffunccfthread_") || UDF.getName().startsWith("_cffunccfdocumentitem_"))) {
        throw new DynamicDuplicateFunctionDefinitionException(UDF.getName());
        } else {
           // generated cfthread and cfdocumentitem functions may be redefined
           UDFVar.set(UDF);
        }
    } else {
        UDFVar.set(UDF);
    }    
  }
  boolean allowOverrides = false;

  public static Object _invokeUDF(final Object udfMethod, String udfName, final CFPage caller, Map args)
          throws Throwable {

    if (udfMethod instanceof UDFMethod) {
      UDFMethod UDFRep = (UDFMethod) udfMethod;
      return UDFRep.invoke(null, udfName, caller, args);
    }
    else
    throw new UninvocableEntityException(udfName);
  }

  /**
   * Positional UDF calling mechanism
   */
  public static Object _invokeUDF(final Object udfMethod, String udfNameAsCalled, final CFPage caller, Object[] args)
          throws Throwable {
    if (udfMethod instanceof UDFMethod) {
      UDFMethod UDFRep = (UDFMethod) udfMethod;
      return UDFRep.invoke(null, udfNameAsCalled, caller, args);
    } else {
      throw new UninvocableEntityException(udfNameAsCalled);
    }
  }

  /**
   * Attempt to redefine a function at runtime
   */
  public static class DynamicDuplicateFunctionDefinitionException extends
          ApplicationException {
    public String routineName;

    DynamicDuplicateFunctionDefinitionException(String name) {
      routineName = name;
    }
  }

  /**
   * Attempt to call an Object like a Function when it's not
   */
  public static class UninvocableEntityException extends ApplicationException {
    public String symbolName;

    UninvocableEntityException(String name) {
      symbolName = name;
    }
  }

  /**
   * Attempt to include or import a file that does not exist
   */
  public static class NoSuchTemplateException extends ApplicationException {

    public String missingFileName;

    public NoSuchTemplateException(String missingFileName) {
      this.missingFileName = missingFileName;
    }
  }

  // **************************************************************************
  // Metadata services

  public static Object GetMetaData(Object value) {
    return MetadataUtils.getMetaData(value);
  }

  public static Object GetMetaData(Object value, boolean extendedInfo) {
    return MetadataUtils.getMetaData(value, extendedInfo);

  }

  public Object GetComponentMetaData(String componentName) throws Throwable
  {        
        return MetadataUtils.getComponentMetadata(componentName, this.pageContext, importList);
  }
    
  /**
   * Returns the path passed at "compile" time. Helpful for compiler tracing.
   */
  public String getPagePath() {
    return ((coldfusion.runtime.TemplateClassLoader) (this.getClass()
            .getClassLoader())).getPagePath();
  }

  protected String getExtends() {
    return null;
  }

  protected String getImplements() {
    return null;
  }

  protected String getOutput() {
    return null;
  }

  /**
   * Hook for custom implemented buffers
   * 
   *@param out
   *            the writer to send text to
   *@param text
   *            the text to output
   */
  public void _whitespace(Writer out, String text) throws IOException {
    pageContext.emitWhitespace(out, text);
  }

  /**
   * run the tag and return true if the rest of the page is to be skipped
   * 
   *@param tag
   *            the tag to run
   */
  public static boolean _emptyTag(javax.servlet.jsp.tagext.Tag tag)
          throws javax.servlet.jsp.JspException {
    tag.doStartTag();
    int nextAction = tag.doEndTag();
    return (nextAction == javax.servlet.jsp.tagext.Tag.SKIP_PAGE);
  }

  /**
   * Run a try-catch-finally tag and return true if the rest of the page is
   * to be skipped.
   */
  public static boolean _emptyTcfTag(javax.servlet.jsp.tagext.Tag tag) throws Throwable {

    // The tag must implement TryCatchFinally, or this cast throws ClassCastException. A failure in
    // doStartTag or doEndTag goes to doCatch. That path returns false and does not skip the page.
    // doFinally runs either way.
    TryCatchFinally tcf = (TryCatchFinally)tag;
    try {
      tag.doStartTag();
      int nextAction = tag.doEndTag();
      return (nextAction == javax.servlet.jsp.tagext.Tag.SKIP_PAGE);
    } catch (Throwable ex) {
      tcf.doCatch(ex);
      return false;            // the tag handled the error
    } finally {
      tcf.doFinally();
    }
  }


  /**
   * returns template name based on tag type<br>
   * works for ModuleTag, CustomTag, and ImportedTag<br>
   * returns null for other tags
   */
  public String _templateName(javax.servlet.jsp.tagext.Tag tag) {
    if (tag instanceof ImportedTag) {
      ImportedTag importedTag = (ImportedTag) tag;
      if (importedTag.getPrefix() == null) {
        // An imported tag without a prefix is named "cf" plus its name. One with a prefix is named
        // "cf_" plus its name. Custom tag names get "cf_" unless they start with "cfa_".
        return "cf" + importedTag.getName();
      } else {
        return "cf_" + importedTag.getName();
      }
    }
    if (tag instanceof CustomTag) {
      String name = ((CustomTag) tag).getName();
      if (!name.startsWith("cfa_")) {
        name = "cf_" + name;
      }
      return (name);
    }
    if (tag instanceof ModuleTag) {
      CfJspPage template = ((ModuleTag) tag).getTemplate();
      return TemplateName
              .getTemplateName(template.getPagePath(), _isTopPage());
    }
    return null;
  }

  private static int getQueryParamCount(String urlstring) {
     int rc=0;
     for (int i=0;i<urlstring.length();i++) if (urlstring.charAt(i)=='=') rc++;
     return rc;           
    
  }
 
  /**
   * add ClientScope and SessionScope keys to ref passed and return it
   *
   *
   *@param url
   *            the URL to use
   *@return URL with SessionId/ClientId added requested
   */
   public final String URLSessionFormat(String url) {   
     return urlSessionFormat(url, pageContext);
   }
   
   public static String urlSessionFormat(String url, PageContext pageContext) {  
    StringBuffer result = new StringBuffer();
    final HttpServletResponse response = (javax.servlet.http.HttpServletResponse)pageContext.getResponse();
    String encodedURL = response.encodeURL(url);
    
    Object c = pageContext.findAttribute("client");
    
    result.append( encodedURL );
    
    int QueryParamCount=getQueryParamCount( encodedURL ); 
    boolean ClientScopeKeyAppened=false;

    if (c != null && c instanceof ClientScope) {

      ClientScope cs = (ClientScope) c;
      // append urltoken for a new client object or a client id taken from the URL
      if (cs.isNew() || cs.isClientIdFromUrl()) {
            // When the encoded URL carries a jsessionid, one '=' is taken to belong to that id, so
            // more than one '=' is needed before '&' is used. For example, "a.cfm;jsessionid=x"
            // gets '?', while "a.cfm;jsessionid=x?y=1" gets '&'.
            if (((encodedURL.indexOf("jsessionid") > 0) || (encodedURL.indexOf("JSESSIONID") > 0))) {
              if (QueryParamCount > 1) result.append('&');
              else result.append('?');
            } else {
              if (QueryParamCount > 0) result.append('&');
              else result.append('?');
            } 
            result.append(cs.resolveName("urltoken"));
            ClientScopeKeyAppened=true;
         } 
     }

    Object s = pageContext.findAttribute("session");
    
    if (s != null && s instanceof SessionScope) {
      SessionScope ss = (SessionScope) s;
      
      if (!ss.IsJ2eeSession())
       if (!ClientScopeKeyAppened) { //make sure we don't add two separators
         if (ss.isNew() || ss.isIdFromURL()) {
             if (((encodedURL.indexOf("jsessionid") > 0) || (encodedURL.indexOf("JSESSIONID") > 0))) {
              if (QueryParamCount > 1) result.append('&');
              else result.append('?');
             } else {
              if (QueryParamCount > 0) result.append('&');
              else result.append('?');
             } 
             result.append(ss.resolveName("urltoken"));
        }
       } 
    }
    return result.toString();
  }



  // **************************************************************************
  // Mathematical operators

  public static double _div(double a, double b) {
    // A zero divisor throws instead of producing Infinity or NaN. The same holds for integer
    // division and modulo, where Java would otherwise throw ArithmeticException.
    if (b ==  0.0d)
      throw new DivideByZeroException();
    return (a / b);
  }

  public static int _idiv(int a, int b) {
    if (b == 0)
      throw new DivideByZeroException();
    // Integer division truncates toward zero, so -7 / 2 gives -3.
    return (a / b);
  }

  public static int _mod(int a, int b) {
    if (b == 0)
      throw new DivideByZeroException();
    // The remainder takes the sign of the dividend, so -7 mod 2 gives -1.
    return (a % b);
  }

  public static void checkRequestTimeout(String tagName) {
    if (RequestMonitor.isRequestTimedOut())
      throw new coldfusion.runtime.RequestTimedOutException(tagName);
  }

  public static long _echoExpr(long x) {
    return x;
  }

  public static double _echoExpr(double x) {
    return x;
  }

  public static boolean _echoExpr(boolean x) {
    return x;
  }

  public static Object _echoExpr(Object x) {
    return x;
  }

  public static Object _checkParam(String paramName, Object defaultValue,
          CFPage page) {

    Object value = page.pageContext.findAttribute(paramName);
    // A bracketed name that is not found as an attribute is evaluated as an expression. Evaluation
    // errors are ignored and treated as "not found".
    if (value == null && paramName.indexOf("[") != -1) {
      try {
        value = ExprClassLoader.evaluate(paramName, page);
      } catch (Exception ex) {

      }
    }
    // If the parameter doesn't exist the default value is set.
    if (value == null) {
      // With no default, a missing parameter throws. Otherwise the default is stored and returned.
      // SetVariable is the fallback when a plain set fails.
      if (defaultValue == null) {
        throw new ParameterNotFoundException(paramName);
      }
 
        try {
            page.pageContext.setAttribute(paramName, (value = defaultValue));
        } catch (Exception simpleSetFailed) {
            page.SetVariable(paramName, value);
        }
   
    }

    return value;

  }

  public void checkSimpleParameter(Variable v, Object defaultValue) {
    try {
      _get(v);
    } catch (UndefinedVariableException noValue) {
      if (defaultValue == null) {
        throw new ParameterNotFoundException(v.name);
      }
      v.set(defaultValue);
    }
  }

  public void checkSimpleParameter(Variable v, String key,
          String originalExpr, Object defaultValue) {
    try {
        Map m = Cast._Map(_get(v));
        if (!m.containsKey(key)) {
        if (defaultValue == null) {
            throw new ParameterNotFoundException(originalExpr);
        }

        m.put(key, defaultValue);
        }
    } catch (Exception ex) {
                // Any failure, including a stem that is not a map or a missing key without a
                // default, is retried through the general parameter check using the original
                // expression.
                _checkParam(originalExpr, defaultValue, (CFPage) this);
    }
  }

  public void _setCurrentLineNo(int lineNo) {
    pageContext.setCurrentLineNo(lineNo);
  }

  public static class ParameterNotFoundException extends ExpressionException {
    public String paramName;

    ParameterNotFoundException(String paramName) {
      this.paramName = paramName;
    }
  }

  public static class ArrayBoundException extends ExpressionException {
    public int aIndex;

    public int aDimension = -1;

    public String aName;

    ArrayBoundException(int i) {
      aIndex = i;
    }

    void setVariableName(String name) {
      aName = name;
    }

    void setFailedDimension(int dim) {
      aDimension = dim;
    }

    /**
     * The message key depends on which details were set: with a name and a dimension, with a name
     * only, with a dimension only, or with neither.
     */
    public String getMessage() {
      if (aName != null) {
        if (aDimension != -1) {
          return getString(this, "messageDimName", locale);
        }
        return getString(this, "messageName", locale);
      } else {
        if (aDimension != -1) {
          return getString(this, "messageDim", locale);
        }
        return getString(this, "message", locale);
      }
    }
  }

  public void _checkCFImport() {
    LicenseManager.checkCFImport();
  }

  public void setResolvedComponentPath(String name, Object[] arr) {
    if (resolvedComponents == null)
      resolvedComponents = new HashMap<String, Object[]>();
    resolvedComponents.put(name, arr);
  }

  public Object[] getResolvedComponentPath(String name) {
    return resolvedComponents == null ? null : resolvedComponents.get(name);
  }

	public static boolean _checkCondition(double step, double i, double to) {
		// A positive step continues while i is at most to. A zero or negative step continues while
		// i is at least to. For example, step -1 from 5 to 1 runs for 5, 4, 3, 2 and 1.
		return ((step > 0d && i <= to) || (step <= 0d && i >= to));
	}

	public Object _clone() throws CloneNotSupportedException {
		CfJspPage cloned;
		cloned = (CfJspPage) super.clone();
		// The clone starts without the original's tag stack, so releasing either page does not
		// release the other's tags.
		cloned.udfTags = null;
		return cloned;
	}

  public static BigDecimal _addBD(BigDecimal a, BigDecimal b)
  {
    return a.add(b);
  }
  public static BigDecimal _subtractBD(BigDecimal a, BigDecimal b)
  {
    return a.subtract(b);
  }
  public static BigDecimal _multiplyBD(BigDecimal a, BigDecimal b)
  {
    return a.multiply(b);
  }
  public static BigDecimal _divideBD(BigDecimal a, BigDecimal b)
  {
    // equals() on BigDecimal also compares scale, so only a zero with scale 0 is caught here. A
    // zero with another scale, such as 0.00, passes this check and reaches divide().
    if( b.equals(new BigDecimal(0)) ) {
      throw new DivideByZeroException();
    }  
    BigDecimal result  = null ;     
    try{
       // This first tries an exact quotient. For example, 1/4 gives 0.25 exactly, so no rounding
       // happens. A quotient that does not terminate, such as 1/3, throws here and falls through
       // to the rounded division.
       result = a.divide(b, 7);//7 equals ROUND_UNNECESSARY: throws if the quotient needs rounding
    }catch(ArithmeticException ex){
        // A non-terminating quotient is cut to 20 decimal places with half-even rounding. For
        // example, 1/3 becomes 0.33333333333333333333 and 2/3 ends in ...6667.
        result = a.divide(b, 20, 6); //6 equals ROUND_HALF_EVEN
    }
   return result;
  }

  public static BigDecimal _powBD(BigDecimal a, BigDecimal b)
  {
    // BigDecimal has no power function for a BigDecimal exponent, so compute it as double
    return new BigDecimal(Math.pow(a.doubleValue(),b.doubleValue()));
  }
  public static BigDecimal _negateBD(BigDecimal a)
  {
    return a.negate();
  }  

  /*
   * Implementation of IsNull(): a dotted name is looked up through the page
   * context; a plain name is searched in the arguments, the local scope and
   * the variables scope.
   */
  
  public final boolean _isNull(Object o, boolean isMethodCall) {
    if (isMethodCall) {
      // For a method call, only the returned value is tested. For a name string, a dotted name is
      // looked up through the page context. A plain name is searched in the arguments, then the
      // local scope, then the variables scope. It is null only if none of these has it.
      return (o == null);
    } else {
      if (o == null) {
        return true; // IsNull(null) == true
      } else if (o instanceof Variable) {
        return (!((Variable) o).isDefined());
      } else if (o instanceof String) {
        String s = (String) o;
        if (s.indexOf(".") != -1) {
          Object value = pageContext.findAttribute(s, false);
          if (value == null) {
        	return true;
          }
          return false;
        }
        // The name is upper-cased before the search.
        ScopeSearchResult searcher = new ScopeSearchResult(s.toUpperCase());
		Scope localScope = pageContext.getActiveFunctionLocalScope();
        if (localScope != null) {
    		Object args = localScope.get("ARGUMENTS");
    		if (args != null && args instanceof ArgumentCollection) {
    			searcher.search((ArgumentCollection)args, true);
    		}
          if (searcher.found()) {
            return false;
          }
          localScope.search(searcher);
          if (searcher.found()) {
            return false;
          }
        }
        pageContext.getVariableScope().search(searcher);
        if (searcher.found()) {
          return false;
        }
      }
    }
    return true;
  }
  
  //override this
  public void _setImplicitMethods(Map map){
  }
  
  //override this
  public Map _getImplicitMethods(){
	return null;
  }
  
  private UDFMethod _getImplicitMethod(String key){
    Map implicitMethods = _getImplicitMethods();
    UDFMethod method = null;
    if(implicitMethods != null)
    	method = (UDFMethod)implicitMethods.get(Key.getInstance(key));
    // Implicit methods are looked up by Key. Each parent page is tried in turn until one yields a
    // method.
    if(method == null && parentPage != null)
    	method = parentPage._getImplicitMethod(key);
    return method;
  }

  public void _mergeToLocal(Map local, Map cached) {
    // Cached entries overwrite local entries with the same key.
    local.putAll(cached);
  }
}
