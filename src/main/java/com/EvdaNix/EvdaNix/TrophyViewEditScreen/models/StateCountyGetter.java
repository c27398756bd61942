/*
 * Loads states and their counties from the bundled statesv3.json asset and serves them as
 * ChoiceOption lists and index lookups. One shared instance holds the Context last passed to
 * getInstance. initStateHolder must run before any lookup, because the list-building and search
 * methods read statesHolder, which stays null until then. The asset is read once and cached in the
 * holder. Every option list starts with a "-- Select one --" entry whose id is "0", so the
 * positions returned are list index plus one, and 0 means not found.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import android.content.Context;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.fields.ChoiceOption;
import com.google.gson.stream.JsonReader;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StateCountyGetter {
    private Context context;
    /**
     * Created once when the class loads and shared by all callers.
     */
    private static StateCountyGetter ourInstance = new StateCountyGetter();

    private StatesHolder statesHolder;
    /**
     * Each call overwrites the stored Context, so the instance keeps the one passed most recently.
     */
    public static StateCountyGetter getInstance(Context c) {
        ourInstance.setContext(c);
        return ourInstance;
    }

    private StateCountyGetter() {



    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Streams the JSON with Gson's JsonReader: inside the top-level object only the "states" array
     * is read, each element through getState, and every other key is skipped. On an IOException it
     * logs with Mint and rethrows, so callers still see the failure.
     */
    public static List<State> getStatesFromFileAsset(Context context) throws IOException {
        StringBuilder buf=new StringBuilder();
        List<State> states = new ArrayList<State>();
        InputStream json = null;
        try {
            json = context.getAssets().open("statesv3.json");
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json));

            JsonReader jsonReader = new JsonReader(in);


            jsonReader.beginObject();
            while(jsonReader.hasNext()){
                String name = jsonReader.nextName();
                if(name.equals("states")){

                    jsonReader.beginArray();
                    while (jsonReader.hasNext()){

                        State state = getState(jsonReader);
                        states.add(state);
                    }
                    jsonReader.endArray();

                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            in.close();
        } catch (IOException e) {
            Mint.logException(e);
            throw e;
        }
        return states;
    }


    /**
     * Reads one state object; keys may come in any order, and unknown keys are skipped, so extra
     * fields in the asset do not break parsing.
     */
    private static State getState(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        State state = new State();
        while (jsonReader.hasNext()){
            String name = jsonReader.nextName();
            if(name.equals("full_name")){
                String full_name = jsonReader.nextString();
                state.setFull_name(full_name);
            } else if(name.equals("id")){
                int id  = jsonReader.nextInt();
                state.setId(id);
            } else if (name.equals("counties")){
                jsonReader.beginArray();
                List<County> countyList = new ArrayList<County>();
                while (jsonReader.hasNext()){
                   County county = getCountie(jsonReader);
                    countyList.add(county);
                }
                jsonReader.endArray();
                state.setCounties(countyList);

            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return state;
    }
    /**
     * Reads one county object, keeping only id and name and skipping everything else.
     */
    private static County getCountie(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        County county = new County();
        while(jsonReader.hasNext()){
            String name = jsonReader.nextName();
            if(name.equals("id")){
                int id = jsonReader.nextInt();
                county.setId(id);

            } else if(name.equals("name")){
                String cName = jsonReader.nextString();
                county.setName(cName);

            } else {
                jsonReader.skipValue();
            }

        }
        jsonReader.endObject();
        return county;
    }


    /**
     * Reads the asset only while statesHolder is null, so later calls reuse the cache; if the read
     * throws, statesHolder stays null and a later call tries again.
     */
    public void initStateHolder() throws IOException {
        if(statesHolder==null){
            List<State> state = getStatesFromFileAsset(context);
            statesHolder = new StatesHolder();
            statesHolder.setStates(state);
        }
    }
    private List<State> getStates(){
        return statesHolder.getStates();

    }
    /**
     * Counties come from the state whose id equals stateId, not from its list position. With 3
     * counties the result has 4 entries, and entry 2 is county index 1.
     */
    public List<ChoiceOption> getCountyChoiceOptions(int stateId){
        List<County> counties = statesHolder.getCounties(stateId);
        List<ChoiceOption> countyChoiceOptions = new ArrayList<ChoiceOption>();
        // the first entry is a placeholder, so every county shifts by one
        for(int i =0;i <= counties.size();i++){
            if(i==0){
                ChoiceOption choice = new ChoiceOption();
                choice.setName("-- Select one --");
                choice.setId("0");
                countyChoiceOptions.add(choice);

            } else {
                County county = counties.get(i-1);
                ChoiceOption choice = new ChoiceOption();
                choice.setName(county.getName());
                String cId = String.valueOf(county.getId());
                choice.setId(cId);
                countyChoiceOptions.add(choice);
            }

        }

        return  countyChoiceOptions;
    }

    /**
     * Same layout as the county list: with 50 states the result has 51 options, and option k is
     * state index k-1.
     */
    public List<ChoiceOption> getStateChoiceOptions(){
        List<State> states = getStates();
        List<ChoiceOption> stateChoiceOptions = new ArrayList<ChoiceOption>();
        // the first entry is a placeholder, so every state shifts by one
        for(int i =0;i <= states.size();i++){
            if(i==0){
                ChoiceOption choiceOption = new ChoiceOption();
                choiceOption.setId("0");
                choiceOption.setName("-- Select one --");
                stateChoiceOptions.add(choiceOption);
            } else{
                State state = states.get(i-1);
                ChoiceOption choiceOption = new ChoiceOption();
                choiceOption.setId(String.valueOf(state.getId()));
                choiceOption.setName(state.getFull_name());
                stateChoiceOptions.add(choiceOption);

            }
        }

        return stateChoiceOptions;
    }
    /**
     * Names match after both sides are trimmed and lower-cased; when no state matches, the method
     * returns 1.
     */
    public int getStateId(String stateName){
        for(int i =0;i<getStates().size();i++){
            State state = getStates().get(i);
            if(state.getFull_name().trim().toLowerCase().equals(stateName.trim().toLowerCase())){
                return state.getId();
            }
        }
        return 1;
    }

    /**
     * Returns the index in the state option list: a match at list index 4 gives 5, and no match
     * gives 0, the placeholder's position.
     */
    public int getStatePosition(String stateName){
        for(int i =0;i<getStates().size();i++){
            State state = getStates().get(i);
            if(state.getFull_name().trim().toLowerCase().equals(stateName.trim().toLowerCase())){
                return i+1;
            }
        }
        return 0;
    }
    /**
     * stateId is used as an index into the state list; a county found at index 2 gives position 3,
     * the same offset as getCountyChoiceOptions, and no match gives 0.
     */
    public int getCountyPosition(int stateId,String countyName){
        State state = getStates().get(stateId);
        List<County> counties = state.getCounties();
        for (int i=0;i < counties.size();i++){
            County county = counties.get(i);

            if(county.getName().trim().toLowerCase().equals(countyName.trim().toLowerCase())){
                return i+1;
            }
        }
        return 0;
    }
    private class StatesHolder{
        private List<State> state;
        public List<State> getStates() {

            return state;
        }

        public void setStates(List<State> states) {

            this.state = states;
        }
        /**
         * Linear scan by id; when no state has that id, the first state's counties are returned,
         * and an empty state list makes get(0) throw.
         */
        public List<County> getCounties(int id){
            for(int i = 0;i<statesHolder.getStates().size();i++){
                State state = statesHolder.getStates().get(i);
                if(state.getId()==id){
                    return state.getCounties();
                }
            }
            return getStates().get(0).getCounties();

        }
    }
}
