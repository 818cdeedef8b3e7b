<cfset restInitApplication(getDirectoryFromPath(getCurrentTemplatePath()), "cfcrest")>
<cfoutput>registered</cfoutput>
