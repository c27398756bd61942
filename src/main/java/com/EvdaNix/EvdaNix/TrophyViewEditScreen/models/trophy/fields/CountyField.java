/*
 * Spinner of counties for one state, loaded from StateCountyGetter when rendered, using the stored
 * state id (1 until setStateId is called).
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.StateCountyGetter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;

import java.util.List;

public class CountyField extends ChoiceField{
    private int stateId = 1;

    @Override
    public void renderUIWidgets(Context c){
        this.options = StateCountyGetter.getInstance(c).getCountyChoiceOptions(stateId);
        super.renderUIWidgets(c);
    }

    public void setStateId(int id){
        this.stateId = id;
    }

    public void reloadWithStateId(int stateId, Context context){
        List<ChoiceOption> newCountyList = StateCountyGetter.getInstance(context).getCountyChoiceOptions(stateId);

        // Refills the existing list in place and then notifies the adapter, so renderUIWidgets
        // must have run first; the stored stateId is left unchanged by this call.
        this.options.clear();
        for(int i=0; i<newCountyList.size(); i++){
            ChoiceOption choiceOption = newCountyList.get(i);
            this.options.add(choiceOption);
        }
        spinnerAdapter.notifyDataSetChanged();
    }

}
