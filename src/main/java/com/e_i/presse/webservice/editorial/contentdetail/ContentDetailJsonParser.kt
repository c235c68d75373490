/*
 * Turns content-detail replies into ContentDetailResponse with a Gson that has custom
 * deserializers for content, images, comments, light content, keywords, rich-content components,
 * survey options, live instants, teams and DFP targeting. The Gson is built on the first getGson
 * call and kept in the companion. Every parser instance then shares it, including the new one
 * ContentDetailWebservice creates for each request.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentlist.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.DfpTargetingDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ContentDetailJsonParser : JsonParserBase<ContentDetailResponse>() {
    override fun getGson(): Gson {
        if (Companion.gson == null) {
            Companion.gson = GsonBuilder()
                .registerTypeAdapter(ContentBase::class.java, ContentDeserializer())
                .registerTypeAdapter(Image::class.java, ImageDeserializer())
                .registerTypeAdapter(Comment::class.java, CommentDeserializer())
                .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
                .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
                .registerTypeAdapter(BaseComponent::class.java, ComponentDeserializer())
                .registerTypeAdapter(SurveyOption::class.java, SurveyOptionDeserializer())
                .registerTypeAdapter(LiveInstant::class.java, LiveInstantDeserializer())
                .registerTypeAdapter(Team::class.java, TeamDeserializer())
                .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
                .create()
        }
        // Never null here, because the block above assigns it when it is missing.
        return Companion.gson!!
    }

    /**
     * Tells the base parser which class the response body is deserialized into.
     */
    override fun getWSResponseClass(): Class<ContentDetailResponse> {
        return ContentDetailResponse::class.java
    }

    companion object {
        /**
         * Stays null until the first getGson call, then holds the one shared instance.
         */
        private var gson: Gson? = null
    }
}
