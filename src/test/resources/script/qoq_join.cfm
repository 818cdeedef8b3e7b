<cfset emp = QueryNew("name,dept","varchar,varchar",[["ann","B"],["bob","A"],["cy","B"]])>
<cfset dept = QueryNew("code,label","varchar,varchar",[["B","Beta"],["A","Alpha"]])>
<cfquery name="j" dbtype="query">SELECT emp.name, dept.label FROM emp, dept WHERE emp.dept = dept.code</cfquery>
<cfquery name="again" dbtype="query">SELECT name FROM emp</cfquery>
<cfoutput><cfloop query="j">[#j.name#:#j.label#]</cfloop>[#ValueList(emp.name)#][#emp.name[2]#][#ValueList(dept.code)#][#ValueList(again.name)#]</cfoutput>
