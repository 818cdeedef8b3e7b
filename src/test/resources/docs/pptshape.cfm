<cfset d = ExpandPath("pptshape")>
<cfpresentation title="Shape" format="html" directory="#d#" overwrite="true">
<cfpresentationslide src="#url.src#"></cfpresentationslide>
</cfpresentation>
<cfoutput>#d#</cfoutput>
