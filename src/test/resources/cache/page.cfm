<cfapplication name="cachepages">
<cfcache action="servercache">[<cfoutput>#CreateUUID()#</cfoutput>]</cfcache>
