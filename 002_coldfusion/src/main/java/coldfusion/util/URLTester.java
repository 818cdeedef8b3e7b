/*
 * Polls a URL over HTTP until it answers with status 200 or 404, or until the retry count or the
 * overall time budget runs out.
 */
package coldfusion.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class URLTester
{
	public static int MAXTIMEOUT = 60000;
	public static int RETRIES = 25;

	int _maxTimeout = MAXTIMEOUT;
	int _retries = RETRIES;
	String _url = null;

	public URLTester( int maxTimeout, int retries, String url )
	{
		_maxTimeout = maxTimeout;
		_retries = retries;
		_url = url;
	}
	
	public URLTester( String url )
	{
		_url = url;
	}
	
	public int getMaxTimeout()
	{
		return _maxTimeout;
	}
	
	public void setMaxTimeout( int _maxTimeout )
	{
		this._maxTimeout = _maxTimeout;
	}
	
	public int getRetries()
	{
		return _retries;
	}
	
	public void setRetries( int _retries )
	{
		this._retries = _retries;
	}

	public String getUrl()
	{
		return _url;
	}
	
	public void setUrl( String _url )
	{
		this._url = _url;
	}

	public boolean test()
		throws MalformedURLException
	{
		java.net.URL url = new java.net.URL( getUrl() );
		long start = System.currentTimeMillis();
		// With zero or fewer retries, the loop never runs and the result is false.
		for( int i=0; i<getRetries(); i++ )
		{
			try
			{
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// A negative timeout is clamped to 0, which HttpURLConnection treats as no
				// timeout.
				conn.setConnectTimeout( Math.max(0, getMaxTimeout()) );
				conn.setReadTimeout( Math.max(0, getMaxTimeout()) );
				int rc = conn.getResponseCode();
				// A 404 still counts as success, because the server has answered.
				if( rc == 200 || rc == 404 )
					return true;
				// The pause and the timeout check follow a response other than 200 or 404, and a
				// refused connection.
				Thread.sleep( 2000 );
				// With the defaults, refused connections pause 2000 ms per attempt, so 25 attempts
				// take about 50000 ms; the retry count then ends the loop before the 60000 ms
				// budget does.
				long end = System.currentTimeMillis();
				// give up once the total time spent exceeds the max timeout
				if( end - start > getMaxTimeout() )
					return false;
			}
			catch( ConnectException e )
			{
				// url is not ready yet; retry
				try
				{
					Thread.sleep( 2000 );
				}
				catch( InterruptedException ie )
				{
					// The interrupt flag is restored before giving up.
					Thread.currentThread().interrupt();
					return false;
				}
				if( System.currentTimeMillis() - start > getMaxTimeout() )
					return false;
			}
			catch( IOException ioe ){
				// retry
			}
			catch( Throwable t )
			{
				// retry
			}
		}
		// Reached once every retry has been used without a 200 or 404.
		return false;
	}
}
