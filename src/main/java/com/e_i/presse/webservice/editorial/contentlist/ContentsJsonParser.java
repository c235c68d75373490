/*
 * Supplies the Gson instance and response class that the base parser uses to read a content-list
 * response into ContentsResponse. Custom adapters are registered for ContentLight, Image,
 * OptionalImages, Keyword and DfpTargeting.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.webservice.JsonParserBase;
import com.e_i.presse.webservice.editorial.contentdetail.ImageDeserializer;
import com.e_i.presse.webservice.editorial.contentdetail.KeywordDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ContentsJsonParser extends JsonParserBase<ContentsResponse> {

    /**
     * Shared by all instances and built lazily on the first getGson call. It is separate from the
     * block-list parser's instance, which registers a KeywordBlock adapter instead of a Keyword
     * one.
     */
    public static Gson gson;

    /**
     * Only meaningful after parsing has filled the response; it returns the items list of the
     * result.
     */
    public List<ContentLight> getContents() {
        return getWebServiceResponse().getResult().contents;
    }

    @Override
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(ContentLight.class, new ContentLightDeserializer())
                    .registerTypeAdapter(Image.class, new ImageDeserializer())
                    .registerTypeAdapter(ContentLight.OptionalImages.class, new OptionalImagesDeserializer())
                    .registerTypeAdapter(Keyword.class, new KeywordDeserializer())
                    .registerTypeAdapter(DfpTargeting.class, new DfpTargetingDeserializer())
                    .create();
        }
        return gson;
    }

    @Override
    public Class<ContentsResponse> getWSResponseClass() {
        return ContentsResponse.class;
    }
}
