<cfset dir = getTempDirectory() & "msgs_" & createUUID()>
<cfset fileWrite(dir & "_a.txt", "A")>
<cfzip action="zip" file="#dir#.zip" source="#dir#_a.txt">
<cftry><cfzip action="unzip" file="#dir#.zip" destination="#dir#_none"><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cftry><cfzip action="zip" file="#dir#2.zip"></cfzip><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cftry><cfzip action="zip" file="#dir#3.zip" source="#dir#_none"><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cftry><cfinclude template="msgs_unclosed.cfm"><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cftry><cfset createObject("component", "msgs_impl")><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
