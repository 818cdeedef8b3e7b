/*
 * Parses the bundled cfml_data.xml once, during class initialisation, into a table that maps each
 * tag key to a CFMLTagValidator. The XML root's Map holds items made of a Key and a Value. Each
 * Value yields a tag name, context rules, an attribute configuration (simple, or switched on one
 * attribute's value), and per-attribute type validators with optional bounds. Any failure while
 * loading is rethrown from the static block, so the class cannot be used. lookup and isCFTag only
 * read the finished table.
 */
package coldfusion.tagext.validation;

import coldfusion.util.FastHashtable;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

// Loads the metainfo of different attrs of tags from xml
// 
public class CFMLTagLibrary
{
	/**
	 * Filled once by the static block; keys are the Key text exactly as written in the XML.
	 */
	private static FastHashtable _taglib = null;

	static {
		try {
			_taglib = importLibrary(getCFMLData());
		} catch (Throwable ex) {
			// Wraps every Throwable, errors included; the exception escapes class initialisation,
			// so the first use of the class fails.
			throw new MetaInfoLookupException(ex);
		}
	}
    
	/**
	 * Returns null for a name with no entry, which isCFTag relies on.
	 */
	public static CFMLTagValidator lookup(String tagName)
	{
		return (CFMLTagValidator)_taglib.get(tagName);
	}
	
	public static boolean isCFTag(String tagName)
	{
		// A null name answers false without touching the table.
		if (tagName == null) {
			return false;
		}
		return _taglib.get(tagName) != null;
	}
	
	private static FastHashtable importLibrary(InputStream uri) throws Exception
	{
		FastHashtable validators=new FastHashtable();
		load(uri, validators);
		return validators;
	}
	
	private static void load(InputStream uri, FastHashtable validators) throws Exception
	{
		DOMBuilder jdomBuilder = new DOMBuilder();
		Document jdom = jdomBuilder.build(uri);
		Element root = jdom.getRootElement();
		// Only the root's "Map" child is read; any other root children are ignored.
		load(root.getChild("Map"),validators);
	}
	
	private static void load(Element map, FastHashtable validators)
	{
		
		List children = map.getChildren();
		Iterator i = children.iterator();
		while (i.hasNext())
		{
			Element mapItem = (Element)i.next();
			String key = mapItem.getChildText("Key");
			Element value = mapItem.getChild("Value");
			CFMLTagValidator validator = loadCFMLTagValidator(key, value);
			// A repeated Key replaces the earlier validator, since later puts overwrite.
			validators.put(key, validator);
		}
	}
	
	/**
	 * Child order matters: tagConfig is set by a SimpleAttributeValidator or
	 * SwitchedAttributeValidator element. If "Attributes" comes first, it sees null and gets no
	 * switch default. Unrecognised elements are ignored.
	 */
	private static CFMLTagValidator loadCFMLTagValidator(String key, Element value)
	{
		List children = value.getChildren();
		CFMLTagValidator validator = new CFMLTagValidator();
		Iterator i = children.iterator();
		TagAttrConfiguration tagConfig = null;
		while(i.hasNext())
		{
			Element valueItem = (Element)i.next();
			String name = valueItem.getName();
			if (name.equals("Name")) {
				validator.setTagName(valueItem.getText().toLowerCase());
			} else if (name.equals("ContextRules")) {
				validator.setContextRule(loadContextRule(valueItem));
			} else if (name.equals("NoAttributeValidator")) {
				validator.setAttrConfiguration(null);
			} else if (name.equals("SimpleAttributeValidator")) {
				tagConfig = loadSimpleTagAttrConfig(valueItem);
				validator.setAttrConfiguration(tagConfig);
			} else if (name.equals("SwitchedAttributeValidator")) {
				tagConfig = loadSwitchedTagAttrConfig(valueItem);
				validator.setAttrConfiguration(tagConfig);
			} else if (name.equals("Attributes")) {
				validator.setAttrConstraints(loadAttributeProperties(valueItem, tagConfig));
			} else if (name.equals("CanHaveOtherAttributes")) {
				// Only the exact text "Yes" enables the flag here, whereas context rules compare
				// "YES" ignoring case.
				validator.setAllowOtherAttributes(valueItem.getText().equals("Yes"));
			} else if (name.equals("CanAllowSuperfluousAttributes")) {
				validator.setAllowSuperfluousAttrs(valueItem.getText().equals("Yes"));
			}
		}
		return validator;
	}
	
	/**
	 * Ancestor and Parent tag names are lower-cased to match validator tag names; Content and
	 * ContentType are kept as written.
	 */
	private static TagContextRule loadContextRule(Element contextRule)
	{
		TagContextRule rule = new TagContextRule();
		List children = contextRule.getChildren();
		Iterator i = children.iterator();
		while(i.hasNext())
		{
			Element ruleItem = (Element)i.next();
			String ruleName = ruleItem.getName();
			if (ruleName.equals("Ancestor")) {
				rule.setAncestor(ruleItem.getText().toLowerCase());
			} else if (ruleName.equals("Parent")) {
				rule.setParent(ruleItem.getText().toLowerCase());
			} else if (ruleName.equals("Content")) {
				rule.setAllowContent(ruleItem.getText());
			} else if (ruleName.equals("ContentType")) {	
				rule.setContentType(ruleItem.getText());
			} else if (ruleName.equals("MustHaveEndTag")) {
				rule.setMustHaveEndTag(ruleItem.getText().equalsIgnoreCase("YES"));
			} else if (ruleName.equals("CannotHaveEndTag")) {
				rule.setNoEndTag(ruleItem.getText().equalsIgnoreCase("YES"));
			}
			
		}
		return rule;
	}

	/**
	 * Reads the nested "Collection" child and lower-cases each item's text.
	 */
	private static Collection loadCollection(Element collection)
	{
		ArrayList arrayList = new ArrayList();
		List children = collection.getChild("Collection").getChildren();
		Iterator i = children.iterator();
		while(i.hasNext())
		{
			Element item = (Element)i.next();
			arrayList.add(item.getText().toLowerCase());
		}
		return arrayList;
	}
	
	private static SimpleTagAttrConfig loadSimpleTagAttrConfig(Element simple)
	{
		SimpleTagAttrConfig attrValidator = new SimpleTagAttrConfig();
		List children = simple.getChildren();
		Iterator i = children.iterator();
		while(i.hasNext())
		{
			Element item = (Element)i.next();
			String name = item.getName();
			// Empty text is skipped, so an empty list element leaves that setting untouched rather
			// than setting an empty list.
			if(!item.getText().equals("") && name.equals("AllowedAttributes")) {
				attrValidator.setAllowedAttributes(tokenize(item.getText()));
			} else if(!item.getText().equals("") && name.equals("RequiredAttributes")) {
				attrValidator.setRequiredAttributes(tokenize(item.getText()));
			} else if(!item.getText().equals("") && name.equals("IrrelevantAttributes")) {
				attrValidator.setIrrelevantAttributes(tokenize(item.getText()));
			} else if (name.equals("PossibleConfigurations")) {
				attrValidator.setAttrConfig(loadCollection(item));
			}
		}
		return attrValidator;
	}
	
	/**
	 * Splits on commas and lower-cases each token; for example "Name,SRC" gives [name, src].
	 * StringTokenizer drops empty tokens between consecutive commas but keeps spaces around names.
	 */
	private static Collection tokenize(String str)
	{
		StringTokenizer tokenizer = new StringTokenizer(str, ",");
		ArrayList tokens = new ArrayList();
		while(tokenizer.hasMoreTokens())
		{
			tokens.add(tokenizer.nextToken().toLowerCase());
		}
		return tokens;
	}
	
	private static TagAttrConfiguration loadSwitchedTagAttrConfig(Element switched)
	{
		SwitchedTagAttrConfig attrValidator = new SwitchedTagAttrConfig();
		// The switch attribute name is stored as written, while switching values are lower-cased;
		// loadAttributeProperties compares the name ignoring case.
		attrValidator.setSwitchAttribute(switched.getChildText("SwitchAttribute")); 
		List children = switched.getChild("Rules").getChild("Collection").getChildren();
		Iterator i = children.iterator();
		while (i.hasNext())
		{
			Element item = (Element)i.next();
			String switchingValue = item.getChildText("SwitchingValue").toLowerCase();
			// Each rule pairs one switching value with its own simple allowed, required and
			// irrelevant attribute lists.
			SimpleTagAttrConfig simple = loadSimpleTagAttrConfig(item.getChild("SimpleAttributeValidator"));
			attrValidator.setSimpleTagAttrConfig(switchingValue, simple);
		}
		return attrValidator;
	}
	
	private static Hashtable loadAttributeProperties(Element attrs, TagAttrConfiguration tagConfig)
	{
		Hashtable table = new FastHashtable();
		List children = attrs.getChild("Collection").getChildren();
		Iterator i = children.iterator();
		
		// Each child describes one attribute: its name and type constraint
		while (i.hasNext())
		{
			Element item = (Element)i.next();
			String attrName = item.getChildText("Name").toLowerCase(); // Attribute names are stored lower-cased
			CFTypeValidator typeValidator = loadAttrTypeConstraint(item);
            // The switch attribute of a switched config gets its own copy carrying the default value
			if (typeValidator != null && tagConfig != null && tagConfig.isSwitched() 
					&& attrName.equalsIgnoreCase(tagConfig.getSwitchAttribute()) 
					&& item.getChildText("DefaultValue") != null)
			{
				// Cloned first, so setDefault changes only this attribute's validator and not the
				// instance the factory returned.
				typeValidator = (CFTypeValidator) typeValidator.clone();
				typeValidator.setDefault(item.getChildText("DefaultValue"));
			}
			table.put(attrName, typeValidator);
		}
		return table;
	}
	
	// Node is attribute
	private static CFTypeValidator loadAttrTypeConstraint(Element attrType)
	{
		// The child of type specific rules for that attr
		Element type = (Element)attrType.getChild("Type").getChildren().get(0);
		// Only the first child of "Type" is used; its element name, such as "Numeric" or "String",
		// picks the validator.
		String typeName = type.getName();
		CFTypeValidator typeValidator = CFTypeValidatorFactory.getValidator(typeName);
		// Starts at -1 and keeps the last parsed number; an element whose text does not parse
		// reuses the previous value.
		Double boundValue = new Double(-1);
		Iterator i = type.getChildren().iterator();
		// i.hasNext means there is some type specific property
		while (i.hasNext())
		{
			Element e = (Element)i.next();
			String elementName = e.getName();
			try
			{
				// Parse failures are swallowed, so a non-numeric element leaves the earlier value
				// in place.
				boundValue = new Double(e.getText()); // Both upper and lower bounds are of type double always
			}
			catch (Exception ex) { }
			if (elementName.equals("OpenLowerBound") && typeName.equals("Numeric"))
			{
				// Every bound clones the validator again, so bounds set by earlier elements carry
				// over. For example, OpenLowerBound 0 then ClosedUpperBound 100 gives a validator
				// that accepts values greater than 0 and at most 100. Only Numeric and String
				// types take bounds here.
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator)typeValidator).setLowerBound(true, boundValue.doubleValue());
			}
			else if (elementName.equals("ClosedUpperBound") && typeName.equals("Numeric"))
			{
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator)typeValidator).setUpperBound(false, boundValue.doubleValue());
			}
			else if (elementName.equals("ClosedLowerBound") && typeName.equals("Numeric"))
			{
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator)typeValidator).setLowerBound(false, boundValue.doubleValue());
			}
			else if (elementName.equals("LowerBound") && typeName.equals("String"))
			{
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFStringValidator)typeValidator).setLowerBound(boundValue.intValue());
			} else if (elementName.equals("UpperBound") && typeName.equals("String")) {
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFStringValidator)typeValidator).setUpperBound(boundValue.intValue());
			}	
		}
		return typeValidator;
	}
	
	/**
	 * Reads the resource inside doPrivileged, so the read runs with this code's own permissions
	 * under a security manager.
	 */
	private static InputStream getCFMLData() {
		InputStream in = 
		(InputStream) 
		AccessController.doPrivileged(new PrivilegedAction() {
			static Class cfmlTagLibraryClass;
			public Object run() {
				// The relative name resolves against this class's package, so cfml_data.xml must
				// sit beside CFMLTagLibrary; getResourceAsStream gives null if it is absent.
				return (cfmlTagLibraryClass == null ? (cfmlTagLibraryClass = loadClass("coldfusion.tagext.validation.CFMLTagLibrary"))
					: cfmlTagLibraryClass).getResourceAsStream("cfml_data.xml");
			}
			static Class loadClass(String className)
			{
				try
				{
					return Class.forName(className);
				}
				catch(ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
		});
		return in;
	}
}
