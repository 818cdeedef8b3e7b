<cfif structKeyExists(thisTag, "seen")><cfoutput>[stale]</cfoutput></cfif><cfset thisTag.seen = 1><cfset x = attributes.n><cfoutput>[n=#attributes.n#,#variables.x#]</cfoutput>
