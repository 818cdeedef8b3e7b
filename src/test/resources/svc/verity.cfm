<cfset dir = GetTempDirectory() & "svcverity" & CreateUUID()>
<cfdirectory action="create" directory="#dir#">
<cftry><cfcollection action="create" collection="veritycoll" path="#dir#" engine="verity"><cfoutput>created;</cfoutput>
<cfcatch><cfoutput>create=#cfcatch.message#;</cfoutput></cfcatch></cftry>
<cftry><cfindex action="update" collection="veritycoll" type="custom" key="k1" body="zebra"><cfoutput>indexed;</cfoutput>
<cfcatch><cfoutput>index=#cfcatch.message#;</cfoutput></cfcatch></cftry>
