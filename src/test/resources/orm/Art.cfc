<cfcomponent persistent="true" table="orm_art">
	<cfproperty name="id" fieldtype="id" generator="native" ormtype="int">
	<cfproperty name="title" ormtype="string" length="50">
	<cfproperty name="price" ormtype="int">
	<cfproperty name="artist" fieldtype="many-to-one" cfc="Artist" fkcolumn="artist_id">
</cfcomponent>
