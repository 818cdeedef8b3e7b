package coldfusion.license;

import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The licence service. It reads the serial number (sn) from lib/license.properties and decodes it
 * with the decoder of this version's keys (CF70Decoder, for the vendor of the file, by default the
 * one the installer decodes for); the edition, limits and feature switches are those of the License the
 * key gives. A server without a serial number, or with one that does not decode as valid, runs as
 * the Developer edition (CF70DevLicense): one CPU, the Verity limit of that edition, and a single
 * IP, i.e. requests only from this host's own addresses and from one other address.
 * <p>
 * An evaluation key runs for the evaluation days of its licence from the install date kept in the
 * file (installdate, as License.encodeDate writes it; recorded by the first start with that key);
 * once they are over the key is expired and the server runs as the Developer edition.
 */
public class LicenseServiceImpl extends ServiceBase implements LicenseService
{
	static final String SERIAL_NUMBER = "sn";
	static final String PREVIOUS_SERIAL_NUMBER = "previous_sn";
	static final String VENDOR = "vendor";
	static final String INSTALL_DATE = "installdate";

	/**
	 * Milliseconds in a day: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final File _file;
	private Properties _properties = new Properties();
	private String _key;
	private ProductInfo _keyInfo;
	private License _license;
	private boolean _expired;
	private Date _installDate;
	private Date _expirationDate;
	private String _allowedIp;
	private boolean _afterGraceValidation;
	private boolean _checkUsage;

	public LicenseServiceImpl(File licenseFile)
	{
		_file = licenseFile;
	}

	public void load() throws ServiceException
	{
		try {
			init();
		} catch (Exception e) {
			// Any failure of init, such as an unreadable file, reaches the caller as a
			// ServiceException.
			throw new ServiceException(e);
		}
	}

	public void init() throws Exception
	{
		Properties props = new Properties();
		// A missing file gives empty properties, so no key and the Developer edition.
		if (_file != null && _file.exists())
		{
			InputStream in = new FileInputStream(_file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		// Replaced only after a complete read, so a failed load keeps the earlier properties.
		_properties = props;
		setLicenseKey(props.getProperty(SERIAL_NUMBER));
	}

	/**
	 * Chooses the licence for a serial number; null or empty means none.
	 */
	public synchronized void setLicenseKey(String keyString)
	{
		// Trimmed; a key of only spaces counts as none.
		_key = (keyString == null || keyString.trim().length() == 0) ? null : keyString.trim();
		// Reset first so that nothing from a previous key remains, whatever path follows.
		_keyInfo = null;
		_expired = false;
		_installDate = null;
		_expirationDate = null;
		License license = null;
		if (_key != null)
		{
			ProductInfo p = decode(_key);
			_keyInfo = p;
			if (p.isValid())
				license = licenseFor(p);
			// Only a valid key of a known edition has its evaluation period checked.
			if (license != null && p.isEvaluation())
			{
				_installDate = readInstallDate();
				// Long arithmetic: 30 days is 2,592,000,000 ms, beyond the int range.
				_expirationDate = new Date(_installDate.getTime() + license.getEvalDays() * DAY);
				if (System.currentTimeMillis() > _expirationDate.getTime())
				{
					// An expired evaluation falls back to the Developer edition, and isExpired and
					// isValid report it.
					_expired = true;
					license = null;
				}
			}
		}
		// no key, an invalid key or an expired evaluation: the edition of a server without a key
		_license = (license != null) ? license : new CF70DevLicense();
	}

	private ProductInfo decode(String keyString)
	{
		return new CF70Decoder().getProductInfo(keyString, getVendor());
	}

	private static License licenseFor(ProductInfo p)
	{
		// An edition not listed gives null: the server runs as Developer, and isValidKey is false
		// for it.
		switch (p.getEdition())
		{
			case ProductInfo.EDITION_PRO: return new CF70StandardLicense(p);
			case ProductInfo.EDITION_ENT: return new CF70EntLicense(p);
			case ProductInfo.EDITION_REPORT_PACK: return new CF70ReportPackLicense(p);
		}
		return null;
	}

	/**
	 * The start of an evaluation: the install date of the file. The first start with an
	 * evaluation key records it there; a date that cannot be read counts as an evaluation long
	 * over.
	 */
	private Date readInstallDate()
	{
		String value = _properties.getProperty(INSTALL_DATE);
		// The first start with an evaluation key writes the date and rewrites the whole file from
		// _properties.
		if (value == null)
		{
			Date now = new Date();
			_properties.setProperty(INSTALL_DATE, String.valueOf(License.encodeDate(now.getTime())));
			try {
				OutputStream out = new FileOutputStream(_file);
				try {
					_properties.store(out, null);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new ServiceRuntimeException(e);
			}
			return now;
		}
		try {
			// A value that does not parse, or that decodeDate rejects, falls through to the epoch.
			Date d = License.decodeDate(Long.parseLong(value.trim()));
			if (d != null)
				return d;
		} catch (NumberFormatException e) {
			// unreadable
		}
		// The epoch plus the evaluation days is long past, so the key is expired.
		return new Date(0);
	}

	public String getLicenseKey()
	{
		return _key;
	}

	public boolean isEntKey(String keyString)
	{
		// These key checks decode the given key only; the current licence is left as it is.
		ProductInfo p = decode(keyString);
		return p.isValid() && p.getEdition() == ProductInfo.EDITION_ENT;
	}

	public boolean isValidKey(String keyString)
	{
		ProductInfo p = decode(keyString);
		return p.isValid() && licenseFor(p) != null;
	}

	public boolean isValidOldKey(String keyString)
	{
		ProductInfo p = decode(keyString);
		// A valid key of a version older than the running licence's major version.
		return p.isValid() && p.getNumVersion() < getMajorVersion();
	}

	public boolean isUpgradeKey(String keyString)
	{
		ProductInfo p = decode(keyString);
		return p.isValid() && p.isUpgrade();
	}

	public Map getRequiredKeyInfo(String keyString)
	{
		ProductInfo p = decode(keyString);
		// Null for an invalid key and for a key with no required ProductInfo.
		ProductInfo req = p.isValid() ? p.getRequired() : null;
		if (req == null)
			return null;
		Map info = new HashMap();
		info.put("edition", new Integer(req.getEdition()));
		info.put("version", new Integer(req.getNumVersion()));
		info.put("platform", new Integer(req.getPlatform()));
		return info;
	}

	public boolean isValid()
	{
		// An expired evaluation is reported invalid even though the fallback licence is the
		// Developer one.
		return !_expired && _license.isValid();
	}

	public int getMajorVersion()
	{
		return _license.getMajorVersion();
	}

	public Date getInstallDate()
	{
		return _installDate;
	}

	/**
	 * The end of an evaluation; null for a licence that does not expire.
	 */
	public Date getExpirationDate()
	{
		return _expirationDate;
	}

	public int getEvalDays()
	{
		return _license.getEvalDays();
	}

	public long getEvalDaysLeft()
	{
		// 0 for a licence without an evaluation period.
		if (_expirationDate == null)
			return 0;
		// Integer division rounds down: 36 hours left gives 1; a past date gives 0.
		long left = (_expirationDate.getTime() - System.currentTimeMillis()) / DAY;
		return left < 0 ? 0 : left;
	}

	public boolean isExpired()
	{
		return _expired;
	}

	public String getEdition()
	{
		return _license.getEdition();
	}

	public boolean isEnterprise()
	{
		// By licence class, so after an expired evaluation only isDeveloper is true.
		return _license instanceof CF70EntLicense;
	}

	public boolean isStandard()
	{
		return _license instanceof CF70StandardLicense;
	}

	public boolean isDeveloper()
	{
		return _license instanceof CF70DevLicense;
	}

	public boolean isUpgrade()
	{
		return _license.isUpgrade();
	}

	public boolean isEducational()
	{
		return _license.isEducational();
	}

	public boolean isDevNet()
	{
		return _keyInfo != null && !_expired && _keyInfo.isDevNet();
	}

	public boolean isVolume()
	{
		return _license.isVolume();
	}

	public Map getProperties()
	{
		// A copy: changes to the map do not reach the stored properties.
		return new HashMap(_properties);
	}

	public String getOSPlatform()
	{
		return _license.getOSPlatform();
	}

	public String getAppServerPlatform()
	{
		return _license.getAppServerPlatform();
	}

	public String getVendor()
	{
		String vendor = _properties.getProperty(VENDOR);
		// Read at each call, so a vendor in the file takes effect from the next decode.
		return vendor != null ? vendor : ProductInfo.VENDOR_MACROMEDIA;
	}

	public int getServerType()
	{
		// No key, an invalid key or an expired evaluation counts as standalone.
		if (_keyInfo != null && !_expired && _keyInfo.isValid())
			return _keyInfo.getServerType();
		return ProductInfo.SERVERTYPE_STANDALONE;
	}

	public long getVerityLimit()
	{
		return _license.getVerityLimit();
	}

	public boolean allowJSP()
	{
		return _license.allowJSP();
	}

	public boolean allowCFImport()
	{
		return _license.allowCFImport();
	}

	public boolean allowSandboxSecurity()
	{
		return _license.allowSandboxSecurity();
	}

	public int getCPUNumber()
	{
		return _license.getCPUNumber();
	}

	public boolean isSingleIP()
	{
		return _license.isSingleIP();
	}

	public boolean allowAdvMgmt()
	{
		return _license.allowAdvMgmt();
	}

	/**
	 * With a single-IP licence a request may come from this host's own addresses and from one
	 * other address: the first one seen, until removeIp frees it.
	 */
	public synchronized boolean isValidIP(String ipStr)
	{
		// Synchronized so that two first requests from different addresses cannot both claim the
		// single slot.
		if (!isSingleIP())
			return true;
		InetAddress addr;
		try {
			// A host name is looked up; a name that does not resolve is refused.
			addr = InetAddress.getByName(ipStr);
		} catch (UnknownHostException e) {
			return false;
		}
		// Loopback, wildcard and this host's own addresses are always allowed and never take the
		// slot.
		if (addr.isLoopbackAddress() || addr.isAnyLocalAddress())
			return true;
		InetAddress[] local = IPUtils.getAllLocalIPs();
		for (int i = 0; i < local.length; i++)
		{
			if (local[i].equals(addr))
				return true;
		}
		// Compared as address text, so a host name and its address count as the same client.
		String ip = addr.getHostAddress();
		if (_allowedIp == null)
		{
			_allowedIp = ip;
			return true;
		}
		return _allowedIp.equals(ip);
	}

	public String getAllowedIp()
	{
		return _allowedIp;
	}

	public synchronized void removeIp(InetAddress inet)
	{
		// Frees the slot only for the address that holds it.
		if (inet != null && inet.getHostAddress().equals(_allowedIp))
			_allowedIp = null;
	}

	public boolean allowFastMail()
	{
		return _license.allowFastMail();
	}

	public boolean allowEventService()
	{
		return _license.allowEventService();
	}

	public boolean allowOracleOEM()
	{
		return _license.allowOracleOEM();
	}

	public boolean allowSybaseOEM()
	{
		return _license.allowSybaseOEM();
	}

	public boolean allowInformixOEM()
	{
		return _license.allowInformixOEM();
	}

	public boolean allowDB2OEM()
	{
		return _license.allowDB2OEM();
	}

	public boolean isJadoZoomLoaded()
	{
		coldfusion.osgi.services.JadoZoomDriverService js = ServiceFactory.getJadoZoomDriverService();
		return js != null && js.isJadoZoomLoaded();
	}

	public boolean getAfterGraceValidation()
	{
		return _afterGraceValidation;
	}

	public void setAfterGraceValidation(boolean afterGrace)
	{
		_afterGraceValidation = afterGrace;
	}

	public boolean isCheckUsage()
	{
		return _checkUsage;
	}

	public void setCheckUsage(boolean checkUsage)
	{
		_checkUsage = checkUsage;
	}

	/**
	 * Nothing in the licence depends on whether it runs inside the command-line compiler.
	 */
	public void runAsCommandLineCompile(boolean runAsCommandLineCompile)
	{
	}

	public boolean isYearlySKU()
	{
		// Always false.
		return false;
	}
}
