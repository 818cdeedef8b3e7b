<cfset m = getComponentMetadata("w2_Meta")><cfoutput>[#m.hint#]</cfoutput>
