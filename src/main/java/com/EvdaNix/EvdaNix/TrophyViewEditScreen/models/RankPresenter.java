/*
 * Shows a trophy's rank on an ImageView and its location on a TextView through chained calls.
 * onImageview and paintWith must come before rank, which uses both. displayLocation must come
 * before onTextView. finish drops the view and context, and isFinished is true only when both are
 * gone.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;

public class RankPresenter {
    private ImageView myImageView;
    private Context myContext;
    private int rankValue;
    private String locationName;
    public  RankPresenter(){
    }
    public RankPresenter onImageview(ImageView myImageView){
        this.myImageView = myImageView;
        return this;
    }
    public RankPresenter paintWith(Context context){
        this.myContext = context;
        return this;
    }
    /**
     * Ranks 1, 2 and 3 each get their own drawable; any other value, including 0 or negatives,
     * gets the generic one. The tag is set to the same resource id as the image.
     */
    public RankPresenter rank(int value){
        rankValue = value;
        if(value == 1){
            myImageView.setImageDrawable(myContext.getResources().getDrawable(R.drawable.first_rank));
            myImageView.setTag(R.drawable.first_rank);
        }
        if(value == 2){
            myImageView.setImageDrawable(myContext.getResources().getDrawable(R.drawable.second_rank));
            myImageView.setTag(R.drawable.second_rank);

        }
        if(value == 3){
            myImageView.setImageDrawable(myContext.getResources().getDrawable(R.drawable.third_rank));
            myImageView.setTag(R.drawable.third_rank);
        }
        if(!(value == 1 || value ==2 || value == 3) ){
            myImageView.setImageDrawable(myContext.getResources().getDrawable(R.drawable.rank));
            myImageView.setTag(R.drawable.rank);
        }
        return this;
    }
    public void finish(){
        myImageView =null;
        myContext = null;
    }
    public boolean isFinished(){
        if(myImageView == null && myContext==null){
            return  true;
        }
        return  false;
    }
    public RankPresenter displayLocation(String locationName){
        this.locationName = locationName;
        return this;
    }
    /**
     * Ranks below 3 show only the location; others show the number, e.g. rank 3 at "Lake" gives "3
     * at Lake   ". Three trailing spaces are always appended.
     */
    public void onTextView(TextView textView){
        if(rankValue < 3){
            textView.setText(this.locationName+"   ");
        } else {
            textView.setText(rankValue + " at " + this.locationName + "   ");
        }

    }



}
