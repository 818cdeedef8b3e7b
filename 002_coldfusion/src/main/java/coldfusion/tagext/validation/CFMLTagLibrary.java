/*
 * Builds, once when the class initializes, a static table of tag validators from the XML resource
 * cfml_data.xml that sits beside this class, and answers case-insensitive lookups against it. The
 * static initializer reads the stream through a privileged action, parses it with JDOM and walks
 * the root's Map element. Each map item yields a key and a CFMLTagValidator assembled from its
 * child elements: context rules, an attribute configuration (none, simple, or switched on one
 * attribute), per-attribute type validators and two yes/no flags. Tag names and list entries are
 * lowercased and interned as they are read, so they match the lowercased keys used in lookups.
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

//Map whose keys are tag names (lowercase) and values are instances of
//CFMLTagValidator.
public class CFMLTagLibrary
{

	/**
	 * Assigned only by the static initializer and never modified by the code here afterwards.
	 */
	private static Map _taglib;
	
	static {
		try {
			_taglib = importLibrary(CFMLTagLibrary.getCFMLData());
		}
		catch (java.lang.Throwable ex) {
			// Any failure while reading or parsing the data aborts class initialization, so no
			// lookup can run against a partly loaded table.
			throw new MetaInfoLookupException(ex);
		}
	}
	

	/**
	 * Lowercasing makes the lookup case-insensitive, so "TagName" and "tagname" find the same
	 * entry. An unknown tag gives null, and a null name throws when it is lowercased.
	 */
	public static CFMLTagValidator lookup(String tagName) {
		return (CFMLTagValidator) _taglib.get(tagName.toLowerCase());
	}


	/**
	 * Same case-insensitive lookup as lookup, but it checks for null first, so a null name simply
	 * counts as not a tag.
	 */
	public static boolean isCFTag(String tagName) {
		if (tagName == null)
			return false;
		return _taglib.get(tagName.toLowerCase()) != null;
	}


	/**
	 * Collects the parsed entries into a fresh HashMap, which becomes the static table.
	 */
	private static Map importLibrary(InputStream uri) throws Exception {
		
		Map validators = new HashMap();
		CFMLTagLibrary.load(uri, validators);
		return validators;
	}


	
	/**
	 * Parses the whole stream into a JDOM document and passes the root's first child named Map to
	 * the element loader. A root without a Map child makes that next step fail on a null element.
	 */
	private static void load(InputStream uri, Map validators) throws Exception {
		SAXBuilder jdomBuilder = new SAXBuilder();
		Document jdom = jdomBuilder.build(uri);

		Element root = jdom.getRootElement();

		CFMLTagLibrary.load(root.getChild("Map"), validators);
	}


	/**
	 * Each child of Map is one entry: its Key text, lowercased and interned, becomes the table
	 * key, and its Value element becomes the validator. A later entry with the same key replaces
	 * an earlier one.
	 */
	private static void load(Element map, Map validators) {
		List children = map.getChildren();
		
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element mapItem = (Element) i.next();
			String key = mapItem.getChildText("Key").toLowerCase().intern();
			Element value = mapItem.getChild("Value");

			CFMLTagValidator validator = CFMLTagLibrary.loadCFMLTagValidator(value);
			validators.put(key, validator);
			
		} // while hasNext
	}	


	/**
	 * Reads the Value children in document order, and that order matters. Attributes uses the
	 * tagConfig left by an earlier SimpleAttributeValidator or SwitchedAttributeValidator element.
	 * If Attributes comes first, tagConfig is still null and no switch default is recorded. Child
	 * names that match no branch are ignored.
	 */
	private static CFMLTagValidator loadCFMLTagValidator(Element value) {
		List children = value.getChildren();
		CFMLTagValidator validator = new CFMLTagValidator();
		TagAttrConfiguration tagConfig = null;
		
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element valueItem = (Element) i.next();
			String name = valueItem.getName();

			if (name.equals("Name")) {

				validator.setTagName(valueItem.getText().
						     toLowerCase().intern());

			} else if (name.equals("ContextRules")) {

				validator.setContextRule(CFMLTagLibrary.
					loadContextRule(valueItem));

			} else if (name.equals("NoAttributeValidator")) {

				// Clears the attribute configuration but leaves tagConfig unchanged, so a later
				// Attributes element still sees any configuration read before this one.
				validator.setAttrConfiguration(null);

			} else if (name.equals("SimpleAttributeValidator")) {

				validator.setAttrConfiguration(tagConfig = 
							       CFMLTagLibrary.
							       loadSimpleTagAttrConfig(valueItem));

			} else if (name.equals("SwitchedAttributeValidator")) {

				validator.setAttrConfiguration(tagConfig = 
							       CFMLTagLibrary.
							       loadSwitchedTagAttrConfig(valueItem));

			} else if (name.equals("Attributes")) {

				validator.setAttrConstraints(CFMLTagLibrary.
							     loadAttributeProperties(valueItem, tagConfig));

			} else if (name.equals("CanHaveOtherAttributes")) {

				// Only the text "Yes", in any letter case, counts as true. Any other text,
				// including an empty one, gives false.
				validator.setAllowOtherAttributes(valueItem.
								  getText().equalsIgnoreCase("Yes"));


			} else if (name.equals("CanAllowSuperfluousAttributes")) {

				validator.setAllowSuperfluousAttrs(valueItem.
								   getText().equalsIgnoreCase("Yes"));

			}
		}

		return validator;
	}


	/**
	 * Ancestor and Parent are tag names, so they are lowercased to match the table keys. Content
	 * and ContentType keep their case. The two end-tag flags are true only for the text "YES" in
	 * any case. Unknown child names are skipped.
	 */
	private static TagContextRule loadContextRule(Element contextRule) {
		TagContextRule rule = new TagContextRule();
		List children = contextRule.getChildren();
		
		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element ruleItem = (Element) i.next();
			String ruleName = ruleItem.getName();
			
			if (ruleName.equals("Ancestor")) {
				rule.setAncestor(ruleItem.getText().
						 toLowerCase().intern());
			} else if (ruleName.equals("Parent")) {
				rule.setParent(ruleItem.getText().
					       toLowerCase().intern());
			} else if (ruleName.equals("Content")) {
				rule.setAllowContent(ruleItem.getText().intern());
			} else if (ruleName.equals("ContentType")) {
				rule.setContentType(ruleItem.getText().intern());
			} else if (ruleName.equals("MustHaveEndTag")) {
				rule.setMustHaveEndTag(ruleItem.getText().
						       equalsIgnoreCase("YES"));
			} else if (ruleName.equals("CannotHaveEndTag")) {
				rule.setNoEndTag(ruleItem.getText().
						 equalsIgnoreCase("YES"));
			}
		}

		return rule;
	}


	/**
	 * Reads the texts of the items in the nested Collection child into a TreeSet, so the result is
	 * sorted, lowercased and free of duplicates. For example, "B", "a" and "b" become [a, b].
	 */
	private static Collection loadCollection(Element collection) {
		List children = collection.getChild("Collection").getChildren();
		Set set = new TreeSet();
		Iterator i = children.iterator();
		
		while (i.hasNext()) {
			Element item = (Element) i.next();
			set.add(item.getText().toLowerCase().intern());
		}

		return (Collection) set;
	}

	
	/**
	 * Unknown child names are ignored.
	 */
	private static SimpleTagAttrConfig loadSimpleTagAttrConfig(Element simple) {

		SimpleTagAttrConfig attrValidator = new SimpleTagAttrConfig();
		
		List children = simple.getChildren();
		Iterator i = children.iterator();
		
		while (i.hasNext()) {
			Element item = (Element) i.next();
			String name = item.getName();

			// The empty-text test is checked before the name, so an empty AllowedAttributes,
			// RequiredAttributes or IrrelevantAttributes element calls no setter at all.
			// PossibleConfigurations is read whatever its own text is.
			if (!item.getText().equals("") && name.equals("AllowedAttributes")) {
				attrValidator.setAllowedAttributes(CFMLTagLibrary.tokenize(item.getText()));

			} else if (!item.getText().equals("") && name.equals("RequiredAttributes")) {
				attrValidator.setRequiredAttributes(CFMLTagLibrary.tokenize(item.getText()));

			} else if (!item.getText().equals("") && name.equals("IrrelevantAttributes")) {
				attrValidator.setIrrelevantAttributes(CFMLTagLibrary.tokenize(item.getText()));

			} else if (name.equals("PossibleConfigurations")) {
				attrValidator.setAttrConfig(CFMLTagLibrary.loadCollection(item));
			}
		}

		return attrValidator;		
	}


	/**
	 * StringTokenizer splits on commas only and skips empty tokens but keeps surrounding spaces.
	 * For example, "Name,Type,,name" gives [name, type], while " a" keeps its leading space.
	 */
	private static Collection tokenize(String str) {

		StringTokenizer tokenizer = new StringTokenizer(str, ",");
		Set tokens = new TreeSet();

		while (tokenizer.hasMoreTokens() ) {
			tokens.add(tokenizer.nextToken().toLowerCase().intern());
		}

		return (Collection) tokens;
	}


	/**
	 * The SwitchAttribute name is stored as written, without lowercasing. Each item under
	 * Rules/Collection maps its SwitchingValue text to a simple configuration built from the
	 * item's nested SimpleAttributeValidator.
	 */
	private static TagAttrConfiguration loadSwitchedTagAttrConfig(Element switched) {

		SwitchedTagAttrConfig attrValidator = new SwitchedTagAttrConfig();

		String switchingValue;
		SimpleTagAttrConfig simple;
		
		attrValidator.setSwitchAttribute(switched.getChildText("SwitchAttribute"));

		List children = switched.getChild("Rules").getChild("Collection").getChildren();
		Iterator i = children.iterator();	

		while (i.hasNext()) {
			Element item = (Element) i.next();
			
			switchingValue = item.getChildText("SwitchingValue");
			simple = CFMLTagLibrary.loadSimpleTagAttrConfig(item.getChild("SimpleAttributeValidator"));
			
			attrValidator.setSimpleTagAttrConfig(switchingValue, simple);
		}

		return attrValidator;
	}
	

	/**
	 * Maps each lowercased attribute name to its type validator. A repeated name keeps the last
	 * one read.
	 */
	private static Map /*  <String, CFTypeValidator>  */ loadAttributeProperties(Element attrs, 
									       TagAttrConfiguration tagConfig) {
		
		Map table = new HashMap();
		List children = attrs.getChild("Collection").getChildren();

		Iterator i = children.iterator();
		while (i.hasNext()) {
			Element item = (Element) i.next();

			String attrName = item.getChildText("Name").
				toLowerCase().intern();
			
			CFTypeValidator typeValidator = CFMLTagLibrary.
				loadAttrTypeConstraint(item);


			// Only the switch attribute of a switched configuration gets its DefaultValue
			// recorded. The comparison ignores case because the stored switch attribute name was
			// never lowercased.
			if (typeValidator != null && 
					tagConfig != null && 
					tagConfig.isSwitched() && 
					attrName.equalsIgnoreCase(tagConfig.getSwitchAttribute()) &&
					item.getChildText("DefaultValue") != null) {
				
				// Cloning first puts the default on this attribute's own copy, not on the instance
				// that loadAttrTypeConstraint returned.
				typeValidator = (CFTypeValidator) typeValidator.clone();
				typeValidator.setDefault(item.getChildText("DefaultValue").intern());
			}
			
			table.put(attrName, typeValidator);
		}
		
		return table;
	}

	
	/**
	 * The first child element of Type names the kind of validator, and its own children set the
	 * bounds. A Type with no children makes get(0) throw.
	 */
	private static CFTypeValidator loadAttrTypeConstraint(Element attrType) {
		Element type = (Element) attrType.getChild("Type").
			getChildren().get(0);

		String typeName = type.getName();
		CFTypeValidator typeValidator = 
			CFTypeValidatorFactory.getValidator(typeName);
		
		Double boundValue = new Double(-1.0);
		
		Iterator i = type.getChildren().iterator();
		while (i.hasNext()) {
			Element element = (Element) i.next();
			String elementName = element.getName();
			try {
				// When a child's text does not parse as a number, boundValue keeps its previous
				// value, which is -1.0 for the first child. For example, OpenLowerBound 0 on a
				// Numeric type means the value must be greater than 0.
				boundValue = new Double(element.getText());
			} catch (java.lang.Exception ex) {
				// ignore
			}			

			if (elementName.equals("OpenLowerBound") && typeName.equals("Numeric")) {
				// i.e., greater than... typeValidator can change its state so...
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator) typeValidator).setLowerBound(true, boundValue.doubleValue());
			}
			else if (elementName.equals("ClosedUpperBound") && typeName.equals("Numeric")) {
				// Each bound is set on a fresh clone, so the instance the factory handed out is
				// never changed.
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator) typeValidator).setUpperBound(false, boundValue.doubleValue());
				
			} else if (elementName.equals("ClosedLowerBound") && typeName.equals("Numeric")) {
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFNumberValidator) typeValidator).setLowerBound(false, boundValue.doubleValue());
				
			} else if (elementName.equals("LowerBound") && typeName.equals("String")) {
				// String length bounds are truncated to int, so 3.9 becomes 3.
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFStringValidator) typeValidator).setLowerBound(boundValue.intValue());
				
			} else if (elementName.equals("UpperBound") && typeName.equals("String")) {
				typeValidator = (CFTypeValidator) typeValidator.clone();
				((CFStringValidator) typeValidator).setUpperBound(boundValue.intValue());
				
			}
		}
		
		return typeValidator;
	}


	/**
	 * Loads the resource relative to this class's package inside doPrivileged, so the read runs
	 * with this class's permissions, not those of its callers. When the resource is absent,
	 * getResourceAsStream yields null.
	 */
	private static InputStream getCFMLData() {
		InputStream in = (InputStream) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return CFMLTagLibrary.class.getResourceAsStream("cfml_data.xml");
				}
			});
		
		
		return in;
	}
}
