<cfapplication name="cacheslash">
<cfset CachePut("a/b", "v")>
<cfset before = CacheIdExists("a/b")>
<cfset CacheRemove("a/b")>
<cfoutput>[#before# #CacheIdExists("a/b")#]</cfoutput>
