/*
 * Two int codes, 0 and 1011, which are far apart rather than consecutive.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRExchangeDestinationType extends Serializable
{

        public static final int crExhangeFolderType = 0;

        public static final int crExchangePostDocMessage = 1011;
}
