/*
 * Gives the base JSON parser a Gson that uses CreateAccountDtoDeserializer for CreateAccountDto,
 * and declares CreateAccountResponse as the type to decode.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.core.webservice.JsonParserBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class CreateAccountJsonParser extends JsonParserBase<CreateAccountResponse> {


    /**
     * Per instance, built on the first getGson call and reused for later calls on the same parser.
     */
    public Gson gson;

    @Override
    public Gson getGson() {
        if (gson == null)
            gson = new GsonBuilder()
                    .registerTypeAdapter(CreateAccountDto.class, new CreateAccountDtoDeserializer())
                    .create();

        return gson;
    }

    @Override
    public Class<CreateAccountResponse> getWSResponseClass() {
        return CreateAccountResponse.class;
    }
}
