<cfscript>cfmodule(template="w1_counttag.cfm", label="s");</cfscript>
<cfmodule template="w1_counttag.cfm" label="t">
<cfscript>cfmodule(template="w1_counttag.cfm", label="b") { writeOutput("body"); }</cfscript>
