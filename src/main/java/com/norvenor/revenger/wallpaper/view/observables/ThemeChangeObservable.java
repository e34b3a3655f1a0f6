/*
 * A single, lazily created Observable that lets any caller notify all registered observers.
 * notifyChanged sets the changed flag first, because Observable.notifyObservers does nothing
 * without it.
 */
package com.norvenor.revenger.wallpaper.view.observables;

import java.util.Observable;

public class ThemeChangeObservable extends Observable {

    private static ThemeChangeObservable instance = null;

    private ThemeChangeObservable() {
        // Exist to defeat instantiation.
    }

    public static ThemeChangeObservable getInstance() {
        if (instance == null) {
            instance = new ThemeChangeObservable();
        }
        return instance;
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }
}
