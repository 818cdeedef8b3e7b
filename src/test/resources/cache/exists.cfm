<cfapplication name="cacheexists">
<cfset before = CacheIdExists("fruit")>
<cfset CachePut("fruit", "apple")>
<cfset CachePut(7, "seven")>
<cfoutput>[before #before#] [after #CacheIdExists("fruit")#] [region #CacheIdExists("fruit", "other")#] [session #CacheGetSession("object").get("fruit").getObjectValue()#] [number #CacheIdExists(7)#]</cfoutput>
<cfset CacheRemove("fruit")>
<cfset CacheRemove("7")>
