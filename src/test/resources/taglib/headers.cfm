<cfheader name="X-Taglib" value="yes"><cfcookie name="taglib" value="cookie"><cfoutput>headers set</cfoutput>
