/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import io.rong.common.RLog;

/**
 * Plays one voice message at a time with MediaPlayer.
 */
public class AudioPlayManager
{
    private static final String TAG = "AudioPlayManager";
    private static final AudioPlayManager sInstance = new AudioPlayManager();

    private MediaPlayer mPlayer;
    private Uri mPlayingUri;
    private IAudioPlayListener mListener;

    public interface IAudioPlayListener
    {
        void onStart(Uri uri);

        /**
         * Playing ended, was stopped or failed.
         */
        void onStop(Uri uri);
    }

    public static AudioPlayManager getInstance()
    {
        return sInstance;
    }

    public Uri getPlayingUri()
    {
        return mPlayingUri;
    }

    /**
     * Stops what plays and plays the Uri.
     */
    public void startPlay(Context context, final Uri uri, IAudioPlayListener listener)
    {
        // This stub only creates, prepares and starts a MediaPlayer; the kit's own
        // AudioPlayManager also asks for audio focus and switches playback to the earpiece when
        // the proximity sensor is covered, and neither happens here.
        stopPlay();
        mListener = listener;
        mPlayingUri = uri;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try
        {
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    stopPlay();
                }
            });
            player.prepare();
            player.start();
            if (listener != null)
            {
                listener.onStart(uri);
            }
        } catch (Exception e)
        {
            RLog.e(TAG, "startPlay", e);
            stopPlay();
        }
    }

    public void stopPlay()
    {
        MediaPlayer player = mPlayer;
        Uri uri = mPlayingUri;
        IAudioPlayListener listener = mListener;
        mPlayer = null;
        mPlayingUri = null;
        mListener = null;
        if (player != null)
        {
            try
            {
                player.stop();
            } catch (IllegalStateException e)
            {
                RLog.e(TAG, "stopPlay", e);
            }
            player.release();
            if (listener != null)
            {
                listener.onStop(uri);
            }
        }
    }
}
