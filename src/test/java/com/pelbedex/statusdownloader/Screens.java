package com.pelbedex.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: MainActivity launched as the system does, and lists laid out so that
 * their rows exist.
 */
class Screens {

    static ActivityController<MainActivity> launch() {
        // LoadUserDataTask runs at once, instead of on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView laidOut(View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView;
    }

    static View row(RecyclerView recyclerView, int position) {
        return laidOut(recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }
}
