<cf_tags2_parent><cf_tags2_kid v="a"><cf_tags2_kid v="b"></cf_tags2_parent>
<cfinclude template="tags2_inc.cfm">
<cfoutput>[cfc=#listLast(createObject("component", "tags2_paths").base(), "/\")#][#getBaseTagList()#]</cfoutput>
