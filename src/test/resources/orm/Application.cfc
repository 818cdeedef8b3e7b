<cfcomponent>
	<cfset this.name = "ormpages">
	<cfset this.datasource = "cfpg">
	<cfset this.ormenabled = true>
	<cfset this.ormsettings = {dbcreate = "dropcreate"}>
</cfcomponent>
