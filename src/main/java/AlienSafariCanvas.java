/*
 * Drives every non-gameplay screen of the game as a state machine keyed by a string: loading
 * splash, intro, main menu, story text, planet and level picker, level briefing, handover to the
 * game canvas, summaries, game over, pause submenu, scores, info pages and a country picker. Each
 * paint call draws the current state and advances its animation by one frame. frameCounter times
 * blinking and movement, and loadProgress is a shared step counter that spreads loading, object
 * creation and image release over successive frames. Key presses and releases change state,
 * selection and scroll direction, and the next paint acts on them. run loads the menu images and
 * two MIDI players on a thread started from the first loading frame, and the game itself lives in
 * midlet.photoCanvas, whose level, score and sound fields this canvas reads and writes.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Full-screen canvas that is also the Runnable for its own loader thread, so paint can keep the
 * splash animating while run loads images and sounds.
 */
public final class AlienSafariCanvas extends FullCanvas implements Runnable {

    /**
     * Owning MIDlet; gives access to the display, the game canvas photoCanvas, the alien objects
     * built during the level briefing, and shared fields such as logoImage and country.
     */
    AlienSafari_N60 midlet;
    /**
     * Static but replaced each time this canvas is constructed, so the most recently created
     * canvas owns the instance.
     */
    public static MenuFont menuFont;
    /**
     * Screen size read once in the constructor; all layout below derives from these cached values,
     * so a later size change is not picked up.
     */
    int screenWidth;
    int screenHeight;
    // Menu
    int selectedIndex = 0;
    /**
     * Frame step counter reused by several states: it grows by 5 per paint, and the splash, story
     * screen, level briefing and image release screen each treat multiples of 5 as steps and cap
     * it (at the logo width on the splash, at 80 elsewhere). Each transition into one of those
     * states resets it to 0 first; entering with another value would skip the early steps.
     */
    int loadProgress = 0;
    /**
     * Vertical offset of scrolling text; 0 shows the first line at the top, and it only goes
     * negative as the reader scrolls down, 5 pixels per frame.
     */
    int scrollOffset;
    /**
     * 0 stops scrolling, 1 scrolls up toward offset 0, 2 scrolls down; set on key press and
     * cleared on key release, so holding a key scrolls continuously.
     */
    int scrollDirection = 0;
    
    /**
     * Incremented once per paint; serves as the clock for blinking (modulo 8 or 10), planet
     * rotation (modulo 9) and scanline movement (every second frame).
     */
    int frameCounter = 0;

    // Level selection
    int planetIndex;
    /**
     * Crosshair offsets on the level screen: the horizontal line is drawn at y = 5 + offsetY and
     * the vertical line at x = 35 + offsetX.
     */
    int offsetX;
    int offsetY;
    /**
     * Frames of static noise left over the selected level row; set to 16 on each selection change
     * and counted down, and the selected name only turns red once it reaches 0.
     */
    int scanlineCount;
    /**
     * Added to the submenu row positions in the visibility test; this class only ever sets it to
     * 0.
     */
    int submenuScroll;
    /**
     * Frames spent holding the scanline at an end of its travel; cleared after 10.
     */
    int pauseCounter;
    /**
     * Frames counted after the crosshair reaches its target; the briefing starts at 10.
     */
    int finishCounter;
    /**
     * Scanline step position; each step moves the scanline image 6 pixels, and its direction flips
     * at 16 and below 0.
     */
    int scanlinePos;
    
    /**
     * introImage is dropped when the menu is first painted; the five images after it are loaded by
     * run and released one per frame in the nullingimages state.
     */
    Image introImage;
    Image backgroundImage;
    Image titleImage;
    Image arrowUpImage;
    Image arrowDownImage;
    Image shipImage;
    /**
     * Level screen images, loaded one per frame on the story screen and released together on the
     * first frame of the level briefing.
     */
    Image menuScreenImage;
    Image menuTvImage;
    Image scanlineImage;
    /**
     * Planet frame currently shown; points at one of the eight planet images below and is switched
     * by planetIndex.
     */
    Image planetImage;
    Image planet0Image;
    Image planet1Image;
    Image planet2Image;
    Image planet3Image;
    Image planet4Image;
    Image planet5Image;
    Image planet6Image;
    Image planet7Image;
    Image lockImage;
    /**
     * Loaded by drawSummary the first time a level 3 summary with photos is shown, then kept.
     */
    Image hallOfFameImage;

    /**
     * Current screen. Many tests compare it with ==, which only matches because every assignment
     * uses a string literal and equal literals share one interned instance, so new values must
     * also be literals.
     */
    String state = "loading";
    /**
     * Labels change at runtime: item 0 becomes Continue once a level has been entered and returns
     * to Start Game on New Game, and item 2 flips between Sound On and Sound Off; keyPressed tests
     * these texts to decide what Fire does.
     */
    String[] menuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Nebulaplay", "Exit"};
    /**
     * Pause submenu entries, matched by index 0 to 4 in keyPressed.
     */
    String[] submenuItems = {"Best Photo", "Continue", "New Game", "Menu", "Exit"};
    String[] startGameText = {"We are not", "alone anymore.", "Telescopic studies", "of the planet Arian", "have confirmed", "alien life form", "at 4 locations", "on the planet.", "As a", "pioneering astronaut,", "you have been", "assigned to", "make contact", "and document", "your sightings", "for anxious millions", "back on Earth.", "Armed with a", "special camera", "and a laser gun", "for protection,", "you set out on", "your Alien Safari."};
    /**
     * One name per playable level; index i is level i + 1, which is locked while SaveData.level is
     * below i + 1.
     */
    String[] levelNames = {"Gustav Crater", "Melas Volcanus", "White Plains", "Sea of Sand"};
    String[] level1Text = {"Gustav crater", "has been chosen", "as the location", "for your", "first contact.", "Your mission is", "to photograph", "the alien life form", "from afar.", "Your laser gun", "will protect you", "against some of the", "dangerous", "alien species.", "Shoot them to survive."};
    String[] level2Text = {"The gigantic", "red volcano", "dominates", "the horizon", "at this location", "and is known to be", "the territory of the", "most evolved species,", "named the Agnitio", "for the knowledge", "they hold.", "But beware", "the Predatus,", "an extremely violent,", "flesh eating species."};
    String[] level3Text = {"Your mission", "is to take snaps", "of all the species", "in this rocky terrain.", "The quality of", "your photographs", "may get you inducted", "into the", "NASA hall of fame."};
    String[] level4Text = {"Located at the edge", "of a giant canyon,", "the sea of sands", "is possibly the only", "place you can study", "the aliens", "in their spacecraft.", "Capture this", "unusual spectacle", "and", "complete your mission."};
    /**
     * Briefing text per level, indexed by level minus one.
     */
    String[][] levelTexts = {level1Text, level2Text, level3Text, level4Text};
    /**
     * Briefing text for the level about to load; it must be set before entering levelload, which
     * reads its length on every frame.
     */
    String[] currentLevelText;
    /**
     * Text pages for the about, global scorecard, compete and instruction screens, one screen line
     * per entry.
     */
    public String[] aboutText = {"Did you know that", "Fugu is a fatal", "delicacy?", "Now experience the", "same heart pounding", "but yet deliciously", "prepared, menu of", "games @", "   www.nebulaplay.example.", " What r u waiting for?", "Get Hooked!"};
    public String[] hallOfFameText = {"Retrieval of", "Global Scorecard", "will depend upon", "carrier networks", "and", "handset capability."};
    public String[] wannaCompeteText = {"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
    public String[] instructionText = {"You are armed", "with a gun", "as well as", "a camera", "(use 0 key", "to toggle between", "gun and camera).", "Use the gun", "to shoot down", "nasty aliens", "and use the camera", "to shoot images", "of friendly aliens."};
    // States
    boolean highlightRow;
    /**
     * When true, levelchange, gameover and bestview show the best photo instead of the score
     * summary.
     */
    boolean showingSummary;
    /**
     * True while the scanline moves down, that is while scanlinePos grows.
     */
    boolean scanlineDown;
    /**
     * Set once a level is picked: freezes planet rotation, hides and stops the scanline, and
     * slides the crosshair toward the centre until the briefing starts.
     */
    boolean levelRunning;
    boolean pausing;
    /**
     * Set when the crosshair reaches its target on each axis; both must be set before the 10-frame
     * finish count runs.
     */
    boolean shipXDone;
    boolean shipYDone;
    /**
     * Set once the summary has been on screen for 30 frames; Fire only advances to the next level
     * after it is set.
     */
    boolean levelChangeReady;
    /**
     * Marks that the game over sequence has reached its closing text.
     */
    boolean gameOverDone;
    /**
     * Set by run only when all six menu images load without an exception; the splash waits on it
     * before moving on.
     */
    boolean resourcesLoaded;
    /**
     * 26 letters, one for each row of countryNames.
     */
    String[] alphabet = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    String[][] countryNames;
    /**
     * Selected letter, 0 to 25.
     */
    int countryIndex;
    /**
     * Selected country within the current letter's row; reset to 0 whenever the letter changes.
     */
    int countryItemIndex;
    // Sound
    Player introPlayer;
    /**
     * Both players are prepared by run and stay null if creation fails, which every start and stop
     * call tolerates through its catch-all block.
     */
    Player clickPlayer;
    /**
     * Used here for the static noise drawn over the selected level row.
     */
    Random random = new Random();

    /**
     * Caches the screen size and prepares the fonts; images and sounds load later in run, which is
     * why paint shows a plain white screen in the loading state.
     */
    AlienSafariCanvas(AlienSafari_N60 midlet) {
        this.midlet = midlet;
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        menuFont = new MenuFont();
        TextRenderer.loadFonts();
        // One row per letter a to z, matching alphabet, each ending with other; the rows for w and
        // x hold only other. Rows differ in length, so countryItemIndex wraps against the current
        // row's length.
        countryNames = (new String[][]{
                    {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
                    {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
                    {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
                    {"Denmark", "other"},
                    {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
                    {"Finland", "France", "other"},
                    {"Germany", "Ghana", "Greece", "other"},
                    {"Hong Kong", "Hungary", "other"},
                    {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
                    {"Jamaica", "Japan", "Jordan", "other"},
                    {"Kazakhstan", "Kenya", "Kuwait", "other"},
                    {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
                    {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
                    {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
                    {"Oman", "other"},
                    {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
                    {"Qatar", "other"},
                    {"Romania", "Russia", "other"},
                    {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
                    {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
                    {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
                    {"Venezuela", "Vietnam", "other"},
                    {"other"},
                    {"other"},
                    {"Yemen", "other"},
                    {"Zambia", "Zimbabwe", "other"}
                });
    }

    /**
     * Runs on the thread started from the first loading frame. Any failure among the six images
     * skips the images after it and leaves resourcesLoaded false, while each player is created in
     * its own try, so one failed sound leaves only that player null.
     */
    public final void run() {
        try {
            introImage = Image.createImage("/intro.png");

            backgroundImage = Image.createImage("/bg.png");

            titleImage = Image.createImage("/title.png");

            arrowUpImage = Image.createImage("/arrup.png");

            arrowDownImage = Image.createImage("/arrdown.png");

            shipImage = Image.createImage("/shipc.png");
            resourcesLoaded = true;
        } catch (Exception ex) {
        }

        try {
            // Created from a bundled MIDI resource and prefetched so a later start can begin
            // playback without loading first.
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
            introPlayer.prefetch();
            introPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }

        try {
            clickPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/click.mid"), "audio/midi");
            clickPlayer.prefetch();
            clickPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
    }

    /**
     * Draws one frame of the current state and advances its animations. The first block paints the
     * shared backdrop (white while loading; background and title for every state except intro and
     * nullingimages), and the chained branches below draw on top of it.
     */
    public final void paint(Graphics graphics) {
        if (state == "loading") {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        } else if (state != "intro" && state != "nullingimages") {
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, screenWidth / 2, 5, Graphics.HCENTER | Graphics.TOP);
        }

        // Counted before any state logic, so blink and timing tests in this frame see the new
        // value.
        frameCounter++;

        if (state.equals("loading")) {
            // loadProgress is 0 only on the first loading frame, since it is raised by 5 right
            // after, so the loader thread starts once.
            if (loadProgress == 0) {
                new Thread(this).start();
            }

            // The bar sits 10 pixels under the logo and grows 5 pixels per frame up to the logo
            // width; its outline is the full logo width.
            graphics.drawImage(midlet.logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(screenWidth / 2 - midlet.logoImage.getWidth() / 2, screenHeight / 2 + midlet.logoImage.getHeight() / 2 + 10, loadProgress, 5);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(screenWidth / 2 - midlet.logoImage.getWidth() / 2, screenHeight / 2 + midlet.logoImage.getHeight() / 2 + 10, midlet.logoImage.getWidth(), 5);

            loadProgress += 5;

            // A full bar alone only caps the width; the move to intro also waits for
            // resourcesLoaded, so the splash stays up until run has finished the images.
            if (loadProgress >= midlet.logoImage.getWidth() && resourcesLoaded) {
                state = "intro";
                loadProgress = midlet.logoImage.getWidth();
            } else if (loadProgress >= midlet.logoImage.getWidth()) {
                loadProgress = midlet.logoImage.getWidth();
            }

        } else if (state.equals("intro")) {
            // The splash logo is not drawn after loading, so the MIDlet's reference is dropped
            // here.
            midlet.logoImage = null;

            // Called on every intro frame; starting a player that is already started has no
            // effect, and the exception from a null player is swallowed.
            if (midlet.photoCanvas.soundOn) {
                try {
                    introPlayer.start();
                } catch (Exception ex) {
                }
            }

            graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (state.equals("submenu")) {
            try {
                // Stops any music started by an earlier state; stopping a player that is not
                // started does nothing.
                introPlayer.stop();
            } catch (Exception ex) {
            }

            for (int z = 0; z < submenuItems.length; z++) {
                // Rows are tested at 10 + z * 15 against the range 10 to 85 but drawn at 65 + z *
                // 15. With submenuScroll 0 the test values are 10, 25, 40, 55 and 70 for the five
                // items, so every item is shown.
                if ((10 + z * 15) + submenuScroll >= 10 && (10 + z * 15) + submenuScroll < 85) {
                    if (z == selectedIndex) {
                        TextRenderer.drawText(graphics, "" + submenuItems[z], screenWidth / 2, 65 + z * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                    } else {
                        TextRenderer.drawText(graphics, "" + submenuItems[z], screenWidth / 2, 65 + z * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                    }
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            // The ship icon at x 5 marks the selected row.
            graphics.drawImage(shipImage, 5, 65 + selectedIndex * 15, Graphics.TOP | Graphics.LEFT);
        } else if (state.equals("menu")) {
            // Entering the menu drops the intro picture, since intro only follows the loading
            // splash.
            if (introImage != null) {
                introImage = null;
            }

            try {
                introPlayer.stop();
            } catch (Exception ex) {
            }

            // Items sit 15 pixels apart from y 50; the selected one is red and the ship icon is
            // drawn on its row.
            for (int z = 0; z < menuItems.length; z++) {
                if (z == selectedIndex) {
                    TextRenderer.drawText(graphics, "" + menuItems[z], screenWidth / 2, 50 + z * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                } else {
                    TextRenderer.drawText(graphics, "" + menuItems[z], screenWidth / 2, 50 + z * 15, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(shipImage, 5, 50 + selectedIndex * 15, Graphics.TOP | Graphics.LEFT);
        } else if (state == "startgame") {
            // Story screen: scrolls the opening text while the level screen's images load in the
            // background of the same frames.
            try {
                introPlayer.stop();
            } catch (Exception ex) {
            }

            for (int z = 0; z < startGameText.length; z++) {
                // Only lines whose scrolled y lies in 50 to 150 are drawn. The story has 23 lines
                // ending at 50 + 23 * 15 = 395, so scrolling down stops when 395 + scrollOffset
                // reaches 150, at scrollOffset -245.
                if ((50 + z * 15) + scrollOffset >= 50 && (50 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, "" + startGameText[z], screenWidth / 2, 50 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);

            // Arrows appear while text lies above or below the window and are hidden one frame in
            // eight, which makes them blink.
            if (scrollOffset < 0 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowUpImage, screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
            }

            if ((50 + startGameText.length * 15) + scrollOffset > 150 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowDownImage, screenWidth / 2, 160, Graphics.HCENTER | Graphics.BOTTOM);
            }

            // Moves 5 pixels per frame, stopping at offset 0 at the top and once the end of the
            // text reaches the bottom of the window.
            if (scrollDirection == 1) {
                if (scrollOffset < 0) {
                    scrollOffset += 5;
                }
            } else if (scrollDirection == 2) {
                if ((50 + startGameText.length * 15) + scrollOffset > 150) {
                    scrollOffset -= 5;
                }
            }

            // Level selection images are loaded one per frame while the story text is shown
            try {
                // loadProgress is 0 on the first frame here, so that frame loads nothing; each
                // later multiple of 5 up to 60 loads one image, and 65 shows the first planet.
                if (loadProgress == 5) {
                    menuScreenImage = Image.createImage("/menuscreen.png");
                }

                if (loadProgress == 10) {
                    menuTvImage = Image.createImage("/menutv.png");
                }

                if (loadProgress == 15) {
                    planet0Image = Image.createImage("/planet0.png");
                }

                if (loadProgress == 20) {
                    planet1Image = Image.createImage("/planet1.png");
                }

                if (loadProgress == 25) {
                    planet2Image = Image.createImage("/planet2.png");
                }

                if (loadProgress == 30) {
                    planet3Image = Image.createImage("/planet3.png");
                }

                if (loadProgress == 35) {
                    planet4Image = Image.createImage("/planet4.png");
                }

                if (loadProgress == 40) {
                    planet5Image = Image.createImage("/planet5.png");
                }

                if (loadProgress == 45) {
                    planet6Image = Image.createImage("/planet6.png");
                }

                if (loadProgress == 50) {
                    planet7Image = Image.createImage("/planet7.png");
                }

                if (loadProgress == 55) {
                    scanlineImage = Image.createImage("/scanline.png");
                }

                if (loadProgress == 60) {
                    lockImage = Image.createImage("/lock.png");
                }

                if (loadProgress == 65) {
                    planetImage = planet0Image;
                }
            } catch (Exception ex) {
            }

            // Takes 16 frames from 0 to 80; every image step lies below 80, so the Fire check for
            // 80 in keyPressed guarantees each level screen image has been attempted.
            loadProgress += 5;
            if (loadProgress >= 80) {
                loadProgress = 80;
                // Keeps the selection on the first level for when the level screen opens.
                selectedIndex = 0;
                if (frameCounter % 8 != 0) {
                    TextRenderer.drawText(graphics, "Press '5'/Joystick", screenWidth / 2 + 5, screenHeight - 25, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
            }

            graphics.setColor(0xFCC700);
            // Bar width equals loadProgress, so at 80 it fills the 80-pixel outline.
            graphics.fillRect(screenWidth / 2 - 42, screenHeight - 10, loadProgress, 3);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(screenWidth / 2 - 42, screenHeight - 10, 80, 3);
        } else if (state == "levelscreen") {
            // The planet image is drawn before the switch below updates it, so a new planetIndex
            // appears from the next frame.
            graphics.drawImage(menuScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(planetImage, screenWidth / 2, 6, Graphics.HCENTER | Graphics.TOP);

            // Planets advance every 9 frames and wrap after the eighth, unless a level has been
            // picked.
            if (!levelRunning && frameCounter % 9 == 0) {
                planetIndex++;
            }

            if (planetIndex >= 8) {
                planetIndex = 0;
            }

            // At either end the scanline reverses and pauses; the pause ends when pauseCounter
            // reaches 10.
            if (scanlinePos >= 16) {
                scanlineDown = false;
                pausing = true;
            } else if (scanlinePos < 0) {
                scanlineDown = true;
                pausing = true;
            }

            if (pausing) {
                pauseCounter++;

                if (pauseCounter >= 10) {
                    pausing = false;
                    pauseCounter = 0;
                }
            }

            // While free to move, the scanline takes one step every second frame.
            if (frameCounter % 2 == 0 && !levelRunning && !pausing) {
                if (scanlineDown) {
                    scanlinePos++;
                } else {
                    scanlinePos--;
                }
            }

            switch (planetIndex) {
                case 0:
                    planetImage = planet0Image;
                    break;
                case 1:
                    planetImage = planet1Image;
                    break;
                case 2:
                    planetImage = planet2Image;
                    break;
                case 3:
                    planetImage = planet3Image;
                    break;
                case 4:
                    planetImage = planet4Image;
                    break;
                case 5:
                    planetImage = planet5Image;
                    break;
                case 6:
                    planetImage = planet6Image;
                    break;
                case 7:
                    planetImage = planet7Image;
                    break;
            }

            // Clips to the top 72 pixels so the scanline only shows over the planet area; at
            // scanlinePos 16 its top is at -32 + 16 * 6 = 64.
            graphics.setClip(0, 0, screenWidth, 72);

            if (!levelRunning) {
                graphics.drawImage(scanlineImage, screenWidth / 2, -32 + scanlinePos * 6, Graphics.HCENTER | Graphics.TOP);
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);

            // Names are 16 pixels apart starting 10 above mid-screen; a lock is drawn at x 25
            // beside each level above SaveData.level.
            for (int z = 0; z < levelNames.length; z++) {
                if (z == selectedIndex && scanlineCount <= 0) {
                    TextRenderer.drawText(graphics, "" + levelNames[z], screenWidth / 2, screenHeight / 2 + z * 16 - 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                } else {
                    TextRenderer.drawText(graphics, "" + levelNames[z], screenWidth / 2, screenHeight / 2 + z * 16 - 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);

                if (SaveData.level < z + 1) {
                    graphics.drawImage(lockImage, 25, screenHeight / 2 + z * 16 - 15, Graphics.HCENTER | Graphics.TOP);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);

            // Draws a white line on about half of scanlineCount rows starting 13 above the
            // selected name: the remainder of a random int by 2 is -1, 0 or 1, and its absolute
            // value is 1 for odd numbers. As the count drops, the noise band shrinks.
            for (int z = 0; z < scanlineCount; z++) {
                if (Math.abs(random.nextInt() % 2) == 1) {
                    graphics.drawLine(15, screenHeight / 2 - 13 + selectedIndex * 16 + z, 160, screenHeight / 2 - 13 + selectedIndex * 16 + z);
                }
            }

            if (scanlineCount > 0) {
                scanlineCount--;
            }

            // Crosshair slide: levels 1 and 4 move the line down by 2 and levels 2 and 3 up by 2
            // toward y 36. On level 1, offsetY goes 0, 2, ... 32, and the line stops at y 37
            // because 37 is not below 36; levels 2 and 3 start at 65 and stop at 31, line at 36.
            if (levelRunning) {
                graphics.setColor(13, 171, 1);
                graphics.drawLine(35, 5 + offsetY, 140, 5 + offsetY);
                graphics.drawLine(35 + offsetX, 5, 35 + offsetX, 70);
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 4) {
                    if (5 + offsetY < 36) {
                        offsetY += 2;
                    } else {
                        shipYDone = true;
                    }
                } else if (midlet.photoCanvas.level == 2 || midlet.photoCanvas.level == 3) {
                    if (5 + offsetY > 36) {
                        offsetY -= 2;
                    } else {
                        shipYDone = true;
                    }
                }

                // Levels 1 and 2 move right by 3 and levels 3 and 4 left by 3 toward the screen
                // centre. For level 1 on a screen 176 pixels wide, x goes 35, 38, ... 86, then 89,
                // which is not below 88, so shipXDone is set.
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 2) {
                    if (35 + offsetX < screenWidth / 2) {
                        offsetX += 3;
                    } else {
                        shipXDone = true;
                    }
                } else if (midlet.photoCanvas.level == 3 || midlet.photoCanvas.level == 4) {
                    if (35 + offsetX > screenWidth / 2) {
                        offsetX -= 3;
                    } else {
                        shipXDone = true;
                    }
                }

                // Ten frames after both axes arrive the briefing starts. All crosshair state is
                // reset for the next pick, and scanlineCount 16 restarts the noise for the next
                // visit; loadProgress was set to 0 when the level was picked, so the briefing
                // begins at its first step.
                if (shipXDone && shipYDone) {
                    finishCounter++;

                    if (finishCounter >= 10) {
                        state = "levelload";
                        submenuScroll = 0;
                        levelRunning = false;
                        offsetX = 0;
                        offsetY = 0;
                        scanlineCount = 16;
                        shipXDone = false;
                        shipYDone = false;
                        finishCounter = 0;
                        scanlinePos = 0;
                    }
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(menuTvImage, 27, 0, Graphics.TOP | Graphics.LEFT);
        } else if (state == "levelload") {
            // Level briefing: scrolls currentLevelText while the level's objects are created and
            // started, one step per frame.
            try {
                introPlayer.stop();
            } catch (Exception ex) {
            }

            // Same scrolling window as the story screen, 50 to 150, applied to currentLevelText.
            for (int z = 0; z < currentLevelText.length; z++) {
                if ((50 + z * 15) + scrollOffset >= 50 && (50 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, "" + currentLevelText[z], screenWidth / 2, 50 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);

            if (scrollOffset < 0 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowUpImage, screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
            }

            if ((50 + currentLevelText.length * 15) + scrollOffset > 150 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowDownImage, screenWidth / 2, 160, Graphics.HCENTER | Graphics.BOTTOM);
            }

            if (scrollDirection == 1) {
                if (scrollOffset < 0) {
                    scrollOffset += 5;
                }
            } else if (scrollDirection == 2) {
                if ((50 + currentLevelText.length * 15) + scrollOffset > 150) {
                    scrollOffset -= 5;
                }
            }

            // Level objects are created and started one step per frame
            if (loadProgress == 0) {
                // First step: resets the game canvas and drops all level screen images; the story
                // screen loads them again if the player goes back to the menu and starts a new
                // game.
                midlet.photoCanvas.reset();
                menuScreenImage = null;
                menuTvImage = null;
                planet0Image = null;
                planet1Image = null;
                planet2Image = null;
                planet3Image = null;
                planet4Image = null;
                planet5Image = null;
                planet6Image = null;
                planet7Image = null;
                scanlineImage = null;
                lockImage = null;
                planetImage = null;
            } else if (loadProgress == 5) {
                // Starts photoCanvas's thread. After this, steps mostly alternate between building
                // an alien and starting its thread on the next frame, so each object exists before
                // its thread starts.
                new Thread(midlet.photoCanvas).start();
            } else if (loadProgress == 10) {
                // Levels 1 and 3 build friendly aliens with arguments 1 and 2, level 2 with 3 and
                // 4, and level 4 builds four AlienGroup objects instead.
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 3) {
                    midlet.friendlyAlien1 = new Alien(midlet, 125, 1);
                } else if (midlet.photoCanvas.level == 2) {
                    midlet.friendlyAlien1 = new Alien(midlet, 125, 3);
                } else if (midlet.photoCanvas.level == 4) {
                    midlet.canyonAlien1 = new AlienGroup(midlet, 1);
                }
            } else if (loadProgress == 15) {
                if (midlet.photoCanvas.level != 4) {
                    new Thread(midlet.friendlyAlien1).start();
                } else {
                    new Thread(midlet.canyonAlien1).start();
                }
            } else if (loadProgress == 20) {
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 3) {
                    midlet.friendlyAlien2 = new Alien(midlet, 116, 2);
                } else if (midlet.photoCanvas.level == 2) {
                    midlet.friendlyAlien2 = new Alien(midlet, 116, 4);
                } else if (midlet.photoCanvas.level == 4) {
                    midlet.canyonAlien2 = new AlienGroup(midlet, 1);
                }
            } else if (loadProgress == 25) {
                if (midlet.photoCanvas.level != 4) {
                    new Thread(midlet.friendlyAlien2).start();
                } else {
                    new Thread(midlet.canyonAlien2).start();
                }
            } else if (loadProgress == 30) {
                if (midlet.photoCanvas.level != 4) {
                    // Levels 1 to 3 build five enemy aliens at the given offsets; of these, only
                    // enemyAlien1 gets a thread started in this sequence.
                    midlet.enemyAlien1 = new EnemyAlien(midlet, -335);
                } else if (midlet.photoCanvas.level == 4) {
                    midlet.canyonAlien3 = new AlienGroup(midlet, 2);
                }
            } else if (loadProgress == 35) {
                if (midlet.photoCanvas.level != 4) {
                    midlet.enemyAlien2 = new EnemyAlien(midlet, -105);
                } else {
                    new Thread(midlet.canyonAlien3).start();
                }
            } else if (loadProgress == 40) {
                if (midlet.photoCanvas.level != 4) {
                    midlet.enemyAlien3 = new EnemyAlien(midlet, 70);
                } else if (midlet.photoCanvas.level == 4) {
                    midlet.canyonAlien4 = new AlienGroup(midlet, 3);
                }
            } else if (loadProgress == 45) {
                if (midlet.photoCanvas.level != 4) {
                    midlet.enemyAlien4 = new EnemyAlien(midlet, 230);
                } else {
                    new Thread(midlet.canyonAlien4).start();
                }
            } else if (loadProgress == 50) {
                if (midlet.photoCanvas.level != 4) {
                    midlet.enemyAlien5 = new EnemyAlien(midlet, 480);
                }
            } else if (loadProgress == 55) {
                if (midlet.photoCanvas.level != 4) {
                    new Thread(midlet.enemyAlien1).start();
                }
            } else if (loadProgress == 60) {
                // The third and fourth friendly aliens use 1 and 2 on level 1 and 3 and 4 on
                // levels 2 and 3; level 4 builds neither.
                if (midlet.photoCanvas.level == 1) {
                    midlet.friendlyAlien3 = new Alien(midlet, 120, 1);
                } else if (midlet.photoCanvas.level == 2 || midlet.photoCanvas.level == 3) {
                    midlet.friendlyAlien3 = new Alien(midlet, 120, 3);
                }
            } else if (loadProgress == 65) {
                if (midlet.photoCanvas.level != 4) {
                    new Thread(midlet.friendlyAlien3).start();
                }
            } else if (loadProgress == 70) {
                if (midlet.photoCanvas.level == 1) {
                    midlet.friendlyAlien4 = new Alien(midlet, 110, 2);
                } else if (midlet.photoCanvas.level == 2 || midlet.photoCanvas.level == 3) {
                    midlet.friendlyAlien4 = new Alien(midlet, 110, 4);
                }
            } else if (loadProgress == 75 && midlet.photoCanvas.level != 4) {
                new Thread(midlet.friendlyAlien4).start();
            }

            // 16 frames take the counter from 0 to 80, one frame after the last step at 75.
            loadProgress += 5;
            if (loadProgress >= 80) {
                loadProgress = 80;
                if (frameCounter % 8 != 0) {
                    TextRenderer.drawText(graphics, "Press '5'/Joystick", screenWidth / 2 + 5, screenHeight - 25, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
            }

            graphics.setColor(0xFCC700);
            graphics.fillRect(screenWidth / 2 - 42, screenHeight - 10, loadProgress, 3);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(screenWidth / 2 - 42, screenHeight - 10, 80, 3);
        } else if (state == "nullingimages") {
            // A plain fill replaces the background, which this state releases.
            graphics.setColor(224, 177, 185);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            // The bar fills to 80 and stays there while the images are released.
            if (loadProgress >= 80) {
                loadProgress = 80;
            } else {
                loadProgress += 5;
            }

            graphics.setColor(0xFCC700);
            graphics.fillRect(screenWidth / 2 - 38, screenHeight - 33, loadProgress, 3);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(screenWidth / 2 - 38, screenHeight - 33, 80, 3);

            // Menu images are released one per frame before switching to the game
            if (backgroundImage != null) {
                // One image per frame in fixed order; if all five are set on entry, the switch to
                // the game happens on the sixth frame.
                backgroundImage = null;
            } else if (titleImage != null) {
                titleImage = null;
            } else if (arrowUpImage != null) {
                arrowUpImage = null;
            } else if (arrowDownImage != null) {
                arrowDownImage = null;
            } else if (shipImage != null) {
                shipImage = null;
            } else {
                // Prepares the menu for a return: item 0 now resumes the game, and photoCanvas's
                // own loadProgress starts again from 0.
                loadProgress = 0;
                selectedIndex = 0;
                midlet.photoCanvas.loadProgress = 0;
                menuItems[0] = "Continue";

                // On levels 1 and 2 the second friendly alien is placed at the right screen edge
                // before play begins.
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 2) {
                    midlet.friendlyAlien2.offsetX = screenWidth;
                }

                midlet.display.setCurrent(midlet.photoCanvas);
            }
        } else if (state == "levelchange") {
            // Between levels: plays the intro music and shows the summary, counting 30 frames on
            // photoCanvas.deadTimer before Fire may advance. The timer wraps every 30 frames, but
            // the ready flag stays set until Fire uses it.
            if (midlet.photoCanvas.soundOn) {
                try {
                    introPlayer.start();
                } catch (Exception ex) {
                }
            }

            drawSummary(graphics);
            midlet.photoCanvas.deadTimer++;

            if (midlet.photoCanvas.deadTimer >= 30) {
                midlet.photoCanvas.deadTimer = 0;
                levelChangeReady = true;
                scrollOffset = 0;
            }
        } else if (state == "bestview") {
            // Best photo with soft key labels; keyPressed maps the left key back to the game and
            // the right key to the submenu.
            midlet.photoCanvas.drawBestPhoto(graphics);
            MenuFont.drawText(graphics, "Continue", 35, screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            MenuFont.drawText(graphics, "Back", screenWidth - 20, screenHeight - 12, Graphics.TOP | Graphics.LEFT);
        } else if (state == "gameover") {
            // Game over: three Fire presses step from the score summary to the best photo, then to
            // the closing text, then back to the menu.
            if (midlet.photoCanvas.soundOn) {
                try {
                    introPlayer.start();
                } catch (Exception ex) {
                }
            }

            // Enemy aliens are stood down on every frame on levels 1 and 2.
            if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 2) {
                midlet.enemyAlien1.attacking = false;
                midlet.enemyAlien2.attacking = false;
                midlet.enemyAlien3.attacking = false;
                midlet.enemyAlien4.attacking = false;
                midlet.enemyAlien5.attacking = false;
            }

            if (!gameOverDone) {
                drawSummary(graphics);
            } else if (gameOverDone) {

                // A level 4 finish with at least one photo gets the success lines; any other
                // ending gets the termination lines.
                if (midlet.photoCanvas.level == 4 && midlet.photoCanvas.photosTaken > 0) {
                    MenuFont.drawText(graphics, "Your success has", screenWidth / 2, 50, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "brought you", screenWidth / 2, 63, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "international", screenWidth / 2, 76, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "recognition", screenWidth / 2, 89, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "and you have", screenWidth / 2, 102, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "been awarded", screenWidth / 2, 115, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "the fellowship", screenWidth / 2, 128, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "of the", screenWidth / 2, 141, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "Nasa.", screenWidth / 2, 154, Graphics.TOP | Graphics.LEFT);
                } else {
                    MenuFont.drawText(graphics, "Your assignment", screenWidth / 2, 63, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "has been", screenWidth / 2, 76, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "terminated.", screenWidth / 2, 89, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (state.equals("instruction")) {
            // Same scroller as the story screen but with a window from 70 to 150 below the
            // heading; the 13 lines end at 70 + 195 = 265, so scrolling down stops at scrollOffset
            // -115.
            int z = 0;

            TextRenderer.drawText(graphics, "Instructions", screenWidth / 2, 45, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);

            for (z = 0; z < instructionText.length; z++) {
                if ((70 + z * 15) + scrollOffset >= 70 && (70 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, "" + instructionText[z], screenWidth / 2, 70 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);

            if (scrollOffset < 0 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowUpImage, screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
            }

            if ((70 + instructionText.length * 15) + scrollOffset > 150 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowDownImage, screenWidth / 2, 160, Graphics.HCENTER | Graphics.BOTTOM);
            }

            if (scrollDirection == 1) {
                if (scrollOffset < 0) {
                    scrollOffset += 5;
                }
            } else if (scrollDirection == 2) {
                if ((70 + instructionText.length * 15) + scrollOffset > 150) {
                    scrollOffset -= 5;
                }
            }

            TextRenderer.drawText(graphics, "Back", screenWidth - 20, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("topscore")) {
            // Scores are reloaded from storage on every frame.
            TextRenderer.drawText(graphics, "Top Score", screenWidth / 2, 40, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);
            SaveData.loadScores(SaveData.names, SaveData.scores);

            // Draws scores.length - 1 rows, 15 pixels apart from y 55. With highlightRow set, row
            // SaveData.sortTrack is green and is skipped one frame in ten, so it blinks.
            for (int z = 0; z < SaveData.scores.length - 1; z++) {
                if (highlightRow) {
                    if (SaveData.sortTrack == z && frameCounter % 10 != 0) {
                        TextRenderer.drawText(graphics, "" + SaveData.names[z], 44, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.greenFont);
                        TextRenderer.drawText(graphics, "" + SaveData.scores[z], 132, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.greenFont);
                    } else if (SaveData.sortTrack != z) {
                        TextRenderer.drawText(graphics, "" + SaveData.names[z], 44, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                        TextRenderer.drawText(graphics, "" + SaveData.scores[z], 132, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                    }
                } else if (!highlightRow) {
                    TextRenderer.drawText(graphics, "" + SaveData.names[z], 44, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                    TextRenderer.drawText(graphics, "" + SaveData.scores[z], 132, z * 15 + 55, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 0);

            // Grid of scores.length horizontal lines from y 50 and three vertical lines at 5,
            // screenWidth / 2 and 5 + 2 * (screenWidth / 2 - 5), which is screenWidth - 5 for even
            // widths.
            for (int z = 0; z < SaveData.scores.length; z++) {
                graphics.drawLine(5, 50 + z * 15, screenWidth - 5, 50 + z * 15);
            }

            for (int z = 0; z < 3; z++) {
                graphics.drawLine(5 + z * (screenWidth / 2 - 5), 50, 5 + z * (screenWidth / 2 - 5), 50 + (SaveData.scores.length - 1) * 15);
            }

            TextRenderer.drawText(graphics, "Back", screenWidth - 20, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("wannacompete")) {
            // Offers score submission; Yes and No label the soft keys, where the left key opens
            // WannaCompeteScreen and the right key returns to the menu.
            for (int z = 0; z < wannaCompeteText.length; z++) {
                if ((50 + z * 15) + scrollOffset >= 50 && (50 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, wannaCompeteText[z], screenWidth / 2, 50 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            TextRenderer.drawText(graphics, "Yes", 12, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            TextRenderer.drawText(graphics, "No", screenWidth - 10, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("about")) {
            // Scrolls like the instructions page; the 11 lines end at 70 + 165 = 235, so scrolling
            // down stops at scrollOffset -85.
            TextRenderer.drawText(graphics, "About Nebulaplay", screenWidth / 2, 45, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);

            for (int z = 0; z < aboutText.length; z++) {
                if ((70 + z * 15) + scrollOffset >= 70 && (70 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, "" + aboutText[z], screenWidth / 2, 70 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);

            if (scrollOffset < 0 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowUpImage, screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);
            }

            if ((70 + aboutText.length * 15) + scrollOffset > 150 && frameCounter % 8 != 0) {
                graphics.drawImage(arrowDownImage, screenWidth / 2, 160, Graphics.HCENTER | Graphics.BOTTOM);
            }

            if (scrollDirection == 1) {
                if (scrollOffset < 0) {
                    scrollOffset += 5;
                }
            } else if (scrollDirection == 2) {
                if ((70 + aboutText.length * 15) + scrollOffset > 150) {
                    scrollOffset -= 5;
                }
            }

            TextRenderer.drawText(graphics, "Back", screenWidth - 20, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("HOF")) {
            // Static text with no scroll arrows; Continue on the left soft key opens a ScoreForm.
            TextRenderer.drawText(graphics, "Global Scorecard", screenWidth / 2, 45, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.whiteFont);

            for (int z = 0; z < hallOfFameText.length; z++) {
                if ((70 + z * 15) + scrollOffset >= 70 && (70 + z * 15) + scrollOffset < 150) {
                    TextRenderer.drawText(graphics, "" + hallOfFameText[z], screenWidth / 2, 70 + z * 15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
            TextRenderer.drawText(graphics, "Continue", 30, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            TextRenderer.drawText(graphics, "Back", screenWidth - 20, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (state.equals("setcountry")) {
            // Country picker: a letter row across the top, chosen with Left and Right, and the
            // countries for that letter below it, chosen with Up and Down.
            graphics.setColor(231, 89, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            TextRenderer.drawText(graphics, "select your country", screenWidth / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            TextRenderer.drawText(graphics, "{", 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
            TextRenderer.drawText(graphics, "}", screenWidth - 9, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);

            // Shows 15 letters at a time; the row scrolls once the selection passes the 15th letter
            for (int z = 0; z < 15; z++) {
                if (countryIndex < 15) {
                    if (z == countryIndex) {
                        TextRenderer.drawText(graphics, alphabet[z], 18 + z * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                    } else {
                        TextRenderer.drawText(graphics, alphabet[z], 18 + z * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                    }
                } else {
                    if (z == 14) {
                        // Past the 15th letter the row shifts so the selected letter sits in slot
                        // 14, with slot z showing letter z + countryIndex - 14. For countryIndex
                        // 25 the slots show letters 11 to 25, so the index never passes the end of
                        // alphabet.
                        TextRenderer.drawText(graphics, alphabet[z + (countryIndex - 14)], 18 + z * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                    } else {
                        TextRenderer.drawText(graphics, alphabet[z + (countryIndex - 14)], 18 + z * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                    }
                }
            }

            // Countries for the selected letter are drawn 10 pixels apart from y 50; the longest
            // row, for s, has 12 entries and ends at y 160.
            for (int z = 0; z < countryNames[countryIndex].length; z++) {
                if (z == countryItemIndex) {
                    TextRenderer.drawText(graphics, countryNames[countryIndex][z], screenWidth / 2, 50 + z * 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.redFont);
                } else {
                    TextRenderer.drawText(graphics, countryNames[countryIndex][z], screenWidth / 2, 50 + z * 10, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.blackFont);
                }
            }
        }
    }

    /**
     * End-of-level screen for levelchange and gameover. With showingSummary set it shows the best
     * photo, framed by the hall of fame image on level 3 when photos were taken; otherwise it
     * shows the scores. Exceptions in either part are swallowed, so a missing image or object only
     * leaves parts undrawn.
     */
    private void drawSummary(Graphics graphics) {
        if (showingSummary) {
            try {
                if (midlet.photoCanvas.level == 3 && midlet.photoCanvas.photosTaken != 0) {
                    // The frame that loads the image draws nothing here; the picture and the photo
                    // appear from the next frame on.
                    if (hallOfFameImage == null) {
                        hallOfFameImage = Image.createImage("/halloffame.png");
                    } else {
                        graphics.drawImage(hallOfFameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        midlet.photoCanvas.drawBestPhoto(graphics);
                    }
                } else {
                    midlet.photoCanvas.drawBestPhoto(graphics);
                }
            } catch (Exception ex) {
            }
        } else {
            try {
                MenuFont.drawText(graphics, "Photo Score:", screenWidth / 2, 90, Graphics.TOP | Graphics.LEFT);
                MenuFont.drawText(graphics, "" + midlet.photoCanvas.photosTaken, screenWidth / 2, 110, Graphics.TOP | Graphics.LEFT);

                // Alien Score shows only on levels 1 and 2; the total is photosTaken plus
                // alienScore, except on level 4, which shows photoCanvas.score.
                if (midlet.photoCanvas.level == 1 || midlet.photoCanvas.level == 2) {
                    MenuFont.drawText(graphics, "Alien Score:", screenWidth / 2, 50, Graphics.TOP | Graphics.LEFT);
                    MenuFont.drawText(graphics, "" + midlet.photoCanvas.alienScore, screenWidth / 2, 70, Graphics.TOP | Graphics.LEFT);
                }

                if (midlet.photoCanvas.level == 4) {
                    MenuFont.drawText(graphics, "TOTAL:" + midlet.photoCanvas.score, screenWidth / 2, 130, Graphics.TOP | Graphics.LEFT);
                } else {
                    MenuFont.drawText(graphics, "TOTAL:" + (midlet.photoCanvas.photosTaken + midlet.photoCanvas.alienScore), screenWidth / 2, 130, Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception ex) {
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Moves photoCanvas to the next level and selects its briefing. Levels up to 4 raise the saved
     * unlock level when needed and save it; going past 4 clamps to 4, ends the game and sets the
     * menu state. The scroll position is reset in both cases.
     */
    private void advanceLevel() {
        midlet.photoCanvas.level++;

        if (midlet.photoCanvas.level <= 4) {
            // Only raises the saved level, so replaying an earlier level never locks later ones.
            if (SaveData.level < midlet.photoCanvas.level) {
                SaveData.level = midlet.photoCanvas.level;
            }

            currentLevelText = levelTexts[midlet.photoCanvas.level - 1];
            SaveData.saveLevel();
        } else if (midlet.photoCanvas.level > 4) {
            midlet.photoCanvas.level = 4;
            currentLevelText = levelTexts[midlet.photoCanvas.level - 1];
            midlet.photoCanvas.endGame();
            state = "menu";
        }

        scrollOffset = 0;
    }

    /**
     * Handles keys per state. Negative codes are the joystick and soft keys, grouped with their
     * number key equivalents; Fire acts on the current screen, Up and Down move selections or
     * start scrolling, Left and Right change the country letter, and the soft keys cover back and
     * confirm actions.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -5:
            case KEY_NUM5: // Fire/5
                // Fire on the intro goes straight to the menu; every other state is handled in the
                // else block.
                if (state.equals("intro")) {
                    state = "menu";
                } else {
                    if (state.equals("menu")) {
                        if (midlet.photoCanvas.soundOn) {
                            try {
                                clickPlayer.start();
                            } catch (Exception ex) {
                            }
                        }

                        // Item 0 resumes the game directly once its label is Continue; otherwise
                        // it opens the story screen with loadProgress 0, so image loading runs
                        // from its first step.
                        if (selectedIndex == 0) {
                            if (menuItems[0] == "Continue") {
                                midlet.display.setCurrent(midlet.photoCanvas);
                            } else {
                                state = "startgame";
                                scrollOffset = 0;
                                selectedIndex = 0;
                                loadProgress = 0;
                            }
                        } else if (selectedIndex == 1) {
                            scrollOffset = 0;
                            state = "instruction";
                        } else if (selectedIndex == 2) {
                            // Switches both the label and photoCanvas.soundOn, which every music
                            // and click call checks.
                            if (menuItems[selectedIndex].equals("Sound On")) {
                                menuItems[selectedIndex] = "Sound Off";
                                midlet.photoCanvas.soundOn = false;
                            } else if (menuItems[selectedIndex].equals("Sound Off")) {
                                menuItems[selectedIndex] = "Sound On";
                                midlet.photoCanvas.soundOn = true;
                            }
                        } else if (selectedIndex == 3) {
                            state = "topscore";
                        } else if (selectedIndex == 4) {
                            state = "HOF";
                        } else if (selectedIndex == 5) {
                            state = "about";
                        } else if (selectedIndex == 6) {
                            exitGame();
                        }
                    } else if (state == "startgame") {
                        // Ignored until the story screen's loading has reached 80.
                        if (loadProgress >= 80) {
                            state = "levelscreen";
                            scrollOffset = 0;
                            selectedIndex = 0;
                            loadProgress = 0;
                            scanlineCount = 16;
                            levelRunning = false;
                        }
                    } else if (state == "levelscreen") {
                        if (!levelRunning) {
                            // Fire does nothing on locked levels. The crosshair starts in a corner
                            // of its box by level: 1 top left, 2 bottom left, 3 bottom right, 4
                            // top right. Setting loadProgress to 0 here makes the briefing start
                            // at its first step.
                            if (SaveData.level >= selectedIndex + 1) {
                                midlet.photoCanvas.level = selectedIndex + 1;
                                currentLevelText = levelTexts[selectedIndex];
                                midlet.photoCanvas.score = 0;
                                loadProgress = 0;
                                scrollOffset = 0;
                                levelRunning = true;

                                if (midlet.photoCanvas.level == 1) {
                                    offsetX = 0;
                                    offsetY = 0;
                                } else if (midlet.photoCanvas.level == 2) {
                                    offsetX = 0;
                                    offsetY = 65;
                                } else if (midlet.photoCanvas.level == 3) {
                                    offsetX = 105;
                                    offsetY = 65;
                                } else if (midlet.photoCanvas.level == 4) {
                                    offsetX = 105;
                                    offsetY = 0;
                                }

                                if (midlet.photoCanvas.soundOn) {
                                    try {
                                        clickPlayer.start();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    } else if (state == "levelload") {
                        // && binds tighter than ||, so this requires a full bar and an initialized
                        // PhotoCanvas, plus either all four friendly aliens and the enemy images
                        // loaded on levels 1 to 3, or all four AlienGroup objects loaded on level
                        // 4.
                        if (loadProgress >= 80 && PhotoCanvas.initialized && (midlet.photoCanvas.level != 4 && midlet.friendlyAlien1.imagesLoaded && midlet.friendlyAlien2.imagesLoaded && midlet.friendlyAlien3.imagesLoaded && midlet.friendlyAlien4.imagesLoaded && EnemyAlien.imagesLoaded || midlet.photoCanvas.level == 4 && midlet.canyonAlien1.imagesLoaded && midlet.canyonAlien2.imagesLoaded && midlet.canyonAlien3.imagesLoaded && midlet.canyonAlien4.imagesLoaded)) {
                            loadProgress = 0;
                            selectedIndex = 0;
                            state = "nullingimages";
                        }
                    } else if (state == "levelchange") {
                        // The first press switches to the best photo; the next only advances once
                        // levelChangeReady is set after 30 frames, and then clears both flags and
                        // starts the new level's briefing.
                        if (!showingSummary) {
                            showingSummary = true;
                        } else if (levelChangeReady) {
                            showingSummary = false;
                            advanceLevel();
                            state = "levelload";
                            levelChangeReady = false;
                        }
                    } else if (state == "gameover") {
                        if (!showingSummary) {
                            showingSummary = true;
                        } else if (!gameOverDone) {
                            gameOverDone = true;
                        } else if (gameOverDone) {
                            // Third press: ends the game on photoCanvas and clears the flags, so
                            // the next game over starts again from the score summary.
                            midlet.photoCanvas.endGame();
                            showingSummary = false;
                            selectedIndex = 0;
                            state = "menu";
                            gameOverDone = false;
                        }
                    } else if (state.equals("submenu")) {
                        if (midlet.photoCanvas.soundOn) {
                            try {
                                clickPlayer.start();
                            } catch (Exception ex) {
                            }
                        }

                        // Submenu: 0 shows the best photo, 1 resumes through the image release
                        // step, 2 restarts from the story screen and restores the first menu
                        // label, 3 opens the menu, 4 exits.
                        if (selectedIndex == 0) {
                            showingSummary = true;
                            state = "bestview";
                        } else if (selectedIndex == 1) {
                            state = "nullingimages";
                        } else if (selectedIndex == 2) {
                            selectedIndex = 0;
                            state = "startgame";
                            loadProgress = 0;
                            scrollOffset = 0;
                            menuItems[0] = "Start Game";
                        } else if (selectedIndex == 3) {
                            state = "menu";
                            selectedIndex = 0;
                        } else if (selectedIndex == 4) {
                            exitGame();
                        }
                    } else if (state == "topscore") {
                        // After a score submission, Fire moves on to the offer to compete and
                        // clears the flag and highlight; otherwise it returns to the menu. The
                        // right soft key does the same.
                        if (HighScoreCanvas.submitted) {
                            state = "wannacompete";
                            HighScoreCanvas.submitted = false;
                            highlightRow = false;
                        } else {
                            state = "menu";
                        }
                    } else if (state.equals("setcountry")) {
                        // Stores the chosen name on the MIDlet, then builds, initializes and shows
                        // a new CountryScreen.
                        midlet.country = countryNames[countryIndex][countryItemIndex];
                        midlet.countryScreen = new CountryScreen(midlet);
                        midlet.countryScreen.init();
                        midlet.display.setCurrent(midlet.countryScreen);
                    } else if (state == "instruction" || state == "about" || state == "wannacompete" || state == "HOF") {
                        // Leaving a text page resets the scroll, so the next page opens at the
                        // top.
                        state = "menu";
                        scrollOffset = 0;
                    }
                }
                break;
            case -1:
            case KEY_NUM2: // Up/2
                if (state.equals("menu")) {
                    // Selection wraps from the first item to the last; each move clicks when sound
                    // is on.
                    selectedIndex--;

                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.length - 1;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("submenu")) {
                    selectedIndex--;

                    if (selectedIndex < 0) {
                        selectedIndex = submenuItems.length - 1;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("levelscreen")) {
                    // Moving to another level restarts the 16-frame noise on the new row.
                    selectedIndex--;
                    scanlineCount = 16;

                    if (selectedIndex < 0) {
                        selectedIndex = levelNames.length - 1;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("instruction") || state.equals("about") || state == "wannacompete" || state == "HOF" || state == "startgame" || state == "levelload") {
                    // Starts scrolling up; keyReleased stops it.
                    scrollDirection = 1;
                } else if (state.equals("setcountry")) {
                    // Wraps within the current letter's row.
                    countryItemIndex = countryItemIndex <= 0 ? countryNames[countryIndex].length - 1 : countryItemIndex - 1;
                }
                break;
            case -3:
            case KEY_NUM4: // Left/4
                if (state.equals("setcountry")) {
                    // Wraps from a to z by adding 25 at index 0.
                    countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
                }

                // Runs in every state, not only setcountry; in this class only setcountry reads
                // countryItemIndex.
                countryItemIndex = 0;
                break;
            case -4:
            case KEY_NUM6: // Right/6
                if (state.equals("setcountry")) {
                    // Wraps from z back to a.
                    countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
                }

                countryItemIndex = 0;
                break;
            case -2:
            case KEY_NUM8: // Down/8
                if (state.equals("menu")) {
                    // Selection wraps from the last item to the first.
                    selectedIndex++;

                    if (selectedIndex > menuItems.length - 1) {
                        selectedIndex = 0;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("submenu")) {
                    selectedIndex++;

                    if (selectedIndex > submenuItems.length - 1) {
                        selectedIndex = 0;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("levelscreen")) {
                    selectedIndex++;
                    scanlineCount = 16;

                    if (selectedIndex > levelNames.length - 1) {
                        selectedIndex = 0;
                    }

                    if (midlet.photoCanvas.soundOn) {
                        try {
                            clickPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                } else if (state.equals("instruction") || state.equals("about") || state == "wannacompete" || state == "HOF" || state == "startgame" || state == "levelload") {
                    // Starts scrolling down; paint stops at the end of the text, and keyReleased
                    // clears it.
                    scrollDirection = 2;
                } else if (state.equals("setcountry")) {
                    countryItemIndex = countryItemIndex >= countryNames[countryIndex].length - 1 ? 0 : countryItemIndex + 1;
                }

                break;
            default:
                if (keyCode == -6) { // Left soft key
                    // From bestview the left soft key returns to the game and clears
                    // showingSummary; on HOF it opens a new ScoreForm; on wannacompete it opens a
                    // new WannaCompeteScreen.
                    if (state == "bestview") {
                        showingSummary = false;
                        midlet.display.setCurrent(midlet.photoCanvas);
                    } else if (state.equals("HOF")) {
                        midlet.scoreForm = new ScoreForm(midlet);
                        midlet.display.setCurrent(midlet.scoreForm);
                    } else if (state.equals("wannacompete")) {
                        midlet.competeScreen = new WannaCompeteScreen(midlet);
                        midlet.display.setCurrent(midlet.competeScreen);
                    }
                } else if (keyCode == -7) { // Right soft key
                    // Back from the best photo to the submenu with its first item selected.
                    if (state == "bestview") {
                        selectedIndex = 0;
                        showingSummary = false;
                        state = "submenu";
                    } else if (state == "topscore") {
                        if (HighScoreCanvas.submitted) {
                            state = "wannacompete";
                            HighScoreCanvas.submitted = false;
                            highlightRow = false;
                        } else {
                            state = "menu";
                        }
                    } else if (state == "levelscreen") {
                        selectedIndex = 0;
                        submenuScroll = 0;
                        state = "menu";
                    } else if (state == "levelload") {
                        selectedIndex = 0;
                        scrollOffset = 0;
                        state = "menu";
                    } else if (state != "levelchange" && state != "gameover" && state != "loading" && state != "nullingimages") {
                        state = "menu";
                    }
                }
        }
    }

    /**
     * Stops scrolling when Up or Down is released on a scrolling text screen; other keys and
     * states are ignored.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -2:
            case KEY_NUM8: // Down/8
                if (state.equals("instruction") || state.equals("about") || state == "startgame" || state == "loadlevel" || state == "wannacompete" || state == "HOF" || state == "startgame" || state == "levelload") {
                    scrollDirection = 0;
                }

                break;
            case -1:
            case KEY_NUM2: // Up/2
                if (state.equals("instruction") || state.equals("about") || state == "startgame" || state == "loadlevel" || state == "wannacompete" || state == "HOF" || state == "startgame" || state == "levelload") {
                    scrollDirection = 0;
                }

                break;
        }
    }

    /**
     * destroyApp is called directly first because notifyDestroyed tells the application manager
     * the MIDlet is already destroyed, and the manager does not call destroyApp after it.
     */
    private void exitGame() {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }
}
