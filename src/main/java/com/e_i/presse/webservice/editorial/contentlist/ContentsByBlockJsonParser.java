/*
 * Supplies the Gson instance and response class that the base parser uses to read a block-list
 * response into ContentsByBlockResponse. Adapters are registered for ContentLight, Image,
 * OptionalImages, KeywordBlock and DfpTargeting, so those types go through the custom
 * deserializers wherever they are nested, rather than through reflection.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.webservice.editorial.contentdetail.ImageDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ContentsByBlockJsonParser extends JsonParserBase<ContentsByBlockResponse> {

    /**
     * Shared by all parser instances; built on the first getGson call and reused after that.
     * Unlike ContentsJsonParser, no Keyword adapter is registered here.
     */
    public static Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(ContentLight.class, new ContentLightDeserializer())
                    .registerTypeAdapter(Image.class, new ImageDeserializer())
                    .registerTypeAdapter(ContentLight.OptionalImages.class, new OptionalImagesDeserializer())
                    .registerTypeAdapter(KeywordBlock.class, new KeywordBlockDeserializer())
                    .registerTypeAdapter(DfpTargeting.class, new DfpTargetingDeserializer())
                    .create();
        }
        return gson;
    }

    @Override
    public Class<ContentsByBlockResponse> getWSResponseClass() {
        return ContentsByBlockResponse.class;
    }
}
