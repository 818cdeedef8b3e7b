/*
 * Bean holding a struct as a list of key/value entry delegates, which TypeConverter.convertIn
 * turns into a Struct.
 */
package coldfusion.xml.rpc;

import java.util.List;

public class StructDelegate {
    List<EntryDelegate> entries;

    public List<EntryDelegate> getEntries() {
        return entries;
    }

    public void setEntries(List<EntryDelegate> entries) {
        this.entries = entries;
    }
}
