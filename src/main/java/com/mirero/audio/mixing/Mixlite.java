package com.mirero.audio.mixing;

/**
 * Thin JNI wrapper. The first use of the class loads libmixlite, and that fails if the native
 * library cannot be found.
 */
public class Mixlite {
	/**
	 * The effects are bit flags to be OR-ed together. The default is 2 | 4 | 8 | 16 = 30, which
	 * includes every effect except compression.
	 */
	public static final  int MIX_EFFECT_COMPRESS = 1;
	public static final  int MIX_EFFECT_EQUALIZATION = 2;
	public static final  int MIX_EFFECT_DELAY = 4;
	public static final  int MIX_EFFECT_SYNTHESIS = 16;
	public static final  int MIX_EFFECT_REVERB = 8;

	/**
	 * 默认组合效果
	 */
    public static final  int MIX_EFFECT_DEFAULT = (MIX_EFFECT_EQUALIZATION | MIX_EFFECT_DELAY | MIX_EFFECT_REVERB | MIX_EFFECT_SYNTHESIS);
    
    static {
        System.loadLibrary("mixlite");
    }

    public static native void InitMixLib();
    public static native void FreeMixLib();
    public static native void InitMixParams(int type, double magnification1, double magnification2, double magnification3);
    public static native void InitMixParams(int type);

    /**
     * 单声道混音效果
     * @param voiceIn 输入人声, short数组
     * @param accompanymentIn 伴奏, short数组
     * @param voiceInCount 输入人声数组的长度
     * @param accompanymentInCount 伴奏数组的长度
     * @param frameSize 窗口长度
     * @param mixOut 混音输出
     */
    public static native boolean MixMono(short voiceIn[], short accompanymentIn[],
                              int voiceInCount, int accompanymentInCount,
                              int frameSize, short mixOut[]);

    /**
     * 立体声混音效果
     * @param voiceIn 输入人声, short双数组
     * @param musicIn 伴奏, short双数组
     * @param voiceInCount 输入人声数组的长度
     * @param musicInCount 伴奏数组的长度
     * @param frameSize 窗口长度
     * @param mixOut 混音输出, short双数组
     */
    public static native boolean MixStereo(short voiceIn[][], short musicIn[][],
                                int voiceInCount, int musicInCount,
                                int frameSize, short mixOut[][]);
}
