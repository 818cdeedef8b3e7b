/*
 * Pluggable storage for the proxy cache's info maps by path, plus proxy extraction.
 */
package coldfusion.runtime;

import java.util.HashMap;

interface ComponentTemplateProxyCacheType {

        void put(String filePath, HashMap info);

        HashMap get(String key);

        TemplateProxy getProxyFromInfoMap( HashMap info );

}
