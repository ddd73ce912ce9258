/*
 * Holds only a log tag set to the runtime class's simple name.
 */
package com.elvato.yuanlaiaiapp.presenter.square;

public class SquarePresenter {
    String TAG = this.getClass().getSimpleName();
}
