/*
 * Tests the local Top Score table through the running game. A level is forced to a game over with
 * a chosen score, and a name is typed on the name-entry canvas. The table is then read back from
 * RMS with SaveData. The name-entry canvas writes the new entry into slot 5 of the six-entry
 * arrays before saving. sortTrack is expected to hold the row where that entry lands; only rows 0
 * to 4 are shown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 9 and 10: the local Top Score table. */
public class HighScoreTest extends EmulatorTestBase {

    /**
     * Six names match the six slots: five shown rows and slot 5, which receives each new score.
     */
    static final String[] NAMES = {"Ann", "Bob", "Cy", "Di", "Ed", "F"};

    static void saveTable(int... scores) throws Exception {
        // The clone keeps the constant array unchanged whatever saveScores does with the array it
        // gets.
        onEvents(() -> SaveData.saveScores(NAMES.clone(), scores));
    }

    /** Plays level 3 to a game over with this score, up to where endGame() is called. */
    static void gameOverWithScore(int score) throws Exception {
        // Level 3 must be unlocked to be chosen; its time-out without photos ends in "gameover".
        onEvents(() -> SaveData.level = 3);
        playLevel(3);
        onEvents(() -> {
            game.photoCanvas.score = score;
            // One tick left ends the level right away, with the forced score.
            game.photoCanvas.timeLeft = 1;
        });
        waitForMenuState("gameover");
        press(FIRE);
        press(FIRE);
        // Three FIRE presses step through the game-over screens to the point where a high score
        // asks for a name.
        press(FIRE);
    }

    static void enterName(int... keys) throws Exception {
        waitFor("the name entry", () -> shown() instanceof HighScoreCanvas);
        for (int key : keys) {
            press(key);
        }
        press(FIRE);
    }

    /** The table as the Top Score screen reads it from RMS. */
    static String table() throws Exception {
        StringBuilder table = new StringBuilder();
        onEvents(() -> {
            // Fresh placeholder arrays make sure the values come from RMS and not from memory left
            // by the game.
            SaveData.names = new String[] {"A", "B", "C", "D", "E", "F"};
            SaveData.scores = new int[6];
            SaveData.loadScores(SaveData.names, SaveData.scores);
            for (int i = 0; i < 5; i++) {
                table.append(SaveData.names[i]).append(' ').append(SaveData.scores[i]).append(i < 4 ? ", " : "");
            }
        });
        return table.toString();
    }

    @Test
    public void twoBetterGamesEnterTwoNamesInOrderAndHighlightTheNewRow() throws Exception {
        // 250 should land between 300 and 200, in the fourth row.
        saveTable(500, 400, 300, 200, 100, 0);

        gameOverWithScore(250);
        enterName(UP, RIGHT, DOWN, RIGHT, LEFT); // B, then A, back to Z; a third letter added and taken away
        waitForMenuState("topscore");
        assertTrue(HighScoreCanvas.submitted);
        assertTrue(game.menuCanvas.highlightRow);
        // sortTrack is zero-based, so 3 is the fourth row.
        assertEquals("the new row", 3, SaveData.sortTrack);
        assertEquals("Ann 500, Bob 400, Cy 300, BZ 250, Di 200", table());
        // FIRE after a submitted score offers the global scorecard and clears both flags.
        press(FIRE);
        assertEquals("wannacompete", game.menuCanvas.state);
        assertFalse(HighScoreCanvas.submitted);
        assertFalse(game.menuCanvas.highlightRow);
        press(RIGHT_SOFT); // No
        assertEquals("menu", game.menuCanvas.state);

        // The second game's 450 goes to row 1; Di 200 drops out, while BZ 250 from the first game
        // stays.
        gameOverWithScore(450);
        // Two UPs turn the starting "A" into "C".
        enterName(UP, UP);
        waitForMenuState("topscore");
        assertEquals(1, SaveData.sortTrack);
        assertEquals("Ann 500, C 450, Bob 400, Cy 300, BZ 250", table());
        // The right soft key leads to the same offer as FIRE.
        press(RIGHT_SOFT);
        assertEquals("wannacompete", game.menuCanvas.state);
    }

    @Test
    public void aScoreThatBeatsNoneAsksForNoName() throws Exception {
        // 500 only ties the fifth row, and the test expects a tie not to enter the table.
        saveTable(900, 800, 700, 600, 500, 0);
        gameOverWithScore(500);
        waitForMenuState("menu");
        assertSame(game.menuCanvas, shown());
        assertEquals("Ann 900, Bob 800, Cy 700, Di 600, Ed 500", table());
    }

    @Test
    public void topScoreFromTheMenuShowsTheSavedTable() throws Exception {
        saveTable(50, 40, 30, 20, 10, 0);
        onEvents(() -> {
            // Emptied arrays show whether opening Top Score reloads them.
            SaveData.names = new String[] {"A", "B", "C", "D", "E", "F"};
            SaveData.scores = new int[6];
        });
        if (game.menuCanvas.state.equals("intro")) {
            press(FIRE);
        }
        waitForMenuState("menu");
        // Top Score is item 3 of the main menu.
        while (game.menuCanvas.selectedIndex != 3) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals("topscore", game.menuCanvas.state);
        // The table may be loaded after the screen changes, so the test waits for the first name.
        waitFor("the table from RMS", () -> "Ann".equals(SaveData.names[0]));
        assertFalse(game.menuCanvas.highlightRow);
        assertArrayEquals(new String[] {"Ann", "Bob", "Cy", "Di", "Ed", "F"}, SaveData.names);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 0}, SaveData.scores);
        press(RIGHT_SOFT);
        assertEquals("menu", game.menuCanvas.state);
    }
}
