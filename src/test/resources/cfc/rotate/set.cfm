<cfset session.fruit = "apple"><cfoutput>[id:#session.sessionid#]</cfoutput>
