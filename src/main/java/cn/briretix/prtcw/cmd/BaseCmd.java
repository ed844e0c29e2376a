package cn.briretix.prtcw.cmd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

/**
 * A command exchanged with Dart through the "control" call, as the message [type, payload]: the
 * type names the command and the payload holds its fields as JSON.
 */
public abstract class BaseCmd {
    // Whole numbers in an untyped field come out as Integer, as Flutter's codec delivers Dart ints.
    protected static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(in -> {
        String number = in.nextString();
        try {
            return Integer.valueOf(number);
        } catch (NumberFormatException e) {
            return Double.valueOf(number);
        }
    }).create();

    protected transient String payload;

    public abstract String getType();

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /** Reads the fields from the payload. */
    public void decode() {
    }

    protected <T> T parse(Class<T> type) {
        return GSON.fromJson(payload, type);
    }

    public List<String> encode() {
        return Arrays.asList(getType(), GSON.toJson(this));
    }
}
