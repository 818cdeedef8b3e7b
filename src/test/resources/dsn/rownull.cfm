<cfset q = queryExecute("select 1 as id, cast(null as int) as n union all select 2, 5 order by id", [], {datasource="cfpg"})>
<cfscript>for (row in q) writeOutput("#row.id#=[#row.n#];");</cfscript>
