<cfloop from="1" to="2" index="i"><cfform name="f#i#"><cfinput type="text" name="m#i#" mask="999" onkeyup="up()"></cfform></cfloop>[done]
