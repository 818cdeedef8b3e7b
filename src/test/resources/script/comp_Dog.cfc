component accessors="true" {
    property name="name";
    property name="age";

    function speak() {
        return getName() & " says woof";
    }

    function birthday() {
        setAge(getAge() + 1);
        return getAge();
    }
}
