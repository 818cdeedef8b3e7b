<cfassociate basetag="cf_tagstate_basket" datacollection="kids"><cfoutput>[#getBaseTagData("cf_tagstate_basket").label#]</cfoutput>
