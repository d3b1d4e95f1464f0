/*
 * Drives the emulated game through its main menu with simulated keys and checks the menu canvas's
 * fields: wrap-around selection, the sound toggle, scrolling of the Instructions and About texts,
 * Back and Exit. All tests act on the one static game, so each first returns to the menu with
 * toMenu. Name-ascending order makes the Exit test, which ends the MIDlet, run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1, 2, 3 and 13: start, main menu, Instructions and About, Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends EmulatorTestBase {

    /**
     * Only the intro is left by a key press; from any other state this just waits for the menu
     * state.
     */
    private static void toMenu() throws Exception {
        if (game.menuCanvas.state.equals("intro")) {
            press(FIRE);
        }
        waitForMenuState("menu");
    }

    @Test
    public void startShowsLoadingThenIntroThenFireOpensTheMenu() throws Exception {
        assertEquals("the right soft key pressed while loading is ignored", Arrays.asList("loading", "intro"), startStates);
        toMenu();
    }

    @Test
    public void menuWrapsUpAndDownAndTogglesSound() throws Exception {
        toMenu();
        while (game.menuCanvas.selectedIndex != 0) {
            press(UP);
        }
        press(UP);
        // Index 6 is Exit, so up from 0 jumps to the last of seven items.
        assertEquals("up from the first item wraps to Exit", 6, game.menuCanvas.selectedIndex);
        press(DOWN);
        assertEquals("down from Exit wraps to the first item", 0, game.menuCanvas.selectedIndex);

        // Index 2 is the sound item; each fire flips soundOn and its label, so two fires leave
        // sound on as found.
        press(DOWN);
        press(DOWN);
        assertTrue(game.photoCanvas.soundOn);
        press(FIRE);
        assertEquals("Sound Off", game.menuCanvas.menuItems[2]);
        assertFalse(game.photoCanvas.soundOn);
        press(FIRE);
        assertEquals("Sound On", game.menuCanvas.menuItems[2]);
        assertTrue(game.photoCanvas.soundOn);
    }

    @Test
    public void aboutAndInstructionsScrollAndGoBack() throws Exception {
        // Each row holds a menu index and the line count of its text: Instructions is item 1,
        // About item 5.
        int[][] itemsAndTexts = {{1, game.menuCanvas.instructionText.length}, {5, game.menuCanvas.aboutText.length}};
        String[] states = {"instruction", "about"};
        for (int i = 0; i < states.length; i++) {
            toMenu();
            while (game.menuCanvas.selectedIndex != itemsAndTexts[i][0]) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(states[i], game.menuCanvas.state);

            keyDown(DOWN);
            frames(40);
            keyUp(DOWN);
            // Text starts at y 70 with 15 pixels a line, and the bottom of the last line must land
            // in (145, 150]. For a 10-line text, 70 + 150 = 220 plus scrollOffset passes only for
            // offsets -74 to -70.
            int bottom = 70 + itemsAndTexts[i][1] * 15 + game.menuCanvas.scrollOffset;
            assertTrue("scrolled down to the end of the text", bottom <= 150 && bottom > 145);
            int scrolled = game.menuCanvas.scrollOffset;
            frames(5);
            assertEquals("scrolling stops when the key is let go", scrolled, game.menuCanvas.scrollOffset);

            keyDown(UP);
            frames(40);
            keyUp(UP);
            assertEquals("scrolled back to the top", 0, game.menuCanvas.scrollOffset);

            press(RIGHT_SOFT);
            assertEquals("Back", "menu", game.menuCanvas.state);
        }
    }

    @Test
    public void theExitItemEndsTheMidlet() throws Exception {
        toMenu();
        while (game.menuCanvas.selectedIndex != 6) {
            press(DOWN);
        }
        // Fire goes straight to the display access instead of press. The loop then polls every 20
        // ms, at most 100 times or about two seconds, until the emulator's current MIDlet is no
        // longer the game.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(FIRE);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == game; i++) {
            Thread.sleep(20);
        }
        assertFalse("the repaint thread stops", game.running);
        assertNotSame("the emulator has left the game", game, MIDletBridge.getCurrentMIDlet());
    }
}
