/*
 * Runs the playback engine as a started service. onCreate builds a PlayControllImpl, registers it
 * with MyApp and takes the engine listener MyApp holds; each start intent's action then drives
 * play, next, prev, stop or a listener refresh. Before any action other than stop, the engine's
 * playlist is compared by reference with MyApp's and reopened if it differs. Only index changes
 * are forwarded to the listener MyApp supplied. onDestroy removes the engine from MyApp before
 * stopping it.
 */
package com.selviro.lixunbra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.utils.music.PlayControll;
import com.selviro.lixunbra.utils.music.PlayControllImpl;
import com.selviro.lixunbra.utils.music.PlayControllListener;

public class PlayerService extends Service {

    public final static String ACTION_PLAY = "play";

    public final static String ACTION_PREV = "prev";

    public final static String ACTION_NEXT = "next";

    public final static String ACTION_STOP = "stop";

    public final static String ACTION_BIND_LISTENER = "bind_listener";

    protected PlayControll mPlayControll;

    /**
     * Taken from MyApp in onCreate and fetched again on ACTION_BIND_LISTENER; while it is null,
     * index changes are not forwarded.
     */
    private PlayControllListener mRemoteEngineListener;

    /**
     * Set on the engine so that only index changes reach mRemoteEngineListener; start, playing,
     * pause and stop events are dropped here.
     */
    private PlayControllListener mLocalListener = new PlayControllListener() {
        @Override
        public void onChange(int newPlayerIndex) {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onChange(newPlayerIndex);
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        mPlayControll = new PlayControllImpl();
        mPlayControll.setLisenter(mLocalListener);
        MyApp.getInstance().setConcretePlayControll(mPlayControll);
        mRemoteEngineListener = MyApp.getInstance().fetchPlayerEngineListener();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        // A null intent or a null action returns without touching the engine or the playlist.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        if (action.equals(ACTION_STOP)) {
            // Ends the service only if startId is the latest start request; the engine itself is
            // stopped in onDestroy.
            stopSelfResult(startId);
            return;
        }

        // Runs before the dispatch so play, next and prev act on MyApp's current playlist; it also
        // runs for bind_listener and for unknown actions.
        updatePlaylist();

        if (action.equals(ACTION_PLAY)) {
            mPlayControll.play();
        } else if (action.equals(ACTION_NEXT)) {
            mPlayControll.next();
        } else if (action.equals(ACTION_PREV)) {
            mPlayControll.prev();
        } else if (action.equals(ACTION_BIND_LISTENER)) {
            mRemoteEngineListener = MyApp.getInstance().fetchPlayerEngineListener();
        }
    }

    @Override
    public void onDestroy() {
        // The engine is removed from MyApp before it is stopped and the field is cleared.
        MyApp.getInstance().setConcretePlayControll(null);
        mPlayControll.stop();
        mPlayControll = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service unbindable, so it is driven only through start intents.
        return null;
    }


    private void updatePlaylist() {
        // This is a reference comparison, so a different list object with the same content is
        // still reopened.
        if (mPlayControll.getPlaylist() != MyApp.getInstance().fetchPlaylist()) {
            mPlayControll.openPlaylist(MyApp.getInstance().fetchPlaylist());
        }
    }
}
