<cfoutput>[#cookie.badescape#]</cfoutput>
