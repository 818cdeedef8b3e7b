/*
 * Converts dates between the JVM's local time and the GMT text forms used in WebDAV requests,
 * escapes URLs, and maps Java time zones to numeric zone ids. The date helpers build on one
 * another: each writer first calls localToExchangeDate(Date) for a "yyyy-MM-dd HH:mm:ss" GMT
 * string and then reshapes it. The reader exchangeWSToLocalDate undoes the "T" layout and parses
 * it back as GMT. findProperty sends a single PROPFIND through a caller-supplied HttpClient and
 * scans the multistatus reply. All members are static and no formatter is shared, so the methods
 * can be called in any order.
 */
package coldfusion.exchange.webdav;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.methods.PropFindMethod;

public class Utils 
{	
	static SimpleDateFormat exchangeDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Parses a local date written as "MM/dd/yyyy h:m aaa" in the JVM default zone, such as
	 * "02/01/2005 3:15 PM", then reformats it as GMT through the Date overload. Unparseable input
	 * prints the stack trace and yields an empty string rather than null.
	 */
	public static String localToExchangeDate( String localDate)
	{				
		try
		{
			Date aDate = new SimpleDateFormat("MM/dd/yyyy h:m aaa").parse(localDate);
			return localToExchangeDate(aDate);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return "";	
		
	}

	/**
	 * Formats the instant as GMT "yyyy-MM-dd HH:mm:ss". The formatter is built on each call
	 * because SimpleDateFormat holds mutable state and is not thread-safe; setting GMT on it only
	 * affects this call. Any exception yields null, which the callers below have to allow for.
	 */
	public static String localToExchangeDate( Date localDate)
	{				
		try
		{
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format1.setTimeZone(TimeZone.getTimeZone("GMT"));
			String gmtDate = format1.format( localDate );
			return gmtDate;
		}
		catch ( Exception e )
		{			
		}
		return null;	
	}
	
	/**
	 * Defaults to the WebDAV form, which keeps the ".000" millisecond suffix.
	 */
	public static String localToLongExchangeDate( Date localDate)
	{
		return localToLongExchangeDate(localDate, false);
	}
	
	/**
	 * Splits the GMT string at its space and joins the parts with "T". For 2005-02-01 15:15:00 GMT
	 * it returns "2005-02-01T15:15:00.000Z", or "2005-02-01T15:15:00Z" when forWebService is true.
	 * A null from localToExchangeDate fails on indexOf and is caught, so the result is null.
	 */
	public static String localToLongExchangeDate( Date localDate,boolean forWebService)
	{						
		try
		{
			String gmtStrDate = localToExchangeDate(localDate);
			int spaceIndex = gmtStrDate.indexOf(' ');
			if ( spaceIndex < 0 )
				return "";
			String datePart = gmtStrDate.substring(0, spaceIndex);
			String timePart = gmtStrDate.substring(spaceIndex +1 ) ;
			if ( ! forWebService )
			{
				return datePart + "T" + timePart + ".000Z";
			}
			else
			{
				return datePart + "T" + timePart + "Z";
			}				
		}
		catch ( Exception e)
		{			
		}
		return null;	
	}
	
	/**
	 * Builds a compact GMT stamp by taking apart the formatted string at fixed offsets. 2005-02-01
	 * 15:15:42 GMT becomes "20050201T151500Z": the output always carries "00" seconds, even though
	 * sec is parsed. If formatting or parsing fails, every field stays 0 and the year is not
	 * padded, giving "00000T000000Z".
	 */
	public static String localDateToRuleDateString(Date localDate )
	{
		String gmtDateStr = localToExchangeDate(localDate);
		int year = 0, month = 0, day = 0, hour = 0, minutes = 0, sec = 0;
		if ( gmtDateStr != null )
		{
			try
			{
				gmtDateStr = gmtDateStr.trim();
				int spaceIndex = gmtDateStr.indexOf(' ');
				if ( spaceIndex > 0)
				{
					String datePart = gmtDateStr.substring(0, spaceIndex ).trim();
					String timePart = gmtDateStr.substring(spaceIndex+1 ).trim();
					// The offsets rely on the fixed "yyyy-MM-dd" and "HH:mm:ss" layout from
					// localToExchangeDate.
					year = Integer.parseInt ( datePart.substring(0, 4) );
					month = Integer.parseInt ( datePart.substring(5, 7) );
					day = Integer.parseInt ( datePart.substring(8)  );
					hour = Integer.parseInt ( timePart.substring(0, 2)  );
					minutes = Integer.parseInt ( timePart.substring(3, 5)  );
					sec = Integer.parseInt ( timePart.substring(6)  );
				 
				}			
			}
			catch ( Exception e)
			{
				
			}
		}	
		String ruleDateStr = "" + year + padInteger(month,2,'0') + 
				padInteger(day,2,'0') + "T" + padInteger(hour,2,'0') + 
				padInteger(minutes,2,'0') + "00"  + "Z";
		return ruleDateStr;
	}
	
	/**
	 * Returns an escaped form of href, or "" for null input or for any parse failure. https URLs
	 * are parsed as HttpsURL, and the cast to HttpURL works because HttpsURL extends it in
	 * commons-httpclient.
	 */
	public static String getEncodedHref( String href)
	{
		if ( href == null)
		{
			return "";
		}
		try
		{
			Object url = null;
			if( href.toLowerCase().startsWith("https" ))
			{
				url = new HttpsURL( href ) ;
			}
			else
			{
				url = new HttpURL( href );	
			}
			String strUrl = ((HttpURL) url).getEscapedURI();
			// When href has a '#' but the escaped URI lost it, each '#'-separated piece after the
			// first '#' is escaped on its own and appended after "%23". Without this step the
			// fragment text would be dropped from the result.
			int index = href.indexOf('#');
			if ( index  >= 0 && strUrl.indexOf('#') == -1)
			{
				String afterHash  = href.substring(index+1);
				StringTokenizer tkn = new StringTokenizer(afterHash,"#");
				while( tkn.hasMoreTokens() )
				{
					url = new HttpURL(tkn.nextToken());
					strUrl += ("%23" + ((HttpURL)url).getEscapedURI());
				}
			}
			// After the library escaping, '$', '&' and '@' are still percent-encoded by hand. For
			// example "a@b" becomes "a%40b", and all other characters pass through unchanged.
			String encodedURl = "";
			int length = strUrl.length();
			for ( int i = 0; i < length; i++)
			{
				char c = strUrl.charAt(i);
				switch( c )
				{					
					case '$':
						encodedURl += "%24";
					break;
					case '&':
						encodedURl += "%26";
					break;
					case '@':
						encodedURl += "%40";
					break;
					
					
					default:
						encodedURl += c;
						break;				
				}			
			}				
			return encodedURl;
		}
		catch( Exception e )
		{
			return "";
		}		
	}
	
	
	/**
	 * Percent-encodes a fixed set of punctuation characters with lowercase hex, for example ',' to
	 * "%2c" and '#' to "%23"; all other characters, including '%', are copied unchanged. It does
	 * not use getEncodedHref, so callers apply either one or both as needed.
	 */
	public static String encodeForBracket( String href )
	{
		int length = href.length();
		String encodedURl = "";
		
		for ( int i = 0; i < length; i++)
		{
			char c = href.charAt(i);
			switch( c )
			{					
				case ',':
					encodedURl += "%2c";
				break;
				case '@':
					encodedURl += "%40";
				break;
				case '!':
					encodedURl += "%21";
				break;
				case '#':
					encodedURl += "%23";
				break;
				case '*':
					encodedURl += "%2a";
				break;
				
				case '{':
					encodedURl += "%7b";
				break;
				case '}':
					encodedURl += "%7d";
				break;
				case '|':
					encodedURl += "%7c";
				break;
				
				case '^':
					encodedURl += "%5e";
				break;
				case '[':
					encodedURl += "%5b";
				break;
				case ']':
					encodedURl += "%5d";
				break;
				case '`':
					encodedURl += "%60";
				break;
				default:
					encodedURl += c;
					break;				
			}			
		}		
		return encodedURl;
	}
	
	/**
	 * Left-pads the decimal form of value with padWith until it reaches padding characters. For
	 * example (7, 2, '0') gives "07", while 12 and 123 come back as they are, because diff is zero
	 * or negative and the loop never runs.
	 */
	private static String padInteger( int value, int padding, char padWith )
	{
		String valueStr = String.valueOf( value );
		valueStr = valueStr.trim();
		int diff = padding - valueStr.length();
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < diff; i++)
		{
			buf.append( padWith );
		}
		return ( buf.toString() + value );		
	}
	
	/**
	 * Reads the WebDAV form, where the fraction after the last '.' is cut off before parsing.
	 */
	public static Date exchangeToLocalDate( String exchangeDate )
	{
		return exchangeWSToLocalDate(exchangeDate, false );
	}
	
	/**
	 * Rebuilds "yyyy-MM-dd HH:mm:ss" from the "T" layout and parses it as GMT. It returns null
	 * when there is no 'T' or parsing fails.
	 */
	public static Date exchangeWSToLocalDate( String exchangeDate, boolean isWebServiceDate )
	{				
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// the exchange date format is 2005-02-01T15:15:00.000Z
		int tIndex = exchangeDate.indexOf('T');
		if ( tIndex < 0 )
			return null;
		// For "2005-02-01T15:15:00.000Z" the time part stops at the last '.', giving "15:15:00".
		// Without a '.', or in the web-service form, a trailing "Z" stays in the time part;
		// DateFormat.parse(String) does not need to consume the whole text, so the trailing "Z" is
		// ignored.
		int endIndex = -1;
		if ( ! isWebServiceDate )
		{
			endIndex = exchangeDate.lastIndexOf('.');
			endIndex = ( endIndex < 0 )? exchangeDate.length() : endIndex;
		}
		String datePart = exchangeDate.substring(0, tIndex);
		String timePart = null;
		if ( ! isWebServiceDate )
		{
			timePart = exchangeDate.substring(tIndex+1, endIndex);
		}
		else
		{
			timePart = exchangeDate.substring(tIndex+1);
		}
		try
		{
			String exchangeDateStr = datePart + " "+ timePart;
			longDateFormat.setTimeZone(new SimpleTimeZone(0,"GMT"));
			Date dtExchange = longDateFormat.parse(exchangeDateStr);
			return new Date( dtExchange.getTime() );				
		}
		catch ( Exception e )
		{		
		}
		return null;
	}
	
	
	/**
	 * Sends a PROPFIND for one property and returns the string value of the first returned
	 * property whose namespace and local name match, ignoring case. A 2xx reply with no match
	 * yields null; any other status throws WebDAVExceptions carrying that status code.
	 */
	static String findProperty(String uri, String propLocalName,String propNamespaceUri, HttpClient client) throws Throwable
    {
        
      PropFindMethod  findMethod = new PropFindMethod(uri);
      // The property namespace is bound to a prefix equal to the local name itself, so both names
      // are put into the XML without escaping and must be valid XML names.
      String strUIDRequest  = 
          "<?xml version='1.0'?>"+
          "<a:propfind xmlns:a='DAV:'>"+
              "<a:prop xmlns:"+propLocalName +"='" + propNamespaceUri + "'>"+
              "<"+propLocalName+":"+propLocalName+"/>"+
              "</a:prop>"+
          "</a:propfind>";      
      findMethod.setRequestBody( strUIDRequest );      
	
      int code = client.executeMethod(findMethod);
      if ( code >= 200 && code < 300 )
      {
    	  // A multistatus reply can hold several responses; all of them are searched and the first
    	  // match wins.
    	  Enumeration responses = findMethod.getResponses();
    	  while( responses.hasMoreElements() )
    	  {
    		  ResponseEntity obj = (ResponseEntity)responses.nextElement();	
    		  Enumeration propertyEnum = obj.getProperties();
    		  while( propertyEnum.hasMoreElements() )
    		  {
    			  BaseProperty prop = ( BaseProperty ) propertyEnum.nextElement();
    			  if ( prop.getNamespaceURI().equalsIgnoreCase( propNamespaceUri ) && 
    					  prop.getLocalName().equalsIgnoreCase( propLocalName ) )
    			   {
    				return prop.getPropertyAsString() ; 
    			   }
    		  }    		  
    	  }  	        
      }
      else
      {
    	  throw new WebDAVExceptions( 2, 
    			  code, null, "Error executing finProperty method" );
      }    
     return null;
    }
	
	/**
	 * Splits on commas, skipping empty pieces, so "a,,b" gives ["a","b"]. If no token exists, as
	 * with "" or ",,", it returns a one-element array holding the input itself rather than an
	 * empty array.
	 */
	public static String[] splitString( String commaDelimitedString )
	{
		StringTokenizer tokenizer = new StringTokenizer(commaDelimitedString,",");
		int tokenCounts = tokenizer.countTokens();
		if( tokenCounts == 0  )
		{
			return new String[]{ commaDelimitedString };
		}
		else
		{			
			String[] splitStrings = new String[ tokenCounts ];
			int i =0;
			while( tokenizer.hasMoreElements() )
			{
				splitStrings[i++] = tokenizer.nextElement().toString();
			}
			return splitStrings;
		}
	}
	
	/**
	 * Chooses a numeric zone id from the raw offset, which leaves out daylight saving, and then
	 * from the zone ID, matched ignoring case. Exact double comparisons work here because offsets
	 * in quarter hours divide exactly; for example Asia/Kolkata's 19,800,000 ms gives 5.5, which
	 * returns 23.
	 */
	public static int guessCDOTimeZoneId( TimeZone zone )
	{
		// raw offset in hours, keeping fractional hours
		double offset = ( zone.getRawOffset() / (  1000.0 * 60 * 60 ) );
		String javaTimeZoneId = zone.getID();
        
        // Most offset branches end in an else that returns a default id for unlisted zones.
        if ( offset == 0  )
        {
        	return 1;
        }
        else if ( offset == 1  )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Europe/Amsterdam") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Berlin") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Rome") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Stockholm") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Vienna")   )
        	{
        		return 4;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Belgrade") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Budapest") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Ljubljana") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Prague") )
        	{
        		return 6;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Brussels") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Copenhagen") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Madrid") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Paris") )
        	{
        		return 3;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Sarajevo") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Skopje") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Warsaw") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Zagreb") )
        	{
        		return 2;
        	}
        	else
        	{
        		return 3;
        	}        	
        }
        else if ( offset == 2 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Europe/Athens") ||
        			javaTimeZoneId.equalsIgnoreCase("Asia/Istanbul") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Minsk") )
        	{
        		return 7;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Bucharest") )
        	{
        		return 5;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Africa/Cairo") )
        	{
        		return 49;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Africa/Harare") ||
        			javaTimeZoneId.equalsIgnoreCase("Africa/Johannesburg") )
        	{
        		return 50;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Helsinki") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Riga") ||
        			javaTimeZoneId.equalsIgnoreCase("Europe/Tallinn") )
        	{
        		return 59;
        	}        	
        	else
        	{
        		return 27;
        	}
        }
        else if ( offset == 3 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Baghdad") )
        	{
        		return 26;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Kuwait") || 
        			javaTimeZoneId.equalsIgnoreCase("Asia/Riyadh") )
        	{
        		return 74;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Europe/Moscow") )
        	{
        		return 51;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Africa/Nairobi") )
        	{
        		return 56;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Tehran") )
        	{
        		return 25;
        	}        	
        	else
        	{
        		return 51;
        	}
        }
        else if ( offset == 4 )
        {
        	// This branch has no else, so an unlisted zone at +4 falls through to the final -1.
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Muscat") )
        	{
        		return 24;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Baku") || 
        			javaTimeZoneId.equalsIgnoreCase("Asia/Tbilisi") ||
        			javaTimeZoneId.equalsIgnoreCase("Asia/Yerevan") )
        	{
        		return 54;
        	}        	
        }
        else if ( offset == 4.5 )
        {
        	return 48;
        }
        else if ( offset == 5 )
        {
        	// The same applies at +5: only the listed IDs get an id.
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Yekaterinburg")   )
        	{
        		return 58;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Karachi") || 
        			javaTimeZoneId.equalsIgnoreCase("Asia/Tashkent")   )
        	{
        		return 47;
        	}
        }
        else if ( offset == 5.5 )
        {
        	return 23;
        }
        else if ( offset == 5.75 )
        {
        	return 62;
        }
        else if ( offset == 6 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Almaty") ||
        			javaTimeZoneId.equalsIgnoreCase("Asia/Novosibirsk")    )
        	{
        		return 46;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Dhaka"))
        	{
        		return 71;
        	}  
        	else
        	{
        		return 66;
        	}
        }
        else if ( offset == 6.5 )
        {
        	return 61;
        }
        else if ( offset == 7 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Krasnoyarsk") )
        	{
        		return 64;
        	}
        	else
        	{
        		return 22;
        	}
        }
        else if ( offset == 8 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Irkutsk") ||
        			javaTimeZoneId.equalsIgnoreCase("Asia/Ulaanbaatar")  )
        	{
        		return 63;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Kuala_Lumpur") ||
        			javaTimeZoneId.equalsIgnoreCase("Asia/Singapore")  )
        	{
        		return 21;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Australia/Perth") ||
        			javaTimeZoneId.equalsIgnoreCase("Australia/West")  )
        	{
        		return 73;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Taipei") )
        	{
        		return 75;
        	}
        	else
        	{
        		return 45;
        	}
        	
        }
        else if ( offset == 9 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Asia/Tokyo")  )
        	{
        		return 20;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Seoul") ) 
        	{
        		return 72;
        	}        	
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Yakutsk") ) 
        	{
        		return 70;
        	}
        	else
        	{
        		return 20;
        	}        	
        }
        else if ( offset == 9.5 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Australia/Darwin")  )
        	{
        		return 44;
        	}
        	else
        	{
        		return 19;
        	}        	
        }
        else if ( offset == 10 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Australia/Canberra") ||
        			javaTimeZoneId.equalsIgnoreCase("Australia/Melbourne") ||
        			javaTimeZoneId.equalsIgnoreCase("Australia/Sydney") ||
        			javaTimeZoneId.equalsIgnoreCase("Australia/Hobart")  )
        	{
        		return 76;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Pacific/Guam") || 
        			javaTimeZoneId.equalsIgnoreCase("Pacific/Port_Moresby")  )
        	{
        		return 43;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Australia/Hobart") || 
        			javaTimeZoneId.equalsIgnoreCase("Australia/Tasmania")  )
        	{
        		return 42;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Asia/Vladivostok")  )
        	{
        		return 68;
        	}  
        	else
        	{
        		return 18;
        	}
        }
        else if ( offset == 11 )
        {
        	return 41;
        }
        else if ( offset == 12 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Pacific/Auckland") )
        	{
        		return 17;
        	}
        	else
        	{
        		return 40;
        	}
        }
        else if ( offset == 13 )
        {
        	return 67;
        }
        else if ( offset == -1 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("Pacific/Auckland") )
        	{
        		return 17;
        	}
        	else
        	{
        		return 53;
        	}
        }        
        else if ( offset == -2 )
        {
           return 30;
        }
        else if ( offset == -3 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("America/Buenos_Aires") )
        	{
        		return 32;
        	}
        	else
        	{
        		return 60;
        	}
        }
        else if ( offset == -3.5 )
        {
           return 28;
        }
        else if ( offset == -4 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("America/Caracas") ||
        			javaTimeZoneId.equalsIgnoreCase("America/La_Paz")  )
        	{
        		return 33;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("America/Santiago") )
        	{
        		return 65;
        	}
        	else
        	{
        		return 9;
        	}
        }
        else if ( offset == -5 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("America/Bogota") ||
        			javaTimeZoneId.equalsIgnoreCase("America/Lima")  )
        	{
        		return 35;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("US/East-Indiana") )
        	{
        		return 34;
        	}
        	else
        	{
        		return 10;
        	}
        }
        else if ( offset == -6 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("US/Central") )
        	{
        		return 11;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("America/Mexico_City") || 
        			javaTimeZoneId.equalsIgnoreCase("America/Tegucigalpa")  )
        	{
        		return 37;
        	}
        	else if ( javaTimeZoneId.equalsIgnoreCase("Canada/East-Saskatchewan") )
        	{
        		return 36;
        	}
        	else
        	{
        		return 55;
        	}
        }
        
        else if ( offset == -7 )
        {
        	if ( javaTimeZoneId.equalsIgnoreCase("US/Arizona") )
        	{
        		return 38;
        	}
        	else
        	{
        		return 12;
        	}
        }
        else if ( offset == -8 )
        {
         return 13;
        }
        else if ( offset == -9 )
        {
         return 14;
        }
        else if ( offset == -10 )
        {
         return 15;
        }
        else if ( offset == -11)
        {
         return 16;
        }
        else if ( offset == -12 )
        {
         return 39;
        }
                      
        // Reached for offsets with no branch, such as +14 or -9.5, and for unlisted zones at +4 or
        // +5.
        return -1;
	}
	
}
