/*
 * Holds the four transition animation resources of a fragment: enter, exit, pop enter and pop
 * exit. It carries them along by writing them into the fragment's argument Bundle.
 * applyToTransaction sets them on a FragmentTransaction and stores them in the arguments.
 * retrieveFromBundle and getMaxAnimationDuration(Fragment) read them back to find the longest
 * animation. applyMinDurationNestedTransaction uses that length to give a child transaction a
 * no_anim placeholder sized to the parent's longest animation.
 */
package com.ei.controls.common;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ei.EIApplication;
import com.ei.R;

public class EIFragmentAnimator {

    /**
     * A value of -1 marks a slot with no animation, and getAnimationDuration counts it as 0 ms.
     */
    public static final int UNUSED = -1;
    /**
     * These are the Bundle keys under which applyToTransaction stores the four animation ids in
     * the fragment's arguments.
     */
    public static final String inString = "ei-in";
    public static final String outString = "ei-out";
    public static final String popInString = "ei-popIn";
    public static final String popOutString = "ei-popOut";
    public int in = -1;
    public int out = -1;
    public int popIn = -1;
    public int popOut = -1;

    public EIFragmentAnimator(int _in, int _out) {
        this(_in, _out, -1, -1);
    }

    public EIFragmentAnimator(int _in, int _out, int _popIn, int _popOut) {
        in = _in;
        out = _out;
        popIn = _popIn;
        popOut = _popOut;
    }

    public static void applyMinDurationNestedTransaction(FragmentTransaction _ft, Fragment _parentFragment) {
        long maxAnimationDuration = getMaxAnimationDuration(_parentFragment);
        // Zero means the parent stored no animations, or all of them last 0 ms, so the nested
        // transaction is left unchanged.
        if (maxAnimationDuration == 0) {
            return;
        }

        int optimalNoAnim = getOptimalNoAnim(maxAnimationDuration);
        _ft.setCustomAnimations(optimalNoAnim, optimalNoAnim, optimalNoAnim, optimalNoAnim);
    }

    public static long getAnimationDuration(int _anim) {
        if (_anim == UNUSED) {
            return 0;
        }

        // The resource is inflated only to read its declared duration.
        Animation anim = AnimationUtils.loadAnimation(EIApplication.getResourcesContext(), _anim);
        return anim.getDuration();
    }

    public static long getMaxAnimationDuration(Fragment _fragment) {
        Bundle bundle = _fragment.getArguments();
        return retrieveFromBundle(bundle).getMaxAnimationDuration();
    }

    public long getMaxAnimationDuration() {
        long max = 0;
        max = Math.max(getAnimationDuration(in), getAnimationDuration(out));
        max = Math.max(getAnimationDuration(popIn), max);
        max = Math.max(getAnimationDuration(popOut), max);
        return max;
    }

    public static int getOptimalNoAnim(long value) {
        // Durations round up to the next placeholder. For example, 250 gives no_anim_300 and 450
        // gives no_anim_600. Anything above 1000, such as 1500 or 3000, gives no_anim_2000.
        if (value == 300) {
            return R.anim.no_anim_300;
        } else if (value <= 100) {
            return R.anim.no_anim_100;
        } else if (value <= 300) {
            return R.anim.no_anim_300;
        } else if (value <= 600) {
            return R.anim.no_anim_600;
        } else if (value <= 1000) {
            return R.anim.no_anim_1000;
        } else {
            return R.anim.no_anim_2000;
        }
    }

    public static EIFragmentAnimator retrieveFromBundle(Bundle _bundle) {
        if (_bundle == null) {
            // A missing bundle or a missing key yields -1 for that slot. So a fragment never
            // passed through applyToTransaction reports a maximum duration of 0.
            return new EIFragmentAnimator(-1, -1);
        }

        int in = _bundle.getInt(inString, -1);
        int out = _bundle.getInt(outString, -1);
        int popIn = _bundle.getInt(popInString, -1);
        int popOut = _bundle.getInt(popOutString, -1);

        return new EIFragmentAnimator(in, out, popIn, popOut);
    }

    /*
    * Converts this animator to pure static transaction instructions
    */
    public void applyToTransaction(FragmentTransaction _ft, Fragment _fragment) {
        // popOut is only used when popIn is set. If popIn is -1, the two-argument form is used and
        // no pop animations are set.
        if (popIn != -1) {
            _ft.setCustomAnimations(in, out, popIn, popOut);
        } else {
            _ft.setCustomAnimations(in, out);
        }

        // We tag the fragment with its animations so they can be read back from its arguments
        if (!_fragment.isStateSaved()) {
            // setArguments throws once the fragment's state is saved, so the tagging is skipped
            // then. Later duration lookups then see whatever was stored before.
            _fragment.setArguments(saveToBundle(_fragment.getArguments()));
        }
    }

    private Bundle saveToBundle(Bundle _bundle) {
        if (_bundle == null) {
            // Existing arguments are kept, and only the four animation keys are overwritten.
            _bundle = new Bundle();
        }

        _bundle.putInt(inString, in);
        _bundle.putInt(outString, out);
        _bundle.putInt(popInString, popIn);
        _bundle.putInt(popOutString, popOut);

        return _bundle;
    }
}
