/*
 * Plays one MIDI resource through a single MMAPI Player driven by numbered actions: 0 creates and
 * prefetches it, 1 loops it endlessly when sound is on, 2 stops it and 3 frees it. Action 0 must
 * come before 1, or nothing plays.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class SoundPlayer {
	Player player = null;
	String midiFile;
	static boolean soundOn = true;
	static int midiVolume = 6;
	SoundPlayer() {
		midiFile = "tou.mid";
	}
	public void control(int action) {
		try {
			switch (action) {
				case 0:
					this.player = Manager.createPlayer(this.getClass()
							.getResourceAsStream("/" + this.midiFile), "audio/midi");
					this.player.realize();
					this.player.prefetch();
					break;
				case 1:
					if (this.player != null && soundOn)
					{
						this.player.setLoopCount(-1);
						this.player.start();
					}
					break;
				case 2:
					if (this.player != null && this.player.getState() == Player.STARTED)
						this.player.stop();
					break;
				case 3:
					if (this.player != null)
					{
						this.player.deallocate();
						this.player.close();
						// Clearing player makes actions 1 to 3 do nothing until action 0 loads the
						// resource again.
						this.player = null;
						System.gc();
					}
					break;
			}
		} catch (Exception e) {
			// Failures are only printed, and the caller is not told.
			System.out.println(e.toString());
		}
	}

	void stopAll() {
		this.control(2);
	}
}
