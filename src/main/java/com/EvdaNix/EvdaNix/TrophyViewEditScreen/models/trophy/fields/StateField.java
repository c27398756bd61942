/*
 * Spinner of states loaded from StateCountyGetter at render time; it exposes its selection
 * listener and adapter so other code can react to a chosen state.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.StateCountyGetter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.base.ChoiceField;

public class StateField extends ChoiceField{

    @Override
    public void renderUIWidgets(Context c){
        this.options = StateCountyGetter.getInstance(c).getStateChoiceOptions();
        super.renderUIWidgets(c);
    }

    public AdapterView.OnItemSelectedListener getOnItemClickListener(){ return this.listener;}

    /**
     * Set this before renderUIWidgets, since rendering attaches the listener held at that moment
     * to the spinner.
     */
    public void setListener(AdapterView.OnItemSelectedListener listener){this.listener = listener; }

    public ArrayAdapter<ChoiceOption> getOptions(){ return this.spinnerAdapter;}

}
