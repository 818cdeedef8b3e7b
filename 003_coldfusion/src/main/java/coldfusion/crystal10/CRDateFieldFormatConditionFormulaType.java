/*
 * Int condition formula codes for date field formats, running without gaps from 120 to 134.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface CRDateFieldFormatConditionFormulaType extends Serializable
{

        /**
         * Year, month and day come first at 120 to 122, followed by the ordering and day-of-week
         * codes.
         */
        public static final int crYearFormatConditionFormulaType = 120;

        public static final int crMonthFormatConditionFormulaType = 121;

        public static final int crDayFormatConditionFormulaType = 122;

        public static final int crWindowsDefaultTypeConditionFormulaType = 123;

        public static final int crDateOrderConditionFormulaType = 124;

        public static final int crDayOfWeekTypeConditionFormulaType = 125;

        public static final int crDayOfWeekSeparatorConditionFormulaType = 126;

        public static final int crDayOfWeekPositionConditionFormulaType = 127;

        /**
         * The two separators between date parts sit at 128 and 129, apart from the prefix and
         * suffix separators at 132 and 133.
         */
        public static final int crDateFirstSeparatorConditionFormulaType = 128;

        public static final int crDateSecondSeparatorConditionFormulaType = 129;

        public static final int crEraTypeConditionFormulaType = 130;

        public static final int crCalendarTypeConditionFormulaType = 131;

        public static final int crDatePrefixSeparatorConditionFormulaType = 132;

        public static final int crDateSuffixSeparatorConditionFormulaType = 133;

        /**
         * 134 is the last value in this range.
         */
        public static final int crDayOfWeekEnclosureConditionFormulaType = 134;
}
