<cfapplication name="cachepages">
<cfparam name="url.v" default="hello cache">
<cfset CachePut("greeting", url.v)>
<cfoutput>[#CacheGet("greeting")#] [len #len(CacheGet("greeting"))#] [ids #arrayLen(CacheGetAllIds())#]</cfoutput>
<cfset CacheRemove("greeting")>
<cfoutput>[#IsNull(CacheGet("greeting"))#]</cfoutput>
