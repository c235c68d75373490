/*
 * Gson deserializer for one live-feed entry: it reads the entry's type, team, key, chrono time,
 * text, highlight flag and nested image from a JSON object and passes them to the LiveInstant
 * constructor. The type and team strings go through two private lookup methods that map exact,
 * case-sensitive values onto the InstantType and Team enums, falling back to DEFAULT and NONE. The
 * nested image is handed to ParserUtils.deserializeObject together with the Gson context. The
 * class keeps no state between calls.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant.InstantType;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant.Team;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LiveInstantDeserializer implements JsonDeserializer<LiveInstant> {

    @Override
    public LiveInstant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Input that is not a JSON object returns null rather than throwing.
        if (json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Each field starts at its fallback and is overwritten only when the ParserUtils check
            // passes for its key, so an absent "type" gives DEFAULT and an absent "team" gives
            // NONE, the same results as an unrecognised string.
            InstantType type = InstantType.DEFAULT;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) {
                type = deserializeType(jsonObject.get(TYPE_KEY).getAsString());
            }
            String key = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                key = jsonObject.get(KEY_KEY).getAsString();
            }
            String time = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TIME_KEY)) {
                // The chrono value is kept as raw text with no time parsing, so any format passes
                // through unchanged.
                time = jsonObject.get(TIME_KEY).getAsString();
            }
            String text = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) {
                text = jsonObject.get(TEXT_KEY).getAsString();
            }
            Image image = null;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) {
                // The image is delegated to the deserialization context through ParserUtils rather
                // than parsed inline, so its parsing rules are not applied in this class.
                image = ParserUtils.deserializeObject(context, jsonObject.get(IMAGE_KEY), Image.class);
            }
            Team team = Team.NONE;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEAM_KEY)) {
                team = deserializeTeam(jsonObject.get(TEAM_KEY).getAsString());
            }
            boolean highlight = false;
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_HIGHLIGHT_KEY)) {
                // getAsBoolean on a string primitive uses Boolean.parseBoolean, so "true" gives
                // true, but "yes" or the number 1 give false.
                highlight = jsonObject.get(IS_HIGHLIGHT_KEY).getAsBoolean();
            }
            // The constructor takes its arguments in a different order from the reading order
            // above (type, team, key, time, text, highlight, image); keep the positions matched
            // when adding fields, because key, time and text are all Strings and a swap would
            // still compile.
            return new LiveInstant(type, team, key, time, text, highlight, image);
        }
        return null;
    }

    /**
     * Maps the raw type string onto InstantType and needs an exact match, so "goal" or "Goal "
     * fall back to DEFAULT; "Default" also maps to DEFAULT explicitly.
     */
    private InstantType deserializeType(String type) {
        InstantType currentType = InstantType.DEFAULT;
        if (!StringUtils.isEmpty(type)) {
            switch (type) {
                // The soccer and generic values map to distinct enum members, so "SoccerGoal"
                // yields SOCCER_GOAL while "Goal" yields GOAL.
                case TYPE_SOCCER_GOAL_VALUE:
                    currentType = InstantType.SOCCER_GOAL;
                    break;
                case TYPE_SOCCER_FAUlT_VALUE:
                    currentType = InstantType.SOCCER_FAULT;
                    break;
                case TYPE_SOCCER_YELLOW_CARD_VALUE:
                    currentType = InstantType.SOCCER_YELLOW_CARD;
                    break;
                case TYPE_SOCCER_RED_CARD_VALUE:
                    currentType = InstantType.SOCCER_RED_CARD;
                    break;
                case TYPE_SOCCER_CORNER_VALUE:
                    currentType = InstantType.SOCCER_CORNER;
                    break;
                // The soccer free kick and penalty cases match the plain strings "FreeKick" and
                // "Penalty", without a "Soccer" prefix.
                case TYPE_SOCCER_FREE_KICK_VALUE:
                    currentType = InstantType.SOCCER_FREE_KICK;
                    break;
                case TYPE_SOCCER_PENALTY_VALUE:
                    currentType = InstantType.SOCCER_PENALTY;
                    break;
                case TYPE_HALF_TIME_VALUE:
                    currentType = InstantType.HALF_TIME;
                    break;
                case TYPE_GOAL_VALUE:
                    currentType = InstantType.GOAL;
                    break;
                case TYPE_FAULT_VALUE:
                    currentType = InstantType.FAULT;
                    break;
                case TYPE_SUBSTITUTION_VALUE:
                    currentType = InstantType.SUBSTITUTION;
                    break;
                case TYPE_END_VALUE:
                    currentType = InstantType.END;
                    break;
                case TYPE_DEFAULT_VALUE:
                    currentType = InstantType.DEFAULT;
                    break;
                case TYPE_OUT_VALUE:
                    currentType = InstantType.OUT;
                    break;
                // Some values arrive in French spelling: "Essai" maps to TRY and "Penalite" maps
                // to PENALITE.
                case TYPE_TRY_VALUE:
                    currentType = InstantType.TRY;
                    break;
                case TYPE_PENALITE_VALUE:
                    currentType = InstantType.PENALITE;
                    break;
                case TYPE_DROP_VALUE:
                    currentType = InstantType.DROP;
                    break;
                case TYPE_RED_CARD_VALUE:
                    currentType = InstantType.RED_CARD;
                    break;
                case TYPE_YELLOW_CARD_VALUE:
                    currentType = InstantType.YELLOW_CARD;
                    break;
                case TYPE_TRANSFORMATION_VALUE:
                    currentType = InstantType.TRANSFORMATION;
                    break;
                case TYPE_FREE_THROWS_VALUE:
                    currentType = InstantType.FREE_THROWS;
                    break;
                case TYPE_GAME_START_VALUE:
                    currentType = InstantType.GAME_START;
                    break;
                case TYPE_GAME_RESUME_VALUE:
                    currentType = InstantType.GAME_RESUME;
                    break;
            }
        }
        return currentType;
    }

    /**
     * Maps the one-letter team code: "l" gives LOCAL, "v" gives VISITOR, and anything else,
     * including "L" or an empty string, gives NONE.
     */
    private Team deserializeTeam(String team) {
        Team currentTeam = Team.NONE;
        if (!StringUtils.isEmpty(team)) {
            switch (team) {
                case LOCAL_TEAM_VALUE:
                    currentTeam = Team.LOCAL;
                    break;
                case VISITOR_TEAM_VALUE:
                    currentTeam = Team.VISITOR;
                    break;
            }
        }
        return currentTeam;
    }

    /**
     * These values serve as switch case labels, so they must stay compile-time String constants.
     */
    public static final String TYPE_SOCCER_GOAL_VALUE = "SoccerGoal";
    public static final String TYPE_SOCCER_FAUlT_VALUE = "SoccerFault";
    public static final String TYPE_SOCCER_YELLOW_CARD_VALUE = "SoccerYellowCard";
    public static final String TYPE_SOCCER_RED_CARD_VALUE = "SoccerRedCard";
    public static final String TYPE_SOCCER_CORNER_VALUE = "SoccerCorner";
    public static final String TYPE_SOCCER_FREE_KICK_VALUE = "FreeKick";
    public static final String TYPE_SOCCER_PENALTY_VALUE = "Penalty";
    public static final String TYPE_HALF_TIME_VALUE = "HalfTime";
    public static final String TYPE_GOAL_VALUE = "Goal";
    public static final String TYPE_FAULT_VALUE = "Fault";
    public static final String TYPE_SUBSTITUTION_VALUE = "Substitution";
    public static final String TYPE_END_VALUE = "End";
    public static final String TYPE_DEFAULT_VALUE = "Default";
    public static final String TYPE_OUT_VALUE = "Out";
    public static final String TYPE_TRY_VALUE = "Essai";
    public static final String TYPE_PENALITE_VALUE = "Penalite";
    public static final String TYPE_DROP_VALUE = "Drop";
    public static final String TYPE_RED_CARD_VALUE = "RedCard";
    public static final String TYPE_YELLOW_CARD_VALUE = "YellowCard";
    public static final String TYPE_TRANSFORMATION_VALUE = "Transformation";
    public static final String TYPE_FREE_THROWS_VALUE = "FreeThrows";
    public static final String TYPE_GAME_START_VALUE = "GameStart";
    public static final String TYPE_GAME_RESUME_VALUE = "GameResume";

    /**
     * The instant's time is read from the "chrono" key, not from "time".
     */
    public static final String KEY_KEY = "key";
    public static final String TYPE_KEY = "type";
    public static final String TIME_KEY = "chrono";
    public static final String TEXT_KEY = "text";
    public static final String IMAGE_KEY = "image";
    public static final String TEAM_KEY = "team";
    public static final String LOCAL_TEAM_VALUE = "l";
    public static final String VISITOR_TEAM_VALUE = "v";
    public static final String IS_HIGHLIGHT_KEY = "highlight";

}
