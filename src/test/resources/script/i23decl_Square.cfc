component extends="i23decl_Shape" {
    function area() { return 4; }
}
