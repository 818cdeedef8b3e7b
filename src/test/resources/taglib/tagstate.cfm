<cfloop from="1" to="3" index="i"><cfdump var="#i*11#" format="text">;</cfloop>
<cfscript>for (k in [7,8]) writeDump(k); for (j = 1; j <= 2; j++) trace("j", "lap", "Information", "t", true);</cfscript>
<cfloop from="1" to="3" index="i"><cf_tagstate_item n="#i#"></cfloop>
<cf_tagstate_basket><cfloop from="1" to="3" index="i"><cf_tagstate_kid v="#i#"></cfloop></cf_tagstate_basket>
