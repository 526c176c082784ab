/*
 * Wraps one MMAPI `Player` for a single resource. The constructor opens the stream through
 * `GameView.openResource`, picks a MIME type from the file extension, creates the player and
 * registers itself as its listener. `play` starts playback at the shared static volume and records
 * whether to loop. On end of media the listener starts the player again if looping is set. `stop`
 * halts playback, while `release` closes the player and sets it to null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
    private Player player;
    /**
     * Shared 0..100 level, the `VolumeControl` range, applied whenever any instance starts; the
     * volume screen edits it directly.
     */
    public static int volume = 50;
    private VolumeControl volumeControl;
    private String resourceName;
    private boolean looping = false;
    public InputStream stream;

    public MusicPlayer(String resourceName) {
        this.resourceName = resourceName;
        // Extensions other than wav or mid, in either all-lower or all-upper case, keep the empty
        // type when it is passed to `createPlayer`.
        String mimeType = "";

        stream = GameView.openResource(this.getClass(), this.resourceName);
        try {
            if (this.resourceName.endsWith("wav") || this.resourceName.endsWith("WAV")) {
                mimeType = "audio/x-wav";
            } else if (this.resourceName.endsWith("mid") || this.resourceName.endsWith("MID")) {
                mimeType = "audio/midi";
            }
            // If creation throws, the message is printed and `player` stays null.
            player = Manager.createPlayer(stream, mimeType);
            player.addPlayerListener(this);
        } catch (MediaException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    private void startAt(int volume) {
        try {
            player.start();
            applyVolume(volume);
        } catch (MediaException e) {
            System.out.println(e.toString());
        }
    }

    public final void play(boolean loop) {
        // Volume is set after `start`, so each call re-applies the current static value.
        startAt(volume);
        looping = loop;
    }

    public final void playerUpdate(Player player, String what, Object data) {
        // On end of media a looping player is started again, and the current volume is applied
        // once more.
        if (what == PlayerListener.END_OF_MEDIA) {
            if (looping) {
                try {
                    player.start();
                    applyVolume(volume);
                } catch (MediaException e) {
                }
            }
        }
    }

    public final void stop() {
        try {
            player.stop();
        } catch (MediaException e) {
        }
    }

    public final void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    private void applyVolume(int vol) {
        // The control is looked up on every call rather than kept from construction.
        volumeControl = (VolumeControl)player.getControl("VolumeControl");
        volumeControl.setLevel(vol);
    }
}
