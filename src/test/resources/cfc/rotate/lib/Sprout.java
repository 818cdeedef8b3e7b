/**
 * grow(3) returns "sprout3".
 */
public class Sprout { public String grow(int n) { return "sprout" + n; } }
