/*
 * Integer operation codes named for proxy requests such as mapping, header and data transfer,
 * attribute access and request field setters. The values run consecutively from 0 to 38 with no
 * gaps or duplicates, so each value picks exactly one operation.
 */
package coldfusion.tagext.lang;

/**
 * Represents operations supported by proxy.
 */
public interface JRunProxyProtocol {


    /**
     * A new code needs an unused number so that values stay distinct; the next free one is 39.
     */
    int PROXY_SERVICE                       = 0;
    int PROXY_MAP                           = 1;
    int PROXY_MAP_CHECK                     = 2;
    int PROXY_GET_HEADER                    = 3;
    int PROXY_GET_REALPATH                  = 4;
    int PROXY_GET_POSTDATA                  = 5;
    int PROXY_PUT_STATUS                    = 6;
    int PROXY_PUT_HEADER                    = 7;
    int PROXY_PUT_CLIENT                    = 8;
    int PROXY_FINISH                        = 9;
    int PROXY_DESTROYALL                    = 10;
    int PROXY_DESTROYALL_QUIT               = 11;
    int PROXY_PING                          = 12;
    int PROXY_GET_PROPS                     = 13;
    int PROXY_PUT_PROPS                     = 14;
    int PROXY_GET_DATA                      = 15;
    int PROXY_PUT_DATA                      = 16;
    int PROXY_GET_ATTRIBUTE                 = 17;
    int PROXY_SET_ATTRIBUTE                 = 18;
    int PROXY_SET_QUERY_STRING              = 19;
    int PROXY_SET_REMOTE_HOST               = 20;
    int PROXY_SET_REMOTE_ADDRESS            = 21;
    int PROXY_SET_REQUEST_METHOD            = 22;
    int PROXY_SET_REQUEST_URI               = 23;
    int PROXY_SET_SERVER_NAME               = 24;
    int PROXY_SET_SERVER_PORT               = 25;
    int PROXY_SET_SERVER_PROTOCOL           = 26;
    int PROXY_SET_PATH_TRANSLATED           = 27;
    int PROXY_SET_PATH_INFO                 = 28;
    int PROXY_SET_SCRIPT_NAME               = 29;
    int PROXY_SET_JRUN_TARGET               = 30;
    /**
     * A code separate from PROXY_SERVICE, with value 31 rather than 0.
     */
    int PROXY_SERVICE_30                    = 31;
    int PROXY_SET_HEADER                    = 32;
    int PROXY_SET_SECURE                    = 33;
    int PROXY_SET_REMOTE_USER               = 34;
    int PROXY_SET_AUTH_TYPE                 = 35;
    int PROXY_PUT_MORE_DATA                 = 36;
    int PROXY_PUT_HEADER_VALUE              = 37;
    /**
     * Highest code in the set.
     */
    int PROXY_BUSY                          = 38;
}
