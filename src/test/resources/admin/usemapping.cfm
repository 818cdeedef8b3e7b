<cfinclude template="/admincar/deployed.cfm">
