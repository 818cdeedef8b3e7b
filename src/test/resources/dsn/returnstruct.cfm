<cfset s = queryExecute("select n from generate_series(1, 3) n order by n", [], {datasource="cfpg", returntype="struct"})>
<cfoutput>rows=#arrayLen(s.resultSet)#;last=#s.resultSet[3].n#;recordCount=#s.recordCount#;</cfoutput>
