package common;

/** Whether the camera has written its picture: state becomes captured once the file is there. */
public class CaptureState {
    public static final int idle = 0;
    public static final int captured = 1;
    public static int state = idle;
}
