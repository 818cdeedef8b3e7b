final component {
    function f() { return "f"; }
}
