<cfquery name="q" dbtype="query" maxrows="ten">select 1</cfquery>
