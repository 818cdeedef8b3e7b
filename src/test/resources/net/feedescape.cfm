<cfset props = {version="rss_2.0", title="T", link="http://127.0.0.1/", description="d"}>
<cfset one = queryNew("title,link,content", "varchar,varchar,varchar", [["caf#chr(233)#", "http://127.0.0.1/", "x"]])>
<cfset many = queryNew("title,link,content")><cfloop from="1" to="2000" index="i"><cfset queryAddRow(many)><cfset querySetCell(many, "title", "caf#chr(233)# #i#")><cfset querySetCell(many, "link", "http://127.0.0.1/#i#")><cfset querySetCell(many, "content", "x")></cfloop>
<cfthread name="esc" action="run"><cffeed action="create" properties="#props#" query="#many#" xmlVar="x" escapeChars="yes"><cfset thread.raw = find(chr(233), x)></cfthread>
<cfloop condition="esc.status neq 'COMPLETED' and esc.status neq 'TERMINATED'"><cffeed action="create" properties="#props#" query="#one#" xmlVar="y" escapeChars="no"></cfloop>
<cfthread action="join" name="esc" timeout="60000"/>
<cfoutput>#esc.status#;#esc.raw#;#find(chr(233), y) GT 0#</cfoutput>
