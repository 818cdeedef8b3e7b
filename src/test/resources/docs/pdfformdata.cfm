<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfsavecontent variable="data"><xfdf xmlns="http://ns.adobe.com/xfdf/">
  <fields>
    <field name="customer">
      <value>Ann</value>
    </field>
  </fields>
</xfdf></cfsavecontent>
<cfpdfform action="populate" source="#url.src#" destination="#out#" overwrite="yes" xmldata="#data#"></cfpdfform>
<cfpdfform action="read" source="#out#" result="fields">
<cfoutput>customer=#fields.customer#;</cfoutput>
