/*
 * Controls one enemy alien for the photo game: it loads the shared sprite images on a background
 * thread, counts down its attack on the player, and draws the alien, its off-screen warning, its
 * blinking "hit" state and its blast animation each frame. run must finish before the paint
 * methods have images to draw; until then the static image fields may be null. updateAttack sets
 * layerX, which paintAlien then reads to decide whether to show an edge warning. All methods read
 * and write shared fields of game.photoCanvas and game.menuCanvas, such as lives, score, worldX,
 * scrollX and laser state, rather than keeping their own copies.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyAlien implements Runnable
{
    AlienSafari_N60 game;
    /**
     * Sprite images are static, so every alien shares the set last loaded by run; loading for a
     * new level replaces them for all aliens.
     */
    static Image alienFrameA;
    static Image alienFrameB;
    static Image blastFrame1;
    static Image blastFrame2;
    static Image blastFrame3;
    static Image blastFrame4;
    Image currentFrame;
    int status;
    int posX;
    int blinkCounter;
    int animTimer;
    int attackTicks;
    /**
     * Horizontal offset of the layer this alien lives in: worldX for "near" aliens and scrollX for
     * every other range value; it is set only in updateAttack.
     */
    int layerX;
    int hitCount;
    int blastDelay;
    int bobOffset;
    boolean facingRight;
    boolean hit;
    boolean blasting;
    boolean attacking;
    /**
     * Static and shared: constructing any alien clears it, and it is set again only when a run
     * call finishes.
     */
    static boolean imagesLoaded;
    /**
     * "near" aliens draw against worldX on the lower row, and "far" aliens against scrollX on the
     * upper row. The empty default takes the scrollX path in updateAttack and paintAlien, but
     * paintBlast draws nothing for it.
     */
    String range = "";

    EnemyAlien(AlienSafari_N60 game, int posX)
    {
        this.game = game;
        this.posX = posX;
        this.status = 0;
        this.blinkCounter = 0;
        this.animTimer = 0;
        this.attackTicks = 0;
        this.hitCount = 0;
        this.blastDelay = 0;
        this.facingRight = false;
        this.hit = false;
        this.blasting = false;
        this.attacking = false;
        imagesLoaded = false;
        // Before run has loaded the blast images this is still whatever blastFrame1 holds, which
        // is null on the first construction.
        this.currentFrame = blastFrame1;
    }

    /**
     * Chooses the alien frames by level; for a level other than 1 or 2 the previously loaded alien
     * frames stay in place.
     */
    public final void run()
    {
        try
        {
            if (game.photoCanvas.level == 1)
            {
                alienFrameA = Image.createImage("/enemyalien1a.png");
                alienFrameB = Image.createImage("/enemyalien1b.png");
            }
            else
            {
                if (game.photoCanvas.level == 2)
                {
                    alienFrameA = Image.createImage("/enemyalien2a.png");
                    alienFrameB = Image.createImage("/enemyalien2b.png");
                }
            }

            // Blast frames are the same on every level, so they load whatever the level is.
            blastFrame1 = Image.createImage("/blast1.png");
            blastFrame2 = Image.createImage("/blast2.png");
            blastFrame3 = Image.createImage("/blast3.png");
            blastFrame4 = Image.createImage("/blast4.png");
            this.currentFrame = blastFrame1;
        }
        catch (Exception e) { }

        // Set even when a load threw, so the flag means the attempt finished, not that every image
        // exists.
        imagesLoaded = true;
    }

    public final void updateAttack(Graphics g)
    {
        if (this.range == "near")
        {
            this.layerX = game.photoCanvas.worldX;
        }
        else
        {
            this.layerX = game.photoCanvas.scrollX;
        }

        // One tick per call, so with one call per frame a life is lost every 120 frames while the
        // alien survives.
        this.attackTicks += 1;

        if (this.attackTicks >= 120)
        {
            game.photoCanvas.lives -= 1;
            if (game.photoCanvas.lives <= 0)
            {
                // Only the alien whose own counter took the last life sets attacking, so only that
                // alien runs the ending sequence below.
                this.attacking = true;
                game.photoCanvas.lives = 0;
            }
            this.attackTicks = 0;
        }

        if (((game.photoCanvas.level == 1) || (game.photoCanvas.level == 2)) && (game.photoCanvas.lives <= 0) && (this.attacking))
        {
            // Pan the view until the attacking alien is on screen, then end the game
            if (this.posX + this.layerX >= 142)
            {
                // The near layer pans 10 pixels and the far layer 8 per frame, the same ratio used
                // for the two layers elsewhere in this method. The view keeps stepping until posX
                // + layerX falls between 1 and 141.
                game.photoCanvas.worldX -= 10;
                game.photoCanvas.scrollX -= 8;

                if (game.photoCanvas.laserFired)
                {
                    // Moves a fired laser with the near layer so it stays at the same place
                    // relative to the scenery.
                    game.photoCanvas.laserX -= 10;
                }
            }
            else if (this.posX + this.layerX <= 0)
            {
                game.photoCanvas.worldX += 10;
                game.photoCanvas.scrollX += 8;

                if (game.photoCanvas.laserFired)
                {
                    game.photoCanvas.laserX += 10;
                }
            }
            else
            {
                // Counts frames with the alien in view; from the fifth onward the game-over state
                // is set and the loading screen drawn.
                this.hitCount += 1;
                if (this.hitCount >= 5)
                {
                    // Added once: this runs every frame until the menu canvas is shown
                    if (this.hitCount == 5)
                    {
                        game.photoCanvas.score += game.photoCanvas.photosTaken + game.photoCanvas.alienScore;
                    }
                    game.menuCanvas.state = "gameover";
                    game.photoCanvas.drawLoading(g);
                }
            }

            // Draws a green downward arrow (a 5-pixel stem and two diagonals) 18 pixels above the
            // alien's sprite row, marking the attacker.
            if (this.range == "near")
            {
                g.setColor(0, 255, 0);
                g.drawLine(this.posX + game.photoCanvas.worldX + 17, 130 + this.bobOffset, this.posX + game.photoCanvas.worldX + 17, 135 + this.bobOffset);
                g.drawLine(this.posX + game.photoCanvas.worldX + 12, 135 + this.bobOffset, this.posX + game.photoCanvas.worldX + 17, 140 + this.bobOffset);
                g.drawLine(this.posX + game.photoCanvas.worldX + 22, 135 + this.bobOffset, this.posX + game.photoCanvas.worldX + 17, 140 + this.bobOffset);
            }
            else
            {
                g.setColor(0, 255, 0);
                g.drawLine(this.posX + game.photoCanvas.scrollX + 17, 75 + this.bobOffset, this.posX + game.photoCanvas.scrollX + 17, 80 + this.bobOffset);
                g.drawLine(this.posX + game.photoCanvas.scrollX + 12, 80 + this.bobOffset, this.posX + game.photoCanvas.scrollX + 17, 85 + this.bobOffset);
                g.drawLine(this.posX + game.photoCanvas.scrollX + 22, 80 + this.bobOffset, this.posX + game.photoCanvas.scrollX + 17, 85 + this.bobOffset);
            }
        }
    }

    public final void paintAlien(Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // Animation freezes while a photo is being shown. animTimer cycles 0–9, and frames A and B
        // each show for 5 values.
        if (!game.photoCanvas.photoShot)
        {
            this.animTimer += 1;
            if (this.animTimer >= 10)
            {
                this.animTimer = 0;
            }
        }

        if (!this.hit)
        {
            // bobOffset climbs by 3 on every even frameCount and wraps at 15, so it takes the
            // values 0, 3, 6, 9 and 12. It moves both the warning arrow and the attack arrow.
            if (game.photoCanvas.frameCount % 2 == 0)
            {
                this.bobOffset += 3;
            }

            if (this.bobOffset >= 15)
            {
                this.bobOffset = 0;
            }

            // Off-screen warning on the side where the alien is
            if (this.posX + this.layerX + game.photoCanvas.cameraShakeX < -68)
            {
                g.drawImage(game.photoCanvas.directionImage, 20 - this.bobOffset, 63, 20);
                g.drawImage(game.photoCanvas.dangerPlateImage, 27, 64, 20);

                if (game.photoCanvas.frameCount % 2 == 0)
                {
                    g.drawImage(game.photoCanvas.dangerText1Image, 30, 68, 20);
                }
                else
                {
                    g.drawImage(game.photoCanvas.dangerText2Image, 30, 68, 20);
                }
            }
            else if (this.posX + this.layerX + game.photoCanvas.cameraShakeX > 210)
            {
                dg.drawImage(game.photoCanvas.directionImage, game.photoCanvas.canvasWidth - 28 + this.bobOffset, 63, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(game.photoCanvas.dangerPlateImage, game.photoCanvas.canvasWidth - 58, 64, 20);

                if (game.photoCanvas.frameCount % 2 == 0)
                {
                    g.drawImage(game.photoCanvas.dangerText1Image, game.photoCanvas.canvasWidth - 55, 68, 20);
                }
                else
                {
                    g.drawImage(game.photoCanvas.dangerText2Image, game.photoCanvas.canvasWidth - 55, 68, 20);
                }
            }
        }

        // Four draw paths, one for each facing and range pair. facingRight uses DirectGraphics to
        // mirror the same two frames instead of loading separate images.
        if (!this.facingRight)
        {
            if (this.range == "near")
            {
                // While hit, the sprite is skipped on even blinkCounter values and drawn on odd
                // ones, which makes it flash.
                if ((this.hit) && (this.blinkCounter % 2 != 1))
                {
                }
                else if (this.animTimer < 5)
                {
                    g.drawImage(alienFrameA, this.posX + game.photoCanvas.worldX, 148, 20);
                }
                else
                {
                    g.drawImage(alienFrameB, this.posX + game.photoCanvas.worldX, 148, 20);
                }
            }
            else if ((this.hit) && (this.blinkCounter % 2 != 1))
            {
            }
            else if (this.animTimer < 5)
            {
                g.drawImage(alienFrameA, this.posX + game.photoCanvas.scrollX, 90, 20);
            }
            else
            {
                g.drawImage(alienFrameB, this.posX + game.photoCanvas.scrollX, 90, 20);
            }
        }
        else if (this.range == "near")
        {
            if ((this.hit) && (this.blinkCounter % 2 != 1))
            {
            }
            else if (this.animTimer < 5)
            {
                dg.drawImage(alienFrameA, this.posX + game.photoCanvas.worldX, 148, 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            else
            {
                dg.drawImage(alienFrameB, this.posX + game.photoCanvas.worldX, 148, 20, DirectGraphics.FLIP_HORIZONTAL);
            }
        }
        else if ((this.hit) && (this.blinkCounter % 2 != 1))
        {
        }
        else if (this.animTimer < 5)
        {
            dg.drawImage(alienFrameA, this.posX + game.photoCanvas.scrollX, 90, 20, DirectGraphics.FLIP_HORIZONTAL);
        }
        else
        {
            dg.drawImage(alienFrameB, this.posX + game.photoCanvas.scrollX, 90, 20, DirectGraphics.FLIP_HORIZONTAL);
        }

        if (this.hit)
        {
            this.blinkCounter += 1;
            // Keeps the laser unavailable for as long as the hit blink lasts.
            game.photoCanvas.laserReady = false;
        }

        // blinkCounter passes 12 after 13 hit frames. The alien then resets to status 0, awards
        // 100 to both score and alienScore, and restarts its attack countdown.
        if (this.blinkCounter > 12)
        {
            this.status = 0;
            this.blinkCounter = 0;
            this.hit = false;
            game.photoCanvas.targetHit = false;
            game.photoCanvas.score += 100;
            game.photoCanvas.alienScore += 100;
            this.attackTicks = 0;
        }
    }

    public final void paintBlast(Graphics g)
    {
        // blastDelay runs 1 to 7 while not paused; reaching 8 resets it to 0 and ends the blast.
        if (!game.photoCanvas.photoShot)
        {
            this.blastDelay += 1;

            if (this.blastDelay >= 8)
            {
                this.blastDelay = 0;
                this.blasting = false;
            }
        }

        // Frame map: 1 shows frame 1, 2–3 frame 2, 4–5 frame 3, and 6–7 frame 4. At 0 no case
        // matches, so currentFrame keeps its last value.
        switch (this.blastDelay)
        {
            case 1:
                this.currentFrame = blastFrame1;
                break;
            case 3:
            case 2:
                this.currentFrame = blastFrame2;
                break;
            case 5:
            case 4:
                this.currentFrame = blastFrame3;
                break;
            case 7:
            case 6:
                this.currentFrame = blastFrame4;
        }

        // Level 1 uses anchor TOP|HCENTER with a facing-dependent x offset (5 or 28). Level 2 uses
        // HCENTER|VCENTER at a fixed +13. Any other level draws nothing.
        if (game.photoCanvas.level == 1)
        {
            if (this.range == "near")
            {
                if (!this.facingRight)
                {
                    g.drawImage(this.currentFrame, this.posX + 5 + game.photoCanvas.worldX, 158, 17);
                }
                else
                {
                    g.drawImage(this.currentFrame, this.posX + 28 + game.photoCanvas.worldX, 158, 17);
                }
            }
            else if (this.range == "far")
            {
                if (!this.facingRight)
                {
                    g.drawImage(this.currentFrame, this.posX + 5 + game.photoCanvas.scrollX, 100, 17);
                }
                else
                {
                    g.drawImage(this.currentFrame, this.posX + 28 + game.photoCanvas.scrollX, 100, 17);
                }
            }
        }
        else
        {
            if (game.photoCanvas.level != 2)
            {
                return;
            }

            if (this.range == "near")
            {
                g.drawImage(this.currentFrame, this.posX + 13 + game.photoCanvas.worldX, 168, 3);
            }
            else if (this.range == "far")
            {
                g.drawImage(this.currentFrame, this.posX + 13 + game.photoCanvas.scrollX, 110, 3);
            }
        }
    }

    /**
     * True only when the second rectangle lies wholly inside the first, edges included. For
     * example, (10,10,5,5) inside (0,0,20,20) is true, while (18,10,5,5) is false because 18+5 >
     * 20.
     */
    public static boolean hitTest(int x0, int y0, int width, int height, int x1, int y1, int width1, int height1)
    {
        return (x1 >= x0) && (x1 + width1 <= x0 + width) && (y1 >= y0) && (y1 + height1 <= y0 + height);
    }
}
