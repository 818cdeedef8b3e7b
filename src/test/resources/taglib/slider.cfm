<cfform name="f"><cfslider format="html" value="5"></cfform>[done]
