/*
 * Shows, on the UI thread, until when an owned ad-removal purchase stays valid. The date and time
 * formats are the device's, handed in by queryRemovedAdPurchases.
 */
package com.jalrira.cihan.darkskyxweather;

import android.view.View;

import java.text.DateFormat;

class ExpiryDateRunnable implements Runnable {
  final Odemeler owner;
  final String productId;
  final long purchaseTime;
  final DateFormat dateFormat;
  final DateFormat timeFormat;

  ExpiryDateRunnable(Odemeler owner, String productId, long purchaseTime, DateFormat dateFormat,DateFormat timeFormat) {
    this.owner = owner;
    this.productId = productId;
    this.purchaseTime = purchaseTime;
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
  }

  @Override
  public void run() {
    org.joda.time.DateTime purchaseTimeInitial = null;
    // reklamlari_kaldir runs three years from the purchase time and reklam_kaldir_1yil one year.
    // Ids are compared ignoring case, and any other id leaves the view untouched.
    if (productId.equalsIgnoreCase("reklamlari_kaldir")) {
      purchaseTimeInitial = new org.joda.time.DateTime(purchaseTime).plusYears(3);
    } else if (productId.equalsIgnoreCase("reklam_kaldir_1yil")) {
      purchaseTimeInitial = new org.joda.time.DateTime(purchaseTime).plusYears(1);
    }

    if(purchaseTimeInitial != null){
      owner.odemeGecerliGunTextView.setVisibility(View.VISIBLE);
      owner.odemeGecerliGunTextView.setTextColor(owner.getResources().getColor(R.color.pastelYesil6));
      owner.odemeGecerliGunTextView.setText(owner.getString(R.string.odemeler_odeme_gecerlilik)+": "+ dateFormat.format(purchaseTimeInitial.toDate()) + " " + timeFormat.format(purchaseTimeInitial.toDate()) );
    }
  }
}
