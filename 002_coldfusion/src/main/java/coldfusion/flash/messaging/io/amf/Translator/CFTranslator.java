package coldfusion.flash.messaging.io.amf.Translator;

/**
 * Base of the translators between ColdFusion types and the types of the Flex messaging
 * endpoints: CFASDeserializer turns incoming AMF values into ColdFusion ones, CFASSerializer
 * turns outgoing ColdFusion values into AMF ones.
 */
public abstract class CFTranslator {

	/** Translates a single value. */
	public abstract Object translate(Object suppliedObject);
}
