/*
 * Writes a CFBoolean as its image text under the CFBOOLEAN type but reads nothing back:
 * canDeSerialize answers false for every type, and deserialize throws
 * UnsupportedOperationException.
 */
package coldfusion.runtime.xml;

import coldfusion.runtime.CFBoolean;

public class CFBooleanHandler extends AbstractHandler {

	public CFBooleanHandler(Registry registry) {
		super(registry);
	}

	public boolean canSerialize(Object graph) {
		return graph instanceof CFBoolean;
	}

	public void serialize(XMLGenerator generator, Object graph, boolean useCustomSerializer)
	throws SerializationException {
		generator.addText(((CFBoolean)graph).image);
	}

	public String getType(Object graph) {
		return "CFBOOLEAN";
	}

	public boolean canDeSerialize(String type) {
		return false;
	}

	public Object deserialize(XMLReader reader, Class clazz,boolean useCustomeSerializer)
	throws XMLParseException {
		throw new UnsupportedOperationException();
	}

}
