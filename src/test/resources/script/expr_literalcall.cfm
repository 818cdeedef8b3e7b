<cfscript>
a = "  x ".trim();
b = (-2).abs();
c = 'abc'.len() + "de".ucase().len();
</cfscript>
<cfset d = "a,b,c".listLen()>
<cfoutput>[#a#][#b#][#c#][#d#][#"  y ".trim()#]</cfoutput>
