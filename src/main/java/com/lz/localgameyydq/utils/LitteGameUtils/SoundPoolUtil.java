/*
 * Plays four short game sounds through one lazily built SoundPool. The first play call creates the
 * pool and starts loading all four raw resources, recording the resource-to-sample mapping in
 * mSoundIds. Samples become playable only when onLoadComplete adds them to mLoadedSoundIds. A play
 * request for a sample that is still loading is remembered and played once it finishes loading.
 * release() drops the pool and all three pieces of state together, so the next play starts again
 * from scratch.
 */
package com.lz.localgameyydq.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.lz.localgameyydq.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 游戏音效。SoundPool在第一次播放时创建，release()之后再播放会重新创建
 */
public class SoundPoolUtil {
    private static SoundPoolUtil instance;
    private SoundPool mSoundPool;
    //资源id -> soundId
    private final SparseIntArray mSoundIds = new SparseIntArray();
    //已加载完成的soundId
    private final Set<Integer> mLoadedSoundIds = new HashSet<>();
    //加载完成前请求播放的soundId，加载完成后播放
    private int mIntPendingSoundId;

    public static SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    private SoundPoolUtil() {
    }

    /**
     * 选中格子
     */
    public void playSelGrid(Context context) {
        play(context, R.raw.sel_grid);
    }

    /**
     * 填入文字
     */
    public void playFillChar(Context context) {
        play(context, R.raw.fill_char);
    }

    /**
     * 填写正确
     */
    public void playFillOk(Context context) {
        play(context, R.raw.fill_ok);
    }

    /**
     * 填写错误
     */
    public void playFillError(Context context) {
        play(context, R.raw.fill_error);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
        mLoadedSoundIds.clear();
        mIntPendingSoundId = 0;
    }

    /**
     * On the very first call the sample has just started loading, so the sound is deferred rather
     * than dropped.
     */
    private void play(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (mSoundPool == null) {
            initSoundPool(context.getApplicationContext());
        }
        int soundId = mSoundIds.get(resId);
        if (mLoadedSoundIds.contains(soundId)) {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        } else {
            // This overwrites any earlier pending request.
            mIntPendingSoundId = soundId;
        }
    }

    private void initSoundPool(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // Both branches allow at most 4 simultaneous streams; API 21 and later use game-usage
            // AudioAttributes, and older versions use STREAM_MUSIC.
            mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        } else {
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A failed load (non-zero status) is never marked as loaded. Callbacks from a pool
                // that has since been released and replaced are ignored, so stale sample ids
                // cannot leak into the current sets.
                if (status != 0 || soundPool != mSoundPool) {
                    return;
                }
                mLoadedSoundIds.add(sampleId);
                if (sampleId == mIntPendingSoundId) {
                    mIntPendingSoundId = 0;
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
        int[] resIds = {R.raw.sel_grid, R.raw.fill_char, R.raw.fill_ok, R.raw.fill_error};
        for (int resId : resIds) {
            // mSoundIds is filled synchronously here, before any load completes, so play can
            // always look up the sample id right after initSoundPool returns.
            mSoundIds.put(resId, mSoundPool.load(context, resId, 1));
        }
    }
}
