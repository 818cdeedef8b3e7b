<cfset dir = GetTempDirectory() & "svcbad" & CreateUUID()>
<cfset q = QueryNew("id,body")><cfset QueryAddRow(q)><cfset QuerySetCell(q, "id", "r1")><cfset QuerySetCell(q, "body", "lazy zebra grazes")>
<cfcollection action="create" collection="svcbad" path="#dir#/coll" engine="lucene">
<cfindex action="update" collection="svcbad" type="custom" query="q" key="id" body="body">
<cftry><cfsearch collection="svcbad" criteria="zebra AND" name="res"><cfoutput>parsed;</cfoutput>
<cfcatch><cfoutput>refused;</cfoutput></cfcatch></cftry>
<cfcollection action="delete" collection="svcbad">
<cfoutput>dir=#dir#;</cfoutput>
