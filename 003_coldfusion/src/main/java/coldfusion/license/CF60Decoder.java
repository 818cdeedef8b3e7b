package coldfusion.license;

/**
 * Key check for version 6 serial numbers. The decoding of these keys is not part of this
 * program, so no key is accepted: every key gives an invalid ProductInfo.
 */
public class CF60Decoder {

	public ProductInfo getProductInfo(String strKey, String vendor)
	{
		// The key and vendor, null included, are ignored; isValid is always false.
		return new ProductInfo(false);
	}
}
