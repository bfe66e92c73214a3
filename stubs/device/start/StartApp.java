// The start program: it runs the app under Robolectric with the board stand-in and plays the Dart side.
package start;

import io.flutter.embedding.engine.dart.DartSide;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.StandInDevice;

/**
 * Starts the app under Robolectric with the board stand-in in range and plays the Dart side: it reads
 * method calls from the commands file named by the system property "commands" (one a line: the method
 * name, then its arguments as a JSON object; blank lines and lines starting with # are skipped), sends
 * each over the DeviceSDK channel, and prints each reply and every event of the DeviceFoundEvent and
 * TaskListenerEvent channels. A line starting with & is sent as Dart sends a call it does not await:
 * the next line goes once that call has replied or an event has arrived, and its reply is printed,
 * with the method's name, when it comes or at the latest before the end. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInDevice.class)
public class StartApp {

    @Test
    public void run() throws IOException, JSONException {
        List<String> lines = Files.readAllLines(Path.of(System.getProperty("commands", "commands.txt")));
        AppHost host = AppHost.start();
        DartSide.Subscription found = host.dart.listen(AppHost.DEVICE_FOUND, null);
        DartSide.Subscription tasks = host.dart.listen(AppHost.TASK_LISTENER, null);
        int[] shown = new int[2];
        List<CompletableFuture<?>> pending = new ArrayList<>();
        try {
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                boolean awaited = !line.startsWith("&");
                int space = line.indexOf(' ');
                String method = (space < 0 ? line : line.substring(0, space)).substring(awaited ? 0 : 1);
                Object arguments = space < 0 ? null : toJava(new JSONObject(line.substring(space + 1)));
                System.out.println("> " + line);
                if (awaited) {
                    Object reply = host.call(method, arguments);
                    // Events are printed only after the reply, all DeviceFoundEvent ones before
                    // the TaskListenerEvent ones, so their order across the two channels is not
                    // what Dart would see.
                    printEvents("DeviceFoundEvent", found, shown, 0);
                    printEvents("TaskListenerEvent", tasks, shown, 1);
                    System.out.println("< " + show(reply));
                } else {
                    CompletableFuture<Object> reply = host.dart.invokeMethod(AppHost.SDK, method, arguments);
                    pending.add(reply.thenAccept(value -> System.out.println("< " + method + ": " + show(value))));
                    // Dart would go on at once after a call it does not await; here the loop holds
                    // until pumpUntil sees the reply or a new event.
                    DartSide.pumpUntil(() -> reply.isDone() || found.received().size() > shown[0]
                            || tasks.received().size() > shown[1], 60_000, "no reply or event");
                    printEvents("DeviceFoundEvent", found, shown, 0);
                    printEvents("TaskListenerEvent", tasks, shown, 1);
                }
            }
            for (CompletableFuture<?> reply : pending) {
                DartSide.await(reply, 60_000);
            }
            printEvents("DeviceFoundEvent", found, shown, 0);
            printEvents("TaskListenerEvent", tasks, shown, 1);
        } finally {
            host.close();
        }
    }

    private static void printEvents(String channel, DartSide.Subscription subscription, int[] shown, int index) {
        List<Object> events = subscription.received();
        for (; shown[index] < events.size(); shown[index]++) {
            System.out.println("  " + channel + ": " + show(events.get(shown[index])));
        }
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            return "bytes" + java.util.Arrays.toString((byte[]) value);
        }
        if (value instanceof int[]) {
            return java.util.Arrays.toString((int[]) value);
        }
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : new java.util.TreeMap<>((Map<?, ?>) value).entrySet()) {
                text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(show(entry.getValue()));
            }
            return text.append('}').toString();
        }
        return String.valueOf(value);
    }

    private static Object toJava(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
