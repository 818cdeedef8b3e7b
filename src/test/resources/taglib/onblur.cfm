<cfform name="f"><cfinput type="text" name="a" validate="integer,regex" validateat="onblur"></cfform>[done]
