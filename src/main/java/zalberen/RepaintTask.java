package zalberen;

import java.util.TimerTask;

// Runs every 100 ms: slides the menus in, blinks the prompts, enters play and repaints.
class RepaintTask extends TimerTask {

    // Pixels slideY climbs per tick
    static final int SLIDE_STEP = 8;

    // blinkTimer counts 0..BLINK_PERIOD - 1; prompts show above 20
    static final int BLINK_PERIOD = 40;

    private TankCanvas canvas;

    RepaintTask(TankCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // A transition lowers slideY; bring it back up to mid-screen, where menus take keys again
        int top = canvas.width / 2;
        if (canvas.slideY < top) {
            canvas.transitionFlag = 1;
            canvas.slideY = (byte) Math.min(top, canvas.slideY + SLIDE_STEP);
        } else {
            canvas.transitionFlag = 0;
            canvas.keyFlag = 0;
        }
        TankCanvas.blinkTimer = (TankCanvas.blinkTimer + 1) % BLINK_PERIOD;
        if (canvas.screen == ww_Main.playScreen) {
            canvas.mode = ww_Main.gameMode;
        }
        canvas.repaint();
    }
}
