/*
 * Builds an ordered label-to-text map of a trophy's measurements from a TrophyScore.
 * getTrophyClass picks a species class by name. parseData fills the map in a fixed order: species
 * fields, then Score, then unit suffixes. getMeasurements returns the live map. Because the map is
 * a LinkedHashMap, entries keep insertion order, so species fields are listed before Score.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.alligator.AlligatorTrophyMeasurement;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.beaver.BeaverTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.bobcat.BobcatTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.coyote.CoyoteTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.deer.DeerTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.elk.ElkTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fish.FishTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.fowl.FowlTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.hog.HogTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.other.OtherTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.snake.SnakeTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophySexParser;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.turkey.TurkeyTrophy;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseTrophy {
    /**
     * Keys are labels like "Weight" and "Score"; values are text, and "-" is treated as no value
     * by the unit step.
     */
    protected Map<String,String> measurements;

    protected BaseTrophy(){
        measurements = new LinkedHashMap<String,String>();
    }

    /**
     * Units are added last so they see the final Weight and Length values; the map is not reset,
     * so call this once per instance or the suffixes are appended twice.
     */
    public void parseData(TrophyScore trophyScore){
        parseSpecificData(trophyScore);
        parseBaseData(trophyScore);
        addMeasurementIndicator();
    }
    /**
     * Only present values other than "-" are changed: Weight "180" becomes "180 lbs", and Length
     * "24" becomes 24 followed by a space and a double-quote inch mark.
     */
    private void addMeasurementIndicator(){
        if(measurements.containsKey("Weight")){
            String weightValue = measurements.get("Weight");
            if(!String.valueOf(weightValue).equals("-")){

                measurements.put("Weight",weightValue+" lbs");
            }


        }
        if(measurements.containsKey("Length")){
            String lengthValue = measurements.get("Length");
            if(!String.valueOf(lengthValue).equals("-")){
                measurements.put("Length",lengthValue+" \"");
            }
        }
    }
    /**
     * Score goes in after the species fields, so it is listed after them; if a subclass already
     * put "Score", that key keeps its first position and only the value is replaced.
     */
    private void parseBaseData(TrophyScore trophyScore){
        measurements.put("Score",trophyScore.getScore());
    }


    protected abstract void parseSpecificData(TrophyScore trophyScore);

    public Map<String,String> getMeasurements(){
        return measurements;
    }

    /**
     * Matching is exact and case-sensitive; a null or unrecognised name gets the fallback below
     * instead of null.
     */
    public static BaseTrophy getTrophyClass(String trophyName){
        if(trophyName!=null){
            if(trophyName.equals("Bobcat")){
                return  new BobcatTrophy();
            }else if(trophyName.equals("Beaver")){
                return  new BeaverTrophy();
            }else if(trophyName.equals("Deer")){
                return new DeerTrophy();
            }else if(trophyName.equals("Elk")){
                return new ElkTrophy();
            }else if(trophyName.equals("Fish")){
                return new FishTrophy();
            }else if(trophyName.equals("Fowl")){
                return new FowlTrophy();
            }else if(trophyName.equals("Turkey")) {
                return new TurkeyTrophy();
            }else if(trophyName.equals("Hog")) {
                return new HogTrophy();
            }else if(trophyName.equals("Alligator")) {
                return new AlligatorTrophyMeasurement();
            } else if(trophyName.equals("Coyote")){
                return new CoyoteTrophy();
            } else if(trophyName.equals("Snake")){
                return new SnakeTrophy();
            } else if(trophyName.equals("Other")){
                return new OtherTrophy();
            }
        }
        // The fallback records only Sex and Weight. It overrides parseData to create and prepare
        // the sex parser first, because parseSpecificData, called from super.parseData, reads that
        // field.
        return new BaseTrophy() {
            public TrophySexParser trophySexParser;
            @Override
            public void parseData(TrophyScore trophyScore){
                trophySexParser = TrophySexParser.getTrophySexParser(trophyScore);
                trophySexParser.prepareSex();
                super.parseData(trophyScore);
            }
            @Override
            protected void parseSpecificData(TrophyScore trophyScore) {
                measurements.put("Sex",trophySexParser.getFinalSexName());
                measurements.put("Weight",trophyScore.getWeight());
            }
        };
    }
}
