<cfinclude template="/shopapp/index.cfm">
