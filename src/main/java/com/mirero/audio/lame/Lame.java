/*
 * Holds static JNI bindings to the native LAME MP3 encoder, plus int constants for its channel
 * modes, quality levels, presets and bitrates. The methods take no handle, so encoder state is
 * held on the native side between calls. Encoding runs as initializeEncoder, then repeated encode
 * calls that each return the MP3 byte count written, then flushEncoder to drain buffered output,
 * then closeEncoder.
 */
package com.mirero.audio.lame;

public class Lame {

    private static final String LAME_LIB = "lame";

    private static int MP3_BUFFER_SIZE = 1024;

    static {
        // Loading in the static initializer makes the first use of the class throw
        // UnsatisfiedLinkError if the native library is absent.
        System.loadLibrary(LAME_LIB);
    }

    /**
     * MPEG模式
     */
    public static final int LAME_MPEG_MODE_STEREO = 0;
    public static final int LAME_MPEG_MODE_MONO = 3;

    /**
     * 编码质量
     */
    public static final int LAME_QUALITY_BEST = 0;
    /**
     * Lower numbers select better, slower encoding, on LAME's 0 to 9 scale.
     */
    public static final int LAME_QUALITY_NEAR_BEST = 2;
    public static final int LAME_QUALITY_GOOD = 5;
    public static final int LAME_QUALITY_OK = 7;
    public static final int LAME_QUALITY_WORST = 9;

    /**
     * 策略模式
     */
    public static final int LAME_PRESET_EXTREME = 3;
    public static final int LAME_PRESET_STANDARD = 2;
    public static final int LAME_PRESET_MEDIUM = 1;
    public static final int LAME_PRESET_DEFAULT = 0;

    /**
     * 低限定码率
     */
    public static final int LAME_BITRATE_64 = 64;
    /**
     * Bitrates are in kbit/s.
     */
    public static final int LAME_BITRATE_96 = 96;
    public static final int LAME_BITRATE_128 = 128;
    public static final int LAME_BITRATE_192 = 192;

    /** 初始化编码器 */
    public static native int initializeEncoder(int inchannel,
            int incsamplerate, int outcsamplerate, int outbitrate,
            int outchannel);

    /**
     * 编码
     * 
     * @param inLeftBuffer
     *            左声道缓冲区
     * @param inRightBuffer
     *            右声道缓冲区
     * @param frames
     *            缓冲区帧个数
     * @param outMp3Buf
     *            MP3缓冲区
     * @param mp3bufsize
     *            MP3缓冲区大小
     * @return 编码后数据大小
     */
    public static native int encode(short[] inLeftBuffer, short[] inRightBuffer,
            int frames, byte[] outMp3Buf, int mp3bufsize);

    /**
     * 将缓存中的数据全部输出
     * 
     * @return 输出到缓存中的缓中数据大小
     */
    public static native int flushEncoder(byte[] outMp3Buf, int outputSize);

    /** 关闭编码器。 */
    public static native int closeEncoder();
}
