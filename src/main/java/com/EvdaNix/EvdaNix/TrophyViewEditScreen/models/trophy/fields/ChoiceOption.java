package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

/**
 * One entry of a choice field: the id is what gets submitted, the name is what the spinner shows.
 */
public class ChoiceOption {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
