/*
 * Shows the payment-expired message in red on the payment screen's validity line. It is posted on
 * the UI thread when no active ad-removal purchase remains after an earlier consume.
 */
package com.jalrira.cihan.darkskyxweather;

import android.graphics.Color;
import android.view.View;

class PaymentExpiredRunnable implements Runnable {
  final Odemeler owner;
  PaymentExpiredRunnable(Odemeler owner) { this.owner = owner; }

  @Override
  public void run() {
    // Ödeme süresi dolmuş
    owner.odemeGecerliGunTextView.setVisibility(View.VISIBLE);
    owner.odemeGecerliGunTextView.setTextColor(Color.RED);
    owner.odemeGecerliGunTextView.setText(owner.getString(R.string.mtn_odeme_suresi_doldu_mesaj));

  }
}
