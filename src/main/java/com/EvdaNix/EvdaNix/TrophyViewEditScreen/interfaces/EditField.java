/*
 * Contract for one labelled form field: the caller renders its widgets with a Context, then reads
 * or writes its text, checks validity, sets an error and maps it to a JSON key.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public interface  EditField {
    public void setLabelText(String text);
    public String getText();
    public View getFieldWidget();
    public void renderUIWidgets(Context context);
    public TextView getLabelTextView();
    public boolean isValid();
    public void setErrorMessage();
    public void setText(String text);
    public void setJsonKey(String key);
    public String getJsonKey();
}
