import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks the player's name for the global scorecard; OK goes on to the
 * country selection of the menu canvas, Back to the main menu.
 */
final class WannaCompeteScreen extends TextBox implements CommandListener {

    Command okCommand, backCommand;
    AlienSafari_N60 game;

    WannaCompeteScreen(AlienSafari_N60 alienSafari) {

        super("Enter your name", "", 10, TextField.ANY);
        game = alienSafari;
        okCommand = new Command("OK", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s) {
        if (c == okCommand) {
            game.menuCanvas.state = "setcountry";
        } else {
            game.menuCanvas.state = "menu";
            game.menuCanvas.selectedIndex = 0;
        }
        game.display.setCurrent(game.menuCanvas);
    }
}
