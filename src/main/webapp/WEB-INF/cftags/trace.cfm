<!--- cftrace: records a message and, optionally, a variable in the trace log; inline="yes" also shows it on the page --->
<cfif thisTag.executionMode is "start">
<cfparam name="attributes.text" default="">
<cfparam name="attributes.category" default="">
<cfparam name="attributes.type" default="Information">
<cfparam name="attributes.inline" default="no">
<cfparam name="attributes.abort" default="no">
<cfset traceMessage = "[" & attributes.category & "] " & attributes.text>
<cfif structKeyExists(attributes, "var")>
	<cfif isDefined("caller." & attributes.var)>
		<cfset traceValue = evaluate("caller." & attributes.var)>
		<cfif isSimpleValue(traceValue)>
			<cfset traceMessage = traceMessage & " " & attributes.var & " = " & traceValue>
		<cfelse>
			<cfset traceMessage = traceMessage & " " & attributes.var & " (complex value)">
		</cfif>
	<cfelse>
		<cfset traceMessage = traceMessage & " " & attributes.var & " is undefined">
	</cfif>
</cfif>
<cflog file="cftrace" type="#attributes.type#" text="#traceMessage#">
<cfif attributes.inline>
	<cfoutput><div class="cftrace">#htmlEditFormat(traceMessage)#</div></cfoutput>
</cfif>
<cfif attributes.abort>
	<cfabort>
</cfif>
</cfif>
