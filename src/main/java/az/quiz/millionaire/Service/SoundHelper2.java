/*
 * Plays four short game clips from one SoundPool, with only one playing at a time: each play
 * method pauses the stream saved in streamId and then stores the new one. The loaded flag, set by
 * the load-complete listener, gates every play, Stop and Resume call. As a result, nothing sounds
 * until a clip has finished loading, and nothing sounds if the "SOUND" setting in
 * UtilHelper.localDataHelper is "0". Playback volume is fixed at construction.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import az.quiz.millionaire.R;

public class SoundHelper2 {

    private Context context;
    private SoundPool soundPool;
    private int correct;
    private int wrong;
    private int loop;
    private int start;
    /**
     * Ratio of the current music volume to its maximum, e.g. level 9 of 15 gives 0.6; it is
     * computed once and is not updated by later volume changes.
     */
    private float volume;
    /**
     * Set on each completed load, so it turns true once any one clip finishes and reflects the
     * "SOUND" setting at that moment; changing the setting later leaves it as it was.
     */
    private boolean loaded;
    /**
     * Id of the most recently started stream, paused before each new play so that clips don't
     * overlap.
     */
    private int streamId;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private AudioManager audioManager;

    public SoundHelper2(Activity activity) {
        this.context = activity.getApplicationContext();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(streamType);
        float maxVolume = audioManager.getStreamMaxVolume(streamType);
        this.volume = actualVolume / maxVolume;
        // Makes the device volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(streamType);

        try {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            this.soundPool = builder.build();

            this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Sounds stay silent while the user has turned sound off
                    if (UtilHelper.localDataHelper.GetData("SOUND").equals("0"))
                        loaded = false;
                    else
                        loaded = true;
                }
            });
            // Loading runs asynchronously. The returned values are sample ids passed to play(),
            // not stream ids.
            this.correct = this.soundPool.load(context, R.raw.correct, 1);
            this.wrong = this.soundPool.load(context, R.raw.wrong, 1);
            this.loop = this.soundPool.load(context, R.raw.loop, 1);
            this.start = this.soundPool.load(context, R.raw.question2, 1);

        } catch (Exception e) {
            // The failure is only logged; if the listener never runs, loaded stays false and every
            // play method does nothing.
            Log.e("SoundHelper2", e.toString());
        }
    }

    public void playSoundCorrect() {
        if (loaded) {
            float vol = this.volume;
            try {
                soundPool.pause(streamId);
                streamId = this.soundPool.play(correct, vol, vol, 1, 0, 1f);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    public void playSoundWrong() {
        if (loaded) {
            float vol = this.volume;
            try {
                soundPool.pause(streamId);
                streamId = this.soundPool.play(wrong, vol, vol, 1, 0, 1f);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    public void playSoundLoop() {
        if (loaded) {
            float vol = this.volume;
            try {
                soundPool.pause(streamId);
                // A loop count of -1 repeats the clip until its stream is paused by the next play
                // or by Stop.
                streamId = this.soundPool.play(this.loop, vol, vol, 1, -1, 1f);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }

        }
    }

    public void playSoundStart() {
        if (loaded) {
            float vol = this.volume;
            try {
                soundPool.pause(streamId);
                streamId = this.soundPool.play(start, vol, vol, 1, 0, 1f);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    /**
     * Pauses rather than stops, so that Resume can continue the same stream.
     */
    public void Stop() {
        if (loaded) {
            try {
                soundPool.pause(streamId);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }

        }
    }

    /**
     * Frees the pool without checking loaded; nothing here rebuilds the pool afterwards.
     */
    public void Release() {
        try {
            soundPool.release();
        } catch (Exception e) {
            Log.e("SoundHelper2", e.toString());
        }
    }

    public void Resume() {
        if (loaded) {
            try {
                soundPool.resume(streamId);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }

        }
    }
}
