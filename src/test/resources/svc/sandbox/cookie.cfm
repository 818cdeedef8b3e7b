<cftry>
  <cfcookie name="sandboxed" value="yes">
  <cfoutput>cookie=set;</cfoutput>
  <cfcatch type="any"><cfoutput>refused=#cfcatch.type#:#cfcatch.message#;</cfoutput></cfcatch>
</cftry>
