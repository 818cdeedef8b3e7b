package coldfusion.syndication;

import coldfusion.runtime.CFPage;

import com.sun.syndication.io.impl.CFDateParser;
import com.sun.syndication.io.impl.DateParser;

import java.util.Date;

/**
 * The purpose of this class is to provide the Rome library a way
 * to parse dates the way ColdFusion does it.
 */
public class FeedDateParser implements CFDateParser
{
    /**
     * Created eagerly, so loading the class registers this parser with the Rome DateParser.
     */
    private static FeedDateParser ourInstance = new FeedDateParser();

    public static FeedDateParser getInstance()
    {
        return ourInstance;
    }

    private FeedDateParser()
    {
        DateParser.registerCFDateParser(this);
    }

    public Date parseDate(String date)
    {
        return CFPage.ParseDateTime(date);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Removes the registration when this instance is collected.
        DateParser.removeCFDateParser();
        super.finalize();
    }

}
