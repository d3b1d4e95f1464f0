/*
 * Models one walking alien in a photo game: a loader thread fills its walk frames, move advances
 * it along a horizontal track once per call, and the check methods test it against the laser and
 * the camera viewfinder using state read from game.photoCanvas. move drives the spotted, stunTimer
 * and retreatTimer fields as a small state machine: entering a lookout box sets spotted, a random
 * stun then freezes the alien, and a 60-call retreat follows before it can be spotted again.
 * applyHitScore asks classifyHit to set one zone flag, turns that flag into points and then clears
 * every flag. draw takes its position and frame from its arguments, not from offsetX or animFrame.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Alien implements Runnable {

    /**
     * Owner whose photoCanvas supplies the scroll, camera, laser, level and score state read by
     * move and the check methods.
     */
    AlienSafari_N60 game;

    /**
     * Per-alien generator for the stun chance, stun length, retreat direction and score variation.
     */
    Random random;
    
    /**
     * Points from the last scoring shot: a zone's base plus bonusLevel * direction * 5.
     */
    int scoreBonus;
    /**
     * Random 0 to 2 after each scoring check; Math.abs of nextInt() % 3 keeps it non-negative.
     */
    int bonusLevel;
    /**
     * Either +1 or -1, so the bonus moves the base up or down by 0, 5 or 10.
     */
    int direction;
    /**
     * Runs 0 to 11 while the alien walks; the alien moves only on counts divisible by the
     * animation speed.
     */
    int animFrame;
    /**
     * Track position, held between -380 and 544 by move; scrollX is added to it for screen and
     * test positions.
     */
    int offsetX;
    /**
     * Vertical position used by the laser and shot tests; the lookout test in move uses a fixed y
     * of 133 instead.
     */
    int posY;

    /**
     * Counted down once per move call; while above zero the walk counter and track position stay
     * still.
     */
    int stunTimer;
    /**
     * Set to -60 when a stun ends and counted up to 0; while negative, no spotting test or new
     * stun happens, and reaching 0 clears spotted.
     */
    int retreatTimer;
    
    /**
     * Selects the frame set, 1 and 3 using the A fields and 2 and 4 the B fields, and the hit box
     * in the check methods.
     */
    int alienType;

    /**
     * Zone flags set by classifyHit and cleared at the end of applyHitScore; the first true one,
     * top to bottom, picks the base points.
     */
    boolean hitTopZone;
    boolean hitUpperZone;
    boolean hitMiddleZone;
    boolean hitLowerZone;
    boolean hitBottomZone;
    /**
     * Set when the alien enters a lookout box and kept until a retreat ends.
     */
    boolean spotted;
    /**
     * Walking direction, reversed at each end of the track and chosen at random when a stun ends.
     */
    boolean movingRight;
    /**
     * Result of the last viewfinder test; keeps its old value on any call where no test runs.
     */
    boolean shotHit;
    /**
     * Result of the last laser test; keeps its old value on any call where no test runs.
     */
    boolean laserHit;
    /**
     * Becomes true when run finishes, even if an image failed to load.
     */
    boolean imagesLoaded;
    
    /**
     * Filled by run for types 1 and 3; null for other types.
     */
    Image walkFrame1A;
    Image walkFrame2A;
    Image walkFrame3A;
    
    /**
     * Filled by run for types 2 and 4; null for other types.
     */
    Image walkFrame1B;
    Image walkFrame2B;
    Image walkFrame3B;

    // constructor
    Alien(AlienSafari_N60 alienSafari, int _posY, int _alienType) {
        random = new Random();
        this.game = alienSafari;
        posY = _posY;
        alienType = _alienType;
        
        scoreBonus = 0;
        bonusLevel = 0;
        direction = 0;

        animFrame = 0;

        offsetX = 0;
        stunTimer = 0; //if this is > 0 then alien is stunned
        retreatTimer = 0; //if this is != 0 then alien can't be spotted

        hitTopZone = false;
        hitUpperZone = false;
        hitMiddleZone = false;
        hitLowerZone = false;
        hitBottomZone = false;
        spotted = false;
        movingRight = false;
        shotHit = false;
        laserHit = false;
        imagesLoaded = false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////

    //Thread method: loads the walk frames for this alien type
    public final void run() {
        try {
            // Types 1/2 and 3/4 are tested in two separate chains, but each type matches only one
            // branch; any other type loads nothing.
            if ( alienType == 1 ) {
        walkFrame1A = Image.createImage("/alien1walk1.png");
        walkFrame2A = Image.createImage("/alien1walk2.png");
        walkFrame3A = Image.createImage("/alien1walk3.png");    
            } else if ( alienType == 2 ) {
        walkFrame1B = Image.createImage("/alien2walk1.png");
        walkFrame2B = Image.createImage("/alien2walk2.png");
        walkFrame3B = Image.createImage("/alien2walk3.png");
        
            } 
            
            
            if ( alienType == 3 ) {
        walkFrame1A = Image.createImage("/alien3walk1.png");
        walkFrame2A = Image.createImage("/alien3walk2.png");
        walkFrame3A = Image.createImage("/alien3walk3.png");    
            } else if ( alienType == 4 ) {
        walkFrame1B = Image.createImage("/alien4walk1.png");
        walkFrame2B = Image.createImage("/alien4walk2.png");
        walkFrame3B = Image.createImage("/alien4walk3.png"); 
        
            } 
            
            
        } catch (Exception ex) {
            
        } 
        // Set after the try, so a failed load still ends in true; this flag tells that loading
        // ended, not that the frames exist.
        imagesLoaded = true;
    }

    /**
     * Called once per frame; the timers count calls, not time. _aniSpeed must be non-zero, because
     * animFrame % _aniSpeed throws ArithmeticException on zero.
     */
    public final void move(Graphics g, int _aniSpeed, int _moveDistance) {
        // Move the alien and turn it around when it reaches the movement bounds
        if (stunTimer == 0) {
            animFrame++;
    
            if (animFrame >= 12) {
          animFrame = 0;
            }
    
            if (movingRight) {
    
          // With _aniSpeed 3 the steps fall on counts 0, 3, 6 and 9, four steps per 12-count
          // cycle.
          if (animFrame %_aniSpeed == 0) {
              offsetX += _moveDistance;
          }
          
          // Clamping to 544 before reversing keeps offsetX on the track even when _moveDistance
          // overshoots the end.
          if (offsetX >= 544) {
              movingRight = false;
              offsetX = 544;
          }
    
            } else {
    
          if (animFrame %_aniSpeed == 0) {
              offsetX -= _moveDistance;
          }
          
          // The left end is -380; the alien is put there and turns right.
          if (offsetX <= (-190 * 2)) {
              movingRight = true;
              offsetX = -190 * 2;
          }
    
            }


        }
        // Each lookout test runs only while not yet spotted, so the first box that matches wins
        // and the rest are skipped.
        if (retreatTimer == 0) {

            if (!spotted) {
                // scrollX is added to both boxes and cancels out, and the alien's y 133 with
                // height 33 always fits the box's 133 to 167, so only offsetX decides. For this
                // box at x -240, width 30, an alien 20 wide is spotted for offsetX from -260 to
                // -210.
                spotted = overlaps(((-120 * 2) + game.photoCanvas.scrollX), 267 / 2, 30, 34, offsetX
                        + game.photoCanvas.scrollX, (133), 20, 33);
            }

            if (!spotted) {
                // Same test for the box at x 20, which spots offsetX from 0 to 50.
                spotted = overlaps(((10 * 2) + game.photoCanvas.scrollX), 267 / 2, 30, 34, offsetX
                        + game.photoCanvas.scrollX, (133), 20, 33);
            }

            if (!spotted) {
                // Box at x 270, which spots offsetX from 250 to 300.
                spotted = overlaps(((135 * 2) + game.photoCanvas.scrollX), 267 / 2, 30, 34, offsetX
                        + game.photoCanvas.scrollX, (133), 20, 33);
            }
        }

        // A spotted alien that is neither stunned nor retreating has a 1-in-10 chance per call to
        // be stunned; the length is 0 to 59, and 0 means no stun this call.
        if (spotted && stunTimer == 0 && retreatTimer == 0) {
            if (Math.abs(random.nextInt() % 10) == 0) {
                stunTimer = Math.abs(random.nextInt() % 60);
            }
        }

        // A stun set just above is counted down in the same call, so a length of 1 lasts this call
        // only and starts the retreat at once.
        if (stunTimer > 0) {
            stunTimer--;
            animFrame = 3; //force static animation

            if (stunTimer == 0) {
                // The retreat is counted up below starting in this same call, so it lasts 60 calls
                // in all.
                retreatTimer = -60;
                if (Math.abs(random.nextInt() % 2) == 0) {
                    movingRight = false;
                } else {
                    movingRight = true;
                }
            }
        }

        if (retreatTimer < 0) {
            retreatTimer++;

            if (retreatTimer == 0) {
                // Clearing spotted only here means the alien can be stunned again only after the
                // retreat ends and it enters a lookout box again.
                spotted = false;
            }
        }
    }

    /**
     * Tests whether a 16x16 square centred on (laserX, laserEndLimitY) lies strictly inside the
     * alien's box at scrollX + offsetX, posY. No test runs while a rock is in view or an enemy is
     * in the photo, on levels other than 1 and 2, or on level 2 for types other than 3 and 4.
     */
    public final void checkLaserHit(Graphics g) {

        if (game.photoCanvas.level == 1) {
            if (!game.photoCanvas.rockInView && !game.photoCanvas.enemyInPhoto) {

                laserHit = isInside(game.photoCanvas.scrollX + offsetX, posY, 20, 33,
                        game.photoCanvas.laserX - 8, game.photoCanvas.laserEndLimitY - 8, 16, 16);
            }
        } else if (game.photoCanvas.level == 2) {

            // On level 2 the box size depends on the type; level 1 uses one 20x33 box for every
            // type.
            if (alienType == 3) {
                if (!game.photoCanvas.rockInView && !game.photoCanvas.enemyInPhoto) {

                    laserHit = isInside(game.photoCanvas.scrollX + offsetX, posY, 16, 36,
                            game.photoCanvas.laserX - 8, game.photoCanvas.laserEndLimitY - 8, 16, 16);
                }
            } else if (alienType == 4) {

                if (!game.photoCanvas.rockInView && !game.photoCanvas.enemyInPhoto) {
                    
                    laserHit = isInside(game.photoCanvas.scrollX + offsetX, posY, 28, 39,
                            game.photoCanvas.laserX - 8, game.photoCanvas.laserEndLimitY - 8, 16, 16);
                }
            }
        }
    }

    /**
     * All four comparisons are strict, so a square touching an edge counts as outside. For a box
     * at x 100 with width 20, a 16-wide square fits only at x 101, 102 or 103.
     */
    private static boolean isInside(int boxX, int boxY, int boxW, int boxH, int targetX, int targetY, int targetW,
            int targetH) {
        boolean isIn = false;
        if ((targetX > boxX && targetX + targetW < boxX + boxW) && (targetY > boxY && targetY + targetH < boxY + boxH)) {
            isIn = true;
        }
        return isIn;
    }

    /**
     * The viewfinder is a 60x40 box centred on the canvas and shifted by cameraShakeX and cameraY;
     * classifyHit tests the alien's hit box against it. Hit boxes vary by level and type, and
     * level 2 tests only types 3 and 4.
     */
    public final void applyHitScore(Graphics g) {

        if (!game.photoCanvas.rockInView && !game.photoCanvas.enemyInPhoto) {

            if (game.photoCanvas.level == 1) {
            // canvasWidth / 2 - 30 and canvasHeight / 2 - 20 are the top-left corner that centres
            // the 60x40 box before the camera offsets.
            shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60,
                    40, game.photoCanvas.scrollX + offsetX, posY, 20, 33);
            
            } else if (game.photoCanvas.level == 2) {

                if (alienType == 3) {
                shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60, 40,
                        game.photoCanvas.scrollX + offsetX, posY + 5, 16, 30);
                
                } else if (alienType == 4) {
                shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60, 40,
                        game.photoCanvas.scrollX + offsetX, posY + 2, 28, 34);
                }
                
            } else if  (game.photoCanvas.level == 3) {
                if ( (alienType == 1) || (alienType == 2) ) {
                shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60,
                        40, game.photoCanvas.scrollX + offsetX, posY, 20, 33);    
                } else if (alienType == 3) {
                    
                shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60,
                        40, game.photoCanvas.scrollX + offsetX, posY + 5, 16, 30);
                
                } else if (alienType == 4) {

                shotHit = classifyHit(((game.photoCanvas.canvasWidth / 2))+game.photoCanvas.cameraShakeX - (60 / 2), ((game.photoCanvas.canvasHeight / 2))+game.photoCanvas.cameraY - (40 / 2), 60, 40,
                        game.photoCanvas.scrollX + offsetX, posY + 2, 28, 34); 
                    
                }
            }

            // When no test ran in this call, shotHit may still be true from an earlier one, but
            // the zone flags were cleared then, so no points follow.
            if (shotHit) {
                // Random variation of the bonus
                bonusLevel = Math.abs(random.nextInt() % 3);

                if (Math.abs(random.nextInt() % 2) == 0) {
                    direction = 1;
                } else {
                    direction = -1;
                }

                // Now calculate the score
                if (hitTopZone) {
                    // Base 100 moves by 0, 5 or 10 either way, giving 90 to 110; bonusLevel 2 with
                    // direction -1 gives 90.
                    scoreBonus = 100 + ((bonusLevel) * direction * 5);

                    // Points are added only while shotTimer is 0, and the same amount goes to both
                    // photosTaken and score.
                    if (game.photoCanvas.shotTimer == 0) {
                        game.photoCanvas.photosTaken += scoreBonus;
                        game.photoCanvas.score += scoreBonus;
                    }
                
                } else if (hitUpperZone) {
                    scoreBonus = 75 + (bonusLevel * direction * 5);

                    if (game.photoCanvas.shotTimer == 0) {
                        game.photoCanvas.photosTaken += scoreBonus;
                        game.photoCanvas.score += scoreBonus;
                    }
                } else if (hitMiddleZone) {
                    // Middle zone gives 40 to 60.
                    scoreBonus = 50 + (bonusLevel * direction * 5);

                    if (game.photoCanvas.shotTimer == 0) {
                        game.photoCanvas.photosTaken += scoreBonus;
                        game.photoCanvas.score += scoreBonus;
                    }
                } else if (hitLowerZone) {
                    scoreBonus = 25 + (bonusLevel * direction * 5);

                    if (game.photoCanvas.shotTimer == 0) {
                        game.photoCanvas.photosTaken += scoreBonus;
                        game.photoCanvas.score += scoreBonus;
                    }
                } else if (hitBottomZone) {
                    scoreBonus = 10 + (bonusLevel * direction * 5);

                    if (game.photoCanvas.shotTimer == 0) {
                        game.photoCanvas.photosTaken += scoreBonus;
                        game.photoCanvas.score += scoreBonus;
                    }
                }
            }

        }
        // Cleared on every call, even when no test ran, so a zone never carries into a later
        // call's scoring.
        hitTopZone = false;
        hitUpperZone = false;
        hitMiddleZone = false;
        hitLowerZone = false;
        hitBottomZone = false;
    }

    /**
     * Draws at (scrollX + xOffset, posY + offsetY) with anchor 20, which is Graphics.TOP |
     * Graphics.LEFT. _aniSpeed picks the frame in bands of three: 0-2 frame 1, 3-5 frame 2, 6-8
     * frame 3, 9-11 frame 2 again, and 12 or more draws nothing. Facing left draws the same frame
     * mirrored through DirectGraphics FLIP_HORIZONTAL.
     */
    public final void draw(Graphics g, int scrollX, boolean facingRight, int xOffset, int _aniSpeed, int offsetY)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        if (facingRight) {

            // Types 1 and 3 share the A fields, which run fills for either type.
            if ((alienType == 1) || (alienType == 3)) {
                
                if (_aniSpeed < 3) {
                    g.drawImage(walkFrame1A, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 6) {
                    g.drawImage(walkFrame2A, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 9) {
                    g.drawImage(walkFrame3A, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 12) {
                    g.drawImage(walkFrame2A, scrollX + xOffset, posY + offsetY, 20);
                }
                
            } else if ((alienType == 2) || (alienType == 4)) {
                
                if (_aniSpeed < 3) {
                    g.drawImage(walkFrame1B, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 6) {
                    g.drawImage(walkFrame2B, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 9) {
                    g.drawImage(walkFrame3B, scrollX + xOffset, posY + offsetY, 20);
                } else if (_aniSpeed < 12) {
                    g.drawImage(walkFrame2B, scrollX + xOffset, posY + offsetY, 20);
                }
                
            }
        
            
        } else {

            if ((alienType == 1) || (alienType == 3)) {
                if (_aniSpeed < 3) {
                    dg.drawImage(walkFrame1A, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 6) {
                    dg.drawImage(walkFrame2A, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 9) {
                    dg.drawImage(walkFrame3A, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 12) {
                    dg.drawImage(walkFrame2A, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                }
            } else if ((alienType == 2) || (alienType == 4)) {
                if (_aniSpeed < 3) {
                    dg.drawImage(walkFrame1B, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 6) {
                    dg.drawImage(walkFrame2B, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 9) {
                    dg.drawImage(walkFrame3B, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else if (_aniSpeed < 12) {
                    dg.drawImage(walkFrame2B, scrollX + xOffset, posY + offsetY, 20, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////////

    private static boolean overlaps(int boxX, int boxY, int boxW, int boxH, int targetX, int targetY, int targetW,
            int targetH) {

        // Returns true when the target fits the box vertically and its left edge, its right edge
        // or both lie in the box's horizontal span, bounds included. For a target narrower than
        // the box, this covers every horizontal overlap.
        boolean overlap;

        if (targetX >= boxX && (targetX + targetW) <= (boxX + boxW) && targetY >= boxY
                && (targetY + targetH) <= (boxY + boxH)) {
            // target lies completely inside the box
            overlap = true;
        } else if (targetX >= boxX && (boxX + boxW) >= targetX && targetY >= boxY
                && (targetY + targetH) <= (boxY + boxH)) {
            // left edge of the target lies inside the box
            overlap = true;
        } else if ((targetX + targetW) >= boxX && (targetX + targetW) <= (boxX + boxW) && targetY >= boxY
                && (targetY + targetH) <= (boxY + boxH)) {
            // right edge of the target lies inside the box
            overlap = true;
        } else {
            overlap = false;
        }

        return overlap;
    }

    /**
     * Cases are tried in order and only the first match sets a flag; every case needs the target
     * to fit the box horizontally, so an alien partly past either side is never a hit. The flags
     * stay set for applyHitScore to read and clear.
     */
    private boolean classifyHit(int x, int y, int w, int h, int targetX, int targetY, int tW, int tH) {

        boolean hitTarget = false;

        //Whole target inside the box
        if (targetX >= x && (targetX + tW) <= (x + w) && targetY >= y && (targetY + tH) <= (y + h)) {

            hitTopZone = true;
            hitTarget = true;

        }

        //Box bottom cuts the lowest quarter of the target
        else if (targetX >= x && (targetX + tW) <= (x + w) && ((y + h) >= (targetY + ((3 * tH) / 4)))
                && ((targetY + tH) >= (y + h))) {

            hitMiddleZone = true;
            hitTarget = true;

        } else if (targetX >= x && (targetX + tW) <= (x + w) && ((y + h) >= (targetY + ((tH) / 2)))
                && ((targetY + ((3 * tH) / 4)) >= (y + h))) {

            hitLowerZone = true;
            hitTarget = true;

        }

        return hitTarget;

    }
}
