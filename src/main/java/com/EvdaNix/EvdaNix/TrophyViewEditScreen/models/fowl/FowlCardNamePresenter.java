package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fowl;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyCardNameCreator;

public class FowlCardNamePresenter extends TrophyCardNameCreator {
    public FowlCardNamePresenter(TrophyScore trophyScore) {
        super(trophyScore);
    }

    /**
     * Needs non-null data, or the first line throws.
     */
    @Override
    public void prepareName() {
        String quantity = String.valueOf(trophy.getData().getQuantity());
        String type = String.valueOf(trophy.getData().getOther_type());
        String name = String.valueOf(trophy.getName());

        // String.valueOf turns a null type into "null", so a missing other type falls back to the
        // trophy name. A space separates them: quantity 3 and type "Teal" give "3 Teal".
        if (!type.equals("null")) {
            finalName = quantity + " " + type;
        } else {
            finalName = quantity + " " + name;
        }
    }
}
