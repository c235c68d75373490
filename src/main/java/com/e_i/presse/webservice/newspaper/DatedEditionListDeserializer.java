/*
 * Turns the kiosk product-list JSON into a KioskProducts value through Gson's JsonDeserializer
 * hook. deserialize reads three things from the root object: an optional highlighted edition, an
 * optional favourite edition code, and a "universes" array. Each universe is read into a Universe
 * key with its ordered list of DatedEdition values. deserializeDatedEdition is shared by the
 * highlight and by every universe entry. It builds the Edition, the two dates, the cover image,
 * and the optional PDF and Evdarix formats from flat keys on one edition object. Missing or
 * malformed parts are skipped rather than reported, so the caller gets a partial result instead of
 * an exception in those cases.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.FormatEvdarix;
import com.e_i.presse.businessmodel.newspaper.FormatPdf;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatedEditionListDeserializer implements JsonDeserializer<KioskProducts> {

    /**
     * Keys looked up in the JSON. UNIVERSE_CODE_KEY and EDITION_CODE_KEY are both "code", and the
     * two label keys are both "label". This works because universe objects and edition objects are
     * read separately, each from its own JsonObject.
     */
    public static final String EDITION_DATED_EDITIONS_KEY = "datedproducts";
    public static final String UNIVERSE_KEY = "universes";
    public static final String DATED_EDITION_DATE_KEY = "date";
    public static final String DATED_EDITION_DATE_VALUE_KEY = "value";
    public static final String DATED_EDITION_PDF_KEY = "hasfile";
    public static final String DATED_EDITION_MILIBIRIS_KEY = "hasliseuse";
    public static final String DATED_EDITION_IMAGE_KEY = "imagehigh";
    public static final String DATED_EDITION_VERSION_KEY = "version";
    public static final String EDITION_CODE_KEY = "code";
    public static final String EDITION_LABEL_KEY = "label";
    public static final String PDF_KEY_KEY = "filekey";
    public static final String PDF_IS_SECURED_KEY = "fileissecured";
    public static final String PDF_USER_IS_ALLOWED_KEY = "fileisallowed";
    public static final String PDF_FILE_SIZE_KEY = "size";
    public static final String EVDARIX_USER_IS_ALLOWED_KEY = "liseuseisallowed";
    public static final String EVDARIX_IS_SECURED_KEY = "liseuseissecured";
    public static final String EVDARIX_URL_KEY = "liseusemobile";
    public static final String UNIVERSE_CODE_KEY = "code";
    public static final String UNIVERSE_LABEL_KEY = "label";
    public static final String HIGHLIGHT_EDITION_KEY = "highlight";
    public static final String FAVORITE_EDITION_CODE_KEY = "highlightlinkededitioncode";


    @Override
    public KioskProducts deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any input other than a JSON object yields null instead of a parse error, so the
        // response's result can be null.
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return null;
        }

        // A LinkedHashMap keeps universes in the order of the JSON array, so callers iterating the
        // map see the server's order.
        LinkedHashMap<Universe, List<DatedEdition>> datedEditionsByUniverse = new LinkedHashMap<>();
        JsonObject rootElement = json.getAsJsonObject();


        DatedEdition highlightDatedEdition = null;
        // The highlighted edition is parsed with a synthetic Universe whose code and label are
        // both "highlight". It is kept apart from the map and never added to
        // datedEditionsByUniverse.
        if (ParserUtils.checkPresenceAndNotNullValue(rootElement, HIGHLIGHT_EDITION_KEY)) {
            JsonObject highlightEditionJson = rootElement.get(HIGHLIGHT_EDITION_KEY).getAsJsonObject();

            highlightDatedEdition = deserializeDatedEdition(highlightEditionJson, new Universe("highlight", "highlight"));
        }
        String favoriteEditionCode = null;
        if (ParserUtils.checkPresenceAndNotNullValue(rootElement, FAVORITE_EDITION_CODE_KEY)) {
            favoriteEditionCode = rootElement.get(FAVORITE_EDITION_CODE_KEY).getAsString();
        }


        JsonArray universeArray = null;
        if (ParserUtils.checkPresenceAndNotNullValue(rootElement, UNIVERSE_KEY)) {
            universeArray = rootElement.getAsJsonArray(UNIVERSE_KEY);
        }
        // When "universes" is absent, null or empty, the result still carries the highlight and
        // favourite code, with an empty map.
        if (universeArray == null || universeArray.isJsonNull() ||
                !universeArray.isJsonArray() ||
                universeArray.size() <= 0) {
            return new KioskProducts(highlightDatedEdition, datedEditionsByUniverse, favoriteEditionCode);
        }

        for (JsonElement elem : universeArray) {
            // Null entries and non-object entries in the universe array are skipped silently.
            if (!elem.isJsonNull() && elem.isJsonObject()) {
                JsonObject universeObj = elem.getAsJsonObject();
                String universeCode = null;
                if (ParserUtils.checkPresenceAndNotNullValue(universeObj, UNIVERSE_CODE_KEY)) {
                    universeCode = universeObj.get(UNIVERSE_CODE_KEY).getAsString();
                }
                String universeLabel = null;
                if (ParserUtils.checkPresenceAndNotNullValue(universeObj, UNIVERSE_LABEL_KEY)) {
                    universeLabel = universeObj.get(UNIVERSE_LABEL_KEY).getAsString();
                }
                // A universe missing either its code or its label is dropped together with all of
                // its editions. For example, {"code":"sport"} with no label contributes nothing to
                // the map.
                if (StringUtils.isEmpty(universeCode) || StringUtils.isEmpty(universeLabel)) {
                    continue;
                }
                Universe universe = new Universe(universeCode, universeLabel);
                List<DatedEdition> datedEditionlist = new ArrayList<>();

                // A universe without a "datedproducts" array still gets a map entry, holding an
                // empty list.
                if (ParserUtils.checkPresenceAndNotNullValue(universeObj, EDITION_DATED_EDITIONS_KEY) && universeObj.get(EDITION_DATED_EDITIONS_KEY).isJsonArray()) {
                    JsonArray datedEditionArray = universeObj.get(EDITION_DATED_EDITIONS_KEY).getAsJsonArray();


                    if (datedEditionArray.size() > 0) {

                        for (JsonElement element : datedEditionArray) {
                            // Null or non-object edition entries are skipped, so the list keeps
                            // the array order of the valid entries only.
                            if (element.isJsonNull() || !element.isJsonObject()) {
                                continue;
                            }
                            JsonObject datedEditionJson = element.getAsJsonObject();
                            datedEditionlist.add(deserializeDatedEdition(datedEditionJson, universe));


                        }


                    }

                }

                // Each accepted universe is put into the map once its whole edition list is built.
                datedEditionsByUniverse.put(universe, datedEditionlist);


            }
        }
        return new KioskProducts(highlightDatedEdition, datedEditionsByUniverse, favoriteEditionCode);
    }

    /**
     * Builds one DatedEdition from a flat edition object and attaches the given universe. It
     * returns null when code or label is missing or empty. Otherwise absent fields keep their
     * defaults: imageCover is "", the two dates are null, and the formats are null.
     */
    private DatedEdition deserializeDatedEdition(JsonObject element, Universe universe) {


            String imageCover = "";
            Date datedEditionDate = null;
            Date editionVersionDate = null;
            FormatPdf pdfFormat = null;
            String code = null;
            if (ParserUtils.checkPresenceAndNotNullValue(element, EDITION_CODE_KEY)) {
                code = element.get(EDITION_CODE_KEY).getAsString();
            }
            String label = null;
            if (ParserUtils.checkPresenceAndNotNullValue(element, EDITION_LABEL_KEY)) {
                label = element.get(EDITION_LABEL_KEY).getAsString();
            }
            if (StringUtils.isEmpty(code) || StringUtils.isEmpty(label)) {
                return null;
            }
            Edition edition = new Edition(code, label);

            if (ParserUtils.checkPresenceAndNotNullValue(element, DATED_EDITION_IMAGE_KEY)) {
                imageCover = element.get(DATED_EDITION_IMAGE_KEY).getAsString();
            }
            if (ParserUtils.checkPresenceAndNotNullValue(element, DATED_EDITION_VERSION_KEY)) {
                // "version" is a flat string parsed with a time part, while the edition date below
                // is nested as {"date": {"value": ...}} and parsed with parseDate.
                editionVersionDate = ParserUtils.parseDateWithTime(element.get(DATED_EDITION_VERSION_KEY).getAsString());
            }

            if (ParserUtils.checkPresenceAndNotNullValue(element, DATED_EDITION_DATE_KEY)) {
                JsonObject dateObject = element.getAsJsonObject(DATED_EDITION_DATE_KEY);
                // The date stays null unless the nested object exists and carries a non-null
                // "value".
                if (dateObject != null && !dateObject.isJsonNull() && dateObject.isJsonObject() && ParserUtils.checkPresenceAndNotNullValue(dateObject, DATED_EDITION_DATE_VALUE_KEY)) {
                    datedEditionDate = ParserUtils.parseDate(dateObject.get(DATED_EDITION_DATE_VALUE_KEY).getAsString());
                }

            }
            // A FormatPdf is built only when "hasfile" is a JSON primitive that reads as true. Its
            // URL comes from "filekey", the size from "size", and the two flags from
            // "fileissecured" and "fileisallowed". For example, hasfile true and size 1200 give a
            // FormatPdf with size 1200.
            if (ParserUtils.checkPresenceAndNotNullValue(element, DATED_EDITION_PDF_KEY)
                    && element.get(DATED_EDITION_PDF_KEY).isJsonPrimitive() &&
                    element.get(DATED_EDITION_PDF_KEY).getAsBoolean()) {
                String pdfDownloadUrl = element.get(PDF_KEY_KEY).getAsString();
                int size = element.get(PDF_FILE_SIZE_KEY).getAsInt();
                boolean isSecured = element.get(PDF_IS_SECURED_KEY).getAsBoolean();
                boolean userIsAllowed = element.get(PDF_USER_IS_ALLOWED_KEY).getAsBoolean();
                pdfFormat = new FormatPdf(isSecured, userIsAllowed, pdfDownloadUrl
                        , 0, 0
                        , size, null);
            }

            FormatEvdarix evdarixFormat = null;
            // The Evdarix format follows the same rule with "hasliseuse". It reads the URL from
            // "liseusemobile" and the flags from "liseuseissecured" and "liseuseisallowed".
            if (ParserUtils.checkPresenceAndNotNullValue(element, DATED_EDITION_MILIBIRIS_KEY) &&
                    element.get(DATED_EDITION_MILIBIRIS_KEY).isJsonPrimitive() &&
                    element.get(DATED_EDITION_MILIBIRIS_KEY).getAsBoolean()) {
                String milibirisDownloadUrl = element.get(EVDARIX_URL_KEY).getAsString();

                boolean isSecured = element.get(EVDARIX_IS_SECURED_KEY).getAsBoolean();
                boolean userIsAllowed = element.get(EVDARIX_USER_IS_ALLOWED_KEY).getAsBoolean();
                evdarixFormat = new FormatEvdarix(isSecured, userIsAllowed, milibirisDownloadUrl);

            }
            return new DatedEdition(datedEditionDate, null, editionVersionDate, imageCover, universe, edition
                    , pdfFormat, evdarixFormat);



    }
}
