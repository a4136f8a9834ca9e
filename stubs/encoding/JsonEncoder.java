// Stand-in for Firebase's JSON data encoder (firebase-encoders-json): its DataEncoder writes to a
// Writer, and the caller hands this one a byte stream.
package encoding;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Writes an object's fields as JSON (UTF-8) to a stream. */
public class JsonEncoder {

    private final Gson gson = new Gson();

    public void encode(Object value, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        // Uses Gson's field reflection instead of Firebase's per-type registered encoders.
        gson.toJson(value, writer);
        writer.flush();
    }
}
