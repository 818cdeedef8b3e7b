<cfset m = getComponentMetadata("Meta")><cfoutput>[#m.hint#]</cfoutput>
