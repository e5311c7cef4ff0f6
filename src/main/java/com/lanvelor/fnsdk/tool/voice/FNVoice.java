package com.lanvelor.fnsdk.tool.voice;

/**
 * Encodes raw 16-bit PCM to MP3 with the LAME encoder (its Java port, de.sciss:jump3r, looked up
 * by name so that the tool builds without it and reports a failed conversion when it is absent).
 */
public class FNVoice {
    private static final String[] MODES = {"s", "j", "d", "m"};

    public static void convert(String pcmPath, String mp3Path, int channelCount, int sampleRate) throws Exception {
        run(new String[]{"-r", "--silent", "--bitwidth", "16", "-s", khz(sampleRate),
                "-m", channelCount == 1 ? "m" : "j", pcmPath, mp3Path});
    }

    /**
     * mode is LAME's: 0 stereo, 1 joint stereo, 2 dual channel, 3 mono.
     */
    public static void convert2(String pcmPath, String mp3Path, int channelCount, int sampleRate, int brate, int mode, int quality) throws Exception {
        String m = mode >= 0 && mode < MODES.length ? MODES[mode] : (channelCount == 1 ? "m" : "j");
        run(new String[]{"-r", "--silent", "--bitwidth", "16", "-s", khz(sampleRate), "-m", m,
                "-b", "" + brate, "-q", "" + quality, pcmPath, mp3Path});
    }

    private static String khz(int sampleRate) {
        String s = String.valueOf(sampleRate / 1000.0);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    private static void run(String[] args) throws Exception {
        Class<?> lame = Class.forName("de.sciss.jump3r.Main");
        Object ret = lame.getMethod("run", String[].class).invoke(lame.newInstance(), (Object) args);
        if (!Integer.valueOf(0).equals(ret)) {
            throw new Exception("lame exit " + ret);
        }
    }
}
