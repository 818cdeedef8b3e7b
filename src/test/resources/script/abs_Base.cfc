abstract component {
    abstract string function name();
    function hello() { return "hello " & name(); }
}
