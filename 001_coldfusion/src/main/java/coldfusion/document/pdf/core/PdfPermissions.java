/*
 * Builds a permission bitmask by OR-ing flags into one int; calls are idempotent and
 * order-independent, and nothing ever clears a bit.
 */
package coldfusion.document.pdf.core;

public class PdfPermissions {
	private int permissionBits = 0;
	
	public void allowPrinting() {
		// Sets both bits, 4 + 2048 = 2052, so allowDegradePrinting afterwards changes nothing.
		permissionBits |= 4 + 2048; /*permission_print | permission_degraded_print*/
	}
	
	public void allowModifyContents() {
		permissionBits |= 8; /*permission_modify_contents*/
	}
	
	public void allowCopy() {
		permissionBits |= 16; /*permission_extract*/
	}
	
	public void allowModifyAnnotations() {
		permissionBits |= 32; /*permission_modify_annotations*/
	}
	
	public void allowFillIn() {
		permissionBits |= 256; /*permission_fill_in*/
	}
	
	public void allowAssembly() {
		permissionBits |= 1024; /*permission_assembly*/
	}
	
	public void allowDegradePrinting() {
		permissionBits |= 4; /*permission_degraded_print*/
	}
	
	public void allowScreenReaders() {
		permissionBits |= 512; /*permission_screen_readers*/
	}
	
	/**
	 * Returns 0 if no allow method was called.
	 */
	public int getPermissionBits() {
		return permissionBits;
	}
}
