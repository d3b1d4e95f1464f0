/*
 * Draws text with bitmap font images: loadFonts sets the spacing values and loads one image per
 * colour, and drawText walks the upper-cased string, mapping each character to an index into
 * charWidths and charOffsets. Letters come from a row chosen by the caller, digits and punctuation
 * from the row 8 pixels down. measureText sums the same widths for centring, so its character
 * mapping must match drawText's. loadFonts must run first, since the spacing fields start at zero
 * and the images at null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Draws upper case text using bitmap font images. Each glyph is cut out
 * of the font image by clipping to its width at its offset.
 */

public final class TextRenderer {
    /* Width used for characters that have no glyph, the height of a line
     * and the gap between two glyphs.
     */
    static int spaceWidth;
    static int lineHeight;
    static int letterSpacing;
    
    /* The four interchangable images that determine the color of the font.
     */
    public static Image greenFont;
    public static Image blackFont;
    public static Image whiteFont;
    public static Image redFont;
    
    /*
     * Width of each glyph: A-Z, then 0-9, then the punctuation marks.
     */
    static final int[] charWidths =
    {
        6,6,6,6,6,6,6,6,5,3,5,5,7,5,6,6,6,6,6,5,6,6,7,7,7,7,5,1,5,5,5,5,5,5,5,5,1,1,2,6,3,4,2,2,1,6,1,7,4,1 
    };
    /*
     * The punctuation marks in the order of their glyphs, from index 36
     */
    static final String punctuation = ".,;&-/()!\u00ae'@?:";

    /*
     * X offset of each glyph within the font image
     */
    
    static final int[] charOffsets =
    {
        0,6,12,18,24,30,36,42,48,53,56,61,66,73,78,84,90,96,
        102,108,113,119,125,132,139,146,0,5,6,11,16,21,26,31,36,41,46,
        47,48,50,56,59,63,65,67,68,74,76,83,87,
    };

    /**
     * Call before drawText or measureText, because the spacing values are set here rather than at
     * declaration. If an image fails to load, the catch prints it and the images after it in this
     * order stay null.
     */
    static void loadFonts() {
        spaceWidth = 6;
        lineHeight = 7;
        letterSpacing = 1;
        /* Method loads up all four fonts for
        * black, white, red and green text.
        */
    	
        try {
            whiteFont = Image.createImage("/text/whitecaps.png");
            redFont = Image.createImage("/text/redcaps.png");
            blackFont = Image.createImage("/text/blackcaps.png");
            greenFont = Image.createImage("/text/greencaps.png");
        }
        catch(Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /*
     * Draws the string at posX,posY with the given font image. With anchor TOP|LEFT the text is
     * centered horizontally on posX. offsetY is the vertical offset of the letter row in the font
     * image; digits and punctuation are taken from the row 8 pixels down.
     */
    static void drawText(Graphics g, String string, int posX, int posY, int option, int offsetY, Image currentFont) {
        try {
            // The anchor argument also switches centring on; with any other anchor drawing starts
            // at posX unchanged. For "AB" the width is 6 + 6 plus one gap of 1, so posX moves left
            // by 13 / 2 = 6.
            if (option == (Graphics.TOP | Graphics.LEFT)) {
                posX -= measureText(string) / 2;
            }

            int tempSpace = spaceWidth;
            int tempHeight = lineHeight;  

            /* All chars are rendered upper case. */
            string = string.toUpperCase();

            for (int i = 0; i < string.length(); i++) {
                char myc = string.charAt(i);

                //A->Z
                if (myc >= 'A' && myc <= 'Z') {
                    // 'A' maps to 0 and 'Z' to 25.
                    int myChar = myc - 'A';
                    // The clip is a window one glyph wide and one line high at the pen; drawing
                    // the whole image at posX minus the glyph's offset lets only that glyph show
                    // through. The clip stays at the last glyph when the method returns.
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    try {
				g.drawImage(currentFont, posX - charOffsets[myChar], posY - offsetY, option);
				
                    }catch(Exception o) {
                    	System.out.println("65-90 "+o);
                    
                    }
                    // The pen moves by the glyph width plus letterSpacing.
                    posX += (charWidths[myChar] + letterSpacing);
                }
                else if (myc > '/' && myc < ':') {
                    // '0' maps to 1 + 25 = 26 and '9' to 35, right after 'Z' at 25.
                    int myChar = myc - '/' + 25;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    try {
				g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    }
                    catch(Exception o) {
                    	System.out.println("12"+o);
                    }
                    posX += (charWidths[myChar] + letterSpacing);
                    // Resetting offsetY makes any later letters in this string come from the
                    // image's top row rather than the caller's row.
                    offsetY = 0;
                }
                else if (myc == '.') {
                    // Indices 36 to 49 follow the order of the punctuation string, which
                    // measureText uses for the same lookup; both must change together.
                    int myChar = 36;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    // Unlike the letter and digit branches, a failure here goes to the outer
                    // catch, and the rest of the string is not drawn.
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY=0;
                }
                else if (myc == ',') {
                    int myChar = 37;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == ';') {
                    int myChar = 38;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '&') {
                    int myChar = 39;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '-') {
                    int myChar = 40;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '/') {
                    int myChar = 41;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '(') {
                    int myChar = 42;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == ')') {
                    int myChar = 43;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '!') {
                    int myChar = 44;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '\u00ae') {
                    int myChar = 45;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '\'') {
                    int myChar = 46;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '@') {
                    int myChar = 47;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == '?') {
                    int myChar = 48;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else if (myc == ':') {
                    int myChar = 49;
                    g.setClip(posX, posY, charWidths[myChar], tempHeight);
                    g.drawImage(currentFont, posX - charOffsets[myChar], posY - 8, option);
                    posX += (charWidths[myChar] + letterSpacing);
                    offsetY = 0;
                }
                else {
                    // no glyph: leave a space
                    posX += tempSpace + letterSpacing;
                }
            }
        }catch(Exception o) {
        	System.out.println("1"+o);
        }
    }

    /**
     * Returns the width drawText covers: glyph widths, spaceWidth for unmapped characters, and
     * letterSpacing between neighbours. For an empty string the result is -letterSpacing.
     */
    private static int measureText(String text) {
    	
    	int myWidth = 0;
    	text = text.toUpperCase();
    	
    	for(int i = 0; i < text.length(); i++) {
    		char currentChar = 0;
    		
    		//A->Z
    		if ((currentChar = text.charAt(i)) >= 'A' && currentChar <= 'Z') {
    			int myChar = text.charAt(i) - 'A';
    			myWidth += charWidths[myChar];
    		}
    		else if (currentChar > '/' && currentChar < ':') {
    			myWidth += charWidths[currentChar - '/' + 25];
    		}
    		else if (punctuation.indexOf(currentChar) != -1) {
    			// indexOf gives the position in the punctuation string, so '.' maps to 36 and ':'
    			// to 49, as in drawText.
    			myWidth += charWidths[36 + punctuation.indexOf(currentChar)];
    		}
    		else {
    			myWidth += spaceWidth;
    		}
    	}
    	//here, letterSpacing is considered (length-1)
		return myWidth+(text.length() - 1) * letterSpacing;
    }

}
