/*
 * Receives the dataId or dataIds value that the parser finds under responseExtra.
 */
package com.lanrelor.orion.hx.model;

import org.json.JSONArray;

public class ResponseExtra {
    public void setDataId(int dataId) {

    }

    public void setDataIds(JSONArray dataIds) {
    }
}
