/*
 * Declares an edit field whose value is picked from a supplied list of ChoiceOption entries.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;

import java.util.List;

public interface ChoiceEditField extends EditField {
    public void setOptions(List<ChoiceOption> options);
}
