import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real AlienSafari_N60 in MicroEmulator's headless mode (it repaints
 * itself as on the phone) and plays it with key codes handed to the shown
 * canvas on the emulator's event thread.
 */
public abstract class EmulatorTestBase {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static AlienSafari_N60 game;
    /** The menu canvas states seen from the start until the intro (or the menu). */
    static List<String> startStates = new ArrayList<String>();

    @BeforeClass
    public static void startGame() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The screen is 176 x 208; the system class loader lets the test cast the MIDlet and read
        // its fields.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208", "AlienSafari_N60"})).start();
        // This polls every 2 ms until the MIDlet exists and has built its menu canvas.
        while (game == null || game.menuCanvas == null) {
            Thread.sleep(2);
            if (MIDletBridge.getCurrentMIDlet() instanceof AlienSafari_N60) {
                game = (AlienSafari_N60) MIDletBridge.getCurrentMIDlet();
            }
        }
        startStates.add(game.menuCanvas.state);
        waitFor("the loading screen", () -> shown() == game.menuCanvas);
        press(RIGHT_SOFT); // while it loads, as a player may: to be ignored
        waitFor("the intro", () -> {
            // Only changes are recorded, so a state held over many polls appears once.
            if (!startStates.get(startStates.size() - 1).equals(game.menuCanvas.state)) {
                startStates.add(game.menuCanvas.state);
            }
            return game.menuCanvas.state.equals("intro") || game.menuCanvas.state.equals("menu");
        });
    }

    static Displayable shown() {
        return game.display.getCurrent();
    }

    /** Runs the action on the event thread, between two paints, and waits for it. */
    static void onEvents(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        game.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("the event thread did not run the action");
        }
    }

    /** Key events go in as the emulator's keypad puts them, then waits until they are handled. */
    static void keyDown(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(keyCode);
        // The empty action runs after the key event queued before it, so the key has been handled
        // on return.
        onEvents(() -> { });
    }

    static void keyUp(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(keyCode);
        onEvents(() -> { });
    }

    static void press(int keyCode) throws InterruptedException {
        keyDown(keyCode);
        keyUp(keyCode);
    }

    /** Lets the game paint about this many frames. */
    static void frames(int count) throws InterruptedException {
        // This assumes about 34 ms per frame.
        Thread.sleep(count * 34L);
    }

    /** Waits until the condition, looked at between two paints, holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each check runs on the event thread, so it never sees a half-done frame; the limit is 20
        // s, polled every 5 ms.
        long end = System.currentTimeMillis() + 20000;
        boolean[] holds = new boolean[1];
        while (true) {
            onEvents(() -> {
                try {
                    holds[0] = condition.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            if (holds[0]) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    static void waitForMenuState(String state) throws Exception {
        waitFor("menu canvas state " + state, () -> shown() == game.menuCanvas && state.equals(game.menuCanvas.state));
    }

    /** From the intro, the main menu before a game or a running level: starts the given level. */
    static void playLevel(int level) throws Exception {
        openLevelScreen();
        // Level n is n - 1 DOWN presses below the first entry.
        for (int i = 1; i < level; i++) {
            press(DOWN);
        }
        press(FIRE);
        enterLevel();
    }

    /** Start Game (or the submenu's New Game) unless already chosen, then the story text, up to the level screen. */
    static void openLevelScreen() throws Exception {
        if (shown() == game.photoCanvas) {
            // The left soft key opens the submenu, and New Game is its third entry.
            press(LEFT_SOFT);
            waitForMenuState("submenu");
            press(DOWN);
            press(DOWN);
            press(FIRE); // New Game
        } else if (!game.menuCanvas.state.equals("startgame")) {
            if (game.menuCanvas.state.equals("intro")) {
                press(FIRE);
            }
            waitForMenuState("menu");
            // This moves back to the first item, Start Game.
            while (game.menuCanvas.selectedIndex != 0) {
                press(UP);
            }
            press(FIRE); // Start Game
        }
        // FIRE is only pressed once loadProgress reaches 80, so the key is not lost while loading.
        waitFor("the story text", () -> game.menuCanvas.state.equals("startgame") && game.menuCanvas.loadProgress >= 80);
        press(FIRE);
        waitForMenuState("levelscreen");
    }

    /** From the level briefing that the chosen level loads behind, into the game. */
    static void enterLevel() throws Exception {
        waitFor("the level to load", () -> game.menuCanvas.state.equals("levelload") && game.menuCanvas.loadProgress >= 80);
        // FIRE is pressed once a frame until the state leaves levelload.
        while (game.menuCanvas.state.equals("levelload")) {
            press(FIRE); // taken once the level's images are loaded
            frames(1);
        }
        onEvents(() -> {
            if (shown() == game.menuCanvas && game.menuCanvas.state.equals("nullingimages")) {
                // keyPressed is called on the event thread, and only while the state is still
                // nullingimages.
                game.menuCanvas.keyPressed(RIGHT_SOFT); // a Back while the menu's images go is ignored
            }
        });
        waitFor("the game canvas", () -> shown() == game.photoCanvas && !game.photoCanvas.exitToMenu);
        // Levels 1 and 2 open with a tutorial that FIRE dismisses.
        if (game.photoCanvas.level <= 2) {
            waitFor("the tutorial", () -> "tutorial".equals(game.photoCanvas.state));
            press(FIRE);
        }
        waitFor("the game", () -> "game".equals(game.photoCanvas.state) && !game.photoCanvas.transitionActive);
    }
}
