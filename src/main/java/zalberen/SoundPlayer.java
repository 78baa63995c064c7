package zalberen;

import javax.microedition.media.Manager;

/**
 * Plays the game's short sounds as tones, only while TankCanvas.soundOn is 1. Ids: 0 engine,
 * 1 mission start, 2 walker shot, 3 kill, 4 player killed, 5 vehicle shot, 6 title, 7 hit,
 * 9 menu move and hurt, 10 menu select.
 */
class SoundPlayer {

    // Tone note (MIDI number) and length in ms per sound id
    private static final int[] NOTES = {36, 72, 84, 48, 40, 60, 76, 52, 64, 90, 79};
    private static final int[] LENGTHS = {40, 300, 30, 120, 400, 60, 250, 50, 50, 20, 60};

    // The sound switch is the canvas' static soundOn, so the canvas itself is not kept
    SoundPlayer(TankCanvas canvas) {
    }

    void playSound(int id) {
        if (TankCanvas.soundOn != 1) {
            return;
        }
        try {
            Manager.playTone(NOTES[id], LENGTHS[id], 80);
        } catch (Exception e) {
        }
    }

    // A tone from playTone cannot be cut short; each lasts only its own length
    void stopSound() {
    }
}
