/*
 * Builds the PinStyle that matches the stored PIN style number, so each number selects one keypad
 * look.
 */
package com.android.lspasswordui.pin;

import lockscreen.LockScreenSettings;

import pinstyle.PinStyle;
import pinstyle.PinStyleDot;
import pinstyle.PinStyleSquare;
import pinstyle.PinStyleRing;
import pinstyle.PinStyleBlock;
import pinstyle.PinStyleOutline;
import pinstyle.PinStyleFilled;
import pinstyle.PinStyleGlow;
import pinstyle.PinStyleFlat;
import pinstyle.PinStyleRounded;
import pinstyle.PinStyleLine;

class PinViewFactory {
  static PinStyle create() {
    switch (LockScreenSettings.getInstance().getPinStyle()) {
      case 1: return new PinStyleLine();
      case 2: return new PinStyleSquare();
      case 3: return new PinStyleRing();
      case 4: return new PinStyleBlock();
      case 5: return new PinStyleOutline();
      case 6: return new PinStyleFilled();
      case 7: return new PinStyleGlow();
      case 8: return new PinStyleFlat();
      case 9: return new PinStyleRounded();
      case 0: return new PinStyleDot();
      // Any number other than 0 through 9 falls back to the base PinStyle.
      default: return new PinStyle();
    }
  }
}
