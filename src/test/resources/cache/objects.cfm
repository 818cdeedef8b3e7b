<cfapplication name="cachepages">
<cfset CachePut("greeting", "hello cache")>
<cfoutput>[#CacheGet("greeting")#]</cfoutput>
<cfset CacheRemove("greeting")>
<cfoutput>[#IsNull(CacheGet("greeting"))#]</cfoutput>
