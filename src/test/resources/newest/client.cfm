<html><head><title>client</title></head><body>
<cfclient>
	<cfset total = 0>
	<cfloop from="1" to="3" index="i">
		<cfset total = total + i>
	</cfloop>
	<cfset counter = new Counter()>
	<cfoutput>total=#counter.add(total, 4)#</cfoutput>
</cfclient>
</body></html>
