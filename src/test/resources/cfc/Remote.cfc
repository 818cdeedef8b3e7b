component {
    remote string function hello(string who = "world", string greeting = "hello") { return greeting & " " & who; }
}
