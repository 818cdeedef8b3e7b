<cfset dir = GetTempDirectory() & "solrsearch" & CreateUUID()>
<cfdirectory action="create" directory="#dir#">
<cfset q = QueryNew("id,title,body")>
<cfset QueryAddRow(q)><cfset QuerySetCell(q, "id", "r1")><cfset QuerySetCell(q, "title", "Zebras")><cfset QuerySetCell(q, "body", "lazy zebra grazes")>
<cfset QueryAddRow(q)><cfset QuerySetCell(q, "id", "r2")><cfset QuerySetCell(q, "title", "Foxes")><cfset QuerySetCell(q, "body", "the quick brown fox jumps")>
<cfcollection action="create" collection="solrcoll" path="#dir#" engine="solr">
<cfcollection action="list" name="cols" engine="solr">
<cfoutput>listed=#cols.name#;</cfoutput>
<cfindex action="update" collection="solrcoll" type="custom" query="q" key="id" title="title" body="body" urlpath="/docs" status="st">
<cfoutput>updated=#st.updated#;</cfoutput>
<cfsearch collection="solrcoll" criteria="zebra" name="res" status="ss">
<cfoutput>found=#res.recordcount#;key=#res.key#;title=#res.title#;searched=#res.recordssearched#;</cfoutput>
<cfset dir2 = GetTempDirectory() & "solrsearch" & CreateUUID()>
<cfdirectory action="create" directory="#dir2#">
<cfset q2 = QueryNew("id,title,body")>
<cfloop index="i" from="1" to="3"><cfset QueryAddRow(q2)><cfset QuerySetCell(q2, "id", "z#i#")><cfset QuerySetCell(q2, "title", "Zebra #i#")><cfset QuerySetCell(q2, "body", "zebra herd #i#")></cfloop>
<cfcollection action="create" collection="solrcoll2" path="#dir2#" engine="solr">
<cfindex action="update" collection="solrcoll2" type="custom" query="q2" key="id" title="title" body="body">
<cfsearch collection="solrcoll,solrcoll2" criteria="zebra" name="both">
<cfoutput>both=#both.recordcount#;</cfoutput>
<cfcollection action="delete" collection="solrcoll2">
<cfsearch collection="solrcoll" criteria="elephant" name="none">
<cfoutput>none=#none.recordcount#;</cfoutput>
<cfindex action="delete" collection="solrcoll" type="custom" key="r1">
<cfsearch collection="solrcoll" criteria="zebra" name="after">
<cfoutput>afterdelete=#after.recordcount#;</cfoutput>
<cfindex action="update" collection="solrcoll" type="custom" key="k3" title="Stripes" body="striped horse" category="wild" categorytree="animals/zebras">
<cfsearch collection="solrcoll" criteria="" categorytree="animals/" name="tree">
<cfoutput>tree=#tree.recordcount#;treekey=#tree.key#;</cfoutput>
<cfcollection action="delete" collection="solrcoll">
