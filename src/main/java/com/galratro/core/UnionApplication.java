package com.galratro.core;

import android.app.Application;

/**
 * Base Application of games that use the SDK; the SDK's hooks are called by the game's own subclass.
 */
public class UnionApplication extends Application {
}
