package zalberen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet the phone starts: creates the one TankCanvas and shows it.
public class ww_Main extends MIDlet {

    // The one canvas; GameState and TankCanvas.switchScreen reach it through this field
    public static TankCanvas canvas;

    // Values of TankCanvas.mode: menu screens, or the game view
    public static final int menuMode = 0;
    public static final int gameMode = 1;

    // Screen id that hands over to the game view; RepaintTask then switches mode to gameMode
    public static final int playScreen = 7;

    protected void startApp() {
        if (canvas == null) {
            canvas = new TankCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas.stopRepaint();
        notifyDestroyed();
    }
}
