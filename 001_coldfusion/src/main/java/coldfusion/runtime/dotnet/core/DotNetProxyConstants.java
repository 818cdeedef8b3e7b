/*
 * Holds shared string constants for .NET proxy settings: a default protocol and host, plus option
 * key names.
 */
package coldfusion.runtime.dotnet.core;

public class DotNetProxyConstants {

    public static final String default_protocol = "tcp";
    public static final String default_host = "localhost";
    public static final String PROTOCOL = "PROTOCOL";
    public static final String SECURE = "secure";
    public static final String ASSEMBLY = "ASSEMBLY";

}
