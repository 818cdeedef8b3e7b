<cfset dir = GetTempDirectory() & "svclist" & CreateUUID()>
<cfset word = "Troms" & Chr(248)>
<cfdirectory action="create" directory="#dir#/docs">
<cffile action="write" file="#dir#/docs/a.txt" output="Ferries leave #word# at dawn" charset="utf-8">
<cfcollection action="create" collection="svclist" path="#dir#/coll" engine="lucene">
<cfindex action="update" collection="svclist" type="path" key="#dir#/docs" extensions=".txt">
<cfcollection action="list" name="cols">
<cfloop query="cols"><cfif cols.name eq "svclist"><cfoutput>listed=#cols.engine#;docs=#cols.doccount#;</cfoutput></cfif></cfloop>
<cfsearch collection="svclist" criteria="#word#" name="res">
<cfoutput>found=#res.recordcount#;</cfoutput>
<cfcollection action="delete" collection="svclist">
