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
            ships[i].frame = i == 0 ? 10 : 0;
            ships[i].delay = i == 0 ? 0 : 1000;
            ships[i].fromBelow = true;
            ships[i].posY = i == 0 ? y : 210;
            ships[i].offsetX = screenX - game.photoCanvas.scrollX;
        }
    }

    static void startLevelFour() throws Exception {
        onEvents(() -> SaveData.level = 4);
        playLevel(4);
    }

    @Test
    public void shipsRiseOrSinkAndComeBack() throws Exception {
        startLevelFour();
        AlienGroup ship = game.canyonAlien1;
        waitFor("a flight", () -> ship.frame != 0);
        int startY = ship.posY;
        boolean fromBelow = ship.fromBelow;
        assertEquals(fromBelow ? 210 : -35, startY, 4);
        waitFor("the turn", () -> ship.frame == AlienGroup.FLIGHT / 2);
        assertEquals("half a flight in", fromBelow ? startY - AlienGroup.FLIGHT : startY + AlienGroup.FLIGHT, ship.posY, 4);
        waitFor("the end of the flight", () -> ship.frame == 0);
        assertEquals("back out of sight", startY, ship.posY, 4);
        assertTrue(ship.delay > 0);
        waitFor("the next flight", () -> ship.frame != 0);
    }

    @Test
    public void photosScoreTheShipsInTheFrameUnlessARockCoversIt() throws Exception {
        startLevelFour();
        onEvents(() -> {
            game.photoCanvas.cameraY = -40; // frame y 44 to 84, above the rocks
            placeShip(70, 52);
        });
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        assertEquals("the whole ship is in the photo", 100, game.photoCanvas.photosTaken);
        assertEquals(100, game.photoCanvas.score);

        onEvents(() -> placeShip(70, 1000));
        press(FIRE);
        waitFor("the photo", () -> !game.photoCanvas.photoShot);
        assertEquals("no ship, no points", 100, game.photoCanvas.score);

        onEvents(() -> {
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
