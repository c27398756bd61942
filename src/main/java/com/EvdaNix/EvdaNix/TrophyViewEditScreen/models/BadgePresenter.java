/*
 * Fluent helper that turns badges into images. with sets the Context and addBadges sets the list,
 * and both must be called before toLayout. toLayout appends one wrap-content ImageView per badge,
 * in list order, to the given layout. Existing children are left in place, so a repeat call adds
 * the images again.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public  class BadgePresenter{
    private Context context;
    private List<Badge> badges;
    public BadgePresenter(){

    }

    public BadgePresenter with(Context context){
        this.context = context;
        return this;
    }
    public BadgePresenter addBadges(List<Badge> badges){
        this.badges = badges;
        return this;
    }
    public void toLayout(LinearLayout linearLayout){
        for(Badge badge:badges){
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(badge.getDrawableId());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(imageView);
        }


    }

}
