<cfset dir = GetTempDirectory() & "solrpath" & CreateUUID()>
<cfdirectory action="create" directory="#dir#/docs">
<cffile action="write" file="#dir#/docs/a.txt" output="zebra stripes">
<cfset q = QueryNew("dir")><cfset QueryAddRow(q)><cfset QuerySetCell(q, "dir", dir & "/docs/")>
<cfcollection action="create" collection="solrpath" path="#dir#/coll" engine="solr">
<cfindex action="update" collection="solrpath" type="path" query="q" key="dir" urlpath="/site" extensions=".txt">
<cfsearch collection="solrpath" criteria="zebra" name="res">
<cfoutput>found=#res.recordcount#;url=#res.url#;</cfoutput>
<cfcollection action="delete" collection="solrpath">
