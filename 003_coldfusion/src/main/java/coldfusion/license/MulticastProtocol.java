/*
 * Byte tags shared by the request parser and the reply writer: frame header values first, then one
 * tag per reply field.
 */
package coldfusion.license;

public interface MulticastProtocol {
	public static final byte MAGIC = 0;
	public static final byte VERSION = 1;
	public static final byte MESSAGE_COMMAND = 2;
	public static final byte IP_COMMAND = 16;
	public static final byte LICENSE_COMMAND = 17;
	public static final byte EDITION_COMMAND = 18;
	public static final byte BUILD_COMMAND = 19;
	public static final byte VOLUME_COMMAND = 20;
}
