component {
    function name(n) {
        var r = "";
        switch (n) { case 1: r = "one"; break; default: r = "other"; }
        return r;
    }
}
