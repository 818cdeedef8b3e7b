package coldfusion.compiler;

/**
 * A stack of ints, used by JJTcfml40State for the marks of open node scopes.
 */
class IntegerStack
{
    private int[] stack = new int[32];
    private int top = 0;

    void push(int value)
    {
        // Doubles when full; capacity never shrinks, and removeAllElements keeps it.
        if (top == stack.length) {
            int[] grown = new int[stack.length * 2];
            System.arraycopy(stack, 0, grown, 0, top);
            stack = grown;
        }
        stack[top++] = value;
    }

    int pop()
    {
        // Popping an empty stack throws rather than returning a stale mark.
        if (top == 0)
            throw new java.util.EmptyStackException();
        return stack[--top];
    }

    boolean isEmpty()
    {
        return top == 0;
    }

    void removeAllElements()
    {
        top = 0;
    }
}
