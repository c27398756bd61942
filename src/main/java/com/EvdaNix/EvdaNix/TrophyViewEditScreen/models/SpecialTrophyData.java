/*
 * Holds species-specific trophy details as plain String properties, each with a getter and setter
 * and no other logic. Every value is text, including counts such as quantity and number_of_beards,
 * so any parsing or unit handling falls to the code that reads it. Fields never set stay null.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

public class SpecialTrophyData {
    /**
     * This value and released are stored as strings, not booleans, and nothing here checks their
     * content.
     */
    private String first_of_this_species;

    public String getFirst_of_this_species() {
        return first_of_this_species;
    }

    public void setFirst_of_this_species(String first_of_this_species) {
        this.first_of_this_species = first_of_this_species;
    }

    public String getReleased() {
        return released;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    /**
     * The declaration sits after its accessors; where fields are declared has no effect on
     * behaviour.
     */
    private String released;

    public String getCatch_and_release() {
        return catch_and_release;
    }

    public void setCatch_and_release(String catch_and_release) {
        this.catch_and_release = catch_and_release;
    }

    private String catch_and_release;

    public String getFirst_buck() {
        return first_buck;
    }

    public void setFirst_buck(String first_buck) {
        this.first_buck = first_buck;
    }

    /**
     * Another text value, independent of first_of_this_species and written only by its own setter.
     */
    private String first_buck;

    public String getElk_type() {
        return elk_type;
    }

    public void setElk_type(String elk_type) {
        this.elk_type = elk_type;
    }

    /**
     * The elk and deer sub-types are free text; no set of allowed values is enforced here.
     */
    private String elk_type;

    public String getPoints_left() {
        return points_left;
    }

    public void setPoints_left(String points_left) {
        this.points_left = points_left;
    }

    public String getPoints_right() {
        return points_right;
    }

    public void setPoints_right(String points_right) {
        this.points_right = points_right;
    }

    /**
     * Point counts are stored per side; nothing here totals or compares left and right.
     */
    private String points_left;

    public String getDeer_type() {
        return deer_type;
    }

    public void setDeer_type(String deer_type) {
        this.deer_type = deer_type;
    }

    private String points_right;

    private String deer_type;


    public String getMass_left() {
        return mass_left;
    }

    public void setMass_left(String mass_left) {
        this.mass_left = mass_left;
    }

    public String getMass_right() {
        return mass_right;
    }

    public void setMass_right(String mass_right) {
        this.mass_right = mass_right;
    }

    public String getInside_spread() {
        return inside_spread;
    }

    public void setInside_spread(String inside_spread) {
        this.inside_spread = inside_spread;
    }

    public String getLength_main_beam_left() {
        return length_main_beam_left;
    }

    public void setLength_main_beam_left(String length_main_beam_left) {
        this.length_main_beam_left = length_main_beam_left;
    }

    public String getLength_main_beam_right() {
        return length_main_beam_right;
    }

    public void setLength_main_beam_right(String length_main_beam_right) {
        this.length_main_beam_right = length_main_beam_right;
    }

    /**
     * Mass, spread and main-beam lengths are raw strings; this class adds no unit suffix, unlike
     * the Weight and Length step in BaseTrophy.
     */
    private String mass_left;
    private String mass_right;
    private String inside_spread;
    private String length_main_beam_left;
    private String length_main_beam_right;

    /**
     * Quantity is a string like the rest, so a caller that needs a number must parse it and handle
     * null.
     */
    private String quantity;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * A single length value, kept apart from the per-side main-beam lengths above.
     */
    private String length;


    /* Turkeys */
    private String longest_beard_length;
    /**
     * Beard count, spur lengths and tusk lengths follow the same string pattern; spur and tusk
     * values are split into left and right.
     */
    private String number_of_beards;
    private String spur_length_left;
    private String spur_length_right;
    private String tusk_length_left;
    private String tusk_length_right;
    /**
     * snake_type, trophy_type and other_type are separate fields, so setting one leaves the others
     * unchanged.
     */
    private String snake_type;

    public String getTrophy_type() {
        return trophy_type;
    }

    public void setTrophy_type(String trophy_type) {
        this.trophy_type = trophy_type;
    }

    private String trophy_type;

    public String getOther_type() {
        return other_type;
    }

    public void setOther_type(String other_type) {
        this.other_type = other_type;
    }

    private String other_type;

    public String getLongest_beard_length() {
        return longest_beard_length;
    }

    public void setLongest_beard_length(String longest_beard_length) {
        this.longest_beard_length = longest_beard_length;
    }

    public String getNumber_of_beards() {
        return number_of_beards;
    }

    public void setNumber_of_beards(String number_of_beards) {
        this.number_of_beards = number_of_beards;
    }

    public String getTusk_length_left() {
        return tusk_length_left;
    }

    public void setTusk_length_left(String tusk_length_left) {
        this.tusk_length_left = tusk_length_left;
    }

    public String getTusk_length_right() {
        return tusk_length_right;
    }

    public void setTusk_length_right(String tusk_length_right) {
        this.tusk_length_right = tusk_length_right;
    }

    public String getSnake_type() {
        return snake_type;
    }

    public void setSnake_type(String snake_type) {
        this.snake_type = snake_type;
    }

    public String getSpur_length_left() {
        return spur_length_left;
    }

    public void setSpur_length_left(String spur_length_left) {
        this.spur_length_left = spur_length_left;
    }

    public String getSpur_length_right() {
        return spur_length_right;
    }

    public void setSpur_length_right(String spur_length_right) {
        this.spur_length_right = spur_length_right;
    }
}
