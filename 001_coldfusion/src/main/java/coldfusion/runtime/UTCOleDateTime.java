package coldfusion.runtime;

import java.util.Date;

/**
 * Date-time value that is to be read and formatted in UTC rather than in the local time zone
 * (DateUtils and CFLocaleBase test for this class).
 */
public class UTCOleDateTime extends OleDateTime {
	public UTCOleDateTime(Date d) {
		super(d);
	}
}
