/*
 * Fish editor variant that changes only the harvest tool field, defaulting it to the option named
 * spear.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish;

import android.content.Context;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;

public class LionFishTrophyEditor extends FishTrophyEditor {

    public LionFishTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }


    public EditField getHarvestToolField() {
        EditField parent = super.getHarvestToolField();

        Spinner innerSpinner = (Spinner) parent.getFieldWidget();

        int sizeOfChoices = innerSpinner.getAdapter().getCount();
        int previousSelected = innerSpinner.getSelectedItemPosition();
        int spearPosition = 0;

        // Scans every option for the name "spear", ignoring case; the last match wins, and with no
        // match spearPosition stays 0.
        for (int i = 0; i < sizeOfChoices; i++) {
            ChoiceOption option = (ChoiceOption) innerSpinner.getAdapter().getItem(i);
            if (option.getName().equalsIgnoreCase("spear")) {
                spearPosition = i;
            }
        }

        // Only a selection still at position 0 is replaced. Example: a previous selection of 2
        // stays, while 0 moves to the spear index.
        if (previousSelected == 0) {
            innerSpinner.setSelection(spearPosition);
        }

        return parent;
    }

}
