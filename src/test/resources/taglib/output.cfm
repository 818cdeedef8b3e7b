<cfsilent><cfset x = 1>hidden</cfsilent><cfoutput>[#x + 1#]</cfoutput><cfflush><cfoutput>[flushed]</cfoutput>
