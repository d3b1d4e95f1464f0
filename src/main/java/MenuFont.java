/*
 * Draws text from a single bitmap font strip by clipping to one glyph at a time and shifting the
 * strip so that glyph lands under the clip. The constructor fills the static fields that drawText
 * and measureWidth depend on, so it must run first. measureWidth serves only the two alignment
 * modes of drawText.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuFont
{
    public static int lineHeight;
    public static int letterSpacing;
    public static Image fontImage;
    public static String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789,!'.?";

    /**
     * glyphX[i] and glyphWidths[i] give the strip column and pixel width of charset character i;
     * the tables and the charset have 41 entries each.
     */
    private static int[] glyphX =
    {
        0, 10, 20, 29, 39, 49, 58, 68, 78, 83, 92, 101, 110, 123, 133, 143, 153, 163, 173, 183,
        192, 202, 212, 225, 236, 246, 257, 269, 273, 284, 296, 307, 317,
        329, 339, 350, 362, 368, 373, 379, 384
    };

    private static int[] glyphWidths =
    {
        10, 10, 9, 10, 10, 9, 10, 10, 5, 9, 9, 9, 13, 10, 10, 10, 10, 10, 10, 9,
        10, 10, 13, 11, 10, 10, 12, 5, 12, 12, 12, 11,
        12, 10, 12, 12, 6, 5, 6, 5, 9
    };

    public MenuFont()
    {
        lineHeight = 9;
        letterSpacing = 0;
        try
        {
            // On failure fontImage stays null, and drawText would then fail on its first known
            // character.
            fontImage = Image.createImage("/text/MenuFont.png");
        }
        catch (Exception ex)
        {
            System.out.println("Exception caught " + ex);
        }
    }

    private static int measureWidth(String text)
    {
        int width = 0;
        String upper = text.toUpperCase();

        for (int idx = 0; idx < upper.length(); idx++)
        {
            char ch;
            if (((ch = upper.charAt(idx)) < ':') && (ch > '/'))
            {
                // Digits follow the 26 letters in the glyph tables
                int glyphIndex = 26 + ch - '0';
                width += glyphWidths[glyphIndex];
            }
            else if ((ch >= 'A') && (ch <= 'Z'))
            {
                int glyphIndex = ch - 'A';
                width += glyphWidths[glyphIndex];
            }
            else if (charset.indexOf(ch) != -1)
            {
                width += glyphWidths[charset.indexOf(ch)];
            }
            else
            {
                // Characters outside charset take a 5-pixel gap, the same as drawText advances, so
                // measured and drawn widths agree.
                width += 5;
            }
        }
        // as drawn: letterSpacing between two characters
        return width + (upper.length() - 1) * letterSpacing;
    }

    public static void drawText(Graphics g, String text, int x, int y, int align)
    {
        int index;

        // An align value of TOP|LEFT (20) moves x left by half the measured width, centring the
        // text on x; a value of 21 moves it by the full width, so the text ends at x. Other values
        // draw from x unchanged.
        if (align == (Graphics.TOP | Graphics.LEFT))
        {
            x -= measureWidth(text) / 2;
        }

        if (align == 21)
        {
            x -= measureWidth(text);
        }

        int height = lineHeight;
        String upper = text.toUpperCase();

        for (int idx = 0; idx < upper.length(); idx++)
        {
            char ch = upper.charAt(idx);
            if ((index = charset.indexOf(ch)) != -1)
            {
                // Clip to one glyph and shift the font strip under it
                g.setClip(x, y, glyphWidths[index], height);
                // Example with 'B' (index 1): the clip is x..x+9, and the strip is drawn at x-10,
                // so strip columns 10–19 show.
                g.drawImage(fontImage, x - glyphX[index], y, Graphics.TOP | Graphics.LEFT);
                x = x + glyphWidths[index] + letterSpacing;
            }
            else
            {
                x = x + 5 + letterSpacing;
            }
        }
        // Widens the clip back to 176×208 so later drawing isn't restricted to the last glyph.
        g.setClip(0, 0, 176, 208);
    }
}
