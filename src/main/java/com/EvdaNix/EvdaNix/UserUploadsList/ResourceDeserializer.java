/*
 * Gson deserializer that builds a Resource from a JSON object. It picks a model class from the
 * resourcable_type text and parses the nested resourcable object into it. Each parsed model is
 * stored twice: in its type-specific slot and as the general resource model, which other code
 * reads without knowing the type. Hidden resources keep only their type and hidden flag.
 */
package com.EvdaNix.EvdaNix.UserUploadsList;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.UserUploadsList.models.PhotoLog;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Story;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Video;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResourceDeserializer implements JsonDeserializer<Resource>{
    private static final String RESOURCE_TYPE_FIELD = "resourcable_type";
    private static final String HIDDEN_FIELD = "hidden";
    private static final String RESOURCE_FIELD = "resourcable";

    @Override
    public Resource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Resource resource = new Resource();
        // A plain Gson parses the nested models. Type adapters registered on the Gson that invoked
        // this deserializer are therefore not applied to them.
        Gson gson = new Gson();

        JsonObject jsonObj = json.getAsJsonObject();
        // A JSON null for hidden counts as not hidden.
        Boolean hidden = !jsonObj.get(HIDDEN_FIELD).isJsonNull() && jsonObj.get(HIDDEN_FIELD).getAsBoolean();
        // A JSON null type becomes a single space, which trim turns into an empty string that
        // matches no case.
        String resourceType = !jsonObj.get(RESOURCE_TYPE_FIELD).isJsonNull()
                ? jsonObj.get(RESOURCE_TYPE_FIELD).getAsString(): " ";

        resource.setResourcable_type(resourceType);
        resource.setHidden(hidden);

        // Hidden resources never parse resourcable, so every model slot stays unset.
        if(hidden == false){
            JsonObject resourceObject = jsonObj.getAsJsonObject(RESOURCE_FIELD);

            // An unknown type, for example "Comment", leaves both the typed slot and the resource
            // model null. FragmentResourceList's like receiver skips such items.
            switch (resourceType.trim()){
                case "Trophy":
                    TrophyScore trophy = gson.fromJson(resourceObject, TrophyScore.class);
                    resource.setTrophy(trophy);
                    resource.setResourceModel(trophy);
                    break;
                case "Photo":
                    Photo photo =  gson.fromJson(resourceObject, Photo.class);
                    resource.setPhoto(photo);
                    resource.setResourceModel(photo);
                    break;
                case "Video":
                    Video video =  gson.fromJson(resourceObject, Video.class);
                    resource.setVideo(video);
                    resource.setResourceModel(video);
                    break;
                case "PhotoLog":
                    PhotoLog photoLog =  gson.fromJson(resourceObject, PhotoLog.class);
                    resource.setPhotoLog(photoLog);
                    resource.setResourceModel(photoLog);
                    break;
                case "Story":
                    Story story =  gson.fromJson(resourceObject, Story.class);
                    resource.setStory(story);
                    resource.setResourceModel(story);
                    break;
            }
        }


        return resource;
    }
}
