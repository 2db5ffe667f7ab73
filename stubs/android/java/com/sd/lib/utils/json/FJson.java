/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * JSON through a lenient Gson: numbers may come as strings and strings as numbers; an empty or
 * unparsable number reads as 0.
 */
public class FJson
{
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(int.class, new NumberAdapter(Integer.class))
            .registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class))
            .registerTypeAdapter(long.class, new NumberAdapter(Long.class))
            .registerTypeAdapter(Long.class, new NumberAdapter(Long.class))
            .registerTypeAdapter(float.class, new NumberAdapter(Float.class))
            .registerTypeAdapter(Float.class, new NumberAdapter(Float.class))
            .registerTypeAdapter(double.class, new NumberAdapter(Double.class))
            .registerTypeAdapter(Double.class, new NumberAdapter(Double.class))
            .registerTypeAdapter(String.class, new StringAdapter())
            .create();

    private FJson()
    {
    }

    /**
     * Throws com.google.gson.JsonSyntaxException when the text is not JSON of that shape.
     */
    public static <T> T jsonToObject(String json, Class<T> clazz)
    {
        return GSON.fromJson(json, clazz);
    }

    public static String objectToJson(Object object)
    {
        return GSON.toJson(object);
    }

    private static final class NumberAdapter extends TypeAdapter<Number>
    {
        private final Class<?> mType;

        NumberAdapter(Class<?> type)
        {
            mType = type;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException
        {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException
        {
            final JsonToken token = in.peek();
            BigDecimal value = BigDecimal.ZERO;
            if (token == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            } else if (token == JsonToken.NUMBER || token == JsonToken.STRING)
            {
                final String text = in.nextString().trim();
                try
                {
                    value = new BigDecimal(text);
                } catch (NumberFormatException e)
                {
                    value = BigDecimal.ZERO;
                }
            } else if (token == JsonToken.BOOLEAN)
            {
                value = in.nextBoolean() ? BigDecimal.ONE : BigDecimal.ZERO;
            } else
            {
                in.skipValue();
            }

            if (mType == Integer.class)
            {
                return value.intValue();
            } else if (mType == Long.class)
            {
                return value.longValue();
            } else if (mType == Float.class)
            {
                return value.floatValue();
            }
            return value.doubleValue();
        }
    }

    private static final class StringAdapter extends TypeAdapter<String>
    {
        @Override
        public void write(JsonWriter out, String value) throws IOException
        {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException
        {
            final JsonToken token = in.peek();
            if (token == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            } else if (token == JsonToken.BOOLEAN)
            {
                return Boolean.toString(in.nextBoolean());
            } else if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY)
            {
                // An object or array where a string is expected is kept as its JSON text.
                final JsonElement element = new JsonParser().parse(in);
                return element.toString();
            }
            return in.nextString();
        }
    }
}
