/*
 * Three int codes for page area pairs on export: none, once per report, or each page.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRExcelExportPageAreaPair extends Serializable
{

        public static final int crExportNoPageAreaPair = 0;

        public static final int crExportPageAreaPairOncePerReport = 1;

        public static final int crExportPageAreaPairForEachPage = 2;
}
