package coldfusion.license;

/**
 *   This class is internal to ColdFusion.
 *   It is responsible for doing the actual work of
 *   decoding CF7.0 report pack keys.
 */ 
public class CF70ReportPackDecoder extends Decoder 
{

	/**
	 *  Constructor - initializes product table
	 */
	public CF70ReportPackDecoder()
	{
		initProductTable();
	}

	/**
	 *  Initializes the product table
	 */
	private void initProductTable()
	{
		// All report pack entries use edition 3, so only prefixes with 'R' as the second letter
		// and platform 6 ('D') can match.
		addItemExt(758, 3, 6, "standalone", "standalone", false, false, new ProductInfo(false));
		addItemExt(151, 3, 6, "standalone", "standalone", false, false, new ProductInfo(false));

		// The educational variants have their own product numbers. None of these entries are
		// upgrades.
		addItemExt(767, 3, 6, "standalone", "standalone", false, true, new ProductInfo(false));
		addItemExt(378, 3, 6, "standalone", "standalone", false, true, new ProductInfo(false));
	}

	/**
	 *  Validates a CF 7.0 report pack key
	 *  
	 *  @return whether or not it is valid
	 *  @param  strKey report pack key
	 *	@param  vendor standalone or OEM or macromedia
	 */
	public boolean isValid(String strKey, String vendor)
	{
		// Only the vendor is passed through encrypt before logging, while the key itself is logged
		// as given.
		log("validating report pack key: " + strKey + ", vendor: " + encrypt(vendor));

		ProductInfo p = decode(strKey);

		if (!isValidVendor(p, vendor)) 
			return(false);

		return p.isValid();
	}

	/**
	 *  get infomation about a key
	 *  
	 *  @param  strKey report pack key
	 *  @param  vendor "standalone", "ibm", etc.
	 *  @return an instance of ProductInfo giving the info about the
	 *          passed in key
	 */
	public ProductInfo getProductInfo(String strKey, String vendor)
	{
		log("getting info for report pack key: " + strKey + ", vendor: " + encrypt(vendor));

		ProductInfo p = decode(strKey);

		// An unknown product number or a vendor mismatch yields ProductInfo(false), never null.
		if (!isValidVendor(p, vendor)) 
			return(new ProductInfo(false));

		return p;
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

		// The vendor comes from the table entry for the product number. A null vendor argument
		// throws at toLowerCase.
		ProductInfo pti = getItem(p.getProductNum());
		if (pti != null)
		{
			ptiVendor = pti.getVendor();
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
	 *  @param  strKey report pack key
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

		// This decode is a copy of the CF70Decoder logic but runs against this class's own table,
		// so 'E' and 'P' keys parse here and are then rejected by the table lookup.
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
		// Codes 1, 2 and 6 mark evaluation keys, 4 marks DevNet, and 0 sets 2 CPUs. Other codes
		// pass unchanged.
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
		if (pti != null)
		{
			// make sure the platform and edition is matched
			if (pti.getEdition() != p.getEdition() || pti.getPlatform() != p.getPlatform())
			{
				return(new ProductInfo(false));
			}
			// Upgrade, educational, required, app server, vendor and server type are all taken
			// from the table entry, not from the key.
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
