component {
    static {
        static.total = 5;
        made = 0;
    }
    function init() { static.made++; return this; }
    function total() { return static.total; }
    function add(n = 1) { var before = static.total; static.total = before + n; return static.total; }
    function made() { return static.made; }
}
