<cfset here = getDirectoryFromPath(getCurrentTemplatePath())>
<cfset credentials = createObject("java", "coldfusion.cloud.VendorCredentialService").init(createObject("java", "java.io.File").init(here & "cloud-credentials.xml"))>
<cfset credentials.load()>
<cfset aws = structNew()>
<cfset aws.alias = "store">
<cfset aws.vendorName = "aws">
<cfset aws.region = "eu-west-1">
<cfset aws.accessKeyId = "AKIDEXAMPLE">
<cfset aws.secretAccessKey = "secret-example">
<cfset credentials.addCredentialsData(aws)>
<cfset stored = credentials.getCredentialData("store")>
<cfset credential = credentials.getCredential("store")>
<cfoutput>credential #credential.getClass().getSimpleName()# region=#credential.getRegion()# secret=#stored.secretAccessKey#;</cfoutput>
<cfset settings = structNew()>
<cfset settings.alias = "queue">
<cfset settings.serviceName = "SQS">
<cfset config = createObject("java", "coldfusion.cloud.aws.config.AWSServiceConfig").init()>
<cfset filler = createObject("java", "coldfusion.cloud.util.ValidatorFiller").valueOf("INSTANCE")>
<cfset filler.fillObject(config, settings, createObject("java", "coldfusion.cloud.consumer.AbstractCloudConfigConsumer").init())>
<cfoutput>config alias=#config.getConfigAlias()# service=#config.getServiceName()#;</cfoutput>
<cfset gcp = structNew()>
<cfset gcp.alias = "project">
<cfset gcp.vendorName = "gcp">
<cfset gcp.projectId = "1-not-a-project">
<cftry>
	<cfset credentials.addCredentialsData(gcp)>
	<cfoutput>bad project id accepted;</cfoutput>
	<cfcatch type="any"><cfoutput>rejected: #cfcatch.message#;</cfoutput></cfcatch>
</cftry>
