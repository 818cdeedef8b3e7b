<cfscript>
a = left(count=2, string="abcdef");
b = listLen(list="a,b,c");
c = arrayLen(array=[1,2,3]);
d = listLen(list="a;b", delimiters=";");
e = listLen(list="a;b");
f = right(string="abcdef", count=3) & left("xyz", 1);
g = mid(string="abcdef", start=2, count=3) & find(substring="c", string="abc") & len(string="abcd");
h = arrayFind(array=[5,6,7], value=6) & structKeyExists(struct={k=1}, key="k");
i = abs(number=-3) & round(number=2.6) & dateFormat(date=createDate(2024,5,6), mask="yyyy-mm-dd");
</cfscript>
<cfoutput>[#a#][#b#][#c#][#d#][#e#][#f#]</cfoutput>
<cfoutput>[#g#][#h#][#i#]</cfoutput>
<cftry><cfinclude template="namedbad.cfm"><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
