package com.rd.pageindicatorview;

/**
 * The lookup table of the resources in this library project.
 *
 * <p>
 * You can iterate through set of resources represented by ID like this:
 * <pre>
 *    for (Field field : R.id.class.getFields()) {
 *      String resourceName = field.getName();
 *      // Handle resource...
 *    }
 * </pre>
 * </p>
 */
public final class R {

  private R() {
    // prevent instantiation
  }

  public static final class id {

    public static final int auto = 2131296504;

    public static final int color = 2131296644;

    public static final int drop = 2131296811;

    public static final int fill = 2131296883;

    public static final int horizontal = 2131297016;

    public static final int none = 2131297461;

    public static final int off = 2131297483;

    public static final int on = 2131297485;

    public static final int scale = 2131297675;

    public static final int slide = 2131297757;

    public static final int swap = 2131297864;

    public static final int thinWorm = 2131297978;

    public static final int vertical = 2131298231;

    public static final int worm = 2131298307;

    private id() {
      // prevent instantiation
    }
  }

  public static final class attr {

    public static final int piv_animationDuration = 2130969265;

    public static final int piv_animationType = 2130969266;

    public static final int piv_autoVisibility = 2130969267;

    public static final int piv_count = 2130969268;

    public static final int piv_dynamicCount = 2130969269;

    public static final int piv_interactiveAnimation = 2130969270;

    public static final int piv_orientation = 2130969271;

    public static final int piv_padding = 2130969272;

    public static final int piv_radius = 2130969273;

    public static final int piv_rtl_mode = 2130969274;

    public static final int piv_scaleFactor = 2130969275;

    public static final int piv_select = 2130969276;

    public static final int piv_selectedColor = 2130969277;

    public static final int piv_strokeWidth = 2130969278;

    public static final int piv_unselectedColor = 2130969279;

    public static final int piv_viewPager = 2130969280;

    private attr() {
      // prevent instantiation
    }
  }

  public static final class styleable {

    public static final int[] PageIndicatorView = {
      2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
      2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280
    };

    public static final int PageIndicatorView_piv_animationDuration = 0;

    public static final int PageIndicatorView_piv_animationType = 1;

    public static final int PageIndicatorView_piv_autoVisibility = 2;

    public static final int PageIndicatorView_piv_count = 3;

    public static final int PageIndicatorView_piv_dynamicCount = 4;

    public static final int PageIndicatorView_piv_interactiveAnimation = 5;

    public static final int PageIndicatorView_piv_orientation = 6;

    public static final int PageIndicatorView_piv_padding = 7;

    public static final int PageIndicatorView_piv_radius = 8;

    public static final int PageIndicatorView_piv_rtl_mode = 9;

    public static final int PageIndicatorView_piv_scaleFactor = 10;

    public static final int PageIndicatorView_piv_select = 11;

    public static final int PageIndicatorView_piv_selectedColor = 12;

    public static final int PageIndicatorView_piv_strokeWidth = 13;

    public static final int PageIndicatorView_piv_unselectedColor = 14;

    public static final int PageIndicatorView_piv_viewPager = 15;

    private styleable() {
      // prevent instantiation
    }
  }
}
