/*
 * Polls a CfstatClient for a table of server metrics and prints one padded row of columns per
 * poll. main parses the switches, runs doDisplay, and always calls cleanup to destroy the client.
 * doDisplay takes one snapshot that only seeds prevData, then loops: each pass fetches a new
 * snapshot, processData turns counter differences into per-second rates held in fields, and
 * displayData prints those rates beside gauge values read straight from curData. Rates need two
 * snapshots, so the first printed row comes from the second fetch.
 */
package coldfusion.tools;

import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import java.util.Hashtable;

/**
 * @exclude
 */
public class CfstatMain
{
	// Command line switches
	private boolean printHeader = true;
	/**
	 * Set by -s: wait once, print a single row, then stop.
	 */
	private boolean singleLine = false;
	/**
	 * Seconds between rows, taken from any argument that is not a switch; 0 or less prints one row
	 * and stops.
	 */
	private int interval = 0;
	/**
	 * Set by -x; doDisplay turns it off again if the server's snapshot has no "TemplateReqRunning"
	 * key.
	 */
	private boolean extended = false;
	
	// Various data
	private Hashtable prevData;
	
	/**
	 * Latest snapshot; prevData holds the previous one, and rates come from the difference between
	 * the two.
	 */
	private Hashtable curData;
	
	/**
	 * Rates from processData, rounded to whole units per second; the Max fields keep the largest
	 * pageHits and dbHits seen so far.
	 */
	private int pageHits;	private int dbHits;
	private int bytesIn;	private int bytesOut;
	private String cachePop = "-1";	private int pageHitsMax;
	private int dbHitsMax;	private String cachePopMax = "-1";
	
	/**
	 * Starts at REPEAT_HEADER so the header prints before the first row; after that it prints
	 * before every 23rd row (rows 1, 24, 47, ...).
	 */
	private int rowCount = 22;
	private final int REPEAT_HEADER = 22;
	private CfstatClient client;
	
	/**
	 * Stays 0 unless "-port" is given.
	 */
	private int port;

	/*
	 * Our good friend, the main method
	 */
	public static void main( String[] args )
	{
		CfstatMain worker = new CfstatMain();
		worker.processArgs( args );

		// Any failure in doDisplay is swallowed, and the finally block still destroys the client.
		try {
			worker.doDisplay();
		}
		catch ( Throwable e ) {
			// do nothing for now
		}
		finally {
			worker.cleanup();
		}

	} // end main
	
	
	
	/*
	 * Process Command line arguments
	 */
	public void processArgs( String[] args )
	{
		int argCount = args.length;
		
		{
			// Set by "-port" so that the next argument is read as the port rather than the
			// interval.
			boolean isPort = false;
	
			for ( int i=0; i<argCount; i++ ) {
				if ( "-n".equals( args[i])) {			
					printHeader = false;
				}
				
				else if ( "-s".equals( args[i] )) {
					singleLine = true;
				}
				
				else if ( "-port".equals( args[i] )) {
					isPort = true;
				}
				
				// Extended mode
				else if ( "-x".equals( args[i] )) {
					extended = true;
				}
				else if ( isPort ) {
					isPort = false;
					// parseInt returns -1 for a bad number, so printUsage runs and exits; a
					// literal "-1" is treated the same way.
					port = parseInt( args[i] );
					if ( port == -1 ) {
						printUsage();
					}
				}
				else {
					// If several bare numbers are given, the last one wins.
					interval =	parseInt( args[i] );
					if ( interval == -1 ) {
						printUsage();
					}
				}
			} // end for
		}
	} // end processArgs
	
	
	public void cleanup()
	{
		// client stays null if doDisplay never got far enough to create it.
		if ( client != null ) {
			client.destroy();
		}
	}
	
	
	/*
	 * Parse an int safely
	 */
	private int parseInt( String arg )
	{
		int temp = -1;
		try {
			temp = Integer.parseInt( arg );
		}
		catch ( NumberFormatException ex ) {
			// do nothing
		}

		return temp;
	}
	
	
	
	/*
	 * Do our display
	 */
	public void doDisplay()
		throws Exception
	{
	/*
	 * Pass one
	 *	Populate what we can
	 */
		try {
			// If the connection fails, the message and detail are printed and the process exits
			// with status 0.
			client = new CfstatClient( port );
		}
		catch ( ApplicationException ex ) {
			System.out.println();
			System.out.println( ex.getMessage() + " " + ex.getDetail() );
			System.out.println();
			System.exit(0);
		}
		
		// This snapshot only seeds prevData, so the rates stay 0 after this call.
		curData = client.getMetricData();
		processData();

		// If we requested extended metrics, make sure the CF server knows about them
		if ( extended && !curData.containsKey( "TemplateReqRunning" ) ) {
			extended = false;
		}

		// In single-line mode, wait one interval (3 seconds if none was given) so the single row's
		// rates cover a real period, e.g. "-s 5" sleeps 5000 ms. Otherwise the second fetch
		// follows at once, so the first row's rates span a very short gap.
		if ( singleLine ) {
			int firstInterval = interval > 0 ? interval : 3;							
			Thread.sleep( firstInterval * 1000 );
		}
	
	/*
	 * Subsequent passes
	 */
		while( true ) {
			
			curData = client.getMetricData();
			processData();

			displayData();			
			
			if ( singleLine || interval <= 0 ) {
				break;
			} else {
				Thread.sleep( interval * 1000 );
			}

		} // end while true

	} // end doDisplay
	
	
	
	/*
	 * Display Usage
	 */
	private void printUsage()
	{
		System.out.println();
		System.out.print( RB.getString( this, "Cfstat.USAGE" ));
		System.exit(0);
	}
	
	
	
	/*
	 * Process the data before displaying it
	 */
	private void processData()
	{

		if ( prevData == null ) {
			prevData = curData;
		} 
		else {

			// Worked example: SnapshotTime going from 10000 to 12000 with PageHits going from 100
			// to 150 gives dtime 2.0 and pageHits round(50 / 2.0) = 25.
			long elapseTime = Long.parseLong( curData.get( "SnapshotTime" ).toString() ) -
							  Long.parseLong( prevData.get( "SnapshotTime" ).toString() );

			float dtime = elapseTime / 1000f;

			// If both snapshots have the same time, the division is skipped and every rate keeps
			// its previous value.
			if ( elapseTime != 0 ){
				// Page Hits
				int old = Integer.parseInt( prevData.get( "PageHits" ).toString());
				int cur = Integer.parseInt( curData.get( "PageHits" ).toString());

				//... but we store it rounded
				pageHits = Math.round( ( cur - old ) / dtime );

				//... and a running max
				if ( pageHits > pageHitsMax ){
					pageHitsMax = pageHits;
				}

				// DBHits
				old = Integer.parseInt(prevData.get("DBHits").toString());
				cur = Integer.parseInt(curData.get("DBHits").toString());

				//... similar storage for max
				dbHits = Math.round( ( cur - old ) / dtime );
				if ( dbHits > dbHitsMax ){
					dbHitsMax = dbHits;
				}

				// BytesIn
				old = Integer.parseInt( prevData.get( "BytesIn" ).toString() );
				cur = Integer.parseInt( curData.get( "BytesIn" ).toString() );
				// it has roled over ...
				if ( cur < old ) {
					old = 0;
				}
				// ... but we store the difference only
				bytesIn = Math.round( ( cur - old ) / dtime );


				// BytesOut
				old = Integer.parseInt(prevData.get("BytesOut").toString());
				cur = Integer.parseInt(curData.get("BytesOut").toString());
				// it has rolled over ...
				if ( cur < old ) {
					old = 0;
				}
				// ... but we store the difference only
				bytesOut = Math.round( ( cur - old ) / dtime );
			}
		// prevData only moves forward here; on the first call it was already set above.
		prevData = curData;
		}
	}



	/*
	 *  Format and print data to the screen
	 */
	private void displayData()
	{
		// The post-increment compares the old count, so the header prints when that old count
		// reaches 22 and rowCount is reset to 0.
		if ( printHeader && ( rowCount++ >= REPEAT_HEADER )) {
			rowCount = 0;
			System.out.println();

			if ( extended ) {
				System.out.println( RB.getString( this, "Cfstat.extended" ) );
			}
			else {
				System.out.println( RB.getString( this, "Cfstat.HEADER" ) );
			}
		}
	
		// Common pieces
		System.out.print( format( Integer.toString( pageHits ), 4 ) );
		System.out.print( format( Integer.toString( pageHitsMax ), 4 ) );
		System.out.print( format( Integer.toString( dbHits ), 4 ) );
		System.out.print( format( Integer.toString( dbHitsMax ), 4 ) );
		System.out.print( format( cachePop, 4 ) );
		System.out.print( format( cachePopMax, 4 ) );
	
		// Queue, running and timeout counts are printed as the server reports them, not as rates.
		System.out.print( format( curData.get( "ReqQueued" ).toString(), 6 ) );
		System.out.print( format( curData.get( "ReqRunning" ).toString(), 6 ) );
		System.out.print( format( curData.get( "ReqTimedOut" ).toString(), 6 ) );
	
		if ( extended ) {
			// template
			System.out.print( format( curData.get( "TemplateReqQueued" ).toString(), 6 ) );
			System.out.print( format( curData.get( "TemplateReqRunning" ).toString(), 6 ) );
			System.out.print( format( curData.get( "TemplateReqTimedOut" ).toString(), 6 ) );

			// flash
			System.out.print( format( curData.get( "FlashReqQueued" ).toString(), 6 ) );
			System.out.print( format( curData.get( "FlashReqRunning" ).toString(), 6 ) );
			System.out.print( format( curData.get( "FlashReqTimedOut" ).toString(), 6 ) );

			// cfc
			System.out.print( format( curData.get( "CfcReqQueued" ).toString(), 6 ) );
			System.out.print( format( curData.get( "CfcReqRunning" ).toString(), 6 ) );
			System.out.print( format( curData.get( "CfcReqTimedOut" ).toString(), 6 ) );
			
			// webservice
			System.out.print( format( curData.get( "WsReqQueued" ).toString(), 6 ) );
			System.out.print( format( curData.get( "WsReqRunning" ).toString(), 6 ) );
			System.out.print( format( curData.get( "WsReqTimedOut" ).toString(), 6 ) );
		}
	
	
		System.out.print( format( curData.get( "AvgQueueTime" ).toString(), 7 ) );
		System.out.print( format( curData.get( "AvgReqTime" ).toString(), 7 ) );
		System.out.print( format( curData.get( "AvgDBTime" ).toString(), 7 ) );

		System.out.print( format( Integer.toString( bytesIn ), 7 ) );
		System.out.println( format( Integer.toString( bytesOut ), 6 ) );
	}

	
	
	/*
	 * Pad a string to a size
	 */
	private String format( String data, int allowedSpace )
	{
		// Left-justifies the text with trailing spaces: "25" at width 4 becomes "25  ". Longer
		// text is not cut, so "12345" at width 4 runs into the next column.
		int space = allowedSpace - data.length();
		StringBuffer buf;
		
		buf = new StringBuffer( data );
		
		for ( ; space > 0; space-- ) {
			buf.append( " " );
		}
		
		return buf.toString();
	}
	
	

	
}
