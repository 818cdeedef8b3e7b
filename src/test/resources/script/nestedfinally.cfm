<cftry>
  <cftry>
    <cfthrow type="Inner" message="inner">
    <cfcatch type="any"><cfrethrow></cfcatch>
    <cffinally><cfoutput>[fin #1 + 1#]</cfoutput></cffinally>
  </cftry>
  <cfcatch type="Inner"><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch>
</cftry>
<cftry>
  <cftry>
    <cfset x = 1>
    <cffinally><cfoutput>[fin2]</cfoutput></cffinally>
  </cftry>
  <cfcatch type="any">[caught]</cfcatch>
</cftry>
<cfoutput>[end]</cfoutput>
