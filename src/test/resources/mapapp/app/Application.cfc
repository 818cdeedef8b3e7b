component {
	this.name = "mapApp";
	this.mappings["/mylib"] = getDirectoryFromPath(getCurrentTemplatePath()) & "libdir";
}
