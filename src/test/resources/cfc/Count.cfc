component accessors="true" {
    property name="count" type="numeric" default="0";
    property name="title" default="T";
    function inc() { variables.count++; return this; }
    function getTitle() { return "custom:" & variables.title; }
}
