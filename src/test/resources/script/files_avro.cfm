<cfset schema = '{"type": "record", "name": "Plant", "fields": [{"name": "name", "type": "string"}, {"name": "height", "type": "int"}]}'>
<cfset data = Serialize({name: "rose", height: 40}, "avro", schema)>
<cfset plant = Deserialize(data, "avro", schema)>
<cfoutput>[#IsBinary(data)#][#plant.name#:#plant.height#]</cfoutput>
