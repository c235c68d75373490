/*
 * Gives JsonParserBase a Gson that uses CommentDeserializer for Comment values, and names
 * CommentListResponse as the class to build.
 */
package com.e_i.presse.webservice.editorial.commentlist;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CommentListJsonParser extends JsonParserBase<CommentListResponse> {
    /**
     * Static and created on the first getGson call, so every parser instance after that reuses the
     * same Gson.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Comment.class, new CommentDeserializer())
                    .create();
        }
        return gson;
    }

    @Override
    public Class<CommentListResponse> getWSResponseClass() {
        return CommentListResponse.class;
    }
}
