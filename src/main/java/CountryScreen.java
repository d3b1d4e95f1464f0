/*
 * Sends the player's name, the last game's score and the country to the global scorecard as query
 * parameters of one HTTP request, made on its own thread. On success the form's text is replaced
 * by a confirmation line. On any failure it is replaced by a prompt to go back, and a one-second
 * error alert is shown. The connection field is shared between the request and the finally block
 * that closes it.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Sends the name, the score of the last game and the country to the global
 * scorecard and tells whether that worked.
 */
final class CountryScreen extends Form implements CommandListener, Runnable {

    Command backCommand;
    private Alert errorAlert;
    HttpConnection connection;
    AlienSafari_N60 game;

    CountryScreen(AlienSafari_N60 alienSafari) {

        super("Global Scorecard");
        game = alienSafari;
        backCommand = new Command("Back", Command.BACK, 2);
        append("Submitting your score ... ");
        addCommand(backCommand);
        setCommandListener(this);
        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn't send data to the server.");
        errorAlert.setType(AlertType.ERROR);
        // setCurrent(errorAlert, this form) returns to this form when the timeout ends.
        errorAlert.setTimeout(1000);
    }

    // The thread starts after the event that shows this screen, and so its answers come after it too
    void init() {
        game.display.callSerially(new Runnable() {
            public void run() {
                new Thread(CountryScreen.this).start();
            }
        });
    }

    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            // Resetting the state and selection reopens the menu on its first item; the worker
            // thread keeps running and can still change this form afterwards.
            game.menuCanvas.state = "menu";
            game.menuCanvas.selectedIndex = 0;
            game.display.setCurrent(game.menuCanvas);
        }
    }

    public void run() {

        try {

            // Name and country pass through encode, so spaces and non-ASCII letters survive in the
            // query; the score is a plain int.
            connection = (HttpConnection) Connector.open("http://scores.example/backend/submitscore.asp?game=AlienSafari&series=N60&name="
                    + encode(game.competeScreen.getString()) + "&score=" + game.photoCanvas.score + "&country=" + encode(game.country));

            // A reply other than 200 is turned into an exception, so it takes the same path as a
            // network failure.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("Server answered " + connection.getResponseCode());
            }
            deleteAll();
            append("Your score has been sent to the Global Scorecard.");
        } catch (Exception e) {
            // The alert is shown through callSerially so that it is set from the event thread.
            game.display.callSerially(new Runnable() {
                public void run() {
                    if (game.display.getCurrent() == CountryScreen.this) { // not once Back has left it
                        game.display.setCurrent(errorAlert, CountryScreen.this);
                    }
                }
            });
            deleteAll();
            e.printStackTrace();
            append("Press \"Back\" to go back to the Main Menu.");

        } finally {

            // The connection is null when Connector.open itself threw.
            if (connection != null) {

                try {

                    connection.close();

                } catch (Exception ex) {

                }

            }

        }
    }

    // URL-encodes the UTF-8 bytes of the text
    private static String encode(String text) throws Exception {
        // Each character becomes its UTF-8 bytes, so a letter outside ASCII yields two or more %XX
        // groups, and a space becomes %20.
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255: byte -61 becomes 195.
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                encoded.append((char) c);
            } else {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
                // keeps a leading zero: 10 gives "10a", then "0a".
                encoded.append('%').append(Integer.toHexString(0x100 + c).substring(1));
            }
        }
        return encoded.toString();
    }
}
