<cftry>
	<cfset EntityLoad("Painter")>
	<cfcatch><cfoutput>#cfcatch.message#</cfoutput></cfcatch>
</cftry>
