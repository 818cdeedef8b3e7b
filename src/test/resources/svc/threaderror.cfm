<cfthread name="svcBad" action="run"><cfthrow message="thread boom"></cfthread>
<cfthread action="join" name="svcBad" timeout="10000"/>
<cfoutput>status=#svcBad.status#;error=#svcBad.error.message#;</cfoutput>
