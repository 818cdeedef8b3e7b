<cfscript>
a = left(count=2, string="abcdef");
b = listLen(list="a,b,c");
c = arrayLen(array=[1,2,3]);
d = listLen(list="a;b", delimiters=";");
e = listLen(list="a;b");
f = right(string="abcdef", count=3) & left("xyz", 1);
</cfscript>
<cfoutput>[#a#][#b#][#c#][#d#][#e#][#f#]</cfoutput>
<cftry><cfinclude template="i27_namedbad.cfm"><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
