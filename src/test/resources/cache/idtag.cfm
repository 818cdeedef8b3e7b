<cfapplication name="cacheidtag">
<cfcache action="put" id="bed-a" value="tulips">
<cfcache action="put" id="bed/b" value="#['rose', 'iris']#">
<cfcache action="get" id="bed-a" name="a">
<cfcache action="get" id="bed/b" name="b">
<cfcache action="flush" id="bed-a">
<cfoutput>[#a# #arrayLen(b)# #b[2]#] [#CacheIdExists("bed-a")# #CacheIdExists("bed/b")#]</cfoutput>
<cfset CacheRemove("bed/b")>
