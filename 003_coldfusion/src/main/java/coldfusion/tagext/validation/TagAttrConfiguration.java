package coldfusion.tagext.validation;

import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;
import coldfusion.runtime.Array;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * This abstract base class defines the hierarchy for tag configurations.  Because
 * tag configurations can be more complicated than mere sub-tag attribute checking,
 * this base class provides the skeleton for more complex tag configurations.
 * <p/>
 * Some tag configurations have a restriction on allowed attributes that depends on
 * the value of one attribute of the tag, which modifies the rest of the attribute list
 * (a switching attribute).
 * <p/>
 * The base class also provides general methods for validation that check a tag's
 * attributes and either collect the resulting errors or throw them.
 *
 */
public abstract class TagAttrConfiguration implements Serializable
{
    /**
     * Returns true if the configuration depends on a switching attribute.
     */
    public abstract boolean isSwitched();

    /**
     * Returns the switching attribute's name.
     *
     * @return returns null if the receiver is not a switched configuration.
     */
    public abstract String getSwitchAttribute();

    /**
     * If the tag configuration is switched tag, the implementation
     * of this method should return a Collection of the switched
     * values.  This information is useful for clients that are trying
     * to determine which set of attributes they can use with a
     * particular tag.
     */
    public abstract Collection getSwitchValues();

    /**
     * Checks the attributes used in the tag against the allowed attributes, based on
     * the value of the switching attribute.
     *
     * @param switchValue a String obtained from calling <code>getSwitchAttr</code>,
     *                    followed by <code>getAttribute(getSwitchAttr())</code> on the TagNode attached to this instance.
     * @param attrs       an ArrayList of Strings, representing the set of attrs the client is using in the tag.
     * @return the attributes that are not allowed, or null if there are none.
     */
    abstract List checkAllowedAttrs( String switchValue, ArrayList attrs );

    /**
     * Checks the attributes used in the tag against the required attributes, based on
     * the value of the switching attribute.
     *
     * @param switchValue a String obtained from calling <code>getSwitchAttr</code>,
     *                    followed by <code>getAttribute(getSwitchAttr())</code> on the TagNode attached to this instance.
     * @param attrs       an ArrayList of Strings, representing the set of attrs the client is using in the tag.
     * @return the required attributes that are missing, or null if there are none.
     */
    abstract List checkRequiredAttrs( String switchValue, ArrayList attrs );

    /**
     * Gets the attribute configuration for the tag.
     *
     * @param switchValue        a String obtained from calling <code>getSwitchAttr</code>,
     *                           followed by <code>getAttribute(getSwitchAttr())</code> on the TagNode attached to this instance.
     * @param attrs              an ArrayList of sorted Strings, representing the set of attrs the client is using in the tag.
     * @param allowNonCFMLAttrs  true if the <tt>attrs</tt> list may contain non-CFML attribute names.
     * @return null if the string(s) in <tt>attrs</tt> match any of the patterns in this config; otherwise,
     *         the configuration as a string.
     */
    abstract String checkConfiguration( String switchValue, ArrayList attrs, boolean allowNonCFMLAttrs );

    /**
     * Gets the <code>Collection</code> of allowed attributes for the tag.
     * <p/>
     * This method request that the configuration determine which allowed attributes
     * to return to the caller.  The parameter, <tt>switchValue</tt>, is important
     * because the returned collection may change depending on the value of another
     * attribute of the tag.  That is, the tag may have a switching attribute.
     *
     * @param switchValue the value of the switching attribute of the tag, if it exists.
     *                    Else, null.
     * @return <code>null</code> if the set of allowed attributes of this tag is infinite.
     */
    public abstract Collection getAllowedAttrs( String switchValue );

    /**
     * Retrieves a <code>Collection</code> of required attributes from the tag.  Returns <code>null</code>
     * if the tag has no required attributes.
     *
     * @see TagAttrConfiguration#getAllowedAttrs(String)
     */
    public abstract Collection getRequiredAttrs( String switchValue );

    /**
     * Returns a <code>Collection</code> of combinations of allowed attributes that a tag
     * can have, independent of other attributes in the tag.
     *
     * @param switchValue the value of the switching attribute of the tag, if it exists.
     *                    Else, null.
     * @return an <code>Collection</code> of Strings, each representing an allowed set of
     *         attributes for the tag, independent of other attributes in the tag.
     */
    public abstract Collection getConfiguration( String switchValue );

    /**
     * Helper function that delegates to the abstract <code>checkAllowedAttrs, checkRequiredAttrs,</code>
     * and <code>checkConfiguration</code> methods.
     * <p/>
     * It provide the following:
     * <ol>
     * <li>Coalesce the results from those abstract methods.</li>
     * <li>Translate the collected syntax errors to validation exceptions.</li>
     * <li>Store those exceptions in the ValidationResultCollector.</li>
     * </ol>
     *
     * @param subtagNode the tag node to validate.
     */
    void validate( TagNode subtagNode, ValidationResultCollector resultCollector, String switchValue, boolean allowNonCFMLAttrs )
    {
        Enumeration attrs = null;
        String tagName = subtagNode.getTagName();
        try
        {
            // When the attribute names cannot be read, the error is recorded and validation of
            // this tag stops, because attrs stays null.
            attrs = subtagNode.getAttrNames();
        }
        catch ( ParseException parseEx )
        {
            if ( parseEx instanceof CFMLValidationException )
            {
                ((CFMLValidationException) parseEx).setLineNumbers(subtagNode);
                resultCollector.collectValidationResult((CFMLValidationException) parseEx);
            }
            else
            {
                CFMLValidationException error = new ParseExceptionWrapper(parseEx);
                error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
                resultCollector.collectValidationResult(error);
            }
        }

        if ( attrs != null )
        {
            validate(tagName, switchValue, attrs, allowNonCFMLAttrs, subtagNode, resultCollector);
        }
    }

    void validate( final String tagName, final String switchValue, final Enumeration attrs,
        final boolean allowNonCFMLAttrs,
        final Node context,
        final ValidationResultCollector resultCollector )
    {
        List temp = null;

        ArrayList attrList = new ArrayList();
        while ( attrs != null && attrs.hasMoreElements() )
        {
            // Names are lower-cased once here, and every check below relies on lower-case names.
            attrList.add(attrs.nextElement().toString().toLowerCase());
        }
        // When non-CFML attributes are allowed, the allowed-attribute check is skipped and only
        // superfluous attributes are stripped in checkConfiguration. The check is also skipped
        // when there are no attributes.
        if ( !allowNonCFMLAttrs && !attrList.isEmpty() )
            temp = checkAllowedAttrs(switchValue, new ArrayList(attrList));
        CFMLValidationException error;
        if ( temp != null )
        {
            error = new AllowedAttributesException(tagName, temp, this.getAllowedAttrs(switchValue));
            dispatchError(error, resultCollector, context);
        }
        // The three checks run independently. With a collector, one tag can report allowed,
        // required and configuration errors together. Without a collector, the first error thrown
        // stops the rest.
        temp = checkRequiredAttrs(switchValue, new ArrayList(attrList));
        if ( temp != null )
        {
            // For a switched configuration, the message names the switch attribute and its value,
            // since the required set depends on them.
            if ( this.isSwitched() )
            {
                error = new RequiredSwitchedAttrException(
                    tagName, this.getSwitchAttribute(),
                    switchValue, Array.ArrayToList(temp, ","));
            }
            else
            {
                error = new RequiredAttributesException(
                    tagName, Array.ArrayToList(temp, ","));
            }
            dispatchError(error, resultCollector, context);
        }
        String invalidConfig = checkConfiguration(switchValue, new ArrayList(attrList), allowNonCFMLAttrs);
        if ( invalidConfig != null )
        {
            error = new IllegalAttrConfigException(tagName, invalidConfig, getConfiguration(switchValue));
            dispatchError(error, resultCollector, context);
        }
    }

    /**
     * @param tagName                   the tag to perform attribute checks on.
     * @param switchValue               the current value of the switching attribute, if it exists.
     * @param attrs                     the attributes to inspect for validation.
     * @param allowNonCFMLAttrs         true if the client allows attributes that are not CFML attributes.
     * @param context                   the node used for the line numbers of the errors, or null.
     * @param resultCollector           collects the errors; if null, the errors are thrown.
     */
    void validate( final String tagName, final String switchValue, final Collection attrs,
        final boolean allowNonCFMLAttrs,
        final Node context,
        final ValidationResultCollector resultCollector )
    {
        List temp = null;

        // Unlike the Enumeration overload, the names are used as given and are not lower-cased, so
        // the caller must pass lower-case names. A null attrs throws here, before the null check
        // below is reached.
        if ( !allowNonCFMLAttrs && !attrs.isEmpty() )
            temp = checkAllowedAttrs(switchValue, new ArrayList(attrs));

        CFMLValidationException error;
        if ( temp != null )
        {
            error = new AllowedAttributesException(tagName, temp, this.getAllowedAttrs(switchValue));
            dispatchError(error, resultCollector, context);
        }
        temp = checkRequiredAttrs(switchValue, new ArrayList(attrs));
        if ( temp != null )
        {
            if ( this.isSwitched() )
            {
                error = new RequiredSwitchedAttrException(
                    tagName, this.getSwitchAttribute(),
                    switchValue, Array.ArrayToList(temp, ","));
            }
            else
            {
                error = new RequiredAttributesException(
                    tagName, Array.ArrayToList(temp, ","));
            }
            dispatchError(error, resultCollector, context);
        }
        // attrs has already been dereferenced above, so this test can only be true here.
        if ( attrs != null )
        {
            String invalidConfig = checkConfiguration(switchValue, new ArrayList(attrs), allowNonCFMLAttrs);
            if ( invalidConfig != null )
            {
                error = new IllegalAttrConfigException(tagName, invalidConfig, getConfiguration(switchValue));
                dispatchError(error, resultCollector, context);
            }
        }
    }

    private void dispatchError( final CFMLValidationException error,
        final ValidationResultCollector resultCollector,
        final Node context )
    {
        // A null context leaves the error without line numbers.
        if ( context != null )
            error.setLineNumbers(context);
        if ( resultCollector != null )
        {
            resultCollector.collectValidationResult(error);
        }
        else
        {
            // Without a collector the error is thrown, so a thrown error ends validate at the
            // first failure.
            throw error;
        }
    }
}
