<cfscript>
import cfc.w2_lib.*;
h = new w2_Helper();
writeOutput("[" & h.help() & "][" & getMetadata(h).name & "]");
</cfscript>
