<cfinterface>
<cffunction name="run"></cffunction>
</cfinterface>
