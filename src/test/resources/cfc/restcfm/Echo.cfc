component rest="true" restpath="echo" {
    remote string function say(required string word restargsource="path") httpmethod="GET" restpath="{word}" {
        return "said " & word;
    }
}
