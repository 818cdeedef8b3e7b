/*
 * Implements the JSR 286 cache-control interface. ETag and expiry are kept in a WSRP CacheControl
 * object, and the cached-content flag is written directly onto the supplied MarkupContext. Public
 * scope is only a local flag.
 */
package coldfusion.portlet.wsrp.jsr286;

import javax.portlet.CacheControl;

import oasis.names.tc.wsrp.v1.types.MarkupContext;

public class WSRPCacheControl implements CacheControl {
	MarkupContext markupContext;
	oasis.names.tc.wsrp.v1.types.CacheControl cacheControl = new oasis.names.tc.wsrp.v1.types.CacheControl();
	private boolean publicScope = false;
	
	public WSRPCacheControl(MarkupContext markupContext) {
		this.markupContext = markupContext;
		// Setting FALSE here gives useCachedContent a non-null Boolean to unbox from the start.
		this.markupContext.setUseCachedMarkup(Boolean.FALSE);
	}

	public String getETag() {
		return cacheControl.getValidateTag();
	}

	public int getExpirationTime() {
		return cacheControl.getExpires();
	}

	public boolean isPublicScope() {
		return publicScope;
	}

	public void setETag(String tag) {
		cacheControl.setValidateTag(tag);
	}

	public void setExpirationTime(int expires) {
		cacheControl.setExpires(expires);
	}

	public void setPublicScope(boolean pub) {
		publicScope = pub;
	}

	public void setUseCachedContent(boolean cached) {
		markupContext.setUseCachedMarkup(new Boolean(cached));
	}

	public boolean useCachedContent() {
		return markupContext.getUseCachedMarkup().booleanValue();
	}

}
