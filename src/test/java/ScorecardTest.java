/*
 * Tests the global scorecard end to end against a ScoreServer on a free loopback port, which is
 * set as the JVM's HTTP proxy. Scores are submitted through the compete and country screens, and
 * the scorecard form is read back. Commands and keys are injected through MIDletBridge and the
 * base class helpers, and submit and openScorecard both start and end on the main menu. The
 * server-down test swaps the proxy port for a closed one and restores it in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/** Jobs 11 and 12: the global scorecard, against the stand-in score server as the game's HTTP proxy. */
public class ScorecardTest extends EmulatorTestBase {

    /**
     * Text shown when a request fails; it is matched as a prefix of the form text.
     */
    static final String BACK_TO_MENU = "Press \"Back\" to go back to the Main Menu.";

    /**
     * Shared by all tests. The server-down test submits to a closed port, so only the first test's
     * two submissions reach entries.
     */
    static ScoreServer scores = new ScoreServer();
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = ScoreServer.start(0, scores);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Joins the text of every item in order; any item that isn't a StringItem makes the cast throw
     * ClassCastException.
     */
    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    /**
     * Fires the command as if it were chosen on that screen, with no key press.
     */
    static void command(Screen form, Command command) throws Exception {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().commandAction(command, form);
        onEvents(() -> { });
    }

    static void toMenu() throws Exception {
        if (game.menuCanvas.state.equals("intro")) {
            press(FIRE);
        }
        waitForMenuState("menu");
    }

    /**
     * "wannacompete" after a game: Yes, the name, a country, fire; returns what the
     * screen that sends it says (after the error alert, if one comes), then goes Back.
     */
    static String submit(String name, int score, int letter, int country) throws Exception {
        toMenu();
        // Score and state are set on the event thread, jumping straight to the after-game question
        // without playing.
        onEvents(() -> {
            game.photoCanvas.score = score;
            game.menuCanvas.state = "wannacompete";
        });
        press(LEFT_SOFT); // Yes
        assertTrue(shown() instanceof WannaCompeteScreen);
        game.competeScreen.setString(name);
        command(game.competeScreen, game.competeScreen.okCommand);
        waitForMenuState("setcountry");
        // RIGHT is pressed at least once before the check, so the letter is reached only by
        // stepping right from the current index.
        do {
            press(RIGHT);
        } while (game.menuCanvas.countryIndex != letter);
        // Steps down the countries of the chosen letter: letter 20 with 3 steps gives United
        // Kingdom, and letter 2 with 2 steps gives Chile.
        for (int i = 0; i < country; i++) {
            press(DOWN);
        }
        press(FIRE);
        CountryScreen screen = game.countryScreen;
        waitFor("the answer", () -> text(screen).startsWith("Your score") || text(screen).startsWith(BACK_TO_MENU));
        // On failure an alert comes first, and the country screen returns after it, so both waits
        // are needed before the text is final.
        if (text(screen).startsWith(BACK_TO_MENU)) {
            waitFor("the error alert", () -> shown() instanceof Alert);
        }
        waitFor("the screen", () -> shown() == screen);
        String answer = text(screen);
        command(screen, screen.backCommand);
        waitForMenuState("menu");
        return answer;
    }

    static ScoreForm openScorecard() throws Exception {
        toMenu();
        // Index 4 is the Hall of Fame item, whose state is HOF.
        while (game.menuCanvas.selectedIndex != 4) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals("HOF", game.menuCanvas.state);
        press(LEFT_SOFT); // Continue
        ScoreForm form = game.scoreForm;
        // Waits for either outcome: the list, or the error text, which starts with Press.
        waitFor("the scores", () -> text(form).startsWith("Top 10") || text(form).startsWith("Press"));
        return form;
    }

    @Test
    public void submittedScoresAreListedBestFirst() throws Exception {
        assertEquals("Your score has been sent to the Global Scorecard.", submit("Ann Lee", 300, 20, 3));
        submit("Bob", 700, 2, 2);
        // Entries stay in submission order; sorting happens only when top answers.
        assertEquals(2, scores.entries.size());
        assertEquals("United Kingdom", scores.entries.get(0).country);
        assertEquals("Chile", scores.entries.get(1).country);

        ScoreForm form = openScorecard();
        // The server's Bob~~700~~Ann Lee~~300 is listed best first, even though Ann Lee was sent
        // first.
        assertEquals("Top 10 scores\n1. Bob - 700\n2. Ann Lee - 300\n", text(form));
        command(form, form.backCommand);
        waitForMenuState("menu");
    }

    @Test
    public void withTheServerDownBothScreensShowTheErrorAndGoBack() throws Exception {
        // Binds a free port and closes it again, so nothing is listening on it and the proxy
        // connection fails.
        ServerSocket unused = new ServerSocket(0);
        String port = "" + unused.getLocalPort();
        unused.close();
        System.setProperty("http.proxyPort", port);
        try {
            ScoreForm form = openScorecard();
            waitFor("the error alert", () -> shown() instanceof Alert);
            // The alert times out by itself, and the form comes back with the error text.
            waitFor("the alert to time out", () -> shown() == form);
            assertEquals(BACK_TO_MENU, text(form));
            command(form, form.backCommand);
            waitForMenuState("menu");

            assertEquals(BACK_TO_MENU, submit("Cy", 100, 0, 0));
        } finally {
            // Restores the real server port so that later tests can reach it.
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        }
    }
}
