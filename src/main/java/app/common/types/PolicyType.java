package app.common.types;

/**
 * Which policy document to show: the privacy policy or the software agreement.
 */
public enum PolicyType {
    privacy,//隐私政策
    protocol;//软件协议
}
