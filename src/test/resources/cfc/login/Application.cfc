<cfcomponent>
	<cfparam name="url.store" default="cookie">
	<cfset this.name = "cfcLogin_" & url.store>
	<cfset this.sessionManagement = true>
	<cfset this.loginStorage = url.store>
</cfcomponent>
