<cfapplication name="cacheexists">
<cfset before = CacheIdExists("fruit")>
<cfset CachePut("fruit", "apple")>
<cfoutput>[before #before#] [after #CacheIdExists("fruit")#] [region #CacheIdExists("fruit", "other")#] [session #CacheGetSession("object").get("fruit").getObjectValue()#]</cfoutput>
<cfset CacheRemove("fruit")>
