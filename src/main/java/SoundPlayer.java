import com.nokia.mid.sound.Sound;

/**
 * A single Nokia Sound object is reused for every effect. Each play method stops what is playing,
 * loads its own tone data and plays it once.
 */
public class SoundPlayer {
	Sound sound;
	boolean enabled = true;
	private static final byte[] cueHitData = new byte[]{ (byte) 2, (byte) 74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)13, (byte)36,
														(byte)-53, (byte)-56, (byte)41, (byte)66, (byte)-76, (byte)0};
	private static final byte[] pocketData = new byte[]{ (byte) 2, (byte) 74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)35, (byte)24,
														(byte)-53, (byte)-54, (byte)51, (byte)67, (byte)80, (byte)33, (byte)69, (byte)-111, (byte)-95,
														(byte)10, (byte)40, (byte)-84, (byte)73, (byte)-48, (byte)-123, (byte)8, (byte)-79, (byte)38, (byte)-112, (byte)0};
	private static final byte[] startData = new byte[] { (byte) 2, (byte) 74, (byte) 58, (byte) 64, (byte) 4, (byte) 0, (byte) 17, (byte) 36, 
														(byte) -53, (byte) -54, (byte) 35, (byte) 68, (byte) -100, (byte) -95, (byte) -118, (byte) 0, (byte) 0};
	private static final byte[] cushionData = new byte[]{ (byte) 2, (byte) 74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)31, (byte)24,
														(byte)-53, (byte)-54, (byte)51, (byte)67, (byte)80, (byte)33, (byte)69, (byte)-111, (byte)-95,
														(byte)10, (byte)40, (byte)-100, (byte)74, (byte)-48, (byte)-123, (byte)13, (byte)48, (byte)0};
	private static final byte[] foulData = new byte[]{ (byte) 2, (byte) 74, (byte)58, (byte)64, (byte)4, (byte)0, (byte)63, (byte)32,
														(byte)-53, (byte)-90, (byte)90, (byte)106, (byte)10, (byte)34, (byte)-62, (byte)-88, (byte)48, 
														(byte)-62, (byte)-83, (byte)39, (byte)2, (byte)-83, (byte)39, (byte)2, (byte)44, (byte)73, 
														(byte)-92, (byte)40, (byte)-117, (byte)9, (byte)-76, (byte)-84, (byte)12, (byte)48, (byte)-125, (byte)13, 
														(byte)48, (byte)-125, (byte)13, (byte)48, (byte)-125, (byte)22, (byte)70, (byte)4, (byte)32, (byte)-93, (byte)73, (byte)0};
	public SoundPlayer() {
		// Prepared with the start tune but not played.
		sound = new Sound(startData, Sound.FORMAT_TONE);
		sound.init(startData, Sound.FORMAT_TONE);
	}
	
	public void stopSound(){
		sound.stop();
	}

    public void playCueHit() {
        // When disabled, every play method returns at once, while stopSound still stops the
        // current sound.
        if (!enabled) {
            return;
        }
        if(sound.getState() == Sound.SOUND_PLAYING) {
        	sound.stop();
        }
        
        // If the state is not stopped after stop(), this effect is skipped, not queued.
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
