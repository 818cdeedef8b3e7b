<cfexecute name="/bin/echo" arguments="hello exec" variable="out" timeout="10"></cfexecute>
<cfoutput>exec=#Trim(out)#;</cfoutput>
<cfregistry action="set" branch="HKEY_LOCAL_MACHINE\Software\SvcTest" entry="colour" type="string" value="blue">
<cfregistry action="get" branch="HKEY_LOCAL_MACHINE\Software\SvcTest" entry="colour" type="string" variable="c">
<cfoutput>reg=#c#;</cfoutput>
<cfregistry action="delete" branch="HKEY_LOCAL_MACHINE\Software\SvcTest" entry="colour">
