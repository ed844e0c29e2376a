package cn.briretix.prtcw;

public class EngineConfig{

    /** Resolution enum */
    
    public static final int VIDEO_RESOLUTION_BIG		= 0;
    
    /**
     * The first series counts up from 0: BIG is 0, SMALL is 1, 240_180 is 2, and so on up to
     * 160_120 at 7.
     */
    public static final int VIDEO_RESOLUTION_SMALL		= VIDEO_RESOLUTION_BIG+1;
    
    public static final int VIDEO_RESOLUTION_240_180	= VIDEO_RESOLUTION_SMALL+1;
    
    public static final int VIDEO_RESOLUTION_320_240	= VIDEO_RESOLUTION_240_180+1;
    
    public static final int VIDEO_RESOLUTION_480_360	= VIDEO_RESOLUTION_320_240+1;
    
    public static final int VIDEO_RESOLUTION_640_480	= VIDEO_RESOLUTION_480_360+1;
    
    public static final int VIDEO_RESOLUTION_960_720	= VIDEO_RESOLUTION_640_480+1;
    
    public static final int VIDEO_RESOLUTION_160_120	= VIDEO_RESOLUTION_960_720+1;
    
    /**
     * The second series starts at 100, clear of the 0 to 7 series, and runs from 256_144 at 100 to
     * 1920_1080 at 106.
     */
    public static final int VIDEO_RESOLUTION_256_144	= 100;
    public static final int VIDEO_RESOLUTION_320_180	= VIDEO_RESOLUTION_256_144+1;
    public static final int VIDEO_RESOLUTION_480_270	= VIDEO_RESOLUTION_320_180+1;
    public static final int VIDEO_RESOLUTION_640_360	= VIDEO_RESOLUTION_480_270+1;
    public static final int VIDEO_RESOLUTION_960_540	= VIDEO_RESOLUTION_640_360+1;
    public static final int VIDEO_RESOLUTION_1280_720	= VIDEO_RESOLUTION_960_540+1;
    public static final int VIDEO_RESOLUTION_1920_1080	= VIDEO_RESOLUTION_1280_720+1;
    
    
    /** Channel profile. */
    public static final int CHANNEL_PROFILE_VOICE_NORMAL	= 0;
    public static final int CHANNEL_PROFILE_VIDEO_NORMAL	= 1;
    public static final int CHANNEL_PROFILE_VOICE_LIVE	= 2;
    public static final int CHANNEL_PROFILE_VIDEO_LIVE	= 3;

    /** Audio quality. */
    public static final int AUDIO_QUALITY_HIGH	= 0;
    public static final int AUDIO_QUALITY_LOW		= 1;
    
    /** Client user role in the interactive live streaming. */
    public static final int ROLE_SPEAKER	= 0;
    public static final int ROLE_LISTENER	= 1;
    
    /** Renders the media data. */
    public static final int RENDER_MODE_HIDDEN	= 0;
    public static final int RENDER_MODE_FIT		= 1;
    
    /** The video stream type. */ 
    
    public static final int VIDEO_STREAM_TYPE_HIGH 	= 0;
    public static final int VIDEO_STREAM_TYPE_LOW 	= 1;
    public static final int VIDEO_STREAM_TYPE_SUB 	= 2;
    
    /** The client role type. */  
    public static final String SPEAKER 		= "speaker";
    public static final String LISTENER 	= "listener";    
    public static final String ASSISTANT	= "assistant";
    public static final String MONITOR		= "monitor";
    
    public int resolution; // VIDEO_RESOLUTION_BIG
    /**
     * This holds a VIDEO_RESOLUTION_* number, not a pixel size.
     */
    public int highResolution; // 分辨率的枚举序号   VIDEO_RESOLUTION_BIG
    public int lowResolution; // 分辨率的枚举序号    VIDEO_RESOLUTION_SMALL
    /**
     * The constructor does not set this, so it stays null until assigned, as logFile does.
     */
    public Resolution customHighResolution; // 定制分辨率
    public Resolution customLowResolution; // 定制分辨率
    public int audioQuality;
    public int role;
    public int channelProfile;
    public String logFile;
    public String appId;

    
    public EngineConfig()
    {
        // default values
        resolution = VIDEO_RESOLUTION_BIG;
        highResolution = VIDEO_RESOLUTION_BIG;
        lowResolution = VIDEO_RESOLUTION_SMALL;
        audioQuality = AUDIO_QUALITY_HIGH;
        role = ROLE_SPEAKER;
        channelProfile = CHANNEL_PROFILE_VOICE_LIVE;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        builder.append("Resolution :");
        // Only 1 prints as SMALL. Every other value, the 100 series included, prints as BIG.
        if (resolution == VIDEO_RESOLUTION_SMALL)
            builder.append("VIDEO_RESOLUTION_SMALL");
        else
            builder.append("VIDEO_RESOLUTION_BIG");
        builder.append(", AudioQuality : ");
        // Any nonzero quality prints as LOW, and any nonzero role prints as LISTENER.
        if (audioQuality == AUDIO_QUALITY_HIGH)
            builder.append("AUDIO_QUALITY_HIGH");
        else
            builder.append("AUDIO_QUALITY_LOW");
        builder.append(", Role : ");
        if (role == ROLE_SPEAKER)
            builder.append("ROLE_SPEAKER");
        else
            builder.append("ROLE_LISTENER");


        builder.append("] ");

        return builder.toString();
    }

}
