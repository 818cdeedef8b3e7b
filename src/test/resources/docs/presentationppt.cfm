<cfset f = ExpandPath("fruit.ppt")>
<cfpresentation title="Fruit" format="ppt" destination="#f#" overwrite="true">
<cfpresenter name="Ann" title="Grower" email="ann@example.com">
<cfpresentationslide title="Apples" presenter="Ann"><h1>Apples</h1><p>Red and green.</p></cfpresentationslide>
<cfpresentationslide title="Pears" presenter="Ann"><h1>Pears</h1><ul><li>Yellow.</li></ul></cfpresentationslide>
</cfpresentation>
<cfoutput>#f#</cfoutput>
