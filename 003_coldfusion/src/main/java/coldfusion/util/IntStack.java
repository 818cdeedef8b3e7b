package coldfusion.util;

import java.util.EmptyStackException;

/**
 * A class for efficiently storing and retrieving ints in a stack (LIFO) structure.
 */
public class IntStack {

    private int initialCapacity;

    private int[] stack;

    private int pos;

    /**
     * Constructs a new IntStack with an initial capacity of 10 ints.
     */
    public IntStack() {
        this(10);
    }

    /**
     * Constructs a new IntStack with a given initial capacity.
     *
     * @param capacity An int representing the maximum initial number of elements.
     * @throws IllegalArgumentException When capacity < 1
     */
    public IntStack(int capacity) {

        // A capacity below 1 is rejected because growth adds initialCapacity slots, and zero would
        // never grow the array.
        if (capacity < 1)
            throw new IllegalArgumentException("capacity < 1");

        initialCapacity = capacity;

        stack = new int[initialCapacity];

        // pos is the index of the top element; -1 means the stack is empty.
        pos = -1;
    }

    /**
     * Checks whether the IntStack is empty.
     *
     * @return A boolean indicating whether the IntStack is empty.
     */
    public boolean empty() {
        return pos == -1;
    }

    /**
     * Gets and removes the int on the top of the stack. If a new int is popped its value will be the most recently pushed.
     *
     * @return The int which was at the top of the stack.
     * @throws EmptyStackException If the stack is empty when attempting to pop.
     * @see #push
     */
    public int pop() throws EmptyStackException {

        if (empty())
            throw new EmptyStackException();
        else {
            int value = stack[pos--];
            // Popping the last element shrinks the array back to its initial capacity, dropping
            // any extra room from growth.
            if (empty())
                clear();
            return value;
        }
    }

    /**
     * Pushes or adds an int to the top of the stack.
     *
     * @param value An int to be pushed or added
     * @return An int representing the value pushed.
     * @see #push
     */
    public int push(int value) {
        pos++;

        // Grows by initialCapacity each time (10, 20, 30...) rather than doubling, so filling n
        // elements copies O(n²/capacity) elements.
        if (pos >= stack.length) {

            int[] temp = new int[stack.length + initialCapacity];

            System.arraycopy(stack, 0, temp, 0, stack.length);

            stack = temp;

        }
        stack[pos] = value;

        return value;
    }

    /**
     * Gets the value of the int at the top of the stack without removing it.
     *
     * @return The top int of the stack.
     * @see #pop
     * @throws EmptyStackException If the stack is empty when attempting to peek.
     */
    public int peek() throws EmptyStackException {

        if (empty())
            throw new EmptyStackException();
        else
            return stack[pos];
    }

    /**
     * Empties the stack and resets the stack capacity to the initial capacity.
     */
    public void clear() {

        pos = -1;

        if (stack.length > initialCapacity)
            stack = new int[initialCapacity];

    }
}
