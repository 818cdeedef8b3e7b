package coldfusion.tagext.validation;

import coldfusion.util.RuntimeWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * The configuration for a tag whose attribute usage is not dependent
 * on the value of another attribute in the tag and is constant at
 * all times for that tag.
 *
 */
public class SimpleTagAttrConfig extends TagAttrConfiguration implements Serializable
{
    /**
     * The Collection of allowed attributes for a particular tag.
     */
    private Collection _allowed;

    /**
     * Collection of required attributes for a tag.
     */
    private Collection _required;

    /**
     * List of pattern that provide all valid combinations for
     * the tag (or tag attribute switch, if the tag is a switched
     * tag.)
     */
    private Collection _config;

    /**
     * Default no-arg constructor.
     */
    public SimpleTagAttrConfig()
    {
    }

    /**
     * @param allowed contains all allowed attributes for the tag.
     */
    public void setAllowedAttributes( Collection allowed )
    {
        _allowed = allowed;
    }

    /**
     * Returns the <code>Collection</code> of allowed attributes for the tag.
     * <p/>
     * This method request that the configuration determine which allowed attributes
     * to return to the caller.  The parameter, <tt>switchValue</tt>, is important
     * because the returned collection may change depending on the value of another
     * attribute of the tag.  That is, the tag may have a switching attribute.
     * <p/>
     * This implementation ignores the <tt>switchValue</tt> parameter.  If the tag
     * has a switched configuration, this method may not perform as expected.
     */
    public Collection getAllowedAttrs(String switchValue)
    {
        return _allowed;
    }

    /**
     * The collection should contain all required attributes.
     */
    public void setRequiredAttributes( Collection required )
    {
        _required = required;
    }

    /**
     * The <tt>switchValue</tt> parameter is ignored.  (See <code>getAllowedAttrs</code>
     * for more details.)
     */
    public Collection getRequiredAttrs(String switchValue)
    {
        return _required;
    }

    public Collection getConfiguration(String switchValue)
    {
        return _config;
    }

    /**
     * Irrelevant attributes are accepted but not stored, so they play no part in validation.
     */
    public void setIrrelevantAttributes( Collection irrelevant )
    {
    }

    /**
     * Compiles each entry of <tt>config</tt> into a Perl5 pattern describing a valid
     * attribute combination for the tag.
     */
    public void setAttrConfig( Collection config )
    {
        // A null argument leaves any earlier patterns in place; a non-null one replaces them all.
        if ( config != null )
        {
            _config = new ArrayList();
            Iterator it = config.iterator();
            PatternCompiler compiler = new Perl5Compiler();
            while ( it.hasNext() )
            {
                try
                {
                    // Each entry is compiled through toString(), so the entries may be any
                    // objects. One malformed pattern aborts the whole call, leaving only the
                    // patterns compiled before it.
                    _config.add(compiler.compile(it.next().toString()));
                }
                catch ( MalformedPatternException e )
                {
                    throw new RuntimeWrapper(e);
                }
            }
        }
    }

    /**
     * This implementation always returns <code>false</code>.  This tells the caller
     * that there is no switched attribute elsewhere in the tag.  Therefore, the caller
     * can call the <code>getAllowedAttrs()</code>, <code>getRequiredAttrs()</code>,
     * and <code>getConfiguration()</code> methods without have to pass a
     * <code>switchValue</code> value into the methods.
     */
    public boolean isSwitched()
    {
        return false;
    }

    /**
     * Always returns <code>null</code>, indicating there is no swich attribute for this tag.
     */
    public String getSwitchAttribute()
    {
        return null;
    }

    /**
     * The String parameter, <tt>switchValue</tt>, is ignored because there is no attribute that
     * drives how attributes in the tag are used, as is the case with switched attributes.
     */
    List checkAllowedAttrs(String switchValue,
        ArrayList attrs)
    {
        // When the allowed set contains "insidetext" the allowed check is skipped entirely and
        // null is returned, so any attribute passes; a null allowed set means the same.
        if(_allowed != null && !_allowed.contains("insidetext")){
            ArrayList list = new ArrayList();
            Iterator i = attrs.iterator();
            while ( i.hasNext() )
            {
                // Attribute names are lower-cased before lookup, so the allowed collection must
                // hold lower-case names or every attribute is reported. For example, "Name"
                // becomes "name" and is accepted only if "name" is present.
                String temp = i.next().toString().toLowerCase();
                if ( !_allowed.contains(temp) )
                    list.add(temp);
            }
            // An empty result becomes null, because callers treat any non-null list as an error.
            if ( !list.isEmpty() )
                return list;
            else
                return null;
        }
    return null;
    
    }

    /**
     * The String parameter, <tt>switchValue</tt>, is ignored because this method has no way
     * of communicating to the caller if the required attributes are dependent on the value
     * of another attribute of the tag.
     */
    List checkRequiredAttrs(String swichValue,
        ArrayList attrs)
    {
        // As with the allowed check, "insidetext" in the required set turns the required check off
        // and returns null.
        if(_required != null && !_required.contains("insidetext")){
            // With no attributes at all, every required attribute is missing, so the whole
            // required set is returned as a copy.
            if ( attrs.isEmpty() && _required != null && !_required.isEmpty() )
                return new ArrayList(_required);

            ArrayList result = new ArrayList();
            Iterator i = _required.iterator();
            while ( i.hasNext() )
            {
                // The cast means the required collection must hold only Strings; any other element
                // type throws ClassCastException here.
                String temp = (String) i.next();
                // The comparison is case-sensitive, and the callers pass lower-cased attribute
                // names, so required names must be lower case.
                if ( !attrs.contains(temp) )
                {
                    result.add(temp);
                }
            }
            if ( !result.isEmpty() )
                return result;
            else
                return null;
        }
    return null;
    }

    /**
     * The String parameter, <tt>switchValue</tt>, is ignored.  It is unimportant because this
     * method can only consult a single tag configuration;  it cannot communicate to the client
     * how the configuration should change based on the value of another attribute of the tag
     * (a switch attribute).
     */
    String checkConfiguration(String swichValue,
        ArrayList attrs, boolean allowSuperfluousAttrs)
    {
        // Having no patterns means any combination is accepted.
        if ( _config == null || _config.isEmpty() )
            return null;

        //remove attributes that are not in the allowed set if superfluous attributes are allowed
        Collections.sort(attrs);
        Collection stripped;
        // Attributes outside the allowed set are dropped before matching. For example, with
        // allowed {a,b} and attrs [a,b,x], superfluous is [x] and stripped is [a,b]. If the
        // allowed set is null here, removeAll throws.
        if ( allowSuperfluousAttrs )
        {
            Collection superfluous = new ArrayList(attrs);
            stripped = new ArrayList(attrs);
            superfluous.removeAll(_allowed);
            stripped.removeAll(superfluous);
        }
        else
        {
            stripped = attrs;
        }
        // Sorting makes the joined string independent of the order the attributes appeared in, so
        // the patterns can assume alphabetical order.
        Collections.sort((ArrayList) stripped);

        StringBuffer temp = new StringBuffer();
        Iterator i = stripped.iterator();
        while ( i.hasNext() )
        {
            // Names are joined with commas and no trailing comma. For example, [a,b,c] becomes
            // "a,b,c", and an empty list becomes "".
            temp.append(i.next().toString());
            temp.append(',');
        }
        if ( temp.length() > 0 )
            temp.deleteCharAt(temp.length() - 1);

        String config = temp.toString();
        PatternMatcher matcher = new Perl5Matcher();
        for ( Iterator it = _config.iterator(); it.hasNext(); )
        {
            try
            {
                Pattern pattern = (Pattern) it.next();
                // Perl5Matcher.matches requires the whole string to match, not just a substring.
                // The first matching pattern accepts the combination.
                if ( matcher.matches(config, pattern) )
                    return null;
            }
            catch ( Exception ex )
            {
                // A failing pattern is printed and skipped. It counts as no match, not as an
                // acceptance.
                ex.printStackTrace();
            }
        }
        // The sorted, joined string is returned so the caller can report the rejected combination.
        return config;
    }

    public Collection getSwitchValues()
    {
        return null;
    }
}
