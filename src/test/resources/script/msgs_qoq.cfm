<cfset q = queryNew("a,b", "integer,varchar", [[1, "x"]])>
<cftry><cfquery name="r" dbtype="query">select nosuch from q</cfquery><cfcatch><cfoutput>[#cfcatch.detail#]</cfoutput></cfcatch></cftry>
<cftry><cfquery name="r" dbtype="query">select a from nosuchtable</cfquery><cfcatch><cfoutput>[#cfcatch.detail#]</cfoutput></cfcatch></cftry>
