<cfform name="f"><cftextarea name="t" onkeypress="doKey()">x</cftextarea></cfform>
