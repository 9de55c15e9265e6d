package app.util;

import com.shehabic.droppy.animations.DroppyScaleAnimation;

/**
 * Show/hide animation of the home tab's drop-down menus.
 */
public class DroppyMenuStyle extends DroppyScaleAnimation {
}
