<cfapplication name="svcClient" clientmanagement="yes" clientstorage="cookie">
