/*
 * Handles a scheduling tag: setters store task attributes, and doStartTag carries out the chosen
 * action through the server's cron service. Before dispatching, it fetches the service and
 * requires file and path whenever publish is set. "update" accepts only the HTTP request
 * operation; it parses the dates and times, checks the interval, and passes every attribute to
 * updateTask. "delete" removes the task, while "run" starts it, or prints the task list for the
 * name "__list". Any other action is rejected, and service failures are wrapped in
 * SchedulingException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.util.Date;

public class ScheduleTag extends coldfusion.tagext.GenericTag {

	private static final GenericTagPermission tp = new GenericTagPermission( "cfschedule" );

	/**
	 * Defaults: action "update", operation "HTTPRequest", and both port fields "80".
	 */
	protected String action = "update";
	protected String task;
	protected String operation = "HTTPRequest";
	protected String url;
	protected String file;
	protected String path;
	protected String startDate;
	protected String startTime;
	protected String endDate;
	protected String endTime;
	protected String interval;
	protected String requestTimeOut;
	protected String password;
	protected String username;
	protected String proxyServer;
        protected String proxyUser;
	protected String proxyPassword;
	protected String port = "80";
	protected String proxyPort = "80";
	protected boolean publish = false;	
	protected boolean resolveURL = false;

	public ScheduleTag() {
		super();
	}
        
        /**
         * Supplies the shared cfschedule permission object held in the static field.
         */
        protected Permission getPermission() {
              return tp;
        }

	/**
	 * Null and "" count as empty; a string of spaces does not.
	 */
	private boolean isEmpty( String text )
	{ return text == null || text.length() == 0; 
	}

	public void setAction ( String action )
		{ this.action = action; 
		}

	public String getAction () 
		{ return action; 
		}

	public void setTask ( String task ) 
		{ this.task = task; 
		}

	public String getTask () 
		{ return task; 
		}

	public void setOperation ( String operation ) 
		{ this.operation = operation; 
		}

	public String getOperation () 
		{ return operation; 
		}

	public void setUrl ( String url ) 
		{ this.url = url; 
		}

	public String getUrl () 
		{ return url; 
		}

	public void setFile ( String file ) 
		{ this.file = file; 
		}

	public String getFile () 
		{ return file; 
		}

	public void setPath ( String path ) 
		{ this.path = path; 
		}

	public String getPath () 
		{ return path; 
		}

	public void setStartDate ( String startDate ) 
		{ this.startDate = startDate; 
		}

	public String getStartDate () 
		{ return startDate; 
		}

	public void setStartTime ( String startTime ) 
		{ this.startTime = startTime; 
		}

	public String getStartTime () 
		{ return startTime; 
		}

	public void setEndDate ( String endDate ) 
		{ this.endDate = endDate; 
		}

	public String getEndDate () 
		{ return endDate; 
		}

	public void setEndTime ( String endTime ) 
		{ this.endTime = endTime; 
		}

	public String getEndTime () 
		{ return endTime; 
		}

	public void setInterval ( String interval ) 
		{ this.interval = interval; 
		}

	public String getInterval () 
		{ return interval; 
		}

	public void setPublish ( boolean publish ) 
		{ this.publish = publish; 
		}

	public boolean isPublish () 
		{ return publish; 
		}

	public void setRequestTimeOut ( String requestTimeOut ) 
		{ this.requestTimeOut = requestTimeOut; 
		}

	public String getRequestTimeOut () 
		{ return requestTimeOut; 
		}

	public void setPassword ( String password ) 
		{ this.password = password; 
		}

	protected String getPassword () 
		{ return password; 
		}

	public void setUsername ( String username ) 
		{ this.username = username; 
		}

	public String getUsername () 
		{ return username; 
		}

	public void setProxyServer ( String proxyServer ) 
		{ this.proxyServer = proxyServer; 
		}

	public String getProxyServer () 
		{ return proxyServer; 
		}

	public void setProxyPassword ( String proxyPassword ){ this.proxyPassword = proxyPassword; }
	public String getProxyPassword ( ){ return proxyPassword; }
	
	public void setProxyUser ( String proxyUser ){ this.proxyUser = proxyUser; }
	public String getProxyUser ( ){ return proxyUser; }
	
	public void setResolveURL ( boolean resolveURL ){ this.resolveURL = resolveURL; }
	public boolean isResolveURL ( ){ return resolveURL; }
	
	public void setPort ( String port ){ this.port = port; }
	public String getPort ( ){ return port; }

	public void setProxyPort ( String proxyPort ){ this.proxyPort = proxyPort; }
	public String getProxyPort ( ){ return proxyPort; }

	/**
	 * Restores operation to "HTTPRequest" and both ports to "80", and nulls the other fields
	 * listed here, before the superclass release.
	 */
	public void release () {
		task = null;
		operation = "HTTPRequest";
		url = null;
		file = null;
		path = null;
		startDate = null;
		startTime = null;
		endDate = null;
		endTime = null;
		interval = null;
		requestTimeOut = null;
		password = null;
		username = null;
		proxyServer = null;
		port = "80";
		proxyPort = "80";
		super.release();
	}

	public int doStartTag() throws javax.servlet.jsp.JspException {

		Date sdate = null;
		Date edate = null; 
		Date stime = null; 
		Date etime = null;
		coldfusion.server.CronService cs;

		// Lookup failures are printed and rethrown as a SchedulingException, so no action runs
		// without the cron service.
		try {
			cs = coldfusion.server.ServiceFactory.getCronService();
			coldfusion.server.ServiceFactory.getLoggingService().getLogger
			("coldfusion.schedule");
		}
		catch( Exception ex )
		{
			ex.printStackTrace( );
			throw new SchedulingException( this , ex );
		}

		// This check comes before the action switch, so publish requires file and path for every
		// action.
		if( publish )
		{
			if( isEmpty( file ) ) {
				throw new coldfusion.tagext.validation.RequiredAttributesException
				( "CFSCHEDULE" , "file" );
			}

			if( isEmpty( path ) ) { 
				throw new coldfusion.tagext.validation.RequiredAttributesException
				( "CFSCHEDULE" , "path" ); 
			}
		}

		if( action.equalsIgnoreCase("update") )
		{

			// Matching ignores case, so the default "HTTPRequest" passes; any other operation is
			// rejected as an invalid attribute.
			if( operation.equalsIgnoreCase("HttpRequest") ) {

				try
				{
					// The start date and time are always parsed, while the end date and time stay
					// null unless given, and null is passed to updateTask.
					sdate = CFPage.ParseDateTime (startDate);
					stime = CFPage.ParseDateTime (startTime);

					if (!isEmpty(endDate)) {
							edate = CFPage.ParseDateTime (endDate);
					}

					if (!isEmpty(endTime)) {
							etime = CFPage.ParseDateTime (endTime);
					}
						
					// The interval is checked before updateTask, so a bad interval leaves the
					// stored task unchanged.
					validate_interval( interval );

					cs.updateTask ( task , operation , url , file , path , 
							  sdate , edate , stime , etime , 
							  interval , publish , requestTimeOut , 
							  password , username , proxyServer , proxyUser ,
							  proxyPassword , resolveURL , port , proxyPort);
				}

				catch( coldfusion.runtime.IllegalDateFormatException ex )
				{ throw new SchedulingException( this, ex ); }
				catch( NumberFormatException ex )
				{ throw new SchedulingException( this, ex ); }
				catch( Exception ex )
				{ throw new SchedulingException( this, ex ); }

			}

			else	
			{
				throw	new coldfusion.tagext.InvalidTagAttributeException( "CFSCHEDULE" , "operation" , operation );
			}

		}

		else if( action.equalsIgnoreCase("delete") )

			try { cs.deleteTask ( task ); }
			catch( Exception e ) { throw new SchedulingException( this , e ); }

		else if( action.equalsIgnoreCase("run") )
		{
			// Beyond exceptions, errors thrown by the service are also caught and wrapped as a
			// SchedulingException.
			try { 
				// the "__list" task name prints all tasks
				if (task.equalsIgnoreCase("__list"))
					out.println( cs.list() );
				else
					cs.runCall ( task ); 
					
			}
			catch( Exception e ) { throw new SchedulingException( this , e ); }
			catch( Throwable e1 ) { throw new SchedulingException( this, e1); }
		}

		else
			throw	new coldfusion.tagext.InvalidTagAttributeException( "CFSCHEDULE" , "action" , action );

		// Reached only when the chosen action finishes without throwing.
		return SKIP_PAGE;
	}

	/**
	 * Null passes, and so does "daily", "weekly", "monthly" or "once" in any case; other values
	 * must parse as an int. For example "3600" passes, while "hourly" or "1.5" throws
	 * IncorrectInterval.
	 */
	private void validate_interval( String value ) {
		if (value != null)
		if ( (! (value.equalsIgnoreCase("daily")) )
                      && ( ! value.equalsIgnoreCase("weekly"))
                      && ( ! value.equalsIgnoreCase("monthly"))
                      && ( ! value.equalsIgnoreCase("once")) ) {
		 
		 try {
			Integer.parseInt( value );
		 } catch( Exception e ) {
			throw new IncorrectInterval( this , value );
		 }
                
		} 
        }

	//---------- exceptions ----------
	public static class SchedulingException extends coldfusion.runtime.NeoException {
		private final ScheduleTag tag;
		SchedulingException( ScheduleTag tag , Throwable ex ) { 
			super(ex);	
			this.tag = tag; 
		}
	}

	public static class IncorrectInterval extends coldfusion.runtime.ExpressionException
	{
		/**
		 * Holds the rejected interval text.
		 */
		public String interval = null;
		private final ScheduleTag tag;
		IncorrectInterval( ScheduleTag tag , String value )
		{ this.tag = tag; interval = value; }
	}
	//---------- exceptions ----------
}
