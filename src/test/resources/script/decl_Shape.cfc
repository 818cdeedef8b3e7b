/** a shape */
abstract component {
    function g() { return "g:" & area(); }
    function area() { return 0; }
}
