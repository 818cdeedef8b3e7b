<cfform name="f"><cfloop from="1" to="2" index="i"><cfslider name="s#i#" format="html" value="5"></cfloop></cfform>[done]
