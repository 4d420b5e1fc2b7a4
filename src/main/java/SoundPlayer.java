/*
 * Plays short tone sequences for game events through a single Sound object. Each play method
 * returns at once when enabled is false. Otherwise it stops whatever is playing, loads its own
 * tone data into the same Sound and plays it once, so a new effect cuts off the previous one.
 */
import com.nokia.mid.sound.Sound;

public class SoundPlayer {
	Sound sound;
	/**
	 * Checked at the start of every play method; clearing it silences new effects without stopping
	 * one already playing.
	 */
	boolean enabled = true;
	/**
	 * Tone-format data passed to Sound.init; each array belongs to one play method.
	 */
	private static final byte[] cueHitData = new byte[]{ 2, 74, 58, 64, 4, 0, 13, 36,
														-53, -56, 41, 66, -76, 0};
	private static final byte[] pocketData = new byte[]{ 2, 74, 58, 64, 4, 0, 35, 24,
														-53, -54, 51, 67, 80, 33, 69, -111, -95,
														10, 40, -84, 73, -48, -123, 8, -79, 38, -112, 0};
	private static final byte[] startData = new byte[] { 2, 74, 58, 64, 4, 0, 17, 36, 
														-53, -54, 35, 68, -100, -95, -118, 0, 0};
	private static final byte[] cushionData = new byte[]{ 2, 74, 58, 64, 4, 0, 31, 24,
														-53, -54, 51, 67, 80, 33, 69, -111, -95,
														10, 40, -100, 74, -48, -123, 13, 48, 0};
	private static final byte[] foulData = new byte[]{ 2, 74, 58, 64, 4, 0, 63, 32,
														-53, -90, 90, 106, 10, 34, -62, -88, 48, 
														-62, -83, 39, 2, -83, 39, 2, 44, 73, 
														-92, 40, -117, 9, -76, -84, 12, 48, -125, 13, 
														48, -125, 13, 48, -125, 22, 70, 4, 32, -93, 73, 0};
	public SoundPlayer() {
		// The Sound is created with the start data, so an object exists before any play call
		// re-initialises it.
		sound = new Sound(startData, Sound.FORMAT_TONE);
		sound.init(startData, Sound.FORMAT_TONE);
	}
	
	public void stopSound(){
		sound.stop();
	}

    public void playCueHit() {
        if (!enabled) {
            return;
        }
        // Stopping first lets the state reach SOUND_STOPPED. The next check plays only in that
        // state, so if the sound has not stopped, the effect is skipped.
        if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
        
        if(sound.getState() == Sound.SOUND_STOPPED && enabled) {
            sound.init(cueHitData, Sound.FORMAT_TONE);
            sound.play(1);
        }
    }

    public void playPocket() {
    	if (!enabled) {
            return;
        }
    	if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
    	
    	if(sound.getState() == Sound.SOUND_STOPPED && enabled) {
    		sound.init(pocketData, Sound.FORMAT_TONE);
    		sound.play(1);
        }
    }
    
    public void playStart() {
    	if (!enabled) {
            return;
        }
    	if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
    	
        if(sound.getState() == Sound.SOUND_STOPPED && enabled) {
        	sound.init(startData, Sound.FORMAT_TONE);
        	sound.play(1);
        }
    }
    
    public void playCushion() {
    	if (!enabled) {
            return;
        }
    	if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
        
    	if(sound.getState() == Sound.SOUND_STOPPED && enabled) {
        	sound.init(cushionData, Sound.FORMAT_TONE);
        	sound.play(1);
        }
    }
    
    public void playFoul() {
    	if (!enabled) {
            return;
        }
    	if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
    	
        if(sound.getState() == Sound.SOUND_STOPPED && enabled) {
        	sound.init(foulData, Sound.FORMAT_TONE);
        	sound.play(1);
        }
    }
}
