/*
 * Kinds of shared content; only text skips ShareHelper's background image copy.
 */
package app.common.types;

public enum ContentType {
    text, url, image, emoji;
}
