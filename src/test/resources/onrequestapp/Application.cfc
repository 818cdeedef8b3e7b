component {
	this.name = "onrequestapp";
	this.sessionManagement = true;
	// days, as a decimal literal: 20 minutes
	this.sessionTimeout = 0.0139;
	this.applicationTimeout = 0.5;

	function onSessionStart() {
		session.hits = 0;
	}

	function onRequest(string targetPage) {
		writeOutput("[onRequest]");
		include arguments.targetPage;
	}
}
