/*
 * Builds the edit form for a snake trophy on top of the base editor's fields. prepareFields
 * inserts sex, length, type, harvest tool and first kill, each just before the base's last field.
 * It never creates a data block, so the length and type fields check for one before reading it.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.snake;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.OtherField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.DoubleField;

import java.io.IOException;

public class SnakeTrophyEditor extends TrophyEditor {


    public SnakeTrophyEditor(TrophyScore trophy, Context context) {
        super(trophy, context);
    }

    @Override
    public void prepareFields() throws IOException {
        super.prepareFields();

        editFields.add(editFields.size() - 1, getSexField());

        editFields.add(editFields.size() - 1, getLengthField());

        editFields.add(editFields.size() - 1, getOtherTypeField());

        //harvest tool
        editFields.add(editFields.size() - 1, getHarvestToolField());

        editFields.add(editFields.size() - 1, TrophyEditor.getGenericFirstKillField(trophy.isFirst_kill(), this.context));


    }

   private EditField getHarvestToolField() {
        return getGenericHarvestToolField(trophy.getType(), trophy.getHarvest_tool_id(), context);
    }

    private EditField getOtherTypeField() {
        EditField snakeOtherType = new OtherField();
        // Without a data block no text is set, and the field keeps its own initial text.
        if (trophy.getData() != null) {
            snakeOtherType.setText(trophy.getData().getSnake_type());
        }
       snakeOtherType.setJsonKey("snake_type");
        snakeOtherType.setLabelText("Type");
        snakeOtherType.renderUIWidgets(context);
        return snakeOtherType;
    }

    /**
     * Without a data block the length starts as "0", which SnakeLengthField rejects, so the field
     * fails validation until a non-zero length is entered.
     */
    private EditField getLengthField() {
        EditField lengthField = new SnakeLengthField();
        lengthField.setJsonKey("length");
        lengthField.setLabelText("Trophy length");
        if (trophy.getData() != null) {
            lengthField.setText(trophy.getData().getLength());
        } else {
            lengthField.setText("0");
        }
        lengthField.renderUIWidgets(context);
        return lengthField;
    }

    private EditField getSexField() {
        return TrophyEditor.getGenericSexField(trophy.getSex_id(), this.context);
    }

    // a length of zero is rejected
    private class SnakeLengthField extends DoubleField {
        @Override
        public boolean isValid(){
            // super.isValid() runs first and short-circuits, so value is parsed only when the base
            // check passed. Then "0", "0.0" or "-0" become invalid, while any other number keeps
            // the base result.
            if(super.isValid() && Double.parseDouble(value) == 0d){
                valid = false;
            }
            return valid;
        }
    }
}
