/*
 * Plays the locally saved song list through the app-wide PlayControll and shows the current song,
 * its progress and a live spectrum view. While music plays, it also drives the left and right BLE
 * devices saved in DeviceInfo. Playback callbacks from the controller update the list selection,
 * title, seek bar and time labels. Each playing event rebuilds an Equalizer and a Visualizer on
 * the player's audio session. FFT captures feed the spectrum view and, about once a second, a
 * handler message that sends a randomly chosen type and level to each connected device.
 */
package com.selviro.lixunbra.activity.music;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.luck.picture.lib.permissions.RxPermissions;
import com.ys.module.title.TitleBar;
import com.ys.module.toast.ToastTool;
import com.selviro.blue.enums.DeviceState;
import com.selviro.lixunbra.MyApp;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.Sharedpreferences.DeviceInfo;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceDeviceInfo;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.adapter.MusicModelListAdapter;
import com.selviro.lixunbra.adapter.base.BaseRecylerAdapter;
import com.selviro.lixunbra.ble.IssueData;
import com.selviro.lixunbra.ble.WriteOrNotify;
import com.selviro.lixunbra.dbUtils.MusicItemDBUtils;
import com.selviro.lixunbra.entity.MusicEntity;
import com.selviro.lixunbra.utils.music.PlayControll;
import com.selviro.lixunbra.utils.music.PlayControllListener;
import com.selviro.lixunbra.utils.music.Playlist;
import com.selviro.lixunbra.widget.CustomDialog;
import com.selviro.lixunbra.widget.music.VisualizerView;

import java.util.ArrayList;

public class MusicModeActivity1 extends BaseActivity {
    Equalizer mEqualizer;
    @ViewInject(R.id.title_bar)
    private TitleBar mTitleBar;
    @ViewInject(R.id.recycler_select_music_list)
    private RecyclerView recyclerMusicView;
    private MusicModelListAdapter adapter;
    /**
     * Toggled only by changeView; no other shown code reads it.
     */
    private boolean isShowing = false;
    private int current_position = 0;
    @ViewInject(R.id.music_seek_bar)
    private SeekBar musicSeekBar;
    private boolean isFirstTime = true;
    private AudioManager audio;
    @ViewInject(R.id.music_container_rl)
    private RelativeLayout mContainer;

    @ViewInject(R.id.music_start_or_pause_iv)
    private ImageView playOrPauseIv;
    @ViewInject(R.id.music_time_progress_tv)
    private TextView curTime;
    @ViewInject(R.id.music_total_time_tv)
    private TextView totalTime;

    private Playlist mPlaylist;
    private boolean flag = true;

    private Visualizer mVisualizer = null;
    private VisualizerView mVisualizerView = null;

    /**
     * Time in ms of the last device command sent from the handler; starting at 0 makes the first
     * FFT capture send at once.
     */
    private long TimeMilli = 0;
    /**
     * Message code posted by the FFT listener and matched in the handler.
     */
    private final int SEND_MUSIC_ORDER = 0;


    @Override
    protected void init() {
        mTitleBar.setTitle(R.string.title_music_model2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        adapter = new MusicModelListAdapter(this);
        recyclerMusicView.setAdapter(adapter);

        // The controller is shared app-wide, so this listener is set to null again in onDestroy to
        // stop callbacks reaching a destroyed screen.
        getPlayControll().setLisenter(mPlayControllListener);
        // The grant result is not awaited here; onPlaying checks the permission again before it
        // creates the Visualizer, so a denied request only leaves the spectrum and device commands
        // idle.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe();// 频谱采集需要录音权限

        mVisualizerView = new VisualizerView(this);
        recyclerMusicView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(mMusicItemClickListener);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view filling the container is the instance that receives updateVisualizer calls from
        // the FFT listener.
        mVisualizerView = new VisualizerView(this);
        mContainer.addView(mVisualizerView, lp);
        mVisualizerView.setVisibility(View.VISIBLE);
        mVisualizerView.setEnabled(false);

        mTitleBar.setRightImage(R.mipmap.add_music);
        // The right title button opens the same song-picking screen as the add-music layout; the
        // list is reloaded in onResume on return.
        mTitleBar.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                showActivity(MusicListActivity.class);
            }
        });

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
    }

    // 按百分比换算歌曲中的位置（秒），歌曲时长格式为 分:秒
    private int getMusicPosition(int delayTime, MusicEntity musicEntity) {
        // Expects a duration in "minutes:seconds" form; a string without a colon or with
        // non-numeric parts throws here or in valueOf.
        String musicTime = musicEntity.getMusicSize();
        String[] times = musicTime.split(":");
        String minter = times[0];
        String second = times[1];
        int musicTimeLen = Integer.valueOf(minter) * 60 + Integer.valueOf(second);
        LogUtils.e("debug_music_time_len:" + musicTimeLen);

        // delayTime is a percentage; for "3:20" the length is 200 s, and delayTime 50 gives 200 *
        // 0.5 = 100 s.
        return (int) (musicTimeLen * (delayTime / 100f));
    }

    private void changeView() {
        if (isShowing) {
            isShowing = false;
        } else {
            isShowing = true;
        }
    }

    /**
     * Weighted sum of bin magnitudes with weight i+1, so higher bins count more; for magnitudes
     * {4, 2, 1} the result is 4*1 + 2*2 + 1*3 = 11.
     */
    private int getColor(byte[] fft) {
        byte[] model = fft2Model(fft);

        int level = 0;
        for (int i = 0, n = model.length; i < n; i++) {
            level += model[i] * (i + 1);
        }
        return level;
    }

    // 将FFT的实部/虚部对转换为幅值
    private byte[] fft2Model(byte[] fft) {
        // Visualizer FFT bytes hold the DC real value at index 0, then real/imaginary pairs from
        // index 2, so n bytes give n/2 + 1 magnitudes.
        byte[] model = new byte[fft.length / 2 + 1];

        model[0] = (byte) Math.abs(fft[0]);
        // j stops before the last slot, so model[n/2] stays 0; for 4 input bytes the model is
        // {|fft[0]|, hypot(fft[2], fft[3]), 0}.
        for (int i = 2, j = 1; j < model.length - 1; ) {
            // Casting to byte keeps the low 8 bits, so a hypot above 127 wraps to a negative
            // value.
            model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
            i += 2;
            j++;
        }
        return model;
    }

    @OnClick(R.id.title_back_iv)
    private void backOnClick(View view) {
        exit();
    }

    @OnClick(R.id.music_pre_iv)
    private void musicPreOnClick(View view) {
        // Empty or unloaded playlist: show a hint instead of calling the controller.
        if (mPlaylist != null && mPlaylist.size() > 0) {
            getPlayControll().prev();
        } else {
            ToastTool.showNormalShort(this, R.string.frist_add_music_text);
        }
    }

    @OnClick(R.id.music_start_or_pause_iv)
    private void musicStartOrPauseOnClick(View view) {
        if (mPlaylist != null && mPlaylist.size() > 0) {

            // Only starts or pauses; the button's selected state is set later by the onStart and
            // onPause callbacks.
            if (getPlayControll().isPlaying()) {
                getPlayControll().pause();
            } else {
                getPlayControll().play();
            }
        } else {
            ToastTool.showNormalShort(MusicModeActivity1.this, R.string.frist_add_music_text);
        }
    }

    @OnClick(R.id.music_next_iv)
    private void musicNextOnClick(View view) {
        if (mPlaylist != null && mPlaylist.size() > 0) {
            getPlayControll().next();
        } else {
            ToastTool.showNormalShort(this, R.string.frist_add_music_text);
        }
    }


    /**
     * One PlayControll lives in MyApp, so this screen acts on shared playback state rather than
     * its own player.
     */
    private PlayControll getPlayControll() {
        return MyApp.getInstance().getPlayControll();
    }

    private BaseRecylerAdapter.OnItemClickListener mMusicItemClickListener = new BaseRecylerAdapter
            .OnItemClickListener() {

        @Override
        public void onItemClick(View view, Object item, int position) {

            // The position indexes both the controller's playlist and the adapter's list; this
            // holds because onResume gives both the same Playlist.
            getPlayControll().setSelectedIndex(position);
            getPlayControll().play();
            adapter.setSelectItem(position);
            String musicName = getPlayControll().getPlaylist().getPlaylist().get(position).getMusicName();
            mTitleBar.setTitle(musicName);

        }
    };

    private Visualizer.OnDataCaptureListener mDataCaptureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            // 每隔一秒向设备发送一次指令
            if (System.currentTimeMillis() - TimeMilli > 1000) {
                // Hands the command off to the handler, whose looper is the thread that built this
                // activity, instead of sending from the capture callback.
                handler.sendEmptyMessage(SEND_MUSIC_ORDER);
            }
            // Every capture redraws the spectrum, whatever the command throttle decides.
            mVisualizerView.updateVisualizer(fft);
        }

        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_MUSIC_ORDER) {
                TimeMilli = System.currentTimeMillis();
                // 随机生成模式和强度
                int type = (int) (5 * Math.random());
                int level = (int) (6 * Math.random()) + 1;
                LogUtils.e(type + ":::" + level);
                sendCommd(type, level);
            }
        }
    };

    private PlayControllListener mPlayControllListener = new PlayControllListener() {
        @Override
        public void onStop() {
            // Stops the once-a-second progress loop, which would otherwise keep rescheduling
            // itself.
            mProgressHandle.removeCallbacks(mProgressRunnable);
            musicSeekBar.setEnabled(false);
            musicSeekBar.setProgress(0);
            curTime.setText("00:00");
            totalTime.setText("00:00");
            playOrPauseIv.setSelected(false);
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
            // By now the player is not playing, so sendCommd takes its zero-level branch with type
            // 0.
            sendCommd(0, 0);
        }

        @Override
        public void onPause() {
            playOrPauseIv.setSelected(false);
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
            sendCommd(0, 0);
        }

        @Override
        public void onChange(int position) {
            adapter.setSelectItem(position);
            mTitleBar.setTitle(getPlayControll().getPlaylist().getPlaylist().get(position).getMusicName());
            mProgressHandle.removeCallbacks(mProgressRunnable);
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
        }

        @Override
        public void onStart() {
            playOrPauseIv.setSelected(true);
        }

        @Override
        public void onPlaying() {
            // -1 means no row is selected yet, for example when play was pressed without tapping a
            // song; the first song is then marked.
            if (adapter.getSeletItem() == -1) {
                adapter.setSelectItem(0);
                mTitleBar.setTitle(getPlayControll().getPlaylist().getPlaylist().get(0).getMusicName());
            }
            LogUtils.e("--------------getPlayControll().getMediaPlayer() : "
                    + getPlayControll().getMediaPlayer());
            // Duration is in ms; for 200500 ms this gives 200 s, a seek bar max of 200 and the
            // label "03:20".
            long duration = getPlayControll().getMediaPlayer().getDuration() / 1000;
            musicSeekBar.setProgress(0);
            musicSeekBar.setMax((int) duration);
            String time = String.format("%02d:%02d", duration / 60, duration % 60);
            musicSeekBar.setEnabled(false);
            totalTime.setText(time);
            // Removing before posting keeps a single progress loop when onPlaying fires again.
            mProgressHandle.removeCallbacks(mProgressRunnable);
            mProgressHandle.post(mProgressRunnable);
            // Releases effects bound to the previous audio session, so the null checks below
            // always create new ones for the current session.
            setNull();
            if (mEqualizer == null) {
                mEqualizer = new Equalizer(0, getPlayControll().getMediaPlayer().getAudioSessionId());
                mEqualizer.setEnabled(true);
            }
            int audioSessionId = getPlayControll().getMediaPlayer().getAudioSessionId();
            if (mVisualizer == null && ContextCompat.checkSelfPermission(MusicModeActivity1.this,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                mVisualizer = new Visualizer(audioSessionId);
                // Uses the largest capture size the device supports, the last entry of the range.
                mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[Visualizer.getCaptureSizeRange().length - 1]);
                mVisualizer.setDataCaptureListener(mDataCaptureListener,
                        Visualizer.getMaxCaptureRate() / 2, false, true);
                mVisualizer.setEnabled(true);
            }
        }
    };

    private Handler mProgressHandle = new Handler();

    // 每秒刷新一次播放进度
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused, the loop keeps running but leaves the seek bar and label as they are.
            if (getPlayControll().isPlaying()) {
                long position = getPlayControll().getMediaPlayer().getCurrentPosition() / 1000;
                String time = String.format("%02d:%02d", position / 60, position % 60);
                musicSeekBar.setProgress((int) position);
                curTime.setText(time);
            }
            mProgressHandle.postDelayed(mProgressRunnable, 1000);
        }
    };

    @OnClick(R.id.btn_change_fragment)
    private void changeFragmentClick(View view) {
    }


    /**
     * Reads the saved device pair on each call and writes to the left and right MAC separately; a
     * side is skipped if its MAC is empty or its device is not connected.
     */
    private void sendCommd(int type, int level) {
        DeviceInfo deviceInfo = SharePreferenceDeviceInfo.readShareDeviceInfo(this);
        // Whether the player is playing picks the message: while playing it carries level and
        // ignores type; otherwise it carries type with level 0, which is what every sendCommd(0,
        // 0) call reaches after a pause or stop.
        if (getPlayControll().isPlaying()) {
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac())) {
                if (MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) == DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getLeftMac(),
                            IssueData.sendMessage(2, 2, level, 2, level, 600));
                }
            }
            if (!TextUtils.isEmpty(deviceInfo.getRightMac())) {
                if (MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) == DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getRightMac(),
                            IssueData.sendMessage(2, 2, level, 2, level, 600));
                }
            }

        } else {
            if (!TextUtils.isEmpty(deviceInfo.getLeftMac())) {
                if (MyApp.getDriver().getDeviceState(deviceInfo.getLeftMac()) == DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getLeftMac(),
                            IssueData.sendMessage(2, type, 0, type, 0, 0));
                }
            }
            if (!TextUtils.isEmpty(deviceInfo.getRightMac())) {
                if (MyApp.getDriver().getDeviceState(deviceInfo.getRightMac()) == DeviceState.CONNECT) {
                    WriteOrNotify.writeData(deviceInfo.getRightMac(),
                            IssueData.sendMessage(2, type, 0, type, 0, 0));
                }
            }
        }
    }

    @OnClick(R.id.add_music_layout_ll)
    private void addMusciOnClick(View view) {
        showActivity(MusicListActivity.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_music_mode;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing first makes isPlaying false, so the following sendCommd sends the zero-level
        // message.
        getPlayControll().pause();
        sendCommd(0, 0);
        setNull();
        mProgressHandle.removeCallbacks(mProgressRunnable);
        // Detached before the container is cleared, so a late callback cannot reach views or
        // effects released here.
        getPlayControll().setLisenter(null);
        mContainer.removeAllViews();
        mContainer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt from the database on each resume so songs added in MusicListActivity appear; the
        // controller and the adapter share this Playlist.
        mPlaylist = new Playlist((ArrayList<MusicEntity>) MusicItemDBUtils.findAll());
        MyApp.getInstance().getPlayControll().openPlaylist(mPlaylist);
        adapter.setList(mPlaylist.getPlaylist());
        // With no songs, playback is stopped and the devices get the zero message, so nothing runs
        // against an empty list.
        if (mPlaylist.isEmpty()) {
            getPlayControll().stop();
            sendCommd(0, 0);
            playOrPauseIv.setSelected(false);
            mPlaylist.getPlaylist().clear();
        }
    }

    private void setNull() {
        if (mEqualizer != null) {
            // Each effect is disabled before release and then set to null so that onPlaying
            // creates a fresh one.
            if (mEqualizer.getEnabled()) {
                mEqualizer.setEnabled(false);
            }
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mVisualizer != null) {
            if (mVisualizer.getEnabled()) {
                mVisualizer.setEnabled(false);
            }
            mVisualizer.release();
            mVisualizer = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through exit, so a playing song triggers the confirm dialog instead of
            // closing at once.
            case KeyEvent.KEYCODE_BACK: {// 监控/拦截/屏蔽返回键
                exit();
            }
            return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys change the music stream with the system volume panel and consume the
                // event.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // Asks for confirmation only while music is playing; otherwise the screen closes at once.
        if (getPlayControll().isPlaying()) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.builder().setMsg("退出当前页面音乐会停止，确定要退出音乐播放?").setTitle(
                    "退出音乐播放").setPositiveButton("确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MusicModeActivity1.this.finish();
                            // Stopping before sendCommd makes the player not playing, so the
                            // devices get the zero-level message.
                            getPlayControll().stop();
                            sendCommd(0, 0);
                        }
                    }).show();
        } else {
            finish();
        }
    }
}
