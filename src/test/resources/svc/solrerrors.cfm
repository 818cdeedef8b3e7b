<cfset dir = GetTempDirectory() & "solrerrors" & CreateUUID()>
<cfdirectory action="create" directory="#dir#">
<cfcollection action="create" collection="solrtwice" path="#dir#" engine="solr">
<cftry><cfcollection action="create" collection="solrtwice" path="#dir#" engine="solr"><cfoutput>created twice;</cfoutput>
<cfcatch><cfoutput>twice=#cfcatch.message#;</cfoutput></cfcatch></cftry>
<cfcollection action="delete" collection="solrtwice">
<cftry><cfsearch collection="solrtwice" criteria="zebra" name="gone"><cfoutput>still there;</cfoutput>
<cfcatch><cfoutput>gone=#cfcatch.message#;</cfoutput></cfcatch></cftry>
