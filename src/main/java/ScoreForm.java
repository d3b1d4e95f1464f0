/*
 * Shows a global top-ten scoreboard: the constructor builds the form and starts a thread that
 * fetches the list over HTTP, parses it and replaces the placeholder text. Cancel or Back returns
 * to the menu canvas and nulls errorAlert, which the fetch thread reads as the sign that the user
 * has left. On failure the thread shows an error alert, clears the form and offers Back.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreForm extends Form implements CommandListener, Runnable {

    Command cancelCommand, backCommand;
    Thread fetchThread;
    /**
     * Up to 11 name/score rows parsed from the response; only the first 10 are shown.
     */
    private String[][] scores;

    /**
     * Raw response text, built one character at a time.
     */
    private String response;
    private Alert errorAlert;
    HttpConnection connection;
    AlienSafari_N60 game;

    ScoreForm(AlienSafari_N60 alienSafari) {

        super("Global Scorecard");
        game = alienSafari;
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        backCommand = new Command("Back", Command.BACK, 2);
        append("Retrieving top 10 scores ... ");
        addCommand(cancelCommand);
        setCommandListener(this);
        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn't retrieve data from the server.");
        errorAlert.setType(AlertType.ERROR);
        errorAlert.setTimeout(1000);

        // The fetch starts as soon as the form is built, before it is shown.
        fetchThread = new Thread(this);
        fetchThread.start();
    }

    public void commandAction(Command c, Displayable s) {
        if (c == cancelCommand || c == backCommand) {
            // Nulling errorAlert tells a fetch still running that the user has left, so its error
            // path shows nothing.
            cancelCommand = null;
            errorAlert = null;
            backCommand = null;

            game.menuCanvas.state = "menu";
            game.menuCanvas.selectedIndex = 0;
            game.display.setCurrent(game.menuCanvas);
        }
    }

    public void run() {

        InputStream in = null;
        try {

            scores = new String[11][2];
            response = "";
            connection = (HttpConnection) Connector
                    .open("http://scores.example/backend/globalhighscore.asp?game=AlienSafari&series=N60&top=10");
            System.out.println("Connection established " + connection);
            in = connection.openInputStream();

            System.out.println("line executed ");
            // getLength is -1 when the server sends no length, which sends the read to the second
            // loop.
            int length = (int) connection.getLength();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("Server answered " + connection.getResponseCode());
            }
            // With a known length, reading stops after that many bytes or at end of stream,
            // whichever comes first; each byte becomes one char.
            if (length > 0) {
                int count = 0;
                int tmp;
                while (count < length && (tmp = in.read()) != -1) {
                    response += (char) ((byte) tmp);
                    count++;
                }
            } else {
                int tmp;
                while ((tmp = in.read()) != -1) {
                    response += (char) (tmp);
                }

            }
            parseScores();
            // Swapping Cancel for Back marks the fetch as finished; commandAction treats both the
            // same way.
            removeCommand(cancelCommand);
            addCommand(backCommand);
        } catch (Exception e) {
            if (errorAlert == null) {
                return; // cancelled: the menu is shown (adding the nulled Back command ends here too)
            }
            game.menuCanvas.state = "menu";
            // The alert shows first, and the form returns after the one-second timeout set in the
            // constructor.
            game.display.setCurrent(errorAlert, this);
            // Every item is removed, including any partial list, before the Back hint is added.
            while (size() > 0) {
                delete(size() - 1);
            }

            e.printStackTrace();
            removeCommand(cancelCommand);
            addCommand(backCommand);
            append("Press \"Back\" to go back to the Main Menu.");

        } finally {

            // Stream and connection are closed on every path, and close errors are ignored.
            if (in != null) {

                try {

                    in.close();

                } catch (Exception ex) {

                }

            }

            if (connection != null) {

                try {

                    connection.close();

                } catch (Exception ex) {

                }

            }

        }
    }

    // Splits the response into name/score pairs separated by "~~" and lists the top 10
    private void parseScores()
    {
        // For "Ann~~500~~Bob~~420" the loop fills row 0 with Ann and 500 and row 1 with Bob and
        // 420: a separator in column 0 moves to column 1, one in column 1 starts the next row, and
        // i++ skips the second '~'.
        try {

            // Removes the placeholder text appended by the constructor.
            delete(0);
            int row = 0;
            int column = 0;
            scores[0][0] = "";
            for (int i = 0; i < response.length(); i++) {
                if (response.charAt(i) == '~' && i + 1 < response.length() && response.charAt(i + 1) == '~') {
                    if (column == 1) {
                        // Parsing stops at the last of the 11 rows rather than writing past the
                        // array.
                        if (row + 1 >= scores.length) {
                            break;
                        }
                        column = 0;
                        row++;
                    } else {
                        column++;
                    }
                    // Each cell is set to "" as it is entered, so the += below appends to text.
                    scores[row][column] = "";
                    i++;
                } else {
                    scores[row][column] += response.charAt(i);
                }
            }

            try {
                while (size() > 0) {
                    delete(size() - 1);
                }
            } catch (Exception ex) {
            }

            append("Top 10 scores\n");
            // A row the parser never reached still holds null, so length() throws there and the
            // outer catch ends the listing; the rows before it are already shown.
            for (int i = 0; i < 10; i++) {
                if (scores[i][0].length() != 0 && !scores[i][0].equals("null")) {
                    append("" + (i + 1) + ". " + scores[i][0] + " - " + scores[i][1] + "\n");
                }
            }

        } catch (Exception e) {
            System.out.println("cud not format");
        }
    }
}
