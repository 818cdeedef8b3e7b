<cfset x = XmlParse("<r><a>1</a><b>2</b><a>3</a></r>")>
<cfset r = x.r>
<cfset before = r.count() & ":" & r.keyList() & ":" & r.hasChild()>
<cfset r.deleteAt(2)>
<cfset XmlUpdate(r, "c", XmlElemNew(x, "c"))>
<cfset mid = _xmlCount(r) & ":" & ArrayToList(r.keyArray())>
<cfset r.clear()>
<cfoutput>[#before#][#mid#][#XmlHasChild(r)#]</cfoutput>
