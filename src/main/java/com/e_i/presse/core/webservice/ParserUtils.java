package com.e_i.presse.core.webservice;

import com.e_i.presse.core.utils.StringUtils;
import com.ei.utils.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Classe Utilitaire pour les parse / construction de string vers et depuis les webservices
 */

public class ParserUtils
{
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance via ThreadLocal.
     */
    public static final ThreadLocal<DateFormat> UTC_DATE_TIME_FORMAT = new ThreadLocal<DateFormat>()
    {
        @Override
        public DateFormat initialValue()
        {
            // Takes the device default locale for parsing and formatting; the pattern itself is
            // all digits.
            DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf;
        }
    };

    /**
     * UTC date with no time part: "03/15/2021" parses to midnight UTC that day.
     */
    public static final ThreadLocal<DateFormat> UTC_DATE_FORMAT = new ThreadLocal<DateFormat>()
    {
        @Override
        public DateFormat initialValue()
        {
            DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf;
        }
    };

    /**
     * Same compact pattern as DATE_FORMAT_IN_LINE_UTC but read in Paris time: "20210315120000" is
     * 11:00 UTC in winter and 10:00 UTC in summer.
     */
    public static final ThreadLocal<DateFormat> DATE_FORMAT_IN_LINE = new ThreadLocal<DateFormat>()
    {
        @Override
        public DateFormat initialValue()
        {
            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
            return sdf;
        }
    };

    public static final ThreadLocal<DateFormat> DATE_FORMAT_IN_LINE_UTC = new ThreadLocal<DateFormat>()
    {
        @Override
        public DateFormat initialValue()
        {
            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf;
        }
    };

    /**
     * True only when json is non-null, has the member, and that member is not JSON null.
     */
    public static boolean checkPresenceAndNotNullValue(final JsonObject json, final String memberName)
    {
        if (json != null)
        {
            if (!json.has(memberName))
            {
                return false;
            }
            else
            {
                if (json.get(memberName).isJsonNull())
                {
                    return false;
                }
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the element is missing, JSON null or not an array; returns an empty list
     * for an empty array.
     */
    public static <T> ArrayList<T> deserializeList(final JsonDeserializationContext pContext, final JsonElement pJsonElement, final Class<T> pClass)
    {
        ArrayList<T> result = null;
        if ((pJsonElement != null) && (!pJsonElement.isJsonNull()) && (pJsonElement.isJsonArray()))
        {
            result = new ArrayList<>();
            final JsonArray jsonArray = pJsonElement.getAsJsonArray();

            if ((jsonArray != null) && (jsonArray.size() > 0))
            {
                for (final JsonElement jsonElement : jsonArray)
                {
                    final T obj = pContext.deserialize(jsonElement, pClass);

                    // Entries that deserialize to null are dropped, so the list can be shorter
                    // than the JSON array.
                    if (obj != null)
                    {
                        result.add(obj);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Permet de désérialiser un objet de type <T> à partir d'un jsonElement
     *
     * @param pContext     context de deserialization gson
     * @param pJsonElement jsonElement contenant le type d'objet
     * @param pClass       class à lire / parser
     * @param <T>          type d'objet à lire
     * @return une instance de l'objet de type <T>
     */
    public static <T> T deserializeObject(final JsonDeserializationContext pContext, final JsonElement pJsonElement, final Class<T> pClass)
    {
        T result = null;

        // Non-object elements (arrays, primitives) yield null rather than an exception.
        if ((pJsonElement != null) && (!pJsonElement.isJsonNull()) && (pJsonElement.isJsonObject()))
        {
            result = pContext.deserialize(pJsonElement, pClass);
        }

        return result;
    }

    /**
     * Formate une date au format custom @see SimpleDateFormat
     *
     * @param pDate date à formater
     * @return une String correspondant à la date au format:
     * "yyyyMMddHHmmss"
     */
    public static String formatDateInLineUtc(final Date pDate)
    {
        String result = null;
        // A null date gives a null string, not an empty one.
        if (pDate != null)
        {
            result = DATE_FORMAT_IN_LINE_UTC.get().format(pDate);
        }
        return result;
    }

    /**
     * Formate une date au format custom @see SimpleDateFormat
     *
     * @param pDate date à formater
     * @return une String correspondant à la date au format:
     * "MM/dd/yyyy HH:mm:ss"
     */
    public static String formatDateWithTime(final Date pDate)
    {
        String result = null;
        if (pDate != null)
        {
            // Output is in UTC, so the clock time can differ from the device's local time.
            result = UTC_DATE_TIME_FORMAT.get().format(pDate);
        }
        return result;
    }

    /**
     * Permet de parser une string ayant format le suivant : "MM/dd/yyyy"
     *
     * @param pDateToParse String à parser
     * @return une Instance de Date si la chaine en paramètre est pas nulle ou est parsable.
     * Null sinon
     */
    public static Date parseDate(final String pDateToParse)
    {
        return parseDateWithFormat(pDateToParse, UTC_DATE_FORMAT.get());
    }

    /**
     * Permet de parser une string ayant format le suivant : "yyyyMMddHHmmss"
     *
     * @param pDateToParse String à parser
     * @return une Instance de Date si la chaine en paramètre est pas nulle ou est parsable.
     * Null sinon
     */
    public static Date parseDateInLine(final String pDateToParse)
    {
        return parseDateWithFormat(pDateToParse, DATE_FORMAT_IN_LINE.get());
    }

    /**
     * Permet de parser une string ayant format le suivant : "yyyyMMddHHmmss" AVEC UTC
     *
     * @param pDateToParse String à parser
     * @return une Instance de Date si la chaine en paramètre est pas nulle ou est parsable.
     * Null sinon
     */
    public static Date parseDateInLineUtc(final String pDateToParse)
    {
        return parseDateWithFormat(pDateToParse, DATE_FORMAT_IN_LINE_UTC.get());
    }

    /**
     * Returns null for null or empty input and for text the format rejects; it never throws a
     * ParseException.
     */
    public static Date parseDateWithFormat(final String pDateToParse, final DateFormat pFormat)
    {
        Date result = null;
        if (!StringUtils.isEmpty(pDateToParse))
        {
            try
            {
                // DateFormat.parse reads only a matching prefix, so trailing text after a valid
                // date is ignored.
                result = pFormat.parse(pDateToParse);
            }
            catch (final ParseException e)
            {
                // on catch ici car la date peut ne pas être parsable car la string ne respecte pas le format DateTime.
                Log.e("Date not matching format: " + pDateToParse + " with exception: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Permet de parser une string ayant format le suivant : "MM/dd/yyyy HH:mm:ss"
     *
     * @param pDateToParse String à parser
     * @return une Instance de Date si la chaine en paramètre est pas nulle ou est parsable.
     * Null sinon
     */
    public static Date parseDateWithTime(final String pDateToParse)
    {
        return parseDateWithFormat(pDateToParse, UTC_DATE_TIME_FORMAT.get());
    }
}
