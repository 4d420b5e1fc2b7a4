package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's tone player, which no registry serves. The speaker is a device
 * this host does not have: no tone is heard, but the playing and stopped states are kept as the
 * game checks them.
 */
public class Sound {
   public static final int FORMAT_TONE = 1;
   public static final int SOUND_PLAYING = 0;
   public static final int SOUND_STOPPED = 1;

   private int state = SOUND_STOPPED;

   public Sound(byte[] data, int type) {
      init(data, type);
   }

   public void init(byte[] data, int type) {
      state = SOUND_STOPPED;
   }

   public void play(int loop) {
      state = SOUND_PLAYING;
   }

   public void stop() {
      state = SOUND_STOPPED;
   }

   public int getState() {
      return state;
   }
}
