<cftry>
  <cfset sb = createObject("java", "java.lang.StringBuilder").init("made")>
  <cfoutput>java=#sb.toString()#;</cfoutput>
  <cfcatch type="any"><cfoutput>refused=#cfcatch.type#:#cfcatch.message#;</cfoutput></cfcatch>
</cftry>
