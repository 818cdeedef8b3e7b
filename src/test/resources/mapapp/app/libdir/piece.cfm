<cfoutput>[piece]</cfoutput>
