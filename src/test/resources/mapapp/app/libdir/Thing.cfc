component {
	function hi() { return "thing"; }
}
