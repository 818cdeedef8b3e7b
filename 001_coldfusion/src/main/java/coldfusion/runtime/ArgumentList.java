/*
 * Presents an ArgumentCollection as a java.util.List indexed by position. It wraps the collection
 * rather than copying it, so reads and writes go straight through, including renumbering on
 * insert.
 */
package coldfusion.runtime;

import java.util.AbstractList;

public class ArgumentList extends AbstractList {
    private ArgumentCollection args;
    
    public ArgumentList(ArgumentCollection args){
        this.args = args; 
    }
    public Object get(int index) {
        return args.get(index);
    }
    public Object set(int index,Object element)
    {
        // Replaces the value under the name at that position. An out-of-range index throws
        // InvalidArrayIndexException.
        if(index >=0 && index < this.size()){
            return args.put(args.getKey(index), element);
        }else{
            throw new InvalidArrayIndexException(index,this.size());
        }
    }
    public void add(int index, Object value)
    {
        args.add(index,value);
    }
    public Object remove(int index)
    {
        return args.remove(index);
    }
    public void clear(){
        args.clear();
    }
    public int size()
    {
        return args.size();
    }

}
