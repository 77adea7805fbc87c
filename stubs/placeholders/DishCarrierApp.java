// Placeholder (this branch only) for the lead's DishCarrierApp while it is excluded: delete when it compiles.
package com.albebex.wireless.carrierapp;

import android.app.Application;

public class DishCarrierApp extends Application {
    public static int appState;
}
