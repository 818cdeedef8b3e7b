<cfif thisTag.executionMode eq "start"><cfassociate basetag="cf_tags2_parent" datacollection="kids"></cfif>
