<cfset session.hits = session.hits + 1>
<cfoutput>[hits:#session.hits#]</cfoutput>
