/*
 * Plays audio files listed in the device's external media store and shows either a song list or a
 * spectrum view fed by a Visualizer bound to the player's audio session. onCreate queries the
 * store, fills the list, creates the MediaPlayer and Visualizer, and makes each finished song
 * advance to the next one. Playback always runs through playMusic, which resets, prepares and
 * starts the player and then enables capture. Each FFT capture is reduced to per-bin magnitudes,
 * collapsed into a frequency-weighted sum and mapped to a color. The red, green and blue fields
 * persist between captures, so the color drifts rather than jumps, and current_position is shared
 * by the list, previous and next handlers.
 */
package com.selviro.lixunbra.widget.music;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.audiofx.Visualizer;
import android.media.audiofx.Visualizer.OnDataCaptureListener;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.selviro.lixunbra.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YymdActivity extends Activity {
    private TextView showTitle = null;
    private TextView showArtist = null;
    private Button previousSong = null;
    private Button playOrPause = null;
    private Button nextSong = null;
    private ListView musicListView = null;
    private List<Music> musicInfos = null;
    private ImageView musicBack = null;
    private LinearLayout musicChange = null;// 标题栏,改变布局方式的开关
    private FrameLayout musicContainer = null;// 频谱图的容器
    private VisualizerView mVisualizerView = null;
    /**
     * True while the spectrum view is visible; only then is FFT data pushed to mVisualizerView.
     */
    private boolean isShowing = false;
    private MediaPlayer mMediaPlayer = null;
    private Visualizer mVisualizer = null;
    /**
     * Index into musicInfos, set by list clicks and wrapped at both ends by previousMusic and
     * nextMusic.
     */
    private int current_position = 0;
    /**
     * Stays true until playMusic gets past start without an exception; until then the play button
     * loads the song at current_position instead of resuming.
     */
    private boolean isFirstTime = true;
    private int LAST_RED = 255;
    private int LAST_GREEN = 255;
    private int LAST_BLUE = 255;
    /**
     * Baseline for the weighted sum. It is only reassigned in the middle band of setColorByW, so
     * like its start value it stays within 100000 to 199999.
     */
    private int LAST_SUM = 150000;
    private int maxColor = 255;
    private int middleColor = 128;
    /**
     * Integer division gives 255 / 17 = 15, the floor that every channel is clamped to.
     */
    private int minColor = maxColor / 17;
    /**
     * Running channel values carried across captures, starting at 128; color2Light nudges them and
     * setColorByW scales them.
     */
    private int green = middleColor;
    private int red = middleColor;
    private int blue = middleColor;
    private OnDataCaptureListener mDataCaptureListener = new OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {

        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft,
                                     int samplingRate) {
            // The color is computed on every capture, even while the spectrum view is hidden.
            int color = getColor(fft);
            System.out.println("color:" + color);
            System.out.println("brightness:"
                    + getLight(LAST_GREEN, LAST_RED, LAST_BLUE));
            if (isShowing) {
                mVisualizerView.updateVisualizer(fft);
            }
            changeColor(color);
        }
    };
    int sendColor = 0;
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.previous_song:
                    previousMusic();
                    break;

                case R.id.play_pause:
                    playOrPauseMusic();
                    break;

                case R.id.next_song:
                    nextMusic();
                    break;

                case R.id.music_back:
                    finish();
                    break;

                case R.id.music_change:
                    changeView();
                    break;

                default:
                    Toast.makeText(YymdActivity.this, "您太厉害了，我真的不知道您按了哪个按钮",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music);
        // 防止键盘自动弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        findViewsById();
        musicInfos = findMusic(this);
        initListView(musicInfos);
        // 初始化歌曲名和艺术家
        if (!musicInfos.isEmpty()) {
            Music tempMusic = musicInfos.get(0);
            showTitle.setText(tempMusic.getTitle());
            showArtist.setText(tempMusic.getArtist());
        }
        // The list is disabled while the spectrum shows, so a click comes from list mode and
        // changeView switches to the spectrum before the chosen song starts.
        musicListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                changeView();
                current_position = position;
                playMusic(current_position);
            }
        });
        mMediaPlayer = new MediaPlayer();
        // Binding to the player's session id limits capture to this player's output.
        mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
        // The last entry of the supported capture size range is the largest size, giving the most
        // FFT bins per capture.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[Visualizer
                .getCaptureSizeRange().length - 1]);
        // Half the maximum rate; the two flags turn waveform delivery off and FFT delivery on, so
        // only onFftDataCapture gets data.
        mVisualizer.setDataCaptureListener(mDataCaptureListener,
                Visualizer.getMaxCaptureRate() / 2, false, true);
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Capture is switched off first; playMusic turns it back on only after the next
                // song has started.
                mVisualizer.setEnabled(false);
                nextMusic();// 播放下一首歌曲
            }
        });
    }

    private void changeColor(int sendColor) {
        this.sendColor = sendColor;
    }

    /**
     * Weights each bin's magnitude by its 1-based index, so higher frequencies count more:
     * magnitudes 10, 20, 0 give 10*1 + 20*2 + 0*3 = 50. The & 0xFF reads each byte as unsigned,
     * which recovers magnitudes up to 181 that wrapped negative in the byte cast.
     */
    private int getColor(byte[] fft) {
        byte[] model = fft2Model(fft);
        int sum = 0;
        for (int i = 0; i < model.length; i++) {
            sum += (model[i] & 0xFF) * (i + 1);
        }
        LogUtils.e("--sum: " + sum);
        return setColorByW(sum);
    }

    // 根据频谱加权和计算颜色
    private int setColorByW(int sum) {
        // Near-black default; every branch below replaces it, since the three conditions cover all
        // sums.
        int color = Color.argb(255, 3, 3, 3);
        // Quiet band scales each channel down by sum / LAST_SUM: red 128, sum 50000, LAST_SUM
        // 150000 gives 128 * 50000 / 150000 = 42, and anything under 15 is raised to 15.
        if (sum < 100000) {
            int r, g, b;
            r = (red * sum / LAST_SUM);
            g = (green * sum / LAST_SUM);
            b = (blue * sum / LAST_SUM);
            color = Color.argb(255, r < minColor ? minColor : r,
                    g < minColor ? minColor : g, b < minColor ? minColor : b);
        } else if (sum >= 200000) {
            int r, g, b;
            r = (red * (sum / LAST_SUM));
            g = (green * (sum / LAST_SUM));
            b = (blue * (sum / LAST_SUM));
            color = Color.argb(255, r >= maxColor ? maxColor : r,
                    g >= maxColor ? maxColor : g, b >= maxColor ? maxColor : b);
        } else if (sum >= 100000 && sum < 200000) {
            if (sum > LAST_SUM) {
                color2Light((sum - LAST_SUM) / 125, true); // 变亮的级别
            } else if (sum <= LAST_SUM) {
                color2Light((LAST_SUM - sum) / 125, false);// 变暗
            }
            // Only this band moves the baseline, so the next capture is compared with this one.
            LAST_SUM = sum;
            color = Color.argb(255, red, green, blue);
        }
        return color;
    }

    /**
     * The post-decrement test runs the loop light + 1 times, so 0 still makes one pass. Each pass
     * moves blue by one, every second pass moves red by one, and every fifth red step moves green
     * by one, carrying over like an odometer. The compound assignments with doubles truncate: 255
     * / 2.6 adds 98 to red and 255 / 1.6 adds 159 to green.
     */
    private void color2Light(int light, boolean lighter) {
        if (lighter) {
            int blueSteps = 0;
            int redSteps = 0;
            while (light-- >= 0) {
                blue += 1;
                // When blue passes 255, a maxed red pins blue and pushes green up; otherwise blue
                // restarts at 15 and red jumps by about 98, spilling into green once red itself
                // overflows.
                if (blue > maxColor) {
                    if (red == maxColor) { // 如果red的值为最大值，那么green+1
                        blue = maxColor;
                        green += 1;
                        if (green > maxColor) {
                            green = maxColor;
                        }
                    } else {
                        blue = minColor; // 蓝色从最小值重新开始加
                        red += maxColor / 2.6; // 让红色增长到最后，就把蓝色的灯调满，然后额红色重新从最小值开始重新加
                        if (red > maxColor) {
                            if (green + maxColor / 1.6 > maxColor) {
                                red = maxColor; // 红色到最大值了，绿色也不变了直接设置为最大值
                            } else {
                                red = minColor;
                                green += maxColor / 1.6; // 让绿色色的增长到最后，就把红色的灯调满，然后绿色重新从最小值开始重新加
                                if (green > maxColor) {
                                    green = maxColor;
                                }
                            }
                        }
                    }
                }
                // Two blue steps make one red step; blueSteps is cleared afterwards on either
                // branch, so the count restarts.
                if (++blueSteps == 2) {
                    red += 1;
                    if (red > maxColor) {
                        if (green + maxColor / 1.6 > maxColor) {
                            red = maxColor; // 红色到最大值了，绿色也不变了直接设置为最大值
                        } else {
                            red = minColor;
                            green += maxColor / 1.6; // 让绿色色的增长到最后，就把红色的灯调满，然后绿色重新从最小值开始重新加
                        }
                        if (green > maxColor) {
                            green = maxColor;
                        }
                    }
                    // Green rises only while red is below its cap, and both counters reset so the
                    // next green step needs ten more passes.
                    if (++redSteps == 5 && red != maxColor) {
                        green += 1;
                        if (green > maxColor) {
                            green = maxColor;
                        }
                        blueSteps = redSteps = 0;
                    } else {
                        blueSteps = 0;
                    }
                }
            }
        } else {
            // Mirror image of the brightening branch: channels count down and wrap from 15 back to
            // 255, carrying downward into green.
            int redSteps = 0;
            int blueSteps = 0;
            while (light-- >= 0) {
                blue -= 1;
                if (blue < minColor) {
                    if (red == minColor) { // 如果red的值为最小值，那么green-1
                        blue = minColor;
                        green -= 1;
                        if (green < minColor) {
                            green = minColor;
                        }
                    } else {
                        blue = maxColor; // 蓝色从最大值重新开始减
                        red -= maxColor / 2.6; // 红色减少一段
                        if (red < minColor) {
                            if (green - maxColor / 1.6 < minColor) {
                                red = minColor; // 红色到最小值了，绿色也不变了直接设置为最小值
                            } else {
                                red = maxColor;
                                green -= maxColor / 1.6; // 绿色减少一段，红色重新从最大值开始减
                                if (green < minColor) {
                                    green = minColor;
                                }
                            }
                        }
                    }
                }
                if (++blueSteps == 2) {
                    red -= 1;
                    if (red < minColor) {
                        if (green - maxColor / 1.6 < minColor) {
                            red = minColor; // 红色到最小值了，绿色也不变了直接设置为最小值
                        } else {
                            red = maxColor;
                            green -= maxColor / 1.6; // 绿色减少一段，红色重新从最大值开始减
                            if (green < minColor) {
                                green = minColor;
                            }
                        }
                    }
                    if (++redSteps == 5 && red != minColor) {
                        green -= 1;
                        if (green < minColor) {
                            green = minColor;
                        }
                        blueSteps = redSteps = 0;
                    } else {
                        blueSteps = 0;
                    }
                }
            }
        }

    }

    /**
     * Visualizer packs the DC term's real part at index 0 and the Nyquist term's real part at
     * index 1, followed by real/imaginary pairs. For a 1024-byte capture the model has 513 slots:
     * slot 0 holds the absolute DC value, slots 1 to 511 hold pair magnitudes, and the last slot
     * stays 0.
     */
    private byte[] fft2Model(byte[] fft) {
        byte[] model = new byte[fft.length / 2 + 1];
        model[0] = (byte) Math.abs(fft[0]);
        LogUtils.e("------model:" + 0 + "  " + model[0]);
        // Slot j reads the pair at i = 2j, so the loop stops before the final slot and never reads
        // past the array.
        for (int i = 2, j = 1; j < model.length - 1; ) {
            model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
            i += 2;
            j++;
        }
        return model;
    }

    private void initListView(List<Music> musicInfos) {
        // Keys in each row map must match the from-array given to the adapter, which binds title
        // and artist to the two text views of each list item.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Music tempMusic : musicInfos) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("music_title", tempMusic.getTitle());
            map.put("music_artist", tempMusic.getArtist());
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                R.layout.music_item, new String[]{"music_title",
                "music_artist"}, new int[]{R.id.music_name_tv,
                R.id.music_artist_tv});
        musicListView.setAdapter(adapter);
    }

    /**
     * Looks up the views and attaches the shared click listener to each control. The spectrum view
     * is added to the container hidden and disabled, so the song list is what shows first.
     */
    private void findViewsById() {
        mVisualizerView = new VisualizerView(this);
        musicChange = (LinearLayout) findViewById(R.id.music_change);
        musicContainer = (FrameLayout) findViewById(R.id.music_contaioner);
        musicListView = (ListView) findViewById(R.id.music_listView);
        musicListView.setCacheColorHint(Color.TRANSPARENT);
        showTitle = (TextView) findViewById(R.id.show_title);
        showArtist = (TextView) findViewById(R.id.show_artist);
        previousSong = (Button) findViewById(R.id.previous_song);
        nextSong = (Button) findViewById(R.id.next_song);
        playOrPause = (Button) findViewById(R.id.play_pause);
        musicBack = (ImageView) findViewById(R.id.music_back);
        // 绑定事件
        previousSong.setOnClickListener(listener);
        nextSong.setOnClickListener(listener);
        playOrPause.setOnClickListener(listener);
        musicBack.setOnClickListener(listener);
        musicChange.setOnClickListener(listener);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVisualizerView = new VisualizerView(this);
        musicContainer.addView(mVisualizerView, layoutParams);
        mVisualizerView.setVisibility(View.GONE);
        mVisualizerView.setEnabled(false);

    }

    /**
     * Toggles isShowing and swaps which view is visible; the hidden one is also disabled, which
     * keeps its clicks from arriving.
     */
    private void changeView() {// 切换歌曲列表和频谱图
        if (isShowing) {
            isShowing = false;
            musicListView.setEnabled(true);
            mVisualizerView.setVisibility(View.GONE);
            musicListView.setVisibility(View.VISIBLE);
            mVisualizerView.setEnabled(false);
        } else {
            mVisualizerView.setEnabled(true);
            mVisualizerView.setVisibility(View.VISIBLE);
            musicListView.setVisibility(View.GONE);
            musicListView.setEnabled(false);
            isShowing = true;
        }

    }

    private void playOrPauseMusic() {
        if (mMediaPlayer == null) {
            return;
        }
        // Pausing also stops capture, so the spectrum freezes with the music.
        if (mMediaPlayer.isPlaying()) {// 先判断是否在播放
            // 如果在播放就暂停
            mVisualizer.setEnabled(false);
            mMediaPlayer.pause();// 暂停播放
            playOrPause.setBackgroundResource(R.mipmap.music_play_icon);
        } else {
            // 如果没有播放
            if (isFirstTime) {
                // 如果是第一次播放，就播放当前位置的歌曲
                playMusic(current_position);
                playOrPause.setBackgroundResource(android.R.drawable.ic_media_pause);
            } else {
                // 不是第一次播放
                mMediaPlayer.start();// 播放音乐
                mVisualizer.setEnabled(true);
                playOrPause.setBackgroundResource(android.R.drawable.ic_media_pause);
            }
        }

    }

    /**
     * reset returns the reused player to its idle state, which setDataSource requires; prepare
     * blocks until the file is ready. If any step throws, the title still changes but the button,
     * isFirstTime and capture keep their previous state.
     */
    private void playMusic(int position) {// 播放指定位置的歌曲
        if (mMediaPlayer == null || musicInfos.isEmpty()) {
            return;
        }
        Music tempMusic = musicInfos.get(position);
        showTitle.setText(tempMusic.getTitle());
        showArtist.setText(tempMusic.getArtist());
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(tempMusic.getData());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            playOrPause.setBackgroundResource(android.R.drawable.ic_media_pause);
            isFirstTime = false;// 开始播放后就不会再是第一次播放了。
            mVisualizer.setEnabled(true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void previousMusic() {
        // Wraps to the last song: at position 0 with 5 songs the new position is 4. With an empty
        // list it becomes -1, and playMusic returns before using it.
        int tempPosition = current_position - 1;
        if (tempPosition < 0) {
            tempPosition = musicInfos.size() - 1;
        }
        current_position = tempPosition;
        playMusic(current_position);
    }

    private void nextMusic() {
        // Wraps to the first song after the last: position 4 of 5 goes to 0.
        int tempPosition = current_position + 1;
        if (tempPosition >= musicInfos.size()) {
            tempPosition = 0;
        }
        current_position = tempPosition;
        playMusic(current_position);
    }

    /**
     * Reads title, artist and file path from every row of the external audio table, sorted by
     * title key. A null projection returns all columns, and the data path is what playMusic hands
     * to setDataSource.
     */
    private List<Music> findMusic(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null,
                Audio.Media.TITLE_KEY);// 获取外部存储体的内容
        List<Music> musicInfos = new ArrayList<Music>();
        Music mMusic = null;
        while (cursor.moveToNext()) {
            int titleIndex = cursor.getColumnIndex(Media.TITLE);// 歌名索引
            int artistIndex = cursor.getColumnIndex(Media.ARTIST);// 歌手索引
            int dataIndex = cursor.getColumnIndex(Media.DATA);// 播放路径索引
            String title = cursor.getString(titleIndex);
            String artist = cursor.getString(artistIndex);
            String mData = cursor.getString(dataIndex);// 需要传过去给MediaPlayer
            mMusic = new Music();// 将获取到的信息放到Music实体中
            mMusic.setTitle(title);
            mMusic.setArtist(artist);
            mMusic.setData(mData);
            musicInfos.add(mMusic);// 将Music中的信息放到集合中
        }
        // The cursor is closed once all rows have been copied into Music objects.
        cursor.close();
        return musicInfos;
    }

    /**
     * 释放频谱采集和播放器。
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Capture is released before the player whose session it is bound to, and the field is
        // cleared so nothing reuses it.
        if (mVisualizer != null) {
            if (mVisualizer.getEnabled()) {
                mVisualizer.setEnabled(false);
            }
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * @param g 0~255
     * @param r 0~255
     * @param b 0~255
     * @return 亮度
     */
    private double getLight(int g, int r, int b) {
        // Weighted luminance with weights summing to 1.0, so white (255, 255, 255) gives 255.
        // Parameters are taken green first, and the call site passes them in that order.
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }
}
