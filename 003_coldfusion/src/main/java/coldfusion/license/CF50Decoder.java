package coldfusion.license;

/**
 * Key check for version 5 serial numbers. The decoding of these keys is not part of this
 * program, so no key is accepted: every key gives an invalid ProductInfo.
 */
public class CF50Decoder {

	public ProductInfo decode(String strKey)
	{
		// The key, null included, is ignored; isValid is always false.
		return new ProductInfo(false);
	}
}
