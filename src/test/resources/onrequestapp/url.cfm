<cfoutput>[a:#url.a#][flag:#url.flag#][keys:#listSort(structKeyList(url), "textnocase")#][qs:#cgi.query_string#]</cfoutput>
