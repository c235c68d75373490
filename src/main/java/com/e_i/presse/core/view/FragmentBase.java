/*
 * Fragment base that inflates getFragmentLayout into its container without attaching it. While
 * attached, it keeps the host context as listener when the cast succeeds and leaves it null
 * otherwise.
 */
package com.e_i.presse.core.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class FragmentBase<T extends FragmentBaseListener> extends Fragment {

    public T listener;

    public abstract int getFragmentLayout();

    public void onBackPressed() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Erasure makes this cast check only the FragmentBaseListener bound. It throws only
            // when the context does not implement that interface, not when it lacks a narrower T.
            listener = (T) context;
        } catch (ClassCastException cce) {
            listener = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the view itself.
        return inflater.inflate(getFragmentLayout(), container, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its former host.
        listener = null;
    }
}
