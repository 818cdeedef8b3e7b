<cfinterface>
	<cffunction name="greet" output="false" returntype="string">
		<cfargument name="who" type="string">
	</cffunction>
</cfinterface>
