package coldfusion.sql.imq;

/**
 * A RowTuple consists of an array (tuple) of Row objects, one current
 * row per table, which together form a single combined row while
 * performing data manipulations within Select and Update statements.
 */
class RowTuple {
    /**
     * Fixed when built; set(Row[]) copies this many entries, so a shorter source array throws.
     */
    private int size;
    protected Row[] tuple;

    RowTuple(int Size) {
        size=Size;
        tuple = new Row[Size];
    }

    RowTuple(Row[] rows) {
        size=rows.length;
        tuple = new Row[size];
        set(rows);
    }

    RowTuple(RowTuple rowTuple) {
        this(rowTuple.tuple);
    }

    Row get(int id) {
        return tuple[id];
    }

    void set(int id, Row row) {
        tuple[id]=row;
    }

    void set(Row[] rows) {
        for (int i=0; i<size; i++)
            tuple[i]=rows[i];
    }

    void set(RowTuple rt) {
        set(rt.tuple);
    }

    /**
     * Moves one table's cursor along its row chain; the slot becomes null past the last row.
     */
    void next(int id) {
        tuple[id]=tuple[id].next;
    }
}
