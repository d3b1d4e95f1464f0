/*
 * Sets the game up once, then keeps a background thread redrawing whichever screen is current
 * until destroyApp clears the running flag. The thread and the lifecycle methods share only that
 * flag and the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the two canvases and repaints the one shown
 * about 30 times a second.
 */
public final class AlienSafari_N60 extends MIDlet implements Runnable
{
    Display display;
    Image logoImage;
    AlienSafariCanvas menuCanvas;
    PhotoCanvas photoCanvas;
    Alien friendlyAlien1, friendlyAlien2, friendlyAlien3, friendlyAlien4;
    EnemyAlien enemyAlien1, enemyAlien2, enemyAlien3, enemyAlien4, enemyAlien5;
    AlienGroup canyonAlien1, canyonAlien2, canyonAlien3, canyonAlien4;
    ScoreForm scoreForm;
    HighScoreCanvas highScoreCanvas;
    WannaCompeteScreen competeScreen;
    CountryScreen countryScreen;
    String country;
    boolean running;

    protected void startApp()
    {
        // startApp can run again on resume; a non-null display means setup is done, so the
        // canvases are kept and no second repaint loop starts.
        if (display != null)
        {
            return;
        }
        display = Display.getDisplay(this);
        try
        {
            // A missing or unreadable logo leaves logoImage null and startup continues.
            logoImage = Image.createImage("/logo.png");
        }
        catch (Exception ex) { }
        SaveData.loadLevel();
        menuCanvas = new AlienSafariCanvas(this);
        photoCanvas = new PhotoCanvas(this);
        display.setCurrent(menuCanvas);
        running = true;
        new Thread(this).start();
    }

    public void run()
    {
        while (running)
        {
            Displayable current = display.getCurrent();
            // Only canvases are repainted here; text boxes and forms are left to the display.
            if (current instanceof Canvas)
            {
                ((Canvas) current).repaint();
            }
            try
            {
                Thread.sleep(33);
            }
            catch (InterruptedException ex) { }
        }
    }

    protected void pauseApp() { }

    protected void destroyApp(boolean unconditional)
    {
        // The loop sees the cleared flag after at most one 33 ms sleep and the thread ends.
        running = false;
    }
}
