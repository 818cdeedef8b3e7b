<cfset CachePut("svcKey", "cached value")>
<cfoutput>get=#CacheGet("svcKey")#;</cfoutput>
<cfset CacheRemove("svcKey")>
<cfoutput>gone=#IsNull(CacheGet("svcKey"))#;</cfoutput>
<cfcache action="cache" timespan="#CreateTimeSpan(0,0,1,0)#"></cfcache><cfoutput>page cached;</cfoutput>

