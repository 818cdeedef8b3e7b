package coldfusion.runtime;

import java.util.Date;

/**
 * A date-time whose fields are read in UTC rather than in the server's time zone (the result of a
 * local-to-UTC conversion); date arithmetic on it keeps it UTC.
 */
public class UTCOleDateTime extends OleDateTime {

    /**
     * The instant comes from d as it is; nothing here shifts it by an offset.
     */
    public UTCOleDateTime(Date d) {
        super(d);
    }
}
