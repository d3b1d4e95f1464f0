/*
 * Tests the flying ships of level 4 in the running game: their rise-or-sink flight and return,
 * photo scoring with rocks in the way, and the time-out that ends the game. The helpers set or
 * read ship fields on the event thread, so a move() never falls between two of the fields. depth()
 * computes the vertical distance that move() should produce after a given frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: level 4, the Sea of Sand, with its flying alien ships. */
public class CanyonTest extends EmulatorTestBase {

    static AlienGroup[] ships() {
        return new AlienGroup[] {game.canyonAlien1, game.canyonAlien2, game.canyonAlien3, game.canyonAlien4};
    }

    /** Puts the first ship, rising, at the given screen position and keeps the others away. */
    static void placeShip(int screenX, int y) {
        AlienGroup[] ships = ships();
        for (int i = 0; i < ships.length; i++) {
            // Frame 10 is in the first half of a flight, so the ship still moves inward. Delay
            // 1000 makes move() only count down for the other ships, so they stay out of the
            // frame.
            ships[i].frame = i == 0 ? 10 : 0;
            ships[i].delay = i == 0 ? 0 : 1000;
            ships[i].fromBelow = true;
            ships[i].posY = i == 0 ? y : 210;
            // applyHitScore adds scrollX back, so the ship starts at screenX; later scrolling
            // shifts it.
            ships[i].offsetX = screenX - game.photoCanvas.scrollX;
        }
    }

    static void startLevelFour() throws Exception {
        // Unlocking level 4 lets playLevel choose it three items down the level list.
        onEvents(() -> SaveData.level = 4);
        playLevel(4);
    }

    /** A ship's frame, y and x, taken together between two paints. */
    static int[] sample(AlienGroup ship) throws Exception {
        int[] seen = new int[3];
        onEvents(() -> {
            seen[0] = ship.frame;
            seen[1] = ship.posY;
            seen[2] = ship.offsetX;
        });
        return seen;
    }

    /** How far in from its start a ship is after this many frames of a flight. */
    static int depth(int frame) {
        // posY moves 2 per frame: inward up to frame 50, outward after. Frame 30 gives 60; frame
        // 70 gives 100 - 40 = 60; frame 100 gives 0.
        return 2 * Math.min(frame, AlienGroup.FLIGHT - frame);
    }

    @Test
    public void shipsRiseOrSinkAndComeBack() throws Exception {
        startLevelFour();
        AlienGroup ship = game.canyonAlien1;
        onEvents(() -> {
            ship.frame = 0;
            // With delay 1, the next move() uses up the wait and the one after that begins frame
            // 1.
            ship.delay = 1;
        });
        waitFor("a flight", () -> ship.frame != 0);
        int[] seen = sample(ship);
        int startY = ship.fromBelow ? 210 : -35;
        int up = ship.fromBelow ? -1 : 1;
        // offsetX moves one pixel per frame, so undoing seen[0] steps recovers the start: moving
        // right at frame 5 with offsetX 40 gives 35.
        int startX = seen[2] - (ship.movingRight ? seen[0] : -seen[0]);
        assertEquals("in from the bottom or the top", startY + up * depth(seen[0]), seen[1]);

        waitFor("the way back", () -> ship.frame > AlienGroup.FLIGHT / 2);
        seen = sample(ship);
        assertEquals("turned half way", startY + up * depth(seen[0]), seen[1]);
        assertEquals("drifting sideways", startX + (ship.movingRight ? seen[0] : -seen[0]), seen[2]);
        waitFor("the end of the flight", () -> ship.frame == 0);
        assertEquals("back out of sight", startY, ship.posY);
        // move() sets the new wait to 30 plus 0..89, so 30 to 119 frames.
        assertTrue(ship.delay > 0);
        waitFor("the next flight", () -> ship.frame != 0);
    }

    @Test
    public void photosScoreTheShipsInTheFrameUnlessARockCoversIt() throws Exception {
        startLevelFour();
        onEvents(() -> {
            game.photoCanvas.cameraY = -40; // frame y 44 to 84, above the rocks
            // With a 176 by 208 screen and no shake, the 60-pixel-wide frame spans x 58 to 118, so
            // x 70 is inside for a ship up to 48 pixels wide.
            placeShip(70, 52);
        });
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        assertEquals("the whole ship is in the photo", 100, game.photoCanvas.photosTaken);
        assertEquals(100, game.photoCanvas.score);

        // At y 1000 the ship is far below the frame.
        onEvents(() -> placeShip(70, 1000));
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        assertEquals("no ship, no points", 100, game.photoCanvas.score);

        onEvents(() -> {
            // With cameraY 40 the frame spans y 124 to 164, so the ship at 132 is inside it;
            // rockInView must stop the scoring.
            game.photoCanvas.cameraY = 40; // the middle of the frame is on a canyon rock
            placeShip(70, 132);
        });
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        assertEquals("a rock covers the ship", 100, game.photoCanvas.score);
    }

    @Test
    public void timeOutEndsTheGameWithTheClosingMessage() throws Exception {
        startLevelFour();
        onEvents(() -> {
            game.photoCanvas.photosTaken = 50;
            game.photoCanvas.timeLeft = 1;
        });
        waitForMenuState("gameover");
        press(FIRE);
        assertTrue("the best photo", game.menuCanvas.showingSummary);
        press(FIRE);
        assertTrue("the closing message", game.menuCanvas.gameOverDone);
    }
}
