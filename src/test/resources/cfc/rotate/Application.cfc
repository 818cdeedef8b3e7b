<cfcomponent>
	<cfset this.name = "rotateApp">
	<cfset this.sessionManagement = true>
	<cfset this.javaSettings = {loadPaths = ["lib"]}>
	<cffunction name="onAbort">
		<cfargument name="targetPage" type="string">
		<cfoutput>[onAbort]</cfoutput>
	</cffunction>
</cfcomponent>
