<cfset dir = GetTempDirectory() & "svcsearch" & CreateUUID()>
<cfdirectory action="create" directory="#dir#">
<cffile action="write" file="#dir#/a.txt" output="the quick brown fox jumps">
<cfset q = QueryNew("id,body")><cfset QueryAddRow(q)><cfset QuerySetCell(q, "id", "r1")><cfset QuerySetCell(q, "body", "lazy zebra grazes")>
<cfcollection action="create" collection="svccoll" path="#dir#/coll" engine="lucene">
<cfindex action="update" collection="svccoll" type="custom" query="q" key="id" body="body">
<cfsearch collection="svccoll" criteria="zebra" name="res">
<cfoutput>found=#res.recordcount#;key=#res.key#;</cfoutput>
<cfsearch collection="svccoll" criteria="elephant" name="none">
<cfoutput>none=#none.recordcount#;</cfoutput>
<cfindex action="update" collection="svccoll" type="custom" key="k1" body="striped horse">
<cfindex action="update" collection="svccoll" type="file" key="#dir#/a.txt" urlpath="/garden">
<cfsearch collection="svccoll" criteria="striped" name="c"><cfsearch collection="svccoll" criteria="fox" name="f">
<cfoutput>custom=#c.key#;url=#f.url#;</cfoutput>
<cfindex action="delete" collection="svccoll" type="custom" key="k1">
<cfsearch collection="svccoll" criteria="striped" name="c"><cfoutput>afterdelete=#c.recordcount#;</cfoutput>
<cfcollection action="delete" collection="svccoll">
<cftry><cfsearch collection="svccoll" criteria="zebra" name="gone"><cfoutput>still there;</cfoutput>
<cfcatch><cfoutput>deleted=#cfcatch.type#;</cfoutput></cfcatch></cftry>
