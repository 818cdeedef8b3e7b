<cfapplication name="toolsLogApp">
<cflog file="toolslog" text="logged from the page">
<cfoutput>#fileRead(expandPath("/WEB-INF/cfusion/logs/toolslog.log"))#</cfoutput>
