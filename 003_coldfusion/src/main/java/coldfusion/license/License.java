/*
 * Supplies default answers for every license query plus the date encoding helpers. The CF70
 * license classes extend it and override the answers they change; any query a subclass leaves
 * alone falls back to these constants. decodeDate and encodeDate obscure a millisecond timestamp
 * by swapping its 32-bit halves and XORing with MAGIC.
 */
package coldfusion.license;

import java.util.Date;

public class License 
{ 

/**
 * 0xCAFEBABE is a negative int literal, so widening it to long sign-extends it and sets all upper
 * 32 bits as well.
 */
private static final long MAGIC = 0xCAFEBABE;

public boolean isValid(){ return true;	}
public int getMajorVersion() { return 6; }
/**
 * A new Date for the current time is built on each call.
 */
public Date getExpirationDate() { return new Date(); } 
public int getEvalDays() { return 30; }
public long getEvalDaysLeft() { return 1; }
public boolean isExpired() { return false; }
public String getEdition() { return "Eval"; }
public boolean isUpgrade() { return false; }
public String getLastWarningMessage(){ return "Warning"; }
public boolean isEducational() { return false; }
public String getOSPlatform() { return "Windows"; }
public String getAppServerPlatform() { return "JRun"; }
public long getVerityLimit() { return 125000L; }

public boolean allowJSP() { return true; }
public boolean allowCFImport() { return true; }
public boolean allowSandboxSecurity() { return true; }

public int getCPUNumber() { return 1; }
public boolean isSingleIP() { return true; }
public boolean isVolume() { return false; }
public boolean isReportPack() { return false; }
public boolean allowAdvMgmt() { return false; }
public boolean allowOracleOEM() { return true; }
public boolean allowSybaseOEM() { return true; }
public boolean allowInformixOEM() { return true; }
public boolean allowDB2OEM() { return true; }
public boolean allowFastMail() { return false; }
public boolean allowSourcelessDeploy() { return false; }
public boolean allowEventService() { return false; }

/**
 * A code of 0 means no date and yields null. Otherwise the XOR is undone before the halves are
 * swapped back, the reverse of encodeDate's order. Example: encodeDate(0) returns MAGIC itself,
 * which decodes back to time 0.
 */
static final Date decodeDate(long code) 
{
	Date d = null;
	if( code != 0L) {
		code = code ^ MAGIC;
		// Using >>> keeps the upper half from sign-extending into the low bits when the halves are
		// swapped.
		long time = code << 32 | (code >>> 32);
		d = new Date(time);
	}
	return d;
}
static long encodeDate(long time) 
   {
	   
		return MAGIC ^ ((time >>> 32) | (time << 32));
   }
}
