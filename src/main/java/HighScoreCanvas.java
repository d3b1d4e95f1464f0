import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Takes the player's name for a new local high score. Up/down change the
 * last letter, right adds a letter, left takes one away, fire or the left
 * soft key enters the name with the score into the Top Score table.
 */
public final class HighScoreCanvas extends FullCanvas {

    /** Set when a score was entered: the Top Score screen then offers the global scorecard. */
    static boolean submitted;

    AlienSafari_N60 midlet;
    StringBuffer name = new StringBuffer("A");

    HighScoreCanvas(AlienSafari_N60 midlet) {
        this.midlet = midlet;
    }

    public final void paint(Graphics graphics) {
        int width = getWidth();
        int last = name.length() - 1;

        graphics.setColor(231, 89, 0);
        graphics.fillRect(0, 0, width, getHeight());
        TextRenderer.drawText(graphics, "New High Score", width / 2, 40, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);
        TextRenderer.drawText(graphics, "" + midlet.photoCanvas.score, width / 2, 60, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
        TextRenderer.drawText(graphics, "Enter your name", width / 2, 90, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);

        // One letter every 10 pixels, centred; the letter being chosen is red
        for (int z = 0; z <= last; z++) {
            TextRenderer.drawText(graphics, "" + name.charAt(z), width / 2 + (2 * z - last) * 5, 110, Graphics.TOP | Graphics.LEFT, 0, z == last ? TextRenderer.redFont : TextRenderer.blackFont);
        }

        graphics.setClip(0, 0, width, getHeight());
        TextRenderer.drawText(graphics, "OK", 12, getHeight() - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
        graphics.setClip(0, 0, width, getHeight());
    }

    public final void keyPressed(int keyCode) {
        int last = name.length() - 1;

        switch (keyCode) {
            case -1:
            case KEY_NUM2: // Up/2: next letter
                name.setCharAt(last, name.charAt(last) == 'Z' ? 'A' : (char) (name.charAt(last) + 1));
                break;
            case -2:
            case KEY_NUM8: // Down/8: previous letter
                name.setCharAt(last, name.charAt(last) == 'A' ? 'Z' : (char) (name.charAt(last) - 1));
                break;
            case -4:
            case KEY_NUM6: // Right/6: one more letter
                if (name.length() < 8) {
                    name.append('A');
                }
                break;
            case -3:
            case KEY_NUM4: // Left/4: one letter less
                if (last > 0) {
                    name.setLength(last);
                }
                break;
            case -5:
            case -6:
            case KEY_NUM5: // Fire/5 or left soft key: OK
                SaveData.names[5] = name.toString();
                SaveData.scores[5] = midlet.photoCanvas.score;
                SaveData.saveScores(SaveData.names, SaveData.scores);
                submitted = true;
                midlet.menuCanvas.state = "topscore";
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
        }
    }
}
