/*
 * Plays short effects and background music. An effect is chosen by an index into fileNames, and
 * its raw resource id is found by reflection on R.raw. The first request for an index loads it
 * into the SoundPool and plays it through a one-off MediaPlayer, while later requests play the
 * pooled sample. Music uses one static MediaPlayer, with curMusic holding the resource id
 * currently loaded. The constructor sets the static context, which playmusic also needs, so a
 * Sound must be created first.
 */
package com.alnebex.shengmozhanji;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {

	private HashMap<Integer, Integer> soundPoolMap;

	private int[] loadId;

	private SoundPool soundPool;

	public static Context context;

	public static int Music_开机 = 0;

	public static int Music_战斗 = R.raw.music2;

	public static int Music_野外 = 2;

	public static int Music_山洞 = 3;

	public static MediaPlayer mp;

	public static int pos = 0;

	public static int curMusic = -1;

	private static boolean curLoop = true;

	static Sound me;

	static boolean isProtected;

	/**
	 * Computed once at class load from UI.currentVol on a 0 to 15 scale; for example 9 gives
	 * 9*100/15 = 60. Later changes to UI.currentVol do not update it.
	 */
	static int volume = UI.currentVol * 100 / 15;

	String[] fileNames = new String[] { "dead01", "dead02", "dead03", "dead04", "attack1", "attack2", "attack3",
			"injure" };

	public Sound(Context con) throws IllegalArgumentException, SecurityException, IllegalAccessException,
			NoSuchFieldException {
		Sound.context = con;
		this.loadId = new int[8];
		// At most 4 simultaneous streams.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		this.soundPoolMap = new HashMap<Integer, Integer>();
	}

	public void playMusicFromSoundPool(final int index) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		// A non-zero pooled id means an earlier request loaded this index; index must be between 0
		// and 7 to fit loadId and fileNames.
		if (loadId[index] != 0) {
			soundPool.play(loadId[index], UI.currentVol / 15f, UI.currentVol / 15f, 1, 0, 1.0f);
		} else {
			soundPoolMap.put(1, soundPool.load(context,
					R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]), 1));
			loadId[index] = soundPool.load(context,
					R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]), 1);
			new MediaPlayer().release();
			MediaPlayer media = MediaPlayer.create(context,
					R.raw.class.getDeclaredField(fileNames[index]).getInt(fileNames[index]));
			media.setLooping(false);
			media.setVolume(UI.currentVol / 15f, UI.currentVol / 15f);
			// The one-off player releases itself when the clip finishes, so no reference to it is
			// kept.
			media.setOnCompletionListener(MediaPlayer::release);
			media.start();
		}
	}

	private static void initMusic(int musicID, boolean loop) {
		mp = MediaPlayer.create(context, musicID);
		if (mp != null) {
			mp.setLooping(loop);
		}
	}

	// 选择音量 0到100
	public static void setVolume(int vol) {
		mp.setVolume(vol / 100f, vol / 100f);
	}

	public static void playmusic(int currentPlay, boolean loop) {
		// Asking for the track already loaded does nothing, so it keeps playing without a restart;
		// -1 means no music.
		if (currentPlay != -1 && currentPlay != curMusic) {
			if (curMusic != -1) {
				stopMusic();
			}
			curMusic = currentPlay;
			curLoop = loop;
			initMusic(curMusic, curLoop);
			setVolume(volume);
			if (Sound.mp.isPlaying()) {
				Sound.mp.seekTo(0);
			}
			Sound.mp.start();
		}
	}

	private static void stopMusic() {
		mp.stop();
		mp.release();
	}

	public static void stopCurMusic() {
		if (curMusic != -1) {
			mp.stop();
			mp.release();
			curMusic = -1;
		}
	}

	public static void pauseCurMusic() {
		// Stores the position so that playCurMusic can seek back to it; both require mp to be a
		// live, unreleased player.
		pos = mp.getCurrentPosition();
		mp.pause();
	}

	public static void playCurMusic() {
		mp.seekTo(pos);
		mp.start();

	}

}
