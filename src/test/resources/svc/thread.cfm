<cfthread name="svcT" action="run" n="6"><cfset thread.result = attributes.n * 7><cfoutput>from thread</cfoutput></cfthread>
<cfthread action="join" name="svcT" timeout="10000"/>
<cfoutput>status=#svcT.status#;result=#svcT.result#;out=#svcT.output#;</cfoutput>
