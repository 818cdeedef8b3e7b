package coldfusion.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

public class ConfigList extends ArrayList
{
	private String name; // name for list when rendered as xml
	private String itemLabel; // xml tag for list items (items are written bare if empty)
	private String[] formats;
	private ConfigListListener listener;

	public synchronized void init(Service service, String name, String itemLabel)
	{
		this.name = name;
		this.itemLabel = itemLabel;
		
		// Reads "<name>.formats" from the service's bundle; a missing or empty entry leaves
		// formats null.
		formats = tokenize((String) service.getResourceBundle().get(name + ".formats"));
	}

	private void setChanged()
	{
		if(listener != null)
			listener.listModified(this);
	}

	public void setListener(ConfigListListener listener)
	{
		this.listener = listener;
	}

	public synchronized String toString()
	{
		StringBuffer out = new StringBuffer();
		
		out.append("<").append(name).append(">\n");
		int size = this.size();
		
		for(int i = 0; i < size ; i++)
		{
			// Without an item label, items are written bare, by their toString, without line
			// breaks.
			if(itemLabel != null && itemLabel.length() != 0)
				out.append("\t<").append(itemLabel).append(">").append(get(i)).append("</").append(itemLabel).append(">\n");
			else
				out.append(get(i));
		}

		out.append("</").append(name).append(">\n");
		return out.toString();
	}

	private String getFormatter(Object item)
	{
		return null;
	}

	private String[] tokenize(String str)
	{
		// Empty tokens are skipped, so "a,,b" gives two entries.
		if(str == null || str.length() == 0) return null;

		StringTokenizer t = new StringTokenizer(str, ",");

		String[] array = new String[t.countTokens()];

		for(int i = 0; t.hasMoreTokens(); i++)
			array[i] = t.nextToken();

		return array;
	}

	public synchronized boolean add(Object item)
	{
		// Always notifies the listener and returns true, even for duplicates.
		super.add(item);
		setChanged();
		return true;
	}

	public synchronized void add(int i, Object item)
	{
		// Reads the current element at i first (none when i is size()); an item equal to the
		// current one at that index is not inserted.
		Object old = i < super.size() ? super.get(i) : null;

		if(!item.equals(old))
		{
			super.add(i, item);
			setChanged();
		}
	}

	public synchronized Object set(int i, Object item)
	{
		// Null old values throw here; changes are reported only when the values differ.
		Object old = super.set(i, item);

		// return and change if the new value is different than the old value.
		if(!old.equals(item))
			setChanged();

		return old;
	}

	public synchronized void clear()
	{
		super.clear();
		// Notifies even if the list was already empty.
		setChanged();
	}

	public synchronized boolean addAll(Collection t)
	{
		super.addAll(t);
		setChanged();
		return true;
	}

	public synchronized Object remove(int index)
	{
		Object value = super.remove(index);

		// Removing a null element does not notify the listener.
		if(value != null)
			setChanged();

		return value;
	}

}
