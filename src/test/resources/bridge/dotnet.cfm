<cftry><cfset n = createObject(".NET", "System.Text.StringBuilder")><cfoutput>net made;</cfoutput>
<cfcatch><cfoutput>net error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
<cftry><cfobject type=".NET" name="m" class="System.Text.StringBuilder"><cfoutput>tag made;</cfoutput>
<cfcatch><cfoutput>tag error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
