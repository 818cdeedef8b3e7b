<cfoutput>[#getMetadata(createObject("component", "cfc.pkg.Child")).extends.fullname#]</cfoutput>
