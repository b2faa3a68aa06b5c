/*
 * Maps the pattern style number stored in LockScreenSettings to a theme object that supplies the
 * grid's drawables, colors, filter and sizes to PatternLockView.
 */
package com.android.lspasswordui.pattern;

import app.theme.AmberTheme;
import app.theme.BaseTheme;
import app.theme.BrownTheme;
import app.theme.CompactRedTheme;
import app.theme.DarkBlueTheme;
import app.theme.GreyTheme;
import app.theme.IndigoTheme;
import app.theme.MintTheme;
import app.theme.OrangeTheme;
import app.theme.PinkTheme;
import app.theme.PurpleTheme;
import app.theme.RedSrcAtopTheme;
import app.theme.TealTheme;
import lockscreen.LockScreenSettings;

public class PatternStyleFactory {


    /**
     * Called by each initPaints run, so a changed style setting takes effect the next time the
     * view is set up.
     */
    static BaseTheme createStyle() {
        switch (LockScreenSettings.getInstance().getPatternStyle()) {
            case 0:
                return new RedSrcAtopTheme();
            case 1:
                return new CompactRedTheme();
            case 2:
                return new AmberTheme();
            case 3:
                return new GreyTheme();
            case 4:
                return new BrownTheme();
            case 5:
                return new PurpleTheme();
            case 6:
                return new IndigoTheme();
            case 7:
                return new DarkBlueTheme();
            case 8:
                return new PinkTheme();
            case 9:
                return new OrangeTheme();
            case 10:
                return new MintTheme();
            case 11:
                return new TealTheme();
            // Numbers outside 0 to 11 fall back to the base theme instead of failing.
            default:
                return new BaseTheme();
        }
    }
}
