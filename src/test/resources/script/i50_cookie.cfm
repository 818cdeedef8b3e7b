<cfoutput>[#cookie.i50c#]</cfoutput>
