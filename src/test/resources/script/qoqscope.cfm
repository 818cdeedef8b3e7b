<cfscript>
emp = queryNew("id,name", "integer,varchar", [[1,"Ann"],[2,"Bob"]]);
holder = {data: emp};
function nameOfTwo(required query src) {
    var r = queryExecute("SELECT name FROM arguments.src WHERE id = 2", {}, {dbtype: "query"});
    return r.name;
}
</cfscript>
<cfquery name="r1" dbtype="query">SELECT name FROM variables.emp WHERE id = 1</cfquery>
<cfquery name="r2" dbtype="query">SELECT name FROM holder.data ORDER BY name DESC</cfquery>
<cfoutput>[#nameOfTwo(emp)#][#r1.name#][#valueList(r2.name)#]</cfoutput>
