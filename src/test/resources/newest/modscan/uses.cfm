<cfset picture = imageNew("", 10, 10)>
<cfset sheet = spreadsheetNew()>
<cfset cachePut("k", "v")>
