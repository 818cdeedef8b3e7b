package coldfusion.license;

/**
 *   This class is internal to ColdFusion.
 *   It is responsible for doing the actual work of
 *   decoding CF7.0 keys.
 */ 
public class CF70Decoder extends Decoder 
{

	/**
	 *  Constructor - initializes product table
	 */
	public CF70Decoder()
	{
		initProductTable();
	}

	/**
	 *  Initializes the product table
	 */
	private void initProductTable()
	{
		// Enterprise
		addItemExt(608, 2, 6, "standalone", "standalone", false, false, new ProductInfo(false));
		// The arguments are product number, edition, platform, app server, vendor, upgrade flag,
		// educational flag, and required prior product. Edition and platform must match what
		// decode derives from the prefix, or the key is rejected.
		addItemExt(217, 2, 6, "standalone", "standalone", false, false, new ProductInfo(false));
		// Upgrade entries record the required prior version and edition, for example (6, 2) means
		// a 6.x Enterprise key.
		addItemExt(834, 2, 6, "standalone", "standalone", true, false, new ProductInfo(6, 2));
		addItemExt(113, 2, 6, "standalone", "standalone", true, false, new ProductInfo(6, 2));
		addItemExt(737, 2, 6, "standalone", "standalone", true, false, new ProductInfo(6, 1));
		addItemExt(402, 2, 6, "standalone", "standalone", true, false, new ProductInfo(6, 1));
		addItemExt(191, 2, 6, "standalone", "standalone", true, false, new ProductInfo(7, 1));
		addItemExt(594, 2, 6, "standalone", "standalone", true, false, new ProductInfo(7, 1));
		addItemExt(257, 2, 6, "standalone", "standalone", true, false, new ProductInfo(7, 3));
		addItemExt(683, 2, 6, "standalone", "standalone", true, false, new ProductInfo(7, 3));

		// The educational flag is the second boolean. These entries mirror the non-educational
		// block with different product numbers.
		addItemExt(144, 2, 6, "standalone", "standalone", false, true, new ProductInfo(false));
		addItemExt(798, 2, 6, "standalone", "standalone", false, true, new ProductInfo(false));
		addItemExt(265, 2, 6, "standalone", "standalone", true, true, new ProductInfo(6, 2));
		addItemExt(678, 2, 6, "standalone", "standalone", true, true, new ProductInfo(6, 2));
		addItemExt(312, 2, 6, "standalone", "standalone", true, true, new ProductInfo(6, 1));
		addItemExt(838, 2, 6, "standalone", "standalone", true, true, new ProductInfo(6, 1));
		addItemExt(421, 2, 6, "standalone", "standalone", true, true, new ProductInfo(7, 1));
		addItemExt(584, 2, 6, "standalone", "standalone", true, true, new ProductInfo(7, 1));
		addItemExt(180, 2, 6, "standalone", "standalone", true, true, new ProductInfo(7, 3));
		addItemExt(390, 2, 6, "standalone", "standalone", true, true, new ProductInfo(7, 3));

		// Professional
		addItemExt(364, 1, 6, "standalone", "standalone", false, false, new ProductInfo(false)); 
		addItemExt(718, 1, 6, "standalone", "standalone", false, false, new ProductInfo(false)); 
		addItemExt(879, 1, 6, "standalone", "standalone", true, false, new ProductInfo(6, 1));
		addItemExt(229, 1, 6, "standalone", "standalone", true, false, new ProductInfo(6, 1));

		addItemExt(475, 1, 6, "standalone", "standalone", false, true, new ProductInfo(false)); 
		addItemExt(713, 1, 6, "standalone", "standalone", false, true, new ProductInfo(false)); 
		addItemExt(367, 1, 6, "standalone", "standalone", true, true, new ProductInfo(6, 1));
		addItemExt(808, 1, 6, "standalone", "standalone", true, true, new ProductInfo(6, 1));

	}

	/**
	 *  Validates a CF 7.0 key
	 *  
	 *  @return whether or not it is valid
	 *  @param  strKey ColdFusion server key
	 *	@param  vendor standalone or OEM or macromedia
	 */
	public boolean isValid(String strKey, String vendor)
	{
		// Only the vendor is passed through encrypt before logging, while the key itself is logged
		// as given.
		log("validating key: " + strKey + ", vendor: " + encrypt(vendor));

		ProductInfo p = decode(strKey);

		// A vendor check on an already-invalid p still looks up its product number, so an unknown
		// number simply yields false.
		if (!isValidVendor(p, vendor)) 
			return(false);

		return p.isValid();
	}

	/**
	 *  get infomation about a key
	 *  
	 *  @param  strKey ColdFusion server key
	 *  @param  vendor "standalone", "ibm", etc.
	 *  @return an instance of ProductInfo giving the info about the
	 *          passed in key
	 */
	public ProductInfo getProductInfo(String strKey, String vendor)
	{
		log("getting info for key: " + strKey + ", vendor: " + encrypt(vendor));

		ProductInfo p = decode(strKey);

		if (!isValidVendor(p, vendor)) 
			return(new ProductInfo(false));

		return p;
	}
	
	/**
	 *  determine whether a key is evaluation key
         *  
         *  @param  strKey ColdFusion serial number
	 *  @param  vendor "standalone", "ibm", etc.
	 *  @return number of days to extend if the key is an evaluation key
         */
	public int getEvalExtension(String strKey, String vendor)
	{
		log("is eval key: " + strKey + ", vendor: " + encrypt(vendor));

		// The vendor check runs first, so a vendor mismatch gives 0 days.
		ProductInfo p = getProductInfo(strKey, vendor);

		if (p.isValid() && p.isEvaluation())
		{
			int code = p.getLicCode();
			// Code 1 gives 30 days and code 2 gives 60. Code 6 is also flagged as evaluation but
			// falls through to 0.
			if (code == 1)
			{
				return 30;	// 30 days
			}
			else if (code == 2)
			{
				return 60;	// 60 days
			}
		}
		else
		{
			return 0;
		}
		return 0;
	}

        /*
         * Check the vendor field of given ProductInfo agaist the passed
	 * in vendor. It should be exact match, except that "standalone"
	 * and "macromedia" are accepted for each other.
         * 
	 * @param p ProductInfo decoded from the given serial number
         * @param vendor "standalone", "ibm", etc.
         * @return true if the vendor is matched, otherwise return false
         */ 
	private boolean isValidVendor(ProductInfo p, String vendor)
	{
		String ptiVendor;
		String actualVendor;

		// Matching is by product number against the table. The argument is lower-cased but the
		// table value is not, so table vendors must be stored in lower case.
		ProductInfo pti = getItem(p.getProductNum());
		if (pti != null)
		{
			ptiVendor = pti.getVendor();
			// A null vendor throws here.
			actualVendor = vendor.toLowerCase();

			if (ptiVendor.equals(actualVendor))
			{
				return true;
			}
                        else if (ptiVendor.equals("standalone") && actualVendor.equals("macromedia"))
                        {
                                return true;
                        }
                        else if (ptiVendor.equals("macromedia") && actualVendor.equals("standalone"))
                        {
                                return true;
                        }
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 *  Do the actual decoding
	 *  
	 *  @param  strKey ColdFusion server key
	 *  @return a ProductInfo object contains various information
	 */
	private ProductInfo decode(String strKey)
	{
		int edition;
		int platform;
		int licCode;

		ProductInfo p = decodeSerialNumber(strKey);
		if (!p.isValid())
			return(p);

		// Only the first prefix letter is compared ignoring case. The edition and platform letters
		// below are case-sensitive.
		if (!p.getPrefix().substring(0, 1).equalsIgnoreCase("C")) 
		{	
			log("CF70: Not a ColdFusion serial key");
			return(new ProductInfo(false));
		}

		// check the edition
		char ed = p.getPrefix().charAt(1);
		switch(ed)
		{
			case 'E':
				edition = 2; // enterprise edition
				break;
			// 'F' is treated the same as 'E' (edition 2). 'R' gives edition 3, which no entry in
			// this table uses, so 'R' keys fail the table match.
			case 'F':
				edition = 2;
				break;
			case 'P':
				edition = 1; // professional edition
				break;
			case 'R':
				edition = 3;
				break;
			default:
				log("Not a ColdFusion serial key");
				return(new ProductInfo(false));
		}
		p.setEdition(edition);

		// check license code
		licCode = p.getLicCode();
		// License codes not listed here, including 3 and 5, leave the flags untouched and are
		// still valid.
		switch(licCode)
		{
			case 0:
				p.setNumCPU(2);
				break;
			case 1:
				p.setEvaluation(true);
				break;
			case 2:
				p.setEvaluation(true);
				break;
			case 4:
				p.setDevNet(true);
				break;
			case 6:
				p.setEvaluation(true);
				break;
		}

		// check the platform
		char os = p.getPrefix().charAt(2);
		// These platform numbers are the ones the License classes' getOSPlatform switches map back
		// to names.
		switch(os)
		{
			case 'W':
				platform = 1; // windows
				break;
			case 'L':
				platform = 2; // linux
				break;
			case 'S':
				platform = 3; // solaris
				break;
			case 'H':
				platform = 4; // HP-UX
				break;
			case 'M':
				platform = 5; // Mac
				break;
			case 'D':
				platform = 6; // multi-platform
				break;
			default:
				log("Not a ColdFusion platform");
				return(new ProductInfo(false));
		}
		p.setPlatform(platform);

		// look up the product number in the product table
		ProductInfo pti = getItem(p.getProductNum());
		// The table entry is the authority for upgrade, educational, vendor and server-type data.
		// The key supplies only edition, platform and license code.
		if (pti != null)
		{
			// make sure the platform and edition is matched
			if (pti.getEdition() != p.getEdition() || pti.getPlatform() != p.getPlatform())
			{
				return(new ProductInfo(false));
			}
			p.setUpgrade(pti.isUpgrade());
			p.setEducational(pti.isEducational());
			p.setRequired(pti.getRequired());
			p.setAppServer(pti.getAppServer());
			p.setVendor(pti.getVendor());
			p.setServerType(pti.getServerType());
		}
		else
		{
			return(new ProductInfo(false));
		}
		return(p);
	}
}
