package coldfusion.flex;

import java.util.List;
import java.util.Map;

/**
 * The ColdFusion side of the Flex DataService calls: runs fill, sync, get, count and
 * fillContains on the assembler CFC named by template. DataServicesCFProxyServer hands the calls
 * of a Flex server on to it once verifyHost has admitted the caller's address.
 */
public interface FlexAssemblerService
{
	/**
	 * template names the assembler CFC that the call runs on.
	 */
	List fill(String template, Object[] args, Map config);

	List sync(String template, List changes, Map config);

	Object get(String template, Map uid, Map config);

	Integer count(String template, Object[] args, Map config);

	boolean fillContains(String template, Object[] args, Object item, Boolean isCreate, Map config);

	/**
	 * True when the address may make the other calls.
	 */
	boolean verifyHost(String host);
}
