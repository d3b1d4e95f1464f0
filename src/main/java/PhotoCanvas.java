/*
 * Runs one level of the camera game as a full-screen canvas: each paint call both draws a frame
 * and advances the game by one step, while the key handlers only set flags such as direction,
 * photoShot, gunMode, laserFired, paused and exitToMenu, which the next paint acts on. A game step
 * places targets, scrolls the parallax layers, moves aliens, resolves laser hits, scores a photo
 * on its first frame and freezes its scene, draws the scene, HUD and popups, then counts timeLeft
 * down and may spawn an enemy. Alien objects, the menu canvas and the display are reached through
 * the midlet and changed here. level must be set, and reset() and run() called, before the first
 * game frame, because both branch on level and drawing uses the loaded images.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 
* Game canvas used by every level.
* The player moves a camera over the scene and takes photos of the aliens.
* In levels 1 and 2 enemy aliens appear as well, and the player can
* switch to a laser gun to shoot them while protecting the friendly aliens.
*/

public final class PhotoCanvas extends FullCanvas implements Runnable
{
    /**
     * Owner through which this canvas reaches every shared game object: the friendly, enemy and
     * canyon aliens, the menu canvas with its music player and menu state, the high score canvas,
     * and the display used to switch screens.
     */
    AlienSafari_N60 midlet;
    
    /**
     * Filled by run() for the current level, and a level loads only what it draws: level 3 leaves
     * the sky, front rock, health and popup images as they were, and level 4 leaves the crater and
     * rock images untouched. scoreBarImage, cameraIconImage and cameraCursorImage are loaded for
     * every level.
     */
    Image skyImage,backImage,groundImage,frontRockImage,scoreBarImage,
          healthBarImage,gunIconImage,cameraIconImage,redHealthImage,blueHealthImage,
          smallCraterImage,bigCraterImage,rock1Image,rock2Image,cameraCursorImage,gunCursorImage,
          directionImage,dangerPlateImage,dangerText1Image,dangerText2Image,
          popup1Image,popup2Image,popup3Image;
    
    /**
     * worldX, scrollX and scrollStep are the horizontal offsets of the front, middle and far
     * layers; cameraY and cameraShakeX move the cursor away from the screen centre; timeLeft
     * counts paint steps down; the saved fields hold the frozen scene of the photo on screen and
     * the best fields the scene of the highest-scoring photo; hintStep and warningStep are popup
     * frame counters where 0 means no popup; the laser, fade, transitionY, gunX and cursorOffsetY
     * fields drive the laser beam and the level-start animation.
     */
    int canvasWidth,canvasHeight,score,photosTaken,alienScore,level,bestScore,
        frameCount,loadProgress,worldX,cameraY,scrollX,scrollStep,shotTimer,timeLeft,spawnInterval,
        savedWorldX,savedScrollX,savedScrollStep,savedAlien1X,savedAlien2X,savedAlien3X,savedAlien4X,
        savedAlien1Frame,savedAlien2Frame,savedAlien3Frame,savedAlien4Frame,cameraOffsetX,cameraOffsetY,bestPhotoOffsetX,
        bestWorldX,bestScrollX,bestScrollStep,bestCameraY,bestAlien1X,bestAlien2X,
        bestAlien3X,bestAlien4X,bestAlien1Frame,bestAlien2Frame,bestAlien3Frame,bestAlien4Frame,
        hintStep,warningStep,cameraShakeX,spawnChoice,spawnTimer,lives,
        savedCanyonAlien1Y,savedCanyonAlien2Y,savedCanyonAlien3Y,savedCanyonAlien4Y,
        bestCanyonAlien1Y,bestCanyonAlien2Y,bestCanyonAlien3Y,bestCanyonAlien4Y,deadTimer,
        laserEndY,laserStartOffsetY,laserX,laserEndLimitY,transitionY,gunX,cursorOffsetY,
        friendlyLeftX,friendlyRightX,fadeX,fadeY,fadeWidth,fadeHeight;
    
    /**
     * photoShot stays true for the 20 frames a photo is shown; menuOpen replaces the live scene
     * with the best photo; gunMode swaps the camera for the laser; rockInView, enemyInPhoto and
     * targetHit carry overlap results from one frame to the next; transitionActive blocks the fire
     * and gun keys and stops the countdown while the squares animation runs.
     */
    boolean paused,exitToMenu,targetsPlaced,menuOpen,photoShot,
            savedAlien1Right,savedAlien2Right,savedAlien3Right,savedAlien4Right,gunMode,
            bestAlien1Flag,bestAlien2Flag,bestAlien3Flag,bestAlien4Flag,
            atCameraLimit,laserReady,rockInView,enemyInPhoto,targetHit,
            savedCanyonAlien1Below,savedCanyonAlien2Below,savedCanyonAlien3Below,savedCanyonAlien4Below,
            bestCanyonAlien1Below,bestCanyonAlien2Below,bestCanyonAlien3Below,bestCanyonAlien4Below,laserFired,
            soundOn = true, transitionActive;

    /**Set once run() has finished loading the level images.*/
    static boolean initialized;
    
    /**The direction the camera is currently moving:
     * "left", "right", "up", "down" or empty.*/
    String direction = "right",state;
    /**The instance of Random is used to return a pseudorandom number*/
    Random random = new Random();

    /**
     * Creates the game canvas.
     * @param midlet the midlet that owns this canvas
     */
    PhotoCanvas(AlienSafari_N60 midlet)
    {
        // The canvas size is read once here; all layout, clipping and hit boxes below use these
        // cached values.
        this.midlet = midlet;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        photosTaken = 0;
        alienScore = 0;
        bestScore = 0;
        frameCount = 0;
        loadProgress = 0;
        worldX = 0;
        cameraY = 0;
        scrollX = 0;
        scrollStep = 0;

        savedWorldX = 0;
        savedScrollX = 0;
        savedScrollStep = 0;
        savedAlien1X = 0;
        savedAlien2X = 0;
        savedAlien3X = 0;
        savedAlien4X = 0;
        savedAlien1Frame = 0;
        savedAlien2Frame = 0;
        savedAlien3Frame = 0;
        savedAlien4Frame = 0;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        bestPhotoOffsetX = 0;
        bestWorldX = 0;
        bestScrollX = 0;
        bestScrollStep = 0;
        bestCameraY = 0;
        bestAlien1X = 0;
        bestAlien2X = 0;
        bestAlien3X = 0;
        bestAlien4X = 0;
        bestAlien1Frame = 0;
        bestAlien2Frame = 0;
        bestAlien3Frame = 0;
        bestAlien4Frame = 0;
        hintStep = 0;
        warningStep = 0;
        cameraShakeX = 0;
        shotTimer = 0;
        spawnTimer = 0;
        spawnChoice = 0;
        // Nine is the number of slots the health bar draws, so lives starts full.
        lives = 9;
        deadTimer = 0;

        paused = false;
        targetsPlaced = false;
        menuOpen = false;
        photoShot = false;
        savedAlien1Right = false;
        savedAlien2Right = false;
        savedAlien3Right = false;
        savedAlien4Right = false;
        gunMode = false;
        bestAlien1Flag = true;
        bestAlien2Flag = true;
        bestAlien3Flag = true;
        bestAlien4Flag = true;
        atCameraLimit = false;
        laserReady = false;
        rockInView = false;
        enemyInPhoto = false;
        targetHit = false;
        // initialized is static, so clearing it here affects every instance; run() sets it again
        // when it finishes.
        initialized = false;
        // Same per-level budgets that reset() assigns. timeLeft is counted in paint steps, and the
        // HUD divides it so that 3000 shows as 100 in levels 1, 2 and 4 and 1500 shows as 100 in
        // level 3.
        if(level == 1)
        {
            spawnInterval = 15;
            timeLeft = 3000;
        }
        else if(level == 2)
        {
            spawnInterval = 10;
            timeLeft = 3000;
        }
        else if(level == 3)
        {   
            timeLeft = 1500;
        }
        else if(level == 4)
        {
            timeLeft = 3000;
        }
    }

    /**
     * Loads the images needed for the current level.
     */
    public void run()
    {
        // Loads the images for the current level; any level other than 1 to 4 loads only the three
        // shared HUD images at the end. Loading stops at the first image that throws, the
        // exception is swallowed, and initialized is set either way.
        try
        {
            if(level == 1)
            {
                // Levels 1 and 2 load the full set: scene layers, craters and rocks, the health
                // bar and gun HUD, the direction and danger plates, and the three popup frames
                // used by the hint and warning boxes.
                skyImage = Image.createImage("/sky1.png");
                backImage = Image.createImage("/fog.png");
                groundImage = Image.createImage("/craterland.png");
                frontRockImage= Image.createImage("/frontrock1.png");
                rock2Image = Image.createImage("/rock2.png");
                rock1Image = Image.createImage("/rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
                healthBarImage = Image.createImage("/healthbar.png");
                gunIconImage = Image.createImage("/gunicon.png");
                gunCursorImage = Image.createImage("/guncursor.png");
                directionImage = Image.createImage("/direction.png");
                dangerPlateImage = Image.createImage("/dangerplate.png");
                dangerText1Image = Image.createImage("/dangertext1.png");
                dangerText2Image = Image.createImage("/dangertext2.png");
                popup1Image = Image.createImage("/popup1.png");
                popup2Image = Image.createImage("/popup2.png");
                popup3Image = Image.createImage("/popup3.png");
                blueHealthImage = Image.createImage("/bluehealth.png");
                redHealthImage = Image.createImage("/redhealth.png");
            }
            else if(level == 2)
            {
                skyImage = Image.createImage("/sky2.png");
                backImage = Image.createImage("/mount.png");
                groundImage = Image.createImage("/ground.png");
                frontRockImage= Image.createImage("/frontrock2.png");
                rock2Image = Image.createImage("/lev2rock2.png");
                rock1Image = Image.createImage("/lev2rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
                healthBarImage = Image.createImage("/healthbar.png");
                gunIconImage = Image.createImage("/gunicon.png");
                gunCursorImage = Image.createImage("/guncursor.png");
                directionImage = Image.createImage("/direction.png");
                dangerPlateImage = Image.createImage("/dangerplate.png");
                dangerText1Image = Image.createImage("/dangertext1.png");
                dangerText2Image = Image.createImage("/dangertext2.png");
                popup1Image = Image.createImage("/popup1.png");
                popup2Image = Image.createImage("/popup2.png");
                popup3Image = Image.createImage("/popup3.png");
                blueHealthImage = Image.createImage("/bluehealth.png");
                redHealthImage = Image.createImage("/redhealth.png");
            }
            else if(level == 3)
            {
                // Level 3 draws only ground rows, rock and crater props, and backImage as both its
                // far layer and its front strip, so it needs no sky, front rock, gun or popup
                // images.
                backImage = Image.createImage("/rockyterain.png");
                groundImage = Image.createImage("/landbg.png");
                rock2Image = Image.createImage("/rock2.png");
                rock1Image = Image.createImage("/rock1.png");
                bigCraterImage = Image.createImage("/bigcrater.png");
                smallCraterImage = Image.createImage("/smallcrater.png");
            }
            else if(level == 4)
            {
                // The canyon scene of level 4 uses skyImage as a fixed strip, backImage for the
                // canyon pieces, groundImage for the floor and frontRockImage for the front layer.
                skyImage = Image.createImage("/sky2.png");
                backImage = Image.createImage("/canyon.png");
                groundImage = Image.createImage("/bg1.png");
                frontRockImage = Image.createImage("/frontrock3.png");
            }
            // These three HUD images are drawn in every level, so they are loaded after whichever
            // level branch ran.
            scoreBarImage = Image.createImage("/scorebar.png");
            cameraIconImage = Image.createImage("/cameraicon.png");
            cameraCursorImage = Image.createImage("/cameracursor.png");
        }
        catch(Exception ex)
        {
        }
        // Marks that run() has finished, whether or not every image loaded.
        initialized = true;
    }

/** 
    * Paints the loading bar while the menu images are loaded, one image
    * per call. When all are loaded the menu canvas is shown again.
    * @param g the graphics to draw on
*/
    public void drawLoading(Graphics g)
    {
        // Each call is one step of an incremental load back to the menu: it clears the screen,
        // advances the bar and loads at most one missing menu image, so the loading is spread over
        // several paints.
        g.setColor(224, 177, 185);
        g.fillRect(0,0,canvasWidth,canvasHeight);
        // Only the increment depends on this test; the bar below is drawn on every call.
        // loadProgress grows by 5 up to the 80-pixel width of the outline, so starting from 0 it
        // is full after 16 calls and then stays at 80.
        if (loadProgress >= 80)
            loadProgress = 80;
        else
            loadProgress += 5;
            g.setColor(0xFCC700);
            // The filled part starts 38 pixels left of the centre and is loadProgress wide, inside
            // an 80 by 3 outline at the same origin, 33 pixels above the bottom edge.
            g.fillRect(canvasWidth/2 - 38,(canvasHeight-33),loadProgress,3);
            g.setColor(0x000000);
            g.drawRect(canvasWidth/2 - 38,(canvasHeight-33),80,3);
            try
            {
                // Each null test loads one image and returns, so a call that loads the background
                // does not also load the title; the screen switch happens only on the call that
                // finds all five images present.
                if(midlet.menuCanvas.backgroundImage == null)
                {
                    midlet.menuCanvas.backgroundImage = Image.createImage("/bg.png");
                    return;
                }
                if(midlet.menuCanvas.titleImage == null)
                {
                    midlet.menuCanvas.titleImage = Image.createImage("/title.png");
                    return;
                }
                if (midlet.menuCanvas.arrowUpImage == null)
                {
                    midlet.menuCanvas.arrowUpImage = Image.createImage("/arrup.png");
                    return;
                }
                if (midlet.menuCanvas.arrowDownImage == null)
                {
                    midlet.menuCanvas.arrowDownImage = Image.createImage("/arrdown.png");
                    return;
                }
                if (midlet.menuCanvas.shipImage == null)
                {
                    midlet.menuCanvas.shipImage = Image.createImage("/shipc.png");
                    return;
                }
                // All menu images exist: both progress counters and exitToMenu are cleared before
                // the menu is shown, so paint on this canvas no longer routes to this loading
                // screen.
                loadProgress = 0;
                midlet.menuCanvas.selectedIndex = 0;
                midlet.menuCanvas.loadProgress = 0;
                exitToMenu = false;
                midlet.display.setCurrent(midlet.menuCanvas);
            }
            catch(Exception ex) {}
    }

    /** 
    * Paints the canvas for its current state: tutorial, game,
    * pause screen or return to the menu.
    * @param g the graphics to draw on
*/
    public void paint(Graphics g)
    {
        // Pause and exit win over every other state: while exitToMenu is set each paint only
        // advances the loading screen, and while paused nothing in the game changes.
        if(paused || exitToMenu)
        {
            if(exitToMenu)
            {
                drawLoading(g);
                return;
            }
            // Pausing stops the intro music only when sound is on; the live game branch starts it
            // again on the next unpaused frame.
            if(midlet.photoCanvas.soundOn)
            try {
                midlet.menuCanvas.introPlayer.stop();
            }
            catch (Exception ex) {}
            // The pause banner is a 22-pixel band centred vertically with a green line along its
            // top and bottom edge.
            g.setColor(0, 35, 72);
            g.fillRect(0, canvasHeight/2 - 11, canvasWidth, 22);
            g.setColor(13, 171, 1);
            g.drawLine(0, canvasHeight/2 - 11, canvasWidth, canvasHeight/2 - 11);
            g.drawLine(0, canvasHeight/2 + 11, canvasWidth, canvasHeight/2 + 11);
            TextRenderer.drawText(g, "PAUSED", canvasWidth/2, canvasHeight/2 - 3, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
            // The full-screen clip is restored before returning so the next paint does not start
            // clipped.
            g.setClip(0,0,canvasWidth,canvasHeight);
            return;
        }
    // Tutorial scene: shows which aliens are friendly and which are enemies.

        if(state == "tutorial")
        {
            // The tutorial draws a fixed scene with zero layer offsets: the two friendly aliens
            // pace back and forth while enemyAlien3 is forced to the near range and drawn in front
            // of them, with the front rocks on top.
            drawBackground(g,0,0, 0);
            // Each friendly alien bounces between x 0 and canvasWidth - 20, moving 1 pixel per
            // paint and cycling its animation frame through 0 to 11.
            if(midlet.friendlyAlien1.offsetX <  0)
                midlet.friendlyAlien1.movingRight = true;
            else if(midlet.friendlyAlien1.offsetX > canvasWidth - 20)
                midlet.friendlyAlien1.movingRight = false;
            if(midlet.friendlyAlien1.movingRight)
                midlet.friendlyAlien1.offsetX += 1;
            else
                midlet.friendlyAlien1.offsetX -= 1;
            midlet.friendlyAlien1.animFrame++;
            if(midlet.friendlyAlien1.animFrame >= 12)
                midlet.friendlyAlien1.animFrame = 0;
            // Same bounce and 12-frame cycle for the second friendly alien.
            if(midlet.friendlyAlien2.offsetX <  0)
                midlet.friendlyAlien2.movingRight = true;
            else if(midlet.friendlyAlien2.offsetX > canvasWidth - 20)
                midlet.friendlyAlien2.movingRight = false;
            if(midlet.friendlyAlien2.movingRight)
                midlet.friendlyAlien2.offsetX += 1;
            else
                midlet.friendlyAlien2.offsetX -= 1;
            midlet.friendlyAlien2.animFrame++;
            if(midlet.friendlyAlien2.animFrame >= 12)
                midlet.friendlyAlien2.animFrame = 0;
            // The alien's own offsetX is passed in the layer-offset slot of draw with 0 as its
            // position and 0 as its vertical offset.
            midlet.friendlyAlien2.draw(g,midlet.friendlyAlien2.offsetX,midlet.friendlyAlien2.movingRight,0,midlet.friendlyAlien2.animFrame,0);
            midlet.friendlyAlien1.draw(g,midlet.friendlyAlien1.offsetX,midlet.friendlyAlien1.movingRight,0,midlet.friendlyAlien1.animFrame,0);
            midlet.enemyAlien3.range = "near";
            midlet.enemyAlien3.paintAlien(g);
            midlet.enemyAlien3.paintBlast(g);
            drawGround(g,0,0);
            TextRenderer.drawText(g, "Enemy Alien", (canvasWidth / 2), 190, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
            
            // The two labels slide in by 5 pixels a frame while alien 1 is within 15 pixels of the
            // centre: the left one until it passes alien 1's x, the right one until it passes
            // alien 2's x. Otherwise they slide back out to -50 and 226.
            if(midlet.friendlyAlien1.offsetX > (canvasWidth/2 - 15) && midlet.friendlyAlien1.offsetX < (canvasWidth/2 + 15))
            {
                if(friendlyLeftX <= midlet.friendlyAlien1.offsetX)
                    friendlyLeftX += 5;
                if(friendlyRightX >= midlet.friendlyAlien2.offsetX)
                    friendlyRightX -= 5;
            }
            else
            {
                if(friendlyLeftX > (-50))
                    friendlyLeftX -= 5;
                if(friendlyRightX < 226)
                    friendlyRightX += 5;
            }
            TextRenderer.drawText(g, "Friendly Alien", friendlyLeftX, 100, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
            TextRenderer.drawText(g, "Friendly Alien", friendlyRightX, 110, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
            g.setClip(0,0,canvasWidth,canvasHeight);
        // Closes the screen with growing black squares, then switches to the game state.

            if(transitionActive)
            {
                g.setColor(0,0,0);
                if(fadeX < 32)
                {
                    fadeX += 2;
                    fadeWidth = 2*fadeX;
                }
                if(fadeY < 32)
                {
                    fadeY += 2;
                    fadeHeight = 2*fadeY;
                }
                for(int col = 0;  col < 9; col++)
                      for(int row = 0;  row < 9; row++)
                           g.fillRect(22*col-fadeX,26*row-fadeY,fadeWidth,fadeHeight);
                // Switching to game leaves transitionActive true and the fades at 32, so the first
                // game frames run the opening animation and shrink the same squares back from 32
                // to 0; until the screen is covered, tutorial paints return here.
                if(fadeX >= 32 && fadeY >= 32)
                {
                    state = "game";
                    fadeX = 32;
                    fadeY = 32;
                }
                else
                    return;
            }
        }
        else
        {
            // The countdown has run out: after 20 more paints the next menu state is chosen and
            // drawLoading takes over, and it is called again on each later paint until the menu
            // images are loaded and the menu is shown.
            if(timeLeft <= 0)
            {
                deadTimer++;
                if(deadTimer >= 20)
                {
                    // Levels 1 and 2 always advance; level 3 advances only when photosTaken is
                    // above 0; level 4 always ends in gameover.
                    if(level == 1 || level == 2)
                        midlet.menuCanvas.state = "levelchange";
                    else if(level == 3)
                    {
                        if(photosTaken > 0)
                            midlet.menuCanvas.state = "levelchange";
                        else
                            midlet.menuCanvas.state = "gameover";
                    }
                    else if(level == 4)
                    {
                        midlet.menuCanvas.state = "gameover";
                    }

                    drawLoading(g);
                }
            }
            else // not dead
            {
                // Music is started on every live frame while sound is on; exceptions from the
                // player are ignored.
                if(midlet.photoCanvas.soundOn)
                try {
                    midlet.menuCanvas.introPlayer.start();
                }
                catch (Exception ex) {}
                // Levels 1 to 3 set targetsPlaced after one call, so their targets are placed once
                // per level; level 4 never sets it, so spawnTargets runs every frame and re-rolls
                // any canyon alien whose delay and frame are both 0.
                if(!targetsPlaced)
                    spawnTargets();
            // The camera only moves while no photo, menu or popup is showing.

                if(!photoShot && !menuOpen && hintStep == 0 && warningStep == 0)
                    moveCamera();
                // Aliens keep moving during a photo but stop while the best photo or the menu
                // summary is shown.
                if(!menuOpen && !midlet.menuCanvas.showingSummary)
                    moveAliens(g);
            // Once the laser has reached its target, check which aliens it hit.

                if(laserReady)
                {
                    if((level == 1 || level == 2) && !midlet.friendlyAlien1.laserHit && !midlet.friendlyAlien2.laserHit
                       && !midlet.friendlyAlien3.laserHit && !midlet.friendlyAlien4.laserHit)
                        checkEnemyHits(g);

                    // rockInView is consumed here: if it is set, it is cleared instead of checking
                    // the friendly aliens.
                    if(!rockInView)
                    {
                        if(!targetHit)
                            checkFriendlyHits(g);
                    }
                    else
                        rockInView = false;
                    laserReady = false;
                }
            // While a photo is being taken, check what blocks the view and
            // score the aliens in it on the first frame.

            if(photoShot && !menuOpen)
            {
                if(!rockInView)
                    checkRockInView(g);
                else
                    rockInView = false;
                if(level == 1 || level == 2)
                    checkEnemyInPhoto(g);
                // On shotTimer 0 every target alien's applyHitScore runs, and the scene is copied
                // into the saved fields so the photo stays frozen while the live scene moves on.
                if(shotTimer == 0)
                {
                    // Levels 1 to 3 score the four friendly aliens and level 4 the four canyon
                    // aliens; the save call also decides whether this becomes the best photo.
                    if(level==1 || level==2 || level==3)
                    {
                        midlet.friendlyAlien1.applyHitScore(g);
                        midlet.friendlyAlien2.applyHitScore(g);
                        midlet.friendlyAlien3.applyHitScore(g);
                        midlet.friendlyAlien4.applyHitScore(g);
                        saveAlienState();
                    }
                    else if(level == 4)
                    {
                        midlet.canyonAlien1.applyHitScore(g);
                        midlet.canyonAlien2.applyHitScore(g);
                        midlet.canyonAlien3.applyHitScore(g);
                        midlet.canyonAlien4.applyHitScore(g);
                        saveCanyonState();
                    }
                    // Layer offsets are frozen with the aliens so the scene can be redrawn exactly
                    // as it was at the moment of the shot.
                    savedWorldX = worldX;
                    savedScrollX = scrollX;
                    savedScrollStep = scrollStep;
                }
                // After 20 frames the photo closes: the per-photo flags are cleared and each
                // alien's photo points are zeroed, so the point total shown for the next shot
                // starts from 0.
                shotTimer++;
                if(shotTimer >= 20)
                {
                    shotTimer = 0;
                    photoShot = false;
                    rockInView = false;
                    enemyInPhoto = false;
                    if(level == 1 || level == 2 || level == 3)
                    {
                         midlet.friendlyAlien1.scoreBonus = 0;
                         midlet.friendlyAlien2.scoreBonus = 0;
                         midlet.friendlyAlien3.scoreBonus = 0;
                         midlet.friendlyAlien4.scoreBonus = 0;
                    }
                    else if(level == 4)
                    {
                         midlet.canyonAlien1.points = 0;
                         midlet.canyonAlien2.points = 0;
                         midlet.canyonAlien3.points = 0;
                         midlet.canyonAlien4.points = 0;
                    }
                }
            }
        // take the photo
            if(!menuOpen)
            {
                if(shotTimer >=3 && shotTimer <=5)
                {
                    if(shotTimer < 6)
                    {
                        g.setColor(255,255,255);
                        g.fillRect(0,0,canvasWidth,canvasHeight);
                        g.setColor(0,0,0);
                        g.fillRect((canvasWidth/2 - 32 + cameraShakeX),(canvasHeight/2 - 22 + cameraY),64,44); 
                    }
                }
                else
                {
                    g.setColor(0,0,0);
                    g.fillRect(0,0,canvasWidth,canvasHeight);
                    g.setColor(255,255,255);
                    g.fillRect((canvasWidth/2 - 32 + cameraShakeX),(canvasHeight/2 - 22 + cameraY),64,44);
                }
            }
        
            // During a photo the scene is clipped to the 60 by 40 frame at the cursor, so only the
            // captured area appears on the backdrop.
            if(photoShot)
                g.setClip((canvasWidth/2 - 30 + cameraShakeX),(canvasHeight/2 - 20 + cameraY),60,40);
            // menuOpen shows the best photo instead of the live or frozen scene.
            if(menuOpen)
                drawBestPhoto(g);
            else
            {
                if(photoShot)
                {
                    if(level == 1 || level == 2 || level == 3)
                    {
                        // Frozen photo: the saved offsets and alien states from shotTimer 0 are
                        // drawn with vertical offset 0, because cameraY moves the frame, not the
                        // scene.
                        drawPhotoScene(g,savedWorldX,
                                       savedScrollX,
                                       savedScrollStep,
                                       savedAlien1Right,
                                       savedAlien2Right,
                                       savedAlien3Right,
                                       savedAlien4Right,
                                       savedAlien1X,
                                       savedAlien2X,
                                       savedAlien3X,
                                       savedAlien4X,
                                       savedAlien1Frame,
                                       savedAlien2Frame,
                                       savedAlien3Frame,
                                       savedAlien4Frame,
                                       0);
                    }
                    else if(level == 4)
                    {
                        // The canyon photo passes savedAlien2Frame and savedAlien3Frame as the
                        // frames of canyon aliens 1 and 2, matching where saveCanyonState stores
                        // them.
                        drawCanyonScene(g,savedWorldX,
                                        savedScrollX,
                                        savedScrollStep,
                                        savedAlien1Right,
                                        savedAlien2Right,
                                        savedAlien3Right,
                                        savedAlien4Right,
                                        savedAlien1X,
                                        savedAlien2X,
                                        savedAlien3X,
                                        savedAlien4X,
                                        savedCanyonAlien1Y,
                                        savedCanyonAlien2Y,
                                        savedCanyonAlien3Y,
                                        savedCanyonAlien4Y,
                                        savedCanyonAlien1Below,
                                        savedCanyonAlien2Below,
                                        savedCanyonAlien3Below,
                                        savedCanyonAlien4Below,
                                        savedAlien2Frame,
                                        savedAlien3Frame,
                                        0);
                    }
                }
                else
                {
                    if(level == 1 || level == 2 || level == 3)
                    {
                        // Live scene: current layer offsets plus each friendly alien's own
                        // position, facing and frame.
                        drawPhotoScene(g,worldX,
                                       scrollX,
                                       scrollStep,
                                       midlet.friendlyAlien1.movingRight,
                                       midlet.friendlyAlien2.movingRight,
                                       midlet.friendlyAlien3.movingRight,
                                       midlet.friendlyAlien4.movingRight,
                                       midlet.friendlyAlien1.offsetX,
                                       midlet.friendlyAlien2.offsetX,
                                       midlet.friendlyAlien3.offsetX,
                                       midlet.friendlyAlien4.offsetX,
                                       midlet.friendlyAlien1.animFrame,
                                       midlet.friendlyAlien2.animFrame,
                                       midlet.friendlyAlien3.animFrame,
                                       midlet.friendlyAlien4.animFrame,
                                       0);
                    }
                    else if(level == 4)
                    {
                        // Live canyon scene; only the first two canyon aliens' frames are passed,
                        // and drawCanyonScene draws aliens 3 and 4 with the first of them.
                        drawCanyonScene(g,worldX,
                                        scrollX,
                                        scrollStep,
                                        midlet.canyonAlien1.movingRight,
                                        midlet.canyonAlien2.movingRight,
                                        midlet.canyonAlien3.movingRight,
                                        midlet.canyonAlien4.movingRight,
                                        midlet.canyonAlien1.offsetX,
                                        midlet.canyonAlien2.offsetX,
                                        midlet.canyonAlien3.offsetX,
                                        midlet.canyonAlien4.offsetX,
                                        midlet.canyonAlien1.posY,
                                        midlet.canyonAlien2.posY,
                                        midlet.canyonAlien3.posY,
                                        midlet.canyonAlien4.posY,
                                        midlet.canyonAlien1.fromBelow,
                                        midlet.canyonAlien2.fromBelow,
                                        midlet.canyonAlien3.fromBelow,
                                        midlet.canyonAlien4.fromBelow,
                                        midlet.canyonAlien1.frame,
                                        midlet.canyonAlien2.frame,
                                        0);
                    }
                } // end normal scene

                g.setClip(0,0,canvasWidth,canvasHeight);
                // The photo's point total is written outside the frame: above it when the frame
                // sits below the centre, below it otherwise. After frame 5 a red bar grows 3
                // pixels per frame, 18 pixels at frame 6 and 57 at frame 19, between a minus and a
                // plus sign.
                if(photoShot)
                {
                    g.setColor(255, 255, 255);
                    // cameraY ranges from -62 to 74, and this test is true only when cameraY is
                    // above 0.
                    if(canvasHeight/2 + cameraY > canvasHeight/2)
                    {
                        if(level == 1 || level == 2 || level == 3)
                        {
                            MenuFont.drawText(g, ""+(midlet.friendlyAlien1.scoreBonus 
                                                     + midlet.friendlyAlien2.scoreBonus 
                                                     + midlet.friendlyAlien3.scoreBonus 
                                                     + midlet.friendlyAlien4.scoreBonus) 
                                              +" points",canvasWidth/2 + cameraShakeX, canvasHeight/2 - 40 + cameraY,Graphics.TOP | Graphics.LEFT);
                        }
                        else if(level == 4)
                        {
                            MenuFont.drawText(g, ""+(midlet.canyonAlien1.points 
                                                     + midlet.canyonAlien2.points 
                                                     + midlet.canyonAlien3.points 
                                                     + midlet.canyonAlien4.points) 
                                              +" points",canvasWidth/2 + cameraShakeX, canvasHeight/2 - 40 + cameraY,Graphics.TOP | Graphics.LEFT);
                        }

                        g.setClip(0,0,canvasWidth,canvasHeight);
                        if(shotTimer > 5)
                        {
                            g.setColor(255, 0, 0);
                            g.fillRect(canvasWidth/2 - 32 + cameraShakeX, canvasHeight/2 - 45 + cameraY - 5, shotTimer*3, 3);
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                            g.drawString("-", (canvasWidth/2 - 32 + cameraShakeX - 5), (canvasHeight/2 - 50 + cameraY - 6),Graphics.TOP | Graphics.HCENTER);
                            g.drawString("+", (canvasWidth/2 - 32 + cameraShakeX + 65), (canvasHeight/2 - 50 + cameraY - 6),Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    else
                    {
                        if(level == 1 || level == 2 || level == 3)
                        {
                            MenuFont.drawText(g, ""+(midlet.friendlyAlien1.scoreBonus 
                                                     + midlet.friendlyAlien2.scoreBonus 
                                                     + midlet.friendlyAlien3.scoreBonus 
                                                     + midlet.friendlyAlien4.scoreBonus) 
                                              +" points",canvasWidth/2 + cameraShakeX, canvasHeight/2 + 30 + cameraY,Graphics.TOP | Graphics.LEFT);
                        }
                        else if(level == 4)
                        {
                            MenuFont.drawText(g, ""+(midlet.canyonAlien1.points 
                                                     + midlet.canyonAlien2.points 
                                                     + midlet.canyonAlien3.points 
                                                     + midlet.canyonAlien4.points) 
                                              +" points",canvasWidth/2 + cameraShakeX, canvasHeight/2 + 30 + cameraY,Graphics.TOP | Graphics.LEFT);
                        }

                        g.setClip(0,0,canvasWidth,canvasHeight);
                        if(shotTimer > 5)
                        {
                            g.setColor(255, 0, 0);
                            g.fillRect(canvasWidth/2 - 32 + cameraShakeX, canvasHeight/2 + 40 + cameraY + 5, shotTimer*3, 3);
                            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                            g.drawString("-", (canvasWidth/2 - 32 + cameraShakeX - 5), (canvasHeight/2 + 35 + cameraY + 4),Graphics.TOP | Graphics.HCENTER);
                            g.drawString("+", (canvasWidth/2 - 32 + cameraShakeX + 65), (canvasHeight/2 + 35 + cameraY + 4),Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // Anchor 17 is TOP | HCENTER. transitionY is -22 after reset and reaches 0 during
                // the opening animation, so the score bar drops in from above the screen.
                g.drawImage(scoreBarImage,canvasWidth/2,transitionY,17); // draw the score bar layer
                TextRenderer.drawText(g, ""+score, 37, 12 + transitionY, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
                // Remaining time is timeLeft divided by 30 in levels 1, 2 and 4 and by 15 in level
                // 3, so every level starts at 100 (3000 / 30 or 1500 / 15).
                if(level == 1 || level == 2)
                    TextRenderer.drawText(g, ""+(timeLeft/30), canvasWidth - 35, 12 + transitionY, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
                else if(level == 3)
                    TextRenderer.drawText(g, ""+(timeLeft/15), canvasWidth - 30, 12 + transitionY, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
                else if(level == 4)
                    TextRenderer.drawText(g, ""+(timeLeft/30), canvasWidth - 30, 12 + transitionY, Graphics.TOP | Graphics.LEFT,0,TextRenderer.whiteFont);
                g.setClip(0,0,canvasWidth,canvasHeight);
                // In levels 3 and 4 gunMode stays false, because the 0 key toggles it only in
                // levels 1 and 2, so the camera icon is always shown there.
                if(gunMode)
                    g.drawImage(gunIconImage,canvasWidth/2,4 + transitionY,17);
                else
                    g.drawImage(cameraIconImage,canvasWidth/2,4 + transitionY,17);
            }
            // Anchor 3 is HCENTER | VCENTER, so the cursor image is centred on the aim point. The
            // camera cursor is hidden during a photo and in the best-photo view, and starts
            // cursorOffsetY below its place, 220 after reset.
            if(gunMode)
                g.drawImage(gunCursorImage,canvasWidth/2 + cameraShakeX,canvasHeight/2 + cameraY,3);
            else if(!menuOpen && !photoShot)
                g.drawImage(cameraCursorImage,canvasWidth/2 + cameraShakeX,canvasHeight/2 + cameraY + cursorOffsetY,3);
            // laser beam: the top moves up to the target, then the bottom follows
            if(laserFired)
            {
                g.setColor(0,255,0);
                g.drawLine(laserX,canvasHeight + laserStartOffsetY,laserX,laserEndY);
                if(laserEndY > laserEndLimitY)
                    laserEndY -= 10;
                else if(canvasHeight + laserStartOffsetY > laserEndY)
                {
                    laserStartOffsetY -= 10;
                    laserReady = true;
                }
                else
                {
                    laserFired = false;
                    laserEndY = canvasHeight;
                    laserStartOffsetY = 0;
                }
            }
            // The hint popup shows while hintStep is non-zero, only in levels 1 and 2, only once
            // no photo is being taken and no enemy attacks. hintStep advances one per shown frame,
            // switches popup images at 16 and 18, and clears at 80 together with enemyInPhoto so
            // the hint can trigger again; while non-zero it also blocks camera movement and the
            // fire key.
            if((level == 1 || level == 2) && hintStep != 0 && shotTimer == 0 && !midlet.enemyAlien1.attacking
               && !midlet.enemyAlien2.attacking && !midlet.enemyAlien3.attacking
               && !midlet.enemyAlien4.attacking && !midlet.enemyAlien5.attacking)
            {
                if(hintStep < 16)
                    g.drawImage(popup1Image,canvasWidth/2,canvasHeight/2,3);
                else if(hintStep < 18)
                    g.drawImage(popup2Image,canvasWidth/2,canvasHeight/2,3);
                else
                    g.drawImage(popup3Image,canvasWidth/2,canvasHeight/2,3);
                TextRenderer.drawText(g, "Use your laser", canvasWidth/2, 85, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "to shoot the alien.", canvasWidth/2, 95, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "Press '0' to", canvasWidth/2, 105, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "shift to the gun.", canvasWidth/2, 115, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                g.setClip(0,0,canvasWidth,canvasHeight);
                hintStep++;
                if(hintStep >= 80)
                {
                    enemyInPhoto = false;
                    hintStep = 0;
                }
            }
            // The warning popup switches images at 2 and 4 and advances on every live frame; at 80
            // it ends only in levels 1 and 2, where clearing each friendly laserHit also lets the
            // enemy hit checks run again.
            if(warningStep != 0)
            {
                if(warningStep < 2)
                    g.drawImage(popup1Image,canvasWidth/2,canvasHeight/2,3);
                else if(warningStep < 4)
                    g.drawImage(popup2Image,canvasWidth/2,canvasHeight/2,3);
                else
                    g.drawImage(popup3Image,canvasWidth/2,canvasHeight/2,3);
                TextRenderer.drawText(g, "Careful", canvasWidth/2, 80, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "you have to", canvasWidth/2, 90, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "protect the", canvasWidth/2, 100, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "friendly aliens", canvasWidth/2, 110, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                TextRenderer.drawText(g, "not shoot them.", canvasWidth/2, 120, Graphics.TOP | Graphics.LEFT,0,TextRenderer.greenFont);
                g.setClip(0,0,canvasWidth,canvasHeight);
                warningStep++;
                if(warningStep >= 80 && (level == 1 || level == 2))
                {
                    midlet.friendlyAlien1.laserHit = false;
                    midlet.friendlyAlien2.laserHit = false;
                    midlet.friendlyAlien3.laserHit = false;
                    midlet.friendlyAlien4.laserHit = false;
                    warningStep = 0;
                }
            }
            // health bar: blue for remaining lives, red for lost ones
            if(level == 1 || level == 2)
            {
                g.drawImage(healthBarImage,gunX,184,20);
                for(int index = 0; index < lives; index++)
                    g.drawImage(blueHealthImage,gunX + 27 + (9 - lives + index)*7,198,20);
                for(int index = 0; index < 9 - lives; index++)
                    g.drawImage(redHealthImage,gunX + 27 + index*7,199,20);
            }
        } // end not dead
            // Opens the screen with shrinking black squares and slides the bars in.
            if(transitionActive)
            {
                g.setColor(0,0,0);
                if(fadeX > 0)
                {
                    fadeX -= 2;
                    fadeWidth = 2*fadeX;
                }
                if(fadeY > 0)
                {
                    fadeY -= 2;
                    fadeHeight = 2*fadeY;
                }
                for(int col = 0;  col < 9; col++)
                      for(int row = 0;  row < 9; row++)
                           g.fillRect(22*col-fadeX,26*row-fadeY,fadeWidth,fadeHeight);
                if(fadeX <= 0 && fadeY <= 0)
                {
                    transitionY += 2;
                    gunX += 9;
                    cursorOffsetY -= 20;
                    if(transitionY >= 0)
                    {
                        transitionActive = false;
                        return;
                    }
                }
                return;
            }
            // One game step: frameCount paces enemy spawning and timeLeft counts down one per
            // paint, and both keep running after timeLeft reaches 0.
            frameCount++;
            timeLeft--;
            // Enemies spawn only in levels 1 and 2 and not while the best photo or the summary is
            // shown.
            if(!menuOpen && !midlet.menuCanvas.showingSummary && (level == 1 || level == 2))
                spawnEnemy();
        }
    }

    /**
     * Every few frames picks a random enemy alien and, if it is free and
     * would appear outside the visible area, activates it.
     */
    private void spawnEnemy()
    {
        // minX and maxX bound the screen x range in which a new enemy would be visible, and a
        // spawn inside it is refused so a new enemy starts outside it. The lower bounds -34 and
        // -27 equal minus the enemy widths used by the hit tests of levels 1 and 2.
        int minX = 0;
        int maxX = 0;
        // spawnTimer ticks once per 10 frames, so with spawnInterval 15 a spawn is tried every 150
        // frames in level 1, and with 10 every 100 frames in level 2.
        if(frameCount % 10 == 0)
            spawnTimer++;
        if(level == 1)
        {
            minX = -34;
            maxX = 210;
        }
        else if(level == 2)
        {
            minX = -27;
            maxX = 222;
        }
        if(spawnTimer >= spawnInterval)
        {
            // The timer restarts before the choice, so a refused spawn waits a full interval
            // before the next try.
            spawnTimer = 0;
            // Math.abs of a remainder by 5 gives 0 to 4 with about equal chance, picking one of
            // the five enemy aliens.
            spawnChoice = Math.abs(random.nextInt() % 5);
            switch(spawnChoice)
            {
                case 0:
                    // For an idle alien (status 0): pick near or far at random, take worldX for
                    // near or scrollX for far as its layerX, and refuse by breaking out if its
                    // screen x, posX + layerX + cameraShakeX, falls in the visible range.
                    // Otherwise it becomes active with a random facing.
                    if(midlet.enemyAlien1.status == 0)
                    {
                        if(Math.abs(random.nextInt() % 2) == 0)
                            midlet.enemyAlien1.range = "near";
                        else
                            midlet.enemyAlien1.range = "far";
                        // range holds one of the two literals just assigned, so this reference
                        // comparison with the same literal matches.
                        if(midlet.enemyAlien1.range == "near")
                            midlet.enemyAlien1.layerX = worldX;
                        else
                            midlet.enemyAlien1.layerX = scrollX;
                        if(midlet.enemyAlien1.posX + midlet.enemyAlien1.layerX + cameraShakeX >= minX
                           && midlet.enemyAlien1.posX + midlet.enemyAlien1.layerX + cameraShakeX <= maxX)
                            break;
                        midlet.enemyAlien1.status = 1;
                        if(Math.abs(random.nextInt() % 2) == 0)
                        {
                            midlet.enemyAlien1.facingRight = true;
                            return;
                        }
                        midlet.enemyAlien1.facingRight = false;
                        return;
                    }
                    // The chosen alien is busy: setting the timer to the interval makes the next
                    // call try another random pick at once instead of waiting.
                    spawnTimer = spawnInterval;
                    return;
                // Same spawn procedure for enemyAlien2.
                case 1:
                    if(midlet.enemyAlien2.status == 0)
                    {
                        if(Math.abs(random.nextInt() % 2) == 0)
                            midlet.enemyAlien2.range = "near";
                        else
                            midlet.enemyAlien2.range = "far";
                        if(midlet.enemyAlien2.range == "near")
                            midlet.enemyAlien2.layerX = worldX;
                        else
                            midlet.enemyAlien2.layerX = scrollX;
                        if(midlet.enemyAlien2.posX + midlet.enemyAlien2.layerX + cameraShakeX >= minX
                           && midlet.enemyAlien2.posX + midlet.enemyAlien2.layerX + cameraShakeX <= maxX)
                            break;
                        midlet.enemyAlien2.status = 1;
                        if(Math.abs(random.nextInt() % 2) == 0)
                        {
                            midlet.enemyAlien2.facingRight = true;
                            return;
                        }
                        midlet.enemyAlien2.facingRight = false;
                        return;
                    }
                    spawnTimer = spawnInterval;
                    return;
                // Same spawn procedure for enemyAlien3.
                case 2:
                    if(midlet.enemyAlien3.status == 0)
                    {
                        if(Math.abs(random.nextInt() % 2) == 0)
                            midlet.enemyAlien3.range = "near";
                        else
                            midlet.enemyAlien3.range = "far";
                        if(midlet.enemyAlien3.range == "near")
                            midlet.enemyAlien3.layerX = worldX;
                        else
                            midlet.enemyAlien3.layerX = scrollX;
                        if(midlet.enemyAlien3.posX + midlet.enemyAlien3.layerX + cameraShakeX >= minX
                           && midlet.enemyAlien3.posX + midlet.enemyAlien3.layerX + cameraShakeX <= maxX)
                            break;
                        midlet.enemyAlien3.status = 1;
                        if(Math.abs(random.nextInt() % 2) == 0)
                        {
                            midlet.enemyAlien3.facingRight = true;
                            return;
                        }
                        midlet.enemyAlien3.facingRight = false;
                        return;
                    }
                    spawnTimer = spawnInterval;
                    return;
                // Same spawn procedure for enemyAlien4.
                case 3:
                    if(midlet.enemyAlien4.status == 0)
                    {
                        if(Math.abs(random.nextInt() % 2) == 0)
                            midlet.enemyAlien4.range = "near";
                        else
                            midlet.enemyAlien4.range = "far";
                        if(midlet.enemyAlien4.range == "near")
                            midlet.enemyAlien4.layerX = worldX;
                        else
                            midlet.enemyAlien4.layerX = scrollX;
                        if(midlet.enemyAlien4.posX + midlet.enemyAlien4.layerX + cameraShakeX >= minX
                           && midlet.enemyAlien4.posX + midlet.enemyAlien4.layerX + cameraShakeX <= maxX)
                            break;
                        midlet.enemyAlien4.status = 1;
                        if(Math.abs(random.nextInt() % 2) == 0)
                        {
                            midlet.enemyAlien4.facingRight = true;
                            return;
                        }
                        midlet.enemyAlien4.facingRight = false;
                        return;
                    }
                    spawnTimer = spawnInterval;
                    return;
                // Same spawn procedure for enemyAlien5; here the busy case breaks instead of
                // returning, with the same effect.
                case 4:
                    if(midlet.enemyAlien5.status == 0)
                    {
                        if(Math.abs(random.nextInt() % 2) == 0)
                            midlet.enemyAlien5.range = "near";
                        else
                            midlet.enemyAlien5.range = "far";
                        if(midlet.enemyAlien5.range == "near")
                            midlet.enemyAlien5.layerX = worldX;
                        else
                            midlet.enemyAlien5.layerX = scrollX;
                        if(midlet.enemyAlien5.posX + midlet.enemyAlien5.layerX + cameraShakeX >= minX
                           && midlet.enemyAlien5.posX + midlet.enemyAlien5.layerX + cameraShakeX <= maxX)
                            break;
                        midlet.enemyAlien5.status = 1;
                        if(Math.abs(random.nextInt() % 2) == 0)
                        {
                            midlet.enemyAlien5.facingRight = true;
                            return;
                        }
                        midlet.enemyAlien5.facingRight = false;
                        return;
                    }
                    spawnTimer = spawnInterval;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Places the photo targets at random positions. In level 4 every
     * idle alien gets a new start position each time this is called.
     */
    private void spawnTargets()
    {
        // Levels 1 to 3 place the friendly aliens once per level; level 4 re-rolls each canyon
        // alien whose delay and frame are both 0, so this method can be called every frame.
        if(level != 1 && level != 2 && level != 3)
        {
            if(level == 4)
            {
                if(midlet.canyonAlien1.delay == 0 && midlet.canyonAlien1.frame == 0)
                {
                    // A canyon alien gets a random facing, an x from -349 to 349 (a magnitude of 0
                    // to 349 with a random sign), and a start at y 210 or y -35 depending on the
                    // random fromBelow flag.
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien1.movingRight = false;
                    else
                        midlet.canyonAlien1.movingRight = true;
                    midlet.canyonAlien1.offsetX = Math.abs(random.nextInt() % 350);
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien1.offsetX = -midlet.canyonAlien1.offsetX;
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien1.fromBelow = true;
                    else
                        midlet.canyonAlien1.fromBelow = false;
                    if(midlet.canyonAlien1.fromBelow)
                        midlet.canyonAlien1.posY = 210;
                    else
                        midlet.canyonAlien1.posY = -35;
                }
                // Same re-roll for canyon alien 2.
                if(midlet.canyonAlien2.delay == 0 && midlet.canyonAlien2.frame == 0)
                {
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien2.movingRight = false;
                    else
                        midlet.canyonAlien2.movingRight = true;
                    midlet.canyonAlien2.offsetX = Math.abs(random.nextInt() % 350);
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien2.offsetX = -midlet.canyonAlien2.offsetX;
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien2.fromBelow = true;
                    else
                        midlet.canyonAlien2.fromBelow = false;
                    if(midlet.canyonAlien2.fromBelow)
                        midlet.canyonAlien2.posY = 210;
                    else
                        midlet.canyonAlien2.posY = -35;
                }
                // Same re-roll for canyon alien 3.
                if(midlet.canyonAlien3.delay == 0 && midlet.canyonAlien3.frame == 0)
                {
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien3.movingRight = false;
                    else
                        midlet.canyonAlien3.movingRight = true;
                    midlet.canyonAlien3.offsetX = Math.abs(random.nextInt() % 350);
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien3.offsetX = -midlet.canyonAlien3.offsetX;
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien3.fromBelow = true;
                    else
                        midlet.canyonAlien3.fromBelow = false;
                    if(midlet.canyonAlien3.fromBelow)
                        midlet.canyonAlien3.posY = 210;
                    else
                        midlet.canyonAlien3.posY = -35;
                }
                // Same re-roll for canyon alien 4.
                if(midlet.canyonAlien4.delay == 0 && midlet.canyonAlien4.frame == 0)
                {
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien4.movingRight = false;
                    else
                        midlet.canyonAlien4.movingRight = true;
                    midlet.canyonAlien4.offsetX = Math.abs(random.nextInt() % 350);
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien4.offsetX = -midlet.canyonAlien4.offsetX;
                    if(Math.abs(random.nextInt() % 2) == 0)
                        midlet.canyonAlien4.fromBelow = true;
                    else
                        midlet.canyonAlien4.fromBelow = false;
                    if(midlet.canyonAlien4.fromBelow)
                        midlet.canyonAlien4.posY = 210;
                    else
                        midlet.canyonAlien4.posY = -35;
                }
            }
        }
        else
        {
            // Friendly aliens are placed symmetrically from one random x from 0 to 349: alien 2
            // mirrors alien 1 around 0, alien 3 sits at 500 - x and alien 4 mirrors alien 3; x =
            // 120 gives 120, -120, 380 and -380. Aliens 1 and 3 share a facing and 2 and 4 face
            // the other way.
            midlet.friendlyAlien1.offsetX = Math.abs(random.nextInt() % 350);
            if(Math.abs(random.nextInt() % 2) == 0)
                midlet.friendlyAlien1.movingRight = false;
            else
                midlet.friendlyAlien1.movingRight = true;
            midlet.friendlyAlien2.offsetX = -midlet.friendlyAlien1.offsetX;
            midlet.friendlyAlien3.offsetX = 500 - midlet.friendlyAlien1.offsetX;
            midlet.friendlyAlien4.offsetX = -midlet.friendlyAlien3.offsetX;
            midlet.friendlyAlien2.movingRight = !midlet.friendlyAlien1.movingRight;
            midlet.friendlyAlien3.movingRight = midlet.friendlyAlien1.movingRight;
            midlet.friendlyAlien4.movingRight = !midlet.friendlyAlien3.movingRight;
        }
        // Level 4 leaves targetsPlaced false so paint keeps calling this method.
        if(level != 4)
            targetsPlaced = true;
    }

    /**
     * Scrolls the scene layers in the current direction. At the edge of the
     * scene the cursor moves instead of the scene.
     */
    private void moveCamera()
    {
        // direction is compared by reference, which matches because every assignment in this class
        // uses the same string literals. left grows all layer offsets, moving the scene right on
        // screen.
        if(direction == "left")
        {
            // The scene scrolls only while the cursor is centred. Once a layer hits its limit,
            // atCameraLimit pushes the cursor toward that edge instead; pressing the other way
            // then brings the cursor back 5 pixels a frame, 10 frames from -50, and scrolling
            // resumes only when it is centred again.
            if(cameraShakeX == 0)
            {
                atCameraLimit = false;
                // Levels 3 and 4 move the middle layer 4 pixels and the front 10 per step and
                // clamp them at 348 and 870 on this side; levels 1 and 2 use 8 and 10 with limits
                // 352 and 710. scrollStep moves 1 per step.
                if(level != 1 && level != 2)
                {
                    scrollX += 4;
                    worldX += 10;
                    scrollStep++;
                    if(worldX >= 870)
                    {
                        worldX = 870;
                        atCameraLimit = true;
                    }
                    if(scrollX >= 348)
                    {
                        scrollX = 348;
                        atCameraLimit = true;
                    }
                }
                else
                {
                    // In levels 1 and 2 the scene holds still while any enemy attacks, but the
                    // clamps still run.
                    if(!midlet.enemyAlien1.attacking && !midlet.enemyAlien2.attacking && !midlet.enemyAlien3.attacking
                       && !midlet.enemyAlien4.attacking && !midlet.enemyAlien5.attacking)
                    {
                        scrollX += 8;
                        worldX += 10;
                        scrollStep++;
                    }
                    if(worldX >= 710)
                    {
                        worldX = 710;
                        atCameraLimit = true;
                    }
                    if(scrollX >= 352)
                    {
                        scrollX = 352;
                        atCameraLimit = true;
                    }
                    // A beam in flight shifts 10 pixels, the front layer's step, whenever the
                    // cursor is centred.
                    if(laserFired)
                        laserX += 10;
                }
            }
        }
        else if(direction == "right")
        {
            // right mirrors left with falling offsets; the limits on this side are -850 and -340
            // in levels 3 and 4 and -530 and -352 in levels 1 and 2, so the scroll range is not
            // symmetric around 0.
            if(cameraShakeX == 0)
            {
                atCameraLimit = false;
                if(level != 1 && level != 2)
                {
                    scrollX -= 4;
                    worldX -= 10;
                    scrollStep--;
                    if(worldX <= -850)
                    {
                        worldX = -850;
                        atCameraLimit = true;
                    }
                    if(scrollX <= -340)
                    {
                        scrollX = -340;
                        atCameraLimit = true;
                    }
                }
                else
                {
                    if(!midlet.enemyAlien1.attacking && !midlet.enemyAlien2.attacking && !midlet.enemyAlien3.attacking
                       && !midlet.enemyAlien4.attacking && !midlet.enemyAlien5.attacking)
                    {
                        scrollX -= 8;
                        worldX -= 10;
                        scrollStep--;
                    }
                    if(worldX <= -530)
                    {
                        worldX = -530;
                        atCameraLimit = true;
                    }
                    if(scrollX <= -352)
                    {
                        scrollX = -352;
                        atCameraLimit = true;
                    }
                    if(laserFired)
                        laserX -= 10;
                }
            }
        }
        else if(direction == "up")
        {
            // Vertical moves shift only the cursor, 8 pixels a frame, between -62 and 74; the
            // scene never scrolls vertically.
            cameraY -= 8;
            if(cameraY <= -62)
                cameraY = -62;
        }
        else if(direction == "down")
        {
            cameraY += 8;
            if(cameraY >= 74)
                cameraY = 74;
        }
        // At a limit the cursor moves toward the edge the view is pressed against, 5 pixels a
        // frame.
        if(atCameraLimit)
        {
            if(direction == "left")
                cameraShakeX -= 5;
            if(direction == "right")
                cameraShakeX += 5;
        }
        // The cursor's horizontal offset is clamped to ±50 with the camera and ±70 with the gun.
        if(!gunMode && cameraShakeX <= -50)
            cameraShakeX = -50;
        else if(gunMode && cameraShakeX <= -70)
            cameraShakeX = -70;
        if(!gunMode && cameraShakeX >= 50)
        {
            cameraShakeX = 50;
            return;
        }
        if(gunMode && cameraShakeX >= 70)
            cameraShakeX = 70;
    }

    /** Moves the photo target aliens. */
    private void moveAliens(Graphics g)
    {
        // Level 4 moves the four canyon aliens; levels 1 to 3 move the friendly aliens, passing 2
        // and 4 to the first two and 2 and 5 to the last two.
        if(level != 1 && level != 2 && level != 3)
        {
            if(level == 4)
            {
                midlet.canyonAlien1.move();
                midlet.canyonAlien2.move();
                midlet.canyonAlien3.move();
                midlet.canyonAlien4.move();
            }
            return;
        }
        midlet.friendlyAlien1.move(g, 2, 4);
        midlet.friendlyAlien2.move(g, 2, 4);
        midlet.friendlyAlien3.move(g, 2, 5);
        midlet.friendlyAlien4.move(g, 2, 5);
    }

    /** Checks whether the laser hit an active enemy alien; stops at the first hit. */
    private void checkEnemyHits(Graphics g)
    {
        // The aim point is a 1 by 1 box at the laser column and the aim height stored at firing,
        // tested against the enemy's box: near enemies sit on the front offset worldX and far ones
        // on the middle offset scrollX. Level 1 boxes are 34 by 30 at y 148 (near) or 90 (far);
        // level 2 boxes are 27 by 36 at y 158 or 100. Only enemies with non-zero status are
        // tested.
        if(!targetHit && midlet.enemyAlien1.status != 0)
        {
            if(level == 1)
            {
                if(midlet.enemyAlien1.range == "near")
                    midlet.enemyAlien1.hit = EnemyAlien.hitTest(midlet.enemyAlien1.posX + worldX, 148, 34, 30, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien1.range == "far")
                    midlet.enemyAlien1.hit = EnemyAlien.hitTest(midlet.enemyAlien1.posX + scrollX, 90, 34, 30, laserX, laserEndLimitY, 1, 1);
            }
            else if(level == 2)
            {
                if(midlet.enemyAlien1.range == "near")
                    midlet.enemyAlien1.hit = EnemyAlien.hitTest(midlet.enemyAlien1.posX + worldX, 158, 27, 36, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien1.range == "far")
                    midlet.enemyAlien1.hit = EnemyAlien.hitTest(midlet.enemyAlien1.posX + scrollX, 100, 27, 36, laserX, laserEndLimitY, 1, 1);
            }
            // The first enemy hit sets targetHit, which skips the remaining enemies.
            if(midlet.enemyAlien1.hit)
                targetHit = true;
        }
        // Same test for enemy 2, skipped once an earlier enemy was hit.
        if(!targetHit && midlet.enemyAlien2.status != 0)
        {
            if(level == 1)
            {
                if(midlet.enemyAlien2.range == "near")
                    midlet.enemyAlien2.hit = EnemyAlien.hitTest(midlet.enemyAlien2.posX + worldX, 148, 34, 30, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien2.range == "far")
                    midlet.enemyAlien2.hit = EnemyAlien.hitTest(midlet.enemyAlien2.posX + scrollX, 90, 34, 30, laserX, laserEndLimitY, 1, 1);
            }
            else if(level == 2)
            {
                if(midlet.enemyAlien2.range == "near")
                    midlet.enemyAlien2.hit = EnemyAlien.hitTest(midlet.enemyAlien2.posX + worldX, 158, 27, 36, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien2.range == "far")
                    midlet.enemyAlien2.hit = EnemyAlien.hitTest(midlet.enemyAlien2.posX + scrollX, 100, 27, 36, laserX, laserEndLimitY, 1, 1);
            }
            if(midlet.enemyAlien2.hit)
                targetHit = true;
        }
        // Same test for enemy 3.
        if(!targetHit && midlet.enemyAlien3.status != 0)
        {
            if(level == 1)
            {
                if(midlet.enemyAlien3.range == "near")
                    midlet.enemyAlien3.hit = EnemyAlien.hitTest(midlet.enemyAlien3.posX + worldX, 148, 34, 30, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien3.range == "far")
                    midlet.enemyAlien3.hit = EnemyAlien.hitTest(midlet.enemyAlien3.posX + scrollX, 90, 34, 30, laserX, laserEndLimitY, 1, 1);
            }
            else if(level == 2)
            {
                if(midlet.enemyAlien3.range == "near")
                    midlet.enemyAlien3.hit = EnemyAlien.hitTest(midlet.enemyAlien3.posX + worldX, 158, 27, 36, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien3.range == "far")
                    midlet.enemyAlien3.hit = EnemyAlien.hitTest(midlet.enemyAlien3.posX + scrollX, 100, 27, 36, laserX, laserEndLimitY, 1, 1);
            }
            if(midlet.enemyAlien3.hit)
                targetHit = true;
        }
        // Same test for enemy 4.
        if(!targetHit && midlet.enemyAlien4.status != 0)
        {
            if(level == 1)
            {
                if(midlet.enemyAlien4.range == "near")
                    midlet.enemyAlien4.hit = EnemyAlien.hitTest(midlet.enemyAlien4.posX + worldX, 148, 34, 30, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien4.range == "far")
                    midlet.enemyAlien4.hit = EnemyAlien.hitTest(midlet.enemyAlien4.posX + scrollX, 90, 34, 30, laserX, laserEndLimitY, 1, 1);
            }
            else if(level == 2)
            {
                if(midlet.enemyAlien4.range == "near")
                    midlet.enemyAlien4.hit = EnemyAlien.hitTest(midlet.enemyAlien4.posX + worldX, 158, 27, 36, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien4.range == "far")
                    midlet.enemyAlien4.hit = EnemyAlien.hitTest(midlet.enemyAlien4.posX + scrollX, 100, 27, 36, laserX, laserEndLimitY, 1, 1);
            }
            if(midlet.enemyAlien4.hit)
                targetHit = true;
        }
        // Same test for enemy 5.
        if(!targetHit && midlet.enemyAlien5.status != 0)
        {
            if(level == 1)
            {
                if(midlet.enemyAlien5.range == "near")
                    midlet.enemyAlien5.hit = EnemyAlien.hitTest(midlet.enemyAlien5.posX + worldX, 148, 34, 30, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien5.range == "far")
                    midlet.enemyAlien5.hit = EnemyAlien.hitTest(midlet.enemyAlien5.posX + scrollX, 90, 34, 30, laserX, laserEndLimitY, 1, 1);
            }
            else if(level == 2)
            {
                if(midlet.enemyAlien5.range == "near")
                    midlet.enemyAlien5.hit = EnemyAlien.hitTest(midlet.enemyAlien5.posX + worldX, 158, 27, 36, laserX, laserEndLimitY, 1, 1);
                else if(midlet.enemyAlien5.range == "far")
                    midlet.enemyAlien5.hit = EnemyAlien.hitTest(midlet.enemyAlien5.posX + scrollX, 100, 27, 36, laserX, laserEndLimitY, 1, 1);
            }
            if(midlet.enemyAlien5.hit)
                targetHit = true;
        }
    }

    /** Checks the laser against the friendly aliens and starts the warning if one was hit. */
    private void checkFriendlyHits(Graphics g)
    {
        // Each friendly alien runs its own laser test; if any reports a hit, warningStep leaves 0
        // and paint shows the warning, which also blocks the enemy checks until the flags are
        // cleared at step 80.
        if(level == 1 || level == 2)
        {
            midlet.friendlyAlien1.checkLaserHit(g);
            midlet.friendlyAlien2.checkLaserHit(g);
            midlet.friendlyAlien3.checkLaserHit(g);
            midlet.friendlyAlien4.checkLaserHit(g);
            if(midlet.friendlyAlien1.laserHit || midlet.friendlyAlien2.laserHit
               || midlet.friendlyAlien3.laserHit || midlet.friendlyAlien4.laserHit)
                warningStep++;
        }
    }

    /** Checks whether a rock covers the centre of the camera view. */
    private void checkRockInView(Graphics g)
    {
        // The probe is a 10 by 20 box centred on the cursor. In levels 1 to 3 it is tested against
        // the three large rocks drawn by drawRocks, 57 by 34 at y 133 and x -256, 6 and 256 plus
        // scrollX, and the first overlap ends the search.
        if(level != 4)
        {
            if(!rockInView)
                rockInView = overlaps(-256 + scrollX, 133, 57, 34, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
            if(!rockInView)
                rockInView = overlaps(6 + scrollX, 133, 57, 34, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
            if(!rockInView)
            {
                rockInView = overlaps(256 + scrollX, 133, 57, 34, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                return;
            }
        }
        else if(level == 4)
        {
            // Level 4 tests the seven canyon pieces of each of the six 176-pixel repeats drawn by
            // drawCanyonScene, as 20 by 59 boxes set 3 pixels right and 10 pixels lower than the
            // drawn images, up to 42 boxes in all.
            for(int index = 0; index < 6; index++)
            {
                if(!rockInView)
                    rockInView = overlaps(-352 + index*176 + scrollStep + 3, 113, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-336 + index*176 + scrollStep + 3, 98, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-317 + index*176 + scrollStep + 3, 128, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-285 + index*176 + scrollStep + 3, 129, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-237 + index*176 + scrollStep + 3, 109, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-224 + index*176 + scrollStep + 3, 135, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
                if(!rockInView)
                    rockInView = overlaps(-206 + index*176 + scrollStep + 3, 119, 20, 59, canvasWidth/2 + cameraShakeX - 5, canvasHeight/2 + cameraY - 10, 10, 20);
            }
            return;
        }
    }

    /** Checks whether an enemy alien is inside the photo; if so the hint popup starts. */
    private void checkEnemyInPhoto(Graphics g)
    {
        // The photo box is the 60 by 40 clip around the cursor. The enemy box uses the hit test
        // positions but taller, 34 by 40 in level 1 and 27 by 46 in level 2 against 30 and 36 for
        // the laser. Only enemies with status exactly 1 count, and enemyInPhoto stays set until
        // the photo or the hint ends.
        int alienWidth = 0;
        int alienHeight = 0;
        if(level == 1)
        {
            alienWidth = 34;
            alienHeight = 40;
        }
        else if(level == 2)
        {
            alienWidth = 27;
            alienHeight = 46;
        }
        if(!enemyInPhoto && midlet.enemyAlien1.status == 1)
        {
            if(midlet.enemyAlien1.range == "near")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien1.posX + worldX, 148, alienWidth, alienHeight);
            else if(midlet.enemyAlien1.range == "far")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien1.posX + scrollX, 90, alienWidth, alienHeight);
        }
        if(!enemyInPhoto && midlet.enemyAlien2.status == 1)
        {
            if(midlet.enemyAlien2.range == "near")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien2.posX + worldX, 148, alienWidth, alienHeight);
            else if(midlet.enemyAlien2.range == "far")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien2.posX + scrollX, 90, alienWidth, alienHeight);
        }
        if(!enemyInPhoto && midlet.enemyAlien3.status == 1)
        {
            if(midlet.enemyAlien3.range == "near")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien3.posX + worldX, 148, alienWidth, alienHeight);
            else if(midlet.enemyAlien3.range == "far")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien3.posX + scrollX, 90, alienWidth, alienHeight);
        }
        if(!enemyInPhoto && midlet.enemyAlien4.status == 1)
        {
            if(midlet.enemyAlien4.range == "near")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien4.posX + worldX, 148, alienWidth, alienHeight);
            else if(midlet.enemyAlien4.range == "far")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien4.posX + scrollX, 90, alienWidth, alienHeight);
        }
        if(!enemyInPhoto && midlet.enemyAlien5.status == 1)
        {
            if(midlet.enemyAlien5.range == "near")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien5.posX + worldX, 148, alienWidth, alienHeight);
            else if(midlet.enemyAlien5.range == "far")
                enemyInPhoto = overlaps(canvasWidth/2 + cameraShakeX - 30, canvasHeight/2 + cameraY - 20, 60, 40, midlet.enemyAlien5.posX + scrollX, 90, alienWidth, alienHeight);
        }
        // Each photo frame with an enemy in view advances hintStep, which paint shows as the hint
        // popup once the photo has closed.
        if(enemyInPhoto)
            hintStep++;
    }

    /**
     * Tests whether the second rectangle touches the first one.
     */
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        // Every comparison is inclusive, so touching edges count as a hit. Horizontally the second
        // box lies inside the first, has its right edge inside it, or straddles its left or right
        // edge; vertically the second box lies inside the first, has its bottom edge between y1
        // and y1 + h1 (tested as four quarter ranges that join up), or contains the first box's
        // top or bottom edge.
        boolean hit;
        // Example: box 1 at (6, 133, 57, 34) and box 2 at (60, 140, 10, 20). x 60 to 70 straddles
        // the right edge 63, so the inside and right-edge groups fail, and the bottom 160 lies in
        // the last quarter 158 to 167, so the first straddle-right case returns true.
        if(x2 >= x1 && x2 + w2 <= x1 + w1 && y2 >= y1 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + 3*h1/4 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1/2 && y2 + h2 <= y1 + 3*h1/4)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1/4 && y2 + h2 <= y1 + h1/2)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1/4)
            hit = true;
        else if(x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + 3*h1/4 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1/2 && y2 + h2 <= y1 + 3*h1/4)
            hit = true;
        else if(x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 + h1/4 && y2 + h2 <= y1 + h1/2)
            hit = true;
        else if(x2 + w2 >= x1 && x2 + w2 <= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1/4)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + 3*h1/4 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + h1/2 && y2 + h2 <= y1 + 3*h1/4)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 + h1/4 && y2 + h2 <= y1 + h1/2)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 + h2 >= y1 && y2 + h2 <= y1 + h1/4)
            hit = true;
        else if(x2 <= x1 && x2 + w2 >= x1 && y2 >= y1 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y2 >= y1 && y2 + h2 <= y1 + h1)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y1 >= y2 && y1 <= y2 + h2)
            hit = true;
        else if(x2 >= x1 && x2 + w2 <= x1 + w1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2)
            hit = true;
        else if(x2 <= x1 && x2 + w2 >= x1 && y1 >= y2 && y1 <= y2 + h2)
            hit = true;
        else if(x2 <= x1 && x2 + w2 >= x1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y1 >= y2 && y1 <= y2 + h2)
            hit = true;
        else if(x2 <= x1 + w1 && x2 + w2 >= x1 + w1 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2)
            hit = true;
        else
            hit = false;
        return hit;
    }

    /** Stores the scene of the current photo and keeps it if it is the best so far. */
    private void saveAlienState()
    {
        // Copies each friendly alien's position, facing and frame into the saved fields that paint
        // redraws for the 20 photo frames.
        savedAlien1X = midlet.friendlyAlien1.offsetX;
        savedAlien2X = midlet.friendlyAlien2.offsetX;
        savedAlien3X = midlet.friendlyAlien3.offsetX;
        savedAlien4X = midlet.friendlyAlien4.offsetX;
        savedAlien1Right = midlet.friendlyAlien1.movingRight;
        savedAlien2Right = midlet.friendlyAlien2.movingRight;
        savedAlien3Right = midlet.friendlyAlien3.movingRight;
        savedAlien4Right = midlet.friendlyAlien4.movingRight;
        savedAlien1Frame = midlet.friendlyAlien1.animFrame;
        savedAlien2Frame = midlet.friendlyAlien2.animFrame;
        savedAlien3Frame = midlet.friendlyAlien3.animFrame;
        savedAlien4Frame = midlet.friendlyAlien4.animFrame;
        // Called only on shotTimer 0, so the shotTimer test passes; the <= lets a later photo with
        // an equal total replace the best one.
        if(bestScore <= midlet.friendlyAlien1.scoreBonus + midlet.friendlyAlien2.scoreBonus
           + midlet.friendlyAlien3.scoreBonus + midlet.friendlyAlien4.scoreBonus && shotTimer == 0)
        {
            bestScore = midlet.friendlyAlien1.scoreBonus + midlet.friendlyAlien2.scoreBonus
                        + midlet.friendlyAlien3.scoreBonus + midlet.friendlyAlien4.scoreBonus;
            // The best photo is redrawn in a frame at the screen centre, so every layer offset is
            // shifted by the cursor's x offset. Example: worldX 100 with cameraShakeX 30 gives
            // bestWorldX 70, moving the scene 30 pixels left so the spot 30 pixels right of centre
            // lands on the centre. cameraY is kept and later applied negated.
            bestPhotoOffsetX = cameraShakeX;
            bestCameraY = cameraY;
            bestWorldX = worldX - bestPhotoOffsetX;
            bestScrollX = scrollX - bestPhotoOffsetX;
            bestScrollStep = scrollStep - bestPhotoOffsetX;
            bestAlien1X = midlet.friendlyAlien1.offsetX;
            bestAlien2X = midlet.friendlyAlien2.offsetX;
            bestAlien3X = midlet.friendlyAlien3.offsetX;
            bestAlien4X = midlet.friendlyAlien4.offsetX;
            bestAlien1Flag = midlet.friendlyAlien1.movingRight;
            bestAlien2Flag = midlet.friendlyAlien2.movingRight;
            bestAlien3Flag = midlet.friendlyAlien3.movingRight;
            bestAlien4Flag = midlet.friendlyAlien4.movingRight;
            bestAlien1Frame = midlet.friendlyAlien1.animFrame;
            bestAlien2Frame = midlet.friendlyAlien2.animFrame;
            bestAlien3Frame = midlet.friendlyAlien3.animFrame;
            bestAlien4Frame = midlet.friendlyAlien4.animFrame;
        }
    }

    /** Stores the level 4 scene of the current photo and keeps it if it is the best so far. */
    private void saveCanyonState()
    {
        // Canyon version of the photo save: the frames of canyon aliens 1 and 2 go into
        // savedAlien2Frame and savedAlien3Frame, the two frame fields the canyon redraw reads, and
        // the frames of aliens 3 and 4 are not kept.
        savedAlien1X = midlet.canyonAlien1.offsetX;
        savedAlien1Right = midlet.canyonAlien1.movingRight;
        savedCanyonAlien1Y = midlet.canyonAlien1.posY;
        savedCanyonAlien1Below = midlet.canyonAlien1.fromBelow;
        savedAlien2Frame = midlet.canyonAlien1.frame;
        savedAlien2X = midlet.canyonAlien2.offsetX;
        savedAlien2Right = midlet.canyonAlien2.movingRight;
        savedCanyonAlien2Y = midlet.canyonAlien2.posY;
        savedCanyonAlien2Below = midlet.canyonAlien2.fromBelow;
        savedAlien3Frame = midlet.canyonAlien2.frame;
        savedAlien3X = midlet.canyonAlien3.offsetX;
        savedAlien3Right = midlet.canyonAlien3.movingRight;
        savedCanyonAlien3Y = midlet.canyonAlien3.posY;
        savedCanyonAlien3Below = midlet.canyonAlien3.fromBelow;
        savedAlien4X = midlet.canyonAlien4.offsetX;
        savedAlien4Right = midlet.canyonAlien4.movingRight;
        savedCanyonAlien4Y = midlet.canyonAlien4.posY;
        savedCanyonAlien4Below = midlet.canyonAlien4.fromBelow;
        // Same best-photo rule and centring shift as saveAlienState; bestAlien2Frame and
        // bestAlien3Frame again hold the frames of canyon aliens 1 and 2.
        if(bestScore <= midlet.canyonAlien1.points + midlet.canyonAlien2.points
           + midlet.canyonAlien3.points + midlet.canyonAlien4.points && shotTimer == 0)
        {
            bestScore = midlet.canyonAlien1.points + midlet.canyonAlien2.points
                        + midlet.canyonAlien3.points + midlet.canyonAlien4.points;
            bestPhotoOffsetX = cameraShakeX;
            bestCameraY = cameraY;
            bestWorldX = worldX - bestPhotoOffsetX;
            bestScrollX = scrollX - bestPhotoOffsetX;
            bestScrollStep = scrollStep - bestPhotoOffsetX;
            bestAlien1X = midlet.canyonAlien1.offsetX;
            bestCanyonAlien1Y = midlet.canyonAlien1.posY;
            bestAlien1Flag = midlet.canyonAlien1.movingRight;
            bestCanyonAlien1Below = midlet.canyonAlien1.fromBelow;
            bestAlien2Frame = midlet.canyonAlien1.frame;
            bestAlien2X = midlet.canyonAlien2.offsetX;
            bestCanyonAlien2Y = midlet.canyonAlien2.posY;
            bestAlien2Flag = midlet.canyonAlien2.movingRight;
            bestCanyonAlien2Below = midlet.canyonAlien2.fromBelow;
            bestAlien3Frame = midlet.canyonAlien2.frame;
            bestAlien3X = midlet.canyonAlien3.offsetX;
            bestCanyonAlien3Y = midlet.canyonAlien3.posY;
            bestAlien3Flag = midlet.canyonAlien3.movingRight;
            bestCanyonAlien3Below = midlet.canyonAlien3.fromBelow;
            bestAlien4X = midlet.canyonAlien4.offsetX;
            bestCanyonAlien4Y = midlet.canyonAlien4.posY;
            bestAlien4Flag = midlet.canyonAlien4.movingRight;
            bestCanyonAlien4Below = midlet.canyonAlien4.fromBelow;
        }
    }

    /**
     * Draws the best photo taken so far with its points.
     * @param g the graphics to draw on
     */
    public void drawBestPhoto(Graphics g)
    {
        // In level 3, unless the menu is in the bestview or gameover state, the best photo is
        // drawn 40 pixels right of centre without captions; otherwise it is centred with captions.
        // The white 68 by 48 box leaves a 4-pixel border round the 60 by 40 clip.
        if(level == 3 && midlet.menuCanvas.state != "bestview" && midlet.menuCanvas.state != "gameover")
        {
            g.setColor(255,255,255);
            g.fillRect(canvasWidth/2 - 34 + 40, canvasHeight/2 - 24, 68, 48);
            g.setClip(canvasWidth/2 - 30 + 40, canvasHeight/2 - 20, 60, 40);
        }
        else
        {
            g.setColor(255,255,255);
            g.fillRect(canvasWidth/2 - 34, canvasHeight/2 - 24, 68, 48);
            g.setClip(canvasWidth/2 - 30, canvasHeight/2 - 20, 60, 40);
        }
        // With photosTaken at 0 only the placeholder text is drawn and the scene is skipped.
        if(photosTaken == 0)
        {
            MenuFont.drawText(g, "No Photos Taken", canvasWidth/2 + bestPhotoOffsetX, canvasHeight/2 - 50 + bestCameraY, Graphics.TOP | Graphics.LEFT);
            MenuFont.drawText(g, ""+photosTaken+" points", canvasWidth/2 + bestPhotoOffsetX, canvasHeight/2 + 30 + bestCameraY, Graphics.TOP | Graphics.LEFT);
            g.translate(-cameraOffsetX, -cameraOffsetY);
            return;
        }
        // The level 3 side view adds the same 40 pixels to all three layer offsets so the scene
        // follows the shifted frame. Passing -bestCameraY lifts the scene by the cursor height
        // stored with the photo, so the photographed area appears at the centre.
        if(level == 3 && midlet.menuCanvas.state != "bestview" && midlet.menuCanvas.state != "gameover")
        {
            drawPhotoScene(g, bestWorldX + 40, bestScrollX + 40, bestScrollStep + 40,
                           bestAlien1Flag, bestAlien2Flag, bestAlien3Flag, bestAlien4Flag,
                           bestAlien1X, bestAlien2X, bestAlien3X, bestAlien4X,
                           bestAlien1Frame, bestAlien2Frame, bestAlien3Frame, bestAlien4Frame, -bestCameraY);
        }
        else if(level == 1 || level == 2 || level == 3)
        {
            drawPhotoScene(g, bestWorldX, bestScrollX, bestScrollStep,
                           bestAlien1Flag, bestAlien2Flag, bestAlien3Flag, bestAlien4Flag,
                           bestAlien1X, bestAlien2X, bestAlien3X, bestAlien4X,
                           bestAlien1Frame, bestAlien2Frame, bestAlien3Frame, bestAlien4Frame, -bestCameraY);
        }
        else if(level == 4)
        {
            drawCanyonScene(g, bestWorldX, bestScrollX, bestScrollStep,
                            bestAlien1Flag, bestAlien2Flag, bestAlien3Flag, bestAlien4Flag,
                            bestAlien1X, bestAlien2X, bestAlien3X, bestAlien4X,
                            bestCanyonAlien1Y, bestCanyonAlien2Y, bestCanyonAlien3Y, bestCanyonAlien4Y,
                            bestCanyonAlien1Below, bestCanyonAlien2Below, bestCanyonAlien3Below, bestCanyonAlien4Below,
                            bestAlien2Frame, bestAlien3Frame, -bestCameraY);
        }
        // The level 3 side view returns before the captions and before the clip is reset.
        if(level == 3 && midlet.menuCanvas.state != "bestview" && midlet.menuCanvas.state != "gameover")
            return;
        g.setClip(0,0,canvasWidth,canvasHeight);
        MenuFont.drawText(g, "Your Best Photo", canvasWidth/2, canvasHeight/2 - 50, Graphics.TOP | Graphics.LEFT);
        MenuFont.drawText(g, ""+bestScore+" points", canvasWidth/2, canvasHeight/2 + 30, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws the scene of levels 1 to 3 with the given layer and alien positions. */
    private void drawPhotoScene(Graphics g, int frontX, int groundX, int backX,
                                boolean right1, boolean right2, boolean right3, boolean right4,
                                int x1, int x2, int x3, int x4,
                                int frame1, int frame2, int frame3, int frame4, int offsetY)
    {
        // far flags pick enemies drawn behind the friendly aliens, near flags those drawn in front
        // of the rocks; both are computed only in levels 1 and 2, and an enemy whose range is
        // neither literal is drawn in neither pass.
        int far1 = 0;
        int far2 = 0;
        int far3 = 0;
        int far4 = 0;
        int far5 = 0;
        if(level == 1 || level == 2)
        {
            if(midlet.enemyAlien1.range == "far")
                far1 = 1;
            else
                far1 = 0;
            if(midlet.enemyAlien2.range == "far")
                far2 = 1;
            else
                far2 = 0;
            if(midlet.enemyAlien3.range == "far")
                far3 = 1;
            else
                far3 = 0;
            if(midlet.enemyAlien4.range == "far")
                far4 = 1;
            else
                far4 = 0;
            if(midlet.enemyAlien5.range == "far")
                far5 = 1;
            else
                far5 = 0;
        }
        // Draw order sets the depth: background, small craters and rear rocks, far enemies,
        // friendly aliens 4, 2, 3 and 1, big craters and large rocks, near enemies, then the front
        // layer. groundX places the ground, props and aliens; frontX only the front layer.
        drawBackground(g, groundX, backX, offsetY);
        drawCraters(g, groundX, offsetY);
        // Enemies are hidden while the best photo or the summary is shown.
        if((level == 1 || level == 2) && !menuOpen && !midlet.menuCanvas.showingSummary)
            drawEnemies(g, far1, far2, far3, far4, far5);
        midlet.friendlyAlien4.draw(g, groundX, right4, x4, frame4, offsetY);
        midlet.friendlyAlien2.draw(g, groundX, right2, x2, frame2, offsetY);
        midlet.friendlyAlien3.draw(g, groundX, right3, x3, frame3, offsetY);
        midlet.friendlyAlien1.draw(g, groundX, right1, x1, frame1, offsetY);
        drawRocks(g, groundX, offsetY);
        if(level == 1 || level == 2)
        {
            int near1;
            if(midlet.enemyAlien1.range == "near")
                near1 = 1;
            else
                near1 = 0;
            int near2;
            if(midlet.enemyAlien2.range == "near")
                near2 = 1;
            else
                near2 = 0;
            int near3;
            if(midlet.enemyAlien3.range == "near")
                near3 = 1;
            else
                near3 = 0;
            int near4;
            if(midlet.enemyAlien4.range == "near")
                near4 = 1;
            else
                near4 = 0;
            int near5;
            if(midlet.enemyAlien5.range == "near")
                near5 = 1;
            else
                near5 = 0;
            if(!menuOpen && !midlet.menuCanvas.showingSummary)
                drawEnemies(g, near1, near2, near3, near4, near5);
        }
        // Levels 1 and 2 draw frontRockImage through drawGround; level 3 instead tiles backImage
        // 11 times 176 pixels apart from -880 at y 180 as its front strip.
        if(level != 3)
        {
            drawGround(g, frontX, offsetY);
            return;
        }
        for(int index = 0; index < 11; index++)
            g.drawImage(backImage, -880 + frontX + index*176, 180 + offsetY, 20);
    }

    /** Draws the canyon scene of level 4 with the given layer and alien positions. */
    private void drawCanyonScene(Graphics g, int frontX, int groundX, int backX,
                                 boolean right1, boolean right2, boolean right3, boolean right4,
                                 int x1, int x2, int x3, int x4,
                                 int y1, int y2, int y3, int y4,
                                 boolean below1, boolean below2, boolean below3, boolean below4,
                                 int frame1, int frame2, int offsetY)
    {
        // Paints back to front: an orange fill, the sky strip tiled every 17 pixels at y 53 that
        // never scrolls, canyon aliens 3 and 4 (both with frame1), the seven canyon pieces
        // repeated every 176 pixels on backX, the ground tiles on groundX, canyon aliens 1 and 2,
        // then the front rocks on frontX. Aliens 3 and 4 can therefore be hidden behind the canyon
        // pieces.
        g.setColor(0xCB4E00);
        g.fillRect(0,0,canvasWidth,canvasHeight);
        for(int index = 0; index < 11; index++)
            g.drawImage(skyImage, 0 + 17*index, 53, 20);
        midlet.canyonAlien3.draw(g, groundX, right3, x3, y3, below3, frame1, offsetY);
        midlet.canyonAlien4.draw(g, groundX, right4, x4, y4, below4, frame1, offsetY);
        for(int index = 0; index < 6; index++)
        {
            g.drawImage(backImage, -352 + index*176 + backX, 103 + offsetY, 20);
            g.drawImage(backImage, -336 + index*176 + backX, 88 + offsetY, 20);
            g.drawImage(backImage, -317 + index*176 + backX, 118 + offsetY, 20);
            g.drawImage(backImage, -285 + index*176 + backX, 119 + offsetY, 20);
            g.drawImage(backImage, -237 + index*176 + backX, 99 + offsetY, 20);
            g.drawImage(backImage, -224 + index*176 + backX, 125 + offsetY, 20);
            g.drawImage(backImage, -206 + index*176 + backX, 109 + offsetY, 20);
        }
        for(int index = 0; index < 6; index++)
            g.drawImage(groundImage, -352 + index*176 + groundX, 144 + offsetY, 20);
        midlet.canyonAlien1.draw(g, groundX, right1, x1, y1, below1, frame1, offsetY);
        midlet.canyonAlien2.draw(g, groundX, right2, x2, y2, below2, frame2, offsetY);
        drawGround(g, frontX, offsetY);
    }

    /** Draws the sky, background and ground layers of levels 1 to 3. */
    private void drawBackground(Graphics g, int groundX, int backX, int offsetY)
    {
        // Level 1 tiles the sky 9 times 21 pixels apart with no scrolling and no vertical offset,
        // the far layer 6 times 128 apart from -352 on backX, and the ground 36 times 34 apart
        // from -352 on groundX, covering -352 to 872.
        if(level == 1)
        {
            for(int index = 0; index < 9; index++)
                g.drawImage(skyImage, 0 + 21*index, 0, 20);
            for(int index = 0; index < 6; index++)
                g.drawImage(backImage, -352 + backX + index*128, 67 + offsetY, 20);
            for(int index = 0; index < 36; index++)
                g.drawImage(groundImage, -352 + index*34 + groundX, 102 + offsetY, 20);
            return;
        }
        // Level 2 uses wider tiles: sky 11 times 17, far layer 6 times 176 and ground 10 times 90,
        // all from -352 except the fixed sky.
        if(level == 2)
        {
            for(int index = 0; index < 11; index++)
                g.drawImage(skyImage, 0 + 17*index, 0, 20);
            for(int index = 0; index < 6; index++)
                g.drawImage(backImage, -352 + backX + index*176, 47 + offsetY, 20);
            for(int index = 0; index < 10; index++)
                g.drawImage(groundImage, -352 + index*90 + groundX, 108 + offsetY, 20);
            return;
        }
        // Level 3 has no sky: it clears to black, lays three ground rows at y 103, 138 and 171 of
        // 26 tiles 35 apart, and draws its far layer with groundX rather than backX, so it scrolls
        // with the ground.
        if(level == 3)
        {
            g.setColor(0,0,0);
            g.fillRect(0,0,canvasWidth,canvasHeight);
            for(int index = 0; index < 26; index++)
            {
                g.drawImage(groundImage, -352 + index*35 + groundX, 103 + offsetY, 20);
                g.drawImage(groundImage, -352 + index*35 + groundX, 138 + offsetY, 20);
                g.drawImage(groundImage, -352 + index*35 + groundX, 171 + offsetY, 20);
            }
            for(int index = 0; index < 6; index++)
                g.drawImage(backImage, -352 + groundX + index*176, 41 + offsetY, 20);
            return;
        }
    }

    /** Draws the small craters and the rocks behind the aliens. */
    private void drawCraters(Graphics g, int x, int offsetY)
    {
        // Props on the groundX layer drawn before the friendly aliens, so the aliens walk in front
        // of them; positions are fixed offsets from x.
        g.drawImage(smallCraterImage, -300 + x, 110 + offsetY, 20);
        g.drawImage(rock2Image, -199 + x, 99 + offsetY, 20);
        g.drawImage(smallCraterImage, 50 + x, 110 + offsetY, 20);
        g.drawImage(smallCraterImage, 151 + x, 110 + offsetY, 20);
        g.drawImage(smallCraterImage, 451 + x, 110 + offsetY, 20);
        g.drawImage(rock2Image, 99 + x, 99 + offsetY, 20);
        g.drawImage(rock2Image, 399 + x, 99 + offsetY, 20);
        g.drawImage(bigCraterImage, 7 + x, 129 + offsetY, 20);
        g.drawImage(bigCraterImage, 307 + x, 129 + offsetY, 20);
    }

    /** Draws the active enemy aliens whose flag is 1 and randomly lets them fire. */
    private void drawEnemies(Graphics g, int show1, int show2, int show3, int show4, int show5)
    {
        // Each active enemy whose flag is 1 is drawn. One not yet hit may start blasting, with a 1
        // in 30 chance per frame, when its blastDelay is 0, it is not already blasting and no
        // photo is being taken; its attack is then updated. A hit enemy is only painted.
        if(midlet.enemyAlien1.status != 0 && show1 == 1)
        {
            if(!midlet.enemyAlien1.hit)
            {
                midlet.enemyAlien1.paintAlien(g);
                if(midlet.enemyAlien1.blastDelay == 0 && !midlet.enemyAlien1.blasting && !photoShot && Math.abs(random.nextInt() % 30) == 0)
                    midlet.enemyAlien1.blasting = true;
                if(midlet.enemyAlien1.blasting)
                    midlet.enemyAlien1.paintBlast(g);
                midlet.enemyAlien1.updateAttack(g);
            }
            else if(midlet.enemyAlien1.hit)
                midlet.enemyAlien1.paintAlien(g);
        }
        // Same handling for enemy 2.
        if(midlet.enemyAlien2.status != 0 && show2 == 1)
        {
            if(!midlet.enemyAlien2.hit)
            {
                midlet.enemyAlien2.paintAlien(g);
                if(midlet.enemyAlien2.blastDelay == 0 && !midlet.enemyAlien2.blasting && !photoShot && Math.abs(random.nextInt() % 30) == 0)
                    midlet.enemyAlien2.blasting = true;
                if(midlet.enemyAlien2.blasting)
                    midlet.enemyAlien2.paintBlast(g);
                midlet.enemyAlien2.updateAttack(g);
            }
            else if(midlet.enemyAlien2.hit)
                midlet.enemyAlien2.paintAlien(g);
        }
        // Same handling for enemy 3.
        if(midlet.enemyAlien3.status != 0 && show3 == 1)
        {
            if(!midlet.enemyAlien3.hit)
            {
                midlet.enemyAlien3.paintAlien(g);
                if(midlet.enemyAlien3.blastDelay == 0 && !midlet.enemyAlien3.blasting && !photoShot && Math.abs(random.nextInt() % 30) == 0)
                    midlet.enemyAlien3.blasting = true;
                if(midlet.enemyAlien3.blasting)
                    midlet.enemyAlien3.paintBlast(g);
                midlet.enemyAlien3.updateAttack(g);
            }
            else if(midlet.enemyAlien3.hit)
                midlet.enemyAlien3.paintAlien(g);
        }
        // Same handling for enemy 4.
        if(midlet.enemyAlien4.status != 0 && show4 == 1)
        {
            if(!midlet.enemyAlien4.hit)
            {
                midlet.enemyAlien4.paintAlien(g);
                if(midlet.enemyAlien4.blastDelay == 0 && !midlet.enemyAlien4.blasting && !photoShot && Math.abs(random.nextInt() % 30) == 0)
                    midlet.enemyAlien4.blasting = true;
                if(midlet.enemyAlien4.blasting)
                    midlet.enemyAlien4.paintBlast(g);
                midlet.enemyAlien4.updateAttack(g);
            }
            else if(midlet.enemyAlien4.hit)
                midlet.enemyAlien4.paintAlien(g);
        }
        // Same handling for enemy 5.
        if(midlet.enemyAlien5.status != 0 && show5 == 1)
        {
            if(!midlet.enemyAlien5.hit)
            {
                midlet.enemyAlien5.paintAlien(g);
                if(midlet.enemyAlien5.blastDelay == 0 && !midlet.enemyAlien5.blasting && !photoShot && Math.abs(random.nextInt() % 30) == 0)
                    midlet.enemyAlien5.blasting = true;
                if(midlet.enemyAlien5.blasting)
                    midlet.enemyAlien5.paintBlast(g);
                midlet.enemyAlien5.updateAttack(g);
                return;
            }
            if(midlet.enemyAlien5.hit)
                midlet.enemyAlien5.paintAlien(g);
        }
    }

    /** Draws the big craters and the rocks in front of the aliens. */
    private void drawRocks(Graphics g, int x, int offsetY)
    {
        // Drawn after the friendly aliens so these cover them; the three rock1 positions are the
        // boxes checkRockInView tests.
        g.drawImage(bigCraterImage, -355 + x, 158 + offsetY, 20);
        g.drawImage(bigCraterImage, -105 + x, 158 + offsetY, 20);
        g.drawImage(bigCraterImage, 105 + x, 158 + offsetY, 20);
        g.drawImage(rock1Image, -256 + x, 133 + offsetY, 20);
        g.drawImage(rock1Image, 6 + x, 133 + offsetY, 20);
        g.drawImage(rock1Image, 256 + x, 133 + offsetY, 20);
    }

    /** Draws the front rock layer. */
    private void drawGround(Graphics g, int x, int offsetY)
    {
        // Front layer on frontX: level 1 has 7 tiles 176 apart from -528 at y 174, level 2 has 13
        // tiles 92 apart at y 188, level 4 has 22 tiles 88 apart from -880 at y 184; level 3 draws
        // nothing here.
        if(level == 1)
        {
            for(int index = 0; index < 7; index++)
                g.drawImage(frontRockImage, -528 + index*176 + x, 174 + offsetY, 20);
            return;
        }
        if(level == 2)
        {
            for(int index = 0; index < 13; index++)
                g.drawImage(frontRockImage, -528 + index*92 + x, 188 + offsetY, 20);
            return;
        }
        if(level == 4)
        {
            for(int index = 0; index < 22; index++)
                g.drawImage(frontRockImage, -880 + index*88 + x, 184 + offsetY, 20);
            return;
        }
    }

    /**
     * Resets the canvas state for the start of the current level.
     */
    public void reset()
    {
        // Returns the canvas to the start of the current level; level must be set first, since the
        // time budget, the starting state and the opening animation depend on it. initialized is
        // cleared too, so it reads false until run() completes again.
        photosTaken = 0;
        alienScore = 0;
        bestScore = 0;
        frameCount = 0;
        loadProgress = 0;
        worldX = 0;
        cameraY = 0;
        scrollX = 0;
        scrollStep = 0;
        savedWorldX = 0;
        savedScrollX = 0;
        savedScrollStep = 0;
        savedAlien1X = 0;
        savedAlien2X = 0;
        savedAlien3X = 0;
        savedAlien4X = 0;
        savedAlien1Frame = 0;
        savedAlien2Frame = 0;
        savedAlien3Frame = 0;
        savedAlien4Frame = 0;
        cameraOffsetX = 0;
        cameraOffsetY = 0;
        bestPhotoOffsetX = 0;
        bestWorldX = 0;
        bestScrollX = 0;
        bestScrollStep = 0;
        bestCameraY = 0;
        bestAlien1X = 0;
        bestAlien2X = 0;
        bestAlien3X = 0;
        bestAlien4X = 0;
        bestAlien1Frame = 0;
        bestAlien2Frame = 0;
        bestAlien3Frame = 0;
        bestAlien4Frame = 0;
        hintStep = 0;
        warningStep = 0;
        cameraShakeX = 0;
        shotTimer = 0;
        spawnTimer = 0;
        spawnChoice = 0;
        lives = 9;
        savedCanyonAlien1Y = 0;
        savedCanyonAlien2Y = 0;
        savedCanyonAlien3Y = 0;
        savedCanyonAlien4Y = 0;
        bestCanyonAlien1Y = 0;
        bestCanyonAlien2Y = 0;
        bestCanyonAlien3Y = 0;
        bestCanyonAlien4Y = 0;
        deadTimer = 0;
        // The beam starts with its top at the bottom edge and no tail offset, the state the laser
        // animation in paint starts from when fired.
        laserEndY = canvasHeight;
        laserStartOffsetY = 0;
        laserX = 0;
        laserEndLimitY = 0;
        // Off-screen start positions for the score bar, the health bar and the camera cursor,
        // which the opening animation brings to 0 together.
        transitionY = -22;
        gunX = -99;
        cursorOffsetY = 220;
        // Tutorial labels start just outside the screen, at the same limits they slide back to.
        friendlyLeftX = -50;
        friendlyRightX = 226;
        fadeX = 0;
        fadeY = 0;
        // Fade sizes of 1 with fades at 0 make the opening frames of levels 3 and 4 draw only
        // 1-pixel dots on the grid points.
        fadeWidth = 1;
        fadeHeight = 1;
        paused = false;
        targetsPlaced = false;
        menuOpen = false;
        photoShot = false;
        savedAlien1Right = false;
        savedAlien2Right = false;
        savedAlien3Right = false;
        savedAlien4Right = false;
        gunMode = false;
        bestAlien1Flag = true;
        bestAlien2Flag = true;
        bestAlien3Flag = true;
        bestAlien4Flag = true;
        atCameraLimit = false;
        laserReady = false;
        rockInView = false;
        enemyInPhoto = false;
        targetHit = false;
        savedCanyonAlien1Below = false;
        savedCanyonAlien2Below = false;
        savedCanyonAlien3Below = false;
        savedCanyonAlien4Below = false;
        bestCanyonAlien1Below = false;
        bestCanyonAlien2Below = false;
        bestCanyonAlien3Below = false;
        bestCanyonAlien4Below = false;
        laserFired = false;
        initialized = false;
        // An empty direction keeps the camera still until a direction key is pressed.
        direction = "";
        // Levels 1 and 2 start on the tutorial, where the fire key starts the closing animation;
        // levels 3 and 4 start the game at once with the opening animation. Level 3 has half the
        // frames but shows the same 100 on the HUD.
        if(level == 1)
        {
            spawnInterval = 15;
            timeLeft = 3000;
            state = "tutorial";
            transitionActive = false;
            return;
        }
        if(level == 2)
        {
            spawnInterval = 10;
            timeLeft = 3000;
            state = "tutorial";
            transitionActive = false;
            return;
        }
        if(level == 3)
        {
            timeLeft = 1500;
            state = "game";
            transitionActive = true;
            return;
        }
        if(level == 4)
        {
            timeLeft = 3000;
            state = "game";
            transitionActive = true;
        }
    }

    /**
     * Ends the game: stops the music and either returns to the menu or,
     * if the score beats a stored high score, opens the high score screen.
     */
    public void endGame()
    {
        // Stops the music, renames the first menu entry to Play Again and reloads the five stored
        // scores into the shared arrays.
        try
        {
            midlet.menuCanvas.introPlayer.stop();
        }
        catch(Exception ex) {}
        midlet.menuCanvas.menuItems[0] = "Play Again";
        SaveData.loadScores(SaveData.names, SaveData.scores);
        // A score no greater than every stored score does not qualify, so a tie with the lowest
        // also fails; the menu then opens in the wannacompete state. Otherwise a new high score
        // screen is created and shown.
        if(score <= SaveData.scores[0] && score <= SaveData.scores[1] && score <= SaveData.scores[2]
           && score <= SaveData.scores[3] && score <= SaveData.scores[4])
        {
            midlet.menuCanvas.scrollOffset = 0;
            midlet.menuCanvas.state = "wannacompete";
            midlet.display.setCurrent(midlet.menuCanvas);
            exitToMenu = true;
            return;
        }
        midlet.menuCanvas.scrollOffset = 0;
        midlet.highScoreCanvas = new HighScoreCanvas(midlet);
        midlet.display.setCurrent(midlet.highScoreCanvas);
        midlet.menuCanvas.highlightRow = true;
    }

    public void keyPressed(int keyCode)
    {
        // Key handling only changes flags and direction, which paint acts on. Each negative code
        // shares a branch with a number key: -5 with 5 for fire, -4 with 6, -3 with 4, -2 with 8
        // and -1 with 2; -6 and -7 are handled in the default branch.
        switch(keyCode)
        {
            case -5:
            case KEY_NUM5:
                // In the tutorial the first fire press starts the closing animation; later presses
                // are ignored while any transition runs or a popup is up.
                if(state == "tutorial" && !transitionActive)
                {
                    transitionActive = true;
                    return;
                }
                if(!transitionActive && hintStep == 0 && warningStep == 0)
                {
                    // Levels 3 and 4 always take the camera path. In levels 1 and 2 the key is
                    // ignored while any enemy attacks, because the inner level test breaks out for
                    // them.
                    if(level != 1 && level != 2 || midlet.enemyAlien1.attacking || midlet.enemyAlien2.attacking
                       || midlet.enemyAlien3.attacking || midlet.enemyAlien4.attacking || midlet.enemyAlien5.attacking)
                    {
                        if(level != 3 && level != 4)
                            break;
                        // A photo starts only when none is running and shotTimer is 0; in the
                        // best-photo view the key closes the view instead.
                        if(!photoShot && !menuOpen && shotTimer == 0)
                            photoShot = true;
                        else if(menuOpen)
                            menuOpen = false;
                        // Clearing direction stops the camera, so a held direction key has to be
                        // pressed again after shooting.
                        direction = "";
                        return;
                    }
                    if(gunMode)
                    {
                        // One beam at a time: the shot stores the cursor's x as the beam column
                        // and its height as the target height.
                        if(!laserFired)
                        {
                            laserFired = true;
                            laserX = canvasWidth/2 + cameraShakeX;
                            laserEndLimitY = canvasHeight/2 + cameraY;
                        }
                    }
                    else if(!photoShot && !menuOpen && shotTimer == 0)
                        photoShot = true;
                    else if(menuOpen)
                        menuOpen = false;
                    direction = "";
                    return;
                }
                break;
            case -4:
            case KEY_NUM6:
                if(!photoShot && !menuOpen)
                {
                    // Direction keys are ignored during a photo or the best-photo view and, in
                    // levels 1 and 2, while an enemy attacks; otherwise both branches set the same
                    // direction.
                    if(level != 1 && level != 2 || midlet.enemyAlien1.attacking || midlet.enemyAlien2.attacking
                       || midlet.enemyAlien3.attacking || midlet.enemyAlien4.attacking || midlet.enemyAlien5.attacking)
                    {
                        if(level != 3 && level != 4)
                            break;
                        direction = "right";
                        return;
                    }
                    direction = "right";
                    return;
                }
                break;
            case -3:
            case KEY_NUM4:
                // Same rules for left.
                if(!photoShot && !menuOpen)
                {
                    if(level != 1 && level != 2 || midlet.enemyAlien1.attacking || midlet.enemyAlien2.attacking
                       || midlet.enemyAlien3.attacking || midlet.enemyAlien4.attacking || midlet.enemyAlien5.attacking)
                    {
                        if(level != 3 && level != 4)
                            break;
                        direction = "left";
                        return;
                    }
                    direction = "left";
                    return;
                }
                break;
            case -2:
            case KEY_NUM8:
                // Same rules for down.
                if(!photoShot && !menuOpen)
                {
                    if(level != 1 && level != 2 || midlet.enemyAlien1.attacking || midlet.enemyAlien2.attacking
                       || midlet.enemyAlien3.attacking || midlet.enemyAlien4.attacking || midlet.enemyAlien5.attacking)
                    {
                        if(level != 3 && level != 4)
                            break;
                        direction = "down";
                        return;
                    }
                    direction = "down";
                    return;
                }
                break;
            case -1:
            case KEY_NUM2:
                // Same rules for up.
                if(!photoShot && !menuOpen)
                {
                    if(level != 1 && level != 2 || midlet.enemyAlien1.attacking || midlet.enemyAlien2.attacking
                       || midlet.enemyAlien3.attacking || midlet.enemyAlien4.attacking || midlet.enemyAlien5.attacking)
                    {
                        if(level != 3 && level != 4)
                            break;
                        direction = "up";
                        return;
                    }
                    direction = "up";
                    return;
                }
                break;
            case KEY_NUM0:
                // 0 switches between camera and laser, only in levels 1 and 2 and not during a
                // transition, the best-photo view or an attack.
                if(!transitionActive && !menuOpen && (level == 1 || level == 2) && !midlet.enemyAlien1.attacking
                   && !midlet.enemyAlien2.attacking && !midlet.enemyAlien3.attacking
                   && !midlet.enemyAlien4.attacking && !midlet.enemyAlien5.attacking)
                {
                    if(gunMode)
                    {
                        gunMode = false;
                        return;
                    }
                    gunMode = true;
                    return;
                }
                break;
            default:
                // -6 leaves for the menu's submenu state unless paused; the switch itself happens
                // in drawLoading over the following paints.
                if(keyCode == -6)
                {
                    if(!paused)
                    {
                        midlet.menuCanvas.selectedIndex = 0;
                        midlet.menuCanvas.state = "submenu";
                        exitToMenu = true;
                        return;
                    }
                    break;
                }
                // -7 toggles pause, except while leaving for the menu.
                if(keyCode == -7 && !exitToMenu)
                {
                    if(paused)
                    {
                        paused = false;
                        return;
                    }
                    if(!paused)
                        paused = true;
                }
                break;
        }
    }

    public void keyReleased(int keyCode)
    {
        // Releasing any direction key clears direction, even if another direction key set it, so
        // the camera stops.
        switch(keyCode)
        {
            case -4:
            case KEY_NUM6:
                direction = "";
                break;
            case -3:
            case KEY_NUM4:
                direction = "";
                return;
            case -2:
            case KEY_NUM8:
                direction = "";
                return;
            case -1:
            case KEY_NUM2:
                direction = "";
                return;
            default:
                break;
        }
    }

}
