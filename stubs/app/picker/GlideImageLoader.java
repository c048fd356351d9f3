package app.picker;

/**
 * Stand-in for the repackaged image-picker library: its thumbnail loader. ImagePickerActivity
 * hands on to the system's picker, which draws its own thumbnails, so there is nothing to load.
 */
public class GlideImageLoader {
}
