<cftry><cfset ormSearch("rose", "Plant")><cfcatch><cfoutput>[search:#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cftry><cfset isValidOAuthAccessToken("abc", "nosuch")><cfcatch><cfoutput>[valid:#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cftry><cfset invalidateOAuthAccessToken("abc", "nosuch")><cfcatch><cfoutput>[invalidate:#cfcatch.message#]</cfoutput></cfcatch></cftry>
