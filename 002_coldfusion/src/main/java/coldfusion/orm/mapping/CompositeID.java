/*
 * Gathers the parts of a composite identifier, keeping plain id fields and many-to-one id
 * relations in two separate lists.
 */
package coldfusion.orm.mapping;

import java.util.ArrayList;
import java.util.List;

public class CompositeID {
    /**
     * Each list is created on the first add of its kind, so either getter returns null until then.
     */
    private List<IDField> fields;
    private List<ManyToOneField> manyToOneFields;
    
    public void addField(IDField field) {
        if (this.fields == null) {
            this.fields = new ArrayList<IDField>();
        }
        this.fields.add(field);
    }
    
    public void addField(ManyToOneField manyToOneField) {
        if (this.manyToOneFields == null) {
            this.manyToOneFields = new ArrayList<ManyToOneField>();
        }
        this.manyToOneFields.add(manyToOneField);
    }
    
    public List<IDField> getFields() {
        return this.fields;
    }
    
    public List<ManyToOneField> getManyToOneFields() {
        return this.manyToOneFields;
    }

}
