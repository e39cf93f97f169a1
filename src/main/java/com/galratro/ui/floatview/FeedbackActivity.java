/*
 * Opens the shared fragment container on its feedback screen by putting type 13 into the intent
 * before calling the parent's onCreate.
 */
package com.galratro.ui.floatview;

import android.os.Bundle;

import com.galratro.ui2.activity.FragmentCommonContainerActivity;

/**
 * Customer service (InvokeUi.invokeService): the feedback container, type 13.
 */
public class FeedbackActivity extends FragmentCommonContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("type", 13);
        super.onCreate(savedInstanceState);
    }
}
