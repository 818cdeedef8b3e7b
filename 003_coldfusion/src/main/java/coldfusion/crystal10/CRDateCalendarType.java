/*
 * Twelve int calendar codes numbered from 1 to 12, with no constant for 0.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateCalendarType extends Serializable
{

        /**
         * Gregorian is 1 and its US variant is 2; a value of 0 matches none of the names here.
         */
        public static final int crGregorianCalendar = 1;

        public static final int crGregorianUSCalendar = 2;

        public static final int crJapaneseCalendar = 3;

        public static final int crTaiwaneseCalendar = 4;

        public static final int crKoreanCalendar = 5;

        public static final int crHijriCalendar = 6;

        public static final int crThaiCalendar = 7;

        public static final int crHebrewCalendar = 8;

        /**
         * Codes 9 through 12 are further Gregorian variants, listed after the other calendars.
         */
        public static final int crGregorianMEFrenchCalendar = 9;

        public static final int crGregorianArabicCalendar = 10;

        public static final int crGregorianXlitEnglishCalendar = 11;

        public static final int crGregorianXlitFrenchCalendar = 12;
}
