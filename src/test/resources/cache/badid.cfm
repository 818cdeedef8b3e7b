<cfapplication name="cachepages">
<cfset CachePut("  ", "no id")>
