/*
 * Int export destination codes from 0 to 6, where 0 stands for no destination.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRExportDestinationType extends Serializable
{

        public static final int crEDTNoDestination = 0;

        public static final int crEDTDiskFile = 1;

        public static final int crEDTEMailMAPI = 2;

        public static final int crEDTEMailVIM = 3;

        public static final int crEDTMicrosoftExchange = 4;

        public static final int crEDTApplication = 5;

        /**
         * 6 is the highest destination code declared here.
         */
        public static final int crEDTLotusDomino = 6;
}
