/*
 * A state with its id, full name and list of counties; each County holds a link back to its state,
 * so the two models point at each other.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import java.util.List;

public class State {

    private int id;
    private String full_name;
    private List<County> counties;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    /**
     * Returns the list object itself, not a copy, so changes made by a caller show up in this
     * state.
     */
    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
