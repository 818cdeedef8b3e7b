package coldfusion.tagext.validation;

import coldfusion.compiler.ASTcfloop;
import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;
import coldfusion.runtime.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * Abstract class that holds the actual configdata.
 *
 *
 */
public abstract class TagAttrConfiguration implements Serializable {
     /**
      * A switched tag configuration element
      * True if the configutation has variations based on content of attribute values
      * @return boolean
      */
     public abstract boolean isSwitched();

     /**
      * Name of the switch attribute in CFML, if there are any switch-based cfgs
      * @return String
      */
     public abstract String getSwitchAttribute();

     /**
      * Gets all the attribute values on which the cfg blok is swiched (e.g: "talble", "textarea", "group")
      * use for error reporting
      * @return Collection of String. Null is return if isSwitched() method returns false
      */
     public abstract Collection getSwitchValues();

    /**
     * Check if there are no disallowed attributes according to the SimpleTagAttrConfig for the specified switch value
     * @param switchValue String
     */
    abstract List checkAllowedAttrs(String switchValue, ArrayList attrs);

    /**
     * Check if there are any missing required attributes according to the SimpleTagAttrConfig for the specified switch value
     * @param switchValue String
     */
    abstract List checkRequiredAttrs(String switchValue, ArrayList attrs);

    /**
     * Check the attribute combination according to the SimpleTagAttrConfig for the specified switch value
     * @param switchValue String
     */
    abstract String checkConfiguration(String switchValue, ArrayList attrs, boolean allowSuperfluousAttrs);

    public abstract Collection getAllowedAttrs(String switchValue);

    public abstract Collection getRequiredAttrs(String switchValue);

    public abstract Collection getConfiguration(String switchValue);


    /**
     * a node, that represents a tag in any of the possible two tag forms
     * @param tagNode AbstractSyntaxTree
     */
    void validate(TagNode tagNode, ValidationResultCollector collector, String switchValue, boolean allowSuperfluousAttrs) {
        // Stays null when getAttrNames fails, and then the attribute checks are skipped after the
        // parse error is reported.
        Enumeration attrs = null;
        String tagName = null;
        // The tag name goes into error messages and reflects how the tag was written: a cfscript
        // call, a loop method, or tag syntax.
        if(tagNode instanceof ASTcftag && ((ASTcftag)tagNode).getCalledName() != null)
          tagName = ((ASTcftag)tagNode).getCalledName().toUpperCase()+" tag in cfscript";
        else if(tagNode instanceof ASTcfloop && tagNode.isCalledFromScript()){
            tagName = tagNode.getTagName()+" method";
        } else {
            tagName = "tag " + tagNode.getTagName().toUpperCase();
        }
        try{
            attrs = tagNode.getAttrNames();
        }catch(ParseException parseEx){
          if(parseEx instanceof CFMLValidationException){
              ((CFMLValidationException)parseEx).setLineNumbers(tagNode);
              collector.collectValidationResult((CFMLValidationException)parseEx);
          }
          else{
              CFMLValidationException error = new ParseExceptionWrapper(parseEx);
              // Only one line is known from the ParseException, so start and end lines are the
              // same.
              error.setLineNumbers(parseEx.getLine(), parseEx.getLine());
              collector.collectValidationResult(error);
          }
        }
        if(attrs != null)
            this.validate(tagName, switchValue, attrs, allowSuperfluousAttrs, tagNode, collector);
    }

    void validate(String tagName, String switchValue, Enumeration attrs, boolean allowSuperfluousAttrs, Node context, ValidationResultCollector collector) {
        List temp = null;

        // Names are lowercased here; the allowed, required and pattern checks all depend on
        // lowercase input.
        ArrayList attrList = new ArrayList();
        while(attrs != null && attrs.hasMoreElements()) {
            attrList.add(attrs.nextElement().toString().toLowerCase());
        }

        // When superfluous attributes are allowed, the allowed-list check is skipped;
        // checkConfiguration filters them out instead.
        if (!allowSuperfluousAttrs) {
            if (!attrList.isEmpty()) {
                // Each check gets its own copy because checkConfiguration sorts its list in place.
                temp = checkAllowedAttrs(switchValue, new ArrayList(attrList));
            }
        }

        if (temp != null) {
          CFMLValidationException error = new AllowedAttributesException(tagName, temp, this.getAllowedAttrs(switchValue));
          dispatchError(error, collector, context);
        }
        // Runs even when there are no attributes, so missing required attributes are still
        // reported.
        temp = checkRequiredAttrs(switchValue, new ArrayList(attrList));
        if (temp != null) {
          CFMLValidationException error;
          if(this.isSwitched()){
             error = new RequiredSwitchedAttrException(tagName,
                              this.getSwitchAttribute(), switchValue, ArrayUtil.ArrayToList(temp,","));
          } else {
              error = new RequiredAttributesException(tagName, ArrayUtil.ArrayToList(temp,","));
          }
          dispatchError(error, collector, context);
        }

        String invalidConfig = checkConfiguration(switchValue, new ArrayList(attrList), allowSuperfluousAttrs);
        if (invalidConfig != null) {
            CFMLValidationException error = new IllegalAttrConfigException(tagName, invalidConfig, this.getConfiguration(switchValue));
            dispatchError(error, collector, context);
        }
    }

    /**
     * Same as the Enumeration form, but attrs are used unchanged, so callers must pass lowercase
     * names. attrs must be non-null, because isEmpty and the copy run before the null test.
     */
    void validate(String tagName, String switchValue, Collection attrs, boolean allowSuperfluousAttrs, Node context, ValidationResultCollector collector) {
        List temp = null;
        if (!allowSuperfluousAttrs) {
            if (!attrs.isEmpty()) {
                temp = checkAllowedAttrs(switchValue, new ArrayList(attrs));
            }
        }

        if (temp != null) {
          CFMLValidationException error = new AllowedAttributesException(tagName, temp, this.getAllowedAttrs(switchValue));
          dispatchError(error, collector, context);
        }

        temp = checkRequiredAttrs(switchValue, new ArrayList(attrs));
        if (temp != null) {
          CFMLValidationException error;
          if(this.isSwitched()){
             error = new RequiredSwitchedAttrException(tagName,
                              this.getSwitchAttribute(), switchValue, ArrayUtil.ArrayToList(temp,","));
          } else {
              error = new RequiredAttributesException(tagName, ArrayUtil.ArrayToList(temp,","));
          }
          dispatchError(error, collector, context);
        }

        if(attrs != null){
            String invalidConfig = checkConfiguration(switchValue, new ArrayList(attrs), allowSuperfluousAttrs);
            if (invalidConfig != null) {
            	CFMLValidationException error = new IllegalAttrConfigException(tagName, invalidConfig, this.getConfiguration(switchValue));
                dispatchError(error,collector,context);
            }
        }
    }

    /**
     * With no collector, the first error is thrown and later checks do not run; with one, every
     * error is collected.
     */
    private void dispatchError(CFMLValidationException error, ValidationResultCollector collector, Node context) {
        if(context != null)
            error.setLineNumbers(context);
        if(collector != null)
            collector.collectValidationResult(error);
        else
            throw error;
    }
}
