component extends="decl_Shape" {
    function area() { return 4; }
}
