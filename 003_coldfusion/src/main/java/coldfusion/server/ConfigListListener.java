/*
 * Callback that ConfigList invokes after each change to its contents.
 */
package coldfusion.server;

public interface ConfigListListener
{
	void listModified(ConfigList list);
}
