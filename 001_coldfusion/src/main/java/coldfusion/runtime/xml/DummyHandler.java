/*
 * Acts as a catch-all handler that accepts every object and every type name. Serialization wraps
 * the object in a StructBean and writes it with the handler the current application's registry
 * picks for a map, reporting STRUCT; deserialization returns null and leaves the reader unmoved.
 */
package coldfusion.runtime.xml;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.StructBean;
import coldfusion.util.RB;

import java.util.HashMap;

public class DummyHandler implements Handler {

	@Override
	public void serialize(XMLGenerator generator, Object obj, boolean useCustomSerializer) throws SerializationException {
		StructBean bean = new StructBean(obj);
		Handler serializer = Registry.getRegistry(FusionContext.getCurrent().getApplicationName()).getDefaultSerializer(new HashMap());
		try {
			serializer.serialize(generator, bean, useCustomSerializer);
		} catch (Exception e) {
			throw new SerializationException(RB.getString(this, "DummyHandler.InvalidObject", obj), e);
		}
		
	}

	@Override
	public boolean canSerialize(Object obj) {
		return true;
	}

	@Override
	public String getType(Object obj) {
		return "STRUCT";
	}

	@Override
	public boolean canDeSerialize(String type) {
		return true;
	}

	@Override
	public Object deserialize(XMLReader reader, Class type, boolean useCustomeSerializer) throws XMLParseException {
		return null;
	}

}
