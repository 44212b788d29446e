/*
 * Stand-in for the app's backend (not the real service): a small JSON writer for the stand-in
 * server's answers, plus reading the flat JSON objects the app sends inside its `key` parameters.
 */
package com.VELDALIA.listen.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Json {

    private Json() {
    }

    /** An ordered object from key/value pairs: obj("code", 0, "info", "ok"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                string(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<Object>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, v);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            string(sb, o.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\'' || c == '<' || c == '>' || c == '%') {
                // Also escaped: characters that break a page's javascript:fn('...') call.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    /** Reads a flat JSON object into strings (numbers and strings alike); null if it is not one. */
    static Map<String, String> readFlat(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonObject()) return null;
            Map<String, String> m = new LinkedHashMap<String, String>();
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> en : o.entrySet()) {
                JsonElement v = en.getValue();
                m.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return m;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
