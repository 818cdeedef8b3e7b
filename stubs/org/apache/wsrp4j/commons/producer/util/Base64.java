// Stand-in for org.apache.wsrp4j.commons.producer.util.Base64 of Apache WSRP4J, served by no registry:
// Base64 (RFC 2045 alphabet, no line breaks) through the JDK's codec. Only the members the program calls.
package org.apache.wsrp4j.commons.producer.util;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
