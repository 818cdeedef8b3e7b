<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".png">
<cfset ImageWrite(ImageNew("", 30, 20, "rgb", "red"), out)>
<cfset back = ImageRead(out)>
<cfset FileWrite(out & ".txt", "not an image")>
<cfoutput>size=#ImageGetWidth(back)#x#ImageGetHeight(back)#;px=#BitAnd(ImageGetBufferedImage(back).getRGB(2, 2), 16777215)#;isImage=#IsImage(back)#,#IsImage(out)#;isImageFile=#IsImageFile(out)#,#IsImageFile(out & ".txt")#;png=#ListFind(GetReadableImageFormats(), "PNG") GT 0#,#ListFind(GetWriteableImageFormats(), "PNG") GT 0#;</cfoutput>
