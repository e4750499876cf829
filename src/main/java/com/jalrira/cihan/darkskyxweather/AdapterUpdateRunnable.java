/*
 * Installs a freshly built product adapter in the payment screen's list on the UI thread and
 * resets its header; clearing first drops the old adapter.
 */
package com.jalrira.cihan.darkskyxweather;

import android.widget.BaseAdapter;

class AdapterUpdateRunnable implements Runnable {
  final Odemeler owner;
  final BaseAdapter adapter;

  AdapterUpdateRunnable(Odemeler owner, BaseAdapter adapter) {
    this.owner = owner; this.adapter = adapter;
  }

  @Override
  public void run() {
    owner.listView.setAdapter(null);
    owner.listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    owner.baslikTextView.setText(R.string.mtn_odeme_secin);
  }
}
