<cfoutput>[#getMetadata(createObject("component", "cfc.i50_pkg.Child")).extends.fullname#]</cfoutput>
