package coldfusion.license;

/**
 *   This class is responsible for decoding ColdFusion 4.5 (CF45) serial number
 */ 
public class CF45Decoder {

   /**
	 * Checks the validity of ColdFusion Server key
	 * 
	 * @param strKey the ColdFusion Server key
	 * @return boolean true if the key is a valid CF 4.0 or 4.5 key
	 */
	public static boolean parse(String strKey)
	{
		// serial key length check
		if (strKey.length() != 18) 
		{
			// Every substring and charAt below assumes exactly 18 characters, so this check must
			// stay first. A null key throws here instead of returning false.
			return false;
		}
		
		// check if this is a CF key
		String product = strKey.substring(0,2);
		// The product, version and code comparisons ignore case, but the edition letter at index 4
		// and the '-' at index 7 must match exactly.
		if (!product.equalsIgnoreCase("CF")) 
		{	
			return false;
		}
		
		// check if this is a CF 4.0 or 4.5 key
		String version = strKey.substring(2,4);
		// Both "40" and "45" are accepted. This method does not tell them apart.
		if (!version.equalsIgnoreCase("40") && !version.equalsIgnoreCase("45")) 
		{	
			return false;
		}
		
		// check if CF E or P Edition
		switch (strKey.charAt(4))
		{
			// Only 'E' and 'P' pass. Unlike decode, the platform pair at indexes 5-6 is not
			// checked here, so parse can accept keys that decode rejects.
			case 'E': 
			case 'P': 
				break;
			default:
				return false;
		}
		
		// check the other characters
		if (strKey.charAt(7) != '-') 
		{
			// Indexes 8-9 and 14-17 are never examined by either method.
			return false;
		}		
		
		// check the code block against the known codes
		String code = strKey.substring(10,14);
		// Indexes 10-13 must equal one of these thirteen four-character codes. The same list
		// appears in decode, and the two must be kept in step.
		if (!code.equalsIgnoreCase("6387") && !code.equalsIgnoreCase("3851") &&
		    !code.equalsIgnoreCase("9422") && !code.equalsIgnoreCase("6874") &&
		    !code.equalsIgnoreCase("1016") && !code.equalsIgnoreCase("1201") &&
		    !code.equalsIgnoreCase("6134") && !code.equalsIgnoreCase("2798") &&
		    !code.equalsIgnoreCase("3152") && !code.equalsIgnoreCase("8156") &&
		    !code.equalsIgnoreCase("3920") && !code.equalsIgnoreCase("3378") &&
		    !code.equalsIgnoreCase("6069"))
		{
			return false;
		}

		// looks OK
		return true;
	}

	/**
	 * decodes ColdFusion Server key to retreive key info
	 * 
	 * @param strKey the ColdFusion Server key
	 * @return a ProductInfo object
	 */
	public ProductInfo decode(String strKey)
	{
		// serial key length check
		if (strKey.length() != 18) 
		{
			// Invalid keys produce a ProductInfo(false) rather than null, so callers can always
			// call isValid on the result.
			return new ProductInfo(false);
		}
		
		// check if this is a CF key
		String product = strKey.substring(0,2);
		if (!product.equalsIgnoreCase("CF")) 
		{	
			return new ProductInfo(false);
		}
		
		// check if this is a CF 4.0 or 4.5 key
		String version = strKey.substring(2,4);
		int nversion = 0;
		if (version.equalsIgnoreCase("40"))
		{	
			nversion = 4;
		}
		else if (version.equalsIgnoreCase("45")) 
		{	
			// Both "40" and "45" map to major version 4, so the result does not distinguish 4.0
			// keys from 4.5 keys.
			nversion = 4;
		}
		else
		{
			return new ProductInfo(false);
		}
		
		// check if CF E or P Edition
		int edition = 0;
		switch (strKey.charAt(4))
		{
			case 'P': 
				// Edition numbers are 1 for 'P' and 2 for 'E', the same numbering the CF 7.0
				// decoders use.
				edition = 1;
				break;
			case 'E': 
				edition = 2;
				break;
			default:
				return new ProductInfo(false);
		}
		
		// check the platform
		String strPlatform = strKey.substring(5,7);

		// Indexes 5-6 must be one of NT, SL, LX, HP, NJ, SJ or WJ, ignoring case. The platform is
		// only validated and is not passed into the result.
		if (!strPlatform.equalsIgnoreCase("NT"))
		{
			if (!strPlatform.equalsIgnoreCase("SL"))
			{	 
				if (!strPlatform.equalsIgnoreCase("LX"))
				{
					if (!strPlatform.equalsIgnoreCase("HP"))
					{
						if (!strPlatform.equalsIgnoreCase("NJ"))
						{
							if (!strPlatform.equalsIgnoreCase("SJ"))
							{
								if (!strPlatform.equalsIgnoreCase("WJ"))
								{
									return new ProductInfo(false);
								}
							}
						}
					}
				}
			}
		}
	
		// check the other characters
		if (strKey.charAt(7) != '-') 
		{
			return new ProductInfo(false);
		}		
		
		// check the code block against the known codes
		String code = strKey.substring(10,14);
		if (!code.equalsIgnoreCase("6387") && !code.equalsIgnoreCase("3851") &&
		    !code.equalsIgnoreCase("9422") && !code.equalsIgnoreCase("6874") &&
		    !code.equalsIgnoreCase("1016") && !code.equalsIgnoreCase("1201") &&
		    !code.equalsIgnoreCase("6134") && !code.equalsIgnoreCase("2798") &&
		    !code.equalsIgnoreCase("3152") && !code.equalsIgnoreCase("8156") &&
		    !code.equalsIgnoreCase("3920") && !code.equalsIgnoreCase("3378") &&
		    !code.equalsIgnoreCase("6069"))
		{
			return new ProductInfo(false);
		}

		// The two-argument constructor carries only version and edition. Platform and code block
		// are dropped.
		return new ProductInfo(nversion, edition);
	}

}
