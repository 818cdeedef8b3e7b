// Stand-in for com.allaire.cfx.Query, the query interface of the CFX custom tag API (the maker's
// library, served by no registry). Only the members the program calls.
package com.allaire.cfx;

public interface Query {

    String getName();

    int getRowCount();

    int getColumnIndex(String name);

    String[] getColumns();

    String getData(int row, int col);

    int addRow();

    void setData(int row, int col, String data);
}
