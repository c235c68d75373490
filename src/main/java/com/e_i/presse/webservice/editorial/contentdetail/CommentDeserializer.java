/*
 * Turns a comment JSON object inside content detail into a Comment, using lowercase keys. Unlike
 * the comment list variant, this one treats the image as a nested object that it hands back to
 * Gson through the context, and it parses the date with ParserUtils.parseDateWithTime. Fields that
 * fail ParserUtils.checkPresenceAndNotNullValue stay null.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class CommentDeserializer implements JsonDeserializer<Comment> {
    public static final String TITLE_KEY = "title";
    public static final String AUTHOR_KEY = "author";
    public static final String TEXT_KEY = "text";
    public static final String DATE_KEY = "date";
    public static final String AVATAR_KEY = "image";

    @Override
    public Comment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-object input, JSON null included, gives a null Comment.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();

        String title = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY) ? jsonObject.get(TITLE_KEY).getAsString() : null;

        String text = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY) ? jsonObject.get(TEXT_KEY).getAsString() : null;

        String authorName = ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR_KEY) ? jsonObject.get(AUTHOR_KEY).getAsString() : null;

        // Delegating to the context lets whatever adapter the calling Gson has for Image build the
        // avatar object.
        Image avatar = ParserUtils.checkPresenceAndNotNullValue(jsonObject, AVATAR_KEY) ? ParserUtils.deserializeObject(context, jsonObject.get(AVATAR_KEY), Image.class) : null;
        Date date = ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY) ? ParserUtils.parseDateWithTime(jsonObject.get(DATE_KEY).getAsString()) : null;
        return new Comment(title, text, authorName, date, avatar);
    }
}
