/*
 * Replaces the payment screen's header text on the UI thread when no product qualifies for the
 * list.
 */
package com.jalrira.cihan.darkskyxweather;

class ShowSelectPromptRunnable implements Runnable {
  final Odemeler owner;
  ShowSelectPromptRunnable(Odemeler owner) { this.owner = owner; }

  @Override
  public void run() {
    owner.baslikTextView.setText("2131886448 2131886535");
  }
}
