<cfquery name="q" datasource="cfmaria">select 6 * 7 as answer, version() as v</cfquery><cfoutput>answer=#q.answer#;#q.v#</cfoutput>
