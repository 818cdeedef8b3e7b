<cfscript>cfmodule(template="counttag.cfm", label="s");</cfscript>
<cfmodule template="counttag.cfm" label="t">
<cfscript>cfmodule(template="counttag.cfm", label="b") { writeOutput("body"); }</cfscript>
