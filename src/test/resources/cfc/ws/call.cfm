<cfinvoke webservice="http://127.0.0.1:#url.port#/cfc/ws/Echo.cfc?wsdl" method="shout" returnvariable="answer">
	<cfinvokeargument name="text" value="hello">
</cfinvoke>
<cfoutput>[#answer#]</cfoutput>
