<cfset d = getTempDirectory() & "zip_" & createUUID()>
<cfset directoryCreate(d & "/src/in")>
<cfset fileWrite(d & "/src/a.txt", "aaa")>
<cfset fileWrite(d & "/src/in/c.txt", "c")>
<cfzip action="zip" file="#d#/flat.zip" source="#d#/src" storepath="no">
<cfzip action="list" file="#d#/flat.zip" name="flat">
<cfset n = 40 + 2>
<cfzip action="zip" file="#d#/made.zip">
  <cfzipparam entrypath="n.txt" content="#n#">
</cfzip>
<cfzip action="read" file="#d#/made.zip" entrypath="n.txt" variable="t">
<cfoutput>[#listSort(valueList(flat.name), "text")#][#t#]</cfoutput>
<cfset directoryDelete(d, true)>
