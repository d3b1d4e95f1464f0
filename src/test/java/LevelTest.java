/*
 * Tests levels 1 to 3 by playing the running game: level locking, photo and laser scoring, lives
 * lost to enemies, time-outs leading to the next level, to the Hall of Fame or to game over,
 * pause, submenu navigation, menu font centring and exit. All tests share the one game started
 * once by the base class, so each test begins where the previous one left it. Running the tests in
 * name order makes that sequence repeatable, and it puts submenusLastItemExits last, so nothing
 * runs after the MIDlet stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 4, 5, 6 and 8: levels 1 to 3, their photos, laser and enemies, pause and the submenu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest extends EmulatorTestBase {

    /**
     * 48 is the character code of '0'; this key switches the laser on and off.
     */
    static final int KEY_0 = 48;

    /** Keeps the friendly aliens still: the first at the given screen x, the others off screen. */
    static void placeFriendlyAliens(int screenX) {
        Alien[] aliens = {game.friendlyAlien1, game.friendlyAlien2, game.friendlyAlien3, game.friendlyAlien4};
        for (int i = 0; i < aliens.length; i++) {
            // 544 is far beyond the 176-pixel screen. Positions are made relative to scrollX, so
            // screenX is where the alien appears at the moment of placing.
            aliens[i].offsetX = (i == 0 ? screenX : 544) - game.photoCanvas.scrollX;
            // A stun timer of 200 keeps the aliens from moving for as long as the test needs.
            aliens[i].stunTimer = 200;
        }
    }

    static void clearEnemies() {
        EnemyAlien[] enemies = {game.enemyAlien1, game.enemyAlien2, game.enemyAlien3, game.enemyAlien4, game.enemyAlien5};
        for (int i = 0; i < enemies.length; i++) {
            // Status 0 is the state an enemy reaches after blinking out, so each enemy counts as
            // gone.
            enemies[i].status = 0;
        }
        game.photoCanvas.spawnTimer = 0;
    }

    @Test
    public void aLockedLevelIsRefusedAndLevelOneStarts() throws Exception {
        // Highest unlocked level 2 leaves level 3 locked.
        onEvents(() -> SaveData.level = 2);
        openLevelScreen();
        // Two Downs select level 3.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        // A few frames give a refused choice time to show that it starts nothing.
        frames(3);
        assertEquals("levelscreen", game.menuCanvas.state);
        assertFalse("Level 3 is locked", game.menuCanvas.levelRunning);

        // Back up to level 1.
        press(UP);
        press(UP);
        press(FIRE);
        assertTrue(game.menuCanvas.levelRunning);
        waitForMenuState("levelload");
        assertEquals(1, game.photoCanvas.level);
        enterLevel();
        // 3000 for 100 seconds is 30 per second, so the tolerance of 60 allows about two seconds
        // to pass while entering the level.
        assertEquals("level 1 runs for 100 seconds", 3000, game.photoCanvas.timeLeft, 60);
    }

    @Test
    public void friendlyAlienPhotoAddsItsPointsToTheScore() throws Exception {
        playLevel(1);
        onEvents(() -> {
            clearEnemies();
            game.photoCanvas.cameraY = 40;
            placeFriendlyAliens(78); // wholly inside the photo frame
        });
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        int points = game.photoCanvas.photosTaken;
        // The range 90 to 110 allows the ±10 around 100.
        assertTrue("a whole alien scores 100 give or take 10, not " + points, points >= 90 && points <= 110);
        // It is the level's first photo, so the score equals the photo points.
        assertEquals(points, game.photoCanvas.score);
    }

    @Test
    public void laserOnAnEnemyBlinksItOutForAHundred() throws Exception {
        playLevel(1);
        onEvents(() -> {
            clearEnemies();
            placeFriendlyAliens(544);
            game.enemyAlien1.status = 1;
            game.enemyAlien1.range = "far";
            // Subtracting scrollX puts the enemy at screen x 75, under the sight.
            game.enemyAlien1.posX = 75 - game.photoCanvas.scrollX; // under the gun sight
        });
        // In laser mode FIRE shoots instead of taking a photo.
        press(KEY_0);
        assertTrue(game.photoCanvas.gunMode);
        press(FIRE);
        waitFor("the laser to hit", () -> game.enemyAlien1.hit);
        // The enemy is first marked hit, then drops to status 0 once it has blinked out.
        waitFor("the enemy to blink out", () -> game.enemyAlien1.status == 0);
        assertFalse(game.enemyAlien1.hit);
        assertEquals(100, game.photoCanvas.score);
        assertEquals(100, game.photoCanvas.alienScore);
        // Switches laser mode off again.
        press(KEY_0);
        assertFalse(game.photoCanvas.gunMode);
    }

    @Test
    public void laserOnAFriendlyAlienShowsTheWarning() throws Exception {
        playLevel(1);
        onEvents(() -> {
            clearEnemies();
            game.photoCanvas.cameraY = 40;
            placeFriendlyAliens(78); // the sight is inside it
        });
        press(KEY_0);
        press(FIRE);
        // warningStep rises above 0 while the warning shows and returns to 0 at its end.
        waitFor("the warning", () -> game.photoCanvas.warningStep > 0);
        assertTrue(game.friendlyAlien1.laserHit);
        // Hitting a friendly alien earns nothing.
        assertEquals(0, game.photoCanvas.score);
        waitFor("the warning to end", () -> game.photoCanvas.warningStep == 0);
        assertFalse(game.friendlyAlien1.laserHit);
        press(KEY_0);
    }

    @Test
    public void enemiesLeftCostLivesUntilTheGameIsOver() throws Exception {
        // Level 2 must be unlocked to be chosen.
        onEvents(() -> SaveData.level = 2);
        playLevel(2);
        onEvents(() -> {
            clearEnemies();
            game.enemyAlien2.status = 1;
            game.enemyAlien2.range = "near";
            // This enemy's x is taken relative to worldX, not scrollX.
            game.enemyAlien2.posX = 100 - game.photoCanvas.worldX;
            game.enemyAlien2.attackTicks = 100;
        });
        // Losing one life leaves 8.
        waitFor("a life lost", () -> game.photoCanvas.lives == 8);
        onEvents(() -> {
            // With one life left, the next attack ends the game.
            game.photoCanvas.lives = 1;
            game.enemyAlien2.attackTicks = 110;
            game.photoCanvas.score = 150;
            game.photoCanvas.photosTaken = 50;
            game.photoCanvas.alienScore = 100;
        });
        waitForMenuState("gameover");
        assertEquals(0, game.photoCanvas.lives);
        // 150 plus photosTaken 50 plus alienScore 100 gives 300.
        assertEquals("the level's points are added once more", 300, game.photoCanvas.score);
        press(FIRE); // summary, then the best photo
        press(FIRE); // the closing message
        press(FIRE);
        waitFor("the name entry", () -> shown() instanceof HighScoreCanvas);
        // FIRE enters the starting name "A".
        press(FIRE);
        waitForMenuState("topscore");
        // The first right soft key leaves Top Score for the scorecard offer; the second declines
        // it.
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        waitForMenuState("menu");
        // After a game over, the main menu's first item reads Play Again.
        assertEquals("Play Again", game.menuCanvas.menuItems[0]);
    }

    @Test
    public void levelOneTimeOutLeadsToLevelTwoUnlockedAndSaved() throws Exception {
        playLevel(1);
        // One tick left ends level 1 on the next update.
        onEvents(() -> game.photoCanvas.timeLeft = 1);
        waitForMenuState("levelchange");
        press(FIRE);
        assertTrue("the best photo is shown", game.menuCanvas.showingSummary);
        waitFor("the summary to be done", () -> game.menuCanvas.levelChangeReady);
        press(FIRE);
        assertEquals("levelload", game.menuCanvas.state);
        assertEquals(2, game.photoCanvas.level);
        // Both the running level and the saved level move on to 2.
        assertEquals(2, SaveData.level);
        onEvents(() -> {
            SaveData.level = 1;
            // The value in memory is reset to 1 first, so only a read from RMS can bring back 2.
            SaveData.loadLevel();
        });
        assertEquals("the level is read back from RMS", 2, SaveData.level);
        enterLevel();
        assertEquals(2, game.photoCanvas.level);
    }

    @Test
    public void levelThreeEndsInGameOverWithoutPhotosAndInTheHallOfFameWithThem() throws Exception {
        onEvents(() -> SaveData.level = 3);
        playLevel(3);
        // With no photos, the level 3 time-out ends in game over; three FIRE presses lead back to
        // the menu.
        onEvents(() -> game.photoCanvas.timeLeft = 1);
        waitForMenuState("gameover");
        press(FIRE);
        press(FIRE);
        press(FIRE);
        waitForMenuState("menu");

        playLevel(3);
        onEvents(() -> {
            // With 75 photo points, the same time-out leads to a level change and the Hall of Fame
            // instead.
            game.photoCanvas.photosTaken = 75;
            game.photoCanvas.timeLeft = 1;
        });
        waitForMenuState("levelchange");
        press(FIRE);
        waitFor("the hall of fame", () -> game.menuCanvas.hallOfFameImage != null);
        waitFor("the summary to be done", () -> game.menuCanvas.levelChangeReady);
        press(FIRE);
        // Level 4 follows level 3.
        assertEquals(4, game.photoCanvas.level);
        enterLevel();
    }

    @Test
    public void rightSoftKeyPausesAndResumes() throws Exception {
        playLevel(1);
        press(RIGHT_SOFT);
        assertTrue(game.photoCanvas.paused);
        int timeLeft = game.photoCanvas.timeLeft;
        // Ten frames is about 340 ms of sleep.
        frames(10);
        assertEquals("time stands still", timeLeft, game.photoCanvas.timeLeft);
        press(RIGHT_SOFT);
        assertFalse(game.photoCanvas.paused);
        frames(10);
        assertTrue(game.photoCanvas.timeLeft < timeLeft);
    }

    @Test
    public void submenuShowsBestPhotoContinuesGoesToMenuAndStartsANewGame() throws Exception {
        playLevel(1);
        press(LEFT_SOFT);
        waitForMenuState("submenu");
        // The submenu opens on its first item, the best-photo view.
        press(FIRE);
        assertEquals("bestview", game.menuCanvas.state);
        press(RIGHT_SOFT);
        assertEquals("submenu", game.menuCanvas.state);

        // One Down selects Continue.
        press(DOWN);
        press(FIRE); // Continue
        waitFor("the game again", () -> shown() == game.photoCanvas);

        press(LEFT_SOFT);
        waitForMenuState("submenu");
        press(DOWN);
        press(DOWN);
        // Three Downs select Menu.
        press(DOWN);
        press(FIRE); // Menu
        assertEquals("menu", game.menuCanvas.state);
        // While a level is paused, the main menu's first item reads Continue.
        assertEquals("Continue", game.menuCanvas.menuItems[0]);
        press(FIRE);
        assertSame(game.photoCanvas, shown());

        press(LEFT_SOFT);
        waitForMenuState("submenu");
        // Up from the first item wraps to Exit, and two more Ups reach New Game.
        press(UP);
        press(UP);
        press(UP);
        press(FIRE); // New Game
        assertEquals("startgame", game.menuCanvas.state);
        // After New Game the menu offers Start Game again.
        assertEquals("Start Game", game.menuCanvas.menuItems[0]);
    }

    @Test
    public void menuFontCentresTextWithSpacesAndPunctuationWhereItDrawsIt() throws Exception {
        String[] texts = {"Your Best Photo", "Nasa."};
        for (int t = 0; t < texts.length; t++) {
            String text = texts[t];
            int[] pixels = new int[176 * 9];
            onEvents(() -> {
                // A new mutable image is white, so any pixel that is not white belongs to the
                // text.
                Image image = Image.createImage(176, 9);
                // The text is drawn at x 88 with a TOP|LEFT anchor, and the test expects MenuFont
                // to centre it there anyway.
                MenuFont.drawText(image.getGraphics(), text, 88, 0, Graphics.TOP | Graphics.LEFT);
                image.getRGB(pixels, 0, 176, 0, 0, 176, 9);
            });
            int left = 176, right = -1;
            for (int i = 0; i < pixels.length; i++) {
                // The mask drops alpha and compares only RGB.
                if ((pixels[i] & 0xffffff) != 0xffffff) {
                    left = Math.min(left, i % 176);
                    right = Math.max(right, i % 176);
                }
            }
            // Centred on 88 means left + right + 1 is 176 within 1: for example, left 50 and right
            // 125.
            assertEquals(text + " is centred on x 88 (left " + left + ", right " + right + ")", 176, left + right + 1, 1);
        }
    }

    @Test
    public void submenusLastItemExits() throws Exception {
        playLevel(1);
        press(LEFT_SOFT);
        waitForMenuState("submenu");
        press(UP); // wraps to Exit
        // The key goes in directly, without waiting on the event thread, because the MIDlet may
        // stop before such a wait could finish.
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(FIRE);
        // Polls for up to 100 times 20 ms, two seconds, until the emulator no longer runs this
        // MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == game; i++) {
            Thread.sleep(20);
        }
        assertFalse(game.running);
    }
}
