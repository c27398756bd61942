/*
 * A county with its id and name, plus a link back to its State; the state can be read but has no
 * setter here.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

public class County {

    private int id;
    private String name;
    private State state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public State getState() {
        return state;
    }
}
