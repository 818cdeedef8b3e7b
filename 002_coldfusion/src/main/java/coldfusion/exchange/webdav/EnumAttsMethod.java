/*
 * Sends the X-MS-ENUMATTS WebDAV request, whose XML responses AttachmentManager reads as
 * attachment listings.
 */
package coldfusion.exchange.webdav;

import org.apache.webdav.lib.methods.XMLResponseMethodBase;

class EnumAttsMethod extends XMLResponseMethodBase {

    public String getName() {
      return "X-MS-ENUMATTS";
    }

	public EnumAttsMethod(String path) {
		super(path);
	}
}
