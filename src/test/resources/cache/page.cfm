<cfapplication name="cachepages">
<cfcache action="servercache">[<cfoutput>#form.v#</cfoutput>]</cfcache>
