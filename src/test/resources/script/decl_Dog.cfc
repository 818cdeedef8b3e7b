component accessors="true" {
    property name="sound" default="woof";
    function init(string sound) {
        if (structKeyExists(arguments, "sound")) variables.sound = arguments.sound;
        return this;
    }
}
