component {
    function help() { return "helped"; }
}
