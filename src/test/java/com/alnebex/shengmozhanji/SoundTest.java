package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Music and effects play at the set volume as a 0..1 gain, and changing the music releases the old player. */
public class SoundTest extends GameTestBase {
	@Test
	public void volumesAreGainsAndOldMusicIsReleased() throws Exception {
		Sound.playmusic(R.raw.music1, true); // as a scene's music order plays it
		MediaPlayer old = Sound.mp;
		Sound.playmusic(R.raw.music2, true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertEquals(Sound.volume / 100f, shadowOf(Sound.mp).getLeftVolume(), 0.001f);

		List<MediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> made.add(p));
		GCanvas.sound.playMusicFromSoundPool(4); // a first hit plays through a one-off player
		GCanvas.sound.playMusicFromSoundPool(4); // later ones from the pool
		assertEquals(UI.currentVol / 15f, shadowOf(made.get(made.size() - 1)).getLeftVolume(), 0.001f);
		Field pool = Sound.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		float gain = shadowOf((SoundPool) pool.get(GCanvas.sound)).getResourcePlaybacks(R.raw.attack1).get(0).leftVolume;
		assertEquals(UI.currentVol / 15f, gain, 0.001f);
	}
}
