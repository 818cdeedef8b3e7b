/*
 * Checks a user against the Windows directory and stores a result struct in the page attribute
 * named by _result, "cfntauthenticate" by default. On other operating systems nothing is attempted
 * and no attribute is set. setListGroups switches the action between "auth", which records auth
 * and status, and "authAndGroups", which also adds a comma-separated groups list on success.
 * Exceptions from the directory calls are mapped to status values and rethrown as JspException
 * only when throwOnError is set. Every path that returns skips the body.
 */
package coldfusion.tagext.security;

import coldfusion.runtime.Struct;
import coldfusion.security.AuthenticationFailureException;
import coldfusion.security.NTAuthentication;
import coldfusion.security.UserNotInDirException;
import coldfusion.tagext.GenericTag;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

public class NTAuthenticateTag extends GenericTag
{

	private String _username = null;
	private String _password = null;
	private String _domain = null;
	private String _result = "cfntauthenticate";
	private String _action = "auth";
	private boolean _bListGroups = false;
	private boolean _bThrowOnError = false;

	public void setUsername ( String name )
	{
		_username = name;
	}

	public String getUsername ( )
	{
		return _username;
	}

	public void setPassword ( String pwd )
	{
		_password = pwd;
	}

	public String getPassword ( )
	{
		return _password;
	}

	public void setDomain ( String dom )
	{
		_domain = dom;
	}

	public String getDomain ( )
	{
		return _domain;
	}

	public void setResult ( String value )
	{
		_result = value;
	}

	public String getResult ( )
	{
		return _result;
	}

	/**
	 * Keeps the flag and the action string in step, since doStartTag dispatches on _action rather
	 * than the flag.
	 */
	public void setListGroups ( boolean listGroups )
	{
		if ( listGroups )
		{
			_bListGroups = true;
			_action = "authAndGroups";
		}
		else
		{
			_bListGroups = false;
			_action = "auth";
		}
	}

	public boolean getListGroups ( )
	{
		return _bListGroups;
	}

	public void setThrowOnError ( boolean b )
	{
		_bThrowOnError = b;
	}

	public boolean getThrowOnError ( )
	{
		return _bThrowOnError;
	}

	public int doStartTag ( ) throws javax.servlet.jsp.JspException
	{
		String os = System.getProperty("os.name");
		Struct resultSt = new Struct();

		if ( os.toUpperCase().startsWith("WINDOWS") )
		{
			// A new authenticator is built per call for the configured domain.
			NTAuthentication ntauth = new NTAuthentication ( _domain );
			if ( _username != null )
			{
				resultSt.put ( "username", _username );
			}

			if ( _action.equals("auth") )
			{
				try
				{
					boolean bAuth = false;
					// Authentication is attempted only when the user is in the directory, a
					// password is given and the domain is non-empty; otherwise bAuth stays false
					// and the status is AuthenticationFailure.
					if ( ntauth.IsUserInDirectory ( _username ) )
					{
						if ( _password != null && _domain.length() != 0 )
							bAuth = ntauth.AuthenticateUser ( _username, _password );
					}

					//"auth", answer
					resultSt.put ( "auth", new Boolean( bAuth ) );

					if ( bAuth )
					{
						resultSt.put ( "status", "success" );
					}
					else
					{
						resultSt.put ( "status", "AuthenticationFailure" );
					}

					//set the request variable
					pageContext.setAttribute ( _result, resultSt );
				}
				catch ( Exception e )
				{
					// Status is set only for the two known exception types; any other exception
					// leaves only auth set to false.
					resultSt.put ( "auth", Boolean.FALSE );

					if ( e instanceof UserNotInDirException )
					{
						resultSt.put ( "status", "UserNotInDirFailure" );
					}
					else if ( e instanceof AuthenticationFailureException )
					{
						resultSt.put ( "status", "AuthenticationFailure" );
					}
					// The result is stored before any rethrow so the page can still read it.
					pageContext.setAttribute ( _result, resultSt );

					if ( _bThrowOnError )
					{
						throw new JspException ( e );
					}
				}
			}
			else if ( _action.equals("authAndGroups") )
			{
				try
				{
					boolean bAuth = false;

					if ( ntauth.IsUserInDirectory ( _username ) )
					{
						if ( _password != null && _domain.length() != 0 )
							bAuth = ntauth.AuthenticateUser ( _username, _password );
					}

					if ( bAuth )
					{
						// Groups are fetched only after authentication succeeds.
						List groups = ntauth.GetUserGroups ( _username );

						//"auth", answer
						resultSt.put ( "auth", new Boolean(bAuth) );

						resultSt.put ( "status", "success" );

						//build the groups comma-sep list to pass
						Iterator i = groups.iterator();
						// The counter puts commas only between entries, so [A, B, C] gives "A,B,C"
						// and an empty list gives "".
						int j = 0;
						StringBuffer sList = new StringBuffer();
						while ( i.hasNext() )
						{
							if ( j > 0 )
							{
								sList.append ( "," );
							}
							sList.append ( i.next() );

							j++;
						}
						resultSt.put ( "groups", sList.toString() );

						pageContext.setAttribute ( _result, resultSt );

						return SKIP_BODY;
					}
					resultSt.put ( "auth", Boolean.FALSE );
					resultSt.put ( "status", "AuthenticationFailure" );

					pageContext.setAttribute ( _result, resultSt );
				}
				catch ( Exception e )
				{
					resultSt.put ( "auth", Boolean.FALSE );

					if ( e instanceof UserNotInDirException )
					{
						resultSt.put ( "status", "UserNotInDirFailure" );
					}
					else if ( e instanceof AuthenticationFailureException )
					{
						resultSt.put ( "status", "AuthenticationFailure" );
					}
					pageContext.setAttribute ( _result, resultSt );

					if ( _bThrowOnError )
					{
						throw new JspException ( e );
					}
				}
			}
		}

		return SKIP_BODY;
	}

	/**
	 * Restores the string fields to their defaults, with the action back to "auth".
	 */
	public void release ( )
	{
      _username = null;
      _password = null;
      _domain = null;
      _result = "cfntauthenticate";
      _action = "auth";

      super.release();
	}
}
