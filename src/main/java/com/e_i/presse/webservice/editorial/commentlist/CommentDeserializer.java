/*
 * Turns one comment JSON object from the comment list reply into a Comment, using capitalised
 * keys. A field is read only when ParserUtils.checkPresenceAndNotNullValue accepts its key, and is
 * left null otherwise. The avatar arrives as a plain string, and the date is parsed with
 * ParserUtils.parseDateInLine. CommentListJsonParser registers this class with Gson, so Gson calls
 * it for each Comment value it builds.
 */
package com.e_i.presse.webservice.editorial.commentlist;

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
    public static final String TITLE_KEY = "Title";
    public static final String AUTHOR_KEY = "Author";
    public static final String TEXT_KEY = "Text";
    public static final String DATE_KEY = "Date";
    public static final String AVATAR_KEY = "Avatar";

    @Override
    public Comment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Anything but a JSON object, a JSON null included, yields a null Comment rather than an
        // exception.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();

        String title = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY) ? jsonObject.get(TITLE_KEY).getAsString() : null;

        String text = ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY) ? jsonObject.get(TEXT_KEY).getAsString() : null;

        String authorName = ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR_KEY) ? jsonObject.get(AUTHOR_KEY).getAsString() : null;

        // The author is read before the avatar because the avatar Image is built from the avatar
        // string together with that name; if there is no author, the Image gets a null name.
        Image authorAvatarImage = ParserUtils.checkPresenceAndNotNullValue(jsonObject, AVATAR_KEY) ? new Image(jsonObject.get(AVATAR_KEY).getAsString(), authorName) : null;

        Date date = ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY) ? ParserUtils.parseDateInLine(jsonObject.get(DATE_KEY).getAsString()) : null;
        return new Comment(title, text, authorName, date, authorAvatarImage);
    }
}
