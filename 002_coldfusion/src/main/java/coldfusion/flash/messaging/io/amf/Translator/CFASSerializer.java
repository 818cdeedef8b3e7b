package coldfusion.flash.messaging.io.amf.Translator;

import coldfusion.debug.CFMLDebugger;
import coldfusion.flash.messaging.io.amf.TranslationUtil;
import coldfusion.sql.QueryTable;
import coldfusion.xml.XmlNodeList;

import flex.data.adapters.ChangeObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A serializer to turn ColdFusion types into AMF types, for the endpoints that are not
 * ColdFusion specific (see ColdFusionAdapter): structs become maps (typed ASObjects when they
 * carry a "__type__"), arrays become lists, queries ArrayCollections of rows and XML a Document.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CFASSerializer extends CFTranslator {

	/** Resolve a single ColdFusion object into its AMF equivalent. */
	public Object translate(Object suppliedObject) {
		// The ColdFusion types are tested before Map and List, so an object that also implements
		// one of those is translated by its own rule.
		if (suppliedObject instanceof XmlNodeList) {
			return TranslationUtil.translate((XmlNodeList) suppliedObject);
		} else if (suppliedObject instanceof QueryTable) {
			return TranslationUtil.translate((QueryTable) suppliedObject);
		} else if (suppliedObject instanceof CFMLDebugger) {
			return TranslationUtil.translate((CFMLDebugger) suppliedObject);
		} else if (suppliedObject instanceof ChangeObjectImpl) {
			return TranslationUtil.translate((ChangeObjectImpl) suppliedObject);
		} else if (suppliedObject instanceof Map) {
			Map map = (Map) TranslationUtil.translate((Map) suppliedObject);
			// An ASObject comes back as it is; a copy gets its values translated too.
			if (map != suppliedObject) {
				for (Iterator itr = map.entrySet().iterator(); itr.hasNext();) {
					Map.Entry entry = (Map.Entry) itr.next();
					entry.setValue(translate(entry.getValue()));
				}
			}
			return map;
		} else if (suppliedObject instanceof Object[]) {
			// An array takes the List path, so it comes back as a list, not an array.
			return translate(Arrays.asList((Object[]) suppliedObject));
		} else if (suppliedObject instanceof List) {
			// A new list is always built, so the supplied list is left unchanged. Each element is
			// translated recursively.
			List list = new ArrayList();
			for (Iterator itr = ((List) suppliedObject).iterator(); itr.hasNext();)
				list.add(translate(itr.next()));
			return list;
		} else {
			// Strings, numbers and any other type go out unchanged.
			return suppliedObject;
		}
	}

	/**
	 * Resolve a function's return value: it is first converted to the declared return type, as
	 * for the ColdFusion specific endpoints, then translated.
	 */
	public Object translate(Object suppliedObject, String type) {
		// Conversion to the declared type comes first, so the result is then translated like any
		// other value.
		return translate(TranslationUtil.translate(suppliedObject, type));
	}
}
