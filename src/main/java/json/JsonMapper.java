package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to objects and back, on Gson. */
public class JsonMapper {

    private final Gson gson = new Gson();

    public Object parse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
