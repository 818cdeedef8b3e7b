/*
 * Holds one tag's validation rules, filled in by CFMLTagLibrary, and applies them to parsed tags.
 * Problems are reported either by throwing or by passing CFMLValidationException objects to a
 * ValidationResultCollector. Context checks go to TagContextRule, and attribute-set checks go to
 * TagAttrConfiguration. For a switched configuration, the switch value is first resolved from the
 * attribute's constant value or from its declared default. Per-attribute checks evaluate each
 * attribute as a constant string and run the matching CFTypeValidator. A value that cannot be
 * evaluated at compile time is skipped, or deferred to runtime, instead of being reported.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.EvaluateEngine;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.ArgumentAttributeIllegalvalueException;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.compiler.validation.ValidationResultCollector;
import coldfusion.runtime.TagNodeWrapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

/**
 * The CFML Tag Library is split into CFML Tag Validator instances. There is one
 * such component for each CFML Tag in CFML.
 */
public class CFMLTagValidator implements java.io.Serializable
{
   private String _tagName;
   private TagContextRule _contextRule;
   /**
    * When null, both validateAttrConfiguration overloads return at once and no attribute-set check
    * is made.
    */
   private TagAttrConfiguration _attrConfig;

   /**
    * Maps lower-cased attribute names to CFTypeValidator, and entries may be null. It is set only
    * through setAttrConstraints, and getAttrConstraint uses it without a null check.
    */
   private Map _attrConstraints;
   /**
    * Both flags start as FALSE, and the setters store only the canonical Boolean constants.
    */
   private Boolean _allowOtherAttrs = Boolean.FALSE;
   private Boolean _allowSuperfluousAttrs = Boolean.FALSE;

   public void setTagName ( String tagName )
   {
       _tagName = tagName;
   }

   public String getTagName ()
   {
       return _tagName;
   }

   public void setContextRule ( TagContextRule contextRule )
   {
       _contextRule = contextRule;
   }

   public void setAttrConfiguration ( TagAttrConfiguration attrConfig )
   {
       _attrConfig = attrConfig;
   }

   public void setAttrConstraints ( Map attrConstraints )
   {
       _attrConstraints = attrConstraints;
   }

   /**
    * Lower-cases the name to match the keys written by CFMLTagLibrary. It gives null for an
    * unknown attribute or for one whose type has no validator.
    */
   public CFTypeValidator getAttrConstraint ( String attrName )
   {
       return (CFTypeValidator) _attrConstraints.get (attrName.toLowerCase());
   }

   public void setAllowOtherAttributes ( boolean allowOtherAttrs )
   {
       _allowOtherAttrs = allowOtherAttrs ? Boolean.TRUE : Boolean.FALSE;
   }

   public void setAllowSuperfluousAttrs ( boolean allowSuperfluousAttrs )
   {
       _allowSuperfluousAttrs = allowSuperfluousAttrs ? Boolean.TRUE : Boolean.FALSE;
   }

   public boolean allowOtherAttributes ()
   {
       return _allowOtherAttrs;
   }

   /**
    * Throws IllegalSwitchValueException when the switch value is null or is not in the
    * configuration's switch values, compared lower-cased. Otherwise it delegates with the tag's
    * own superfluous flag and nulls for the last two arguments.
    */
   public void validateAttrConfiguration ( String switchValue, Collection attributes,
   String calledName )
   {
       if ( _attrConfig == null ) return;

       String  switchAttribute = _attrConfig.getSwitchAttribute();

       Collection switchValueSet = _attrConfig.getSwitchValues();

       if ( ( switchValue == null ) ||
       ! ( switchValueSet.contains (switchValue.toLowerCase())) )
       {
           // A non-null calledName lets the error name the tag as it was invoked instead of the
           // stored tag name.
           if ( calledName == null )
               throw new IllegalSwitchValueException ( _tagName, switchAttribute, switchValue,
                                                       switchValueSet  );
           else
               throw new IllegalSwitchValueException ( calledName, switchAttribute, switchValue,
                                                       switchValueSet  );
       }
       else
       {
           _attrConfig.validate ( _tagName, switchValue, attributes,
                                  _allowSuperfluousAttrs.booleanValue(),
                                  null, null);
       }
   }

   /**
    * The switch value is resolved only for switched configurations and may still be null after
    * errors. The caller's superfluous flag is OR-ed with the tag's own setting, so either one can
    * allow superfluous attributes.
    */
   public void validateAttrConfiguration ( TagNode tagNode,
   ValidationResultCollector collector, boolean superfluous )
   {
       if ( _attrConfig == null ) return;

       String switchValue = null;

       if ( _attrConfig.isSwitched() )
       {
           switchValue = validateSwitchedAttribute ( tagNode, collector );
       }
       _attrConfig.validate ( tagNode, collector, switchValue,
                               superfluous || _allowSuperfluousAttrs.booleanValue() );
   }

   /**
    * Takes the switch value from the attribute's constant value; when evaluation fails, it defers
    * to runtime and returns null. If the attribute is missing, it uses the attribute's default.
    * Errors go to the collector instead of being thrown. For example, with the attribute missing
    * and a default of "query", it returns "query".
    */
   private String validateSwitchedAttribute ( TagNode tagNode,
   ValidationResultCollector collector )
   {
       String switchValue = null;
       CFMLValidationException error = null;
       boolean runtimeValidation = false;

       String switchAttribute = _attrConfig.getSwitchAttribute();

       Collection switchValueSet = _attrConfig.getSwitchValues();

       ExprNode attrNode = null;

       try
       {
           attrNode = tagNode.getAttrNode ( switchAttribute );
       }
       catch ( ParseException parseEx )
       {
           // A validation exception is reported as it stands, while other parse errors are wrapped
           // with the parse line as both start and end. Either way attrNode stays null, so the
           // missing-attribute branch below also runs.
           if ( parseEx instanceof CFMLValidationException )
           {
               // Wrapped tag nodes keep the line numbers they already carry
               if(!(tagNode instanceof TagNodeWrapper)){
                   ((CFMLValidationException)parseEx).setLineNumbers ( tagNode );
               }
               collector.collectValidationResult ( (CFMLValidationException)parseEx );
           }
           else
           {
               error = new ParseExceptionWrapper ( parseEx );
               error.setLineNumbers ( parseEx.getLine(), parseEx.getLine() );
               collector.collectValidationResult ( error );
           }
       }
       if ( attrNode != null )
       {
           try
           {
               switchValue = EvaluateEngine._String ( attrNode );
           }
           catch ( Exception ex )
           {
               // Switch value is not known at compile time; defer the
               // attribute validation to runtime.
               tagNode.prepareRuntimeAttrValidation ( switchAttribute );
               runtimeValidation = true ;
           }
           // An error is raised only when evaluation succeeded. A null value, or one outside the
           // allowed set, is reported, and it is still returned; "Foo", for example, is checked as
           // "foo".
           if ( !runtimeValidation && ( ( switchValue == null ) ||
           ! ( switchValueSet.contains (switchValue.toLowerCase())) ))
           {
               error = new IllegalSwitchValueException( _tagName,
                       switchAttribute,
                       switchValue,
                       switchValueSet );

               if(!(tagNode instanceof TagNodeWrapper)){
                   error.setLineNumbers(attrNode);
               }
               collector.collectValidationResult ( error );
           }
       }
       else
       {
           // Without a constraint entry carrying a default, a missing switch attribute is reported
           // as IllegalSwitchedAttrConfigException and null is returned.
           CFTypeValidator validator;
           validator = getAttrConstraint(switchAttribute);
           // A missing attribute with no constraint entry or no default is an error.
           if(validator != null && validator.getDefault() != null )
           {
               switchValue = validator.getDefault().toString();
           }else{
               error = new IllegalSwitchedAttrConfigException(
                           _tagName,
                           switchAttribute );
               if(!(tagNode instanceof TagNodeWrapper)){
                   error.setLineNumbers(tagNode);
               }
               collector.collectValidationResult( error );
           }
       }
       return switchValue;
   }

   /**
    * With no context rule, no context checks are made.
    */
   public void validateTagContext ( TagNode tagNode,
   ValidationResultCollector collector )
   {
       if ( _contextRule != null )
       {
           _contextRule.validate ( tagNode, collector );
       }
   }

   /**
    * Checks every attribute on the tag. If the names cannot be listed, one error is reported and
    * nothing is checked. A failure on one attribute is reported and the loop moves on to the next.
    */
   public void validateAttrConstraint ( TagNode tagNode,
   ValidationResultCollector collector )
   {
       Enumeration attrNames  = null;
       CFMLValidationException error  = null;

       try
       {
           attrNames = tagNode.getAttrNames();
       }
       catch ( ParseException ex )
       {
           error = new ParseExceptionWrapper ( ex );
           error.setLineNumbers ( tagNode );
           collector.collectValidationResult ( error );
       }
       if ( attrNames != null )
       {
           while ( attrNames.hasMoreElements() )
           {
               String attrName = attrNames.nextElement().toString();
               ExprNode attrNode = null;
               try
               {
                   attrNode = tagNode.getAttrNode ( attrName );
               }
               catch ( ParseException ex )
               {
                   error = new ParseExceptionWrapper ( ex );
                   error.setLineNumbers ( tagNode );
                   collector.collectValidationResult ( error );
               }
               if ( attrNode != null )
               {
                   validateAttrConstraint (attrName,attrNode,collector);
               }
           }
       }
   }

   /**
    * If the expression cannot be evaluated to a string, the method returns silently, so only
    * compile-time constants are checked. An attribute without a validator also passes. The error
    * text joins the message and the detail.
    */
   public void validateAttrConstraint ( String attrName, ExprNode primaryexpr,
   ValidationResultCollector collector )
   {

       String attrValue = null;
       try
       {
           attrValue = EvaluateEngine._String ( primaryexpr );
       }
       catch ( Exception ex )
       {
           return;
       }

       CFTypeValidator validator;
       validator = getAttrConstraint ( attrName );

       if ( validator != null )
       {
           try
           {
               validator.validate (attrValue);
           }
           catch ( CFTypeValidationException ex )
           {
               CFMLValidationException error;
               error = new IllegalAttributeValueException ( _tagName, attrName,
                       ex.getMessage() + ex.getDetail());
               // The line numbers come from the attribute expression, not from the tag.
               error.setLineNumbers ( primaryexpr );

               collector.collectValidationResult ( error );
           }
       }
   }

   /**
    * Reports an error when the tag has no attributecollection attribute. That error is given no
    * line numbers.
    */
   public void validateArgumentAttributeContraint (TagNode tagNode,
   ValidationResultCollector collector)
   {
       ExprNode attrNode = null;

       attrNode = tagNode.getAttrNode("attributecollection");
       if ( attrNode == null )
       {
           CFMLValidationException error;
           error = new ArgumentAttributeIllegalvalueException ( _tagName) ;
           collector.collectValidationResult ( error );
       }
   }

}
