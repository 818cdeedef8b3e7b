component {
    numeric function count() { return "many"; }
}
