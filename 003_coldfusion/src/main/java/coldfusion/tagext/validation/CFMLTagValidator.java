/*
 * Holds the validation rules for one CFML tag: an optional context rule, an optional attribute
 * configuration, a table of per-attribute CFTypeValidator constraints, and two flags. It applies
 * them at compile time to a TagNode, or at runtime to a switch value and a collection of
 * attributes. Compile-time checks hand each problem to a ValidationResultCollector rather than
 * throwing, so one pass can report several errors. The runtime check throws
 * IllegalSwitchValueException instead. For a switched configuration, the switch attribute's value
 * is resolved first and then passed to _attrConfig.validate. All setters should run before any
 * validate call.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.EvaluateEngine;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public class CFMLTagValidator implements Serializable {

    private String _tagName;
    private TagContextRule _contextRule;
    private TagAttrConfiguration _attrConfig;
    /**
     * Maps an attribute name to its CFTypeValidator. It must be set before getAttrConstraint is
     * used, because that method calls get on this field directly and would throw
     * NullPointerException while it is null.
     */
    private Hashtable _attrConstraints;
    /**
     * Both flags are Boolean objects starting at FALSE; they are unboxed wherever they are read or
     * passed on.
     */
    private Boolean _allowOtherAttrs = Boolean.FALSE;
    private Boolean _allowSuperfluousAttrs = Boolean.FALSE;

    public void setTagName(String name) {
        _tagName = name;
    }

    public String getTagName(){
        return _tagName;
    }

    public void setContextRule(TagContextRule value) {
        _contextRule = value;
    }

    public void setAttrConfiguration(TagAttrConfiguration value) {
        _attrConfig = value;
    }

    public void setAttrConstraints(Hashtable value) {
        _attrConstraints = value;
    }
    
    /**
     * Returns null when the attribute has no constraint, so every caller here checks for null
     * before using the result.
     */
    public CFTypeValidator getAttrConstraint(String name){
        return (CFTypeValidator)_attrConstraints.get(name);
    }

    public void setAllowOtherAttributes(boolean value) {
        _allowOtherAttrs = value ? Boolean.TRUE : Boolean.FALSE;
    }

    public void setAllowSuperfluousAttrs(boolean value) {
        _allowSuperfluousAttrs = value ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean allowOtherAttributes() {
        return _allowOtherAttrs;
    }
    
    /**
     *   validate at runtime
     *     - for attribute switch value
     *     - throws IllegalSwitchValueException on an invalid switch value
     */

    public void validateAttrConfiguration(String switchValue, Collection attributes) {
        // Without an attribute configuration there is nothing to check, so any switch value, even
        // null, is accepted.
        if(_attrConfig == null)
            return;
        
        String switchAttribute = null;

        switchAttribute = _attrConfig.getSwitchAttribute();
        Collection switchValueSet = _attrConfig.getSwitchValues();
        // Membership is tested with the lower-cased value, so "Read" matches an entry "read". A
        // null value is rejected here before toLowerCase could throw.
        if (switchValue == null || !switchValueSet.contains(switchValue.toLowerCase())) {
            CFMLValidationException error = new IllegalSwitchValueException(_tagName,
                     switchAttribute, switchValue, switchValueSet);
            throw error;
        } else {
            // Only a switch value found in the set reaches the per-attribute check, together with
            // the superfluous-attribute flag.
            _attrConfig.validate(_tagName, switchValue, attributes, _allowSuperfluousAttrs.booleanValue(),
                                 null, null);
        }
    }

    /**
     *   validate at compile time
     *     - for attribute switch value
     *     - for collecting possible validation results
     */
    public void validateAttrConfiguration(TagNode tagNode,
                                          ValidationResultCollector collector) {

        // An absent configuration skips all attribute checks, including the switch check.
        if(_attrConfig == null)
            return;
            
        String switchValue = null;

        // Unswitched configurations leave switchValue null.
        if (_attrConfig.isSwitched())
            switchValue = validateSwitchedAttribute(tagNode, collector);

        // switchValue is null for an unswitched configuration or a value deferred to runtime, and
        // is the constraint default when the attribute is absent. It can also be an invalid value
        // that has already been reported; validation continues with it either way.
        _attrConfig.validate(tagNode, collector, switchValue, _allowSuperfluousAttrs.booleanValue());
    }

    /**
     *     - validate for switch attribute
     *     - collect validation results if applicable
     */
    private String validateSwitchedAttribute(TagNode tagNode,
                                             ValidationResultCollector collector) {

        // Resolves the switch value in one of three ways: a compile-time constant from the tag,
        // the constraint default when the attribute is absent, or null when evaluation must wait
        // for runtime. Every problem found is sent to the collector, and the method never throws.
        String switchAttribute = null;
        String switchValue = null;
        CFMLValidationException error = null;
        boolean runtimeValidation = false;

        switchAttribute = _attrConfig.getSwitchAttribute();
        Collection switchValueSet = _attrConfig.getSwitchValues();
        ExprNode attrNode = null;
        // If getAttrNode throws, attrNode stays null, so control falls into the absent-attribute
        // branch below. Without a default, a parse failure therefore also yields
        // IllegalSwitchedAttrConfigException.
        try {
             attrNode = tagNode.getAttrNode(switchAttribute);
        } catch (coldfusion.compiler.ParseException parseEx) {
            if (parseEx instanceof CFMLValidationException) {
                ((CFMLValidationException)parseEx).setLineNumbers(tagNode);
                collector.collectValidationResult((CFMLValidationException)parseEx);
            } else {
                error = new ParseExceptionWrapper(parseEx);
                // The wrapper takes the parse exception's own line as both its start and end line,
                // not the tag's lines.
                error.setLineNumbers(parseEx.getLine(),parseEx.getLine());
                collector.collectValidationResult(error);
            }
        }

        if(attrNode != null) {
                // check for switch value only if the expression can be evaluated
                // at compile time; otherwise defer validation to runtime
                // e.g. #b2xblah#
            try {
                // Any exception, not only a specific type, counts as "needs runtime data".
                switchValue = EvaluateEngine._String(attrNode);
            } catch (Exception e) {
                // Marks the attribute for checking at runtime. The flag stops the set check below,
                // and switchValue is returned as null.
                tagNode.prepareRuntimeAttrValidation(switchAttribute);
                runtimeValidation = true;
            }

            if(!runtimeValidation &&
                    (switchValue == null || !switchValueSet.contains(switchValue.toLowerCase()))) {
                error = new IllegalSwitchValueException(_tagName, switchAttribute,
                                switchValue, switchValueSet);
                // Line numbers come from the attribute expression, so the error points at the
                // value rather than at the whole tag.
                error.setLineNumbers(attrNode);
                collector.collectValidationResult(error);
            }
        }else {
            // Example: a missing switch attribute whose constraint default is "read" yields the
            // switch value "read", taken from the default's toString.
            CFTypeValidator validator = getAttrConstraint(switchAttribute);
            if(validator != null && validator.getDefault() != null){
                switchValue = validator.getDefault().toString();
            }
            else {
                // The attribute is neither present nor defaulted, so the error is attached to the
                // whole tag and null is returned.
                error = new IllegalSwitchedAttrConfigException(_tagName, switchAttribute);
                error.setLineNumbers(tagNode);
                collector.collectValidationResult(error);
            }
        }

        return switchValue;
    }

    /**
     * A tag without a context rule passes this check.
     */
    public void validateTagContext(TagNode tagNode, ValidationResultCollector collector) {
        if(_contextRule != null){
            _contextRule.validate(tagNode, collector);
        }
    }

    /**
     * validate CFTypeValidator for every attribute
     */
    public void validateAttrConstraint(TagNode tagNode,
                                      ValidationResultCollector collector) {

        Enumeration attrNames = null;
        CFMLValidationException error = null;
        
        // If the name list cannot be read, the error gets the tag's lines and no attribute is
        // checked.
        try {
            attrNames = tagNode.getAttrNames();
        } catch (ParseException ex) {
            error = new ParseExceptionWrapper(ex);
            error.setLineNumbers(tagNode);
            collector.collectValidationResult(error);
        }
        
        if(attrNames != null){
            for(; attrNames.hasMoreElements();) {
                String attrName = attrNames.nextElement().toString();
                ExprNode attrNode = null;
                try {
                    // A parse failure for one attribute is reported and the loop moves on to the
                    // next name, so the other attributes are still checked.
                    attrNode = tagNode.getAttrNode(attrName);
                } catch (ParseException e) {
                    error = new ParseExceptionWrapper(e);
                    error.setLineNumbers(tagNode);
                    collector.collectValidationResult(error);
                }
                if(attrNode != null)
                    validateAttrConstraint(attrName, attrNode, collector);
            }
        }
    }

    public void validateAttrConstraint(String attr, ExprNode primaryexpr, 
                                       ValidationResultCollector collector) {
        
        String attrValue = null;
        try {
            // Values that need runtime data, such as #ip_address#, return here and are never
            // range-checked by this method.
            attrValue = EvaluateEngine._String(primaryexpr);
        } catch (Exception e) {
            // can not evaluate the expression at compile time;
            // skip validation. 
            // e.g. #ip_address#
            return;
        }
        // An attribute with no constraint accepts any value.
        CFTypeValidator validator = getAttrConstraint(attr);
        if(validator != null){
            try{
                validator.validate(attrValue);
            }catch(CFTypeValidationException ex){
                // The detail text is the validator's message immediately followed by its detail,
                // with no separator.
                CFMLValidationException error = new IllegalAttributeValueException(_tagName, attr,
                                                                   ex.getMessage() + ex.getDetail());
                error.setLineNumbers(primaryexpr);
                collector.collectValidationResult(error);
            }
        }
    }
    
}
