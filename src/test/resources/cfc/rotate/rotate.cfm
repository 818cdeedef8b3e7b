<cfset old = session.sessionid><cfset sessionRotate()><cfoutput>[old:#old#][new:#session.sessionid#][fruit:#session.fruit#]</cfoutput>
