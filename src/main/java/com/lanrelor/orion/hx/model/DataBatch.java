/*
 * Holds the DataItem list that ServerResponseParser builds from a reply's data array.
 */
package com.lanrelor.orion.hx.model;

import java.util.List;

public class DataBatch {

    private List<DataItem> items;

    public List<DataItem> getItems() {
        return items;
    }
    public void setItems(List<DataItem> items) {
        this.items = items;
    }
}
