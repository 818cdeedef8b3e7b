/*
 * Builds, once when the class is initialized, an in-memory map from lower-cased CFML tag name to a
 * CFMLTagValidator, parsed with JDOM from the cfml_data.xml resource that sits beside this class.
 * The static initializer reads the resource under a privileged action and importLibrary fills a
 * fresh HashMap. The load methods walk the Map items and hand each Value element to
 * loadCFMLTagValidator, which builds context rules, attribute-set configurations and per-attribute
 * type validators. After that the map is only read, by lookup and isCFTag. A failure while loading
 * surfaces as a MetaInfoLookupException from the initializer, and the class is then unusable.
 */
package coldfusion.tagext.validation;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class loads the CFML Tag Library definition and maintains it in
 * memory for early CFML Validation purposes.
 * 
 */
public class CFMLTagLibrary
{
   /**
    * Keyed by the lower-cased, interned Key text from the XML. It is assigned once in the static
    * initializer and only read afterwards.
    */
   private static Map<String, CFMLTagValidator> _taglib ;

   static
   {
       try
       {
           // If the resource is absent, getCFMLData returns null and the JDOM build fails; that
           // failure is caught below.
           _taglib = importLibrary ( getCFMLData ( ) ) ;
       }
       catch ( Throwable ex )
       {
           // Catching Throwable wraps errors as well as exceptions. Throwing from a static
           // initializer fails class initialization, so every later use of the class fails too.
           throw new MetaInfoLookupException ( ex ) ;
       }
   }

   /**
    * Return the CFMLValidator object for the specified cfml tag name.
    * This function is case insensitive.
    * 
    * @param String tagName -- Name of the CFML tag
    * @return Returns a CFMLTagValidator instance
    */
   public static CFMLTagValidator lookup (String tagName)
   {
       // Lower-casing matches the stored keys, so "CFQUERY" and "cfquery" find the same validator.
       // An unknown tag gives null. Unlike isCFTag, a null name throws NullPointerException here.
       return _taglib.get (tagName.toLowerCase());
   }

   /**
    * Returns whether the specified name is a known CFML tag.
    * @param String tagName -- Name of the CFML tag
    * @return true if the tag library contains the tag
    */
   public static boolean isCFTag (String tagName)
   {
       // The null guard lets callers probe any name without a check of their own.
       if (tagName == null)
       {
           return false;
       }
       else
       {
           CFMLTagValidator validator;
           validator = _taglib.get (tagName.toLowerCase());
           return (validator != null);
       }
   }

   /**
    * Fills a local map rather than _taglib, so the field is assigned only after the whole document
    * has loaded.
    */
   private static Map<String, CFMLTagValidator> importLibrary (InputStream inputStream) throws Exception
   {
       Map<String, CFMLTagValidator> validators = new HashMap<String, CFMLTagValidator>();
       load (inputStream, validators);
       return validators;
   }

   private static void load (InputStream inputStream, Map validators)
       throws Exception
   {
       SAXBuilder jdomBuilder = new SAXBuilder();
       // Parses the whole stream into a JDOM tree; the stream is not closed here.
       Document jdom = jdomBuilder.build (inputStream);
       Element root = jdom.getRootElement ();
       // The root must have a "Map" child. Without one, getChild returns null and the next load
       // throws NullPointerException, which the static initializer wraps.
       load (root.getChild ("Map"), validators);
   }

   private static void load (Element map, Map validators)
   {
       List children = map.getChildren ();
       Iterator i  = children.iterator ();
       while ( i .hasNext ())
       {
           Element mapItem = (Element)i.next();

           // Each map item pairs a Key text with a Value element. A repeated key replaces the
           // earlier entry, because put overwrites it.
           String key = (mapItem.getChildText ("Key")).toLowerCase().intern();
           Element value = mapItem.getChild ("Value");
           CFMLTagValidator validator = loadCFMLTagValidator ( value );
           validators.put ( key, validator );
       }
   }

   private static CFMLTagValidator loadCFMLTagValidator ( Element value )
   {
       List children = value.getChildren ();
       CFMLTagValidator validator = new CFMLTagValidator ();
       // Holds the configuration built by an earlier validator element so that a later Attributes
       // element can see it. Attributes must therefore follow the Simple or Switched validator
       // element in the XML for switch defaults to be applied.
       TagAttrConfiguration tagConfig = null;
       Iterator i = children.iterator();
       while (i.hasNext ())
       {
           Element valueItem = (Element)i.next();
           String name = valueItem.getName();

           if (name.equals("Name"))
           {
               // Stored lower-cased to match the keys and lookups.
               validator.setTagName ( valueItem.getText().toLowerCase().intern());
           }
           else if (name.equals ("ContextRules"))
           {
               validator.setContextRule ( loadContextRule ( valueItem ) );
           }
           else if (name.equals ("NoAttributeValidator"))
           {
               // Leaves the configuration null, which makes CFMLTagValidator skip attribute-set
               // checks.
               validator.setAttrConfiguration ( null );
           }
           else if (name.equals ("SimpleAttributeValidator"))
           {
               tagConfig = loadSimpleTagAttrConfig ( valueItem );
               validator.setAttrConfiguration ( tagConfig );
           }
           else if (name.equals ("SwitchedAttributeValidator"))
           {
               tagConfig = loadSwitchedTagAttrConfig ( valueItem );
               validator.setAttrConfiguration ( tagConfig );
           }
           else if (name.equals ("Attributes"))
           {
               // tagConfig is passed so that the switch attribute of a switched configuration can
               // receive its DefaultValue.
               validator.setAttrConstraints(loadAttributeProperties(valueItem,tagConfig));
           }
           else if (name.equals ("CanHaveOtherAttributes"))
           {
               // Any text other than "Yes" in any case, including empty text, gives false.
               validator.setAllowOtherAttributes (
               valueItem.getText().equalsIgnoreCase("Yes"));
           }
           else if (name.equals ("CanAllowSuperfluousAttributes"))
           {
               validator.setAllowSuperfluousAttrs (
               valueItem.getText().equalsIgnoreCase("Yes"));
           }
       }
       // Child elements with unrecognized names fall through every branch and are ignored.
       return validator;
   }

   /**
    * Ancestor and Parent are lower-cased like tag names, while Content and ContentType keep their
    * case. Other child names are ignored.
    */
   private static TagContextRule loadContextRule ( Element contextRule )
   {
       TagContextRule rule = new TagContextRule();

       List children = contextRule.getChildren ();

       Iterator i = children.iterator();

       while ( i.hasNext() )
       {
           Element ruleItem = (Element)i.next();
           String ruleName = ruleItem.getName();

           if (ruleName.equals ("Ancestor"))
           {
               rule.setAncestor ( ruleItem.getText().toLowerCase().intern() );
           }
           else if (ruleName.equals ( "Parent" ))
           {
               rule.setParent (ruleItem.getText().toLowerCase().intern());
           }
           else if (ruleName.equals ( "Content" ))
           {
               rule.setAllowContent ( ruleItem.getText().intern ( ) );
           }
           else if (ruleName.equals ( "ContentType" ))
           {
               rule.setContentType ( ruleItem.getText().intern ( ) );
           }
           else if (ruleName.equals ( "MustHaveEndTag" ))
           {
               // Only "YES" in any case sets the flag; any other text clears it.
               rule.setMustHaveEndTag (
               ruleItem.getText().equalsIgnoreCase("YES"));
           }
           else if (ruleName.equals ( "CannotHaveEndTag" ))
           {
               rule.setNoEndTag (ruleItem.getText().equalsIgnoreCase("YES"));
           }
       }
       return rule;
   }

   /**
    * Reads the items of a nested Collection child into a TreeSet, so the values come out
    * lower-cased, de-duplicated and sorted. A missing Collection child throws
    * NullPointerException.
    */
   private static Collection loadCollection ( Element collection )
   {
       List children = collection.getChild("Collection").getChildren();
       Set set = new TreeSet();

       Iterator i = children.iterator();

       while ( i.hasNext() )
       {
           Element item = (Element)i.next();
           set.add (item.getText().toLowerCase().intern() );
       }
       return set;
   }

   /**
    * Each of the three attribute lists is set only when its text is non-empty, so an empty element
    * leaves that setter uncalled. PossibleConfigurations is read whatever its text is.
    */
   private static SimpleTagAttrConfig loadSimpleTagAttrConfig (
   Element simple )
   {
       SimpleTagAttrConfig attrValidator = new SimpleTagAttrConfig ();
       List children = simple.getChildren();

       Iterator i = children.iterator();

       while ( i.hasNext() )
       {
           Element item = (Element)i.next();
           String name = item.getName();

           if ( !item.getText().equals("") &&
                name.equals ( "AllowedAttributes" ) )
           {
               attrValidator.setAllowedAttributes ( tokenize ( item.getText() ) );
           }
           else if ( !item.getText().equals("") &&
                     name.equals ( "RequiredAttributes" ) )
           {
               attrValidator.setRequiredAttributes ( tokenize ( item.getText() ) );
           }
           else if ( !item.getText().equals("") &&
                     name.equals ( "IrrelevantAttributes" ) )
           {
               attrValidator.setIrrelevantAttributes ( tokenize ( item.getText() ) );
           }
           else if ( name.equals ( "PossibleConfigurations" ) )
           {
               attrValidator.setAttrConfig ( loadCollection ( item ) );
           }
       }
       return attrValidator;
   }

   /**
    * Splits on commas only and does not trim spaces, so "a, b" yields "a" and " b". Empty tokens
    * are skipped, so "a,,b" yields "a" and "b". The TreeSet drops duplicates.
    */
   private static Collection tokenize ( String str )
   {
       StringTokenizer tokenizer = new StringTokenizer (str, ",");
       Set tokens = new TreeSet();

       while ( tokenizer.hasMoreTokens() )
       {
           tokens.add (tokenizer.nextToken().toLowerCase().intern());
       }
       return tokens;
   }

   /**
    * The switch attribute name is kept as written. Each rule item maps one SwitchingValue to its
    * own simple configuration, and that configuration is read by the same code used for
    * non-switched tags.
    */
   private static TagAttrConfiguration loadSwitchedTagAttrConfig ( Element switched )
   {
       SwitchedTagAttrConfig attrValidator = new SwitchedTagAttrConfig();

       attrValidator.setSwitchAttribute (
       switched.getChildText ( "SwitchAttribute" ) ) ;

       // Both Rules and its Collection child must be present, or getChild returns null and this
       // line throws.
       List children = switched.getChild ("Rules").getChild("Collection").getChildren();

       Iterator i = children.iterator();

       while ( i.hasNext() )
       {
           Element item = (Element)i.next();

           String switchingValue = item.getChildText("SwitchingValue");

           SimpleTagAttrConfig simple = loadSimpleTagAttrConfig (
           item.getChild ( "SimpleAttributeValidator" )  );

           attrValidator.setSimpleTagAttrConfig ( switchingValue, simple );
       }
       return attrValidator;
   }

   private static Map loadAttributeProperties (Element attrs,
   TagAttrConfiguration tagConfig)
   {
       Map table = new HashMap();

       List  children = attrs.getChild ( "Collection" ).getChildren ();

       Iterator i = children.iterator();

       while ( i.hasNext() )
       {
           Element item = (Element)i.next();

           String attrName =
               item.getChildText("Name").toLowerCase().intern() ;
           CFTypeValidator typeValidator = loadAttrTypeConstraint(item);
           // This runs only for a switched configuration, only for the switch attribute itself,
           // and only when it has a DefaultValue. The validator is cloned before setDefault, so
           // the default sits on a separate copy rather than on an instance that may come straight
           // from CFTypeValidatorFactory. validateSwitchedAttribute falls back to this default
           // when the attribute is missing.
           if(typeValidator != null && tagConfig != null && tagConfig.isSwitched() &&
              attrName.equalsIgnoreCase(tagConfig.getSwitchAttribute()) &&
              item.getChildText("DefaultValue")!= null)
           {
               typeValidator =  (CFTypeValidator) typeValidator.clone();
               typeValidator.setDefault(item.getChildText("DefaultValue").intern());
           }
           // A null validator is stored as well, for a type the factory does not know.
           // getAttrConstraint then returns null and the value goes unchecked.
           table.put(attrName,typeValidator);
       }

       return table;
   }

   private static CFTypeValidator loadAttrTypeConstraint ( Element attrType )
   {
       Element type;
       String typeName;
       CFTypeValidator typeValidator;

       // The first child of Type names the type, for example Numeric, Integer or String, and its
       // own children describe bounds. An empty Type throws IndexOutOfBoundsException.
       type = (Element) attrType.getChild ( "Type" ).getChildren().get(0);
       typeName = type.getName();
       typeValidator = CFTypeValidatorFactory.getValidator(typeName);

       // A bound element whose text does not parse as a double reuses the last value parsed in
       // this loop, or -1 if none was parsed. For example,
       // "<ClosedLowerBound>0</ClosedLowerBound>" sets boundValue to 0.0 and then calls
       // setLowerBound(false, 0.0).
       Double boundValue = new Double(-1);
       Iterator i = type.getChildren().iterator();
       while(i.hasNext())
       {
           Element element = (Element)i.next();
           String elementName = element.getName();

           try
           {
               boundValue = new Double(element.getText());
           } catch(Exception exp){
           }

           // Integer falls back to getExtendedValidator when getValidator returned null. This
           // happens only inside the loop, so an Integer type with no child elements keeps the
           // null.
           if(null == typeValidator && typeName.equals("Integer"))
           {
        	   typeValidator = CFTypeValidatorFactory.getExtendedValidator(typeName);
           }

           // An open bound passes true and a closed bound passes false, for Numeric and Integer
           // only. Each bound element clones first, so the bounds sit on this attribute's own
           // copy. For any other type name the clone happens but no bound is set.
           if(elementName.equals("OpenLowerBound"))
           {
               typeValidator = (CFTypeValidator) typeValidator.clone();

               if(typeName.equals("Numeric"))
               {
                   ((CFNumberValidator)typeValidator).setLowerBound(true, boundValue);
               }else if(typeName.equals("Integer")){
                   ((CFIntegerValidator)typeValidator).setLowerBound(true, boundValue);
               }
           }
           else if(elementName.equals("ClosedUpperBound"))
           {
               // Only a closed upper bound is read here; it passes false, as the closed lower
               // bound does.
               typeValidator =  (CFTypeValidator) typeValidator.clone();
               if(typeName.equals("Numeric"))
               {
                   ((CFNumberValidator)typeValidator).setUpperBound(false,boundValue);
               } else if(typeName.equals("Integer")){
                   ((CFIntegerValidator)typeValidator).setUpperBound(false,boundValue);
               }
           }
           else if(elementName.equals("ClosedLowerBound"))
               {
               typeValidator =  (CFTypeValidator) typeValidator.clone();
               if(typeName.equals("Numeric"))
               {
                   ((CFNumberValidator)typeValidator).setLowerBound(false, boundValue);
               }else if(typeName.equals("Integer")){
                   ((CFIntegerValidator)typeValidator).setLowerBound(false, boundValue);
               }
           }
           else if(elementName.equals("LowerBound"))
           {
               // LowerBound and UpperBound apply only to String and are set as integers through
               // intValue, which truncates, so 2.9 becomes 2. Other types ignore these elements
               // and are not cloned.
               if(typeName.equals("String"))
               {
                   typeValidator =  (CFTypeValidator) typeValidator.clone();
                   ((CFStringValidator)typeValidator).setLowerBound(boundValue.intValue());
               }
           }
           else if(elementName.equals("UpperBound"))
           {
               if(typeName.equals("String"))
               {
                   typeValidator =  (CFTypeValidator) typeValidator.clone();
                   ((CFStringValidator)typeValidator).setUpperBound(boundValue.intValue());
               }
           }
       }

       return typeValidator;
   }


   /**
    * Resolves the resource relative to this class's package inside doPrivileged, so under a
    * security manager the lookup runs with this class's permissions. A missing resource gives
    * null.
    */
   private static InputStream getCFMLData ( )
   {
       InputStream in = (InputStream)AccessController.doPrivileged (
		new PrivilegedAction()
		{
		   public Object run ()
		   {
		       return CFMLTagLibrary.class.getResourceAsStream (
						"cfml_data.xml") ;
                   }
		} );

       return in ;
   }
}
