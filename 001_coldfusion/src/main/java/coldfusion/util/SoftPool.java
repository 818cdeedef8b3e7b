package coldfusion.util;

import java.lang.ref.SoftReference;

//SoftPool takes several shortcuts and assumptions
// checkOut() returns an object as Object type. Should be cast as desired
// SoftPool is meant to be used as a light weight pool of reusable objects

public class SoftPool
{

    /**
     * Singly linked FIFO node holding its object softly, so pooled objects may vanish under memory
     * pressure.
     */
    private class Value extends SoftReference
    {

        Value(Object obj)
        {
            super(obj); //having a Soft Reference to the object
        }
        public Value next = null;  //the next Soft reference object
    }
    private Value head = null;
    private Value tail = null;

    public SoftPool()
    {
    }

    //Returns least recently added object to Soft Pool if not purged. 
    public synchronized Object checkOut()
    {
        Object obj = null;
        Value temp = null;

        // Nodes whose objects were collected are discarded until a live one is found; returns null
        // if the pool runs dry.
        while (head != null) //take this value to be returned
        {
            obj = head.get(); //also make obj to point at head's current head.
            // Clearing detaches the object from the pool before it is handed out.
            head.clear(); //make the object available for GC
            temp = head.next; //get next value before making head to point to it
            head.next = null; //head now doesnt point any where (help GC)
            head = temp;

            if (head == null)
            {//there was only one soft object left in the pool
                tail = null; //breaking the link here (helping GC)
            }

            if (obj != null)
            {//got the object so break out of the loop and return
                break;
            } //else keep on looping to get a non-null object
        }
        return obj;
    }

    public synchronized void checkIn(Object obj)
    {
        Value temp = new Value(obj); //create the soft TempVal

        // Head and tail are either both null or both set.
        if (head == null && tail == null) //nothing in the pool
        {
            head = temp;
            tail = temp;
        }
        else //add it to the end of linked list
        {
            tail.next = temp;
            tail = temp;
        }
    }
}
