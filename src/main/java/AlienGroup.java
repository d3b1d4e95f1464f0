import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An alien ship of level 4. While frame != 0 it flies: it rises out of the
 * canyon (fromBelow) or sinks from the sky, drifting sideways, turns half way
 * and leaves the screen the way it came. Then it waits delay frames, after
 * which PhotoCanvas.spawnTargets() places it anew.
 */
public final class AlienGroup implements Runnable {

    // Frames of one flight: half of them on the way in, half on the way out
    static final int FLIGHT = 100;

    AlienSafari_N60 game;

    Random random;

    int shipType;
    int delay;
    int frame;
    int offsetX;
    int posY;
    int points;
    int shipWidth;
    int shipHeight;

    boolean movingRight;
    boolean fromBelow;
    boolean imagesLoaded;

    Image risingImage;
    Image sinkingImage;

    // constructor
    AlienGroup(AlienSafari_N60 alienSafari, int _shipType) {
        random = new Random();
        this.game = alienSafari;
        shipType = _shipType;

        // nextInt() % 60 lies in -59..59, so the start delay is 0 to 59 frames.
        delay = Math.abs(random.nextInt() % 60); //the ships don't all start at once
        frame = 0;
        offsetX = 0;
        posY = 210;
        points = 0;

        movingRight = false;
        fromBelow = true;
        imagesLoaded = false;
    }

    //Thread method: loads the images for this ship type
    public final void run() {
        try {
            risingImage = Image.createImage("/ship" + shipType + "up.png");
            sinkingImage = Image.createImage("/ship" + shipType + "down.png");
            shipWidth = risingImage.getWidth();
            shipHeight = risingImage.getHeight();
        } catch (Exception ex) {

        }
        // This is set even when loading fails, so nothing waits forever; shipWidth and shipHeight
        // then stay 0.
        imagesLoaded = true;
    }

    public final void move() {
        if (delay > 0) {
            delay--;
            return;
        }

        frame++;

        // rising ships go up on the way in, sinking ships go down
        if ((frame <= FLIGHT / 2) == fromBelow) {
            posY -= 2;
        } else {
            posY += 2;
        }

        if (movingRight) {
            offsetX++;
        } else {
            offsetX--;
        }

        // By now posY is back at its start, and offsetX has drifted 100 px to one side.
        if (frame >= FLIGHT) {
            frame = 0;
            // The pause between flights is 30 to 119 frames.
            delay = 30 + Math.abs(random.nextInt() % 90);
        }
    }

    public final void draw(Graphics g, int groundX, boolean flipped, int xOffset, int y, boolean below, int _frame,
            int offsetY) {
        Image ship;

        // This uses the same test as move(), so the image always matches the direction of travel.
        if ((_frame <= FLIGHT / 2) == below) {
            ship = risingImage;
        } else {
            ship = sinkingImage;
        }

        if (flipped) {
            // Anchor 20 is TOP | LEFT.
            DirectUtils.getDirectGraphics(g).drawImage(ship, groundX + xOffset, y + offsetY, 20,
                    DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(ship, groundX + xOffset, y + offsetY, 20);
        }
    }

    public final void applyHitScore(Graphics g) {
        // the photo frame, as Alien.applyHitScore takes it
        int x = game.photoCanvas.canvasWidth / 2 + game.photoCanvas.cameraShakeX - 30;
        int y = game.photoCanvas.canvasHeight / 2 + game.photoCanvas.cameraY - 20;
        int shipX = game.photoCanvas.scrollX + offsetX;

        // The ship must lie wholly inside the frame across; only its height decides the points.
        if (!game.photoCanvas.rockInView && shipX >= x && shipX + shipWidth <= x + 60) {
            if (posY >= y && posY + shipHeight <= y + 40) {
                //Whole ship inside the photo
                points = 100;
            } else if (y + 40 >= posY + (3 * shipHeight) / 4 && posY + shipHeight >= y + 40) {
                //Photo bottom cuts the lowest quarter of the ship
                points = 50;
            } else if (y + 40 >= posY + shipHeight / 2 && posY + (3 * shipHeight) / 4 >= y + 40) {
                points = 25;
            }

            game.photoCanvas.photosTaken += points;
            game.photoCanvas.score += points;
        }
    }
}
