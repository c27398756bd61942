/*
 * Builds a snake card name from the data block's length and snake type; for example, length 48 and
 * type Python give "48 inch Python".
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.snake;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyCardNameCreator;

public class SnakeCardNameCreator extends TrophyCardNameCreator {

    public SnakeCardNameCreator(TrophyScore trophy) {
        super(trophy);
    }

    @Override
    public void prepareName() {
        String length = String.valueOf(trophy.getData().getLength());
        String snakeType = String.valueOf(trophy.getData().getSnake_type());
        // String.valueOf turns a null type into the text "null", so an absent type falls back to
        // the generic name, for example "48 inch  Snake".
        if (!snakeType.equals("null")) {
            finalName = length + " inch " + snakeType;
        } else {
            finalName = length + " inch  Snake";
        }
    }
}
