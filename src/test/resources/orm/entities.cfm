<cftransaction>
	<cfset ada = CreateObject("component", "Artist")>
	<cfset ada.setName("Ada")>
	<cfset EntitySave(ada)>
	<cfset bob = CreateObject("component", "Artist")>
	<cfset bob.setName("Bob")>
	<cfset EntitySave(bob)>
	<cfset artists = {ada = ada, bob = bob}>
	<cfloop list="Sunrise:300:ada,Dusk:100:ada,Rain:200:bob" index="item">
		<cfset art = CreateObject("component", "Art")>
		<cfset art.setTitle(ListGetAt(item, 1, ":"))>
		<cfset art.setPrice(ListGetAt(item, 2, ":"))>
		<cfset art.setArtist(artists[ListGetAt(item, 3, ":")])>
		<cfset EntitySave(art)>
	</cfloop>
</cftransaction>
<cfset byPk = EntityLoad("Artist", ada.getId(), true)>
<cfset cheap = EntityLoad("Art", {price = 100})>
<cfset adas = ORMExecuteQuery("from Art a where a.artist.name = ? order by a.title", ["Ada"])>
<cfoutput>pk=#byPk.getName()#;filter=#ArrayLen(cheap)#:#cheap[1].getTitle()#:#cheap[1].getArtist().getName()#;hql=<cfloop array="#adas#" index="a">#a.getTitle()#,</cfloop>;</cfoutput>
<cfquery datasource="cfpg">drop table orm_art, orm_artist</cfquery>
<cfquery datasource="cfpg">drop sequence hibernate_sequence</cfquery>
