// The start command's host: starts the backend stand-in on this machine and the app's launcher activity on the
// phone stand-in, prints what the screen shows, and then acts on commands read from standard input.
package host;

import android.content.DialogInterface;

import com.v2s.v2s_dynamic.activities.AskDomainNameActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String HELP = "commands: type ID TEXT | click ID | pick ID N | row LIST N ID | ok | cancel | back | show | quit";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.out.println("backend stand-in on port " + server.getPort());
        Phone.useBackend(server.getPort());
        Phone phone = new Phone();
        phone.autoAnswer = true;
        phone.launch(AskDomainNameActivity.class);
        System.out.println(phone.screen());
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "click": phone.click(words[1]); break;
                    case "pick": phone.pick(words[1], Integer.parseInt(words[2])); break;
                    case "row": String[] row = words[2].split(" "); phone.clickInRow(words[1], Integer.parseInt(row[0]), row[1]); break;
                    case "ok": phone.button(DialogInterface.BUTTON_POSITIVE); break;
                    case "cancel": phone.button(DialogInterface.BUTTON_NEGATIVE); break;
                    case "back": phone.back(); break;
                    case "show": phone.settle(); break;
                    default: System.out.println(HELP); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("could not: " + e);
            }
            System.out.println(phone.top() == null ? "(the app has closed)" : phone.screen());
            if (phone.top() == null) break;
        }
        server.stop();
    }
}
