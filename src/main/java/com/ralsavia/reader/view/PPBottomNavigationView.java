/*
 * A BottomNavigationView that hands itself to Injector.registerBottomNavigationView from all three
 * constructors, so a bar inflated from layout XML and a bar built in code are both registered.
 * readerHost stays public so that the injection can fill it.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.reader4.ReaderHost;

import com.ralsavia.reader.util.Injector;

/**
 * The app's bottom navigation bar; the injector gives it the reader host when it is made.
 */
public class PPBottomNavigationView extends BottomNavigationView {

    /**
     * Set by the injector (NavigationBinder).
     */
    public ReaderHost readerHost;

    public PPBottomNavigationView(Context context) {
        super(context);
        // Registers only after the superclass constructor has finished, so the bar is fully built
        // when the injector receives it.
        Injector.registerBottomNavigationView(this);
    }

    public PPBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.registerBottomNavigationView(this);
    }

    public PPBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.registerBottomNavigationView(this);
    }
}
