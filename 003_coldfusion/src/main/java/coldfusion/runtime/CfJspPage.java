/*
 * Runs a compiled page and gives generated page code its runtime helpers: variable lookup,
 * comparison, array, struct and query element access, tag setup and attribute checks, user-defined
 * function calls, URL session tokens and arithmetic. A page is prepared by initialize, which
 * creates or reuses its NeoPageContext and links it to the caller's scopes. invoke then runs
 * runPage while the FusionContext points at this page's path and context, and puts the caller's
 * values back afterwards. Most instance helpers read and write variables through the shared
 * pageContext field, so initialize must run before them. release frees the context and any tags
 * that were created directly for function bodies.
 */
package coldfusion.runtime;

import coldfusion.compiler.ExprClassLoader;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.license.LicenseManager;
import coldfusion.sql.QueryColumn;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.tagext.lang.CustomTag;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.FastHashtable;
import coldfusion.xml.XmlNodeArray;
import coldfusion.xml.XmlNodeList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Subclasses supply runPage and getMetadata. The class is also the Metadata source that
 * GetMetaData reads.
 */
public abstract class CfJspPage extends FusionFilter implements Metadata
{
    /**
     * Built on the first initialize call and reused by later calls. Every instance helper that
     * looks up or stores a variable goes through it.
     */
    public NeoPageContext pageContext;
    /**
     * The enclosing tag passed to initialize. _isTopPage walks the tag parents upward from here.
     */
    public Tag parent;
    public String _tagStack;
    /**
     * Set only by bindPageVariables. It is null until then, and both initialize and registerUDF
     * use it.
     */
    private VariableScope varScope;
    /**
     * Holds tags that _initTag created with slot -1. It is created lazily and emptied by release.
     */
    private Stack udfTags;
 
    public CfJspPage()
    {
        super(null);
    }

    public NeoPageContext initialize(PageContext callerPageContext, Tag parent)
    {
    	// The context is built only once per page object. Later calls only re-bind it through
    	// initializeWith, so bindPageVariables should run before the first call for varScope to be
    	// non-null here.
    	if(pageContext == null){
    		pageContext = new NeoPageContext(callerPageContext.getServletContext(), this, varScope, FusionContext.getCurrent());
    	}
        pageContext.initializeWith(this, callerPageContext, varScope);
        // The caller's context must be a NeoPageContext. Another PageContext type fails this cast,
        // and by then initializeWith has already run.
        NeoPageContext caller = (NeoPageContext)callerPageContext;
        // The new page shares the caller's implicit scopes, so scope variables stay visible across
        // the include or call.
        pageContext.setImplicitCFScopes(caller.getCFScopes());
        this.parent = parent;
        return pageContext;
    }

    public void release()
    {
        // The page context is released first, then the function-body tags in last-in-first-out
        // order. The stack ends up empty, so a second release does not release those tags again.
        if (pageContext != null)
            pageContext.release();
        if (udfTags != null)
            while (!udfTags.isEmpty()) {
                Tag tag = (Tag)udfTags.pop();
                tag.release();
            }
    }

    public void invoke(FusionContext context) throws Throwable
    {
    	// The caller's page path and page context are saved first. The finally block restores them
    	// even when runPage throws, so a nested page run on the same FusionContext does not leave
    	// the caller pointing at this page.
    	String oldPagePath = context.getPagePath();
        NeoPageContext oldPageContext = context.pageContext;
        context.setPagePath(getPagePath());
        context.pageContext = pageContext;
        try {
			// Whatever runPage returns is handed back to the caller through context.returnValue.
			context.returnValue = runPage();
		} finally {
			context.setPagePath(oldPagePath);
	        context.pageContext = oldPageContext;
		}
    }

    protected abstract Object runPage() throws Throwable;
    
    public abstract Object getMetadata();
    
    ///////////////////////
    // Variable handling //
    ///////////////////////

    public final Object _get(String key)
    {
        // A null from findAttribute counts as undefined, so a key whose stored value is null
        // cannot be read through this overload.
        Object value = pageContext.findAttribute(key);
        if (value == null)
            throw new UndefinedVariableException(key);
        return value;
    }

    public final Object _get(Variable var)
    {
    	Object result = null;

    	// Fast path: a variable bound into its scope and already holding a value is returned
    	// without searching the scopes.
    	if(var.inScope && var.isDefined()){
    		result = var.value;
    	}else{
    		// Otherwise every scope the page context knows is searched for the name. Only a hit in
    		// scope 1 is cached back into the Variable, and a miss in all scopes throws
    		// UndefinedVariableException.
    		ScopeSearchResult ssr = new ScopeSearchResult(var.name);
	        if (pageContext.searchScopes(ssr)) {
	            result = ssr.get();	           
	            
	            // Cache the value in the variable only when it was found in scope 1
	            if(ssr.getScope() == 1) 
	            	var.value = result;
	        }
	        else
	            throw new UndefinedVariableException(var.name);
    	}
    	return result;
    }

    public final void _set(String key, Object value)
    {
        // Array values go through _arrayAssign, so the stored value is a copy and later changes to
        // the source do not show through this variable.
        pageContext.setAttribute(key, _arrayAssign(value));
    }

    public final void _set(String key, double value)
    {
        // The primitive is boxed, and no Array copy is needed for a number.
        pageContext.setAttribute(key, new Double(value));
    }

    ////////////////////////////////////////////////////////////////
    // Operators
    ////////////////////////////////////////////////////////////////

    //////////////////
    // Comparison ops
    //////////////////

    public static double _compare(Object left,  Object right)
    {
        // Special case for simple types: check for numeric/date comparisons or revert to string
        if (((   internalIsBoolean(right)
              || internalIsNumericDate(right) )
             && (   internalIsBoolean(left)
                 || internalIsNumericDate(left) ) )
            ) {
            // The numeric path is taken only when both sides are boolean-like or
            // numeric/date-like. The sign of the difference is the result, so "10" compared with
            // "9" gives 1, where a string comparison would give a negative value.
            double rightNum = Cast._double(right);
            double leftNum  = Cast._double(left );
            return leftNum - rightNum;
        } else {
            // Any other pair is compared as strings with case ignored, so "abc" against "ABD" is
            // negative and "Abc" against "aBC" is 0.
            String leftStr  = Cast._String(left );
            String rightStr = Cast._String(right);
            return leftStr.compareToIgnoreCase(rightStr);
        }
    }

    public static double _compare(Object left,  double right)
    {
        // Only the object side needs classifying because the right side is already a number. A
        // non-numeric left forces a string comparison against Cast's string form of the double.
        if (internalIsBoolean(left) || internalIsNumericDate(left)) {
            double leftNum = Cast._double(left);
            return leftNum - right;
        } else {
            String leftStr  = Cast._String(left );
            String rightStr = Cast._String(right);
            return leftStr.compareToIgnoreCase(rightStr);
        }
    }

    // Inverse of _compare(Object,double)
    public static double _compare(double left,  Object right)
    {
        // The operands are swapped and the result negated, so the sign still means left minus
        // right.
        return - _compare(right, left);
    }

    // Compares an object with a string as strings, ignoring case
    public static double _compare(Object left, String right)
    {
        // No numeric check is made here, so "10" against the string "9" compares as text and gives
        // a negative value.
        String leftStr  = Cast._String(left );
        return leftStr.compareToIgnoreCase(right);
    }

    // Compares a string with an object as strings, ignoring case
    public static double _compare(String left, Object right)
    {
        // This mirrors the overload above with the sides swapped. Case is ignored and no numeric
        // conversion happens.
        String rightStr = Cast._String(right);
        return left.compareToIgnoreCase(rightStr);
    }

    public static boolean _contains(String haystack, String needle)
    {
        // This is a case-insensitive substring test. An empty needle matches, because
        // regionMatches of length 0 at index 0 is true, and a needle longer than the haystack is
        // false without scanning.
        int needleLen   = needle.length();
        int haystackLen = haystack.length();

        if (needleLen <= haystackLen) {
            // The last possible start is haystackLen - needleLen. For "Hello" and "LL" the starts
            // are 0 to 3, and the match is found at 2.
            for (int i = 0; i <= haystackLen - needleLen; i++)
                if (haystack.regionMatches(true, i, needle, 0, needleLen))
                    return true;
            return false;
        } else {
            return false;
        }
    }

    /////////////////////////////////////////
    // Dots, brackets, and structure element
    /////////////////////////////////////////

    public final Object _arrayGetAt(Variable vArray, Object[] indices) throws IllegalAccessException
    {
        // The variable is resolved first, and the shared walker then applies the indices.
        return _arrayGetAt(_get(vArray), indices);
    }

    public final Object _arrayGetAt(String cRef, Object[] indices) throws IllegalAccessException
    {
        return _arrayGetAt(_get(cRef), indices);
    }
    
    public final static Object _arrayGetAt(Object container, Object[] indices)
    {
        // Each index is applied to the element found by the one before it. A bounds failure
        // records the 1-based dimension i+1, so a[2][5] failing on its second index reports
        // dimension 2.
        Object result = container;
        int i = 0;
        try {
        	while (i < indices.length) {
        		result = _arrayGetAt(result, indices[i]);
        		++i;
        	}
        } catch (ArrayBoundException abex) {
            abex.setFailedDimension(i+1);
            throw abex;
        }
        return result;
    }

    public final Object _arrayGetAt(String cRef, Object pos) throws IllegalAccessException
    {
        return _arrayGetAt(_get(cRef), pos);
    }

    public final Object _arrayGetAt(Variable vArray, Object pos) throws IllegalAccessException
    {
        try {
            // With a single index the failing dimension is always 1, and the variable name is
            // attached for the message.
            return _arrayGetAt(_get(vArray), pos);
        } catch (ArrayBoundException abex) {
            abex.setVariableName(vArray.name);
            abex.setFailedDimension(1);
            throw abex;
        }
    }

    /**
     * Core element lookup for every container type. isLhs set to true would create missing struct
     * keys on the way, but _arrayGetAt passes false.
     */
    private final static Object ArrayGetAt(Object container, Object pos, boolean isLhs)
    {
        Object element = null;
        // Java arrays are first viewed as a List so they share the 1-based list path.
        if (container.getClass().isArray())
            container = Cast._List(container);

        if (container instanceof List) {
            try {
                // CFML indices are 1-based: pos 1 reads list slot 0.
                element = ((List)container).get(Cast._int(pos) - 1);
            } catch (ArrayIndexOutOfBoundsException aobe) {
                // Reading past the end of a multi-dimensional Array creates the missing row
                // instead of failing. For a 2-D array of size 1 read at 3, _arrayset grows it to
                // 3, fills slot 1 with an empty 1-D Array and stores a new one at slot 2, which is
                // returned.
                if (container instanceof Array && Array.dimensionOf(container) > 1) {
                    Array automaticElement = new Array(Array.dimensionOf(container) - 1);
                    _arrayset(container, pos, automaticElement, true);
                    element = automaticElement;
                } else
                    throw new ArrayBoundException(Cast._int(pos));
            }
        }
        else {
            // Argument collections answer for themselves and return here directly, skipping the
            // null check at the end.
            if (container instanceof ArgumentCollection)
            {
                ArgumentCollection ac = (ArgumentCollection) container;
                return ac.arrayGetAt(pos);
            }
            else if (container instanceof QueryTable) {
                QueryTable table = (QueryTable)container;
                // For a query the position is a column name. Only a column number from 1 to the
                // column count is accepted; anything else raises IllegalArgumentException.
                int column = table.findColumn(Cast._String(pos));
                if (column >= 1 && column <= table.getColumnCount())
                    element = table.getColumn(column);
                else
                    throw new IllegalArgumentException(container + " is not indexable by " + pos);
            }
            else if (container instanceof XmlNodeList) {
                element = ((XmlNodeList)container).ArrayGet(pos);
            }
            else
                {
                    try {
                        // Every other container is treated as a Map keyed by the string form of
                        // pos. A ClassCastException from this becomes ArrayNotIndexableException.
                        element = Cast._Map(container).get(Cast._String(pos));
                        // On the assignment side a missing key gets an empty Struct stored under
                        // it, so a deeper set can continue into it.
                        if (isLhs && (element==null)) {
                            element = new Struct();
                            Cast._Map(container).put(Cast._String(pos), element);
                        }
                    } catch (ClassCastException ex) {
                        throw new ArrayNotIndexableException(container, pos);
                    }
                }
        }
        // A null element is reported as undefined. This includes a slot that is only null padding
        // left by growing a Vector.
        if (element != null)
            return element;
        else
            throw new UndefinedElementException(container, Cast._String(pos));
    }

    public final static Object _arrayGetAt(Object container, Object pos) {
    	// Read-only path: missing struct keys are not created.
    	return ArrayGetAt(container, pos, false);
    }

    /**
     * Writes val at the 1-based pos, choosing the storage rule by container type. With initializer
     * true the value is stored without the Array copy that _arrayAssign otherwise makes.
     */
    public final static void _arrayset(Object container, Object pos, Object val, boolean initializer)
        throws ClassCastException
    {
        if (container.getClass().isArray())
            container = Cast._List(container);

        if (container instanceof Vector)
        {
        	// it's more important to get the right exception, and we
        	// must make sure that no other structures are partially modified
        	// so we need to do the checking before any modifications
        	Array.checkArrayAssignmentDimensionality(container, val);

            // pos is converted to a 0-based slot.
            int iPos = Cast._int(pos)-1;
            Vector v = (Vector)container;
            // Growing pads with null. For a multi-dimensional Array, slots from the old size up
            // to, but not including, the target get empty Arrays of one lower dimension. With size
            // 2 and pos 5, slots 2 and 3 get fillers and slot 4 receives val.
            if (v.size() <= iPos) {
            	int oldMax = v.size();
                v.setSize(iPos+1);
                
                if (v instanceof Array
                		&& Array.dimensionOf(v) > 1  )
                {
	                int dimFiller = (Array.dimensionOf(v) - 1);
	                for (int i=oldMax; i < iPos ; i++) {
	                	v.setElementAt(new Array(dimFiller), i);
	                }
                }
            }
            v.setElementAt(_arrayAssign(val, initializer), iPos);
        } else if (container instanceof ArrayList) {
            // Plain ArrayLists are padded with nulls only, with no dimension fillers.
            int iPos = Cast._int(pos)-1;
            ArrayList v = (ArrayList)container;
            if (v.size() <= iPos) {
                v.ensureCapacity(iPos+1);
                while (v.size() <= iPos)
                	v.add(null);
            }
            v.set(iPos, _arrayAssign(val, initializer));
        } else if (container instanceof Object[]) {
            ((Object[])container)[Cast._int(pos)-1] = _arrayAssign(val, initializer);
        } else if (container instanceof QueryTable) {
            // Whole queries cannot be assigned into by index.
            throw new ReadOnlyQueryException(container.getClass().toString());
        } else if (container instanceof QueryColumn) {
            QueryColumn qc = (QueryColumn)container;
            // Query columns take a 0-based row, and val is stored as given without the Array copy.
            qc.set(Cast._int(pos)-1, val);
        } else if (container instanceof XmlNodeList) {
            ((XmlNodeList)container).ArraySet(pos, val, initializer);
        } else if (container instanceof XmlNodeArray) {
            // XML node arrays are also written at the 0-based slot without copying val.
            int iPos = Cast._int(pos)-1;
            ((XmlNodeArray)container).set(iPos, val);
        } else {
            // The final fallback treats the container as a Map keyed by the string form of pos.
            Map s = Cast._Map(container);
            s.put(Cast._String(pos), _arrayAssign(val, initializer));
        }
    }

    public final static Object _arrayAssign(Object value)
    {
        // Plain assignment always uses copy semantics.
        return _arrayAssign(value, false);
    }
    
    public final static Object _arrayAssign(Object value, boolean initializer)
    {
        // Arrays are copied unless this is an initializer store. Copying keeps two variables from
        // sharing one Array after an assignment. Initializers skip the copy so the caller can keep
        // a reference to the element it just created.
        if (!initializer && value instanceof Array)
            return Array.copy((Array)value);
        else
            return value;
    }

    ////////////////////////////
    // Switch/case lookup
    ////////////////////////////

    public final static int __caseValue(FastHashtable switchTable, Object value)
    {
        // Any value that Cast._double accepts is looked up as a Double, so case values that
        // convert to the same number share one key. Other values fall back to their string form.
        Object key;
        try {
            key = new Double(Cast._double(value));
        }
        catch (Exception nonNumeric) {
            key = Cast._String(value);
        }
        // Table entries are Integer branch numbers. The result is -1 when no case matches.
        Object lTarget = switchTable.get(key);
        if (lTarget != null)
            return ((Integer)lTarget).intValue();
        else
            return -1;
    }

    final static boolean internalIsBoolean(Object value)
    {
        // Numbers and Booleans always count. Strings count when they are "true", "false", "yes" or
        // "no" with case ignored, or when CFDouble parses them to a finite number.
        if (value instanceof Number || value instanceof Boolean)
            return true;
        else if (value instanceof String) {
            String str = (String)value;
            // An empty string is rejected before charAt(0) would fail.
            if (str.length() == 0)
                return false;

            // Dispatching on the first character avoids a parse for strings that cannot match. A
            // leading space lands in default and gives false, because nothing here trims.
            switch (str.charAt(0)) {
            case 't':
            case 'T':
                return str.equalsIgnoreCase("true");

            case 'f':
            case 'F':
                return str.equalsIgnoreCase("false");

            case 'y':
            case 'Y':
                return str.equalsIgnoreCase("yes");

            case 'n':
            case 'N':
                return str.equalsIgnoreCase("no");

            case '+':
            case '-':
            case '.':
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
                // A parse failure is swallowed and control falls through to default, so the result
                // is false.
                try {
                    double parsed = CFDouble.parseDouble(str);
                    return !Double.isInfinite(parsed);
                } catch (RuntimeException ex) { ; }
				// fall through
			default : break;
            }
        }
        return false;
    }

    public static class ComplexObjectException extends ExpressionException
    {
    }
    
    final static boolean internalIsNumericDate(Object date)
    {
    	// Dates and anything internalIsNumeric accepts are settled without any date parsing.
    	if (date instanceof Date)
    		return true;
    	if (internalIsNumeric(date))
    		return true;

        if (date instanceof String) {
            // Strings are trimmed before testing, unlike in internalIsBoolean.
            String trimmed = ((String)date).trim();
            if (trimmed.length() == 0)
                return false;
    
            int firstChar = trimmed.charAt(0);
            // Only strings starting with one of these characters are handed to the date parser.
            // Every other first character returns false at once.
            switch (firstChar) {
    
            case '{':
            case 'j':
            case 'J':
            case 'm':
            case 'M':
            case 's':
            case 'S':
            case 'a':
            case 'A':
            case 'd':
            case 'D':
            case 'o':
            case 'O':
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
            case 'N':
            case 'n':
                // "no" and "false" are rejected explicitly. Other strings starting with n or f
                // still go to the parser.
                if (trimmed.equalsIgnoreCase("no"))
                    return false;
                break;
            case 'F':
            case 'f':
                if (trimmed.equalsIgnoreCase("false"))
                    return false;
                break;
            default:
                return false;
            }
            // The string counts as a date only if OleDateTime.parseCrazyDate returns a non-null
            // Date.
            Date parsedDate = OleDateTime.parseCrazyDate(trimmed);
            return parsedDate != null;
        }
    	return false;
    }

	public static final boolean internalIsNumeric(Object value) {
		if (value instanceof Number)
			return true;
		if (value instanceof String)
			try
            {    
            	String str = (String)value;
            	// Emptiness is checked before trimming, so an all-space string reaches the parser
            	// as an empty string. A parse failure or an infinite result gives false.
            	if (str.length() == 0)
            		return false;
                
                double parsed = CFDouble.parseDouble(str.trim());
                return !Double.isInfinite(parsed);
            }
            catch (RuntimeException pe) { ; }
		return false;
	}

	public static boolean isNotMap(Object value) {
		// True for the listed simple types, lists and Java arrays, and false for everything else,
		// including Maps. A null value reaches value.getClass() and throws NullPointerException.
		if (value instanceof Number)
			return true;
		if (value instanceof Boolean)
			return true;
		if (value instanceof java.util.Date)
			return true;
		if (value instanceof String)
			return true;
		if (value instanceof java.util.List)
			return true;

		if (value.getClass().isArray())
			return true;
		 
		return false;
	}
    
    public static byte[] _Binary(String text, String encoding)
    {
        try {
            // An encoding name that Java does not support becomes EncodingException.
            return text.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(encoding);
        }
    }

    public static class BinaryConversionException extends ExpressionException
    {
        public final Class sourceType;
        BinaryConversionException(Class sourceType) {
            this.sourceType = sourceType;
        }
    }

    // Query columns resolve to the value in the current row of the default query, otherwise the first row
    public final Object _autoscalarize(Object value)
    {
        if (value instanceof QueryColumn) {
            QueryColumn qc = (QueryColumn)value;
            QueryVector defaultQ = pageContext.getDefaultQuery();
            // A column of the page's current default query reads its current row. CurrentRow is
            // 1-based, so row 3 reads slot 2. A column of any other query reads slot 0.
            int pos = ((defaultQ!=null) && qc.getParentTable().equals(defaultQ.getQuery()))
                ? defaultQ.getQuery().getCurrentRow() - 1
                : 0;
            return qc.get(pos);
        }
        else {
            return value;
        }
    }

    public final Object _autoscalarize(Variable variable)
    {
        return _autoscalarize(_get(variable));
    }

    public final Object _autoscalarize(String varName)
    {
        return _autoscalarize(_get(varName));
    }

    /////////////////////////////////
    //// struct.struct handling
    /////////////////////////////////
    public final Object _LhsResolve(Map container, String[] keys) {
    	// Resolution for the assignment side starts at key depth 0 of the given map.
    	return DotResolver.LhsResolve(container, keys, 0);
    }
    
    public final Object _LhsResolve(Variable var, String[] keys) {
    	// The variable's backing map comes from StructStemGet.
    	return _LhsResolve(StructStemGet(var), keys);
    }
    
    
    public final Object _LhsResolve(String varName, String[] keys) {
		// The stem map is taken from the page's symbol table by name.
		return _LhsResolve( pageContext.SymTab_getMapFromSimpleValidName(varName), keys);
    }
    
    public final Object _resolve(Map stem, String[] keys)
    {
        // One key is a direct map lookup, and a null result throws UndefinedElementException.
        // Longer key paths are walked by DotResolver.
        if (keys.length == 1) {
            Object result = stem.get(keys[0]);
            if (result != null)
                return result;
            else {
                UndefinedElementException uex = new UndefinedElementException(stem, keys[0]);
                throw uex;
            }
        }
        else {
            return DotResolver.resolveSplitNameInMap(stem, keys);
        }
    }

    public final Object _resolve(Variable var, String[] keys)
    {
        Object foundValue = null;
        try {

        	// A bound variable that already holds a value is used as the map directly. Otherwise
        	// the name goes through the full scope search. Either way, an undefined element gets
        	// the variable name attached as its base name.
        	if(var.inScope && var.isDefined())
        		foundValue = DotResolver.resolveSplitNameInMap(Cast._Map(var.value), keys);
        	else
        		foundValue = resolveCanonicalName(var.getKey().toString(), keys) ;
        }
        catch (UndefinedElementException uex) {
            uex.setBaseName(var.getKey().toString());
            throw uex;
        }
        return foundValue;
    }

    public final Object _resolve(String varName, String[] keys)
    {
    	return resolveCanonicalName(varName, keys);        
    }

    public final Object resolveCanonicalName(String varName, String[] keys)
    {
        if (keys.length == 1) { // local/scope variable lookup
            // The scope search is given the name together with its key, and a miss in every scope
            // throws.
            ScopeSearchResult ssr = new ScopeSearchResult(varName, keys);
            if (pageContext.searchScopes(ssr)) {
                return ssr.get();
            }
            else {
                UndefinedElementException uex = new UndefinedElementException(keys, keys[0]);
                throw uex;
            }
        }
        else { // struct resolution
            // The base name is prepended to the keys for the resolution code
            String[] expanded = new String[keys.length + 1];
            // For varName "a" and keys ["b","c"], the symbol table resolves ["a","b","c"].
            System.arraycopy(keys, 0, expanded, 1, keys.length);
            expanded[0] = varName;

            Object obj = pageContext.SymTab_resolveSplitName(expanded);
            // A null from the symbol table is checked again against the base map. Only a result of
            // 2 from DotResolver.containsKey makes this method return null. Any other result, or a
            // base that is missing or not a map, ends in UndefinedElementException.
            if (obj == null) {
                // distinguish _really_ undefined from created as we descend the keys, so do it again
                try {
                    Map stem = Cast._Map(_get(varName));
                    if (DotResolver.containsKey(stem, keys) == 2) {
                        return null;
                    }
                } catch (UndefinedElementException ex) {    // primary value cause not found
                } catch (ScopeCastException ex) {           // primary value wrong class
                }
            }
            if (obj == null)
                {
                    UndefinedElementException uex = new UndefinedElementException(keys, keys);
                    throw uex;
                }

            return obj;
        }
    }

    public final Object _resolveAndAutoscalarize(Map container, String[] keys)
    {
        try {
            return _autoscalarize(_resolve(container, keys));
        }
        catch (UndefinedElementException uex) {
            // The exception is rethrown unchanged, because a bare map has no base name to add.
            throw uex;
        }
    }

    public final Object _resolveAndAutoscalarize(Variable var, String[] keys)
    {
        try {
            return _autoscalarize(_resolve(var, keys));
        }
        catch (UndefinedElementException uex) {
            // The variable's name is added so the error names the base the keys hang from.
            uex.setBaseName(var.getKey().toString());
            throw uex;
        }
    }

    public final Object _resolveAndAutoscalarize(String var, String [] keys) {
        try {
        	return _autoscalarize(_resolve(var, keys));
        }
        catch (UndefinedElementException uex)
        {
            uex.setBaseName(var);
            throw uex;
        }
    }


    //////////////
    // Functions
    /////////////

    protected boolean _isTopPage()
    {
        // Any ModuleTag among the parents means this page runs as a module, so it is not the top
        // page. With no parent it is the top page.
        for (Tag callerTag = parent; callerTag != null; callerTag = callerTag.getParent())
            if (callerTag instanceof ModuleTag)
                return false;
        return true;
    }

    public Tag _initTag(Class clazz, int slot, Tag parent) throws IOException
    {
        Tag tag = null;
        try {
            // Tags with a slot come from the page context's handler cache. Slot -1 means a fresh
            // instance is made each time; function bodies use it.
            if (slot != -1) {
                tag =  (Tag)pageContext.getTagHandlerInstance(clazz, slot);
            }
            else { // UDFMethods can have tag calls internally
                tag = (Tag)clazz.newInstance();
            }
        }
        // IOExceptions are passed through unwrapped.
        catch (java.io.IOException e) {
            // IOExceptions pass through as they are. Every other creation failure is wrapped
            // together with the tag class.
            throw e;
        } catch (Exception e) {
            throw new TagHandlerCreateException(clazz, e);
        }
        tag.setPageContext(pageContext);
        tag.setParent(parent);
                
        // Only freshly built tags are tracked, so that release can free them. Cached tags are not
        // pushed here.
        if (slot == -1) {
            if (udfTags == null)
                udfTags = new Stack();
            udfTags.push(tag);
        }
        return tag;
    }

    public final JspWriter _pushBody(BodyTag tag, int startResult, JspWriter out)
        throws JspException
    {
        // A buffered body gets a new BodyContent. setBodyContent must come before doInitBody, and
        // the returned BodyContent becomes the writer for the tag body. Any other start result
        // keeps the current writer.
        if (startResult == BodyTag.EVAL_BODY_BUFFERED) {
            BodyContent bc = pageContext.pushBody();
            tag.setBodyContent(bc);
            tag.doInitBody();
            return bc;
        }
        else
            return out;
    }

    public final JspWriter _popBody(int startResult, JspWriter out)
    {
        // This must get the same startResult that was passed to _pushBody, so a pop happens only
        // for a body that was pushed.
        if (startResult == BodyTag.EVAL_BODY_BUFFERED)
            return pageContext.popBody();
        else
            return out;
	}
    
	public final static Object _validateTagAttrValue(String tagName, String attrName, Object value)
	{
	    // A tag with no validator, or an attribute with no constraint, passes its value through
	    // unchecked.
	    CFMLTagValidator tagValidator = CFMLTagLibrary.lookup(tagName);
		CFTypeValidator constraint = null;
		if(tagValidator != null) {
		    constraint = tagValidator.getAttrConstraint(attrName);
		}
		if (constraint != null)
		{
			try
			{
				constraint.validate(value);
			}
			catch (CFTypeValidationException ex)
			{
				// The validator's message and detail are joined into the exception text.
				throw new IllegalAttributeValueException(tagName, attrName, ex.getMessage() + ex.getDetail());
			}
		}
		return value;
	}

	public static class TagHandlerCreateException extends ExpressionException
    {
        public Class tagClass;
        public Exception rootCause;

        TagHandlerCreateException(Class c, Exception e)
        {
            rootCause = e;
            tagClass = c;
        }
    }

	/**
	 * Tests for validity of a string represented attribute value.
	 * 
	 * @param tagName Identifies the tag being called.
	 * @param attrName The attribute to test.
	 * @param value The value to test.
	 * @return The attribute value.
	 * @throws coldfusion.tagext.validation.IllegalAttributeValueException
	 */
	public final static String _validateTagAttrValue(String tagName, String attrName, String value)
	{
		// The String is passed on as an Object so the same constraint check applies.
		_validateTagAttrValue(tagName, attrName, (Object)value);
	    
		return value;
	}
	
	/**
	 * Checks the attribute configuration of a tag against a switched attribute value.
	 *
	 * @param tagName The tag being called.
	 * @param newValue The value of the switched attribute.
	 * @param attrList Comma-separated list of the attributes that are present.
	 *
	 * @return Returns the switched attribute value.
	 * 
	 */
	public final static String _validateTagAttrConfiguration(String tagName, String newValue, String attrList)
	{
	    CFMLTagValidator tagValidator = CFMLTagLibrary.lookup(tagName);
		if(tagValidator != null) {
		    // The attribute list is split on commas before the validator checks the switched value
		    // against the attributes present.
		    tagValidator.validateAttrConfiguration(newValue, ListFunc.ListToArray(attrList, ","));
		}
	    
		return newValue;
	}

	public final static double _validateTagAttrValue(String tagName, String attrName, double value)
	{
		// Primitive overloads box the value so the single Object validator can check it, then
		// return the unboxed original.
		Double dValue = new Double(value);
		_validateTagAttrValue(tagName, attrName, dValue);		
		
		return value;
	}

	public final static int _validateTagAttrValue(String tagName, String attrName, int value)
	{
		Integer iValue = new Integer(value);
		_validateTagAttrValue(tagName, attrName, iValue);

		return value;
	}
    
	public final static boolean _validateTagAttrValue(String tagName, String attrName, boolean value)
	{
		_validateTagAttrValue(tagName, attrName,
		    value ? Boolean.TRUE : Boolean.FALSE);
	    
		return value;
	}
	
	public final static Date _validateTagAttrValue(String tagName, String attrName, Date date)
	{
		_validateTagAttrValue(tagName, attrName, (Object)date);

		return date;
	}

    public static final Map _validatingMap(Object obj)
    {
        try {
        	// Any failure to view the loop collection as a Map becomes
        	// InvalidLoopCollectionException, which carries the value's string form.
        	return Cast._Map(obj);
        } catch (Exception ex) {
            throw new InvalidLoopCollectionException(obj.toString());
        }
    }


    public static class InvalidLoopCollectionException extends ExpressionException
    {
        public String invalid;
		public InvalidLoopCollectionException(String invalid) {
			this.invalid = invalid;
		}

    }
    
    public static class UnsupportedBaseTypeException extends ExpressionException
    {
        public String methodName;
        public Object instance;
        private final CfJspPage owner;
        
        public UnsupportedBaseTypeException(CfJspPage owner, String methodName, Object instance) {
            this.owner = owner;
            this.methodName = methodName;
            this.instance = instance;
        }
        
    }

    public final void _arraySetAt(Variable vStem, Object[] indices, Object value) throws IllegalAccessException
    {
        Object container;
        try {
            // An undefined stem is created on demand from the shape of the first index and stored
            // in vStem.value before the write.
            container = _get(vStem);
        } catch (UndefinedVariableException ex) {
            container = createInitialValue(indices);
            vStem.value = container;
        }
        try {
            _arraySetAt(container, indices, value);
        } catch (ArrayBoundException abex) {
            abex.setVariableName(vStem.name);
            throw abex;
        }
    }

    public final void _arraySetAt(String varName, Object[] indices, Object value) throws IllegalAccessException
    {
        Object container;
        try {
            container = _get(varName);
        } catch (UndefinedVariableException ex) {
            container = createInitialValue(indices);
            // The string form stores the new container in the page context before writing into it.
            pageContext.setAttribute(varName, container);
        }
        try {
            _arraySetAt(container, indices, value);
        } catch (ArrayBoundException abex) {
            abex.setVariableName(varName);
            throw abex;
        }
    }

    /**
     * A numeric first index yields an Array whose dimension count equals the number of indices, so
     * x[1][2] starts a 2-D Array. A non-numeric first index, or an empty index list whose
     * indices[0] throws, yields a Struct.
     */
    public final Object createInitialValue(Object[] indices)
    {
    	Object result;
    	try {
    	    Cast._int(indices[0]);
    	    result = new Array(indices.length);
    	} catch (Exception ex) {
    	    result = new Struct();
    	}
    	return result;
    }

    public final void _arraySetAt(Object stem, Object[] indices, Object value) throws IllegalAccessException
    {
        // All indices except the last are walked. The last one gets the actual write.
        Object result = stem;
        int i;
        for (i = 0; i < indices.length - 1; i++) {
    	    try {
    	        // Any failure to read an intermediate element, not only a missing one, leads to a
    	        // new element being created at that index.
    	        result = _arrayGetAt(result, indices[i]);
    	    } catch (Exception noGoodies) {
    	    	// Create the missing element: an array for a numeric index,
    	    	// otherwise an XML node list or a struct.
            	Object newElement;
            	try {
            	    Cast._int(indices[i]);
            	    // A numeric index adds an Array one dimension below its container, so a
            	    // missing row in a 3-D Array becomes a 2-D Array.
            	    newElement = new Array(Array.dimensionOf(result) - 1);
            	} catch (Exception ex) {
            		if (result instanceof XmlNodeList)
            			newElement = new coldfusion.xml.XmlNodeList((coldfusion.xml.XmlNodeList)result, Cast._String(indices[i]));
            		else
            			newElement = new Struct();
            	}
                // The new element is stored without copying. result can then point at the very
                // object now held by the parent, and later writes reach it.
                _arrayset(result, indices[i], newElement, true);
                result = newElement;
            }
        }
        try {
            // After the loop, i is the last index. This final store copies Array values, and a
            // Java array written out of bounds becomes ArrayBoundException with the 1-based index.
            _arrayset(result, indices[i], value, false);
        } catch (ArrayIndexOutOfBoundsException oobEx) {
            throw new ArrayBoundException(Cast._int(indices[i]));
        }
    }

    private Map StructStemGet(Variable stem) {
    	// A bound variable's cached value is registered in the symbol table under its name if that
    	// name is not there yet. Otherwise the map is looked up by name.
    	if(stem.inScope && stem.isDefined())
    		return pageContext.SymTab_setValidSimpleNameIfNonexistent(stem.name , stem.value);
		else
			return pageContext.SymTab_getMapFromSimpleValidName(stem.name);
    }
    
    public final void _structSetAt(Variable stem, Object[] indices, Object value) throws IllegalAccessException
    {
        // Key paths are written into the stem's map through the page's symbol table.
        pageContext.SymTab_setSplitNameInMap(StructStemGet(stem), indices, value);
    }
	
	public final void _structSetAt(String stemName, Object[] indices, Object value) throws IllegalAccessException
	{
	    // Here the stem is named by a string, and the symbol table validates that name and finds
	    // its map.
	    pageContext.SymTab_setValidatedSplitNameInString(stemName, indices, value);
	}
	
	public final void _structSetAt(Object stem, Object[] indices, Object value) throws IllegalAccessException
	{
	    // The stem object must convert to a Map through Cast._Map.
	    pageContext.SymTab_setSplitNameInMap(Cast._Map(stem), indices, value);
	}
	
	private static boolean StringCouldBeODBCDateTime(String str)
	{
	    // After trimming, the first three characters are tested, so the text must be at least
	    // three characters long unless an earlier test fails first. Forms such as "{ts", "{t " and
	    // "{d " pass.
	    str = str.trim();
        boolean b = str.charAt(0) == '{'
            && (str.charAt(1) == 't' || str.charAt(1) == 'd')
            && (str.charAt(2) == 's' || str.charAt(2) == ' ');
	    return b;
	}
	
	public static Object _escapeSingleQuotes(Object value)
	{
	    if (value instanceof String)
	        return _escapeSingleQuotes((String)value);
	    else
	        return value;
	}
	

	// Doubles single quotes unless the string looks like an ODBC date/time literal.
    public static String _escapeSingleQuotes(String text)
	{
		// Each run of one or two quotes becomes two quotes, so "it's" becomes "it''s" and an
		// already doubled "it''s" stays the same. A run of three becomes four. ODBC-style date
		// literals are left alone.
		if (text.indexOf("'") > -1 && !StringCouldBeODBCDateTime(text))
		    return StringFunc.REReplace(text, "'{1,2}", "''", "ALL", true);
        else
        	return text;
	}

	public final Object _invoke(Object instance, String methodName, Map args) throws Throwable
	{
	    // Named arguments work only on objects that can take them. Any other target throws
	    // CannotUseNamedArgsException.
	    if (instance instanceof NamedInvokable)
	        return ((NamedInvokable)instance).invoke(methodName, args, pageContext);
	    else {
	        throw new CannotUseNamedArgsException(instance, methodName);
	    }
	}
	
	public static class CannotUseNamedArgsException extends ExpressionException
	{
	    public String methodName;
	    public String instanceType;
	    public Object instance;
	    public CannotUseNamedArgsException(Object instance, String name) {
	        this.instance = instance;
	        // The type name is captured here, so a null instance fails with NullPointerException
	        // in this constructor.
	        this.instanceType = instance.getClass().getName();
	        this.methodName = name;
	    }
	}

	public final Object _invoke(Object instance, String methodName, Object[] args) throws Throwable
	{
        // Dispatch order: an Invokable handles the call itself. A Map holding a UDFMethod under
        // exactly methodName runs it with this page as caller, which must be a CFPage. An
        // XmlNodeList is replaced by its first node. Everything else, including a Map without that
        // function, falls through to reflection through StructBean.
        if (instance instanceof Invokable)
            return ((Invokable)instance).invoke(methodName, args, pageContext);
        else if (instance instanceof Map) {
            Map instanceMap = (Map)instance;
            Object methodVal = instanceMap.get(methodName);
            if (methodVal != null && (methodVal instanceof UDFMethod))
                return _invokeUDF(methodVal, methodName, (CFPage)this, args);
        } else if (instance instanceof XmlNodeList)
        {
            instance = ((coldfusion.xml.XmlNodeList)instance).getNode(0);
        }

        StructBean bean = new StructBean(instance);
        try {
        	return bean.invoke(methodName, args);
        } catch (java.lang.NoSuchMethodException ex) {
        	// A missing Java method is reported as an unsupported call on this base type.
        	throw new UnsupportedBaseTypeException(this, methodName, instance);
        }
    }

    /**
     * Empty default, left for subclasses.
     */
    public void registerUDFs()
    {
    }

    protected void bindPageVariables(VariableScope varScope, LocalScope locScope)
    {
        // Only the variables scope is kept; the local scope is not stored.
        this.varScope = varScope;
    }

    protected Variable bindPageVariable(String varName, VariableScope varScope, LocalScope locScope)
    {
    	// A name already present in the local scope binds there. All other names bind in the
    	// variables scope.
    	if (locScope != null && locScope.containsName(varName))
    		return locScope.bindInternal(varName);
        else
    		return varScope.bindInternal(varName);
    }
    
    protected final void registerUDF(String UDFName, UDFMethod UDF)
    {
        // A name already holding a value is rejected unless allowOverrides is set. The error
        // reports UDF.getName(), not the name used to register it.
        Variable UDFVar = varScope.bind(UDFName);
        if (UDFVar.isDefined() && ! allowOverrides)
            throw new DynamicDuplicateFunctionDefinitionException(UDF.getName());
        UDFVar.setValue(UDF);
    }

    /**
     * False by default. Only code in this package can set it, since it is package-private.
     */
    boolean allowOverrides = false;

    public final static Object _invokeUDF(Object udfMethod, String udfName, CFPage caller, Map args)
        throws Throwable
    {
        if (udfMethod instanceof UDFMethod)
            {
            	UDFMethod UDFRep = (UDFMethod)udfMethod; 
                // The function is called with a null first argument and the page as caller. A
                // non-function value gives UninvocableEntityException.
                return UDFRep.invoke(null, udfName, caller, args);
            }
        else
            throw new UninvocableEntityException(udfName);
    }

    public final static Object _invokeUDF(Object udfMethod, String udfNameAsCalled, CFPage caller, Object[] args)
        throws Throwable
    {
        if (udfMethod instanceof UDFMethod)
            {
            	UDFMethod UDFRep = (UDFMethod)udfMethod; 
                // The positional-argument form runs the same checks.
                return UDFRep.invoke(null, udfNameAsCalled, caller, args);
            }
        else
            throw new UninvocableEntityException(udfNameAsCalled);
    }

    public static class DynamicDuplicateFunctionDefinitionException extends ApplicationException
    {
        public String routineName;

        DynamicDuplicateFunctionDefinitionException(String name)
            {
                routineName = name;
            }
    }

    public static class UninvocableEntityException extends ApplicationException
    {
        public String symbolName;

        UninvocableEntityException(String name)
        {
            symbolName = name;
        }
    }

    public static class NoSuchTemplateException extends ApplicationException
    {
        public String missingFileName;

        NoSuchTemplateException(String missingFileName)
        {
            this.missingFileName = missingFileName;
        }
    }

    public static Object GetMetaData(Object value)
    {
        // Null gives null, Metadata objects describe themselves, and JDBC result sets get query
        // metadata. Any other value gives its Class object.
        if (value == null)
            return null;
        if (value instanceof Metadata)
            return ((Metadata)value).getMetadata();
        if (value instanceof ResultSet)
            return QueryTableMetaData.getQueryMetaData(((ResultSet) value));
        return value.getClass();
    }

    public String getPagePath()
    {
        // The page path is taken from the class loader, which must be a TemplateClassLoader or the
        // cast fails.
        return ((TemplateClassLoader)this.getClass().getClassLoader()).getPagePath();
    }

    protected String getExtends() 
    {
        return null;
    }

    protected String getOutput()
    {
        return null;
    }

    ////////////////////////
    // Runtime output handling
    ////////////////////////

    public void _whitespace(Writer out, String text) throws IOException
    {
        // Whitespace output is left to the page context's rules.
        pageContext.emitWhitespace(out, text);
    }

    ////////////////////////
    // Tag invocation helpers
    ////////////////////////
    
    public static boolean _emptyTag(Tag tag) throws JspException
    {
        // The start result is ignored and the end tag always runs. The result is true only when
        // the tag asks to skip the rest of the page.
        tag.doStartTag();
        return tag.doEndTag() == Tag.SKIP_PAGE;
    }    

    public static boolean _emptyTcfTag(Tag tag) throws Throwable
    {
        TryCatchFinally tcf = (TryCatchFinally)tag;
        boolean result;
        // Any Throwable from start or end goes to doCatch, and the result is false unless doCatch
        // throws. doFinally runs on every path.
        try {
            tag.doStartTag();
            result = tag.doEndTag() == Tag.SKIP_PAGE;
        }
        catch (Throwable t) {
            tcf.doCatch(t);
            result = false;
        }
        finally { tcf.doFinally(); }
        return result;
    }

    /**
     * Computes the template name of a tag for imported tags, custom tags
     * and module tags; returns null for any other tag.
     */
    public String _templateName(Tag tag)
    {
        // Imported tags without a prefix become "cf" plus the name. Prefixed ones, and custom
        // tags, become "cf_" plus the name, so "foo" becomes "cf_foo". Custom tag names already
        // starting with "cfa_" are kept as they are.
        if (tag instanceof ImportedTag) {
            ImportedTag importedTag = (ImportedTag)tag;
            if (importedTag.getPrefix() == null)
                return "cf" + importedTag.getName();
            else
                return "cf_" + importedTag.getName();
        } else if (tag instanceof CustomTag) {
            String name = ((CustomTag)tag).getName();
            if (!name.startsWith("cfa_"))
                name = "cf_" + name;
            return name;
        } else if (tag instanceof ModuleTag) {
            CfJspPage template = ((ModuleTag)tag).getTemplate();
            // The name is built from the module's template path and whether this calling page is
            // the top page.
            return TemplateName.getTemplateName(template.getPagePath(), _isTopPage());
        } else {
            return null;
        }
    }

    /*######################################################
      ## URL session handling                             ##
      ######################################################
    */

    private static final int getQueryParamCount(String urlstring) {
        // Each '=' counts as one query parameter, so "a.cfm?x=1&y=2" gives 2.
        int count=0;
        for (int i=0; i < urlstring.length(); i++) {
            if(urlstring.charAt(i) == '=') count++;
        }
        return count;
    }

    public final String urlSessionFormat(String url) {
        return urlSessionFormat(url, pageContext);
    }

    public static final String urlSessionFormat(String url, PageContext pageContext) {
        StringBuffer result = new StringBuffer();
        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
        // The count is taken from the encoded URL, because encodeURL may add a session id that
        // contains an '=' of its own.
        String encodedURL = response.encodeURL(url);
        Object client = pageContext.findAttribute("client");
        result.append(encodedURL);
        int QueryParamCount = 0;
        boolean ClientScopeKeyAppened = false;
        QueryParamCount = getQueryParamCount(encodedURL);
        // Client scope, if present overrides session scope,
        // we don't mix & match j2ee sessions and client token ids.
        if (client != null && (client instanceof ClientScope)) {
            ClientScope cs = (ClientScope) client;
            if (cs.isNew() || cs.isClientIdFromUrl()) {
                // When a jsessionid is present its own '=' is already counted, so the threshold
                // rises from 0 to 1. "p.cfm;jsessionid=abc" gets "?", and
                // "p.cfm;jsessionid=abc?x=1" gets "&".
                if (encodedURL.indexOf("jsessionid") > 0 || encodedURL.indexOf("JSESSIONID") > 0 ) {
                    if (QueryParamCount > 1) {
                        result.append("&");
                    } else {
                        result.append("?");
                    }
                } else {
                    if (QueryParamCount > 0) {
                        result.append("&");
                    } else {
                        result.append("?");
                    }
                }
                // Once the client token is added, the flag stops a session token being added after
                // it.
                result.append( cs.resolveName("urltoken"));
                ClientScopeKeyAppened = true;
            }
        }
        
        Object session = pageContext.findAttribute("session");
        if (session != null && (session instanceof SessionScope ) ) {
            SessionScope ss = (SessionScope) session;
            // A session token is added only for a non-J2EE session when no client token was added,
            // and only when the session is new or its id came from the URL.
            if (! ss.IsJ2eeSession() && !ClientScopeKeyAppened) {
                if ((ss.isNew())||(ss.isIdFromURL())) {
                    if (encodedURL.indexOf("jsessionid") > 0 || encodedURL.indexOf("JSESSIONID") > 0 ) {
                        if (QueryParamCount > 1) {
                            result.append("&");
                        } else {
                            result.append("?");
                        }
                    } else {
                        if (QueryParamCount > 0) {
                            result.append("&");
                        } else {
                            result.append("?");
                        }
                    }
                    result.append( ss.resolveName("urltoken"));
                }
            }
        }
        return result.toString();
    }



    /*######################################################
      ## CF Math functions                                ##
      ######################################################
    */
    public static double _div(double dividend, double divisor) {
        // A zero divisor, including -0.0, throws instead of giving Infinity or NaN.
        if (divisor == 0.0d) {
            throw new DivideByZeroException();
        } else {
            return dividend / divisor;
        }
    }

    public static int _idiv(int dividend, int divisor) {
        if ( divisor == 0) {
            throw new DivideByZeroException();
        } else {
            // Integer division truncates toward zero, so -7 / 2 is -3. Integer.MIN_VALUE / -1
            // overflows back to Integer.MIN_VALUE.
            return dividend / divisor;
        }
    }

    public static int _mod(int dividend, int divisor) {
        if (divisor == 0) {
            throw new DivideByZeroException();
        } else {
            // The remainder takes the sign of the dividend, so -7 mod 3 is -1.
            return dividend % divisor;
        }
    }

    public static void checkRequestTimeout(String tagName)
    {
        // Long-running tags call this between steps. The tag name goes into the timeout error.
        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException(tagName);
    }
    
    public static long _echoExpr(long value) {
        // The echo overloads return their argument unchanged, keeping its static type.
        return value;
    }
    
    public static double _echoExpr(double value) {
        return value;
    }
    
    public static boolean _echoExpr(boolean value) {
    	return value;
    }
    
    public static Object _echoExpr(Object value) {
        return value;
    }
    
    
    public static Object _checkParam(String paramName, Object defaultValue, CFPage page)
    {
        // A bracketed name not found directly is evaluated as an expression. Any evaluation
        // failure is ignored and leaves value null.
        Object value = page.pageContext.findAttribute(paramName);
        if(value == null && paramName.indexOf("[") != -1)
		{
			try
			{
				value = ExprClassLoader.evaluate(paramName, page);				
			}
			catch(Exception e){}
		}
		        
        // With no value and no default the parameter is missing. Otherwise the default is stored
        // by plain attribute set first, and SetVariable is the fallback when that fails.
        if (value == null) {
            if (defaultValue == null){
                throw new ParameterNotFoundException(paramName);
            }
            value = defaultValue;
            try {
                page.pageContext.setAttribute(paramName, value);
            }
            catch (Exception simpleSetFailed) {
                page.SetVariable(paramName, value);
            }
        }
        return value;
    }
    
    
    public void checkSimpleParameter(Variable v, Object defaultValue)
    {
        try {
            // A lookup counts as a hit even through the scope search. Only an undefined variable
            // takes the default, and a null default throws ParameterNotFoundException.
            _get(v);
        }
        catch (UndefinedVariableException noValue) {
            if (defaultValue == null) {
                throw new ParameterNotFoundException(v.name);
            }
            v.set(defaultValue);
        }
    }
    
    
    public void checkSimpleParameter(Variable v, String key, String originalExpr, Object defaultValue)    {
        try {
            // The key is checked only in the variable's own map. A failure inside the try, such as
            // a value that is not a map, falls back to the general _checkParam using the original
            // expression.
            Map m = Cast._Map(_get(v));
            if (!m.containsKey(key)) {
                if (defaultValue == null) {
                    throw new ParameterNotFoundException(originalExpr);
                }
                m.put(key, defaultValue);
            }
        } catch (Exception ex) {
            _checkParam(originalExpr, defaultValue, (CFPage)this);
        }
    }


    /*######################################################
      ## Methods that helps to find errors in application ##
      ######################################################
    */
    
    
    public static class ParameterNotFoundException extends ExpressionException
    {
        public String paramName;
        ParameterNotFoundException(String paramName) {
            this.paramName = paramName;
        }
    }
    
    public static class ArrayBoundException extends ExpressionException
    {
        public int aIndex;
        /**
         * -1 means no dimension is set. getMessage picks one of four message keys by whether a
         * name and a dimension are known.
         */
        public int aDimension = -1;
        public String aName;
        ArrayBoundException(int aIndex) {
            this.aIndex = aIndex;
        }
        
        void setVariableName(String name) {
            aName = name;
        }
        
        void setFailedDimension(int dim) {
            aDimension = dim;
        }
        
        public String getMessage() {
            if (aName != null)
                if (aDimension != -1)
                {
                    return NeoException.getString(this, "messageDimName", locale);
                }
                else {
                    return NeoException.getString(this, "messageName", locale);
                }
            else 
            	if (aDimension != -1) {
                return NeoException.getString(this, "messageDim", locale);
            }
            else {
                return NeoException.getString(this, "message", locale);
            }
        }
    }

    /*######################################################
      ## License checks                                   ##
      ######################################################  
    */
    public void _checkCFImport()
    {
        // The CFIMPORT license check is left entirely to LicenseManager.
        LicenseManager.checkCFImport();
    }
    
    
    /*####################################################
	    ## Loop condition helper                          ##
      ####################################################
    */

    public static final boolean _checkCondition(double step, double current, double to)
	{
        // A positive step loops while current is at most to, and a zero or negative step while
        // current is at least to. Step 1, current 5, to 5 is true; step -1, current 0, to 1 is
        // false.
        return (step > 0 && current <= to) || (step <= 0 && current >= to);
    }

}
