<cfset p = ExpandPath("chars-" & CreateUUID() & ".txt")>
<cfset FileWrite(p, "abcdefgh")>
<cfloop file="#p#" index="c" characters="3" to="2">[<cfoutput>#c#</cfoutput>]</cfloop>
<cfset FileDelete(p)>
[done]
