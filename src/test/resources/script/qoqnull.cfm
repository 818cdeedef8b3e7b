<cfscript>
q = queryNew("id,name", "integer,varchar");
queryAddRow(q, 3);
querySetCell(q, "id", 1, 1); querySetCell(q, "name", "Ann", 1);
querySetCell(q, "id", 2, 2);
querySetCell(q, "id", 3, 3); querySetCell(q, "name", "Abe", 3);
</cfscript>
<cfquery name="r1" dbtype="query">SELECT id FROM q WHERE name LIKE 'A%' ORDER BY id</cfquery>
<cfquery name="r2" dbtype="query">SELECT UPPER(name) AS u, LOWER(name) AS l FROM q ORDER BY id</cfquery>
<cfoutput>[#valueList(r1.id)#][#valueList(r2.u)#][#valueList(r2.l)#]</cfoutput>
