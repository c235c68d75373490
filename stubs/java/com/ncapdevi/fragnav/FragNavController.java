// Stand-in for FragNav 3.x: one stack of fragments per tab over a FragmentManager. The top fragment
// of the current tab is attached to the container; the other fragments stay added but detached, so
// each tab keeps its stack and state. Stacks are saved to and restored from the instance state.
// Transactions are committed, not executed at once: the fragment manager runs them on the next loop.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragNavController {
    public static final int TAB1 = 0;
    public static final int TAB2 = 1;
    public static final int TAB3 = 2;
    public static final int TAB4 = 3;
    /**
     * FragNav defines tab constants up to TAB20; this stub has only TAB1 to TAB5.
     */
    public static final int TAB5 = 4;

    private static final String KEY_CURRENT_TAB = "fragnav.currentTab";
    private static final String KEY_TAG_COUNT = "fragnav.tagCount";
    private static final String KEY_STACK = "fragnav.stack.";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    private RootFragmentListener rootFragmentListener;
    private int currentTab;
    private int tagCount;
    private Fragment currentFrag;

    public FragNavController(@NonNull FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setRootFragmentListener(RootFragmentListener rootFragmentListener) {
        this.rootFragmentListener = rootFragmentListener;
    }

    public void initialize(int index, @Nullable Bundle savedInstanceState) {
        stacks.clear();
        for (int i = 0; i < rootFragmentListener.getNumberOfRootFragments(); i++) {
            ArrayList<String> saved = savedInstanceState == null ? null : savedInstanceState.getStringArrayList(KEY_STACK + i);
            stacks.add(saved == null ? new ArrayList<>() : saved);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_TAB)) {
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB);
            tagCount = savedInstanceState.getInt(KEY_TAG_COUNT);
            return;
        }
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        addRootIfEmpty(transaction, index);
        transaction.commit();
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, currentTab);
        outState.putInt(KEY_TAG_COUNT, tagCount);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(KEY_STACK + i, stacks.get(i));
        }
    }

    @Nullable
    public Fragment getCurrentFrag() {
        if (currentTab >= stacks.size() || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        List<String> stack = stacks.get(currentTab);
        return find(stack.get(stack.size() - 1));
    }

    public void switchTab(int index) {
        if (index == currentTab && getCurrentFrag() != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachCurrent(transaction);
        currentTab = index;
        if (!addRootIfEmpty(transaction, index)) {
            transaction.attach(currentFrag = getCurrentFrag());
        }
        transaction.commit();
    }

    public void pushFragment(@Nullable Fragment fragment, @Nullable FragNavTransactionOptions options) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation);
        }
        detachCurrent(transaction);
        add(transaction, fragment);
        transaction.commit();
    }

    public void popFragment() {
        popFragment(null);
    }

    /** Throws UnsupportedOperationException at the root of a tab, which can't be popped. */
    public void popFragment(@Nullable FragNavTransactionOptions options) {
        List<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            throw new UnsupportedOperationException("You can not pop the root fragment of a tab");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            transaction.setCustomAnimations(options.popEnterAnimation, options.popExitAnimation);
        }
        removeTop(transaction);
        transaction.attach(currentFrag = getCurrentFrag());
        transaction.commit();
    }

    /** Pops every fragment of the current tab above its root. */
    public void clearStack() {
        List<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            removeTop(transaction);
        }
        transaction.attach(currentFrag = getCurrentFrag());
        transaction.commit();
    }

    /** Puts the fragment in place of the top fragment of the current tab. */
    public void replaceFragment(@NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!stacks.get(currentTab).isEmpty()) {
            removeTop(transaction);
        }
        add(transaction, fragment);
        transaction.commit();
    }

    private boolean addRootIfEmpty(FragmentTransaction transaction, int index) {
        if (!stacks.get(index).isEmpty()) {
            return false;
        }
        add(transaction, rootFragmentListener.getRootFragment(index));
        return true;
    }

    private void add(FragmentTransaction transaction, Fragment fragment) {
        String tag = fragment.getClass().getName() + (++tagCount);
        transaction.add(containerId, fragment, tag);
        stacks.get(currentTab).add(tag);
        currentFrag = fragment;
    }

    private void detachCurrent(FragmentTransaction transaction) {
        Fragment current = getCurrentFrag();
        if (current != null) {
            transaction.detach(current);
        }
    }

    private void removeTop(FragmentTransaction transaction) {
        List<String> stack = stacks.get(currentTab);
        Fragment top = find(stack.remove(stack.size() - 1));
        if (top != null) {
            transaction.remove(top);
        }
    }

    /** The fragment with that tag; the current one may still wait in a committed transaction. */
    private Fragment find(String tag) {
        return currentFrag != null && tag.equals(currentFrag.getTag()) ? currentFrag : fragmentManager.findFragmentByTag(tag);
    }

    public interface RootFragmentListener {
        int getNumberOfRootFragments();

        @NonNull
        Fragment getRootFragment(int index);
    }
}
