<cfset g = createObject("component", "Polite")>
<cfset g.noSuchMethod()>
