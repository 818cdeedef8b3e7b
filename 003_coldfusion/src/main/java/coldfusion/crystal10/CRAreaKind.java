/*
 * Int codes for report area kinds, numbered from 1 to 8.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRAreaKind extends Serializable
{

        public static final int crReportHeader = 1;

        public static final int crPageHeader = 2;

        public static final int crGroupHeader = 3;

        public static final int crDetail = 4;

        public static final int crGroupFooter = 5;

        /**
         * No constant here takes the value 6; the codes jump from 5 to 7.
         */
        public static final int crPageFooter = 7;

        public static final int crReportFooter = 8;
}
