<cfcomponent persistent="true" table="orm_artist">
	<cfproperty name="id" fieldtype="id" generator="native" ormtype="int">
	<cfproperty name="name" ormtype="string" length="50">
</cfcomponent>
