/* Stands in for the sticker plugin's service (https://api.stickerhub.example:1443/api) and its open API (http://api.example:8081/open-api/, GIF search). */
package com.raltedex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the plugin's client sends and parses (sop/api, sop/api/http): a token for any app key
 * (signatures are not checked), the categories "default" (the keyboard's package) and
 * "recommend" (the store), packages by guid with their stickers, stickers by code, the keyword
 * table, the new-package tip, promotions (none) and analytics events; on the open API, trending
 * GIFs and a search of their texts. Answers are {"code":0,"message":"","data"|"data_list":…};
 * the open API answers {"emojis":[…],"count":n}. Every image is a small PNG of one solid shape,
 * drawn from its name.
 */
final class StickerApi
{
    static final String API = "/api/";
    static final String OPEN_API = "/open-api/";
    private static final String IMAGES = "https://api.stickerhub.example:1443/api/images/";
    private static final String GIF_IMAGES = "http://api.example:8081/open-api/images/";
    /** When the catalogue below last changed: the keyword table's and the new-package tip's timestamp. */
    private static final long CATALOGUE_TIME = 1700000000000L;
    private static final int ERR_NOT_FOUND = 40004;
    private static final int[] COLOURS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41,
            0xD81B60, 0x7CB342, 0x3949AB, 0x546E7A};

    /** guid, name, small emoji (true) or stickers, then the stickers' texts (their codes are prefix_text). */
    private static final String[][] PACKAGES = {
            {"bq-cats", "Cats", "false", "cat", "smile", "wave", "sleep", "love"},
            {"bq-dogs", "Dogs", "false", "dog", "smile", "wave", "run", "bone"},
            {"bq-dots", "Dots", "true", "dot", "red", "green", "blue", "yellow"},
    };
    private static final String[] GIFS = {"hello", "thanks", "good night", "happy birthday", "ok", "laugh out loud"};

    /** One answer: status, content type and body. */
    static final class Answer
    {
        final int status;
        final String contentType;
        final byte[] bytes;

        Answer(int status, String contentType, byte[] bytes)
        {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static boolean owns(String path)
    {
        return path.startsWith(API) || path.startsWith(OPEN_API);
    }

    Answer handle(String path, Map<String, String> query, byte[] body)
    {
        boolean open = path.startsWith(OPEN_API);
        // the open API's client joins its base and path with a double slash
        String route = path.substring(open ? OPEN_API.length() : API.length()).replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        if (route.startsWith("images/"))
        {
            return new Answer(200, "image/png", image(route.substring("images/".length()).replace(".png", "")));
        }
        JsonElement answer;
        if (open)
        {
            answer = openApi(route, query, body);
        } else
        {
            answer = route.startsWith("v1/") ? service(route.substring(3), body) : null;
        }
        if (answer == null)
        {
            return new Answer(404, "application/json; charset=utf-8", envelope(ERR_NOT_FOUND, "Not found: " + path, null, null));
        }
        return new Answer(200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- the sticker service

    private JsonElement service(String route, byte[] body)
    {
        if (route.equals("token"))
        {
            return parse(envelope(0, "", Req.obj("access_token", "token-" + Long.toHexString(System.nanoTime()),
                    "expires_in", 7200), null));
        }
        if (route.startsWith("category/code/"))
        {
            String code = route.substring("category/code/".length());
            JsonArray packages = new JsonArray();
            for (int p = 0; p < PACKAGES.length; p++)
            {
                if (code.equals("recommend") || (code.equals("default") && p == 0))
                {
                    packages.add(pkg(p, false));
                }
            }
            if (packages.size() == 0)
            {
                return parse(envelope(ERR_NOT_FOUND, "No category " + code, null, null));
            }
            return parse(envelope(0, "", Req.obj("guid", "category-" + code, "category_name", code, "code", code,
                    "isActive", true, "emoticion_packages", packages), null));
        }
        if (route.startsWith("package/"))
        {
            int p = packageIndex(route.substring("package/".length()));
            return parse(p < 0 ? envelope(ERR_NOT_FOUND, "No package " + route, null, null) : envelope(0, "", pkg(p, true), null));
        }
        if (route.startsWith("keyword/load/"))
        {
            long since = parseLong(route.substring("keyword/load/".length()));
            JsonObject table = new JsonObject();
            for (int p = 0; p < PACKAGES.length; p++)
            {
                for (int i = 4; i < PACKAGES[p].length; i++)
                {
                    for (String word : PACKAGES[p][i].split(" "))
                    {
                        if (!table.has(word))
                        {
                            table.add(word, new JsonArray());
                        }
                        table.getAsJsonArray(word).add(code(p, i));
                    }
                }
            }
            boolean update = since < CATALOGUE_TIME;
            JsonObject data = Req.obj("base_url", IMAGES, "update", update ? "1" : "0", "data_list", update ? table : null);
            JsonObject answer = parse(envelope(0, "", data, null));
            answer.addProperty("expires_in", CATALOGUE_TIME);
            return answer;
        }
        if (route.equals("checkpackage/new"))
        {
            return parse(envelope(0, "", Req.obj("newEmojiCount", PACKAGES.length,
                    "newEmojiCountTimestamp", String.valueOf(CATALOGUE_TIME)), null));
        }
        if (route.startsWith("emoji/code/"))
        {
            JsonObject emoticon = emoticonByCode(route.substring("emoji/code/".length()));
            return parse(emoticon == null ? envelope(ERR_NOT_FOUND, "No emoji " + route, null, null) : envelope(0, "", emoticon, null));
        }
        if (route.equals("emoji/codes"))
        {
            JsonArray list = new JsonArray();
            for (JsonElement code : codes(body))
            {
                JsonObject emoticon = emoticonByCode(code.getAsString());
                if (emoticon != null)
                {
                    list.add(emoticon);
                }
            }
            return parse(envelope(0, "", null, list));
        }
        if (route.equals("emoji/promotion/codes"))
        {
            return parse(envelope(0, "", null, promotions(body)));
        }
        if (route.equals("callback/events"))
        {
            JsonObject request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            int count = request.has("events") ? request.getAsJsonArray("events").size() : 0;
            return parse(envelope(0, "", Req.json(count + " events received"), null));
        }
        return null;
    }

    private static JsonObject pkg(int p, boolean withStickers)
    {
        String guid = PACKAGES[p][0];
        JsonObject pkg = Req.obj("guid", guid, "name", PACKAGES[p][1], "intro", PACKAGES[p][1] + " of the stand-in",
                "banner", IMAGES + guid + "-banner.png", "chat_icon", IMAGES + guid + "-icon.png",
                "cover", IMAGES + guid + "-cover.png", "copyright", "stand-in", "createtime", String.valueOf(CATALOGUE_TIME),
                "updatetime", String.valueOf(CATALOGUE_TIME), "display_order", p, "type", "0", "promotion", 0,
                "is_emoji", Boolean.parseBoolean(PACKAGES[p][2]), "author_name", "stand-in");
        if (withStickers)
        {
            JsonArray emoticons = new JsonArray();
            for (int i = 4; i < PACKAGES[p].length; i++)
            {
                emoticons.add(emoticon(p, i));
            }
            pkg.add("emoticons", emoticons);
        }
        return pkg;
    }

    private static JsonObject emoticon(int p, int i)
    {
        String code = code(p, i);
        return Req.obj("guid", PACKAGES[p][0] + "-" + i, "emo_text", PACKAGES[p][i], "emo_code", code,
                "thumbail", IMAGES + code + "-thumb.png", "main_image", IMAGES + code + ".png",
                "package_id", PACKAGES[p][0], "is_emoji", Boolean.parseBoolean(PACKAGES[p][2]));
    }

    private static String code(int p, int i)
    {
        return PACKAGES[p][3] + "_" + PACKAGES[p][i].replace(' ', '_');
    }

    private static int packageIndex(String guid)
    {
        for (int p = 0; p < PACKAGES.length; p++)
        {
            if (PACKAGES[p][0].equals(guid))
            {
                return p;
            }
        }
        return -1;
    }

    private static JsonObject emoticonByCode(String code)
    {
        for (int p = 0; p < PACKAGES.length; p++)
        {
            for (int i = 4; i < PACKAGES[p].length; i++)
            {
                if (code(p, i).equals(code))
                {
                    return emoticon(p, i);
                }
            }
        }
        return null;
    }

    /** The "codes" array of a JSON body. */
    private static JsonArray codes(byte[] body)
    {
        JsonObject request = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        return request.has("codes") ? request.getAsJsonArray("codes") : new JsonArray();
    }

    /** The stand-in runs no promotions: no link for any of the codes. */
    private static JsonArray promotions(byte[] body)
    {
        return new JsonArray();
    }

    // ---------------------------------------------------------------- the open API (GIFs)

    private JsonElement openApi(String route, Map<String, String> query, byte[] body)
    {
        if (route.equals("trending") || route.equals("emojis/net/search"))
        {
            String q = route.equals("trending") ? "" : query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (int g = 0; g < GIFS.length; g++)
            {
                if (GIFS[g].contains(q))
                {
                    found.add(gif(g));
                }
            }
            int page = Math.max(1, (int) parseLong(query.get("p")));
            int size = Math.max(1, (int) parseLong(query.get("size")));
            JsonArray emojis = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
            {
                emojis.add(found.get(i));
            }
            return Req.obj("emojis", emojis, "count", found.size());
        }
        if (route.equals("emoji/promotion/codes"))
        {
            return parse(envelope(0, "", null, promotions(body)));
        }
        return null;
    }

    private static JsonObject gif(int g)
    {
        String name = gifId(g);
        return Req.obj("text", GIFS[g], "main", GIF_IMAGES + name + ".png", "thumb", GIF_IMAGES + name + "-thumb.png",
                "width", 120, "height", 90, "is_animated", 0, "md5", name);
    }

    private static String gifId(int g)
    {
        return "gif-" + GIFS[g].replace(' ', '-');
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] envelope(int code, String message, JsonElement data, JsonArray list)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        if (data != null)
        {
            answer.put("data", data);
        }
        if (list != null)
        {
            answer.put("data_list", list);
        }
        return new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject parse(byte[] json)
    {
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static long parseLong(String text)
    {
        try
        {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e)
        {
            return 0;
        }
    }

    /** The place of a sticker (by code), package (by guid) or GIF (by id) in the catalogue: its colour and shape. */
    private static int index(String name)
    {
        for (int p = 0; p < PACKAGES.length; p++)
        {
            for (int i = 4; i < PACKAGES[p].length; i++)
            {
                if (code(p, i).equals(name))
                {
                    return p * 4 + i - 4;
                }
            }
            if (PACKAGES[p][0].equals(name))
            {
                return p * 5;
            }
        }
        for (int g = 0; g < GIFS.length; g++)
        {
            if (gifId(g).equals(name))
            {
                return g * 5 + 1;
            }
        }
        return name.hashCode() & 0x7fffffff;
    }

    /**
     * A PNG of one solid shape on white: its colour and shape come from the name (a sticker's
     * code, "-thumb" for its smaller picture; a package's guid with "-icon", "-cover", "-banner";
     * a GIF's id). Shapes: disc, square, triangle, diamond.
     */
    static byte[] image(String name)
    {
        boolean small = name.endsWith("-thumb") || name.endsWith("-icon");
        String base = name.replaceAll("-(thumb|icon|cover|banner)$", "");
        int width = name.endsWith("-banner") ? 240 : small ? 40 : 120;
        int height = small ? 40 : 120 * (name.startsWith("gif-") ? 3 : 4) / 4;
        int n = index(base);
        int colour = COLOURS[n % COLOURS.length];
        int shape = n % 4;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // coordinates from -1 to 1 across the picture
                double u = (2.0 * x + 1) / width - 1;
                double v = (2.0 * y + 1) / height - 1;
                boolean inside;
                switch (shape)
                {
                    case 0:
                        inside = u * u + v * v < 0.64;
                        break;
                    case 1:
                        inside = Math.abs(u) < 0.7 && Math.abs(v) < 0.7;
                        break;
                    case 2:
                        inside = v < 0.7 && v > -0.8 + 2 * Math.abs(u);
                        break;
                    default:
                        inside = Math.abs(u) + Math.abs(v) < 0.8;
                        break;
                }
                pixels[y * width + x] = inside ? colour : 0xFFFFFF;
            }
        }
        return BackendServer.png(width, height, pixels);
    }
}
