<cfset calc = createObject("webservice", "http://127.0.0.1:#url.port#/cfc/Calc.cfc?wsdl")>
<cfset r = calc.sum(2, 3)>
<cfoutput>[#r.total#]</cfoutput>
