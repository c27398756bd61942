/*
 * Turns a trophy edit form into a multipart update request and reports the result. prepareEditForm
 * must run first, because it sets the type, server id and body that addPart and sendDataToServer
 * use. Valid fields become parts, while invalid ones show an error and request focus. The caller
 * checks allFieldsValid before sending. On success the returned trophy is broadcast as JSON.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy;

import android.content.Context;
import android.content.Intent;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.interfaces.EditField;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class TrophyEditUploader {

    private final Context context;
    private final TrophyAction trophyAction;
    private int serverId;
    private String type;
    private boolean allFieldsAreValid;
    private MultipartTypedOutput multipartTypedOutput;
    private final TrophyEditor trophyEditor;

    public TrophyEditUploader(Context context, TrophyEditor trophyEditor) {
        this.context = context;
        this.trophyEditor = trophyEditor;
        trophyAction = EvdaNixRestAdapter.getInstance(context)
                .getAdapter().create(TrophyAction.class);
    }

    public void prepareEditForm() {
        // The lower-cased type is both the request's type argument and the part-name prefix; for
        // type "Deer" and key "weight", a part is named "deer[weight]".
        type = trophyEditor.trophy.getType().toLowerCase();
        serverId = trophyEditor.trophy.getServerId();
        List<EditField> fields = trophyEditor.getTrophyFields();
        allFieldsAreValid = true;
        multipartTypedOutput = new MultipartTypedOutput();
        // The loop does not stop at an invalid field, so every invalid field gets its error
        // message and valid fields are still added to the body.
        for (EditField editField : fields) {
            if (editField.isValid()) {
                multipartTypedOutput.addPart(type + "[" + editField.getJsonKey() + "]", new TypedString(editField.getText()));
            } else {
                editField.setErrorMessage();
                // Focusable-in-touch-mode is set first so that requestFocus can take effect on a
                // touch screen.
                editField.getFieldWidget().setFocusableInTouchMode(true);
                editField.getFieldWidget().requestFocus();
                allFieldsAreValid = false;
            }
        }
    }

    public boolean allFieldsValid() {
        return allFieldsAreValid;
    }

    public void addPart(String key, String value) {
        multipartTypedOutput.addPart(type + "[" + key + "]", new TypedString(value));
    }

    public void sendDataToServer() {
        // The request runs asynchronously, so this toast appears before any result; success or
        // failure then shows a second toast.
        Utils.centeredToast(context, "Request to edit sent");
        trophyAction.update(type, serverId, multipartTypedOutput, new Callback<TrophyScore>() {
            @Override
            public void success(TrophyScore trophyScore, Response response) {
                System.out.println("EditTrophyFragment.success" + trophyScore.getStory());
                Utils.centeredToast(context, "Edit successful");
                sendEditBroadCast(trophyScore);
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the error's response body as the message.
                Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
            }
        });
    }

    private void sendEditBroadCast(TrophyScore trophyScore) {
        Gson gson = new Gson();
        String trophyString = gson.toJson(trophyScore);
        Intent trophyEditIntent = getEditIntent(trophyString);
        context.sendBroadcast(trophyEditIntent);
    }

    private Intent getEditIntent(String trophyString) {
        Intent editIntent = new Intent(TrophyEditor.EVENT_KEY);
        editIntent.putExtra("trophy", trophyString);
        return editIntent;
    }
}
