<cfoutput>[id:#session.sessionid#][fruit:#session.fruit#]</cfoutput>
