package coldfusion.tagext.validation;

import coldfusion.util.FastHashtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class handles the more complex configurations of properly using tag attributes.
 * These configurations are used to define tags that have an attribute that affects the
 * set of attributes allowed by a tag.
 * <p/>
 * Required attributes, allowed attributes, and the set of valid tag configurations
 * are defined relative to the switching attribute.  This class is necessary to
 * handle such complex tag configurations.
 *
 */
public class SwitchedTagAttrConfig extends TagAttrConfiguration implements Serializable
{
    /**
     * Contains the name of the switch attribute that relates to this configuration.
     */
    private String _switchAttr;

    /**
     * Maps the value of the switch attribute to a SimpleTagAttrConfig object that
     * specifies explicitly how the tag should use the rest of its attributes.  For
     * example, depending upon the value of the switch attribute, the tag may be required
     * to have the attributes foo and bar, or to have neither foo nor bar.
     */
    private Hashtable _switchTable;

    public SwitchedTagAttrConfig()
    {
        // FastHashtable is kept behind the Hashtable type. Because Hashtable rejects null keys and
        // values, setSimpleTagAttrConfig cannot take a null switch value or a null configuration.
        _switchTable = new FastHashtable();
    }

    /**
     * Sets the switching attribute for this configuration.  This String is the
     * name of the attribute the tag uses to determine how the rest of its
     * attributes are used.
     */
    public void setSwitchAttribute( String switchAttr )
    {
        _switchAttr = switchAttr;
    }

    /**
     * Maps <tt>switchingValue</tt> to a <code>SimpleTagAttrConfig</code> object,
     * which explicitly defines how the tag below should use its attributes.
     *
     * @param switchingValue the value of the switching attribute.
     * @param simple         the configuration for the tag based on the value of the switching attribute.
     */
    public void setSimpleTagAttrConfig( String switchingValue,
        SimpleTagAttrConfig simple )
    {
        // A repeated switch value replaces the earlier configuration. Keys are stored exactly as
        // given, so lookups by switch value are case-sensitive.
        _switchTable.put(switchingValue, simple);
    }

    /**
     * @param switchingValue the value of the switching attribute.
     * @return the <code>SimpleTagAttrConfig</code> object  which explicitly defines
     *         how the tag should use the rest of its attributes.
     */
    public SimpleTagAttrConfig getSimpleAttrConfig( String switchingValue )
    {
        return (SimpleTagAttrConfig) _switchTable.get(switchingValue);
    }

    /**
     * This implementation always returns <code>true</code>.
     */
    public boolean isSwitched()
    {
        return true;
    }

    /**
     * Gets the switching attribute for this tag.
     */
    public String getSwitchAttribute()
    {
        return _switchAttr;
    }

    /**
     * This method maps the value of the switching attribute of the client's tag
     * to a configuration that explicitly defines how the allowed attributes are
     * used.  The List returned by this method contains all illegal attributes.
     * If this list is not null and is not empty, client calling this method
     * should abort, as they are using the tag incorrectly.
     *
     * @see TagAttrConfiguration#checkAllowedAttrs(String, ArrayList)
     */
    List checkAllowedAttrs( String switchValue,
        ArrayList attrs )
    {
        // A null or unknown switch value yields null, which callers read as "no illegal
        // attributes". An unrecognised switch value therefore passes every check here.
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                // null is passed because the simple configuration ignores the switch value.
                return simple.checkAllowedAttrs(null, attrs);
            }
        }
        return null;
    }

    /**
     * This method maps the value of the switching attribute of the client's tag
     * to a configuration that explicitly defines how the required attributes should
     * be used.  The list returned by this method contains all attributes required
     * by the tag that should be in the attribute spec for the tag, but are not.
     * If the list is not <code>null</code> or empty, the client
     * should abort, as they are not using the tag properly.
     *
     * @see TagAttrConfiguration#checkRequiredAttrs(String, ArrayList)
     */
    List checkRequiredAttrs( String switchValue,
        ArrayList attrs )
    {
        // A null or unknown switch value reports no missing attributes, so the required check
        // passes for an unknown switch value.
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                return simple.checkRequiredAttrs(null, attrs);
            }
        }
        return null;
    }

    /**
     * This method maps the value of the switching attribute of the client's tag
     * to a configuration that explicitly defines how the tags should use its
     * attribute.  If the configuration does not match what the tag expects, this
     * method will return a string representing the client's currently configuration.
     *
     * @see TagAttrConfiguration#checkConfiguration(String, ArrayList, boolean)
     */
    String checkConfiguration( String switchValue,
        ArrayList attrs, boolean allowSuperfluousAttrs )
    {
        // A null or unknown switch value accepts any combination; both branches return null.
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                return simple.checkConfiguration(null, attrs, allowSuperfluousAttrs);
            }
            else
            {
                return null;
            }
        }
        return null;
    }

    private Collection toCollection( final Enumeration enumeration )
    {
        ArrayList list = new ArrayList();
        while ( enumeration.hasMoreElements() )
            list.add(enumeration.nextElement().toString().toLowerCase());
        return list;
    }

    /**
     * Returns the <code>Collection</code> of allowed attributes for the tag,
     * based on the value of the switching attribute, <tt>switchValue</tt>.
     * <p/>
     * If <tt>swichValue</tt> is null, or the value does not occur among the
     * configured values, this method returns <code>null</code>.
     */
    public Collection getAllowedAttrs( String switchValue )
    {
        // The same pattern applies to the getters: a null or unknown switch value gives null,
        // which getAllowedAttrs documents as an unlimited set.
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                return simple.getAllowedAttrs(null);
            }
        }
        return null;
    }

    /**
     * Returns a <code>Collecton</code> of attributes that <i>must</i> be in the
     * tag, based on the value of the switching attribute, <tt>switchValue</tt>.
     */
    public Collection getRequiredAttrs( String switchValue )
    {
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                return simple.getRequiredAttrs(null);
            }
        }
        return null;
    }

    /**
     * Returns a <code>Collection</code> of combinations of allowed attributes that a tag
     * can have, based on the value of the switching attribute, <tt>switchValue</tt>.
     *
     * @return null if <tt>switchValue</tt> is null or has no configuration.
     */
    public Collection getConfiguration( String switchValue )
    {
        if ( switchValue != null )
        {
            SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue);
            if ( simple != null )
            {
                return simple.getConfiguration(null);
            }
        }
        return null;
    }

    /**
     * Returns the configured values of the switching attribute, in lower case.
     */
    public Collection getSwitchValues()
    {
        // The Hashtable key enumeration has no defined order, so the order of the returned values
        // is not fixed.
        return toCollection(_switchTable.keys());
    }
}
