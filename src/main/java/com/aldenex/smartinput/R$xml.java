package com.aldenex.smartinput;

/** <p>Automatically generated file. DO NOT MODIFY
 *
 * @aapt_package com.aldenex.smartinput
 */
public final class R$xml {
  private R$xml() {}

  /**
   * XML resources use type byte 0x14, so 0x7f140000 is entry 0 of that block. These IDs follow the
   * same rebuild and inlining rules as the string IDs.
   */
  public static final int accessibility_config = 0x7f140000;

  public static final int file_paths = 0x7f140001;

  public static final int image_picker = 0x7f140002;

  public static final int method = 0x7f140003;

  public static final int network_security_config = 0x7f140004;

  public static final int pref_input_settings = 0x7f140005;

  public static final int standalone_badge = 0x7f140006;

  public static final int standalone_badge_gravity_bottom_end = 0x7f140007;

  public static final int standalone_badge_gravity_bottom_start = 0x7f140008;

  public static final int standalone_badge_gravity_top_start = 0x7f140009;

  public static final int standalone_badge_offset = 0x7f14000a;
}
