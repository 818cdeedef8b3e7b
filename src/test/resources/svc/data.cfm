<cfset s = {name="Ann", n=3, list=[1,2]}>
<cfwddx action="cfml2wddx" input="#s#" output="packet">
<cfwddx action="wddx2cfml" input="#packet#" output="back">
<cfoutput>wddx=#back.name#-#back.n#-#ArrayLen(back.list)#;</cfoutput>
<cfset x = XmlParse("<root><item id='1'>a</item><item id='2'>b</item></root>")>
<cfset hits = XmlSearch(x, "/root/item[@id='2']")>
<cfoutput>xml=#ArrayLen(hits)#-#hits[1].XmlText#;</cfoutput>
<cfset j = SerializeJSON(s)>
<cfset d = DeserializeJSON(j)>
<cfoutput>json=#d.name#-#d.n#-#ArrayLen(d.list)#;</cfoutput>
