/*
 * Works out which release a license key belongs to from the characters at indices 2–3, decodes it
 * with the matching version-specific decoder, and keeps the resulting ProductInfo plus a version
 * label. All work happens in the constructor, so every getter reads state fixed there; edition and
 * platform codes are translated into lowercase words. toString joins those getters into one
 * comma-separated summary, and main prints it for a key given on the command line. The static
 * isValidKeyPair checks whether an upgrade key may be applied on top of an existing key.
 */
package coldfusion.license;

public class CFMXInstallSupport 
{
	private ProductInfo _prodInfo;
	private String _key;

	private CF70Decoder _decoder70;
	private CF60Decoder _decoder60;
	private CF45Decoder _decoder45;
	private CF50Decoder _decoder50;
	private String _cfVersion;

	private final static String _vendor = "macromedia";


	public CFMXInstallSupport(String key) 
	{
		_prodInfo = null;

		_key = null;

		_decoder70 = null;
		_decoder60 = null;
		_decoder45 = null;
		_decoder50 = null;

		_cfVersion = null;

		_key = key;
		// Keys shorter than four characters are rejected before any substring call could throw
		// StringIndexOutOfBoundsException, and the version is reported as "UnKnown".
		if(key == null || key.length() < 4)
		{
			_prodInfo = new ProductInfo(false);
			_cfVersion = "UnKnown";
		}
		else
		if(key.substring(2, 4).equalsIgnoreCase("45"))
		{
			_decoder45 = new CF45Decoder();
			_prodInfo = _decoder45.decode(key);
			_cfVersion = "45";
		}
		else
		if(key.substring(3, 4).equalsIgnoreCase("5"))
		{
			_decoder50 = new CF50Decoder();
			_prodInfo = _decoder50.decode(key);
			_cfVersion = "50";
		}
		else
		if(key.substring(3, 4).equalsIgnoreCase("6"))
		{
			// Versions 6 and 7 decode through getProductInfo and are given the fixed vendor string
			// instead of calling decode.
			_decoder60 = new CF60Decoder();
			_prodInfo = _decoder60.getProductInfo(key, "macromedia");
			_cfVersion = "60";
		}
		else
		if(key.substring(3, 4).equalsIgnoreCase("7"))
		{
			_decoder70 = new CF70Decoder();
			_prodInfo = _decoder70.getProductInfo(key, "macromedia");
			_cfVersion = "70";
		}
		else
		{
			_prodInfo = new ProductInfo(false);
			_cfVersion = "UnKnown";
		}
	}

	public ProductInfo getProductInfo()
	{
		return _prodInfo;
	}

	public static boolean isValidKeyPair(ProductInfo oldkey, ProductInfo newkey) 
	{
		// Both keys must be non-null and valid, and the new one must be an upgrade. Its
		// required-key info must match the old key's edition and either match its numeric version
		// or require version 6. Example: a new key requiring edition 2, version 6 accepts any
		// valid old edition-2 key regardless of its version.
		if(newkey != null && oldkey != null && 
			newkey.isValid() && newkey.isUpgrade() && oldkey.isValid())
			if(newkey.getRequired().getEdition() == oldkey.getEdition() &&
			   (newkey.getRequired().getNumVersion() == oldkey.getNumVersion() 
			   ||  (newkey.getRequired().getNumVersion() == 6)
			  ))
				return true;
		
		return false;
	}

	public boolean isValid() { return _prodInfo.isValid(); }

	public String getAppServer() { return _prodInfo.getAppServer(); }
	public String getVendor() { return _prodInfo.getVendor(); }

	/**
	 * Both helpers delegate to Decoder's static transforms and use no instance state.
	 */
	public String encrypt(String text) {
		return Decoder.encrypt(text);
	}
	public String decrypt(String text) {
		return Decoder.decrypt(text);
	}

	public String getEdition() {
		String edition = null;
		
		// Codes other than 1–3 leave edition null, which toString then appends as the text "null".
		int editionCode = _prodInfo.getEdition();
		switch(editionCode){
			case 1: edition = "standard";
			break;
			
			case 2: edition = "enterprise";
			break;
			
			case 3: edition = "reportpack";
			break;
		}
		return edition;
	}
	public String getPlatform()	{
		String platform = null;
		// Unknown platform codes return null, which also reaches toString as "null".
		int platformCode = _prodInfo.getPlatform();

		switch(platformCode){
			case 1: platform = "windows";
			break;
			
			case 2: platform = "linux";
			break;
			
			case 3: platform = "solaris";
			break;
			
			case 4: platform = "hpux";
			break;
			
			case 5: platform = "mac";
			break;
			
			case 6: platform = "multi";
			break;
		}
		return platform;
	}

	public int getNumCPU()	{
		return _prodInfo.getNumCPU();
	}
	public boolean isDevNet() {
		return _prodInfo.isDevNet();
	}
	public boolean isEducational() {
		return _prodInfo.isEducational();
	}
	public boolean isEvaluation() {
		return _prodInfo.isEvaluation();
	}
	public String  getCFVersion() {
		return _cfVersion;
	}

	public boolean isUpgrade() {
		return _prodInfo.isUpgrade();
	}

	public String toString() {
		// new StringBuffer(_key) throws NullPointerException for a null key, even though the
		// constructor accepted it and built an invalid ProductInfo.
		StringBuffer buf = new StringBuffer(_key);
		buf.append(", ");
		buf.append(getEdition());
		buf.append(", ");
		if ( isEducational() )
			buf.append("educational");
		else
			buf.append("commercial");
		buf.append(", ");
		// The evaluation entry and its separator appear only for evaluation licenses, so field
		// positions in the summary differ between keys.
		if ( isEvaluation() ) {
			buf.append("evaluation license");
			buf.append(", ");
		}
		buf.append(getPlatform());
		buf.append(", ");
		buf.append(getAppServer());
		buf.append(", ");
		buf.append(getVendor());
		buf.append(", ");
		if ( isValid() ) buf.append("valid");
		else buf.append("invalid");
		buf.append(", ");
		buf.append(getNumCPU());
		buf.append(" NumCPU");
		buf.append(", ");
		if ( isDevNet() ) buf.append("DevNet");
		else buf.append("NonDevNet");
		if ( getCFVersion() != null ) {
			buf.append(", ");
			buf.append("CFVersion ");
			buf.append(getCFVersion());
		}
		
		return buf.toString();
	}

	static public void main(String[] args) throws Exception {

		// Exactly one argument is required; supplying a second argument, as the usage text
		// suggests, prints the usage message and exits with status 1.
		if ( args.length == 1 ) {
			String key = args[0];
			CFMXInstallSupport test = new CFMXInstallSupport(key);
			System.out.println(test.toString());
			String appserver = test.getAppServer();
			System.out.println("Encrypted appserver: " + test.encrypt(appserver));
		}
		else {
			System.out.println("Usage: CFMXInstallSupport <key> <vendor>");
			System.exit(1);
		}
	}
}
