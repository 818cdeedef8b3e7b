component accessors="true" {
    property name="color";
    property name="coats";
}
