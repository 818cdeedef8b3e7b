<cfquery name="q" datasource="cfpg">select 1 + 1 as two, version() as v</cfquery><cfoutput>two=#q.two#;rows=#q.recordCount#</cfoutput>
