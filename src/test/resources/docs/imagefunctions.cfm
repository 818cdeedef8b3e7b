<cfimage action="read" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'photo.png'#" name="img">
<cfset ImageResize(img, 40, 30)>
<cfset img.resize(20, "")>
<cfset ImageSetDrawingColor(img, "red")>
<cfset img.drawRect(0, 0, 5, 5, true)>
<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".png">
<cfset ImageWrite(img, out)>
<cfimage action="read" source="#out#" name="back">
<cfoutput>size=#ImageGetWidth(back)#x#back.getHeight()#;px=#BitAnd(ImageGetBufferedImage(back).getRGB(2, 2), 16777215)#;</cfoutput><cfset back.writeBase64(out & ".txt", "png", true)><cfimage action="read" source="#FileRead(out & '.txt')#" isBase64="yes" name="b64"><cfoutput>base64=#b64.getWidth()#;</cfoutput>
