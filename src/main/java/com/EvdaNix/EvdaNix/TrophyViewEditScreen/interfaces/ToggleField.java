/*
 * An edit field that can also be switched on or off.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces;

public interface ToggleField extends EditField {
    public void setChecked(boolean isTrue);
}
